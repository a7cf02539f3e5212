/*
 * Builds an HTML page holding the transport request log for one package line and returns the URL
 * of that page. getSapTrExecutionLogURL reads the TR number from the package line, then
 * generateTrLogFile writes the page header. generateAndInsertTrLog looks up the connection
 * settings through the package's workflow and environments, builds a command line and hands it to
 * runCommandAndAppendToLog. That method runs the command and copies its output file into the page.
 * The file path and the URL are built from the same name, getMainTrLogName, and a distribution ID
 * of -1 means the package-level log directory is used.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dlv.server.DLVExecutionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SapTrLogAgent implements DBConstants {

  private boolean debug = true;
  
  /**
   * Extension of the generated page; getMainTrLogName appends it to the header name.
   */
  protected static final String LOG_EXTENSION = ".html";
  /**
   * Extension of the command output file in the JCO branch; the startrfc branch writes ".txt"
   * literally.
   */
  protected static final String TMP_LOG_EXTENSION = ".txt";
  protected static final String TR_LOG_TAG = "_TRLOG_";
  /**
   * Prefix of the temporary output file in the startrfc branch, for example "TRLOG_TMP_10_5.txt".
   */
  protected static final String TMP_TRLOG_PREFIX = "TRLOG_TMP_";

  // Constants
  public static final char UNIX_FILE_SEPARATOR_CHAR = '/';
  public static final char WINDOWS_FILE_SEPARATOR_CHAR = '\\';
  
  /**
   * Map the plug-tab instance parameter columns to connection fields; the lookup query in
   * generateAndInsertTrLog names PARAMETER1, 3, 5, 6, 7 and 8 literally instead of using these
   * constants.
   */
  public static final String SAP_SYSTEM_NUMBER_PARAM = "PARAMETER1";
  public static final String SAP_SYSTEM_NAME_PARAM = "PARAMETER2";
  public static final String SAP_CLIENT_PARAM = "PARAMETER3";
  public static final String SAP_QUEUE_NAME_PARAM = "PARAMETER4";
  public static final String SAP_DOMAIN_CONTROLLER_PARAM = "PARAMETER5";
  public static final String SAP_USERNAME_PARAM = "PARAMETER6";
  public static final String SAP_PASSWORD_PARAM = "PARAMETER7";
  public static final String SAP_VERSION_PARAM = "PARAMETER8";
    
  /**
   * Shared by every method here; SQL text and commands are logged at DEBUG under the connection's
   * username.
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions");

  /**
   * Get the URL to the SAP TR execution log
   */
  public static String getSapTrExecutionLogURL(ServerConnectionImpl serverCon, int packageID, int packageLineID)
        throws AppException {
    // -1 stands for "no distribution", so the package-level directory and URL are used.
    return getSapTrExecutionLogURL(serverCon, packageID, packageLineID, -1);
  }
  
  /**
   * Regenerates the page on every call before returning its URL; a null TR number from getTrNumber
   * is passed on as it is.
   */
  public static String getSapTrExecutionLogURL(ServerConnectionImpl serverCon, int packageID, int packageLineID, int distID)
        throws AppException {

    // First get the TR number
    String trNumber = getTrNumber(serverCon, packageLineID);
    
    // Generate it
    generateTrLogFile(serverCon, trNumber, packageID, packageLineID, distID);
    
    // Return the URL
    return getTrLogURL(packageID, packageLineID, distID);
  }
    
  /**
   * Get the SAP TR Number
   */
  protected static String getTrNumber(ServerConnectionImpl serverCon, int packageLineID)
         throws AppException {

    Statement stmt = null;
    DBSession dbs = null;
    String username = serverCon.getUsername();
    
    try {
        dbs = serverCon.getNewDBSession();
        Connection conn = dbs.getConnection();
        stmt = conn.createStatement();

        
        // packageLineID is an int, so only digits are concatenated into the SQL.
        String trNameQuery = 
            new StringBuffer()
                .append("select object_name")
                .append(" from kdlv_package_lines")
                .append(" where package_line_id = ")                                            
                .append(packageLineID)
                .toString();

        logger.log(LogLevel.DEBUG, trNameQuery, username);                                            
        
        ResultSet rs = stmt.executeQuery(trNameQuery);
    
        // Check whether any rows returned                
        if (!rs.next()) {
          // No matching package line yields null, which callers pass on as the TR number.
          return null;
        }
    
        // Only the first column of the first row is used.
        return rs.getString(1);
    
    } catch (SQLException e) {
      throw new AppException(e);
    }
    finally {
        // Runs on every path, including the early return, so the statement and the pooled session
        // are always given back.
        DBUtils.hardClose(stmt);
        serverCon.releaseDBSession(dbs);                
    }
  }
  
  /**
   * Generate the TR Log file for a given package_line_id.
   */
  protected static void generateTrLogFile(ServerConnectionImpl serverCon, String trNumber, 
                                 int packageID, int packageLineID, int distID) 
                                    throws AppException {


    String destDir = null;
    
    // Chooses the per-distribution directory; getTrLogURL must make the same choice so the URL
    // points at this file.
    if (distID != -1) {
	    destDir = DLVExecutionManager.getExecutionLogPath(packageID, distID);
    } else {
      destDir = DLVExecutionManager.getExecutionLogPath(packageID);
    }
    
    try {
      // A failure to create the directory is only logged; the log file is still opened in destDir
      // afterwards.
      DLVExecutionManager.createDirectory(destDir);
    } catch (AppException ae) {
        logger.log(LogLevel.ERROR, ae);
    }
    
    // The page name is appended straight to destDir with no separator added.
    ExecutionLog log = new ExecutionLog(destDir + getMainTrLogName(packageID, packageLineID), true);

    // Start the HTML page
    ExecutionContext exeContext = new ExecutionContext();
    // The context carries only the package ID, which the standard table header uses.
    exeContext.setPackageID(packageID);
    
    log.println("<HTML>");
    log.println("<HEAD>");
        ExecutionLogUtils.printEncoding(log);
    log.println("</HEAD><BODY>");
    ExecutionLogUtils.printStandardTableHeader(log, exeContext, "SAP Transport Request Log");
    
    // Print some general info
    int row = 0;
    // row numbers the header rows 0 and 1 in order.
    DLVExecutionManager.printHeaderRow(log, row++, "Package ID", String.valueOf(packageID));
    DLVExecutionManager.printHeaderRow(log, row++, "TR Number", trNumber);
        
    // Insert the actual TR log
    log.println("</TABLE><PRE>");        
    generateAndInsertTrLog(serverCon, trNumber, packageID, packageLineID, log, destDir);
    
    log.println("</BODY></HTML>");
    
    // Close the log
    log.close();
    
  }
  
  
  /**
   * Runs the SAP command to generate the transport request log
   */
  protected static void generateAndInsertTrLog(ServerConnectionImpl serverCon, String trNumber, 
                              int packageID, int packageLineID, ExecutionLog log, String destDir)
                                  throws AppException {


    String serverName = null;                                    
    String sapSystemNumber = null;
    String sapClient = null;
    String sapUsername = null;
    String sapPassword = null;
    String sapVersion = null;
    
    Statement stmt = null;
    DBSession dbs = null;
    String username = serverCon.getUsername();
    
    try {
        dbs = serverCon.getNewDBSession();
        Connection conn = dbs.getConnection();
        stmt = conn.createStatement();

        // Finds the source environment of the workflow step with the lowest sort order that has
        // one. For steps 1 (no environment), 2 (env 40) and 3 (env 50), MIN gives 2 and so 40. NVL
        // falls back to 1 when no step has an environment.
        String envIdQuery = 
          new StringBuffer()
            .append(" select cws.source_environment_id ")
            .append(" from kwfl_workflow_steps cws ")
              .append(" where cws.workflow_id =  ")
                 .append("   (select cr.workflow_id ")
                 .append("     from kdlv_packages cr ")
                 .append("     where cr.package_id = ")
                 .append(packageID)
                 .append(") ")
            .append(" and cws.sort_order = ")
            .append("    (select NVL(MIN(cws2.sort_order), 1) ")
            .append("     from   kwfl_workflow_steps cws2 ")
            .append("     where  cws2.workflow_id = ")
            .append("        (select cr2.workflow_id ")
            .append("         from kdlv_packages cr2 ")
            .append("         where cr2.package_id = ")
            .append(packageID)
            .append(") ")
            .append("     and cws2.source_environment_id IS NOT NULL ")
            .append("    )")
          .toString();

        logger.log(LogLevel.DEBUG, envIdQuery, username);                                            
          
        String environmentID = null;                                    
        ResultSet rs = stmt.executeQuery(envIdQuery);

        // Get values
        if (rs.next()) {
            // Only the first row is read; environmentID stays null if there is none.
            environmentID = rs.getString("SOURCE_ENVIRONMENT_ID");
        }

        // Follows the source environment's PARAMETER5 value (plug tab 2) to a second environment,
        // then reads that environment's server name and its plug tab 2 connection parameters.
        String sapFieldQuery = 
          new StringBuffer()
            .append(" select ce.server_name, ")
              .append("  cpti.PARAMETER1, ")
              .append("  cpti.PARAMETER3, ")
              .append("  cpti.PARAMETER6, ")
              .append("  cpti.PARAMETER7, ")
              .append("  cpti.PARAMETER8 ")
            .append(" from kenv_environments ce, kacc_plug_tab_instances cpti ")
            .append("  where ce.environment_id = cpti.parent_id ")
            .append("  and cpti.plug_tab_id = 2 ")
            .append("  and ce.environment_id = ")
            .append("  (select cpti2.PARAMETER5 ") 
            .append(" \tfrom kenv_environments ce2, kacc_plug_tab_instances cpti2 ")
            .append("  \twhere ce2.environment_id = cpti2.parent_id ")
            .append("  \tand cpti2.plug_tab_id = 2 ")
            .append("    and ce2.environment_id = ")
            .append(environmentID)
            .append("  ) ")
          .toString();

        logger.log(LogLevel.DEBUG, sapFieldQuery, username);                                            
          
        rs = stmt.executeQuery(sapFieldQuery);

        // Get values
        if (rs.next()) {
            // Column labels are read in upper case.
            serverName = rs.getString("SERVER_NAME");        
            sapSystemNumber = rs.getString("PARAMETER1");
            sapClient = rs.getString("PARAMETER3");
            sapUsername = rs.getString("PARAMETER6");
            sapPassword = rs.getString("PARAMETER7");
            sapVersion = rs.getString("PARAMETER8");
        }
    
    } catch (SQLException e) {
      throw new AppException(e);
    }
    finally {
        DBUtils.hardClose(stmt);
        serverCon.releaseDBSession(dbs);                
    }

    // Used only by the startrfc command.
    String exeSubDir = StringUtils.formatPath("bin/");
  
    // Check for SAP 3.1x
    // NOTE: This might have to be changed, depending on how the user types the version in, 
    // like "3.1 I" or "3.10". We might have to do a substring match.
    if (sapVersion == null) {
      logger.log(LogLevel.DEBUG, "Package " + packageID + 
                               ", Package Line ID " + packageLineID + " has no SAP TR Log generated.", username);
        return;
    }
    String tmpString;
    // Only the exact text "3.1x" selects the older function name; tmpString is used only in the
    // startrfc branch.
    if (sapVersion.equals("3.1x")) {
        tmpString = "Z_KNTA_RFC_TP_READ_LOGFILE";
    } else {
        tmpString = "/SOLBEVEX/RFC_TP_READ_LOGFILE";
    }
    
    // Build the command
    String command = null;
    Class commandClass = null;
    String outfile = null;
    
    try {
    
    // The server property picks the interface, compared without case. If Class.forName fails, the
    // error goes to the page and both command and commandClass stay null. runCommandAndAppendToLog
    // then fails on the null class, prints the exception and returns 0, which triggers the no-log
    // message.
    if ( "JCO".equalsIgnoreCase(Server.getStringServerProperty("SAP_TR_LOG_INTERFACE")) ) {
    	
    	commandClass = Class.forName("ch.cirrus.itg.sapextension.client.RFC_BAPI_Command");
    	
	    // The password is wrapped in #!# markers; the debug logging below masks exactly this
	    // pattern.
	    command = new StringBuffer()
	      .append("ksc_run_java ch.cirrus.itg.sapextension.client.RFC_BAPI_Command ")
	    	.append("-client ").append(sapClient).append(" ")
	    	.append("-user ").append(sapUsername).append(" ")
	    	.append("-passwd ").append("#!#").append(sapPassword).append("#!#").append(" ")
	    	.append("-lang en ")
	    	.append("-host ").append(serverName).append(" ")
	    	.append("-sysnr ").append(sapSystemNumber).append(" ")
	    	.append("-outfile ").append(destDir).append("LOG_").append(packageLineID).append("_ ")
	    	.append("-xmlString ")
	    	.append("</SOLBEVEX/RFC_TP_READ_LOGFILE>")
	    	.append("<INPUT>")
	    	.append("<WI_TRKORR>")
	    		.append(trNumber).append("</WI_TRKORR>")
	    	.append("</INPUT>")
	    	.append("<//SOLBEVEX/RFC_TP_READ_LOGFILE>")
	    	.toString();            
	    
	    // Name of the file expected in destDir; packageLineID 5 gives "LOG_5_TT_SLOG.txt".
	    outfile = new StringBuffer()
	     			.append("LOG_").append(packageLineID).append("_")
	     			.append("TT_SLOG").append(TMP_LOG_EXTENSION).toString();

    } else {
    	
		  outfile = new StringBuffer()
		  			.append(SapTrLogAgent.TMP_TRLOG_PREFIX)
		            .append(packageID).append("_")
		            .append(packageLineID).append(".txt")
		            .toString();
    	
		    // -T writes table TT_SLOG to destDir plus outfile, the same path that
		    // runCommandAndAppendToLog reads back.
		    command = new StringBuffer()
		      .append("ksc_local_exec ")
		      .append(exeSubDir)
		      .append("startrfc -h ")
		      .append(serverName)
		      .append(" -s ")
		      .append(sapSystemNumber)
		      .append(" -c ")
		      .append(sapClient)
		      .append(" -u ")
		      .append(sapUsername)
		      .append(" -p ")
		      .append("#!#").append(sapPassword).append("#!#")
		      .append(" -F ")
		      .append(tmpString)
		      .append(" -E WI_TRKORR=")
		      .append(trNumber)
		      .append(" -T TT_SLOG,300,w=")
		      .append(destDir).append(outfile)
		      .toString();
          
         // The local exec command class runs the startrfc line.
         commandClass = CLLocalExecCommand.class;
    }

    
    } catch (ClassNotFoundException cnfe) {
    	log.eprintln(cnfe);
    }            
           
  
    // Keep the SAP password out of the debug log
    logger.log(LogLevel.DEBUG,
        command == null ? null : command.replace("#!#" + sapPassword + "#!#", "#!#****#!#"), username);
    
    // Run the command and get the number of lines returned            
    int lineCount = runCommandAndAppendToLog(command, commandClass, log, destDir, outfile);
  
    // If there weren't any lines returned, print a message saying so
    if (lineCount == 0) {
      
      // The argument order must match the placeholders of WF_NO_TR_LOG_GENERATED; any of these
      // values may be null.
      String[] args = {trNumber, serverName, sapSystemNumber, sapClient, sapUsername};
      
      log.println(
          MessageFormatter.formatMessage(
            ResourceUtil.getMessage("KWFL_Messages", "WF_NO_TR_LOG_GENERATED"), args));
       
    }
    
  }

  /**
   * Runs the transport request command with specified parameters
   * and appends its output file to the log
   */
  protected static int runCommandAndAppendToLog(String commandString, 
                                                Class commandClass,
                                                ExecutionLog outputBuffer, 
                                                String destDir,
                                                String outfile) {
        
    int lineCount = 0;

    try {
        // Needs a public no-argument constructor. Any exception here or later, including a null
        // class, is printed to the page, and the lines counted so far are returned.
        BaseCommand command = (BaseCommand) commandClass.newInstance();
        command.setExecutionLog(outputBuffer);
        command.parse(commandString, null);
        command.execute();
        // The heading is printed after execute, whatever the command's outcome.
        outputBuffer.println("");
        outputBuffer.print("<FONT color=blue size=+1><B>");
        outputBuffer.print("Transport Request Log:");
        outputBuffer.println("</B></FONT>");
        outputBuffer.println("");
        
        // Check whether the logfile exists
        File myFile = new File(destDir, outfile);
        if (myFile.exists()) {

            BufferedReader buffRead = new BufferedReader(new FileReader(destDir + outfile));
            boolean iterate = true;
            
            // Copies the file line by line until readLine returns null, counting each line copied.
            while (iterate) {
              String oneLine = buffRead.readLine();
              if (oneLine != null) {
                outputBuffer.println(oneLine);
                lineCount++;
              }
              else {
                  iterate = false;
              }
            }
            outputBuffer.println("<BR><BR>");
            buffRead.close();
            
            // Now delete the text file
            if (! myFile.delete()) {
              outputBuffer.println("Error deleting temporary logfile " + destDir + outfile);
            }
            
        }
        else {
          // A missing output file leaves lineCount at 0, so the caller adds the no-log message.
          outputBuffer.println(destDir + outfile + " does not exist.");
        }
        
    } catch (Exception ex) {
        outputBuffer.println(ex.toString());
    }
  
    return lineCount;           
    
  }
  
  /**
   * Get the URL to the main SAP TR Log
   */
  protected static String getTrLogURL(int packageID, int packageLineID) {
    // -1 again selects the package-level URL.
    return getTrLogURL(packageID, packageLineID, -1);
  }
  
  protected static String getTrLogURL(int packageID, int packageLineID, int distID) {
    if (distID != -1) {
      return DLVExecutionManager.getExecutionLogDirURL(packageID, distID) + 
      getMainTrLogName(packageID, packageLineID);
    } else {
      return DLVExecutionManager.getExecutionLogDirURL(packageID) + 
      getMainTrLogName(packageID, packageLineID);
    }
    
  }

  /**
   * Get the main name of the SAP TR Log
   */
  protected static String getMainTrLogName(int packageID, int packageLineID) {
    // Same name used for the file path in generateTrLogFile, so path and URL stay in step.
    return getHeaderName(packageID, packageLineID) + LOG_EXTENSION;
  }
  
  /**
   * Get the header name of the log
   */
  protected static String getHeaderName(int packageID, int packageLineID) {
    // The server property supplies the prefix, followed by the package ID, TR_LOG_TAG and the line
    // ID.
    return Server.getStringServerProperty("PACKAGE_LOG_HEADER") + 
                                      packageID + TR_LOG_TAG + packageLineID;
  }

}
