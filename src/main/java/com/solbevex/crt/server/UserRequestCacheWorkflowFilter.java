/*
 * Keeps a cached UserRequest when its own workflow code equals the given id. Failing that, it
 * keeps the request when any step in its raw workflow status data carries that workflow id.
 */
package com.solbevex.crt.server;

import com.solbevex.core.cache.CacheFilter;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;

public class UserRequestCacheWorkflowFilter implements CacheFilter {
    protected Integer workflowId;

    public UserRequestCacheWorkflowFilter(Integer workflowId) {
        this.workflowId = workflowId;
    }

    public boolean processItem(Object obj) {
        UserRequest ureq = (UserRequest) obj;
        if (ureq.getRequest().getWorkflow().getCodeAsInteger().equals(workflowId)) {
            return true;
        } else {
            WFStatusPanelQueryPacket wfStatus = ureq.getWfStatusRawData();

            // Requests without raw status data can match only on their own workflow, and steps
            // with a null WORKFLOW_ID are skipped.
            if (wfStatus != null) {
                StepInfoCapsule[] steps = wfStatus.getStepInfo();
                for (int i = 0; i < steps.length; i++) {
                    Integer wfId = (Integer) steps[i].getFieldAt(StepInfoCapsule.WORKFLOW_ID);
                    if (wfId != null && wfId.equals(workflowId)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
