package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Same wrapper pattern as the other generated base beans, but it extends BizObject; all properties
 * are forwarded to one UserPageTabDataBean.
 */
public abstract class BaseUserPageTabBizBean extends BizObject
{
    /**
     * Never null once a constructor finishes; the accessors below rely on this.
     */
    protected UserPageTabDataBean           bean;
    /**
     * Property name constants; each string matches the getter and setter suffix, such as "tabSeq"
     * for getTabSeq.
     */
    public static final String USER_PAGE_TAB_ID = "userPageTabId";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY = "createdBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    /**
     * Kept apart from LAST_UPDATE_DATE: entityLastUpdateDate has its own accessor pair on the data
     * bean.
     */
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String PARENT_TYPE_CODE = "parentTypeCode";
    public static final String PARENT_ID = "parentId";
    public static final String PAGE_ID = "pageId";
    public static final String TAB_SEQ = "tabSeq";
    public static final String TAB_NAME = "tabName";
    public static final String DESCRIPTION = "description";
    public static final String MODULE_ID = "moduleId";
    /**
     * The matching property is a Boolean object, so it can be null as well as true or false.
     */
    public static final String DASHBOARD_UPDATE_FLAG = "dashboardUpdateFlag";
    /**
     * Static, so every UserPageTab biz bean shares one getter map and one setter map.
     */
    protected static Map       getterMethods = new HashMap();
    protected static Map       setterMethods = new HashMap();
    /**
     * Fixed when the class loads; getDescriptor returns this same instance for every bean.
     */
    protected static UserPageTabBizBeanDescriptor theDescriptor = UserPageTabBizBeanDescriptor.ME;
    
    /**
     * Class constructor.
     */
    public BaseUserPageTabBizBean()
    {
        super();
        
        // A new empty data bean lets callers fill the tab through its setters.
        bean = new UserPageTabDataBean();
        
    }

    /**
     * Class constructor.
     * 
     * @param userPageTabDataBean
     *            UserPageTabDataBean
     */
    public BaseUserPageTabBizBean(UserPageTabDataBean userPageTabDataBean)
    {
        super();
        
        // Rejecting null here keeps the non-null rule that every accessor relies on.
        if(userPageTabDataBean == null)
            throw new NullPointerException("Cannot use a null data bean.");
        
        // Stored by reference, so the caller and this biz bean share one data bean.
        bean = userPageTabDataBean;
        
    }

    /**
     * Return the metadata descriptor for the corresponding type of biz bean.
     * 
     * @return com.solbevex.core.arch.BizBeanDescriptor
     */
    public BizBeanDescriptor getDescriptor()
    {
        return theDescriptor;
    }

    /**
     * Return the map of getter methods for this type of biz bean.
     * 
     * @return java.util.Map
     */
    protected Map getGetterMethods()
    {
        return getterMethods;
    }

    /**
     * Return the map of setter methods for this type of biz bean.
     * 
     * @return java.util.Map
     */
    protected Map getSetterMethods()
    {
        return setterMethods;
    }


    /**
     * Return the DataBean associated with this business bean.
     * 
     * @return com.solbevex.core.arch.DataBean
     */
    public DataBean getDataBean()
    {
        return bean;
    }
    
    /**
     * Return the primary key of the DataBean associated with this business bean.
     * 
     * @return java.lang.Integer
     */
    public Integer getKey()
    {
        // Delegates to the data bean, so the key follows the stored userPageTabId.
        return bean.getKey();
    }

    public Object getUserKey()
    {
        return bean.getUserKey();
    }

    /**
     * Set the state of the encapsulated DataBean.
     * 
     * @param beanState
     *            int
     */
    public void setBeanState(int beanState)
    {
        // State is held on the shared data bean and not on this wrapper.
        bean.setBeanState(beanState);
        
    }

    /**
     * Return the state of the encapsulated DataBean.
     * 
     * @return int
     */
    public int getBeanState()
    {
        return bean.getBeanState();
        
    }


    /**
     * Hook for applying a return packet to this bean. Does nothing here;
     * subclasses with child objects may override it.
     * 
     * @param dataPacket
     *            DataPacket
     * @exception AppException
     *                Thrown when a problem occurs during the method execution.
     */
    public void applyReturnPacketHook(DataPacket dataPacket) throws AppException
    {
        
    }


    /**
     * Hook for cloning child relationships during a deep clone. Does nothing
     * here; subclasses with child objects may override it.
     * 
     * @param toBeCloned
     *            BaseUserPageTabBizBean
     */
    public void deepCloneChildren(BaseUserPageTabBizBean toBeCloned)
    {
        
    }


    /**
     * Return the value of the bean property identified by the metadata as
     * primary key
     * 
     * @return java.lang.Integer
     */
    public Integer getUserPageTabId()
    {
        return bean.getUserPageTabId();
    }
    
    /**
     * Set the value of the bean property identified by the metadata as
     * primary key
     * 
     * @param userPageTabId
     *            java.lang.Integer
     */
    public void setUserPageTabId(Integer userPageTabId)
    {
        bean.setUserPageTabId(userPageTabId);
    }

    /**
     * Return the value of the creationDate bean property.
     * 
     * @return java.sql.Timestamp
     */
    public Timestamp getCreationDate()
    {
        return bean.getCreationDate();
    }

    /**
     * Set the value of the creationDate bean property.
     * 
     * @param creationDate
     *            java.sql.Timestamp
     */
    public void setCreationDate(Timestamp creationDate)
    {
        bean.setCreationDate(creationDate);
    }

