/*
 * Table model over a TablePacket of EntityChargeCodeCapsule rows in which only column 1, the
 * charge percentage, can be edited. setValueAt clamps the entry to 0..100 and compares it with the
 * stored value. When it differs, it asks the owning ChargeCodeListPanel for a lock, writes both
 * the raw and a formatted visible percentage into the capsule, and marks it dirty. With the
 * cloning flag set, the row's capsule is first replaced in the packet by a clone.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.tmg.capsule.EntityChargeCodeCapsule;

public class ChargeCodeTableModel extends CLTableModel {

	public static final int PERCENTAGE_COL_NO = 1;
    
    /**
     * When true, an edit writes to a cloned capsule put into the packet, not to the object already
     * there.
     */
    boolean isCloningOnUpdate;
    protected ChargeCodeListPanel  ccListPanel;

    public ChargeCodeTableModel(ChargeCodeListPanel  panel, TablePacket packet, ColumnInfo[] colInfo) {

        // Defaults to editing capsules in place.
        this(panel, packet, colInfo, false);
    }

    public ChargeCodeTableModel(ChargeCodeListPanel  panel, TablePacket packet, ColumnInfo[] colInfo, boolean isCloning) {
        super(packet, colInfo);
        ccListPanel = panel;
        isCloningOnUpdate = isCloning;
    }
    
    
	/** 
	 * Returns the value of the cell at the specified column and row.
	 */
	public Object getValueAt(int row, int column) {
        
        return super.getValueAt(row, column);
    }

	
	/**
	 * Sets the value for the value object. Lock errors are shown to the user.
	 */
	public void setValueAt(Object aValue, int row, int column) {

		// Negative indexes are ignored with no change.
		if (row < 0 || column < 0 ) {
			return;
		}

		EntityChargeCodeCapsule oldCap, cap;
	        
	    oldCap = (EntityChargeCodeCapsule)getTablePacket().getResultVector().get(row);
	        
	    cap = oldCap;
		try {
			switch (column) {
				case PERCENTAGE_COL_NO:

					// Example: 150 becomes Float 100, -5 becomes Float 0, and 42.5 passes through
					// unchanged.
					aValue = limitPercentRange(aValue);			// limit to 0 to 100%

					Object oldPercentage = cap.getFieldAt(cap.getChargePercentColumnIndex());
					
					if(aValue == null) {			// if user deleted original value, then use old value
						aValue = oldPercentage;
					}

					boolean valueChanged = false;
					if(oldPercentage != null) {
						// Compares the old value's string form with the new value, so a String
						// entry such as "40.0" matches an old 40.0.
						valueChanged = !oldPercentage.toString().equals(aValue);
					}
					else if(aValue != null) {
						valueChanged = true;
					}
					if(valueChanged) {
						if(isCloningOnUpdate) {
							cap = (EntityChargeCodeCapsule)oldCap.cloneCapsule();
							// The clone replaces the row in the packet, so the writes below change
							// the clone and the previous object keeps its values.
							getTablePacket().getResultVector().set(row, cap);
						}

						// Explicitly request the lock before changing the value
						ccListPanel.fireLockRequest(ccListPanel);
						// Reached only if fireLockRequest did not throw; a LockException skips all
						// the writes below.
						cap.setFieldAt(cap.getChargePercentColumnIndex(), aValue);
						
		                // Update the percentage in the visible column
		                cap.setFieldAt(cap.getVisibleChargePercentColumnIndex(),
		                		NumberFormatter.format(SessionManager.getUserRegionalSettings(), aValue,
		                				true, true, "-", "", 2, false));
		                
						cap.setDirty(true);
					}
					break;
			}
		}
		catch (LockException le) {
			// A lock failure is shown in a dialog over the list panel, and the capsule keeps its
			// old value.
			CLOptionPane.showMessageDialog(ccListPanel, le);
			return;
		}
	}
	
	/**
	 * Parses the value's string form as a float. null passes through so the caller can fall back
	 * to the old value; text that is not a number throws NumberFormatException.
	 */
	protected Object limitPercentRange(Object value) {
		if(value == null) return value;
		float percent = Float.valueOf(value.toString()).floatValue();
		if(percent < 0)
			return new Float(0);
		else if(percent > 100)
			return new Float(100);
		else
			return value;
	}
	
	/**
	 * Specify which columns are editable.
	 */
	public boolean isCellEditable(Object node, int column) {
		// Matches ChargeCodeTable, which also allows editing only column 1.
		if(column == PERCENTAGE_COL_NO)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
}
