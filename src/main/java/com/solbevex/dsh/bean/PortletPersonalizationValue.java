/*
 * Business wrapper around a PortletPersonalizationValueDataBean. The constructors either wrap a
 * supplied or a fresh data bean, or obtain a new id through a server connection. deepClone copies
 * the wrapped data bean, and applyReturnPacket forwards this bean's share of a save result.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class PortletPersonalizationValue extends BasePortletPersonalizationValueBizBean {

  public PortletPersonalizationValue() {
    this(new PortletPersonalizationValueDataBean());
  }

  public PortletPersonalizationValue(PortletPersonalizationValueDataBean bean) {
    this.bean = bean;
  }

  public PortletPersonalizationValue(RemoteServerConnection serverCon) throws AppException {
    // The Class is looked up once and cached in the static field; BizBean.newId then uses it and
    // the connection to produce the id set here.
    setPersonalizationValueId(BizBean.newId(portletPersonalizationValueDataBeanClass == null ? (portletPersonalizationValueDataBeanClass = classForName("com.solbevex.dsh.bean.PortletPersonalizationValueDataBean"))
        : portletPersonalizationValueDataBeanClass, serverCon));
  }

  private PortletPersonalizationValue(PortletPersonalizationValue original) {
    bean = (PortletPersonalizationValueDataBean) original.bean.deepClone();
  }

  public Object deepClone() {
    return new PortletPersonalizationValue(this);
  }

  public void applyReturnPacket(com.solbevex.core.arch.DataPacket packet) {
    com.solbevex.core.arch.DataBeanReturnPacket dataBeanPacket = packet.getDataBeanPacket(this);
    // A packet with no entry for this bean leaves the bean unchanged.
    if (dataBeanPacket != null) {
      bean.applyReturnPacket(dataBeanPacket);
    }
  }

	static Class portletPersonalizationValueDataBeanClass;
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrows as an unchecked Error, so callers need no checked handler.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
