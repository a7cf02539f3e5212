/*
 * Swing menu whose font and colours are chosen only by integer codes. setCLFont, setCLBackground
 * and setCLForeground record the code and, for a nonzero code, look up the real Font or Color
 * through CLGuiUtils and pass it to the JMenu setters. The public setFont does nothing, so it
 * cannot change the font. The component ID is kept as the accessible name, and setState maps 0 and
 * 1 to disabled and enabled.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.StateListener;

import java.awt.Font;

import javax.accessibility.Accessible;
import javax.swing.JMenu;

public class CLMenu extends JMenu implements CLGuiConstant, CLCommonGuiMethods, StateListener  {
//------------------------------------------------------------------------------
// protected data members
//------------------------------------------------------------------------------

	protected int	currFont						= 0;
	/**
	 * These hold the codes last passed to the setCL* methods. 0 is the default; the setters skip
	 * the lookup for 0 and leave the inherited look in place.
	 */
	protected int	currBackground			= 0;
	protected int	currForeground			= 0;


//------------------------------------------------------------------------------
// constructors
//------------------------------------------------------------------------------
	public CLMenu() {
		super();
	} // CLMenu()

	public CLMenu(String s) {
		super(s);
	} // CLMenu(String)

	public CLMenu(String s, boolean b) {
		super(s,b);
	} // CLMenu(String, boolean)


//------------------------------------------------------------------------------
//	setFont() is overriden to make sure the font choice remains static
//------------------------------------------------------------------------------

	public void setFont(Font f)	{
		// The argument is dropped and super.setFont is never reached, so callers cannot change the
		// font this way. setCLFont gets around this override by calling super.setFont directly.
		f = null;
  	return;
	} // setFont(Font)

//==============================================================================
// constant font getters and setters
//==============================================================================

//------------------------------------------------------------------------------

	public void setCLFont (int v) {
		currFont = v;

		// Code 0 only resets the stored code: the font last applied stays on screen while
		// getCLFont reports 0.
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
  	// The ID is stored as the accessible name, so getComponentID returns whatever that name
  	// currently is, including a name set elsewhere through the accessible context.
  	getAccessibleContext().setAccessibleName(v);
	} // setComponentID(String)

	public String getComponentID () {
  	return getAccessibleContext().getAccessibleName();
	} // getComponentID()

//------------------------------------------------------------------------------

	public Accessible getComponentParent () {
  	// The parent comes from the accessibility tree, not from getParent.
  	return getAccessibleContext().getAccessibleParent();
	} // getComponentParent ()

//==============================================================================
// data/state message handlers
//==============================================================================

//------------------------------------------------------------------------------

	public void setData (Object o) {
		// Menus hold no data: setData ignores its argument and getData always returns null.
		return;
	} // setData(Object)

	public Object getData () {
		return null;
	} // getData()

//------------------------------------------------------------------------------

	public void setState (int newState) {
		// 0 disables and 1 enables the menu; any other value is ignored and leaves the enabled
		// state unchanged.
		switch (newState) {
			case 0:
				this.setEnabled(false);
				break;
			case 1:
				this.setEnabled(true);
				break;
		} // switch(int)
	} // setState(int)

} // CLMenu
