/*
 * Adds a sequence column and an icon column in front of the file columns of the base model, so a
 * caller can build an ordered list of chosen entries. Column 0 shows each row's position, column 1
 * shows the entry's type icon, and each later column is mapped through visibleColumns to a field
 * of the row's capsule. Every list change goes through dataList and then calls updateTable, so the
 * table redraws after each add, remove or move.
 */
package com.solbevex.core.util;

import com.solbevex.core.capsule.FileChooserPseudoCapsule;
import com.solbevex.core.db.ColumnInfo;

/**
 * This class extends FileChooserTableModel and provides additional
 * functionality for multiple select mode.
 */
public class FileChooserMultiModel extends FileChooserTableModel
{
    protected static final int SEQUENCE_COLUMN_WIDTH = 4;
    protected static final int SEQUENCE_COLUMN_INDEX = 0;

    /**
     * Appends the choice at the end, so it gets the highest sequence number.
     */
    public void addChoice(FileChooserPseudoCapsule capsule)
    {
        dataList.add(capsule);
        updateTable();
    }

    public void removeFromList(int selection)
    {
        dataList.remove(selection);
        updateTable();
    }

    /**
     * Swaps the entry with the one above it. The selection must be at least 1, because selection 0
     * would read index -1.
     */
    public void moveUp(int selection)
    {
        FileChooserPseudoCapsule capsuleA;
        FileChooserPseudoCapsule capsuleB;
        capsuleA = (FileChooserPseudoCapsule)dataList.get(selection);
        capsuleB = (FileChooserPseudoCapsule)dataList.get(selection - 1);
        dataList.set(selection - 1, capsuleA);
        dataList.set(selection, capsuleB);
        updateTable();
    }

    /**
     * Swaps the entry with the one below it. The selection must be below the last index, or
     * get(selection + 1) is out of range.
     */
    public void moveDown(int selection)
    {
        FileChooserPseudoCapsule capsuleA;
        FileChooserPseudoCapsule capsuleB;
        capsuleA = (FileChooserPseudoCapsule)dataList.get(selection);
        capsuleB = (FileChooserPseudoCapsule)dataList.get(selection + 1);
        dataList.set(selection + 1, capsuleA);
        dataList.set(selection, capsuleB);
        updateTable();
    }

    public Class getColumnClass(int col)
    {
        if(col == 1)
            return imageIconClass == null ? (imageIconClass = classForName("javax.swing.ImageIcon")) : imageIconClass;
        if(col == 0)
            return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        // Columns from 2 onward are mapped through visibleColumns to the column definition that
        // holds their class.
        Class classType = colInfo[visibleColumns[col]].getClassType();
        return classType;
    }

    public int getColumnWidth(int col)
    {
        // A width of 4 matches SEQUENCE_COLUMN_WIDTH for the sequence column.
        if(col == 0)
            return 4;
        if(col == 1)
            return IMAGE_COLUMN_WIDTH;
        else
            return super.getColumnWidth(col);
    }

    public void setColumnInfo(ColumnInfo columnInfo[])
    {
        // Builds a fixed set of six column definitions, four of them labelled from resources.
        colInfo = new ColumnInfo[] {
            new ColumnInfo("NAME", 12, ResourceUtil.getValue("KNTA_Resources", "NAME_COLUMN_LABEL.TXT"), 3), 
            new ColumnInfo("SIZE", 12, ResourceUtil.getValue("KNTA_Resources", "SIZE_COLUMN_LABEL.TXT"), 4), 
            new ColumnInfo("TYPE", 12, ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT"), 5), 
            new ColumnInfo("DATE_MODIFIED", 12, ResourceUtil.getValue("KNTA_Resources", "DATE_MODIFIED_LABEL.TXT"), 6), 
            new ColumnInfo("PROPERTIES", 12), new ColumnInfo("OWNER", 12)
        };
        int visibleCount = 0;
        for(int i = 0; i < colInfo.length; i++)
            if(colInfo[i].isVisible())
                visibleCount++;

        // Two extra slots hold the sequence column and the icon column; with four visible
        // definitions the array has six entries.
        visibleCount++;
        visibleCount++;
        visibleColumns = new int[visibleCount];
        visibleColumns[0] = 0;
        visibleColumns[1] = IMAGE_COLUMN_INDEX;
        // Each visible definition goes to slot getVisibleIndex() - 1, so its visible index must be
        // at least 3 to leave slots 0 and 1 intact.
        for(int i = 0; i < colInfo.length; i++)
            if(colInfo[i].isVisible())
                visibleColumns[colInfo[i].getVisibleIndex() - 1] = i;
    }

    public String getColumnName(int col)
    {
        if(col == 0)
            return ResourceUtil.getValue("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT");
        if(col == 1)
            return "";
        else
            return colInfo[visibleColumns[col]].getColumnHeader();
    }

    public Object getValueAt(int row, int col)
    {
        FileChooserPseudoCapsule item = (FileChooserPseudoCapsule)dataList.get(row);
        Object o = null;
        // The sequence value is the zero-based row index, so it follows the list order after
        // moveUp or moveDown.
        if(col == 0)
            return new Integer(row);
        if(col == 1)
        {
            // A type that is neither DIRECTORY nor FILE gets cdupIcon.
            if(item.getFieldAt(FileChooserPseudoCapsule.TYPE).equals(FileChooserPseudoCapsule.DIRECTORY))
                o = folderIcon;
            else
            if(item.getFieldAt(FileChooserPseudoCapsule.TYPE).equals(FileChooserPseudoCapsule.FILE))
                o = fileIcon;
            else
                o = cdupIcon;
            return o;
        } else
        {
            return item.getFieldAt(visibleColumns[col]);
        }
    }

    /**
     * Wraps a missing class in a NoClassDefFoundError; the result is cached in the static Class
     * fields below on first use.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static Class imageIconClass;
    static Class stringClass;

}
