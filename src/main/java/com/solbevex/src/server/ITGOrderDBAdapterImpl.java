/*
 * Loads, saves and deletes orders together with their service items on the server side. Loading
 * reads the order row by key and, if one is found, attaches the item collection read through
 * ITGOrderServiceItemDBAdapter.ME. Saving writes the order row first and then hands the items to
 * the same adapter, and both steps record their results in one DataPacket. save commits on its own
 * holder, while saveNoCommit works inside a caller's transaction. delete empties each order of its
 * items before removing the order rows.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDeleter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.src.bean.ITGOrder;
import com.solbevex.src.bean.ITGOrderDataBean;

import java.util.ArrayList;
import java.util.List;

public class ITGOrderDBAdapterImpl extends DBAdapter implements RemoteDBAdapter
{
    /**
     * Returns null when no order row has this key. The item collection is loaded only for an order
     * that was found, on the same holder, and the holder is released in finally even when loading
     * throws.
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            c.setup(serverCon);
            ITGOrder order = loadOrder(key, c);
            if(order != null)
                order.setItems(ITGOrderServiceItemDBAdapter.ME.load(key, c));
            return order;
        }
        finally
        {
            c.cleanup();
        }
    }

    private ITGOrder loadOrder(Integer key, ConnectionHolder c)
        throws AppException
    {
        // The bean class is resolved on first use and cached in itgOrderDataBeanClass. fetchOne
        // yields the single bean for key or null, and null becomes a null order.
        DataBeanLoader loader = new DataBeanLoader(c.con, itgOrderDataBeanClass == null ? (itgOrderDataBeanClass = classForName("com.solbevex.src.bean.ITGOrderDataBean")) : itgOrderDataBeanClass, key);
        ITGOrderDataBean bean = (ITGOrderDataBean)loader.fetchOne();
        if(bean != null)
            return new ITGOrder(bean);
        else
            return null;
    }

    /**
     * Commits only after both the order row and its items have been written. If justSave throws,
     * the commit is skipped and cleanup still runs.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon)
        throws AppException
    {
        ConnectionHolder c;
        c = new ConnectionHolder();
        try
        {
            c.setup(serverCon, obj);
            DataPacket rv = justSave(obj, c);
            c.commit();
            return rv;
        }
        finally
        {
            c.cleanup();
        }
    }

    /**
     * Binds the holder to the caller's txn and neither commits nor calls cleanup, so the writes
     * become part of that transaction.
     */
    protected DataPacket saveNoCommit(BizObject obj, TransactionContext txn, ServerConnectionImpl serverCon)
        throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        c.setup(serverCon, txn);
        return justSave(obj, c);
    }

    /**
     * Writes the order row before its items, and both report into the same DataPacket that is
     * returned.
     */
    private DataPacket justSave(BizObject obj, ConnectionHolder c)
        throws AppException
    {
        ITGOrder order = (ITGOrder)obj;
        DataPacket rv = new DataPacket();
        saveOrder(order, rv, c);
        ITGOrderServiceItemDBAdapter.ME.save(order.getItems(), rv, c);
        return rv;
    }

    private void saveOrder(ITGOrder order, DataPacket rv, ConnectionHolder c)
        throws AppException
    {
        DataBean bean = order.getDataBean();
        // An unchanged bean is not written, and then nothing is recorded in rv for the order.
        if(bean.requiresSaving())
        {
            DataBeanPersister saver = new DataBeanPersister();
            saver.setConnection(c.con);
            saver.setUserID(c.srv.getUserID());
            DataBeanReturnPacket d = saver.save(bean);
            // The persister's result is stored in rv under the order object itself.
            rv.setDataBeanPacket(order, d);
        }
    }

    protected BizObject copy(Integer master, Object dataBeanKey, ServerConnectionImpl serverCon)
        throws AppException
    {
        return null;
    }

    /**
     * Throws before touching the database unless there is a transaction with a pool id. For each
     * key, the order is loaded through load, which uses its own holder. All its items are then
     * removed and the emptied collection saved, so item rows go before any order row. Afterwards
     * all order rows are deleted in one call and committed.
     */
    protected void delete(Integer keys[], ServerConnectionImpl serverCon, TransactionContext txn)
        throws AppException
    {
        if(txn == null || txn.getPoolId() == null)
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        ConnectionHolder c = new ConnectionHolder();
        // Collects the keys in input order so the order rows can be deleted together once every
        // order's items have been handled.
        List list = new ArrayList(keys.length);
        try
        {
            c.setup(serverCon, txn);
            for(int i = 0; i < keys.length; i++)
            {
                list.add(keys[i]);
                ITGOrder order = (ITGOrder)load(keys[i], serverCon);
                order.removeAllItems();
                // The DataPacket filled for each key is discarded after its save.
                DataPacket rv = new DataPacket();
                saveOrder(order, rv, c);
                ITGOrderServiceItemDBAdapter.ME.save(order.getItems(), rv, c);
            }

            DataBeanDeleter deleter = new DataBeanDeleter(itgOrderDataBeanClass == null ? (itgOrderDataBeanClass = classForName("com.solbevex.src.bean.ITGOrderDataBean")) : itgOrderDataBeanClass);
            deleter.setConnection(c.con);
            deleter.setUserID(c.srv.getUserID());
            deleter.delete(list);
            c.commit();
        }
        finally
        {
            c.cleanup();
        }
    }

    public static final ITGOrderDBAdapterImpl ME = new ITGOrderDBAdapterImpl();

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the lazy class
     * lookups need no checked-exception handling.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled by the first load or delete that needs the bean class, and reused afterwards.
     */
    static Class itgOrderDataBeanClass;

}
