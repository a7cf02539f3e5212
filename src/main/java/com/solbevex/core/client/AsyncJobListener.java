package com.solbevex.core.client;

import com.solbevex.core.server.AsyncJobEvent;

/**
 * <p>AsyncJobListener interface.
 *
 *
 */

public interface AsyncJobListener {

  /**
   * Handles an asynchronous job event.
   *
   * @param acyncJobEvent the event to handle
   */
  public void handleAsyncJobEvent(AsyncJobEvent acyncJobEvent);

}
