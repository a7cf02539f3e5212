/*
 * Serves special command type records to clients: it searches them, loads one with its parameters,
 * commands and entity security list, saves that bundle, deletes a batch and copies one, and lists
 * the places whose command steps call a given command. Both loadEntity and saveEntity use the same
 * DynamicPacket slots: 11 for the special command, 201 for parameters, 200 for commands and 291
 * for ownership. saveEntity writes the main row, the dirty parameters, the commands and the
 * security list on one DBSession and commits once at the end. If a later step fails, its finally
 * block rolls back or releases that session. Row building and statement binding are delegated to
 * small QueryResultConstructor and CallableStatementPreparer classes, which in turn hand the work
 * to the capsules.
 */
package com.solbevex.sc.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.CommandAgent;
import com.solbevex.core.server.DynamicAgent;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.sc.capsule.SpecialCommandCapsule;
import com.solbevex.sc.capsule.SpecialCommandParameterCapsule;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SpecialCommandAgent extends DynamicAgent 
{
    /**
     * Used only by saveEntity, for a debug line that records the saved name and the user.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.sc");

    /**
     * Null until getSelectReferencesQuery builds the reference query and stores it here. The check
     * is not synchronized, so two first calls may both build it, and both write identical text.
     */
    public static String SELECT_REFERENCES = null;    

    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES";

    /**
     * Built from an empty MeaningInfo array.
     */
    public static ColumnInfo[] STORED_QUERIES_MAP = 
            StoredQueryAgent.buildQueryMap(new MeaningInfo[] {});
    /**
     * Partial and full column lists for the special command table, with no FROM clause; callers
     * append one. The boolean matches the fullRow flag later handed to
     * SpecialCommandCapConstructor, so the columns read match the columns selected.
     */
    private static final String SELECT_SPECIAL_COMMAND_PARTIAL =
            DBUtils.buildSelect(SpecialCommandCapsule.COL_INFO, false);
    private static final String SELECT_SPECIAL_COMMAND_FULL =
            DBUtils.buildSelect(SpecialCommandCapsule.COL_INFO, true);
    /**
     * Types with id 9999 or above sort before the rest, then each group sorts by name. For id 50,
     * sign(50-9999) is -1 and decode gives 1. For id 10000, sign is 1 and decode gives 0, so id
     * 10000 comes first.
     */
    private static final String ORDER_BY_CLAUSE =
            "ORDER BY decode(sign(special_command_type_id - 9999),-1,1,0),special_command_type_name";
    /**
     * Looks parameters up by command type name rather than by id; the single bind is the name, and
     * rows come back in seq order.
     */
    private static final String SELECT_PARAMETERS_QUERY =
            "SELECT p.parameter_name, p.parameter_token " +
            "FROM   knta_special_cmd_params p, knta_special_command_types t " +
            "WHERE  p.special_command_type_id = t.special_command_type_id " +
            "AND    t.special_command_type_name = ? " +
            "ORDER BY p.seq";

    /**
     * Builds a search over the special command table from query parameters 1 to 3: a name pattern,
     * a description pattern and an enabled flag. A parameter that is null, blank or just "%" adds
     * no filter, so with all three empty every row is returned. Rows come back as partial capsules
     * inside a TablePacket.
     */
    public static TablePacket executeQuery(ServerConnectionImpl serverCon, QueryCapsule qc)
            throws AppException
    {
        // bindValues collects values in the same order as the "?" placeholders appended below.
        StringBuffer queryBuffer = new StringBuffer(SELECT_SPECIAL_COMMAND_PARTIAL);
        List bindValues = new ArrayList();
        queryBuffer.append(" FROM KNTA_SPECIAL_COMMAND_TYPES ");
        // arbitrary WHERE clause to allow append of new 'AND ' clauses
        queryBuffer.append(" WHERE 1=1 ");
        
        // Add other AND clauses as needed...
        Object queryParam = (String) qc.getQueryParameterAt(1);
        // Each parameter is cast to String, so a non-String value fails with ClassCastException. A
        // lone "%" is skipped because it would match everything anyway.
        if (queryParam != null &&  !((String) queryParam).trim().equals("") &&
            !((String) queryParam).trim().equals("%"))
        {
            // first comparison field that is indexed
            queryBuffer.append(DBUtils.createIndexedLikeFilter("SPECIAL_COMMAND_TYPE_NAME",
                                    (String) queryParam, true));
        }

        // The description filter uses the unindexed form of the LIKE filter, unlike the name
        // filter above.
        queryParam = (String) qc.getQueryParameterAt(2);
        if (queryParam != null &&  !((String) queryParam).trim().equals("") &&
            !((String) queryParam).trim().equals("%"))
        {
            // second comparison field which is not indexed
            queryBuffer.append(DBUtils.createUnindexedLikeFilter("DESCRIPTION",
                                    (String) queryParam, true));
        }

        // The enabled flag is the only filter passed as a bind value; the two LIKE filters are
        // built into the SQL text by DBUtils.
        queryParam = (String) qc.getQueryParameterAt(3);
        if (queryParam != null &&  !((String) queryParam).trim().equals("") &&
            !((String) queryParam).trim().equals("%"))
        {
            // third comparison field, matched exactly as a bind parameter
            queryBuffer.append("AND ENABLED_FLAG = ? ");
            // Adds the only possible bind value, so bindValues holds zero or one entry, matching
            // the number of placeholders.
            bindValues.add((String) queryParam);
        }

        // The ORDER BY has to come after every WHERE fragment, so it is appended last.
        queryBuffer.append(ORDER_BY_CLAUSE);

        DBSession dbs = null;
        try {
            // The session is held only for the duration of the query; the finally block returns it
            // even if the query throws.
            dbs = serverCon.getNewDBSession();
            return new TablePacket(
                    AgentUtils.runPSQuery(
                            dbs.getConnection(),
                            queryBuffer.toString(),
                            (String[]) bindValues.toArray(new String[bindValues.size()]),
                            new SpecialCommandCapConstructor(false)));
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    public DynamicPacket saveEntity(
        ServerConnectionImpl serverCon, DynamicPacket savePacket)
        throws AppException
    {
        // The main capsule must be in slot 11; there is no null check, so a packet without it
        // fails on the first use of cap.
        SpecialCommandCapsule cap =
                (SpecialCommandCapsule) savePacket.getObject(11);
        boolean doRollback = false;
        DBSession dbSession = null;
        boolean locked = false;
        String username = serverCon.getUsername();

        try
        {
            // A locked capsule reuses the session that holds its lock, and locked is later passed
            // to runCallableStatement and rollbackOrRelease so they treat that session as the lock
            // holder. An unlocked capsule gets a fresh session.
            if (cap.isLocked())
            {
                locked = true;
                dbSession = serverCon.getDBSession(cap);
            }
            else
            {
                dbSession = serverCon.getNewDBSession();
            }

            // Step 1: save the SpecialCommand
            CallableStatementResults csr =
                    AgentUtils.runCallableStatement(
                            serverCon,
                            "KNTA_SPECIAL_COMMAND_TYPES_TH.PROCESS_ROW",
                            dbSession,
                            locked,
                            new SpecialCommandCSPreparer(cap));
            // The name is read back from the capsule after the procedure has run.
            logger.log(
                LogLevel.DEBUG,
                "saved SpecialCommand: " + cap.getFieldAt(SpecialCommandCapsule.SPECIAL_COMMAND_TYPE_NAME),
                username);
            // The key from the procedure's output parameter becomes the parent id for the
            // parameters, commands and security rows saved below. For a new row, that key is the
            // id just assigned.
            int primaryKey =
                csr.getInt("P_SPECIAL_COMMAND_TYPE_ID");

            // From this point, any exception leaves doRollback true with a live session, so the
            // finally block undoes the work. An exception in step 1 happens before this flag is
            // set and so never reaches that rollback.
            doRollback = true;
            Hashtable paramReturnHashtable = null;
            // Step 2: save the packet's SpecialCommandParameter capsules
            Object paramsObj = savePacket.getObject(201);
            // When slot 201 is absent, paramReturnHashtable stays null, and that null is still put
            // into slot 201 of the reply.
            if (paramsObj != null) // don't require dependent caps to be present
            {
                // cap.isLocked() gives the same value as locked here, so the parameter saves share
                // the main row's session and lock handling.
                paramReturnHashtable =
                    saveParameterCapsules(
                        serverCon,
                        dbSession,
                        cap.isLocked(),
                        (List) paramsObj,
                        primaryKey);
            }

            // Step 3: save the packet's commands
            CommandReturnPacket[] scrpArray = null;
            // Commands are saved on the raw JDBC connection of the same session, under entity
            // number 11 and the new primary key, so they share the one commit below.
            Object cmdsObj = savePacket.getObject(200);
            if (cmdsObj != null)
            {
                scrpArray = CommandAgent.saveCommands(serverCon, dbSession.getConnection(), 11, primaryKey, (TablePacket) cmdsObj);
            }
            

            // Step 4: Save the entity security list...
            Object ownership = savePacket.getObject(291);
            // Unlike parameters and commands, this step runs without a null check, passing slot
            // 291 as-is.
            Object ownershipResult = EntitySecurityAgent.saveEntitySecurity(serverCon, dbSession, true, (List)ownership, 11, primaryKey);

            // Step 5: If everything worked up till now, (it must have), then make the the changes permanent
            dbSession.getConnection().commit();
            // Releasing the session and setting it to null is what stops the finally block from
            // rolling back work that has already been committed.
            serverCon.releaseDBSession(dbSession);
            dbSession = null;

            // Step 6: create the new return packet.
            EntityReturnPacket retPack =
                new EntityReturnPacket(
                    cap.getSaveEvent(),
                    csr,
                    "P_SPECIAL_COMMAND_TYPE_ID");
            // The reply uses the same slots as the request. Slot 11 carries the procedure results
            // keyed by P_SPECIAL_COMMAND_TYPE_ID, slot 201 maps old parameter ids to new ones, and
            // slot 291 holds the security result. Slot 200 is filled only when commands were sent.
            DynamicPacket returnPkt = new DynamicPacket();
            returnPkt.setObject(
                11,
                retPack);
            returnPkt.setObject(
                201,
                paramReturnHashtable);
                
            returnPkt.setObject(
                291,
                ownershipResult);
            if (scrpArray != null)
            {            
                returnPkt.setObject(
                    200,
                    scrpArray);
            }
            return returnPkt;
        }
        catch (SQLException e)
        {
            // SQLException can come from the commit or from the parameter saves; it is wrapped so
            // callers see only AppException.
            throw new AppException(e);
        }
        catch (AppException ae)
        {
            // AppException is rethrown unchanged; the finally block still runs first.
            throw ae;
        }
        finally
        {
            // Both conditions must hold: the main row was saved and the session was not yet
            // committed and released.
            if (doRollback && dbSession != null)
            {
                DBUtils.rollbackOrRelease(
                    serverCon,
                    dbSession,
                    locked);
            }
        }
    }

    /**
     * Assembles a full row capsule, its parameters, its commands and its security list into the
     * same slots that saveEntity reads. The parameters and security list are looked up by the
     * primaryKey argument, while the commands use the id read back from the loaded capsule.
     * loadParams opens and releases its own session.
     */
    public DynamicPacket loadEntity(ServerConnectionImpl serverCon, Integer primaryKey)
            throws AppException
    {
        SpecialCommandCapsule newCap = loadSpecialCommandCapsule(serverCon, primaryKey, true);
        
        List params = loadParams(serverCon, primaryKey);
        TablePacket commands = CommandAgent.loadCommands(serverCon, 11, (Integer)newCap.getFieldAt(SpecialCommandCapsule.SPECIAL_COMMAND_TYPE_ID));
        List ownership = EntitySecurityAgent.loadEntitySecurity(serverCon, 11, primaryKey.intValue());        
        DynamicPacket packet = new DynamicPacket();
        packet.setObject(11, newCap);
        packet.setObject(
            201,
            params);
        packet.setObject(200, commands);
        packet.setObject(291, ownership);
        return packet;
    }

    /**
     * Deletes a batch through the same row procedure that saveEntity uses, with each preparer
     * binding arguments taken from its own capsule.
     */
    public void deleteEntities(
        ServerConnectionImpl serverCon,
        BaseCapsule[] caps)
        throws AppException
    {
        SpecialCommandCSPreparer[] preparers =
            new SpecialCommandCSPreparer[caps.length];

        // The length test comes first, so caps[0] is never read for an empty array. Only the first
        // capsule's lock is checked, and it stands for the whole batch.
        if (caps.length == 0 || !((LockableCapsule)caps[0]).isLocked()) 
        {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
                                   "delete called with an empty vector or unlocked capsule");
        }
        else
        {
            // First, let's check if the user has access to all the entities that they
            // want to delete.
            for(int x = 0; x < caps.length; x++)
            {
                // Every capsule is access-checked before any statement runs, so one denied capsule
                // aborts the batch with nothing deleted. The primary key string is parsed with
                // Integer.parseInt, so a non-numeric key throws NumberFormatException.
                if (! EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 11, Integer.parseInt(((SpecialCommandCapsule)caps[x]).getPrimaryKeyValue())))
                    throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(11)});            
                else
                    preparers[x] = new SpecialCommandCSPreparer((SpecialCommandCapsule)caps[x]);
            }
            // Then, just go ahead and nuke them all
            AgentUtils.runCallableStatement(
                serverCon,
                "KNTA_SPECIAL_COMMAND_TYPES_TH.PROCESS_ROW",
                (LockableCapsule) caps[0],
                preparers);
        }
    }

    /**
     * Checks for null and for access on the source, then runs the copy procedure with the current
     * user's id. It returns the new copy, reloaded as a partial capsule.
     */
    public BaseCapsule copyEntity(ServerConnectionImpl serverCon, BaseCapsule cap)
        throws AppException
    {
        if (cap == null)
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty Special Command.");

        if (! EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 11, Integer.parseInt(((SpecialCommandCapsule)cap).getPrimaryKeyValue())))
            throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(11)});  

        // This overload takes no session or lock flag, unlike the one used in saveEntity.
        CallableStatementResults csr =
            AgentUtils.runCallableStatement(
                serverCon,
                "KNTA_SPECIAL_COMMAND_CP.Copy",
                new CopySpecialCommandCSPreparer(
                    (SpecialCommandCapsule) cap,
                    serverCon.getUserID()));
        // The new id is read as a string from the output parameter and converted with new Integer,
        // so a non-numeric value throws NumberFormatException.
        SpecialCommandCapsule newCap =
            loadSpecialCommandCapsule(
                serverCon,
                new Integer(csr.getString("P_SPECIAL_COMMAND_TYPE_ID")),
                    false);
        return newCap;
    }

    /**
     * Despite its name, userPrimaryKey is matched against command step text: a step counts if it
     * equals the value or starts with the value followed by a space. For the value "abc", "abc"
     * and "abc x=1" match, but "abcd" does not.
     */
    public ReferenceListPacket getReferenceList(ServerConnectionImpl serverCon, String userPrimaryKey)
        throws AppException
    {
        SpecialCommandReferenceQRC specialCommandReferenceQRC = new SpecialCommandReferenceQRC(new ReferenceListPacket());
        // There are twelve entries because each of the six UNION ALL branches in the reference
        // query has two placeholders; each branch binds the value once for the prefix match and
        // once for the exact match.
        String [] params = new String[ ] {userPrimaryKey,
                                          userPrimaryKey,
                                          userPrimaryKey,
                                          userPrimaryKey,
                                          userPrimaryKey,
                                          userPrimaryKey,
                                          userPrimaryKey,
                                          userPrimaryKey,
                                          userPrimaryKey,
                                          userPrimaryKey,
                                          userPrimaryKey,
                                          userPrimaryKey};
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            // The list that runPSQuery returns is discarded; the rows are collected by the
            // constructor into its ReferenceListPacket.
            AgentUtils.runPSQuery(dbs.getConnection(), getSelectReferencesQuery(), params, specialCommandReferenceQRC);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
        return specialCommandReferenceQRC.getReferenceList();
    }

    /**
     * Collects each result row into the packet it wraps. The three columns are, in order,
     * ref_type, ref_entity and ref_detail from the reference query.
     */
    static class SpecialCommandReferenceQRC implements QueryResultConstructor
    {
        protected ReferenceListPacket referenceList;

        public SpecialCommandReferenceQRC(ReferenceListPacket referenceList) {
            this.referenceList = referenceList;
        }

        public ReferenceListPacket getReferenceList() {
            return referenceList;
        }

        public Object create(ResultSet rs) throws SQLException {
            referenceList.addReferenceItem(rs.getString(1),rs.getString(2),rs.getString(3));

            // The returned placeholder is what ends up in the discarded list; the packet already
            // holds the row.
            return "";
        }
    }

    // get a list of parameter names for a given special command name
    public static CodeString[] getParametersForSpecialCommand(ServerConnectionImpl serverCon,
                                                              String commandName)
            throws AppException
    {
        // Each row becomes a CodeString of parameter name and token; an unknown command name gives
        // an empty array.
        SpecialCommandParameterQRC specialCommandParamQRC = new SpecialCommandParameterQRC();

        DBSession dbs = null;

        try {
            dbs = serverCon.getNewDBSession();

            List params = AgentUtils.runPSQuery(dbs.getConnection(),
                                                SELECT_PARAMETERS_QUERY,
                                                new String[] { commandName },
                                                specialCommandParamQRC);

            // Copies the untyped list into a typed array; every element is a CodeString, because
            // SpecialCommandParameterQRC creates each one.
            CodeString[] paramNames = new CodeString[params.size()];

            for (int i = 0; i < paramNames.length; i++)
            {
                paramNames[i] = (CodeString) params.get(i);
            }

            return paramNames;
        }
        finally
        {
            serverCon.releaseDBSession(dbs);
        }
    }

    static class SpecialCommandParameterQRC implements QueryResultConstructor
    {
        public SpecialCommandParameterQRC() {
        }

        public Object create(ResultSet rs) throws SQLException {
            return new CodeString(rs.getString(1), rs.getString(2));
        }
    }


    /**
     * Loads a requested SpecialCommandCapsule from the database
     */
    private static SpecialCommandCapsule loadSpecialCommandCapsule(
        ServerConnectionImpl serverCon,
        Integer primaryKeyValue,
        boolean fullRow)
        throws AppException
    {
        // fullRow picks the column list and is also passed to the constructor, so the columns it
        // reads match the ones selected. loadEntity asks for the full row and copyEntity for the
        // partial one.
        StringBuffer query;
        if (fullRow)
        {
            query = new StringBuffer(SELECT_SPECIAL_COMMAND_FULL);
        }
        else
        {
            query = new StringBuffer(SELECT_SPECIAL_COMMAND_PARTIAL);
        }
        query.append(
            "FROM KNTA_SPECIAL_COMMAND_TYPES "
                + "WHERE SPECIAL_COMMAND_TYPE_ID = ? ");
        // This overload takes serverCon rather than a connection, so the session is handled inside
        // AgentUtils.
        return
                (SpecialCommandCapsule) AgentUtils.runSingularPSQuery(
                        serverCon,
                        query.toString(),
                        primaryKeyValue,
                        new SpecialCommandCapConstructor(fullRow));
    }
   /**
    * Returns every parameter of one command type as full capsules in seq order, or an empty list
    * if there are none.
    */
   private static List loadParams(
        ServerConnectionImpl serverCon,
        Integer primaryKeyValue)
        throws AppException
    {
        Statement stmt = null;
        List paramCapsules = new ArrayList();
        DBSession dbs = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            stmt = queryCon.createStatement();
            // The id is written into the SQL text through Integer.toString rather than bound.
            String query = 
                DBUtils.buildSelect(SpecialCommandParameterCapsule.COL_INFO) +
                " FROM knta_special_cmd_params " +
                "WHERE special_command_type_id = "+primaryKeyValue + " ORDER BY seq";
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next())
            {
                // build a capsule from each row
                SpecialCommandParameterCapsule cap =
                    new SpecialCommandParameterCapsule();
                // The true flag loads all columns into the capsule, matching the full column list
                // selected above.
                cap.setFields(rs, cap.getColumnInfo(), true);
                paramCapsules.add(cap);
            }
            // Closing the statement and setting it to null on success means the hardClose in
            // finally acts only when an exception skipped this step. Under JDBC rules, closing the
            // statement also closes rs.
            stmt.close();
            stmt = null;
        }
        catch (SQLException ex)
        {
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
        return paramCapsules;
    }

    /**
     * Saves only the dirty capsules, each through the parameter row procedure on the caller's
     * session, so they commit or roll back with the main row. It returns a map from each capsule's
     * PARAMETER_ID to the id the procedure returned; untouched capsules are left out of the map.
     */
    private static Hashtable saveParameterCapsules(
        ServerConnectionImpl serverCon,
        DBSession dbSession,
        boolean locked,
        List params,
        int primaryKey)
        throws AppException, SQLException
    {
        Hashtable hashTable = new Hashtable();
        for (int i = 0; i < params.size(); i++)
        {
            SpecialCommandParameterCapsule cap =
                (SpecialCommandParameterCapsule) params.get(i);
            // The parent id and the last-updated user are set before the call, because
            // setCallableStatement reads the capsule's fields when binding.
            if (cap.isDirty())
            {
                // It has to be an update or insert
                // set the parent ID in the field object
                cap.setFieldAt(
                    SpecialCommandParameterCapsule.SPECIAL_COMMAND_TYPE_ID,
                    new Integer(primaryKey));
                cap.setFieldAt(
                    SpecialCommandParameterCapsule.LAST_UPDATED_BY,
                    serverCon.getUserID());
                CallableStatementResults csr =
                    AgentUtils.runCallableStatement(
                        serverCon,
                        "KNTA_SPECIAL_CMD_PARAMS_TH.PROCESS_ROW",
                        dbSession,
                        locked,
                        new SpecialCmdParamCSPreparer(cap));
                // The old id is read after the procedure has run.
                Integer oldID =
                    (Integer) cap.getFieldAt(
                    SpecialCommandParameterCapsule.PARAMETER_ID);
                Integer newID = new Integer(csr.getInt("P_PARAMETER_ID"));
                hashTable.put(oldID, newID);
            }
        }
        return hashTable;
    }
 

    /**
     * fullRow has to match the select that produced the row, because setFields reads the column
     * set that the flag selects.
     */
    private static class SpecialCommandCapConstructor
        implements QueryResultConstructor
    {
        boolean fullRow;

        public SpecialCommandCapConstructor(boolean fullRow)
        {
            this.fullRow = fullRow;
        }

        public Object create(ResultSet rs)
            throws SQLException, AppException
        {
            SpecialCommandCapsule cap = new SpecialCommandCapsule();
            cap.setFields(rs, SpecialCommandCapsule.COL_INFO, fullRow);
            return cap;
        }
    }

    /**
     * Binding is left entirely to the capsule; the same preparer serves both the single save and
     * each entry of a batch delete.
     */
    private static class SpecialCommandCSPreparer
        implements CallableStatementPreparer
    {
        SpecialCommandCapsule cap;

        public SpecialCommandCSPreparer(SpecialCommandCapsule cap)
        {
            this.cap = cap;
        }

        /**
         * @see com.solbevex.core.util.CallableStatementPreparer#prepare(CallableStatementInfo, CallableStatement, int)
         */
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException, AppException
        {
            cap.setCallableStatement(csi, cs, userDebug);
        }

    }
    /**
     * Binds one parameter capsule for the parameter row procedure, again by delegating to the
     * capsule.
     */
    private static class SpecialCmdParamCSPreparer
        implements CallableStatementPreparer
    {
        SpecialCommandParameterCapsule cap;

        public SpecialCmdParamCSPreparer(SpecialCommandParameterCapsule cap)
        {
            this.cap = cap;
        }

        /**
         * @see com.solbevex.core.util.CallableStatementPreparer#prepare(CallableStatementInfo, CallableStatement, int)
         */
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException, AppException
        {
            cap.setCallableStatement(csi, cs, userDebug);
        }

    }

    /**
     * Carries the acting user's id alongside the source capsule, because the copy statement binds
     * both.
     */
    private static class CopySpecialCommandCSPreparer
        implements CallableStatementPreparer
    {
        SpecialCommandCapsule cap;
        Integer userID;

        public CopySpecialCommandCSPreparer(SpecialCommandCapsule cap, Integer userID)
        {
            this.cap = cap;
            this.userID = userID;
        }
        /**
         * @see com.solbevex.core.util.CallableStatementPreparer#prepare(CallableStatementInfo, CallableStatement, int)
         */
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException, AppException
        {
            cap.setCopyCallableStatement(csi, cs, userID, userDebug);
        }

    }
    /**
     * Builds the reference search once and caches it in SELECT_REFERENCES. It has six UNION ALL
     * branches, one per kind of command parent, each marked with a literal parent_entity_id; 11 is
     * the entity number this class uses for special commands. sort_order from 1 to 6 keeps the
     * groups in branch order.
     */
    private static String getSelectReferencesQuery()
    {
        if(SELECT_REFERENCES == null)
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT ref_type, ref_entity, ref_detail ");
            query.append("FROM ( ");
            query.append("SELECT DISTINCT 1 sort_order, KNTA_I18N_RESOURCE.GET('OBJECT_TYPE_ENTITY_NAME.TXT') ref_type, ");
            query.append(    "COT.object_type_name ref_entity, ('Command: \"' || CMD.command_name || '\"') ref_detail ");
            query.append("FROM kdlv_object_types COT, ");
            query.append(    "knta_commands CMD, ");
            query.append(    "knta_command_steps STP ");
            query.append("WHERE  COT.object_type_id = CMD.parent_id ");
            query.append("AND CMD.parent_entity_id = "); query.append(26); query.append(" ");
            query.append("AND CMD.command_id = STP.command_id ");
            query.append("AND (STP.command like (? || ' %') ");
            query.append( " OR  STP.command = ?) ");
            query.append("UNION ALL ");
            query.append("SELECT DISTINCT 2 sort_order, KNTA_I18N_RESOURCE.GET('REPORT_TYPE_ENTITY_NAME.TXT') ref_type, ");
            query.append(   "CRI.report_type_name ref_entity, ('Command: \"' || CMD.command_name || '\"') ref_detail ");
            query.append("FROM knta_report_types CRI, ");
            query.append(    "knta_commands CMD, ");
            query.append(    "knta_command_steps STP ");
            query.append("WHERE  CRI.report_type_id = CMD.parent_id ");
            query.append("AND CMD.parent_entity_id = "); query.append(17); query.append(" ");
            query.append("AND CMD.command_id = STP.command_id ");
            query.append("AND (STP.command like (? || ' %') ");
            query.append( " OR  STP.command = ?) ");
            query.append("UNION ALL ");
            query.append("SELECT DISTINCT 3 sort_order, KNTA_I18N_RESOURCE.GET('REQUEST_TYPE_ENTITY_NAME.TXT') ref_type, ");
            query.append(   "CIT.request_type_name ref_entity, ('Command: \"' || CMD.command_name || '\"') ref_detail ");
            query.append("FROM kcrt_request_types CIT, ");
            query.append(    "knta_commands CMD, ");
            query.append(    "knta_command_steps STP ");
            query.append("WHERE  CIT.request_type_id = CMD.parent_id ");
            query.append("AND CMD.parent_entity_id = "); query.append(19); query.append(" ");
            query.append("AND CMD.command_id = STP.command_id ");
            query.append("AND (STP.command like (? || ' %') ");
            query.append( " OR  STP.command = ?) ");
            query.append("UNION ALL ");
            query.append("SELECT DISTINCT 4 sort_order, KNTA_I18N_RESOURCE.GET('VALIDATION_ENTITY_NAME.TXT') ref_type, ");
            query.append(   "CVD.validation_name ref_entity, ('Command: \"' || CMD.command_name || '\"') ref_detail ");
            query.append("FROM knta_validations CVD, ");
            query.append(    "knta_commands CMD, ");
            query.append(    "knta_command_steps STP ");
            query.append("WHERE  CVD.validation_id = CMD.parent_id ");
            query.append("AND CMD.parent_entity_id = "); query.append(13); query.append(" ");
            query.append("AND CMD.command_id = STP.command_id ");
            query.append("AND (STP.command like (? || ' %') ");
            query.append( " OR  STP.command = ?) ");
            query.append("UNION ALL ");
            query.append("SELECT DISTINCT 5 sort_order, KNTA_I18N_RESOURCE.GET('SPECIAL_COMMAND_ENTITY_NAME.TXT') ref_type, ");
            query.append(   "SCT.special_command_type_name ref_entity, ('Command: \"' || CMD.command_name || '\"') ref_detail ");
            query.append("FROM knta_special_command_types SCT, ");
            query.append(    "knta_commands CMD, ");
            query.append(    "knta_command_steps STP ");
            query.append("WHERE  SCT.special_command_type_id = CMD.parent_id ");
            query.append("AND CMD.parent_entity_id = "); query.append(11); query.append(" ");
            query.append("AND CMD.command_id = STP.command_id ");
            query.append("AND (STP.command like (? || ' %') ");
            query.append( " OR  STP.command = ?) ");
            query.append("UNION ALL ");
            // The sixth branch reports the bare command name as ref_detail, not the quoted
            // "Command:" text the others produce.
            query.append("SELECT DISTINCT 6 sort_order, KNTA_I18N_RESOURCE.GET('WF_STEP_SOURCE_ENTITY_NAME.TXT') ref_type, ");
            query.append(   "e.execution_name ref_entity, c.command_name ref_detail ");
            query.append("FROM KNTA_COMMANDS c, KNTA_COMMAND_STEPS cs, KWFL_EXECUTIONS e "); 
            query.append("WHERE e.execution_id = parent_id ");
            query.append("AND c.parent_entity_id = "); query.append(28); query.append(" ");
            query.append("AND c.command_id = cs.command_id ");
            query.append(  "AND (cs.command like (? || ' %') ");
            query.append( "     OR cs.command = ?)          ");
            // ROWNUM is assigned before the ORDER BY at the same level, so up to 200 rows are
            // taken from the union and only those rows are sorted.
            query.append( ") WHERE ROWNUM <= "); query.append(200); query.append(" ");
            query.append("ORDER BY sort_order, ref_entity, ref_detail");
            
            // The cached text never changes, because every number in it is a literal.
            SELECT_REFERENCES = query.toString();
        }
        
        return SELECT_REFERENCES;
    }
}
