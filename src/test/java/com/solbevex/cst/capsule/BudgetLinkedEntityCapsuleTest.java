package com.solbevex.cst.capsule;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * A copy of a budget link carries the budget totals shown beside the link.
 */
public class BudgetLinkedEntityCapsuleTest {

    @Test
    public void copyKeepsTheBaseCurrencyTotals() {
        BudgetLinkedEntityCapsule cap = new BudgetLinkedEntityCapsule();
        cap.setBudgetTotalBase(new BigDecimal(500));
        cap.setBudgetActualTotalBase(new BigDecimal(120));

        // The copy must carry both totals; 500 and 120 differ, so a swapped pair also fails.
        BudgetLinkedEntityCapsule copy = (BudgetLinkedEntityCapsule) cap.deepClone();

        assertEquals(new BigDecimal(500), copy.getBudgetTotalBase());
        assertEquals(new BigDecimal(120), copy.getBudgetActualsTotalBase());
    }
}
