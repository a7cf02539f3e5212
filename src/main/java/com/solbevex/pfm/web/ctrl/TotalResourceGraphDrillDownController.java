package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.ctrl.BaseGraphDrillDownController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.web.util.PFMUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <P>
 * This is the drill down controller for the total resource requests graph.
 * </p>
 * 
 * 
 */
public class TotalResourceGraphDrillDownController extends BaseGraphDrillDownController {

  /**
   * Not read in this class.
   */
  public static final String DOUBLE_FORMAT_PATTERN = "#.##";

  protected void constructGraphDrillDownDataPacket(HttpServletRequest request) throws AppException {
    HttpSession session = request.getSession(false);

    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

    try {
      // Handle scenario name
      String scenarioID = this.drillDownParameterPacket.getStringParameter("SCENARIO_NAME");
      // A parameter taken from the packet wins; the raw request parameter is only used when it is
      // null or empty.
      if (scenarioID == null || "".equals(scenarioID))
        this.drillDownParameterPacket.setParameter("SCENARIO_NAME", request.getParameter("SCENARIO_NAME"));
      // The plugin is called even if SCENARIO_NAME is still missing from both sources.
      this.graphDrillDownDataPacket = plugin.retrieveTotalResourceDrillDownInfo(this.drillDownParameterPacket);
    }
    catch (AppException ae) {
      // An AppException is rethrown without wrapping; any other exception is wrapped so callers
      // only have to handle AppException.
      throw ae;
    }
    catch (Exception e) {
      throw new AppException(e);
    }
  }

  /**
   * The checkUserAccess method is called to see if the user can view the
   * scenario comparison.
   * 
   * @param request
   * @exception AppException
   *              is thrown if the user cannot view the scenario comparison.
   */
  protected void checkUserAccess(HttpServletRequest request) throws AppException {
    PFMUtils.canUserViewScenarioComparison(request, this.drillDownParameterPacket);
  }

  protected void validateDrillDownParameters(HttpServletRequest request) throws AppException {
    // The last argument is false, the same as the graph controller passes, so both check their
    // parameters the same way.
    PFMUtils.validateScenarioComparisonGraphParameters(request, this.drillDownParameterPacket, false);
  }

}
