/*
 * Loads drill-down rows for one budget category and decides whether their amounts are shown scaled
 * down, which isScaledDown reports afterwards. The smallest per-period value across the proposal,
 * project and asset lists is compared with MIN_SCALE_DOWN_VALUE. The sub-header names the first
 * entry of the DRILL_DOWN_VALUE meaning.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.ctrl.BaseGraphDrillDownController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.packet.BudgetByCategoryDrillDownPacket;
import com.solbevex.pfm.packet.PFMDrillDownPacket;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BudgetByCategoryGraphDrillDownController extends BaseGraphDrillDownController {

    /**
     * Keeps its prior value, initially false, if retrieval throws before the comparison.
     */
    private boolean isScaledDownFlag = false;


    protected void constructGraphDrillDownDataPacket(HttpServletRequest request) throws AppException {

        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        try {

            // get the category type to be drilled on
            String categorizedBy = request.getParameter("GROUP_BY_CATEGORY");

            // make sure the drill down parameter packet has the category type
            if (drillDownParameterPacket.getParameter("GROUP_BY_CATEGORY") == null) {
                // A value already in the packet wins over the request; the graph controller adds
                // GROUP_BY_CATEGORY to its links only when its own packet lacks one.
                drillDownParameterPacket.setParameter("GROUP_BY_CATEGORY", categorizedBy);
            }

            // Scaling is chosen only when some value exists and the smallest is at least
            // MIN_SCALE_DOWN_VALUE; with no values findMinValue returns null and nothing is
            // scaled.
            graphDrillDownDataPacket = plugin.retrieveBudgetByCategoryDrillDownInfo(drillDownParameterPacket);

            // Decide whether to show the values as full value or scaled down.

            // Find the smallest value
            BigDecimal minValue = findMinValue();

            // The values are scaled down only if the minimum value
            // reaches the scale-down threshold.
            isScaledDownFlag = minValue != null && minValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE) >= 0;

        }
        catch(AppException ae) {
            throw ae;
        }
        catch(Exception e) {
            throw new AppException(e);
        }

    }

    private BigDecimal findMinValue() {

        BigDecimal minValue = null;
        // The running minimum is carried through proposals, projects and assets in turn, and stays
        // null only when every value read is null.
        int periodSize = ((PFMDrillDownPacket) graphDrillDownDataPacket).getPeriodSize();

        minValue = findMinValue(minValue, ((PFMDrillDownPacket) graphDrillDownDataPacket).getProposals(), periodSize);
        minValue = findMinValue(minValue, ((PFMDrillDownPacket) graphDrillDownDataPacket).getProjects(), periodSize);
        minValue = findMinValue(minValue, ((PFMDrillDownPacket) graphDrillDownDataPacket).getAssets(), periodSize);

        return minValue;
    }

    private BigDecimal findMinValue(BigDecimal minValue, List list, int periodSize) {

        for (int i = 0; i < list.size(); i++) {
            BudgetByCategoryDrillDownPacket packet = (BudgetByCategoryDrillDownPacket) list.get(i);
            // Every row must hold at least periodSize values. A null minimum takes the next value
            // even if that is null: [null, 5, 3] gives null, then 5, then 3, while [5, null] keeps
            // 5.
            for (int j = 0; j < periodSize; j++) {
                BigDecimal value = packet.getValueAt(j);

                if (minValue == null
                    || (value != null && minValue.compareTo(value) > 0)) {
                    minValue = value;
                }
            }
        }

        return minValue;
    }

    public boolean isScaledDown() {
        return isScaledDownFlag;
    }

    public String getSubHeaderText(HttpServletRequest request) {
        String categorizedBy = request.getParameter("GROUP_BY_CATEGORY");
        String categoryValues = drillDownParameterPacket.getParameter("DRILL_DOWN_VALUE");
        // Uses the first entry MultiUtils.parse yields from the decoded meaning, so the parse must
        // return at least one entry.
        String visibleValue = MultiUtils.parse(CodeString.decode(categoryValues).getMeaning())[0];
        return PFMUtils.getCategorySubHeader(categorizedBy, visibleValue);
    }



    protected void checkUserAccess(HttpServletRequest request) throws AppException {
        PFMUtils.canUserViewScenarioComparison(request, drillDownParameterPacket);
    }


    protected void validateDrillDownParameters(HttpServletRequest request) throws AppException {
        PFMUtils.validateScenarioComparisonGraphParameters(request, drillDownParameterPacket, true);
    }
}
