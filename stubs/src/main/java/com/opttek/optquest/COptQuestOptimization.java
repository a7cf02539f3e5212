/*
 * Stand-in for the optimisation engine com.opttek.optquest.COptQuestOptimization, which no
 * package registry serves (and no served solver fits its per-iteration callbacks, stepped
 * constraints and ratio constraints). It is this project's own small engine, not the vendor's:
 *
 * - the decision variables are those added with AddVariable; each takes the values its bounds
 *   and excluded range leave (0 or 1 for a project variable);
 * - the objective is an equation over the variables (ObjectiveEquation) or, with portfolio
 *   algorithms on, a portfolio measure of the chosen projects' cash flows discounted at the
 *   discount-rate variable: 1 NPV, 2 IRR (rate per period), 3 payback period;
 * - the constraints are the linear and string constraints added with AddConstraint;
 * - the search evaluates one solution an iteration: every combination when they number no more
 *   than the maximum iterations, else an iterated local search from the best of the suggested
 *   and the all-lower-bounds solutions: it moves to the first better neighbour (one variable or
 *   a pair of variables changed) and, at a local optimum, kicks the best solution at random. A feasible solution beats an infeasible one; among infeasible
 *   ones the smaller total violation wins. The search is seeded, so a run repeats exactly.
 * - MonitorStatus is called after every iteration; the evaluated solutions are kept (up to the
 *   database size) so that ChangeVariableConstraint can re-rank them under the next step of a
 *   stepped right-hand side.
 *
 * The licence number given to the constructor is kept but not judged: it licenses the vendor's
 * engine, which this is not.
 *
 * Termination reasons (GetTerminationReason): 1 maximum iterations done, 2 auto stop (no better
 * solution within the auto-stop window), 3 stopped by StopOptimization, 5 the additional
 * iterations of OptimizeAdditional done, 6 every combination evaluated.
 */
