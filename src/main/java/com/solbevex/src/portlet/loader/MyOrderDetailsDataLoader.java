/*
 * Loads one page of order line items for a portlet and packages it as a MyOrdersDataSet that also
 * carries per-row order details and a per-order SQL string. getPortletDataSet asks the inherited
 * query builder for the page query, may rewrap it for a row limit, runs it with a timeout on a
 * fresh DB session, and turns the result into a data set through constructPortletDataSet. That
 * static method copies the requested columns into a string grid and gathers order ids, people,
 * status and dates into parallel arrays indexed by row. It then prefixes line item names with
 * service item names, computes delivery dates, and builds a second query with a "?" for the order
 * id, filtered and sorted by the portlet preferences.
 */
package com.solbevex.src.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.PortletQueryResult;
import com.solbevex.dsh.portlet.PortletQueryResultBuilder;
import com.solbevex.dsh.portlet.TimeoutException;
import com.solbevex.dsh.portlet.loader.PortletQueryDataLoader;
import com.solbevex.src.cadm.ServiceItem;
import com.solbevex.src.cadm.ServiceRequestCatalogAdapter;
import com.solbevex.src.impl.ITGServiceRequestCatalogAdapter;
import com.solbevex.src.impl.SRCAdapterFactory;
import com.solbevex.src.portlet.helper.MyOrdersDisplayPortletHelper;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyOrderDetailsDataLoader extends PortletQueryDataLoader {
    /**
     * @see com.solbevex.dsh.portlet.loader.PortletQueryDataLoader#getPortletDataSet(com.solbevex.core.server.ServerConnectionImpl,
     *      java.lang.String, com.solbevex.dsh.portlet.PortletPreferenceMap,
     *      java.lang.String[], int, int,
     *      java.lang.String, java.lang.String, int, boolean)
     */
    public PortletDataSet getPortletDataSet(
        ServerConnectionImpl serverCon,
        String userId,
        PortletPreferenceMap preferenceValues,
        String[] neededColumnNames,
        int startingRow,
        int endingRow,
        String sortColumn,
        String sortOrder,
        int timeout,
        boolean limitResults)
        throws DashboardDataProviderException {
        PreparedStatement stmt = null;
        DBSession dbs = null;
        ResultSet rs = null;
        try {
            try {
                // A new DB session is taken on every call and released in the finally block, so it
                // is returned whether the query succeeds, fails or constructPortletDataSet throws.
                dbs = serverCon.getNewDBSession();
                // The builder gets the page window, the sort and a row limit derived from
                // limitResults; the SQL it produces may still be rewritten just below.
                QueryRequest query =
                    getQueryBuilder().getPortletQuery(
                        userId,
                        preferenceValues,
                        neededColumnNames,
                        startingRow,
                        endingRow,
                        sortColumn,
                        sortOrder,
                        serverCon,
                        getWhereClauseRowLimit(limitResults));
                // Only when limitResults is true is the SQL replaced by the top-N form from
                // buildTopNQuery.
                if(limitResults) {
                    query.setSQL(buildTopNQuery(query.getSQL()));
                }
                logger.log(
                    LogLevel.DEBUG,
                    new StringBuffer().append("[").append(this.toString()).append("] ").append(query).toString());
                // The result builder gets the same starting and ending rows that went into the
                // query.
                query.setResultBuilder(new PortletQueryResultBuilder(startingRow, endingRow));
                // The cast relies on the PortletQueryResultBuilder set just above; the caller's
                // timeout is passed to QueryAgent.
                PortletQueryResult result =
                    (PortletQueryResult) QueryAgent.executeQuery(dbs.getConnection(), query, timeout);
                return constructPortletDataSet(
                    result,
                    neededColumnNames,
                    startingRow,
                    serverCon,
                    preferenceValues,
                    sortColumn,
                    sortOrder);
            } finally {
                DBUtils.hardClose(rs);
                DBUtils.hardClose(stmt);
                serverCon.releaseDBSession(dbs);
            }
        } catch (SQLException ex) {
            // The timeout and recursive error codes both become TimeoutException so callers can
            // handle them alike; any other SQL error is logged and rethrown carrying only its
            // message.
            if (ex.getErrorCode() == AgentUtils.TIMEOUT_ERROR
                || ex.getErrorCode() == AgentUtils.RECURSIVE_ERROR) {
                throw new TimeoutException();
            } else {
                logger.log(LogLevel.ERROR, ex);
                throw new DashboardDataProviderException(ex.getMessage());
            }
        } catch (AppException ex) {
            // An AppException may wrap an SQLException, so the same two error codes are checked on
            // the wrapped exception; a null or non-SQL cause falls through to logging and
            // DashboardDataProviderException.
            Exception e = ex.getException();
            if (e != null && e instanceof SQLException) {
                SQLException sqle = (SQLException) e;
                if (sqle.getErrorCode() == AgentUtils.TIMEOUT_ERROR
                    || sqle.getErrorCode() == AgentUtils.RECURSIVE_ERROR) {
                    throw new TimeoutException();
                }
            }
            logger.log(LogLevel.ERROR, ex);
            throw new DashboardDataProviderException(ex.getMessage());
        }
    }
    /**
     * Builds the order data set from the query results.
     * 
     * @param result
     * @param neededColumnNames
     * @param startingRow
     * @param serverCon
     * @return a MyOrdersDataSet instance containing the results of the query
     * @throws SQLException
     */
    public static PortletDataSet constructPortletDataSet(
        PortletQueryResult result,
        String[] neededColumnNames,
        int startingRow,
        ServerConnectionImpl serverCon,
        PortletPreferenceMap preferenceValues,
        String sortColumn,
        String sortOrder)
        throws SQLException {
        // Parallel arrays with one slot per result row: index i in each of them and in data always
        // refers to the same row.
        int[] orderIDs = new int[result.getRowCount()];
        int[] orderedByIds = new int[result.getRowCount()];
        int[] requestedForIds = new int[result.getRowCount()];
        String[] orderedByNames = new String[result.getRowCount()];
        String[] requestedForNames = new String[result.getRowCount()];
        Timestamp[] requestSubmittedDates = new Timestamp[result.getRowCount()];
        String[] orderStatuses = new String[result.getRowCount()];
        int[] timeEstimates = new int[result.getRowCount()];
        String[] estimateTypeCodes = new String[result.getRowCount()]; 
        String[] catalogs = new String[result.getRowCount()];
        String[] serviceItemsIds = new String[result.getRowCount()];
        String[][] data = null;
        data = new String[result.getRowCount()][neededColumnNames.length];
        // The per-row fields are read again for every column, giving the same values each pass; if
        // neededColumnNames is empty the inner loop never runs and those arrays keep their
        // defaults of 0 and null.
        for (int row = 0; row < result.getRowCount(); ++row)
            for (int column = 0; column < neededColumnNames.length; ++column) {
                data[row][column] = result.getString(neededColumnNames[column], row);
                orderIDs[row] = result.getInt("ORDER_ID" , row);
                serviceItemsIds[row] = result.getString("SERVICE_ITEM_ID", row);
                orderedByIds[row] = result.getInt("CREATED_BY", row);
                orderedByNames[row] = result.getString("CREATED_BY_NAME", row);
                requestedForIds[row] = result.getInt("REQUESTED_FOR_ID", row);                                
                requestedForNames[row] = result.getString("REQUESTED_FOR_NAME", row);
                orderStatuses[row] = result.getString("ORDER_STATUS", row);
                requestSubmittedDates[row] = result.getTimestamp("DATE_SUBMITTED", row);
                catalogs[row] = result.getString("CATALOG_ID",row);
                // A null TIME_ESTIMATE leaves 0 in timeEstimates, and a null type code leaves null
                // in estimateTypeCodes, which later makes the delivery date equal to the submit
                // date.
                if(!result.isNull("TIME_ESTIMATE",row)) {
                  timeEstimates[row] = result.getInt("TIME_ESTIMATE", row);
                }
                if(!result.isNull("TIME_ESTIMATE_TYPE_CODE",row)) {
                  estimateTypeCodes[row] = result.getString("TIME_ESTIMATE_TYPE_CODE", row);
                }
            }
       //Now, we need to compute delivery dates for each row    
       String[] deliveryDates = new String[result.getRowCount()];
       UserRegionalSettingsCapsule ursc = serverCon.getUserRegionalSettingsCapsule();       
       //Change the service name
        int serviceItemIndex =0;
        // The search stops at the first column named LINE_ITEM_NAME; serviceItemIndex is the grid
        // column whose text gets prefixed.
        int len = neededColumnNames.length;
        // If LINE_ITEM_NAME is not among the columns, the index equals len and the prefixing below
        // is skipped.
        for(; serviceItemIndex < len; serviceItemIndex++){
          if (neededColumnNames[serviceItemIndex].equals("LINE_ITEM_NAME")) break;
        }
       // For each row the catalog id picks an adapter; rows whose adapter is null or an
       // ITGServiceRequestCatalogAdapter keep their text unchanged.
       for(int i=0; serviceItemIndex < len && i < catalogs.length; i++) {
       String catalogId = catalogs[i]; 
       try {
         ServiceRequestCatalogAdapter adapter =  SRCAdapterFactory.getInstance(catalogId,serverCon);
         if(adapter != null && !(adapter instanceof ITGServiceRequestCatalogAdapter)) {
            ArrayList al = new ArrayList(1); 
            al.add(serviceItemsIds[i]);
            // The lookup asks for exactly one id; an empty result makes get(0) throw, which the
            // catch below handles like any other lookup failure.
            List serviceItems = adapter.getServiceItemsById(al,null);
            ServiceItem si = (ServiceItem) serviceItems.get(0);
            // The service item name is joined to the cell with no separator, so name "Laptop" and
            // cell "X" give "LaptopX".
            data[i][serviceItemIndex] = new StringBuffer().append(si.getName()).append(data[i][serviceItemIndex]).toString(); 
         }
       }catch(Exception ex) {
          // On any exception during lookup the row is prefixed with the localized unavailable-name
          // text from SRC_Resources instead, so the row is still shown.
          String resMissing = ResourceUtil.getValue("SRC_Resources","UNAVAILABLE_SERVICE_NAME.TXT");
          data[i][serviceItemIndex]  =  new StringBuffer().append(resMissing).append(data[i][serviceItemIndex]).toString();       
       }
     }
       // The locale comes from the user's language and region codes and is used only to format the
       // date filters written into the SQL below.
       Locale l = new Locale((String)ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE),(String)ursc.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE));
       // The data set holds the grid, the page's starting row and the total row count of the
       // query.
       MyOrdersDataSet dataSet =
            new MyOrdersDataSet(
                neededColumnNames,
                data,
                startingRow,
                result.getTotalRowCount(),
                null);
        dataSet.setServerConnection(serverCon);
    try {
           // The whole delivery date loop sits in one try, so an exception on any row is logged
           // and ends the loop, leaving that row and all later rows with null delivery dates.
           Calendar cal = Calendar.getSystemDefaultCalendar(serverCon);
           for (int i=0; i<requestSubmittedDates.length; i++) {
               Date deliveryDate=null;
	       Timestamp timestamp = requestSubmittedDates[i];
	       // Estimates are converted to days: 36 HOURS gives 1.5 and 720 MINUTES gives 0.5; any
	       // other non-null code leaves the number unchanged.
	       float estimatedTime = timeEstimates[i];
           if(estimateTypeCodes[i] != null) {
             if("HOURS".equalsIgnoreCase(estimateTypeCodes[i])) {
               estimatedTime = (float)(estimatedTime / 24.0);
             }else if("MINUTES".equalsIgnoreCase(estimateTypeCodes[i])){
               estimatedTime = (float)(estimatedTime / (60.0 * 24.0));
             }
           }
               // With both a submit time and a type code, the system calendar computes the finish
               // date from the submit date; with only a submit time the delivery date is the
               // submit date; with no submit time it stays null.
               if (timestamp != null && estimateTypeCodes[i] != null) {
                 // Pass a plain Date copy of the timestamp to the calendar
                 deliveryDate = 
                    cal.computeFinishDate(serverCon, new Date(timestamp.getTime()),estimatedTime);
               } else if(timestamp != null){
                 deliveryDate = new Date(timestamp.getTime());
               }
               if (deliveryDate != null) {
                   // Uses the same style arguments as
                   // MyOrdersDisplayPortletHelper.formatDateForDisplay, but with the server time
                   // zone.
                   deliveryDates[i]= DateFormatter.formatDateTime(deliveryDate, 3, 4, serverCon.getUserRegionalSettingsCapsule(), serverCon.getServerTimeZone());
               }
           }
           
        }catch(Exception ex) {
          logger.log(LogLevel.ERROR, ex);
        }
        
        // The current user's id drives the show filter below.
        int intUserID = serverCon.getUserID();

        StringBuffer sqlClause = new StringBuffer();
        boolean needsAnd = false;
        // The SORT_BY preference is the starting sort column; it may be replaced by ORDER_ID
        // further down.
        String orderBy = preferenceValues.getCode(MyOrdersDisplayPortletHelper.SORT_BY);
        // CODE.ORDERED_BEFORE
        Timestamp orderedBefore = preferenceValues.getTimestamp(MyOrdersDisplayPortletHelper.ORDERED_BEFORE);
        if (orderedBefore != null) {
          // needsAnd records whether sqlClause already holds a condition, so each later condition
          // knows whether to prefix " AND ".
          sqlClause.append(" req.release_date < ").append("TO_DATE('")
                   .append(DateFormatter.formatDateTime(orderedBefore , 
					                                    "dd-MMM-yyyy",
														l,
													    serverCon.getServerTimeZone()))
								 				 .append("', 'DD-MON-YYYY') ");
          needsAnd = true;
        }
        // CODE.ORDERED_AFTER
        Timestamp orderedAfter = preferenceValues.getTimestamp(MyOrdersDisplayPortletHelper.ORDERED_AFTER);
        if (orderedAfter != null)
        {
            if (needsAnd) sqlClause.append(" AND ");
            // Release dates must lie strictly between the two preference dates when both are set.
            sqlClause.append(" req.release_date > ").append("TO_DATE('")
					 .append(DateFormatter.formatDateTime(orderedAfter , 
														"dd-MMM-yyyy",
														l,
														serverCon.getServerTimeZone()))
													.append("', 'DD-MON-YYYY') ");
            needsAnd = true;
        }
        
        //Get the order filter criteria
        String order = preferenceValues.getCode(MyOrdersDisplayPortletHelper.SORT_BY_ORDER);
        String showOnly = preferenceValues.getCode(MyOrdersDisplayPortletHelper.SHOW_FILTER);  
        String showFilter = null;  
        // ORDERS_BY_ME filters on CREATED_BY, ORDERS_FOR_ME on REQUESTED_FOR_ID, and any other
        // value, null included, matches either; for user 7 the last case gives " ((
        // orders.REQUESTED_FOR_ID =7 ) OR (orders.CREATED_BY=7))".
        if(MyOrdersDisplayPortletHelper.ORDERS_REQUESTED_BY_ME.equalsIgnoreCase(showOnly)){
          showFilter = new StringBuffer().append(" orders.CREATED_BY =").append(intUserID).toString();
        }else if(MyOrdersDisplayPortletHelper.ORDERS_REQUESTED_FOR_ME.equalsIgnoreCase(showOnly)){
          showFilter = new StringBuffer().append(" orders.REQUESTED_FOR_ID =").append(intUserID).toString();
        }else{
          showFilter = new StringBuffer().append(" (( orders.REQUESTED_FOR_ID =").append(intUserID).append(
          " ) OR (orders.CREATED_BY=").append(intUserID).append("))").toString();            
        }   
                    
        // Every branch above assigns showFilter, so this block always runs and needsAnd is true
        // after it.
        if(showFilter != null){
            if (needsAnd) {
               showFilter = new StringBuffer().append(" AND ").append(showFilter).toString();
            }
            sqlClause.append(showFilter);
            needsAnd = true;
        }

        String orderStatusIn = null;
        boolean useInclause = false;
        // With both flags set to Y the list becomes 'STATUS_IN_PROGRESS','STATUS_COMPLETE'; with
        // only one set, just that status is used.
        if ("Y".equalsIgnoreCase(preferenceValues.getCode(
                                     MyOrdersDisplayPortletHelper.ORDER_STATUS_IN_PROGRESS)))
        {
            orderStatusIn = "'STATUS_IN_PROGRESS'";
            useInclause = true;
        }
        if ("Y".equalsIgnoreCase(preferenceValues.getCode(
                                     MyOrdersDisplayPortletHelper.ORDER_STATUS_COMPLETE)))
        {
            if (useInclause) {
                orderStatusIn = new StringBuffer().append(orderStatusIn).append(",'STATUS_COMPLETE'").toString();
            }
            else {
                orderStatusIn = "'STATUS_COMPLETE'";
                useInclause = true;
            }
        }
        //show in progress by default if nothing has been set
        if(!useInclause){
            orderStatusIn = "'STATUS_IN_PROGRESS'";
            useInclause = true;          
        }
        // useInclause is true at this point in every case, so the list is always wrapped into an
        // orders.ORDER_STATUS IN (...) condition.
        if (useInclause) {
            orderStatusIn = new StringBuffer()
								.append(" orders.ORDER_STATUS IN (")
								.append(orderStatusIn)
								.append(")").toString();
        }

        // The status condition always comes last in sqlClause.
        if (needsAnd) sqlClause.append(" AND ");
        sqlClause.append(orderStatusIn);
        StringBuffer sqlBuffer = new StringBuffer();
  // The inner query unions requests of directly ordered service items with requests of bundled
  // items under a parent item, keeping only rows with a request id, then joins them to requests,
  // statuses, creating and requested-for users and orders.
  sqlBuffer.append("select * from (SELECT items.request_id REQUEST_ID,items.order_id ORDER_ID,")
           .append("orders.order_status ORDER_STATUS,req.release_date DATE_SUBMITTED")
           .append("    FROM (SELECT si.service_item_name || ' - ' || osi.request_id request_name ")
		   .append(",osi.order_service_item_id, osi.order_id ")
           .append(",osi.request_id,si.time_estimate time_estimate, si.time_estimate_type_code")
           .append(" time_estimate_type_code FROM     itg_order_service_items osi left join")
           .append(" itg_service_items si on to_char(si.service_item_id) = osi.service_item_id")
           .append(" where  osi.request_id IS NOT NULL     UNION  SELECT si.service_item_name || ")
           .append("' - ' || bitems.request_id request_name, bitems.order_bundled_item_id ")
		   .append("\"order_service_item_id\", sitems.order_id, bitems.request_id,")
		   .append("si.time_estimate time_estimate,si.time_estimate_type_code time_estimate_type_code")
		   .append(" FROM      itg_order_service_items sitems, itg_order_bundled_items bitems left ")
           .append("join itg_service_items si on to_char(si.service_item_id)  = bitems.service_item_id ")
           .append(" WHERE      bitems.parent_order_service_item_id = sitems.order_service_item_id     ")
           .append(" and bitems.request_id is not null      )  items, kcrt_requests req, ")
		   .append("kcrt_statuses s,  knta_users cusers, knta_users fusers, itg_orders orders   ")
           .append("WHERE items.order_id= orders.order_id AND items.request_id =req.request_id  ")
           .append("  AND ( cusers.user_id = orders.CREATED_BY AND fusers.user_id = ")
		   .append("orders.requested_for_id)  AND req.status_id = s.status_id ");

        // This method binds no value to the "?"; the SQL text with its placeholder is handed to
        // the data set.
        sqlBuffer.append(" AND orders.order_id = ? ");
        if (needsAnd) {
          sqlBuffer.append(" AND ").append(sqlClause);        
        }
        // The inner query is ordered by order and request; the outer wrapper orders its output
        // again by the chosen column.
        sqlBuffer.append(" order by items.order_id,items.request_id ");
        
        sqlBuffer.append(") order by ");
        // Sorting on the line item name column is mapped to ORDER_ID.
        if(MyOrdersDisplayPortletHelper.LINE_ITEM_NAME.equalsIgnoreCase(sortColumn)) {
          orderBy = "ORDER_ID";
        }
        // Only the four columns the query selects pass isResultColumn, so SORT_BY "DATE_SUBMITTED"
        // is kept and "LINE_ITEM_STATUS" becomes ORDER_ID; the null check comes first because
        // isResultColumn trims its argument.
        if (orderBy == null || !isResultColumn(orderBy)) {
          orderBy = "ORDER_ID";
        }
        sqlBuffer.append( new StringBuffer().append(" ").append(orderBy).append(" ").toString());
        // A sortOrder passed by the caller overrides the SORT_BY_ORDER preference.
        if (sortOrder != null){
          order = sortOrder;
        }
        // only a known sort direction goes into the SQL
        if (MyOrdersDisplayPortletHelper.ASCENDING_VALUE.equalsIgnoreCase(order)
            || MyOrdersDisplayPortletHelper.DESCENDING_VALUE.equalsIgnoreCase(order)) {
          // For anything other than ASC or DESC (any case) no direction is written, so the
          // database sorts ascending.
          sqlBuffer.append(order);
        }
        // The data set receives the parallel arrays, the SQL and the user id; their indexes match
        // the rows of the grid.
        dataSet.setOrderIDs(orderIDs);
        dataSet.setSQL(sqlBuffer); 
        dataSet.setOrderedByIds(orderedByIds);
        dataSet.setOrderedByNames(orderedByNames);
        dataSet.setRequestedForIds(requestedForIds);
        dataSet.setRequestedForNames(requestedForNames);
        dataSet.setUserID(intUserID);
        dataSet.setOrderStatuses(orderStatuses);
        dataSet.setRequestSubmittedDates(requestSubmittedDates);
        dataSet.setDeliveryDates(deliveryDates);   
        dataSet.setTimeZone(serverCon.getServerTimeZone());
        return dataSet;
    }

    /**
     * Checks whether the name is one of the columns selected by the order details query.
     */
    private static boolean isResultColumn(String name) {
        // The accepted names are the aliases of the outer select, compared case-insensitively
        // after trimming, so " order_id " matches ORDER_ID.
        String[] columns = {"REQUEST_ID", "ORDER_ID", "ORDER_STATUS", "DATE_SUBMITTED"};
        String trimmed = name.trim();
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase(trimmed)) {
                return true;
            }
        }
        return false;
    }
}
