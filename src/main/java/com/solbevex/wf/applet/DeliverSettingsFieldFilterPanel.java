/*
 * Moves a workflow's assigned-to and assigned-group filter codes between two checkbox groups,
 * looked up in the inherited fieldsMap by validation profile id, and the Workflow. The constructor
 * fills both groups with default codes, setChildData loads them from a workflow, and getChildData
 * writes the current selections back into one.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.applet.FieldFilterPanel;
import com.solbevex.wf.bean.Workflow;

public class DeliverSettingsFieldFilterPanel extends FieldFilterPanel {

    public DeliverSettingsFieldFilterPanel(Integer screenId) {
        super(screenId);
        setDefaults();
    }

  
    public void setChildData(Object obj) {

        // obj must be a Workflow, or the cast throws ClassCastException.
        String assignedTo = ((Workflow) obj).getAssignedToFilterCode();
        String assignedGrp = ((Workflow) obj).getAssignedGrpFilterCode();
        setCheckBoxGroupData(new String[]{assignedTo,assignedGrp});

    }

    public  void getChildData(Workflow wf)
    {   
        // Requires both groups to be present in fieldsMap, since the lookup result is used without
        // a null check.
        wf.setAssignedToFilterCode((String) ((FieldFilterCheckboxGroup) fieldsMap.get(DBConstants.ASSIGNED_TO_VALIDATION_PROFILE_ID)).getData());          
        wf.setAssignedGrpFilterCode((String) ((FieldFilterCheckboxGroup) fieldsMap.get(DBConstants.ASSIGNED_GRP_VALIDATION_PROFILE_ID)).getData());
    }
    
     /**
     * DeliverSettingsFieldFilterPanel.setDefaults: Sets the default filter codes of the assigned to and assigned group fields.
     * 
     */
    protected void setDefaults() {

        setCheckBoxGroupData(new String[]{ "PKG_ASSIGNED_TO_ALL","PKG_ASSIGNED_GRP_ALL"});

    }

    /**
     * Element 0 goes to the assigned-to group and element 1 to the assigned-group group, so the
     * array needs at least two entries; a group absent from fieldsMap is skipped.
     */
    protected void setCheckBoxGroupData(String[] filterCodes) {

        FieldFilterCheckboxGroup fcb = (FieldFilterCheckboxGroup) fieldsMap.get(DBConstants.ASSIGNED_TO_VALIDATION_PROFILE_ID);
        if (fcb != null) {
                fcb.setData(filterCodes[0]);
        }

        fcb = (FieldFilterCheckboxGroup) fieldsMap.get(DBConstants.ASSIGNED_GRP_VALIDATION_PROFILE_ID);
        if (fcb != null) {
                fcb.setData(filterCodes[1]);
        }
    }
   
    
}
