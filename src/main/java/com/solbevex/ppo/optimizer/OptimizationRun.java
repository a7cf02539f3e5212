/*
 * Runs portfolio optimizations for one scenario comparison on background threads. Static members
 * hold a shared id counter, a map of started runs keyed by id and a queue of waiting runs, and
 * synchronized static methods change the map and queue. putRunInQueue admits a run to the map only
 * while it holds fewer than five runs or after it evicts a completed one; removing a run from the
 * map starts a queued one. Each instance loads the comparison's optimized parameter sets in its
 * constructor, then run() calls optimize(), which sets periods, builds optimizer projects, loads
 * capacities, prepares result slots and runs one PortfolioOptimization per set, and saves the
 * results unless the run was cancelled. Callers poll progress, feasibility and completion through
 * the instance getters.
 */
package com.solbevex.ppo.optimizer;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.Queue;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetSumCapsule;
import com.solbevex.pfm.packet.ScenCompCapacityPacket;
import com.solbevex.pfm.packet.ScenarioComparisonPacket;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.pfm.server.ScenarioComparisonAgent;
import com.solbevex.pfm.server.ScenarioContentAgent;
import com.solbevex.ppo.bean.OptParameters;
import com.solbevex.ppo.bean.OptResults;
import com.solbevex.ppo.server.OptParametersDBAdapterImpl;
import com.solbevex.ppo.server.OptResultsDBAdapterImpl;
import com.solbevex.ppo.server.OptimizerCompatibilityAgent;
import com.opttek.optquest.COptQuestException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each instance is a thread started by putOptimizationInMap; run() writes its fields on that
 * thread while polling callers read them.
 */
public class OptimizationRun extends Thread{


    protected static Logger logger = LogManager.getLogger("com.solbevex.ppo");


    /**
     * Ids start at 10000 and rise by one per run; only getNextOptimizationRunId reads or changes
     * the counter, under the class lock.
     */
    private static int optimizationRunIdCounter = 10000;

    /**
     * Started runs keyed by Integer run id; completed runs stay here until
     * removeOptimizationFromMap or removeCompletedOptimizationRun drops them.
     */
    private static HashMap optimizationRunMap = new HashMap();

    /**
     * Runs waiting for a slot in the map; putRunInQueue pushes them, and a run is popped when a
     * slot frees.
     */
    private static Queue optimizationRunQueue = new Queue();

    /**
     * Result slots per parameter set; result arrays hold ops.length times this value, indexed as
     * set index times this value plus rank minus one.
     */
    public static final int NUMBER_OF_SOLUTIONS = 1;
    Integer scenarioComparisonId;
    PortfolioOptimization pos[];
    ServerConnectionImpl serverCon;
    /**
     * Failure captured by run(); once it is non-null, isComplete() reports true.
     */
    AppException ae;

    Status[] status;
    /**
     * Parameter sets for this run, narrowed in the constructor to the optimized ones, and parallel
     * by index to pos and status.
     */
    OptParameters[] ops;


    private int optimizationRunId = 0;

    boolean isComplete = false;
    /**
     * Checked after optimize() returns, so a cancelled run saves no results.
     */
    boolean cancel = false;
        /**
         * Request timestamp that findDuplicate compares to spot a repeated request.
         */
        long timestamp;
        /**
         * Scenario content loaded by optimize(); null until then.
         */
        ScenarioContentPacket scp;
    /**
     * Resolved through classForName on first use and reused after that.
     */
    static Class optResultsClass;
    static Class budgetClass;

    public static synchronized int getNextOptimizationRunId(){

        // Post-increment returns the current value, so the first id handed out is 10000 and the
        // next is 10001.
        return optimizationRunIdCounter ++;

    }

    public int getOptimizationRunId(){

        return this.optimizationRunId;

    }

