/*
 * Builds, once and on first use, the column layout, search mapper and fetch profile for a workflow
 * search result table. Each getter first calls build, which fills all three shared static fields
 * in one pass while the table map is still null. Every visible column is paired with the workflow
 * property fetched for it, and the workflow id is fetched without a column.
 */
package com.solbevex.wf.util;

import com.solbevex.core.arch.BizBeanSearchMapper;
import com.solbevex.core.arch.FetchProfile;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringVisibleDisplayRenderer;
import com.solbevex.wf.bean.WorkflowBizBeanDescriptor;

public abstract class WorkflowGuiConstants
{

    public static TableModelColumnMap getWorkbenchSearchResultMap()
    {
        build();
        return wbTableMap;
    }

    public static BizBeanSearchMapper getWorkbenchBeanMapper()
    {
        build();
        return wbBBMapper;
    }

    public static FetchProfile getSearchColumns()
    {
        build();
        return queryCols;
    }

    private static void build()
    {
        // Checking only the table map is enough because buildWBResultMappings assigns all three
        // fields in the same pass.
        if (wbTableMap == null)
            buildWBResultMappings();
    }

    private static void buildWBResultMappings()
    {

        // Holds the column position returned by addColumn so a renderer can be attached to that
        // column.
        int index = 0;

        // Search mapper derived from the workflow bean descriptor.
        wbBBMapper = BizBeanSearchMapper.makeFromBean(WorkflowBizBeanDescriptor.ME);
        queryCols = new FetchProfile();

        // always retreive the PK
        queryCols.addProperty("workflowId");

        wbTableMap = new TableModelColumnMap();

        // Labels come from the resource bundles by key; the second argument names the result
        // column shown.
        wbTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_NAME_COLUMN_LABEL.TXT"), "WORKFLOW_NAME");
        queryCols.addProperty("workflowName");

        // Add the description column
        wbTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), "DESCRIPTION");
        queryCols.addProperty("description");

        // Add the product scope column
        wbTableMap.addColumn(ResourceUtil.getValue("KWFL_Resources", "PRODUCT_SCOPE_LABEL.TXT"), "PRODUCT_SCOPE_MEANING");
        queryCols.addProperty("productScope");

        // Add the enabled flag column
        index = wbTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "ENABLED_QUESTION_COLUMN_LABEL.TXT"), "ENABLED_FLAG");
        // The three flag columns each get this renderer through the index returned when they are
        // added.
        wbTableMap.setColumnRenderer(index, new StringVisibleDisplayRenderer());
        queryCols.addProperty("enabledFlag");

        // Add the subworkflow column
        index = wbTableMap.addColumn(ResourceUtil.getValue("KWFL_Resources", "SUBWORKFLOW_COLUMN_LABEL.TXT"), "SUB_WORKFLOW_FLAG");
        wbTableMap.setColumnRenderer(index, new StringVisibleDisplayRenderer());
        queryCols.addProperty("subWorkflowFlag");

        // Add the release distribution column
        index = wbTableMap.addColumn(ResourceUtil.getValue("KWFL_Resources", "USE_IN_RELEASE_DIST_FLAG_COLUMN_LABEL.TXT"), "USE_IN_RELEASE_DIST_FLAG");
        wbTableMap.setColumnRenderer(index, new StringVisibleDisplayRenderer());
        queryCols.addProperty("useInReleaseDistFlag");
    }

    /**
     * Null until the first getter call; its null check drives build.
     */
    private static TableModelColumnMap wbTableMap = null;
    private static BizBeanSearchMapper wbBBMapper = null;
    private static FetchProfile queryCols = null;
}
