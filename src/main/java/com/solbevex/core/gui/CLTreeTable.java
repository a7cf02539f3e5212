package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.TimeUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Extends the table rendering a TreeTableModel in a single column of
 * the table. All the other columns of the model are just displayed as cells in
 * the table. Using the tree as the renderer for the tree column, along with a
 * ListSelectionModel as the selection model for the tree, JTable and JTree are
 * treated as a single entity with respect to selection.
 */

public class CLTreeTable extends CLTable
{

    /**
     * A TreeCellRenderer that displays a JTree.
     */
    protected TreeTableCellRenderer tree;
    /**
     * Cleared by disableEdit; key events then reach the same tree-column check as other non-mouse
     * events.
     */
    protected boolean isEditable=true;

    protected boolean isTreeTableModelColumnEditable=true;



    public CLTreeTable()
    {
    }

    public CLTreeTable(TreeTableModel treeTableModel)
    {
        setModel(treeTableModel);
    }

    public void setTreeTableModelColumnEditing(boolean toggle)
    {
        isTreeTableModelColumnEditable=toggle;
    }

    public TreeTableCellRenderer getTreeTableCellRenderer(TreeTableModel treeTableModel)
    {
        return new TreeTableCellRenderer(this,treeTableModel);
    }

    /*
    * Overrides JTable's setModel to keep track of the TreeTableModel.
    */
    public void setModel(TreeTableModel treeTableModel)
    {
        // Hide the table whilst initializing it
        setVisible(false);

        // The tree is created before calling super.setModel(model).
        this.tree=getTreeTableCellRenderer(treeTableModel);

        // The adapter needs the tree to map rows to nodes, so the tree has to exist before this
        // call.
        super.setModel(new TreeTableModelAdapter(treeTableModel, tree));

        // Share one selection between the tree and the table rows.
        ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper(this);
        // Both components use one wrapper, so selecting a row selects the matching tree path.
        tree.setSelectionModel(selectionWrapper);
        setSelectionModel(selectionWrapper.getListSelectionModel());

        setDefaultRenderer(TreeTableModel.class, tree);
        // Replaces the renderer-based editor for the tree column, so addAutoLockingListener can
        // cast it.
        setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor(this));

        // The number refers to an entry in CLGuiUtils.
        setGridColor(CLGuiUtils.getColor(5));

        // No row height set.Resort to default 
        if ( tree.getRowHeight()<1)
            setRowHeight(18);

