package com.solbevex.core.util;

import com.solbevex.core.capsule.QueryDetailCapsule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This adds a leading operation column at index 0. Every other column index is shifted by one when
 * delegating to the superclass.
 */
public class QueryTableModel extends CellDisplayableTableModel
{
    // Column Index
    //
    public static final int OPERATION_COLUMN = 0;
    public static final int FIELD_COLUMN = 1;
    public static final int CONDITION_COLUMN = 2;
    public static final int VALUE_COLUMN = 3;
    public static final int OPERATION_COLUMN_WIDTH = 3; // in char width.

    // this method is overwritten.
    public Class getColumnClass(int col)
    {
        if (col == OPERATION_COLUMN)
        {
            // The String class is looked up lazily and cached in a static field; a race only
            // repeats the same lookup.
            return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        }
        else
        {
            return super.getColumnClass(col - 1);
        }
    }

    public int getColumnCount()
    {
        return super.getColumnCount() + 1;
    }

    // this method is overwritten.
    public String getColumnName(int col)
    {
        if (col == OPERATION_COLUMN)
        {
            return ResourceUtil.getValue("KNTA_Resources", "OPERATION_COLUMN_LABEL.TXT");
        }
        else
        {
            return super.getColumnName(col - 1);
        }
    }

    // this method is overwritten.
    public Object getValueAt(int aRow, int aCol)
    {
        if (aCol == OPERATION_COLUMN)
        {
            // The first row has no connector; each later row shows the localized "AND" text.
            if (aRow == 0)
            {
                return "";
            }
            else
            {
                return ResourceUtil.getValue("KNTA_Resources", "AND_DISPLAY.TXT");
            }
        }
        else if (aCol == VALUE_COLUMN)
        {
            // super.getValueAt must not return null here, since toString is called on it directly.
            String prev = super.getValueAt(aRow, aCol - 1).toString();
            QueryDetailCapsule detailCap = (QueryDetailCapsule) dataList.get(aRow);
            // field 16 holds the component type id
            int typeId = Integer.parseInt(detailCap.getFieldAt(QueryDetailCapsule.CONVERTED_COMPONENT_TYPE_CODE).toString());
            switch (typeId)
            {
                default:
                break;

                // date/time field
                case 7:
                    try
                    {
                        // This pattern matches Timestamp.toString output; any other text keeps the
                        // raw value because the parse failure is ignored.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                        Date queryDate = format.parse(prev);
                        prev = DateFormatter.formatDateTime(queryDate, 1, 1);

                    } catch (ParseException pe)
                    {
                        // do nothing;
                    }
                    break;

            }
            // These calls strip the epoch date part and a midnight time part from unparsed values,
            // so "1970-01-01 10:30:00.0" shows as a time only.
            prev = StringUtils.trimString(prev, "1970-01-01 ");
            prev = StringUtils.trimString(prev, "00:00:00.0");
            return MultiUtils.parseToCommaSep(prev);
        }
        else
        {
            return super.getValueAt(aRow, aCol - 1);
        }
    }

    // get the preferred heaer width for the passed in column
    // return -1 when the width is not specially set.
    public int getColumnHeaderWidth(int col)
    {
        if (col == OPERATION_COLUMN)
        {
            // 0 here, not -1, so the header width is explicitly set to zero for the operation
            // column.
            return 0;
        }
        else
        {
            return super.getColumnHeaderWidth(col - 1);
        }
    }

    // get the preferred data width for the passed in column
    // return -1 when the width is not specially set.
    public int getColumnDataWidth(int col)
    {
        if (col == OPERATION_COLUMN)
        {
            return OPERATION_COLUMN_WIDTH;
        }
        else
        {
            return super.getColumnDataWidth(col - 1);
        }
    }

    protected synchronized void sortByColumn(int column, boolean cascade)
    {
        if (column == OPERATION_COLUMN)
        {
            // The operation column has no data behind it and is never sorted.
            return;
        }
        else
        {
            super.sortByColumn(column - 1, cascade);
        }
    }

    static Class stringClass;

    /** Get the Class of the passed in class name
     @param name the case name.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
