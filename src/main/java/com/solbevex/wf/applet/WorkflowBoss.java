package com.solbevex.wf.applet;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.client.BizObjectBoss;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.ServerEventListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.NotificationPanel;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.bean.SubWorkflowHandle;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.bean.WorkflowStepListener;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.capsule.ConditionCapsule;
import com.solbevex.wf.capsule.ExecutionCapsule;
import com.solbevex.wf.capsule.StepTransitionCapsule;
import com.solbevex.wf.capsule.WorkflowParameterCapsule;
import com.solbevex.wf.packet.TokenPreparseReturnPacket;

import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A boss for a workflow business object.
 */
public class WorkflowBoss extends BizObjectBoss implements CLAutoLockingListener, WorkflowStepSourceListener, WorkflowStepListener, ServerEventListener {
    /**
     * The next negative temporary ID for a new parameter or transition.
     */
    protected static int currentTempID = -1;

    /**
     * The boss' workflow.
     */
    protected Workflow wf = null;

    /**
     * An enumeration of all the transition types in the system.
     */
    protected static CodeString[] transitionTypes = null;

    /**
     * The WorkflowStepSourceBoss from which steps can be added to this
     * WorkflowBoss.
     */
    protected WorkflowStepSourceBoss workflowStepSourceBoss = null;

    /**
     * The product scopes in the system.
     */
    protected static CodeString[] productScopes = null;
    protected static CodeString defaultProductScope = null;

    private int inUseCount = 0;
    private boolean saveInProgress = false;
    private boolean isSeedData = false;
    private boolean userHasAccess = true;

	private WorkflowInternalFrame frame;

    /**
     * A list of listeners to this boss
     */
    protected WorkflowBossListenerList listeners = new WorkflowBossListenerList();

    private long tokenParsingStart = 0;
    private long tokenParsingEnd = 0;
	/**
	 * Get the next negative temporary ID to use for a new parameter or transition.
	 */
	public static int getNextTempID() {
		// Post-decrement: returns -1 first, then -2 and so on. The counter is static and shared by
		// every boss, so temporary IDs stay unique across all open workflows and never collide
		// with persisted, positive IDs.
		return (currentTempID--);
	}

    /**
     * Returns the ownership capsules for the workflow
     */
    public Object getOwnershipCapsules() {
        return wf.getEntitySecurity();
    }

    /**
     * Sets the ownership capsules for the workflow
     */
    public void setOwnershipCapsules(Object caps) {
        wf.setEntitySecurity((List) caps);
    }

    public boolean getUserHasAccess() {
        return userHasAccess;
    }

    public void setUserHasAccess(boolean userHasAccess) {
        this.userHasAccess = userHasAccess;
    }

	/**
	 * Create a boss for the given workflow.
	 */
	protected WorkflowBoss(Workflow wf, WorkflowStepSourceBoss workflowStepSourceBoss) {
		this.wf = wf;
		//Give the objects a back reference to me
		List params = wf.getParameters();
		for (int i = 0; i < params.size(); i++) {
			((WorkflowParameterCapsule) params.get(i)).setBoss(this);
		}
		List trans = wf.getTransitions();
		for (int i = 0; i < trans.size(); i++) {
			((StepTransitionCapsule) trans.get(i)).setBoss(this);
		}
		this.workflowStepSourceBoss = workflowStepSourceBoss;
		if (workflowStepSourceBoss != null) {
			workflowStepSourceBoss.addWorkflowStepSourceListener(this);
		}
	}

	/**
	 * Create a boss for a new workflow.
	 */
	public WorkflowBoss(WorkflowStepSourceBoss workflowStepSourceBoss) throws com.solbevex.core.server.AppException {
		this(new Workflow(SessionManager.serverCon), workflowStepSourceBoss);
		//Set the default product scope
		wf.setProductScope(getDefaultProductScope());
	}

	/**
	 * Set the new subworkflow product code and useInRDFlag values
	 */
	public void setSubWorkflowDefaults(String productScope, boolean useInRDFlag) {
		wf.setSubWorkflowFlag(Boolean.TRUE);
		wf.setProductScope(new CodeString(productScope, productScope));
		wf.setUseInReleaseDistFlag(new Boolean(useInRDFlag));
	}

	/**
	 * Add a listener to this boss.
	 */
	public void addWorkflowBossListener(WorkflowBossListener l) {
		listeners.addListener(l);
	}

	/**
	 * Remove a listener from this boss.
	 */
	public void removeWorkflowBossListener(WorkflowBossListener l) {
		listeners.removeListener(l);
	}

	public void setDefaultProductScope(CodeString productScope) {
		defaultProductScope = productScope;
	}

	/**
	 * The default is cached in a static field, so the first boss to ask fixes it for every later
	 * boss unless setDefaultProductScope is called.
	 */
	public CodeString getDefaultProductScope() {
		if (defaultProductScope == null) {
			if (wf != null && wf.getProductScope() != null)
				defaultProductScope = wf.getProductScope();
			else
				defaultProductScope = getProductScope("AI");
		}
		return defaultProductScope;
	}

	/**
	 * Get the product scope code for the given code value.
	 */
	public CodeString getProductScope(String productScopeCode) {
		if (productScopes == null) {
			try {
				productScopes = SessionManager.wfPlugin.getLookups("WF_PRODUCT_SCOPE_TYPE");
			}
			catch (Exception ex) {
				CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ex);
			}
		}

