package com.solbevex.src.impl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.src.bean.ITGBundledService;
import com.solbevex.src.bean.ITGServiceCategory;
import com.solbevex.src.bean.ITGServiceItem;
import com.solbevex.src.cadm.ServiceItem;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.util.SRCConstants;
import com.solbevex.src.util.TypeConversionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implemention of the ServiceItem interface. Wraps all functionality of a
 * Service Item including attributes and bundled services.
 */
public class ITGServiceItemWrapper extends SRCEntity implements ServiceItem, SRCConstants
{
    // ============================================================
    //
    //    					Instance Variables
    //
    // ============================================================
    private ITGServiceItem serviceItem;
    private RemoteServerConnection serverCon;
    /**
     * Filled once by getBundledItems and reused afterwards; a null result from the load leaves it
     * null, so the next call loads again.
     */
    private List bundledItems = null;
    //credentials the bundled items were loaded with
    private UserCredentials bundledItemsUc = null;
    /**
     * Stays FALSE for items built straight from an ITGServiceItem; only the bundled-service
     * constructor copies a real value in.
     */
    private Boolean isRequiredFlag = Boolean.FALSE;
    /**
     * Null unless the wrapper was built from a bundled service, in which case it holds the owning
     * service item's id.
     */
    private Integer parentServiceId = null;
    
    // ============================================================
    //
    //    				    Constructor
    //
    // ============================================================    
    /**
     * Create a ITGServiceItemWrapper with the ITGServiceItem passed in
     * 
     * @param serviceItem ITGServiceItem represented by this object.
     */
    public ITGServiceItemWrapper(ITGServiceItem serviceItem, RemoteServerConnection rsc)
    {
    	this.serviceItem = serviceItem;
    	this.serverCon = rsc;
    }
    
    
    /**
	 * Create a ITGServiceItemWrapper with the information from the 
	 * ITGBundledService object passed in.
	 * 
	 * @param bundledItem bundled item to get information from. 
	 */     
     public ITGServiceItemWrapper(ITGBundledService bundledItem, RemoteServerConnection rsc){
    	 	// Builds a detached ITGServiceItem from the bundle row so the getters below work the
    	 	// same for both constructors.
    	 	serviceItem = new ITGServiceItem();
    	 	serviceItem.setServiceItemId( bundledItem.getServiceItemId() );
    	 	serviceItem.setServiceItemName( bundledItem.getServiceItemName() );
    	 	serviceItem.setDescription( bundledItem.getDescription() ); 
    	 	serviceItem.setShortDescription ( bundledItem.getShortDescription() );
    	 	serviceItem.setImageLocation(  bundledItem.getImageLocation() );
    	 	serviceItem.setRelatedInfoURL(  bundledItem.getRelatedInfoURL() );                             
    		serviceItem.setServiceProvider( bundledItem.getServiceProvider() );
    		serviceItem.setServiceRequestTypeId( bundledItem.getServiceRequestTypeId() );
    		serviceItem.setShowOnCheckoutFlag(bundledItem.getShowOnCheckoutFlag()); 
    		serviceItem.setPrice( bundledItem.getPrice() );     
    		serviceItem.setTimeEstimate( bundledItem.getTimeEstimate() );     
    		serviceItem.setTimeEstimateTypeCode( bundledItem.getTimeEstimateTypeCode() );     
    		serviceItem.setMaxOrderQuantity( bundledItem.getMaxOrderQuantity() ); 
    		// A bundled entry is treated as a leaf and is never itself shown as having bundled
    		// items.
    		serviceItem.setHasBundledItemsFlag( new Boolean( false ) ); 
    		
    		serviceItem.setServiceCategoryId( bundledItem.getServiceCategoryID() ); 
    		// May be null if the bundle row has no flag, which would replace the FALSE default.
    		isRequiredFlag = bundledItem.getRequiredFlag();
    		parentServiceId = bundledItem.getParentServiceItemId();
    		
    		
    		this.serverCon = rsc;
    }
   
    
    
    // ============================================================
    //
    //    				    Instance Methods
    //
    // ============================================================
    
    /**
     * Get the Price for this item.
     * @return a BigDecimal for items with a price, null if no price.
     */
    public BigDecimal getPrice(){
    		Double price = serviceItem.getPrice();
    		
    		if (price != null) {
            // Built from the double value, so binary rounding shows through: a price of 0.1
            // becomes 0.1000000000000000055511151231257827.
            return new BigDecimal( price.doubleValue() );
    		}
    		else return null;
    }
    
