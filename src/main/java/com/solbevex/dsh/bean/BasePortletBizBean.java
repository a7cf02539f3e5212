package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.util.HashMap;
import java.util.Map;

/**
 * PortletBizBean Base Class.
 *
 */

public abstract class BasePortletBizBean extends BizObject 
{

    /** FromClause attribute name. */
    public static final String FROM_CLAUSE = "fromClause";

    /** OrderByClause attribute name. */
    public static final String ORDER_BY_CLAUSE = "orderByClause";

    /** HavingClause attribute name. */
    public static final String HAVING_CLAUSE = "havingClause";

    /** SelectClause attribute name. */
    public static final String SELECT_CLAUSE = "selectClause";

    /** PortletId attribute name. */
    public static final String PORTLET_ID = "portletId";

    /** WhereClause attribute name. */
    public static final String WHERE_CLAUSE = "whereClause";

    /** GroupByClause attribute name. */
    public static final String GROUP_BY_CLAUSE = "groupByClause";

    /** PortletTypeId attribute name. */
    public static final String PORTLET_TYPE_ID = "portletTypeId";

    /** PersonValueSetChangedFlag attribute name. */
    public static final String PERSON_VALUE_SET_CHANGED_FLAG = "personValueSetChangedFlag";

    /** TITLE attribute name. */
    public static final String TITLE = "title";

    /** ParameterSetContextId attribute name. */
    public static final String PARAMETER_SET_CONTEXT_ID = "parameterSetContextId";

    /** CreationDate attribute name. */
    public static final String CREATION_DATE = "creationDate";

    /** SECTION attribute name. */
    public static final String SECTION = "section";

    /** MaxRows attribute name. */
    public static final String MAX_ROWS = "maxRows";

    /** WIDTH attribute name. */
    public static final String WIDTH = "width";

    /** EntityLastUpdateDate attribute name. */
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";

    /** MaxPageMaxRows attribute name. */
    public static final String MAX_PAGE_MAX_ROWS = "maxPageMaxRows";

    /** CreatedBy attribute name. */
    public static final String CREATED_BY = "createdBy";

    /** PortletColumnSetId attribute name. */
    public static final String PORTLET_COLUMN_SET_ID = "portletColumnSetId";

    /** PersonalizationValueSetId attribute name. */
    public static final String PERSONALIZATION_VALUE_SET_ID = "personalizationValueSetId";

    /** LastUpdateDate attribute name. */
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";

    /** UserPageTabId attribute name. */
    public static final String USER_PAGE_TAB_ID = "userPageTabId";

    /** LastUpdatedBy attribute name. */
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";

    /** PortletColSetChangedFlag attribute name. */
    public static final String PORTLET_COL_SET_CHANGED_FLAG = "portletColSetChangedFlag";

    /** RowInSection attribute name. */
    public static final String ROW_IN_SECTION = "rowInSection";

    /** InvalidFlag attribute name. */
    public static final String INVALID_FLAG = "invalidFlag";



    /**
     * These maps are static, so every instance and subclass of this base shares the same accessor
     * tables; anything stored here is visible to all PortletBizBean objects, not just this one.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    /**
     * The descriptor is the shared ME instance, so every bean of this type reports the same
     * metadata from getDescriptor.
     */
    protected static PortletBizBeanDescriptor theDescriptor = PortletBizBeanDescriptor.ME;

    /**
     * Constructor for a new instance.
     */
    public BasePortletBizBean() {
        // A new instance always owns a fresh data bean, so bean is never null after either
        // constructor and the accessors below need no null checks.
        this.bean = new PortletDataBean();
    }

    /**
     * Constructor for an existing instance.
     */
    public BasePortletBizBean(PortletDataBean bean) {
        // Failing here keeps the non-null rule on bean; without it a null would only surface later
        // as a NullPointerException inside some getter or setter.
        if (bean == null) throw new NullPointerException("Cannot use a null data bean.");
        this.bean = bean;
    }

    /**
     * Returns the class-wide descriptor rather than a per-instance one, so changing it affects all
     * beans of this type.
     */
    public BizBeanDescriptor getDescriptor() {
        return theDescriptor;
    }

