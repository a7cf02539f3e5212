/*
 * Loads the accounting periods spanned by a budget, from its start period through its end period.
 * Periods are only read here, never written.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.ChildDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.LoaderContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.cst.bean.Budget;

/**
 * Database and Server side handling of the Periods
 * 
 */
public class BudgetPeriodDBAdapter extends ChildDBAdapter {

    public static final BudgetPeriodDBAdapter ME = new BudgetPeriodDBAdapter();
    
    public Object loadChild(ConnectionHolder c, LoaderContext context, 
                            Object parentObj, Object[] foreignKeys) 
                            throws AppException {
    	Budget budget=(Budget)parentObj;
        // The period codes are unboxed to int, so a budget missing a start or end period code
        // fails with NullPointerException.
        int   startPeriodID= budget.getStartPeriod().getCodeAsInteger();
        int   endPeriodID= budget.getEndPeriod().getCodeAsInteger();
        // The range is defined by the start and end IDs, both passed to PeriodAgent.
        return PeriodAgent.loadPeriodCapsules(startPeriodID, endPeriodID, c.con);
    }

    public Object loadDescendants(ConnectionHolder c, LoaderContext context, 
                                  Object parentObj, Object[] foreignKeys, 
                                  Object loadedObj) throws AppException {
        // Periods have no descendants to load, so the loaded object is passed back as is.
        return loadedObj;
    }

    /**
     * Left empty, so saving a budget never changes its periods.
     */
    public void saveChild(ConnectionHolder c, Object parentObj, Object obj, 
                             DataPacket rv) throws AppException {
    }
    
    
    
}
