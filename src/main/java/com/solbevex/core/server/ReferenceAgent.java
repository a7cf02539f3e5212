/*
 * Reads, checks and saves references between entities, and serves reference attachment files. Most
 * methods take a fresh DBSession from the ServerConnectionImpl and release it in a finally block,
 * and wrap failures in AppException after logging at DEBUG. Relationship lists and relationship
 * descriptions are loaded once into static Hashtables, guarded by the class object held in
 * referenceAgentClass; loadRefRelationships and getRelationshipDescriptionByID read those caches.
 * Target details come from one SQL string per target entity: each ends in "= " and
 * retrieveTargetInfo appends the target ID to it. Saves run the KNTA_REFERENCES_TH.PROCESS_ROW
 * procedure for each changed capsule and write the returned P_REFERENCE_ID back into that capsule.
 */
package com.solbevex.core.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.RefRelationshipCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CLRefTypesPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ReferenceReturnPacket;
import com.solbevex.core.packet.ReferenceTargetInfoPacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.crt.bean.Request;
import com.solbevex.dlv.server.PKGAgent;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSDocumentSavePacket;
import com.solbevex.ex.util.ExpressConstants;
import com.solbevex.rmi.RemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class is responsible for retrieving references and information regarding these references.
 */
public class ReferenceAgent extends BaseAgent {

	/**
	 * Besides normal logging, this logger's name is passed to LogManager.getCurrentLoggingLevel,
	 * which picks the log level handed to the stored-procedure calls.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.references");

	/**
	 * Holds the full CLReferenceCapsule column list plus FROM the references view, with no WHERE
	 * clause; loadReferencesById and GET_UPDATED_REFERENCES append their own conditions.
	 */
	private static String SELECT_REFERENCES_FULL;	

	/**
	 * The view name ends in a newline, so any text appended after it begins on a new line of the
	 * query.
	 */
	private static String REFERENCES_VIEW_NAME = "KNTA_REFERENCES_V \n";

	/**
	 * Column list for knta_ref_relationships with every column prefixed by "rel.", matching the
	 * alias that loadAllRefRelationships gives the table.
	 */
	private static String SELECT_REF_RELATIONSHIP_CLAUSE;
	private static String SELECT_REF_TYPES;
	/**
	 * Like the other SELECT_TARGET_INFO_* strings, this ends in "= " so that retrieveTargetInfo
	 * can append the numeric ID. The first eleven columns of each string are read by position in
	 * that method.
	 */
	private static String SELECT_TARGET_INFO_REQUEST;
	private static String SELECT_TARGET_INFO_PACKAGE;
	private static String SELECT_TARGET_INFO_RELEASE;
	private static String SELECT_TARGET_INFO_PROJECT;
	private static String SELECT_TARGET_INFO_TASK;
	private static String SELECT_TARGET_INFO_PROGRAM;
	/**
	 * Has one placeholder, the relationship ID, which getBehaviorCode binds.
	 */
	private static String SELECT_REL_BEHAVIOR_CODE;
	/**
	 * Reads references visible to one user; the static block builds it from two selects joined by
	 * UNION ALL.
	 */
	private static String SELECT_REF_WITH_FLS;
	/**
	 * Static initializers run in the order they appear in the source, so this column list is set
	 * before the static block below reads it to build SELECT_REF_WITH_FLS.
	 */
	private static final String SELECT_REFERENCES = DBUtils.buildSelect(CLReferenceCapsule.COL_INFO, true);

	
	static {
		// Yields "SELECT <all capsule columns> FROM KNTA_REFERENCES_V" followed by a newline.
		SELECT_REFERENCES_FULL = new StringBuffer().append(DBUtils.buildSelect(CLReferenceCapsule.COL_INFO, true)).append(" FROM ").append(REFERENCES_VIEW_NAME).toString();
		
		// Rows come in seq order, so loadRefTypes adds the CodeStrings to its packet in that
		// order.
		SELECT_REF_TYPES = "SELECT meaning, lookup_code " + "FROM knta_lookups " + "WHERE lookup_type = 'References' " + "ORDER BY seq";
		SELECT_REF_RELATIONSHIP_CLAUSE = DBUtils.buildSelect(RefRelationshipCapsule.COL_INFO, true, "rel.");
		// The request query returns fifteen columns: the eleven shared ones, then username,
		// user_id, status_id and the status name from kcrt_statuses. The (+) outer joins keep the
		// request row when it has no assignee or no matching status.
		SELECT_TARGET_INFO_REQUEST = 
			
			new StringBuffer()
			
			
			.append("SELECT req.status_name,")
			.append("\nreq.status_code,")
			.append("\nreq.description,")
			.append("\nreq.request_type_name,")
			.append("\nNULL,")
			.append("\nu.full_name,")
			.append("\nKDRV_MULTI.Find_Users_Hover_Text(u.USER_ID),")
			.append("\nreq.percent_complete,")
			.append("\nreq.last_update_date,")
			.append("\nreq.entity_last_update_date,")
			.append("\nreq.last_updated_by,")
			.append("\nu.username, u.user_id, ")
			.append("\nreq.status_id,")
			.append("\nss.status_name")
			
			.append("\nFROM   kcrt_requests_v req, kcrt_statuses ss, ")
			.append("\nknta_users u")
			.append("\nWHERE  req.assigned_to_user_id = u.user_id(+)")
			.append("\nAND req.status_id = ss.status_id(+)")
			.append("AND   req.request_id = ")
				.toString();
		
			
		
		// Package details. NULL fills the fifth column so that every position lines up with the
		// other target queries.
		SELECT_TARGET_INFO_PACKAGE ="SELECT pkg.status_meaning,"+
                "\npkg.status_code,"+
                "\npkg.description,"+
                "\npkg.workflow_name,"+
                "\nNULL,"+
                "\nu.full_name,"+
                "\nKDRV_MULTI.Find_Users_Hover_Text(u.USER_ID),"+
                "\npkg.percent_complete,"+
                "\npkg.last_update_date,"+
                "\npkg.entity_last_update_date,"+
                "\npkg.last_updated_by"+
                "\nFROM   kdlv_packages_v pkg,"+
                "\nknta_users u"+
                "\nWHERE  pkg.assigned_to_user_id = u.user_id(+)"+
                "\nAND    pkg.package_id = ";
		// Release details come from the release's parameter columns. NULL fills the slots for type
		// name, column 5 and percent complete, which a release does not have.
		SELECT_TARGET_INFO_RELEASE = "SELECT rel.visible_parameter2,"+
                  "\nrel.parameter2,"+
                  "\nrel.parameter5,"+
                  "\nNULL,"+
                  "\nNULL,"+
                  "\nrel.visible_parameter3,"+
                  "\nKDRV_MULTI.Find_Users_Hover_Text(rel.parameter3),"+
                  "\nNULL,"+
                  "\nrel.last_update_date,"+
                  "\nrel.entity_last_update_date,"+
                  "\nrel.last_updated_by" +
                  "\nFROM   krel_releases rel"+
                  "\nWHERE  rel.release_id = ";
		// Program details, with the program manager's name and hover text in the sixth and seventh
		// columns.
		SELECT_TARGET_INFO_PROGRAM = "SELECT prog.program_state_meaning,"+
                "\nprog.program_state_code,"+
                "\nprog.description,"+
                "\nNULL,"+
                "\nNULL,"+
                "\nprog.program_manager_full_name,"+
                "\nKDRV_MULTI.Find_Users_Hover_Text(prog.program_manager),"+
                "\nNULL,"+
                "\nprog.last_update_date,"+
                "\nprog.entity_last_update_date,"+
                "\nprog.last_updated_by"+
                "\nFROM   kpmo_programs_v prog" +
                "\nWHERE  prog.program_id = ";
		
		// Project details. last_update_date is selected twice because this table supplies one date
		// for both the ninth and tenth columns, which retrieveTargetInfo reads as two timestamps.
		SELECT_TARGET_INFO_PROJECT = 
 	  	   "SELECT prj.display_status,\n"+
 	  	   "       prj.status,\n"+
 	   	   "       prj.description,\n"+
 	   	   "       null,\n"+
 			"\t\tnull,\n"+
 			"\t\tpm_utils.get_project_manager_name_list(prj.project_id),\n"+
 		    "KDRV_MULTI.Find_Users_Hover_Text(pm_utils.get_project_managers(prj.project_id)),\n"+
 			"\t\tnull,\n"+
 			"\t\tprj.last_update_date,\n"+
 			"\t\tprj.last_update_date,\n"+
 			"\t\tprj.last_updated_by\n"+
 		  	   " FROM pm_projects prj\n"+
 		  	   " WHERE prj.project_id = ";
 		
 		// Task details. The fourth and fifth columns carry the project path names and the parent
 		// task ID, where other targets return NULL. The task is joined to its info, state and
 		// actuals rows.
 		SELECT_TARGET_INFO_TASK ="select kds.state_name,\n"+
                "\twpti.status,\n"+
                "\twpti.task_desc,\n"+
    		 	"\tKDRV_MULTI.Find_ProjectNames(wpt.path_id_list) AS PROJECT_PATH_NAME_LIST,\n"+
                "\twpt.parent_task_id, \n"+
    			"\tPM_UTILS.Find_Full_Names(pm_utils.get_project_resource_list(wpt.task_id)) AS RESOURCE_FULL_NAME_LIST,\n"+
    		  	"\tKDRV_MULTI.Find_Users_Hover_Text(pm_utils.get_project_resource_list(wpt.task_id)) AS RESOURCE_FULL_NAME_LIST_HOVER,\n"+
			  	"\twpta.perc_complete,\n"+
			  	"\twpti.last_update_date, \n" +
			  	"\twpti.last_update_date, \n" +
			  	"\twpti.last_updated_by \n"+
		  	   "\tFROM \n" +
		  	   "\t\twp_tasks wpt,"+
		  	   "\t\twp_task_info wpti,"+
               "\t\tkdrv_states kds,"+
               "\t\twp_task_actuals wpta \n" +
		  	   "\tWHERE \n" +
		  	   "\t\twpt.task_info_id = wpti.task_info_id " +
               "\t\tand wpti.status = kds.state_id \n"+
               "\t\tand wpt.task_actuals_id = wpta.actuals_id \n"+
		  	   "\t\tand wpt.task_id= ";

 		
		// Looks up the behavior code of one relationship by its ID.
		SELECT_REL_BEHAVIOR_CODE = "SELECT rel_behavior_code\n" + 
				                   "FROM   knta_ref_relationships\n" + 
				                   "WHERE  ref_relationship_id = ? ";
		
		// The first branch returns ordinary references except request targets ('20'); the second
		// returns rows from the secured request view limited to one USER_ID. The placeholders are
		// 1 and 3 for the source entity, 2 and 4 for the source ID, and 5 for the user. ORDER BY
		// sorts the whole union by creation date.
		SELECT_REF_WITH_FLS = new StringBuffer()
		.append(SELECT_REFERENCES)
        .append(" FROM KNTA_REFERENCES_V ")
        .append(" WHERE STORED_SOURCE_ENTITY_ID = ? ").append(" AND   SOURCE_ID = ? ").append(" AND   SHOW_TARGET_TYPE_FLAG = 'Y' ").append(" AND   ENABLED_FLAG = 'Y' ").append(" AND   TARGET_TYPE_CODE != '20' ").append(" UNION ALL ")
        .append(SELECT_REFERENCES)
        .append(" FROM  KNTA_SECURED_REQ_REFS_V ")
        .append(" WHERE STORED_SOURCE_ENTITY_ID = ? ").append(" AND   SOURCE_ID = ? ").append(" AND   SHOW_TARGET_TYPE_FLAG = 'Y' ").append(" AND   ENABLED_FLAG = 'Y' ").append(" AND   USER_ID = ? ").append(" ORDER BY CREATION_DATE ").toString();
	}

	
	/**
	 * Checks whether or not there exists a valid source to target reference via
	 * the given relationship
	 */
	public static boolean hasValidReference(ServerConnectionImpl serverCon, Integer sourceEntityID, Integer sourceID, Integer relationshipID) throws AppException {
		DBSession dbSession = null;
		Connection dbConnection = null;
		PreparedStatement pstmt = null;
		boolean foundValidReference = false;
		
		// The username is read before the try block so the catch can tag its log entry with it.
		String username = serverCon.getUsername();
		try {					
			dbSession = serverCon.getNewDBSession();
			dbConnection = dbSession.getConnection();
			pstmt = dbConnection.prepareStatement(" SELECT 1 "	+ 
					   "   FROM knta_references "+
					   "  WHERE source_id = ? "+
					   "    AND ref_relationship_id = ? "+
					   "    AND source_entity_id = ? ");
			// Parameters are bound in placeholder order: source ID, relationship ID, source entity
			// ID. A null argument fails at intValue and is wrapped in the catch below.
			pstmt.setInt(1, sourceID.intValue());
			pstmt.setInt(2, relationshipID.intValue());
			pstmt.setInt(3, sourceEntityID.intValue());
			ResultSet rs = pstmt.executeQuery();
			// Only whether a row exists matters, so one next() decides the answer.
			if (rs.next()) {
				foundValidReference = true; 
			} 
			// Close the statement.
			pstmt.close();
			// Setting the field to null after a successful close leaves the finally block's
			// hardClose with nothing to close. On an exception, the statement is still open and is
			// closed there instead.
			pstmt = null;
		} catch (Exception e) {
			logger.log(LogLevel.DEBUG, e, username);
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(pstmt);
			// Failures while releasing the session are swallowed, so they cannot replace the
			// result or the exception already being thrown.
			try {
				serverCon.releaseDBSession(dbSession);
			} catch (Throwable ex) {
				// Ignore errors in release session
			}
		}
		return foundValidReference;
	}
	
