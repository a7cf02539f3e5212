/*
 * Gathers the shared vocabulary of the PFM code: string keys for scenario comparisons, graph
 * filters, request data columns, drill-down data sets, scoring and the Gantt view, plus a few
 * numeric sizes and BigDecimal divisors. Most members are string or int literals, which Java
 * treats as compile-time constants and copies into every class that reads them, so a changed value
 * only takes effect once those classes are recompiled. The BigDecimal values and the four fields
 * built from ResourceUtil lookups are instead computed once, when this class is initialized. Many
 * keys share the same text, so code that compares by value cannot tell those keys apart.
 */
package com.solbevex.pfm.util;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.math.BigDecimal;

/**
 * Holds the contstants used throughout all the PFM packages.
 */

public class PFMConstants {
    /*
     * Define generic Terms, which can be globally used by all PFM module.
     */

    public static final int NUMBER_OF_SCENARIOS = 3;

    /**
     * A string key, unlike the int NUMBER_OF_SCENARIOS above, so it names an entry rather than
     * holding the count itself.
     */
    public static final String NUMBER_OF_GRAPHS = "NUMBER_OF_GRAPHS";

    /**
     * The stored text is the short "SID", not the constant's name, so anything matched by text
     * must use "SID".
     */
    public static final String SCENARIO_ID = "SID";

    public static final String SCENARIO_NAME = "SCENARIO_NAME";

    public static final String SCEN_COMPARISON_ID = "SCEN_COMPARISON_ID";

    public static final String COMPARISON_NAME = "COMPARISON_NAME";

    public static final String IS_LEGEND_CONSOLIDATED = "IS_LEGEND_CONSOLIDATED";

    public static final String LEGEND_JSP_PATHNAME = "LEGEND_JSP_PATHNAME";

    public static final String GRAPH_JSP_PATHNAME = "GRAPH_JSP_PATHNAME";

    public static final String GRAPH_ID = "GRAPH_ID";

    public static final String GRAPH_TITLE = "GRAPH_TITLE";

    /**
     * Holds different text from COMPARISON_NAME, so the two are separate keys even though the
     * words overlap.
     */
    public static final String SCEN_COMPARISON_NAME = "SCEN_COMPARISON_NAME";

    public static final String SCEN_COMP_START_PERIOD = "SCP_START_PERIOD";

    public static final String SCEN_COMP_END_PERIOD = "SCP_END_PERIOD";

    /**
     * "SNAME" differs from SCENARIO_NAME's text, so a scenario name stored under one key is not
     * found under the other.
     */
    public static final String SCEN_COMP_SCENARIO_NAME = "SNAME";

    /**
     * Same text as FILTER_BUSINESS_UNIT and BUSINESS_UNIT, so in one map all three address a
     * single entry, and a switch cannot list two of them as case labels.
     */
    public static final String SCEN_COMP_BUSINESS_UNIT = "BUSINESS_UNIT";

    public static final String INCLUDE_PORTFOLIO = "INCLUDE_PORTFOLIO";

    public static final String INCLUDE_PROPOSALS = "INCLUDE_PROPOSALS";

    public static final String SCEN_COMP_LEGEND_PACKET = "SCEN_COMP_LEGEND_PACKET";

    public static final String SCENARIO_NUM = "SCENARIO_NUM";

    public static final String SCEN_COMP_LUDATE_DATE = "SCEN_COMP_LUPDATE_DATE";

    /**
     * The int constructor gives these values scale 0. BigDecimal is immutable, so every caller can
     * share these instances, and arithmetic on them returns new objects.
     */
    public static final BigDecimal MIN_SCALE_DOWN_VALUE = new BigDecimal(10000);

    public static final BigDecimal SCALE_DOWN_BY_1000 = new BigDecimal(1000);

    /**
     * Numerically equal to SCALE_DOWN_BY_1000, and since both have scale 0, equals() and
     * compareTo() agree, yet they are separate fields, so changing one leaves the other as it is.
     */
    public static final BigDecimal DEFAULT_DOLLAR_MAX_VALUE = new BigDecimal(1000);

    /**
     * The divisor is DBConstants.BIG_DECIMAL_ONE_HUNDRED times 3; because new BigDecimal(3) has
     * scale 0, the product keeps the scale of the DBConstants value.
     */
    public static final BigDecimal DIVIDED_BY_FOR_FISCAL_QUARTER = DBConstants.BIG_DECIMAL_ONE_HUNDRED
        .multiply(new BigDecimal(3));

    /**
     * The factor 6 makes this exactly twice the quarter divisor, since all three divisors share
     * the same base value.
     */
    public static final BigDecimal DIVIDED_BY_FOR_FISCAL_HALF_YEAR = DBConstants.BIG_DECIMAL_ONE_HUNDRED
        .multiply(new BigDecimal(6));

