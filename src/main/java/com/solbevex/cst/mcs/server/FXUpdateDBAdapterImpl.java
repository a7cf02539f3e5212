/*
 * Server-side persistence adapter for FXUpdate business objects, reached through the shared ME
 * instance. load reads one FXUpdateDataBean by id and wraps it in an FXUpdate. save and delete set
 * up a ConnectionHolder, delegate to saveOnly or deleteOnly, commit, and clean up in a finally
 * block. The NoCommit variants bind to a caller's TransactionContext and leave finishing it to the
 * caller. The bean class is resolved by name once and cached in a static field that load and
 * deleteOnly share.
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
import com.solbevex.cst.mcs.bean.FXUpdate;
import com.solbevex.cst.mcs.bean.FXUpdateDataBean;

import java.util.Arrays;

public class FXUpdateDBAdapterImpl extends DBAdapter implements RemoteDBAdapter
{
    public static final FXUpdateDBAdapterImpl ME = new FXUpdateDBAdapterImpl();

    private FXUpdateDBAdapterImpl()
    {
    }

    /**
     * Copying is not supported by this adapter, so every call ends in
     * UnsupportedOperationException.
     */
    protected BizObject copy(Integer objectID, Object newInfo, ServerConnectionImpl serverCon) throws AppException
    {
        throw new UnsupportedOperationException();
    }

    protected BizObject load(Integer objectID, ServerConnectionImpl serverCon) throws AppException
    {
        FXUpdate emp = null;
        ConnectionHolder c = new ConnectionHolder();

        // An id of zero or below counts as absent and returns null without touching the database;
        // a null objectID throws NullPointerException here.
        if (objectID.intValue() <= 0)
            return null;

        try
        {
            c.setup(serverCon);
            // The bean class is resolved on first use and reused afterwards; two threads racing on
            // the first call may each resolve it and assign it.
            DataBeanLoader loader = new DataBeanLoader(c.con, fxUpdateDataBeanClass == null ? (fxUpdateDataBeanClass = loadClassForName("com.solbevex.cst.mcs.bean.FXUpdateDataBean")) : fxUpdateDataBeanClass, objectID);

            FXUpdateDataBean dataBean = (FXUpdateDataBean)loader.fetchOne();
            // A missing row gives null rather than an exception, the same as a non-positive id.
            if (dataBean == null)
                return null;

            emp = new FXUpdate(dataBean);
        }
        finally
        {
            // Runs on success and on failure, so the connection is released even when fetchOne
            // throws.
            c.cleanup();
        }

        return emp;
    }

    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        DataPacket returnPacket = null;

        try
        {
            c.setup(serverCon, obj);
            returnPacket = saveOnly(obj, c);
            // Commit happens only after saveOnly returns; if saveOnly throws, cleanup runs without
            // a commit.
            c.commit();
        }
        finally
        {
            c.cleanup();
        }
        return returnPacket;
    }

    protected DataPacket saveNoCommit(BizObject obj, TransactionContext txn, ServerConnectionImpl serverCon) throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        c.setup(serverCon, txn);
        // Neither commit nor cleanup happens here, because the connection is tied to txn and its
        // owner finishes it.
        return saveOnly(obj, c);
    }

    public DataPacket saveOnly(BizObject obj, ConnectionHolder c) throws AppException
    {
        DataPacket rv = new DataPacket();
        DataBean bean = obj.getDataBean();
        // Beans with nothing to save are skipped, and the returned packet is then empty rather
        // than null.
        if (bean.requiresSaving())
        {
            DataBeanPersister saver = new DataBeanPersister();
            saver.setConnection(c.con);
            saver.setUserID(c.srv.getUserID());
            DataBeanReturnPacket d = saver.save(bean);
            rv.setDataBeanPacket(obj, d);
        }
        return rv;
    }

    protected void delete(Integer[] objIds, ServerConnectionImpl serverCon, TransactionContext tx) throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            c.setup(serverCon, tx);
            deleteOnly(objIds, c);
            c.commit();
        }
        finally
        {
            c.cleanup();
        }
    }

    protected void deleteNoCommit(Integer[] objIds, ServerConnectionImpl serverCon, TransactionContext tx) throws AppException
    {
        ConnectionHolder c = new ConnectionHolder();
        c.setup(serverCon, tx);
        deleteOnly(objIds, c);
    }

    public void deleteOnly(Integer[] objIds, ConnectionHolder c) throws AppException
    {
        DataBeanDeleter deleteCCs = new DataBeanDeleter(fxUpdateDataBeanClass == null ? (fxUpdateDataBeanClass = loadClassForName("com.solbevex.cst.mcs.bean.FXUpdateDataBean")) : fxUpdateDataBeanClass);

        deleteCCs.setConnection(c.con);
        deleteCCs.setUserID(c.srv.getUserID());
        // All ids go to the deleter as one list; a null array fails in Arrays.asList.
        deleteCCs.delete(Arrays.asList(objIds));
    }

    static Class loadClassForName(String className)
    {
        Class result;

        try
        {
            result = Class.forName(className);
            return result;
        }
        catch(ClassNotFoundException e)
        {
            // Rethrown as an Error so that callers need not declare a checked exception for a
            // missing bean class.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class fxUpdateDataBeanClass;
}
