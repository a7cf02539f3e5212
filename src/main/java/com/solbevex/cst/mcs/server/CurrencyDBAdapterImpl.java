/*
 * Server-side adapter for currencies that takes its behaviour from ParentDBAdapter and overrides
 * only copy and delete, both of which reject every call with UnsupportedOperationException.
 */
package com.solbevex.cst.mcs.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ParentDBAdapter;
import com.solbevex.core.arch.RemoteParentDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;

public class CurrencyDBAdapterImpl extends ParentDBAdapter
    implements RemoteParentDBAdapter
{

    /**
     * Private, so ME is the instance used.
     */
    private CurrencyDBAdapterImpl() {}

    protected BizObject copy(Integer targetID, Object userArgs, ServerConnectionImpl serverCon)
        throws AppException
    {
        throw new UnsupportedOperationException();
    }

    protected void delete(Integer ids[], ServerConnectionImpl serverCon, TransactionContext txContext)
        throws AppException
    {
        // Deleting currencies is refused whatever IDs or transaction context are passed.
        throw new UnsupportedOperationException();
    }

    public static final CurrencyDBAdapterImpl ME = new CurrencyDBAdapterImpl();

}
