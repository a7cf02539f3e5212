/*
 * Forwards each RemoteImportTransaction call through the inherited invoke method. It passes a
 * string naming the target method with its parameter and return descriptor, plus an Object array
 * of the arguments in parameter order, and casts the returned Object back to the declared type.
 * Each method then applies the same exception policy: RemoteException is rethrown unchanged,
 * AppException is rethrown unchanged where the method declares it, other RuntimeExceptions pass
 * through with their own type, and any remaining Throwable is wrapped in UnexpectedException
 * carrying its message and cause. The stub keeps no fields of its own beyond the serialization id.
 */
package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

/**
 * Client stub class for interface <tt>RemoteImportTransaction</tt>.
 */
public class ImportTransactionImpl_Stub extends RemoteStub implements RemoteImportTransaction {


	/**
	 * Fixed serialization id; stubs serialized under one value will not deserialize against a
	 * class carrying another.
	 */
	private final static long serialVersionUID = 1;


	public SolbevexObject[] getTopObjects() throws RemoteException, AppException {
		try {
			// The invoke key identifies the remote method, so it must stay in step with the
			// interface signature; an empty array is sent when there are no arguments.
			return (SolbevexObject[]) invoke("getTopObjects()[Lcom.solbevex.mig.capsule.SolbevexObject;", new Object[] {});
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (AppException e) {
			throw e;
		}
		catch (Throwable e) {
			// Checked in this order so unchecked exceptions keep their original type; only checked
			// throwables not caught above get wrapped, with the cause preserved.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}

	public boolean topObjectsExisted() throws RemoteException, AppException {
		try {
			// The reply is unboxed, so a null reply raises NullPointerException inside the try,
			// which the last handler rethrows as a RuntimeException.
			return ((Boolean) invoke("topObjectsExisted()Z", new Object[] {})).booleanValue();
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (AppException e) {
			throw e;
		}
		catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}

	public boolean importBundle(String bundleName) throws RemoteException, AppException {
		try {
			// Single-slot array whose position matches the one String parameter named in the
			// invoke key.
			Object args[] = new Object[1];
			args[0] = bundleName;
			Boolean ret = (Boolean) invoke("importBundle(Ljava.lang.String;)Z", args);
			return ret.booleanValue();
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (AppException e) {
			throw e;
		}
		catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Declares only RemoteException, so there is no AppException handler here; any such exception
	 * that is not a RuntimeException falls through to the last handler and is wrapped in
	 * UnexpectedException.
	 */
	public void setImportFlags(ImportFlags importFlags) throws RemoteException {
		try {
			Object args[] = new Object[1];
			args[0] = importFlags;
			invoke("setImportFlags(Lcom.solbevex.mig.server.ImportFlags;)V", args);
			return;
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}

	public void close() throws RemoteException, AppException {
		try {
			// Void methods discard invoke's result and return normally once the call completes
			// without throwing.
			invoke("close()V", new Object[] {});
			return;
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (AppException e) {
			throw e;
		}
		catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}

	public void closeReportBody() throws RemoteException, AppException {
		try {
			invoke("closeReportBody()V", new Object[] {});
			return;
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (AppException e) {
			throw e;
		}
		catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}

	public boolean deriveAndValidateBundle(String bundleName) throws RemoteException, AppException {
		try {
			Object args[] = new Object[1];
			args[0] = bundleName;
			Boolean ret = (Boolean) invoke("deriveAndValidateBundle(Ljava.lang.String;)Z", args);
			return ret.booleanValue();
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (AppException e) {
			throw e;
		}
		catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}

	public void loadArchive(String archiveLocation) throws RemoteException, AppException {
		try {
			Object args[] = new Object[1];
			args[0] = archiveLocation;
			invoke("loadArchive(Ljava.lang.String;)V", args);
			return;
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (AppException e) {
			throw e;
		}
		catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}

	public String openReportBody(String reportName) throws RemoteException, AppException {
		try {
			Object args[] = new Object[1];
			args[0] = reportName;
			return (String) invoke("openReportBody(Ljava.lang.String;)&0;", args);
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (AppException e) {
			throw e;
		}
		catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Takes no arguments, so the call carries an empty array and the reply is cast to String as
	 * is.
	 */
	public String fetchMoreReportBody() throws RemoteException, AppException {
		try {
			return (String) invoke("fetchMoreReportBody()Ljava.lang.String;", new Object[] {});
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (AppException e) {
			throw e;
		}
		catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}

	public String writeReport(String reportName) throws RemoteException, AppException {
		try {
			Object args[] = new Object[1];
			args[0] = reportName;
			return (String) invoke("writeReport(Ljava.lang.String;)&0;", args);
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (AppException e) {
			throw e;
		}
		catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}

	public SolbevexInstanceDescriptor getSolbevexInstanceDescriptor() throws RemoteException, AppException {
		try {
			// A reply of the wrong type throws ClassCastException, which passes through the
			// RuntimeException branch unwrapped.
			return (SolbevexInstanceDescriptor) invoke("getSolbevexInstanceDescriptor()Lcom.solbevex.mig.capsule.SolbevexInstanceDescriptor;", new Object[] {});
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (AppException e) {
			throw e;
		}
		catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}


}
