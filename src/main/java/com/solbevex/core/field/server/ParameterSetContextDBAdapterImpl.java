/*
 * Loads a parameter set context by primary key together with all of its fields, and rejects save,
 * copy and delete by throwing AppException. load sets up a ConnectionHolder from the server
 * connection, reads the context data bean, wraps it in a ParameterSetContext and passes the same
 * holder to FieldDBAdapter.ME.load. That way the fields, their setups, validations and security
 * are all read before the holder is cleaned up.
 */
package com.solbevex.core.field.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.field.bean.ParameterSetContextDataBean;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;

public class ParameterSetContextDBAdapterImpl extends DBAdapter implements RemoteDBAdapter {
    protected static Logger logger = LogManager.getLogger("com.solbevex.sc");

    /**
     * The single shared instance; the private constructor below keeps it the only one.
     */
    public static final ParameterSetContextDBAdapterImpl ME = new ParameterSetContextDBAdapterImpl();

    private ParameterSetContextDBAdapterImpl() {
    }

    protected boolean isCached() {
        return false;
    }

    /**
     * Loads the ParameterSetContext from the database.
     * 
     * @param key
     *            The primary key that uniquely identifies this context.
     * @param serverCon
     *            The ServerConnectionImpl used to communicate with the application server.
     * @return A concrete implementation of the ParameterSetContext
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        try {
            // The finally block runs cleanup even when the fetch or the field load throws, so the
            // holder is released on every path.
            c.setup(serverCon);
            DataBeanLoader loader = new DataBeanLoader(c.con, parameterSetContextDataBeanClass == null ? parameterSetContextDataBeanClass = loadClass("com.solbevex.core.field.bean.ParameterSetContextDataBean") : parameterSetContextDataBeanClass, key);
            // The id passed to the field load comes from the fetched bean, not from key;
            // FieldDBAdapter.load returns an empty collection when that id is null.
            ParameterSetContext ctx = new ParameterSetContext((ParameterSetContextDataBean) loader.fetchOne());
            // Set the fields that belong to this parameter set context
            ctx.setFields(FieldDBAdapter.ME.load(ctx.getParameterSetContextId(), c));
            return ctx;
        } finally {
            c.cleanup();
        }
    }

    /**
     * Saving is not supported.
     * 
     * @throws AppException
     *             always.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {
        throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "This bean cannot be saved.");
    }

    public BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
        // Copy is refused like save and delete: all three throw the same bundle and key and differ
        // only in the message text.
        throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "This bean cannot be copied.");
    }

    /**
     * Deleting is not supported.
     * 
     * @throws AppException
     *             always.
     */
    public void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn) throws AppException {
        throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "This bean cannot be deleted.");
    }

    static Class parameterSetContextDataBeanClass;

    /**
     * Resolves a class by name to fill the lazily set static field above. It turns the checked
     * ClassNotFoundException into NoClassDefFoundError, an Error that a catch of Exception does
     * not intercept.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
