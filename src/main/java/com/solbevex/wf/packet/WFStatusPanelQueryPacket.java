package com.solbevex.wf.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Holds data for the WF Status Panel.
 */
public class WFStatusPanelQueryPacket extends BasePacket {
    public static final int ALL_STEPS = -1;
    private StepInfoCapsule[] stepInfo;

   /*
    *  Hashtable with:
    *     Key == a Workflow Source Line (Integer)
    *     Value == a WorkflowSourceLineObject that holds a set of status capsules indexed by workflow step.
    */
    private Hashtable workflowSourceLineHash;
    private List traversedSteps;
    private List currentSteps;
    private Hashtable expandedParentStep;
    private Hashtable parentChilds;
    private Hashtable childParent;
    private ArrayList securityTokens;
    private Integer userId;
    private boolean isParentClosed = false;
    private boolean isParentBlockByReference = false;
    private Timestamp workflowLastUpdateDate = null;

    /**
     * Container for WF source line related info.
     * Each WfStatusPanelQueryPacket will contain a set of these
     * objects
     */
    public static class WorkflowSourceLineObject implements Serializable {
        private InstanceStepStatusCapsule[] stepStatuses;

        public WorkflowSourceLineObject(InstanceStepStatusCapsule[] stepStatuses) {
            this.stepStatuses = stepStatuses;
        }


        /**
         * Every capsule in a line is taken to share these line-level values, so the first non-null
         * one stands for the whole line. When all are null, or the array is empty, the result is
         * null.
         */
        public Integer getWorkflowSourceLineID() {
            // just find the source line from the first non-null item we can
            for (int i = 0; i < stepStatuses.length; i++) {
                if (stepStatuses[i] != null)
                    return stepStatuses[i].getWorkflowSourceLineID();
            }
            return null;
        }

        public Integer getTopInstanceSourceID() {
            // just find the source id from the first non-null item we can
            for (int i = 0; i < stepStatuses.length; i++) {
                if (stepStatuses[i] != null)
                    return stepStatuses[i].getTopInstanceSourceID();
            }
                        
            return null;
        }

        public Integer getTopInstanceSourceSetID() {
           // just find the source set id from the first non-null item we can
            for (int i = 0; i < stepStatuses.length; i++) {
                if (stepStatuses[i] != null)
                    return stepStatuses[i].getTopInstanceSourceSetID();
            }
            
            return null;
        }
        
        public String getTopInstanceSourceTypeCode() {
            // just find the source set type code from the first non-null item we can
            for (int i = 0; i < stepStatuses.length; i++) {
                if (stepStatuses[i] != null)
                    return stepStatuses[i].getTopInstanceSourceTypeCode();
            }

            return null;
        }
        public Integer getWorkflowInstanceID() {
            // just find the instance id from the first non-null item we can
            for (int i = 0; i < stepStatuses.length; i++) {
                if (stepStatuses[i] != null)
                    return stepStatuses[i].getWorkflowInstanceID();
            }
            
            return null;
        }
        
