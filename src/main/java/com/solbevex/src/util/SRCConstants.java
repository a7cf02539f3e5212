/*
 * Holds shared keys and codes for the SRC module: item attribute names, status strings, closed
 * states, field guide tokens, import and item type numbers, and read limits. SRCInfoUtil
 * implements this interface to use the constants without qualification. Each attribute key and
 * status string has the same text as its constant name, while the field guide tokens do not.
 */
package com.solbevex.src.util;

/**
  Constants for the SRC module
 */
public interface SRCConstants {
    /**
     * SRCInfoUtil.toServiceItemInfo matches service detail keys to these names case-insensitively.
     * It skips SERVICE_NAME. A non-empty IMAGE_LOCATION becomes the item's image instead of a
     * detail line.
     */
    public static final String SERVICE_ID = "SERVICE_ID";
    public static final String SERVICE_NAME = "SERVICE_NAME";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String SHORT_DESCRIPTION = "SHORT_DESCRIPTION";
    public static final String IMAGE_LOCATION = "IMAGE_LOCATION";
    public static final String RELATED_INFO_LINK = "RELATED_INFO_LINK";
    public static final String SERVICE_PROVIDER = "SERVICE_PROVIDER";
    public static final String SERVICE_REQUEST_TYPE_ID = "SERVICE_REQUEST_TYPE_ID";
    public static final String SHOW_ADDITIONAL_DETAILS = "SHOW_ADDITIONAL_DETAILS";
    public static final String BUNDLED_SERVICES = "BUNDLED_SERVICES";
    
    /**
     * When PRICE or TIME_ESTIMATE appears among the detail keys, its raw value is replaced by the
     * local-currency price string and the labelled time estimate already computed for the item.
     */
    public static final String PRICE = "PRICE";
    public static final String TIME_ESTIMATE = "TIME_ESTIMATE";
    public static final String TIME_ESTIMATE_TYPE_CODE = "TIME_ESTIMATE_TYPE_CODE";
    public static final String MAX_ORDER_QUANTITY = "MAX_ORDER_QUANTITY";
    
    public static final Integer SERVICE_REQUEST_TYPE_NAME_VALIDATION = new Integer(1335);
    public static final Integer SECURITY_GROUP_ID_VALIDATION = new Integer(64);
    public static final Integer  ORG_UNIT_ID_VALIDATION = new Integer(2312);
    
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String CATALOG_NAME = "CATALOG_NAME";
    public static final String VENDOR = "VENDOR";
    public static final String CART_NAME = "CART_NAME";
    public static final String ORDER_NAME = "ORDER_NAME";
    public static final String ADAPTER_CLASS = "ADAPTER_CLASS";
    public static final String EXTERNAL_FLAG = "EXTERNAL_FLAG" ;
    public static final String SERVICE_DETAILS_ATTRIBUTES = "SERVICE_DETAILS_ATTRIBUTES";
    
   
    public static final String STATUS_NEW = "STATUS_NEW";
    public static final String STATUS_IN_PROGRESS = "STATUS_IN_PROGRESS";
    public static final String STATUS_COMPLETE = "STATUS_COMPLETE";
    public static final String STATUS_NA = "STATUS_NA";
    public static final String STATUS_SUCCESS = "STATUS_SUCCESS";
    public static final String STATUS_FAILURE = "STATUS_FAILURE";
   
    
    /**
     * All three closed states share the value CLOSED, so a state string alone does not show
     * whether it came from a catalog, a category or a service.
     */
    public static final String CATALOG_STATE_CLOSED = "CLOSED";
    public static final String CATEGORY_STATE_CLOSED = "CLOSED";
    public static final String SERVICE_STATE_CLOSED = "CLOSED";
    
    // Item types for the catalog import
    public static final int CATALOG_IMPORT_TYPE = 0;
    /**
     * These follow CATALOG_IMPORT_TYPE = 0 and match the -t codes in SrcDataImporter's usage text:
     * 0 catalog, 1 category, 2 service.
     */
    public static final int CATEGORY_IMPORT_TYPE = 1;
    public static final int SERVICE_IMPORT_TYPE = 2;
    
    public static final String EXCEL_IMPORT_SOURCE_TYPE = "EXCEL_IMPORT";
    
    // field guide token constants
    public static final String SRC_FG_TOKEN_QUANTITY = "KNTA_SRC_QUANTITY";
    /**
     * Unlike the attribute keys above, these token values differ from their constant names and all
     * carry the KNTA_SRC_ prefix, so they must be referenced through the constants.
     */
    public static final String SRC_FG_TOKEN_REQUESTOR = "KNTA_SRC_REQUESTOR";
    public static final String SRC_FG_TOKEN_REQUESTED_FOR = "KNTA_SRC_REQUESTED_FOR";
    public static final String SRC_FG_TOKEN_CATALOG_NAME = "KNTA_SRC_CATALOG_NAME";
    public static final String SRC_FG_TOKEN_SERVICE_ID = "KNTA_SRC_SERVICE_ID";
    public static final String SRC_FG_TOKEN_SERVICE_NAME = "KNTA_SRC_SERVICE_NAME";
    public static final String SRC_FG_TOKEN_PRICE = "KNTA_SRC_PRICE";
    public static final String SRC_FG_TOKEN_ORDER_ID = "KNTA_SRC_ORDER_ID";
    public static final String SRC_FG_TOKEN_TIME_ESTIMATE = "KNTA_SRC_TIME_ESTIMATE";
    public static final String SRC_FG_TOKEN_SEQ = "KNTA_SRC_SEQ";
    
    /**
     * Uses the same 0, 1, 2 numbering as the import types but is a separate set of constants, so
     * editing one set does not change the other.
     */
    public static final int TYPE_CATALOG = 0;
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_SERVICE_ITEM = 2;
    
    // Maximum number of results that can be returned in a search query
    public static final int MAX_SEARCH_RESULTS = 50;
    
    // Maximum number of records to be read
    public static final int MAX_DB_RECORDS_READ = 250;
    
}
