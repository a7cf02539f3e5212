/*
 * Wraps a RequestDataBean so that each request property can be read and written through a typed
 * getter and setter pair. Every accessor forwards straight to the wrapped data bean, so this class
 * keeps no property values of its own. Class-wide state is one descriptor and two method maps,
 * which all instances share. The child and return-packet hooks do nothing here, and any child-name
 * query is rejected.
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
 * Extends BizObject, as the header type bean does, whereas the detail and header detail beans
 * extend BizBean.
 */
public abstract class BaseRequestBizBean extends BizObject {

	/**
	 * Each constant's value is the property name of its accessor pair. For example, REQUEST_ID is
	 * "requestId" for getRequestId/setRequestId, and USER_DATA is "userData" for the row-indexed
	 * getUserData/setUserData.
	 */
	public static final String APPLICATION = "application";
	public static final String ASSIGNED_TO = "assignedTo";
	public static final String ASSIGNED_TO_GROUP = "assignedToGroup";
	public static final String BLOCKED_FLAG = "blockedFlag";
	public static final String COMPANY = "company";
	public static final String CONTACT = "contact";
	public static final String CONTACT_EMAIL = "contactEmail";
	public static final String CONTACT_PHONE_NUMBER = "contactPhoneNumber";
	public static final String CREATED_BY = "createdBy";
	public static final String CREATION_DATE = "creationDate";
	public static final String DEPARTMENT = "department";
	public static final String DESCRIPTION = "description";
	public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";
	public static final String PERCENT_COMPLETE = "percentComplete";
	public static final String PRIORITY = "priority";
	public static final String PROJECT = "project";
	public static final String RELEASE_DATE = "releaseDate";
	public static final String RELEASED_FLAG = "releasedFlag";
	public static final String REQUEST_ID = "requestId";
	public static final String REQUEST_SUBTYPE = "requestSubtype";
	public static final String REQUEST_TYPE = "requestType";
	public static final String SOURCE = "source";
	public static final String SOURCE_TYPE_CODE = "sourceTypeCode";
	public static final String STATUS = "status";
	public static final String STATUS_CODE = "statusCode";
	public static final String UPDATED_FLAG = "updatedFlag";
	public static final String USER_DATA = "userData";
	public static final String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";
	public static final String WORKFLOW = "workflow";
	public static final String WORKFLOW_REOPEN_STEP_ID = "workflowReopenStepId";

	/**
	 * The map is static, so there is one per class and every instance sees it. getGetterMethods
	 * hands out this same map rather than a copy, so an entry added through it shows up for all
	 * instances.
	 */
	protected static Map getterMethods = new HashMap();

	/**
	 * Starts from a fresh, separate data bean, so a bean built this way shares state with no
	 * other.
	 */
	public BaseRequestBizBean() {
		bean = new RequestDataBean();
	}

	/**
	 * Rejects null before assigning, so neither constructor leaves the bean field null. The given
	 * data bean is stored by reference, so two biz beans built around it see each other's changes.
	 */
	public BaseRequestBizBean(RequestDataBean aBean) {
		if (aBean == null) {
			throw new NullPointerException("Cannot use a null data bean.");
		}
		bean = aBean;
	}

	/**
	 * Every instance returns the one static descriptor, whatever its own data.
	 */
	public BizBeanDescriptor getDescriptor() {
		return theDescriptor;
	}

	protected Map getGetterMethods() {
		return getterMethods;
	}

	/**
	 * Static and shared like getterMethods, and handed out by getSetterMethods in the same way
	 * without copying.
	 */
	protected static Map setterMethods = new HashMap();

	protected Map getSetterMethods() {
		return setterMethods;
	}

	protected static RequestBizBeanDescriptor theDescriptor = RequestBizBeanDescriptor.ME;

	/**
	 * Holds every property value, the key and the bean state. All accessors below read and write
	 * through this reference.
	 */
	protected RequestDataBean bean;

	/**
	 * Returns the live data bean typed as DataBean, so edits made through the result change this
	 * biz bean too.
	 */
	public DataBean getDataBean() {
		return bean;
	}
	/**
	 * The key and the user key both come from the data bean, so they follow whatever data bean is
	 * wrapped.
	 */
	public Integer getKey() {
		return bean.getKey();
	}

	public Object getUserKey() {
		return bean.getUserKey();
	}

	/**
	 * The state is stored in the data bean, not here, so it moves with the data bean if that is
	 * shared or passed on.
	 */
	public void setBeanState(int theState) {
		bean.setBeanState(theState);
	}

	public int getBeanState() {
		return bean.getBeanState();
	}

	/**
	 * No child name is accepted. Every call throws IllegalArgumentException, and a null name gives
	 * the message "Invalid childName: null".
	 */
	public boolean isChildLoaded(String childName) {
		throw new IllegalArgumentException("Invalid childName: " + childName);
	}

	/**
	 * Ignores the packet and never throws, so applying a return packet changes nothing at this
	 * level.
	 */
	public void applyReturnPacketHook(DataPacket packet) throws AppException {
	}

	/**
	 * Copies nothing and does not read the template, so even a null template passes without error.
	 */
	public void deepCloneChildren(BaseRequestBizBean template) {
	}

	public Integer getRequestId() {
		return bean.getRequestId();
	}

	public void setRequestId(Integer value) {
		bean.setRequestId(value);
	}