        public InstanceStepStatusCapsule[] getStepStatuses() {
            return stepStatuses;
        }
    }
    
    
    /**
     * Constructor for a new WFStatusPanelQueryPacket.
     *
     * @param   stepInfo    Information regarding the workflow and steps.
     * @param   parentChilds    Hastable with structure:
     *                              Key=steps with children steps (sub-workflows).
     *                              Value=List of children step IDs for the given step.
     * @param   childParent Hastable with structure:
     *                              Key=sub-workflow step ID.
     *                              Value=ID of parent step.
     * @param   cellStatuses       Status capsules, indexed by source line and then by step.
     * @param   loadStepAnalysisInfo    Whether to determine the traversed steps.
     * @param   userId      User-id.
     */
    public WFStatusPanelQueryPacket(
                                    StepInfoCapsule[] stepInfo, 
                                    Hashtable parentChilds,
                                    Hashtable childParent,
                                    InstanceStepStatusCapsule[][] cellStatuses,
                                    boolean loadStepAnalysisInfo, 
                                    Integer userId) {

    this.stepInfo = stepInfo;

        workflowSourceLineHash = new Hashtable(1);
        // A null cellStatuses leaves an empty one-slot hash and skips determineCurrentSteps, so
        // currentSteps stays null until a refresh recomputes it.
        if (cellStatuses != null){
            // Size the hash by the number of source lines in the wf
            workflowSourceLineHash = new Hashtable((cellStatuses.length > 0 ? cellStatuses.length : 1));
            
           
            // the first dimension of the cellstatuses is the workflow lines.
	        for (int i = 0; i < cellStatuses.length; i++) {
	  	           // the second dimension of the the cellStatuses array is the steps.	        	
	        	    if (cellStatuses[i].length > 0){
	        	        // The line ID comes from the first non-null capsule in the row. A row
	        	        // whose capsules are all null, or an empty row, is never stored, because a
	        	        // line has no key without one.
	        	        Integer workflowSourceLineID = null;
	        		     for (int j = 0; j < cellStatuses[i].length; j++) {
	        		         if (cellStatuses[i][j] != null){
	        		            workflowSourceLineID = cellStatuses[i][j].getWorkflowSourceLineID();
	        		            break;
	        		         } 
	        		     }
	        		     if (workflowSourceLineID != null){
	        		         WorkflowSourceLineObject obj = new WorkflowSourceLineObject(cellStatuses[i]);
	        		         // If two rows report the same source line ID, the later row replaces
	        		         // the earlier one.
	        		         workflowSourceLineHash.put(workflowSourceLineID, obj);
	        		     }
	        	    }
	        }
        
       }
         
        this.parentChilds = parentChilds;
        this.childParent = childParent;
                
        // Every parent step starts collapsed ("N"). parentChilds must not be null here.
        Enumeration keyEnum = parentChilds.keys();
        
        expandedParentStep = new Hashtable();
        
        while(keyEnum.hasMoreElements()) {
            expandedParentStep.put(keyEnum.nextElement(), "N");
        }
        
        // Without step analysis, traversedSteps stays null, not empty. It is filled only once a
        // refresh is applied.
        if(loadStepAnalysisInfo)
            determineTraversedSteps();
        else
            traversedSteps = null;
        
        if (cellStatuses != null)
             determineCurrentSteps(cellStatuses);
        
        this.userId = userId;
    }
    
    public void setParentClosed(boolean flag) {
        this.isParentClosed=flag;
    }
    
    public boolean isParentClosed(){
        return isParentClosed;
    }
    
    public void setParentBlockByReference(boolean flag) {
        this.isParentBlockByReference=flag;
    }
    
    public boolean isParentBlockByReference(){
        return isParentBlockByReference;
    }
  
    
    
    
    public void setWorkflowLastUpdateDate(Timestamp workflowLastUpdateDate) {
		this.workflowLastUpdateDate = workflowLastUpdateDate;
	}

	public Timestamp getWorkflowLastUpdateDate() {
		return workflowLastUpdateDate;
	}

	/** Update the step status for the given line and
     *  recompute traversed and current steps
     */
    public void updateWithRefreshPacket(WFStatusPanelRefreshPacket refreshPacket) {
        
        
        List updatedStatuses = refreshPacket.getUpdatedStatuses();
        // A null or empty update list leaves the statuses and both derived step lists untouched.
        if (updatedStatuses != null && updatedStatuses.size() > 0){
            // update all of the statuses 
            InstanceStepStatusCapsule theCapsule;
            
            int atStepSortN = 0; // Start looking at step 0
            int atCapsule = 0; // Start looking through the list of update step status capsules 
            
            // Each update capsule is matched to a step by unique step identifier, searching
            // forward from where the previous match ended. So updates ordered by step cost about
            // one pass over the steps in total. The search wraps to step 0 at the end and stops
            // when it returns to its starting step. A capsule that matches no step is then dropped
            // without being stored.
            while (atCapsule < updatedStatuses.size()){
                theCapsule = (InstanceStepStatusCapsule) updatedStatuses.get(atCapsule);
                int startedLookingForStepAt = atStepSortN;
                // Exactly one of the two breaks always ends this loop. On a match the cursor stays
                // on the matched step, so the next capsule begins its search there. That lets
                // several lines updating the same step each match on the first try.
                while (true){
                    if (getUniqueStepIdentifier(atStepSortN).equals(theCapsule.getUniqueStepIdentifier())){
                        setStatusCapsuleForLineStep(theCapsule.getWorkflowSourceLineID(), atStepSortN, theCapsule);
                        break;
                    } else {
                        // take a step... and wrap if possible.
                        atStepSortN = ((atStepSortN + 1) < getNumberOfWorkflowSteps() ? atStepSortN + 1 : 0);
                        
                        // didn't find the right step. 
                        if (atStepSortN == startedLookingForStepAt)
                            break;
                    }
                }
                atCapsule++;
            }
            // Current and traversed steps are rebuilt from the stored capsules after every update,
            // not from the refresh packet alone, because an update on one line can change whether
            // a step counts on any line.
            determineCurrentSteps();
            determineTraversedSteps();
        }
    }

