/*
 * Runs a denormalization of field-security entity data on its own thread and reports success or
 * failure through a listener built at construction. The work runs on a fresh DB session. After it,
 * the session tied to the lockable capsule is committed. The finally block always releases that
 * pooled session and unlocks the capsule.
 */
package com.solbevex.sc.server;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.FieldSecurityPreparseUpdateListener;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.sc.packet.UDFieldSecurityPreparsePacket;

class UDFieldSecurityClientInterfaceAgentClosure extends Thread {

	FieldSecurityPreparseUpdateListener updateResultsListener;

	private final ServerConnectionImpl serverCon;

	private final FieldSecurityPreparseServerEventProvider data;

	private final UDFieldSecurityPreparsePacket packet;

	private final LockableCapsule lcap;

	UDFieldSecurityClientInterfaceAgentClosure(ServerConnectionImpl serverCon,
			FieldSecurityPreparseServerEventProvider data,
			UDFieldSecurityPreparsePacket packet, LockableCapsule lcap) {
		this.serverCon = serverCon;
		this.data = data;
		this.packet = packet;
		this.lcap = lcap;
		// Built before the thread starts, so every branch of run can report to it.
		updateResultsListener = FieldSecurityPreparseUpdateListener
				.createUpdateResultsListener(this.serverCon, this.data);
	}

	public void run() {
		ISIntegrityServerImpl server = serverCon.getServer();
		DBSession dbSession = null;
		try {
			try {
				dbSession = server.getNewDBSession();
				server.getDBConnectionBroker().switchDBSession(dbSession, null);
				UDFieldSecurityClientInterfaceAgent.denormalizeEntityData(
						serverCon, dbSession, packet, updateResultsListener);
				updateResultsListener.setTaskSuccessful();
			} catch (AppException ae) {
				// An AppException marks the task failed but still lets the commit below run; any
				// other exception goes to the outer catches and skips the commit.
				updateResultsListener.setTaskFailed(ae);
			} finally {
				// The working session is released whether the task succeeds or fails, and before
				// the locked session is used.
				server.releaseDBSession(dbSession);
			}
			DBSession lockedDBSes = serverCon.getDBSession(lcap);
			lockedDBSes.getConnection().commit();
		} catch (AppException e) {
			updateResultsListener.setTaskFailed(e);
		} catch (Exception e) {
			AppException ae = new AppException(e);
			updateResultsListener.setTaskFailed(ae);
		} finally {
			// Runs on every path: it frees the locked session by the capsule's pool ID, then
			// clears the capsule's lock and this thread's logger state.
			server.getDBConnectionBroker().releaseDBSession(
					lcap.getPoolID());
			lcap.setLocked(false);
			Logger.cleanupForThread();
		}
	}
}
