package com.solbevex.core.gui.beans;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.ExpandableTableUI;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.FolderItemTableModel;
import com.solbevex.core.util.FolderNodeTableModel;
import com.solbevex.core.util.FolderTablesManager;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.TableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/*
   DESCRIPTION
   This class is used as a parent panel which contains two subpanels.
   These two subpanels are CLTable's.  The left table contains a list of "parents"
   and the right table a list of "children".  The left table is considered the "parent"
   and the right table the "child" because of this association.

   The bulk of the logic in this class is to initalize the two tables (sizes, positions)
   and to keep them in sync with each other when scrolling occurs and/or expanding/collapsing occurs.
*/
public class CLFolderTable extends CLPanel implements ChangeListener {
    CLSplitPane splitPane;
    CLScrollPane leftScrollPane;
    CLPanel leftSubPanel;
    CLTable leftTable;
    CLScrollPane rightScrollPane;
    CLPanel rightSubPanel;
    CLTable rightTable;
    FolderTablesManager folderTablesManager;
    /**
     * Needed to hold the left/right table models to be setup.
     */
    private FolderNodeTableModel leftTableModel;
    private FolderItemTableModel rightTableModel;
    private int leftSeqCol;
    private int leftPrimKeyCol;
    private int rightSeqCol;
    private int rightParentKeyCol;

    /**
     * Keeps the vertical scroll position of the left table in sync with the right table.
     *
     */
    public void stateChanged(ChangeEvent e) {
        // Only the vertical offset is copied from the right viewport; the left pane keeps its own
        // x so each side scrolls horizontally on its own. The left pane has no vertical scroll
        // bar, so this listener is its only vertical scrolling.
        Point pNew = rightScrollPane.getViewport().getViewPosition();
        JViewport cmdsViewport = leftScrollPane.getViewport();
        cmdsViewport.setViewPosition(new Point((cmdsViewport.getViewPosition()).x, pNew.y));
    }

