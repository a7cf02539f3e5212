package com.solbevex.wf.gui;

import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.util.CellDisplayableTreeTableModel;
import com.solbevex.wf.client.SingularStatusPanelBoss;

import java.awt.Font;

/**
 * Description: StatusTreeTableModel is the model used by StatusTreeTable.  It
 *   allows Swing to keep track of specific cell's font. On the status tab
 *   a step that requires action gets its own font in the workflow status column.
 */
public class StatusTreeTableModel extends CellDisplayableTreeTableModel
{

    /**
     * Model index of the tree column; StatusTreeTable installs the tree renderer on this column.
     */
    public static int TREE_COLUMN = 1;

    protected SingularStatusPanelBoss boss = null;

    static Class treeTableModelClass = null;

    /**
     * Constructor for StatusTab
     * @param boss SingularStatusPanelBoss
     */
    public StatusTreeTableModel(SingularStatusPanelBoss boss)
    {
        this.boss = boss;
    }


	public Class getColumnClass(int c)
    {
        if (c == TREE_COLUMN)
        {
            // The class is loaded on first use and cached; a missing class raises
            // NoClassDefFoundError.
            return treeTableModelClass == null ? (treeTableModelClass = classForName("com.solbevex.core.gui.TreeTableModel")) : treeTableModelClass;
        }
        else
        {

            // Other columns map through visibleColumns, so c is a view index rather than a model
            // index.
            Class classType =
                colInfo[visibleColumns[c]].getClassType();
            return classType;
        }
    }

    /**
     * Returns the value at the specified mapping.
     * @param row the StepInfo mapping of step's row in Tree
     * @param col int the mapping of the Column's in table model
     * @return Object
     */


    public Object getValueAt(int row, int col)
    {
        int[] viewrows = this.boss.getVisibleSteps();
        // Table rows map to step rows through the visible steps array; rows past its end read as
        // empty.
        if (viewrows == null || (row >= viewrows.length))
        {
            return null;
        }
        else
        {
            return super.getValueAt(viewrows[row], col);
        }
    }

    /**
     * access routine for StatusTreeTable
     * @return int
     */
    public int getRowCount()
    {
        int[] viewrows = this.boss.getVisibleSteps();
        if (viewrows == null )
        {
            return 0;
        }
        else
        {
            return (viewrows.length);
        }
    }


   /**
     * Returns the font for the specified cell, or null for the default font.
     * @param row the StepInfo mapping of step's row in Tree;
     * @param column the mapping of the Column's in table model
     * @return Font
     */

    public Font getFontAt(int row, int column)
    {

        // The visible steps array is indexed without a bounds check, so row must be below
        // getRowCount().
        if (boss.isColumnModelWorkflowStatus(column)
                && this.boss.isLineStepRequiringAction(this.boss.getIDForSourceLine(0),
                                                       this.boss.getVisibleSteps()[row]))
        {
            // Steps needing action get a distinct font in the workflow status column; null means
            // the default font.
            return CLGuiUtils.getFont(2);
        }
        else
        {
            return null;
        }
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
    }
    }
}
