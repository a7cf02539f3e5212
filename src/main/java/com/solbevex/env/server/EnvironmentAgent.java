/*
 * Serves environment records and their child rows. It runs filtered searches over
 * kenv_environments_v and builds EnvironmentPacket objects from the environment row, its app
 * codes, plug-tab instances, mainframe parameters and entity security. Saves, deletes and copies
 * use one connection for the parent row and all child calls, and commit only once every stored
 * procedure call has passed its O_MESSAGE_TYPE check. A second group of methods reads
 * configuration files from disk, keeps only the *_TOP path entries with their variables expanded,
 * and merges those paths with the app codes stored for an environment or found through a database
 * link. Every agent method is static and logs through the class-wide logger set in the static
 * initializer.
 */
package com.solbevex.env.server;

import com.solbevex.ac.capsule.PlugTabCapsule;
import com.solbevex.ac.capsule.PlugTabInstanceCapsule;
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
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.BackslashProperties;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.StringUtils;
import com.solbevex.env.capsule.EnvACSummaryPseudoCapsule;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.capsule.EnvMainframeParamCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.packet.EnvAppCodeConfigPacket;
import com.solbevex.env.packet.EnvReturnPacket;
import com.solbevex.env.packet.EnvironmentPacket;
import com.solbevex.sc.bean.SecurityGroup;

import java.io.File;
import java.io.FileInputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * Holds only static members apart from the row-mapper classes at the end, so callers use it
 * through the class name and no instance state is shared.
 */
public class EnvironmentAgent extends BaseAgent
{

    /**
     * Initial capacity of the result list in loadEnvironmentCapsules; it is only a sizing hint,
     * and the list grows past it when more rows match.
     */
    private static int VECTOR_SIZE_ENVIRONMENTS = 10;
    private static int VECTOR_SIZE_APPCODES = 100;

    /**
     * Column list for all environment columns (buildSelect with true) plus the FROM clause.
     * loadEnvironmentCapsules appends a WHERE clause and ENVIRONMENT_ORDER_CLAUSE, so the text
     * ends in a newline to keep those pieces apart.
     */
    private static String SELECT_ENVIRONMENTS_FULL = new StringBuffer()
        .append(DBUtils.buildSelect(EnvironmentCapsule.COL_INFO,true))
        .append("FROM kenv_environments_v\n").toString();

    /**
     * Same view with the smaller column set; loadEnvironmentCapsules pairs this text with fullRows
     * false when it builds each capsule, so the capsule reads match the selected columns.
     */
    private static String SELECT_ENVIRONMENTS_PARTIAL = new StringBuffer()
        .append(DBUtils.buildSelect(EnvironmentCapsule.COL_INFO,false))
        .append("FROM kenv_environments_v\n").toString();

    /**
     * sign(id - 9999) is -1 only for ids below 9999, and decode maps that to 1 and everything else
     * to 0, so ids of 9999 and above sort first, each group then by name. Example: rows
     * (10001,'B'), (5,'A'), (10002,'A') come out as 10002, 10001, 5.
     */
    private static String ENVIRONMENT_ORDER_CLAUSE =
        "ORDER BY decode(sign(environment_id - 9999),-1,1,0), environment_name\n";

    /**
     * App codes of one environment, with environment_id bound as the single parameter and rows in
     * app_code order; loadAppCodes chooses this pair of queries when no envAppID is given.
     */
    private static String SELECT_APP_CODES_FOR_ENV_FULL = new StringBuffer()
        .append(DBUtils.buildSelect(EnvAppCodeCapsule.COL_INFO,true))
        .append("FROM kenv_env_apps\n")
        .append("WHERE environment_id = ?\n")
        .append("ORDER BY app_code\n").toString();

    private static String SELECT_APP_CODES_FOR_ENV_PARTIAL = new StringBuffer()
        .append(DBUtils.buildSelect(EnvAppCodeCapsule.COL_INFO,false))
        .append("FROM kenv_env_apps\n")
        .append("WHERE environment_id = ?\n")
        .append("ORDER BY app_code\n").toString();

    /**
     * Variant keyed by env_app_id, so it matches at most the one app-code row that getAppCode then
     * reads as the first element.
     */
    private static String SELECT_APP_CODES_FOR_ENV_APP_FULL = new StringBuffer()
        .append(DBUtils.buildSelect(EnvAppCodeCapsule.COL_INFO,true))
        .append("FROM kenv_env_apps\n")
        .append("WHERE env_app_id = ?\n")
        .append("ORDER BY app_code\n").toString();

    private static String SELECT_APP_CODES_FOR_ENV_APP_PARTIAL = new StringBuffer()
        .append(DBUtils.buildSelect(EnvAppCodeCapsule.COL_INFO,false))
        .append("FROM kenv_env_apps\n")
        .append("WHERE env_app_id = ?\n")
        .append("ORDER BY app_code\n").toString();

    /**
     * Plug-tab instances whose parent is entity type 4, the same type number this class passes to
     * EntitySecurityAgent for environments; parent_id is bound to the environment id.
     */
    private static String SELECT_PLUG_TAB_INSTANCES_FULL = new StringBuffer()
        .append(DBUtils.buildSelect(PlugTabInstanceCapsule.COL_INFO,true))
        .append("FROM kacc_plug_tab_instances_v\n")
        .append("WHERE parent_entity_id = ").append(4).append(" \n")
        .append("AND parent_id = ?\n")
        .append("ORDER BY accelerator_name").toString();

    /**
     * Pick-list source for getAvailableHosts: each row pairs the integer host_class_id with its
     * host_type_code text, sorted by that code.
     */
    private static String SELECT_HOSTS =
        "SELECT host_class_id, host_type_code\n" + "FROM kenv_host_class_members\n" + "ORDER BY host_type_code";

    private static String SELECT_OM_DB_MEANING =
        "SELECT ffv.description\n"
            + "FROM fnd_flex_values_vl ffv,\n"
            + "fnd_flex_value_sets ffvs\n"
            + "WHERE ffv.flex_value = ?\n"
            + " AND ffv.flex_value_set_id = ffvs.flex_value_set_id\n"
            + "AND ffvs.flex_value_set_name = 'CLM_DATABASES'\n"
            + "AND ffv.enabled_flag = 'Y'\n"
            + "ORDER BY ffv.description";

    /**
     * Head of the in-use check that joins open workflow instances, package lines, packages,
     * workflow steps and env app rows. checkAppCodesDeletable places the id filter between this
     * text and CHECK_APPCODE_IN_USE_2.
     */
    private static String CHECK_APPCODE_IN_USE_1 =
        "SELECT distinct e.APP_CODE\n"
            + " FROM kwfl_workflow_instances wfi,\n"
            + " kdlv_package_lines rl,\n"
            + " kdlv_packages r,\n"
            + " kwfl_workflow_steps ws,\n"
            + " kenv_env_apps e";

    /**
     * The caller appends a parenthesised numeric list from toNumericIdList right after this text,
     * giving for example ' WHERE e.env_app_id in (12,15)'.
     */
    private static String CHECK_APPCODE_WHERE_CLAUSE    = "\n WHERE e.env_app_id in ";

    /**
     * An app code counts as in use when an OPEN workflow instance of source type 'CR' points at a
     * package line with that app code, in a package whose workflow has a step using the
     * environment as source or destination.
     */
    private static String CHECK_APPCODE_IN_USE_2 =
           "\n AND (ws.source_environment_id = e.environment_id\n"
            + "     OR ws.dest_environment_id = e.environment_id)\n"
            + " AND r.workflow_id = ws.workflow_id\n"
            + " AND rl.package_id = r.package_id\n"
            + " AND rl.app_code = e.app_code\n"
            + " AND wfi.instance_source_type_code = 'CR'\n"
            + " AND wfi.status = 'OPEN'\n"
            + " AND wfi.instance_source_set_id = r.package_id\n"
            + " AND wfi.instance_source_id = rl.package_line_id";

    /**
     * Mainframe parameters of one environment in token order, with full columns, which matches
     * MainframeCapConstructor building each capsule with full rows.
     */
    private static String SELECT_MAINFRAME_PARAMETERS = new StringBuffer()
        .append(DBUtils.buildSelect(EnvMainframeParamCapsule.COL_INFO, true))
        .append(" FROM kenv_mainframe_params ")
        .append(" WHERE environment_id = ? ")
        .append(" ORDER BY token ").toString();

    /**
     * getCustomAppCodes appends a checked link name after the '@' and then
     * FND_APPCODES_CUSTOM_QUERY_2. Example: link PROD gives 'Select ... from fnd_application@PROD
     * where application_id >= 19999'.
     */
    private static String FND_APPCODES_CUSTOM_QUERY_1 =
           "Select application_short_name, application_name from fnd_application@";

