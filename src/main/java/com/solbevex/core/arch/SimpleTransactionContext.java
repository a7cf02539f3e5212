package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;

import java.io.Serializable;

/**
 * TransactionContext lets different entities know to use the same connection
 * instance if possible.
 */

public class SimpleTransactionContext implements TransactionContext,
		Serializable {
	/**
	 * Only the pool id is carried; every transaction operation in this class throws instead of
	 * acting.
	 */
	protected Integer poolId;

	public SimpleTransactionContext(Integer poolId) {
		this.poolId = poolId;
	}

	// TransactionContext API
	public Integer getPoolId() {
		return poolId;
	}

	// TransactionContext API
	public void reservePoolId() throws AppException {
		throw new RuntimeException("method not supported by this sub-class");
	}

	public void commitTransaction() throws AppException {
		throw new RuntimeException("method not supported by this sub-class");
	}

	public void rollbackTransaction() throws AppException {
		throw new RuntimeException("method not supported by this sub-class");
	}

}
