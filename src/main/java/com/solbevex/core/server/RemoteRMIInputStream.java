/*
 * Remote form of InputStream reading: one byte, a chunk of at most max bytes, the available count,
 * and close.
 */
package com.solbevex.core.server;

public interface RemoteRMIInputStream extends com.solbevex.rmi.Remote {

	int read() throws java.io.IOException, com.solbevex.rmi.RemoteException;

	byte[] read(int max) throws java.io.IOException, com.solbevex.rmi.RemoteException;

	int available() throws java.io.IOException, com.solbevex.rmi.RemoteException;

	void close() throws java.io.IOException, com.solbevex.rmi.RemoteException;
}
