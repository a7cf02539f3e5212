/*
 * Shows the sections of a MultiSectionFieldLayoutTableModel as a one-column Swing table,
 * optionally with a header row and a details row added. getSectionIndex maps each table row to a
 * section index or to the negative HEADER_INDEX and DETAIL_INDEX markers. getValueAt and the row
 * queries all build on that mapping. The showSectionHeaders flag decides both the row count and
 * the mapping.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.util.ResourceUtil;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SectionTableModel extends AbstractTableModel {
  protected MultiSectionFieldLayoutTableModel layoutTableModel;
  public final static int HEADER_INDEX = -1;
  public final static int DETAIL_INDEX = -2;
  protected boolean showSectionHeaders = false;

  public SectionTableModel(MultiSectionFieldLayoutTableModel layoutTableModel) {
    super();
    this.layoutTableModel = layoutTableModel;
  }

  public int getRowCount() {
    if (!showSectionHeaders)
      return layoutTableModel.getSectionCount();
    // With headers shown, the count adds the header row and the details row.
    return layoutTableModel.getSectionCount() + 2;
  }

  public int getColumnCount() {
    return 1;
  }

  public Object getValueAt(int row, int column) {
    List names = layoutTableModel.getSectionNames();

    int sectionIndex = getSectionIndex(row);

    switch (sectionIndex) {
      case DETAIL_INDEX:
        return ResourceUtil.getValue("KCRT_Resources", "DETAILS.TXT");
      case HEADER_INDEX:
        return ResourceUtil.getValue("KCRT_Resources", "HEADER.TXT");
      default:
        // With headers shown, section names are indented two spaces under the header labels.
        if (!showSectionHeaders)
          return names.get(sectionIndex);
        else
          return "  " + names.get(sectionIndex);
    }
  }

  public void setShowSectionHeaders(boolean showHeaders) {
    showSectionHeaders = showHeaders;
  }

  public boolean getShowSectionHeaders() {
    return showSectionHeaders;
  }

  public int getSectionIndex(int row) {
    if (!showSectionHeaders)
      return row;

    if (row == 0)
      return HEADER_INDEX;

    // getFirstDetailIndex gives one plus the position of the first detail or deleted section. For
    // sections header, header, detail it returns 3: rows 1-2 map to sections 0-1, row 3 is the
    // details row and row 4 maps to section 2. When no section qualifies, the details row comes
    // after all sections.
    int firstDetail = layoutTableModel.getFirstDetailIndex();
    if (row < firstDetail)
      return row - 1;

    if (row == firstDetail)
      return DETAIL_INDEX;

    return row - 2;
  }

  public boolean isSection(int row) {
    int sectionIndex = getSectionIndex(row);
    switch (sectionIndex) {
      case DETAIL_INDEX:
      case HEADER_INDEX:
        return false;
      default:
        return true;
    }
  }

  public boolean isFirstSection(int row) {
    if (!showSectionHeaders)
      return row == 0;
    return getSectionIndex(row) == 0;
  }

  public boolean isLastSection(int row) {
    int sectionIndex = getSectionIndex(row);
    return sectionIndex == layoutTableModel.getSectionCount() - 1;
  }

  public boolean canMoveDown(int row) {
    if (!showSectionHeaders)
      return row < layoutTableModel.getSectionCount() - 1;
    // With headers, the row count is sectionCount + 2, so this bound lets every row except the
    // last pass.
    return row < layoutTableModel.getSectionCount() + 1;
  }

  public int getFirstSelectableRow() {
    for (int i = 0; i < getRowCount(); i++) {
      // Header and details rows carry negative markers and are skipped; -1 means no section rows
      // exist.
      if (getSectionIndex(i) >= 0)
        return i;
    }
    return -1;
  }
}
