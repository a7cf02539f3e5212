/*
 * Contract for a busy state, plain or blocking, plus a component to focus.
 */
package com.solbevex.core.util;

import java.awt.Component;

public interface CLBusyable {
	public void setBusy (boolean on);
	public void setBusyAndBlock (boolean on);
	public void setComponentToFocus (Component component);
	public Component getComponentToFocus();
}
