/*
 * Represents a time-sheet policy together with a collection of its charge-code links, building on
 * BaseTimeSheetPolicyBizBean. Constructors that take a RemoteServerConnection get a fresh policy
 * id from BizBean.newId. The new-policy constructor also fills default flag values, while the copy
 * path deep-clones the bean and the charge-code collection, then assigns a new id and resets bean
 * state to 0. applyReturnPacket updates the policy's own bean first and then passes the same
 * packet to the charge-code collection.
 */
package com.solbevex.tmg.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.tmg.server.RemoteTimeSheetPolicyAgent;

import java.util.Hashtable;

public class TimeSheetPolicy extends BaseTimeSheetPolicyBizBean  {

  /**
   * Never null: it starts empty, and setChargeCodes replaces a null argument with a new empty
   * collection.
   */
  private BizBeanCollection chargeCodes = new BizBeanCollection();

  protected Hashtable notificationDataToSave = null;

  static Class timeSheetPolicyDataBeanClass;

  static Class timeSheetPolicyClass;

public TimeSheetPolicy() {
	super();
}

public TimeSheetPolicy(RemoteServerConnection serverCon) throws AppException {
	// Delegates to the data-bean constructor first so the setters below have a bean to write to;
	// the Class passed to newId is loaded on first use and cached in the static field.
	this(new TimeSheetPolicyDataBean());

    Integer id = BizBean.newId(timeSheetPolicyDataBeanClass == null ?
      (timeSheetPolicyDataBeanClass = loadClass("com.solbevex.tmg.bean.TimeSheetPolicyDataBean")) : timeSheetPolicyDataBeanClass, serverCon); // string must be full qualified name
    setPolicyId(id);

    // default values
	setGlobalPolicyFlag("N");
	setTimeEntryDurationCode("DAY");
	setTimeEntryUnitCode("HOURS");
 	setDuplicateAllowedFlag("N");
	setTimesheetRequiredFlag("N");
	setPreventViolationFlag("N");
	setOverrideWorkAllocCCFlag("N");
	setAutoApprovalFlag("N");
}

public TimeSheetPolicy(TimeSheetPolicyDataBean bean) {
	super(bean);
}

private TimeSheetPolicy(TimeSheetPolicy source) {
	// Bean and collection are deep-cloned so edits to the copy do not reach the source;
	// notificationDataToSave is not copied and stays null.
	bean = (TimeSheetPolicyDataBean) source.bean.deepClone();
	chargeCodes = (BizBeanCollection) source.chargeCodes.deepClone();
}

public TimeSheetPolicy(RemoteServerConnection serverCon, TimeSheetPolicy copySource) throws AppException {
	this(copySource);

    Integer id = 	BizBean.newId(timeSheetPolicyDataBeanClass == null ?
      (timeSheetPolicyDataBeanClass = loadClass("com.solbevex.tmg.bean.TimeSheetPolicyDataBean")) : timeSheetPolicyDataBeanClass, serverCon); // string must be full qualified name
    setPolicyId(id);
    // Resets the cloned bean's state to 0, the value the charge-code data bean checks before it
    // takes a primary key and creation fields from a return packet.
    this.bean.setBeanState(0);
	// the ChargeCodes were copied when the copy constructor as called
}

public Object deepClone() {
	return new TimeSheetPolicy(this);
}

public void applyReturnPacket(DataPacket dataPacket) throws AppException {
	DataBeanReturnPacket dbPack = dataPacket.getDataBeanPacket(this);
	if (dbPack != null)
		bean.applyReturnPacket(dbPack);
	// Runs even when the policy bean has no packet of its own, so charge codes saved alone still
	// receive their server values.
	chargeCodes.applyReturnPacket(dataPacket);
}

public TimeSheetPolicyChargeCode addChargeCode(Integer chargeCodeID, Float chargePercent, RemoteServerConnection serverCon) throws AppException {
	// The new link copies this policy's current policyId, so the policy id must be set before
	// charge codes are added.
	TimeSheetPolicyChargeCode cc = new TimeSheetPolicyChargeCode(serverCon, this, chargeCodeID, chargePercent);
	chargeCodes.add(cc);
	return cc;
}

public BizBeanCollection getChargeCodes() {
	return chargeCodes;
}

public void setChargeCodes(BizBeanCollection ccList) {
	if (ccList == null) ccList = new BizBeanCollection();
	this.chargeCodes = ccList;
}


public Hashtable getNotificationDataToSave() {
	return notificationDataToSave;
}
  public void setNotificationDataToSave(Hashtable notificationData) {
	notificationDataToSave= notificationData;
}

private static RemoteTimeSheetPolicyAgent getAgent() throws AppException {
  // Looks up the remote agent by this class's Class object, which is loaded on the first call and
  // cached in timeSheetPolicyClass.
  return (RemoteTimeSheetPolicyAgent) (BizBean.getAgent(timeSheetPolicyClass == null ?
        (timeSheetPolicyClass = loadClass("com.solbevex.tmg.bean.TimeSheetPolicy")) : timeSheetPolicyClass));
}

public String getPeriodTypeDurationCode(RemoteServerConnection serverCon, Integer periodTypeID) throws AppException, RemoteException {
  return getAgent().getPeriodTypeDurationCode(serverCon, periodTypeID);
}

  static Class loadClass(String className) {
    try {
        // A missing class becomes NoClassDefFoundError, an Error rather than an AppException, so
        // callers that catch only AppException will not handle it.
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
