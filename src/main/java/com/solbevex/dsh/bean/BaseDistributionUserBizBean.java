/*
 * Wraps a DistributionUserDataBean behind a business-bean interface. Each property accessor, the
 * key, the user key and the bean state delegate to that data bean, so the wrapper's only
 * per-instance state is its reference to it. The descriptor and the getter and setter maps are
 * static and shared by all instances. The hooks for children are empty, and isChildLoaded throws
 * for any name, so this type reports no children.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseDistributionUserBizBean extends BizBean {

    /**
     * String names of the properties, one per accessor pair below, for example userId for
     * getUserId and setUserId; this class does not use them itself.
     */
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String DISTRIBUTION_USER_ID = "distributionUserId";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String MODULE_DISTRIBUTION_ID = "moduleDistributionId";
    public static final String USER_ID = "userId";
    public static final String USERNAME = "username";

    /**
     * Created empty and static, so all instances share the same two maps, which the protected
     * getters return unchanged.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected static DistributionUserBizBeanDescriptor theDescriptor = DistributionUserBizBeanDescriptor.ME;
    protected DistributionUserDataBean bean;

    public BaseDistributionUserBizBean() {
        bean = new DistributionUserDataBean();
    }

    /**
     * The given bean is stored by reference, not copied, so it and this wrapper always see the
     * same values; null is rejected straight away.
     */
    public BaseDistributionUserBizBean(DistributionUserDataBean dataBean) {
        if (dataBean == null) {
            throw new NullPointerException("Cannot use a null data bean.");
        }
        bean = dataBean;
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

    public void setBeanState(int state) {
        bean.setBeanState(state);
    }

    public int getBeanState() {
        return bean.getBeanState();
    }

    /**
     * Every childName, null included, throws IllegalArgumentException, because this bean declares
     * no children.
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }

    /**
     * Does nothing, so children inserted through a returned packet are not applied here;
     * deepCloneChildren below is likewise empty.
     */
    public void applyReturnPacketHook(DataPacket insertedChildren) throws AppException {
    }

    public void deepCloneChildren(BaseDistributionUserBizBean clone) {
    }

    public Integer getDistributionUserId() {
        return bean.getDistributionUserId();
    }

    public void setDistributionUserId(Integer value) {
        bean.setDistributionUserId(value);
    }

    public Timestamp getCreationDate() {
        return bean.getCreationDate();
    }

    public void setCreationDate(Timestamp value) {
        bean.setCreationDate(value);
    }

    public Integer getCreatedBy() {
        return bean.getCreatedBy();
    }

    public void setCreatedBy(Integer value) {
        bean.setCreatedBy(value);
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

    public Integer getModuleDistributionId() {
        return bean.getModuleDistributionId();
    }

    public void setModuleDistributionId(Integer value) {
        bean.setModuleDistributionId(value);
    }

    /**
     * userId and username are forwarded separately to the data bean, and nothing here keeps the
     * two consistent with each other.
     */
    public Integer getUserId() {
        return bean.getUserId();
    }

    public void setUserId(Integer value) {
        bean.setUserId(value);
    }

    public String getUsername() {
        return bean.getUsername();
    }

    /**
     * Like every setter here, the value reaches the data bean without validation, so null or an
     * empty string is stored as given.
     */
    public void setUsername(String value) {
        bean.setUsername(value);
    }

}
