/*
 * Wraps a RequestHeaderTypeDataBean, exposing each header type property as a getter and setter
 * pair that forwards to the data bean, with user data values reached by row index. The class
 * stores no property values itself. A static descriptor and two static method maps are shared
 * across instances. The return-packet and clone hooks are empty, and child-name checks always
 * throw.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends BizObject, as the request bean does.
 */
public abstract class BaseRequestHeaderTypeBizBean extends BizObject {

	/**
	 * Each value is the property name behind the matching accessor pair. For example,
	 * REQUEST_HEADER_TYPE_NAME is "requestHeaderTypeName" for
	 * getRequestHeaderTypeName/setRequestHeaderTypeName.
	 */
	public static final String ACCELERATOR = "accelerator";
	public static final String CREATED_BY = "createdBy";
	public static final String CREATION_DATE = "creationDate";
	public static final String DESCRIPTION = "description";
	public static final String ENABLED_FLAG = "enabledFlag";
	public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";
	public static final String PARAMETER_SET_CONTEXT_ID = "parameterSetContextId";
	public static final String REQUEST_HEADER_TYPE_ID = "requestHeaderTypeId";
	public static final String REQUEST_HEADER_TYPE_NAME = "requestHeaderTypeName";
	public static final String USER_DATA = "userData";
	public static final String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";

	/**
	 * Static, so one map is shared by all instances. getGetterMethods returns it directly, not a
	 * copy.
	 */
	protected static Map getterMethods = new HashMap();

	public BaseRequestHeaderTypeBizBean() {
		bean = new RequestHeaderTypeDataBean();
	}

	/**
	 * Throws NullPointerException for a null data bean, so no instance ends up without one. The
	 * given bean is stored by reference, and changes made through either side are visible to both.
	 */
	public BaseRequestHeaderTypeBizBean(RequestHeaderTypeDataBean aBean) {
		if (aBean == null) {
			throw new NullPointerException("Cannot use a null data bean.");
		}
		bean = aBean;
	}

	public BizBeanDescriptor getDescriptor() {
		return theDescriptor;
	}

	protected Map getGetterMethods() {
		return getterMethods;
	}

	protected static Map setterMethods = new HashMap();

	protected Map getSetterMethods() {
		return setterMethods;
	}

	/**
	 * One descriptor for the whole class, returned by getDescriptor for every instance.
	 */
	protected static RequestHeaderTypeBizBeanDescriptor theDescriptor = RequestHeaderTypeBizBeanDescriptor.ME;

	protected RequestHeaderTypeDataBean bean;

	public DataBean getDataBean() {
		return bean;
	}
	public Integer getKey() {
		return bean.getKey();
	}

	public Object getUserKey() {
		return bean.getUserKey();
	}

	public void setBeanState(int theState) {
		bean.setBeanState(theState);
	}

	public int getBeanState() {
		return bean.getBeanState();
	}

	/**
	 * Accepts no child name. Every call throws IllegalArgumentException, even for null.
	 */
	public boolean isChildLoaded(String childName) {
		throw new IllegalArgumentException("Invalid childName: " + childName);
	}

	public void applyReturnPacketHook(DataPacket packet) throws AppException {
	}

	/**
	 * Does nothing and never reads the template, so a null template is harmless.
	 */
	public void deepCloneChildren(BaseRequestHeaderTypeBizBean template) {
	}

	public Integer getRequestHeaderTypeId() {
		return bean.getRequestHeaderTypeId();
	}

	public void setRequestHeaderTypeId(Integer value) {
		bean.setRequestHeaderTypeId(value);
	}

	public Integer getCreatedBy() {
		return bean.getCreatedBy();
	}

	public void setCreatedBy(Integer value) {
		bean.setCreatedBy(value);
	}

	public Timestamp getCreationDate() {
		return bean.getCreationDate();
	}

	public void setCreationDate(Timestamp value) {
		bean.setCreationDate(value);
	}

	public Timestamp getLastUpdateDate() {
		return bean.getLastUpdateDate();
	}

	public void setLastUpdateDate(Timestamp value) {
		bean.setLastUpdateDate(value);
	}

	public Integer getLastUpdatedBy() {
		return bean.getLastUpdatedBy();
	}

	public void setLastUpdatedBy(Integer value) {
		bean.setLastUpdatedBy(value);
	}

	/**
	 * Separate from lastUpdateDate, and each must be set on its own.
	 */
	public Timestamp getEntityLastUpdateDate() {
		return bean.getEntityLastUpdateDate();
	}

	public void setEntityLastUpdateDate(Timestamp value) {
		bean.setEntityLastUpdateDate(value);
	}

	public String getRequestHeaderTypeName() {
		return bean.getRequestHeaderTypeName();
	}

	public void setRequestHeaderTypeName(String value) {
		bean.setRequestHeaderTypeName(value);
	}

	public String getDescription() {
		return bean.getDescription();
	}

	public void setDescription(String value) {
		bean.setDescription(value);
	}

	/**
	 * The accelerator is a CodeString, not a plain String like the name and description.
	 */
	public CodeString getAccelerator() {
		return bean.getAccelerator();
	}

	public void setAccelerator(CodeString value) {
		bean.setAccelerator(value);
	}

	/**
	 * A Boolean wrapper, so null is a possible value, and callers that unbox it must allow for
	 * that.
	 */
	public Boolean getEnabledFlag() {
		return bean.getEnabledFlag();
	}

	public void setEnabledFlag(Boolean value) {
		bean.setEnabledFlag(value);
	}

	/**
	 * The parameter and user data context ids are independent Integer properties, and setting one
	 * leaves the other unchanged.
	 */
	public Integer getParameterSetContextId() {
		return bean.getParameterSetContextId();
	}

	public void setParameterSetContextId(Integer value) {
		bean.setParameterSetContextId(value);
	}

	public Integer getUserDataSetContextId() {
		return bean.getUserDataSetContextId();
	}

	public void setUserDataSetContextId(Integer value) {
		bean.setUserDataSetContextId(value);
	}

	/**
	 * The row index is handed to the data bean unchecked. getUserDataSize reports the data bean's
	 * own count.
	 */
	public CodeString getUserData(int row) {
		return bean.getUserData(row);
	}

	public void setUserData(int row, CodeString value) {
		bean.setUserData(row, value);
	}

	public int getUserDataSize() {
		return bean.getUserDataSize();
	}
}
