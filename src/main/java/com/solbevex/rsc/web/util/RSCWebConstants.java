/*
 * Holds the shared names and codes that the org unit, resource, skill and staffing profile web
 * code uses as attribute keys, form field names, key prefixes and mode numbers, plus two prebuilt
 * CodeString defaults. Because it extends WebConstants, code that refers to this class reaches the
 * inherited constants and these through one name. Most string values equal the constant's own
 * name, but several prefixes are shortened, so code that builds or parses keys must use the
 * constant rather than retype its name. The String and int constants are compile-time constants,
 * so classes that read them keep the old value until they are recompiled.
 */
package com.solbevex.rsc.web.util;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebConstants;

/**
 * Has no instance state or methods; it only adds static constants to those inherited from
 * WebConstants.
 */
public class RSCWebConstants extends WebConstants {

    public static final String SAVE_SUCCEEDED = "SAVE_SUCCEEDED";
    public static final String DISPLAY_MESSAGE = "DISPLAY_MESSAGE";
    public static final String SHOW_VIEW_MODIFY_BUTTONS = "SHOW_VIEW_MODIFY_BUTTONS";
    public static final String START_CONSTRAINT = "START_CONSTRAINT";
    public static final String END_CONSTRAINT = "END_CONSTRAINT";
    /**
     * The three message codes 0, 1 and 2 are distinct values of one choice, and SHOW_NO_MSG, being
     * 0, is also what an int field holds if it was never set.
     */
    public static final int SHOW_NO_MSG = 0;
    public static final int SHOW_NO_MODIFY_ACCESS_MSG = 1;
    public static final int SHOW_NO_MODIFY_UNSPECIFIED_ORG_UNIT_MSG = 2;
    public static final String IS_EDITABLE = "IS_EDITABLE";
    public static final String ORG_UNIT_ID = "ORG_UNIT_ID";
    public static final String PARENT_ORG_UNIT_ID = "PARENT_ORG_UNIT_ID";
    public static final String PROCESS_FLAG = "PROCESS_FLAG";
    public static final String ADD_MEMBER = "ADD_MEMBER";
    public static final String REMOVE_MEMBER = "REMOVE_MEMBER";
    public static final String NUM_MEMBERS = "NUM_MEMBERS";
    public static final String DELETED = "DELETED";
    public static final String NUM_SECURITY_GROUPS = "NUM_SECURITY_GROUPS";
    public static final String NUM_CHILD_ORG_UNITS = "NUM_CHILD_ORG_UNITS";
    public static final String IS_ORG_ENABLED = "IS_ORG_ENABLED";
    public static final String CAN_CHANGE_TO_PRIMARY = "CAN_CHANGE_TO_PRIMARY";
    public static final String CAN_CHANGE_TO_MATRIX = "CAN_CHANGE_TO_MATRIX";
    public static final String CHANGE_PRIMARY_FLAG = "CHANGE_PRIMARY_FLAG";
    public static final String PARENT_PRIMARY_FLAG = "PARENT_PRIMARY_FLAG";
    public static final String GET_NEXT = "GET_NEXT";
    public static final String GET_PREVIOUS = "GET_PREVIOUS";
    public static final String ENTITY_LAST_UPDATE_DATE = "ENTITY_LAST_UPDATE_DATE";
    public static final String ORG_UNIT = "ORG_UNIT";
    public static final String DIRECT_MEMBER_LIST = "DIRECT_MEMBER_LIST";
    public static final String PRIMARY_ORG_UNIT_MAP = "PRIMARY_ORG_UNIT_MAP";
    public static final String LINKED_SECURITY_GROUPS = "LINKED_SECURITY_GROUPS";
    public static final String CHILD_ORG_UNITS = "CHILD_ORG_UNITS";
    public static final String PARENT_ORG_UNIT_DEFAULT = "PARENT_ORG_UNIT_DEFAULT";
    public static final String MANAGER_DEFAULT = "MANAGER_DEFAULT";
    public static final String VIEW_SECURITY_GROUPS_BOOL = "VIEW_SECURITY_GROUPS_BOOL";
    public static final String VIEW_ASSIGNMENTS_BOOL = "VIEW_ASSIGNMENTS_BOOL";
    public static final String VIEW_STAFFING_PROFILES_BOOL = "VIEW_STAFFING_PROFILES_BOOL";
    public static final String VIEW_RESOURCE_POOLS_BOOL = "VIEW_RESOURCE_POOLS_BOOL";
    public static final String VIEW_BUDGETS_BOOL = "VIEW_BUDGETS_BOOL";
    public static final String NEW_BUDGET_CAPSULE = "NEW_BUDGET_CAPSULE";
    public static final String OLD_BUDGET_CAPSULE = "OLD_BUDGET_CAPSULE";
    public static final String EFFECTIVE_REGION = "EFFECTIVE_REGION";

