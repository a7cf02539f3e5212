/*
 * Loads, saves and deletes service item records for the business-object layer through the single
 * ME instance. Each operation gets a connection from a ConnectionHolder and works through the
 * data-bean loader, persister or deleter. Operations that write commit their work, and every
 * operation cleans the holder up in a finally block. Deletion goes ahead only when a transaction
 * context with a pool id is supplied.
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
import com.solbevex.src.bean.ITGServiceItem;
import com.solbevex.src.bean.ITGServiceItemDataBean;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * State management of ITGServiceItem business objects.
 *
 */
public class ITGServiceItemDBAdapterImpl extends DBAdapter implements RemoteDBAdapter {

    /**
     * Singleton instance
     */
    public static final ITGServiceItemDBAdapterImpl ME = new ITGServiceItemDBAdapterImpl();

    /**
     * Singleton. Private constructor.
     */
    private ITGServiceItemDBAdapterImpl() {
    }

    /**
     * {@inheritDoc}
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
        // The holder supplies the connection for this one load and must be cleaned up whatever
        // happens, hence the finally below.
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);
            ITGServiceItem item = loadServiceItem(key, c.con);
            return item;
        }
        finally {
            c.cleanup();
        }
    }
    /**
     * Loads an ITGServiceItem
     */
    protected ITGServiceItem loadServiceItem(Integer key, Connection con) throws AppException  {
        DataBeanLoader itemLoader = new DataBeanLoader(con, ITGServiceItemDataBean.class, key);
        ITGServiceItemDataBean itemBean = (ITGServiceItemDataBean)itemLoader.fetchOne();
        // A key with no row is an error rather than a null result; the key goes into the message
        // arguments.
        if (itemBean == null) {
            throw new AppException("SRC_Messages", "SERVICE_ITEM_NOT_FOUND", new String[] {key.toString()});
        }
        return new ITGServiceItem(itemBean);
    }
    /**
     * {@inheritDoc}
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {
        ITGServiceItem item = (ITGServiceItem)obj;
        ConnectionHolder c = new ConnectionHolder();
        try {
            // Unlike load, setup here receives the item as well as the server connection.
            c.setup(serverCon, item);
            DataPacket rv = new DataPacket();
            saveServiceItem(item, rv, c);
            c.commit();
            return rv;
        }
        catch (AppException ae) {
            throw ae;
        }
        finally {
            c.cleanup();
        }
    }
    /**
     * Saves this ServiceItem
     *
     * @param  item               Service item to be saved.
     * @param  rv                 DataPacket to put return value in.
     * @param  c                  ConnectionHolder
     * @exception  AppException
     */
    protected void saveServiceItem(ITGServiceItem item, DataPacket rv, ConnectionHolder c) throws AppException {
        DataBean bean = item.getDataBean();
        // A bean with nothing to save is skipped and leaves rv empty for this item, though the
        // commit in save still runs.
        if (bean.requiresSaving()) {
            DataBeanPersister saver = new DataBeanPersister();
            saver.setConnection(c.con);
            saver.setUserID( c.srv.getUserID());
            DataBeanReturnPacket d = saver.save(bean);
            // The persister's return packet is recorded against the item, so results can be
            // matched to their objects.
            rv.setDataBeanPacket(item, d);
        }
    }
    /**
     * {@inheritDoc}
     */
    protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
        return null;
    }
    /**
     * {@inheritDoc}
     */
    protected void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn) throws AppException {
        // Without a transaction context carrying a pool id, nothing is deleted and an AppException
        // is raised instead.
        if (txn != null && txn.getPoolId() != null) {
            int len = keys.length;
            // Keys are copied into a list before the connection is set up, so a null keys array
            // fails here, before any connection work.
            List l = new ArrayList(len);
            for (int i=0; i<len; i++) {
                l.add(keys[i]);
            }              
            ConnectionHolder c = new ConnectionHolder();
            try {
                c.setup(serverCon, txn);
                for (Iterator it=l.iterator(); it.hasNext();){
                    Integer itemID  = (Integer)it.next();
                    // A new deleter is made for each key, all using the same connection and user
                    // id.
                    DataBeanDeleter deleter = new DataBeanDeleter(ITGServiceItemDataBean.class);
                    deleter.setConnection(c.con);
                    deleter.setUserID( c.srv.getUserID());
                    deleter.delete(itemID);
                }
                // All deletions are committed once, after the loop; an empty keys array still sets
                // up and commits with no rows deleted.
                c.commit();
            }
            finally {
                c.cleanup();
            }
        }
        else {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        }
    }
}
