package com.solbevex.ppo.optimizer;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.pfm.server.ScenarioComparisonAgent;
import com.solbevex.ppo.bean.OptParameters;
import com.solbevex.ppo.bean.OptResults;
import com.solbevex.ppo.server.OptParametersDBAdapterImpl;
import com.solbevex.ppo.server.OptResultsDBAdapterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * EfficientFrontierRun provides back end support for Investment Portfolio Analysis Efficient Frontier optimization.
 * EfficientFrontierRun when invoked does a regular Portfolio Optimization first and then
 * Efficient Frontier calculation is done
 */

public class EfficientFrontierRun extends OptimizationRun {

	/**
	 * Number of data points calculated on the efficient frontier
	 */
	public final static int DATA_POINTS = 50;

	/**
	 * Number of data points calculated on the efficient frontier, as a double
	 */
	public final static double DATA_POINTS_DOUBLE = 50.0D;

	PortfolioOptimization firstRun;

	/**
	 * Constructor that takes Scenario Comparison id and server connection as parameters
	 * 
	 * @param scenarioComparisonId Integer
	 * @param serverCon ServerConnectionImpl
	 * @throws AppException AppException
	 */

	public EfficientFrontierRun(Integer scenarioComparisonId,
			ServerConnectionImpl serverCon) throws AppException {
		this(scenarioComparisonId, serverCon, System.currentTimeMillis());
	}

	/**
	 * Constructor that takes Scenario Comparison id and server connection, timestamp as parameters
	 * 
	 * @param scenarioComparisonId Integer
	 * @param serverCon ServerConnectionImpl
	 * @param timestamp long
	 * @throws AppException AppException
	 */

	public EfficientFrontierRun(Integer scenarioComparisonId,
			ServerConnectionImpl serverCon, long timestamp) throws AppException {
		super(scenarioComparisonId, serverCon, timestamp);
		// Stores the timestamp here as well as passing it to the superclass constructor.
		this.timestamp = timestamp;
		// The fixed argument to the preliminary PortfolioOptimization is kept as is; the
		// isFirstRunFlag set next marks this instance as the preliminary pass rather than a
		// frontier point.
		firstRun = new PortfolioOptimization(913254367);
		firstRun.isFirstRunFlag = true;
	}

	/**
	 * Fetches the ids of the efficient frontier results stored for the scenario comparison.
	 * 
	 * @param ops OptParameters[]
	 * @param serverCon ServerConnectionImpl
	 * @return Integer[]
	 * @throws AppException AppException
	 */
	protected Integer[] getOptResultsIds(OptParameters[] ops,
			ServerConnectionImpl serverCon) throws AppException {

		// Only ops[0] is read; ops must hold at least one element.
		return OptResultsDBAdapterImpl.ME
				.getOptResultsIdsForEfficientFrontier(
						ops[0].getScenarioComparisonId(), serverCon);

	}

	/**
	 * Initializes the OptParameters for efficient frontier calculation & populates field ops.
	 * 
	 * @param scenarioComparisonId Integer
	 * @param serverCon ServerConnectionImpl
	 * @throws AppException AppException
	 */
	protected void loadOptParameters(Integer scenarioComparisonId,
			ServerConnectionImpl serverCon) throws AppException {
		// Efficient frontier work always uses a single parameter set.
		ops = new OptParameters[1];
		ops[0] = OptParametersDBAdapterImpl.ME.loadEfficientFrontier(
				scenarioComparisonId, serverCon);
	}

