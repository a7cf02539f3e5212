/*
 * Wraps a PortletDynamicFilterDataBean as a business object. The constructors take an existing
 * bean, create an empty one, or create one and set a new id obtained through a server connection.
 * deepClone builds a new wrapper around a deep-cloned bean. applyReturnPacket passes a save result
 * to the bean when the packet holds one for this object.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class PortletDynamicFilter extends BasePortletDynamicFilterBizBean {
    /**
     * Cached Class of the data bean, filled on the first use of the id-assigning constructor.
     */
    static Class portletDynamicFilterDataBeanClass;

    /**
     * Creates a <code>PortletDynamicFilter</code> with a new, empty
     * <code>PortletDynamicFilterDataBean</code>.
     */
    public PortletDynamicFilter() {
        this(new PortletDynamicFilterDataBean());

    }

    /**
     * Creates a <code>PortletDynamicFilter</code> from a
     * <code>PortletDynamicFilterDataBean</code>.
     */
    public PortletDynamicFilter(PortletDynamicFilterDataBean portletDynamicFilterDataBean) {
        bean = portletDynamicFilterDataBean;
    }

    /**
     * Creates a <code>PortletDynamicFilter</code> with a new id obtained
     * through the given server connection.
     */
    PortletDynamicFilter(RemoteServerConnection rsc) throws AppException {


        this();
        // Resolves the class once through classForName and caches it in the static field, then
        // passes it with rsc to BizBean.newId. The empty bean from this() is in place before the
        // id is set.
        setDynamicFilterId(BizBean.newId((portletDynamicFilterDataBeanClass == null
                                          ? (portletDynamicFilterDataBeanClass = classForName("com.solbevex.dsh.bean.PortletDynamicFilterDataBean"))
                                          : portletDynamicFilterDataBeanClass), rsc));
    }

    /**
     * Internal constructor so <code>deepClone()</code> can call
     */
    private PortletDynamicFilter(PortletDynamicFilter source) {
        // Takes source.bean.deepClone() rather than the source's bean, so the two wrappers do not
        // hold the same bean object.
        bean = (PortletDynamicFilterDataBean) source.bean.deepClone();

    }

    public Object deepClone() {
        return new PortletDynamicFilter(this);
    }

    public void applyReturnPacket(DataPacket datapacket) {
        // A null entry for this object means nothing is applied and the bean stays as it was.
        DataBeanReturnPacket dataBeanReturnPacket = datapacket.getDataBeanPacket(this);
        if (dataBeanReturnPacket != null)
            bean.applyReturnPacket(dataBeanReturnPacket);
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            // Turns the checked ClassNotFoundException into an Error that keeps the same message,
            // so callers need no catch clause.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
