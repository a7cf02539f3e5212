/*
 * Callback through which listeners receive each WorkflowStepSourceEvent.
 */
package com.solbevex.wf.applet;

public interface WorkflowStepSourceListener {
   public abstract void notify(WorkflowStepSourceEvent event);
}
