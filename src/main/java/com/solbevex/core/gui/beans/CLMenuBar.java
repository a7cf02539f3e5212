/*
 * Menu bar version of CLMenu. Fonts and colours are chosen by integer codes that CLGuiUtils turns
 * into Font and Color objects, the plain setFont is disabled, and the component ID lives in the
 * accessible name. It has no state handling and holds no data.
 */
package com.solbevex.core.gui.beans;

import java.awt.Font;

import javax.accessibility.Accessible;
import javax.swing.JMenuBar;

public class CLMenuBar
    extends JMenuBar
    implements CLGuiConstant, CLCommonGuiMethods {
//------------------------------------------------------------------------------
// protected data members
//------------------------------------------------------------------------------

	protected int	currFont						= 0;
	protected int	currBackground			= 0;
	protected int	currForeground			= 0;


//------------------------------------------------------------------------------

	public void setFont(Font f)	{
		// Ignoring the font leaves setCLFont, which calls super.setFont, as the only way to change
		// the bar's font.
		f = null;
  	return;
	} // setFont(Font)

//==============================================================================
// constant font getters and setters
//==============================================================================

//------------------------------------------------------------------------------

	public void setCLFont (int v) {
		currFont = v;

		// A zero code is stored but not applied, so the previous font stays. The colour setters
		// below follow the same rule.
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
  	// The ID is stored as the accessible name, which getComponentID reads back and which assistive
  	// tools see as the bar's name.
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
	 * setData above discards its argument, so the bar never holds data and this always returns
	 * null.
	 */
	public Object getData () {
		return null;
	} // getData ()

} // CLMenuBar
