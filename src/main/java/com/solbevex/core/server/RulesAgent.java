package com.solbevex.core.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.capsule.RuleResultsCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.RuleSQLPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.RulesPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MappedQueryResultConstructor;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.RuleCodeString;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This class does all Autopopulation rules processing.
 */

public class RulesAgent extends BaseAgent {

    /**
     * The SELECT strings end in a newline so a WHERE clause can follow directly. Each WHERE clause
     * built in this class also ends in a newline before the ORDER BY.
     */
    private static String SELECT_FULL_RULES = DBUtils.buildSelect(RuleCapsule.COL_INFO, true) + "FROM KNTA_PARAM_RULES_V \n";

    private static String RULES_ORDER_BY = "ORDER BY SEQ_NUMBER ";

    private static String SELECT_FULL_RULE_DEPENDENCIES = DBUtils.buildSelect(RuleDependenciesCapsule.COL_INFO, true) + "FROM KNTA_PARAM_RULE_DEPENDENCIES_V \n";

    private static String RULE_DEPENDENCIES_ORDER_BY = "ORDER BY PARAM_RULE_ID ";

    private static String SELECT_FULL_RULE_RESULTS = DBUtils.buildSelect(RuleResultsCapsule.COL_INFO, true) + "FROM KNTA_PARAM_RULE_RESULTS_V \n";

    /**
     * Results arrive grouped by rule and in SEQ_NUMBER order within each rule, and addResults
     * receives them in that order.
     */
    private static String RULE_RESULTS_ORDER_BY = "ORDER BY PARAM_RULE_ID, SEQ_NUMBER ";

    /**
     * This has no WHERE clause of its own. loadRules with a parent ID appends one.
     */
    private static String SELECT_PSC = "SELECT PARAMETER_SET_CONTEXT_ID FROM KNTA_PARAMETER_SET_CONTEXTS ";

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

    /**
     * Each of the three constructors builds one capsule per row from its own COL_INFO and passes
     * fieldMap through to setFields.
     */
    protected static final MappedQueryResultConstructor fullRulesQRC =
            new MappedQueryResultConstructor() {
                public final BaseCapsule create(ResultSet rs, int[] fieldMap)
                    throws SQLException {
                    RuleCapsule c = new RuleCapsule();
                    c.setFields(rs, RuleCapsule.COL_INFO, true, fieldMap);
                    return c;
                }

                public ColumnInfo[] getColInfo() {
                    return RuleCapsule.COL_INFO;
                }

                public boolean getQueryRowType() {
                    return true;
                }
            };

    protected static final MappedQueryResultConstructor fullRuleDependenciesQRC =
            new MappedQueryResultConstructor() {
                public final BaseCapsule create(ResultSet rs, int[] fieldMap)
                    throws SQLException {
                    RuleDependenciesCapsule c = new RuleDependenciesCapsule();
                    c.setFields(rs, RuleDependenciesCapsule.COL_INFO, true, fieldMap);
                    return c;
                }

                public ColumnInfo[] getColInfo() {
                    return RuleDependenciesCapsule.COL_INFO;
                }

                public boolean getQueryRowType() {
                    return true;
                }
            };

    protected static final MappedQueryResultConstructor fullRuleResultsQRC =
            new MappedQueryResultConstructor() {
                public final BaseCapsule create(ResultSet rs, int[] fieldMap)
                    throws SQLException {
                    RuleResultsCapsule c = new RuleResultsCapsule();
                    c.setFields(rs, RuleResultsCapsule.COL_INFO, true, fieldMap);
                    return c;
                }

                public ColumnInfo[] getColInfo() {
                    return RuleResultsCapsule.COL_INFO;
                }

                public boolean getQueryRowType() {
                    return true;
                }
            };

    /**
     * Evaluates the autopopulate rules named in a <code>RuleSQLPacket</code>.
     * For each rule sequence the rule SQL is turned into validation SQL by
     * KNTA_VALIDATION.RETRIEVE_VALIDATION_B_SQL, checked to be a SELECT
     * statement and executed. At most one row may be returned, and it has to
     * hold two columns per rule result. Each pair of values is put into the
     * returned hashtable under the token of the rule result; for parent entity
     * 19 tokens starting with "FG." get the prefix "REQ" instead.
     */