    /**
     * Constructs the CLFolderTable; cmdPanelTitle controls whether the panel titles are set.
     *
     */
    public CLFolderTable(boolean cmdPanelTitle) {
        setLayout(new BorderLayout(0, 0));

        setSize(200, 100);
        splitPane = new CLSplitPane();
        splitPane.setDividerSize(3);
        splitPane.setLayout(null);
        splitPane.setBounds(0, 0, 759, 430);
        add("Center", splitPane);
        // commands panel
        leftScrollPane = new CLScrollPane();
        // The left pane never shows a vertical bar because its vertical position is driven from
        // the right viewport in stateChanged.
        leftScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        leftScrollPane.setOpaque(true);
        // Both panes always show a horizontal bar so their viewports keep the same height;
        // otherwise the rows would drift apart by a bar's height at the bottom.
        leftScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        leftScrollPane.setBounds(0, 0, 20, 40);
        splitPane.add(leftScrollPane);
        leftSubPanel = new CLPanel();
        leftSubPanel.setBevelStyle(3);
        leftSubPanel.setComponentID("CmPnFolderTable");
        leftSubPanel.setLayout(new BorderLayout(0, 0));
        leftSubPanel.setBounds(0, 0, 20, 40);
        leftScrollPane.getViewport()
                      .add(leftSubPanel);
        leftTable = new CLTable();
        leftTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        leftTable.setBounds(6, 21, 8, 13);
        leftTable.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        leftSubPanel.add("Center", leftTable);
        // command step panel
        rightScrollPane = new CLScrollPane();
        rightScrollPane.setOpaque(true);
        rightScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        rightScrollPane.setBounds(0, 0, 20, 40);
        splitPane.add(rightScrollPane);
        rightSubPanel = new CLPanel();
        rightSubPanel.setBevelStyle(3);

        if (cmdPanelTitle) {
            leftSubPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "COMMANDS_PANEL_TITLE.TXT"));
            rightSubPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "COMMAND_STEPS_PANEL_TITLE.TXT"));
        }
        rightSubPanel.setComponentID("CmPnFolderItemTable");
        rightSubPanel.setLayout(new BorderLayout(0, 0));
        rightSubPanel.setBounds(0, 0, 20, 40);
        rightScrollPane.getViewport()
                       .add(rightSubPanel);
        rightTable = new CLTable();
        rightTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        rightTable.setBounds(6, 21, 8, 13);
        rightTable.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        rightSubPanel.add("Center", rightTable);
        leftScrollPane.setMinimumSize(new Dimension(10, 150));
        rightScrollPane.setMinimumSize(new Dimension(10, 150));
        // Add the table headers to the sub panels so that as we scroll, the headers stay with the rows
        leftSubPanel.add("North", leftTable.getTableHeader());
        rightSubPanel.add("North", rightTable.getTableHeader());
        splitPane.setDividerLocation(250);

        // Registering on the right viewport makes every scroll of the right table reposition the
        // left one; scrolling is one-way, right to left.
        rightScrollPane.getViewport()
                       .addChangeListener(this);
        // Pressing anywhere in an expand cell of the left table toggles the row, without waiting
        // for the cell editor to start.
        leftTable.addMouseListener(new AutoExpandListener(this));

    }

    /**
     * Constructs the CLFolderTable (defaults to showing the panel titles).
     *
     */
    public CLFolderTable() {
        this(true);
    }

    /**
     * This method is the one of the first methods used by clients to initialize the FolderTable.  This is needs to be
     * done before the data is set into the table.  At this point, all that is done is the tables are initialized only.
     * Note that left table represents the "parent" and the right table represents the "child".
     *
     */
    public void init(ColumnInfo[] leftColInfo, ColumnInfo[] rightColInfo, int leftSeqCol, int leftPrimKeyCol,
                     int rightSeqCol, int rightParentKeyCol, int rightNoteCol) {
        // Get the columninfo (for both left/right tables which indicates the contents of the columns

        this.leftTableModel = new FolderNodeTableModel(leftSeqCol);
        leftTableModel.setColumnInfo(leftColInfo);
        leftTableModel.enableSort(false);

        // The right model is built over the left model, so the left model must exist before it and
        // must be the one later given to the manager.
        this.rightTableModel = new FolderItemTableModel(leftTableModel, rightNoteCol);
        rightTableModel.setColumnInfo(rightColInfo);
        rightTableModel.enableSort(false);

        leftTable.setModel(leftTableModel);
        rightTable.setModel(rightTableModel);

        // set up the UI for the tables
        TableUI leftUI = new ExpandableTableUI();
        TableUI rightUI = new ExpandableTableUI();
        ((ExpandableTableUI)leftUI).installUI(leftTable, leftTableModel);
        ((ExpandableTableUI)rightUI).installUI(rightTable, leftTableModel);
        leftTable.setUI(leftUI);
        rightTable.setUI(rightUI);

        leftTableModel.updateTable();
        rightTableModel.updateTable();
        // These indexes are only stored here and are used by setData, so init must run before
        // setData.
        this.leftSeqCol = leftSeqCol;
        this.leftPrimKeyCol = leftPrimKeyCol;
        this.rightSeqCol = rightSeqCol;
        this.rightParentKeyCol = rightParentKeyCol;
    }

    /**
     * Note that this method is only called into play after the init method as initalized the two tables.  This method
     * will set the data into the table and set up the FolderTablesManager object which contains information
     * regarding the relationship of the parent/child items.
     *
     */
    public void setData(TablePacket tp) {

        // store any current node expansions before the new data is loaded
        boolean saveState = false;
        // Expansion state is only carried over when a manager already exists, i.e. on the second
        // and later setData calls.
        List items = null;
        int oldSize = 0;
        int newSize = 0;

        if (folderTablesManager != null) {
            saveState = true;
            items = folderTablesManager.getExpandedItems();
            oldSize = folderTablesManager.getLeftCapsules().size();
        }

        // The old manager is dropped before the new one is built, so any expansions not captured
        // above are lost.
        folderTablesManager = null;

        // Create the FolderTableManager object that will connect the two tables together and provide support
        // for the expanding and collapsing tables.
        folderTablesManager = new FolderTablesManager(leftTable, leftTableModel, rightTable, rightTableModel, this, tp, leftSeqCol, leftPrimKeyCol, rightSeqCol, rightParentKeyCol);
        newSize = folderTablesManager.getLeftCapsules().size();

        // apply previous expansions to the new data
        if (saveState && newSize == oldSize) {
            folderTablesManager.expandItems(items, true);
        }

        // Set the cell editor for the expand/collapse columns
        TableColumn expandColumn = leftTable.getColumnModel()
                                            .getColumn(0);
        expandColumn.setCellEditor(new ExpandEditor(this, new CLLabel()));
        expandColumn.setCellRenderer(new ExpandButtonRenderer(this));
    }

    public Object getData() {
        if (folderTablesManager == null)
            return null;
        else
            return folderTablesManager.getDataPacket();
    }

    public CLTable getLeftTable() {
        return leftTable;
    }

    public CLTable getRightTable() {
        return rightTable;
    }

    public FolderTablesManager getTablesManager() {
        return folderTablesManager;
    }

    /**
     * This class is used to display the "+" or "-" in the first column when the tree node is closed or open.
     *
     */
    static class ExpandButtonRenderer extends CLLabel implements TableCellRenderer {
        private boolean isSelected;
        private boolean hasFocus;
        private final CLFolderTable folderTable;

        public ExpandButtonRenderer(CLFolderTable folderTable) {
            this.folderTable = folderTable;
        }

        // This method is called each time a cell in a column
        // using this renderer needs to be rendered.
        public Component getTableCellRendererComponent(JTable table, Object icon, boolean isSelected, boolean hasFocus, int row, int column) {

            this.isSelected = isSelected;
            this.hasFocus = hasFocus;

            setText("");
            setIcon((ImageIcon)icon);
            return this;
        }

        public void paint(Graphics g) {
            g.setColor(Color.white);
            // A white fill is painted under the label so the cell stays white regardless of
            // selection.
            g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            super.paint(g);
        }

    }

    /**
     * This class is used to toggle the tree node by being triggered when the cell editor is clicked.  Handles the
     * collapse/expand option.
     *
     */
    static class ExpandEditor extends DefaultCellEditor {
        int currentRow;
        final CLFolderTable folderTable;

        public ExpandEditor(final CLFolderTable folderTable, CLLabel b) {
            // The check box only satisfies the DefaultCellEditor constructor; the label replaces
            // it as the editor component just below.
            super(new JCheckBox());
            this.folderTable = folderTable;

            currentRow = 0;
            editorComponent = b;
            b.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
            // A single click starts editing so one click can toggle a row.
            setClickCountToStart(1);
            b.addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent e) {
                    // only rows with an expand icon toggle their expanded state
                    if (currentRow >= 0) {
                        folderTable.folderTablesManager.expandItem(currentRow);
                    }
                    // finalize the selection, whether the user clicks on the button or somewhere else in the row
                    fireEditingStopped();
                }

                public void mouseEntered(MouseEvent e) {
                }

                public void mouseExited(MouseEvent e) {
                }

                public void mousePressed(MouseEvent e) {
                    // finalize the selection, whether the user clicks on the button or somewhere else in the row
                    fireEditingStopped();
                }

                public void mouseReleased(MouseEvent e) {
                }
            });

        }

        /**
         * Stops the editing of the cell.
         *
         */
        protected void fireEditingStopped() {
            super.fireEditingStopped();
        }

        public Object getCellEditorValue() {
            return null; // we don't need any editor value
        }

        /**
         * A null or Integer value marks a nested row with no expand icon; any other value is taken
         * to be an ImageIcon.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            if (value == null || value instanceof Integer) {
                // This is a nested item...
                currentRow = -1;
            } else {
                ((CLLabel)editorComponent).setText("");
                ((CLLabel)editorComponent).setIcon((ImageIcon)value);
                currentRow = row;
            }

            return editorComponent;
        }

    }

    /**
     * Toggles a row on mouse press when the pressed cell uses an ExpandEditor.
     */
    private static class AutoExpandListener extends MouseAdapter {
        private final CLFolderTable folderTable;

        private AutoExpandListener(CLFolderTable folderTable) {
            this.folderTable = folderTable;
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            int row = folderTable.leftTable.rowAtPoint(e.getPoint());
            int column = folderTable.leftTable.columnAtPoint(e.getPoint());

            // rowAtPoint and columnAtPoint return -1 outside the table, so both must be checked
            // before looking up the editor.
            if (row >= 0 && column >= 0)
                if (folderTable.leftTable.getCellEditor(row, column) instanceof CLFolderTable.ExpandEditor) {
                    // folderTablesManager is only set by setData, so a press before setData would
                    // fail here.
                    Object value = folderTable.leftTable.getValueAt(row, column);
                    // only rows with an expand icon toggle their expanded state
                    if (value != null && !(value instanceof Integer))
                        folderTable.folderTablesManager.expandItem(row);
                }
        }

        public void mouseAteTheCheese() {
        }

    }

}
