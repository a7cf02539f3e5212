/*
 * Checks the distribution level sub workflow list of WorkflowStepSourceBoss under scope RD. A
 * workflow that is added and then updated under the same id must stay a single entry that carries
 * the new name.
 */
package com.solbevex.wf.applet;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.wf.bean.SubWorkflowHandle;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.bean.WorkflowDataBean;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workflows that the step source tree offers as sub workflows.
 */
public class WorkflowStepSourceBossTest {

    /**
     * The locale is set once for the whole class, before any workflow bean is built.
     */
    @BeforeClass
    public static void setLocale() {
        LocaleUtil.setLocale(Locale.US);
    }

    /**
     * Builds an enabled workflow with the given id and name. The release distribution flag is off,
     * and the product scope has the given scope as both its code and its text.
     */
    private static Workflow workflow(int id, String name, String scope) {
        WorkflowDataBean bean = new WorkflowDataBean();
        bean.setWorkflowId(new Integer(id));
        bean.setWorkflowName(name);
        bean.setEnabledFlag(Boolean.TRUE);
        bean.setUseInReleaseDistFlag(Boolean.FALSE);
        bean.setProductScope(new CodeString(scope, scope));
        return new Workflow(bean);
    }

    /** Under scope RD, saving a distribution level sub workflow replaces its entry. */
    @Test
    public void anUpdatedDistributionLevelWorkflowIsListedOnce() {
        // no server here, so the lists start empty
        WorkflowStepSourceBoss sources = new WorkflowStepSourceBoss("EDITABLE", "RD");
        sources.notifyAdded(workflow(7, "Deploy", "RD"));
        assertEquals(1, sources.distributionLevelSubWorkflows.size());

        // Old and new are separate instances that share id 7; the list must still hold one entry
        // afterwards.
        sources.notifyUpdated(workflow(7, "Deploy", "RD"), workflow(7, "Deploy all", "RD"));

        assertEquals(1, sources.distributionLevelSubWorkflows.size());
        assertEquals("Deploy all", ((SubWorkflowHandle) sources.distributionLevelSubWorkflows.get(0)).getWorkflowName());
    }
}
