/*
 * Builds a TabTemplatePacket from SAX events for a tab template document. An integer state records
 * which element is open, so that buffered text reaches the right setter. startElement checks the
 * current state against the allowed parent, creates portlet and personalization-value packets when
 * their elements open, and moves to the child state. endElement moves back to the parent state and
 * attaches finished children to their owners. Text gathered by characters is applied by flushText
 * at every element boundary, before the state changes, and getTab returns the packet once parsing
 * ends.
 */
package com.solbevex.core.xml;

import com.solbevex.core.packet.TabTemplatePacket;
import com.solbevex.core.packet.TemplatePersonalizationValuePacket;
import com.solbevex.core.packet.TemplatePortletInfoPacket;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses a TabTemplate XML Stream.  The parsed output is a TabTemplatePacket.
 */
public class TabTemplateSaxParserHandler extends DefaultHandler {

    /**
     * Gates debug(); while false, debug prints nothing and the messages built for it are only
     * concatenated.
     */
    private final static boolean DEBUG = false;

    /**
     * Parser states, each naming the element currently open; startElement accepts most elements
     * only from one parent state, and flushText routes text by the state alone.
     */
    private final static int IDLE = 0;
    private final static int HANDLE_TAB = 1;
    private final static int HANDLE_MENU = 2;
    private final static int HANDLE_PORTLET = 3;
    private final static int HANDLE_PORTLET_TYPE = 4;
    private final static int HANDLE_PORTLET_TITLE = 5;
    private final static int HANDLE_SECTION = 6;
    private final static int HANDLE_ROW_IN_SECTION = 7;
    private final static int HANDLE_MAX_ROWS = 8;
    private final static int HANDLE_PERSONALIZATION_VALUE = 9;
    private final static int HANDLE_HIDDEN_VALUE = 10;
    private final static int HANDLE_VISIBLE_VALUE = 11;
    private final static int ERROR_OCCURRED = 12;
    private final static int HANDLE_ACCESS_TYPE = 13;
    private final static int HANDLE_SECURITY_GROUP = 14;
    private final static int HANDLE_LICENSE_TYPE = 15;
    private final static int HANDLE_ACCESS_GRANT = 16;
    private final static int HANDLE_DESCRIPTION = 17;

    /**
     * Reset to IDLE by startDocument; read by flushText to decide which field receives text.
     */
    private int state;
    /**
     * Replaced in startDocument and again when a TAB element starts, so anything set before that
     * TAB start is discarded.
     */
    private TabTemplatePacket tab;
    /**
     * Filled between PORTLET start and end, then added to tab at PORTLET end; it is not cleared
     * afterwards.
     */
    private TemplatePortletInfoPacket curPortlet;
    /**
     * Filled between PERSONALIZATIONVALUE start and end, then added to curPortlet, so it relies on
     * the enclosing PORTLET having created curPortlet.
     */
    private TemplatePersonalizationValuePacket curPersonalizationValue;
    /**
     * Shared between characters and flushText; holds the text seen since the last element
     * boundary.
     */
    private final StringBuilder text = new StringBuilder();

    public TabTemplateSaxParserHandler() {
    }

    public TabTemplatePacket getTab() {
        return tab;
    }

    /**
     * A new packet here means a handler reused for a second document does not keep the first
     * document's data.
     */
    public void startDocument()
            throws SAXException {
        // reset the parser
        this.state = IDLE;
        this.tab = new TabTemplatePacket();
    }

    public void endDocument()
            throws SAXException {
    }

    public void debug(String msg) {
        if (DEBUG) {
            System.out.println(msg);
        }
    }


