package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Base biz bean for a user section state record; every property read or write is delegated to the
 * wrapped UserSectionStateDataBean.
 */
public abstract class BaseUserSectionStateBizBean extends BizBean {
    // Property name constants
    public static final String                  CREATED_BY             = "createdBy";
    public static final String                  CREATION_DATE          = "creationDate";
    public static final String                  EXPANDED_FLAG          = "expandedFlag";
    public static final String                  LAST_UPDATE_DATE       = "lastUpdateDate";
    public static final String                  LAST_UPDATED_BY        = "lastUpdatedBy";
    public static final String                  PAGE_NAME              = "pageName";
    public static final String                  PARENT_PRIMARY_KEY     = "parentPrimaryKey";
    public static final String                  SECTION_NAME           = "sectionName";
    public static final String                  USER_ID                = "userId";
    public static final String                  USER_SECTION_STATE_ID  = "userSectionStateId";
    /**
     * Static, so every instance and subclass shares one getter map and one setter map; whatever is
     * put in them applies class-wide.
     */
    protected static Map                        getterMethods          = new HashMap();
    protected static Map                        setterMethods          = new HashMap();
    /**
     * One descriptor instance serves all biz beans of this type, so per-object state must never be
     * kept on it.
     */
    protected static UserSectionStateBizBeanDescriptor theDescriptor = UserSectionStateBizBeanDescriptor.ME;
    protected UserSectionStateDataBean          bean;

    /**
     * Default constructor
     */
    public BaseUserSectionStateBizBean() {
        // A new object starts with a fresh, empty data bean, so the bean field is never null after
        // construction.
        bean = new UserSectionStateDataBean();
    }

    /**
     * Constructor used for existing objects
     */
    public BaseUserSectionStateBizBean(UserSectionStateDataBean udb) {
        // Rejecting null here keeps the rule that bean is never null, so the delegating getters
        // and setters need no null checks.
        if (udb == null)
            throw new NullPointerException("Cannot use a null data bean.");

        bean = udb;
    }

    /**
     * Returns the descriptor for the UserSectionStateBizBean. There is only one UserSectionStateBizBeanDescriptor for all
     * UserSectionStateBizBeans.
     */
    public BizBeanDescriptor getDescriptor() {
        return theDescriptor;
    }

    /**
     * Returns the container of the getter methods from the databean
     */
    protected Map getGetterMethods() {
        return getterMethods;
    }

    /**
     * Returns the container of the setter methods from the databean
     */
    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Returns the data bean contained by this biz bean.
     */
    public DataBean getDataBean() {
        return bean;
    }

    //-------------------------------------------------------------------
    // Finders
    //-------------------------------------------------------------------
    /**
     * Returns the data bean key for this UserSectionStateBizBean as an Integer instead of an ObjectKey
     */
    public Integer getKey() {
        // Returns the key as the data bean reports it; on an object never saved it may be null.
        return bean.getKey();
    }

    /**
     * Returns the data bean key for this UserSectionStateBizBean as an Object or ObjectKey
     */
    public Object getUserKey() {
        return bean.getUserKey();
    }

    /**
     * Sets the explicit bean state.
     */
    public void setBeanState(int state) {
        // Writes the state straight into the data bean, so this wrapper keeps no copy of its own.
        bean.setBeanState(state);
    }

    /**
     * Returns the bean state of the UserSectionStateDataBean
     */
    public int getBeanState() {
        return bean.getBeanState();
    }

    // -----------------------------------------------------------------
    //   Template methods
    // -----------------------------------------------------------------
    /**
     * Provides a hook during applyReturnPacket to set child objects to the parent. The default is to do nothing.
     */
    public void applyReturnPacketHook(DataPacket p) throws AppException {
    }

    /**
     * Provide a hook to deep clone all children of this object. The default is to do nothing. Derived instances should
     * perform a deepClone operation on all dependent objects.
     */
    public void deepCloneChildren(BaseUserSectionStateBizBean s) {
    }

    //-------------------------------------------------------------------
    // Getters & Setters
    //-------------------------------------------------------------------
    public Integer getUserSectionStateId() {
        return bean.getUserSectionStateId();
    }

    public void setUserSectionStateId(Integer userSectionStateId) {
        bean.setUserSectionStateId(userSectionStateId);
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

    public Integer getUserId() {
        return bean.getUserId();
    }

    public void setUserId(Integer userId) {
        bean.setUserId(userId);
    }

    public String getPageName() {
        return bean.getPageName();
    }

    public void setPageName(String pageName) {
        bean.setPageName(pageName);
    }

    public Integer getParentPrimaryKey() {
        return bean.getParentPrimaryKey();
    }

    public void setParentPrimaryKey(Integer parentPrimaryKey) {
        bean.setParentPrimaryKey(parentPrimaryKey);
    }

    public String getSectionName() {
        return bean.getSectionName();
    }

    public void setSectionName(String sectionName) {
        bean.setSectionName(sectionName);
    }

    public Boolean getExpandedFlag() {
        return bean.getExpandedFlag();
    }

    public void setExpandedFlag(Boolean expandedFlag) {
        bean.setExpandedFlag(expandedFlag);
    }

    /**
     * This bean has no children, so every child name is rejected.
     */
    public boolean isChildLoaded(String childName) {
        // Any child name, including null, is rejected, because this type declares no child
        // collections.
        throw new IllegalArgumentException(new StringBuffer().append("Invalid childName: ").append(
                childName).toString());
    }
}
