package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;

/**
 * Gives access to the database pool id a transaction is bound to.
 */
public interface TransactionContext
{
    /**
     * Gets the PoolId associated with this TransactionContext.
     */
    public Integer getPoolId() throws AppException;
}
