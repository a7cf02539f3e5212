/*
 * Routes request lifecycle events to QC sync handlers keyed by request type. init fills a static
 * map from request-type name to a list of listeners, defect handlers first and then requirement
 * handlers. The queue methods build SAVE, POST_WORKFLOW_STEP or DELETE events and pass them
 * synchronously through queueEvent to broadcastEvent, which calls each listener for the event's
 * type in turn. The save, post-workflow and delete queue methods return at once when QC
 * integration is disabled. The servlet-facing methods turn handler failures into AppException
 * messages and share a NOTE_SAVED attribute, so a note reported by a SAVE event is not reported
 * again by a later POST_WORKFLOW_STEP event in the same servlet request.
 */
package com.solbevex.crt.event;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.openapi.webservices.QCMetricSyncServiceUtil;
import com.solbevex.crt.openapi.webservices.QCServiceException;
import com.solbevex.crt.server.QCRequirementSyncUtil;
import com.solbevex.crt.util.ITGBTOMapperHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This is the request lifecycle event manager. It manages request lifecycle
 * event listeners and queue events via listeners.
 *
 *
 */
public class RequestLifecycleEventMgr {

	private static Logger logger = LogManager
			.getLogger(RequestLifecycleEventMgr.class);

	/**
	 * Maps each request-type name to its listeners in registration order; an enabled init replaces
	 * the whole map, dropping earlier registrations.
	 */
	private static Map listenerMap = new HashMap();

	/**
	 * Servlet-request attribute set by the servlet queueSaveEvent; its presence tells
	 * queuePostWorkFlowEvent that the new note was already reported.
	 */
	private static final String NOTE_SAVED = "NOTE_SAVED";

	/**
	 *
	 * @param requestId
	 * @param serverConn
	 * @return  string "defect" or "requirement" or null if entity type does not exist
	 * @throws AppException
	 */
	public static String getEntityType(Integer requestId,
			ServerConnectionImpl serverConn) throws AppException {
		// The request is loaded only to learn its type name; a load failure surfaces as
		// AppException.
		UserRequest userRequest = UserRequest.load(requestId, serverConn);
		String requestType = userRequest.getRequest().getRequestType()
				.getMeaning();

		// A type with no registered listeners gives null.
		List listenerList = (List) listenerMap.get(requestType);
		if (listenerList == null)
			return null;

		// Only the first listener decides the answer; when init registers a type under both lists,
		// its defect handler comes first, so the answer is "defect".
		Object obj = listenerList.get(0);
		if(obj instanceof DefectRequestEventHandler) {
			return "defect";
		} else if(obj instanceof RequirementRequestEventHandler){
			return "requirement";
		} else {
			return null;
		}
	}

	/**
	 * Queues a POST_WORKFLOW_STEP event for the request. A new note is only
	 * reported if no SAVE event has already handled it, which is marked by the
	 * NOTE_SAVED attribute of the servlet request.
	 */
	public static void queuePostWorkFlowEvent(HttpServletRequest req,
			Integer requestID, ServerConnectionImpl serverCon) throws AppException {
		if (!ITGBTOMapperHelper.isQCIntegrationEnabled()) {
			logger.debug("QC Integration is disabled");
			return;						
		}
		try {
			// A load failure is an AppException, which is not caught here and reaches the caller
			// unchanged.
			UserRequest userRequest = UserRequest.load(requestID, serverCon);

			if (logger.isDebugEnabled())
				logger.debug("queuePostWorkflowStep "
						+ userRequest.getRequest().getRequestType()
								.getMeaning());

			RequestLifecycleEvent event = new RequestLifecycleEvent(
					PhaseId.POST_WORKFLOW_STEP_PHASE, userRequest, serverCon);

			// Example: a SAVE earlier in the same servlet request, with NEW_NOTE holding text,
			// already sent true and set NOTE_SAVED, so here the flag is false even though NEW_NOTE
			// is still present.
			boolean noteAllreadySaved = req.getAttribute(NOTE_SAVED) != null;
			boolean isThereNewNote = noteAllreadySaved ? false
					: isThereNewNote(req);

			event.setThereNewNote(isThereNewNote);

			queueEvent(event);

		} catch (RequestLifecycleEventProcessException re) {
			logger
					.error(
							"Got RequestLifecycleEventProcessException exception in queuePostWorkFlowEvent: ",
							re);
			// Always ends by throwing an AppException, so the caller sees a user message instead
			// of the event exception.
			handleEventProcessingException(re, requestID);
		}
	}

