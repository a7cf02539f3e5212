/*
 * Relays the progress of a field security preparse task to the client as server events. One return
 * packet is created per listener, tagged with the event name from the provider, and kept for the
 * listener's life. Each update method changes fields on that packet and then resends the whole
 * packet. As a result, every event carries the latest progress, message and state together.
 * Sending is skipped when there is no server connection, and send failures are logged rather than
 * thrown back to the task.
 */
package com.solbevex.core.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.FieldSecurityPreparseReturnPacket;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;

public class FieldSecurityPreparseUpdateListener {
  protected static Logger                      logger = LogManager.getLogger("com.solbevex.core.fields");
  protected ServerConnectionImpl               serverCon;
  protected FieldSecurityPreparseServerEventProvider eventProvider;
  protected FieldSecurityPreparseReturnPacket  returnPacket;

  public FieldSecurityPreparseUpdateListener(ServerConnectionImpl serverCon, FieldSecurityPreparseServerEventProvider eventProvider) {
    this.serverCon = serverCon;
    this.eventProvider = eventProvider;
    this.returnPacket = new FieldSecurityPreparseReturnPacket();
    this.returnPacket.setEventName(eventProvider.getFieldSecurityPreparseServerEvent());
  }

  public void updateResult(int progress) {
    this.returnPacket.setTaskProgress(progress);
    handleResults();
  }

  public void updateResult(String taskMessage) {
    this.returnPacket.setTaskMessage(taskMessage);
    handleResults();
  }

  public void updateResult(int progress, String taskMessage) {
    this.returnPacket.setTaskProgress(progress);
    this.returnPacket.setTaskMessage(taskMessage);
    handleResults();
  }

  public void setTaskSuccessful() {
    // setTaskSuccessful stores 1 as the task state and setTaskFailed stores -1, after attaching
    // the exception.
    this.returnPacket.setTaskState(1);
    handleResults();
  }

  public void setTaskFailed(AppException e) {
    this.returnPacket.setException(e);
    this.returnPacket.setTaskState(-1);
    handleResults();
  }

  public int getProgress() {
    return this.returnPacket.getTaskProgress();
  }

  protected void handleResults() {
    sendEventToClient(this.returnPacket);
  }

  private void sendEventToClient(FieldSecurityPreparseReturnPacket preparsePacket) {
    // With a null connection the packet still records every update, so getProgress keeps working,
    // but no event is sent.
    if (this.serverCon != null) {
      try {
        this.serverCon.fireServerEvent(eventProvider.getFieldSecurityPreparseServerEvent(), preparsePacket);
      }
      catch (Throwable e) {
        logger.log(LogLevel.ERROR, this.getClass().getName() + ": error or exception thrown while generating generating or sending refresh packet");
        logger.log(LogLevel.ERROR, e);
      }
    }
  }

  public static FieldSecurityPreparseUpdateListener createUpdateResultsListener(ServerConnectionImpl serverCon, FieldSecurityPreparseServerEventProvider eventProvider) {
    return new FieldSecurityPreparseUpdateListener(serverCon, eventProvider);
  }
}
