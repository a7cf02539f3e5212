package com.solbevex.rm.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.execution.BaseExecutionManager;
import com.solbevex.core.server.execution.ExecutionContext;
import com.solbevex.core.server.execution.ExecutionDispatcher;
import com.solbevex.core.server.execution.ExecutionListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.dlv.server.DLVExecutionManager;
import com.solbevex.rm.db.ReleaseConstant;
import com.solbevex.rm.util.DistMainExeLogHandler;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.db.WorkflowConstant;
import com.solbevex.wf.server.DistEngineInterfaceAgent;
import com.solbevex.wf.server.DistEngineResultsListener;
import com.solbevex.wf.server.WFExecutionListener;
import com.solbevex.wf.server.WorkflowEngineResultsListener;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  Execution manager that processes the run groups of a distribution's package level sub-workflow step
 */
public class DistPkgExecutionManager extends BaseExecutionManager
{
    protected static Logger logger = LogManager.getLogger( "com.solbevex.dlv.release" );

    protected DistInfo distInfo = null;
    
    protected ExecutionContext exeContext = null;
    
    ExecutionLog runGroupLog = null;
    
    CodeString distSummaryStatus = null;

    protected List packageInfos = null;
    
    protected Integer runGroup = null;
    
    WFExecutionListener wfListener = null;
    DistEngineResultsListener distListener = null;

    public static final String DISTRIBUTION_LOG_HEADER = "DIST_"; 
    public static final String DISTRIBUTION_LOG_EXT    = ".html"; 
    
    public static final String DPKG_LOG_HEADER          = "PKG_"; 
    public static final String DPKG_LOG_EXT             = ".html";
    public static final String RUN_GROUP_HTML_ANCHOR_PREFIX
                                                        = "RG_";
    public static final String DPKG_STEP                = "_DPKGSTEP_";
    
    private static final boolean DEBUG                  = false;
    
    // initialize the execution manager
    public void init(int batchID, ISIntegrityServerImpl server, ExecutionDispatcher execDispatcher, LogLevel logLevel)
    {
        // create the log tag using the batch ID to log as
        String threadName = new StringBuffer()
            .append( getClass().getName() )
            .append( " Batch ID: " )
            .append( batchID )
            .toString();
         
        // call the parent init
        super.init( batchID, server, execDispatcher, logLevel, threadName );
    }
    
    // entry point into the manager.  This is called by thread.start(), and is 
    // run in an independent thread .
    public void run()
    {
        try
        {
            // get the listener to update the package distribution with the status upon return
            getResultsListeners();                                            
            
            // load the dist info from KREL_Pending_DistPkg_V, using the batch ID
            loadDistInfo();
            createExeContext();
            initMainExeLog( exeContext );
            
            // create the run group log file
            initRunGroupLog();

            // get the next run group to work on
            //ATTENTION:  this implementation assumes that the same thread will not
            // be called by two different batch IDs that are batches for the same distribution.
            // If that is the case, then two threads could get the same run group for the same
            // distribution.
            runGroup = getNextRunGroup();

            // get the previous run group result status, and put it in the run group log.
            CodeString prevRunGroupStatus = addResultToRunGroupLog();
            
            // did the previous run group have failures?  If so then don't continue 
            // processing any packages
            boolean runGroupFailed = false;
            // The code is compared to the literal "FAILURE"; any other failing code is not caught
            // here and processing of the next run group goes ahead.
            if ( ( prevRunGroupStatus != null ) && 
                 ( prevRunGroupStatus.getCodeAsString().equals( "FAILURE" ) ) )
            {
                runGroupFailed = true;
            }

            //if there is no current run group to process then go to end of dist run
            if ( ( runGroupFailed == false ) &&
                 ( ( runGroup != null ) &&
                   ( runGroup.intValue() != 0 ) ) )
            {
                // update the run group to say it is active
                updateRunGroup( 
                    new CodeString( ReleaseConstant.ACTIVE.getMeaning(), ReleaseConstant.ACTIVE.getCodeAsString() ) 
                );
                
                // update the dist entry, this way it will stay at the particular popluated run group that is being run
                // In progress (Run Group #)
                updateDistStatus( 
                     new CodeString(
                           new StringBuffer()
                           .append( WorkflowConstant.PARENT_STATUS_IN_PROGRESS.getMeaning() )
                           .append( " (" )
                           .append( ResourceUtil.getValue( "KREL_Resources", "RUN_GROUP_NUM.TXT" ) )
                           .append( runGroup )
                           .append( ")" )
                           .toString()
                         , WorkflowConstant.PARENT_STATUS_IN_PROGRESS.getCodeAsString() 
                     )
                );
                       
                // get the packages in the run group
                packageInfos = getPackagesInRunGroup();
                    
                // write the package name out to the run group log
                addPackagesToRunGroupLog();
                    
                // submit the packages of the run group
                submitRunGroup();
            }
            else
            {
                //get all the empty run groups and add to log
                logEmptyRunGroups();
                
                addCloseToRunGroupLog();

                // On a failure the previous run group's status is reported as is, so a single
                // failed run group decides the distribution result even if others succeeded.
                if ( runGroupFailed )
                {
                    // for failures, dont reprocess for consistency
                    distSummaryStatus = prevRunGroupStatus;
                }
                else
                {
                    // get status of all run groups that are functionally related to the distribution, and determine
                    // a summary status
                    distSummaryStatus = getRunGroupSummaryStatus();
                }
                
                // write the Dist Summary status to the dist log.
                addResultToMainExeLog();

                // mark that distribution complete and call back to workflow engine
                callBackToDist();                
            }
        } // end try
        catch ( SQLException sqlE )
        {
            logger.log( LogLevel.ERROR, sqlE );
        } 
        catch ( AppException appE )
        {
            logger.log( LogLevel.ERROR, appE );
        } 
        finally
        {
            // notify the dispatcher that we are done for the current batch, This is handled regardless of whether or 
            // not a run group was found
            if ( execDispatcher != null )
            {
                // The manager is retired even when loading or processing fails, so the dispatcher
                // never keeps a manager that has already stopped.
                execDispatcher.retireExecutionManager( this );
            }
            
            // close the logs
            closeLogs();
                        
            // clean up the logger state for this thread
            com.solbevex.core.logging.Logger.cleanupForThread();
        }
    } // end method run()
    
     
    /*
     * This is the same method as basemanager, but it also closes the run group log
     * @see com.solbevex.core.server.execution.BaseExecutionManager#closeLogs()
     */
    protected void closeLogs()
    {
        if ( runGroupLog != null )
        {
            // The run group log is closed before the base logs.
            runGroupLog.close();
        }
        
        super.closeLogs();
    }
    
