package com.solbevex.core.db;

import java.math.BigDecimal;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.TextConstants;

/**
 * Constants shared by the database code of all modules: the text code strings of
 * {@link TextConstants}, the numbers used in money arithmetic, and the ids of the seeded rows
 * (entities, screens, user data contexts, reference relationships, notification types, period
 * types) that the code names. The module interfaces com.solbevex.crt.db.DBConstants and
 * com.solbevex.dem.db.DBConstants hold other, module-only constants.
 * <p>
 * Where the program's own SQL, comments or classes show a seeded id (the entities 6, 59 and 67,
 * the default types 0, 2 and 3, the user data contexts 1202 and 1208, the project notification
 * types 7 and 8, period type 4 beside the weekly 3, the release-package relationship 200), that
 * value is used. The code shows no value for the other ids: they are numbered here, each group
 * apart, and must match the seed data of the schema the program runs on.
 */
public interface DBConstants extends TextConstants {

    // ------------------------------------------------------------------ numbers

    public static final BigDecimal BIG_DECIMAL_ZERO = new BigDecimal(0);

    /**
     * The three BigDecimal constants have scale 0, and BigDecimal.equals compares scale as well as
     * value. For example, new BigDecimal("0.00").equals(BIG_DECIMAL_ZERO) is false while compareTo
     * returns 0, so compare money amounts with compareTo.
     */
    public static final BigDecimal BIG_DECIMAL_ONE = new BigDecimal(1);

    /**
     * Division by 100 always gives an exact result, so divide(BIG_DECIMAL_ONE_HUNDRED) needs no
     * rounding mode. 25 gives 0.25 and 7.5 gives 0.075, the scale growing by two.
     */
    public static final BigDecimal BIG_DECIMAL_ONE_HUNDRED = new BigDecimal(100);

    /** The row limit offered by the selection dialogs. */
    public static final Integer DEFAULT_MAX_ROWS_RETURNED = new Integer(200);

    /** The blank choice of a combo box: empty meaning and empty code. */
    public static final CodeString BLANK_CS = new CodeString("", "");

    // ------------------------------------------------------------------ field default types

    /** No default value (default_type 0). */
    public static final Integer NONE = new Integer(0);

    /** A constant default value (default_type 2). */
    public static final Integer CONSTANT = new Integer(2);

    /** A default taken from the field it depends on (default_type 3). */
    public static final Integer PARAMETER = new Integer(3);

    // ------------------------------------------------------------------ entities

    public static final Integer PROJECT_ENTITY_INTEGER_ID = new Integer(6);

    /**
     * The Integer ids here are built with new Integer, so each is its own object: new Integer(59)
     * == Integer.valueOf(59) is false. Compare them with another Integer through equals or
     * intValue, never with ==.
     */
    public static final Integer TASK_ENTITY_INTEGER_ID = new Integer(59);

    public static final Integer PROGRAM_ENTITY_INTEGER_ID = new Integer(67);

    /**
     * Unlike the entity ids above, this one is a primitive int, so it compares with == and becomes
     * an Integer only by boxing.
     */
    public static final int SCENARIO_COMPARISON_ENTITY_ID = 321;

    /**
     * The request parameters that carry the ids of the entities a new request initiates, one
     * comma-separated list each: budgets first, benefits fourth.
     */
    public static final String[] CHILD_ENT_WEB_IDS = {
        "CHILD_BUDGET_IDS", "CHILD_STAFFING_PROFILE_IDS", "CHILD_PROJECT_IDS", "CHILD_BENEFIT_IDS"
    };

    // ------------------------------------------------------------------ period types

    public static final Integer FISCAL_MONTH_PERIOD_TYPE_ID = new Integer(4);

    public static final Integer FISCAL_QUARTER_PERIOD_TYPE_ID = new Integer(5);

    public static final Integer FISCAL_YEAR_PERIOD_TYPE_ID = new Integer(6);

    // ------------------------------------------------------------------ security and recipients

    public static final CodeString SECURITY_TYPE_STANDARD_TOKEN = NOTIF_RECIPIENT_TYPE_STANDARD_TOKEN;

    /**
     * Both security token names are the same CodeString objects as the notification recipient
     * tokens of TextConstants. A security type and a recipient type with the same token code
     * therefore match each other.
     */
    public static final CodeString SECURITY_TYPE_USER_DEFINED_TOKEN = NOTIF_RECIPIENT_TYPE_USER_DEFINED_TOKEN;

    /** Portlet type security rows name a user or a security group by these codes. */
    public static final CodeString PT_SECURITY_TYPE_USER = SECURITY_TYPE_USER;

    /**
     * Both portlet aliases share the codes of the SECURITY_TYPE constants of TextConstants, so
     * changing those codes changes the portlet type codes too.
     */
    public static final CodeString PT_SECURITY_TYPE_SECURITY_GROUP = SECURITY_TYPE_SECURITY_GROUP;

    // ------------------------------------------------------------------ screens

