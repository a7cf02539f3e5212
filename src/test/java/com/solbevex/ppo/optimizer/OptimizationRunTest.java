/*
 * Runs a two-project optimization with room to spare, 100 per period against 10 per project, and
 * then has calculateResults fill an OptResults. It checks that the average risk of the chosen
 * projects, rated 3 and 4, is 3.5 and not a truncated 3.
 */
package com.solbevex.ppo.optimizer;

import static org.junit.Assert.assertEquals;

import com.solbevex.ppo.bean.OptParameters;
import com.solbevex.ppo.bean.OptParametersDataBean;
import com.solbevex.ppo.bean.OptResults;
import com.solbevex.ppo.bean.OptResultsDataBean;

import org.junit.Test;

public class OptimizationRunTest {

    /**
     * Two periods of budget 10 each, no benefit and value 5, so both projects fit the budget of
     * 100 per period and are chosen.
     */
    private static OptimizerProject project(int id, double risk) throws Exception {
        OptimizerProject p = new OptimizerProject();
        p.setProjectNumber(id);
        p.setPFMEntityId(id);
        p.setNumberOfPeriods(2);
        p.setBudget(new double[] {10, 10});
        p.setBenefit(new double[] {0, 0});
        p.setValueRating(5);
        p.setRiskRating(risk);
        return p;
    }

    /** Two chosen projects of risk 3 and 4 average 3.5, not 3. */
    @Test
    public void averageRiskKeepsTheFraction() throws Exception {
        OptParameters op = new OptParameters(new OptParametersDataBean());
        op.setObjectiveCode("MAX_VALUE");
        op.setEfficientFrontierFlag("N");
        op.setUseBudgetFlag("Y");
        op.setUseResourcePoolFlag("N");
        op.setMaxBudgetPerPeriod(new double[] {100, 100});
        op.setStartPeriod(new Integer(1));
        op.setEndPeriod(new Integer(2));
        PortfolioOptimization po = new PortfolioOptimization(0);
        po.init(new OptimizerProject[] {project(1, 3), project(2, 4)}, op, new OptResults[0], null);
        po.Run();

        OptResults or = new OptResults(new OptResultsDataBean());
        OptimizationRun.calculateResults(or, po, new Integer(1));

        // A tolerance of 0.0 requires the exact fraction: (3 + 4) / 2 = 3.5.
        assertEquals(3.5, or.getAverageRisk().doubleValue(), 0.0);
    }
}
