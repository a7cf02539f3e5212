/*
 * Client-side proxy for RemoteDMSAgent. Each method packs its arguments, in declaration order,
 * into an Object array and passes them with a signature string to the inherited invoke, then casts
 * the returned Object to the declared return type. Every method sorts failures the same way.
 * Checked exceptions the method declares and RemoteException are rethrown unchanged, and
 * RuntimeExceptions pass through as they are. Any other Throwable is wrapped in
 * UnexpectedException with its message and cause. The class declares no field except
 * serialVersionUID.
 */
package com.solbevex.dms;

import com.solbevex.rmi.RemoteStub;

import java.io.InputStream;

public class DMSAgentImpl_Stub extends RemoteStub implements com.solbevex.dms.applet.RemoteDMSAgent {

	/**
	 * This is a fixed serialization version; changing it makes previously serialized stubs fail to
	 * deserialize against this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Returns the raw Collection from the remote call; DMSAgentImpl builds it as a list holding
	 * one DMSRemoteDocumentVersion per server version.
	 */
	@Override
	public java.util.Collection getAllVersions(com.solbevex.dms.applet.DMSRemoteDocument document, com.solbevex.dms.DMSTransaction transaction)
			throws com.solbevex.dms.DMSDocumentException, com.solbevex.dms.DMSConnectionException, com.solbevex.rmi.RemoteException {
		try {
			// invoke returns Object, so this cast throws ClassCastException if the remote result
			// has another type. That exception is a RuntimeException, so the handler below
			// rethrows it as is.
			return (java.util.Collection) invoke(
					"getAllVersions(Lcom.solbevex.dms.applet.DMSRemoteDocument;Lcom.solbevex.dms.DMSTransaction;)Ljava.util.Collection;",
					new Object[] { document, transaction });
		} catch (com.solbevex.dms.DMSDocumentException e) {
			throw e;
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			// Unchecked exceptions keep their type so callers can catch them directly. Other
			// checked types need wrapping because Java does not allow this method to throw checked
			// exceptions it does not declare.
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				// Wrapping keeps the original as the cause, so its type and stack trace stay
				// available.
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	@Override
	public com.solbevex.dms.applet.DMSRemoteDocument cancelCheckOut(com.solbevex.dms.applet.DMSRemoteDocument document,
			com.solbevex.dms.DMSTransaction transaction) throws com.solbevex.dms.DMSDocumentException, com.solbevex.dms.DMSConnectionException,
			com.solbevex.rmi.RemoteException {
		try {
			// Returns the document as the remote side reports it after the cancel.
			return (com.solbevex.dms.applet.DMSRemoteDocument) invoke(
					"cancelCheckOut(Lcom.solbevex.dms.applet.DMSRemoteDocument;Lcom.solbevex.dms.DMSTransaction;)&0;", new Object[] { document, transaction });
		} catch (com.solbevex.dms.DMSDocumentException e) {
			throw e;
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Declares only RemoteException, so it has a single pass-through catch before the Throwable
	 * fallback.
	 */
	@Override
	public com.solbevex.core.server.RemoteFileRecipient getRemoteFileRecipient(com.solbevex.core.server.RemoteServerConnection connection)
			throws com.solbevex.rmi.RemoteException {
		try {
			return (com.solbevex.core.server.RemoteFileRecipient) invoke(
					"getRemoteFileRecipient(Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.server.RemoteFileRecipient;",
					new Object[] { connection });
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Asks the remote side for a fresh document; DMSAgentImpl creates it through the driver for
	 * the given connection.
	 */
	@Override
	public com.solbevex.dms.applet.DMSRemoteDocument getNewDMSDocument(com.solbevex.core.server.RemoteServerConnection connection)
			throws com.solbevex.dms.DMSConnectionException, com.solbevex.dms.DMSDocumentException, com.solbevex.rmi.RemoteException {
		try {
			return (com.solbevex.dms.applet.DMSRemoteDocument) invoke(
					"getNewDMSDocument(Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.dms.applet.DMSRemoteDocument;",
					new Object[] { connection });
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (com.solbevex.dms.DMSDocumentException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * One of two getDMSDocument overloads. The parameter list in the signature string, a
	 * DMSTransaction here rather than a RemoteServerConnection, is what sets the two remote calls
	 * apart.
	 */
	@Override
	public com.solbevex.dms.applet.DMSRemoteDocument getDMSDocument(com.solbevex.dms.DMSTransaction transaction, java.lang.String id)
			throws com.solbevex.dms.DMSConnectionException, com.solbevex.dms.DMSDocumentException, com.solbevex.rmi.RemoteException {
		try {
			return (com.solbevex.dms.applet.DMSRemoteDocument) invoke(
					"getDMSDocument(Lcom.solbevex.dms.DMSTransaction;Ljava.lang.String;)Lcom.solbevex.dms.applet.DMSRemoteDocument;",
					new Object[] { transaction, id });
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (com.solbevex.dms.DMSDocumentException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	@Override
	public boolean hasVersionControl() throws com.solbevex.rmi.RemoteException, com.solbevex.dms.DMSConnectionException {
		try {
			// The argument array is empty. The answer comes back boxed and is cast to Boolean and
			// unboxed, so a null result raises NullPointerException, which passes through as a
			// RuntimeException.
			return ((Boolean) invoke("hasVersionControl()Z", new Object[] {})).booleanValue();
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Sends the document whose metadata is to be stored and returns it as saved by the remote
	 * side.
	 */
	@Override
	public com.solbevex.dms.applet.DMSRemoteDocument saveMetaData(com.solbevex.dms.applet.DMSRemoteDocument document, com.solbevex.dms.DMSTransaction transaction)
			throws com.solbevex.dms.DMSDocumentException, com.solbevex.dms.DMSConnectionException, com.solbevex.rmi.RemoteException {
		try {
			return (com.solbevex.dms.applet.DMSRemoteDocument) invoke(
					"saveMetaData(Lcom.solbevex.dms.applet.DMSRemoteDocument;Lcom.solbevex.dms.DMSTransaction;)&0;", new Object[] { document, transaction });
		} catch (com.solbevex.dms.DMSDocumentException e) {
			throw e;
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * DMSAgentImpl answers with filename prefixed by a millisecond timestamp. The result can be
	 * passed as contentFile to checkIn, which looks it up in the server cache directory.
	 */
	@Override
	public java.lang.String getTempFileName(com.solbevex.core.server.RemoteServerConnection connection, java.lang.String filename)
			throws com.solbevex.rmi.RemoteException {
		try {
			return (java.lang.String) invoke(
					"getTempFileName(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)&1;", new Object[] { connection, filename });
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	@Override
	public void releaseTransaction(com.solbevex.dms.DMSTransaction transaction) throws com.solbevex.dms.DMSConnectionException, com.solbevex.rmi.RemoteException {
		try {
			// No value is expected back, so the result of invoke is discarded.
			invoke("releaseTransaction(Lcom.solbevex.dms.DMSTransaction;)V", new Object[] { transaction });
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * versionNumber is an Integer, not an int, so it travels as an object in the argument array
	 * and may be null.
	 */
	@Override
	public com.solbevex.dms.applet.DMSRemoteDocumentVersion getVersion(com.solbevex.dms.applet.DMSRemoteDocument document,
			com.solbevex.dms.DMSTransaction transaction, java.lang.Integer versionNumber) throws com.solbevex.dms.DMSDocumentException,
			com.solbevex.dms.DMSConnectionException, com.solbevex.rmi.RemoteException {
		try {
			return (com.solbevex.dms.applet.DMSRemoteDocumentVersion) invoke(
					"getVersion(Lcom.solbevex.dms.applet.DMSRemoteDocument;Lcom.solbevex.dms.DMSTransaction;Ljava.lang.Integer;)Lcom.solbevex.dms.applet.DMSRemoteDocumentVersion;",
					new Object[] { document, transaction, versionNumber });
		} catch (com.solbevex.dms.DMSDocumentException e) {
			throw e;
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Looks the document up by connection instead of by transaction; the signature string keeps
	 * this call apart from the transaction overload.
	 */
	@Override
	public com.solbevex.dms.applet.DMSRemoteDocument getDMSDocument(com.solbevex.core.server.RemoteServerConnection connection, java.lang.String id)
			throws com.solbevex.dms.DMSConnectionException, com.solbevex.dms.DMSDocumentException, com.solbevex.rmi.RemoteException {
		try {
			return (com.solbevex.dms.applet.DMSRemoteDocument) invoke(
					"getDMSDocument(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Lcom.solbevex.dms.applet.DMSRemoteDocument;",
					new Object[] { connection, id });
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (com.solbevex.dms.DMSDocumentException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Checks the document out within transaction and returns its refreshed state.
	 */
	@Override
	public com.solbevex.dms.applet.DMSRemoteDocument checkOut(com.solbevex.dms.applet.DMSRemoteDocument document, com.solbevex.dms.DMSTransaction transaction)
			throws com.solbevex.dms.DMSDocumentException, com.solbevex.dms.DMSConnectionException, com.solbevex.rmi.RemoteException {
		try {
			return (com.solbevex.dms.applet.DMSRemoteDocument) invoke(
					"checkOut(Lcom.solbevex.dms.applet.DMSRemoteDocument;Lcom.solbevex.dms.DMSTransaction;)&0;", new Object[] { document, transaction });
		} catch (com.solbevex.dms.DMSDocumentException e) {
			throw e;
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * contentFile is a file name, not content. DMSAgentImpl resolves it under its cache directory,
	 * so the content must already be there before this call, and that file is deleted after the
	 * attempt whether or not it succeeds.
	 */
	@Override
	public com.solbevex.dms.applet.DMSRemoteDocument checkIn(com.solbevex.dms.applet.DMSRemoteDocument document, com.solbevex.dms.DMSTransaction transaction,
			java.lang.String versionComment, java.lang.String contentFile, java.lang.String filename) throws com.solbevex.dms.DMSDocumentException,
			com.solbevex.dms.DMSConnectionException, com.solbevex.rmi.RemoteException {
		try {
			return (com.solbevex.dms.applet.DMSRemoteDocument) invoke(
					"checkIn(Lcom.solbevex.dms.applet.DMSRemoteDocument;Lcom.solbevex.dms.DMSTransaction;Ljava.lang.String;&2;&2;)&0;", new Object[] {
							document, transaction, versionComment, contentFile, filename });
		} catch (com.solbevex.dms.DMSDocumentException e) {
			throw e;
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The returned transaction is the one the document methods take and the one releaseTransaction
	 * accepts.
	 */
	@Override
	public com.solbevex.dms.DMSTransaction getTransaction(com.solbevex.core.server.RemoteServerConnection connection) throws com.solbevex.dms.DMSConnectionException,
			com.solbevex.rmi.RemoteException {
		try {
			return (com.solbevex.dms.DMSTransaction) invoke("getTransaction(Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.dms.DMSTransaction;",
					new Object[] { connection });
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Fetches content by parent document id and version number rather than through a document
	 * object.
	 */
	@Override
	public InputStream getContent(com.solbevex.core.server.RemoteServerConnection connection, java.lang.String parentDocId, java.lang.Integer versionNumber,
			com.solbevex.dms.DMSTransaction transaction) throws com.solbevex.dms.DMSDocumentException, com.solbevex.dms.DMSConnectionException,
			com.solbevex.rmi.RemoteException {
		try {
			return (java.io.InputStream) invoke(
					"getContent(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;Ljava.lang.Integer;Lcom.solbevex.dms.DMSTransaction;)Ljava.io.InputStream;",
					new Object[] { connection, parentDocId, versionNumber, transaction });
		} catch (com.solbevex.dms.DMSDocumentException e) {
			throw e;
		} catch (com.solbevex.dms.DMSConnectionException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
			}
		}
	}

}