    public static final Integer CREATE_REQUESTS_SCREEN_ID = new Integer(10);

    /**
     * The id groups overlap: 2 is also the CONSTANT default type, a parameter set context and a
     * reference relationship. An id must only be compared with ids of its own group.
     */
    public static final Integer CREATE_REQUEST_TYPES_SCREEN_ID = new Integer(2);

    public static final Integer CREATE_REQUEST_HEADER_TYPES_SCREEN_ID = new Integer(3);

    public static final Integer CREATE_CONTACTS_SCREEN_ID = new Integer(4);

    public static final Integer REQUEST_SCREEN_ID = new Integer(5);

    /** Screen 1, the start screen UserProfilesCapsule gives users of the packages product. */
    public static final Integer DELIVER_PACKAGES_SCREEN_ID = new Integer(1);

    public static final Integer PKG_SCREEN_ID = new Integer(11);

    public static final Integer DELIVER_RELEASES_SCREEN_ID = new Integer(12);

    public static final Integer DELIVER_ENVIRONMENT_REFRESH_SCREEN_ID = new Integer(13);

    public static final Integer DELIVER_OBJECT_TYPES_SCREEN_ID = new Integer(14);

    public static final Integer RESOURCE_SCREEN_ID = new Integer(20);

    public static final Integer OVERRIDE_RULES_SCREEN_ID = new Integer(21);

    public static final Integer CHARGE_CODE_SCREEN_ID = new Integer(22);

    public static final Integer DASHBOARD_DATA_SOURCE_SCREEN_ID = new Integer(30);

    public static final Integer DASHBOARD_PORTLET_TYPE_SCREEN_ID = new Integer(31);

    public static final Integer ENVIRONMENTS_ENVIRONMENTS_SCREEN_ID = new Integer(40);

    public static final Integer ENVIRONMENTS_ENVIRONMENT_GROUPS_SCREEN_ID = new Integer(41);

    public static final Integer CONFIGURATION_WORKFLOWS_SCREEN_ID = new Integer(50);

    public static final Integer CONFIGURATION_VALIDATIONS_SCREEN_ID = new Integer(51);

    public static final Integer CONFIGURATION_USER_DATA_SCREEN_ID = new Integer(52);

    public static final Integer CONFIGURATION_SPECIAL_COMMANDS_SCREEN_ID = new Integer(53);

    public static final Integer CONFIGURATION_NOTIFICATION_TEMPLATES_SCREEN_ID = new Integer(54);

    public static final Integer CONFIGURATION_REPORT_TYPES_SCREEN_ID = new Integer(55);

    public static final Integer SYS_ADMIN_USERS_PRIVILEGES_SCREEN_ID = new Integer(60);

    public static final Integer SYS_ADMIN_LICENSE_SCREEN_ID = new Integer(61);

    public static final Integer SYS_ADMIN_SECURITY_GROUPS_SCREEN_ID = new Integer(62);

    public static final Integer SYS_ADMIN_SERVER_TOOLS_SCREEN_ID = new Integer(63);

    /** The field filter ids of the assigned-to user and group fields on the workflow settings. */
    public static final Integer ASSIGNED_TO_VALIDATION_PROFILE_ID = new Integer(1);

    /**
     * Filter ids 1 and 2 also number screens above; they belong to a different group and are not
     * screen ids.
     */
    public static final Integer ASSIGNED_GRP_VALIDATION_PROFILE_ID = new Integer(2);

    // ------------------------------------------------------------------ user data contexts
    // (1202 and 1208 are the package and request contexts that the SQL of the field security
    // agents names)

    public static final Integer PACKAGE_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(1202);

    public static final Integer REQUEST_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(1208);

    /**
     * Apart from 1202 and 1208, the context ids here are numbered from 3 to 31 and must not repeat
     * within this group.
     */
    public static final Integer USER_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(3);

    public static final Integer WF_WORKFLOW_UD = new Integer(4);

    public static final Integer WF_WORKFLOW_STEP_UD = new Integer(5);

    public static final Integer PROJECT_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(16);

    public static final Integer TASK_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(17);

    public static final Integer CONTACT_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(18);

    public static final Integer STAFF_PROF_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(19);

    public static final Integer STAFF_PROF_LINE_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(20);

    public static final Integer ORG_UNIT_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(21);

    public static final Integer SKILL_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(22);

    public static final Integer RSC_POOL_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(23);

    public static final Integer RSC_POOL_LINE_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(24);

    public static final Integer BUDGET_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(25);

    public static final Integer BUDGET_LINE_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(26);

    public static final Integer FINANCIAL_BENEFIT_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(27);

    public static final Integer FINANCIAL_BENEFIT_LINE_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(28);

    public static final Integer PROGRAM_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(29);

    public static final Integer CATALOG_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(30);

    public static final Integer SERVICE_ITEM_GLOBAL_USER_DATA_CONTEXT_ID = new Integer(31);