    /**
     * The factor 12 makes this four times the quarter divisor and twice the half-year one, so the
     * three stay in step if the base value changes.
     */
    public static final BigDecimal DIVIDED_BY_FOR_FISCAL_YEAR = DBConstants.BIG_DECIMAL_ONE_HUNDRED
        .multiply(new BigDecimal(12));

    public static final int TYPICAL_PERIOD_SIZE = 24; // assuming you need data for 2 years

    public static final int TYPICAL_GROUP_BY_CATEGORY_SIZE = 5;

    // Set the size of scenario comparison legend required width and height
    public static final int SCEN_COMP_LEGEND_HEIGHT = 40;

    public static final int SCEN_COMP_LEGEND_WIDTH = 1100;

    /*
     * Define Filter columns andetc.
     */
    public static final String MIN_VALUE = "MIN_VALUE";

    public static final String MAX_VALUE = "MAX_VALUE";

    /**
     * Same text as COMPARISON_NAME, and FILTER_SCENARIO_NAME matches SCENARIO_NAME in the same
     * way, so filter and scenario-comparison entries with these keys coincide in a shared map.
     */
    public static final String FILTER_COMPARISON_NAME = "COMPARISON_NAME";

    public static final String FILTER_SCENARIO_NAME = "SCENARIO_NAME";

    public static final String FILTER_BUSINESS_UNIT = "BUSINESS_UNIT";

    public static final String FILTER_BUSINESS_OBJECTIVE = "BUSINESS_OBJECTIVE";

    public static final String FILTER_PROJECT_CLASS = "PROJECT_CLASS";

    public static final String FILTER_ASSET_CLASS = "ASSET_CLASS";

    /**
     * The text carries a _FLAG suffix ("INCLUDE_PROPOSAL_FLAG"), unlike
     * FILTER_INCLUDE_PFM_PROPOSALS and INCLUDE_PROPOSALS, which both hold "INCLUDE_PROPOSALS".
     */
    public static final String FILTER_INCLUDE_PROPOSALS = "INCLUDE_PROPOSAL_FLAG";

    public static final String FILTER_INCLUDE_PROJECTS = "INCLUDE_PROJECT_FLAG";

    public static final String FILTER_INCLUDE_ASSETS = "INCLUDE_ASSET_FLAG";

    public static final String SHOW_TIME_RANGE = "SHOW_TIME_RANGE";

    /**
     * The key text ends in _FLAG, while SHOW_TIME_RANGE does not.
     */
    public static final String SHOW_ENTIRE_TIME_RANGE = "SHOW_ENTIRE_TIME_RANGE_FLAG";

    /**
     * "START_PERIOD" is distinct from SCEN_COMP_START_PERIOD's "SCP_START_PERIOD", and
     * TO_PERIOD_ID likewise differs from SCEN_COMP_END_PERIOD.
     */
    public static final String FROM_PERIOD_ID = "START_PERIOD";

    public static final String TO_PERIOD_ID = "END_PERIOD";

    public static final String DISPLAY_PERIOD = "DISPLAY_PERIOD_TYPE_ID";

    public static final String FILTER_INCLUDE_PROPOSALS_IN_GRAPH = "INCLUDE_PROPOSALS_IN_GRAPH";

    public static final String FILTER_INCLUDE_PROJECTS_IN_GRAPH = "INCLUDE_PROJECTS_IN_GRAPH";

    public static final String FILTER_INCLUDE_ASSETS_IN_GRAPH = "INCLUDE_ASSETS_IN_GRAPH";

    public static final String FILTER_SELECTED_ACTIVE_PROJECTS = "SELECTED_ACTIVE_PROJECTS";

    public static final String FILTER_SELECTED_ACTIVE_ASSETS = "SELECTED_ACTIVE_ASSETS";

    /**
     * Nine GREATER/LESS pairs follow, each value being a PFM_REQUESTS column name below with
     * "_GREATER" or "_LESS" appended. For example, BUDGET_TOTAL plus "_GREATER" gives
     * "BUDGET_TOTAL_GREATER".
     */
    public static final String FILTER_VALUE_GREATER = "VALUE_GREATER";

    public static final String FILTER_VALUE_LESS = "VALUE_LESS";

    public static final String FILTER_RISK_GREATER = "RISK_GREATER";

    public static final String FILTER_RISK_LESS = "RISK_LESS";

    public static final String FILTER_SCORE_GREATER = "SCORE_GREATER";

    public static final String FILTER_SCORE_LESS = "SCORE_LESS";

    public static final String FILTER_BUDGET_TOTAL_GREATER = "BUDGET_TOTAL_GREATER";

    public static final String FILTER_BUDGET_TOTAL_LESS = "BUDGET_TOTAL_LESS";

    public static final String FILTER_BENEFIT_TOTAL_GREATER = "BENEFIT_TOTAL_GREATER";

    public static final String FILTER_BENEFIT_TOTAL_LESS = "BENEFIT_TOTAL_LESS";

    public static final String FILTER_RESOURCE_TOTAL_GREATER = "RESOURCE_TOTAL_GREATER";

