/*
 * Holds constants for the resource module: the reserved unspecified skill (its id, its display
 * text fetched through ResourceUtil, and both combined as a CodeString), the staffing profile
 * status lookup values, and a set of string keys.
 */
package com.solbevex.rsc.db;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

/**
 * ResourceManagementConstant This class contains the constants used in the application
 */

public class ResourceManagementConstant
{
    public static final int UNSPECIFIED_SKILL_ID = 1;

    /**
     * Evaluated once during class initialization; if the lookup throws, the class fails to
     * initialize.
     */
    public static final String UNSPECIFIED_SKILL_NAME = ResourceUtil.getValue("KRSC_Resources",
            "UNSPECIFIED_SKILL.TXT");

    /**
     * Must stay below the name field, because this CodeString reads UNSPECIFIED_SKILL_NAME while
     * static initializers run in textual order.
     */
    public static final CodeString UNSPECIFIED_SKILL_CODESTRING = new CodeString(UNSPECIFIED_SKILL_NAME,
            new Integer(UNSPECIFIED_SKILL_ID));
    
    //Staffing Profile Status for Rejected & Cancelled
    public static final String STAFFING_PROFILE_STATUS_LOOKUP_TYPE = "STAFFING_PROFILE_STATUS";

    public static final Integer STAFFING_PROFILE_STATUS_VALIDATION_ID = new Integer(2170);

    public static final String STAFFING_PROFILE_STATUS_REJECTED = "REJECTED";

    public static final String STAFFING_PROFILE_STATUS_CANCELLED = "CANCELLED";
    
    /**
     * Plain string keys whose value spells their own field name; for example, FTE holds "FTE".
     */
    public static final String USERID = "USERID";
    public static final String RSC_POOL_NAME = "RSC_POOL_NAME";
    public static final String PERIOD_NAME = "PERIOD_NAME";
    public static final String FTE = "FTE";
    public static final String START_DATE = "START_DATE";
    public static final String END_DATE = "END_DATE";
    public static final String CAL = "CAL";
    public static final String COLOR = "COLOR";
    public static final String START_PERIOD = "START_PERIOD";
    public static final String END_PERIOD = "END_PERIOD";
    public static final String RESOURCE_POOL = "RESOURCE_POOL";
    public static final String SKILL = "SKILL";
    public static final String ORG_UNIT = "ORG_UNIT";
}
