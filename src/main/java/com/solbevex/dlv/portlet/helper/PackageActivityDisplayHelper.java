package com.solbevex.dlv.portlet.helper;

import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.PortletDrillDownURLProvider;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides the renderers for each column in the data source. Most of the actual rendering, formatting and drilldown functionality is inherited. This
 * portlet groups by environment or object type.
 * 
 */

public class PackageActivityDisplayHelper extends ListPortletDisplayHelper {

    public static final String DEST_ENV_NAME = "ENVIRONMENT_NAME";
    public static final String DEST_ENV_ID = "ENVIRONMENT_ID";
    public static final String DEST_ENV_GROUP_NAME = "ENV_GROUP_NAME";
    public static final String DEST_ENV_GROUP_ID = "ENV_GROUP_ID";
    public static final String OBJECT_TYPE_NAME = "OBJECT_TYPE_NAME";
    public static final String OBJECT_TYPE_ID = "OBJECT_TYPE_ID";
    public static final String PRIORITY_NAME = "PRIORITY_NAME";
    public static final String PRIORITY_CODE = "PRIORITY_CODE";
    public static final String WORKFLOW_NAME = "WORKFLOW_NAME";
    public static final String WORKFLOW_ID = "WORKFLOW_ID";
    public static final String PACKAGE_GROUP_NAME = "PROJECT_NAME";
    public static final String PACKAGE_GROUP_ID = "PROJECT_CODE";
    public static final String RADIO_ENV_OR_ENV_GROUP = "RADIO_ENV_OR_ENV_GROUP";

    /**
     * Maps a preference name to the preference name expected by the drill-down list portlet.
     */
    protected static Map drillDownPreferenceMapping = new HashMap(6);
    /**
     * Extra drill-down parameters per weekly column: DEPLOYED_IN_WEEK identifies which of the
     * three weeks was clicked.
     */
    protected static Map drillDownWeek1Mapping = new HashMap(2);
    protected static Map drillDownWeek2Mapping = new HashMap(2);
    protected static Map drillDownWeek3Mapping = new HashMap(2);
    static {
        drillDownPreferenceMapping.put(DEST_ENV_GROUP_NAME, "DEST_ENV_GROUP_NAME");
        drillDownPreferenceMapping.put(OBJECT_TYPE_NAME, "DEST_OBJECT_TYPE");
        drillDownPreferenceMapping.put(WORKFLOW_NAME, WORKFLOW_ID);
        drillDownPreferenceMapping.put(PRIORITY_NAME, PRIORITY_CODE);
        drillDownPreferenceMapping.put(PACKAGE_GROUP_NAME, PACKAGE_GROUP_ID);
        drillDownWeek1Mapping.put("DEPLOYED_IN_WEEK", "1");
        drillDownWeek1Mapping.put("DRILL_TYPE", "PACKAGE_ACTIVITY");
        drillDownWeek2Mapping.put("DEPLOYED_IN_WEEK", "2");
        drillDownWeek2Mapping.put("DRILL_TYPE", "PACKAGE_ACTIVITY");
        drillDownWeek3Mapping.put("DEPLOYED_IN_WEEK", "3");
        drillDownWeek3Mapping.put("DRILL_TYPE", "PACKAGE_ACTIVITY");
    }

    /**
     * This constructs and returns renderers for all the columns supported by the datasource. It constructs renderers based on column headings and a chosen
     * renderer for the column type.
     */
    protected Map constructAllRenderers() {

        //week1
        GregorianCalendar cal = new GregorianCalendar();
        // Time fields are cleared so week1 falls at midnight at the start of a day.
        cal.setTime(new Date());
        cal.clear(Calendar.HOUR);
        cal.clear(Calendar.HOUR_OF_DAY);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        
        // Days since the locale's first day of the week; with Sunday first and today Wednesday,
        // delta is 3 and week1 becomes the preceding Sunday.
        int delta = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -delta );
        Date week1 = cal.getTime();
        
        //week2
        cal.add(Calendar.DAY_OF_MONTH, -7 );
        // week2 and week3 are the starts of the one and two prior weeks, 7 and 14 days before
        // week1.
        Date week2 = cal.getTime();
        
        //week3
        cal.add(Calendar.DAY_OF_MONTH, -7 );
        Date week3 = cal.getTime();

        HashMap renderers = new HashMap(5);

