/*
 * Wraps a notification transaction recipient data bean, with every property getter and setter
 * delegating to the NotifTxnRecipientDataBean in bean. A recipient carries both a detail id and a
 * parent id, plus an email address, a user id and a distribution type code. NotifTxnDetail sets
 * these when it adds recipients and reads the type code when it picks out the CC and BCC lists.
 * Key, user key and bean state also live in the data bean.
 */
package com.solbevex.core.notif.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

abstract public class BaseNotifTxnRecipientBizBean extends BizBean {
	public BaseNotifTxnRecipientBizBean() {
		bean = new NotifTxnRecipientDataBean();
	}

	/**
	 * Null is rejected here so the delegating methods below need no check.
	 */
	public BaseNotifTxnRecipientBizBean(NotifTxnRecipientDataBean mp) {
		if (mp == null)
			throw new NullPointerException("Cannot use a null data bean.");
		bean = mp;
	}

	public BizBeanDescriptor getDescriptor() {
		return theDescriptor;
	}

	protected Map getGetterMethods() {
		return getterMethods;
	}

	protected Map getSetterMethods() {
		return setterMethods;
	}

	public DataBean getDataBean() {
		return bean;
	}

	public Integer getKey() {
		return bean.getKey();
	}

	public Object getUserKey() {
		return bean.getUserKey();
	}

	public void setBeanState(int s) {
		bean.setBeanState(s);
	}

	public int getBeanState() {
		return bean.getBeanState();
	}

	public void applyReturnPacketHook(DataPacket dp) throws AppException {

	}

	public void deepCloneChildren(BaseNotifTxnRecipientBizBean copy) {

	}

	/**
	 * Property names, each matching its accessor name without the get or set prefix.
	 */
	public static final String NOTIF_TXN_RECIPIENT_ID = "notifTxnRecipientId";
	public static final String CREATION_DATE = "creationDate";
	public static final String CREATED_BY = "createdBy";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";
	public static final String NOTIF_TXN_DETAIL_ID = "notifTxnDetailId";
	public static final String EMAIL_ADDRESS = "emailAddress";
	/**
	 * The value is "userID" with a capital D, matching getUserID and setUserID; it differs from
	 * the getUserId spelling used on User.
	 */
	public static final String USER_ID = "userID";
	public static final String DISTRIBUTION_TYPE_CODE = "distributionTypeCode";
	public static final String NOTIF_TXN_PARENT_ID = "notifTxnParentId";

	public Integer getNotifTxnRecipientId() {
		return bean.getNotifTxnRecipientId();
	}

	public void setNotifTxnRecipientId(Integer v) {
		bean.setNotifTxnRecipientId(v);
	}

	public Timestamp getCreationDate() {
		return bean.getCreationDate();
	}

	public void setCreationDate(Timestamp v) {
		bean.setCreationDate(v);
	}

	public Integer getCreatedBy() {
		return bean.getCreatedBy();
	}

	public void setCreatedBy(Integer v) {
		bean.setCreatedBy(v);
	}

	public Timestamp getLastUpdateDate() {
		return bean.getLastUpdateDate();
	}

	public void setLastUpdateDate(Timestamp v) {
		bean.setLastUpdateDate(v);
	}

	public Integer getLastUpdatedBy() {
		return bean.getLastUpdatedBy();
	}

	public void setLastUpdatedBy(Integer v) {
		bean.setLastUpdatedBy(v);
	}

	public Integer getNotifTxnDetailId() {
		return bean.getNotifTxnDetailId();
	}

	public void setNotifTxnDetailId(Integer v) {
		bean.setNotifTxnDetailId(v);
	}

	public String getEmailAddress() {
		return bean.getEmailAddress();
	}

	public void setEmailAddress(String v) {
		bean.setEmailAddress(v);
	}

	public Integer getUserID() {
		return bean.getUserID();
	}

	public void setUserID(Integer v) {
		bean.setUserID(v);
	}

	/**
	 * NotifTxnDetail calls equals on this value when it picks CC and BCC recipients, so any
	 * recipient in its list must have a non-null code.
	 */
	public String getDistributionTypeCode() {
		return bean.getDistributionTypeCode();
	}

	public void setDistributionTypeCode(String v) {
		bean.setDistributionTypeCode(v);
	}

	public Integer getNotifTxnParentId() {
		return bean.getNotifTxnParentId();
	}

	public void setNotifTxnParentId(Integer v) {
		bean.setNotifTxnParentId(v);
	}

	protected NotifTxnRecipientDataBean bean;

	protected static Map getterMethods = new HashMap();

	protected static Map setterMethods = new HashMap();

	protected static NotifTxnRecipientBizBeanDescriptor theDescriptor = NotifTxnRecipientBizBeanDescriptor.ME;

	/**
	 * Every name is rejected with IllegalArgumentException.
	 */
	public boolean isChildLoaded(String name) {
		throw new IllegalArgumentException("Invalid childName: " + name);
	}

}
