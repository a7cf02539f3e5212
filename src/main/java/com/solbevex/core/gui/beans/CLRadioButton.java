package com.solbevex.core.gui.beans;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.StateListener;

import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.accessibility.Accessible;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Radio button whose selection changes can ask auto-locking listeners for a lock first; setModel
 * always installs CLToggleButtonModel, so the wrapped model is the default path.
 */
public class CLRadioButton extends JRadioButton implements CLGuiConstant, CLCommonGuiMethods, StateListener, CLAutoLocking {
	private CLCheckboxGroup buttonGroup;
	protected int currFont = 0;
	protected int currBackground = 0;
	protected int currForeground = 0;
	
	// Auto Locking Support object.
	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

	/**
	 * Model that holds a back reference to its radio button so setSelected can read the button's
	 * auto-locking flag and fire the lock request.
	 */
	public static class CLToggleButtonModel extends JToggleButton.ToggleButtonModel {
		protected CLRadioButton theRadioButton = null;

		public CLToggleButtonModel(CLRadioButton radiobutton) {
			theRadioButton = radiobutton;
		}

		public boolean getAutoLockingEnabled() {
			if (theRadioButton != null)
				return theRadioButton.getAutoLockingEnabled();
			return false;
		}

		public void setAutoLockingEnabled(boolean b) {
			if (theRadioButton != null)
				theRadioButton.setAutoLockingEnabled(b);
		}

		/**
		 * With auto-locking on, the selection changes only if fireLockRequest returns normally; a
		 * LockException leaves the old selection and is swallowed, so callers get no signal that
		 * the change was refused.
		 */
		public void setSelected(boolean b) {
			if (theRadioButton != null && theRadioButton.getAutoLockingEnabled()) {
				try {
					theRadioButton.fireLockRequest(theRadioButton);
					super.setSelected(b);
				} catch (LockException le) {
					// Cannot lock - do nothing
				}
			} else {
				super.setSelected(b);
			}
		}
	}

	/**
	 * Creates an unselected CLRadioButton with no text or icon. Default state
	 * is not checked, enabled.
	 * 
	 */
	public CLRadioButton() {
		// empty
	}

	/**
	 * Creates an unselected CLRadioButton with an icon. Default state is not
	 * checked, enabled.
	 * 
	 */
	public CLRadioButton(Icon icon) {
		super(icon);
	}

	/**
	 * Creates a selected or deselected CLRadioButton with an icon.
	 * 
	 */
	public CLRadioButton(Icon icon, boolean selected) {
		super(icon, selected);
	}

	/**
	 * Creates an unselected CLRadioButton with text. Default state is not
	 * checked, enabled.
	 * 
	 */
	public CLRadioButton(String text) {
		super(text);
	}

	/**
	 * Creates a selected or deselected CLRadioButton with text.
	 * 
	 */
	public CLRadioButton(String text, boolean selected) {
		super(text, selected);
	}

	/**
	 * Creates a selected or deselected CLRadioButton with text and icon.
	 * 
	 */
	public CLRadioButton(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
	}

	/**
	 * Creates a deselected CLRadioButton with text and icon. Default state is
	 * not checked, enabled.
	 * 
	 */
	public CLRadioButton(String text, Icon icon) {
		super(text, icon);
	}

	// ////////////////////////////////////////////////////////////////////
	// Auto Locking Support Methods
	// ////////////////////////////////////////////////////////////////////

	/**
	 * Enables or disables auto lock request when user tries to change data
	 * 
	 * @param enabled
	 *            if true, CLAutoLockingListeners will get a lock request when
	 *            data changed.
	 */
	public void setAutoLockingEnabled(boolean enabled) {
		autoLockingSupport.setAutoLockingEnabled(enabled);
	}

	/**
	 * Determine whether auto lock request is enabled.
	 * 
	 * @return true, if CLAutoLockingListeners will get a lock request when data
	 *         changed.
	 */
	public boolean getAutoLockingEnabled() {
		if (autoLockingSupport != null)
			return autoLockingSupport.getAutoLockingEnabled();
		return false;
	}