    /**
     * Element names are upper-cased before matching against XMLTagConstants, so <portlet> and
     * <Portlet> both match PORTLET; any name not listed here throws SAXException.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {

        int i;

        // Must run before the state changes, so text that came before this tag is applied under
        // the state of the element that contained it.
        flushText();
        localName = localName.toUpperCase();
        debug("start: " + localName);

        if (localName.equals(XMLTagConstants.TAB)) {
            if (state != IDLE) {
                // parseError sets ERROR_OCCURRED, but this branch then assigns its own state
                // below, so the error state does not outlast this call.
                parseError(localName);
            }

            tab = new TabTemplatePacket();
            // Attribute names are upper-cased as well; only the first NAME attribute is used,
            // because of the break.
            for (i = 0; i < attributes.getLength(); i++) {
                String key = attributes.getLocalName(i);
                if (key.toUpperCase().equals(XMLTagConstants.NAME)) {
                    tab.setName(attributes.getValue(i));
                    break;
                }
            }
            state = HANDLE_TAB;
            return;

        } else if (localName.equals(XMLTagConstants.MENU)) {
            if (state != HANDLE_TAB) {
                parseError(localName);
            }

            for (i = 0; i < attributes.getLength(); i++) {
                String key = attributes.getLocalName(i);
                if (key.toUpperCase().equals(XMLTagConstants.MENUID)) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric MENUID, for
                    // example "12" gives 12 but "x" escapes the handler as an unchecked exception.
                    tab.setMenuID(Integer.parseInt(attributes.getValue(i)));
                    break;
                }
            }
            state = HANDLE_MENU;
            return;

        } else if (localName.equals(XMLTagConstants.PORTLET)) {
            if (state != HANDLE_TAB) {
                parseError(localName);
            }
            // A fresh packet per PORTLET, so fields from the previous portlet are not carried
            // over.
            curPortlet = new TemplatePortletInfoPacket();
            state = HANDLE_PORTLET;

        } else if (localName.equals(XMLTagConstants.ACCESS_TYPE)) {
            if (state != HANDLE_TAB) {
                parseError(localName);
            }
            state = HANDLE_ACCESS_TYPE;

        } else if (localName.equals(XMLTagConstants.SECURITY_GROUP)) {
            if (state != HANDLE_ACCESS_TYPE) {
                parseError(localName);
            }
            state = HANDLE_SECURITY_GROUP;

        } else if (localName.equals(XMLTagConstants.LICENSE_TYPE)) {
            if (state != HANDLE_ACCESS_TYPE) {
                parseError(localName);
            }
            state = HANDLE_LICENSE_TYPE;

        } else if (localName.equals(XMLTagConstants.ACCESS_GRANT)) {
            if (state != HANDLE_ACCESS_TYPE) {
                parseError(localName);
            }
            state = HANDLE_ACCESS_GRANT;

        } else if (localName.equals(XMLTagConstants.PORTLETTYPE)) {
            if (state != HANDLE_PORTLET) {
                parseError(localName);
            }
            state = HANDLE_PORTLET_TYPE;

        } else if (localName.equals(XMLTagConstants.PORTLETTITLE)) {
            if (state != HANDLE_PORTLET) {
                parseError(localName);
            }
            state = HANDLE_PORTLET_TITLE;

        } else if (localName.equals(XMLTagConstants.SECTION)) {
            if (state != HANDLE_PORTLET) {
                parseError(localName);
            }
            state = HANDLE_SECTION;

        } else if (localName.equals(XMLTagConstants.ROWINSECTION)) {
            if (state != HANDLE_PORTLET) {
                parseError(localName);
            }
            state = HANDLE_ROW_IN_SECTION;

        } else if (localName.equals(XMLTagConstants.MAXROWS)) {
            if (state != HANDLE_PORTLET) {
                parseError(localName);
            }
            state = HANDLE_MAX_ROWS;

        } else if (localName.equals(XMLTagConstants.PERSONALIZATIONVALUE)) {
            if (state != HANDLE_PORTLET) {
                parseError(localName);
            }
            // A fresh value per PERSONALIZATIONVALUE; its NAME comes from the attribute, while
            // hidden and visible text come from child elements.
            curPersonalizationValue = new TemplatePersonalizationValuePacket();
            for (i = 0; i < attributes.getLength(); i++) {
                String key = attributes.getLocalName(i);
                if (key.toUpperCase().equals(XMLTagConstants.NAME)) {
                    curPersonalizationValue.setName(attributes.getValue(i));
                    break;
                }
            }
            state = HANDLE_PERSONALIZATION_VALUE;
            return;

        } else if (localName.equals(XMLTagConstants.HIDDENVALUE)) {
            if (state != HANDLE_PERSONALIZATION_VALUE) {
                parseError(localName);
            }
            state = HANDLE_HIDDEN_VALUE;

        } else if (localName.equals(XMLTagConstants.VISIBLEVALUE)) {
            if (state != HANDLE_PERSONALIZATION_VALUE) {
                parseError(localName);
            }
            // The TYPE attribute of VISIBLEVALUE is stored on the current personalization value,
            // not on the portlet.
            for (i = 0; i < attributes.getLength(); i++) {
                String key = attributes.getLocalName(i);
                if (key.toUpperCase().equals(XMLTagConstants.TYPE)) {
                    curPersonalizationValue.setVisibleType(attributes.getValue(i));
                    break;
                }
            }
            state = HANDLE_VISIBLE_VALUE;
            return;

        } else if (localName.equals(XMLTagConstants.DESCRIPTION)) {
            if (state != HANDLE_TAB) {
                parseError(localName);
            }
            state = HANDLE_DESCRIPTION;

        } else
            throw new SAXException("Received unexpected element: " +
                    localName);
    }

    /**
     * Does not check the state; each known end tag just restores the parent state, and unknown
     * names are ignored here since startElement already rejected them.
     */
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Flushing before the state changes lets <SECTION>3</SECTION> apply "3" while the state is
        // still HANDLE_SECTION.
        flushText();
        localName = localName.toUpperCase();
        debug("end: " + localName);

