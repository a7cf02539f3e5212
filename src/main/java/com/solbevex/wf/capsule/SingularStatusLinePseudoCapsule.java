package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;
import com.solbevex.wf.client.SingularStatusPanelBoss;

/**
 *  Used by client-side workflow panels to display status of Instance Source
 *  lines through a TableModel.
 */

public class SingularStatusLinePseudoCapsule extends PseudoCapsule implements CellDisplayableTableModelAccessible {

    public static final int WF_STEP_LABEL = 0;

    public static final int WF_STEP_NAME = 1;

    public static final int WF_STATUS = 2;

    public static final int USER = 3;

    public static final int DATE_TIME = 4;

    public static final int NUM_COLUMNS = 5;

    private int stepNumber;

    private SingularStatusPanelBoss boss;

    /**
     *  Constructor
     */
    public SingularStatusLinePseudoCapsule(SingularStatusPanelBoss b) {
        boss = b;
    }

    /**
     *  Get the column headings, defined by the boss.
     * 
     *@return   column heading ColumnInfo objects
     */
    public ColumnInfo[] getColumnInfo() {
        // Column headers come from the boss, not from the index constants in this class.
        return boss.getStatusTableColumnHeaders();
    }

    /**
     *  Get and return an individual value (cell).
     * 
     *@param  col  The column # of the object.
     *@return      The object.
     */
    public Object getFieldAt(int col) {
        Object field = null;
        Integer entityID = null;
        // entityLineNumber is never changed, so every status, user and date lookup uses source
        // line 0.
        int entityLineNumber = 0;

        switch (col) {
            case WF_STEP_LABEL:
                field = boss.getStepLabel(stepNumber);
                break;

            case WF_STEP_NAME:
                field = boss.getStepName(stepNumber);
                break;

            case WF_STATUS:
                entityID = boss.getWorkflowSource().getIDForSourceLine(entityLineNumber);
                // The status is looked up twice, once for the null check and once for the value.
                if (boss.getStatusToShowForLineStep(entityID, stepNumber) != null)
                    field = boss.getStatusToShowForLineStep(entityID, stepNumber).toString();
                break;

            case USER:
                
                entityID = boss.getWorkflowSource().getIDForSourceLine(entityLineNumber);
                String stepName = boss.getStatusToShowForLineStep(entityID, stepNumber);
                // For a null status or one equal to "Eligible", the user cell is left blank.
                if (stepName!=null && !stepName.equals("Eligible"))
                    field = boss.getUpdatedByForLineStep(entityID, stepNumber);
                else
                    field = "";
                break;

            case DATE_TIME:
                entityID = boss.getWorkflowSource().getIDForSourceLine(entityLineNumber);
                field = boss.getLastUpdatedDateTimeForLineStep(entityID, stepNumber);
                break;

            default:
                // Any column outside 0 to 4 shows this text rather than throwing.
                field = "Internal Error";
        }
        return field;
    }

    /**
     *  Sets the index of display data. Not used
     * @param i index
     * 
     */
    public void setIndexOfDisplayData(int i) {
    	
    }

    /**
     *  Always show the workflow step name.
     * 
     *@return    The index of the step name column
     */
    public int getIndexOfDisplayData() {
        return WF_STEP_NAME;
    }

    /**
     *  Set the workflow step number being displayed.
     * 
     *@param  step  The number of the current step number
     */
    public void setWorkflowStepNumber(int step) {
        stepNumber = step;
    }

    /**
     *  Get the workflow step number being displayed.
     * 
     *@return    The Step Number
     */
    public int getWorkflowStepNumber() {
        return stepNumber;
    }

}
