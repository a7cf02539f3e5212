/*
 * Serves releases as a dynamic entity. Static query methods build SQL text from QueryCapsule or
 * SearchPacket values and run it through AgentUtils or QueryAgent, and the private constructor
 * classes turn each row into a capsule. saveEntity, loadEntity, deleteEntities and copyEntity move
 * a release and its children between stored procedures and a DynamicPacket keyed by integer entity
 * ids. A save writes every child on the release's own DBSession and commits once, then returns
 * maps from old to new child keys for the request and package lists. The feedback path reads open
 * workflow steps for given package lines, groups the rows by package into result-override events
 * and hands each event to the workflow engine. The SQL strings at the end of the class are built
 * during class initialization, and some are embedded in others, so their declaration order
 * matters.
 */
package com.solbevex.rm.server;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.Note;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.server.NotesDBAdapter;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.DynamicAgent;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ReferenceAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.crt.server.RequestQueryAgent;
import com.solbevex.dlv.server.PackageSearchAgent;
import com.solbevex.rm.capsule.ReleaseCapsule;
import com.solbevex.rm.capsule.ReleasePKGCapsule;
import com.solbevex.rm.capsule.ReleasePKGDepCapsule;
import com.solbevex.rm.capsule.ReleasePKGLCapsule;
import com.solbevex.rm.capsule.ReleasePKGQueryCapsule;
import com.solbevex.rm.capsule.ReleaseRequestCapsule;
import com.solbevex.rm.capsule.ReleaseRequestQueryCapsule;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.server.WorkflowEngineAgent;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Server side of KREL releases, implemented as a Dynamic Entity.
 */

public class ReleaseAgent extends DynamicAgent {
    /**
     * Prefix of the stored procedure package. Joined with "_TH.PROCESS_ROW", it names the
     * procedure that both saveEntity and deleteEntities call.
     */
    private static final String CLRM_RELEASES = "KREL_RELEASES";
    private static final String RELEASE_ID = "RELEASE_ID";
    /**
     * Text of the participant-aware request query. loadReleaseRequests builds it on its first call
     * and reuses it afterwards. It holds SQL only, so the user and release values are bound again
     * on every call.
     */
    private static String cachedReleaseRequestQuery = null;
    /**
     * Shared by the static and instance methods; each message is logged with the connection's
     * username.
     */
    protected static Logger logger = LogManager.getLogger( "com.solbevex.dlv.release" );
    
    public static String SELECT_REFERENCES;

    /**
     * Columns that createEngineEvents reads back by name. Renaming or dropping one here needs the
     * matching rs.get call there changed as well.
     */
    protected static final String CALLBACK_INFO_FROM_CRL_COLS = "   WI.top_instance_source_set_id  , R.entity_last_update_date  , WIS.current_step_transaction_id  , WIS.workflow_step_id ";
    // The IN clause over the package lines is appended after this part
    protected static final String SELECT_CALLBACK_INFO_FROM_CRL1 = //
            " SELECT" + CALLBACK_INFO_FROM_CRL_COLS.substring( 0, 0 ) + " " + CALLBACK_INFO_FROM_CRL_COLS +
                    "   FROM kwfl_step_transactions ST, " +
                    "        kwfl_workflow_instance_steps WIS, " +
                    "        kwfl_workflow_instances WI, " +
                    "        kdlv_packages R " +
                    "  WHERE WIS.active_flag = 'Y' " +
                    "    AND WIS.workflow_instance_id = WI.workflow_instance_id " +
                    "    AND WI.top_instance_source_type_code = 'CR' " +
                    "    AND WI.status = 'OPEN' " +
                    "    AND WIS.workflow_step_id IN " +
                    "        (SELECT workflow_step_id " +
                    "           FROM kwfl_workflow_steps WS, " +
                    "                kwfl_executions E " +
                    "          WHERE step_type_code = 'EXECUTION' " +
                    "            AND E.execution_id = WS.step_source_id " +
                    "            AND execution_type_code = 'COMMAND' " +
                    "            AND workflow_command_id = 6 " +
                    "        ) " +
                    "    AND R.package_id = WI.top_instance_source_set_id " +
                    "    AND ST.step_transaction_id = WIS.current_step_transaction_id " +
                    "    AND ST.status != 'ELIGIBLE' " +
                    "    AND ";

    /**
     * Sorting by package keeps all rows of one package next to each other. createEngineEvents
     * depends on that when it folds the rows into one event per package.
     */
    protected static final String SELECT_CALLBACK_INFO_FROM_CRL2 = " ORDER BY WI.top_instance_source_set_id ";

    /**
     * Positions of the search values in the QueryCapsule read by executeQuery. Name, status and
     * description are read as Strings; the distribution workflow is read as a CodeString.
     */
    public static final int QUERY_INDEX_RELEASE_NAME = 1;
    public static final int QUERY_INDEX_RELEASE_STATUS = 2;
    public static final int QUERY_INDEX_DIST_WORKFLOW = 3;
    public static final int QUERY_INDEX_DESCRIPTION = 4;

    /**
     * Builds the release search from up to four optional filters, each added only when its value
     * is given. It then appends the ordering and returns partial-row ReleaseCapsules wrapped in a
     * TablePacket.
     */
    public static TablePacket executeQuery( ServerConnectionImpl serverCon, QueryCapsule qc ) throws AppException {
        StringBuffer queryBuffer = new StringBuffer( SELECT_RELEASE_PARTIAL );
        queryBuffer.append( " FROM KREL_RELEASES_V " );
        String queryParam = null;
        // The always-true start lets every optional filter begin with AND, whichever filters end
        // up present.
        queryBuffer.append( " WHERE 1=1 " );

        queryParam = (String) qc.getQueryParameterAt( QUERY_INDEX_RELEASE_NAME );
        // A blank value or a lone % would match every row, so neither adds a filter.
        if ( queryParam != null && !queryParam.trim().equals( "" ) && !queryParam.trim().equals( "%" ) ) {
            // We made a functional index on RELEASE_NAME - query for it here
            queryBuffer.append( DBUtils.createIndexedLikeFilter( "RELEASE_NAME", queryParam, true ) );
        }

        // Status uses the unindexed LIKE helper, unlike the name filter above.
        queryParam = (String) qc.getQueryParameterAt( QUERY_INDEX_RELEASE_STATUS );
        if ( queryParam != null && !queryParam.trim().equals( "" ) && !queryParam.trim().equals( "%" ) ) {
            queryBuffer.append( DBUtils.createUnindexedLikeFilter( "RELEASE_STATUS", queryParam, true ) );
        }
        CodeString codeParam = (CodeString) qc.getQueryParameterAt( QUERY_INDEX_DIST_WORKFLOW );

        // A non-blank workflow code keeps only releases that have a distribution row with that
        // workflow id. toIdList parses the code as numeric ids, so a non-numeric code raises
        // AppException before any SQL runs.
        if ( codeParam != null && !codeParam.getCodeAsString().trim().equals( "" ) ) {
            queryBuffer.append( " AND RELEASE_ID in (SELECT cd.RELEASE_ID" );
            queryBuffer.append( " FROM KREL_DISTRIBUTIONS cd" );
            queryBuffer.append( " WHERE cd.WORKFLOW_ID = " + toIdList( codeParam.getCodeAsString() ) + ")" );
        }

        // The description gets the same blank and % checks as name and status.
        queryParam = (String) qc.getQueryParameterAt( QUERY_INDEX_DESCRIPTION );
        if ( queryParam != null && !queryParam.trim().equals( "" ) && !queryParam.trim().equals( "%" ) ) {
            queryBuffer.append( DBUtils.createUnindexedLikeFilter( "DESCRIPTION", queryParam, true ) );
        }

        // Example: release_id 500 gives sign(500 - 9999) = -1, so decode yields 1; release_id
        // 12000 gives sign 1, so decode yields 0. Ids of 9999 and above therefore sort before
        // lower ids, and names order the rows within each group.
        queryBuffer.append( " ORDER BY decode(sign(release_id - 9999),-1,1,0),release_name" );

        // The false flag makes the constructor read the partial column list that
        // SELECT_RELEASE_PARTIAL selects.
        return new TablePacket( AgentUtils.runPSQuery( serverCon, queryBuffer.toString(), new ReleaseCapConstructor( false ) ) );
    }

