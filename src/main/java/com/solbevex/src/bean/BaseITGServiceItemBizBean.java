/*
 * Wraps an ITGServiceItemDataBean and forwards every typed property getter and setter, plus key,
 * user key and bean-state access, to that wrapped bean, so this object keeps no field values of
 * its own. The string constants name the same properties, letting them be looked up by name rather
 * than through the typed accessors. The static getter and setter maps and the shared descriptor
 * are handed to the BizObject base through overridable accessors. Subclasses reach the wrapped
 * bean through the protected field. The child-related hooks either do nothing or reject every
 * name, since the item declares no children.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseITGServiceItemBizBean extends BizObject
{       

	/**
	 * Each constant matches the property of the same spelling; for example SERVICE_ITEM_ID is
	 * "serviceItemId", the property read by getServiceItemId and written by setServiceItemId.
	 */
	public static final String SERVICE_ITEM_ID = "serviceItemId";
	public static final String CREATION_DATE = "creationDate";
	public static final String CREATED_BY = "createdBy";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";
	public static final String SERVICE_CATEGORY_ID = "serviceCategoryId";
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
	public static final String HAS_BUNDLED_ITEMS_FLAG = "hasBundledItemsFlag";
	public static final String SOURCE = "source";
	public static final String SOURCE_TYPE_CODE = "sourceTypeCode";
	public static final String STATE = "state";
	public static final String PATH_ID_LIST = "pathIdList";
	public static final String PATH_NAME_LIST = "pathNameList";
	public static final String USER_DATA = "userData";

    /**
     * Static, so a single map is shared by every instance and returned by getGetterMethods;
     * nothing in this class adds entries to it.
     */
    protected static Map getterMethods = new HashMap();
    /**
     * Shared the same way as getterMethods and returned by getSetterMethods.
     */
    protected static Map setterMethods = new HashMap();
    /**
     * Singleton descriptor, so all instances hand back the same object from getDescriptor.
     */
    protected static ITGServiceItemBizBeanDescriptor theDescriptor = ITGServiceItemBizBeanDescriptor.ME;
    /**
     * Holds all field values, and each accessor below reads or writes through it; both
     * constructors set it to a non-null bean.
     */
    protected ITGServiceItemDataBean bean;

    /**
     * Creates a fresh data bean so the accessors can be used straight away without supplying one.
     */
    public BaseITGServiceItemBizBean()
    {
        bean = new ITGServiceItemDataBean();
    }

    /**
     * Wraps the given bean without copying it, so changes made through this object show in the
     * caller's bean and the reverse; null is rejected here rather than failing later on the first
     * accessor call.
     */
    public BaseITGServiceItemBizBean( ITGServiceItemDataBean bean )
    {
        if( bean == null )
        {
            throw new NullPointerException( "Cannot use a null data bean." );
        }
        this.bean = bean;
    }
    
    /**
     * Returns the shared static descriptor rather than one built per instance, so every service
     * item describes itself with the same object.
     */
    public BizBeanDescriptor getDescriptor()
    {
        return theDescriptor;
    }
    
    /**
     * Lets the base class reach the map through a method instead of the static field; a subclass
     * can override it to supply a different map.
     */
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
     * Key and user key are read from the data bean, so two wrappers around the same bean report
     * the same identity.
     */
    public Integer getKey()
    {
        return bean.getKey();
    }

    public Object getUserKey()
    {
        return bean.getUserKey();
    }

    /**
     * Bean state is stored on the data bean, not on this object, so it goes with the bean when
     * that bean is shared by several wrappers.
     */
    public void setBeanState( int state )
    {
        bean.setBeanState( state );
    }

    public int getBeanState()
    {
        return bean.getBeanState();
    }

    /**
     * Does nothing here; subclasses can override it to act on a returned data packet.
     */
    public void applyReturnPacketHook( DataPacket dataPacket ) throws AppException
    {
    }

    /**
     * The item has no child collections, so every name, null included, ends in an
     * IllegalArgumentException instead of a false result.
     */
    public boolean isChildLoaded( String childName )
    {
        throw new IllegalArgumentException( "Invalid childName: " + childName );
    }

    /**
     * Does nothing, as there are no children to copy.
     */
    public void deepCloneChildren( BaseITGServiceItemBizBean obj )
    {
    }

    /**
     * The accessors from here on hold no logic of their own: each passes straight to the matching
     * data bean method, so null handling and any checks depend on the data bean.
     */
    public Integer getServiceItemId()
    {
        return bean.getServiceItemId();
    }

    public void setServiceItemId( Integer serviceItemId )
    {
        bean.setServiceItemId( serviceItemId );
    }


    public Timestamp getCreationDate()
    {
        return bean.getCreationDate();
    }

    public void setCreationDate( Timestamp creationDate )
    {
        bean.setCreationDate( creationDate );
    }


    public Integer getCreatedBy()
    {
        return bean.getCreatedBy();
    }

    public void setCreatedBy( Integer createdBy )
    {
        bean.setCreatedBy( createdBy );
    }


    public Timestamp getLastUpdateDate()
    {
        return bean.getLastUpdateDate();
    }

    public void setLastUpdateDate( Timestamp lastUpdateDate )
    {
        bean.setLastUpdateDate( lastUpdateDate );
    }


    public Integer getLastUpdatedBy()
    {
        return bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy( Integer lastUpdatedBy )
    {
        bean.setLastUpdatedBy( lastUpdatedBy );
    }


    public Integer getServiceCategoryId()
    {
        return bean.getServiceCategoryId();
    }

    public void setServiceCategoryId( Integer serviceCategoryId )
    {
        bean.setServiceCategoryId( serviceCategoryId );
    }


    public String getServiceItemName()
    {
        return bean.getServiceItemName();
    }

    public void setServiceItemName( String serviceItemName )
    {
        bean.setServiceItemName( serviceItemName );
    }


    public String getDescription()
    {
        return bean.getDescription();
    }

    public void setDescription( String description )
    {
        bean.setDescription( description );
    }


    public String getShortDescription()
    {
        return bean.getShortDescription();
    }

    public void setShortDescription( String shortDescription )
    {
        bean.setShortDescription( shortDescription );
    }


    public String getImageLocation()
    {
        return bean.getImageLocation();
    }

    public void setImageLocation( String imageLocation )
    {
        bean.setImageLocation( imageLocation );
    }


    public String getRelatedInfoURL()
    {
        return bean.getRelatedInfoURL();
    }

    public void setRelatedInfoURL( String relatedInfoURL )
    {
        bean.setRelatedInfoURL( relatedInfoURL );
    }


    public String getServiceProvider()
    {
        return bean.getServiceProvider();
    }

    public void setServiceProvider( String serviceProvider )
    {
        bean.setServiceProvider( serviceProvider );
    }


    public Integer getServiceRequestTypeId()
    {
        return bean.getServiceRequestTypeId();
    }

    public void setServiceRequestTypeId( Integer serviceRequestTypeId )
    {
        bean.setServiceRequestTypeId( serviceRequestTypeId );
    }


    /**
     * Returned as a boxed Boolean; unboxing a null result into a primitive throws
     * NullPointerException.
     */
    public Boolean getShowOnCheckoutFlag()
    {
        return bean.getShowOnCheckoutFlag();
    }

    public void setShowOnCheckoutFlag( Boolean showOnCheckoutFlag )
    {
        bean.setShowOnCheckoutFlag( showOnCheckoutFlag );
    }


    /**
     * Boxed Double, so the same null caution applies when unboxing the price.
     */
    public Double getPrice()
    {
        return bean.getPrice();
    }

    public void setPrice( Double price )
    {
        bean.setPrice( price );
    }


    public Integer getTimeEstimate()
    {
        return bean.getTimeEstimate();
    }

    public void setTimeEstimate( Integer timeEstimate )
    {
        bean.setTimeEstimate( timeEstimate );
    }


    public String getTimeEstimateTypeCode()
    {
        return bean.getTimeEstimateTypeCode();
    }

    public void setTimeEstimateTypeCode( String timeEstimateTypeCode )
    {
        bean.setTimeEstimateTypeCode( timeEstimateTypeCode );
    }


    public Integer getMaxOrderQuantity()
    {
        return bean.getMaxOrderQuantity();
    }

    public void setMaxOrderQuantity( Integer maxOrderQuantity )
    {
        bean.setMaxOrderQuantity( maxOrderQuantity );
    }


    public Boolean getHasBundledItemsFlag()
    {
        return bean.getHasBundledItemsFlag();
    }

    public void setHasBundledItemsFlag( Boolean hasBundledItemsFlag )
    {
        bean.setHasBundledItemsFlag( hasBundledItemsFlag );
    }


    public String getSource()
    {
        return bean.getSource();
    }

    public void setSource( String source )
    {
        bean.setSource( source );
    }


    public String getSourceTypeCode()
    {
        return bean.getSourceTypeCode();
    }

    public void setSourceTypeCode( String sourceTypeCode )
    {
        bean.setSourceTypeCode( sourceTypeCode );
    }


    public Integer getState()
    {
        return bean.getState();
    }

    public void setState( Integer state )
    {
        bean.setState( state );
    }


    public String getPathIdList()
    {
        return bean.getPathIdList();
    }

    public void setPathIdList( String pathIdList )
    {
        bean.setPathIdList( pathIdList );
    }


    public String getPathNameList()
    {
        return bean.getPathNameList();
    }

    public void setPathNameList( String pathNameList )
    {
        bean.setPathNameList( pathNameList );
    }


    /**
     * Any range check on the index happens in the data bean; getUserDataSize below reads the size
     * from the same bean.
     */
    public CodeString getUserData( int userDataIndex )
    {
        return bean.getUserData( userDataIndex );
    }

    public void setUserData( int userDataIndex, CodeString value )
    {
        bean.setUserData( userDataIndex, value );
    }

    public int getUserDataSize()
    {
        return bean.getUserDataSize();
    }

}// end of BaseITGServiceItemBizBean class
