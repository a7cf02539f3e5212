/*
 * Builds the display of a request-summary list portlet: a request count per grouping, nested under
 * up to three group-by columns chosen in preferences, with the count linked to a drill-down
 * request list. The static maps translate preference and column names into drill-down parameter
 * names. getDrillDownColumnMapping pairs each chosen group column with its hidden code column and
 * its parameter, and constructAllRenderers hands that result to the count column's link provider.
 * getNormalColumnNames picks which of the built renderers are shown: the chosen group columns in
 * order, then NUM_REQUESTS. Group-by levels are cumulative, so a later level is ignored unless
 * every earlier level is set.
 */
package com.solbevex.crt.portlet.helper;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.PortletDrillDownURLProvider;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.SingleUserTooltipColumnProvider;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletException;

public class RequestSummaryDisplayHelper extends ListPortletDisplayHelper {
	public static final String REQUEST_TYPE_NAME = "REQUEST_TYPE_NAME";
	public static final String PROJECT_NAME = "PROJECT_NAME";
	public static final String STATUS_NAME = "STATUS_NAME";
	public static final String ASSIGNED_TO_USER = "ASSIGNED_TO_USER";
	public static final String ASSIGNED_TO_GROUPNAME = "ASSIGNED_TO_GROUPNAME";
	public static final String PRIORITY_MEANING = "PRIORITY_MEANING";
	public static final String WORKFLOW_NAME = "WORKFLOW_NAME";
	public static final String WORKFLOW_ACTIVE_STEP = "WORKFLOW_ACTIVE_STEP";
	public static final String CREATED_IN_DAYS = "CREATED_IN_DAYS";
    public static final String CREATED_IN_DAYS_CKBOX = "CREATED_IN_DAYS_CKBOX";
	public static final String NOT_MOD_WITHIN_DAYS = "NOT_MOD_WITHIN_DAYS";
    public static final String NOT_MOD_WITHIN_DAYS_CKBOX = "NOT_MOD_WITHIN_DAYS_CKBOX";
	public static final String INCLUDE_CLOSED = "INCLUDE_CLOSED";
	public static final String MODULE_MEANING = "MODULE_MEANING";
	public static final String DEPARTMENT_MEANING = "DEPARTMENT_MEANING";
    public static final String COMPANY_NAME = "COMPANY_NAME";
	public static final String FIRST_GROUP_BY = "FIRST_GROUP_BY";	
    public static final String FIRST_GROUP_BY_RADIO = "FIRST_GROUP_BY_RADIO";
	public static final String NEXT_GROUP_BY = "NEXT_GROUP_BY";
    public static final String NEXT_GROUP_BY_RADIO = "NEXT_GROUP_BY_RADIO";
	public static final String FINAL_GROUP_BY = "FINAL_GROUP_BY";		
    public static final String FINAL_GROUP_BY_RADIO = "FINAL_GROUP_BY_RADIO";
	public static final String PREVENT_REQUESTS = "PREVENT_REQUESTS";
	public static final String PREVENT_TASKS = "PREVENT_TASKS";
	public static final String PREVENT_PACKAGES = "PREVENT_PACKAGES";

	/**
	 * Maps a preference or column name to its drill-down parameter name. The value is usually a
	 * String, but one entry holds a String[], so readers of this map must handle both. It is
	 * shared by all instances and filled once in the static block below.
	 */
	protected static Map drillDownPreferenceMapping = new HashMap(17);
	/**
	 * Fixed name/value pairs passed to the drill-down URL provider alongside the
	 * preference-derived ones.
	 */
	protected static Map drillDownConstantMapping = new HashMap(1);

