/*
 * Loads, saves and deletes currency-cell rows by wrapping CurrencyCellDataBean in the framework's
 * DataBeanLoader, DataBeanPersister and DataBeanDeleter. Entry points that take a
 * ServerConnectionImpl build a ConnectionHolder, then pass the work to the ConnectionHolder
 * overloads load, saveOnly and deleteOnly, which can also be called directly on a connection that
 * is already open. save and delete commit, then clean up the holder in a finally block.
 * saveNoCommit and deleteNoCommit only set the holder up from the given transaction context and
 * call neither commit nor cleanup. The data-bean Class is resolved once and kept in a static
 * field.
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
import com.solbevex.cst.mcs.bean.CurrencyCell;
import com.solbevex.cst.mcs.bean.CurrencyCellDataBean;

import java.util.Arrays;

public class CurrencyCellDBAdapterImpl extends DBAdapter
    implements RemoteDBAdapter
{

    /**
     * Private, so the shared instance in ME is the one other classes use.
     */
    private CurrencyCellDBAdapterImpl() {}

    /**
     * Copying currency cells is not offered: every call fails with UnsupportedOperationException,
     * whatever the arguments.
     */
    protected BizObject copy(Integer currencyCellID, Object userInfo, ServerConnectionImpl srv)
        throws AppException
    {
        throw new UnsupportedOperationException();
    }

    protected BizObject load(Integer currencyCellID, ServerConnectionImpl srv)
        throws AppException
    {
        // IDs of zero or below, for example 0 or -3, return null before any connection is opened;
        // a null ID throws on intValue.
        if(currencyCellID.intValue() <= 0)
            return null;
        BizObject currencyCell = null;
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            // setup sits inside the try so that cleanup in finally runs whether setup, the load,
            // or neither throws.
            c.setup(srv);
            // Delegates to the ConnectionHolder overload, which repeats the ID check and performs
            // the fetch.
            currencyCell = load(currencyCellID, c);
        }
        finally
        {
            c.cleanup();
        }
        return currencyCell;
    }

    public BizObject load(Integer currencyCellID, ConnectionHolder c)
        throws AppException
    {
        // Checked again because this public overload can be entered directly, without passing
        // through the one above.
        if(currencyCellID.intValue() <= 0)
            return null;
        // Resolves the data-bean Class on first use and stores it in the static field, so later
        // loads and deletes reuse it; the loader is keyed by this single ID.
        DataBeanLoader loader = new DataBeanLoader(c.con, currencyCellDataBeanClass == null ? (currencyCellDataBeanClass = classForName("com.solbevex.cst.mcs.bean.CurrencyCellDataBean")) : currencyCellDataBeanClass, currencyCellID);
        CurrencyCellDataBean dataBean = (CurrencyCellDataBean)loader.fetchOne();
        // When fetchOne yields null the caller gets null, not an empty CurrencyCell.
        if(dataBean == null)
            return null;
        else
            return new CurrencyCell(dataBean);
    }

    protected DataPacket save(BizObject newInfo, ServerConnectionImpl srv)
        throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        DataPacket dataPacket;
        try
        {
            // Unlike load, the holder is set up with the object being saved as well as the server
            // connection.
            c.setup(srv, newInfo);
            dataPacket = saveOnly(newInfo, c);
            // Commit runs only after saveOnly returns, so an exception there skips the commit and
            // goes straight to cleanup.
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
        // No try/finally here: the holder is set up from the caller's transaction context and is
        // neither committed nor cleaned up.
        c.setup(srv, tx);
        return saveOnly(newInfo, c);
    }

    public DataPacket saveOnly(BizObject newInfo, ConnectionHolder c)
        throws AppException
    {
        // When the bean reports nothing to save, this empty packet is returned as is, so callers
        // never receive null.
        DataPacket dataPacket = new DataPacket();
        DataBean db = newInfo.getDataBean();
        if(db.requiresSaving())
        {
            DataBeanPersister saver = new DataBeanPersister();
            saver.setConnection(c.con);
            // The persister is stamped with the user of the holder's server connection.
            saver.setUserID(c.srv.getUserID());
            DataBeanReturnPacket returnPacket = saver.save(db);
            // Links the persister's result back to newInfo inside the returned packet.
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
            // Set up from the given transaction context, yet still committed below once deleteOnly
            // returns.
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
        // Uses the same cached Class as load; the whole ID array goes to one delete call as a
        // fixed-size list view.
        DataBeanDeleter deleteCCs = new DataBeanDeleter(currencyCellDataBeanClass == null ? (currencyCellDataBeanClass = classForName("com.solbevex.cst.mcs.bean.CurrencyCellDataBean")) : currencyCellDataBeanClass);
        deleteCCs.setConnection(c.con);
        deleteCCs.setUserID(c.srv.getUserID());
        deleteCCs.delete(Arrays.asList(objectIDs));
    }

    public static final CurrencyCellDBAdapterImpl ME = new CurrencyCellDBAdapterImpl();
    /**
     * Empty until the first load or deleteOnly call resolves it; reused after that.
     */
    static Class currencyCellDataBeanClass;

    /**
     * Converts a missing class into NoClassDefFoundError, an unchecked error, so callers need no
     * ClassNotFoundException handling.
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
