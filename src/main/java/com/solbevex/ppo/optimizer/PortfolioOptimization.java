/*
 * Sets up and runs a project portfolio optimization on an engine base class. init registers each
 * project's decision variables, then adds budget, resource pool, threshold, mix, at-least-one and
 * dependency constraints, and picks the objective. Run either optimizes once or, in
 * efficient-frontier mode, steps a stepped budget constraint up to 50 times and writes each step's
 * outcome into the caller's results array through OptimizationRun.calculateResults. MonitorStatus,
 * iterateEfficientFrontier, Run and checkForPlateau share iterationCount, nextIteration,
 * maxIterations and percentage. isFirstRunFlag must be set before init, and setFirstResults must
 * be called before a frontier run reaches its third step.
 */
package com.solbevex.ppo.optimizer;

import com.solbevex.core.capsule.PeriodGroupCapsule;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.pfm.server.PFMEntityAgent;
import com.solbevex.ppo.bean.OptMixEntry;
import com.solbevex.ppo.bean.OptParameters;
import com.solbevex.ppo.bean.OptResults;
import com.solbevex.ppo.util.OptUtils;
import com.opttek.optquest.COptQuestConstraint;
import com.opttek.optquest.COptQuestDiscountRateVariable;
import com.opttek.optquest.COptQuestException;
import com.opttek.optquest.COptQuestGEConstraint;
import com.opttek.optquest.COptQuestLEConstraint;
import com.opttek.optquest.COptQuestOptimization;
import com.opttek.optquest.COptQuestStringConstraint;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Extends the engine's optimization class, so the engine methods used here (AddVariable,
 * AddConstraint, Optimize, GetIteration and others) act on this instance's own model.
 */
public class PortfolioOptimization extends COptQuestOptimization {
  protected static Logger logger = LogManager.getLogger("com.solbevex.ppo");

  /**
   * Upper limit on the engine's solution database size; calculateDatabaseSize returns the smaller
   * of this and maxIterations.
   */
  private static final int MAX_DATABASE_SIZE = 10000;
  /**
   * Wall-clock milliseconds spent in the timed Optimize and OptimizeAdditional calls inside Run,
   * summed over every frontier step.
   */
  private long opttekRuntime = 0;
  /**
   * Set by cancel(); Run reads it after Optimize returns, and at the start of each frontier step,
   * to stop without logging feasibility.
   */
  private boolean cancel = false;
  private OptimizerProject[] projects;
  private OptResults[] results;
  private ScenarioContentPacket scp;
  private OptParameters op;
  /**
   * Taken from the first project in init and used as the period count for every project in the
   * budget and resource loops; it stays 0 when there are no projects or the first entry is null.
   */
  private int numberOfPeriods = 0;
  /**
   * Progress figure in the range 5 to 95; init starts it at 5 and updatePercentage only ever
   * raises it.
   */
  private int percentage = 0;

  /**
   * Holds the stepped budget constraint added last; the engine's ChangeVariableConstraint moves it
   * on to its next right-hand side.
   */
  private COptQuestStringConstraint efficientFrontierVariable;
  private final int EFFICIENT_FRONTIER_STEPS = 50;
  /**
   * Entry j is the step-j budget bound summed over every stepped constraint, so with per-period
   * steps it holds the total across periods; getEfficientFrontierConstraint reads the entry for
   * the current step.
   */
  private double[] efficientFrontierConstraints = new double[EFFICIENT_FRONTIER_STEPS];
  private boolean isEfficientFrontier = false;
    
  /**
   * Engine iteration at which MonitorStatus advances the frontier; each advance adds maxIterations
   * / 50, for example 200 when maxIterations is 10000.
   */
  private int nextIteration = 0;
  /**
   * Index of the current frontier step and of the results slot it fills next.
   */
  private int iterationCount = 0;
  /**
   * Once true, Run calls OptimizeAdditional to continue the search, and iterateEfficientFrontier
   * hands the engine the iterations that remain.
   */
  private boolean optimizingAdditional = false;
  private int optimizationId = 0;
  /**
   * Set as a side effect of calculateMaxIterations and read by the frontier scheduling and by
   * updatePercentage.
   */
  private int maxIterations = 0;
    
  // Budget constraint steps per period, used by the efficient frontier
  private double[][] budgetConstraints = null;
  /**
   * Cleared when Run catches one of two specific engine error numbers; isFeasible then returns
   * false without asking the engine.
   */
  private boolean feasible = true;
    
  /**
   * Set by the threshold and mix builders when an empty portfolio would satisfy their constraint;
   * init reads it only after all of them have run.
   */
  private boolean solutionCannotHaveZeroProjects = false;
    
  /**
   * First run results, used to detect a plateau in the efficient frontier
   */
  private OptResults firstResults;

  /**
   * If true, this is the initial run and constraints should be populated
   * appropriately
   */
  public boolean isFirstRunFlag = false;
    
  /**
   * Passes the license to the engine base class and logs its version. An optimization log file is
   * opened only when the server property is exactly "true"; an IOException there is logged and
   * swallowed, so construction still succeeds.
   */
  public PortfolioOptimization(int license) {
    super(license);
    logger.log(LogLevel.INFO, "OptQuest Engine Version " + GetVersion());
        
    try {
      if ("true".equals(ServerConfigAgent.getServerProperty("GENERATE_OPTIMIZATION_LOG"))) {
        LogSetup("OptimizationLog.xml");
      }
    } catch (IOException ioe) {
      logger.log(LogLevel.ERROR, "Unable to create log file OptimizationLog.xml");
    }
  }

  public OptimizerProject[] getProjects() {
    return projects;
  }

  public ScenarioContentPacket getScenarioContentPacket() {
    return scp;
  }
    
