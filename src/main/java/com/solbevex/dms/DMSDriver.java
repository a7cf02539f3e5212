/*
 * Contract a document-store backend fulfils: it connects, hands out DMSTransaction objects built
 * from a server connection or DB session, and runs document lookup, creation, deletion, copying
 * and queries against them. Transactions obtained here are handed back through releaseTransaction,
 * which DMSManager does in a finally block for its connection-based overloads.
 */
package com.solbevex.dms;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;

/**
 * Interface every underlying driver must implement
 * 
 * 
 * 
 */
public interface DMSDriver {

  /**
   * DMSManager.getDriver calls this each time isConnected returns false, and init calls it once
   * right after setProperties.
   */
  void connect() throws DMSConnectionException;

  /**
   * @return A query object
   */
  DMSQuery createDMSQuery();

  boolean isConnected();

  /**
   * @return The supported driver-name
   */
  String getDriverName();

  /**
   * @return The DMS-transaction wrapping the passed server-connection
   */
  DMSTransaction getTransaction(ServerConnectionImpl serverConnectionImpl) throws DMSConnectionException;

  DMSTransaction getTransaction(DBSession dbSession) throws DMSConnectionException;

  void releaseTransaction(DMSTransaction transaction) throws DMSConnectionException;

  DMSDocument getDMSDocument(DMSTransaction transaction, String documentId) throws DMSConnectionException, DMSDocumentException;

  DMSDocument getDMSDocument(ServerConnectionImpl serverCon, String documentId) throws DMSConnectionException, DMSDocumentException;

  DMSDocument createDMSDocument(DMSTransaction transaction) throws DMSConnectionException;

  DMSDocument createDMSDocument(ServerConnectionImpl serverCon) throws DMSConnectionException;

  /**
   * Takes no transaction; DMSUtil uses it with clientSide true when a remote document is flagged
   * as new.
   */
  DMSDocument createDMSDocument(String documentId, boolean clientSide);

  void deleteDMSDocument(DMSTransaction transaction, String documentId) throws DMSConnectionException, DMSDocumentException;

  String copyDMSDocument(DMSTransaction transaction, String documentId) throws DMSConnectionException, DMSDocumentException;

  boolean hasKeywordSearch();

  boolean hasVersionControl();

  void cleanupOrphanDocuments(ServerConnectionImpl serverCon) throws AppException;

}
