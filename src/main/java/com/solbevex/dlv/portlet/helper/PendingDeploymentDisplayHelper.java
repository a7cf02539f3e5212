/*
 * Lists pending deployments per destination environment or per environment group, with a package
 * count and a package line count. The RADIO_ENV_OR_ENV_GROUP preference, read through
 * isEnvChecked, decides which name and id columns are requested, which id-to-name pair feeds the
 * drill-down links, and the default sort column. constructAllRenderers prepares renderers for both
 * name columns. Only the package count column carries a drill-down link, built from the static
 * preference mapping, the constant DRILL_TYPE value and the column mapping.
 */
package com.solbevex.dlv.portlet.helper;

import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.PortletDrillDownURLProvider;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;

import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletException;

public class PendingDeploymentDisplayHelper extends ListPortletDisplayHelper
{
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
    public static final String STEP_NUMBER_AND_NAME = "STEP_NUMBER_AND_NAME";
    public static final String WORKFLOW_STEP_IDS = "WORKFLOW_STEP_IDS";
    public static final String PACKAGE_GROUP_NAME = "PROJECT_NAME";
    public static final String PACKAGE_GROUP_ID = "PROJECT_CODE";
    public static final String NUM_PACKAGES = "NUM_PACKAGES";
    public static final String NUM_PACKAGE_LINES = "NUM_PACKAGE_LINES";
    public static final String RADIO_ENV_OR_ENV_GROUP = "RADIO_ENV_OR_ENV_GROUP";

    /**
     * Only the exact hidden value ENVIRONMENT_NAME selects environment mode; null, empty or any
     * other value falls back to environment group mode.
     */
    public boolean isEnvChecked()
    {
        return DEST_ENV_NAME.equals(getPreferenceHiddenValue(RADIO_ENV_OR_ENV_GROUP));
    }

    // Maps each preference name to the name it is passed under on a drill down
    protected static Map drillDownPreferenceMapping = new HashMap(6);

    /**
     * Name-valued preferences are passed on drill-down under their id counterparts, e.g.
     * WORKFLOW_NAME goes as WORKFLOW_ID; the two environment names keep their own names.
     */
    static
    {
        drillDownPreferenceMapping.put(
            "ENVIRONMENT_NAME",
            "ENVIRONMENT_NAME");
        drillDownPreferenceMapping.put(
            "ENV_GROUP_NAME",
            "ENV_GROUP_NAME");
        drillDownPreferenceMapping.put(
            "OBJECT_TYPE_NAME",
            "OBJECT_TYPE_ID");
        drillDownPreferenceMapping.put(
            "WORKFLOW_NAME",
            "WORKFLOW_ID");
        drillDownPreferenceMapping.put(
            "PRIORITY_NAME",
            "PRIORITY_CODE");
        drillDownPreferenceMapping.put(
            "PROJECT_NAME",
            "PROJECT_CODE");

        
    }

    /**
     * Constant parameter added to every drill-down link built for the package count column.
     */
    protected static Map drillDownConstantMapping = new HashMap(1);
    
    static
    {
        drillDownConstantMapping.put(
            "DRILL_TYPE",
            "PENDING_DEPLOYMENT");
    }

    /**
     * STEP_NUMBER_AND_NAME, MAX_ROWS, MAX_PAGE_MAX_ROWS and RADIO_ENV_OR_ENV_GROUP are preferences
     * here but are not keys of drillDownPreferenceMapping, so that mapping does not forward them.
     */
    public String[] getPreferenceNames()
    {
        return new String[] {
            "RADIO_ENV_OR_ENV_GROUP",
            "ENVIRONMENT_NAME",
            "ENV_GROUP_NAME",
            "OBJECT_TYPE_NAME",
            "PRIORITY_NAME",
            "WORKFLOW_NAME",
            "STEP_NUMBER_AND_NAME",
            "PROJECT_NAME",
            "MAX_ROWS",
            "MAX_PAGE_MAX_ROWS",
        };
    }

    /**
     * Both branches return four columns, a name, its id and the two counts; e.g. in group mode
     * ENV_GROUP_NAME, ENV_GROUP_ID, NUM_PACKAGES, NUM_PACKAGE_LINES.
     */
    public String[] getNeededDataSourceColumns()
    {
        if(isEnvChecked())
          return new String[] {DEST_ENV_NAME, DEST_ENV_ID, NUM_PACKAGES, NUM_PACKAGE_LINES};
        return new String[] {DEST_ENV_GROUP_NAME, DEST_ENV_GROUP_ID, NUM_PACKAGES, NUM_PACKAGE_LINES};
    }

    /**
     * Built fresh on each call so it follows the current radio choice; the key is the id column
     * and the value the name column, e.g. ENVIRONMENT_ID to ENVIRONMENT_NAME.
     */
    protected Map getDrillDownColumnMapping()
    {
        Map drillDownColumnMap = new HashMap(1);
        if (isEnvChecked())
            drillDownColumnMap.put(DEST_ENV_ID, DEST_ENV_NAME);
        else
            drillDownColumnMap.put(DEST_ENV_GROUP_ID, DEST_ENV_GROUP_NAME);
        return drillDownColumnMap;
    }

    

    public String[] getNormalColumnNames()
    {
        return getNeededDataSourceColumns();
    }

