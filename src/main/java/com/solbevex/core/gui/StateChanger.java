package com.solbevex.core.gui;

/**
 * This interface defines a class that can do a setState. This interface is needed
 * in conjunction with StateListener so that classes can implement the setState
 * method in whatever way makes most sense. One can easily imagine a class that
 * would implement the StateListener interface so that only one method need be
 * defined and a second class define StateChanger to handle all other methods.
 */
public interface StateChanger {
  /**
   * Sets the state on behalf of the given listener.
   */
  public void setState (int stateValue, StateListener whoWantsTheStateChanged);
}
