package com.solbevex.core.arch.oji;

import com.solbevex.core.gui.VetoActionException;

/**
 * May used by bean property components whose parents can validate themselves
 */
public interface PropertyValidationParent {
	/**
	 * Validate all children
	 */
	public void validateChildren() throws PropertyValidationException, VetoActionException;
}