    public static final String FILTER_RESOURCE_TOTAL_LESS = "RESOURCE_TOTAL_LESS";

    public static final String FILTER_ROI_GREATER = "ROI_GREATER";

    public static final String FILTER_ROI_LESS = "ROI_LESS";

    public static final String FILTER_NPV_GREATER = "NPV_GREATER";

    public static final String FILTER_NPV_LESS = "NPV_LESS";

    public static final String FILTER_CFV_GREATER = "CFV_GREATER";

    public static final String FILTER_CFV_LESS = "CFV_LESS";

    /**
     * The axis, bubble colour and bubble size keys differ in text from every column key, so their
     * values never collide with a column name.
     */
    public static final String FILTER_HORIZONTAL_AXIS = "HORIZONTAL_AXIS";

    public static final String FILTER_VERTICAL_AXIS = "VERTICAL_AXIS";

    public static final String FILTER_BUBBLE_COLOR = "BUBBLE_COLOR";

    public static final String FILTER_BUBBLE_SIZE = "BUBBLE_SIZE";

    public static final String FILTER_REQUEST_TYPE = "REQUEST_TYPE";

    public static final String FILTER_STATUS = "STATUS";

    /**
     * These three hold the same text as INCLUDE_ALL, INCLUDE_SELECTED and INCLUDE_NONE, and "ALL"
     * is also GANTT_VIEW_BY_ALL, so equals() treats the constants of each group as
     * interchangeable.
     */
    public static final String FILTER_INCLUDE_ALL = "ALL";

    public static final String FILTER_INCLUDE_SELECTED = "SELECTED";

    public static final String FILTER_INCLUDE_NONE = "NONE";

    public static final String FILTER_SELECTED_SUBMITTED_PROPOSALS = "SELECTED_SUBMITTED_PROPOSALS";

    public static final String FILTER_PAST_N_PERIODS = "PAST_N_PERIODS";

    public static final String FILTER_FUTURE_N_PERIODS = "FUTURE_N_PERIODS";

    public static final String FILTER_CATEGORY = "CATEGORY";

    public static final String FILTER_GROUP_BY_CATEGORY = "GROUP_BY_CATEGORY";

    public static final String FILTER_BUSINESS_UNITS = "BUSINESS_UNITS";

    /**
     * These _SELECTED keys differ from the plain INCLUDE_PROPOSALS, INCLUDE_PROJECTS and
     * INCLUDE_ASSETS keys only by the suffix.
     */
    public static final String FILTER_INCLUDE_PFM_PROPOSALS_SELECTED = "INCLUDE_PROPOSALS_SELECTED";

    public static final String FILTER_INCLUDE_PFM_PROJECTS_SELECTED = "INCLUDE_PROJECTS_SELECTED";

    public static final String FILTER_INCLUDE_PFM_ASSETS_SELECTED = "INCLUDE_ASSETS_SELECTED";

    /**
     * Same text as INCLUDE_PROPOSALS near the top of the class, so both constants name one entry.
     */
    public static final String FILTER_INCLUDE_PFM_PROPOSALS = "INCLUDE_PROPOSALS";

    public static final String FILTER_INCLUDE_PFM_PROJECTS = "INCLUDE_PROJECTS";

    public static final String FILTER_INCLUDE_PFM_ASSETS = "INCLUDE_ASSETS";

    public static final String FILTER_RSC_POOLS = "RSC_POOLS";

    /**
     * Duplicates the text of FILTER_INCLUDE_ALL; either constant matches the other with equals().
     */
    public static final String INCLUDE_ALL = "ALL";

    public static final String INCLUDE_SELECTED = "SELECTED";

    public static final String INCLUDE_NONE = "NONE";

    // Group by criteria
    public static final String GROUP_BY_PROJECT_CLASS = "PROJECT_CLASS";

    /**
     * Equal to FILTER_ASSET_CLASS and ASSET_CLASS, just as GROUP_BY_PROJECT_CLASS equals
     * PROJECT_CLASS.
     */
    public static final String GROUP_BY_ASSET_CLASS = "ASSET_CLASS";

    /**
     * "BUS_OBJ" is shorter than BUSINESS_OBJECTIVE's text, so grouping and column keys differ
     * here, unlike the two class groupings above.
     */
    public static final String GROUP_BY_BUS_OBJ = "BUS_OBJ";

    // Request data error types
    public static final String RSC_BY_CAT_STAFF_PROF_INCOMPLETE = "STAFF_PROF_INCOMPLETE";

    /**
     * These error-type values lack the "RSC_BY_CAT_" start of the drill-down keys further down, so
     * a test on that prefix does not match them.
     */
    public static final String RSC_BY_CAT_RSC_POOL_INCOMPLETE = "RSC_POOL_INCOMPLETE";

    public static final String RSC_BY_CAT_PROJ_PLAN_INCOMPLETE = "PROJ_PLAN_INCOMPLETE";

    /*
     * Define the column names in PFM_REQUESTS data view
     */
    public static final String VALUE = "VALUE";

