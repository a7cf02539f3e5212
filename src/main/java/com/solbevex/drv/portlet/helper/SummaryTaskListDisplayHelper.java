/*
 * Describes, for a list portlet of project rows, how each column is drawn and which preferences
 * and columns the portlet works with. constructAllRenderers maps column keys to renderers:
 * condition icons, a linked name, progress bars, dates and people, plus, only when
 * hasCostAccessGrant returns true, sixteen cost columns. The static maps turn a row's RED, YELLOW
 * or GREEN condition into an image path, a bar color and a localized tooltip. They are filled once
 * while the class initializes and are shared by every instance. The column-name methods return
 * keys that must match the renderer map's keys, so renaming a key means editing both places.
 */
package com.solbevex.drv.portlet.helper;

import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.CompositePortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.CurrencyDataColumnProvider;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.DataSourceMappingColumnProvider;
import com.solbevex.dsh.portlet.renderer.IconPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.MultiUserTooltipColumnProvider;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.ProgressBarPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.TokenizedStringColumnProvider;

import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletPreferences;

/**
 * Inherited calls such as getRendererFactory, getURLHelper, hasCostAccessGrant and the
 * user-profile, regional-setting and connection getters supply everything the renderers below are
 * built from.
 */
public class SummaryTaskListDisplayHelper extends ListPortletDisplayHelper
{

	//Icon and color for each summary condition value
    protected static final HashMap conditionIconMap = new HashMap(3);
    /**
     * Shares its keys with the icon map, so an icon and a progress bar from the same condition
     * value always agree. GREEN, for example, gives the green image and the color #009b26.
     */
    protected static final HashMap conditionColorMap = new HashMap(3);

    /**
     * Runs once during class initialization, after the two map fields above exist, and fills both
     * maps before any instance can read them.
     */
    static
    {
        // Paths are relative; each one is only a value in the map, so a new condition needs an
        // entry here and in each of the other two maps.
        conditionIconMap.put("RED", "/images/pm/Red.gif");
        conditionIconMap.put("YELLOW", "/images/pm/Yellow.gif");
        conditionIconMap.put("GREEN", "/images/pm/Green.gif");
        
        // Colors are HTML hex strings; a key missing from this map but present in the icon map
        // would give an icon without a matching bar color.
        conditionColorMap.put("RED", "#ba0000");
        conditionColorMap.put("YELLOW", "#ffc63e");
        conditionColorMap.put("GREEN", "#009b26");        
    }

    /**
     * Four of these five values (every one except SUMMARY_TASK_RADIO) also appear word for word in
     * getPreferenceNames.
     */
    public static final String PROJECT_ID = "PROJECT_ID";
    public static final String ALL_TASK_ID = "ALL_TASK_ID";
    public static final String SUMMARY_TASK_RADIO = "SUMMARY_TASK_RADIO";
    public static final String ACTIVITY_ID = "ACTIVITY_ID";
    public static final String TASKS_LEVEL = "TASKS_LEVEL";

