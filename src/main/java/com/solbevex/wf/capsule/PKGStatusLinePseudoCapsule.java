/*
 * Presents one row of a package status table without storing any field values. Each getFieldAt
 * call reads current data from the PKGStatusPanelBoss for the row set by
 * setWorkflowSourceLineOrder. Columns 0 to 2 give the source line's sequence, object name and
 * object type, and higher columns give the status shown for a step. The column list itself also
 * comes from the boss, so the column count follows whatever the boss supplies.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;
import com.solbevex.wf.client.PKGStatusPanelBoss;

public class PKGStatusLinePseudoCapsule extends PseudoCapsule
        implements CellDisplayableTableModelAccessible {
    public static final int SEQ = 0;

    public static final int OBJECT_NAME = 1;

    public static final int OBJECT_TPYE = 2;

    /**
     * Last index of the fixed columns; every index above it is a step column.
     */
    public static final int INIT_FIELDS_LAST = 2;

    private PKGStatusPanelBoss boss;

    /**
     * The source line this capsule shows; it stays 0 until setWorkflowSourceLineOrder is called.
     */
    int sourceLineOrder;

    public PKGStatusLinePseudoCapsule(PKGStatusPanelBoss boss) {
        this.boss = boss;
    }

    public ColumnInfo[] getColumnInfo() {
        return this.boss.getStatusTableColumnHeaders();
    }

    public Object getFieldAt(int col) {
        int line = getWorkflowSourceLineOrder();
        Object field = null;
        switch (col) {
            case 0:
                field = this.boss.getWorkflowSource().getSeqForSourceLine(line);
                break;
            case 1:
                String objName = this.boss.getWorkflowSource().getObjectNameForSourceLine(line);
                field = objName;
                break;
            case 2:
                field = this.boss.getWorkflowSource().getObjectTypeForSourceLine(line);
                break;
            default:
                field = this.boss.getStatusToShowForLineStep(
                        this.boss.convertLineToLineID(line),
                        this.boss.convertColumnModelToStep(col));
                if ((field == null) && (!(this.isDirty())) && (col == 3)) {
                    return null;
                }
        }
        return field;
    }

    public void setIndexOfDisplayData(int index) {
    }

    /**
     * setIndexOfDisplayData above ignores its argument, so the display index changes only through
     * setWorkflowSourceLineOrder.
     */
    public int getIndexOfDisplayData() {
        return getWorkflowSourceLineOrder();
    }

    public void setWorkflowSourceLineOrder(int row) {
        this.sourceLineOrder = row;
    }

    public int getWorkflowSourceLineOrder() {
        return this.sourceLineOrder;
    }
}
