/*
 * Defines the integer codes that AccessKey stores as bit positions in its BitSet and tests in
 * canUnlock. The product codes 1 to 10 get special rules in canUnlock, while any other code is
 * tested there as its own bit alone. Because each code is a bit index, every value here is
 * non-negative and all are distinct, and codes from 1001 upward never overlap the product codes.
 * canUnlock uses several of these as switch case labels, which requires them to stay compile-time
 * constants.
 */
package com.solbevex.core.client;

/**
 * AccessLock constants.
 */

public class AccessLock {
  /** Product modules. */
  public static final int CHANGE_MANAGEMENT = 1;
  /**
   * In canUnlock this bit is a prerequisite for PMO, PORTFOLIO_MANAGEMENT and SERVICE_CATALOG. A
   * key holding bits {10} is refused SERVICE_CATALOG, because bit 2 is missing and the
   * CONFIGURATION fallback finds bit 8 unset.
   */
  public static final int DEMAND_MANAGEMENT = 2;
  /**
   * This bit is required together with DEMAND_MANAGEMENT for PMO. A key with bits {2, 4} fails PMO
   * because bit 3 is missing, so the answer then depends on the CONFIGURATION bit.
   */
  public static final int PROJECT_MANAGEMENT = 3;
  /**
   * PMO needs bits 4, 3 and 2 together. With all three, canUnlock returns true at once; otherwise
   * it returns whether bit 8 is set.
   */
  public static final int PMO = 4;
  public static final int TIME_MANAGEMENT = 5;
  /**
   * Needs its own bit and DEMAND_MANAGEMENT. PORTFOLIO_OPTIMIZATION checks only the raw bit 6, not
   * this full rule, so {9, 6} unlocks PORTFOLIO_OPTIMIZATION even without bit 2.
   */
  public static final int PORTFOLIO_MANAGEMENT = 6;
  /**
   * This code is not one for which canUnlock lets CONFIGURATION stand in, so there it is granted
   * only by its own bit.
   */
  public static final int ADMINISTRATION = 7;
  /**
   * When the direct check fails, canUnlock returns this bit for CHANGE_MANAGEMENT,
   * DEMAND_MANAGEMENT, PROJECT_MANAGEMENT, TIME_MANAGEMENT, PORTFOLIO_MANAGEMENT, PMO and
   * SERVICE_CATALOG. For example, a key {8} unlocks PMO but not PORTFOLIO_OPTIMIZATION or
   * ADMINISTRATION.
   */
  public static final int CONFIGURATION = 8;
  /**
   * This code has no CONFIGURATION fallback: unless bits 9 and 6 are both set, canUnlock returns
   * false.
   */
  public static final int PORTFOLIO_OPTIMIZATION = 9;
  public static final int SERVICE_CATALOG = 10;

  /** System. */
  public static final int SYS_USER_EDITOR = 1001;
  public static final int SYS_SECURITY_EDITOR = 1002;
  public static final int SYS_LOOKUP_EDITOR = 1003;
  public static final int SYS_VALIDATION_EDITOR = 1004;
  public static final int SYS_REPORT_EDITOR = 1006;
  public static final int SYS_USER_DATA_EDITOR = 1007;
  public static final int SYS_WORKFLOW_EDITOR = 1008;
  /**
   * The value 1103 falls between SYS_OWNERSHIP_OVERRIDE and SYS_OVERRIDE_DATA_SEG, not among the
   * other SYS editors. Placement in this class does not follow numeric order, so the whole class
   * must be checked for a free value before adding a code.
   */
  public static final int SYS_REFERENCE_DEPENDENCY_EDITOR = 1103;
  public static final int SYS_ADMIN_EXECUTE_ADMIN_TOOLS = 1011;
  public static final int SYS_REPORT_MANAGER = 1012;
  public static final int SYS_ENV_REFRESH_EDITOR = 1013;
  public static final int SYS_SPECIAL_COMMAND_EDITOR = 1014;
  public static final int SYS_NOTIFICATION_MANAGER = 1015;

