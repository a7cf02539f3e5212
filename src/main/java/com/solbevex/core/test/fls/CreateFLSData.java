/*
 * Command-line tool that loads test requests into interface tables and then runs the database
 * request interface over them. main parses options into static fields, and createRequests turns
 * them into one RequestCreatePacket with detail parameters, user data and header-detail
 * parameters. insertIntoRequestInterface writes that packet numRequestsToCreate times: a request
 * row, one detail row per batch and one header-detail row, linked by transaction ids drawn from a
 * sequence. runRequestInterface then calls KCRT_REQUEST_INT.RUN_INTERFACE for the group and checks
 * the resulting phase and status. Options must be parsed before the packet is built, because the
 * builder methods read the static lists.
 */
package com.solbevex.core.test.fls;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.Message;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Inserts data into the FLS request interface tables and runs the request interface
 *
 */
public class CreateFLSData
{
    // command line args
    private static String usage =
    "Usage: java com.solbevex.core.test.CreateFLSData -username <username> -password <password> -jdbcurl <jdbcurl> -creator <username> -rt \"<request type name>\" [-n <requests_to_make>]\n" 
        + "       -username: schema username\n" 
        + "       -password: schema password\n" 
        + "       -jdbcurl : jdbcurl for the schema\n" 
        + "       -g : the group_id to use in the interface (defaults to 1)\n" 
        + "       -creator : created by username\n" 
        + "       -assigned: assigned to username\n" 
        + "       -p  : parameter column, value, visible value\n" 
        + "       -ud : user-data column, value, visible value\n" 
        + "       -rt : request type name\n" 
        + "       -n <requests_to_make> : create <requests_to_make> requests of EACH type\n" 
        + "                               (Issues, Risks, Scope Changes, Resource Requests)\n" 
        + "                               (must be with -i or -a)\n"
        + "Example: java com.solbevex.pmo.test.CreateFLSData -username kdev -password CHANGE_ME -jdbcurl jdbc:oracle:thin:@dbhost1.example:1529:DEV -rt \"Di FLS Request Type\" -n 100\n";

