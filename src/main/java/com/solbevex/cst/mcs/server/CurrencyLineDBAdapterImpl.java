/*
 * Loads, saves and deletes currency-line rows by wrapping CurrencyLineDataBean in the framework's
 * loader, persister and deleter. Methods taking a ServerConnectionImpl create a ConnectionHolder
 * and hand it to the ConnectionHolder overloads load, saveOnly and deleteOnly, which do the
 * database work. save and delete commit and then clean up in finally. The NoCommit variants only
 * set the holder up from the caller's transaction context. The data-bean Class is resolved on
 * first use and cached in a static field.
 */
package com.solbevex.cst.mcs.server;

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
import com.solbevex.cst.mcs.bean.CurrencyLine;
import com.solbevex.cst.mcs.bean.CurrencyLineDataBean;

import java.util.Arrays;

public class CurrencyLineDBAdapterImpl extends DBAdapter
    implements RemoteDBAdapter
{

    /**
     * Private, so ME is the instance other classes reach.
     */
    private CurrencyLineDBAdapterImpl() {}

    /**
     * Copying currency lines is refused with UnsupportedOperationException on every call.
     */
    protected BizObject copy(Integer currencyLineID, Object userInfo, ServerConnectionImpl srv)
        throws AppException
    {
        throw new UnsupportedOperationException();
    }

    protected BizObject load(Integer currencyLineID, ServerConnectionImpl srv)
        throws AppException
    {
        // Zero or negative IDs, such as 0 or -7, return null without opening a connection; a null
        // ID throws on intValue.
        if(currencyLineID.intValue() <= 0)
            return null;
        BizObject currencyLine = null;
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            // Inside the try so that cleanup in finally runs even when setup fails.
            c.setup(srv);
            // The cast holds because the overload below returns only a CurrencyLine or null.
            currencyLine = (CurrencyLine)load(currencyLineID, c);
        }
        finally
        {
            c.cleanup();
        }
        return currencyLine;
    }

    public BizObject load(Integer currencyLineID, ConnectionHolder c)
        throws AppException
    {
        // Checked again since this public overload is also called directly with an existing
        // holder.
        if(currencyLineID.intValue() <= 0)
            return null;
        // The data-bean Class is looked up once and kept in the static field, and the loader is
        // keyed by the single ID.
        DataBeanLoader loader = new DataBeanLoader(c.con, currencyLineDataBeanClass == null ? (currencyLineDataBeanClass = classForName("com.solbevex.cst.mcs.bean.CurrencyLineDataBean")) : currencyLineDataBeanClass, currencyLineID);
        CurrencyLineDataBean dataBean = (CurrencyLineDataBean)loader.fetchOne();
        // A null from fetchOne becomes a null result rather than an empty CurrencyLine.
        if(dataBean == null)
            return null;
        else
            return new CurrencyLine(dataBean);
    }

    protected DataPacket save(BizObject newInfo, ServerConnectionImpl srv)
        throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        DataPacket dataPacket;
        try
        {
            // The holder is set up with the object being saved, not just the server connection.
            c.setup(srv, newInfo);
            dataPacket = saveOnly(newInfo, c);
            // Reached only when saveOnly returns normally; an exception skips the commit and goes
            // to cleanup.
            c.commit();
        }
        finally
        {
            c.cleanup();
        }
        return dataPacket;
    }

    protected DataPacket saveNoCommit(BizObject newInfo, TransactionContext tx, ServerConnectionImpl srv)
        throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        // Neither commit nor cleanup is done here; the holder comes from the given transaction
        // context.
        c.setup(srv, tx);
        return saveOnly(newInfo, c);
    }

    public DataPacket saveOnly(BizObject newInfo, ConnectionHolder c)
        throws AppException
    {
        // Returned empty when the bean needs no saving, so the result is never null.
        DataPacket dataPacket = new DataPacket();
        DataBean db = newInfo.getDataBean();
        if(db.requiresSaving())
        {
            DataBeanPersister saver = new DataBeanPersister();
            saver.setConnection(c.con);
            saver.setUserID(c.srv.getUserID());
            DataBeanReturnPacket returnPacket = saver.save(db);
            // Records the persister's result against newInfo in the returned packet.
            dataPacket.setDataBeanPacket(newInfo, returnPacket);
        }
        return dataPacket;
    }

    protected void delete(Integer objectIDs[], ServerConnectionImpl srv, TransactionContext txContext)
        throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            // Set up from the transaction context, then committed below after deleteOnly returns.
            c.setup(srv, txContext);
            deleteOnly(objectIDs, c);
            c.commit();
        }
        finally
        {
            c.cleanup();
        }
    }

    protected void deleteNoCommit(Integer objectIDs[], ServerConnectionImpl srv, TransactionContext txContext)
        throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        c.setup(srv, txContext);
        deleteOnly(objectIDs, c);
    }

    public void deleteOnly(Integer objectIDs[], ConnectionHolder c)
        throws AppException
    {
        // Shares the cached Class with load; every ID in the array goes to one delete call as a
        // fixed-size list view.
        DataBeanDeleter deleteCLs = new DataBeanDeleter(currencyLineDataBeanClass == null ? (currencyLineDataBeanClass = classForName("com.solbevex.cst.mcs.bean.CurrencyLineDataBean")) : currencyLineDataBeanClass);
        deleteCLs.setConnection(c.con);
        deleteCLs.setUserID(c.srv.getUserID());
        deleteCLs.delete(Arrays.asList(objectIDs));
    }

    public static final CurrencyLineDBAdapterImpl ME = new CurrencyLineDBAdapterImpl();
    /**
     * Empty until the first load or deleteOnly resolves it.
     */
    static Class currencyLineDataBeanClass;

    /**
     * A missing class surfaces as the unchecked NoClassDefFoundError, so callers handle no
     * ClassNotFoundException.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