  public static final int SYS_MIGRATE_SOLBEVEX_OBJECTS = 1017;
  public static final int SYS_SERVER_ADMINISTRATOR = 1018;

  //--Browsers

  public static final int SYS_USER_BROWSER = 1071;
  public static final int SYS_SECURITY_BROWSER = 1072;
  public static final int SYS_VALIDATION_BROWSER = 1073;
  public static final int SYS_REPORT_BROWSER = 1075;
  public static final int SYS_USER_DATA_BROWSER = 1076;
  public static final int SYS_WORKFLOW_BROWSER = 1077;
  public static final int SYS_SERVER_BROWSER = 1079;
  public static final int SYS_ENV_REFRESH_BROWSER = 1080;
  public static final int SYS_SPECIAL_COMMAND_BROWSER = 1081;
  public static final int SYS_NOTIFICATION_BROWSER = 1082;
  public static final int SYS_ADMIN_EXECUTE_SQL_RUNNER = 1084;
  public static final int SYS_OWNERSHIP_OVERRIDE = 1102;
  public static final int SYS_OVERRIDE_DATA_SEG=1104;

  public static final int DSH_PORTLET_EDITOR = 1086;
  public static final int DSH_PORTLET_BROWSER = 1087;
  public static final int DSH_EDIT_DEFAULT_HOMEPAGE = 1088;
  public static final int DSH_CONFIGURE_MODULES = 1089;
  public static final int DSH_DISTRIBUTE_MODULES = 1090;

  public static final int DLV_PACKAGE_EDITOR = 1021;
  public static final int DLV_ENVIRONMENT_EDITOR = 1022;
  public static final int DLV_OBJECT_EDITOR = 1023;
  public static final int DLV_PACKAGE_MANAGER = 1025;
  public static final int DLV_PACKAGE_BROWSER = 1027;
  public static final int DLV_ENVIRONMENT_BROWSER = 1028;
  public static final int DLV_OBJECT_BROWSER = 1031;
  public static final int DLV_OVERRIDE_PARTICIPANT_RESTRICTION = 1032;
  public static final int DLV_RELEASE_BROWSER = 1083;
  /**
   * The release codes are spread out: 1016 lies between SYS_NOTIFICATION_MANAGER and
   * SYS_MIGRATE_SOLBEVEX_OBJECTS, 1083 between SYS_NOTIFICATION_BROWSER and
   * SYS_ADMIN_EXECUTE_SQL_RUNNER, and 1108 just after PMO_PROGRAM_BROWSER.
   */
  public static final int DLV_RELEASE_EDITOR = 1016;
  public static final int DLV_RELEASE_MANAGER = 1108;

  public static final int CRT_REQUEST_EDITOR = 1041;
  public static final int CRT_REQUEST_TYPE_EDITOR = 1042;
  public static final int CRT_CHANGE_REQUEST_TYPE = 1043;
  public static final int CRT_REQUEST_MANAGER = 1045;
  public static final int CRT_CONTACT_EDITOR = 1046;
  public static final int CRT_REQUEST_BROWSER = 1047;
  public static final int CRT_REQUEST_TYPE_BROWSER = 1050;
  public static final int CRT_CONTACT_BROWSER = 1051;
  public static final int CRT_REQUEST_HEADER_TYPE_EDITOR = 1052;
  public static final int CRT_REQUEST_HEADER_TYPE_BROWSER = 1053;
  public static final int CRT_CONTACT_MANAGER = 1055;
  public static final int CRT_OVERRIDE_PARTICIPANT_RESTRICTION = 1056;
  public static final int CRT_VIEW_ALL_CONTACTS = 1058;

  public static final int CRT_QUERY_BUILDER_EDIT = 1059;

  public static final int DRV_PROJECT_EDITOR = 1091;
  public static final int DRV_PROJECT_BROWSER = 1092;
  public static final int DRV_PROJECT_TEMPLATE_EDITOR = 1093;
  public static final int DRV_PROJECT_TEMPLATE_BROWSER = 1094;
  public static final int DRV_PROJECT_MANAGER = 1095;
  public static final int DRV_TASK_EDITOR = 1098;
  public static final int DRV_OVERRIDE_VIEW_RESTRICTIONS = 1099;

