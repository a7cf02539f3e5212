/*
 * Gathers the string keys, values, page links and numeric ids used across the program-management
 * web layer, adding to the constants inherited from WebConstants. The static final String and int
 * fields are compile-time constants, so their values are copied into each class that uses them,
 * and changing one means recompiling those callers; the Integer context id is the only field read
 * at run time. Many values match their field names, but several do not, so code should refer to
 * the constant rather than a typed literal.
 */
package com.solbevex.pmo.web.util;

import com.solbevex.core.web.util.WebConstants;

public class PmoWebConstants extends WebConstants {
   
   public static final String PROGRAM_ID = "PROGRAM_ID";
   public static final String REDIRECT_URL = "REDIRECT_URL";
      
   public static final String RESET = "RESET";
   
   public static final String ENTITY_LAST_UPDATE_DATE = "ENTITY_LAST_UPDATE_DATE";

   public static final String CREATION = "CREATION";
   public static final String BUS_OBJ_ID = "BUS_OBJ_ID";
   public static final String FROM_PAGE = "FROM_PAGE";
   /**
    * The value is "SHOW", not "SHOW_TYPE", so a literal built from the field name will not match
    * it.
    */
   public static final String SHOW_TYPE = "SHOW";

   public static final String HISTORICAL_TYPE = "HISTORICAL_TYPE";
   public static final String HISTORICAL_TYPE_ACTIVITY = "ACTIVITY";
   public static final String HISTORICAL_TYPE_RESOLUTION = "RESOLUTION";

   public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

   public static final String DATE = "DATE";

   public static final String INCLUDE_CLOSED = "INCLUDE_CLOSED";
   public static final String INCLUDE_CR_LEVEL3 = "INCLUDE_CR_LEVEL3";
   public static final String INCLUDE_PROJECT_LEVEL = "INCLUDE_PROJECT_LEVEL";

   public static final String FROM_CREATION = "FROM_CREATION";
   public static final String ORIGINAL_PROGRAM_BUDGET = "ORIGINAL_PROGRAM_BUDGET";
   public static final String NEW_PROGRAM_BUDGET = "NEW_PROGRAM_BUDGET";
   public static final String TAB_NUM = "TAB_NUM";
   public static final String SHOW_BASE_CURRENCY = "SHOW_BASE_CURRENCY";
   public static final String SECURED_UD_COLUMNS  = "SECURED_UD_COLUMNS";

   /**
    * Tab numbers are the strings "1" to "3", so they must be compared with equals against text,
    * not against an int.
    */
   public static final String DETAILS_TAB_NUM = "1";
   public static final String COSTING_TAB_NUM = "2";
   public static final String EV_ANALYSIS_TAB_NUM = "3";


   public static final String HOME_PAGE = "HOME_PAGE";
   public static final String BUS_OBJ_LIST_PAGE = "BUS_OBJ_LIST_PAGE";
   public static final String BUS_OBJ_LIST_PAGE_LINK = "/pmo/BusinessObjList.jsp";
   public static final String BUS_OBJ_DETAIL_PAGE_LINK = "/pmo/BusinessObjDetails.jsp";
   /**
    * Both program links already carry a query string, so any further parameter has to be appended
    * with '&', not '?'; they differ only in the pageType value.
    */
   public static final String PROGRAM_UPDATE_LINK = "/program/OpenProgram.do?pageType=edit";
   public static final String PROGRAM_OVERVIEW = "/program/OpenProgram.do?pageType=view";
   /**
    * Same path as PROGRAM_OVERVIEW plus a leading "/itg" segment; it is the only link here with
    * that prefix, while the others start at "/program" or "/pmo".
    */
   public static final String PROGRAM_OVERVIEW_ABSOLUTE = "/itg/program/OpenProgram.do?pageType=view";

   public static final String ISSUES = "ISSUES";
   public static final String SCOPE_CHANGES = "SCOPE_CHANGES";
   public static final String RISKS = "RISKS";
   public static final String RESOURCE_REQUESTS = "RESOURCE_REQUESTS";

   /**
    * These codes are upper-case text; ON_HOLD is the only one containing an underscore, so any
    * comparison must keep that spelling.
    */
   public static final String PROGRAM_STATE_NEW = "NEW";
   public static final String PROGRAM_STATE_ACTIVE = "ACTIVE";
   public static final String PROGRAM_STATE_ON_HOLD = "ON_HOLD";
   public static final String PROGRAM_STATE_CANCELLED = "CANCELLED";
   public static final String PROGRAM_STATE_COMPLETED = "COMPLETED";

   public static final String NO_ONE = "NO_ONE";
   public static final String ALL_PROJ_MANAGER = "ALL_PROJ_MANAGER";
   public static final String OTHER_PROG_MANAGER = "OTHER_PROG_MANAGER";
   public static final String ALL_PROG_PROJ_MANAGER = "ALL_PROG_PROJ_MANAGER";
   public static final String SPECIFIC_SECURITY_GROUP = "SPECIFIC_SECURITY_GROUP";


   public static final String PROGRAM_BEAN = "PROGRAM_BEAN";
   /**
    * The values differ from the field names: "PROGRAM_PROJECTS" here and "PROGRAM_BUSINESS_OBJS"
    * on the next line.
    */
   public static final String PROGRAM_PROJECT_BEANS = "PROGRAM_PROJECTS";
   public static final String PROGRAM_BUSINESS_OBJ_BEANS = "PROGRAM_BUSINESS_OBJS";
   public static final String ORG_BUDGET_LINKED_ENTITY_CAPSULE = "ORG_BUDGET_LINKED_ENTITY_CAPSULE";
   public static final String NEW_BUDGET_LINKED_ENTITY_CAPSULE = "NEW_BUDGET_LINKED_ENTITY_CAPSULE";
   public static final String PROGRAM_UPDATE_FORM_NAME = "ProgramUpdateForm";

