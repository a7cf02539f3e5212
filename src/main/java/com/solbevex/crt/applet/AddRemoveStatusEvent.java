/*
 * Event naming the object whose status changed and the action applied to it, one of ADDED, REMOVED
 * or RENAMED; the constructor does not check the action code.
 */
package com.solbevex.crt.applet;

import java.util.EventObject;

public class AddRemoveStatusEvent extends EventObject {
	public static final int ADDED = 1;
	public static final int REMOVED = 2;
	public static final int RENAMED = 3;

	protected Object statusObject;
	protected int action;

	public AddRemoveStatusEvent(Object source, Object statusObject, int action) {
		super(source);
		this.statusObject = statusObject;
		this.action = action;
	}

	public Object getStatus() {
		return this.statusObject;
	}

	public int getAction() {
		return this.action;
	}

}
