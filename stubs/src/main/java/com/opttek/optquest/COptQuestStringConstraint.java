/*
 * Stand-in for the string constraint of the com.opttek.optquest optimisation engine, which no
 * package registry serves. The text is "left op right" with op one of <=, >=, =, ==, < or >
 * (< and > are read as <= and >=); both sides are expressions over the variables' names.
 * A right side written as a list "(v1,v2,...,vn)" is stepped: the engine holds the constraint
 * at v1 until ChangeVariableConstraint moves it along the list (the efficient frontier).
 */
package com.opttek.optquest;

import java.util.List;

public class COptQuestStringConstraint extends COptQuestConstraint {

    private final String text;
    private final Expression left;
    private final Expression right;
    private final int sense;
    private final double[] steps;
    private int step = -1;

    public COptQuestStringConstraint(String text) throws COptQuestException {
        if (text == null) {
            throw new COptQuestException(COptQuestException.SYNTAX_ERROR, "No constraint text");
        }
        this.text = text;
        int at = -1, len = 0, depth = 0, found = 0;
        int sense = EQ;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (depth == 0 && (c == '<' || c == '>' || c == '=')) {
                found++;
                at = i;
                sense = c == '<' ? LE : c == '>' ? GE : EQ;
                len = (i + 1 < text.length() && text.charAt(i + 1) == '=') ? 2 : 1;
                i += len - 1;
            }
        }
        if (found != 1) {
            throw new COptQuestException(COptQuestException.SYNTAX_ERROR,
                    "Constraint \"" + text + "\" needs exactly one comparison");
        }
        this.sense = sense;
        this.left = Expression.parse(text.substring(0, at));
        String rightText = text.substring(at + len).trim();
        if (rightText.startsWith("(") && rightText.indexOf(',') > 0) {
            Expression.Parser p = new Expression.Parser(rightText);
            List<Double> values = p.numberList();
            p.skipBlanks();
            if (p.pos != rightText.length()) {
                throw p.error("text after the list");
            }
            steps = new double[values.size()];
            for (int i = 0; i < steps.length; i++) {
                steps[i] = values.get(i);
            }
            right = null;
        } else {
            steps = null;
            right = Expression.parse(rightText);
        }
    }

    public String GetConstraint() {
        return text;
    }

    int sense() {
        return sense;
    }

    boolean isStepped() {
        return steps != null;
    }

    /** The right-hand side in force: the current step of a list, else 0 (see violation). */
    double currentStep() {
        return steps[Math.max(step, 0)];
    }

    boolean nextStep() {
        if (steps == null) return false;
        if (step < steps.length - 1) step++;
        return true;
    }

    void bind(COptQuestOptimization engine) throws COptQuestException {
        left.bind(engine);
        if (right != null) right.bind(engine);
    }

    double violation(double[] x) {
        double rhs = steps != null ? currentStep() : right.value(x);
        return miss(left.value(x), rhs, sense);
    }
}