    public static final String RISK = "RISK";

    public static final String SCORE = "SCORE";

    public static final String BUDGET = "BUDGET";

    public static final String BENEFIT = "BENEFIT";

    public static final String RESOURCE = "RESOURCE";

    public static final String ROI = "ROI";

    public static final String NPV = "NPV";

    public static final String CFV = "CFV";

    public static final String TYPE = "TYPE";

    /**
     * Shares its text with FILTER_PROJECT_CLASS and GROUP_BY_PROJECT_CLASS.
     */
    public static final String PROJECT_CLASS = "PROJECT_CLASS";

    public static final String ASSET_CLASS = "ASSET_CLASS";

    public static final String HEALTH = "HEALTH";

    public static final String BUSINESS_UNIT = "BUSINESS_UNIT";

    public static final String BUSINESS_OBJECTIVE = "BUSINESS_OBJECTIVE";

    public static final String PFM_REQUEST_ID = "PFM_REQUEST_ID";

    public static final String PFM_ENTITY_TYPE = "PFM_ENTITY_TYPE";

    public static final String PFM_ENTITY_NAME = "PFM_ENTITY_NAME";

    public static final String BUDGET_TOTAL = "BUDGET_TOTAL";

    public static final String BENEFIT_TOTAL = "BENEFIT_TOTAL";

    public static final String RESOURCE_TOTAL = "RESOURCE_TOTAL";

    public static final String PFM_PROJECT_PLAN_ID = "PFM_PROJECT_PLAN_ID";

    /**
     * "COST" is also DRILL_DOWN_DATA_COST, and GRAPH_DATA_SET_BENEFIT equals the BENEFIT column
     * key, so these sets compare equal across groups.
     */
    public static final String GRAPH_DATA_SET_COST = "COST";

    public static final String GRAPH_DATA_SET_BENEFIT = "BENEFIT";

    public static final String GRAPH_DATA_SET_TOTAL_RESOURCE = "TOTAL_RESOURCE";

    public static final String GRAPH_DATA_SET_INVALID = "INVALID";

    /**
     * UNSPECIFIED_CODE, UNSPECIFIED_DOMAIN and DRILL_DOWN_DATA_UNSPEC hold the same literal.
     * UNSPECIFIED_ROLE is read from a resource and need not match it.
     */
    public static final String GRAPH_DATA_SET_UNSPECIFIED = "UNSPECIFIED";

    public static final String UNSPECIFIED_CODE = "UNSPECIFIED";

    public static final String AVAILABLE_CATEGORIES = "AVAILABLE_CATEGORIES";

    public static final String CATEGORY_VALUES = "CATEGORIES";

    public static final String DRILL_DOWN_DATA_COST = "COST";

    public static final String DRILL_DOWN_DATA_BENEFIT = "BENEFIT";

    /**
     * Each entity word plus an underscore and a data-set name gives these values, e.g. "PROPOSAL"
     * + "_" + DRILL_DOWN_DATA_COST = "PROPOSAL_COST". The same holds for BENEFIT, CAPEX, OPEX and
     * BUDGET.
     */
    public static final String DRILL_DOWN_PROPOSAL_COST = "PROPOSAL_COST";

    public static final String DRILL_DOWN_PROJECT_COST = "PROJECT_COST";

    public static final String DRILL_DOWN_ASSET_COST = "ASSET_COST";

    public static final String DRILL_DOWN_PROPOSAL_BENEFIT = "PROPOSAL_BENEFIT";

    public static final String DRILL_DOWN_PROJECT_BENEFIT = "PROJECT_BENEFIT";

    public static final String DRILL_DOWN_ASSET_BENEFIT = "ASSET_BENEFIT";

    public static final String GRAPH_MAX_Y_VALUE = "GRAPH_MAX_Y_VALUE";

    /**
     * The values here and the next two keys all begin with "RSC_BY_CAT_", so a startsWith test on
     * that text matches all five.
     */
    public static final String DRILL_DOWN_PROJ = "RSC_BY_CAT_PROJ";

    public static final String DRILL_DOWN_STAFF_PROF = "RSC_BY_CAT_STAFF_PROF";

    public static final String DRILL_DOWN_RSC_POOL = "RSC_BY_CAT_RSC_POOL";

    public static final String RSC_BY_CAT_NUMBER_WORKLOADS = "RSC_BY_CAT_NUMBER_WORKLOADS";

    public static final String RSC_BY_CAT_NAME_MAP = "RSC_BY_CAT_NAME_MAP";

    /*
     * Define constants that represent the PFM-entities
     */
    public static final String PFM_PROPOSAL = "Proposal";

    /**
     * These values are mixed case, and String.equals is case-sensitive, so "PROJECT" does not
     * match PFM_PROJECT.
     */
    public static final String PFM_PROJECT = "Project";

    public static final String PFM_ASSET = "Asset";

