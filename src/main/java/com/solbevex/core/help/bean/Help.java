package com.solbevex.core.help.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;

public class Help extends BaseHelpBizBean {
    /**
     * Default constructor. Creates an unpersisted bizbean
     */
    public Help() {
    }

    /**
     * Create an initialized bizbean with a new key for this bean
     * 
     * @param rsc
     * @throws AppException
     */
    public Help(RemoteServerConnection rsc) throws AppException {
        this();
        // The HelpDataBean class is looked up once and cached in the static field. The new id is
        // generated for that class through the given connection.
        setHelpContentId(BizBean.newId(helpDataBeanClass == null ? (helpDataBeanClass = classForName("com.solbevex.core.help.bean.HelpDataBean")) : helpDataBeanClass, rsc));
    }

    /**
     * Wrap this bizbean around an external data bean.
     * 
     * @param bean
     */
    public Help(HelpDataBean bean) {
        super(bean);
    }

    /**
     * Creates a deep copy of the given bizbean.
     */
    public Help(Help h) {
        // The default constructor runs first and makes a fresh bean, which is then replaced by a
        // deep clone of the source bean. The copy never shares a bean with h.
        bean = (HelpDataBean) h.bean.deepClone();
    }

    public void applyReturnPacket(DataPacket packet) {
        // First check whether the packet contains any data for this bean
        // and if so then update this bean from the response
        DataBeanReturnPacket rp = packet.getDataBeanPacket(this);
        if (rp != null) {
            // The entity code string is taken from the packet before the data bean applies its own
            // fields. A null entry leaves the current entity unchanged.
            if (rp.getObject("ENTITY") != null) bean.setEntity((CodeString) rp.getObject("ENTITY"));
            bean.applyReturnPacket(rp);
        }
    }

    /**
     * @return Returns a deep clone.
     */
    public Object deepClone() {
        return(new Help(this));
    }

    static Class helpDataBeanClass;

    static Class classForName(String className) {
        try {
            return (Class.forName(className));
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, so callers need no checked-exception
            // handling.
            throw (new NoClassDefFoundError(e.getMessage()));
        }
    }
}
