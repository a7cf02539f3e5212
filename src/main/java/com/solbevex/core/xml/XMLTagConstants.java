/*
 * Holds the upper-case names that XML handlers compare element and attribute names against once
 * those names are upper-cased. TabTemplateSaxParserHandler uses the group from TAB down, together
 * with MENU, SECURITY_GROUP, ACCESS_GRANT, LICENSE_TYPE, ACCESS_TYPE and TYPE. Values must stay
 * upper-case, since a lower-case value would never equal an upper-cased name.
 */
package com.solbevex.core.xml;

/**
* This is a class that contains all the XML tag constants.
*/
public class XMLTagConstants {
    public static final String MENUS = "MENUS";
    public static final String TITLE = "TITLE";
    public static final String TITLE_RESOURCE = "TITLE_RESOURCE";
    public static final String RESOURCE = "RESOURCE";
    public static final String MENU = "MENU";
    public static final String MENU_TITLE = "MENU_TITLE";
    public static final String MENU_TITLE_RESOURCE = "MENU_TITLE_RESOURCE";
    public static final String MENU_ITEM = "MENU_ITEM";
    public static final String DISPLAY_TEXT = "DISPLAY_TEXT";
    public static final String DISPLAY_TEXT_RESOURCE = "DISPLAY_TEXT_RESOURCE";
    public static final String URL = "URL";
    public static final String URL_LOCALE = "URL_LOCALE";
    /**
     * Unlike the other constants, its value is not the same as its name.
     */
    public static final String URL_PLACEHOLDER = "__URL_PLACEHOLDER__";
    public static final String SECURITY_GROUP = "SECURITY_GROUP";
    public static final String ACCESS_GRANT_GROUP = "ACCESS_GRANT_GROUP";
    public static final String ACCESS_GRANT = "ACCESS_GRANT";
    public static final String LICENSE_TYPE = "LICENSE_TYPE";
    public static final String SEQ = "SEQ";
    public static final String ACCESS_TYPE = "ACCESS_TYPE";
    public static final String SERVER_PARAMETER = "SERVER_PARAMETER";
    /**
     * In TabTemplateSaxParserHandler this is matched against an attribute name on VISIBLEVALUE,
     * not against an element name.
     */
    public static final String TYPE = "TYPE";
    public static final String CAN_CREATE_REQUEST_TYPE = "CAN_CREATE_REQUEST_TYPE";
    public static final String CAN_CREATE_REPORT_TYPE = "CAN_CREATE_REPORT_TYPE";
    public static final String HTML_ID = "HTML_ID";
    /**
     * Matched against element names in TabTemplateSaxParserHandler.startElement and endElement.
     */
    public final static String TAB = "TAB";
    /**
     * Matched against an attribute name on MENU, whose value is parsed as an integer.
     */
    public final static String MENUID = "MENUID";
    public final static String PORTLET = "PORTLET";
    public final static String PORTLETTYPE = "PORTLETTYPE";
    public final static String PORTLETTITLE = "PORTLETTITLE";
    public final static String SECTION = "SECTION";
    public final static String ROWINSECTION = "ROWINSECTION";
    public final static String MAXROWS = "MAXROWS";
    public final static String PERSONALIZATIONVALUE = "PERSONALIZATIONVALUE";
    /**
     * Matched against attribute names on both TAB and PERSONALIZATIONVALUE.
     */
    public final static String NAME = "NAME";
    public final static String HIDDENVALUE = "HIDDENVALUE";
    public final static String VISIBLEVALUE = "VISIBLEVALUE";
    public final static String DESCRIPTION = "DESCRIPTION";
}
