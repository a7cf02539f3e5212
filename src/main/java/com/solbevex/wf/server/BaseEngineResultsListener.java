package com.solbevex.wf.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.ExecutionCallback;
import com.solbevex.core.util.Message;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.packet.WFStatusPanelRefreshPacket;

import java.sql.Timestamp;

/**
 * Listener base class that turns workflow engine outcomes into refresh packets. The packets are
 * sent on the server event named from fields 3 and 4 of the originating event.
 */
public abstract class BaseEngineResultsListener implements WorkflowEngineResultsListener
{
   protected static Logger logger = LogManager.getLogger("com.solbevex.wf");   

   protected ServerConnectionImpl      serverCon;
   private ISIntegrityServerImpl       server                      = null;
   protected EngineEventPseudoCapsule  originatingEvent;   
   Timestamp                           timeSinceClientDataClean;
   protected boolean                   isNoteUpdated               = false;
   
   public BaseEngineResultsListener(ServerConnectionImpl serverCon, EngineEventPseudoCapsule engineEvent)
      {
         this.serverCon       = serverCon;
         originatingEvent  = engineEvent;
         
      } // BaseEngineResultsListener(ServerConnectionImpl, EngineEventPseudoCapsule)


   /**
    * Field 0 of the originating event holds the event type.
    */
   protected boolean isReleaseEvent()
   {
      return "INSTANCE_SET_CREATE".equals(
               (String)originatingEvent.getFieldAt(EngineEventPseudoCapsule.EVENT));
   
   } // isReleaseEvent()


   protected abstract WFStatusPanelRefreshPacket buildSuccessPacket() throws AppException;
      

   protected WFStatusPanelRefreshPacket buildFailurePacket(Exception e) throws AppException
   {
      WFStatusPanelRefreshPacket refreshPacket = new WFStatusPanelRefreshPacket();
      refreshPacket.setFailureObject(e);

      return refreshPacket;
   
   } // buildFailurePacket(Exception)

   
   protected WFStatusPanelRefreshPacket buildMessagePacket(Message e, String[] msgArgs) throws AppException
   {
      WFStatusPanelRefreshPacket refreshPacket = new WFStatusPanelRefreshPacket();
      refreshPacket.setFailureObject(e, msgArgs);

      return refreshPacket;
         
   } // buildMessagePacket(Message, String[])


   protected void sendSuccessToClient()
   {
      // With no server connection nothing is sent and no error is raised.
      if (serverCon != null)
      {
         try
         {
            // The event name comes from originating event field 3 (String) and field 4 (Integer);
            // other types in those fields throw ClassCastException, which the catch below logs.
            serverCon.fireServerEvent(
               WFStatusPanelRefreshPacket.getEventName(
                  (String)originatingEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_TYPE_CODE),
                  (Integer)originatingEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID)
                  ),
               buildSuccessPacket()
               );
         } // try
         