  /**
   * Builds the whole model, and the order matters. Variables come first because every constraint
   * refers to them. isEfficientFrontier must be set before calculateMaxIterations, which scales
   * the multiplier by it. The threshold and mix builders must run before the at-least-one block
   * that reads their flag. Engine exceptions are wrapped in AppException.
   */
  public void init(OptimizerProject[] projects, OptParameters op, OptResults[] results, ScenarioContentPacket scp) throws AppException {
    this.op = op;
    this.projects = projects;
    percentage = 5;
    this.scp = scp;
    this.results = results;

    try {
      // Guards an empty array; only the first project supplies the period count.
      if (projects.length > 0 && projects[0] != null) {
        numberOfPeriods = projects[0].getNumberOfPeriods();
      } 
            
      for (int p = 0; p < projects.length; p++) {
        // Each project's costs are pushed to its variables before the variables are registered
        // with the engine.
        projects[p].setCostsToProjectVariables();
        addProjectVariables(projects[p]);
                             
        // Time-shift projects have one variable per start option, all registered. A required
        // project gets OptUtils' required constraints across them; an optional one gets OptUtils'
        // mutually exclusive constraints.
        if (projects[p].isAllowTimeShift()) {
          if (projects[p].isRequired()) {
            AddConstraint(OptUtils.createRequiredConstraints(projects[p]));
          } else {
            AddConstraint(OptUtils.createMutExConstraints(projects[p]));
          }
        } else {
          //If Proj is required && does not allowTimeShift, set LowerBound to 1.0
          if (projects[p].isRequired()) {
            // Without time shift only variable 0 is registered, and a required project is forced
            // into every solution by raising its lower bound to 1.
            projects[p].getProjectVariable(0).SetLowerBound(1.0);
          }
        }
      }
            
      // In frontier mode a stepped total-budget constraint is added only when the budget is in
      // use. Outside it, a first run always gets a single total-budget constraint at the summed
      // maximum, while later runs get one constraint per period only when the budget is in use.
      if (op.getEfficientFrontierFlag().equals("Y")) {
        isEfficientFrontier = true;
        if (op.isUseBudget()) {
          createTotalBudgetConstraint(projects, op);
        }
      } else {
        if (this.isFirstRunFlag) {
          createTotalBudgetConstraint(projects, op);
        } else if (op.isUseBudget()) {
          logger.log(LogLevel.INFO, "Optimization using Budget constraint");
          createBudgetConstraints(projects, op);
        }
      }
    
      // The engine receives a monthly rate taken from the first project whose rate is positive;
      // for example 6 becomes 6/100/12 = 0.005.
      this.setDiscountRate(getDiscountRate(projects));
      this.SetMaximumIterations(calculateMaxIterations(projects));
      // Reads this.maxIterations, which the line above has just set, so these two calls must keep
      // their order.
      this.SetDataBaseSize(calculateDatabaseSize(this.maxIterations));
        
      if (op.isUseResourcePool()) {
        logger.log(LogLevel.INFO, "Optimization using Resource Pool constraint");
        createResourceConstraints(projects, op);
      }
      if (op.isEnableValueThreshold()) {
        logger.log(LogLevel.INFO, "Optimization using Value Threshold constraint");
        createAverageValueConstraints(projects, op);
      }
      if (op.isEnableRiskThreshold()) {
        logger.log(LogLevel.INFO, "Optimization using Risk Threshold constraint");
        createAverageRiskConstraints(projects, op);
      }
      if (op.isEnableCustomThreshold()) {
        logger.log(LogLevel.INFO, "Optimization using Custom Threshold constraint");
        createAverageCustomFieldConstraints(projects, op);
      }
      // Mix constraints need both stored entries and at least one enabled mix type;
      // createMixConstraints then checks each type on its own.
      if (op.getMixEntries() != null && op.getMixEntries().size() > 0
          && (op.isEnableBizObjectiveMix() 
              || op.isEnableProjectClassMix() || op.isEnableAssetClassMix())
      ) {
        logger.log(LogLevel.INFO, "Optimization using Mix constraints");
        createMixConstraints(projects, op);
      }
            
      // If a threshold or mix constraint requires it, add a constraint
      // that the solution must select at least one project
      if (this.solutionCannotHaveZeroProjects) {
        // Sums every variable of every project with coefficient 1 and requires the sum to be at
        // least 1, so an empty selection becomes infeasible.
        COptQuestGEConstraint atLeastOneConstraint = new COptQuestGEConstraint();
        for (int i = 0; i < projects.length; i++) {
          OptimizerProject project = projects[i];
          for (int j = 0; j < project.getProjectVariablesLength(); j++) {
            atLeastOneConstraint.AddVariable(project.getProjectVariable(j), 1.0);    
          }    
        }
        atLeastOneConstraint.SetRHS(1.0);
        AddConstraint(atLeastOneConstraint);
        logger.log(LogLevel.DEBUG, "Adding constraint that ensures solution cannot have zero projects");
      }
            
      // Added after all other constraints; each dependency is looked up among the same projects
      // array.
      createDependencyConstraints(projects);
        
      // MAX_NPV uses the engine's portfolio measure, statistic and direction. The two value
      // objectives use a linear equation from OptUtils and always maximize. Any other code sets no
      // objective here.
      if (op.getObjectiveCode().equals("MAX_NPV")) {
        logger.log(LogLevel.INFO, "Optimization Objective: Maximize NPV");
        this.SetPortfolioMeasure(op.getMeasure());
        this.SetPortfolioStatistic(op.getStatistic(), op.getStatValue());
        if (op.getDirection().equals("MAX")) {
          SetMaximize();
        } else {
          SetMinimize();
        }
        this.SetUsePortfolioAlgorithms(true);
    
      } else if (op.getObjectiveCode().equals("MAX_VALUE")) {
        logger.log(LogLevel.INFO, "Optimization Objective: Maximize Value");
                
        this.ObjectiveEquation(OptUtils.createValueObjectiveFunction(projects));
        this.SetMaximize();
                
      } else if (op.getObjectiveCode().equals("MAX_RISK_ADJ_VALUE")) {
        logger.log(LogLevel.INFO, "Optimization Objective: Risk Adjusted Value");
                
        this.ObjectiveEquation(OptUtils.createRiskAdjValueObjectiveFunction(projects));
        this.SetMaximize();
      }
                
      if (op.getEfficientFrontierFlag().equals("Y")) {
        // With auto stop off, the engine keeps running until StopOptimization is called. The first
        // frontier step boundary is maxIterations / 50; for example 12000 gives 240.
        this.SetAutoStop(false);
        this.nextIteration += this.maxIterations / this.EFFICIENT_FRONTIER_STEPS;
      } else {
        this.SetAutoStop(true);
      }
    } catch (COptQuestException coqe) {
      throw new AppException(coqe);
    }
  }
    
  /**
   * Seeds one suggested solution in which each project takes its first variable at 1 and every
   * other variable at 0.
   */
  private void addSuggested() throws AppException {
    try {
      for (int p = 0; p < projects.length; p++) {
        projects[p].getProjectVariable(0).SetSuggestedValue(1.0);
        for (int q = 1; q < projects[p].getProjectVariablesLength(); q++) {
          projects[p].getProjectVariable(q).SetSuggestedValue(0.0);
        }
      }
      AddSuggestedSolution();
    } catch (COptQuestException coqe) {
      throw new AppException(coqe);
    }
        
  }
    