    /**
     * Query the package lines of packages added to a distribution. The return type is ReleasePKGLCapsule.
     * 
     * @param serverCon
     *        the usual.
     * @param qp
     *        a QueryPacket with a QueryCapsule; parameter 2 may carry the participant user id.
     * @return the TablePacket, which will contain ReleasePKGLCapsules
     * @throws AppException
     *         if something bad happens.
     */
    public static TablePacket executePKGLFilterQuery( ServerConnectionImpl serverCon, QueryPacket qp ) throws AppException {
        // The buffer starts empty, because buildFilterWhereClause writes the WHERE keyword itself.
        StringBuffer whereClause = new StringBuffer( 100 );

        // Passing "2" makes the object type and name filters match on PACKAGE_LINE_ID instead of
        // PACKAGE_ID. The same value is also handed to the advanced condition builder.
        buildFilterWhereClause( whereClause, qp, new Integer( 2 ).toString(), serverCon );
        return executePKGLQuery( serverCon, qp, whereClause );
    }

    /**
     * Unfiltered entry point. Only the optional package id in parameter 1, applied in the shared
     * method below, narrows the lines.
     */
    public static TablePacket executePKGLQuery( ServerConnectionImpl serverCon, QueryPacket qp ) throws AppException {
        StringBuffer whereClause = new StringBuffer( 100 );
        whereClause.append( " WHERE 1 = 1 " );

        return executePKGLQuery( serverCon, qp, whereClause );
    }

    /**
     * Shared tail of both package line queries. It appends the caller's clause, which must already
     * begin with WHERE, then the optional package id filter and the ordering by seq.
     */
    private static TablePacket executePKGLQuery( ServerConnectionImpl serverCon, QueryPacket qp, StringBuffer whereClause )
            throws AppException {
        QueryCapsule qc = qp.getQueryCapsule();
        StringBuffer queryBuffer = new StringBuffer( SELECT_PKGL_FULL );
        queryBuffer.append( " FROM KREL_RELEASE_PKG_LINES_V pkgl" );
        queryBuffer.append( whereClause );

        Integer queryParam = null;
        queryParam = (Integer) qc.getQueryParameterAt( 1 );
        // The Integer package id is matched through the unindexed LIKE helper on its string form.
        if ( queryParam != null ) {
            queryBuffer.append( DBUtils.createUnindexedLikeFilter( "pkgl.PACKAGE_ID", queryParam.toString(), true ) );
        }

        // Lines come back in their seq order, not by id.
        queryBuffer.append( CRL_ORDER_BY_CLAUSE );

        // Parameter 2, when present, is stamped on every returned line as its participant user id.
        // When it is null, that field is left as the capsule sets it.
        return new TablePacket( AgentUtils.runPSQuery(
                serverCon,
                queryBuffer.toString(),
                new RelPKGLQueryCapConstructor( true, (Integer) qc.getQueryParameterAt( 2 ) ) ) );
    }

    /**
     * this query is used to load all the pkg lines that are associated within the specified release.
     * 
     * @param serverCon
     *        ServerConnectionImpl
     * @param releaseID
     *        String
     * @throws AppException
     *         if internal server error occurs
     * @return List
     */
    public static List executeAllPKGLQuery( ServerConnectionImpl serverCon, String releaseID ) throws AppException {
        List results = new ArrayList();
        // A null or blank release id returns an empty list without touching the database.
        if ( releaseID != null && !releaseID.trim().equals( "" ) ) {
            // The release id fills the single placeholder of FULL_CRL_QUERY, and each row's
            // package line id comes back as a String.
            results = AgentUtils.runPSQuery( serverCon, FULL_CRL_QUERY, new String[]
            { releaseID }, AgentUtils.getStringConstructor() );
        }
        return results;
    }

    /**
     * the query that is used to load the ids of pkgs in the release that do not have any associated lines.
     * 
     * @param serverCon
     *        ServerConnectionImpl
     * @param releaseID
     *        String
     * @throws AppException
     *         if internal server error occurs
     * @return List
     */
    public static List executePKGsWithoutLinesQuery( ServerConnectionImpl serverCon, String releaseID ) throws AppException {
        List results = new ArrayList();
        // Same guard as executeAllPKGLQuery: no id means an empty list and no query.
        if ( releaseID != null && !releaseID.trim().equals( "" ) ) {
            // The single placeholder takes the release id; each result is a package id read as a
            // String.
            results = AgentUtils.runPSQuery( serverCon, FULL_CR_NO_LINES_QUERY, new String[]
            { releaseID }, AgentUtils.getStringConstructor() );
        }
        return results;
    }

    /**
     * Gets the requests whose ids are listed (comma separated) in query parameter 1.
     * 
     * @throws AppException -
     *         if the DB objects complain
     */
    public static TablePacket executeRequestFullQuery( ServerConnectionImpl serverCon, QueryCapsule qc ) throws AppException {
        StringBuffer queryBuffer = new StringBuffer( SELECT_REQUEST_QUERY_FULL );
        queryBuffer.append( " FROM KREL_REQUEST_QUERY_V " );

        String queryParam = null;
        queryParam = (String) qc.getQueryParameterAt( 1 );
        // Without ids the query has no WHERE and returns every row of the view. With ids, toIdList
        // rebuilds the list and rejects any token that is not a whole number.
        if ( queryParam != null && !queryParam.trim().equals( "" ) ) {
            queryBuffer.append( "WHERE REQUEST_ID IN (" + toIdList( queryParam ) + ")" );
        }
        // Request ordering: rows with ids of 9999 and above come first, then request numbers
        // descend.
        queryBuffer.append( ISS_QUERY_ORDER_BY_CLAUSE );

        return new TablePacket( AgentUtils.runPSQuery( serverCon, queryBuffer.toString(), new RelRequestQueryCapConstructor( true ) ) );
    }

    /**
     * Gets the packages whose ids are listed (comma separated) in query parameter 1.
     * 
     * @throws AppException -
     *         if the DB objects complain
     */
    public static TablePacket executePKGFullQuery( ServerConnectionImpl serverCon, QueryCapsule qc ) throws AppException {
        StringBuffer queryBuffer = new StringBuffer( SELECT_PKG_QUERY_FULL );
        queryBuffer.append( " FROM KREL_PKG_QUERY_V " );

        String queryParam = null;
        queryParam = (String) qc.getQueryParameterAt( 1 );
        // Same rule as executeRequestFullQuery: no ids means all rows, and each id must parse as a
        // number.
        if ( queryParam != null && !queryParam.trim().equals( "" ) ) {
            queryBuffer.append( "WHERE PACKAGE_ID IN (" + toIdList( queryParam ) + ")" );
        }
        // Package ordering: ids of 9999 and above come first, then package numbers descend.
        queryBuffer.append( PKG_QUERY_ORDER_BY_CLAUSE );

        return new TablePacket( AgentUtils.runPSQuery( serverCon, queryBuffer.toString(), new RelPKGQueryCapConstructor( true ) ) );
    }

    /**
     * A more advanced search for requests.
     */
    public static com.solbevex.core.arch.QueryResult searchForRequests( com.solbevex.core.server.ServerConnectionImpl serverCon,
            com.solbevex.core.packet.SearchPacket packet ) throws com.solbevex.core.server.AppException {
        // Uses the partial column list, since the search returns a QueryResult rather than full
        // capsules.
        StringBuffer queryBuffer = new StringBuffer( SELECT_REQUEST_QUERY_PARTIAL );
        queryBuffer.append( " FROM KREL_REQUEST_QUERY_V " );

        // The request search helper returns the WHERE text at index 0 and its bind values at index
        // 1. The text refers to kcrt_requests_v, so it is rewritten below to point at this view.
        List whereClauseList = RequestQueryAgent.getQueryWhereClause( serverCon, packet, false );

        String whereClause = (String) whereClauseList.get( 0 );
        whereClause = com.solbevex.core.util.StringUtils.replaceString( whereClause, "kcrt_requests_v",
                "KREL_REQUEST_QUERY_V" );
        queryBuffer.append( whereClause );
        queryBuffer.append( ISS_QUERY_ORDER_BY_CLAUSE );

        com.solbevex.core.arch.QueryRequest req = new com.solbevex.core.arch.QueryRequest();
        req.addSQL( queryBuffer.toString() );
        // The bind values must stay in the order the WHERE text expects, which the helper fixes.
        req.setParameters( (Object[]) whereClauseList.get( 1 ) );
        // Both keys are REQUEST_ID here, while the package search uses PACKAGE_NUMBER as its user
        // key.
        req.setPrimaryKeyColumn( "REQUEST_ID" );
        req.setUserKeyColumn( "REQUEST_ID" );
        req.setMaxRows( packet.getMaxRows() );

        return QueryAgent.executeQuery( serverCon, req );
    }