	static {
		// Request type is the only key mapped to two parameter names, which is why the map's
		// values are not uniformly Strings.
		drillDownPreferenceMapping.put(REQUEST_TYPE_NAME, new String[]{"REQUEST_TYPE_ID", "H_REQUEST_TYPE_ID"});
		drillDownPreferenceMapping.put(MODULE_MEANING, "H_APPLICATION_CODE");
		drillDownPreferenceMapping.put(STATUS_NAME, "H_STATUS_ID");
		drillDownPreferenceMapping.put(DEPARTMENT_MEANING, "H_DEPARTMENT_CODE");
		drillDownPreferenceMapping.put(PROJECT_NAME, "H_REQUEST_GROUP_CODE");
		drillDownPreferenceMapping.put(COMPANY_NAME, "H_COMPANY");
		drillDownPreferenceMapping.put(ASSIGNED_TO_USER, "H_ASSIGNED_TO_USER_ID");
		drillDownPreferenceMapping.put(ASSIGNED_TO_GROUPNAME, "H_ASSIGNED_TO_GROUP_ID");
		drillDownPreferenceMapping.put(WORKFLOW_NAME, "H_WORKFLOW_ID");
		// Self-mapped entries pass the preference name through unchanged as the parameter name.
		drillDownPreferenceMapping.put(WORKFLOW_ACTIVE_STEP, WORKFLOW_ACTIVE_STEP);
		drillDownPreferenceMapping.put(PRIORITY_MEANING, "H_PRIORITY_CODE");

		// These keys are filter preferences, not group-by columns; the whole map goes to the URL
		// provider together with getPreferenceValues().
		drillDownPreferenceMapping.put(PREVENT_REQUESTS, PREVENT_REQUESTS);
		drillDownPreferenceMapping.put(PREVENT_TASKS, PREVENT_TASKS);
		drillDownPreferenceMapping.put(PREVENT_PACKAGES, PREVENT_PACKAGES);

		drillDownPreferenceMapping.put(CREATED_IN_DAYS, CREATED_IN_DAYS);
		// The only filter whose drill-down parameter name differs from its preference name.
		drillDownPreferenceMapping.put(NOT_MOD_WITHIN_DAYS, "NOT_MODIFIED_IN_DAYS");
		drillDownPreferenceMapping.put(INCLUDE_CLOSED, INCLUDE_CLOSED);

    	drillDownConstantMapping.put("ADVANCED_SEARCH", "Y");
    	drillDownConstantMapping.put("showPreferenceSummary", "Y");
	}

