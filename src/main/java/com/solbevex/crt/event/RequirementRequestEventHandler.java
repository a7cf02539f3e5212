/*
 * Mirrors request lifecycle events onto the linked requirement through QCRequirementSyncUtil,
 * picking the call by the event's phase. Save and post-workflow-step events update the
 * requirement, and delete events remove it. Any failure in the sync is rethrown as a
 * RequestLifecycleEventProcessException.
 */
package com.solbevex.crt.event;

import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.server.QCRequirementSyncUtil;

/**
 * Keeps the linked requirement in sync when a request is saved, deleted or
 * has completed a workflow step.
 */
public class RequirementRequestEventHandler extends BaseRequestHandler
{
    public RequirementRequestEventHandler( String triggerType )
    {
        super( triggerType );
    }

  public void processEvent( RequestLifecycleEvent anEvent ) throws RequestLifecycleEventProcessException
  {
    if ( logger.isDebugEnabled() )
    { logger.debug( ".... RequirementRequestEventHandler.processEvent " + anEvent.toString() ); }
    UserRequest req = anEvent.getUserRequest();
    try
    {
      // Only the save, delete and post-workflow-step phases are handled; an event in any other
      // phase falls through every branch and changes nothing.
      if ( anEvent.getPhase().equals( PhaseId.SAVE_PHASE ) )
      {
        if ( logger.isDebugEnabled() )
        { logger.debug( "request bean state: " + req.getRequest().isNew() ); }
        // new requests are not synced on save
        if ( req.getRequest().isNew() )
        {
          return;
        }
        if ( logger.isDebugEnabled() )
          logger.debug( "RequirementRequestEventHandler just got a SAVE event for request " + anEvent.getRequestId() );
        QCRequirementSyncUtil.updateRequirement( req.getRequest().getRequestId(), anEvent.getServerConn(), anEvent.isThereNewNote());
      }
      else if ( anEvent.getPhase().equals( PhaseId.DELETE_PHASE ) )
      {
        if ( logger.isDebugEnabled() )
          logger.debug( "RequirementRequestEventHandler just got a DELETE event for request " + anEvent.getRequestId() );
        // Delete takes the request ID from the event itself, while the update branches read it
        // from the request bean.
        QCRequirementSyncUtil.deleteRequirement( anEvent.getRequestId(), anEvent.getServerConn());
      }
      else if ( anEvent.getPhase().equals( PhaseId.POST_WORKFLOW_STEP_PHASE ) )
     {
      if ( logger.isDebugEnabled() )
        logger.debug( "RequirementRequestEventHandler just got a POST_WORKFLOW_STEP_PHASE event for request  " + anEvent.getRequestId() );
      QCRequirementSyncUtil.updateRequirement( req.getRequest().getRequestId(), anEvent.getServerConn(), anEvent.isThereNewNote());
     }
    }
    catch ( Exception e )
    {
      // Every exception is wrapped, runtime ones included, so callers only ever see
      // RequestLifecycleEventProcessException from this method.
      throw new RequestLifecycleEventProcessException( e );
    }
  }
}