    /*
     * this is used to list the relavant where clause for the search query
     */
    private static void buildFilterWhereClause( StringBuffer queryBuffer, QueryPacket qp, String tableEntityId,
            ServerConnectionImpl serverCon ) throws AppException {

        // Starts the clause itself, so callers pass an empty buffer and must not add their own
        // WHERE.
        queryBuffer.append( " WHERE 1 = 1 " );
        QueryCapsule qc = qp.getQueryCapsule();

        // Both subqueries read the package line table, even for package searches, so a package
        // matches when any of its lines match.
        String tableName = "KDLV_PACKAGE_LINES";
        String columnName = "PACKAGE_ID";
        // Only the string "2" switches the column; null or any other value keeps PACKAGE_ID.
        if ( tableEntityId != null && tableEntityId.equals( new Integer( 2 ).toString() ) ) {
            columnName = "PACKAGE_LINE_ID";
        }

        // Parameters 16 and 17 are String arrays of object type ids and object names.
        String[] objectTypeList = (String[]) qc.getQueryParameterAt( 16 );
        String[] objectNameList = (String[]) qc.getQueryParameterAt( 17 );

        // Only the first element is tested for an empty string or a pair of quotes. Either one
        // means the whole type filter is skipped.
        if ( objectTypeList != null && objectTypeList.length > 0 && !objectTypeList[0].equals( "" ) &&
                !objectTypeList[0].equals( "''" ) ) {

            queryBuffer.append( " AND " + columnName + " IN (SELECT DISTINCT " + columnName + " FROM " + tableName
                    + " WHERE OBJECT_TYPE_ID IN (" );
            // Each element may itself be a comma list. For example, ["4", "9,12"] appends "4," and
            // "9,12," before the last comma is replaced, giving IN (4,9,12)).
            for ( int i = 0; i < objectTypeList.length; i++ ) {
                queryBuffer.append( toIdList( objectTypeList[i] ) + "," );
            }
            // The trailing comma left by the loop becomes the closing parenthesis of the IN list,
            // and the next append closes the subquery.
            queryBuffer.setCharAt( queryBuffer.length() - 1, ')' );
            queryBuffer.append( ") " );
        }

        // The name filter follows the same first-element test as the type filter and can be
        // combined with it.
        if ( objectNameList != null && objectNameList.length > 0 && !objectNameList[0].equals( "" ) &&
                !objectNameList[0].equals( "''" ) ) {

            queryBuffer.append( " AND " + columnName + " IN (SELECT DISTINCT " + columnName + " FROM " + tableName
                    + " WHERE OBJECT_NAME IN (" );
            for ( int i = 0; i < objectNameList.length; i++ ) {
                // Each name is wrapped in single quotes after StringUtils.parseQuotes, so ["A",
                // "B"] yields 'A','B', before the final comma is swapped for a parenthesis.
                queryBuffer.append( "'" + StringUtils.parseQuotes( objectNameList[i] ) + "'," );
            }
            queryBuffer.setCharAt( queryBuffer.length() - 1, ')' );
            queryBuffer.append( ") " );
        }

        // optional comma separated list of package ids
        if ( qc.getQueryParameterAt( 50 ) != null && qc.getQueryParameterAt( 50 ) instanceof String &&
                !qc.getQueryParameterAt( 50 ).equals( "" ) ) {
            // Parameter 50 counts only when it is a non-empty String. The fragment below has no
            // leading space and depends on each earlier fragment ending with one.
            String listOfPackageIds = (String) qc.getQueryParameterAt( 50 );
            queryBuffer.append( "and package_id in (" + toIdList( listOfPackageIds ) + ")" );
        }

        // advanced search conditions
        queryBuffer.append( StoredQueryAgent
                .AdvancedConditionBuilder( serverCon, qp.getQueryDetailCapsules(), "", tableEntityId ) );

    }

    /*
     * rebuilds a comma separated list of numeric ids
     */
    private static String toIdList( String ids ) throws AppException {
        // Splits on commas, trims each token and rewrites it as a Long, so "3, 17 ,42" becomes
        // "3,17,42". The first token that does not parse aborts with AppException. Empty input, or
        // input of only commas, yields an empty string.
        StringBuffer list = new StringBuffer();
        StringTokenizer st = new StringTokenizer( ids, "," );
        while ( st.hasMoreTokens() ) {
            String id = st.nextToken().trim();
            try {
                list.append( list.length() == 0 ? "" : "," ).append( Long.parseLong( id ) );
            } catch ( NumberFormatException e ) {
                throw new AppException( "KNTA_Messages", "INTERNAL_ERROR", "Invalid id: " + id );
            }
        }
        return list.toString();
    }

    /**
     * Searches for packages. The QueryPacket should contain a QueryCapsule with the parameter values.
     * 
     * @throws AppException -
     *         if the DB objects complain
     */
    public static TablePacket executePKGFilterQuery( ServerConnectionImpl serverCon, QueryPacket qp ) throws AppException {
        qp.getQueryCapsule();
        StringBuffer queryBuffer = new StringBuffer( SELECT_CR_QUERY_PARTIAL );
        queryBuffer.append( " FROM KREL_PKG_QUERY_V " );

        StringBuffer whereClause = new StringBuffer( 50 );
        // A null entity id keeps both object filters on PACKAGE_ID.
        buildFilterWhereClause( whereClause, qp, null, serverCon );
        queryBuffer.append( whereClause );

        // Same package ordering as executePKGFullQuery.
        queryBuffer.append( PKG_QUERY_ORDER_BY_CLAUSE );

        // The false flag means the constructor reads only the partial columns that
        // SELECT_CR_QUERY_PARTIAL selects.
        return new TablePacket( AgentUtils.runPSQuery( serverCon, queryBuffer.toString(), new RelPKGQueryCapConstructor( false ) ) );

    }

    /**
     * A more advanced search for packages.
     */
    public static QueryResult searchForPackages( ServerConnectionImpl serverCon, SearchPacket packet ) throws AppException {
        QueryRequest req;
        StringBuffer queryBuffer = new StringBuffer( SELECT_CR_QUERY_PARTIAL );
        queryBuffer.append( " FROM KREL_PKG_QUERY_V " );
        // PackageSearchAgent builds the whole WHERE clause, using the current user id. Unlike
        // searchForRequests, no bind parameters are set on the request.
        StringBuffer whereClause = PackageSearchAgent.buildWhereClause( packet, serverCon.getUserID(), "KREL_PKG_QUERY_V" );
        queryBuffer.append( whereClause );

        queryBuffer.append( PKG_QUERY_ORDER_BY_CLAUSE );

        req = new QueryRequest();
        req.addSQL( queryBuffer.toString() );
        // The package id is the primary key and the package number the user-visible key of each
        // result row.
        req.setPrimaryKeyColumn( "PACKAGE_ID" );
        req.setUserKeyColumn( "PACKAGE_NUMBER" );
        req.setMaxRows( packet.getMaxRows() );

        return QueryAgent.executeQuery( serverCon, req );
    }

