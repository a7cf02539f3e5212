package com.solbevex.core.db;

import com.solbevex.core.server.ISIntegrityServerImpl;

/**
 *  Implemented by classes that produce CallableStatementInfo objects
 *  and are initialized with the Integrity server.
 */
public interface CallableStatementInfoProducer {

	/**
	 * Initializes using the Integrity server
	 */
	public void init(ISIntegrityServerImpl server);
}
