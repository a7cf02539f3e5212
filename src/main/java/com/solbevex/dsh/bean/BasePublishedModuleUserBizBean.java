package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Base biz bean that wraps one PublishedModuleUserDataBean and forwards every property read and
 * write to it, so the data bean is the single holder of state.
 */
public abstract class BasePublishedModuleUserBizBean extends BizBean
{
    /**
     * Never null once a constructor finishes: the no-argument constructor creates one and the
     * other rejects null, so the accessors need no null checks.
     */
    protected PublishedModuleUserDataBean    bean;
    /**
     * Property name constants; each string matches the suffix of the getter and setter that
     * follow, such as "moduleId" for getModuleId.
     */
    public static final String PUBLISHED_MODULE_USER_ID = "publishedModuleUserId";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY = "createdBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String MODULE_DISTRIBUTION_ID = "moduleDistributionId";
    public static final String MODULE_ID = "moduleId";
    public static final String MODULE_NAME = "moduleName";
    /**
     * Shared by every instance of this class because they are static; one map per bean type,
     * returned by getGetterMethods.
     */
    protected static Map       getterMethods = new HashMap();
    protected static Map       setterMethods = new HashMap();
    /**
     * Read once when the class loads, so every instance reports the same descriptor.
     */
    protected static PublishedModuleUserBizBeanDescriptor theDescriptor = PublishedModuleUserBizBeanDescriptor.ME;
    
    /**
     * Class constructor.
     */
    public BasePublishedModuleUserBizBean()
    {
        super();
        
        // A fresh data bean lets a new biz bean be filled through its setters before any record
        // exists.
        bean = new PublishedModuleUserDataBean();
        
    }

    /**
     * Class constructor.
     * 
     * @param publishedModuleUserDataBean
     *            PublishedModuleUserDataBean
     */
    public BasePublishedModuleUserBizBean(PublishedModuleUserDataBean publishedModuleUserDataBean)
    {
        super();
        
        // Failing here keeps a null from surfacing later as an error in an unrelated accessor.
        if(publishedModuleUserDataBean == null)
            throw new NullPointerException("Cannot use a null data bean.");
        
        // The caller's data bean is kept as is, not copied, so changes made through either object
        // are seen by both.
        bean = publishedModuleUserDataBean;
        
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
        // The key comes from the data bean, so it follows whatever setPublishedModuleUserId last
        // stored.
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
        // Bean state lives on the data bean, so sharing the data bean also shares its state.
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
     *            BasePublishedModuleUserBizBean
     */
    public void deepCloneChildren(BasePublishedModuleUserBizBean toBeCloned)
    {
        
    }


    /**
     * Return the value of the bean property identified by the metadata as
     * primary key
     * 
     * @return java.lang.Integer
     */
    public Integer getPublishedModuleUserId()
    {
        return bean.getPublishedModuleUserId();
    }
    
    /**
     * Set the value of the bean property identified by the metadata as
     * primary key
     * 
     * @param publishedModuleUserId
     *            java.lang.Integer
     */
    public void setPublishedModuleUserId(Integer publishedModuleUserId)
    {
        bean.setPublishedModuleUserId(publishedModuleUserId);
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
     * Return the value of the moduleDistributionId bean property.
     * 
     * @return java.lang.Integer
     */
    public Integer getModuleDistributionId()
    {
        return bean.getModuleDistributionId();
    }

    /**
     * Set the value of the moduleDistributionId bean property.
     * 
     * @param moduleDistributionId
     *            java.lang.Integer
     */
    public void setModuleDistributionId(Integer moduleDistributionId)
    {
        bean.setModuleDistributionId(moduleDistributionId);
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
     * Return the value of the moduleName bean property.
     * 
     * @return java.lang.String
     */
    public String getModuleName()
    {
        return bean.getModuleName();
    }
    
    /**
     * Set the value of the moduleName bean property.
     * 
     * @param moduleName
     *            java.lang.String
     */
    public void setModuleName(String moduleName)
    {
        bean.setModuleName(moduleName);
    }

    

    
    /**
     * Indicate whether the argument child relationship is currently loaded or not.
     * This bean has no child relationships, so any name is rejected.
     * 
     * @return boolean
     */
    public boolean isChildLoaded(String relationshipName)
    {
        // Every name is rejected, null included, because this bean declares no child
        // relationships; callers must not ask it about children.
        throw new IllegalArgumentException("Invalid childName: " + relationshipName);
        
    }
}
