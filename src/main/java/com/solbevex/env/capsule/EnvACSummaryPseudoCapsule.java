/*
 * Presents an old and a new EnvAppCodeCapsule as one seven-column table row that shows an
 * application code, its name and its old and new client and server base paths. getFieldAt and
 * setFieldAt pass columns 0 to 5 straight through to the wrapped capsules, so an edit to one of
 * these cells lands in that capsule. Only column 6, the update flag, is kept in this object's own
 * field array.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

public class EnvACSummaryPseudoCapsule extends PseudoCapsule implements CLTableModelAccessible
{

    public static final String YES = "Y";
    public static final String NO = "N";
    public static final int APP_CODE = 0;
    public static final int APP_NAME = 1;
    public static final int OLD_CLIENT_BASE_PATH = 2;
    public static final int NEW_CLIENT_BASE_PATH = 3;
    public static final int OLD_SERVER_BASE_PATH = 4;
    public static final int NEW_SERVER_BASE_PATH = 5;
    public static final int UPDATE = 6;
    /**
     * Entries follow the index constants above. Type 12 is java.sql.Types.VARCHAR, so every column
     * is text, and each header is read from a resource bundle once, when the class loads.
     */
    public static ColumnInfo COL_INFO[] = {
        new ColumnInfo("APP_CODE", 12, ResourceUtil.getValue("KNTA_Resources", "APP_CODE_COLUMN_LABEL.TXT"), 1), new ColumnInfo("APP_NAME", 12, ResourceUtil.getValue("KNTA_Resources", "APPLICATION_NAME_COLUMN_LABEL.TXT"), 0), new ColumnInfo("OLD_CLIENT_BASE_PATH", 12, ResourceUtil.getValue("KENV_Resources", "OLD_CLIENT_BASE_PATH_COLUMN_LABEL.TXT"), 2), new ColumnInfo("NEW_CLIENT_BASE_PATH", 12, ResourceUtil.getValue("KENV_Resources", "NEW_CLIENT_BASE_PATH_COLUMN_LABEL.TXT"), 3), new ColumnInfo("OLD_SERVER_BASE_PATH", 12, ResourceUtil.getValue("KENV_Resources", "OLD_SERVER_BASE_PATH_COLUMN_LABEL.TXT"), 4), new ColumnInfo("NEW_SERVER_BASE_PATH", 12, ResourceUtil.getValue("KENV_Resources", "NEW_SERVER_BASE_PATH_COLUMN_LABEL.TXT"), 5), new ColumnInfo("UPDATE_FLAG", 12, ResourceUtil.getValue("KENV_Resources", "UPDATE_COLUMN_LABEL.TXT"), 6)
    };
    private EnvAppCodeCapsule newAcCap;
    private EnvAppCodeCapsule oldAcCap;

    /**
     * A null oldCap is replaced by a blank capsule with empty base paths, so the old-path columns
     * read as "" instead of failing. newCap is stored as given, and every access to columns 0, 1,
     * 3 or 5 dereferences it. The update flag starts as "Y".
     */
    public EnvACSummaryPseudoCapsule(EnvAppCodeCapsule oldCap, EnvAppCodeCapsule newCap)
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
        if(oldCap != null)
            oldAcCap = oldCap;
        else
        {
           oldAcCap = new EnvAppCodeCapsule();
           oldAcCap.setFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH,"");
           oldAcCap.setFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH,"");
        }
        newAcCap = newCap;
        setFieldAt(6, "Y");
    }

    public EnvAppCodeCapsule getNewAppCodeCapsule()
    {
        return newAcCap;
    }

    public void setNewAppCodeCapsule(EnvAppCodeCapsule cap)
    {
        newAcCap = cap;
    }

    public EnvAppCodeCapsule getOldAppCodeCapsule()
    {
        return oldAcCap;
    }

    /**
     * Unlike the constructor, this setter does not replace a null argument, so later access to
     * columns 2 or 4 would dereference null.
     */
    public void setOldAppCodeCapsule(EnvAppCodeCapsule cap)
    {
        oldAcCap = cap;
    }

    /**
     * Example: column 2 returns the old capsule's CLIENT_BASE_PATH and column 3 returns the new
     * capsule's, so a path change appears as two adjacent cells. Column 6, and any other index the
     * switch does not name, falls through to capsuleFields. An index outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Object getFieldAt(int col)
    {
        switch(col)
        {
        case 0:
            return newAcCap.getFieldAt(EnvAppCodeCapsule.APP_CODE);

        case 1:
            return newAcCap.getFieldAt(EnvAppCodeCapsule.APP_NAME);

        case 2:
            return oldAcCap.getFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH);

        case 3:
            return newAcCap.getFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH);

        case 4:
            return oldAcCap.getFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH);

        case 5:
            return newAcCap.getFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH);
        }
        return capsuleFields[col];
    }

    /**
     * Mirrors getFieldAt, so a write to columns 0 to 5 changes the wrapped capsule itself, and
     * anyone else holding that capsule sees the change.
     */
    public void setFieldAt(int col, Object value)
    {
        switch(col)
        {
        case 0:
            newAcCap.setFieldAt(EnvAppCodeCapsule.APP_CODE, value);
            break;

        case 1:
            newAcCap.setFieldAt(EnvAppCodeCapsule.APP_NAME, value);
            break;

        case 2:
            oldAcCap.setFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH, value);
            break;

        case 3:
            newAcCap.setFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH, value);
            break;

        case 4:
            oldAcCap.setFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH, value);
            break;

        case 5:
            newAcCap.setFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH, value);
            break;

        default:
            capsuleFields[col] = value;
            break;
        }
    }

    public String getFieldNameAt(int col)
    {
        return getColumnNameAt(col);
    }

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    public String getColumnNameAt(int index)
    {
        return COL_INFO[index].getColumnName();
    }

    public String getColumnHeader(int col)
    {
        return COL_INFO[col].getColumnHeader();
    }

    /**
     * Reads through getFieldAt, so columns 0 to 5 print the wrapped capsules' values together with
     * their runtime class.
     */
    public void printCapsule()
    {
        for(int i = 0; i < getColumnInfo().length; i++)
            if(getFieldAt(i) != null)
                System.out.println(i + "  " + getFieldNameAt(i) + " type = " + getFieldAt(i).getClass().getName() + "  value = " + getFieldAt(i));
            else
                System.out.println(i + "  " + getFieldNameAt(i) + " = null");

    }

    public Object clone()
        throws CloneNotSupportedException
    {
        EnvAppCodeCapsule app = new EnvAppCodeCapsule();
        cloneHelper(app);
        return app;
    }
}
