/*
 * Wraps a ModuleDistributionDataBean as a BizObject and exposes its properties through plain
 * getters and setters. Each accessor, the key, the user key and the bean state delegate to the
 * wrapped data bean, so the wrapper itself holds only that reference. The descriptor and the
 * getter and setter maps are static, so every instance shares them. The child hooks are empty and
 * isChildLoaded throws for any name, so this type supports no children unless a subclass adds
 * them.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseModuleDistributionBizBean extends BizObject {

    /**
     * Fourteen property-name strings, each matching the stem of an accessor pair below, such as
     * percentComplete for getPercentComplete; this class itself never reads them.
     */
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String MODULE_DISTRIBUTION_CODE = "moduleDistributionCode";
    public static final String MODULE_DISTRIBUTION_ID = "moduleDistributionId";
    public static final String MODULE_ID = "moduleId";
    public static final String MODULE_NAME = "moduleName";
    public static final String NOTIFY_TO_AS_BCC_FLAG = "notifyToAsBCCFlag";
    public static final String NOTIFY_USERS_FLAG = "notifyUsersFlag";
    public static final String PERCENT_COMPLETE = "percentComplete";
    public static final String REMOVE_ALL_PUB_USERS_FLAG = "removeAllPubUsersFlag";
    public static final String STATUS_CODE = "statusCode";

    /**
     * Static and created empty, so every instance gets the same two map objects back from
     * getGetterMethods and getSetterMethods.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected static ModuleDistributionBizBeanDescriptor theDescriptor = ModuleDistributionBizBeanDescriptor.ME;
    /**
     * Holds every property value; the accessors below read from and write to this object directly.
     */
    protected ModuleDistributionDataBean bean;

    public BaseModuleDistributionBizBean() {
        bean = new ModuleDistributionDataBean();
    }

    /**
     * The bean is kept by reference, so this wrapper and the caller share one object; passing null
     * throws a NullPointerException at once.
     */
    public BaseModuleDistributionBizBean(ModuleDistributionDataBean dataBean) {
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

    /**
     * Returns the wrapped bean itself rather than a copy, so changes made through it show up in
     * every getter here.
     */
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
     * No children are declared, so every name, null included, ends in IllegalArgumentException.
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }

    /**
     * Empty, so inserted children in a returned packet are not applied; deepCloneChildren below is
     * empty too and leaves the clone as it is.
     */
    public void applyReturnPacketHook(DataPacket insertedChildren) throws AppException {
    }

    public void deepCloneChildren(BaseModuleDistributionBizBean clone) {
    }

    public Integer getModuleDistributionId() {
        return bean.getModuleDistributionId();
    }

    public void setModuleDistributionId(Integer value) {
        bean.setModuleDistributionId(value);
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

    /**
     * entityLastUpdateDate and lastUpdateDate are distinct timestamps forwarded separately, so
     * updating one does not change the other.
     */
    public Timestamp getEntityLastUpdateDate() {
        return bean.getEntityLastUpdateDate();
    }

    public void setEntityLastUpdateDate(Timestamp value) {
        bean.setEntityLastUpdateDate(value);
    }

    /**
     * moduleId and moduleName each go to their own data-bean setter, and nothing in this class
     * ties the name to the id.
     */
    public Integer getModuleId() {
        return bean.getModuleId();
    }

    public void setModuleId(Integer value) {
        bean.setModuleId(value);
    }

    public String getModuleName() {
        return bean.getModuleName();
    }

    public void setModuleName(String value) {
        bean.setModuleName(value);
    }

    public String getModuleDistributionCode() {
        return bean.getModuleDistributionCode();
    }

    public void setModuleDistributionCode(String value) {
        bean.setModuleDistributionCode(value);
    }

    public String getStatusCode() {
        return bean.getStatusCode();
    }

    public void setStatusCode(String value) {
        bean.setStatusCode(value);
    }

    /**
     * percentComplete is an Integer passed through with no range check here, so values outside 0
     * to 100, or null, are stored as given.
     */
    public Integer getPercentComplete() {
        return bean.getPercentComplete();
    }

    public void setPercentComplete(Integer value) {
        bean.setPercentComplete(value);
    }

    /**
     * The three flags and the status and distribution codes are plain strings forwarded without
     * validation, so any string or null is accepted.
     */
    public String getNotifyUsersFlag() {
        return bean.getNotifyUsersFlag();
    }

    public void setNotifyUsersFlag(String value) {
        bean.setNotifyUsersFlag(value);
    }

    public String getNotifyToAsBCCFlag() {
        return bean.getNotifyToAsBCCFlag();
    }

    public void setNotifyToAsBCCFlag(String value) {
        bean.setNotifyToAsBCCFlag(value);
    }

    public String getRemoveAllPubUsersFlag() {
        return bean.getRemoveAllPubUsersFlag();
    }

    /**
     * Like every setter in this file, the value goes to the data bean unchanged.
     */
    public void setRemoveAllPubUsersFlag(String value) {
        bean.setRemoveAllPubUsersFlag(value);
    }

}
