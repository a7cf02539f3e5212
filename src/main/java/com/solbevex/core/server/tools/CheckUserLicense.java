/*
 * Command that decides whether the users queued in an import group fit within the product
 * licenses. parse stores the group ID text. execute then calls isLicenseSatisfied, which resolves
 * that text, configures the server from its server.conf entry, opens a JDBC connection and runs
 * three queries: existing license use, requested licenses per product and total requested users.
 * Each product's licensed count is compared with existing use plus the request; every shortfall is
 * logged and makes the result fail. When a report ID is present, the running statements are
 * registered with the server's report registry and unregistered in a finally block.
 */
package com.solbevex.core.server.tools;

import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionCancellationException;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.LicenseInfo;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class CheckUserLicense extends BaseCommand {

    /**
     * Counts distinct active users per product: no end date or one in the future, excluding user 1
     * and anyone whose logon identifier is in the import group. Product 7 is counted as itself.
     * For other products, a user who also holds product 8 is counted under 8, otherwise under the
     * product held. The group ID is the only bound parameter.
     */
    public final static String EXISTING_LICENSE_COUNT_QUERY =    
        "SELECT   DECODE (p.product_id, \n" + 
    "                 7, userp.product_id, \n" + 
    "                 NVL (cfgp.product_id, userp.product_id) \n" + 
    "                ) product_id, \n" + 
    "         COUNT (DISTINCT userp.user_id) used \n" + 
    "    FROM knta_products p, knta_user_products userp, knta_user_products cfgp \n" + 
    "   WHERE p.product_id = userp.product_id(+) \n" + 
    "     AND userp.user_id = cfgp.user_id(+) \n" + 
    "     AND cfgp.product_id(+) = 8 \n" + 
    "     AND userp.user_id IN ( \n" + 
    "            SELECT user_id \n" + 
    "              FROM knta_users u \n" + 
    "             WHERE NVL (u.end_date, (CURRENT_DATE + 1)) > CURRENT_DATE \n" + 
    "               AND u.user_id != 1 \n" + 
    "               AND NOT EXISTS ( \n" + 
    "                      SELECT 1 \n" + 
    "                        FROM knta_users_int ui \n" + 
    "                       WHERE u.logon_identifier = ui.logon_identifier \n" + 
    "                         AND ui.GROUP_ID = ?)) \n" + 
    "GROUP BY DECODE (p.product_id, \n" + 
    "                 7, userp.product_id, \n" + 
    "                 NVL (cfgp.product_id, userp.product_id) \n" + 
    "                ) \n";

    /**
     * Counts the group's interface rows whose username does not already belong to a user holding
     * product 7 or 8.
     */
    public final static String TOTAL_REQUESTED_USERS_QUERY =    
    "SELECT COUNT (*) \n" + 
    "  FROM knta_users_int ui \n" + 
    " WHERE NOT EXISTS ( \n" + 
    "          SELECT 1 \n" + 
    "            FROM knta_user_products UP, knta_users un \n" + 
    "           WHERE un.username = ui.username \n" + 
    "             AND UP.user_id = un.user_id \n" + 
    "             AND UP.product_id IN (7, 8)) \n" +
    "   AND ui.GROUP_ID = ? \n";

    /**
     * For each product whose ID appears in an interface row's product_id_list, sums requests over
     * the group's rows, skipping usernames that already hold product 7 or 8. Products 7 and 8
     * count every matching row; other products count a row only when its list contains no '8'.
     */
    public final static String IMPORT_LICENSE_COUNT_QUERY =    
    "SELECT   p.product_id, \n" + 
    "         SUM (DECODE (product_id, \n" + 
    "                      8, 1, \n" + 
    "                      7, 1, \n" + 
    "                      DECODE (INSTR (ui.product_id_list, '8'), 0, 1, 0) \n" + 
    "                     ) \n" + 
    "             ) num_requested \n" + 
    "    FROM knta_products p, knta_users_int ui \n" + 
    "   WHERE INSTR (ui.product_id_list, p.product_id) > 0 \n" + 
    "     AND ui.GROUP_ID = ? \n" + 
    "     AND NOT EXISTS ( \n" + 
    "            SELECT 1 \n" + 
    "              FROM knta_user_products up, knta_users un \n" + 
    "             WHERE un.username = ui.username \n" + 
    "               AND up.user_id = un.user_id \n" + 
    "               AND up.product_id IN (7, 8)) \n" + 
    "GROUP BY p.product_id \n";

    /**
     * Keys under which the two per-product statements are registered in the report registry.
     */
    private static final String EXISTING_LICENSE_QUERY_NAME = "existingLicenseQuery";
    private static final String IMPORT_LICENSE_QUERY_NAME = "importLicenseQuery";

    /**
     * Parsed from group_id_st, which holds the raw text from parse until isLicenseSatisfied
     * resolves it.
     */
    private int group_id;
    private String group_id_st;
    /**
     * Static, so it is shared by all instances. isLicenseSatisfied opens it and closes it in its
     * finally block.
     */
    private static java.sql.Connection conn;

    /**
     * Set from getReportID in execute; while it is null, no statement is registered with the
     * report registry.
     */
    private String reportID;

    /**
     * Parses the command: the group ID followed by -licenseList
     * 
     * @param command
     * @param ui_parms
     * @throws ParseException
     * @throws SQLException
    */
    public void parse(String command,
                      ResultSet ui_parms) throws ParseException, SQLException {
        System.out.println("CheckUserLicense command");
        System.out.println(command);

        // Drops the first word, the command name. Without a space there are no arguments, and the
        // command is rejected.
        int index = command.indexOf(' ');
        if (index >= 0) {
            command = command.substring(index + 1);
            command = command.trim();

            // Splitting on double quotes means the group ID is quoted. After the command name,
            // "42" -licenseList yields the tokens 42 and " -licenseList", a count of 2. A third
            // token, such as a further quoted value, is accepted and ignored.
            StringTokenizer tokens =
                new StringTokenizer(command, "\"");
            System.out.println("tokens: " + tokens.countTokens());

            int numTokens = tokens.countTokens();
            switch (numTokens) {
            case 2:
            case 3:
                group_id_st = tokens.nextToken();
                if (!"-licenseList".equals(tokens.nextToken().trim()))
                    throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "MISSING_REQUIRED_PARAMETER"), 
                                             new String[] {
                                             "licenseList" });
                break;

            default:
                throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "WRONG_NUMBER_OF_PARAMS"));
            }
        } else {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "WRONG_NUMBER_OF_PARAMS"));
        }
    }

    /**
     * check all the license counts
     * 
     * @return 
     * @throws Exception
     */
    private boolean isLicenseSatisfied() throws Exception {

        boolean licenseOK = true;

        // Get the group ID
        group_id_st = commandExecutionAgent.parseTextFromMemory(group_id_st);
        // The resolved text must be a plain integer. Anything else throws NumberFormatException,
        // which execute records as the failure.
        group_id = (Integer.parseInt(group_id_st));

        PreparedStatement ps = null;
        
        // to be used with the Remove Users from the ImportJob
        String message = ResourceUtil.getMessage("KNTA_Messages", 
                                                 "REMOVE_USERS_RETRY_MIGRATION").getMessage();        
        try {
            // Get Server Name - Using this, pick Conf properties.
            String name = ServerConfigAgent.getServerName();
            
            // Use this name to search the properties for server.conf and set it
            // Use the properties to get target server mode
            List plainProps = ServerConfigAgent.readServerConf();
            // Index 0 is the fallback when the server name is null or matches no entry, so the
            // first server.conf block is used.
            int index = 0;
            if(name != null){
                ListIterator props = plainProps.listIterator ();
                int i = 0;
                Properties p = null;
                while (props.hasNext ()) {
                    p = (Properties)props.next();
                    if(name.equals(p.getProperty("com.solbevex.core.server.SOLBEVEX_SERVER_NAME"))){
                       index = i;
                       break;
                    }
                    i++;            
                }
            }
            
            // The configuration is applied before the connection is made, because the DB user,
            // password and JDBC URL below are read from ServerConfigAgent.
            ServerConfigAgent.configure((Properties)plainProps.get(index));
                         
            conn =
                    DBUtils.createJdbcConnection(ServerConfigAgent.getDBUser(),
                                                 ServerConfigAgent.getDBPassword(),
                                                 ServerConfigAgent.getJDBCUrl());
            
            ServerConfigAgent.setServerMode(conn);
            
            LicenseManager.checkISLicenses(conn);

            // Get the import's existing license count
            ps = conn.prepareStatement(EXISTING_LICENSE_COUNT_QUERY);
            ps.setInt(1, group_id);
            
            // The statement is registered under reportID while it runs; below it is swapped for
            // the import statement, and finally unregisters both.
            if (reportID != null) Server.getServerImpl().getReportRegistry().registerStatement(reportID, EXISTING_LICENSE_QUERY_NAME, ps);
            ResultSet rs = ps.executeQuery();
            Map existingLicenses = new HashMap();
            // Maps product ID to its count of existing users; products with no row are absent from
            // the map.
            while (rs.next())
                existingLicenses.put(new Integer(rs.getInt(1)), new Integer(rs.getInt(2)));
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            
            // Get the import's requested license count
            ps = conn.prepareStatement(IMPORT_LICENSE_COUNT_QUERY);
            ps.setInt(1, group_id);
            if (reportID != null) {
                Server.getServerImpl().getReportRegistry().unregisterStatement(reportID, EXISTING_LICENSE_QUERY_NAME);
                Server.getServerImpl().getReportRegistry().registerStatement(reportID, IMPORT_LICENSE_QUERY_NAME, ps);
            }
            rs = ps.executeQuery();
            Map requestedLicenses = new HashMap();
            while (rs.next())
                requestedLicenses.put(new Integer(rs.getInt(1)), new Integer(rs.getInt(2)));
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);

            // Get the import's requested user count
            ps = conn.prepareStatement(TOTAL_REQUESTED_USERS_QUERY);
            ps.setInt(1, group_id);
            rs = ps.executeQuery();
            int totalRequestedUsers = 0;
            while (rs.next()) totalRequestedUsers = rs.getInt(1);
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            printHeader(exeLog,
                        MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "NUM_USERS_ADDING"), 
                                      Integer.toString(totalRequestedUsers)));

            // For each product, compare licensed number of users
            // with existing users + requested users
            ArrayList productInfo = LicenseManager.getProductLicenseInfo();
            // Every product is checked rather than stopping at the first shortfall, so the log
            // lists each product that lacks licenses.
            for (int i = 0; i < productInfo.size(); i++) {
                LicenseInfo licenseInfo =
                    (LicenseInfo)productInfo.get(i);
                String productName = licenseInfo.getProductName();
                Integer productId =
                    new Integer(licenseInfo.getProductID());
                int totalLicenses = licenseInfo.getNumLicense();
                
                // a product with no existing users has all its licenses available
                int availableLicenses = totalLicenses;
                if (existingLicenses.get(productId) != null) {
                    availableLicenses =
                            totalLicenses -
                            ((Integer)existingLicenses.get(productId)).intValue();
                }
                int numRequested = 0;
                if (requestedLicenses.get(productId) != null)
                    numRequested =
                            ((Integer)requestedLicenses.get(productId)).intValue();

                // A product with 50 licenses and 45 existing users has 5 available; 6 requested
                // fails it, while 5 passes. A product with nothing requested never fails, even
                // when existing use already exceeds its total.
                if (numRequested > 0 && numRequested > availableLicenses) {
                    printHeader(exeLog,
                                MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","INSUFFICIENT_LICENSES"), 
                                              new String[] {Integer.toString(availableLicenses),productName, message }));
                    licenseOK = false;
                }
            }

        } finally {
            // Runs on success and on failure. Both names are unregistered even if only one was
            // registered, then the statement and connection are closed and any SQLException from
            // closing is ignored.
            if (reportID != null) {
                Server.getServerImpl().getReportRegistry().unregisterStatement(reportID, EXISTING_LICENSE_QUERY_NAME);
                Server.getServerImpl().getReportRegistry().unregisterStatement(reportID, IMPORT_LICENSE_QUERY_NAME);                
            }
            try {
                DBUtils.hardClose(ps);
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ignored) {
            }
        }
        return licenseOK;
    }

    public boolean isTimeable() {
        return false;
    }

    /* ( non-Javadoc )
     *  @see com.solbevex.core.server.execution.BaseCommand#execute()
     */
    public ExecutionResults execute() {
        // The results are tied to the execution context and batch ID; succeed or fail reflects the
        // license check.
        ExecutionResults exeResults =
            new ExecutionResults(exeContext,
                                 commandExecutionAgent.getExecutionBatchID());

        try {
            // in case we have timeout/kill running jobs.
            checkExecutionCancelled();
            // reportID must be set before isLicenseSatisfied runs, because that method registers
            // its statements under it.
            reportID = getReportID();


            if (isLicenseSatisfied()) {
                exeResults.succeed();
            } else {
                exeResults.fail();
            }
        } catch (ExecutionCancellationException ece) {
            // On cancellation, the report is marked cancelled when there is one, the execution is
            // cancelled and logged, and exeResults is returned without succeed or fail.
            if (reportID != null) {
                Server.getServerImpl().getReportRegistry().setError(reportID, "Report was cancelled.");
            }            
            cancelExecution();
            exeLog.println(ece);
        } catch (Exception e) {
            // If the registry reports the report as cancelled, the run is also marked cancelled;
            // either way the exception is recorded as the failure.
            if (Server.getServerImpl().getReportRegistry().isReportCancelled(reportID)) {
                Server.getServerImpl().getReportRegistry().setError(reportID, "Report was cancelled.");
                cancelExecution();
            }
            exeResults.setExceptionFailure(e);
            e.printStackTrace();
        }
        return exeResults;
    }
}