    /**
	 * Get the time estimate for the item.
	 */
     public Long getTimeEstimate(){
     	Integer timeEst = serviceItem.getTimeEstimate();
     	if (timeEst != null) {
     		// Widens the stored Integer to the Long the ServiceItem interface returns; null stays
     		// null so "no estimate" is kept.
     		return new Long(timeEst.intValue());
     	}
     	else
     		return null; 	
     }
    
     /**
	  * Get the Max order quantity for this item.
	  */
      public Long getMaxOrderQuantity(){
      	Integer maxQty =  serviceItem.getMaxOrderQuantity();
      	if (maxQty != null){
      		// Null means no maximum was set and is passed through rather than turned into zero.
      		return new Long(maxQty.intValue());
      	}
      	else 
      		return null;
      	
      }
      
      /**
       * Builds the full attribute map once; SRCEntity caches it, so later changes to the item are
       * not seen until a new wrapper is made.
       */
      protected Map setupAttributes(UserCredentials uc){
    	  	Map allAttributes = new HashMap();
    	  	// getId throws NullPointerException if the item has no id, which aborts the whole map.
    	  	allAttributes.put( "SERVICE_ID", getId());
    	  	allAttributes.put( "SERVICE_NAME", getName() );
    	  	allAttributes.put( "DESCRIPTION",  getDescription() );
    	  	allAttributes.put ( "SHORT_DESCRIPTION", getShortDescription() );
    	  	allAttributes.put( "IMAGE_LOCATION",  serviceItem.getImageLocation() );
    	  	allAttributes.put( "RELATED_INFO_LINK",  serviceItem.getRelatedInfoURL() );                             
    	  	allAttributes.put( "SERVICE_PROVIDER", serviceItem.getServiceProvider() );
    	  	// May run a server lookup when no override is set on the item.
    	  	allAttributes.put( "SERVICE_REQUEST_TYPE_ID", getDefaultRequestTypeId() );
    	  	allAttributes.put( "SHOW_ADDITIONAL_DETAILS", serviceItem.getShowOnCheckoutFlag() ); 
    	  	allAttributes.put( "PRICE", getPrice() );     
    	  	allAttributes.put ( "TIME_ESTIMATE", this.getTimeEstimate() );     
    	  	allAttributes.put(  "TIME_ESTIMATE_TYPE_CODE", serviceItem.getTimeEstimateTypeCode() );     
    	  	allAttributes.put(  "MAX_ORDER_QUANTITY", this.getMaxOrderQuantity() ); 
    	  	
    	  	try {
    	  			// Bundled items go in first; if that load throws, the custom user data fields
    	  			// below are skipped too.
    	  			allAttributes.put( "BUNDLED_SERVICES", getBundledItems(uc) );
    	  			
    	  			//get all the setup fields for this item.
    	  			ParameterSetContext ctx = (ParameterSetContext)Home.load(parameterSetContextClass == null ? (parameterSetContextClass = classForName("com.solbevex.core.field.bean.ParameterSetContext")) : parameterSetContextClass, 
							                                DBConstants.SERVICE_ITEM_GLOBAL_USER_DATA_CONTEXT_ID, serverCon);
    	  			
    	  			// Treats a missing parameter set context as "no custom fields" instead of
    	  			// failing.
    	  			BizBeanCollection fields = ctx != null ? ctx.getFields() : null; 
    	  			
    	  			if (fields != null) {
    	  				Field field = null;
    	  				Integer parameterColumn = null;
    	  				String token = null;
    	  				Iterator it = fields.iterator();
    	  				while ( it.hasNext()) {
        	  				field = (Field)it.next();
    	  					
    	  					//get the attribute based on the parameter.
    	  					parameterColumn = field.getParameterColumnNumber().getCodeAsInteger();
    	  					token = field.getParameterToken();
    	  					// Parameter columns are 1-based while getUserData takes a 0-based
    	  					// index, so column 1 reads user data slot 0; a null column number
    	  					// throws NullPointerException.
    	  					allAttributes.put(token, serviceItem.getUserData( ((parameterColumn.intValue() - 1  ))));
    	  				}
    	  			}
    	  	}  	catch (AppException ae){
    	  		//the attributes gathered so far are still returned
    	  	}
    	  		
    	  	// Keys with null values are still stored here; SRCEntity.getAttributes drops them
    	  	// later.
    	  	return allAttributes;
      }
      
    
      /** 
       * get the name of this service item.
       */
      public String getName(){
      	return serviceItem.getServiceItemName();
      }
      