    public static synchronized void putRunInQueue(OptimizationRun optimizationRun){

        // The run is queued first in both branches, and then a run is popped, so the run that
        // starts is whatever pop returns, not necessarily the one just pushed.
        optimizationRunQueue.push(optimizationRun);

        //only 5 optimizations will be run at one time
        if(!(optimizationRunMap.size() <5)){

            // With five or more runs held, a run starts only if a completed one can be evicted;
            // otherwise it stays queued until removeOptimizationFromMap frees a slot.
            if(removeCompletedOptimizationRun()){

                putOptimizationInMap((OptimizationRun)optimizationRunQueue.pop());

            }

        } //else less than 5 in run so start the run
        else{

            putOptimizationInMap((OptimizationRun)optimizationRunQueue.pop());

        }

    }

    /**
     * Removes the first queued run whose id equals the given one and reports whether it found one;
     * runs already in the map are not touched.
     */
    public static synchronized boolean removeFromQueue(Integer optimizationRunId){

        //loop through queue and see if any run matches requested id

        for (int i=0;i<optimizationRunQueue.size();i++){

            OptimizationRun or = (OptimizationRun)optimizationRunQueue.get(i);

            if (or.getOptimizationRunId() == optimizationRunId.intValue()){

                optimizationRunQueue.remove(i);

                return true;

            }

        }

        return false;

    }


    public static synchronized Integer nextIdInQueue(){

        if (!optimizationRunQueue.empty()) {

            // Returns the id of the run that peek() yields, or null when nothing waits.
            return new Integer(((OptimizationRun)optimizationRunQueue.peek()).optimizationRunId);

        }

        return null;

    }


    public static synchronized void putOptimizationInMap(OptimizationRun optimizationRun){

        optimizationRunMap.put(new Integer(optimizationRun.getOptimizationRunId()), optimizationRun);

        // Thread.start may be called only once per instance, so the same run must never pass
        // through here twice; a second call throws IllegalThreadStateException.
        optimizationRun.start();

    }

    /**
     * Plain lookup by id; it returns null for an unknown id or for one already removed.
     */
    public static OptimizationRun getOptimizationFromMap(Integer optimizationRunId){

        return (OptimizationRun)optimizationRunMap.get(optimizationRunId);

    }


    public static synchronized OptimizationRun removeOptimizationFromMap(Integer optimizationRunId){

        OptimizationRun removedOptimizationRun = (OptimizationRun)optimizationRunMap.remove(optimizationRunId);

        // Removing a run frees a slot, so a queued run, if any, starts in its place; the returned
        // run is null when the id was not in the map.
        if(optimizationRunQueue.size() > 0){

            putOptimizationInMap((OptimizationRun)optimizationRunQueue.pop());

        }

        return removedOptimizationRun;

    }

    private static synchronized boolean removeCompletedOptimizationRun(){

        Iterator ors = optimizationRunMap.values().iterator();

        OptimizationRun or;

        while (ors.hasNext()) {

            or = (OptimizationRun)ors.next();

            if (or.isComplete()){

                // Evicts only the first completed run found, in the map's iteration order;
                // returning right after the remove keeps the iterator from being used on the
                // changed map.
                optimizationRunMap.remove(new Integer(or.optimizationRunId));

                return true;
            }

        }

        return false;
    }

        /**
         * Matches on the request timestamp only. Running runs are checked before queued ones, and
         * the first match wins. Synchronized like the methods that change the map and queue.
         */
        public static synchronized OptimizationRun findDuplicate(long timestamp)
        {
            // check currently running optimizations
             Iterator ors = optimizationRunMap.values ().iterator ();
             OptimizationRun or;
             while (ors.hasNext ())
             {
                 or = (OptimizationRun)ors.next ();
                 if (or.timestamp == timestamp)
                     return or;
             }

             // check queued requests
             for (int i = 0; i < optimizationRunQueue.size (); i++)
             {
                 or = (OptimizationRun)optimizationRunQueue.get (i);
                 if (or.timestamp == timestamp)
                     return or;
             }

             return null;
        }

