/*
 * Provides a table model for a file list: column 0 holds a type icon and each later column is
 * mapped through visibleColumns to a field of the row capsule. setColumnInfo must run before any
 * column, name or value lookup, because those lookups read colInfo and visibleColumns. Sorting
 * keeps a leading parent-directory row pinned at the top.
 */
package com.solbevex.core.util;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.FileChooserPseudoCapsule;
import com.solbevex.core.capsule.SortByCapsuleField;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.beans.CLPanel;

import javax.swing.ImageIcon;

/**
 * 
 * FileChooserTableModel extends CLTableModel to include an icon column + functionality 
 *
 */
public class FileChooserTableModel extends CLTableModel
{

    public int getColumnWidth(int col)
    {
        if (col == 0)
        {
            return IMAGE_COLUMN_WIDTH;
        }
        else
        {
            return super.getColumnWidth(col);
        }
    }
    
    /**
     * Keeps the given array as colInfo and rebuilds the mapping from table column to definition
     * index.
     */
    public void setColumnInfo(ColumnInfo col[]) 
    {
        this.colInfo = col; 
        int visibleCount = 0;
        for (int i = 0; i < colInfo.length; i++) 
        {
            if (colInfo[i].isVisible()) 
            {
                visibleCount++;
            }
        }
        
        //  Add an extra column for the static image column
        visibleCount++;
        // For example, three visible definitions give four slots: slot 0 for the icon and slots 1
        // to 3 for the definitions.
        visibleColumns = new int[visibleCount];
        visibleColumns[0] = IMAGE_COLUMN_INDEX;
        for (int i = 0; i < colInfo.length; i++) 
        {
            if (colInfo[i].isVisible()) 
            {
                // A definition with visible index 2 fills slot 1, so visible indexes must start at
                // 2 for slot 0 to stay the icon.
                visibleColumns[colInfo[i].getVisibleIndex()-1] = i;
            }
        }
    }

    public String getColumnName(int col)
    {
        if(col == 0)
        {
            return " ";
        }
        else
        {
            return colInfo[visibleColumns[col]].getColumnHeader();
        }
    }

     public Object getValueAt(int row, int col)
     {
        FileChooserPseudoCapsule item = (FileChooserPseudoCapsule)dataList.get(row);
        Object o = null;
        // The icon depends on the capsule's TYPE field: folderIcon for DIRECTORY, fileIcon for
        // FILE, and cdupIcon for any other type.
        if(col == 0)
        {                  
            if(item.getFieldAt(FileChooserPseudoCapsule.TYPE).equals(FileChooserPseudoCapsule.DIRECTORY))
                o = folderIcon;
            else if(item.getFieldAt(FileChooserPseudoCapsule.TYPE).equals(FileChooserPseudoCapsule.FILE))
                o = fileIcon;
            else
                o = cdupIcon;
            
            return o;
        }
        else
        {
            return item.getFieldAt(visibleColumns[col]);
        }
    }
    
    
    protected synchronized void sortByColumn(int col, boolean ascend)
    {
        // Translates the table column to a definition index; -1 means the icon column, which is
        // not sortable.
        int realCol = visibleColumns[col];
        if(realCol == IMAGE_COLUMN_INDEX)
            return;
        if(dataList != null && !dataList.isEmpty())
        {
            // If the first row is a CDUP entry, it is removed before sorting and put back at index
            // 0 afterward so it stays on top; if the first row is not CDUP, nothing is moved.
            FileChooserPseudoCapsule potentialCDUPCapsule = (FileChooserPseudoCapsule)dataList.get(0);
            if(potentialCDUPCapsule.getFieldAt(FileChooserPseudoCapsule.TYPE).equals(FileChooserPseudoCapsule.CDUP))
                dataList.remove(0);
            if(dataList.size() > 0)
            {
                Object obj = ((BaseCapsule)dataList.get(0)).getFieldAt(realCol);
                // When the first row names this field SIZE, a comparator built from the column
                // index is used; other columns get a comparator built from the first row's value.
                if(((BaseCapsule)dataList.get(0)).getFieldNameAt(realCol) == "SIZE")
                {
                    SortByCapsuleField sortObject = new SortByCapsuleField(realCol, 4);
                    CLSortMethods.sort(dataList, sortObject, ascend);
                } else
                {
                    CLSortMethods.sort(dataList, new SortByCapsuleField(obj, realCol), ascend);
                }
            }
            if(potentialCDUPCapsule.getFieldAt(FileChooserPseudoCapsule.TYPE).equals(FileChooserPseudoCapsule.CDUP))
                dataList.add(0, potentialCDUPCapsule);
        }
    }


    /**
     * Sets the width of the icon column, which the multi-select subclass also uses.
     */
    protected static int IMAGE_COLUMN_WIDTH = 2;
    /**
     * Marks the icon slot in visibleColumns. Because -1 is not a valid colInfo index, callers must
     * handle the icon column before indexing colInfo.
     */
    protected static int IMAGE_COLUMN_INDEX = -1;

    //  Default images to display for columns
    protected static ImageIcon folderIcon = (ImageIcon)IconCreator.createIcon(new CLPanel(), ResourceUtil.getValue("KNTA_Resources", "FOLDER_ICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
    /**
     * The icons are built once when the class initialises and are shared by every model instance.
     */
    protected static ImageIcon fileIcon = (ImageIcon)IconCreator.createIcon(new CLPanel(), ResourceUtil.getValue("KNTA_Resources", "FILE_ICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
    protected static ImageIcon cdupIcon = (ImageIcon)IconCreator.createIcon(new CLPanel(), ResourceUtil.getValue("KNTA_Resources", "CDUP_ICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
    protected int seqCol;

}
