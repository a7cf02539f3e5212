/*
 * Client-side proxy for the remote file recipient. Each method packs its arguments into an Object
 * array and calls invoke with the method name and its JVM descriptor. AppException and
 * RemoteException pass through unchanged, as do runtime exceptions. Any other throwable is wrapped
 * in UnexpectedException.
 */
package com.solbevex.core.server;

import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class FileRecipientImpl_Stub extends RemoteStub
  implements RemoteFileRecipient {
  private static final long serialVersionUID = 1;

  public void openFile(String remoteFileShortname)
    throws AppException, RemoteException {
    try {
      Object[] paramValues = new Object[1];
      paramValues[0] = remoteFileShortname;
      invoke("openFile(Ljava.lang.String;)V", paramValues);
    } catch (AppException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Throwable e) {
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }

  /**
   * closeFail and closeSuccess declare no AppException, so only RemoteException is rethrown as is
   * here.
   */
  public void closeFail() throws RemoteException {
    try {
      invoke("closeFail()V", new Object[0]);
    } catch (RemoteException e) {
      throw e;
    } catch (Throwable e) {
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }

  public void writeData(byte[] data, int offset, int length)
    throws AppException, RemoteException {
    try {
      Object[] paramValues = new Object[3];
      paramValues[0] = data;
      // The int arguments are boxed as Integer because the array holds objects; "([BII)V" names a
      // byte array and two ints returning void.
      paramValues[1] = new Integer(offset);
      paramValues[2] = new Integer(length);
      invoke("writeData([BII)V", paramValues);
    } catch (AppException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Throwable e) {
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }

  public void closeSuccess() throws RemoteException {
    try {
      invoke("closeSuccess()V", new Object[0]);
    } catch (RemoteException e) {
      throw e;
    } catch (Throwable e) {
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
}
