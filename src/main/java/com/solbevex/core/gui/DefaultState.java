package com.solbevex.core.gui;

/**
 * Default state
 *
 */


public class DefaultState extends AbstractState {

  /**
   * Constructor
   */
  
  public DefaultState(String [] stringStates) {
    // The names are copied, so later changes to the caller's array do not affect this object.
    statesStrings = new String[stringStates.length];
    for (int i = 0; i<stringStates.length; i++) statesStrings[i] = stringStates[i];
    numStates = stringStates.length;
    // The state starts at index 0 until setState is called.
    currentState = 0;
  }
  
  /**
   * Accessor to state 
   */
  public int getStateInt() {
    return currentState;
  }

  /**
   * Accessor to state
   */
  public String getStateString() {
    return statesStrings[currentState];
  }

  /**
   * Accessor to state
   */
  public String getStateString(int theState) {
    return statesStrings[theState];
  }
  
  /**
   * Setting state
   */
  public void setState(int newState) {
    // The value is not range-checked; an out-of-range state only fails later, in getStateString.
    currentState = newState;
  }

  /**
   * Changing the text at runtime
   */
  public void changeState(int intState, String newState) {
    statesStrings[intState] = newState;
  }

  /**
   * Return the number of states
   */
  public int getNumStates() {
    return numStates;
  }
}
