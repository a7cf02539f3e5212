/*
 * Renders a table cell as an HTML link that opens a user's resource detail window. The user id
 * comes from a sibling cell in the same row, named by SkillCompareTableDataModel.SKC_USER_ID. The
 * id is escaped for a JavaScript string and the cell value for HTML before both are formatted into
 * the link.
 */
package com.solbevex.core.web.table.adapter;

import com.solbevex.core.web.table.model.SkillCompareTableDataModel;

import java.text.MessageFormat;

public class UserSimpleCell extends SimpleCell {
  public static String USER_ITEM_HTML =
      "<a href=\"{0}\" class=\"hidden-link\">{1}</a>";

  /**
   * MessageFormat turns each doubled single quote into one literal quote, so the output wraps the
   * URL in single quotes inside the JavaScript call.
   */
  public static String URL_TO_OPEN_USER =
      "javascript:openWindoid(''../rsc/ResourceDetail.jsp?USER_ID={0}&VIEW_ONLY=Y'');";

  protected int userID;

  /**
   * Cell that renders its value as a link opening the user's resource detail
   * 
   * @param name
   * @param value
   * @param tbl
   * @param visible
   */
  public UserSimpleCell(
                        String name,
                        Object value,
                        TableUIAdapter tbl,
                        boolean visible) {

    // The value must be a String (or null); any other type throws ClassCastException here.
    super(name, (String) value, tbl, visible);

    htmlStyle = "table-text ";
  }

  public StringBuffer getContent() {
    ICell cell =
        getOwnRow().getCellByName(
            SkillCompareTableDataModel.SKC_USER_ID);
    // With no id cell in the row, the id stays empty, giving "USER_ID=" in the URL.
    String userId = "";
    if (cell != null)
      userId = cell.getValue();

    String urlOpenUser =
        MessageFormat.format(URL_TO_OPEN_USER, escapeJsString(userId));

    StringBuffer buff =
        new StringBuffer(MessageFormat.format(
            USER_ITEM_HTML, urlOpenUser, escapeHtml(getValue())));

    // An empty or null value yields an empty link, so a non-breaking space is appended to keep the
    // cell from collapsing.
    if (getValue() == null || getValue().length() == 0) {
      buff.append("&nbsp");
    }
    return buff;
  }

  private static String escapeJsString(String s) {
    if (s == null)
      return "";
    StringBuffer out = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
          || (c >= '0' && c <= '9')) {
        out.append(c);
      } else {
        String hex = Integer.toHexString(c);
        out.append("\\u");
        for (int k = hex.length(); k < 4; k++)
          out.append('0');
        out.append(hex);
      }
    }
    return out.toString();
  }

  private static String escapeHtml(String s) {
    if (s == null)
      return "";
    StringBuffer out = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

}
