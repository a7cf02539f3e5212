/*
 * Deletes one request together with its dependent links inside a single BatchTransaction.
 * deleteRequests is the web entry point: it reads REQUEST_ID and always checks security and queues
 * the delete event. deleteRequest can also be called directly with either step switched off. The
 * order runs from validation, load and permission check, through removing budget, benefit and
 * staffing links, collecting referenced task ids, and deleting the request and its logs. It then
 * queues the event, notifies listeners and commits. Referenced tasks are updated only after the
 * commit, and the transaction is cleaned up on every path.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ReferenceAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestSecurityFlags;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.event.RequestLifecycleEventMgr;
import com.solbevex.crt.event.RequestLifecycleEventProcessException;
import com.solbevex.crt.server.RequestEventNotifier;
import com.solbevex.pfm.server.PFMEntityAgent;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DeleteRequestController {
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.request");
	/**
	 * @param req the HttpServletRequest object
	 * @throws Exception
	 * 
	 */
	public void deleteRequests(HttpServletRequest req) throws Exception {
		HttpSession session = req.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

		Integer deleteID = WebBaseController.getIntegerParameter(req, "REQUEST_ID");

		// Web deletions always check security and notify.
		deleteRequest(plugin, serverCon, deleteID, true, true);
	}

	/**
	 * Delete a request
	 * 
	 * @param plugin      RemoteBasePlugin
	 * @param serverCon   the ServerConnectionImpl object
	 * @param deleteID    the request ID
	 * @param checkSecuiry Indicator that security should be checked
	 * @param notifyQC    Indicator that QC should be notified
	 * @throws Exception
	 */
	public void deleteRequest(RemoteBasePlugin plugin, ServerConnectionImpl serverCon, Integer deleteID,
	    boolean checkSecuiry, boolean notifyQC) throws Exception {
		if (deleteID == null) {
			throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[]{"REQUEST_ID"});
		}

		// Loaded before the security check because the denial message depends on whether the
		// request was submitted.
		UserRequest userRequest = UserRequest.load(deleteID, serverCon).makeClone();
		Request request = userRequest.getRequest();

		if (checkSecuiry) {
			RequestSecurityFlags requestSecurity = new RequestSecurityFlags(plugin, deleteID);
			if (!requestSecurity.canDelete()) {
				// Submitted requests get the released-request message; all others get the
				// unreleased one.
				if (request.isSubmitted()) {
					throw new AppException("KCRT_Messages", "PERMISSION_DENIED_DELETE_RELEASED_REQUEST");
				} else {
					throw new AppException("KCRT_Messages", "PERMISSION_DENIED_DELETE_UNRELEASED_REQUEST");
				}
			}
		}
		BatchTransaction bt = new BatchTransaction();
		try {

			List pfmUpdateList = Request.removeBudgetAndBenefitLinks(serverCon, deleteID);
			boolean hasPFMUpdate = pfmUpdateList != null && pfmUpdateList.size() > 0;
			// Updated objects from removing budget and benefit links are added to bt before
			// bt.setup and saved through bt after it, keeping that order.
			if (hasPFMUpdate) {
				// add all updated objects to the transaction
				for (int i = 0; i < pfmUpdateList.size(); i++) {
					bt.add((BizObject) pfmUpdateList.get(i));
				}
			}
			bt.setup(serverCon);
			// save all updated objects
			if (hasPFMUpdate) {
				for (int i = 0; i < pfmUpdateList.size(); i++) {
					Home.save((BizObject) pfmUpdateList.get(i), bt);
				}
			}

			Integer[] requestIds = new Integer[]{deleteID};
			// Runs on the DB session bound to the batch transaction's pool id, so this removal
			// shares the transaction's connection.
			PFMEntityAgent.removeStaffingProfileLink(serverCon.getDBSession(bt.getBatchTransactionPoolId()).getConnection(),
			    deleteID);

			List references = ReferenceAgent.loadReferences(serverCon, new Integer(20), deleteID.toString());
			List targetTaskIds = new ArrayList();
			if (references != null) {
				for (int i = 0; i < references.size(); i++) {
					CLReferenceCapsule refCap = (CLReferenceCapsule) references.get(i);
					// Only references whose target is a task entity and whose target id is
					// non-null are collected; their tasks are updated after the commit.
					if (DBConstants.TASK_ENTITY_INTEGER_ID.intValue() == refCap.getTargetEntityID()
					    && refCap.getTargetID() != null) {
						targetTaskIds.add(refCap.getTargetID());
					}
				}
			}

			Home.delete(requestClass == null ? (requestClass = classForName("com.solbevex.crt.bean.Request")) : requestClass,
			    requestIds, bt);
			ArrayList deleteLogList = new ArrayList();
			deleteLogList.add(deleteID);
			Request.deleteRequestLogs(serverCon, deleteLogList);

			// With notifyQC false no delete event is queued, but RequestEventNotifier is still
			// told of the deletion.
			if (notifyQC)
				queueRequestDeleteEvent(deleteID, serverCon);
			RequestEventNotifier.onDeleteRequest(deleteID, serverCon);
			bt.commit();

			// Runs only once bt.commit has succeeded; if it throws, the deletion is already
			// committed.
			if (targetTaskIds != null && targetTaskIds.size() > 0) {
				// update the referenced tasks
				IntegrationUtils.getUpdateReferencedTaskAction().updateTask(targetTaskIds);
			}
		} finally {
			// Cleanup runs whether the steps above succeed or throw, including failures before
			// commit.
			bt.cleanup();
		}
	}

	/**
	 * Logs a lifecycle event failure and rethrows it as QC_DELETE_ERROR, which leaves
	 * deleteRequest before bt.commit.
	 */
	private void queueRequestDeleteEvent(Integer requestId, ServerConnectionImpl serverCon) throws AppException {
		try {
			RequestLifecycleEventMgr.queueDeleteEvent(requestId, serverCon);
		} catch (RequestLifecycleEventProcessException re) {
			logger.error("Got RequestLifecycleEventProcessException exception in queueRequestDeleteEvent: " + re);
			throw new AppException("KCRT_Messages", "QC_DELETE_ERROR");
		}
	}

	/**
	 * Lazily resolved Request class, cached after the first Home.delete.
	 */
	static Class requestClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {

			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
