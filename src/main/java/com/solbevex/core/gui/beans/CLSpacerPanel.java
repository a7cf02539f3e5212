/*
 * An empty panel subclass whose only behaviour is supplying layout constraints with zero
 * horizontal and vertical weight.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.util.CLLayoutConstraints;

///////////////////////////////////////////////////////////////////////////////
// Placeholder panel that acts as a spacer
///////////////////////////////////////////////////////////////////////////////
public class CLSpacerPanel extends CLPanel {
	
	protected static CLLayoutConstraints constraints;
	
	/**
	 * Built lazily on first call, then one shared object is returned to every instance, so
	 * changing it affects all spacers.
	 */
	public CLLayoutConstraints getConstraints() {
		if (constraints == null) {
			constraints = new CLLayoutConstraints();
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.fill = 110;
		}
		return constraints;
	}
}
