/*
 * Stores, loads, deletes and applies a user's saved queries and their detail rows. Reads go
 * through prepared statements on a new DB session that is always released in a finally block.
 * Writes call the PROCESS_ROW procedures through the CallableStatementPreparer classes at the
 * bottom, which let each capsule bind its own parameters. A saved query's header row is written
 * first so that its generated key can be stamped onto its detail rows. AdvancedConditionBuilder
 * turns enabled detail rows into extra WHERE conditions by asking the database for one SQL block
 * per row, after checkSpecialRules has normalised each row's value.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.capsule.QueryDetailCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QueryReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rmi.RemoteException;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class StoredQueryAgent extends BaseAgent {
    /**
     * Shared by every static method here; it is assigned once in the static block below.
     */
    protected static Logger logger;

    /**
     * Lists one user's queries for one workbench, ordered case-insensitively by name; the two
     * placeholders take the workbench code and then the user id.
     */
    private final static String SELECT_QUERY_PARTIALS = new StringBuffer()
            .append(DBUtils.buildSelect(QueryCapsule.COL_INFO, false))
            .append("\n FROM KNTA_STORED_QUERIES")
            .append("\n WHERE WORKBENCH_CODE = ?")
            .append("\n AND USER_ID = ?")
            .append("\n ORDER BY UPPER(QUERY_NAME)")
            .toString();

    /**
     * Loads every detail row of one query in QUERY_DETAIL_ID order, so the detail list keeps the
     * order in which the rows were created.
     */
    private final static String SELECT_QUERY_DETAILS_FULL = new StringBuffer()
            .append(DBUtils.buildSelect(QueryDetailCapsule.COL_INFO, true))
            .append("\n FROM KNTA_STORED_QUERY_DETAILS_V")
            .append("\n WHERE QUERY_ID = ?")
            .append("\n ORDER BY QUERY_DETAIL_ID")
            .toString();

    /**
     * Joins the validation profiles to their validations to find the validation SQL and its id for
     * one component name.
     */
    private final static String SELECT_VALIDATION_SQL_BY_COMP_ID =
        "\n SELECT VP.VALIDATION_ID, VALIDATION_SQL"
        + "\n FROM KNTA_VALIDATION_PROFILES VP, KNTA_VALIDATIONS V"
        + "\n WHERE VP.VALIDATION_ID = V.VALIDATION_ID"
        + "\n AND VP.COMPONENT_NAME = ?";

    static {
        logger = LogManager.getLogger("com.solbevex.core.server");
    }

    /**
     * Builds a per-call copy of the query column map with meanings attached, so the shared
     * QueryCapsule.COL_INFO entries are not given meanings themselves. A meaning whose
     * getQueryParameter() is 3 lands on column 3 + 8 = 11. An empty meanings array gives plain
     * copies, and a parameter number that lands past the last column throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ColumnInfo[] buildQueryMap (MeaningInfo[] meanings) {
        int offset = 8; //query parameter columns start at this index
        ColumnInfo[] queryMap = new ColumnInfo[QueryCapsule.COL_INFO.length];

        //copy every column info
        for(int i = 0; i<QueryCapsule.COL_INFO.length; i++) {
            queryMap[i] = new ColumnInfo(QueryCapsule.COL_INFO[i]);
        }

        //attach the meaning info to each parameter column it belongs to
        for(int i=0; i<meanings.length; i++) {
            queryMap[meanings[i].getQueryParameter()+offset].setMeaningInfo(meanings[i]);
        }

        return queryMap;
    }

    /**
     * Returns QueryCapsules for the user's saved queries on one workbench, each filled from the
     * row with the non-full column set (false). Both values are bound as strings, so a null userID
     * fails before any query runs. Any Throwable leaves the method unchanged through rethrow.
     */
    public static List getUserQueries(final ServerConnectionImpl serverCon, int workbenchCode, Integer userID)
        throws AppException {
            try{

        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();

            List queryResults = AgentUtils.runPSQuery(dbs.getConnection(), SELECT_QUERY_PARTIALS,
                    new String[] {Integer.toString(workbenchCode), userID.toString()},
                    new QueryResultConstructor() {
                public Object create(ResultSet rs) throws SQLException {
                    QueryCapsule c = new QueryCapsule();
                    c.setFields(rs, QueryCapsule.COL_INFO,false);
                    return c;
                }
            });

            return queryResults;
        } finally {
            serverCon.releaseDBSession(dbs);
        }}catch(Throwable t){throw rethrow(t);}
    }

    /**
     * Loads one saved query through the caller's column map and view, then loads its detail rows
     * only when the workbench code is 1 or 20. For any other code the packet's detail list is
     * never set. The view name is checked before it is concatenated into the SQL, because it
     * cannot be bound as a parameter.
     */
    public static QueryPacket loadQueryParameters(final ServerConnectionImpl serverCon, ColumnInfo[] queryMap, String viewName, String queryID)
        throws AppException {
            try{

        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();

            StoredQueryResultConstructor sqrc = new StoredQueryResultConstructor(queryMap);
            QueryPacket qp = new QueryPacket();

            qp.setQueryCapsule((QueryCapsule) AgentUtils.runSingularPSQuery(dbs.getConnection(),
                    new StringBuffer().append(DBUtils.buildSelect(queryMap,true)).append("FROM ").append(checkViewName(viewName)).append("  v \n")
                    .append("WHERE v.QUERY_ID = ?").toString(), queryID, sqrc));

            // Read from the capsule just loaded, which decides whether detail rows are fetched at
            // all.
            int workbenchCode = ((Integer)qp.getQueryCapsule().getFieldAt(QueryCapsule.WORKBENCH_CODE)).intValue();
            switch (workbenchCode) {
                case 1 :
                case 20 :
                    qp.setQueryDetailCapsules(
                        AgentUtils.runPSQuery(
                            dbs.getConnection(), SELECT_QUERY_DETAILS_FULL, queryID,
                            new QueryResultConstructor() {
                                public Object create(ResultSet rs) throws SQLException {
                                    QueryDetailCapsule qdc = new QueryDetailCapsule();
                                    qdc.setFields(rs, QueryDetailCapsule.COL_INFO,true);
                                    return qdc;
                                }
                            }));
                    break;
                default :
                    break;
            }

            return qp;
        } finally {
            serverCon.releaseDBSession(dbs);
        }}catch(Throwable t){throw rethrow(t);}
    }

    /**
     * saves the query capsules as supplied
     */
    public static QueryReturnPacket saveQuery(final ServerConnectionImpl serverCon, ColumnInfo[] queryMap, QueryPacket qp)
        throws AppException {
        DBSession dbSession = null;
        QueryCapsule qc = qp.getQueryCapsule();
        boolean locked = false;
        String username = serverCon.getUsername();
        try {
            // A locked capsule must reuse the session that holds its lock; the locked flag tells
            // runCallableStatement that this session is in use.
            if (qc.isLocked()) {
                locked = true;
                dbSession = serverCon.getDBSession(qc);
            } else {
                dbSession = serverCon.getNewDBSession();
            }
            logger.log(LogLevel.DEBUG,
                    new StringBuffer().append("saving QueryCapsule: getSaveEvent()=").append(qc.getSaveEvent()).toString(),
                    username);
            CallableStatementResults csr = AgentUtils.runCallableStatement(
                    serverCon,
                    "KNTA_STORED_QUERIES_TH.PROCESS_ROW",
                    dbSession, locked,
                    new QueryCSPreparer(qc,queryMap));

            // P_QUERY_ID is the procedure's output for the header's primary key, which each detail
            // needs before it can be saved.
            EntityReturnPacket erp = new EntityReturnPacket(qc.getSaveEvent(), csr, "P_QUERY_ID");

            logger.log(LogLevel.DEBUG,
                    new StringBuffer().append("saved new query (").append(qc.getFieldAt(QueryCapsule.QUERY_NAME)).append(") for user ").append(
                            qc.getFieldAt(QueryCapsule.USER_ID)).toString(),
                    username);

            List details = qp.getQueryDetailCapsules();
            // Sized by the number of valid capsules rather than by the list size, and allocated
            // even when details is null, so the returned packet always has an array.
            ReturnPacket[] detailRPArray = new ReturnPacket[CapsuleUtils.getNumberOfValidCapsules(details)];
            if(details != null){

                int sizeOfDetails = details.size();
                for (int i = 0; i < sizeOfDetails; i++) {
                    QueryDetailCapsule detail = (QueryDetailCapsule) details.get(i);
                    // Links the detail to the header, including a header that was inserted just
                    // above and had no key before this call.
                    detail.setFieldAt(QueryDetailCapsule.QUERY_ID, erp.getPrimaryKeyAsInteger());

                    logger.log(LogLevel.DEBUG,
                            new StringBuffer().append("saving QueryDetailCapsule: getSaveEvent()=").append(
                                    detail.getSaveEvent()).toString(),
                            username);

                    csr = AgentUtils.runCallableStatement(
                            serverCon,
                            "KNTA_STORED_QUERY_DETAILS_TH.PROCESS_ROW",
                            dbSession, locked,
                            new QueryDetailCSPreparer(detail));
                    // Deleted details are still sent to the procedure, but no ReturnPacket is
                    // recorded for them.
                    if(!detail.isDeleted())
                        detailRPArray[i] = new ReturnPacket(detail.getSaveEvent(), csr, "P_QUERY_DETAIL_ID");
                }//end for

            }//endif: if(details!= null) - ie. if details were supplied...
            // Nothing written above is committed until this point; an exception skips the commit
            // and the session is still released in finally.
            dbSession.getConnection().commit();

            return new QueryReturnPacket(erp, detailRPArray);

        } catch (SQLException e) {
            throw new AppException(e);
        } catch (AppException ae) {
            throw ae;
        } finally {

            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * Marks the capsule as a delete and runs the same PROCESS_ROW procedure used for saving,
     * locking the capsule first if the caller has not. Deleted is set and update is cleared so
     * that getSaveEvent reports a delete, not an update. A LockException from the lock or the call
     * comes back wrapped in an AppException.
     */
    public static void deleteQuery(ServerConnectionImpl serverCon, QueryCapsule c)
        throws LockException, AppException, RemoteException {
        String username = serverCon.getUsername();
        try {
            if (!c.isLocked())
                serverCon.lock(c);

            logger.log(LogLevel.DEBUG, "Dumping flags of QueryCapsules to be deleted...", username);
            c.setDeleted(true);
            c.setUpdate(false);
            logger.log(LogLevel.DEBUG, new StringBuffer().append("c.getSaveEvent()=").append(c.getSaveEvent()).toString(), username);
            // This overload takes the capsule itself rather than a session, and the full
            // QueryCapsule.COL_INFO map is used because no caller map is supplied here.
            AgentUtils.runCallableStatement(serverCon, "KNTA_STORED_QUERIES_TH.PROCESS_ROW", c,
                    new QueryCSPreparer(c,QueryCapsule.COL_INFO));
            logger.log(
                LogLevel.DEBUG,
                new StringBuffer().append("deleted query ").append(c.getFieldAt(QueryCapsule.QUERY_NAME)).append(" for user ").append(c.getFieldAt(QueryCapsule.USER_ID))
                        .toString(),
                username);

        } catch (LockException e) {
            throw new AppException(e);
        }
    }

    /**
     * Returns the validation SQL for a component as a CodeString, with the SQL text as its code
     * and VALIDATION_ID as an Integer; runSingularPSQuery reads a single row.
     */
    public static CodeString preLoadValidationSqlCS(final ServerConnectionImpl serverCon, String componentName)
        throws AppException {
        try{

        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            return (CodeString) AgentUtils.runSingularPSQuery(dbs.getConnection(),
                    SELECT_VALIDATION_SQL_BY_COMP_ID, componentName,
                    new QueryResultConstructor() {
                        public Object create(ResultSet rs) throws SQLException {
                            CodeString validationCS = new CodeString
                                        (rs.getString("VALIDATION_SQL"),
                                         new Integer(rs.getInt("VALIDATION_ID")));
                            return validationCS;
                        }
                    });
        } finally {
            serverCon.releaseDBSession(dbs);
        }}catch(Throwable t){throw rethrow(t);}
    }

    /**
     * Same as the four-argument form with no table entity id.
     */
    public static String AdvancedConditionBuilder(ServerConnectionImpl serverCon, List queryDetails, String contextIds) throws AppException {
         return  AdvancedConditionBuilder(serverCon, queryDetails, contextIds, null);
    }
    /**
     * Returns extra WHERE conditions for the enabled detail rows, each prefixed with a newline and
     * AND, so the result is appended after an existing WHERE clause. Two rows giving "A=1" and
     * "B=2" produce "\n AND A=1\n AND B=2". A null or empty list, or rows that all return an empty
     * block, give "". Disabled rows still pass through checkSpecialRules but add nothing.
     */
    public static String AdvancedConditionBuilder(ServerConnectionImpl serverCon,
                                                  List queryDetails,
                                                  String contextIds,
                                                  String tableEntityId) throws AppException {
        String whereClause = "";
        String tmpCondition = "";
        String username = serverCon.getUsername();

        if(queryDetails == null || queryDetails.size() == 0 )
            return whereClause;
        for(int i = 0; i < queryDetails.size(); i++) {
            QueryDetailCapsule qdc = ( QueryDetailCapsule ) queryDetails.get(i);
            qdc.print();
            // Rewrites HIDDEN_VALUE in place before the procedure reads it, so a later pass over
            // the same capsules quotes the values again.
            checkSpecialRules(qdc);
            if( qdc.isEnabled()){
                try{
                    CallableStatementResults csr = AgentUtils.runCallableStatement(
                        serverCon, "KNTA_ADVANCED_QUERY_BUILDER.GET_QUERY_BLOCK",
                        new ConditionBuilderCSPreparer(qdc, contextIds, serverCon.getUserID(), tableEntityId));
                    tmpCondition = csr.getString("O_SQL_STMT");
                    if(!tmpCondition.equals("")) {
                        whereClause = new StringBuffer().append(whereClause).append("\n AND ").append(tmpCondition).toString();
                    }
                }catch( AppException app ){
                    logger.log( LogLevel.DEBUG, new StringBuffer().append( "AdvancedConditionBuilder error: ").append( app.getDetailMessage()).toString(), username  );
                    // With no context ids the procedure's own error is rethrown as is. With
                    // context ids the failure is reported as a parameter that does not fit the
                    // context, naming the row's prompt and parameter-set meaning.
                    if ( (contextIds == null || contextIds.equals("")) ) {
                        logger.log( LogLevel.DEBUG, "contextIds are null or blank", username  );
                        throw app;
                    }
                    else {
                        logger.log( LogLevel.DEBUG, "contextIds doesn't match with detail parameter.", username );
                        logger.log( LogLevel.DEBUG, new StringBuffer().append( app.getMessageName()).append( app.getMessage()).toString(), username  );
                        //The following 2 lines is to wrap error msg
                        AppException ap = new AppException("KNTA_Messages", "PARAM_NOT_IN_CONTEXT_DET", new String[] {
                                qdc.getFieldAt(QueryDetailCapsule.PROMPT).toString(),
                                ((CodeString) qdc.getFieldAt(QueryDetailCapsule.PARAMETER_SET_ID)).getMeaning()
                        });
                        throw new AppException("KNTA_Messages", "PARAM_NOT_IN_CONTEXT", ap.getMessage() );
                    }
                }
            }
            // Cleared each iteration so a row that is disabled or that fails adds nothing to the
            // clause.
            tmpCondition = "";
        }
        return whereClause;
    }

    /*
        There are some special rules for Query 'layer' components;
        these are taken care of in this method.
    */
    private static void checkSpecialRules(QueryDetailCapsule qdc){
        // The condition code decides how HIDDEN_VALUE is rewritten; both rewrites below can apply
        // to one row, quoting first and then date cleanup.
        String cond = ((CodeString)qdc.getFieldAt(QueryDetailCapsule.CONDITION_CODE)).getCode().toString();
        /*
         The conditions '=' , '!=', '<' ,'<=' , '>', '>='
         get single quotes around the value; '#@#' separators
         between values become "','".
        */

        if( (cond.equals("=")) ||(cond.equals("!=")) ||(cond.equals("<")) ||
            (cond.equals("<=")) ||(cond.equals(">")) ||(cond.equals(">="))){
            // Embedded quotes are doubled first and then separators are expanded: O'Neil#@#Bob
            // becomes O''Neil#@#Bob, then O''Neil','Bob, and after wrapping 'O''Neil','Bob'.
            String tempStr = qdc.getFieldAt(QueryDetailCapsule.HIDDEN_VALUE).toString();
            tempStr = StringUtils.replaceString(tempStr, "'", "''");
            if (tempStr.indexOf("#@#") != -1) {
               tempStr = StringUtils.replaceString(tempStr, "#@#", "','");
            }
            tempStr = new StringBuffer().append("'").append(tempStr).append("'").toString();
            qdc.setFieldAt(QueryDetailCapsule.HIDDEN_VALUE , tempStr);
        }
        /*
        For datetime values remove all .0 characters from the date string,
        e.g. (12/14/1992 12:09:00.0 PM)
        */
        if( Integer.parseInt(qdc.getFieldAt(QueryDetailCapsule.CONVERTED_COMPONENT_TYPE_CODE).toString()) == 7){
            String dateVar = qdc.getFieldAt(QueryDetailCapsule.HIDDEN_VALUE).toString();
            // Removes every ".0" in the string, not just a trailing one: "12/14/1992 12:09:00.0
            // PM" becomes "12/14/1992 12:09:00 PM".
            dateVar  = StringUtils.replaceString(dateVar, ".0", "");
            qdc.setFieldAt(QueryDetailCapsule.HIDDEN_VALUE, dateVar);
        }

    }
    /**
     * Accepts only a name starting with a letter followed by letters, digits, _, $ or #, with at
     * most one dot-qualified part, so "VIEW_A" and "SCHEMA.VIEW_A" pass and "A.B.C" or a null
     * value throw IllegalArgumentException.
     */
    private static String checkViewName(String viewName) {
        if (viewName == null
                || !viewName.matches("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?")) {
            throw new IllegalArgumentException("Invalid view name");
        }
        return viewName;
    }
    /**
     * Uses an unchecked cast to an inferred type parameter so that any Throwable, checked or not,
     * is thrown unchanged without being declared or wrapped. The RuntimeException return type lets
     * callers write throw rethrow(t), which the compiler accepts as ending the method.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T{
        throw (T)t;
    }
    /**
     * Lets the query capsule bind its own procedure parameters with the given column map when
     * runCallableStatement prepares the call.
     */
    private static class QueryCSPreparer implements CallableStatementPreparer {
        QueryCapsule queryCap;
        ColumnInfo[] queryMap;

        public QueryCSPreparer(QueryCapsule qCap, ColumnInfo[] queryMap) {
            queryCap = qCap;
            this.queryMap = queryMap;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException, AppException {

            queryCap.setCallableStatement(csi, cs, userDebug, queryMap);
        }

    }//end class QueryCSPreparer


    /**
     * Fills a QueryCapsule from the current row using the column map given at construction; the
     * no-argument constructor leaves that map null.
     */
    private static class StoredQueryResultConstructor implements QueryResultConstructor {
        ColumnInfo[] colInfo;

        public StoredQueryResultConstructor(){}
        public StoredQueryResultConstructor(ColumnInfo[] queryMap){
            colInfo = queryMap;
        }
        public Object create(ResultSet rs) throws SQLException {
            QueryCapsule c = new QueryCapsule();
            c.setFields(rs, colInfo,true);
            return c;
        }

    }//end class StoredQueryResultConstructor

    /**
     * Lets a detail capsule bind its own parameters for the detail PROCESS_ROW call.
     */
    private static class QueryDetailCSPreparer implements CallableStatementPreparer {
        QueryDetailCapsule queryDetailCap;

        public QueryDetailCSPreparer(QueryDetailCapsule qDCap) {
            queryDetailCap = qDCap;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException, AppException {
            queryDetailCap.setCallableStatement(csi, cs, userDebug);
        }

    }//end class QueryDetailCSPreparer

    /**
     * Hands context ids, user id and table entity id to a detail capsule before it binds the
     * condition builder call.
     */
    private static class ConditionBuilderCSPreparer implements CallableStatementPreparer {
        QueryDetailCapsule queryDetailCap;
        String contextIds;
        Integer userIds;
        String tableEntityId;

        public ConditionBuilderCSPreparer(QueryDetailCapsule qDCap, String contextIds, Integer userIds, String tableEntityId) {
            queryDetailCap = qDCap;
            this.contextIds = contextIds;
            this.userIds = userIds;
            this.tableEntityId = tableEntityId;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException, AppException {
               // Null or empty context ids are not passed on, so any value already on the capsule
               // is kept; user id and table entity id are always set, even when null.
               if (contextIds != null && ! contextIds.equals("")) {
                    queryDetailCap.setContextIds(contextIds);
               }
               queryDetailCap.setUserId(userIds);
               queryDetailCap.setTableEntityId(tableEntityId);
            queryDetailCap.setBuilderCallableStatement(csi, cs, userDebug);
        }
    }//end class ConditionBuilderCSPreparer


}
