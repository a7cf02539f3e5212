package com.solbevex.core.gui.beans;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.VectorUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.table.TableModel;

public class CLDualTables extends CLDualObjects
    implements CLGuiConstant, CLCommonGuiMethods
{

    /**
     *  Get the 1st list selected indices
     *
     *@return    The firstSelectedIndices value
     */
    public int[] getFirstSelectedIndices()
    {
        return getSelectedIndices(dualObject1);
    }

    /**
     *  Get the 2nd list selected indices
     *
     *@return    The secondSelectedIndices value
     */
    public int[] getSecondSelectedIndices()
    {
        return getSelectedIndices(dualObject2);
    }

    /**
     *  Get the 1st list selected values
     *
     *@return    An array of objects
     */
    public Object[] getFirstSelectedValues()
    {
        int[] selectedRows = getFirstSelectedIndices();
        Object[] values = new Object[selectedRows.length];
        for (int iCount = 0; iCount < selectedRows.length; iCount++)
        {
            values[iCount] =
                getElementInModelAt(getFirstDataModel(), selectedRows[iCount]);
        }
        return values;
    }

    /**
     *  Get the 2nd list selected values
     *
     *@return    An array of objects
     */
    public Object[] getSecondSelectedValues()
    {
        int[] selectedRows = getSecondSelectedIndices();
        Object[] values = new Object[selectedRows.length];
        for (int iCount = 0; iCount < selectedRows.length; iCount++)
        {
            values[iCount] =
                getElementInModelAt(getSecondDataModel(), selectedRows[iCount]);
        }
        return values;
    }

    /**
     *  Set the 1st object selection mode: extended, single, multiple intervals
     *
     *@param  selectionMode  The new firstSelectionMode value
     */
    protected void setFirstSelectionMode(int selectionMode)
    {
        ((CLTable) dualObject1).setSelectionMode(selectionMode);
    }

    /**
     *  Set the 2nd object selection mode: extended, single, multiple intervals
     *
     *@param  selectionMode  The new secondSelectionMode value
     */
    protected void setSecondSelectionMode(int selectionMode)
    {
        ((CLTable) dualObject2).setSelectionMode(selectionMode);
    }

    /**
     *  Create the table used as one side of the dual object
     *
     *@return    a new table
     */
    protected JComponent createDualComponent()
    {
        return new CLTable();
    }

    /**
     *  Add a mouse listener that reports selection changes, once per component
     *
     *@param  comp  the table
     */
    protected void addSelectionListenerToComponent(JComponent comp)
    {
        // Each table gets at most one selection listener; listenerHash holds it so a repeat call
        // adds nothing and removal can find the same instance.
        MouseAdapter listener =
            (MouseAdapter) listenerHash.get(comp);
        if (listener != null)
            return;

        listener = new MouseAdapter()
        {
            public void mouseReleased(MouseEvent evt)
            {
                JComponent source = (JComponent) evt.getSource();
                // Clicks are ignored while the bean is disabled or when they come from a component
                // other than the two dual tables.
                if (thisEnabled
                    && (source == dualObject1 || source == dualObject2))
                {
                    // Selecting in one table clears the other, so at most one side has a selection
                    // at a time and the buttons are refreshed to match.
                    if (source == dualObject1)
                    {
                        clearSelection(dualObject2);
                        refreshButtons(REFRESH_BOTH_BUTTONS);
                    }
                    else if (source == dualObject2)
                    {
                        clearSelection(dualObject1);
                        refreshButtons(REFRESH_BOTH_BUTTONS);
                    }

                    // Inside the anonymous adapter, this is the MouseAdapter, not the
                    // CLDualTables, so the enclosing bean is named as the event source.
                    CLDualObjectsSelectionEvent evt2 =
                        new CLDualObjectsSelectionEvent(
                            CLDualTables.this,
                            source == dualObject1);
                    fireCLDualObjectsSelectionEvent(evt2);
                }
            }
        };

        ((CLTable) comp).addMouseListener(listener);
        listenerHash.put(comp, listener);
    }

    /**
     *  Remove the selection listener from the component, if any
     *
     *@param  comp  the table
     */
    protected void removeSelectionListenerToComponent(
        JComponent comp)
    {
        // Removing from a table that never had a listener does nothing.
        MouseAdapter listener =
            (MouseAdapter) listenerHash.get(comp);
        if (listener == null)
            return;

        ((CLTable) comp).removeMouseListener(listener);
        listenerHash.remove(comp);
    }

    /**
     *  Clear the selection list
     *
     *@param  comp  the table
     */
    protected void clearSelection(JComponent comp)
    {
        ((CLTable) comp).clearSelection();
    }

    /**
     *  Set the table model of the component
     *
     *@param  comp       the table
     *@param  dataModel  the new table model
     */
    protected void setDataModel(
        JComponent comp,
        Object dataModel)
    {
        ((CLTable) comp).setModel((TableModel) dataModel);
    }

    /**
     *  Get the selected rows of the component
     *
     *@param  comp  the table
     *@return    the selected row indices
     */
    protected int[] getSelectedIndices(JComponent comp)
    {
        return ((CLTable) comp).getSelectedRows();
    }

    /**
     *  Check if no row is selected
     *
     *@param  comp  the table
     *@return    true if nothing is selected
     */
    protected boolean isSelectionEmpty(JComponent comp)
    {
        return ((CLTable) comp).getSelectedRowCount() == 0;
    }

    /**
     *  Get the number of rows in the model
     *
     *@param  dataModel  the table model
     *@return    the row count
     */
    protected int getNumElementsInModel(Object dataModel)
    {
        return ((TableModel) dataModel).getRowCount();
    }

    /**
     *  Get the element at the given index of the model data
     *
     *@param  dataModel  the table model
     *@param  index      the row index
     *@return    the element
     */
    protected Object getElementInModelAt(
        Object dataModel,
        int index)
    {
        // Rows are read from the model's data list by view row index, so the index must be within
        // that list's size.
        return ((CLTableModel) dataModel).getData().get(index);
    }

    /**
     *  Add an element to the model data
     *
     *@param  dataModel   the table model
     *@param  newElement  the capsule to add
     */
    protected void addElementToModel(
        Object dataModel,
        Object newElement)
    {
        // Only BaseCapsule elements can be added; anything else fails the cast with a
        // ClassCastException.
        CapsuleUtils.addCapsule(

        ((CLTableModel) dataModel).getData(),
            (BaseCapsule) newElement);
    }

    /**
     *  Remove the element at the given index from the model data
     *
     *@param  dataModel  the table model
     *@param  index      the row index
     */
    protected void removeElementFromModelAt(Object dataModel, int index)
    {
        // Removes by position rather than by value; the false flag is passed straight to
        // CapsuleUtils.
        CapsuleUtils.removeCapsule(
            ((CLTableModel) dataModel).getData(),
            index,
            false);
    }

    /**
     *  Remove an element from the model data
     *
     *@param  dataModel       the table model
     *@param  objectToRemove  the capsule to remove
     */
    protected void removeElementFromModel(
        Object dataModel,
        Object objectToRemove)
    {
        // Removes by capsule value; a non-BaseCapsule argument fails the cast.
        CapsuleUtils.removeCapsule(
            ((CLTableModel) dataModel).getData(),
            (BaseCapsule) objectToRemove,
            false);
    }

    /**
     *  Get the 1st obj data model
     */
    public Object getFirstDataModel()
    {
        return ((CLTable) dualObject1).getModel();
    }

    /**
     *  Get the 2nd obj data model
     */
    public Object getSecondDataModel()
    {
        return ((CLTable) dualObject2).getModel();
    }

    /**
     *  Gets the first, left object cllist instance
     *
     *@return    Data object
     */
    public Object getFirstData()
    {
        return ((CLTableModel) getFirstDataModel()).getData();
    }

    /**
     *  Gets the second,right object cllist instance
     *
     *@return    Data object
     */
    public Object getSecondData()
    {
        return ((CLTableModel) getSecondDataModel()).getData();
    }

    /**
     *  Sets the first, left object cllist instance
     *
     *@param  original  Data Object
     */
    synchronized public void setFirstData(Object original)
    {
        // A null argument leaves the current table contents unchanged.
        if (original != null)
        {
            // The given list is cloned into a new TablePacket, so later edits to the caller's list
            // do not reach the table.
            List data = VectorUtils.cloneList((List) original);
            ((CLTableModel) getFirstDataModel()).setTablePacket(
                new TablePacket(data));
            // With base 2 the second table is the reference and matching items are pruned from the
            // first; with base 1 the first is the reference and the second is pruned. Other base
            // values skip pruning.
            if (getSecondDataModel() != null
                && base == 2)
                deleteExistingItems(
                    getFirstDataModel(),
                    getSecondDataModel());
            else if (
                getSecondDataModel() != null
                    && base == 1)
                deleteExistingItems(
                    getSecondDataModel(),
                    getFirstDataModel());

            // Revalidate and repaint so the scroll pane shows the new row count.
            dualObject1ScrollPane.revalidate();
            dualObject1ScrollPane.repaint();
        }
    }

    /**
     *  Sets the second, right object cllist instance
     *
     *@param  original  Data Object
     */
    synchronized public void setSecondData(Object original)
    {
        if (original != null)
        {
            // Mirrors setFirstData: the list is cloned, then base decides which side keeps the
            // shared items.
            List data = VectorUtils.cloneList((List) original);
            ((CLTableModel) getSecondDataModel())
                .setTablePacket(new TablePacket(data));
            if (getFirstDataModel() != null
                && base == 1)
                deleteExistingItems(
                    getSecondDataModel(),
                    getFirstDataModel());
            else if (
                getFirstDataModel() != null
                    && base == 2)
                deleteExistingItems(
                    getFirstDataModel(),
                    getSecondDataModel());

            dualObject2ScrollPane.revalidate();
            dualObject2ScrollPane.repaint();
        }
    }

    /**
     * Delete the given items from the table model
     */
    public void deleteOtherItems(CLTableModel m, List otherItems)
    {
        // A null model is skipped, but a null otherItems list throws a NullPointerException when
        // there is a model.
        if (m != null)
        {
            for (int i = 0; i < otherItems.size(); i++)
            {
                removeElementFromModel(m, otherItems.get(i));
            }
        }

    }

}
