/*
 * Loads and saves the data-source-filter row that belongs to a parameter set field, and creates
 * parameter set contexts for data sources through a stored procedure. loadExtraFieldInfo fetches
 * the filter row by the field's parameter set field id and attaches it to the field.
 * saveExtraFieldInfo saves that row under the parent id and records the result in the return
 * packet. saveParameterSetContext calls the procedure only for a new data source that has no
 * context id, and getSaveEvent turns the bean state into the procedure's event name.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldDataBean;
import com.solbevex.core.field.server.FieldDBAdapter;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceFilter;
import com.solbevex.dsh.bean.DataSourceFilterDataBean;
import com.solbevex.dsh.bean.DataSourceFilterField;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class DataSourceFilterFieldDBAdapter extends FieldDBAdapter
{
    /**
     * Shared instance; the constructor is protected, so callers go through this field.
     */
    public static final DataSourceFilterFieldDBAdapter ME = new DataSourceFilterFieldDBAdapter();

    /**
     * Constructor for DataSourceFilterFieldDBAdapter.
     */
    protected DataSourceFilterFieldDBAdapter()
    {
        super();
    }

    public void loadExtraFieldInfo(Field f, ConnectionHolder c) throws AppException
    {
        // The cast requires a DataSourceFilterField and throws ClassCastException for any other
        // Field subtype.
        DataSourceFilterField filterField = (DataSourceFilterField) f;
        //Get DS Filter 
        DataBeanLoader filterLoader = new DataBeanLoader(c.con, dataSourceFilterDataBeanClass == null ? (dataSourceFilterDataBeanClass = classForName("com.solbevex.dsh.bean.DataSourceFilterDataBean")) : dataSourceFilterDataBeanClass, new String[] { "PARAMETER_SET_FIELD_ID" }, new Object[] { f.getParameterSetFieldId() }, null);
        // The bean class passed to the loader is resolved once and then reused from
        // dataSourceFilterDataBeanClass; a null fetch result means no row matched the field id.
        DataSourceFilterDataBean dsfDB = (DataSourceFilterDataBean) filterLoader.fetchOne();
        if (dsfDB != null)
        {
            filterField.setDataSourceFilter(new DataSourceFilter(dsfDB));
        }
        else
        {
            // A field without its filter row is treated as a data error (code 20), not left with
            // no filter attached.
            throw new AppException(20, "Field without a filter row");
        }
    }
    public void saveExtraFieldInfo(Field f, DataPacket rv, Integer parentID, ConnectionHolder c)
        throws AppException
    {
        DataSourceFilterField filterField = (DataSourceFilterField) f;

        DataBeanSaver filterSaver = createSaver(c);
        // Requires the field's filter to be set already, either by loadExtraFieldInfo or by the
        // caller.
        DataSourceFilterDataBean bean = (DataSourceFilterDataBean) filterField.getDataSourceFilter().getDataBean();
        // Copying the field's state makes the filter row insert, update or delete together with
        // its field.
        bean.setBeanState(f.getBeanState());
        // 3 = deleted
        if (bean.getBeanState() != 3)
            bean.setParameterSetFieldId(parentID);
        // The parent id is assigned for every state except deleted; for example, a new field saved
        // under parent 42 gets PARAMETER_SET_FIELD_ID 42 before the save.
        DataBeanReturnPacket dbrp = filterSaver.save(bean);

        // When the saver returns a packet, the parent id is echoed back so the client can update
        // its copy of the row.
        if (dbrp != null)
            dbrp.setObject("PARAMETER_SET_FIELD_ID", parentID);
        // The result is keyed by the filter biz bean, not by the field.
        rv.setDataBeanPacket(filterField.getDataSourceFilter(), dbrp);

    }
    public Field createFieldBizBean(FieldDataBean dataBean)
    {
        return new DataSourceFilterField(dataBean);
    }
    /**
     * Each call builds a new persister bound to the holder's connection and to the server
     * session's user id.
     */
    protected DataBeanSaver createSaver(ConnectionHolder c) throws AppException
    {
        DataBeanPersister saver = new DataBeanPersister();
        saver.setConnection(c.con);
        saver.setUserID(c.srv.getUserID());
        return saver;
    }

    //loads the parameter set context id from the database or saves it to the database if it isn't
    // already created
    public Integer saveParameterSetContext(DataPacket rv, ConnectionHolder c, DataSource dataSource)
        throws AppException, SQLException
    {
        // An existing id is returned unchanged; a non-new data source with no id returns null
        // without calling the procedure.
        Integer pSetContextID = dataSource.getParameterSetContextId();

        // 0 = new
        if (pSetContextID == null && dataSource.getBeanState() == 0)
        {
            CallableStatementResults csr = processParameterSetContext(c.srv, c.con, dataSource);
            // The new id is read from the procedure's out parameter.
            pSetContextID = new Integer(csr.getInt("P_PARAMETER_SET_CONTEXT_ID"));
            // The id is published under the data source's packet key plus a suffix, so the caller
            // can find it per data source.
            rv.setObject(DataPacket.makeKey(dataSource) + "-parameterSetContextId", pSetContextID);
        }

        return pSetContextID;
    }

    /**
     * Runs the table-handler procedure with ten positional inputs and returns its out values; a
     * nonzero O_MESSAGE_TYPE becomes an AppException.
     */
    private CallableStatementResults processParameterSetContext(ServerConnectionImpl serverCon,
        Connection dbCon, DataSource dataSource) throws AppException, SQLException
    {
        CallableStatementResults csr;
        CallableStatement cs = null;
        String username = serverCon.getUsername();
        // Resolved per user; it is passed to the procedure as its DB log level in position 10.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, this.getClass(), logger.getName());
        try
        {
            CallableStatementInfo csi =
                serverCon.getCallableStatementInfo("KNTA_PARAMETER_SET_CONTEXTS_TH.PROCESS_ROW");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            // The event comes from the bean state, so a new data source sends INSERT.
            csi.setString(cs, 1, getSaveEvent(dataSource));
            csi.setInt(cs, 2, dataSource.getParameterSetContextId());
            csi.setInt(cs, 3, serverCon.getUserID());
            csi.setInt(cs, 4, new Integer(954));
            csi.setString(cs, 5, dataSource.getDataSourceId().toString());
            csi.setString(cs, 6, (String) null);
            csi.setString(cs, 7, "Y");
            csi.setInt(cs, 8, new Integer(505));
            csi.setString(cs, 9, (String) null);
            csi.setInt(cs, 10, new Integer(logLevel.getDBLogLevel()));
            logger.log(LogLevel.DEBUG, csi.toString(), username);
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            // cs is cleared after a normal close, so hardClose in finally receives null on success
            // and the open statement only on failure.
            cs.close();
            cs = null;
        }
        finally
        {
            DBUtils.hardClose(cs);
        }

        // The status is checked only after the statement has been released.
        if (csr.getInt("O_MESSAGE_TYPE") != 0)
            throw new AppException(csr);
        return csr;
    }

    // maps the bean state (3 = deleted, 2 = dirty, 0 = new) to a table handler event
    private static String getSaveEvent(BizBean b)
    {
        // Any state other than 3, 2 or 0 raises IllegalArgumentException.
        int beanState = b.getBeanState();
        if (beanState == 3)
            return "DELETE";
        if (beanState == 2)
            return "UPDATE";
        if (beanState == 0)
            return "INSERT";
        throw new IllegalArgumentException(
            "Illegal state for use with table handlers: " + beanState);
    }
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so callers don't have to declare a
     * checked exception.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Filled on first use by loadExtraFieldInfo.
     */
    static Class dataSourceFilterDataBeanClass;
}