  /**
   * Example: 25000 iterations give a database of 10000; 300 iterations give 300.
   */
  private int calculateDatabaseSize(int maxIterations) {
    if (maxIterations > MAX_DATABASE_SIZE) {
      return MAX_DATABASE_SIZE;
    }
    return maxIterations;
  }
    
  /**
   * Counts every project variable, time-shift or not, and multiplies by the iteration multiplier.
   * Frontier mode scales the multiplier by 50/5 = 10 so that each of the 50 steps gets a share.
   * Example: 12 variables with the default 100 give 1200, or 12000 in frontier mode.
   */
  private int calculateMaxIterations(OptimizerProject[] projects) {
    int totalProjectVariables = 0;
    for (int i = 0; i < projects.length; i++) {
      totalProjectVariables += projects[i].getProjectVariablesLength();
    }
        
    int iterationMultiplier = 100;
        
    String iterationMultiplierString = ServerConfigAgent.getServerProperty("OPTIMIZER_ITERATION_MULTIPLIER");
    if (iterationMultiplierString != null) {
      try {
        // A property value that is not an integer leaves the default of 100 in place.
        iterationMultiplier = Integer.parseInt(iterationMultiplierString);
      } catch (NumberFormatException nfe) {
        // keep the default multiplier
      }
    }
        
    if (isEfficientFrontier) {
      // The multiplication runs before the integer division to keep precision; a multiplier of 7
      // gives 7*50/5 = 70, whereas dividing first would give 7/5*50 = 50.
      iterationMultiplier = iterationMultiplier * this.EFFICIENT_FRONTIER_STEPS;
      iterationMultiplier = iterationMultiplier / 5;
    }
        
    this.maxIterations = totalProjectVariables * iterationMultiplier;
    logger.log(LogLevel.INFO, "Max Iterations is " + maxIterations);
    return this.maxIterations;
  }

  /**
   * Record the results of the first run so that they can be used later on
   * to detect a plateau
   * @param or
   */
  public void setFirstResults(OptResults or) {
    // Needs init to have run first, since it reads op; checkForPlateau later dereferences this
    // value once iterationCount reaches 2.
    firstResults = or;
        
    if (op.getObjectiveCode().equals("MAX_NPV")) {
      logger.log(LogLevel.DEBUG, "NPV should flatten out at " + or.getTotalNPV());
    } else if (op.getObjectiveCode().equals("MAX_VALUE")) {
      logger.log(LogLevel.DEBUG, "Value should flatten out at " + or.getTotalValue());
    } else if (op.getObjectiveCode().equals("MAX_RISK_ADJ_VALUE")) {
      logger.log(LogLevel.DEBUG, "Score should flatten out at " + or.getTotalScore());
    }           
  }
    
  /**
   * Only time-shift projects register every variable; the others expose only variable 0 to the
   * engine.
   */
  private void addProjectVariables(OptimizerProject project) throws COptQuestException {
    if (project.isAllowTimeShift()) {   
      for (int i = 0; i < project.getProjectVariablesLength(); i++) {    
        AddVariable(project.getProjectVariable(i));
      }
    } else {
      AddVariable(project.getProjectVariable(0));
    }
  }

  private void setDiscountRate(double discountRateDouble) throws COptQuestException {
    // The rate reaches the engine as a discount-rate variable whose current value is the monthly
    // rate.
    COptQuestDiscountRateVariable discountRate = new COptQuestDiscountRateVariable();
    discountRate.SetCurrentValue(discountRateDouble);
    this.AddDiscountRate(discountRate);
  }

  /**
   * Adds sum over all variables of x * (rating - threshold) >= 0, which for 0/1 selections means
   * the average rating of the chosen projects is at least the threshold. Example: ratings 8 and 4
   * with threshold 5 give coefficients 3.00 and -1.00; choosing both gives 2 >= 0, an average of
   * 6. An empty selection gives 0 >= 0, which is why a positive threshold also demands at least
   * one project.
   */
  private void createAverageValueConstraints(OptimizerProject[] projects, OptParameters op) throws COptQuestException {
    if (projects.length <= 0) return;
    StringBuffer sb1 = new StringBuffer();
    boolean first = true;    
    for (int i = 0; i < projects.length; i++) {    
      // Each coefficient is rounded to two decimals by the shared formatter before it enters the
      // constraint string.
      String coefficientString = formatDoubleString(projects[i].getValueRating() - op.getValueThreshold().doubleValue());
      for (int j = 0; j < projects[i].getProjectVariablesLength(); j++) {
        // The first flag keeps a leading "+" out of the expression.
        if (first) {
          first = false;
        } else sb1.append("+");
                
        sb1.append(projects[i].getProjectVariable(j).GetName() + "*" + coefficientString);
      }
    }    
    COptQuestStringConstraint constraint = new COptQuestStringConstraint(
        sb1 + ">=0.0"
    );
    AddConstraint(constraint);
    
    if (op.getValueThreshold().doubleValue() > 0) {
      this.solutionCannotHaveZeroProjects = true;
    }
    
    logger.log(LogLevel.DEBUG, sb1 + ">=0.0");
  }

  /**
   * Same construction as the value threshold but on the custom field. ABOVE keeps >=, BELOW
   * switches to <=, and any other code keeps >=. The empty portfolio scores 0, so a positive ABOVE
   * threshold or a negative BELOW threshold demands at least one project.
   */
  private void createAverageCustomFieldConstraints(OptimizerProject[] projects, OptParameters op) throws COptQuestException {
    if (projects.length <= 0) return;
    StringBuffer sb1 = new StringBuffer();
    boolean first = true;    
    for (int i = 0; i < projects.length; i++) {    
      String coefficientString = formatDoubleString(projects[i].getCustomFieldValue() - op.getCustomThreshold().doubleValue());
      for (int j = 0; j < projects[i].getProjectVariablesLength(); j++) {
        if (first) {
          first = false;
        } else sb1.append("+");
                
        sb1.append(projects[i].getProjectVariable(j).GetName() + "*" + coefficientString);
      }
    }    
    
    String operator = ">=";
    if ("ABOVE".equals(op.getCustomThresholdTypeCode())) {
      // Leave operator as >=
      // If the threshold is greater than 0, then the portfolio should not be empty
      if (op.getCustomThreshold().doubleValue() > 0) {
        this.solutionCannotHaveZeroProjects = true;
      }
    } else if ("BELOW".equals(op.getCustomThresholdTypeCode())) {
      operator = "<=";
      if (op.getCustomThreshold().doubleValue() < 0) {
        this.solutionCannotHaveZeroProjects = true;
      }
      
    }
    
    COptQuestStringConstraint constraint = new COptQuestStringConstraint(
        "" + sb1 + operator + 0.0
    );
    AddConstraint(constraint);
    logger.log(LogLevel.DEBUG, "" + sb1 + operator + 0.0);
  }

