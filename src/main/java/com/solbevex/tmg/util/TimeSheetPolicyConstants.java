/*
 * Builds the form metadata for the time sheet policy screens the first time it is requested: a
 * query data map, layout map, fetch profile and result table map for the work bench, plus a data
 * map and layout map for the detail form. Every public getter calls build(), which runs the three
 * builders while detailDMap is still null and stores the results in static fields shared by all
 * callers. The detail layout nests a tabbed pane. Its tab panels and the bean class are loaded by
 * name through loadClass and cached in package-private Class fields. The class also declares
 * several String and CodeString constants.
 */
package com.solbevex.tmg.util;

import com.solbevex.core.arch.FetchProfile;
import com.solbevex.core.arch.oji.AutoCompPropertyValidation;
import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.DropDownPropertyValidation;
import com.solbevex.core.arch.oji.QueryPropertyValidation;
import com.solbevex.core.arch.oji.TextPropertyValidation;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

/**
 * This class holds the constants that are associated with the Time Sheet Policy
 * form
 */
public final class TimeSheetPolicyConstants
{

    /**
     * @return BizBeanLayoutMap The layout map for the Time Sheet Policy Form
     */
    public static BizBeanLayoutMap getDetailLayoutMap()
    {

        // build() has to run first, because every map field starts as null and only the builders
        // fill it.
        build();
        return detailLMap;
    }

    /**
     * @return BizBeanPropertyMap The data map for the Time Sheet Policy Form
     */
    public static BizBeanPropertyMap getDetailDataMap()
    {
        build();
        return detailDMap;
    }

    /**
     * @return BizBeanPropertyMap The data map for the Policy Work Bench Form
     */
    public static BizBeanPropertyMap getQueryDataMap()
    {
        build();
        return queryDMap;
    }

    /**
     * @return BizBeanLayoutMap The layout map for the Policy Work Bench Form
     */
    public static BizBeanLayoutMap getQueryLayoutMap()
    {
        build();
        return queryLMap;
    }

    public static BizBeanLayoutMap getDisplayColumnLayoutMap()
    {
        build();
        return columnLMap;
    }

    public static BizBeanPropertyMap getDisplayColumnDataMap()
    {
        build();
        return columnDMap;
    }

    /**
     * @return FetchProfile The query columns for the Policy Work Bench Search
     */
    public static FetchProfile getSearchColumns()
    {
        build();
        return queryCols;
    }

    /**
     * @return TableModelColumnMap The search result map for the Policy Work
     *         Bench
     */
    public static TableModelColumnMap getWorkbenchSearchResultMap()
    {
        build();
        return wbTableMap;
    }

    /**
     * @return TableModelColumnMap
     */
    public static TableModelColumnMap getDisplayColumnsMap()
    {
        build();
        return dcTableMap;
    }


    /**
     * @return TableModelColumnMap Security results for time sheet policy 
     */
    public static TableModelColumnMap getTimeSheetPolicySecurityTableMap(){

        
        build();
        return tspSecurityMap;
        
    }
    
    /**
     * Called by every getter. The builders assign new objects to the static fields, so a map is
     * replaced only when build() actually runs the builders.
     */
    private static void build()
    {
        // detailDMap is assigned in buildWBDetailMappings, the last builder, so this check stays
        // true until the query and result mappings have already been assigned.
        if (detailDMap == null)
        {
            // Runs in this order: the work bench parameters, then the work bench results, then the
            // detail form.
            buildWBParameterMappings();
            buildWBResultMappings();
            buildWBDetailMappings();

        }
    }

    /*
     * This bean is the generic query bean for the work bench
     */
    private static void buildWBParameterMappings()
    {

        String propertyName;

        // Create the property (data) map for the work bench
        queryDMap = new BizBeanPropertyMap(264, "XXX - Time Sheet Policy Query", "TpWb");
        // Create the layout map for the work bench
        queryLMap = new BizBeanLayoutMap(264);

        // Each propertyName keys both a data entry and a layout entry, which keeps the two maps
        // paired by name. A new query field needs both addInfo calls with the same name.
        propertyName = "savedQueryId";
        queryDMap.addInfo(new BizBeanPropertyInfo(propertyName, "TpWbQpQuerycombo", ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"),
            new QueryPropertyValidation()));
        queryLMap.addInfo(new BizBeanLayoutInfo(propertyName, 5, 1, 4));

        propertyName = "policyName";
        queryDMap.addInfo(new BizBeanPropertyInfo(propertyName, "TpWbQpNametext", ResourceUtil.getValue("KNTA_Resources", "NAME_PROMPT.TXT"),
            new TextPropertyValidation(80)));
        queryLMap.addInfo(new BizBeanLayoutInfo(propertyName, 1, 1, 4));

        propertyName = "periodTypeName";
        queryDMap.addInfo(new BizBeanPropertyInfo(propertyName, "TpWbQpPeriodType", ResourceUtil.getValue("KNTA_Resources", "PERIOD_TYPE_PROMPT.TXT"),
            new AutoCompPropertyValidation(false, false)));
        queryLMap.addInfo(new BizBeanLayoutInfo(propertyName, 1, 2, 4));

        propertyName = "globalPolicyFlag";
        queryDMap.addInfo(new BizBeanPropertyInfo(propertyName, "TpWbQpGlobalPolicy", ResourceUtil.getValue("KTMG_Resources", "GLOBAL_POLICY_PROMPT.TXT"),
            new DropDownPropertyValidation(TextConstants.ALL_CODESTRING, 1)));
        queryLMap.addInfo(new BizBeanLayoutInfo(propertyName, 5, 2, 4));

        

    }