    /**
     * Return the value of the createdBy bean property.
     * 
     * @return java.lang.Integer
     */
    public Integer getCreatedBy()
    {
        return bean.getCreatedBy();
    }

    /**
     * Set the value of the createdBy bean property.
     * 
     * @param createdBy
     *            java.lang.Integer
     */
    public void setCreatedBy(Integer createdBy)
    {
        bean.setCreatedBy(createdBy);
    }

    /**
     * Return the value of the lastUpdateDate bean property.
     * 
     * @return java.sql.Timestamp
     */
    public Timestamp getLastUpdateDate()
    {
        return bean.getLastUpdateDate();
    }

    /**
     * Set the value of the lastUpdateDate bean property.
     * 
     * @param lastUpdateDate
     *            java.sql.Timestamp
     */
    public void setLastUpdateDate(Timestamp lastUpdateDate)
    {
        bean.setLastUpdateDate(lastUpdateDate);
    }

    /**
     * Return the value of the lastUpdatedBy bean property.
     * 
     * @return java.lang.Integer
     */
    public Integer getLastUpdatedBy()
    {
        return bean.getLastUpdatedBy();
    }

    /**
     * Set the value of the lastUpdatedBy bean property.
     * 
     * @param lastUpdatedBy
     *            java.lang.Integer
     */
    public void setLastUpdatedBy(Integer lastUpdatedBy)
    {
        bean.setLastUpdatedBy(lastUpdatedBy);
    }

    /**
     * Return the value of the entityLastUpdateDate bean property.
     * 
     * @return java.sql.Timestamp
     */
    public Timestamp getEntityLastUpdateDate()
    {
        return bean.getEntityLastUpdateDate();
    }

    /**
     * Set the value of the entityLastUpdateDate bean property.
     * 
     * @param entityLastUpdateDate
     *            java.sql.Timestamp
     */
    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
    {
        bean.setEntityLastUpdateDate(entityLastUpdateDate);
    }

    /**
     * Return the value of the parentTypeCode bean property.
     * 
     * @return java.lang.String
     */
    public String getParentTypeCode()
    {
        return bean.getParentTypeCode();
    }
    
    /**
     * Set the value of the parentTypeCode bean property.
     * 
     * @param parentTypeCode
     *            java.lang.String
     */
    public void setParentTypeCode(String parentTypeCode)
    {
        bean.setParentTypeCode(parentTypeCode);
    }

    /**
     * Return the value of the parentId bean property.
     * 
     * @return java.lang.Integer
     */
    public Integer getParentId()
    {
        return bean.getParentId();
    }

    /**
     * Set the value of the parentId bean property.
     * 
     * @param parentId
     *            java.lang.Integer
     */
    public void setParentId(Integer parentId)
    {
        bean.setParentId(parentId);
    }

    /**
     * Return the value of the pageId bean property.
     * 
     * @return java.lang.Integer
     */
    public Integer getPageId()
    {
        return bean.getPageId();
    }

    /**
     * Set the value of the pageId bean property.
     * 
     * @param pageId
     *            java.lang.Integer
     */
    public void setPageId(Integer pageId)
    {
        bean.setPageId(pageId);
    }

    /**
     * Return the value of the tabSeq bean property.
     * 
     * @return java.lang.Integer
     */
    public Integer getTabSeq()
    {
        // Passed through unchanged as an Integer; no ordering or range is enforced here.
        return bean.getTabSeq();
    }

    /**
     * Set the value of the tabSeq bean property.
     * 
     * @param tabSeq
     *            java.lang.Integer
     */
    public void setTabSeq(Integer tabSeq)
    {
        bean.setTabSeq(tabSeq);
    }

    /**
     * Return the value of the tabName bean property.
     * 
     * @return java.lang.String
     */
    public String getTabName()
    {
        return bean.getTabName();
    }

    /**
     * Set the value of the tabName bean property.
     * 
     * @param tabName
     *            java.lang.String
     */
    public void setTabName(String tabName)
    {
        bean.setTabName(tabName);
    }

    /**
     * Return the value of the description bean property.
     * 
     * @return java.lang.String
     */
    public String getDescription()
    {
        return bean.getDescription();
    }

    /**
     * Set the value of the description bean property.
     * 
     * @param description
     *            java.lang.String
     */
    public void setDescription(String description)
    {
        bean.setDescription(description);
    }

    /**
     * Return the value of the moduleId bean property.
     * 
     * @return java.lang.Integer
     */
    public Integer getModuleId()
    {
        return bean.getModuleId();
    }

    /**
     * Set the value of the moduleId bean property.
     * 
     * @param moduleId
     *            java.lang.Integer
     */
    public void setModuleId(Integer moduleId)
    {
        bean.setModuleId(moduleId);
    }

    /**
     * Return the value of the dashboardUpdateFlag bean property.
     * 
     * @return java.lang.Boolean
     */
    public Boolean getDashboardUpdateFlag()
    {
        return bean.getDashboardUpdateFlag();
    }

    /**
     * Set the value of the dashboardUpdateFlag bean property.
     * 
     * @param dashboardUpdateFlag
     *            java.lang.Boolean
     */
    public void setDashboardUpdateFlag(Boolean dashboardUpdateFlag)
    {
        bean.setDashboardUpdateFlag(dashboardUpdateFlag);
    }

    /**
     * Indicate whether the argument child relationship is currently loaded or not.
     * This bean has no child relationships, so any name is rejected.
     * 
     * @return boolean
     */
    public boolean isChildLoaded(String relationshipName)
    {
        // Any relationship name throws, since this bean declares no children.
        throw new IllegalArgumentException("Invalid childName: " + relationshipName);
        
    }
}
