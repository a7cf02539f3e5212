/*
 * Wraps a ModuleDataBean as a BizObject and exposes its properties. Every getter and setter,
 * together with the key, user key and bean state, forwards to the wrapped data bean, so the
 * wrapper's only instance state is that reference. The descriptor and the getter and setter maps
 * are class-wide statics shared by every instance. The child-related hooks are empty, and
 * isChildLoaded throws for any name, which leaves child handling to a subclass.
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

public abstract class BaseModuleBizBean extends BizObject {

    /**
     * Thirteen property-name strings, each spelled like the stem of an accessor pair below, for
     * example moduleName for getModuleName; this class never refers to them.
     */
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String DEFAULT_DASHBOARD_CODE = "defaultDashboardCode";
    public static final String DEFAULT_DASHBOARD_FLAG = "defaultDashboardFlag";
    public static final String DESCRIPTION = "description";
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String LAST_PUBLISHED_DATE = "lastPublishedDate";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String MODULE_ID = "moduleId";
    public static final String MODULE_NAME = "moduleName";
    public static final String SOURCE = "source";
    public static final String SOURCE_TYPE_CODE = "sourceTypeCode";

    /**
     * Static maps created empty, so every instance sees the same two objects through
     * getGetterMethods and getSetterMethods.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected static ModuleBizBeanDescriptor theDescriptor = ModuleBizBeanDescriptor.ME;
    /**
     * All property values live in this data bean; the wrapper adds no caching or copies of its
     * own.
     */
    protected ModuleDataBean bean;

    public BaseModuleBizBean() {
        bean = new ModuleDataBean();
    }

    /**
     * Adopts the caller's bean by reference, so edits through this wrapper change that object; a
     * null bean fails at construction with a NullPointerException.
     */
    public BaseModuleBizBean(ModuleDataBean dataBean) {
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
     * Returns the wrapped bean itself, so a caller changing it changes what every accessor here
     * returns.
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
     * Since no child is declared, every name, including null, throws IllegalArgumentException
     * instead of returning a boolean.
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }

    /**
     * Empty, so a returned packet's inserted children are ignored; deepCloneChildren is also empty
     * and copies nothing into the clone.
     */
    public void applyReturnPacketHook(DataPacket insertedChildren) throws AppException {
    }

    public void deepCloneChildren(BaseModuleBizBean clone) {
    }

    public Integer getModuleId() {
        return bean.getModuleId();
    }

    public void setModuleId(Integer value) {
        bean.setModuleId(value);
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
     * entityLastUpdateDate is a separate timestamp from lastUpdateDate, and each is forwarded on
     * its own, so setting one leaves the other untouched.
     */
    public Timestamp getEntityLastUpdateDate() {
        return bean.getEntityLastUpdateDate();
    }

    public void setEntityLastUpdateDate(Timestamp value) {
        bean.setEntityLastUpdateDate(value);
    }

    public String getModuleName() {
        return bean.getModuleName();
    }

    public void setModuleName(String value) {
        bean.setModuleName(value);
    }

    public String getDescription() {
        return bean.getDescription();
    }

    public void setDescription(String value) {
        bean.setDescription(value);
    }

    /**
     * The flag and the code are plain strings passed through without checks, so any value,
     * including null, reaches the data bean.
     */
    public String getDefaultDashboardFlag() {
        return bean.getDefaultDashboardFlag();
    }

    public void setDefaultDashboardFlag(String value) {
        bean.setDefaultDashboardFlag(value);
    }

    public String getDefaultDashboardCode() {
        return bean.getDefaultDashboardCode();
    }

    public void setDefaultDashboardCode(String value) {
        bean.setDefaultDashboardCode(value);
    }

    public Timestamp getLastPublishedDate() {
        return bean.getLastPublishedDate();
    }

    public void setLastPublishedDate(Timestamp value) {
        bean.setLastPublishedDate(value);
    }

    public String getSourceTypeCode() {
        return bean.getSourceTypeCode();
    }

    public void setSourceTypeCode(String value) {
        bean.setSourceTypeCode(value);
    }

    /**
     * As with every setter in this class, the value is handed to the data bean unchanged and with
     * no validation.
     */
    public String getSource() {
        return bean.getSource();
    }

    public void setSource(String value) {
        bean.setSource(value);
    }

}
