/*
 * Finds execution workflow steps still marked in progress in the database, drops any whose
 * execution batch a live server reports as waiting or running, and treats the rest as interrupted.
 * process drives the run on one database session: it takes a no-wait exclusive lock on the server
 * restart table, loads the in-progress rows, groups them by batch and filters them against every
 * server. It then sends a workflow engine event for each remaining step transaction, regroups the
 * batches by entity, and records a restart row plus one interrupted execution row per entity
 * before committing. The map fields carry state between these steps, so the private methods depend
 * on that order.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.server.WorkflowEngineAgent;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class processes execution steps left in progress that no server
 * reports as waiting or running, and records them as interrupted executions.
 **/

public class ProcessInterruptedExecutions {

    /**
     * Used only to log failures when an engine event cannot be handled for one step transaction.
     */
    private static Logger serverLogger = LogManager.getLogger( "com.solbevex.core.server" );
    
    /**
     * Execution batch id to the first row read for that batch, with the batch's later rows
     * attached to it; rebuilt by processQueryResultList on each run and shrunk by
     * removeCurrentExecutions.
     */
    private HashMap batches;

    /**
     * These four maps go from entity primary key to one representative batch row for that entity;
     * they stay null until createListsByEntity runs, and getHashMap picks among them by entity id.
     */
    private HashMap reports = null;
    private HashMap packages = null;
    private HashMap distributions = null;
    private HashMap requests = null;
    
    /**
     * Supplies and takes back the database session and is passed to the workflow engine as the
     * server handling the events.
     */
    private ISIntegrityServerImpl callingServer;
    
    /**
     * Yields the one restart id shared by the restart row and every interrupted execution row of
     * the same run.
     */
    static private final String SELECT_NEXT_VALUE_KNTA_SERVER_RESTARTS_S = " SELECT KNTA_SERVER_RESTARTS_S.nextval from dual ";

    /**
     * Only the id is bound; the database fills the creation date itself.
     */
    static private final String INSERT_INTO_KNTA_SERVER_RESTARTS = 
        " INSERT INTO KNTA_SERVER_RESTARTS " +
        "    (server_restart_id,                 "
        + " creation_date)                    "
        + "VALUES                               (?,                                  "
        + "CURRENT_DATE)                         ";
    
    static private final int SERVER_RESTART_ID = 0;    
    static private final int CREATION_DATE = 1;
    
    static private final int ENTITY_ID = 2;
    static private final int ENTITY_PRIMARY_KEY_ID = 3;
    static private final int LAUNCHED_BY_USER_ID = 4;
    static private final int LAUNCHED_DATE = 5;
    
    /**
     * The row id comes from its own sequence, so each parameter row supplies exactly six values,
     * in the order the placeholders list.
     */
    static private final String INSERT_INTO_KNTA_INTERRUPTED_EXECUTIONS = 
        " INSERT INTO KNTA_INTERRUPTED_EXECUTIONS   "
        + "(interrupted_execution_id,                "
        + "server_restart_id,                       creation_date,                           entity_id,                               entity_primary_key_id,                   launched_by_user_id,                     launched_date)                         "
        + "VALUES                                    (KNTA_INTERRUPTED_EXECUTIONS_S.nextval    ,?,?,?,?,?,?)                         ";
        
    /**
     * With nowait the lock request fails at once instead of blocking when another session holds
     * the table, which is how a concurrent run is detected.
     */
    static private final String LOCK_TABLE_KNTA_SERVER_RESTARTS = 
        "lock table knta_server_restarts  in   exclusive mode   nowait      ";
    
    /**
     * Each branch picks in-progress step transactions of steps whose type is EXECUTION, joined to
     * the table of their top-level entity. Package rows whose package belongs to a distribution
     * are reported as a distribution with that distribution id, while the orig columns keep the
     * package type and id. Both package branches skip step transactions that still have pending
     * packages or pending jobs. Union also removes duplicate rows.
     */
    static private final String EXECUTION_QUERY = 
            