    /**
     * Hands out the shared static map itself, not a copy, so a caller that changes it changes it
     * for every instance.
     */
    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Exposes the wrapped data bean directly; changes made through it are the same changes the
     * setters here make.
     */
    public DataBean getDataBean() {
        return bean;
    }

    // Stores the Data Bean Object
    protected PortletDataBean bean;

    /**
     * The key comes from the data bean, so it reflects whatever the data bean holds, including
     * null before one is assigned.
     */
    public Integer getKey() {
        return bean.getKey();
    }

    public Object getUserKey() {
        return bean.getUserKey();
    }

    /**
     * Sets the state of the Data Bean under this BizObject.
     */
    public void setBeanState(int sta) {
        // State lives only in the data bean; two biz objects wrapping the same data bean see and
        // change one shared state.
        bean.setBeanState(sta);
    }

    /**
     * Returns the state of the Data Bean under this BizObject.
     */
    public int getBeanState() {
        return bean.getBeanState();
    }

    /**
     * A hook for applying values from the return DataPacket to the DataBean. This default
     * implementation does nothing.
     */
    public void applyReturnPacketHook(DataPacket returnPkt) throws AppException {
    }

    /**
     * A hook for cloning the children of the record being cloned in a deep-clone. This default
     * implementation does nothing and is intended to be overridden.
     */
    public void deepCloneChildren(BasePortletBizBean clone) {
    }

    // ================================ DATA MEMBER ACCESSORS ==================================

    /**
     * Gets the PortletId attribute in the PortletDataBean object. Unique identifier of the PortletBizBean
     */
    public Integer getPortletId() {
        // Every accessor below only passes through to the data bean, so values, nulls and any
        // checks are whatever the data bean does.
        return (bean.getPortletId());
    }

    /**
     * Sets the PortletId attribute in the PortletDataBean object. Unique identifier of the PortletBizBean
     */
    public void setPortletId(Integer portletId) {
        bean.setPortletId(portletId);
    }

    /**
     * Gets the CreationDate attribute in the PortletDataBean object.
     */
    public java.sql.Timestamp getCreationDate() {
        return (bean.getCreationDate());
    }

    /**
     * Sets the CreationDate attribute in the PortletDataBean object.
     */
    public void setCreationDate(java.sql.Timestamp creationDate) {
        bean.setCreationDate(creationDate);
    }

    /**
     * Gets the CreatedBy attribute in the PortletDataBean object. Standard who column - user who
     * created the record
     */
    public Integer getCreatedBy() {
        return (bean.getCreatedBy());
    }

    /**
     * Sets the CreatedBy attribute in the PortletDataBean object. Standard who column - user who
     * created the record
     */
    public void setCreatedBy(Integer createdBy) {
        bean.setCreatedBy(createdBy);
    }

    /**
     * Gets the LastUpdateDate attribute in the PortletDataBean object.
     */
    public java.sql.Timestamp getLastUpdateDate() {
        return (bean.getLastUpdateDate());
    }

