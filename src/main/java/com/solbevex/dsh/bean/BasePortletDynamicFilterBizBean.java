package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.util.HashMap;
import java.util.Map;

/**
 * PortletDynamicFilterBizBean Base Class.
 *
 */

public abstract class BasePortletDynamicFilterBizBean extends BizBean 
{

    /** CreationDate attribute name. */
    public static final String CREATION_DATE = "creationDate";

    /** CreatedBy attribute name. */
    public static final String CREATED_BY = "createdBy";

    /** FilterFieldToken attribute name. */
    public static final String FILTER_FIELD_TOKEN = "filterFieldToken";

    /** FilterFieldPrompt attribute name. */
    public static final String FILTER_FIELD_PROMPT = "filterFieldPrompt";

    /** FilterValueToken attribute name. */
    public static final String FILTER_VALUE_TOKEN = "filterValueToken";

    /** LastUpdatedBy attribute name. */
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";

    /** DynamicFilterName attribute name. */
    public static final String DYNAMIC_FILTER_NAME = "dynamicFilterName";

    /** DynamicFilterId attribute name. */
    public static final String DYNAMIC_FILTER_ID = "dynamicFilterId";

    /** LastUpdateDate attribute name. */
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";

    /** PortletId attribute name. */
    public static final String PORTLET_ID = "portletId";



    /**
     * The static maps are shared by all dynamic filter beans and their subclasses.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected static PortletDynamicFilterBizBeanDescriptor theDescriptor = PortletDynamicFilterBizBeanDescriptor.ME;

    /**
     * Constructor for a new instance.
     */
    public BasePortletDynamicFilterBizBean() {
        // A fresh data bean per new instance keeps bean non-null for the pass-through accessors.
        this.bean = new PortletDynamicFilterDataBean();
    }

    /**
     * Constructor for an existing instance.
     */
    public BasePortletDynamicFilterBizBean(PortletDynamicFilterDataBean bean) {
        // Fails fast on null so later accessor calls cannot fail with a less clear error.
        if (bean == null) throw new NullPointerException("Cannot use a null data bean.");
        this.bean = bean;
    }

    public BizBeanDescriptor getDescriptor() {
        return theDescriptor;
    }

    /**
     * Returns the shared static map, not a copy.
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

    // Stores the Data Bean Object
    protected PortletDynamicFilterDataBean bean;

    /**
     * Key values come straight from the data bean and can be null until it has them.
     */
    public Integer getKey() {
        return bean.getKey();
    }

    public Object getUserKey() {
        return bean.getUserKey();
    }

    /**
     * Sets the state of the Data Bean under this BizBean.
     */
    public void setBeanState(int sta) {
        bean.setBeanState(sta);
    }

    /**
     * Returns the state of the Data Bean under this BizBean.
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
    public void deepCloneChildren(BasePortletDynamicFilterBizBean clone) {
    }

    // ================================ DATA MEMBER ACCESSORS ==================================

    /**
     * Gets the DynamicFilterId attribute in the PortletDynamicFilterDataBean object. Unique
     * identifier of the dynamic filter.
     */
    public Integer getDynamicFilterId() {
        // The accessors below only pass through to the data bean, with no validation here.
        return (bean.getDynamicFilterId());
    }

    /**
     * Sets the DynamicFilterId attribute in the PortletDynamicFilterDataBean object. Unique
     * identifier of the dynamic filter.
     */
    public void setDynamicFilterId(Integer dynamicFilterId) {
        bean.setDynamicFilterId(dynamicFilterId);
    }

    /**
     * Gets the CreationDate attribute in the PortletDynamicFilterDataBean object.
     */
    public java.sql.Timestamp getCreationDate() {
        return (bean.getCreationDate());
    }

    /**
     * Sets the CreationDate attribute in the PortletDynamicFilterDataBean object.
     */
    public void setCreationDate(java.sql.Timestamp creationDate) {
        bean.setCreationDate(creationDate);
    }