    /**
     * Uses the current time as the duplicate-detection timestamp and keeps every optimized
     * parameter set.
     */
    public OptimizationRun(Integer scenarioComparisonId,ServerConnectionImpl serverCon) throws AppException{
                this(scenarioComparisonId, null,serverCon, System.currentTimeMillis ());

        }

        public OptimizationRun(Integer scenarioComparisonId, ServerConnectionImpl serverCon,
            long timestamp) throws AppException {

            this(scenarioComparisonId, null, serverCon, timestamp);
        }

    public OptimizationRun(Integer scenarioComparisonId, Integer scenarioId,ServerConnectionImpl serverCon,
            long timestamp) throws AppException{

        // Optimizations run at the lowest thread priority.
        setPriority(MIN_PRIORITY);

        this.scenarioComparisonId = scenarioComparisonId;
        this.serverCon =  serverCon;
        this.timestamp = timestamp;

        // Fills ops before the filter below; because this method is protected, a subclass can
        // override it to supply the sets another way.
        loadOptParameters(scenarioComparisonId,serverCon);

        List opsList = new ArrayList();

        for(int i = 0; i < ops.length;i++){

            // Keeps non-null, optimized sets, and when scenarioId is given only the sets for that
            // scenario; a null scenarioId keeps all of them. Example: sets for scenarios 4, 5 and
            // 6 with scenarioId 5 leave one set.
            if(ops[i] != null && ops[i].isOptimized() &&
                    (scenarioId == null || ops[i].getScenarioId().equals(scenarioId) )){

                opsList.add(ops[i]);

            }

        }

        ops = (OptParameters[])opsList.toArray(new OptParameters[0]);


        // The id is drawn only after loading succeeds, so a constructor that throws while loading
        // consumes no id.
        optimizationRunId = getNextOptimizationRunId();

        pos = new PortfolioOptimization[ops.length];

        for(int i=0;i<ops.length;i++){

            // One optimizer per remaining parameter set, at the same index as in ops and status.
            pos[i] = new PortfolioOptimization(913254367);

        }

        //create one status entry per scenario
        status  = initializeStatus();



    }

    protected void loadOptParameters(Integer scenarioComparisonId, ServerConnectionImpl serverCon) throws AppException {
        ops =  OptParametersDBAdapterImpl.ME.loadByScenarioComparison(scenarioComparisonId,serverCon);
    }

    public void cancel(){

        // Stops every optimizer first, then marks the run cancelled and complete; run() still
        // returns from its current call, skips saving and sets isComplete again in finally.
        for(int i =0;i<pos.length;i++){

            pos[i].cancel();

        }

        cancel = true;

        this.isComplete = true;

    }


    public void run(){

        try{

        long startTime = System.currentTimeMillis();

        // All optimizers run one after another on this thread inside optimize().
        OptResults[] results = optimize(ops,serverCon);

        if(!cancel){
        OptResultsDBAdapterImpl.ME.saveRunResults(ops,results,serverCon);
        }

        long finishTime = System.currentTimeMillis();

        long difference = finishTime - startTime;

        // Example: 125000 ms logs as 2 minutes and 5 seconds, since 125000/60000 is 2 and 125 mod
        // 60 is 5.
        logger.log(LogLevel.DEBUG, "optimization run completed in "+difference/60000 + " minutes and "+(difference/1000) % 60L + " seconds."
        );

        }catch(AppException ae){

            this.ae = ae;

        }

        catch(Exception e){

            // Any other exception is wrapped, so callers see a single AppException through
            // getAppException().
            ae = new AppException(e);

        }finally{

            // Set on success and on failure, so isComplete() turns true once the thread ends.
            this.isComplete = true;

        }


    }

    /**
     * Builds one entry per parameter set, named after its scenario, with the percent at zero.
     */
    protected Status[] initializeStatus(){
        List statusList = new ArrayList();
        Status s = null;
        for(int i =0;i<ops.length;i++){

            s = new Status();
            s.name = ops[i].getScenarioName();
            s.percent = 0;
            statusList.add(s);

        }

        return (Status[])statusList.toArray(new Status[0]);
    }