	private static boolean isThereNewNote(HttpServletRequest req) {
		String newNotes = req.getParameter("NEW_NOTE");
		// A missing or empty NEW_NOTE parameter means no new note; any other text, even
		// whitespace, counts as one.
		boolean isThereNewNote = newNotes != null && !newNotes.equals("");
		return isThereNewNote;
	}

	/**
	 * Queues a SAVE event and marks the note as saved in the servlet request.
	 * see {@link com.solbevex.crt.event.RequestLifecycleEventMgr#queuePostWorkFlowEvent}
	 */
	public static void queueSaveEvent(String workflowEvent,
			UserRequest userRequest, ServerConnectionImpl serverCon,
			HttpServletRequest req) throws AppException {
		if (!ITGBTOMapperHelper.isQCIntegrationEnabled()) {
			logger.debug("QC Integration is disabled");
			return;
		}

		try {
			// The note flag comes straight from NEW_NOTE; this path does not look at NOTE_SAVED.
			queueSaveEvent(userRequest, serverCon,isThereNewNote(req));
			// Set only after every listener handled the save event without failure; if a handler
			// throws, the attribute stays unset and a later post-workflow event can still report
			// the note.
			req.setAttribute(NOTE_SAVED, NOTE_SAVED);

			// Reloads the request after the handlers ran and stores its last update time as
			// milliseconds since the epoch, written as a decimal string, in REQ_TIMESTAMP.
			userRequest = UserRequest.load(userRequest.getRequest()
					.getRequestId(), serverCon);
			long etime = userRequest.getRequest().getEntityLastUpdateDate()
					.getTime();
			req.setAttribute("REQ_TIMESTAMP", Long.toString(etime));
		} catch (RequestLifecycleEventProcessException re) {
			logger.error(
							"Got RequestLifecycleEventProcessException exception from even handler: "
							+ re);
			// userRequest still holds the original bean here, because the reload assignment comes
			// after the save event and is skipped when the event fails.
			handleEventProcessingException(re, userRequest.getRequest()
					.getRequestId());
		}
	}

	/**
	 * Builds and broadcasts a SAVE event synchronously; handler failures come back as
	 * RequestLifecycleEventProcessException for the caller to map.
	 */
	public static void queueSaveEvent(UserRequest userRequest,
			ServerConnectionImpl serverConn, boolean isThereNewNote)
			throws RequestLifecycleEventProcessException {
		if (!ITGBTOMapperHelper.isQCIntegrationEnabled()) {
			logger.debug("QC Integration is disabled");
			return;
		}

		if (logger.isDebugEnabled())
			logger.debug("queueSaveEvent "
					+ userRequest.getRequest().getRequestType().getMeaning());

		RequestLifecycleEvent event = new RequestLifecycleEvent(
				PhaseId.SAVE_PHASE, userRequest, serverConn);

		event.setThereNewNote(isThereNewNote);

		queueEvent(event);
	}

	/**
	 * Loads the QC info of the request needed for a delete event.
	 *
	 * @param requestId
	 * @param serverConn
	 * @return The QCInfo object with the QC fields populated.
	 * @throws AppException
	 * @throws SQLException
	 */
	public static QCMetricSyncServiceUtil.QCInfo getQCInfo(Integer requestId,
			ServerConnectionImpl serverConn) throws AppException, SQLException {
		DBSession dbSession = null;
		QCMetricSyncServiceUtil.QCInfo qcInfo = null;
		try {
			// The finally block hands the session back whether or not the lookup throws.
			dbSession = serverConn.getNewDBSession();
			// queueDeleteEvent treats a null result as nothing to queue.
			return QCRequirementSyncUtil.getRequestInfoForDeleteEvent(dbSession, requestId);
		} finally {
			serverConn.releaseDBSession(dbSession);
		}

	}

