/*
 * Computes earned-value variances and performance indexes onto cost capsules, and checks a web
 * session user's access key for cost and budget grants. Variances are earned value minus planned
 * value (schedule) or minus actual cost (cost). Indexes divide earned value by the same base,
 * rounded half up to two decimals, and a zero base gives one instead of a division error. Any
 * result whose inputs are missing is left null in EvAnalysisCapsule and left unset in
 * CostSummaryPortletCapsule.
 */
package com.solbevex.drv.util;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.cst.capsule.CostSummaryPortletCapsule;
import com.solbevex.cst.capsule.EvAnalysisCapsule;

import java.math.BigDecimal;

public class CostUtil {
    /**
     * Method isCancelledOrBypassed.
     *
     * @param stateID Integer
     * @return boolean
     */
    private static boolean isCancelledOrBypassed(Integer stateID) {
        // A null state counts as neither cancelled nor bypassed.
        if (stateID != null) {
            int state = stateID.intValue();

            return state == 7 || state == 8 || state == 2;
        } else {
            return false;
        }
    }

    /**
     * Method calculateEVVarianceAndIndex.
     *
     * @param evCap         EvAnalysisCapsule
     * @param actualCost    BigDecimal
     * @param isTrackingActualCost boolean
     */
    private static void calculateEVVarianceAndIndex(EvAnalysisCapsule evCap, BigDecimal actualCost, boolean isTrackingActualCost) {
        // Capsule fields at positions 2 and 3 are read as planned and earned value.
        BigDecimal plannedValue = evCap.getFieldAsBigDecimal(2);
        BigDecimal earnedValue = evCap.getFieldAsBigDecimal(3);

        BigDecimal costVariance = null;

        // The cost variance needs cost tracking plus both values. For example, earned 120 and
        // actual 100 give 20.
        if (isTrackingActualCost && earnedValue != null && actualCost != null) {
            costVariance = earnedValue.subtract(actualCost);
        }

        // The field is written even when the result is null, which clears any earlier result.
        evCap.setFieldAt(EvAnalysisCapsule.COST_VARIANCE, costVariance);

        BigDecimal schedVariance = null;

        if (plannedValue != null && earnedValue != null) {
            // Earned 120 and planned 150 give a schedule variance of -30.
            schedVariance = earnedValue.subtract(plannedValue);
        }

        evCap.setFieldAt(EvAnalysisCapsule.SCHEDULE_VARIANCE, schedVariance);

        BigDecimal cpi = null;

        if (isTrackingActualCost && earnedValue != null && actualCost != null) {
            // A zero actual cost yields an index of one rather than dividing by zero.
            if (actualCost.floatValue() == 0) {
                cpi = DBConstants.BIG_DECIMAL_ONE;
            } else {
                // Two decimals, rounded half up, so 120/100 gives 1.20 and 2/3 gives 0.67.
                cpi = earnedValue.divide(actualCost, 2, BigDecimal.ROUND_HALF_UP);
            }
        }

        evCap.setFieldAt(EvAnalysisCapsule.COST_PERF_INDEX, cpi);

        BigDecimal spi = null;

        if (earnedValue != null && plannedValue != null) {
            if (plannedValue.floatValue() == 0) {
                spi = DBConstants.BIG_DECIMAL_ONE;
            } else {
                // Earned 120 over planned 150 gives 0.80.
                spi = earnedValue.divide(plannedValue, 2, BigDecimal.ROUND_HALF_UP);
            }
        }

        evCap.setFieldAt(EvAnalysisCapsule.SCHED_PERF_INDEX, spi);
    }

    /**
     * Method calculateProgramEV.
     *
     * @param evCapsule EvAnalysisCapsule
     */
    public static void calculateProgramEV(EvAnalysisCapsule evCapsule) {
        // Treats field 8 of the program capsule as actual cost, with cost tracking always on.
        calculateEVVarianceAndIndex(evCapsule, evCapsule.getFieldAsBigDecimal(8), true);
    }

