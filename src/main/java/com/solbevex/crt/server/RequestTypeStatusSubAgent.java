/*
 * Saves and loads the statuses attached to a request type. saveRequestTypeStatuses joins the
 * capsules' status ids with commas and passes them to the
 * KCRT_REQUEST_TYPE_STATUSES_TH.PROCESS_ROW procedure. It then turns the procedure's O_ENTITY_LIST
 * into a status id to request type status id table stored under "RequestTypeStatus", which the
 * dependence sub-agent reads next. getRequestTypeStatuses selects one request type's rows from
 * kcrt_request_type_statuses_v, ordered by status name, into capsules set on the RequestType.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.capsule.RequestTypeStatusCapsule;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class RequestTypeStatusSubAgent extends BaseAgent
{


    public static void saveRequestTypeStatuses(ServerConnectionImpl serverCon, Connection dbCon, RequestType reqType, DataPacket resultPacket)
        throws AppException, SQLException
    {
        CallableStatement cs = null;
        List requestTypeStatuses = reqType.getRequestTypeStatuses();
        String username = serverCon.getUsername();
        // The current log level decides whether the callable statement info is built for
        // debugging, and it is also passed to the procedure.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, requestTypeStatusSubAgentClass != null ? requestTypeStatusSubAgentClass : (requestTypeStatusSubAgentClass = loadClass("com.solbevex.crt.server.RequestTypeStatusSubAgent")), logger.getName());
        // A null status list skips the procedure call entirely, and no "RequestTypeStatus" table
        // is put in the packet.
        if(requestTypeStatuses != null)
        {
            // The ids are joined with commas, so statuses 3, 7 and 12 give "3,7,12". An empty list
            // sends an empty string.
            StringBuffer statusIDList = new StringBuffer("");
            for(int i = 0; i < requestTypeStatuses.size(); i++)
            {
                RequestTypeStatusCapsule itstcap = (RequestTypeStatusCapsule)requestTypeStatuses.get(i);
                if(i > 0)
                    statusIDList.append((new StringBuffer()).append(",").append(itstcap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID).toString()).toString());
                else
                    statusIDList.append(itstcap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID).toString());
            }

            CallableStatementResults csr;
            try
            {
                // The second argument is true when the user's log level is DEBUG or finer.
                CallableStatementInfo csi = serverCon.getCallableStatementInfo("KCRT_REQUEST_TYPE_STATUSES_TH.PROCESS_ROW", logLevel.isGreaterOrEqual(LogLevel.DEBUG));
                cs = dbCon.prepareCall(csi.call);
                csi.registerOutParameters(cs);
                // The argument positions are the action name, the last updater, a null integer,
                // the request type id, the status id list and the log level.
                csi.setString(cs, 1, "UPDATE_FOR_REQUESTTYPE");
                csi.setInt(cs, 2, reqType.getLastUpdatedBy());
                csi.setInt(cs, 3, (Integer)null);
                csi.setInt(cs, 4, reqType.getRequestTypeId());
                csi.setString(cs, 5, statusIDList.toString());
                csi.setInt(cs, 6, logLevel);
                logger.log(LogLevel.DEBUG, csi, username);
                cs.execute();
                csr = csi.getCallableStatementResults(cs);
                // Any nonzero message type is turned into an AppException carrying the procedure
                // results. The finally block then closes the statement.
                if(csr.getInt("O_MESSAGE_TYPE") != 0)
                    throw new AppException(csr);
                cs.close();
                // A normal close followed by null leaves nothing for the hard close in finally.
                cs = null;
            }
            finally
            {
                DBUtils.hardClose(cs);
            }
            String entity_list = csr.getString("O_ENTITY_LIST");
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("O_ENTITY_LIST : ").append(entity_list).toString(), username);
            // entity list holds pairs of status id and request type status id
            StringTokenizer parser = new StringTokenizer(entity_list);
            Hashtable returnInfoHashtable = new Hashtable();
            Integer statusID = null;
            Integer RequestTypeStatusID = null;
            while(parser.hasMoreTokens())
            {
                statusID = new Integer(parser.nextToken());
                if(parser.hasMoreTokens())
                {
                    RequestTypeStatusID = new Integer(parser.nextToken());
                    returnInfoHashtable.put(statusID, RequestTypeStatusID);
                }
            }

            resultPacket.setObject("RequestTypeStatus", returnInfoHashtable);
        }
    }

    public static void getRequestTypeStatuses(ServerConnectionImpl serverCon, Connection dbConnection, Integer reqTypeID, RequestType reqType)
        throws AppException
    {
        // The request type id is written into the clause as text, for example "WHERE
        // request_type_id = 42" followed by a newline.
        String whereClause = (new StringBuffer()).append("WHERE request_type_id = ").append(reqTypeID).append("\n").toString();
        reqType.setRequestTypeStatuses(loadRequestTypeStatusCapsules(serverCon, dbConnection, whereClause, true));
    }

    /**
     * fullRows picks the full or partial column list. The where clause and the status-name
     * ordering are the same for both.
     */
    private static List loadRequestTypeStatusCapsules(ServerConnectionImpl serverCon, Connection dbConnection, String whereClause, boolean fullRows)
        throws AppException
    {
        Statement stmt = null;
        ArrayList result = new ArrayList(10);
        ResultSet rs = null;
        String username = serverCon.getUsername();
        try
        {
            stmt = dbConnection.createStatement();
            String query;
            if(fullRows)
                query = (new StringBuffer()).append(SELECT_REQUESTTYPE_STATUSES_FULL).append(whereClause).append(REQUESTTYPE_STATUSES_ORDER_CLAUSE).toString();
            else
                query = (new StringBuffer()).append(SELECT_REQUESTTYPE_STATUSES_PARTIAL).append(whereClause).append(REQUESTTYPE_STATUSES_ORDER_CLAUSE).toString();
            rs = stmt.executeQuery(query);
            // Each row is wrapped in a capsule built with the same fullRows flag used to choose
            // the column list.
            for(; rs.next(); result.add(new RequestTypeStatusCapsule(rs, fullRows)));
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;
        }
        catch(SQLException ex)
        {
            // The SQL error is logged at DEBUG for the current user before it is wrapped and
            // thrown.
            logger.log(LogLevel.DEBUG, ex, username);
            throw new AppException(ex);
        }
        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
        }
        return result;
    }

    /**
     * The value matches the initial capacity given to the result list when status capsules are
     * loaded.
     */
    private static final int VECTOR_SIZE_REQUESTTYPE_STATUSES = 10;
    private static String SELECT_REQUESTTYPE_STATUSES_FULL = (new StringBuffer()).append(DBUtils.buildSelect(RequestTypeStatusCapsule.COL_INFO, true)).append("FROM kcrt_request_type_statuses_v \n").toString();
    private static String SELECT_REQUESTTYPE_STATUSES_PARTIAL = (new StringBuffer()).append(DBUtils.buildSelect(RequestTypeStatusCapsule.COL_INFO, false)).append("FROM kcrt_request_type_statuses_v \n").toString();
    /**
     * The query fragments each end in a newline, so they can be joined without extra separators.
     */
    private static String REQUESTTYPE_STATUSES_ORDER_CLAUSE = "ORDER BY STATUS_NAME \n";
    protected static Logger logger;
    static Class requestTypeStatusSubAgentClass;

    static 
    {
        logger = LogManager.getLogger("com.solbevex.crt.requestType");
    }

    /**
     * Resolves a class by name and reports a missing class as NoClassDefFoundError, so the lookup
     * can be used inline in the logging call.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
