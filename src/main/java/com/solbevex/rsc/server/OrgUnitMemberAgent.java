/*
 * Reads and maintains org unit memberships and keeps each member's region and calendar parent in
 * step with the primary org unit they belong to. Loaders build SQL over the member view and wrap
 * each row in a capsule; the save path sends each dirty capsule through processRow, which calls
 * the PROCESS_ROW stored routine. maintainPrimaryOrgMembership is the entry point after an org
 * unit change: it moves members between primary units and the system org unit, then rewrites
 * region and parent calendar for users without a region override. Every write uses the caller's
 * connection, and the User cache is flushed after each changed user.
 */
package com.solbevex.rsc.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.rsc.capsule.OrgUnitMemberCapsule;
import com.solbevex.rsc.util.RSCUtils;
import com.solbevex.sc.bean.SecurityGroup;
import com.solbevex.sc.bean.User;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class OrgUnitMemberAgent extends BaseAgent {
	/**
	 * One bind parameter, the org unit id; rows come back sorted by username.
	 */
	private static String QUERY_ORG_UNIT_MEMBERS = new StringBuffer().append(DBUtils.buildSelect(OrgUnitMemberCapsule.COL_INFO, true)).append(
			" FROM krsc_org_unit_members_v").append(" WHERE org_unit_id = ?").append(" ORDER BY username").toString();

	/**
	 * Ends in " WHERE " so a caller must append a condition and then QUERY_ORG_UNITS_MEMBERS_END.
	 */
	private static String QUERY_ORG_UNITS_MEMBERS_START = new StringBuffer().append(DBUtils.buildSelect(OrgUnitMemberCapsule.COL_INFO, true)).append(
			" FROM krsc_org_unit_members_v").append(" WHERE ").toString();

	private static String QUERY_ORG_UNITS_MEMBERS_END = " ORDER BY username";

	/**
	 * One bind parameter, the user id; gives every membership of that user, oldest update first.
	 */
	private static String QUERY_ORG_UNITS_OF_THE_MEMEBER = new StringBuffer().append(DBUtils.buildSelect(OrgUnitMemberCapsule.COL_INFO, true)).append(
			" FROM krsc_org_unit_members_v").append(" WHERE user_id = ?").append(" ORDER BY last_update_date").toString();

	/**
	 * Gives user rows in the member capsule's column layout, with the membership columns as null
	 * because no membership exists yet. ENABLED_FLAG is 'Y' only when both SIGN terms are 1: the
	 * start date lies before today and the end date after today. A null start counts as yesterday
	 * and a null end as tomorrow, so a user with neither date sums to 2 and is enabled. "WHERE
	 * 1=1" lets callers append "AND ..." clauses.
	 */
	private static String SELECT_INFO_FOR_USER = "SELECT   null ORG_UNIT_MEMBER_ID,   null CREATION_DATE,   null CREATED_BY,   null LAST_UPDATE_DATE,   null LAST_UPDATED_BY,   null ORG_UNIT_ID,   null ORG_UNIT_NAME,   user_id USER_ID,   username USERNAME,   last_name LAST_NAME,   first_name FIRST_NAME,   email_address EMAIL_ADDRESS,   phone_number PHONE_NUMBER,   full_name FULL_NAME,   null SOURCE,   null SOURCE_TYPE_CODE,   DECODE((SIGN(current_date - NVL(knta_users.start_date,(current_date - 1))) + SIGN(NVL(knta_users.end_date,(current_date + 1)) - current_date)),   2, 'Y', 'N' )   ENABLED_FLAG FROM knta_users WHERE 1=1 ";
	
	/**
	 * Joins members to org units flagged primary; callers append " AND " plus a user filter.
	 */
	private static final String SELECT_PRIMARY_ORG_UNIT_MEMBERS = 
		  new StringBuffer()
			.append(DBUtils.buildSelect(OrgUnitMemberCapsule.COL_INFO, true, "m.")).append(" FROM krsc_org_unit_members_v m \n")
			.append("    , krsc_org_units ou \n")
			.append(" WHERE ou.primary_flag = 'Y' \n")
			.append("   AND m.org_unit_id = ou.org_unit_id \n")
			.toString();
	
	private static final String SELECT_PRIMARY_ORG_UNITS 
		="SELECT ou.org_unit_id, ou.org_unit_name \n" +
		" FROM krsc_org_unit_members_v m \n" +
		"    , krsc_org_units ou \n" +
		" WHERE ou.primary_flag = 'Y' \n" +
		"   AND m.org_unit_id = ou.org_unit_id \n";
	
	/**
	 * Bind 1 is the region id, bind 2 the user id; both update dates are stamped with the current
	 * date.
	 */
	private static final String UPDATE_RESOURCE_REGION =
			"UPDATE knta_users \n" +
			"  SET region_id = ? \n" +
			"    , last_update_date = CURRENT_DATE \n" +
			"    , entity_last_update_date = CURRENT_DATE \n" +
			" WHERE user_id = ?";
	
	/**
	 * Bind 1 is the new parent calendar, bind 2 the calendar being changed (the user's own
	 * calendar).
	 */
	private static final String UPDATE_RESOURCE_CALENDAR_PARENT =
			"UPDATE kdrv_calendars \n" +
			"    SET parent_calendar_id = ? \n" +
			"     , last_update_date = CURRENT_DATE \n" +
			"     , entity_last_update_date = CURRENT_DATE \n" +
			" WHERE calendar_id = ?";

	/**
	 * Direct reports only: users whose manager_user_id equals the bound id, not reports of
	 * reports.
	 */
	private static final String SELECT_USERS_I_MANAGE =
			"SELECT user_id " +
			"FROM knta_users " +
			"WHERE manager_user_id = ?";
	
	protected static Logger logger = LogManager.getLogger("com.solbevex.rsc");
	/**
	 * Filled lazily by classForName on first use and reused afterwards.
	 */
	static Class userClass;
	static Class orgUnitMemberAgentClass;

	private static class OrgUnitMemberConstructor implements QueryResultConstructor {
		boolean rowType;

		public OrgUnitMemberConstructor(boolean rowType) {
			if (rowType)
				this.rowType = true;
			else
				this.rowType = false;
		}

		/**
		 * Each result row becomes one OrgUnitMemberCapsule read from the row's current position.
		 */
		public Object create(ResultSet rs) throws SQLException, AppException {
			OrgUnitMemberCapsule cap = new OrgUnitMemberCapsule(rs);
			return cap;
		}
	}

	/**
	 * Builds one "?" per comma-separated entry, so "12, 15" becomes "AND USER_ID in (?, ?) " with
	 * "12" and "15" bound after trimming. Users not found in knta_users are simply absent from the
	 * result.
	 */
	public static List loadNewMembers(ServerConnectionImpl serverCon, String commaSepUserList) throws AppException {
		ResultSet rs = null;
		DBSession dbs = null;
		PreparedStatement ps = null;
		try {
			String[] userIds = commaSepUserList.split(",");
			StringBuffer appendClauseSB = new StringBuffer(101);
			appendClauseSB.append("AND USER_ID in (");
			for (int i = 0; i < userIds.length; i++) {
				if (i > 0) {
					appendClauseSB.append(", ");
				}
				appendClauseSB.append("?");
			}
			appendClauseSB.append(") ");
			dbs = serverCon.getNewDBSession();
			ps = dbs.getConnection().prepareStatement(new StringBuffer().append(SELECT_INFO_FOR_USER).append(appendClauseSB.toString()).toString());
			for (int i = 0; i < userIds.length; i++) {
				ps.setString(i + 1, userIds[i].trim());
			}
			rs = ps.executeQuery();
			List list = new ArrayList();
			while (rs.next()) {
				OrgUnitMemberCapsule oumc = new OrgUnitMemberCapsule(rs);
				// mark as a new, unsaved capsule
				oumc.setDirty(true);
				oumc.setUpdate(false);
				list.add(oumc);
			}
			rs.close();

			// Closed here on success; the finally block covers the exception paths and always
			// returns the session.
			ps.close();
			ps = null;
			return list;
		} catch (SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
			serverCon.releaseDBSession(dbs);
		}
	}

	public static List loadOrgMembers(ServerConnectionImpl serverCon, Integer orgUnitID) throws AppException {
		return loadOrgMembersBySpecifiedQuery(serverCon, orgUnitID, QUERY_ORG_UNIT_MEMBERS);
	}

	/**
	 * The query must hold exactly one bind parameter, which gets id as a string. An AppException
	 * is rethrown as is so it is not wrapped twice.
	 */
	protected static List loadOrgMembersBySpecifiedQuery(ServerConnectionImpl serverCon, Integer id, String query) throws AppException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			PreparedStatement pstmt = null;

			pstmt = queryCon.prepareStatement(query);
			List memberList = AgentUtils.runQuery(pstmt, new String[] { id.toString() }, new OrgUnitMemberConstructor(true));
			return memberList;
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}
	
	/**
	 * Looks up all users for a set of org units.
	 * 
	 * @return map of user id to the user's member capsule
	 */
	@SuppressWarnings("unchecked")
	public static Map loadUsersForOrgUnits(ServerConnectionImpl serverCon, Set orgUnits)
		throws AppException
	{
		DBSession dbs = null;
		try {
			// Returns before taking a DB session, and avoids building an IN clause with no values.
			if (orgUnits.size() == 0) return new HashMap();
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			PreparedStatement pstmt = null;

			pstmt = queryCon.prepareStatement(
					new StringBuffer()
						.append(QUERY_ORG_UNITS_MEMBERS_START)
						.append(DBUtils.createInClause("org_unit_id",new ArrayList(orgUnits)))
						.append(QUERY_ORG_UNITS_MEMBERS_END)
						.toString());
			
			// The IN clause carries its values inline, so no bind values are passed.
			List memberList = AgentUtils.runQuery(pstmt, new String[0], new OrgUnitMemberConstructor(true));
			//
			// Convert to map of user id to member capsule
			//
			Map usersToMembersCapsuleMap = new HashMap();
			// Keyed by user id, so a user belonging to several of the units keeps only the capsule
			// of the last matching row.
			for (int i=0;i<memberList.size();i++) {
				OrgUnitMemberCapsule unitMemberCapsule = (OrgUnitMemberCapsule)memberList.get(i);
				Integer userId = ((CodeString)unitMemberCapsule.getFieldAt(OrgUnitMemberCapsule.USER_ID)).getCodeAsInteger();
				usersToMembersCapsuleMap.put( userId , unitMemberCapsule);
			}
			return usersToMembersCapsuleMap;
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	public static List loadOrgUnitsForUser(ServerConnectionImpl serverCon, Integer memeberId) throws AppException {
		return loadOrgMembersBySpecifiedQuery(serverCon, memeberId, QUERY_ORG_UNITS_OF_THE_MEMEBER);
	}
	
	/**
	 * Looks up the ids of all the users that this user manages.
	 * 
	 * @return the user ids, or null if no user id is given
	 */
	@SuppressWarnings("boxing")
	public static List getUserIdsForUsersManaged(ServerConnectionImpl serverCon, Integer userId) throws AppException {
		// A null id short-circuits to null rather than an empty list, so callers must check for
		// both.
		if ( userId == null ) return null;
		return AgentUtils.runPSQuery(serverCon,SELECT_USERS_I_MANAGE, new String[]{userId.toString()}, AgentUtils.getIntegerConstructor());
	}
	
	/**
	 * Runs inside the caller's connection and transaction; no commit happens here. Only dirty
	 * capsules are saved, each stamped with this org unit and the current user before processRow.
	 * Any failure, AppException included, is wrapped in a new AppException, and the cache flushes
	 * then do not run.
	 */
	public static void saveOrgUnitMemberCapsules(ServerConnectionImpl serverCon, Connection dbCon, Integer orgUnitID, List orgUnitMemberCapsules)
			throws AppException {
		List userList = new ArrayList(orgUnitMemberCapsules.size());
		try {
			ListIterator iterator = orgUnitMemberCapsules.listIterator();
			OrgUnitMemberCapsule oumc = null;
			while (iterator.hasNext()) {
				oumc = (OrgUnitMemberCapsule) iterator.next();
				if (oumc.isDirty()) {
					oumc.setFieldAt(OrgUnitMemberCapsule.ORG_UNIT_ID, new CodeString("", orgUnitID));
					oumc.setFieldAt(OrgUnitMemberCapsule.LAST_UPDATED_BY, serverCon.getUserID());
					String capsuleEvent = oumc.getSaveEvent();
					processRow(serverCon, dbCon, oumc, capsuleEvent);
					// since user has changed, we need to flush the cache.
					userList.add(oumc.getUserIdAsInteger());
				}
			}
			// Flushes both caches once for all changed users, after every row has been processed.
			Integer[] userIds = (Integer[]) userList.toArray(new Integer[0]);
			Home.flushCache(userClass != null ? userClass : (userClass = classForName("com.solbevex.sc.bean.User")), userIds);
			IntegrationUtils.flushOrgUnitQueryFromHibernateCache(userIds);
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	/**
	 * The capsule binds its own fields into the call after the event is bound at position 1; the
	 * per-user log level is passed so the capsule can log its binds. A non-zero O_MESSAGE_TYPE
	 * from the routine becomes an AppException carrying the full results, so the caller sees the
	 * routine's message.
	 */
	private static CallableStatementResults processRow(ServerConnectionImpl serverCon, Connection dbCon, OrgUnitMemberCapsule cap, String event)
			throws AppException, SQLException {
		CallableStatement cs = null;
		String username = serverCon.getUsername();
		// The class object is cached after its first lookup, as userClass is.
		LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, orgUnitMemberAgentClass != null ? orgUnitMemberAgentClass
				: (orgUnitMemberAgentClass = classForName("com.solbevex.rsc.server.OrgUnitMemberAgent")), logger.getName());

		try {
			CallableStatementInfo csi = serverCon.getCallableStatementInfo("KRSC_ORG_UNIT_MEMBERS_TH.PROCESS_ROW", true);
			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);
			cap.setCallableStatement(csi, cs, logLevel);
			csi.setString(cs, 1, event);
			logger.log(LogLevel.DEBUG, csi.toString(), username);
			cs.execute();
			CallableStatementResults csr = csi.getCallableStatementResults(cs);
			cs.close();
			cs = null;
			if (csr.getInt("O_MESSAGE_TYPE") != 0) {
				throw new AppException(csr);
			}
			return csr;
		} finally {
			DBUtils.hardClose(cs);
		}
	}

	/**
	 * Collects the primary org unit of each of the given users into the map.
	 * A new map is used if none is provided.
	 * 
	 * @param primaryOrgUnitMap Optional Map to collect the org units into for the users
	 */
	public static void addPrimaryOrgUnitForUsers(Connection dbCon, Map primaryOrgUnitMap, List userIds) 
		throws AppException 
	{
		// Each entry maps a user id to the CodeString org unit id of a primary membership; a user
		// with several primary memberships keeps the last one returned.
		if ( primaryOrgUnitMap == null ) primaryOrgUnitMap = new HashMap();
		List primaryOrgUnitMembers = loadPrimaryOrgUnitMemberForUsers(dbCon,userIds);
		for ( Iterator i = primaryOrgUnitMembers.iterator(); i.hasNext(); ) {
			OrgUnitMemberCapsule memCap = (OrgUnitMemberCapsule)i.next();
			primaryOrgUnitMap.put(memCap.getUserIdAsInteger(), (CodeString)memCap.getFieldAt(OrgUnitMemberCapsule.ORG_UNIT_ID));
		}
	}

	/**
	 * There is no ORDER BY, so if the user has more than one primary membership, which one comes
	 * first is not fixed. Returns null when there is none.
	 */
	public static OrgUnitMemberCapsule loadPrimaryOrgUnitMemberForUser(ServerConnectionImpl serverCon, Integer userId) 
		throws AppException 
	{
		String query = new StringBuffer().append(SELECT_PRIMARY_ORG_UNIT_MEMBERS).append(" AND m.user_id = ?").toString();
		List memberCap = AgentUtils.runPSQuery(serverCon, query,
												new String[]{ userId.toString() }, new OrgUnitMemberConstructor(true));
		if ( memberCap.isEmpty() ) {
			return null;
		}
		return (OrgUnitMemberCapsule)memberCap.get(0);
	}

	public static List loadPrimaryOrgUnitMemberForUsers(Connection dbCon, List userIds) 
		throws AppException 
	{
		// An empty list returns at once instead of building an empty IN clause.
		if ( userIds.isEmpty() ) return new ArrayList();
		String query = new StringBuffer().append(SELECT_PRIMARY_ORG_UNIT_MEMBERS).append(" AND ").append(DBUtils.createInClause("m.user_id",userIds)).toString();
		return AgentUtils.runPSQuery(dbCon, query, new OrgUnitMemberConstructor(true));
	}

	/**
	 * Four cases. Flag unchanged and primary: a live unit pulls its members out of other primary
	 * units, while a deleted unit sends them to the system unit; descendants' members are then
	 * re-regioned. Flag unchanged and not primary: nothing happens. Flag now primary: members
	 * leave other primary units and non-deleted ones take this unit's region. Flag now
	 * non-primary: existing members join the system unit and get the system region.
	 */
	public static void maintainPrimaryOrgMembership(ConnectionHolder c, OrgUnit orgUnit, List memberCaps, boolean isPrimaryFlagChanged, boolean isRegionChanged) 
		throws AppException 
	{
		ServerConnectionImpl serverCon = c.srv;
		Connection dbCon = c.con;
		
		Region orgUnitRegion = null;
		if ( !isPrimaryFlagChanged ) {
			if ( "Y".equals(orgUnit.getPrimaryFlag()) ) { // Org unit is and stays primary
				if ( !orgUnit.isDeleted() ) { // Remove the members from their other primary org units
					removeUsersFromPrimaryOrgUnit(c, orgUnit, memberCaps, isPrimaryFlagChanged);
					orgUnitRegion = orgUnit.loadEffectiveRegion(serverCon);
				} else {
					// Since we are deleting, add this member back to System by organization
					addUsersToSystemOrgUnit(c, memberCaps);
					// For a deleted unit, the system region is what updateDescendantResourceData
					// writes to every member.
					orgUnitRegion = OrgUnitAgentImpl.ME.loadSystemRegion(serverCon);
				}
				updateDescendantResourceData(c, orgUnit, orgUnitRegion, memberCaps);
			}
		} else { // Primary flag has been changed
			if ( "Y".equals(orgUnit.getPrimaryFlag()) ) {// If the flag changed to a primary, remove the users from their other primary org units
				removeUsersFromPrimaryOrgUnit(c, orgUnit, memberCaps, isPrimaryFlagChanged);
				orgUnitRegion = orgUnit.loadEffectiveRegion(serverCon);
				// Update the region of the members that are not being deleted.
				List resourcesToUpdate = new ArrayList(memberCaps.size());
				for ( Iterator i = memberCaps.iterator(); i.hasNext(); ) {
					OrgUnitMemberCapsule memCap = (OrgUnitMemberCapsule)i.next();
					if ( !memCap.isDeleted() ) resourcesToUpdate.add(memCap.getUserIdAsInteger());
				}
				// Only the region is written here; the calendar parent was already set inside
				// removeUsersFromPrimaryOrgUnit.
				updateResourceRegion(c,orgUnitRegion.getRegionId(),resourcesToUpdate);
			} else { // If the flag changed to a non-primary, add the users into System by organization
				List addToSystem = new ArrayList();
				for ( Iterator i = memberCaps.iterator(); i.hasNext(); ) {
					OrgUnitMemberCapsule memCap = (OrgUnitMemberCapsule)i.next();
					// Make sure NewCapsules are not added to system.
					if (! memCap.isNew()) addToSystem.add(memCap);
				}
				// Capsules for members added in this request are skipped because they had no
				// earlier primary membership to lose.
				addUsersToSystemOrgUnit(c, addToSystem);
				// This membership was a primary membership. Now that it's non-primary, we need to 
				// at least reset the region assignments, taking into account region overrides
				
				//
				// Reset the existing members to the system region.
				//
				orgUnitRegion = OrgUnitAgentImpl.ME.loadSystemRegion(serverCon);
				List resourcesToUpdate = new ArrayList(memberCaps.size());
				for ( Iterator i = memberCaps.iterator(); i.hasNext(); ) {
					OrgUnitMemberCapsule memCap = (OrgUnitMemberCapsule)i.next();
					// Make sure NewCapsules are not added to system.
					if ( !memCap.isNew() ) resourcesToUpdate.add(memCap.getUserIdAsInteger());
				}
				updateResourceRegion(c, orgUnitRegion.getRegionId(),resourcesToUpdate);
			}
		}
	}

	/**
	 * Merges the stored members of the affected descendant units with the request's capsules,
	 * letting request capsules win per user id, and sorts users into two buckets. When the unit
	 * itself is deleted, everyone goes to orgUnitRegion, which the caller then set to the system
	 * region. Otherwise deleted members go to the system region and the rest to the unit's region.
	 * Region and calendar parent are both written for each bucket.
	 */
	private static void updateDescendantResourceData(ConnectionHolder c, OrgUnit orgUnit, Region orgUnitRegion, List memberCapsulesFromRequest) 
		throws AppException 
	{
		
		ServerConnectionImpl serverCon = c.srv;
		//
		// Load the affected descendants of the org unit
		//
		Set setOrgUnitIds = RSCUtils.loadAffectedDescendantOrgUnits(serverCon, orgUnit.getOrgUnitId());
		
		// Look up all members of the org hierarchy below this org unit
		Map orgUnitMemberCapsules = OrgUnitMemberAgent.loadUsersForOrgUnits(serverCon, setOrgUnitIds);

		//
		// Members from the request take the place of the loaded ones.
		//
		for (Iterator i = memberCapsulesFromRequest.iterator();i.hasNext();) {
			OrgUnitMemberCapsule memberCapFromRequest = (OrgUnitMemberCapsule)i.next();
			Integer userId = memberCapFromRequest.getUserIdAsInteger();			
			// Replacing by user id lets a deletion in the request override the stored membership.
			orgUnitMemberCapsules.put(userId, memberCapFromRequest);
		}

		//
		// Load in the system region and separate users in to the two region buckets in to update.
		//
		Region systemRegion = OrgUnitAgentImpl.ME.loadSystemRegion(serverCon);
		List updateToOrgUnitRegionList = new ArrayList(orgUnitMemberCapsules.size());
		List updateToSystemRegionList = new ArrayList(orgUnitMemberCapsules.size());
		
		for ( Iterator i = orgUnitMemberCapsules.values().iterator(); i.hasNext(); ) {
			OrgUnitMemberCapsule memberCap = (OrgUnitMemberCapsule)i.next();
			if ( orgUnit.isDeleted() ) {
				updateToOrgUnitRegionList.add(memberCap.getUserIdAsInteger());
			} else if ( memberCap.isDeleted() ){
				updateToSystemRegionList.add(memberCap.getUserIdAsInteger());
			} else {
				updateToOrgUnitRegionList.add(memberCap.getUserIdAsInteger());
			}
		}
		
		//
		// Update the regions.
		//
		updateResourceRegion(c,orgUnitRegion.getRegionId(),updateToOrgUnitRegionList);		
		updateResourceCalendarParent(c,orgUnitRegion.getCalendar().getCodeAsInteger(),updateToOrgUnitRegionList);

		updateResourceRegion(c,systemRegion.getRegionId(),updateToSystemRegionList);		
		updateResourceCalendarParent(c,systemRegion.getCalendar().getCodeAsInteger(),updateToSystemRegionList);		
	}
	
	/**
	 * Binds the region once and reuses the statement for each user. Users with the region override
	 * flag set keep their region. Each updated user is locked first, so a concurrent change ends
	 * the call with an AppException built from the LockException. The user's cache entry is
	 * flushed straight after its update, so later Home.load calls in this request see the new
	 * region.
	 */
	private static void updateResourceRegion(ConnectionHolder c, Integer regionId, List resourceList) 
		throws AppException 
	{
		//
		// Nothing to update
		//
		if ( resourceList.isEmpty() ) {
			return;
		}
		
		PreparedStatement ps = null;
		try {
			ps = c.con.prepareStatement(UPDATE_RESOURCE_REGION);
			ps.setInt( 1, regionId.intValue() );
			for ( Iterator i = resourceList.iterator(); i.hasNext(); ) {
				Integer userId = (Integer)i.next();
		        // Loads through Home to read the override flag, lock key and calendar, which the
		        // id list alone does not give.
		        User u = (User)Home.load(userClass != null ? userClass : (userClass = classForName("com.solbevex.sc.bean.User")), userId, c.srv);
		        // If this user has explicitly set the region override flag to true, don't reset the region.
		        if ( !u.getRegionOverrideFlag() ) {
		            c.srv.lock(new Integer(c.dbs.getPoolID()), u.getPrimaryKey().toString(), 8, u.getEntityLastUpdateDate(), u.getLastUpdatedBy().intValue(), "" +u.getUserKey());
			        ps.setInt( 2, u.getUserId().intValue() );
			        ps.executeUpdate();
			        Home.flushCache(userClass != null ? userClass : (userClass = classForName("com.solbevex.sc.bean.User")), u.getUserId());
		        }
			}
		} catch (SQLException se) {
			throw new AppException(se);
		} catch (LockException le) {
		    throw new AppException(10, le.getMessageName(), le.getMessage());
		} finally {
			DBUtils.hardClose(ps);
		}
	}
	
	/**
	 * For all applicable resources set the parent calendar to the specified calendar
	 */
	private static void updateResourceCalendarParent(ConnectionHolder c, Integer parentCalendarId, List resourceList) 
		throws AppException 
	{
		//
		// Nothing to update
		//
		if ( resourceList.isEmpty() ) {
			return;
		}
		
		PreparedStatement ps = null;
		try {
			ps = c.con.prepareStatement(UPDATE_RESOURCE_CALENDAR_PARENT);
			ps.setInt( 1, parentCalendarId.intValue() );
			for ( Iterator i = resourceList.iterator(); i.hasNext(); ) {
				Integer userId = (Integer)i.next();
		        User u = (User)Home.load(userClass != null ? userClass : (userClass = classForName("com.solbevex.sc.bean.User")), userId, c.srv);
		        // If this user has explicitly set the region override flag to true, don't reset the calendar parent.
		        if ( !u.getRegionOverrideFlag() ) {
			        ps.setInt( 2, u.getCalendarId() );
			        ps.executeUpdate();
			        Home.flushCache(userClass != null ? userClass : (userClass = classForName("com.solbevex.sc.bean.User")), u.getUserId());
		        }
			}
		} catch (SQLException se) {
			throw new AppException(se);
		} finally {
			DBUtils.hardClose(ps);
		}
	}

	/**
	 * Deleted members go to the system org unit only when the primary flag did not change. For
	 * each remaining member, every primary membership in another unit is deleted through
	 * processRow, and the calendar parent is moved to this unit's region calendar. The region
	 * itself is left to the caller. Example: user 7 in primary unit 40 joins primary unit 55, so
	 * the membership in 40 is deleted, 40 is recorded for a security group flush, and user 7's
	 * calendar parent becomes region 55's calendar.
	 */
	public static void removeUsersFromPrimaryOrgUnit(ConnectionHolder c, OrgUnit newOrgUnit, List memberCaps, boolean isPrimaryFlagChanged) 
		throws AppException 
	{
		if ( memberCaps.isEmpty() ) return;
		
		Connection dbCon = c.con;
		Integer newOrgUnitId = newOrgUnit.getOrgUnitId();
		List idsToRemoveFromPrimary = new ArrayList(memberCaps.size());
		List membersToAddToSystemOrgUnit = new ArrayList();

		for ( Iterator i = memberCaps.iterator(); i.hasNext(); ) {
		    OrgUnitMemberCapsule memberCap = (OrgUnitMemberCapsule)i.next();
		    if ( memberCap.isDeleted() ) {
		    	if ( !isPrimaryFlagChanged ) membersToAddToSystemOrgUnit.add(memberCap);
		    } else {
		    	idsToRemoveFromPrimary.add(memberCap.getUserIdAsInteger());	
		    }
		}
		//
		// Deleted members go back to the system org unit; the remaining members
		// are removed from any other primary org unit they belong to.
		//
		addUsersToSystemOrgUnit(c, membersToAddToSystemOrgUnit);
		
        // A capsule for a user deleted in this request is not in this id list, so that user's
        // other memberships stay as they are.
        List removeMemberCaps = loadPrimaryOrgUnitMemberForUsers(dbCon,idsToRemoveFromPrimary);
		Region orgUnitRegion = null;
		if ( !removeMemberCaps.isEmpty() ) {
			// The region is loaded only when some membership needs to move.
			orgUnitRegion = newOrgUnit.loadEffectiveRegion(c.srv);
		}
		List resourcesToUpdate = new ArrayList(removeMemberCaps.size());
        HashSet orgUnitSet = new HashSet();
        for (Iterator iter = removeMemberCaps.iterator(); iter.hasNext(); ) {
            OrgUnitMemberCapsule memberCap = (OrgUnitMemberCapsule) iter.next();
            CodeString orgUnitIdCS = (CodeString) memberCap.getFieldAt(OrgUnitMemberCapsule.ORG_UNIT_ID);
            // A membership in the target unit is kept; only memberships in other primary units are
            // removed.
            if (!orgUnitIdCS.getCodeAsInteger().equals(newOrgUnitId)) { // Old Org Membership that is being deleted
                 memberCap.setDirty(true); // mark for deletion
                 memberCap.setDeleted(true);
                // The set removes duplicates, so each old unit's security groups are flushed once
                // even when several users leave it.
                orgUnitSet.add(orgUnitIdCS.getCode());
                try {
					processRow(c.srv, dbCon, memberCap, memberCap.getSaveEvent());
				} catch (SQLException se) {
					throw new AppException(se);
				}
				resourcesToUpdate.add(memberCap.getUserIdAsInteger());
			}
        }
        if ( orgUnitRegion != null ) {
        	updateResourceCalendarParent(c,orgUnitRegion.getCalendar().getCodeAsInteger(),resourcesToUpdate);
        }
        // Flushes every member passed in, including deleted ones, not only those whose memberships
        // were removed.
        flushUserCache(memberCaps); // flush the cache for all members passed in
        for (Iterator iter = orgUnitSet.iterator(); iter.hasNext();) {
            Integer element = (Integer) iter.next();
            SecurityGroup.flushByOrgUnit(element);
        }
	}

	/**
	 * Each capsule becomes a fresh membership in the system org unit with only the user id copied
	 * over, saved through processRow in the caller's connection. Only the calendar parent is
	 * changed here; callers write the region separately. The system region is loaded only when the
	 * list is not empty.
	 */
	public static void addUsersToSystemOrgUnit(ConnectionHolder c, List orgUnitMemberCapsules) 
		throws AppException 
	{
		
	    Region systemRegion = null;
	    if ( !orgUnitMemberCapsules.isEmpty() ) {
	        systemRegion = OrgUnitAgentImpl.ME.loadSystemRegion(c.srv);
	    }
	    
		List resourcesToUpdate = new ArrayList(orgUnitMemberCapsules.size());
		for ( Iterator i = orgUnitMemberCapsules.iterator(); i.hasNext(); ){
			OrgUnitMemberCapsule existingCap = (OrgUnitMemberCapsule)i.next();
			OrgUnitMemberCapsule systemCap = new OrgUnitMemberCapsule();
	        systemCap.setUpdate(false); // new membership
	        systemCap.setDirty(true);
	        systemCap.setFieldAt(OrgUnitMemberCapsule.ORG_UNIT_ID, new CodeString("", RSCUtils.SYSTEM_ORG_UNIT_ID)); // system org unit
	        systemCap.setFieldAt(OrgUnitMemberCapsule.USER_ID, existingCap.getFieldAt(OrgUnitMemberCapsule.USER_ID)); // the member's user
	        systemCap.setFieldAt(OrgUnitMemberCapsule.LAST_UPDATED_BY, c.srv.getUserID()); // updated_by
	        try {
				processRow(c.srv, c.con, systemCap, systemCap.getSaveEvent());
			} catch (SQLException se) {
				throw new AppException(se);
			}
			resourcesToUpdate.add(systemCap.getUserIdAsInteger());
		}
		if ( systemRegion != null ) {
			updateResourceCalendarParent(c,systemRegion.getCalendar().getCodeAsInteger(), resourcesToUpdate);
		}
	}

	/**
	 * Each pass flushes all ids gathered so far, so by the end every member's user entry has been
	 * flushed at least once.
	 */
	private static void flushUserCache(List memberCapsules) 
		throws AppException 
	{
		List userList = new ArrayList(memberCapsules.size());
		for ( Iterator i = memberCapsules.iterator(); i.hasNext(); ) {
			OrgUnitMemberCapsule memberCap = (OrgUnitMemberCapsule)i.next();
			userList.add(memberCap.getUserIdAsInteger());
			Home.flushCache(userClass!=null ? userClass : (userClass = classForName("com.solbevex.sc.bean.User")), (Integer[])userList.toArray(new Integer[0]));
		}
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * checked handling.
	 */
	static Class classForName( String className )
	{
	    try {
	        return Class.forName(className);
	    }
	    catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError( e.getMessage() );
	    }
	}

}
