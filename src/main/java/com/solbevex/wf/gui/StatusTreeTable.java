/*
 * Shows workflow steps as a table whose tree column is painted by an embedded JTree, so nested
 * steps can be expanded and collapsed in place. setModel builds a new node tree from the boss's
 * status packet, installs it as the tree column renderer, and re-expands the rows the packet marks
 * as expanded. Table rows map to the boss's visible-step indices, so the renderers, the tree and
 * the selection lookups all read through that same boss. Row heights are kept equal in both
 * directions between table and tree. Mouse selections update the panel's StateManager, and a
 * double click on the tree column toggles a node and has the boss change its visible steps before
 * the table model refreshes.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.gui.CLAbstractTreeTable;
import com.solbevex.core.gui.CellSpecificTableCellRenderer;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CellDisplayableTable;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.client.WFStatusPanelBoss;
import com.solbevex.wf.client.WorkflowSource;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * <p>
 * Description: A TreeTable to render the tree portion of the Status Tab Tree.
 * The tree column is drawn by the inner class StatusTreeTableCellRenderer.
 * </p>
 */

public class StatusTreeTable extends CLAbstractTreeTable
{

    /**
     * Must be non-null before setModel, buildNewTree or any selection call, since each of them
     * dereferences it.
     */
    WFStatusPanelBoss boss = null;
    /**
     * Supplies the StateManager and the step action handler used by interpretSelection.
     */
    WFStatusPanel panel = null;

    /**
     * Stays null until setModel runs, which is why updateUI, setRowHeight and clearSelection check
     * it first.
     */
    StatusTreeTableCellRenderer tree = null;


    /**
	 * Constructor setups Table properties
	 * 
	 * @param boss
	 * @param panel
	 */
    public StatusTreeTable(final WFStatusPanelBoss boss, final WFStatusPanel panel)
    {
        // Calls the superclass directly because this class overrides
        // setDisjointCellSelectionEnabled to do nothing, so the constructor is the only place it
        // gets switched on.
        super.setDisjointCellSelectionEnabled(true);
        // A tiny preferred viewport keeps the table from asking the enclosing scroll pane for a
        // large visible area.
        super.setPreferredScrollableViewportSize(new Dimension(10, 10));
        // Columns are not stretched by Swing; their widths come from setupColumnPreferredWidth and
        // adjustWidthToViewport.
        super.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.boss = boss;
        this.panel = panel;


    }

	/**
	 * The tree is built once here from the packet as it stands, so later packet changes reach the
	 * tree column only through another setModel call.
	 */
	public void setModel(final StatusTreeTableModel treetablemodel)
    {
        // The table is hidden while the tree, model and renderers are swapped, and shown again at
        // the end.
        setVisible(false);
        tree = new StatusTreeTableCellRenderer(this, buildNewTree());
        super.setModel(treetablemodel);
        // Plain String cells use StatusTableCellRenderer, which adds the action arrow in column 0.
        setDefaultRenderer(new String().getClass(), new StatusTableCellRenderer(this, this.boss));
        // Only the tree column is drawn by the JTree renderer; every other column keeps the String
        // renderer.
        getColumnModel().getColumn(StatusTreeTableModel.TREE_COLUMN).setCellRenderer(tree);


        // The root PseudoTreeNode only groups the top-level steps, so hiding it makes tree row 0
        // the first step, matching table row 0.
        tree.setRootVisible(false);

        WFStatusPanelQueryPacket packet = boss.getStatusTabPacket();
        int[] visible = boss.getVisibleSteps();

        // any wfsteps being drawn with children, which are expanded
        for (int i = 0; i < visible.length; i++)
        {
            // Tree row i is expanded when visible step i is an expanded parent. Expanding inserts
            // that parent's children right after row i, so the rows stay aligned only if the
            // visible-step list already holds those children in tree order. For example, with
            // visible steps [0,1,2] and step 1 a child of expanded step 0, expanding row 0 places
            // step 1 at tree row 1.
            if (packet.isParentExpanded(new Integer(visible[i])))
            {
                tree.expandRow(i);
            }
        }

        setVisible(true);

    }