    public int getStatusEntryCount(){

        return status.length;

    }

    public String getStatusName(int index){

        return status[index].name;

    }

    public int getStatusPercent(int index){


        // Progress comes from the optimizer at the same index, not from the status entry.
        return pos[index].getPercentage();

    }

    public boolean getFeasibility(int index){

        return pos[index].isFeasible();

    }
    /**
     * A stored exception counts as completion even if the flag is not yet set.
     */
    public boolean isComplete(){

        if (ae != null){

            return true;

        }

        return isComplete;

    }

    public boolean isRunning(){

        return !isComplete();

    }

    public AppException getAppException(){

        return ae;

    }

    private void setStatusPercent(int index, int percent){

        logger.log(LogLevel.DEBUG, "Setting status "+index+" to "+percent+" percent");
        this.status[index].percent = percent;

    }


    public ScenarioContentPacket getScenarioContentPacket(){

        return this.scp;

    }

    public OptResults []optimize(OptParameters []ops, ServerConnectionImpl serverCon)throws AppException{

            // Periods must be set before projects are created and capacities loaded, because the
            // budget and resource pool loaders size their arrays from op.getPeriods(). ops must be
            // non-empty, since ops[0] supplies the scenario comparison id for every load.
            setPeriodsToOps(ops,serverCon);

            scp =   ScenarioContentAgent.getScenarioContent(serverCon,ops[0].getScenarioComparisonId());

            // Convert scenario to Optimizer Format

            OptimizerProject [][]projectArrays = new OptimizerProject[ops.length][];

            for(int i = 0; i < ops.length;i++)
               projectArrays[i] =  ScenarioToOptimizerProjectsMapper.createProjects( scp,  ops[i],  serverCon);

            setCapacityInfoToOps(ops,serverCon);

            // Result slots are ready before optimizing, so each optimizer is given the full
            // results array in init.
            OptResults [] results =  prepareOptResults(ops, serverCon);

            runOptimizations(ops,projectArrays,results);

            return results;

    }

    /**
     * Returns {budget capacity present, resource capacity present}: an entry turns false if any
     * parameter set needs that capacity while the comparison has none. Example: one set using a
     * budget with no budget capacity gives {false, true}.
     */
    public boolean[] checkIfRequiredCapacitiesExistInScenarioComparison() throws AppException{

        ScenCompCapacityPacket sccp =  OptParametersDBAdapterImpl.ME.loadScenCompCapacity(this.ops[0].getScenarioComparisonId(),this.serverCon);

        boolean [] vals = {true,true};

        for(int i = 0;i < ops.length;i++){
            if(ops[i].isUseBudget() && sccp.getScenCompBudgetCapacity() == null){
                vals[0] = false;
            }

            if(ops[i].isUseResourcePool() && sccp.getScenCompResourceCapacity() == null){
                vals[1] = false;
            }

        }

        return  vals;

    }

