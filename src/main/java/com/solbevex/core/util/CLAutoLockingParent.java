package com.solbevex.core.util;

import com.solbevex.core.gui.beans.CLAutoLockingListener;

/** an interface to match CLAutoLockingButton or CLAutoLockingMenuItem
 * works on similar principles to Autolocking Listener
 */

public interface CLAutoLockingParent {
	/**
	 * removeAutoLockingListener takes no argument, so an implementer keeps a single listener.
	 */
	public void setAutoLockingListener(CLAutoLockingListener listener);
	public void removeAutoLockingListener();
}