    /**
     * The superclass constructor can call updateUI before the tree field is assigned, hence the
     * null check. The table then takes the tree's colors and font, so the tree column and the
     * other cells look the same.
     */
    public void updateUI()
    {
        super.updateUI();
        if (this.tree != null)
        {
            this.tree.updateUI();
        }
        LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground", "Tree.font");
    }

    /**
     * The equality check stops the recursion with the tree's setRowHeight, which calls back into
     * this method. The null check covers calls made before setModel has created the tree.
     */
    public void setRowHeight(int rowHeight)
    {
        super.setRowHeight(rowHeight);
        if ((this.tree != null) && (this.tree.getRowHeight() != rowHeight))
        {
            this.tree.setRowHeight(getRowHeight());
        }
    }


    /**
     * Renders the non-tree String cells. Column 0 is right-aligned and shows an arrow when its
     * step requires action; every other column is left-aligned and has no icon.
     */
    public static class StatusTableCellRenderer extends CellSpecificTableCellRenderer
    {

        private WFStatusPanelBoss boss = null;

        /**
         * Loaded once in the constructor and reused for every arrowed cell.
         */
        private Icon icon = null;

        private final StatusTreeTable treeTable;


        public StatusTableCellRenderer(StatusTreeTable treeTable, WFStatusPanelBoss rb)
        {
            this.treeTable = treeTable;
            this.boss = rb;
            this.icon = IconCreator.createIcon(this, ResourceUtil.getValue("KNTA_Resources","RIGHTARROW.IMG"),"com.solbevex.core.gui.beans.CLDummyClass");
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {

            // Stays 0 when there is no boss or no visible-step array, which suppresses the arrow.
            int row_count = 0;

            if (this.boss != null)
            {
                int[] viewrows = boss.getVisibleSteps();
                row_count = (viewrows != null ? viewrows.length : 0);
            }

            // The icon is reset on each call because one component paints every cell; without the
            // reset, an arrow would carry over to the next cell painted.
            if (column == 0)
            {
                this.setHorizontalAlignment(SwingConstants.RIGHT);
                setIcon(null);
                // The arrow appears only when more than one step is visible. For example, with
                // row_count 1 no arrow is drawn even if that step requires action.
                if ((boss != null) && (row_count > 1))
                {
                    if (boss.isLineStepRequiringAction(boss.getIDForSourceLine(0), boss
                            .getVisibleSteps()[row]))
                    {
                        setIcon(this.icon);

                    }


                }
            }
            else
            {
                setIcon(null);
                this.setHorizontalAlignment(SwingConstants.LEFT);
            }
            // The superclass fills in the text, colors and font after the alignment and icon are
            // set here.
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                    column);

        }


    }


    /**
	 * JTree used as the cell renderer of the tree column. Its nodes are
	 * PseudoTreeNode instances built by buildNewTree().
	 */
    public static class StatusTreeTableCellRenderer extends JTree implements TableCellRenderer
    {

        /**
         * The table row currently being rendered; it is set in getTableCellRendererComponent and
         * read by paint to shift the tree.
         */
        protected int visibleRow;

        private final StatusTreeTable treeTable;

        public StatusTreeTableCellRenderer(StatusTreeTable treeTable, TreeNode node)
        {
            super(node);
            this.treeTable = treeTable;
        }

        /**
         * The tree's selection colors follow the table's, so a selected tree cell matches the
         * selected cells beside it. Open and closed nodes use the shared static icons, and leaves
         * get no icon.
         */
        public void updateUI()
        {
            super.updateUI();
            // Make the tree's cell renderer use the table's cell selection
            // colors.
            TreeCellRenderer tcr = getCellRenderer();
            if (tcr instanceof DefaultTreeCellRenderer)
            {
                DefaultTreeCellRenderer dtcr =
                    (DefaultTreeCellRenderer) tcr;
                dtcr.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
                dtcr.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
                dtcr.setBackgroundNonSelectionColor(CLGuiUtils.getColor(1));

                dtcr.setOpenIcon(StatusTreeTable.openIcon);
                dtcr.setClosedIcon(StatusTreeTable.closedIcon);
                dtcr.setLeafIcon(null);

            }
        }

