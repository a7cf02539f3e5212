/*
 * Provides the query plumbing shared by data-provider helpers. It builds server connections for a
 * given user or the default user, runs SQL through QueryAgent with no row limit over a server or
 * JDBC connection, and reads one column of a result as a list of Long values. The query helpers
 * swallow AppException and return null, while getServerConn turns failures into RuntimeException.
 */
package com.solbevex.pm;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResultBuilder;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.User;
import com.melsaro.itg.util.integration.QueryResultSet;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DataProviderBaseHelper {

    /**
     * Opens a connection as the default user, id 1 named admin.
     */
    protected static ServerConnectionImpl getServerConn() {
        return getServerConn(null);
    }

    /**
     * Wraps a default-user server connection in a ConnectionHolder for callers that need one.
     */
    protected ConnectionHolder getConnection() throws AppException {
        ConnectionHolder connectionHolder = new ConnectionHolder();
        connectionHolder.setup(getServerConn());
        return connectionHolder;
    }

    /**
     * For a given user id, the user is loaded over a default-user connection to get the name. A
     * non-numeric id throws NumberFormatException, and an unknown user throws RuntimeException.
     * Returns null when no server instance exists.
     */
    private static ServerConnectionImpl getServerConn(String userId) {
        try {
            Integer realUserId;
            String username;
            if (userId == null) {
                realUserId = new Integer(1);
                username = "admin";
            } else {
                realUserId = Integer.valueOf(userId);
                User user = (User) Home.load(User.class, realUserId, getServerConn());

                if (user == null)
                    throw new RuntimeException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_USER ").getMessage(userId));
                username = user.getUserName();
            }
            if (Server.getServerImpl() == null)
                return null;
            ServerConnectionImpl serverCon = new ServerConnectionImpl(Server.getServerImpl(), username, "localhost");

            serverCon.setUserID(realUserId);
            return serverCon;
        } catch (AppException ae) {
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    protected QueryResultSet executeQuery(ServerConnectionImpl serverCon, String strQuery) {
        return executeQuery(serverCon, strQuery, null);
    }

    /**
     * maxRows -1 requests all rows, and a null builder is passed to the request as given.
     */
    protected QueryResultSet executeQuery(ServerConnectionImpl serverCon, String strQuery, QueryResultBuilder queryBuilder) {

        QueryRequest req = new QueryRequest();
        req.setResultBuilder(queryBuilder);
        req.setMaxRows(-1);
        req.addSQL(strQuery);
        QueryResultSet queryResult = null;

        try {
            queryResult = QueryAgent.executeQuery(serverCon, req);
            return queryResult;
        } catch (AppException e) {
            // The AppException is dropped without logging, so null is the caller's only sign of
            // failure.
            return null;
        }
    }

    protected QueryResultSet executeQueryWithJDBCConnection(Connection conn, String strQuery) {

        QueryRequest req = new QueryRequest();
        req.setMaxRows(-1);
        req.addSQL(strQuery);
        QueryResultSet queryResult = null;

        try {
            queryResult = QueryAgent.executeQuery(conn, req);
            return queryResult;
        } catch (AppException e) {
            return null;
        }

    }

    /**
     * The query text is a MessageFormat pattern: {0} receives the id as text, so id 42 turns
     * "where id = {0}" into "where id = 42", and literal single quotes in the pattern must be
     * doubled. Errors are printed and null is returned.
     */
    protected QueryResultSet getQueryResultSetFromQuery(Long id, ServerConnectionImpl serverCon, StringBuffer query) {
        String strQuery = MessageFormat.format(query.toString(), new Object[] { id.toString() });
        QueryRequest req = new QueryRequest();
        req.setMaxRows(-1);
        req.addSQL(strQuery);
        QueryResultSet queryResult = null;

        try {
            queryResult = QueryAgent.executeQuery(serverCon, req);
            return queryResult;
        } catch (AppException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as the single-id form, with {1} receiving the user id.
     */
    protected QueryResultSet getQueryResultSetFromQuery(Long id, Integer userId, ServerConnectionImpl serverCon, StringBuffer query) {
        String strQuery = MessageFormat.format(query.toString(), new Object[] { id.toString(), userId.toString() });
        QueryRequest req = new QueryRequest();
        req.setMaxRows(-1);
        req.addSQL(strQuery);
        QueryResultSet queryResult = null;

        try {
            queryResult = QueryAgent.executeQuery(serverCon, req);
            return queryResult;
        } catch (AppException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every value in the column is read through getInt and boxed as Long. Zero rows give an empty
     * list, never null, and a null result set throws.
     */
    protected List getSingleValueFromResultSet(QueryResultSet queryResult, int position) {
        List result = new ArrayList();

        for (int row = 0; row < queryResult.getRowCount(); row++) {
            Long val = new Long(queryResult.getInt(position, row));
            result.add(val);
        }
        return result;
    }

}
