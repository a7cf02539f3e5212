/*
 * Declares ten callbacks whose names match the ten type codes in WorkflowBossEvent one to one.
 * Each callback receives the event object; WorkflowBossAdapter offers empty bodies for all of
 * them.
 */
package com.solbevex.wf.applet;

public interface WorkflowBossListener {
    void workflowLocked(WorkflowBossEvent e);

    void workflowUnlocked(WorkflowBossEvent e);

    void workflowAboutToSave(WorkflowBossEvent e);

    void workflowSaved(WorkflowBossEvent e);

    void workflowAboutToPreparseTokens(WorkflowBossEvent event);

    void workflowTokensPreparsed(WorkflowBossEvent event);

    void workflowStepAdded(WorkflowBossEvent e);

    void workflowStepRemoved(WorkflowBossEvent e);

    void workflowStepEnabled(WorkflowBossEvent event);

    void workflowStepDisabled(WorkflowBossEvent event);
}