    /**
     * Sets the LastUpdateDate attribute in the PortletDataBean object.
     */
    public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) {
        bean.setLastUpdateDate(lastUpdateDate);
    }

    /**
     * Gets the LastUpdatedBy attribute in the PortletDataBean object. Standard who column - user
     * who last updated this record
     */
    public Integer getLastUpdatedBy() {
        return (bean.getLastUpdatedBy());
    }

    /**
     * Sets the LastUpdatedBy attribute in the PortletDataBean object. Standard who column - user
     * who last updated this record
     */
    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        bean.setLastUpdatedBy(lastUpdatedBy);
    }

    /**
     * Gets the EntityLastUpdateDate attribute in the PortletDataBean object.
     */
    public java.sql.Timestamp getEntityLastUpdateDate() {
        return (bean.getEntityLastUpdateDate());
    }

    /**
     * Sets the EntityLastUpdateDate attribute in the PortletDataBean object.
     */
    public void setEntityLastUpdateDate(java.sql.Timestamp entityLastUpdateDate) {
        bean.setEntityLastUpdateDate(entityLastUpdateDate);
    }

    /**
     * Gets the UserPageTabId attribute in the PortletDataBean object. Unique identifier of the
     * UserPageTab.
     */
    public Integer getUserPageTabId() {
        return (bean.getUserPageTabId());
    }

    /**
     * Sets the UserPageTabId attribute in the PortletDataBean object. Unique identifier of the
     * UserPageTab.
     */
    public void setUserPageTabId(Integer userPageTabId) {
        bean.setUserPageTabId(userPageTabId);
    }

    /**
     * Gets the PortletTypeId attribute in the PortletDataBean object. Unique identifier of the
     * PortletType.
     */
    public Integer getPortletTypeId() {
        return (bean.getPortletTypeId());
    }

    /**
     * Sets the PortletTypeId attribute in the PortletDataBean object. Unique identifier of the
     * PortletType.
     */
    public void setPortletTypeId(Integer portletTypeId) {
        bean.setPortletTypeId(portletTypeId);
    }

    /**
     * Gets the WIDTH attribute in the PortletDataBean object. The WIDTH of the portlet
     */
    public Integer getWidth() {
        return (bean.getWidth());
    }

    /**
     * Sets the WIDTH attribute in the PortletDataBean object. The WIDTH of the portlet
     */
    public void setWidth(Integer width) {
        bean.setWidth(width);
    }

    /**
     * Gets the TITLE attribute in the PortletDataBean object.
     */
    public String getTitle() {
        return (bean.getTitle());
    }

    /**
     * Sets the TITLE attribute in the PortletDataBean object.
     */
    public void setTitle(String title) {
        bean.setTitle(title);
    }

    /**
     * Gets the SECTION attribute in the PortletDataBean object.
     */
    public Integer getSection() {
        return (bean.getSection());
    }

    /**
     * Sets the SECTION attribute in the PortletDataBean object.
     */
    public void setSection(Integer section) {
        bean.setSection(section);
    }

    /**
     * Gets the RowInSection attribute in the PortletDataBean object.
     */
    public Integer getRowInSection() {
        return (bean.getRowInSection());
    }

    /**
     * Sets the RowInSection attribute in the PortletDataBean object.
     */
    public void setRowInSection(Integer rowInSection) {
        bean.setRowInSection(rowInSection);
    }

    /**
     * Gets the MaxRows attribute in the PortletDataBean object. The maximum number of rows to
     * retrieve for the portlet.
     */
    public Integer getMaxRows() {
        return (bean.getMaxRows());
    }

    /**
     * Sets the MaxRows attribute in the PortletDataBean object. The maximum number of rows to
     * retrieve for the portlet.
     */
    public void setMaxRows(Integer maxRows) {
        bean.setMaxRows(maxRows);
    }

    /**
     * Gets the MaxPageMaxRows attribute in the PortletDataBean object. The maximum number of rows
     * to retrieve for the portlet when displaying in Max page mode.
     */
    public Integer getMaxPageMaxRows() {
        return (bean.getMaxPageMaxRows());
    }

    /**
     * Sets the MaxPageMaxRows attribute in the PortletDataBean object. The maximum number of rows
     * to retrieve for the portlet when displaying in Max page mode.
     */
    public void setMaxPageMaxRows(Integer maxPageMaxRows) {
        bean.setMaxPageMaxRows(maxPageMaxRows);
    }

    /**
     * Gets the PersonalizationValueSetId attribute in the PortletDataBean object.
     */
    public Integer getPersonalizationValueSetId() {
        return (bean.getPersonalizationValueSetId());
    }

    /**
     * Sets the PersonalizationValueSetId attribute in the PortletDataBean object.
     */
    public void setPersonalizationValueSetId(Integer personalizationValueSetId) {
        bean.setPersonalizationValueSetId(personalizationValueSetId);
    }

    /**
     * Gets the PersonValueSetChangedFlag attribute in the PortletDataBean object.
     */
    public Boolean getPersonValueSetChangedFlag() {
        return (bean.getPersonValueSetChangedFlag());
    }

    /**
     * Sets the PersonValueSetChangedFlag attribute in the PortletDataBean object.
     */
    public void setPersonValueSetChangedFlag(Boolean personValueSetChangedFlag) {
        bean.setPersonValueSetChangedFlag(personValueSetChangedFlag);
    }

    /**
     * Gets the PortletColumnSetId attribute in the PortletDataBean object. Unique identifier of the
     * PortletColumnSet.
     */
    public Integer getPortletColumnSetId() {
        return (bean.getPortletColumnSetId());
    }

    /**
     * Sets the PortletColumnSetId attribute in the PortletDataBean object. Unique identifier of the
     * PortletColumnSet.
     */
    public void setPortletColumnSetId(Integer portletColumnSetId) {
        bean.setPortletColumnSetId(portletColumnSetId);
    }

    /**
     * Gets the PortletColSetChangedFlag attribute in the PortletDataBean object.
     */
    public Boolean getPortletColSetChangedFlag() {
        return (bean.getPortletColSetChangedFlag());
    }

    /**
     * Sets the PortletColSetChangedFlag attribute in the PortletDataBean object.
     */
    public void setPortletColSetChangedFlag(Boolean portletColSetChangedFlag) {
        bean.setPortletColSetChangedFlag(portletColSetChangedFlag);
    }

    /**
     * Gets the SelectClause attribute in the PortletDataBean object. The select clause
     */
    public String getSelectClause() {
        return (bean.getSelectClause());
    }

    /**
     * Sets the SelectClause attribute in the PortletDataBean object. The select clause
     */
    public void setSelectClause(String selectClause) {
        bean.setSelectClause(selectClause);
    }

    /**
     * Gets the FromClause attribute in the PortletDataBean object. The from clause.
     */
    public String getFromClause() {
        return (bean.getFromClause());
    }

    /**
     * Sets the FromClause attribute in the PortletDataBean object. The from clause.
     */
    public void setFromClause(String fromClause) {
        bean.setFromClause(fromClause);
    }

    /**
     * Gets the WhereClause attribute in the PortletDataBean object. The where clause.
     */
    public String getWhereClause() {
        return (bean.getWhereClause());
    }

    /**
     * Sets the WhereClause attribute in the PortletDataBean object. The where clause.
     */
    public void setWhereClause(String whereClause) {
        bean.setWhereClause(whereClause);
    }

    /**
     * Gets the OrderByClause attribute in the PortletDataBean object. The order by clause
     */
    public String getOrderByClause() {
        return (bean.getOrderByClause());
    }

    /**
     * Sets the OrderByClause attribute in the PortletDataBean object. The order by clause
     */
    public void setOrderByClause(String orderByClause) {
        bean.setOrderByClause(orderByClause);
    }

    /**
     * Gets the GroupByClause attribute in the PortletDataBean object. The group by clause
     */
    public String getGroupByClause() {
        return (bean.getGroupByClause());
    }

    /**
     * Sets the GroupByClause attribute in the PortletDataBean object. The group by clause
     */
    public void setGroupByClause(String groupByClause) {
        bean.setGroupByClause(groupByClause);
    }

    /**
     * Gets the HavingClause attribute in the PortletDataBean object. The Having clause
     */
    public String getHavingClause() {
        return (bean.getHavingClause());
    }

    /**
     * Sets the HavingClause attribute in the PortletDataBean object. The Having clause
     */
    public void setHavingClause(String havingClause) {
        bean.setHavingClause(havingClause);
    }

    /**
     * Gets the ParameterSetContextId attribute in the PortletDataBean object.
     */
    public Integer getParameterSetContextId() {
        return (bean.getParameterSetContextId());
    }

    /**
     * Sets the ParameterSetContextId attribute in the PortletDataBean object.
     */
    public void setParameterSetContextId(Integer parameterSetContextId) {
        bean.setParameterSetContextId(parameterSetContextId);
    }

    /**
     * Gets the InvalidFlag attribute in the PortletDataBean object.
     */
    public Boolean getInvalidFlag() {
        return (bean.getInvalidFlag());
    }

    /**
     * Sets the InvalidFlag attribute in the PortletDataBean object.
     */
    public void setInvalidFlag(Boolean invalidFlag) {
        bean.setInvalidFlag(invalidFlag);
    }

    /**
     * This type has no child members, so any child name is rejected; a caller must not use this to
     * probe for children.
     */
    public boolean isChildLoaded(String memberName) {
        throw new IllegalArgumentException("Invalid childName: " + memberName);
    }

}
