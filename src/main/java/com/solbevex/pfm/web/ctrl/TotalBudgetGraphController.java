/*
 * Builds the Total Budget chart for a scenario comparison, working on the inherited
 * graphParameterPacket, graphDataPacket and isPortlet fields. constructGraphDataPacket fetches the
 * data packet from the session's plugin. When no data sets come back, it either clears the packet
 * or fills it with empty scenario and capacity sets. Each set then gets a legend, a colour,
 * drill-down links and currency labels, and the Y values are scaled to thousands when every value
 * is large enough. The other methods pass the same parameter packet to PFMUtils for access checks,
 * validation and the filter text.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.ChartUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.ctrl.BaseGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Creates Total Budget graphs. This controller will retrieve the data packet and create the graph.
 */
public class TotalBudgetGraphController extends BaseGraphController {

  //---> Begin Constant Variables
  private static final String DRILL_DOWN_URL = "/itg/web/knta/pfm/TotalBudgetGraphDrillDown.jsp";
  /**
   * Hex RGB colours chosen by data set position for scenario sets, so only positions 0 to 2 have a
   * colour.
   */
  private static final String[] LINE_COLORS  = {"CC0000",
                                                "000099",
                                                "669966"};
  //---> End Constant Variables

public void constructGraphDataPacket(HttpServletRequest request) throws AppException
  {
    HttpSession  session = request.getSession(false);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
    
    try
    {
      // The result goes into the inherited graphDataPacket, which later steps fill in and the
      // caller renders.
      graphDataPacket = plugin.retrieveTotalBudgetGraphInfo( graphParameterPacket);
      List scenarios = (List)graphDataPacket.getExtraInfo("SCENARIO_NAME");
      List graphDataSetList = graphDataPacket.getGraphDataSetList();
      // This is the index of the last data set, not a count: it is -1 for an empty list, and the
      // loop below uses <= to match.
      int dataSetSize = graphDataSetList.size() - 1;

      boolean isEmptyGraph = false;
      // The else binds to the inner isPortlet check, so this whole block runs only when there are
      // no data sets at all.
      if (dataSetSize < 0) //We don't have any data set in returning data packet
        if (isPortlet)// Don't draw anything in portlet
          graphDataPacket = null;
        else  // JSP
          {
            // A parameter that does not parse as an integer throws here and is rethrown as an
            // AppException.
            Integer scenComparisonID = new Integer(graphParameterPacket.getStringParameter("COMPARISON_NAME"));
            if (!plugin.scenCompHasContent(scenComparisonID))
              graphDataPacket = null;
            else
            {
              // Adds one empty set for each of the first three scenarios, so scenarios must hold
              // at least three entries, then appends the capacity set last. Example: the list
              // grows from 0 to 4 sets, dataSetSize becomes 3 and isEmptyGraph is set.
              for (int i = 0; i < 3; i++)
                graphDataPacket.addGraphDataSet(new GraphDataSet (((CodeString)scenarios.get(i)).getMeaning()));
              graphDataPacket.addGraphDataSet(new GraphDataSet ("CAPACITY_DATA_SET"));
              graphDataSetList = graphDataPacket.getGraphDataSetList();
              dataSetSize = graphDataSetList.size() - 1;
              isEmptyGraph = true;
            }
          }

      // A null packet means nothing is drawn, and the caller sees the field as null.
      if (graphDataPacket == null) //processed by above
        return;
      
      //Generate mapName
      String mapName = new StringBuffer("TotalBudget_")
        .append(graphDataPacket.hashCode()).append("_").toString();
      // In a portlet the namespace is appended, which keeps image map names apart when several
      // portlets share one page.
      RenderResponse portletResponse = (RenderResponse)request.getAttribute("javax.portlet.response");
      if (portletResponse != null)
            mapName = new StringBuffer(mapName).append(portletResponse.getNamespace()).toString();
      graphDataPacket.addExtraInfo("IMAGE_MAP_NAME", mapName);
      
      graphDataPacket.addExtraInfo("IS_3D", "N");

      //Prepare the base drill down link
      String baseDrillDownLink = PFMUtils.buildDrillDownURL(graphParameterPacket, DRILL_DOWN_URL, isPortlet, false);
      // Holds the most recent scenario link. The capacity set's points reuse whatever link the
      // previous set left, and the link stays empty for an empty graph.
      String link = "";

      for (int i = 0; i <= dataSetSize; i++)
      {
         GraphDataSet dataSet = (GraphDataSet) graphDataSetList.get(i);
         // The capacity set gets a fixed legend and colour but no link of its own.
         if ("CAPACITY_DATA_SET".equals(dataSet.getName())) //this is capacity dataSet
         {
           dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "TOTAL_AVAIL_BUDGET.TXT"));
           dataSet.setColor ("FFD47D");
         } else {
           // Scenario names line up with data sets by position.
           CodeString scenarioCS = (CodeString)scenarios.get(i);
           dataSet.setLegend(scenarioCS.getMeaning());

           dataSet.setColor (LINE_COLORS[i]);
           if (!isEmptyGraph) {
             StringBuffer drillDownLink = new StringBuffer(500);
             drillDownLink.append(baseDrillDownLink);
             drillDownLink.append("&").append("SCENARIO_NAME").append("=");          
             if (!isPortlet) {
               // The scenario is escaped for a JavaScript string literal and then URL-encoded
               // twice. The quote fragments splice it into the JavaScript expression that the base
               // link begins.
               drillDownLink.append("'+ '").append(URLEncoder.encode(URLEncoder.encode(WebUtils.escapeForJSStringLiteral(scenarioCS.encode())))).append("'+'')");
             } else {
                 // Portlet links are plain URLs, so the scenario is encoded only once.
                 drillDownLink.append(URLEncoder.encode(scenarioCS.encode()));
             }
             link = drillDownLink.toString();
             dataSet.setLink(link);             
           }
         }

        // Each point's label is its Y value (axis 1) formatted as currency.
        List graphPoints = dataSet.getGraphPoints();
        for (int j = 0; j < graphPoints.size(); j++) {
          GraphPoint gp = (GraphPoint)graphPoints.get(j);
          BigDecimal yValue = (BigDecimal)gp.getAxisValue(1);
          gp.setLink(link);
          gp.setLabel(PFMUtils.formatCurrencyValue(request, yValue));
        }

        // Adds a zero-valued point for each X value, labelled with that value and without a link,
        // so the X categories still show. The cast requires the X values to be Strings.
        if (isEmptyGraph) {//Create fake points for showing X nodes
          List xValues = graphDataPacket.getXValues();
          for (int j = 0 ; j < xValues.size(); j++) {
            Object xValue = xValues.get(j);
            GraphPoint fakedPoint = new GraphPoint(xValue, DBConstants.BIG_DECIMAL_ZERO);
            fakedPoint.setLabel((String)xValue);
            fakedPoint.setLink(null);

            dataSet.addGraphPoint(fakedPoint);
          }
        }
      }