    private static String FND_APPCODES_CUSTOM_QUERY_2 =
           " where application_id >= 19999";

    /**
     * Fallback table name, used only when the first query fails with an SQLException; it is
     * followed by the same WHERE tail as the first query.
     */
    private static String FND_APPCODES_CUSTOM_ALT_QUERY_1 =
        "Select application_short_name, application_name from fnd_application_vl@";

    /**
     * Plug tabs defined for parent entity type 4 in accelerator order, read with no bind values by
     * getEnvAcclPlugTabCapsules.
     */
    private static String SELECT_ENV_ACCL_PLUG_TABS =
           new StringBuffer()
              .append(DBUtils.buildSelect(PlugTabCapsule.COL_INFO, true))
              .append("FROM kacc_plug_tabs_v ")
              .append("WHERE parent_entity_id = ").append(4)
              .append(" ORDER BY accelerator_name").toString();

    private static final int CODE_COLUMN            = 1;
    private static final int MEANING_COLUMN         = 2;
    private static final int APP_SHORT_NAME_COLUMN  = 1;
    private static final int APP_NAME_COLUMN        = 2;

    /**
     * Built from an empty MeaningInfo array, so the stored query map for this view is created
     * without any meaning entries.
     */
    public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[] {});

    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_DLV_ENV_V";

    /**
     * Positions of the search fields in the QueryCapsule parameters that executeQuery reads; they
     * start at 1, and each one is applied only when filled in.
     */
    private static final int QUERY_INDEX_ENVIRONMENT_NAME   = 1;
    private static final int QUERY_INDEX_SERVER_NAME        = 2;
    private static final int QUERY_INDEX_CLIENT_NAME        = 3;
    private static final int QUERY_INDEX_DB_NAME            = 4;
    private static final int QUERY_INDEX_ENABLED            = 5;
    private static final int QUERY_INDEX_APPCODE            = 6;

    /**
     * Shared by every method here and assigned in the static block at the end of the class, which
     * runs at class load before any of these methods can be called.
     */
    protected static Logger logger;

    /***************************************************************************
     * map the stored query results on the Environment load table view
     **************************************************************************/
    public static TablePacket executeQuery(ServerConnectionImpl serverCon, QueryCapsule qc)
        throws AppException
    {
        // The always-true condition lets each filter below simply be appended, without tracking
        // whether it is the first condition.
        StringBuffer whereClause = new StringBuffer("WHERE 1=1 ");

        // A field is applied only when it is non-null and not blank after trimming; a blank search
        // field leaves that column unfiltered.
        if ((qc.getQueryParameterAt(QUERY_INDEX_ENVIRONMENT_NAME) != null) && (!((String)qc.getQueryParameterAt(QUERY_INDEX_ENVIRONMENT_NAME)).trim().equals("")))
            whereClause.append(DBUtils.createUnindexedLikeFilter("ENVIRONMENT_NAME",(String)qc.getQueryParameterAt(QUERY_INDEX_ENVIRONMENT_NAME),true));
        if ((qc.getQueryParameterAt(QUERY_INDEX_SERVER_NAME) != null) && (!((String)qc.getQueryParameterAt(QUERY_INDEX_SERVER_NAME)).trim().equals("")))
            whereClause.append(DBUtils.createUnindexedLikeFilter("SERVER_NAME",(String)qc.getQueryParameterAt(QUERY_INDEX_SERVER_NAME),true));
        if ((qc.getQueryParameterAt(QUERY_INDEX_CLIENT_NAME) != null) && (!((String)qc.getQueryParameterAt(QUERY_INDEX_CLIENT_NAME)).trim().equals("")))
            whereClause.append(DBUtils.createUnindexedLikeFilter("CLIENT_NAME",(String)qc.getQueryParameterAt(QUERY_INDEX_CLIENT_NAME),true));
        if ((qc.getQueryParameterAt(QUERY_INDEX_DB_NAME) != null) && (!((String)qc.getQueryParameterAt(QUERY_INDEX_DB_NAME)).trim().equals("")))
            whereClause.append(DBUtils.createUnindexedLikeFilter("DB_NAME",(String)qc.getQueryParameterAt(QUERY_INDEX_DB_NAME),true));
        // The app-code filter is a subquery over kenv_env_apps, so an environment matches when any
        // one of its app codes matches. This filter passes false where the column filters pass
        // true.
        if ((qc.getQueryParameterAt(QUERY_INDEX_APPCODE) != null) && (!((String)qc.getQueryParameterAt(QUERY_INDEX_APPCODE)).trim().equals("")))
        {
            whereClause.append("AND environment_id IN (SELECT UNIQUE(environment_id) FROM kenv_env_apps WHERE ");
            whereClause.append(DBUtils.createUnindexedLikeFilter("APP_CODE",(String)qc.getQueryParameterAt(QUERY_INDEX_APPCODE),false));
            whereClause.append(")");
        }

        // The value '%' means all flags and adds no condition. Any other value becomes an equality
        // test with each single quote doubled, so Y'X is written as 'Y''X' inside the literal.
        if (!((String)qc.getQueryParameterAt(QUERY_INDEX_ENABLED)).equals("%"))
        {
            whereClause.append(new StringBuffer()
                .append("AND ENABLED_FLAG = '")
                .append(((String)qc.getQueryParameterAt(QUERY_INDEX_ENABLED)).replace("'", "''"))
                .append("'")
                .toString());
        }

        // Partial rows are loaded for the search list; the TablePacket wraps the list in
        // ENVIRONMENT_ORDER_CLAUSE order.
        List environmentCapsules = loadEnvironmentCapsules(serverCon, whereClause.toString(), false);

        TablePacket   tp                        = new TablePacket(environmentCapsules);

        return tp;
    }



    /***************************************************************************
     * getEnvironment loads and assembles all capsules that participate in the
     *                packet
     **************************************************************************/
    public static EnvironmentPacket getEnvironment(ServerConnectionImpl serverCon, String envID)
        throws AppException
    {
        // toNumericId parses the id as a long before it goes into the SQL text, so ' 42 ' becomes
        // 42 and a non-numeric id fails with AppException before any query runs.
        String whereClause = new StringBuffer()
            .append("WHERE environment_id = ").append(toNumericId(envID)).append("\n").toString();

        // Full rows here, whereas the search and getEnvironmentFullAppCodes load partial
        // environment rows.
        List  environments = loadEnvironmentCapsules(serverCon,whereClause,true);

        String username = serverCon.getUsername();

        try {

            // The int form is needed only by the two entity security calls; the child loaders bind
            // envID as a string parameter.
            int envIDint = Integer.parseInt(envID);
        
            // A null envAppID makes loadAppCodes select by environment id instead of by a single
            // app-code row.
            List appCodes   = loadAppCodes(serverCon,null,envID,true);

            // This loader and the mainframe loader declare SQLException, which is why this part
            // sits in a try that wraps SQL errors into AppException.
            List plugTabInstances  = loadPlugTabInstances(serverCon,envID);

            // Stored on the packet as a plain Object; saveEnvironment later casts what the client
            // sends back to an ArrayList of EnvMainframeParamCapsule.
            Object mfObject = loadMainframeObject(serverCon, envID);

            // Two loads for entity type 4: the one without an extra argument is stored as
            // ownership, and the one with 1 as access. saveEnvironment writes the pair back in
            // that same order.
            Object ownershipObject = EntitySecurityAgent.loadEntitySecurity(serverCon, 4, envIDint);
            Object accessObject    = EntitySecurityAgent.loadEntitySecurity(serverCon, 4, envIDint, 1);

            // Precondition: the id must exist. An unknown id leaves the list empty, and get(0)
            // then throws IndexOutOfBoundsException instead of an AppException.
            EnvironmentPacket   result = new EnvironmentPacket((EnvironmentCapsule)environments.get(0), appCodes, plugTabInstances);

            result.setOwnershipCapsules(ownershipObject);
            result.setAccessCapsules(accessObject);
            result.setMainframeObject(mfObject);

            logger.log(LogLevel.DEBUG, result, username);

            return result;
        }
        catch (SQLException ex) {
            // SQL errors from the loaders are wrapped so callers only have to handle AppException.
            throw new AppException(ex);
        }

    }



    /***************************************************************************
     * getEnvironment loads and assembles all capsules that participate in the
     *                packet - this should load all the AppCodes for a
     *                given Environment
     **************************************************************************/
    public static EnvironmentPacket getEnvironmentFullAppCodes(ServerConnectionImpl serverCon, String envID)
        throws AppException
    {
        String username = serverCon.getUsername();
        try {
            String whereClause = new StringBuffer()
                .append("WHERE environment_id = ").append(toNumericId(envID)).append("\n").toString();

            // The environment row is partial but the app codes are full. No mainframe or security
            // objects are loaded or set by this method.
            List  environments = loadEnvironmentCapsules(serverCon,whereClause,false);

            List appCodes   = loadAppCodes(serverCon,null,envID,true);

            List plugTabInstances  = loadPlugTabInstances(serverCon,envID);

            EnvironmentPacket   result = new EnvironmentPacket((EnvironmentCapsule)environments.get(0), appCodes, plugTabInstances);

            logger.log(LogLevel.DEBUG, result, username);

            return result;
        }
        catch (SQLException ex) {
            throw new AppException(ex);
        }
    }



    /***************************************************************************
     * get Single EnvAppCodeCapsule
     **************************************************************************/
    public static EnvAppCodeCapsule getAppCode(ServerConnectionImpl serverCon, Integer envAppID)
        throws AppException
    {
        // The second argument is null because loadAppCodes ignores envID when envAppID is given.
        // An id with no row makes get(0) throw IndexOutOfBoundsException.
        List appCodes   = loadAppCodes(serverCon, envAppID, null, true);
        return (EnvAppCodeCapsule) appCodes.get(0);
    }



    /***************************************************************************
     * Load the environment capsule(s) matching the where clause
     **************************************************************************/
    private static List loadEnvironmentCapsules(ServerConnectionImpl serverCon, String whereClause, boolean fullRows)
      throws AppException
    {
        Statement   stmt         = null;
        List        result       = new ArrayList(VECTOR_SIZE_ENVIRONMENTS);
        DBSession   dbs          = null;

        String username = serverCon.getUsername();

        try
        {
            String query;

            // A new session is opened for each call, and the finally block hands it back whether
            // the query succeeds or fails.
            dbs = serverCon.getNewDBSession();
            stmt       = dbs.getConnection().createStatement();

            // whereClause is raw SQL placed between the column list and the ORDER BY, so callers
            // must build it from numeric ids or escaped literals, as toNumericId and
            // getEnvironmentCapsuleByName do.
            if (fullRows)
            {
                query = new StringBuffer()
                    .append(SELECT_ENVIRONMENTS_FULL).append(whereClause).append(ENVIRONMENT_ORDER_CLAUSE).toString();
            }
            else
            {
                query = new StringBuffer()
                    .append(SELECT_ENVIRONMENTS_PARTIAL).append(whereClause).append(ENVIRONMENT_ORDER_CLAUSE).toString();
            }
            ResultSet rs = stmt.executeQuery(query);

            // fullRows tells each capsule which column set the query selected, so it must match
            // the prefix chosen above.
            while (rs.next())
                result.add(new EnvironmentCapsule(rs,fullRows));

            // Closing the statement also closes its ResultSet under JDBC rules. Setting it to null
            // means the finally block sees null after success, while after a failure it still
            // holds the statement for hardClose.
            stmt.close(); stmt = null;

        }
        catch (SQLException ex)
        {
            // Logged at DEBUG before wrapping, so the original SQL error stays in the log even
            // when the caller only shows the AppException.
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
        return result;
    }




    /***************************************************************************
     * loadAppCodes loads and places in a Vector all AppCode Capsules for an
     *              Environment
     **************************************************************************/
    private static List loadAppCodes(ServerConnectionImpl serverCon, Integer envAppID, String envID, boolean fullRows)
        throws AppException
    {
        String query = null;
        // There is exactly one bind value. A non-null envAppID takes precedence, and envID is used
        // only when envAppID is null.
        String params[] = new String[1];

        if (envAppID != null)
        {
            params[0]     = envAppID.toString();

            if (fullRows)
                query = SELECT_APP_CODES_FOR_ENV_APP_FULL;
            else
                query = SELECT_APP_CODES_FOR_ENV_APP_PARTIAL;
        }
        else
        {
            params[0]     = envID;
            if (fullRows)
                query = SELECT_APP_CODES_FOR_ENV_FULL;
            else
                query = SELECT_APP_CODES_FOR_ENV_PARTIAL;
        }

        // Each row becomes an EnvAppCodeCapsule built with the same fullRows flag that chose the
        // column set.
        return AgentUtils.runPSQuery(serverCon, query, params, new EnvAppCodeCapsuleConstructor(fullRows));
    }

    /***************************************************************************
     * loadPlugTabInstances loads and places in a Vector all PlugTabInstance
     * Capsules for an Environment
     **************************************************************************/
    private static List loadPlugTabInstances(ServerConnectionImpl serverCon, String envID)
        throws SQLException, AppException
    {
        // Always full rows; envID fills the single parent_id placeholder.
        return AgentUtils.runPSQuery(serverCon, SELECT_PLUG_TAB_INSTANCES_FULL, new String[] {envID}, new PlugTabInstanceCapConstructor(true));
    }

    /***************************************************************************
     * loadMainframeObject loads the mainframe parameter capsules of the
     *                     environment
     **************************************************************************/
    protected static Object loadMainframeObject(ServerConnectionImpl serverCon, String envID)
       throws SQLException, AppException
    {
        // Returns the runPSQuery list typed as Object, which is how EnvironmentPacket carries it.
        // It is protected, so subclasses and classes in this package can call it too.
        return AgentUtils.runPSQuery(serverCon, SELECT_MAINFRAME_PARAMETERS, new String[] {envID}, new MainframeCapConstructor());
    }

    /***************************************************************************
     * Load the OM Database's meaning
     **************************************************************************/
    private static String load_OMDBMeaning(ServerConnectionImpl serverCon, String omDBValue)
        throws AppException
    {
        String OM_DB_Meaning = "";

        List results = AgentUtils.runPSQuery(serverCon, SELECT_OM_DB_MEANING, new String[] {omDBValue},
                                             AgentUtils.getStringConstructor());

          if(results != null && !results.isEmpty())
          {
            OM_DB_Meaning = (String)results.get(0);
          }
          else
          {
            OM_DB_Meaning = null;
          }
          return OM_DB_Meaning;
      }

    /***************************************************************************
     * Save an entire EnvironmentPacket
     **************************************************************************/
    public static EnvReturnPacket saveEnvironment(ServerConnectionImpl serverCon, EnvironmentPacket envPacket)
        throws AppException
    {
        // Child result lists, filled in the order the children are processed; deleted children add
        // no entry, so the lists can be shorter than the dirty capsules.
        List appCodeResult = new ArrayList();
        List plugTabInstanceResult = new ArrayList();
        Object mfObject = null;

        String username = serverCon.getUsername();

        // Set only on the INSERT path, and it triggers a SecurityGroup flush after the commit.
        boolean hasNewAppcodes = false;

        EnvironmentCapsule envcap = envPacket.getEnvCap();
        boolean locked;
        DBSession dbSession;
        // A locked capsule reuses the session tied to its lock; an unlocked one gets a new
        // session. locked stays true until the commit and is handed to rollbackOrRelease in the
        // finally block.
        if (envcap.isLocked()) {
            locked = true;
            dbSession = serverCon.getDBSession(envcap);
        } else {
            locked = false;
            dbSession = serverCon.getNewDBSession();
        }

        Connection dbCon = dbSession.getConnection();
        CallableStatementResults csr;
        String capsuleEvent;

        try
        {
            // A clean environment capsule is still sent, with event TIMESTAMP, so the parent row
            // call always runs and returns the P_ENVIRONMENT_ID that the children need.
            if(envcap.isDirty())
            {
                capsuleEvent = envcap.getSaveEvent();
            }
            else
            {
                capsuleEvent = "TIMESTAMP";
            }

            // Runs before any child because the children need the environment key, and for an
            // INSERT that key exists only after this call.
            csr = processEnvironmentRow(serverCon, dbCon, envcap, capsuleEvent);

            // The key is read from the P_ENVIRONMENT_ID out parameter; getPrimaryKeyAsInteger
            // hands it to every child step below.
            EntityReturnPacket envResult = new EntityReturnPacket(capsuleEvent, csr, "P_ENVIRONMENT_ID");

            List appCodeList = envPacket.getAppCodeVector();

            // For UPDATE and TIMESTAMP, dirty app codes are sent without changing their
            // environment id. Any event other than UPDATE, TIMESTAMP or INSERT processes no app
            // codes at all.
            if(capsuleEvent.equals("UPDATE")
                    || capsuleEvent.equals("TIMESTAMP"))
            {
                for (int i = 0; i < appCodeList.size(); i++)
                {
                    if (((EnvAppCodeCapsule) appCodeList.get(i)).isDirty())
                    {
                        String appCodeEvent = ((EnvAppCodeCapsule)appCodeList.get(i)).getSaveEvent();

                        csr = processAppCodes(serverCon, dbCon,(EnvAppCodeCapsule)appCodeList.get(i), appCodeEvent);

                        // A deleted row has no key to report back, so it adds no ReturnPacket.
                        if (!appCodeEvent.equals("DELETE"))
                        {
                            ReturnPacket childReturnPacket
                            = new ReturnPacket(csr, "P_ENVIRONMENT_APP_ID");
                            appCodeResult.add(childReturnPacket);
                        }
                    }
                }
            }
            else if (capsuleEvent.equals("INSERT"))
            {
                // On INSERT each dirty app code gets the new environment key before its procedure
                // call; clean app codes are skipped.
                for (int i = 0; i < appCodeList.size(); i++)
                {
                    if (((EnvAppCodeCapsule) appCodeList.get(i)).isDirty())
                    {
                        String appCodeEvent = ((EnvAppCodeCapsule)appCodeList.get(i)).getSaveEvent();
                       ((EnvAppCodeCapsule) appCodeList.get(i)).setFieldAt(EnvAppCodeCapsule.ENVIRONMENT_ID,envResult.getPrimaryKeyAsInteger());
                        csr = processAppCodes(serverCon, dbCon, (EnvAppCodeCapsule)appCodeList.get(i), appCodeEvent);

                        if (!appCodeEvent.equals("DELETE"))
                        {
                            ReturnPacket childReturnPacket
                            = new ReturnPacket(csr, "P_ENVIRONMENT_APP_ID");
                            appCodeResult.add(childReturnPacket);
                        }
                    }
                }
                // Set even when no app code was dirty, so every environment insert flushes
                // SecurityGroup after the commit.
                hasNewAppcodes = true;
            }

            List plugTabInstances = envPacket.getPlugTabInstanceVector();

            // Unlike the app codes, every plug-tab instance is sent, dirty or not, with whatever
            // save event its capsule reports.
            for (int i = 0; i < plugTabInstances.size(); i++)
            {
                PlugTabInstanceCapsule ptic = (PlugTabInstanceCapsule) plugTabInstances.get(i);

                // update the parent id for new capsules
                if (capsuleEvent.equals("INSERT")) {
                    ptic.setFieldAt(PlugTabInstanceCapsule.PARENT_ID, envResult.getPrimaryKeyAsInteger());
                }

                String plugTabInstanceEvent = ptic.getSaveEvent();

                // Here the event only decides whether a ReturnPacket is recorded;
                // processPlugTabInstances does not bind it as a separate parameter.
                csr = processPlugTabInstances(serverCon, dbCon, ptic, plugTabInstanceEvent);

                if (!plugTabInstanceEvent.equals("DELETE"))
                {
                    ReturnPacket childReturnPacket
                    = new ReturnPacket(csr, "P_PLUG_TAB_INSTANCE_ID");
                    plugTabInstanceResult.add(childReturnPacket);
                }
            }

            // The mainframe object is optional. When it is null, the step is skipped and
            // mfReturnObject stays null in the result.
            mfObject = envPacket.getMainframeObject();

            Object mfReturnObject = null;
            if (mfObject != null)
                mfReturnObject = saveMainframeObject(serverCon, dbCon, mfObject, envResult.getPrimaryKeyAsInteger());

            // Ownership and access lists are saved for entity type 4 under the environment key,
            // using the same session as the rows above.
            Object ownershipObject = EntitySecurityAgent.saveEntitySecurity(serverCon, dbSession,true,
                                     (List) envPacket.getOwnershipCapsules(), 4, envResult.getPrimaryKeyAsInteger());
            Object accessObject = EntitySecurityAgent.saveEntitySecurity(serverCon, dbSession,true,
                                     (List) envPacket.getAccessCapsules(), 4, envResult.getPrimaryKeyAsInteger());

            EnvReturnPacket envReturnPacket = new EnvReturnPacket(envResult, appCodeResult, plugTabInstanceResult, mfReturnObject, ownershipObject, accessObject);

            // There is one commit for the whole packet. Clearing locked right after it tells the
            // finally block that the transaction is complete.
            dbCon.commit(); locked = false;

            // Runs only after a successful commit, so the flush happens after the new app codes
            // are stored.
            if (hasNewAppcodes)
                SecurityGroup.flushByAppcode();

            return envReturnPacket;
        }
        catch(SQLException e)
        {
            logger.log(LogLevel.DEBUG, e, username);
            throw new AppException(e);
        }
        finally
        {
            // Reached on every path: locked is false after a commit and still true after any
            // failure that happens before it.
            DBUtils.rollbackOrRelease(serverCon, dbSession,locked);
        }
    }


    /***************************************************************************
     * Delete supports deleting multiple environments in a single transaction
     **************************************************************************/
    public static void deleteEnvironments(ServerConnectionImpl serverCon, EnvironmentCapsule[] envCaps)
        throws AppException
    {
        DBSession dbSession;
        String username = serverCon.getUsername();

        // Requires a non-empty array whose first capsule is locked; only the first capsule's lock
        // state and session are checked, and they are used for the whole batch.
        if ((envCaps == null) || (envCaps.length == 0) || (!envCaps[0].isLocked()))
        {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "delete called with an empty vector or unlocked capsule");
        }

        // Every environment is deleted on the session bound to the first capsule, so all deletes
        // share one transaction.
        dbSession = serverCon.getDBSession(envCaps[0]);
        Connection dbCon = dbSession.getConnection();
        boolean locked = envCaps[0].isLocked();

        try
        {
            for (int i = 0; i < envCaps.length; i++)
            {
                // Access is checked for each environment just before its delete. A single denial
                // throws, the commit below is skipped, and so none of the batch is committed here.
                if (EntitySecurityAgent.doesUserHaveAccess(dbSession, serverCon.getUserID().intValue(), 4, Integer.parseInt(envCaps[i].getPrimaryKeyValue())))
                    processEnvironmentRow(serverCon, dbCon, envCaps[i], "DELETE");
                else
                    throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[] {EntityInfo.getEntityName(4)});
            }
            dbCon.commit(); locked = false;
        }
        catch(SQLException e)
        {
            logger.log(LogLevel.DEBUG, e, username);
            throw new AppException(e);
        }
        finally
        {
            DBUtils.rollbackOrRelease(serverCon, dbSession,locked);
        }
    }


    /***************************************************************************
     * Copy environment
     **************************************************************************/
    public static EnvironmentCapsule copyEnvironment(ServerConnectionImpl serverCon, EnvironmentCapsule envCap)
        throws AppException
    {
        DBSession dbSession = null;
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        boolean locked = false;

        String username = serverCon.getUsername();
        // The current log level is read once and passed to the copy procedure as its database log
        // level.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username,EnvironmentAgent.class,logger.getName());

        if (envCap == null)
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty environment.");

        try {
            dbSession      = serverCon.getNewDBSession();
            Connection dbConnection = dbSession.getConnection();

            // Copying needs the same per-environment access check as deleting, and it runs on the
            // new session before any procedure call.
            if (!EntitySecurityAgent.doesUserHaveAccess(dbSession, serverCon.getUserID().intValue(), 4, Integer.parseInt(envCap.getPrimaryKeyValue())))
                throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[] {EntityInfo.getEntityName(4)});

            // Looks up the call text and out parameters for the copy procedure; the out parameters
            // are registered before the call is executed.
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KENV_ENVIRONMENTS_CP.Copy");

            cs = dbConnection.prepareCall(csi.call);
            csi.registerOutParameters(cs);

            // The capsule binds its own fields together with the user id and the database log
            // level as inputs.
            envCap.setCopyCallableStatement(csi,cs,serverCon.getUserID(),logLevel.getDBLogLevel());
            cs.execute();

            csr = csi.getCallableStatementResults(cs);

            // A non-zero O_MESSAGE_TYPE is an error reported by the procedure. The session is
            // released and set to null first, so the finally block receives a null session, and
            // the AppException carries the procedure's results.
            if (csr.getInt("O_MESSAGE_TYPE")!=0)
            {
                serverCon.releaseDBSession(dbSession); dbSession = null;
                throw new AppException(csr);
            }

            logger.log(LogLevel.DEBUG, new StringBuffer().append("Copy created new Environment: ").append(envCap.getFieldAt(EnvironmentCapsule.ENVIRONMENT_NAME)).toString(), username);
            // Committed before the reload below, which opens new sessions of its own rather than
            // using this one.
            dbConnection.commit(); locked = false;

            cs.close(); cs = null;

            // The new id comes from the P_ENVIRONMENT_ID out parameter. Only the environment
            // capsule of the reloaded full packet is returned.
            EnvironmentCapsule newEnvCap = EnvironmentAgent.getEnvironment(serverCon,csr.getString("P_ENVIRONMENT_ID")).getEnvCap();
            return newEnvCap;
        }
        catch (SQLException e)
        {
            logger.log(LogLevel.DEBUG, e, username);
            throw new AppException(e);
        }
        finally
        {
            DBUtils.hardClose(cs);
            // Closes the statement if an error left it open, then passes the session and the lock
            // flag on; after the early release above, the session is null here.
            DBUtils.rollbackOrRelease(serverCon, dbSession,locked);
        }
    }




    /***************************************************************************
     * all inputs are required...
     * returns the callablestatementresults du jour
     **************************************************************************/
    private static CallableStatementResults processEnvironmentRow(ServerConnectionImpl serverCon, Connection dbCon, EnvironmentCapsule envcap, String event)
        throws AppException, SQLException
    {
        CallableStatement cs = null;
        CallableStatementResults csr;

        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),EnvironmentAgent.class,logger.getName());


        try
        {
            // Call sequence: prepare the call, register the out parameters, let the capsule bind
            // its fields, set the event, execute, and check O_MESSAGE_TYPE.
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KENV_ENVIRONMENTS_TH.PROCESS_ROW");

            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            envcap.setCallableStatement(csi, cs,logLevel);
            // Set after the capsule's own binding, so this event is the value parameter 1 holds at
            // execute time.
            csi.setString(cs, 1, event);
            cs.execute();

            csr = csi.getCallableStatementResults(cs);

            // Any non-zero message type aborts with the procedure's results; rolling back is left
            // to the caller's finally block.
            if (csr.getInt("O_MESSAGE_TYPE")!=0)
                throw new AppException(csr);

            // Closing on success and setting cs to null means hardClose in the finally block only
            // acts when an exception left the statement open.
            cs.close(); cs = null;
        }
        finally
        {
          DBUtils.hardClose(cs);
        }
        // Returned so the caller can read out parameters such as P_ENVIRONMENT_ID.
        return csr;
    }



    /***************************************************************************
     * all inputs are required...
     * returns the callablestatementresults du jour
     **************************************************************************/
    private static CallableStatementResults processAppCodes(ServerConnectionImpl serverCon, Connection dbCon, EnvAppCodeCapsule appCodeCap, String event)
        throws AppException, SQLException
    {
        CallableStatement cs = null;
        CallableStatementResults csr;

        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),EnvironmentAgent.class,logger.getName());

        try
        {
            // Same sequence as processEnvironmentRow, against the app-code procedure;
            // saveEnvironment reads P_ENVIRONMENT_APP_ID from the result.
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KENV_ENV_APPS_TH.PROCESS_ROW");

            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            appCodeCap.setCallableStatement(csi, cs,logLevel);
            csi.setString(cs, 1, event);

            cs.execute();

            csr = csi.getCallableStatementResults(cs);

            if (csr.getInt("O_MESSAGE_TYPE")!=0)
            {
                throw new AppException(csr);
            }

            cs.close(); cs = null;
        }
        finally
        {
          DBUtils.hardClose(cs);
        }
        return csr;
    }


    /***************************************************************************
     * saveEnvironment support... loop thru mainframe parameters and process, so:
     * insert/update/delete.  Aslo, keep track of which capsules are inserts
     * and map the old primary key (pre-DB) to the new DB-assigned one.
     * Returns that map
     **************************************************************************/
    private static Object saveMainframeObject(ServerConnectionImpl serverCon, Connection dbCon, Object mfObject, Integer primaryKey)
      throws AppException, SQLException
    {
        // The packet's mainframe object must be an ArrayList here, or the cast throws
        // ClassCastException.
        List params = (ArrayList)mfObject;
        Hashtable results = new Hashtable();
        List capsuleListDirty = new ArrayList(params.size());

        // Reorders the list: capsules from index getNumberOfValidCapsules(params) onward come
        // first, then the ones before that index. Example: with five capsules and a count of 3,
        // the processing order is 3, 4, 0, 1, 2.
        for (int i = CapsuleUtils.getNumberOfValidCapsules(params); i < params.size(); i++)
            capsuleListDirty.add(params.get(i));
        for (int i = 0; i < CapsuleUtils.getNumberOfValidCapsules(params); i++)
            capsuleListDirty.add(params.get(i));

        // process every capsule and keep track of old vs new id
        params = capsuleListDirty;

        for (int i = 0; i < params.size(); i++)
        {
            EnvMainframeParamCapsule cap = (EnvMainframeParamCapsule)params.get(i);
            // Every parameter, new or existing, gets the saved environment's key, which for a new
            // environment is the one just assigned.
            cap.setFieldAt(EnvMainframeParamCapsule.ENVIRONMENT_ID, primaryKey);
            String event = cap.getSaveEvent();
            CallableStatementResults csr = saveMainframeParam(serverCon, dbCon, cap, event);

            if (!event.equals("DELETE"))
            {
                // Maps the capsule's PARAMETER_ID from before the call to the P_PARAMETER_ID the
                // procedure returned, for example 7 to 5021. A null PARAMETER_ID would make
                // Hashtable.put throw NullPointerException.
                Integer oldID = (Integer)cap.getFieldAt(EnvMainframeParamCapsule.PARAMETER_ID);
                Integer newID = new Integer(csr.getInt("P_PARAMETER_ID"));

                results.put(oldID, newID);
            }
        }

        return results;
    }


    /***************************************************************************
     * makes the call to the THook to update the info
     **************************************************************************/
    private static CallableStatementResults saveMainframeParam(ServerConnectionImpl serverCon, Connection dbCon, EnvMainframeParamCapsule capsule, String event)
        throws AppException, SQLException
    {
        CallableStatement cs = null;
        CallableStatementResults csr;

        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),EnvironmentAgent.class,logger.getName());

        try
        {
            // Same sequence as the other row helpers, against the mainframe parameter procedure,
            // with the event as parameter 1.
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KENV_MAINFRAME_PARAMS_TH.PROCESS_ROW");

            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            capsule.setCallableStatement(csi, cs,logLevel);
            csi.setString(cs, 1, event);

            cs.execute();

            csr = csi.getCallableStatementResults(cs);

            if (csr.getInt("O_MESSAGE_TYPE")!=0)
                throw new AppException(csr);

            cs.close(); cs = null;
        }
        finally
        {
            DBUtils.hardClose(cs);
        }
        return csr;
    }

    /***************************************************************************
     * all inputs are required...
     * returns the callablestatementresults du jour
     **************************************************************************/
    private static CallableStatementResults processPlugTabInstances(ServerConnectionImpl serverCon, Connection dbCon, PlugTabInstanceCapsule ptiCap, String event)
        throws AppException, SQLException
    {
        CallableStatement cs = null;
        CallableStatementResults csr;

        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),EnvironmentAgent.class,logger.getName());


        try
        {
            // This helper binds no separate event, so everything passed to the procedure comes
            // from ptiCap.setCallableStatement.
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KACC_PLUG_TAB_INSTANCES_TH.PROCESS_ROW");

            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            ptiCap.setCallableStatement(csi, cs, logLevel);
            cs.execute();

            csr = csi.getCallableStatementResults(cs);

            if (csr.getInt("O_MESSAGE_TYPE")!=0)
                throw new AppException(csr);

            cs.close(); cs = null;
        }
        finally
        {
          DBUtils.hardClose(cs);
        }
        return csr;
    }




    /***************************************************************************
     * pick-list of all available host types
     **************************************************************************/
    public static List getAvailableHosts(ServerConnectionImpl serverCon)
        throws AppException
    {
        // There are no bind values, so params is null; each row becomes an integer code paired
        // with its host_type_code text.
        return AgentUtils.runPSQuery(serverCon, SELECT_HOSTS, null,AgentUtils.getIntegerCodeStringConstructor());
    }



    /***************************************************************************
     * Check to see if the AppCodes are used in in-flight Workflows and Packages
     *
     * @throws AppException
     **************************************************************************/
    public static String checkAppCodesDeletable(ServerConnectionImpl serverCon, String appCodeIds)
        throws AppException
    {
        Statement       stmt   = null;
        // The text starts with two newlines, and each in-use app code is added as a padded line of
        // its own, so callers can append it to a message. With no matches, only the two newlines
        // are returned.
        String          result = "\n\n";
        String          dummyString = "             ";
        DBSession       dbs    = null;

        // appCodeIds may come with or without outer parentheses; toNumericIdList rebuilds it as
        // '(n,n,...)' and rejects non-numeric parts before the SQL is run.
        String          query       = new StringBuffer()
                                      .append(CHECK_APPCODE_IN_USE_1)
                                      .append(CHECK_APPCODE_WHERE_CLAUSE)
                                      .append(toNumericIdList(appCodeIds))
                                      .append(CHECK_APPCODE_IN_USE_2)
                                      .toString();
        String username = serverCon.getUsername();

        try
        {

            dbs = serverCon.getNewDBSession();
            stmt        = dbs.getConnection().createStatement();

            ResultSet rs = stmt.executeQuery(query);

            // DISTINCT in the query means each app code appears only once. Example: AP and GL give
            // two padded lines after the two leading newlines.
            while (rs.next())
                result = new StringBuffer()
                        .append(result).append(dummyString)
                        .append(rs.getString(1)).append("\n").toString();

            stmt.close(); stmt = null;

        } catch (SQLException ex) {
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
        return result;
    }


    /***************************************************************************
     * Returns a List of Application Codes which map to those in the given db
     *
     * @throws AppException
     **************************************************************************/
    public static List getCustomAppCodes(ServerConnectionImpl serverCon, String envID, String dbLink, List pathList) throws AppException
    {
        List customCodes = null;
        Integer userId = serverCon.getUserID();

        // The stored app codes are loaded first, so that each matched custom code can find its
        // current stored paths.
        List envAppCodeCapsules = EnvironmentAgent.getEnvironmentFullAppCodes(serverCon, envID).getAppCodeVector();

        // The link name goes straight into the SQL text after '@', so it must start with a letter
        // and contain only letters, digits and _ $ # . @. A null name, or any other character, is
        // refused before any query runs.
        if (dbLink == null || !dbLink.matches("[A-Za-z][A-Za-z0-9_$#.@]*"))
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Invalid database link name.");

        String query = new StringBuffer()
                       .append(FND_APPCODES_CUSTOM_QUERY_1)
                       .append(dbLink)
                       .append(FND_APPCODES_CUSTOM_QUERY_2)
                       .toString();
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();

            try {
                // Runs on this session's connection with no bind values; each row is turned into
                // one string by the string constructor.
                customCodes = AgentUtils.runPSQuery(dbs.getConnection(),query,(String[])null,AgentUtils.getStringConstructor());
            } catch (AppException ae) {
                // if the fnd_application query fails in the database, retry
                // against fnd_application_vl
                if (ae.getException() instanceof SQLException) {
                    query = new StringBuffer()
                            .append(FND_APPCODES_CUSTOM_ALT_QUERY_1)
                            .append(dbLink)
                            .append(FND_APPCODES_CUSTOM_QUERY_2)
                            .toString();
                    customCodes = AgentUtils.runPSQuery(dbs.getConnection(),query,(String[])null,AgentUtils.getStringConstructor());
                } else {
                    // if it's not an SQLException, we don't know what to do
                    throw ae;
                }
            }

        } finally {
             // Released whether the first query, the retry, or neither succeeded.
             serverCon.releaseDBSession(dbs);
         }

        // A null or empty result skips the matching and ends in NO_CUSTOM_CODES below.
        if (customCodes != null && customCodes.size() != 0) {

            List appCodesList = new ArrayList();

            // For each custom code, only the first path entry with the same APP_CODE is used;
            // codes with no path entry add nothing.
            for (int i = 0; i < customCodes.size(); i++)
            {
                String shortAppCode = customCodes.get(i).toString();

                for(int j = 0; j < pathList.size(); j++)
                {
                    EnvAppCodeCapsule pathCapsule = (EnvAppCodeCapsule) pathList.get(j);

                    if (shortAppCode.equals(pathCapsule.getFieldAt(EnvAppCodeCapsule.APP_CODE)))
                    {
                        try
                        {
                            // The stored capsule supplies the old values. When the environment has
                            // no such app code, a new capsule with only APP_CODE set is used
                            // instead.
                            EnvAppCodeCapsule oldPathData = getAppCodeCapsule(envAppCodeCapsules, shortAppCode);
                            if (oldPathData == null)
                            {
                                oldPathData = new EnvAppCodeCapsule();
                                oldPathData.setFieldAt(EnvAppCodeCapsule.APP_CODE, shortAppCode);
                            }

                            EnvAppCodeCapsule newPathData = oldPathData.cloneOnServer(userId);

                            // An empty configured path keeps the stored value, and a non-empty one
                            // replaces it. Example: stored /u01/ap with a configured '' stays
                            // /u01/ap, while a configured /u02/ap replaces it.
                            String newClientBasePath = (pathCapsule.getFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH)).toString();
                            String newServerBasePath = (pathCapsule.getFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH)).toString();

                            if (!newClientBasePath.equals(""))
                                newPathData.setFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH, newClientBasePath);
                            if (!newServerBasePath.equals(""))
                                newPathData.setFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH, newServerBasePath);

                            // Pairs a fresh clone of the old data with the edited clone, so
                            // oldPathData itself is left unchanged.
                            EnvACSummaryPseudoCapsule appCodePC= new EnvACSummaryPseudoCapsule(oldPathData.cloneOnServer(userId),
                                                                                               newPathData);

                            appCodesList.add(appCodePC);

                        } catch (CloneNotSupportedException e) {
                            throw new AppException(e);
                        }
                        // Stops at the first matching path entry, so duplicate entries for one
                        // code produce only one result.
                        break;
                    }
                }
            }

            if (customCodes.size() != appCodesList.size())
            {
                // app codes without a configured path are not reported
            }

            return appCodesList;
        }

        // Reached only when the link query returned no rows, so callers get NO_CUSTOM_CODES
        // instead of an empty list.
        throw new AppException("KDLV_Messages", "NO_CUSTOM_CODES");
    }

    /**************************************************************************************************
     *
     * Merges the Application Codes from the configuration paths with those stored for the Environment.
     *
     *************************************************************************************************/
    public static List getAllAppCodes(ServerConnectionImpl serverCon, String envID, List pathList)
        throws AppException
    {
        List appCodesList = new ArrayList();
        Integer userId = serverCon.getUserID();

        String username = serverCon.getUsername();

        List dbAppCodes;
        try
        {
            // Wrapped again after logging, so callers receive a new AppException around the
            // original one.
            dbAppCodes = EnvironmentAgent.getEnvironmentFullAppCodes(serverCon, envID).getAppCodeVector();
        } catch (AppException e) {
            logger.log(LogLevel.DEBUG, e, username);
            throw new AppException(e);
        }

        // The merge below assumes both lists are in ascending APP_CODE order; both are sorted here
        // on field index 5.
        CapsuleUtils.sortCapsulesByStringField(pathList,5);
        CapsuleUtils.sortCapsulesByStringField(dbAppCodes,5);

        int pathIndex = 0;
        int dbIndex = 0;

        try
        {
            // A merge of two sorted lists. Equal codes give one combined entry, a code only in the
            // configuration gives an entry with no old data, and a code only in the database gives
            // identical old and new clones. Example: path [AP, GL] and db [GL, PO] give AP, GL and
            // PO.
            while (pathIndex < pathList.size() && dbIndex < dbAppCodes.size())
            {
                EnvAppCodeCapsule pathCap = (EnvAppCodeCapsule) pathList.get(pathIndex);
                EnvAppCodeCapsule dbCap = (EnvAppCodeCapsule) dbAppCodes.get(dbIndex);

                String pathStr = (String) pathCap.getFieldAt(EnvAppCodeCapsule.APP_CODE);
                String dbStr = (String) dbCap.getFieldAt(EnvAppCodeCapsule.APP_CODE);

                // compareTo is case-sensitive, so ap and AP are treated as different codes; a null
                // APP_CODE on either side throws NullPointerException.
                int comp = pathStr.compareTo(dbStr);
                EnvACSummaryPseudoCapsule appCodePC;

                if (comp == 0)
                {
                    appCodePC = new EnvACSummaryPseudoCapsule(dbCap.cloneOnServer(userId),
                                                                                               dbCap.cloneOnServer(userId));
                    // Field 13 of the path capsule (client path) goes to pseudo field 3, and field
                    // 8 (server path) goes to pseudo field 5, unless the config path is empty.
                    if (!"".equals(pathCap.getFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH)))
                        appCodePC.setFieldAt(EnvACSummaryPseudoCapsule.NEW_CLIENT_BASE_PATH, pathCap.getFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH));
                    if (!"".equals(pathCap.getFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH)))
                        appCodePC.setFieldAt(EnvACSummaryPseudoCapsule.NEW_SERVER_BASE_PATH, pathCap.getFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH));

                    ++pathIndex;
                    ++dbIndex;
                }
                else if (comp < 0)
                {
                    appCodePC = new EnvACSummaryPseudoCapsule(null, pathCap.cloneOnServer(userId));
                    ++pathIndex;
                }
                else
                {
                    appCodePC = new EnvACSummaryPseudoCapsule(dbCap.cloneOnServer(userId), dbCap.cloneOnServer(userId));
                    ++dbIndex;
                }

                appCodesList.add(appCodePC);
            }


            // Leftover entries from the longer list are added in sorted order; at most one of
            // these two loops does any work.
            while (pathIndex < pathList.size())
            {
                EnvAppCodeCapsule pathCap = (EnvAppCodeCapsule) pathList.get(pathIndex);

                EnvACSummaryPseudoCapsule appCodePC = new EnvACSummaryPseudoCapsule(null, pathCap.cloneOnServer(userId));
                appCodesList.add(appCodePC);

                pathIndex++;
            }

            while (dbIndex < dbAppCodes.size())
            {
                EnvAppCodeCapsule dbCap = (EnvAppCodeCapsule) dbAppCodes.get(dbIndex);
                EnvACSummaryPseudoCapsule appCodePC = new EnvACSummaryPseudoCapsule(dbCap.cloneOnServer(userId), dbCap.cloneOnServer(userId));

                appCodesList.add(appCodePC);
                dbIndex++;
            }
        } catch (CloneNotSupportedException e) {
            // A clone failure anywhere in the merge abandons the whole list and surfaces as an
            // AppException.
            throw new AppException(e);
        }

        return appCodesList;
    }


    /**************************************************************************************************
     * Returns the Capsule corresponding to the given String appCode
     *
     *************************************************************************************************/

    private static EnvAppCodeCapsule getAppCodeCapsule(List envAppCodeCapsules, String appCode)
    {
        // Linear search by APP_CODE where the first match wins and null means no match; each
        // stored APP_CODE must be non-null, since equals is called on it.
        for (int i = 0; i < envAppCodeCapsules.size(); i++)
        {
            EnvAppCodeCapsule appCodeCapsule = (EnvAppCodeCapsule) envAppCodeCapsules.get(i);

            if (appCodeCapsule.getFieldAt(EnvAppCodeCapsule.APP_CODE).equals(appCode))
                return appCodeCapsule;
        }
        return null;
    }

    /**************************************************************************************************
     *
     * Gets the Configuration Files(.ora,.env,.xml) from the filepath
     *
     *************************************************************************************************/
    public static EnvAppCodeConfigPacket getAppCodeConfigFiles (String configDir) throws AppException
    {
        File baseDirectory;
        try
        {
            // formatPath may throw on a malformed path, and any such exception is wrapped as an
            // AppException.
            baseDirectory = new File(StringUtils.formatPath(configDir));
        } catch (Exception fileFormatError) {
            throw new AppException(fileFormatError);
        }
        // A missing path, or a path that names a file, ends in DIRECTORY_NOT_FOUND.
        if (baseDirectory.exists() && baseDirectory.isDirectory())
        {
            // File.list returns null when the directory cannot be read, which yields two empty
            // lists instead of an error.
            String[] list = baseDirectory.list();

            List clientList = new ArrayList();
            List serverList = new ArrayList();

            if (list != null)
            {
                for (int cnt = 0; cnt < list.length; cnt++)
                {
                    // Matching uses the upper-cased name, so app.ora, APP.XML and x.Env all
                    // qualify; each match is added to both lists.
                    if (list[cnt].toUpperCase().endsWith(".ORA") || list[cnt].toUpperCase().endsWith(".XML") || list[cnt].toUpperCase().endsWith(".ENV"))
                    {
                        clientList.add(list[cnt]);
                        serverList.add(list[cnt]);
                    }
                }
            }
            // Both lists hold the same names, in the order File.list returned them.
            return new EnvAppCodeConfigPacket(clientList,serverList);
        }
        throw new AppException("KDLV_Messages", "DIRECTORY_NOT_FOUND");
    }

    /**************************************************************************************************
     * If both the client and server files are not null, it extracts the appCode and pathName
     * from the two Configuration files.
     * Returns a List of Capsules containing Application codes and respective pathName
     * of an Environment.
     *
     * If the client file is null, it extracts values only from the server config file,
     * and vice versa
     *
     *************************************************************************************************/
    public static List getAppCodeDirs (String cFile, String sFile) throws AppException
    {
        List pathList = new ArrayList();
        BackslashProperties clientProps = new BackslashProperties();
        BackslashProperties serverProps = new BackslashProperties();

        try
        {
            // A null or empty file name skips that side and leaves its properties empty.
            if (cFile != null && !cFile.equals(""))
            {
                cFile = StringUtils.formatPath(cFile);
                FileInputStream fis1 = new FileInputStream(cFile);

                clientProps.load(fis1);
                fis1.close();

                // Reduces the set to *TOP keys with expanded values before client and server keys
                // are compared.
                refineProperties(clientProps);
            }

            if (sFile != null && !sFile.equals(""))
            {
                sFile = StringUtils.formatPath(sFile);
                FileInputStream fis2 = new FileInputStream(sFile);

                serverProps.load(fis2);
                fis2.close();

                refineProperties(serverProps);
            }

            // Client keys drive the first pass; a key present in both files gives one capsule with
            // both paths.
            Enumeration e = clientProps.propertyNames();
            while (e.hasMoreElements())
            {
                String appCode = (String) e.nextElement();

                // Keys starting with APPL are left out, even when they survived refinement by
                // ending in TOP.
                if (!appCode.startsWith("APPL"))
                {
                    EnvAppCodeCapsule p = new EnvAppCodeCapsule();

                    // The app code is the key text before the first '_TOP': AP_TOP gives AP, and
                    // XX_CUSTOM_TOP gives XX_CUSTOM. A key such as XTOP, with no '_TOP', makes
                    // substring throw, and the catch below turns that into an AppException.
                    int index = appCode.indexOf("_TOP", 0);
                    p.setFieldAt(EnvAppCodeCapsule.APP_CODE, appCode.substring(0,index));
                    p.setFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH,clientProps.getProperty(appCode));

                    // A missing server entry gives an empty server path, which the merge methods
                    // read as 'keep the stored path'.
                    if (!serverProps.containsKey(appCode))
                        p.setFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH,"");
                    else
                        p.setFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH,serverProps.getProperty(appCode));

                    pathList.add(p);
                }
            }

            // The second pass adds only server keys absent from the client file, so no code is
            // added twice.
            e = serverProps.propertyNames();

            while (e.hasMoreElements())
            {
                String appCode = (String) e.nextElement();
                if (!appCode.startsWith("APPL") && !clientProps.containsKey(appCode))
                {
                    EnvAppCodeCapsule p = new EnvAppCodeCapsule();

                    int index = appCode.indexOf("_TOP", 0);
                    p.setFieldAt(EnvAppCodeCapsule.APP_CODE,appCode.substring(0,index));
                    p.setFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH,"");
                    p.setFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH,serverProps.getProperty(appCode));

                    pathList.add(p);
                }
            }

            // Any failure, such as a missing file, a read error or a bad key, becomes an
            // AppException, and the partly built list is discarded.
            return pathList;

        } catch (Exception ex) { throw new AppException(ex); }
    }

    /**************************************************************************************************
     * Keeps only the *TOP entries and expands the variables in their values
     *
     *************************************************************************************************/

    private static void refineProperties(Properties props)
    {
        Enumeration currentProperty = props.propertyNames();

        while (currentProperty.hasMoreElements())
        {
            String key = (String) currentProperty.nextElement();

            // Quotes are stripped before the value is tested for the PROD_TOP marker.
            String value = StringUtils.stripDoubleQuotes(props.getProperty(key));

            // remove variables not appCode_TOPs from un-refined list
            if (!key.endsWith("TOP"))
            {
                // Every key not ending in TOP is dropped, so only *TOP entries remain for
                // substitution.
                props.remove(key);
            }
            else if (key.startsWith("<"))
            {
                // A key starting with '<' is kept only when its value carries oa_type="PROD_TOP",
                // and it is re-keyed without the '<' and expanded, so <AP_TOP becomes AP_TOP. The
                // original key is removed either way.
                if (value.indexOf("oa_type=\"PROD_TOP\"",0) != -1)
                {
                    props.put(key.substring(1),value); // product top entry
                    substituteVariables(props,key.substring(1));
                }
                props.remove(key);
            }
            else
            {
                // Plain *TOP keys are expanded in place under their own name.
                substituteVariables(props,key);
            }
        }
    }

    /*************************************************************************************************
     * This method performs variable substitution for the appCode_TOPs.
     *
     * Only works up to 5 levels deep(heavily nested critera may create problems).
     *************************************************************************************************/

    private static void substituteVariables(Properties props,String key)
    {
        // numLoops is shared by both passes, so at most five lookups happen in total. An unknown
        // name leaves the value unchanged, and the loop keeps trying until the count reaches five.
        int numLoops = 0;
        int index;
        String remainder; // remaining portion of the url after substitution of a variable.
        String expanded; // expanded value of a variable.

        // loop until the url value does not start with '%' or break if does not have a matching '%'.
        String value = StringUtils.stripDoubleQuotes(props.getProperty(key));

        // %NAME% form: the text between the first two '%' is looked up and replaces the whole
        // %NAME% prefix. Example: with BASE=/u01/app, '%BASE%/ap' becomes '/u01/app/ap'.
        while (value.startsWith("%") && numLoops < 5)
        {
            index = value.indexOf("%",1);
            // An unclosed '%' stops the first pass, and the '$' pass then does nothing because the
            // value still starts with '%'.
            if (index == -1)
                break;

            remainder = value.substring(index + 1);
            expanded = props.getProperty(value.substring(1,index));

            if (expanded != null)
            {
                expanded = StringUtils.stripDoubleQuotes(expanded);
                value = expanded.concat(remainder);
            }
            ++numLoops;
        }

        // loop until the url value does not start with '$'; a variable without '/' runs to the end.

        while (value.startsWith("$") && numLoops < 5)
        {
            // $NAME form: the name runs to the first '/' after the '$', or to the end if there is
            // none. With APPL_TOP=/u01/appl, '$APPL_TOP/ap' becomes '/u01/appl/ap' and '$APPL_TOP'
            // alone becomes '/u01/appl'.
            index = value.indexOf("/",1);
            if (index == -1)
            {
                remainder = "";
                index = value.length();
            }
            else
            {
                remainder = value.substring(index);
            }

            expanded = props.getProperty(value.substring(1,index));

            if (expanded != null)
            {
                expanded = StringUtils.stripDoubleQuotes(expanded);
                value = expanded.concat(remainder);
            }
            ++numLoops;
        }

        // A value still holding the PROD_TOP marker is cut to the text between the first '>' and
        // the first '<' found after position 0. Example: '<x oa_type="PROD_TOP">/u01/ap</x>'
        // becomes '/u01/ap'.
        if (value.indexOf("oa_type=\"PROD_TOP\"",0) != -1)
        {
            value = value.substring(value.indexOf(">",1) + 1,value.indexOf("<",1));
        }

        // Backslashes become forward slashes, so C:\apps\ap is stored as C:/apps/ap.
        props.put(key,value.replace('\\','/'));
    }

    /**************************************************************************************************
     * Gets the accelerator plug tabs for the Environment entity
     *
     * @throws AppException
     *************************************************************************************************/

    public static List getEnvAcclPlugTabCapsules(ServerConnectionImpl serverCon) throws AppException
    {
        // There are no bind values; each row becomes a PlugTabCapsule through
        // PlugTabCapsuleConstructor.
        return AgentUtils.runPSQuery(serverCon, SELECT_ENV_ACCL_PLUG_TABS, null, new PlugTabCapsuleConstructor());
    }


    /***************************************************************************
     * get a single EnvironmentCapsule by its environment ID
     **************************************************************************/
    public static EnvironmentCapsule getEnvironmentCapsuleByID(ServerConnectionImpl serverCon, String envID)
        throws AppException
    {
        String whereClause = new StringBuffer()
            .append("WHERE environment_id = ").append(toNumericId(envID)).append("\n").toString();

        List  environments = loadEnvironmentCapsules(serverCon, whereClause, false);

        // Unlike getEnvironment, an unknown id gives ENTITY_NOT_FOUND instead of an index error.
        if (environments.size()==0)
            throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND", new StringBuffer().append("Environment ID '").append(envID).append("' is not valid").toString());

        return (EnvironmentCapsule)environments.get(0);
    }

    /***************************************************************************
     * get a single EnvironmentCapsule by its environment name
     **************************************************************************/
    public static EnvironmentCapsule getEnvironmentCapsuleByName(ServerConnectionImpl serverCon, String envName)
        throws AppException
    {
        // The name goes into a quoted literal with each single quote doubled, so Dev's env becomes
        // 'Dev''s env'. A null name is appended as the text null, so it looks for an environment
        // with that name.
        String whereClause = new StringBuffer()
            .append("WHERE environment_name = '").append(envName == null ? null : envName.replace("'", "''")).append("'\n").toString();

        List  environments = loadEnvironmentCapsules(serverCon,whereClause,false);

        if (environments.size()==0)
            throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND", new StringBuffer().append("Environment name '").append(envName).append("' is not valid").toString());

        return (EnvironmentCapsule)environments.get(0);
    }

    /**
     * Turns an id into its canonical long form so it can be placed directly in SQL text: spaces
     * are trimmed and leading zeros dropped, so ' 007 ' becomes 7. Null, blank, non-digit or
     * out-of-range input raises AppException.
     */
    private static String toNumericId(String id)
        throws AppException
    {
        try {
            return String.valueOf(Long.parseLong(id == null ? "" : id.trim()));
        } catch (NumberFormatException e) {
            throw new AppException(e);
        }
    }

    /**
     * Builds '(a,b,...)' from a comma list, with or without one outer pair of parentheses, passing
     * every part through toNumericId. '(3, 12)' becomes '(3,12)', while empty input fails because
     * its single part is blank.
     */
    private static String toNumericIdList(String ids)
        throws AppException
    {
        String body = (ids == null) ? "" : ids.trim();
        if (body.startsWith("(") && body.endsWith(")"))
            body = body.substring(1, body.length() - 1);

        StringBuffer list = new StringBuffer("(");
        String[] parts = body.split(",");
        for (int i = 0; i < parts.length; i++)
        {
            if (i > 0)
                list.append(",");
            list.append(toNumericId(parts[i]));
        }
        return list.append(")").toString();
    }

    /**
     * Row mapper for getEnvAcclPlugTabCapsules; the whole current row goes to the PlugTabCapsule
     * constructor.
     */
    private static class PlugTabCapsuleConstructor implements QueryResultConstructor
    {
        public PlugTabCapsuleConstructor(){}

        public Object create(ResultSet rs)
          throws SQLException,AppException
        {
            return new PlugTabCapsule(rs);
        }
    }


    /**
     * Builds each mainframe parameter capsule with full rows, matching the full column list in
     * SELECT_MAINFRAME_PARAMETERS.
     */
    protected static class MainframeCapConstructor implements QueryResultConstructor
    {

        public Object create(ResultSet rs) throws SQLException, AppException
        {
            EnvMainframeParamCapsule c = new EnvMainframeParamCapsule(rs, true);
            return c;
        }
    }

    /**
     * Creates an empty capsule and fills it from the row through PlugTabInstanceCapsule.COL_INFO;
     * fullRow must match the column set of the query it is used with.
     */
    private static class PlugTabInstanceCapConstructor implements QueryResultConstructor
    {

        boolean fullRow;

        public PlugTabInstanceCapConstructor(boolean fullRow)
        {
            this.fullRow = fullRow;
        }

        public Object create(ResultSet rs)
          throws SQLException,AppException
        {
            PlugTabInstanceCapsule c = new PlugTabInstanceCapsule();
            c.setFields(rs,PlugTabInstanceCapsule.COL_INFO,fullRow);
            return c;
        }
    }


    /**
     * Row mapper for loadAppCodes; the flag is set for each query, so every capsule reads the same
     * columns the query selected.
     */
    private static class EnvAppCodeCapsuleConstructor implements QueryResultConstructor
    {

        boolean fullRow;

        public EnvAppCodeCapsuleConstructor(boolean fullRow)
        {
            this.fullRow = fullRow;
        }

        public Object create(ResultSet rs)
          throws SQLException,AppException
        {
            return new EnvAppCodeCapsule(rs, fullRow);
        }
    }

    static
    {
        // Runs at class load, so logger is assigned before any method above can use it.
        logger = LogManager.getLogger("com.solbevex.dlv.envRefresh");

    }

}
