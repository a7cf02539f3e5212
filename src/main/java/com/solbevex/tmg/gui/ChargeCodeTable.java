package com.solbevex.tmg.gui;

import com.solbevex.core.gui.CLTextFieldCellEditor;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.CLTableModel;

import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Table for charge codes where only the percentage column can be edited.
 */
public class ChargeCodeTable extends CLTable {

    protected CLAutoLockingListener listener;
    protected CLTextFieldCellEditor	percentageEditor;
    
    public static final int PERCENTAGE_COL_NO = 1;

    public ChargeCodeTable() {
    	// The no-argument constructor forces the basic table UI; the model constructor keeps
    	// whatever the superclass sets.
    	setUI(new BasicTableUI());
    }

	public ChargeCodeTable(CLTableModel tableModel) {
		super(tableModel);
	}

    public void addAutoLockingListener(CLAutoLockingListener l) {

        listener = l;
        addAutoLockingListenersToCells();
    }
    
    
    /**
     * A fresh percentage editor is created whenever the model is replaced.
     */
    public void setModel(TableModel tableModel) {
    	super.setModel(tableModel);

		// Numeric editor for the percentage column, one decimal place, at most 4 characters
		percentageEditor = new CLTextFieldCellEditor();
		// Example: with one decimal and 4 characters, "99.5" and "100" fit but "100.0" does not.
		percentageEditor.setDataMask(3);
		percentageEditor.setDecimalPlaces(1);
		percentageEditor.setLengthConstraint(4);
		percentageEditor.setLengthConstraintEnabled(true);
	}

	public TableCellEditor getCellEditor(int row, int col)
	{
		// Every column returns the same shared editor for the percentage column and null for the
		// rest, matching isCellEditable.
		if(col == PERCENTAGE_COL_NO)
		{
			return percentageEditor;
		}
		else
		{
			return null;
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		if(col == PERCENTAGE_COL_NO)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
    
    /**
     * Does nothing until a listener is set; the listener is added to the shared
     * percentage editor.
     */
    public void addAutoLockingListenersToCells() {
        
        if(listener != null) {
            // Add listener to the percentage column (only one!)
            CLTextFieldCellEditor ce = percentageEditor;
            ce.addAutoLockingListener(listener);
            ce.setAutoLockingEnabled(true);
        }
    }

    /** Sets the tableModel. To avoid casting the TableModel all the time,
    *  This refines the superclass's method to only allow a CLTableModel.
    */
   public void setTableModel(CLTableModel model) {
       setModel(model);
   }

   public CLTableModel getTableModel() {
       return (CLTableModel)super.getModel();
   }

   /**
    * Enable focus when using keyboard.
    */
   public boolean isManagingFocus() {
       return true;
   }

   public String getUIClassID() {
   	return("EditableTableUI");
   }


}
