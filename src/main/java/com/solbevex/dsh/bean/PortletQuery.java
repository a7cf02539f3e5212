/*
 * Business wrapper over a PortletQueryDataBean; deepClone copies the wrapped bean, and applying a
 * save result always throws.
 */
package com.solbevex.dsh.bean;

public class PortletQuery extends BasePortletQueryBizBean {

  public PortletQuery() {
    this(new PortletQueryDataBean());
  }

  public PortletQuery(PortletQueryDataBean bean) {
    this.bean = bean;
  }

  private PortletQuery(PortletQuery original) {
    bean = (PortletQueryDataBean) original.bean.deepClone();
  }

  public Object deepClone() {
    return new PortletQuery(this);
  }

  public void applyReturnPacket(com.solbevex.core.arch.DataPacket v) {
    // Rejects every return packet, whatever it contains.
    throw new IllegalStateException("The PortletQuery object is immutable.");
  }
}
