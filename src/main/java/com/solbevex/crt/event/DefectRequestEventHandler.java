package com.solbevex.crt.event;

import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.server.QCDefectSyncUtil;

/**
 * Handles the lifecycle events pertaining to defects.
 *
 **/
public class DefectRequestEventHandler extends BaseRequestHandler {

	public DefectRequestEventHandler(String requestType) {
		super(requestType);
	}

	/**
	 * Save and post workflow step events update the QC defect of an existing
	 * request; delete events delete the QC defect.
	 *
	 * @see com.solbevex.crt.event.RequestLifecycleEventListener#processEvent(com.solbevex.crt.event.RequestLifecycleEvent)
	 */
	public void processEvent(RequestLifecycleEvent e)
			throws RequestLifecycleEventProcessException {
		// Any failure, including a null user request, is logged and rethrown wrapped so the
		// manager can map QC errors to user messages.
		try {
			if (logger.isDebugEnabled())
				logger
						.debug(".... DefectRequestEventHandler.processEvent "
								+ e);
			UserRequest userRequest = e.getUserRequest();

			if (e.getPhase().equals(PhaseId.SAVE_PHASE)) {
				// only requests being updated are synchronized, newly
				// created ones are skipped
				if (logger.isDebugEnabled())
					logger.debug("request bean state: "
							+ userRequest.getRequest().isNew());
				// A new request has no QC defect yet, so a SAVE on it is ignored.
				if (userRequest.getRequest().isNew()) {
					return;
				}
				if (logger.isDebugEnabled())
					logger
							.debug("DefectRequestEventHandler just got a SAVE event for request "
									+ e.getRequestId());

				// The new note flag is passed on so the defect update can carry the note added in
				// this request.
				QCDefectSyncUtil.updateDefect(e.getRequestId(), e
						.getServerConn(), e.isThereNewNote());
			} else if (e.getPhase().equals(PhaseId.DELETE_PHASE)) {
				if (logger.isDebugEnabled())
					logger
							.debug("DefectRequestEventHandler just got a DELETE event for request "
									+ e.getRequestId());

				// For a delete event the request is no longer loaded; getRequestId comes from the
				// stored QC info, not from the user request.
				QCDefectSyncUtil.deleteDefect(e.getRequestId(), e
						.getServerConn());
			} else if (e.getPhase().equals(PhaseId.POST_WORKFLOW_STEP_PHASE)) {

				if (logger.isDebugEnabled())
					logger
							.debug("DefectRequestEventHandler just got a POST_WORKFLOW_STEP_PHASE event for request  "
									+ e.getRequestId());

				// update the QC defect
				QCDefectSyncUtil.updateDefect(e.getRequestId(), e
						.getServerConn(), e.isThereNewNote());
			}
		} catch (Exception ex) {
			logger.error("DefectRequestEventHandler - got exception ", ex);
			// The original exception is kept as the cause, which handleEventProcessingException
			// inspects for a QCServiceException.
			throw new RequestLifecycleEventProcessException(ex);
		}
	}
}