    public static Hashtable processResults(
            ServerConnectionImpl serverCon,
            RuleSQLPacket RSpacket)
        throws AppException {

        Hashtable valHash = new Hashtable();
        // The rules come from the cache when it is enabled, keyed by the packet's parameter set
        // context id.
        RulesContextPacket rcp = loadRules(serverCon, RSpacket.getParameterSetContextID().toString(), true);

        List rules = rcp.getRulesPacketVector();
        // RuleSeq and RuleSQL are read with the same index, so entry p of one must match entry p
        // of the other.
        List RuleSeq = RSpacket.getRuleSequences();
        List RuleSQL = RSpacket.getRuleSQL();
        RuleCapsule ruleCap = null;

        int rsSize = RuleSeq.size();
        for (int p = 0; p < rsSize; p++) {
            // A rule sequence is a 1-based position in the rule list, which is ordered by
            // SEQ_NUMBER. For example, sequence "3" reads rules.get(2). A sequence that is not a
            // number throws NumberFormatException.
            int ruleIDX = Integer.parseInt(RuleSeq.get(p).toString()) - 1;
            try {
                ruleCap = (RuleCapsule) rules.get(ruleIDX);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                throw new AppException(
                    "KNTA_Messages",
                    "AUTOPOPULATE_RULE_OUT_OF_RANGE",
                    new String[] { RuleSeq.get(p).toString()});
            }

            List results =
                ruleCap.getRulesPacket().getRuleResults();

            RuleCapsule capsule = ruleCap;
            String s = ruleCap.getFieldAt(RuleCapsule.PARAM_RULE_NAME).toString();
            RuleCapsule capsule1 = ruleCap;
            // Combines the rule name and its SEQ_NUMBER. The result is attached to every value
            // this rule produces.
            CodeString ruleInfo = new CodeString(s, ruleCap.getFieldAt(RuleCapsule.SEQ_NUMBER));

            // A rule with no result list runs no SQL and adds nothing to the table.
            if (results != null) {
                String[] vals =
                    parseAndExecuteSQL(
                        serverCon,
                        RuleSQL.get(p).toString(),
                        RuleSeq.get(p).toString(),
                        ruleCap.getFieldAt(RuleCapsule.PARAM_RULE_NAME).toString(),
                        RSpacket.getPrimaryKey(),
                        RSpacket.getEntityID());

                // The query must return exactly two columns per rule result. For example, 3
                // results need 6 columns.
                if (vals.length != results.size() * 2)
                    throw new AppException(
                        "KNTA_Messages",
                        "AUTOPOPULATE_BAD_SQL",
                        new String[] {
                            RuleSeq.get(p).toString(),
                            ruleCap.getFieldAt(RuleCapsule.PARAM_RULE_NAME).toString(),
                            RuleSQL.get(p).toString(),
                        });

                int val_cur = 0;

                RuleResultsCapsule rrCap;
                String token;

                // Columns are consumed in pairs in result order. Columns 1 and 2 feed the first
                // result, and columns 3 and 4 feed the second.
                for (int k = 0; k < results.size(); k++) {

                    rrCap = (RuleResultsCapsule) results.get(k);

                    token = rrCap.getFieldAt(RuleResultsCapsule.TOKEN).toString();

                    // substring(2) keeps the dot, so "FG.NAME" becomes "REQ.NAME".
                    // getParentEntityID must parse as an integer whenever a token starts with
                    // "FG.".
                    if (token.startsWith("FG.")
                        && Integer.parseInt(RSpacket.getParentEntityID())
                            == 19) {
                        token =
                            "REQ"
                                + token.substring(2, token.length());
                    }

                    // The second column of each pair is passed before the first. A later result
                    // with the same token replaces the earlier value, even when it comes from
                    // another rule.
                    valHash.put(
                        token,
                        new RuleCodeString(vals[val_cur + 1], vals[val_cur], ruleInfo));

                    val_cur += 2;
                }

            }
        }

        return valHash;
    }

