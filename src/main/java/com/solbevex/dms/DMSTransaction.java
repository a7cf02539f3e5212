package com.solbevex.dms;

import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteException;

/**
 * <p>
 * <code>DMSTransaction</code> is passed to the methods of <code>DMSDriver</code> along with the relevant info to operate on the documents.
 * </p>
 * 
 */

public interface DMSTransaction extends Remote {

  /**
   * Commit work
   */
  void commit() throws DMSConnectionException, RemoteException;

  /**
   * Rollback work
   */
  void rollback() throws DMSConnectionException, RemoteException;
}
