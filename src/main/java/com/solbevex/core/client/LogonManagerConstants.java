/*
 * Builds, once when the class is initialized, the group names, screen names and screen entry
 * arrays for several screen groups, reading every visible text and icon value through
 * ResourceUtil.getValue with a bundle name and a key. Group names are read first. Each screen name
 * joins a group with " - " and a label. Each entry array then packs a group, its screen name, two
 * icon values and a screen class name into five slots in a fixed order. Fields are computed in
 * declaration order, which is what lets later initializers read earlier fields.
 */
package com.solbevex.core.client;

import com.solbevex.core.util.ResourceUtil;

/**
 * Holds only static final fields and no methods, so all of its data exists after class
 * initialization. If any ResourceUtil.getValue call here throws, initialization fails with
 * ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
 */
public class LogonManagerConstants
{
   /**
    * Group names must stay above every screen name and entry that reads them, because Java rejects
    * a simple-name read of a static field declared further down. These values come from a method
    * call, so they are not compile-time constants: they are resolved at class load, not inlined
    * into callers.
    */
   public final static String CRT_GROUP    = ResourceUtil.getValue("KNTA_Resources", "CREATE_SCREEN_GROUP.TXT");
   public final static String DLV_GROUP    = ResourceUtil.getValue("KNTA_Resources", "DELIVER_SCREEN_GROUP.TXT");
   public final static String EI_GROUP     = ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_SCREEN_GROUP.TXT");
   public final static String CONFIG_GROUP = ResourceUtil.getValue("KNTA_Resources", "CONFIGURATION_SCREEN_GROUP.TXT");
   public final static String SYS_GROUP    = ResourceUtil.getValue("KNTA_Resources", "SYS_ADMIN_SCREEN_GROUP.TXT");
   public final static String DSH_GROUP    = ResourceUtil.getValue("KNTA_Resources", "DASHBOARD_SCREEN_GROUP.TXT");
   /**
    * TMG_GROUP, and every TMG label and icon below, is read from the KTMG_Resources bundle, while
    * every other value in the class comes from KNTA_Resources. A key must be looked up in the
    * bundle it belongs to.
    */
   public final static String TMG_GROUP    = ResourceUtil.getValue("KTMG_Resources", "TMG_SCREEN_GROUP.TXT");

