/*
 * Builds, for each workflow step, a list of selectable transitions shown as buttons or dropdown
 * items, and keeps them in an ordered list that callers read back by step index i and transition
 * index j. Each transition is a six-slot String array: encoded result value, label, workflow
 * event, destination page, an optional "checked" marker and an optional "HIDDEN" marker. The two
 * building overloads read a step's query row and pick entries by step type, status and workflow
 * command id. Both end in the five-argument addStepTransition, which appends a StepTransition.
 * setState separately maps a step's attributes to one of the SHOW_ constants kept in the state
 * field.
 */
package com.solbevex.crt.util;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.ex.server.EXValidationManager;
import com.solbevex.ex.util.EXOptionInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class CRTXStepTransitionUtil {

	public static final String APPROVALS_REQUIRED_CODE="APPROVALS_REQUIRED_CODE";
	public static final String STATUS = "STATUS";
	public static final String STEP_NAME = "STEP_NAME";
	public static final String ACTION_BUTTON_LABEL="ACTION_BUTTON_LABEL";
	public static final String VALIDATION_ID="VALIDATION_ID";
	public static final String VALIDATION_TYPE_CODE = "VALIDATION_TYPE_CODE";
	public static final String WORKFLOW_STEP_ID ="WORKFLOW_STEP_ID";
	public static final String REQUEST_TYPE_ID="REQUEST_TYPE_ID";
	public static final String WORKFLOW_COMMAND_ID="WORKFLOW_COMMAND_ID";
	public static final String REQ_TIMESTAMP = "REQ_TIMESTAMP";
	public static final String STEP_TYPE_CODE="STEP_TYPE_CODE";
	public static final String STEP_TRANSACTION_ID="STEP_TRANSACTION_ID";
	public static final String VISIBLE_USER_STATUS_VALUE="VISIBLE_USER_STATUS_VALUE";
	public static final String CHECKED="checked";

	// Length of each transition entry array
	public static final int STEP_INFO_LEN=6;

	/**
	 * Holds StepTransition objects in insertion order; the index i taken by every getter is the
	 * position here, so it follows the order in which rows were added.
	 */
	ArrayList stepTransitions;
	public CRTXStepTransitionUtil() {
		this.stepTransitions = new ArrayList(1);
	}

	public int size() {
		return this.stepTransitions.size();
	}

	/**
	 * Turns each option of the validation with this id into one entry: slot 0 encodes the option's
	 * code with its meaning, slot 1 is the label, slots 2 and 3 echo wfEvent and destinationPage,
	 * and slot 4 is CHECKED only for options flagged default; an empty validation list gives an
	 * empty list.
	 */
	private List loadSteps(ServerConnectionImpl serverCon, int validationID, String wfEvent, String destinationPage, String stepTypeCode) {
		ArrayList steps = new ArrayList();
		List transitions = EXValidationManager.getValidationListFromId(serverCon, validationID);
		for (int j = 0; j < transitions.size(); j++) {
			EXOptionInfo oi = (EXOptionInfo) transitions.get(j);
			String[] cStep = new String[STEP_INFO_LEN];
			cStep[0] = CodeString.encode(oi.code(), oi.meaning());
			// Non-approval overrides get the override column label in front of the option's
			// meaning, e.g. meaning X shows as the label followed by "(X)" with no space; approval
			// steps keep the bare meaning.
			if ("RESULT_OVERRIDE".equals(wfEvent) && !"APPROVAL".equals(stepTypeCode)) {
				cStep[1] = new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "OVERRIDE_COLUMN_LABEL.TXT")).append("(").append(oi.meaning()).append(")").toString();
			} else {
				cStep[1] = oi.meaning();
			}
			cStep[2] = wfEvent;
			cStep[3] = destinationPage;
			if (oi.isDefault()) {
				cStep[4] = CHECKED;
			}
			steps.add(cStep);

		}
		return steps;
	}

	/**
	 * Processes the rows in order and appends one StepTransition per row, so size() grows by
	 * stepTransaction.size(). Unlike the three-argument overload, this one honors the bypass
	 * restriction server property and uses the localized override message for steps that are not
	 * eligible.
	 */
	public void addStepTransition(List stepTransaction, ServerConnectionImpl serverCon) throws AppException {
		for (int i = 0; i < stepTransaction.size(); i++) {
			Hashtable queryResults = (Hashtable) stepTransaction.get(i);
			List steps = new ArrayList();
			String stid = (String) queryResults.get(STEP_TRANSACTION_ID);
			String sName = (String) queryResults.get(ACTION_BUTTON_LABEL);
			// A null, empty or whitespace-only ACTION_BUTTON_LABEL falls back to STEP_NAME.
			if (sName == null || sName.trim().length() == 0) {
				sName = (String) queryResults.get(STEP_NAME);
			}
			String status = (String) queryResults.get(STATUS);
			String approvalsRequiredCode = (String) queryResults.get(APPROVALS_REQUIRED_CODE);

			// override
			if (!"ELIGIBLE".equals(status)) {
				// Any status other than ELIGIBLE, null included, gets a space and this message
				// appended, with {0} replaced by VISIBLE_USER_STATUS_VALUE.
				String note = ResourceUtil.getValue("KNTA_Resources", "OVERRIDE_WFSTEP_MESSAGE.TXT");
				sName = new StringBuffer().append(sName).append(" ").append(StringUtils.replaceString(note, "{0}", (String) queryResults.get(VISIBLE_USER_STATUS_VALUE))).toString();
			}

			if ("APPROVAL".equals(queryResults.get(STEP_TYPE_CODE))) {
				// DROPDOWN
				int validationID = Integer.parseInt((String) queryResults.get(VALIDATION_ID));
				String tempWfEvent = "APPROVAL_VOTE";
				if (!"ELIGIBLE".equals(status)) {
					tempWfEvent = "RESULT_OVERRIDE";
				}

				// Approval steps offer the validation's options as votes, or as overrides when the
				// step is not eligible.
				steps = this.loadSteps(serverCon, validationID, tempWfEvent, "RequestLookahead.jsp", "APPROVAL");

				// Add "Delegate button"
				if (!"ONE".equals(approvalsRequiredCode) && "ELIGIBLE".equals(status)) {
					// Added only for eligible steps whose approvals required code is not ONE, the
					// same test setState uses for the delegate states; its result value is a fixed
					// marker rather than an encoded code.
					String[] cStep = new String[STEP_INFO_LEN];
					cStep[0] = "@@DELEGATE@@";
					cStep[1] = ResourceUtil.getValue("KNTA_Resources", "DELEGATE_DECISION_CB_ITEM.TXT");
					cStep[2] = tempWfEvent;
					cStep[3] = "RequestWorkflow.jsp";
					steps.add(cStep);
				}

			} else {
				String wcId = (String) queryResults.get(WORKFLOW_COMMAND_ID);

				//Retrieve bypass execution role parameterization
				boolean showBypassExecution = true;
				// When the property is set, bypass entries appear only if the user's key passes
				// canUnlock(1045); when it is not set, the flag stays true.
				boolean restrictBypassReqExec = Server.getBooleanServerProperty("RESTRICT_BYPASS_REQ_EXEC_TO_MANAGERS");
				if (restrictBypassReqExec) {
					showBypassExecution = false;
					boolean isUserManager = serverCon.getUserKey().canUnlock(1045);
					if (isUserManager) {
						showBypassExecution = true;
					}
				}

				if (!"ELIGIBLE".equals(status)) {
					// DROPDOWN
					int validationID = Integer.parseInt((String) queryResults.get(VALIDATION_ID));
					// Non-eligible execution steps list the validation's options as overrides; for
					// command id 2, a preselected create-package entry is appended after them.
					steps = this.loadSteps(serverCon, validationID, "RESULT_OVERRIDE", "RequestLookahead.jsp", "EXECUTION");

					// add special wfId label
					if (wcId != null && "2".equals(wcId)) {
						String[] cStep = new String[STEP_INFO_LEN];
						cStep[0] = CodeString.encode("Now", ResourceUtil.getValue("KCRT_Resources", "CREATE_PACKAGE_STEP_ACTION_LABEL.TXT"));
						cStep[1] = ResourceUtil.getValue("KCRT_Resources", "CREATE_PACKAGE_STEP_ACTION_LABEL.TXT");
						cStep[2] = "EXECUTION_EXECUTE";
						cStep[3] = "RequestWorkflow.jsp";
						cStep[4] = CHECKED;
						steps.add(cStep);
					}
				} else {
					// ELIGIBLE
					if (wcId != null && ("2".equals(wcId) || "7".equals(wcId))) {
						// Command ids 2 and 7 get a preselected Now entry labelled with the step
						// name, plus a bypass entry when showBypassExecution allows it.
						String[] cStep = new String[STEP_INFO_LEN];
						cStep[0] = CodeString.encode("Now", sName);
						cStep[1] = sName;
						cStep[2] = "EXECUTION_EXECUTE";
						cStep[3] = "RequestWorkflow.jsp";
						cStep[4] = CHECKED;
						steps.add(cStep);

						if (showBypassExecution) {
							// The literal 6 equals STEP_INFO_LEN, so slots 4 and 5 stay null and
							// the bypass entry is never preselected.
							cStep = new String[6];
							cStep[0] = CodeString.encode("Bypass", ResourceUtil.getValue("KNTA_Resources", "BYPASS_CREATION_LABEL.TXT"));
							cStep[1] = ResourceUtil.getValue("KNTA_Resources", "BYPASS_CREATION_LABEL.TXT");
							cStep[2] = "RESULT_OVERRIDE";
							cStep[3] = "RequestWorkflow.jsp";
							steps.add(cStep);
						}
					} else if (wcId != null && "11".equals(wcId)) {
						// Command id 11 is handled like 2 and 7, except that its Now entry carries
						// no CHECKED marker.
						String[] cStep = new String[STEP_INFO_LEN];
						cStep[0] = CodeString.encode("Now", sName);
						cStep[1] = sName;
						cStep[2] = "EXECUTION_EXECUTE";
						cStep[3] = "RequestWorkflow.jsp";
						steps.add(cStep);

						if (showBypassExecution) {
							cStep = new String[6];
							cStep[0] = CodeString.encode("Bypass", ResourceUtil.getValue("KNTA_Resources", "BYPASS_CREATION_LABEL.TXT"));
							cStep[1] = ResourceUtil.getValue("KNTA_Resources", "BYPASS_CREATION_LABEL.TXT");
							cStep[2] = "RESULT_OVERRIDE";
							cStep[3] = "RequestWorkflow.jsp";
							steps.add(cStep);
						}
					} else {
						// Any other command id, null included, gets Execute Now to
						// RequestLookahead.jsp, then Schedule and the optional Bypass to
						// RequestWorkflow.jsp, none of them preselected.
						String[] cStep = new String[STEP_INFO_LEN];
						cStep[0] = CodeString.encode("Now", ResourceUtil.getValue("KWFL_Resources", "EXECUTE_NOW_CB_ITEM.TXT"));
						cStep[1] = ResourceUtil.getValue("KWFL_Resources", "EXECUTE_NOW_CB_ITEM.TXT");
						cStep[2] = "EXECUTION_EXECUTE";
						cStep[3] = "RequestLookahead.jsp";
						steps.add(cStep);

						cStep = new String[STEP_INFO_LEN];
						cStep[0] = CodeString.encode("Schedule", ResourceUtil.getValue("KWFL_Resources", "SCHEDULE_EXECUTION_CB_ITEM.TXT"));
						cStep[1] = ResourceUtil.getValue("KWFL_Resources", "SCHEDULE_EXECUTION_CB_ITEM.TXT");
						cStep[2] = "EXECUTION_SCHEDULE";
						cStep[3] = "RequestWorkflow.jsp";
						steps.add(cStep);

						if (showBypassExecution) {
							cStep = new String[6];
							cStep[0] = CodeString.encode("Bypass", ResourceUtil.getValue("KWFL_Resources", "BYPASS_EXECUTION_CB_ITEM.TXT"));
							cStep[1] = ResourceUtil.getValue("KWFL_Resources", "BYPASS_EXECUTION_CB_ITEM.TXT");
							cStep[2] = "RESULT_OVERRIDE";
							cStep[3] = "RequestWorkflow.jsp";
							steps.add(cStep);
						}
					}
				}
			}
			// The row's own Hashtable is stored as the hidden values, so getParameters can later
			// read any column of that row.
			this.addStepTransition(stid, sName, approvalsRequiredCode, steps, queryResults);
		}
	}

	/**
	 * Builds one step from a single row, with wfEvent naming an event already chosen; it never
	 * reads the bypass restriction property. Names of steps that are not eligible get the visible
	 * status in parentheses, e.g. "Deploy" with status "Failed" becomes "Deploy (Failed) " with a
	 * trailing space.
	 */
	public void addStepTransition(Hashtable queryResults, ServerConnectionImpl serverCon, String wfEvent) {
		List steps = new ArrayList();
		String stid = (String) queryResults.get(STEP_TRANSACTION_ID);
		String sName = (String) queryResults.get(ACTION_BUTTON_LABEL);
		if (sName == null || sName.trim().length() == 0) {
			sName = (String) queryResults.get(STEP_NAME);
		}
		String status = (String) queryResults.get(STATUS);

		if (!"ELIGIBLE".equals(status)) {
			sName = new StringBuffer().append(sName).append(" (").append((String) queryResults.get(VISIBLE_USER_STATUS_VALUE)).append(") ").toString();
		}

		if ("APPROVAL".equals(queryResults.get(STEP_TYPE_CODE))) {
			// DROPDOWN
			int validationID = Integer.parseInt((String) queryResults.get(VALIDATION_ID));

			String tempWfEvent = "APPROVAL_VOTE";
			if (!"ELIGIBLE".equals(status)) {
				tempWfEvent = "RESULT_OVERRIDE";
			}

			steps = this.loadSteps(serverCon, validationID, tempWfEvent, "RequestLookahead.jsp", "APPROVAL");

		} else {
			String wcId = (String) queryResults.get(WORKFLOW_COMMAND_ID);

			// A RESULT_OVERRIDE event sends even an eligible step to the override dropdown branch
			// below.
			if ("ELIGIBLE".equals(status) && !"RESULT_OVERRIDE".equals(wfEvent)) {
				// ELIGIBLE
				if (wcId != null && ("2".equals(wcId) || "7".equals(wcId))) {
					String[] cStep = new String[STEP_INFO_LEN];
					cStep[0] = CodeString.encode("Now", sName);
					cStep[1] = sName;
					cStep[2] = "EXECUTION_EXECUTE";
					cStep[3] = "RequestLookahead.jsp";
					cStep[4] = CHECKED;

					// When execution was already chosen, only the Now entry is kept, with slot 5
					// set to HIDDEN, and the bypass entry is left out.
					if ("EXECUTION_EXECUTE".equals(wfEvent)) {
						cStep[5] = "HIDDEN";
						steps.add(cStep);
					} else {
						steps.add(cStep);

						cStep = new String[6];
						cStep[0] = CodeString.encode("Bypass", ResourceUtil.getValue("KNTA_Resources", "BYPASS_CREATION_LABEL.TXT"));
						cStep[1] = ResourceUtil.getValue("KNTA_Resources", "BYPASS_CREATION_LABEL.TXT");
						cStep[2] = "RESULT_OVERRIDE";
						cStep[3] = "RequestWorkflow.jsp";
						steps.add(cStep);
					}
				} else if (wcId != null && "11".equals(wcId)) {
					// Here the command id 11 Now entry is preselected, unlike in the list-based
					// overload.
					String[] cStep = new String[STEP_INFO_LEN];
					cStep[0] = CodeString.encode("Now", sName);
					cStep[1] = sName;
					cStep[2] = "EXECUTION_EXECUTE";
					cStep[3] = "RequestLookahead.jsp";
					cStep[4] = CHECKED;
					steps.add(cStep);

					cStep = new String[6];
					cStep[0] = CodeString.encode("Bypass", ResourceUtil.getValue("KNTA_Resources", "BYPASS_CREATION_LABEL.TXT"));
					cStep[1] = ResourceUtil.getValue("KNTA_Resources", "BYPASS_CREATION_LABEL.TXT");
					cStep[2] = "RESULT_OVERRIDE";
					cStep[3] = "RequestWorkflow.jsp";
					steps.add(cStep);
				} else {
					String[] cStep = new String[STEP_INFO_LEN];
					cStep[0] = CodeString.encode("Now", ResourceUtil.getValue("KWFL_Resources", "EXECUTE_NOW_CB_ITEM.TXT"));
					cStep[1] = ResourceUtil.getValue("KWFL_Resources", "EXECUTE_NOW_CB_ITEM.TXT");
					cStep[2] = "EXECUTION_EXECUTE";
					cStep[3] = "RequestLookahead.jsp";
					cStep[4] = CHECKED;
					steps.add(cStep);

					cStep = new String[STEP_INFO_LEN];
					cStep[0] = CodeString.encode("Schedule", ResourceUtil.getValue("KWFL_Resources", "SCHEDULE_EXECUTION_CB_ITEM.TXT"));
					cStep[1] = ResourceUtil.getValue("KWFL_Resources", "SCHEDULE_EXECUTION_CB_ITEM.TXT");
					cStep[2] = "EXECUTION_SCHEDULE";
					cStep[3] = "RequestWorkflow.jsp";
					steps.add(cStep);

					cStep = new String[6];
					cStep[0] = CodeString.encode("Bypass", ResourceUtil.getValue("KWFL_Resources", "BYPASS_EXECUTION_CB_ITEM.TXT"));
					cStep[1] = ResourceUtil.getValue("KWFL_Resources", "BYPASS_EXECUTION_CB_ITEM.TXT");
					cStep[2] = "RESULT_OVERRIDE";
					cStep[3] = "RequestWorkflow.jsp";
					steps.add(cStep);
				}
			} else {
				// DROPDOWN
				int validationID = Integer.parseInt((String) queryResults.get(VALIDATION_ID));
				// Reached by steps that are not eligible and by any RESULT_OVERRIDE event.
				steps = this.loadSteps(serverCon, validationID, "RESULT_OVERRIDE", "RequestLookahead.jsp", "EXECUTION");

				// add special wfId label
				if (wcId != null && "2".equals(wcId)) {
					String[] cStep = new String[STEP_INFO_LEN];
					cStep[0] = CodeString.encode("Now", ResourceUtil.getValue("KCRT_Resources", "CREATE_PACKAGE_STEP_ACTION_LABEL.TXT"));
					cStep[1] = ResourceUtil.getValue("KCRT_Resources", "CREATE_PACKAGE_STEP_ACTION_LABEL.TXT");
					cStep[2] = "EXECUTION_EXECUTE";
					cStep[3] = "RequestWorkflow.jsp";
					cStep[4] = CHECKED;
					steps.add(cStep);
				}
			}
		}

		// The approvals code is only stored; this overload builds no delegate entry.
		final String approvalsRequiredCode = (String) queryResults.get(APPROVALS_REQUIRED_CODE);
		this.addStepTransition(stid, sName, approvalsRequiredCode, steps, queryResults);
	}

	/**
	 * Appends without checking for a duplicate stid, so the same step can appear at two indexes.
	 */
	public void addStepTransition(String stid, String sName, String aRequiredCode, List trans, Hashtable hiddenValues) {
		this.stepTransitions.add(new StepTransition(stid, sName, aRequiredCode, trans, hiddenValues));
	}

	/**
	 * Every indexed getter throws IndexOutOfBoundsException for an i outside 0 to size()-1.
	 */
	public String getStepTransactionId(int i) {
		return ((StepTransition) this.stepTransitions.get(i)).stepTransactionId;
	}

	public String getStepName(int i) {
		return ((StepTransition) this.stepTransitions.get(i)).stepName;
	}

	/**
	 * Returns the stored name, which already carries any status suffix added while the step was
	 * built.
	 */
	public String getActionButtonLabel(int i) {
		return this.getStepName(i);
	}

	public String getApprovalsRequiredCode(int i) {
		return ((StepTransition) this.stepTransitions.get(i)).approvalsRequiredCode;
	}

	public List getTransitions(int i) {
		return ((StepTransition) this.stepTransitions.get(i)).transitions;
	}

	//This returns the encoded result value of the transition
	public String getResultValue(int i, int j) {
		String[] cStep = (String[]) ((StepTransition) this.stepTransitions.get(i)).transitions.get(j);
		return cStep[0];
	}

	//This returns the transition button label
	public String getTransition(int i, int j) {
		String[] cStep = (String[]) ((StepTransition) this.stepTransitions.get(i)).transitions.get(j);
		return cStep[1];
	}

	//This returns the WF event of the transition
	public String getWfEvent(int i, int j) {
		String[] cStep = (String[]) ((StepTransition) this.stepTransitions.get(i)).transitions.get(j);
		return cStep[2];
	}

	//This returns the destination page
	public String getDestinationPage(int i, int j) {
		String[] cStep = (String[]) ((StepTransition) this.stepTransitions.get(i)).transitions.get(j);
		return cStep[3];
	}

	/**
	 * Looks up any column of the step's source row, e.g. getParameters(i, WORKFLOW_STEP_ID), and
	 * returns null if the row lacked that key.
	 */
	public String getParameters(int i, String pKey) {
		return (String) ((StepTransition) this.stepTransitions.get(i)).transitionHiddenValues.get(pKey);
	}

	public Hashtable getTransitionHiddenValues(int i) {
		return ((StepTransition) this.stepTransitions.get(i)).transitionHiddenValues;
	}

	/**
	 * Builds a form field name from both indexes, e.g. i=3 and j=1 give "DB3_1".
	 */
	public static String getDBHtmlName(int i, int j) {
		return new StringBuffer().append("DB").append(Integer.toString(i)).append("_").append(Integer.toString(j)).toString();
	}

	/**
	 * Builds a form field name from the step index, e.g. i=3 gives "RB3".
	 */
	public static String getRBHtmlName(int i) {
		return new StringBuffer().append("RB").append(Integer.toString(i)).toString();
	}

	public List getSteps(int i) {
		return ((StepTransition) this.stepTransitions.get(i)).transitions;
	}

	//inner class
	class StepTransition {
		String stepTransactionId;
		String stepName;
		String approvalsRequiredCode;
		List transitions;
		Hashtable transitionHiddenValues;

		/**
		 * Keeps references to trans and hiddenValues rather than copies, so later changes to those
		 * objects show through the getters.
		 */
		public StepTransition(String stid, String sName, String aRequiredCode, List trans, Hashtable hiddenValues) {
			this.stepTransactionId = stid;
			this.stepName = sName;
			this.approvalsRequiredCode = aRequiredCode;
			this.transitions = trans;
			this.transitionHiddenValues = hiddenValues;

		}

	}

	// State machine selecting the button layout
	public final int SHOW_CREATE_PKG = 0;
	public final int SHOW_CREATE_PKG_RADIO = 1;
	public final int SHOW_CREATE_REQ = 2;
	public final int SHOW_CREATE_REQ_RADIO = 3;
	public final int SHOW_EXEC_SCHEDULING = 4;
	public final int SHOW_GENERIC_EXEC = 5;
	public final int SHOW_EXEC_BYPASS = 6;
	public final int SHOW_GENERIC_APPROVAL = 7;
	public final int SHOW_DELEGATE_RADIO = 8;
	public final int SHOW_DELEGATE = 9;

	/**
	 * The value -1 matches no SHOW_ constant and stays until setState reaches an assigning branch.
	 */
	int state=-1;

	public int getState() {
		return this.state;
	}

	/**
	 * For EXECUTION steps: command id 2 or 7 gives SHOW_CREATE_PKG with EXECUTION_EXECUTE and
	 * SHOW_CREATE_PKG_RADIO with other non-override events. A RESULT_OVERRIDE event skips that
	 * branch even for 2 or 7 and gives SHOW_EXEC_BYPASS. Command id 11 gives SHOW_CREATE_REQ or
	 * SHOW_CREATE_REQ_RADIO. resultValue matters only for approvals.
	 */
	public void setState(String workflowCommandId, String wfEvent, String resultValue, String stepTypeCode, String approvalsRequiredCode, String wfStatus) {
		if ("EXECUTION".equals(stepTypeCode)) {
			if (!("2".equals(workflowCommandId) || "7".equals(workflowCommandId)) || "RESULT_OVERRIDE".equals(wfEvent))
			{
				if ("11".equals(workflowCommandId) && !"RESULT_OVERRIDE".equals(wfEvent))
				{
					if ("EXECUTION_EXECUTE".equals(wfEvent)) {
						this.state = SHOW_CREATE_REQ;
					} else {
						this.state = SHOW_CREATE_REQ_RADIO;
					}
				} else if ("EXECUTION_SCHEDULE".equals(wfEvent)) {
					this.state = SHOW_EXEC_SCHEDULING;
				} else if ("RESULT_OVERRIDE".equals(wfEvent)) {
					this.state = SHOW_EXEC_BYPASS;
				} else {
					this.state = SHOW_GENERIC_EXEC;
				}
			} else {
				if ("EXECUTION_EXECUTE".equals(wfEvent)) {
					this.state = SHOW_CREATE_PKG;
				} else {
					this.state = SHOW_CREATE_PKG_RADIO;
				}
			}
		} else if ("APPROVAL".equals(stepTypeCode)) {
			// A non-blank resultValue gives SHOW_DELEGATE; a null or blank one gives
			// SHOW_DELEGATE_RADIO.
			if (!"ONE".equals(approvalsRequiredCode) && "ELIGIBLE".equals(wfStatus)) {
				if (resultValue != null && resultValue.trim().length() >= 1) {
					this.state = SHOW_DELEGATE;
				} else {
					this.state = SHOW_DELEGATE_RADIO;
				}
			} else {
				this.state = SHOW_GENERIC_APPROVAL;
			}
		} else if ("WORKFLOW".equals(stepTypeCode) || "CONDITION".equals(stepTypeCode)) {
			this.state = SHOW_EXEC_BYPASS;
		} else {
			// Unhandled step types print diagnostics to standard output and leave state unchanged.
			System.out.println("State not considered!");
			System.out.println(new StringBuffer().append("Step Type Code:          ").append(stepTypeCode).toString());
			System.out.println(new StringBuffer().append("Workflow Command Id:     ").append(workflowCommandId).toString());
			System.out.println(new StringBuffer().append("Workflow Event:          ").append(wfEvent).toString());
			System.out.println(new StringBuffer().append("Approvals Required code: ").append(approvalsRequiredCode).toString());
		}

	}

	// Dumps all step transitions to standard output
	public void print() {
		for (int i = 0; i < this.stepTransitions.size(); i++) {
			System.out.println(new StringBuffer().append("Step name: ").append(this.getStepName(i)).toString());
			System.out.println(new StringBuffer().append("ApprovalsRequiredCode: ").append(this.getApprovalsRequiredCode(i)).toString());
			for (int j = 0; j < this.getTransitions(i).size(); j++) {
				String[] trans = (String[]) this.getTransitions(i).get(j);
				System.out.println(new StringBuffer().append("Transition: ").append(trans[0]).append(":").append(trans[1]).toString());
			}
			// Hashtable key enumeration has no fixed order, so hidden values may print in any
			// order.
			Enumeration keys = ((StepTransition) this.stepTransitions.get(i)).transitionHiddenValues.keys();
			while (keys.hasMoreElements()) {
				String kKey = (String) keys.nextElement();
				System.out.println(new StringBuffer().append("HiddenValues: ").append(kKey).append(":").append(((StepTransition) this.stepTransitions.get(i)).transitionHiddenValues.get(kKey)).toString());
			}
		}
	}
}