    protected OptResults []prepareOptResults(OptParameters[] ops, ServerConnectionImpl serverCon)throws AppException{

         Integer []resultsIds =  getOptResultsIds(ops, serverCon);

        BizObject []resultBizObjs  = null;

        // When nothing is stored, the loop below fills every slot with a fresh result.
        if (resultsIds != null && resultsIds.length > 0) {
            resultBizObjs = Home.load((optResultsClass == null ? optResultsClass = classForName("com.solbevex.ppo.bean.OptResults") : optResultsClass),
                    resultsIds, serverCon);
        }


        OptResults [] results = new OptResults[ops.length*NUMBER_OF_SOLUTIONS];

        if (resultBizObjs != null) {
            for (int i=0; i < resultBizObjs.length; i++) {
                OptResults or = (OptResults)resultBizObjs[i];
                int seq = or.getSeq().intValue();
                int rank = or.getRank().intValue();
                for (int j=0; j < ops.length; j++) {
                    if (ops[j].getSeq().intValue() == seq) {
                        // Stored results are matched to parameter sets by seq and placed at set
                        // index times NUMBER_OF_SOLUTIONS plus rank minus one. With
                        // NUMBER_OF_SOLUTIONS at 1, a stored rank-1 result for the set at index 2
                        // lands in slot 2.
                        results[(NUMBER_OF_SOLUTIONS*j) + (rank-1)] = or;
                    }
                }
            }
        }

        for (int i=0; i < results.length; i++) {
            // An empty slot gets a new result that copies its set's comparison id, scenario and
            // seq; slot i belongs to set i / NUMBER_OF_SOLUTIONS and gets rank i %
            // NUMBER_OF_SOLUTIONS + 1, so with one solution every new result has rank 1.
            if (results[i] == null) {
                results[i] = new OptResults(serverCon);
                results[i].setScenarioComparisonId(ops[i/NUMBER_OF_SOLUTIONS].getScenarioComparisonId());
                results[i].setScenarioId(ops[i/NUMBER_OF_SOLUTIONS].getScenarioId());
                results[i].setScenarioName(ops[i/NUMBER_OF_SOLUTIONS].getScenarioName());
                results[i].setSeq(ops[i/NUMBER_OF_SOLUTIONS].getSeq());
                results[i].setRank(new Integer((i%NUMBER_OF_SOLUTIONS)+1));
            }
        }

        return results;

    }


    protected void runOptimizations(OptParameters []ops, OptimizerProject[][]projectsArray, OptResults[]results)throws AppException{


        for(int i =0;i<pos.length;i++){

            // Each optimizer is initialised with its projects and parameters and run to completion
            // on this thread; its ranked solutions are then copied into its slots before its
            // progress is forced to 100.
            if(pos[i] != null ){

                pos[i].init(projectsArray[i],ops[i], results, scp);

                pos[i].Run();

                for (int j=0; j < NUMBER_OF_SOLUTIONS; j++) {

                    // Slot (i * NUMBER_OF_SOLUTIONS) + j holds rank j + 1 for set i.
                    calculateResults(results[(i*NUMBER_OF_SOLUTIONS)+j], pos[i], new Integer(j + 1));

                }

                pos[i].setPercentage(100);

                logger.log(LogLevel.DEBUG, "opttek code used up "+pos[i].getOpttekRuntime()/60000 + " minutes and "+(pos[i].getOpttekRuntime()/1000) % 60L + " seconds.");

            }

        }

    }

    protected Integer []getOptResultsIds(OptParameters []ops, ServerConnectionImpl serverCon)throws AppException{

       return OptResultsDBAdapterImpl.ME.getOptResultsIdsForScenarios(ops,serverCon);

    }