            " select execution_batch_id,                                        top_instance_source_type_code,                             top_instance_source_set_id,                                top_instance_source_type_code orig_top_inst_source_type_code,         top_instance_source_set_id    orig_top_inst_source_set_id,            st.workflow_step_id,                                       st.last_updated_by,                                        st.last_update_date,                                       st.step_transaction_id                                from kwfl_step_transactions st,                                 kwfl_workflow_steps ws,                                    kcrt_requests r                                      where st.status = 'IN_PROGRESS'                     and          ws.step_type_code = 'EXECUTION'               and          ws.workflow_step_id = st.workflow_step_id     and          (st.top_instance_source_type_code = 'IR')     and          r.request_id = st.top_instance_source_set_id         union                                                     select execution_batch_id,                                        top_instance_source_type_code,                             top_instance_source_set_id,                                top_instance_source_type_code orig_top_inst_source_type_code,         top_instance_source_set_id    orig_top_inst_source_set_id,            st.workflow_step_id,                                       st.last_updated_by,                                        st.last_update_date,                                       st.step_transaction_id                                from kwfl_step_transactions st,                                 kwfl_workflow_steps ws,                                    knta_report_submissions r                            where st.status = 'IN_PROGRESS'                     and          ws.step_type_code = 'EXECUTION'               and          ws.workflow_step_id = st.workflow_step_id     and          (st.top_instance_source_type_code = 'REPORT') and          r.report_submission_id = st.top_instance_source_set_id   union                                                     select execution_batch_id,                                        top_instance_source_type_code,                             top_instance_source_set_id,                                top_instance_source_type_code orig_top_inst_source_type_code,         top_instance_source_set_id    orig_top_inst_source_set_id,            st.workflow_step_id,                                       st.last_updated_by,                                        st.last_update_date,                                       st.step_transaction_id                                from kwfl_step_transactions st,                                 kwfl_workflow_steps ws,                                    krel_distributions d                                 where st.status = 'IN_PROGRESS'                     and          ws.step_type_code = 'EXECUTION'               and          ws.workflow_step_id = st.workflow_step_id     and          (st.top_instance_source_type_code = 'DIST')   and          d.distribution_id = st.top_instance_source_set_id    union                                                     select execution_batch_id,                                       'DIST' top_instance_source_type_code,                       p.distribution_id top_instance_source_set_id,              top_instance_source_type_code orig_top_inst_source_type_code,         top_instance_source_set_id    orig_top_inst_source_set_id,            st.workflow_step_id,                                       st.last_updated_by,                                        st.last_update_date,                                       st.step_transaction_id                                from kwfl_step_transactions st,                                 kwfl_workflow_steps ws,                                    kdlv_packages p                                      where st.status = 'IN_PROGRESS'                     and          p.package_id = st.top_instance_source_set_id  and          ws.step_type_code = 'EXECUTION'               and          ws.workflow_step_id = st.workflow_step_id     and          st.top_instance_source_type_code = 'CR'       and          p.distribution_id is not null                 and          not exists (select * from kdlv_pending_packages  pp                      where pp.step_transaction_id =                                    st.step_transaction_id)    and           not exists (select * from kdlv_pending_jobs pj                           where pj.step_transaction_id =                                    st.step_transaction_id)            union                                                     select execution_batch_id,                                        top_instance_source_type_code,                             top_instance_source_set_id,                                top_instance_source_type_code orig_top_inst_source_type_code,         top_instance_source_set_id    orig_top_inst_source_set_id,            st.workflow_step_id,                                       st.last_updated_by,                                        st.last_update_date,                                       st.step_transaction_id                                from kwfl_step_transactions st,                                 kwfl_workflow_steps ws,                                    kdlv_packages p                                      where st.status = 'IN_PROGRESS'                     and          p.package_id = st.top_instance_source_set_id  and          ws.step_type_code = 'EXECUTION'               and          ws.workflow_step_id = st.workflow_step_id     and          st.top_instance_source_type_code = 'CR'       and          p.distribution_id is null                     and          not exists (select * from kdlv_pending_packages  pp                      where pp.step_transaction_id =                                    st.step_transaction_id)    and           not exists (select * from kdlv_pending_jobs pj                           where pj.step_transaction_id =                                    st.step_transaction_id)          ";
    
    
    /**
     * SysDateConstructor reads the result by the column label CURRENT_DATE.
     */
    private static final String SELECT_SYSDATE = "select CURRENT_DATE from dual";
    