  /**
   * Average-risk form: sum of x * (risk - threshold) <= 0 keeps the chosen projects' average risk
   * at or below the threshold. Example: risks 2 and 6 with threshold 4 give -2.00 and 2.00, and
   * choosing both gives 0 <= 0.
   */
  private void createAverageRiskConstraints(OptimizerProject[] projects, OptParameters op) throws COptQuestException {
    if (projects.length <= 0) return;
    StringBuffer sb1 = new StringBuffer();
    boolean first = true;    
    for (int i = 0; i < projects.length; i++) {    
      String coefficientString = formatDoubleString(projects[i].getRiskRating() - op.getRiskThreshold().doubleValue());
      for (int j = 0; j < projects[i].getProjectVariablesLength(); j++) {
        if (first) {
          first = false;
        } else sb1.append("+");
                
        sb1.append(projects[i].getProjectVariable(j).GetName() + "*" + coefficientString);
      }
    }    
    COptQuestStringConstraint constraint = new COptQuestStringConstraint(
        sb1 + "<=0.0"
    );
    AddConstraint(constraint);
    
    if (op.getRiskThreshold().doubleValue() > 0) {
      this.solutionCannotHaveZeroProjects = true;
    }
    
    logger.log(LogLevel.DEBUG, sb1 + "<=0.0");
  }

  /**
   * Adds one stepped constraint per period, with 50 right-hand sides starting at the required
   * projects' budget for that period. The step is (max - min) / 50, so the last value is min + 49
   * * step. Example: min 100 and max 600 give step 10 and values 100, 110, up to 590. It also
   * hands the step changes to the caller and moves nextIteration on by one step.
   */
  private void createPerPeriodBudgetConstraint(OptimizerProject[] projects, OptParameters op) throws COptQuestException {
    double[] maxBudgetArray = op.getMaxBudgetPerPeriod();
    if (maxBudgetArray == null || projects.length <= 0) return;
    this.budgetConstraints = new double[maxBudgetArray.length][EFFICIENT_FRONTIER_STEPS];

    //For every Period.
    for (int i = 0; i < maxBudgetArray.length; i++) {
      boolean first = true;
      StringBuffer sb = new StringBuffer();
      //For every Project:
      for (int k = 0; k < projects.length; k++) {
        //For every Project Variable associated with the Project:
        for (int j = 0; j < projects[k].getProjectVariablesLength(); j++) {
          if (!first) {
            sb.append("+");
          } else {
            first = false;
          }
          sb.append(projects[k].getProjectVariable(j).GetName());
          sb.append("*");
          // The per-period budget is appended unformatted, unlike the threshold coefficients.
          sb.append(projects[k].getBudget()[i]);
        }
      }
      double maxBudget = maxBudgetArray[i];
      double minimumBudget = getMinimumBudget(projects, i);
    
      double step = (maxBudget - minimumBudget) / EFFICIENT_FRONTIER_STEPS;
      StringBuffer steps = new StringBuffer();
      steps.append("(");
      for (int j = 0; j < EFFICIENT_FRONTIER_STEPS; j++) {
        double increment = minimumBudget + j * step;
        if (j != 0) {
          steps.append(",");
        }
        steps.append(formatDoubleString(increment));
        budgetConstraints[i][j] = increment;
        // Summing across periods makes entry j the total of all periods' step-j bounds.
        efficientFrontierConstraints[j] += increment;
      }

      steps.append(")");
      logger.log(LogLevel.DEBUG, "Creating constraint " + sb.toString() + "<=" +  steps.toString());
      this.efficientFrontierVariable = new COptQuestStringConstraint(sb.toString() + "<=" + steps.toString());
      AddConstraint(efficientFrontierVariable);
    }
    this.SetUserControlledVariableConstraint(true);
    this.nextIteration += this.maxIterations / EFFICIENT_FRONTIER_STEPS;
  }
    
  // Creates a single budget constraint over the total of all periods,
  // stepped for the efficient frontier unless this is the initial run
  private void createTotalBudgetConstraint(OptimizerProject[] projects, OptParameters op) throws COptQuestException {
    // The right side is the summed per-period maximum, and each variable's coefficient is its
    // total budget. Dividing by 49 makes the 50 values run from the minimum up to and including
    // the maximum. Example: min 200 and max 2650 give step 50 and values 200, 250, up to 2650.
    double[] maxBudgetArray = op.getMaxBudgetPerPeriod();
    if (maxBudgetArray == null || projects.length <= 0) return;
    double maxBudget = 0.0;
    this.budgetConstraints = new double[1][EFFICIENT_FRONTIER_STEPS];

    for (int i = 0; i < maxBudgetArray.length; i++) {
      maxBudget += maxBudgetArray[i];
    }

    boolean first = true;
    StringBuffer sb = new StringBuffer();
    //For every Project:
    for (int k = 0; k < projects.length; k++) {
      //For every Project Variable associated with the Project:
      for (int j = 0; j < projects[k].getProjectVariablesLength(); j++) {
        if (!first) {
          sb.append("+");
        } else {
          first = false;
        }
        sb.append(projects[k].getProjectVariable(j).GetName());
        sb.append("*");
        sb.append(projects[k].getTotalBudget(j));
      }
    }
    double minimumBudget = getMinimumBudget(projects);

    double step = (maxBudget - minimumBudget) / (EFFICIENT_FRONTIER_STEPS - 1);
    StringBuffer steps = new StringBuffer();

    //If it's initial run, just set the max value in right end constraint.
    if (this.isFirstRunFlag) {
      // A first run uses the single maximum with no step list, so budgetConstraints stays all
      // zeros and the right-hand side is never switched by the caller.
      steps.append(formatDoubleString(maxBudget));
    } else {
      steps.append("(");
      for (int j = 0; j < EFFICIENT_FRONTIER_STEPS; j++) {
        double increment = minimumBudget + j * step;
        if (j != 0) {
          steps.append(",");
        }
        steps.append(formatDoubleString(increment));
        budgetConstraints[0][j] = increment;
        efficientFrontierConstraints[j] += increment;
      }

      steps.append(")");
    }

    logger.log(LogLevel.DEBUG, "Creating constraint " + sb.toString() + "<=" + steps.toString());
    this.efficientFrontierVariable = new COptQuestStringConstraint(sb.toString() + "<=" + steps.toString());
    AddConstraint(efficientFrontierVariable);

    if (!isFirstRunFlag) {
      this.SetUserControlledVariableConstraint(true);
    }
  }
    
