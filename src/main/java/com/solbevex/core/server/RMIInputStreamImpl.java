package com.solbevex.core.server;

import com.solbevex.rmi.RemoteException;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements a wrapper around a normal InputStream so that it can be read remotely.
 */
public class RMIInputStreamImpl implements RemoteRMIInputStream {
	byte[]		buf;

	InputStream	in;

	/**
	 * Creates an input stream from an inputstream and specified buffer size
	 */
	public RMIInputStreamImpl(InputStream in, int bufferSize) throws RemoteException, IOException {
		this.in = in;
		buf = new byte[bufferSize];
	}

	public RMIInputStreamImpl(InputStream in) throws RemoteException, IOException {
		this(in, 2048);
	}

	/**
	 * Reads one byte from the stream.
	 * 
	 * @return The byte read, or -1 at the end of the stream
	 */
	public int read() throws IOException, RemoteException {
		return in.read();
	}

	/**
	 * Read a set of bytes up to max.
	 * 
	 * @param max -
	 *            the maximum number of bytes to read
	 */
	public synchronized byte[] read(int max) throws IOException, RemoteException {
		// use existing buffer if possible
		byte[] array;
		// The shared buffer is used only when max is strictly less than its size; read(int) is
		// synchronized because that buffer is shared between calls.
		if (max < buf.length)
			array = buf;
		else
			array = new byte[max];
		// read data
		int n = in.read(array, 0, max);
		// return null if at end
		if (n < 0) {
			return null;
		}
		// return the read array directly if it is full
		if (n == array.length)
			return array;
		// allocate buffer and store data
		byte[] b = new byte[n];
		System.arraycopy(array, 0, b, 0, n);
		return b;
	}

	/**
	 * Determine how many bytes can be read without blocking
	 */
	public int available() throws IOException, RemoteException {
		return in.available();
	}

	/**
	 * Closes the inputstream
	 */
	public void close() throws IOException, RemoteException {
		in.close();
	}

}
