package com.solbevex.pmo.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.cst.capsule.CostSummaryPortletCapsule;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Display helper class for the Program Cost Summary Portlet.
 */

public class ProgramCostSummaryDisplayHelper extends BasePortletDisplayHelper {
  /**
   * Preference/flag key names; PROGRAM_ID is also the key that ProgramCostSummaryQueryBuilder
   * reads from the preference map, so both must stay in step.
   */
  public static final String SHOW_COST_SUMMARY = "SHOW_COST_SUMMARY";
  public static final String SHOW_EV_SUMMARY = "SHOW_EV_SUMMARY";
  public static final String SHOW_COST_HEALTH = "SHOW_COST_HEALTH";
  public static final String PROGRAM_ID = "PROGRAM_ID";

  @Override
  public boolean hasResultsToDisplay() {
    // Any returned row counts as results; only the first row is ever turned into a capsule.
    return getPortletDataSet().getData().length > 0;
  }

  @Override
  public String[] getNeededDataSourceColumns() {
    // One requested column per capsule column, in COL_INFO order, so the query result maps onto
    // the capsule by column name.
    String[] dataSourceColumns = new String[CostSummaryPortletCapsule.COL_INFO.length];
    for (int i = 0; i < CostSummaryPortletCapsule.COL_INFO.length; i++) {
      dataSourceColumns[i] = CostSummaryPortletCapsule.COL_INFO[i].getColumnName();
    }
    return dataSourceColumns;
  }

  public String[] getPreferenceNames() {
    // PROGRAM_ID is the only preference; getPreferenceComponentName must return a component for
    // each name listed here.
    return new String[] { PROGRAM_ID, };
  }

  @Override
  protected boolean requiresEditBeforeFirstView() {
    // With no program chosen the query has no PROGRAM_ID to bind, so the user must edit
    // preferences first.
    return true;
  }

  @Override
  public int getRequestedStartingRow() {
    return 1;
  }

  @Override
  public int getRequestedEndingRow() {
    // Starting row 1 with ending row -1 asks for every row rather than a page.
    return -1;
  }

  public CostSummaryPortletCapsule buildCostSummaryCapsule() {
    // Returns null when the query gave no rows; callers must handle that before calling
    // canViewProgramCosts.
    String[][] data = portletDataSet.getData();
    String[] columns = portletDataSet.getColumnNames();

    if (data.length < 1) {
      return null;
    }

    CostSummaryPortletCapsule cap = new CostSummaryPortletCapsule();

    // Build the capsule from the query, using the data and column names.
    for (int j = 0; j < data[0].length; j++) {
      // Only the first row is used; a program yields at most one summary row.
      cap.setFieldFromObjectByColumnName(columns[j], data[0][j], null);
    }
    // Determine whether to use local or base currency
    Integer localCurrencyId = (Integer) cap.getFieldAt(CostSummaryPortletCapsule.LOCAL_CURRENCY_ID);
    if (localCurrencyId != null && localCurrencyId.intValue() > 0
        && "LOCAL".equals(getUserProfilesCapsule().getCurrencyDisplayCode())) {
      cap.setCurrencyType(false);
      try {
        // A failed lookup is swallowed so the base currency below is used instead.
        cap.setCurrency(Currency.getCurrencyById(getServerConnection(), localCurrencyId));
      } catch (AppException e) {
        // Don't set the currency
      }
    }

    // Also reached when the user prefers base display or no local currency exists.
    if (cap.getCurrency() == null) {
      // set to base currency
      cap.setCurrencyType(true);
      cap.setCurrency(Currency.getBaseCurrency(getServerConnection()));
    }

    return cap;
  }

  /**
   * Determines whether the user can view the program costs. This method uses the
   * view program cost flag from the summary.
   */
  public boolean canViewProgramCosts(CostSummaryPortletCapsule cap) {
    // Field 59 holds the view program cost flag; anything other than "Y", including null, denies
    // viewing.
    return "Y".equals(cap.getFieldAt(CostSummaryPortletCapsule.VIEW_PROGRAM_COST_FLAG));
  }

  public String getPreferenceComponentName(String preferenceName) {
    if ((preferenceName.equals(PROGRAM_ID)))
      return "CstPmoProgram";
    else
      return null;
  }

  /**
   * Retrieves the cost rollup status date of the budget for the given program and formats it
   * together with the cost rollup interval, if the cost rollup service is enabled.
   * 
   * @param request is used to get a session that contains a user and an appropriate user's time
   *        zone
   * @param programId is used to find the program
   * @return an array that contains these items: 1) The budget cost update time stamp 2) The
   *         interval in minutes; or null if there is nothing to show
   */

  public String[] getCostRollupMessageParameters(HttpServletRequest request, String programId) throws AppException {
    String[] costRollupParams = null;

    // Returns null when the service is disabled or the program has no status date, so callers show
    // no message.
    if (Server.getBooleanServerProperty("ENABLE_COST_ROLLUP_SERVICE")) {
      // Throws NumberFormatException if programId is not a numeric string.
      Date costStatusDate = IntegrationUtils.getCostRollupStatusDateForProgramBudget(getServerConnection(), new Integer(
          programId));

      if (costStatusDate != null) {
        costRollupParams = new String[] {
            DateFormatter.formatDateTime(request.getSession(), costStatusDate, 3,
                3),
            NumberFormatter.formatNumber(request.getSession(),
                Integer.toString(Server.getIntServerProperty("COST_ROLLUP_INTERVAL_MINUTES")), false) };
      }
    }
    return costRollupParams;
  }
}
