/*
 * Holds one package line as a row for a package or component table: shared columns for package,
 * line, status, object type and inclusion, followed by thirty visible parameter columns. The
 * column index constants and COL_INFO give the layout of the field array, and getVisibleParameter
 * maps a 1-based parameter number onto it. Prompts, component types and the parameter display
 * order are supplied separately through setters and are not serialized. getColumnDataWidths relies
 * on all three to size the seven shared columns and each parameter slot, so the display order must
 * be set before widths are requested.
 */
package com.solbevex.dlv.capsule;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.db.WorkflowConstant;

import java.sql.Types;

/** 
 * This is the existing implementation for the Package/Component Pseudo Capsule
 * 
 */
public class PKGCPPseudoCapsule extends PseudoCapsule
    implements CellDisplayableTableModelAccessible, DBConstants , WorkflowConstant {

    /**
     * Parameter prompt texts, indexed by parameter number minus one; read through
     * getParameterPrompt, which treats a missing array or entry as an empty prompt.
     */
    private transient String[] prompts;
    /**
     * One entry per parameter display slot: a parameter number from 1 to 30, or 0 for a hidden
     * slot. Slot i is sized into width column SHARED_COLUMN_COUNT + i.
     */
    private transient int[] parameterDisplayOrder;
    /**
     * Component type codes, indexed like prompts by parameter number minus one;
     * getVisibleValueForFieldAt masks a parameter value when its entry is "12".
     */
    private transient String[] compTypes;


    public PKGCPPseudoCapsule() {
        super();
    }
    

    /**
     * Indexes into the capsule field array; each must equal the position of the same-named entry
     * in COL_INFO.
     */
    public final static int PACKAGE_ID = 0;
    public final static int PACKAGE_NUMBER = 1;
    public static final int PACKAGE_LINE_ID = 2;
    public static final int SEQ = 3;
    public static final int OBJECT_NAME = 4;
    public static final int OBJECT_REVISION = 5;
    public static final int STATUS_CODE = 6;
    public static final int STATUS_MEANING = 7;
    public static final int OBJECT_TYPE_NAME = 8;
    public static final int OBJECT_TYPE_ID = 9;
    public static final int INCLUDED = 10;
    public static final int APP_CODE = 11;
    public static final int VISIBLE_PARAMETER1 = 12;
    public static final int VISIBLE_PARAMETER2 = 13;
    public static final int VISIBLE_PARAMETER3 = 14;
    public static final int VISIBLE_PARAMETER4 = 15;
    public static final int VISIBLE_PARAMETER5 = 16;
    public static final int VISIBLE_PARAMETER6 = 17;
    public static final int VISIBLE_PARAMETER7 = 18;
    public static final int VISIBLE_PARAMETER8 = 19;
    public static final int VISIBLE_PARAMETER9 = 20;
    public static final int VISIBLE_PARAMETER10 = 21;
    public static final int VISIBLE_PARAMETER11 = 22;
    public static final int VISIBLE_PARAMETER12 = 23;
    public static final int VISIBLE_PARAMETER13 = 24;
    public static final int VISIBLE_PARAMETER14 = 25;
    public static final int VISIBLE_PARAMETER15 = 26;
    public static final int VISIBLE_PARAMETER16 = 27;
    public static final int VISIBLE_PARAMETER17 = 28;
    public static final int VISIBLE_PARAMETER18 = 29;
    public static final int VISIBLE_PARAMETER19 = 30;
    public static final int VISIBLE_PARAMETER20 = 31;
    public static final int VISIBLE_PARAMETER21 = 32;
    public static final int VISIBLE_PARAMETER22 = 33;
    public static final int VISIBLE_PARAMETER23 = 34;
    public static final int VISIBLE_PARAMETER24 = 35;
    public static final int VISIBLE_PARAMETER25 = 36;
    public static final int VISIBLE_PARAMETER26 = 37;
    public static final int VISIBLE_PARAMETER27 = 38;
    public static final int VISIBLE_PARAMETER28 = 39;
    public static final int VISIBLE_PARAMETER29 = 40;
    public static final int VISIBLE_PARAMETER30 = 41;

    /**
     * The two values getIndexOfDisplayData returns: 0 for an included line, 1 for an excluded one.
     */
    public static final int INCLUDED_DISPLAY_INDEX = 0;
    public static final int EXCLUDED_DISPLAY_INDEX = 1;

    /**
     * Entries built with a label and a display order (1 to 7) are the shared visible columns; the
     * thirty parameter columns carry only a name and type here.
     */
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("PACKAGE_ID", Types.INTEGER, false), // 0
        new ColumnInfo("PACKAGE_NUMBER", Types.VARCHAR,  ResourceUtil.getValue("KDLV_Resources", "PACKAGE_NUMBER_OR_SEQUENCE_COLUMN_LABEL.TXT"), 1), // 1
        new ColumnInfo("PACKAGE_LINE_ID", Types.INTEGER, false), // 2
        new ColumnInfo("SEQ", Types.INTEGER, false), // 3
        new ColumnInfo("OBJECT_NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "OBJECT_NAME_COLUMN_LABEL.TXT"), 4, false), // 4
        new ColumnInfo("OBJECT_REVISION", Types.VARCHAR, ResourceUtil.getValue("KDLV_Resources", "OBJECT_REVISION_COLUMN_LABEL.TXT"), 5, false), // 5
        new ColumnInfo("STATUS_CODE", Types.VARCHAR, false), // 6
        new ColumnInfo("STATUS_MEANING", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "STATUS_COLUMN_LABEL.TXT"), 6, false), // 7
        new ColumnInfo("OBJECT_TYPE_NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPE_COLUMN_LABEL.TXT"), 3, false), // 8
        new ColumnInfo("OBJECT_TYPE_ID", Types.INTEGER, false), // 9
        new ColumnInfo("INCLUDED", Types.VARCHAR, ResourceUtil.getValue("KDLV_Resources", "INCLUDED_COLUMN_LABEL.TXT"), 2), // 10
        new ColumnInfo("APP_CODE", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "APP_CODE_COLUMN_LABEL.TXT"), 7, false), // 11
        new ColumnInfo("VISIBLE_PARAMETER1", Types.VARCHAR), // 12
        new ColumnInfo("VISIBLE_PARAMETER2", Types.VARCHAR), // 13
        new ColumnInfo("VISIBLE_PARAMETER3", Types.VARCHAR), // 14
        new ColumnInfo("VISIBLE_PARAMETER4", Types.VARCHAR), // 15
        new ColumnInfo("VISIBLE_PARAMETER5", Types.VARCHAR), // 16
        new ColumnInfo("VISIBLE_PARAMETER6", Types.VARCHAR), // 17
        new ColumnInfo("VISIBLE_PARAMETER7", Types.VARCHAR), // 18
        new ColumnInfo("VISIBLE_PARAMETER8", Types.VARCHAR), // 19
        new ColumnInfo("VISIBLE_PARAMETER9", Types.VARCHAR), // 20
        new ColumnInfo("VISIBLE_PARAMETER10", Types.VARCHAR), // 21
        new ColumnInfo("VISIBLE_PARAMETER11", Types.VARCHAR), // 22
        new ColumnInfo("VISIBLE_PARAMETER12", Types.VARCHAR), // 23
        new ColumnInfo("VISIBLE_PARAMETER13", Types.VARCHAR), // 24
        new ColumnInfo("VISIBLE_PARAMETER14", Types.VARCHAR), // 25
        new ColumnInfo("VISIBLE_PARAMETER15", Types.VARCHAR), // 26
        new ColumnInfo("VISIBLE_PARAMETER16", Types.VARCHAR), // 27
        new ColumnInfo("VISIBLE_PARAMETER17", Types.VARCHAR), // 28
        new ColumnInfo("VISIBLE_PARAMETER18", Types.VARCHAR), // 29
        new ColumnInfo("VISIBLE_PARAMETER19", Types.VARCHAR), // 30
        new ColumnInfo("VISIBLE_PARAMETER20", Types.VARCHAR), // 31
        new ColumnInfo("VISIBLE_PARAMETER21", Types.VARCHAR), // 32
        new ColumnInfo("VISIBLE_PARAMETER22", Types.VARCHAR), // 33
        new ColumnInfo("VISIBLE_PARAMETER23", Types.VARCHAR), // 34
        new ColumnInfo("VISIBLE_PARAMETER24", Types.VARCHAR), // 35
        new ColumnInfo("VISIBLE_PARAMETER25", Types.VARCHAR), // 36
        new ColumnInfo("VISIBLE_PARAMETER26", Types.VARCHAR), // 37
        new ColumnInfo("VISIBLE_PARAMETER27", Types.VARCHAR), // 38
        new ColumnInfo("VISIBLE_PARAMETER28", Types.VARCHAR), // 39
        new ColumnInfo("VISIBLE_PARAMETER29", Types.VARCHAR), // 40
        new ColumnInfo("VISIBLE_PARAMETER30", Types.VARCHAR)  // 41
                                                  };
    /**
     * Same columns as COL_INFO, but each parameter column gets its number as label ("1" to "30")
     * and display orders 8 to 37, following the seven shared columns.
     */
    public static ColumnInfo[] COL_INFO_PARAMS =
        { new ColumnInfo("PACKAGE_ID", Types.INTEGER, false), new ColumnInfo("PACKAGE_NUMBER", Types.VARCHAR, ResourceUtil.getValue("KDLV_Resources", "PACKAGE_NUMBER_OR_SEQUENCE_COLUMN_LABEL.TXT"), 1), new ColumnInfo("PACKAGE_LINE_ID", Types.INTEGER, false), new ColumnInfo("SEQ", Types.INTEGER, false), new ColumnInfo("OBJECT_NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "OBJECT_NAME_COLUMN_LABEL.TXT"), 4, false), new ColumnInfo("OBJECT_REVISION", Types.VARCHAR, ResourceUtil.getValue("KDLV_Resources", "OBJECT_REVISION_COLUMN_LABEL.TXT"), 5, false), new ColumnInfo("STATUS_CODE", Types.VARCHAR, false), new ColumnInfo("STATUS_MEANING", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "STATUS_COLUMN_LABEL.TXT"), 6, false), new ColumnInfo("OBJECT_TYPE_NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPE_COLUMN_LABEL.TXT"), 3, false), new ColumnInfo("OBJECT_TYPE_ID", Types.INTEGER, false), new ColumnInfo("INCLUDED", Types.VARCHAR, ResourceUtil.getValue("KDLV_Resources", "INCLUDED_COLUMN_LABEL.TXT"), 2), new ColumnInfo("APP_CODE", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "APP_CODE_COLUMN_LABEL.TXT"), 7, false), new ColumnInfo("VISIBLE_PARAMETER1", Types.VARCHAR, "1", 8, false), new ColumnInfo("VISIBLE_PARAMETER2", Types.VARCHAR, "2", 9, false), new ColumnInfo("VISIBLE_PARAMETER3", Types.VARCHAR, "3", 10, false), new ColumnInfo("VISIBLE_PARAMETER4", Types.VARCHAR, "4", 11, false), new ColumnInfo("VISIBLE_PARAMETER5", Types.VARCHAR, "5", 12, false), new ColumnInfo("VISIBLE_PARAMETER6", Types.VARCHAR, "6", 13, false), new ColumnInfo("VISIBLE_PARAMETER7", Types.VARCHAR, "7", 14, false), new ColumnInfo("VISIBLE_PARAMETER8", Types.VARCHAR, "8", 15, false), new ColumnInfo("VISIBLE_PARAMETER9", Types.VARCHAR, "9", 16, false), new ColumnInfo("VISIBLE_PARAMETER10", Types.VARCHAR, "10", 17, false), new ColumnInfo("VISIBLE_PARAMETER11", Types.VARCHAR, "11", 18, false), new ColumnInfo("VISIBLE_PARAMETER12", Types.VARCHAR, "12", 19, false), new ColumnInfo("VISIBLE_PARAMETER13", Types.VARCHAR, "13", 20, false), new ColumnInfo("VISIBLE_PARAMETER14", Types.VARCHAR, "14", 21, false), new ColumnInfo("VISIBLE_PARAMETER15", Types.VARCHAR, "15", 22, false), new ColumnInfo("VISIBLE_PARAMETER16", Types.VARCHAR, "16", 23, false), new ColumnInfo("VISIBLE_PARAMETER17", Types.VARCHAR, "17", 24, false), new ColumnInfo("VISIBLE_PARAMETER18", Types.VARCHAR, "18", 25, false), new ColumnInfo("VISIBLE_PARAMETER19", Types.VARCHAR, "19", 26, false), new ColumnInfo("VISIBLE_PARAMETER20", Types.VARCHAR, "20", 27, false), new ColumnInfo("VISIBLE_PARAMETER21", Types.VARCHAR, "21", 28, false), new ColumnInfo("VISIBLE_PARAMETER22", Types.VARCHAR, "22", 29, false), new ColumnInfo("VISIBLE_PARAMETER23", Types.VARCHAR, "23", 30, false), new ColumnInfo("VISIBLE_PARAMETER24", Types.VARCHAR, "24", 31, false), new ColumnInfo("VISIBLE_PARAMETER25", Types.VARCHAR, "25", 32, false), new ColumnInfo("VISIBLE_PARAMETER26", Types.VARCHAR, "26", 33, false), new ColumnInfo("VISIBLE_PARAMETER27", Types.VARCHAR, "27", 34, false), new ColumnInfo("VISIBLE_PARAMETER28", Types.VARCHAR, "28", 35, false), new ColumnInfo("VISIBLE_PARAMETER29", Types.VARCHAR, "29", 36, false), new ColumnInfo("VISIBLE_PARAMETER30", Types.VARCHAR, "30", 37, false) };

    /**
     * PARAMETER_INDEX_START equals the first parameter display order in COL_INFO_PARAMS;
     * SHARED_COLUMN_COUNT is the number of leading width entries getColumnDataWidths fills before
     * the parameter slots.
     */
    public static final int PARAMETER_INDEX_START = 8;
    public static final int SHARED_COLUMN_COUNT = 7;
    public static final int VISIBLE_PARAMETER_COUNT = 30;
    /**
     * Looked up once when the class loads; setInclusion writes exactly these values into INCLUDED.
     */
    private final static String YES = ResourceUtil.getValue("KNTA_Resources", "YES.TXT");
    private final static String NO = ResourceUtil.getValue("KNTA_Resources", "NO.TXT");
    
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }


    public Integer getPackageID() {
        return (Integer) getFieldAt(PACKAGE_ID);
    }

    public Integer getPackageLineID() {
        return (Integer) getFieldAt(PACKAGE_LINE_ID);
    }

    public void setPackageNumber(String pkgNumber) {
        // Appends the sequence to the given number, so "1001" with SEQ 3 becomes "1001 - 3"; SEQ
        // must already be set or toString fails on null.
        setFieldAt(PACKAGE_NUMBER, pkgNumber + " - " + getFieldAt(SEQ).toString());
    }

    public boolean getInclusion() {
        // Compares INCLUDED with a fresh lookup of the same resource used for YES, so a value
        // written by setInclusion(true) reads back as true; INCLUDED must not be null.
        if (((String) getFieldAt(INCLUDED)).equals(ResourceUtil.getValue("KNTA_Resources", "YES.TXT")))
            return true;
        return false;
    }


    public boolean isClosed() {
        String status_code = (String) this.getFieldAt(STATUS_CODE);
        // STATUS_CODE must be non-null; only the two closed codes count, so "CANCELLED" is
        // reported by isCanceled instead.
        if ((status_code.equals("CLOSED_SUCCESS")) || (status_code.equals("CLOSED_FAILURE")))
            return true;
        return false;
    }

    public boolean isCanceled() {
        if (((String) this.getFieldAt(STATUS_CODE)).equals("CANCELLED"))
            return true;
        return false;
    }

    public void setInclusion(boolean included) {
        if (included)
            this.setFieldAt(INCLUDED, YES);
        else
            this.setFieldAt(INCLUDED, NO);
    }



    /**
     * Display width is the length of the value's text form, and 0 for null.
     */
    public static int getWidth(Object o) {
        String s = (o == null) ? null : o.toString();
        return ((s == null) ? 0 : s.length());
    }

    /**
     * Ignored because the display index is always derived from the INCLUDED column by
     * getIndexOfDisplayData.
     */
    public void setIndexOfDisplayData(int index) {
        // Do nothing
    }

    public int getIndexOfDisplayData() {
        if (getInclusion())
            return 0;
        else
            return 1;
    }

    public void setParameterPrompts(String[] prompts) {
        this.prompts = prompts;
    }

    /**
     * paramNum is 1-based and must be at least 1; a number past the end of prompts, a null array
     * or a null entry all yield "".
     */
    public String getParameterPrompt(int paramNum) {
        if (null == prompts || paramNum > prompts.length)
            return "";
        else if (prompts[paramNum - 1] == null)
            return "";
        return prompts[paramNum - 1];
    }

    public void setParameterDisplayOrder(int[] order) {
        parameterDisplayOrder = order;
    }

    public int[] getParameterDisplayOrder() {
        return parameterDisplayOrder;
    }

    public void setParameterCompTypes(String[] compTypes) {
        this.compTypes = compTypes;
    }

    public String[] getParameterCompTypes() {
        return compTypes;
    }
    
    /**
     * Masks the visible parameter by substituting "****" when its component type is the password type.
     *
     * @param col int
     * @return java.lang.Object
     */
    public Object getVisibleValueForFieldAt(int col, int prompt) {
         // prompt is the 1-based parameter number and must not exceed compTypes.length; col is the
         // field index of the value returned when no mask applies.
         if (compTypes != null && compTypes[prompt - 1] != null) {
            if (compTypes[prompt - 1].equals(String.valueOf(12))) {
                return "****";
            }
         }
         return getFieldAt(col);
    }

    /**
     * Parameter 1 maps to field 12 (VISIBLE_PARAMETER1) and parameter 30 to field 41.
     */
    public String getVisibleParameter(int index) {
        // Visible indexes are 1 based
        return (String) this.getFieldAt(VISIBLE_PARAMETER1 + (index - 1));
    }

    public int[] getColumnDataWidths() {
        // Sized to the full column count, though only the seven shared entries and one entry per
        // display slot are filled; the rest stay 0.
        int[] colW = new int[getColumnInfo().length];
        // Shared widths are stored in the order package number, included, object type, object
        // name, revision, status, app code, matching their display orders 1 to 7 in COL_INFO.
        colW[0] = getWidth(this.getFieldAt(PACKAGE_NUMBER));
        colW[1] = getWidth(this.getFieldAt(INCLUDED));
        colW[2] = getWidth(this.getFieldAt(OBJECT_TYPE_NAME));
        colW[3] = getWidth(this.getFieldAt(OBJECT_NAME));
        colW[4] = getWidth(this.getFieldAt(OBJECT_REVISION));
        colW[5] = getWidth(this.getFieldAt(STATUS_MEANING));
        colW[6] = getWidth(this.getFieldAt(APP_CODE));
        int[] displayOrder = getParameterDisplayOrder();
        // parameterDisplayOrder must have been set; with more than 35 slots the column index would
        // pass the end of colW.
        for (int i = 0; i < displayOrder.length; i++) {
            int width;
            int paramNum;
            // Slot 0 is stored at width index 7, just after the shared columns.
            int colIndex = SHARED_COLUMN_COUNT + i; // colW index

            paramNum = displayOrder[i];
            // A hidden slot gets width 0 and its value is not read.
            if (paramNum == 0) // Indicates it's set to "Do not display"
                width = 0;
            else {
                // Title
                String title = getParameterPrompt(paramNum);
                // A parameter without a prompt also gets width 0, even when it holds a value.
                if (title == null || title.equals(""))
                    width = 0;
                else {
                    //Param itself
                    String param = (String) getVisibleValueForFieldAt((VISIBLE_PARAMETER1 + (paramNum-1)), paramNum);
                    // Width is value length plus prompt length: prompt "Host" and value "srv01"
                    // give 4 + 5 = 9; a masked value counts as the 4 characters of "****".
                    width = ((param == null) ? 0 : param.length()) + title.length();
                }
            }
            // Each slot's width lands at SHARED_COLUMN_COUNT + i, so with display order {3, 0}
            // index 7 holds parameter 3's width and index 8 holds 0.
            colW[colIndex] = width;
        }
        return colW;
    }

    
}