		// If the lookup failed, productScopes is still null and this loop throws
		// NullPointerException after the error dialog; an unknown code returns null.
		for (int i = 0; i < productScopes.length; i++) {
			if (productScopes[i].getCode().equals(productScopeCode)) {
				return productScopes[i];
			}
		}
		return null;
	}

	/**
	 * Create an empty (new) workflow parameter.
	 */
	public WorkflowParameterCapsule createWorkflowParameter() {
		// Field 5 holds the owning workflow ID; unlike the other overload, the boss back reference
		// is not set here.
		WorkflowParameterCapsule wp = new WorkflowParameterCapsule(getNextTempID());
		//Set the relevant fields
		wp.setFieldAt(WorkflowParameterCapsule.WORKFLOW_ID, wf.getWorkflowId());

		return wp;
	}

	private WorkflowStep createDefaultWorkflowStep(int x, int y) throws AppException {
		WorkflowStep ws = wf.addStep(SessionManager.serverCon);
		ws.setProductScopeCode(getDefaultProductScope().getCodeAsString());
		ws.setParentProductScopeCode(getDefaultProductScope().getCodeAsString());
		ws.setStepName(ResourceUtil.getValue("KWFL_Resources", "UNDEFINED_STEP_NAME_VALUE.TXT"));
		ws.setDrawCenterPos("" + x + "," + y);
		return ws;
	}
	
	/**
	 * Create a workflow step - based on the original sent in
	 */
	public WorkflowStep createWorkflowStep(WorkflowStep original) 
					throws com.solbevex.core.server.AppException 
	{
		WorkflowStep step = wf.addStep(SessionManager.serverCon, original);
		step.setStepName(MessageFormatter.formatMessage(ResourceUtil.getValue("KWFL_Resources","COPY_OF_STEP_NAME.TXT"), new String[] {"" + original.getStepName()}));
		step.setActionButtonLabel(original.getActionButtonLabel());
		// Sort order equals the step count after the step was added, so a new step goes last with
		// 1-based ordering.
		step.setSortOrder(new Integer(getNumberOfWorkflowSteps()));
		step.addStepListener(this);
		listeners.fireWorkflowStepAddedEvent(this, step);
		return step;
	}

	/**
	 * Create a workflow step.
	 */
	public WorkflowStep createWorkflowStep(Object src, int x, int y)
		throws com.solbevex.core.server.AppException 
	{
		WorkflowStep step = createDefaultWorkflowStep(x, y);

		if (src instanceof ApprovalCapsule) {
			ApprovalCapsule source = (ApprovalCapsule) src;
			step.setStepTypeCode("APPROVAL");
			step.setStepSource(new CodeString(str(source.getFieldAt(ApprovalCapsule.APPROVAL_NAME)), source.getFieldAt(ApprovalCapsule.APPROVAL_ID)));
			step.setResultValidationId((((CodeString) source.getFieldAt(ApprovalCapsule.RESULT_VALIDATION_ID)).getCodeAsInteger()));
			step.setStepName(str(source.getFieldAt(ApprovalCapsule.APPROVAL_NAME)));
			step.setIconName(str(source.getFieldAt(ApprovalCapsule.ICON_NAME)));
			step.setSourceTimeoutValue(str(source.getFieldAt(ApprovalCapsule.TIMEOUT_VALUE)));
			step.setSourceTimeoutUnitCode(str(source.getFieldAt(ApprovalCapsule.TIMEOUT_UNIT_CODE)));
		} else if (src instanceof ConditionCapsule) {
			ConditionCapsule source = (ConditionCapsule) src;
			step.setStepTypeCode("CONDITION");
			step.setStepSource(new CodeString(str(source.getFieldAt(ConditionCapsule.CONDITION_NAME)), source.getFieldAt(ConditionCapsule.CONDITION_ID)));
			step.setResultValidationId((Integer) source.getFieldAt(ConditionCapsule.RESULT_VALIDATION_ID));
			step.setStepName(str(source.getFieldAt(ConditionCapsule.CONDITION_NAME)));
			step.setIconName(str(source.getFieldAt(ConditionCapsule.ICON_NAME)));
			step.setSourceTimeoutValue(str(source.getFieldAt(ConditionCapsule.TIMEOUT_DAYS)));
			step.setSourceTimeoutUnitCode("DAYS");
		} else if (src instanceof ExecutionCapsule) {
			ExecutionCapsule source = (ExecutionCapsule) src;
			step.setStepTypeCode("EXECUTION");
			step.setStepSource(new CodeString(str(source.getFieldAt(ExecutionCapsule.EXECUTION_NAME)), source.getFieldAt(ExecutionCapsule.EXECUTION_ID)));
			step.setResultValidationId(((CodeString) source.getFieldAt(ExecutionCapsule.RESULT_VALIDATION_ID)).getCodeAsInteger());
			step.setStepName(str(source.getFieldAt(ExecutionCapsule.EXECUTION_NAME)));
			step.setIconName(str(source.getFieldAt(ExecutionCapsule.ICON_NAME)));
			step.setWorkflowCommandId(((CodeString) source.getFieldAt(ExecutionCapsule.WORKFLOW_COMMAND_ID)).getCodeAsInteger());
			String workflowCommandID = ((CodeString) source.getFieldAt(ExecutionCapsule.WORKFLOW_COMMAND_ID)).getCodeAsString();
			// Command IDs 4 and 5 mark the step as fully complete.
			if (workflowCommandID.equals("4") || workflowCommandID.equals("5"))
				step.setPercentComplete(new Integer(100));
			step.setProcessingTypeCode(str(source.getFieldAt(ExecutionCapsule.PROCESSING_TYPE_CODE)));
			String execType = str(source.getFieldAt(ExecutionCapsule.EXECUTION_TYPE_CODE));
			if (execType.equals("COMMAND")) {
				step.setDisplayTypeCode("ALWAYS");
			}
			step.setSourceTimeoutValue(str(source.getFieldAt(ExecutionCapsule.TIMEOUT_VALUE)));
			step.setSourceTimeoutUnitCode(str(source.getFieldAt(ExecutionCapsule.TIMEOUT_UNIT_CODE)));
		} else if (src instanceof SubWorkflowHandle) {
			SubWorkflowHandle source = (SubWorkflowHandle) src; 
			step.setStepTypeCode("WORKFLOW");
			step.setStepSource(new CodeString(source.getWorkflowName(), source.getWorkflowId()));
			step.setResultValidationId(source.getResultValidationId());  
			step.setStepName(source.getWorkflowName());
			step.setIconName(source.getIconName());
			step.setChildProductScopeCode(source.getProductScopeCode());
		}
		// The step is already in the list from createDefaultWorkflowStep, so the count gives it
		// the last 1-based position.
		step.setSortOrder(new Integer(getNumberOfWorkflowSteps()));
		step.addStepListener(this);
		listeners.fireWorkflowStepAddedEvent(this, step);
		return step;
	}

	/**
	 * Create a workflow parameter.
	 */
	public WorkflowParameterCapsule createWorkflowParameter(
		String promptName,
		String tokenName,
		String description,
		int validationID,
		String defaultValue,
		String visibleDefaultValue) {
		WorkflowParameterCapsule wp = new WorkflowParameterCapsule(getNextTempID());
		//Set the relevant fields
		wp.setFieldAt(WorkflowParameterCapsule.WORKFLOW_ID, wf.getWorkflowId());
		wp.setFieldAt(WorkflowParameterCapsule.PROMPT_NAME, promptName);
		wp.setFieldAt(WorkflowParameterCapsule.TOKEN_NAME, tokenName);
		wp.setFieldAt(WorkflowParameterCapsule.DESCRIPTION, description);
		wp.setFieldAt(WorkflowParameterCapsule.VALIDATION_ID, new Integer(validationID));
		wp.setFieldAt(WorkflowParameterCapsule.DEFAULT_VALUE, defaultValue);
		wp.setFieldAt(WorkflowParameterCapsule.VISIBLE_DEFAULT_VALUE, visibleDefaultValue);
		wp.setBoss(this);
		return wp;
	}

	/**
	 * Create a workflow step transition.
	 */
	public StepTransitionCapsule createStepTransition(
		WorkflowStep from,
		WorkflowStep to,
		String transitionTypeCode,
		String operatorCode,
		String resultValue,
		String visibleResultValue,
		String requireNoteValue) {
		StepTransitionCapsule st = new StepTransitionCapsule(getNextTempID());
		//Set the relevant fields
		st.setFieldAt(StepTransitionCapsule.FROM_WORKFLOW_STEP_ID, from.getWorkflowStepId());
		st.setFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID, to.getWorkflowStepId());
		st.setFieldAt(StepTransitionCapsule.TRANSITION_TYPE_CODE, transitionTypeCode);
		st.setFieldAt(StepTransitionCapsule.OPERATOR_CODE, operatorCode);
		st.setFieldAt(StepTransitionCapsule.RESULT_VALUE, resultValue);
		st.setFieldAt(StepTransitionCapsule.VISIBLE_RESULT_VALUE, visibleResultValue);
		st.setFieldAt(StepTransitionCapsule.REQUIRE_NOTE_FLAG, requireNoteValue);
		st.setBoss(this);
		return st;
	}

	/**
	 * Cloning Step transition using original sent in
	 */
	public StepTransitionCapsule createStepTransition(StepTransitionCapsule original) {
		try {
			// The clone keeps the original's source and target steps; only the ID is replaced with
			// a fresh temporary one. Returns null if cloning is unsupported.
			StepTransitionCapsule t = (StepTransitionCapsule) original.clone();
			t.setFieldAt(StepTransitionCapsule.STEP_TRANSITION_ID, new Integer(getNextTempID()));
			return t;
		}
		catch (CloneNotSupportedException ex) {
		}
		return null;
	}

	/**
	 * Load a workflow and get a boss for it.
	 */
	public static WorkflowBoss loadWorkflow(Integer wfid, WorkflowStepSourceBoss workflowStepSourceBoss) throws AppException {
		return loadWorkflow((Workflow) Home.load(Workflow.class, wfid, SessionManager.serverCon), workflowStepSourceBoss);
	}

	/**
	 * Get a boss for the given workflow.
	 */
	public static WorkflowBoss loadWorkflow(Workflow wf, WorkflowStepSourceBoss workflowStepSourceBoss) throws AppException {
		WorkflowBoss boss = new WorkflowBoss(wf, workflowStepSourceBoss);
		String product = boss.getDefaultProductScope().getCodeAsString();
		// Only AI, RI and RD scopes have a notification type to preload; any other scope skips
		// preloading.
		Integer notifType = "AI".equals(product) ? DBConstants.DLV_NOTIFICATION_ON_STEP_TXN_STATUS : "RI".equals(product)
				? DBConstants.CRT_NOTIFICATION_ON_STEP_TXN_STATUS : product.equals("RD")
				? DBConstants.RD_NOTIFICATION_ON_STEP_TXN_STATUS : null;
		if (notifType != null)
			NotificationPanel.preloadNotificationTypePacket(notifType);
		return boss;
	}

	/**
	 * Get the first step in the workflow.
	 */
	public WorkflowStep getFirstWorkflowStep() {
		return wf.getFirstStep();
	}

	/**
	 * Get the validation assigned to a workflow step.
	 */
	public Validation getValidationForStep(WorkflowStep step) {
		try {
			return (Validation) Home.load(Validation.class, step.getResultValidationId(), SessionManager.serverCon);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Get the meaning for a transition code from the server or a question mark
	 * (? ) if the meaning could not be obtained.
	 */
	public String getMeaningForTransitionTypeCode(String transitionTypeCode) {
		if (transitionTypes == null) {
			try {
				transitionTypes = SessionManager.wfPlugin.getLookups("WF_TRANSITION_TYPE");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (transitionTypes != null) {
			for (int i = 0; i < transitionTypes.length; i++) {
				if (transitionTypeCode.equals(transitionTypes[i].getCodeAsString())) {
					return transitionTypes[i].getMeaning();
				}
			}
		}

		return ResourceUtil.getValue("KWFL_Resources", "QUESTION_MARK.TXT");
	}

	/**
	 * Resets inUseCount first so a new workflow or a failed check never leaves a stale count for
	 * save().
	 */
	private synchronized boolean checkUse(Workflow wf) throws AppException {
		inUseCount = 0;
		if (wf.isNew())
			return false;
		Object[] rv = wf.checkInUse(SessionManager.serverCon);
		inUseCount = ((Integer) rv[1]).intValue();
		return ((Boolean) rv[0]).booleanValue();
	}

	public boolean okayToUseInReleaseDist(WorkflowStep step, Boolean useInReleaseDistFlag) throws AppException {
		if (useInReleaseDistFlag.booleanValue()) {
			Integer stepSourceId = step.getStepSourceId();
			String stepType = step.getStepTypeCode();
			QueryResult badWFChildren = null;
			QueryResult badExeChildren = null;
			if (stepType.equals("EXECUTION")) //If the step is an execution
			{
				badExeChildren = getInvalidChildExecutions(stepSourceId.toString(), Boolean.TRUE);
				if (badExeChildren != null && badExeChildren.getRowCount() > 0) {
					return false;
				}
			} else if (stepType.equals("WORKFLOW")) //If the step is a subworkflow
			{
				badWFChildren = getInvalidChildSubWorkflows(stepSourceId.toString(), Boolean.TRUE);
				if (badWFChildren != null && badWFChildren.getRowCount() > 0) {
					return false;
				}
			}
		}
		return true;
	}

	public QueryResult[] verifyUseInReleaseDist(Boolean useInReleaseDist) throws RemoteException, AppException {
		QueryResult[] temp = new QueryResult[3];
		// Turning the flag off checks parents that use this workflow; turning it on checks enabled
		// child subworkflows and executions. Slots 0, 1 and 2 stay null when their check does not
		// apply.
		if (!useInReleaseDist && !wf.isNew()) {
			temp[0] = Workflow.getInvalidParentSubWorkflows(getWorkflowId(), Boolean.FALSE, SessionManager.serverCon);
		} else if (useInReleaseDist) {
			StringBuffer subWFchildIds = new StringBuffer(20);
			StringBuffer exeChildIds = new StringBuffer(20);
			boolean anySubworkflows = false;
			boolean anyExecutions = false;
			Iterator it = wf.getSteps().iterator();
			while (it.hasNext()) {
				WorkflowStep wfs = (WorkflowStep) it.next();
				if (wfs.getEnabledFlag()) {
					//If the step is subworkflow or execution
					if (wfs.isSubWorkflow()) {
						subWFchildIds.append(wfs.getStepSource().getCodeAsString());
						subWFchildIds.append(",");
						anySubworkflows = true;
					} else if (wfs.isExecution()) {
						exeChildIds.append(wfs.getStepSource().getCodeAsString());
						exeChildIds.append(",");
						anyExecutions = true;
					}
				}
			}
			// The trailing 0 closes the comma-separated list, e.g. "12,15,0", so it never ends in
			// a comma and is never empty.
			subWFchildIds.append(0);
			exeChildIds.append(0);
			if (anySubworkflows) {
				temp[1] = getInvalidChildSubWorkflows(subWFchildIds.toString(), Boolean.TRUE);
			}
			if (anyExecutions) {
				temp[2] = getInvalidChildExecutions(exeChildIds.toString(), Boolean.TRUE);
			}
		}
		return temp;
	}

	public synchronized QueryResult getInvalidChildSubWorkflows(String childSubWorkflowIDs, Boolean useInReleaseDistributionflag)
		throws AppException 
	{
		return Workflow.getInvalidChildSubWorkflows(childSubWorkflowIDs, useInReleaseDistributionflag, SessionManager.serverCon);
	}

	public synchronized QueryResult getInvalidChildExecutions(String childExecutionIDs, Boolean useInReleaseDistributionflag) 
		throws AppException 
	{
		return Workflow.getInvalidChildExecutions(childExecutionIDs, useInReleaseDistributionflag, SessionManager.serverCon);
	}

	public synchronized boolean subWorkflowInUse(Workflow wf) throws RemoteException, AppException {
		if (wf.isNew())
			return false;
		else
			return SessionManager.wfPlugin.isSubWorkflowInUse(wf.getWorkflowId());
	}

	/**
	 * Perform necessary actions to update workflow usage and make sure the
	 * workflow is locked.
	 * @see com.solbevex.core.gui.beans.CLAutoLockingListener#requestLock(Object)
	 */
	public synchronized void requestLock(Object source) throws LockException {
		try {
			// New workflows and workflows already locked by this session skip both the in-use
			// check and the lock call, so the locked event fires at most once per lock.
			if (wf.isPersisted() && !wf.isLocked()) {
				// checkUse also records inUseCount, which save() later reads to decide whether the
				// security-token prompt and parse are needed; this must run before the first save
				// after locking.
				if (checkUse(wf) && SessionManager.isShowChangeWarnings()) {
					CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ResourceUtil.getMessage("KWFL_Messages", "WF_WORKFLOW_IN_USE_WARNING").getMessage());
				}
				wf.lock(SessionManager.serverCon);
				listeners.fireWorkflowLockedEvent(this);
			}
		}
		catch (AppException ex) {
			throw new LockException(ex.getMessageName(), ex.getDetailMessage());
		}

	}

	/**
	 * Does nothing.
	 * @see com.solbevex.core.gui.beans.CLAutoLockingListener#print()
	 */
	public void print() {
	}

	/**
	 * Indicate whether the contained workflow is locked.
	 */
	public boolean isLocked() {
		return wf.isLocked();
	}

	public void setFrame(WorkflowInternalFrame frame) {
		this.frame = frame;
	}

	public boolean save() throws com.solbevex.core.server.AppException {
		int securityChanged = 0;
		// securityChanged stays 0 unless the workflow was found in use when it was locked, so
		// unused workflows never trigger token parsing.
		if (inUseCount > 0) {
			securityChanged = wf.getDynamicSecurityChangeCount();
		}

		if (securityChanged > 0) {
			// Answering No aborts before anything is written; the workflow stays dirty and locked.
			int retVal = CLOptionPane.showConfirmDialog(frame, ResourceUtil.getMessage("KWFL_Messages", "WORKFLOW_SAVED_ABOUT_TO_PARSE_TOKENS"), ResourceUtil.getValue(
					"KWFL_Resources", "CONFIRM_SAVE_LABEL.TXT"), JOptionPane.YES_NO_OPTION);
			if (retVal == JOptionPane.NO_OPTION) {
				return false;
			}
		}

		Set securityTokenChanges = null;
		if (securityChanged > 0) {
			//Get what changed
			securityTokenChanges = wf.getDirtyTokenStepSecurity();
		}

		// Set before the save and listener events so finish() will not unlock the workflow while
		// the save or a later asynchronous token parse is still running.
		setSaveInProgress(true);

		listeners.fireWorkflowAboutToSaveEvent(this);

		try {
			Home.save(wf, SessionManager.serverCon);
			// Update the workflow name in the ListManager
			CodeString wfCS = new CodeString(wf.getWorkflowName(), wf.getWorkflowId());
			String code = wf.getProductScopeCode();
			boolean isAIWF = code.equals("AI") || code.equals("RD"); // only AI and RD workflows go into the list
			// isNew() is read after Home.save; whether it still reports true there depends on
			// Workflow, so the list insert only happens if it does.
			if (wf.isNew() && isAIWF)
				ListManager.newItemCreated("DELIVER_WORKFLOW_NAMES", wfCS);
			// Only enabled, top-level AI or RD workflows appear in the DELIVER_WORKFLOW_NAMES
			// list; any other state removes the entry, so disabling a workflow or turning it into
			// a subworkflow drops it from the list.
			if (wf.getEnabledFlag() && isAIWF && !wf.getSubWorkflowFlag())
				ListManager.updateListItem("DELIVER_WORKFLOW_NAMES", wfCS);
			else
				ListManager.removeListItem("DELIVER_WORKFLOW_NAMES", wfCS);
			//Is there anything dirty
			if (securityChanged > 0) {
				// saveInProgress is left true here; it is cleared only when the server reports
				// success or failure through serverNotify, or when starting the parse fails.
				fireTokenParseEvent(wf, securityTokenChanges);
			} else {
				setSaveInProgress(false);
				listeners.fireWorkflowSavedEvent(this);
				return true;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			setSaveInProgress(false);
			if (ex instanceof AppException)
				throw (AppException) ex;
			else
				throw new AppException(ex);
		}
		// Reached only when token parsing was started; true means the save was written, not that
		// parsing has finished.
		return true;
	}

	/**
	 * recieves the token preparser return event and forwards it to the boss
	 * listeners
	 */
	private void handleSuccessTokenResolution(TokenPreparseReturnPacket returnPacket) {
		if (returnPacket.isSuccessful()) {
			tokenParsingEnd = System.currentTimeMillis();
			setSaveInProgress(false);
			// The listener is removed only on final success or failure, so intermediate progress
			// packets keep arriving.
			removeServerEventListener(returnPacket.getEventName());
			listeners.fireWorkflowParsedEvent(this, returnPacket);
		} else if (returnPacket.isInProgress()) {
			listeners.fireWorkflowParsingEvent(this, returnPacket);
		}

	}

	private void handleFailedTokenResolution(TokenPreparseReturnPacket returnPacket) {
		setSaveInProgress(false);
		removeServerEventListener(returnPacket.getEventName());
		//treat failure object as an exception
		listeners.fireWorkflowParsingEvent(this, returnPacket.getFailureObject());
	}

	public void setSaveInProgress(boolean val) {
		saveInProgress = val;
	}

	public boolean isSaveInProgress() {
		return saveInProgress;
	}

	/**
	 * Formats elapsed parse time as mm:ss.mmm, e.g. 83456 ms gives "01:23.456"; before any parse
	 * the difference is 0 and prints "00:00.000", while a negative difference, such as after a
	 * restart of timing without an end, prints "0.000".
	 */
	public String getTokenParsingTime() {
		long retVal = tokenParsingEnd - tokenParsingStart;
		if (retVal < 0)
			return "0.000";
		NumberFormat nf = NumberFormat.getNumberInstance();
		// No fraction digits, so each component is printed as a whole number with zero padding.
		nf.setMaximumFractionDigits(0);
		nf.setMinimumIntegerDigits(2);
		String retStr = "";
		long temp = 0;
		temp = retVal / (60 * 1000);
		retStr = retStr + nf.format(temp) + ":";
		retVal = retVal - (temp * 60 * 1000);
		temp = retVal / (1000);
		retStr = retStr + nf.format(temp) + ".";
		retVal = retVal - (temp * 1000);
		nf.setMinimumIntegerDigits(3);
		retStr = retStr + nf.format(retVal);

		return retStr;
	}

	protected void fireTokenParseEvent(Workflow wf, Set securityTokenChanges) {
		try {
			// The listener is registered before the parse is fired so a fast server reply is not
			// missed; the event name is keyed by workflow name, so it must match the one removed
			// in the failure and completion paths.
			setupServerEventListener("WF:" + wf.getWorkflowName());
			setSaveInProgress(true);
			tokenParsingStart = System.currentTimeMillis();
			wf.fireTokenParseEvent(securityTokenChanges, SessionManager.serverCon, true);
			listeners.fireWorkflowParsingEvent(this);
		}
		catch (AppException e) {
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ResourceUtil.getMessage(
					"KWFL_Messages", "ERROR_RESOLVING_SEC_TOKENS"), e.getDetailMessage());
			setSaveInProgress(false);
			removeServerEventListener("WF:" + wf.getWorkflowName());
			listeners.fireWorkflowParsingEvent(this, e);
		}
	}

	/**
	 * Server events arrive off the Swing thread; handling is queued onto the event thread because
	 * listeners update the GUI.
	 */
	public void serverNotify(final ServerEvent serverEvent) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TokenPreparseReturnPacket returnPacket = (TokenPreparseReturnPacket) serverEvent.getArg();
				if (returnPacket.isSuccessful()) {
					handleSuccessTokenResolution(returnPacket);
				} else if (returnPacket.isInProgress()) {
					// In-progress packets go to the success handler, which only forwards a parsing
					// event and keeps the server listener registered.
					handleSuccessTokenResolution(returnPacket);
				} else if (returnPacket.isFailed()) {
					handleFailedTokenResolution(returnPacket);
				}

			}
		});

	}

	/**
			 * Add Client/Server token event
			 */
	protected void setupServerEventListener(String eventName) {
		SessionManager.addServerEventListener(eventName, this);
	}

	/**
	 * Remove Client/Server token event
	 */
	protected void removeServerEventListener(String eventName) {
		SessionManager.removeServerEventListener(eventName, this);
	}

	/**
	 * Print out the contents of the workflow.
	 */
	public void dump() {
		System.out.println("" + wf);
		Iterator iter = wf.getParameters().iterator();
		while (iter.hasNext()) {
			WorkflowParameterCapsule cap = (WorkflowParameterCapsule) iter.next();
			cap.print();
		}
		iter = wf.getSteps().iterator();
		while (iter.hasNext()) {
			WorkflowStep wfs = (WorkflowStep) iter.next();
			System.out.println("" + wfs);
		}
		iter = wf.getTransitions().iterator();
		while (iter.hasNext()) {
			StepTransitionCapsule cap = (StepTransitionCapsule) iter.next();
			cap.print();
		}
	}

	/**
	 * Unlocks the workflow.
	 */
	public void unlock() throws AppException {
		if (wf.isLocked()) {
			wf.unlock();
			listeners.fireWorkflowUnlockedEvent(this);
		}
	}

	public void finish() throws AppException {
		try {
			// Unlocking is skipped during a save so the pending token parse can finish; the
			// references are cleared either way.
			if (wf != null && !isSaveInProgress()) {
				unlock();
			}
		}
		finally {
			if (workflowStepSourceBoss != null) {
				workflowStepSourceBoss.removeWorkflowStepSourceListener(this);
			}
			wf = null;
			workflowStepSourceBoss = null;
		}
	}

	/**
	 * Close down the WorkflowBoss: unlock the workflow if no save is in
	 * progress and stop listening to the step source boss.
	 */
	public void finalize() {
		try {
			super.finalize();
			finish();
		}
		catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Delete a workflow step.
	 */
	public void deleteWorkflowStep(WorkflowStep step) {
		if (wf.getSteps().remove(step)) {
			// Later steps shift down by one so sort orders stay contiguous, e.g. deleting order 2
			// of 1,2,3,4 leaves 1,2,3.
			int sortOrder = step.getSortOrder().intValue();
			step.removeStepListener(this);
			Iterator it = wf.getSteps().iterator();
			while (it.hasNext()) {
				WorkflowStep s = (WorkflowStep) it.next();
				if (s.getSortOrder().intValue() > sortOrder) {
					s.setSortOrder(new Integer(s.getSortOrder().intValue() - 1));
				}
			}
			//Delete any transitions (field 9 is the source step, 10 the target step)
			Integer stepID = step.getWorkflowStepId();
			// A snapshot enumerator is used because deleteStepTransition removes from the list
			// being walked.
			Enumeration iter = new SafeVectorEnumerator(wf.getTransitions());
			while (iter.hasMoreElements()) {
				StepTransitionCapsule t = (StepTransitionCapsule) iter.nextElement();
				if (stepID.equals(t.getFieldAt(StepTransitionCapsule.FROM_WORKFLOW_STEP_ID)) || stepID.equals(t.getFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID))) {
					deleteStepTransition(t);
				}
			}
			//Also drop transitions of this step from the deleted capsules
			iter = new SafeVectorEnumerator(wf.getDeletedCapsules());
			while (iter.hasMoreElements()) {
				Object element = iter.nextElement();
				if (element instanceof StepTransitionCapsule) {
					StepTransitionCapsule t = (StepTransitionCapsule) element;
					if (stepID.equals(t.getFieldAt(StepTransitionCapsule.FROM_WORKFLOW_STEP_ID)) || stepID.equals(t.getFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID))) {
						wf.getDeletedCapsules().remove(t);
					}
				}
			}
			listeners.fireWorkflowStepRemovedEvent(this, step);
		}
	}

	/**
	 * WorkflowStepListener: forwards enabling and disabling of a step.
	 */
	public void handleStepEnabled(WorkflowStep step, boolean enabled) {
		if (enabled) {
			listeners.fireWorkflowStepEnabledEvent(this, step);
		} else {
			listeners.fireWorkflowStepDisabledEvent(this, step);
		}
	}

	/**
	 * WorkflowStepListener: does nothing.
	 */
	public void handleStepNameChange(WorkflowStep step, String name) {
	}

	/**
	 * WorkflowStepListener: does nothing.
	 */
	public void handleStepIconChange(WorkflowStep step, String icon) {
	}

	/**
	 * WorkflowStepListener: does nothing.
	 */
	public void handleStepSortOrderChange(WorkflowStep step, Integer sort) {
	}

	/**
	 * Is a workflow step in use?
	 */
	public boolean isWorkflowStepInUse(WorkflowStep step) throws AppException {
		return wf.isStepInUse(step, SessionManager.serverCon);
	}

	/**
		 * Is a workflow parameter in use? Parameters with negative (temporary)
		 * IDs are never in use.
		 */
	public boolean isWorkflowParameterInUse(WorkflowParameterCapsule cap) throws AppException, RemoteException {
		int paramID = ((Integer) cap.getFieldAt(WorkflowParameterCapsule.WORKFLOW_PARAMETER_ID)).intValue();
		int wfID = ((Integer) cap.getFieldAt(WorkflowParameterCapsule.WORKFLOW_ID)).intValue();
		// A negative ID comes from getNextTempID and means the parameter was never saved, so the
		// server is not asked.
		if (paramID < 0) {
			return false;
		} else {
			return SessionManager.wfPlugin.isWorkflowParameterInUse(wfID, paramID);
		}
	}

	/**
	 * Indicates whether the current user can access (unlock) the demand
	 * management function group.
	 */
	public boolean canUserAccessDemandManagement() {
		return SessionManager.getLogonPacket().getUserKey().canUnlock(2);
	}

	/**
	 * Add a transition to the workflow.
	 */
	public void addStepTransition(StepTransitionCapsule cap) {
		wf.addTransition(cap);
		cap.setBoss(this);
	}

	/**
	 * Get the transition capsule with the given ID.
	 */
	public StepTransitionCapsule getStepTransitionByID(int id) {
		return wf.getTransitionByID(id);
	}

	/**
	 * Delete the given transition from the workflow.
	 */
	public void deleteStepTransition(StepTransitionCapsule cap) {
		wf.removeTransition(cap);
	}

	/**
	 * Get a List of all the step transitions between two steps.
	 */
	public List getStepTransitions(WorkflowStep fromStep, WorkflowStep toStep) {
		int fromStepID = fromStep.getWorkflowStepId().intValue();
		int toStepID = toStep.getWorkflowStepId().intValue();
		return getStepTransitions(fromStepID, toStepID);
	}

	/**
	 * Get a List of all the step transitions between two steps given their IDs.
	 */
	public List getStepTransitions(int fromStepID, int toStepID) {
		return wf.getTransitions(fromStepID, toStepID);
	}

	/**
	 * Is there an incoming transition to a step?
	 */
	public boolean hasIncomingTransitions(int stepID) {
		Enumeration iter = new SafeVectorEnumerator(wf.getTransitions());
		while (iter.hasMoreElements()) {
			StepTransitionCapsule cap = (StepTransitionCapsule) iter.nextElement();
			int targetID = ((Integer) cap.getFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID)).intValue();
			if (targetID == stepID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Add a parameter to the workflow.
	 */
	public void addWorkflowParameter(WorkflowParameterCapsule cap) {
		wf.addParameter(cap);
		cap.setBoss(this);
	}

	/**
		 * Delete the given parameter from the workflow.
		 */
	public void deleteWorkflowParameter(WorkflowParameterCapsule cap) {
		wf.removeParameter(cap);
	}

	/**
	 * Get the number of parameters that are currently defined for the workflow.
	 */
	public int getNumberOfWorkflowParameters() {
		return wf.getParameters().size();
	}

	/**
	 * Get the workflow parameter capsule at the given index (zero-based).
	 */
	public WorkflowParameterCapsule getWorkflowParameter(int index) {
		return (WorkflowParameterCapsule) wf.getParameters().get(index);
	}

	/**
	 * Return the workflow parameter based on the prompt
	 */
	public WorkflowParameterCapsule getWorkflowParameterByPrompt(String promptName) {
		return wf.getParameterByPrompt(promptName);
	}

	/**
	 * Return the workflow parameter based on the token name
	 */
	synchronized public WorkflowParameterCapsule getWorkflowParameterByToken(String tokenName) {
		return wf.getParameterByToken(tokenName);
	}

	/**
	 * Get the number of workflow steps that are currently defined for the
	 * workflow.
	 */
	public int getNumberOfWorkflowSteps() {
		return wf.getSteps().size();
	}

	/**
	 * Get the number of enabled workflow steps that are currently defined for
	 * the workflow.
	 */
	public int getNumberOfEnabledWorkflowSteps() {
		int number = 0;
		Iterator it = wf.getSteps().iterator();
		while (it.hasNext()) {
			WorkflowStep step = (WorkflowStep) it.next();
			if (step.getEnabledFlag())
				number++;
		}
		return number;
	}

	/**
	 * Get the workflow step at the given index (zero-based).
	 * @return com.solbevex.wf.bean.WorkflowStep
	 */
	public WorkflowStep getWorkflowStep(int index) {
		return (WorkflowStep) wf.getSteps().get(index);
	}

	/**
	 * Get the workflow step with the given ID.
	 */
	public WorkflowStep getWorkflowStepByID(Integer id) {
		if (id == null)
			return null;
		for (Iterator it = wf.getSteps().iterator(); it.hasNext();) {
			WorkflowStep s = ((WorkflowStep) it.next());
			if (id.equals(s.getWorkflowStepId()))
				return s;
		}
		return null;
	}

	/**
	 * Get the workflow step with the given ID.
	 */
	public WorkflowStep getWorkflowStepByID(int id) {
		return getWorkflowStepByID(new Integer(id));
	}

	/**
	 * Swap two steps in the workflow step list. This method only swaps the steps
	 * in the list (it updates the SORT_ORDER column), but does not swap the values
	 * in the database.
	 */
	public void swapWorkflowSteps(int stepIndex1, int stepIndex2) {
		if (stepIndex1 < 0 || stepIndex2 < 0) {
			throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "STEP_INDEX_MUST_BE_GREATER_THAN_ZERO_ERROR.TXT"));
		}
		if (stepIndex1 >= wf.getSteps().size() || stepIndex2 >= wf.getSteps().size()) {
			throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "STEP_INDEX_MUST_BE_SMALLER_THAN_STEP_NUMBER_ERROR.TXT"));
		}
		WorkflowStep ws1 = (WorkflowStep) wf.getSteps().get(stepIndex1);
		WorkflowStep ws2 = (WorkflowStep) wf.getSteps().get(stepIndex2);
		// Sort orders are 1-based while indices are 0-based, so index 0 gets order 1.
		ws1.setSortOrder(new Integer(stepIndex2 + 1));
		ws2.setSortOrder(new Integer(stepIndex1 + 1));
		wf.getSteps().swap(stepIndex1, stepIndex2);
	}

	/**
	 * Get the number of transitions that are currently defined for the workflow.
	 */
	public int getNumberOfStepTransitions() {
		return wf.getTransitions().size();
	}

	/**
		 * Get the workflow step transition capsule at the given index (zero-based).
		 */
	public StepTransitionCapsule getStepTransition(int index) {
		return (StepTransitionCapsule) wf.getTransitions().get(index);
	}

	/**
	 * Get an enumeration of all the workflow parameters that are currently
	 * defined for the workflow.
	 */
	public Enumeration getAllWorkflowParameters() {
		return new SafeVectorEnumerator(wf.getParameters());
	}

	/**
	 * Get an iterator of all the workflow steps that are currently defined for
	 * the workflow.
	 */
	public Iterator getAllWorkflowSteps() {
		return wf.getSteps().iterator();
	}

	/**
	 * Get an array of all the enabled workflow steps that are currently defined
	 * for the workflow sorted numerically by their sort order.
	 */
	public WorkflowStep[] getAllEnabledWorkflowStepsSorted() {
		// Remove all non-enabled steps
		List v = wf.getSteps().toList();
		// Walks backward so removing an element does not skip the next one.
		for (int i = v.size() - 1; i >= 0; i--) {
			WorkflowStep step = (WorkflowStep) v.get(i);
			if (!step.getEnabledFlag())
				v.remove(i);
		}

		// Create and sort the array
		WorkflowStep[] array = new WorkflowStep[v.size()];
		array = (WorkflowStep[]) v.toArray(array);
		CLSortMethods.sort(array, new java.util.Comparator() {
			public int compare(Object obj1, Object obj2) {
				int s1 = ((WorkflowStep) obj1).getSortOrder().intValue();
				int s2 = ((WorkflowStep) obj2).getSortOrder().intValue();
				return s1 < s2 ? -1 : (s1 == s2 ? 0 : 1);
			}
		});
		return array;
	}

	/**
	 * Get an enumeration of all the workflow step transitions that are currently
	 * defined for the workflow.
	 */
	public Enumeration getAllStepTransitions() {
		return new SafeVectorEnumerator(wf.getTransitions());
	}

	public Workflow getWorkflow() {
		return wf;
	}

	public BizObject getBizObject() {
		return wf;
	}

	public Boolean getUseInReleaseDistFlag() {
		return wf.getUseInReleaseDistFlag();
	}

	public int getWorkflowId() {
		return wf.getWorkflowId();
	}

	public boolean needsSaving() {
		// A locked, deleted or never-persisted workflow may hold unsaved changes; this does not
		// check whether anything actually changed.
		return (wf.isLocked() || wf.isDeleted() || (!wf.isPersisted()));
	}

	/**
	 * Enumeration to return the list of transitions in ascending order
	 * by its origin.
	 */
	public Enumeration getStepTransitionsOrdered() {
		return new OrderedStepTransitionsEnumerator(wf.getTransitions());
	}

	// Step source listeners
	private boolean stepSourceInUse(String stepTypeCode, Integer stepSourceID) {
		// Locks the step list so a concurrent add or delete cannot disturb the scan.
		synchronized (wf.getSteps()) {
			for (Iterator it = wf.getSteps().iterator(); it.hasNext();) {
				WorkflowStep wfs = (WorkflowStep) it.next();
				if (stepTypeCode.equals(wfs.getStepTypeCode()) && stepSourceID.equals(wfs.getStepSourceId())) {
					return true;
				}
			}
		}
		return false;
	}

	private void updateStepSourceChanged(String stepTypeCode, Integer stepSourceID, String name, String iconName, String sourceTimeoutValue, String sourceTimeoutUnitCode) {
		synchronized (wf.getSteps()) {
			for (Iterator it = wf.getSteps().iterator(); it.hasNext();) {
				WorkflowStep wfs = (WorkflowStep) it.next();
				// Matches on the step source's code rather than getStepSourceId(), which
				// stepSourceInUse uses; both key the same source but the lookups differ, so a step
				// whose source was set through a CodeString is found here by its code.
				if (stepTypeCode.equals(wfs.getStepTypeCode()) && stepSourceID.equals(wfs.getStepSource().getCodeAsInteger())) {
					// Keeps the source ID and only swaps the display name, so transitions and
					// saved references to the source stay valid.
					wfs.setStepSource(new CodeString(name, stepSourceID));
					wfs.setIconName(iconName);
					// Only approval and execution sources carry a timeout; a subworkflow event
					// passes nulls, and conditions never reach this branch because notify ignores
					// ConditionCapsule events.
					if (stepTypeCode.equals("APPROVAL") || stepTypeCode.equals("EXECUTION")) {
						wfs.setSourceTimeoutValue(sourceTimeoutValue);
						wfs.setSourceTimeoutUnitCode(sourceTimeoutUnitCode);
					}
				}
			}
		}
	}

	/**
	 * @see com.solbevex.wf.applet.WorkflowStepSourceListener#notify(WorkflowStepSourceEvent)
	 */
	public void notify(WorkflowStepSourceEvent e) {
		String stepTypeCode;
		Integer stepSourceID;
		String name;
		String iconName;
		String sourceTimeoutValue;
		String sourceTimeoutUnitCode;
		// ConditionCapsule is not handled here, so edits or deletions of a condition source are
		// never vetoed or propagated by this boss.
		if (e.getObject() instanceof ApprovalCapsule) {
			stepTypeCode = "APPROVAL";
			stepSourceID = ((Integer) (((ApprovalCapsule) e.getObject()).getFieldAt(ApprovalCapsule.APPROVAL_ID)));
			name = str(((ApprovalCapsule) e.getObject()).getFieldAt(ApprovalCapsule.APPROVAL_NAME));
			iconName = str(((ApprovalCapsule) e.getObject()).getFieldAt(ApprovalCapsule.ICON_NAME));
			sourceTimeoutValue = str(((ApprovalCapsule) e.getObject()).getFieldAt(ApprovalCapsule.TIMEOUT_VALUE));
			sourceTimeoutUnitCode = str(((ApprovalCapsule) e.getObject()).getFieldAt(ApprovalCapsule.TIMEOUT_UNIT_CODE));
		} else if (e.getObject() instanceof ExecutionCapsule) {
			stepTypeCode = "EXECUTION";
			stepSourceID = ((Integer) (((ExecutionCapsule) e.getObject()).getFieldAt(ExecutionCapsule.EXECUTION_ID)));
			name = str(((ExecutionCapsule) e.getObject()).getFieldAt(ExecutionCapsule.EXECUTION_NAME));
			iconName = str(((ExecutionCapsule) e.getObject()).getFieldAt(ExecutionCapsule.ICON_NAME));
			sourceTimeoutValue = str(((ExecutionCapsule) e.getObject()).getFieldAt(ExecutionCapsule.TIMEOUT_VALUE));
			sourceTimeoutUnitCode = str(((ExecutionCapsule) e.getObject()).getFieldAt(ExecutionCapsule.TIMEOUT_UNIT_CODE));
		} else if (e.getObject() instanceof SubWorkflowHandle) {
			SubWorkflowHandle ewf = (SubWorkflowHandle) e.getObject();
			stepTypeCode = "WORKFLOW";
			stepSourceID = ewf.getWorkflowId();
			name = ewf.getWorkflowName();
			iconName = ewf.getIconName();
			sourceTimeoutValue = null;
			sourceTimeoutUnitCode = null;
		} else {
			return;
		}

		// Types 0 and 3 are vetoed while the source is used here; type 2 updates the steps
		if (e.getType() == 0 || e.getType() == 3) {
			if (stepSourceInUse(stepTypeCode, stepSourceID)) {
				e.veto(MessageFormatter.formatMessage(ResourceUtil.getValue("KWFL_Resources", "USED_IN_WORKFLOW_ERROR.TXT"), new String[] { ""+wf.getWorkflowName() }));
			}
		} else if (e.getType() == 2) {
			updateStepSourceChanged(stepTypeCode, stepSourceID, name, iconName, sourceTimeoutValue, sourceTimeoutUnitCode);
		}
	}

	public boolean isEditable() {
		return (!isSeedData() && doesUserHaveAccess());
	}

	public boolean isSeedData() {
		if (getWorkflow() != null) {
			return getWorkflow().isSeedData();
		} else { //WF isn't loaded yet, treat it as not seed data
			return false;
		}

	}

	public boolean doesUserHaveAccess() {
		return SessionManager.canUserUnlock(1008);
	}

	public boolean isSubWorkflow() {
		return wf.getSubWorkflowFlag();
	}

	/**
	 * Null stays null instead of becoming the string "null".
	 */
	private static String str(Object o) {
		return o == null ? (String) null : o.toString();
	}

	/**
	 * sorts the transitions by origin and destination
	 */
	static class OrderedStepTransitionsEnumerator implements Enumeration {
		StepTransitionCapsule[] array;
		int index;
		static final CompareStepTransitions comparator = new CompareStepTransitions();

		public OrderedStepTransitionsEnumerator(List v) {
			array = new StepTransitionCapsule[v.size()];
			array = (StepTransitionCapsule[]) v.toArray(array);
			CLSortMethods.sort(array, comparator);
			index = 0;
		}

		public boolean hasMoreElements() {
			return index < array.length;
		}

		public Object nextElement() {
			return array[index++];
		}
	}

	static class CompareStepTransitions implements Comparator {
		public CompareStepTransitions() {
		}

		/**
		 * Orders by source step ID, then by target step ID; fields 9 and 10 must be non-null
		 * Integers.
		 */
		public int compare(Object obj1, Object obj2) {
			// field 9 is the source step, field 10 the target step
			Integer a1 = (Integer) ((StepTransitionCapsule) obj1).getFieldAt(StepTransitionCapsule.FROM_WORKFLOW_STEP_ID);
			Integer a2 = (Integer) ((StepTransitionCapsule) obj1).getFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID);
			Integer b1 = (Integer) ((StepTransitionCapsule) obj2).getFieldAt(StepTransitionCapsule.FROM_WORKFLOW_STEP_ID);
			Integer b2 = (Integer) ((StepTransitionCapsule) obj2).getFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID);
			if (a1.intValue() == b1.intValue()) {
				if (a2.intValue() == b2.intValue())
					return 0;
				else if (a2.intValue() < b2.intValue())
					return -1;
				else
					return 1;
			} else if (a1.intValue() < b1.intValue())
				return -1;
			else
				return 1;
		}
	}
}