    /**
     * Totals and averages include only projects selected in a feasible solution; an infeasible
     * solution still records feasibility, NPV and the frontier or rank fields, with zero totals
     * and averages.
     */
    public static void calculateResults(OptResults or, PortfolioOptimization po, Integer rank) throws AppException {
        OptimizerProject[] projects = po.getProjects();

        double totalBudget = 0;
        double totalResource = 0;
        double totalNPV = 0;
        int totalRisk = 0;
        int totalScore = 0;
        int totalValue = 0;
        double totalCustomFieldValue = 0;
        double averageNPV = 0;
        double averageRisk = 0;
        double averageValue = 0;
        double averageScore = 0;
        double averageCustomFieldValue = 0;
        int totalProjects = 0;

        boolean feasible = po.isFeasible();

        or.setFeasibility(feasible);

        double[] budgets = null;

        for (int i = 0; i < projects.length; i++) {
            if (feasible) {
                // A project counts as selected when any of its variables has a best value above
                // zero.
                if (getBestProjectValue(projects[i]) > 0) {
                    if (budgets == null) {
                        // The per-period budget array takes the length of the first selected
                        // project's budget, and later projects add only the periods that fit.
                        // Example: lengths 3 then 5 sum only periods 0 to 2; lengths 3 then 2
                        // leave period 2 with the first project's value alone.
                        budgets = new double[projects[i].getBudget().length];
                    }
                    totalProjects++;
                    // The offset is the index of the first variable with a positive best value,
                    // and totals are read at that offset.
                    int offset = getPeriodOffset(projects[i]);

                    totalBudget += projects[i].getTotalBudget(offset);
                    totalResource += projects[i].getTotalResource(offset);
                    totalRisk += projects[i].getRiskRating();
                    totalValue += projects[i].getValueRating();
                    totalScore += projects[i].getTotalScore();
                    totalCustomFieldValue += projects[i].getCustomFieldValue();

                    or.setProjectSelected(projects[i].getPFMEntityId());
                    or.setPeriodOffset(getPeriodOffset(projects[i]), projects[i].getPFMEntityId());

                            logger.log(LogLevel.DEBUG,
                                "Chose " + projects[i].getPFMEntityId() + "(" +
                                i + ") with offset " +
                                or.getPeriodOffset(new Integer(projects[i].
                                        getPFMEntityId())));

                    for (int j = 0; j < budgets.length; j++) {
                        if (projects[i].getBudget().length > j) {
                            budgets[j] += projects[i].getBudget()[j];
                        }
                    }
                }
            }
        }
        if (budgets != null && !po.isEfficientFrontier()) {
            for (int j = 0; j < budgets.length; j++) {
                logger.log(LogLevel.DEBUG,
                            "Budget Constraint: Period " + j + " Constraint: " +
                            po.getBudgetConstraint(j, rank.intValue()) +
                            " Actual: " + budgets[j]);
            }
        }

        // Efficient-frontier runs, and runs flagged as first, record the frontier sequence and the
        // budget constraint; otherwise the result takes the scenario content and the rank.
        if (po.isEfficientFrontier() || po.isFirstRunFlag) {
            or.setEfficientFrontierSeq(rank);
            or.setConstraintType("BUDGET");
            or.setConstraintValue(new BigDecimal(po.getEfficientFrontierConstraint()));
        }
        else {
            or.prepareScenarioContentPacket(po.getScenarioContentPacket());
            or.setRank(rank);
        }

        or.setTotalBudget(new BigDecimal(totalBudget));

        or.setTotalResource(new BigDecimal(totalResource));

        try {
            // If the optimizer throws while reading the best NPV, totalNPV stays 0, the result's
            // NPV is not set, and the average NPV below comes out as 0.
            totalNPV = po.getBestNPV();
            or.setTotalNPV(new BigDecimal(totalNPV));
        } catch (COptQuestException e) {
            // no-op
        }

        logger.log(LogLevel.DEBUG,
                            "Best Objective:" + po.GetBestObjectiveValue() +
                            " Total NPV:" + totalNPV);

        or.setTotalRisk(new BigDecimal((double) totalRisk));

        or.setTotalValue(new BigDecimal((double) totalValue));

        or.setTotalScore(new BigDecimal((double) totalScore));
        or.setTotalCustomFieldValue(new BigDecimal(totalCustomFieldValue));
        // With no selected projects every average is set to zero instead of dividing by zero.
        if (totalProjects == 0) {
            or.setAverageNPV(new BigDecimal(0.0));

            or.setAverageRisk(new BigDecimal(0.0));

            or.setAverageValue(new BigDecimal(0.0));

            or.setAverageScore(new BigDecimal(0.0));
            or.setAverageCustomFieldValue(new BigDecimal(0.0));

        } else {
            or.setAverageNPV(new BigDecimal(totalNPV / totalProjects));

            // The cast happens before the division. Example: total risk 7 over 2 projects
            // gives 3.5.
            or.setAverageRisk(new BigDecimal((double) totalRisk / totalProjects));

            or.setAverageValue(new BigDecimal((double) totalValue / totalProjects));

            or.setAverageScore(new BigDecimal((double) totalScore / totalProjects));

            or.setAverageCustomFieldValue(new BigDecimal(totalCustomFieldValue /
                    totalProjects));
        }
    }

