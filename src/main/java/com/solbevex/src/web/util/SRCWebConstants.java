/*
 * Names shared by the SRC web classes: request parameter names read from forms and links, and
 * attribute names under which values are placed. SRCWebUtil implements the interface so it can use
 * these names unqualified. SRCSessionData uses REQUESTED_FOR_ID as a session attribute key.
 * Trailing comments give the type of value expected under a name.
 */
package com.solbevex.src.web.util;

/**
 * Common information for the SRC Web Package
 *
 */

public interface SRCWebConstants
{

  
  /* SRC web package form */
  
  public static final String PARAM_CART_ID               = "cartId";
  /**
   * Parameter names are in lower camel case and the attribute names below are upper case, so one
   * concept, such as the catalog id, has separate names in each role.
   */
  public static final String PARAM_CATALOG_ID            = "catalogId";
  public static final String PARAM_CATEGORY_ID           = "categoryId";
  public static final String PARAM_SERVICE_ITEM_ID       = "serviceItemId";
  public static final String PARAM_REQUESTED_FOR_HV      = "requestedForHV";
  public static final String PARAM_SEARCH_STRING         = "searchString";
  public static final String PARAM_CHECKOUT_INDEX        = "checkoutIndex";
  public static final String PARAM_PREV_INDEX            = "prevIndex";
  public static final String PARAM_DIRECTION             = "direction";
  public static final String PARAM_ORDER_ID              = "orderId";
  
  /**
   * Parameters that name a cart action; their names parallel the add, remove and update operation
   * codes in CartItemInfo.
   */
  public static final String PARAM_ADD_SERVICE_ITEM   = "addServiceItem";
  public static final String PARAM_ADD_BUNDLED_ITEM   = "addBundledItem";  
  public static final String PARAM_REM_SERVICE_ITEM   = "remServiceItem";
  public static final String PARAM_REM_BUNDLED_ITEM   = "remBundledItem";  
  public static final String PARAM_UPDATE_QUANITY     = "updateQuantity";  
    
    
  
  /* SRC web package request attributes */

  public static final String CATALOG                     = "CATALOG";
  public static final String CATEGORY                    = "CATEGORY";
  public static final String SERVICE_ITEM                = "SERVICE_ITEM";  
  public static final String TOP_LEVEL_CATEGORIES        = "TOP_LEVEL_CATEGORIES"; 
  public static final String TOP_LEVEL_CATEGORY_ID       = "TOP_LEVEL_CATEGORY_ID"; 
  public static final String CATEGORIES                  = "CATEGORIES";
  public static final String SERVICE_ITEMS               = "SERVICE_ITEMS";
  public static final String BUNDLED_ITEMS               = "BUNDLED_ITEMS";
      
  /**
   * Counts that go with the category and service item lists above.
   */
  public static final String CATEGORIES_COUNT            = "CATEGORIES_COUNT";
  public static final String SERVICE_ITEMS_COUNT         = "SERVICE_ITEMS_COUNT";

  /**
   * REQUESTED_FOR_ID holds the user id as a string, which is how CatalogListTag reads it from the
   * session before it falls back to the logged-in user.
   */
  public static final String CATALOG_ID                  = "CATALOG_ID"; // string
  public static final String CATALOG_NAME                = "CATALOG_NAME"; // string      
  public static final String REQUESTED_FOR               = "REQUESTED_FOR"; // string
  public static final String REQUESTED_FOR_ID            = "REQUESTED_FOR_ID"; // integer (as string)                 
                 
  public static final String CART_SIZE                   = "CART_SIZE"; // integer
  public static final String CART_NAME                   = "CART_NAME";  // string
  public static final String CAN_CHANGE_USER             = "CAN_CHANGE_USER"; // true or false   

  public static final String SEARCH_OVERFLOW             = "SEARCH_OVERFLOW";  

  /**
   * Current and previous positions in the checkout item sequence.
   */
  public static final String CHECKOUT_INDEX              = "CHECKOUT_INDEX";
  public static final String PREV_CHECKOUT_INDEX         = "PREV_CHECKOUT_INDEX";

  /**
   * REQUEST_ID and the CHECKOUT_ITEM names are attribute keys, while the checkout list kept in the
   * session uses a separate private key in SRCSessionData.
   */
  public static final String REQUEST_ID                  = "REQUEST_ID";
  public static final String CHECKOUT_ITEM               = "CHECKOUT_ITEM";
  public static final String CHECKOUT_ITEM_LIST          = "CHECKOUT_ITEM_LIST";
  public static final String NUM_CHECKOUT_ITEMS          = "NUM_CHECKOUT_ITEMS";
  public static final String IS_FIRST_ITEM               = "IS_FIRST_ITEM"; 
  
  public static final String ORDER_NAME                  = "ORDER_NAME";    
  public static final String ORDER_ITEMS                 = "ORDER_ITEMS";
  /**
   * A request attribute name, distinct from the private key under which SRCSessionData keeps the
   * order id in the session.
   */
  public static final String ORDER_ID                    = "ORDER_ID"; 
  
  public static final String CART_ID                     = "CART_ID"; 
  public static final String CART_ITEMS                  = "CART_ITEMS";   
  public static final String INVALID_ITEMS_REMOVED       = "INVALID_ITEMS_REMOVED"; 

  /**
   * These share their names with CartErrorInfo's integer error codes, but they are string
   * attribute names, so the two are not interchangeable.
   */
  public static final String ERROR_ADD_ITEM              = "ERROR_ADD_ITEM";
  public static final String ERROR_UPDATE_QUANTITY       = "ERROR_UPDATE_QUANTITY";  


  public static final String IS_CART_VIEW_PAGE           = "IS_CART_VIEW_PAGE";
  public static final String IS_ADD_REQUEST              = "IS_ADD_REQUEST";
  public static final String IS_UPDATE_REQUEST           = "IS_UPDATE_REQUEST";    
  public static final String SHOW_ADD_COL                = "SHOW_ADD_COL"; 
  public static final String SHOW_REMOVE_COL             = "SHOW_REMOVE_COL"; 
  public static final String SHOW_QUANTITY_COL           = "SHOW_QUANTITY_COL"; 
  public static final String SHOW_ESTIMATED_TIME_COL     = "SHOW_ESTIMATED_TIME_COL"; 
  public static final String SHOW_ESTIMATED_PRICE_COL    = "SHOW_ESTIMATED_PRICE_COL"; 
   
  public static final String EDITABLE_COLUMNS_COUNT      = "EDITABLE_COLUMNS_COUNT";
  public static final String VARIABLE_COLUMNS_COUNT      = "VARIABLE_COLUMNS_COUNT";

  public static final String CART_TOTAL                  = "CART_TOTAL"; 
  public static final String CAN_USER_CHECKOUT           = "CAN_USER_CHECKOUT"; 
}
