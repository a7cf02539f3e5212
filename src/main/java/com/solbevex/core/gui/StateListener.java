package com.solbevex.core.gui;

/**
 * This interface defines a class that can respond to setState method.
 * This interface is needed in conjunction with StateChanger so that classes can
 * implement the setState method in whatever way makes most sense. One can easily
 * imagine a class that would implement the StateListener interface so that only
 * one method need be defined and a second class define StateChanger to handle
 * all other methods.
 */
public interface StateListener {
  /**
   * Receives a new state value, as mapped for this listener by its owner.
   */
  public void setState (int stateValue);
}
