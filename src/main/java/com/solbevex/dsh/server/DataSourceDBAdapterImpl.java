/*
 * Loads, saves, copies and deletes a DataSource together with its columns, filter fields,
 * parameter-set context and entity-security capsules, each operation inside one ConnectionHolder.
 * Loading reads the header bean and looks up the parameter-set context, then fills in columns,
 * filters and security from their own adapters. Saving writes the header, columns, context,
 * filters and security in that order and commits once. Copy and delete check per-user access first
 * and reuse the same load and save paths; delete empties the child collections and flags the
 * capsules before it removes the context row and the header bean.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDeleter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.capsule.EntitySecurityCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceDataBean;
import com.solbevex.dsh.bean.DataSourceFilterField;
import com.solbevex.rmi.Remote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSourceDBAdapterImpl extends DBAdapter implements Remote, RemoteDBAdapter {
    public static final DataSourceDBAdapterImpl ME = new DataSourceDBAdapterImpl();
    protected static Logger logger = LogManager.getLogger("com.solbevex.web.portlets");

    /**
     * Class objects cached on first use; the inline ternaries elsewhere assign them through
     * classForName while they are still null.
     */
    static Class dataSourceDataBeanClass;
    static Class dataSourceClass;

    /**
     * The holder is cleaned up in finally even when loading fails; loadCSMeanings runs only after
     * that cleanup, against serverCon.
     */
    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
        DataSource dataSource;
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);
            dataSource = (DataSource) load(key, c);
        } finally {
            c.cleanup();
        }
        dataSource.loadCSMeanings(serverCon);
        return dataSource;
    }

    /**
     * The header is loaded first because the parameter-set context id found next is the key for
     * loading filters; with no context row, the filters load with whatever id the DataSource
     * already reports.
     */
    private BizObject load(Integer key, ConnectionHolder c) throws AppException {
        DataSource ds = loadDataSource(key, c.con);
        QueryRequest req = new QueryRequest();
        // The context row is matched by the data source key, bound as text, under the fixed
        // parameter set 954; only the first row's id is used.
        req.addSQL("select PARAMETER_SET_CONTEXT_ID   from KNTA_PARAMETER_SET_CONTEXTS  where CONTEXT_VALUE = ?    and PARAMETER_SET_ID = 954");
        req.addParameter(key + "");
        QueryResult res = QueryAgent.executeQuery(c.con, req);
        if (res.getRowCount() > 0) {
            ds.setParameterSetContextId(res.getInteger(0, 0));
        }

        ds.setColumns(DataSourceColumnDBAdapter.ME.load(key, c));
        ds.setFilters(DataSourceFilterFieldDBAdapter.ME.load(ds.getParameterSetContextId(), c));
        // Security capsules are loaded for entity 505 and this key, the same 505 that copy and
        // delete check access against.
        ds.setEntitySecurity(EntitySecurityAgent.loadEntitySecurity(c.srv, 505, key.intValue()));
        ds.getFilters().sortByProperty("sequence", true);
        return ds;
    }

    protected DataSource loadDataSource(Integer key, Connection con) throws AppException {
        // The bean class is resolved once and cached; the loader fetches the single bean for the
        // key, and it is wrapped in a new DataSource.
        DataBeanLoader dsLoader = new DataBeanLoader(con, dataSourceDataBeanClass == null ? (dataSourceDataBeanClass = classForName("com.solbevex.dsh.bean.DataSourceDataBean"))
                : dataSourceDataBeanClass, key);
        DataSourceDataBean dsBean = (DataSourceDataBean) dsLoader.fetchOne();
        return new DataSource(dsBean);
    }

    /**
     * Name check, full save and commit share one holder, which is always cleaned up. Errors,
     * RuntimeExceptions and AppExceptions are logged and rethrown; any other Throwable is logged
     * and the method returns null.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {
        DataSource ds = (DataSource) obj;
        DataPacket rv;
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon, ds);
            // Runs before any write, so a name clash with another data source leaves the database
            // untouched; the current id is excluded, so saving a data source under its own name
            // passes.
            checkNewName(ds.getDataSourceName(), ds.getDataSourceId(), c);
            rv = save(ds, c);
            c.commit();
            return rv;
        }
        catch (Throwable t) {
            logger.log(LogLevel.ERROR, t);
            if (t instanceof Error) {
                throw (Error) t;
            }
            else if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            else if (t instanceof AppException) {
                throw (AppException) t;
            }
            return null;
        }
        finally {
            c.cleanup();
        }

    }

    /**
     * The parameter-set context is saved before the filters because the id it returns is passed to
     * the filter save. An SQLException from any step is rethrown as an AppException, after a debug
     * log when a server connection is present.
     */
    protected DataPacket save(DataSource ds, ConnectionHolder c) throws AppException {
        DataPacket rv;
        String username = c.srv.getUsername();
        try {
            logger.log(LogLevel.DEBUG, ds, username);
            rv = new DataPacket();
            saveDataSource(ds, rv, c);
            logger.log(LogLevel.DEBUG, "saved Data Source: " + ds.getDataSourceId(), username);

            DataSourceColumnDBAdapter.ME.save(ds.getColumns(), rv, c);
            Integer contextId = DataSourceFilterFieldDBAdapter.ME.saveParameterSetContext(rv, c, ds);

            // Default types are recomputed from each filter's visible constant just before the
            // filters are written.
            setFilterDefaultTypes(ds.getFilters());
            DataSourceFilterFieldDBAdapter.ME.save(ds.getFilters(), contextId, rv, c);
            saveEntitySecurity(ds, rv, c);
        }
        catch (SQLException sqle) {
            if (c != null && c.srv != null) {
                logger.log(LogLevel.DEBUG, sqle, username);
            }
            throw new AppException(sqle);
        }
        return rv;

    }

    /**
     * A null or empty visible default constant clears the filter's default type; any other value,
     * such as "10", sets it to DBConstants.CONSTANT.
     */
    protected void setFilterDefaultTypes(BizBeanCollection filters) {
        Iterator i = filters.iterator();
        while (i.hasNext()) {
            DataSourceFilterField f = (DataSourceFilterField) i.next();
            String defaultConst = f.getVisibleDefaultConstValue();
            if (defaultConst == null || "".equals(defaultConst)) {
                f.setDefaultType(null);
            }
            else {
                f.setDefaultType(DBConstants.CONSTANT);
            }
        }
    }

    protected void saveDataSource(DataSource ds, DataPacket rv, ConnectionHolder c) throws AppException {
        DataBean bean = ds.getDataBean();
        // A header bean that does not require saving is skipped, and then no header entry is put
        // into the packet.
        if (bean.requiresSaving()) {
            DataBeanPersister saver = makeSaver(c);
            DataBeanReturnPacket d = saver.save(bean);
            rv.setDataBeanPacket(ds, d);
        }
    }

    /**
     * A null key is rejected before any access check. newInfo must be a Map whose "name" entry
     * gives the copy's name.
     */
    public BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
        if (key == null)
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty " + "DataSource.");

        int userID = serverCon.getUserID();
        if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, userID, 505, key.intValue())) {
            throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(505) });
        }
        ConnectionHolder c = new ConnectionHolder();
        Map propMap = (Map) newInfo;
        String newName = (String) propMap.get("name");

        // The source is loaded through Home and copied in memory under the new name, then saved in
        // a fresh holder. The final Home.load re-reads the saved copy by its id, so the caller
        // gets what was stored.
        DataSource source = (DataSource) Home.load(dataSourceClass == null ? (dataSourceClass = classForName("com.solbevex.dsh.bean.DataSource")) : dataSourceClass, key, serverCon);
        DataSource newDs = source.createCopy(newName, serverCon);
        try {
            c.setup(serverCon);
            // The name check excludes the copy's own id, which createCopy assigned.
            checkNewName(newName, newDs.getDataSourceId(), c);
            save(newDs, c);
            c.commit();
        }
        finally {
            c.cleanup();
        }
        return Home.load(dataSourceClass == null ? (dataSourceClass = classForName("com.solbevex.dsh.bean.DataSource")) : dataSourceClass, newDs.getDataSourceId(), serverCon);
    }

    /**
     * A transaction with a pool id is required. Every key is access-checked before the connection
     * is set up, so one denied key aborts the whole batch before anything is written.
     */
    public void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn) throws AppException {

        if (txn == null || txn.getPoolId() == null) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        }
        int userID = serverCon.getUserID();
        for (int i = 0; i < keys.length; i++) {
            if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, userID, 505, keys[i].intValue())) {
                throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(505) });
            }
        }
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon, txn);
            PreparedStatement psDeletePSC = c.con
                    .prepareStatement("delete from KNTA_PARAMETER_SET_CONTEXTS  where PARAMETER_SET_ID = 954"
                            + "   and CONTEXT_VALUE = ?");

            // Each data source is loaded, its columns and filters are removed and its capsules are
            // flagged deleted, then it is saved. The children therefore go through the normal save
            // path before the context row and the header bean are deleted.
            for (int i = 0; i < keys.length; i++) {
                DataSource ds = (DataSource) load(keys[i], c);
                ds.getColumns().removeAll();
                ds.getFilters().removeAll();
                // flag each capsule as deleted
                Iterator it = ds.getEntitySecurity().iterator();
                while( it.hasNext() ) {
                    EntitySecurityCapsule cap = (EntitySecurityCapsule) it.next();
                    cap.setDeleted(true);
                }
                save(ds, c);

                // The key is bound as text, the same way load looks up this context row.
                psDeletePSC.setString(1, keys[i] + "");
                psDeletePSC.executeUpdate();

                // use the deleter to delete the data bean
                DataBeanDeleter deleter = new DataBeanDeleter(dataSourceDataBeanClass == null ? (dataSourceDataBeanClass = classForName("com.solbevex.dsh.bean.DataSourceDataBean"))
                        : dataSourceDataBeanClass);
                deleter.setConnection(c.con);
                deleter.setUserID(c.srv.getUserID());
                deleter.delete(keys[i]);
            }
            // One commit covers every key, so the batch is written only after all keys have been
            // processed.
            c.commit();
        } catch (SQLException sqle) {
            throw new AppException(sqle);
        } finally {
            c.cleanup();
        }

    }

    /**
     * The persister is bound to the holder's connection and the current user id; saveDataSource
     * uses it to write the header bean.
     */
    static DataBeanPersister makeSaver(ConnectionHolder c) {
        DataBeanPersister saver = new DataBeanPersister();
        saver.setConnection(c.con);
        saver.setUserID(c.srv.getUserID());
        return saver;
    }

    public void saveEntitySecurity(DataSource ds, DataPacket rv, ConnectionHolder c) throws AppException, SQLException {
        // We need to save:
        // any New Capsules
        // any Updated Capsules
        // any Deleted Capsules
        // the user at a given moment could of course add, delete, and update
        // all these capsules, we don't care
        // we just want to take the ones which need to be saved and send them to
        // the saver
        List entitySecurity = ds.getEntitySecurity();
        // Only the capsules that CapsuleUtils reports as needing an update are sent. The result is
        // stored in the packet under the data source's packet key plus "-entitySecurity".
        List ownership = CapsuleUtils.getCapsulesNeedingUpdate(entitySecurity);
        rv.setObject(DataPacket.makeKey(ds) + "-entitySecurity", EntitySecurityAgent.saveEntitySecurity(c.srv, c.dbs, true, ownership, 505, ds.getKey()));
    }

    /**
     * Looks for a row with the same name but a different id, and any hit throws
     * DATA_SOURCE_NAME_EXISTS. For data source 7 named "Sales", another row "Sales" with id 9
     * blocks the save; row 7 itself does not.
     */
    protected void checkNewName(String newName, Integer currId, ConnectionHolder c) throws AppException {
        QueryRequest req = new QueryRequest();
        req.addSQL("select 1   from KDSH_DATA_SOURCES  where DATA_SOURCE_NAME = ?   and DATA_SOURCE_ID != ?");
        req.addParameter(newName);
        req.addParameter(currId);
        QueryResult res = QueryAgent.executeQuery(c.con, req);
        if (res.getRowCount() > 0) {
            throw new AppException("KNTA_Messages", "DATA_SOURCE_NAME_EXISTS");
        }

    }

    /**
     * ClassNotFoundException is turned into NoClassDefFoundError, so a missing class surfaces as
     * an unchecked Error.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
