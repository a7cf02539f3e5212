/*
 * Callback interface through which listeners receive AddRemoveStatusEvent notifications.
 */
package com.solbevex.crt.applet;

import java.util.EventListener;

public interface AddRemoveStatusListener extends EventListener {
	public void addRemoveStatus(AddRemoveStatusEvent evt);

}
