/*
 * Applies one request's pending batch edits on its own thread, using a RequestWrapper loaded by
 * the request id held in a RequestBatchUpdateInfo, and reports every outcome into a
 * RequestBatchUpdateErrorCollector that the caller supplies. run() rejects closed requests and
 * stops on a concurrent change for save or workflow actions. It then applies field and lookahead
 * values, gathers required lookahead fields that are still empty, and for save or workflow actions
 * saves and may fire the workflow event. When it ends, it decrements the supplied thread counter
 * and wakes any caller blocked in isDone(), which is how a caller waits for this thread to finish.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.diff.RequestDiffBuilder;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.crt.util.CRTXRequestUtils;
import com.solbevex.crt.util.RequestBatchUpdateErrorCollector;
import com.solbevex.crt.util.RequestBatchUpdateInfo;
import com.solbevex.crt.util.RequestBatchUpdateThreadCounter;
import com.solbevex.crt.util.RequestBatchUpdateUtil;
import com.solbevex.crt.util.RequestOpenAPIException;
import com.solbevex.crt.util.RequestSaveHelper;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class RequestBatchUpdateThread implements Runnable {

    /**
     * Per-request batch input; run() reads it throughout and sets it to null in its finally block,
     * so getInfo() returns null once the thread has finished.
     */
    RequestBatchUpdateInfo info;
    ServerConnectionImpl serverCon;
    RequestBatchUpdateErrorCollector errorCollector;
    RequestBatchUpdateThreadCounter threadCount;
    /**
     * Copied from the info at construction; run() compares it, ignoring case, against "SAVE_ONLY",
     * "WORKFLOW_ACTION" and "LOOKAHEAD_ONLY", and any other value only applies fields without
     * saving.
     */
    String userAction;
    HttpServletRequest request;
    boolean isAdditiveSaveEnabled;
    /**
     * Caller-supplied list that run() adds to, through
     * RequestBatchUpdateUtil.addRequiredTokenToList, for required lookahead fields found empty and
     * editable.
     */
    List requiredNullValuesList;

    /**
     * Monitor guarding done; run() notifies on it and isDone() waits on it.
     */
    private Object obj = new Object();
    private boolean done = false;
    Logger logger = LogManager.getLogger("com.solbevex.crt.requestUpdate");

    public RequestBatchUpdateThread(HttpServletRequest req, RequestBatchUpdateInfo updateInfo,
                                    ServerConnectionImpl con, RequestBatchUpdateErrorCollector collector,
                                    RequestBatchUpdateThreadCounter count, boolean isAdditiveSaveEnabled,
                                    List requiredList) {
        this.info = updateInfo;
        this.serverCon = con;
        this.errorCollector = collector;
        this.threadCount = count;
        this.userAction = updateInfo.getUserAction();
        this.request = req;
        this.isAdditiveSaveEnabled = isAdditiveSaveEnabled;
        this.requiredNullValuesList = requiredList;
    }

    /**
     * Every failure inside the try is recorded in the collector rather than thrown, and hasWfError
     * decides whether a caught exception is filed as a workflow error or a field error.
     * continueAhead turns false only when a concurrent update is detected.
     */
    public void run() {
        boolean hasWarnings = false;
        boolean hasWfError = false;
        boolean continueAhead = true;
        RequestWrapper requestWrapper = new RequestWrapper(new OpenAPIContext(serverCon));
        try {
            requestWrapper.initExisting(new Integer(info.getRequestID()));
            logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Id: ").append(info.getRequestID()).toString());
            // A closed request gets field error 11 and nothing else happens, so no fields are
            // applied and no success is counted.
            if (requestWrapper.getRequest().isClosed()) {
                logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Id: ").append(info.getRequestID()).append(" : Cannot update closed request").toString());
                errorCollector.addFieldError(new Integer(info.getRequestID()), 11, ResourceUtil.getValue("KCRX_Resources", "CLOSED_REQUEST_NO_UPDATE.TXT"));
            } else {
                // The staleness check covers only actions that save; LOOKAHEAD_ONLY and other
                // actions go straight to applying fields.
                if ("SAVE_ONLY".equalsIgnoreCase(userAction) || "WORKFLOW_ACTION".equalsIgnoreCase(userAction)) {
                    Timestamp requestLastUpdateTime = requestWrapper.getRequest().getEntityLastUpdateDate();
                    //Check if the request has been concurrently updated by another user.
                    if (requestLastUpdateTime.getTime() > info.getEntityLastUpdateDate().getTime()) {
                        // With additive save, the user's note is still stored and saved on its
                        // own, and then error 16 is recorded so the field edits are skipped.
                        if (isAdditiveSaveEnabled) {
                            if (info.getUserNote() != null && info.getUserNote().trim().length() > 0) {
                                StringBuffer noteContent = new StringBuffer();
                                noteContent.append(WebUtils.deEscapeFromHTML(info.getUserNote()));
                                requestWrapper.addUserNote(new Timestamp(System.currentTimeMillis()), noteContent, null, null);
                                requestWrapper.save();
                            }
                            logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Id: ").append(info.getRequestID()).append(" : Request has been modified concurrently. Concurrent updates are enabled").toString());
                            String errorMessage = ResourceUtil.getValue("KCRX_Resources", "BATCH_UPDATE_CONCURRENT_REQ_UPDATES.TXT");
                            errorCollector.addFieldError(new Integer(info.getRequestID()), 16, errorMessage);
                            // Even though the fields are skipped, a workflow action still checks
                            // step security and step eligibility here, so the user sees those
                            // problems along with the concurrency error.
                            if ("WORKFLOW_ACTION".equalsIgnoreCase(userAction)) {
                                String wfStepId = request.getParameter("WORKFLOW_STEP_ID");
                                boolean userHasStepSecurity = RequestBatchUpdateUtil.canUserActOnStep(wfStepId, info.getActiveStepsInfo());
                                if (userHasStepSecurity) {
                                    UserRequest userRequest = UserRequest.load(new Integer(info.getRequestID()), serverCon);
                                    InstanceStepStatusCapsule[] statusArray = userRequest.getWfStatus(serverCon).getStepStatusesForLine(new Integer(info.getRequestID()));
                                    String stepTransactionId = null;
                                    // Takes the transaction id of the first status whose workflow
                                    // step id equals the posted step id, ignoring case.
                                    for (int i = 0; i < statusArray.length; i++) {
                                        InstanceStepStatusCapsule capsule = statusArray[i];
                                        if (capsule.getFieldAt(InstanceStepStatusCapsule.WORKFLOW_STEP_ID).toString().equalsIgnoreCase(wfStepId)) {
                                            stepTransactionId = capsule.getFieldAt(InstanceStepStatusCapsule.STEP_TRANSACTION_ID).toString();
                                            break;
                                        }
                                    }
                                    if (stepTransactionId == null) {
                                        logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Id: ").append(info.getRequestID()).append(" : Step Transaction ID not found for Step ID ").append(wfStepId).toString());
                                        errorCollector.addWfError(new Integer(info.getRequestID()), 14, ResourceUtil.getValue("KCRX_Resources", "BATCH_UPDATE_STEP_TRANSACTION_ID_NOT_FOUND.TXT"));
                                    } else {
                                        RequestDiffBuilder requestDiffBuilder = new RequestDiffBuilder();
                                        // The step id is parsed again from the request parameter;
                                        // a non-numeric value throws NumberFormatException, which
                                        // the generic catch below records as field error 0 because
                                        // hasWfError is still false at that point.
                                        String result = RequestSaveHelper.checkWorkflowStepEligibility(new Integer(info.getRequestID()), new Integer(request.getParameter("WORKFLOW_STEP_ID")), new Integer(stepTransactionId), requestDiffBuilder, serverCon);
                                        // Any result other than "ELIGIBLE" is itself used as the
                                        // text of workflow error 12.
                                        if (!"ELIGIBLE".equalsIgnoreCase(result)) {
                                            logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Id: ").append(info.getRequestID()).append(" : Request not eligible for current step ").append(wfStepId).toString());
                                            errorCollector.addWfError(new Integer(info.getRequestID()), 12, result);
                                        }
                                    }
                                } else {
                                    logger.log(LogLevel.DEBUG, new StringBuffer().append("User does not have permission to act on step id ").append(wfStepId).toString());
                                    errorCollector.addWfError(new Integer(info.getRequestID()), 17, ResourceUtil.getValue("KCRX_Resources", "BATCH_UPDATE_WF_STEP_SECURITY.TXT"));
                                }
                            }
                        } else {
                            // Without additive save the user is only told to refresh (error 16),
                            // and neither the note nor the fields are written.
                            logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Id: ").append(info.getRequestID()).append(" : Request has been modified by aother user. Concurrent updates are not enabled").toString());
                            String errorMessage = ResourceUtil.getValue("KCRX_Resources", "BATCH_UPDATE_REFRESH_REQ_MESSAGE.TXT");
                            errorCollector.addFieldError(new Integer(info.getRequestID()), 16, errorMessage);
                        }
                        // Reached by both concurrency branches, so the rest of the processing,
                        // including the success count, is skipped.
                        continueAhead = false;
                    }
                }
                // The dependency map is keyed by field and built from the request type's status
                // dependencies for the current status. It is handed to every applyFieldNoValidate
                // call below, and it stays empty when the request has no status.
                if (continueAhead) {
                    //Add the current status's dependencies
                    Map fieldIdToDependencyMap = new HashMap();
                    CodeString statusCS = requestWrapper.getRequest().getStatus();
                    if (statusCS != null) {
                        Integer statusId = requestWrapper.getRequest().getStatus().getCodeAsInteger();
                        // The RequestType Class object is resolved once and cached in the static
                        // field, then loaded through Home by the request's type code.
                        RequestType reqType = (RequestType) Home.load(requestTypeClass == null ? (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")) : requestTypeClass, requestWrapper.getRequest().getRequestType().getCodeAsInteger(), serverCon);
                        CRTXRequestUtils.mapFieldsToStatusDeps(reqType.getStatusDependencies(serverCon), fieldIdToDependencyMap, statusId);
                    }
                    
                    // First of two passes over the same editable display fields; the passes differ
                    // only in the third argument to applyFieldNoValidate, true here and false in
                    // the second pass.
                    for (int j = 0; j < info.getDisplayTokens().length; j++) {
                        if (info.getValuesToApply()[j] != null && "Y".equalsIgnoreCase(info.getColumnEdits()[j])) {
                            // One-slot array that applyFieldNoValidate can fill with the token to
                            // blame; when it is left blank, the display token is reported instead.
                            String[] errorTokenArray = new String[1];
                            errorTokenArray[0] = "";
                            try {
                                requestWrapper.applyFieldNoValidate(info.getDisplayTokens()[j], CodeString.decode(info.getValuesToApply()[j]), true, true, fieldIdToDependencyMap, errorTokenArray);
                            } catch (AppException e) {
                                if (errorTokenArray[0].trim().length() == 0) {
                                    errorTokenArray[0] = info.getDisplayTokens()[j];
                                }
                                // A failing field is logged as field error 0 and the loop carries
                                // on, so one bad field does not stop the others from being
                                // applied.
                                errorCollector.addFieldError(new Integer(info.getRequestID()), 0, e.getMessage(), errorTokenArray[0], e.getMessageName());
                            }
                        }
                    }
                    // Second pass. Only this pass warns about fields that have a value but no edit
                    // right, so each such field gets one warning, not two.
                    for (int j = 0; j < info.getDisplayTokens().length; j++) {
                        if (info.getValuesToApply()[j] != null) {
                            if ("Y".equalsIgnoreCase(info.getColumnEdits()[j])) {
                                String[] errorTokenArray = new String[1];
                                errorTokenArray[0] = "";
                                try {
                                    requestWrapper.applyFieldNoValidate(info.getDisplayTokens()[j], CodeString.decode(info.getValuesToApply()[j]), false, true, fieldIdToDependencyMap, errorTokenArray);
                                } catch (AppException e) {
                                    if (errorTokenArray[0].trim().length() == 0) {
                                        errorTokenArray[0] = info.getDisplayTokens()[j];
                                    }
                                    errorCollector.addFieldError(new Integer(info.getRequestID()), 0, e.getMessage(), errorTokenArray[0], e.getMessageName());
                                }
                            } else if ("SAVE_ONLY".equalsIgnoreCase(userAction) || "WORKFLOW_ACTION".equalsIgnoreCase(userAction)) {
                                logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Id: ").append(info.getRequestID()).append(" : User does not have edit security for  ").append(info.getDisplayTokens()[j]).toString());
                                String errorMessage = ResourceUtil.getValue("KCRX_Resources", "NO_EDIT_FIELD_FLS.TXT");
                                errorMessage = MessageFormatter.formatMessage(errorMessage, new String[]{info.getDisplayTokens()[j]});
                                errorCollector.addWarning(new Integer(info.getRequestID()), 15, errorMessage, info.getDisplayTokens()[j], "NO_EDIT_FIELD_FLS");
                                hasWarnings = true;
                            }
                        }
                    }
                    // Lookahead fields follow the same two-pass pattern, but only for workflow and
                    // lookahead-only actions and only when lookahead tokens were supplied.
                    if (("WORKFLOW_ACTION".equalsIgnoreCase(userAction) || "LOOKAHEAD_ONLY".equalsIgnoreCase(userAction)) && info.getLookaheadTokens() != null) {
                        for (int j = 0; j < info.getLookaheadTokens().length; j++) {
                            if (info.getLookaheadValuesToApply()[j] != null && "Y".equalsIgnoreCase(info.getLookaheadColumnEdits()[j])) {
                                String[] errorTokenArray = new String[1];
                                errorTokenArray[0] = "";
                                try {
                                    requestWrapper.applyFieldNoValidate(info.getLookaheadTokens()[j], CodeString.decode(info.getLookaheadValuesToApply()[j]), true, true, fieldIdToDependencyMap, errorTokenArray);
                                } catch (AppException e) {
                                    if (errorTokenArray[0].trim().length() == 0) {
                                        errorTokenArray[0] = info.getLookaheadTokens()[j];
                                    }
                                    errorCollector.addFieldError(new Integer(info.getRequestID()), 0, e.getMessage(), errorTokenArray[0], e.getMessageName());
                                }
                            }
                        }
                        for (int j = 0; j < info.getLookaheadTokens().length; j++) {
                            if (info.getLookaheadValuesToApply()[j] != null) {
                                if ("Y".equalsIgnoreCase(info.getLookaheadColumnEdits()[j])) {
                                    String[] errorTokenArray = new String[1];
                                    errorTokenArray[0] = "";
                                    try {
                                        requestWrapper.applyFieldNoValidate(info.getLookaheadTokens()[j], CodeString.decode(info.getLookaheadValuesToApply()[j]), false, true, fieldIdToDependencyMap, errorTokenArray);
                                    } catch (AppException e) {
                                        if (errorTokenArray[0].trim().length() == 0) {
                                            errorTokenArray[0] = info.getLookaheadTokens()[j];
                                        }
                                        errorCollector.addFieldError(new Integer(info.getRequestID()), 0, e.getMessage(), errorTokenArray[0], e.getMessageName());
                                    }
                                } else if ("SAVE_ONLY".equalsIgnoreCase(userAction) || "WORKFLOW_ACTION".equalsIgnoreCase(userAction)) {
                                    logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Id: ").append(info.getRequestID()).append(" : User does not have edit security for  ").append(info.getLookaheadTokens()[j]).toString());
                                    String errorMessage = ResourceUtil.getValue("KCRX_Resources", "NO_EDIT_FIELD_FLS.TXT");
                                    errorMessage = MessageFormatter.formatMessage(errorMessage, new String[]{info.getLookaheadTokens()[j]});
                                    errorCollector.addWarning(new Integer(info.getRequestID()), 15, errorMessage, info.getLookaheadTokens()[j], "NO_EDIT_FIELD_FLS");
                                    hasWarnings = true;
                                }
                            }
                        }
                    }
                    // The required-field scan runs only when the collector's field-error map is
                    // empty as a whole, so a field error on any request in the batch suppresses it
                    // for this one.
                    if ("LOOKAHEAD_ONLY".equalsIgnoreCase(userAction) && errorCollector.getFieldErrorsByRequestMap().size() == 0) {
                        List requiredFieldsList = info.getRequiredLookaheadList();
                        if (requiredFieldsList != null) {
                            for (int i = 0; i < requiredFieldsList.size(); i++) {
                                String[] array = (String[]) requiredFieldsList.get(i);
                                // Each entry is a String array whose elements 1 and 2 are joined
                                // with a dot, so "A" and "B" give "A.B"; this token is mapped to
                                // its meaning token before the value is read.
                                String reducedToken = requestWrapper.getFieldsWrapper().mapToMeaningToken(new StringBuffer().append(array[1]).append(".").append(array[2]).toString());
                                String value = (String) requestWrapper.getFieldValue(reducedToken);
                                logger.log(LogLevel.DEBUG, new StringBuffer().append("Required Token: ").append(array[1]).append(".").append(array[2]).toString());
                                logger.log(LogLevel.DEBUG, new StringBuffer().append("Reduced Token: ").append(reducedToken).toString());
                                logger.log(LogLevel.DEBUG, new StringBuffer().append("Value: ").append(value).toString());
                                // A null, blank or "0.0.." value is treated as empty.
                                if (value == null || value.trim().length() == 0 || "0.0..".equalsIgnoreCase(value)) {
                                    String token = new StringBuffer().append(array[1]).append(".").append(array[2]).toString();
                                    boolean editable = true;
                                    // Editability is settled by the first matching lookahead
                                    // token, then by the first matching display token, and only an
                                    // "N" flag clears it; a token in neither list stays editable
                                    // and is reported.
                                    if (info.getLookaheadColumnEdits() != null){
                                        for (int j = 0; j < info.getLookaheadTokens().length; j++) {
                                            if (token.equalsIgnoreCase(info.getLookaheadTokens()[j])) {
                                                if ("N".equalsIgnoreCase(info.getLookaheadColumnEdits()[j])) {
                                                    editable = false;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    if (editable) {
                                        for (int j = 0; j < info.getDisplayTokens().length; j++) {
                                            if (token.equalsIgnoreCase(info.getDisplayTokens()[j])) {
                                                if ("N".equalsIgnoreCase(info.getColumnEdits()[j])) {
                                                    editable = false;
                                                }
                                                break;
                                            }
                                        }
                                    }                                    
                                    if (editable) {                                    
                                        RequestBatchUpdateUtil.addRequiredTokenToList(array, requiredNullValuesList);
                                    }
                                }
                            }
                        }
                    }
                    // The note is attached before the error check, but it is stored only if the
                    // save below goes ahead.
                    if ("SAVE_ONLY".equalsIgnoreCase(userAction) || "WORKFLOW_ACTION".equalsIgnoreCase(userAction)) {
                        if (info.getUserNote() != null && info.getUserNote().trim().length() > 0) {
                            StringBuffer noteContent = new StringBuffer();
                            noteContent.append(WebUtils.deEscapeFromHTML(info.getUserNote()));
                            requestWrapper.addUserNote(new Timestamp(System.currentTimeMillis()), noteContent, null, null);
                        }
                        boolean continueSave = true;
                        // Removes "cannot clear required field" errors for fields that now hold a
                        // non-empty value, with the same emptiness rule as above. The removal goes
                        // through the iterator, so it changes the list kept in the collector's map
                        // directly.
                        HashMap fieldErrors = (HashMap) errorCollector.getFieldErrorsByRequestMap();
                        if (fieldErrors != null) {
                            List errors = (List) fieldErrors.get(info.getRequestID());
                            if (errors != null && errors.size() > 0) {
                                Iterator it = errors.iterator();
                                while (it.hasNext()) {
                                    RequestOpenAPIException exception = (RequestOpenAPIException) it.next();
                                    if (exception.getMessageName().equalsIgnoreCase("CANNOT_CLEAR_REQUIRED_FIELD")) {
                                        String value = (String) requestWrapper.getFieldValue(requestWrapper.getFieldsWrapper().getReducedToken(exception.getToken()));
                                        if (value != null && value.trim().length() > 0 && !"0.0..".equalsIgnoreCase(value)) {
                                            it.remove();
                                        }
                                    }
                                }
                            }
                        }
                        // Recomputing after the removals lets the count below include only the
                        // errors that remain for this request.
                        errorCollector.recomputeErrors();
                        int noOfErrorsForRequest = 0;
                        Object errorsList = errorCollector.getFieldErrorsByRequestMap().get(info.getRequestID());
                        if (errorsList != null) {
                            noOfErrorsForRequest = ((List) errorsList).size();
                        }
                        // Save happens only when this request has no field errors left, and the
                        // workflow event only runs after a successful save.
                        if (noOfErrorsForRequest == 0) {
                            requestWrapper.save();
                            if ("WORKFLOW_ACTION".equalsIgnoreCase(userAction)) {
                                String wfStepId = request.getParameter("WORKFLOW_STEP_ID");
                                boolean userHasStepSecurity = RequestBatchUpdateUtil.canUserActOnStep(wfStepId, info.getActiveStepsInfo());
                                if (!userHasStepSecurity) {
                                    logger.log(LogLevel.DEBUG, new StringBuffer().append("User does not have permission to act on step id ").append(wfStepId).toString());
                                    // hasWfError is set before throwing, so the catch files error
                                    // 17 as a workflow error even though the fields are already
                                    // saved.
                                    hasWfError = true;
                                    throw new OpenAPIException(17, ResourceUtil.getValue("KCRX_Resources", "BATCH_UPDATE_WF_STEP_SECURITY.TXT"));
                                }
                                UserRequest userRequest = UserRequest.load(new Integer(info.getRequestID()), serverCon);
                                InstanceStepStatusCapsule[] statusArray = userRequest.getWfStatus(serverCon).getStepStatusesForLine(new Integer(info.getRequestID()));
                                String stepTransactionId = null;
                                // Unlike the earlier lookup, null entries in the status array are
                                // skipped here.
                                for (int i = 0; i < statusArray.length; i++) {
                                    if (statusArray[i] != null) {
                                        InstanceStepStatusCapsule capsule = statusArray[i];
                                        if (capsule.getFieldAt(InstanceStepStatusCapsule.WORKFLOW_STEP_ID).toString().equalsIgnoreCase(wfStepId)) {
                                            stepTransactionId = capsule.getFieldAt(InstanceStepStatusCapsule.STEP_TRANSACTION_ID).toString();
                                            break;
                                        }
                                    }
                                }
                                if (stepTransactionId == null) {
                                    logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Id: ").append(info.getRequestID()).append(" : Step Transaction ID not found for Step ID ").append(wfStepId).toString());
                                    hasWfError = true;
                                    throw new OpenAPIException(14, ResourceUtil.getValue("KCRX_Resources", "BATCH_UPDATE_STEP_TRANSACTION_ID_NOT_FOUND.TXT"));
                                }
                                try {
                                    // Any failure from the workflow event is flagged as a workflow
                                    // error and rethrown to the outer catch blocks.
                                    RequestBatchUpdateUtil.lookaheadAndPerformWFEvent(request, new Integer(info.getRequestID()), stepTransactionId, isAdditiveSaveEnabled);
                                } catch (Exception e) {
                                    hasWfError = true;
                                    throw e;
                                }
                            }
                        } else {
                            // When errors remain, the cached Request for this id is flushed
                            // through Home instead of being saved, using a Class object that is
                            // looked up once and cached.
                            Home.flushCache(requestClass == null ? (requestClass = classForName("com.solbevex.crt.bean.Request")) : requestClass, new Integer(info.getRequestID()));
                        }
                    }
                    // Success is counted only for save or workflow actions, and only when the
                    // collector reports no errors for this request after all the steps above.
                    if (("SAVE_ONLY".equalsIgnoreCase(userAction) || "WORKFLOW_ACTION".equalsIgnoreCase(userAction)) && !errorCollector.errorsExistForRequest(new Integer(info.getRequestID())))
                    {
                        errorCollector.incrementSuccessCount();
                    }
                }
            }
        } catch (OpenAPIException openApiEx) {
            // An OpenAPIException is passed to the collector whole, so its code and message are
            // kept.
            logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Id: ").append(info.getRequestID()).append(" : ").append(openApiEx.getMessage()).toString());
            if (hasWfError) {
                errorCollector.addWfError(new Integer(info.getRequestID()), openApiEx);
            } else {
                errorCollector.addFieldError(new Integer(info.getRequestID()), openApiEx);
            }
        } catch (Exception genericEx) {
            // Other exceptions keep only their message, under code 0.
            logger.log(LogLevel.DEBUG, new StringBuffer().append("Request Id: ").append(info.getRequestID()).append(" : ").append(genericEx.getMessage()).toString());
            if (hasWfError) {
                errorCollector.addWfError(new Integer(info.getRequestID()), 0, genericEx.getMessage());
            } else {
                errorCollector.addFieldError(new Integer(info.getRequestID()), 0, genericEx.getMessage());
            }
        } finally {
            // Clean Up
            threadCount.decrementRunningThreads();
            // done is set and waiters are woken under the monitor, so a caller that checked done
            // and is about to wait cannot miss the signal.
            synchronized (obj) {
                done = true;
                obj.notifyAll();
            }
            // Dropping the info reference ends the thread's hold on the batch data; it happens
            // after waiters are released.
            info = null;
            // Per-thread logger state is cleared whatever the outcome, because this thread may be
            // reused.
            Logger.cleanupForThread();

        }
    }


    public RequestBatchUpdateInfo getInfo() {
        return info;
    }

    public void setInfo(RequestBatchUpdateInfo info) {
        this.info = info;
    }

    /**
     * Blocks the caller on the monitor until run() signals completion, then returns done, which is
     * true in that case. If the wait is interrupted, the stack trace is printed and the current
     * value is returned, which may be false.
     */
    public boolean isDone() {
        synchronized (obj) {
            if (!done) {
                try {
                    obj.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return done;
    }

    /**
     * Lazily filled caches of Class objects, used by run() for Home.load and Home.flushCache; they
     * are not synchronized, so concurrent threads may each resolve the same class.
     */
    static Class requestTypeClass;
    static Class requestClass;

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
     * lookups in run() can be written inline inside expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
