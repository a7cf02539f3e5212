/*
 * Wraps a PortletSQLParameterDataBean as a business bean and turns its values into a
 * BindableLiteral for SQL binding. An instance can be built around a new or given data bean, with
 * an id freshly issued through a server connection, or as a deep copy.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.BindableLiteral;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class PortletSQLParameter extends BasePortletSQLParameterBizBean {

    /**
     * Lazily filled cache of the data bean class, loaded by name on first use.
     */
    static Class portletSqlParameterDataBeanClass;

    /**
     * Creates a new instance backed by a fresh data bean.
     */
    public PortletSQLParameter() {

        this(new PortletSQLParameterDataBean());
    }

    public PortletSQLParameter(PortletSQLParameterDataBean bean) {

        this.bean = bean;
    }

    /**
     * Builds a fresh data bean, then asks BizBean.newId for an id for the data bean class over the
     * given connection and stores it.
     */
    PortletSQLParameter(RemoteServerConnection serverCon) throws AppException {

        this();
        setPortletSqlParameterId(BizBean.newId(
            portletSqlParameterDataBeanClass == null ? (portletSqlParameterDataBeanClass = loadClass(
                "com.solbevex.dsh.bean.PortletSQLParameterDataBean")) : portletSqlParameterDataBeanClass,
            serverCon));
    }

    private PortletSQLParameter(PortletSQLParameter other) {

        // Deep-clones the data bean so the copy does not share its data bean with the source.
        this.bean = (PortletSQLParameterDataBean) other.bean.deepClone();
    }

    public Object deepClone() {

        return new PortletSQLParameter(this);
    }

    /**
     * Applies only the part of the packet addressed to this bean; if the packet holds none,
     * nothing changes.
     */
    public void applyReturnPacket(DataPacket packet) {
        DataBeanReturnPacket mp = packet.getDataBeanPacket(this);
        if (mp != null) {
            bean.applyReturnPacket(mp);
        }
    }

    /**
     * @return the bindableLiteral for the Parameter
     */
    public BindableLiteral getBindableLiteral() {

        // The second and third arguments are always opposite, !isResolved() then isResolved().
        // getSeq() must be non-null, since intValue() is called on it.
        BindableLiteral b = new BindableLiteral(getParameter(), !isResolved(), isResolved(),
            getParameterResolvedValue(), getSqlClause(), getSeq().intValue());
        return b;
    }

    public boolean isResolved() {

        return this.getResolvedFlag();
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
     * message, so callers need not declare it.
     */
    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
