/*
 * Runs a workflow's dynamic security processing on its own thread and reports the outcome through
 * a listener. run picks a DB session according to lockWf and switches the broker to it. It then
 * hands the session's connection to the owner's processDynamicSecurity, commits, and passes the
 * returned packet to handleResults. Any failure rolls back to the lock point and goes to
 * handleException instead. Cleanup always closes the connection, unlocks the workflow when lockWf
 * is set, releases the session and clears per-thread logger state.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.packet.TokenPreparseReturnPacket;

import java.sql.Connection;
import java.util.Set;

/**
 * Runs the dynamic security processing of a workflow on its own DB session
 * and reports the outcome to the given listener.
 */
class WorkflowAgentImplClosure extends Thread {
  private final ServerConnectionImpl serverCon;

  private final boolean lockWf;

  private final Workflow wf;

  private final WorkflowUpdateResultListener updateResultsListener;

  private final Set securityTokenChanges;

  private final WorkflowAgentImpl owner;

  WorkflowAgentImplClosure( final WorkflowAgentImpl owner,
		  final ServerConnectionImpl serverCon,
		  final boolean lockWf,
		  final Workflow wf,
		  final WorkflowUpdateResultListener updateResultsListener,
		  final Set securityTokenChanges ) {
    this.owner = owner;
    this.serverCon = serverCon;
    this.lockWf = lockWf;
    this.wf = wf;
    this.updateResultsListener = updateResultsListener;
    this.securityTokenChanges = securityTokenChanges;
  }

  public void run( ) {

    try {
      DBSession dbSession = null;
      final ISIntegrityServerImpl server = this.serverCon.getServer( );
      Connection dbCon = null;
      try {

        // In locking mode the session comes from the pool named by the workflow's transaction
        // context; otherwise a fresh session is used. The same flag later decides whether run
        // unlocks the workflow.
        if ( this.lockWf ) {

          dbSession = server.getDBConnectionBroker( ).getDBSession( this.wf.getTransactionContext( ).getPoolId( ) );
        } else {

          dbSession = server.getNewDBSession( );
        }
        System.out.println( "pool ID: " + dbSession.getPoolID( ) );

        server.getDBConnectionBroker( ).switchDBSession( dbSession, null );
        dbCon = dbSession.getConnection( );
        final TokenPreparseReturnPacket returnPacket = this.owner.processDynamicSecurity( dbCon, this.wf, this.updateResultsListener, this.securityTokenChanges );
        // Because the commit comes before handleResults, the listener gets the packet only after
        // the work is committed. A failed commit goes to the catch instead.
        dbSession.getConnection( ).commit( );
        this.updateResultsListener.handleResults( returnPacket );
      } catch ( final Exception e ) {

        // dbSession is still null when acquiring it failed, and then there is nothing to roll
        // back.
        if ( dbSession != null ) {
          dbSession.rollbackToLockPoint( );
        }
        this.updateResultsListener.handleException( e );
      } finally {

        DBUtils.hardClose( dbCon );
        if ( this.lockWf ) {

          this.wf.unlock( );
        }
        server.releaseDBSession( dbSession );
      }
    } catch ( final Exception e ) {

      // Reached for failures outside the inner try, such as getServer or a step of the inner
      // finally block.
      this.updateResultsListener.handleException( e );
    } finally {

      Logger.cleanupForThread( );
    }
  }
}
