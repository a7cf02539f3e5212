/*
 * Client-side stub for the remote DB adapter. Each method packs its parameters into an Object
 * array in declaration order. It passes that array to the invoke method inherited from RemoteStub,
 * together with a string naming the remote method and its parameter types, and casts any result
 * back to the declared return type. The methods share no state and can be called in any order. All
 * five handle failures the same way, so callers see only RemoteException, AppException, an
 * unchecked exception, or UnexpectedException wrapping anything else.
 */
package com.solbevex.src.server;

public class ITGServiceCategoryDBAdapterImpl_Stub extends com.solbevex.rmi.RemoteStub
    implements com.solbevex.core.arch.RemoteDBAdapter
{
public com.solbevex.core.arch.DataPacket saveWrapper(com.solbevex.core.arch.BizObject param0, com.solbevex.core.arch.RemoteBatchTransaction param1, com.solbevex.core.server.RemoteServerConnection param2)
  throws com.solbevex.rmi.RemoteException,
   com.solbevex.core.server.AppException
 {
 // The array length and slot order must line up with the parameter list in the signature string
 // below, because arguments are passed by position.
 Object[] args = new Object[3];
 args[0] = param0;
 args[1] = param1;
 args[2] = param2;
   // The signature string selects the remote method, so a parameter type changed here but not in
   // the string would no longer match. A null result passes through the cast as null.
   try { return (com.solbevex.core.arch.DataPacket) invoke( "saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", args ); }
   catch( com.solbevex.rmi.RemoteException remEx ) { throw remEx; }
   catch( com.solbevex.core.server.AppException remEx ) { throw remEx; }
   catch( java.lang.Throwable remEx ) { if( remEx instanceof RuntimeException ) throw (RuntimeException) remEx; else throw new com.solbevex.rmi.UnexpectedException( remEx.getMessage(), remEx ); }
 }

public void flushCache(java.lang.Integer[] param0)
  throws com.solbevex.rmi.RemoteException,
   com.solbevex.core.server.AppException
 {
 Object[] args = new Object[1];
 args[0] = param0;
   // Whatever invoke returns is ignored, since the method is void.
   try { invoke( "flushCache([Ljava.lang.Integer;)V", args ); return; }
   catch( com.solbevex.rmi.RemoteException remEx ) { throw remEx; }
   catch( com.solbevex.core.server.AppException remEx ) { throw remEx; }
   catch( java.lang.Throwable remEx ) { if( remEx instanceof RuntimeException ) throw (RuntimeException) remEx; else throw new com.solbevex.rmi.UnexpectedException( remEx.getMessage(), remEx ); }
 }

public com.solbevex.core.arch.BizObject[] loadWrapper(java.lang.Integer[] param0, com.solbevex.core.server.RemoteServerConnection param1)
  throws com.solbevex.rmi.RemoteException,
   com.solbevex.core.server.AppException
 {
 Object[] args = new Object[2];
 args[0] = param0;
 args[1] = param1;
   try { return (com.solbevex.core.arch.BizObject[]) invoke( "loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", args ); }
   catch( com.solbevex.rmi.RemoteException remEx ) { throw remEx; }
   catch( com.solbevex.core.server.AppException remEx ) { throw remEx; }
   catch( java.lang.Throwable remEx ) { if( remEx instanceof RuntimeException ) throw (RuntimeException) remEx; else throw new com.solbevex.rmi.UnexpectedException( remEx.getMessage(), remEx ); }
 }

public com.solbevex.core.arch.BizObject copyWrapper(java.lang.Integer param0, java.lang.Object param1, com.solbevex.core.server.RemoteServerConnection param2)
  throws com.solbevex.rmi.RemoteException,
   com.solbevex.core.server.AppException
 {
 Object[] args = new Object[3];
 args[0] = param0;
 args[1] = param1;
 args[2] = param2;
   try { return (com.solbevex.core.arch.BizObject) invoke( "copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", args ); }
   catch( com.solbevex.rmi.RemoteException remEx ) { throw remEx; }
   catch( com.solbevex.core.server.AppException remEx ) { throw remEx; }
   catch( java.lang.Throwable remEx ) { if( remEx instanceof RuntimeException ) throw (RuntimeException) remEx; else throw new com.solbevex.rmi.UnexpectedException( remEx.getMessage(), remEx ); }
 }

public void deleteWrapper(java.lang.Class param0, java.lang.Integer[] param1, com.solbevex.core.server.RemoteServerConnection param2, com.solbevex.core.arch.TransactionContext param3, com.solbevex.core.arch.RemoteBatchTransaction param4)
  throws com.solbevex.rmi.RemoteException,
   com.solbevex.core.server.AppException
 {
 // Five slots, one per parameter: the TransactionContext goes in slot 3 and the batch transaction
 // in slot 4, matching their order in the string.
 Object[] args = new Object[5];
 args[0] = param0;
 args[1] = param1;
 args[2] = param2;
 args[3] = param3;
 args[4] = param4;
   try { invoke( "deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", args ); return; }
   catch( com.solbevex.rmi.RemoteException remEx ) { throw remEx; }
   catch( com.solbevex.core.server.AppException remEx ) { throw remEx; }
   catch( java.lang.Throwable remEx ) { if( remEx instanceof RuntimeException ) throw (RuntimeException) remEx; else throw new com.solbevex.rmi.UnexpectedException( remEx.getMessage(), remEx ); }
 }

 /**
  * Fixed serialization version for the stub class.
  */
 private static final long serialVersionUID = 1L;
}
