/*
 * Client-side proxy for the cart agent: getCart packs its three arguments in order and hands them,
 * with a signature string, to the inherited invoke. AppException, RemoteException and runtime
 * exceptions pass through unchanged; any other Throwable is wrapped in UnexpectedException.
 */
package com.solbevex.src.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.src.bean.ITGCart;

public class ITGCartAgentImpl_Stub extends RemoteStub implements RemoteITGCartAgent {

   private static final long serialVersionUID = 1L;

   public ITGCart getCart(RemoteServerConnection connection, String catalogId, Integer requestedById) throws AppException, RemoteException {
      try {

         Object args[] = new Object[3];
         args[0] = connection;
         args[1] = catalogId;
         args[2] = requestedById;
         // The signature string must be kept in step with the parameter and return types of
         // getCart.
         return (ITGCart) invoke("getCart(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;Ljava.lang.Integer;)Lcom.solbevex.src.bean.ITGCart;", args);
      }
      catch (AppException ex) {

         throw ex;
      }
      catch (RemoteException ex) {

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