        //  Get the factory for creating text renderers 
        PortletColumnRendererFactory factory = getRendererFactory();

        TextPortletColumnRenderer packagesDeployedWeek1 = factory.createTextRenderer();
        // The week start date is passed as the argument for the column header label.
        packagesDeployedWeek1.setHeaderFormatter(new ResourceLabelFormatter("DEPLOYMENTS_FOR_WEEK_OF.TXT", "KDLX_Resources", new Object[] {week1}));
        packagesDeployedWeek1.setColumnType(4);
        packagesDeployedWeek1.setLabelProvider(new DataSourceColumnProvider("PACKAGES_DEPLOYED_WEEK1"));
        packagesDeployedWeek1.setHyperlinkProvider(new PortletDrillDownURLProvider(ResourceUtil.getValue("KNTA_Resources", "PACKAGE_LIST.TXT"),
                getPortletTitle(), getPortletRequest(), getPortletResponse(), getDrillDownRenderURL(), drillDownPreferenceMapping, drillDownWeek1Mapping,
                getDrillDownColumnMapping(), getPreferenceValues()));
        packagesDeployedWeek1.setWidth(1);
        // A zero count gets no drill-down link since it would lead to an empty list.
        packagesDeployedWeek1.setExcludeHyperlinkIfTextIs("0");
        renderers.put("PACKAGES_DEPLOYED_WEEK1", packagesDeployedWeek1);

        TextPortletColumnRenderer packagesDeployedWeek2 = factory.createTextRenderer();
        packagesDeployedWeek2.setHeaderFormatter(new ResourceLabelFormatter("DEPLOYMENTS_FOR_WEEK_OF.TXT", "KDLX_Resources", new Object[] {week2}));
        packagesDeployedWeek2.setColumnType(4);
        packagesDeployedWeek2.setLabelProvider(new DataSourceColumnProvider("PACKAGES_DEPLOYED_WEEK2"));
        packagesDeployedWeek2.setHyperlinkProvider(new PortletDrillDownURLProvider(ResourceUtil.getValue("KNTA_Resources", "PACKAGE_LIST.TXT"),
                getPortletTitle(), getPortletRequest(), getPortletResponse(), getDrillDownRenderURL(), drillDownPreferenceMapping, drillDownWeek2Mapping,
                getDrillDownColumnMapping(), getPreferenceValues()));
        packagesDeployedWeek2.setWidth(1);
        packagesDeployedWeek2.setExcludeHyperlinkIfTextIs("0");
        renderers.put("PACKAGES_DEPLOYED_WEEK2", packagesDeployedWeek2);

        TextPortletColumnRenderer packagesDeployedWeek3 = factory.createTextRenderer();
        packagesDeployedWeek3.setHeaderFormatter(new ResourceLabelFormatter("DEPLOYMENTS_FOR_WEEK_OF.TXT", "KDLX_Resources", new Object[] {week3}));
        packagesDeployedWeek3.setColumnType(4);
        packagesDeployedWeek3.setLabelProvider(new DataSourceColumnProvider("PACKAGES_DEPLOYED_WEEK3"));
        packagesDeployedWeek3.setHyperlinkProvider(new PortletDrillDownURLProvider(ResourceUtil.getValue("KNTA_Resources", "PACKAGE_LIST.TXT"),
                getPortletTitle(), getPortletRequest(), getPortletResponse(), getDrillDownRenderURL(), drillDownPreferenceMapping, drillDownWeek3Mapping,
                getDrillDownColumnMapping(), getPreferenceValues()));
        packagesDeployedWeek3.setWidth(1);
        packagesDeployedWeek3.setExcludeHyperlinkIfTextIs("0");
        renderers.put("PACKAGES_DEPLOYED_WEEK3", packagesDeployedWeek3);

        TextPortletColumnRenderer objectTypeName = factory.createTextRenderer();
        objectTypeName.setHeaderFormatter(new ResourceLabelFormatter("OBJECT_TYPE_NAME_LABEL.TXT", "KDLX_Resources"));
        objectTypeName.setColumnType(1);
        objectTypeName.setLabelProvider(new DataSourceColumnProvider(OBJECT_TYPE_NAME));
        objectTypeName.setWidth(40);
        renderers.put(OBJECT_TYPE_NAME, objectTypeName);

