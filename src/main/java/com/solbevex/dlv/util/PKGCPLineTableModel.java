/*
 * Presents package composition lines as table cells. Each row is a PKGCPPseudoCapsule from the
 * inherited dataList, shown through seven fixed columns and, after setParamsVisible(true), thirty
 * more parameter columns. Fixed columns map one-to-one onto capsule fields. A parameter column is
 * resolved through the capsule's display order and shows its prompt followed by the visible value;
 * every column reports String as its class.
 */
package com.solbevex.dlv.util;

import com.solbevex.core.util.CellDisplayableTableModel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.capsule.PKGCPPseudoCapsule;

/**
 * Class:		PKGCPLineTableModel Description: Package Composition constructs/generates the corresponding table model depending on the object
 * passed (Parameters hidden/shown)
 */

public class PKGCPLineTableModel extends CellDisplayableTableModel {

    public static final int PACKAGE_NUMBER_COL = 0;
    public static final int INCLUDED_COL = 1;
    public static final int OBJECT_TYPE_COL = 2;
    public static final int OBJECT_NAME_COL = 3;
    public static final int OBJECT_REVISION_COL = 4;
    public static final int STATUS_COL = 5;
    public static final int APP_CODE_COL = 6;
    public static final int FIRST_PARAMETER_COL = 7;

    /**
     * Holds headers for the seven fixed columns only, indexed by the column constants and filled
     * from resource bundles when the class loads; parameter columns get numbers from getColumnName
     * instead.
     */
    public static String[] COL_HEADERS = new String[7];

    static {
        COL_HEADERS[PACKAGE_NUMBER_COL] = ResourceUtil.getValue("KDLV_Resources", "PKG_NUMBER_SEQ_COLUMN_LABEL.TXT");
        COL_HEADERS[INCLUDED_COL] = ResourceUtil.getValue("KDLV_Resources", "INCLUDED_COLUMN_LABEL.TXT");
        COL_HEADERS[OBJECT_TYPE_COL] = ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPE_COLUMN_LABEL.TXT");
        COL_HEADERS[OBJECT_NAME_COL] = ResourceUtil.getValue("KNTA_Resources", "OBJECT_NAME_COLUMN_LABEL.TXT");
        COL_HEADERS[OBJECT_REVISION_COL] = ResourceUtil.getValue("KDLV_Resources", "OBJECT_REVISION_COLUMN_LABEL.TXT");
        COL_HEADERS[STATUS_COL] = ResourceUtil.getValue("KNTA_Resources", "STATUS_COLUMN_LABEL.TXT");
        COL_HEADERS[APP_CODE_COL] = ResourceUtil.getValue("KNTA_Resources", "APP_CODE_COLUMN_LABEL.TXT");
    }

    /**
     * Off by default; switching it moves getColumnCount between 7 and 37 and changes nothing else
     * here.
     */
    protected boolean showParams = false;

    public int getColumnCount() {
        if (showParams) {
            // 7 static columns plus 30 parameter columns.
            return 37;
        }

        return 7;
    }

    public Class getColumnClass(int col) {
        return (new String()).getClass();
    }

    public String getColumnName(int col) {
        // Parameter columns are numbered from 1, so column 7 is named "1" and column 36 is named
        // "30".
        if (col >= 7) {
            return Integer.toString(col + 1 - 7);
        }

        return COL_HEADERS[col];
    }

    public void setParamsVisible(boolean visible) {
        showParams = visible;
    }

    public Object getValueAt(int row, int col) {
        // An empty table or a null entry at the row yields null for every column.
        if (!isTableEmpty() && dataList.get(row) != null) {
            PKGCPPseudoCapsule c = (PKGCPPseudoCapsule) dataList.get(row);
            switch (col) {
                case PACKAGE_NUMBER_COL:
                    return c.getFieldAt(PKGCPPseudoCapsule.PACKAGE_NUMBER);
                case INCLUDED_COL:
                    return c.getFieldAt(PKGCPPseudoCapsule.INCLUDED);
                case OBJECT_TYPE_COL:
                    return c.getFieldAt(PKGCPPseudoCapsule.OBJECT_TYPE_NAME);
                case OBJECT_NAME_COL:
                    return c.getFieldAt(PKGCPPseudoCapsule.OBJECT_NAME);
                case OBJECT_REVISION_COL:
                    return c.getFieldAt(PKGCPPseudoCapsule.OBJECT_REVISION);
                case STATUS_COL:
                    return c.getFieldAt(PKGCPPseudoCapsule.STATUS_MEANING);
                case APP_CODE_COL:
                    Object appCode = c.getFieldAt(PKGCPPseudoCapsule.APP_CODE);
                    // A null or empty application code shows the NONE_APP_CODE resource text
                    // instead.
                    return ((appCode == null) || (appCode.equals(""))) ? ResourceUtil.getValue("KNTA_Resources", "NONE_APP_CODE.TXT") : appCode;

                default:
                    // Maps the table column to a display slot, so column 9 is slot 2, and
                    // pDisplayOrder[2] then names the parameter shown there. A 0 entry, or a slot
                    // past the end of the array, gives an empty cell.
                    int pDisplayColumn = col - PKGCPLineTableModel.FIRST_PARAMETER_COL;

                    int[] pDisplayOrder = c.getParameterDisplayOrder();

                    if ((pDisplayColumn < pDisplayOrder.length) && (pDisplayOrder[pDisplayColumn] != 0)) {
                        int parameterColumnNumber = pDisplayOrder[pDisplayColumn];
                        String prompt = c.getParameterPrompt(parameterColumnNumber);

                        if (prompt == null) {
                            return null;
                        } else {
                            // The cell shows the prompt alone, or the prompt, a space and the
                            // visible value; parameter 3, for instance, reads capsule field 14 (12
                            // + 3 - 1).
                            StringBuffer sb = new StringBuffer(prompt);
                            // parameter fields start at capsule index 12
                            String value = (String) c.getVisibleValueForFieldAt((12 + (parameterColumnNumber - 1)),
                                    parameterColumnNumber);

                            if (value != null) {
                                sb.append(" ");
                                sb.append(value);
                            }
                            return sb.toString();
                        }
                    } else {
                        return null;
                    }
            }
        }

        return null;
    }

    public int getColumnDataWidth(int col) {
        // Looks the width up in the inherited width array, so col must be a valid index into it.
        return super.getColumnDataWidths()[col];
    }
}