  /**
   * The values 1096 and 1097 fill the gap between DRV_PROJECT_MANAGER and DRV_TASK_EDITOR, while
   * the later PM codes start at 1316.
   */
  public static final int PM_PROJECT_TYPE_EDITOR = 1096;//PROJECT_TYPE_EDITOR
  public static final int PM_PROJECT_TYPE_BROWSER = 1097;// PROJECT_TYPE_BROWSER
  public static final int PM_CREATE_PROJECT = 1316;
  public static final int PM_SYNC_WORK_PLAN = 1317;
  public static final int PM_MANAGE_WP_BASELINES = 1318;
  public static final int PM_MANAGE_ALL_WP_BASELINES = 1319;
  public static final int PM_DELETE_PROJECTS = 1324;
  public static final int PM_DELETE_PROJECTS_WITH_ACTUALS = 1325;

  public static final int PMO_PROGRAM_MANAGER = 1105;
  public static final int PMO_PROGRAM_EDITOR = 1106;
  public static final int PMO_PROGRAM_BROWSER =1107;
  /**
   * 1327 is the highest value in the class, so a key holding it has a BitSet whose length is 1328.
   */
  public static final int PMO_PROGRAM_CREATOR = 1327;

  public static final int COST_BUDGET_CREATOR = 1109;
  public static final int COST_BUDGET_VIEWER = 1110;
  public static final int COST_ALL_BUDGET_VIEWER = 1111;
  public static final int COST_BUDGET_EDITOR = 1112;
  public static final int COST_ALL_BUDGET_EDITOR = 1113;
  public static final int COST_BUDGET_STATUS_UPDATOR = 1114;
  public static final int COST_BUDGET_APPROVER = 1115;
  public static final int COST_EDIT_SECURITY = 1120;
  public static final int COST_VIEW_DATA = 1121;
  public static final int COST_EDIT_DATA = 1122;

  public static final int RSC_RESOURCE_VIEWER_SELF = 1116;
  public static final int RSC_RESOURCE_VIEWER_ALL = 1117;
  public static final int RSC_RESOURCE_EDITOR_MANAGED = 1118;
  public static final int RSC_RESOURCE_EDITOR_ALL = 1119;

  public static final int RSC_ORGANIZATION_VIEWER = 1123;
  public static final int RSC_ORGANIZATION_EDITOR_MANAGED = 1124;
  public static final int RSC_ORGANIZATION_EDITOR_ALL = 1125;
  public static final int RSC_SKILL_VIEWER_ALL = 1126;
  public static final int RSC_SKILL_EDITOR_ALL = 1127;

  public static final int RSC_RSC_POOL_CREATE = 1235;
  public static final int RSC_RSC_POOL_VIEW = 1236;
  public static final int RSC_RSC_POOL_VIEW_ALL = 1237;
  public static final int RSC_RSC_POOL_EDIT = 1238;
  public static final int RSC_RSC_POOL_EDIT_ALL = 1239;
  public static final int RSC_RSC_POOL_UPDATE_STATUS = 1240;
  public static final int RSC_RSC_POOL_APPROVE = 1241;

  public static final int RSC_REGIONAL_CALENDAR_BROWSER = 1100;
  public static final int RSC_REGIONAL_CALENDAR_EDITOR = 1101;
  public static final int RSC_EDIT_MY_CALENDAR = 1297;

  public static final int RSC_REGION_BROWSER = 1243;
  public static final int RSC_REGION_EDITOR = 1244;

  public static final int RSC_ROLE_VIEWER_ALL = 1233;
  public static final int RSC_ROLE_EDITOR_ALL = 1234;

  public static final int DEM_DEMAND_MANAGER = 1242;

  public static final int TMG_VIEW_ALL_TIME_SHEETS_SUM_INFO = 1259;
  
