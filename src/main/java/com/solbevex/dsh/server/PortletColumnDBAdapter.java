/*
 * Adapts portlet column sets to the generic collection adapter: it creates PortletColumnSet
 * collections, adds loaded columns to them, decides when a load or save may go ahead, and supplies
 * the saver.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.server.AppException;
import com.solbevex.dsh.bean.PortletColumn;
import com.solbevex.dsh.bean.PortletColumnBizBeanDescriptor;
import com.solbevex.dsh.bean.PortletColumnSet;

import java.util.Iterator;
import java.util.List;

public class PortletColumnDBAdapter extends BizBeanCollectionDBAdapter {

    public static final PortletColumnDBAdapter ME = new PortletColumnDBAdapter();

    public PortletColumnDBAdapter() {
        // Passes the column descriptor and two column names to the base adapter.
        super(PortletColumnBizBeanDescriptor.ME, "portlet_column_set_id", "sequence_number");
    }

    protected BizBeanCollection createCollection() {
        return new PortletColumnSet();
    }

    protected void addToCollection(BizBeanCollection collection, BizBean bean) throws AppException {
        PortletColumnSet cols = (PortletColumnSet) collection;
        // Every loaded column is added with null as the second argument.
        cols.add((PortletColumn) bean, null);
    }

    protected boolean checkForLoad(Object[] foreignKeys) {
        // A null first foreign key means there is no set to read, so the load is skipped.
        return foreignKeys[0] != null;
    }

    protected boolean checkForSave(BizBeanCollection collection, List dirtyBeans) {
        PortletColumnSet cols = (PortletColumnSet) collection;
        // A save needs a set ID on the collection and on every dirty column; any null one fails
        // with IllegalArgumentException, so this method never returns false.
        if (cols.getSetId() == null) throw new IllegalArgumentException("Cannot save columns with a null set ID");
        Iterator it = dirtyBeans.iterator();
        while (it.hasNext()) {
            PortletColumn pc = (PortletColumn) it.next();
            if (pc.getPortletColumnSetId() == null) throw new IllegalArgumentException("Cannot save columns with a null set ID");
        }
        return true;
    }

    protected DataBeanSaver createSaver(ConnectionHolder c) throws AppException {
        // Uses the saver built by PortletTypeDBAdapterImpl.makeTHSaver for the same holder.
        return PortletTypeDBAdapterImpl.makeTHSaver(c);
    }
}