         catch (Throwable e)
         {
            logger.log(LogLevel.ERROR,
               new StringBuffer()
               .append(getClass().getName())
               .append(": error or exception thrown while generating generating or sending refresh packet").toString(),
               e);
            
         } // catch
         
      } // if serverCon
      
   } // sendSuccessToClient()
   

   protected void sendFailureToClient(Exception failure)
   {
      if (serverCon != null)
      {
         try
         {
            serverCon.fireServerEvent(
               WFStatusPanelRefreshPacket.getEventName(
                  (String)originatingEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_TYPE_CODE),
                  (Integer)originatingEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID)
                  ),
               buildFailurePacket(failure)
               );
         } // try
         
         catch (Throwable e)
         {
            logger.log(LogLevel.ERROR,
               new StringBuffer()
               .append(getClass().getName())
               .append(": error or exception thrown while generating or sending refresh packet").toString(),
               e);
            
         } // catch
         
      } // if serverCon
      
   } // sendFailureToClient()


   protected void sendMessageToClient(Message failure, String[] msgArgs)
   {
      if (serverCon != null)
      {
         try
         {
            serverCon.fireServerEvent(
               WFStatusPanelRefreshPacket.getEventName(
                  (String)originatingEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_TYPE_CODE),
                  (Integer)originatingEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID)
                  ),
               buildMessagePacket(failure, msgArgs)
               );
         } // try
         
         catch (Throwable e)
         {
            logger.log(LogLevel.ERROR,
               new StringBuffer()
               .append(getClass().getName())
               .append(": error or exception thrown while generating or sending refresh packet").toString(),
               e);
            
         } // catch
         
      } // if serverCon
      
   } // sendMessageToClient

         
   /**
    * Handle exceptions generated synchronously by the workflow engine.
    * Sends the exception to the client.
    */
   public void handleSynchronousException(Exception e, int notifyType)
   {
      sendFailureToClient(e);

   } // handleSynchronousException(Exception)


   /**
    * Handle messages generated synchronously by the workflow engine.
    * Sends the message to the client.
    */
   public void handleSynchronousMessage(Message m, int notifyType)
   {
      // Passes null message arguments.
      handleSynchronousMessage(m, null, notifyType);

   } // handleSynchronousMessage(Message, int)
 
   
   /**
    * Handle messages generated synchronously by the workflow engine.
    * Sends the message to the client.
    */
   public void handleSynchronousMessage(Message m, String[] msgArgs, int notifyType)
   {
      sendMessageToClient(m, msgArgs);
      
   } // handleSynchronousMessage(Message, String[], int)
   
   
   /**
    * Handle results from the workflow engine generated synchronously.
    * Sends a success refresh packet to the client.
    */
   public void handleSynchronousResults(  WorkflowEngineResults         results
                                             ,EngineEventPseudoCapsule    originatingEvent
                                             ,int                         notifyType
                                             )
   {
      // Client data counts as clean up to 30 seconds before the event started.
      timeSinceClientDataClean = new Timestamp(results.getEventStartTime().getTime()-30000L);
      
      sendSuccessToClient();
      
   } // handleSynchronousResults(WorkflowEngineResults, EngineEventPseudoCapsule, int)
   

   /**
    * Handle exceptions generated asynchronously by the workflow engine.
    * Sends the exception to the client.
    */
   public void handleAsynchronousException(Exception e, int notifyType)
   {
      sendFailureToClient(e);

   } // handleAsynchronousException(Exception, int)


   /**
    * Handle messages generated asynchronously by the workflow engine.
    * Sends the message to the client.
    */
   public void handleAsynchronousMessage(Message m, int notifyType)
   {
      handleAsynchronousMessage(m, null, notifyType);
      
   } // handleAsynchronousMessage(Message, int)
   
   
   /**
    * Handle messages generated asynchronously by the workflow engine.
    * Sends the message to the client.
    */
   public void handleAsynchronousMessage(Message m, String[] msgArgs, int notifyType)
   {
      sendMessageToClient(m, msgArgs);
      
   } // handleAsynchronousMessage(Message, String[], int)
   
   
   public void handleAsynchronousResults(WorkflowEngineResults results, EngineEventPseudoCapsule callbackEvent, boolean wereWorkflowsUpdated, int notifyType)
   {
      // Asynchronous results refresh the client only when some workflow was changed.
      if (wereWorkflowsUpdated)
         sendSuccessToClient();

   } // handleAsynchronousResults(WorkflowEngineResults, EngineEventPseudoCapsule, boolean, int)

   /**
    * Execution callbacks always send a success refresh.
    */
   public void handleAsynchronousResults(ExecutionCallback execCallback, int notifyType)
   {
      sendSuccessToClient();

   } // handleAsynchronousResults(ExecutionCallback, int)

   public void setIsNoteUpdated(boolean b)
   {
       isNoteUpdated = b;
   }
   public boolean getIsNoteUpdated()
   {
       return isNoteUpdated;
   }

} // BaseEngineResultsListener