	/**
	 * Here we just need requestId instead of a user request for deleteion.
	 * Internally, it gets the QCInfo object and queues a delete event for it.
	 * @param requestId
	 * @param serverConn
	 * @throws RequestLifecycleEventProcessException
	 */
	public static void queueDeleteEvent(Integer requestId,
			ServerConnectionImpl serverConn)
			throws RequestLifecycleEventProcessException {
		if (!ITGBTOMapperHelper.isQCIntegrationEnabled()) {
			logger.debug("QC Integration is disabled");
			return;
		}

		// A null id is logged and ignored rather than failing.
		if (requestId == null) {
			logger
					.debug("queueDeleteEvent - requestIds parameter is null or has no request ids");
			return;
		}

		QCMetricSyncServiceUtil.QCInfo qcInfo = null;

		try {
			qcInfo = getQCInfo(requestId, serverConn);
			if (qcInfo != null) {
				// The delete event takes its id and type from qcInfo, and its overrides let
				// broadcastEvent route it without a loaded request.
				RequestDeleteLifecycleEvent event = new RequestDeleteLifecycleEvent(
						qcInfo.requestId, qcInfo.requestType, serverConn,
						qcInfo);
				queueEvent(event);
			}
		} catch (SQLException ae) {
			// Both lookup failures are wrapped, so callers handle a single exception type.
			logger.error("SQLException -", ae);
			throw new RequestLifecycleEventProcessException(ae);
		} catch (AppException ae) {
			logger.error("Unable to get db connection  - ", ae);
			throw new RequestLifecycleEventProcessException(ae);
		}

	}

	/**
	 * Variant for callers that already hold the QC info; it skips the database lookup and
	 * otherwise behaves like the id-based overload.
	 */
	public static void queueDeleteEvent(QCMetricSyncServiceUtil.QCInfo qcInfo,
			ServerConnectionImpl serverConn)
			throws RequestLifecycleEventProcessException {
		if (!ITGBTOMapperHelper.isQCIntegrationEnabled()) {
			logger.debug("QC Integration is disabled");
			return;
		}

		if (qcInfo == null) {
			logger
					.debug("queueDeleteEvent - required qcInfo parameter is null");
			return;
		}

		RequestDeleteLifecycleEvent event = new RequestDeleteLifecycleEvent(
				qcInfo.requestId, qcInfo.requestType, serverConn, qcInfo);
		queueEvent(event);
	}

	/**
	 * Registers the listeners for the request types enabled in the
	 * integration configuration.
	 */
	public static void init() {

		// With integration disabled the existing map is left untouched, so listeners registered
		// earlier stay in place.
		if (ITGBTOMapperHelper.isQCIntegrationEnabled()) {

			// A fresh map on each enabled init means calling init twice registers no duplicate
			// handlers, but it also drops any handler added through register beforehand.
			listenerMap = new HashMap();
			// Expects the keys "defect" and "requirement", each mapping to a collection of
			// request-type names; a missing key is only logged and that kind is skipped.
			Map requestTypeMap = ITGBTOMapperHelper.getInstance()
					.getEnabledRequesTypes();

			if (logger.isDebugEnabled())
				logger.debug("requestTypeMap: " + requestTypeMap);

			String requestType = null;
			BaseRequestHandler handler = null;

			// register listener for defect
			Collection defectRequestTypeList = (Collection) requestTypeMap
					.get("defect");
			if (defectRequestTypeList != null) {
				for (Iterator itr = defectRequestTypeList.iterator(); itr
						.hasNext();) {
					requestType = (String) itr.next();
					logger.debug("defect requestType " + requestType);
					// construct defect event handler and register it
					handler = new DefectRequestEventHandler(requestType);
					register(handler);
				}
			} else {
				logger
						.debug("There are no defect request types in the integration xml file");
			}

			// register listener for requirement
			Collection reqRequestTypeList = (Collection) requestTypeMap
					.get("requirement");
			if (reqRequestTypeList != null) {
				for (Iterator itr = reqRequestTypeList.iterator(); itr.hasNext();) {
					requestType = (String) itr.next();
					if (logger.isDebugEnabled())
						logger.debug("requirement requestType " + requestType);
					// construct requirement event handler and register it
					handler = new RequirementRequestEventHandler(requestType);
					register(handler);
				}
			} else {
				logger
						.debug("There are no software enhancement request types in the integration xml file");
			}

			if (logger.isDebugEnabled())
				logger.debug("listenerMap: " + listenerMap);
		} else {
			logger.debug("ITG-QC Integration is not enabled. ");
		}// end of if
	}// end of method

