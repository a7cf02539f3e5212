/*
 * Builds and runs the database work behind override rules: searching them, loading one rule with
 * its charge codes, saving a rule with its charge-code rows, deleting and copying rules. SQL text
 * is assembled once in the static block from the capsules' column info, and the query methods
 * append filters or a key to it. Saves go through stored procedures, one call per row, on a single
 * DB session that is committed once at the end or rolled back on any failure. Hashtable keys 79
 * and 76 carry the rule capsule and the charge-code data in both loaded and saved packets.
 */
package com.solbevex.tmg.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.DynamicAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.tmg.capsule.ORuleChargeCodeCapsule;
import com.solbevex.tmg.capsule.OverrideRuleCapsule;
import com.solbevex.tmg.util.TMGUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

/**
 * DynamicAgent for handling Override Rule functionality.
 */
public class OverrideRuleAgent extends DynamicAgent{

	static protected Logger logger = LogManager.getLogger("com.solbevex.tmg");

	// Override rule queries:
	private static String SELECT_OVERRIDE_RULES_FULL;
	/**
	 * Same SELECT as the full query, but built with the flag false; loadOverrideRuleCapsule picks
	 * between the two by its fullRow argument and passes that same flag on to setFields.
	 */
	private static String SELECT_OVERRIDE_RULES_PARTIAL;
    private static String OVERRIDE_RULES_ORDER_CLAUSE;
    /**
     * Ends with "override_rule_id = " so loadOverrideRuleChargeCodes can append the numeric ID
     * directly; no quoting is needed because the ID is an int.
     */
    private static String SELECT_OVERRIDE_RULE_CHARGE_CODES;
	// Stored query indexes:
	public final static int QUERY_OVERRIDE_RULE_NAME = 1;
	public final static int QUERY_DESCRIPTION = 2;
	public final static int QUERY_WORK_ITEM_TYPE_CODE = 3;
	public final static int QUERY_WORK_ITEM_SET_ID = 4;
	public final static int QUERY_WORK_ITEM_ID = 5;
	public final static int QUERY_DEPARTMENT_CODE = 6;
	public final static int QUERY_RESOURCE_TYPE = 7;
	public final static int QUERY_ENABLED_FLAG = 8;

	public final static String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_TRC_OR_V";
	/**
	 * Only three of the eight query parameters (work item set, work item, department) get a
	 * meaning entry for stored queries; the rest are plain values read by executeQuery.
	 */
	public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(
		new MeaningInfo[] {
			new MeaningInfo("WORK_ITEM_SET", QUERY_WORK_ITEM_SET_ID),
			new MeaningInfo("WORK_ITEM", QUERY_WORK_ITEM_ID),
			new MeaningInfo("DEPARTMENT", QUERY_DEPARTMENT_CODE)
        }
	);

