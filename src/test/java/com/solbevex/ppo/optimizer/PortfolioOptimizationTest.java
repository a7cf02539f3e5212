package com.solbevex.ppo.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbevex.ppo.bean.OptParameters;
import com.solbevex.ppo.bean.OptParametersDataBean;
import com.solbevex.ppo.bean.OptResults;

import org.junit.Test;

public class PortfolioOptimizationTest {

    /** A project of two periods with one start (no time shift). */
    private static OptimizerProject project(int id, double value, double budgetPerPeriod) throws Exception {
        OptimizerProject p = new OptimizerProject();
        p.setProjectNumber(id);
        p.setPFMEntityId(id);
        p.setNumberOfPeriods(2);
        p.setBudget(new double[] {budgetPerPeriod, budgetPerPeriod});
        p.setBenefit(new double[] {0, 0});
        p.setValueRating(value);
        return p;
    }

    /** Maximize the value rating within a budget for each of the two periods. */
    private static OptParameters maxValueWithin(double budgetPerPeriod) {
        OptParameters op = new OptParameters(new OptParametersDataBean());
        op.setObjectiveCode("MAX_VALUE");
        op.setEfficientFrontierFlag("N");
        op.setUseBudgetFlag("Y");
        op.setUseResourcePoolFlag("N");
        op.setMaxBudgetPerPeriod(new double[] {budgetPerPeriod, budgetPerPeriod});
        return op;
    }

    private static PortfolioOptimization optimize(OptimizerProject[] projects, OptParameters op) throws Exception {
        PortfolioOptimization po = new PortfolioOptimization(0);
        po.init(projects, op, new OptResults[0], null);
        po.Run();
        return po;
    }

    private static boolean chosen(OptimizerProject p) {
        // Variable 0 is the single start of a project that does not shift. The project is chosen
        // when its best value is above 0.
        return p.getProjectVariable(0).GetBestValue() > 0;
    }

    /**
     * The job: the portfolio of the highest total value whose budget fits every period. Here
     * A+C (value 8, 100 a period) beats B+C (7) and A+B does not fit (110).
     */
    @Test
    public void choosesTheMostValuableProjectsThatFitTheBudget() throws Exception {
        OptimizerProject a = project(1, 5, 60);
        OptimizerProject b = project(2, 4, 50);
        OptimizerProject c = project(3, 3, 40);
        // Per period, A+B is 110, which does not fit. A+C is 100 with value 8, and B+C is 90 with
        // value 7.
        PortfolioOptimization po = optimize(new OptimizerProject[] {a, b, c}, maxValueWithin(100));

        assertTrue(po.isFeasible());
        assertTrue(chosen(a));
        assertFalse(chosen(b));
        assertTrue(chosen(c));
    }

    /** A required project stays in even when leaving it out would free budget for more value. */
    @Test
    public void requiredProjectIsAlwaysChosen() throws Exception {
        OptimizerProject required = project(1, 1, 60);
        required.setRequired(true);
        OptimizerProject b = project(2, 5, 50);
        OptimizerProject c = project(3, 4, 45);
        // The required project takes 60 and leaves 40, which neither 50 nor 45 fits. B+C would fit
        // at 95 with value 9, but it must not win.
        optimize(new OptimizerProject[] {required, b, c}, maxValueWithin(100));

        assertTrue(chosen(required));
        assertFalse(chosen(b));
        assertFalse(chosen(c));
    }

    /** A project that depends on another is only chosen together with it. */
    @Test
    public void dependentProjectNeedsItsPrerequisite() throws Exception {
        OptimizerProject base = project(1, 1, 10);
        OptimizerProject dependent = project(2, 10, 10);
        // The dependency refers to the prerequisite's project number, 1.
        dependent.setProjectDependencies(new Integer[] {new Integer(1)});
        // both do not fit: the valuable dependent cannot come alone
        optimize(new OptimizerProject[] {base, dependent}, maxValueWithin(15));

        assertTrue(chosen(base));
        assertFalse(chosen(dependent));
    }

    /** With a value threshold the chosen projects' average value rating is at least the threshold. */
    @Test
    public void averageValueThresholdKeepsWeakProjectsOut() throws Exception {
        OptimizerProject strong = project(1, 6, 10);
        OptimizerProject weak = project(2, 1, 10);
        OptParameters op = maxValueWithin(100);
        op.setEnableValueThresholdFlag("Y");
        op.setValueThreshold(new Integer(4));
        // The budget does not limit here (20 of 100). Strong alone averages 6, which meets the
        // threshold of 4.
        optimize(new OptimizerProject[] {strong, weak}, op);

        // both together average 3.5, below 4
        assertTrue(chosen(strong));
        assertFalse(chosen(weak));
    }

    /** A budget that no project fits leaves an empty portfolio, which is still feasible. */
    @Test
    public void budgetThatNothingFitsChoosesNothing() throws Exception {
        OptimizerProject a = project(1, 5, 60);
        OptimizerProject b = project(2, 4, 50);
        PortfolioOptimization po = optimize(new OptimizerProject[] {a, b}, maxValueWithin(20));

        assertTrue(po.isFeasible());
        assertFalse(chosen(a));
        assertFalse(chosen(b));
    }

    /** A period or step outside the budget constraints reads as 0 rather than failing. */
    @Test
    public void budgetConstraintOutsideTheStepsIsZero() throws Exception {
        PortfolioOptimization po = optimize(new OptimizerProject[] {project(1, 5, 60)}, maxValueWithin(100));
        // Period 5 and step 60 lie outside the constraints of a single two-period project.
        assertEquals(0.0, po.getBudgetConstraint(5, 60), 0.0);
    }

    /**
     * The period breakdown of a time-shifted project: shift 0 takes the last periods of the
     * budget array and each shift moves the window one period earlier.
     */
    @Test
    public void timeShiftMovesTheBudgetWindowEarlier() throws Exception {
        OptimizerProject p = new OptimizerProject();
        p.setAllowTimeShift(true);
        p.setNumberOfPeriods(2);
        // This is the number of start positions. The budget needs 2 + shifts - 1 entries so that
        // every shift has a full two-period window.
        int shifts = p.getProjectVariablesLength();
        double[] budget = new double[2 + shifts - 1];
        for (int i = 0; i < budget.length; i++) {
            budget[i] = i + 1; // 1, 2, 3, ...
        }
        p.setBudget(budget);

        // With 3 shifts the budget is {1, 2, 3, 4}. Shift 0 totals 3 + 4 = 7, and shift 2 totals 1
        // + 2 = 3.
        assertEquals(budget[shifts - 1] + budget[shifts], p.getTotalBudget(0), 0.0);
        assertEquals(budget[0] + budget[1], p.getTotalBudget(shifts - 1), 0.0);
        assertEquals(budget[shifts - 1], p.getBudgetByPeriod(0, 0), 0.0);
        // The arguments are period, then shift. With 3 shifts, period 0 is 3 at shift 0 and 2 at
        // shift 1.
        assertEquals(budget[shifts - 2], p.getBudgetByPeriod(0, 1), 0.0);
    }
}
