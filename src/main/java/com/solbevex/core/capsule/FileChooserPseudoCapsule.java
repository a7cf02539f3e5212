/*
 * Describes one row of a six-column file listing, every column a VARCHAR, and supplies localized
 * labels read from resource bundles. The constructor sizes the field array from getColumnInfo, so
 * the index constants NAME through OWNER address the same slots as the entries of COL_INFO.
 * getFileHeaders and getDirHeaders each build a three-label header list on the first call and
 * return that same cached list afterwards.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class FileChooserPseudoCapsule extends PseudoCapsule implements CLTableModelAccessible {
    /**
     * Looked up in the message bundle once, when the class loads, not on each use.
     */
    public static String DIRECTORY = ResourceUtil.getMessage("KNTA_Messages", "DIRECTORY").getMessage(); //$NON-NLS-N$
    public static String FILE = ResourceUtil.getMessage("KNTA_Messages", "FILE").getMessage(); //$NON-NLS-N$
    public static String CDUP = " "; //$NON-NLS-N$

    /**
     * Create a new FileChooserPseudoCapsule. 
     */
    public FileChooserPseudoCapsule() {
        super();
        // getColumnInfo returns the static COL_INFO, so the array gets six slots, one per column;
        // a column added to COL_INFO without a matching index constant can only be reached by its
        // number.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    /**
     * Each constant indexes both COL_INFO and the field array, so the values must follow
     * COL_INFO's order: SIZE = 1 picks the second entry, the SIZE column.
     */
    public final static int NAME = 0;
    public final static int SIZE = 1;
    public final static int TYPE = 2;
    public final static int DATE_MODIFIED = 3;
    public final static int PROPERTIES = 4;
    public final static int OWNER = 5;

    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "NAME_COLUMN_LABEL.TXT"), 2),
        new ColumnInfo("SIZE", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "SIZE_COLUMN_LABEL.TXT"), 3),
        new ColumnInfo("TYPE", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT"), 4),
        new ColumnInfo("DATE_MODIFIED", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DATE_MODIFIED_LABEL.TXT"), 5),
        new ColumnInfo("PROPERTIES", Types.VARCHAR),
        new ColumnInfo("OWNER", Types.VARCHAR) };

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public String getColumnNameAt(int i) {
        return COL_INFO[i].getColumnName();
    }

    public String toString() {
        // Only the first four fields are printed; PROPERTIES and OWNER are left out.
        return "FCPC: Name = " + this.getFieldAt(NAME) + " Size = " + this.getFieldAt(SIZE) + " Type = " + this.getFieldAt(TYPE) + " Date = " + this.getFieldAt(DATE_MODIFIED);
    }

    public static List colFileHeaders = null;

    public static List getFileHeaders() {
        // Built on the first call only; later calls return the same list, so a caller that changes
        // it changes it for every later caller.
        if (colFileHeaders == null) {
            colFileHeaders = new ArrayList(3);
            colFileHeaders.add(ResourceUtil.getValue("KNTA_Resources", "FILE_MENU.TXT"));
            colFileHeaders.add(ResourceUtil.getValue("KNTA_Resources", "SIZE_LABEL.TXT"));
            colFileHeaders.add(ResourceUtil.getValue("KNTA_Resources", "DATE_MODIFIED_LABEL.TXT"));
        }
        return colFileHeaders;

    }
    public static List colDirHeaders = null;

    public static List getDirHeaders() {
        // Same lazy, shared pattern as getFileHeaders, with a directory label in the first slot.
        if (colDirHeaders == null) {
            colDirHeaders = new ArrayList(3);
            colDirHeaders.add(ResourceUtil.getValue("KNTA_Resources", "DIRECTORY_LABEL.TXT"));
            colDirHeaders.add(ResourceUtil.getValue("KNTA_Resources", "SIZE_LABEL.TXT"));
            colDirHeaders.add(ResourceUtil.getValue("KNTA_Resources", "DATE_MODIFIED_LABEL.TXT"));
        }
        return colDirHeaders;

    }
}