        TextPortletColumnRenderer environmentName = factory.createTextRenderer();
        environmentName.setHeaderFormatter(new ResourceLabelFormatter("DEST_ENV.TXT", "KEXP_Resources"));
        environmentName.setColumnType(1);
        environmentName.setLabelProvider(new DataSourceColumnProvider(DEST_ENV_NAME));
        environmentName.setWidth(40);
        renderers.put(DEST_ENV_NAME, environmentName);

        return renderers;

    }

    /**
     * This returns all the ACTUAL preference names as per the database.
     */
    public String[] getPreferenceNames() {
        String[] prefNames = new String[] { RADIO_ENV_OR_ENV_GROUP, DEST_ENV_NAME, DEST_ENV_GROUP_NAME, OBJECT_TYPE_NAME, WORKFLOW_NAME, PRIORITY_NAME,
                PACKAGE_GROUP_NAME, "GROUP_BY", "SORT_BY_ORDER", "MAX_ROWS", "MAX_PAGE_MAX_ROWS" };
        return prefNames;
    }

    /**
     * This is needed to figure out the column in the database that stores the ID corresponding to the one that's displayed in the list. This mapping is used so
     * that when the drill down from a portlet happens to a corresponding list portlet, the correct preference will be selected already in the list portlet.
     */
    protected Map getDrillDownColumnMapping() {
        Map drillDownColumnMap = new HashMap(1);

        // first column has to be the groupby column and its respective code column
        drillDownColumnMap.put(getGroupByHiddenColumn(), getGroupByDrillDownPreferenceName());
        return drillDownColumnMap;
    }

    /**
     * Returns the normal column names: the group-by column followed by the three weekly deployment columns.
     */
    public String[] getNormalColumnNames() {
        // Slot 0 is filled with the group-by column, which therefore always comes first.
        String[] columnNames = new String[] { null, "PACKAGES_DEPLOYED_WEEK1", "PACKAGES_DEPLOYED_WEEK2", "PACKAGES_DEPLOYED_WEEK3" };
        columnNames[0] = getGroupByColumn();
        return columnNames;
    }

    /**
     * Falls back to the group-by column when no sort column is set.
     */
    public String getSortColumn() {
        String sortColumn = super.getSortColumn();
        if (sortColumn == null) {
            sortColumn = getGroupByColumn();
        }
        return sortColumn;
    }

    /**
     * this function only figures which column is checked and determines groupby hidden column for that check.
     * 
     * 
     */
    protected String getGroupByHiddenColumn() {
        // Anything other than environment name, including a null group-by, is treated as object
        // type.
        if (DEST_ENV_NAME.equals(getGroupByColumn()))
            return DEST_ENV_ID;
        else
            return OBJECT_TYPE_ID;
    }

    /**
     * This preference name needs to be set into drilldown preference hashmap. If no preference with this name is found in drilldown preference hash, then this
     * groupby information wont be used.
     */
    protected String getGroupByDrillDownPreferenceName() {
        if (DEST_ENV_NAME.equals(getGroupByColumn()))
            return "DEST_ENVIRONMENT_NAME";
        else
            return "DEST_OBJECT_TYPE";
    }

    /**
     * The portlet needs to be edited before it's first used.
     */
    protected boolean requiresEditBeforeFirstView() {
        return true;
    }

    /**
     * This preference supports a lookup, what component do we use to display its choices.
     */
    public String getPreferenceComponentName(String preferenceName) {
        // Throws NullPointerException on a null preferenceName; unknown names return null.
        if (preferenceName.equals(DEST_ENV_NAME)) {
            return "WfStpDlgDestEnv";
        } else if (preferenceName.equals(DEST_ENV_GROUP_NAME)) {
            return "WfStpDlgDestEnvGroup";
        } else if (preferenceName.equals(OBJECT_TYPE_NAME)) {
            return "CrWbQyObjectTypeId";
        } else if (preferenceName.equals(WORKFLOW_NAME)) {
            return "CrWbQyWorkflowId";
        } else if (preferenceName.equals(PRIORITY_NAME)) {
            return "CrPtPriorityAC";
        } else if (preferenceName.equals(PACKAGE_GROUP_NAME)) {
            return "CrWbQyProjectCode";
        } else if (preferenceName.equals("GROUP_BY")) {
            return "CrPtPaGroupBy";
        }
        return null;
    }
}