  //return the budget constraint value for budget[period][step], or 0 if out of range
  public double getBudgetConstraint(int period, int step) {
    if ((this.budgetConstraints != null) && (this.budgetConstraints.length > period) &&
        (this.budgetConstraints[period].length > step)) {
      return this.budgetConstraints[period][step];
    }
    return 0;
  }

  public long getOpttekRuntime() {
    return opttekRuntime;
  }

  /**
   * Lowest spend a period can have: the sum of that period's budget over required projects only.
   */
  private double getMinimumBudget(OptimizerProject[] projects, int period) {
    double requiredBudget = 0.0;
    for (int i = 0; i < projects.length; i++) {
      //If the project required, add up its budget to minimumBudget
      if (projects[i].isRequired()) {
        requiredBudget += projects[i].getBudget()[period];
      }
    }
    return requiredBudget;
  }

  /**
   * A required project must take one of its variants, so the cheapest variant's total budget is
   * its floor. Example: required variants costing 300 and 250 plus a required single-variant
   * project costing 100 give 350.
   */
  private double getMinimumBudget(OptimizerProject[] projects) {
    double requiredBudget = 0.0;
    for (int i = 0; i < projects.length; i++) {

      //If the project required, add up its budget of that Proj.Variable
      //which has minimum budget 
      if (projects[i].isRequired()) {
        double currentMin = projects[i].getTotalBudget(0);
        for (int j = 1; j < projects[i].getProjectVariablesLength(); j++) {
          if (projects[i].getTotalBudget(j) < currentMin) {
            currentMin = projects[i].getTotalBudget(j);
          }
        }
        requiredBudget += currentMin;
      }
    }
    return requiredBudget;
  }
    
  /**
   * Moves the engine to the next right-hand side of the stepped constraint. After the first step
   * it gives the engine the iterations left up to maxIterations, schedules the next boundary, and
   * stores the outcome in results[iterationCount]. On either of two specific engine error numbers
   * it skips the step, advancing both counters, and recurses to try the next one until 50 steps
   * are used, at which point it stops the engine.
   */
  public void iterateEfficientFrontier() throws AppException {  
    //Iterate Efficient frontier in this function...
    try {
      ChangeVariableConstraint();
      logger.log(LogLevel.INFO, 
          iterationCount + " Iterating Efficient Frontier at iteration " + nextIteration);
      if (optimizingAdditional) {
        logger.log(LogLevel.DEBUG, "Optimizing Additional is true.  Additional Iterations = " + (this.maxIterations - nextIteration)); 
        this.SetAdditionalIterations(maxIterations - nextIteration);
        optimizingAdditional = true;
      }
      // Schedule the next efficient frontier step
      nextIteration += this.maxIterations / this.EFFICIENT_FRONTIER_STEPS;

      OptResults currentResult = null;
      // A results array shorter than the step count is logged, and the step is still counted.
      if (this.iterationCount < this.results.length) {
        currentResult = this.results[iterationCount];
        // Results are computed from the engine's current state at this boundary, not from a
        // finished run.
        OptimizationRun.calculateResults(currentResult, this, new Integer(iterationCount));
      } else {
        logger.log(LogLevel.ERROR, "iterationCount has exceeded results capacity");
      }

      iterationCount++;
    } catch (COptQuestException e) {
      if (e.ErrorNumber() == -14000 ||  (e.ErrorNumber() == -1201)) {
        logger.log(LogLevel.DEBUG, "Error (" + e.ErrorNumber() + ") in iterateEfficientFrontier: " + e.Description());
        nextIteration += this.maxIterations / this.EFFICIENT_FRONTIER_STEPS;
        iterationCount++;
        if (iterationCount >= this.EFFICIENT_FRONTIER_STEPS) {
          StopOptimization();
        } else {
          iterateEfficientFrontier();
        }
      } else {
        throw new AppException(e);
      }
    }
  }
    
  /**
   * Valid only while iterationCount is below 50, the array's length.
   */
  public double getEfficientFrontierConstraint() {
    return this.efficientFrontierConstraints[iterationCount];
  }

  /**
   * Builds the total-budget expression once, in parentheses, for the non-linear form. If any
   * variable has a negative total budget, every enabled mix type uses OptUtils' non-linear
   * constraint with that expression; otherwise each uses the linear form. A type is handled only
   * when it is enabled and has entries.
   */
  private void createMixConstraints(OptimizerProject[] projects, OptParameters op) throws COptQuestException {
    if (op.getMixEntries() == null || op.getMixEntries().size() <= 0) return;
                
    StringBuffer sb = new StringBuffer("(");
    boolean first = true;
    boolean hasNegativeBudget = false;
    for (int i = 0; i < projects.length; i++) {
      for (int j = 0; j < projects[i].getProjectVariablesLength(); j++) {
        if (!first) {
          sb.append("+");
        } else {
          first = false;
        }
        sb.append(projects[i].getProjectVariable(j).GetName());
        sb.append("*");                
        sb.append(projects[i].getTotalBudget(j));
        if (projects[i].getTotalBudget(j) < 0) {
          hasNegativeBudget = true;
        }
      }
    }
    sb.append(")");
        
    if (op.isEnableBizObjectiveMix()
        && op.getMixEntriesSize("BUSINESS_OBJECTIVE") > 0) {
      if (hasNegativeBudget) {
        createMixConstraint("BUSINESS_OBJECTIVE", projects, op, sb);
      } else {
        createMixConstraintLinear("BUSINESS_OBJECTIVE", projects, op);
      }
    }
    if (op.isEnableProjectClassMix()
        && op.getMixEntriesSize("PROJECT_CLASS") > 0) {
      if (hasNegativeBudget) {
        createMixConstraint("PROJECT_CLASS", projects, op, sb);
      } else {
        createMixConstraintLinear("PROJECT_CLASS", projects, op);
      }
    }
    if (op.isEnableAssetClassMix()
        && op.getMixEntriesSize("ASSET_CLASS") > 0) {
      if (hasNegativeBudget) {
        createMixConstraint("ASSET_CLASS", projects, op, sb);
      } else {
        createMixConstraintLinear("ASSET_CLASS", projects, op);
      }
    }
  }

  /**
   * Non-linear version
   * @param mixType
   * @param projects
   * @param op
   * @param sb
   * @throws COptQuestException
   */
  private void createMixConstraint(String mixType, OptimizerProject[] projects, OptParameters op, StringBuffer sb) throws COptQuestException {
    OptMixEntry[] mixEntries = op.getMixEntries(mixType);
    for (int j = 0; j < mixEntries.length; j++) {
      COptQuestStringConstraint constraint = 
        OptUtils.createMixConstraint(mixType, mixEntries[j], projects, sb);
      AddConstraint(constraint);
    }
  }
    
