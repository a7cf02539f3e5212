/*
 * Concrete charge-code link owned by a TimeSheetPolicy. The server-connection constructor gets a
 * new key from BizBean.newId, stores the charge code and percent, and copies the parent's policy
 * id. deepClone copies the data bean, and applyReturnPacket pushes any server reply for this
 * object into that bean.
 */
package com.solbevex.tmg.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class TimeSheetPolicyChargeCode extends BaseTimeSheetPolicyChargeCodeBizBean {
  static Class timeSheetPolicyChargeCodeDataBeanClass;

  public TimeSheetPolicyChargeCode(RemoteServerConnection serverCon, TimeSheetPolicy parent, Integer chargeCodeID, Float chargePercent) throws AppException {
    this(new TimeSheetPolicyChargeCodeDataBean());
    Integer newKey = BizBean.newId(
	  timeSheetPolicyChargeCodeDataBeanClass == null ?
		(timeSheetPolicyChargeCodeDataBeanClass =
			loadClass("com.solbevex.tmg.bean.TimeSheetPolicyChargeCodeDataBean")) :
		   timeSheetPolicyChargeCodeDataBeanClass, serverCon );
    setPolicyChargeCodeId(newKey);
	setChargeCodeId(chargeCodeID);
	setChargePercent(chargePercent);
	// Copies the parent's id as it stands now; a later change to the parent's id does not reach
	// this link.
	setPolicyId(parent.getPolicyId());
  }

  public TimeSheetPolicyChargeCode() {
  }

  public TimeSheetPolicyChargeCode(TimeSheetPolicyChargeCodeDataBean dataBean) {
    super(dataBean);
  }

  private TimeSheetPolicyChargeCode(TimeSheetPolicyChargeCode source) {
    // Only the data bean is cloned because this object keeps no other instance state.
    this.bean = (TimeSheetPolicyChargeCodeDataBean)source.bean.deepClone();
  }

  public Object deepClone() {
    return new TimeSheetPolicyChargeCode(this);
  }

  public void applyReturnPacket(DataPacket dataPacket) {
    DataBeanReturnPacket dbPack = dataPacket.getDataBeanPacket(this);
    // A null packet means the reply holds nothing for this object, so the bean is left untouched.
    if (dbPack != null) {
      this.bean.applyReturnPacket(dbPack);
    }
  }

  static Class loadClass(String className){
    try {
        return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
