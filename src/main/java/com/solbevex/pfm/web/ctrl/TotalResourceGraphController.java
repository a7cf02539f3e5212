package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.ctrl.BaseGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is the total resource graph for scenario's: Breakdown of
 * resources by period.
 * 
 */
public class TotalResourceGraphController extends BaseGraphController {
  // CLASS attributes
  private static final String DRILL_DOWN_URL = "/itg/web/knta/pfm/TotalResourceGraphDrillDown.jsp";  

  /**
   * Colors are picked by data set index, so at most three scenario data sets can be colored; a
   * fourth would go past the end of this array.
   */
  private static final String[] LINE_COLORS = new String[] { "CC0000", "000099", "669966" };
  // instance variables
  private String TOTAL_RESOURCE_Y_AXIS_TITLE = ResourceUtil
      .getValue("KPFM_Resources", "TOTAL_RESOURCE_Y_AXIS_TITLE.TXT");

  /**
   * <p>
   * constructGraphDataPacket.
   * </p>
   * This method retrieves the scenario comparison data.
   */
  public void constructGraphDataPacket(HttpServletRequest request) throws AppException {
    HttpSession session = request.getSession(false);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

    try {
      this.graphDataPacket = plugin.retrieveTotalResourceGraphInfo(graphParameterPacket);

      // get the scenario names
      List scenarios = (List) this.graphDataPacket.getExtraInfo("SCENARIO_NAME");

      List graphDataSetList = this.graphDataPacket.getGraphDataSetList();
      // Index of the last data set, so -1 when the plugin returned no data sets; the loops below
      // run to this index inclusive.
      int dataSetSize = graphDataSetList.size() - 1;
      boolean isEmptyGraph = false;
      if (dataSetSize < 0) {
        // Condition means that datapacket is returned empty the setting
        // the datapacket
        // null for standard but do a faked representation in the portlet
        if (isPortlet) {
          // In a portlet a null packet falls back to the default no data display instead of a
          // placeholder graph.
          this.graphDataPacket = null; // will get the default no data packet if null
          return;
        }
        else {
          // Fake a graph dataset by using the names and the tooltips and
          // yvalues would be zero
          Integer scenComparisonID = new Integer(graphParameterPacket.getStringParameter("COMPARISON_NAME"));
          // determine if the comparison has scenarios. If not the case, will
          // not show a faked breakdown graph

          if (!plugin.scenCompHasContent(scenComparisonID)) {
            this.graphDataPacket = null; // will get the default no data
            // packet if null
            return;
          }
          else {
            // The placeholder graph assumes the comparison has at least three scenario names;
            // fewer would make this loop fail on the list lookup.
            for (int i = 0; i < 3; i++) {
              this.graphDataPacket.addGraphDataSet(new GraphDataSet(((CodeString) scenarios.get(i)).getMeaning()));
            }

            // The capacity set is added last so that the scenario sets keep indexes 0 to 2, which
            // line up with the scenario names and LINE_COLORS.
            this.graphDataPacket.addGraphDataSet(new GraphDataSet("CAPACITY_DATA_SET"));
            // The list and last index are read again because the data sets were just added.
            graphDataSetList = this.graphDataPacket.getGraphDataSetList();
            dataSetSize = graphDataSetList.size() - 1;

            isEmptyGraph = true;
          }
        }

      }

      // add name to map object map
      StringBuffer mapName = new StringBuffer().append("TotalResource_").append(this.graphDataPacket.hashCode()).append("_");
      // --- verify if this is in a portal
      RenderResponse portletResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
      if (portletResponse != null) {
        mapName.append(portletResponse.getNamespace());
      }
      this.graphDataPacket.addExtraInfo("IMAGE_MAP_NAME", mapName.toString());
      this.graphDataPacket.addExtraInfo("Y_AXIS_TITLE", TOTAL_RESOURCE_Y_AXIS_TITLE);
      this.graphDataPacket.addExtraInfo("IS_3D", "N");
      String baseDrillDownLink = PFMUtils.buildDrillDownURL(this.graphParameterPacket, DRILL_DOWN_URL, this.isPortlet, false);
      String link = "";

      // set colors
      // set parameters for chart
      for (int i = 0; i <= dataSetSize; i++) {
        GraphDataSet dataSet = (GraphDataSet) graphDataSetList.get(i);
        // The capacity set is matched by name, so its position never indexes the scenario list or
        // the color array.
        if ("CAPACITY_DATA_SET".equals(dataSet.getName())) {
          dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "TOTAL_AVAIL_RESOURCE.TXT"));
          dataSet.setColor("FFD47D");
        }
        else {
          CodeString scenarioCS = (CodeString) scenarios.get(i);
          dataSet.setLegend(scenarioCS.getMeaning());
          dataSet.setColor(LINE_COLORS[i]);
          // if on faked point, won't put on any links
          if (!isEmptyGraph) {
            StringBuffer drillDownLink = new StringBuffer(500);
            drillDownLink.append(baseDrillDownLink);
            drillDownLink.append("&");
            drillDownLink.append("SCENARIO_NAME");
            drillDownLink.append("=");

            // Outside a portlet the link is a JavaScript call, so the scenario value is escaped
            // for a string literal and URL encoded twice; the portlet link is a plain URL encoded
            // once.
            if (!isPortlet) {
              drillDownLink.append("'+ '");
              drillDownLink.append(URLEncoder.encode(URLEncoder.encode(WebUtils.escapeForJSStringLiteral(scenarioCS.encode()))));
              drillDownLink.append("'+'')");
            }
            else {
              drillDownLink.append(URLEncoder.encode(scenarioCS.encode()));
            }
            link = drillDownLink.toString();

            dataSet.setLink(link);

          }
        }

        List graphPoints = dataSet.getGraphPoints();
        // decimal labels
        for (int j = 0; j < graphPoints.size(); j++) {
          GraphPoint gp = (GraphPoint) graphPoints.get(j);
          BigDecimal yValue = (BigDecimal) gp.getAxisValue(1);
          // Each point takes the link of its own set; on the placeholder graph this is the empty
          // string, since link is never set there.
          gp.setLink(link.toString());
          gp.setLabel(PFMUtils.formatDecimalValue(request, yValue, 2));
        } // end for j

        // Placeholder points are added after the labeling loop, so they keep the x value as label
        // and zero as y instead of a formatted decimal.
        if (isEmptyGraph) {
          // for each point in that set
          List xValues = this.graphDataPacket.getXValues();
          for (int j = 0; j < xValues.size(); j++) {
            Object xValue = xValues.get(j);
            GraphPoint fakedPoint = new GraphPoint(xValue, DBConstants.BIG_DECIMAL_ZERO);
            fakedPoint.setLabel((String) xValue);
            fakedPoint.setLink(null);
            dataSet.addGraphPoint(fakedPoint);
          }
        }

      } // end for i
    }
    catch (AppException ae) {
      // An AppException is rethrown as it is so it does not get wrapped inside another one.
      throw ae;
    }
    catch (Exception e) {
      throw new AppException(e);
    }
  }

  /**
   * Method constructFilteredByText.
   * 
   * @param request
   *          HttpServletRequest
   * @return String
   */
  public String constructFilteredByText(HttpServletRequest request) {
    return PFMUtils.constructFilteredByText(this.graphParameterPacket);
  }

  /**
   * The checkUserAccess method is called to see if the user can view the
   * scenario comparison.
   * 
   * @param request
   * @exception AppException
   *              is thrown if the user cannot view the scenario comparison
   */
  protected void checkUserAccess(HttpServletRequest request) throws AppException {
    PFMUtils.canUserViewScenarioComparison(request, this.graphParameterPacket);
  }

  protected void validateGraphParameters(HttpServletRequest request) throws AppException {
    PFMUtils.validateScenarioComparisonGraphParameters(request, this.graphParameterPacket, false);
  }

}