        /**
         * Non-positive heights are ignored. The table is updated only when its height differs, so
         * the two setters stop after one round trip: setting the table to 20 sets the tree to 20,
         * and the tree then finds the table already at 20. The treeTable field is still null while
         * the JTree superclass constructor runs, hence that check.
         */
        public void setRowHeight(int rowHeight)
        {
            if (rowHeight > 0)
            {
                super.setRowHeight(rowHeight);
                if ((this.treeTable != null)
                        && (this.treeTable.getRowHeight() != rowHeight))
                {
                    this.treeTable.setRowHeight(getRowHeight());
                }
            }
        }

        /**
		 * The tree always spans the full table height; paint() shifts it so
		 * that the row being rendered is drawn in the cell.
		 */
        public void setBounds(int x, int y, int w, int h)
        {
            // The y position is forced to 0 and the height to the whole table's, so the tree lays
            // out every row, and paint then moves the wanted row into the cell.
            super.setBounds(x, 0, w, this.treeTable.getHeight());
        }

        public void paint(Graphics g)
        {
            // Shifts the tree up by whole rows. With a row height of 18 and visibleRow 3, it
            // translates by -54, so tree row 3 lands at the top of the cell. This assumes every
            // row has the same height.
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        /**
		 * TableCellRenderer.getTableCellRendererComponent
		 * 
		 * @param table
		 *            JTable
		 * @param value
		 *            Object
		 * @param isSelected
		 *            boolean
		 * @param hasFocus
		 *            boolean
		 * @param row
		 *            int
		 * @param column
		 *            int
		 * @return Component
		 */

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The table must be a CellDisplayableTable; otherwise these casts throw
            // ClassCastException.
            setFont(((CellDisplayableTable) table).getFontAt(row, column));

            if (isSelected)
            {
                setBackground(table.getSelectionBackground());
            }
            else
            {
                // The foreground is changed only for unselected cells without focus, so selected
                // or focused cells keep whatever foreground the component already has.
                if (!hasFocus)
                {
                    setForeground(((CellDisplayableTable) table).getForegroundAt(row, column));
                }
                setBackground(table.getBackground());
            }


            // Recorded here so the paint call that follows draws this row's part of the tree.
            visibleRow = row;
            return this;
        }

    } // StatusTreeTableCellRenderer

    /**
     * Passed as the component argument to IconCreator.createIcon when the shared static icons are
     * loaded.
     */
    static CLPanel dummy = new CLPanel();

    /**
     * Loaded once at class initialization and used by every tree renderer's updateUI.
     */
    static Icon openIcon =
        IconCreator.createIcon(dummy, ResourceUtil.getValue(
                "KNTA_Resources","TREEOPEN.IMG"),
                "com.solbevex.core.gui.CLTreeTable");

    static Icon closedIcon =
        IconCreator.createIcon(dummy, ResourceUtil.getValue(
                "KNTA_Resources","TREECLOSED.IMG"),
                "com.solbevex.core.gui.CLTreeTable");

    /**
	 * overide this yet again
	 */

    public void setDisjointCellSelectionEnabled(boolean b)
    {// do nothing
    }



    /**
     * The table is padded only inside a JViewport, when it is narrower than the extent less 5
     * pixels, and when it has more than two columns. The excess is split evenly between columns 2
     * and 1. For example, an extent of 505 gives 500, so a 400-pixel table adds 50 to each; an odd
     * excess of 101 also adds 50 to each, leaving one pixel unused.
     */
    protected void adjustWidthToViewport(int tableWidth)
    {

        Object parent = this.getParent();
        if (parent instanceof JViewport)
        {
            // fudge factor for pixel width for scrollbar
            int extentWidth = ((JViewport) parent).getExtentSize().width - 5;
            CLTableModel cltm = (CLTableModel) getModel();
            // pad the columns so they fill the viewport
            if (tableWidth < extentWidth && cltm.getColumnCount() > 2)
            {
                TableColumn column = getColumnModel().getColumn(2);

                // give columns 2 and 1 half of the excess width each
                column
                		.setPreferredWidth(column.getPreferredWidth()
                				+ (extentWidth - tableWidth) / 2);
                column = getColumnModel().getColumn(1);
                column
                		.setPreferredWidth(column.getPreferredWidth()
                				+ (extentWidth - tableWidth) / 2);

            }
        }
    }

