/*
 * Writes a batch of migrated objects to the database in four phases: lock the destination rows
 * that may be replaced, delete the rows marked for removal, save each object row by row, then run
 * a source-update pass. Each phase first visits the agent's row data models through
 * RowDataModelMappable callbacks, then calls the dependent agents chosen by the agent's has...
 * flags. The lock, delete and source passes pick keys in one of two ways. FOR_SELF uses the
 * objects' own primary keys, and FOR_SUB uses row-level keys. createWhereClauseFromPrimaryKeys
 * turns those keys into IN-list where clauses for all three passes. Rows are saved through
 * RowSaver implementations that either run a callable statement through a capsule or persist a
 * DataBean. Skip and delete flags on objects and rows decide what every key collector and save
 * loop touches.
 */
package com.solbevex.mig.server;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataField;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowDefinition;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.agent.CommandAgent;
import com.solbevex.mig.server.agent.EntityRestrictionAgent;
import com.solbevex.mig.server.agent.EntitySecurityAgent;
import com.solbevex.mig.server.agent.FieldAgent;
import com.solbevex.mig.server.agent.HelpAgent;
import com.solbevex.mig.server.agent.NotificationAgent;
import com.solbevex.mig.server.agent.RequestTypeAgent;
import com.solbevex.mig.server.agent.SectionLayoutAgent;

import java.io.IOException;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import oracle.sql.CLOB;

/**
 * Collection of static utility functions to be used by multiple import agents.
 */
public class ImportUtils {
	/**
	 * Shared logger for the migration package; saveToDB(RowSaver, ...) also passes its name to
	 * LogManager to pick the logging level for the current user.
	 */
	public static Logger logger =  LogManager.getLogger("com.solbevex.mig");	
	
    // Used to specify if we're deleting for rows that reference the KO in question or for rows that the KO references
    public static final boolean FOR_SUB = true;
    /**
     * FOR_SELF is false and FOR_SUB is true; the mappable callbacks pass FOR_SELF for the top row
     * data model and FOR_SUB for every other model, and the key collectors branch on this flag.
     */
    public static final boolean FOR_SELF = !FOR_SUB;


    /**
     * Starting capacity of the key lists built by the getKeysFor... methods; the lists still grow
     * past it.
     */
    private static final int INITIAL_VECTOR_SIZE = 10;
    // NOTE: year is not within the 00-99 range, so Oracle interprets it as an actual year of 1995
    public static final String SEED_DATA_DATE = "TO_DATE('28-08-1995', 'DD-MM-YYYY')";

    /**
     * Runs the phases in a fixed order over one connection: lock, delete, save each object that is
     * not skipped, then the source pass. Locking runs first with NOWAIT, so a row already locked
     * by another session raises an error before any delete or save is issued.
     */
    public static void importToDB(BaseSolbevexObjectAgent agent, SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon, ImportTransactionImpl importImpl, ImportLog importLog) throws AppException, SQLException {
        // An empty batch returns before any lock, delete or log call; a batch whose objects are
        // all skipped still runs the other phases, where the shown key collectors then find no
        // keys.
        if (kos.length == 0) return;

        ImportUtils.lockReplaceable(agent, kos, dbConnection, serverCon);
        // Deletion is dispatched through the agent's own deleteMarked rather than the static one
        // here, so the agent decides how its marked rows are removed.
        agent.deleteMarked(kos, dbConnection, serverCon, importLog);

        // Create or update all rows for all RowSets
        SolbevexObject ko = null;
        RowSet rowSet = null;
        int kosLength = kos.length;
        for (int i = 0; i < kosLength; i++) {
            ko = kos[i];
            // Skipped objects are only left out of saving here; the lock, delete and source phases
            // receive the whole array and their key collectors exclude skipped objects themselves.
            if (ko.shouldSkip()) continue;

            // Each object is saved separately, so importLog sees one startSolbevexObject call per
            // saved object, in array order.
            ImportUtils.saveToDB(agent, ko, dbConnection, serverCon, importLog);
        }

        // Now update source for all kos and all rows for all rowSets
        ImportUtils.updateSource(agent, kos, dbConnection, serverCon, importImpl);
    }



    /*---------------*
     * Locking Rows  *
     *---------------*/

    public static void lockReplaceable(final BaseSolbevexObjectAgent agent, final SolbevexObject[] kos, final Connection dbConnection, final ServerConnectionImpl serverCon) throws AppException {
        // First lock all data model rows
        agent.invokeOnAllRowDataModels(ImportUtils.locker(agent, kos, dbConnection, serverCon));

        // Then call each dependent agent type directly, and have them individually decide if they should mark for update
        try {
            // After the data-model locks, each dependent agent gets the whole batch and runs its
            // own lock pass if the agent's matching has... flag is set. EntitySecurityAgent is
            // called for every agent. Any SQLException from these calls, a NOWAIT lock failure
            // included, is rethrown as AppException.
            if (agent.hasCommands()) CommandAgent.lockReplaceable(kos, dbConnection, serverCon, agent.getAgentDebugLevel());
            if (agent.hasFields()) FieldAgent.lockReplaceable(kos, dbConnection, serverCon, agent.getAgentDebugLevel());
            if (agent.hasNotifications()) NotificationAgent.lockReplaceable(kos, dbConnection, serverCon, agent.getAgentDebugLevel());
            if (agent.hasEntityRestrictions()) EntityRestrictionAgent.lockReplaceable(kos, dbConnection, serverCon, agent.getAgentDebugLevel());
            if (agent.hasSectionLayouts()) SectionLayoutAgent.lockReplaceable(kos, dbConnection, serverCon, agent.getAgentDebugLevel());
            if (agent.hasHelpContents()) HelpAgent.lockReplaceable(kos, dbConnection, serverCon, agent.getAgentDebugLevel());
            EntitySecurityAgent.lockReplaceable(kos, dbConnection, serverCon, agent.getAgentDebugLevel());
        } catch (SQLException sqlE) {
            throw new AppException(sqlE);
        }
    }

    /**
     * Returns a RowDataModelMappable that can be used to lock both the parent
     * and child entities of existing rows in the top-level row data model's association.
     */
    protected static RowDataModelMappable locker(final BaseSolbevexObjectAgent agent, final SolbevexObject[] kos, final Connection dbConnection, final ServerConnectionImpl serverCon) {
        // Maps each model visited by invokeOnAllRowDataModels to the keyed lock helper: the top
        // model locks rows by the objects' own primary keys (FOR_SELF), and any other model locks
        // child rows chosen by row-level keys (FOR_SUB).
        return new RowDataModelMappable() {
            public void handleRowDataModel(RowDataModel rowDataModel, boolean isTopRowDataModel) throws AppException {
                try {
                    // handleRowDataModel may throw only AppException, so the helper's SQLException
                    // is wrapped here; deleter, updater and saver follow the same pattern.
                    ImportUtils.lockReplaceable(kos, rowDataModel, (isTopRowDataModel ? FOR_SELF : FOR_SUB), dbConnection, serverCon, agent.getAgentDebugLevel());
                } catch (SQLException sqlE) {
                    throw new AppException(sqlE);
                }
            }
        };
    }


    /*----------------*
     * Deleting Rows  *
     *----------------*/