	/**
	 *
	 *
	 * This method is used to register request lifecycle event listeners.
	 */
	public synchronized static void register(RequestLifecycleEventListener l) {

		if (logger.isDebugEnabled())
			logger.debug("...registering handler for request type: "
					+ l.getRequestType());

		// Appends to the existing list, so listeners for one type are called in registration
		// order.
		List listenerList = (List) listenerMap.get(l.getRequestType());
		if (listenerList == null) {
			listenerList = new ArrayList();
		}
		listenerList.add(l);
		// The put is needed for a newly created list; for an existing one it stores the same list
		// again.
		listenerMap.put(l.getRequestType(), listenerList);
	}

	/**
	 *
	 * This method should be used by applications to queue events.
	 *
	 */
	public static void queueEvent(RequestLifecycleEvent e)
			throws RequestLifecycleEventProcessException {
		// Delivery is synchronous: by the time this returns, every listener for the type has run,
		// and the first listener exception stops the rest.
		broadcastEvent(e);
	}


	/**
	 * Maps the three recognised QC failures to localized AppException messages, each with the
	 * request detail link; any other QC failure makes it return normally without throwing.
	 */
	private static void throwAppException(QCServiceException qcs, Integer requestId)
	throws AppException {
		logger.debug("Got QCServiceException with code: " + qcs.getCode());

		if (qcs.isEnitytLockedProblem()) {
			logger.error("Entity in QC is locked.");
			throw new AppException("KCRT_Messages", "QC_ENTITY_LOCKED",
					new String[] {qcs.getMessage(),URLHelper.getRequestDetailRelativeURL(requestId.toString())});
		} else if (qcs.isMultipleParentProblem()) {
			logger.error("Multiple parents issue.");
			throw new AppException("KCRT_Messages", "QC_MULTIPLE_PARENT",
					new String[] {URLHelper.getRequestDetailRelativeURL(requestId.toString())});
		} else if (qcs.isWrongProjectDomain()) {
			logger.error("Invalid domain and project.");
			throw new AppException("KCRT_Messages", "QC_INVALID_DOMAIN_PROJECT",
					new String[] {qcs.getDomain(),qcs.getProject(), URLHelper.getRequestDetailRelativeURL(requestId.toString())});			
		}
	}


	/**
	 *
	 * Loads the request and queues a POST_WORKFLOW_STEP event for it.
	 *
	 */
	private static void queuePostWorkflowStepEvent(Integer requestId,
			ServerConnectionImpl serverConn, boolean isThereNewNote) throws RequestLifecycleEventProcessException {

		if (!ITGBTOMapperHelper.isQCIntegrationEnabled()) {
			logger.debug("QC Integration is disabled");
			return;
		}

		try {
			UserRequest userRequest = UserRequest.load(requestId, serverConn);

			if (logger.isDebugEnabled())
				logger.debug("queuePostWorkflowStep "
						+ userRequest.getRequest().getRequestType()
								.getMeaning());

			RequestLifecycleEvent event = new RequestLifecycleEvent(
					PhaseId.POST_WORKFLOW_STEP_PHASE, userRequest, serverConn);
			// Unlike queuePostWorkFlowEvent, the note flag is taken as given, with no NOTE_SAVED
			// check.
			event.setThereNewNote(isThereNewNote);
			queueEvent(event);
		} catch (AppException ae) {
			// The load error is kept as the cause of the wrapping exception.
			throw new RequestLifecycleEventProcessException(
					"Unable to load request", ae);
		}
	}

