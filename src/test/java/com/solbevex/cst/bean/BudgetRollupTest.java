package com.solbevex.cst.bean;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.util.CodeString;
import com.solbevex.cst.capsule.BudgetLineCapsule;
import com.solbevex.cst.capsule.BudgetLineCellsCapsule;
import com.solbevex.cst.capsule.BudgetSumCapsule;
import com.solbevex.cst.mcs.bean.CurrencyCell;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The projected totals of a budget (sum capsule fields 7 total, 8 CapEx, 9 OpEx): periods before
 * the current one count their actuals, the current and later ones their plan, and the overall
 * entry (period -1) adds them up.
 */
public class BudgetRollupTest {

    /**
     * Sequence 2 (period id 12) is current, so 11 is past and 13 is in the future.
     */
    private static final int CURRENT_SEQ = 2;

    /** Periods 11, 12, 13 in sequence 1, 2, 3. */
    private static List periods() {
        List periods = new ArrayList();
        for (int i = 1; i <= 3; i++) {
            // Sequence i gets period id 10 + i; the sums and cells are keyed by id.
            periods.add(new PeriodCapsule(i, 10 + i, "P" + i, 1, "Q1"));
        }
        return periods;
    }

    private static BudgetSumCapsule sum(int periodId, int plan, int actual) {
        BudgetSumCapsule cap = new BudgetSumCapsule(new Integer(periodId), null, BigDecimal.ONE, new Integer(1));
        cap.setPlanTotal(new BigDecimal(plan), true);
        cap.setActualTotal(new BigDecimal(actual), true);
        return cap;
    }

    private static BudgetLineCellsCapsule cell(int periodId, int plan, int actual) {
        BudgetLineCellsCapsule cell = new BudgetLineCellsCapsule();
        cell.setPeriodId(new Integer(periodId));
        CurrencyCell money = new CurrencyCell();
        money.setPlanValueBase(new BigDecimal(plan));
        money.setActualValueBase(new BigDecimal(actual));
        cell.setCurrencyCell(money);
        return cell;
    }

    private static Budget budget(String rollupCode, List sums, List lines) {
        Budget b = new Budget();
        b.setActualsRolledUpCode(rollupCode);
        b.setPeriodCapsules(periods());
        b.setSumCapsules(sums);
        b.setLineCapsules(lines);
        return b;
    }

    private static List sumsWithOverall(BudgetSumCapsule[] periodSums) {
        List sums = new ArrayList();
        // The overall entry, period -1, starts at zero and receives the sum of the periods.
        sums.add(sum(-1, 0, 0));
        for (int i = 0; i < periodSums.length; i++) {
            sums.add(periodSums[i]);
        }
        return sums;
    }

    private static int field(Budget b, int periodId, int field) {
        // getPeriodSumMap is keyed by period id, and -1 is the overall entry.
        BudgetSumCapsule cap = (BudgetSumCapsule) b.getPeriodSumMap().get(new Integer(periodId));
        return ((BigDecimal) cap.getFieldAt(field)).intValue();
    }

    /** The job: with actuals rolled up automatically, the period sums themselves are projected. */
    @Test
    public void autoRollupProjectsActualsBeforeTheCurrentPeriodAndPlanFromIt() {
        // Auto rollup projects from the sums alone, so no lines are passed.
        Budget b = budget(Budget.ACTUALS_AUTO_ROLLUP,
                sumsWithOverall(new BudgetSumCapsule[] {sum(11, 100, 90), sum(12, 200, 50), sum(13, 300, 0)}),
                null);
        b.calculateProjectedTotal(CURRENT_SEQ);

        // Past 11 counts its actual 90, while 12 and 13 count their plans 200 and 300: 90 + 200 +
        // 300 = 590.
        assertEquals(90, field(b, 11, 7));
        assertEquals(200, field(b, 12, 7));
        assertEquals(300, field(b, 13, 7));
        assertEquals(590, field(b, -1, 7));
    }