	/**
	 * createdBy is a CodeString, while lastUpdatedBy below is an Integer, so the two audit fields
	 * take different value types.
	 */
	public CodeString getCreatedBy() {
		return bean.getCreatedBy();
	}

	public void setCreatedBy(CodeString value) {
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
	 * Kept apart from lastUpdateDate. Setting one of them leaves the other as it was.
	 */
	public Timestamp getEntityLastUpdateDate() {
		return bean.getEntityLastUpdateDate();
	}

	public void setEntityLastUpdateDate(Timestamp value) {
		bean.setEntityLastUpdateDate(value);
	}

	public String getSource() {
		return bean.getSource();
	}

	public void setSource(String value) {
		bean.setSource(value);
	}

	public String getSourceTypeCode() {
		return bean.getSourceTypeCode();
	}

	public void setSourceTypeCode(String value) {
		bean.setSourceTypeCode(value);
	}

	public CodeString getRequestType() {
		return bean.getRequestType();
	}

	public void setRequestType(CodeString value) {
		bean.setRequestType(value);
	}

	public CodeString getRequestSubtype() {
		return bean.getRequestSubtype();
	}

	public void setRequestSubtype(CodeString value) {
		bean.setRequestSubtype(value);
	}

	public String getDescription() {
		return bean.getDescription();
	}

	public void setDescription(String value) {
		bean.setDescription(value);
	}

	public Timestamp getReleaseDate() {
		return bean.getReleaseDate();
	}

	public void setReleaseDate(Timestamp value) {
		bean.setReleaseDate(value);
	}

	/**
	 * status is a CodeString and statusCode further down is a plain String. They are independent
	 * properties, and setting one does not update the other.
	 */
	public CodeString getStatus() {
		return bean.getStatus();
	}

	public void setStatus(CodeString value) {
		bean.setStatus(value);
	}

	public CodeString getWorkflow() {
		return bean.getWorkflow();
	}

	public void setWorkflow(CodeString value) {
		bean.setWorkflow(value);
	}

	public CodeString getDepartment() {
		return bean.getDepartment();
	}

	public void setDepartment(CodeString value) {
		bean.setDepartment(value);
	}

	public CodeString getPriority() {
		return bean.getPriority();
	}

	public void setPriority(CodeString value) {
		bean.setPriority(value);
	}

	public CodeString getApplication() {
		return bean.getApplication();
	}

	public void setApplication(CodeString value) {
		bean.setApplication(value);
	}

	public CodeString getAssignedTo() {
		return bean.getAssignedTo();
	}

	public void setAssignedTo(CodeString value) {
		bean.setAssignedTo(value);
	}

	public CodeString getAssignedToGroup() {
		return bean.getAssignedToGroup();
	}

	public void setAssignedToGroup(CodeString value) {
		bean.setAssignedToGroup(value);
	}

	public CodeString getProject() {
		return bean.getProject();
	}

	public void setProject(CodeString value) {
		bean.setProject(value);
	}

	public CodeString getContact() {
		return bean.getContact();
	}

	public void setContact(CodeString value) {
		bean.setContact(value);
	}

	public CodeString getContactPhoneNumber() {
		return bean.getContactPhoneNumber();
	}

	public void setContactPhoneNumber(CodeString value) {
		bean.setContactPhoneNumber(value);
	}

	public CodeString getContactEmail() {
		return bean.getContactEmail();
	}

	public void setContactEmail(CodeString value) {
		bean.setContactEmail(value);
	}

	public Boolean getUpdatedFlag() {
		return bean.getUpdatedFlag();
	}

	public void setUpdatedFlag(Boolean value) {
		bean.setUpdatedFlag(value);
	}

	public Boolean getReleasedFlag() {
		return bean.getReleasedFlag();
	}

	public void setReleasedFlag(Boolean value) {
		bean.setReleasedFlag(value);
	}

	public CodeString getCompany() {
		return bean.getCompany();
	}

	public void setCompany(CodeString value) {
		bean.setCompany(value);
	}

	/**
	 * Passed through unchecked, so this class enforces no range on the percentage.
	 */
	public Integer getPercentComplete() {
		return bean.getPercentComplete();
	}

	public void setPercentComplete(Integer value) {
		bean.setPercentComplete(value);
	}

	public Boolean getBlockedFlag() {
		return bean.getBlockedFlag();
	}

	public void setBlockedFlag(Boolean value) {
		bean.setBlockedFlag(value);
	}

	public String getStatusCode() {
		return bean.getStatusCode();
	}

	public void setStatusCode(String value) {
		bean.setStatusCode(value);
	}

	public Integer getWorkflowReopenStepId() {
		return bean.getWorkflowReopenStepId();
	}

	public void setWorkflowReopenStepId(Integer value) {
		bean.setWorkflowReopenStepId(value);
	}

	public Integer getUserDataSetContextId() {
		return bean.getUserDataSetContextId();
	}

	public void setUserDataSetContextId(Integer value) {
		bean.setUserDataSetContextId(value);
	}

	/**
	 * The row index goes to the data bean unchecked. Any bounds handling is left to the data bean.
	 */
	public CodeString getUserData(int row) {
		return bean.getUserData(row);
	}

	public void setUserData(int row, CodeString value) {
		bean.setUserData(row, value);
	}

	/**
	 * Reports the count held by the data bean, not a count kept here.
	 */
	public int getUserDataSize() {
		return bean.getUserDataSize();
	}
}
