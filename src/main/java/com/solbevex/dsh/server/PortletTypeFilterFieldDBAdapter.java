/*
 * Loads and saves the portlet type filter row attached to a parameter set field, and creates or
 * reuses the parameter set context for filter-configurable portlet types. The `ME` singleton is
 * used through the `FieldDBAdapter` hooks: `createFieldBizBean` builds the field,
 * `loadExtraFieldInfo` attaches its filter, and `saveExtraFieldInfo` persists the filter with the
 * field's id. `saveParameterSetContext` calls a stored procedure only when the portlet type has no
 * context id yet. It records the resulting id in the return packet.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.arch.DataBeanTHPersister;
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
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeFilter;
import com.solbevex.dsh.bean.PortletTypeFilterDataBean;
import com.solbevex.dsh.bean.PortletTypeFilterField;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class PortletTypeFilterFieldDBAdapter extends FieldDBAdapter
{
    public static final PortletTypeFilterFieldDBAdapter ME = new PortletTypeFilterFieldDBAdapter();

    protected PortletTypeFilterFieldDBAdapter()
    {
    }

    public void loadExtraFieldInfo(Field field, ConnectionHolder c)
            throws AppException
    {
        // Callers must pass a `PortletTypeFilterField`; any other `Field` fails this cast with a
        // `ClassCastException`.
        final PortletTypeFilterField filterField = (PortletTypeFilterField) field;
        // The data bean class is resolved on first use and cached in the static field, so later
        // calls skip the reflective lookup; the loader matches PARAMETER_SET_FIELD_ID against the
        // field's own id.
        final DataBeanLoader filterLoader = new DataBeanLoader(c.con,
                portletTypeFilterDataBeanClass == null ? (portletTypeFilterDataBeanClass = classForName("com.solbevex.dsh.bean.PortletTypeFilterDataBean")) : portletTypeFilterDataBeanClass,
                        new String[] { "PARAMETER_SET_FIELD_ID" }, 
                new Object[] { field.getParameterSetFieldId() }, null);
        final PortletTypeFilterDataBean ptfDB = (PortletTypeFilterDataBean) filterLoader
                .fetchOne();
        if (ptfDB != null)
        {
            filterField.setPortletTypeFilter(new PortletTypeFilter(ptfDB));
        }
        else
        {
            // A field is required to have exactly one filter row; a missing row is reported as an
            // `AppException` with code 20 instead of leaving the filter null.
            throw new AppException(20, "Field without a filter row");
        }
    }

    public void saveExtraFieldInfo(Field field, DataPacket rv, Integer fieldId, ConnectionHolder c)
            throws AppException
    {
        final PortletTypeFilterField filterField = (PortletTypeFilterField) field;
        DataBeanSaver filterSaver = createSaver(c);
        // The filter's data bean takes the field's bean state, so the filter is inserted, updated
        // or deleted together with its field.
        PortletTypeFilterDataBean bean = (PortletTypeFilterDataBean)filterField.getPortletTypeFilter().getDataBean();
        bean.setBeanState(field.getBeanState());
        // a deleted filter keeps its existing field id
        if (bean.getBeanState() != 3)
        {
            bean.setParameterSetFieldId(fieldId);
        }
        DataBeanReturnPacket dbrp = filterSaver.save(bean);
        if(dbrp != null)
            dbrp.setObject("PARAMETER_SET_FIELD_ID", fieldId);
        rv.setDataBeanPacket(filterField.getPortletTypeFilter(), dbrp);
    }

    public Field createFieldBizBean(FieldDataBean dataBean)
    {
        return new PortletTypeFilterField(dataBean);
    }

    /**
     * Saves go through a table-handler persister bound to this connection and to the current
     * user's id.
     */
    protected DataBeanSaver createSaver(ConnectionHolder c)
            throws AppException
    {
        DataBeanTHPersister saver = new DataBeanTHPersister();
        saver.setConnection(c.con);
        saver.setUserID(c.srv.getUserID());
        return saver;
    }

    /**
     * Returns the portlet type's existing context id, or a new one when the type is
     * filter-configurable and has none; for non-configurable types it returns the current value
     * unchanged, which may be null. For example, a configurable type with a null id runs the
     * stored procedure, and the P_PARAMETER_SET_CONTEXT_ID output becomes both the return value
     * and the packet entry under the type's key plus "-parameterSetContextId".
     */
    public Integer saveParameterSetContext(DataPacket rv, ConnectionHolder c, PortletType pt) throws AppException, SQLException
    {
        Integer pSetContextID = pt.getParameterSetContextId();
        if (pt.getFilterConfigurableFlag()) {
            if (pSetContextID == null) {
                CallableStatementResults csr = processParameterSetContext(c.srv, c.con, pt);
                pSetContextID = new Integer(csr.getInt("P_PARAMETER_SET_CONTEXT_ID"));
            }
            rv.setObject(DataPacket.makeKey(pt)+"-parameterSetContextId",pSetContextID);
        }
        return pSetContextID;
    }
    
    /**
     * Calls the PROCESS_ROW procedure with ten input parameters, the first being the save event
     * from the portlet type's bean state. A nonzero O_MESSAGE_TYPE output is turned into an
     * `AppException` carrying the results.
     */
    private CallableStatementResults processParameterSetContext(ServerConnectionImpl serverCon, Connection dbCon, PortletType pt)
            throws AppException, SQLException
    {
        CallableStatement cs = null;

        // Get the username from the server connection for logging purposes
        String username = serverCon.getUsername();
        // The database procedure receives the caller's current logging level, as its tenth
        // parameter, so its own logging follows the server-side setting.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, this.getClass(), logger.getName());

        CallableStatementResults csr;
        try {
            CallableStatementInfo csi = serverCon
                    .getCallableStatementInfo("KNTA_PARAMETER_SET_CONTEXTS_TH.PROCESS_ROW");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);

            csi.setString(cs,1, getSaveEvent(pt));
            csi.setInt(cs,2, pt.getParameterSetContextId());
            csi.setInt(cs, 3, serverCon.getUserID());
            csi.setInt(cs, 4, new Integer(2));
            csi.setString(cs, 5, pt.getPortletTypeId().toString());
            csi.setString(cs, 6, (String) null);
            csi.setString(cs, 7, "Y");
            csi.setInt(cs, 8, new Integer(61));
            csi.setString(cs, 9, (String) null);
            csi.setInt(cs, 10, new Integer(logLevel.getDBLogLevel()));

            logger.log(LogLevel.DEBUG, csi.toString(), username);
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            cs.close();
            // Nulling the statement after a normal close means the `finally` block only
            // force-closes it when an exception skipped the close.
            cs = null;
        }
        finally {
            DBUtils.hardClose(cs);
        }
        if (csr.getInt("O_MESSAGE_TYPE") != 0)
            throw new AppException(csr);
        else
            return csr;
    }
    /**
     * Maps bean states to table-handler events, 3 to DELETE, 2 to UPDATE, 0 to INSERT. Any other
     * state throws `IllegalArgumentException` before any database call is made.
     */
    private static String getSaveEvent(BizBean b) {
        int beanState = b.getBeanState();
        if (beanState == 3)
            return "DELETE";
        if (beanState == 2)
            return "UPDATE";
        if (beanState == 0)
            return "INSERT";
        
        throw new IllegalArgumentException("Illegal state for use with table handlers: " + beanState);
    }

    /**
     * Turns the checked `ClassNotFoundException` into a `NoClassDefFoundError`, so the inline lazy
     * lookups need no try block.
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

    static Class portletTypeFilterDataBeanClass;
}