    static {
        // The FROM clauses end in a space so callers can append "WHERE ..." straight after them.
        SELECT_OVERRIDE_RULES_FULL =
            new StringBuffer(DBUtils.buildSelect(
                OverrideRuleCapsule.COL_INFO, true)).append(
            "FROM ktmg_override_rules_v ").toString();
        SELECT_OVERRIDE_RULES_PARTIAL =
            new StringBuffer(DBUtils.buildSelect(
                OverrideRuleCapsule.COL_INFO, false)).append(
            "FROM ktmg_override_rules_v ").toString();
        // DECODE maps enabled_flag 'Y' to -1 and anything else to 0, so enabled rules sort first,
        // then by name ignoring case.
        OVERRIDE_RULES_ORDER_CLAUSE = " ORDER BY decode(enabled_flag, 'Y', -1, 0), upper(override_rule_name) ";

        SELECT_OVERRIDE_RULE_CHARGE_CODES =
            new StringBuffer(DBUtils.buildSelect(
                ORuleChargeCodeCapsule.COL_INFO, true)).append(
            "FROM ktmg_orule_charge_codes_v ").append(
            "WHERE override_rule_id = ").toString();
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeSqlLiteral(Object value) {
        // Turns a single quote into two, so O'Brien becomes O''Brien and the value stays inside
        // its quoted literal; String.valueOf makes a null argument the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    // Returns the query parameter as a string, or null when it is not set
    private static String queryParamString(QueryCapsule qc, int index) {
        Object param = qc.getQueryParameterAt(index);
        // Lets callers test a missing parameter as null instead of calling toString on it.
        return param == null ? null : param.toString();
    }

    public static TablePacket executeQuery(final ServerConnectionImpl serverCon, QueryCapsule qc)
        throws AppException
    {
        StringBuffer queryBuffer = new StringBuffer(SELECT_OVERRIDE_RULES_FULL);
        // The always-true condition lets every optional filter below start with " AND" no matter
        // which ones are present.
        queryBuffer.append("WHERE 1 = 1 ");

        // QUERY_OVERRIDE_RULE_NAME Query Parameter (String):
        Object queryParam = (String) qc.getQueryParameterAt(QUERY_OVERRIDE_RULE_NAME);
        if (TMGUtils.isValidStringQueryParameter(queryParam)) {
            queryBuffer.append(DBUtils.createIndexedLikeFilter("override_rule_name", (String) queryParam, true));
        }

        // QUERY_DESCRIPTION Query Parameter (String):
        queryParam = queryParamString(qc, QUERY_DESCRIPTION);
        if (TMGUtils.isValidStringQueryParameter(queryParam)) {
            queryBuffer.append(DBUtils.createIndexedLikeFilter("description", (String) queryParam, true));
        }

        // QUERY_WORK_ITEM_TYPE_CODE Query Parameter (String):
        String wiTypeCode = queryParamString(qc, QUERY_WORK_ITEM_TYPE_CODE);
        // The work item set and work item filters are nested here, so they only apply when a work
        // item type code is also given.
        if (TMGUtils.isValidStringQueryParameter(wiTypeCode)) {
            queryBuffer.append(" AND work_item_type_code = '" + escapeSqlLiteral(wiTypeCode) + "'");

            // QUERY_WORK_ITEM_SET Query Parameter (CodeString):
            CodeString cs = ((CodeString) qc.getQueryParameterAt(QUERY_WORK_ITEM_SET_ID));
            // Blank or whitespace-only codes are skipped; the untrimmed code is what goes into the
            // SQL.
            if (cs != null && cs.getCodeAsString().trim().length() > 0) {
                queryBuffer.append(" AND work_item_set_id = '" + escapeSqlLiteral(cs.getCodeAsString()) + "'");
            }

            // QUERY_WORK_ITEM Query Parameter (CodeString):
            cs = ((CodeString) qc.getQueryParameterAt(QUERY_WORK_ITEM_ID));
            if (cs != null && cs.getCodeAsString().trim().length() > 0) {
                queryBuffer.append(" AND work_item_id = '" + escapeSqlLiteral(cs.getCodeAsString()) + "'");
            }
        }

        // QUERY_DEPARTMENT_CODE Query Parameter (CodeString):
        CodeString cs = ((CodeString) qc.getQueryParameterAt(QUERY_DEPARTMENT_CODE));
        // Department is filtered independently of the work item type, using the same blank check.
        if (cs != null && cs.getCodeAsString().trim().length() > 0) {
            queryBuffer.append(" AND department_code = '" + escapeSqlLiteral(cs.getCodeAsString()) + "'");
        }

        // QUERY_RESOURCE_TYPE Query Parameter (String):
        queryParam = queryParamString(qc, QUERY_RESOURCE_TYPE);
        if (TMGUtils.isValidStringQueryParameter(queryParam)) {
            queryBuffer.append(" AND resource_title_code = '" + escapeSqlLiteral(queryParam) + "'");
        }

        // QUERY_ENABLED_FLAG Query Parameter (String):
        queryParam = queryParamString(qc, QUERY_ENABLED_FLAG);
        // For example, an enabled flag of Y adds " AND enabled_flag = 'Y'".
        if (TMGUtils.isValidStringQueryParameter(queryParam)) {
            queryBuffer.append(" AND enabled_flag = '" + escapeSqlLiteral(queryParam) + "'");
        }

        // The order clause is added last, after every WHERE filter, and each row becomes a capsule
        // through a constructor built with fullRow false.
        List result = AgentUtils.runPSQuery(serverCon, (queryBuffer + OVERRIDE_RULES_ORDER_CLAUSE),
            new OverrideRuleCapConstructor(false));

        return new TablePacket(result);
    }

    public static List loadOverrideRuleChargeCodes(final ServerConnectionImpl serverCon, int overrideRuleID)
        throws AppException
    {
        // Each row becomes a charge-code capsule. The anonymous constructor captures serverCon to
        // read the user's regional settings, writes the formatted charge percent into the visible
        // column and leaves the raw percent column as it was read.
        return
            AgentUtils.runPSQuery(
                serverCon, (SELECT_OVERRIDE_RULE_CHARGE_CODES + overrideRuleID),
                new QueryResultConstructor()
                {
                    public Object create(ResultSet rs) throws SQLException, AppException {

                        ORuleChargeCodeCapsule cap = new ORuleChargeCodeCapsule();
                        cap.setFields(rs, ORuleChargeCodeCapsule.COL_INFO, true);

                        // Adjust charge percentage:
                        cap.setFieldAt(cap.getVisibleChargePercentColumnIndex(),
                            NumberFormatter.format(serverCon.getUserRegionalSettingsCapsule(),
                                cap.getFieldAt(cap.getChargePercentColumnIndex()), true, true, "-", "", 2, false));

                        return cap;
                    }
                }
            );
    }

    /**
     * Loads one rule by primary key into a packet: the full rule row under 79 and its charge-code
     * list under 76. The DB session opened here is released in finally even when loading fails.
     */
    public DynamicPacket loadEntity(final ServerConnectionImpl serverCon, Integer primaryKey)
        throws AppException
    {
        OverrideRuleCapsule overrideRuleCap = null;
        Hashtable hash = new Hashtable();

        DBSession dbs = serverCon.getNewDBSession();
        Connection conn = dbs.getConnection();
        try {
            overrideRuleCap = loadOverrideRuleCapsule(conn, primaryKey, true);
            // A missing row is reported as the localized "entity has been deleted" message naming
            // the override rule entity.
            if (overrideRuleCap == null) {
                throw new AppException(
                    ResourceUtil.getMessage("KNTA_Messages", "ENTITY_HAS_BEEN_DELETED"),
                    new String[] { ResourceUtil.getValue("KTMG_Resources", "OVERRIDE_RULE_ENTITY_NAME.TXT") });
            }
            // 79: override rule capsule, 76: charge code capsule list
            hash.put(new Integer(79), overrideRuleCap);
            // The charge codes are read through serverCon rather than the session's connection
            // opened above.
            hash.put(new Integer(76), loadOverrideRuleChargeCodes(serverCon, primaryKey.intValue()));
        } finally {
            serverCon.releaseDBSession(dbs);
        }
        return new DynamicPacket(hash);
    }

    /**
     * Convenience overload that opens its own DB session, delegates to the Connection version and
     * releases the session whether or not the query succeeds.
     */
    public static OverrideRuleCapsule loadOverrideRuleCapsule(final ServerConnectionImpl serverCon, Integer primaryKeyValue,
            boolean fullRow) throws AppException
    {
        DBSession dbs = serverCon.getNewDBSession();
        Connection conn = dbs.getConnection();

        try {
            return loadOverrideRuleCapsule(conn, primaryKeyValue, fullRow);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * The key is bound as a statement parameter, not concatenated, and fullRow picks both the
     * SELECT text and how the capsule reads the row; loadEntity treats a null result as a deleted
     * rule.
     */
    public static OverrideRuleCapsule loadOverrideRuleCapsule(Connection conn, Integer primaryKeyValue, boolean fullRow)
            throws AppException
    {
        StringBuffer query;
		if (fullRow) {
            query = new StringBuffer(SELECT_OVERRIDE_RULES_FULL);
        } else {
            query = new StringBuffer(SELECT_OVERRIDE_RULES_PARTIAL);
        }
        query.append("WHERE override_rule_id = ? ");

        OverrideRuleCapsule cap =
            (OverrideRuleCapsule)AgentUtils.runSingularPSQuery(
                conn, query.toString(), primaryKeyValue, new OverrideRuleCapConstructor(fullRow));

        return cap;
    }

    /**
     * Saves the header rule, then its charge-code rows unless the rule is being deleted, all on
     * one DB session, and commits once. A locked capsule reuses the session tied to its lock,
     * while an unlocked one gets a new session. Any SQLException or AppException rolls back or
     * releases through DBUtils.rollbackOrRelease and is rethrown.
     */
    public DynamicPacket saveEntity(ServerConnectionImpl serverCon, DynamicPacket savePacket)
        throws AppException
    {
        DBSession dbSession = null;
        boolean locked = false;
        String username = serverCon.getUsername();
        Hashtable returnHash = new Hashtable();

        OverrideRuleCapsule overrideRuleCap =
            (OverrideRuleCapsule) savePacket.getObject(79);

        try {
            // Unpack the input packet
            if (overrideRuleCap.isLocked()) {
                locked = true;
                dbSession = serverCon.getDBSession(overrideRuleCap);
            } else {
                dbSession = serverCon.getNewDBSession();
            }
            // Process the header row
            CallableStatementResults csr =
                AgentUtils.runCallableStatement(
                    serverCon, "KTMG_OVERRIDE_RULES_TH.Process_Row", dbSession, locked,
                    new OverrideRuleCSPreparer(overrideRuleCap));
            // Logged at DEBUG with the rule name before the detail rows are processed, so it
            // appears even if a later step fails and rolls back.
            logger.log(LogLevel.DEBUG, "Saved Override Rule: " + overrideRuleCap.getFieldAt(OverrideRuleCapsule.OVERRIDE_RULE_NAME), username);
            // The return packet reads P_OVERRIDE_RULE_ID from the procedure results so the client
            // can learn the ID of an inserted rule.
            EntityReturnPacket retPack =
                new EntityReturnPacket(overrideRuleCap.getSaveEvent(), csr,
                    "P_OVERRIDE_RULE_ID");
            returnHash.put(new Integer(79), retPack);

            // Process the detail rows
            if (!overrideRuleCap.getSaveEvent().equals("DELETE")) {
                int lastUpdatedBy = ((Integer) overrideRuleCap.getFieldAt(OverrideRuleCapsule.LAST_UPDATED_BY)).intValue();
                // After an insert this is the ID the procedure assigned, which new charge-code
                // rows must point to.
                int overrideRuleID = csr.getInt("P_OVERRIDE_RULE_ID"); // Get the newly added ID, if any

                UpdateOverrideRuleChargeCodes(serverCon, returnHash, dbSession, locked,
                    lastUpdatedBy, overrideRuleID,
                    (List)savePacket.getObject(76)
                );
			}

            // Commit happens only after the header and every detail row have been processed, so a
            // failure in any row leaves nothing committed.
            dbSession.getConnection().commit();
            serverCon.releaseDBSession(dbSession);
            // Clearing the reference marks the session as already returned once the commit has
            // succeeded.
            dbSession = null;

            return new DynamicPacket(returnHash);

        } catch (SQLException e) {
            DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
            throw new AppException(e);
        } catch (AppException ae) {
            DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
            throw ae;
        }
    }

    /**
     * Runs the charge-code procedure once per capsule, in list order, on the caller's session and
     * lock. It stamps every row with lastUpdatedBy and gives new rows the header's ID. It puts a
     * map under key 76 that links each new row's client-side key to its database ID.
     */
    private static void UpdateOverrideRuleChargeCodes(final ServerConnectionImpl serverCon,
            Hashtable returnHash, DBSession dbSession, boolean locked, int lastUpdatedBy, int overrideRuleID,
            List capsules)
        throws AppException, SQLException
    {
        ORuleChargeCodeCapsule cap;
        CallableStatementResults csr;

        Hashtable newIdMap = new Hashtable();

        for (int i = 0; i < capsules.size(); i++) {

            cap = (ORuleChargeCodeCapsule)capsules.get(i);

            // Prepare the last_update_by and override_rule_id
            cap.setFieldAt(ORuleChargeCodeCapsule.LAST_UPDATED_BY, new Integer(lastUpdatedBy));
            // Existing rows keep their stored override_rule_id; only new rows need the header ID,
            // which may have just been assigned.
            if (cap.isNew()) {
                cap.setFieldAt(ORuleChargeCodeCapsule.OVERRIDE_RULE_ID, new Integer(overrideRuleID));
            }

            csr = AgentUtils.runCallableStatement(
                serverCon, "KTMG_ORULE_CHARGE_CODES_TH.Process_Row", dbSession, locked,
                new OverrideRuleChargeCodeCSPreparer(cap));

            // For new rows, keep a record of the newly-assigned ID for processing in the client
            if (cap.isNew()) {
                // The key is the capsule's ID field as read after the call, the value the
                // procedure's P_ORULE_CHARGE_CODE_ID. A Hashtable rejects null keys, and a
                // repeated key keeps only the last ID.
                newIdMap.put(cap.getFieldAt(ORuleChargeCodeCapsule.ORULE_CHARGE_CODE_ID), new Integer(csr.getInt("P_ORULE_CHARGE_CODE_ID")));
            }
        }

        // Hashtable containing local client key to global database assigned ID:
        returnHash.put(new Integer(76), newIdMap);
    }

    /**
     * Deletes all given rules in one stored-procedure call. The lock of the first capsule governs
     * the whole batch, so an empty array or an unlocked first capsule fails with an internal-error
     * AppException before any database work.
     */
    public void deleteEntities(final ServerConnectionImpl serverCon, BaseCapsule[] caps)
            throws AppException
    {
        OverrideRuleCSPreparer[] preparers = new OverrideRuleCSPreparer[caps.length];

        if ((caps.length == 0) || !((LockableCapsule)caps[0]).isLocked()) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Override Rule Agent delete error");
        } else {
            for (int i = 0; i < caps.length; i++) {
                preparers[i] = new OverrideRuleCSPreparer((OverrideRuleCapsule)caps[i]);
            }
            AgentUtils.runCallableStatement(
                serverCon, "KTMG_OVERRIDE_RULES_TH.PROCESS_ROW", (LockableCapsule)caps[0], preparers);
        }
    }

    /**
     * Copies a rule through the copy procedure and returns the new rule loaded as a partial row.
     */
    public BaseCapsule copyEntity(final ServerConnectionImpl serverCon, BaseCapsule cap)
        throws AppException
    {
        // Loading the source first makes the copy fail with the deleted-entity AppException when
        // the rule no longer exists; the returned packet itself is not used.
        loadEntity(serverCon, (Integer)cap.getFieldAt(0));

        CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KTMG_OVERRIDE_RULES_CP.Copy",
            new CopyOverrideRuleCSPreparer((OverrideRuleCapsule)cap, serverCon.getUserID()));

        // The new ID comes back as a string and is parsed with new Integer, so a non-numeric value
        // would throw NumberFormatException.
        OverrideRuleCapsule newOverrideRuleCapsule = loadOverrideRuleCapsule(
            serverCon, new Integer(csr.getString("P_OVERRIDE_RULE_ID")), false);

        return newOverrideRuleCapsule;
    }


    /**
     * Turns each result row into an override rule capsule; fullRow is passed through to setFields
     * so it reads the same column set the query selected.
     */
    private static class OverrideRuleCapConstructor implements QueryResultConstructor
    {
        boolean fullRow;

        public OverrideRuleCapConstructor(boolean fullRow) {
            this.fullRow = fullRow;
        }

        public Object create(ResultSet rs) throws SQLException, AppException {

            OverrideRuleCapsule cap = new OverrideRuleCapsule();
            cap.setFields(rs, OverrideRuleCapsule.COL_INFO, fullRow);
            return cap;
        }

    }

    /**
     * Hands the capsule's own callable-statement setup to AgentUtils; the save and delete paths
     * both use it with the same header procedure.
     */
    private class OverrideRuleCSPreparer implements CallableStatementPreparer {

        OverrideRuleCapsule cap;

        public OverrideRuleCSPreparer(OverrideRuleCapsule cap) {
            this.cap = cap;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException,
                AppException {
            cap.setCallableStatement(csi, cs, userDebug);
        }
    }

    /**
     * Used only by copyEntity; before binding the copy parameters it sets LAST_UPDATED_BY on the
     * source capsule to the calling user.
     */
    private class CopyOverrideRuleCSPreparer implements CallableStatementPreparer {

        OverrideRuleCapsule cap;
        Integer userID;

        public CopyOverrideRuleCSPreparer(OverrideRuleCapsule cap, Integer userID) {
            this.cap = cap;
            this.userID = userID;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException,
                AppException {
            cap.setFieldAt(OverrideRuleCapsule.LAST_UPDATED_BY, userID);
            cap.setCopyCallableStatement(csi, cs, userDebug);
        }
    }

    /**
     * Static counterpart used for each charge-code row; binding is delegated entirely to the
     * capsule.
     */
    private static class OverrideRuleChargeCodeCSPreparer implements CallableStatementPreparer {

        ORuleChargeCodeCapsule cap;

        public OverrideRuleChargeCodeCSPreparer(ORuleChargeCodeCapsule cap) {
            this.cap = cap;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException,
                AppException {
            cap.setCallableStatement(csi, cs, userDebug);
        }
    }


}
