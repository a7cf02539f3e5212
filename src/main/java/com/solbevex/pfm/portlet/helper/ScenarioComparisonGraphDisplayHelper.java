package com.solbevex.pfm.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.capsule.PFMConfigCapsule;

import java.util.ArrayList;
import java.util.HashMap;

import javax.portlet.PortletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Helper to filter a graph of multiple scenarios that
 * can be filtered by Business unit, Business Objective, 
 * Project Class and Asset Group, and different time periods
 *
 */
public abstract class ScenarioComparisonGraphDisplayHelper extends PFMChartPortletDisplayHelper {

  /** Constant for the hiddenFieldToken parameter in the request */
  public static final String HIDDEN_FIELD_TOKENS = "HIDDEN_FIELD_TOKENS";
  
  /**
   * Tokens accumulate for the life of the helper; retrieveHiddenFields appends and never clears,
   * so repeated calls can add duplicates from the request.
   */
  private ArrayList hiddenFieldTokens;
  {
    hiddenFieldTokens= new ArrayList(3);
  }
  
  /**
   * Returns the list of preferences for this portlet that are common
   * to all of the scenario comparison graph portlets
   */
  public String[] getPreferenceNames() {
    return new String[] { 
      "COMPARISON_NAME",
      "SCENARIO_NAME",
      "BUSINESS_UNIT",
      "BUSINESS_OBJECTIVE",
      "PROJECT_CLASS",
      "ASSET_CLASS",
      "INCLUDE_PROPOSAL_FLAG",
      "INCLUDE_PROJECT_FLAG",
      "INCLUDE_ASSET_FLAG",
      "DISPLAY_PERIOD_TYPE_ID",
      "START_PERIOD",
      "END_PERIOD",
      "SHOW_TIME_RANGE",
      "SHOW_ENTIRE_TIME_RANGE_FLAG",
      "GROUP_BY_CATEGORY"
    };
  }

  /**
   * Get the list of hidden fields from the request and 
   * store them in an array, since the fields hidden
   * for each property can be different depending on the
   * portlet.
   * 
   */
  public void retrieveHiddenFields(HttpServletRequest request) throws AppException{ 
    // All values of the multi-valued parameter are taken; a missing parameter gives null and adds
    // nothing.
    String[] hiddenFieldList = request.getParameterValues(HIDDEN_FIELD_TOKENS);
    
    if (hiddenFieldList != null) {
      for (int i=0; i<hiddenFieldList.length; i++) {
        hiddenFieldTokens.add(hiddenFieldList[i]);
      }
    }
    
    // Mark the project class and asset class fields as hidden when
    // they are disabled in the PFM configuration.
    if (!hiddenFieldTokens.contains("PROJECT_CLASS") ||
        !hiddenFieldTokens.contains("ASSET_CLASS") ){
      
      try {
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        PFMConfigCapsule pfmConfigCap = plugin.loadPFMConfiguration();
      
        // Each class is added only if it is not already present, so configuration checks never
        // duplicate a request token.
        if (!hiddenFieldTokens.contains("PROJECT_CLASS") && 
            !pfmConfigCap.isProjectClassEnabled()) {
          hiddenFieldTokens.add("PROJECT_CLASS");
        }

        if (!hiddenFieldTokens.contains("ASSET_CLASS") && 
            !pfmConfigCap.isAssetClassEnabled()) {
          hiddenFieldTokens.add("ASSET_CLASS");
        }
      
      } catch (AppException ae) {
        // AppException passes through unchanged; other failures, including a missing session or
        // plugin, are wrapped in AppException.
        throw ae;
      } catch(Exception e) {
        throw new AppException(e);
      }
    }
    
  }

  /**
   * Returns whether the preference with the supplied name
   * should be hidden in the edit mode
   *
   */
  public boolean isFieldHidden(String fieldToken) {
    // Reflects only tokens gathered by retrieveHiddenFields; before that call, every field reports
    // as visible.
    return hiddenFieldTokens.contains(fieldToken);
  }

  /**
   * Returns the component file name associated with a preference so 
   * that the component file can be opened when the user clicks on the 
   * related link from the preference summary when viewing the portlet 
   * in condensed mode
   */
  public String getPreferenceComponentName(String preferenceName) {
    // Flags, SHOW_TIME_RANGE and GROUP_BY_CATEGORY have no component and return null.
    String compName = null;
    
    if (preferenceName.equals("COMPARISON_NAME")) {
      compName = "PfmScenCompName";
    }
    else if (preferenceName.equals("SCENARIO_NAME")) {
      compName = "PfmScenarioName";
    }
    else if (preferenceName.equals("BUSINESS_UNIT")) {
      compName = "PfmBusinessUnit";
    }
    else if (preferenceName.equals("BUSINESS_OBJECTIVE")) {
      compName = "PfmBusinessObjective";
    }
    else if (preferenceName.equals("PROJECT_CLASS")) {
      compName = "PfmProjectClass";
    }
    else if (preferenceName.equals("ASSET_CLASS")) {
      compName = "PfmAssetClass";
    }
    else if (preferenceName.equals("START_PERIOD")) {
      compName = "RscSPPeriodFiscal";
    }
    else if (preferenceName.equals("END_PERIOD")) {
      compName = "RscSPPeriodFiscalFinish";
    }
    else if (preferenceName.equals("DISPLAY_PERIOD_TYPE_ID")) {
      compName = "PfmDisplayPeriodsMonth";
    }
    
    return compName;
  }

  /**
   * Return the component name token (e.g. COMPARISON_NAME) and
   * value to use to build the component.  This will be appended onto
   * the URL.  If no component is associated with the preference, then
   * return an empty string.
   * 
   * {@inheritDoc}
   */
  public HashMap getPreferenceTokenValues() throws PortletException {
    HashMap tokenValues = new HashMap();

    // Only these two preferences contribute tokens; the token name matches the preference name and
    // the default is "".
    addPreferenceTokenValue(tokenValues, "COMPARISON_NAME", "COMPARISON_NAME", "");
    addPreferenceTokenValue(tokenValues, "START_PERIOD", "START_PERIOD", "");

    return tokenValues;
  }
}