    /**
     * Starts at 0, so a project whose best values are all zero or negative reports 0 and counts as
     * not selected. Example: best values -1, 0.5 and 1 give 1.
     */
    private static double getBestProjectValue(OptimizerProject project) {
        double bestValue = 0;

        for (int i=0; i < project.getProjectVariablesLength(); i++) {
            if (project.getProjectVariable(i).GetBestValue() > bestValue) {
                bestValue = project.getProjectVariable(i).GetBestValue();
            }
        }

        return bestValue;
    }

    /**
     * Returns the index of the first variable with a positive best value, or 0 when none has one,
     * so no selection and a selection at index 0 both give 0. Example: best values 0, 0, 1 give
     * offset 2.
     */
    private static int getPeriodOffset(OptimizerProject project) {
        for (int i=0; i < project.getProjectVariablesLength(); i++) {
            if (project.getProjectVariable(i).GetBestValue() > 0) {
                return i;
            }
        }

        return 0;
    }

    private static List calculatePeriods(ScenarioComparisonPacket compPacket){

        List periods = new ArrayList();

        Integer startPeriod = (Integer)(compPacket.getScenarioComparisonCapsule()).getStartPeriod().getCode();

        Integer endPeriod = (Integer)(compPacket.getScenarioComparisonCapsule()).getEndPeriod().getCode();

       // Period codes run from start to end inclusive: start 3 and end 5 give [3, 4, 5], and an
       // end before the start gives an empty list.
       for(int i = startPeriod.intValue(); i <= endPeriod.intValue();i++){

           periods.add(new Integer(i));

       }

        return periods;

    }

    static void setPeriodsToOps(OptParameters[] ops, ServerConnectionImpl serverCon) throws AppException{

        // Loads the comparison once, using ops[0]'s id, and applies its period range to every
        // optimized set.
        ScenarioComparisonPacket compPacket = ScenarioComparisonAgent.loadScenarioComparison(serverCon, ops[0].getScenarioComparisonId(), false);
        setPeriodsToOps(ops, compPacket);

    }

    private static void setPeriodsToOps(OptParameters[] ops, ScenarioComparisonPacket compPacket){


        List periods = calculatePeriods(compPacket);

        for(int i = 0;i < ops.length; i++){
            if (ops[i] != null && ops[i].isOptimized()) {
              // All optimized sets share the same list instance; start and end are its first and
              // last codes, so an empty list makes get(0) throw IndexOutOfBoundsException.
              ops[i].setPeriods(periods);
              ops[i].setStartPeriod((Integer)periods.get(0));
              ops[i].setEndPeriod((Integer)periods.get(periods.size()-1));
            }
        }

     }

     static void setCapacityInfoToOps(OptParameters [] ops, ServerConnectionImpl serverCon) throws AppException{


        // Capacity is loaded once for the whole comparison; each optimized set then gets budget
        // values or resource pool values only if it uses them, and a set that uses neither is left
        // unchanged.
        ScenCompCapacityPacket  sccp = OptParametersDBAdapterImpl.ME.loadScenCompCapacity(ops[0].getScenarioComparisonId(),serverCon);

       for(int i = 0; i < ops.length; i++){
            if (ops[i] != null && ops[i].isOptimized()) {

              if(ops[i].isUseBudget()){

                  ops[i].setBudgetValues(getBudgetValuesFromCS(sccp.getScenCompBudgetCapacity(),serverCon,ops[i]));

              }

            if(ops[i].isUseResourcePool()){

                ops[i].setResourcePoolValues(getResourcePoolValuesFromCS(sccp.getScenCompResourceCapacity(),serverCon,ops[i]));

            }

            }
        }


     }

