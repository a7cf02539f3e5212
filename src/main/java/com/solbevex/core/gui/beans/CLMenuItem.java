/*
 * Menu item with code-based fonts and colours like CLMenu, plus a replaceable strategy for state
 * changes. setState does not act itself; it hands the value and this item to the current
 * StateChanger. The built-in MenuItemStateChanger enables on 1 and disables on 0, and
 * setStateChanger lets other code swap in different rules. As in the other beans, setFont does
 * nothing and the font changes only through setCLFont.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateListener;

import java.awt.Font;

import javax.accessibility.Accessible;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class CLMenuItem
    extends JMenuItem
    implements CLGuiConstant, CLCommonGuiMethods, StateListener {
//------------------------------------------------------------------------------
// protected data members
//------------------------------------------------------------------------------

	protected int	currFont						= 0;
	protected int	currBackground			= 0;
	protected int	currForeground			= 0;

//------------------------------------------------------------------------------
// constructors
//------------------------------------------------------------------------------

	public CLMenuItem() {
		super();
	} // CLMenuItem()

	public CLMenuItem(String s) {
		super(s);
	} // CLMenuItem(String)

	public CLMenuItem(Icon i) {
		super(i);
	} //CLMenuItem(Icon)

	public CLMenuItem(String s, Icon i) {
		super(s, i);
	} // CLMenuItem(String, Icon)

//------------------------------------------------------------------------------

	public CLMenuItem(String s, int iMnemonic) {
		// The int is passed to JMenuItem as the item's keyboard mnemonic.
		super(s, iMnemonic);
	} // CLMenuItem(String, int)



//------------------------------------------------------------------------------

	public void setFont(Font f)	{
		// The font is discarded so that only setCLFont, through super.setFont, can change it.
		f = null;
  	return;
	} // setFont(Font)

//==============================================================================
// constant font getters and setters
//==============================================================================

//------------------------------------------------------------------------------

	public void setCLFont (int v) {
		currFont = v;

		// A nonzero code is resolved through CLGuiUtils; 0 is only recorded, and the current font
		// stays.
		if (v != 0) {
			super.setFont (CLGuiUtils.getFont (v));
		}
	} // setCLFont(int)

	public int getCLFont () {
		return currFont;
	} // getCLFont()

//------------------------------------------------------------------------------

	public void setCLBackground (int v) {
		currBackground = v;

		if (v != 0) {
			super.setBackground(CLGuiUtils.getColor(v));
		}
	} // setCLBackground(int)

	public int getCLBackground () {
		return currBackground;
	} // getCLBackground()

//------------------------------------------------------------------------------

	public void setCLForeground (int v) {
		currForeground = v;

		if (v != 0) {
			super.setForeground(CLGuiUtils.getColor(v));
		}
	} // setCLForeground(int)

	public int getCLForeground () {
		return currForeground;
	} // getCLForeground()

//==============================================================================
// identification message handlers
//==============================================================================

//------------------------------------------------------------------------------

	public void setComponentID (String v) {
  	// The ID becomes the accessible name, so getComponentID may also return a name set through the
  	// accessible context by other code.
  	getAccessibleContext().setAccessibleName(v);
	} // setComponentID(String)

	public String getComponentID () {
  	return getAccessibleContext().getAccessibleName();
	} // getComponentID()

//------------------------------------------------------------------------------

	public Accessible getComponentParent () {
  	return getAccessibleContext().getAccessibleParent();
	} // getComponentParent ()

//==============================================================================
// data message handlers
//==============================================================================

//------------------------------------------------------------------------------

	public void setData (Object o) {
	} // setData (Object)

	/**
	 * setData ignores its argument, so the item keeps no value and this always returns null.
	 */
	public Object getData () {
		return null;
	} // getData ()

//==============================================================================
// State Handler
//==============================================================================

	private StateChanger stateChanger = new MenuItemStateChanger();

	/**
	 * This delegates to the current changer, passing this item as the listener. If setStateChanger
	 * was given null, this call throws NullPointerException.
	 */
	public void setState (int newState) {
		stateChanger.setState (newState, this);
	} //setState (int)

	/**
	 * Default strategy. It casts the listener back to CLMenuItem, so it works only for listeners
	 * of that class and throws ClassCastException for any other. Values other than 0 and 1 change
	 * nothing.
	 */
	class MenuItemStateChanger implements StateChanger {
		public void setState (int stateValue, StateListener listener) {
			switch(stateValue) {
				case 1:
					((CLMenuItem) listener).setEnabled(true);
					break;
				case 0:
					((CLMenuItem) listener).setEnabled(false);
					break;
			} //switch (stateValue)
		} //setState (int, StateListener)
	} //MenuItemStateChanger

	/**
	 * Every later setState call uses the new strategy; the previous changer is simply dropped.
	 */
	public void setStateChanger (StateChanger stateChanger) {
		this.stateChanger = stateChanger;
	} //setStateChanger (StateChanger stateChanger)

} // CLMenuItem
