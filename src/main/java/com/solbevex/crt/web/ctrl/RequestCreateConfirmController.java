/*
 * Builds a new request from a submitted HTTP form and saves it. The request can be a blank one, a
 * copy of an existing request, or one created by a workflow event, and it can then be released
 * into its workflow. The create method first checks that the user may create requests of the
 * chosen type. It then builds the request, detail and header-detail beans, fills them from
 * defaults, field-level rule results and submitted parameters, and gathers table entries, notes
 * and references. All of this is saved in one batch transaction. After a successful save, create
 * sends a workflow creation event and deletes the new request again if that event fails. Results
 * such as the new number, descriptions and project id are kept in instance fields and read through
 * the getters after create returns.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.DateFieldComponent;
import com.solbevex.core.component.util.ComponentHandler;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FLSRuleUtils;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SolbevexReferenceHelper;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDataBean;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestHeaderDetail;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.capsule.TableEntryCapsule;
import com.solbevex.crt.server.CRTXRequestAgent;
import com.solbevex.crt.util.CRTXRequestHeaderInfo;
import com.solbevex.crt.util.CRTXRequestUtils;
import com.solbevex.crt.util.ImpactAnalysisUtils;
import com.solbevex.crt.web.util.RequestFieldTokenMappingManager;
import com.solbevex.crt.web.util.TableEntryHelper;
import com.solbevex.dms.web.DMSHTML;
import com.solbevex.ex.util.ExpressConstants;
import com.solbevex.pfm.capsule.PortfolioLifeCycleCapsule;
import com.solbevex.pfm.server.PFMEntityAgent;
import com.solbevex.pfm.util.PFMLifeCycle;
import com.solbevex.pfm.web.util.PFMUtils;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.server.WorkflowEngineAgent;
import com.melsaro.itg.util.integration.IntegrationUtils;
import com.melsaro.itg.util.integration.ProjectDetailsInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestCreateConfirmController {
    /**
     * Display text of the new request's description, set only after a successful save and release;
     * it stays empty until then.
     */
    private String        navDataDescription = "";
    /**
     * Id of the saved request as a string, returned by getRequestNo; it is assigned only after the
     * batch transaction commits.
     */
    private String        requestId          = "";
    /**
     * Description of the source request, set only when a copy or a workflow-event creation loads
     * one; otherwise it stays null.
     */
    private String        copiedDesc         = null;
    /**
     * Set when USER_ACTION is WF_CREATE_REQUEST. It switches the parameter prefix to WF_ACTION_
     * and is passed on to rule handling and parameter parsing.
     */
    private boolean       isWFEvent          = false;
    // table data component being created
    private ArrayList     tableEntryCapsuleList = null;
    
    /**
     * Starts true and is cleared only in the last branch of create, for the listed PMO entity
     * types, when the projectId parameter is not the empty string.
     */
    private boolean createdByProject = true;
    
    /**
     * Shared by all instances; in this class it logs only a failed workflow release, at debug
     * level.
     */
    protected static Logger      logger             = LogManager.getLogger("com.solbevex.crt.request");
    // project ID for a single project
    private Long projectId = null;

    /**
     * Create a request.  Call this method and the request is released automatically.
     * @param req
     * @param requestID- Indicates if this was copied from old request and the id of old request, null otherwise.
     * @return
     * @throws Exception
     */
    public boolean create( HttpServletRequest req, Integer requestID ) throws Exception {
        // Release is forced on; requestID is used only as the source when a copy or workflow
        // creation arrives without a COPIED_FROM_ID parameter.
        return create( req, requestID, true );
    }

    public boolean create( HttpServletRequest req ) throws Exception {
        // Release is on, and there is no fallback source id, so a copy without COPIED_FROM_ID
        // fails.
        return create( req, null, true );
    }

    public boolean create( HttpServletRequest req, boolean release ) throws Exception {
        // The caller chooses release; with false, the required-field checks and the workflow
        // creation event are both skipped.
        return create( req, null, release );
    }

    /**
     * Create a request, optionally releasing it into its workflow.
     * @param req
     * @param requestID
     * @param release whether the request is released after it is saved
     * @return
     * @throws Exception
     */
    public boolean create( HttpServletRequest req, Integer requestID, boolean release ) throws Exception {


        // Uses the existing session without creating a new one; the plugin, logon packet and user
        // info all come from it.
        HttpSession session = req.getSession( false );

        SessionData.getUserInfoPacket( session ).getAccessKey();

        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin( session );

        LogonPacket lp = SessionData.getLogonPacket( session );
        // This connection supplies the user identity and is passed to every load, save and agent
        // call below.
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
        // Copied table entries, grouped by parameter set field id. Groups that no submitted table
        // replaces are added unchanged near the end. The map starts empty so the merge code also
        // works when nothing is copied.
        Hashtable tableEntryHash = new Hashtable();

        String username = serverCon.getUsername();
        
        String prefix = "";
        //check if this is 'create' from WF Event
        if( "WF_CREATE_REQUEST".equals( req.getParameter( "USER_ACTION" ) ) ) {
            // Every request-type, PFM and field parameter is then read with this prefix; for
            // example, a workflow event supplies WF_ACTION_REQUEST_TYPE_ID.
            prefix = "WF_ACTION_";
            isWFEvent = true;
        }        

        Integer requestTypeId = CRTXRequestUtils.getRequestTypeId( req.getParameter( prefix+"REQUEST_TYPE_ID" ) );
        RequestType reqType = (RequestType)Home.load( RequestType.class, requestTypeId, serverCon );

        // make sure current user is one of the participants for the chosen
        // request type
        if( !reqType.canUserCreateRequest( serverCon, SessionData.getUserInfoPacket( session ).getUserID() ) ) {
            // Thrown before any source request is loaded or anything is built.
            throw new AppException( "KCRT_Messages", "NOT_REQUEST_TYPE_CREATE_PARTICIPANT", new String[] { username, reqType.getRequestTypeName() } );
        }

        // if this is a copy of another request, create a clone of the notes
        // collection
        NoteCollection noteCollection = null;
        UserRequest copiedFromReq = null;
        RequestType copiedFromRT = null;
        // Only a real copy sets this; a workflow event also loads a source request but later skips
        // the impact-analysis step.
        boolean isCopy = "COPY".equals( req.getParameter( "USER_ACTION" ) );
        if( isCopy || isWFEvent ) {
            // Source id resolution: with COPY, no COPIED_FROM_ID and requestID 42, the source is
            // 42; with neither present, the missing-parameter error is thrown.
            Integer copiedFromRequestID = WebBaseController.getIntegerParameter( req, "COPIED_FROM_ID" );
            if( copiedFromRequestID == null ) {
                if( requestID == null ) {
                    throw new AppException( "KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { "COPIED_FROM_ID" } );
                } else {
                    copiedFromRequestID = requestID;
                }
            }
            copiedFromReq = UserRequest.load( copiedFromRequestID, serverCon );
            copiedDesc = copiedFromReq.getRequest().getDescription();
            
            Integer oldRequestTypeID = copiedFromReq.getRequest().getRequestType()
                    .getCodeAsInteger();
            // The source type is loaded so that fields and table data can be mapped when it
            // differs from the new type.
            copiedFromRT = (RequestType)Home.load(RequestType.class, oldRequestTypeID, serverCon );
            
            // The last argument is true only when the source and new request types differ.
            ArrayList toBeUpdatedList = TableEntryHelper.copyTableComponentDataFromParameters(req, reqType, copiedFromRT, copiedFromReq, copiedFromRequestID, prefix, !requestTypeId.equals(oldRequestTypeID));
            
            if (null != toBeUpdatedList && toBeUpdatedList.size() > 0) {
                if (tableEntryCapsuleList == null) {
                    tableEntryCapsuleList = new ArrayList(1000);
                }
                // The capsule list is created here so that it exists for the merge loop; the hash
                // replaces the empty one from above.
                tableEntryHash = TableEntryHelper.createHash(toBeUpdatedList);
            }
        }

        // copy the notes of the original request if requested
        if ((copiedFromReq != null) && ("Y".equals(req.getParameter("COPY_NOTES")))) {
            // Notes are cloned only when COPY_NOTES is Y; otherwise the new request starts without
            // the source notes.
            NoteCollection oldNotes = copiedFromReq.getRequest().getNoteCollection();
            if (oldNotes != null) {
                noteCollection = oldNotes.copyNoteCollection(serverCon);
            }
        }

        // create request details
        BizBeanCollection reqDets = new BizBeanCollection();
        BizBeanCollection reqHeaderDetails = new BizBeanCollection();
        FieldGroupDetailsPacket fieldGroupDetailsPacket = null;
        
        // These counts are overwritten in each branch below and drive the default-setting loops.
        int numBatches = 1;
        int numHeaderBatches = 1;
        // get request header details info for use in processing some of the
        // request header fields later
        CRTXRequestHeaderInfo info = CRTXRequestHeaderInfo.instance();
        // Header info is loaded once and used later for parameter parsing and required-field
        // tokens.
        info.loadRequestHeaderInfo(serverCon);
        Request request;

        if (copiedFromReq != null && (!(requestTypeId.equals(copiedFromReq.getRequest().getRequestType()
                .getCodeAsInteger())))) {
            // request being created from copying is of different request type
            // call the field mapping manager to get the mapping of the request
            // fields
            request = RequestFieldTokenMappingManager.mapDetailFields(copiedFromRT, reqType, copiedFromReq.getRequest().getDetails(),
                    copiedFromReq.getRequest().getHeaderDetails(), copiedFromReq.getRequest().getFieldGroupDetails(), 
                    serverCon.getUserID(), false, null , plugin, true , false);
            // The mapping manager returns a complete request; only the percent complete is reset,
            // and the batch counts are taken from its mapped collections.
            request.setPercentComplete(new Integer(0));
            // set the request details for number of batches
            reqDets = request.getDetails();
            numBatches = reqDets.size();
            // set the request header details for number of batches
            reqHeaderDetails = request.getHeaderDetails();
            numHeaderBatches = reqHeaderDetails.size();
            fieldGroupDetailsPacket = request.getFieldGroupDetails();            

        } else {
            // perform the normal flow to copy the request
            if (copiedFromReq != null && (requestTypeId.equals(copiedFromReq.getRequest().getRequestType()
                    .getCodeAsInteger()))) {
                // request being created from copying is of the same request type
                // do a deepclone on the already copied request
                request = (Request) copiedFromReq.getRequest().deepClone();
                
                // need to reset the beanstate to 0 such that the save will do an insert new
                request.setBeanState(0);
            } else {
                // Neither a same-type copy nor a different-type copy, so the request starts empty.
                request = new Request();
            }

            if (copiedFromReq != null) {
                
                // The cloned packet is marked all-dirty so the copied values are treated as
                // changed when the new request is saved.
                fieldGroupDetailsPacket = (FieldGroupDetailsPacket)copiedFromReq.getRequest().getFieldGroupDetails().clone();
                fieldGroupDetailsPacket.setAllColumnsDirty();
            } else {
                fieldGroupDetailsPacket = new FieldGroupDetailsPacket();
                // A blank request gets an initialized empty field group packet.
                fieldGroupDetailsPacket.init();  
            }

            if (copiedFromReq != null && (requestTypeId.equals(copiedFromReq.getRequest().getRequestType()
                    .getCodeAsInteger()))) {
                BizBeanCollection details = copiedFromReq.getRequest().getDetails();
                Iterator i = details.iterator();
                while (i.hasNext()) {
                    // Each copied detail is deep-cloned and reset to the new-bean state, so the
                    // source request's details stay untouched.
                    RequestDetail rd = (RequestDetail) ((RequestDetail) i.next()).deepClone();
                    rd.setBeanState(0);
                    reqDets.add(rd);
                }
                numBatches = reqDets.size();
                // if this is a copy of a request that had some data
                // temporarily deleted from request detail; need to ensure we
                // save all batches that were ever used before.
                int maxBatchUsed = reqType.getMaxBatchNumberUsed();
                // Example: the source has 2 details and the type's highest used batch is 4, so 2
                // empty details are added and numBatches becomes 4; when the maximum is not
                // higher, nothing is added.
                if (maxBatchUsed > numBatches) {
                    for (int i1 = 0; i1 < (maxBatchUsed - numBatches); i1++) {
                        reqDets.add(new RequestDetail());
                    }
                    numBatches = maxBatchUsed;
                }

            } else {
                // A blank request gets one empty detail for each batch number the type has used;
                // for example, 3 gives three details.
                numBatches = reqType.getMaxBatchNumberUsed();
                for (int i = 0; i < numBatches; i++) {
                    reqDets.add(new RequestDetail());
                }
            }
            if (copiedFromReq != null && (requestTypeId.equals(copiedFromReq.getRequest().getRequestType()
                    .getCodeAsInteger()))) {
                BizBeanCollection headerDets = copiedFromReq.getRequest().getHeaderDetails();
                Iterator i = headerDets.iterator();
                while (i.hasNext()) {
                    // Header details are copied in the same way as the details above, each in the
                    // new-bean state.
                    RequestHeaderDetail rhd = (RequestHeaderDetail)((RequestHeaderDetail)i.next()).deepClone();
                    rhd.setBeanState(0);
                    reqHeaderDetails.add((RequestHeaderDetail)rhd.deepClone());
                }
                numHeaderBatches = reqHeaderDetails.size();
            } else {
                // A request that is not a same-type copy gets exactly one header batch.
                numHeaderBatches = 1;
                for (int i = 0; i < numHeaderBatches; i++) {
                    reqHeaderDetails.add( new RequestHeaderDetail());
                }
            }
            // set the request details. This has to be done after we determine
            // the number of records
            request.setDetails( reqDets );
            request.setHeaderDetails( reqHeaderDetails );
            request.setFieldGroupDetails( fieldGroupDetailsPacket );
        }

        // get fields applicable to request type
        BizBeanCollection detailFields = reqType.getRequestTypeFields();
        
        reqType.getSubTypes( serverCon );
        // The status dependencies are split below into header and custom tables for the initial
        // status only.
        List depVector = reqType.getStatusDependencies( serverCon );
        // get request user data fields
        BizBeanCollection userDataFields = CRTXRequestAgent.getRequestUserDataFields( serverCon );

        // get request header fields applicable
        Integer reqHeaderTypeID = reqType.getRequestHeaderType().getCodeAsInteger();
        RequestHeaderType reqHeaderType = (RequestHeaderType)Home.load( RequestHeaderType.class, reqHeaderTypeID, serverCon );
        BizBeanCollection headerFields = reqHeaderType.getFields();

        //if no status was provided for new request, it is a programming error
        Integer statusId = reqType.getInitStatus().getCodeAsInteger();
        String statusMeaning = reqType.getInitStatus().getMeaning();
        // The initial status id keys the dependency split and is also the status recorded on a new
        // note.
        if( statusId == null ) {
            throw new AppException( "KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { (String)CRTXRequestHeaderInfo.TOKEN.get( "status" ) } );
        }
        Hashtable headerDeps = new Hashtable();
        Hashtable customDeps = new Hashtable();
        // hashDeps fills both tables in place with the dependencies for statusId.
        CRTXRequestUtils.hashDeps( depVector, headerDeps, customDeps, statusId );
        // get the secured fields first
        SecuredFieldsPacket securedFields = Request.getSecuredFields( serverCon, null, requestTypeId );
        // find required fields that are missing
        Hashtable headerRequireds = CRTXRequestUtils.createHeaderRequireds( headerDeps, info );
        // secured fields are ignored
        Hashtable fieldRequireds = CRTXRequestUtils.createFieldRequireds( customDeps, detailFields, userDataFields, securedFields);
        
        // The request type is stored as a code string made of the user key and the numeric id.
        request.setRequestType( new CodeString( reqType.getUserKey().toString(), requestTypeId ) );

        request.setCreatedBy( new CodeString( serverCon.getUsername(), serverCon.getUserID() ) );
        request.setLastUpdatedBy( serverCon.getUserID() );

        // A placeholder id until a real id is generated inside the batch transaction; the request
        // is neither updated nor released yet.
        request.setRequestId( new Integer( -1 ) );
        request.setUpdatedFlag( Boolean.FALSE );
        request.setReleasedFlag( Boolean.FALSE );


        
        // set initial values on the request details
        RequestDetail reqDet = null;
        // Batch numbers are one-based: index 0 gets batch 1. Cloned and mapped details are also
        // reset here to ids of -1 and a new-bean state.
        for( int i = 0; i < numBatches; i++ ) {
             reqDet = (RequestDetail) reqDets.get( i );
            setRequestDetailsDefaults( reqDet, requestTypeId, serverCon.getUserID(), reqType.getParameterSetContextId(),
                                       new Integer( i + 1 ) );
        }
        // set initial values on request header details
        RequestHeaderDetail reqHeaderDet = null;
        // Header details get the same one-based batch numbering and placeholder ids.
        for (int i = 0; i < numHeaderBatches; i++) {
            reqHeaderDet = (RequestHeaderDetail)reqHeaderDetails.get( i );
            setReqHeaderDetailsDefaults(reqHeaderDet, requestTypeId, serverCon.getUserID(), new Integer(i+1));
        }

        String requestTypeName = reqType.getRequestTypeName();
        if( requestTypeName == null ) {
            // A null type name is replaced by an empty string before it is passed to parameter
            // parsing.
            requestTypeName = "";
        }
        // Header, detail and user data fields are looked up in this map by parameter token during
        // the loops below.
        Map fieldsMap = CRTXRequestUtils.createFieldsMap( headerFields, detailFields, userDataFields );
        Map valHash = CRTXRequestAgent.getValidationInfo( serverCon, detailFields, userDataFields );
        String paramName = "";
        String fieldParamName = "";
        String paramValue = "";
        // One table is shared by every getParameterCodeString call in the loop below.
        Hashtable alreadySeen = new Hashtable();
        Enumeration httpNamesEnum = req.getParameterNames();
        LinkedList httpNameList = new LinkedList();
        // order the parameter names so that the prefixed ones are processed first
        while (httpNamesEnum.hasMoreElements()) {
            paramName = httpNamesEnum.nextElement().toString();
            // Prefixed names go to the front, in reverse order of enumeration. With an empty
            // prefix every name matches, so the whole list is simply reversed.
            if (paramName.startsWith(prefix)) {
                httpNameList.addFirst(paramName);
            } else {
                httpNameList.addLast(paramName);
            }
        }

        // Retrieve the list of hidden parameters with default values that are visible
        String[] securedDefaultFieldParams = req.getParameterValues( "HIDDEN_PARAMS_WITH_DEFAULT" );
        
        if( securedDefaultFieldParams != null ) {
        	// One handler builds the default-value components for all the listed fields.
        	ComponentHandler compHandler = new DefaultComponentHandler( serverCon, 20, ExpressConstants.INTEGER_INVALID.toString() );
            for( int i = 0; i < securedDefaultFieldParams.length; i++ ) {
                paramName = securedDefaultFieldParams[i];
                // TODO:  Need to determine if this is a field or a user data col.
	            Field f = (Field)fieldsMap.get( paramName );
	            // Only fields with a visible default constant produce a value; the others are left
	            // unset.
	            Object defaultValue = f.getVisibleDefaultConstValue();
	            if( defaultValue != null ) {
		            // Generate a component to get the default value out
	                BaseComponent comp = compHandler.generateComponentForJSP(f, -1,null, null, null, null, false );
	                if( comp != null ) {
	                	CodeString outValue = (CodeString)comp.getValue();
		                // For date components, the value is rebuilt so that both code and meaning
		                // hold the code string.
		                if( comp instanceof DateFieldComponent ) {
		                    String code = ( ( outValue.getCodeAsString() ) );
		                    outValue = new CodeString( code, code );
		                }
		                // Defaults are applied before the rule results and the submitted values,
		                // so both of those can override them.
		                CRTXRequestUtils.setParameterCodeString( paramName, outValue, fieldsMap, request, reqDets, reqHeaderDetails, fieldGroupDetailsPacket, true );
	                }
	            }
            }
        }
        
        //FLS processing
        RulesContextPacket rules = reqType.getRulesContextPacket(serverCon);
		// Field group rules come first in the combined list, and the request type's own rule
		// context is added last.
		List fieldGroupRules = reqType.getFieldGroupRulesContextPackets(); 
		List allRules = new Vector(fieldGroupRules.size() + 1);
		allRules.addAll(fieldGroupRules);
		allRules.add(rules);
		
		BizBeanCollection rtFields = reqType.getRequestTypeAndRequestHeaderTypeFields();
		BizBeanCollection udFields = CRTXRequestAgent.getRequestUserDataFields(serverCon);
		// The rules are evaluated against the request type fields, header type fields and user
		// data fields together.
		List allFields = new ArrayList(rtFields.size() + udFields.size());
		allFields.addAll(rtFields.toList());
		allFields.addAll(udFields.toList());
		
		// Returns computed values keyed by HTTP parameter name; they are written into the request
		// after the submitted values have been applied.
		Map postProcessRules = FLSRuleUtils.handleRulesForFLS(req , plugin, allRules , allFields, reqDets, reqHeaderDetails, fieldGroupDetailsPacket, request, true, false, isWFEvent);
        // apply the submitted header, dynamic field and user data values,
        // overriding only where a value is given
        Iterator httpNames = httpNameList.iterator();
        while( httpNames.hasNext() ) {
            paramName = httpNames.next().toString();
            if (paramName.startsWith(prefix)) {
                // The prefix is stripped for field lookups, so WF_ACTION_DESCRIPTION is looked up
                // as DESCRIPTION; unprefixed names are used as they are.
                fieldParamName = paramName.substring(prefix.length());
            } else {
                fieldParamName = paramName;
            }

            // f is null for parameters that are not fields; those still go through value parsing
            // and the table check below.
            Field f = (Field)fieldsMap.get( fieldParamName );
            // secured fields are skipped, except the workflow id, and budget, benefit and
            // staffing profile fields when the request is created by copy
            if (f != null) {
                Integer fieldId = f.getFieldId();
                // Example: a secured KNTA_BUDGET field is skipped on a blank creation but applied
                // when copying; a secured WORKFLOW_ID field is always applied.
                if (securedFields.isFieldSecured(fieldId) && !"WORKFLOW_ID".equals( f.getParameterToken()) && 
                			((!"KNTA_BUDGET".equals( f.getParameterToken()) && !"KNTA_FINANCIAL_BENEFIT".equals( f.getParameterToken()) && !"KNTA_STAFFING_PROFILE".equals( f.getParameterToken())) || copiedFromReq==null)) {
                    continue;    /* next field */
                }
            }
            // Parameters whose names contain TBL_ belong to table components and are handled only
            // by the table-update check below.
            if (paramName.indexOf("TBL_") == -1) {
                CodeString paramValueCS = CRTXRequestUtils.getParameterCodeString( serverCon, req, requestTypeName,
                        paramName, alreadySeen, fieldsMap, valHash, true, info, isWFEvent );
                if (paramValueCS != null) {
                        // A value is applied only when parsing returned one, so absent or empty
                        // input keeps the default or copied value.
                        CRTXRequestUtils.setParameterCodeString( paramName, paramValueCS, fieldsMap,
                                request, reqDets, reqHeaderDetails, fieldGroupDetailsPacket, true);
                        // Header requirements are keyed by the full parameter name, field
                        // requirements by the name with the prefix stripped.
                        headerRequireds.remove( paramName );
                        fieldRequireds.remove(fieldParamName);
                }
            }
            //process table data parameter if any
            if( "Y".equals( req.getParameter( paramName + "_" + "TBL_HAS_UPDATE" ) ) ) {
                ArrayList toBeUpdatedList = TableEntryHelper.retrieveTableChanges(req, f, null, prefix);
                ArrayList existingList = null;

                
                // modify the existing request table records collection
                if ( null != toBeUpdatedList && toBeUpdatedList.size() > 0) {
                    
                    TableEntryCapsule update ;

                    Integer updateID;
                    update = (TableEntryCapsule) toBeUpdatedList.get(0);
                    // The parameter set field id of the first submitted entry picks which group of
                    // copied entries to merge with.
                    updateID = (Integer) update.getFieldAt(TableEntryCapsule.PARAMETER_SET_FIELD_ID);
                    if (updateID != null) {
                        existingList = (ArrayList) tableEntryHash.get(updateID);
                    }
                    if (tableEntryCapsuleList == null) {
                        tableEntryCapsuleList = new ArrayList(1000);
                    }
                    // With no copied entries for this table, the submitted entries are saved as
                    // they are.
                    if (existingList == null || existingList.size() == 0) {
                        // there is no existing record, add all submitted records
                        tableEntryCapsuleList.addAll(toBeUpdatedList);
                    } else {
                        // there exist records already.
                        // merge existing records with the submitted records and copy the attributes to be modified from the submitted records into the existing records
                        // and add the merged collection to the list to be saved
                        if (toBeUpdatedList.size() > 0) {
                            // The merge keeps only copied entries that match a submitted sequence,
                            // plus the submitted entries left over.
                            tableEntryCapsuleList.addAll(mapEntries(existingList, toBeUpdatedList));
                        }

                    }
                    
                    //update the hash table
                    if (updateID != null) {
                        // Removing the group stops its copied entries from being added a second
                        // time at the end.
                        tableEntryHash.remove(updateID);
                    }
                } else if (f != null && f.getParameterSetFieldId() != null) {
                    // An update flag with no submitted rows drops this field's copied entries, so
                    // they are not carried over.
                    tableEntryHash.remove(f.getParameterSetFieldId());
                }
            }
        } // while httpNames has more elements
        
        ArrayList remainingList = null;
        
        if (null == tableEntryCapsuleList) {
            // The capsule list is created only when copied entries remain to be added.
            if ( null != tableEntryHash && tableEntryHash.size() > 0) {
                tableEntryCapsuleList = new ArrayList(1000);
            }
        }
        if (tableEntryHash != null) {
            Iterator itr = tableEntryHash.keySet().iterator();
            while (itr.hasNext()) {
                Integer key = (Integer) itr.next();
                remainingList = (ArrayList) tableEntryHash.get(key);
                // Copied table groups that no submitted table touched are kept unchanged.
                tableEntryCapsuleList.addAll(remainingList);
           
            }
        }
            
        paramValue = ( req.getParameter( "NEW_NOTE" ) );
        // An empty NEW_NOTE adds no note.
        if( paramValue != null && paramValue.length() > 0 ) {
            // The note records the initial status and the creating user.
            NoteEntry noteEntry = new NoteEntry( new Integer( 20 ), null, serverCon.getUserID(),
                                                 serverCon.getUsername(), null, statusId.toString(), statusMeaning,
                                                 paramValue, serverCon );

            if( noteCollection == null ) {
                // A new collection is created only when no notes were copied; otherwise the note
                // is appended after the copied ones.
                noteCollection = new NoteCollection();
            }
            noteCollection.add( noteEntry );
        }
        // set the calculated fields into the request.
        if (postProcessRules != null) {
            Set httpParams = postProcessRules.keySet();
            Iterator it = httpParams.iterator();
            while (it.hasNext()) {
                String httpParamName = (String) it.next();
                CodeString cs = (CodeString)postProcessRules.get(httpParamName);
                // Rule results use the same prefix stripping as the submitted values above.
                if (httpParamName.startsWith(prefix)) {
                    httpParamName = httpParamName.substring(prefix.length());                        
                }
                // Unlike the earlier calls, this one passes false as the last argument.
                CRTXRequestUtils.setParameterCodeString( httpParamName, cs, fieldsMap,
                        request, reqDets, reqHeaderDetails, fieldGroupDetailsPacket, false);
            }
        }
        //handle references, retrieved from the HttpServletRequest
        ReferenceMessagePacket rmPacket = SolbevexReferenceHelper.getDirtyRefCapsules( req, serverCon.getUserID(), null,
                new Integer( 20 ), serverCon, lp );
        // Only the valid references are attached to the request; the others are reported through
        // the message below.
        List validRefs = rmPacket.getValidRefs();
        if( rmPacket.hasUnsaveableRefs() ) {
            // The partial-save message is left on the servlet request for the page to show, and
            // create carries on.
            req.setAttribute( "com.solbevex.core.web.util.WebConstants.PARTIAL_REF_SAVE_MESSAGE", CLReferencesUtils.getReferenceSaveMessage( rmPacket ).toString() );
        }
        if( validRefs == null ) {
            validRefs = new Vector(1);
        }

        if (release) {
            // Example: when only the workflow token is still required, creation continues; any
            // other header token left here fails the release.
            if( headerRequireds.size() > 0 ) {
                Enumeration reqKeys = headerRequireds.keys();
                while( reqKeys.hasMoreElements() ) {
                    String reqKey = (String)reqKeys.nextElement();
                    if( !reqKey.equals( CRTXRequestHeaderInfo.TOKEN.get( "assignedToGroup" ) ) &&
                        !reqKey.equals( CRTXRequestHeaderInfo.TOKEN.get( "assignedTo" ) ) &&
                        !reqKey.equals( CRTXRequestHeaderInfo.TOKEN.get( "workflow" ) ) ) {
                        throw new AppException( "KCRT_Messages", "REQUEST_HEADER_REQUIREDS" );
                    }
                }
            }

            // Any required detail or user data field left unfilled fails the release.
            if( fieldRequireds.size() > 0 ) {
                throw new AppException( "KCRT_Messages", "REQUEST_DETAIL_REQUIREDS" );
            }
        }
        
        // Documents to save are gathered from the form and attached before the request is saved.
        request.setDocumentSaveGroup( DMSHTML.getToBeSavedDocuments( req, serverCon ));
        
        CRTXRequestUtils.extractChildEntities(req, request);
        
        if (noteCollection != null) {
            request.setNoteCollection(noteCollection);
        }
        
		// The wrapper carries the request and its references into UserRequest.save.
		UserRequest userRequest = new UserRequest(serverCon.getUserID(), request);
        userRequest.setReferences(validRefs);
        
        // These are declared outside the try block so that the finally block and the release
        // rollback can use them.
        List pfmUpdateList = null; 
        boolean hasPFMUpdate = false;
        BatchTransaction createBt = null;

		try {
		    
		    // add the table data entries collected above to the request
            if (tableEntryCapsuleList != null) {
		        // The merged table entries are attached only when some were collected.
		        userRequest.getRequest().setTableEntries(tableEntryCapsuleList);
            }
		    // verify that the PFM objects specified are valid, prior to any update
		    PFMUtils.checkPFMLinks(plugin, req, reqType.getPFMEntityType());
	
		    // The request and any changed PFM entities are saved in this one transaction.
		    BatchTransaction bt = new BatchTransaction();
		    createBt = bt;
		    bt.add(request);
	
		    // generate a new request ID and tack it on to the request
		    request.setRequestId( BizBean.newId( RequestDataBean.class, serverCon ) );
		    
		    //after request ID is set, get the PFM entities to be updated
		    pfmUpdateList = request.getUpdatedPFMEntities(serverCon, request);
		    
		    // This flag later decides whether a failed release must also undo PFM links.
		    hasPFMUpdate = (pfmUpdateList != null && pfmUpdateList.size() > 0);
		    
		    if (hasPFMUpdate) {
		        //if there are pfm entities changed, add them into batch transaction.
		        for (int i = 0; i < pfmUpdateList.size(); i++){
		            // Each PFM entity is added to the transaction before setup so that it is saved
		            // along with the request.
		            bt.add((BizObject)pfmUpdateList.get(i));
		        }
		    }
		    
		    // Setup has to come first, because the reference locks and the staffing-profile update
		    // below use the transaction's pool id.
		    bt.setup(serverCon);	        
            
	        //lock references if necessary
            if (validRefs != null && validRefs.size() > 0) {
                SolbevexReferenceHelper.lockReferenceCapsulesIfNecessary(
                        serverCon, validRefs, bt
                                .getBatchTransactionPoolId());
            }
            //update the pfm columns in case staffing profile was changed
            //must be updated after the batch transaction is setup
	        if (request.getUpdatePFMInfoFlag()) {
	            PFMEntityAgent.updatePFMInfoForStaffingProfile(serverCon, bt.getBatchTransactionPoolId(), request );
	        }
		    
		    if (isCopy)
		    {
		        // Runs only for a real copy and not for a workflow-event creation.
		        ImpactAnalysisUtils.handleCopingRequest( userRequest.getRequest() );
		    }
		    
		    // Saves the request together with the PFM entities; nothing is final until the commit
		    // below.
		    UserRequest.save(userRequest, pfmUpdateList, bt);
		    
            // After the commit the request exists, so a later release failure has to delete it
            // explicitly.
            bt.commit();
            
			// The integration updates run after the commit, so they see the saved request and its
			// id.
			int pmoEntityType = request.getPMOEntityType(serverCon);

            if(pmoEntityType == 6){
                IntegrationUtils.getUpdateProjectAction().updateProjectIssue( request );
            }            
            
            if(pmoEntityType == 17 
                    || pmoEntityType == 5 
                    || pmoEntityType == 7){
                IntegrationUtils.getUpdateProjectAction().updateProgramRequest( request );
            }
            
			// Set only after a successful commit; if saving fails, the getter still returns the
			// previous value.
			requestId = userRequest.getRequest().getRequestId().toString();
            
	        String fromPFMEntityTypeID = req.getParameter(prefix+"PFM_FROM_PFM_ENTITY_TYPE_ID");
            
	        // The life-cycle link is saved only when a source PFM entity type is given, and
	        // outside the batch transaction.
	        if (fromPFMEntityTypeID != null && fromPFMEntityTypeID.trim().length()>0) {
	            
	            PortfolioLifeCycleCapsule lifeCycle = PFMLifeCycle.createLifeCycleCapsule(
	                req.getParameter(prefix+"PFM_FROM_REQUEST_ID"),
	                fromPFMEntityTypeID, 
	                Integer.valueOf(requestId),
	                reqType.getPFMEntityType());
	            if (lifeCycle != null) {
	                PFMEntityAgent.saveLifeCycle(serverCon, lifeCycle);
	            }
	        }
		} catch (Exception e) {
		        throw e;
        } finally {
            if (createBt != null) {
                // Cleanup runs whether saving succeeded or failed.
                createBt.cleanup();
            }
        }
		if( release ) {
            try {
                // start the workflow by sending a request creation event
                EngineEventPseudoCapsule wfevent = new EngineEventPseudoCapsule( serverCon.getUserID(), "IR", userRequest.getRequest().getRequestId(), userRequest.getRequest().getLastUpdateDate() );
                wfevent.initInstanceSetCreateEvent( null );
                WorkflowEngineAgent.handleWorkflowEngineEvent( serverCon, wfevent, null, 1 );
                } catch (Exception e) {
                    
                    // Release failed after the commit, so the saved request is removed before the
                    // error is rethrown.
                    if (hasPFMUpdate) {
                            //remove the PFM links from the new request then remove the request
                            BatchTransaction bt = new BatchTransaction();
                            try {
                                bt.add(userRequest.getRequest());
                                
                                //remove budget and benefit links
                                    pfmUpdateList = Request.removeBudgetAndBenefitLinks(serverCon,userRequest.getRequest().getRequestId());
                                
                                for ( int i = 0; i < pfmUpdateList.size(); i++) {
                                    bt.add((BizObject)pfmUpdateList.get(i));
                                }
                                bt.setup(serverCon); 
                                for ( int i = 0; i < pfmUpdateList.size(); i++) {
                                    Home.save( (BizObject)pfmUpdateList.get(i), bt);
                                }
                                //remove staffing profile link
                                PFMEntityAgent.removeStaffingProfileLink(serverCon.getDBSession(bt.getBatchTransactionPoolId()).getConnection(),userRequest.getRequest().getRequestId());
                                //remove the request
                                Home.delete((BizObject)userRequest.getRequest(),serverCon);
                                bt.commit();
                                
                                
                                //remove the request log as well.
                                ArrayList deleteLogList = new ArrayList();
                                deleteLogList.add(userRequest.getRequest().getRequestId());
                                
                                Request.deleteRequestLogs(serverCon, deleteLogList);
                                
                            } finally {
                                bt.cleanup();
                            }
                        } else
                        {
                            // Without PFM links, deleting the request is enough.
                            Home.delete((BizObject)userRequest.getRequest(),serverCon);
                        }
                        logger.log( LogLevel.DEBUG, e, username );
                        // Rethrown so the caller sees the failure; getRequestNo still returns the
                        // id that was deleted.
                        throw e;

				}
			}

			navDataDescription = "";
			
			// The stored description is an encoded code string; only its meaning part is shown.
			Object descObject = request.getDescription();
			if (descObject != null){
				navDataDescription = descObject.toString();
				navDataDescription = CodeString.decode(navDataDescription).getMeaning();
			}

	        String projIdParam = req.getParameter("projectId");
	        
	        // Reads the project details kept in the session under the given project id; projectId
	        // stays null when none is found.
	        if (null != projIdParam && !"".equals(projIdParam) && reqType.getPFMEntityType() == 12) {
	            Long tempProjectId = Long.valueOf(req.getParameter("projectId"));
		        ProjectDetailsInfo cpInfo = (ProjectDetailsInfo) req.getSession().getAttribute(ProjectDetailsInfo.getProjectInfoAttributeName(tempProjectId));
		            if (cpInfo != null) {
		            	projectId = cpInfo.getProjectId();
		            }
	        } else if ((reqType.getPMOEntityType() == 6 || reqType.getPMOEntityType() == 5||reqType.getPMOEntityType() == 7) && !"".equals(projIdParam)) {
				// The project id comes from the request's own REF_MASTER_PROJECT_ID column instead
				// of the parameter.
				String pid = request.getFieldGroupDetails().getFieldStringValueByColumnName("REF_MASTER_PROJECT_ID");
				if (null != pid && !"".equals(pid)){
					projectId = Long.valueOf(pid);
				}
				
				createdByProject = false;
	        }
	        
		    // Every normal path returns true; failures are reported by exceptions.
		    return true;
    }
    
    /**
     * Pairs entries by SEQ. Example: existing 1, 2, 3 and submitted 2 (dirty) and 4 give existing
     * 2 updated and marked dirty, then submitted 4. Existing entries with no submitted match are
     * left out, and the update list is emptied of matched entries.
     */
    private ArrayList mapEntries(ArrayList existing, ArrayList update) {
        Integer existingSeq = null, updateSeq = null;
        TableEntryCapsule existingCap = null, updateCap = null;
        
        ArrayList result = new ArrayList(100); 
        for( int i  = 0; i < existing.size(); i++) {
            existingCap = (TableEntryCapsule) existing.get(i);
            existingSeq = (Integer) existingCap.getFieldAt(TableEntryCapsule.SEQ); 
            boolean found = false;
            for (int j = 0; j < update.size(); j++) {
                updateCap = (TableEntryCapsule) update.get(j);
                updateSeq = (Integer) updateCap.getFieldAt(TableEntryCapsule.SEQ);
                if (updateSeq.equals(existingSeq)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                // update the existing entry with fields from the entry
                // being updated.
                if (updateCap.isDirty()) {
                    TableEntryHelper.copyParametersInto(
                            existingCap, updateCap);
                    existingCap.setDirty(true);
                } 
                
                result.add(existingCap);
                
                //need to remove the updated one to avoid double-processing
                update.remove(updateCap);
            }
        }
        // Submitted entries with no matching existing sequence are added as new rows.
        result.addAll(update);
        return result;
    }

    /**
     * Resets every detail, whether fresh, cloned or mapped, to a new-bean state with placeholder
     * ids, so saving inserts rows for the new request.
     */
    private static void setRequestDetailsDefaults( RequestDetail reqDet, Integer requestTypeID, Integer userID,
                                                   Integer parameterSetContextID, Integer batchNumber ) {
        reqDet.setRequestTypeId( requestTypeID );
        reqDet.setBeanState( 0 );
        reqDet.setRequestDetailId( new Integer( -1 ) );
        reqDet.setCreatedBy( userID );
        reqDet.setLastUpdatedBy( userID );
        reqDet.setRequestId( new Integer( -1 ) );
        reqDet.setParameterSetContextId( parameterSetContextID );
        reqDet.setBatchNumber( batchNumber );
    }

    /**
     * Does the same for header details, which have no detail id or parameter set context.
     */
    private static void setReqHeaderDetailsDefaults(RequestHeaderDetail reqHdrDet, Integer reqTypeID, Integer userID, Integer batchNumber) {
        reqHdrDet.setBeanState(0);
        reqHdrDet.setRequestTypeId(reqTypeID);
        reqHdrDet.setCreatedBy(userID);
        reqHdrDet.setLastUpdatedBy(userID);
        reqHdrDet.setRequestId(new Integer(-1));
        reqHdrDet.setBatchNumber( batchNumber);
    }
    /**
     * Holds a value only after create has committed a request on this instance.
     */
    public String getRequestNo() {
        return requestId;
    }
    
    
    /**
     * Empty until create finishes both the save and the release.
     */
    public String getRequestDesc() {
        return navDataDescription;
    }
    
    /**
     * Null unless create loaded a source request.
     */
    public String getCopiedRequestDesc() {
        return copiedDesc;
    }
    
	/**
	 * Null unless the final branch of create found a project.
	 */
	public Long getProjectId()
	{
		return projectId;
	}

	/**
	 * True unless create cleared it for a PMO-linked request type.
	 */
	public boolean createdByProject() {
		return createdByProject;
	}

}