      public String getId(){
      	// Throws NullPointerException when the service item id is null.
      	return serviceItem.getServiceItemId().toString();
      }
      
      public String getDescription(){
      	return serviceItem.getDescription();
      }
      
      public String getParentId()
      {
    	  // The parent of a service item is its category; throws NullPointerException when no
    	  // category is set.
    	  return serviceItem.getServiceCategoryId().toString();
      }
      
      
      /**
	     * Get the service request type id that should be used.  If one was set on the 
	     * service as an override to the default return that otherwise return the default.  
	     * The default is looked up by the service item; null if the lookup fails.   
     */
      public Integer getDefaultRequestTypeId() 
      {
    	  // An explicit request type on the item wins over the one found by lookup.
    	  if (serviceItem.getServiceRequestTypeId() != null) {
    		  return serviceItem.getServiceRequestTypeId();
    	  }else {
    		  
    		  try {
    			  return serviceItem.lookupServiceRequestTypeId(serverCon);
    		  }  
    		  catch (AppException ae) {
    			  // Lookup failure is not reported; callers get null the same as "no request
    			  // type".
    			  return null;
    		  }
    	  }
      }
      
      
      /**
       * Get the flag indicating whether or not the related service is required.
       * 
       * @return Boolean indicating whether item is required. 
       */    
    public Boolean getIsRequiredFlag()
    {
        	return this.isRequiredFlag;
    }  
    
	/**
	 * Get the id of the parent service item, if applicable.
	 */
    public String getParentServiceId()
    {
    		if (parentServiceId != null) {
    			return parentServiceId.toString();
    		}
    		else return null;
    }     
      
 
      /**
       * Get all the bundled services for the user  
       * @return list of bundled services. 
       */
      public List getBundledItems(UserCredentials uc) throws AppException
      {
    	  	// Loaded again whenever the caller's credentials differ from those the list was
    	  	// loaded with.
    	  	if ( bundledItems != null && uc == bundledItemsUc) {
    	  		return bundledItems;
    	  	}else {
    	  			//add to local list and return
    	  			bundledItems = serviceItem.getBundledItems(serverCon, uc);
    	  			bundledItemsUc = uc;
    	  			return bundledItems;
    	  	}	
	}
    // ============================================================
    //
    //    				Helper Class Methods
    //
    // ============================================================
    // -------------------------------------------------------------
	// -------------------  Public Helper Methods  -----------------
    // -------------------------------------------------------------
    /**
     * Get a list of ServiceItems given their service item ids. 
     * 
     * @param serverCon
     * @param uc
     * @param serviceIds
     * @return list of ServiceItems
     * @throws AppException
     */
    public static List getServiceItemsById(RemoteServerConnection serverCon, UserCredentials uc, List serviceIds) throws AppException
    {
    		List idList = new ArrayList( 0 );
        try {
            // Any id that is not a number turns the whole call into an INVALID_SERVICE_ITEM_ID
            // error.
            idList = TypeConversionUtil.stringToInteger( serviceIds );
        }
        catch ( NumberFormatException nfe ) {
            throw new AppException( "SRC_Messages", "INVALID_SERVICE_ITEM_ID" );
        }

        Integer[] ids = ( Integer[] )idList.toArray( new Integer[0] );
     
        
        //find the service items for the ids and set up
        //list of service items to return.
        BizObject[] items = Home.load( serviceItemClass == null ? (serviceItemClass = classForName( "com.solbevex.src.bean.ITGServiceItem" )) : serviceItemClass, ids, serverCon );
        // Keeps the order returned by Home.load, which the shown code does not tie to the order of
        // the input ids.
        List itemList = new ArrayList( items.length );
        for (int i = 0; i < items.length; i++) {
	        	itemList.add( new ITGServiceItemWrapper((ITGServiceItem)items[ i ], serverCon) );
        }
       
        return itemList;
        
    }
    