    // parameter set contexts of the reference fields
    public static final Integer PARAMETER_SET_CONTEXT_ID_FOR_PACKAGE = new Integer(2);

    /**
     * This has the same value as PROJECT_ENTITY_INTEGER_ID, as 59 below has with
     * TASK_ENTITY_INTEGER_ID. They are separate constants, so changing one leaves the other as it
     * is.
     */
    public static final Integer PARAMETER_SET_CONTEXT_ID_FOR_PROJECT = new Integer(6);

    public static final Integer PARAMETER_SET_CONTEXT_ID_FOR_REQUEST = new Integer(11);

    public static final Integer PARAMETER_SET_CONTEXT_ID_FOR_TASK = new Integer(59);

    // ------------------------------------------------------------------ reference relationships

    public static final Integer REF_REQUEST_IS_PARENT = new Integer(1);

    /**
     * Each relationship has one id per direction: a parent/child link is 1 seen from the parent
     * and 2 seen from the child.
     */
    public static final Integer REF_REQUEST_IS_CHILD = new Integer(2);

    public static final Integer REF_REQUEST_IS_RELATED = new Integer(3);

    public static final Integer REF_REQUEST_HAS_RELATED_CR = new Integer(4);

    public static final Integer REF_PROGRAM_FOR_REQUEST = new Integer(20);

    public static final Integer REF_MASTER_PROJECT_FOR_REQUEST = new Integer(21);

    public static final Integer REF_PROJECT_CONTAINED_IN_PROGRAM = new Integer(22);

    public static final Integer REF_REQUEST_IS_PRED_OF_TASK = new Integer(30);

    public static final Integer REF_REQUEST_IS_FF_PRED_OF_TASK = new Integer(31);

    public static final Integer REF_TASK_IS_SUCCESSOR_OF_REQUEST = new Integer(32);

    public static final Integer REF_REQUEST_UPDATES_TASK = new Integer(33);

    public static final Integer REF_TASK_UPDATED_BY_REQUEST = new Integer(34);

    public static final Integer REF_TASK_RELATED_TO_PKG = new Integer(40);

    public static final Integer REF_TASK_RELATED_TO_PROJECT = new Integer(41);

    public static final Integer REF_TASK_RELATED_TO_REQUEST = new Integer(42);

    public static final Integer REF_TASK_RELATED_TO_TASK = new Integer(43);

    public static final Integer REF_TASK_RELATED_TO_PROGRAM = new Integer(44);

    public static final Integer REF_TASK_RELATED_TO_RELEASE = new Integer(45);

    /** The release side of the release-package reference (see ReleasePKGCapsule). */
    public static final Integer REF_RELEASE_CONTAINS_PKG = new Integer(200);

    /**
     * This is the package side of the same relationship as 200; code working from the package must
     * use this id, not 200.
     */
    public static final Integer REF_PKG_CONTAINED_IN_RELEASE = new Integer(202);

    // ------------------------------------------------------------------ notification types

    public static final Integer NOTIFICATION_ON_REPORT_SUBMISSIONS = new Integer(1);

    /**
     * These ids form one sequence from 1 to 11 across all prefixes, so no two notification types
     * share a value.
     */
    public static final Integer CRT_NOTIFICATION_ON_STEP_TXN_STATUS = new Integer(2);

    public static final Integer DLV_NOTIFICATION_ON_STEP_TXN_STATUS = new Integer(3);

    public static final Integer RD_NOTIFICATION_ON_STEP_TXN_STATUS = new Integer(4);

    public static final Integer CRT_NOTIFICATION_ON_FIELD_CHANGE = new Integer(5);

    public static final Integer DRV_NOTIFICATION_ON_STATE = new Integer(6);

    public static final Integer DRV_NOTIFICATION_ON_EXCEPTION = new Integer(7);

    public static final Integer DRV_NOTIFICATION_ON_DATE = new Integer(8);

    public static final Integer DRV_NOTIFCATION_ON_MILESTONE = new Integer(9);

    public static final Integer TIME_SHEET_NOTIFICATION_ON_DATE = new Integer(10);

    public static final Integer TIME_SHEET_NOTIFICATION_ON_REJECTION = new Integer(11);

    // ------------------------------------------------------------------ rules and services

    /** The placeholder exception id that rule rows which did not trigger share. */
    public static final Integer NON_TRIGGER_XCPN_ID = new Integer(0);

    /** Token prefixes that the rules can resolve from the request being edited and the system. */
    public static final String[] RESOLVABLE_TOKENS = {"REQ.", "REQD.", "SYS."};

    /** The open interface tables that InterfaceTablesCleanupService purges. */
    public static final String[] INTERFACE_TABLE_NAMES = {
        "kcrt_requests_int", "kcrt_request_details_int", "kcrt_req_header_details_int",
        "knta_users_int", "knta_user_security_int", "krsc_org_units_int", "krsc_org_unit_members_int",
        "kwfl_transactions_int", "knta_fls_denormalization_int"
    };
}
