package com.solbevex.src.portlet.helper;

import com.solbevex.core.util.DateFormatter;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.TokenizedStringColumnProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Display helper for the orders list portlet: builds one column renderer per shown column and
 * falls back to saved preferences when the request carries no sort column or order.
 */
public class MyOrdersDisplayPortletHelper extends ListPortletDisplayHelper {
	
	public static final String ORDERED_BEFORE = "ORDERED_BEFORE";
	public static final String ORDERED_AFTER = "ORDERED_AFTER";
	public static final String ORDER_STATUS_IN_PROGRESS = "ORDER_STATUS_IN_PROGRESS";
	public static final String ORDER_STATUS_COMPLETE = "ORDER_STATUS_COMPLETE";
	/**
	 * The constant names differ from their values ("SHOW_FILTER" maps to "SHOW_ONLY"), so
	 * preference lookups must use the value, not the name.
	 */
	public static final String SHOW_FILTER = "SHOW_ONLY";
	public static final String SHOW_FILTER_ORDER = "SHOW_ONLY_ORDER";
	public static final String SORT_BY = "SORT_BY";
	public static final String SORT_BY_ORDER = "SORT_BY_ORDER";
	public static final String ASCENDING_VALUE   = "ASC";
	public static final String DESCENDING_VALUE  = "DESC";
	public static final String ORDERS_REQUESTED_BY_ME = "ORDERS_BY_ME";
	public static final String ORDERS_REQUESTED_FOR_ME = "ORDERS_FOR_ME";
	public static final String ALL_MY_ORDERS = "ALL_MY_ORDERS";
	//These are sql query column names
	public static final String REQUESTED_DATE="DATE_SUBMITTED";

	public static final String LINE_ITEM_NAME="LINE_ITEM_NAME";
	public static final String LINE_ITEM_STATUS= "LINE_ITEM_STATUS";
	public static final String ESTIMATED_DELIVERY_DATE="ESTIMATED_DELIVERY_DATE";
	
	/*
	* @see com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper#constructAllRenderers()
	*/
	protected Map constructAllRenderers() {
    //  One renderer per displayed column, keyed by column name.
		Map renderers = new HashMap(25);
		// Each renderer comes from the inherited factory, so all columns share one factory
		// configuration.
		PortletColumnRendererFactory fact = getRendererFactory();
        
    //set up line item row

		
		
        //  the name of the line
		TextPortletColumnRenderer lineItemName = fact.createTextRenderer();
		// Column type 1 marks text columns here and type 2 the date columns below.
		lineItemName.setColumnType(1);
		lineItemName.setAdditionalStyle("src-data-row");
		lineItemName.setLabelProvider(new DataSourceColumnProvider(LINE_ITEM_NAME));
		// The [REQUEST_ID] token is filled per row, so the query must return a REQUEST_ID column
		// or the link breaks.
		lineItemName.setHyperlinkProvider(new TokenizedStringColumnProvider(
			"/itg/web/knta/crt/RequestDetail.jsp?REQUEST_ID=[REQUEST_ID]"));
		lineItemName.setHeaderFormatter(new ResourceLabelFormatter("LINE_ITEM.TXT","SRC_Resources"));
		// Only the line item name is sortable; the loader turns a sort on it into a sort by
		// ORDER_ID.
		lineItemName.setSortable(true);
		lineItemName.setWidth(100);
		// Keys must match the names returned by getNormalColumnNames, or the column has no
		// renderer.
		renderers.put(LINE_ITEM_NAME,lineItemName);
		
        // the status of the line
		TextPortletColumnRenderer lineItemStatus = fact.createTextRenderer();
		lineItemStatus.setColumnType(1);
		lineItemStatus.setLabelProvider(new DataSourceColumnProvider(LINE_ITEM_STATUS));
		lineItemStatus.setHeaderFormatter(new ResourceLabelFormatter("LINE_ITEM_STATUS.TXT","SRC_Resources"));
		lineItemStatus.setWidth(40);
		lineItemStatus.setSortable(false);
		renderers.put(LINE_ITEM_STATUS, lineItemStatus);

		//the requested date
		TextPortletColumnRenderer requestedDate = fact.createTextRenderer();
		requestedDate.setColumnType(2);
		requestedDate.setLabelProvider(new DataSourceColumnProvider(REQUESTED_DATE));
		requestedDate.setHeaderFormatter(new ResourceLabelFormatter("DATE_SUBMITTED.TXT","SRC_Resources"));
		requestedDate.setWidth(40);
		requestedDate.setSortable(false);
		
		renderers.put(REQUESTED_DATE,requestedDate);

		//the estimated delivery date
		TextPortletColumnRenderer estDeliveryDate = fact.createTextRenderer();
		estDeliveryDate.setColumnType(2);
		estDeliveryDate.setLabelProvider(new DataSourceColumnProvider(ESTIMATED_DELIVERY_DATE));
		estDeliveryDate.setHeaderFormatter(new ResourceLabelFormatter("ESTIMATED_DELIVERY_DATE.TXT","SRC_Resources"));
		estDeliveryDate.setWidth(40);
		estDeliveryDate.setSortable(false);
		renderers.put(ESTIMATED_DELIVERY_DATE,estDeliveryDate);
	    
		return renderers;
	}