    /**
     * Throws INVALID_RULE_SQL, with the rule name before the sequence, when
     * DBUtils.isSelectStatement rejects the SQL.
     */
    public static void checkIsSelectStatement(
            String sql,
            String ruleSeq,
            String ruleName)
        throws AppException {
        if (!DBUtils.isSelectStatement(sql))
            throw new AppException(
                "KNTA_Messages",
                "INVALID_RULE_SQL",
                new String[] { ruleName, ruleSeq });
    }

    /**
     * Turns the rule SQL into validation SQL through KNTA_VALIDATION.RETRIEVE_VALIDATION_B_SQL,
     * runs it, and returns the single row's columns as strings, with null values as empty strings.
     * If no row comes back, the array still has one slot per column, and all of them are null.
     */
    public static String[] parseAndExecuteSQL(
            ServerConnectionImpl serverCon,
            String sql,
            String ruleSeq,
            String ruleName,
            String primaryKey,
            String entityID)
        throws AppException {
        String[] s = null;
        Statement stmt = null;
        DBSession dbs = null;
        CallableStatement cs = null;
        String validationString = null;

        ResultSet rs = null;

        try {
            dbs = serverCon.getNewDBSession();
            Connection conn = dbs.getConnection();

            // The class is looked up on the first call and reused from rulesAgentClass after that.
            LogLevel logLevel =
                LogManager.getCurrentLoggingLevel(
                    serverCon.getUsername(),
                    rulesAgentClass == null
                        ? (rulesAgentClass = classForName("com.solbevex.core.server.RulesAgent"))
                        : rulesAgentClass,
                    logger.getName());

            CallableStatementInfo csi =
                serverCon.getCallableStatementInfo(
                    "KNTA_VALIDATION.RETRIEVE_VALIDATION_B_SQL");

            cs = conn.prepareCall(csi.call);
            csi.registerOutParameters(cs);

            ValidationContextPacket cp = new ValidationContextPacket();
            cp.setFieldAt(ValidationContextPacket.USER_ID, serverCon.getUserID().toString());

            // The request id goes into the validation context only when entityID is "20".
            if ("20".equals(entityID))
                cp.setFieldAt(ValidationContextPacket.REQUEST_ID, primaryKey);

            AutoCompAgent.RetrieveValPreparer rvPreparer = new AutoCompAgent.RetrieveValPreparer(
                                                                   sql,
                                                                   cp,
                                                                   "",
                                                                   false,
                                                                   new Integer(1));
            rvPreparer.prepare(csi, cs, logLevel);

            cs.execute();

            CallableStatementResults csr =
                csi.getCallableStatementResults(cs);

            // cs is closed and set to null here so the finally block does not close it a second
            // time.
            cs.close();
            cs = null;

            // A nonzero O_MESSAGE_TYPE means the procedure failed. The message then carries the
            // rule sequence and name.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                throw new AppException(
                    "KNTA_Messages",
                    "RULE_FAILED",
                    new String[] { ruleSeq, ruleName });

            }

            validationString = csr.getString("P_VALIDATION_SQL");
            if (validationString == null)
                throw new AppException(
                    "KNTA_Messages",
                    "AUTOPOPULATE_RULE_SQL_NULL",
                    new String[] { ruleSeq, ruleName });

            // Only SQL that passes the SELECT check reaches executeQuery.
            checkIsSelectStatement(validationString, ruleSeq, ruleName);

            ResultSetMetaData rsmd = null;

            int cols = 0;
            int rowCount = 0;

            stmt = conn.createStatement();
            rs = stmt.executeQuery(validationString);
            rsmd = rs.getMetaData();
            cols = rsmd.getColumnCount();
            // The array is sized from the metadata before any row is read.
            s = new String[cols];

