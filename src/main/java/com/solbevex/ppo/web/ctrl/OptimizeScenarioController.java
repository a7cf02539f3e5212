/*
 * Turns the requests in a scenario's content into OptimizerProject objects. It reads ids and
 * ratings from each request's field group, loads the matching budget and benefit, and fills
 * per-period plan arrays over the shared period range. The finished array is stored in the static
 * projects field, which every instance shares. AppExceptions are printed rather than passed to the
 * caller.
 */
package com.solbevex.ppo.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.crt.bean.Request;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BenefitSumCapsule;
import com.solbevex.cst.capsule.BudgetSumCapsule;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.ppo.optimizer.OptimizerProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OptimizeScenarioController
{
    static final int NUMBER_OF_PROJECTS = 18;
    static final int NUMBER_OF_PERIODS = 6;
    static final double DISCOUNT_RATE = 0.0825;

    /**
     * Starts as an array of null slots. createProjects replaces it with one entry per request.
     */
    static OptimizerProject[] projects
                            = new OptimizerProject[NUMBER_OF_PROJECTS];

    /**
     * budgets, benefits and projects are parallel: entry i of each belongs to the same project,
     * and projects must have at least budgets.size() elements.
     */
    private void createITGProjects(List budgets, List benefits
				 , ServerConnectionImpl serverCon, OptimizerProject[] projects)
			throws AppException
    {
	Integer earliestStartPeriod = null;
	Integer latestEndPeriod = null;
	// The range runs from the earliest budget start period to the latest budget end period. An
	// empty budget list leaves both null, so there is nothing to load.
	for (int i=0; i<budgets.size(); i++) {
	    Budget b = (Budget)budgets.get(i);
	    Integer periodId = (Integer)(b.getStartPeriod().getCode());
	    if ((earliestStartPeriod == null) ||
		periodId.compareTo(earliestStartPeriod) < 0 )
		earliestStartPeriod = periodId;
	    periodId = (Integer)(b.getEndPeriod().getCode());
	    if ((latestEndPeriod == null) ||
		periodId.compareTo(latestEndPeriod) > 0 )
		latestEndPeriod = periodId;
	}
	if (earliestStartPeriod == null)
	    return;
	// Every project gets arrays over this one common period list, so index j means the same period
	// for all projects.
	List periodList = PeriodAgent.loadPeriodCapsules(
				earliestStartPeriod.intValue(),
				latestEndPeriod.intValue(), serverCon);

	// This array is never filled. Only its length drives the loop, and the results go into the
	// projects parameter.
	OptimizerProject[] theProjects =
		new OptimizerProject[budgets.size()];
	for (int i=0; i<theProjects.length; i++) {

	    // Periods with no sum record stay 0.0. For example, in a four-period range where a budget
	    // has a sum only for the second period, the array is [0, x, 0, 0].
	    double[] budgetArray = new double[periodList.size()];
	    double[] benefitArray = new double[periodList.size()];
	    Budget bdgt = (Budget)budgets.get(i);
	    Benefit bnft = (Benefit)benefits.get(i);

	    Map bdgtSums = bdgt.getPeriodSumMap();
	    Map bnftSums = bnft.getPeriodSumMap();
	    for (int j=0; j<periodList.size(); j++) {
		BudgetSumCapsule bsc =
		    (BudgetSumCapsule)bdgtSums.get(
			((PeriodCapsule)periodList.get(j)).getPeriodId());
		if (bsc != null)
		    budgetArray[j] = bsc.getPlanTotal().doubleValue();
		else
		    budgetArray[j] = 0.0;
		BenefitSumCapsule bnsc =
		    (BenefitSumCapsule)bnftSums.get(
			((PeriodCapsule)periodList.get(j)).getPeriodId());
		if (bnsc != null)
		    benefitArray[j] = bnsc.getPlanValue().doubleValue();
		else
		    benefitArray[j] = 0.0;
	    }
	    // Writes through to the same OptimizerProject objects held in createProjects' full array,
	    // so both arrays see the budget and benefit.
	    projects[i].setBudget(budgetArray);
	    projects[i].setBenefit(benefitArray);
	}
    }
    public void createProjects(ScenarioContentPacket scp, ServerConnectionImpl serverCon)
    {

	try {
		List requests = scp.getRequestList();
		// This local array shadows the static field. Every request gets a project here, even when
		// its ids fail to parse.
		OptimizerProject[] projects = new OptimizerProject[requests.size()];
		ArrayList itgProjects = new ArrayList();
		ArrayList budgets = new ArrayList();
		ArrayList benefits = new ArrayList();
		ArrayList bcValues = new ArrayList();
		for (int i=0; i<requests.size(); i++) {
	    	    Integer requestID = (Integer)requests.get(i);
		    projects[i] = new OptimizerProject();
		    projects[i].setProjectNumber(requestID);
		    Request currentRequest =
			(Request)Home.load(Request.class, requestID, serverCon);
		    FieldGroupDetailsPacket fgp =
			currentRequest.getFieldGroupDetails();

		    // If a number does not parse, that request's budget and benefit may be skipped; only
		    // paired entries are passed on, together with their projects.
		    try {
			Integer budgetId = null, benefitId = null;
			// The field value must be a numeric string. A null or non-numeric value throws
			// NumberFormatException, which the inner catch handles.
			budgetId = new Integer((String)
			    fgp.getFieldByColumnName("PROP_BUDGET_ID"));
			Budget bdgt = (Budget)Home.load(Budget.class, budgetId,
							serverCon);
			benefitId = new Integer((String)
			   fgp.getFieldByColumnName("PROP_BENEFIT_ID"));
			Benefit bnft = (Benefit)Home.load(Benefit.class,benefitId,
							  serverCon);
			budgets.add(bdgt);
			benefits.add(bnft);
			itgProjects.add(projects[i]);
			// A parse failure from here on leaves the budget, benefit and project paired, but
			// without total score and name.
			Integer staffProf = new Integer((String)
			    fgp.getFieldByColumnName("PROP_STAFF_PROF_ID"));

			Integer bcValue = new Integer((String)
			    fgp.getFieldByColumnName("PROP_VALUE_RATING"));

			projects[i].setTotalScore(bcValue.doubleValue());
			Integer risk = new Integer((String)
			    fgp.getFieldByColumnName("PROP_RISK_RATING"));
			String name = currentRequest.getDescription();
                        projects[i].setName(name);
		    } catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		    }
		}
		// Only projects whose budget and benefit both loaded are passed, in the same order as
		// those lists.
		createITGProjects(budgets, benefits, serverCon,
			(OptimizerProject[])itgProjects.toArray(new OptimizerProject[itgProjects.size()]));
		// The static field changes only if every load above succeeds. An AppException leaves it
		// unchanged.
		OptimizeScenarioController.projects = projects;
    	    } catch (AppException ae) {
			// The failure is printed, not rethrown, so the caller cannot tell whether projects
			// were built.
			ae.printStackTrace();
	    }
    }
}