    /**
     * Gets the CreatedBy attribute in the PortletDynamicFilterDataBean object. Standard who column -
     * user who created the record
     */
    public Integer getCreatedBy() {
        return (bean.getCreatedBy());
    }

    /**
     * Sets the CreatedBy attribute in the PortletDynamicFilterDataBean object. Standard who column -
     * user who created the record
     */
    public void setCreatedBy(Integer createdBy) {
        bean.setCreatedBy(createdBy);
    }

    /**
     * Gets the LastUpdateDate attribute in the PortletDynamicFilterDataBean object.
     */
    public java.sql.Timestamp getLastUpdateDate() {
        return (bean.getLastUpdateDate());
    }

    /**
     * Sets the LastUpdateDate attribute in the PortletDynamicFilterDataBean object.
     */
    public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) {
        bean.setLastUpdateDate(lastUpdateDate);
    }

    /**
     * Gets the LastUpdatedBy attribute in the PortletDynamicFilterDataBean object. Standard who
     * column - user who last updated this record
     */
    public Integer getLastUpdatedBy() {
        return (bean.getLastUpdatedBy());
    }

    /**
     * Sets the LastUpdatedBy attribute in the PortletDynamicFilterDataBean object. Standard who
     * column - user who last updated this record
     */
    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        bean.setLastUpdatedBy(lastUpdatedBy);
    }

    /**
     * Gets the PortletId attribute in the PortletDynamicFilterDataBean object.
     */
    public Integer getPortletId() {
        return (bean.getPortletId());
    }

    /**
     * Sets the PortletId attribute in the PortletDynamicFilterDataBean object.
     */
    public void setPortletId(Integer portletId) {
        bean.setPortletId(portletId);
    }

    /**
     * Gets the DynamicFilterName attribute in the PortletDynamicFilterDataBean object. Dynamic filter
     * Name
     */
    public String getDynamicFilterName() {
        return (bean.getDynamicFilterName());
    }

    /**
     * Sets the DynamicFilterName attribute in the PortletDynamicFilterDataBean object. Dynamic
     * filter Name
     */
    public void setDynamicFilterName(String dynamicFilterName) {
        bean.setDynamicFilterName(dynamicFilterName);
    }

    /**
     * Gets the FilterFieldToken attribute in the PortletDynamicFilterDataBean object. Filter field
     * token
     */
    public String getFilterFieldToken() {
        return (bean.getFilterFieldToken());
    }

    /**
     * Sets the FilterFieldToken attribute in the PortletDynamicFilterDataBean object. Filter field
     * token
     */
    public void setFilterFieldToken(String filterFieldToken) {
        bean.setFilterFieldToken(filterFieldToken);
    }

    /**
     * Gets the FilterFieldPrompt attribute in the PortletDynamicFilterDataBean object. Filter field
     * prompt
     */
    public String getFilterFieldPrompt() {
        return (bean.getFilterFieldPrompt());
    }

    /**
     * Sets the FilterFieldPrompt attribute in the PortletDynamicFilterDataBean object. Filter field
     * prompt
     */
    public void setFilterFieldPrompt(String filterFieldPrompt) {
        bean.setFilterFieldPrompt(filterFieldPrompt);
    }

    /**
     * Gets the FilterValueToken attribute in the PortletDynamicFilterDataBean object. Filter value
     * token
     */
    public String getFilterValueToken() {
        return (bean.getFilterValueToken());
    }

    /**
     * Sets the FilterValueToken attribute in the PortletDynamicFilterDataBean object. Filter value
     * token
     */
    public void setFilterValueToken(String filterValueToken) {
        bean.setFilterValueToken(filterValueToken);
    }

    /**
     * Dynamic filter beans have no children, so every child name is rejected.
     */
    public boolean isChildLoaded(String memberName) {
        throw new IllegalArgumentException("Invalid childName: " + memberName);
    }

}