    /**
     * Saves an Release and its children.
     * 
     * @param serverCon
     *        the usual DB stuff.
     * @param savePacket
     *        the DynamicPacket with the entities our caller wants to save.
     * @return if the Release was new, then the return packet contains the information necessary to glue it to its
     *         children and detect duplicates.
     * @exception AppException
     *            if heck breaks loose
     * @see DynamicAgent
     */
    public DynamicPacket saveEntity( ServerConnectionImpl serverCon, DynamicPacket savePacket ) throws AppException {
        // Key 38 holds the release itself. The same integer keys identify notes, requests,
        // packages and references in both the incoming and the returned packet.
        ReleaseCapsule cap = (ReleaseCapsule) savePacket.getObject( 38 );
        DBSession dbSession = null;
        boolean locked = false;
        String username = serverCon.getUsername();

        try {
            // A locked capsule has to reuse the session that holds its lock; an unlocked one gets
            // a fresh session.
            if ( cap.isLocked() ) {
                locked = true;
                dbSession = serverCon.getDBSession( cap );
            } else {
                dbSession = serverCon.getNewDBSession();
            }
            // save the Release
            CallableStatementResults csr = AgentUtils.runCallableStatement( serverCon, CLRM_RELEASES + "_TH.PROCESS_ROW", dbSession,
                    locked, new ReleaseCSPreparer( cap ) );
            logger.log( LogLevel.DEBUG, "saved Release: " + cap.getFieldAt( 8 ), username );
            // Save its notes
            int primaryKey = csr.getInt( "P_RELEASE_ID" );
            // Field 8 of the capsule is used as the release's user key, both for logging and as
            // the source name written into the children.
            String userPrimaryKey = (String) cap.getFieldAt( 8 );

            NoteCollection noteCollection = (NoteCollection) savePacket.getObject( 216 );

            DataPacket notesReturnPacket = null;
            if ( noteCollection != null ) {
                // Only changed notes are re-parented. Each gets the release entity id and the key
                // just returned, and then the whole collection is saved on the same connection.
                List dirtyBeans = noteCollection.getDirtyBizBeans();
                for ( int i = 0; i < dirtyBeans.size(); i++ ) {
                    Note n = (Note) dirtyBeans.get( i );
                    n.setParentEntityId( new Integer( 38 ) );
                    n.setParentEntityPrimaryKey( new Integer( primaryKey ) );
                }
                notesReturnPacket = NotesDBAdapter.save( noteCollection, dbSession.getConnection(), serverCon.getUserID() );
            }

            // Associate child entities with Release
            Hashtable requestReturnHashtable = null;
            List requestsObj = (List) savePacket.getObject( 212 );
            if ( requestsObj != null ) {
                // Children are written on the release's session using the capsule's lock flag. The
                // commit below is the only one this method issues for the release and its
                // children.
                requestReturnHashtable = saveReleaseRequestCapsules( serverCon, dbSession, cap.isLocked(), requestsObj, primaryKey,
                        userPrimaryKey );
            }

            Hashtable crReturnHashtable = null;
            // The package list is read as a plain Object and cast only when present, with the same
            // null check as the request list.
            Object crsObj = savePacket.getObject( 220 );
            if ( crsObj != null ) {
                crReturnHashtable = saveReleasePKGCapsules( serverCon, dbSession, cap.isLocked(), (List) crsObj, primaryKey,
                        userPrimaryKey );
            }

            Hashtable refReturnHashtable = null;
            List refList = (List) savePacket.getObject( 214 );
            if ( refList != null ) {
                // References are saved through ReferenceAgent under entity id 38, with both the
                // numeric key and the user key.
                refReturnHashtable = ReferenceAgent.saveReferences( serverCon, dbSession, cap.isLocked(), new Integer(
                        38 ), new Integer( primaryKey ), cap.getFieldAt( 8 ).toString(),
                        refList );

            }

            dbSession.getConnection().commit();
            // locked is cleared only after a successful commit. The finally block therefore passes
            // false on success, and the original lock flag on any failure before the commit.
            locked = false;

            // Wraps the save event and the procedure results, so the caller can read the new or
            // existing P_RELEASE_ID.
            EntityReturnPacket retPack = new EntityReturnPacket( cap.getSaveEvent(), csr, "P_RELEASE_ID" );
            // pack the return hashtable
            Hashtable returnHash = new Hashtable();
            // The return packet mirrors the input keys. A child entry appears only when that child
            // list was sent in and processed.
            returnHash.put( new Integer( 38 ), retPack );

            if ( notesReturnPacket != null ) {
                returnHash.put( new Integer( 216 ), notesReturnPacket );
            }

            if ( requestReturnHashtable != null ) {
                returnHash.put( new Integer( 212 ), requestReturnHashtable );
            }

            if ( crReturnHashtable != null ) {
                returnHash.put( new Integer( 220 ), crReturnHashtable );
            }
            if ( refReturnHashtable != null ) {
                returnHash.put( new Integer( 214 ), refReturnHashtable );
            }
            return new DynamicPacket( returnHash );
        } catch ( java.sql.SQLException e ) {
            // SQL failures from the commit or the child saves surface as AppException, while the
            // finally block still runs.
            throw new AppException( e );
        } finally {
            DBUtils.rollbackOrRelease( serverCon, dbSession, locked );
        }
    }

    /**
     * Loads a Release and its children
     * 
     * @throws AppException
     *         if something bad happens
     */
    public DynamicPacket loadEntity( ServerConnectionImpl serverCon, Integer primaryKey ) throws AppException {
        DBSession dbs = null;
        ReleaseCapsule newCap;
        List requests, crs, dists, refs;
        // Hashmap object to hold the entities.
        Hashtable hash = new Hashtable();

        try {
            // Every load below, except the notes and references, reads on this one new session.
            // The session is released in the finally block even if a load fails.
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            // The full column list is loaded here, while copyEntity reloads only the partial one.
            newCap = loadReleaseCapsule( queryCon, primaryKey, true );

            // Requests
            requests = loadReleaseRequests( queryCon, primaryKey, serverCon );

            crs = loadReleasePKGs( queryCon, primaryKey, serverCon );
            // Distributions
            dists = DistributionAgent.loadDistributions( queryCon, primaryKey );
            // Notes...
            NoteCollection noteCollection = NotesDBAdapter
                    .loadNotes( new Integer( 38 ), (Integer) newCap.getFieldAt( ReleaseCapsule.RELEASE_ID ), serverCon );
            // Notes are looked up by the RELEASE_ID field of the loaded capsule rather than the
            // primaryKey argument, and through serverCon rather than this connection.
            if ( noteCollection != null ) {
                hash.put( new Integer( 216 ), noteCollection );
            }
            // and the Refrences
            refs = loadReferences( serverCon, primaryKey );

            // Keys match the ones saveEntity reads. Key 40 carries distributions, which saveEntity
            // does not write back.
            hash.put( new Integer( 38 ), newCap );
            if ( requests != null ) {
                hash.put( new Integer( 212 ), requests );
            }
            if ( crs != null ) {
                hash.put( new Integer( 220 ), crs );
            }
            if ( dists != null ) {
                hash.put( new Integer( 40 ), dists );
            }
            if ( refs != null ) {
                hash.put( new Integer( 214 ), refs );
            }
            return new DynamicPacket( hash );
        } finally {
            serverCon.releaseDBSession( dbs );
        }
    }

    /**
     * Deletes a Release and its children
     * 
     * @throws AppException
     *         if the Call Stmt barfs
     */
    public void deleteEntities( ServerConnectionImpl serverCon, BaseCapsule[] caps ) throws AppException {
        DBSession dbSession = null;
        boolean locked = false;

        // An empty array, or an unlocked first capsule, is refused before any session is taken.
        // Only the first capsule's lock is checked.
        if ( caps.length == 0 || !((LockableCapsule) caps[0]).isLocked() ) {
            throw new AppException( "KNTA_Messages", "INTERNAL_ERROR", "delete called with an empty vector or unlocked capsule" );
        } else {

            try {
                // The first capsule's session and pool id serve the whole batch, so the batch
                // relies on every capsule sharing that lock.
                dbSession = serverCon.getDBSession( (LockableCapsule) caps[0] );
                Connection dbCon = dbSession.getConnection();
                locked = ((LockableCapsule) caps[0]).isLocked();

                ReleaseCSPreparer preparers[] = new ReleaseCSPreparer[caps.length];
                // Each release's references are removed before the single batched PROCESS_ROW
                // call, all on the first capsule's connection.
                for ( int i = 0; i < caps.length; i++ ) {
                    preparers[i] = new ReleaseCSPreparer( (ReleaseCapsule) caps[i] );
                    // Remove any references
                    CLReferencesUtils.removeReferences( serverCon, dbCon, new Integer( 38 ), new Integer(
                            ((ReleaseCapsule) caps[i]).getPrimaryKeyValue() ), ((ReleaseCapsule) caps[i]).getUserPrimaryKeyValue(),
                            ((LockableCapsule) caps[0]).getPoolID() );
                }

                // One call runs the procedure with one preparer per capsule, in array order.
                AgentUtils.runCallableStatement( serverCon, CLRM_RELEASES + "_TH.PROCESS_ROW", (LockableCapsule) caps[0],
                        preparers );
                // Cleared after the batch succeeds, with the same meaning for the finally block as
                // in saveEntity.
                locked = false;
            } catch ( java.sql.SQLException e ) {
                throw new AppException( e );
            } finally {
                DBUtils.rollbackOrRelease( serverCon, dbSession, locked );
            }
        }
    }

    /**
     * Copies a Release. The copy call stmt requires the new user keyvalue, you must provide that as the
     * syntheticKeyValue in the passed in Capsule.
     * 
     * @param serverCon
     *        the usual db stuff
     * @param cap
     *        a single Release to copy
     * @return a loaded copy of the release
     * @throws AppException
     *         on I/O weirdness.
     */
    public BaseCapsule copyEntity( ServerConnectionImpl serverCon, BaseCapsule cap ) throws AppException {
        // A null capsule is refused. The cast below also requires a ReleaseCapsule whose key value
        // carries the new user key for the copy.
        if ( cap == null ) {
            throw new AppException( "KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty Release." );
        }
        CallableStatementResults csr = AgentUtils.runCallableStatement( serverCon, "KREL_RELEASES_CP.Copy",
                new CopyReleaseCSPreparer( (ReleaseCapsule) cap, serverCon.getUserID() ) );
        // The copy procedure returns the new key as a string. new Integer converts it, throwing
        // NumberFormatException if the value is not numeric, and the copy is loaded as a partial
        // row on a separate session.
        return loadReleaseCapsule( serverCon, new Integer( csr.getString( "P_RELEASE_ID" ) ), false );
    }