    public static final String VIEWABLE_RESOURCE_IDS = "VIEWABLE_RESOURCE_IDS";
    public static final String CAN_VIEW_ALL_RESOURCES = "CAN_VIEW_ALL_RESOURCES";

    /**
     * Each _SIZE key is a separate string from the list key it is named after, so storing a list
     * under one key does not set the other.
     */
    public static final String ADDED_MEMBERS_LIST = "ADDED_MEMBERS_LIST";
    public static final String DELETED_USER_ID_LIST = "DELETED_USER_ID_LIST";
    public static final String LOADED_MEMBERS_LIST = "LOADED_MEMBERS_LIST";
    public static final String ADDED_MEMBERS_LIST_SIZE = "ADDED_MEMBERS_LIST_SIZE";
    public static final String DELETED_USER_ID_LIST_SIZE = "DELETED_USER_ID_LIST_SIZE";
    /**
     * Unlike most keys here, this value is a mixed-case form name rather than the constant's name,
     * as are RESOURCE_UPDATE_FORM_NAME and SKILL_UPDATE_FORM_NAME below; a lookup by form name
     * must match this spelling exactly.
     */
    public static final String ORG_UNIT_UPDATE_FORM_NAME = "OrgUnitUpdateForm";

    // mode for request mapping
    public static final int MODE_NEW = 0;
    /**
     * The five modes run from MODE_NEW at 0 to MODE_REMOVE_MEMBER at 4 with no gaps or repeats, so
     * a switch can give each its own case; MODE_NEW is also what an unset int mode holds.
     */
    public static final int MODE_MODIFY = 1;
    public static final int MODE_VIEW = 2;
    public static final int MODE_ADD_MEMBER = 3;
    public static final int MODE_REMOVE_MEMBER = 4;

    // form field name
    public static final String ORG_UNIT_NAME = "ORG_UNIT_NAME";
    public static final String PARENT_ORG_UNIT = "PARENT_ORG_UNIT";
    public static final String DEPARTMENT = "DEPARTMENT";
    public static final String MANAGER = "MANAGER";
    public static final String TYPE = "TYPE";
    public static final String LOCATION = "LOCATION";
    public static final String ENABLED_FLAG = "ENABLED_FLAG";
    public static final String OLD_BUDGET = "OLD_BUDGET";
    public static final String NEW_BUDGET = "NEW_BUDGET";
    public static final String CALENDAR = "CALENDAR";
    public static final String REGION = "REGION";
    public static final String ORG_UNIT_REGION = "ORG_UNIT_REGION";
    public static final String PRIMARY_FLAG = "PRIMARY_FLAG";
    public static final String REGION_OVERRIDE_FLAG = "REGION_OVERRIDE_FLAG";
    public static final String PARENT_CALENDAR = "PARENT_CALENDAR";
    public static final String PARENT_CALENDAR_ID = "PARENT_CALENDAR_ID";
    public static final String PARENT_ORG_UNIT_USED_FOR_CALENDAR = "PARENT_ORG_UNIT_USED_FOR_CALENDAR";
    public static final String PARENT_REGION = "PARENT_REGION";