   /**
    * Screen names, each built as "<group> - <screen label>"
    */
   public final static String DLV_PKG_SCREEN = DLV_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "PACKAGES.TXT");
   /**
    * Worked example of the naming rule: if DLV_GROUP resolves to "G" and the OBJECT_TYPES.TXT key
    * resolves to "L", then DLV_OBJ_SCREEN is "G - L". Changing the group text in the bundle
    * renames every screen that uses that group at the same time.
    */
   public final static String DLV_OBJ_SCREEN = DLV_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPES.TXT");
   /**
    * EI_ER_SCREEN takes DLV_GROUP as its prefix, not EI_GROUP, so it sits under the same group as
    * the DLV screens. Its entry EI_ER keeps DLV_GROUP in slot 0 to match.
    */
   public final static String EI_ER_SCREEN   = DLV_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_REFRESH_ENTITY_NAME.TXT");

   /**
    * For Release Management Module Screens
    */
   public final static String RM_RELEASES_SCREEN = DLV_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "RELEASES.TXT");

   /**
    * The create-group screen names all share CRT_GROUP as their prefix. Each label key must exist
    * in KNTA_Resources, because the value is read during class initialization.
    */
   public final static String CRT_REQUEST_SCREEN = CRT_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "REQUESTS.TXT");
   public final static String CRT_REQUEST_TYPE_SCREEN = CRT_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPES.TXT");
   public final static String CRT_REQUEST_HEADER_TYPES_SCREEN = CRT_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "REQUEST_HEADER_TYPES.TXT");
   public final static String CRT_CONTACTS_SCREEN = CRT_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "CONTACTS.TXT");
   public final static String EI_ENV_SCREEN = EI_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENTS.TXT");
   public final static String EI_ENV_GROUP_SCREEN = EI_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_GROUPS.TXT");
   public final static String SYS_USER_SCREEN = SYS_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "USERS.TXT");
   public final static String SYS_SG_SCREEN = SYS_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUPS.TXT");
   public final static String SYS_ST_SCREEN = SYS_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "SERVER_TOOLS.TXT");
   public final static String SYS_LC_SCREEN = SYS_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "LICENSE.TXT");
   public final static String COM_WF_BUILD_SCREEN = CONFIG_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "WORKFLOWS.TXT");
   public final static String COM_NOT_TEMPL_SCREEN = CONFIG_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "NOTIFICATION_TEMPLATES.TXT");
   public final static String COM_VALIDATION_SCREEN = CONFIG_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "VALIDATIONS.TXT");
   public final static String COM_REP_BUILD_SCREEN = CONFIG_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "REPORT_TYPES.TXT");
   public final static String COM_UD_BUILD_SCREEN = CONFIG_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "USER_DATA.TXT");
   public final static String COM_SPEC_CMD_SCREEN = CONFIG_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "SPECIAL_COMMANDS.TXT");
   public final static String DSH_PORTLET_TYPE_SCREEN = DSH_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "PORTLET_ENTITY_NAME.TXT");
   public final static String DSH_DATA_SOURCE_SCREEN = DSH_GROUP + " - " + ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_ENTITY_NAME.TXT");
   /**
    * The TMG label keys differ in suffix, with TIMESHEET_POLICIES.TXT beside
    * OVERRIDE_RULES_LABEL.TXT and CHARGE_CODES_LABEL.TXT. Each key must be written exactly as the
    * bundle has it, not inferred from its neighbours.
    */
   public final static String TMG_RESOURCE_SETTINGS_SCREEN = TMG_GROUP + " - " + ResourceUtil.getValue("KTMG_Resources", "TIMESHEET_POLICIES.TXT");
   public final static String TMG_OVERRIDE_RULES_SCREEN = TMG_GROUP + " - " + ResourceUtil.getValue("KTMG_Resources", "OVERRIDE_RULES_LABEL.TXT");
   public final static String TMG_CHARGE_CODES_SCREEN = TMG_GROUP + " - " + ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODES_LABEL.TXT");

   /**
    * Screen entries, each as (<GROUP>, <SCREEN_NAME>, <ICON>, <DEP_ICON>,
    * <SCREEN_CLASS_NAME>)
    */

   public final static String[] CRT_CONTACTS = new String[]{
         CRT_GROUP,
         CRT_CONTACTS_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "CONTACT_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "CONTACTS_DEP_ICON.IMG"),
         "com.solbevex.crt.gui.ContactScreen"};

   /**
    * Each entry keeps the same slot order: 0 is the group, 1 the screen name built from that same
    * group, 2 the icon, 3 the _DEP_ICON value and 4 the screen class name. A new entry should keep
    * both the order and the pairing of slots 0 and 1, so the group shown alone matches the group
    * inside the name.
    */
   public final static String[] CRT_REQUEST_TYPE = new String[]{
         CRT_GROUP,
         CRT_REQUEST_TYPE_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPES_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPES_DEP_ICON.IMG"),
         "com.solbevex.crt.applet.RequestTypeScreen"};

   /**
    * Slots 2 and 3 take a pair of keys, here REQUEST_HEADER_TYPES_ICON.IMG and
    * REQUEST_HEADER_TYPES_DEP_ICON.IMG. Both are read from the same bundle as the group in slot 0.
    */
   public final static String[] CRT_REQUEST_HEADER_TYPES = new String[]{
         CRT_GROUP,
         CRT_REQUEST_HEADER_TYPES_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "REQUEST_HEADER_TYPES_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "REQUEST_HEADER_TYPES_DEP_ICON.IMG"),
         "com.solbevex.crt.applet.RequestHeaderTypeScreen"};

   /**
    * Slot 4 holds a fully qualified class name as a plain string, not a class reference. The
    * compiler therefore does not check it, and renaming or moving that class leaves this string
    * unchanged and pointing at the old name.
    */
   public final static String[] DLV_PKG = new String[]{
         DLV_GROUP,
         DLV_PKG_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "PACKAGES_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "PACKAGES_DEP_ICON.IMG"),
         "com.solbevex.dlv.gui.PKGScreen"};

   public final static String[] DLV_OBJECT = new String[]{
         DLV_GROUP,
         DLV_OBJ_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPES_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPES_DEP_ICON.IMG"),
         "com.solbevex.dlv.gui.ObjectTypeScreen"};

   /**
    * Slot 0 is DLV_GROUP, matching the prefix used to build EI_ER_SCREEN. The entry therefore
    * belongs to the same group as DLV_PKG, DLV_OBJECT and RM_RELEASES, not to the EI_GROUP entries
    * below.
    */
   public final static String[] EI_ER = new String[]{
         DLV_GROUP,
         EI_ER_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_REFRESH_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "ENV_REFRESH_DEP_ICON.IMG"),
         "com.solbevex.env.gui.EnvRefreshScreen"};

   /**
    * For Release Management module Screens
    */

   public final static String[] RM_RELEASES = new String[]{
         DLV_GROUP,
         RM_RELEASES_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "RELEASES_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "RELEASES_DEP_ICON.IMG"),
         "com.solbevex.rm.gui.ReleaseScreen"};

   /**
    * EI_ENV and EI_ENV_GROUP are the entries here that use EI_GROUP in slot 0, each paired with a
    * screen name built from EI_GROUP.
    */
   public final static String[] EI_ENV = new String[]{
         EI_GROUP,
         EI_ENV_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "ENV_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "ENV_DEP_ICON.IMG"),
         "com.solbevex.env.gui.EnvironmentScreen"};

   public final static String[] EI_ENV_GROUP = new String[]{
         EI_GROUP,
         EI_ENV_GROUP_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "ENV_GROUPS_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "ENV_GROUPS_DEP_ICON.IMG"),
         "com.solbevex.env.gui.EnvGroupScreen"};

   /**
    * These arrays are shared by every reader of the class. The final modifier fixes only the array
    * reference, not its elements, so writing an element changes it for all code that reads this
    * field.
    */
   public final static String[] COM_WF_BUILD = new String[]{
         CONFIG_GROUP,
         COM_WF_BUILD_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_DEP_ICON.IMG"),
         "com.solbevex.wf.applet.WorkflowScreen"};

   /**
    * The icon keys here are not built by one rule: VALIDATIONS_ICON.IMG sits beside
    * VALIDATION_DEP_ICON.IMG. Each key is therefore copied as the bundle names it, not derived
    * from the screen key.
    */
   public final static String[] COM_VALIDATION = new String[]{
         CONFIG_GROUP,
         COM_VALIDATION_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "VALIDATIONS_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "VALIDATION_DEP_ICON.IMG"),
         "com.solbevex.sc.applet.ValidationScreen"};

   public final static String[] COM_UD_BUILD = new String[]{
         CONFIG_GROUP,
         COM_UD_BUILD_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "USERDATA_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "USERDATA_DEP_ICON.IMG"),
         "com.solbevex.sc.gui.UserDataBuilderScreen"};

   public final static String[] COM_SPEC_CMD = new String[]{
         CONFIG_GROUP,
         COM_SPEC_CMD_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "SPECIAL_COMMANDS_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "SPECIAL_COMMANDS_DEP_ICON.IMG"),
         "com.solbevex.sc.gui.SpecialCommandScreen"};

   public final static String[] COM_NOT_TEMPL = new String[]{
         CONFIG_GROUP,
         COM_NOT_TEMPL_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "NOTIFICATION_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "NOTIFICATION_DEP_ICON.IMG"),
         "com.solbevex.sc.gui.NotificationTemplateScreen"};

   public final static String[] COM_REP_BUILD = new String[]{
         CONFIG_GROUP,
         COM_REP_BUILD_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "REPORT_TYPES_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "REPORT_TYPES_DEP_ICON.IMG"),
         "com.solbevex.sc.gui.ReportTypeScreen"};

   /**
    * The system-group entries all take SYS_GROUP in slot 0 and a screen name built from SYS_GROUP
    * in slot 1. Their class names sit in more than one package, as a comparison of the applet and
    * gui strings shows.
    */
   public final static String[] SYS_USER = new String[]{
         SYS_GROUP,
         SYS_USER_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "USERS_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "USERS_DEP_ICON.IMG"),
         "com.solbevex.sc.applet.UserScreen"};

   public final static String[] SYS_SG = new String[]{
         SYS_GROUP,
         SYS_SG_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUPS_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUPS_DEP_ICON.IMG"),
         "com.solbevex.sc.applet.SecurityGroupScreen"};

   public final static String[] SYS_ST = new String[]{
         SYS_GROUP,
         SYS_ST_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "SERVER_TOOLS_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "SERVER_TOOLS_DEP_ICON.IMG"),
         "com.solbevex.sc.gui.ServerAdminScreen"};

   public final static String[] SYS_LC = new String[]{
         SYS_GROUP,
         SYS_LC_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "LICENSE_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "LICENSE_DEP_ICON.IMG"),
         "com.solbevex.sc.gui.LicenseScreen"};

   /**
    * The dashboard entries pair DSH_GROUP with screen names built from DSH_GROUP, and read their
    * icons from KNTA_Resources like the other KNTA-based groups.
    */
   public final static String[] DSH_PT = new String[]{
         DSH_GROUP,
         DSH_PORTLET_TYPE_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "PORTLET_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "PORTLET_DEP_ICON.IMG"),
         "com.solbevex.dsh.applet.PortletTypeScreen"};

   public final static String[] DSH_DS = new String[]{
         DSH_GROUP,
         DSH_DATA_SOURCE_SCREEN,
         ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_ICON.IMG"),
         ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_DEP_ICON.IMG"),
         "com.solbevex.dsh.applet.DataSourceScreen"};

   /**
    * The TMG entries read their icon keys from KTMG_Resources, the same bundle as TMG_GROUP and
    * the TMG labels. Reading them from KNTA_Resources would look the keys up in the wrong bundle.
    */
   public final static String[] TMG_RESOURCE_SETTINGS = new String[]{
         TMG_GROUP,
         TMG_RESOURCE_SETTINGS_SCREEN,
         ResourceUtil.getValue("KTMG_Resources", "TS_POLICIES_ICON.IMG"),
         ResourceUtil.getValue("KTMG_Resources", "TS_POLICIES_DEP_ICON.IMG"),
         "com.solbevex.tmg.gui.ResourceSettingScreen"};

   public final static String[] TMG_OVERRIDE_RULES = new String[]{
         TMG_GROUP,
         TMG_OVERRIDE_RULES_SCREEN,
         ResourceUtil.getValue("KTMG_Resources", "OVERRIDE_RULES_ICON.IMG"),
         ResourceUtil.getValue("KTMG_Resources", "OVERRIDE_RULES_DEP_ICON.IMG"),
         "com.solbevex.tmg.gui.OverrideRuleScreen"};

   /**
    * Any new entry placed after this one needs its screen-name field declared above it, because
    * the array reads that field during the same ordered static initialization.
    */
   public final static String[] TMG_CHARGE_CODES = new String[]{
         TMG_GROUP,
         TMG_CHARGE_CODES_SCREEN,
         ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODES_ICON.IMG"),
         ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODES_DEP_ICON.IMG"),
         "com.solbevex.tmg.gui.ChargeCodeScreen"};
}
