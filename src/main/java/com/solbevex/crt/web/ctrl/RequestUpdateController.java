/*
 * Takes one posted request-edit form and applies it to a saved request, then drives the workflow
 * engine. update checks view rights and loads a clone of the request. It may remap the request to
 * a new request type, merges posted references, field values, table entries and a new note into
 * it, and saves it in one batch transaction. After saving it fires workflow events when the
 * workflow changed or a submit is asked for, and routes to a page through workflow[0].
 * extractFields fills the request and the instance field tableEntryCapsuleList; fireWorkflowEvent
 * sends engine events; renderTransitions loads step data into crtStepTrans and the step getters.
 * Because results and flags such as isRequestTypeChanged live on the instance, the getters and
 * later event calls reflect what the last update call on the same controller did.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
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
import com.solbevex.core.server.BaseException;
import com.solbevex.core.server.ReferenceAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FLSRuleUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.core.web.util.SolbevexReferenceHelper;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestHeaderDetail;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestSecurityFlags;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.capsule.TableEntryCapsule;
import com.solbevex.crt.diff.RequestDiffBuilder;
import com.solbevex.crt.event.RequestLifecycleEventMgr;
import com.solbevex.crt.server.CRTXRequestAgent;
import com.solbevex.crt.server.RequestEventNotifier;
import com.solbevex.crt.util.CRTXRequestUtils;
import com.solbevex.crt.util.CRTXStepTransitionUtil;
import com.solbevex.crt.util.RequestSaveHelper;
import com.solbevex.crt.util.RequestWfDataQRC;
import com.solbevex.crt.web.util.RequestFieldTokenMappingManager;
import com.solbevex.crt.web.util.TableEntryHelper;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.Budget;
import com.solbevex.dms.web.DMSHTML;
import com.solbevex.pfm.server.PFMEntityAgent;
import com.solbevex.pfm.util.PFMAgentUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.server.CRTEngineResultsListener;
import com.solbevex.wf.server.WorkflowEngineAgent;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestUpdateController
{
	/**
	 * Shared by every instance; update and fireWorkflowEvent write their debug traces here,
	 * including the lock-handling branches.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.requestUpdate");
	/**
	 * Read once when the class loads. When true, a LockException during save is retried through
	 * RequestSaveHelper.saveRequestAdditiveInformation instead of going straight to
	 * handleLockException.
	 */
	private static boolean isAdditiveSaveEnabled = false;
  /**
   * Used to specify the exact workflow step the user wishes to proceed on in the case of parallel workflow.
   */
  public static final String REQ_STEP_TRANSACTION_ID = "STEP_TRANSACTION_ID";
  /**
   * provides mapping code for mapping the status
   */
  public static final String REQ_STATUS = "STATUS";
  /**
   * provides information indicating the type of "events" to managed as a part of whatever validation has been taking place with the current step.
   */
  public static final String REQ_VALIDATION_TYPE_CODE = "VALIDATION_TYPE_CODE";
  /**
   * provides mapping code for the step type of the step
   */
  public static final String REQ_STEP_TYPE_CODE = "STEP_TYPE_CODE";
  /**
   * provides mapping code for the step name associated with this step
   */
  public static final String REQ_STEP_NAME = "STEP_NAME";
  /**
   * provides information indicating the validation step to proceed
   */
  public static final String REQ_ACTION_BUTTON_LABEL = "ACTION_BUTTON_LABEL";
  /**
   * provides information related to the specific validation to be run
   */
  public static final String REQ_VALIDATION_ID = "VALIDATION_ID";
  /**
   * used to specify the exact request
   */
  public static final String REQ_REQUEST_ID = "REQUEST_ID";
  /**
   * provides mapping code for the request type to validate against
   */
  public static final String REQ_REQUEST_TYPE_ID = "REQUEST_TYPE_ID";
  /**
   * specifies workflow step being operated upon
   */
  public static final String REQ_WORKFLOW_STEP_ID = "WORKFLOW_STEP_ID";
  /**
   * specifies the approval indicator (Single, All) used by the step if the step uses a queue
   */
  public static final String REQ_APPROVALS_REQUIRED_CODE = "APPROVALS_REQUIRED_CODE";
  /**
   * specifies the workflow command being operated upon
   */
  public static final String REQ_WORKFLOW_COMMAND_ID = "WORKFLOW_COMMAND_ID";
  /**
   * displays the status display name at the point in which the user is transitioned.
   */
  public static final String REQ_VISIBLE_USER_STATUS_VALUE = "VISIBLE_USER_STATUS_VALUE";
  /**
   * If this is true, it refers to the confirmation of a validation process.
   */
  public static final String RESULT_VALUE = "RESULT_VALUE";
  /**
   * The request parameter holding the newly entered note text.
   */
  public static final String NOTES = "NEW_NOTE";
  /**
   * sets the value to be used by the engine as the delegate in the case of an a_delegate command.
   */
  public static final String DELEGATE = "@@DELEGATE@@";
  /**
   * delegate to ID stored within the session object in the case of an a_delegate command response session variable.
   */
  public static final String DELEGATE_TO = "DELEGATE_TO";
  /**
   * extractFields compares this with the parameter "<name>_TBL_HAS_UPDATE" to decide whether a
   * posted table field carries row changes.
   */
  public static final String CHECKED = "Y";
  /**
   * update compares its action argument with this to create a workflow instance for a request that
   * is not yet submitted and keeps its workflow.
   */
  public static final String SUBMIT = "SUBMIT";
  public static final String ACTION = "ACTION";
  public static final String NOW = "Now";
  public static final String SCHEDULE = "Schedule";
  public static final String BYPASS = "Bypass";
  /**
   * Display values copied from the request during update and read back through the getters; they
   * stay empty strings until update reaches the load of the request.
   */
  String requestType = "";
  String createdBy = "";
  String desc = "";
  String status = "";
  /**
   * Filled from the step transition query in renderTransitions; empty until that runs.
   */
  String stepName="";
  String approvalsRequiredCode = "";
  Vector steps;
  Vector hiddenValues;
  /**
   * Set by update when a request type change is applied. fireWorkflowEvent then lets wf_cancel
   * through without the cancel permission, so the old workflow instance can be cancelled after the
   * remap.
   */
  private boolean isRequestTypeChanged = false;

  /**
   * The statement ends with "in", so a caller must append a placeholder list (PARAMS_ONE or
   * PARAMS_TEN) and then ORDER_BY. The first placeholder is always the request id and the rest are
   * step transaction ids; renderTransitions binds exactly two values with PARAMS_ONE.
   */
  protected static final String SELECT_ALL_STEP_DATA =
    "SELECT step_transaction_id, "
      + "       status , "
      + "       workflow_step_id , "
      + "       step_type_code , "
      + "       action_button_label,"
      + "       step_name, "
      + "       approvals_required_code, "
      + "       entity_last_update_date, "
      + "       request_type_id request_type_id, "
      + "       validation_type_code , "
      + "       validation_id , "
      + "       WORKFLOW_COMMAND_ID, "
      + "       request_id, "
      + "       VISIBLE_USER_STATUS_VALUE "
      + " FROM KCRT_STEP_TRANSITIONS_V WHERE REQUEST_ID = ? AND STEP_TRANSACTION_ID in ";
  /**
   * Ten placeholders, for a query that binds the request id plus ten step transaction ids.
   */
  protected static final String PARAMS_TEN = " (?, ?, ? ,? ,? ,?, ?, ?, ?, ?) ";
  protected static final String PARAMS_ONE = " (?) ";
  protected static final String ORDER_BY = " ORDER BY SORT_ORDER ";

  /**
   * Stays null until extractFields finds changed table rows, then collects them; update merges its
   * contents into the request's table entries before saving.
   */
  protected ArrayList tableEntryCapsuleList = null;
  /**
   * Holds the step transitions added by renderTransitions and is handed to callers through
   * getCRTXStepTransitionUtil.
   */
  CRTXStepTransitionUtil crtStepTrans = new CRTXStepTransitionUtil();
  /**
   * Class objects loaded lazily through classForName; each use checks for null and assigns on
   * first use, so the lookup happens at most once per class in the normal case.
   */
  static Class requestTypeClass;
  static Class budgetClass;
  static Class benefitClass;
  static Class requestHeaderTypeClass;

  // concurrent request updates are enabled through a server property
  static
  {
    // A server property, so changing it needs a class reload to take effect here.
    isAdditiveSaveEnabled = Server.getBooleanServerProperty("ENABLE_CONCURRENT_REQUEST_UPDATES");
  }

  /**
   * Same as the four-argument update with <code>saveDraft</code> set to false.
   */
  public String update(
    HttpServletRequest req,
    String[] workflow,
    String action)
    throws Exception
  {
    return update(req, workflow, action, false);
  }

  /**
   * Returns null, or the localized message for a "duplicate name" failure, and writes the next
   * page into workflow[0] when the lookahead page or a step transaction is posted. With saveDraft
   * true, required fields may stay empty and no wf_create is fired after a workflow change. Throws
   * an AppException when no request id is posted under either parameter name.
   */
  public String update(
    HttpServletRequest req,
    String[] workflow,
    String action,
    boolean saveDraft)
    throws Exception
  {
    logger.log(LogLevel.DEBUG, "--< Saving Request >----------------------------------------------");
    //Note-don't create the session, if it doesn't already exist.
    HttpSession session = req.getSession(false);
    // The user info, plugin, connection and logon packets all come from the existing session; the
    // rest of the method uses this connection for loads, saves and engine events.
    AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
    ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
    LogonPacket lp = SessionData.getLogonPacket(session);

    // Check for a workflow event first. If the user has selected to hold
    // or reopen a request, then this event should be pushed prior to an additional
    // save. This prevents the holding or re-opening of a request from losing any
    // additionally entered information as a part of the saving process.

    String requestID = req.getParameter("REQUEST_ID");
    // A workflow event posted without a confirmation value is handled on its own further down,
    // before any save.
    String wfEvent = req.getParameter("WF_EVENT");
    String resultValue = req.getParameter(RESULT_VALUE);
    String stepTransactionId = req.getParameter(REQ_STEP_TRANSACTION_ID);
    String destinationPage = req.getParameter("DESTINATION_PAGE");
    logger.log(LogLevel.DEBUG, "Request ID:-" + requestID);
    logger.log(LogLevel.DEBUG, "Workflow Event:-" + wfEvent);
    logger.log(LogLevel.DEBUG, "Destination Page:-" + destinationPage);
    // Example: WF_EVENT "wf_reopen" with no RESULT_VALUE fires the reopen and returns null, saving
    // nothing; with a non-blank RESULT_VALUE the code goes on to the save path. Event names of one
    // character or less are ignored here.
    if (wfEvent != null && wfEvent.trim().length() > 1 && (resultValue == null || resultValue.trim().length() < 1))
    {
      fireWorkflowEvent(req, accessKey, serverCon, wfEvent);
      return null;
    }
    String message = null;
    // A blank REQUEST_ID falls back to the code part of the encoded REQUEST_IDHV parameter.
    if (requestID == null || requestID.equals(""))
    {
      String requestIDCS = req.getParameter("REQUEST_IDHV");
      requestID = CodeString.decode(requestIDCS).getCodeAsString();
    }
    if (requestID != null && !requestID.equals(""))
    {
      NoteCollection noteCollection = new NoteCollection();
      // Integer.valueOf throws NumberFormatException for a non-numeric id, so a bad id fails
      // before any load or check.
      RequestSecurityFlags requestSecurity = new RequestSecurityFlags(plugin, Integer.valueOf(requestID));
      if (!requestSecurity.canView())
        throw new AppException("KCRT_Messages", "REQUEST_IS_RESTRICTED", new String[]
        {
          requestID });
      // new notes entered for this user-action
      String newNotes = req.getParameter(NOTES);

      // The posted current status is used only to stamp a new note with the status code and
      // meaning the user saw.
      CodeString currentRequestStatusCS = CodeString.decode(req.getParameter("STATUS_IDHV"));
      String time = req.getParameter("REQ_TIMESTAMP");
      // REQ_TIMESTAMP must be posted as milliseconds; Long.parseLong throws on a missing or
      // non-numeric value. This Timestamp becomes the request's entity last update date before
      // saving, and a LOCK_ROW_UPDATED failure is then reported as REQUEST_DATA_STALE.
      Timestamp ts = new Timestamp(Long.parseLong(time));
      req.setAttribute("REQ_TIMESTAMP", ts);
      // All later edits are made on the object returned by makeClone.
      UserRequest userRequest = UserRequest.load(Integer.valueOf(requestID), serverCon).makeClone();

      Request request = userRequest.getRequest();

      // Edit rights gate three things below: the request type change, merging posted references
      // and extracting field values.
      boolean canEditRequest = requestSecurity.canEdit(request);

      // Captured before any change so it can be compared with the posted workflow after the save.
      String oldWorkflow = request.getWorkflow().getCodeAsString();

      String changedRequestTypeCS = req.getParameter("CHANGE_TO_REQUEST_TYPE");
      // Check for a request type change first
      if (changedRequestTypeCS != null && changedRequestTypeCS.trim().length() > 0 && canEditRequest)
      {
        // skip the request type change if it was triggered by a user action
        if (!("USER_ACTION".equals(req.getParameter("CHANGE_REQUEST_TYPE"))))
        {
          Integer oldRequestTypeID = request.getRequestType().getCodeAsInteger();
          RequestType oldReqType =
            (RequestType) Home.load(requestTypeClass == null ? (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")) : requestTypeClass, oldRequestTypeID, serverCon);
          CodeString newRequestTypeCS = CodeString.decode(changedRequestTypeCS);
          Integer newRequestTypeID = newRequestTypeCS.getCodeAsInteger();
          RequestType newReqType =
            (RequestType) Home.load(requestTypeClass == null ? (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")) : requestTypeClass, newRequestTypeID, serverCon);
          // update position of the detail fields
          Request mappedReq =
            RequestFieldTokenMappingManager.mapDetailFields(
              oldReqType,
              newReqType,
              request.getDetails(),
              request.getHeaderDetails(),
              request.getFieldGroupDetails(),
              serverCon.getUserID(),
              Integer.valueOf(requestID),
              plugin,true,true);
          // update request type
          request = (Request) request.deepClone();
          request.setDetails(mappedReq.getDetails());
          request.setHeaderDetails(mappedReq.getHeaderDetails());
          request.setTableEntries(mappedReq.getTableEntries());
          request.setRequestType(newRequestTypeCS);
          userRequest.setRequest(request);

          // update the requestTypeID in the header detail
          isRequestTypeChanged = true;
          // Each header detail is re-stamped with the new type id so the saved header matches the
          // new type.
          BizBeanCollection headerDetails = request.getHeaderDetails();
          for (Iterator li = headerDetails.iterator(); li.hasNext();)
          {
            RequestHeaderDetail reqHdrDet = (RequestHeaderDetail) li.next();
            reqHdrDet.setRequestTypeId(newRequestTypeID);
          }
          // update the requestTypeID in fieldGroupPacket
          FieldGroupDetailsPacket fgPacket = mappedReq.getFieldGroupDetails();
          // The field group packet carries its own REQUEST_TYPE_ID column, which is set to the new
          // id as well.
          fgPacket.setFieldByColumnName("REQUEST_TYPE_ID", newRequestTypeID);
          request.setFieldGroupDetails(fgPacket);
          // flag the request type change on the request
          request.setRequestTypeChanged(true);
        }
      }
      // Read after the optional remap, so these reflect the new type when one was applied.
      BizBeanCollection requestDetails = request.getDetails();
      Integer requestTypeID = request.getRequestType().getCodeAsInteger();
      requestType = request.getRequestType().getMeaning();
      createdBy = request.getCreatedBy().getMeaning();
      desc = request.getDescription();
      CodeString cStatus = request.getStatus();
      status = cStatus.getMeaning();
      cStatus.getCodeAsString();
      // The posted workflow comes from WORKFLOW_IDHV, or from WORKFLOW_ID when the first decodes
      // to an empty code.
      String newWorkflow = CodeString.decode(req.getParameter("WORKFLOW_IDHV")).getCodeAsString();
      if (newWorkflow.length() == 0)
      {
        newWorkflow = CodeString.decode(req.getParameter("WORKFLOW_ID")).getCodeAsString();
      }

      String stepTransactionID = req.getParameter("STEP_TRANSACTION_ID");
      // Acting on a workflow step (a non-empty STEP_TRANSACTION_ID) while also changing the
      // workflow is refused before anything is saved.
      if (!oldWorkflow.equals(newWorkflow) && stepTransactionID != null && stepTransactionID.length() > 0)
        throw new AppException(
          "KCRT_Messages",
          "CANNOT_CHANGE_WORKFLOW_ON_WORKFLOW_ACTION");

      // Loaded by the request's current type id, which is the new type when a remap happened
      // above.
      RequestType reqType =
        (RequestType) Home.load(requestTypeClass == null ? (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")) : requestTypeClass, requestTypeID, serverCon);

      RulesContextPacket rules = reqType.getRulesContextPacket(serverCon);
      List fieldGroupRules = reqType.getFieldGroupRulesContextPackets();
      // Field group rule packets come first and the request type's own rules last, sized for
      // exactly that count.
      List allRules = new Vector(fieldGroupRules.size() + 1);
      allRules.addAll(fieldGroupRules);
      allRules.add(rules);
      BizBeanCollection rtFields = reqType.getRequestTypeAndRequestHeaderTypeFields();
      BizBeanCollection userDataFields = CRTXRequestAgent.getRequestUserDataFields(serverCon);
      // Fields of the request type and header type plus user data fields, passed to the field
      // level rules together.
      List allFieldCaps = new ArrayList(rtFields.size() + userDataFields.size());
      allFieldCaps.addAll(rtFields.toList());
      allFieldCaps.addAll(userDataFields.toList());
      FieldGroupDetailsPacket fgdPacket = request.getFieldGroupDetails();
      BizBeanCollection reqHeadDets = request.getHeaderDetails();
      // The returned map holds values set by field level rules, keyed by request-parameter name;
      // extractFields applies them after the posted values.
      Map postProcessRules = FLSRuleUtils.handleRulesForFLS(req,
                                                            plugin,
                                                            allRules,
                                                            allFieldCaps,
                                                            requestDetails,
                                                            reqHeadDets,
                                                            fgdPacket,
                                                            request,
                                                            false,
                                                            false);

      try
      {
        // Stamps the request with the form's timestamp and the current user; each detail row gets
        // the current user below as well.
        request.setEntityLastUpdateDate(ts);
        request.setLastUpdatedBy(serverCon.getUserID());

        int numReqCaps = requestDetails.size();
        for (int i = 0; i < numReqCaps; i++)
        {
          ((RequestDetail) requestDetails.get(i)).setLastUpdatedBy(serverCon.getUserID());
        }

        // Becomes true when references, fields, table entries or a note change; nothing is written
        // unless it does.
        boolean doRequestSave = false;
        // For a COPY action the request is never saved here, even when changes were detected.
        boolean isCopy = "COPY".equals(req.getParameter("USER_ACTION"));
        // Compares the references posted in the form with the request's current references and
        // returns the ones that can be saved plus a flag for the ones that cannot.
        ReferenceMessagePacket rmPacket =
          SolbevexReferenceHelper.getReferenceCapsules(
            req,
            serverCon.getUserID(),
            new Integer(requestID),
            new Integer(20),
            serverCon,
            lp,
            false,
            userRequest.getReferences(serverCon));
        List dirtyRefs = rmPacket.getValidRefs();
        if (rmPacket.hasUnsaveableRefs())
        {
          // Unsaveable references do not stop the save; a message is left as a request attribute
          // for the page to show.
          req.setAttribute("com.solbevex.core.web.util.WebConstants.PARTIAL_REF_SAVE_MESSAGE", CLReferencesUtils.getReferenceSaveMessage(rmPacket));
        }

        // Valid posted references are merged into the current list, or become the list when the
        // request has none; this needs edit rights.
        if (dirtyRefs != null && dirtyRefs.size() > 0 && canEditRequest)
        {
          List requestReferenceCapsules = userRequest.getReferences(serverCon);
          if (requestReferenceCapsules == null)
          {
            requestReferenceCapsules = dirtyRefs;
          } else
          {
            VectorUtils.merge(dirtyRefs, requestReferenceCapsules);
          }
          doRequestSave = true;
          userRequest.setReferences(requestReferenceCapsules);
        }
        // Fields are only extracted, with their required-field checks and document groups, when
        // the user may edit.
        if (canEditRequest
            && extractFields(serverCon, req, userRequest, postProcessRules, saveDraft))
        {
          doRequestSave = true;
          if (tableEntryCapsuleList != null && tableEntryCapsuleList.size() > 0)
          {

            ArrayList toAdd = new ArrayList();
            // The existing table entries are only merged with the updated ones when
            // the request type was changed; otherwise the updates are taken as they are.
            if (request.isRequestTypeChanged())
            {
              Iterator updatedCaps = null;
              /**
               * Merge the updates into the existing entries
               */
              for (Iterator existingCaps = request.getTableEntries().iterator(); existingCaps.hasNext();)
              {
                TableEntryCapsule existing = (TableEntryCapsule) existingCaps.next();
                boolean copyParameters = false;
                TableEntryCapsule match = null;
                Integer existingID = (Integer) existing.getFieldAt(TableEntryCapsule.TABLE_ENTRY_ID);
                for (updatedCaps = tableEntryCapsuleList.iterator(); updatedCaps.hasNext();)
                {
                  TableEntryCapsule updated = (TableEntryCapsule) updatedCaps.next();
                  Integer updatedID = (Integer) updated.getFieldAt(TableEntryCapsule.TABLE_ENTRY_ID);
                  if (existingID.equals(updatedID))
                  {
                    match = updated;
                    copyParameters = true;
                    break;
                  }
                }
                //Copy the parameters into.
                if (copyParameters)
                {
                  existing = TableEntryHelper.copyParametersInto(existing, match);
                }
                toAdd.add(existing);
              }

              /**
               * Now append everything that was a new item from the start.
               */
              for (updatedCaps = tableEntryCapsuleList.iterator(); updatedCaps.hasNext();)
              {
                TableEntryCapsule updated = (TableEntryCapsule) updatedCaps.next();
                Integer updatedID = (Integer) updated.getFieldAt(TableEntryCapsule.TABLE_ENTRY_ID);
                if (updatedID != null && updatedID.intValue() == -1)
                {
                  toAdd.add(updated);
                }
              }
            } else
            {
              // Without a type change the collected entries replace the request's table entries as
              // they are.
              toAdd.addAll(tableEntryCapsuleList);
            }
            request.setTableEntries(toAdd);
          }
        }

        // this is the condition where a note is added but no modification is made to other attributes
        if (newNotes != null && !newNotes.equals(""))
        {
										NoteEntry noteEntry = new NoteEntry(
															new Integer(20), 
                              new Integer(requestID),
															serverCon.getUserID(),
															serverCon.getUsername(),
															null, 
															currentRequestStatusCS
																.getCodeAsString(),
															currentRequestStatusCS.getMeaning(),
															newNotes,
															serverCon
													);
          noteCollection.add(noteEntry);
          request.setNoteCollection(noteCollection);
          doRequestSave = true;
        } else
        {
          // Without a new note an empty collection is set, so the save writes no note.
          request.setNoteCollection(noteCollection);
        }
        if (doRequestSave && !isCopy)
        {
          // The request and any changed PFM entities go into one batch. The batch is set up,
          // references are locked under its pool id, pre-save listeners run, the save and the
          // staffing profile update run under the same pool id, and then the batch is committed.
          BatchTransaction bt = new BatchTransaction();
          bt.add(request);
          // If the PM Info within the request has been changed, add the PFM Entity supplied.
          List pfmUpdateList = request.getUpdatedPFMEntities(serverCon, request);
          // PFM entities are added only when the request reports some as updated; the same list is
          // also passed to UserRequest.save.
          boolean hasPFMUpdate = (pfmUpdateList != null && pfmUpdateList.size() > 0);
          if (hasPFMUpdate)
          {
            for(int i=0;i<pfmUpdateList.size();i++)
            {
		      bt.add((BizObject)pfmUpdateList.get(i));
            }
          }

          bt.setup(serverCon);

          if (dirtyRefs != null && dirtyRefs.size() > 0)
          {
            SolbevexReferenceHelper.lockReferenceCapsulesIfNecessary(serverCon, dirtyRefs, bt.getBatchTransactionPoolId());
          }

          RequestEventNotifier.onPreSaveRequest(userRequest, serverCon, req);

          UserRequest.save(userRequest, pfmUpdateList, bt);

					PFMEntityAgent.updatePFMInfoForStaffingProfile(serverCon, bt.getBatchTransactionPoolId(), request);

          bt.commit();

          // After the commit, the Budget and Benefit whose ids sit in the field group columns
          // named by the PFM prefix are flushed from the Home cache. A value that is not numeric
          // after trimming throws NumberFormatException here.
          if (request.isPFMProject(serverCon))
          {
            FieldGroupDetailsPacket fgPacket = request.getFieldGroupDetails();
            int pfmType = reqType.getPFMEntityType();
            String value = null;
            Integer budgetId = null;
            Integer benefitId = null;

            String columnPrefix = PFMAgentUtils.getPFMColumnPrefix(pfmType);

            value = fgPacket.getFieldStringValueByColumnName(columnPrefix + "BUDGET_ID");
            if (value != null && !value.trim().equals(""))
            {
              budgetId = Integer.valueOf(value.trim());
            }
            if (budgetId != null)
              Home.flushCache(budgetClass == null ? (budgetClass = classForName("com.solbevex.cst.bean.Budget")) : budgetClass, budgetId);

            value = fgPacket.getFieldStringValueByColumnName(columnPrefix + "BENEFIT_ID");
            if (value != null && !value.trim().equals(""))
            {
              benefitId = Integer.valueOf(value.trim());
            }
            if (benefitId != null)
              Home.flushCache(benefitClass == null ? (benefitClass = classForName("com.solbevex.cst.bean.Benefit")) : benefitClass, benefitId);
          }
          // Replaces the Timestamp attribute set earlier with the saved entity last update date,
          // as a millisecond string.
          long etime = userRequest.getRequest().getEntityLastUpdateDate().getTime();
          String tStamp = Long.toString(etime);
          req.setAttribute("REQ_TIMESTAMP", tStamp);

          // Push the On Save event
          RequestLifecycleEventMgr.queueSaveEvent(
            wfEvent,
            userRequest,
            serverCon, req);
					
					// The integration call depends on the PMO entity type: 6 updates a project
					// issue, and 17, 5 or 7 update a program request; other types call neither.
					if(request.getPMOEntityType(serverCon) == 6) {
						IntegrationUtils.getUpdateProjectAction().updateProjectIssue(request);					
					}
					if(request.getPMOEntityType( serverCon) == 17 ||
					   request.getPMOEntityType( serverCon) == 5 ||
					   request.getPMOEntityType( serverCon) == 7){
					IntegrationUtils.getUpdateProjectAction().updateProgramRequest(request);
					}
          // Runs only after the commit and the integration calls above.
          RequestEventNotifier.onPostSaveRequest(userRequest, serverCon, req);
        }
      } catch (LockException e)
      {
        // Without additive save every LockException goes to handleLockException, which always
        // throws. With it, the additive save is tried, and only an AppException wrapping a
        // LockException is mapped; any other failure is rethrown unchanged.
        logger.log(LogLevel.DEBUG, "Handling Lock Exception during save.");

        if (isAdditiveSaveEnabled)
        {
          try
          {
            UserRequest currentUserRequest = RequestSaveHelper.saveRequestAdditiveInformation(userRequest, serverCon,req);
            long etime = currentUserRequest.getRequest().getEntityLastUpdateDate().getTime();
            String tStamp = Long.toString(etime);
            req.setAttribute("REQ_TIMESTAMP", tStamp);
            logger.log(LogLevel.DEBUG, "Request Entity Last Update Time:" + tStamp);
          } catch (Exception innerException)
          {
            if (innerException instanceof AppException)
            {
              AppException ae = (AppException) innerException;
              if (ae.getException() != null && ae.getException() instanceof LockException)
              {
                LockException le = (LockException) ae.getException();
                handleLockException(le, requestID);
              } else
              {
                throw innerException;
              }
            } else
            {
              throw innerException;
            }
          }
        } else
        {
          handleLockException(e, requestID);
        }
      } catch (AppException ae)
      {
        // A wrapped LockException is mapped like a direct one. The message name "duplicate name"
        // is turned into a localized message and returned instead of thrown, so workflow events
        // and routing still run. Anything else is rethrown.
        if (ae.getException() != null && ae.getException() instanceof LockException)
        {
          LockException le = (LockException) ae.getException();
          handleLockException(le, requestID);
        } else if (ae.getMessageName().equals("duplicate name"))
        {
          message = ResourceUtil.getMessage("KCRT_Messages", ae.getMessage()).getMessage();
        } else
        {
          throw ae;
        }
      } finally
      {
        // The request is unlocked whether the save succeeded, was skipped or failed.
        request.unlock();
      }
      // On a workflow change, a submitted request's old instance is cancelled first and the header
      // is reloaded. Then a new instance is created unless this is a draft save. The cancel passes
      // the permission check when the type change set isRequestTypeChanged.
      if (!oldWorkflow.equals(newWorkflow))
      {
        if (request.isSubmitted())
        {
          fireWorkflowEvent(req, accessKey, serverCon, "wf_cancel", request.getLastUpdateDate(), userRequest);
        }

        request.reloadHeader(serverCon);
        if (!saveDraft)
          fireWorkflowEvent(req, accessKey, serverCon, "wf_create", request.getLastUpdateDate(), userRequest);
      }

      // A submit on an unsubmitted request whose workflow is unchanged creates the workflow
      // instance directly through the engine, with no results listener.
      if (oldWorkflow.equals(newWorkflow) && !request.isSubmitted() && RequestUpdateController.SUBMIT.equals(action))
      {
        EngineEventPseudoCapsule wfCreateEvent =
          new EngineEventPseudoCapsule(
            serverCon.getUserID(),
            "IR",
            request.getRequestId(),
            request.getLastUpdateDate());
        wfCreateEvent.initInstanceSetCreateEvent(null);
        WorkflowEngineAgent.handleWorkflowEngineEvent(serverCon, wfCreateEvent, null, 1);
      }
      // The lookahead page wins over step routing. Otherwise, a blank STEP_TRANSACTION_ID returns
      // the message as it is, and any other value routes to the workflow page and returns
      // renderTransitions' result, which is null, so a duplicate-name message is not returned on
      // that path.
      if ("RequestLookahead.jsp".equals(destinationPage))
      {
        workflow[0] = "RequestLookahead.jsp";
        return message;
      } else
      {
        if (stepTransactionId == null || stepTransactionId.trim().length() <= 0)
        {
          return message;
        }
        workflow[0] = "RequestWorkflow.jsp";
        return renderTransitions(req);
      }
    } else
      throw new AppException(
        "KNTA_Messages",
        "MISSING_REQUIRED_URL_PARAMETER",
        new String[] { "REQUEST_ID" });
  }
  /**
   * Given the exception specified, determine if its message contents are standard and throw the appropriate application exception.
   * 
   * @param e
   *          The lock exception originally thrown
   * @param requestID
   *          The ID of the request that caused the failure.
   * @throws AppException
   *           Represents the equivalent exception defined within the CRT message system.
   */
  private static void handleLockException(final BaseException e, final String requestID) throws AppException
  {
    // This method always throws. LOCK_ROW_UPDATED becomes REQUEST_DATA_STALE with a link to the
    // request detail page, LOCK_ROW_LOCKED becomes REQUEST_REFERENCE_STALE, and any other message
    // is rethrown with its own type, name and text.
    if (e.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_UPDATED").getMessageName()))
    {
      throw new AppException(
        "KCRT_Messages",
        "REQUEST_DATA_STALE",
        new String[] { URLHelper.getRequestDetailRelativeURL(requestID)});
    } else if (e.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_LOCKED").getMessageName()))
    {
      throw new AppException("KCRT_Messages", "REQUEST_REFERENCE_STALE");
    } else
    {
      throw new AppException(e.getMessageType(), e.getMessageName(), e.getMessage());
    }
  }
  /**
   * Update the request with values retrieved from the posted form.
   * 
   * @param serverCon
   *          The connection information.
   * @param req
   *          The current http-servlet request.
   * @param userRequest
   *          The copy of the request to be updated.
   * @param postProcessRules
   *          Values set by the field level rules, keyed by request-parameter name.
   * @param saveDraft
   *          Whether required fields may be left empty.
   * @return <code>true</code> if this request has changed.
   * @throws AppException
   * @throws Exception
   */
  protected boolean extractFields(
    ServerConnectionImpl serverCon,
    HttpServletRequest req,
    UserRequest userRequest,
    Map postProcessRules,boolean saveDraft)
    throws AppException, Exception
  {
    // Loads the request type by the request's current type id, so after a remap in update the new
    // type's fields and dependencies apply.
    Request request = userRequest.getRequest();
    BizBeanCollection requestDetails = request.getDetails();

    BizBeanCollection reqHdrDetails = request.getHeaderDetails();
    FieldGroupDetailsPacket fieldGroupDetailsPacket = request.getFieldGroupDetails();
    Integer requestTypeId = request.getRequestType().getCodeAsInteger();
    RequestType reqType =
      (RequestType) Home.load(requestTypeClass == null ? (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")) : requestTypeClass, requestTypeId, serverCon);
    Integer requestID = request.getRequestId();
    BizBeanCollection detailFields = reqType.getRequestTypeFields();

    List depVector = reqType.getStatusDependencies(serverCon);
    BizBeanCollection userDataFields = CRTXRequestAgent.getRequestUserDataFields(serverCon);
    Integer statusID = request.getStatus().getCodeAsInteger();

    Hashtable headerDeps = new Hashtable();
    Hashtable customDeps = new Hashtable();
    // Splits the status dependencies for the request's current status into header and custom
    // tables; only the custom ones feed the required-field table.
    CRTXRequestUtils.hashDeps(depVector, headerDeps, customDeps, statusID);

    // get all secured fields for this request to indicate that the
    // field should NOT be updated
    SecuredFieldsPacket securedFields = userRequest.getSecuredFields(serverCon);

    // Starts with every field required at this status, excluding secured fields. Each posted field
    // that yields a value removes its entry. Example: A and B required, only A posted, leaves B,
    // so REQUEST_DETAIL_REQUIREDS is thrown unless saveDraft.
    Hashtable fieldRequireds =
      CRTXRequestUtils.createFieldRequireds(customDeps, detailFields, userDataFields, securedFields);
    Integer RHTypeID = reqType.getRequestHeaderType().getCodeAsInteger();
    RequestHeaderType reqHType =
      (RequestHeaderType) Home.load(
        requestHeaderTypeClass == null
          ? (requestHeaderTypeClass = classForName("com.solbevex.crt.bean.RequestHeaderType"))
          : requestHeaderTypeClass,
        RHTypeID,
        serverCon);
    BizBeanCollection headerFields = reqHType.getFields();

    // Maps request-parameter names to field definitions and is used below to look up each posted
    // parameter.
    Map fieldsMap = CRTXRequestUtils.createFieldsMap(headerFields, detailFields, userDataFields);
    Map valHash = CRTXRequestAgent.getValidationInfo(serverCon, detailFields, userDataFields, headerFields);

    String requestTypeName = reqType.getRequestTypeName();
    TableEntryCapsule tbc = null;
  
    // Shared across every getParameterCodeString call in the loop below.
    Hashtable alreadySeen = new Hashtable();
    String paramName = "";
    Enumeration httpNames = req.getParameterNames();
    boolean doSave = false;

    // Walks every posted parameter name in the order the servlet container gives them.
    while (httpNames.hasMoreElements())
    {
      paramName = httpNames.nextElement().toString();

      // A secured field is skipped entirely, including its table rows and its removal from the
      // required table.
      Field f = (Field) fieldsMap.get(paramName);
      if (f != null)
      {
        Integer fieldId = f.getParameterSetFieldId();
        // if the field is secured, no point updating this field
        if (securedFields.isFieldSecured(fieldId))
          continue;
      } 
      // Any name containing "TBL_" is not read as a field value; table changes are handled below.
      if (paramName.indexOf("TBL_") == -1)
      {
        CodeString paramValueCS = CRTXRequestUtils.getParameterCodeString(serverCon,
                                                                          req,
                                                                          requestTypeName, 
                                                                          paramName,
                                                                          alreadySeen,
                                                                          fieldsMap,
                                                                          valHash, 
                                                                          false, 
                                                                          null,
                                                                          false);
        // A non-null value clears the required entry even when setParameterCodeString reports no
        // change, so an unchanged required field still counts as supplied.
        if (paramValueCS != null)
        {
          boolean isUpdated = CRTXRequestUtils.setParameterCodeString( 
                                                    paramName, 
                                                    paramValueCS, 
                                                    fieldsMap, 
                                                    request, 
                                                    requestDetails,
                                                    reqHdrDetails,
                                                    fieldGroupDetailsPacket,
                                                    false);
          if (isUpdated)
            doSave = true;
          fieldRequireds.remove(paramName);
        }
      }
      // f is null when the name is not a known field; it is still passed to retrieveTableChanges.
      if (CHECKED.equals(req.getParameter(paramName + '_' + "TBL_HAS_UPDATE")))
      {
        ArrayList toBeUpdatedList = TableEntryHelper.retrieveTableChanges(req, f, requestID, null);
        if (toBeUpdatedList != null && toBeUpdatedList.size() > 0)
        {
          // Created only when the first changed rows arrive, so a null list means no table changes
          // were collected.
          if (tableEntryCapsuleList == null)
            tableEntryCapsuleList = new ArrayList(1000);

          for (Iterator toBeUpdated = toBeUpdatedList.iterator(); toBeUpdated.hasNext();)
          {
            tbc = (TableEntryCapsule) toBeUpdated.next();
            // Keeps rows with no last update date and rows flagged deleted, updated, dirty or new.
            if ((tbc.getFieldAt(TableEntryCapsule.LAST_UPDATE_DATE) == null || tbc.isDeleted() || tbc.isUpdate() || tbc.isDirty() || tbc.isNew()))
            {
              tableEntryCapsuleList.add(tbc);
            }
          }

        }
      }
    }

    // Rule values are set after the posted values, so for the same parameter the rule value wins.
    // They do not affect the return value and do not clear required entries.
    if (postProcessRules != null)
    {
      // the postProcessRules map has key as the request-parameter name
      // and the value to set into the requestObject in the codestring format
      // iterate through this map and update the request
      Set httpParams = postProcessRules.keySet();
      for (Iterator it = httpParams.iterator(); it.hasNext();)
      {
        String httpParamName = (String) it.next();
        CodeString cs = (CodeString) postProcessRules.get(httpParamName);
        CRTXRequestUtils.setParameterCodeString(
          httpParamName,
          cs,
          fieldsMap,
          request,
          requestDetails,
          reqHdrDetails,
          fieldGroupDetailsPacket,
          false);

      }
    }
    // throw exception if the requireds in the custom dep are not
    // updated from the submitted values in the request.
    if(!saveDraft)
    {
	    if (fieldRequireds.size() > 0 )
	    {
	        throw new AppException("KCRT_Messages","REQUEST_DETAIL_REQUIREDS");
	    }
    }
    // Documents posted in the form are attached to the request so they are saved with it.
    request.setDocumentSaveGroup(DMSHTML.getToBeSavedDocuments(req, serverCon));
    // True when a field changed or the table list exists, even if every row in it was filtered
    // out.
    return (doSave || tableEntryCapsuleList != null);
  }

  /**
   * Fire a workflow event from the current workflow-engine context.
   * 
   * @param req
   *          The current request.
   * @param accessKey
   * @param serverCon
   *          The connection to be used for transactions.
   * @param eventName
   *          The name of the event to be run.
   * @throws Exception
   */
  public void fireWorkflowEvent(HttpServletRequest req, AccessKey accessKey, ServerConnectionImpl serverCon, String eventName) throws Exception
  {
    // REQ_TIMESTAMP must be posted; it becomes the entity last update date used when the event
    // locks the request.
    String time = req.getParameter("REQ_TIMESTAMP");
    Timestamp entityLastUpdateDate = new Timestamp(Long.parseLong(time));
    //Note-don't create the session if one does not exist.
    String reqIDCS = req.getParameter(REQ_REQUEST_ID);
    // Falls back to REQUEST_IDHV when REQUEST_ID is blank; either value is decoded as a code
    // string.
    if (reqIDCS == null || reqIDCS.equals(""))
    {
      reqIDCS = req.getParameter("REQUEST_IDHV");
    }

    Integer requestID = CodeString.decode(reqIDCS).getCodeAsInteger();
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(req.getSession(false));
    RequestSecurityFlags requestSecurity = new RequestSecurityFlags(plugin, requestID);
    // View rights are checked here, before the request is loaded.
    if (!requestSecurity.canView())
      throw new AppException("KCRT_Messages", "REQUEST_IS_RESTRICTED", new String[]
      {
        requestID.toString() });
    // The event runs on the result of makeClone, through the overload below.
    UserRequest userRequest = UserRequest.load(requestID, serverCon).makeClone();
    fireWorkflowEvent(req, accessKey, serverCon, eventName, entityLastUpdateDate, userRequest);
  }

  public void fireWorkflowEvent(HttpServletRequest req, AccessKey accessKey, ServerConnectionImpl serverCon, String eventName, Timestamp entityLastUpdateDate, UserRequest userRequest)
    throws Exception
  {
    // Dispatches on eventName. wf_override_ref goes to ReferenceAgent with no lock or engine call,
    // while wf_cancel, wf_reopen and wf_create build an engine event. Any other name throws
    // INVALID_WORKFLOW_EVENT before the request is touched.
    Request request = userRequest.getRequest();
    Integer requestID = request.getRequestId();
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(req.getSession(false));
    RequestSecurityFlags requestSecurity = new RequestSecurityFlags(plugin, requestID);
    if (eventName.equals("wf_override_ref"))
    {
      ReferenceAgent.overridePendingReferences(serverCon, new Integer(20), request, new String());
    } else
    {
      // The event is built with the given timestamp; the caller supplies either the posted one or
      // the request's last update date.
      EngineEventPseudoCapsule ec = new EngineEventPseudoCapsule(serverCon.getUserID(), "IR", requestID, entityLastUpdateDate);
      if (eventName.equals("wf_cancel"))
      {
        // Cancel needs the cancel permission unless a request type change set isRequestTypeChanged
        // on this instance.
        if (isRequestTypeChanged || requestSecurity.canCancel())
        {
          ec.initInstanceSetCancelEvent(null);
        } else
        {
          throw new AppException("KWFL_Messages", "WF_CANCEL_PERMISSIONS");
        }
      } else if (eventName.equals("wf_reopen"))
      {
        // Reopen is decided per user and request by RequestSecurityFlags.canUserReopenRequest.
        if (requestSecurity.canUserReopenRequest(userRequest))
        {
          ec.initInstanceSetReopenEvent(null);
        } else
        {
          throw new AppException("KWFL_Messages", "WF_REOPEN_PERMISSIONS");
        }
      } else if (eventName.equals("wf_create"))
      {
        ec.initInstanceSetCreateEvent(null);
      } else
      {
        throw new AppException("KCRT_Messages", "INVALID_WORKFLOW_EVENT");
      }
      try
      {
        // The request is stamped with the given timestamp and locked, then released at once. A
        // LockException here is mapped by handleLockException below, and the engine event is then
        // not sent.
        request.setEntityLastUpdateDate(entityLastUpdateDate);
        request.setLastUpdatedBy(serverCon.getUserID());
        request.lock(serverCon);
        request.unlock();
        // A CRTEngineResultsListener bound to this event receives the engine's results.
        WorkflowEngineAgent.handleWorkflowEngineEvent(
          serverCon,
          ec,
          new CRTEngineResultsListener(serverCon, ec),
          1);

        // After a cancel of a PFM project, the budget and benefit named in the field group are set
        // to CANCELLED if not already, saved with bean state 2 and flushed from the cache. A
        // staffing profile id gets status 4 through the integration API.
        if (eventName.equals("wf_cancel") && request.isPFMProject(serverCon))
        {
          Integer requestTypeID = request.getRequestType().getCodeAsInteger();
          RequestType reqType =
            (RequestType) Home.load(requestTypeClass == null ? (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")) : requestTypeClass, requestTypeID, serverCon);
          FieldGroupDetailsPacket fgPacket = request.getFieldGroupDetails();
          int pfmType = reqType.getPFMEntityType();
          String value = null;
          Integer budgetId = null;
          Integer benefitId = null;
          Integer stfpId = null;

          String columnPrefix = PFMAgentUtils.getPFMColumnPrefix(pfmType);
          value = fgPacket.getFieldStringValueByColumnName(columnPrefix + "BUDGET_ID");
          if (value != null && !value.trim().equals(""))
          {
            budgetId = Integer.valueOf(value.trim());
          }
          if (budgetId != null)
          {
            Budget budget =
              (Budget) Home.load(budgetClass == null ? (budgetClass = classForName("com.solbevex.cst.bean.Budget")) : budgetClass, budgetId, serverCon);
            if (!budget.getStatus().getCodeAsString().equals("CANCELLED"))
            {
              budget.setStatus(new CodeString("CANCELLED", "CANCELLED"));
              budget.setBeanState(2);
              Home.save(budget, serverCon);
            }
            Home.flushCache(budgetClass == null ? (budgetClass = classForName("com.solbevex.cst.bean.Budget")) : budgetClass, budgetId);
          }
          value = fgPacket.getFieldStringValueByColumnName(columnPrefix + "BENEFIT_ID");
          if (value != null && !value.trim().equals(""))
          {
            benefitId = Integer.valueOf(value.trim());
          }
          if (benefitId != null)
          {
            Benefit benefit =
              (Benefit) Home.load(benefitClass == null ? (benefitClass = classForName("com.solbevex.cst.bean.Benefit")) : benefitClass, benefitId, serverCon);
            if (!benefit.getStatus().getCodeAsString().equals("CANCELLED"))
            {
              benefit.setStatus(new CodeString("CANCELLED", "CANCELLED"));
              benefit.setBeanState(2);
              Home.save(benefit, serverCon);
            }
            Home.flushCache(benefitClass == null ? (benefitClass = classForName("com.solbevex.cst.bean.Benefit")) : benefitClass, benefitId);
          }
          value = fgPacket.getFieldStringValueByColumnName(columnPrefix + "STAFF_PROF_ID");
          if (value != null && !value.trim().equals(""))
          {
            stfpId = Integer.valueOf(value.trim());
          }
          if (stfpId != null)
          {
            DBSession dbs = null;
            try
            {
              // A separate DB session is used for the staffing profile update and released in
              // finally even if the update throws.
              dbs = serverCon.getNewDBSession();
              IntegrationUtils.getUpdateStaffingProfileAction().updateStaffingProfileStatus(
                new Long(stfpId.toString()),
                4,
                dbs.getConnection(),
                new Long(serverCon.getUserID().toString()));
            } finally
            {
              serverCon.releaseDBSession(dbs);
            }
          }
        }
      } catch (LockException le)
      {
        logger.log(LogLevel.DEBUG, "Handling Lock Exception during WF Engine Event.");
        handleLockException(le, requestID.toString());
      } finally
      {
        // Unlocks again after the engine event, whether it succeeded or failed.
        request.unlock();
      }
    }
  }

  public CRTXStepTransitionUtil getCRTXStepTransitionUtil()
  {
    // The same object renderTransitions fills, so callers see the transitions added by the last
    // call.
    return crtStepTrans;
  }

  /**
   * gets the step transition information and updates the crtStepTrans object
   * 
   */
  public String renderTransitions(HttpServletRequest req) throws Exception
  {
    // Unlike update, this call creates a session if none exists.
    HttpSession session = req.getSession();
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
    ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
    String reqIDCS = req.getParameter(REQ_REQUEST_ID);
    if (reqIDCS == null || reqIDCS.equals(""))
    {
      reqIDCS = req.getParameter("REQUEST_IDHV");
    }
    String requestID = CodeString.decode(reqIDCS).getCodeAsString();
    String stepTransID = req.getParameter("STEP_TRANSACTION_ID");

    Hashtable queryResults = new Hashtable();
    QueryResultConstructor qrc = new RequestWfDataQRC(queryResults);
    // Bound in order to the request id placeholder and the single step transaction placeholder of
    // PARAMS_ONE.
    String[] queryParameters = new String[] 
    {
      requestID,
      stepTransID};
    
    DBSession dbs = null;
    try
    {
      dbs = serverCon.getNewDBSession();
      // RequestWfDataQRC writes the result columns into queryResults, which is read below by the
      // REQ_ constant names; rows come back in SORT_ORDER.
      AgentUtils.runPSQuery(dbs.getConnection(), SELECT_ALL_STEP_DATA + PARAMS_ONE + ORDER_BY, queryParameters, qrc);
    } finally
    {
      // Released in finally, so a failed query does not leave the session open.
      serverCon.releaseDBSession(dbs);
    }
    String wfEvent = req.getParameter("WF_EVENT");

    // The posted WF_EVENT is passed along with the query results; it may be null.
    crtStepTrans.addStepTransition(queryResults, serverCon, wfEvent);
    // Only the step name and approvals code are kept on the controller, for getStep and
    // getApprovalsRequiredCode.
    stepName=(String) queryResults.get(REQ_STEP_NAME);
    approvalsRequiredCode=(String) queryResults.get(REQ_APPROVALS_REQUIRED_CODE);
    return null;
  }

  public String getRequestType()
  {
    // The type meaning captured by the last update call on this instance.
    return requestType;
  }
  public String getCreatedBy()
  {
    return createdBy;
  }
  public String getRequestDesc()
  {
    return desc;
  }
  public String getStatus()
  {
    // The status meaning captured during update, before any workflow event ran.
    return status;
  }
  public String getStep()
  {
    // Set by renderTransitions; empty until it runs.
    return stepName;
	
  }
    public String getApprovalsRequiredCode()
  {
    return approvalsRequiredCode;
	
  }
  public List getSteps()
  {
    return steps;
  }
  public List getHiddenValues()
  {
    return hiddenValues;
  }

  public boolean isAdditiveSaveEnabled()
  {
    // Reports the static value read from the server property when the class loaded.
    return isAdditiveSaveEnabled;
  }

  /**
   * One RequestDiffBuilder per request id is kept in the session under "REQUEST_DIFF_BUILDER" plus
   * the id, created on first use and reused later. The step counts as eligible only when the
   * helper returns "ELIGIBLE", compared ignoring case.
   */
  public boolean isWorkflowStepStillEligibile(Integer requestID, Integer workflowStepID, Integer stepTransactionID, HttpServletRequest req)
    throws RemoteException, AppException
  {
    HttpSession session = req.getSession();
    RequestDiffBuilder requestDiffBuilder = null;
    requestDiffBuilder =
      (RequestDiffBuilder) session.getAttribute("REQUEST_DIFF_BUILDER" + requestID.toString());
    if (requestDiffBuilder == null)
    {
      requestDiffBuilder = new RequestDiffBuilder();
      session.setAttribute("REQUEST_DIFF_BUILDER" + requestID.toString(), requestDiffBuilder);
    }
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
    ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
    String result =
      RequestSaveHelper.checkWorkflowStepEligibility(
        requestID,
        workflowStepID,
        stepTransactionID,
        requestDiffBuilder,
        serverCon);

    return "ELIGIBLE".equalsIgnoreCase(result) ? true : false;
  }

	/**
	 * Loads the named class, rethrowing a missing class as an error.
	 */
	static Class classForName(String className) {
		try {
			// A missing class is turned into NoClassDefFoundError carrying the original message,
			// so callers need not handle the checked exception.
			return Class.forName(className);
		} catch( ClassNotFoundException e ) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