	//NOTE: the drill down logic for group by mark will have problem if we change the renderer names.
	protected Map constructAllRenderers() {
		// One renderer is built for every possible column and keyed by column name. Those keys
		// must match the group-by preference values and the names returned by
		// getNormalColumnNames, because the shown columns are looked up by those names.
		HashMap renderers = new HashMap(10);
		PortletColumnRendererFactory factory = getRendererFactory();

		TextPortletColumnRenderer renderer = factory.createTextRenderer();
		renderer.setHeaderFormatter(new ResourceLabelFormatter("NUMBER_OF_REQS.TXT", "KCRX_Resources"));
		renderer.setColumnType(4);
		renderer.setLabelProvider(new DataSourceColumnProvider("NUM_REQUESTS"));
		// getDrillDownColumnMapping() is evaluated here, so the group-by preferences current at
		// construction time decide the parameters carried by every count link.
		renderer.setHyperlinkProvider(new PortletDrillDownURLProvider(
										 ResourceUtil.getValue("KNTA_Resources", "REQUEST_LIST.TXT"), 
										 getPortletTitle(), getPortletRequest(), getPortletResponse(), getDrillDownRenderURL(),
										 drillDownPreferenceMapping, drillDownConstantMapping, getDrillDownColumnMapping(),
										 getPreferenceValues()
									 ));
		// A count whose text is exactly "0" is rendered as plain text with no drill-down link.
		renderer.setExcludeHyperlinkIfTextIs("0");
		renderer.setWidth(1);
		renderers.put("NUM_REQUESTS", renderer);
						
		renderer = factory.createTextRenderer();
		renderer.setHeaderFormatter(new ResourceLabelFormatter("REQUEST_TYPE.TXT","KEXP_Resources"));
		renderer.setColumnType(1);
		renderer.setLabelProvider(new DataSourceColumnProvider("REQUEST_TYPE_NAME"));		
		renderer.setWidth(40);
		renderers.put("REQUEST_TYPE_NAME", renderer);

		renderer = factory.createTextRenderer();
		renderer.setHeaderFormatter(new ResourceLabelFormatter("REQUEST_GROUP_COLUMN_HEADER.TXT", "KCRX_Resources"));
		renderer.setColumnType(1);
		renderer.setLabelProvider(new DataSourceColumnProvider("PROJECT_NAME"));
		renderer.setWidth(40);
		renderers.put("PROJECT_NAME", renderer);
		
		renderer = factory.createTextRenderer();
		renderer.setHeaderFormatter(new ResourceLabelFormatter("PRIORITY_COLUMN_HEADER.TXT", "KCRX_Resources"));
		renderer.setColumnType(1);
		renderer.setLabelProvider(new DataSourceColumnProvider("PRIORITY_MEANING"));
		renderer.setWidth(40);
		// Sorting uses the PRIORITY_MEANING_SEQ data column rather than the displayed meaning
		// text.
		renderer.setSortDataColumn("PRIORITY_MEANING_SEQ");
		renderers.put("PRIORITY_MEANING", renderer);
		
		renderer = factory.createTextRenderer();
		renderer.setHeaderFormatter(new ResourceLabelFormatter("COMPANY_COLUMN_HEADER.TXT", "KEXP_Resources"));
		renderer.setColumnType(1);
		renderer.setLabelProvider(new DataSourceColumnProvider("COMPANY_NAME"));
		renderer.setWidth(40);
		renderers.put("COMPANY_NAME", renderer);

		renderer = factory.createTextRenderer();
		renderer.setHeaderFormatter(new ResourceLabelFormatter("APPLICATION_COLUMN_HEADER.TXT", "KCRX_Resources"));
		renderer.setColumnType(1);
		renderer.setLabelProvider(new DataSourceColumnProvider("MODULE_MEANING"));
		renderer.setWidth(40);
		renderers.put("MODULE_MEANING", renderer);

		renderer = factory.createTextRenderer();
		renderer.setHeaderFormatter(new ResourceLabelFormatter("DEPARTMENT_COLUMN_HEADER.TXT", "KCRX_Resources"));
		renderer.setColumnType(1);
		renderer.setLabelProvider(new DataSourceColumnProvider("DEPARTMENT_MEANING"));
		renderer.setWidth(40);
		renderers.put("DEPARTMENT_MEANING", renderer);

		renderer = factory.createTextRenderer();
		renderer.setHeaderFormatter(new ResourceLabelFormatter("STATUS.TXT", "KCRX_Resources"));
		renderer.setColumnType(1);
		renderer.setLabelProvider(new DataSourceColumnProvider(STATUS_NAME));
		renderer.setWidth(40);
		renderers.put(STATUS_NAME, renderer);

		renderer = factory.createTextRenderer();
		renderer.setHeaderFormatter(new ResourceLabelFormatter("ASSIGNED_TO_USER_COLUMN_HEADER.TXT", "KCRX_Resources"));
		renderer.setColumnType(1);
		renderer.setLabelProvider(new DataSourceColumnProvider("ASSIGNED_TO_USER"));
		renderer.setWidth(40);
		// Rows sort by the user's last name rather than the displayed value, and the tooltip is
		// built from four separate user data columns.
		renderer.setSortDataColumn("ASSIGNED_TO_USER_LAST_NAME");
		renderer.setTooltipProvider(
			new SingleUserTooltipColumnProvider(
					"ASSIGNED_TO_USER_FIRST_NAME", "ASSIGNED_TO_USER_LAST_NAME",
					"ASSIGNED_TO_USER_EMAIL_ADDRESS", "ASSIGNED_TO_USER_PHONE_NUMBER"
					));
		renderers.put("ASSIGNED_TO_USER", renderer);

		renderer = factory.createTextRenderer();
		renderer.setHeaderFormatter(new ResourceLabelFormatter("ASSIGNED_TO_GROUP_COLUMN_HEADER.TXT", "KCRX_Resources"));
		renderer.setColumnType(1);
		renderer.setLabelProvider(new DataSourceColumnProvider("ASSIGNED_TO_GROUPNAME"));
		renderer.setWidth(40);
		renderers.put("ASSIGNED_TO_GROUPNAME", renderer);

		return renderers;		
	}