	/*
	* @see com.solbevex.dsh.portlet.helper.PortletDisplayHelperAdapter#formatDateForDisplay(java.util.Date)
	*/
	public String formatDateForDisplay(Date d) {
		// The 3 and 4 style codes match the date formatting in the loader, so list dates and
		// delivery dates look alike.
		return DateFormatter.formatDateTime(d,
			3,
			4,
			getUserRegionalSettings(),
			getTimeZone());
	}
    /**
     * This method returns an array where each string is the name of a preference associated 
     * with the portlet.
     * The order is important for dynamic preferences since  we use it to 
     * automatically add/reorder the dynamic preferences
     *
     * @return A string array with the preference names.
     */
    public String[] getPreferenceNames()
    {
        // Dynamic preferences are added and reordered by their place in this array, so new names
        // go where they should show up.
        return new String[] {ORDER_STATUS_IN_PROGRESS, ORDER_STATUS_COMPLETE, ORDERED_BEFORE,ORDERED_AFTER,
							"MAX_ROWS", "MAX_PAGE_MAX_ROWS",SORT_BY,SORT_BY_ORDER,  SHOW_FILTER};
    } 

	
	/**
	 * @see com.solbevex.dsh.portlet.PortletDisplayHelper#getNormalColumnNames()
	 */
	public String[] getNormalColumnNames() {
		// Column order sets the column index in the data set; the loader searches for
		// LINE_ITEM_NAME by name, not by position.
		return new String[] {
			LINE_ITEM_NAME,
			LINE_ITEM_STATUS,
			REQUESTED_DATE,	
			ESTIMATED_DELIVERY_DATE
			
		};
	}
	/**
	 * special handling for sort to sort by column name instead of clicking on column hyperlink
	 */
	public String getSortColumn() {
		String sortColumn = super.getSortColumn();
		// A column picked by clicking a header wins; the SORT_BY preference is used only when none
		// was picked.
		if ( sortColumn == null){
		  sortColumn = preferenceMap.getCode(SORT_BY);		  
		}
		return sortColumn;		  
	}
	
	/**
	 * Gets allowExcelExport
	 * @return Returns a boolean
	 */
	public boolean getAllowExcelExport() {
		// Excel export is always off for this portlet.
		return false;
	}

	/**
	 * Gets sortOrder
	 * @return Returns a String
	 */
	public String getSortOrder() {
	   String sortOrder = super.getSortOrder();
	   // As with the sort column, a request value wins over the SORT_BY_ORDER preference.
	   if (sortOrder == null){
		 sortOrder = preferenceMap.getCode(SORT_BY_ORDER);
	   }		 
	   return sortOrder;
	}

	/**
	 * return the PortletDataSet which is a complete set of data returned by the query.
	 * Subclasses should handle how to display the data based on this data rather than 
	 * sending a request object which has state.
	 * @return the portlet data set
	 */
	public PortletDataSet getPortletDataSet(){
		return portletDataSet;
	}


}
