/*
 * Loads the drill-down detail for one scenario of the Total Budget chart and decides whether its
 * values should be shown in thousands. The scenario is taken from the parameter packet, or else
 * from the request parameter that the chart's drill-down link adds. After the packet is loaded,
 * the smallest value across every proposal, project and asset period is compared with the
 * scale-down threshold, and isScaledDown reports the result.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.ctrl.BaseGraphDrillDownController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.packet.PFMDrillDownPacket;
import com.solbevex.pfm.packet.TotalDrillDownPacket;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TotalBudgetGraphDrillDownController extends BaseGraphDrillDownController {

  /**
   * Stays false until constructGraphDrillDownDataPacket runs, and also stays false when there are
   * no values.
   */
  private boolean isScaledDownFlag;

  protected void constructGraphDrillDownDataPacket(HttpServletRequest request) throws AppException {
    HttpSession session = request.getSession(false);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

    try {
      String scenarioID = drillDownParameterPacket.getStringParameter("SCENARIO_NAME");
      if (scenarioID == null || "".equals(scenarioID)){
        // Fills a missing or empty scenario from the request so the plugin call below receives it.
        drillDownParameterPacket.setParameter("SCENARIO_NAME", request.getParameter("SCENARIO_NAME"));
      }
      graphDrillDownDataPacket = plugin.retrieveTotalBudgetDrillDownInfo(drillDownParameterPacket);
      BigDecimal minValue = getMinValue();
      // Unlike the chart controller's strict test, this check is inclusive, so a minimum equal to
      // the threshold also scales down.
      isScaledDownFlag = minValue != null && minValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE) >= 0;
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    }
  }

  /**
   * @return common minimum value for all items in the returned DrillDown data packet,
   * or null if there are no values
   */
  private BigDecimal getMinValue() {
    // Null marks that no value has been seen yet.
    BigDecimal minValue = null;
    //Collect proposals, projects and assets
    int periodSize = ((PFMDrillDownPacket)graphDrillDownDataPacket).getPeriodSize();
    List tempList = new ArrayList();
    tempList.addAll(((PFMDrillDownPacket)graphDrillDownDataPacket).getProposals());
    tempList.addAll(((PFMDrillDownPacket)graphDrillDownDataPacket).getProjects());
    tempList.addAll(((PFMDrillDownPacket)graphDrillDownDataPacket).getAssets());

    for (int i = 0 ; i < tempList.size(); i++) {
      TotalDrillDownPacket packet = (TotalDrillDownPacket)tempList.get(i);
      // Only the first periodSize values of each item are read.
      for (int j = 0; j < periodSize; j++) {
        BigDecimal value = packet.getValueAt(j);
        // Keeps the smallest value. Example: values 5000, 1200 and 3000 give 1200.
        if (minValue == null || minValue.compareTo(value) > 0) {
          minValue = value;
        }
      }
    }
    return minValue;
  }

  /**
   * Meaningful only after constructGraphDrillDownDataPacket has run.
   */
  public boolean isScaledDown() {
    return isScaledDownFlag;
  }

  protected void checkUserAccess(HttpServletRequest request) throws AppException {
    // Uses the same PFMUtils check as the chart controller, applied to the drill-down parameters.
    PFMUtils.canUserViewScenarioComparison(request, drillDownParameterPacket);
  }

  protected void validateDrillDownParameters(HttpServletRequest request) throws AppException {
    PFMUtils.validateScenarioComparisonGraphParameters(request, drillDownParameterPacket, false);
  }
}
