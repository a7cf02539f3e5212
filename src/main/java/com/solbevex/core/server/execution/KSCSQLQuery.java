/*
 * Runs one SQL query against a database named by a JDBC URL and writes each result row, with its
 * columns joined by a delimiter, to a file or to the execution log. The command line is read by
 * parse. execute then resolves tokens in the stored values, opens a connection with logon, streams
 * the rows in runQuery and outputResults, and always calls logoff. A URL equal to LOCAL, or one
 * that matches the server's own URL and credentials, uses a pooled server session instead of a new
 * driver connection. destroy may run while a query is active: it sets a volatile flag and cancels
 * the shared statement.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OracleDriver;

/**
 *  Extract data from a database and output it to a file or the execution log.
 *
 */
public class KSCSQLQuery extends BaseCommand 
{
  /**
   * Set by parse and rewritten by parseTokens before use; its text also picks the driver in logon.
   */
  protected String jdbcURL;
  protected String dbUsername;
  protected String dbPassword;
  protected String queryString;
  /**
   * Column count of the last result set, filled in by outputResults.
   */
  protected int numOfFields;


  /** @see com.solbevex.core.server.execution.BaseCommand#isTimeable() */
  public boolean isTimeable(){   return true;   }

    public void parse(String command, ResultSet rs)
    throws ParseException 
    {
      rawCommand = command;
      // Splits on spaces but keeps double-quoted text together, so a query with spaces must be
      // quoted; the quotes are then removed.
      CLStringTokenizer st = new CLStringTokenizer(rawCommand, ' ', '"');
      st.setTrimQuotes(true);
      int count = st.countTokens();
      // The five required tokens are the program name, URL, username, password and query, in that
      // order.
      if (count < 5) 
      {
          throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
                                   "Wrong number of parameters in ksc_sql_query.");
      }
  
    st.nextToken();  // program name
    jdbcURL = st.nextToken();
    dbUsername = st.nextToken();
    dbPassword = st.nextToken();
    queryString = st.nextToken();
    delimiter = ",";  // default value
  
