/*
 * Business object for one access-security record. It wraps an AccessSecurityDataBean and adds
 * three things: turning the record into a new one, applying a server's save result, and deep
 * cloning, where the clone gets its own deep-cloned data bean.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class AccessSecurity extends BaseAccessSecurityBizBean {
  /** Create a bizbean with an empty data bean. */
  public AccessSecurity() {
  }

  public AccessSecurity(AccessSecurityDataBean bean) {
    super(bean);
  }

  /**
   * Copy constructor for a deep clone.
   */
  protected AccessSecurity(AccessSecurity other) {
    this((AccessSecurityDataBean) other.bean.deepClone());
  }

  public void convertToNew(RemoteServerConnection connection) throws AppException {
    // State 0 is set before the id so that a later applyReturnPacket on the data bean treats the
    // record as new and stamps its creator fields.
    setBeanState(0);
    setAccessSecurityId(BizBean.newId(AccessSecurityDataBean.class, connection));
  }

  public void applyReturnPacket(DataPacket packet) {
    // Only a packet that carries an entry for this bean changes anything; a null entry leaves the
    // data bean as it was.
    DataBeanReturnPacket dprp = packet.getDataBeanPacket(this);
    if (dprp != null) {
      bean.applyReturnPacket(dprp);
    }
  }

  public Object deepClone() {
    return new AccessSecurity(this);
  }
}
