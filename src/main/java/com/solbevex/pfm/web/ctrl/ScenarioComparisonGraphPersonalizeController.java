package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletQuery;
import com.solbevex.dsh.web.ctrl.PortletPersonalizationController;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.web.util.PFMUtils;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Personalization controller for the scenario comparison graph portlet. It is responsible for managing the
 * portlet personalization values for the specified portlet.
 */
public class ScenarioComparisonGraphPersonalizeController extends PortletPersonalizationController {

  /** Request parameter carrying the hidden field tokens */
  public static final String HIDDEN_FIELD_TOKENS = "HIDDEN_FIELD_TOKENS";

  /** Filter fields stored as personalization values. */
  private String[] filterFields = { "COMPARISON_NAME",
      "SCENARIO_NAME", "BUSINESS_UNIT",
      "BUSINESS_OBJECTIVE",
      "PROJECT_CLASS",
      "ASSET_CLASS",
      "INCLUDE_PROPOSAL_FLAG",
      "INCLUDE_PROJECT_FLAG",
      "INCLUDE_ASSET_FLAG",
      "DISPLAY_PERIOD_TYPE_ID" };

  /** Personalized Time Range. */
  private String[] timeRangeFields = { "START_PERIOD",
      "END_PERIOD" };

  /** List of hidden field tokens */
  private ArrayList hiddenFieldTokens = new ArrayList(3);

  /**
   * Null Implementation of the base class protected method <code>constructGroupByClause</code>.
   * 
   * @param portletQuery the portlet query to build the group by clause
   * @return null
   */
  protected String constructGroupByClause(PortletQuery portletQuery) throws AppException {

    return null;
  }

  /**
   * Null Implementation of the base class protected method <code>constructOrderByClause</code>.
   * 
   * @param portletQuery the portlet query to build the order by clause
   * @return null
   */
  protected String constructOrderByClause(PortletQuery portletQuery) throws AppException {

    return null;
  }

  /**
   * Null Implementation of the base class protected method <code>constructWhereClause</code>.
   * 
   * @return null
   */
  protected String constructWhereClause() throws AppException {

    return null;
  }

  /**
   * This method retrieves all the hidden fields from the personalize portlet UI.
   * 
   * @param request Http request Object
   */
  public void retrieveHiddenFields(HttpServletRequest request) throws AppException {

    // Null when the request carries no tokens.
    String[] hiddenFieldList = request.getParameterValues(HIDDEN_FIELD_TOKENS);

    if (hiddenFieldList != null) {

      // Tokens accumulate across calls. Lookups use contains, so repeated tokens change nothing.
      for (int i = 0; i < hiddenFieldList.length; i++)

        hiddenFieldTokens.add(hiddenFieldList[i]);

    }

    // The configuration is loaded only if at least one of the two class fields is not already
    // hidden by the request.
    if (!hiddenFieldTokens.contains("PROJECT_CLASS")
        || !hiddenFieldTokens.contains("ASSET_CLASS"))

    {
      try {
        HttpSession session = request.getSession(false);

        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        PFMConfigCapsule pfmConfigCap = plugin.loadPFMConfiguration();

        // A class field is hidden when the configuration disables it, even if the UI did not hide
        // it.
        if (!hiddenFieldTokens.contains("PROJECT_CLASS")
            && !pfmConfigCap.isProjectClassEnabled()) {

          hiddenFieldTokens.add("PROJECT_CLASS");

        }

        if (!hiddenFieldTokens.contains("ASSET_CLASS")
            && !pfmConfigCap.isAssetClassEnabled()) {

          hiddenFieldTokens.add("ASSET_CLASS");

        }

      } catch (AppException ae) {

        // AppException passes through unchanged. Any other exception is wrapped in one.
        throw ae;

      } catch (Exception e) {

        throw new AppException(e);

      }

    }

  }

  public boolean isFieldHidden(String fieldToken) {

    return hiddenFieldTokens.contains(fieldToken);

  }

  protected void initializePersonalization() throws AppException {
    String filterValue = portletParamPacket.getParameter("SHOW_TIME_RANGE");
    // Start and end periods are checked only when SHOW_TIME_RANGE is "N". Both must be present as
    // code strings for the integer lookup.
    if ("N".equals(filterValue)) {
      int startPeriodID = getCSPackageParameter(portletParamPacket,
          "START_PERIOD", "HV").getCodeAsInteger().intValue();
      int endPeriodID = getCSPackageParameter(portletParamPacket, "END_PERIOD",
          "HV").getCodeAsInteger().intValue();
      PFMUtils.validateTimeRange(plugin, startPeriodID, endPeriodID);
    }
  }

  /**
   * This method evaluates the tokens retrieved form UI and Creates corresponding PersonValue Packet.
   * 
   * @param serverCon Server connection object
   * @param portlet Portlet object
   * @throws AppException errors if caught during execution.
   */
  protected void updatePersonalizationValues(RemoteServerConnection serverCon, Portlet portlet) throws AppException {

    // All personal values of a given portlet are removed before we can add the new personal values.
    portlet.getPersonValues().removeAll();

    String filterValue;

    for (int i = 0; i < filterFields.length; i++) {
      filterValue = portletParamPacket.getParameter(filterFields[i]);
      // Blank or whitespace-only values are not stored as personal values.
      if (filterValue != null && !filterValue.trim().equals(""))
        addPersonalizationValue(serverCon, portlet, filterFields[i]);
    }

    filterValue = portletParamPacket.getParameter("SHOW_TIME_RANGE");
    // "N" stores the start and end periods. Any other value, including none, stores only the
    // entire-range flag, and no periods are saved.
    if ("N".equals(filterValue)) {
      for (int i = 0; i < timeRangeFields.length; i++) {
        filterValue = portletParamPacket.getParameter(timeRangeFields[i]);
        if (filterValue != null && !filterValue.trim().equals(""))
          addPersonalizationValue(serverCon, portlet, timeRangeFields[i]);
      }
    } else {
        portlet.addPersonValue(serverCon, "SHOW_ENTIRE_TIME_RANGE_FLAG",
            "Y", "Y", userID);
    }
  }

};
