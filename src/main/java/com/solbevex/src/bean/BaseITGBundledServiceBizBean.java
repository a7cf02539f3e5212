/*
 * Gives a bundled service item a business-object face over one wrapped ITGBundledServiceDataBean.
 * Every typed property accessor, the key, the user key and the bean state read or write straight
 * through to that data bean, so it holds all per-instance state. The property name constants, the
 * getter and setter maps (left empty here) and the descriptor are static: they are set once when
 * the class is initialised and shared by every instance. No child collections are declared, so
 * child checks reject every name and the child hooks have empty bodies.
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

public abstract class BaseITGBundledServiceBizBean extends BizObject
{

    /**
     * Property names as plain strings, one per accessor pair below. Each value is the accessor
     * name without its get or set prefix and with a lower-case first letter; for example
     * getMaxOrderQuantity gives "maxOrderQuantity".
     */
    public static final String BUNDLED_ITEM_ID = "bundledItemId";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY = "createdBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String SERVICE_ITEM_ID = "serviceItemId";
    public static final String PARENT_SERVICE_ITEM_ID = "parentServiceItemId";
    public static final String REQUIRED_FLAG = "requiredFlag";
    /**
     * Keeps the capital ID of getServiceCategoryID, unlike the Id ending of the other id
     * constants, so any case-sensitive comparison needs this exact spelling.
     */
    public static final String SERVICE_CATEGORY_ID = "serviceCategoryID";
    public static final String SERVICE_ITEM_NAME = "serviceItemName";
    public static final String DESCRIPTION = "description";
    public static final String SHORT_DESCRIPTION = "shortDescription";
    public static final String IMAGE_LOCATION = "imageLocation";
    public static final String RELATED_INFO_URL = "relatedInfoURL";
    public static final String SERVICE_PROVIDER = "serviceProvider";
    public static final String SERVICE_REQUEST_TYPE_ID = "serviceRequestTypeId";
    public static final String SHOW_ON_CHECKOUT_FLAG = "showOnCheckoutFlag";
    public static final String PRICE = "price";
    public static final String TIME_ESTIMATE = "timeEstimate";
    public static final String TIME_ESTIMATE_TYPE_CODE = "timeEstimateTypeCode";
    public static final String MAX_ORDER_QUANTITY = "maxOrderQuantity";

    /**
     * Static, so one map per class is shared by all instances. The static block creates it empty,
     * and nothing shown here adds entries.
     */
    protected static Map getterMethods;
    protected static Map setterMethods;
    /**
     * Taken from ITGBundledServiceBizBeanDescriptor.ME in the static block, which runs at class
     * initialisation before any constructor, so every instance sees the same descriptor.
     */
    protected static ITGBundledServiceBizBeanDescriptor theDescriptor;
    /**
     * Sole holder of this object's field values, which every accessor reads and writes; neither
     * constructor leaves it null.
     */
    protected ITGBundledServiceDataBean bean;

    /**
     * Starts from a new, empty data bean owned by this object alone.
     */
    public BaseITGBundledServiceBizBean()
    {
        bean = new ITGBundledServiceDataBean();
    }

    /**
     * Stores the given data bean by reference without copying it, so setter calls here also change
     * the caller's bean, and the caller's changes show here.
     */
    public BaseITGBundledServiceBizBean(ITGBundledServiceDataBean bean)
    {
        // Fails at once with a NullPointerException and message, rather than later on the first
        // accessor call.
        if (bean == null)
        {
            throw new NullPointerException("Cannot use a null data bean.");
        }
        this.bean = bean;
    }

    /**
     * Returns the shared static descriptor, the same object for every instance of this class.
     */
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

    /**
     * Key, user key and bean state all live in the data bean, so two business objects wrapping one
     * data bean report the same values.
     */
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
     * Rejects every child name, since this bean declares no children. For example,
     * isChildLoaded("items") throws IllegalArgumentException with "Invalid childName: items", and
     * null gives "Invalid childName: null".
     */
    public boolean isChildLoaded(String childName)
    {
        throw new IllegalArgumentException((new StringBuffer()).append("Invalid childName: ").append(childName).toString());
    }

    /**
     * Has an empty body, so the packet is ignored unless a subclass overrides this method.
     */
    public void applyReturnPacketHook(DataPacket dataPacket)
            throws AppException
    {
    }

    /**
     * Has an empty body: with no children there is nothing to copy, and other is never read.
     */
    public void deepCloneChildren(BaseITGBundledServiceBizBean other)
    {
    }

    /**
     * Each accessor pair from here on calls the same-named data bean method with no validation or
     * conversion, so null and out-of-range values pass straight through.
     */
    public Integer getBundledItemId()
    {
        return bean.getBundledItemId();
    }

    public void setBundledItemId(Integer bundledItemId)
    {
        bean.setBundledItemId(bundledItemId);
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

    public Integer getServiceItemId()
    {
        return bean.getServiceItemId();
    }

    public void setServiceItemId(Integer serviceItemId)
    {
        bean.setServiceItemId(serviceItemId);
    }

    public Integer getParentServiceItemId()
    {
        return bean.getParentServiceItemId();
    }

    public void setParentServiceItemId(Integer parentServiceItemId)
    {
        bean.setParentServiceItemId(parentServiceItemId);
    }

    public Boolean getRequiredFlag()
    {
        return bean.getRequiredFlag();
    }

    public void setRequiredFlag(Boolean requiredFlag)
    {
        bean.setRequiredFlag(requiredFlag);
    }

    public Integer getServiceCategoryID()
    {
        return bean.getServiceCategoryID();
    }

    public void setServiceCategoryID(Integer serviceCategoryID)
    {
        bean.setServiceCategoryID(serviceCategoryID);
    }

    public String getServiceItemName()
    {
        return bean.getServiceItemName();
    }

    public void setServiceItemName(String serviceItemName)
    {
        bean.setServiceItemName(serviceItemName);
    }

    public String getDescription()
    {
        return bean.getDescription();
    }

    public void setDescription(String description)
    {
        bean.setDescription(description);
    }

    public String getShortDescription()
    {
        return bean.getShortDescription();
    }

    public void setShortDescription(String shortDescription)
    {
        bean.setShortDescription(shortDescription);
    }

    public String getImageLocation()
    {
        return bean.getImageLocation();
    }

    public void setImageLocation(String imageLocation)
    {
        bean.setImageLocation(imageLocation);
    }

    public String getRelatedInfoURL()
    {
        return bean.getRelatedInfoURL();
    }

    public void setRelatedInfoURL(String relatedInfoURL)
    {
        bean.setRelatedInfoURL(relatedInfoURL);
    }

    public String getServiceProvider()
    {
        return bean.getServiceProvider();
    }

    public void setServiceProvider(String serviceProvider)
    {
        bean.setServiceProvider(serviceProvider);
    }

    public Integer getServiceRequestTypeId()
    {
        return bean.getServiceRequestTypeId();
    }

    public void setServiceRequestTypeId(Integer serviceRequestTypeId)
    {
        bean.setServiceRequestTypeId(serviceRequestTypeId);
    }

    public Boolean getShowOnCheckoutFlag()
    {
        return bean.getShowOnCheckoutFlag();
    }

    public void setShowOnCheckoutFlag(Boolean showOnCheckoutFlag)
    {
        bean.setShowOnCheckoutFlag(showOnCheckoutFlag);
    }

    /**
     * A boxed Double, so it may be null and carries binary floating-point rounding; 0.1 + 0.2, for
     * instance, is not exactly 0.3.
     */
    public Double getPrice()
    {
        return bean.getPrice();
    }

    public void setPrice(Double price)
    {
        bean.setPrice(price);
    }

    /**
     * Stored apart from timeEstimateTypeCode; nothing here ties the two together or checks one
     * against the other.
     */
    public Integer getTimeEstimate()
    {
        return bean.getTimeEstimate();
    }

    public void setTimeEstimate(Integer timeEstimate)
    {
        bean.setTimeEstimate(timeEstimate);
    }

    public String getTimeEstimateTypeCode()
    {
        return bean.getTimeEstimateTypeCode();
    }

    public void setTimeEstimateTypeCode(String timeEstimateTypeCode)
    {
        bean.setTimeEstimateTypeCode(timeEstimateTypeCode);
    }

    /**
     * Any Integer, including null, zero or a negative number, is passed on unchecked.
     */
    public Integer getMaxOrderQuantity()
    {
        return bean.getMaxOrderQuantity();
    }

    public void setMaxOrderQuantity(Integer maxOrderQuantity)
    {
        bean.setMaxOrderQuantity(maxOrderQuantity);
    }

    /**
     * Runs once when the class is initialised, before any instance exists. It creates the two
     * empty shared maps and takes the descriptor singleton.
     */
    static 
    {
        getterMethods = new HashMap();
        setterMethods = new HashMap();
        theDescriptor = ITGBundledServiceBizBeanDescriptor.ME;
    }
}
