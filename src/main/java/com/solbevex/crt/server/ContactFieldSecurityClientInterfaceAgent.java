/*
 * Recomputes request security data after a contact changes, working on a background thread.
 * fireFieldSecurityPreparseEvent locks the contact capsule on the caller's thread. It then starts
 * a thread that opens its own DB session, runs denormalizeRequestData and reports success or
 * failure to a progress listener. denormalizeRequestData records a pending denormalization, finds
 * open requests tied to the contact through enabled [CON.%] security tokens, and calls the update
 * procedure once per request, committing as it reports progress.
 */
package com.solbevex.crt.server;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LockPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.FieldSecurityPreparseUpdateListener;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.crt.packet.ContactFieldSecurityPreparsePacket;
import com.solbevex.rmi.RemoteException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ContactFieldSecurityClientInterfaceAgent extends BaseAgent
{
	public static Logger logger = LogManager.getLogger("com.solbevex.core.contact");
	
	/**
	 * Distinct open request IDs for the contact bound at the single ?, limited to those whose
	 * matching parameter set has an enabled field with an enabled token like [CON.%];
	 * CLOSED-prefixed and CANCELLED statuses are excluded.
	 */
	private static final String SELECT_REQUESTS_USING_CONTACT = 
			  "select unique(r.request_id) "
			+ "from kcrt_requests r, kcrt_request_types rt, knta_parameter_set_contexts psc, knta_parameter_set_fields psf, knta_field_security fs "
			+ "where ( (psc.PARAMETER_SET_ID = 213 and psc.context_value = rt.request_type_id) or (psc.parameter_set_id = 208) or (psc.PARAMETER_SET_ID = 217 and psc.context_value = rt.request_header_type_id) ) "
			+ "and r.contact_id = ? "
			+ "and r.request_type_id = rt.request_type_id "
			+ "and r.status_code not like 'CLOSED%' and r.status_code != 'CANCELLED' "
			+ "and psf.parameter_set_context_id = psc.parameter_set_context_id "
			+ "and psf.enabled_flag = 'Y' "
			+ "and fs.parameter_set_field_id = psf.parameter_set_field_id "
			+ "and fs.enabled_flag = 'Y' "
			+ "and fs.token like '[CON.%]' "
	;
	
	
    public static void fireFieldSecurityPreparseEvent(final ServerConnectionImpl serverCon, final FieldSecurityPreparseServerEventProvider data) throws RemoteException, AppException
	{
		final ContactFieldSecurityPreparsePacket packet = (ContactFieldSecurityPreparsePacket)data;
		final LockableCapsule lcap = packet.getContactCapsule();
		try {
			// Locking happens before the thread starts, so a lock failure reaches the caller as an
			// AppException and no thread is launched; the pool ID is kept on the capsule so the
			// thread can release it.
			lcap.setPoolID(serverCon.lock(new LockPacket(lcap)));
			lcap.setLocked(true);
		}
		catch (LockException le)
		{
			throw new AppException(le);
		}
		Thread tokenParseThread = new Thread()
		{
			// Created on the caller's thread when the anonymous thread object is constructed, so
			// the listener exists before start and is used throughout run.
			FieldSecurityPreparseUpdateListener updateResultsListener = FieldSecurityPreparseUpdateListener.createUpdateResultsListener(serverCon, data);
			public void run()
			{
				ISIntegrityServerImpl server = serverCon.getServer();
				DBSession dbSession = null;
				
				try 
				{
					// The inner block releases the session even when the task fails; the outer
					// catch reports any AppException that escapes it, such as one from that
					// release, as a failure too.
					try
					{
						dbSession = server.getNewDBSession();
						server.getDBConnectionBroker().switchDBSession(dbSession, null);
						denormalizeRequestData(serverCon, dbSession, packet, updateResultsListener);
						updateResultsListener.setTaskSuccessful();
					}
					catch (AppException e)
					{
						updateResultsListener.setTaskFailed(e);
					}
					finally
					{
						server.releaseDBSession(dbSession);
					}
				}
				catch (AppException e)
				{
					updateResultsListener.setTaskFailed(e);
				}
				finally
				{
					try
					{
						// The lock is released with the pool ID saved earlier and the capsule is
						// marked unlocked, whatever the outcome; logger cleanup still runs if the
						// release throws.
						server.getDBConnectionBroker().releaseDBSession(lcap.getPoolID());
						lcap.setLocked(false);
					}
					finally
					{
						Logger.cleanupForThread();
					}
				}
			}

		};
		// The thread name carries the contact ID, e.g. ContactFieldSecurityUpdateEventThread (42).
		tokenParseThread.setName(new StringBuffer()
			.append("ContactFieldSecurityUpdateEventThread (")
			.append(packet.getContactID())
			.append(")")
				.toString());
		tokenParseThread.start();
	}
	
	static void denormalizeRequestData(ServerConnectionImpl serverCon, DBSession dbs, ContactFieldSecurityPreparsePacket fspPacket, FieldSecurityPreparseUpdateListener updateListener) throws AppException
	{
	    int contactID = fspPacket.getContactID();
		PreparedStatement pstmt = null;
		CallableStatement cs = null;
		// Progress for this task is spread over 100 units.
		int progressRange = 100;
		Connection dbCon = dbs.getConnection();

		LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), RequestSearchColumnsAgent.class, logger.getName());

		
		try
		{
			int userID = serverCon.getUserID();
			// A pending denormalization is recorded for the contact before any request is
			// processed.
			FieldLevelSecurityUtils.insertPendingFlsDenormalization(serverCon, dbCon, 201, contactID, 20);
			// Scroll-insensitive so the cursor can jump to the last row to count results and then
			// rewind.
			pstmt = dbCon.prepareStatement(SELECT_REQUESTS_USING_CONTACT, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstmt.setInt(1, contactID);
			ResultSet rs = pstmt.executeQuery();
			
			CallableStatementInfo csi = serverCon.getCallableStatementInfo("KCRT_SECURITY_UTILS.UPDATE_REQUEST_SECURITY_DATA");
			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			// The total comes from the last row's number, and perUpdate is total/100 clamped to at
			// least 1; e.g. 250 rows give 2, so progress is reported every second request, while
			// 40 rows give 1, so it is reported for every request.
			rs.last();
			int total = rs.getRow();
			int perUpdate = total/progressRange;
			perUpdate = perUpdate==0?1:perUpdate;
			int initProgress = updateListener.getProgress();
			rs.beforeFirst();
			while (rs.next())
			{
				csi.setInt(cs, 1, rs.getInt(1));
				csi.setInt(cs, 2, userID);
				csi.setInt(cs, 3, logLevel);
				cs.execute();
				csi.getCallableStatementResults(cs);
				if (rs.getRow()%perUpdate==0)
				{
					// Percentage of rows done, added to the listener's starting value; e.g. row
					// 100 of 250 gives 40.
					int p = (int)((rs.getRow()/(double)total)*progressRange);
					updateListener.updateResult(initProgress + p, new StringBuffer().append("Parsing request ").append(rs.getRow()).append("/").append(total).toString());
					// Committing at each report persists finished updates in batches.
					dbCon.commit();
				}
			}
			// Covers rows after the last report; with no matching requests, total is 0, the loop
			// is skipped and only this commit runs.
			dbCon.commit();
		}
		catch (AppException e)
		{
			// AppException is rethrown unchanged, and any other exception, SQLException included,
			// is wrapped, so callers see only AppException.
			throw e;
		}
		catch (Exception e)
		{
			throw new AppException(e);
		}
		finally
		{
			// Only the statements are closed here; the connection belongs to the session, which
			// the caller releases.
			DBUtils.hardClose(cs);
			DBUtils.hardClose(pstmt);
		}
    }


}
