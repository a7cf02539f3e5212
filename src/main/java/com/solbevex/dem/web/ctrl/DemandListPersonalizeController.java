/*
 * Manages column personalization for a demand list portlet. Selected columns travel as a
 * comma-separated list of portlet type column IDs in the "hiddenSelectedColumnsList" parameter.
 * createPortletParameterPacket fills that parameter from the server's selection, and
 * getDemandListColumnsHTML renders the available and selected columns as option lists.
 * updatePersonalizedColumns parses the list back and rebuilds the portlet's columns in that order.
 * constructSelectClause picks the disposition column from the inherited demand filters' period
 * type.
 */
package com.solbevex.dem.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.packet.PortletParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletQuery;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeColumn;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Handles personalization for Demand List Portlet.
 */

public class DemandListPersonalizeController extends DemandPersonalizeController
{
  /**
   * Adds the current column selection to the superclass packet. Result index 1 of
   * getDemandListColumns holds the selected columns, and a null demand set is passed.
   */
  public PortletParameterPacket createPortletParameterPacket(ServerConnectionImpl serverCon, Portlet portlet)
      throws AppException
  {
    try
    {
      PortletParameterPacket ppPacket = super.createPortletParameterPacket(serverCon, portlet);

      Integer portletID = portlet.getPortletId();
      Integer portletTypeID = portlet.getPortletTypeId();
      QueryResult[] demandListColumns = DemandAgent.getDemandListColumns(serverCon, portletTypeID, portletID, null);
      QueryResult selectedColumns = demandListColumns[1];
      int rows = selectedColumns.getRowCount();
      List pTypeColumnIDs = new ArrayList(rows);
      // IDs keep the query's row order, which becomes column order when the packet is saved back.
      for (int i = 0; i < rows; i++)
        pTypeColumnIDs.add(new Integer(selectedColumns.getInt("PORTLET_TYPE_COLUMN_ID", i)));
      String columnList = MultiUtils.createCommaDelimitedString(pTypeColumnIDs);
      ppPacket.setParameter("hiddenSelectedColumnsList", columnList);
      return ppPacket;
    }
    catch (AppException ae)
    {
      // AppExceptions are rethrown unchanged so they aren't wrapped twice; anything else is
      // wrapped.
      throw ae;
    }
    catch (Exception e)
    {
      throw new AppException(e);
    }
  }

