/*
 * Business object for one app-code restriction of a security group, wrapping its data bean.
 * SecurityGroup.updateAcRestrictions creates these with fresh ids and fills their fields, and a
 * deep clone copies only the data bean.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;

public class SgAcRestriction extends BaseSgAcRestrictionBizBean {

  static Class sgAcRestrictionDataBeanClass;

  /**
   * Creates a new instance of SgAcRestriction
   */
  public SgAcRestriction() {
  }

  public SgAcRestriction(SgAcRestrictionDataBean bean) {
    super(bean);
  }

  public SgAcRestriction(RemoteServerConnection rsc) throws AppException {
    // Only the id is set here; SecurityGroup.updateAcRestrictions fills the restriction fields
    // afterwards.
    setEntityRestrictionId(BizBean.newId(sgAcRestrictionDataBeanClass == null ? (sgAcRestrictionDataBeanClass = classForName("com.solbevex.sc.bean.SgAcRestrictionDataBean")) : sgAcRestrictionDataBeanClass, rsc));
  }

  /**
   * Copy-constructor for deepClone
   */
  protected SgAcRestriction(SgAcRestriction copy) {
    super((SgAcRestrictionDataBean) copy.getDataBean().deepClone());
  }

  public void applyReturnPacket(DataPacket packet) {
    // Applies only this bean's own entry in the packet and does nothing when there is none.
    DataBeanReturnPacket dprp = packet.getDataBeanPacket(this);
    if (dprp != null) {
      this.bean.applyReturnPacket(dprp);
    }
  }

  public CodeString getAppCodeAsCodeString() {
    // The child value serves as both code and meaning, so the meaning shown equals the code.
    return new CodeString(getChildValue(), getChildValue());
  }

  public Object deepClone() {
    return new SgAcRestriction(this);
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
