package com.solbevex.drv.portlet.helper;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.capsule.CostSummaryPortletCapsule;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Helper for the cost summary portlet; it shows a single row of data as a capsule.
 */
public class ProjectCostSummaryDisplayHelper extends BasePortletDisplayHelper {

    public static final String SHOW_COST_SUMMARY = "SHOW_COST_SUMMARY";
    public static final String SHOW_EV_SUMMARY = "SHOW_EV_SUMMARY";
    public static final String SHOW_COST_HEALTH = "SHOW_COST_HEALTH";
    public static final String MASTER_PROJECT_RADIO = "MASTER_PROJECT_RADIO";
    public static final String PROJECT_ID = "PROJECT_ID";
    public static final String SUMMARY_TASK_ID = "SUMMARY_TASK_ID";       

    public boolean hasResultsToDisplay() {
        // Assumes the data set has been loaded; it only checks the row count.
        return getPortletDataSet().getData().length > 0;
    }

    public String[] getNeededDataSourceColumns() {
        // Builds the column list from the capsule's COL_INFO, so the data source columns follow
        // the capsule's field order.
        String[] dataSourceColumns = new String[CostSummaryPortletCapsule.COL_INFO.length];
        for (int i = 0; i < CostSummaryPortletCapsule.COL_INFO.length; i++) {
            dataSourceColumns[i] = CostSummaryPortletCapsule.COL_INFO[i].getColumnName();
        }
        return dataSourceColumns;
    }

    public String[] getPreferenceNames() {
        return new String[] {
                SHOW_COST_SUMMARY,
                SHOW_EV_SUMMARY,
                SHOW_COST_HEALTH,
                MASTER_PROJECT_RADIO,
                PROJECT_ID,
                SUMMARY_TASK_ID
        };
    }


    protected boolean requiresEditBeforeFirstView() {
        return true;
    }


    public int getRequestedStartingRow() {
        // Starting row 1 with ending row -1 requests every row, but only the first row is ever
        // used.
        return 1;
    }

    public int getRequestedEndingRow() {
        return -1;
    }

    /**
     * Checks if current user has the access grants needed to view the project cost.
     * @param request current request
     * @param projectID the project ID in concern
     * @return true if user has all the necessary access grants
     * @throws AppException
     */
    public boolean canUserViewCosts(HttpServletRequest request, String projectID)
            throws AppException
    {
        HttpSession session = request.getSession(false);
        // The returned plugin is discarded; only the call itself is made.
        SessionData.getRemoteBasePlugin(session);
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
        try {
            //At least one grant from each group is needed to view costs
            if ( !((accessKey.canUnlock(1122)) || 
                   (accessKey.canUnlock(1121))) || !( //OR
                   (accessKey.canUnlock(1095)) || 
                   (accessKey.canUnlock(1091)) || 
                   (accessKey.canUnlock(1098)) || 
                   (accessKey.canUnlock(1092))
                )
            ) {
                return false;
            }
            
            // A projectID that is not numeric throws NumberFormatException, which the catch wraps
            // in an AppException.
            return IntegrationUtils.canViewProjectCost(new Integer(projectID));
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Construct Cost Summary Portlet Capsule for display
     */
    public CostSummaryPortletCapsule buildCostSummaryCapsule() {
        // Only data[0] is read; any further rows are ignored.
        String[][] data = this.portletDataSet.getData();
        String[] columns = this.portletDataSet.getColumnNames();

        if(data.length < 1){
            return null;
        }

        CostSummaryPortletCapsule cap = new CostSummaryPortletCapsule();

        for (int j = 0; j < data[0].length; j++) {
            // Assumes the column names line up with the row values by index.
            cap.setFieldFromObjectByColumnName(columns[j], data[0][j], null);
        }

        // Field 6 is read as the local currency id; only a positive id leads to a local currency.
        Integer localCurrencyId = (Integer)cap.getFieldAt(CostSummaryPortletCapsule.LOCAL_CURRENCY_ID);
        if (localCurrencyId != null && localCurrencyId.intValue() > 0) {
            if ("LOCAL".equals(getUserProfilesCapsule().getCurrencyDisplayCode())) {
                cap.setCurrencyType(false);
                try {
                    // A failed currency lookup is ignored, so the currency stays null and the base
                    // currency is used below.
                    cap.setCurrency(Currency.getCurrencyById(getServerConnection(), localCurrencyId));
                } catch (AppException e) {}
            }
        }
        // Falls back to the base currency when there is no local currency id, the profile is not
        // LOCAL, or the lookup failed.
        if (cap.getCurrency() == null) {
            cap.setCurrencyType(true);
            cap.setCurrency(Currency.getBaseCurrency(getServerConnection()));
        }
        return cap;
    }

    /**
     * Checks if master project is selected for display
     * @return true if master project radio preference is selected on, or the user lacks the project access grants
     */
    public boolean isMasterProjectSelected(HttpSession session) throws AppException {
        boolean isMasterRadioSelected = isPreferenceCodeYes(MASTER_PROJECT_RADIO);
      
        if (isMasterRadioSelected) {
            return true;    
        }
      
        // A user without any project grant is forced onto the master project view.
        return ! hasProjectAccessGrant(session);
    }

    /**
     * Checks if user has the access grants needed to choose any project
     * @return true if user has one of the grants
     */
    public static boolean hasProjectAccessGrant(HttpSession session) throws AppException {
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
        try {
            // Unlike canUserViewCosts, this accepts any one of 1092, 1091 or 1095 and does not
            // check 1098.
            return (
                    (accessKey.canUnlock(1092)) ||
                    (accessKey.canUnlock(1091)) ||
                    (accessKey.canUnlock(1095))
                   );
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    public String getPreferenceComponentName(String preferenceName) {
        if (preferenceName.equals(PROJECT_ID)) {
            return "CostMstrPrjEnabledNew";
        } else if (preferenceName.equals(SUMMARY_TASK_ID)) {
            return "CostAllPrjEnabledNew";
        } else {
            return null;
        }
    }

    /**
     * Constructs the cost rollup message parameter array
     * @param request the request
     * @param projectId the current project id
     * @return cost rollup date/time and interval, null if the rollup service is disabled or last status date is null
     */
    public String[] getCostRollupMessageParameters(HttpServletRequest request, String projectId)
            throws AppException {
        String[] costRollupParams = null;
        // Returns null when the rollup service is disabled or the project has no rollup status
        // date.
        if (Server.getBooleanServerProperty("ENABLE_COST_ROLLUP_SERVICE")) {
            Date costStatusDate = IntegrationUtils.getCostRollupStatusDateForProject(getServerConnection(), new Integer(projectId));
            if (costStatusDate != null) {
                costRollupParams =
                        new String[] {
                            DateFormatter.formatDateTime(request.getSession(), costStatusDate, 3, 3),
                            NumberFormatter.formatNumber(request.getSession(), Integer.toString(Server.getIntServerProperty("COST_ROLLUP_INTERVAL_MINUTES")), false)
                        };
            }
        }
        return costRollupParams;
    }
}