   public static final String IS_IN_EDITABLE_STATE = "IS_IN_EDITABLE_STATE";
   public static final String IS_EXPANDED = "IS_EXPANDED";
   public static final String IS_EDITABLE = "IS_EDITABLE";
   public static final String IS_STATE_EDITABLE = "IS_STATE_EDITABLE";
   public static final String IS_EXPANDABLE = "IS_EXPANDABLE";
   public static final String IS_BUDGET_EXPANDED = "IS_BUDGET_EXPANDED";
   public static final String IS_BUDGET_COLLAPSABLE = "IS_BUDGET_COLLAPSABLE";

   public static final String SHOW_NAME = "SHOW_NAME";
   public static final String SHOW_STATE = "SHOW_STATE";
   public static final String SHOW_PRIORITY = "SHOW_PRIORITY";
   public static final String ALLOW_LOCAL_CURRENCY_OPTION = "ALLOW_LOCAL_CURRENCY_OPTION";

   public static final String SIDE = "SIDE";
   /**
    * "LEFT" and "RIGHT" omit the _SIDE suffix of their field names.
    */
   public static final String LEFT_SIDE = "LEFT";
   public static final String RIGHT_SIDE = "RIGHT";

   public static final String CREATE_PAGE = "CREATE_PAGE";
   public static final String PROGRAM_CREATION_MAIN_PAGE = "MAIN";
   public static final String PROGRAM_CREATION_ATTACH_PAGE = "ATTACH";

   public static final String LOCAL_CURRENCY = "LOCAL_CURRENCY";
   public static final String BASE_CURRENCY = "BASE_CURRENCY";
   public static final String CURRENCY_ID = "CURRENCY_ID";
   public static final String CURRENCY_BEAN = "CURRENCY_BEAN";

   public static final String PROGRAM_NAME = "PROGRAM_NAME";
   public static final String DESCRIPTION = "DESCRIPTION";
   public static final String RELATIVE_PRIORITY = "RELATIVE_PRIORITY";
   public static final String PROGRAM_BENEFIT = "PROGRAM_BENEFIT";
   public static final String STATUS_NOTES = "STATUS_NOTES";
   public static final String PROGRAM_STATE = "PROGRAM_STATE";
   public static final String PROGRAM_MANAGER = "PROGRAM_MANAGER";

   /**
    * The value carries an "EC_" prefix that the field name does not.
    */
   public static final String USER_DATA_SECTION      = "EC_USER_DATA";

   public static final String DELETE_PROGRAM_PROJECT_ID = "DELETE_PROGRAM_PROJECT_ID";
   public static final String PROJECT_LIST_BOX = "PROJECT_LIST_BOX";
   public static final String ADD_PROJECTS = "ADD_PROJECTS";
   public static final String DELETE_PROGRAM_BUSINESS_OBJ_ID = "DELETE_PROGRAM_BUSINESS_OBJ_ID";
   public static final String BUSINESS_OBJ_LIST_BOX = "BUSINESS_OBJ_LIST_BOX";
   public static final String ADD_BUSINESS_OBJS = "ADD_BUSINESS_OBJS";
   public static final String ACTION_TYPE_PARAM = "ACTION_TYPE";
   /**
    * Unlike most values here, these two repeat the "ACTION_TYPE" text that is also the value of
    * ACTION_TYPE_PARAM.
    */
   public static final String ACTION_TYPE_SAVE = "ACTION_TYPE_SAVE";
   public static final String ACTION_TYPE_DONE = "ACTION_TYPE_DONE";
   
   public static final String PROGRAM_ACCESS_TYPE_CODE = "PROGRAM_ACCESS_TYPE_CODE";
   /**
    * The field names carry a PROGRAM_ prefix that the values "SECURITY_ADD_LIST" and
    * "SECURITY_DELETE_LIST" lack.
    */
   public static final String PROGRAM_SECURITY_ADD_LIST = "SECURITY_ADD_LIST";
   public static final String PROGRAM_SECURITY_DELETE_LIST = "SECURITY_DELETE_LIST";
   public static final String ADD_PROGRAM_SGS = "ADD_PROGRAM_SGS";
   public static final String PROGRAM_SG_LIST_BOX = "PROGRAM_SG_LIST_BOX";

   public static final String COST_ACCESS_TYPE_CODE = "COST_ACCESS_TYPE_CODE";
   public static final String ADD_COST_SGS = "ADD_COST_SGS";
   public static final String COST_SG_LIST_BOX = "COST_SG_LIST_BOX";

   /**
    * Built with new Integer, so this object is distinct from other Integers of the same value;
    * compare it with equals, never with ==.
    */
   public static final Integer PROGRAM_USER_DATA_SET_CONTEXT_ID = new Integer(501);

   /**
    * Three-character separator that getHoverTextForProgramManager splits on to cut a combined
    * string into a names part, an emails part and a phones part; the text inside each part is
    * passed on without further splitting.
    */
   public static final String PROG_MANAGER_DELIMITER =  "#@#";
   public static final String PROG_MANAGER_COL_NAME  =  "PROGRAM_MANAGER_FULL_NAME";
   public static final String PROG_STATE_COL_NAME    =  "PROGRAM_STATE_CODE";

   public static final int PROJECT_ISSUE_ID = 6;
   public static final int PROJECT_RISK_ID = 5;
   public static final int PROJECT_SCOPE_CHANGE_ID = 7;
   public static final int PROGRAM_ISSUE_ID = 17;
}
