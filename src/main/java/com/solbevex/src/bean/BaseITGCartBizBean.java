/*
 * Presents a cart record as a business object by forwarding each typed property, the key, the user
 * key and the bean state to one wrapped ITGCartDataBean. The static property names, the empty
 * getter and setter maps and the ITGCartBizBeanDescriptor singleton are set up once at class
 * initialisation and shared by all instances. No children are declared, so child checks throw for
 * any name and the child hooks are empty. Each accessor stores or returns values unchecked, so
 * null passes through everywhere.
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

public abstract class BaseITGCartBizBean extends BizObject
{

    /**
     * Each constant is the property name of one accessor pair below; for example, ORDER_ID is
     * "orderId" for getOrderId and setOrderId.
     */
    public static final String ID = "id";
    public static final String CATALOG_ID = "catalogId";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String REQUESTED_FOR_ID = "requestedForId";
    public static final String ORDER_ID = "orderId";

    /**
     * Static and created empty, so every cart instance shares these two maps.
     */
    protected static Map getterMethods;
    protected static Map setterMethods;
    protected static ITGCartBizBeanDescriptor theDescriptor;
    /**
     * Holds all field values. The constructor that takes a bean stores that reference, so changes
     * made through this object also show in the caller's bean.
     */
    protected ITGCartDataBean bean;

    /**
     * Starts with a new, empty data bean of its own.
     */
    public BaseITGCartBizBean()
    {
        bean = new ITGCartDataBean();
    }

    public BaseITGCartBizBean(ITGCartDataBean bean)
    {
        // Throws a NullPointerException on a null bean, so no accessor ever meets one.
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
     * Always throws: isChildLoaded("lines") gives IllegalArgumentException with "Invalid
     * childName: lines".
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
     * Has an empty body, as the cart declares no children to copy.
     */
    public void deepCloneChildren(BaseITGCartBizBean other)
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
     * The catalog id is a String, while the cart's own id and requestedForId are Integers.
     */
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
     * Passes the order id straight through; null is stored as is.
     */
    public Integer getOrderId()
    {
        return bean.getOrderId();
    }

    public void setOrderId(Integer orderId)
    {
        bean.setOrderId(orderId);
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
     * Kept apart from lastUpdateDate, and this setter calls only the bean's matching setter, so
     * the two dates change independently.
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
     * Runs once at class initialisation, so the descriptor is in place before any instance is
     * built.
     */
    static 
    {
        getterMethods = new HashMap();
        setterMethods = new HashMap();
        theDescriptor = ITGCartBizBeanDescriptor.ME;
    }
}
