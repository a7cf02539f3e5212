/*
 * Client-side proxy for the validation agent: every method packs its arguments into an Object
 * array, passes them with a signature string to the inherited RemoteStub.invoke, and casts the
 * returned Object to the declared type. Exceptions are sorted the same way in each method:
 * AppException and RemoteException pass through unchanged, runtime exceptions are rethrown as they
 * are, and any other Throwable, Errors included, is wrapped in UnexpectedException. The stub keeps
 * no state of its own beyond what RemoteStub holds, and its methods can be called in any order.
 */
package com.solbevex.sc.server;

import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.packet.ValidationTCPacket;

import java.util.List;

/**
 * Implements RemoteValidationAgent purely by delegation; no method reads or changes a field, so a
 * new interface method needs another block of the same shape with its own signature string.
 */
public class ValidationAgentImpl_Stub extends RemoteStub
  implements RemoteValidationAgent
{
  private static final long serialVersionUID = 1L;

  public boolean lookupNameExists(RemoteServerConnection connection, String name)
    throws AppException, RemoteException
  {
    try
    {
      Object[] args = { connection, name };
      // The signature string gives the method name, then its parameter types and return type in
      // JVM descriptor form but with dots as package separators, so Z marks the boolean result; it
      // has to change whenever the parameter list or return type does. The Boolean reply is
      // unboxed here, so a null reply would raise NullPointerException, which the last catch
      // rethrows as a RuntimeException.
      return ((Boolean)invoke("lookupNameExists(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Z", args)).booleanValue();
    }
    catch (AppException appException)
    {
      // Caught ahead of the Throwable catch so an application error reaches the caller as itself
      // rather than wrapped.
      throw appException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Throwable throwable)
    {
      // Anything reaching here is neither AppException nor RemoteException: a RuntimeException,
      // such as a ClassCastException from the cast above, is rethrown as is, while a checked
      // exception the throws clause does not allow, or an Error, is wrapped in UnexpectedException
      // keeping the original message and cause.
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }

  public Validation getValidationByComponentName(RemoteServerConnection connection, String name)
    throws AppException, RemoteException
  {
    try
    {
      Object[] args = { connection, name };
      // The cast is the only type check on the reply; a value of another type fails here with
      // ClassCastException, and a null reply is returned as null.
      return (Validation)invoke("getValidationByComponentName(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Lcom.solbevex.sc.bean.Validation;", args);
    }
    catch (AppException appException)
    {
      throw appException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Throwable throwable)
    {
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }

  public ValidationTCPacket loadValidationTCPacket(RemoteServerConnection connection, Integer id)
    throws AppException, RemoteException
  {
    try
    {
      Object[] args = { connection, id };
      // The id travels boxed, matching the Ljava.lang.Integer; entry in the signature, so a null
      // id is sent on rather than failing locally.
      return (ValidationTCPacket)invoke("loadValidationTCPacket(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.sc.packet.ValidationTCPacket;", args);
    }
    catch (AppException appException)
    {
      throw appException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Throwable throwable)
    {
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }

  public Validation getValidationByName(RemoteServerConnection connection, String name)
    throws AppException, RemoteException
  {
    try
    {
      Object[] args = { connection, name };
      return (Validation)invoke("getValidationByName(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Lcom.solbevex.sc.bean.Validation;", args);
    }
    catch (AppException appException)
    {
      throw appException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Throwable throwable)
    {
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }

  public List loadLookupsOfType(RemoteServerConnection connection, String type)
    throws AppException, RemoteException
  {
    try
    {
      Object[] args = { connection, type };
      // The reply comes back as a raw List; nothing here checks the types of its elements.
      return (List)invoke("loadLookupsOfType(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Ljava.util.List;", args);
    }
    catch (AppException appException)
    {
      throw appException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Throwable throwable)
    {
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }

  public ReferenceListPacket loadReferenceListForValidation(RemoteServerConnection connection, Integer id)
    throws AppException, RemoteException
  {
    try
    {
      Object[] args = { connection, id };
      return (ReferenceListPacket)invoke("loadReferenceListForValidation(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.core.packet.ReferenceListPacket;", args);
    }
    catch (AppException appException)
    {
      throw appException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Throwable throwable)
    {
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }

  public List loadOwnshipObject(RemoteServerConnection connection, Integer id)
    throws AppException, RemoteException
  {
    try
    {
      Object[] args = { connection, id };
      return (List)invoke("loadOwnshipObject(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;", args);
    }
    catch (AppException appException)
    {
      throw appException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Throwable throwable)
    {
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }

  public TablePacket loadCommands(RemoteServerConnection connection, Integer id)
    throws AppException, RemoteException
  {
    try
    {
      Object[] args = { connection, id };
      return (TablePacket)invoke("loadCommands(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.core.packet.TablePacket;", args);
    }
    catch (AppException appException)
    {
      throw appException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Throwable throwable)
    {
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }
}