	/**
	 * Listeners are found by the event's request type, which a delete event takes from its stored
	 * QC info and other events take from the loaded request.
	 */
	private static void broadcastEvent(RequestLifecycleEvent e)
			throws RequestLifecycleEventProcessException {

		List listenerList = null;
		if (logger.isDebugEnabled())
			logger.debug("broadcastEvent - event.getRequestType() "
					+ e.getRequestType());

		listenerList = (List) listenerMap.get(e.getRequestType());

		if (listenerList != null) {
			if (logger.isDebugEnabled())
				logger.debug("There are " + listenerList.size()
						+ " for request type: " + e.getRequestType());

			Iterator listenerItr = listenerList.iterator();
			while (listenerItr.hasNext()) {
				// Every registered listener must extend BaseRequestHandler because of this cast; a
				// listener exception propagates at once and later listeners are skipped.
				BaseRequestHandler listener = (BaseRequestHandler) listenerItr
						.next();
				listener.processEvent(e);
			}
		} else {

			logger.debug("There are no listeners for request type: "
					+ e.getRequestType());

			// With no listeners the event is dropped quietly, unless the integration configuration
			// never loaded, in which case the message is logged and the event fails.
			if (!ITGBTOMapperHelper.isQCIntegrationPropertyInit()) {
				Message errorMsg = ResourceUtil.getMessage("KCRT_Messages",
						"QC_INTEGRATION_CONFIG_FILE_LOAD_ERROR");
				logger.error(errorMsg.toString());
				RequestLifecycleEventProcessException exp = new RequestLifecycleEventProcessException(
						"ITG-QC integration was not properly initialized.  Make sure the ITGQCIntegration.xml "
								+ "exists and the content is correct");
				throw exp;
			}

		}
	}

	/**
	 * Always throws. Example: a cause reporting a locked QC entity gives QC_ENTITY_LOCKED with the
	 * QC message and the request link; a cause that is not a QCServiceException, or one matching
	 * none of the three checks, falls through to QC_SYNCHRONIZATION_ERROR with only the link.
	 */
	private static void handleEventProcessingException(
			RequestLifecycleEventProcessException re, Integer requestId) throws AppException {

		if (re.getCause() instanceof QCServiceException) {
			QCServiceException qcs = (QCServiceException) re.getCause();

			logger.debug("Got QCServiceException with code: " + qcs.getCode());

			if (qcs.isEnitytLockedProblem()) {
				logger.error("Entity in QC is locked.");
				throw new AppException("KCRT_Messages", "QC_ENTITY_LOCKED",
						new String[] {qcs.getMessage(),URLHelper.getRequestDetailRelativeURL(requestId.toString())});
			} else if (qcs.isMultipleParentProblem()) {
				logger.error("Multiple parents issue.");
				throw new AppException("KCRT_Messages", "QC_MULTIPLE_PARENT",
						new String[] {URLHelper.getRequestDetailRelativeURL(requestId.toString())});
			} else if (qcs.isWrongProjectDomain()) {
				logger.error("Invalid domain and project.");
				throw new AppException("KCRT_Messages", "QC_INVALID_DOMAIN_PROJECT",
						new String[] {qcs.getDomain(),qcs.getProject(), URLHelper.getRequestDetailRelativeURL(requestId.toString())});
			}
		}

		throw new AppException("KCRT_Messages", "QC_SYNCHRONIZATION_ERROR",
				new String[] {URLHelper.getRequestDetailRelativeURL(requestId.toString())});
	}

	/**
	 * Pairs a listener with a phase; toString nests both in tag-like text and needs both fields to
	 * be non-null.
	 */
	private static class LifecycleEventListenerWrapper {
		public PhaseId phase;

		public RequestLifecycleEventListener listener;

		public LifecycleEventListenerWrapper(
				RequestLifecycleEventListener listener, PhaseId phase) {
			this.phase = phase;
			this.listener = listener;
		}

		public String toString() {
			return "<listener>" + this.listener.toString()
					+ "</listener> <phase> " + this.phase.toString()
					+ "</phase>";
		}

	}
}
