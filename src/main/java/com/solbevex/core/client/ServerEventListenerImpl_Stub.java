/*
 * Client-side remote proxy that sends serverNotify calls, with the event as the only argument,
 * through the RMI invoke mechanism keyed by the method signature string.
 */
package com.solbevex.core.client;

import com.solbevex.core.server.ServerEvent;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class ServerEventListenerImpl_Stub extends RemoteStub implements RemoteServerEventListener {

  private static final long serialVersionUID = 1L;

  public void serverNotify(ServerEvent event) throws RemoteException{
		try{
		Object[] os = new Object[1];
		os[0]		= event;
		invoke("serverNotify(Lcom.solbevex.core.server.ServerEvent;)V",os);
		return;
		}
		catch(RemoteException  e){
		throw e;
		}
		catch (Throwable e){
		if(e instanceof RuntimeException)
			throw (RuntimeException)e;
		else
			throw new UnexpectedException(e.getMessage(), e);
		}
	}
}