    /**
     * Constructor
     * the calling server supplies the db sessions
     */
    public ProcessInterruptedExecutions ( ISIntegrityServerImpl theServer ) {
        // Only keeps the server; no database work happens until process is called.
        this.callingServer = theServer;
    }
    
    
    /**
     * Find, fail and record the interrupted executions
     */
    public void process() throws AppException {
        
        DBSession dbs = null;

        try {
            
            // A fresh session is used so the table lock and the inserts share one transaction,
            // released in the finally block.
            dbs = this.callingServer.getNewDBSession();
            
            // PROCESSING 
            
            // lock the table to attempt to enable exclusivity while updating the list
            try {
                                
                // If the lock is held elsewhere, the AppException ends processing silently; the
                // finally block still hands the session back, so no step is failed and nothing is
                // written.
                AgentUtils.execute (dbs.getConnection(), LOCK_TABLE_KNTA_SERVER_RESTARTS, new String [][] {} );
                
            } catch ( AppException se ) {
                // lock not obtained: skip processing without reporting
                return;
            }
            
            // Each returned row becomes one WFStepTransactionInfo through the inner constructor
            // class.
            List batchList = AgentUtils.runPSQuery ( dbs.getConnection(), EXECUTION_QUERY, new WFStepTransactionInfoConstructor() );
                        
            // The following steps must run in this order: batches is built here, then filtered
            // against the servers, then failed, and only afterwards split by entity.
            processQueryResultList (batchList);
            
            // get rid of those executions who are looking healthy
            removeCurrentExecutions();
            
            // shut them down
            failExecutions ( dbs );    
            
            // create a list by entity
            createListsByEntity();
            
            // A restart row is written only when at least one batch was left after filtering
            // against the servers.
            if ( batches.size() > 0 ) {
                // log them            
                writeInterruptedExecutions ( dbs );
            }
            
            // The commit makes the inserts permanent and, as with any Oracle table lock, ends the
            // lock taken above.
            dbs.getConnection().commit();
            
        } catch (SQLException ex) {
            
            // SQL errors are passed on wrapped, so callers only see AppException.
            throw new AppException (ex);
        
        } 
        
        finally {
            if (dbs != null) {
                // Runs on the early return after a failed lock as well as on errors.
                this.callingServer.releaseDBSession(dbs);
            }
        }
    }

    /**
     * Record a server restart and one interrupted execution row per entity
     * @param dbs
     */
    private void writeInterruptedExecutions (DBSession dbs) throws AppException, SQLException {
        
        // The sequence value is read first because the same id is bound both in the restart row
        // and in every interrupted execution row.
        Integer nextVal = (Integer) AgentUtils.runSingularPSQuery (
                            dbs.getConnection(), 
                            SELECT_NEXT_VALUE_KNTA_SERVER_RESTARTS_S, 
                            new NextValConstructor() );
        
        AgentUtils.execute (dbs.getConnection(), INSERT_INTO_KNTA_SERVER_RESTARTS, new Integer[][] {{nextVal}} );
        
        // Entities are written in the order requests, reports, distributions, packages; 50 is only
        // an initial capacity.
        ArrayList interruptedEntities = new ArrayList (50);
        interruptedEntities.addAll ( requests.values() );
        interruptedEntities.addAll ( reports.values() );
        interruptedEntities.addAll ( distributions.values() );
        interruptedEntities.addAll ( packages.values() );
        
        // One parameter row per entity, with six columns matching the six placeholders of the
        // insert.
        Object[][] params = new Object [interruptedEntities.size()] [6];
                
        // grab sysdate
        Timestamp latestTime = (Timestamp) AgentUtils.runSingularPSQuery (dbs.getConnection(), SELECT_SYSDATE, new SysDateConstructor() );
        
        SimpleDateFormat aFormat = new SimpleDateFormat(); // use default locale
        
        // Every row gets the same restart id and the same database time taken once before the
        // loop.
        for ( int rowNumber = 0 ; rowNumber < interruptedEntities.size() ; rowNumber++ ) {
            
            WFStepTransactionInfo wfsti = (WFStepTransactionInfo) interruptedEntities.get (rowNumber);
            
            params [rowNumber][0] = nextVal;
            params [rowNumber][1] = latestTime;
            // Grouping used the reported entity, but the row stores the original entity and key,
            // so a package folded into a distribution is recorded as the package kept for that
            // distribution.
            params [rowNumber][2] = new Integer ( wfsti.getOriginalEntityID() );
            params [rowNumber][3] = new Integer ( wfsti.getOriginalEntityPrimaryKeyID() );
            // Value comes from the users gathered by addUser while entities were merged in
            // createListsByEntity.
            params [rowNumber][4] = wfsti.getAllUserIDs();
            params [rowNumber][5] = wfsti.getLaunchTimestamp();
            
        }
        
        
        // The whole parameter array goes to a single execute call.
        AgentUtils.execute (dbs.getConnection(), INSERT_INTO_KNTA_INTERRUPTED_EXECUTIONS, params );
                            
    } //  writeInterruptedExecutions
    
    
    /**
     * Send a workflow engine event for each step transaction of these batches
     */
    private void failExecutions (DBSession dbs) throws AppException {
                
        // Only batches still present after removeCurrentExecutions reach this loop, so batches
        // some server still reports are never failed.
        WFStepTransactionInfo batchInfo;
        WFStepTransactionInfo wfsti;
        Iterator interruptedBatches = batches.values().iterator();
        Iterator wfstiIterator = null;
        while ( interruptedBatches.hasNext() ) {

            batchInfo = (WFStepTransactionInfo) interruptedBatches.next();
            // A batch may hold several step transactions; each gets its own engine event.
            wfstiIterator  = batchInfo.getAllWFStepTransactionInfosForBatch().iterator();
            while (wfstiIterator.hasNext() ) {
                // fail it, use the engine
                wfsti = (WFStepTransactionInfo) wfstiIterator.next();
                
                // Database time is read again for each transaction, so events in one run can carry
                // different timestamps.
                Timestamp latestTime = (Timestamp) AgentUtils.runSingularPSQuery (dbs.getConnection(), SELECT_SYSDATE, new SysDateConstructor() );
                
                EngineEventPseudoCapsule eepc = wfsti.getEngineEventPseudoCapsule (latestTime);
                try {                    
                    // An error for one transaction is logged and the loop goes on, so one bad
                    // event does not leave the remaining transactions of this and later batches
                    // unprocessed.
                    WorkflowEngineAgent.handleWorkflowEngineEvent (callingServer, eepc, 1);     
                } catch (Exception e) {
                    serverLogger.log( LogLevel.ERROR, "Process interrupted executions caught an exception", e );
                }                
                        
            } // while wfstiIterator
        }
    }
    