  /**
   * Linear Version
   * @param mixType
   * @param projects
   * @param op
   * @throws COptQuestException
   */
  private void createMixConstraintLinear(String mixType, OptimizerProject[] projects, OptParameters op) throws COptQuestException {
    OptMixEntry[] mixEntries = op.getMixEntries(mixType);
    for (int j = 0; j < mixEntries.length; j++) {
      OptMixEntry ome = mixEntries[j];
      String mixCode = ome.getMixCode().toString();
      StringBuffer sb1 = new StringBuffer();
      boolean first = true;
      // The threshold is stored as a percentage, so 30 becomes 0.3.
      double mixPercent = ome.getMixThreshold().doubleValue() / 100;
      
      for (int i = 0; i < projects.length; i++) {   
        
        // For an unrecognized mix type the code stays empty and no project matches.
        String projectMixCode = "";
        if ("BUSINESS_OBJECTIVE".equals(mixType)) {
          projectMixCode = String.valueOf(projects[i].getBusinessObjectiveId());
        } else if ("ASSET_CLASS".equals(mixType)) {
          projectMixCode = projects[i].getAssetClassCode();
        } else if ("PROJECT_CLASS".equals(mixType)) {
          projectMixCode = projects[i].getProjectClassCode();
        }
   
        for (int k = 0; k < projects[i].getProjectVariablesLength(); k++) {   
          String coefficientString;
          // Matching terms get "+" except at the start; non-matching terms always get "-", even as
          // the first term.
          if (mixCode.equals(projectMixCode)) {
            coefficientString = formatDoubleString(projects[i].getTotalBudget(k) * (1 - mixPercent));
            if (!first) {
              sb1.append("+");    
            }
          } else {           
            coefficientString = formatDoubleString(projects[i].getTotalBudget(k) * mixPercent);
            sb1.append("-");                     
          }
          first = false;
          sb1.append(projects[i].getProjectVariable(k).GetName() + "*" + coefficientString);
        }
      }    
                
      logger.log(LogLevel.DEBUG, mixType + " " + mixCode + ": " + sb1 + ">=0.0");
            
      COptQuestStringConstraint constraint = new COptQuestStringConstraint(
          sb1 + ">=0.0"
      );
      AddConstraint(constraint);
      
      // An empty portfolio gives 0 >= 0 and would satisfy every mix entry, so at least one project
      // is required.
      this.solutionCannotHaveZeroProjects = true;
            
    }
  }
    
  /**
   * Adds one <= constraint per period, covering only variables with a positive budget in that
   * period. Periods beyond the maximum array, and periods where no variable spends anything, get
   * no constraint.
   */
  private void createBudgetConstraints(OptimizerProject[] projects, OptParameters op) throws COptQuestException {    
    double[] maxBudgetPerPeriod = op.getMaxBudgetPerPeriod();
        
    for (int i = 0; i < this.numberOfPeriods; i++) {
            
      if (maxBudgetPerPeriod == null || maxBudgetPerPeriod.length <=i) {
        continue;
      } 

      boolean foundConstraintForThisPeriod = false;
      COptQuestLEConstraint budgetConstraint = new COptQuestLEConstraint();
            
      for (int p = 0; p < projects.length; p++) {
        for (int j = 0; j < projects[p].getProjectVariablesLength(); j++) {
          double budgetValue = projects[p].getBudgetByPeriod(i, j);
          if (budgetValue > 0) {
            budgetConstraint.AddVariable(projects[p].getProjectVariable(j), budgetValue);
            foundConstraintForThisPeriod = true;
          }
        }
      }
      if (maxBudgetPerPeriod != null 
          && maxBudgetPerPeriod.length >= i
          && foundConstraintForThisPeriod
      ) {

        budgetConstraint.SetRHS(maxBudgetPerPeriod[i]);
        logger.log(LogLevel.DEBUG, "Adding budget constraint for period " + i + ":" + maxBudgetPerPeriod[i]);
        AddConstraint(budgetConstraint);        
      } 
    }
  }
    
  /**
   * Adds one constraint per listed dependency, pairing the dependent project with the project
   * found by request id; a null constraint from OptUtils is skipped.
   */
  private void createDependencyConstraints(OptimizerProject[] projects) throws COptQuestException {
    for (int i = 0; i < projects.length; i++) {
      Integer[] deps = projects[i].getProjectDependencies();
      if (deps != null) {
        for (int j = 0; j < deps.length; j++) {
          Integer requestId = deps[j];
          COptQuestConstraint constraint = OptUtils.createDependencyConstraint(
              projects[i], 
              OptUtils.getProjectForRequestId(projects, requestId));
          logger.log(LogLevel.DEBUG, "Adding dependency constraint for " + requestId);
          if (constraint != null) {
            this.AddConstraint(constraint);
          }
        }
      }
    }
  }