	/**
	 * This method initializes the status bar with message "Efficient Frontier: <Scenario Comparison Name>"
	 * Status gets set and returned to caller.
	 * 
	 * @return Status[]
	 */
	protected Status[] initializeStatus() {
		List statusList = new ArrayList();
		OptimizationRun.Status s = null;
		for (int i = 0; i < ops.length; i++) {
			s = new OptimizationRun.Status();
			// Falls back to the label alone when the scenario comparison cannot be loaded, so a
			// failed lookup never stops the run.
			String scenCompName = "";
			try {
				// Every status entry takes its name from ops[0]; loadOptParameters always builds
				// ops with exactly one element, so one entry is produced.
				scenCompName = ScenarioComparisonAgent.loadScenarioComparison(
						serverCon, ops[0].getScenarioComparisonId(), false)
						.getScenarioComparisonCapsule()
						.getScenComparisonName();
				s.name = ResourceUtil.getValue("KPPO_Resources",
						"EFFICIENT_FRONTIER.TXT")
						+ ": " + scenCompName;
			} catch (AppException e) {
				s.name = ResourceUtil.getValue("KPPO_Resources",
						"EFFICIENT_FRONTIER.TXT");
			}
			s.percent = 0;
			statusList.add(s);

		}
		return (OptimizationRun.Status[]) statusList
				.toArray(new OptimizationRun.Status[0]);
	}

	/**
	 * Overridden method from OptimizationRun.
	 * This method runs the portfolio optimization and then calculates the efficient frontier.
	 * 
	 * @param ops OptParameters[]
	 * @param projectsArray OptimizerProject[][]
	 * @param results OptResults[]
	 * @throws AppException AppException
	 */
	protected void runOptimizations(OptParameters[] ops, OptimizerProject[][] projectsArray, OptResults[] results)
			throws AppException {
		// The flag is switched off so the preliminary pass runs as a plain portfolio optimization,
		// then switched back on before the frontier passes; the order matters because both passes
		// read the same ops[0].
		ops[0].setEfficientFrontierFlag("N");
		OptResults[] tempResults = new OptResults[1];
		tempResults[0] = new OptResults(serverCon);
		// Progress 2, 3 and 4 mark the preliminary steps; each frontier pass then sets its own
		// entry to 100.
		pos[0].setPercentage(2);
		firstRun.init(projectsArray[0], ops[0], tempResults, scp);
		firstRun.Run();
		pos[0].setPercentage(3);
		// The first run's calculated results are handed to every frontier pass through
		// setFirstResults, so this must finish before the loop starts.
		calculateResults(tempResults[0], firstRun, new Integer(0));
		ops[0].setEfficientFrontierFlag("Y");
		pos[0].setPercentage(4);
		for (int i = 0; i < pos.length; i++) {
			// Null entries in pos are skipped rather than run.
			if (pos[i] != null) {
				// All frontier passes share the same results array rather than each getting its
				// own slice.
				pos[i].init(projectsArray[i], ops[i], results, scp);
				pos[i].setFirstResults(tempResults[0]);
				pos[i].Run();
				pos[i].setPercentage(100);
			}
		}
	}

	/**
	 * Overridden method from OptimizationRun super class. This method prepares the opt results passed as input parameter
	 * for the run.
	 * It fetches the Ids from the Database, loads them and creates new results for any data points not already existing.
	 * 
	 * @param ops OptParameters[]
	 * @param serverCon ServerConnectionImpl
	 * @return OptResults[]
	 * @throws AppException AppException
	 */
	protected OptResults[] prepareOptResults(OptParameters[] ops,
			ServerConnectionImpl serverCon) throws AppException {

		Integer[] resultsIds = getOptResultsIds(ops, serverCon);
		BizObject[] resultBizObjs = Home.load(OptResults.class, resultsIds,
				serverCon);
		// Always sized to DATA_POINTS, whatever the database returned: loaded results fill the low
		// indexes in order and any gap, extra null or missing tail gets a fresh result whose seq
		// is its index, so 50 slots exist even on the first run.
		OptResults[] results = new OptResults[EfficientFrontierRun.DATA_POINTS];
		for (int i = 0; i < results.length; i++) {
			if (i < resultBizObjs.length && resultBizObjs[i] != null) {
				results[i] = (OptResults) resultBizObjs[i];
			} else {
				results[i] = new OptResults(serverCon);
				results[i].setScenarioComparisonId(ops[0]
						.getScenarioComparisonId());
				results[i].setSeq(new Integer(i));
			}
		}
		return results;
	}
}