	/**
	 * Add listener for auto lock requests
	 * 
	 * @param l
	 *            listener for auto locking request
	 */
	public void addAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.addAutoLockingListener(l);
	}

	/**
	 * Remove listener for auto lock requests
	 * 
	 * @param l
	 *            listener for auto locking request
	 */
	public void removeAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.removeAutoLockingListener(l);
	}

	/**
	 * Fire Lock request to all auto lock listeners. This method will
	 * be called when data is changing in the component.
	 */
	public void fireLockRequest(Object source) throws LockException {
		if (autoLockingSupport != null)
			autoLockingSupport.fireLockRequest(source);
	}

	/**
	 * Fonts set directly are dropped, including ones Swing itself sets; the only way to change the
	 * font is setCLFont, which calls super.setFont.
	 */
	public void setFont(Font font) {
		font = null;
	}

	/**
	 * Zero records the id but leaves the current font, so 0 means "keep what is there".
	 */
	public void setCLFont(int v) {
		currFont = v;
		if (v != 0)
			super.setFont(CLGuiUtils.getFont(v));
	};

	public int getCLFont() {
		return currFont;
	};

	public void setCLBackground(int v) {
		currBackground = v;
		if (v != 0)
			super.setBackground(CLGuiUtils.getColor(v));
	};

	public int getCLBackground() {
		return currBackground;
	};

	public void setCLForeground(int v) {
		currForeground = v;
		if (v != 0)
			super.setForeground(CLGuiUtils.getColor(v));
	};

	public int getCLForeground() {
		return currForeground;
	};

	public void setComponentID(String v) {
		getAccessibleContext().setAccessibleName(v);
	};

	public String getComponentID() {
		return getAccessibleContext().getAccessibleName();
	};

	/**
	 * Page Up with no modifiers is swallowed before Swing sees it; any other key, including Page
	 * Up with Ctrl or Shift, goes through.
	 */
	protected void processKeyEvent(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_PAGE_UP && e.getModifiers() == 0) {
			// empty - do nothing!
		} else {
			super.processKeyEvent(e);
		}
	}

	public Accessible getComponentParent() {
		return getAccessibleContext().getAccessibleParent();
	}

	/**
	 * Auto-locking is off while the value is applied so loading data fires no lock request, then
	 * the earlier flag is restored. o must be a non-null String: anything else throws
	 * ClassCastException or NullPointerException, and the old flag is still restored. Only
	 * "Y" selects; every other string deselects.
	 */
	public void setData(Object o) {
		boolean b = getAutoLockingEnabled();
		setAutoLockingEnabled(false);
		try {
			String s = (String) o;
			if (s.equals("Y"))
				setSelected(true);
			else
				setSelected(false);
		} finally {
			setAutoLockingEnabled(b);
		}
	}

	/**
	 * Mirrors setData: "Y" when selected, otherwise "N".
	 */
	public Object getData() {
		if (isSelected())
			return "Y";
		else
			return "N";
	}

	/**
	 * A null group is ignored, so an existing group is kept rather than cleared.
	 */
	public void setButtonGroup(CLCheckboxGroup checkboxGroup) {
		if (checkboxGroup != null) {
			buttonGroup = checkboxGroup;
			checkboxGroup.add(this);
		}
	}

	public CLCheckboxGroup getButtonGroup() {
		return buttonGroup;
	}

	/**
	 * State 0 disables and 1 enables; any other value changes nothing.
	 */
	public void setState(int newState) {
		switch (newState) {
			case 0:
				setEnabled(false);
				break;
			case 1:
				setEnabled(true);
				break;
		}
	}

	// Always installs a CLToggleButtonModel so selection changes request a lock first.
	public void setModel(ButtonModel newModel) {
		super.setModel(new CLToggleButtonModel(this));
	}

	/**
	 * Sets the <code>model</code> property directly, without wrapping it in a
	 * <code>CLToggleButtonModel</code>.
	 * 
	 * @param newModel
	 *            the new <code>ButtonModel</code>
	 */
	public void setFilterModel(ButtonModel newModel) {
		super.setModel(newModel);
	}
}
