/*
 * Loads budget summary drill-down rows and decides whether their amounts are shown scaled down,
 * which isScaledDown reports afterwards. The smallest non-null budget, capex or opex value over
 * every period of the proposal, project and asset lists is compared with MIN_SCALE_DOWN_VALUE.
 * When no value exists, zero stands in for the minimum.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.ctrl.BaseGraphDrillDownController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.packet.BudgetSummaryDrillDownPacket;
import com.solbevex.pfm.packet.PFMDrillDownPacket;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BudgetSummaryGraphDrillDownController extends BaseGraphDrillDownController {

    /**
     * Keeps its prior value, initially false, if retrieval throws before the comparison.
     */
    private boolean isScaledDownFlag = false;


    protected void constructGraphDrillDownDataPacket(HttpServletRequest request) throws AppException {

        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        try {

            // The result must be a PFMDrillDownPacket because findMinValue casts it; since
            // findMinValue never returns null, no values means zero is compared with the
            // threshold.
            graphDrillDownDataPacket = plugin.retrieveBudgetSummaryDrillDownInfo(drillDownParameterPacket);

            // Decide whether to show the values as full value or scaled down.

            // Find the smallest value
            BigDecimal minValue = findMinValue();

            // The values are scaled down only if the minimum value
            // reaches the scale-down threshold.
            isScaledDownFlag = minValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE) >= 0;
        }
        catch(AppException ae) {
            // AppExceptions pass through unchanged; other exceptions are wrapped once.
            throw ae;
        }
        catch(Exception e) {
            throw new AppException(e);
        }
    }

    private BigDecimal findMinValue() {

        // The minimum is the smallest value found, or zero if there are no values.
        BigDecimal minValue = null;
        int periodSize = ((PFMDrillDownPacket) graphDrillDownDataPacket).getPeriodSize();

        // The running minimum is carried through proposals, projects and assets in turn.
        minValue = findMinValue(minValue, ((PFMDrillDownPacket) graphDrillDownDataPacket).getProposals(), periodSize);
        minValue = findMinValue(minValue, ((PFMDrillDownPacket) graphDrillDownDataPacket).getProjects(), periodSize);
        minValue = findMinValue(minValue, ((PFMDrillDownPacket) graphDrillDownDataPacket).getAssets(), periodSize);

        return minValue == null ? DBConstants.BIG_DECIMAL_ZERO : minValue;
    }

    private BigDecimal findMinValue(BigDecimal minValue, List list, int periodSize) {

        for (int i = 0; i < list.size(); i++) {
            BudgetSummaryDrillDownPacket packet = (BudgetSummaryDrillDownPacket) list.get(i);
            // Every row must hold at least periodSize values. Each period contributes up to three
            // values with nulls skipped: budget 400, capex 250 and a null opex give 250, which
            // then competes with later periods and rows.
            for (int j = 0; j < periodSize; j++) {
                BigDecimal value = packet.getBudgetValueAt(j);

                // null budget values are skipped
                if (value != null) {
                    minValue = (minValue == null) ? value : minValue.min(value);
                }

                // the capex and opex values are taken into account as well
                value = packet.getCapexValueAt(j);
                if (value != null) {
                    minValue = (minValue == null) ? value : minValue.min(value);
                }

                value = packet.getOpexValueAt(j);
                if (value != null) {
                    minValue = (minValue == null) ? value : minValue.min(value);
                }
            }
        }

        return minValue;
    }



    public boolean isScaledDown() {
        return isScaledDownFlag;
    }



    protected void checkUserAccess(HttpServletRequest request) throws AppException {
        PFMUtils.canUserViewScenarioComparison(request, drillDownParameterPacket);
    }


    protected void validateDrillDownParameters(HttpServletRequest request) throws AppException {
        PFMUtils.validateScenarioComparisonGraphParameters(request, drillDownParameterPacket, true);
    }
}
