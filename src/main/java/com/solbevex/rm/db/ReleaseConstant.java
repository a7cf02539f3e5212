/*
 * Shared constants for release code: plain names and numbers, plus CodeString values that pair a
 * resource-bundle text with a fixed code.
 */
package com.solbevex.rm.db;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

public class ReleaseConstant {

    public static final int BEGIN_RUN_GROUP = 1;

    public static final String DIST_STATUS = "DIST_STATUS";

    /**
     * Each CodeString reads its text once, when the class initialises, through
     * ResourceUtil.getValue from the bundle named first. The second argument is the fixed code.
     * This constant and the next read from different bundles than the two run-group statuses.
     */
    public static final CodeString MULTIPLE_RETURN_RESULTS =
      new CodeString(ResourceUtil.getValue("KWFL_Resources", "ERROR_MULT_RETURN_RESULTS.TXT"),
        "CLWF_ERROR:MULT_RETURN_RESULTS");

    public static final CodeString NO_PACKAGES_IN_RUN_GROUP =
      new CodeString(ResourceUtil.getValue("KNTA_Resources", "NO_PACKAGES_IN_RUN_GROUP.TXT"),
        "NO_PACKAGES_IN_RUN_GROUP");

    public static final CodeString ACTIVE =
      new CodeString(ResourceUtil.getValue("KREL_Resources", "ACTIVE_RUN_GROUP.TXT"),
        "ACTIVE");

    public static final CodeString TRAVERSED =
      new CodeString(ResourceUtil.getValue("KREL_Resources", "TRAVERSED_RUN_GROUP.TXT"),
        "TRAVERSED");

    public static final String DIST_USER_DATA_TABLE = "KREL_DISTRIBUTIONS";

    public static final String DIST_USER_DATA_PARAMETER_TYPE = "USER_DATA";
}
