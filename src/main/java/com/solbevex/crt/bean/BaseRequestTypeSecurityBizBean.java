/*
 * Gives request-type security rows a typed property API by forwarding each getter and setter to a
 * RequestTypeSecurityDataBean it wraps, so field values, key and bean state all live on that data
 * bean. The descriptor and the getter and setter maps are static and shared by every instance. A
 * concrete subclass is needed to create instances, and it can override the empty hooks and the
 * child check.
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

public abstract class BaseRequestTypeSecurityBizBean extends BizObject {

    /**
     * Each value names the property used by the matching accessor below, for example
     * CAN_VIEW_CODE, "canViewCode", pairs with getCanViewCode and setCanViewCode.
     */
    public static final String CAN_CANCEL_CODE = "canCancelCode";
    public static final String CAN_CREATE_CODE = "canCreateCode";
    public static final String CAN_DELETE_CODE = "canDeleteCode";
    public static final String CAN_EDIT_CODE = "canEditCode";
    public static final String CAN_VIEW_CODE = "canViewCode";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String REQUEST_TYPE_ID = "requestTypeId";
    public static final String REQUEST_TYPE_SECURITY_ID = "requestTypeSecurityId";
    public static final String ROW_TYPE = "rowType";
    public static final String SECURITY_GROUP = "securityGroup";
    public static final String SECURITY_TYPE = "securityType";
    public static final String TOKEN = "token";
    public static final String USER = "user";

    /**
     * Static, so one map each is shared by all instances and handed out as is by the protected
     * getters.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    /**
     * Initialised once when the class loads and shared by every instance through getDescriptor.
     */
    protected static RequestTypeSecurityBizBeanDescriptor theDescriptor = RequestTypeSecurityBizBeanDescriptor.ME;

    /**
     * Holds every field value; this wrapper keeps no copy of its own.
     */
    protected RequestTypeSecurityDataBean bean;

    public BaseRequestTypeSecurityBizBean() {
        this.bean = new RequestTypeSecurityDataBean();
    }

    /**
     * Stores the given reference without copying; a null bean throws here instead of failing later
     * in an accessor.
     */
    public BaseRequestTypeSecurityBizBean(RequestTypeSecurityDataBean databean) {
        if (databean == null) {
            throw new NullPointerException("Cannot use a null data bean.");
        }
        this.bean = databean;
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
        return this.bean;
    }

    public Integer getKey() {
        return this.bean.getKey();
    }

    public Object getUserKey() {
        return this.bean.getUserKey();
    }

    /**
     * State is kept on the data bean, so wrappers that share a data bean also share its state.
     */
    public void setBeanState(int beanState) {
        this.bean.setBeanState(beanState);
    }

    public int getBeanState() {
        return this.bean.getBeanState();
    }

    public void applyReturnPacketHook(DataPacket packet) throws AppException {
    }

    /**
     * Throws for any name, so a subclass has to override this before it can answer about children.
     */
    public boolean isChildLoaded(String name) {
        throw new IllegalArgumentException("Invalid childName: " + name);
    }

    /**
     * Empty here; the parameter named bean hides the field of the same name inside this method.
     */
    public void deepCloneChildren(BaseRequestTypeSecurityBizBean bean) {
    }

    /**
     * From here down each accessor is a plain pass-through to the data bean with no check, so null
     * values reach it unchanged.
     */
    public Integer getRequestTypeSecurityId() {
        return this.bean.getRequestTypeSecurityId();
    }

    public void setRequestTypeSecurityId(Integer value) {
        this.bean.setRequestTypeSecurityId(value);
    }

    public Timestamp getCreationDate() {
        return this.bean.getCreationDate();
    }

    public void setCreationDate(Timestamp value) {
        this.bean.setCreationDate(value);
    }

    public Integer getCreatedBy() {
        return this.bean.getCreatedBy();
    }

    public void setCreatedBy(Integer value) {
        this.bean.setCreatedBy(value);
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

    public Integer getRequestTypeId() {
        return this.bean.getRequestTypeId();
    }

    public void setRequestTypeId(Integer value) {
        this.bean.setRequestTypeId(value);
    }

    /**
     * The five permission codes are plain Strings, unlike the CodeString fields further down.
     */
    public String getCanViewCode() {
        return this.bean.getCanViewCode();
    }

    public void setCanViewCode(String value) {
        this.bean.setCanViewCode(value);
    }

    public String getCanCancelCode() {
        return this.bean.getCanCancelCode();
    }

    public void setCanCancelCode(String value) {
        this.bean.setCanCancelCode(value);
    }

    public String getCanEditCode() {
        return this.bean.getCanEditCode();
    }

    public void setCanEditCode(String value) {
        this.bean.setCanEditCode(value);
    }

    public String getCanCreateCode() {
        return this.bean.getCanCreateCode();
    }

    public void setCanCreateCode(String value) {
        this.bean.setCanCreateCode(value);
    }

    public String getCanDeleteCode() {
        return this.bean.getCanDeleteCode();
    }

    public void setCanDeleteCode(String value) {
        this.bean.setCanDeleteCode(value);
    }

    /**
     * CodeString values are passed by reference, not copied.
     */
    public CodeString getSecurityType() {
        return this.bean.getSecurityType();
    }

    public void setSecurityType(CodeString value) {
        this.bean.setSecurityType(value);
    }

    public CodeString getSecurityGroup() {
        return this.bean.getSecurityGroup();
    }

    public void setSecurityGroup(CodeString value) {
        this.bean.setSecurityGroup(value);
    }

    public CodeString getUser() {
        return this.bean.getUser();
    }

    public void setUser(CodeString value) {
        this.bean.setUser(value);
    }

    /**
     * Passed through as is, like every other property.
     */
    public String getToken() {
        return this.bean.getToken();
    }

    public void setToken(String value) {
        this.bean.setToken(value);
    }

    public CodeString getRowType() {
        return this.bean.getRowType();
    }

    public void setRowType(CodeString value) {
        this.bean.setRowType(value);
    }

}
