/*
 * Holds one page of portlet rows plus parallel per-row arrays filled by the setters, all indexed
 * by the same row number. getOrderHeader turns a row into an OrderHeader and shows a localized
 * self label where the current user placed or received the order. needsOrderHeader starts a new
 * group when the order id changes from the previous row. The continuation checks run the SQL set
 * by setSQL, with the row's order id as its one parameter, and compare the first or last request
 * id it returns with the row's own. All setters, the server connection included, must be called
 * before these methods read the arrays.
 */
package com.solbevex.src.portlet.loader;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.src.portlet.helper.OrderHeader;

import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.jsp.PageContext;

public class MyOrdersDataSet extends PortletDataSet
{
	/**
	 * Parallel arrays: entry i of each describes row i of the base data.
	 */
	private int[] orderIDs = null;
	private int[] orderedByIds = null;
	private int[] requestedForIds = null;
	
	private String[] orderedByNames = null;
	private String[] requestedForNames = null;
	private Timestamp[] requestSubmittedDates = null;
	private String[] deliveryDates = null;
	private String[] orderStatuses=null;
	
	/**
	 * Compared with the creator and requested-for ids to decide when to use the self label; -1
	 * until setUserID is called.
	 */
	private int userID=-1;
	private Locale l =null; 
	private TimeZone tz = null;
	/**
	 * Query run with one order id that returns that order's request ids as Integers; its first and
	 * last entries mark where the order starts and ends.
	 */
	private StringBuffer sqlBuffer=null;
	private ServerConnectionImpl serverCon=null;
	
	public MyOrdersDataSet(String[] columnNames, String[][] data, int startingRow, int totalRows, String portletFooter)
	{
		super(columnNames,data,startingRow,totalRows,portletFooter);
	}
	
	public void setOrderIDs(int[] ids)
	{
		orderIDs=ids;
	}
	
	public OrderHeader getOrderHeader(int row, PageContext cntxt)
	{
		OrderHeader ohead = new OrderHeader(orderIDs[row]);
		// The for-self flag needs both ids to match the user, so an order the user placed for
		// someone else is not marked.
		if(orderedByIds[row] == requestedForIds[row] && requestedForIds[row] == userID)
			ohead.isForSelf(true);
		if(orderedByIds[row] == userID)
		{
			ResourceLabelFormatter selfLabel = new ResourceLabelFormatter("SELF.TXT", "SRC_Resources");
			ohead.setOrderPlacedBy(selfLabel.format(cntxt));
		}
		else
			ohead.setOrderPlacedBy(orderedByNames[row]);
		
		if(requestedForIds[row] == userID)
		{
			ResourceLabelFormatter selfLabel = new ResourceLabelFormatter("SELF.TXT", "SRC_Resources");
			ohead.setOrderPlacedFor(selfLabel.format(cntxt));
		}
		else
			ohead.setOrderPlacedFor(requestedForNames[row]);
		
		// Only the three known status codes are replaced by labels; any other code is shown as
		// stored.
		String statusValue = orderStatuses[row];
		ResourceLabelFormatter statusLabel = null;

		if(statusValue != null)
		{
			if(statusValue.equalsIgnoreCase("STATUS_NEW"))
			{
				statusLabel = new ResourceLabelFormatter("ORDER_STATUS_NEW.TXT", "SRC_Resources");
				statusValue = statusLabel.format(cntxt);
			}
			else if(statusValue.equalsIgnoreCase("STATUS_IN_PROGRESS"))
			{
				statusLabel = new ResourceLabelFormatter("ORDER_STATUS_INPROGRESS.TXT", "SRC_Resources");
				statusValue = statusLabel.format(cntxt);
			}
			else if(statusValue.equalsIgnoreCase("STATUS_COMPLETE"))
			{
				statusLabel = new ResourceLabelFormatter("ORDER_STATUS_COMPLETE.TXT", "SRC_Resources");
				statusValue = statusLabel.format(cntxt);
			}
		 }
		ohead.setOrderStatus(statusValue);
		// The date is formatted with the user's regional settings and the time zone from
		// setTimeZone.
		ohead.setOrderSubmitDate(DateFormatter.formatDateTime(requestSubmittedDates[row], 3, 4, serverCon.getUserRegionalSettingsCapsule(), tz));
		return ohead;
	}
	
	public void setSQL(StringBuffer sqlBuffer)
	{
		this.sqlBuffer=sqlBuffer;
	}
	
