/*
 * Wraps a DistributionSecurityGrpDataBean behind a business-bean interface. Every property getter
 * and setter, along with the key, user key and bean state, forwards straight to the wrapped data
 * bean, so this class keeps no field values of its own. The descriptor and the getter and setter
 * maps are static, so every instance shares them. The child hooks do nothing here, and
 * isChildLoaded rejects every name, so concrete behaviour is left to a subclass.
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

public abstract class BaseDistributionSecurityGrpBizBean extends BizBean {

    /**
     * Property names as plain strings, each matching the accessor pair with the same stem, such as
     * distSecurityGrpId for getDistSecurityGrpId and setDistSecurityGrpId; nothing in this class
     * reads them.
     */
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String DIST_SECURITY_GRP_ID = "distSecurityGrpId";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String MODULE_DISTRIBUTION_ID = "moduleDistributionId";
    public static final String SECURITY_GROUP_ID = "securityGroupId";
    public static final String SECURITY_GROUP_NAME = "securityGroupName";

    /**
     * Static and created empty, so a single map is shared by every instance and handed back as is
     * by getGetterMethods and getSetterMethods.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected static DistributionSecurityGrpBizBeanDescriptor theDescriptor = DistributionSecurityGrpBizBeanDescriptor.ME;
    /**
     * The only per-instance state; every accessor below reads from or writes to this object.
     */
    protected DistributionSecurityGrpDataBean bean;

    public BaseDistributionSecurityGrpBizBean() {
        bean = new DistributionSecurityGrpDataBean();
    }

    /**
     * Keeps the caller's bean by reference, so later changes made through this wrapper show up in
     * that same object and the other way round.
     */
    public BaseDistributionSecurityGrpBizBean(DistributionSecurityGrpDataBean dataBean) {
        // A null bean is refused at construction with a NullPointerException rather than failing
        // later on the first accessor call.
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
     * No children are declared for this bean, so every name, including null, ends in
     * IllegalArgumentException and no call returns true or false.
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }

    /**
     * Both hooks are empty, so a returned packet's inserted children are ignored here and
     * deepCloneChildren puts nothing into the clone.
     */
    public void applyReturnPacketHook(DataPacket insertedChildren) throws AppException {
    }

    public void deepCloneChildren(BaseDistributionSecurityGrpBizBean clone) {
    }

    public Integer getDistSecurityGrpId() {
        return bean.getDistSecurityGrpId();
    }

    /**
     * Setters pass the value on without any check or conversion; a null is forwarded to the data
     * bean as is.
     */
    public void setDistSecurityGrpId(Integer value) {
        bean.setDistSecurityGrpId(value);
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

    public Integer getSecurityGroupId() {
        return bean.getSecurityGroupId();
    }

    public void setSecurityGroupId(Integer value) {
        bean.setSecurityGroupId(value);
    }

    public String getSecurityGroupName() {
        return bean.getSecurityGroupName();
    }

    public void setSecurityGroupName(String value) {
        bean.setSecurityGroupName(value);
    }

}
