/*
 * Displays each record as two table rows. The even row shows the first visible column and a token,
 * the odd row shows the third visible column, and column 1 numbers the display rows from 1.
 */
package com.solbevex.core.util;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.TablePacket;

public class RulesResultTableModel extends CellDisplayableTableModel
{
  public RulesResultTableModel(TablePacket tp, ColumnInfo[] colInfo)
  {
    setTablePacket(tp);
    setColumnInfo(colInfo);
  }

  public int getRowCount()
  {
    return super.getRowCount() * 2;
  }

  protected int getDisplayDataIndex(int row)
  {
    // Maps two display rows to one record: rows 0 and 1 give 0, and rows 2 and 3 give 1.
    return ((CellDisplayableTableModelAccessible)this.dataList.get((row + 2) / 2 - 1)).getIndexOfDisplayData();
  }

  public Object getValueAt(int row, int col)
  {
    if (!isTableEmpty())
    {
      BaseCapsule capsule = (BaseCapsule)this.dataList.get((row + 2) / 2 - 1);
      // When field 13 is Y, the record's rows show fixed resource texts instead of its values.
      boolean isDeleted = capsule.getFieldAt(13).toString().equals("Y");
      if ((col == 0) && (row % 2 == 0))
        return isDeleted ? ResourceUtil.getValue("KNTA_Resources", "DELETED_FIELD.TXT") : capsule.getVisibleValueForFieldAt(this.visibleColumns[0]);
      if (col == 1)
        return new Integer(row + 1);
      if (col == 2)
      {
        if (isDeleted)
          return ResourceUtil.getValue("KNTA_Resources", "PLEASE_REMOVE.TXT");
        if (row % 2 == 0)
        {
          String token = capsule.getVisibleValueForFieldAt(this.visibleColumns[1]).toString();
          // The token REQ.CONTACT_NAME is shown as REQ.CONTACT_NAME_ID.
          if (token.equals("REQ.CONTACT_NAME"))
            token = "REQ.CONTACT_NAME_ID";
          return token;
        }
        return capsule.getVisibleValueForFieldAt(this.visibleColumns[2]);
      }
    }
    // Odd rows of column 0, columns past 2 and an empty table all give null.
    return null;
  }
}
