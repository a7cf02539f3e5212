/*
 * Wraps one ReportSubmissionDataBean and forwards every property getter and setter to it, so the
 * data bean holds all field values and bean state. The bean field is set by one of two
 * constructors: the default one builds an empty data bean, and the other takes a caller's bean and
 * rejects null. This keeps the field non-null for every accessor. The getter and setter method
 * maps and the descriptor are static, so every instance and subclass shares them. The string
 * constants name the same properties that ReportSubmissionDataBeanDescriptor registers. The
 * child-related methods are no-ops or reject every name, since no child collections are declared.
 */
package com.solbevex.rpt.bean;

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
 * Declared abstract, so instances come from a subclass such as ReportSubmission, which hands its
 * data bean to one of these constructors.
 */
public abstract class BaseReportSubmissionBizBean extends BizObject {
	public BaseReportSubmissionBizBean() {
		// Starting with an empty data bean means the accessors below can dereference bean without
		// a null check.
		this.bean = new ReportSubmissionDataBean();
	}

	public BaseReportSubmissionBizBean(ReportSubmissionDataBean b) {
		// Every accessor dereferences bean unchecked, so a null is refused here instead of failing
		// later in an unrelated getter.
		if (null == b)
			throw new NullPointerException("Cannot use a null data bean.");
		this.bean = b;
	}

	public BizBeanDescriptor getDescriptor() {
		// Returns the static descriptor, the same object for every instance.
		return theDescriptor;
	}

	/**
	 * Both maps are class-wide statics, so whatever is stored in them is seen by every instance
	 * and subclass.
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
	 * The data bean's descriptor registers reportSubmissionId as both its id and its user id
	 * property.
	 */
	public Integer getKey() {
		return bean.getKey();
	}

	public Object getUserKey() {
		return bean.getUserKey();
	}

	/**
	 * State is stored on the data bean, not on this wrapper, so two wrappers around one bean share
	 * it.
	 */
	public void setBeanState(int state) {
		bean.setBeanState(state);
	}

	public int getBeanState() {
		return bean.getBeanState();
	}

	/**
	 * Empty in the base class; a subclass that needs to react to a returned packet overrides it.
	 */
	public void applyReturnPacketHook(DataPacket d) throws AppException {
	}

	/**
	 * Empty because this bean declares no child collections to copy.
	 */
	public void deepCloneChildren(BaseReportSubmissionBizBean b) {
	}

	public Integer getReportSubmissionId() {
		return bean.getReportSubmissionId();
	}

	public void setReportSubmissionId(Integer property) {
		bean.setReportSubmissionId(property);
	}

	public Integer getCreatedBy() {
		return bean.getCreatedBy();
	}

	public void setCreatedBy(Integer property) {
		bean.setCreatedBy(property);
	}

	public Timestamp getCreationDate() {
		return bean.getCreationDate();
	}

	public void setCreationDate(Timestamp property) {
		bean.setCreationDate(property);
	}

	public Integer getLastUpdatedBy() {
		return bean.getLastUpdatedBy();
	}

	public void setLastUpdatedBy(Integer property) {
		bean.setLastUpdatedBy(property);
	}

	public Timestamp getLastUpdateDate() {
		return bean.getLastUpdateDate();
	}

	public void setLastUpdateDate(Timestamp property) {
		bean.setLastUpdateDate(property);
	}

	/**
	 * ReportSubmission.runReport sends this timestamp to the agent together with the submission
	 * id.
	 */
	public Timestamp getEntityLastUpdateDate() {
		return bean.getEntityLastUpdateDate();
	}

	public void setEntityLastUpdateDate(Timestamp property) {
		bean.setEntityLastUpdateDate(property);
	}

	public CodeString getReportType() {
		return bean.getReportType();
	}

	public void setReportType(CodeString property) {
		bean.setReportType(property);
	}

	public Boolean getRepeatFlag() {
		return bean.getRepeatFlag();
	}

	public void setRepeatFlag(Boolean property) {
		bean.setRepeatFlag(property);
	}

	/**
	 * scheduledTime, repeatUntilDate, recurrencePattern and repeatFrequency are the inputs
	 * ReportSubmission uses for immediate-run checks and next-run computation.
	 */
	public Timestamp getScheduledTime() {
		return bean.getScheduledTime();
	}

	public void setScheduledTime(Timestamp property) {
		bean.setScheduledTime(property);
	}

	public Timestamp getRepeatUntilDate() {
		return bean.getRepeatUntilDate();
	}

	public void setRepeatUntilDate(Timestamp property) {
		bean.setRepeatUntilDate(property);
	}

	/**
	 * The code of this code-string is read as a String and upper-cased by
	 * ReportSubmission.computeNextTime.
	 */
	public CodeString getRecurrencePattern() {
		return bean.getRecurrencePattern();
	}