    /**
     * The three ids run 11 to 13 in the same order as the three names above; no mapping between
     * ids and names is defined in this class.
     */
    public static final int PFM_PROPOSAL_ID = 11;

    public static final int PFM_PROJECT_ID = 12;

    public static final int PFM_ASSET_ID = 13;

    /**
     * Built during class initialization. Reading a compile-time constant does not initialize a
     * class, so an exception from this lookup surfaces only on first access to a non-constant
     * field, and the class then fails to load.
     */
    public static final CodeString DISPLAY_PERIOD_DEFAULT_CS = new CodeString(ResourceUtil.getValue(
        "KPFM_Resources",
        "GRAPH_QUARTER_DISPLAY.TXT"), new Integer(5));

    /**
     * Numerically equal to the fiscal-year factor of 12 and half of TYPICAL_PERIOD_SIZE, but
     * nothing here links them, so each changes independently.
     */
    public static final int DISCOUNT_MONTH_RANGE = 12;

    public static final String DRILL_DOWN_TOTAL_PROPOSAL = "PROPOSAL_TOTAL";

    public static final String DRILL_DOWN_TOTAL_PROJECT = "PROJECT_TOTAL";

    public static final String DRILL_DOWN_TOTAL_ASSET = "ASSET_TOTAL";

    public static final String DRILL_DOWN_GRAND_TOTAL = "GRAND_TOTAL";

    /**
     * "TOTAL_BUDGET" reverses the word order of the BUDGET_TOTAL column key, so the two never
     * compare equal.
     */
    public static final String GRAPH_DATA_SET_TOTAL_BUDGET = "TOTAL_BUDGET";

    public static final String FINANCIAL_ENTITY_ID = "FINANCIAL_ENTITY_ID";

    public static final String PFM_FROM_PFM_ENTITY_TYPE_ID = "PFM_FROM_PFM_ENTITY_TYPE_ID";

    public static final String PFM_FROM_REQUEST_ID = "PFM_FROM_REQUEST_ID";

    /*
     * Define constants for various Prefixes and Suffixes
     */
    public static final String PROPOSAL_COLUMN_PREFIX = "PROP_";

    /**
     * Each prefix ends in an underscore, so a suffix below can be appended directly: "PROP_" +
     * BUDGET_ID_FG_COL_SUFFIX gives "PROP_BUDGET_ID".
     */
    public static final String PROJECT_COLUMN_PREFIX = "PRJ_";

    public static final String ASSET_COLUMN_PREFIX = "ASSET_";

    public static final String PROJECT_NAME_FG_COL_NAME = "PROJECT_NAME";

    /**
     * Equals PROJECT_COLUMN_PREFIX + PROJECT_PLAN_ID_COL_SUFFIX ("PRJ_" + "PROJECT_ID"), while
     * PROJECT_NAME_FG_COL_NAME has no prefix at all.
     */
    public static final String PROJECT_ID_FG_COL_NAME = "PRJ_PROJECT_ID";

    public static final String PROPOSAL_NAME_FG_COL_NAME = "PROPOSAL_NAME";

    public static final String ASSET_NAME_FG_COL_NAME = "ASSET_NAME";

    public static final String BUDGET_ID_FG_COL_SUFFIX = "BUDGET_ID";

    public static final String BUDGET_NAME_FG_COL_SUFFIX = "BUDGET_NAME";

    public static final String BENEFIT_ID_FG_COL_SUFFIX = "BENEFIT_ID";

    public static final String BENEFIT_NAME_FG_COL_SUFFIX = "BENEFIT_NAME";

    public static final String STAFF_PROF_ID_FG_COL_SUFFIX = "STAFF_PROF_ID";

    public static final String STAFF_PROF_NAME_FG_COL_SUFFIX = "STAFF_PROF_NAME";

    public static final String DISCOUNT_RATE_FG_COL_SUFFIX = "DISCOUNT_RATE";

    public static final String ROI_FG_COL_SUFFIX = "RETURN_ON_INVESTMENT";

    public static final String NPV_FG_COL_SUFFIX = "NET_PRESENT_VALUE";

    /**
     * These suffixes hold the same text as the bare PLAN_START_PERIOD_ID and PLAN_FINISH_PERIOD_ID
     * keys in the Gantt section, so only a prefix tells a prefixed column from the bare one.
     */
    public static final String PLAN_START_PERIOD_ID_SUFFIX = "PLAN_START_PERIOD_ID";

    public static final String PLAN_START_PERIOD_NAME_SUFFIX = "PLAN_START_PERIOD_NAME";

    public static final String PLAN_FINISH_PERIOD_ID_SUFFIX = "PLAN_FINISH_PERIOD_ID";

    public static final String PLAN_FINISH_PERIOD_NAME_SUFFIX = "PLAN_FINISH_PERIOD_NAME";

    public static final String PROJECT_PLAN_ID_COL_SUFFIX = "PROJECT_ID";

    public static final String PROJECT_PLAN_NAME_COL_SUFFIX = "PROJECT_NAME";

