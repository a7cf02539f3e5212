/*
 * Workflow holds an editable workflow definition: its data bean, reached through
 * BaseWorkflowBizBean, plus child lists of entity security entries, steps, parameters and step
 * transitions. Callers edit these lists in memory. Removing a saved parameter or transition queues
 * it in deletedCapsules, and applyReturnPacket later applies the server's save result to the bean
 * and every child and then empties that queue. Server-side questions, such as in-use checks,
 * reference lists, sub-workflow validation, icon bytes and name-to-ID lookup, go through the
 * remote workflow agent, and each RemoteException is rethrown as an AppException.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.EntitySecurityCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.StepTransitionCapsule;
import com.solbevex.wf.capsule.WorkflowParameterCapsule;
import com.solbevex.wf.server.RemoteWorkflowAgent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Workflow extends BaseWorkflowBizBean {
    private List entitySecurity = new ArrayList();
    private BizBeanCollection steps = new BizBeanCollection();
    private List parameters = new ArrayList();
    private List transitions = new ArrayList();
    /**
     * Holds the saved (non-new) parameter and transition capsules removed since the last
     * applyReturnPacket. New capsules are dropped without being queued because nothing for them
     * exists on the server yet.
     */
    private List deletedCapsules = new ArrayList();
    private static String cachedIconUrl = null;

    static Class workflowDataBeanClass;
    static Class workflowClass;

    /**
     * Builds a new, unsaved workflow. Its ID comes from BizBean.newId for the WorkflowDataBean
     * class over the given connection, and the name and flags are set to defaults: an empty name,
     * every listed flag FALSE and an audit flag of "N".
     */
    public Workflow(RemoteServerConnection serverCon) throws AppException {
        setWorkflowId(BizBean.newId(workflowDataBeanClass == null ? (workflowDataBeanClass = classForName("com.solbevex.wf.bean.WorkflowDataBean")) : workflowDataBeanClass, serverCon));
        setWorkflowName("");
        setEnabledFlag(Boolean.FALSE);
        setForceAppCodeFlag(Boolean.FALSE);
        setUseInReleaseDistFlag(Boolean.FALSE);
        setUserDataSetContextId(DBConstants.WF_WORKFLOW_UD);
        setSubWorkflowFlag(Boolean.FALSE);
        setAuditFlag("N");
    }

    public Workflow(WorkflowDataBean bean) {
        super(bean);
    }

    /**
     * Copy constructor behind deepClone. The data bean and every child list, including the pending
     * deletions, are deep-cloned, so later edits to the copy leave the original untouched.
     */
    private Workflow(Workflow c) {
        this.bean = (WorkflowDataBean) c.bean.deepClone();
        this.entitySecurity = CloneUtils.deepClone(c.entitySecurity);
        this.steps = (BizBeanCollection) c.steps.deepClone();
        this.parameters = CloneUtils.deepClone(c.parameters);
        this.transitions = CloneUtils.deepClone(c.transitions);
        this.deletedCapsules = CloneUtils.deepClone(c.deletedCapsules);
    }

    public Object deepClone() {
        return new Workflow(this);
    }

    /**
     * Applies a save result in order: the bean's own entry if the packet has one, then the entity
     * security data stored under this bean's packet key plus "-entitySecurity", then the steps,
     * each transition and each parameter.
     */
    public void applyReturnPacket(DataPacket v) throws AppException {
        DataBeanReturnPacket mp = v.getDataBeanPacket(this);

        if (mp != null) {
            this.bean.applyReturnPacket(mp);
        }

        EntitySecurityCapsule.applyReturnDataToList(this.entitySecurity, v.getObject(DataPacket.makeKey(this) + "-entitySecurity"));
        this.steps.applyReturnPacket(v);

        for (int i = 0; i < this.transitions.size(); ++i) {
            ((StepTransitionCapsule) this.transitions.get(i)).applyReturnPacket(v);
        }

        for (int i = 0; i < this.parameters.size(); ++i) {
            ((WorkflowParameterCapsule) this.parameters.get(i)).applyReturnPacket(v);
        }

        // The pending deletions are cleared only after every child has taken its result; if any
        // earlier step throws, they stay queued.
        this.deletedCapsules.clear();
    }

    /**
     * The same instance is used for the cache in both directions, with no conversion on the way in
     * or out.
     */
    protected BizBean prepareForCache(RemoteServerConnection serverCon) {
        return this;
    }

    protected BizBean restoreFromCache(RemoteServerConnection serverCon) {
        return this;
    }

    public String toString() {
        return this.getWorkflowName();
    }

    public String getProductScopeCode() {
        CodeString cs = this.getProductScope();
        // This getter and the three after it each return the code part of a code-string property,
        // or null when the property is unset.
        return cs == null ? null : cs.getCodeAsString();
    }

    public Integer getDefaultChildPkgWfId() {
        CodeString cs = this.getDefaultChildPkgWf();
        return cs == null ? null : cs.getCodeAsInteger();
    }

    public Integer getDefaultChildReqRtId() {
        CodeString cs = this.getDefaultChildReqRt();
        return cs == null ? null : cs.getCodeAsInteger();
    }

    public Integer getResultValidationId() {
        CodeString cs = this.getResultValidation();
        return cs == null ? null : cs.getCodeAsInteger();
    }

    /**
     * A null argument becomes an empty list so the other methods can iterate without null checks.
     * The given list is stored itself, not copied, and the other setters follow the same pattern.
     */
    public void setEntitySecurity(List entitySecurityList) {
        if (entitySecurityList == null) {
            entitySecurityList = new ArrayList();
        }

        this.entitySecurity = entitySecurityList;
    }

    public void setSteps(BizBeanCollection stepList) {
        if (stepList == null) {
            stepList = new BizBeanCollection();
        }

        this.steps = stepList;
    }

    public List getEntitySecurity() {
        return this.entitySecurity;
    }

    public BizBeanCollection getSteps() {
        return this.steps;
    }

    public void setParameters(List paramList) {
        if (paramList == null) {
            paramList = new ArrayList();
        }

        this.parameters = paramList;
    }

    public List getParameters() {
        return this.parameters;
    }

    /**
     * Scans in list order and returns the first parameter whose prompt name equals the argument,
     * or null if none matches. Like getParameterByToken, it holds this workflow's lock while
     * scanning.
     */
    public synchronized WorkflowParameterCapsule getParameterByPrompt(String promptName) {
        for (int i = 0; i < this.parameters.size(); ++i) {
            WorkflowParameterCapsule cap = (WorkflowParameterCapsule) this.parameters.get(i);
            if (cap.getFieldAt(WorkflowParameterCapsule.PROMPT_NAME).equals(promptName)) {
                return cap;
            }
        }

        return null;
    }

    public synchronized WorkflowParameterCapsule getParameterByToken(String tokenName) {
        for (int i = 0; i < this.parameters.size(); ++i) {
            WorkflowParameterCapsule cap = (WorkflowParameterCapsule) this.parameters.get(i);
            if (cap.getFieldAt(WorkflowParameterCapsule.TOKEN_NAME).equals(tokenName)) {
                return cap;
            }
        }

        return null;
    }

    public void setTransitions(List transList) {
        if (transList == null) {
            transList = new ArrayList();
        }

        this.transitions = transList;
    }

    public List getTransitions() {
        return this.transitions;
    }

    /**
     * Compares the capsule ID's int value with the argument and returns the first match, or null
     * if none matches.
     */
    public StepTransitionCapsule getTransitionByID(int id) {
        for (int i = 0; i < this.transitions.size(); ++i) {
            StepTransitionCapsule cap = (StepTransitionCapsule) this.transitions.get(i);
            if ((cap).getID().intValue() == id) {
                return cap;
            }
        }

        return null;
    }

    public void removeTransition(StepTransitionCapsule cap) {
        // Nothing happens unless the capsule was in the list. If it was, the capsule is marked
        // deleted and is queued for deletion on save only when it already exists on the server.
        if (this.transitions.remove(cap)) {
            cap.setDeleted(true);
            if (!cap.isNew()) {
                this.deletedCapsules.add(cap);
            }
        }
    }

    public void addTransition(StepTransitionCapsule cap) {
        this.transitions.add(cap);
    }

    public void addParameter(WorkflowParameterCapsule cap) {
        this.parameters.add(cap);
    }

    public void removeParameter(WorkflowParameterCapsule cap) {
        if (this.parameters.remove(cap)) {
            cap.setDeleted(true);
            if (!cap.isNew()) {
                this.deletedCapsules.add(cap);
            }

            // Clear step results that pointed at the removed parameter
            Iterator it = this.getSteps().iterator();
            while (it.hasNext()) {
                WorkflowStep step = (WorkflowStep) it.next();
                // The call is made on the removed capsule's ID, so a step with no result parameter
                // (null) simply fails the match.
                if (cap.getID().equals(step.getResultWorkflowParameterId())) {
                    step.setResultWorkflowParameterId(null);
                }
            }
        }
    }

    /**
     * Returns every transition that goes from fromStepID to toStepID, which may be none or
     * several. For example, transitions 1→2, 1→2 and 2→3 queried with (1, 2) give the first two.
     */
    public List getTransitions(int fromStepID, int toStepID) {
        List v = new ArrayList();
        Enumeration iter = new SafeVectorEnumerator(this.transitions);

        while (iter.hasMoreElements()) {
            StepTransitionCapsule cap = (StepTransitionCapsule) iter.nextElement();
            int sourceID = (Integer) cap.getFieldAt(StepTransitionCapsule.FROM_WORKFLOW_STEP_ID);
            int targetID = (Integer) cap.getFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID);

            if (sourceID == fromStepID && targetID == toStepID) {
                v.add(cap);
            }
        }

        return v;
    }

    public List getDeletedCapsules() {
        return this.deletedCapsules;
    }

    /**
     * Unlike removeTransition and removeParameter, this method adds nothing to deletedCapsules; it
     * only removes the step from the steps collection.
     */
    public void removeStep(WorkflowStep step) {
        this.steps.remove(step);
    }

    public WorkflowStep addStep(RemoteServerConnection serverCon) throws AppException {
        return this.addStep(serverCon, null);
    }

    /**
     * When copyMe is given, the new step is built from it; otherwise a blank step is made. In both
     * cases the step is created for this workflow and added to steps before it is returned.
     */
    public WorkflowStep addStep(RemoteServerConnection serverCon, WorkflowStep copyMe) throws AppException {
        WorkflowStep step;
        if (copyMe != null) {
            step = new WorkflowStep(serverCon, this, copyMe);
        } else {
            step = new WorkflowStep(serverCon, this);
        }

        this.steps.add(step);
        return step;
    }

    public WorkflowStep getFirstStep() {
        // The step is matched against firstWorkflowStepId, so the result is null when that ID is
        // unset or no step in the collection has it.
        Integer wsid = this.getFirstWorkflowStepId();

        Iterator it = this.steps.iterator();
        while (it.hasNext()) {
            WorkflowStep ws = (WorkflowStep) it.next();
            if ((ws).getWorkflowStepId().equals(wsid)) {
                return ws;
            }
        }

        return null;
    }

    public Object[] checkInUse(RemoteServerConnection serverCon) throws AppException {
        try {
            // The workflow ID is sent to the remote agent, and a RemoteException is wrapped in an
            // AppException, as in every agent call below.
            return getAgent().checkInUse(this.getWorkflowId(), serverCon);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    // Counts modified step security entries that carry a token
    public int getDynamicSecurityChangeCount() {
        int securityChanged = 0;
        Iterator it = this.getSteps().iterator();
        while (it.hasNext()) {
            WorkflowStep wfs = (WorkflowStep) it.next();
            Iterator jt = wfs.getSecurity().iterator();
            while (jt.hasNext()) {
                WorkflowStepSecurity wfss = (WorkflowStepSecurity) jt.next();
                if (wfss.requiresSaving()) {
                    String token = wfss.getToken();
                    // Entries with a null or empty token are skipped. Removed entries are not
                    // counted here, unlike in getDirtyTokenStepSecurity. For example, modified
                    // entries with tokens "A" and "" give a count of 1.
                    if (token == null || token.equals("")) {
                        continue;
                    }
                    ++securityChanged;
                }
            }
        }
        return securityChanged;
    }

    /**
     * Collects the IDs of step security entries that have a non-empty token and are either
     * modified (requiresSaving) or removed from their step. For example, a modified entry with
     * token A, a modified entry with an empty token and a removed entry with token B give two IDs.
     * A set is used, so an ID reached through both paths appears only once.
     */
    public Set getDirtyTokenStepSecurity() {
        Set rv = new HashSet();
        Iterator it = this.getSteps().iterator();
        while (it.hasNext()) {
            WorkflowStep wfs = (WorkflowStep) it.next();
            Iterator jt = wfs.getSecurity().iterator();
            while (jt.hasNext()) {
                WorkflowStepSecurity wfss = (WorkflowStepSecurity) jt.next();
                String token = wfss.getToken();

                if (wfss.requiresSaving()) {
                    if (token == null || token.equals("")) {
                        continue;
                    }
                    rv.add(wfss.getWorkflowStepSecurityId());
                }
            }

            // Removed entries are included whatever their requiresSaving state; only the token
            // check filters them.
            Iterator kt = wfs.getSecurity().getRemovedBizBeanIterator();
            while (kt.hasNext()) {
                WorkflowStepSecurity wfss = (WorkflowStepSecurity) kt.next();
                String token = wfss.getToken();

                if (token == null || token.equals("")) {
                    continue;
                }
                rv.add(wfss.getWorkflowStepSecurityId());
            }
        }

        return rv;
    }

    public void fireTokenParseEvent(Set securityTokenChanges, RemoteServerConnection serverCon, boolean lockWf) throws AppException {
        try {
            // The set of changes and lockWf are passed to the agent unchanged, together with this
            // workflow's ID.
            getAgent().fireTokenParseEvent(this.getWorkflowId(), securityTokenChanges, serverCon, lockWf);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    public boolean isStepInUse(WorkflowStep step, RemoteServerConnection serverCon) throws AppException {
        try {
            return getAgent().isStepInUse(step.getWorkflowStepId(), this.getWorkflowId(), serverCon);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    public ReferenceListPacket computeReferenceList(RemoteServerConnection serverCon) throws AppException {
        try {
            return getAgent().computeReferenceList(this.getWorkflowId(), serverCon);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * These static lookups need no Workflow instance. The child IDs are passed to the agent as a
     * single string.
     */
    public static QueryResult getInvalidParentSubWorkflows(int workflowId, Boolean useInReleaseDistributionflag, RemoteServerConnection serverCon) throws AppException {
        try {
            return getAgent().getInvalidParentSubWorkflows(workflowId, useInReleaseDistributionflag, serverCon);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    public static QueryResult getInvalidChildSubWorkflows(String childIDs, Boolean useInReleaseDistributionflag, RemoteServerConnection serverCon) throws AppException {
        try {
            return getAgent().getInvalidChildSubWorkflows(childIDs, useInReleaseDistributionflag, serverCon);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    public static QueryResult getInvalidChildExecutions(String childIDs, Boolean useInReleaseDistributionflag, RemoteServerConnection serverCon) throws AppException {
        try {
            return getAgent().getInvalidChildExecutions(childIDs, useInReleaseDistributionflag, serverCon);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    public static CodeString getSpawnedChildDefaultRTOrPkgWf(int childEntityID, Integer workflowID, Integer stepTXID, RemoteServerConnection serverCon) throws AppException {
        try {
            return getAgent().getSpawnedChildDefaultRTOrPkgWf(childEntityID, workflowID, stepTXID, serverCon);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    public static byte[] getImageIconData(String filename, RemoteServerConnection serverCon) throws AppException {
        try {
            return getAgent().getImageIconData(filename, serverCon);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    public static Integer getIDFromName(String workflowName, RemoteServerConnection serverCon) throws AppException {
        try {
            return getAgent().getIDFromName(workflowName, serverCon);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    static RemoteWorkflowAgent getAgent() throws AppException {
        // The agent is found by the Workflow class, whose Class object is resolved on the first
        // call and stored for reuse.
        return (RemoteWorkflowAgent) BizBean.getAgent(workflowClass == null ? (workflowClass = classForName("com.solbevex.wf.bean.Workflow")) : workflowClass);
    }

    // Resolves a class by name, rethrowing a missing class as an error
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
