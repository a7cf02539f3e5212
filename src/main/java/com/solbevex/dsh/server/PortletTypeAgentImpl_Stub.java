/*
 * Client-side proxy for the portlet type agent: each method packs its arguments into an Object
 * array, boxing primitives, passes a method-signature string to RemoteStub.invoke, and casts the
 * returned object to the declared type. Exceptions are sorted the same way in every method:
 * AppException and RemoteException pass through unchanged, other runtime exceptions are rethrown
 * as they are, and any remaining throwable is wrapped in UnexpectedException with its message and
 * cause. Methods declared to return int unbox the Integer that invoke hands back.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class PortletTypeAgentImpl_Stub
    extends RemoteStub
    implements RemotePortletTypeAgent {
  private static final long serialVersionUID = 1L;

  public java.util.List getPortletTypeCategoriesForUser(com.solbevex.core.server.RemoteServerConnection connection, int userID, boolean allPortletTypesAvailable, java.util.List singleInstancePortletTypesUsed, int pageID, boolean ignoreRestrictions)
      throws RemoteException, com.solbevex.core.server.AppException {
    try {
      // The signature string and the argument order must match the agent's declared method, since
      // the stub sends nothing else naming the call; the two ints and two booleans travel boxed in
      // their parameter positions.
      Object result = super.invoke("getPortletTypeCategoriesForUser(Lcom.solbevex.core.server.RemoteServerConnection;IZLjava.util.List;IZ)&3;", new Object[] {connection, Integer.valueOf(userID), Boolean.valueOf(allPortletTypesAvailable), singleInstancePortletTypesUsed, Integer.valueOf(pageID), Boolean.valueOf(ignoreRestrictions)});
      return (java.util.List) result;
    }
    catch (AppException exp) {
      throw exp;
    }
    catch (RemoteException exp) {
      throw exp;
    }
    catch (Throwable exp) {
      if (exp instanceof RuntimeException) {
        throw (RuntimeException) exp;
      } else {
        // Checked throwables that are neither AppException nor RemoteException are wrapped so the
        // method only ever surfaces its declared exceptions or unchecked ones.
        throw new UnexpectedException(exp.getMessage(), exp);
      }
    }
  }

  public int getDefaultTimeout()
      throws RemoteException, com.solbevex.core.server.AppException {
    try {
      Object result = super.invoke("getDefaultTimeout()I", new Object[] {});
      // The int result comes back boxed and is unboxed on return; a null result would throw
      // NullPointerException here.
      return (Integer) result;
    }
    catch (RemoteException exp) {
      throw exp;
    }
    catch (AppException exp) {
      throw exp;
    }
    catch (Throwable exp) {
      if (exp instanceof RuntimeException) {
        throw (RuntimeException) exp;
      } else {
        throw new UnexpectedException(exp.getMessage(), exp);
      }
    }
  }

  public java.lang.Integer newPortletColumnSetId(com.solbevex.core.server.RemoteServerConnection connection)
      throws com.solbevex.core.server.AppException, RemoteException {
    try {
      // No primitives to box here; the sole argument is the connection, and the result is cast
      // straight to Integer.
      Object result = super.invoke("newPortletColumnSetId(Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.lang.Integer;", new Object[] {connection});
      return (java.lang.Integer) result;
    }
    catch (AppException exp) {
      throw exp;
    }
    catch (RemoteException exp) {
      throw exp;
    }
    catch (Throwable exp) {
      if (exp instanceof RuntimeException) {
        throw (RuntimeException) exp;
      } else {
        throw new UnexpectedException(exp.getMessage(), exp);
      }
    }
  }

  public java.util.List loadPortletTypes(com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer pageID)
      throws com.solbevex.core.server.AppException, RemoteException {
    try {
      Object result = super.invoke("loadPortletTypes(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;", new Object[] {connection, pageID});
      return (java.util.List) result;
    }
    catch (AppException exp) {
      throw exp;
    }
    catch (RemoteException exp) {
      throw exp;
    }
    catch (Throwable exp) {
      if (exp instanceof RuntimeException) {
        throw (RuntimeException) exp;
      } else {
        throw new UnexpectedException(exp.getMessage(), exp);
      }
    }
  }

  public java.util.List loadPortletTypes(com.solbevex.core.server.RemoteServerConnection connection, String searchString, String portletCategory, String allAvailable, String siPortletTypes, java.lang.Integer userID, java.lang.Integer pageID, boolean ignoreRestrictions)
      throws com.solbevex.core.server.AppException, RemoteException {
    try {
      // The signature string is what separates this overload from the two-argument one; the
      // boolean is boxed as the last array element.
      Object result = super.invoke("loadPortletTypes(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;&1;&1;&1;Ljava.lang.Integer;&5;Z)Ljava.util.List;", new Object[] {connection, searchString, portletCategory, allAvailable, siPortletTypes, userID, pageID, Boolean.valueOf(ignoreRestrictions)});
      return (java.util.List) result;
    }
    catch (AppException exp) {
      throw exp;
    }
    catch (RemoteException exp) {
      throw exp;
    }
    catch (Throwable exp) {
      if (exp instanceof RuntimeException) {
        throw (RuntimeException) exp;
      } else {
        throw new UnexpectedException(exp.getMessage(), exp);
      }
    }
  }

  public java.lang.Integer newPersonValueSetId(com.solbevex.core.server.RemoteServerConnection connection)
      throws com.solbevex.core.server.AppException, RemoteException {
    try {
      Object result = super.invoke("newPersonValueSetId(Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.lang.Integer;", new Object[] {connection});
      return (java.lang.Integer) result;
    }
    catch (AppException exp) {
      throw exp;
    }
    catch (RemoteException exp) {
      throw exp;
    }
    catch (Throwable exp) {
      if (exp instanceof RuntimeException) {
        throw (RuntimeException) exp;
      } else {
        throw new UnexpectedException(exp.getMessage(), exp);
      }
    }
  }

  public int getNumberOfUsers(com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer integer)
      throws RemoteException, com.solbevex.core.server.AppException {
    try {
      // The second argument is the portlet type id, passed through unchanged to the server-side
      // count.
      Object result = super.invoke("getNumberOfUsers(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)I", new Object[] {connection, integer});
      return (Integer) result;
    }
    catch (RemoteException exp) {
      throw exp;
    }
    catch (AppException exp) {
      throw exp;
    }
    catch (Throwable exp) {
      if (exp instanceof RuntimeException) {
        throw (RuntimeException) exp;
      } else {
        throw new UnexpectedException(exp.getMessage(), exp);
      }
    }
  }
}