    public static final String RSC_POOL = "RSC_POOL";
    public static final String DIRECT_MEMBERS = "DIRECT_MEMBERS";
    /**
     * Each prefix ends in an underscore, so appending a row number gives a key such as
     * MEMBER_ID_3, and ORG_UNIT_ID_PREFIX plus 3 gives ORG_UNIT_ID_3, which stays apart from the
     * plain ORG_UNIT_ID key.
     */
    public static final String MEMBER_ID_PREFIX = "MEMBER_ID_";
    public static final String USER_ID_PREFIX = "USER_ID_";
    public static final String USERNAME_PREFIX = "USERNAME_";
    public static final String FIRST_NAME_PREFIX = "FIRST_NAME_";
    public static final String LAST_NAME_PREFIX = "LAST_NAME_";
    public static final String EMAIL_ADDRESS_PREFIX = "EMAIL_ADDRESS_";
    public static final String PHONE_NUMBER_PREFIX = "PHONE_NUMBER_";
    public static final String FULL_NAME_PREFIX = "FULL_NAME_";
    /**
     * These two values shorten ORG_UNIT to OU, so the key text is PRIMARY_OU_ID_ or
     * PRIMARY_OU_NAME_ and not the constant's name.
     */
    public static final String PRIMARY_ORG_UNIT_ID_PREFIX = "PRIMARY_OU_ID_";
    public static final String PRIMARY_ORG_UNIT_NAME_PREFIX = "PRIMARY_OU_NAME_";

    // variables used to track changes in Direct Members window
    public static final String DIRECT_MEMBERS_DISPLAY_START_INDEX = "DIRECT_MEMBERS_DISPLAY_START_INDEX";
    public static final String DIRECT_MEMBERS_CAPSULE_START_INDEX = "DIRECT_MEMBERS_CAPSULE_START_INDEX";
    public static final String DIRECT_MEMBERS_CAPSULE_END_INDEX = "DIRECT_MEMBERS_CAPSULE_END_INDEX";
    public static final String DIRECT_MEMBERS_CAPSULES_SAVED_SIZE = "DIRECT_MEMBERS_CAPSULES_SAVED_SIZE";
    public static final String DIRECT_MEMBERS_CAPSULES_CURRENT_SIZE = "DIRECT_MEMBERS_CAPSULES_CURRENT_SIZE";
    public static final String DIRECT_MEMBERS_END_INDEX = "DIRECT_MEMBERS_END_INDEX";
    /**
     * This value is D_USER_ID_, not DELETED_USER_ID_; with a number appended, D_USER_ID_5 differs
     * from USER_ID_5 and does not start with the USER_ID_PREFIX text.
     */
    public static final String DELETED_USER_ID_PREFIX = "D_USER_ID_";
    /**
     * A_ is the shortest prefix here, and no other constant value in this class begins with A_, so
     * a key such as A_7 does not start with any other value defined here.
     */
    public static final String ADDED_MEMBERS_PREFIX = "A_";
    public static final String SECURITY_GROUP_ID_PREFIX = "SECURITY_GROUP_ID_";
    public static final String SECURITY_GROUP_NAME_PREFIX = "SECURITY_GROUP_NAME_";
    public static final String CASCADING_FLAG_PREFIX = "CASCADING_FLAG_";
    public static final String CHILD_ORG_UNIT_ID_PREFIX = "CHILD_ORG_UNIT_ID_";
    public static final String CHILD_ORG_UNIT_NAME_PREFIX = "CHILD_ORG_UNIT_NAME_";
    public static final String TYPE_PREFIX = "TYPE_";
    public static final String ENABLED_FLAG_PREFIX = "ENABLED_FLAG_";
    public static final String USER_DATA_SECTION = "EC_USER_DATA";
    public static final int DISPLAY_DIRECT_MEMBER_ROWS = 20;

    //User data set
    public static final Integer ORG_UNIT_USER_DATA_SET_CONTEXT_ID = new Integer(168);

