package com.solbevex.rpt.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *  This class holds information needed to manage a report.  
 *  It stores the reportID, the sessionID and processID for the 
 *  report, and associates the report with a DBSession and one or
 *  more Statements.
 */
public class ReportRegistry {

    /**
     * Lazily created on the first registerDBSession call and keyed by reportID; holds at most one
     * DBSession per report.
     */
    private Map dbSessions;
    /**
     * Lazily created on the first registerReport call and keyed by reportID. Every other method
     * treats a null map the same as an unregistered report.
     */
    private Map reportInfos;
    private StatementRegistry statementRegistry;

    
    /**
     * Represents the sessionID, processID and status associated
     * with a report.
     * @see getSessionInfoSQL for how the sessionID and processID are retrieved
     */                   
    protected class ReportInfo {
        private boolean cancelled = false;
        private boolean hasError = false;
        private String errorMessage;
        private String reportID;
        private Integer sessionID;
        private Integer processID;
   
        /**
         * Select the process and session id from the oracle V$ tables
         * @see setDbSession
         */
        public static final String getSessionInfoSQL = 
            "select s.sid, p.pid " +
            "  from v$session s, v$process p " +
            " where s.sid = (select distinct sid from v$mystat)" +
            "    and p.addr = s.paddr";    
        
        /**
         * Constructor.
         * @param reportID  id of the associated report
         */ 
        protected ReportInfo(String reportID) {
            this.reportID = reportID;
            this.sessionID = null;
            this.processID = null;
            this.cancelled = false;
            this.hasError = false;
            this.errorMessage = null;
        }
   
        /**
         * Record the sessionID and processID of the given DBSession.
         * Both are cleared if they cannot be queried.
         * @param dbSession
         */
        protected void setDbSession(DBSession dbSession) {
            Statement stmt = null;
               
            try {
               
                Connection conn = dbSession.getConnection();
                stmt = conn.createStatement();           
                ResultSet sessionInfo = stmt.executeQuery(getSessionInfoSQL);   
                // Only the first row is read; the query targets this connection's own session
                // through v$mystat, so at most one row is expected. If no row comes back, getInt
                // throws SQLException and both ids end up null.
                sessionInfo.next();
                sessionID = new Integer(sessionInfo.getInt(1));
                processID = new Integer(sessionInfo.getInt(2));    
            }
            catch (SQLException e) {
                sessionID = null;
                processID = null;
            }
            finally {
                // The statement is closed even when the query fails; a failure while closing is
                // swallowed so it cannot replace the outcome of the query.
                if (stmt != null) {
                    try { stmt.close(); } catch (SQLException e) { /*ignore*/ }
                }
            }  
            return;             
        }  

        /**
         * Mark the report as cancelled, so it can be checked to see if it is cancelled.
         */
        protected void cancel() {
            this.cancelled = true;
        }
   
        /**
         * Has this report been cancelled?
         * @return true if the report has been cancelled, else false
         */ 
        protected boolean isCancelled() {
            return cancelled;
        }
   
        /**
         * Mark the report as erroring.
         * @param msg, the error message for the report
         */
        protected void setError(String msg) {
            this.hasError = true;
            this.errorMessage = msg;
        }
   
        /**
         * has this report been marked as erroring.
         * @return true if the report is erroring else false
         */
        protected boolean hasError() {
            return hasError;
        }
   
        /**
         * If a report is marked as erroring, this is the
         * error message.
         * @return the error message
         */ 
        protected String getErrorMessage() {
            return errorMessage;
        }
   
        /**
         * Set the sessionID.
         * @see getSessionInfoSQL
         * @param sessionID the sessionID.
         */ 
        protected void setSessionID(Integer sessionID) {
            this.sessionID = sessionID;  
        }
        
        /**
         * Get the sessionID recorded for this report.
         * @return the sessionID
         */
        protected Integer getSessionID() {
            return sessionID;
        }
   
        /**
         * Set the processID.
         * @see getSessionInfoSQL
         * @param processID the processID.
         */ 
        protected void setProcessID(Integer processID) {
            this.processID = processID;  
        }   
        
        /**
         * Get the processID recorded for this report.
         * @return the processID
         */
        protected Integer getProcessID() {
            return processID;
        }
   
        /**
         * For logging purposes.
         */  
        public String toString() {
            StringBuffer infoString = new StringBuffer("ReportInfo for report ");
            infoString.append(reportID);
            infoString.append(": sessionID=");
            infoString.append(sessionID);
            infoString.append(", processID=");
            infoString.append(processID);
            infoString.append(", cancelled=");
            infoString.append(cancelled);
            infoString.append(", hasError=");
            infoString.append(hasError);    
            return infoString.toString();
        }     
    }
    
    protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.system");
    
    /**
     * Create a new entry in the registry for this report.
     * @param reportID the id of the report to register
     */
    public void registerReport(String reportID) {
        logger.log(LogLevel.DEBUG,"ReportRegistry.registerReport() for report " + reportID);
        if (reportInfos == null) {
            // The lazy creation here is not itself synchronized, so two threads registering the
            // first reports at the same moment could each install a fresh map.
            reportInfos = Collections.synchronizedMap(new HashMap());
        }
        
        // Registering an id that already exists keeps the existing ReportInfo, so its cancelled
        // and error state is preserved.
        if (reportInfos.get(reportID) == null) {
            reportInfos.put(reportID, new ReportInfo(reportID));
        }
        logger.log(LogLevel.DEBUG,this);
    }
    
    /**
     * Saves the reference to the DBSession and also 
     * stores the sessionID and processID for the report.
     * @param reportID  ID of the report to associate the DBSession with.
     * @param dbSession DBSession to associate with the report
     * @throws AppException if an AppException occurs.  
     * @throws SQLException if a SQLException occurs
     */
    public void registerDBSession(String reportID, DBSession dbSession) throws AppException, SQLException {
        logger.log(LogLevel.DEBUG,"ReportRegistry.registerDBSession() for report " + reportID);
        // A DBSession is only recorded for a report that was registered first; otherwise the call
        // returns without doing anything.
        if ( (reportInfos == null) || (reportInfos.get(reportID) == null) ) {
            logger.log(LogLevel.DEBUG,"ReportRegistry.registerDBSession(): report not registered");
            return;
        }
        
        if (dbSessions == null) {
            dbSessions = Collections.synchronizedMap(new HashMap());
        }
        else if (dbSessions.get(reportID) != null) {
            unregisterDBSession(reportID);
        }
        
        dbSessions.put(reportID, dbSession);
        ReportInfo info = (ReportInfo)reportInfos.get(reportID);
        // Reads the session and process ids over the new session's connection, so this call runs
        // one query on that connection.
        info.setDbSession((DBSession)dbSessions.get(reportID));
        // Putting the same object back into the map leaves it unchanged; info was already fetched
        // from the map and changed in place.
        reportInfos.put(reportID,info);
        logger.log(LogLevel.DEBUG,this);       
   }
    
   /**
    * Remove the entry in the registry for the specified report's DBSession.
    * @param reportID id of the report to unregister
    * @param releaseSession if true, release the DBSession, else just close the connection
    * @throws AppException if an Appexception occurs
    * @throws SQLException if a SQL Exception occurs
    */
   public void unregisterDBSession(String reportID, boolean releaseSession) throws AppException, 
                                                                                   SQLException {
       logger.log(LogLevel.DEBUG,"ReportRegistry.unregisterDBSession() for report " + reportID);
       // Statements are unregistered before the DBSession is removed, so they are dealt with while
       // their connection is still open.
       if (statementRegistry != null) {
           statementRegistry.unregisterStatements(reportID);
       }
       
       DBSession dbSession = (dbSessions != null) ? (DBSession)dbSessions.remove(reportID) : null;
       if (dbSession != null) {
           // A session that is already released is never released twice; it drops to the
           // close-request branch instead.
           if ( (releaseSession) && (!dbSession.isReleased()) ) {
               logger.log(LogLevel.DEBUG,"ReportRegistry.unregisterDBSession(): about to release DBSession");
               dbSession.release();
               logger.log(LogLevel.DEBUG,"ReportRegistry.unregisterDBSession(): released DBSession");
               // After its own release call, the session is also handed back to the server.
               Server.getServerImpl().releaseDBSession(dbSession);
           }
           else {
               logger.log(LogLevel.DEBUG,"ReportRegistry.unregisterDBSession(): calling DBSession.requestConnectionToClose");
               dbSession.requestConnectionToClose();
           }
           dbSession = null;
       }
       
       // The ReportInfo stays registered with its cancel and error flags; only the database ids
       // are cleared.
       ReportInfo info = (reportInfos != null) ? (ReportInfo)reportInfos.get(reportID) : null;
       if (info != null) {
           info.setSessionID(null);
           info.setProcessID(null);
       }   
       logger.log(LogLevel.DEBUG,this);
   }   
   
