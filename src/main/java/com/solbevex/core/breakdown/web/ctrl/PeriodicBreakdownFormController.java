/*
 * Base contract shared by the breakdown page controllers. It covers the form name, action URL,
 * entity name, status and actuals flag, plus constants common to all of them.
 */
package com.solbevex.core.breakdown.web.ctrl;

import com.solbevex.core.util.CodeString;

//**********************************************************************
/**
 *** Interface for manage periodic breakdown controller and it's
 *** extensions
 **/
//**********************************************************************
public interface PeriodicBreakdownFormController
{
	public static final String CTRL_CLASS = "CTRL_CLASS_PERIODIC_BREAKDOWN";

	//======================================================================
	// Action
	//======================================================================
	public static final String ACTION = "ACTION";

	/**
	 * ROW_HEIGHT and LARGE_NUM_LINES are int compile-time constants, copied into callers; changing
	 * them means recompiling those classes.
	 */
	public static final int ROW_HEIGHT = 31;

	public static final int LARGE_NUM_LINES = 25;

	public abstract String getFormName();
	public abstract String getActionURL();

	public abstract String getName();
	public abstract String getEntityName();
	public abstract CodeString getStatus();
	public abstract boolean hasActuals();


} // PeriodicBreakdownFormController