    public static final int COST_RATE_MAX_LENGTH = 8;

    /*
     * Variables used for User/Resource module
     */

    public static final String ADD_SKILL = "ADD_SKILL";
    public static final String REMOVE_SKILL = "REMOVE_SKILL";
    public static final String NUM_SKILLS = "NUM_SKILLS";
    public static final String NUM_ORG_UNITS = "NUM_ORG_UNITS";
    public static final String USER_BEAN = "USER_BEAN";
    public static final String USER_MANAGER_BEAN = "USER_MANAGER_BEAN";
    public static final String SKILL_LIST = "SKILL_LIST";
    public static final String ORG_UNIT_LIST = "ORG_UNIT_LIST";

    public static final String VIEW_COST_RATE_BOOL = "VIEW_COST_RATE_BOOL";
    public static final String MODIFY_COST_RATE_BOOL = "MODIFY_COST_RATE_BOOL";
    public static final String NUM_HOURS_PER_WEEK = "NUM_HOURS_PER_WEEK";
    public static final String MODIFY_CALENDAR_BOOL = "MODIFY_CALENDAR_BOOL";
    public static final String MODIFY_USER_IN_WB_BOOL = "MODIFY_USER_IN_WB_BOOL";
    public static final String MODIFY_TMG_SETTINGS_BOOL = "MODIFY_TMG_SETTINGS_BOOL";
    public static final String VIEW_ORGANIZATION_BOOL = "VIEW_ORGANIZATION_BOOL";
    public static final String HAS_PRIMARY_SKILL = "HAS_PRIMARY_SKILL";
    public static final String RESOURCE_DETAIL_CTRL = "RESOURCE_DETAIL_CTRL";
    public static final String FROM_SEARCH = "FROM_SEARCH";
    public static final String RSC_ID = "RSC_ID";
    public static final String RSC_MANAGER_ID = "RSC_MANAGER_ID";
    public static final String RESOURCE_UPDATE_FORM_NAME = "ResourceUpdateForm";
    /**
     * The R_ and S_ values keep that letter in the text, so R_CATEGORY and S_CATEGORY are
     * different keys even though both end in CATEGORY, and neither equals an unprefixed org unit
     * field name such as LOCATION.
     */
    public static final String R_USERNAME = "R_USERNAME";
    public static final String R_USERID = "R_USERID";
    public static final String R_START_DATE = "R_START_DATE";
    public static final String R_END_DATE = "R_END_DATE";
    public static final String R_FIRST_NAME = "R_FIRST_NAME";
    public static final String R_LAST_NAME = "R_LAST_NAME";
    public static final String R_EMAIL_ADDRESS = "R_EMAIL_ADDRESS";
    public static final String R_PHONE_NUMBER = "R_PHONE_NUMBER";
    public static final String R_MANAGER = "R_MANAGER";
    public static final String R_CATEGORY = "R_CATEGORY";
    public static final String R_LOCATION = "R_LOCATION";
    public static final String R_DEPARTMENT = "R_DEPARTMENT";
    public static final String R_CAPACITY = "R_CAPACITY";
    public static final String R_COST_RATE = "R_COST_RATE";
    public static final String R_TITLE = "R_TITLE";

    public static final String RESOURCE_SKILL = "RESOURCE_SKILL";
    public static final String SKILL_PROFICIENCY = "SKILL_PROFICIENCY";
    public static final String RESOURCE_SKILL_ID_PREFIX = "RESOURCE_SKILL_ID_";
    /**
     * SKILL_CS_ and PROFICIENCY_CS_ end in an underscore like the member prefixes, while
     * RESOURCE_SKILL and SKILL_PROFICIENCY above are whole keys without one.
     */
    public static final String SKILL_CS_PREFIX = "SKILL_CS_";
    public static final String PROFICIENCY_CS_PREFIX = "PROFICIENCY_CS_";
    public static final String PRIMARY_SKILL = "PRIMARY_SKILL";