      //Find the min and max Y values for all data sets
      BigDecimal minValue = ChartUtils.findMinBigDecimalYValue(graphDataPacket); 
      BigDecimal maxValue = ChartUtils.findMaxBigDecimalYValue(graphDataPacket); 
      // This compares object references, so the default maximum applies only when the helper
      // returns that exact constant instance.
      if (maxValue ==DBConstants.BIG_DECIMAL_ZERO) {//for the empty graph 
        maxValue = PFMConstants.DEFAULT_DOLLAR_MAX_VALUE;
      }
      
      // Everything is scaled only when the smallest value is above the threshold. The maximum is
      // divided with half-up rounding at its own scale; for example, 2500000 becomes 2500.
      if (minValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE) > 0) {//Scale them down by 1000
        maxValue = maxValue.divide(PFMConstants.SCALE_DOWN_BY_1000, BigDecimal.ROUND_HALF_UP);
        ChartUtils.scaleDownBigDecimalYValues(graphDataPacket, PFMConstants.SCALE_DOWN_BY_1000);
        graphDataPacket.addExtraInfo("Y_AXIS_TITLE", PFMUtils.getCurrencyInThousandsMessage(request));
      } else {
        // Without scaling, the axis title is just the base currency symbol in parentheses, such as
        // "($)".
        graphDataPacket.addExtraInfo("Y_AXIS_TITLE", 
                                     new StringBuffer("(")
                                     .append(Currency.getBaseCurrency(plugin.getServerConnection()).getCurrencySymbol())
                                     .append(")")
                                     .toString());
      }
    } catch (AppException ae) {
      // AppExceptions pass through unchanged, and any other exception is wrapped.
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    }
  }

  /**
  * We rely on a utility method to create the message buffer.
  *
  * @param request the HttpServletRequest
  */
  public String constructFilteredByText(HttpServletRequest request) {
    // Relies on graphParameterPacket having been populated.
    return PFMUtils.constructFilteredByText(graphParameterPacket);
  }

  /**
  * Checks if the current user has access to view Scenario Comparison.
  */
  protected void checkUserAccess(HttpServletRequest request) throws AppException {
    // Any denial comes from PFMUtils as a thrown AppException.
    PFMUtils.canUserViewScenarioComparison(request, graphParameterPacket);
  }

  /**
  * Validates that the input parameters are still valid when the graph is generated on the screen.
  */
  protected void validateGraphParameters(HttpServletRequest request) throws AppException {
    // The false flag is passed the same way by the drill-down controller.
    PFMUtils.validateScenarioComparisonGraphParameters(request, graphParameterPacket, false);
  }
}
