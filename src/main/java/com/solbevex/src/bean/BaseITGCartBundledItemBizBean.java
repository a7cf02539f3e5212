/*
 * Exposes a bundled item held in a cart as a business bean, extending BizBean rather than
 * BizObject. Every typed property, plus the key, user key and bean state, is forwarded to one
 * wrapped ITGCartBundledItemDataBean. The property names, empty getter and setter maps and
 * descriptor singleton are static, set once at class initialisation and shared by every instance.
 * No children are declared: isChildLoaded throws for any name, and the hooks for return packets
 * and deep cloning have empty bodies.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseITGCartBundledItemBizBean extends BizBean
{

    /**
     * Each constant is the property name of one accessor pair below; for example,
     * PARENT_CART_SERVICE_ITEM_ID is "parentCartServiceItemId".
     */
    public static final String ID = "id";
    public static final String PARENT_CART_SERVICE_ITEM_ID = "parentCartServiceItemId";
    public static final String SERVICE_ITEM_ID = "serviceItemId";
    public static final String ORDER_BUNDLED_ITEM_ID = "orderBundledItemId";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";

    /**
     * Static and left empty by the static block, so one pair of maps serves all instances.
     */
    protected static Map getterMethods;
    protected static Map setterMethods;
    protected static ITGCartBundledItemBizBeanDescriptor theDescriptor;
    /**
     * The only per-instance state; every accessor delegates to it.
     */
    protected ITGCartBundledItemDataBean bean;

    public BaseITGCartBundledItemBizBean()
    {
        // Creates a fresh, empty data bean for this object.
        bean = new ITGCartBundledItemDataBean();
    }

    public BaseITGCartBundledItemBizBean(ITGCartBundledItemDataBean bean)
    {
        // Rejects null right away with a NullPointerException. Otherwise it keeps the caller's
        // bean by reference, so both sides see the same changes.
        if (bean == null)
        {
            throw new NullPointerException("Cannot use a null data bean.");
        }
        this.bean = bean;
    }

    public BizBeanDescriptor getDescriptor()
    {
        return theDescriptor;
    }

    protected Map getGetterMethods()
    {
        return getterMethods;
    }

    protected Map getSetterMethods()
    {
        return setterMethods;
    }

    public DataBean getDataBean()
    {
        return bean;
    }

    public Integer getKey()
    {
        return bean.getKey();
    }

    public Object getUserKey()
    {
        return bean.getUserKey();
    }

    public void setBeanState(int beanState)
    {
        bean.setBeanState(beanState);
    }

    public int getBeanState()
    {
        return bean.getBeanState();
    }

    /**
     * Throws for any name, null included; for example, isChildLoaded(null) gives "Invalid
     * childName: null".
     */
    public boolean isChildLoaded(String childName)
    {
        throw new IllegalArgumentException((new StringBuffer()).append("Invalid childName: ").append(childName).toString());
    }

    public void applyReturnPacketHook(DataPacket dataPacket)
            throws AppException
    {
    }

    /**
     * Has an empty body, because there are no children to clone; other is never read.
     */
    public void deepCloneChildren(BaseITGCartBundledItemBizBean other)
    {
    }

    public Integer getId()
    {
        return bean.getId();
    }

    public void setId(Integer id)
    {
        bean.setId(id);
    }

    /**
     * An Integer reference kept as given; nothing here checks that it matches an existing record.
     */
    public Integer getParentCartServiceItemId()
    {
        return bean.getParentCartServiceItemId();
    }

    public void setParentCartServiceItemId(Integer parentCartServiceItemId)
    {
        bean.setParentCartServiceItemId(parentCartServiceItemId);
    }

    /**
     * A String here, while BaseITGBundledServiceBizBean holds serviceItemId as an Integer, so
     * moving a value between them needs a conversion.
     */
    public String getServiceItemId()
    {
        return bean.getServiceItemId();
    }

    public void setServiceItemId(String serviceItemId)
    {
        bean.setServiceItemId(serviceItemId);
    }

    /**
     * Stored unchecked; null is allowed and simply forwarded.
     */
    public Integer getOrderBundledItemId()
    {
        return bean.getOrderBundledItemId();
    }

    public void setOrderBundledItemId(Integer orderBundledItemId)
    {
        bean.setOrderBundledItemId(orderBundledItemId);
    }

    public Timestamp getCreationDate()
    {
        return bean.getCreationDate();
    }

    public void setCreationDate(Timestamp creationDate)
    {
        bean.setCreationDate(creationDate);
    }

    public Integer getCreatedBy()
    {
        return bean.getCreatedBy();
    }

    public void setCreatedBy(Integer createdBy)
    {
        bean.setCreatedBy(createdBy);
    }

    public Timestamp getLastUpdateDate()
    {
        return bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate)
    {
        bean.setLastUpdateDate(lastUpdateDate);
    }

    public Integer getLastUpdatedBy()
    {
        return bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy)
    {
        bean.setLastUpdatedBy(lastUpdatedBy);
    }

    /**
     * Runs once when the class loads. It creates the shared empty maps and takes
     * ITGCartBundledItemBizBeanDescriptor.ME.
     */
    static 
    {
        getterMethods = new HashMap();
        setterMethods = new HashMap();
        theDescriptor = ITGCartBundledItemBizBeanDescriptor.ME;
    }
}