    // Options may come in any order; unknown ones are skipped, and a repeated option keeps its
    // last value.
    if (count > 5) 
    {
      while (st.hasMoreTokens()) 
      {
        currentToken = st.nextToken();
        if (currentToken.equals("-debug")) {
            debugMode = true;
        }  
        else if (currentToken.equals("-file")) {
            outFilename = st.nextToken();
        }
        else if (currentToken.equals("-delimiter")) {
            delimiter = st.nextToken();
        }
        else if (currentToken.equals("-token")) {
            tokenName = st.nextToken();
            set_token=true;
        }
        else if (currentToken.equals("-no_data_exception")) {
            throwNoDataException = true;
        }
      }
    }
          
  }

  /** If any tokens used in the configurable command parameters,
   *  replace with current values
   */
  protected void parseTokens() throws Exception 
  {
    if ( outFilename != null )
        outFilename = parseTokens(outFilename);
    queryString = parseTokens(queryString);
    if ( set_token ) 
        tokenName = parseTokens(tokenName);

    // The URL is resolved before setLocal, which compares it with the server's own URL.
    jdbcURL = parseTokens(jdbcURL);
    if ((jdbcURL == null) || (jdbcURL.equals(""))) 
    {
      throw new Exception(ResourceUtil.getValue("KNTA_Resources", "NO_JDBC_URL_DEFINED.TXT"));
    }    
  
    setLocal(jdbcURL); 
    
    // A local session uses the server's credentials, so the command's own ones are dropped.
    if ( local ) 
    {
       dbUsername = null;
       dbPassword = null;
    } 
    else 
    {
      dbUsername = parseTokens(dbUsername);
      dbPassword = parseTokens(dbPassword);
      dbPassword = PasswordManager.decryptPasswords(dbPassword);
    }    
    
    delimiter = parseTokens(delimiter);
      
  }

  // Determine if the JDBC URL matches that of the local Solbevex
  // application, and if the given JDBC schema is the same one
  // as the Solbevex application.
  protected void setLocal(String jdbcURL) {
     
     if ( LOCAL.equals(jdbcURL) ) {
        local = true;
        return;
     } 
  
     // Otherwise the URL counts as local only if it contains the server URL, ignoring case, and
     // both the username and the decrypted password match the server's.
     String jdbcURLServer = 
        Server.getStringServerProperty("JDBC_URL");
     String db_user = Server.getStringServerProperty("DB_USERNAME");
     String db_pass = PasswordManager.decryptPasswords(
                        Server.getStringServerProperty("DB_PASSWORD"));
     String dbPasswordDecrypted= PasswordManager.decryptPasswords(dbPassword);
     if ( jdbcURL.toUpperCase().indexOf(jdbcURLServer.toUpperCase()) != -1 &&
          dbUsername.equals(db_user) &&
          dbPasswordDecrypted.equals(db_pass) ) {
       local = true; 
     }
  }

    protected void saveToken(String aValue) 
    {
      if ( set_token ) 
      {
        if (debugMode) {
            exeLog.println(MessageFormatter.formatMessage(
               ResourceUtil.getValue("KNTA_Resources", "VALUE_TO_STORE.TXT"),
               new String[] {"" + aValue, "" + tokenName}));
        }
        // A null value is stored as an empty string, so the token is set whenever -token was
        // given.
        if ( aValue != null ) {
          commandExecutionAgent.saveToken(tokenName, aValue);
        } else {
          commandExecutionAgent.saveToken(tokenName, new String());
        }
      }
    }
  
  public ExecutionResults execute() 
  {                        
    ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
    printHeader(exeLog, getKSCHeader());
    try 
    {
      // Order matters: tokens must be resolved before logon reads the URL and credentials, and
      // logon must set dbCon before runQuery uses it.
      parseTokens();
      logon();
      runQuery();

      // we are done, now return message
      exeResults.succeed();

      return exeResults;      
    } 

    catch (Exception e) 
    {
      exeLog.println(ResourceUtil.getValue("KNTA_Resources", "UNEXPECTED_ERROR.TXT"));
      logError(e.toString());
      if (debugMode) {
        e.printStackTrace();
      }
      try {
        // Connections run with auto-commit off, so any partial work is undone here; a rollback
        // failure is ignored so that the original error is the one reported.
        if (dbCon != null) { dbCon.rollback();}
      } catch (SQLException ignore) {};
      exeResults.fail();    
      exeResults.setExceptionFailure(e);
      return exeResults;
    } 

    finally
    {
      // Runs on success and on failure, so the session or connection is released in both cases.
      logoff();
    }  
  }

  protected void logon() throws SQLException 
  {    
    if ( local ) 
    {
       try {
         // The server session is released again in logoff only because local is still true then.
         dbSession = Server.getServerImpl().getNewDBSession();
         dbCon = dbSession.getConnection();
         dbCon.setAutoCommit(false);
         return;
       } 
       
       catch (AppException ae) 
       {
         throw new SQLException(
           "Could not connect to local database schema:\n" + ae.getMessage());
       }
    }    
  
    try 
    {
      // Any URL containing "oracle" uses the Oracle driver; every other URL is assumed to need the
      // TDS SQL Server driver, loaded by name.
      if (jdbcURL.indexOf("oracle")!= -1)
      {
        DriverManager.registerDriver(new OracleDriver());
      }
      else
      {
        Class clazz = Class.forName("com.inet.tds.TdsDriver");
        DriverManager.registerDriver((Driver)clazz.newInstance());
      }
      if (debugMode) 
      {  
        exeLog.println(MessageFormatter.formatMessage(
          ResourceUtil.getValue("KNTA_Resources", "CONNECTING_TO_PROMPT.TXT"),
          new String [] {"" + jdbcURL}));
      }      
      dbCon = DriverManager.getConnection(jdbcURL, dbUsername, dbPassword);
      dbCon.setAutoCommit(false);

      // print information about DB and jdbc driver
      DatabaseMetaData meta = dbCon.getMetaData();

      if (debugMode) {
         exeLog.println(meta.getDatabaseProductName() + " " +
                        meta.getDatabaseProductVersion());
         exeLog.println(meta.getDriverName() + " " +
                        meta.getDriverVersion());
      }
    } 
  
    catch (SQLException se) 
    {
      // Connection errors are rethrown with the URL added, so execute logs which database failed.
      throw new SQLException(ResourceUtil.getValue("KNTA_Resources", "INVALID_JDBC.TXT") + " " + jdbcURL + ".\n" + se.getMessage());
    } 
    catch (ClassNotFoundException e) 
    {
      throw new SQLException("TDS SQLServer Driver could not be found.");
    } 
    catch (InstantiationException e) 
    {
      throw new SQLException("TDS SQLServer Driver could not be instantiated.");
    } 
    catch (IllegalAccessException e) 
    {
      throw new SQLException("TDS SQLServer Driver could not be accessed.");
    } 
    
  }

  protected void logoff() 
  {
  
      // A local session goes back to the server pool rather than being closed, and the method
      // returns early so the pooled connection is not also closed below.
      if ( local ) 
      {
         try 
         {
            if (dbSession != null) 
            {
               dbSession.release();
               Server.getServerImpl().releaseDBSession(dbSession);
            }
          }
          catch (AppException ae) 
          {
            exeLog.println(ae);
          }
          return;
      }
      
      if (dbCon != null) 
      {
        try 
        {
          if (debugMode) 
          {
            exeLog.println(ResourceUtil.getValue("KNTA_Resources", "DISCONNECTING_INFO.TXT"));
          }
          dbCon.close();
          dbCon = null;
        } 
        catch (SQLException e) 
        {
          exeLog.println(e);
        } 
      }
    }

  public void runQuery() throws SQLException, IOException, Exception 
  {
  
    PrintWriter outputPrintWriter;

    // Only a file writer opened here is closed; the log's own writer is left open.
    if (outFilename != null) 
    {
        outputPrintWriter = new PrintWriter(new FileWriter(outFilename));
    }
    else 
    {
        outputPrintWriter = exeLog.getPrintWriter();
    }       
    if (debugMode) 
    {
        exeLog.println(MessageFormatter.formatMessage(
           ResourceUtil.getValue("KNTA_Resources", "OUTFILE_NAME.TXT"),
           new String[] {"" + outFilename}));
        exeLog.println(MessageFormatter.formatMessage(
           ResourceUtil.getValue("KNTA_Resources", "PRINTWRITER_NAME_IS.TXT"),
           new String[] {"" + outputPrintWriter }));
    }
    
    ResultSet rs = null;
    try
    {     
      stmt = dbCon.createStatement();
      if (debugMode) 
      {
        exeLog.println("Number of fields = " + numOfFields);
      }
      exeLog.println("Running query: <code> " + queryString + " </code> ");
      // skip the query if the command has already been cancelled
      if (!timeoutOccurred)
      {
        rs = stmt.executeQuery(queryString);
        outputResults(rs, outputPrintWriter);
      }
  
      if (outFilename != null) 
      {
        // The file writer is closed only after outputResults completes, so a query error leaves it
        // unclosed.
        outputPrintWriter.close();
      }
    }     
    finally
    {
       DBUtils.hardClose(rs);
       DBUtils.hardClose(stmt);
       // Clearing stmt stops a later destroy from cancelling a closed statement.
       stmt = null;
    }    
  }

  // Navigate through the result set and output each
  // row, with the fields separated by the delimiter
  public void outputResults(ResultSet rs, PrintWriter aPrintWriter) throws SQLException, IOException, Exception 
  {
    
    int fieldIndex;
    numOfFields = rs.getMetaData().getColumnCount();
    
    if (debugMode) 
    {
         exeLog.println("Number of Fields = " + numOfFields);
    }
    
    StringBuffer tokenOutput = new StringBuffer();
    
    boolean noData = true;
    while (rs.next()) 
    {
      noData = false;
      // The buffer is cleared for each row, so the saved token holds only the last row.
      tokenOutput.setLength(0);
      // Columns 1 to n-1 are each followed by the delimiter and column n ends the line, so a row
      // a, b, c with delimiter "," prints as a,b,c. A null column prints as the text null, through
      // string concatenation.
      for (fieldIndex = 1; fieldIndex < numOfFields; fieldIndex++) 
      {
        aPrintWriter.print(rs.getString(fieldIndex) + delimiter);
        tokenOutput.append(rs.getString(fieldIndex) + delimiter);
      }
      aPrintWriter.println(rs.getString(fieldIndex));
      tokenOutput.append(rs.getString(fieldIndex));
    }
    // With no rows the token is set to an empty string before the optional no-data exception.
    saveToken(tokenOutput.toString());
    if ( noData && throwNoDataException ) 
    {
        throw new Exception(
          "No data returned from " + getKSCHeader() + ".");
    }
  }

  public void destroy() 
  {
    // Set before cancelling, so a runQuery that has not yet started its query skips it.
    timeoutOccurred = true;
    if (stmt != null) 
    {
      try 
      {
        // A cancel failure is ignored, because the command is being stopped in any case.
        stmt.cancel();
      } 
      catch (SQLException se) 
      {}
    }
  }
  
  protected void logError(String s) 
  {
    exeLog.eprintln(
      MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "ERROR_CAPS_PROMPT.TXT"), new String[] {"" + s}));
    }
      
    /**
     * Also used in the no-data exception message, so subclasses can change both the log header and
     * that text.
     */
    protected String getKSCHeader() 
    {
      return "KSC SQL Query";
    }
  
    // Member Variables
    protected boolean debugMode = false;
    protected boolean useDBLinks;

    protected String dbLink;
    
    protected String delimiter;
    
    protected DBSession dbSession;
    protected Connection dbCon;
    /**
     * Package-private and shared between runQuery and destroy; it is non-null only while a query
     * is being run.
     */
    Statement stmt = null;
  
    protected String outFilename = null;
    protected String currentToken;
    protected String tokenName = null;
    /**
     * True only when -token was given; without it, saveToken does nothing.
     */
    protected boolean set_token = false;
    protected boolean throwNoDataException = false;
    
    protected volatile boolean timeoutOccurred = false;

    /**
     * Decided by setLocal; logon and logoff both check it to pick the pooled or the direct
     * connection path.
     */
    protected boolean local = false;
    
    /**
     * A JDBC URL of exactly this text always selects the server's own database session.
     */
    public static final String LOCAL = "LOCAL";
}