    /**
     * Renderers are keyed by data source column name, and both name renderers are built whatever
     * isEnvChecked returns.
     */
    protected Map constructAllRenderers()
    {
        HashMap renderers = new HashMap(5);
        PortletColumnRendererFactory factory = getRendererFactory();

        TextPortletColumnRenderer environmentName =
            factory.createTextRenderer();
        environmentName.setHeaderFormatter(
            new ResourceLabelFormatter(
                "DEST_ENV.TXT",
                "KEXP_Resources"));
        environmentName.setColumnType(
            1);
        environmentName.setLabelProvider(
            new DataSourceColumnProvider(DEST_ENV_NAME));
        environmentName.setWidth(100);
        renderers.put(DEST_ENV_NAME, environmentName);


        TextPortletColumnRenderer environmentGroupName =
            factory.createTextRenderer();
        environmentGroupName.setHeaderFormatter(
            new ResourceLabelFormatter(
                "DEST_ENV_GROUP.TXT",
                "KEXP_Resources"));
        environmentGroupName.setColumnType(
            1);
        environmentGroupName.setLabelProvider(
            new DataSourceColumnProvider(DEST_ENV_GROUP_NAME));
        environmentGroupName.setWidth(100);
        renderers.put(DEST_ENV_GROUP_NAME, environmentGroupName);

        TextPortletColumnRenderer numberPackages = factory.createTextRenderer();
        numberPackages.setHeaderFormatter(
            new ResourceLabelFormatter(
                "NUMBER_OF_PACKAGES.TXT",
                "KDLX_Resources"));
        numberPackages.setColumnType(4);
        numberPackages.setLabelProvider(
            new DataSourceColumnProvider(NUM_PACKAGES));
        numberPackages.setWidth(1);
        // The URL provider receives the column mapping computed at this moment, so it reflects the
        // mode in force when the renderers are constructed.
        numberPackages.setHyperlinkProvider(
            new PortletDrillDownURLProvider(
                ResourceUtil.getValue("KNTA_Resources", "PACKAGE_LIST.TXT"),
                getPortletTitle(),
                getPortletRequest(),
                getPortletResponse(),
                getDrillDownRenderURL(),
                drillDownPreferenceMapping,
                drillDownConstantMapping,
                getDrillDownColumnMapping(),
                getPreferenceValues()));
        renderers.put(NUM_PACKAGES, numberPackages);

        // This column gets no hyperlink provider, so only the package count drills down.
        TextPortletColumnRenderer numberPackageLines =
            factory.createTextRenderer();
        numberPackageLines.setHeaderFormatter(
            new ResourceLabelFormatter(
                "NUMBER_OF_PACKAGE_LINES.TXT",
                "KDLX_Resources"));
        numberPackageLines.setColumnType(
            4);
        numberPackageLines.setLabelProvider(
            new DataSourceColumnProvider(NUM_PACKAGE_LINES));
        numberPackageLines.setWidth(1);
        renderers.put(NUM_PACKAGE_LINES, numberPackageLines);

        return renderers;
    }

    public int getMaxRows()
    {
       return super.getMaxRows();
    }
    
    /**
     * An empty string counts as unset, like null; the fallback is the name column of the current
     * mode.
     */
    public String getSortColumn()
    {
        String sortCol = super.getSortColumn();
        if(sortCol != null && !"".equals(sortCol))
          return sortCol;

        if(isEnvChecked())
          return DEST_ENV_NAME;
        return DEST_ENV_GROUP_NAME;
    }

    /**
     * Defaults to ascending when the superclass gives null or an empty string.
     */
    public String getSortOrder()
    {
        String order = super.getSortOrder();
        if (order != null && !"".equals(order))
            return order;
        return "ASC";
    }

    /**
     * pref must not be null, since equals is called on it; unlisted names such as MAX_ROWS or
     * RADIO_ENV_OR_ENV_GROUP return null.
     */
    public String getPreferenceComponentName(String pref)
    {
        if (pref
            .equals("ENVIRONMENT_NAME"))
            return "WfStpDlgDestEnv";
        if (pref
            .equals("ENV_GROUP_NAME"))
            return "WfStpDlgDestEnvGroup";
        if (pref
            .equals("OBJECT_TYPE_NAME"))
            return "CrWbQyObjectTypeId";
        if (pref
            .equals("PRIORITY_NAME"))
            return "CrPtPriorityAC";
        if (pref
            .equals("WORKFLOW_NAME"))
            return "CrWbQyWorkflowId";
        if (pref
            .equals("STEP_NUMBER_AND_NAME"))
            return "DbEdWorkflowStep";            
        if (pref
            .equals("PROJECT_NAME"))
            return "CrWbQyProjectCode";
        return null;
    }

    /**
     * Only the workflow preference contributes a token value; no other preference adds an entry to
     * the returned map.
     */
    public HashMap getPreferenceTokenValues() throws PortletException
    {
        HashMap tokenValues = new HashMap();
        addPreferenceTokenValue(
            tokenValues,
            "WORKFLOW_NAME",
            "WORKFLOW_ID",
            "WORKFLOW_NAME");
        return tokenValues;
    }

    protected boolean requiresEditBeforeFirstView()
    {
        return true;
    }

}
