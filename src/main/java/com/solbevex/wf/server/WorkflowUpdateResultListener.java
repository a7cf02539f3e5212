/*
 * Sends the outcome of a workflow update to the client as a server event named by eventName:
 * results go out as the given packet, failures as a new packet marked FAILED that carries the
 * exception. Nothing is sent when there is no server connection, and any error while sending is
 * logged rather than thrown, so callers never see it.
 */
package com.solbevex.wf.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.packet.TokenPreparseReturnPacket;

/**
 * Forwards the results or failure of a workflow update to the client as a
 * server event.
 */
public class WorkflowUpdateResultListener
{
   protected static Logger logger = LogManager.getLogger("com.solbevex.wf");
   protected ServerConnectionImpl serverCon;
   /**
    * Name under which every success and failure event is fired, such as WF:Approve for a workflow
    * named Approve.
    */
   protected String eventName;

   // common constructor
   public WorkflowUpdateResultListener(ServerConnectionImpl serverCon, Workflow wf)
   {
      // the event name is the workflow name prefixed with WF:
      this(serverCon, "WF:" + wf.getWorkflowName());
   }

   // common constructor
   public WorkflowUpdateResultListener(ServerConnectionImpl serverCon, String eventName)
   {
      this.serverCon = serverCon;
      this.eventName = eventName;
   }

   public void handleResults(TokenPreparseReturnPacket preparsePacket)
   {
      // The packet is stamped with the event name before sending, just as the failure packet is.
      preparsePacket.setEventName(eventName);
      sendSuccessToClient(preparsePacket);
   }


   public void handleException(Exception e)
   {
      sendFailureToClient(e);
   }

   private void sendSuccessToClient(TokenPreparseReturnPacket preparsePacket)
   {
      // With no server connection the result is dropped without any log entry.
      if (serverCon != null)
      {
         try
         {
            serverCon.fireServerEvent(eventName, preparsePacket);

         } catch (Throwable e)
         {
            // Catching Throwable keeps send errors, even Errors, from reaching the code that
            // reported the result.
            logger.log(LogLevel.ERROR,
                getClass().getName()
                    + ": error or exception thrown while generating generating or sending refresh packet",
                    e);
         }
      }
   }

   private void sendFailureToClient(Exception failure)
   {
      if (serverCon != null)
      {
         try
         {
            serverCon.fireServerEvent(eventName, buildFailurePacket(failure));

         } catch (Throwable e)
         {
            logger.log(LogLevel.ERROR,
                getClass().getName()
                    + ": error or exception thrown while generating or sending refresh packet",
                    e);
         }
      }
   }

   private TokenPreparseReturnPacket buildFailurePacket(Exception e)
   {
       // a TokenPreparseReturnPacket carries the failure to the client
       TokenPreparseReturnPacket returnPacket = new TokenPreparseReturnPacket();
       returnPacket.setEventName(eventName);
       // The exception itself travels in the packet, so the client receives the failure object
       // along with the FAILED status.
       returnPacket.setFailureObject(e);
       returnPacket.setStatus(TokenPreparseReturnPacket.FAILED);

       return returnPacket;
   }

}
