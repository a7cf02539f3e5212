package com.solbevex.mig.server;

import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.SolbevexObjectSearchRequest;
import com.solbevex.mig.capsule.SolbevexObjectSearchResult;
import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteException;

/**
 * Remote transaction that extracts Solbevex objects into a content bundle.
 */
public interface RemoteExtractTransaction extends Remote
{
  /**
   * This command performs an object search for the given search request.
   * 
   * @param searchRequest  the search request
   * 
   * @return the search result
   */
  public SolbevexObjectSearchResult search(SolbevexObjectSearchRequest searchRequest) throws RemoteException, com.solbevex.core.server.AppException;

 /**
   * This command adds a <code>SolbevexObject</code> to the content bundle 
   * 
   * @param solbevexObject  the object to add
   * @param rowDataModelPkKey the row data model primary key
   */
  public void addSolbevexObject(SolbevexObject solbevexObject,String rowDataModelPkKey) throws RemoteException, com.solbevex.core.server.AppException;

  /**
   * This command writes the extracted content to the given content bundle.
   * 
   * @param relativeContentBundlePath  the content bundle path
   * 
   * @param includeBinaryContent  whether binary content should also be bundled
   * 
   * @return the extraction summary
   */
  public String writeContentBundle(String relativeContentBundlePath, boolean includeBinaryContent) throws RemoteException, com.solbevex.core.server.AppException;

  /**
   * This command closes this extract transaction.
   */
  public void close() throws RemoteException, com.solbevex.core.server.AppException;

  
  /**
   * Declared without a documented contract. It takes no input and returns nothing.
   */
  public void test() throws RemoteException, com.solbevex.core.server.AppException;
  
  /**
   * Overload of search that takes one identifier and a source entity ID and returns a single
   * SolbevexObject, rather than a search result.
   */
  public SolbevexObject search(String identifier, int sourceEntityId) throws RemoteException, com.solbevex.core.server.AppException;
}
