/*
 * Client-side proxy for a remote input stream. Each method sends a JVM-style method descriptor,
 * such as read(I)[B, and its boxed arguments through RemoteStub.invoke, then unboxes the reply.
 * RemoteException, IOException and RuntimeException pass through unchanged. Any other Throwable is
 * wrapped in UnexpectedException with its message.
 */
package com.solbevex.core.server;

import com.solbevex.rmi.UnexpectedException;

public class RMIInputStreamImpl_Stub extends com.solbevex.rmi.RemoteStub implements com.solbevex.core.server.RemoteRMIInputStream {

	public RMIInputStreamImpl_Stub() {
		super();
	}

	private static final long serialVersionUID = 1L;

	public int read() throws java.io.IOException, com.solbevex.rmi.RemoteException {
		try {
			// The reply for an int-returning method is cast to Integer before unboxing.
			return ((Integer) invoke("read()I", new Object[] {})).intValue();
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new UnexpectedException(e.getMessage(), e);
		}
	}

	public void close() throws java.io.IOException, com.solbevex.rmi.RemoteException {
		try {
			invoke("close()V", new Object[] {});
			return;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new UnexpectedException(e.getMessage(), e);
		}
	}

	public int available() throws java.io.IOException, com.solbevex.rmi.RemoteException {
		try {
			return ((Integer) invoke("available()I", new Object[] {})).intValue();
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new UnexpectedException(e.getMessage(), e);
		}
	}

	public byte[] read(int max) throws java.io.IOException, com.solbevex.rmi.RemoteException {
		try {
			// max is boxed into an Integer because invoke takes an Object array; the byte array
			// reply is returned as received.
			return (byte[]) invoke("read(I)[B", new Object[] {new Integer(max)});
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new UnexpectedException(e.getMessage(), e);
		}
	}

}
