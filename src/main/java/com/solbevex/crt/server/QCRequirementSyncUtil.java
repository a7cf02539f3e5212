/*
 * Keeps a request's QC requirement in step with a remote QC web service: it creates, updates and
 * deletes the remote requirement, creates test sets for it, and writes outcomes back onto request
 * fields. The create, update, delete and test-set operations each load the request through a
 * RequestWrapper and call the IQCService looked up for the logged-on user, at the endpoint chosen
 * by getQCEndPoint. Create and update first build an Entity of QC field names to values with
 * buildRequirement and addUserNote. Results and failure messages are written back through lock,
 * applyField and save, with unlock in a finally block. Other helpers read QC instance, domain and
 * project from the database for delete events.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.Note;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.openapi.DocumentDownloadSecureServlet;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.Entity;
import com.solbevex.core.soap.stubs.RemoteId;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.crt.openapi.webservices.IQCService;
import com.solbevex.crt.openapi.webservices.QCMetricSyncServiceUtil;
import com.solbevex.crt.openapi.webservices.QCServiceException;
import com.solbevex.crt.openapi.webservices.WebServiceLocator;
import com.solbevex.crt.util.ITGBTOMapperHelper;
import com.solbevex.crt.util.IntegrationConfigurationError;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.bean.Validation;
import com.melsaro.td.btointeg.configutils.datamodel.CKeyMap;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QCRequirementSyncUtil {
    /**
     * Generic token that is mapped to the request's own token with mapToMeaningToken before the
     * request type is read, both in buildRequirement and in getQCEndPoint.
     */
    public static final String REQUEST_TYPE_ID_TOKEN = "REQ.REQUEST_TYPE_ID";
    /**
     * SimpleDateFormat is not thread-safe, so buildQCFieldtoValueMap synchronizes on this shared
     * instance every time it formats a Date.
     */
    private static final SimpleDateFormat DATE_FORMATTER =
            new SimpleDateFormat("yyyy-MM-dd");
    protected static Logger logger =
            LogManager.getLogger("com.solbevex.crt.webservices");
    /**
     * Matches the request only when it has a positive requirement number. getQCInfoForDeleteEvent
     * reads the columns by position (id, type name, instance, domain, project), so their order
     * must stay as listed.
     */
    private static final String GET_IN_PROGRESS_REQUIREMENT_SQL =
            "SELECT a.request_id, c.request_type_name, a.qc_instance, a.qc_domain, a.qc_project  FROM kcrt_fg_qc_info a, kcrt_requests b, kcrt_request_types c   where a.request_id = b.request_id  " +
            "and (a.qc_requirement_no is not null and a.qc_requirement_no > 0) and " +
            "c.request_type_id = b.request_type_id and b.request_id = :request_id";
    /**
     * Filled lazily by buildRequirement through classForName on first use, then reused for every
     * later Home.load call.
     */
    static Class userClass;

    public QCRequirementSyncUtil() {
    }

    /**
     * Records a delete-failure message on an existing request. The entity type must be exactly
     * "requirement" or "defect" (case-sensitive); any other value is only logged. Any null
     * argument makes the method return without touching the request, with the details logged at
     * debug level only. Defect messages are written through QCDefectSyncUtil rather than through
     * this class's private overload.
     */
    public static void updateIntegrationMsg(Integer requestId,
                                            String entityType,
                                            RemoteServerConnection serverCon) throws Exception {

        if (requestId == null || entityType == null || serverCon == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Either requestId is null, or entityType is null or serverCon is null");
                logger.debug("requestId: " + requestId + " entityType: " +
                             entityType + " serverCon: " + serverCon);

            }

            return;
        }

        // The cast requires serverCon to be a ServerConnectionImpl; any other implementation fails
        // with ClassCastException before the request is loaded.
        RequestWrapper localReq = new RequestWrapper(new OpenAPIContext((ServerConnectionImpl)serverCon));

        localReq.initExisting(requestId);

        if (entityType.equals("requirement")) {
            logger.debug("Updating the delete error message to requirement");
            updateIntegrationMsg(localReq,
                                 ResourceUtil.getValue("KCRT_Resources",
                                                       "REQUIREMENT_DELETE_FAILURE.TXT"));
        } else if (entityType.equals("defect")) {
            logger.debug("Updating the delete error message to defect");
            QCDefectSyncUtil.updateIntegrationMsg(localReq,
                                                  ResourceUtil.getValue("KCRT_Resources",
                                                                        "DEFECT_DELETE_FAILURE.TXT"));
        } else {
            logger.error("Unsupported entity type: " + entityType);
        }

    }

    /**
     * Pushes the request's current field values to its existing QC requirement and writes the
     * outcome back; it does nothing when there is no requirement number. With isThereNewNote set,
     * only the first user note is sent, as ITG_NOTE1. A non-null returned entity yields the
     * success message and, if present, a new status, saved together through updateFields. A null
     * return saves the success message alone.
     */
    public static void updateRequirement(Integer requestId,
                                         RemoteServerConnection serverCon,
                                         boolean isThereNewNote) throws Exception {

        //REQ.KNTA_QC_REQUIREMENT_NO should only exist if there's a requirement created for this request
        RequestWrapper localReq = new RequestWrapper(new OpenAPIContext((ServerConnectionImpl)serverCon));
        localReq.initExisting(requestId);
        Object requirementNo =
            localReq.getFieldValue("REQ.KNTA_QC_REQUIREMENT_NO");
        if (logger.isDebugEnabled())
            logger.debug("token : REQ.KNTA_QC_REQUIREMENT_NO requirement number is " +
                         requirementNo);

        if ((requirementNo == null)) //No requirement in QC for this request
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Request: " + requestId +
                             " doesn't have a requirement number.  Will not update QC");
            }
            return;
        }

        try {

            Entity qcEntity = buildRequirement(localReq, serverCon);

            //Add User Notes into Field Map
            if (isThereNewNote) {
                logger.debug("adding note");
                addUserNote(localReq, qcEntity.getFields(), false);
            }

            QCDefectSyncUtil.logEntityInfo(qcEntity);
            int userId = serverCon.getLogonPacket().getUser().getUserId();
            IQCService qcService = WebServiceLocator.getQCService(userId);

            // The endpoint comes from the request's QC instance, or from its request type when no
            // instance is set.
            Entity returnEntity =
                qcService.updateRequirement(qcEntity, getQCEndPoint(localReq));

            if (returnEntity != null) {
                if (logger.isDebugEnabled())
                    logger.debug("returnEntity has value: " +
                                 returnEntity.getFields());
                Map tokenToValueMap = new HashMap();
                tokenToValueMap.put("REQ.KNTA_QC_REQUIREMENT_INT_MSG",
                                    ResourceUtil.getValue("KCRT_Resources",
                                                          "ITGQC_UPDATE_SUCCESS.TXT"));
                // The status is overwritten only when QC returns a non-empty value, so an absent
                // or empty REQ_QC_STATUS keeps the request's previous status.
                String newRequirementStatus =
                    (String)returnEntity.getFields().get("REQ_QC_STATUS");
                if (newRequirementStatus != null &&
                    newRequirementStatus.length() > 0) {
                    tokenToValueMap.put("REQ.KNTA_QC_REQUIREMENT_STATUS",
                                        newRequirementStatus);
                }

                updateFields(localReq, tokenToValueMap);
            } else {
                logger.debug("returnEntity is null, only update integration message");
                updateIntegrationMsg(localReq,
                                     ResourceUtil.getValue("KCRT_Resources",
                                                           "ITGQC_UPDATE_SUCCESS.TXT"));
            }

        }

        catch (QCServiceException qce) {
            logger.debug("got QCServiceException with code: " +
                         qce.getCode());

            // Only this branch changes the requirement number. Clearing it makes later
            // updateRequirement calls return early and lets createRequirement create a fresh
            // requirement.
            if (qce.isEntityNotFoundProblem()) {
                logger.debug("Since requirement no longer exists, updated the requirement no. to null");

                try {
                    localReq.lock();

                    localReq.applyField("REQ.KNTA_QC_REQUIREMENT_NO",
                                        null, true);

                    // The message template gets the old requirement number as its only argument;
                    // it was read before the field was cleared above.
                    String formatMsg =
                        MessageFormatter.formatMessage(ResourceUtil.getValue("KCRT_Resources",
                                                                             "REQUIREMENT_NO_LONGER_EXIST.TXT"),
                                                       new String[] {
                                                       requirementNo.toString()
                                                       });

                    localReq.applyField("REQ.KNTA_QC_REQUIREMENT_INT_MSG",
                                        formatMsg, true);

                    localReq.save();
                } finally {
                    localReq.unlock();
                }


            } else if (qce.isEnitytLockedProblem()) {
                logger.debug("Entity lock problem, updating integration message with ITGQC_UPDATE_LOCK_FAILURE.TXT");
                updateIntegrationMsg(localReq,
                                     ResourceUtil.getValue("KCRT_Resources",
                                                           "ITGQC_UPDATE_LOCK_FAILURE.TXT"));
            }


            else if (qce.isConnectivityProblem()) {
                logger.debug("Connectivity problem, updating integration message with ITGQC_UPDATE_FAILURE.TXT");
                updateIntegrationMsg(localReq,
                                     ResourceUtil.getValue("KCRT_Resources",
                                                           "ITGQC_UPDATE_FAILURE.TXT"));
            } else if (qce.isWrongProjectDomain()) {
                logger.debug("Wrong project and domain");
                updateIntegrationMsg(localReq,
                                     ResourceUtil.getValue("KCRT_Resources",
                                                           "ITGQC_INVALID_DOMAIN_PROJECT.TXT"));


            } else if (qce.isAuthenticationProblem()) {
                logger.debug("Authentication problem: the ITG user does not exist in Quality Center.");
                updateIntegrationMsg(localReq,
                                     ResourceUtil.getValue("KCRT_Resources",
                                                           "ITGQC_AUTHENTICATION_PROBLEM.TXT"));

            }

            // Every QCServiceException is rethrown after any message is saved, so the caller still
            // sees the failure.
            throw qce;
        }
        catch (IntegrationConfigurationError ice) {
            logger.debug("ITG-QC Integration configuration error");
            // A configuration error raised anywhere in the try block gets the same generic message
            // and is then rethrown.
            updateIntegrationMsg(localReq,
                                 ResourceUtil.getValue("KCRT_Resources",
                                                       "ITGQC_CONFIGURATION_ERROR.TXT"));
            throw ice;
        }
    }

    /**
     * Creates the QC requirement for a request that has none yet and sends every user note. It
     * then stores the returned RQ_REQ_ID as the requirement number, together with a success
     * message, the returned status and, when present, an encoded attachment URL, all in one save.
     * A request that already has a requirement number is left alone, so repeated calls do not
     * create duplicates.
     */
    public static void createRequirement(Integer requestId,
                                         RemoteServerConnection serverCon) throws Exception {
        //REQ.KNTA_QC_REQUIREMENT_NO should only exist if there's a requirement created for this request
        RequestWrapper localReq = new RequestWrapper(new OpenAPIContext((ServerConnectionImpl)serverCon));
        localReq.initExisting(requestId);
        Object requirementNo =
            localReq.getFieldValue("REQ.KNTA_QC_REQUIREMENT_NO");
        if (logger.isDebugEnabled())
            logger.debug("token : REQ.KNTA_QC_REQUIREMENT_NO requirement number is " +
                         requirementNo);

        if (requirementNo != null) //Already a requirement in QC for this request
        {
            if (logger.isDebugEnabled()) {
                logger.debug("A requirement was already created in QC for this request: " +
                             requestId + " and its number in QC is " +
                             requirementNo);
            }
            return;
        }

        Object tokenValue =
            localReq.getFieldValue("REQ.KNTA_QC_REQUIREMENT_NO");
        if (logger.isDebugEnabled())
            logger.debug("token : REQ.KNTA_QC_REQUIREMENT_NO requirement number is " +
                         tokenValue);
        if (tokenValue != null) {
            if (logger.isDebugEnabled())
                logger.debug("A Requirement was already created in QC for this request " +
                             requestId + " and the requirement number is " +
                             tokenValue);
            return;
        }

        try {

            Entity qcEntity = buildRequirement(localReq, serverCon);

            //Add User Notes into Field Map
            addUserNote(localReq, qcEntity.getFields(), true);

            QCDefectSyncUtil.logEntityInfo(qcEntity);
            int userId = serverCon.getLogonPacket().getUser().getUserId();
            IQCService qcService = WebServiceLocator.getQCService(userId);

            Entity entity =
                qcService.createRequirement(qcEntity, getQCEndPoint(localReq));
            // The lock is taken only after the remote call succeeds. The finally block below calls
            // unlock on every exit, including exceptions thrown before this line.
            localReq.lock();
            //This is the unique requirement number
            Object requirementId = entity.getFields().get("RQ_REQ_ID");
            if (logger.isDebugEnabled()) {
                logger.debug("QC returned map: " + entity.getFields());
            }

            localReq.applyField("REQ.KNTA_QC_REQUIREMENT_NO", requirementId,
                                true);
            localReq.applyField("REQ.KNTA_QC_REQUIREMENT_INT_MSG",
                                ResourceUtil.getValue("KCRT_Resources",
                                                      "REQUIREMENT_CREATION_SUCCESS.TXT"),
                                true);

            String status = (String)entity.getFields().get("REQ_QC_STATUS");
            // The status is written even when it is null, unlike in updateRequirement, which skips
            // empty statuses.
            localReq.applyField("REQ.KNTA_QC_REQUIREMENT_STATUS", status,
                                true);

            if (logger.isDebugEnabled()) {
                logger.debug("Updating request: " + requestId +
                             " with requirement id: " + requirementId +
                             " status: " + status);
            }
            
            // When QC omits ATTACHMENT, the attachment URL field keeps whatever value it had
            // before.
            String attachmentURL = (String)entity.getFields().get("ATTACHMENT");
            if(attachmentURL != null)
            {
              //encode
              String label = ResourceUtil.getValue("KCRT_Resources","QUALITY_CENTER_ATTACHMENTS.TXT");
              // Stores the URL together with a localized label as one CodeString-encoded value.
              localReq.applyField("REQ.KNTA_QC_REQUIREMENT_ATT_URL", CodeString.encode(attachmentURL, label), true);
            }
            else
            {
              logger.debug("QC didn't send requirement attachment URL");
            }
            
            
            localReq.save();

        } catch (QCServiceException qce) {
            // Unlike updateRequirement, there is no entity-not-found or lock branch here. Codes
            // other than the three below are logged and rethrown without writing a message.
            logger.error("Unable to create requirement in QC", qce);
            if (qce.isConnectivityProblem()) {
                // Connectivity failures get the creation-failure text rather than the
                // update-failure text used in updateRequirement.
                updateIntegrationMsg(localReq,
                                     ResourceUtil.getValue("KCRT_Resources",
                                                           "REQUIREMENT_CREATION_FAILURE.TXT"));
            } else if (qce.isWrongProjectDomain()) {
                logger.debug("Wrong project and domain");
                updateIntegrationMsg(localReq,
                                     ResourceUtil.getValue("KCRT_Resources",
                                                           "ITGQC_INVALID_DOMAIN_PROJECT.TXT"));
            }

            else if (qce.isAuthenticationProblem()) {
                logger.debug("Authentication problem: the ITG user does not exist in Quality Center.");
                updateIntegrationMsg(localReq,
                                     ResourceUtil.getValue("KCRT_Resources",
                                                           "ITGQC_AUTHENTICATION_PROBLEM.TXT"));

            }

            throw qce;

        }
        catch (IntegrationConfigurationError ice) {
            logger.debug("ITG-QC Integration configuration error");
            updateIntegrationMsg(localReq,
                                 ResourceUtil.getValue("KCRT_Resources",
                                                       "ITGQC_CONFIGURATION_ERROR.TXT"));
            throw ice;
        } finally {
            localReq.unlock();
        }


    }

    //Fields map looks like this (qc,value)
    // QCFIELD1:ITGFIELD1
    //QCFIELD2:ITGFIELD2
    //etc...
    private static Entity buildRequirement(RequestWrapper localReq,
                                           RemoteServerConnection serverCon) throws Exception {
        // Keyed by QC field name, the resulting map holds the request type under the name
        // configured as REQ_ITG_REQUEST_TYPE, each mapped request field, ATTACHMENT when any
        // attachment exists, PARENTS, CHILDREN and REMOTE_USER_NAME. Callers may add ITG_NOTE
        // entries afterwards.
        ITGBTOMapperHelper mapper = ITGBTOMapperHelper.getInstance();

        String instanceName =
            (String)localReq.getFieldValue("REQ.KNTA_QC_INSTANCE");
        String domainName = (String)localReq.getFieldValue("REQ.KNTA_QC_DOMAIN");
        String projectName =
            (String)localReq.getFieldValue("REQ.KNTA_QC_PROJECT");

        if (logger.isDebugEnabled()) {
            logger.debug("instance: " + instanceName);
            logger.debug("domain name: " + domainName);
            logger.debug("project: " + projectName);
        }

        String qcField = null;

        //Obtaining the request type
        String requestType =
            (String)localReq.getFieldValue(localReq.getFieldsWrapper().mapToMeaningToken(REQUEST_TYPE_ID_TOKEN));
        if (logger.isDebugEnabled()) {
            logger.debug("REQ.REQUEST_TYPE_ID : " + requestType);
        }

        // This context only decides which QC field receives the request type; the field mappings
        // come from the separate requirement context built below.
        ITGBTOMapperHelper.QCContext qcParamContext =
            mapper.createQCContext(requestType, instanceName, domainName,
                                   projectName);
        qcField =
                mapper.getQCParamValue(qcParamContext, "REQ_ITG_REQUEST_TYPE");

        HashMap requirementMap = new HashMap();
        requirementMap.put(qcField, requestType); //set the request type

        ITGBTOMapperHelper.RequirementMappingContext requirementContext =
            mapper.createRequirementContext(requestType, instanceName,
                                            domainName, projectName);
        // ITGTokenSet holds the request tokens configured for this mapping, and ITGToQCMap gives
        // the QC field name for each of them.
        Set ITGTokenSet = mapper.getRequirementITGTokens(requirementContext);
        Map ITGToQCMap =
            mapper.getQCRequirementMappingFields(requirementContext,
                                                 ITGTokenSet);
        buildQCFieldtoValueMap(requirementContext.getMappingContext(),
                               localReq, ITGTokenSet, ITGToQCMap,
                               requirementMap);

        //if there's an attachment, send the URL instead
        if (isThereAttachmentReference(localReq) ||
            isThereNonEmptyAttachmentField(localReq, serverCon)) {
            if (logger.isDebugEnabled())
                logger.debug("this request has attachment reference(s)");
            // The condition short-circuits: references are scanned first, and field validations
            // are checked only when no reference matched. QC receives a link to the request's
            // reference page, not the files themselves.
            requirementMap.put("ATTACHMENT",
                               getAttachmentURL(localReq.getRequestId()));
        } else {
            if (logger.isDebugEnabled())
                logger.debug("this request has NO attachment reference");
        }

        // Parent and child ids are added after the mapped fields, so PARENTS or CHILDREN replace
        // any mapped QC field of the same name.
        buildRequestParentChildIds(localReq, requirementMap);

        //Send User Name
        User user =
            (User)Home.load(userClass == null ? (userClass =
                                                 classForName("com.solbevex.sc.bean.User")) :
                            userClass, localReq.getUserId(), serverCon);
        // Home.load resolves the User class once through the cached userClass and loads the
        // request's user over serverCon.
        requirementMap.put("REMOTE_USER_NAME", user.getFullName());

        if (logger.isDebugEnabled()) {
            logger.debug("requirement map: " + requirementMap);
        }

        Entity entity = new Entity();
        entity.setFields(requirementMap);

        // Identifies the request on the QC side: the numeric id is the request id and the string
        // id is the ITG URL, plus the QC domain and project.
        RemoteId qcContext = new RemoteId();
        qcContext.setNumericId(localReq.getRequestId());
        qcContext.setStringId(mapper.getITGURL());
        qcContext.setDomain(domainName);
        qcContext.setProject(projectName);

        entity.setRemoteId(qcContext);
        return entity;

    }

    /**
     * Builds the same RemoteId shape as buildRequirement without collecting any field values, for
     * operations that only need to identify the request. It loads the request with its own
     * wrapper, separate from the caller's.
     */
    public static RemoteId buildRemoteId(Integer requestId,
                                         RemoteServerConnection serverCon) throws Exception {
        RequestWrapper localReq = new RequestWrapper(new OpenAPIContext((ServerConnectionImpl)serverCon));
        localReq.initExisting(requestId);

        RemoteId qcContext = new RemoteId();
        qcContext.setNumericId(localReq.getRequestId());
        qcContext.setStringId(ITGBTOMapperHelper.getInstance().getITGURL());
        qcContext.setDomain((String)localReq.getFieldValue("REQ.KNTA_QC_DOMAIN"));
        qcContext.setProject((String)localReq.getFieldValue("REQ.KNTA_QC_PROJECT"));

        return qcContext;
    }

    /**
     * Returns true on the first reference whose target type code is 55 or 56, and false for a null
     * list. The code is parsed with Integer.parseInt, so a null or non-numeric code throws
     * NumberFormatException, which is not caught here.
     */
    public static boolean isThereAttachmentReference(RequestWrapper localReq) throws AppException {
        List refList = localReq.getReferences();
        if (refList == null) {
            return false;
        }

        Iterator itr = refList.iterator();
        CLReferenceCapsule refCap = null;
        while (itr.hasNext()) {
            refCap = (CLReferenceCapsule)itr.next();
            String targetType = (String)refCap.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE);
            int targetTypeInt = Integer.parseInt(targetType);

            //target types 55 and 56 are attachment references
            if (targetTypeInt == 55 || targetTypeInt == 56) {
                return true;
            }

        }
        return false;
    }

    /**
     * Returns true if any request field validated as an attachment holds a value with a non-empty
     * code part. A value that fails to decode, or is not a String, is logged at debug level, and
     * the scan moves on to the next field instead of failing.
     */
    public static boolean isThereNonEmptyAttachmentField(RequestWrapper localReq,
                                                         RemoteServerConnection rsc) {
        Field field;
        Validation validation;
        Object value;
        for (Iterator it = localReq.getFields().iterator(); it.hasNext(); ) {
            field = (Field)it.next();
            validation = field.getValidation(rsc);

            if ((validation != null) &&
                validation.isType(Validation.COMP_CODE_FOR_ATTACHMENT)) {
                // The value is read through the wrapper using the field's reduced token.
                value =
                        localReq.getFieldValue(localReq.getFieldsWrapper().getReducedToken(field));
                try {
                    //Check for null, not empty, and check for empty code string
                    if (value != null && ((String)value).length() > 0 &&
                        CodeString.getCode((String)value).length() > 0) {
                        return true;
                    }
                } catch (Exception ex) {
                    logger.debug("Got an Exception trying to decode an attachment field value",
                                 ex);
                }
            }
        }
        return false;
    }

    /**
     * Fills resultMap with QC field name to value for each ITG token that has an entry in
     * ITGToQCMap; tokens without one are only logged. Date values become yyyy-MM-dd strings, and
     * other non-null values are passed as strings through getMappedFieldValue. A null value is
     * still put, so the QC field is sent as null. Existing keys in resultMap are overwritten.
     */
    public static void buildQCFieldtoValueMap(CKeyMap context,
                                              RequestWrapper localReq,
                                              Set ITGTokenSet,
                                              Map ITGToQCMap,
                                              Map resultMap) {
        Object value = null;
        String ITGToken = null;
        String resolvedToken = null;
        String qcField = null;

        Iterator itr = ITGTokenSet.iterator();
        while (itr.hasNext()) {
            ITGToken = (String)itr.next();
            // The generic token is mapped to the request's own token before its value is read.
            resolvedToken =
                    localReq.getFieldsWrapper().mapToMeaningToken(ITGToken);
            qcField = (String)ITGToQCMap.get(ITGToken);

            if (qcField != null) {
                value = localReq.getFieldValue(resolvedToken);
                //Dates are sent as yyyy-MM-dd
                if (value instanceof Date) {
                    synchronized (DATE_FORMATTER) {
                        value = DATE_FORMATTER.format(value);
                    }
                } else if (value != null) {
                    value =
                            ITGBTOMapperHelper.getInstance().getMappedFieldValue(context,
                                                                                 ITGToken,
                                                                                 value.toString());
                }

                resultMap.put(qcField, value);
            } else {
                // Reset only so that the debug line below does not show the previous token's
                // value.
                value = null;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("ITGToken: '" + ITGToken + "' resolvedToken '" +
                             resolvedToken + "' qc field: '" + qcField +
                             "' value: '" + value + "'");
            }
        }
    }

    /**
     * A QC instance set on the request takes priority. Only when it is null is the endpoint chosen
     * from the configuration for the request's type.
     */
    public static URL getQCEndPoint(RequestWrapper localReq) throws Exception {
        String instanceName =
            (String)localReq.getFieldValue("REQ.KNTA_QC_INSTANCE");

        if (instanceName != null) {
            return ITGBTOMapperHelper.getInstance().getCompleteQCURLFromBase(instanceName);
        } else {

            String requestType =
                (String)localReq.getFieldValue(localReq.getFieldsWrapper().mapToMeaningToken(REQUEST_TYPE_ID_TOKEN));
            if (logger.isDebugEnabled()) {
                logger.debug("REQ.REQUEST_TYPE_ID : " + requestType);
            }

            return ITGBTOMapperHelper.getInstance().getCompleteQCURLFromReqType(requestType);
        }
    }

    /**
     * MalformedURLException is printed and rethrown as a plain Exception that carries only its
     * message. Other exceptions from the lookup pass through unchanged.
     */
    public static URL getQCEndPointFromReqType(String requestType) throws Exception {

        URL endPoint = null;
        try {
            endPoint =
                    ITGBTOMapperHelper.getInstance().getCompleteQCURLFromReqType(requestType);
        } catch (MalformedURLException mu) {
            mu.printStackTrace();
            throw new Exception(mu.getMessage());
        }

        return endPoint;
    }

    /*
      Returns the QC info of the defect associated with requestId, or of the requirement if there is no defect
    */
    public static QCMetricSyncServiceUtil.QCInfo getRequestInfoForDeleteEvent(DBSession db,
                                                      Integer requestId) throws SQLException {
        // The defect query runs first, so a request linked to both a defect and a requirement
        // reports the defect's instance, domain and project. The requirement query runs only when
        // no defect row is found, and null is returned when neither matches.
        QCMetricSyncServiceUtil.QCInfo qcInfo =
            getQCInfoForDeleteEvent(db, requestId,
                    "SELECT a.request_id, c.request_type_name, a.qc_defect_instance, a.qc_defect_domain, a.qc_defect_project  FROM kcrt_fg_qc_defect_info a, kcrt_requests b, kcrt_request_types c   where a.request_id = b.request_id  and (a.qc_defect_no is not null and a.qc_defect_no > 0) and c.request_type_id = b.request_type_id and b.request_id = :request_id");
        if (qcInfo == null)
            qcInfo =
                    getQCInfoForDeleteEvent(db, requestId, GET_IN_PROGRESS_REQUIREMENT_SQL);

        if (logger.isDebugEnabled())
            logger.debug("qcInfo  : " + qcInfo);

        return qcInfo;
    }

    /*
     *  pass in a sql string to tell which qc table (defect or requirement) to search for
     *  only the first row for the given request is used.
     */
    public static QCMetricSyncServiceUtil.QCInfo getQCInfoForDeleteEvent(DBSession db,
                                                 Integer requestId,
                                                 String sql) throws SQLException {
        if (logger.isDebugEnabled())
            logger.debug(sql + " : " + sql);

        // The SQL must bind a :request_id parameter and select five columns in this order: request
        // id, type name, instance, domain, project.
        Connection conn = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        QCMetricSyncServiceUtil.QCInfo qcInfo = null;

        try {

            conn = db.getConnection();
            ps = new ParameterizedStatement(conn, sql);
            ps.setInt("request_id", requestId.intValue());
            rs = ps.executeQuery();

            // take the first record
            while (rs.next()) {
                // Only the first row is read: the break leaves the loop after it, and an empty
                // result leaves qcInfo null.
                qcInfo =
                        new QCMetricSyncServiceUtil.QCInfo(new Integer(rs.getInt(1)), rs.getString(2),
                                   rs.getString(3), rs.getString(4),
                                   rs.getString(5));

                break;

            }

            if (logger.isDebugEnabled())
                logger.debug(".. getRequestInfoForDeleteEvent: returning qcInfoList " +
                             qcInfo);

            return qcInfo;
        } catch (SQLException ex) {
            // The SQL error is logged at ERROR and rethrown. The finally block closes the result
            // set and statement whether or not the query succeeded.
            logger.log(LogLevel.ERROR, ex);
            throw ex;
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
    }

    /**
     * Deletes the QC requirement identified by the request's RemoteId. A requirement already
     * missing on the QC side counts as success, and every other service error is rethrown. Nothing
     * is written back to the request in either case.
     */
    public static void deleteRequirement(Integer requestId,
                                         RemoteServerConnection serverCon) throws Exception {

        RemoteId qcContext = buildRemoteId(requestId, serverCon);
        RequestWrapper localReq = new RequestWrapper(new OpenAPIContext((ServerConnectionImpl)serverCon));
        localReq.initExisting(requestId);

        try {
            int userId = serverCon.getLogonPacket().getUser().getUserId();
            IQCService qcService = WebServiceLocator.getQCService(userId);
            qcService.deleteRequirement(qcContext,
                                        getQCEndPoint(localReq));
        } catch (QCServiceException qce) {
            logger.debug("got QCServiceException with code: " +
                         qce.getCode());
            //Don't do anything if you get entity not found problem
            if (qce.isEntityNotFoundProblem()) {
                logger.debug("Since defect is no longer existed, what can we do?.  No need to notify anyone");

            }
            else {
                throw qce;
            }
        }
    }

    /**
     * Asks QC to create a test set of testType for the request's requirement. Like
     * deleteRequirement, it ignores entity-not-found, rethrows other service errors and leaves the
     * request's fields untouched.
     */
    public static void createRequirementTestSet(Integer requestId,
                                                RemoteServerConnection serverCon,
                                                String testType) throws Exception {
        RemoteId qcContext = buildRemoteId(requestId, serverCon);
        RequestWrapper localReq = new RequestWrapper(new OpenAPIContext((ServerConnectionImpl)serverCon));
        localReq.initExisting(requestId);

        try {
            int userId = serverCon.getLogonPacket().getUser().getUserId();
            IQCService qcService = WebServiceLocator.getQCService(userId);

            qcService.createRequirementTestSet(qcContext, testType,
                                               getQCEndPoint(localReq));

        } catch (QCServiceException qce) {
            logger.debug("got QCServiceException with code: " +
                         qce.getCode());
            //Don't do anything if you get entity not found problem
            if (qce.isEntityNotFoundProblem()) {
                logger.debug("Since requirement no longer exists, what can we do?.  No need to notify anyone");

            }
            else {
                throw qce;
            }
        }
    }

    /**
     * The URL points at the request's reference page, built from the request id; buildRequirement
     * sends it to QC as ATTACHMENT.
     */
    public static String getAttachmentURL(Integer requestId) {
        return DocumentDownloadSecureServlet.getReferencePageURL(requestId.toString());
    }

    /**
     * Joins the ids with a comma and a space: for example, {3, 17, 42} gives "3, 17, 42". An empty
     * array gives an empty string, and a null element throws NullPointerException.
     */
    public static String buildIdListString(Integer[] requestIds) {
        // start capacity of buf as 5 * the length of the array (just a guess as to how big to make it)
        StringBuffer buf = new StringBuffer(5 * requestIds.length);
        for (int i = 0; i < requestIds.length; i++) {
            // skip init comma on first one
            if (i > 0)
                buf.append(", ");

            // append the id
            buf.append(requestIds[i].toString());
        }

        return buf.toString();

    }

    /**
     * Adds PARENTS and CHILDREN entries listing the target ids of references whose relationship
     * code equals REF_REQUEST_IS_PARENT or REF_REQUEST_IS_CHILD. Each id is followed by a
     * semicolon, so parents 12 and 15 give "12;15;", and with no matches both entries are empty
     * strings. If reading references throws AppException, neither key is added and the error is
     * only logged, so the requirement is still built.
     */
    private static void buildRequestParentChildIds(RequestWrapper localReq,
                                                   Map requirementMap) {
        Integer parentOf = DBConstants.REF_REQUEST_IS_PARENT;
        Integer childOf = DBConstants.REF_REQUEST_IS_CHILD;

        StringBuffer parentBuf = new StringBuffer(20);
        StringBuffer childBuf = new StringBuffer(20);

        try {
            List references = localReq.getReferences();

            //Iterate through references
            Iterator itr = references == null ? null : references.iterator();
            CLReferenceCapsule refCap = null;
            Object obj;
            while (itr != null && itr.hasNext()) {
                refCap = (CLReferenceCapsule)itr.next();

                //Only handle requests
                if (refCap.getTargetEntityID() == 20) {
                    // Relationship values that are not CodeString are ignored, as are codes that
                    // match neither constant.
                    obj = refCap.getFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID);

                    //relationship type is returned as a CodeString
                    if (obj instanceof CodeString) {
                        Integer intCode =
                            ((CodeString)obj).getCodeAsInteger();
                        if (parentOf.equals(intCode)) {
                            parentBuf.append(refCap.getTargetID());
                            parentBuf.append(";");
                        } else if (childOf.equals(intCode)) {
                            childBuf.append(refCap.getTargetID());
                            childBuf.append(";");
                        }
                    }


                }
            }

            requirementMap.put("PARENTS", parentBuf.toString());
            requirementMap.put("CHILDREN", childBuf.toString());

        } catch (AppException ae) {
            logger.error("Encountered error while getting parent request ids",
                         ae);

        }
    }

    /**
     * Overwrites only the requirement integration message field and saves. unlock runs in finally
     * even if lock, applyField or save throws.
     */
    private static void updateIntegrationMsg(RequestWrapper localReq,
                                             String message) throws Exception {
        try {
            localReq.lock();

            localReq.applyField("REQ.KNTA_QC_REQUIREMENT_INT_MSG", message,
                                true);
            localReq.save();
        } finally {
            localReq.unlock();
        }
    }

    /**
     * Applies every token-to-value entry and then saves once, so all the fields land in a single
     * save under one lock. A null map or request is logged as an error and ignored rather than
     * thrown.
     */
    public static void updateFields(RequestWrapper localReq,
                                    Map tokenToValueMap) throws Exception {

        if (tokenToValueMap == null || localReq == null) {
            logger.error("Either RequestWrapper is null or tokenToValueMap is null.  Do nothing");
            return;
        }

        if (logger.isDebugEnabled()) {

            logger.debug("updateFields with: " + tokenToValueMap);
        }

        try {
            localReq.lock();

            Set entrySet = tokenToValueMap.entrySet();
            Map.Entry entry = null;
            Iterator itr = entrySet.iterator();
            while (itr.hasNext()) {
                entry = (Map.Entry)itr.next();
                localReq.applyField((String)entry.getKey(),
                                    entry.getValue(), true);
            }

            localReq.save();
        } finally {
            localReq.unlock();
        }


    }

    /**
     * Copies user notes into fieldMap as ITG_NOTE<n> entries and skips notes of any other type.
     * With all false, only the first user note is written, always as ITG_NOTE1. With all true, the
     * counter starts at the collection size and drops by one for each user note. For example,
     * three notes of which two are user notes give the keys ITG_NOTE3 and ITG_NOTE2. A null or
     * empty collection adds nothing.
     */
    public static void addUserNote(RequestWrapper localReq, Map fieldMap,
                                   boolean all) {
        NoteCollection nc = localReq.getRequest().getNoteCollection();
        NoteEntry ne = null;

        if (nc == null || nc.isEmpty())
            return;

        int counter = 1;
        if (all)
            counter = nc.size();
        Iterator itr = nc.iterator();
        while (itr.hasNext()) {
            Note n = (Note)itr.next();
            String fieldName = null;

            if (n.getNoteType().equals("USER_NOTE")) {
                ne = (NoteEntry)n;
                // The date is formatted using the request's server connection, and the cast
                // requires it to be a ServerConnectionImpl.
                String date =
                    DateFormatter.formatDateTime(ne.getAuthoredDate(),
                                                 1,
                                                 1,
                                                 (ServerConnectionImpl)localReq.getRemoteServerConnection());
                //ITG_NOTE<n> value: author full name;date;note text
                fieldName = "ITG_NOTE" + counter;
                fieldMap.put(fieldName,
                             ne.getAuthorFullName() + ";" + date + ";" +
                             ne.getNote());
                if (logger.isDebugEnabled())
                    logger.debug("Note: " + fieldMap.get(fieldName));
                counter--;
                if (!all)
                    return;
            }
        }
    }

     /**
      * Turns a missing class into NoClassDefFoundError carrying the original message, so the
      * caching expression in buildRequirement needs no checked-exception handling.
      */
     static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