            int rows = 0;
            while (rs.next() && cols >= 0) {
                rows++;

                // A second row ends the call with AUTOPOPULATE_TOO_MANY_ROWS before any of its
                // columns are read.
                if (rows > 1)
                    throw new AppException(
                        "KNTA_Messages",
                        "AUTOPOPULATE_TOO_MANY_ROWS",
                        new String[]{ruleSeq, ruleName, validationString});

                for (int i = 1; i <= cols; i++) {

                    int columnType = rsmd.getColumnType(i);

                    if (columnType == Types.TIMESTAMP) {

                        if (rs.getTimestamp(i) == null) {
                            s[i - 1] = new String("");
                        }
                        else {
                            Timestamp ts = rs.getTimestamp(i);
                            String timeStr = ts.toString();

                            // Timestamp.toString always includes a fractional part. Cutting at the
                            // dot keeps the yyyy-mm-dd hh:mm:ss form and drops the fraction.
                            timeStr =
                                timeStr.substring(
                                    0,
                                    timeStr.indexOf('.'));
                            s[i - 1] = timeStr;
                        }
                    }
                    else if (columnType == Types.NUMERIC) {
                        BigDecimal bd = rs.getBigDecimal(i);
                        if (bd == null)
                            s[i - 1] = new String("");
                        else
                            s[i - 1] = bd.toString();
                    }
                    else {
                        if (rs.getString(i) == null)
                            s[i - 1] = new String("");
                        else
                            s[i - 1] = rs.getString(i);
                    }
                }
            }

