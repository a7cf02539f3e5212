package com.solbevex.core.web.ctrl;

import com.solbevex.core.util.CodeString;

/**
 * Defines the constants used for entering/processing the periodic
 * breakdown pages.
 */
public interface PeriodicBreakdownFormController
{
	/**
	 * This has a different value from PeriodicBreakdownCreationController.CTRL_CLASS despite the
	 * shared name.
	 */
	public static final String CTRL_CLASS = "CTRL_CLASS_PERIODIC_BREAKDOWN";
	public static final String ACTION = "ACTION";
	
	public static final int ROW_HEIGHT =  31;
	public static final int LARGE_NUM_LINES = 25;

	
	public String getFormName();

	public String getActionURL();

	// FIELD: NAME
    public String getName();

	public String getEntityName();

	public CodeString getStatus();
	
	public boolean hasActuals();

}
