/*
 * Client-side proxy for the three remote field-agent methods. Each method packs its arguments into
 * an array in parameter order and passes them to invoke, with a string that names the method, its
 * parameter types and its return type. AppException and RemoteException pass through unchanged,
 * other RuntimeExceptions are rethrown as they are, and any remaining Throwable, Errors included,
 * is wrapped in UnexpectedException.
 */
package com.solbevex.core.field.server;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class FieldAgentImpl_Stub extends RemoteStub
  implements RemoteFieldAgent
{
  private static final long serialVersionUID = 1L;

  public QueryResult searchForFieldCopy(RemoteServerConnection connection, SearchPacket packet)
    throws AppException, RemoteException
  {
    try
    {
      Object[] os = new Object[2];
      os[0] = connection;
      os[1] = packet;
      // The order of the argument array must match the parameter list in this signature string.
      return (QueryResult)invoke("searchForFieldCopy(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.packet.SearchPacket;)Lcom.solbevex.core.arch.QueryResult;", os);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      // Checked exceptions outside the method's throws clause, and Errors, reach this point and
      // are wrapped along with their message.
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }

  public Field loadSimpleField(RemoteServerConnection connection, Integer parameterSetFieldId)
    throws AppException, RemoteException
  {
    try
    {
      Object[] os = new Object[2];
      os[0] = connection;
      os[1] = parameterSetFieldId;
      return (Field)invoke("loadSimpleField(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.core.field.bean.Field;", os);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }

  public Field loadSimpleFieldWithSecurity(RemoteServerConnection connection, Integer parameterSetFieldId)
    throws AppException, RemoteException
  {
    try
    {
      Object[] os = new Object[2];
      os[0] = connection;
      os[1] = parameterSetFieldId;
      return (Field)invoke("loadSimpleFieldWithSecurity(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.core.field.bean.Field;", os);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
}
