/*
 * Stores the rate-change entry that subclasses read after setup; this three-argument
 * findParentEntities only throws UnsupportedOperationException, while each updater declares its
 * own static version that also takes a currency id.
 */
package com.solbevex.cst.mcs.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.server.AppException;
import com.solbevex.cst.mcs.bean.FXUpdate;

public abstract class BaseFXEntityUpdater implements FXEntityUpdater {

    protected FXUpdate entry = null;

    public void setup( FXUpdate entry ) {
        this.entry = entry;
    }

    public static Object[] findParentEntities( ConnectionHolder c,
        java.sql.Timestamp tsA, java.sql.Timestamp tsB ) throws AppException {
        throw new UnsupportedOperationException();
    }

}