	/**
	 * Same query text as the one hasValidReference builds inline: one row per matching source,
	 * relationship and source entity.
	 */
	private final static String SELECT_VALID_REFERENCE_RELATIONSHIP = " SELECT 1 "	+ 
		"   FROM knta_references "+
		"  WHERE source_id = ? "+
		"    AND ref_relationship_id = ? "+
		"    AND source_entity_id = ? ";
	
	/**
	 * Retrieves a list of ID's (String) for a given source, which have references
	 * of a certain target entity type.
	 */
	public static List getExistingRefTargetIDs(ServerConnectionImpl serverCon, String sourceEntityID, String sourceID, String targetEntityID) throws AppException {
		DBSession dbSession = null;
		Connection dbConnection = null;
		PreparedStatement pstmt = null;
		List targetIDs = new ArrayList();
		
		String username = serverCon.getUsername();
		try {					
			dbSession = serverCon.getNewDBSession();
			dbConnection = dbSession.getConnection();
			
			// SELECT_REF_TARGET_ID is declared further down, but it is a compile-time constant, so
			// it already holds its value here.
			pstmt = dbConnection.prepareStatement(SELECT_REF_TARGET_ID);
			
			// the task entity ID is stored as entity 59 in the references table
			int sourceEntityIDInt = Integer.parseInt(sourceEntityID);
			// A non-numeric entity ID throws NumberFormatException here. That exception is caught
			// by the outer catch and becomes an AppException, unlike a bad sourceID below.
			int targetEntityIDInt = Integer.parseInt(targetEntityID);
			// Example: passing TASK_ENTITY_INTEGER_ID as the target makes the query look for
			// target_type_code '59'.
			if (sourceEntityIDInt == DBConstants.TASK_ENTITY_INTEGER_ID.intValue()) {
				sourceEntityIDInt = 59;
			}
			if (targetEntityIDInt == DBConstants.TASK_ENTITY_INTEGER_ID.intValue()) {
				targetEntityIDInt = 59;
			}
			
			// A sourceID that cannot be parsed returns an empty Vector instead of an error. The
			// return still runs the finally block, so the statement and session are released.
			try {
				pstmt.setInt(1, Integer.parseInt(sourceID));
			} catch (NumberFormatException nfe) {
				return new Vector(1);
			}
			pstmt.setInt(2, sourceEntityIDInt);
			// target_type_code is a character column, so the entity number is bound as its decimal
			// string.
			pstmt.setString(3, String.valueOf(targetEntityIDInt));
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				// parameter1 holds the target ID, and each one is returned as a String.
				targetIDs.add(rs.getString(1));
			}
			// Close the statement.
			rs.close();
			pstmt.close();
			pstmt = null;
		} catch (Exception e) {
			logger.log(LogLevel.DEBUG, e, username);
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(pstmt);
			try {
				serverCon.releaseDBSession(dbSession);
			} catch (Throwable ex) {
				// Unlike most methods here, a failure while releasing the session is rethrown as
				// an AppException.
				throw new AppException(ex);
			}
		}
		return targetIDs;
	}	
	/**
	 * Its three placeholders are source ID, source entity ID and target type code (as a string).
	 * parameter1 is the column holding the target ID.
	 */
	protected final static String SELECT_REF_TARGET_ID = " SELECT parameter1 \n"+ 
													   "   FROM knta_references \n"+
													   "  WHERE source_id = ? \n"+
													   "    AND source_entity_id = ? \n"+
													   "    AND target_type_code = ? \n"+
													   "";
	
	/**
	 * Same text as the query hasDuplicateReference uses when no existing reference is excluded.
	 */
	protected static final String HAS_DUPLICATE_REFERENCE = "SELECT count(*) \n" + "  FROM knta_references \n" + " WHERE source_id = ? \n" + "   AND parameter1 = ? \n" + "   AND source_entity_id = ? \n" + "   AND target_type_code = ? ";

	/**
	 * Return a loaded CLRefTypesPacket.
	 */
	public static CLRefTypesPacket loadRefTypes(ServerConnectionImpl serverCon) throws AppException {
		DBSession dbSession = null;
		Connection dbConnection = null;
		Statement stmt = null;
		CLRefTypesPacket packet = new CLRefTypesPacket();
		CodeString cs;
		String username = serverCon.getUsername();
		try {
			dbSession = serverCon.getNewDBSession();
			dbConnection = dbSession.getConnection();
			stmt = dbConnection.createStatement();
			
			// Each row gives the display meaning first and the lookup code second.
			ResultSet rs = stmt.executeQuery(SELECT_REF_TYPES);
			String meaning, code;
			while (rs.next()) {
				meaning = rs.getString(1);				
				code = rs.getString(2);
				
				//we do not allow people to use the 'Existing program' reference type if we
				//don't have a license for it
				
				if ("EXISTING_PROGRAM".equals(code) && !LicenseManager.getSiteKey().canUnlock(4)) {
					continue;
				}
				
				// The meaning is passed first and the code second, the same order the query
				// returns them in.
				cs = new CodeString(meaning, code);
				packet.add(cs);
			}
			rs.close();
			stmt.close();
			stmt = null;
		} catch (Exception e) {
			logger.log(LogLevel.DEBUG, e, username);
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(stmt);
			try {
				serverCon.releaseDBSession(dbSession);
			} catch (Throwable ex) {
				// Ignore errors in release session
			}
		}
		return packet;
	}
	
	public static List loadRefRelationships(ServerConnectionImpl serverCon, int sourceEntityID, int targetEntityID, boolean loadDependentRelationships) throws AppException {
		List returnRelationships = null;
		// The lock is the class object, resolved lazily through classForName. Only the first
		// caller that finds the map null loads both maps; callers that wait on the lock see them
		// already filled.
		synchronized (referenceAgentClass == null ? referenceAgentClass = classForName("com.solbevex.core.server.ReferenceAgent") : referenceAgentClass) {
			if (anyRelListMap == null) {
				// load the entire set of relationships into memory. These are statics.
				loadAllRefRelationships(serverCon);
			} 
		}
			
		// true returns every relationship for the pair (anyRelListMap); false returns only
		// INFORMATIONAL ones. Example: for the key (20, 1) with one INFORMATIONAL and one other
		// relationship, true gives two capsules and false gives one.
		if (loadDependentRelationships) {
			returnRelationships = (List)anyRelListMap.get(new RelationshipListKey(sourceEntityID, targetEntityID));
		} else {
			returnRelationships = (List)infoOnlyRelListMap.get(new RelationshipListKey(sourceEntityID, targetEntityID));
		}
		
		// A pair with no relationships gets the shared empty list, never null.
		return returnRelationships == null ? noRelationshipsList : returnRelationships;		
	}
	
	public static void loadAllRefRelationships(ServerConnectionImpl serverCon) throws AppException {
		DBSession dbSession = null;
		Connection con = null;
		Statement stmt = null;
		try {
			dbSession = serverCon.getNewDBSession();
			con = dbSession.getConnection();
			
			// Fetches relationships an administrator sees (show_target_type_flag 'Y') that are not
			// read-only, as capsules.
			StringBuffer query = new StringBuffer(SELECT_REF_RELATIONSHIP_CLAUSE + "\n");
			query.append("FROM   knta_ref_relationships rel\n");
			query.append("WHERE  rel.show_target_type_flag = 'Y'\n"); //only retrieve rels which we show to admin user
			query.append("AND    rel.read_only_flag = 'N'\n"); //not going to retrieve rels which user can't link up	
			query.append("ORDER BY rel.ref_relationship_id\n");
			
			//both queries are sorted by rel ID so that the rows below line up with the capsules
			List relationships = AgentUtils.runPSQuery(con, query.toString(), new RefRelCapsuleConstructor());
			stmt = con.createStatement();
			// Repeats the same filter and ordering but returns only the key columns needed to
			// group each capsule by source entity and target type.
			ResultSet results = stmt.executeQuery("select   rel.entity_id, rel.target_type_code, rel.rel_behavior_code, rel.ref_relationship_id\n"+
                "from knta_ref_relationships rel\n"+
                "where rel.show_target_type_flag = 'Y'\n"+
                "and rel.read_only_flag = 'N'\n"+
                "order by rel.ref_relationship_id");
			// Both maps get twice the relationship count as initial capacity, enough for the worst
			// case of one key per relationship.
			infoOnlyRelListMap = new Hashtable(relationships.size() * 2);
			anyRelListMap = new Hashtable(relationships.size() * 2);
			int i;
			
			// The cursor is moved before the loop and again at the end of each pass, so result row
			// i is read together with capsule i. The loop is bounded by the capsule count, not by
			// next().
			results.next();
			for (i = 0; i < relationships.size(); i++) {
				// target_type_code is read as an int here, which makes it the second half of the
				// map key.
				int sourceEntityID = results.getInt(1);
				int targetEntityID = results.getInt(2);
				String behaviorCode = results.getString(3);
				int relationshipID = results.getInt(4);					
				
				RelationshipListKey key = new RelationshipListKey(sourceEntityID, targetEntityID);
				List infoOnlyRelList = (List)infoOnlyRelListMap.get(key);				
				List anyRelList = (List)anyRelListMap.get(key);
				
				// The two lists are always created and stored together, so a missing informational
				// list means the all-relationships list for the key is missing too.
				if (infoOnlyRelList == null) {
					infoOnlyRelList = new ArrayList(8);
					infoOnlyRelListMap.put(key, infoOnlyRelList);
					
					anyRelList = new ArrayList(8);
					anyRelListMap.put(key, anyRelList);
				}
				
				RefRelationshipCapsule relCapsule = (RefRelationshipCapsule)relationships.get(i);			
				// Example: a relationship with behavior INFORMATIONAL goes into both lists; any
				// other behavior code goes only into anyRelList.
				if ("INFORMATIONAL".equals(behaviorCode)) {
					infoOnlyRelList.add(relCapsule);
				}
				
				anyRelList.add(relCapsule);
				results.next();
			}			
		} catch(SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(stmt);
			// Unlike most other methods, a failure while releasing the session here propagates to
			// the caller.
			serverCon.releaseDBSession(dbSession);
		}
	}
	
	/**
	 * Both maps are keyed by RelationshipListKey and hold lists of RefRelationshipCapsule. They
	 * stay null until the first call to loadRefRelationships fills them.
	 */
	protected static Hashtable infoOnlyRelListMap = null; //hash of lists
	protected static Hashtable anyRelListMap = null;

	/**
	 * This class is stored into hashtables as a key to lists of capsules
	 *
	 */
	protected static class RelationshipListKey {
		/**
		 * Both IDs are final, so a key's hash and equality never change after it is built.
		 */
		protected final int sourceEntityID;
		protected final int targetEntityID;
		protected int hashCode;
		
		protected RelationshipListKey(int sourceEntityID, int targetEntityID) {
			this.sourceEntityID = sourceEntityID;
			this.targetEntityID = targetEntityID;
			// The hash is computed once in the constructor. Example: source 20 and target 59 give
			// 20*19+59 = 439.
			hashCode = (sourceEntityID * 19 + targetEntityID) % Integer.MAX_VALUE;
		}
		
		public int hashCode() {
			return this.hashCode;
		}
		
		/**
		 * Equality compares both IDs, which matches how hashCode combines them, so a key built for
		 * a lookup finds the one stored when the maps were loaded.
		 */
		public boolean equals(Object obj) {			
			if (obj instanceof RelationshipListKey) {
				RelationshipListKey key = (RelationshipListKey)obj;
				return key.sourceEntityID == sourceEntityID && key.targetEntityID == targetEntityID;
			}
			return false;
		}
	}
	/**
	 * Reads the description of every relationship, with no filter; getRelationshipDescriptionByID
	 * caches the results.
	 */
	private static final String SELECT_REF_RELATIONSHIP_DESC = " SELECT ref_relationship_id, relationship_description " + "   FROM knta_ref_relationships ";
	
	/**
	 * Shared by every caller that gets no match from loadRefRelationships, so callers must not add
	 * to it.
	 */
	protected static List noRelationshipsList = new ArrayList(); //blank list since it is static, and nothing will be added to it
	
	/**
	 * Returns null for a null ID, for an entity type with no query, or when no row matches.
	 * saveReferences uses that null as the sign that a target cannot be referenced.
	 */
	public static ReferenceTargetInfoPacket retrieveTargetInfo(ServerConnectionImpl serverCon, Integer targetEntityID, Integer targetID) throws AppException, RemoteException {
		if (targetID == null) {
			return null;
		}

		DBSession dbSession = null;
		Connection dbConnection = null;
		Statement stmt = null;
		ReferenceTargetInfoPacket infoPacket = null;
		String query;
		boolean isRestricted = false;

		String username = serverCon.getUsername();
		try {
			
			StringBuffer queryBuffer = new StringBuffer(300);
		
			// The SQL is chosen by entity ID. An unsupported ID returns null before any session is
			// opened, so no release is needed.
			switch (targetEntityID.intValue()) {	
				
				case 20: // request
					
					queryBuffer.append(SELECT_TARGET_INFO_REQUEST);
					// A request counts as restricted unless the user may override participant
					// checks or is a participant of that request.
					if (Request.canUserOverrideParticipant(serverCon) || Request.isUserParticipant(serverCon, targetID)) {
						// Do Nothing
					} else {
						isRestricted = true;
					}
					
					
					
					break;
					
				case 1: // package
					queryBuffer.append(SELECT_TARGET_INFO_PACKAGE);
					break;
					
				case 6: // project
					queryBuffer.append(SELECT_TARGET_INFO_PROJECT);
					break;
					
				case 38: // release
					queryBuffer.append(SELECT_TARGET_INFO_RELEASE);
					break;
					
				case 59: // task
					queryBuffer.append(SELECT_TARGET_INFO_TASK);
					break;
					
				case 67: // program
					queryBuffer.append(SELECT_TARGET_INFO_PROGRAM);
					break;
					
				 default: return null;
			}
			
			// targetID is an Integer, so the appended text is its decimal digits, which complete
			// the "= " that ends the chosen query.
			queryBuffer.append(targetID);
		    query = queryBuffer.toString();
		    
		    
			dbSession = serverCon.getNewDBSession();
			dbConnection = dbSession.getConnection();
			stmt = dbConnection.createStatement();
			ResultSet rs = stmt.executeQuery(query);
			if (rs.next()) {
				// Column 1 is passed twice. Column 8 is read with getInt, which returns 0 when the
				// column is NULL, as it is for releases, programs and projects.
				infoPacket = new ReferenceTargetInfoPacket(rs.getString(1), rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getInt(8), rs.getTimestamp(9), rs.getTimestamp(10), rs.getInt(11));
				// Only the request query has columns 12 to 15: assignee username and user ID,
				// status ID and status name.
				if(targetEntityID.intValue() == 20){
					infoPacket.setAssignedToUser(new CodeString(rs.getString(12),rs.getString(13)));
					infoPacket.setStatusID(new Integer(rs.getInt(14)));
					infoPacket.setActualStatus(rs.getString(15));
				}
				if (isRestricted) {
					// A user who may not see the request learns only that it exists and its status
					// code, which the relationship checks read; the details stay hidden.
					infoPacket = new ReferenceTargetInfoPacket();
					infoPacket.setStatusCode(rs.getString(2));
				}
			}
			
			rs.close();
			stmt.close();
			stmt = null;
		} catch (Exception e) {
			logger.log(LogLevel.DEBUG, e, username);
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(stmt);
			try {
				serverCon.releaseDBSession(dbSession);
			} catch(Throwable ex) {
				// Ignore errors in release session
			}
		}
		return infoPacket;
	}
	
	/**
	 * Checks if a reference already exists using sourceID, targetID, targetEntityID
	 */
	public static boolean hasDuplicateReference(ServerConnectionImpl serverCon, int sourceEntityID, int sourceID, int targetEntityID, Integer targetID, Integer existingReferenceID) throws AppException {
		// A null target cannot duplicate anything, so the method returns false without querying.
		if (targetID == null) {
			return false;
		}

		DBSession dbSession = null;
		Connection dbConnection = null;
		PreparedStatement pstmt = null;
		// Starts as true and becomes false only when the count is 0.
		boolean hasDuplicate = true;

		String username = serverCon.getUsername();
		try {
			// Always check for duplicate reference against All the Requests irrespective of the secured flag.

			dbSession = serverCon.getNewDBSession();
			dbConnection = dbSession.getConnection();		
			// When an existing reference is being edited, its own row is excluded. Example: for
			// reference 42 the query adds reference_id <> 42, so an unchanged edit is not counted
			// as its own duplicate.
			if (existingReferenceID != null) {
				pstmt = dbConnection.prepareStatement("SELECT count(*) \n" + "  FROM knta_references \n" + " WHERE source_id = ? \n" + "   AND parameter1 = ? \n" + "   AND source_entity_id = ? \n" + "   AND target_type_code = ? AND reference_id <> ?");
			} else {
				pstmt = dbConnection.prepareStatement("SELECT count(*) \n" + "  FROM knta_references \n" + " WHERE source_id = ? \n" + "   AND parameter1 = ? \n" + "   AND source_entity_id = ? \n" + "   AND target_type_code = ? ");
			}
			pstmt.setInt(1, sourceID);
			// parameter1 is the character column holding the target ID, so the ID is bound as a
			// string; so is the target type code.
			pstmt.setString(2, targetID.toString());
			pstmt.setInt(3, sourceEntityID);
			pstmt.setString(4, String.valueOf(targetEntityID));
			if (existingReferenceID != null) {
				pstmt.setInt(5, existingReferenceID.intValue());
			}
			ResultSet rs = pstmt.executeQuery();

			if (rs.next()) {
				int count = rs.getInt(1);

				if (count == 0) {
					hasDuplicate = false;
				}
			}
			rs.close();
			pstmt.close();
			pstmt = null;
		} catch (Exception e) {
			logger.log(LogLevel.DEBUG, e, username);
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(pstmt);
			try {
				serverCon.releaseDBSession(dbSession);
			} catch(Throwable ex) {
				// Ignore errors in release session
			}
		}
		return hasDuplicate;
	}

	
	/**
	 * Loads full rows for the given reference IDs through an IN clause on REFERENCE_ID, one
	 * capsule per row.
	 */
	public static List loadReferencesById(ServerConnectionImpl serverCon, List referenceIds) throws AppException {
		return AgentUtils.runPSQuery(serverCon, new StringBuffer().append(SELECT_REFERENCES_FULL)
							   .append(" WHERE ").append(DBUtils.createInClause("REFERENCE_ID", referenceIds)).toString(), 
							new ReferenceCapConstructor(true));
	}
	
	/**
	 * Delegates unchanged to loadReferencesGeneral.
	 */
	public static List loadReferences(ServerConnectionImpl serverCon, Integer sourceEntityID, String sourceID) throws SQLException, AppException {		
		return loadReferencesGeneral(serverCon, sourceEntityID, sourceID);
	}
	
	public static List loadReferencesGeneral (ServerConnectionImpl serverCon, Integer sourceEntityID, String sourceID) throws SQLException, AppException {
		DBSession dbs = null;						 
		PreparedStatement pstmt = null;
		StringBuffer query = null;
		List refCapsules = new ArrayList(); //eventually becomes a list of CLReferenceCapsules		
		String username = serverCon.getUsername();
		int canOverride = -1;
		try {
			//Since we may be shared across connections, we should get a new session for each
			//query and destroy it as soon as we are done.
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			// The placeholders are bound out of textual order but to the right indexes: 1 and 3
			// for the entity, 2 and 4 for the source ID, and 5 for the user of the secured view.
			pstmt = queryCon.prepareStatement(SELECT_REF_WITH_FLS);
			pstmt.setInt(1, sourceEntityID.intValue());			
			pstmt.setInt(3, sourceEntityID.intValue());
			pstmt.setString(2, sourceID);			
			pstmt.setString(4, sourceID);
			pstmt.setInt(5, serverCon.getUserID());
			
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {				
				CLReferenceCapsule refCap = new CLReferenceCapsule();
				refCap.setFields(rs, CLReferenceCapsule.COL_INFO, true);	
				// The target type code comes back as a String and is parsed below. A non-numeric
				// code throws, and the catch wraps it as an AppException.
				String targetType = (String)refCap.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE); // target type code
				// Set the request as Restricted if the user is neither a participant nor allowed to override.
				Integer targetID = null;
				if (Integer.parseInt(targetType) == 20) {
				
					targetID = (Integer)refCap.getFieldAt(CLReferenceCapsule.TARGET_ID);
					// This is the same participant test that retrieveTargetInfo uses, so the list
					// and the target details agree on which requests are hidden.
					if(!Request.canUserOverrideParticipant(serverCon) && !Request.isUserParticipant(serverCon, targetID)) {
						refCap.setTargetIsRestricted();
					}
				// project and task target types
				} else if(Integer.parseInt(targetType) == 6 || Integer.parseInt(targetType) == 59){
						// Project and task targets have their ID read but are never marked
						// restricted.
						targetID = (Integer)refCap.getFieldAt(CLReferenceCapsule.TARGET_ID);
				} else if(Integer.parseInt(targetType) == 1) {
					// package target type
					targetID = (Integer)refCap.getFieldAt(CLReferenceCapsule.TARGET_ID);
					// A package target is restricted when the user is not a participant; no
					// override permission is checked for packages.
					if(!PKGAgent.isUserParticipant(serverCon, targetID.intValue())) {
						refCap.setTargetIsRestricted();
					}
				}
				
								
				// Loaded rows are marked clean, so the save methods, which skip or remove
				// non-dirty capsules, will not rewrite them unchanged.
				refCap.setDirty(false);
				refCapsules.add(refCap);
			}
			pstmt.close();
			pstmt = null;
		} catch (Exception e) {
			//throw a framework exception to the user
			logger.log(LogLevel.DEBUG, e, username);
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(pstmt);
			try {
				serverCon.releaseDBSession(dbs);
			} catch (AppException e) {
				logger.log(LogLevel.ERROR, e);
			}
		}
		return refCapsules;
    }

	/**
	 * A specialized query constructor used only by the static methods in this class.
	 * It creates a capsule containing the full set of data if constructed with fullRow,
	 * otherwise it creates a capsule containing the reduced set.
	 */
	private static class ReferenceCapConstructor implements QueryResultConstructor {
		/**
		 * Passed to setFields as its last argument, which selects the full or reduced column set.
		 */
		boolean fullRow;
		
		public ReferenceCapConstructor(boolean fullRow) {
			this.fullRow = fullRow;
		}
		 
		public Object create(ResultSet rs) throws SQLException, AppException {			
			CLReferenceCapsule cap = new CLReferenceCapsule();
			cap.setFields(rs, CLReferenceCapsule.COL_INFO, fullRow);
			cap.setDirty(false);
			return cap;
		}
	}
	


	/**
	 * Runs the connection-based save on a new session and commits only when that save returns
	 * normally. An exception skips the commit and is wrapped after logging.
	 */
	public static ReferenceReturnPacket[] saveReferences(ServerConnectionImpl serverCon, Integer parentEntityID, Integer parentID, String parentName, List references) throws AppException {
		DBSession dbSession = null;
		try {
			dbSession = serverCon.getNewDBSession();
			Connection dbCon = dbSession.getConnection();
			ReferenceReturnPacket[] result = saveReferences(serverCon, dbCon, parentEntityID, parentID, parentName, references);
			dbCon.commit();
			return result;
		} catch (Exception e) {
			logger.log(LogLevel.DEBUG, e);
			throw new AppException(e);
		} finally {
			try {
				serverCon.releaseDBSession(dbSession);
			} catch (Throwable ex) {
				logger.log(LogLevel.ERROR, ex);
			}
		}

		
	}
	/**
	 * This method saves a list of references to the database for a particular
	 * source id and source entity.
	 */
	public static ReferenceReturnPacket[] saveReferences(ServerConnectionImpl serverCon, Connection dbCon, Integer parentEntityID, Integer parentID, String parentName, List references) throws AppException {		
		// A null or empty list returns an empty array without touching the database.
		if (references == null || references.size() == 0) {
			return new ReferenceReturnPacket[0];
		}
		// The array is sized before clean references are removed, so slots past the number of
		// remaining references stay null.
		ReferenceReturnPacket[] returnPacket = new ReferenceReturnPacket[references.size()];
		
		String username = serverCon.getUsername();		

		try {
			
			int entityID;
			CLReferenceCapsule aReference;
	
			// Every target is checked, clean references included, before anything is written. A
			// single target that retrieveTargetInfo cannot resolve aborts the whole save with
			// CANNOT_ADD_REFERENCE.
			for (int i = references.size() - 1; i >= 0; i--) {
				aReference = (CLReferenceCapsule)references.get(i);
				entityID = aReference.getTargetEntityID();	
				//no need to check if these file/attachment entities are available
				if (entityID != 55 && entityID != 56 && entityID != 523 && entityID != 517 &&
									retrieveTargetInfo(serverCon, new Integer(entityID), aReference.getTargetID()) == null) {
					throw new AppException("KNTA_Messages" , "CANNOT_ADD_REFERENCE", new String[] {
						EntityInfo.getEntityName(entityID), String.valueOf(aReference.getTargetID())
					});
				}								
			}
			//remove all non-dirty references 
			Iterator i = references.iterator();
			CLReferenceCapsule cap;
			while (i.hasNext()) {
				cap = (CLReferenceCapsule)i.next();
				// Removes clean, undeleted references from the caller's own list, so the caller
				// sees that list shrink. Deleted references stay so their removal can be
				// processed.
				if (!cap.isDirty() && !cap.isDeleted()) {
					i.remove();
				}
			}
			
			// Runs backwards over the pruned list; index i1 also chooses the slot in returnPacket.
			for (int i1 = references.size() - 1; i1 >= 0; i1--) {
				aReference = (CLReferenceCapsule)references.get(i1);	
				aReference.setFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID, parentEntityID); // source entity ID
				aReference.setFieldAt(CLReferenceCapsule.SOURCE_ID, parentID); // source ID
				aReference.setSourceName(parentName);
	
				// The save event is read before processRow and then given to the return packet
				// with the procedure's results.
				String capsuleEvent = aReference.getSaveEvent();
	
				CallableStatementResults csr = processRow(serverCon, dbCon, aReference, capsuleEvent); //process the row			
				// The packet is built with the ID the capsule had before the save, and only then
				// is the procedure's P_REFERENCE_ID written back.
				returnPacket[i1] = new ReferenceReturnPacket((Integer)aReference.getFieldAt(CLReferenceCapsule.REFERENCE_ID),
						capsuleEvent, csr, "P_REFERENCE_ID");
				aReference.setFieldAt(CLReferenceCapsule.REFERENCE_ID, new Integer(csr.getInt("P_REFERENCE_ID")));
			}			
		} catch (AppException e) {
			// An AppException, such as the CANNOT_ADD_REFERENCE one above, is rethrown as is so
			// its message survives; any other exception is wrapped.
			throw e;
		} catch (Exception e) {
			logger.log(LogLevel.DEBUG, e, username);
			throw new AppException(e);
		}
		
		return returnPacket;
	}
	

	public static Hashtable saveReferences(ServerConnectionImpl serverCon, DBSession dbSession, boolean locked, Integer parentEntityID, Integer parentID, String parentName, List references)
			throws AppException {
		Hashtable hashTable = new Hashtable();
		// A null list fails here, while an empty one returns an empty table.
		if (references.size() == 0) {
			return hashTable;
		}
		ReferenceReturnPacket[] returnPacket = new ReferenceReturnPacket[references.size()];
		CLReferenceCapsule cap;

		for (int i = references.size() - 1; i >= 0; i--) {
			cap = (CLReferenceCapsule) references.get(i);
			// Only dirty capsules are written, and only they get an entry in the returned table.
			if (cap.isDirty()) {
				cap.setFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID, parentEntityID); // source entity ID
				cap.setFieldAt(CLReferenceCapsule.SOURCE_ID, parentID); // source ID
				cap.setSourceName(parentName);
				cap.setFieldAt(CLReferenceCapsule.LAST_UPDATED_BY, serverCon.getUserID());

				Object oldID = cap.getFieldAt(CLReferenceCapsule.REFERENCE_ID); // reference ID
				// oldID keeps the original value, negative or not, and that value becomes the
				// table key. The caller can therefore look up the packet by the ID it sent.
				if (oldID != null && oldID instanceof Integer && ((Integer) oldID).intValue() < 0) {
					cap.setFieldAt(CLReferenceCapsule.REFERENCE_ID, null);// so that PROCESS_ROW won't scream
				}

				CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KNTA_REFERENCES_TH.PROCESS_ROW", dbSession, locked, new ReferenceCSPreparer(cap,
						false));
				hashTable.put(oldID, new ReferenceReturnPacket((Integer) oldID, cap.getSaveEvent(), csr, "P_REFERENCE_ID"));
				cap.setFieldAt(CLReferenceCapsule.REFERENCE_ID, new Integer(csr.getInt("P_REFERENCE_ID")));
			}
		}

		return hashTable;
	}	
	
	
	private static CallableStatementResults processRow(ServerConnectionImpl serverCon, Connection dbCon, CLReferenceCapsule refCapsule, String event) throws AppException, SQLException {
		CallableStatement cs = null;
		CallableStatementInfo csi;
		CallableStatementResults csr;
		String username = serverCon.getUsername();
		try {				//for debugging purposes
			// The log level is looked up for this user, class and logger. Its debug test decides
			// whether the call info includes debugging.
			LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), referenceAgentClass == null ? referenceAgentClass = classForName("com.solbevex.core.server.ReferenceAgent")
					: referenceAgentClass, logger.getName());
			csi = serverCon.getCallableStatementInfo("KNTA_REFERENCES_TH.PROCESS_ROW", logLevel.isGreaterOrEqual(LogLevel.DEBUG));			
			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);	
			
			//set the called string, callable statement
			refCapsule.setCallableStatement(csi, cs, logLevel);

			Object oldID = refCapsule.getFieldAt(CLReferenceCapsule.REFERENCE_ID); // reference ID
			// A negative ID is sent as a null second parameter, so the procedure receives no
			// reference ID for that row.
			if (oldID != null && oldID instanceof Integer && ((Integer) oldID).intValue() < 0) {
				csi.setInt(cs, 2, (Integer) null);		//magic constant index into callable statement
			}		

			//Set the Y flag so that the references are updated in the parent too!
			csi.setString(cs, 54, "Y"); //magic constant index into callable statement
			
			cs.execute();
			csr = csi.getCallableStatementResults(cs);
			cs.close();
			cs = null;
		} catch (Exception e) {
			logger.log(LogLevel.DEBUG, e, username);
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(cs);
		}
		// The message type is checked after the statement is closed. Any non-zero value throws an
		// AppException that carries the procedure's results.
		if (csr.getInt("O_MESSAGE_TYPE") != 0) {
			throw new AppException(csr);
		}
		
		return csr;
	}
	
	/**
	 * Saves a project or program reference on a request
	 */
	public static void saveFieldReference(ServerConnectionImpl serverCon, Connection dbCon,
						   String event, Integer requestID, Integer targetID, Integer targetEntityID, Integer lastUpdatedBy) throws AppException, SQLException {
		CallableStatement cs = null;
		CallableStatementInfo csi;
		CallableStatementResults csr;
		String username = serverCon.getUsername();
		try {			
			LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), referenceAgentClass == null ? referenceAgentClass = classForName("com.solbevex.core.server.ReferenceAgent")
					: referenceAgentClass, logger.getName());
			// The procedure takes, in order: event, request ID, target ID, target entity ID,
			// last-updated-by user and log level.
			csi = serverCon.getCallableStatementInfo("KNTA_REFERENCES_TH.SAVE_PROJ_PROG_REF_ON_REQ");
			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			csi.setString(cs, 1, event);
			csi.setInt(cs, 2, requestID);
			csi.setInt(cs, 3, targetID);
			csi.setInt(cs, 4, targetEntityID);
			csi.setInt(cs, 5, lastUpdatedBy);
			csi.setInt(cs, 6, logLevel);
			cs.execute();
			csr = csi.getCallableStatementResults(cs);
			cs.close();
			cs = null;
		} catch (Exception e) {
			logger.log(LogLevel.DEBUG, e, username);
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(cs);
		}
		
		// As in processRow, a non-zero message type from the procedure throws an AppException
		// carrying its results.
		if (csr.getInt("O_MESSAGE_TYPE") != 0) {
			throw new AppException(csr);
		}
    }
	
	public static int removeUnsavedFiles(ServerConnectionImpl serverCon, List references)
			throws AppException, RemoteException {
		String username = serverCon.getUsername();
		int count = 0;
		// Only references that are new and dirty with target type 55 have their stored attachment
		// deleted. The count of deletions is returned, and the first failure stops the loop.
		for (int i = 0; i < references.size(); i++) {
			CLReferenceCapsule refCap = (CLReferenceCapsule)references.get(i);			
			if (refCap.isNew() && refCap.isDirty() &&
					refCap.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE).toString().equals(new Integer(55).toString())) { //delete files, since it wasn't saved
				try {
					AttachmentAgent.deleteSavedAttachment(refCap.getAttachedDocumentId());
					count++;
				} catch (Exception e) {
					logger.log(LogLevel.DEBUG, e, username);
					throw new AppException(e);
				}
			}
		}
		
		return count;
	}
	
	public static InputStream getReferenceAttachment(ServerConnectionImpl serverCon, Integer entityID, String sourceID, String fileName , LogonPacket lp) throws AppException, RemoteException, FileNotFoundException {
		
		// A null entity, or a blank source ID or file name, fails before any permission check.
		if (entityID == null || sourceID == null || sourceID.trim().length() == 0 || fileName == null || fileName.trim().length() == 0) {
			throw new AppException("KNTA_Messages", "MALFORMED_SMART_URL_DETAILS");
		} else {
			//if user does not have privileges to create reference, then one cannot get the reference attachment!
			// no security check for a file/attachment from a request that is not yet saved
			if ((entityID.intValue() == 20 && sourceID.equals(ExpressConstants.INTEGER_INVALID)) || entityID.intValue() == 200 ||(CLReferencesUtils.canUserLinkRefTo(lp, entityID) && !(CLReferencesUtils.isEntityRestricted(entityID, new Integer(sourceID),lp,serverCon)))) {
				return getGenericReferenceAttachment(serverCon, fileName);
			} else {
				throw new AppException("KNTA_Messages", "NO_PERMISSION_FOR_ATTACHMENT");
			}						
		}					
	}


	public static void unlockSharedDBSession(ServerConnectionImpl serverCon, Integer sharedRequestPoolID, int[] lockedRequests) throws AppException, SQLException {
		// With no shared pool ID there is nothing to touch, and the method returns at once.
		if (sharedRequestPoolID != null) {
			touchRequests(serverCon, sharedRequestPoolID.intValue(), lockedRequests);
		}
	}
	
	/**
	 * Touches the locked requests through the shared DB session of the given pool
	 */
	public static void touchRequests(ServerConnectionImpl serverCon, int poolID, int[] lockedRequests) throws SQLException, AppException {					
		// A pool ID of -1 is treated as having no pool, and the method returns without doing
		// anything.
		if (poolID == -1) {
			return;
		}
		
		CallableStatement cs = null;
		
		// Uses the existing session for this pool instead of a new one, so the touches run in that
		// pool's connection and transaction.
		DBSession dbSession = serverCon.getDBSession(new Integer(poolID)); //DBSession
		Connection dbCon = dbSession.getConnection(); //Connection
		String username = serverCon.getUsername();
		CallableStatementInfo csi = serverCon.getCallableStatementInfo("KCRT_REQUEST_REFERENCES_TH.TOUCH_REQUEST"); //magic constant
		try {			
			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			
			// One statement is reused for each request ID. The first non-zero message type throws,
			// and the catch below rolls back the touches already made.
			for (int i = 0; i < lockedRequests.length; i++) {
				csi.setInt(cs, 1, new Integer(lockedRequests[i])); //magic constant index->Request Id
				
				logger.log(LogLevel.DEBUG, csi.toString(), username);
				cs.execute();
				CallableStatementResults csr = csi.getCallableStatementResults(cs);
				logger.log(LogLevel.DEBUG, csr.toString(), username);
				if (csr.getInt("O_MESSAGE_TYPE") != 0) {
					throw new AppException(csr);
				}
			}
			cs.close();
			cs = null;
			
			// Commits once, after every request has been touched.
			dbCon.commit();
			
			serverCon.releaseDBSession(dbSession);
		} catch (SQLException ex) {
			logger.log(LogLevel.DEBUG, ex, username);
			// The rollback is on the pooled connection, so it undoes every touch made earlier in
			// the loop.
			dbCon.rollback();
			throw ex;
		} catch (Exception ex) {
			logger.log(LogLevel.DEBUG, ex, username);
			dbCon.rollback();
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(cs);
		}
	}
	
	/**
	 * Saves only the dirty references and returns the reference IDs in the
	 * order of the given list.
	 */
	public static List saveDirtyReferences(ServerConnectionImpl serverCon, DBSession dbSession, boolean locked, boolean updateSourceStatus, List references) throws AppException {

		// An empty list returns null, not an empty list.
		if (references.size() == 0)
			return null;

		List returnIDs;
		// IDs are collected while walking the references backwards and then reversed, so
		// returnIDs.get(i) belongs to references.get(i). Example: [A clean with ID 10, B dirty]
		// collects B's new ID, say 77, then 10, and returns [10, 77].
		List reverseReturnIDs = new ArrayList(references.size()); //just add, reverse outside

		CLReferenceCapsule cap;
		for (int i = references.size() - 1; i >= 0; i--) {
			cap = (CLReferenceCapsule)references.get(i);
			if (cap.isDirty()) {
				// Every dirty capsule is stamped with the current user before it is saved.
				cap.setFieldAt(CLReferenceCapsule.LAST_UPDATED_BY, serverCon.getUserID());
				
				Object oldID = cap.getFieldAt(CLReferenceCapsule.REFERENCE_ID); // reference ID
				if (oldID != null && oldID instanceof Integer && ((Integer)oldID).intValue() < 0) {
					cap.setFieldAt(CLReferenceCapsule.REFERENCE_ID, null); //so that PROCESS_ROW won't scream
				}				
					
				CallableStatementResults csr = 
				
					AgentUtils.runCallableStatement(serverCon, "KNTA_REFERENCES_TH.PROCESS_ROW", dbSession, locked, new ReferenceCSPreparer(cap, updateSourceStatus));
					
				reverseReturnIDs.add(new Integer(csr.getInt("P_REFERENCE_ID")));

				cap.setFieldAt(CLReferenceCapsule.REFERENCE_ID, new Integer(csr.getInt("P_REFERENCE_ID")));
			} else {
				// A clean capsule keeps whatever value its REFERENCE_ID field holds, without a
				// database call.
				reverseReturnIDs.add(cap.getFieldAt(CLReferenceCapsule.REFERENCE_ID));
			}
		}
		
		returnIDs = new ArrayList(references.size());
		for (int i = reverseReturnIDs.size() - 1; i >= 0; i--) {
			returnIDs.add(reverseReturnIDs.get(i));
		}

		return returnIDs;
	}
	
	public static String getBehaviorCode(ServerConnectionImpl serverCon, Integer refRelID) throws AppException, RemoteException {
		// Runs the one-placeholder query with refRelID. A null result means no such relationship
		// and throws REF_RELATIONSHIP_ID_DOES_NOT_EXIST.
		Object behaviorCode = AgentUtils.runSingularPSQuery(serverCon, SELECT_REL_BEHAVIOR_CODE, refRelID, AgentUtils.getStringConstructor());		
		if (behaviorCode == null) {
			throw new AppException(new AppException("KNTA_Messages", "REF_RELATIONSHIP_ID_DOES_NOT_EXIST", new String[] { refRelID.toString() }));
		}

		return behaviorCode.toString();
	}
	
	/**
	 * Maps relationship ID to description. It is filled on first use by
	 * getRelationshipDescriptionByID and never reloaded.
	 */
	protected static Hashtable refRelMap = null;
	public static String getRelationshipDescriptionByID(ServerConnectionImpl serverCon, Integer refRelID) throws AppException, RemoteException {
		// Uses the same class-object lock as loadRefRelationships, so the two caches are never
		// loaded at the same time.
		synchronized (referenceAgentClass == null ? referenceAgentClass = classForName("com.solbevex.core.server.ReferenceAgent") : referenceAgentClass) {
			if (refRelMap == null) {
				refRelMap = new Hashtable(100);
				DBSession dbSession = null;
				Connection con = null;
				Statement stmt = null;
				String username = serverCon.getUsername();
				try {
					dbSession = serverCon.getNewDBSession();
					con = dbSession.getConnection();
					stmt = con.createStatement();
					ResultSet rs = stmt.executeQuery(SELECT_REF_RELATIONSHIP_DESC);
					while (rs.next()) {
						Integer refRelationshipID = new Integer(rs.getInt(1));
						String refRelDesc = rs.getString(2);
						// Rows with a null description are not stored, so those IDs later give ""
						// just like unknown IDs.
						if (refRelDesc != null) {
							refRelMap.put(refRelationshipID, refRelDesc);
						}
					}
					rs.close();
					stmt.close();
					stmt = null;
				} catch (Exception e) {
					logger.log(LogLevel.DEBUG, e, username);
					throw new AppException(e);
				} finally {
					DBUtils.hardClose(stmt);
					try {
						serverCon.releaseDBSession(dbSession);
					} catch (Throwable ex) {
						// Ignore errors in release session
					}
				}
			}
		}
		
		String result = (String)refRelMap.get(refRelID);
		// Unknown IDs, and IDs whose description was null, return the empty string instead of
		// null.
		return result == null ? "" : result; 
	}

	
	/**
	 * The stored source entity is fixed at 20, a request. The placeholders are the request ID and
	 * a timestamp, and only rows updated strictly after that timestamp match.
	 */
	protected final static String GET_UPDATED_REFERENCES =
		new StringBuffer()
		.append(SELECT_REFERENCES_FULL)
		.append(" WHERE STORED_SOURCE_ENTITY_ID = ").append(20)
		.append("   AND SOURCE_ID = ? ")
		.append("   AND LAST_UPDATE_DATE > ? ")
		.toString();
		
	public static List getUpdatedRequestReferenceCapsuleVector(ServerConnectionImpl serverCon, int requestID, Timestamp updatedTimestamp) throws AppException {
		List results = new ArrayList();
		PreparedStatement pstmt = null;
		DBSession dbs = null;
		
		try {
			dbs = serverCon.getNewDBSession();
			pstmt = dbs.getConnection().prepareStatement(GET_UPDATED_REFERENCES);
			pstmt.setInt(1, requestID);
			pstmt.setTimestamp(2, updatedTimestamp);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				// Each row becomes a capsule built with its full column set.
				results.add(new CLReferenceCapsule(rs, true));
			}
			
			// Close the statement.
			
			pstmt.close();
			pstmt = null;
		} catch (SQLException ex) {
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(pstmt);
			// A failure while releasing the session here is not caught, so it reaches the caller.
			serverCon.releaseDBSession(dbs);
		}
		
		return results;
	}
	
	/**
	 * This method determines if the given references match the number of references in the
	 * DB and if the references' "target_entity_last_update_dates" have been touched.
	 */
	
	public static boolean hasTargetsBeenUpdated(ServerConnectionImpl serverCon, int sourceEntityID, int sourceID, List curReferences) throws AppException {
		//tasks are looked up under the project entity
		sourceEntityID = 59 == sourceEntityID ? 6 : sourceEntityID;
		
		DBSession dbSession = null;
		PreparedStatement pstmt = null;
		Timestamp curMaxTargetLUD = null;
		// A null list counts as zero references.
		int curReferenceCount = curReferences == null ? 0 : curReferences.size();
		
		if (curReferenceCount > 0) {
			for (int i = curReferenceCount - 1; i >= 0; i--) {
				CLReferenceCapsule curCap = (CLReferenceCapsule)curReferences.get(i);
				Timestamp entityLUD = curCap.getEntityLastUpdateDate();
				// Finds the latest entity last-update date in the caller's list, skipping nulls.
				// Example: dates 09:00, null and 10:00 give 10:00.
				if (curMaxTargetLUD == null || (entityLUD != null && entityLUD.after(curMaxTargetLUD))) {
					curMaxTargetLUD = entityLUD;
				}
			}
		}
		
	
		Timestamp dbMaxTargetLUD = null;
		int dbReferenceCount = 0;
		try {
			dbSession = serverCon.getNewDBSession();
			Connection con = dbSession.getConnection();
			pstmt = con.prepareStatement("select max(target_entity_last_update_date), count(reference_id)\n" +
					"  from knta_references_v\n" +
										 " where stored_source_entity_id = ? and source_id = ?" );
			pstmt.setInt(1, sourceEntityID);
			pstmt.setInt(2, sourceID);
			ResultSet rs = pstmt.executeQuery();
			// An aggregate query without GROUP BY returns exactly one row, so the loop runs once.
			while (rs.next()) {
				dbMaxTargetLUD = rs.getTimestamp(1);
				dbReferenceCount = rs.getInt(2);
			}
			pstmt.close();
			pstmt = null;
		} catch (SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(pstmt);
			serverCon.releaseDBSession(dbSession);
		}
		
		// True when the counts differ, or when the database's latest target date is later than the
		// list's. Example: three references on both sides, 10:00 in the list and 10:05 in the
		// database, gives true.
		return (dbReferenceCount != curReferenceCount || (curReferenceCount > 0 && dbMaxTargetLUD.after(curMaxTargetLUD)));
	}

	/**
	 * This method retrieves the file from the attachment directory
	 */
	public static InputStream getGenericReferenceAttachment(ServerConnectionImpl serverCon, String fileName) throws AppException, RemoteException, FileNotFoundException {		
		// Every file is resolved against the configured attachment root directory.
		String attachmentRootDir = ServerConfigAgent.getAttachmentDirectory();		
		// A file name that resolves outside the root is reported as not found. A null name skips
		// this check and goes straight to getAttachmentFile.
		if (fileName != null && !isWithinDirectory(attachmentRootDir, fileName)) {
			throw new FileNotFoundException(fileName);
		}
		return CLReferenceCapsule.getAttachmentFile(attachmentRootDir, fileName);
	}

	private static boolean isWithinDirectory(String baseDir, String fileName) {
		try {
			// Canonical paths resolve "." and ".." segments and symbolic links, so the comparison
			// works on real locations. A null base directory becomes "".
			File base = new File(baseDir == null ? "" : baseDir).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			// Only the parents of the target are compared with the base. Example: "a/b.txt" has
			// the base among its parents and passes; "../x" resolves above the base and fails; the
			// base directory itself also fails.
			for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
				if (f.equals(base)) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			// Any failure to resolve a path counts as outside the directory.
			return false;
		}
	}
	/**
	 * Sets the entity, source, file name and log level parameters of an attachment lookup call
	 */
	private static class FindAttachmentCSPreparer implements  CallableStatementPreparer {
		int entityID;
		String sourceID;
		String filename;
		
		LogLevel logLevel;	
		
		public FindAttachmentCSPreparer(int entityID, String sourceID, String filename, LogLevel logLevel) {
			this.entityID = entityID;
			this.sourceID = sourceID;
			this.filename = filename;
			this.logLevel = logLevel;
		}
		
		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException {
			// Binds, in order: entity ID, source ID, file name and log level.
			csi.setInt(cs, 1, entityID);
			csi.setString(cs, 2, sourceID);
			csi.setString(cs, 3, filename);
			csi.setInt(cs, 4, logLevel);
		}
	}
	
	/**
	 * CallableStatementPreparer widget to save things up
	 *
	 */
	private static class ReferenceCSPreparer implements CallableStatementPreparer {
		CLReferenceCapsule cap;
		/**
		 * Defaults to "N", and becomes "Y" only when the constructor is asked to update the source
		 * status.
		 */
		String updateSourceStr = "N";
		
		public ReferenceCSPreparer(CLReferenceCapsule cap, boolean updateSourceStatus) {
			this.cap = cap;
			if (updateSourceStatus) {
				this.updateSourceStr = "Y";
			}
		}
		
		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException {
			cap.setCallableStatement(csi, cs, userDebug);
			// Set after the capsule binds its own parameters, so this flag is the value the call
			// receives at index 54.
			csi.setString(cs, 54, updateSourceStr); //magic constant index into callable statement
		}
	}

	/**
	 * Builds a RefRelationshipCapsule from each query row
	 *
	 */
	public static class RefRelCapsuleConstructor implements QueryResultConstructor {
		public Object create(ResultSet rs) throws SQLException, AppException {
			// Each row is handed whole to the RefRelationshipCapsule constructor, which reads its
			// columns.
			RefRelationshipCapsule rrc = new RefRelationshipCapsule(rs);
			return rrc;
		}
	}
	
	public static void overridePendingReferences(ServerConnectionImpl serverConn, Integer sourceEntityID, LockableCapsule lc, String overrideBehaviorList) throws AppException, RemoteException, SQLException {
		try {
			Integer userID = serverConn.getUserID();
			// The source ID is the lockable capsule's primary key, and the capsule is also passed
			// to runCallableStatement.
			Integer sourceID = new Integer(lc.getPrimaryKeyValue());						
			LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverConn.getUsername(), referenceAgentClass == null ? referenceAgentClass = classForName("com.solbevex.core.server.ReferenceAgent")
								: referenceAgentClass, logger.getName());
			CallableStatementPreparer overridePendingReferencesCSPrepare = new OverridePendingReferencesPreparer(sourceEntityID, sourceID, overrideBehaviorList, userID, logLevel);
			AgentUtils.runCallableStatement(serverConn, "KNTA_REFERENCES_UTILS.OVERRIDE_REFERENCES", lc, overridePendingReferencesCSPrepare);						
		} catch(AppException ae) {
			logger.log(LogLevel.ERROR, ae);
			throw ae;
		} 		
	}
	
	public static void overridePendingReferences(ServerConnectionImpl serverConn, Integer sourceEntityID, BizObject obj, String overrideBehaviorList) throws AppException, RemoteException, SQLException {
		try {
			Integer userID = serverConn.getUserID();
			// Same call as the overload above, but the source ID comes from the business object's
			// key and the object itself is passed to runCallableStatement.
			Integer sourceID = obj.getKey();						
			LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverConn.getUsername(), referenceAgentClass == null ? referenceAgentClass = classForName("com.solbevex.core.server.ReferenceAgent")
								: referenceAgentClass, logger.getName());
			CallableStatementPreparer overridePendingReferencesCSPrepare = new OverridePendingReferencesPreparer(sourceEntityID, sourceID, overrideBehaviorList, userID, logLevel);
			AgentUtils.runCallableStatement(serverConn, "KNTA_REFERENCES_UTILS.OVERRIDE_REFERENCES", obj, overridePendingReferencesCSPrepare);						
		} catch(AppException ae) {
			logger.log(LogLevel.ERROR, ae);
			throw ae;
		} 		
	}	
	
	private static class OverridePendingReferencesPreparer implements CallableStatementPreparer {
		/**
		 * The fields are bound in this order: source entity, source ID, behavior list, user and
		 * log level.
		 */
		Integer userID;
		Integer sourceEntityID;
		Integer sourceID;
		String overrideBehaviorList;	
		LogLevel logLevel;
		
		public OverridePendingReferencesPreparer(Integer sourceEntityID, Integer sourceID, String overrideBehaviorList, Integer userID, LogLevel logLevel) {
			this.sourceEntityID = sourceEntityID;
			this.sourceID = sourceID;
			this.overrideBehaviorList = overrideBehaviorList;
			this.userID = userID;
			this.logLevel = logLevel;
		}
		
		public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException {
			csi.setInt(cs, 1, sourceEntityID);
			csi.setInt(cs, 2, sourceID);
			csi.setString(cs, 3, overrideBehaviorList);
			csi.setInt(cs, 4, userID);
			csi.setInt(cs, 5, logLevel);
		}
	}

	public static boolean hasDocumentSaves(List referenceCaps) {
		// The test matches the one getDocumentSaveGroup uses, so true means that method would
		// build a non-empty group.
		if (referenceCaps == null || referenceCaps.isEmpty()) {
			return false;
		}
		for (Iterator i = referenceCaps.iterator(); i.hasNext();) {
			CLReferenceCapsule ref = (CLReferenceCapsule) i.next();
			if (ref.isAttachment() && (ref.isNew() || ref.isDeleted())) {
				return true;
			}
		}
		return false;
	}

	public static DMSDocumentSaveGroup getDocumentSaveGroup(DMSTransaction txn, List referenceCaps) throws DMSConnectionException, DMSDocumentException {
		DMSDocumentSaveGroup saveGroup = new DMSDocumentSaveGroup();
		for (Iterator i = referenceCaps.iterator(); i.hasNext();) {
			CLReferenceCapsule ref = (CLReferenceCapsule) i.next();
			if (ref.isAttachment() && (ref.isNew() || ref.isDeleted())) {
				String docId = ref.getAttachedDocumentId();
				// Loads the existing document by ID and reattaches it to the reference's source
				// entity, source record and reference.
				DMSDocument doc = DMSManager.getDriver().getDMSDocument(txn, docId);
				doc.setParentEntityId((Integer) ref.getFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID)); // source entity ID
				doc.setParentPrimaryKey((Integer) ref.getFieldAt(CLReferenceCapsule.SOURCE_ID)); // source ID
				doc.setAttachmentType("REF");
				// Reads REFERENCE_ID as the capsule holds it at the time of the call; the save
				// methods above write the database-assigned ID back into that field.
				doc.setAttachmentHolderId((Integer) ref.getFieldAt(CLReferenceCapsule.REFERENCE_ID)); // reference ID
				// New attachments become Update actions and deleted ones Delete actions. A capsule
				// that is both new and deleted is treated as new, since that test comes first.
				if (ref.isNew()) {
					saveGroup.add(new DMSDocumentSavePacket(doc, DMSDocumentSavePacket.DocumentSaveAction.Update));
				} else {
					saveGroup.add(new DMSDocumentSavePacket(doc, DMSDocumentSavePacket.DocumentSaveAction.Delete));
				}
			}
		}
		return saveGroup;
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy lookups in
	 * field initializers and lock expressions need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Set on first use by the "== null ?" expressions. It is the class-wide lock object and the
	 * class passed to getCurrentLoggingLevel.
	 */
	static Class referenceAgentClass;

}