    /**
     * Model widths are counted in characters. For example, 12 characters at an average of 7 pixels
     * gives 84, and the summed total is then passed to adjustWidthToViewport for padding.
     */
    protected void setupColumnPreferredWidth()
    {
        CLTableModel cltm = (CLTableModel) getModel();
        int totalWidth = 0;
        for (int i = 0; i < cltm.getColumnCount(); ++i)
        {
            TableColumn column = getColumnModel().getColumn(i);
            int newWidth =
                cltm.getColumnWidth(i) * getAverageCharacterWidth();
            column.setPreferredWidth(newWidth);
            totalWidth += newWidth;
        }
        adjustWidthToViewport(totalWidth);

    }


    /**
     * Returns null until setModel has built the tree.
     */
    public JTree getTree()
    {
        return (this.tree);

    }

    public MutableTreeNode getRootNode()
    {
        return null;
    }

    /**
     * The whole selection is cleared first, so this selects exactly one row. That row is then
     * selected in the tree and set cell by cell in every column. With a false flag, the result is
     * an empty selection.
     */
    public void setCellSelected(int row, int column, boolean flag)
    {
        this.clearSelection();
        if (flag)
        {
            this.tree.addSelectionRow(row);
        }

        for (int i = 0; i < this.getColumnCount(); i++)
        {

            super.setCellSelected(row, i, flag);

        }

    }


    /**
     * Clears the tree first so the tree's selection and the table's stay in step.
     */
    public void clearSelection()
    {
        if (this.tree != null)
        {
            this.tree.clearSelection();
        }
        super.clearSelection();
    }

    public int getSelectedLine()
    {
        return 1;
    }

    /**
	 * Get the Cell Step Info for one in foucs otherwise in table selected
	 * 
	 * @return CellObject
	 */
    public CellObject getSelectedInstanceStep()
    {

        // The anchor cell takes priority when the boss counts it as a step cell. Otherwise the
        // first step cell among the selected cells is returned, or null when there is none.
        if (this.getAnchorCell() != null)
        {

            if ((this.boss.isCellStep(this.getAnchorCell())))
            {
                return this.getAnchorCell();
            }

        }

        CellObject[] sCells = getSelectedInstanceSteps();
        return sCells.length == 0 ? null : sCells[0];
    }


    /**
	 * Get the Cell Step Info for all cells selected
	 * 
	 * @return CellObject[]
	 */
    public CellObject[] getSelectedInstanceSteps()
    {
        // Keeps only the selected cells the boss accepts as steps, in the order getSelectedCells
        // returns them.
        List sISVector = new Vector();

        CellObject[] sCells = super.getSelectedCells();

        for (int i = 0; i < sCells.length; i++)
        {

            if (this.boss.isCellStep(sCells[i]))
            {
                {
                    sISVector.add(sCells[i]);
                }
            }
        }

        CellObject[] sISArray = new CellObject[sISVector.size()];

        // Because the array is already the list's size, toArray fills that same array and returns
        // it.
        sISArray = (CellObject[]) sISVector.toArray(sISArray);

        return sISArray;

    }

    /**
	 * Builds the tree of steps shown in the tree column, attaching each step
	 * to its parent step or to the root.
	 * 
	 * @return PseudoTreeNode
	 */