    /**
     * Determines user-id.
     *
     * @return  User-id.
     */
    public Integer getUserId() {
        return this.userId;
    }

    /**
     * Returns the number of workflow steps in the entire WFStatusPanel
     * @return the number of workflow steps in the entire WFStatusPanel
     */
    public int getNumberOfWorkflowSteps() {
        return stepInfo.length;
    }

    /**
     * Returns workflow step information.
     *
     * @return  Workflow step information.
     */
    public StepInfoCapsule[] getStepInfo() {
        return this.stepInfo;
    }

    /**
     * Returns the step information at the given step 
     * ID.
     *
     * @param       step    Step to get the information for;
     * @return      Step information.
     */
    public StepInfoCapsule getStepInfo(int step) {
        return this.getStepInfo()[step];
    }

    /**
     * Returns the step information for the given unique step identifier
     * @param uniqueStepIdentifier
     * @return the step information 
     */
    public StepInfoCapsule getStepInfo(String uniqueStepIdentifier){
        // This is a linear scan; the first step with an equal identifier wins. Any step with a
        // null identifier throws.
        for (int i = 0; i < stepInfo.length; i++) {
            if (getStepInfo()[i].getUniqueStepIdentifier().equals(uniqueStepIdentifier)) {
                return stepInfo[i]; 
            } 
        }
        
        return null;
        
    }
    
    public StepInfoCapsule getStepInfo(Integer workflowStepID) {
        for (int i = 0; i < stepInfo.length; i++) {
            if (getStepInfo()[i].getStepID().equals(workflowStepID)) {
                return stepInfo[i]; 
            } 
        }
        
        return null;
    }



    /**
     * Delegates to the identifier-only lookup, so the first matching step is returned for any
     * line.
     */
    public StepInfoCapsule getStepInfo(String uniqueStepIdentifier, Integer lineID) {
          // lineID is not used in the search.

        return getStepInfo(uniqueStepIdentifier);
          
     }
    
    

	/**
	 * If the in parameter is less than the number of workflow steps in this run, then return an Integer with 
	 * the Step Sequence found at that step. Otherwise, return a <code>null</code>.
	 * @param step the index of the step
	 * @return the sequence of the step at the current index
	 */
	public Integer getStepSeq(int step) {
		// Only the upper bound is checked here and in the accessors below. A negative index throws
		// ArrayIndexOutOfBoundsException instead of returning null.
		if (step < stepInfo.length)
			return (Integer) getStepInfo(step).getFieldAt(StepInfoCapsule.SORT_ORDER);
		else
			return null;
	}
	

    /**
     * Returns the name of the given step.
     *
     * @param step  Step to get the name for.
     * @return  Step name.
     */
    public String getStepName(int step) {
        if (step < this.stepInfo.length)
            return (String) getStepInfo(step).getFieldAt(StepInfoCapsule.STEP_NAME);
        else
            return null;
    }

    /**
     * Returns the label of the given step.
     *
     * @param step  Step to get the label for.
     * @return  Step label.
     */
    public String getStepLabel(int step) {
        if (step < this.stepInfo.length)
            return (String) getStepInfo(step).getFieldAt(StepInfoCapsule.STEP_LABEL);
        else
            return null;
    }

    /**
     * Returns the information URL for the given step.
     *
     * @param step  Step to get the information URL for.
     * @return  Information URL.
     */
    public String getInformationURL(Integer step) {
        int in = step.intValue();
        
        if (in < this.stepInfo.length)
            return (String) getStepInfo(in).getFieldAt(StepInfoCapsule.INFORMATION_URL);
        else
            return null;
    }

    /**
     * Returns the label for the action button for the given step.
     *
     * @param step  Step to get the action button label for.
     * @return  Action button label.
     */
    public String getActionButtonLabel(int step) {
        if (step < this.stepInfo.length)
            return (String) getStepInfo(step).getFieldAt(StepInfoCapsule.ACTION_BUTTON_LABEL);
        else
            return null;
    }
    