        if (localName.equals(XMLTagConstants.TAB)) {
            state = IDLE;

        } else if (localName.equals(XMLTagConstants.MENU)) {
            state = HANDLE_TAB;

        } else if (localName.equals(XMLTagConstants.PORTLET)) {
            // Attaches the portlet only when it closes, so a PORTLET left unclosed is never added
            // to tab.
            tab.addPortlet(curPortlet);
            state = HANDLE_TAB;
        } else if (localName.equals(XMLTagConstants.PORTLETTYPE)) {
            state = HANDLE_PORTLET;
        } else if (localName.equals(XMLTagConstants.PORTLETTITLE)) {
            state = HANDLE_PORTLET;
        } else if (localName.equals(XMLTagConstants.SECTION)) {
            state = HANDLE_PORTLET;
        } else if (localName.equals(XMLTagConstants.ROWINSECTION)) {
            state = HANDLE_PORTLET;
        } else if (localName.equals(XMLTagConstants.MAXROWS)) {
            state = HANDLE_PORTLET;
        } else if (localName.equals(XMLTagConstants.PERSONALIZATIONVALUE)) {
            // Attaches the completed personalization value to the portlet that is still open.
            curPortlet.addPersonalizationValue(curPersonalizationValue);
            state = HANDLE_PORTLET;
        } else if (localName.equals(XMLTagConstants.HIDDENVALUE)) {
            state = HANDLE_PERSONALIZATION_VALUE;
        } else if (localName.equals(XMLTagConstants.VISIBLEVALUE)) {
            state = HANDLE_PERSONALIZATION_VALUE;
        } else if (localName.equals(XMLTagConstants.ACCESS_TYPE)) {
            state = HANDLE_TAB;
        } else if (localName.equals(XMLTagConstants.SECURITY_GROUP) ||
                localName.equals(XMLTagConstants.LICENSE_TYPE) || localName.equals(XMLTagConstants.ACCESS_GRANT)) {
            // Any of the three access children returns to HANDLE_ACCESS_TYPE, so several of them
            // may follow one another inside one ACCESS_TYPE.
            state = HANDLE_ACCESS_TYPE;
        } else if (localName.equals(XMLTagConstants.DESCRIPTION)) {
            state = HANDLE_TAB;
        }
    }

    /**
     * Text is collected across calls, since a parser may split one text node; it is trimmed and
     * applied when the next element starts or ends, and whitespace-only text is dropped.
     */
    public void characters(char ch[], int start, int length) {
        text.append(ch, start, length);
    }

    /**
     * Trims the buffered text and applies it according to state; states with no case here, such as
     * HANDLE_TAB or HANDLE_PORTLET, drop the text.
     */
    private void flushText() {

        String chars = text.toString().trim();
        // Cleared before any parsing, so text that makes parseInt throw is not applied again at
        // the next boundary.
        text.setLength(0);
        // Whitespace-only text between tags trims to empty and is skipped.
        if (chars.length() == 0) {
            return;
        }
        debug(chars);

        switch (state) {

            case HANDLE_PORTLET_TYPE:
                curPortlet.setPortletTypeName(chars);
                break;

            case HANDLE_PORTLET_TITLE:
                curPortlet.setPortletTitle(chars);
                break;

            case HANDLE_SECTION:
                // The text is trimmed first, so " 2 " gives 2; non-numeric text throws
                // NumberFormatException.
                curPortlet.setSection(Integer.parseInt(chars));
                break;

            case HANDLE_ROW_IN_SECTION:
                curPortlet.setRowInSection(Integer.parseInt(chars));
                break;

            case HANDLE_MAX_ROWS:
                curPortlet.setMaxRows(Integer.parseInt(chars));
                break;

            case HANDLE_HIDDEN_VALUE:
                curPersonalizationValue.setHidden(chars);
                break;

            case HANDLE_VISIBLE_VALUE:
                curPersonalizationValue.setVisible(chars);
                break;

            case HANDLE_SECURITY_GROUP:
                // Each SECURITY_GROUP element adds one entry, so repeated elements accumulate
                // rather than replace; the next two cases behave the same way.
                tab.addSecurityGroup(chars);
                break;

            case HANDLE_LICENSE_TYPE:
                tab.addLicenseType(chars);
                break;

            case HANDLE_ACCESS_GRANT:
                tab.addAccessGrant(chars);
                break;

            case HANDLE_DESCRIPTION:
                tab.setDescription(chars);
                break;

        }
    }

    /**
     * Prints the element name and sets ERROR_OCCURRED without throwing, so parsing continues.
     */
    private void parseError(String element) {
        state = ERROR_OCCURRED;
        System.out.println("Error parsing at element: " + element);
    }

}