  /**
   * Collect the resource pool skills plus every skill used in a
   * project's skill to resource map into an array of Strings
   * 
   * 
   * @param projects Array of OptimizerProjects
   * @param op OptParameters object to use along with Projects
   */
  private String[] getSkillList(OptimizerProject[] projects, OptParameters op) {
    // Pool skills come first in their own order, then each project's map keys that are not yet
    // listed; List.contains makes the check linear in the list size.
    List skills = new ArrayList();
    String[] resourcePoolSkills = op.getSkillList();

    for (int i = 0; i < resourcePoolSkills.length; i++) {
      skills.add(resourcePoolSkills[i]);
    }
    
    for (int i = 0; i < projects.length; i++) {
      Set keys = projects[i].getSkillToResourceMap().keySet();
      Iterator keyIterator = keys.iterator();
      while (keyIterator.hasNext()) {
        String key = (String)keyIterator.next();
        if (!skills.contains(key)) {
          skills.add(key);
        }
      }
    }
    return (String[])skills.toArray(new String[0]);
  }

    
  /**
   * Adds a <= constraint for each skill and period. Variable k starts the project k periods later,
   * so its need in period i is resourceNeeded[i - k]. Example: needs [2, 3] in period 1 give 3 for
   * k = 0 and 2 for k = 1. A skill with no pool value for a period gets a right side of 0, so any
   * use of it makes the solution infeasible.
   */
  private void createResourceConstraints(OptimizerProject[] projects, OptParameters op) throws COptQuestException {
    String[] skillList = getSkillList(projects, op);

    
    for (int s = 0; s < skillList.length; s++) {
      String skill = skillList[s];
      for (int i = 0; i < this.numberOfPeriods; i++) {   
        StringBuffer sb = new StringBuffer();
        sb.append("Skill " + skill + " Period " + i);
        boolean foundConstraintForThisPeriod = false;
        
        COptQuestLEConstraint resourceConstraint = new COptQuestLEConstraint();
        for (int j = 0; j < projects.length; j++) {
          double[] resourceNeeded = projects[j].getResourceNeededBySkill(skill);
          if (resourceNeeded == null || resourceNeeded.length < i) {
            continue;
          }
            
          for (int k = 0; k < projects[j].getProjectVariablesLength(); k ++) {
            // Skips variants whose shifted index falls before the project's start or past the end
            // of its need array.
            if (resourceNeeded.length <= i - k || i - k < 0) {
              continue;
            }

            foundConstraintForThisPeriod = true;
            sb.append(projects[j].getProjectVariable(k).GetName() + '*' +  resourceNeeded[i - k]);
            resourceConstraint.AddVariable(projects[j].getProjectVariable(k), resourceNeeded[i - k]);
                
          }
                    
        }
        double[] resourceAvailable = op.getMaxResourcePerPeriodBySkill(skill);      
          
        if (foundConstraintForThisPeriod) {
          if (resourceAvailable == null || resourceAvailable.length <= i) {
            resourceConstraint.SetRHS(0);
            sb.append("<=0.0");
            this.AddConstraint(resourceConstraint);
            logger.log(LogLevel.DEBUG, "Adding resource constraint for skill " + skill + " period " + i + " not in pool");
            logger.log(LogLevel.ERROR, sb.toString());
          } else {
            resourceConstraint.SetRHS(resourceAvailable[i]);
            sb.append("<=" + resourceAvailable[i]);
            this.AddConstraint(resourceConstraint);
            logger.log(LogLevel.DEBUG, "Adding resource constraint for skill " + skill + " period " + i);
            logger.log(LogLevel.ERROR, sb.toString());
          }
        }

      }
    }
  }
    
  /**
   * Outside frontier mode it makes a single Optimize call. In frontier mode each call handles one
   * step: it stops once cancelled or after 50 steps, returns early on a plateau, continues the
   * search, and then recurses into itself for the next step, so the recursion can reach about 50
   * levels.
   */
  public void Run() throws AppException {
    try {      
      if (!isEfficientFrontier) {
        long startTime = System.currentTimeMillis();
        Optimize();
        opttekRuntime += System.currentTimeMillis() - startTime;
        if (cancel) { 
          logger.log(LogLevel.INFO, "Optimization cancelled");
          return;
        }
        if (!IsBestFeasible()) {
          logger.log(LogLevel.ERROR, "No feasible solution found!");
        } else {
          logger.log(LogLevel.INFO, "Solution is feasible");
        }
        return;        
      }

      if (cancel || iterationCount >= this.EFFICIENT_FRONTIER_STEPS) {
        StopOptimization();
        logger.log(LogLevel.DEBUG, "Optimization cancelled.");
        return;
      }      
      if (checkForPlateau()) {
        // checkForPlateau already fills in the remaining efficient frontier points
        return;
      }
      if (optimizingAdditional) {
        long startTime = System.currentTimeMillis();
        OptimizeAdditional();
        opttekRuntime += System.currentTimeMillis() - startTime;
      } else {
        Optimize();
      }

      // Only termination reasons 5 and 6 move on to the next efficient frontier step
      if (this.GetTerminationReason() != 5
          && (this.GetTerminationReason() != 6 || iterationCount >= (this.EFFICIENT_FRONTIER_STEPS - 1))) {
        logger.log(LogLevel.DEBUG, "Optimization stopped. Reason: " + this.GetTerminationReasonString());
        return;
      }
      // Set before iterateEfficientFrontier so that it passes the remaining iterations to the
      // engine.
      optimizingAdditional = true;
      iterateEfficientFrontier();
      updatePercentage();
      Run();
    } catch (COptQuestException e) {
      // For the first three error numbers, frontier mode moves on to the next step and a single
      // run just returns. Two other numbers mark the model infeasible. Every other error is logged
      // and rethrown.
      if ((e.ErrorNumber() == -14000) || (e.ErrorNumber() == -10000) 
          || (e.ErrorNumber() == -1201)) {
        logger.log(LogLevel.DEBUG, "Error (" + e.ErrorNumber() + ") " + e.Description());
        if (isEfficientFrontier) {
          optimizingAdditional = true;
          iterateEfficientFrontier();
          updatePercentage();
          Run();
        }
      }  else if (e.ErrorNumber() == -13104 || e.ErrorNumber() == -11060) {
        logger.log(LogLevel.DEBUG, "Solution impossible: Error (" + e.ErrorNumber() + ") " + e.Description());
        this.feasible = false;
      } else {
        logger.log(LogLevel.ERROR, "Error (" + e.ErrorNumber() + ") " + e.Description());
        e.printStackTrace();
        throw new AppException(e);
      }
            
    }
  }
    
  /**
   * Example: with rates 0, 6 and 9, the second project's 6 becomes 0.005; when no rate is positive
   * the result is 0.0.
   */
  private double getDiscountRate(OptimizerProject[] projects) {
    for (int i = 0; i < projects.length; i++) {
      if (projects[i].getDiscountRate() > 0) {
        return projects[i].getDiscountRate()/100/12;
      }
    }
    return 0.0;
  }
    
    
  //If the most recent results from some of the iterations are the same
  // we probably will keep getting the same answers - stop optimizing and
  // just set the rest of the results to be the same as the most recent
  // results
  private boolean checkForPlateau() throws AppException {
    String objCode = op.getObjectiveCode();
    //iterationCount is actually the index of the current iteration
    // iterationCount - 1 is the index of the most recent results
    if (iterationCount == 0 || iterationCount == 1) return false;

    if ((
        objCode.equals("MAX_NPV") && results[iterationCount - 1].getTotalNPV().equals(firstResults.getTotalNPV()))
        ||		
        (objCode.equals("MAX_VALUE") && results[iterationCount - 1].getTotalValue().equals(firstResults.getTotalValue()))
        ||
        (objCode.equals("MAX_RISK_ADJ_VALUE") && results[iterationCount - 1].getTotalScore().equals(firstResults.getTotalScore()))

    ) {
      logger.log(LogLevel.DEBUG, "Plateau found at iteration " + iterationCount);
      while (iterationCount < results.length) {
        OptimizationRun.calculateResults(results[iterationCount], this, new Integer(iterationCount));
        iterationCount++;
      }
      return true;
    }
    return false;
  }
    
