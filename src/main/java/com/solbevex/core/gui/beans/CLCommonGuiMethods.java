/*
 * Declares the shared bean contract that CLComboBox implements: integer style codes for font and
 * colors, a component ID, the accessible parent, and a generic data value.
 */
package com.solbevex.core.gui.beans;

import javax.accessibility.Accessible;

public interface CLCommonGuiMethods {
	public void setCLFont(int font);

	public int getCLFont();

	public void setCLBackground(int background);

	public int getCLBackground();

	public void setCLForeground(int foreground);

	public int getCLForeground();

	public void setComponentID(String componentId);

	public String getComponentID();

	public Accessible getComponentParent();

	public void setData(Object data);

	public Object getData();
}
