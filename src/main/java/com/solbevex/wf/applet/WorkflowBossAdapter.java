/*
 * Implements every workflow boss callback with an empty body, so a listener can extend this class
 * and override only the events it cares about while ignoring the rest.
 */
package com.solbevex.wf.applet;

public class WorkflowBossAdapter implements WorkflowBossListener {
    public void workflowLocked(WorkflowBossEvent e) {
    }

    public void workflowUnlocked(WorkflowBossEvent e) {
    }

    public void workflowAboutToSave(WorkflowBossEvent e) {
    }

    public void workflowSaved(WorkflowBossEvent e) {
    }

    public void workflowAboutToPreparseTokens(WorkflowBossEvent event) {
    }

    public void workflowTokensPreparsed(WorkflowBossEvent event) {
    }

    public void workflowStepAdded(WorkflowBossEvent e) {
    }

    public void workflowStepRemoved(WorkflowBossEvent e) {
    }

    public void workflowStepEnabled(WorkflowBossEvent event) {
    }

    public void workflowStepDisabled(WorkflowBossEvent event) {
    }
}
