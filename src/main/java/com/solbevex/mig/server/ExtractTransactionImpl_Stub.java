/*
 * Client-side proxy for RemoteExtractTransaction. Each method packs its arguments into an Object
 * array and hands them to the inherited invoke, together with a signature string naming the remote
 * method. Primitive arguments are first boxed as Boolean or Integer, and the result is cast to the
 * declared return type. Every method rethrows RemoteException, AppException and RuntimeException
 * unchanged and wraps any other Throwable in UnexpectedException, keeping its message.
 */
package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.SolbevexObjectSearchRequest;
import com.solbevex.mig.capsule.SolbevexObjectSearchResult;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class ExtractTransactionImpl_Stub extends RemoteStub implements RemoteExtractTransaction {

	private static final long serialVersionUID = 1L;
public ExtractTransactionImpl_Stub() {
  }

  // implementation of RemoteExtractTransaction
  public void addSolbevexObject(SolbevexObject object, String password) throws RemoteException, AppException {
    try {
      Object[] args = new Object[2];
      args[0] = object;
      args[1] = password;
      // The signature string identifies which remote method runs, so it must stay in step with the
      // parameter types.
      invoke("addSolbevexObject(Lcom.solbevex.mig.capsule.SolbevexObject;Ljava.lang.String;)V", args);
    } catch (RemoteException re) {
      throw re;
    } catch (AppException ae) {
      throw ae;
    } catch (Throwable ue) {
      // Checked throwables other than the two declared types cannot be rethrown as they are, so
      // they are wrapped; runtime exceptions pass through.
      if (ue instanceof RuntimeException) {
        throw ((RuntimeException) ue);
      } else {
        throw new UnexpectedException(ue.getMessage(), ue);
      }
    }
  }

  public String writeContentBundle(String p1, boolean p2) throws RemoteException, AppException {
    try {
      Object[] args = new Object[2];
      args[0] = p1;
      // The boolean is boxed because the argument array holds objects only.
      args[1] = new Boolean(p2);
      return ((String) invoke("writeContentBundle(Ljava.lang.String;Z)&0;", args));
    } catch (RemoteException re) {
      throw re;
    } catch (AppException ae) {
      throw ae;
    } catch (Throwable ue) {
      if (ue instanceof RuntimeException) {
        throw ((RuntimeException) ue);
      } else {
        throw new UnexpectedException(ue.getMessage(), ue);
      }
    }
  }

  public void close() throws RemoteException, AppException {
    try {
      // The method takes no arguments, so an empty array is sent.
      invoke("close()V", new Object[0]);
    } catch (RemoteException re) {
      throw re;
    } catch (AppException ae) {
      throw ae;
    } catch (Throwable ue) {
      if (ue instanceof RuntimeException) {
        throw ((RuntimeException) ue);
      } else {
        throw new UnexpectedException(ue.getMessage(), ue);
      }
    }
  }

  /**
   * The two search overloads are told apart by their signature strings: this one takes a key name
   * and an entity id, the other a search request.
   */
  public SolbevexObject search(String p1, int p2) throws RemoteException, AppException {
    try {
      Object[] args = new Object[2];
      args[0] = p1;
      args[1] = new Integer(p2);
      return ((SolbevexObject) invoke("search(Ljava.lang.String;I)Lcom.solbevex.mig.capsule.SolbevexObject;", args));
    } catch (RemoteException re) {
      throw re;
    } catch (AppException ae) {
      throw ae;
    } catch (Throwable ue) {
      if (ue instanceof RuntimeException) {
        throw ((RuntimeException) ue);
      } else {
        throw new UnexpectedException(ue.getMessage(), ue);
      }
    }
  }

  public SolbevexObjectSearchResult search(SolbevexObjectSearchRequest p1) throws RemoteException, AppException {
    try {
      Object[] args = new Object[1];
      args[0] = p1;
      return ((SolbevexObjectSearchResult) invoke("search(Lcom.solbevex.mig.capsule.SolbevexObjectSearchRequest;)Lcom.solbevex.mig.capsule.SolbevexObjectSearchResult;", args));
    } catch (RemoteException re) {
      throw re;
    } catch (AppException ae) {
      throw ae;
    } catch (Throwable ue) {
      if (ue instanceof RuntimeException) {
        throw ((RuntimeException) ue);
      } else {
        throw new UnexpectedException(ue.getMessage(), ue);
      }
    }
  }

  public void test() throws RemoteException, AppException {
    try {
      invoke("test()V", new Object[0]);
    } catch (RemoteException re) {
      throw re;
    } catch (AppException ae) {
      throw ae;
    } catch (Throwable ue) {
      if (ue instanceof RuntimeException) {
        throw ((RuntimeException) ue);
      } else {
        throw new UnexpectedException(ue.getMessage(), ue);
      }
    }
  }
}
