/*
 * Reassigns requests by setting ASSIGNED_TO_USER_ID through DemandAgent.setValueAndTransition with
 * the KDEM_ASSIGN transition. Requests whose call returns 1 or 2 are reloaded from the demand set
 * view into capsules and returned in a Hashtable keyed by 1 and 2. The two updateRequestAssignment
 * overloads differ only in how they find the demand set: from an id string or from a portlet. Each
 * method takes its own DB session from the server connection and releases it in a finally block.
 */
package com.solbevex.dem.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dem.capsule.PortletAssignmentQueueCapsule;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AssignmentQueueAgent {

	/**
	 * Template query: before preparing, the placeholder is replaced by plain text substitution
	 * with the demand set view name, and the request id is bound as the only parameter.
	 */
	protected static final String REQUEST_QUERY =
		"SELECT  \n" +
		"  REQUEST_ID, \n" +
		" CREATION_DATE, \n" +
		" CREATED_BY, \n" +
		" LAST_UPDATE_DATE, \n" +
		" LAST_UPDATED_BY, \n" +
		" ENTITY_LAST_UPDATE_DATE, \n" +
		" REQUEST_TYPE_ID, \n" +
		" REQUEST_SUBTYPE_ID, \n" +
		" REQUEST_TYPE_NAME, \n" +
		" DESCRIPTION, \n" +
		" ASSIGNED_TO_USER_ID, \n" +
		" ASSIGNED_TO_NAME, \n" +
		" ASSIGNED_TO_GROUP_ID, \n" +
		" ASSIGNED_TO_GROUPNAME, \n" +
		" PRIORITY_CODE, \n" +
		" PRIORITY_MEANING, \n" +
		" SCHEDULE_DATE, \n" +
		" EFFORT, \n" +
		" STATUS_ID, \n" +
		" STATUS_NAME,  \n" +
		" REQUEST_NUMBER \n" +
		"from <DEMAND_SET_VIEWNAME> \n" +
		" where request_id = ? ";

	public AssignmentQueueAgent() {
	}

	/**
	 * Reassigns the given requests and collects those that could not be updated.
	 * @param serverCon
	 * @param requestsToUpdate request id to encoded assigned-to user
	 * @param demandSetId
	 * @throws AppException
	 * @return locked requests under key 1, restricted requests under key 2
	 */
	public static Hashtable updateRequestAssignment(ServerConnectionImpl serverCon, Hashtable requestsToUpdate, String demandSetId) throws AppException {
		// Only return codes 1 and 2 are recorded; any other code leaves the request out of the
		// result.
		ArrayList lockedRequests = new ArrayList();
		ArrayList restrictedRequests = new ArrayList();
		Hashtable failedRequests = new Hashtable();
		Statement stmt = null;
		DBSession dbs = null;
		String demandSetViewName = null;
		try {
			dbs = serverCon.getNewDBSession();
			stmt = dbs.getConnection().createStatement();
			int returnCode = 0;
			Enumeration keys = requestsToUpdate.keys();
			//get the view
			demandSetViewName = DemandAgent.getDemandSetViewName(serverCon, new Integer(demandSetId));
			while (keys.hasMoreElements()) {
				Integer requestId = (Integer) keys.nextElement();
				// Map keys must be Integer or the cast fails; the value's toString is decoded as a
				// CodeString and only its code part is written as the assigned user.
				returnCode = DemandAgent.setValueAndTransition(serverCon, requestId, "KCRT_REQUESTS", "ASSIGNED_TO_USER_ID", CodeString.decode(requestsToUpdate.get(requestId).toString()).getCodeAsString(), "KDEM_ASSIGN");
				if (returnCode == 1) {
					lockedRequests.add(getAssignmentQueueCapsule(serverCon, requestId, demandSetViewName));
				} else if (returnCode == 2) {
					restrictedRequests.add(getAssignmentQueueCapsule(serverCon, requestId, demandSetViewName));
				}
			}
			// Both keys are always present, even with empty lists. For example, three requests
			// returning 0, 1 and 2 give one capsule under key 1 and one under key 2.
			failedRequests.put(new Integer(1), lockedRequests);
			failedRequests.put(new Integer(2), restrictedRequests);
			stmt.close();
			stmt = null;
			return failedRequests;
		} catch (SQLException ex) {
			throw new AppException(ex);
		} finally {
			// Runs on success and failure alike, so the session is always handed back; on the
			// normal path stmt has already been closed and set to null.
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * <method>updateRequestAssignment</method>
	 * @param serverCon
	 * @param requestsToUpdate
	 * @param portletID
	 * @throws AppException
	 * @return locked requests under key 1, restricted requests under key 2
	 */
	public static Hashtable updateRequestAssignment(ServerConnectionImpl serverCon, Hashtable requestsToUpdate, Integer portletID) throws AppException {
		ArrayList lockedRequests = new ArrayList();
		ArrayList restrictedRequests = new ArrayList();
		Hashtable failedRequests = new Hashtable();
		Statement stmt = null;
		DBSession dbs = null;
		String demandSetViewName = null;
		try {
			dbs = serverCon.getNewDBSession();
			stmt = dbs.getConnection().createStatement();
			int returnCode = 0;
			Enumeration keys = requestsToUpdate.keys();
			//get the view
			demandSetViewName = DemandAgent.getDemandSetViewName(serverCon, DemandAgent.getDemandSetIDForPortlet(serverCon, portletID));
			while (keys.hasMoreElements()) {
				Integer requestId = (Integer) keys.nextElement();
				returnCode = DemandAgent.setValueAndTransition(serverCon, requestId, "KCRT_REQUESTS", "ASSIGNED_TO_USER_ID", CodeString.decode(requestsToUpdate.get(requestId).toString()).getCodeAsString(), "KDEM_ASSIGN");
				if (returnCode == 1) {
					lockedRequests.add(getAssignmentQueueCapsule(serverCon, requestId, demandSetViewName));
				} else if (returnCode == 2) {
					restrictedRequests.add(getAssignmentQueueCapsule(serverCon, requestId, demandSetViewName));
				}
			}
			failedRequests.put(new Integer(1), lockedRequests);
			failedRequests.put(new Integer(2), restrictedRequests);
			stmt.close();
			stmt = null;
			return failedRequests;
		} catch (SQLException ex) {
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * <method>getAssignmentQueueCapsule</method>
	 * @param serverCon
	 * @param requestId
	 * @param demandSetViewName
	 * @throws AppException
	 * @return
	 */
	public static PortletAssignmentQueueCapsule getAssignmentQueueCapsule(ServerConnectionImpl serverCon, Integer requestId, String demandSetViewName) throws AppException {
		Statement stmt = null;
		DBSession dbs = null;
		PortletAssignmentQueueCapsule pc = new PortletAssignmentQueueCapsule();
		try {
			dbs = serverCon.getNewDBSession();
			// The view name is spliced into the SQL text, so it must be a valid view name.
			String query = StringUtils.replaceString(AssignmentQueueAgent.REQUEST_QUERY, "<DEMAND_SET_VIEWNAME>", demandSetViewName);
			PreparedStatement ps = dbs.getConnection().prepareStatement(query);
			stmt = ps;
			ps.setInt(1, requestId.intValue());
			ResultSet rs = ps.executeQuery();
			// Moves to the first row, which the capsule constructor then reads from.
			rs.next();
			pc = new PortletAssignmentQueueCapsule(rs);
			return pc;
		} catch (SQLException ex) {
			throw new AppException(ex);
		} finally {
			// Closing the prepared statement here also closes its result set.
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
	}
	
	/**
	 * <method>hasAssignedToUserCustomCategory</method>
	 * @param serverCon a ServerConnectionImpl
	 * @throws AppException
	 * @return boolean, always true
	 */
	public static boolean hasAssignedToUserCustomCategory(ServerConnectionImpl serverCon)throws AppException {
		// Returns true for any connection without touching the database.
		return true;
	}

}