package com.opttek.optquest;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class COptQuestOptimization {

    public static final int MAXIMUM_ITERATIONS = 1;
    public static final int AUTO_STOP = 2;
    public static final int USER_STOPPED = 3;
    public static final int ADDITIONAL_ITERATIONS = 5;
    public static final int ALL_EVALUATED = 6;

    public static final int MEASURE_NPV = 1;
    public static final int MEASURE_IRR = 2;
    public static final int MEASURE_PAYBACK = 3;
    public static final int STATISTIC_MEAN = 1;

    private static final String VERSION = "stand-in 1.0";
    /** Cash-flow series of the project variables that the portfolio measures read. */
    private static final int CASH_FLOW_SERIES = 1;
    /** Beyond this many pairs a variable, a neighbourhood samples its pairs. */
    private static final int PAIR_SAMPLE_PER_VARIABLE = 50;

    private final int license;
    private final List<COptQuestVariable> variables = new ArrayList<COptQuestVariable>();
    private final Map<COptQuestVariable, Integer> indexByVariable = new IdentityHashMap<COptQuestVariable, Integer>();
    private final Map<String, Integer> indexByName = new HashMap<String, Integer>();
    private final List<COptQuestConstraint> constraints = new ArrayList<COptQuestConstraint>();
    private final List<double[]> suggested = new ArrayList<double[]>();
    private COptQuestDiscountRateVariable discountRate;

    private Expression objective;
    private boolean portfolio = false;
    private int measure = MEASURE_NPV;
    private int statistic = STATISTIC_MEAN;
    private double statisticValue = 0.0;
    private boolean maximize = true;

    private int maximumIterations = 1000;
    private int databaseSize = 1000;
    private int additionalIterations = 0;
    private boolean autoStop = false;
    private boolean userControlledConstraint = false;

    private volatile boolean stopRequested = false;
    private volatile int iteration = 0;
    private int terminationReason = 0;
    private int lastImprovement = 0;

    /** Evaluated solutions (key: the values) with their objective, oldest first. */
    private final LinkedHashMap<String, Evaluated> database = new LinkedHashMap<String, Evaluated>();
    private Evaluated best;
    private Evaluated current;
    private double[][] candidates;
    private long combinations;
    private long nextCombination;
    private Random random;
    private int[] moves;
    private int movePos;
    private PrintWriter log;

    /** One evaluated solution. */
    private static final class Evaluated {
        final double[] x;
        final double objective;
        double violation;

        Evaluated(double[] x, double objective, double violation) {
            this.x = x;
            this.objective = objective;
            this.violation = violation;
        }

        boolean feasible() {
            return violation == 0.0;
        }
    }

    public COptQuestOptimization(int license) {
        this.license = license;
    }

    public static String GetVersion() {
        return VERSION;
    }

    /** Writes every better solution the search finds to the named file as XML. */
    public void LogSetup(String fileName) throws IOException {
        if (log != null) {
            log.close();
        }
        log = new PrintWriter(new FileWriter(fileName));
        log.println("<?xml version=\"1.0\"?>");
        log.println("<optimization version=\"" + VERSION + "\">");
        log.flush();
    }

    // ---- model ----

    public void AddVariable(COptQuestVariable variable) throws COptQuestException {
        if (variable == null) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "No variable given");
        }
        if (indexByVariable.containsKey(variable)) {
            return;
        }
        if (variable.GetName() == null) {
            variable.SetName("x" + (variables.size() + 1));
        }
        if (indexByName.containsKey(variable.GetName())) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "Two variables named " + variable.GetName());
        }
        indexByVariable.put(variable, variables.size());
        indexByName.put(variable.GetName(), variables.size());
        variables.add(variable);
    }

    public void AddDiscountRate(COptQuestDiscountRateVariable rate) throws COptQuestException {
        if (rate == null || rate.GetCurrentValue() <= -1.0) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "A discount rate must be above -1");
        }
        this.discountRate = rate;
    }

    public void AddConstraint(COptQuestConstraint constraint) throws COptQuestException {
        if (constraint == null) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "No constraint given");
        }
        constraints.add(constraint);
    }

    /** Hands in the variables' suggested values as a solution to evaluate first. */
    public void AddSuggestedSolution() throws COptQuestException {
        double[] x = new double[variables.size()];
        for (int i = 0; i < x.length; i++) {
            double v = variables.get(i).getSuggestedValue();
            if (Double.isNaN(v)) {
                throw new COptQuestException(COptQuestException.BAD_SETTING,
                        "Variable " + variables.get(i).GetName() + " has no suggested value");
            }
            x[i] = v;
        }
        suggested.add(x);
    }

    public void ObjectiveEquation(String equation) throws COptQuestException {
        if (equation == null || equation.trim().length() == 0) {
            throw new COptQuestException(COptQuestException.SYNTAX_ERROR, "Empty objective equation");
        }
        this.objective = Expression.parse(equation);
        this.portfolio = false;
    }

    public void SetUsePortfolioAlgorithms(boolean use) {
        this.portfolio = use;
    }

    public void SetPortfolioMeasure(int measure) throws COptQuestException {
        checkMeasure(measure);
        this.measure = measure;
    }

    public void SetPortfolioStatistic(int statistic, double value) throws COptQuestException {
        checkStatistic(statistic);
        this.statistic = statistic;
        this.statisticValue = value;
    }

    public void SetMaximize() {
        maximize = true;
    }

    public void SetMinimize() {
        maximize = false;
    }

    public void SetMaximumIterations(int iterations) throws COptQuestException {
        if (iterations < 0) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "Negative maximum iterations");
        }
        this.maximumIterations = iterations;
    }

    /** How many evaluated solutions are kept for ChangeVariableConstraint (at least one). */
    public void SetDataBaseSize(int size) throws COptQuestException {
        this.databaseSize = Math.max(1, size);
    }

    public void SetAdditionalIterations(int iterations) throws COptQuestException {
        this.additionalIterations = Math.max(0, iterations);
    }

    public void SetAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    /** Lets ChangeVariableConstraint step the constraints whose right-hand side is a list. */
    public void SetUserControlledVariableConstraint(boolean on) throws COptQuestException {
        this.userControlledConstraint = on;
    }

    // ---- search ----

    public void Optimize() throws COptQuestException {
        prepare();
        iteration = 0;
        lastImprovement = 0;
        database.clear();
        best = null;
        current = null;
        moves = null;
        nextCombination = 0;
        random = new Random(17L * variables.size() + 1);
        for (COptQuestVariable v : variables) {
            v.setBestValue(0.0);
        }
        for (double[] s : suggested) {
            if (s.length == variables.size() && !stopped()) {
                evaluate(s.clone());
            }
        }
        search(maximumIterations, MAXIMUM_ITERATIONS);
    }

    /** Carries the last search on for SetAdditionalIterations more iterations. */
    public void OptimizeAdditional() throws COptQuestException {
        if (random == null) {
            Optimize();
            return;
        }
        stopRequested = false;
        search(iteration + additionalIterations, ADDITIONAL_ITERATIONS);
    }

    public void StopOptimization() {
        stopRequested = true;
    }

    /** Called after every iteration; subclasses watch the search from here. */
    public void MonitorStatus() {
    }

    public int GetIteration() {
        return iteration;
    }

    public int GetTerminationReason() throws COptQuestException {
        return terminationReason;
    }

    public String GetTerminationReasonString() {
        switch (terminationReason) {
            case MAXIMUM_ITERATIONS: return "Maximum iterations reached";
            case AUTO_STOP: return "No better solution within the auto-stop window";
            case USER_STOPPED: return "Stopped by the caller";
            case ADDITIONAL_ITERATIONS: return "Additional iterations reached";
            case ALL_EVALUATED: return "Every combination evaluated";
            default: return "Not run";
        }
    }

    /**
     * Moves every stepped right-hand side to its next value (the first call keeps the first
     * value in force) and re-ranks the kept solutions under it.
     */
    public void ChangeVariableConstraint() throws COptQuestException {
        if (!userControlledConstraint) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "No user-controlled constraint is set");
        }
        boolean any = false;
        for (COptQuestConstraint c : constraints) {
            any |= c.nextStep();
        }
        if (!any) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "No constraint has a stepped right-hand side");
        }
        best = null;
        for (Evaluated e : database.values()) {
            e.violation = violation(e.x);
            if (better(e, best)) {
                best = e;
            }
        }
        if (current != null) {
            current.violation = violation(current.x);
        }
        publishBest();
    }

    // ---- results ----

    public boolean IsBestFeasible() throws COptQuestException {
        return best != null && best.feasible();
    }

    /** The objective of the best solution (0 before any). */
    public double GetBestObjectiveValue() {
        return best == null ? 0.0 : best.objective;
    }

    /** A portfolio measure (1 NPV, 2 IRR, 3 payback) of the best solution under a statistic. */
    public double GetBestStatistic(int measure, int statistic, double value) throws COptQuestException {
        checkMeasure(measure);
        checkStatistic(statistic);
        if (best == null) {
            throw new COptQuestException(COptQuestException.NO_SOLUTION, "No solution has been evaluated");
        }
        return portfolioMeasure(best.x, measure);
    }

    // ---- inside ----

    int indexOf(COptQuestVariable variable) throws COptQuestException {
        Integer i = indexByVariable.get(variable);
        if (i == null) {
            throw new COptQuestException(COptQuestException.UNKNOWN_VARIABLE,
                    "Variable " + variable.GetName() + " is not in the optimization");
        }
        return i;
    }

    int indexOf(String name) throws COptQuestException {
        Integer i = indexByName.get(name);
        if (i == null) {
            throw new COptQuestException(COptQuestException.UNKNOWN_VARIABLE, "No variable named " + name);
        }
        return i;
    }

    private void prepare() throws COptQuestException {
        if (!portfolio && objective == null) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "No objective is set");
        }
        if (objective != null && !portfolio) {
            objective.bind(this);
        }
        for (COptQuestConstraint c : constraints) {
            c.bind(this);
        }
        stopRequested = false;
        candidates = new double[variables.size()][];
        combinations = 1;
        for (int i = 0; i < candidates.length; i++) {
            candidates[i] = variables.get(i).candidates();
            if (combinations <= Integer.MAX_VALUE) {
                combinations *= candidates[i].length;
            }
        }
    }

    private boolean stopped() {
        return stopRequested;
    }

    private void search(int limit, int reasonAtLimit) throws COptQuestException {
        boolean enumerate = combinations <= maximumIterations;
        int window = Math.max(200, 2 * (candidates.length + pairCount()));
        while (true) {
            if (stopped()) {
                terminationReason = USER_STOPPED;
                break;
            }
            if (enumerate && nextCombination >= combinations) {
                terminationReason = ALL_EVALUATED;
                break;
            }
            if (iteration >= limit) {
                terminationReason = reasonAtLimit;
                break;
            }
            if (autoStop && best != null && iteration - lastImprovement >= window) {
                terminationReason = AUTO_STOP;
                break;
            }
            if (enumerate) {
                evaluate(combination(nextCombination++));
                continue;
            }
            if (current == null) {
                // start from the best suggested solution, else from every variable at its lowest
                double[] x = new double[candidates.length];
                for (int i = 0; i < x.length; i++) {
                    x[i] = candidates[i][0];
                }
                Evaluated e = evaluate(x);
                current = better(best, e) ? best : e;
                moves = null;
                continue;
            }
            if (moves == null) {
                moves = neighbourhood();
                movePos = 0;
            }
            double[] x;
            if (movePos >= moves.length) {
                // a local optimum: kick the best solution and climb on from there
                x = best.x.clone();
                int kicks = Math.max(2, candidates.length / 10);
                for (int k = 0; k < kicks && candidates.length > 0; k++) {
                    change(x, random.nextInt(candidates.length));
                }
                current = evaluate(x);
                moves = null;
                continue;
            }
            int move = moves[movePos++];
            x = current.x.clone();
            int n = candidates.length;
            change(x, move % (n + 1));
            if (move / (n + 1) < n) {
                change(x, move / (n + 1));
            }
            Evaluated e = evaluate(x);
            if (better(e, current)) {
                current = e;
                moves = null;
            }
        }
        if (log != null) {
            log.println("  <end iteration=\"" + iteration + "\" reason=\"" + terminationReason + "\"/>");
            log.flush();
        }
    }

    /** Pairs of variables tried together in one neighbourhood. */
    private int pairCount() {
        long n = candidates.length;
        long all = n * (n - 1) / 2;
        return (int) Math.min(all, Math.max(PAIR_SAMPLE_PER_VARIABLE * n, 0));
    }

    /**
     * The moves around the current solution in random order: every single variable changed,
     * then pairs of variables changed together (all pairs when few, else a random sample).
     * A move is i + (n + 1) * j, where j = n means "variable i alone".
     */
    private int[] neighbourhood() {
        int n = candidates.length;
        int pairs = pairCount();
        int[] m = new int[n + pairs];
        for (int i = 0; i < n; i++) {
            m[i] = i + (n + 1) * n;
        }
        shuffle(m, 0, n);
        if ((long) n * (n - 1) / 2 <= pairs) {
            int k = n;
            for (int i = 0; i < n; i++) {
                for (int j = i + 1; j < n; j++) {
                    m[k++] = i + (n + 1) * j;
                }
            }
        } else {
            for (int k = n; k < m.length; k++) {
                int i = random.nextInt(n), j = random.nextInt(n - 1);
                if (j >= i) j++;
                m[k] = i + (n + 1) * j;
            }
        }
        shuffle(m, n, m.length);
        return m;
    }

    private void shuffle(int[] a, int from, int to) {
        for (int i = to - 1; i > from; i--) {
            int j = from + random.nextInt(i - from + 1);
            int t = a[i];
            a[i] = a[j];
            a[j] = t;
        }
    }

    /** Sets variable i to another of its values, at random. */
    private void change(double[] x, int i) {
        if (candidates.length == 0 || candidates[i].length < 2) {
            return;
        }
        double v;
        do {
            v = candidates[i][random.nextInt(candidates[i].length)];
        } while (v == x[i]);
        x[i] = v;
    }

    /** The n-th combination of the variables' values, the first variable changing fastest. */
    private double[] combination(long n) {
        double[] x = new double[candidates.length];
        for (int i = 0; i < x.length; i++) {
            int k = candidates[i].length;
            x[i] = candidates[i][(int) (n % k)];
            n /= k;
        }
        return x;
    }

    private Evaluated evaluate(double[] x) {
        iteration++;
        String key = Arrays.toString(x);
        Evaluated e = database.get(key);
        if (e == null) {
            e = new Evaluated(x, objectiveValue(x), violation(x));
            database.put(key, e);
            if (database.size() > databaseSize) {
                Iterator<Evaluated> it = database.values().iterator();
                while (it.hasNext()) {
                    Evaluated old = it.next();
                    if (old != best && old != current) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        if (better(e, best)) {
            best = e;
            lastImprovement = iteration;
            publishBest();
            if (log != null) {
                log.println("  <best iteration=\"" + iteration + "\" objective=\"" + e.objective
                        + "\" feasible=\"" + e.feasible() + "\"/>");
                log.flush();
            }
        }
        MonitorStatus();
        return e;
    }

    private void publishBest() {
        for (int i = 0; i < variables.size(); i++) {
            variables.get(i).setBestValue(best == null ? 0.0 : best.x[i]);
        }
    }

    /** True when a is a better solution than b (any solution beats none). */
    private boolean better(Evaluated a, Evaluated b) {
        if (a == null) return false;
        if (b == null) return true;
        if (a.feasible() != b.feasible()) return a.feasible();
        if (!a.feasible()) return a.violation < b.violation;
        if (Double.isNaN(b.objective)) return !Double.isNaN(a.objective);
        return maximize ? a.objective > b.objective : a.objective < b.objective;
    }

    private double violation(double[] x) {
        double total = 0.0;
        for (COptQuestConstraint c : constraints) {
            total += c.violation(x);
        }
        return total;
    }

    private double objectiveValue(double[] x) {
        if (portfolio) {
            return portfolioMeasure(x, measure);
        }
        return objective.value(x);
    }

    /** The chosen projects' summed cash flow by period (index 0 = period 1), mean of observations. */
    private double[] cashFlow(double[] x) {
        int periods = 0;
        for (COptQuestVariable v : variables) {
            if (v instanceof COptQuestProjectVariable) {
                periods = Math.max(periods, ((COptQuestProjectVariable) v).lastPeriod(CASH_FLOW_SERIES));
            }
        }
        double[] flow = new double[periods];
        for (int i = 0; i < variables.size(); i++) {
            if (x[i] == 0.0 || !(variables.get(i) instanceof COptQuestProjectVariable)) {
                continue;
            }
            COptQuestProjectVariable pv = (COptQuestProjectVariable) variables.get(i);
            for (int p = 1; p <= periods; p++) {
                double[] obs = pv.getObservations(CASH_FLOW_SERIES, p);
                if (obs != null) {
                    flow[p - 1] += x[i] * mean(obs);
                }
            }
        }
        return flow;
    }

    private double portfolioMeasure(double[] x, int measure) {
        double[] flow = cashFlow(x);
        if (measure == MEASURE_NPV) {
            return npv(flow, discountRate == null ? 0.0 : discountRate.GetCurrentValue());
        }
        if (measure == MEASURE_IRR) {
            return irr(flow);
        }
        return payback(flow);
    }

    static double npv(double[] flow, double rate) {
        double total = 0.0;
        for (int t = 0; t < flow.length; t++) {
            total += flow[t] / Math.pow(1.0 + rate, t + 1);
        }
        return total;
    }

    /** The rate per period at which the NPV is 0, by bisection; 0 when the flow has no such rate. */
    static double irr(double[] flow) {
        double lo = -0.99, hi = 10.0;
        double fLo = npv(flow, lo), fHi = npv(flow, hi);
        if (Double.isNaN(fLo) || Double.isNaN(fHi) || fLo * fHi > 0) {
            return 0.0;
        }
        for (int i = 0; i < 200; i++) {
            double mid = (lo + hi) / 2;
            double f = npv(flow, mid);
            if (f == 0.0) return mid;
            if ((f > 0) == (fLo > 0)) {
                lo = mid;
                fLo = f;
            } else {
                hi = mid;
            }
        }
        return (lo + hi) / 2;
    }

    /**
     * Periods until the cumulative flow, once negative, is back to 0 or above: 0 when it is
     * never negative, the number of periods plus one when it never recovers.
     */
    static double payback(double[] flow) {
        double cumulative = 0.0;
        boolean wasNegative = false;
        for (int t = 0; t < flow.length; t++) {
            cumulative += flow[t];
            if (cumulative < 0) {
                wasNegative = true;
            } else if (wasNegative) {
                return t + 1;
            }
        }
        return wasNegative ? flow.length + 1 : 0;
    }

    private static double mean(double[] values) {
        double s = 0.0;
        for (double v : values) s += v;
        return s / values.length;
    }

    private static void checkMeasure(int measure) throws COptQuestException {
        if (measure < MEASURE_NPV || measure > MEASURE_PAYBACK) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "Unknown portfolio measure " + measure);
        }
    }

    private static void checkStatistic(int statistic) throws COptQuestException {
        if (statistic != STATISTIC_MEAN) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "Only the mean statistic (1) is kept");
        }
    }
}