  /**
   * The formatter is shared across all instances. DecimalFormat is not thread-safe, so access to
   * it is synchronized. Its two decimals also round every
   * coefficient before the engine sees it.
   */
  private static DecimalFormat defaultFormatter = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
    
  /**
   * Two decimals with US symbols give a "." decimal point whatever the JVM locale is, and the
   * pattern has no grouping; for example 1234.567 becomes "1234.57" and -1 becomes "-1.00".
   */
  private String formatDoubleString(double d) {
    synchronized (defaultFormatter) {
      return defaultFormatter.format(d);
    }
  }
    
  private String formatDoubleString(double d, String formatString) {
    // Builds a new formatter on each call with the default locale's symbols, so the decimal
    // separator follows the JVM locale.
    DecimalFormat formatter = new DecimalFormat(formatString);
    return formatter.format(d);
  }

  /**
   * For the MAX_NPV objective it returns the engine's best statistic, or 0 when the best solution
   * is infeasible. Otherwise it sums the per-period budget and benefit of every variable whose
   * best value is positive, over indexes 0 to endPeriod - startPeriod, and recomputes NPV. The
   * period capsules carry sequence numbers from 0 and the annual percentage rate, for example
   * about 6 for a monthly 0.005.
   */
  public double getBestNPV() throws COptQuestException {
    if (op.getObjectiveCode().equals("MAX_NPV")) {
      if (IsBestFeasible()) {
        return this.GetBestStatistic(1, op.getStatistic(), 0.0);
      } else {
        return 0;
      }
    }
        
    double totalNPV = 0;
    int startPeriod = op.getStartPeriod();
    int endPeriod = op.getEndPeriod();
    int arraySize = endPeriod - startPeriod + 1;
    ArrayList monthlyPeriodList = new ArrayList();
    for (int i = startPeriod; i <= endPeriod; i++) {
      PeriodGroupCapsule cap = new PeriodGroupCapsule();
      cap.setFieldAt(PeriodGroupCapsule.CHILD_PERIOD_ID, new Integer(i));
      cap.setFieldAt(PeriodGroupCapsule.SEQ, new Integer(i - startPeriod));
      cap.setFieldAt(PeriodGroupCapsule.PERIOD_IN_TIME_CODE, "FUTURE");
      monthlyPeriodList.add(cap);
    }

    double[] budgetTotalsD = new double[arraySize];
    double[] benefitTotalsD = new double[arraySize];

    BigDecimal[] budgetTotals = new BigDecimal[arraySize];
    BigDecimal[] benefitTotals = new BigDecimal[arraySize];

    for (int i = 0; i < projects.length; i++) {
      OptimizerProject project = projects[i];
      for (int j = 0; j < project.getProjectVariablesLength(); j++) {
        if (project.getProjectVariable(j).GetBestValue() > 0) {
          double[] budget = projects[i].getBudget();
          double[] benefit = projects[i].getBenefit();
          for (int k = 0; k < budgetTotalsD.length; k++) {
            budgetTotalsD[k] += project.getBudgetByPeriod(k, j);
            benefitTotalsD[k] += project.getBenefitByPeriod(k, j);
          }
        }
      }
    }

    for (int i = 0; i < budgetTotals.length; i++) {
      // new BigDecimal(double) keeps the exact binary value of each total, with no rounding.
      budgetTotals[i] = new BigDecimal(budgetTotalsD[i]);
      benefitTotals[i] = new BigDecimal(benefitTotalsD[i]);
    }

    return PFMEntityAgent.calculateNPV(
        budgetTotals,
        benefitTotals,
        monthlyPeriodList,
        getDiscountRate(projects)*100*12 + "").doubleValue();
  }

  public double getBestIRR() throws COptQuestException {
    // Unlike getBestNPV, this does not check feasibility before asking for the best solution's
    // statistic.
    return this.GetBestStatistic(2, op.getStatistic(), 0.0);

  }

  public double getBestPBP() throws COptQuestException {
    return this.GetBestStatistic(3, op.getStatistic(), 0.0);
  }

  /**
   * Sets the flag before stopping the engine, so Run sees it once Optimize returns.
   */
  public void cancel() {
    cancel = true;
    StopOptimization();
  }
    
  /**
   * Refreshes progress and logs the best objective every 100 iterations. In frontier mode it
   * advances the step exactly when the iteration equals nextIteration, so a skipped iteration
   * number would miss that boundary. AppException is printed and swallowed so the engine keeps
   * running.
   */
  public void MonitorStatus() {
    if (GetIteration() == 1) {
      logger.log(LogLevel.INFO, "optimization beginning");   
    }
    if ((GetIteration() % 100) == 0) {
      updatePercentage();
      logger.log(LogLevel.INFO, GetIteration() + ": Best Objective Value: " + GetBestObjectiveValue());
    }
        
    if (isEfficientFrontier && (GetIteration() == nextIteration)) {           
      logger.log(LogLevel.DEBUG, "Iterating Efficient Frontier at " + nextIteration);
      try {
        iterateEfficientFrontier();
      } catch (AppException coqe) {
        coqe.printStackTrace();
      }
    }
  }
    
  /**
   * Maps progress onto 5 to 95, using the scheduled frontier boundary in frontier mode. Example:
   * nextIteration 2000 of 10000 gives 18, so 23. A lower figure never replaces a higher one.
   */
  private void updatePercentage() {
    int currentIteration = isEfficientFrontier ? nextIteration : GetIteration();
    double percentDouble = ((currentIteration * 1.0) / (maxIterations * 1.0)) * 90;
    if (percentage < 5 + (int)percentDouble) {
      percentage = 5 + (int)percentDouble;
      logger.log(LogLevel.DEBUG, "percentage is now: " + percentage);
    }
  }
    
  public int getPercentage() {
    return percentage;
  }
    
  public void setPercentage(int percentage) {
    this.percentage = percentage;
  }
    
  public boolean isEfficientFrontier() {
    return isEfficientFrontier;
  }
    
  /**
   * Returns false for an error-flagged run or when the engine check throws; otherwise it gives the
   * engine's own feasibility answer for the best solution.
   */
  public boolean isFeasible() {
        
    try {
      if (!this.feasible) {
        return false;
      }
      return IsBestFeasible();
    } catch (COptQuestException oqe) {
      logger.log(LogLevel.ERROR, "Feasibility Check Error (" + oqe.ErrorNumber() + ") " + oqe.Description());
      return false;
    }
        
  }
}
