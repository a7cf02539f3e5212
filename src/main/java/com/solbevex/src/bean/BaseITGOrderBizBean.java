/*
 * Gives an order record a business-object face by forwarding each typed property, the key, the
 * user key and the bean state to one wrapped ITGOrderDataBean. Its fields mirror the cart's,
 * except that the cart's orderId is replaced by an order status string and a completion timestamp.
 * The property names, empty getter and setter maps and ITGOrderBizBeanDescriptor singleton are
 * static, set once at class initialisation and shared by every instance. No children are declared,
 * so child checks throw and the child hooks are empty.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseITGOrderBizBean extends BizObject
{

    /**
     * Each constant is the property name of one accessor pair below; for example, COMPLETION_DATE
     * is "completionDate" for getCompletionDate.
     */
    public static final String ID = "id";
    public static final String CATALOG_ID = "catalogId";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String REQUESTED_FOR_ID = "requestedForId";
    public static final String ORDER_STATUS = "orderStatus";
    public static final String COMPLETION_DATE = "completionDate";

    /**
     * Static and created empty, so every order instance shares these maps.
     */
    protected static Map getterMethods;
    protected static Map setterMethods;
    protected static ITGOrderBizBeanDescriptor theDescriptor;
    /**
     * Sole store of field values; neither constructor leaves it null.
     */
    protected ITGOrderDataBean bean;

    public BaseITGOrderBizBean()
    {
        // Starts from a new, empty data bean of its own.
        bean = new ITGOrderDataBean();
    }

    public BaseITGOrderBizBean(ITGOrderDataBean bean)
    {
        // Throws a NullPointerException on a null bean. Otherwise the caller's bean is kept by
        // reference, so changes flow both ways.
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
     * Rejects every name; for example, isChildLoaded("items") throws IllegalArgumentException with
     * "Invalid childName: items".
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
     * Has an empty body, since the order declares no children to clone.
     */
    public void deepCloneChildren(BaseITGOrderBizBean other)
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

    public String getCatalogId()
    {
        return bean.getCatalogId();
    }

    public void setCatalogId(String catalogId)
    {
        bean.setCatalogId(catalogId);
    }

    public Integer getRequestedForId()
    {
        return bean.getRequestedForId();
    }

    public void setRequestedForId(Integer requestedForId)
    {
        bean.setRequestedForId(requestedForId);
    }

    /**
     * A free String; no set of allowed status values is checked here.
     */
    public String getOrderStatus()
    {
        return bean.getOrderStatus();
    }

    public void setOrderStatus(String orderStatus)
    {
        bean.setOrderStatus(orderStatus);
    }

    /**
     * A Timestamp that may be null and is stored without comparison to the creation date.
     */
    public Timestamp getCompletionDate()
    {
        return bean.getCompletionDate();
    }

    public void setCompletionDate(Timestamp completionDate)
    {
        bean.setCompletionDate(completionDate);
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
     * Kept apart from lastUpdateDate; this setter calls only the bean's matching setter.
     */
    public Timestamp getEntityLastUpdateDate()
    {
        return bean.getEntityLastUpdateDate();
    }

    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
    {
        bean.setEntityLastUpdateDate(entityLastUpdateDate);
    }

    /**
     * Runs once at class initialisation, so getDescriptor returns ITGOrderBizBeanDescriptor.ME for
     * every instance.
     */
    static 
    {
        getterMethods = new HashMap();
        setterMethods = new HashMap();
        theDescriptor = ITGOrderBizBeanDescriptor.ME;
    }
}