    /**
     * Method calculateCostSummaryEV.
     *
     * @param costSummaryCapsule CostSummaryPortletCapsule
     */
    public static void calculateCostSummaryEV(CostSummaryPortletCapsule costSummaryCapsule) {
        BigDecimal earnedValue = costSummaryCapsule.getCurrencyField("EV_EARNED_VALUE");

        BigDecimal plannedValue = costSummaryCapsule.getCurrencyField("EV_PLANNED_VALUE");

        BigDecimal actualCost = costSummaryCapsule.getCurrencyField("EV_ACTUAL_COST");

        // Each result is set only when its inputs exist. Otherwise the field keeps whatever value
        // it already had.
        if (earnedValue != null && plannedValue != null) {
            costSummaryCapsule.setCurrencyField("EV_SCHED_VARIANCE", earnedValue.subtract(plannedValue));
        }

        if (earnedValue != null && actualCost != null) {
            costSummaryCapsule.setCurrencyField("EV_COST_VARIANCE", earnedValue.subtract(actualCost));
        }

        if (earnedValue != null && plannedValue != null) {
            // compareTo ignores scale, so 0.00 also counts as zero here and yields an index of
            // one.
            if (plannedValue.compareTo(DBConstants.BIG_DECIMAL_ZERO) == 0) {
                costSummaryCapsule.setCurrencyField("EV_SPI", DBConstants.BIG_DECIMAL_ONE);
            } else {
                costSummaryCapsule.setCurrencyField("EV_SPI", (earnedValue.divide(plannedValue, 2, BigDecimal.ROUND_HALF_UP)));
            }
        }

        if (earnedValue != null && actualCost != null) {
            if (actualCost.compareTo(DBConstants.BIG_DECIMAL_ZERO) == 0) {
                costSummaryCapsule.setCurrencyField("EV_CPI", DBConstants.BIG_DECIMAL_ONE);
            } else {
                // Earned 90 over actual 120 gives 0.75.
                costSummaryCapsule.setCurrencyField("EV_CPI", (earnedValue.divide(actualCost, 2, BigDecimal.ROUND_HALF_UP)));
            }
        }
    }

    /**
     * Method hasCostAccessGrant.
     *
     * @param session javax.servlet.http.HttpSession
     * @return boolean
     */

    public static boolean hasCostAccessGrant(javax.servlet.http.HttpSession session) {
        // Reads the access key from the session's user info packet and tests the grant numbers
        // against it.
        AccessKey accessKey = com.solbevex.core.web.util.SessionData.getUserInfoPacket(session).getAccessKey();

        // Either of the two keys is enough. The edit check below needs only 1122 and the view
        // check only 1121.
        return (accessKey.canUnlock(1121) || accessKey.canUnlock(1122));
    }

    /**
     * Method hasEditCostGrant.
     *
     * @param session javax.servlet.http.HttpSession
     * @return boolean
     */

    public static boolean hasEditCostGrant(javax.servlet.http.HttpSession session) {
        AccessKey accessKey = com.solbevex.core.web.util.SessionData.getUserInfoPacket(session).getAccessKey();

        return accessKey.canUnlock(1122);
    }

    /**
     * Method hasViewCostGrant.
     *
     * @param session javax.servlet.http.HttpSession
     * @return boolean
     */

    public static boolean hasViewCostGrant(javax.servlet.http.HttpSession session) {
        AccessKey accessKey = com.solbevex.core.web.util.SessionData.getUserInfoPacket(session).getAccessKey();

        return (accessKey.canUnlock(1121));
    }

    /**
     * Method hasBudgetAccessGrant.
     *
     * @param session javax.servlet.http.HttpSession
     * @return boolean
     */

    public static boolean hasBudgetAccessGrant(javax.servlet.http.HttpSession session) {
        AccessKey accessKey = com.solbevex.core.web.util.SessionData.getUserInfoPacket(session).getAccessKey();

        // Any one of the four budget keys grants access.
        return (accessKey.canUnlock(1113) || accessKey.canUnlock(1111) || accessKey.canUnlock(1112) || accessKey.canUnlock(1110));
    }
}
