/*
 * Turns a menu definition XML document, read through SAX callbacks, into a tree of
 * MenuTreeNodePacket nodes under one root node. startElement opens a node for each MENU or
 * MENU_ITEM. For each text element it opens a fresh buffer and sets an in-flag, so characters
 * knows where to append. endElement then moves the finished text onto the current node, the root,
 * or the current MenuAccessInfo. The level counter rises and falls with each recognised element
 * and decides where new nodes attach. State carries over between parses, so resetParser is needed
 * before reuse, and setIsChildMenu only takes effect if set before parsing starts.
 */
package com.solbevex.core.xml;

import com.solbevex.core.packet.MenuTreeNodePacket;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.util.MenuAccessInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MenuSaxParserHandler extends DefaultHandler {

    /**
     * Node that new child menus, URLs, HTML ids and access info attach to; it is null until the
     * first MENU or MENU_ITEM opens.
     */
    protected MenuTreeNodePacket currentNode = null;
    /**
     * Access info opened by ACCESS_TYPE. The license, grant, security group, request type, report
     * type and server parameter elements inside it all add to this object.
     */
    protected MenuAccessInfo currentAccessInfo = null;
    protected StringBuffer currentDisplayedText = null;
    protected StringBuffer currentUrl = null;
    protected StringBuffer currentHtmlId = null;
    protected StringBuffer currentUrlAttrib = null;
    protected StringBuffer currentLicenseType = null;
    protected StringBuffer currentSecurityGroup = null;
    protected StringBuffer currentServerParams = null;
    protected StringBuffer currentRequestType = null;
    protected StringBuffer currentReportType = null;
    /**
     * Maps the RESOURCEn attribute names of the open URL element to their values; it is rebuilt at
     * every URL start.
     */
    protected Map resources = null;
    protected MenuAccessInfo.AccessGrantGroup accessGrantGroup = null;
    protected MenuAccessInfo.AccessGrant accessGrant = null;
    protected StringBuffer currentAccessGrant = null;
    protected MenuTreeNodePacket rootMenu = new MenuTreeNodePacket();
    /**
     * Depth of open recognised elements. MENUS itself does not count, but in child mode
     * startDocument adds one, so top-level menus sit at level 2 instead of 1.
     */
    protected int level = 0;
    /**
     * When true, the document is parsed as a submenu: MENUS supplies the root's sequence, and the
     * root's level is set at document start.
     */
    protected boolean isChildMenu;

    /**
     * Each flag marks which text buffer is open. characters checks them in a fixed order and
     * appends only to the first one that is set.
     */
    protected boolean inUrl, inHtmlId, inDisplayText, usingResource,
                      inLicenseType, inAccessGrant, inSecurityGroup,
                      inServerParams, inCreateRequestType, inCreateReportType;

    private static final boolean DEBUG = false;

    public void startDocument() throws SAXException {
        if (isChildMenu) {
            level++;
            rootMenu.setLevel(level);
        }
    }

    public void endDocument() throws SAXException { }

    /**
     * Case-insensitive lookup by local name that returns the first match, or null when no
     * attribute has that name.
     */
    private String getAttribute(Attributes attributes, String attribName) {
        String result = null;

        for (int i=0; i < attributes.getLength(); i++) {
            String key = attributes.getLocalName(i);

            if (key.equalsIgnoreCase(attribName)) {
                result = attributes.getValue(i);
                break;
            }
        }

        return result;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {

        if (localName.equalsIgnoreCase("MENUS")) {
            if (isChildMenu) {
                // In child mode the MENUS element must carry SEQ; a missing or non-numeric value
                // makes parseInt throw NumberFormatException.
                rootMenu.setSeq(Integer.parseInt(getAttribute(attributes, "SEQ")));
            }
        } else if (localName.equalsIgnoreCase("MENU") || localName.equalsIgnoreCase("MENU_ITEM")) {
            level ++;
            MenuTreeNodePacket newNode = new MenuTreeNodePacket();

            for (int i=0; i < attributes.getLength(); i++) {
                String key = attributes.getLocalName(i);

                if (key.equalsIgnoreCase("SEQ")) {
                    newNode.setSeq(Integer.parseInt(attributes.getValue(i)));
                } else if (key.equalsIgnoreCase("TYPE")) {
                    newNode.setNodeType(attributes.getValue(i).toUpperCase());
                }
            }

            newNode.setLevel(level);
            
            // Reads as (child and level 2) or (not child and level 1): a menu directly under MENUS
            // goes on the root, and anything deeper goes under currentNode. For example, without
            // child mode a MENU opens at level 1 and attaches to the root, and a MENU_ITEM inside
            // it opens at level 2 and attaches to that MENU.
            if (isChildMenu && (level == 2) || (!isChildMenu && (level == 1))) {
                rootMenu.addChild(newNode);
            } else {
                currentNode.addChild(newNode);
            }
            
            currentNode = newNode;
            
        } else if (localName.equalsIgnoreCase("ACCESS_TYPE")) {
            level++;
            currentAccessInfo = new MenuAccessInfo();
        } else if (localName.equalsIgnoreCase("LICENSE_TYPE")) {
            level++;
            inLicenseType = true;
            currentLicenseType = new StringBuffer(60);
        } else if (localName.equalsIgnoreCase("ACCESS_GRANT_GROUP")) {
            level++;
            accessGrantGroup = new MenuAccessInfo.AccessGrantGroup();

            if (attributes.getLength() > 0) {
                // The condition comes from the first attribute whatever its name, trimmed;
                // ACCESS_GRANT below takes its condition the same way.
                accessGrantGroup.setCondition(attributes.getValue(0).trim());
            }
        } else if (localName.equalsIgnoreCase("ACCESS_GRANT")) {
            level++;
            inAccessGrant = true;
            currentAccessGrant = new StringBuffer();
            accessGrant = new MenuAccessInfo.AccessGrant();

            if (attributes.getLength() > 0) {
                accessGrant.setCondition(attributes.getValue(0).trim());
            }
        } else if (localName.equalsIgnoreCase("SECURITY_GROUP")) {
            level++;
            inSecurityGroup = true;
            currentSecurityGroup = new StringBuffer(100);
        } else if (localName.equalsIgnoreCase("CAN_CREATE_REQUEST_TYPE")) {
            level++;
            inCreateRequestType = true;
            currentRequestType = new StringBuffer(100);
        } else if (localName.equalsIgnoreCase("CAN_CREATE_REPORT_TYPE")) {
            level++;
            inCreateReportType = true;
            currentReportType = new StringBuffer(100);
        } else if (localName.equalsIgnoreCase("SERVER_PARAMETER")) {
            level++;
            inServerParams = true;
            currentServerParams = new StringBuffer(60);
        } else if (localName.equalsIgnoreCase("DISPLAY_TEXT")
                 || localName.equalsIgnoreCase("MENU_TITLE")
                 || localName.equalsIgnoreCase("TITLE")
                 || localName.equalsIgnoreCase("DISPLAY_TEXT_RESOURCE")
                 || localName.equalsIgnoreCase("MENU_TITLE_RESOURCE")
                 || localName.equalsIgnoreCase("TITLE_RESOURCE")) {
            // This is the menu name.
            level++;
            inDisplayText = true;

            if (localName.equalsIgnoreCase("DISPLAY_TEXT_RESOURCE")
                     || localName.equalsIgnoreCase("MENU_TITLE_RESOURCE")
                     || localName.equalsIgnoreCase("TITLE_RESOURCE")) {
                // Marks the collected text as a resource key, to be looked up when the element
                // closes.
                usingResource = true;
            }

            currentDisplayedText = new StringBuffer(100);
        } else if (localName.equalsIgnoreCase("URL")
                       || localName.equalsIgnoreCase("URL_LOCALE")) {
            // This is the menu URL.
            level++;
            inUrl = true;
            currentUrl = new StringBuffer(100);

            if (localName.equalsIgnoreCase("URL_LOCALE")) {
                currentUrlAttrib = new StringBuffer(100);
                // The URL attribute is held apart, to be localised and placed into the element
                // text at the end tag.
                currentUrlAttrib.append(getAttribute(attributes, "URL"));
            }

            // We care about this so that we can do a resource file replacement.
            String resource = null;
            resources = new HashMap();

            // Collects RESOURCE1, RESOURCE2 and so on up to the first missing number, so with only
            // RESOURCE1 and RESOURCE3 present, only RESOURCE1 is kept.
            for (int  i = 1; (resource = getAttribute(attributes, "RESOURCE" + Integer.toString(i))) != null; i++) {
                resources.put("RESOURCE" + Integer.toString(i), resource);
            }
        } else if (localName.equalsIgnoreCase("HTML_ID")) {
            level++;
            inHtmlId = true;
            currentHtmlId = new StringBuffer(100);
        } else {
            // Any other element stops the whole parse with a SAXException, so the end-tag branches
            // never see unknown names.
            throw new SAXException("Invalid Tag: " + localName);
        }
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException {

        if (localName.equalsIgnoreCase("MENU") || localName.equalsIgnoreCase("MENU_ITEM")) {
            level--;

            // Above level 0, currentNode steps back to the closed node's parent, so the next
            // sibling attaches beside it. When a top-level menu closes outside child mode, it
            // stays on the closed node, and the next top-level menu still reaches the root through
            // the level check.
            if (level > 0) {
                currentNode = (MenuTreeNodePacket) currentNode.getParent();
            }
        } else if (localName.equalsIgnoreCase("DISPLAY_TEXT")
                 || localName.equalsIgnoreCase("MENU_TITLE")
                 || localName.equalsIgnoreCase("TITLE")
                 || localName.equalsIgnoreCase("DISPLAY_TEXT_RESOURCE")
                 || localName.equalsIgnoreCase("MENU_TITLE_RESOURCE")
                 || localName.equalsIgnoreCase("TITLE_RESOURCE")) {
            level--;

            // For the *_RESOURCE forms the collected text is a key into KNTA_Resources, and the
            // looked-up value replaces it.
            if (usingResource) {
                currentDisplayedText = new StringBuffer
                            (ResourceUtil.getValue("KNTA_Resources", currentDisplayedText.toString().trim()));
            }

            inDisplayText = false;
            usingResource = false;

            // A title met before any menu has opened belongs to the root. For example, a TITLE
            // directly under MENUS opens at level 1 and closes at level 0 with currentNode still
            // null.
            if ((currentNode == null) && ((level == 0) || isChildMenu)) {
                rootMenu.setDisplayedText(currentDisplayedText.toString().trim());
            } else {
                currentNode.setDisplayedText(currentDisplayedText.toString().trim());
            }
        } else if (localName.equalsIgnoreCase("URL") || localName.equalsIgnoreCase("URL_LOCALE")) {
            level--;
            inUrl = false;

            if (localName.equalsIgnoreCase("URL_LOCALE")) {
                // The element text must contain __URL_PLACEHOLDER__, because without it indexOf
                // gives -1 and replace throws. Its first occurrence is replaced by the URL
                // attribute with the locale added by LocaleUtil.
                int startReplacePos = currentUrl.indexOf("__URL_PLACEHOLDER__");
                int endReplacePos = startReplacePos + "__URL_PLACEHOLDER__".length();

                currentUrl.replace(startReplacePos, endReplacePos,
                                   LocaleUtil.addLocaleToPath(currentUrlAttrib.toString()));
            }

            Iterator resourceKeys = resources.keySet().iterator();

            while (resourceKeys.hasNext()) {
                String key = (String)resourceKeys.next();
                String resourceValue = (String)resources.get(key);

                // Only the first __RESOURCEn__ token for each key is replaced, with the
                // URL-encoded resource value; inside a javascript: URL the value is encoded twice.
                int startReplacePos = currentUrl.indexOf("__" + key + "__");
                int endReplacePos = startReplacePos + ("__" + key + "__").length();

                if (currentUrl.indexOf("javascript:") == -1)
                    currentUrl.replace(startReplacePos, endReplacePos,
                                                  URLEncoder.encode(ResourceUtil.getValue("KNTA_Resources", resourceValue)));
                else
                    currentUrl.replace(startReplacePos, endReplacePos,
                                                  URLEncoder.encode(URLEncoder.encode(ResourceUtil.getValue("KNTA_Resources", resourceValue))));
            }

            // Ordinary links get NAV_MENU_LINK=Y appended, after ? or after & when a query already
            // exists. So /a.do becomes /a.do?NAV_MENU_LINK=Y and /a.do?x=1 becomes
            // /a.do?x=1&NAV_MENU_LINK=Y, while javascript: URLs are kept as written.
            if (currentUrl.toString().indexOf("javascript:") == -1) {
                if (currentUrl.toString().indexOf("?") != -1)
                    currentNode.setURL(currentUrl.toString().trim() + "&NAV_MENU_LINK=Y");
                else
                    currentNode.setURL(currentUrl.toString().trim() + "?NAV_MENU_LINK=Y");
                } else {
                    currentNode.setURL(currentUrl.toString().trim());
            }
        } else if (localName.equalsIgnoreCase("ACCESS_TYPE")) {
            level--;

            // Access info goes to the root when no menu has opened yet, by the same rule as
            // titles.
            if ((currentNode == null) && ((level == 0) || isChildMenu)) {
                rootMenu.addMenuAccessInfo(currentAccessInfo);
            } else {
                currentNode.addMenuAccessInfo(currentAccessInfo);
            }

        } else if (localName.equalsIgnoreCase("LICENSE_TYPE")) {
            level--;
            inLicenseType = false;

            String curLicenseType =
                ResourceUtil.getValue
                    ("KNTA_Resources", currentLicenseType.toString().trim());

            // Fall back to the raw text when no resource value is found
            if ("".equals(curLicenseType)) {
                currentAccessInfo.addLicenseType(currentLicenseType.toString().trim());
            } else {
                currentAccessInfo.addLicenseType(curLicenseType);
            } 
            
        } else if (localName.equalsIgnoreCase("ACCESS_GRANT_GROUP")) {
            level--;
            // Each ACCESS_GRANT inside has already been added to this same group object by the
            // time the group closes.
            currentAccessInfo.addAccessGrantGroup(accessGrantGroup);
        } else if (localName.equalsIgnoreCase("ACCESS_GRANT")) {
            level--;
            inAccessGrant = false;

            String curAccessGrant =
                             ResourceUtil.getValue
                                ("KNTA_Resources", currentAccessGrant.toString().trim());

            // Only add the access grant if we have one set
            if (curAccessGrant.length() > 0) {
                // Unlike license types, there is no fallback to the raw text here. When the lookup
                // yields an empty string the grant is recorded nowhere; a kept grant goes both on
                // its group and on the flat list of all grants.
                accessGrant.setAccessGrant(curAccessGrant);
                accessGrantGroup.addAccessGrant(accessGrant);
                currentAccessInfo.addToAllAccessGrants(curAccessGrant);
            }

        } else if (localName.equalsIgnoreCase("SECURITY_GROUP")) {
            level--;
            inSecurityGroup = false;
            currentAccessInfo.addSecurityGroup(currentSecurityGroup.toString().trim());

        } else if (localName.equalsIgnoreCase("CAN_CREATE_REQUEST_TYPE")) {
            level--;
            inCreateRequestType = false;
            currentAccessInfo.addRequestType(currentRequestType.toString().trim());

        } else if (localName.equalsIgnoreCase("CAN_CREATE_REPORT_TYPE")) {
            level--;
            inCreateReportType = false;
            currentAccessInfo.addReportType(currentReportType.toString().trim());

        } else if (localName.equalsIgnoreCase("SERVER_PARAMETER")) {
            level--;
            inServerParams = false;
            currentAccessInfo.addServerParam(currentServerParams.toString().trim());

        } else if (localName.equalsIgnoreCase("HTML_ID")) {
            level--;
            inHtmlId = false;
            currentNode.setHtmlId(currentHtmlId.toString().trim());
        }
    }

    /**
     * SAX may split one element's text over several calls, so text is appended to the open buffer
     * rather than set. Text outside any flagged element, such as whitespace between tags, is
     * dropped.
     */
    public void characters(char[] ch, int start, int length) {
        String data = String.copyValueOf(ch, start, length);

        if (data.length() <= 0) {
            return;
        }

        if (inDisplayText) {
            currentDisplayedText.append(data);
        } else if (inUrl) {
            currentUrl.append(data);
        } else if (inHtmlId) {
            currentHtmlId.append(data);
        } else if (inLicenseType) {
            currentLicenseType.append(data);
        } else if (inAccessGrant) {
            currentAccessGrant.append(data);
        } else if (inSecurityGroup) {
            currentSecurityGroup.append(data);
        } else if (inCreateRequestType) {
            currentRequestType.append(data);
        } else if (inCreateReportType) {
            currentReportType.append(data);
        } else if (inServerParams) {
            currentServerParams.append(data);
        }
    }

    /**
     * Clears the per-document state and starts a fresh root at level 0, so the instance can parse
     * another document; isChildMenu keeps its value.
     */
    public void resetParser() {
        inDisplayText = false;
        usingResource = false;
        inUrl = false;
        inHtmlId = false;
        currentNode = null;
        currentDisplayedText = null;
        currentUrl = null;
        currentHtmlId = null;
        currentUrlAttrib = null;
        resources = null;
        currentLicenseType = null;
        accessGrantGroup = null;
        accessGrant = null;
        currentAccessGrant = null;
        currentSecurityGroup = null;
        currentRequestType = null;
        currentServerParams = null;
        inLicenseType = false;
        inAccessGrant = false;
        inSecurityGroup = false;
        inCreateRequestType = false;
        inCreateReportType = false;
        inServerParams = false;
        currentAccessInfo = null;
        rootMenu = new MenuTreeNodePacket();
        level = 0;
    }

    public void setIsChildMenu(boolean v) {
        isChildMenu = v;
    }

    public boolean isChildMenu() {
        return isChildMenu;
    }

    public MenuTreeNodePacket getRootMenu() {
        return rootMenu;
    }

    /**
     * Replaces the root that top-level menus and root-level titles attach to; a later resetParser
     * discards it for a new one.
     */
    public void setRootMenu(MenuTreeNodePacket rootMenu) {
        this.rootMenu = rootMenu;
    }

}
