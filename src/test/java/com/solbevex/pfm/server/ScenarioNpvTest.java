package com.solbevex.pfm.server;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.capsule.PeriodGroupCapsule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The NPV of a scenario entity: per month the benefit less the budget, future months discounted
 * at the yearly rate / 12 for each month after the current one.
 */
public class ScenarioNpvTest {

    private static PeriodGroupCapsule month(int seq, String inTime) {
        PeriodGroupCapsule cap = new PeriodGroupCapsule();
        cap.setFieldAt(PeriodGroupCapsule.CHILD_PERIOD_ID, new Integer(100 + seq));
        cap.setFieldAt(PeriodGroupCapsule.SEQ, new Integer(seq));
        cap.setFieldAt(PeriodGroupCapsule.PERIOD_IN_TIME_CODE, inTime);
        return cap;
    }

    private static List months(String[] inTime) {
        List list = new ArrayList();
        for (int i = 0; i < inTime.length; i++) {
            list.add(month(i + 1, inTime[i]));
        }
        return list;
    }

    private static BigDecimal[] amounts(double[] values) {
        BigDecimal[] a = new BigDecimal[values.length];
        for (int i = 0; i < values.length; i++) {
            // new BigDecimal(double) keeps the exact binary value, so 102.01 is not exactly
            // 102.01. That is why the tolerances are used.
            a[i] = new BigDecimal(values[i]);
        }
        return a;
    }

    /** The job: 12% a year is 1% a month; each later month loses one more month of interest. */
    @Test
    public void futureMonthsAreDiscountedFromTheCurrentMonth() {
        // Budget comes first and benefit second; each month's net is benefit less budget.
        BigDecimal npv = PFMEntityAgent.calculateNPV(
                amounts(new double[] {100, 0, 0}),
                amounts(new double[] {0, 101, 102.01}),
                months(new String[] {"CURRENT", "FUTURE", "FUTURE"}), "12");
        // -100 now, then 101 / 1.01 and 102.01 / 1.01^2: 100 each
        assertEquals(100.0, npv.doubleValue(), 1e-6);
    }

    /** Past months count in full; without a rate nothing is discounted. */
    @Test
    public void pastMonthsAndMissingRateAreNotDiscounted() {
        List months = months(new String[] {"PAST", "CURRENT", "FUTURE"});
        BigDecimal[] budget = amounts(new double[] {10, 10, 10});
        BigDecimal[] benefit = amounts(new double[] {50, 0, 0});

        // Undiscounted: (50 - 10) + (0 - 10) + (0 - 10) = 20. A null rate and a blank rate both
        // mean no discount.
        assertEquals(20.0, PFMEntityAgent.calculateNPV(budget, benefit, months, null).doubleValue(), 1e-9);
        assertEquals(20.0, PFMEntityAgent.calculateNPV(budget, benefit, months, " ").doubleValue(), 1e-9);
        // with a rate only the future month shrinks: 40 - 10 - 10 / 1.01
        assertEquals(40 - 10 - 10 / 1.01,
                PFMEntityAgent.calculateNPV(budget, benefit, months, "12").doubleValue(), 1e-9);
    }

    /** A budget alone is all cost; no months or no amounts give 0. */
    @Test
    public void budgetAloneIsNegativeAndNothingGivesZero() {
        List months = months(new String[] {"PAST", "PAST"});
        // A null benefit counts as 0, so 10 + 20 of budget gives -30. Past months are not
        // discounted.
        assertEquals(-30.0, PFMEntityAgent.calculateNPV(amounts(new double[] {10, 20}), null, months, "12").doubleValue(), 1e-9);
        // An empty month list gives 0 even when there is a budget.
        assertEquals(0.0, PFMEntityAgent.calculateNPV(amounts(new double[] {10}), null, new ArrayList(), "12").doubleValue(), 0.0);
        assertEquals(0.0, PFMEntityAgent.calculateNPV(null, null, months, "12").doubleValue(), 0.0);
    }
}
