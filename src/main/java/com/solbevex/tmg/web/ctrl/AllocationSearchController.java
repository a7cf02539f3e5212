package com.solbevex.tmg.web.ctrl;

/**
 * Holds the request parameter and attribute names shared between the search page and
 * AllocationResultsController. Renaming a value here changes which request field the results
 * controller reads.
 */
public class AllocationSearchController {

    /**
     * Contains the name that will be assigned to the Creation Date From input parameter.
     */
    public static final String CREATION_DATE_FROM = "CREATION_DATE_FROM";
    
    /**
     * Contains the name that will be assigned to the Creation Date To input parameter.
     */
    public static final String CREATION_DATE_TO = "CREATION_DATE_TO";
    
    
    /**
     * This is the binding variable that may be used to pass the column to sort the results.
     */
    public static final String SORT_BY = "SORT_BY";
    
    
    /**
     * This is the binding variable that indicates "Ascending" or "Descending"
     * as the direction to sort the results.
     */
    public static final String SORT_DIRECTION = "SORT_DIRECTION";
    
    /**
     * This is the const that indicates sort direction is ascending.
     */
    public static final String SORT_ASCENDING = "A";
    
    /**
     * This is the const that indicates sort direction is descending.
     */
    public static final String SORT_DESCENDING = "Z";
    
    /**
     * This is const for array name of Work Allocation IDs to be deleted.
     */
    public static final String DELETE_ROW = "DEL_ROW";
    
    /**
     * This is const for array name of Work Allocation IDs to be closed.
     */
    public static final String CLOSE_ROW = "CLOSE_ROW";
    
    /**
     * This is const for Work Item Type code.
     */
    public static final String WORK_ITEM_TYPE = "WORK_ITEM_TYPE";
    
    /**
     * This is const for Work Item Set code.
     */
    public static final String WORK_ITEM_SET = "WORK_ITEM_SET";
    
    /**
     * This is const for Work Item code.
     */
    public static final String WORK_ITEM = "WORK_ITEM";
    
    /**
     * This is const for Charge Code
     */
    public static final String CHARGE_CODE = "CHARGE_CODE";
    
    /**
     * This is const for Actual divided by budget.
     */
     public static final String ACTUAL_DIV_BUDGET = "ACTUAL_DIV_BUDGET";
    
     /**
      * This is const for Include Closed
      */
     public static final String INCLUDE_CLOSED = "INCLUDE_CLOSED";
    
    /**
     * This is the constant for comma separated Work allocation Ids
     */
    public static final String ALLOCATION_IDS = "ALLOCATION_IDS";
    
    /**
     * This is const for Restricted To Combo
     */
    public static final String RESTRICTED_TO = "RESTRICTED_TO";
    
    /**
     * This is const for Work Item Description
     */
    public static final String WORK_ITEM_DESCRIPTION = "WORK_ITEM_DESCRIPTION";
    
    /**
     * This is const for Work Item Description max length.
     */
    public static final int KEYWORDS_MAX_LENGTH = 100;
    
    /**
     * This is const for initial Allocation IDs.
     */
    public static final String INITIAL_ALLOCATION_IDS = "INITIAL_ALLOCATION_IDS";

}
