/*
 * Forwards each RemoteWorkflowAgent call through the inherited invoke, with no state of its own
 * and no required call order. Every method copies its arguments into an Object array in parameter
 * order, boxing primitives, and passes it with a string naming the method and its parameter and
 * return types. Every method then casts the returned Object to the declared result type. All
 * methods share one exception shape: AppException and RemoteException pass through unchanged, any
 * RuntimeException is rethrown as is, and every other Throwable is wrapped in UnexpectedException.
 * A cast failure in the try is therefore also rethrown unchanged as a RuntimeException.
 */
package com.solbevex.wf.server;

/**
 * Stub class for remote objects.
 */

public class WorkflowAgentImpl_Stub extends com.solbevex.rmi.RemoteStub implements com.solbevex.wf.server.RemoteWorkflowAgent {

	/**
	 * Serialization version of the stub; changing it breaks deserialization of instances written
	 * with the old value.
	 */
	private static final long serialVersionUID = 1;


  /**
   * Sends the id at index 0 and the connection at index 1. A result of any type other than
   * ReferenceListPacket fails the cast with ClassCastException, which the RuntimeException branch
   * rethrows.
   */
  public com.solbevex.core.packet.ReferenceListPacket computeReferenceList(java.lang.Integer arg1, com.solbevex.core.server.RemoteServerConnection arg2) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[2];
      arglist[0] = arg1;
      arglist[1] = arg2;
      return (com.solbevex.core.packet.ReferenceListPacket) invoke("computeReferenceList(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.packet.ReferenceListPacket;", arglist);
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      // Whatever is left is either an unchecked exception, rethrown untouched, or something else,
      // for example a checked exception or an Error. Those are wrapped in UnexpectedException with
      // the original message and the original as cause.
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  public com.solbevex.core.util.CodeString getSpawnedChildDefaultRTOrPkgWf(int arg1, java.lang.Integer arg2, java.lang.Integer arg3, com.solbevex.core.server.RemoteServerConnection arg4) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[4];
      // The array holds only objects, so the int is boxed. For example, arg1 = 5 becomes an
      // Integer 5 at index 0, ahead of the two Integer arguments and the connection at index 3.
      arglist[0] = new Integer(arg1);
      arglist[1] = arg2;
      arglist[2] = arg3;
      arglist[3] = arg4;
      return (com.solbevex.core.util.CodeString) invoke("getSpawnedChildDefaultRTOrPkgWf(ILjava.lang.Integer;&1;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.util.CodeString;", arglist);
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  public com.solbevex.core.packet.NotificationQueryPacket loadNotificationQueryPacket(com.solbevex.core.server.RemoteServerConnection arg1, java.lang.Integer arg2, java.lang.Integer arg3) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[3];
      // Unlike most methods here, the connection is the first parameter, so it takes index 0. The
      // order in the array must follow the parameter order given in the string below.
      arglist[0] = arg1;
      arglist[1] = arg2;
      arglist[2] = arg3;
      return (com.solbevex.core.packet.NotificationQueryPacket) invoke("loadNotificationQueryPacket(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;)Lcom.solbevex.core.packet.NotificationQueryPacket;", arglist);
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  /**
   * Returns the Object array from the remote side as is; this method does not fix what its
   * elements hold.
   */
  public java.lang.Object[] checkInUse(java.lang.Integer arg1, com.solbevex.core.server.RemoteServerConnection arg2) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[2];
      arglist[0] = arg1;
      arglist[1] = arg2;
      return (java.lang.Object[]) invoke("checkInUse(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Ljava.lang.Object;", arglist);
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  /**
   * The trailing [B in the string marks a byte array result, matching the cast applied to what
   * invoke returns.
   */
  public byte[] getImageIconData(java.lang.String arg1, com.solbevex.core.server.RemoteServerConnection arg2) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[2];
      arglist[0] = arg1;
      arglist[1] = arg2;
      return (byte[]) invoke("getImageIconData(Ljava.lang.String;Lcom.solbevex.core.server.RemoteServerConnection;)[B", arglist);
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  public com.solbevex.core.arch.QueryResult getInvalidChildExecutions(java.lang.String arg1, java.lang.Boolean arg2, com.solbevex.core.server.RemoteServerConnection arg3) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[3];
      arglist[0] = arg1;
      arglist[1] = arg2;
      arglist[2] = arg3;
      return (com.solbevex.core.arch.QueryResult) invoke("getInvalidChildExecutions(Ljava.lang.String;Ljava.lang.Boolean;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.QueryResult;", arglist);
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  /**
   * A void call: the value invoke returns is discarded. The boolean flag is boxed into index 3, so
   * arg4 = true travels as a Boolean holding true.
   */
  public void fireTokenParseEvent(java.lang.Integer arg1, java.util.Set arg2, com.solbevex.core.server.RemoteServerConnection arg3, boolean arg4) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[4];
      arglist[0] = arg1;
      arglist[1] = arg2;
      arglist[2] = arg3;
      arglist[3] = new Boolean(arg4);
      invoke("fireTokenParseEvent(Ljava.lang.Integer;Ljava.util.Set;Lcom.solbevex.core.server.RemoteServerConnection;Z)V", arglist);
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  /**
   * Uses the same argument layout as getInvalidChildExecutions (String, Boolean, connection); the
   * two differ only in the method named in the string.
   */
  public com.solbevex.core.arch.QueryResult getInvalidChildSubWorkflows(java.lang.String arg1, java.lang.Boolean arg2, com.solbevex.core.server.RemoteServerConnection arg3) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[3];
      arglist[0] = arg1;
      arglist[1] = arg2;
      arglist[2] = arg3;
      return (com.solbevex.core.arch.QueryResult) invoke("getInvalidChildSubWorkflows(Ljava.lang.String;Ljava.lang.Boolean;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.QueryResult;", arglist);
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  public java.lang.Integer getIDFromName(java.lang.String arg1, com.solbevex.core.server.RemoteServerConnection arg2) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[2];
      arglist[0] = arg1;
      arglist[1] = arg2;
      return (java.lang.Integer) invoke("getIDFromName(Ljava.lang.String;Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.lang.Integer;", arglist);
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  public com.solbevex.core.arch.QueryResult getInvalidParentSubWorkflows(int arg1, java.lang.Boolean arg2, com.solbevex.core.server.RemoteServerConnection arg3) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[3];
      // The parent variant takes a primitive int, boxed at index 0, while the child variants take
      // a String in that position.
      arglist[0] = new Integer(arg1);
      arglist[1] = arg2;
      arglist[2] = arg3;
      return (com.solbevex.core.arch.QueryResult) invoke("getInvalidParentSubWorkflows(ILjava.lang.Boolean;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.QueryResult;", arglist);
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  public boolean isStepInUse(java.lang.Integer arg1, java.lang.Integer arg2, com.solbevex.core.server.RemoteServerConnection arg3) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[3];
      arglist[0] = arg1;
      arglist[1] = arg2;
      arglist[2] = arg3;
      // The result arrives as an Object and is cast to Boolean, then unboxed. A null result makes
      // booleanValue throw NullPointerException, which the RuntimeException branch rethrows.
      return ((Boolean) invoke("isStepInUse(Ljava.lang.Integer;&0;Lcom.solbevex.core.server.RemoteServerConnection;)Z", arglist)).booleanValue();
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }


}
