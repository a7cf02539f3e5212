package com.solbevex.core.gui;

import java.util.EventListener;

/**
 * The listener interface for the AddRemoveFieldEvent.
 * 
 * @see AddRemoveFieldEvent
 */
public interface AddRemoveFieldListener extends EventListener {
	/**
	 * Called once per event; check getAction to tell add, remove, rename and validation changes
	 * apart.
	 */
	public void addRemoveField(AddRemoveFieldEvent event);
}
