/*
 * A ButtonGroup for CL check boxes and radio buttons that keeps auto-locking from blocking the
 * deselection of the previously selected member. setSelected turns auto-locking off on the old
 * selection's model while the group moves the selection. cleanUpSelection leaves the group with no
 * selection, which a plain ButtonGroup does not allow.
 */
package com.solbevex.core.gui.beans;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

public class CLCheckboxGroup extends ButtonGroup
{
	public void setSelected(ButtonModel m, boolean b)
	{
		// auto locking support
		ButtonModel buttonModel = getSelection();
		// The base class deselects the old model only when another model is currently selected.
		// That deselection would go through the old model's lock request, which could be refused
		// and keep the old member selected.
		if (buttonModel != null && buttonModel != m)
		{
			if (buttonModel instanceof CLRadioButton.CLToggleButtonModel)
			{
				CLRadioButton.CLToggleButtonModel cLToggleButtonModel = (CLRadioButton.CLToggleButtonModel) buttonModel;
				boolean oldAutoLockingEnabled = cLToggleButtonModel.getAutoLockingEnabled();
				if (oldAutoLockingEnabled)
				{
					cLToggleButtonModel.setAutoLockingEnabled(false);
					super.setSelected(m, b);
					// Restoring true matches the earlier value, since this branch runs only when
					// auto-locking was on.
					cLToggleButtonModel.setAutoLockingEnabled(true);
				} else
				{
					super.setSelected(m, b);
				}
			} else if (buttonModel instanceof CLCheckBox.CLToggleButtonModel)
			{
				CLCheckBox.CLToggleButtonModel cLToggleButtonModel = (CLCheckBox.CLToggleButtonModel) buttonModel;
				boolean oldAutoLockingEnabled = cLToggleButtonModel.getAutoLockingEnabled();
				if (oldAutoLockingEnabled)
				{
					cLToggleButtonModel.setAutoLockingEnabled(false);
					super.setSelected(m, b);
					cLToggleButtonModel.setAutoLockingEnabled(true);
				} else
				{
					super.setSelected(m, b);
				}
			} else
			{
				super.setSelected(m, b);
			}
		} else
		{
			super.setSelected(m, b);
		}
	}

	public void cleanUpSelection()
	{
		cleanUpSelection(true);
	}

	public void cleanUpSelection(boolean disableAutoLocking)
	{
		Enumeration e = getElements();
		while (e.hasMoreElements())
		{
			try
			{
				AbstractButton bt = (AbstractButton) e.nextElement();
				// The group's selected button cannot be cleared while it is a member, so it is
				// removed first, which also clears the group's selection. It is then deselected
				// and added back, rejoining at the end of the group's order.
				if (bt.isSelected())
				{
					remove(bt);
					// auto locking support
					// unset selection without autolocking
					if (disableAutoLocking)
					{
						if (bt instanceof CLAutoLocking)
						{
							CLAutoLocking at = (CLAutoLocking) bt;
							boolean enableAutolocking = at.getAutoLockingEnabled();
							// Auto-locking is turned off so the clearing needs no lock, then put
							// back to its prior value.
							at.setAutoLockingEnabled(false);
							bt.setSelected(false);
							at.setAutoLockingEnabled(enableAutolocking);
						} else
						{
							bt.setSelected(false);
						}
					} else
					{
						bt.setSelected(false);
					}
					add(bt);
					// Stop after the first selected button: a group holds at most one, and the
					// group's list has just been changed during the enumeration.
					break;
				}
			} catch (ClassCastException ex)
			{
			}
		}
	}

}
