/*
 * Forwards each RemoteRequestTypeAgent call to a remote implementation through the inherited
 * RemoteStub.invoke, passing a method-signature string and an Object array holding the arguments
 * in declared order. The returned Object is cast to the declared return type, and int or boolean
 * results are unboxed from Integer or Boolean. Every method applies the same exception rule:
 * AppException and RemoteException propagate unchanged, other RuntimeExceptions are rethrown as
 * they are, and any remaining Throwable is wrapped in UnexpectedException carrying the original
 * message and cause. The class declares no field besides its serialization constant, so calls
 * share no state defined here.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.crt.packet.RequestTypeSubInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

import java.util.List;

public class RequestTypeAgentImpl_Stub extends RemoteStub implements RemoteRequestTypeAgent {
  /**
   * If a stub is serialized, Java serialization compares this value when reading it back, so
   * changing it makes instances written under the old value fail to deserialize.
   */
  private static final long   serialVersionUID = 1L;

  public RequestTypeSubInfoPacket getRequestTypeSubInfo(final RemoteServerConnection connection, final Integer requestTypeId)
      throws AppException, RemoteException {
    try {
      // The signature string gives the method name, then the parameter types in L...; form with
      // dotted names, then the return type after the closing parenthesis, while the array carries
      // the arguments in the same order; adding or reordering a parameter means changing the
      // string and the array together.
      Object result = super.invoke("getRequestTypeSubInfo(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.crt.packet.RequestTypeSubInfoPacket;", new Object[] {connection, requestTypeId});
      // The cast sits inside the try, so a result of the wrong type raises ClassCastException,
      // which reaches the Throwable branch and is rethrown unchanged as a RuntimeException; a null
      // result is simply returned as null.
      return ((RequestTypeSubInfoPacket)(result));
    } catch (com.solbevex.core.server.AppException e) {
      // The checked exceptions the interface declares are caught ahead of Throwable, as Java
      // requires for the narrower types, and rethrown as they are so callers can handle them by
      // type instead of receiving them wrapped.
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      // Unchecked exceptions need no throws declaration, so they pass through with their original
      // type.
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      // Anything left, an undeclared checked exception or an Error, is wrapped in
      // UnexpectedException with the original message and the original as cause; Errors are
      // wrapped too, because only RuntimeException is tested above.
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  /**
   *  Get the count of Requests/Items using the request type
   */
  public int getInUseCount(final RemoteServerConnection connection, final Integer requestTypeId) throws AppException, RemoteException {
    try {
      Object result = super.invoke("getInUseCount(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)I", new Object[] {connection, requestTypeId});
      // The remote int comes back boxed, so an Integer of 3 yields 3; a null result makes intValue
      // throw NullPointerException, which the Throwable branch rethrows unchanged.
      return ((Integer)(result)).intValue();
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public List getRequestTypeCategories(final RemoteServerConnection connection) throws AppException, RemoteException {
    try {
      // The cast checks only the raw List type, not its elements, so an element of an unexpected
      // type shows up only when the caller reads it.
      Object result = super.invoke("getRequestTypeCategories(Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.List;", new Object[] {connection});
      return ((List)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public List getRequestTypesByCategory(final RemoteServerConnection connection, final Integer id, final String value1,
      final String value2, final String value3, final boolean flag) throws AppException, RemoteException {
    try {
      // The boolean is boxed into a Boolean because the argument array holds only objects, while
      // the Z just before the closing parenthesis declares that parameter as a primitive boolean;
      // the three strings keep their declared order in the array.
      Object result = super.invoke("getRequestTypesByCategory(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;Ljava.lang.String;"
        + "&2;&2;Z)Ljava.util.List;", new Object[] {connection, id, value1, value2, value3, new Boolean(flag)});
      return ((List)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public BizBeanCollection getRequestTypeSecurities(final RemoteServerConnection connection, final Integer requestTypeId)
      throws AppException, RemoteException {
    try {
      Object result = super.invoke("getRequestTypeSecurities(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.core.arch.BizBeanCollection;", new Object[] {connection, requestTypeId});
      return ((BizBeanCollection)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public Integer getRequestTypeID(final RemoteServerConnection connection, final Integer id) throws AppException,
      RemoteException {
    try {
      // This overload and the one taking a String name share a method name; the parameter type
      // written in the signature string, Integer here, is the only part of the request besides the
      // arguments themselves that differs between the two.
      Object result = super.invoke("getRequestTypeID(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)&1;", new Object[] {connection, id});
      return ((Integer)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public String getRulesJS(final RemoteServerConnection connection, final Integer id, final RulesContextPacket rulesContext,
      final List list) throws AppException, RemoteException {
    try {
      Object result = super.invoke("getRulesJS(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;"
        + "Lcom.solbevex.core.packet.RulesContextPacket;Ljava.util.List;)Ljava.lang.String;", new Object[] {connection, id, rulesContext, list});
      return ((String)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public List getMostRecentRequestTypesForUser(final RemoteServerConnection connection, final Integer id, final String value1,
      final String value2) throws AppException, RemoteException {
    try {
      Object result = super.invoke("getMostRecentRequestTypesForUser(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;Ljava.lang.String;"
        + "&2;)Ljava.util.List;", new Object[] {connection, id, value1, value2});
      return ((List)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public boolean isRequestTypeAccessibleToUser(final RemoteServerConnection connection, final Integer requestTypeId)
      throws AppException, RemoteException {
    try {
      Object result = super.invoke("isRequestTypeAccessibleToUser(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Z", new Object[] {connection, requestTypeId});
      // Only a Boolean result gives true or false; a null result makes booleanValue throw
      // NullPointerException, which is rethrown unchanged.
      return ((Boolean)(result)).booleanValue();
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public String getRequestTypeName(final RemoteServerConnection connection, final Integer requestTypeId) throws AppException,
      RemoteException {
    try {
      Object result = super.invoke("getRequestTypeName(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.lang.String;", new Object[] {connection, requestTypeId});
      return ((String)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public TablePacket getCommands(final RemoteServerConnection connection, final Integer id) throws AppException,
      RemoteException {
    try {
      Object result = super.invoke("getCommands(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.core.packet.TablePacket;", new Object[] {connection, id});
      return ((TablePacket)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public List getAvailableRequestStatuses(final RemoteServerConnection connection) throws AppException, RemoteException {
    try {
      // When the connection is the only parameter, the argument array has a single element.
      Object result = super.invoke("getAvailableRequestStatuses(Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.List;", new Object[] {connection});
      return ((List)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public List getWorkflowRestrictions(final RemoteServerConnection connection, final Integer id) throws AppException,
      RemoteException {
    try {
      Object result = super.invoke("getWorkflowRestrictions(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;", new Object[] {connection, id});
      return ((List)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public List getDefaultSelectedColumns(final RemoteServerConnection connection, final String value) throws AppException,
      RemoteException {
    try {
      Object result = super.invoke("getDefaultSelectedColumns(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Ljava.util.List;", new Object[] {connection, value});
      return ((List)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public Integer getRequestTypeID(final RemoteServerConnection connection, final String name) throws AppException,
      RemoteException {
    try {
      // Counterpart of the Integer overload: same method name, but the signature string lists
      // String for the second parameter and the name goes into the array in that position.
      Object result = super.invoke("getRequestTypeID(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Ljava.lang.Integer;", new Object[] {connection, name});
      return ((Integer)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  /**
   * Return the list of sub-types
   */
  public List getSubTypes(final RemoteServerConnection connection, final Integer requestTypeId) throws AppException,
      RemoteException {
    try {
      Object result = super.invoke("getSubTypes(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;", new Object[] {connection, requestTypeId});
      return ((List)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  /**
   *  Checks if the given user has permission to see the request type
   */
  public boolean canUserViewRequestType(final RemoteServerConnection connection, final Integer firstId, final Integer secondId)
      throws AppException, RemoteException {
    try {
      // The two Integer ids are placed in the order given, firstId then secondId, so swapping them
      // at a call site changes which value the remote method receives in each position.
      Object result = super.invoke("canUserViewRequestType(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;)Z", new Object[] {connection, firstId, secondId});
      return ((Boolean)(result)).booleanValue();
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public List getAllDisplayableColumns(final RemoteServerConnection connection, final String value1, final String value2,
      final Integer id) throws AppException, RemoteException {
    try {
      // The signature is split across two literals, which Java joins at compile time into one
      // constant string, so the split has no effect on the call.
      Object result = super.invoke("getAllDisplayableColumns(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;&1;Ljava.lang.Integer;)"
        + "Ljava.util.List;", new Object[] {connection, value1, value2, id});
      return ((List)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  /**
   *  Checks if the given user has permission to create the request
   */
  public boolean canUserCreateRequest(final RemoteServerConnection connection, final Integer firstId, final Integer secondId)
      throws AppException, RemoteException {
    try {
      Object result = super.invoke("canUserCreateRequest(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;)Z", new Object[] {connection, firstId, secondId});
      return ((Boolean)(result)).booleanValue();
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public List getSelectedDisplayColumns(final RemoteServerConnection connection, final Integer id, final String value1,
      final String value2, final List list) throws AppException, RemoteException {
    try {
      Object result = super.invoke("getSelectedDisplayColumns(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;Ljava.lang.String;"
        + "&2;Ljava.util.List;)&4;", new Object[] {connection, id, value1, value2, list});
      return ((List)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public List loadRequestTypeSecurityDefaults(final RemoteServerConnection connection) throws AppException,
      RemoteException {
    try {
      Object result = super.invoke("loadRequestTypeSecurityDefaults(Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.List;", new Object[] {connection});
      return ((List)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public List getAccessibleRequestTypeToUser(final RemoteServerConnection connection, final List list) throws AppException,
      RemoteException {
    try {
      Object result = super.invoke("getAccessibleRequestTypeToUser(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.util.List;)"
        + "&1;", new Object[] {connection, list});
      return ((List)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public com.solbevex.core.packet.RulesContextPacket getRulesContextPacket(final RemoteServerConnection connection,
      final Integer id) throws AppException, RemoteException {
    try {
      Object result = super.invoke("getRulesContextPacket(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)"
        + "Lcom.solbevex.core.packet.RulesContextPacket;", new Object[] {connection, id});
      return ((RulesContextPacket)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public List getStatusDependencies(final RemoteServerConnection connection, final Integer id) throws AppException,
      RemoteException {
    try {
      // The returned list is whatever object invoke produced; a null from the remote side is
      // returned as null rather than as an empty list.
      Object result = super.invoke("getStatusDependencies(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)"
        + "Ljava.util.List;", new Object[] {connection, id});
      return ((List)(result));
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

}
