/*
 * Remote receiver of file content: its methods open a named file, write a byte range given by
 * buffer, index and length, and close it as succeeded or failed.
 */
package com.solbevex.core.server;

public interface RemoteFileRecipient extends com.solbevex.rmi.Remote {

	void openFile(java.lang.String filename) throws AppException, com.solbevex.rmi.RemoteException;

	void closeSuccess() throws com.solbevex.rmi.RemoteException;

	void closeFail() throws com.solbevex.rmi.RemoteException;

	void writeData(byte[] buffer, int index, int length) throws AppException, com.solbevex.rmi.RemoteException;
}