    /**
     * Search for serviceItems in a particular catalog given it's id, a search string
     * and a user.  
     * 
     * @param serverCon
     * @param uc
     * @param catalogId
     * @param searchString
     * @param searchResults
     * @return whether there are more service items than returned
     * @throws AppException
     */
    public static boolean searchServiceItems(RemoteServerConnection serverCon, UserCredentials uc, String catalogId, String searchString, List searchResults) throws AppException{
    		boolean hasMoreServiceItems = false;
    		
    		try {
    			// Results are added to searchResults, which the caller owns; the boolean only
    			// tells whether more matches exist than were returned.
    			hasMoreServiceItems = ITGServiceItem.searchServiceItems(serverCon, uc, Integer.valueOf(catalogId), searchString, searchResults);
    		}
    		 catch (NumberFormatException nfe) {
    			 // A non-numeric catalog id becomes an application error instead of a runtime
    			 // exception.
    			 throw new AppException("SRC_Messages", "INVALID_CATALOG_ID");
    		}
    		return hasMoreServiceItems;	
    }
    
    /**
     * Get the type of item this is:  Service Category, Item, Catalog.
     */
     public int getType( ){
     	// 2 is the service item code, matching case 2 in
     	// ITGServiceRequestCatalogAdapter.isUserEntitledTo.
     	return 2;
     } 
      
    public String getCatalogId() {
        try {
        	ITGServiceCategory serviceCategory = (ITGServiceCategory)Home.load( serviceCategoryClass == null ? (serviceCategoryClass = classForName( "com.solbevex.src.bean.ITGServiceCategory" )) : serviceCategoryClass, serviceItem.getServiceCategoryId(), serverCon );
            return serviceCategory.getServiceCatalogId().toString();
        }
        catch ( AppException ae ) {
            //ignore
        }
        // An empty string, not null, means the category or catalog could not be loaded.
        return "";
    }
    
    /**
     * Get the flag indicating whether or not the service item should display 
     * an addition info screen.
     * @return Boolean indicating whether the item should display additional request
     * information on checkout.
     */    
    public Boolean getShowOnCheckoutFlag()
    {
    	 return this.serviceItem.getShowOnCheckoutFlag();
    	
    }
    
    /**
     * Get a short description of the request item.  
     * @return short description for item.
     */
    public String getShortDescription()
    {
    	return serviceItem.getShortDescription();
    
    }
	
	/**
	 * Get an integer representing the time estimate type code
	 */
     public int getTimeEstimateTypeCode()
     {
     	// An item with no type code falls through to the default below.
     	if ( "DAYS".equals( serviceItem.getTimeEstimateTypeCode() ) ) return 1;
    		if ( "HOURS".equals( serviceItem.getTimeEstimateTypeCode() ) ) return 2;
    		if ( "MINUTES".equals( serviceItem.getTimeEstimateTypeCode() ) ) return 3;

     	// Any unrecognised code falls back to 1, the same value as DAYS.
     	return 1;
     }	
	
    
    /**
     * Check if the currently logged in user can access the request item with the given id.
     * @param rsc
     * @param serviceItemId
     * @param uc 
     * @return true if user can access request item
     * @throws AppException
     */
    public static boolean checkAccess( RemoteServerConnection rsc, String serviceItemId, UserCredentials uc ) throws AppException {
    		
    		Integer key = null;
        try {
            key = Integer.valueOf( serviceItemId );
        }
        catch ( NumberFormatException nfe ) {
            throw new AppException( "SRC_Messages", "INVALID_SERVICE_ITEM_ID" );
        }

        // The 2 is the service item entity code, the same one getType returns.
        return ITGServiceItem.checkAccess( rsc, key, 2, uc );
	}    
      
    

    // ============================================================
    // 				Static Member Declarations
    // ============================================================
    
    static java.lang.Class parameterSetContextClass;
	static java.lang.Class serviceItemClass;
	static java.lang.Class serviceCategoryClass;
	/** 
	 * Get the class based on the string class name.
	 */
	static java.lang.Class classForName( String className) {
		try {
			return java.lang.Class.forName( className );
		} catch (java.lang.ClassNotFoundException ex) {
			// A missing bean class is treated as a fatal linkage error, not a checked exception.
			throw new java.lang.NoClassDefFoundError(ex.getMessage());
		}
   }

}
