/*
 * Part of the stand-in for the com.opttek.optquest optimisation engine (no package registry
 * serves it): an arithmetic expression over the engine's variables, as written in string
 * constraints and objective equations ("2*P0_0+3.5*P1_0", "(P0_0*10+P1_0*20)/(...)").
 * Numbers (with exponent), variable names, + - * /, unary minus and parentheses.
 */
package com.opttek.optquest;

import java.util.ArrayList;
import java.util.List;

abstract class Expression {

    /** Parses the whole text as one expression. */
    static Expression parse(String text) throws COptQuestException {
        Parser p = new Parser(text);
        Expression e = p.sum();
        p.skipBlanks();
        if (p.pos != text.length()) {
            throw p.error("unexpected '" + text.charAt(p.pos) + "'");
        }
        return e;
    }

    /** Resolves variable names to their places in the engine's solution vector. */
    abstract void bind(COptQuestOptimization engine) throws COptQuestException;

    abstract double value(double[] x);

    /** Names of the variables that the expression reads. */
    abstract void names(List<String> into);

    static final class Number extends Expression {
        final double v;
        Number(double v) { this.v = v; }
        void bind(COptQuestOptimization engine) { }
        double value(double[] x) { return v; }
        void names(List<String> into) { }
    }

    static final class Variable extends Expression {
        final String name;
        int index = -1;
        Variable(String name) { this.name = name; }
        void bind(COptQuestOptimization engine) throws COptQuestException { index = engine.indexOf(name); }
        double value(double[] x) { return x[index]; }
        void names(List<String> into) { into.add(name); }
    }

    static final class Negate extends Expression {
        final Expression e;
        Negate(Expression e) { this.e = e; }
        void bind(COptQuestOptimization engine) throws COptQuestException { e.bind(engine); }
        double value(double[] x) { return -e.value(x); }
        void names(List<String> into) { e.names(into); }
    }

    static final class Binary extends Expression {
        final char op;
        final Expression l, r;
        Binary(char op, Expression l, Expression r) { this.op = op; this.l = l; this.r = r; }
        void bind(COptQuestOptimization engine) throws COptQuestException { l.bind(engine); r.bind(engine); }
        double value(double[] x) {
            double a = l.value(x), b = r.value(x);
            switch (op) {
                case '+': return a + b;
                case '-': return a - b;
                case '*': return a * b;
                default: return a / b;
            }
        }
        void names(List<String> into) { l.names(into); r.names(into); }
    }

    static final class Parser {
        final String s;
        int pos = 0;

        Parser(String s) { this.s = s; }

        COptQuestException error(String what) {
            return new COptQuestException(COptQuestException.SYNTAX_ERROR, "Expression \"" + s + "\" at " + pos + ": " + what);
        }

        void skipBlanks() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        }

        boolean eat(char c) {
            skipBlanks();
            if (pos < s.length() && s.charAt(pos) == c) { pos++; return true; }
            return false;
        }

        Expression sum() throws COptQuestException {
            Expression e = product();
            while (true) {
                if (eat('+')) e = new Binary('+', e, product());
                else if (eat('-')) e = new Binary('-', e, product());
                else return e;
            }
        }

        Expression product() throws COptQuestException {
            Expression e = unary();
            while (true) {
                if (eat('*')) e = new Binary('*', e, unary());
                else if (eat('/')) e = new Binary('/', e, unary());
                else return e;
            }
        }

        Expression unary() throws COptQuestException {
            if (eat('-')) return new Negate(unary());
            if (eat('+')) return unary();
            return primary();
        }

        Expression primary() throws COptQuestException {
            skipBlanks();
            if (pos >= s.length()) throw error("expression ends too soon");
            char c = s.charAt(pos);
            if (c == '(') {
                pos++;
                Expression e = sum();
                if (!eat(')')) throw error("')' missing");
                return e;
            }
            if (Character.isDigit(c) || c == '.') {
                return new Number(number());
            }
            if (Character.isLetter(c) || c == '_') {
                int start = pos;
                while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_')) pos++;
                String name = s.substring(start, pos);
                if (name.equals("NaN")) return new Number(Double.NaN);
                if (name.equals("Infinity")) return new Number(Double.POSITIVE_INFINITY);
                return new Variable(name);
            }
            throw error("unexpected '" + c + "'");
        }

        double number() throws COptQuestException {
            int start = pos;
            while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
            if (pos < s.length() && (s.charAt(pos) == 'E' || s.charAt(pos) == 'e')) {
                int save = pos;
                pos++;
                if (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) pos++;
                if (pos < s.length() && Character.isDigit(s.charAt(pos))) {
                    while (pos < s.length() && Character.isDigit(s.charAt(pos))) pos++;
                } else {
                    pos = save;
                }
            }
            try {
                return Double.parseDouble(s.substring(start, pos));
            } catch (NumberFormatException nfe) {
                pos = start;
                throw error("bad number");
            }
        }

        /** Reads "(n1,n2,...)": a list of numbers, each possibly signed. */
        List<Double> numberList() throws COptQuestException {
            List<Double> values = new ArrayList<Double>();
            if (!eat('(')) throw error("'(' missing");
            do {
                Expression e = sum();
                List<String> names = new ArrayList<String>();
                e.names(names);
                if (!names.isEmpty()) throw error("a stepped right-hand side holds numbers only");
                values.add(e.value(new double[0]));
            } while (eat(','));
            if (!eat(')')) throw error("')' missing");
            return values;
        }
    }
}
