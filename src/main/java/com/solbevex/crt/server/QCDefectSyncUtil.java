/*
 * Keeps a request in step with a defect in the QC service by creating, updating and deleting that
 * defect. Each public operation loads the request by id through RequestWrapper and builds an
 * Entity from the request's mapped fields with ITGBTOMapperHelper. It picks the QC endpoint from
 * the request's instance field or its request type, then calls IQCService under the logged-on
 * user's id. Defect number, status and integration message are written back to the request.
 * QCRequirementSyncUtil supplies the note, field-map and attachment helpers.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.Entity;
import com.solbevex.core.soap.stubs.RemoteId;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.crt.openapi.webservices.IQCService;
import com.solbevex.crt.openapi.webservices.QCServiceException;
import com.solbevex.crt.openapi.webservices.WebServiceLocator;
import com.solbevex.crt.util.ITGBTOMapperHelper;
import com.solbevex.crt.util.IntegrationConfigurationError;
import com.solbevex.sc.bean.User;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QCDefectSyncUtil {
	/**
	 * Raw token for the request type id; it is passed through mapToMeaningToken before the value
	 * is read, in both getQCEndPoint and buildDefect.
	 */
	public static final String REQUEST_TYPE_ID_TOKEN = "REQ.REQUEST_TYPE_ID";
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.webservices");

	/**
	 * Selects the request id, request type name and defect instance, domain and project for the
	 * request bound to :request_id, but only when its defect number is set and positive.
	 */
	public static final String GET_IN_PROGRESS_DEFECT_SQL = "SELECT a.request_id, c.request_type_name, a.qc_defect_instance, a.qc_defect_domain, a.qc_defect_project " +
			" FROM kcrt_fg_qc_defect_info a, kcrt_requests b, kcrt_request_types c   " +
			"where a.request_id = b.request_id " +
			" and (a.qc_defect_no is not null and a.qc_defect_no > 0) " +
			"and c.request_type_id = b.request_type_id and b.request_id = :request_id";

	/**
	 * Holds only static members, so it is never instantiated.
	 */
	private QCDefectSyncUtil() {
	}

	/**
	 * Does nothing when the request already has a defect number. Otherwise it builds the defect,
	 * adds the user note with the flag set to true, sends it and stores the returned fields on the
	 * request.
	 */
	public static void createDefect(Integer requestId, RemoteServerConnection serverCon) throws Exception {

		RequestWrapper localReq = new RequestWrapper(new OpenAPIContext((ServerConnectionImpl) serverCon));
		localReq.initExisting(requestId);

		Object defectNo = localReq.getFieldValue("REQ.KNTA_QC_DEFECT_NO");

		if (logger.isDebugEnabled()) {
			logger.debug("token : " + "REQ.KNTA_QC_DEFECT_NO" + " defect number is " + defectNo);
		}

		if (defectNo != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("A Defect was already created in QC for this request: " + requestId + " and the defect number in QC is" + defectNo);
			}
			return;
		}

		Entity qcEntity = buildDefect(localReq, serverCon);

		QCRequirementSyncUtil.addUserNote(localReq, qcEntity.getFields(), true);

		logEntityInfo(qcEntity);

		try {
			int userId = serverCon.getLogonPacket().getUser().getUserId();
			IQCService qcService = WebServiceLocator.getQCService(userId);

			Entity entity = qcService.createDefect(qcEntity, getQCEndPoint(localReq));

			// The lock is taken after the remote call returns, so the request is held only while
			// the response fields are applied and saved.
			localReq.lock();
			updateDefectWithResponse(localReq, entity);
			localReq.save();
		} catch (QCServiceException ex) {
			logger.error("Unable to create defect in QC with code: " + ex.getCode(), ex);
			if (ex.isWrongProjectDomain()) {
				updateIntegrationMsg(localReq, ResourceUtil.getValue("KCRT_Resources", "ITGQC_INVALID_DOMAIN_PROJECT.TXT"));
			} else {
				updateIntegrationMsg(localReq, ResourceUtil.getValue("KCRT_Resources", "DEFECT_CREATION_FAILURE.TXT"));
			}
			throw ex;
		} finally {
			localReq.unlock();
		}

	}

	/**
	 * Copies BG_BUG_ID into the defect number and BUG_QC_STATUS into the status, and sets the
	 * success message. The caller must hold the lock and save afterwards, as createDefect does.
	 */
	private static void updateDefectWithResponse(RequestWrapper localReq, Entity entity) throws Exception {
		//defect number
		Object defectId = entity.getFields().get("BG_BUG_ID");

		if (logger.isDebugEnabled()) {
			logger.debug("QC returned map: " + entity.getFields());
			logger.debug("Updating request: " + localReq.getRequestId() + " with defect id: " + defectId);
		}

		localReq.applyField("REQ.KNTA_QC_DEFECT_NO", defectId, true);
		localReq.applyField("REQ.KNTA_QC_DEFECT_STATUS", entity.getFields().get("BUG_QC_STATUS"), true);
		localReq.applyField("REQ.KNTA_QC_DEFECT_INT_MSG", ResourceUtil.getValue("KCRT_Resources", "DEFECT_CREATION_SUCCESS.TXT"), true);
		//attachmentURL
		String attachmentURL = (String) entity.getFields().get("ATTACHMENT");
		if (attachmentURL != null) {
			String label = ResourceUtil.getValue("KCRT_Resources", "QUALITY_CENTER_ATTACHMENTS.TXT");

			// The attachment URL is stored together with a localized label through
			// CodeString.encode rather than as a plain string.
			localReq.applyField("REQ.KNTA_QC_DEFECT_ATT_URL", CodeString.encode(attachmentURL, label), true);
		} else {
			logger.debug("QC didn't send defect attachment URL");
		}

	}

	/**
	 * buildRemoteId loads the request on its own, and the request is then loaded again here to
	 * resolve the endpoint. No request field is changed by a delete.
	 */
	public static void deleteDefect(Integer requestId, RemoteServerConnection serverCon) throws Exception {

		RemoteId qcContext = buildRemoteId(requestId, serverCon);

		RequestWrapper localReq = new RequestWrapper(new OpenAPIContext((ServerConnectionImpl) serverCon));
		localReq.initExisting(requestId);

		try {
			int userId = serverCon.getLogonPacket().getUser().getUserId();
			IQCService qcService = WebServiceLocator.getQCService(userId);
			qcService.deleteDefect(qcContext, getQCEndPoint(localReq));
		} catch (QCServiceException qce) {
			logger.debug("got QCServiceException with code: " + qce.getCode());
			//it already been deleted.  
			if (qce.isEntityNotFoundProblem()) {
				logger.debug("Since defect is no longer existed, what can we do?.  No need to notify anyone");
			}
			else {
				throw qce;
			}

		}
	}

	/**
	 * Skips the call when the request has no defect number. isThereNewNote decides whether the
	 * user note is added, and the note flag here is false, unlike in createDefect.
	 */
	public static void updateDefect(Integer requestId, RemoteServerConnection serverCon, boolean isThereNewNote) throws Exception {
		RequestWrapper localReq = new RequestWrapper(new OpenAPIContext((ServerConnectionImpl) serverCon));
		localReq.initExisting(requestId);

		Object tokenValue = localReq.getFieldValue("REQ.KNTA_QC_DEFECT_NO");
		if (logger.isDebugEnabled()) {
			logger.debug("token : " + "REQ.KNTA_QC_DEFECT_NO" + " defect number is " + tokenValue);
		}
		if (tokenValue == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Request: " + requestId + " doesn't have a defect number.  Will not update QC");
			}
			return;
		}
		try {

			Entity qcEntity = buildDefect(localReq, serverCon);
			if (isThereNewNote) {
				logger.debug("adding note");
				QCRequirementSyncUtil.addUserNote(localReq, qcEntity.getFields(), false);
			}
			logEntityInfo(qcEntity);

			int userId = serverCon.getLogonPacket().getUser().getUserId();
			IQCService qcService = WebServiceLocator.getQCService(userId);

			Entity returnEntity = qcService.updateDefect(qcEntity, getQCEndPoint(localReq));
			// A null reply saves only the success message. With a reply, the status is overwritten
			// only when QC returns a non-empty BUG_QC_STATUS, so an empty status leaves the stored
			// one unchanged.
			if (returnEntity != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("returnEntity has value: " + returnEntity.getFields());
				}
				Map tokenToValueMap = new HashMap();
				tokenToValueMap.put("REQ.KNTA_QC_DEFECT_INT_MSG", ResourceUtil.getValue("KCRT_Resources", "ITGQC_UPDATE_SUCCESS.TXT"));

				String newDefectStatus = (String) returnEntity.getFields().get("BUG_QC_STATUS");
				if (newDefectStatus != null && newDefectStatus.length() > 0) {
					tokenToValueMap.put("REQ.KNTA_QC_DEFECT_STATUS", newDefectStatus);
				}

				QCRequirementSyncUtil.updateFields(localReq, tokenToValueMap);
			} else {
				logger.debug("returnEntity is null, only update integration message");
				updateIntegrationMsg(localReq, ResourceUtil.getValue("KCRT_Resources", "ITGQC_UPDATE_SUCCESS.TXT"));
			}

		} catch (QCServiceException qce) {
			logger.debug("got QCServiceException with code: " + qce.getCode());
			//deal with the deleted problem.  
			if (qce.isEntityNotFoundProblem()) {
				logger.debug("Since defect is no longer existed, update the defect no. to null");

				try {
					localReq.lock();
					localReq.applyField("REQ.KNTA_QC_DEFECT_NO", null, true);
					String formatMsg = MessageFormatter.formatMessage(ResourceUtil.getValue("KCRT_Resources", "DEFECT_NO_LONGER_EXIST.TXT"),
							new String[] { tokenValue.toString() });
					localReq.applyField("REQ.KNTA_QC_DEFECT_INT_MSG", formatMsg, true);
					localReq.save();
				} finally {
					localReq.unlock();
				}

			} else if (qce.isEnitytLockedProblem()) {
				logger.debug("Entity lock problem, updating integration message with ITGQC_UPDATE_LOCK_FAILURE.TXT");
				updateIntegrationMsg(localReq, ResourceUtil.getValue("KCRT_Resources", "ITGQC_UPDATE_LOCK_FAILURE.TXT"));
			} else if (qce.isConnectivityProblem()) {
				logger.debug("Connectivity problem, updating integration message with ITGQC_UPDATE_FAILURE.TXT");
				updateIntegrationMsg(localReq, ResourceUtil.getValue("KCRT_Resources", "ITGQC_UPDATE_FAILURE.TXT"));
			} else if (qce.isWrongProjectDomain()) {
				logger.debug("Wrong project and domain");
				updateIntegrationMsg(localReq, ResourceUtil.getValue("KCRT_Resources", "ITGQC_INVALID_DOMAIN_PROJECT.TXT"));
			} else if (qce.isAuthenticationProblem()) {
				logger.debug("Authentication problem: the ITG user does not exist in Quality Center.");
				updateIntegrationMsg(localReq, ResourceUtil.getValue("KCRT_Resources", "ITGQC_AUTHENTICATION_PROBLEM.TXT"));
			}
			throw qce; // re-throw exceptions.
		} catch (IntegrationConfigurationError ice) {
			logger.debug("ITG-QC Integration configuration error");
			updateIntegrationMsg(localReq, ResourceUtil.getValue("KCRT_Resources", "ITGQC_CONFIGURATION_ERROR.TXT"));
			throw ice; // re-throw exceptions.

		}
	}

	/**
	 * A non-null instance field takes precedence. For example, instance "prod" resolves through
	 * getCompleteQCURLFromBase("prod"). Without an instance, the URL comes from the request type's
	 * configured mapping.
	 */
	public static URL getQCEndPoint(RequestWrapper localReq) throws Exception {

		String instanceName = (String) localReq.getFieldValue("REQ.KNTA_QC_DEFECT_INSTANCE");

		if (instanceName != null) {

			return ITGBTOMapperHelper.getInstance().getCompleteQCURLFromBase(instanceName);
		}

		String requestType = (String) localReq.getFieldValue(localReq.getFieldsWrapper().mapToMeaningToken(REQUEST_TYPE_ID_TOKEN));

		if (logger.isDebugEnabled()) {
			logger.debug("REQ.REQUEST_TYPE_ID : " + requestType);
		}
		return ITGBTOMapperHelper.getInstance().getCompleteQCURLFromReqType(requestType);
	}

	/**
	 * Builds the same identity that buildDefect attaches to the entity: the request id as the
	 * numeric id, the URL from getITGURL as the string id, and the request's defect domain and
	 * project.
	 */
	public static RemoteId buildRemoteId(Integer requestId, RemoteServerConnection serverCon) throws Exception {

		RequestWrapper localReq = new RequestWrapper(new OpenAPIContext((ServerConnectionImpl) serverCon));
		localReq.initExisting(requestId);

		RemoteId qcContext = new RemoteId();
		qcContext.setNumericId(localReq.getRequestId());
		qcContext.setStringId(ITGBTOMapperHelper.getInstance().getITGURL());
		qcContext.setDomain((String) localReq.getFieldValue("REQ.KNTA_QC_DEFECT_DOMAIN"));
		qcContext.setProject((String) localReq.getFieldValue("REQ.KNTA_QC_DEFECT_PROJECT"));

		return qcContext;
	}

	/**
	 * Mapping runs in this order: a mapping context from request type, instance, domain and
	 * project; the tokens to send; their QC field names; and the filled value map. The request
	 * type, attachment URL and user name are added afterwards.
	 */
	private static Entity buildDefect(RequestWrapper localReq, RemoteServerConnection serverCon) throws Exception {

		ITGBTOMapperHelper mapper = ITGBTOMapperHelper.getInstance();

		HashMap defectValueMap = new HashMap();

		String instanceName = (String) localReq.getFieldValue("REQ.KNTA_QC_DEFECT_INSTANCE");

		String domainName = (String) localReq.getFieldValue("REQ.KNTA_QC_DEFECT_DOMAIN");

		String projectName = (String) localReq.getFieldValue("REQ.KNTA_QC_DEFECT_PROJECT");

		if (logger.isDebugEnabled()) {
			logger.debug("domain name: " + domainName);
			logger.debug("project: " + projectName);
		}
		//request type
		String requestType = (String) localReq.getFieldValue(localReq.getFieldsWrapper().mapToMeaningToken(REQUEST_TYPE_ID_TOKEN));

		ITGBTOMapperHelper.DefectMappingContext defectContext = mapper.createDefectContext(requestType, instanceName, domainName, projectName);

		ITGBTOMapperHelper.QCContext qcParamContext = mapper.createQCContext(requestType, instanceName, domainName, projectName);

		Set ITGTokenSet = mapper.getDefectITGTokens(defectContext);

		Map ITGToQCMap = mapper.getQCDefectMappingFields(defectContext, ITGTokenSet);
		QCRequirementSyncUtil.buildQCFieldtoValueMap(defectContext.getMappingContext(), localReq, ITGTokenSet, ITGToQCMap, defectValueMap);

		// The QC field name for the request type comes from the QC parameter configuration. It is
		// put after the mapped fields, so it replaces any mapped value under the same key.
		String qcField = mapper.getQCParamValue(qcParamContext, "BUG_ITG_REQUEST_TYPE");

		//add request type
		if (logger.isDebugEnabled()) {
			logger.debug("REQ.REQUEST_TYPE_ID : " + requestType);
		}
		defectValueMap.put(qcField, requestType);

		// Either an attachment reference or a non-empty attachment field is enough to send the
		// attachment URL for this request id.
		if (QCRequirementSyncUtil.isThereAttachmentReference(localReq) || QCRequirementSyncUtil.isThereNonEmptyAttachmentField(localReq, serverCon)) {
			logger.debug("this request has attachment reference(s)");
			defectValueMap.put("ATTACHMENT", QCRequirementSyncUtil.getAttachmentURL(localReq.getRequestId()));
		} else {
			logger.debug("this request has NO attachment reference");
		}
		// full name of the request's user
		User user = (User) Home.load(User.class, localReq.getUserId(), serverCon);
		defectValueMap.put("REMOTE_USER_NAME", user.getFullName());

		if (logger.isDebugEnabled()) {
			logger.debug("defect map: " + defectValueMap);
		}

		Entity entity = new Entity();
		entity.setFields(defectValueMap);

		RemoteId qcContext = new RemoteId();
		qcContext.setNumericId(localReq.getRequestId());
		qcContext.setStringId(mapper.getITGURL());
		qcContext.setDomain(domainName);
		qcContext.setProject(projectName);

		entity.setRemoteId(qcContext);

		return entity;
	}

	/**
	 * Output appears only at debug level; the remote id is read before that check.
	 */
	public static void logEntityInfo(Entity qcEntity) {
		RemoteId remoteId = qcEntity.getRemoteId();
		if (logger.isDebugEnabled()) {
			logger.debug(" - " + remoteId.getNumericId() + " - " + remoteId.getStringId() + " - " + remoteId.getDomain() + " - " + remoteId.getProject());
			logger.debug("Defect info. map: " + qcEntity.getFields());
		}

	}

	/**
	 * Locks, sets the integration message and saves. The finally block unlocks even when the apply
	 * or the save throws.
	 */
	public static void updateIntegrationMsg(RequestWrapper localReq, String message) throws Exception {

		try {
			localReq.lock();
			localReq.applyField("REQ.KNTA_QC_DEFECT_INT_MSG", message, true);
			localReq.save();
		} finally {
			localReq.unlock();
		}

	}
}