    /**
     * Create separate lists per entity
     */
    private void createListsByEntity() throws AppException {
         // Maps are created fresh on every run, so entities from a previous call never carry over.
         reports = new HashMap();
        packages = new HashMap();
        distributions = new HashMap();
        requests = new HashMap();
        
        Iterator interruptedBatches = batches.values().iterator();
        WFStepTransactionInfo wfsti = null;
        Integer key;
        HashMap tm;
        WFStepTransactionInfo oldWFSTI;
        while ( interruptedBatches.hasNext() ) {
            wfsti = (WFStepTransactionInfo) interruptedBatches.next();
            // Within one entity map, batches that share the same entity primary key collapse into
            // a single entry.
            key = new Integer ( wfsti.getEntityPrimaryKeyID() );
            tm = getHashMap ( wfsti.getEntityID() );
            if ( tm.containsKey ( key ) ) {
                oldWFSTI = (WFStepTransactionInfo) tm.get (key);
                // Example: two batches for the same request launched at 10:00 and 09:30; the
                // stored entry ends with 09:30 whichever batch comes first.
                if ( wfsti.getLaunchDate().before( oldWFSTI.getLaunchDate() ) ) {
                    // keep the earliest launch date
                    oldWFSTI.setLaunchTimestamp( wfsti.getLaunchTimestamp() );
                }
                // Every later batch's user is added to the kept entry, so one interrupted
                // execution row can carry the users of several batches.
                oldWFSTI.addUser (wfsti);
            } else {
                // The first batch seen for an entity becomes the entry later rows are merged into.
                tm.put (key, wfsti );
            }
        }        
        
    }

    
    /**
     * Return a different hash map per entity
     * @param entityID
     * @return the map for the entity, or null for an unknown entity
     */
    private HashMap getHashMap (int entityID ) {
        
        // Only entity ids 1, 20, 40 and 24 map to a list; for any other id the caller receives
        // null.
        if ( entityID == 1) {
            return packages;
        } else if ( entityID == 20) {
            return requests;
        } else if ( entityID == 40) {
            return distributions;
        } else if ( entityID == 24 ) {
            return reports;
        } else {
            return null;
        }

    }
    

