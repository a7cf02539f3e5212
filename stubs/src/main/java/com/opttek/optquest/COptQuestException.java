/*
 * Stand-in for the error type of the com.opttek.optquest optimisation engine, which no package
 * registry serves. It carries an error number and a text; the numbers are this stand-in's own
 * (see COptQuestOptimization), all negative.
 */
package com.opttek.optquest;

public class COptQuestException extends Exception {

    private static final long serialVersionUID = 1L;

    /** A right or left side that cannot be read as an expression. */
    public static final int SYNTAX_ERROR = -101;
    /** An expression or constraint names a variable that the optimisation does not hold. */
    public static final int UNKNOWN_VARIABLE = -102;
    /** A value or setting that the engine cannot use (bounds crossed, no objective, ...). */
    public static final int BAD_SETTING = -103;
    /** A best value or statistic was asked for before any solution was evaluated. */
    public static final int NO_SOLUTION = -104;

    private final int errorNumber;

    public COptQuestException(int errorNumber, String description) {
        super(description);
        this.errorNumber = errorNumber;
    }

    public int ErrorNumber() {
        return errorNumber;
    }

    public String Description() {
        return getMessage();
    }
}
