package com.solbevex.mig.server;

import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteException;

/**
 * This interface defines an import transaction, which is how the migrator performs an import.
 */
    
public interface RemoteImportTransaction extends Remote
{
  /**
   * This command loads the archive at the given path
   * 
   * @param sourceArchiveAbsolutePath - a String representing the <i>absolute (full) path</i> to the archive
   */
  public void loadArchive(String sourceArchiveAbsolutePath) throws RemoteException, com.solbevex.core.server.AppException;

    /**
   * This command derives a content bundle from the loaded archive and validates it.
   * 
   * @param contentBundlePathAndFileName - the path and file name for the bundle
   * 
   * @return a boolean indicating whether bundle derivation was successful
   */
  public boolean deriveAndValidateBundle(String contentBundlePathAndFileName) throws RemoteException, com.solbevex.core.server.AppException; 
  
  /**
   * This command imports the given content bundle.
   * 
   * @param contentBundlePathAndFileName
   * @return a boolean indicating whether the content bundle was imported successfully
   */

  public boolean importBundle(String contentBundlePathAndFileName) throws RemoteException, com.solbevex.core.server.AppException;
  
  /**
   * This command writes a report of the import to the designated location.
   * 
   * @param reportFilePathAndFileName - the location of the report file
   */
  public String writeReport(String reportFilePathAndFileName) throws RemoteException, com.solbevex.core.server.AppException;
  
  /**
   * This command opens the report body and returns its first chunk.
   * @param reportFilePathAndFileName - the location of the report file
   */
    
  public String openReportBody(String reportFilePathAndFileName) throws RemoteException, com.solbevex.core.server.AppException;
  
  /**
   * This method returns the next chunk of the report body.
   */
  public String fetchMoreReportBody() throws RemoteException, com.solbevex.core.server.AppException;

  /**
   * This method closes the report body of the current transaction 
   */
  public void closeReportBody() throws RemoteException, com.solbevex.core.server.AppException;
    
   /**
   * This command sets configuration flags for import
   * 
   * @param importFlags the flags to use
   */
  public void setImportFlags(ImportFlags importFlags) throws RemoteException;
  
  /**
   * This method closes whatever resources are currently open for this import transaction
   */
  public void close() throws RemoteException, com.solbevex.core.server.AppException;
  
  /**
   * This command returns the Solbevex instance descriptor.
   */  

  public SolbevexInstanceDescriptor getSolbevexInstanceDescriptor() throws RemoteException, com.solbevex.core.server.AppException;

    /**
     * This command returns all top-level objects in the Solbevex bundle
     * 
     * @return an array of <code>SolbevexObject</code>s representing the top-level objects
     */
      public SolbevexObject[] getTopObjects() throws RemoteException, com.solbevex.core.server.AppException;

    /**
     * This command returns whether any top objects existed in the database 
     * @return boolean indicating whether any top objects existed in the database 
     * @throws RemoteException
     */    
    public boolean topObjectsExisted() throws RemoteException,  com.solbevex.core.server.AppException;
}
