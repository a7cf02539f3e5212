/*
 * Loads, saves, copies and deletes workflows together with their steps, parameters, step
 * transitions and entity security, all through one ConnectionHolder per call. load reads the
 * workflow row first and then fills in the dependent data on the same connection. save writes the
 * workflow row, security, steps, parameters and transitions in that order, then runs the circular
 * sub-workflow and release distribution checks and flushes caches. c.commit() comes last, so an
 * exception from any step or check means commit is never reached. Static helpers reach the
 * workflow cache through the shared singleton ME.
 */
package com.solbevex.wf.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHDeleter;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.SPCaller;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheFilter;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntityRestrictionSubAgent;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.server.RequestDBAdapterImpl;
import com.solbevex.sc.bean.SecurityGroup;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.bean.WorkflowDataBean;
import com.solbevex.wf.bean.WorkflowDataBeanDescriptor;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.capsule.StepTransitionCapsule;
import com.solbevex.wf.capsule.WorkflowParameterCapsule;
import com.solbevex.wf.db.WorkflowConstant;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Business logic for a Workflow DB adapter.
 */
public
class WorkflowDBAdapterImpl
    extends DBAdapter
    implements RemoteDBAdapter
{
    /**
     * Shared instance; the static flushWorkflowsForObjectTypeRestrictions uses it to reach the
     * adapter's cache.
     */
    public static final WorkflowDBAdapterImpl ME = new WorkflowDBAdapterImpl();

    /**
     * Selects every parameter column from the parameters view for one workflow; the single bind is
     * filled by getWorkflowParameters with the workflow id.
     */
    private static String QUERY_PARAMETERS_FOR_WORKFLOW =
        new StringBuffer()
            .append(DBUtils.buildSelect(WorkflowParameterCapsule.COL_INFO, true))
            .append(" from kwfl_workflow_parameters_v")
            .append(" where workflow_id = ?")
        .toString();

    /**
     * Transitions have no workflow id of their own, so they are joined to the step they start from
     * and filtered on that step's workflow; the column list is built with the "T." argument so it
     * matches the transition table alias.
     */
    private static String QUERY_STEP_TRANSITIONS_FOR_WORKFLOW =
        new StringBuffer()
            .append(DBUtils.buildSelect(StepTransitionCapsule.COL_INFO, true, "T."))
            .append(" from kwfl_step_transitions t, kwfl_workflow_steps s")
            .append(" where t.from_workflow_step_id = s.workflow_step_id")
            .append("       and s.workflow_id = ?")
        .toString();
    
    /**
     * Checking for circular sub workflows
     * Note: This query works for ORACLE only
     */
    private static String QUERY_CIRCULAR_SUBWF =
        "SELECT workflow_id "
        + "FROM KWFL_WORKFLOW_STEPS "
        + "START WITH workflow_id = ? "
        + "CONNECT BY workflow_id = prior step_source_id AND PRIOR step_type_code = 'WORKFLOW'";

    /**
     * restricts a request query to requests that are not cancelled or closed.
     */
    private static String IN_USE_STATUS= 
        new StringBuffer()
            .append("T1.status_code NOT IN (")
            .append("    '"+WorkflowConstant.PARENT_STATUS_CANCELLED+"', ")
            .append("'"+WorkflowConstant.PARENT_STATUS_CLOSED_SUCCESS+"', ")
            .append("'"+WorkflowConstant.PARENT_STATUS_CLOSED_FAILURE+"', ")
            .append("'"+WorkflowConstant.PARENT_STATUS_CLOSED_MIXED+"') ")
            .toString();
    
    /**
     * finds open requests that run the workflow through one of their workflow instances.
     */
    private static String QUERY_SUBWF_REQUEST_USE =
        new StringBuffer()
            .append("SELECT distinct T1.request_id ")
            .append("FROM KCRT_REQUESTS T1, KWFL_WORKFLOW_INSTANCES WI ")
            .append("WHERE WI.workflow_id = ? ")
            .append("AND WI.top_instance_source_type_code = 'IR' ")
            .append("and t1.request_id = wi.top_instance_source_id and ")
            .append(IN_USE_STATUS)
            .toString();

    /**
     * finds open requests that use the workflow as their own workflow.
     */
    private static String QUERY_REQUEST_USE =
        new StringBuffer()
            .append("select distinct t1.request_id from kcrt_requests t1 where t1.workflow_id = ? and ")
            .append(IN_USE_STATUS)
            .toString();
            

    /**
     * Used for the debug messages in save and as the logger name when copy and delete look up the
     * user's debug level.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.wf");

    /**
     * Overrides the DBAdapter hook so that it answers false for every workflow.
     */
    protected boolean cacheOnCreate()
    {
        return false;
    }
    
    /**
     * Load a workflow
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException
    {
        // The holder owns the connection for the whole load; every dependent read below goes
        // through it.
        ConnectionHolder c = new ConnectionHolder();
        Workflow wf = null;
        try
        {
            // Must run before any read, since loadWorkflow and the sub-loads use c.con and c.srv.
            c.setup(serverCon);
            //load the workflow
            wf = loadWorkflow(key, c);
            //if it is null, throw an exception now
            if (wf == null) {
                // loadWorkflow returns null when no row matches, so a bad id fails here before any
                // dependent data is read.
                throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND", "Workflow ID '"+key+"' is not valid");
            }
            //load entity security info
            wf.setEntitySecurity(EntitySecurityAgent.loadEntitySecurity(c.srv, 9, key.intValue()));
            //load the object restrictions, if needed
            if("***VARCHAR2 OVERFLOW***".equals(wf.getWorkflowObjectInfo()))
            {
                // When the stored object info holds the literal "***VARCHAR2 OVERFLOW***" marker,
                // the full restriction string is read separately under "WF_OBJ" and replaces the
                // marker.
                wf.setWorkflowObjectInfo(EntityRestrictionSubAgent.loadEntityRestrictionString(c.con, "WF_OBJ", key));
            }
            //load the steps
            wf.setSteps(WorkflowStepDBAdapter.ME.load(key, c));
            //load the parameters
            wf.setParameters(getWorkflowParameters(key, c));
            //load the transitions
            wf.setTransitions(getWorkflowStepTransitions(key, c));
        }
        finally
        {
            // Runs whether or not any read threw; load only reads, so nothing is committed.
            c.cleanup();
        }
        return wf;
    }

    /**
     * load a workflow without any of its dependent objects.
     */
    private Workflow loadWorkflow(Integer key, ConnectionHolder c) throws AppException
    {
        //use a very normal dataBeanLoader
        DataBeanLoader loader = new DataBeanLoader(c.con, WorkflowDataBean.class, key);
        // fetchOne yields null when the key matches no row; load turns that null into
        // ENTITY_NOT_FOUND.
        WorkflowDataBean bean = (WorkflowDataBean) loader.fetchOne();
        if (bean != null) {
            return new Workflow(bean);
        } else {
            return null;
        }
    }
    
    /**
     * Writes the workflow and its children in a fixed order: the core row, entity security, steps,
     * parameters, transitions. It then validates the result and flushes caches. Results such as
     * new ids and last update dates are collected in the returned DataPacket.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException
    {
        Workflow wf = (Workflow)obj;
        ConnectionHolder c = new ConnectionHolder();
        String username = serverCon.getUsername();
        // Read before anything is saved, so the later group cache flush uses the state the
        // workflow had on arrival.
        boolean isNew = wf.isNew();
        try
        {
            // Setup is given the workflow as well as the server connection, unlike load and copy.
            c.setup(serverCon, wf);
            logger.log(LogLevel.DEBUG, wf, username);
            DataPacket rv = new DataPacket();
            saveWorkflow(wf, rv, c);
            logger.log(LogLevel.DEBUG, "saved Workflow: " + wf.getWorkflowId(), username);
            saveEntitySecurity(wf, rv, c, username);
            WorkflowStepDBAdapter.ME.save(wf.getSteps(), rv, c);
            saveParameters(wf.getParameters(), wf.getDeletedCapsules(), rv, c);
            saveTransitions(wf.getTransitions(), wf.getDeletedCapsules(), rv, c);

            //check here for circular sub-wf references
            checkForCircularSubWF(c, wf.getWorkflowId());
            
            //verify our children and parents are consistent with the release distribution flag
            if (wf.getProductScope().getCodeAsString().equals("AI")) {
                // Release distribution consistency is checked only for product scope "AI"; any
                // inconsistent parent or child throws before commit.
                checkForRDConsistency(c, wf);
            }
            //now, if request security changed, check to see if we have any concerns there
            if (hasRequestSecurityChanges(wf)) {
                // Only true for scope "RI" with changed step security; requests that use the
                // workflow are then dropped from the request cache.
                flushStaleRequests(c, wf);
            }
            
            //a new workflow needs the group cache flushed
            if(isNew && "AI".equals(wf.getProductScopeCode()))
            {
                // Only a workflow that was new when save began, and only in scope "AI", flushes
                // the security group cache.
                SecurityGroup.flushByNewWorkflow();
            }
            //flush restricted workflows from the workflow cache
            if (wf.getProductScope().getCodeAsString().equals("AI")) {
                // Every save of an "AI" workflow, new or not, flushes cached workflows that use
                // workflow restrictions.
                flushWorkflowsForRestrictions();
            }
            
            // Commit is the last database step, so every write above takes effect only if all
            // checks have passed.
            c.commit();
            return rv;
        }
        finally
        {
            c.cleanup();
        }
    }
    
    /**
     * save the core workflow object
     */
    private void saveWorkflow(Workflow wf, DataPacket rv, ConnectionHolder c) throws AppException
    {
        // An unchanged workflow bean is skipped entirely and adds nothing to rv.
        DataBean bean = wf.getDataBean();
        if (bean.requiresSaving())
        {
            DataBeanTHPersister saver = DataBeanTHPersister.makeStandardSaver(c, WorkflowDBAdapterImpl.class, logger);
            // Bean state 0 selects the insert event named below, so the id already assigned to the
            // workflow is kept.
            if (bean.getBeanState() == 0)
            {
                saver.setEvent("INSERT-KEEP-ID-NOMIG"); //keep the workflow id already assigned
            }
            DataBeanReturnPacket d = saver.save(bean);
            // The persister's result is stored in rv under the workflow, for the caller to apply
            // to its copy.
            rv.setDataBeanPacket(wf, d);
        }
    }
    
    /**
     * saves entity security data associated with the workflow
     */
    private void saveEntitySecurity(Workflow wf, DataPacket rv, ConnectionHolder c, String username) throws AppException
    {
        try
        {
            Integer key = wf.getWorkflowId();
            
            List entitySecurity = wf.getEntitySecurity();
            
            // Only the security capsules that need updating are passed on, so unchanged rows are
            // not rewritten.
            List ownership = CapsuleUtils.getCapsulesNeedingUpdate(entitySecurity);
            
            // The entity code 9 is the same one used by load, copy and delete; the returned table
            // goes to the caller under the workflow's key plus "-entitySecurity".
            Hashtable ht = EntitySecurityAgent.saveEntitySecurity(c.srv, c.dbs, true, ownership, 9, key);
            
            rv.setObject(DataPacket.makeKey(wf) + "-entitySecurity", ht);
        }
        catch(java.sql.SQLException sqle)
        {
            logger.log(LogLevel.DEBUG, sqle, username);
            // SQL failures are logged at debug level for the user and rethrown wrapped as
            // AppException.
            throw new AppException(sqle);
        }
    }

    /**
     * save the parameters
     */
    private void saveParameters(List params, List deleted, DataPacket rv, ConnectionHolder c) throws AppException
    {
        // Live and deleted parameters are merged into one list. The deleted list is shared with
        // transitions, so only WorkflowParameterCapsule entries are taken from it. Every capsule
        // then goes through the same procedure, which applies that capsule's save event.
        List all = new ArrayList(params.size() + deleted.size());
        for (int i = 0; i < params.size(); i++) {
            all.add(params.get(i));
        }
        for (int i = 0; i < deleted.size(); i++) {
            if (deleted.get(i) instanceof WorkflowParameterCapsule) {
                all.add(deleted.get(i));
            }
        }
        for (int i = 0; i < all.size(); i++) {
            WorkflowParameterCapsule cap = (WorkflowParameterCapsule) all.get(i);
            // Capsules with nothing to save are skipped, so an unchanged parameter costs no
            // database call.
            if (cap.needsSave()) {
                String saveEvent = cap.getSaveEvent();
                CallableStatement cs = null;
                try {
                    // A fresh callable statement is prepared for each capsule; the capsule fills
                    // in its own input values.
                    CallableStatementInfo csi = c.srv.getCallableStatementInfo("KWFL_WORKFLOW_PARAMETERS_TH.PROCESS_ROW");
                    cs = c.con.prepareCall(csi.call);
                    csi.registerOutParameters(cs);
                    cap.setCallableStatement(csi, cs, 0);
                    cs.execute();
                    CallableStatementResults csr = csi.getCallableStatementResults(cs);
                    // A nonzero O_MESSAGE_TYPE means the procedure reported an error; it is thrown
                    // from the results and aborts the save before commit.
                    if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                        throw new AppException(csr);
                    }
                    // A deleted row has no id or date to report back, so only inserts and updates
                    // read the out parameters.
                    if (!saveEvent.equals("DELETE"))
                    {
                        int newID = csr.getInt("P_WORKFLOW_PARAMETER_ID");
                        java.sql.Timestamp lastUpdateDate = csr.getTimestamp("O_LAST_UPDATE_DATE");
                        // Only a capsule whose ID is negative gets its new id returned; for
                        // example ID -2 gets the P_WORKFLOW_PARAMETER_ID value stored under that
                        // capsule's "ID" key. The last update date goes back for every non-delete.
                        if (cap.getID().intValue() < 0) rv.setObject(cap.makeDPKey("ID"), new Integer(newID));
                        rv.setObject(cap.makeDPKey("LUD"), lastUpdateDate);
                    }
                    // Closed and nulled on the normal path, so the finally block gets null; if
                    // anything above threw, cs is still set and hardClose releases it.
                    cs.close();
                    cs = null;
                }
                catch(SQLException ex)
                {
                    throw new AppException(ex);
                }
                finally
                {
                    DBUtils.hardClose(cs);
                }
            }
        }
    }

    /**
     * save the step transitions
     */
    private void saveTransitions(List transitions, List deleted, DataPacket rv, ConnectionHolder c) throws AppException
    {
        // Same flow as saveParameters, for StepTransitionCapsule entries of the live and shared
        // deleted lists, through the transitions procedure.
        List all = new ArrayList(transitions.size() + deleted.size());
        for (int i = 0; i < transitions.size(); i++) {
            all.add(transitions.get(i));
        }
        int dc = 0;
        for (int i = 0; i < deleted.size(); i++) {
            if (deleted.get(i) instanceof StepTransitionCapsule) {
                all.add(deleted.get(i));
                ++dc;
            }
        }
        for (int i = 0; i < all.size(); i++) {
            StepTransitionCapsule cap = (StepTransitionCapsule) all.get(i);
            // Unchanged transitions are skipped.
            if (cap.needsSave()) {
                String saveEvent = cap.getSaveEvent();
                CallableStatement cs = null;
                try {
                    CallableStatementInfo csi = c.srv.getCallableStatementInfo("KWFL_STEP_TRANSITIONS_TH.PROCESS_ROW");
                    cs = c.con.prepareCall(csi.call);
                    csi.registerOutParameters(cs);
                    cap.setCallableStatement(csi, cs, 0);
                    cs.execute();
                    CallableStatementResults csr = csi.getCallableStatementResults(cs);
                    // Any nonzero message type from the procedure aborts the save.
                    if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                        throw new AppException(csr);
                    }
                    if (!saveEvent.equals("DELETE"))
                    {
                        // New transitions, those with a negative ID, receive P_STEP_TRANSITION_ID;
                        // every inserted or updated transition receives its last update date.
                        int newID = csr.getInt("P_STEP_TRANSITION_ID");
                        java.sql.Timestamp lastUpdateDate = csr.getTimestamp("O_LAST_UPDATE_DATE");
                        if (cap.getID().intValue() < 0) rv.setObject(cap.makeDPKey("ID"), new Integer(newID));
                        rv.setObject(cap.makeDPKey("LUD"), lastUpdateDate);
                    }
                    // Nulled after closing so the finally block does not close it a second time.
                    cs.close();
                    cs = null;
                }
                catch(SQLException ex)
                {
                    throw new AppException(ex);
                }
                finally
                {
                    // Releases the statement when execute or result reading threw.
                    DBUtils.hardClose(cs);
                }
            }
        }
    }
    
    /**
     * a workflow restriction filter - matches any cached workflow that
     * has its workflow restrictions flag set.
     */
    public static final class WorkflowRestrictionFilter
        implements CacheFilter
    {
        /**
         * Each cached item is cast to Workflow; a null restrict-workflows flag counts as false.
         */
        public boolean processItem(Object o)
        {
            Workflow wf = (Workflow)o;
            if(wf.getRestrictWorkflowsFlag() != null)
            {
                return wf.getRestrictWorkflowsFlag().booleanValue();
            }
            return false;
        }
    }

    /**
     * processes the workflow cache with a filter that
     * matches any workflow using workflow restrictions.
     */
    protected void flushWorkflowsForRestrictions() throws AppException
    {
        // getCache may return null, in which case there is nothing to process.
        Cache cache = getCache();
        if (cache != null)
        {
            cache.processByFilter(new WorkflowRestrictionFilter());
        }
    }

    /**
     * an object type restriction filter - matches any cached workflow that
     * has its object restrictions flag set.
     */
    public static final class ObjectTypeRestrictionFilter
        implements CacheFilter
    {
        /**
         * Same as WorkflowRestrictionFilter, but tests the restrict-objects flag; a null flag
         * counts as false.
         */
        public boolean processItem(Object o)
        {
            Workflow wf = (Workflow)o;
            if(wf.getRestrictObjectsFlag() != null)
            {
                return wf.getRestrictObjectsFlag().booleanValue();
            }
            return false;
        }
    }

    /**
     * processes the workflow cache with a filter that
     * matches any workflow using object restrictions.
     */
    public static void flushWorkflowsForObjectTypeRestrictions() throws AppException
    {
        // Static so callers outside an instance can trigger it; the cache is reached through ME.
        Cache cache = ME.getCache();
        if (cache != null)
        {
            cache.processByFilter(new ObjectTypeRestrictionFilter());
        }
    }

    
    /////////////***************************************************************************************///////////////
    //////////////////////////////////////////// COPY ////////////////////////////////////////////
    /////////////***************************************************************************************///////////////

    protected static final String[] CP_INS = {
        "P_WORKFLOW_ID",
        "P_WORKFLOW_NAME",
        "P_NOTIFICATIONS_FLAG",
        "P_STEP_SECURITY_FLAG",
        "P_OBJECT_RESTRICTIONS_FLAG",
        "P_WORKFLOW_RESTRICTIONS_FLAG",
        "P_SOD_FLAG"
    };
    /**
     * Out parameter names of the copy procedure; copy reads the first value returned as the new
     * workflow id.
     */
    protected static final String[] CP_OUTS = {
        "P_WORKFLOW_ID",
        "O_LAST_UPDATE_DATE",
        "O_ENTITY_LAST_UPDATE_DATE",
    };
    /**
     * One type per CP_OUTS name, in the same order.
     */
    protected static final int[] CP_TYPES = {
        1001,
        1007,
        1007,
    };

    /**
     * To copy a work flow data bean we must use the copy procedure.
     * After copy has been done we need to reload the dataBean.
     * The caller of the method must not think the data bean is new anymore,
     * it will be created from the DB _not_ from a memory copy.
     */
    public BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException
    {
        // Copies through the database procedure rather than in memory, then reloads the result.
        // Validation and the access check all happen before a connection is set up.
        int userID = serverCon.getUserID();

        Map info = (Map)newInfo;
        // newInfo must be a Map; a null map or key fails before any lookup.
        if (info == null || key == null)
        {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty workflow.");
        }
        else
        {
            Integer newKey = null;

            String newName = (String)info.get("workflowName");
            String nFlag =   (String)info.get("notificationsFlag");
            String sFlag =   (String)info.get("stepSecurityFlag");
            String oFlag =   (String)info.get("objectRestrictionsFlag");
            String wFlag =   (String)info.get("workflowRestrictionsFlag");
            String sodFlag = (String)info.get("sodFlag");
            // All six entries are required; any missing one fails the copy before the access
            // check.
            if (newName == null || nFlag == null || sFlag == null || oFlag == null || wFlag == null || sodFlag == null)
            {
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Invalid parameters for copying workflow.");
            }

            // The user needs access to the source workflow; the check uses the same entity code 9
            // as delete.
            if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, userID, 9, key.intValue()))
            {
                //"You do not have sufficient privileges to copy %1"
                throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED",
                    new String[] { EntityInfo.getEntityName(9) });
            }

            ConnectionHolder c = new ConnectionHolder();
            try
            {
                c.setup(serverCon);
                // The procedure name is the workflow table name with "_CP" appended, called with
                // the "COPY" event.
                SPCaller copier = new SPCaller(
                    WorkflowDataBeanDescriptor.ME.getTableName() + "_CP", "COPY",
                    CP_INS, CP_OUTS, CP_TYPES);
                copier.setConnection(c.con);
                copier.setUserID(c.srv.getUserID());
                copier.setUserDebugLevel(
                    LogManager.getCurrentLoggingLevel(
                        c.srv.getUsername(),
                        WorkflowDBAdapterImpl.class,
                        logger.getName()));
                // Values are passed in CP_INS order: the source id, the new name and the five
                // flags.
                Object[] vals = copier.call(new Object[] {
                        key,
                        newName,
                        nFlag,
                        sFlag,
                        oFlag,
                        wFlag,
                        sodFlag
                    });
                // Committed before the holder is cleaned up, so the new row exists when it is
                // loaded below.
                c.commit();
                // The first returned value corresponds to P_WORKFLOW_ID, the id of the new
                // workflow.
                newKey = (Integer)vals[0];
            }
            finally
            {
                c.cleanup();
            }
            // The copy is reloaded through Home on a separate call once the connection is
            // released, so the caller gets the stored workflow with its steps and other
            // dependents.
            Workflow wf = (Workflow) Home.load(Workflow.class, newKey, serverCon);
            //a new workflow needs the group cache and restricted workflows flushed
            if("AI".equals(wf.getProductScopeCode()))
            {
                // A copied "AI" workflow is new, so both the security group cache and restricted
                // workflows are flushed.
                SecurityGroup.flushByNewWorkflow();
                flushWorkflowsForRestrictions();
            }
            return wf;
        }
    } // end of copy()


    /**
     * delete wf and all of its dependencies, the steps, the roles, etc
     */
    public void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn) throws AppException
    {
        // Delete must run inside a transaction context with a pool id; otherwise it fails before
        // any other work.
        if (txn == null || txn.getPoolId() == null)
        {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        }
        int userID = serverCon.getUserID();

        List l = new ArrayList(keys.length);
        // Access is checked for every key before connecting, so one denied key stops the whole
        // delete and nothing is removed.
        for (int i = 0; i < keys.length; i++)
        {
            if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, userID, 9, keys[i].intValue()))
            {
                throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED",
                    new String[] { EntityInfo.getEntityName(9) });
            }
            l.add(keys[i]);
        }
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            
            // The holder joins the given transaction instead of opening a standalone one.
            c.setup(serverCon, txn);
            
            //now, delete the workflow -- all of the rest should delete through the workflow
            DataBeanTHDeleter deleter = new DataBeanTHDeleter(WorkflowDataBeanDescriptor.ME);
            // The deleter gets the same connection, user id and debug level setup as the copy
            // procedure.
            deleter.setConnection(c.con);
            deleter.setUserID(c.srv.getUserID());
            deleter.setUserDebugLevel(
                LogManager.getCurrentLoggingLevel(
                    c.srv.getUsername(),
                    WorkflowDBAdapterImpl.class,
                    logger.getName()));
            // All keys are deleted in one call on the shared connection.
            deleter.delete(l);
            
            // Commit only after every key was deleted without error.
            c.commit();
        }
        finally
        {
            c.cleanup();
        }
    } // end of delete()


    /////////////***************************************************************************************///////////////
    //////////////////////////////////////////// SubAgents 
    /////////////***************************************************************************************///////////////


    /**
     * get list of parameters
     */
    @SneakyThrows
    private List getWorkflowParameters(Integer key, ConnectionHolder c) throws AppException {
        // @SneakyThrows lets checked exceptions from the query pass out without being declared.
        // The key is bound as a string, and each row becomes one WorkflowParameterCapsule.
        return AgentUtils.runPSQuery(
            c.con, QUERY_PARAMETERS_FOR_WORKFLOW, "" + key, new QueryResultConstructor() {
                public Object create(ResultSet rs) throws SQLException {
                    return new WorkflowParameterCapsule(rs);
                }
            });
    }
    /**
     * get list of step transitions for a workflow
     */
    @SneakyThrows
    private List getWorkflowStepTransitions(Integer key, ConnectionHolder c) throws AppException {
        // Same as getWorkflowParameters; each row of the joined query becomes one
        // StepTransitionCapsule.
        return AgentUtils.runPSQuery(
            c.con, QUERY_STEP_TRANSITIONS_FOR_WORKFLOW, "" + key, new QueryResultConstructor() {
                public Object create(ResultSet rs) throws SQLException {
                    return new StepTransitionCapsule(rs);
                }
            });
    }

    /**
     * Check for circular reference in between sub-workflows
     */
    private void checkForCircularSubWF(ConnectionHolder c, Integer key) throws AppException {

        // The rows of the hierarchical query are never read; the check relies on Oracle raising an
        // error when CONNECT BY meets a loop. Any SQLException, whatever its cause, is reported as
        // CIRCULAR_SUBWF.
        PreparedStatement pstmt = null;
        try {
            pstmt = c.con.prepareStatement(QUERY_CIRCULAR_SUBWF);
            pstmt.setInt(1, key.intValue());
            pstmt.executeQuery();
        } catch (SQLException ex) {
            throw new AppException("KWFL_Messages", "CIRCULAR_SUBWF");
        } finally {
            // Closes the statement on both the success and the error path.
            DBUtils.hardClose(pstmt);
        }
    }

    /**
     * checks for any diff in the request security data
     */
    private boolean hasRequestSecurityChanges(Workflow wf)
    {
        // Only scope "RI" can have request security changes; other scopes return false without
        // looking at steps.
        if (!"RI".equals(wf.getProductScope().getCodeAsString())) {
            return false;
        }
        // The first step whose security still needs saving is enough; steps after it are not
        // examined.
        Iterator it = wf.getSteps().iterator();
        while (it.hasNext()) {
            WorkflowStep ws = (WorkflowStep) it.next();
            if (ws.getSecurity().requiresSaving()) {
                return true;
            }
        }
        return false;
    }

    /**
     * runs a query to determine what open requests are currently using this workflow
     * and removes them from the request cache.
     */
    private void flushStaleRequests(ConnectionHolder c, Workflow wf) throws AppException
    {
        // Both queries take the workflow id as their only bind and return request ids in the first
        // column.
        QueryRequest req = new QueryRequest();
        //a sub-workflow is found through the workflow instances of the requests,
        //any other workflow through the request's own workflow.
        if (wf.getSubWorkflowFlag()) {
            req.addSQL(QUERY_SUBWF_REQUEST_USE);
        } else {
            req.addSQL(QUERY_REQUEST_USE);
        }
        req.addParameter(wf.getWorkflowId());
        QueryResult res = QueryAgent.executeQuery(c.con, req);
        // Each id returned is removed from the request cache; a workflow that no open request uses
        // removes nothing.
        Iterator it = res.getColumnValues(0);
        while (it.hasNext()) {
            Integer reqId = (Integer) it.next();
            RequestDBAdapterImpl.ME.getCache().remove(reqId);
        }
    }

    /**
     * updates the cache for the saved workflow and flushes the user requests
     * that use it.
     */
    protected void updateCacheForSavedObject(BizObject obj, DataPacket retPacket, RemoteServerConnection serverCon)
        throws AppException
    {
        // The base cache update runs first; then cached user requests for this workflow id are
        // flushed.
        super.updateCacheForSavedObject(obj, retPacket, serverCon);
        Workflow wf = (Workflow) obj;
        UserRequest.flushByWorkflow(wf.getWorkflowId());
    }

    /**
     * checks for invalid situations relating to release distribution:
     * parent workflows, child workflows and child executions that do not
     * agree with the distribution flag of this workflow.
     */
    private void checkForRDConsistency(ConnectionHolder c, Workflow wf) throws AppException
    {
        // All three queries run before any result is tested. The first non-empty result throws,
        // with its names joined one per line, e.g. parents "A" and "B" give "A\nB\n".
        QueryResult invalidParents = WorkflowAgentImpl.ME.getInvalidParentSubWorkflows(wf.getWorkflowId().intValue(),
                wf.getUseInReleaseDistFlag(), c.con);
        QueryResult invalidWFChildren = getInvalidChildSubWorkflows(c, wf.getWorkflowId(), wf.getUseInReleaseDistFlag());
        QueryResult invalidExeChildren = getInvalidChildExecutions(c, wf.getWorkflowId(), wf.getUseInReleaseDistFlag());
        if (invalidParents.getRowCount() > 0) {
            StringBuffer sb = new StringBuffer(20);
            for (Iterator it = invalidParents.getColumnValues("WORKFLOW_NAME"); it.hasNext(); ) {
                sb.append("").append(it.next()).append("\n");
            }
            throw new AppException(
                ResourceUtil.getMessage("KWFL_Messages", "WF_INVALID_PARENTS"),
                new String[] {sb.toString()});
        }
        // Child sub-workflows are tested only once no invalid parent was found.
        if (invalidWFChildren.getRowCount() > 0) {
            StringBuffer sb = new StringBuffer(20);
            for (Iterator it = invalidWFChildren.getColumnValues("WORKFLOW_NAME"); it.hasNext(); ) {
                sb.append("").append(it.next()).append("\n");
            }
            throw new AppException(
                ResourceUtil.getMessage("KWFL_Messages", "WF_INVALID_CHILDREN"),
                new String[] {sb.toString()});
        }
        // Invalid executions reuse the WF_INVALID_CHILDREN message, listing execution names
        // instead of workflow names.
        if (invalidExeChildren.getRowCount() > 0) {
            StringBuffer sb = new StringBuffer(20);
            for (Iterator it = invalidExeChildren.getColumnValues("EXECUTION_NAME"); it.hasNext(); ) {
                sb.append("").append(it.next()).append("\n");
            }
            throw new AppException(
                ResourceUtil.getMessage("KWFL_Messages", "WF_INVALID_CHILDREN"),
                new String[] {sb.toString()});
        }
    }

    /**
     * returns the workflows used by enabled sub-workflow steps of this workflow
     * that are not marked for release distribution.  only checked when the
     * flag is set on this workflow.
     */
    private QueryResult getInvalidChildSubWorkflows(ConnectionHolder c, Integer wfid, Boolean useInReleaseDistFlag)
        throws AppException {

        // When this workflow is not used in release distribution, an empty result is returned
        // without a query, so its row count is zero.
        if (!useInReleaseDistFlag.booleanValue()) {
            return new QueryResult();
        }
        // Finds workflows referenced by enabled WORKFLOW steps of this workflow whose release
        // distribution flag is 'N'.
        QueryRequest req = new QueryRequest();
        req.addSQL(
            new StringBuffer()
                .append("select cw.workflow_id WORKFLOW_ID, ")
                .append(" cw.workflow_name WORKFLOW_NAME, ")
                .append(" cw.use_in_release_dist_flag USE_IN_RELEASE_DIST_FLAG ")
                .append(" from kwfl_workflows cw, kwfl_workflows pw, kwfl_workflow_steps pws ")
                .append(" where cw.use_in_release_dist_flag = 'N' ")
                .append("  and pws.step_source_id = cw.workflow_id ")
                .append("  and pws.enabled_flag = 'Y' ")
                .append("  and pws.step_type_code = 'WORKFLOW' ")
                .append("  and pws.workflow_id = pw.workflow_id ")
                .append("  and pw.workflow_id = ? ")
                .toString() //end of StringBuffer
            );
        // Binds this workflow's id to the single placeholder.
        req.addParameter(wfid);
        return QueryAgent.executeQuery(c.con, req);
    }

    /**
     * returns the executions used by enabled execution steps of this workflow
     * whose workflow_command_id is not allowed with release distribution.
     */
    private QueryResult getInvalidChildExecutions(ConnectionHolder c, Integer wfid, Boolean useInReleaseDistFlag)
        throws AppException {
        // Same early exit as getInvalidChildSubWorkflows when the flag is false.
        if (!useInReleaseDistFlag.booleanValue()) {
            return new QueryResult();
        }
        QueryRequest req = new QueryRequest();
        // The list of disallowed command ids is appended directly into the SQL text from
        // WorkflowAgentImpl; only COMMAND executions used by enabled EXECUTION steps are matched.
        req.addSQL(
            new StringBuffer()
                .append("select ce.execution_id EXECUTION_ID, ")
                .append("ce.execution_name EXECUTION_NAME, ")
                .append("ce.workflow_command_id WORKFLOW_COMMAND_ID ")
                .append("from kwfl_executions ce, kwfl_workflows pw, kwfl_workflow_steps pws ")
                .append("where ce.workflow_command_id in ")
                .append(WorkflowAgentImpl.BAD_EXECUTIONS_IN_PACKAGE_RD_WFS)
                .append("  and ce.execution_type_code = 'COMMAND' ")
                .append("  and pws.step_source_id = ce.execution_id ")
                .append("  and pws.enabled_flag = 'Y'")
                .append("  and pws.step_type_code = 'EXECUTION' ")
                .append("  and pws.workflow_id = pw.workflow_id ")
                .append("  and pw.workflow_id = ? ")
			.toString() //end of StringBuffer
		);
        // Binds this workflow's id as the only parameter.
        req.addParameter(wfid);
        return QueryAgent.executeQuery(c.con, req);
    }

}
