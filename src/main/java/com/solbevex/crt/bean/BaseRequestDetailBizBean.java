/*
 * Wraps a RequestDetailDataBean, giving typed getter and setter pairs that each forward to it,
 * plus row-indexed access to parameter values. All values live in the data bean. The descriptor
 * and the two method maps are static and shared by all instances. The child and return-packet
 * hooks do nothing, and child-name queries always throw.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends BizBean, unlike the request bean, which extends BizObject.
 */
public abstract class BaseRequestDetailBizBean extends BizBean {

	public static final String BATCH_NUMBER = "batchNumber";
	public static final String CREATED_BY = "createdBy";
	public static final String CREATION_DATE = "creationDate";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";
	public static final String PARAMETER = "parameter";
	public static final String PARAMETER_SET_CONTEXT_ID = "parameterSetContextId";
	public static final String REQUEST_DETAIL_ID = "requestDetailId";
	public static final String REQUEST_ID = "requestId";
	public static final String REQUEST_TYPE_ID = "requestTypeId";

	/**
	 * Static, so one map serves every instance. getGetterMethods returns this same map, not a
	 * copy.
	 */
	protected static Map getterMethods = new HashMap();

	public BaseRequestDetailBizBean() {
		bean = new RequestDetailDataBean();
	}

	/**
	 * The null check runs before assignment, so the bean field is always set once construction
	 * finishes. The argument is kept by reference, not copied.
	 */
	public BaseRequestDetailBizBean(RequestDetailDataBean aBean) {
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
	 * Shared by all instances and returned by getDescriptor.
	 */
	protected static RequestDetailBizBeanDescriptor theDescriptor = RequestDetailBizBeanDescriptor.ME;

	protected RequestDetailDataBean bean;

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
	 * Every name, including null, is rejected with IllegalArgumentException.
	 */
	public boolean isChildLoaded(String childName) {
		throw new IllegalArgumentException("Invalid childName: " + childName);
	}

	public void applyReturnPacketHook(DataPacket packet) throws AppException {
	}

	/**
	 * Does nothing and never reads the template.
	 */
	public void deepCloneChildren(BaseRequestDetailBizBean template) {
	}

	public Integer getRequestDetailId() {
		return bean.getRequestDetailId();
	}

	public void setRequestDetailId(Integer value) {
		bean.setRequestDetailId(value);
	}

	/**
	 * createdBy is an Integer here, whereas the request bean holds it as a CodeString.
	 */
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

	public Integer getRequestId() {
		return bean.getRequestId();
	}

	public void setRequestId(Integer value) {
		bean.setRequestId(value);
	}

	public Integer getRequestTypeId() {
		return bean.getRequestTypeId();
	}

	public void setRequestTypeId(Integer value) {
		bean.setRequestTypeId(value);
	}

	public Integer getBatchNumber() {
		return bean.getBatchNumber();
	}

	public void setBatchNumber(Integer value) {
		bean.setBatchNumber(value);
	}

	public Integer getParameterSetContextId() {
		return bean.getParameterSetContextId();
	}

	public void setParameterSetContextId(Integer value) {
		bean.setParameterSetContextId(value);
	}

	/**
	 * The row index is passed to the data bean unchecked. Bounds are the data bean's concern.
	 */
	public CodeString getParameter(int row) {
		return bean.getParameter(row);
	}

	public void setParameter(int row, CodeString value) {
		bean.setParameter(row, value);
	}

	/**
	 * The size comes from the data bean.
	 */
	public int getParameterSize() {
		return bean.getParameterSize();
	}
}
