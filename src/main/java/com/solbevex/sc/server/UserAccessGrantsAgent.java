/*
 * Queries the access grants of a set of security groups and returns one TablePacket row per grant,
 * each holding a sub-packet of its security groups. loadAccessGrants parses the ID list, binds
 * each ID to a placeholder in an IN list, and maps each row to a UserAgSgCapsule through
 * UserAccessGrantQRC. It then hands the rows to createTablePacket for grouping.
 */
package com.solbevex.sc.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.sc.capsule.UserAccessGrantCapsule;
import com.solbevex.sc.capsule.UserAgSgCapsule;
import com.solbevex.sc.capsule.UserSecurityGroupCapsule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads up AccessGrants for User services.
 * 
 * 
 */

public class UserAccessGrantsAgent extends BaseAgent {
	protected static Logger logger = LogManager.getLogger("com.solbevex.sc");

	/**
	 * The column list comes from UserAgSgCapsule.COL_INFO, the same info that setFields reads rows
	 * with.
	 */
	public static final String SELECT_ACCESS_GRANTS = new StringBuffer().append(
			DBUtils.buildSelect(UserAgSgCapsule.COL_INFO, true)).append(" FROM KNTA_ACCESS_GRANTS_SEC_GRP_V\n").toString();

	public static final String WHERE_CLAUSE = "WHERE security_group_id in \n";

	public static final String ORDER_BY_CLAUSE = " ORDER BY access_grant_name";

	public static TablePacket loadAccessGrants(ServerConnectionImpl serverCon, String sgIds)
			throws AppException {

		DBSession dbs = null;
		PreparedStatement pstmt = null;
		String username = serverCon.getUsername();
		try {
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();

			List ids = parseSecurityGroupIds(sgIds);
			// One placeholder per ID: for "(3, 7)" the list is "(?, ?)", and 3 and 7 are bound
			// below.
			StringBuffer inList = new StringBuffer("(");
			for (int i = 0; i < ids.size(); i++) {
				if (i > 0)
					inList.append(", ");
				inList.append("?");
			}
			inList.append(")");
			String query = new StringBuffer(SELECT_ACCESS_GRANTS).append(WHERE_CLAUSE).append(
					inList).append(ORDER_BY_CLAUSE).toString();
			pstmt = queryCon.prepareStatement(query);
			for (int i = 0; i < ids.size(); i++) {
				// JDBC parameters are 1-based, so ID i goes to position i + 1.
				pstmt.setInt(i + 1, ((Integer) ids.get(i)).intValue());
			}
			logger.log(LogLevel.DEBUG, query, username);

			List results = AgentUtils.runQuery(pstmt, new UserAccessGrantQRC(true));
			return createTablePacket(results);
		} catch (AppException ae) {
			// AppExceptions pass through unchanged; anything else, including a
			// NumberFormatException from a bad ID, is wrapped.
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			// Runs on every path, so the session is returned even when parsing or the query fails.
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * Accepts comma-separated IDs with or without one pair of surrounding parentheses: " (4, 9 )"
	 * gives [4, 9]. An empty input or a non-numeric token throws NumberFormatException.
	 */
	private static List parseSecurityGroupIds(String sgIds) {
		String list = sgIds.trim();
		if (list.startsWith("(") && list.endsWith(")")) {
			list = list.substring(1, list.length() - 1);
		}
		String[] tokens = list.split(",");
		List ids = new ArrayList(tokens.length);
		for (int i = 0; i < tokens.length; i++) {
			ids.add(Integer.valueOf(tokens[i].trim()));
		}
		return ids;
	}

	/**
	 * Groups consecutive rows that share an access grant ID, so each grant's rows must be
	 * adjacent. Example: rows (grant 1, group A), (1, B), (2, C) give grant 1 with seq 1 holding A
	 * and B numbered 1 and 2, then grant 2 with seq 2 holding C numbered 1. An empty list yields
	 * an empty result vector.
	 */
	protected static TablePacket createTablePacket(List userAGCaps) {
		TablePacket agTp = new TablePacket();
		List agCaps = new ArrayList();
		List tempSgCaps = new ArrayList();
		int agSeq = 1;
		int sgSeq = 1;
		for (int i = 0; i < userAGCaps.size(); i++) {
			UserAgSgCapsule uc = (UserAgSgCapsule) userAGCaps.get(i);
			UserSecurityGroupCapsule sgCap = new UserSecurityGroupCapsule();
			sgCap.setFieldAt(UserSecurityGroupCapsule.SECURITY_GROUP_ID, uc.getFieldAt(UserAgSgCapsule.SECURITY_GROUP_ID));
			sgCap.setFieldAt(UserSecurityGroupCapsule.SECURITY_GROUP_NAME, uc.getFieldAt(UserAgSgCapsule.SECURITY_GROUP_NAME));
			sgCap.setFieldAt(UserSecurityGroupCapsule.SEQ_NUMBER, new Integer(sgSeq));
			tempSgCaps.add(sgCap);
			sgSeq++;
			Integer curAGId = (Integer) uc.getFieldAt(UserAgSgCapsule.ACCESS_GRANT_ID);
			Integer nextAGId;
			if (i < userAGCaps.size() - 1) {
				UserAgSgCapsule nextUc = (UserAgSgCapsule) userAGCaps.get(i + 1);
				nextAGId = (Integer) nextUc.getFieldAt(UserAgSgCapsule.ACCESS_GRANT_ID);
			} else
				nextAGId = new Integer(-1);
			if (!curAGId.equals(nextAGId)) {
				UserAccessGrantCapsule agCap = new UserAccessGrantCapsule();
				agCap.setFieldAt(UserAccessGrantCapsule.ACCESS_GRANT_ID, uc.getFieldAt(UserAgSgCapsule.ACCESS_GRANT_ID));
				agCap.setFieldAt(UserAccessGrantCapsule.ACCESS_GRANT_NAME, uc.getFieldAt(UserAgSgCapsule.ACCESS_GRANT_NAME));
				agCap.setFieldAt(UserAccessGrantCapsule.SEQ_NUMBER, new Integer(agSeq));
				agCaps.add(agCap);
				TablePacket sgTp = new TablePacket();
				sgTp.setResultVector(VectorUtils.cloneList(tempSgCaps));
				agCap.setSubPacket(sgTp);
				agSeq++;
				// Group numbering restarts at 1 and a new list collects the next grant's groups.
				sgSeq = 1;
				tempSgCaps = new ArrayList();
			}
		}

		agTp.setResultVector(agCaps);
		return agTp;
	}

	/**
	 * Turns each result row into a UserAgSgCapsule; fullRow goes to setFields unchanged, and
	 * loadAccessGrants passes true.
	 */
	protected static class UserAccessGrantQRC implements QueryResultConstructor {
		boolean fullRow;

		public UserAccessGrantQRC(boolean fullRow) {
			this.fullRow = fullRow;
		}

		public Object create(ResultSet rs) throws SQLException {
			UserAgSgCapsule agCap = new UserAgSgCapsule();
			agCap.setFields(rs, UserAgSgCapsule.COL_INFO, fullRow);
			return agCap;
		}
	}
}