            stmt.close();
            stmt = null;
        }

        catch (SQLException e) {
            // validationString is still null here if the failure happened before the procedure
            // returned it.
            throw new AppException(
                "KNTA_Messages",
                "AUTOPOPULATE_SQL_ERROR",
                new String[]{ruleSeq, ruleName, validationString});
        }

        finally {

            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(cs);

            // A failure to release the session is logged, not thrown, so it cannot replace an
            // exception already leaving the try block.
            try {
                serverCon.releaseDBSession(dbs);
            }
            catch (AppException ex) {
                logger.log(LogLevel.ERROR, ex);
            }
        }

        return s;
    }

    /**
     * Perform an insert/update/deletion of a collection of rules
     *
     * @param dbSession database session
     * @param locked whether or not we should call local transaction handler
     * @param rcp packet containing rules info
     * @param parameterSetContextId optional parameter set context id (header id)
     */
    public static List processRules(
            ServerConnectionImpl serverCon,
            DBSession dbSession,
            boolean locked,
            RulesContextPacket rcp,
            Integer parameterSetContextId)
        throws AppException {

        // Get a list of rule capsules to update
        List caps = rcp.getRulesPacketVector();
        List rvs = new ArrayList(caps.size());

        // process the rules
        RuleCapsule rc;
        Integer paramRuleId;
        // Rules are processed from last to first, and the kept ones are collected in that order.
        // The swap loop near the end restores the input order in rvs.
        int i = caps.size() - 1;
        while (i >= 0) {
            rc = (RuleCapsule) caps.get(i);

            // Make sure the parameter rule has this parameter set context id
            if (rc.getFieldAt(RuleCapsule.PARAMETER_SET_CONTEXT_ID) == null)
                rc.setFieldAt(RuleCapsule.PARAMETER_SET_CONTEXT_ID, parameterSetContextId);

            // Each rule row goes through KNTA_PARAM_RULES_TH.PROCESS_ROW on the caller's session.
            // The returned P_PARAM_RULE_ID keys the child rows and the reload below.
            ReturnPacket rcReturnPacket =
                new ReturnPacket(
                    AgentUtils.runCallableStatement(
                        serverCon,
                        "KNTA_PARAM_RULES_TH.PROCESS_ROW",
                        dbSession,
                        locked,
                        new CSPreparer(rc)),
                    "P_PARAM_RULE_ID");

            // If there was no error and the entity wasn't deleted, then add it
            // to be returned.
            if (!rc.isDeleted()) {
                paramRuleId = rcReturnPacket.getPrimaryKeyAsInteger();

                RulesPacket rp = rc.getRulesPacket();
                // process the dependencies and results for non-simple rules
                CodeString ruleType = (CodeString) rc.getFieldAt(RuleCapsule.RULE_TYPE_CODE);
                boolean isSIMPLE = ruleType.getCodeAsString().equals("SIMPLE");
                if (!isSIMPLE) {
                    // Only capsules flagged as needing an update are sent. The others are left as
                    // they are.
                    List rdv =
                        CapsuleUtils.getCapsulesNeedingUpdate(rp.getRuleDependencies());
                    RuleDependenciesCapsule rdc;
                    int j = rdv.size() - 1;
                    while (j >= 0) {
                        rdc = (RuleDependenciesCapsule) rdv.get(j);
                        // A new dependency takes the id just returned for its rule.
                        if (rdc.getFieldAt(RuleDependenciesCapsule.PARAM_RULE_ID) == null)
                            rdc.setFieldAt(RuleDependenciesCapsule.PARAM_RULE_ID, paramRuleId);

                        // dependencies have their own transaction handler
                        ReturnPacket retPacket =
                            new ReturnPacket(
                                AgentUtils.runCallableStatement(
                                    serverCon,
                                    "KNTA_PARAM_RULE_DPNDNCIES_TH.PROCESS_ROW",
                                    dbSession,
                                    locked,
                                    new CSPreparer(rdc)),
                                "P_PARAM_RULE_DEPENDENCY_ID");

                        // If there was no error and the entity wasn't deleted, then add it
                        // to be returned.
                        if (!rdc.isDeleted()) {
                            // A saved child takes its returned id and is marked clean and already
                            // saved, so it is not sent again.
                            rdc.applyReturnPacket(retPacket);
                            rdc.setDirty(false);
                            rdc.setUpdate(true);
                        }
                        j--;
                    }
                    // remove deleted dependencies
                    CapsuleUtils.removeDeletedCapsules(rp.getRuleDependencies());

                    // process the results for this rule
                    List rrv =
                        CapsuleUtils.getCapsulesNeedingUpdate(rp.getRuleResults());
                    RuleResultsCapsule rrc;
                    j = rrv.size() - 1;
                    while (j >= 0) {
                        rrc = (RuleResultsCapsule) rrv.get(j);
                        if (rrc.getFieldAt(RuleResultsCapsule.PARAM_RULE_ID) == null)
                            rrc.setFieldAt(RuleResultsCapsule.PARAM_RULE_ID, paramRuleId);

                        // results have their own transaction handler
                        ReturnPacket retPacket =
                            new ReturnPacket(
                                AgentUtils.runCallableStatement(
                                    serverCon,
                                    "KNTA_PARAM_RULE_RESULTS_TH.PROCESS_ROW",
                                    dbSession,
                                    locked,
                                    new CSPreparer(rrc)),
                                "P_PARAM_RULE_RESULT_ID");

                        // If there was no error and the entity wasn't deleted, then add it
                        // to be returned.
                        if (!rrc.isDeleted()) {
                            rrc.applyReturnPacket(retPacket);
                            rrc.setDirty(false);
                            rrc.setUpdate(true);
                        }
                        j--;
                    }
                    // remove deleted results
                    CapsuleUtils.removeDeletedCapsules(rp.getRuleResults());
                }

                // Get the fully refreshed rule
                String whereClause =
                    "WHERE param_rule_id = " + paramRuleId.toString() + "\n";
                // The rule is read back by param_rule_id so the returned capsule holds the values
                // as stored.
                RulesContextPacket rcp1 =
                    loadRulesFromDB(
                        serverCon,
                        dbSession,
                        parameterSetContextId == null ? null : parameterSetContextId.toString(),
                        whereClause);
                // get(0) requires the read-back to find the row that was just written.
                RuleCapsule modifiedRule =
                    (RuleCapsule) rcp1.getRulesPacketVector().get(0);
                modifiedRule.setDirty(false);
                modifiedRule.setUpdate(true);
                rvs.add(modifiedRule);
            }

            --i;
        }

        // The context's cache entry is refreshed once, after all rows, and only when a context id
        // was given.
        if (parameterSetContextId != null)
            RulesCacheManager
                .getInstance()
                .updateMultiServerCache(parameterSetContextId.toString());

        //reverse the return vector
        int size = rvs.size();
        // Swaps pairs from both ends toward the middle. With 5 entries it swaps 0 with 4 and 1
        // with 3, and leaves 2 in place.
        for (i = 0; i < size / 2; i++) {
            Object o = rvs.get(i);
            rvs.set(i, rvs.get(size - i - 1));
            rvs.set(size - i - 1, o);
        }

        return rvs;
    } //processRules

    /**
     * Prints the rules, dependencies and results of the packet.
     */
    public static void printPacket(RulesContextPacket rcp) {
        // Prints each rule, followed by its dependencies and then its results.
        List rpv = rcp.getRulesPacketVector();
        for (int i = 0; i < rpv.size(); i++) {
            RuleCapsule rc = (RuleCapsule) rpv.get(i);
            RulesPacket rp = rc.getRulesPacket();
            rp.getRuleCapsule().print();
            List rdv = rp.getRuleDependencies();
            for (int j = 0; j < rdv.size(); j++) {
                ((RuleDependenciesCapsule) rdv.get(j)).print();
            }
            List rrv = rp.getRuleResults();
            for (int j = 0; j < rrv.size(); j++) {
                ((RuleResultsCapsule) rrv.get(j)).print();
            }
        }
    } // printPacket

    /**
     * This method call the autopopulation rules package to update
     * parameterSetContextId of the rules table to the autopopulation rules table
     * @param serverCon the server connection
     * @param dbSession database session
     * @param locked whether or not we should call local transaction handler
     * @param parameterSetContextId the autopopulation rule set id (header id)
     */
    public static List fixHeaderIds(ServerConnectionImpl serverCon,
            						DBSession dbSession,
            						boolean locked,
						            Integer parameterSetContextId)
        throws AppException {
        List rvs = null;
        try {
            // Runs KNTA_PARAM_RULES_TH.PROCESS_RULES with the FIX_ID action, then reads back the
            // context's rules. Any failure, including a null parameterSetContextId, is printed and
            // wrapped in an AppException.
            AgentUtils.runCallableStatement(
                serverCon,
                "KNTA_PARAM_RULES_TH.PROCESS_RULES",
                dbSession,
                locked,
                new ProcessRuleCSPreparer(parameterSetContextId, serverCon.getUserID()))
            ;
            RulesContextPacket rcp = loadRulesFromDB(serverCon, dbSession, parameterSetContextId.toString());
            rvs = rcp.getRulesPacketVector();
        } catch (Exception e) {
        	e.printStackTrace();
        	throw new AppException(e);
        }
        return rvs;
    }

    /**
     * This method calls loadRulesFromDb to load the rules. This method will get
     * a db session for itself.
     *
     * @param parentEntityID the ID of the context this rule applies to.
     * @param parentID the internal id of some row from this entity.
     * @return rulesContextPacket a packet for the given parent ID
     */
    public static RulesContextPacket loadRules(
            final ServerConnectionImpl serverCon,
            String parentEntityID,
            String parentID,
            boolean useCache)
        throws AppException {
        DBSession dbs = null;

        StringBuffer query = new StringBuffer();
        query.append(SELECT_PSC);
        // Single quotes in parentID are doubled, so a'b appears in the SQL text as 'a''b'.
        query.append(
            "WHERE CONTEXT_VALUE = '" + (parentID == null ? null : parentID.replace("'", "''")) + "' ");
        // parseInt lets only an integer into the SQL text. Anything else throws
        // NumberFormatException before a session is taken.
        query.append("AND ENTITY_ID = " + Integer.parseInt(parentEntityID));
        try {
            dbs = serverCon.getNewDBSession();
            String sPSCId =
                (String) AgentUtils.runSingularPSQuery(dbs.getConnection(), query.toString(),
                new QueryResultConstructor() {
                    public Object create(ResultSet rs)
                            throws SQLException, AppException
                    {
                        return rs.getString("PARAMETER_SET_CONTEXT_ID");
                    }
                });
            // The context id found above is passed to the rule load, which may be served from the
            // cache. This session stays open until that load returns.
            return loadRules(serverCon, sPSCId, useCache);
        }
        finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * This method calls loadRulesFromDb to load the rules. This is the main
     * external interface.
     * @param parameterContextId the ID of the parameter context.
     * @param useCache should cache be used.
     * @return rulesContextPacket a packet for the given parameter context ID
     */
    public static RulesContextPacket loadRules(
            ServerConnectionImpl serverCon,
            String parameterContextId,
            boolean useCache)
        throws AppException {
        // The cache is used only when the caller asks for it and the cache manager has it enabled.
        if (useCache && RulesCacheManager.getInstance().useCache())
            return (RulesContextPacket)
                RulesCacheManager.getInstance().retrieveData(serverCon, parameterContextId);
        else
            return loadRulesFromDB(serverCon, parameterContextId);
    }

    /**
     * This method should be the interface for use inside the RulesCacheManager.
     * Requests from external clients should go through the cache manager, so
     * the caching mechanism can work.
     *
     * @param parameterContextId the ID of the context this rule applies to.
     * @return rulesContextPacket a packet for the given parent ID
     */
    public static RulesContextPacket loadRulesFromDB(
            ServerConnectionImpl serverCon,
            String parameterContextId)
        throws AppException {
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            return loadRulesFromDB(serverCon, dbs, parameterContextId);
        }
        finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * This method should be the interface for use inside the RulesCacheManager.
     * Requests from external clients should go through the cache manager, so
     * the caching mechanism can work.
     *
     * @param dbs the DBSession
     * @param parameterContextId the ID of the context this rule applies to.
     * @return rulesContextPacket a packet for the given parent ID
     */
    public static RulesContextPacket loadRulesFromDB(
            ServerConnectionImpl serverCon,
            DBSession dbs,
            String parameterContextId)
        throws AppException {
        // parseInt keeps the id numeric in the SQL text. For example, "42" gives "WHERE
        // parameter_set_context_id = 42" followed by a newline.
        String whereClause =
            "WHERE parameter_set_context_id = "
                + Integer.parseInt(parameterContextId.toString())
                + "\n";
        return loadRulesFromDB(serverCon, dbs, parameterContextId, whereClause);
    }

    /**
     * This method should be the interface for use inside the RulesCacheManager.
     * Requests from external clients should go through the cache manager, so
     * the caching mechanism can work.
     *
     * @param dbs the DBSession
     * @param parameterContextId the ID of the context this rule applies to.
     * @param whereClause the optional where clause for the statement
     * @return rulesContextPacket a packet for the given parent ID
     */
    public static RulesContextPacket loadRulesFromDB(
            ServerConnectionImpl serverCon,
            DBSession dbs,
            String parameterContextId,
            String whereClause)
        throws AppException {
        // The same WHERE text filters all three views, so every view must have the column it
        // names.
        List rules =
            AgentUtils.runPSQuery(
                dbs.getConnection(),
                SELECT_FULL_RULES + whereClause + RULES_ORDER_BY,
                fullRulesQRC);

        List ruleDependencies =
            AgentUtils.runPSQuery(
                dbs.getConnection(),
                SELECT_FULL_RULE_DEPENDENCIES
                    + whereClause
                    + RULE_DEPENDENCIES_ORDER_BY,
                fullRuleDependenciesQRC);

        List ruleResults =
            AgentUtils.runPSQuery(
                dbs.getConnection(),
                SELECT_FULL_RULE_RESULTS
                    + whereClause
                    + RULE_RESULTS_ORDER_BY,
                fullRuleResultsQRC);

        return createRulesContextPacket(rules, ruleDependencies, ruleResults);
    }

    /**
     * This method creates a list of RulesPackets out of the input lists of
     * Capsules where <code>rules</code> represents the list of rule objects,
     * <code>ruleDependencies</code> represents the list of rule dependencies,
     * and <code>ruleResults</code> represents the list of rule results.
     * @param rules the list of objects for the rules retrieved in the main query
     * @param ruleDependencies the list of objects for all the dependencies
     * @param ruleResults the list of objects for all the results
     * @return RulesContextPacket a packet holding the rules
     */

    private static RulesContextPacket createRulesContextPacket(List rules, List ruleDependencies, List ruleResults) {
        int size = rules.size();

        RuleCapsule ruleCapsule;
        RulesPacket rulesPacket;

        // With no rules the lookups are skipped, and the packet wraps the empty list.
        if (size > 0) {
            // Rule packets are keyed by PARAM_RULE_ID as a string, the same form the lookups below
            // use.
            Hashtable ht = new Hashtable(size);
            for (int i = 0; i < size; i++) {
                ruleCapsule = (RuleCapsule) rules.get(i);
                rulesPacket = new RulesPacket();
                rulesPacket.setRuleCapsule(ruleCapsule);
                ht.put(ruleCapsule.getFieldAt(RuleCapsule.PARAM_RULE_ID).toString(), rulesPacket);
                ruleCapsule = (RuleCapsule) rules.get(i);
            }

            /**
             * Processing for ruleDependencies
             */
            RuleDependenciesCapsule rdc;
            size = ruleDependencies.size();
            for (int i = 0; i < size; i++) {
                rdc = (RuleDependenciesCapsule) ruleDependencies.get(i);
                // Every dependency and result must belong to one of the loaded rules, because a
                // missing key returns null here.
                rulesPacket =
                    (RulesPacket) ht.get(rdc.getFieldAt(RuleDependenciesCapsule.PARAM_RULE_ID).toString());
                rulesPacket.addDependencies(rdc, false);
            }

            /**
             * Processing for ruleResults
             */
            RuleResultsCapsule rrc;
            size = ruleResults.size();
            for (int i = 0; i < size; i++) {
                rrc = (RuleResultsCapsule) ruleResults.get(i);
                rulesPacket =
                    (RulesPacket) ht.get(rrc.getFieldAt(RuleResultsCapsule.PARAM_RULE_ID).toString());
                rulesPacket.addResults(rrc, false);
            }
        }

        RulesContextPacket rulesContextPacket =
            new RulesContextPacket(rules);
        return rulesContextPacket;
    }

    /**
     * Prepares the callable statement from the wrapped rule, rule dependency
     * or rule result capsule.
     */
    private static class CSPreparer implements CallableStatementPreparer {

        public CSPreparer(BaseCapsule cCap) {
            this.cCap = cCap;
        }

        public void prepare(
                CallableStatementInfo csi,
                CallableStatement cs,
                int userDebug)
            throws SQLException, AppException {
            // Picks the binding by capsule type. Any other type binds nothing.
            if (cCap instanceof RuleCapsule)
                ((RuleCapsule) cCap).setCallableStatement(csi, cs, userDebug);
            else if (cCap instanceof RuleResultsCapsule)
                ((RuleResultsCapsule) cCap).setCallableStatement(csi, cs, userDebug);
            else if (cCap instanceof RuleDependenciesCapsule)
                ((RuleDependenciesCapsule) cCap).setCallableStatement(csi, cs, userDebug);

            return;
        }

        BaseCapsule cCap;

    } //CSPreparer

    /**
     * Prepares the PROCESS_RULES call used by fixHeaderIds.
     */
    private static class ProcessRuleCSPreparer implements CallableStatementPreparer {

        public ProcessRuleCSPreparer(Integer parameterSetContextId, Integer userId) {
            this.parameterSetContextId = parameterSetContextId;
            this.userId = userId;
        }

        public void prepare(
                CallableStatementInfo csi,
                CallableStatement cs,
                int userDebug)
            throws SQLException, AppException {
            // The same context id fills positions 2 and 3, and the debug level goes last.
            csi.setString(cs, 1, "FIX_ID");
            csi.setInt(cs, 2, parameterSetContextId);
            csi.setInt(cs, 3, parameterSetContextId);
            csi.setInt(cs, 4, userId);
            csi.setInt(cs, 5, new Integer(userDebug));
        }

        Integer parameterSetContextId;
        Integer userId;

    } //ProcessRuleCSPreparer

    static Class rulesAgentClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so callers need not declare it.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
