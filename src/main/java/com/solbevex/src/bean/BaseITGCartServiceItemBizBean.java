/*
 * Represents one service item line in a cart as a BizBean subclass. Each typed property and the
 * key, user key and bean state pass straight to one wrapped ITGCartServiceItemDataBean, which
 * holds all per-instance state. The property name constants, the empty getter and setter maps and
 * the descriptor are static, created once at class initialisation and shared by every instance. No
 * children are declared, so isChildLoaded rejects every name and the child-related hooks do
 * nothing.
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

public abstract class BaseITGCartServiceItemBizBean extends BizBean
{

    /**
     * Each constant is the property name of one accessor pair below; for example, QUANTITY is
     * "quantity" for getQuantity and setQuantity.
     */
    public static final String ID = "id";
    public static final String CART_ID = "cartId";
    public static final String SERVICE_ITEM_ID = "serviceItemId";
    public static final String QUANTITY = "quantity";
    public static final String ORDER_SERVICE_ITEM_ID = "orderServiceItemId";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";

    /**
     * Static and created empty, so all cart service item instances share these maps.
     */
    protected static Map getterMethods;
    protected static Map setterMethods;
    protected static ITGCartServiceItemBizBeanDescriptor theDescriptor;
    /**
     * Holds every field value; accessors read and write nothing else.
     */
    protected ITGCartServiceItemDataBean bean;

    public BaseITGCartServiceItemBizBean()
    {
        // Begins with a new, empty data bean.
        bean = new ITGCartServiceItemDataBean();
    }

    public BaseITGCartServiceItemBizBean(ITGCartServiceItemDataBean bean)
    {
        // Throws a NullPointerException on null. Otherwise it keeps the caller's bean by
        // reference, so setters here change that same bean.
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
     * Always throws; for example, isChildLoaded("bundles") gives IllegalArgumentException with
     * "Invalid childName: bundles".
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
     * Has an empty body: nothing is copied, and other is not read.
     */
    public void deepCloneChildren(BaseITGCartServiceItemBizBean other)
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
     * An Integer, the same type that getId returns in BaseITGCartBizBean.
     */
    public Integer getCartId()
    {
        return bean.getCartId();
    }

    public void setCartId(Integer cartId)
    {
        bean.setCartId(cartId);
    }

    /**
     * A String here, unlike the Integer serviceItemId of BaseITGBundledServiceBizBean.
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
     * Passed on unchecked, so null, zero or a negative count is stored as given; nothing here
     * compares it with a maximum order quantity.
     */
    public Integer getQuantity()
    {
        return bean.getQuantity();
    }

    public void setQuantity(Integer quantity)
    {
        bean.setQuantity(quantity);
    }

    public Integer getOrderServiceItemId()
    {
        return bean.getOrderServiceItemId();
    }

    public void setOrderServiceItemId(Integer orderServiceItemId)
    {
        bean.setOrderServiceItemId(orderServiceItemId);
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
     * Runs once at class initialisation, before any instance exists. It creates the empty maps and
     * takes ITGCartServiceItemBizBeanDescriptor.ME.
     */
    static 
    {
        getterMethods = new HashMap();
        setterMethods = new HashMap();
        theDescriptor = ITGCartServiceItemBizBeanDescriptor.ME;
    }
}
