/*
 * Client-side proxy for the cart DB adapter, with the same five calls and the same error handling
 * as the bundled-service stub. Each method packs its parameters in declared order into an Object
 * array and passes it, with a descriptor-style signature string, to the inherited invoke.
 * RemoteException, AppException and runtime exceptions reach the caller unchanged; every other
 * Throwable is wrapped in UnexpectedException.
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

public class ITGCartDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter {

   /**
    * Fixed serialization version; a stub serialized under a different value cannot be deserialized
    * as this class.
    */
   private static final long serialVersionUID = 1L;

   public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection) throws RemoteException, AppException {
      try {

         Object args[] = new Object[3];
         args[0] = object;
         args[1] = transaction;
         args[2] = connection;
         // The string names the method, its parameter types and its DataPacket return type, so it
         // has to change whenever the declaration does.
         return (DataPacket) invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", args);
      }
      catch (RemoteException ex) {

         throw ex;
      }
      catch (AppException ex) {

         throw ex;
      }
      catch (Throwable ex) {

         // Runtime exceptions keep their type on the way out, so no wrapper hides them.
         if (ex instanceof RuntimeException)
         {
            throw (RuntimeException) ex;
         }

         // Errors and undeclared checked exceptions end up here and are wrapped, keeping the
         // original as the cause.
         throw new UnexpectedException(ex.getMessage(), ex);
      }
   }

   public void flushCache(Integer[] keys) throws RemoteException, AppException {
      try {

         Object args[] = new Object[1];
         args[0] = keys;
         // The return value of invoke is ignored for this void call.
         invoke("flushCache([Ljava.lang.Integer;)V", args);
      }
      catch (RemoteException ex) {

         throw ex;
      }
      catch (AppException ex) {

         throw ex;
      }
      catch (Throwable ex) {

         if (ex instanceof RuntimeException)
         {
            throw (RuntimeException) ex;
         }

         throw new UnexpectedException(ex.getMessage(), ex);
      }
   }

   public BizObject[] loadWrapper(Integer[] keys, RemoteServerConnection connection) throws RemoteException, AppException {
      try {

         Object args[] = new Object[2];
         args[0] = keys;
         args[1] = connection;
         // An invoke result of another type fails this cast with ClassCastException, which leaves
         // through the runtime branch unchanged.
         return (BizObject[]) invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", args);
      }
      catch (RemoteException ex) {

         throw ex;
      }
      catch (AppException ex) {

         throw ex;
      }
      catch (Throwable ex) {

         if (ex instanceof RuntimeException)
         {
            throw (RuntimeException) ex;
         }

         throw new UnexpectedException(ex.getMessage(), ex);
      }
   }

   public BizObject copyWrapper(Integer key, Object newInfo, RemoteServerConnection connection) throws RemoteException, AppException {
      try {

         Object args[] = new Object[3];
         args[0] = key;
         args[1] = newInfo;
         args[2] = connection;
         // newInfo is declared as Object, so nothing here restricts what is sent.
         return (BizObject) invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", args);
      }
      catch (RemoteException ex) {

         throw ex;
      }
      catch (AppException ex) {

         throw ex;
      }
      catch (Throwable ex) {

         if (ex instanceof RuntimeException)
         {
            throw (RuntimeException) ex;
         }

         throw new UnexpectedException(ex.getMessage(), ex);
      }
   }

   public void deleteWrapper(Class beanClass, Integer[] keys, RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction) throws RemoteException, AppException {
      try {

         Object args[] = new Object[5];
         args[0] = beanClass;
         args[1] = keys;
         args[2] = connection;
         args[3] = context;
         args[4] = transaction;
         // The Class argument and both transaction objects go in the same array; null values are
         // not checked before invoke.
         invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", args);
      }
      catch (RemoteException ex) {

         throw ex;
      }
      catch (AppException ex) {

         throw ex;
      }
      catch (Throwable ex) {

         if (ex instanceof RuntimeException)
         {
            throw (RuntimeException) ex;
         }

         throw new UnexpectedException(ex.getMessage(), ex);
      }
   }

}
