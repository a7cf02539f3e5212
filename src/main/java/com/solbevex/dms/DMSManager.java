/*
 * Holds the single process-wide DMSDriver: init reads a properties file, instantiates the class
 * named by dms.driverName, passes it the properties and connects, and getDriver later returns it,
 * reconnecting when needed. init must run before getDriver, which otherwise throws
 * DMSConnectionException. Subclasses are the drivers themselves and inherit the connection-based
 * overloads that open a transaction, delegate to the transaction-based method and release the
 * transaction.
 */
package com.solbevex.dms;

import com.solbevex.core.db.Sequence;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * This class returns the DMSDriver appropriate to the connection-properties set by the administrator
 * 
 * 
 * 
 */
public abstract class DMSManager implements DMSDriver {

  /**
   * Set once by init; null means not yet initialized.
   */
  private static DMSDriver driver = null;

  protected DMSManager() {
    // Every subclass constructor registers the KNTA_DOCUMENTS_S sequence.
    Sequence.registerSequence("KNTA_DOCUMENTS_S", 10);
  }

  public static DMSDriver getDriver() throws DMSConnectionException {

    if (driver == null) {
      throw new DMSConnectionException("DMSManager not initialized");
    }

    if (!driver.isConnected()) {
      driver.connect();
    }

    return driver;
  }

  /**
   * A second call throws AppException with code 20 instead of replacing the existing driver.
   */
  public static synchronized void init(String confFile) throws AppException {

    if (isInitialized()) {
      throw new AppException(20, "DMSManager already initialized");
    }

    Properties props = null;
    try {
      props = parseConfFile(confFile);
    } catch (FileNotFoundException e1) {
      throw new AppException(e1);
    } catch (IOException e1) {
      throw new AppException(e1);
    }

    try {
      String driverClass = props.getProperty("dms.driverName");
      // The named class needs a public no-argument constructor and must extend DMSManager because
      // of the cast on the next line; any failure here, including a missing dms.driverName
      // property, surfaces as AppException.
      driver = (DMSDriver) Class.forName(driverClass).newInstance();
      ((DMSManager) driver).setProperties(props);
      driver.connect();
    } catch (Exception e) {
      throw new AppException(e);
    }
  }

  public static boolean isInitialized() {
    return (driver != null);
  }

  private static Properties parseConfFile(String confFilePath) throws FileNotFoundException, IOException {

    FileInputStream fis = null;
    try {
      Properties props = new Properties();
      fis = new FileInputStream(confFilePath);
      props.load(fis);
      return props;
    } catch (FileNotFoundException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e1) {
        throw e1;
      }
    }
  }

  /**
   * @param serverCon
   * @return The document
   */
  public DMSDocument getDMSDocument(ServerConnectionImpl serverCon, String documentId) throws DMSConnectionException, DMSDocumentException {

    DMSTransaction txn = null;
    try {
      txn = getTransaction(serverCon);
      return getDMSDocument(txn, documentId);
    } finally {
      // Runs even when getTransaction threw, so releaseTransaction may receive null.
      releaseTransaction(txn);
    }
  }

  /**
   * @param serverCon
   * @return A new DMSDocument
   */
  public DMSDocument createDMSDocument(ServerConnectionImpl serverCon) throws DMSConnectionException {
    DMSTransaction txn = null;
    try {
      txn = getTransaction(serverCon);
      return createDMSDocument(txn);
    } finally {
      releaseTransaction(txn);
    }
  }

  protected abstract void setProperties(Properties props);
}
