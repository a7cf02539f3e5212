/*
 * Client-side stub for the service item agent. Each method places its parameters in an Object
 * array by position and passes it to RemoteStub's invoke, together with a string naming the remote
 * method and its parameter types, then casts the result. No state is shared between calls.
 * RemoteException and AppException pass through unchanged, and unchecked exceptions are rethrown
 * as they are. Any other checked exception comes back wrapped in UnexpectedException.
 */
package com.solbevex.src.server;

public class ITGServiceItemAgentImpl_Stub extends com.solbevex.rmi.RemoteStub
    implements com.solbevex.src.server.RemoteITGServiceItemAgent
{
public void addRestrictionData(com.solbevex.core.server.RemoteServerConnection param0, java.lang.Integer param1, java.lang.Integer param2, java.util.List param3, java.util.List param4, boolean param5)
  throws com.solbevex.rmi.RemoteException,
   com.solbevex.core.server.AppException
 {
 Object[] args = new Object[6];
 args[0] = param0;
 args[1] = param1;
 args[2] = param2;
 args[3] = param3;
 args[4] = param4;
 // The primitive boolean is boxed because the argument array holds only objects.
 args[5] = new Boolean(param5);
   // The signature string must stay exactly as written, since it selects the remote method.
   try { invoke( "addRestrictionData(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;Ljava.util.List;&3;Z)V", args ); return; }
   catch( com.solbevex.rmi.RemoteException remEx ) { throw remEx; }
   catch( com.solbevex.core.server.AppException remEx ) { throw remEx; }
   catch( java.lang.Throwable remEx ) { if( remEx instanceof RuntimeException ) throw (RuntimeException) remEx; else throw new com.solbevex.rmi.UnexpectedException( remEx.getMessage(), remEx ); }
 }

public java.lang.Integer lookupServiceRequestId(com.solbevex.core.server.RemoteServerConnection param0, java.lang.Integer param1)
  throws com.solbevex.core.server.AppException,
   com.solbevex.rmi.RemoteException
 {
 Object[] args = new Object[2];
 args[0] = param0;
 args[1] = param1;
   // The returned object is cast to Integer; a null result passes through the cast unchanged.
   try { return (java.lang.Integer) invoke( "lookupServiceRequestId(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)&1;", args ); }
   catch( com.solbevex.core.server.AppException remEx ) { throw remEx; }
   catch( com.solbevex.rmi.RemoteException remEx ) { throw remEx; }
   catch( java.lang.Throwable remEx ) { if( remEx instanceof RuntimeException ) throw (RuntimeException) remEx; else throw new com.solbevex.rmi.UnexpectedException( remEx.getMessage(), remEx ); }
 }

public boolean searchServiceItems(com.solbevex.core.server.RemoteServerConnection param0, com.solbevex.src.security.UserCredentials param1, java.lang.Integer param2, java.lang.String param3, java.util.List param4)
  throws com.solbevex.core.server.AppException,
   com.solbevex.rmi.RemoteException
 {
 Object[] args = new Object[5];
 args[0] = param0;
 args[1] = param1;
 args[2] = param2;
 args[3] = param3;
 args[4] = param4;
   // The boolean comes back boxed and is unwrapped here. A null result would raise
   // NullPointerException, which the RuntimeException branch rethrows as it is.
   try { return ((java.lang.Boolean) invoke( "searchServiceItems(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;Ljava.lang.Integer;Ljava.lang.String;Ljava.util.List;)Z", args )).booleanValue(); }
   catch( com.solbevex.core.server.AppException remEx ) { throw remEx; }
   catch( com.solbevex.rmi.RemoteException remEx ) { throw remEx; }
   catch( java.lang.Throwable remEx ) { if( remEx instanceof RuntimeException ) throw (RuntimeException) remEx; else throw new com.solbevex.rmi.UnexpectedException( remEx.getMessage(), remEx ); }
 }

public java.util.List loadBundledItems(com.solbevex.core.server.RemoteServerConnection param0, com.solbevex.src.security.UserCredentials param1, java.lang.Integer param2)
  throws com.solbevex.core.server.AppException,
   com.solbevex.rmi.RemoteException
 {
 Object[] args = new Object[3];
 args[0] = param0;
 args[1] = param1;
 args[2] = param2;
   // The result is cast to the raw List type, so its element types are not checked here.
   try { return (java.util.List) invoke( "loadBundledItems(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;Ljava.lang.Integer;)Ljava.util.List;", args ); }
   catch( com.solbevex.core.server.AppException remEx ) { throw remEx; }
   catch( com.solbevex.rmi.RemoteException remEx ) { throw remEx; }
   catch( java.lang.Throwable remEx ) { if( remEx instanceof RuntimeException ) throw (RuntimeException) remEx; else throw new com.solbevex.rmi.UnexpectedException( remEx.getMessage(), remEx ); }
 }

 /**
  * Fixed serialization version for the stub.
  */
 private static final long serialVersionUID = 1L;
}
