/*
 * Builds the SQL for the portlet's order line-item list. An inner select unions two sets of line
 * items: service items of an order that have a request, and bundled items under those service
 * items that have a request. It joins them to requests, statuses, orders and the two user rows,
 * then adds filters taken from the preferences for order status, the user's link to the order and
 * the release-date range. The inner select is wrapped in an outer select so it can be sorted
 * again. Fragments are joined in call order, so the order of addSQL calls is the order of the SQL
 * text.
 */
package com.solbevex.src.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.BasePortletQueryBuilder;

import java.sql.Timestamp;
import java.util.Locale;

public class MyOrderDetailsQueryBuilder extends BasePortletQueryBuilder
{

	public MyOrderDetailsQueryBuilder()
	{
		super();
	}

	/**
	 * Returns the query to run for the given user; only userId, preferenceValues, sortColumn,
	 * sortOrder and serverCon shape the SQL.
	 */
	public QueryRequest getPortletQuery(String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit)
	{
		QueryRequest query = new QueryRequest();

		// line items of the orders, both direct service items and bundled items
		query.addSQL("select * from (SELECT items.request_name LINE_ITEM_NAME, " + 
		" items.order_id ORDER_ID, items.request_id REQUEST_ID, " + 
		"s.status_name LINE_ITEM_STATUS, " + 
		" orders.order_status ORDER_STATUS, req.release_date DATE_SUBMITTED,orders.created_by CREATED_BY, "+
		" orders.requested_for_id REQUESTED_FOR_ID, cusers.full_name CREATED_BY_NAME, " + 
		" fusers.full_name REQUESTED_FOR_NAME, items.time_estimate TIME_ESTIMATE, "+
		" items.time_estimate_type_code TIME_ESTIMATE_TYPE_CODE, "+
		"null ESTIMATED_DELIVERY_DATE, "+
		"orders.catalog_id CATALOG_ID, items.service_item_id SERVICE_ITEM_ID \n" +
		" FROM (SELECT si.service_item_name || ' - ' || osi.request_id request_name"+
		" , osi.service_item_id SERVICE_ITEM_ID, "+ 
		" osi.order_service_item_id, osi.order_id" +
		" ,osi.request_id,si.time_estimate time_estimate, si.time_estimate_type_code time_estimate_type_code"+
		" FROM    " + 
		" itg_order_service_items osi left join itg_service_items si on  to_char(si.service_item_id) = osi.service_item_id" +
		" where  osi.request_id IS NOT NULL " +
		"    UNION " +
		" SELECT si.service_item_name || ' - ' || bitems.request_id request_name, bitems.service_item_id SERVICE_ITEM_ID, bitems.order_bundled_item_id \"order_service_item_id\", sitems.order_id, "+ 
		"bitems.request_id,si.time_estimate time_estimate,si.time_estimate_type_code time_estimate_type_code"+
		" FROM     "+
		" itg_order_service_items sitems,itg_order_bundled_items bitems "+
		" left join itg_service_items si on to_char(si.service_item_id)  = bitems.service_item_id " +
		" WHERE " +
		" bitems.parent_order_service_item_id = sitems.order_service_item_id " +
		" and bitems.request_id is not null" +
		"     ) " +
		" items, kcrt_requests req, kcrt_statuses s, knta_users cusers, knta_users fusers,itg_orders orders ");

		// Links each line item to its order and to its request; the other tables are joined by
		// conditions added further down.
		query.addSQL(" WHERE items.order_id= orders.order_id AND items.request_id =req.request_id ");

		// add the line that checks the preference for in progress
		String orderStatusIn = null;
		boolean useInclause = false;
		// Both flags set gives IN ('STATUS_IN_PROGRESS','STATUS_COMPLETE'); only complete gives IN
		// ('STATUS_COMPLETE').
		if ("Y".equalsIgnoreCase(preferenceValues.getCode("ORDER_STATUS_IN_PROGRESS")))
		{
			orderStatusIn = "'STATUS_IN_PROGRESS'";
			useInclause = true;
		}
		//  add the line that checks the preference for complete
		if ("Y".equalsIgnoreCase(preferenceValues.getCode("ORDER_STATUS_COMPLETE")))
		{
			if (useInclause)
			{
				orderStatusIn = orderStatusIn + ",'STATUS_COMPLETE'";
			}
			else
			{
				orderStatusIn = "'STATUS_COMPLETE'";
				useInclause = true;
			}
		}
		// With neither flag set, in-progress orders are shown, so the status filter is never left
		// out.
		if (!useInclause)
		{
			orderStatusIn = "'STATUS_IN_PROGRESS'";
			useInclause = true;
		}

		// At this point useInclause is always true, so the status filter is always added.
		if (useInclause)
		{
			query.addSQL(" AND orders.ORDER_STATUS IN (" + orderStatusIn + ") ");
		}

		// SHOW_ONLY picks the user's link to the order; any other value, including none, matches
		// orders either created by or requested for the user.
		String showOnly = preferenceValues.getCode("SHOW_ONLY");
		if ("ORDERS_BY_ME".equalsIgnoreCase(showOnly))
		{
			this.addPreparedComparison(query, "AND", "orders.CREATED_BY", "=", userId);
		}
		else if ("ORDERS_FOR_ME".equalsIgnoreCase(showOnly))
		{
			this.addPreparedComparison(query, "AND", "orders.REQUESTED_FOR_ID", "=", userId);
		}
		else
		{
			// The connector strings open "AND ((" and ") OR (" so the two comparisons form one OR
			// group, which the "))" added next closes.
			this.addPreparedComparison(query, "AND ((", "orders.REQUESTED_FOR_ID", "=", userId);
			this.addPreparedComparison(query, " ) OR (", "orders.CREATED_BY", "=", userId);
			query.addSQL("))");
		}

		// Two aliases of knta_users are needed because creator and requested-for user are separate
		// rows.
		query.addSQL(" AND ( cusers.user_id = orders.CREATED_BY " + "AND fusers.user_id = orders.requested_for_id) ");

		query.addSQL(" AND req.status_id = s.status_id ");

		// The date is written day-first in the server time zone and compared with TO_DATE in the
		// same pattern, so both sides agree on field order.
		Timestamp orderedBefore = preferenceValues.getTimestamp("ORDERED_BEFORE");
		if (orderedBefore != null)
		{
			query.addSQL(" AND req.release_date < TO_DATE('" + DateFormatter.formatDateTime(orderedBefore, "dd-MM-yyyy", Locale.ENGLISH, serverCon.getServerTimeZone()) + "', 'DD-MM-YYYY') ");
		}

		Timestamp orderedAfter = preferenceValues.getTimestamp("ORDERED_AFTER");
		if (orderedAfter != null)
		{
			query.addSQL(" AND req.release_date > TO_DATE('" + DateFormatter.formatDateTime(orderedAfter, "dd-MM-yyyy", Locale.ENGLISH, serverCon.getServerTimeZone()) + "', 'DD-MM-YYYY') ");
		}

		// Read here but used only at the end, as the direction of the outer sort.
		String order = preferenceValues.getCode("SORT_BY_ORDER");
		query.addSQL(" order by ");
		
		// the sort column comes from the preferences; sorting by line item
		// name, or no preference at all, falls back to the order id
		String orderBy = preferenceValues.getCode("SORT_BY");
		if (("LINE_ITEM_NAME").equalsIgnoreCase(sortColumn))
			orderBy="ORDER_ID";
		
		if (orderBy == null) {
			orderBy = "ORDER_ID";
		}
		// With SORT_BY set to X this yields "order by X,items.order_id,items.request_id"; ORDER_ID
		// is skipped to avoid listing the order id twice.
		if (!"ORDER_ID".equalsIgnoreCase(orderBy))
		{
			query.addSQL(orderBy + ",");
		}
		query.addSQL("items.order_id,items.request_id ");
		// Closes the derived table opened by "select * from (" before the outer sort.
		query.addSQL(") order by ");
		
		// outer ordering; a sort order given by the user overrides the preference
		if (("LINE_ITEM_NAME").equalsIgnoreCase(sortColumn))
			orderBy="ORDER_ID";
		if (orderBy == null) {
			orderBy = "ORDER_ID";
		}
		
		// The outer sort names the same column, so it must be a column alias of the inner select.
		query.addSQL(" " + orderBy + " ");
		// A sort order passed by the caller overrides SORT_BY_ORDER; with both null no direction
		// is added.
		if (sortOrder != null)
			order = sortOrder;
			
		if (order != null)
			query.addSQL(order);

		return query;

	}

}