    public PseudoTreeNode buildNewTree()
    {
        // Nodes are stored by their index in the packet's step array. Each parent must come
        // earlier in possibleSteps than its children, since treeSteps[parent] is read when a child
        // is attached. If it does not, the parent slot is still null and addChild throws. Every
        // index must also be smaller than the step count.
        WFStatusPanelQueryPacket packet = this.boss.getStatusTabPacket();
        PseudoTreeNode root = new PseudoTreeNode();

        StepInfoCapsule[] steps = packet.getStepInfo();

        PseudoTreeNode[] treeSteps = new PseudoTreeNode[steps.length];
        int[] possibleSteps = null;

        if (this.boss.isShowingAllSteps())
        {
            possibleSteps = this.boss.getAllPossibleVisibleSteps();
        }
        else
        {
            possibleSteps = this.boss.getAllPossibleVisibleSteps();
        }


        final int length = possibleSteps.length;
        for (int i = 0; i < length; i++)
        {
            int actualStep = possibleSteps[i];
            treeSteps[actualStep] = new PseudoTreeNode(steps[actualStep]);
            // A null parent marks a top-level step, which is attached to the hidden root.
            Integer parentStep = packet.getParent(new Integer(actualStep));
            if (parentStep != null)
            {
                PseudoTreeNode parent = treeSteps[parentStep.intValue()];
                treeSteps[actualStep].setParent(parent);
                parent.addChild(treeSteps[actualStep]);
            }
            else
            {
                treeSteps[actualStep].setParent(root);
                root.addChild(treeSteps[actualStep]);
            }
        }

        return root;
    }


    /**
     * A read-only TreeNode over one step. The children Vector is created on the first addChild, so
     * a childless node holds null, and getChildCount and isLeaf treat that as zero children. This
     * is an inner class, so each node needs an enclosing StatusTreeTable.
     */
    public class PseudoTreeNode implements TreeNode
    {

        StepInfoCapsule step = null;
        Vector children = null;
        PseudoTreeNode parent = null;

        public PseudoTreeNode()
        {
            super();
        }

        public PseudoTreeNode(StepInfoCapsule step)
        {
            this.step = step;
        }

        public StepInfoCapsule getStepInfoCapsule()
        {
            return this.step;
        }

        public Enumeration children()
        {
            if (this.children != null)
            {
                return this.children.elements();
            }

            return null;
        }

        /**
		 * 
		 * @return boolean
		 */
        public boolean getAllowsChildren()
        {
            return true;
        }

        /**
		 * 
		 * @param childIndex
		 *            int
		 */
        public TreeNode getChildAt(int childIndex)
        {
            return (TreeNode) this.children.get(childIndex);
        }


        public int getChildCount()
        {

            if (this.children != null)
            {
                return this.children.size();
            }
            else
            {
                return 0;
            }


        }


        /**
         * Uses equals, which PseudoTreeNode does not override, so a match means the same node
         * instance. Returns -1 when the node is not a child.
         */
        public int getIndex(TreeNode node)
        {
            for (int i = 0; i < this.children.size(); i++)
            {
                {
                    if (this.children.get(i).equals(node))
                    {
                        return i;
                    }
                }
            }

            return -1;
        }


        public TreeNode getParent()
        {
            return this.parent;
        }

        /**
		 * 
		 * @return boolean
		 */

        public boolean isLeaf()
        {
            // A node is a leaf whenever it has no children, even though getAllowsChildren is
            // always true; leaves are therefore drawn without an icon.
            return (getChildCount() == 0);
        }

        public void addChild(PseudoTreeNode newChild)
        {
            if (this.children == null)
            {
                this.children = new Vector();
            }

            this.children.add(newChild);
        }

        public void setParent(PseudoTreeNode parent)
        {
            this.parent = parent;
        }


        /**
		 * 
		 * @return String
		 */
        public String toString()
        {
            if (this.step != null)
            {
                // JTree's default renderer shows this text, so each step name appears with a
                // leading space. The root's text never shows because the root is hidden.
                return new StringBuffer().append(" ").append(this.step.getStepName()).toString();
            }
            else
            {
                return " Root";
            }
        }

    } // PseudoTree Node