    public static final String PROJECT_PLAN_URL_COL_SUFFIX = "PROJECT_URL";

    public static final String PROJECT_MANAGER_ID_COL_SUFFIX = "PROJECT_MANAGER_USER_ID";

    public static final String PROJECT_MANAGER_NAME_COL_SUFFIX = "PROJECT_MANAGER_USERNAME";

    public static final String PROJECT_TYPE_ID = "PROJECT_TYPE_ID";

    public static final String PROJECT_PHASE_CODE = "PHASE_CODE";

    public static final String PROJECT_PHASE_MEANING = "PHASE_MEANING";

    /**
     * The calculated and overridden pairs each hold a code column and a meaning column, and
     * NO_OVERRIDE_HEALTH_CODE is a separate code value, not a column name.
     */
    public static final String PRJ_CALCULATED_HEALTH_CODE_COL_NAME = "PRJ_CALCULATED_HEALTH_CODE";

    public static final String PRJ_CALCULATED_HEALTH_MEANING_COL_NAME = "PRJ_CALCULATED_HEALTH_MEANING";

    public static final String PRJ_OVERRIDDEN_HEALTH_CODE_COL_NAME = "PRJ_OVERRIDDEN_HEALTH_CODE";

    public static final String PRJ_OVERRIDDEN_HEALTH_MEANING_COL_NAME = "PRJ_OVERRIDDEN_HEALTH_MEANING";

    public static final String NO_OVERRIDE_HEALTH_CODE = "NO_OVERRIDE";

    /**
     * Same text as DRILL_DOWN_DATA_CAPEX, and GRAPH_DATA_SET_OPEX equals DRILL_DOWN_DATA_OPEX.
     */
    public static final String GRAPH_DATA_SET_CAPEX = "CAPEX";

    public static final String GRAPH_DATA_SET_OPEX = "OPEX";

    public static final String DRILL_DOWN_DATA_CAPEX = "CAPEX";

    public static final String DRILL_DOWN_DATA_OPEX = "OPEX";

    public static final String DRILL_DOWN_DATA_UNSPEC = "UNSPECIFIED";

    /**
     * "BUDGET" is also the BUDGET column key.
     */
    public static final String DRILL_DOWN_DATA_BUDGET = "BUDGET";

    public static final String DRILL_DOWN_PROPOSAL_CAPEX = "PROPOSAL_CAPEX";

    public static final String DRILL_DOWN_PROJECT_CAPEX = "PROJECT_CAPEX";

    public static final String DRILL_DOWN_ASSET_CAPEX = "ASSET_CAPEX";

    public static final String DRILL_DOWN_PROPOSAL_OPEX = "PROPOSAL_OPEX";

    public static final String DRILL_DOWN_PROJECT_OPEX = "PROJECT_OPEX";

    public static final String DRILL_DOWN_ASSET_OPEX = "ASSET_OPEX";

    public static final String DRILL_DOWN_PROPOSAL_UNSPEC = "PROPOSAL_UNSPEC";

    public static final String DRILL_DOWN_PROJECT_UNSPEC = "PROJECT_UNSPEC";

    public static final String DRILL_DOWN_ASSET_UNSPEC = "ASSET_UNSPEC";

    public static final String DRILL_DOWN_PROPOSAL_BUDGET = "PROPOSAL_BUDGET";

    public static final String DRILL_DOWN_PROJECT_BUDGET = "PROJECT_BUDGET";

    public static final String DRILL_DOWN_ASSET_BUDGET = "ASSET_BUDGET";

    public static final String DRILL_DOWN_DATA_CAPACITY = "CAPACITY";

    public static final String DRILL_DOWN_TOTAL_BUDGET_LIST = "TOTAL_BUDGET_LIST";

    // Score key for Validation related queries
    public static final String SCORING_KEY_VALIDATION_PREFIX = "PFM Score -";

    // Score key related data
    public static final String SCORE_CRITERIA_WEIGHT = "C_WEIGHT";

    /**
     * Values here and SCORE_OLD_CRITERIA_DOMAIN all begin with SCORE_CRITERION_PREFIX "C_", so a
     * startsWith("C_") test matches them too.
     */
    public static final String SCORE_CRITERIA_DOMAIN = "C_DOMAIN";

    public static final String SCORE_VALIDATIONS = "VAL_IDS";

    public static final String SCORE_OLD_CRITERIA_DOMAIN = "C_OLD_DOMAIN";

    // Score selection related
    public static final String SCORE_SELECTION_ID_PREFIX = "SEL_ID_";

    /**
     * All three selection prefixes start with SCORE_SELECTION_PREFIX "SEL_"; a check for the
     * longer prefix has to run before the "SEL_" check if the key kinds are to be told apart.
     */
    public static final String SCORE_SELECTION_NAME_PREFIX = "SEL_NAME_";

    public static final String SCORE_SELECTION_VALUE_PREFIX = "SEL_VALUE_";

