/*
 * Holds approval details about a workflow instance for display in a JSP page: top-level instance
 * identifiers, request type, status, description, workflow name, and two step lists that are set
 * separately as active and non-active. Steps and their decisions are created through
 * getStepInfoInstance and getStepDecisionInfoInstance, because StepInfo and StepDecisionInfo are
 * inner classes bound to the enclosing packet. Both inner classes use the outer pageContext to
 * look up localized labels in KCRX_Resources and to format dates. So setPageContext must be called
 * before any of their message getters run. Each StepInfo keeps its decisions in the order they
 * were added, and each decision maps approver names to security group IDs.
 */
package com.solbevex.wf.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.wf.server.ApprovalDetailsAgent;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

public class ApprovalDetailsPacket extends BasePacket {
	
	protected String topInstanceSourceSetID;
	
	protected String topInstanceSourceTypeCode;
	
	protected List activeSteps;
	
	protected List nonActiveSteps;
	
	protected String requestTypeName;
	
	protected String status;
	
	protected String description;
	
	protected String workflowName;
	
	protected String subWorkflowFlag;
	
	/**
	 * Shared by every StepInfo and StepDecisionInfo created from this packet. It stays null until
	 * setPageContext is called, and the label and date lookups below pass it straight to
	 * LocaleController and DateFormatter.
	 */
	protected PageContext pageContext;

	public void setPageContext(PageContext pageContext) {
		this.pageContext = pageContext;						
	}
	
	public void setTopInstanceSourceSetID(String topInstanceSourceSetID) {
		this.topInstanceSourceSetID = topInstanceSourceSetID;
	}
	
	public void setTopInstanceSourceTypeCode(String topInstanceSourceTypeCode) {
		this.topInstanceSourceTypeCode = topInstanceSourceTypeCode;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}
	
	public void setSubWorkflowFlag(String subWorkflowFlag) {
		this.subWorkflowFlag = subWorkflowFlag;
	}
	
	public void setActiveSteps(List activeSteps) {
		this.activeSteps = activeSteps;
	}
	
	public void setNonActiveSteps(List nonActiveSteps) {
		this.nonActiveSteps = nonActiveSteps;
	}

	public String getTopInstanceSourceSetID() {
		return topInstanceSourceSetID;
	}
	
