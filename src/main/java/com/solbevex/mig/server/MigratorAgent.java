/*
 * Creates a fresh extract or import transaction for a server connection, initialises it with that
 * connection, registers it as a listener on the same connection and returns it as its remote
 * interface. Because init runs before registration, a transaction whose init throws is never added
 * as a listener.
 */
package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.rmi.RemoteException;

/**
 * Class to expose extract and import transaction to RMI client.
 */

public class MigratorAgent {

	public static RemoteExtractTransaction startMigratorExtract(ServerConnectionImpl serverCon) throws RemoteException, AuthenticationException, AppException {

		ExtractTransactionImpl extractTxn = new ExtractTransactionImpl();
		extractTxn.init(serverCon);
		// Registration gives the connection a reference to this transaction, so each call adds one
		// more listener even for the same connection.
		serverCon.addServerConnectionListener(extractTxn);

		return extractTxn;
	}

	public static RemoteImportTransaction startMigratorImport(ServerConnectionImpl serverCon) throws RemoteException, AuthenticationException, AppException {

		ImportTransactionImpl importTxn = new ImportTransactionImpl();
		importTxn.init(serverCon);
		serverCon.addServerConnectionListener(importTxn);

		return importTxn;
	}
}
