package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

/**
 * Business bean linking a page to a portlet type.
 */
public class PortletPagePortletType extends BasePortletPagePortletTypeBizBean {


    /**
     * Creates a new link between a page and a portlet type with a freshly allocated id.
     */
    protected PortletPagePortletType(RemoteServerConnection serverCon, Integer pageId, Integer portletTypeId) throws AppException {
        // Resolves and caches the data bean class on first use, then allocates a new id for it
        // from the server connection.
        bean.setPagePortletTypeId(BizBean.newId(portletPagePortletTypeDataBeanClass == null ? (portletPagePortletTypeDataBeanClass = classForName("com.solbevex.dsh.bean.PortletPagePortletTypeDataBean")) : portletPagePortletTypeDataBeanClass, serverCon));
        bean.setPageId(pageId);
        bean.setPortletTypeId(portletTypeId);
    }

    /**
     * Public constructor for creating a bizbean with example record.
     * @param bean The exemplar data bean
     */
    public PortletPagePortletType(PortletPagePortletTypeDataBean bean) {
        this.bean = bean;
    }

    /**
     * Copy constructor to be used for deep cloning.
     *
     * @param bizbean Bizbean to clone.
     */
    private PortletPagePortletType(PortletPagePortletType bizbean) {
        // Deep clone so that the copy and the original share no mutable state.
        bean = (PortletPagePortletTypeDataBean) bizbean.bean.deepClone();
    }

    public Object deepClone() {
        return new PortletPagePortletType(this);
    }

    public void applyReturnPacket(DataPacket returnPacket) {
        // A null packet for this bean means there is nothing to apply.
        DataBeanReturnPacket thisReturnPacket = returnPacket.getDataBeanPacket(this);
        if (thisReturnPacket != null) {
            bean.applyReturnPacket(thisReturnPacket);
        }
    }

    // lazily resolved class of the data bean, used for id allocation
    private static Class portletPagePortletTypeDataBeanClass;


    /**
     * Turns a missing class into an Error, since that class must be present at runtime.
     */
    static Class classForName(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }

    }
}
