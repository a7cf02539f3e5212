/*
 * Wraps a FieldSecurityDataBean as a BizBean, passing each property of the wrapped data bean
 * through a get/set pair without checks or conversion, along with key, user key and bean state.
 * The constants spell those property names; for example, USER is "user" for getUser and setUser.
 * The descriptor and the getter and setter maps are static and shared by all instances. They are
 * separate from the ones in BaseFieldBizBean, because each class declares its own. The child hooks
 * do nothing or reject every name.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFieldSecurityBizBean extends BizBean {

    public static final String FIELD_SECURITY_ID = "fieldSecurityId";

    public static final String CREATION_DATE = "creationDate";

    public static final String CREATED_BY = "createdBy";

    public static final String LAST_UPDATE_DATE = "lastUpdateDate";

    public static final String LAST_UPDATED_BY = "lastUpdatedBy";

    /**
     * Same string as BaseFieldBizBean.PARAMETER_SET_FIELD_ID, but held in a separate constant of
     * this class.
     */
    public static final String PARAMETER_SET_FIELD_ID = "parameterSetFieldId";

    public static final String SECURITY_TYPE = "securityType";

    public static final String SECURITY_GROUP = "securityGroup";

    public static final String USER = "user";

    public static final String TOKEN_TYPE_CODE = "tokenTypeCode";

    public static final String TOKEN = "token";

    public static final String ENABLED_FLAG = "enabledFlag";

    public static final String EDITABLE_FLAG = "editableFlag";

    /**
     * One static map shared by every instance; it starts empty, nothing here fills it, and
     * getGetterMethods returns this same object.
     */
    protected static Map getterMethods = new HashMap();

    protected static Map setterMethods = new HashMap();

    /**
     * Read once at class initialization, so getDescriptor gives every instance the same
     * descriptor.
     */
    protected static FieldSecurityBizBeanDescriptor theDescriptor = FieldSecurityBizBeanDescriptor.ME;

    /**
     * Set once by a constructor and never null. The constructor that takes a data bean shares it
     * with the caller rather than copying it, so writes through either side are seen by both.
     */
    protected FieldSecurityDataBean bean;

    public BaseFieldSecurityBizBean() {
        this.bean = new FieldSecurityDataBean();
    }

    /**
     * Fails fast on null so that no accessor has to check the reference.
     */
    public BaseFieldSecurityBizBean(FieldSecurityDataBean dataBean) {
        if (dataBean == null) {
            throw new NullPointerException("Cannot use a null data bean.");
        }
        this.bean = dataBean;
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

    /**
     * Key, user key and state all live on the data bean, so two wrappers around one data bean
     * report the same values.
     */
    public Integer getKey() {
        return bean.getKey();
    }

    public Object getUserKey() {
        return bean.getUserKey();
    }

    public void setBeanState(int state) {
        bean.setBeanState(state);
    }

    public int getBeanState() {
        return bean.getBeanState();
    }

    /**
     * No-op: the packet is ignored and no AppException is raised unless a subclass overrides this.
     */
    public void applyReturnPacketHook(DataPacket packet) throws AppException {
    }

    /**
     * Empty: source is not read and nothing is copied.
     */
    public void deepCloneChildren(BaseFieldSecurityBizBean source) {
    }

    public Integer getFieldSecurityId() {
        return bean.getFieldSecurityId();
    }

    public void setFieldSecurityId(Integer fieldSecurityId) {
        bean.setFieldSecurityId(fieldSecurityId);
    }

    public Timestamp getCreationDate() {
        return bean.getCreationDate();
    }

    public void setCreationDate(Timestamp creationDate) {
        bean.setCreationDate(creationDate);
    }

    public Integer getCreatedBy() {
        return bean.getCreatedBy();
    }

    public void setCreatedBy(Integer createdBy) {
        bean.setCreatedBy(createdBy);
    }

    public Timestamp getLastUpdateDate() {
        return bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate) {
        bean.setLastUpdateDate(lastUpdateDate);
    }

    public Integer getLastUpdatedBy() {
        return bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        bean.setLastUpdatedBy(lastUpdatedBy);
    }

    public Integer getParameterSetFieldId() {
        return bean.getParameterSetFieldId();
    }

    public void setParameterSetFieldId(Integer parameterSetFieldId) {
        bean.setParameterSetFieldId(parameterSetFieldId);
    }

    /**
     * Type, group and user are CodeStrings stored as given; nothing here checks how they relate to
     * each other, such as which one the security type selects.
     */
    public CodeString getSecurityType() {
        return bean.getSecurityType();
    }

    public void setSecurityType(CodeString securityType) {
        bean.setSecurityType(securityType);
    }

    public CodeString getSecurityGroup() {
        return bean.getSecurityGroup();
    }

    public void setSecurityGroup(CodeString securityGroup) {
        bean.setSecurityGroup(securityGroup);
    }

    public CodeString getUser() {
        return bean.getUser();
    }

    /**
     * The parameter is named input but goes to the data bean's user property unchanged, like every
     * other setter here.
     */
    public void setUser(CodeString input) {
        bean.setUser(input);
    }

    public String getTokenTypeCode() {
        return bean.getTokenTypeCode();
    }

    public void setTokenTypeCode(String tokenTypeCode) {
        bean.setTokenTypeCode(tokenTypeCode);
    }

    public String getToken() {
        return bean.getToken();
    }

    public void setToken(String token) {
        bean.setToken(token);
    }

    /**
     * Boolean objects, so null passes through as a value distinct from false, and unboxing a null
     * result to boolean throws.
     */
    public Boolean getEnabledFlag() {
        return bean.getEnabledFlag();
    }

    public void setEnabledFlag(Boolean enabledFlag) {
        bean.setEnabledFlag(enabledFlag);
    }

    public Boolean getEditableFlag() {
        return bean.getEditableFlag();
    }

    public void setEditableFlag(Boolean editableFlag) {
        bean.setEditableFlag(editableFlag);
    }

    /**
     * Throws for every name, null included, so this bean reports no loadable children.
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }
}