	public void setRecurrencePattern(CodeString property) {
		bean.setRecurrencePattern(property);
	}

	public Integer getRepeatFrequency() {
		return bean.getRepeatFrequency();
	}

	public void setRepeatFrequency(Integer property) {
		bean.setRepeatFrequency(property);
	}

	public CodeString getStatus() {
		return bean.getStatus();
	}

	public void setStatus(CodeString property) {
		bean.setStatus(property);
	}

	public Integer getWorkflowId() {
		return bean.getWorkflowId();
	}

	public void setWorkflowId(Integer property) {
		bean.setWorkflowId(property);
	}

	public Integer getParameterSetContextId() {
		return bean.getParameterSetContextId();
	}

	public void setParameterSetContextId(Integer property) {
		bean.setParameterSetContextId(property);
	}

	public String getReportName() {
		return bean.getReportName();
	}

	public void setReportName(String property) {
		bean.setReportName(property);
	}

	public Timestamp getReleaseDate() {
		return bean.getReleaseDate();
	}

	public void setReleaseDate(Timestamp property) {
		bean.setReleaseDate(property);
	}

	/**
	 * ReportSubmission uses this id to pick the simple notification out of a notification map.
	 */
	public Integer getSimpleNotificationId() {
		return bean.getSimpleNotificationId();
	}

	public void setSimpleNotificationId(Integer property) {
		bean.setSimpleNotificationId(property);
	}

	/**
	 * Registered READ_ONLY in the descriptor, yet this setter still forwards the value to the data
	 * bean.
	 */
	public String getReportViewAccessCode() {
		return bean.getReportViewAccessCode();
	}

	public void setReportViewAccessCode(String property) {
		bean.setReportViewAccessCode(property);
	}

	public String getRequireLicenseCode() {
		return bean.getRequireLicenseCode();
	}

	public void setRequireLicenseCode(String property) {
		bean.setRequireLicenseCode(property);
	}

	public String getDescription() {
		return bean.getDescription();
	}

	public void setDescription(String property) {
		bean.setDescription(property);
	}

	public String getRequestedByFullName() {
		return bean.getRequestedByFullName();
	}

	public void setRequestedByFullName(String property) {
		bean.setRequestedByFullName(property);
	}

	/**
	 * Indexed access is delegated entirely, so any bounds check on idx is up to the data bean;
	 * getParameterSize reports its slot count.
	 */
	public CodeString getParameter(int idx) {
		return bean.getParameter(idx);
	}

	public void setParameter(int idx, CodeString property) {
		bean.setParameter(idx, property);
	}

	public int getParameterSize() {
		return bean.getParameterSize();
	}

	/**
	 * With no children declared, every name, null included, gets an IllegalArgumentException
	 * rather than false.
	 */
	public boolean isChildLoaded(String childName) {
		throw new IllegalArgumentException("Invalid childName: " + childName);
	}

	/**
	 * The single data bean behind all accessors; non-null after either constructor.
	 */
	protected ReportSubmissionDataBean bean;
	/**
	 * Each constant equals a property name registered in ReportSubmissionDataBeanDescriptor, so
	 * properties can be referred to by name.
	 */
	public static final String CREATED_BY = "createdBy";
	public static final String CREATION_DATE = "creationDate";
	public static final String DESCRIPTION = "description";
	public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";
	public static final String PARAMETER = "parameter";
	public static final String PARAMETER_SET_CONTEXT_ID = "parameterSetContextId";
	public static final String RECURRENCE_PATTERN = "recurrencePattern";
	public static final String RELEASE_DATE = "releaseDate";
	public static final String REPEAT_FLAG = "repeatFlag";
	public static final String REPEAT_FREQUENCY = "repeatFrequency";
	public static final String REPEAT_UNTIL_DATE = "repeatUntilDate";
	public static final String REPORT_NAME = "reportName";
	public static final String REPORT_SUBMISSION_ID = "reportSubmissionId";
	public static final String REPORT_TYPE = "reportType";
	public static final String REPORT_VIEW_ACCESS_CODE = "reportViewAccessCode";
	public static final String REQUESTED_BY_FULL_NAME = "requestedByFullName";
	public static final String REQUIRE_LICENSE_CODE = "requireLicenseCode";
	public static final String SCHEDULED_TIME = "scheduledTime";
	public static final String SIMPLE_NOTIFICATION_ID = "simpleNotificationId";
	public static final String STATUS = "status";
	public static final String WORKFLOW_ID = "workflowId";
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();
	/**
	 * Initialised from the descriptor singleton when this class loads.
	 */
	protected static ReportSubmissionBizBeanDescriptor theDescriptor = ReportSubmissionBizBeanDescriptor.ME;
}