    /**
     * Sums PROJECTED_TOTAL across all listed budgets for each period in op's period list, by
     * position. Returns null when the code string is null or no budget loads, and a period with no
     * sum stays 0. Example: two budgets with 100 and 50 projected in the first listed period give
     * 150 at index 0.
     */
    protected static double[] getBudgetValuesFromCS(CodeString budgets, ServerConnectionImpl serverCon,OptParameters op) throws AppException{

            if(budgets != null){

                Integer []budgetIds = budgets.getCodesAsIntegers();


              List periodList = op.getPeriods();

              double[] budgetArray = null;

                      for(int i =0; i < budgetIds.length; i++) {

                          //load budget
                          Budget b = (Budget)Home.load((budgetClass == null ? budgetClass = classForName("com.solbevex.cst.bean.Budget") : budgetClass ),
                                  budgetIds[i],serverCon);

                          if(b != null){

                              if(budgetArray == null){


                                  // The array is created for the first budget that loads, so its
                                  // length matches the period list.
                                  budgetArray = new double[periodList.size()];

                              }


                            Map bdgtSums= b.getPeriodSumMap();

                            for(int j =0;j < periodList.size();j++){

                                Integer periodId = (Integer)periodList.get(j);

                                BudgetSumCapsule bsc = (BudgetSumCapsule)bdgtSums.get(periodId);



                                if(bsc != null){

                                    budgetArray[j] += ((BigDecimal)bsc.getFieldAt(BudgetSumCapsule.PROJECTED_TOTAL)).doubleValue();

                                }

                            }

                           }
                      }

                      return budgetArray;

            }

            return null;
    }


    /**
     * Returns a map from skill name to an array of FTE per listed period, summed over all pools; a
     * null code string gives an empty map, not null.
     */
    protected static HashMap getResourcePoolValuesFromCS(CodeString resourcePools, ServerConnectionImpl serverCon,OptParameters op) throws AppException{


        HashMap maxResourceBySkillMap = new HashMap();

        //map will hold total fte for each skill (summed across all resource pools)
        //by each period requested

        if(resourcePools != null){

            Integer []resourcePoolIds = resourcePools.getCodesAsIntegers();

            List periodList = op.getPeriods();

                      for(int i =0; i < resourcePoolIds.length; i++) {

                          //gets fte's by skill and period for selected pool
                          List roleData =   OptimizerCompatibilityAgent.loadResourcePoolInfo(serverCon,resourcePoolIds[i]);

                          for(int j= 0;j <roleData.size();j++){

                              // Each entry is read as [period code, role, FTE], with the period
                              // cast to Integer and the FTE to Double.
                              List roleEntry = (List)roleData.get(j);

                             logger.log(LogLevel.DEBUG,  "Period: "  + roleEntry.get(0) + " Role: " + roleEntry.get(1) + " FTE: " + roleEntry.get(2));

                              String skillName = roleEntry.get(1).toString();

                              double [] resourceNeeded = (double[])maxResourceBySkillMap.get(skillName);


                              // A skill's array is created on its first entry, even if that
                              // entry's period is outside the list, so such a skill maps to zeros.
                              if(resourceNeeded == null){


                                  resourceNeeded = new double[periodList.size()];

                                  for(int k =0;k<resourceNeeded.length;k++){

                                      resourceNeeded[k] = 0;

                                  }

                                  maxResourceBySkillMap.put(skillName,resourceNeeded);

                              }

                                           for(int k =0;k < periodList.size();k++){


                                                Integer periodId = (Integer)periodList.get(k);

                                                // Example: pools A and B each report skill Dev in
                                                // period 7 with 2.0 and 1.5 FTE; if 7 is the first
                                                // listed period, Dev's array holds 3.5 at index 0.
                                                if (((Integer)roleEntry.get(0)).intValue() ==  periodId.intValue()) {
                                                    //this role matches our period request
                                                    double fte = ((Double)roleEntry.get(2)).doubleValue();

                                                    resourceNeeded[k] += fte;



                                                }


                                            }


                              }


                      }
                 }

        return maxResourceBySkillMap;

    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the lazy class
     * lookups above need no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage());
        }
    }

    /**
     * Display entry for one scenario; its percent is kept apart from optimizer progress, which
     * getStatusPercent reads from pos.
     */
    class Status {
        String name = "";
        int percent=0;
    }
}