    /*
     * Defines the result for the work bench.
     * These attributes set up the query result columns
     */
    private static void buildWBResultMappings()
    {

        // Create the result table query columns
        queryCols = new FetchProfile();
        // policyId is fetched but gets no table column. The fetch profile ends up with four
        // properties against three visible work bench columns.
        queryCols.addProperty("policyId");
        // Create the work bench table map
        wbTableMap = new TableModelColumnMap();

        // policy name
        wbTableMap.addColumn(ResourceUtil.getValue("KTMG_Resources", "TIME_SHEET_POLICY_LABEL.TXT"), "POLICY_NAME");
        // Each addProperty sits right after the addColumn for the same field, which keeps the
        // visible columns and the fetched properties in step when columns are added or reordered.
        queryCols.addProperty("policyName");
        
        // period type name
        wbTableMap.addColumn(ResourceUtil.getValue("KTMG_Resources", "PERIOD_TYPE_LABEL.TXT"), "PERIOD_TYPE_NAME");        
        queryCols.addProperty("periodTypeName");
        
        // global policy flag
        wbTableMap.addColumn(ResourceUtil.getValue("KTMG_Resources", "GLOBAL_POLICY_LABEL.TXT"), "GLOBAL_POLICY_FLAG");
        queryCols.addProperty("globalPolicyFlag");

    } 

