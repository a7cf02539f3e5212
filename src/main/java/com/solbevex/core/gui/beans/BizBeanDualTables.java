/*
 * Shows two CLTable components side by side, each backed by a BizBeanTableModel, and fills in the
 * CLDualObjects hooks by casting the inherited JComponent and Object arguments to CLTable,
 * TableModel or BizBeanTableModel. Mouse-release listeners let only one table hold a selection at
 * a time and fire a selection event that says which side was clicked. setFirstData and
 * setSecondData load a List into that side's model. They then prune the side opposite the
 * inherited base (1 or 2) of beans whose keyProperty value matches a bean on the base side. The
 * tables must already hold BizBeanTableModel instances before either setter is called.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.gui.BizBeanTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.table.TableModel;

/**
 * Create a dual bean tables
 * 
 */
public class BizBeanDualTables extends CLDualObjects implements CLGuiConstant, CLCommonGuiMethods {
    /*
    * Constructors
    */
    protected String keyProperty;

    //the property specified bean should be used to check if element exist in one data model
    public BizBeanDualTables(String keyProperty) {
        // keyProperty names the bean property whose value deleteExistingItems compares across the
        // two models; it is passed unchanged to getProperty and getBeanByProperty.
        this.keyProperty = keyProperty;
    }

    /*
    * Methods
    */

    public int[] getFirstSelectedIndices() {
        // Delegates to getSelectedIndices, so the result is whatever the first table's
        // getSelectedRows returns.
        return getSelectedIndices(dualObject1);
    }

    public int[] getSecondSelectedIndices() {
        return getSelectedIndices(dualObject2);
    }

    public Object[] getFirstSelectedValues() {
        // Each selected row index is looked up directly in the first model, so values[i] matches
        // selectedRows[i]; a zero-length index array gives a zero-length result.
        int[] selectedRows = getFirstSelectedIndices();
        Object[] values = new Object[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
            values[i] = getElementInModelAt(getFirstDataModel(), selectedRows[i]);
        }
        return values;
    }

    public Object[] getSecondSelectedValues() {
        int[] selectedRows = getSecondSelectedIndices();
        Object[] values = new Object[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
            values[i] = getElementInModelAt(getSecondDataModel(), selectedRows[i]);
        }
        return values;
    }

    protected void setFirstSelectionMode(int selectionMode) {
        ((CLTable)dualObject1).setSelectionMode(selectionMode);
    }

    protected void setSecondSelectionMode(int selectionMode) {
        ((CLTable)dualObject2).setSelectionMode(selectionMode);
    }

    /*
    * Abstract methods implementation
    */
    protected JComponent createDualComponent() {
        // Each side is a new CLTable; every other hook casts dualObject1 and dualObject2 back to
        // CLTable, so another component type here would fail those casts.
        return new CLTable();
    }

