/*
 * Callback interface through which a WorkflowStep reports changes to its enabled state, name, icon
 * and sort order.
 */
package com.solbevex.wf.bean;

public interface WorkflowStepListener
{

    public void handleStepEnabled(WorkflowStep step, boolean value);
    public void handleStepNameChange(WorkflowStep step, String name);
    public void handleStepIconChange(WorkflowStep step, String iconName);
    public void handleStepSortOrderChange(WorkflowStep step, Integer sortOrder);
}
