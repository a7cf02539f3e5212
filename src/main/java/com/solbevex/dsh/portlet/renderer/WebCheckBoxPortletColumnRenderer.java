/*
 * Renders a table cell holding an HTML checkbox whose name and state come from the string that the
 * checkbox provider returns for the row. CheckBoxColumnProvider turns that string into an ID for
 * the name and into a checked flag. getIDFromCheckBoxName reverses the naming to recover the ID
 * from a submitted field name. The data set, required columns and sort column are passed on to or
 * merged from the checkbox provider, which must be set before rendering.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.util.DateFormatter;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.text.ParseException;
import java.util.Date;
import java.util.Set;

import javax.servlet.jsp.PageContext;

public class WebCheckBoxPortletColumnRenderer extends BasePortletColumnRenderer implements CheckBoxPortletColumnRenderer {

  /**
   * The default -1 matches no type code, so renderText returns the raw label unless a type is set.
   */
  protected int columnType = -1;
  protected PortletDataColumnProvider checkBoxProvider = null;
  protected String excludeHyperlinkIfTextIs = null;
  /**
   * Prepended to every checkbox name and stripped again by getIDFromCheckBoxName, so both depend
   * on this one value.
   */
  public static String CHECKBOX_ID_PREFIX = "_CB_ID_";

  public void setCheckBoxColumnDataProvider(PortletDataColumnProvider checkBoxProvider) {
    this.checkBoxProvider = checkBoxProvider;
  }

  public String renderCell(int rowNumber, PageContext pageContext) {

    StringBuffer cell = new StringBuffer(200);
    renderText(rowNumber, pageContext);
    cell.append(renderCellBegin());
    cell.append("<INPUT TYPE=checkbox NAME='");
    cell.append(getCheckBoxName(rowNumber, pageContext));
    cell.append("'  ");
    // A flag of "Y" checks the box; a null flag or the text "null" disables it; any other flag
    // gives an enabled, unchecked box.
    if (getCheckBoxValue(rowNumber, pageContext) != null && "Y".equals(getCheckBoxValue(rowNumber, pageContext))) {
      cell.append(" CHECKED ");
    }

    if (getCheckBoxValue(rowNumber, pageContext) == null || "null".equals(getCheckBoxValue(rowNumber, pageContext))) {
      cell.append(" DISABLED ");
    }

    cell.append(" >");
    cell.append(renderCellEnd());
    return cell.toString();
  }

  /**
   * Gets the text.
   * 
   * @param rowNumber
   * @param pageContext
   * @return java.lang.String
   */
  protected String renderText(int rowNumber, PageContext pageContext) {

    // Blank or whitespace-only entries give null; date and timestamp types parse the entry with
    // the standard date format and reformat it for display, falling back to the raw text if
    // parsing fails.
    String[] labels = checkBoxProvider.getDataColumn(pageContext);
    if (labels[rowNumber] == null || labels[rowNumber].trim().length() == 0) {
      return null;
    }

    if (TextPortletColumnRenderer.DATE_COLUMN_TYPE == columnType) {

      try {
        Date date = DateFormatter.createStandardDateFormatter().parse(labels[rowNumber]);
        return portletDisplayHelper.formatDateForDisplay(date);
      }

      catch (ParseException pe) {
        return labels[rowNumber];
      }

    } else if (TextPortletColumnRenderer.TIMESTAMP_COLUMN_TYPE == columnType) {

      try {
        Date date = DateFormatter.createStandardDateFormatter().parse(labels[rowNumber]);
        return portletDisplayHelper.formatTimestampForDisplay(date);
      }

      catch (ParseException pe) {
        return labels[rowNumber];
      }

    } else {
      return labels[rowNumber];
    }
  }

  /**
   * A null row entry is treated as "" before the checked flag is derived from it.
   */
  public String getCheckBoxValue(int rowNumber, PageContext pageContext) {
    String[] labels = checkBoxProvider.getDataColumn(pageContext);
    String str = labels[rowNumber] == null ? "" : labels[rowNumber];
    return CheckBoxColumnProvider.getCheckedFlag(str);
  }

  /**
   * For example, if CheckBoxColumnProvider.getID yields 42, the name is "_CB_ID_42".
   */
  public String getCheckBoxName(int rowNumber, PageContext pageContext) {
    String[] labels = checkBoxProvider.getDataColumn(pageContext);
    String str = labels[rowNumber] == null ? "" : labels[rowNumber];
    return CHECKBOX_ID_PREFIX + CheckBoxColumnProvider.getID(str);
  }

  /**
   * Strips the prefix length and parses the rest, so "_CB_ID_42" gives 42; a null name gives null,
   * and a non-numeric remainder throws NumberFormatException.
   */
  public static Integer getIDFromCheckBoxName(String cbName) {
    if (cbName == null) {
      return null;
    }

    Integer ID = null;
    String IDStr = cbName.substring(CHECKBOX_ID_PREFIX.length());
    ID = new Integer(Integer.parseInt(IDStr));
    return ID;
  }

  /**
   * Adds the checkbox provider's columns to the set returned by the base class.
   */
  public Set getRequiredDataSourceColumns() {

    Set requiredColumns = super.getRequiredDataSourceColumns();
    requiredColumns.addAll(checkBoxProvider.getRequiredDataSourceColumns());
    return requiredColumns;
  }

  /**
   * Forwards the data set to the checkbox provider only when one has been set.
   */
  public void setPortletDataSet(PortletDataSet portletDataSet) {
    super.setPortletDataSet(portletDataSet);
    if (checkBoxProvider != null)
      checkBoxProvider.setPortletDataSet(portletDataSet);
  }

  /**
   * The base class sort column wins; the checkbox provider's column is used only when that is
   * null.
   */
  public String getSortDataColumn() {
    String sortColumn = super.getSortDataColumn();
    if (sortColumn == null) {
      sortColumn = checkBoxProvider.getSortDataColumn();
    }
    return sortColumn;
  }
}
