/*
 * Wraps a notification transaction detail data bean in a biz bean: every property getter and
 * setter here reads or writes straight through to the wrapped NotifTxnDetailDataBean, so the biz
 * bean keeps no copy of its own values. Key, user key and bean state also come from that data
 * bean. The descriptor and the getter and setter maps are static and shared by all instances. The
 * string constants name the properties, each matching its accessor name without the get or set
 * prefix.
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

abstract public class BaseNotifTxnDetailBizBean extends BizBean {
	/**
	 * Starts from a new data bean; the NotifTxnDetail(RemoteServerConnection) constructor runs
	 * this first and then assigns a fresh id.
	 */
	public BaseNotifTxnDetailBizBean() {
		bean = new NotifTxnDetailDataBean();
	}

	/**
	 * Rejects null at once so every later delegating call can use bean without a check; the given
	 * data bean is shared by reference, not copied.
	 */
	public BaseNotifTxnDetailBizBean(NotifTxnDetailDataBean mp) {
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

	/**
	 * Returns the live wrapped data bean, so changes made through it show up in this biz bean's
	 * getters.
	 */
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

	/**
	 * Does nothing at this level; being public and non-final, it can be overridden by a subclass.
	 */
	public void applyReturnPacketHook(DataPacket dp) throws AppException {

	}

	public void deepCloneChildren(BaseNotifTxnDetailBizBean copy) {

	}

	public static final String NOTIF_TXN_DETAIL_ID = "notifTxnDetailId";
	public static final String CREATION_DATE = "creationDate";
	public static final String CREATED_BY = "createdBy";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";
	public static final String NOTIF_TXN_PARENT_ID = "notifTxnParentId";
	public static final String DETAIL_KEY_ID = "detailKeyId";
	public static final String SOURCE_KEY_ID = "sourceKeyId";
	public static final String REMINDER_DATE = "reminderDate";

	public Integer getNotifTxnDetailId() {
		return bean.getNotifTxnDetailId();
	}

	public void setNotifTxnDetailId(Integer v) {
		bean.setNotifTxnDetailId(v);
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

	public Integer getNotifTxnParentId() {
		return bean.getNotifTxnParentId();
	}

	public void setNotifTxnParentId(Integer v) {
		bean.setNotifTxnParentId(v);
	}

	public Integer getDetailKeyId() {
		return bean.getDetailKeyId();
	}

	public void setDetailKeyId(Integer v) {
		bean.setDetailKeyId(v);
	}

	public Integer getSourceKeyId() {
		return bean.getSourceKeyId();
	}

	public void setSourceKeyId(Integer v) {
		bean.setSourceKeyId(v);
	}

	public Timestamp getReminderDate() {
		return bean.getReminderDate();
	}

	public void setReminderDate(Timestamp v) {
		bean.setReminderDate(v);
	}

	protected NotifTxnDetailDataBean bean;

	protected static Map getterMethods = new HashMap();

	protected static Map setterMethods = new HashMap();

	protected static NotifTxnDetailBizBeanDescriptor theDescriptor = NotifTxnDetailBizBeanDescriptor.ME;

	/**
	 * Rejects every name, null included, with IllegalArgumentException, because this level
	 * declares no child collections.
	 */
	public boolean isChildLoaded(String name) {
		throw new IllegalArgumentException("Invalid childName: " + name);
	}

}
