package com.solbevex.core.util;

public class CLDateQueryFlagHelper {
	
	// query_date_flag declarations
	// values assignment
	// 0 : no conditions are checked
	// 1 : the value of query_date should be checked
	// 2 : the value of query_date_on should be checked
	// 4 : the value of query_date_period should be checked
	// 8 : the value of query_date_previous should be checked
	// 100 * (query date type + 1) : the query date type is stored
	//								 above the flag bits
	
	
	public static final int QUERY_DATE_FLAG = 1;
	public static final int QUERY_DATE_ON_FLAG = 2;
	public static final int QUERY_DATE_PERIOD_FLAG = 4;
	public static final int QUERY_DATE_PREVIOUS_FLAG = 8;
	public static int UNDEFINED_QUERY_DATE_TYPE = -1;
	
	static public boolean isQueryTheDate(int flag) {
		// The % 100 strips the type stored in the hundreds, leaving bits 1 to 8. For example, 305
		// gives 5, meaning date and period are set.
		int iflag = flag%100;
		return (iflag & QUERY_DATE_FLAG) != 0;
	}
	
	static public boolean isQueryTheDateOn(int flag) {
		int iflag = flag%100;
		return (iflag & QUERY_DATE_ON_FLAG) != 0;
	}

	static public boolean isQueryTheDateInPeriod(int flag) {
		int iflag = flag%100;
		return (iflag & QUERY_DATE_PERIOD_FLAG) != 0;
	}

	static public boolean isQueryTheDateInPrevious(int flag) {
		int iflag = flag%100;
		return (iflag & QUERY_DATE_PREVIOUS_FLAG) != 0;
	}
	
	static public int getQueryDateType(int flag) {
		// For example, 305/100 - 1 = 2. Any flag below 100 gives -1, the undefined type.
		return (flag/ 100) - 1;
	}
			
	static public int getQueryDateFlag(boolean queryDate, boolean queryDateOn, boolean queryDatePeriod, boolean queryDatePrevious, int queryDateType) {
		int iflag = 0;
		if (queryDate) {
			iflag |= QUERY_DATE_FLAG;
		}
		if (queryDateOn) {
			iflag |= QUERY_DATE_ON_FLAG;
		}
		if (queryDatePeriod) {
			iflag |= QUERY_DATE_PERIOD_FLAG;
		}
		if (queryDatePrevious) {
			iflag |= QUERY_DATE_PREVIOUS_FLAG;
		}
		// queryDateType = -1 => intervals off
		if (queryDateType > UNDEFINED_QUERY_DATE_TYPE) {
			// Type 2 adds 300, while -1 or lower adds nothing. The flag bits total at most 15, so
			// they never reach the hundreds.
			iflag += (1 + queryDateType) * 100;
		}
		
		return iflag;
	}
	
	/**
	 * This has no type part, so getQueryDateType on the result returns -1.
	 */
	static public int getQueryDateFlag(boolean queryDate, boolean queryDateOn, boolean queryDatePeriod, boolean queryDatePrevious) {
		int iflag = 0;
		if (queryDate) {
			iflag |= QUERY_DATE_FLAG;
		}
		if (queryDateOn) {
			iflag |= QUERY_DATE_ON_FLAG;
		}
		if (queryDatePeriod) {
			iflag |= QUERY_DATE_PERIOD_FLAG;
		}
		if (queryDatePrevious) {
			iflag |= QUERY_DATE_PREVIOUS_FLAG;
		}
		return iflag;
	}
}