    /**
     * Begins with SCORE_DOMAIN_PREFIX "D_", so, for example, "D_TIMESTAMP_7" also passes a
     * startsWith("D_") test.
     */
    public static final String SCORE_DOMAIN_TIMESTAMP_PREFIX = "D_TIMESTAMP_";

    public static final String SCORE_CRITERION_PREFIX = "C_";

    public static final String SCORE_DOMAIN_PREFIX = "D_";

    public static final String SCORE_SELECTION_PREFIX = "SEL_";

    /**
     * Unlike SCORE_CRITERIA_DOMAIN ("C_DOMAIN"), this key has no prefix.
     */
    public static final String SCORE_DOMAIN = "DOMAIN";

    public static final String SCORE_CRITERION_ID = "CRITERION_ID";

    public static final String SCORE_CRITERION_NAME = "CRITERION_NAME";

    public static final String SCORE_CRITERION_WEIGHT = "CRITERION_WEIGHT";

    public static final String SCORE_VALIDATION_ID = "VALIDATION_ID";

    // score selection related
    public static final String SCORE_SELECTION_ID = "SELECTION_ID";

    /**
     * These bare column-style keys differ from the SEL_ prefixes above, which end in an underscore
     * and need a suffix appended.
     */
    public static final String SCORE_SELECTION_VALUE = "SELECTION_VALUE";

    public static final String SCORE_SELECTION_NAME = "SELECTION_NAME";

    public static final String NEW_SELECTION_VALUE = "NEW_SELECTION_VALUE";

    public static final String NEW_SELECTION_NAME = "NEW_SELECTION_NAME";

    public static final String ACTION_ADD_SELECTION = "ADD_NEW_SELECTION";

    public static final String DELETE_SELECTION_INDEX = "DELETE_SELECTION_INDEX";

    public static final String SCORE_SELECTION_SIZE = "SELECTION_SIZE";

    public static final String CRITERION_CHANGE_FLAG = "CRITERION_CHANGE_FLAG";

    /**
     * Same literal as UNSPECIFIED_CODE, so the two keys compare equal.
     */
    public static final String UNSPECIFIED_DOMAIN = "UNSPECIFIED";

    public static final String SCORE_NEED_UPDATE = "SCORE_NEED_UPDATE";

    public static final String SCORE_LAST_UPDATE_DATE = "SCORE_LAST_UPDATE_DATE";

    // Value domain and Risk domain
    public static final String VALUE_DOMAIN = ResourceUtil.getValue("KDEM_Resources", "KPFM_VALUE_DOMAIN.TXT");

    /**
     * Both domain values come from the KDEM_Resources bundle, while UNSPECIFIED_ROLE and
     * DISPLAY_PERIOD_DEFAULT_CS read KPFM_Resources. Each is resolved once per loaded class and is
     * not inlined into callers.
     */
    public static final String RISK_DOMAIN = ResourceUtil.getValue("KDEM_Resources", "KPFM_RISK_DOMAIN.TXT");

    /*
     * Define constants for GANTT_VIEW
     */
    // These are the options available to sort the data in the left tree
    public static final String GANTT_SORT_BY_NAME = "NAME";

    /**
     * "SCORE" equals the SCORE column key, and the three TOTAL_ sort keys equal TOTAL_COST,
     * TOTAL_RESOURCE and TOTAL_BENEFIT in the table titles below.
     */
    public static final String GANTT_SORT_BY_SCORE = "SCORE";

    public static final String GANTT_SORT_BY_TOTAL_COST = "TOTAL_COST";

    public static final String GANTT_SORT_BY_TOTAL_RESOURCE = "TOTAL_RESOURCE";

    public static final String GANTT_SORT_BY_TOTAL_BENEFIT = "TOTAL_BENEFIT";

    // These are the options for viewing the gantt_chart data
    public static final String GANTT_VIEW_BY_ALL = "ALL";

    public static final String GANTT_VIEW_BY_SCENARIO_CONTENT_ONLY = "SCENARIO_CONTENT_ONLY";

    public static final String GANTT_VIEW_BY_START_DATE_CHANGES_ONLY = "START_DATE_CHANGES_ONLY";

    public static final String GANTT_VIEW_BY_PROPOSAL_ONLY = "PROPOSAL_ONLY";

    public static final String GANTT_VIEW_BY_PROJECT_ONLY = "PROJECT_ONLY";

    public static final String GANTT_VIEW_BY_ASSET_ONLY = "ASSET_ONLY";

    // These represent table titles in gantt_view
    public static final String SCENARIO_CONTENT_ID = "SCENARIO_CONTENT_ID";

    public static final String REQUEST_ID = "REQUEST_ID";

    public static final String PHASE = "PHASE";

    public static final String NAME = "NAME";

    /**
     * Shares its text with GANTT_SORT_BY_TOTAL_COST, so a sort option and this column key compare
     * equal.
     */
    public static final String TOTAL_COST = "TOTAL_COST";

    public static final String TOTAL_RESOURCE = "TOTAL_RESOURCE";