	public void setOrderedByIds(int[] obIds)
	{
		orderedByIds=obIds;
	}
	
	public void setOrderedByNames(String[] obNames)
	{
		orderedByNames=obNames;
	}
	
	/**
	 * ESTIMATED_DELIVERY_DATE is served from deliveryDates rather than the base data, where the
	 * query selects it as null.
	 */
	public String[] getStringDataSetColumn(String columnName)
	{
		if(!"ESTIMATED_DELIVERY_DATE".equalsIgnoreCase(columnName))
		{
			return super.getStringDataSetColumn(columnName);
		}
		return deliveryDates;
	}
	
	public void setServerConnection(ServerConnectionImpl _serverCon)
	{
		serverCon=_serverCon;
	}
	
	public void setRequestedForIds(int[] rfIds)
	{
		requestedForIds=rfIds;
	}
	
	public void setRequestedForNames(String[] rfNames)
	{
		requestedForNames=rfNames;
	}
	
	public void setUserID(int id)
	{
		userID=id;
	}
	
	public void setOrderStatuses(String[] _orderStatusArray)
	{
		this.orderStatuses = _orderStatusArray;
	}
	
	public void setRequestSubmittedDates(Timestamp[] _requestSubmittedDates)
	{
		requestSubmittedDates = _requestSubmittedDates;
	}
	
	public void setDeliveryDates(String[] _deliveryDates)
	{
		deliveryDates = _deliveryDates;
	}
	
	public void setLocale(Locale _l)
	{
		l = _l;
	}
	
	public void setTimeZone(TimeZone _tz)
	{
		tz = _tz;
	}
	
	/**
	 * Order 7 with request ids [101,102]: the row for request 102 gets true, because the first id
	 * is 101. The query runs on every call, and an AppException gives false.
	 */
	public boolean needsContinuationHeader(int rowNo)
	{
		try {
			String reqNo=super.getStringDataSetColumn("REQUEST_ID")[rowNo];
			List lst=AgentUtils.runPSQuery(serverCon,sqlBuffer.toString(),new String[] { String.valueOf(orderIDs[rowNo])},AgentUtils.getIntegerConstructor());
			Integer firstRequest=(Integer)lst.get(0);
			if(!firstRequest.equals(new Integer(reqNo)))
				return true;
		} catch (AppException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Same check against the last id: for [101,102], the row for request 101 gets true, meaning
	 * the order goes on past this row.
	 */
	public boolean needsContinuationFooter(int rowNo)
	{
		try{
			String reqNo=super.getStringDataSetColumn("REQUEST_ID")[rowNo];
			List lst=AgentUtils.runPSQuery(serverCon,sqlBuffer.toString(),new String[] { String.valueOf(orderIDs[rowNo])},AgentUtils.getIntegerConstructor());
			Integer firstRequest=(Integer)lst.get(lst.size()-1);
			if(!firstRequest.equals(new Integer(reqNo)))
				return true;
		}catch(AppException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Order ids [5,5,6] give true, false, true; a row past the end of orderIDs, or a null array,
	 * gives false.
	 */
	public boolean needsOrderHeader(int rowNo)
	{
		if(rowNo==0)
		return true;
		if(orderIDs!= null && orderIDs.length > rowNo && orderIDs[rowNo] != orderIDs[rowNo-1])
			return true;
		return false;
	}
	/**
	 * Only the column names and the outer data array are cloned; the per-row arrays and the SQL
	 * buffer are shared with the copy. The time zone is reset to the server's, and the locale is
	 * not carried over.
	 */
	public Object deepClone()
	{
		MyOrdersDataSet set =new MyOrdersDataSet((this.getColumnNames().clone()),this.getData().clone(),this.getStartingRow(),this.getTotalRows(),this.getPortletFooter());
		set.setServerConnection(serverCon);
		set.setOrderIDs(orderIDs);
		set.setSQL(sqlBuffer);
		set.setOrderedByIds(orderedByIds);
		set.setOrderedByNames(orderedByNames);
		set.setRequestedForIds(requestedForIds);
		set.setRequestedForNames(requestedForNames);
		set.setUserID(userID);
		set.setOrderStatuses(orderStatuses);
		set.setRequestSubmittedDates(requestSubmittedDates);
		set.setDeliveryDates(deliveryDates);
		set.setTimeZone(serverCon.getServerTimeZone());
		return set;
	}
}