    protected void addSelectionListenerToComponent(JComponent comp) {

        // listenerHash maps each component to its installed listener, so a table never gets a
        // second one and removal can find the exact instance that was added.
        MouseAdapter listener = (MouseAdapter)listenerHash.get(comp);

        if (listener != null) {
            //already have listener
            return;
        }

        listener = new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                JComponent source = (JComponent)event.getSource();
                // Clicks are ignored while the pair is disabled, or when they come from a
                // component that is no longer one of the two current tables but still carries this
                // listener.
                if (!thisEnabled || (source != dualObject1 && source != dualObject2)) {
                    return;
                }
                // Clear the other table's selection and refresh the buttons' state
                if (source == dualObject1) {
                    // Clicking one table clears the other, so at most one side holds a selection,
                    // and both buttons are refreshed to match.
                    clearSelection(dualObject2);
                    refreshButtons(REFRESH_BOTH_BUTTONS);
                } else {
                    if (source == dualObject2) {
                        clearSelection(dualObject1);
                        refreshButtons(REFRESH_BOTH_BUTTONS);
                    }
                }
                // The flag is true when the first table was the source, telling listeners which
                // side now holds the selection.
                CLDualObjectsSelectionEvent evt =
                        new CLDualObjectsSelectionEvent(BizBeanDualTables.this, source == dualObject1);
                fireCLDualObjectsSelectionEvent(evt);
            }
        };

        ((CLTable)comp).addMouseListener(listener);
        listenerHash.put(comp, listener);
    }

    protected void removeSelectionListenerToComponent(JComponent comp) {
        MouseAdapter listener = (MouseAdapter)listenerHash.get(comp);
        if (listener == null) {
            return;
        }
        ((CLTable)comp).removeMouseListener(listener);
        // Dropping the map entry lets a later addSelectionListenerToComponent install a fresh
        // listener on the same table.
        listenerHash.remove(comp);
    }

    protected void clearSelection(JComponent comp) {
        ((CLTable)comp).clearSelection();
    }

    protected void setDataModel(JComponent comp, Object dataModel) {
        ((CLTable)comp).setModel((TableModel)dataModel);
    }

    protected int[] getSelectedIndices(JComponent comp) {
        return ((CLTable)comp).getSelectedRows();
    }

    protected boolean isSelectionEmpty(JComponent comp) {
        return (((CLTable)comp).getSelectedRowCount() == 0);
    }

    protected int getNumElementsInModel(Object dataModel) {
        return ((TableModel)dataModel).getRowCount();
    }

    protected Object getElementInModelAt(Object dataModel, int index) {
        // Unlike getNumElementsInModel, which only needs a TableModel, this requires a
        // BizBeanTableModel.
        return ((BizBeanTableModel)dataModel).getBean(index);
    }

    protected void addElementToModel(Object dataModel, Object newElement) {
        ((BizBeanTableModel)dataModel).addBean((BizBean)newElement);
    }

    protected void removeElementFromModelAt(Object dataModel, int index) {
        ((BizBeanTableModel)dataModel).removeBean(index);
    }

    protected void removeElementFromModel(Object dataModel, Object element) {
        ((BizBeanTableModel)dataModel).removeBean((BizBean)element);
    }

    public Object getFirstDataModel() {
        return ((CLTable)dualObject1).getModel();
    }

    public Object getSecondDataModel() {
        return ((CLTable)dualObject2).getModel();
    }

    /**
     * Not supported by this class.
     */
    public Object getFirstData() {
        // Raw data is not exposed; callers read beans through getFirstDataModel or
        // getFirstSelectedValues instead.
        throw new UnsupportedOperationException("Method not supported in this subclass");
    }

    /**
     * Not supported by this class.
     */
    public Object getSecondData() {
        throw new UnsupportedOperationException("Method not supported in this subclass");
    }

    /**
     * set the data for the first data model, then remove elements duplicated
     * between the two data models depending on the base
     * It is assumed that the first data model is of type BizBeanTableModel*/

    public synchronized void setFirstData(Object beans) {
        // The cast requires the first table to already hold a BizBeanTableModel, and beans must be
        // a List, whose iterator supplies the model's new contents.
        BizBeanTableModel tm = (BizBeanTableModel)((CLTable)dualObject1).getModel();
        tm.setBeans(((List)beans).iterator());

        // base picks the side that keeps its rows. With base 2, matches are removed from this
        // first model; with base 1, the second model is pruned against the newly loaded first one.
        // Any other value skips pruning. Example: the first side loads keys A, B, C while the
        // second holds B; with base 2 the first side ends up with A and C.
        if (getSecondDataModel() != null && base == 2) {
            deleteExistingItems(getFirstDataModel(), getSecondDataModel());
        } else if (getSecondDataModel() != null && base == 1) {
            deleteExistingItems(getSecondDataModel(), getFirstDataModel());
        }
        //update GUI so it can reflect the changes made
        dualObject1ScrollPane.revalidate();
        dualObject1ScrollPane.repaint();
    }

    /**
     * set the data for the second data model, then remove elements duplicated
     * between the two data models depending on the base
     * It is assumed that the second data model is of type BizBeanTableModel*/
    public synchronized void setSecondData(Object beans) {
        BizBeanTableModel tm = (BizBeanTableModel)((CLTable)dualObject2).getModel();
        tm.setBeans(((List)beans).iterator());

        // Mirrors setFirstData: base 1 prunes this second model against the first, and base 2
        // prunes the first against the second.
        if (getFirstDataModel() != null && base == 1) {
            deleteExistingItems(getSecondDataModel(), getFirstDataModel());
        } else if (getFirstDataModel() != null && base == 2) {
            deleteExistingItems(getFirstDataModel(), getSecondDataModel());
        }
        //update GUI so it can reflect the changes made
        dualObject2ScrollPane.revalidate();
        dualObject2ScrollPane.repaint();
    }

    /**
     * Protected methods
     */
    protected void deleteExistingItems(Object deletingDataModel, Object fixedDataModel) {
        // If either model is missing, nothing is removed.
        if (deletingDataModel == null || fixedDataModel == null)
            return;
        // Visits every bean of the fixed model and asks the deleting model for a bean with the
        // same keyProperty value. Each pass removes at most one match, and a bean with no
        // counterpart is skipped.
        for (int i = 0; i < getNumElementsInModel(fixedDataModel); i++) {
            BizBean obj = (BizBean)getElementInModelAt(fixedDataModel, i);
            Object deleted = ((BizBeanTableModel)deletingDataModel).getBeanByProperty(keyProperty,
                                                                                      obj.getProperty(keyProperty));
            if (deleted == null) {
                continue;
            } else {
                removeElementFromModel(deletingDataModel, deleted);
            }
        }
    }
}