    /**
     * Builds a new map on each call, so every caller gets its own renderer objects. The keys are
     * the column names that getNormalColumnNames, getRequiredColumnNames and any saved column
     * selection refer to.
     */
    protected Map constructAllRenderers()
    {
        // An initial capacity of 25 gives HashMap a table of 32 with a resize threshold of 24, so
        // even the 23 entries built with the cost grant fit without a rehash.
        HashMap renderers = new HashMap(25);
        // Every renderer comes from this one factory, and the composite columns below are
        // assembled from renderers it creates.
        PortletColumnRendererFactory factory = getRendererFactory();

        //------- Project Name
        IconPortletColumnRenderer summaryCondition = factory.createIconRenderer();
       
        // The icon path is found by looking up the row's SUMMARY_CONDITION value in
        // conditionIconMap; a row with YELLOW, for instance, shows the Yellow image.
        summaryCondition.setIconURLProvider(new DataSourceMappingColumnProvider("SUMMARY_CONDITION", conditionIconMap));

        //Tooltip of the status icon shows the localized condition name
        summaryCondition.setTooltipProvider(new DataSourceMappingColumnProvider("SUMMARY_CONDITION",conditionLocalizationMap));
        // A width of 1 keeps the icon half narrow beside the 40-wide project name inside the same
        // composite column.
        summaryCondition.setWidth(1);

        // Forms the second half of the Name column: text from PROJECT_NAME, linked to the task
        // view and with a tooltip from PROJECT_PATH_NAME_LIST.
        TextPortletColumnRenderer projectName = factory.createTextRenderer();
        projectName.setColumnType(1);
        projectName.setLabelProvider(new DataSourceColumnProvider("PROJECT_NAME"));
        // The bracketed PROJECT_ID token in the path names the row's PROJECT_ID data column, and
        // the pattern is made absolute through the URL helper before the provider gets it.
        projectName.setHyperlinkProvider(new TokenizedStringColumnProvider(
        getURLHelper().getAbsoluteURL("/workplan/ViewTask.do?taskId=[PROJECT_ID]")));
        projectName.setWidth(40);
        projectName.setTooltipProvider(new DataSourceColumnProvider("PROJECT_PATH_NAME_LIST"));
        //Create Composite Table
        CompositePortletColumnRenderer summaryConditionProjectName = factory.createCompositeRenderer();
        // Only the composite gets a header, so the icon and name renderers inside it show under a
        // single Name heading.
        summaryConditionProjectName.setHeaderFormatter(new ResourceLabelFormatter("NAME_LABEL.TXT", "KEXP_Resources"));
        summaryConditionProjectName.setFirstRenderer(summaryCondition);
        summaryConditionProjectName.setSecondRenderer(projectName);
        // Sorting on PROJECT_NAME makes this column order rows by name, not by the condition that
        // drives the icon.
        summaryConditionProjectName.setSortDataColumn("PROJECT_NAME");        
        // This key is also the only required column and the first default column, so it is present
        // whether or not cost access is granted.
        renderers.put("PROJECT_NAME", summaryConditionProjectName);
        
        //------- %Complete       
        TextPortletColumnRenderer percentComplete = factory.createTextRenderer();
        // Uses the same column type code as the CPI and SPI columns in the cost section.
        percentComplete.setColumnType(4);
        // The bracketed PERCENT_COMPLETE token names the same data column the progress bar reads
        // below, followed by a literal percent sign.
        percentComplete.setLabelProvider(new TokenizedStringColumnProvider("[PERCENT_COMPLETE]%"));
        percentComplete.setWidth(1);
                
        ProgressBarPortletColumnRenderer progressBar = factory.createProgressBarRenderer();
        // Text and bar both read PERCENT_COMPLETE, and the composite sorts on it, so all three
        // stay tied to one value.
        progressBar.setPercentageProvider(new DataSourceColumnProvider("PERCENT_COMPLETE"));
        // The bar color is looked up from SUMMARY_CONDITION in conditionColorMap, so a RED row
        // gets a #ba0000 bar next to its red icon.
        progressBar.setColorProvider(new DataSourceMappingColumnProvider("SUMMARY_CONDITION", conditionColorMap));
        progressBar.setWidth(1);
        
        
        //Create Composite Table
        CompositePortletColumnRenderer percentCompleteProgressBar = factory.createCompositeRenderer();
        // As with the Name column, the header sits on the composite and not on either inner
        // renderer.
        percentCompleteProgressBar.setHeaderFormatter(new ResourceLabelFormatter("PERCENT_COMPLETE_COLUMN_LABEL.TXT", "KEXP_Resources"));
        percentCompleteProgressBar.setFirstRenderer(percentComplete);
        percentCompleteProgressBar.setSecondRenderer(progressBar);
        percentCompleteProgressBar.setSortDataColumn("PERCENT_COMPLETE");
        
        renderers.put("PERCENT_COMPLETE", percentCompleteProgressBar);
                
        //-------Status Name
        TextPortletColumnRenderer projectState = factory.createTextRenderer();
        // Unlike the composites, plain text columns set their header directly and set no sort
        // column of their own.
        projectState.setHeaderFormatter(new ResourceLabelFormatter("STATUS_COLUMN_LABEL.TXT", "KEXP_Resources"));

        projectState.setColumnType(1);
        projectState.setLabelProvider(new DataSourceColumnProvider("STATE_NAME"));
        projectState.setWidth(40);
        // STATE_NAME is one of the default normal columns.
        renderers.put("STATE_NAME", projectState);
        
        
        //------- Master Project Name
        TextPortletColumnRenderer masterProjectName = factory.createTextRenderer();
        // Uses the PROJECT label from the KEXP bundle as this column's heading.
        masterProjectName.setHeaderFormatter(new ResourceLabelFormatter("PROJECT.TXT", "KEXP_Resources"));
        masterProjectName.setColumnType(1);
        masterProjectName.setLabelProvider(new DataSourceColumnProvider("MASTER_PROJECT_NAME"));
        masterProjectName.setWidth(40);
        // The key MASTER_PROJECT differs from the data column MASTER_PROJECT_NAME it displays;
        // column lists must use the key, not the data column name.
        renderers.put("MASTER_PROJECT", masterProjectName);
        
        
        //-------- Scheduled Start Date
        TextPortletColumnRenderer scheduledStart = factory.createTextRenderer();
        // This header and the finish-date header come from the KDRX bundle rather than KEXP, so
        // their label keys must exist there.
        scheduledStart.setHeaderFormatter(new ResourceLabelFormatter("SCHED_START_DATE_COLUMN_LABEL.TXT", "KDRX_Resources"));
        
        // Both scheduled-date columns share column type 2, which no other column here uses.
        scheduledStart.setColumnType(2);    
        scheduledStart.setLabelProvider(new DataSourceColumnProvider("SCHEDULED_START_DATE"));
        scheduledStart.setWidth(40);
        // Both SCHEDULED_START_DATE and SCHEDULED_FINISH_DATE belong to the default normal
        // columns.
        renderers.put("SCHEDULED_START_DATE", scheduledStart);
                
        //-------- Scheduled Finish Date
        TextPortletColumnRenderer scheduledFinish = factory.createTextRenderer();
        scheduledFinish.setHeaderFormatter(new ResourceLabelFormatter("SCHED_FINISH_DATE_COLUMN_LABEL.TXT", "KDRX_Resources"));
        
        scheduledFinish.setColumnType(2);    
        scheduledFinish.setLabelProvider(new DataSourceColumnProvider("SCHEDULED_FINISH_DATE"));
        scheduledFinish.setWidth(40);
        renderers.put("SCHEDULED_FINISH_DATE", scheduledFinish);
       
        
        //Project Manager
        TextPortletColumnRenderer projectManager = factory.createTextRenderer();
        // The heading comes from the KPMX bundle, while the cell shows the row's list of full
        // resource names.
        projectManager.setHeaderFormatter(new ResourceLabelFormatter("OWNER_COLUMN_TITLE.TXT", "KPMX_Resources"));
        projectManager.setColumnType(1);
        projectManager.setLabelProvider(new DataSourceColumnProvider("RESOURCE_FULL_NAME_LIST"));
        // The tooltip reads a separate _HOVER data column through MultiUserTooltipColumnProvider,
        // not the list shown as the label.
        projectManager.setTooltipProvider(new MultiUserTooltipColumnProvider("RESOURCE_FULL_NAME_LIST_HOVER"));
        projectManager.setWidth(40);
        renderers.put("RESOURCE_FULL_NAME_LIST", projectManager);
        
        /***********************
        * Cost Portlet Renderers
        ************************/
        // Indicates whether the user has access grants to this type of data
        if (hasCostAccessGrant())
        {
           //Planned Value
            TextPortletColumnRenderer plannedValue = factory.createTextRenderer();
            // Everything in this block is added only when hasCostAccessGrant returns true while
            // the map is built. Without it the map holds only the seven earlier keys and none of
            // the COST_ ones.
            plannedValue.setHeaderFormatter(new ResourceLabelFormatter("PLANNED_VALUE_LABEL.TXT", "KCSX_Resources"));
            plannedValue.setColumnType(5);
            // Each currency provider gets the _BSE and _LCL columns of one figure, the row's
            // PROJECT_CURRENCY_ID column, and the current user's profile, regional settings and
            // server connection.
            plannedValue
                    .setLabelProvider(new CurrencyDataColumnProvider("PLANNED_VALUE_BSE", "PLANNED_VALUE_LCL", "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                         getUserRegionalSettings(),getServerConnection()));
            plannedValue.setWidth(1);
            // Every column in this cost block, COST_HEALTH included, is made unsortable; the
            // earlier columns never call setSortable.
            plannedValue.setSortable(false);           
            // Map keys carry a COST_ prefix that the data column names do not, so saved column
            // selections must use these keys.
            renderers.put("COST_PLANNED_VALUE", plannedValue);
    
            //Earned Value
            TextPortletColumnRenderer earnedValue = factory.createTextRenderer();
            earnedValue.setHeaderFormatter(new ResourceLabelFormatter("EARNED_VALUE_LABEL.TXT", "KCSX_Resources"));
            earnedValue.setColumnType(5);
            earnedValue
                    .setLabelProvider(new CurrencyDataColumnProvider("EARNED_VALUE_BSE", "EARNED_VALUE_LCL", "PROJECT_CURRENCY_ID", getUserProfilesCapsule(), getUserRegionalSettings(),getServerConnection()));
            earnedValue.setWidth(1);
            earnedValue.setSortable(false);
            renderers.put("COST_EARNED_VALUE", earnedValue);
    
            //Actual Cost
            TextPortletColumnRenderer actualCost = factory.createTextRenderer();
            actualCost.setHeaderFormatter(new ResourceLabelFormatter("ACTUAL_COST_LABEL.TXT", "KCSX_Resources"));
            actualCost.setColumnType(5);
            actualCost
                    .setLabelProvider(new CurrencyDataColumnProvider("ACTUAL_COST_TOTAL_BSE", "ACTUAL_COST_TOTAL_LCL", "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                        getUserRegionalSettings(),getServerConnection()));
            actualCost.setWidth(1);
            actualCost.setSortable(false);
            renderers.put("COST_ACTUAL_COST", actualCost);
    
            //Cost Variance
            TextPortletColumnRenderer costVariance = factory.createTextRenderer();
            // Reads COST_VARIANCE_BSE and _LCL; the map key COST_VARIANCE happens to equal the
            // data column's stem.
            costVariance.setHeaderFormatter(new ResourceLabelFormatter("COST_VARIANCE_LABEL.TXT", "KCSX_Resources"));
            costVariance.setColumnType(5);
            costVariance
                    .setLabelProvider(new CurrencyDataColumnProvider("COST_VARIANCE_BSE", "COST_VARIANCE_LCL", "PROJECT_CURRENCY_ID", getUserProfilesCapsule(), getUserRegionalSettings(),getServerConnection()));
            costVariance.setWidth(1);
            costVariance.setSortable(false);
            renderers.put("COST_VARIANCE", costVariance);
    
            //Schedule Variance
            TextPortletColumnRenderer scheduleVariance = factory.createTextRenderer();
            scheduleVariance.setHeaderFormatter(new ResourceLabelFormatter("SCHEDULE_VARIANCE_LABEL.TXT", "KCSX_Resources"));
            scheduleVariance.setColumnType(5);
            scheduleVariance.setLabelProvider(new CurrencyDataColumnProvider("SCHEDULE_VARIANCE_BSE",
                    "SCHEDULE_VARIANCE_LCL", "PROJECT_CURRENCY_ID",
                    getUserProfilesCapsule(), getUserRegionalSettings(),getServerConnection()));
            scheduleVariance.setWidth(1);
            scheduleVariance.setSortable(false);
            // The key is COST_SCHED_VARIANCE even though its data columns start with
            // SCHEDULE_VARIANCE.
            renderers.put("COST_SCHED_VARIANCE", scheduleVariance);
    
            //Cost Performance Index
            TextPortletColumnRenderer cpi = factory.createTextRenderer();
            cpi.setHeaderFormatter(new ResourceLabelFormatter("CPI_LABEL.TXT", "KCSX_Resources"));
            // CPI and SPI alone in the cost block use type 4, the code %Complete uses, instead of
            // type 5.
            cpi.setColumnType(4);
            // The trailing false argument is passed only for CPI and SPI; every other currency
            // column uses the six-argument constructor.
            cpi.setLabelProvider(new CurrencyDataColumnProvider("COST_PERF_INDEX_BSE", "COST_PERF_INDEX_LCL", "PROJECT_CURRENCY_ID",
                    getUserProfilesCapsule(), getUserRegionalSettings(),getServerConnection(), false));
            cpi.setWidth(1);
            cpi.setSortable(false);
            renderers.put("COST_CPI", cpi);
    
            //Schedule Performance Index
            TextPortletColumnRenderer spi = factory.createTextRenderer();
            spi.setHeaderFormatter(new ResourceLabelFormatter("SPI_LABEL.TXT", "KCSX_Resources"));
            spi.setColumnType(4);
            spi.setLabelProvider(new CurrencyDataColumnProvider("SCHED_PERF_INDEX_BSE", "SCHED_PERF_INDEX_LCL", "PROJECT_CURRENCY_ID",
                    getUserProfilesCapsule(), getUserRegionalSettings(),getServerConnection(), false));
            spi.setWidth(1);
            spi.setSortable(false);
            renderers.put("COST_SPI", spi);         
        
            //Baseline Labor cost
            TextPortletColumnRenderer baselineLabor = factory.createTextRenderer();
            // The three baseline headings come from the KDRX bundle, while the planned and actual
            // cost headings below come from KEXP.
            baselineLabor.setHeaderFormatter(new ResourceLabelFormatter("BASELINE_PLANNED_COST_L_TITLE.TXT", "KDRX_Resources"));
            baselineLabor.setColumnType(5);
            baselineLabor.setLabelProvider(new CurrencyDataColumnProvider("BASELINE_LABOR_COST_BSE", "BASELINE_LABOR_COST_LCL", 
                                                                                           "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                                           getUserRegionalSettings(),getServerConnection()));
            baselineLabor.setWidth(1);                                                                      
            baselineLabor.setSortable(false);
            // Baseline labor, non-labor and total are three independent columns, each with its own
            // _BSE and _LCL data columns.
            renderers.put("COST_BASELINE_L",  baselineLabor);    
        
            //Baseline Non-Labor Cost
            TextPortletColumnRenderer baselineNonLabor = factory.createTextRenderer();
            baselineNonLabor.setHeaderFormatter(new ResourceLabelFormatter("BASELINE_PLANNED_COST_NL_TITLE.TXT", "KDRX_Resources"));
            baselineNonLabor.setColumnType(5);
            baselineNonLabor.setLabelProvider(new CurrencyDataColumnProvider("BASELINE_NON_LABOR_COST_BSE", 
                                                                        "BASELINE_NON_LABOR_COST_LCL", "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),                                                                                          
                                                                        getUserRegionalSettings(),getServerConnection()));
            
            baselineNonLabor.setWidth(1);
            baselineNonLabor.setSortable(false);
            renderers.put("COST_BASELINE_NL",  baselineNonLabor);
        
            //Total Baseline Cost
            TextPortletColumnRenderer baselineCost = factory.createTextRenderer();
            baselineCost.setHeaderFormatter(new ResourceLabelFormatter("BASELINE_PLANNED_COST_TOTAL_TITLE.TXT", "KDRX_Resources"));
            baselineCost.setColumnType(5);
            baselineCost.setLabelProvider(new CurrencyDataColumnProvider("BASELINE_COST_TOTAL_BSE", 
                                                                        "BASELINE_COST_TOTAL_LCL", "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),                                                                                          
                                                                        getUserRegionalSettings(),getServerConnection()));
            
            baselineCost.setWidth(1);
            baselineCost.setSortable(false);
            // COST_BASELINE_TOTAL reads BASELINE_COST_TOTAL columns, whose names lack the PLANNED
            // word used in its label key.
            renderers.put("COST_BASELINE_TOTAL",  baselineCost);
        
            //Planned Labor cost
            TextPortletColumnRenderer plannedLabor = factory.createTextRenderer();
            plannedLabor.setHeaderFormatter(new ResourceLabelFormatter("PLANNED_COST_LABOR_LABEL.TXT", "KEXP_Resources"));
            plannedLabor.setColumnType(5);
            plannedLabor.setLabelProvider(new CurrencyDataColumnProvider("PLANNED_LABOR_COST_BSE", "PLANNED_LABOR_COST_LCL", 
                                                                                           "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),
                                                                                           getUserRegionalSettings(),getServerConnection()));
            plannedLabor.setWidth(1);                                                                      
            plannedLabor.setSortable(false);
            // The planned-cost trio follows the same labor, non-labor and total pattern as the
            // baseline trio above.
            renderers.put("COST_PLANNED_L",  plannedLabor);    
            
            //Planned Non-Labor Cost
            TextPortletColumnRenderer plannedNonLabor = factory.createTextRenderer();
            plannedNonLabor.setHeaderFormatter(new ResourceLabelFormatter("PLANNED_COST_NONLABOR_LABEL.TXT", "KEXP_Resources"));
            plannedNonLabor.setColumnType(5);
            plannedNonLabor.setLabelProvider(new CurrencyDataColumnProvider("PLANNED_NON_LABOR_COST_BSE", 
                                                                        "PLANNED_NON_LABOR_COST_LCL", "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),                                                                                          
                                                                        getUserRegionalSettings(),getServerConnection()));
            
            plannedNonLabor.setWidth(1);
            plannedNonLabor.setSortable(false);
            renderers.put("COST_PLANNED_NL",  plannedNonLabor);
        
            //Planned Total cost
            TextPortletColumnRenderer plannedCost = factory.createTextRenderer();
            plannedCost.setHeaderFormatter(new ResourceLabelFormatter("PLANNED_COST_TOTAL_LABEL.TXT", "KEXP_Resources"));
            plannedCost.setColumnType(5);
            plannedCost.setLabelProvider(new CurrencyDataColumnProvider("PLANNED_COST_TOTAL_BSE", 
                                                                        "PLANNED_COST_TOTAL_LCL", "PROJECT_CURRENCY_ID", getUserProfilesCapsule(),                                                                                          
                                                                        getUserRegionalSettings(),getServerConnection()));
            
            plannedCost.setWidth(1);
            plannedCost.setSortable(false);
            renderers.put("COST_PLANNED_TOTAL",  plannedCost);
        
            //Actual Labor cost
            TextPortletColumnRenderer actualLabor = factory.createTextRenderer();
            actualLabor.setHeaderFormatter(new ResourceLabelFormatter("ACTUAL_COST_LABOR_LABEL.TXT", "KEXP_Resources"));
            actualLabor.setColumnType(5);
            actualLabor.setLabelProvider(new CurrencyDataColumnProvider("ACTUAL_LABOR_COST_BSE", "ACTUAL_LABOR_COST_LCL", 
                                                                          "PROJECT_CURRENCY_ID", getUserProfilesCapsule(), 
                                                                          getUserRegionalSettings(),getServerConnection()));
            
            actualLabor.setWidth(1);                                                                    
            actualLabor.setSortable(false);
            // The actual-cost pair has no total here; COST_ACTUAL_COST, built earlier, reads
            // ACTUAL_COST_TOTAL_BSE and _LCL instead.
            renderers.put("COST_ACTUAL_L",  actualLabor);    

            //Actual NonLabor cost
            TextPortletColumnRenderer actualNonLabor = factory.createTextRenderer();
            actualNonLabor.setHeaderFormatter(new ResourceLabelFormatter("ACTUAL_COST_NONLABOR_LABEL.TXT", "KEXP_Resources"));
            actualNonLabor.setColumnType(5);
            actualNonLabor.setLabelProvider(new CurrencyDataColumnProvider("ACTUAL_NON_LABOR_COST_BSE", "ACTUAL_NON_LABOR_COST_LCL", 
                                                                          "PROJECT_CURRENCY_ID", getUserProfilesCapsule(), 
                                                                          getUserRegionalSettings(),getServerConnection()));
            
            actualNonLabor.setWidth(1);                                                                    
            actualNonLabor.setSortable(false);
            renderers.put("COST_ACTUAL_NL",  actualNonLabor);   
            
            //Cost Health
            IconPortletColumnRenderer costHealth = factory.createIconRenderer();
            // Reuses conditionIconMap with the COST_HEALTH value, so cost health shows the same
            // three images as the summary condition.
            costHealth.setIconURLProvider(new DataSourceMappingColumnProvider("COST_HEALTH", conditionIconMap));
            costHealth.setHeaderFormatter(new ResourceLabelFormatter("COST_HEALTH_LABEL.TXT", "KEXP_Resources"));
            // Unlike the summary icon, this one sets a header and no tooltip, since it stands as
            // its own column.
            costHealth.setWidth(1);
            costHealth.setSortable(false);
            renderers.put("COST_HEALTH", costHealth);
        }
        /**********************
        * End Cost Portlet Renderers
        ***********************/

        return renderers;
    }

    /**
     * Returns a new array of 32 names on every call, so a caller can change its copy without
     * touching the list others get.
     */
    public String[] getPreferenceNames()
    {
        // Of these names, only ASSIGNED_USER_ID_LIST and PROGRAM_ID get a component from
        // getPreferenceComponentName.
        return new String[]{         	
             "ALL_TASK_ID",
             "PROJECT_ID",
             "PROJECT_NAME_RADIO",                                        
             "MASTER_PROJECT_ID",
             "ASSIGNED_USER_ID_LIST",
             "PROGRAM_ID",
             "PLAN_STATE",
             "ACTIVE_STATE",
             "ON_HOLD_STATE",
             "EXTERNAL_STATE",
             "COMPLETED_STATE",
             "CANCELLED_STATE",
             "COMPLETED_WITHIN_DAYS",
             "CANCELLED_WITHIN_DAYS",
             "COST_VARIANCE_GT",
             "SCHED_VARIANCE_GT",
             "CPI_LT",
             "SPI_LT",
             "BUDGET_GT",
             "BASELINE_COST_GT",
         	"GREEN_CONDITION",
         	"YELLOW_CONDITION",
         	"RED_CONDITION",
         	"NO_CONDITION",
         		"ACTIVITY_ID",
         		"TASKS_LEVEL",
         		"SORT_BY",
         		"SORT_BY_ORDER",
         		"MAX_ROWS",
         		"MAX_PAGE_MAX_ROWS",
         		"selectedDisplayColumns",
    			"selectedMaximizedColumns"
         		
        };
    }

    /**
     * Keeps whatever the base class returns, even an empty array, and only falls back to the five
     * defaults when it returns null.
     */
    public String[] getNormalColumnNames()
    {
        String[] columnNames = super.getNormalColumnNames();
        if (columnNames == null) {
            // Each default is a key that constructAllRenderers adds with or without the cost
            // grant, so the defaults never name a missing renderer.
            columnNames = new String[] {  "PROJECT_NAME",
            		  "PERCENT_COMPLETE",
            		  "STATE_NAME",
            		  "SCHEDULED_START_DATE",
            		  "SCHEDULED_FINISH_DATE"
            };
        }
        // With a null from the base class, the result is the five defaults, starting with
        // PROJECT_NAME.
        return columnNames;
    }

    /**
     * PROJECT_NAME is the composite column carrying the link to the task view; a new array is
     * returned on each call.
     */
    public String[] getRequiredColumnNames()
    {
        return new String[] {"PROJECT_NAME"};
    }

    /**
     * Returns true for every instance, whatever the preferences or cost grant.
     */
    protected boolean requiresEditBeforeFirstView()
    {
        return true;
    }

    /**
     * A null name throws NullPointerException at the first equals call, and the comparisons are
     * case-sensitive.
     */
    public String getPreferenceComponentName(String preferenceName)
    {
        if(preferenceName.equals("ASSIGNED_USER_ID_LIST"))
        {
        	// The only mapping for ASSIGNED_USER_ID_LIST, which getPreferenceNames also lists.
        	return "DbPtUserName";
        }
        else if(preferenceName.equals("PROGRAM_ID"))
        {
        	// PROGRAM_ID maps to its own component; both mapped names appear in
        	// getPreferenceNames.
        	return "PrWbQpProgram";
        }
        else
        {
        	// Every other preference name, listed or not, gets null.
        	return null;
        }
    }


    protected PortletPreferenceMap constructPreferenceValues(PortletPreferences preferences)
    {
        // The map comes straight from the base class; no value is added or altered before it is
        // returned.
        PortletPreferenceMap portletPreferenceMap = super.constructPreferenceValues(preferences);
        
              
        return portletPreferenceMap;
    }

	/**
	 * A blank final that the static block below must assign exactly once. constructAllRenderers
	 * can still use it because class initialization finishes before any instance method runs.
	 */
	protected static final HashMap conditionLocalizationMap;	
	
    static
    {
    	// Sized for the same three condition keys as the icon and color maps, which it must keep
    	// in step with.
    	conditionLocalizationMap = new HashMap(3);
    	// Each label is looked up once at class load and shared by every instance and user
    	// afterwards; an exception thrown here would make the class fail to initialize.
    	conditionLocalizationMap.put("RED", ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_RED.TXT"));
    	conditionLocalizationMap.put("YELLOW", ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_YELLOW.TXT"));
    	conditionLocalizationMap.put("GREEN", ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_GREEN.TXT"));    	
    }	
 
}
