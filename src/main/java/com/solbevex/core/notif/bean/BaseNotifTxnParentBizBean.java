/*
 * Wraps a notification transaction parent data bean, passing every property get and set straight
 * through to the NotifTxnParentDataBean held in bean. Besides the creation and last-update audit
 * fields, it carries a notification id, a parent key id, from and reply-to addresses and user ids,
 * a subject, a parent text, content type and format codes, an interval id and two String flags,
 * all stored only in the data bean. Key, user key and bean state are read from and written to that
 * same data bean. The descriptor and the getter and setter maps are static and shared by all
 * instances.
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

abstract public class BaseNotifTxnParentBizBean extends BizBean {
	/**
	 * Creates a fresh data bean that only this biz bean holds.
	 */
	public BaseNotifTxnParentBizBean() {
		bean = new NotifTxnParentDataBean();
	}

	/**
	 * Throws NullPointerException with a message on null; otherwise it shares the given data bean
	 * rather than copying it, so both stay in step.
	 */
	public BaseNotifTxnParentBizBean(NotifTxnParentDataBean mp) {
		if (mp == null)
			throw new NullPointerException("Cannot use a null data bean.");
		bean = mp;
	}

	public BizBeanDescriptor getDescriptor() {
		return theDescriptor;
	}

	/**
	 * Returns the class-wide static map, the same object for every parent biz bean.
	 */
	protected Map getGetterMethods() {
		return getterMethods;
	}

	protected Map getSetterMethods() {
		return setterMethods;
	}

	public DataBean getDataBean() {
		return bean;
	}

	/**
	 * The key comes from the data bean, so two biz beans wrapping one data bean report the same
	 * key.
	 */
	public Integer getKey() {
		return bean.getKey();
	}

	public Object getUserKey() {
		return bean.getUserKey();
	}

	public void setBeanState(int s) {
		bean.setBeanState(s);
	}

	/**
	 * Bean state lives in the data bean, so setBeanState through one wrapper is seen by any other
	 * wrapper of that data bean.
	 */
	public int getBeanState() {
		return bean.getBeanState();
	}

	public void applyReturnPacketHook(DataPacket dp) throws AppException {

	}

	/**
	 * Copies nothing; the parent level has no child collections to clone.
	 */
	public void deepCloneChildren(BaseNotifTxnParentBizBean copy) {

	}

	/**
	 * Property names, each equal to its accessor name without the get or set prefix; for example,
	 * NOTIF_TXN_PARENT_ID matches getNotifTxnParentId.
	 */
	public static final String NOTIF_TXN_PARENT_ID = "notifTxnParentId";
	public static final String CREATION_DATE = "creationDate";
	public static final String CREATED_BY = "createdBy";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";
	public static final String NOTIFICATION_ID = "notificationId";
	public static final String PARENT_KEY_ID = "parentKeyId";
	public static final String FROM_EMAIL_ADDRESS = "fromEmailAddress";
	public static final String FROM_USER_ID = "fromUserId";
	public static final String SUBJECT = "subject";
	public static final String REPLY_TO_EMAIL_ADDRESS = "replyToEmailAddress";
	public static final String REPLY_TO_USER_ID = "replyToUserId";
	public static final String CONTENT_TYPE_CODE = "contentTypeCode";
	public static final String PARENT_TEXT = "parentText";
	public static final String INTERVAL_ID = "intervalId";
	public static final String NOTIFICATION_SENT_FLAG = "notificationSentFlag";
	public static final String REMINDER_FLAG = "reminderFlag";
	public static final String NOTIFICATION_FORMAT_CODE = "notificationFormatCode";

	public Integer getNotifTxnParentId() {
		return bean.getNotifTxnParentId();
	}

	public void setNotifTxnParentId(Integer v) {
		bean.setNotifTxnParentId(v);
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

	public Integer getNotificationId() {
		return bean.getNotificationId();
	}

	public void setNotificationId(Integer v) {
		bean.setNotificationId(v);
	}

	public Integer getParentKeyId() {
		return bean.getParentKeyId();
	}

	public void setParentKeyId(Integer v) {
		bean.setParentKeyId(v);
	}

	public String getFromEmailAddress() {
		return bean.getFromEmailAddress();
	}

	public void setFromEmailAddress(String v) {
		bean.setFromEmailAddress(v);
	}

	public Integer getFromUserId() {
		return bean.getFromUserId();
	}

	public void setFromUserId(Integer v) {
		bean.setFromUserId(v);
	}

	public String getSubject() {
		return bean.getSubject();
	}

	public void setSubject(String v) {
		bean.setSubject(v);
	}

	public String getReplyToEmailAddress() {
		return bean.getReplyToEmailAddress();
	}

	public void setReplyToEmailAddress(String v) {
		bean.setReplyToEmailAddress(v);
	}

	public Integer getReplyToUserId() {
		return bean.getReplyToUserId();
	}

	public void setReplyToUserId(Integer v) {
		bean.setReplyToUserId(v);
	}

	public String getContentTypeCode() {
		return bean.getContentTypeCode();
	}

	public void setContentTypeCode(String v) {
		bean.setContentTypeCode(v);
	}

	public String getParentText() {
		return bean.getParentText();
	}

	public void setParentText(String v) {
		bean.setParentText(v);
	}

	public Integer getIntervalId() {
		return bean.getIntervalId();
	}

	public void setIntervalId(Integer v) {
		bean.setIntervalId(v);
	}

	/**
	 * The flag is a String, not a boolean; no allowed values are checked here, and whatever is
	 * given is passed through as is.
	 */
	public String getNotificationSentFlag() {
		return bean.getNotificationSentFlag();
	}

	public void setNotificationSentFlag(String v) {
		bean.setNotificationSentFlag(v);
	}

	public String getReminderFlag() {
		return bean.getReminderFlag();
	}

	public void setReminderFlag(String v) {
		bean.setReminderFlag(v);
	}

	public String getNotificationFormatCode() {
		return bean.getNotificationFormatCode();
	}

	public void setNotificationFormatCode(String v) {
		bean.setNotificationFormatCode(v);
	}

	protected NotifTxnParentDataBean bean;

	protected static Map getterMethods = new HashMap();

	protected static Map setterMethods = new HashMap();

	/**
	 * Refers to the descriptor singleton, so initializing this class also initializes
	 * NotifTxnParentBizBeanDescriptor.
	 */
	protected static NotifTxnParentBizBeanDescriptor theDescriptor = NotifTxnParentBizBeanDescriptor.ME;

	/**
	 * Any name, null included, is rejected with IllegalArgumentException.
	 */
	public boolean isChildLoaded(String name) {
		throw new IllegalArgumentException("Invalid childName: " + name);
	}

}