  /**
   * A missing or blank DEMAND_SET_PARAMETER means no demand set. PORTLET_TYPE_ID and PORTLET_ID
   * must be present integers, or the Integer constructor throws NumberFormatException.
   */
  protected static QueryResult[] getDemandListColumns(HttpServletRequest request)
      throws RemoteException, AppException
  {
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));

    String demSetIDString = request.getParameter("DEMAND_SET_PARAMETER");
    Integer demSetID = null;
    if (demSetIDString != null && !demSetIDString.trim().equals(""))
    {
      demSetID = new Integer(demSetIDString);
    }
    else
      demSetID = null;
    return DemandAgent.getDemandListColumns(plugin.getServerConnection(), new Integer(request.getParameter("PORTLET_TYPE_ID")),
        new Integer(request.getParameter("PORTLET_ID")), demSetID);
  }

  /**
   * Returns three strings: the available columns as option tags, the selected columns as option
   * tags, and the selected IDs joined by commas (for example "5,9").
   */
  public static String[] getDemandListColumnsHTML(HttpServletRequest request)
      throws RemoteException, AppException
  {
    QueryResult[] demandListColumns = getDemandListColumns(request);
    QueryResult availableColumns = demandListColumns[0];
    QueryResult selectedColumns = demandListColumns[1];
    StringBuffer availableHTML = new StringBuffer();

    int aRows = availableColumns.getRowCount();

    for (int i = 0; i < aRows; i++)
    {
      availableHTML.append("<option value=");
      availableHTML.append(availableColumns.getInt("PORTLET_TYPE_COLUMN_ID", i));
      availableHTML.append(">");
      availableHTML.append(availableColumns.getString("PROMPT", i));
      availableHTML.append("</option> \n");
    }

    StringBuffer selectedHTML = new StringBuffer();

    StringBuffer selectedColumnList = new StringBuffer();
    int sRows = selectedColumns.getRowCount();
    for (int i = 0; i < sRows; i++)
    {
      int portletTypeColumnId = selectedColumns.getInt("PORTLET_TYPE_COLUMN_ID", i);
      selectedHTML.append("<option value=").append(portletTypeColumnId).append(">").append(selectedColumns.getString("PROMPT", i)).append(
          "</option> \n");

      // A comma goes before every ID after the first, so the list has no leading or trailing
      // comma.
      if (i == 0)
        selectedColumnList.append(portletTypeColumnId);
      else
        selectedColumnList.append(new StringBuffer().append(",").append(portletTypeColumnId).toString());
    }

    String[] returnValues = new String[3];
    returnValues[0] = availableHTML.toString();
    returnValues[1] = selectedHTML.toString();
    returnValues[2] = selectedColumnList.toString();
    return returnValues;
  }

  /**
   * Columns must be deleted first and then added.
   */
  protected void updatePersonalizedColumns(RemoteServerConnection serverCon, Portlet portlet)
      throws AppException
  {
    // The removal comes first, so the new columns take positions 1..n in list order without
    // clashing with old ones.
    List columnIds;
    portlet.getColumns().removeAll();
    String valuesList = portletParamPacket.getParameter("hiddenSelectedColumnsList");
    columnIds = parseColumnIds(valuesList);
    PortletType pt = (PortletType)Home.load(PortletType.class, portlet.getPortletTypeId(), serverCon);

    if (columnIds.size() != 0)
    {
      for (int i = 0; i < columnIds.size(); i++)
      {
        // Each ID is looked up among the portlet type's columns.
        PortletTypeColumn ptc = (PortletTypeColumn)pt.getColumns().find((Integer)columnIds.get(i));
        portlet.addColumn(serverCon, new Integer(i + 1), ptc);
      }
    }
    else
    {
      // the selected column list can be empty, e.g. after column tailoring data is deleted
      System.out.println("No values in the selected Columns");
    }
  }

  /**
   * Parses a comma-separated list of integer IDs: null or empty input gives an empty list. A
   * trailing comma is appended so the last ID is also terminated; "12,7" becomes "12,7," and gives
   * [12, 7]. An empty segment or surrounding spaces makes new Integer throw NumberFormatException.
   */
  protected List parseColumnIds(String selectedColumnsList)
  {
    Vector columnIds = new Vector();
    if (selectedColumnsList != null && selectedColumnsList.length() > 0)
    {
      int endIndex = 0;
      boolean foundAtLeastOne = false;
      selectedColumnsList = new StringBuffer().append(selectedColumnsList).append(",").toString();
      for (int startIndex = 0; selectedColumnsList.indexOf(',', startIndex) != -1; startIndex = endIndex + 1)
      {
        foundAtLeastOne = true;
        endIndex = selectedColumnsList.indexOf(',', startIndex);
        Integer columnSetId = new Integer(selectedColumnsList.substring(startIndex, endIndex));
        columnIds.add(columnSetId);
      }

    }
    return columnIds;
  }

  //disposition column depends on the period type
  protected String constructSelectClause(PortletQuery portletQuery)
  {
    // "MONTH" selects the monthly disposition column; any other period type selects the weekly
    // one. Both are aliased DEMAND_DISPOSITION.
    if (demandFilters.getPeriodType().equals("MONTH"))
      return " SELECT DISPOSITION_THIS_MONTH DEMAND_DISPOSITION, PORTLET_VIEW.* ";
    else
      return " SELECT DISPOSITION_THIS_WEEK DEMAND_DISPOSITION, PORTLET_VIEW.* ";
  }

}
