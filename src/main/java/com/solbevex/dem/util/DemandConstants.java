/*
 * Shared names for request parameters, return codes, field types and workflow commands in the
 * demand code, read as plain string and int constants. The only value computed at run time is
 * NO_FILTER_TEXT, which is looked up from a resource bundle.
 */
package com.solbevex.dem.util;

import com.solbevex.core.util.ResourceUtil;

/**
 * A class that implements this interface can use the constants without qualifying them.
 */
public interface DemandConstants {
    //Request Parameters
    public static final String PERIOD_TYPE_PARAMETER = "periodType";
    public static final String DEMAND_UNIT_TYPE_PARAMETER = "demandUnitType";
    public static final String ORDER_BY_PARAMETER = "orderBy";
    public static final String SORT_ORDER_PARAMETER = "sortOrder";
    public static final String GROUP_BY_PARAMETER = "groupBy";
    public static final String DEMAND_TYPE_PARAMETER = "demandType";
    public static final String DEMAND_DISPOSITION_PARAMETER = "demandDisposition";
    public static final String FUTURE_PERIODS_PARAMETER = "futurePeriods";
    public static final String PAST_PERIODS_PARAMETER = "pastPeriods";
    public static final String PERIOD_START_DATE_PARAMETER = "periodStartDate";
    public static final String DEMAND_CATEGORY_CODES_PARAMETER = "demandCategoryCodes";
    public static final String EXCLUDE_REJECTED_DEMAND_PARAMETER = "excludeRejectedDemand";
    public static final String EXCLUDE_SATISFIED_DEMAND_PARAMETER = "excludeSatisfiedDemand";
    public static final String EXCLUDE_UNSATISFIED_DEMAND_PARAMETER = "excludeUnsatisfiedDemand";
    public static final String REQUIRE_SLA_EXCEPTION_PARAMETER = "requireSLAException";
    public static final String IGNORE_TIME_PARAMETER = "ignoreTime";
    public static final String STATUS_PARAMETER = "status";
    public static final String STRIPE_PAST_DEMAND_PARAMETER = "stripePastDemand";
    public static final String STRIPE_FUTURE_DEMAND_PARAMETER = "stripeFutureDemand";
    public static final String ASSIGNED_TO_USER_PARAMETER = "ASSIGNED_TO_USER";
    public static final String DEMAND_SET_PARAMETER = "DEMAND_SET_PARAMETER";
    public static final String DEMAND_SET_CHANGED_PARAMETER = "DEMAND_SET_CHANGED_PARAMETER";
    public static final String DISPLAY_GRAPH = "DISPLAY_GRAPH";
    /**
     * Return codes run from 0 for success to 4 for error, each a distinct int, so callers can
     * switch on them.
     */
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_LOCKED = 1;
    public static final int RETURN_CODE_SECURITY = 2;
    public static final int RETURN_CODE_LOOKAHEAD = 3;
    public static final int RETURN_CODE_ERROR = 4;
    public static final String FIELD_TYPE_REQUEST_HEADER = "KCRT_REQUESTS";
    public static final String FIELD_TYPE_REQUEST_DETAILS = "KCRT_REQUEST_DETAILS";
    /**
     * Looked up from the resource bundle once, when the interface is initialized, not on each use.
     */
    public static final String NO_FILTER_TEXT = ResourceUtil.getValue("KNTA_Resources", "NO_FILTERS.TXT");
    /**
     * The leading and trailing spaces are part of the value, so it must be compared or appended
     * exactly as written.
     */
    public static final String PORTLET_VIEW = " PORTLET_VIEW ";
    
    //Workflow Commands
    public static final String ASSIGN = "KDEM_ASSIGN";
    public static final String REJECT = "KDEM_REJECT";
    public static final String SCHEDULE = "KDEM_SCHEDULE";


}
