/*
 * Abstract holder of a current integer state, its string labels and a state count; subclasses read
 * and change it.
 */
package com.solbevex.core.gui;

abstract class AbstractState {
    protected int currentState;
    protected String[] statesStrings;
    protected int numStates;

    public abstract int getStateInt();

    public abstract String getStateString();

    public abstract void setState(int state);

    public abstract void changeState(int index, String state);
}
