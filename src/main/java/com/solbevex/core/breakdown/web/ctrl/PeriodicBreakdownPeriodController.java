package com.solbevex.core.breakdown.web.ctrl;

import com.solbevex.core.util.CodeString;

import java.util.List;

//**********************************************************************
/**
 *** This interface manages period definition PPX page.
 **/
//**********************************************************************
public interface PeriodicBreakdownPeriodController extends PeriodicBreakdownFormController
{
	/**
	 * Form field names for the period definition page.
	 */
	public static final String START_PERIOD = "START_PERIOD";
	public static final String END_PERIOD = "END_PERIOD";
	public static final String START_PERIOD_VALUE = "START_PERIOD_VALUE";
	public static final String END_PERIOD_VALUE =  "END_PERIOD_VALUE";
	/**
	 * The _NEW fields carry the newly chosen periods, while the unsuffixed ones hold the current
	 * values.
	 */
	public static final String START_PERIOD_NEW = "START_PERIOD_NEW";
	public static final String END_PERIOD_NEW = "END_PERIOD_NEW";

	public static final String SAVE_PERIODS = "SAVE_PERIODS";
	public static final String CHANGE_PERIODS = "CHANGE_PERIODS";
	/**
	 * Radio group choosing how existing data maps onto changed periods: discard it, align it with
	 * the start, or align it with the end.
	 */
	public static final String DATA_ALIGNMENT_RADIO_GROUP = "DATA_ALIGNMENT_RADIO_GROUP";
	public static final String DISCARD_INFO = "DISCARD_INFO";
	public static final String ALIGN_WITH_START = "ALIGN_WITH_START";
	public static final String ALIGN_WITH_END = "ALIGN_WITH_END";
	public static final String DEFINE_PERIODS_PAGE = "DEFINE_PERIODS_PAGE";

	//******************************************************************
	/**
	 *** Get start period
	 **/
	//******************************************************************
	public abstract CodeString getStartPeriod();

	//******************************************************************
	/**
	 *** Get end period
	 **/
	//******************************************************************
	public abstract CodeString getEndPeriod();

	//******************************************************************
	/**
	 *** Get start period seq number.
	 **/
	//******************************************************************
	public abstract int getStartPeriodSeq();

	//******************************************************************
	/**
	 *** Return the real start period seq number.  This method handle 
	 *** when the view by includes more time than available in the 
	 *** forecast.
	 **/
	//******************************************************************
	public abstract int getRealStartPeriodSeq(List capsules);

	//******************************************************************
	/**
	 *** Get end period seq number.
	 **/
	//******************************************************************
	public abstract int getEndPeriodSeq();

	//******************************************************************
	/**
	 *** Return the real end period seq number.  This method handle
	 *** when the view by includes more time than available in the
	 *** forecast.
	 **/
	//******************************************************************
	public abstract int getRealEndPeriodSeq(List capsules);

	//******************************************************************
	/**
	 *** Return if periods are changable.  User have permission to change
	 *** periods
	 **/
	//******************************************************************
	public abstract boolean isChangePeriodsAllowed();

	//******************************************************************
	/**
	 *** Return if the periods are unchanged (shiftable).  Users have
	 *** permission to change periods, and the already defined periods
	 *** in the database are not changed
	 **/
	//******************************************************************
	public abstract boolean isShiftPeriodsAllowed();

	//******************************************************************
	/**
	 *** Return if the start period can be shifted.
	 **/
	//******************************************************************
	public abstract boolean isShiftStartPeriodAllowed();

}
