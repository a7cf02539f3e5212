/*
 * Renders a work item as a link that opens its detail page. The cell value packs up to four
 * fields, split on the "@####@" marker: entity type id, item name, item id and group name. Each
 * getContent call re-parses the value into fields, picks the page and a label prefix by entity
 * type, and fills two MessageFormat patterns to build the anchor. The parsed fields live on the
 * instance, so a call whose parse stops early keeps earlier values.
 */
package com.solbevex.core.web.table.adapter;

import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;

import java.text.MessageFormat;

/**
 * An adapter specific cell for the WorkingItem display
 */
@SuppressWarnings({"ClassEscapesDefinedScope", "ClassEscapesDefinedScope"})
public class SkillCompareWorkingItemCell extends SimpleCell {

    // {0} receives the javascript URL, {1} the label text.
    public static String WORK_ITEM_HTML = "<a href=\"{0}\" class=\"hidden-link\">{1}</a>";

    // MessageFormat turns each doubled single quote into one, so a link L yields
    // javascript:openWindoid('L&VIEW_ONLY=Y');
    public static String URL_TO_OPEN = "javascript:openWindoid(''{0}&VIEW_ONLY=Y'');";

    protected int workEntityItem;

    protected String itemName;

    protected int workItem;

    protected String groupName;

    /**
     * The constructor for the simple cell
     *
     * @param tbl           TableUIAdapter
     * @param visible       specifies if this cell can be displayed or not
     * @param name
     * @param value
     */
    public SkillCompareWorkingItemCell(String name, Object value, TableUIAdapter tbl, boolean visible) {
        // The four-argument SimpleCell constructor calls toString on the value, so value and
        // description start as the same string; a non-String value fails the cast.
        super(name, (String) value, tbl, visible);
        htmlStyle = "table-text"; //NON-NLS
        itemName = ""; //NON-NLS
    }


    /**
     * Overwrite the getContent methof to allow specific display of the given value
     *
     * @return StringBuffer
     */
    public StringBuffer getContent() {

        String toolTipDescription = mDescription;

        String itemType = ""; //NON-NLS
        String link = ""; //NON-NLS


        // The result is ignored; on an empty value or a number that fails to parse, fields keep
        // what an earlier call or the constructor left.
        parseValue(value);

        // The name is escaped before use, but the default branch below replaces it with an
        // unescaped "&nbsp".
        String displayName = escapeHtml(itemName);

        // workEntityItem is the entity type id of the work item
        switch (workEntityItem) {
            // Project entries get a label with no colon, while requests and staffing profiles
            // append one.
            case 59:
                link = new StringBuffer().append("../drv/ProjectTaskDetail.jsp?PROJECT_ID=").append(workItem).toString();
                itemType = ResourceUtil.getValue("KNTA_Resources", "PROJECT_PROMPT_DRV.TXT");
                break;
            case 20:
                link = new StringBuffer().
                        append("../crt/RequestDetail.jsp?REQUEST_ID=").
                        append(workItem).append("&ID_CACHE_NAME=REQ_SEARCH_0").toString();
                itemType = new StringBuffer().
                        append(ResourceUtil.getValue("KNTA_Resources", "REQUEST_ENTITY_NAME.TXT")).
                        append(":").toString();
                break;
            case 311:
                link = new StringBuffer().
                        append("../rsc/StaffingProfile.jsp?STAFF_PROF_ID=").
                        append(workItem).toString();

                itemType = new StringBuffer().
                        append(ResourceUtil.getValue("KNTA_Resources", "STAFFING_PROFILE_ENTITY_NAME.TXT")). //NON-NLS
                        append(":").toString(); //NON-NLS
                break;
            default:
                // Unknown types leave link and itemType empty, so the anchor opens
                // openWindoid('&VIEW_ONLY=Y') with a blank-looking label.
                itemName = "&nbsp"; //NON-NLS
                displayName = itemName;
        }

        StringBuffer buff = new StringBuffer();

        // Example: type 20 with item 42 gives
        // javascript:openWindoid('../crt/RequestDetail.jsp?REQUEST_ID=42&ID_CACHE_NAME=REQ_SEARCH_0&VIEW_ONLY=Y');
        String url = MessageFormat.format(URL_TO_OPEN, link);

        buff.append(MessageFormat.format(SkillCompareWorkingItemCell.WORK_ITEM_HTML, url, new StringBuffer().
                append(itemType).append(displayName).toString()));

        return buff;
    }

    // SimpleCell's escapeHtml is private, so this class carries its own copy with the same five
    // replacements; null passes through as null.
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break; //NON-NLS
                case '<': out.append("&lt;"); break; //NON-NLS
                case '>': out.append("&gt;"); break; //NON-NLS
                case '"': out.append("&quot;"); break; //NON-NLS
                case '\'': out.append("&#39;"); break; //NON-NLS
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * parse value
     *
     * @return boolean
     * @param value String
     */
    protected boolean parseValue(String value) {
        // An empty value returns before any field is touched; a null value would throw here.
        if (value.length() == 0) {
            return false;
        }
        String[] strings = MultiUtils.parse(value, "@####@");
        try {

            // Each field is chosen by its position; pieces past the fourth are ignored, and fields
            // with no piece keep their old values.
            for (int i = 0; i < strings.length; i++) {
                switch (i) {
                    case 0:
                        workEntityItem = Integer.parseInt(strings[i]);
                        break;
                    case 1:
                        itemName = strings[i];
                        break;
                    case 2:
                        workItem = Integer.parseInt(strings[i]);
                        break;
                    case 3:
                        groupName = strings[i];
                        break;
                    default:
                        break;
                }
            }
        }
        catch (NumberFormatException e) {
            // Fields before the failing number are already overwritten when this returns.
            return false;
        }

        return true;
    }
}
