package com.solbevex.core.test.fls;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Provides convenience methods for integration scripts which interact with the database.
 */
public class IntegrationDBUtils
{
    /**
     * Connect to the database with the passed parameters
     *
     * @param userName to connect to the database with
     * @param password to connect to the database with
     * @param jdbcURL to connect to
     * @return Conection representing the database connection
     * @exception SQLException if there's a problem getting the Connection
     */
    public static Connection getConnection(String userName, String password, String jdbcURL)
        throws SQLException
    {
        // Registers the Oracle driver on each call before connecting, so this needs the Oracle
        // JDBC jar on the classpath.
        DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
        return DriverManager.getConnection(jdbcURL, userName, password);
    }
    /**
     * checks the underlying connection to see if it's still connected ...
     */
    public static boolean isAlive(Connection conn)
    {
        // Any failure, including a null connection, gives false; the statement is never closed.
        boolean success = true;
        try
        {
            PreparedStatement ps = conn.prepareStatement("select 1 from dual");
            ps.executeQuery();
        }
        catch (Exception e)
        {
            success = false;
        }
        return success;
    }
    /**
     * Rolls back the connection, ignoring any errors.
     */
    public static void hardRollback(Connection conn)
    {
        try
        {
            conn.rollback();
        }
        catch (Exception ignore)
        {
        }
    }
    // Close methods ******************************************************************
    public static void hardClose(Connection conn)
    {
        // Close helpers swallow every exception, including the NullPointerException from a null
        // argument, so they can be used in finally blocks on handles that may not be open.
        try
        {
            conn.close();
        }
        catch (Exception ignore)
        {
        }
    }
    public static void hardClose(CallableStatement cs)
    {
        try
        {
            cs.close();
        }
        catch (Exception ignore)
        {
        }
    }
    public static void hardClose(PreparedStatement ps)
    {
        try
        {
            ps.close();
        }
        catch (Exception ignore)
        {
        }
    }
    public static void hardClose(ResultSet rs)
    {
        try
        {
            rs.close();
        }
        catch (Exception ignore)
        {
        }
    }
    /**
     * forms an escaped string for SQL usage (oracle) the surrounding single quotes are part
     * of the resulting string.
     *
     * @param value The string to escape
     * @return String The escaped string enclosed in single quotes.
     */
    public static String escapeStringForSQL(String value)
    {
        // Null becomes the empty literal '', which Oracle stores as NULL.
        if (value == null)
            return "''";
        // double up single quotes
        int len = value.length();
        StringBuffer buf = new StringBuffer(len);
        buf.append("'");
        for (int i = 0; i < len; i++)
        {
            char c = value.charAt(i);
            // Doubles each quote and wraps the result, for example O'Neil becomes 'O''Neil'.
            if (c == '\'')
            {
                buf.append("''");
            }
            else
            {
                buf.append(c);
            }
        }
        buf.append("'");
        return buf.toString();
    }
}
