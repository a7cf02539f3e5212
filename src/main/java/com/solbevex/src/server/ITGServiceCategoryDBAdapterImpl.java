/*
 * Loads, saves and deletes service categories through data beans. Each entry point sets up a
 * ConnectionHolder, does its work and commits where it writes, and always cleans up in finally.
 * load turns a missing row into a CATEGORY_NOT_FOUND error carrying the key. save writes the bean
 * only when it reports changes. delete loops over the keys in one transaction and removes only
 * categories that pass the child check.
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
import com.solbevex.src.bean.ITGServiceCategory;
import com.solbevex.src.bean.ITGServiceCategoryDataBean;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ITGServiceCategoryDBAdapterImpl
    extends DBAdapter
    implements RemoteDBAdapter
{

    /**
     * Single shared instance; the private constructor blocks any other.
     */
    public static final ITGServiceCategoryDBAdapterImpl ME = new ITGServiceCategoryDBAdapterImpl();

    private ITGServiceCategoryDBAdapterImpl()
    {
    }

    protected BizObject load(Integer key, ServerConnectionImpl serverCon)
        throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            c.setup(serverCon);
            ITGServiceCategory cat = loadServiceCategory(key, c.con);
            return cat;
        }
        finally
        {
            c.cleanup();
        }
    }

    protected ITGServiceCategory loadServiceCategory(Integer key, Connection con)
        throws AppException
    {
        // Fetches by primary key; fetchOne returns null when no row matches, which is turned into
        // an error below.
        DataBeanLoader catLoader = new DataBeanLoader(con, ITGServiceCategoryDataBean.class, key);
        ITGServiceCategoryDataBean catBean = (ITGServiceCategoryDataBean)catLoader.fetchOne();
        if(catBean == null)
            throw new AppException("SRC_Messages", "CATEGORY_NOT_FOUND", new String[] {
                key.toString()
            });
        else
            return new ITGServiceCategory(catBean);
    }

    /**
     * Returns an empty DataPacket when the bean needs no saving; otherwise the packet maps the
     * category to the persister's result.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon)
        throws AppException
    {
        ITGServiceCategory cat = (ITGServiceCategory)obj;
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            c.setup(serverCon, cat);
            DataPacket rv = new DataPacket();
            saveServiceCategory(cat, rv, c);
            c.commit();
            return rv;
        }
        catch(AppException ae)
        {
            throw ae;
        }
        finally
        {
            c.cleanup();
        }
    }

    protected void saveServiceCategory(ITGServiceCategory cat, DataPacket rv, ConnectionHolder c)
        throws AppException
    {
        DataBean bean = cat.getDataBean();
        if(bean.requiresSaving())
        {
            DataBeanPersister saver = new DataBeanPersister();
            saver.setConnection(c.con);
            // The persister records the connection's user as the writer.
            saver.setUserID(c.srv.getUserID());
            DataBeanReturnPacket d = saver.save(bean);
            rv.setDataBeanPacket(cat, d);
        }
    }

    protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon)
        throws AppException
    {
        // Always returns null; copying is not done here.
        return null;
    }

    protected void delete(Integer keys[], ServerConnectionImpl serverCon, TransactionContext txn)
        throws AppException
    {
        // Requires a transaction with a pool id; without one nothing is deleted.
        if(txn == null || txn.getPoolId() == null)
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        int len = keys.length;
        List l = new ArrayList(len);
        for(int i = 0; i < len; i++)
            l.add(keys[i]);

        ConnectionHolder c = new ConnectionHolder();
        try
        {
            c.setup(serverCon, txn);
            for(Iterator it = l.iterator(); it.hasNext();)
            {
                Integer catID = (Integer)it.next();
                // Loads each category through load, which opens its own connection, separate from
                // c.
                ITGServiceCategory cat = (ITGServiceCategory)load(catID, serverCon);
                // only categories without children or service items are deleted
                if(cat.getChildCategories(serverCon, null) != null || cat.getServiceItems(serverCon, null) != null)
                    continue;
                DataBeanDeleter deleter = new DataBeanDeleter(com.solbevex.src.bean.ITGServiceCategoryDataBean.class);
                deleter.setConnection(c.con);
                deleter.setUserID(c.srv.getUserID());
                deleter.delete(catID);
            }

            // A single commit after the loop, so skipped and deleted keys finish in one
            // transaction.
            c.commit();
        }
        finally
        {
            c.cleanup();
        }
    }
}