    /**
	 * Handles a selection: a double click acts on the step or toggles the
	 * tree node, otherwise the panel state is updated from the selection.
	 */

    public void interpretSelection(MouseEvent ev)
    {

        // The double-click branch requires a plain double click with no Control or Shift, a
        // workflow source that is not dirty, a panel state other than 3, and a StateManager state
        // of 2. Every other event goes to the state update branch below.
        WorkflowSource workflowSource = this.boss.getWorkflowSource();

        StateManager stateManager = this.panel.getStateManager();

        // This table becomes the selection master before any check, even when nothing else
        // happens.
        workflowSource.setSelectionMaster(this);

        // In state 0, nothing else is done.
        if (stateManager.getState() != 0)
        {
            if (ev != null &&
                ev.getClickCount() == 2 &&
                !ev.isControlDown() &&
                !ev.isShiftDown() &&
                workflowSource.isWorkflowSourceDirty() == false &&
                this.panel.getPanelState() != 3 &&
                stateManager.getState() == 2)
            {
                Point click = new Point(ev.getX(), ev.getY());
                int row = this.rowAtPoint(click);
                int column = this.columnAtPoint(click);
                // A double click that lands outside any cell is ignored.
                if (row == -1 || column == -1)
                {
                    return;
                }
                // toggle the tree Considers all hittable
                if (column != StatusTreeTableModel.TREE_COLUMN)
                {


                    // Outside the tree column, the step action runs only if the boss enables the
                    // selected step cell.
                    if (this.boss.isCellEnabled(this.getSelectedInstanceStep()))
                    {
                        this.panel.ACTION_STEP_ACTION_performed(null);
                    }
                }
                else
                {

                    // Package-level sub-workflow nodes are never expanded or collapsed here.
                    if (!((PseudoTreeNode) tree.getPathForRow(row).getLastPathComponent())
                            .getStepInfoCapsule().isPackageLevelSubWorkflow())
                    {


                        // After the tree toggles the row, the boss is told to change its visible
                        // steps, and the table model is refreshed so its rows match the tree.
                        if (this.tree.isCollapsed(row))
                        {
                            this.tree.expandRow(row);
                            treeExpanded(row);

                        }
                        else
                        {
                            this.tree.collapseRow(row);
                            treeCollapsed(row);
                        }
                    }

                }
            }
            else
            {

                // A submitted source whose line is cancelled always goes to state 6, however many
                // rows are selected.
                if (workflowSource.isWorkflowSourceSubmitted() &&
                        this.boss.isLineCancelled(workflowSource.getIDForSourceLine(0)) == true)
                {
                    // Any selected step in a cancelled instance is not modifiable.
                    stateManager.setState(6);
                }
                else
                {
                    // The state comes from the selected row count: 0 gives state 1, 1 gives state
                    // 2, and any higher count, such as 4, gives state 3.
                    int selected_steps = super.getSelectedRowCount();
                    switch (selected_steps)
                    {
                        case 0:
                            stateManager.setState(1);
                            break;
                        case 1:
                            stateManager.setState(2);

                            break;
                        default:
                            stateManager.setState(3);
                    }
                }
            }

        }
    } // interpretState


    /**
     * The node is identified to the boss by its step's pseudo sort order. updateTable then makes
     * getRowCount and getValueAt re-read the boss's changed visible steps.
     */
    public void treeExpanded(int row)
    {
        this.boss.expandSubWorkflowSteps(((PseudoTreeNode) this.tree.getPathForRow(row)
                .getLastPathComponent()).getStepInfoCapsule().getPseudoSortOrder(), false);
        getTableModel().updateTable();
    }

    /**
     * Mirrors treeExpanded: the node's pseudo sort order goes to collapseSubWorkflowSteps, and the
     * table then refreshes.
     */
    public void treeCollapsed(int row)
    {
        this.boss.collapseSubWorkflowSteps(((PseudoTreeNode) this.tree.getPathForRow(row)
                .getLastPathComponent()).getStepInfoCapsule().getPseudoSortOrder(), false);
        getTableModel().updateTable();
    }

}
