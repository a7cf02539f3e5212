package com.solbevex.core.util;

public class BooleanVisibleDisplayRenderer extends BaseVisibleDisplayRenderer {
	
	public BooleanVisibleDisplayRenderer() {
		super();
	}

	/**
	 * Returns the displayed yes/no text for a Boolean value.
	 *
	 *@param  val  the value to display
	 *@return      VISIBLE_Y for Boolean true, VISIBLE_N otherwise
	 */
	public Object getVisibleValue(Object val) {
		
		// Null, Boolean false and any object that is not a Boolean all display VISIBLE_N.
		return TRUE.equals(val) ? VISIBLE_Y : VISIBLE_N;
	}
}