	public String getTopInstanceSourceTypeCode() {
		return topInstanceSourceTypeCode;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getDescription() {
		// A null description is returned as a single space rather than null, so callers always get
		// a non-null value.
		return (description == null) ? " " : description;
	}
	
	public String getWorkflowName() {
		return workflowName;
	}
	
	public String getSubWorkflowFlag() {
		return subWorkflowFlag;
	}
	
	public List getActiveSteps() {
		return activeSteps;
	}
	
	public List getNonActiveSteps() {
		return nonActiveSteps;
	}

	/**
	 * StepInfo is a non-static inner class, so it must be created through an enclosing instance;
	 * the new step reads this packet's pageContext when building messages.
	 */
	public StepInfo getStepInfoInstance() {
		return new StepInfo();
	}
	
	public StepDecisionInfo getStepDecisionInfoInstance() {
		return new StepDecisionInfo();
	}
	
    public void setRequestTypeName(String string) {
        requestTypeName = string;
    }

    public String getRequestTypeName() {
        return requestTypeName;
    }
    /**
     * This class represents one StepDecision within a Step.
     */
	public class StepDecisionInfo {
		protected String decisionResult;
		/**
		 * Keyed by approver, so adding the same approver twice keeps one entry holding the later
		 * group ID; the HashMap does not keep insertion order.
		 */
		protected HashMap approvers2GroupIDs = new HashMap(10);
		protected String approverType;
		protected Timestamp decisionDate;
		protected String delegatedTo;
		
		public void setDecisionResult(String decisionResult) {
			this.decisionResult = decisionResult;
		}
		
		public void addApprover(String approver, String securityGroupID) {
			// Nulls become empty strings, so two null approvers collapse into a single "" key and
			// a missing group ID is stored as "".
			approver = (approver == null) ? "" : approver;
			securityGroupID = (securityGroupID == null) ? "" : securityGroupID;  
			approvers2GroupIDs.put(approver, securityGroupID);
		}
		
		public Map getApprovers() {
			// Returns the live map, not a copy, so changes made by callers alter this decision.
			return approvers2GroupIDs;
		}
		
		public void setApproverType(String approverType) {
			this.approverType = approverType;
		}
		
		public void setDecisionDate(Timestamp decisionDate) {
			this.decisionDate = decisionDate;
		}
		
		public void setDelegatedTo(String delegatedTo) {
			this.delegatedTo = delegatedTo;
		}
		
		public String getDecisionResult() {
			// Delegation takes precedence: when delegatedTo is set, decisionResult is ignored and
			// the DELEGATED_TO message from KWFL_Messages is formatted with the delegate. Only
			// when neither is set is the localized NO_DECISION_LABEL.TXT label returned, and that
			// path needs pageContext.
			if (delegatedTo != null) {
				Message msg = ResourceUtil.getMessage("KWFL_Messages", "DELEGATED_TO");
				return MessageFormatter.formatMessage(msg, delegatedTo);
			} else {
				if (decisionResult == null) {
					return LocaleController.getValue(pageContext,
			  				"NO_DECISION_LABEL.TXT", "KCRX_Resources");
					
				} else {
					return decisionResult;
				}
			}
		}
		
		public Set getApproversList() {
			// A key set view backed by the map, so it reflects later addApprover calls.
			return approvers2GroupIDs.keySet();
		}
		
		public String getApproverType() {
			return approverType;
		}
		
    	public Timestamp getDecisionDate() {
			return decisionDate;
		}
		
		public String getDelegatedTo() {
			return delegatedTo;
		}

		public boolean isSecurityGroupAppoverType() {
			// True when approverType matches either the security-group constant or the
			// security-group-ID constant from ApprovalDetailsAgent.
			if (ApprovalDetailsAgent.SECURITY_TYPE_SECURITY_GROUP.equals(approverType) || 
					ApprovalDetailsAgent.SECURITY_TYPE_SECURITY_GROUP_ID.equals(approverType)) {
				return true;
			}
			return false;
		}				
	}

	/**
	 * This represents one step in one of the collections.
	 */
	public class StepInfo {
		protected boolean isActive;
		protected String stepName;
		protected String approvalsRequiredCode;
		protected String status;
		protected Timestamp statusDate;
		protected Timestamp timeoutDate;
		protected String stepTypeCode;
		protected String currentStepTransactionID;
		/**
		 * Decisions in the order they were passed to addStepDecision; the Vector starts with room
		 * for one and grows as needed.
		 */
		protected List stepDecisions = new Vector(1);
		
		public void setIsActive(boolean isActive) {
			this.isActive = isActive;
		}
		
		public void setStepName(String stepName) {
			this.stepName = stepName;
		}
		
		public void setApprovalsRequiredCode(String approvalsRequiredCode) {
			this.approvalsRequiredCode = approvalsRequiredCode;
		}
		
		public void setStatus(String status) {
			// A null status is stored as "", so the active message does not print the text null
			// before the since label; a status that was never set is still null.
			status = (status == null) ? "" : status;
			this.status = status;
		}
		
		public void setStatusDate(Timestamp statusDate) {
			this.statusDate = statusDate;
		}
		
		public void setTimeoutDate(Timestamp timeoutDate) {
			this.timeoutDate = timeoutDate;
		}
		
		public void addStepDecision(StepDecisionInfo stepDecisionInfo) {
			stepDecisions.add(stepDecisionInfo);
		}
		
		public void setStepTypeCode(String stepTypeCode) {
			this.stepTypeCode = stepTypeCode;
		}
		
		public void setCurrentStepTransactionID(String currentStepTransactionID) {
			this.currentStepTransactionID = currentStepTransactionID;
		}
		
		public String getStepName() {
			return stepName;
		}
		
		public String getApprovalsRequiredCode() {
			return approvalsRequiredCode;
		}
		
		public String getActiveStatusMessage() {
			// With status Pending on a non-workflow step, code ALL and a timeout, this yields:
			// Pending, the since label, the formatted status date, a semicolon, the all-users-by
			// label, then the formatted timeout. Sub-workflow steps stop after the status date.
			// stepTypeCode must be set, because isSubWorkflow dereferences it.
			StringBuffer sb = new StringBuffer(80);
			sb.append(this.status);
			sb.append(" ");
	        sb.append(LocaleController.getValue(pageContext, "SINCE_LABEL.TXT", "KCRX_Resources"));
	        sb.append(" ");
			sb.append(DateFormatter.formatDateTime(pageContext,
				this.statusDate, 1, 4));
			/* No timeout date for sub-workflows */
			if (!isSubWorkflow()) {				
				sb.append("; ");
				// Without a timeout, the no-deadline label is used and no second date is
				// formatted.
				if (timeoutDate == null) {
					sb.append(getNoDeadlineMessage());
				} else {
					sb.append(getDeadlineMessage());
					sb.append(" ");
					sb.append(DateFormatter.formatDateTime(pageContext,
						this.timeoutDate, 1, 3));
				}
			}
			return sb.toString();
		}
		
		public String getStatus() {
			return status;
		}
		
		public Timestamp getStatusDate() {
			return statusDate;
		}
		
		public Timestamp getTimeoutDate() {
			return timeoutDate;
		}
		
		public List getStepDecisions() {
			return stepDecisions;
		}
		
		public String getCurrentStepTransactionID() {
			return currentStepTransactionID;
		}
		
		/**
		 * true if this step is a sub-workflow instance; false otherwise.
		 */
		public boolean isSubWorkflow() {
			// Calls equals directly on stepTypeCode, so stepTypeCode must be non-null before this
			// method or getActiveStatusMessage runs.
			if (stepTypeCode.equals("WORKFLOW")) {
				return true;
			} else {
				return false;
			}
		}
		
		private String getNoDeadlineMessage() {
			// Only ALL and ONE have a no-deadline label; any other code, AT_LEAST_ONE included,
			// yields an empty string. approvalsRequiredCode must be non-null here.
			if (approvalsRequiredCode.equals("ALL")) {
				return LocaleController.getValue(pageContext,
					  	"DECIDE_ALL_USERS_NO_DEADLINE_LABEL.TXT", "KCRX_Resources");
			} else if (approvalsRequiredCode.equals("ONE")) {
				return LocaleController.getValue(pageContext,
				  		"DECIDE_ONE_USER_NO_DEADLINE_LABEL.TXT", "KCRX_Resources");        
			} else {
				return "";
			}
		}
		
		private String getDeadlineMessage() {
			// Like getNoDeadlineMessage, but this also covers AT_LEAST_ONE; unknown codes give a
			// single space.
			if (approvalsRequiredCode.equals("ALL")) {
				return LocaleController.getValue(pageContext,
					  	"DECIDE_ALL_USERS_BY_LABEL.TXT", "KCRX_Resources");
			} else if (approvalsRequiredCode.equals("ONE")) {
				return LocaleController.getValue(pageContext,
				  		"DECIDE_ONE_USER_BY_LABEL.TXT", "KCRX_Resources");
		    } else if (approvalsRequiredCode.equals("AT_LEAST_ONE")) {
		    	return LocaleController.getValue(pageContext,
		  			"DECIDE_AT_LEAST_ONE_USER_BY_LABEL.TXT", "KCRX_Resources");
			} else {
				return " ";
			}
		}		
		
		public String getCompletedStatusMessage() {
			// Unlike the two deadline helpers, this method accepts a null code and returns a
			// single space, the same as for an unknown code.
			if (approvalsRequiredCode == null) {
				return " ";
			} else if (approvalsRequiredCode.equals("ALL")) {
				return LocaleController.getValue(pageContext,
					  	"DECIDE_ALL_USERS_LABEL.TXT", "KCRX_Resources");
			} else if (approvalsRequiredCode.equals("ONE")) {
				return LocaleController.getValue(pageContext,
				  		"DECIDE_ONE_USER_LABEL.TXT", "KCRX_Resources");
		    } else if (approvalsRequiredCode.equals("AT_LEAST_ONE")) {
		    	return LocaleController.getValue(pageContext,
		  			"DECIDE_AT_LEAST_ONE_USER_LABEL.TXT", "KCRX_Resources");
			} else {
				return " ";
			}
		}
	}
}