    /**
     * Returns the step type ID (code).
     *
     * @param   step    Step for which to get the type ID.
     * @return  Step type ID.
     */
    public String getStepType(int step) {
        if (step < this.stepInfo.length)
            return (String) getStepInfo(step).getFieldAt(StepInfoCapsule.STEP_TYPE_CODE);
        else
            return null;
    }

    /**
     * Returns the ID of the given step.
     *
     * @param   step    Step for which to get the ID.
     * @return  ID of the step.
     */
    public Integer getStepID(int step) {
        if (step < this.stepInfo.length)
            return (Integer) getStepInfo(step).getFieldAt(StepInfoCapsule.WORKFLOW_STEP_ID);
        else
            return null;
    }

    /**
     * Returns the workflow name.
     *
     * @param   step    Workflow for which to get the name for.
     * @return  Workflow name.
     */
    public String getWorkflowName(int step) {
        if (step < this.stepInfo.length)
            return (getStepInfo(step)).getWorkflowName();
        else
            return null;
    }

    /**
     * Returns the unique step identifier for the step with the given ID.
     *
     * @param   step    Step ID.
     * @return  Unique step identifier.
     */
    public String getUniqueStepIdentifier(int step) {
        if (step < this.stepInfo.length)
            return (String) getStepInfo(step).getFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER);
        else
            return null;

    }

    /**
     * Returns if the given approval step has multiple approvers.
     *
     * @param   step    Step.
     * @return  True if step is a multi approval step, false otherwise.
     */
    public boolean isStepMultiApproval(int step) {
        // Approval steps count as multi-approval unless field 9 is exactly "ONE".
        return ("APPROVAL".equals(getStepType(step)) && !"ONE".equals((String) getStepInfo(step).getFieldAt(StepInfoCapsule.APPROVALS_REQUIRED_CODE)));
    }

    //     -------- Status Access Methods --------

    /**
     * Retrieves the stored WorkflowSourceLineObject for the lineID.
     * There (should be) only one WorkflowSourceLineObject per line.
     *  This retrieves that object.
     */
    public WorkflowSourceLineObject getWorkflowSourceLineObjectForLine(Integer workflowSourceLine){
        // A null key would make Hashtable throw, so it is answered with null instead.
        return (workflowSourceLine == null ? null : (WorkflowSourceLineObject) workflowSourceLineHash.get(workflowSourceLine));
    }

    /**
     * Sets the the stored WorkflowSourceLineObject for the lineID.
     * There (should be) only one WorkflowSourceLineObject per line.
     *  This sets that object.
     *  
     */
    public void setWorkflowSourceLineObjectForLine(Integer workflowSourceLine, WorkflowSourceLineObject rlo){
        workflowSourceLineHash.put(workflowSourceLine, rlo);
    }

    
    public Integer getWorkflowInstanceIDForLine(Integer workflowSourceLine){
        WorkflowSourceLineObject obj = getWorkflowSourceLineObjectForLine(workflowSourceLine); 
        return (obj == null ? null : obj.getWorkflowInstanceID());
    }
    
    public Integer getTopInstanceSourceIDForLine(Integer workflowSourceLine){
        WorkflowSourceLineObject obj = getWorkflowSourceLineObjectForLine(workflowSourceLine); 
        return (obj == null ? null : obj.getTopInstanceSourceID());
    }
    
    public Integer getTopInstanceSourceSetIDForLine(Integer workflowSourceLine){
        WorkflowSourceLineObject obj = getWorkflowSourceLineObjectForLine(workflowSourceLine); 
        return (obj == null ? null : obj.getTopInstanceSourceSetID());
    }
    
    
    public String getTopInstanceSourceTypeCodeForLine(Integer workflowSourceLine){
        WorkflowSourceLineObject obj = getWorkflowSourceLineObjectForLine(workflowSourceLine); 
        return (obj == null ? null : obj.getTopInstanceSourceTypeCode());
    }
    
    /**
     * Returns the status capsules for a source line, or null if none are stored for it.
     *
     * @param  workflowSourceLine The source line we are looking for
     * @return  All of the status capsules for the given source line
     */

    public InstanceStepStatusCapsule[] getStepStatusesForLine(Integer workflowSourceLine) {
        WorkflowSourceLineObject obj = getWorkflowSourceLineObjectForLine(workflowSourceLine);
        
        return ((obj == null) ? null : obj.getStepStatuses());
        

    }

    /** 
     * stores an array of stepStatuses for a line.  There is only one of these per line, 
     * and the object is responsible for holding an array of capsules, one per step.
     */
    public void setStepStatusesForLine(Integer workflowSourceLine, InstanceStepStatusCapsule[] statuses){
        WorkflowSourceLineObject obj = new WorkflowSourceLineObject(statuses);
        setWorkflowSourceLineObjectForLine(workflowSourceLine, obj);
    }

    /**
     * Gets the status capsule for the given line and step
     * @param workflowSourceLine
     * @param step
     */
    public InstanceStepStatusCapsule getStatusCapsuleForLineStep(Integer workflowSourceLine, int step){
        InstanceStepStatusCapsule[] statuses = getStepStatusesForLine(workflowSourceLine);
        return ( (statuses == null || step >= statuses.length) ? null : statuses[step]); 
    }

    /**
     * stores a status capsule 
     * 
     * @param workflowSourceLine
     * @param step
     * @param capsule
     */
    public void setStatusCapsuleForLineStep(Integer workflowSourceLine, int step, InstanceStepStatusCapsule capsule){
        InstanceStepStatusCapsule[] ss = getStepStatusesForLine(workflowSourceLine); 
        
        
        if (ss == null){
            // A line with no stored array gets a new one sized to all workflow steps, with every
            // other slot null.
            ss = new InstanceStepStatusCapsule[getNumberOfWorkflowSteps()]; // size it to the entire execution.
            setStepStatusesForLine(workflowSourceLine, ss);
        }
        // Step indexes beyond the array length are ignored without error.
        if (step < ss.length)
            ss[step] = capsule; // store this capsule in the set.	        	
    }
    
    
    public String getStatusForLineStep(Integer workflowSourceLine, int step){
        InstanceStepStatusCapsule sc = getStatusCapsuleForLineStep(workflowSourceLine, step);
        return (sc == null ? null : sc.getStatus());
    }
    
    public boolean isLineStepEligible(Integer workflowSourceLine, int step){
        String status = getStatusForLineStep(workflowSourceLine, step);
        return ((status == null) ? false : status.equals("ELIGIBLE"));
    }
    
    public boolean isLineStepScheduled(Integer workflowSourceLine, int step){
        String status = getStatusForLineStep(workflowSourceLine, step);
        return ((status == null) ? false : status.equals("SCHEDULED"));
    }
    
    public boolean isLineStepCurrent(Integer workflowSourceLine, int step){
        return isLineStepActive(workflowSourceLine, step);
    }
    
    public boolean isLineStepActive(Integer workflowSourceLine, int step){
       InstanceStepStatusCapsule capsule = getStatusCapsuleForLineStep(workflowSourceLine, step);
       return ((capsule == null) ? false : capsule.isActive());
       
    }
    
    /**
     * Any non-null, non-empty status counts as traversed, whatever its value.
     */
    public boolean isLineStepTraversed(Integer workflowSourceLine, int step){
       InstanceStepStatusCapsule capsule = getStatusCapsuleForLineStep(workflowSourceLine, step);
       if (capsule == null)
           return false; // not traversed 

       // currently there is not an explicit statusCode value that we can use to determine traversal. 
       //    For now... we'll try this. 
       
       String status = capsule.getStatus();
       return  !(status == null ||  status.equals(""));
       
    }
    
    /**
     * Non-multi-approval steps need only the field 29 "Y" flag. On multi-approval steps that are
     * not eligible, the user must also be an approval recipient. On eligible ones, the user must
     * be a recipient or have the flag, and must not have voted or delegated yet. The local
     * variable authorized is only read on the multi-approval paths.
     */
    public boolean isUserAuthorizedForLineStep(Integer workflowSourceLine, int step){
        boolean authorized = false; 

        InstanceStepStatusCapsule sc = getStatusCapsuleForLineStep(workflowSourceLine, step);

        // field 29 flags whether the user is able to act on the step
        boolean isStepActable = sc != null && "Y".equals(sc.getFieldAt(InstanceStepStatusCapsule.ACTABLE_FLAG));

        if (!isStepMultiApproval(step)) {
            //Non multiApproval step
            authorized = isStepActable;
            return isStepActable;
        }

        if (!isLineStepEligible(workflowSourceLine, step)) {
            // If step is not eligible, then must be an approval recipient
               authorized = (sc != null && sc.isUserAnApprovalRecipient() && isStepActable);
        } else {
            // Step is eligible
            // If user has not yet voted then they should be able to vote
            authorized = (sc != null &&
                    (sc.isUserAnApprovalRecipient() || isStepActable) &&
                    !sc.hasUserVoted() &&
                    !sc.hasUserDelegated());
        }

        return authorized;
    }  
    
    /**
     * A step is current when it is active on at least one line. The break stops scanning lines
     * after the first hit, so each identifier is added at most once, in step order. Each row's
     * line ID is taken from its capsule 0, so a row whose first capsule is null is skipped even if
     * later capsules exist.
     */
    private void determineCurrentSteps(InstanceStepStatusCapsule[][] cellStatuses) {
        currentSteps = new Vector();
        
        if (cellStatuses != null && cellStatuses.length > 0){
            
            for (int s = 0; s < getNumberOfWorkflowSteps(); s++) {
               for (int w = 0; w < cellStatuses.length; w++) {
                   if (cellStatuses[w] != null &&
                       cellStatuses[w].length > 0 &&
                       cellStatuses[w][0] != null){
                       // Loop through all of the source lines and see if 
                       //  any of them are on the same step.
                       if (isLineStepCurrent(cellStatuses[w][0].getWorkflowSourceLineID(), s)) {     
                           // If it is "current" on any line in the set, add it to the current steps. 
                           currentSteps.add(getStepInfo(s).getUniqueStepIdentifier());    
                           break;
                       }
                   }
               }
            } 
        }
    }

    /**
     * Same rule as the array version, but it reads the stored line objects, so it reflects updates
     * made through setStatusCapsuleForLineStep.
     */
    private void determineCurrentSteps(){
        currentSteps = new Vector();

        for (int s = 0; s < getNumberOfWorkflowSteps(); s++) {
            Enumeration elements  = workflowSourceLineHash.elements();
            while (elements.hasMoreElements()) {
                WorkflowSourceLineObject rlo = (WorkflowSourceLineObject) elements.nextElement();                
                InstanceStepStatusCapsule[] cellStatuses = rlo.getStepStatuses();
                
                if (cellStatuses != null &&
                    cellStatuses.length > 0 &&
                    rlo.getWorkflowSourceLineID() != null){
                    // Loop through all of the source lines and see if 
                    //  any of them are on the same step.
                    if (isLineStepCurrent(rlo.getWorkflowSourceLineID(), s)) {     
                        // If it is "current" on any line in the set, add it to the current steps. 
                        currentSteps.add(getStepInfo(s).getUniqueStepIdentifier());    
                        break;
                    }
                }
            }
        } 
    }
    /**
     * Determines traversed steps.
     */
    private void determineTraversedSteps() {
            traversedSteps = new Vector(5);
            for (int s = 0; s < getNumberOfWorkflowSteps(); s++) {
            	// Only one of the lines needs to be traversed for the step to show up
            	Enumeration elements  = workflowSourceLineHash.elements();
            	while (elements.hasMoreElements()) {
            		WorkflowSourceLineObject rlo = (WorkflowSourceLineObject) elements.nextElement();
	                InstanceStepStatusCapsule[] cellStatuses = rlo.getStepStatuses();
	                
	                if (cellStatuses != null &&
	                    cellStatuses.length > 0 &&
	                    rlo.getWorkflowSourceLineID() != null){
	                    
	                    if (isLineStepTraversed(rlo.getWorkflowSourceLineID(), s)) {     
	                        // if the step is traversed on one of the lines, just add it and break
	                        traversedSteps.add(getStepInfo(s).getUniqueStepIdentifier());    
	                        break;
	                    }
	                }
            	}
            }
    }

    /**
     * Returns traversed/done steps.
     *
     * @return  Traversed/done steps.
     */
    public List getTraversedSteps() {
        return traversedSteps;
    }

    /**
     * Returns current workflow steps.
     *
     * @return  Current workflow steps.
     */
    public List getCurrentSteps() {
        return currentSteps;
    }

    /**
     * Walks the child-to-parent hashtable; nothing is printed.
     */
    public void printChildParentHash() {
        Enumeration valueEnum = childParent.elements();
        Enumeration keyEnum = childParent.keys();
        
        while (valueEnum.hasMoreElements()) {
            valueEnum.nextElement();
            keyEnum.nextElement();
        }
    } 

    /**
     * Checks whether a workflow step is a for child workflow.
     *
     * @param       step    Step to check parameter.
     * @return      True if it has a parent.  False if it doesn't.
     */
    public boolean isChild(Integer step) {
        return (childParent.get(step) != null);
    }

    /**
     * Returns the parent of a child workflow step.
     *
     * @param       step    Step to get parent for.
     * @return      Parent step, or null if the step is not a child.
     */
    public Integer getParent(Integer step) {
        if (isChild(step)) {
            Integer value;
            
            value = (Integer) childParent.get(step);

            return value;
        } else {
            return null;
        }
    }

    /**
     * Walks the hashtable containing the children steps for a parent step; nothing is printed.
     */
    public void printParentChildHash() {
        Enumeration valueEnum = parentChilds.elements();
        Enumeration keyEnum = parentChilds.keys();
        List children;
        Integer parent;

        while (keyEnum.hasMoreElements()) {
            // The two enumerations are assumed to run in matching order over the same table.
            parent = (Integer) keyEnum.nextElement();
            children = (List) valueEnum.nextElement();

            for (int i = 0; i < children.size(); i++);
        }
    }

    /**
     * Checks if a step is a parent (holds children steps).
     *
     * @param       step    Step to check.
     * @return      True if it is a parent.  False if not.
     */
    public boolean isParent(Integer step) {
        return (parentChilds.get(step) != null);
    }
	
	/** Returns true if the step passed in represents a package level sub-workflow
	 * @param step
	 * @return true if the step passed in represents a package level sub-workflow
	 */
	public boolean isPackageLevelSubWorkflow(int step) {   
		return getStepInfo(step).isPackageLevelSubWorkflow();
	}

    /**
     * Returns a list of non-nested children (one level deep).
     *
     * @param       step    Step to parent to check.
     * @return      List of children steps.
     */
    public List getChildren(Integer step) {
        return (List) parentChilds.get(step);
    }

    /**
     * Returns all hierarchical children (nested at all levels).
     *
     * @param       step    Parent to check children steps for.
     * @return      List of all hierarchical children.
     */
    public List getAllChildren(Integer step) {
        if (isParent(step)) {
            List allChildren = new Vector();
            getChildrenAtAllLevels(allChildren, step);
            return allChildren;
        } else {
            return null;
        }
    }

    /**
     * Depth-first: each child is appended before its own descendants. A cycle in parentChilds
     * would recurse without end.
     */
    private void getChildrenAtAllLevels(List allChildren, Integer step) {
        List children = (List) parentChilds.get(step);
        for (int i = 0; i < children.size(); i++) {
            allChildren.add(children.get(i));
            if (isParent((Integer) children.get(i))) {
                getChildrenAtAllLevels(allChildren, (Integer) children.get(i));
            }
        }
    }

    // search all of the children with relevant parents expanded
    public List getAllVisibleChildren(Integer step) {
        if (isParent(step)) {
            List allVisibleChildren = new Vector();
            getVisibleChildrenAtAllLevels(allVisibleChildren, step);
            return allVisibleChildren;
        } else {
            return null;
        }
    }

    /**
     * Children are always listed, but a child's descendants are included only while that child is
     * expanded ("Y").
     */
    private void getVisibleChildrenAtAllLevels(List allVisibleChildren, Integer step) {
        List children = (List) parentChilds.get(step);
        for (int i = 0; i < children.size(); i++) {
            allVisibleChildren.add(children.get(i));
            if (isParent((Integer) children.get(i)) &&
                 isParentExpanded((Integer) children.get(i)) ) {
                getVisibleChildrenAtAllLevels(allVisibleChildren, (Integer) children.get(i));
            }
        }
    }
    
    /**
     * Return all of the steps to show to the user, including children, but excluding invisible steps 
     * @return unique identifiers of the steps to show
     */
    public List getStepsToShow() {
        // Steps with display type ONLY_WHEN_ACTIVE that are not current are hidden. A hidden
        // WORKFLOW step also hides all its nested children. Step identifiers that remain keep
        // their step order.
        int numSteps = getNumberOfWorkflowSteps();
        String[] steps = new String[numSteps];

        for (int i = 0; i < numSteps; i++)
            steps[i] = (String) stepInfo[i].getFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER);

        List currSteps = getCurrentSteps();
        if (currSteps == null)
            currSteps = new Vector();

        // Count down because we need to know all of the children steps embedded in the workflows
        for (int j = numSteps - 1; j >= 0; j--) {
            String displayType = (String) stepInfo[j].getFieldAt(StepInfoCapsule.DISPLAY_TYPE_CODE);
            if (currSteps.indexOf(steps[j]) == -1 && displayType.equals("ONLY_WHEN_ACTIVE")) {
                if (stepInfo[j].getFieldAt(StepInfoCapsule.STEP_TYPE_CODE).equals("WORKFLOW")) {
                    List children = getAllChildren(new Integer(j));
                    // getAllChildren returns null when the step has no parentChilds entry, so a
                    // WORKFLOW step without one throws here.
                    for (int k = 0; k < children.size(); k++) {
                        steps[((Integer) children.get(k)).intValue()] = null;
                    }
                }
                steps[j] = null;
            }
        }

        List stepsToShow = new Vector();
        for (int i = 0; i < numSteps; i++) {
            if (steps[i] != null)
                stepsToShow.add(steps[i]);
        }

        return stepsToShow;
    }

    /**
     * Walks the hash table containing the expanded information for parent steps; nothing is printed.
     */
    public void printExpandedParentStepHash() {
        Enumeration valueEnum = expandedParentStep.elements();
        Enumeration keyEnum = expandedParentStep.keys();
        while (valueEnum.hasMoreElements()) {
            valueEnum.nextElement();
            keyEnum.nextElement();
        }
	}

    /**
     * Returns a hash table with expanded steps.  Where key = parent step and value =
     * 'Y' if expanded, 'N' if not.
     *
     * @return  Hashtable with key = parent step and value = expanded flag.
     */
    public Hashtable getExpandedParentStepHash() {
        return expandedParentStep;
    }

    /**
     * Checks whether a parent is expanded or collapsed.
     *
     * @param   step    Step to check.
     * @return  True if parent is expanded.  False is parent is collapsed.
     */
    public boolean isParentExpanded(Integer step) {
        String value = (String) expandedParentStep.get(step);
        return (value != null && value.equals("Y"));
    }

    /**
     * Sets the expanded flag of the parent of the given step.
     *
     * @param   step    Step whose parent to expand.
     * @param   value   'Y' if expand.  'N' if don't expand.
     */
    public void setParentExpanded(Integer step, String value) {
        // Expands or collapses the parent of the given step, not the step itself. It does nothing
        // for steps without a parent.
        Integer parent = getParent(step);

        if (parent != null)
            expandedParentStep.put(parent, value);
    }

    /**
     * Sets a step to expanded/unexpanded.
     *
     * @param   step    Step to expand.
     * @param   value   'Y' if expand.  'N' if don't expand.
     */
    public void setStepExpanded(Integer step, String value) {
        // Only keys already known as parents get a flag, so the hash never gains non-parent keys.
        if (isParent(step))
            expandedParentStep.put(step, value);
    }

    /**
     * Returns a list containing children for non-expanded parents.
     *
     * @return  List containing children for non-expanded parents.
     */
    public List getChildrenForNonExpandedParents() {
        Enumeration parentKeyEnum = expandedParentStep.keys();
        List children = new Vector();

        while (parentKeyEnum.hasMoreElements()) {
            Integer parentKey = (Integer) parentKeyEnum.nextElement();
            String parentValue = (String) expandedParentStep.get(parentKey);

            // Only exact "N" values count, and any other value is treated as expanded. A null
            // value would throw, but the setters never store a null.
            if (parentValue.equals("N")) {
                List tmp = getChildren(parentKey);

                for (int i = 0; i < tmp.size(); i++)
                    children.add((Integer) tmp.get(i));
            }
        }

        return children;
    }

    /**
     * Sets the security tokens to the parameter value.
     * @param tokens the security tokens to set for this request.
     */
    public void setSecurityTokens(ArrayList tokens) {
        this.securityTokens = tokens;
    }

    /**
     * Returns the security tokens for this request.
     * @return the security tokens.
     */
    public ArrayList getSecurityTokens() {
        return securityTokens;
    }
}
