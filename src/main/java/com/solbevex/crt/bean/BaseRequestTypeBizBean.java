/*
 * Gives request-type records a typed property API by forwarding each getter and setter to a
 * RequestTypeDataBean it wraps, so field values, key and bean state all live on that data bean.
 * Class-wide static data, namely the descriptor and the getter and setter maps, is shared by every
 * instance, while each instance owns only its bean reference. The constructors decide which data
 * bean is wrapped, and the accessors never copy or validate values. A concrete subclass is needed
 * to create instances, and it can override the empty hooks and the child check.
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

public abstract class BaseRequestTypeBizBean extends BizObject {

    /**
     * Each value matches the property part of an accessor below, with the first letter lowercased:
     * REQUEST_TYPE_ID is "requestTypeId", which pairs with getRequestTypeId and setRequestTypeId.
     * USER_DATA, "userData", pairs with the indexed getUserData(int) instead of a plain getter.
     * Renaming an accessor without changing its constant breaks that pairing.
     */
    public static final String ACCELERATOR = "accelerator";
    public static final String CATEGORY = "category";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_ACTION_NAME = "creationActionName";
    public static final String CREATION_DATE = "creationDate";
    public static final String DESCRIPTION = "description";
    public static final String ENABLED_FLAG = "enabledFlag";
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String HEADER_SET_CONTEXT_ID = "headerSetContextId";
    public static final String INCLUDE_ALL_WORKFLOWS_FLAG = "includeAllWorkflowsFlag";
    public static final String INIT_STATUS = "initStatus";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String MAX_BATCH_NUMBER_USED = "maxBatchNumberUsed";
    public static final String MAX_PARAMETER_FIELDS_CODE = "maxParameterFieldsCode";
    public static final String MDL_VIEW_NAME_ROOT = "mdlViewNameRoot";
    public static final String PARAMETER_SET_CONTEXT_ID = "parameterSetContextId";
    public static final String REQUEST_HEADER_TYPE = "requestHeaderType";
    public static final String REQUEST_TYPE_ID = "requestTypeId";
    public static final String REQUEST_TYPE_NAME = "requestTypeName";
    public static final String SHOW_FIELD_HELP_FLAG = "showFieldHelpFlag";
    public static final String USER_DATA = "userData";
    public static final String USER_DATA_SET_CONTEXT_ID = "userDataSetContextId";

    /**
     * Both maps are static, so all instances share one map each, and getGetterMethods and
     * getSetterMethods hand out these same objects rather than copies. Anything put into them is
     * therefore seen by every instance.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    /**
     * Initialised once when the class loads from RequestTypeBizBeanDescriptor.ME and shared by all
     * instances; getDescriptor returns it.
     */
    protected static RequestTypeBizBeanDescriptor theDescriptor = RequestTypeBizBeanDescriptor.ME;

    /**
     * Holds all per-instance state; every accessor below reads or writes through this reference.
     */
    protected RequestTypeDataBean bean;

    /**
     * Starts from a new, empty data bean, so each instance made this way has state of its own.
     */
    public BaseRequestTypeBizBean() {
        this.bean = new RequestTypeDataBean();
    }

    /**
     * Stores the caller's data bean itself, not a copy, so changes made through this wrapper and
     * through the caller's reference are seen by both. A null bean fails here at once, instead of
     * causing a NullPointerException on the first accessor call.
     */
    public BaseRequestTypeBizBean(RequestTypeDataBean databean) {
        if (databean == null) {
            throw new NullPointerException("Cannot use a null data bean.");
        }
        this.bean = databean;
    }

    public BizBeanDescriptor getDescriptor() {
        return theDescriptor;
    }

    /**
     * Returns the shared static map, not a per-instance one.
     */
    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Returns the wrapped object itself, so a caller can change this instance's fields through it.
     */
    public DataBean getDataBean() {
        return this.bean;
    }

    /**
     * Key and user key come straight from the data bean, so two wrappers around one data bean
     * report the same identity.
     */
    public Integer getKey() {
        return this.bean.getKey();
    }

    public Object getUserKey() {
        return this.bean.getUserKey();
    }

    /**
     * Bean state is stored on the data bean and not on this wrapper, so it is shared with any
     * other wrapper around the same data bean.
     */
    public void setBeanState(int beanState) {
        this.bean.setBeanState(beanState);
    }

    public int getBeanState() {
        return this.bean.getBeanState();
    }

    /**
     * Does nothing in this class; a subclass may override it to act on the returned packet.
     */
    public void applyReturnPacketHook(DataPacket packet) throws AppException {
    }

    /**
     * Rejects every name, null included, because the concatenation turns null into "null". A
     * subclass must override this before callers can ask it about children.
     */
    public boolean isChildLoaded(String name) {
        throw new IllegalArgumentException("Invalid childName: " + name);
    }

    /**
     * Does nothing here. Inside this method the name bean means the parameter, which hides the
     * field of the same name.
     */
    public void deepCloneChildren(BaseRequestTypeBizBean bean) {
    }

    /**
     * Every property accessor from here on only forwards to the data bean, without checking or
     * converting the value, so null is passed on unchanged.
     */
    public Integer getRequestTypeId() {
        return this.bean.getRequestTypeId();
    }

    public void setRequestTypeId(Integer value) {
        this.bean.setRequestTypeId(value);
    }

    public Integer getCreatedBy() {
        return this.bean.getCreatedBy();
    }

    public void setCreatedBy(Integer value) {
        this.bean.setCreatedBy(value);
    }

    public Timestamp getCreationDate() {
        return this.bean.getCreationDate();
    }

    public void setCreationDate(Timestamp value) {
        this.bean.setCreationDate(value);
    }

    public Timestamp getLastUpdateDate() {
        return this.bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(Timestamp value) {
        this.bean.setLastUpdateDate(value);
    }

    public Integer getLastUpdatedBy() {
        return this.bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(Integer value) {
        this.bean.setLastUpdatedBy(value);
    }

    public Timestamp getEntityLastUpdateDate() {
        return this.bean.getEntityLastUpdateDate();
    }

    public void setEntityLastUpdateDate(Timestamp value) {
        this.bean.setEntityLastUpdateDate(value);
    }

    public String getRequestTypeName() {
        return this.bean.getRequestTypeName();
    }

    public void setRequestTypeName(String value) {
        this.bean.setRequestTypeName(value);
    }

    public String getCreationActionName() {
        return this.bean.getCreationActionName();
    }

    public void setCreationActionName(String value) {
        this.bean.setCreationActionName(value);
    }

    /**
     * CodeString values are handed over by reference, exactly like the other property types.
     */
    public CodeString getCategory() {
        return this.bean.getCategory();
    }

    public void setCategory(CodeString value) {
        this.bean.setCategory(value);
    }

    public String getDescription() {
        return this.bean.getDescription();
    }

    public void setDescription(String value) {
        this.bean.setDescription(value);
    }

    public CodeString getRequestHeaderType() {
        return this.bean.getRequestHeaderType();
    }

    public void setRequestHeaderType(CodeString value) {
        this.bean.setRequestHeaderType(value);
    }

    public CodeString getAccelerator() {
        return this.bean.getAccelerator();
    }

    public void setAccelerator(CodeString value) {
        this.bean.setAccelerator(value);
    }

    public Boolean getEnabledFlag() {
        return this.bean.getEnabledFlag();
    }

    public void setEnabledFlag(Boolean value) {
        this.bean.setEnabledFlag(value);
    }

    public String getMdlViewNameRoot() {
        return this.bean.getMdlViewNameRoot();
    }

    public void setMdlViewNameRoot(String value) {
        this.bean.setMdlViewNameRoot(value);
    }

    public Integer getParameterSetContextId() {
        return this.bean.getParameterSetContextId();
    }

    public void setParameterSetContextId(Integer value) {
        this.bean.setParameterSetContextId(value);
    }

    public Integer getHeaderSetContextId() {
        return this.bean.getHeaderSetContextId();
    }

    public void setHeaderSetContextId(Integer value) {
        this.bean.setHeaderSetContextId(value);
    }

    public String getMaxParameterFieldsCode() {
        return this.bean.getMaxParameterFieldsCode();
    }

    public void setMaxParameterFieldsCode(String value) {
        this.bean.setMaxParameterFieldsCode(value);
    }

    public Integer getMaxBatchNumberUsed() {
        return this.bean.getMaxBatchNumberUsed();
    }

    public void setMaxBatchNumberUsed(Integer value) {
        this.bean.setMaxBatchNumberUsed(value);
    }

    public Boolean getIncludeAllWorkflowsFlag() {
        return this.bean.getIncludeAllWorkflowsFlag();
    }

    public void setIncludeAllWorkflowsFlag(Boolean value) {
        this.bean.setIncludeAllWorkflowsFlag(value);
    }

    public Boolean getShowFieldHelpFlag() {
        return this.bean.getShowFieldHelpFlag();
    }

    public void setShowFieldHelpFlag(Boolean value) {
        this.bean.setShowFieldHelpFlag(value);
    }

    public CodeString getInitStatus() {
        return this.bean.getInitStatus();
    }

    public void setInitStatus(CodeString value) {
        this.bean.setInitStatus(value);
    }

    public Integer getUserDataSetContextId() {
        return this.bean.getUserDataSetContextId();
    }

    public void setUserDataSetContextId(Integer value) {
        this.bean.setUserDataSetContextId(value);
    }

    /**
     * No bounds check happens in this class; how an index outside the stored entries is handled is
     * up to the data bean.
     */
    public CodeString getUserData(int index) {
        return this.bean.getUserData(index);
    }

    public void setUserData(int index, CodeString value) {
        this.bean.setUserData(index, value);
    }

    /**
     * Read from the data bean on every call, so it reflects any change made there directly.
     */
    public int getUserDataSize() {
        return this.bean.getUserDataSize();
    }

}