    /**
     * Opens its own session for callers that have no connection, and releases it even when the
     * load fails.
     */
    public static List reloadReleasePKGs( ServerConnectionImpl serverCon, Integer primaryKeyValue ) throws AppException {
        DBSession dbs = null;
        List ret = null;
        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            ret = loadReleasePKGs( queryCon, primaryKeyValue, serverCon );
            return ret;
        } finally {
            serverCon.releaseDBSession( dbs );
        }
    }

    /**
     * Same session handling as reloadReleasePKGs, for the request children.
     */
    public static List reloadReleaseRequests( ServerConnectionImpl serverCon, Integer primaryKeyValue ) throws AppException {
        DBSession dbs = null;
        List ret = null;
        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            ret = loadReleaseRequests( queryCon, primaryKeyValue, serverCon );
            return ret;
        } finally {
            serverCon.releaseDBSession( dbs );
        }
    }

    /**
     * Session-owning wrapper around the connection overload below, used where no connection is
     * open yet.
     */
    private static ReleaseCapsule loadReleaseCapsule( ServerConnectionImpl serverCon, Integer primaryKeyValue, boolean fullRow )
            throws AppException {
        DBSession dbs = null;
        ReleaseCapsule cap = null;

        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            cap = loadReleaseCapsule( queryCon, primaryKeyValue, fullRow );
            return cap;
        } finally {
            serverCon.releaseDBSession( dbs );
        }
    }

    /**
     * fullRow picks the full or the partial column list. The same flag goes to the constructor, so
     * the columns it reads match the ones selected.
     */
    private static ReleaseCapsule loadReleaseCapsule( Connection queryCon, Integer primaryKeyValue, boolean fullRow )
            throws AppException {
        StringBuffer query;
        if ( fullRow ) {
            query = new StringBuffer( SELECT_RELEASE_FULL );
        } else {
            query = new StringBuffer( SELECT_RELEASE_PARTIAL );
        }
        query.append( "FROM KREL_RELEASES_V WHERE RELEASE_ID = ? " );
        return (ReleaseCapsule) AgentUtils.runSingularPSQuery( queryCon, query.toString(), primaryKeyValue, new ReleaseCapConstructor(
                fullRow ) );
    }

    private static List loadReleaseRequests( Connection queryCon, Integer primaryKeyValue, ServerConnectionImpl serverCon )
            throws AppException {
        // The union returns each request once. The first branch covers requests where the user is
        // a participant, with puser_id set to that user; the second covers all others, with
        // puser_id null.
        if ( cachedReleaseRequestQuery == null ) {
            StringBuffer queryBuffer = new StringBuffer( SELECT_REQUEST_FULL );
            // adding one more parameter the participant user id
            queryBuffer.append( " , pcv.user_id puser_id " );
            queryBuffer.append( " FROM krel_release_requests_v req, kcrt_participant_check_v pcv " );
            queryBuffer.append( " WHERE req.request_id = pcv.request_id and pcv.user_id = ? and req.release_id = ?" );
            queryBuffer.append( " UNION ALL " );
            queryBuffer.append( SELECT_REQUEST_FULL );
            queryBuffer.append( " , TO_NUMBER(NULL) " );
            queryBuffer.append( " FROM krel_release_requests_v req" );
            queryBuffer.append( " WHERE req.release_id = ?" );
            queryBuffer.append( " AND NOT EXISTS(SELECT 1 FROM kcrt_participant_check_v pcv " );
            queryBuffer.append( " WHERE req.request_id = pcv.request_id and pcv.user_id = ?" );
            queryBuffer.append( " ) ORDER BY request_number" );
            cachedReleaseRequestQuery = queryBuffer.toString();
        }
        PreparedStatement pstmt = null;

        try {
            pstmt = queryCon.prepareStatement( cachedReleaseRequestQuery );
            // The placeholders run user, release, release, user. For user 7 and release 42 the
            // bound values are "7", "42", "42", "7".
            return AgentUtils.runQuery( pstmt, new String[]
            { serverCon.getUserID().toString(), primaryKeyValue.toString(), primaryKeyValue.toString(),
                    serverCon.getUserID().toString() }, new ReleaseRequestCapConstructor( true ) );
        } catch ( java.sql.SQLException sql ) {
            throw new AppException( sql );
        } finally {
            DBUtils.hardClose( pstmt );
        }
    }

    private static Hashtable saveReleaseRequestCapsules( ServerConnectionImpl serverCon, DBSession dbSession, boolean locked,
            List issues, int primaryKey, String userPrimaryKey ) throws AppException, java.sql.SQLException {
        Hashtable hashTable = new Hashtable();

        // Walks the list from the end, so with three capsules the saves run at indexes 2, 1, 0.
        // Clean capsules are skipped.
        for ( int i = issues.size() - 1; i >= 0; i-- ) {
            ReleaseRequestCapsule cap = (ReleaseRequestCapsule) issues.get( i );

            if ( cap.isDirty() ) {
                // Insert the primary key from the Release
                cap.setFieldAt( ReleaseRequestCapsule.SOURCE_ID, new Integer( primaryKey ) );
                cap.setFieldAt( ReleaseRequestCapsule.SOURCE_NAME, userPrimaryKey );
                // The original source is filled in only when it is missing or has an empty code.
                // An existing original source survives moving a request between releases.
                if ( cap.getFieldAt( ReleaseRequestCapsule.ORIGINAL_SOURCE_ID ) == null ||
                        ((CodeString) cap.getFieldAt( ReleaseRequestCapsule.ORIGINAL_SOURCE_ID )).getCode().equals( "" ) ) {
                    cap.setFieldAt( ReleaseRequestCapsule.ORIGINAL_SOURCE_ID, new CodeString( userPrimaryKey, new Integer(
                            primaryKey ) ) );
                }

                // Record the current user
                cap.setFieldAt( ReleaseRequestCapsule.LAST_UPDATED_BY, serverCon.getUserID() );

                // and save it
                CallableStatementResults csr = AgentUtils.runCallableStatement( serverCon, "KNTA_REFERENCES_TH.PROCESS_ROW",
                        dbSession, locked, new ReleaseRequestCSPreparer( cap ) );

                // Map the old key to the new one in the return Hash
                Integer oldID = (Integer) cap.getFieldAt( ReleaseRequestCapsule.REFERENCE_ID );
                Integer newID = new Integer( csr.getInt( "P_REFERENCE_ID" ) );

                hashTable.put( oldID, newID );
            }
        }
        return hashTable;
    }

    /**
     * Loads the children of a Release (that is, the CR's)
     * 
     * @param queryCon
     *        the DB connection
     * @param primaryKeyValue
     *        the key of the parent (Release)
     * @param serverCon
     *        supplies the user id for the participant check
     * @return List of the loaded ReleasePKGCapsules
     * @throws AppException
     *         if something breaks
     */
    public static List loadReleasePKGs( Connection queryCon, Integer primaryKeyValue, ServerConnectionImpl serverCon )
            throws AppException {
        PreparedStatement pstmt = null;
        try {
            // SELECT_RELEASE_PKGS_QUERY has the same user, release, release, user placeholder
            // order as the request query, so the array below mirrors that one.
            pstmt = queryCon.prepareStatement( SELECT_RELEASE_PKGS_QUERY );
            return AgentUtils.runQuery( pstmt, new String[]
            { serverCon.getUserID().toString(), primaryKeyValue.toString(), primaryKeyValue.toString(),
                    serverCon.getUserID().toString() }, new ReleasePKGCapConstructor( true ) );
        } catch ( java.sql.SQLException sql ) {
            throw new AppException( sql );
        } finally {
            DBUtils.hardClose( pstmt );
        }
    }

    private static Hashtable saveReleasePKGCapsules( ServerConnectionImpl serverCon, DBSession dbSession, boolean locked,
            List crs, int primaryKey, String userPrimaryKey ) throws AppException, java.sql.SQLException {
        Hashtable hashTable = new Hashtable();
        Hashtable runBeforeReturnHash = null;
        Hashtable runAfterReturnHash = null;

        // Same reverse walk and key stamping as the request saver, but each package goes through
        // the KREL_RELEASE_UTIL.PROCESS_CR procedure.
        for ( int i = crs.size() - 1; i >= 0; i-- ) {
            ReleasePKGCapsule cap = (ReleasePKGCapsule) crs.get( i );

            if ( cap.isDirty() ) {
                // Insert the primary key from the Release
                cap.setFieldAt( ReleasePKGCapsule.SOURCE_ID, new Integer( primaryKey ) );
                cap.setFieldAt( ReleasePKGCapsule.SOURCE_NAME, userPrimaryKey );
                if ( cap.getFieldAt( ReleasePKGCapsule.ORIGINAL_SOURCE_ID ) == null ||
                        ((CodeString) cap.getFieldAt( ReleasePKGCapsule.ORIGINAL_SOURCE_ID )).getCode().equals( "" ) ) {
                    cap.setFieldAt( ReleasePKGCapsule.ORIGINAL_SOURCE_ID, new CodeString( userPrimaryKey, new Integer(
                            primaryKey ) ) );
                }

                // Record the current user
                cap.setFieldAt( ReleasePKGCapsule.LAST_UPDATED_BY, serverCon.getUserID() );

                // and save it
                CallableStatementResults csr = AgentUtils.runCallableStatement( serverCon, "KREL_RELEASE_UTIL.PROCESS_CR",
                        dbSession, locked, new ReleasePKGCSPreparer( cap ) );

                // Map the old key to the new one in the return Hash
                Integer oldID = (Integer) cap.getFieldAt( ReleasePKGCapsule.REFERENCE_ID );
                // The new reference key reported by PROCESS_CR becomes the value for the capsule's
                // old REFERENCE_ID.
                Integer newID = new Integer( csr.getInt( "P_REFERENCE_ID" ) );

                hashTable.put( oldID, newID );
            }
        }
        return hashTable;
    }

    /**
     * Loads the dependencies of a Release to a package
     * 
     * @param queryCon
     *        the DB connection
     * @param params
     *        comma separated reference ids
     * @return a list of ReleasePKGDepCapsules
     * @throws AppException
     *         if something totally wild happens.
     */
    public static List loadPKGDependencies( Connection queryCon, String params ) throws AppException {
        StringBuffer queryBuffer = new StringBuffer( SELECT_DEP_FULL );
        queryBuffer.append( " FROM KNTA_REFERENCES_V " );

        queryBuffer.append( " WHERE 1=1 " );

        // The comma separated tokens form one IN filter on REFERENCE_ID. A null input adds none.
        List ids = new ArrayList();
        if ( params != null ) {
            StringTokenizer st = new StringTokenizer( params, "," );

            while ( st.hasMoreTokens() ) {
                ids.add( st.nextToken().trim() );
            }
            // An empty string, or one of only commas, gives no tokens, so the query then runs with
            // no REFERENCE_ID filter at all.
            if ( ids.size() > 0 ) {
                queryBuffer.append( " AND" + SqlUtils.createPreparedInClause( "REFERENCE_ID", ids.size() ) );
            }
        }
        queryBuffer.append( REF_ORDER_BY_CLAUSE );
        // The trimmed tokens are bound in order to the placeholders of the IN clause. For example,
        // "3, 5" binds "3" and "5".
        return AgentUtils.runPSQuery( queryCon, queryBuffer.toString(), (String[]) ids.toArray( new String[ids.size()] ),
                new RelPKGDepQueryCapConstructor( true ) );
    }

    /**
     * Saves dependency capsules in list order. Only LAST_UPDATED_BY is set before the reference
     * procedure, and old reference ids are mapped to the new ones.
     */
    private static Hashtable savePKGDependencies( ServerConnectionImpl serverCon, DBSession dbSession, boolean locked,
            List crDeps ) throws AppException, java.sql.SQLException {
        Hashtable hashTable = new Hashtable();

        for ( int i = 0; i < crDeps.size(); i++ ) {
            ReleasePKGDepCapsule cap = (ReleasePKGDepCapsule) crDeps.get( i );

            if ( cap.isDirty() ) {
                // Record the current user
                cap.setFieldAt( ReleasePKGDepCapsule.LAST_UPDATED_BY, serverCon.getUserID() );

                // and save it
                CallableStatementResults csr = AgentUtils.runCallableStatement( serverCon, "KNTA_REFERENCES_TH.PROCESS_ROW",
                        dbSession, locked, new ReleasePKGDepCSPreparer( cap ) );

                // Map the old key to the new one in the return Hash
                Integer oldID = (Integer) cap.getFieldAt( ReleasePKGDepCapsule.REFERENCE_ID );
                Integer newID = new Integer( csr.getInt( "P_REFERENCE_ID" ) );

                hashTable.put( oldID, newID );
            }
        }
        return hashTable;
    }

    /**
     * References are loaded under entity id 38 with the key as a string, and ReferenceAgent's
     * SQLException is turned into AppException.
     */
    public static List loadReferences( ServerConnectionImpl serverCon, Integer primaryKey ) throws AppException {
        List refListCapsule;
        try {
            refListCapsule = ReferenceAgent.loadReferences( serverCon, new Integer( 38 ), primaryKey.toString() );
            return refListCapsule;
        } catch ( java.sql.SQLException e ) {
            throw new AppException( e );
        }

    }

    /**
     * Posts result override events to the workflows of the packages owning the given package lines. Lock failures
     * are collected and thrown together in one AppException.
     * 
     * @param serverCon
     *        the usual stuff.
     * @param crLines
     *        list of package lines (pkg line ids, not deliverable ids, not package ids) to read from the DB and call
     *        back to.
     * @param lastUpdatedBy
     *        the internal user ID we are working with here
     * @param feedBackValue
     *        the value to feed back to the workflows
     * @throws AppException
     *         with the collected lock messages, or any other failure of the workflow engine.
     */
    public static void feedBackToOriginalPKGLs( ServerConnectionImpl serverCon, List crLines, Integer lastUpdatedBy,
            CodeString feedBackValue ) throws AppException {
        String username = serverCon.getUsername();

        // An empty line list returns at once, before any query is built or session opened.
        if ( crLines.size() == 0 ) {
            return;
        }
        List engineEvents = null;
        try {
            // Any failure while reading the callback rows, checked or unchecked, reaches the
            // caller as AppException.
            engineEvents = getCallBackInfoFromDB( serverCon, crLines, lastUpdatedBy, feedBackValue );
        } catch ( Exception e ) {
            throw new AppException( e );
        }

        // No matching open workflow steps means there is nothing to feed back.
        if ( engineEvents == null || engineEvents.size() == 0 ) {
            return;
        }

        int size = engineEvents.size();
        EngineEventPseudoCapsule engineEvent = null;
        StringBuffer errorMessages = new StringBuffer();

        // Events are posted one by one. Events handled before a non-lock failure stay handled,
        // because no rollback is done here.
        for ( int i = 0; i < size; i++ ) {
            engineEvent = (EngineEventPseudoCapsule) engineEvents.get( i );
            try {
                WorkflowEngineAgent.handleWorkflowEngineEvent( serverCon, engineEvent, null, 1 );
            } catch ( AppException ae ) {
                // Lock-conflict messages are matched by message name against the two lock
                // resources. Each match is collected with a leading newline, and the loop
                // continues.
                if ( ae.getMessageName().equals( ResourceUtil.getMessage( "KNTA_Messages", "LOCK_ROW_LOCKED" )
                        .getMessageName() ) ||
                        ae.getMessageName().equals( ResourceUtil.getMessage( "KNTA_Messages", "LOCK_ROW_UPDATED" )
                                .getMessageName() ) ) {
                    errorMessages.append( "\n" );
                    errorMessages.append( ae.getMessage() );

                } else {
                    // Any other engine failure stops the loop at once, and the remaining events
                    // are not posted.
                    throw ae;
                }
            }
        }
        String errorMessagesString = errorMessages.toString();
        if ( errorMessagesString.equals( "" ) ) {
            return;
        }
        logger.log( LogLevel.DEBUG, errorMessagesString, username );
        // Collected lock messages are logged and then thrown together as one
        // RELEASE_FEEDBACK_ERROR, after every event has been tried.
        throw new AppException( "KNTA_Messages", "RELEASE_FEEDBACK_ERROR", new String[]
        { errorMessagesString } );
    }

    /**
     * Folds rows, already ordered by package, into one result-override event per package, using
     * the first row's step and transaction. Example: rows (pkg 10, step 5, txn 100), (10, 5, 101),
     * (10, 7, 102), (11, 5, 200) give two events. The event for 10 gets ",101" appended to its
     * transaction list, and txn 102 is dropped.
     */
    protected static List createEngineEvents( ResultSet rs, Integer lastUpdatedBy, CodeString feedBackValue ) throws SQLException {
        List engineEvents = new ArrayList();
        EngineEventPseudoCapsule singleEvent = null;
        // -1 serves as a start value, so the first row always opens a new event. getInt returns 0
        // for a SQL null id.
        int packageID = -1;
        int workflowStepID = -1;
        while ( rs.next() ) {
            // If source id does not match, create a new EngineEventPseudoCapsule
            if ( packageID != rs.getInt( "top_instance_source_set_id" ) ) {
                // If an EngineEventPseudoCapsule was already created, add it to engineEvents list
                if ( singleEvent != null ) {
                    engineEvents.add( singleEvent );
                }
                // Create a new EngineEventPseudoCapsule based on query row.
                packageID = rs.getInt( "top_instance_source_set_id" );
                workflowStepID = rs.getInt( "workflow_step_id" );
                singleEvent = new EngineEventPseudoCapsule( lastUpdatedBy, "CR", new Integer( rs
                        .getInt( "top_instance_source_set_id" ) ), rs.getTimestamp( "entity_last_update_date" ) );
                singleEvent.initResultOverrideEvent( "" + rs.getInt( "current_step_transaction_id" ), new Integer( rs
                        .getInt( "workflow_step_id" ) ), feedBackValue.getCodeAsString(), feedBackValue.getMeaning(), "" );

            } else {
                // Match is found based on package id. Only need to update
                // steptransid
                if ( workflowStepID == rs.getInt( "workflow_step_id" ) ) {
                    // Rows of the same package with a different step are skipped. Only rows with
                    // the first step extend the event's transaction list.
                    singleEvent.setFieldAt( EngineEventPseudoCapsule.STEP_TXN_GROUP_IN_LIST, singleEvent.getFieldAt( EngineEventPseudoCapsule.STEP_TXN_GROUP_IN_LIST )
                            + "," + rs.getInt( "current_step_transaction_id" ) );
                }
            }
        }
        // The last event is still pending when the rows run out, so it is added here.
        if ( singleEvent != null ) {
            engineEvents.add( singleEvent );
        }
        return engineEvents;
    }

    protected static List getCallBackInfoFromDB( ServerConnectionImpl serverCon, List crLines, Integer lastUpdatedBy,
            CodeString feedBackValue ) throws Exception {
        String username = serverCon.getUsername();

        StringBuffer query = new StringBuffer( SELECT_CALLBACK_INFO_FROM_CRL1 );
        // SELECT_CALLBACK_INFO_FROM_CRL1 ends with AND, and the IN clause over the package line
        // ids completes that condition.
        query.append( DBUtils.createInClause( "WI.top_instance_source_id", crLines ) );
        query.append( SELECT_CALLBACK_INFO_FROM_CRL2 );

        DBSession dbSession = null;
        Statement stmt = null;
        ResultSet rs = null;
        List engineEvents = null;
        try {
            dbSession = serverCon.getNewDBSession();
            Connection dbConnection = dbSession.getConnection();
            stmt = dbConnection.createStatement();
            rs = stmt.executeQuery( query.toString() );
            engineEvents = createEngineEvents( rs, lastUpdatedBy, feedBackValue );
            // Setting stmt to null after a clean close makes the hardClose in the finally block a
            // no-op. On error, hardClose closes the still-open statement instead.
            stmt.close();
            stmt = null;
        } catch ( Exception e ) {
            throw e;
        } finally {
            DBUtils.hardClose( stmt );
            try {
                // A failure while releasing the session is only logged, so it never hides the
                // result or the original exception.
                serverCon.releaseDBSession( dbSession );
            } catch ( Throwable te ) {
                logger.log( LogLevel.DEBUG, te, username ); // Should not cause failure, but
                // log it so as we can debug it
            }
        }
        return engineEvents;
    }

    /**
     * Turns each result row into a ReleaseCapsule. fullRow must match the select list actually
     * used, full or partial.
     */
    private static class ReleaseCapConstructor implements QueryResultConstructor {
        boolean fullRow;

        public ReleaseCapConstructor( boolean fullRow ) {
            this.fullRow = fullRow;
        }

        public Object create( ResultSet rs ) throws SQLException, AppException {
            ReleaseCapsule cap = new ReleaseCapsule();
            cap.setFields( rs, ReleaseCapsule.COL_INFO, fullRow );
            return cap;
        }
    }

    /**
     * puser_id is null in the union branch for packages where the user is not a participant.
     * getInt then returns 0, so 0 stands for non-participation.
     */
    private static class ReleasePKGCapConstructor implements QueryResultConstructor {
        boolean fullRow;

        public ReleasePKGCapConstructor( boolean fullRow ) {
            this.fullRow = fullRow;
        }

        public Object create( ResultSet rs ) throws SQLException, AppException {
            ReleasePKGCapsule cap = new ReleasePKGCapsule();
            cap.setFields( rs, ReleasePKGCapsule.COL_INFO, fullRow );
            cap.setParticipantUserId( rs.getInt( "puser_id" ) );
            return cap;
        }
    }

    /**
     * Same participant handling as the package constructor; a request row where the user is not a
     * participant gets 0.
     */
    private static class ReleaseRequestCapConstructor implements QueryResultConstructor {
        boolean fullRow;

        public ReleaseRequestCapConstructor( boolean fullRow ) {
            this.fullRow = fullRow;
        }

        public Object create( ResultSet rs ) throws SQLException, AppException {
            ReleaseRequestCapsule cap = new ReleaseRequestCapsule();
            cap.setFields( rs, ReleaseRequestCapsule.COL_INFO, fullRow );
            cap.setParticipantUserId( rs.getInt( "puser_id" ) );
            return cap;
        }
    }

    /**
     * Maps rows of the request query view into ReleaseRequestQueryCapsules; the flag picks full or
     * partial columns.
     */
    private static class RelRequestQueryCapConstructor implements QueryResultConstructor {
        boolean fullRow;

        public RelRequestQueryCapConstructor( boolean fullRow ) {
            this.fullRow = fullRow;
        }

        public Object create( ResultSet rs ) throws SQLException, AppException {
            ReleaseRequestQueryCapsule cap = new ReleaseRequestQueryCapsule();
            cap.setFields( rs, ReleaseRequestQueryCapsule.COL_INFO, fullRow );
            return cap;
        }
    }

    /**
     * Maps rows of the package query view into ReleasePKGQueryCapsules; the flag picks full or
     * partial columns.
     */
    private static class RelPKGQueryCapConstructor implements QueryResultConstructor {
        boolean fullRow;

        public RelPKGQueryCapConstructor( boolean fullRow ) {
            this.fullRow = fullRow;
        }

        public Object create( ResultSet rs ) throws SQLException, AppException {
            ReleasePKGQueryCapsule cap = new ReleasePKGQueryCapsule();
            cap.setFields( rs, ReleasePKGQueryCapsule.COL_INFO, fullRow );
            return cap;
        }
    }

    /**
     * Unlike the other constructors, the participant id comes from the caller rather than the row,
     * and the same value goes on every line.
     */
    private static class RelPKGLQueryCapConstructor implements QueryResultConstructor {
        boolean fullRow;
        Integer participantUserId;

        public RelPKGLQueryCapConstructor( boolean fullRow, Integer pUserId ) {
            this.fullRow = fullRow;
            this.participantUserId = pUserId;
        }

        public Object create( ResultSet rs ) throws SQLException, AppException {
            ReleasePKGLCapsule cap = new ReleasePKGLCapsule();
            cap.setFields( rs, ReleasePKGLCapsule.COL_INFO, fullRow );

            if ( participantUserId != null ) {
                cap.setParticipantUserId( participantUserId );
            }
            return cap;
        }
    }

    /**
     * Maps reference view rows into dependency capsules for loadPKGDependencies.
     */
    private static class RelPKGDepQueryCapConstructor implements QueryResultConstructor {
        boolean fullRow;

        public RelPKGDepQueryCapConstructor( boolean fullRow ) {
            this.fullRow = fullRow;
        }

        public Object create( ResultSet rs ) throws SQLException, AppException {
            ReleasePKGDepCapsule cap = new ReleasePKGDepCapsule();
            cap.setFields( rs, ReleasePKGDepCapsule.COL_INFO, fullRow );
            return cap;
        }
    }

    /**
     * Adapts a capsule to the preparer callback. The capsule binds its own fields to the
     * statement, so the parameter layout is defined by the capsule class.
     */
    private static class ReleaseCSPreparer implements CallableStatementPreparer {
        ReleaseCapsule cap;

        public ReleaseCSPreparer( ReleaseCapsule cap ) {
            this.cap = cap;
        }

        public void prepare( CallableStatementInfo csi, CallableStatement cs, int userDebug ) throws SQLException, AppException {
            cap.setCallableStatement( csi, cs, userDebug );
        }
    }

    /**
     * Same delegation for request children saved through the reference procedure.
     */
    private static class ReleaseRequestCSPreparer implements CallableStatementPreparer {
        ReleaseRequestCapsule cap;

        public ReleaseRequestCSPreparer( ReleaseRequestCapsule cap ) {
            this.cap = cap;
        }

        public void prepare( CallableStatementInfo csi, CallableStatement cs, int userDebug ) throws SQLException, AppException {
            cap.setCallableStatement( csi, cs, userDebug );
        }
    }

    /**
     * Same delegation for package children saved through PROCESS_CR.
     */
    private static class ReleasePKGCSPreparer implements CallableStatementPreparer {
        ReleasePKGCapsule cap;

        public ReleasePKGCSPreparer( ReleasePKGCapsule cap ) {
            this.cap = cap;
        }

        public void prepare( CallableStatementInfo csi, CallableStatement cs, int userDebug ) throws SQLException, AppException {
            cap.setCallableStatement( csi, cs, userDebug );
        }
    }

    /**
     * Same delegation for dependency capsules.
     */
    private static class ReleasePKGDepCSPreparer implements CallableStatementPreparer {
        ReleasePKGDepCapsule cap;

        public ReleasePKGDepCSPreparer( ReleasePKGDepCapsule cap ) {
            this.cap = cap;
        }

        public void prepare( CallableStatementInfo csi, CallableStatement cs, int userDebug ) throws SQLException, AppException {
            cap.setCallableStatement( csi, cs, userDebug );
        }
    }

    /**
     * Binds through the capsule's copy variant, adding the acting user id that the copy procedure
     * receives.
     */
    private static class CopyReleaseCSPreparer implements CallableStatementPreparer {
        ReleaseCapsule cap;
        Integer userID;

        public CopyReleaseCSPreparer( ReleaseCapsule cap, Integer userID ) {
            this.cap = cap;
            this.userID = userID;
        }

        public void prepare( CallableStatementInfo csi, CallableStatement cs, int userDebug ) throws SQLException, AppException {
            cap.setCopyCallableStatement( csi, cs, userID, userDebug );
        }
    }

    /**
     * Stored query column map, built during class initialization from a single meaning entry for
     * WORKFLOW_NAME.
     */
    public static ColumnInfo STORED_QUERIES_MAP[] = StoredQueryAgent.buildQueryMap( new MeaningInfo[]
    {
    new MeaningInfo( "WORKFLOW_NAME", 3 ), } );

    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_REL_V";
    // General query to get all lines associated with a release
    private static final String FULL_CRL_QUERY = new StringBuffer().append(
            "select crl.package_line_id\n" ).append( "  from kdlv_package_lines crl,\n" ).append(
            "       KNTA_REFERENCES ref\n" ).append(
            " where ref.ref_relationship_id = " ).append( DBConstants.REF_RELEASE_CONTAINS_PKG ).append( "\n" ).append(
            "   and ref.source_id = ?\n" ).append(
            "   and ref.enabled_flag = 'Y'\n" ).append(
            "   and crl.package_id = ref.parameter1\n" ).append( " order by 1" ).toString();

    /**
     * Lists the package ids held in parameter1 of the release's enabled references when no package
     * line has that package id. parameter1 goes through to_number for the comparison.
     */
    private static final String FULL_CR_NO_LINES_QUERY = new StringBuffer().append(
            "select ref.parameter1\n" ).append( "  from KNTA_REFERENCES ref\n" ).append(
            " where ref.ref_relationship_id = " ).append( DBConstants.REF_RELEASE_CONTAINS_PKG ).append( "\n" ).append(
            "   and ref.source_id = ? \n" ).append( "   and ref.enabled_flag = 'Y'\n" ).append(
            "   and not exists (select 'Lines Exist'\n" ).append(
            "                     from KDLV_PACKAGE_LINES crl\n" ).append(
            "                     where to_number(ref.parameter1) = crl.package_id )\n" ).append( " order by 1" ).toString();

    /**
     * Declared ahead of the query that embeds it, because static fields initialize in textual
     * order. Moving it below that query would leave the query built from an uninitialized value.
     */
    private static final String SELECT_CR_FULL = DBUtils.buildSelect( ReleasePKGCapsule.COL_INFO, true, "pkg." );
    /**
     * Same two-branch participant union as the request query, with pkg and pcv aliases that match
     * the "pkg." prefix of SELECT_CR_FULL. The placeholders run user, release, release, user.
     */
    private static final String SELECT_RELEASE_PKGS_QUERY = new StringBuffer()
    .append( SELECT_CR_FULL )
    .append( " , pcv.user_id puser_id \n" )
    .append( " FROM krel_release_pkgs_v pkg, kdlv_participant_check_v pcv \n" )
    .append( " WHERE pkg.package_id = pcv.package_id and pcv.user_id = ? and pkg.release_id = ?\n" )
    .append( " UNION ALL \n" )
    .append( SELECT_CR_FULL )
    .append( " , TO_NUMBER(NULL) \n" )
    .append( " FROM krel_release_pkgs_v pkg \n" )
    .append( " WHERE pkg.release_id = ? \n" )
    .append( " AND NOT EXISTS(SELECT 1 FROM kdlv_participant_check_v pcv \n" )
    .append( " WHERE pkg.package_id = pcv.package_id and pcv.user_id = ? \n" )
    .append( " ) ORDER BY package_number \n" ).toString();

    /**
     * Full and partial select lists, built from each capsule's column info. The prefixed variants
     * qualify columns with the alias used in their FROM clause.
     */
    private static final String SELECT_RELEASE_PARTIAL = DBUtils.buildSelect( ReleaseCapsule.COL_INFO, false );
    private static final String SELECT_RELEASE_FULL = DBUtils.buildSelect( ReleaseCapsule.COL_INFO, true );
    private static final String SELECT_CR_PARTIAL = DBUtils.buildSelect( ReleasePKGCapsule.COL_INFO, false );
    private static final String SELECT_REQUEST_FULL = DBUtils.buildSelect( ReleaseRequestCapsule.COL_INFO, true, "req." );
    private static final String SELECT_REQUEST_PARTIAL = DBUtils.buildSelect( ReleaseRequestCapsule.COL_INFO, false );
    private static final String SELECT_PKG_QUERY_FULL = DBUtils.buildSelect( ReleasePKGQueryCapsule.COL_INFO, true );
    private static final String SELECT_CR_QUERY_PARTIAL = DBUtils.buildSelect( ReleasePKGQueryCapsule.COL_INFO, false );
    private static final String SELECT_REQUEST_QUERY_FULL = DBUtils.buildSelect( ReleaseRequestQueryCapsule.COL_INFO, true );
    private static final String SELECT_REQUEST_QUERY_PARTIAL = DBUtils.buildSelect( ReleaseRequestQueryCapsule.COL_INFO, false );
    private static final String SELECT_PKGL_FULL = DBUtils.buildSelect( ReleasePKGLCapsule.COL_INFO, true, "pkgl." );
    private static final String SELECT_DEP_FULL = DBUtils.buildSelect( ReleasePKGDepCapsule.COL_INFO, true );

    // Order by clauses
    private static final String ORDER_BY_CLAUSE = " ORDER BY decode(sign(release_id - 9999),-1,1,0),release_name";
    /**
     * Example: request_id 150 gives sign -1, so decode yields 1 and the row sorts after request_id
     * 20000, which yields 0. Within each group, request numbers descend.
     */
    private static final String ISS_QUERY_ORDER_BY_CLAUSE = " ORDER BY decode(sign(request_id - 9999),-1,1,0),request_number desc";
    private static final String PKG_QUERY_ORDER_BY_CLAUSE = " ORDER BY decode(sign(package_id - 9999),-1,1,0),package_number desc";
    /**
     * Reference ids of 9999 and above come first, then reference ids ascend within each group.
     */
    private static final String REF_ORDER_BY_CLAUSE = " ORDER BY decode(sign(reference_id - 9999),-1,1,0),reference_id";
    /**
     * Package lines keep the order stored in their seq column.
     */
    private static final String CRL_ORDER_BY_CLAUSE = " ORDER BY seq";
}
