/*
 * Bean-backed counterpart of ChargeCodeTableModel: rows are TimeSheetPolicyChargeCode beans, and
 * only column 1, the charge percentage, is editable. setValueAt clamps the entry to 0..100 and
 * falls back to the bean's current percent for a null entry. When the value differs, it requests a
 * lock from the owning ChargeCodeListPanelOJI and stores it with setChargePercent; a lock failure
 * goes to a dialog. It has no cloning option and no visible-percent column to update.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.tmg.bean.TimeSheetPolicyChargeCode;

import java.util.Collection;

public class ChargeCodeTableModelOJI extends BizBeanTableModel
{
    public static final int	PERCENTAGE_COL_NO	= 1;
    protected ChargeCodeListPanelOJI ccListPanel;
    
    public ChargeCodeTableModelOJI(ChargeCodeListPanelOJI panel, TableModelColumnMap columnMap, Class beanClass, Collection beans)
    {
        super(columnMap, beanClass, beans);
        ccListPanel = panel;
    }

    public ChargeCodeTableModelOJI(ChargeCodeListPanelOJI panel, TableModelColumnMap columnMap, Class beanClass)
    {
        super(columnMap, beanClass);
        ccListPanel = panel;
    }

	/**
	 * Sets the value for the value object. Lock errors are shown to the user.
	 */
	public void setValueAt(Object aValue, int row, int column)
	{
		if (row < 0 || column < 0 )
		{
			return;
		}

        switch(column)
        {
            case PERCENTAGE_COL_NO:
                aValue = limitPercentRange(aValue);
                TimeSheetPolicyChargeCode chargeCode = (TimeSheetPolicyChargeCode)getBean(row);
                // Read before the lock request, so a null entry can reuse it.
                Float oldPercentage = chargeCode.getChargePercent();
                if(aValue == null) {
                    aValue = oldPercentage;
                }
                
                boolean valueChanged = false;
                if (oldPercentage != null)
                {
                    // Same string-form comparison as ChargeCodeTableModel.
                    valueChanged = !oldPercentage.toString().equals(aValue);
                }
                else
                {
                    // Unlike ChargeCodeTableModel, a null old value always counts as a change,
                    // even when the entry is also null.
                    valueChanged = true;
                }
                try
                {
                    if (valueChanged)
                    {
                        ccListPanel.fireLockRequest(ccListPanel);
                        // aValue must be a Float at this point because of the cast; clamped values
                        // and the fallback old value already are.
                        chargeCode.setChargePercent((Float)aValue);
                    }
                }
                catch (LockException le)
                {
                    CLOptionPane.showMessageDialog(ccListPanel, le);
                    return;
                }
                break;
            // Edits to any other column are dropped.
            default:
                return;
        }
	}

	/**
	 * Same clamping as ChargeCodeTableModel: null passes through, values below 0 become 0, and
	 * values above 100 become 100.
	 */
	protected Object limitPercentRange(Object value)
	{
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
