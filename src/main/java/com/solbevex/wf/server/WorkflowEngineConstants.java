/*
 * Workflow engine constant interface that adds nothing to WorkflowConstant.
 */
package com.solbevex.wf.server;

import com.solbevex.wf.db.WorkflowConstant;

public interface WorkflowEngineConstants extends WorkflowConstant {

}