    /**
     * ask each server for its view of the world (running executions, waiting executions)
     */
    private void removeCurrentExecutions ( ) throws AppException {

        RemoteISIntegrityServer server = null;
        // The broker is needed only to reach the other servers and is closed in the finally block
        // even when a call fails.
        ObjectBroker broker = new ObjectBroker();
        try {
        
            // Every server listed, including the calling one, is asked for its executions.
            Iterator servers = Server.getListOfServers(broker).iterator();
           
            Iterator waitingExecutions;
            Iterator runningExecutions;
            while ( servers.hasNext() ) {

                server = (RemoteISIntegrityServer) servers.next();
                // Both lists hold batch ids, which is why their entries serve directly as keys to
                // remove from batches.
                waitingExecutions = server.getWaitingExecutions().iterator();
                runningExecutions = server.getRunningExecutions().iterator();

                while ( waitingExecutions.hasNext() ) {
                    // Removing an id that batches does not contain has no effect, so executions
                    // unrelated to the query results are harmless.
                    batches.remove( (Integer) waitingExecutions.next());
                }
                while (runningExecutions.hasNext() ) {
                    batches.remove( (Integer) runningExecutions.next());
                }

            }
        } catch (RemoteException re ) {
            // Any failed remote call aborts the whole run before failExecutions, so nothing is
            // failed while a server's view is unknown.
            throw new AppException ( re );
        } finally {
            broker.close();
            broker = null;
        }
        
    }//  removeCurrentExecutions
   
    
    /**
     * Group the query results into a map keyed by execution batch id
     * @param batchList
     */
    private void processQueryResultList(List batchList) {
        
        Iterator batchListIterator = batchList.iterator();       
        
        // Sized for the worst case of every row belonging to a different batch.
        batches = new HashMap( batchList.size() );        
        
        // fill up the hash table 
        WFStepTransactionInfo wfsti = null;
        WFStepTransactionInfo oldWFSTI;
        Integer key;
        while ( batchListIterator.hasNext() ) {
            wfsti = (WFStepTransactionInfo) batchListIterator.next();
            key = new Integer ( wfsti.getBatchID() );
            // The first row of a batch becomes the map value; later rows of that batch are
            // attached to it instead of replacing it.
            if ( batches.containsKey ( key ) ) {
                oldWFSTI = (WFStepTransactionInfo) batches.get (key );
                oldWFSTI.addWFStepTransactionInfoForBatch (wfsti);
            } else {
                batches.put (key, wfsti );
            }
        }

    }// processQueryResultList


  private class SysDateConstructor implements QueryResultConstructor {
    public Object create(ResultSet rs) throws SQLException, AppException {
      // The timestamp is read by the label CURRENT_DATE, which SELECT_SYSDATE returns.
      return rs.getTimestamp("CURRENT_DATE");
    }
  }

  private class NextValConstructor implements QueryResultConstructor {
    public Object create(ResultSet rs) throws SQLException, AppException {
        // Reads the sequence value by the column label NEXTVAL and returns it as an Integer.
        return new Integer(rs.getInt("NEXTVAL"));
    }
  }


  /**
   * The ORIG columns keep the source type and id before package rows are folded into their
   * distribution; the plain columns hold the grouping values.
   */
  private class WFStepTransactionInfoConstructor implements QueryResultConstructor {
    public Object create(ResultSet rs) throws SQLException, AppException {

        WFStepTransactionInfo transInfo = new WFStepTransactionInfo();
        transInfo.setSourceType( rs.getString("TOP_INSTANCE_SOURCE_TYPE_CODE"));
        transInfo.setOriginalSourceType( rs.getString("ORIG_TOP_INST_SOURCE_TYPE_CODE"));
        transInfo.setBatchID( rs.getInt("EXECUTION_BATCH_ID"));
        transInfo.setEntityPrimaryKeyID( rs.getInt("TOP_INSTANCE_SOURCE_SET_ID"));
        transInfo.setOriginalEntityPrimaryKeyID( rs.getInt("ORIG_TOP_INST_SOURCE_SET_ID"));
        transInfo.setTransactionID( rs.getInt("STEP_TRANSACTION_ID"));
        transInfo.setWorkflowStepID( rs.getInt("WORKFLOW_STEP_ID"));
        // The step's last updater and last update time are stored as who launched the execution
        // and when.
        transInfo.setLaunchedByID( rs.getInt("LAST_UPDATED_BY"));
        transInfo.setLaunchTimestamp( rs.getTimestamp("LAST_UPDATE_DATE"));
    
        return transInfo;
    }
  }

  
  /**
   * One line per interrupted entity
   */
  public String toString() {
      
      StringBuffer sb = new StringBuffer ( 4000 );
      // Reads the entity maps filled by createListsByEntity, so it depends on process having
      // reached that step; lines appear as distributions, packages, reports, then requests.
      Iterator it = distributions.values().iterator();
      while ( it.hasNext () ) {
          sb.append (((WFStepTransactionInfo) it.next() ).toString()+"\n");      
      }
      it = packages.values().iterator();
      while ( it.hasNext () ) {
          sb.append (((WFStepTransactionInfo) it.next() ).toString()+"\n");      
      }
      it = reports.values().iterator();
      while ( it.hasNext () ) {
          sb.append (((WFStepTransactionInfo) it.next() ).toString()+"\n");      
      }
      it = requests.values().iterator();
      while ( it.hasNext () ) {
          sb.append (((WFStepTransactionInfo) it.next() ).toString()+"\n");      
      }
    
      return sb.toString();
      
  }// toString
  
}