  public static final int TMG_RESOURCE_SETTING_BROWSER = 1260;
  public static final int TMG_RESOURCE_SETTING_EDITOR = 1261;
  public static final int TMG_POLICY_BROWSER = 1262;
  public static final int TMG_POLICY_EDITOR = 1263;
  public static final int TMG_OVERRIDE_RULE_BROWSER = 1264;
  public static final int TMG_OVERRIDE_RULE_EDITOR = 1265;
  public static final int TMG_ACTIVITY_BROWSER = 1266;
  public static final int TMG_ACTIVITY_EDITOR = 1267;
  public static final int TMG_CHARGE_CODE_BROWSER = 1268;
  public static final int TMG_CHARGE_CODE_EDITOR = 1269;
  public static final int TMG_WORK_ALLOCATION_BROWSER = 1270;
  public static final int TMG_WORK_ALLOCATION_EDITOR = 1271;
  public static final int TMG_TIME_SHEET_BROWSER = 1272;
  public static final int TMG_TIME_SHEET_EDITOR = 1273;
  public static final int TMG_TIME_SHEET_APPROVER = 1274;
  public static final int TMG_TIME_SHEET_CLOSER = 1275;

  public static final int TMG_WORK_ALLOCATION_MANAGER = 1276;

  /**
   * These codes continue the TMG run, so 1259 to 1293 form one unbroken sequence across TMG,
   * RSC_STAFF_PROF, PFM and COST_BENEFIT codes.
   */
  public static final int RSC_STAFF_PROF_UPDATE_STATUS = 1277;
  public static final int RSC_STAFF_PROF_SET_APPROVE_STATUS = 1278;
  public static final int RSC_STAFF_PROF_CREATE = 1279;
  public static final int RSC_STAFF_PROF_VIEW = 1280;
  public static final int RSC_STAFF_PROF_VIEW_ALL = 1281;
  public static final int RSC_STAFF_PROF_EDIT = 1282;
  public static final int RSC_STAFF_PROF_EDIT_ALL = 1283;

  public static final int PFM_SCEN_COMPARISON_VIEWER = 1284;
  public static final int PFM_SCEN_COMPARISON_EDITOR = 1285;
  public static final int PFM_SCEN_COMPARISON_MANAGER = 1286;

  public static final int COST_BENEFIT_APPROVAL = 1287;
  public static final int COST_BENEFIT_CREATOR = 1288;
  public static final int COST_ALL_BENEFIT_EDITOR = 1289;
  public static final int COST_BENEFIT_EDITOR = 1290;
  public static final int COST_BENEFIT_STATUS_UPDATOR = 1291;
  public static final int COST_ALL_BENEFIT_VIEWER = 1292;
  public static final int COST_BENEFIT_VIEWER = 1293;
  public static final int COST_VIEW_FX_RATES = 1299;
  public static final int COST_MANAGE_FX_RATES = 1300;
  public static final int COST_RATE_RULES_BROWSER = 1314;
  public static final int COST_RATE_RULES_EDITOR = 1315;

  public static final int COST_MANAGE_FACTORS = 1326;

  /**
   * The values 1294 to 1300 are spread over PFM, SYS, RSC and COST names.
   */
  public static final int PFM_CONFIG_SETTINGS = 1294;
  public static final int PFM_PORTFOLIO_MANAGER = 1295;
  
  public static final int SYS_REPORT_SUBMIT = 1296;

  public static final int SYS_OPEN_WORKBENCH = 1298;

  public static final int SYS_DMS_OVERRIDE_CHECK0UT = 1313;

  
  public static final int SRVC_SERVICE_REQUESTOR = 1321;
  public static final int SRVC_PROXY_REQUESTOR = 1322;
  /**
   * Codes are kept by index in AccessKey's BitSet, which is part of its serialized form.
   * Renumbering an existing code therefore makes keys serialized earlier report a different code
   * at that index.
   */
  public static final int SRVC_CATALOG_MANAGER = 1323;
  
}
