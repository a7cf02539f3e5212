/*
 * Declares the request keys and period accessors for the period configuration page, on top of the
 * form constants and accessors inherited from PeriodicBreakdownFormController.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.util.CodeString;

import java.util.List;

/**
 * Top-level control interface for configuring a periodic breakdown's period 
 * configuration.
 */
public interface PeriodicBreakdownPeriodController
	extends PeriodicBreakdownFormController
{
	/**
	 * Each key's value is its own constant name, so the string and the field name match one to one
	 * when used as request parameter or attribute names.
	 */
	public static final String START_PERIOD = "START_PERIOD";
	public static final String END_PERIOD = "END_PERIOD";
	public static final String START_PERIOD_NEW = "START_PERIOD_NEW";
	public static final String END_PERIOD_NEW = "END_PERIOD_NEW";
	public static final String SAVE_PERIODS = "SAVE_PERIODS";
	public static final String CHANGE_PERIODS = "CHANGE_PERIODS";
	public static final String DATA_ALIGNMENT_RADIO_GROUP =
		"DATA_ALIGNMENT_RADIO_GROUP";
	public static final String DISCARD_INFO = "DISCARD_INFO";
	public static final String ALIGN_WITH_START = "ALIGN_WITH_START";
	public static final String ALIGN_WITH_END = "ALIGN_WITH_END";

	public static final String DEFINE_PERIODS_PAGE = "DEFINE_PERIODS_PAGE";
	

    public CodeString getStartPeriod();
    
    public CodeString getEndPeriod();

    public int getStartPeriodSeq();

    public int getRealStartPeriodSeq(List periods);

    public int getEndPeriodSeq();

    public int getRealEndPeriodSeq(List periods);



	public boolean isChangePeriodsAllowed();

	public boolean isShiftPeriodsAllowed();
	
}