        setVisible(true);

    }

    public void addAutoLockingListener( CLAutoLockingListener l)
    {
        // Throws ClassCastException if a different editor has been registered for TreeTableModel.
        TreeTableCellEditor e =(TreeTableCellEditor)getDefaultEditor(TreeTableModel.class);
        e.addAutoLockingListener(l);
        e.setAutoLockingEnabled(true);
    }

    /**
     * Updates the tree's UI as well, since it is not part of the
     * component hierarchy.
     */
    public void updateUI()
    {
        super.updateUI();
        // tree is null during construction, when the superclass constructor calls updateUI.
        if (tree!=null) tree.updateUI();
        // Use the tree's default foreground and background colors in the
        // table.
        LookAndFeel.installColorsAndFont(this, "Tree.background",
                "Tree.foreground",
                "Tree.font");
    }

    /*
     * Workaround for BasicTableUI anomaly. Make sure the UI never tries to
     * paint the editor. The UI currently uses different techniques to
     * paint the renderers and editors and overriding setBounds() below
     * is not the right thing to do for an editor. Returning -1 for the
     * editing row in this case, ensures the editor is never painted.
     */
    public int getEditingRow()
    {
        // -1 stops the UI from painting an editor over the tree renderer.
        return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1
                : editingRow;
    }

    /*
     * Overridden to message super and forward the method to the tree.
     * Since the tree is not actually in the component hierarchy it will
     * never receive this unless we forward it in this manner.
     */
    public void setRowHeight(int rowHeight)
    {
        super.setRowHeight(rowHeight);
        // The inequality check stops the mutual forwarding with the tree's setRowHeight from going
        // on forever.
        if (tree != null && tree.getRowHeight() != rowHeight) {
            tree.setRowHeight(getRowHeight());
        }
    }


    /*
     * Return the JTree being used for the tree column.
     */
    public JTree getTree()
    {
        return tree;
    }

    /*
     * Overriden in order to invoke the valueChanged method of the
     * ListSelectionListeners of this object.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        super.valueChanged(e);
        fireListSelectionEvent(e);
    }

    /*
     * Registers the ListSelectionListener with this object's listener list.
     */
    public void addListSelectionListener(ListSelectionListener l)
    {
        // Listeners are kept on the table rather than on the selection model, and they are
        // notified through valueChanged.
        listenerList.add(ListSelectionListener.class, l);
    }

    /*
     * Unregisters the ListSelectionListener from this object's listener list.
     */
    public void removeListSelectionListener(ListSelectionListener l)
    {
        listenerList.remove(ListSelectionListener.class, l);
    }

    /*
     * Send the valueChanged method call to the ListSelectionListeners of
     * this object. Called from valueChanged method above
     */
    protected void fireListSelectionEvent(ListSelectionEvent e)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            // The listener list stores pairs of class and listener, so i steps by 2 and i + 1
            // holds the listener.
            if (listeners[i] == ListSelectionListener.class) {
                ((ListSelectionListener) listeners[i + 1]).valueChanged(e);
            }
        }
    }

    public void disableEdit()
    {
        isEditable=false;
    }

    public void enableEdit()
    {
        isEditable=true;
    }


   /**
    *  Tree selection model whose list selection model is used by the table,
    *  keeping the selected tree paths in step with the selected table rows.
    */
    static class ListToTreeSelectionModelWrapper
    extends DefaultTreeSelectionModel
    {
        /** Set to true when we are updating the ListSelectionModel. */
        protected boolean updatingListSelectionModel;
        /* CLTreeTable to which we belong. */
        private final CLTreeTable treeTable;

        /**
         * Adds itself as a listener of its own list model, so row changes update the tree paths.
         */
        public ListToTreeSelectionModelWrapper(CLTreeTable treeTable)
        {
            super();
            this.treeTable = treeTable;
            getListSelectionModel().addListSelectionListener(
                    createListSelectionListener());
        }

        /* Returns the list selection model. ie the selection model used by
         * the CLTreeTable.*/
        ListSelectionModel getListSelectionModel()
        {
            return listSelectionModel;
        }

        /*
         * This is overriden to set
         * <code>updatingListSelectionModel</code> and message super. This is
         * the only place DefaultTreeSelectionModel alters the ListSelectionModel.
         */
        public void resetRowSelection()
        {
            // Stops re-entry: path changes that reset the rows would otherwise trigger the row
            // listener, which sets the paths again.
            if(!updatingListSelectionModel)
            {
                updatingListSelectionModel = true;
                try
                {
                    super.resetRowSelection();
                }
                finally
                {
                    updatingListSelectionModel = false;
                }
            }
            // Notice how we don't message super if
            // updatingListSelectionModel is true. If
            // updatingListSelectionModel is true, it implies the
            // ListSelectionModel has already been updated and the
            // paths are the only thing that needs to be updated.
        }

        /**
         * Creates and returns an instance of ListSelectionHandler.
         */
        protected ListSelectionListener createListSelectionListener()
        {
            return new ListSelectionHandler();
        }

        /**
         * If <code>updatingListSelectionModel</code> is false, this will
         * reset the selected paths from the selected rows in the list
         * selection model.
         */
        protected void updateSelectedPathsFromSelectedRows()
        {
            if(!updatingListSelectionModel)
            {
                updatingListSelectionModel = true;
                try
                {
                    // This is way expensive, ideally we would
                    // only have to add in the currently selected paths
                    int            min = listSelectionModel.getMinSelectionIndex();
                    int            max = listSelectionModel.getMaxSelectionIndex();

                    // Clears the paths and rebuilds them from every selected index between min and
                    // max. The cost grows with that span, not with the number of selected rows.
                    clearSelection();
                    if(min != -1 && max != -1)
                    {
                        for(int counter = min; counter <= max; counter++)
                            if(listSelectionModel.isSelectedIndex(counter))
                            {
                                TreePath   selPath = treeTable.tree.getPathForRow(counter);

                                // A row with no path (for example past the last visible row) is
                                // skipped.
                                if(selPath != null)
                                    addSelectionPath(selPath);
                            }
                    }
                }
                finally
                {
                    updatingListSelectionModel = false;
                }
            }
        }

        /**
         * Class responsible for calling updateSelectedPathsFromSelectedRows
         * when the selection of the list changes.
         */
        class ListSelectionHandler
        implements ListSelectionListener
        {
            public void valueChanged(ListSelectionEvent e)
            {
                updateSelectedPathsFromSelectedRows();
                // Every list selection change waits 10 on the event thread.
                TimeUtils.sleep(10);
            }
        }
    }


    /**
     * TreeTableCellEditor implementation. Mouse events on the tree column
     * are forwarded to the JTree.
     */
    public static class TreeTableCellEditor
    extends CLTextFieldCellEditor
    implements TableCellEditor
    {

        /* CLTreeTable to which we belong. */
        private final CLTreeTable treeTable;

        public TreeTableCellEditor(CLTreeTable treeTable)
        {
            super();
            this.treeTable = treeTable;
        }

        /**
         * Mouse events are forwarded to the tree and never start editing.
         * Other events start editing unless the table has a tree column
         * that is not editable.
         *
         * @return false for a MouseEvent, otherwise whether the tree column
         *      is editable (true when there is no tree column)
         */
        public boolean isCellEditable(EventObject e)
        {
            if(e instanceof MouseEvent) {

                // Counts down, so the rightmost tree column gets the mouse event.
                for(int counter = treeTable.getColumnCount() - 1; counter >= 0; counter--)
                    if(treeTable.getColumnClass(counter) == TreeTableModel.class)
                    {
                        MouseEvent me = (MouseEvent)e;
                        // X is shifted into the tree's coordinates. A double click is passed on as
                        // a single click, so the tree expands and collapses instead of treating it
                        // as an edit gesture.
                        MouseEvent newME = new MouseEvent(treeTable.tree, me.getID(),
                                me.getWhen(), me.getModifiers(),
                                me.getX() - treeTable.getCellRect(0, counter, true).x,
                                me.getY(), (me.getClickCount() == 2) ? 1: me.getClickCount(),
                                me.isPopupTrigger());

                        treeTable.tree.dispatchEvent(newME);
                        break;
                    }
                // Mouse clicks never start editing, even when there is no tree column.
                return false;
            }
            else {
                // When editing is disabled, key events also fall through to the tree-column check,
                // so isEditable does not block them.
                if (e instanceof KeyEvent && treeTable.isEditable) {
                    for(int counter = treeTable.getColumnCount() - 1; counter >= 0; counter--)
                        if(treeTable.getColumnClass(counter) == TreeTableModel.class)
                        {
                            return treeTable.isTreeTableModelColumnEditable;
                        }
                    return true;
                }
                else
                {
                    for(int counter = treeTable.getColumnCount() - 1; counter >= 0; counter--)
                        if(treeTable.getColumnClass(counter) == TreeTableModel.class)
                        {
                            return treeTable.isTreeTableModelColumnEditable;
                        }
                    return true;				}
            }
        }
    }   // End of class TreeTableCellEditor


    /**
     * TreeTableCellRenderer is a JTree that is used to render
     * the tree column in the JTable.
     */
    public static class TreeTableCellRenderer
    extends JTree
    implements TableCellRenderer
    {

        /**
         * Last table/tree row asked to renderer.
         */
        protected int		 visibleRow;

        /* CLTreeTable to which we belong. */
        private final CLTreeTable treeTable;

        public TreeTableCellRenderer(CLTreeTable treeTable,TreeModel model)
        {
            super(model);
            this.treeTable=treeTable;
        }

        /**
         * updateUI is overridden to set the colors of the Tree's renderer
         * to match that of the table.
         */
        public void updateUI()
        {
            super.updateUI();
            // Make the tree's cell renderer use the table's cell selection
            // colors.
            TreeCellRenderer tcr = getCellRenderer();

            if (tcr instanceof DefaultTreeCellRenderer)
            {
                DefaultTreeCellRenderer dtcr = ((DefaultTreeCellRenderer)tcr);
                dtcr.setTextSelectionColor(UIManager.getColor
                        ("Table.selectionForeground"));
                dtcr.setBackgroundSelectionColor(UIManager.getColor
                        ("Table.selectionBackground"));

                // Hide the node icons
                dtcr.setOpenIcon(null);
                dtcr.setClosedIcon(null);
                dtcr.setLeafIcon(null);
            }
        }

        /**
         * Sets the row height of the tree, and forwards the row height to
         * the table.
         */
        public void setRowHeight(int rowHeight)
        {
            // Values of zero or less are ignored, so the table keeps its own height.
            if (rowHeight > 0)
            {
                super.setRowHeight(rowHeight);
                if (treeTable != null && treeTable.getRowHeight() != rowHeight) {
                    treeTable.setRowHeight(getRowHeight());
                }
            }
        }

        /**
         * This is overridden to set the height to match that of the JTable.
         */
        public void setBounds(int x, int y, int w, int h)
        {
            // The tree takes the full table height, and paint translates it so the rendered row
            // falls in the cell.
            super.setBounds(x, 0, w, treeTable.getHeight());
        }

        /**
         * Sublcassed to translate the graphics such that the last visible
         * row will be drawn at 0,0.
         */
        public void paint(Graphics g)
        {
            // Example: with a height of 18 and row 3, the drawing shifts up by 54 so row 3 lands
            // at the top of the cell.
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        /**
         * TableCellRenderer method. Overridden to update the visible row.
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value,boolean isSelected,
                boolean hasFocus,int row,int column)
        {
            if(isSelected && !hasFocus)
            {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            }
            else
            {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            // Must be set before painting; paint uses it to choose the row it shows.
            visibleRow = row;
            return this;
        }
    }// End of TreeTableCellRenderer

}