    /** Entered by hand, the lines are projected cell by cell; CAPITAL lines count as CapEx. */
    @Test
    public void manualRollupSplitsCapitalAndOperatingLines() {
        BudgetLineCapsule capital = new BudgetLineCapsule();
        capital.setExpenseType(new CodeString("Capital", "CAPITAL"));
        List capitalCells = new ArrayList();
        capitalCells.add(cell(11, 100, 80));
        capitalCells.add(cell(13, 300, 0));
        capital.setLineCellCapsules(capitalCells);

        BudgetLineCapsule operating = new BudgetLineCapsule();
        List operatingCells = new ArrayList();
        operatingCells.add(cell(12, 40, 10));
        operating.setLineCellCapsules(operatingCells);

        List lines = new ArrayList();
        lines.add(capital);
        lines.add(operating);
        Budget b = budget(Budget.ACTUALS_MANUAL,
                sumsWithOverall(new BudgetSumCapsule[] {sum(11, 0, 0), sum(12, 0, 0), sum(13, 0, 0)}),
                lines);
        b.calculateProjectedTotal(CURRENT_SEQ);

        assertEquals(80, field(b, 11, 8));  // past: the actual
        assertEquals(300, field(b, 13, 8)); // future: the plan
        assertEquals(40, field(b, 12, 9));  // no expense type: OpEx, current period: the plan
        // CapEx is 80 + 300 = 380, OpEx is 40, and the total is 380 + 40 = 420.
        assertEquals(380, field(b, -1, 8));
        assertEquals(40, field(b, -1, 9));
        assertEquals(420, field(b, -1, 7));
    }

    /** A past period with no actual amount falls back to its plan. */
    @Test
    public void pastPeriodWithoutActualsFallsBackToPlan() {
        BudgetLineCapsule line = new BudgetLineCapsule();
        List cells = new ArrayList();
        cells.add(cell(11, 70, 0));
        line.setLineCellCapsules(cells);
        List lines = new ArrayList();
        lines.add(line);
        Budget b = budget(Budget.ACTUALS_MANUAL,
                sumsWithOverall(new BudgetSumCapsule[] {sum(11, 0, 0), sum(12, 0, 0), sum(13, 0, 0)}),
                lines);
        b.calculateProjectedTotal(CURRENT_SEQ);

        // Past period 11 has an actual of 0, so it counts its plan 70.
        assertEquals(70, field(b, 11, 7));
    }

    /** In manual mode a budget without lines keeps the projected totals it has. */
    @Test
    public void manualRollupWithoutLinesLeavesTotalsAlone() {
        BudgetSumCapsule overall = sum(-1, 0, 0);
        // A projected total of 123 that a recalculation would replace.
        overall.setFieldAt(7, new BigDecimal(123));
        List sums = new ArrayList();
        sums.add(overall);
        Budget b = budget(Budget.ACTUALS_MANUAL, sums, null);
        b.calculateProjectedTotal(CURRENT_SEQ);

        assertEquals(123, field(b, -1, 7));
    }

    /** With labor rolled up, a budget without lines projects from its sums alone. */
    @Test
    public void partialRollupWithoutLinesProjectsFromTheSums() {
        BudgetSumCapsule past = sum(11, 0, 0);
        past.getCurrencyLine().setActualLaborTotalBase(new BigDecimal(25));
        Budget b = budget(Budget.ACTUALS_PARTIAL_ROLLUP,
                sumsWithOverall(new BudgetSumCapsule[] {past, sum(12, 0, 0), sum(13, 0, 0)}),
                null);
        b.calculateProjectedTotal(CURRENT_SEQ);

        // The past labor actual 25 is the whole projection, since periods 12 and 13 plan 0.
        assertEquals(25, field(b, -1, 7));
    }

    /** With labor rolled up, a line without a type counts as labor: past actuals come from the sums. */
    @Test
    public void partialRollupTakesAnUntypedLineAsLabor() {
        BudgetLineCapsule line = new BudgetLineCapsule();
        List cells = new ArrayList();
        cells.add(cell(11, 70, 30));
        cells.add(cell(12, 40, 0));
        line.setLineCellCapsules(cells);
        List lines = new ArrayList();
        lines.add(line);
        BudgetSumCapsule past = sum(11, 0, 0);
        past.getCurrencyLine().setActualLaborTotalBase(new BigDecimal(25));
        Budget b = budget(Budget.ACTUALS_PARTIAL_ROLLUP,
                sumsWithOverall(new BudgetSumCapsule[] {past, sum(12, 0, 0), sum(13, 0, 0)}),
                lines);
        b.calculateProjectedTotal(CURRENT_SEQ);

        // Past 11 takes the sum's labor actual 25, not the cell's 30 or 70; current 12 takes its
        // plan 40, so 25 + 40 = 65.
        assertEquals(25, field(b, 11, 7));
        assertEquals(65, field(b, -1, 7));
    }
}