   /**
    * Remove the entry in the registry for the specified report's DBSession
    * and release the DBSession.
    * @param reportID  id of the report to unregister.
    * @throws AppException if an AppException occurs
    * @throws SQLException if a SQLException occurs
    */ 
   public void unregisterDBSession(String reportID) throws AppException, SQLException {
       // The one-argument form always releases the DBSession.
       unregisterDBSession(reportID,true);
   }
   
   /**
    * Removes the references to the report in the registry,
    * and releases the DBSession and Statements.
    * @param reportID id of the report to cleanup
    * @throws AppException if an AppException occurs
    * @throws SQLException if a SQLException occurs
    */
    public void cleanupReport(String reportID) throws AppException, SQLException {
        logger.log(LogLevel.DEBUG,"ReportRegistry.cleanupReport() for report " + reportID);
        // The DBSession and statements are removed first, because unregisterDBSession needs the
        // ReportInfo that is removed next.
        unregisterDBSession(reportID);
        if ( (reportInfos != null) && (reportInfos.get(reportID) != null) ) {
            ReportInfo info = (ReportInfo)reportInfos.remove(reportID);
            info = null;
        }
        logger.log(LogLevel.DEBUG, this);
       
    }
   
   
    /**
    * Associate a Statement with the specified report.  Statements are given 
    * names to distinguish them from other statements associated with the report.
    * @param reportID  id of the report to associate the Statement with
    * @param stmtName  the name of the statement to register
    * @param statement the Statement to associate with the report
    * @throws SQLException if a SQLException occurs
    */
   public void registerStatement(String reportID, String stmtName, Statement statement)
      throws SQLException {  
      logger.log(LogLevel.DEBUG,"ReportRegistry.registerStatement() for report " + reportID);
      // As with DBSessions, statements are only recorded for a registered report.
      if ( (reportInfos == null) || (reportInfos.get(reportID) == null) ) {
          logger.log(LogLevel.DEBUG,"ReportRegistry.registerStatement(): report not registered");
          return;
      }
      if (statementRegistry == null) {
          statementRegistry = new StatementRegistry();
      }  
      statementRegistry.registerStatement(reportID, stmtName, statement); 
      logger.log(LogLevel.DEBUG,this);   
   }
   
   /**
    * Remove the entry in the registry for the specified statement and report.
    * @param reportID id of the report to unregister the Statement for
    * @param stmtName the name of the statement to unregister
    * @throws SQLException if a SQLException occurs
    */
   public void unregisterStatement(String reportID, String stmtName) throws SQLException {
       logger.log(LogLevel.DEBUG,"ReportRegistry.unregisterStatement() for report " + reportID);
       if (statementRegistry != null) {
           statementRegistry.unregisterStatement(reportID, stmtName);
       }
       logger.log(LogLevel.DEBUG,this);
   }  
   
   /**
    * Is this report registered?
    * @param reportID id of the report to check
    * @return true if the report is registered, else false
    */ 
  public boolean isReportRegistered(String reportID) {
      if ( (reportInfos == null) || (reportInfos.get(reportID) == null) ) {
         return false;
      }  
      return true;
   }

   
   /**
    * Retrieve the session id for the specified report.
    * @param reportID  id of the report to retrieve the sessionID for
    * @return the sessionID
    */ 
  public Integer getSID(String reportID) {
      logger.log(LogLevel.DEBUG,"ReportRegistry.getSID() for report " + reportID);
      if ( (reportInfos == null) || (reportInfos.get(reportID) == null) ) {
          return null;
      }
      ReportInfo info = (ReportInfo)reportInfos.get(reportID);
      return info.getSessionID();
    }
   
   
   /**
    * Retrieve the process id for the specified report.
    * @param reportID id of the report to retrieve the processID for
    * @return the processID
    */
   public Integer getPID(String reportID) {
       logger.log(LogLevel.DEBUG,"ReportRegistry.getPID() for report " + reportID);
       if ( (reportInfos == null) || (reportInfos.get(reportID) == null) ) {
           return null;
       }
       ReportInfo info = (ReportInfo)reportInfos.get(reportID);
       return info.getProcessID();
   }
   
