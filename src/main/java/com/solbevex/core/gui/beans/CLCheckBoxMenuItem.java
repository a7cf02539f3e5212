package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.StateListener;

import java.awt.Font;

import javax.accessibility.Accessible;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * Menu item version of the checkbox, with the same font, colour and ID methods but no auto
 * locking.
 */
public class CLCheckBoxMenuItem
			extends JCheckBoxMenuItem
			implements CLGuiConstant, CLCommonGuiMethods, StateListener
{
	protected int currFont = 0;
	protected int currBackground = 0;
	protected int currForeground = 0;

	public CLCheckBoxMenuItem()
	{
		super();
	}

	public CLCheckBoxMenuItem(String text)
	{
		super(text);
	}

	public CLCheckBoxMenuItem(Icon icon)
	{
		super(icon);
	}

	public CLCheckBoxMenuItem(String text, Icon icon)
	{
		super(text, icon);
	}

	public CLCheckBoxMenuItem(String text, boolean b)
	{
		super(text, b);
	}

	public CLCheckBoxMenuItem(String text, Icon icon, boolean b)
	{
		super(text, icon, b);
	}

	// This overrides the setFont method for the menu item.
	// Direct font changes are ignored; the font is set
	// through setCLFont.
	public void setFont(Font font)
	{
		// The argument is discarded, so the font only changes through setCLFont.
		font = null;
	}

	public void setCLFont(int v)
	{
		currFont = v;
		// Zero keeps the current font while still recording 0 as the current value.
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
		// The value must be a String: a null value or another type throws here.
		String s = (String) o;

		// Only the exact code "Y" selects the item; any other string clears it.
		if (s.equals("Y"))
			setState(true);
		else
			setState(false);
	}

	public Object getData()
	{
		if (getState())
			return "Y";
		return "N";
	}

	public void setState(int newState)
	{
		// Only 0 and 1 change the enabled state; other values do nothing.
		switch (newState)
		{
			case 0 : setEnabled(false) ;
			break;
			case 1 : setEnabled(true) ;
			break;
		}
	}

}