	/**
	 * Lists every preference the portlet reads, including the checkbox and radio companions of the
	 * day and group-by fields and the two row limits.
	 */
	public String[] getPreferenceNames() {
		return new String[]{
				REQUEST_TYPE_NAME, MODULE_MEANING, STATUS_NAME, DEPARTMENT_MEANING,
				PROJECT_NAME, COMPANY_NAME, ASSIGNED_TO_USER, ASSIGNED_TO_GROUPNAME,
				WORKFLOW_NAME, PRIORITY_MEANING, WORKFLOW_ACTIVE_STEP, CREATED_IN_DAYS_CKBOX,
				CREATED_IN_DAYS, NOT_MOD_WITHIN_DAYS_CKBOX, NOT_MOD_WITHIN_DAYS, INCLUDE_CLOSED,
				PREVENT_REQUESTS, PREVENT_TASKS, PREVENT_PACKAGES, FIRST_GROUP_BY, FIRST_GROUP_BY_RADIO, NEXT_GROUP_BY,
                NEXT_GROUP_BY_RADIO, FINAL_GROUP_BY, FINAL_GROUP_BY_RADIO, "MAX_ROWS", "MAX_PAGE_MAX_ROWS"
				};
	}
	
	/**
	 * Each group-by level is added only if it and all earlier levels are non-blank. For example,
	 * FIRST=STATUS_NAME, NEXT blank and FINAL=PRIORITY_MEANING yield one entry: key
	 * CodeString(STATUS_NAME, "STATUS_ID"), value "H_STATUS_ID". FINAL is skipped because NEXT is
	 * blank.
	 */
	protected Map getDrillDownColumnMapping() {
		String firstGroupBy = getPreferenceHiddenValue(FIRST_GROUP_BY);
		String nextGroupBy = getPreferenceHiddenValue(NEXT_GROUP_BY);
		String finalGroupBy = getPreferenceHiddenValue(FINAL_GROUP_BY);

		Map drillDownColumnMap = new HashMap(3);
		if (firstGroupBy != null && firstGroupBy.trim().length() > 0) {
			// The key pairs the visible column with its code column from getHiddenColumn. The
			// value is the parameter name, or names, from the static map.
			drillDownColumnMap.put(new CodeString(firstGroupBy, getHiddenColumn(firstGroupBy)), drillDownPreferenceMapping.get(firstGroupBy));
			if (nextGroupBy != null && nextGroupBy.trim().length() > 0) {
				drillDownColumnMap.put(new CodeString(nextGroupBy, getHiddenColumn(nextGroupBy)), drillDownPreferenceMapping.get(nextGroupBy));
				if (finalGroupBy != null && finalGroupBy.trim().length() > 0) {
					drillDownColumnMap.put(new CodeString(finalGroupBy, getHiddenColumn(finalGroupBy)), drillDownPreferenceMapping.get(finalGroupBy));
				}
			}
		}

		return drillDownColumnMap;
	}

	/**
	 * Returns the code or id column behind a displayed column. Any other name, such as
	 * WORKFLOW_NAME or WORKFLOW_ACTIVE_STEP, gets null. The argument must be non-null because
	 * equals is called on it; the callers here pass only non-blank values.
	 */
	protected String getHiddenColumn(String visibleColumn) {
		if (visibleColumn.equals(PRIORITY_MEANING))
			return "PRIORITY_CODE";
		else if (visibleColumn.equals(REQUEST_TYPE_NAME))
			return "REQUEST_TYPE_ID";
		else if (visibleColumn.equals(PROJECT_NAME))
			return "PROJECT_CODE";
		else if (visibleColumn.equals(ASSIGNED_TO_USER))
			return "ASSIGNED_TO_USER_ID";
		else if (visibleColumn.equals(ASSIGNED_TO_GROUPNAME))
			return "ASSIGNED_TO_GROUP_ID";
		else if (visibleColumn.equals(COMPANY_NAME))
			return "COMPANY";
		else if (visibleColumn.equals(DEPARTMENT_MEANING))
			return "DEPARTMENT_CODE";
		else if (visibleColumn.equals(MODULE_MEANING))
			return "APPLICATION";
		else if (visibleColumn.equals(STATUS_NAME))
			return "STATUS_ID";

		return null;
		
	}
		