    public static void deleteMarked(final BaseSolbevexObjectAgent agent, final SolbevexObject[] kos, final Connection dbConnection, final ServerConnectionImpl serverCon, final ImportLog importLog) throws AppException {
        // First delete all data model rows
        agent.invokeOnAllRowDataModels(ImportUtils.deleter(agent, kos, dbConnection, serverCon, importLog));

        // Then call each dependent agent type directly, and have them individually decide if they should mark for deletion
        try {
            // Dependent deletions run after the data-model deletions and call the same seven
            // dependent agents as the lock phase, in the same order and with the same flag checks.
            if (agent.hasCommands()) CommandAgent.deleteMarked(kos, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
            if (agent.hasFields()) FieldAgent.deleteMarked(kos, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
            if (agent.hasNotifications()) NotificationAgent.deleteMarked(kos, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
            if (agent.hasEntityRestrictions()) EntityRestrictionAgent.deleteMarked(kos, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
            if (agent.hasSectionLayouts()) SectionLayoutAgent.deleteMarked(kos, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
            if (agent.hasHelpContents()) HelpAgent.deleteMarked(kos, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
            EntitySecurityAgent.deleteMarked(kos, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
        } catch (SQLException sqlE) {
            throw new AppException(sqlE);
        }
    }

    /**
     * Returns a RowDataModelMappable that can be used to delete both the parent
     * and child entities of existing rows in the top-level row data model's association.
     */
    protected static RowDataModelMappable deleter(final BaseSolbevexObjectAgent agent, final SolbevexObject[] kos, final Connection dbConnection, final ServerConnectionImpl serverCon, final ImportLog importLog) {
        // Same dispatch as locker, but each model's helper issues a DELETE and records it in
        // importLog before running it.
        return new RowDataModelMappable() {
            public void handleRowDataModel(RowDataModel rowDataModel, boolean isTopRowDataModel) throws AppException {
                try {
                    ImportUtils.deleteMarked(kos, rowDataModel, (isTopRowDataModel ? FOR_SELF : FOR_SUB), dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
                } catch (SQLException sqlE) {
                    throw new AppException(sqlE);
                }
            }
        };
    }


    /*----------------------*
     * Updating Source Info *
     *----------------------*/

    public static void updateSource(final BaseSolbevexObjectAgent agent, final SolbevexObject[] kos, final Connection dbConnection, final ServerConnectionImpl serverCon, final ImportTransactionImpl importImpl) throws AppException {
        // First update source for all data model rows
        agent.invokeOnAllRowDataModels(ImportUtils.updater(agent, kos, dbConnection, serverCon, importImpl));
        // Then call each dependent agent type directly, and have them individually decide if they should update source info
        try {
            // Dependent agents receive the whole batch plus importImpl, which supplies the source
            // values; EntitySecurityAgent is called regardless of the agent's flags.
            if (agent.hasCommands()) CommandAgent.updateSource(kos, dbConnection, serverCon, importImpl, agent.getAgentDebugLevel());
            if (agent.hasFields()) FieldAgent.updateSource(kos, dbConnection, serverCon, importImpl, agent.getAgentDebugLevel());
            if (agent.hasNotifications()) NotificationAgent.updateSource(kos, dbConnection, serverCon, importImpl, agent.getAgentDebugLevel());
            if (agent.hasSectionLayouts()) SectionLayoutAgent.updateSource(kos, dbConnection, serverCon, importImpl, agent.getAgentDebugLevel());
            if (agent.hasHelpContents()) HelpAgent.updateSource(kos, dbConnection, serverCon, importImpl, agent.getAgentDebugLevel());
            EntitySecurityAgent.updateSource(kos, dbConnection, serverCon, importImpl, agent.getAgentDebugLevel());
        } catch (SQLException sqlE) {
            throw new AppException(sqlE);
        }
    }

    /**
     * Returns a RowDataModelMappable that can be used to update source info for both
     * the parent and child entities of existing rows in the top-level row data model's association.
     */
    protected static RowDataModelMappable updater(final BaseSolbevexObjectAgent agent, final SolbevexObject[] kos, final Connection dbConnection, final ServerConnectionImpl serverCon, final ImportTransactionImpl importImpl) {
        // Dispatches each model to the per-object source pass. FOR_SELF for the top model yields
        // at most one key per object, and FOR_SUB yields one key per row that is not skipped.
        return new RowDataModelMappable() {
            public void handleRowDataModel(RowDataModel rowDataModel, boolean isTopRowDataModel) throws AppException {
                try {
                    ImportUtils.updateSource(kos, rowDataModel, (isTopRowDataModel ? FOR_SELF : FOR_SUB), dbConnection, serverCon, importImpl, agent.getAgentDebugLevel());
                } catch (SQLException sqlE) {
                    throw new AppException(sqlE);
                }
            }
        };
    }


    /*---------------------------------------*
     * Common saveToDB(KO, ...) routine      *
     *---------------------------------------*/

    public static void saveToDB(final BaseSolbevexObjectAgent agent, final SolbevexObject ko, final Connection dbConnection, final ServerConnectionImpl serverCon, final ImportLog importLog) throws AppException {
        // Opens the object's entry in the import log before any row is saved, so the row-set and
        // row entries written by saveToDB(RowSaver, ...) fall under it.
        importLog.startSolbevexObject(ko);

        // First save all data model rows
        agent.invokeOnAllRowDataModels(ImportUtils.saver(agent, ko, dbConnection, serverCon, importLog));
        // Then have each dependent agent type decide if they should create/update rows
        try {
            // The dependent agents are called only after invokeOnAllRowDataModels returns, so they
            // run after every data-model save for this object; here EntitySecurityAgent runs
            // before HelpAgent.
            if (agent.hasCommands()) CommandAgent.saveToDB(ko, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
            if (agent.hasFields()) FieldAgent.saveToDB(ko, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
            if (agent.hasNotifications()) NotificationAgent.saveToDB(ko, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
            if (agent.hasEntityRestrictions()) EntityRestrictionAgent.saveToDB(ko, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
            if (agent.hasSectionLayouts()) SectionLayoutAgent.saveToDB(ko, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
            EntitySecurityAgent.saveToDB(ko, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
            if (agent.hasHelpContents()) HelpAgent.saveToDB(ko, dbConnection, serverCon, agent.getAgentDebugLevel(), importLog);
        } catch (SQLException sqlE) {
            throw new AppException(sqlE);
        }
    }

    /**
     * Unlike the other three factories, it ignores isTopRowDataModel and passes one object, not
     * the batch, to the agent's own per-model saveToDB.
     */
    protected static RowDataModelMappable saver(final BaseSolbevexObjectAgent agent, final SolbevexObject ko, final Connection dbConnection, final ServerConnectionImpl serverCon, final ImportLog importLog) {
        return new RowDataModelMappable() {
            public void handleRowDataModel(RowDataModel rowDataModel, boolean isTopRowDataModel) throws AppException {
                try {
                    agent.saveToDB(ko, rowDataModel, dbConnection, serverCon, importLog);
                } catch (SQLException sqlE) {
                    throw new AppException(sqlE);
                }
            }
        };
    }



    /**
     * Builds and runs one positional INSERT for each row of the model's row set that is not
     * skipped, without a RowSaver. Column names, types and nullability come from Oracle's
     * user_tab_cols in column_id order, so the VALUES list lines up with the table's physical
     * columns and every column gets a value or null. Values are read by column name from the row's
     * destination values.
     */
    public static void insertIntoDB(SolbevexObject solbevexObject, RowDataModel rowDataModel, Connection conn, boolean debug) throws SQLException{
        ArrayList cols = new ArrayList();
        ArrayList types = new ArrayList();
        ArrayList nullables = new ArrayList();

        // The row set is used below without a null check, so the object must hold a row set for
        // this model's extract view.
        RowSet rowSet = solbevexObject.getRowSet(rowDataModel.getExtractViewName());

        // The table name is uppercased because Oracle's dictionary stores unquoted names in upper
        // case; without that, a lower-case model name would match no columns.
        StringBuffer sql = new StringBuffer(new StringBuffer()
                .append("SELECT column_name, data_type, nullable")
                .append(" FROM user_tab_cols")
                .append(" WHERE table_name = '")
                .append(rowDataModel.getTableName().toUpperCase())
                .append("' ")
                .append("ORDER BY column_id")
                .toString());


        PreparedStatement ps = conn.prepareStatement(sql.toString());
        ResultSet rs = ps.executeQuery();
        while (rs.next()){
            cols.add(rs.getString(1));
            types.add(rs.getString(2));
            nullables.add(rs.getString(3));
        }
        rs.close();

        Enumeration rows = rowSet.rows();
        while (rows.hasMoreElements()){
            Row row = (Row)rows.nextElement();

            // canAdd turns false when a required column would get null or a foreign key cannot be
            // resolved; the SQL is still built for that row, then only printed in debug mode.
            boolean canAdd = true;
            if (row.shouldSkip()) continue; // Don't add this row

            // Each row starts a fresh VALUES list and a fresh bind list; params holds the bind
            // values in the order their ? markers are appended.
            sql = new StringBuffer(new StringBuffer().append("INSERT INTO ").append(rowDataModel.getTableName()).append(" VALUES (").toString());
            List params = new ArrayList();
            String tableName = rowDataModel.getTableName();
            // Per row, the CLOB step tracks the column name, its text and the row's primary key
            // value; all three are used after the insert to write the text.
            String clobCol = null;
            String colVal = null;
            String pk = rowDataModel.getPrimaryKeyColumnName();
            Object pkVal = null;
            String colName, type, nullable;
            Object val;
            for (int col=0;col<cols.size();col++){
                colName = (String) cols.get(col);
                type = (String) types.get(col);
                nullable = (String) nullables.get(col);

                val = row.getDestinationColumnValue(colName);

                // If resolving the foreign key fails, the row is flagged to skip and left out of
                // the insert, although the loop still builds SQL for it.
                if (val instanceof ForeignKeyAccessor) {
                    try{
                        val = ((ForeignKeyAccessor)val).getForeignKey();
                    }catch (Exception ex){
                        row.setShouldSkip(true);
                        canAdd = false;
                    }

                }

                // Null and empty-string values both become the literal null; for a column whose
                // nullable flag is N, this marks the row as not insertable.
                if (val != null && !"".equals(val)){

                    // The type checks match prefixes of Oracle's data_type name, so VARCHAR2 takes
                    // the first branch and TIMESTAMP(6) the third.
                    if (type.startsWith("VARCHAR")){
                        params.add(val.toString());
                        val = "?";
                    } else if (type.startsWith("CLOB")){
                        if (val != null && val.toString().length()>0){
                            colVal = (String) val;
                            // A CLOB is inserted as EMPTY_CLOB() with no bind value; its text is
                            // written later through the locator selected after the insert.
                            val = "EMPTY_CLOB()";
                            clobCol = colName;
                            pkVal = row.getDestinationColumnValue(pk);
                        }
                    }else if (type.startsWith("TIMESTAMP") || type.equals("DATE")) {
                        params.add(val.toString());
                        // Date and timestamp values are bound as text and parsed by to_date with
                        // the pattern yyyy-MM-dd HH24:mi:ss, so text in any other layout fails in
                        // the database.
                        val = "to_date(?,'yyyy-MM-dd HH24:mi:ss')";
                    } else {
                        // Numbers are bound as they are, so the driver receives a numeric value;
                        // any other object is bound as its string form.
                        params.add(val instanceof Number ? val : val.toString());
                        val = "?";
                    }

                    // Every column appends its value or marker plus a trailing comma and space,
                    // which is fixed up after the loop.
                    sql.append(new StringBuffer().append(val).append(", ").toString());
                } else {
                    sql.append("null, ");
                    if (nullable.equals("N")){
                        canAdd = false;
                    }
                }
            }

            // Replaces the comma of the final ", " with ")": for two columns "VALUES (?, null, "
            // becomes "VALUES (?, null) ", leaving one trailing space.
            sql = sql.replace(sql.length()-2,sql.length()-1,")");

            if (canAdd){
                if (debug) System.out.println(new StringBuffer().append("Inserting sql: ").append(sql.toString()).toString());

                // Bind positions start at 1 and follow the params order, which matches the
                // left-to-right order of ? markers because only null and CLOB columns add no
                // param.
                ps = conn.prepareStatement(sql.toString());
                for (int p = 0; p < params.size(); p++) {
                    ps.setObject(p + 1, params.get(p));
                }
                ps.executeQuery();
                ps.close();

                // After a successful insert, the row is selected again by its primary key, and the
                // CLOB text is written through the locator's character stream, which the finally
                // block closes.
                if (clobCol != null && colVal != null){

                    ps = conn.prepareStatement(new StringBuffer().append("SELECT ").append(clobCol).append(" FROM ").append(tableName).append(" WHERE ").append(pk).append("=?").toString());
                    // pkVal was read from the row's destination values when the CLOB column was
                    // seen; a Number is bound as it is, anything else as its string.
                    ps.setObject(1, pkVal instanceof Number ? pkVal : pkVal.toString());
                    ResultSet rset = ps.executeQuery();
                    rset.next();
                    
                    // The locator is cast to the Oracle driver's CLOB class, so this path needs
                    // the Oracle JDBC driver behind the connection.
                    CLOB clob = (CLOB) rset.getObject(1);
                    // A null locator raises SQLException, which ends insertIntoDB before any
                    // remaining rows are inserted.
                    if (clob == null) throw new SQLException("Got null clob on re-write");
                    Writer writer = null;
                    try {
                        writer = clob.getCharacterOutputStream();
                        writer.write(colVal.toCharArray());
                    }catch (IOException x) {
                    }finally{
                        if (writer != null) try { writer.close(); } catch (IOException x) { }
                    }
                    rset.close();
                    ps.close();
                }
            }else {
                // A row that cannot be inserted is only reported in debug mode, and the loop moves
                // on to the next row.
                if (debug) System.out.println(new StringBuffer().append("Insert failed. Non-nullable column given null: ").append(sql.toString()).toString());
            }
        }
    }

    /**
     * Clears the named destination columns on every row, skipped rows included, by storing null
     * under each name.
     */
    public static void nullForeignKeys(RowSet rowSet, String[] cols){
        Enumeration rows = rowSet.rows();
        while (rows.hasMoreElements()){
            Row row = (Row)rows.nextElement();

            for (int i=0; i<cols.length; i++){
                row.addDestinationColumn(cols[i],null);
            }
        }
    }

    /**
     * Replaces user ID columns with IDs resolved from user names. nameCols[i] names the source
     * column holding a user name, and tableCols[i] names the ID column that is rewritten, so the
     * two arrays are read in parallel and nameCols sets the count. The source ID only decides
     * whether a column is processed; the value written is the ID found by name in
     * renormalizationCache.
     */
    public static void setUserForeignKey(SolbevexObject solbevexObject, RowSet rowSet, String[] nameCols, String[] tableCols, BundleValidationExceptionList validationExceptionList, RenormalizationCache renormalizationCache, ServerConnectionImpl con) throws AppException{
        Enumeration rows = rowSet.rows();
        while (rows.hasMoreElements()){
            Row row = (Row)rows.nextElement();

            for (int col=0; col < nameCols.length; col++){
                String userName = row.getColumnValue(nameCols[col]) == null ? null : row.getColumnValue(nameCols[col]).toString();
                String id = row.getColumnValue(tableCols[col]).toString();

                // When the ID is empty, the destination column is left as it is and nothing is
                // reported.
                if (id != null && id.length() != 0) { // if there is a user id given
                    // Both checks pass whenever there is an ID without a name, so a
                    // dropped-reference error is reported instead of a lookup by empty name.
                    // userName == "" compares references, not content; the toString call for the ID
                    // above already fails when its column value is null.
                    if (id!=null && id.trim().length()>0 && (userName == null || userName == "" )){ // ... but there is no user Name
                        DerivationUtils.addDroppedReferenceException( 
                                validationExceptionList,
                                ResourceUtil.getValue("KNTA_Resources", "USER_ENTITY_NAME.TXT"),
                                ResourceUtil.getValue("KNTA_Resources", "MIG_MISSING_NAME.TXT"),
                                solbevexObject,rowSet,row, tableCols[col]);

                    } else {
                        // Looks the ID up by name; for CREATED_BY and LAST_UPDATED_BY an unknown
                        // name falls back to the importing user's ID from the server connection,
                        // so those two columns are reported only if that ID is null too.
                        Integer userId = renormalizationCache.getUserId(userName);
                        if ((tableCols[col].equals("CREATED_BY") || tableCols[col].equals("LAST_UPDATED_BY")) && userId==null ) userId = con.getUserID();
                        // The dropped-reference entry uses the user name as the missing value; the
                        // row is then either skipped or has its ID column cleared, as described
                        // below.
                        if (userId == null) {
                                    DerivationUtils.addDroppedReferenceException(
                                            validationExceptionList,
                                            ResourceUtil.getValue("KNTA_Resources", "USER_ENTITY_NAME.TXT"),
                                            userName,
                                            solbevexObject,rowSet,row,tableCols[col]);
                                    // work unit rows with an unknown named user are skipped; otherwise the reference is cleared
                                    if ((userName!=null && userName.trim().length()>0) && rowSet.getTableName().equalsIgnoreCase("WP_WORK_UNIT_MIGE_V")){
                                        row.setShouldSkip(true);
                                    } else {
                                        row.addDestinationColumn(tableCols[col], null);
                                    }
                        } else {
                           // The resolved ID is stored as the destination value of the ID column,
                           // overriding whatever destination value it had.
                           row.addDestinationColumn(tableCols[col],userId);
                        }
                    }
                }
            }
        }
    }

    /*---------------------*
     * Locking Rows Helpers
     *---------------------*/
    protected static void lockReplaceable(String tableName, String whereClause, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug) throws AppException, SQLException {
        // A null or empty where clause means there are no keys, so nothing is locked.
        if (whereClause == null || "".equals(whereClause)) return;

        StringBuffer lockStatement = new StringBuffer();
        lockStatement.append(" SELECT * FROM ");
        lockStatement.append(tableName);
        lockStatement.append(" WHERE ");
        lockStatement.append(whereClause);
        // FOR UPDATE NOWAIT takes row locks that last until the connection's transaction ends, and
        // Oracle raises an error at once if another session holds any of them. Example: table T
        // with numeric keys 1 and 2 on column ID gives " SELECT * FROM T WHERE ID IN ( 1, 2 )  FOR
        // UPDATE NOWAIT ".
        lockStatement.append(" FOR UPDATE NOWAIT ");

        // The query is run only to take the locks; the returned result set is not read.
        ImportUtils.runQuery(lockStatement.toString(), dbConnection, serverCon, debug);
    }

    /**
     * Array form: applies the single-model lock to each model in order and stops at the first
     * exception.
     */
    public static void lockReplaceable(SolbevexObject[] kos, RowDataModel[] rowDataModels, boolean subFlag, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug) throws AppException, SQLException{
        for (int i = 0; i < rowDataModels.length; i++) {
            ImportUtils.lockReplaceable(kos, rowDataModels[i], subFlag, dbConnection, serverCon, debug);
        }
    }

    /**
     * Chooses the key source by subFlag, builds an IN-list where clause on the key column and
     * locks the matching rows of this model's table.
     */
    public static void lockReplaceable(SolbevexObject[] kos, RowDataModel rowDataModel, boolean subFlag, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug) throws AppException, SQLException {
        if (debug) System.out.println(new StringBuffer().append("Locking existing rows in ").append(rowDataModel.getTableName()).toString());
        if (kos.length==0) return;

        // Handle special cases, when both the dependent and the KO have a primary key column
        RowDataModel whereClauseDataModel = rowDataModel;
        // For the field-dependencies model, the keys and the key column name come from its parent
        // model, while the lock still targets the field-dependencies table, which must therefore
        // hold the parent's key column.
        if (rowDataModel == RequestTypeAgent.FIELD_DEPENDENCIES_DATA_MODEL) {
            whereClauseDataModel = RequestTypeAgent.FIELD_DEPENDENCIES_DATA_MODEL.getParentRowDataModel();
        }
        // Get all keys for where clause
        List pKeys = null;
        // FOR_SUB collects the keys of rows flagged for deletion in each object's existing
        // destination copy; FOR_SELF collects the primary keys of the destination copies
        // themselves.
        if (subFlag) {
            pKeys = ImportUtils.getKeysForSubDeletion(kos, whereClauseDataModel);
        } else {
            pKeys = ImportUtils.getKeysForSelfDeletion(kos, whereClauseDataModel);
        }
        // Return immediately if there are no keys
        if (pKeys.size()==0) return;

        // The keys are written into the SQL text: createWhereClauseFromPrimaryKeys quotes string
        // keys and appends other keys as their string form.
        String whereClause = ImportUtils.createWhereClauseFromPrimaryKeys(whereClauseDataModel, pKeys);
        lockReplaceable(rowDataModel.getTableName(), whereClause, dbConnection, serverCon, debug);
    }


    /*-------------------------*
     * Deleting Rows Helpers   *
     *-------------------------*/
    protected static void deleteMarked(String tableName, String whereClause, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug, ImportLog importLog) throws AppException, SQLException {
        // An empty where clause means nothing is logged or run.
        if (whereClause == null || "".equals(whereClause)) return;

        StringBuffer deletionStatementBuffer = new StringBuffer();
        // Builds " DELETE table WHERE clause"; Oracle accepts DELETE without FROM.
        deletionStatementBuffer.append(" DELETE ");
        deletionStatementBuffer.append(tableName);
        deletionStatementBuffer.append(" WHERE ");
        deletionStatementBuffer.append(whereClause);

        String deletionStatement = deletionStatementBuffer.toString();
        // The statement is logged before it runs, so the log shows it even if the delete then
        // fails.
        importLog.logDeletion(deletionStatement);
        ImportUtils.runUpdate(deletionStatement, dbConnection, serverCon, debug);
    }

    /**
     * Array form: deletes for each model in order and stops at the first exception.
     */
    public static void deleteMarked(SolbevexObject[] kos, RowDataModel[] rowDataModels, boolean subFlag, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug, ImportLog importLog) throws AppException, SQLException{
        for (int i = 0; i < rowDataModels.length; i++) {
            ImportUtils.deleteMarked(kos, rowDataModels[i], subFlag, dbConnection, serverCon, debug, importLog);
        }
    }

    /**
     * Uses the same key selection and field-dependencies special case as the single-model
     * lockReplaceable, so with unchanged flags it targets the rows that method locked.
     */
    public static void deleteMarked(SolbevexObject[] kos, RowDataModel rowDataModel, boolean subFlag, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug, ImportLog importLog) throws AppException, SQLException {
        if (debug) System.out.println(new StringBuffer().append("Deleting existing rows from ").append(rowDataModel.getTableName()).toString());
        if (kos.length==0) return;

        // Handle special cases, when both the dependent and the KO have a primary key column
        RowDataModel whereClauseDataModel = rowDataModel;
        if (rowDataModel == RequestTypeAgent.FIELD_DEPENDENCIES_DATA_MODEL) {
            whereClauseDataModel = RequestTypeAgent.FIELD_DEPENDENCIES_DATA_MODEL.getParentRowDataModel();
        }
        // Get all keys for where clause
        List pKeys = null;
        if (subFlag) {
            pKeys = ImportUtils.getKeysForSubDeletion(kos, whereClauseDataModel);
        } else {
            pKeys = ImportUtils.getKeysForSelfDeletion(kos, whereClauseDataModel);
        }
        // Return immediately if there are no keys
        if (pKeys.size()==0) return;

        String whereClause = ImportUtils.createWhereClauseFromPrimaryKeys(whereClauseDataModel, pKeys);
        deleteMarked(rowDataModel.getTableName(), whereClause, dbConnection, serverCon, debug, importLog);
    }

    /**
     * Collects the primary keys of the existing destination copies, once each. Only objects that
     * are not skipped, are set to delete existing data and exist in the destination count. Keys
     * are stored as strings, so a key of 42 becomes "42" and duplicates are found by string
     * equality.
     */
    protected static List getKeysForSelfDeletion(SolbevexObject[] kos, RowDataModel rowDataModel) {
        List pKeys = new ArrayList(INITIAL_VECTOR_SIZE);

        SolbevexObject destKO = null;
        String pKey = null;
        for (int i = 0; i < kos.length; i++) {
            if (kos[i].shouldSkip()) continue;
            if (!kos[i].shouldDeleteExisting()) continue;
            if (!kos[i].existsInDestinationInstance()) continue;

            destKO = kos[i].getExistingDestinationObject();
            pKey = "" + destKO.getPrimaryKey();
            if (!pKeys.contains(pKey)) pKeys.add(pKey);
        }
        return pKeys;
    }

    /**
     * Collects the primary-key values of rows marked shouldDelete in each qualifying object's
     * existing destination copy, for this model's extract view. An object qualifies when it is not
     * skipped, exists in the destination, and is set to delete either existing data or lookups. A
     * model without a key column yields an empty list, so no lock or delete is issued for it.
     */
    protected static List getKeysForSubDeletion(SolbevexObject[] kos, RowDataModel rowDataModel) {
        if (rowDataModel.getPrimaryKeyColumnName() == null) return new ArrayList(0);
        List pKeys = new ArrayList(INITIAL_VECTOR_SIZE);

        SolbevexObject destKO = null;
        RowSet rowSet = null;
        Enumeration rows = null;
        Row row = null;
        Object pKey = null;
        for (int i = 0; i < kos.length; i++) {
            if (kos[i].shouldSkip()) continue;
            if (!(kos[i].shouldDeleteExisting() || kos[i].shouldDeleteLookups())) continue;
            if (!kos[i].existsInDestinationInstance()) continue;

            destKO = kos[i].getExistingDestinationObject();
            rowSet = destKO.getRowSet(rowDataModel.getExtractViewName());
            if (rowSet != null) {
                rows = rowSet.rows();
                while (rows.hasMoreElements()) {
                    row = (Row)rows.nextElement();
                    if (!row.shouldDelete()) continue;

                    // Keys keep their original type and come from the column values of the
                    // destination copy; null keys are ignored, and duplicates are found with
                    // equals, so 5 and "5" count as two keys.
                    pKey = row.getColumnValue(rowDataModel.getPrimaryKeyColumnName());
                    if ((pKey == null) || (pKeys.contains(pKey))) continue;
                    pKeys.add(pKey);
                }
            }
        }
        return pKeys;
    }

    /*---------------------------*
     * Updating Source Helpers   *
     *---------------------------*/
    protected static void updateSource(SolbevexObject ko, boolean hasEntityLastUpdateDate, String tableName, String whereClause, Connection dbConnection, ServerConnectionImpl serverCon, ImportTransactionImpl importImpl, boolean debug) throws AppException, SQLException { }

    /**
     * Single-model form: wraps the model in a one-element array.
     */
    public static void updateSource(SolbevexObject[] kos, RowDataModel rowDataModel, boolean subFlag, Connection dbConnection, ServerConnectionImpl serverCon, ImportTransactionImpl importImpl, boolean debug) throws AppException, SQLException {
        updateSource(kos, new RowDataModel[]{rowDataModel}, subFlag, dbConnection, serverCon, importImpl, debug);
    }

    /**
     * Each object is handled on its own, so keys and where clauses are built per object and model
     * rather than once for the whole batch.
     */
    public static void updateSource(SolbevexObject[] kos, RowDataModel[] rowDataModels, boolean subFlag, Connection dbConnection, ServerConnectionImpl serverCon, ImportTransactionImpl importImpl, boolean debug) throws AppException, SQLException{
        for (int i = 0; i < kos.length; i++) {
            ImportUtils.updateSource(kos[i], rowDataModels, subFlag, dbConnection, serverCon, importImpl, debug);
        }
    }

    /**
     * Reports whether the model's row set defines ENTITY_LAST_UPDATE_DATE, and answers false when
     * there is no row definition. The row set itself is used without a null check, so it must
     * exist.
     */
    protected static boolean doesRowSetHaveELUD(SolbevexObject ko, RowDataModel rowDataModel) {
        RowSet rowSet = ko.getRowSet(rowDataModel.getExtractViewName());
        RowDefinition rowDef = rowSet.getRowDefinition();
        if (rowDef == null) return false;
        else return rowDef.getColumnDef("ENTITY_LAST_UPDATE_DATE") != null;
    }
    
    /**
     * For each model, builds the key list from this one object, turns it into a where clause and
     * passes it, along with the ENTITY_LAST_UPDATE_DATE flag, to the per-table updateSource step.
     */
    public static void updateSource(SolbevexObject ko, RowDataModel[] rowDataModels, boolean subFlag, Connection dbConnection, ServerConnectionImpl serverCon, ImportTransactionImpl importImpl, boolean debug) throws AppException, SQLException{
        if (rowDataModels.length == 0) return;

        RowDataModel rowDataModel = null;
        for (int i = 0; i < rowDataModels.length; i++) {
            rowDataModel = rowDataModels[i];

            if (debug) System.out.println(new StringBuffer().append("updateSource(").append(rowDataModel.getExtractViewName()).append(")").toString());
            // Handle special cases, when both the dependent and the KO have a primary key column
            RowDataModel whereClauseDataModel = rowDataModel;
            if (rowDataModel == RequestTypeAgent.FIELD_DEPENDENCIES_DATA_MODEL) {
                whereClauseDataModel = RequestTypeAgent.FIELD_DEPENDENCIES_DATA_MODEL.getParentRowDataModel();
            }
            // Get all keys for where clause
            List pKeys = null;
            if (subFlag) {
                pKeys = ImportUtils.getKeysForSubUpdateSource(ko, whereClauseDataModel);
            } else {
                pKeys = ImportUtils.getKeysForSelfUpdateSource(ko, whereClauseDataModel);
            }
            // Skip this data model if there are no keys
            if (pKeys.size()==0) {
              if (debug) System.out.println("No keys!");
              // A model with no keys is skipped without affecting the models after it.
              continue;
            }

            boolean hasEntityLastUpdateDate = doesRowSetHaveELUD(ko, rowDataModel);
            String whereClause = ImportUtils.createWhereClauseFromPrimaryKeys(whereClauseDataModel, pKeys);
            ImportUtils.updateSource(ko, hasEntityLastUpdateDate, rowDataModel.getTableName(), whereClause, dbConnection, serverCon, importImpl, debug);
        }
    }

    /**
     * Returns at most one key: the object's destination primary key for the model, or nothing when
     * the object is skipped. A missing key throws RuntimeException instead of giving an empty
     * list, so the pass stops rather than passing over the object.
     */
    protected static List getKeysForSelfUpdateSource(SolbevexObject ko, RowDataModel rowDataModel) {
        List pKeys = new ArrayList(INITIAL_VECTOR_SIZE);

        if (!ko.shouldSkip()) {
            Object pKey = MigratorUtils.getDestinationPrimaryKey(ko, rowDataModel);

            if (pKey == null) {
                ko.getTopFirstRow();
                throw new RuntimeException("Row had no primary key value during import.");
            }

            if (!pKeys.contains(pKey)) pKeys.add(pKey);
        }

        return pKeys;
    }

    /**
     * Collects the destination primary-key values of the object's own rows for this model, leaving
     * out skipped rows. Unlike the deletion collector, it reads the incoming object's row set
     * rather than the existing copy, and a row without a key value throws RuntimeException. It
     * returns an empty list when the model has no key column, the object is skipped or there is no
     * row set.
     */
    protected static List getKeysForSubUpdateSource(SolbevexObject ko, RowDataModel rowDataModel) {
        if (rowDataModel.getPrimaryKeyColumnName() == null) return new ArrayList(0);
        List pKeys = new ArrayList(INITIAL_VECTOR_SIZE);

        RowSet rowSet = null;
        Enumeration rows = null;
        Row row = null;
        Object pKey = null;

        if (ko.shouldSkip()) return pKeys;

        rowSet = ko.getRowSet(rowDataModel.getExtractViewName());
        if (rowSet == null) return pKeys;

        rows = rowSet.rows();
        while (rows.hasMoreElements()) {
            row = (Row)rows.nextElement();
            if (row.shouldSkip()) continue;

            pKey = row.getDestinationColumnValue(rowDataModel.getPrimaryKeyColumnName());
            if (pKey == null) throw new RuntimeException("Row had no primary key value during import.");

            if (!pKeys.contains(pKey)) pKeys.add(pKey);
        }
        return pKeys;
    }

    /**
     * Builds the SET part of an UPDATE: source and source type code as quoted literals. For
     * reference objects it also sets the creation and last-update dates to SEED_DATA_DATE, and
     * ENTITY_LAST_UPDATE_DATE as well when the table has that column. Example with source S, code
     * C and no reference: "    SET SOURCE = 'S'      , SOURCE_TYPE_CODE = 'C'".
     */
    protected static String getSetSourceStatement(SolbevexObject ko, boolean hasEntityLastUpdateDate, ImportTransactionImpl importImpl) throws AppException {
        StringBuffer setSourceStatement = new StringBuffer();
        setSourceStatement.append("    SET SOURCE = ");
        setSourceStatement.append(quoteLiteral(importImpl.getSource()));
        setSourceStatement.append("      , SOURCE_TYPE_CODE = ");
        setSourceStatement.append(quoteLiteral(importImpl.getSourceTypeCode()));

        if (ko.isReference()) {
            setSourceStatement.append(", CREATION_DATE = ");
            setSourceStatement.append(SEED_DATA_DATE);
            setSourceStatement.append(", LAST_UPDATE_DATE = ");
            setSourceStatement.append(SEED_DATA_DATE);
            if (hasEntityLastUpdateDate) {
                setSourceStatement.append(", ENTITY_LAST_UPDATE_DATE = ");
                setSourceStatement.append(SEED_DATA_DATE);
            }
        }
        return setSourceStatement.toString();
    }

    /*--------------------*
     * Saving/Updating Rows Helpers   *
     *--------------------*/

    public static void saveToDB(BaseCapsule cap, SolbevexObject solbevexObject, RowDataModel rowDataModel, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug, ImportLog importLog) throws SQLException, AppException {
        // A null capsule makes this a no-op for the model: nothing is saved or logged.
        if (cap == null) {
            if (debug) System.out.print("saveToDB was called with a null capsule for ");
            if (debug) System.out.println(rowDataModel.getExtractViewName());
            return; 
        }

        if (debug) System.out.print("saveToDB is called on cap: ");
        if (debug) System.out.println(cap.getClass().getName());

        // Wraps the capsule in a CapsuleRowSaver named after the object's entity, and the shared
        // row loop does the rest.
        RowSaver saver = new CapsuleRowSaver(solbevexObject.getEntityName(), cap);
        saveToDB(saver, solbevexObject, rowDataModel, dbConnection, serverCon, debug, importLog);
    }

    /**
     * Shared row loop for every RowSaver: records the row set and each saved row in importLog,
     * then hands each row that is not skipped to the saver in enumeration order. The logging level
     * is looked up once per call for the connection's user and this class, and that same level is
     * given to every saveRow.
     */
    public static void saveToDB(RowSaver saver, SolbevexObject solbevexObject, RowDataModel rowDataModel, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug, ImportLog importLog) throws SQLException, AppException {
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), ImportUtils.class, logger.getName());

        RowSet rowSet = solbevexObject.getRowSet(rowDataModel.getExtractViewName());
        // With no row set for the view, the method returns before anything is logged.
        if (rowSet == null) return;

        importLog.startRowSet(rowSet);

        Enumeration rows = rowSet.rows();
        while (rows.hasMoreElements()) {
            Row row = (Row)rows.nextElement();
            // IMPORTANT: Check the skip flag for each row
            if (row == null || row.shouldSkip()) {
                if (debug) System.out.println(new StringBuffer().append("skipping this row, primaryKey = ").append(row.getColumnValue("MIGRATOR_KEY")).toString());
                continue;
            }

            // Only rows actually passed to the saver are logged; skipped rows get no startRow
            // entry.
            importLog.startRow(rowDataModel, row);

            // A failing row throws out of the loop, so the later rows of this set are not saved.
            saver.saveRow(row, rowDataModel, dbConnection, serverCon, debug, logLevel);
        }
    }

    /**
     * Copies the row's destination values into the capsule field by field, in the order of
     * getColumnInfo, using index i as the field index. Foreign-key accessors are resolved to a
     * single key or a key list. A column that has a meaning column also passes that column's
     * destination value. Errors from resolving a key propagate to the caller.
     */
    protected static void setupCapsule(Row row, BaseCapsule cap) throws AppException {
        ColumnInfo[] colInfo = cap.getColumnInfo();
        int colInfoLength = colInfo.length;

        Object destCode = null;
        Object destMeaning = null;
        for (int i = 0; i < colInfoLength; i++) {
            destCode = row.getDestinationColumnValue(colInfo[i].getColumnName());
            if (destCode instanceof ForeignKeyAccessor) {
                destCode = ((ForeignKeyAccessor)destCode).getForeignKey();
            } else if(destCode instanceof ForeignKeyListAccessor ) { // get the list of foreign keys
            	destCode = ((ForeignKeyListAccessor)destCode).getForeignKeyList();
            }

            if (colInfo[i].hasMeaning()) {
                destMeaning = row.getDestinationColumnValue(colInfo[i].getMeaningColumnName());
            } else {
                destMeaning = null;
            }
            // Every column index is assigned on each call, null values included, which matters
            // because one capsule is reused for many rows.
            cap.setFieldFromObjectAt(i, colInfo[i], destCode, destMeaning);
        }
    }

    /**
     * Builds an array aligned with the descriptor's loadable fields and loads it into the bean in
     * one call. A null or empty value leaves its slot null; any other value is converted by the
     * field's type code first.
     */
    public static void setupDataBean(Row row, DataBean bean) throws AppException {
        DataBeanDescriptor des = bean.getDescriptor();
        DataField[] fields = des.getLoadableFields();
        Object[] vals = new Object[fields.length];
        for (int i=0; i<fields.length; i++) {
            DataField field = fields[i];

            Object value = row.getDestinationColumnValue(field.getName());
            if (value instanceof ForeignKeyAccessor) {
                value = ((ForeignKeyAccessor)value).getForeignKey();
            } else if(value instanceof ForeignKeyListAccessor ) { // get the list of foreign keys
            	value = ((ForeignKeyListAccessor)value).getForeignKeyList();
            }

            if (value != null && !"".equals(value))
            {
                // Codes 1001 and 1002 parse the value's text as Integer and Float, so non-numeric
                // text throws NumberFormatException. Codes 1003, 1005 and 1006 keep the text, 1007
                // goes through MigratorUtils.getTimestampFromString, and 1008 gives TRUE only for
                // exactly "Y". Any other code throws IllegalArgumentException, but only for a
                // non-empty value.
                switch (field.getType()) {
                    case 1001:
                        value = new Integer(value.toString());
                        break;
                    case 1002:
                        value = new Float(value.toString());
                        break;
                    case 1003:
                    case 1005:
                    case 1006:
                        value = value.toString();
                        break;
                    case 1007:
                        value = MigratorUtils.getTimestampFromString(value.toString());
                        break;
                    case 1008:
                        value = ("Y".equals(value) ? Boolean.TRUE : Boolean.FALSE);
                        break;
                    default:
                        throw new IllegalArgumentException("Unhandled type");
                }

                vals[i] = value;
            }
        }

        // loadFieldValues receives one entry per loadable field, in descriptor order.
        bean.loadFieldValues(vals);
    }

    /**
     * Turns a key list into one or more "COL IN ( ... )" lists of up to 250 keys each, joined by
     * OR. Example: 600 keys give three lists, holding keys 0-249, 250-499 and 500-599, and the
     * loop stops at j = 3 because 3 * 250 is not below 600; since j > 1, the whole clause is
     * wrapped in parentheses. An empty list returns an empty string, which the lock and delete
     * helpers treat as nothing to do.
     */
    protected static String createWhereClauseFromPrimaryKeys(RowDataModel rowDataModel, List list) {
        int max = 250;
        String pKeyColName = rowDataModel.getPrimaryKeyColumnName();

        StringBuffer whereClause = new StringBuffer();
        int size = list.size();
        int jMax, j = 0;

        // each pass adds an IN list of up to max keys
        for (; j*max < size; j++) {
            if (j > 0) whereClause.append(" OR ");
            whereClause.append(pKeyColName);
            whereClause.append(" IN ( ");

            // jMax is the index of the next key to append; it starts at the first key of this
            // chunk, and the inner loop adds at most max - 1 more.
            jMax = j * max;
            // the first in the list doesn't get a ','
            if (jMax < size) {
                if (rowDataModel.primaryKeyIsString()) {
                    whereClause.append(quoteLiteral(list.get(jMax++)));
                } else {
                    whereClause.append(list.get(jMax++));
                }
            }

            // the rest get preceded by a ','
            for (int i=1; i < max && jMax < size; i++) {
                whereClause.append(", ");
                if (rowDataModel.primaryKeyIsString()) whereClause.append(quoteLiteral(list.get(jMax++)));
                else whereClause.append(list.get(jMax++));
            }

            whereClause.append(" ) ");
        }

        // If the where clause had only one IN list there is no reason to wrap it in parens...
        if(j>1) return "( " + whereClause.toString() + " ) ";
        else return whereClause.toString();
    }

    /**
     * Wraps a value in single quotes and doubles any embedded quote, so O'Neil becomes 'O''Neil';
     * a null value becomes 'null' through String.valueOf.
     */
    private static String quoteLiteral(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Runs a DML statement on a plain Statement and prints the affected row count in debug mode;
     * the finally block closes the statement a second time, which JDBC treats as a no-op.
     */
    protected static void runUpdate(String sql, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug) throws AppException, SQLException {
        int num;
        Statement statement = null;

        if (debug) System.out.println(new StringBuffer().append("Executing update:\n").append(sql).toString());
        try {
            statement = dbConnection.createStatement();
            num = statement.executeUpdate(sql);
            statement.close();
            if (debug) System.out.println(new StringBuffer().append("Number of rows affected: ").append(num).toString());
        } finally {
            if (statement != null) try { statement.close(); } catch (Exception ignore) {}
        }
    }

    /**
     * Runs a query on a new plain Statement and prints the SQL in debug mode; lockReplaceable uses
     * it only for the FOR UPDATE side effect.
     */
    protected static ResultSet runQuery(String sql, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug) throws AppException, SQLException {
        Statement statement = null;

        if (debug) System.out.println(new StringBuffer().append("Executing query:\n").append(sql).toString());
        try {
            statement = dbConnection.createStatement();
            ResultSet rs = statement.executeQuery(sql);
            statement.close();
            return rs;
        } finally {
            if (statement != null) try { statement.close(); } catch (Exception ignore) {}
        }
    }

    /**
     * Only field data is invalidated, and only for agents that have fields.
     */
    public static void handleCacheInvalidation(BaseSolbevexObjectAgent agent, SolbevexObject solbevexObject) {
        if (agent.hasFields()) FieldAgent.handleCacheInvalidation(solbevexObject);
    }

    /**
     * Set the row set for the given data model to have skip = true for all its rows
     */
    public static void setRowSetSkip(SolbevexObject ko, RowDataModel rowDataModel) {
      // Marks every row of the model's row set as skipped, so the save loops and key collectors
      // pass over it; does nothing if the object has no row set for the view.
      RowSet rowSet = ko.getRowSet(rowDataModel.getExtractViewName());
      if (rowSet!=null) {
        Enumeration rows = rowSet.rows();
        Row row = null;
        while (rows.hasMoreElements()) {
          row = (Row)rows.nextElement();
          row.setShouldSkip(true);
        }
      }
    }

    /**
     * Set the row set for the given data model to have shouldDelete = true (or false) for all its rows
     */
    public static void setShouldDelete(SolbevexObject ko, RowDataModel rowDataModel, boolean shouldDelete) {
      // Works on the existing destination copy, not the incoming object, because that copy's
      // shouldDelete flags are what getKeysForSubDeletion reads when choosing rows to lock and
      // delete. With no copy or no row set, nothing changes.
      SolbevexObject existingObject = ko.getExistingDestinationObject();
      if (existingObject!=null) {
        RowSet rowSet = existingObject.getRowSet(rowDataModel.getExtractViewName());
        if (rowSet!=null) {
          Enumeration rows = rowSet.rows();
          Row row = null;
          while (rows.hasMoreElements()) {
            row = (Row)rows.nextElement();
            row.setShouldDelete(shouldDelete);
          }
        }
      }
    }


    /**
     * RowSaver that saves each row by running the model's callable statement through one capsule
     * reused for every row. For each row it fills the capsule, binds it to a newly prepared call,
     * executes the call and checks the procedure's message outputs.
     */
    public static class CapsuleRowSaver implements RowSaver {
        private String entityName;
        private BaseCapsule cap;

        public CapsuleRowSaver(String entityName, BaseCapsule prototype) {
            this.entityName = entityName;
            cap = prototype;
        }

        public void saveRow(Row row, RowDataModel rowDataModel, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug, LogLevel logLevel)
            throws AppException, SQLException
        {
            if (debug) System.out.println(new StringBuffer().append("setting up capsule: ").append(cap.getClass().getName()).toString());

            setupCapsule(row, cap);

            if (debug) {
                System.out.println("result of setting up capsule:");
                for (int i = 0; i < cap.getColumnInfo().length; i++) {
                    System.out.println(new StringBuffer().append("cap[").append(i).append("] = ").append(cap.getFieldAt(i)).toString());
                }
            }

            // The statement info is looked up by the model's callable statement name for every
            // row, and a new CallableStatement is prepared each time.
            CallableStatementInfo csi = serverCon.getCallableStatementInfo(rowDataModel.getCallableStatementName());

            CallableStatement cs = dbConnection.prepareCall(csi.call);
            // Output parameters are registered before the capsule binds its inputs and before
            // execution, so the results can be read afterwards.
            csi.registerOutParameters(cs);

            cap.setCallableStatementForMigration(csi, cs, logLevel.getDBLogLevel());

            // overrideEvent, if applicable
            cap.overrideEventForMigration(row, csi, cs);

            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            // A nonzero O_MESSAGE_TYPE counts as failure: the statement is closed, and an
            // AppException carries the entity name, the table, the row's MIGRATOR_KEY and the
            // procedure's O_MESSAGE.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                cs.close();
                throw new AppException("KNTA_Messages", "MIG_CANNOT_SAVE_ROW",new String[]{ this.entityName, rowDataModel.getTableName(), (String)row.getColumnValue("MIGRATOR_KEY"), csr.getString("O_MESSAGE")});
            }
            cs.close();
        }
    }

    /**
     * RowSaver that loads each row into one reused DataBean and saves it with a DataBeanPersister
     * as a one-element list, on the import connection and under the server connection's user ID.
     */
    public static class BeanRowSaver implements RowSaver {
          private String entityName;
          private DataBean bean;

          public BeanRowSaver(String entityName, DataBean prototype) {
            this.entityName = entityName;
            bean = prototype;
          }

          public void saveRow(Row row, RowDataModel rowDataModel, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug, LogLevel logLevel)
            throws AppException
          {
            if (debug) System.out.println(new StringBuffer().append("setting up bean: ").append(bean.getClass().getName()).toString());
        
            // setupBean fills the bean and saveBean persists it; subclasses can override either
            // step on its own.
            setupBean(row, bean);
            saveBean(bean, serverCon, dbConnection, logLevel);
          }


          protected void saveBean(DataBean bean, ServerConnectionImpl serverCon, Connection dbConnection, LogLevel logLevel)
            throws AppException
          {
            // The bean state is set to 0 before every save of the reused bean.
            bean.setBeanState(0);
            
            DataBeanPersister persister = new DataBeanPersister();
            persister.setUserID(serverCon.getUserID());
            persister.setConnection(dbConnection);
        
            List beans = new ArrayList(1);
            beans.add(bean);
                
            persister.save(beans);
          }


          /**
           * Default fill step: copies the row's destination values through setupDataBean.
           */
          protected void setupBean(Row row, DataBean bean) throws AppException {
            ImportUtils.setupDataBean(row, bean);
          }

     }

    /**
     * Variant that saves through DataBeanTHPersister, passing thParams with the bean and
     * optionally an event name. The persister also gets the logging level and keepID set to true.
     */
    public static class BeanRowTHSaver extends BeanRowSaver {
        protected Object[] thParams = null;
        protected String overrideEvent = null;

        /**
         * The constructors chain, so thParams defaults to null and overrideEvent stays null unless
         * it is given.
         */
        public BeanRowTHSaver(String entityName, DataBean prototype) {
          this(entityName, prototype, null);
        }

        public BeanRowTHSaver(String entityName, DataBean prototype, Object[] thParams) {
          super(entityName, prototype);
          this.thParams = thParams;
        }

        public BeanRowTHSaver(String entityName, DataBean prototype, Object[] thParams, String overrideEvent) {
          this(entityName, prototype, thParams);
          this.overrideEvent = overrideEvent;
        }


        /**
         * Replaces the plain save: same state reset and user and connection setup, but it saves a
         * single bean with thParams through DataBeanTHPersister.
         */
        protected void saveBean(DataBean bean, ServerConnectionImpl serverCon, Connection dbConnection, LogLevel logLevel)
          throws AppException
        {
          bean.setBeanState(0);

          DataBeanTHPersister persister = new DataBeanTHPersister();
          persister.setConnection(dbConnection);
          persister.setUserID(serverCon.getUserID());
          persister.setUserDebugLevel(logLevel);
          persister.setKeepID(true);

          if (overrideEvent!=null) {
            persister.setEvent(overrideEvent);
          }

          persister.save(bean, thParams);

          // The override event is cleared after the first save, so with a reused saver only the
          // first row saved after construction sets an event on the persister.
          overrideEvent = null;
        }

     }


}