   /**
    * Cancel the specified report.  Marks the report as cancelled
    * and cancels all statements associated with the report.
    * The statements and the DBSession are then removed from the registry,
    * and the DBSession is asked to close its connection.
    * @param reportID id of the report to cancel
    * @return true if the report was cancelled, false if the report wasn't found
    */
    public boolean cancelReport(String reportID) throws AppException, SQLException {
        boolean val = false;
        logger.log(LogLevel.DEBUG,"ReportRegistry.cancelReport() for report " + reportID + 
                               ".  Already cancelled = " + isReportCancelled(reportID));
       
        // A second cancel returns true right away and does not cancel statements or close the
        // connection again.
        if (isReportCancelled(reportID)) {
            return true;
        }       
        // The report is marked cancelled before its statements are cancelled, so code checking
        // isReportCancelled sees the flag while those statements are being interrupted.
        ReportInfo info = (reportInfos != null) ? (ReportInfo)reportInfos.get(reportID) : null;
        if (info != null) { 
            info.cancel();
            val = true;
        }    
        // Statements are cancelled and the connection is closed even when the report is not
        // registered; only the return value reflects whether the report was found.
        if (statementRegistry != null) {
            statementRegistry.cancelStatements(reportID);
        }
        // Passing false means the DBSession is not released. It is only asked to close its
        // connection, which ends the database work of a running report.
        unregisterDBSession(reportID,false);
       
        logger.log(LogLevel.DEBUG,this);
        // True only when a registered report was newly marked cancelled in this call.
        return val;
    }
   
   
    /**
    * Is this report cancelled?
    * @param reportID   id of the report to check
    * @return true if the report is cancelled or false if not cancelled
    */
    public boolean isReportCancelled(String reportID) {
        boolean val = false;
        ReportInfo info = (reportInfos != null) ? (ReportInfo)reportInfos.get(reportID) : null;
        if (info != null) {
            val = info.isCancelled();
        }  
        logger.log(LogLevel.DEBUG,"ReportRegistry.isReportCancelled()=" + val + " for report " + reportID);
        return val;
    }
    
    /**
     * Set the specified report in error.
     * @param reportID the report in error 
     * @param msg      the error message for the report
     * @return true if the error was set, false if the report wasn't found
     */
    public boolean setError(String reportID, String msg) {
        boolean val = false;
        logger.log(LogLevel.DEBUG,"ReportRegistry.setError() for report " + reportID);
        if ( (reportInfos != null) && (reportInfos.get(reportID) != null) ) { 
            ReportInfo info = (ReportInfo)reportInfos.get(reportID);
            info.setError(msg);
            val = true;
        }  
        logger.log(LogLevel.DEBUG,this);
        return val;
    }
    
    /**
     * Is the report in error?
     * @param reportID report to check if error'ed
     * @return true if the report is in error, else false
     */
    public boolean hasError(String reportID) {
        boolean val = false;
        if ( (reportInfos != null) && (reportInfos.get(reportID) != null) ) {
            ReportInfo info = (ReportInfo)reportInfos.get(reportID);
            val = info.hasError();
        }   
        logger.log(LogLevel.DEBUG,"ReportRegistry.hasError()=" + val + " for report " + reportID);
        return val;
    }
    
    /**
     * Get the error message set for this report
     * @param reportID report to retrieve the error message for
     * @return the error message
     */
    public String getErrorMessage(String reportID) {
        logger.log(LogLevel.DEBUG,"ReportRegistry.getErrorMessage() for report " + reportID);
        if ( (reportInfos != null) && (reportInfos.get(reportID) != null) ) {
            ReportInfo info = (ReportInfo)reportInfos.get(reportID);
            return info.getErrorMessage();
        }
        return null;
    }

   
    /**
     * For logging purposes ... retrieve the contents of this registry and
     * each child registry.
     * @return the contents of the registry
     */
    public String toString() {
        StringBuffer contents = new StringBuffer("Contents of ReportRegistry:\n");
        if (reportInfos != null) {
            // Iterating a synchronizedMap needs a lock on the map itself, which keeps other
            // threads from changing the entries while they are being read. The dbSessions map is
            // read per key and is not locked here.
            synchronized(reportInfos) {
                if (!reportInfos.isEmpty()) {
                    Set infos = reportInfos.entrySet();
                    for (Iterator i =  infos.iterator(); i.hasNext(); ) {
                        Map.Entry info = (Map.Entry)i.next();
                        Object key = info.getKey();   
                        contents.append((ReportInfo)info.getValue());
                        contents.append("\n");
                        if ( (dbSessions != null) && (dbSessions.get(key) != null) ) {
                            contents.append("DBSession ").append(
                                            (DBSession)dbSessions.get(key)); 
                            contents.append("\n");
                        }
                    }
                }
            }
        }
        // The statement registry prints its own contents and may list reports that have no
        // ReportInfo.
        if (statementRegistry != null ) {
            contents.append(statementRegistry.toString());
        }
        return contents.toString();
    }

  
}
