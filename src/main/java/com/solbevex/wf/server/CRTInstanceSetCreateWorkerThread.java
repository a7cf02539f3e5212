package com.solbevex.wf.server;

import com.solbevex.core.db.DBConstants;

/**
 * Scheduled task worker thread that will generate workflow instances for CRT Requests.
 */
public class CRTInstanceSetCreateWorkerThread extends WFInstanceSetCreateWorkerThread implements DBConstants {

  public CRTInstanceSetCreateWorkerThread() {
    super("CRTInstanceSetCreateWorkerThread");
  }

  protected String getInstanceSourceTypeCode() {
    return "IR";
  }

  /**
   * The single bind variable is the request ID.
   */
  protected String getTimestampQuery() {
    return "SELECT I.entity_last_update_date FROM kcrt_requests I WHERE I.request_id = ?";
  }

}
