package com.solbevex.core.gui;

import java.util.HashMap;
import java.util.Map;

/**
 * A state machine over the states of a StateManager: addTransition records, for a state and a
 * transition number, the state to move to; doTransition applies it to the manager's current
 * state. The transition names only serve the error messages.
 */
public class TransitionManager {

    private int numStates;
    private String[] transitionNames;

    /** "fromState,transition" -> toState. */
    private Map transitions = new HashMap();

    /** When off, a transition sets its target state even if the manager already holds it. */
    private boolean optimize = true;

    /**
     * @param numStates the number of states of the state managers this works on
     * @param transitionNames the names of the transitions, indexed by transition number
     */
    public TransitionManager(int numStates, String[] transitionNames) {
        this.numStates = numStates;
        this.transitionNames = transitionNames;
    }

    /**
     * Records that the transition leads from fromState to toState; a later call for the same
     * pair replaces the target.
     */
    public void addTransition(int fromState, int transition, int toState) {
        transitions.put(key(fromState, transition), new Integer(toState));
    }

    /**
     * Moves the state manager from its current state along the transition.
     *
     * @throws TransitionException if no such transition leaves the current state; the state
     *         manager then keeps its state
     */
    public void doTransition(StateManager stateManager, int transition) throws TransitionException {
        int fromState = stateManager.getState();
        int toState = getTargetState(fromState, transition);
        if (toState < 0) {
            throw new TransitionException("No transition \"" + getTransitionName(transition) + "\" (" + transition +
                                          ") from state " + fromState);
        }
        if (optimize) {
            stateManager.setState(toState);
        } else {
            // the state children are told again, as their own state may have changed meanwhile
            boolean managerOptimize = stateManager.isOptimize();
            stateManager.setOptimize(false);
            try {
                stateManager.setState(toState);
            } finally {
                stateManager.setOptimize(managerOptimize);
            }
        }
    }

    public boolean isOptimize() {
        return optimize;
    }

    public void setOptimize(boolean optimize) {
        this.optimize = optimize;
    }

    /**
     * @return the state the transition leads to from fromState, or -1 if there is none
     */
    public int getTargetState(int fromState, int transition) {
        Integer to = (Integer)transitions.get(key(fromState, transition));
        return to == null ? -1 : to.intValue();
    }

    public int getNumStates() {
        return numStates;
    }

    public String getTransitionName(int transition) {
        if (transition < 0 || transition >= transitionNames.length) {
            return String.valueOf(transition);
        }
        return transitionNames[transition];
    }

    private static String key(int fromState, int transition) {
        return fromState + "," + transition;
    }
}
