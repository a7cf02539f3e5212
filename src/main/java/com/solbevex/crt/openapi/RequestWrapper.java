package com.solbevex.crt.openapi;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.client.RemoteServerEventListener;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.note.bean.FieldChangeNote;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.openapi.OpenAPIWorkflowUtils;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.FieldGroupAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestHeaderDetail;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.openapi.webservices.WFTransition;
import com.solbevex.crt.server.RequestTypeAgentImpl;
import com.solbevex.crt.util.CRTXRequestHeaderInfo;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.UserDataPacket;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;
import com.solbevex.wf.server.CRTEngineResultsListener;
import com.solbevex.wf.server.WorkflowEngineAgent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class wraps a Request for use by the data import API.
 *
 */
public class RequestWrapper
    extends CRTFieldsParent
    implements RemoteServerEventListener {

    Integer requestId, requestTypeId;
    UserRequest userReq;
    Request reqBean;
    RequestType reqTypeBean;
    RequestFieldSetWrapper fieldsWrapper;
    HashMap reducedToken2TableWrapperMap, sectionIdMap;
    RequestRulesWrapper rulesWrapper;
    WorkflowEventController eventController;
    boolean setWfStepAllowed = false;
    String workflowStatus;
    Timestamp creationDate;
    CodeString createdBy;
    
    public RequestWrapper(OpenAPIContext importContext) {
        super(importContext);
    }

    /**
     * Loads an existing Request for editing, as appropriate.
     *
     * @param _requestId the existing Request ID.
     * @throws AppException if there was an error loading the Request.
     * @throws OpenAPIException if the Request could not be found.
     */
    public void initExisting(Integer _requestId) throws AppException, OpenAPIException {
        // Any load failure, not only a missing row, is reported as OpenAPIException code 9 with a
        // "not found" message.
        this.requestId = _requestId;
        try {
            this.userReq = UserRequest.load(requestId, getRemoteServerConnection(), true);
        }
        catch (AppException e) {
            throw new OpenAPIException(9,
                MessageFormatter.formatMessage(
                    ResourceUtil.getValue("KNTA_Resources", "REQUEST_ENTITY_NOT_FOUND.TXT"),
                    new String[] { this.requestId.toString() }));
        }
        // Loads the request type and field mapping of the request that was just loaded.
        this.initialize();
    }

    /**
     * Initializes this wrapper class with a UserRequest already loaded.
     *
     * @param req a UserRequest that has not been modified or released.
     */
    public void initExisting(UserRequest req) throws AppException {
        this.userReq = req;
        this.requestId = req.getRequest().getRequestId();
        this.initialize();
    }

    public boolean isPFMProject(Integer requestTypeId) throws AppException {
        return RequestTypeAgentImpl.isPFMProject(this.getRemoteServerConnection(), requestTypeId);
    }

    /**
     * Creates a new request using the given request type ID.
     *
     * @param _requestTypeId the Request Type ID to use.
     * @throws AppException if there was an error creating this Request or
     * clearing the loaded Request data.
     */
    public void initNew(Integer _requestTypeId) throws AppException {
        // Builds an unsaved Request in memory with ID -1. It has one header detail and one detail
        // for each batch number the type uses, numbered from 1. A type reporting 3 batches gives
        // details with batch numbers 1, 2 and 3. Every column of the linked field-group tables
        // starts as "". Defaults and creation rules are then applied.
        DBSession dbs = null;
        try {
            // The request type must be loaded first, because the batch count, initial status and
            // parameter-set context all come from it.
            this.loadRequestType(_requestTypeId);
            // Initial request ID is -1.
            this.requestId = new Integer(-1);
            this.reqBean = new Request();
            BizBeanCollection reqDets = new BizBeanCollection();
            BizBeanCollection reqHeaderDetails = new BizBeanCollection();
            FieldGroupDetailsPacket fieldGroupDetailsPacket = new FieldGroupDetailsPacket();
            fieldGroupDetailsPacket.init();
            dbs = this.getServerConnectionImpl().getNewDBSession();
            Connection dbCon = dbs.getConnection();
            Integer reqHeaderTypeID = (Integer)AgentUtils.runSingularPSQuery(
                this.getServerConnectionImpl(),
                FieldGroupAgent.SELECT_REQUEST_HEADER_TYPE_ID,
                _requestTypeId.toString(),
                AgentUtils.getIntegerConstructor());
            List fgTableNames = FieldGroupAgent.queryLinkedFieldGroupNamesByRHT(
                dbCon,
                reqHeaderTypeID);
            for(int i = 0; i < fgTableNames.size(); i++) {
                String tableName = (String)fgTableNames.get(i);
                // Every linked table name must have an entry in tableToColumnMap. A missing entry
                // throws NullPointerException here.
                HashSet columns = (HashSet)FieldGroupAgent.tableToColumnMap.get(tableName);
                Iterator iterator = columns.iterator();
                while(iterator.hasNext()) {
                    String columnName = (String)iterator.next();
                    fieldGroupDetailsPacket.setFieldByColumnName(columnName, "");
                }
            }
            int numBatches = this.reqTypeBean.getMaxBatchNumberUsed();
            for(int i = 0; i < numBatches; i++) {
                reqDets.add(new RequestDetail());
            }
            reqHeaderDetails.add(new RequestHeaderDetail());

            Integer statusId = reqTypeBean.getInitStatus().getCodeAsInteger();
            // A type without an initial status cannot be created. This fails before any bean field
            // is set.
            if (statusId == null) {
                throw new AppException("KNTA_Messages", "STATUS_ID_IS_NULL", new String[] {(String)CRTXRequestHeaderInfo.TOKEN.get("status")});
            }
            // Only the status code is known at this point, so the visible part is left empty.
            this.reqBean.setStatus(new CodeString("", statusId));
            this.reqBean.setRequestType(new CodeString(reqTypeBean.getUserKey().toString(), _requestTypeId));
            this.reqBean.setCreatedBy(new CodeString(this.username, this.userId));
            this.reqBean.setRequestId(this.requestId);
            this.reqBean.setUpdatedFlag(Boolean.FALSE);
            this.reqBean.setReleasedFlag(Boolean.FALSE);
            // This source type code is the one getIDForUserKey searches for, which lets imported
            // requests be found again by user key.
            this.reqBean.setSourceTypeCode("XML_IMPORT");
            
            RequestHeaderDetail reqHeaderDet = (RequestHeaderDetail)reqHeaderDetails.get(0);
            reqHeaderDet.setRequestTypeId(this.requestTypeId);
            reqHeaderDet.setCreatedBy(this.userId);
            reqHeaderDet.setRequestId(new Integer(-1));
            reqHeaderDet.setBatchNumber(new Integer(1));
            for(int i = 0; i < numBatches; i++) {
                RequestDetail reqDet = (RequestDetail)reqDets.get(i);
                reqDet.setRequestTypeId(this.requestTypeId);
                reqDet.setCreatedBy(this.userId);
                reqDet.setRequestId(new Integer(-1));
                reqDet.setParameterSetContextId(this.reqTypeBean.getParameterSetContextId());
                reqDet.setBatchNumber(new Integer(i+1));
            }
            this.reqBean.setDetails(reqDets);
            this.reqBean.setHeaderDetails(reqHeaderDetails);
            this.reqBean.setFieldGroupDetails(fieldGroupDetailsPacket);

            this.userReq = new UserRequest(this.userId, this.reqBean);

            // Tokens are registered with the placeholder ID -1. save() replaces the ID tokens once
            // a real ID exists.
            this.resolvedTokens.addTokenSource("REQ.REQUEST_ID", new SimpleFetcher(this.requestId.toString()), "");
            this.resolvedTokens.addTokenSource("REQD.REQUEST_ID", new SimpleFetcher(this.requestId.toString()), "");
            this.resolvedTokens.addTokenSource("REQ.CREATED_BY", new SimpleFetcher(this.userId), "");
            this.resolvedTokens.addTokenSource("REQD.CREATED_BY", new SimpleFetcher(this.userId), "");
            this.resolvedTokens.addTokenSource("REQD.CREATED_BY_USERNAME", new SimpleFetcher(this.username), "");
            this.resolvedTokens.addTokenSource("REQ.CREATED_BY_USERNAME", new SimpleFetcher(this.username), "");
            this.resolvedTokens.addTokenSource("SYS.USERNAME", new SimpleFetcher(this.username), "");
            this.resolvedTokens.addTokenSource("SYS.USER_ID", new SimpleFetcher(this.userId), "");

            // Defaults have to be applied before the creation rules, because the rules may read
            // default values.
            this.getFieldsWrapper().setDefaults();
            this.getRulesWrapper().processCreationRules();
        }
        catch (RemoteException re) {
            throw new AppException(re);
        }
        finally {
            // Runs even when creation fails. The session may still be null if the failure came
            // before it was opened.
            this.getServerConnectionImpl().releaseDBSession(dbs);
        }
    }

    /**
     * Loads the given Request Type.
     *
     * @param _requestTypeId the Request Type ID to use.
     * @throws AppException if there was an error loading the given Request Type.
     */
    public void loadRequestType(Integer _requestTypeId) throws AppException {
        this.requestTypeId = _requestTypeId;
        try {
            this.reqTypeBean = (RequestType) Home.load(requestTypeClass == null ? (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")) : requestTypeClass, this.requestTypeId, this.getRemoteServerConnection());
            this.processRequestType();
        }
        catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Reloads the underlying Request and locks it in the database.
     *
     * @throws AppException if there was an error locking the Request.
     * @throws OpenAPIException if another party holds the lock.
     */
    public void lock() throws AppException, OpenAPIException {
        // Reloads first, so the lock applies to the current stored state and any unsaved edits on
        // the wrapper are lost.
        try {
            this.reinitialize();
            this.reqBean.lock(this.getRemoteServerConnection());
        }
        catch (LockException e) {
            logger.log(LogLevel.DEBUG, "RequestWrapper.lock(): Got LockException.", e);
            throw new OpenAPIException(4,
                "The Request could not be locked because another party currently holds the lock.");

        }
        catch (AppException ae) {
            // Lock conflicts can also arrive wrapped in AppException. Both forms become
            // OpenAPIException code 4.
            if (   ae.getException() != null
                   && ae.getException() instanceof LockException) {
                logger.log(LogLevel.DEBUG, "RequestWrapper.lock(): Got LockException.", ae.getException());
                throw new OpenAPIException(4,
                    "The Request could not be locked because another party currently holds the lock.");
            }
            else {
                throw ae;
            }
        }
    }

    /**
     * Unlocks the underlying Request.
     *
     * @throws AppException if there was an error unlocking the Request.
     */
    public void unlock() throws AppException {
        this.reqBean.unlock();
    }

    /**
     * Saves the underlying Request to the database, whether it is a new or
     * existing Request.
     *
     * @throws AppException if there was an error during the attempt to save
     * the Request.
     */
    public void save() throws AppException, OpenAPIException {
        this.save(false);
    }
    
    /**
     * Saves the underlying Request to the database, whether it is a new or
     * existing Request.
     *
     * @param byPassSecurityCheck not used.
     * @throws AppException if there was an error during the attempt to save
     * the Request.
     */
    public void save(boolean byPassSecurityCheck) throws AppException, OpenAPIException {
        logger.log(LogLevel.DEBUG, "RequestWrapper.save(): Begin");
        this.reqBean.setLastUpdatedBy(this.userId);
        Iterator iterator = this.reqBean.getHeaderDetails().iterator();
        while(iterator.hasNext()) {
            RequestHeaderDetail reqHeaderDet = (RequestHeaderDetail)iterator.next();
            reqHeaderDet.setLastUpdatedBy(this.userId);
        }
        iterator = this.reqBean.getDetails().iterator();
        while(iterator.hasNext()) {
            RequestDetail reqDet = (RequestDetail)iterator.next();
            reqDet.setLastUpdatedBy(this.userId);
        }
        
        // This is read before the new ID is assigned below, because the later branches have to
        // know whether this started as an insert.
        boolean isNew = this.reqBean.isNew();
        BatchTransaction bt = new BatchTransaction();
        boolean hasPFMUpdate;    
        try {                       
                if (isNew) {
                    logger.log(LogLevel.DEBUG, "RequestWrapper.save(): Save new Request.");
                    // Bean state 0 is used for the insert path and 2 for the update path. These
                    // codes are passed to the bean unchanged.
                    this.reqBean.setBeanState(0);
                    // A new request gets its real ID here and leaves the -1 placeholder from
                    // initNew. The -1 is still in the detail and header-detail beans.
                    this.reqBean.setRequestId(BizBean.newId(requestDataBeanClass == null ? (requestDataBeanClass = classForName("com.solbevex.crt.bean.RequestDataBean")) : requestDataBeanClass, this.getRemoteServerConnection()));
                }
                else {
                    logger.log(LogLevel.DEBUG, "RequestWrapper.save(): Update existing Request.");
                    this.reqBean.setBeanState(2);
                }
                // The parent link exists only while saving. It is cleared again after commit so
                // that the wrapper does not keep holding it.
                this.reqBean.setContainingParent(this.userReq);
                this.userReq.setRequest(this.reqBean);
                bt.add(this.reqBean);

                logger.debug("RequestWrapper.save(): Checking for PFM updates.");
                // Changed PFM entities are enlisted in the same batch transaction so that they
                // commit or fail together with the request.
                List pfmUpdateList = this.reqBean.getUpdatedPFMEntities(this.getRemoteServerConnection(), this.reqBean);

                hasPFMUpdate = (pfmUpdateList != null) && (pfmUpdateList.size() > 0) ;
                if (hasPFMUpdate) {
                    logger.debug("RequestWrapper.save(): Found PFM updates.");
                    for (int i=0; i<pfmUpdateList.size(); i++) {                       
                        bt.add((BizObject) pfmUpdateList.get(i));
                    }
                }
                logger.debug("RequestWrapper.save(): Done with PFM updates.");

                // updates of existing requests reuse their transaction pool
                if (!isNew && this.reqBean.getTransactionContext() != null && this.reqBean.getTransactionContext().getPoolId() != null)
                    bt.setup(this.getRemoteServerConnection(), this.reqBean.getTransactionContext().getPoolId());
                else
                    bt.setup(this.getRemoteServerConnection());
                // Save and commit share the single BatchTransaction bt. If commit fails, cleanup
                // in finally still runs.
                UserRequest.save(this.userReq, pfmUpdateList, bt);
                bt.commit();
                this.reqBean.setContainingParent(null);
                if (isNew) {
                    // After an insert the saved bean from userReq replaces the local one, and the
                    // ID tokens are re-registered with the real ID instead of -1.
                    this.reqBean = this.userReq.getRequest();
                    this.requestId = this.reqBean.getRequestId();
                    this.resolvedTokens.addTokenSource("REQ.REQUEST_ID",
                                                       new SimpleFetcher(this.requestId.toString()), "");
                    this.resolvedTokens.addTokenSource("REQD.REQUEST_ID",
                                                       new SimpleFetcher(this.requestId.toString()), "");
                }
            logger.debug("RequestWrapper.save(): Main body done.");
        }
        catch (LockException e) {
            logger.log(LogLevel.DEBUG, "RequestWrapper.lock(): Got LockException.", e);
            throw new OpenAPIException(4,
                                       "The Request could not be locked because another party currently holds the lock.");

        }
        catch (AppException ae) {
            if (ae.getException() != null &&
                ae.getException() instanceof LockException) {
                    logger.log(LogLevel.DEBUG, "RequestWrapper.lock(): Got LockException.", ae.getException());
                    throw new OpenAPIException(4,
                        "The Request could not be locked because another party currently holds the lock.");
            } else {
                logger.debug("RequestWrapper.save(): Got an AppException", ae.getException());
                throw ae;
            }
        }
        catch (RuntimeException e) {
            logger.debug( "RequestWrapper.saver() caught: " + e);
            throw e; //re-throw after logging
        }
        finally {
            // The cached Request is flushed whether or not the save succeeded, so the next load
            // reads from the database.
            bt.cleanup();
            if (this.reqBean.getRequestId() != null)
                Home.flushCache(requestClass == null ? (requestClass = classForName("com.solbevex.crt.bean.Request")) : requestClass, this.reqBean.getRequestId());
        }

    }

    public void submit() throws AppException {
        // With step setting enabled and a status given, the request is placed directly at that
        // workflow step and is not submitted to its workflow.
        if(this.setWfStepAllowed && this.workflowStatus != null && !this.workflowStatus.equals("")) {
            OpenAPIWorkflowUtils.setRequestWorkflowStep(this.importContext, this.requestId, this.workflowStatus, "");
            // Any error in the collector counts here, including errors recorded before this call.
            // When there are any, the saved request is deleted.
            if(this.importContext.getErrorCollector().getErrors().size() > 0) {
                // remove the request again, since its workflow step could not be set
                Home.delete(this.reqBean, this.getRemoteServerConnection());
                throw new AppException(new ProcessingErrorWrapper());
            }
            return;
        }

        CodeString workflow = this.reqBean.getWorkflow();
        // A request without a workflow is left unsubmitted. This is not an error.
        if (workflow == null || workflow.getCode() == null || "".equals(workflow.getCodeAsString())) {
            logger.log(LogLevel.DEBUG, "RequestWrapper.submit(): No workflow specified, so Request will not be submitted...");
            return;
        }

        logger.log(LogLevel.DEBUG, "RequestWrapper.submit(): Submit Request " + this.requestId);
        try {
            EngineEventPseudoCapsule wfevent =
                new EngineEventPseudoCapsule(this.userId, "IR", this.requestId, this.reqBean.getLastUpdateDate());
            wfevent.setLogLevel(LogManager.getCurrentLoggingLevel(null, this.getClass(), "com.solbevex.core.openapi"));
            wfevent.initInstanceSetCreateEvent(null);
            // The final argument is passed to the engine as given.
            WorkflowEngineAgent.handleWorkflowEngineEvent(
                Server.getServerImpl(),
                wfevent,
                new CRTEngineResultsListener(this.getServerConnectionImpl(), wfevent),
                1);
            // The request is reloaded so that the wrapper shows the state the engine produced.
            this.reinitialize();                                        
        }
        catch(Exception e) {
            // remove the request again, so a failed submission leaves nothing behind
            Home.delete(this.reqBean, this.getRemoteServerConnection());
            throw new AppException(e);
        }
    }

    /** For drop-down list and auto-complete list fields only, applies the
     * appropriate Lookup object using its corresponding un-translated value
     * (code) to the field corresponding to the given token.
     *
     * @param _token the token for the field to populate.
     * @param objectToValidate the lookup code (a String) to apply.
     * @see RequestWrapper#applyField(String, Object, boolean, boolean)
     * @throws AppException if there was an error applying the field.
     */
    public void applyHiddenField(String _token, Object objectToValidate, boolean applyNull) throws AppException {
        String visibleValue;
        try {
            visibleValue = this.getLookupMeaningFromCode(_token, false, (String)objectToValidate);
            this.applyField(_token, visibleValue, applyNull);
        }
        catch(RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Applies the given value to the field of the given token, processing
     * the rules of the field.
     *
     * @param _token the full token of the field we want to apply.
     * @param objectToValidate the object whose value to use in applying
     * the field.
     * @param applyNull Boolean to see whether to apply null value to field
     * @return a Boolean representing whether the field was successfully
     * applied or not (had errors or not).
     * @throws AppException if there was an error during the attempt to apply
     * the value.
     */
    public boolean applyField(String _token, Object objectToValidate, boolean applyNull)
    throws AppException {
        try {
            // The token is reduced and then mapped to its meaning form, so that it matches the
            // keys created in processRequestType.
            String reducedToken = this.getFieldsWrapper().getReducedToken(_token);
            reducedToken = this.getFieldsWrapper().mapToMeaningToken(reducedToken);
            return this.getFieldsWrapper().applyField(reducedToken, objectToValidate, true, applyNull);
        }
        catch(RemoteException re) {
            throw new AppException(re);
        }
    }

    public boolean applyField(String _token, Object objectToValidate, boolean processRules, boolean applyNull ) throws AppException
    {
      try {
          String reducedToken = this.getFieldsWrapper().getReducedToken(_token);
          reducedToken = this.getFieldsWrapper().mapToMeaningToken(reducedToken);
          return this.getFieldsWrapper().applyField(reducedToken, objectToValidate, processRules, applyNull);
      }
      catch(RemoteException re) {
          throw new AppException(re);
      }
    }

    public boolean applyFieldNoValidate(String _token, CodeString cs, boolean applyNull) throws AppException
    {
     return applyFieldNoValidate (_token, cs, true,  applyNull) ;
    }

    public boolean applyFieldNoValidate(String _token, CodeString cs,
                                        boolean processRules, boolean applyNull) throws AppException
    {
        return applyFieldNoValidate (_token, cs, processRules,  applyNull, null, null) ;
    }
    public boolean applyFieldNoValidate(String _token, CodeString cs,
                                        boolean processRules, boolean applyNull,
                                        Map fieldDependencies) throws AppException
    {
        return applyFieldNoValidate (_token, cs, processRules,  applyNull, fieldDependencies, null) ;
    }
    public boolean applyFieldNoValidate(String _token, CodeString cs,
                                        boolean processRules, boolean applyNull,
                                        Map fieldDependencies, String[] errorTokenArray)
    throws AppException
    {
      try {
          String reducedToken = this.getFieldsWrapper().getReducedToken(_token);
          reducedToken = this.getFieldsWrapper().mapToMeaningToken(reducedToken);
          return this.getFieldsWrapper().applyFieldNoValidate (reducedToken, cs,
                                                               processRules, applyNull,
                                                               fieldDependencies, errorTokenArray);
      }
      catch(RemoteException re) {
          throw new AppException(re);
      }
    }

    /**
     * Returns the value of an attribute applied to this Request
     * using its reduced token form.
     *
     * @param reducedToken a reduced token form of the attribute to get.
     * @return an Object holding the value for the given attribute.
     */
    public Object getFieldValue(String reducedToken) {
        return this.getFieldsWrapper().getFieldValue(reducedToken);
    }

    /**
     * Returns an array of Field objects that apply for the table referred to
     * by the given reduced token.  The reduced token should be in the form
     * REQD.[table_name].
     *
     * @param reducedToken the reduced token of the table to use.
     * @return an array of Field objects that make up the columns of this table.
     * @throws AppException if there was an error locating the fields for the
     * given table.
     */
    public Field[] getTableFields(String reducedToken) throws AppException {
        try {
            return getTableComponentWrapper(reducedToken).getTableFields();
        }
        catch(RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Returns an array of Strings holding the reduced token form of the
     * table columns referred to by the given table reduced token.  This reduced
     * token should take the form REQD.[table name].
     *
     * @param reducedToken the reduced token of the table to use.
     * @param fieldsArray a Field array holding the list of table fields to
     * convert.
     * @return an array of Strings holding the reduced tokens for the table.
     */
    public String[] getTableReducedTokens(String reducedToken, Field[] fieldsArray) {
        return getTableComponentWrapper(reducedToken).getTableReducedTokens(fieldsArray);
    }

    /**
     * Returns an array of Strings holding the full token form of the
     * table columns referred to by the given table reduced token.  This reduced
     * token should take the form REQD.[table name].
     *
     * @param reducedToken the reduced token of the table to use.
     * @param fieldsArray a Field array holding the list of table fields to
     * convert.
     * @return an array of Strings holding the full tokens for the table.
     */
    public String[] getTableFullTokens(String reducedToken, Field[] fieldsArray) {
        return this.getTableComponentWrapper(reducedToken).getTableFullTokens(fieldsArray);
    }

    /**
     * Returns the data of the table referred to by the given reduced token.
     *
     * @param reducedToken the reduced token for the table to query.
     * @throws AppException if there was an error obtaining the table
     * field data.
     */
    public List getTableFieldData(String reducedToken) throws AppException {
        try {
            return this.getTableComponentWrapper(reducedToken).getTableFieldData();
        }
        catch(RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Applies a remote reference to the given remote server featuring the given
     * remote ID.  If the remote ID is not currently referenced by this
     * Request and the <tt>createIfNotExists</tt> flag is on, then the reference
     * will be created; otherwise, if <tt>createIfNotExists</tt> is off, this
     * method has no effect.
     *
     * The reference is marked to be saved immediately.
     *
     * @param serverUrl the URL of the remote server.
     * @param refId the remote ID.
     * @param refUrl the remote URL; or NULL if it should not be applied.
     * @param refName the name of the reference; or NULL if no name should be
     * applied.
     * @param refStatus the status of the reference; or NULL if no status
     * value should be applied.
     * @param refDesc the description of the reference; or NULL if no
     * description should be applied.
     * @param createIfNotExists a Boolean value; if true, then the reference
     * will be created if it does not currently exist, otherwise the reference
     * will not be created.
     * @param applyNull a Boolean value to determine whether to apply URL, Name, Desc and
     * status, if the input value is null
     * @throws AppException if there was an error applying the remote reference.
     */
    public void applyRemoteReference(String serverUrl, String refId, String refUrl,
                                     String refName, String refStatus,
                                     String refDesc, boolean createIfNotExists, boolean applyNull) throws AppException {

        // A missing server URL or remote ID is recorded as an error instead of thrown, and nothing
        // is changed.
        if (serverUrl == null || "".equals(serverUrl)) {
            this.getErrorCollector().addError(3,
                "Error applying remote reference: cannot apply a remote reference with NULL server URL");
            return;
        }
        if (refId == null || "".equals(refId)) {
            this.getErrorCollector().addError(3,
                "Error applying remote reference: cannot apply a remote reference with NULL remote ID");
            return;
        }
        
        logger.log(LogLevel.DEBUG, "RequestWrapper.applyRemoteReference(): Begin.");
        List refs = this.getReferences();
        CLReferenceCapsule remoteRef = null;
        Iterator iter = refs.iterator();
        while(iter.hasNext()) {
            CLReferenceCapsule ref = (CLReferenceCapsule)iter.next();
            // An existing reference is matched on reference type, server URL and remote ID. Every
            // reference must hold a numeric string in field 9, or parseInt throws.
            if(523 ==
               Integer.parseInt((String)ref.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE)) &&
               serverUrl.equals(ref.getFieldAt(CLReferenceCapsule.PARAMETER4)) &&
               refId.equals(ref.getFieldAt(CLReferenceCapsule.PARAMETER5))) {
                remoteRef = ref;
                remoteRef.setUpdate(true);
                logger.log(LogLevel.DEBUG, "RequestWrapper.applyRemoteReference(): Found existing reference.");
                break;
            }
        }

        if(remoteRef == null) {
            // Without createIfNotExists, a reference that is not found is silently skipped.
            if(!createIfNotExists) {
                return;
            }
            logger.log(LogLevel.DEBUG, "RequestWrapper.applyRemoteReference(): Create a new reference.");
            remoteRef = new CLReferenceCapsule();
            refs.add(remoteRef);
            // New references get ID -1 and the current user as creator, then the common fields are
            // set below for both new and found references.
            remoteRef.setUpdate(false); //Needed so that we go through the insert branch of the agent.
            remoteRef.setFieldAt(CLReferenceCapsule.REFERENCE_ID, new Integer(-1));
            remoteRef.setFieldAt(CLReferenceCapsule.CREATED_BY, this.userId);
        }

        remoteRef.setFieldAt(CLReferenceCapsule.LAST_UPDATED_BY, this.userId);
        remoteRef.setFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID, new Integer(20));
        remoteRef.setFieldAt(CLReferenceCapsule.SOURCE_ID, this.requestId);
        remoteRef.setFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE, String.valueOf(523));
        remoteRef.setFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID, new CodeString(null, null));
        remoteRef.setFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE, "INFORMATIONAL");
        remoteRef.setFieldAt(CLReferenceCapsule.ENABLED_FLAG, "Y");
        remoteRef.setFieldAt(CLReferenceCapsule.PARAMETER4, serverUrl);
        remoteRef.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER4, serverUrl);
        remoteRef.setFieldAt(CLReferenceCapsule.PARAMETER5, refId);
        remoteRef.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER5, refId);
        
        // With applyNull, null inputs overwrite the stored values. Without it, only non-null
        // inputs are written.
        if (applyNull || ( refUrl != null) ) remoteRef.setFieldAt(CLReferenceCapsule.PARAMETER2, refUrl);
        
        if (applyNull || ( refName != null) ) {
            remoteRef.setFieldAt(CLReferenceCapsule.REFERENCE_NAME, refName);
            remoteRef.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER2, refName);
        }
        
        if (applyNull || ( refStatus!= null) ) { //note: status is saved into several status fields at once
            remoteRef.setFieldAt(CLReferenceCapsule.REFERENCE_STATUS, refStatus);
            remoteRef.setFieldAt(CLReferenceCapsule.REFERENCE_STATUS_CODE, refStatus);
            remoteRef.setFieldAt(CLReferenceCapsule.REF_ACTUAL_STATUS, refStatus);
            remoteRef.setFieldAt(CLReferenceCapsule.PARAMETER3, refStatus );
            remoteRef.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER3, refStatus);
        }
               
        if (applyNull || ( refDesc != null) ) {
            remoteRef.setFieldAt(CLReferenceCapsule.REFERENCE_DESCRIPTION, refDesc);
            remoteRef.setFieldAt(CLReferenceCapsule.PARAMETER10, refDesc);
            remoteRef.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER10, refDesc);
        }
        remoteRef.setDirty(true);
        // Marked immediate, so it is saved on its own schedule and not only with the request.
        remoteRef.setIsImmediate(true);

        this.userReq.setReferences(refs);
    }

    /**
     * Applies a URL reference to the given URL.  If the URL is not currently
     * referenced by this Request, then the reference will be created; otherwise,
     * the existing reference is updated.
     *
     * The reference is marked to be saved immediately.
     *
     * @param refName the name of the reference; or NULL if no name should be
     * applied.
     * @param refUrl the URL for the reference; must be non-NULL and non-empty.
     * @param refDesc the description of the reference; or NULL if no custom
     * description should be applied.
     * @param applyNull a Boolean value to determine whether to apply Name and description values
     *                  when null value input
     * @throws AppException if there was an error applying the URL reference.
     */
    public void applyUrlReference(String refName,
                                  String refUrl, String refDesc, boolean applyNull) throws AppException {

        if(refUrl == null || "".equals(refUrl)) {
            this.getErrorCollector().addError(3,
                "RequestWrapper.applyUrlReference(): Error - cannot apply a URL reference with NULL URL");
            return;
        }
        
        logger.log(LogLevel.DEBUG, "RequestWrapper.applyUrlReference(): Begin.");
        List refs = this.getReferences();
        CLReferenceCapsule urlRef = null;
        Iterator iter = refs.iterator();
        while(iter.hasNext()) {
            CLReferenceCapsule ref = (CLReferenceCapsule)iter.next();
            // URL references are matched on their type and on the URL held in field 46 or field
            // 20. Field 20 is overwritten with the name below, so field 46 is also checked.
            if(56 ==
               Integer.parseInt((String)ref.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE)) &&
               (refUrl.equals(ref.getFieldAt(CLReferenceCapsule.REFERENCE_NAME)) || refUrl.equals(ref.getFieldAt(CLReferenceCapsule.PARAMETER2)))) {
                    urlRef = ref;
                    urlRef.setUpdate(true);
                    logger.log(LogLevel.DEBUG, "RequestWrapper.applyUrlReference(): Found existing reference.");
                    break;
            }
        }

        if(urlRef == null) {
            logger.log(LogLevel.DEBUG, "RequestWrapper.applyUrlReference(): Create a new reference.");
            urlRef = new CLReferenceCapsule();
            refs.add(urlRef);
            urlRef.setUpdate(false); //Needed so that we go through the insert branch of the agent.
            urlRef.setFieldAt(CLReferenceCapsule.REFERENCE_ID, new Integer(-1));
            urlRef.setFieldAt(CLReferenceCapsule.CREATED_BY, this.userId);
        }

        urlRef.setFieldAt(CLReferenceCapsule.LAST_UPDATED_BY, this.userId);
        urlRef.setFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID, new Integer(20));
        urlRef.setFieldAt(CLReferenceCapsule.SOURCE_ID, this.requestId);
        urlRef.setFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE, String.valueOf(56));
        urlRef.setFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID, new CodeString(null, null));
        urlRef.setFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE, "INFORMATIONAL");
        urlRef.setFieldAt(CLReferenceCapsule.ENABLED_FLAG, "Y");
        
        // the URL is also used as the name unless a name is applied below
        urlRef.setFieldAt(CLReferenceCapsule.REFERENCE_NAME, refUrl);
        urlRef.setFieldAt(CLReferenceCapsule.PARAMETER2, refUrl);
        urlRef.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER2, refUrl);
        
        if (applyNull || ( refName != null) ) {
            urlRef.setFieldAt(CLReferenceCapsule.REFERENCE_NAME, refName);
            urlRef.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER2, refName);
        }
        
        if (applyNull || ( refDesc != null) ) {             
            urlRef.setFieldAt(CLReferenceCapsule.REFERENCE_DESCRIPTION, refDesc);         
            urlRef.setFieldAt(CLReferenceCapsule.PARAMETER10, refDesc);
            urlRef.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER10, refDesc);
        }
        
        urlRef.setDirty(true);
        urlRef.setIsImmediate(true);

        this.userReq.setReferences(refs);
    }

    /**
     * Applies a Request reference to the given Request ID with the given
     * reference relationship and optional description.
     * <P>
     * If a reference to the target Request with the same reference
     * relationship already exists, this method has no effect; otherwise a new
     * reference record is added.
     * <P>
     * The references are saved when the Request itself is saved.
     *
     * @param targetId the targeted Request ID.
     * @param refRelationshipId the reference relationship type ID to use as the
     * relationship between the target Request ID and this Request.
     * @param refDesc a custom description for the reference; or NULL if the
     * default description should be used.
     *
     * @throws AppException if there was an error applying the Request reference.
     */
    public void applyRequestReference(Integer targetId, Integer refRelationshipId,
                                      String refDesc) throws AppException {
        // Duplicate check on target request and relationship. When one already exists, nothing is
        // added or updated, including the description.
        logger.log(LogLevel.DEBUG, "RequestWrapper.applyRequestReference(): Begin.");
        List refs = this.getReferences();
        Iterator iter = refs.iterator();
        while(iter.hasNext()) {
            CLReferenceCapsule ref = (CLReferenceCapsule)iter.next();
            if(20 ==
               Integer.parseInt((String)ref.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE)) &&
               targetId.equals(ref.getFieldAt(CLReferenceCapsule.TARGET_ID)) &&
               (refRelationshipId.equals(ref.getFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID))
                || (ref.getFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID) instanceof CodeString
                    && refRelationshipId.equals(((CodeString)ref.getFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID)).getCodeAsInteger())))) {
                logger.log(LogLevel.DEBUG, "RequestWrapper.applyRequestReference(): Found existing reference.");
                return;
            }
        }

        logger.log(LogLevel.DEBUG, "RequestWrapper.applyRequestReference(): Create a new reference.");
        CLReferenceCapsule reqRef = new CLReferenceCapsule();
        refs.add(reqRef);
        reqRef.setUpdate(false); //Needed so that we go through the insert branch of the agent.
        
        reqRef.setFieldAt(CLReferenceCapsule.REFERENCE_ID, new Integer(-1));
        reqRef.setFieldAt(CLReferenceCapsule.CREATED_BY, this.userId);
        reqRef.setFieldAt(CLReferenceCapsule.LAST_UPDATED_BY, this.userId);

        reqRef.setFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID, new Integer(20));
        reqRef.setFieldAt(CLReferenceCapsule.SOURCE_ID, this.requestId);

        reqRef.setFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE, String.valueOf(20));
        reqRef.setFieldAt(CLReferenceCapsule.TARGET_ID, targetId);    
        reqRef.setFieldAt(CLReferenceCapsule.PARAMETER1, targetId.toString());

        reqRef.setFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID, new CodeString(refRelationshipId.toString(),refRelationshipId ) ); 
        reqRef.setFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE, "INFORMATIONAL");
        reqRef.setFieldAt(CLReferenceCapsule.ENABLED_FLAG, "Y");
        
        reqRef.setFieldAt(CLReferenceCapsule.REFERENCE_NAME, targetId);
        
        if(refDesc != null) {
            reqRef.setFieldAt(CLReferenceCapsule.REFERENCE_DESCRIPTION, refDesc);
        }
        // Not marked immediate, so it is stored together with the request.
        reqRef.setDirty(true);

        this.userReq.setReferences(refs);
    }

    /**
     * Adds a user note with the given content, followed by a line naming the
     * original author.
     *
     * @param originalAuthor the original author of the note.
     * @param originalCreationDate the original creation date of the note.
     * @param content the note text.
     * @throws AppException if there was an error adding the user note.
     */
    public void addUserNote(String originalAuthor, Date originalCreationDate, String content) throws AppException  {

        logger.log(LogLevel.DEBUG, "RequestWrapper.addUserNote(): Begin.");
        // Appends a localized original-author line to the content. A null originalCreationDate
        // throws NullPointerException.
        StringBuffer newContent = new StringBuffer(content);
        newContent.append("\n");
        newContent.append(MessageFormatter.formatMessage(ResourceUtil.getValue("KCRT_Resources",
                                                                               "NOTE_ORIGINAL_AUTHOR.TXT",
                                                                               this.getServerConnectionImpl()),
                                                                               originalAuthor));
        addUserNote(new Timestamp(originalCreationDate.getTime()), newContent, null, null);
    }

    /**
     * Adds a user note with the given content.
     *
     * @param authoredDate the date the note was authored.
     * @param newContent the note text.
     * @param noteContextValue the note context value.
     * @param noteContextVisibleValue the visible note context value.
     * @throws AppException if there was an error adding the user note.
     */
    public void addUserNote(Timestamp authoredDate, StringBuffer newContent, String noteContextValue, String noteContextVisibleValue)
                            throws AppException {
        // A missing note collection is replaced by a new one, which is then set back on the bean.
        // The note is stored with the request.
        NoteCollection noteCollection = this.reqBean.getNoteCollection();
        if (noteCollection == null) {
            noteCollection = new com.solbevex.core.note.bean.NoteCollection();
        }
        NoteEntry noteEntry = new NoteEntry(new Integer(20), this.requestId, this.userId,
                                            null, authoredDate, noteContextValue, noteContextVisibleValue, newContent.toString(), this.getRemoteServerConnection());
        noteCollection.add(noteEntry);
        this.reqBean.setNoteCollection(noteCollection);
    }

    public void addFieldChangeNote(Date originalCreationDate, String prompt, String oldValue, String newValue)
                                   throws AppException {
        logger.log(LogLevel.DEBUG, "RequestWrapper.addFieldChangeNote(): Begin.");

        NoteCollection noteCollection = this.reqBean.getNoteCollection();
        if (noteCollection == null) {
            noteCollection = new NoteCollection();
        }
        //set the fields, then add a copy with a new ID
        FieldChangeNote noteEntry = new com.solbevex.core.note.bean.FieldChangeNote();
        noteEntry.setAuthoredDate(new Timestamp(originalCreationDate.getTime()));
        noteEntry.setParentEntityId(new Integer(20));
        noteEntry.setParentEntityPrimaryKey(this.requestId);
        noteEntry.setAuthor(new CodeString(this.username, this.userId));
        noteEntry.setColumnPrompt(prompt);
        noteEntry.setOldColumnValue(oldValue);
        // The same text is used for both the stored and the visible value.
        noteEntry.setOldVisibleColumnValue(oldValue);
        noteEntry.setNewColumnValue(newValue);
        noteEntry.setNewVisibleColumnValue(newValue);

        // The clone, not the bean filled above, is what gets stored, and it carries a new ID.
        noteCollection.add(noteEntry.cloneWithNewID(this.getRemoteServerConnection()));
        this.reqBean.setNoteCollection(noteCollection);
    }

    /**
     * Forces all eligible manual transitions for which the visible result
     * value matches <tt>status</tt>.
     *
     * @param status the status to match.
     * @return a boolean indicating wether any transitions were forced or not.
     * @throws AppException when errors occurred.
     */
    public boolean forceWFTransitions(String status) throws AppException {
        // Returns false without touching the workflow when the parent is closed or blocked by a
        // reference, when there is no step info, or when there are no statuses for this request's
        // line.
        try {
            boolean statusChanged = false;
    
            logger.log(LogLevel.DEBUG, "RequestWrapper.forceWFTransitions(): Begin - status '"
                                       + status + "'.");
    
            WFStatusPanelQueryPacket wfPacket = this.userReq.getWfStatus(this.getRemoteServerConnection());
    
            if(wfPacket.isParentClosed() || wfPacket.isParentBlockByReference()) {
                return statusChanged;
            }
    
            StepInfoCapsule[] stepInfo = wfPacket.getStepInfo();
            InstanceStepStatusCapsule[] statusArray  = wfPacket.getStepStatusesForLine(this.requestId);
            if (stepInfo == null ||   stepInfo.length == 0 || statusArray == null) {
                return statusChanged;
            }
    
            // Registers before the event is fired so that the completion notification is not lost.
            // It is removed again in finally.
            this.getRemoteServerConnection().addServerEventListener(this);
            // A new controller is made for each call, so serverNotify wakes only the waiter of the
            // current call.
            this.eventController = this.new WorkflowEventController();
            DBSession dbs = null;
            PreparedStatement pstmt = null;
            ResultSet rs = null;
    
            try {
                dbs = this.getServerConnectionImpl().getNewDBSession();
                Connection dbCon = dbs.getConnection();
                pstmt = dbCon.prepareStatement(
                    "select result_value,\n"
                    + "       visible_result_value\n"
                    + "  from kwfl_step_transitions\n"
                    + " where from_workflow_step_id = ?\n"
                    + "   and upper(visible_result_value) = upper(?)");
                // stepInfo and statusArray are read with the same index, so the two arrays must be
                // parallel. statusArray must be at least as long as stepInfo.
                for (int i = 0; i < stepInfo.length; i++) {
                  // Only active steps whose status field reads ELIGIBLE are candidates. Other
                  // steps are skipped without a query.
                  if (statusArray[i] != null && statusArray[i].isActive()) {
                if ("ELIGIBLE".equals(
                        (String)statusArray[i].getFieldAt(InstanceStepStatusCapsule.STATUS_CODE))) {
                        logger.log(LogLevel.DEBUG, "RequestWrapper.forceWFTransitions(): Processing eligible step '"
                                                   + stepInfo[i].getStepName() +"'.");
    
                        Integer fromStepId = (Integer) stepInfo[i].getFieldAt(StepInfoCapsule.WORKFLOW_STEP_ID);
                        Integer stepTransactionId = (Integer) statusArray[i].getFieldAt(InstanceStepStatusCapsule.STEP_TRANSACTION_ID);
                        pstmt.setInt(1, fromStepId.intValue());
                        pstmt.setString(2, status);
                        // The same prepared statement is run again for each step. The ResultSet
                        // from an earlier run is replaced without being closed here. Only the last
                        // one is closed in finally.
                        rs = pstmt.executeQuery();
                        // Only the first matching transition for a step is fired. The match on the
                        // visible result value ignores case.
                        if(rs.next()) {
                            // The request is reloaded before each event so that the entity
                            // last-update date sent with the event is current.
                            this.reinitialize();
                            EngineEventPseudoCapsule eventCap =
                                new EngineEventPseudoCapsule(this.userId, "IR", this.requestId, this.reqBean.getEntityLastUpdateDate());
                            eventCap.initResultOverrideEvent(stepTransactionId.toString(), fromStepId,
                                rs.getString(1), rs.getString(2), null);
                            this.plugin.fireWorkflowEngineEvent(eventCap);
                            logger.log(LogLevel.DEBUG, "RequestWrapper.forceWFTransitions(): Submitted workflow event.");
                            try {
                                // Blocks until serverNotify or complete() signals. An interrupt is
                                // swallowed and treated as completion.
                                this.eventController.waitForCompletion();
                            }
                            catch(InterruptedException ie) { }
                            // Despite the log text, the loop keeps going and can fire events for
                            // later eligible steps too.
                            statusChanged = true;
                            logger.log(LogLevel.DEBUG, "RequestWrapper.forceWFTransitions(): Event completed, so exit.");
                        }
                  } //end if
                  } //end if
                } //end for

            }
            finally {
                DBUtils.hardClose(pstmt);
                DBUtils.hardClose(rs);
                this.getServerConnectionImpl().releaseDBSession(dbs);
                // Releases any thread still waiting on the controller, even when the loop ended
                // with an exception.
                if (this.eventController != null) {
                    this.eventController.complete();
                }
                this.getRemoteServerConnection().removeServerEventListener(this);
            }
    
            return statusChanged;
        }
        catch(RemoteException re) {
            throw new AppException(re);
        } catch (SQLException se) {
            throw new AppException(se);
        }
    }
    /**
     * Gets all eligible manual transitions for the visible result
     * value matches <tt>status</tt>. It does not check the security or workflow assignment,etc. This is just a list of all potential
     * transitions filtered by the status passed.
     *
     * @param status the status to match.
     * @return a array of The wf transition that matches the given status.
     * @throws AppException when errors occurred.
     */
    public WFTransition[] getWFTransitions(String status) throws AppException {
        // Read-only counterpart of forceWFTransitions(String). For each active ELIGIBLE step it
        // collects the first transition whose visible result matches status, ignoring case, and
        // adds the target step's parent status. Nothing is fired.
        try {
            ArrayList transitions = new ArrayList();

            logger.log(LogLevel.DEBUG, "RequestWrapper.getWFTransitions(): Begin - status '"
                                       + status + "'.");

            WFStatusPanelQueryPacket wfPacket = this.userReq.getWfStatus(this.getRemoteServerConnection());

            // A closed parent, or one blocked by a reference, offers no transitions, so an empty
            // array is returned.
            if (wfPacket.isParentClosed() || wfPacket.isParentBlockByReference()) {
                return new WFTransition[0];
            }

            StepInfoCapsule[] stepInfo = wfPacket.getStepInfo();
            InstanceStepStatusCapsule[] statusArray = wfPacket.getStepStatusesForLine(this.requestId);
            if (stepInfo == null || stepInfo.length == 0 || statusArray == null) {
                return (WFTransition[]) transitions.toArray(new WFTransition[0]);
            }

            DBSession dbs = null;
            PreparedStatement pstmt = null;
            ResultSet rs = null;

            try {
                dbs = this.getServerConnectionImpl().getNewDBSession();
                Connection dbCon = dbs.getConnection();
                // The join adds the parent status of the target step. A transition whose target
                // step has no row in the steps table is left out.
                pstmt =
                        dbCon.prepareStatement("select a.result_value,\n" + "a.visible_result_value,\n"
                                                      + "b.parent_status\n" + "from kwfl_step_transitions a, kwfl_workflow_steps b\n"
                                                      + "where a.from_workflow_step_id = ?\n"
                                                      + "and upper(a.visible_result_value) = upper(?)\n"
                                                      + "and a.to_workflow_step_id = b.workflow_step_id");
                for (int i = 0; i < stepInfo.length; i++) {
                    if (statusArray[i] != null && statusArray[i].isActive()) {
                        if ("ELIGIBLE".equals((String) statusArray[i].getFieldAt(InstanceStepStatusCapsule.STATUS_CODE))) {
                            logger.log(LogLevel.DEBUG, "RequestWrapper.forceWFTransitions(): Processing eligible step '" + stepInfo[i].getStepName() + "'.");

                            Integer fromStepId = (Integer) stepInfo[i].getFieldAt(StepInfoCapsule.WORKFLOW_STEP_ID);
                            Integer stepTransactionId =
                                    (Integer) statusArray[i].getFieldAt(InstanceStepStatusCapsule.STEP_TRANSACTION_ID);
                            pstmt.setInt(1, fromStepId.intValue());
                            pstmt.setString(2, status);
                            rs = pstmt.executeQuery();
                            if (rs.next()) {
                                WFTransition transition = new WFTransition();
                                transition.setFromStepId(fromStepId.toString());
                                transition.setStepTransactionId(stepTransactionId.toString());
                                transition.setResultValue(rs.getString(1));
                                transition.setVisibleResultValue(rs.getString(2));
                                transition.setToStepStatus(rs.getString(3));
                                transitions.add(transition);
                            }
                        } //end if
                    } //end if
                } //end for
            } finally {
                DBUtils.hardClose(pstmt);
                DBUtils.hardClose(rs);
                this.getServerConnectionImpl().releaseDBSession(dbs);
            }

            // Results keep the order of the steps in stepInfo.
            return (WFTransition[]) transitions.toArray(new WFTransition[transitions.size()]);
        } catch (SQLException se) {
            throw new AppException(se);
        }
    }
    /**
     * Forces all transactions given.
     *
     * @param transitions the transitions to force.
     * @throws AppException when errors occurred.
     */
    public void forceWFTransitions(WFTransition[] transitions) throws AppException {
        // Fires one result-override event per given transition, in array order. The request is
        // reloaded before each one and the method waits for completion after each one. An empty
        // array fires nothing, but it still registers and then removes the listener.
        try {
            logger.log(LogLevel.DEBUG, "RequestWrapper.forceWFTransitions(): Begin - transitions number '" + transitions.length + "'.");

            try {
                this.eventController = this.new WorkflowEventController();
                // The controller is created before the listener is registered, so an early event
                // always finds a controller to call.
                this.getRemoteServerConnection().addServerEventListener(this);
                for (int i = 0; i < transitions.length; i++) {
                    WFTransition transtion = transitions[i];
                    this.reinitialize();
                    EngineEventPseudoCapsule eventCap =
                            new EngineEventPseudoCapsule(this.userId, "IR", this.requestId, this.reqBean.getEntityLastUpdateDate());
                    // getFromStepId must hold a decimal integer string, as produced by
                    // getWFTransitions. Any other text throws NumberFormatException, which is not
                    // wrapped in AppException.
                    eventCap.initResultOverrideEvent(transtion.getStepTransactionId(), Integer.valueOf(transtion.getFromStepId()),
                                                     transtion.getResultValue(), transtion.getVisibleResultValue(), null);
                    this.plugin.fireWorkflowEngineEvent(eventCap);
                    logger.log(LogLevel.DEBUG, "RequestWrapper.forceWFTransitions(): Submitted workflow event.");
                    try {
                        this.eventController.waitForCompletion();
                    } catch (InterruptedException ie) {
                        // ignore
                    }
                    logger.log(LogLevel.DEBUG, "RequestWrapper.forceWFTransitions(): Event completed, so exit.");
                }

                // Not reached if an event fails. In that case the listener stays registered, and
                // only the controller is completed in finally.
                this.getRemoteServerConnection().removeServerEventListener(this);

            } finally {
                if (this.eventController != null) {
                    this.eventController.complete();
                }
            }

        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * This is the listener callback registered in the forcing methods. Any server event at all
     * releases the waiting thread, not only the one for the event that was fired.
     */
    public void serverNotify(ServerEvent event) {
        logger.log(LogLevel.DEBUG, "RequestWrapper.serverNotify(): received a server event "
                                   + event.toString());
        // The controller is null until a forcing method runs. Events that arrive before that are
        // only logged.
        if(this.eventController != null) {
            this.eventController.complete();
        }
    }
    
    /**
     * Returns the underlying Request bean.
     *
     */
    public Request getRequest() {
        return this.reqBean;
    }

    /**
     * Returns the underlying Request ID for the Request bean.
     *
     */
    public Integer getRequestId() {
        return this.requestId;
    }

    /**
     * Returns the UserRequest object for this Request at the moment.
     *
     * @return the UserRequest object for this Request.
     */
    public UserRequest getUserRequest() {
        return this.userReq;
    }

    /**
     * Returns the Request Type bean of this Request.
     *
     */
    public RequestType getRequestType() {
        return this.reqTypeBean;
    }

    /**
     * Returns the Request Type ID for the underlying Request.
     *
     */
    public Integer getRequestTypeId() {
        return this.requestTypeId;
    }

    /**
     * Returns the RulesWrapper of this Request, creating it on first use.
     *
     */
    public RulesWrapper getRulesWrapper() {
        // Created on first use and kept for the life of this wrapper.
        if (this.rulesWrapper == null) {
            this.rulesWrapper = new RequestRulesWrapper(this);
        }
        return this.rulesWrapper;
    }

    /**
     * Returns the field set wrapper of this Request, creating it on first use.
     * 
     */
    public CRTFieldSetWrapper getFieldsWrapper() {
        if (this.fieldsWrapper == null) {
            this.fieldsWrapper = new RequestFieldSetWrapper(this);
        }
        return this.fieldsWrapper;
    }

    /**
     * Returns the HashMap of tokens to TableComponentWrapper objects created
     * by this object for internal bookkeeping to support table data access.
     *
     */
    public HashMap getReducedToken2TableWrapperMap() {
        if (this.reducedToken2TableWrapperMap == null) {
            this.reducedToken2TableWrapperMap = new HashMap();
        }
        return this.reducedToken2TableWrapperMap;
    }

    /**
     * Given the reduced token of a table (of the form REQD.[table name]), returns
     * an instance of a TableComponentWrapper that can be used to access the
     * data of the table.  This method caches the TableComponentWrapper objects
     * for each table.
     *
     * @param reducedToken the token of the table to fetch (in the form
     * REQD.[table name]).
     * @return a TableComponentWrapper for the table referenced by the token
     * (if it is not cached yet, a new instance is allocated).
     */
    public TableComponentWrapper getTableComponentWrapper(String reducedToken) {
        // Each table token gets one wrapper, created lazily and reused on later calls, so table
        // state persists across calls.
        HashMap token2TableMap = this.getReducedToken2TableWrapperMap();
        TableComponentWrapper tableWrapper = null;

        // If the token does not exist in the map yet, create the table and cache it.
        if(token2TableMap.get(reducedToken) == null) {
            tableWrapper = new TableComponentWrapper(this, reducedToken);
            token2TableMap.put(reducedToken, tableWrapper);
        }
        else {
            tableWrapper = (TableComponentWrapper) token2TableMap.get(reducedToken);
        }
        return tableWrapper;
    }

    /**
     * Returns the section's position in the request type's sorted order, or 9999 when the field,
     * its section ID or its mapping is absent. sectionIdMap must already be built, which
     * processRequestType does.
     */
    public int getSectionNumber(Field field) {
        if(field == null) {
            logger.log(LogLevel.DEBUG, "RequestWrapper.getSectionNumber(): field was NULL");
            return 9999;
        }

        if(field.getSectionId() == null) {
            return 9999;
        }

        if(this.sectionIdMap.get(field.getSectionId()) == null) {
            return 9999;
        }

        return ((Integer) this.sectionIdMap.get(field.getSectionId())).intValue();
    }






    public List getReferences() throws AppException {
        return this.userReq.getReferences(this.getRemoteServerConnection());
    }

    public Field getField(String _token) {
        return this.getFieldsWrapper().getField(_token);
    }

    public List getFields() {
        return this.getFieldsWrapper().getFields();
    }

    public List getTokens() {
        return this.getFieldsWrapper().getTokens();
    }

    /**
     * Keys are stored upper-cased, which matches the search in getIDForUserKey. A null key throws
     * NullPointerException.
     */
    public void setUserKey(String userKey) {
        this.reqBean.setSource(userKey.toUpperCase());
    }

    /**
     * Returns the ID of the Request imported with the given user key:
     *
     * <UL>
     *   <LI>if the provided user key is NULL or empty, returns NULL; OR</LI>
     *   <LI>returns the ID of the first Request meeting the following criteria</LI>
     *   <UL TYPE=None>
     *     <LI>the source is equal to the provided user key, ignoring case; AND</LI>
     *     <LI>the source type code is equal to XML_IMPORT</LI>
     *   </UL>
     * </UL>
     *
     * <P>If there is an error querying the database, the method returns NULL.
     *
     * @param userKey the user key to query.
     *
     * @return An Integer with the request ID or NULL if no Request
     * could be located.
     */
    public Integer getIDForUserKey(String userKey) {
        // Null or empty keys return null without a database query.
        if(userKey == null || "".equals(userKey)) {
            return null;
        }
        ServerConnectionImpl serverConImpl = this.getServerConnectionImpl();
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            dbs = serverConImpl.getNewDBSession();
            Connection dbCon = dbs.getConnection();

            pstmt = dbCon.prepareStatement(
            "select request_id\n" +
            "  from kcrt_requests\n" +
            " where upper(source) = ?\n" +
            "   and source_type_code = 'XML_IMPORT'");
            // Both sides are upper-cased, so the match ignores case. If several requests match,
            // whichever the database returns first wins.
            pstmt.setString(1, userKey.toUpperCase());
            rs = pstmt.executeQuery();
            if(rs.next()) {
                return new Integer(rs.getInt(1));
            }
            return null;
        }
        catch(Exception e) {
            return null;
        }
        finally {
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);

            try {
                serverConImpl.releaseDBSession(dbs);
            }
            catch(AppException ae) {
                ; // ignored
            }
        }
    }

    /**
     * Built once and cached. Later changes to the request ID or workflow are not reflected, so a
     * packet built before save keeps the -1-based omission of the request ID.
     */
    public ValidationContextPacket getContextPacket() {
        if(this.vcp != null) {
            return this.vcp;
        }
        this.vcp = new ValidationContextPacket();
        this.vcp.setFieldAt(ValidationContextPacket.USER_ID, this.getUserId().toString());
        // The request field is left unset while the request still has the placeholder ID -1.
        if (this.getRequest().getRequestId().intValue() != -1) {
            this.vcp.setFieldAt(ValidationContextPacket.REQUEST_ID, this.getRequest().getRequestId().toString());
        }
        if ((this.getRequest().getWorkflow() != null)
            && (!"".equals(this.getRequest().getWorkflow().getCodeAsString()))) {
            this.vcp.setFieldAt(ValidationContextPacket.WORKFLOW_ID, this.getRequest().getWorkflow().getCodeAsString());
        }
        return this.vcp;
    }

    /**
     * Reloads the UserRequest object and the underlying Request bean.
     */
    private void reinitialize() throws AppException {
        this.userReq = UserRequest.load(this.requestId, this.getRemoteServerConnection(), true);
        this.reqBean = this.userReq.getRequest();
    }

    /**
     * Maps every field of the request type and request header type, two date metatokens, and the
     * global user-data fields into the fields wrapper. It then builds the section-order map used
     * by getSectionNumber.
     */
    private void processRequestType() throws AppException, RemoteException {
        logger.log(LogLevel.DEBUG, "RequestWrapper.processRequestType(): Begin.");
        // Query New Fields
        BizBeanCollection fieldsColl = reqTypeBean.getRequestTypeAndRequestHeaderTypeFields();
        this.resolvedTokens.addTokenSource("REQ.REQUEST_TYPE_ID",
                                           new SimpleFetcher(this.requestTypeId.toString()), "");
        this.resolvedTokens.addTokenSource("REQD.REQUEST_TYPE_ID",
                                           new SimpleFetcher(this.requestTypeId.toString()), "");
        this.resolvedTokens.addTokenSource("REQ.REQUEST_TYPE_NAME",
                                           new SimpleFetcher(this.reqTypeBean.getRequestTypeName()), "");

        Iterator iter = fieldsColl.iterator();
        while(iter.hasNext()) {
            Field field = (Field)iter.next();
            // Field tokens are turned into their meaning form before mapping, the same way
            // applyField reduces its input.
            String reducedToken = this.getFieldsWrapper().mapToMeaningToken(field.getTokenPrefix() + "." + field.getParameterToken());
            this.getFieldsWrapper().mapField(reducedToken, field);
        }

        // Added LAST_UPDATE_DATE and ENTITY_LAST_UPDATE_DATE metatokens for Request table.
        Field f = new Field();
        f.setParameterToken("LAST_UPDATE_DATE");
        f.setTokenPrefix("REQ");
        f.setComponentType(new CodeString(Validation.COMP_CODE_FOR_DATE, Validation.COMP_CODE_FOR_DATE));
        f.setPrompt(ResourceUtil.getValue("KCRT_Resources", "LAST_UPDATE_DATE_COLUMN_HEADER.TXT", this.getServerConnectionImpl()));
        this.getFieldsWrapper().mapField("REQ.LAST_UPDATE_DATE", f);

        f = new Field();
        f.setParameterToken("ENTITY_LAST_UPDATE_DATE");
        f.setTokenPrefix("REQ");
        f.setComponentType(new CodeString(Validation.COMP_CODE_FOR_DATE, Validation.COMP_CODE_FOR_DATE));
        f.setPrompt(ResourceUtil.getValue("KCRT_Resources", "LAST_UPDATE_DATE_COLUMN_HEADER.TXT", this.getServerConnectionImpl()));
        this.getFieldsWrapper().mapField("REQ.ENTITY_LAST_UPDATE_DATE", f);

        // Load UD Capsule Fields
        UserDataPacket udPacket = null;
        UserDataCapsule udCap = new UserDataCapsule();
        udCap.setFieldAt(UserDataCapsule.PARAMETER_SET_ID, new Integer(208));
        udCap.setFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID);
        udPacket = this.plugin.loadUserData(udCap);
        iter = udPacket.getFields().iterator();
        while(iter.hasNext()) {
            Field field = (Field) iter.next();
            // User-data fields are keyed under the UD prefix.
            String reducedToken = "UD." + field.getParameterToken();
            this.getFieldsWrapper().mapField(reducedToken, field);
        }

        // Section Order
        // We set the Section Order Map up, so sections can be looked up quickly based on their
        // IDs.
        if(reqTypeBean.getSortedSections() == null) {
            reqTypeBean.organizeSections();
        }
        List orderedSections = reqTypeBean.getSortedSections();

        int numSections = orderedSections.size();
        sectionIdMap = new HashMap(numSections);

        // The position in the sorted list becomes the section number. The first sorted section
        // gets 0.
        for(int i = 0; i < numSections; i++) {
            Integer sectionId = ((RequestType.SectionData) orderedSections.get(i)).getSection().getSectionId();
            sectionIdMap.put(sectionId, new Integer(i));
        }
    }
    
   static Class requestTypeClass;
   static Class requestDataBeanClass;
   static Class requestClass;

    
    /*
     *
     * Translate a lookup code into its meaning
     */
    private String getLookupMeaningFromCode(String _token, boolean tableField, String objectToValidate) throws AppException, RemoteException {
    	// Finds the field for the token and returns the meaning of the lookup whose code equals
    	// objectToValidate. Failures are recorded in the error collector and "" is returned, never
    	// an exception.
    	Field f = null;
    	if (tableField) {
    		// Table tokens drop their first two characters and their last segment to form the REQD
    		// table token. The last segment is the column token.
    		String reducedToken = "REQD." + _token.substring(2,_token.lastIndexOf('.'));
    		String columnToken = CRTFieldSetWrapper.getTokenSuffix(_token);
    		Field[] tableFields = getTableComponentWrapper(reducedToken).getTableFields();
    		for (int i = 0; i< tableFields.length; i++) {
    			if (columnToken.equals(tableFields[i].getParameterToken())) {
    				f = tableFields[i];
    				break;
    			}
    		}
    		if (f == null) {
    			this.getErrorCollector().addError(2,
    			"Could not find table component field with token=" + _token + ".");
    			return "";
    		}
    	}
    	else {
    		// A token that is not mapped gives a null field, and the validation load below then
    		// throws NullPointerException.
    		f = this.getFieldsWrapper().getField(_token);
    	}
    	//f now contains the field 
    	Validation v = (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, f.getValidationId(), this.getRemoteServerConnection());

    	if (v.getLookups() == null || objectToValidate == null || !(objectToValidate instanceof String)) {
    		this.getErrorCollector().addError(2, "Only drop down list and list validated auto-complete fields can be applied via the hidden value.");
    		return "";
    	}
    	// A blank or whitespace-only code returns "" without an error.
    	if (objectToValidate != null && !(objectToValidate instanceof String) || objectToValidate.trim().length() > 0) {
    		BizBeanCollection lookups = v.getLookups();
    		Iterator i = lookups.iterator();
    		while (i.hasNext()) {
    			Lookup aLookup = (Lookup)i.next();
    			// Codes are compared exactly, including case.
    			if (aLookup.getLookupCode().equals(objectToValidate)) {
    				return aLookup.getMeaning();
    			}
    		}
    		this.getErrorCollector().addError(2,
    		"Meaning not found for validation: " + v.getValidationName());
    		return "";
    	}
    	return "";
    }
    /*
     * processes a table component map containing values and lookup codes and returns a map with only values.
     */
    private Map processTableHiddenCellValues(String _token, Map tableMap) throws AppException, RemoteException {
        // Replaces every CodeString cell with its lookup meaning and leaves other cells as they
        // are. The given map is changed and returned.
        java.util.Iterator i = tableMap.keySet().iterator();
        while (i.hasNext()) {
       	    String columnToken = (String)i.next();
       	    java.util.List columnValues = (java.util.List)tableMap.get(columnToken);
       	    for (int j=0; j<columnValues.size(); j++) {
       		    if (columnValues.get(j) instanceof CodeString) {
            		columnValues.set(j,getLookupMeaningFromCode(columnToken,true,((CodeString)columnValues.get(j)).getCodeAsString()));
       	        }
       	    }
        }
        return tableMap;
    }
    /**
     * Needs userReq set. It registers the creation and update tokens from the stored bean, then
     * loads the request type and its fields. Any null among created-by, last-updated-by, creation
     * date or last-update date throws NullPointerException.
     */
    private void initialize() throws AppException {
        this.reqBean = this.userReq.getRequest();

        this.resolvedTokens.addTokenSource("REQ.REQUEST_ID",
                                           new SimpleFetcher(this.requestId.toString()), "");
        this.resolvedTokens.addTokenSource("REQD.REQUEST_ID",
                                           new SimpleFetcher(this.requestId.toString()), "");
        this.resolvedTokens.addTokenSource("REQ.CREATED_BY",
                                           new SimpleFetcher(this.reqBean.getCreatedBy().getCodeAsString()), "");
        this.resolvedTokens.addTokenSource("REQD.CREATED_BY",
                                           new SimpleFetcher(this.reqBean.getCreatedBy().getCodeAsString()), "");
        this.resolvedTokens.addTokenSource("SYS.USER_ID",
                                           new SimpleFetcher(this.userId), "");
        this.resolvedTokens.addTokenSource("SYS.USERNAME",
                                           new SimpleFetcher(this.username), "");
        this.resolvedTokens.addTokenSource("REQD.LAST_UPDATED_BY",
                                           new SimpleFetcher(this.reqBean.getLastUpdatedBy().toString()), "");
        this.resolvedTokens.addTokenSource("REQ.LAST_UPDATED_BY",
                                           new SimpleFetcher(this.reqBean.getLastUpdatedBy().toString()), "");
        this.resolvedTokens.addTokenSource("REQD.CREATION_DATE",
                                           new SimpleFetcher(this.reqBean.getCreationDate().toString()), "");
        this.resolvedTokens.addTokenSource("REQ.CREATION_DATE",
                                           new SimpleFetcher(this.reqBean.getCreationDate().toString()), "");
        this.resolvedTokens.addTokenSource("REQD.LAST_UPDATE_DATE",
                                           new SimpleFetcher(this.reqBean.getLastUpdateDate().toString()), "");
        // The type is taken from the stored request, so it overrides anything set earlier.
        this.requestTypeId = this.reqBean.getRequestType().getCodeAsInteger();
        this.loadRequestType(this.requestTypeId);
        this.getFieldsWrapper().initializeResolvedTokens();
    }

    /**
    *   When true, submit() sets the workflow step given via setWorkflowStatus()
    *   instead of submitting the request to its workflow.
    * 
    * @param flag
    */
    public void setSetWfStepAllowed(boolean flag) {
        this.setWfStepAllowed = flag;
    }
    
    /**
    *   @param status the workflow status to set; ignored unless setting the
    *   workflow step is allowed
    */
    public void setWorkflowStatus(String status) {
        // Calls made while step setting is off are ignored, so setSetWfStepAllowed(true) must come
        // first. Invalid statuses are recorded as errors and leave the previous value in place.
        if(this.setWfStepAllowed) 
        {
            if (status != null && !status.equals("")) {
                try {
                        //valid wf status;
                        if(OpenAPIWorkflowUtils.isValidWorkflowStatus(this.importContext,status)) {
                            this.workflowStatus = status;
                        } else {
                            this.getErrorCollector().addError(2, "invalid workflow status '" + status + "'.");
                        }
                } catch(Exception ex) {
                    this.getErrorCollector().addError(2, "invalid workflow status '" + status + "'. " + ex.getMessage());
                }
            }
        }
    }    
    
    public void setCreationDate(String dateStr) {
        if(dateStr == null || "".equals(dateStr)) {
            return;
        }
        // Unparseable dates are recorded as errors and leave any earlier value unchanged. Empty
        // input is ignored.
        try {
            Calendar cal = OpenAPIUtils.getCalendar(dateStr, (ServerConnectionImpl) this.getRemoteServerConnection());
            this.creationDate = new Timestamp(cal.getTimeInMillis());
        } catch(ParseException e) {
            this.getErrorCollector().addError(2, "invalid creation date:  '" + dateStr + "'.");
        }
    }

    public void setCreationDate(Date date) {
        if(date == null) return;
        this.creationDate = new Timestamp(date.getTime());
    }
    
    public void setCreatedBy(String user) {
        if(user == null || "".equals(user)) {
            return;
        }    
        CodeString cs = null;
        try {
            // The user is validated against the stakeholder validation. A lookup failure or an
            // empty code is recorded as an error and leaves createdBy unchanged.
            cs = OpenAPIUtils.validateAutoComplete("Stakeholder Security Group",
                                                  (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass,
                                                                         new Integer(1065),
                                                                         this.getRemoteServerConnection()),
                                                  false,
                                                  new String[] { user },
                                                  this.getContextPacket(),
                                                  this.resolvedTokens,
                                                  this.getImportContext());
            if(cs != null && ! "".equals(cs.getCodeAsString())) { 
                this.createdBy = cs; 
            } else {
                this.getErrorCollector().addError(2, "invalid user name for field created by: '" + user + "'.");
            } 
        } catch(Exception ex) {
            this.getErrorCollector().addError(2, "invalid user name for field created by: '" + user + "'.");
        }
    }
    
    public void setCreatedBy(CodeString userCS) {
        this.createdBy = userCS;
    }
    
    /**
     * Writes the stored creation date and creator directly to the request and detail rows after
     * save, bypassing the beans. It does nothing when neither was set.
     */
    public void overwriteCreationInfo() {
        if (this.creationDate == null && (this.createdBy == null || "".equals(this.createdBy.getCodeAsString())))  return;
        // The placeholder -1 and other non-positive IDs are rejected. The ID is taken from the
        // saved bean when possible.
        if (this.requestId == null || this.requestId.intValue() <= 0) {
            if (this.getRequest() != null) this.requestId = this.getRequest().getRequestId();
            if (this.requestId == null || this.requestId.intValue() <= 0) {
                this.getErrorCollector().addError(4,"error when save the creation date/user: no request id found " );
                return;
            }
        }
        ServerConnectionImpl serverConImpl = this.getServerConnectionImpl();
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        try {
            dbs = serverConImpl.getNewDBSession();
            Connection dbCon = dbs.getConnection();
            String sql = "";
            // Exactly one of three updates runs: creator only, date only, or both. Both paths also
            // reset the last-update dates to the database's current date.
            if (this.creationDate == null) {
                sql = "update kcrt_requests set created_by = ?, last_update_date = current_date, entity_last_update_date = current_date where request_id = ?";
                pstmt = dbCon.prepareStatement(sql);
                pstmt.setInt(1,this.createdBy.getCodeAsInteger().intValue());
                pstmt.setInt(2,this.requestId.intValue());
            } else if (this.createdBy == null || "".equals(this.createdBy.getCodeAsString())) {
                sql = "update kcrt_requests set creation_date = ?, last_update_date = current_date, entity_last_update_date = current_date where request_id = ?";
                pstmt = dbCon.prepareStatement(sql);
                pstmt.setTimestamp(1,this.creationDate);
                pstmt.setInt(2,this.requestId.intValue());
            } else {
                sql = "update kcrt_requests set creation_date = ?, created_by = ?, last_update_date = current_date, entity_last_update_date = current_date where request_id = ?";
                pstmt = dbCon.prepareStatement(sql);
                pstmt.setTimestamp(1,this.creationDate);
                pstmt.setInt(2,this.createdBy.getCodeAsInteger().intValue());
                pstmt.setInt(3,this.requestId.intValue());
            }
            int ret = pstmt.executeUpdate();
            pstmt.close();
            if (this.creationDate == null) {
                sql = "update kcrt_request_details set created_by = ?, last_update_date = current_date where request_id = ?";
                pstmt = dbCon.prepareStatement(sql);
                pstmt.setInt(1,this.createdBy.getCodeAsInteger().intValue());
                pstmt.setInt(2,this.requestId.intValue());
            } else if (this.createdBy == null || "".equals(this.createdBy.getCodeAsString())) {
                sql = "update kcrt_request_details set creation_date = ?, last_update_date = current_date where request_id = ?";
                pstmt = dbCon.prepareStatement(sql);
                pstmt.setTimestamp(1,this.creationDate);
                pstmt.setInt(2,this.requestId.intValue());
            } else {
                sql = "update kcrt_request_details set creation_date = ?, created_by = ?, last_update_date = current_date where request_id = ?";
                pstmt = dbCon.prepareStatement(sql);
                pstmt.setTimestamp(1,this.creationDate);
                pstmt.setInt(2,this.createdBy.getCodeAsInteger().intValue());
                pstmt.setInt(3,this.requestId.intValue());
            }
            ret = pstmt.executeUpdate();
            pstmt.close();
            // Commits both updates together. Any failure is recorded as error code 4 and is not
            // thrown.
            dbCon.commit(); 
        } catch(Exception e) {
            this.getErrorCollector().addError(4,"error when save the creation date/user: " + e.toString());
            return;
        } finally {
            DBUtils.hardClose(pstmt);
            try {
                serverConImpl.releaseDBSession(dbs);
            } catch(AppException ae) {
                ; // ignored
            }
        }    
    }
  /**
   * Lets a thread block until a workflow engine event finishes, and lets serverNotify or a finally
   * block wake it. Both methods hold the controller's own monitor, so wait and notify work on the
   * same object. Only one waiting thread is woken per complete() call. A complete() that runs
   * before waitForCompletion() starts is remembered, and the next wait returns at once.
   */
  class WorkflowEventController {
    private boolean completed = false;
    synchronized void waitForCompletion() throws InterruptedException {
      // Blocks until complete() has been called, then consumes that completion. There is no
      // timeout.
      while (!this.completed) {
        this.wait();
      }
      this.completed = false;
      logger.log(LogLevel.DEBUG, "RequestWrapper.waitForCompletion(): Event completed...");
    }
    synchronized void complete() {
      // Records completion and wakes one waiter, if any. The forcing methods' finally blocks
      // call this, so an exception cannot leave a waiter blocked.
      this.completed = true;
      this.notify();
    }
  }

   static Class validationClass;

    
   //loads the class of the given name, failing with NoClassDefFoundError
   static Class classForName(String s) {
       try {
           return Class.forName(s);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
   }    
}
