package com.solbevex.wf.server;

import com.solbevex.core.db.DBConstants;

/**
 * Scheduled task worker thread that will generate workflow instances for packages.
 */
public class DLVInstanceSetCreateWorkerThread extends WFInstanceSetCreateWorkerThread implements DBConstants {

  /**
   * Same create flow as the request variant, for packages (source type CR).
   */
  public DLVInstanceSetCreateWorkerThread() {
    super("DLVInstanceSetCreateWorkerThread");
  }

  protected String getInstanceSourceTypeCode() {
    return "CR";
  }

  protected String getTimestampQuery() {
    // The single bind variable is the package ID.
    return "SELECT R.entity_last_update_date FROM kdlv_packages R WHERE R.package_id = ?";
  }

}