    public static final String TOTAL_BENEFIT = "TOTAL_BENEFIT";

    public static final String PROJECT_HEALTH_CODE = "PROJECT_HEALTH_CODE";

    public static final String PROJECT_HEALTH_MEANING = "PROJECT_HEALTH_MEANING";

    public static final String INCLUDE_IN_SCENARIO_FLAG = "INCLUDE_IN_SCENARIO_FLAG";

    /**
     * The ORIGINAL_ and PLAN_ start and finish keys each come as an ID, NAME and SEQ triple, so
     * six keys cover one bound in the two forms.
     */
    public static final String ORIGINAL_START_PERIOD_ID = "ORIGINAL_START_PERIOD_ID";

    public static final String ORIGINAL_START_PERIOD_NAME = "ORIGINAL_START_PERIOD_NAME";

    public static final String ORIGINAL_START_PERIOD_SEQ = "ORIGINAL_START_PERIOD_SEQ";

    public static final String ORIGINAL_FINISH_PERIOD_ID = "ORIGINAL_FINISH_PERIOD_ID";

    public static final String ORIGINAL_FINISH_PERIOD_NAME = "ORIGINAL_FINISH_PERIOD_NAME";

    public static final String ORIGINAL_FINISH_PERIOD_SEQ = "ORIGINAL_FINISH_PERIOD_SEQ";

    public static final String PLAN_PERIOD_OFFSET = "PLAN_PERIOD_OFFSET";

    /**
     * Same text as PLAN_START_PERIOD_ID_SUFFIX.
     */
    public static final String PLAN_START_PERIOD_ID = "PLAN_START_PERIOD_ID";

    public static final String PLAN_START_PERIOD_NAME = "PLAN_START_PERIOD_NAME";

    public static final String PLAN_START_PERIOD_SEQ = "PLAN_START_PERIOD_SEQ";

    public static final String PLAN_FINISH_PERIOD_ID = "PLAN_FINISH_PERIOD_ID";

    public static final String PLAN_FINISH_PERIOD_NAME = "PLAN_FINISH_PERIOD_NAME";

    public static final String PLAN_FINISH_PERIOD_SEQ = "PLAN_FINISH_PERIOD_SEQ";

    public static final String PLAN_START_DATE = "PLAN_START_DATE";

    public static final String PLAN_END_DATE = "PLAN_END_DATE";

    public static final String SORT_BY = "SORT_BY";

    public static final String REFRESH_PARENT = "REFRESH_PARENT";

    public static final String CLOSE_WINDOID = "CLOSE_WINDOID";

    public static final String CHILD_RESOURCE_POOLS = "CHILD_RESOURCE_POOLS";

    // Constant for Skill Id
    public static final String SKILL_ID = "SKILL_ID";

    // scale of resource number displayed in PFM
    public static final int RESOURCE_FLOATING_POINT_PERCISION = 2;

    // Special Role Name
    public static final String UNSPECIFIED_ROLE = ResourceUtil.getValue("KPFM_Resources", "PFM_UNSPECIFIED.TXT");

    // PFM Validations names' keys
    public static final String PFM_VAL_ORGANIZATION_RISK_KEY = "VLDN_NAME_ORGANIZATION_RISK.TXT";

    /**
     * Like the PFM_VAL keys around it, this holds a resource key ending in ".TXT", not resolved
     * display text, unlike VALUE_DOMAIN, which stores ResourceUtil's result.
     */
    public static final String PFM_VAL_TECHNICAL_RISK_KEY = "VLDN_NAME_TECHNICAL_RISK.TXT";

    public static final String PFM_VAL_ARCHITECTURE_RISK_KEY = "VLDN_NAME_ARCHITECTURE_RISK.TXT";

    public static final String PFM_VAL_DEFINITION_RISK_KEY = "VLDN_NAME_DEFINITION_RISK.TXT";

    public static final String PFM_VAL_NFRASTRUCTURE_RISK_KEY = "VLDN_NAME_INFRASTRUCTURE_RISK.TXT";

    public static final String PFM_VAL_INTERNAL_RATE_RETURN_KEY = "VLDN_NAME_INTERNAL_RATE_RETURN.TXT";

    public static final String PFM_VAL_STRATEGIC_MATCH_KEY = "VLDN_NAME_STRATEGIC_MATCH.TXT";

    public static final String PFM_VAL_COMPETITIVE_ADVANTAGE_KEY = "VLDN_NAME_COMPETITIVE_ADVANTAGE.TXT";

    public static final String PFM_VAL_COMPETITIVE_RESPONSE_KEY = "VLDN_NAME_COMPETITIVE_RESPONSE.TXT";

    public static final String PFM_VAL_PRODUCTIVITY_KEY = "VLDN_NAME_PRODUCTIVITY.TXT";

    // The padding needed when both borders and padding is needed
    public static final int PADDING_CELL = 2000;

    // The length for wrapped comments
    public static final int WRAP_LENGTH = 125;

}