    private static void buildWBDetailMappings()
    {
        String propertyName;
        // The bean class is loaded by name on the first build and kept in timeSheetPolicyClass.
        // Any later call reuses the cached Class instead of calling loadClass again.
        detailDMap = new BizBeanPropertyMap(80, ResourceUtil.getValue("KTMG_Resources", "TIME_SHEET_POLICY_ENTITY_NAME.TXT"), "TpIf", 1263,
            timeSheetPolicyClass != null ? timeSheetPolicyClass : (timeSheetPolicyClass = loadClass("com.solbevex.tmg.bean.TimeSheetPolicy")));
        detailLMap = new BizBeanLayoutMap(80, 650, 520, false);

        propertyName = "policyName";
        detailDMap.addInfo(new BizBeanPropertyInfo(propertyName, "TpIfHdNametf", ResourceUtil.getValue("KNTA_Resources", "NAME_PROMPT.TXT"), new TextPropertyValidation(
            80, true)));
        detailLMap.addInfo(new BizBeanLayoutInfo(propertyName, 1, 1, 4, 1, 1.0, 0.0));
        
        // The work bench searches on periodTypeName with auto-complete validation. The detail form
        // instead edits periodTypeId through a drop-down validation.
        propertyName = "periodTypeId";
        detailDMap.addInfo(new BizBeanPropertyInfo(propertyName, "TsTimePeriodTypesDropDown", ResourceUtil.getValue("KNTA_Resources", "PERIOD_TYPE_PROMPT.TXT"), new DropDownPropertyValidation(0, true)));
        detailLMap.addInfo(new BizBeanLayoutInfo(propertyName, 1, 2, 4, 1, 1.0, 0.0));

        // The entry named by POLICY_TAB_PANE_NAME holds five tabs in array order. Each tab is a
        // resource label paired with a panel class, and each panel class is loaded and cached the
        // same way as the bean class.
        detailLMap.addInfo(new BizBeanLayoutInfo(POLICY_TAB_PANE_NAME, tabbedPaneClass != null ? tabbedPaneClass : (tabbedPaneClass = loadClass("com.solbevex.core.gui.beans.CLTabbedPane")), 1, 3, 8, new BizBeanLayoutInfo[]
        {
            new BizBeanLayoutInfo(ResourceUtil.getValue("KTMG_Resources", "TIME_SHEET_POLICY_LABEL.TXT"), policyPanelClass != null ? policyPanelClass : (policyPanelClass = loadClass("com.solbevex.tmg.gui.TimeSheetPolicyPanel"))),
            new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "NOTIFICATIONS_LABEL.TXT"), notificationPanelClass != null ? notificationPanelClass : (notificationPanelClass = loadClass("com.solbevex.tmg.gui.TimeSheetPolicyNotificationPanel"))),
            new BizBeanLayoutInfo(ResourceUtil.getValue("KTMG_Resources", "MIN_MAX_HOURS_LABEL.TXT"), minMaxHoursPanelClass != null ? minMaxHoursPanelClass : (minMaxHoursPanelClass = loadClass("com.solbevex.tmg.gui.TimeSheetPolicyMinMaxHoursPanel"))),
            new BizBeanLayoutInfo(ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODES_LABEL.TXT"), chargeCodePanelClass != null ? chargeCodePanelClass : (chargeCodePanelClass = loadClass("com.solbevex.tmg.gui.ChargeCodeListPanelOJI"))),
            new BizBeanLayoutInfo(ResourceUtil.getValue("KTMG_Resources", "ACTIVITIES_LABEL.TXT"), activitiesPanelClass != null ? activitiesPanelClass : (activitiesPanelClass = loadClass("com.solbevex.tmg.gui.TimeSheetPolicyActivitiesPanel")))
        }));

    }

    /**
     * Loads a class through Class.forName
     * @param name String The name for the class
     * @return Class The class object
     */
    static Class loadClass(String name)
    {
        // The checked ClassNotFoundException becomes a NoClassDefFoundError, so the builders can
        // call loadClass inside expressions without try blocks. A missing class then shows up as
        // an Error thrown out of the getter call that triggered the build.
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }

    }

    /**
     * Stays null until build() runs the builders, and doubles as the flag that build() checks.
     */
    private static BizBeanPropertyMap detailDMap = null;

    private static BizBeanLayoutMap detailLMap = null;

    private static BizBeanPropertyMap queryDMap = null;

    private static BizBeanLayoutMap queryLMap = null;

    private static FetchProfile queryCols = null;

    private static TableModelColumnMap wbTableMap = null;

    /**
     * dcTableMap, tspSecurityMap, columnDMap and columnLMap are returned by their getters but are
     * not assigned by any of the three builders here.
     */
    private static TableModelColumnMap dcTableMap = null;

    private static TableModelColumnMap tspSecurityMap = null;
    
    private static BizBeanPropertyMap columnDMap = null;

    private static BizBeanLayoutMap columnLMap = null;
    
    /**
     * Name of the tabbed pane entry in the detail layout map.
     */
    public static final String POLICY_TAB_PANE_NAME = "TSP_TAB_PANE";

    
    public static final String LAST_DAY_OF_TIME_PERIOD = "LAST_DAY_OF_TIME_PERIOD";
    
    public static final String DAYS_BEFORE_END_OF_TIME_PERIOD = "DAYS_BEFORE_END_OF_TIME_PERIOD";
    
    public static final String DAYS_AFTER_END_OF_TIME_PERIOD = "DAYS_AFTER_END_OF_TIME_PERIOD";
    
    /**
     * Same text as the resource key passed to TIME_SHEET_LINE_REJECTION below.
     */
    public static final String TIME_SHEET_LINE_REJECTION_CODE = "TIME_SHEET_LINE_REJECTION.TXT";
    
    /**
     * The label is looked up through ResourceUtil when the class is initialized, before any getter
     * or build() runs. The resource key is also the CodeString's second argument.
     */
    public static final CodeString TIME_SHEET_LINE_REJECTION =
            new CodeString(ResourceUtil.getValue("KTMG_Resources", "TIME_SHEET_LINE_REJECTION.TXT"), "TIME_SHEET_LINE_REJECTION.TXT");

    /**
     * Same text as the resource key used for DELINQUENT_TIME_SHEET_REMINDER below.
     */
    public static final String DELINQUENT_TIME_SHEET_REMINDER_CODE = "DELINQUENT_TIME_SHEET_REMINDER.TXT";  
    
    /**
     * Resolved at class initialization in the same way as TIME_SHEET_LINE_REJECTION, with the key
     * as the second argument.
     */
    public static final CodeString DELINQUENT_TIME_SHEET_REMINDER =
            new CodeString(ResourceUtil.getValue("KTMG_Resources", "DELINQUENT_TIME_SHEET_REMINDER.TXT"), "DELINQUENT_TIME_SHEET_REMINDER.TXT");
    
    
    /**
     * Caches for classes loaded by loadClass. Each one starts as null and is set the first time
     * buildWBDetailMappings needs it.
     */
    static Class timeSheetPolicyClass;
    static Class tabbedPaneClass;
    static Class policyPanelClass;
    static Class notificationPanelClass;
    static Class minMaxHoursPanelClass;
    static Class chargeCodePanelClass;
    static Class activitiesPanelClass;
    
}