    public boolean useDistMonitor()
    {
        return true;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //INNER CLASS
    //////////////////////////////////////////////////////////////////////////// 
    public class DistInfo
    {
        protected Integer userID                           = null;
        protected Integer distID                           = null;
        protected Integer releaseID                        = null;
        protected Integer origBatchID                      = null;
        protected String  distName                         = null;
        protected String  wfStepIDPath                     = null;
        protected Integer distStepTxnID                    = null;
        protected Integer distWorkflowID                   = null;
        protected String  distWorkflowName                 = null;
        protected Integer distWorkflowStepID               = null;
        protected Integer distWorkflowStepSortOrder        = null;
        protected String  distWorkflowStepLabel            = null;
        protected Integer pkgSubWF_workflowID              = null;
        protected String  pkgSubWF_workflowName            = null;
        protected String  distPkgSubWF_stepName            = null;
        
        public DistInfo(){}
        
        // getters
        public Integer getUserID(){ return userID; }
        public Integer getDistID(){ return distID; }
        public Integer getReleaseID(){ return releaseID; }
        public Integer getOrigBatchID(){ return origBatchID; }
        public String  getDistName(){ return distName; }
        public String  getWFStepIDPath(){ return wfStepIDPath; }
        public Integer getDistStepTxnID(){ return distStepTxnID; }
        public Integer getDistWorkflowID(){ return distWorkflowID; }
        public String  getDistWorkflowName(){ return distWorkflowName; }
        public Integer getDistWorkflowStepID(){ return distWorkflowStepID; }
        public Integer getDistWorkflowStepSortOrder(){ return distWorkflowStepSortOrder; }
        public String  getDistWorkflowStepLabel(){ return distWorkflowStepLabel; }
        public Integer getPkgSubWF_workflowID(){ return pkgSubWF_workflowID; }
        public String  getPkgSubWF_workflowName(){ return pkgSubWF_workflowName; }                
        public String  getDistPkgSubWF_stepName(){ return distPkgSubWF_stepName; }                
        
        // setters
        public void setUserID( Integer _userID ){ userID = _userID; }
        public void setUserID( int _userID ){ userID = new Integer( _userID ); }
        public void setDistID( Integer _distID ){ distID = _distID; }
        public void setDistID( int _distID ){ distID = new Integer( _distID ); }
        public void setReleaseID( Integer _releaseID ){ releaseID = _releaseID; }
        public void setReleaseID( int _releaseID ){ releaseID = new Integer( _releaseID ); }
        public void setOrigBatchID( Integer _origBatchID ){ origBatchID = _origBatchID; }
        public void setOrigBatchID( int _origBatchID ){ origBatchID = new Integer( _origBatchID ); }
        public void setDistName( String _distName ){ distName = _distName; }
        public void setWFStepIDPath( String _wfStepIDPath ){ wfStepIDPath = _wfStepIDPath; }
        public void setDistStepTxnID( Integer _distStepTxnID ){ distStepTxnID = _distStepTxnID; }
        public void setDistStepTxnID( int _distStepTxnID ){ distStepTxnID = new Integer( _distStepTxnID ); }
        public void setDistWorkflowID( int _distWorkflowID ){ distWorkflowID = new Integer( _distWorkflowID ); }
        public void setDistWorkflowID( Integer _distWorkflowID ){ distWorkflowID = _distWorkflowID; }
        public void setDistWorkflowName( String _distWorkflowName ){ distWorkflowName = _distWorkflowName; }
        public void setDistWorkflowStepID( int _distWorkflowStepID ){ distWorkflowStepID = new Integer( _distWorkflowStepID ); }
        public void setDistWorkflowStepSortOrder( Integer _distWorkflowStepSortOrder ){ distWorkflowStepSortOrder = _distWorkflowStepSortOrder; }
        public void setDistWorkflowStepSortOrder( int _distWorkflowStepSortOrder ){ distWorkflowStepSortOrder = new Integer( _distWorkflowStepSortOrder ); }
        /**
         * This overload with a String parameter sets the step label, not the sort order.
         */
        public void setDistWorkflowStepSortOrder( String _distWorkflowStepLabel ){ distWorkflowStepLabel = _distWorkflowStepLabel; }        
        public void setDistWorkflowStepLabel( String _distWorkflowStepLabel ){ distWorkflowStepLabel = _distWorkflowStepLabel; }
        public void setDistWorkflowStepID( Integer _distWorkflowStepID ){ distWorkflowStepID = _distWorkflowStepID; }
        public void setPkgSubWF_workflowID( Integer _pkgSubWF_workflowID ){ pkgSubWF_workflowID = _pkgSubWF_workflowID; }
        public void setPkgSubWF_workflowID( int _pkgSubWF_workflowID ){ pkgSubWF_workflowID = new Integer( _pkgSubWF_workflowID ); }
        public void setPkgSubWF_workflowName( String _pkgSubWF_workflowName ){ pkgSubWF_workflowName = _pkgSubWF_workflowName; }
        public void setDistPkgSubWF_stepName( String _distPkgSubWF_stepName ){ distPkgSubWF_stepName = _distPkgSubWF_stepName; }                
        
        /**
         * The aliases here have to match the column labels read in setInfo.
         */
        public String getColumns()
        {
            // NOTE: if changing column names, also update setInfo()
            // dist column info
            return 
                     "   last_updated_by \n" +
                     " , distribution_id \n" +
                     " , distribution_name \n" +
                     " , release_id \n" +
                     " , orig_batch_id \n" +
                     " , step_transaction_id dist_step_transaction_id \n" +
                     " , KWFL_Workflow_Util.get_step_path( step_transaction_id ) workflow_step_id_path \n" +
             // dist workflow step info
                     " , dist_workflow_id \n" +
                     " , dist_workflow_name \n" +
                     " , dist_workflow_step_id \n" +
                     " , dist_wf_step_sort_order \n" + 
                     " , KWFL_Workflow_Util.get_step_label( step_transaction_id ) dist_wf_step_label \n" +
             // subworkflow info
                     " , pkg_subwf_workflow_id \n" +
                     " , pkg_subwf_workflow_name \n" +
                     " , dist_pkg_subwf_step_name \n";
        }
        
        /**
         * getInt returns 0 for a NULL column, so every Integer field becomes a non-null value, 0
         * where the database has none.
         */
        public void setInfo( ResultSet rs ) throws SQLException
        {
            setUserID( rs.getInt( "LAST_UPDATED_BY" ) );
            setDistID( rs.getInt( "DISTRIBUTION_ID" ) );
            setDistName( rs.getString( "DISTRIBUTION_NAME" ) );            
            setReleaseID( rs.getInt( "RELEASE_ID" ) );
            setOrigBatchID( rs.getInt( "ORIG_BATCH_ID" ) );

            setDistStepTxnID( rs.getInt( "DIST_STEP_TRANSACTION_ID" ) );
            setWFStepIDPath( rs.getString( "WORKFLOW_STEP_ID_PATH" ) );
            setDistWorkflowID( rs.getInt( "DIST_WORKFLOW_ID" ) );
            setDistWorkflowName( rs.getString( "DIST_WORKFLOW_NAME" ) );
            setDistWorkflowStepID( rs.getInt( "DIST_WORKFLOW_STEP_ID" ) );
            setDistWorkflowStepSortOrder( rs.getInt( "DIST_WF_STEP_SORT_ORDER" ) );
            setDistWorkflowStepLabel( rs.getString( "DIST_WF_STEP_LABEL" ) );
            setPkgSubWF_workflowID( rs.getInt( "PKG_SUBWF_WORKFLOW_ID" ) );
            setPkgSubWF_workflowName( rs.getString( "PKG_SUBWF_WORKFLOW_NAME" ) );
            setDistPkgSubWF_stepName( rs.getString( "DIST_PKG_SUBWF_STEP_NAME" ) );
        }        
    } // end inner class DistInfo
    
    
    ////////////////////////////////////////////////////////////////////////////
    //INNER CLASS
    //////////////////////////////////////////////////////////////////////////// 
    protected class PackageInfo
    {
        protected Timestamp packageTimestamp       = null;
        protected Integer   packageID              = null;
        protected String    packageNumber          = null;
        protected Integer   originalPackageID      = null;
        protected String    originalPackageNumber  = null;
        
        public PackageInfo( ResultSet rs ) throws SQLException
        {
            setInfo( rs );
        }
        
        //getters
        public Timestamp getTimestamp()
        {
            return packageTimestamp;
        }
        public Integer getPackageID()
        {
            return packageID;
        }
        public Integer getOriginalPackageID()
        {
            return originalPackageID;
        }
        public String getPackageNumber()
        {
            return packageNumber;
        }
        public String getOriginalPackageNumber()
        {
            return originalPackageNumber;
        }
        
        
        public void setInfo( ResultSet rs ) throws SQLException
        {
            packageTimestamp        = rs.getTimestamp( "ENTITY_LAST_UPDATE_DATE" );
            packageID               = new Integer( rs.getInt( "PACKAGE_ID" ) );
            packageNumber           = rs.getString( "PACKAGE_NUMBER" );
            // A NULL ORIGINAL_PACKAGE_ID is read as 0, not as null.
            originalPackageID       = new Integer( rs.getInt( "ORIGINAL_PACKAGE_ID" ) );
            originalPackageNumber   = rs.getString( "ORIGINAL_PACKAGE_NUMBER" );
        }
    } // end class PackageInfo
    
    ////////////////////////////////////////////////////////////////////////////
    //INNER CLASS
    //////////////////////////////////////////////////////////////////////////// 
    public class RunGroupInfo
    {
        protected Integer runGroup          = null;
        protected String  statusCode        = null;
        protected String  statusMeaning     = null;
        
        public RunGroupInfo( ResultSet rs ) throws SQLException
        {
            setInfo( rs );
        }
        
        //getters
        public Integer getRunGroup(){return runGroup;}
        public String getStatusCode(){return statusCode;}
        public String getStatusMeaning(){return statusMeaning;}
        
        public void setInfo( ResultSet rs ) throws SQLException
        {
            // A NULL run group is read as 0.
            runGroup        = new Integer( rs.getInt( "RUN_GROUP" ) );
            statusCode      = rs.getString( "STATUS_CODE" );
            statusMeaning   = rs.getString( "STATUS_MEANING" );
        }
    } // end class RunGroupInfo


    public static String getExecutionLogPath( int distID )
    {
        // log path
        String logPath =
            new StringBuffer()
                .append( Server.getStringServerProperty( "DISTRIBUTION_LOG_DIR" ) )
                .append( getExecutionLogDirName( distID ) )
                .append( File.separator )
               .toString();
        
        return logPath;
    }
    
    public static String getExecutionLogDirName( int distID )
    {
        return new StringBuffer()
        .append( DISTRIBUTION_LOG_HEADER )
        .append( distID )
        .toString();
    }
    public static String getExecutionHistLogURL( int distID )
    {
        String logName = new StringBuffer()
        .append( getExecutionLogPath(distID) )
        .append( getMainExeLogName(distID) )
        .toString();
        
        
        File f = new File( logName );
        
        // only return URL if the log file exists
        if ( f.exists() )
        {
            return new StringBuffer()
            .append( getExecutionLogDirURL(distID) )
            .append( getMainExeLogName(distID) )
            .toString();
        }
        else
        {
            return null;
        }            
    }
    
    public static String getLatestSummaryExecutionLogURL( int distID )
    {
        //open a file object up for the dir we want to look in
        File f = new File( getExecutionLogPath( distID ) );
        
        // create a filter to exclude file that are not the summary logs
        String filter = new StringBuffer().append( DISTRIBUTION_LOG_HEADER ).append( distID ).toString();
        
        // Only files whose names begin with DIST_<distID> are taken into account when finding the
        // highest batch file.
        String filename = getMaxBatchFileName( f, new int[]{0}, new String[]{filter} );
        
        if ( filename == null )
        {
            return null;
        }
        else
        {
            return new StringBuffer()
            .append( getExecutionLogDirURL(distID) )
            .append( filename )
            .toString();
        }
    }

    
    public static String getExecutionLogDirURL( int distID )
    {
        return new StringBuffer()
            .append( new URLHelper().getLogDirAbsoluteURL() )
            .append( getExecutionLogDirName( distID ) )
            .append( "/" )
            .toString();
    }
    

    /**
     * initialize the main execution log for this thread. This method is different from the super in 
     * that it prints the dist log title and the header table
     */    
    protected void initMainExeLog( ExecutionContext exeContext ) throws AppException
    {         
        mainExeLog = DistMainExeLogHandler.initDistMainExeLog( exeContext );
    }
    
    /**
     * return the name of the dist execution log file
     */
    public static String getMainExeLogName( int distID )
    {
        String logName = new StringBuffer()
        .append( DISTRIBUTION_LOG_HEADER )
        .append( distID )
        .append( DISTRIBUTION_LOG_EXT )
        .toString();
        
        return logName;
    }


    /*
     * Adds a message to the run group log showing status of the previous run group
     */
    protected CodeString addResultToRunGroupLog()
    {
        String    prevRunGroup         = null;
        CodeString prevRunGroupStatus  = null;
        
        try
        {
            // get the status for the previous run group
            prevRunGroupStatus = getPrevRunGroupStatus();
            // a previous run group without packages is not reported
            if (   ( prevRunGroupStatus == null ) ||
                    prevRunGroupStatus.getCodeAsString().equals( ReleaseConstant.NO_PACKAGES_IN_RUN_GROUP.getCodeAsString() ) 
               )
            {
                return null;
            }

            // Past the check above the status is non-null, so only an empty or null code keeps the
            // line out of the log.
            if( ( prevRunGroupStatus != null ) &&
                ( prevRunGroupStatus.getCode() != null ) &&
                ( !prevRunGroupStatus.getCode().equals( "" ) ) 
              )
            {
                // add the status result to the log
                runGroupLog.print( ResourceUtil.getValue( "KNTA_Resources", "FINISHED_PROMPT.TXT" ) );
                runGroupLog.print( " " );
                runGroupLog.print( 
                    DateFormatter.formatDateTime( 
                        new Date()
                      , 1, 1
                      , getServer().getServerRegionalSettingsCapsule(), getServer().getServerTimeZone() 
                    ) 
                ); 
                runGroupLog.print( " - " );
                runGroupLog.print( "<b>" );
                runGroupLog.print( escapeHtml( prevRunGroupStatus.getMeaning() ) );
                runGroupLog.println( "</b>" );
            }
        } // end try
        catch ( AppException ae )
        {
            runGroupLog.println( ae );
        }
        catch ( SQLException sqle )
        {
            runGroupLog.println( sqle );
        }
        catch ( Exception e )
        {
            runGroupLog.println( e );
        }
        
        runGroupLog.flush();
        
        return prevRunGroupStatus;
    } // end addResultToRunGroupLog()
    
    /**
     * This method adds the closing element to the HTML for the run group log for the execution of 
     * the run group represented in this thread
     */
    protected void addCloseToRunGroupLog()
    {
        runGroupLog.println( "<hr width='100%' size='1'>" );
        runGroupLog.println( "" );
            
        runGroupLog.println( ResourceUtil.getValue( "KREL_Resources", "END_LABEL.TXT" ) );
        
        runGroupLog.flush();
    }

    /**
     * print the dist run group results in the dist log.
     */
    public void addResultToMainExeLog()
    {         
        String runGroupLogName = getRunGroupLogName( 
            distInfo.getDistID(), distInfo.getDistWorkflowStepID(), distInfo.getOrigBatchID() 
        );
        
        List runGroupInfos = null;
        
        try
        {
            runGroupInfos = getAllRunGroupStatuses();
        }
        catch ( AppException ae )
        {
            logger.log( LogLevel.ERROR, ae );
            return;
        }
        catch ( SQLException sqlE )
        {
            logger.log( LogLevel.ERROR, sqlE );
            return;
        }
        
        DistMainExeLogHandler.addExeResultToMainExeLog( 
            getServer()
          , 2
          , mainExeLog
          , null
          , -1
          , -1
          , null
          , distInfo
          , runGroupInfos
          , runGroupLogName
          , distSummaryStatus         
        );
    } // end addResultToMainExeLog()
    
    /**
     * Method to get the name of the dist run group log
     * 
     * @param distID
     * @param wfStepID
     * @param origBatchID
     * @return log file name
     */
    public static String getRunGroupLogName( int distID, int wfStepID, int origBatchID )
    {
        String name = new StringBuffer()
        .append( DISTRIBUTION_LOG_HEADER )
        .append( distID )
        .append( DPKG_STEP )
        .append( wfStepID )
        .append( "_BID_" )
        .append( origBatchID )
        .append( DPKG_LOG_EXT )
        .toString();
        
        return name;
    }
    
    /**
     * Method to get a list of run groups for a distribution and return a status message for them.  We do 
     * this because we dont process empty run groups so they need to be logged.  This insures
     * that the user can tell that an empty run groups was assigned to the distribution and was not just ignored
     */
    protected void logEmptyRunGroups()
    {
        try
        {
            List emptyRunGroupInfos = getEmptyRunGroups();
            int size = emptyRunGroupInfos.size();
            
            if( size > 0 )
            {
                runGroupLog.println( "<hr width='100%' size='1'>" );
            }
            
            RunGroupInfo runGroupInfo = null;

            for ( int i = 0; i < size; i++ )
            {
                runGroupInfo = (RunGroupInfo)emptyRunGroupInfos.get( i );
                // The anchor name matches the links written by addAnchorsToRunGroupLog, RG_
                // followed by the run group number.
                runGroupLog.print( "<a name =" );
                runGroupLog.print( RUN_GROUP_HTML_ANCHOR_PREFIX );
                runGroupLog.print( runGroupInfo.getRunGroup() );
             
                String message = null;
                
                // A null status code means the run group was never submitted; any other code here
                // is the no-packages code matched by getEmptyRunGroups.
                if ( runGroupInfo.getStatusCode() == null )
                {
                    message = ResourceUtil.getValue( "KREL_Resources", "WAS_NOT_SUBMITTED.TXT" );
                }
                else
                {
                    message = ResourceUtil.getValue( "KREL_Resources", "HAD_NO_ENABLED_PACKAGES.TXT" );
                }
                
                runGroupLog.print( 
                    new StringBuffer()
                        .append( "><b>" )
                        .append( ResourceUtil.getValue( "KREL_Resources", "RUN_GROUP_NUM.TXT" ) )
                        .append( runGroupInfo.getRunGroup() )
                        .append( "</b> " )
                        .append( message )
                        .toString() 
                );
                runGroupLog.println( "</a>" );
            }
        } 
        catch ( SQLException sqle )
        {
            logger.log( LogLevel.ERROR, sqle );
        } 
        catch ( AppException ae )
        {
            logger.log( LogLevel.ERROR, ae );
        }
        catch ( Exception e )
        {
            logger.log( LogLevel.ERROR, e );
        }
        
        runGroupLog.flush();
    } // end logEmptyRunGroups()    

 
    /**
     * initialize the run group log for this thread. 
     * This method prints the log title and the header table
     */
    public void initRunGroupLog()
    {
        String logPath = getExecutionLogPath( distInfo.getDistID() );
        
        // open the log
        runGroupLog = 
            new ExecutionLog( 
                new StringBuffer()
                    .append( logPath )
                    .append( getRunGroupLogName( distInfo.getDistID(), distInfo.getDistWorkflowStepID(), distInfo.getOrigBatchID() ) )
                    .toString()
                  , false
            );

        // disable console logging
        runGroupLog.setEnableConsoleLogging( false );
        
        // if this is a new log, then print a header to it
        if ( runGroupLog.isNew() )
        {
            // print the HTML header for the log
            runGroupLog.println( "<html>" );
            runGroupLog.print( "<head>" );

            // print the encoding for the log file for international 
            // characters
            ExecutionLogUtils.printEncoding( runGroupLog );

            // title
            runGroupLog.print( "<title>" );
            runGroupLog.print( ResourceUtil.getValue( "KNTA_Resources", "EXECUTION_LOGS_FOR_BATCH.TXT" ) );
            runGroupLog.print( new StringBuffer().append( " " ).append( distInfo.getOrigBatchID() ).toString() );

            runGroupLog.print( 
                new StringBuffer()
                    .append( " | " )
                    .append( ResourceUtil.getValue( "KREL_Resources", "DISTRIBUTION_NAME_PROMPT.TXT" ) )
                    .append( " " )
                    .toString()
             );
             
             runGroupLog.print( escapeHtml( distInfo.getDistName() ) );
            
            runGroupLog.println( "</title>" );

            // the default styles for the HTML execution log
            ExecutionLogUtils.printHeaderStyles( runGroupLog );

            runGroupLog.println( "</head>" );
            runGroupLog.println( "<body>" );
            
            // Print the standard table header
            ExecutionLogUtils.printStandardTableHeader(
                runGroupLog
              , exeContext
              , new StringBuffer()
                    .append( ResourceUtil.getValue( "KNTA_Resources", "EXECUTION_LOGS_FOR_BATCH.TXT" ) )
                    .append( " ")
                    .append( distInfo.getOrigBatchID() )
                    .toString()
              , getMainExeLogName( distInfo.getDistID() )
              , ResourceUtil.getValue( "KNTA_Resources", "DIST_EXEC_LOG_HIST_LABEL.TXT" )
              , PRODUCT_TITLE
            );

            // print the other header info
            printHeaderRow( 
                runGroupLog, 0
              , ResourceUtil.getValue( "KNTA_Resources", "DIST_NAME_LABEL.TXT" )
              , escapeHtml( distInfo.getDistName() ) 
            );
            
            printHeaderRow( 
                runGroupLog, 1
              , ResourceUtil.getValue( "KNTA_Resources", "DIST_ID_LABEL.TXT" )
              , distInfo.getDistID().toString()
            );

            printHeaderRow( 
                runGroupLog, 2
              , ResourceUtil.getValue( "KREL_Resources", "DISTRIBUTION_BATCH_ID.TXT" )
              , distInfo.getOrigBatchID().toString()
            );
            
            printHeaderRow( 
                runGroupLog, 3
              , ResourceUtil.getValue( "KREL_Resources", "DISTRIBUTION_WORKFLOW_NAME_LABEL.TXT" ) 
              , escapeHtml( distInfo.getDistWorkflowName() ) 
            );

            printHeaderRow( 
                runGroupLog, 4
              , ResourceUtil.getValue( "KREL_Resources", "PACKAGE_LEVEL_SUBWF_STEP_LABEL.TXT" ) 
              , escapeHtml( new StringBuffer()
                    .append( distInfo.getDistWorkflowStepLabel() )
                    .append( " - " )
                    .append( distInfo.getDistPkgSubWF_stepName() )
                    .toString() ) 
            );
            
            printHeaderRow( 
                runGroupLog, 5
              , ResourceUtil.getValue( "KNTA_Resources", "STARTED_LABEL.TXT" )
              , DateFormatter.formatDateTime( 
                new Date(), 1, 1, getServer().getServerRegionalSettingsCapsule(), getServer().getServerTimeZone()
              )
            );
            
            // end header table and start the preformatted section
            runGroupLog.println( "</TABLE><PRE>" );
            
            addAnchorsToRunGroupLog();
        }
                
        runGroupLog.flush();
    } // end initRunGroupLog()
    
    /**
     * adds the links at the top of the page of the log (the presummary info) that point to each run group
     */
    protected void addAnchorsToRunGroupLog()
    {
        try
        {
            List runGroups = getAllRunGroups();
            int runGroupsSize = runGroups.size();
            
            for ( int i = 0; i < runGroupsSize; i++ )
            {
                // The anchor links cover every run group of the distribution across all steps,
                // because getAllRunGroups filters on the distribution ID only.
                runGroupLog.print( "<a href = #" );
                runGroupLog.print( RUN_GROUP_HTML_ANCHOR_PREFIX );
                runGroupLog.print( runGroups.get( i ).toString() );
                runGroupLog.print( ">" ); 
                runGroupLog.print( ResourceUtil.getValue( "KREL_Resources", "RUN_GROUP_NUM.TXT" ) );
                runGroupLog.print( " " );
                runGroupLog.print( runGroups.get( i ).toString() );
                runGroupLog.println( "</a>" ); 
            }
        }
        catch ( AppException ae )
        {
            runGroupLog.println( ae );
        }
        catch ( SQLException sqle )
        {
            runGroupLog.println( sqle );
        }
        catch ( Exception e )
        {
            runGroupLog.println( e );
        }
        
        runGroupLog.flush();
    } // end addAnchorsToRunGroupLog()
    
    /**
     * This method will write out all the package names of the current run group 
     */
    protected void addPackagesToRunGroupLog()
    {
        runGroupLog.print( "" );            
        runGroupLog.print( "<a name =" );
        runGroupLog.print( RUN_GROUP_HTML_ANCHOR_PREFIX );
        runGroupLog.print( runGroup );
        runGroupLog.print( "><hr width=100% size=1></a>" );
        
        runGroupLog.print( "<b>" );
        runGroupLog.print( ResourceUtil.getValue( "KREL_Resources", "RUN_GROUP_NUM.TXT" ) );
        runGroupLog.print( runGroup );
        runGroupLog.println( "</b>" ); 

        runGroupLog.print( 
            new StringBuffer()
                .append( ResourceUtil.getValue( "KNTA_Resources", "STARTED_PROMPT.TXT" ) )
                .append( " " )
                .toString() 
        );

        runGroupLog.println( 
            DateFormatter.formatDateTime( 
                new Date()
              , 1, 1
              , getServer().getServerRegionalSettingsCapsule(), getServer().getServerTimeZone() 
            ) 
        );
        
        runGroupLog.println( "" );
        
        PackageInfo packageInfo = null;
        int numPackages = packageInfos.size();
        
        for ( int i = 0; i < numPackages; i++ )
        {
            packageInfo = (PackageInfo)packageInfos.get( i );                
            // the link
            runGroupLog.print( "<a href=\"" );
            runGroupLog.print( getPackageMainLogLink( packageInfo ) );
            runGroupLog.print( "\">" );
            runGroupLog.print( ResourceUtil.getValue( "KNTA_Resources", "PKG_NUM.TXT" ) );
            runGroupLog.print( " " );
            runGroupLog.print( escapeHtml( packageInfo.getPackageNumber() ) );
            runGroupLog.print( "</a>" );
            runGroupLog.print( " (" );                
            runGroupLog.print( ResourceUtil.getValue( "KNTA_Resources", "ORIGINAL_PKG_NUMBER_LABEL.TXT" ) );
            runGroupLog.print( " " );                
            runGroupLog.print( escapeHtml( packageInfo.getOriginalPackageNumber() ) );
            runGroupLog.println( ")" );
        }
        runGroupLog.println( "" );        
        runGroupLog.flush();
    } // end addPackagesToRunGroupLog()
    
    /**
     * encodes plain text for output into the HTML log
     */
    private static String escapeHtml( String text )
    {
        // A null input comes back as null, and the log prints it as given by ExecutionLog.print.
        if ( text == null )
        {
            return null;
        }
        // Ampersand must be escaped along with the other characters so that existing entities in
        // the text show up literally.
        StringBuffer sb = new StringBuffer( text.length() );
        for ( int i = 0; i < text.length(); i++ )
        {
            char c = text.charAt( i );
            switch ( c )
            {
                case '&':  sb.append( "&amp;" );  break;
                case '<':  sb.append( "&lt;" );   break;
                case '>':  sb.append( "&gt;" );   break;
                case '"':  sb.append( "&quot;" ); break;
                case '\'': sb.append( "&#39;" );  break;
                default:   sb.append( c );
            }
        }
        return sb.toString();
    }
    
    protected String getPackageMainLogLink( PackageInfo packageInfo )
    {
        int packageID = packageInfo.getPackageID().intValue();
        
        return new StringBuffer()
        .append( DLVExecutionManager.getExecutionLogDirName( packageID ) )
        .append( "/" )
        .append( DLVExecutionManager.getMainExeLogName( packageID ) )
        .toString();
    }
    
    // the following base class methods are not used by this manager
    public BaseExecutionManager.PendingExecObject createPendingExecObject()
    {
        // These base class hooks are not used by this manager and throw if they are called.
        throw new IllegalArgumentException( 
            new StringBuffer()
            .append( "createPendingExecObject should never be called for " )
            .append( getClass().getName() )
            .toString()
        );       
    }
    public String getLoadBatchQuery()
    {
        throw new IllegalArgumentException( 
            new StringBuffer()
            .append( "getLoadBatchQuery should never be called for " )
            .append( getClass().getName() )
            .toString()
        );               
    }
    public String getSubExeLogName(
        Integer packageID, Integer packageLineID, Integer requestID, Integer distID, int batchID, Integer destEnvID
    )
    {
        throw new IllegalArgumentException( 
            new StringBuffer()
            .append( "getSubExeLogName should never be called for " )
            .append( getClass().getName() )
            .toString()
        );               
    }
    public void addExeHeaderToMainExeLog( ExecutionContext exeContext )
    {
        throw new IllegalArgumentException( 
            new StringBuffer()
            .append( "addExeHeaderToMainExeLog should never be called with exeContext for " )
            .append( getClass().getName() )
            .toString()
        );                
    }
    public void initSumExeLog( ExecutionContext exeContext )
    {
       throw new IllegalArgumentException(
           new StringBuffer()
           .append( "initSumExeLog should never be called with exeContext for " )
           .append( getClass().getName() )
           .toString()
       );           
    }
    public void addExeHeaderToSumExeLog( ExecutionContext exeContext, PendingExecObject peo )
    {
       throw new IllegalArgumentException( 
           new StringBuffer()
           .append( "addExeHeaderToSumExeLog should never be called with exeContext for " )
           .append( getClass().getName() )
           .toString()
       );           
    }
    public void initDetailedExeLog( ExecutionContext exeContext, PendingExecObject peo )
    {
       throw new IllegalArgumentException( 
           new StringBuffer()
           .append( "initDetailedExeLog should never be called with exeContext for " )
           .append( getClass().getName() )
           .toString()
       );           
    }
    
    /**
     * this method calls back to the WFME and sets the dist status
     * @throws AppException 
     * @throws SQLException 
     */
    protected void callBackToDist() throws SQLException, AppException
    { 
        // The event is aimed at the distribution entity and carries no last update date.
        EngineEventPseudoCapsule singleEvent = new EngineEventPseudoCapsule(
            distInfo.getUserID(),
            "DIST",
            distInfo.getDistID(),
            null /* last update date*/
        );
        
        // set the result override event fields
        singleEvent.initResultOverrideEvent(      
            distInfo.getDistStepTxnID().toString()
          , distInfo.getDistWorkflowStepID()        
          , distSummaryStatus.getCodeAsString()
          , distSummaryStatus.getMeaning()    
          , ""
        );
        
        // if multiple return codes, then use the visible status
        if ( distSummaryStatus.getCodeAsString().equals( ReleaseConstant.MULTIPLE_RETURN_RESULTS.getCodeAsString() ) )
        {
            // Field positions 11 to 13 of the event are set straight to the multiple-results
            // constant, in place of what initResultOverrideEvent put there.
            singleEvent.setFieldAt( EngineEventPseudoCapsule.ERROR_VALUE, ReleaseConstant.MULTIPLE_RETURN_RESULTS.getCodeAsString() );
            singleEvent.setFieldAt( EngineEventPseudoCapsule.VISIBLE_ERROR_VALUE, ReleaseConstant.MULTIPLE_RETURN_RESULTS.getMeaning() );
            singleEvent.setFieldAt( EngineEventPseudoCapsule.ERROR_MESSAGE, ReleaseConstant.MULTIPLE_RETURN_RESULTS.getMeaning() );
        }

        // log level field
        singleEvent.setFieldAt( EngineEventPseudoCapsule.USR_DBG, new Integer( LogLevel.INFO.getDBLogLevel() ) );
        
        // notify the execution listeners
        notifyExecutionListeners( singleEvent );
    }
    
    /**
     * Override so don't use the passed in result to set the parent transaction
     */
    protected void notifyExecutionListeners( EngineEventPseudoCapsule executionResults )
    {                
        // if there are no listeners, no need to notify them
        if ( executionListeners.size() == 0 )
        {
            return;
        }

        // wait to do this until the execution record has returned
        if ( execDispatcher != null )
        {
            // The dispatcher is asked to wait for the database before listeners see the result, so
            // they read committed rows.
            execDispatcher.waitForDatabase( this );
        }

        int index = 0;
        // Listeners are notified from the last registered to the first.
        for ( index = executionListeners.size() - 1; index >= 0; index-- )
        {
            ExecutionListener currentListener = (ExecutionListener) executionListeners.get( index );
            currentListener.handleExecutionResults( executionResults, getNotifyType() );            
        }        
    }
    
    /*
     * Update the Run Group record by the status value provided as an argument
     */
    protected void updateRunGroup( CodeString status ) throws SQLException, AppException
    {
        DBSession       dbSession = null;
        ParameterizedStatement ps = null;
        
        try
        {
            dbSession = server.getNewDBSession();
            
            // The inner select picks run group rows by distribution, run group number and step
            // path, and the update applies to all of them.
            ps = new ParameterizedStatement( dbSession.getConnection(),
                    new StringBuffer()
                    .append( " UPDATE KREL_Dist_Run_Group_Status \n")
                    .append( "    SET status_code = '" ).append( status.getCodeAsString() ).append( "' \n")
                    .append( "      , status_meaning = '" ).append( status.getMeaning() ).append( "' \n")
                    .append( "      , last_update_date = CURRENT_DATE \n")
                    .append( "      , last_updated_by = :userID \n")
                    .append( "  WHERE dist_run_group_id IN \n" )
                    .append( "      ( SELECT dist_run_group_id \n" )
                    .append( "          FROM KREL_Dist_Run_Groups \n" )
                    .append( "         WHERE distribution_id = :distID \n" )
                    .append( "           AND run_group = :nextRunGroup \n" )
                    .append( "           AND workflow_step_id_path = :wfStepIDPath \n" )    
                    .append( "      ) \n" )                    
                    .toString() 
            );

            ps.setInt( "userID", distInfo.getUserID().intValue() );
            ps.setInt( "distID", distInfo.getDistID().intValue() );
            ps.setString( "wfStepIDPath", distInfo.getWFStepIDPath() );
            ps.setInt( "nextRunGroup", runGroup.intValue() );
           
            ps.executeUpdate();
            
            // commit the changes 
            dbSession.getConnection().commit();
            ps.close();
        }
        finally
        {
            com.solbevex.core.util.DBUtils.hardClose( ps );
            server.releaseDBSession( dbSession );
        }        
    } // end updateRunGroup()
    
    /*
     * Updates the visible status of the dist step transaction and notifies the dist listener
     */
    protected void updateDistStatus( CodeString status ) throws SQLException, AppException
    {
        DBSession            dbSession = null;
        ParameterizedStatement ps = null;
        
        try
        {
            dbSession = server.getNewDBSession();
            
            // Only the visible status text of the step transaction changes; the status code is not
            // touched here.
            ps = new ParameterizedStatement( dbSession.getConnection(),
                    " UPDATE KWFL_Step_Transactions \n" +
                    "    SET last_update_date = CURRENT_DATE \n" +
                    "      , last_updated_by = :userID \n" +
                    "      , visible_user_status_value = :statusMeaning \n" +
                    "  WHERE step_transaction_id = :stepTxnID "
            );

            ps.setInt( "userID", distInfo.getUserID().intValue() );
            ps.setString( "statusMeaning", status.getMeaning() );
            ps.setInt( "stepTxnID", distInfo.getDistStepTxnID().intValue() );
           
            ps.executeUpdate();
            
            // commit the changes 
            dbSession.getConnection().commit();
            ps.close();
        }
        finally
        {
            com.solbevex.core.util.DBUtils.hardClose( ps );
            server.releaseDBSession( dbSession );
        }        
        
        // The listener is told only after the status update has been committed and the session
        // released.
        try 
        {
            // notify the dist listener
            if ( distListener != null )
            {
                distListener.handleAsynchronousResults( null, null, true, getNotifyType() );             
            }           
        }
        catch ( Throwable e )
        {
            // Every Throwable is rethrown unchanged, so this try block does not alter what reaches
            // the caller.
            throw e;
        }
    }
    
    /*
     * look through the listeners to get the workflow listener and the dist results listener
     */
    protected void getResultsListeners()
    {        
        // get the amount of listeners
        int numListeners = executionListeners.size();
        ExecutionListener execListener = null;

        // loop over the listeners and find the results listener
        for ( int i = 0; i < numListeners; i++ )
        {
            execListener = (ExecutionListener)executionListeners.get( i ); 
            
            // if we got the workflow execution listener then check for the 
            // engine results listener
            if ( execListener instanceof WFExecutionListener )
            {
                wfListener = (WFExecutionListener)execListener;
                
                WorkflowEngineResultsListener resultsListener = 
                    ((WFExecutionListener)execListener).getEngineResultsListener();
                
                // if we found the dist results listener then store it.
                if ( ( resultsListener != null ) &&
                     ( resultsListener instanceof DistEngineResultsListener ) )
                {
                    distListener = (DistEngineResultsListener)resultsListener;
                    // The search ends at the first workflow listener whose engine listener is a
                    // dist listener; wfListener keeps the last workflow listener seen up to that
                    // point.
                    break;
                }
            } // end if
        } // end for
    } // end getResultsListeners()
    
    /**
     * This method performs the following:
     * 1) gets the distribution information
     */
    protected void loadDistInfo() throws SQLException, AppException
    {
        DBSession    dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        distInfo = new DistInfo();
                    
        try
        {            
            dbSession = server.getNewDBSession();
            
            // NOTE: if changing columns, change method getColumns() also
            ps = 
                new ParameterizedStatement( dbSession.getConnection(),
                    new StringBuffer()
                    .append( " SELECT \n" )
                    .append( distInfo.getColumns() )
                    .append( "   FROM KREL_Pending_DistPkg_V \n" )
                    .append( "  WHERE batch_id = :batchID \n" )
                    .toString()
                );                    
                     
            ps.setInt( "batchID", batchID );
            
            rs = ps.executeQuery();

            // If no pending row matches the batch ID, distInfo keeps all fields null, and
            // createExeContext then fails on intValue() with a NullPointerException, which run()
            // does not catch.
            if ( rs.next() )
            {
                distInfo.setInfo( rs );
            }
            
            ps.close();
        }
        finally
        {
            DBUtils.hardClose( ps );
            DBUtils.hardClose( rs );
            server.releaseDBSession( dbSession );        
        }        
    } // end loadDistInfo()

    /**
     * This method gives us the next run group that does not have a status code disposition 
     * for the relevant distribution id and functional step
     *
     * @return the next run group to process
     */
    protected Integer getNextRunGroup() throws SQLException, AppException
    {
        DBSession    dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        Integer nextRunGroup = null;
        
        try
        {            
            dbSession = server.getNewDBSession();

            //ASSUMED:  DISTRIBUTION processes a KREL_Dist_Run_Group_Status row even when 
            //there are no packages associated to a run group
            //ALSO NOTE:  we do this based on ONLY the distribution_id and workflow step ID.
            ps = 
                new ParameterizedStatement( dbSession.getConnection(), 
                        " SELECT min(run_group) next_run_group \n" +
                        "   FROM KREL_Dist_Run_Group_Status_V \n" +
                        "  WHERE distribution_id = :distID \n" +
                        "    AND workflow_step_id_path = :wfStepIDPath \n" +                        
                        "    AND status_code is null \n"
            );                                                               
            
            ps.setInt( "distID", distInfo.getDistID().intValue() );
            ps.setString( "wfStepIDPath", distInfo.getWFStepIDPath() );
            
            rs = ps.executeQuery();

            // min() over no matching rows still yields one row holding NULL, and getInt turns that
            // NULL into 0; run() treats 0 the same as no run group left.
            if ( rs.next() )
            {
                // A value of 0 means every run group on this step path already has a status code.
                nextRunGroup = new Integer( rs.getInt( "NEXT_RUN_GROUP" ) );
            } 
            
            ps.close();
        }
        finally
        {
            DBUtils.hardClose( ps );
            DBUtils.hardClose( rs );
            server.releaseDBSession( dbSession );        
        }        
        
        return nextRunGroup;
    } // end getNextRunGroup()
    
    /**
     * get all run groups that have no packages or were not submitted
     *
     * @return a list of run group status objects for those run groups 
     */    
    protected List getEmptyRunGroups() throws SQLException, AppException
    {
        DBSession    dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        List runGroupInfos = new ArrayList();
       
        try
        {            
            dbSession = server.getNewDBSession();

            //ASSUMED:  DISTRIBUTION processes a KREL_Dist_Run_Group_Status row even when 
            //there are no packages associated to a run group
            //ALSO NOTE:  we do this based on ONLY the distribution_id and workflow step ID.
            ps = new ParameterizedStatement( 
                dbSession.getConnection()
                , new StringBuffer()
                    .append( " SELECT run_group \n" )
                    .append( "      , status_code \n" )
                    .append( "      , status_meaning \n" )
                    .append( "   FROM KREL_Dist_Run_Group_Status_V \n" )
                    .append( "  WHERE distribution_id = :distID \n" )
                    .append( "    AND workflow_step_id_path = :wfStepIDPath \n" )                        
                    .append( "    AND ( status_code = '" ).append( ReleaseConstant.NO_PACKAGES_IN_RUN_GROUP.getCodeAsString() ).append( "' \n" )
                    .append( "       OR status_code is null ) \n" )
                    .toString() 
            );                                                               
            
            ps.setInt( "distID", distInfo.getDistID().intValue() );
            ps.setString( "wfStepIDPath", distInfo.getWFStepIDPath() );
            
            rs = ps.executeQuery();

            while ( rs.next() )
            {
                runGroupInfos.add( new RunGroupInfo( rs ) );
            } 
            
            ps.close();
        }
        finally
        {
            DBUtils.hardClose( ps );
            DBUtils.hardClose( rs );
            server.releaseDBSession( dbSession );        
        }        
        
        return runGroupInfos;
    } // end getEmptyRunGroups()
    

    /**
     * get a unique code and meaning based on all the run group statuses.
     * If there is a difference in the status for two different run groups then 
     * the status will be "multiple results."  If all the statuses are the same, 
     * then the status is just that const.  Run groups without packages and 
     * cancelled run groups are not considered.
     *
     * @return The status code and meaning for the run groups
     */   
    protected CodeString getRunGroupSummaryStatus() throws SQLException, AppException
    {
        DBSession    dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        boolean valuesFound = false;
        boolean mixedStatusesFound = false;
        String statusCode = null;
        String statusMeaning = null;
        
        try
        {            
            dbSession = server.getNewDBSession();

            //ASSUMED:  DISTRIBUTION processes a KREL_Dist_Run_Group_Status row even when 
            //there are no packages associated to a run group
            //ALSO NOTE:  we do this based on ONLY the distribution_id and workflow step ID.
            ps = 
                new ParameterizedStatement( dbSession.getConnection()
                , new StringBuffer()
                    .append( " SELECT unique(status_code) \n" )
                    .append( "      , status_meaning \n" )
                    .append( "   FROM KREL_Dist_Run_Group_Status_V \n" )
                    .append( "  WHERE distribution_id = :distID \n" )
                    .append( "    AND workflow_step_id_path = :wfStepIDPath \n" )                        
                    .append( "    AND status_code <> '" ).append( ReleaseConstant.NO_PACKAGES_IN_RUN_GROUP.getCodeAsString() ).append( "' \n" )
                    .append( "    AND status_code <> '" ).append( WorkflowConstant.PARENT_STATUS_CANCELLED.getCodeAsString() ).append( "' \n" )
                    .toString() 
            );                                                               
            
            ps.setInt( "distID", distInfo.getDistID().intValue() );
            ps.setString( "wfStepIDPath", distInfo.getWFStepIDPath() );
            
            rs = ps.executeQuery();

            // Only the first row sets the reference status; the rest of the rows are compared
            // against it, so statusCode must be non-null here for the loop to work.
            if ( rs.next() )
            {
                valuesFound = true;
                statusCode = rs.getString( "STATUS_CODE" );
                statusMeaning = rs.getString( "STATUS_MEANING" );
            } 
            
            // determine if there are mixed statuses
            while ( rs.next() )
            {
                // A NULL status row from the view would make equals return false here and report
                // mixed statuses; rows whose code matches the first are skipped.
                if ( statusCode.equals( rs.getString( "STATUS_CODE" ) ) ==false )
                {
                    mixedStatusesFound = true;
                    break;
                }
            }            
            
            ps.close();
        }
        finally
        {
            DBUtils.hardClose( ps );
            DBUtils.hardClose( rs );
            server.releaseDBSession( dbSession );        
        }        
        
        // if values found, determine what status it is
        if ( valuesFound )
        {
            // if mixed run group statuses found then make the status "multiple results"
            if ( mixedStatusesFound )
            {
                statusCode = ReleaseConstant.MULTIPLE_RETURN_RESULTS.getCodeAsString();
                statusMeaning = ReleaseConstant.MULTIPLE_RETURN_RESULTS.getMeaning();
            }
        } 
        else
        {
            // if no values found then assume successful completion.
            return new CodeString( WorkflowConstant.EXECUTION_RESULT_SUCCESS_MEANING, "SUCCESS" );
        }
            
        return new CodeString( statusMeaning, statusCode );
    }
    
    /**
     * This method returns the enabled packages of the current run group
     *   to pass to the workflow engine.
     * @throws SQLException
     * @throws AppException
     */
    protected List getPackagesInRunGroup() throws SQLException, AppException
    {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        List packageIDs = new ArrayList();

        try
        {
            dbSession = server.getNewDBSession();
                        
            // the package table is joined three times: the package, its source package and the original package
            ps = new ParameterizedStatement( 
                dbSession.getConnection(), 
                    " SELECT PKG.package_id                 package_id \n" +
                    "      , PKG.package_number             package_number \n" +
                    "      , PKG.entity_last_update_date    entity_last_update_date \n" +
                    "      , ORIG_PKG.package_number        original_package_number \n" +
                    "      , ORIG_PKG.package_id            original_package_id \n" +
                    "   FROM KDLV_Packages ORIG_PKG \n" +
                    "      , KDLV_Packages SRC_PKG \n" +
                    "      , KDLV_Packages PKG \n" +
                    "  WHERE PKG.distribution_id = :distID \n" +
                    "    AND PKG.dist_step_transaction_id = :distStepTxnID \n" +
                    "    AND PKG.run_group = :nextRunGroup \n" +
                    "    AND PKG.enabled_flag = 'Y' \n" +
                    "    AND SRC_PKG.package_id = PKG.source_package_id \n" +                
                    "    AND ORIG_PKG.package_id = SRC_PKG.source_package_id \n"
            );

            ps.setInt( "distID", distInfo.getDistID().intValue() );
            ps.setInt( "distStepTxnID", distInfo.getDistStepTxnID().intValue() );
            ps.setInt( "nextRunGroup", runGroup.intValue() );
            
            rs = ps.executeQuery();

            while ( rs.next() )
            {                
                packageIDs.add( new PackageInfo( rs ) );
            }
            
            ps.close();
        }
        finally
        {
            com.solbevex.core.util.DBUtils.hardClose( ps );
            com.solbevex.core.util.DBUtils.hardClose( rs );
            server.releaseDBSession( dbSession );
        }
        
        return packageIDs;
    } // end getPackagesInRunGroup()
    
    
    /**
     * This method returns a list of run group ids that are specified for the distribution
     * @throws SQLException
     * @throws AppException
     */    
    protected List getAllRunGroups() throws SQLException, AppException
    {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        List runGroups = new ArrayList();

        try
        {
            dbSession = server.getNewDBSession();
            // Unlike the status queries, this one has no step path filter.
            ps = new ParameterizedStatement( 
                dbSession.getConnection()
                , new StringBuffer()
                    .append( " SELECT run_group \n" )
                    .append( "   FROM KREL_Dist_Run_Groups \n" )
                    .append( "  WHERE distribution_id = :distID \n" )
                    .append( " ORDER BY run_group " )
                    .toString() 
            );

            ps.setInt( "distID", distInfo.getDistID().intValue() );
            
            rs = ps.executeQuery();

            while ( rs.next() )
            {                
                runGroups.add( new Integer( rs.getInt( "RUN_GROUP" ) ) );
            }
            
            ps.close();
        }
        finally
        {
            DBUtils.hardClose( ps );
            DBUtils.hardClose( rs );
            server.releaseDBSession( dbSession );
        }
        
        return runGroups;
    }    

    /**
     * Method to get the previous run group disposition based on the current Distribution / Package 
     * Level Sub-WF Step, i.e. the status of the highest run group that already has a status code
     */
    protected CodeString getPrevRunGroupStatus()
        throws SQLException, AppException
    {
        DBSession    dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        CodeString prevRunGroupStatus = null;
                    
        try
        {            
            dbSession = server.getNewDBSession();

            //NOTE:  we do this based on ONLY the distribution_id and workflow step path.
            ps = 
                new ParameterizedStatement( 
                    dbSession.getConnection()
                    , new StringBuffer()
                        .append( " SELECT drgs1.run_group, drgs1.status_code, drgs1.status_meaning \n" )
                        .append( "   FROM KREL_Dist_Run_Group_Status_V drgs1 \n" )                
                        .append( "  WHERE drgs1.distribution_id = :distID \n" )
                        .append( "    AND drgs1.workflow_step_id_path = (select KWFL_Workflow_Util.get_step_path( :distStepTxnID ) from dual) \n" )
                        .append( "    AND drgs1.status_code is not NULL \n" )
                        .append( "    AND drgs1.run_group = \n" )
                        .append( "        ( SELECT max(drgs2.run_group) run_group \n" )    
                        .append( "            FROM KREL_Dist_Run_Group_Status_V drgs2 \n" )
                        .append( "            WHERE drgs2.distribution_id = :distID  \n" )
                        .append( "            AND drgs2.workflow_step_id_path = drgs1.workflow_step_id_path \n" ) 
                        .append( "            AND drgs2.status_code is not NULL ) \n" )
                        .toString() 
                );

            ps.setInt( "distID", distInfo.getDistID().intValue() );
            ps.setInt( "distStepTxnID", distInfo.getDistStepTxnID().intValue() );
            
            rs = ps.executeQuery();
            
            if ( rs.next() )
            {
                prevRunGroupStatus = 
                    new CodeString( 
                        rs.getString( "STATUS_MEANING" ) 
                      , rs.getString( "STATUS_CODE" )
                    );
            }    
            
            ps.close();
        }
        finally
        {
            DBUtils.hardClose( ps );
            DBUtils.hardClose( rs );
            server.releaseDBSession( dbSession );        
        }
        
        return prevRunGroupStatus;
    } // end getPrevRunGroupStatus() 

    /**
     * get the statuses of all run groups of the distribution step
     *
     * @return a list of run group status objects ordered by run group 
     */    
    protected List getAllRunGroupStatuses() throws SQLException, AppException
    {
        DBSession    dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        List runGroupInfos = new ArrayList();
       
        try
        {            
            dbSession = server.getNewDBSession();

            //ASSUMED:  DISTRIBUTION processes a KREL_Dist_Run_Group_Status row even when 
            //there are no packages associated to a run group.
            //ALSO NOTE:  we do this based on ONLY the distribution_id and workflow step ID.
            ps = new ParameterizedStatement( 
                dbSession.getConnection()
                , new StringBuffer()
                .append( " SELECT run_group \n" )
                .append( "      , status_code \n" )
                .append( "      , status_meaning \n" )
                .append( "   FROM KREL_Dist_Run_Group_Status_V \n" )
                .append( "  WHERE distribution_id = :distID \n" )
                .append( "    AND workflow_step_id_path = :wfStepIDPath \n" )                        
                .append( "  ORDER BY run_group asc " )
                .toString() 
            );                                                               
            
            ps.setInt( "distID", distInfo.getDistID().intValue() );
            ps.setString( "wfStepIDPath", distInfo.getWFStepIDPath() );
            
            rs = ps.executeQuery();

            while ( rs.next() )
            {
                runGroupInfos.add( new RunGroupInfo( rs ) );
            } 
            
            ps.close();
        }
        finally
        {
            DBUtils.hardClose( ps );
            DBUtils.hardClose( rs );
            server.releaseDBSession( dbSession );        
        }        
        
        return runGroupInfos;
    } // end getAllRunGroupStatuses()

    protected void submitRunGroup() throws SQLException, AppException
    {
        PackageInfo packageInfo = null;
        // An empty run group submits nothing, and the run still ends without a callback to the
        // distribution.
        int numPackages = packageInfos.size();
        
        for ( int i = 0; i < numPackages; i++ )
        {
            packageInfo = (PackageInfo)packageInfos.get( i );                
            EngineEventPseudoCapsule eepc = 
                new EngineEventPseudoCapsule(                         
                    distInfo.getUserID(),
                    "CR",
                    packageInfo.getPackageID(),
                   packageInfo.getTimestamp() /* lastUpdateDate*/
            );                            

            // create a new workflow instance set for the package
            eepc.initInstanceSetCreateEvent( null );
            // log level field
            eepc.setFieldAt( EngineEventPseudoCapsule.USR_DBG, new Integer( LogLevel.INFO.getDBLogLevel() ) );

            // A failure to submit one package is logged and the loop moves on, so the remaining
            // packages of the run group are still submitted.
            try
            {
                DistEngineInterfaceAgent.fireDistWorkflowEngineEvent( 
                    server, eepc, distListener 
                ); 
            } 
            catch ( AppException ae )
            {
                logger.log( LogLevel.ERROR, ae );
            } 
            catch ( com.solbevex.rmi.RemoteException re )
            {
                logger.log( LogLevel.ERROR, re );
            }
        } // end for loop iterating over packages in a run group 
    }
    
    protected void createExeContext()
    {        
        // create the exe context
        exeContext = new ExecutionContext( 
            distInfo.getUserID().intValue()
          , distInfo.getDistWorkflowID().intValue()
          , distInfo.getDistWorkflowStepID().intValue()
          , null
          , null
          );      
        
        // set the dist context
        exeContext.setDistContext(
            distInfo.getDistID()
           ,distInfo.getDistName()
           , distInfo.getReleaseID()
        );
    }
    
}
