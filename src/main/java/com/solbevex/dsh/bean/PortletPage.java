package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.RemoteServerConnection;

/**
 * Business bean wrapping a single PortletPageDataBean.
 */
public class PortletPage extends BasePortletPageBizBean {


    /**
     * Public default constructor for creating Bizbean.
     */
    public PortletPage() {
    }

    /**
     * Public constructor for creating a bizbean with example record.
     * @param bean The exemplar data bean
     */
    public PortletPage(PortletPageDataBean bean) {
        super(bean);
    }

    /**
     * Copy constructor to be used for deep cloning.
     *
     * @param bizbean Bizbean to clone.
     */
    private PortletPage(PortletPage bizbean) {
        // Clones the data bean so that changes on the copy do not reach the original.
        bean = (PortletPageDataBean) bizbean.bean.deepClone();
    }

    public Object deepClone() {
        return new PortletPage(this);

    }

    /**
     * Deliberately empty, so a save does not copy server values into this bean.
     */
    public void applyReturnPacket(DataPacket returnPacket) {
    }

    /**
     * The same instance is cached and restored unchanged.
     */
    protected BizBean prepareForCache(RemoteServerConnection serverCon) {
        return this;
    }

    protected BizBean restoreFromCache(RemoteServerConnection serverCon) {
        return this;
    }

}
