/*
 * A Swing check box holding a Y/N value whose selection changes can be made to require a lock
 * first. Every model it is given is replaced by a CLToggleButtonModel, which asks the auto-locking
 * support for a lock before each selection change and drops the change if the lock is refused.
 * setData loads a value with auto-locking switched off, and getData returns the DB codes. Font and
 * colours are set by integer codes through CLGuiUtils. The box can join a CLCheckboxGroup, which
 * handles auto-locking when the selection moves between members.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.arch.oji.BizBeanPropertyComponent;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.DataValidatable;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Font;

import javax.accessibility.Accessible;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

public class CLCheckBox
			extends JCheckBox
			implements CLGuiConstant, CLCommonGuiMethods, StateListener, CLAutoLocking, DataValidatable, BizBeanPropertyComponent
{

	/**
	 * Group this box was added to through setButtonGroup; it stays null until then.
	 */
	private CLCheckboxGroup buttonGroup;

	protected String prompt;
	protected int currFont = 0;
	protected int currBackground = 0;
	protected int currForeground = 0;

	/**
	 * Localized yes text; setCBSelected accepts it as well as DB_Y, so either the display text or
	 * the code selects the box.
	 */
	protected String VISIBLE_Y = ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT");
	protected String VISIBLE_N = ResourceUtil.getValue("KNTA_Resources", "N_NO.TXT");

	protected String DB_Y = "Y";
	protected String DB_N = "N";

	/**
	 * Set by a field initializer, so it is still null while the JCheckBox constructor runs and
	 * installs the model; the null checks below guard calls made during that time.
	 */
	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

	public CLCheckBox()
	{
		super();
	}

	public CLCheckBox(String text)
	{
		super(text);
	}

	public CLCheckBox(Icon icon)
	{
		super(icon);
	}

	public CLCheckBox(String text, boolean selected)
	{
		super(text, selected);
	}

	public CLCheckBox(Icon icon, boolean selected)
	{
		super(icon, selected);
	}

	public CLCheckBox(String text, Icon icon, boolean selected)
	{
		super(text, icon, selected);
	}

	public CLCheckBox(String text, Icon icon)
	{
		super(text, icon);
	}

	//auto locking implementation

	public void setAutoLockingEnabled(boolean f)
	{
		autoLockingSupport.setAutoLockingEnabled(f);
	}

	public boolean getAutoLockingEnabled()
	{
		if (autoLockingSupport != null)
			return autoLockingSupport.getAutoLockingEnabled();
		return false;
	}

	public void addAutoLockingListener(CLAutoLockingListener l)
	{
		autoLockingSupport.addAutoLockingListener(l);
	}

	public void removeAutoLockingListener(CLAutoLockingListener l)
	{
		autoLockingSupport.removeAutoLockingListener(l);
	}

	public void fireLockRequest(Object source) throws LockException
	{
		if (autoLockingSupport != null)
			autoLockingSupport.fireLockRequest(source);
	}

	public void setAutoLockingErrorDialogEnabled(boolean isDialogEnabled)
	{
		if (autoLockingSupport != null)
			autoLockingSupport.setShowMessageDialog(isDialogEnabled);
	}

	public boolean isAutoLockingErrorDialogEnabled()
	{
		if (autoLockingSupport != null)
			return autoLockingSupport.getShowMessageDialog();
		return false;
	}

	// This overrides the setFont method for the checkbox.
	// Direct font changes are ignored; the font is set
	// through setCLFont.
	public void setFont(Font font)
	{
		font = null;
	}

	public void setCLFont(int v)
	{
		currFont = v;
		// Code 0 is recorded but leaves the current font in place; any other code is looked up and
		// applied through super.setFont, because this class's own setFont ignores its argument.
		if (v != 0)
			super.setFont(CLGuiUtils.getFont(v));
	}

	public int getCLFont()
	{
		return currFont;
	}

	public void setCLBackground(int v)
	{
		currBackground = v;
		if (v != 0)
			super.setBackground(CLGuiUtils.getColor(v));
	}

	public int getCLBackground()
	{
		return currBackground;
	}

	public void setCLForeground(int v)
	{
		currForeground = v;
		if (v != 0)
			super.setForeground(CLGuiUtils.getColor(v));
	}

	public int getCLForeground()
	{
		return currForeground;
	}

	// Method setComponentID
	//
	// Set the ID for the object, logically
	public void setComponentID(String v)
	{
		getAccessibleContext().setAccessibleName(v);
	}

	// Method getComponentID
	//
	// Return the logical ID of the object
	public String getComponentID()
	{
		return getAccessibleContext().getAccessibleName();
	}

	// Method getComponentParent
	//
	// Return the parent of this object
	public Accessible getComponentParent()
	{
		return getAccessibleContext().getAccessibleParent();
	}

	public void setData(Object o)
	{
		// Auto-locking is turned off while the value is loaded so that a programmatic load never
		// asks for a lock, then restored to its earlier state. For example, "Y" or the localized
		// yes text selects the box, "N" or any other string clears it, and null clears it. A
		// Boolean sets its own value, and any other type leaves the selection as it is.
		boolean b = getAutoLockingEnabled();
		setAutoLockingEnabled(false);

		String s = "";
		if (o != null)
		{
			if (o instanceof String)
			{
				s = (String) o;
				setCBSelected(s);
			} else if (o instanceof CodeString)
			{
				s = ((CodeString) o).getCodeAsString();
				setCBSelected(s);
			} else if (o instanceof Boolean)
			{
				setSelected(((Boolean) o).booleanValue());
			}
		} else
		{
			setSelected(false);
		}
		setAutoLockingEnabled(b);
	}

	private void setCBSelected(String s)
	{
		if (s.equals(VISIBLE_Y) || s.equals(DB_Y))
			setSelected(true);
		else
			setSelected(false);
	}

	public Object getData()
	{
		// Always returns the DB codes, never the localized text, so a value read here selects the
		// same way when passed back to setData.
		if (isSelected())
			return "Y";
		return "N";
	}

	public void setButtonGroup(CLCheckboxGroup checkboxGroup)
	{
		// A null group is ignored and any earlier group is kept.
		if (checkboxGroup != null)
		{
			buttonGroup = checkboxGroup;
			checkboxGroup.add(this);
		}
	}

	public CLCheckboxGroup getButtonGroup()
	{
		return buttonGroup;
	}

	public void setState(int newState)
	{
		// 0 disables and 1 enables; any other state leaves the enabled flag unchanged.
		switch (newState)
		{
			case 0 : setEnabled(false) ;
			break;
			case 1 : setEnabled(true) ;
			break;
		}
	}

	public void setModel(ButtonModel newModel)
	{
		// The passed model is discarded and a fresh CLToggleButtonModel tied to this box is
		// installed, including when the JCheckBox constructor sets its default model.
		super.setModel(new CLToggleButtonModel(this));
	}

	public static class CLToggleButtonModel extends JToggleButton.ToggleButtonModel
	{
		protected CLCheckBox theCLCheckBox = null;

		public CLToggleButtonModel(CLCheckBox checkbox)
		{
			theCLCheckBox = checkbox;
		}

		public boolean getAutoLockingEnabled()
		{
			if (theCLCheckBox != null)
			{
				return theCLCheckBox.getAutoLockingEnabled();
			}
			return false;
		}

		public void setAutoLockingEnabled(boolean b)
		{
			if (theCLCheckBox != null)
			{
				theCLCheckBox.setAutoLockingEnabled(b);
			}
		}

		public void setSelected(boolean b)
		{
			// With auto-locking on, the change is applied only after fireLockRequest returns; if
			// that throws LockException, the selection stays as it was. With no box or with
			// auto-locking off, the change goes straight through.
			if ((theCLCheckBox != null) && (theCLCheckBox.getAutoLockingEnabled()))
			{
				try
				{
					theCLCheckBox.fireLockRequest(theCLCheckBox);
					super.setSelected(b);
				} catch (LockException e)
				{
				}
			} else
			{
				super.setSelected(b);
			}
		}
	}

	// Override isDataValidated
	//
	// Return a boolean indicating whether the field has been
	// validated
	public boolean isDataValidated()
	{
		// Always reports the field as validated.
		return true;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	public String getPrompt()
	{
		return prompt;
	}

}