    // for the arg parsing
    private static boolean debug = false;
    /**
     * Used when -n is absent. Every iteration reuses the same packet, so all inserted rows carry
     * identical field values.
     */
    private static int numRequestsToCreate = 10;
    // the group_id to use in the interface
    private static int groupId = 1;
    private static String username = "kdev";
    private static String password = "CHANGE_ME";
    private static String jdbcurl = "jdbc:oracle:thin:@dbhost2.example:1529:DEV";
    private static String requestType = "";
    /**
     * creator, assigned and status keep these values unless -creator, -assigned or -status is
     * given. creator also fills last_updated_username.
     */
    private static String creator = "admin";
    private static String assigned = "admin";
    private static String status = "New";
    /**
     * Each list collects FieldInfo entries from -p, -ud or -hp respectively, in command-line
     * order.
     */
    private static List parameters = new ArrayList();
    private static List userdata = new ArrayList();
    private static List headerParameters = new ArrayList();
    private static boolean runSpread = false;
    public static void main(String args[])
    {
        try
        {
            if (args.length == 0)
            {
                System.out.println(usage);
                System.exit(1);
            }
            boolean usernameExists = false;
            boolean passwordExists = false;
            boolean jdbcExists = false;
            boolean requestTypeNameExists = false;
            // Each recognised flag advances i past its own value, so a value is never read as a
            // flag, and unrecognised tokens are skipped silently. A trailing flag with no value,
            // or a non-numeric -n, -g or column number, throws and reaches the outer catch, which
            // prints the trace and exits with status 1.
            for (int i = 0; i < args.length; i++)
            {
                System.out.println("args[i] = " + args[i]);
                if (args[i].equals("-n"))
                {
                    i++;
                    numRequestsToCreate = Integer.parseInt(args[i]);
                    System.out.println("numRequestsToCreate:" + numRequestsToCreate);
                }
                else if (args[i].equals("-jdbcurl"))
                {
                    i++;
                    jdbcurl = args[i];
                    jdbcExists = true;
                }
                else if (args[i].equals("-username"))
                {
                    i++;
                    username = args[i];
                    usernameExists = true;
                }
                else if (args[i].equals("-password"))
                {
                    i++;
                    password = args[i];
                    passwordExists = true;
                }
                else if (args[i].equals("-g"))
                {
                    i++;
                    groupId = Integer.parseInt(args[i]);
                }
                else if (args[i].equals("-rt"))
                {
                    i++;
                    requestType = args[i];
                    requestTypeNameExists = true;
                }
                else if (args[i].equals("-creator"))
                {
                    i++;
                    creator = args[i];
                }
                else if (args[i].equals("-assigned"))
                {
                    i++;
                    assigned = args[i];
                }
                else if (args[i].equals("-status"))
                {
                    i++;
                    status = args[i];
                }
                else if (args[i].equals("-p"))
                {
                    // -p, -ud and -hp each consume three tokens. For example, '-p 3 abc ABC'
                    // yields column 3, value abc and visible value ABC.
                    FieldInfo f = new FieldInfo();
                    i++;
                    f.columnNumber = Integer.parseInt(args[i]);
                    i++;
                    f.value = args[i];
                    i++;
                    f.visibleValue = args[i];
                    parameters.add(f);
                }
                else if (args[i].equals("-ud"))
                {
                    FieldInfo f = new FieldInfo();
                    i++;
                    f.columnNumber = Integer.parseInt(args[i]);
                    i++;
                    f.value = args[i];
                    i++;
                    f.visibleValue = args[i];
                    userdata.add(f);
                }
                else if (args[i].equals("-hp"))
                {
                    FieldInfo f = new FieldInfo();
                    i++;
                    f.columnNumber = Integer.parseInt(args[i]);
                    i++;
                    f.value = args[i];
                    i++;
                    f.visibleValue = args[i];
                    headerParameters.add(f);
                }
            }
            // Connection details and the request type must come from the command line. If any of
            // the four is missing, usage is printed and the program exits with status 1.
            if (!jdbcExists || !usernameExists || !passwordExists || !requestTypeNameExists)
            {
                System.out.println(usage);
                System.exit(1);
            }
            // Inserting must come before running the interface: the interface picks up rows by
            // group_id, and insertIntoRequestInterface has already committed them.
            Connection dbcon = IntegrationDBUtils.getConnection(username, password, jdbcurl);
            // insert the requests
            System.out.println("inserting requests...");
            createRequests(dbcon);
            System.out.println("Running just the request interface...");
            // The returned request id is discarded. A failed run throws AppException, which the
            // outer catch reports with exit status 1.
            runRequestInterface(groupId, dbcon);
        	dbcon.close();
        }
        catch (Exception se)
        {
            se.printStackTrace();
            System.exit(1);
        }
    }
    private static void debug(String debugString)
    {
        if (debug)
        {
            System.out.println(debugString);
        }
    }
    /**
     * Builds the packet once, then inserts it numRequestsToCreate times. Each pass draws fresh
     * sequence values, so the rows differ only in transaction ids. With -n 0 nothing is inserted,
     * but main still runs the interface.
     */
    private static void createRequests(Connection dbcon)
    {
        RequestCreatePacket rcp = new RequestCreatePacket();
        rcp.setCreatedByUsername(creator);
        rcp.setRequestTypeName(requestType);
        rcp.setAssignedToUserName(assigned);
        rcp.setStatusName(status);
        processRequestDetails(rcp);
        processRequestUserData(rcp);
        processRequestHeaderDetails(rcp);
        try
        {
            for (int i = 0; i < numRequestsToCreate; i++)
            {
                insertIntoRequestInterface(groupId, rcp, dbcon);
            }
        }
        catch (Exception e)
        {
            System.out.println("problems with inserting requests");
            e.printStackTrace();
            System.exit(1);
        }
    }
    /**
     * Collects every -p entry into a single detail packet registered as batch 1. With no -p flags
     * the packet is still added, with nothing set on it.
     */
    private static void processRequestDetails(RequestCreatePacket rcp)
    {
        RequestDetailCreatePacket rdcp = new RequestDetailCreatePacket();
        Iterator i = parameters.iterator();
        FieldInfo f;
        while (i.hasNext())
        {
            f = (FieldInfo) i.next();
            rdcp.setParameter(f.columnNumber, f.value);
            rdcp.setVisibleParameter(f.columnNumber, f.visibleValue);
        }
        rcp.addRequestDetailCreatePacket(1, rdcp);
    }
    /**
     * User data goes straight onto the request packet, keyed by column number.
     * insertIntoRequestInterface later reads columns 1 to 20.
     */
    private static void processRequestUserData(RequestCreatePacket rcp)
    {
        Iterator i = userdata.iterator();
        FieldInfo f;
        while (i.hasNext())
        {
            f = (FieldInfo) i.next();
            rcp.setUserdata(f.columnNumber, f.value);
            rcp.setVisibleUserdata(f.columnNumber, f.visibleValue);
        }
    }
    /**
     * Works like processRequestDetails, but fills the single header-detail packet from -hp
     * entries.
     */
    private static void processRequestHeaderDetails(RequestCreatePacket rcp)
    {
        RequestHeaderDetailCreatePacket rhdcp = new RequestHeaderDetailCreatePacket();
        Iterator i = headerParameters.iterator();
        FieldInfo f;
        while (i.hasNext())
        {
            f = (FieldInfo) i.next();
            rhdcp.setParameter(f.columnNumber, f.value);
            rhdcp.setVisibleParameter(f.columnNumber, f.visibleValue);
        }
        rcp.setRequestHeaderDetailCreatePacket(rhdcp);
    }
    /**
     * Fetches three sequence values in one round trip; insertIntoRequestInterface runs it once per
     * request.
     */
    private static String GET_TRANSACTION_IDS =
        " select knta_interface_txns_s.nextval, knta_interface_txns_s.nextval, knta_interface_txns_s.nextval from sys.dual ";
    /**
     * These texts are the same queries that runRequestInterface issues inline.
     */
    public static final String GET_INTERFACE_PHASE =
        " select ri.process_phase, ri.process_status " + "   from kcrt_requests_int ri " + "  where ri.group_id = ? ";
    public static final String GET_REQUEST_ID =
        " select min(ri.request_id) " + " from kcrt_requests_int ri " + " where ri.group_id = ? ";
    public static final String GET_INTERFACE_ERRORS_KNTA =
        "  select ie.group_id, "
            + "        ie.message_name, "
            + "        ie.message "
            + "   from knta_interface_errors ie   "
            + "where group_id = ? ";
    /**
     * inserts the string representing the FLS request
     *
     * @param rcp The request creation packet containing info for the request
     * @param conn The database connection to run the inserts against
     * @exception AppException if there's a problem accessing the database
     */
    public static void insertIntoRequestInterface(int groupId, RequestCreatePacket rcp, Connection conn)
        throws AppException
    {
        // ps1 is declared at method scope because the later finally blocks close it as well.
        PreparedStatement ps1 = null;
        int transactionId = 0;
        int detailTransactionId = 0;
        int headerDetailTransactionId = 0;
        try
        {
            ps1 = conn.prepareStatement(GET_TRANSACTION_IDS);
            ResultSet rs1 = ps1.executeQuery();
            // sys.dual yields exactly one row, so a single next() is enough.
            rs1.next();
            transactionId = rs1.getInt(1);
            detailTransactionId = rs1.getInt(2);
            headerDetailTransactionId = rs1.getInt(3);
            ps1.close();
        }
        catch (SQLException se)
        {
            throw new AppException(se);
        }
        // columns and values grow in step, one entry each per column, so position n in one list
        // lines up with position n in the other. Only group_id is bound as a parameter. Every
        // other value is inlined as a literal; strings go through escapeStringForSQL, which quotes
        // them and doubles inner quotes, so it's becomes 'it''s' and null becomes ''.
        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();
        // basic fields
        columns.append("group_id,\n");
        values.append("?,\n");
        columns.append("transaction_id,\n");
        values.append(transactionId + ",\n");
        columns.append("process_phase,\n");
        // New rows start with phase 1 and status 1. runRequestInterface later reads these columns
        // back to judge the outcome.
        values.append("1,\n");
        columns.append("process_status,\n");
        values.append("1,\n");
        columns.append("created_username,\n");
        values.append(IntegrationDBUtils.escapeStringForSQL(rcp.getCreatedByUsername()) + ",\n");
        columns.append("last_updated_username,\n");
        values.append(IntegrationDBUtils.escapeStringForSQL(rcp.getCreatedByUsername()) + ",\n");
        columns.append("request_type_name,\n");
        values.append(IntegrationDBUtils.escapeStringForSQL(rcp.getRequestTypeName()) + ",\n");
        columns.append("status_name,\n");
        values.append(IntegrationDBUtils.escapeStringForSQL(rcp.getStatusName()) + ",\n");
        columns.append("released_flag,\n");
        values.append("'Y',\n");
        columns.append("description,\n");
        // Truncation to 240 characters happens before quoting, so doubled quotes can make the
        // literal longer than 240.
        values.append(IntegrationDBUtils.escapeStringForSQL(IntegrationStringUtils.safeTruncate(rcp.getDescription(), 240))
            + ",\n");
        columns.append("assigned_to_username,\n");
        values.append(IntegrationDBUtils.escapeStringForSQL(rcp.getAssignedToUserName()) + ",\n");
        // add the user data parameter fields
        for (int i = 1; i <= 20; i++)
        {
            // All twenty user_data and visible_user_data pairs are written on every insert. A
            // column with no value gets whatever escapeStringForSQL makes of the getter's result,
            // which is '' for null.
            columns.append("user_data" + i + ",\n");
            values.append(IntegrationDBUtils.escapeStringForSQL(rcp.getUserdata(i)) + ",\n");
            columns.append("visible_user_data" + i + ",\n");
            values.append(IntegrationDBUtils.escapeStringForSQL(rcp.getVisibleUserdata(i)) + ",\n");
        }
        // source is the last column, so it alone has no trailing comma. Every earlier entry ends
        // with a comma and newline, which keeps both lists well formed.
        columns.append("source\n");
        values.append("'CreateFLSData'\n");
        String insert =
            "insert into kcrt_requests_int (\n" + columns.toString() + " ) values ( \n" + values.toString() + " ) ";
        // run the insert
        PreparedStatement ps = null;
        try
        {
            ps = conn.prepareStatement(insert);
            // Index 1 is the group_id placeholder, the only ? in the statement.
            ps.setInt(1, groupId);
            ps.executeUpdate();
            ps.close();
            // Each insert commits on its own, so a failure in a later detail or header-detail
            // insert leaves the request row in the table.
            conn.commit();
        }
        catch (SQLException e)
        {
            throw new AppException(e);
        }
        // now add the transaction detail information
        for (int i = 0; i < rcp.getNumBatches(); i++)
        {
            // Builds one detail row per batch in the packet. parent_transaction_id ties it to the
            // request row inserted above.
            StringBuffer columnsD = new StringBuffer();
            StringBuffer valuesD = new StringBuffer();
            // basic fields
            columnsD.append("group_id,\n");
            valuesD.append("?,\n");
            columnsD.append("parent_transaction_id,\n");
            valuesD.append(transactionId + ",\n");
            RequestDetailCreatePacket rdcp = rcp.getRequestDetailCreatePacket(i + 1);
            // Without a detail packet for batch i+1, the row carries only the ids and the batch
            // number.
            if (rdcp != null)
            {
                // add the request_detail parameter fields
                for (int j = 1; j <= 50; j++)
                {
                    columnsD.append("parameter" + j + ",\n");
                    valuesD.append(IntegrationDBUtils.escapeStringForSQL(rdcp.getParameter(j)) + ",\n");
                    columnsD.append("visible_parameter" + j + ",\n");
                    valuesD.append(IntegrationDBUtils.escapeStringForSQL(rdcp.getVisibleParameter(j)) + ",\n");
                }
            }// end: if rdcp != null
            columnsD.append("batch_number,\n");
            // batch_number is written as 1 on every pass. With the single batch that
            // processRequestDetails adds, this matches that batch's key.
            valuesD.append("1,\n");
            columnsD.append("transaction_id\n");
            valuesD.append(detailTransactionId + "\n");
            String insertD =
                "insert into kcrt_request_details_int (\n"
                    + columnsD.toString()
                    + " ) values ( \n"
                    + valuesD.toString()
                    + " ) ";
            // run the insert
            try
            {
                ps = conn.prepareStatement(insertD);
                ps.setInt(1, groupId);
                ps.executeUpdate();
                ps.close();
                conn.commit();
            }
            catch (SQLException e)
            {
                throw new AppException(e);
            }
            finally
            {
                // hardClose swallows errors, so closing statements here that are already closed,
                // including ps1, raises nothing.
                IntegrationDBUtils.hardClose(ps);
                IntegrationDBUtils.hardClose(ps1);
            }
        }
        // now add the request_header_details information
        StringBuffer columnsHD = new StringBuffer();
        StringBuffer valuesHD = new StringBuffer();
        // basic fields
        columnsHD.append("group_id,\n");
        valuesHD.append("?,\n");
        columnsHD.append("parent_transaction_id,\n");
        valuesHD.append(transactionId + ",\n");
        RequestHeaderDetailCreatePacket rhdcp = rcp.getRequestHeaderDetailCreatePacket();
        if (rhdcp != null)
        {
            // add the request_header_detail parameter fields
            for (int j = 1; j <= 50; j++)
            {
                columnsHD.append("parameter" + j + ",\n");
                valuesHD.append(IntegrationDBUtils.escapeStringForSQL(rhdcp.getParameter(j)) + ",\n");
                columnsHD.append("visible_parameter" + j + ",\n");
                valuesHD.append(IntegrationDBUtils.escapeStringForSQL(rhdcp.getVisibleParameter(j)) + ",\n");
            }
        }// end if: rhdcp != null
        columnsHD.append("batch_number,\n");
        valuesHD.append("1,\n");
        columnsHD.append("transaction_id\n");
        valuesHD.append(headerDetailTransactionId + "\n");
        String insertHD =
            "insert into kcrt_req_header_details_int (\n"
                + columnsHD.toString()
                + " ) values ( \n"
                + valuesHD.toString()
                + " ) ";
        // run the insert
        try
        {
            ps = conn.prepareStatement(insertHD);
            ps.setInt(1, groupId);
            ps.executeUpdate();
            ps.close();
            conn.commit();
        }
        catch (SQLException e)
        {
            throw new AppException(e);
        }
        finally
        {
            IntegrationDBUtils.hardClose(ps);
            IntegrationDBUtils.hardClose(ps1);
        }
    }
    /**
     * runs the request interface to insert contents from the request interface into the actual request tables.
     *
     * @param conn The connection to run the interface under
     * @exception AppException if there's a problem running the interface
     */
    public static int runRequestInterface(int groupId, Connection conn)
        throws AppException
    {
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        CallableStatementInfo csi = null; //helper to create the csr structure from Java code
        ResultSet rs = null; //for non procedures
        PreparedStatement ps = null; //for non procedures
        try
        {
			// Entries are added in procedure order. The indexes passed to setInt and setString
			// below refer to the four input parameters in that order, and O_MESSAGE is read back
			// by name after execution.
			csi = new CallableStatementInfo("KCRT_REQUEST_INT.RUN_INTERFACE");
            //The procedure parameters
            csi.add(3, "P_GROUP_ID", Types.INTEGER);
            csi.add(1, "P_SOURCE", Types.VARCHAR);
            csi.add(1, "P_USR_DBG", Types.INTEGER);
            csi.add(1, "P_USER_ID", Types.INTEGER);
            //The output paramters
            csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
            csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
            csi.add(2, "O_MESSAGE", Types.VARCHAR);
            //The structure for parsing the procedure out parameters is created.
            csi.build();
            cs = conn.prepareCall(csi.call);
            //register the out parameters
            csi.registerOutParameters(cs);
            //set the input parameters
            csi.setInt(cs, 1, groupId);
            // Matches the source value written to each inserted request row.
            csi.setString(cs, 2, "CreateFLSData");
            csi.setInt(cs, 3, 1000);
            csi.setInt(cs, 4, 1);
            //execute the procedure
            cs.execute();
            //get the out parameters into the csr structure
            csr = csi.getCallableStatementResults(cs);
            //get the errors (if any)
            String message = csr.getString("O_MESSAGE");
            // A literal string 'null' is also treated as no message.
            if (message != null && !message.equals("null"))
            {
                System.out.println(message);
            }
            else
            {
            	System.out.println("Request Interface ran successfully.");
            }
            conn.commit();
            //check the process phase to see if it went through
            ps =
                conn.prepareStatement(
                    " select ri.process_phase, ri.process_status " + "   from kcrt_requests_int ri " + "  where ri.group_id = ? ");
            ps.setInt(1, groupId);
            rs = ps.executeQuery();
            // Only the first row the query returns is checked, even though -n can put many rows in
            // the group.
            rs.next();
            int phase = rs.getInt("process_phase");
            int status = rs.getInt("process_status");
            // went through fine - return requestId
            if (phase == 5 && status == 7)
            {
                // Phase 5 with status 7 counts as success. The result is the lowest request_id in
                // the group; for example, ten rows with ids 101 to 110 return 101.
                ps.close();
                ps =
                    conn.prepareStatement(
                        " select min(ri.request_id) " + " from kcrt_requests_int ri " + " where ri.group_id = ? ");
                ps.setInt(1, groupId);
                rs = ps.executeQuery();
                rs.next();
                return rs.getInt(1);
            }
            // something goofed
            else
            {
                // For any other phase and status, the message is extended with the first row from
                // knta_interface_errors, if there is one. Errors during that lookup are ignored,
                // so the AppException below is still thrown.
                String msg = "Request interface failed in phase=" + phase + " status=" + status;
                try
                {
                    // try to get the error messages from knta_interface_errors
                    ps =
                        conn.prepareStatement(
                            "  select ie.group_id, "
                                + "        ie.message_name, "
                                + "        ie.message "
                                + "   from knta_interface_errors ie   "
                                + "where group_id = ? ");
                    ps.setInt(1, groupId);
                    rs = ps.executeQuery();
                    if (rs.next())
                    {
                        msg += ("\nmessage:" + rs.getString("message") + "\ngroup_id=" + groupId + " message_name="+ rs.getString("message_name"));
                    }
                }
                catch (Exception ignore)
                {
                } // in case something goes awry here.
                throw new AppException(new Message("ERROR", 10, msg), msg);
            }
        }
        catch (SQLException e)
        {
            throw new AppException(e);
        }
        finally
        {
            //in case of an exception, clean up
            IntegrationDBUtils.hardClose(rs);
            // Runs on success, on failure and on the return path alike; hardClose ignores errors.
            IntegrationDBUtils.hardClose(ps);
        }
    }
}
