/*
 * Contract to set and read the component chosen to receive focus.
 */
package com.solbevex.core.util;

import java.awt.Component;

public interface CLFocusCorrectable {
	public void setComponentToFocus (Component component);
	public Component getComponentToFocus();
}