	/**
	 * The same cumulative rule as the drill-down mapping decides which group columns appear, and
	 * NUM_REQUESTS always comes last. For example, FIRST=PROJECT_NAME, NEXT=STATUS_NAME and FINAL
	 * blank give [PROJECT_NAME, STATUS_NAME, NUM_REQUESTS]. If all three are blank, only
	 * [NUM_REQUESTS] is returned.
	 */
	public String[] getNormalColumnNames() {
		String firstGroupBy = getPreferenceHiddenValue(FIRST_GROUP_BY);
		String nextGroupBy = getPreferenceHiddenValue(NEXT_GROUP_BY);
		String finalGroupBy = getPreferenceHiddenValue(FINAL_GROUP_BY);

		ArrayList columns = new ArrayList(4);
		if (firstGroupBy != null && firstGroupBy.trim().length() > 0) {
			columns.add(firstGroupBy);
			if (nextGroupBy != null && nextGroupBy.trim().length() > 0) {
				columns.add(nextGroupBy);
				if (finalGroupBy != null && finalGroupBy.trim().length() > 0) {
					columns.add(finalGroupBy);
				}
			}
		}

		columns.add("NUM_REQUESTS");
		
		return (String[])columns.toArray(new String[columns.size()]);
	}


	/**
	 * Maps a preference to the name of the UI component used to edit it. The three group-by levels
	 * share one component. Every preference not listed here, such as the day fields and
	 * checkboxes, returns null.
	 */
	public String getPreferenceComponentName(String preferenceName) {
		if (preferenceName.equals(REQUEST_TYPE_NAME)) return "IsRePortQyIssuetype";
		else if (preferenceName.equals(MODULE_MEANING)) return "IsWbQyModule";
		else if (preferenceName.equals(STATUS_NAME)) return "IsPtRlWideStatus";
		else if (preferenceName.equals(DEPARTMENT_MEANING)) return "IsWbQyDepartment";
		else if (preferenceName.equals(PROJECT_NAME)) return "IsWbQyProject";
		else if (preferenceName.equals(COMPANY_NAME)) return "IsHpCompany";
		else if (preferenceName.equals(ASSIGNED_TO_USER)) return "DbPtUserName";
		else if (preferenceName.equals(ASSIGNED_TO_GROUPNAME)) return "IsWbQyAssignedtogroup";
		else if (preferenceName.equals(WORKFLOW_NAME)) return "IsWbQyWorkflow";
		else if (preferenceName.equals(PRIORITY_MEANING)) return "IsPtPriorityAC";
		else if (preferenceName.equals(WORKFLOW_ACTIVE_STEP)) return "DbEdWorkflowStep";
		else if (preferenceName.equals(FIRST_GROUP_BY)) return "CrtDbRqSmGrBy";
		else if (preferenceName.equals(NEXT_GROUP_BY)) return "CrtDbRqSmGrBy";
		else if (preferenceName.equals(FINAL_GROUP_BY)) return "CrtDbRqSmGrBy";
		return null;
	}

	/**
	 * Only the request-type and workflow preferences contribute token values. Each call pairs the
	 * preference with an id column and a name column.
	 */
	public HashMap getPreferenceTokenValues() throws PortletException {
		HashMap tokenValues = new HashMap();
		addPreferenceTokenValue(tokenValues, REQUEST_TYPE_NAME, "P.REQUEST_TYPE_ID", "REQUEST_TYPE_NAME");
		addPreferenceTokenValue(tokenValues, WORKFLOW_NAME, "WORKFLOW_ID", "WORKFLOW_NAME");
		return tokenValues;		
	}

	/**
	 * Returning true makes the edit step come before the portlet's first view.
	 */
	protected boolean requiresEditBeforeFirstView() { return true; }

	/**
	 * A leading "/itg" is removed before the URL is made absolute. For example, "/itg/web/x"
	 * becomes substring(4), which is "/web/x". A null URL from the superclass is returned
	 * unchanged.
	 */
	protected String getDrillDownRenderURL() {
		String drillDownURL = super.getDrillDownRenderURL();
		if (drillDownURL != null) {
			if (drillDownURL.startsWith("/itg")) {
				drillDownURL = drillDownURL.substring("itg".length() + 1);
			}
			return getURLHelper().getAbsoluteURL(drillDownURL);
		} else
			return drillDownURL;
	}
}