    // Form field names
    public static final String ORG_UNIT_ID_PREFIX = "ORG_UNIT_ID_";
    public static final String ORG_UNIT_NAME_PREFIX = "ORG_UNIT_NAME_";
    /**
     * These two values keep the word PREFIX inside the text, giving MANAGER_ID_PREFIX_ and
     * MANAGER_USERNAME_PREFIX_, while the other manager prefixes do not, so a key built from one
     * reads like MANAGER_ID_PREFIX_2.
     */
    public static final String MANAGER_ID_PREFIX = "MANAGER_ID_PREFIX_";
    public static final String MANAGER_USERNAME_PREFIX = "MANAGER_USERNAME_PREFIX_";
    public static final String MANAGER_FIRST_NAME_PREFIX = "MANAGER_FIRST_NAME_";
    public static final String MANAGER_LAST_NAME_PREFIX = "MANAGER_LAST_NAME_";
    public static final String MANAGER_EMAIL_PREFIX = "MANAGER_EMAIL_";
    public static final String MANAGER_PHONE_PREFIX = "MANAGER_PHONE_";
    public static final String PRIMARY_FLAG_PREFIX = "PRIMARY_FLAG_";
    public static final String SHOW_THE_NEXT_NUM = "SHOW_THE_NEXT_NUM";
    public static final String SHOW_THE_NEXT_PERIOD = "SHOW_THE_NEXT_PERIOD";
    public static final String PERIOD_FROM = "PERIOD_FROM";
    /**
     * The display text "14" and the code 14 are built to match, so reading either side of this
     * default gives the same number.
     */
    public static final CodeString SHOW_THE_NEXT_NUM_DEFAULT_CS = new CodeString("14", new Integer(14));
    /**
     * The display text comes from ResourceUtil.getValue with the KRSC_Resources name and a text
     * key, evaluated once when this class is initialized and then shared by every user of the
     * constant; an exception there makes initialization of this class fail. The code -1 sets it
     * apart from the code 14 of the default above.
     */
    public static final CodeString SHOW_THE_NEXT_PERIOD_DEFAULT_CS = new CodeString(ResourceUtil.getValue("KRSC_Resources", "VIS_PERIOD_TYPE_TEXT_DAY.TXT"), new Integer(-1));

    public static final String SKILL_ID = "SKILL_ID";
    public static final String SKILL_BIZ_BEAN = "SKILL_BIZ_BEAN";
    public static final String VIEW_RESOURCES_BOOL = "VIEW_RESOURCES_BOOL";
    public static final String DEFAULT_REGION_CS = "DEFAULT_REGION_CS";
    public static final String SKILL_UPDATE_FORM_NAME = "SkillUpdateForm";
    public static final String S_SKILL_NAME = "S_SKILL_NAME";
    public static final String S_CATEGORY = "S_CATEGORY";
    public static final String S_REGION = "S_REGION";
    public static final String S_COST_RATE = "S_COST_RATE";
    public static final String S_DESCRIPTION = "S_DESCRIPTION";
    public static final String S_ENABLED_FLAG = "S_ENABLED_FLAG";
    /**
     * Like ORG_UNIT_USER_DATA_SET_CONTEXT_ID above, this is a boxed Integer rather than a
     * compile-time constant, so it is not copied into callers at compile time, and comparing it
     * with == against another Integer tests identity rather than the number.
     */
    public static final Integer SKILL_USER_DATA_SET_CONTEXT_ID = new Integer(169);

    /**
     * Constant for Staffing Profile
     */
    public static final String STAFF_PROF_ID = "STAFF_PROF_ID";
    /**
     * These staffing profile keys use the plain form in which each value equals the constant's
     * name, unlike the R_ resource fields such as R_USERID.
     */
    public static final String STAFF_PROF_LINE_ID = "STAFF_PROF_LINE_ID";
    public static final String PERIOD_ID = "PERIOD_ID";
    public static final String RESOURCE_ID = "RESOURCE_ID";

}
