/*
 * Client-side proxy for the remote order adapter. Each method packs its arguments into an Object
 * array in parameter order and calls invoke with a text signature naming the remote method, its
 * parameter types and its return type. The reply is cast to the method's declared result type.
 * RemoteException and AppException pass through unchanged, and other RuntimeExceptions keep their
 * type. Any remaining Throwable is wrapped in UnexpectedException, which carries its message and
 * the original cause. Each signature string has to change together with its method's parameters.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.RemoteBatchTransaction;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class ITGOrderDBAdapterImpl_Stub extends RemoteStub
    implements RemoteDBAdapter
{
	/**
	 * Fixed serialization version for the stub class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Sends object, transaction and connection in that order and returns the DataPacket produced
	 * by the remote call.
	 */
	public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection)
       throws RemoteException, AppException
   {
       try
       {
           Object objectArray[] = {
               object, transaction, connection
           };
           // The parameter types are listed after the method name and the return type after the
           // closing parenthesis. A leading L and a trailing semicolon mark a class type, and a
           // leading [ marks an array.
           return (DataPacket)invoke(  "saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;",
                     objectArray);
       }
       catch(RemoteException ex)
       {
           throw ex;
       }
       catch(AppException ex1)
       {
           throw ex1;
       }
       catch(Throwable ex2)
       {
           if(ex2 instanceof RuntimeException)
               throw (RuntimeException)ex2;
           else
               throw new UnexpectedException(ex2.getMessage(), ex2);
       }
   }

   /**
    * Passes the whole key array as one argument. The V in the signature marks no return value, so
    * invoke's result is ignored.
    */
   public void flushCache(Integer anInteger[])
       throws RemoteException, AppException
   {
       try
       {
           Object objectArray[] = {
               anInteger
           };
           invoke("flushCache([Ljava.lang.Integer;)V", objectArray);
       }
       catch(RemoteException ex)
       {
           throw ex;
       }
       catch(AppException ex1)
       {
           throw ex1;
       }
       catch(Throwable ex2)
       {
           if(ex2 instanceof RuntimeException)
               throw (RuntimeException)ex2;
           else
               throw new UnexpectedException(ex2.getMessage(), ex2);
       }
   }

   /**
    * Sends the key array and the connection, and casts the reply to a BizObject array.
    */
   public BizObject[] loadWrapper(Integer anInteger[], RemoteServerConnection remoteservercon)
       throws RemoteException, AppException
   {
       try
       {
           Object objectArray[] = {
               anInteger, remoteservercon
           };
           return (BizObject[])invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", objectArray);
       }
       catch(RemoteException ex)
       {
           throw ex;
       }
       catch(AppException ex1)
       {
           throw ex1;
       }
       catch(Throwable ex2)
       {
           if(ex2 instanceof RuntimeException)
               throw (RuntimeException)ex2;
           else
               throw new UnexpectedException(ex2.getMessage(), ex2);
       }
   }

   /**
    * Sends the integer, the untyped object and the connection as given, and casts the reply to a
    * single BizObject.
    */
   public BizObject copyWrapper(Integer integer, Object obj, RemoteServerConnection connection)
       throws RemoteException, AppException
   {
       try
       {
           Object objectArray[] = {
               integer, obj, connection
           };
           return (BizObject)invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", objectArray);
       }
       catch(RemoteException ex)
       {
           throw ex;
       }
       catch(AppException ex1)
       {
           throw ex1;
       }
       catch(Throwable ex2)
       {
           if(ex2 instanceof RuntimeException)
               throw (RuntimeException)ex2;
           else
               throw new UnexpectedException(ex2.getMessage(), ex2);
       }
   }

   /**
    * Forwards five arguments, including a Class object, in declaration order. The V in the
    * signature marks that nothing is returned.
    */
   public void deleteWrapper(Class class1, Integer anInteger[], RemoteServerConnection connection, TransactionContext transactioncontext, RemoteBatchTransaction transaction)
       throws RemoteException, AppException
   {
       try
       {
           Object objectArray[] = {
               class1, anInteger, connection, transactioncontext, transaction
           };
           invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", objectArray);
       }
       catch(RemoteException ex)
       {
           throw ex;
       }
       catch(AppException ex1)
       {
           throw ex1;
       }
       catch(Throwable ex2)
       {
           if(ex2 instanceof RuntimeException)
               throw (RuntimeException)ex2;
           else
               throw new UnexpectedException(ex2.getMessage(), ex2);
       }
   }

   /**
    * Has nothing to initialise; every call relies on invoke inherited from RemoteStub.
    */
   public ITGOrderDBAdapterImpl_Stub()
   {
   }
}
