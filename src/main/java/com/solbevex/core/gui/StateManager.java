package com.solbevex.core.gui;

/**
 *	The StateManager class is a utility used for grouping objects such
 *	that they change state with the variation of another object.
 *
 *	In order for the StateManager to function properly, the children
 *	objects must implement the StateListener interface. The StateListener
 *	interface is simple:<br><pre>
 *
 *		public interface StateListener {
 *			public void setState (int stateValue);
 *		}
 *
 *	</pre><br>i.e., there is a callback method defined to be called whenever
 *	the state changes.<p>
 *
 *	A StateManager object is composed of a DefaultState object and a set of
 *	StateListener objects.
 *
 *	Next, a StateMap is constructed such that the setState's can operate
 *	effectively. In constructing the StateManager, you must know the states
 *	and some mapping to these states for the children objects.
 *
 *	For example, there are three states that can be defined for a panel,
 *	open, seed, and closed data. You may want to have the panel as a
 *	StateListener. But in addition, you also may have two checkboxes that
 *	should be enabled for open data, but disabled for seed and closed data.
 *	An example StateManager for this type of scenario might look like:<p>
 *
 *	<ul>
 *	<li>Child #0    ---> This is the CLPanel object
 *	<li>Child #1    ---> This is the first JCheckBox object
 *	<li>Child #2    ---> This is the second JCheckBox object
 *	<li>
 *	<li>State Map contains the following mapping information:
 *	<li>
 *	<li>Open Data   | Seed Data        | Closed Data
 *	<li>child1 open | child1 open      | child1 open
 *	<li>child2 open | child2 closed    | child2 closed
 *	<li>child3 open | child3 closed    | child3 closed
 *	<li>
 *	</ul>
 *
 *	As can be see from our example, the children objects need not change their
 *	state Int's to be independent of the StateManager.
 */

public class StateManager implements StateListener {
  /**
   * Only the first numChildren entries are in use; the array grows by 5 when full.
   */
  private StateListener [] stateChildren;
  private int numChildren;
  private boolean firstSetState = true;

  private DefaultState state;
  /**
   * stateMap is a mapping from children widgets to state values. StateMap is a
   * two dimensional table. It contains numSlots rows (for the children objects)
   * and numStates columns. The value of each cell holds the state value (public
   * final int in DefaultState) for that child object. When a state is changed of
   * StateManager, the state value of the new state is obtained and used as
   * an index into the row (for the child object) of the stateMap. It is the
   * state value found here which is passed as the argument of the set state
   * method of the child.
   * <p>
   * The stateMap is simply a two dimensional array.
   */
  private int [][] stateMap;

  private int numSlots;

  protected boolean optimize = true;

  /**
   * Starts with room for 10 children; the map is sized from the state's number of states.
   */
  public StateManager (DefaultState s) {
    numChildren = 0;
    numSlots=10;
    setDefaultState(s);

    stateChildren = new StateListener[numSlots];

  }

  /**
   * Each child gets its own mapped value from its row at the current state's column, not the raw
   * state.
   */
  private void updateStateChildren() {

    for (int i=0; i<numChildren; i++) {
      stateChildren[i].setState(stateMap[i][state.getStateInt()]);
    }
  }

  public void setState(int theState) {
    // Repeat values are skipped, except on the very first call or when optimize is off.
    if ((getState() != theState) || (firstSetState == true) || (optimize == false)) {
      firstSetState = false;

      state.setState(theState);
      updateStateChildren();
    }
  }

  /**
   * Replacing the default state reallocates the map, dropping every mapping already added, while
   * children stay registered.
   */
  public void setDefaultState(DefaultState s) {
    state = s;
    stateMap = new int[numSlots][s.getNumStates()];
  }

  public DefaultState getDefaultState() {
    return state;
  }

  public int getState() {
    return state.getStateInt();
  }

  // Returns an index into the stateChildren array that points to the new child.
  public int addStateChild(StateListener c) {
    // Grows children array and map together by 5 slots, copying existing rows, so child indexes
    // stay valid.
    if (numChildren == numSlots) {
      numSlots += 5;
      StateListener [] newStateChildren = new StateListener[numSlots];
      for (int i=0; i<numChildren; i++) {
        newStateChildren[i] = stateChildren[i];
      }
      stateChildren = newStateChildren;

      int [][] newStateMap = new int[numSlots][getNumStates()];
      for (int i=0; i<numChildren; i++) {
        for (int j=0; j<getNumStates(); j++) {
          newStateMap[i][j] = stateMap[i][j];
        }
      }
      stateMap = newStateMap;
    }
    stateChildren[numChildren] = c;
    numChildren++;

    return numChildren-1;
  }

  /**
   * The child is registered before the map is checked, so a length mismatch still leaves it added
   * with an all-zero row.
   */
  public void addStateChild(StateListener c, int [] states) throws StateException {
    if (c == null) {
      throw new StateException("StateListener is null");
    } else {
      int index = addStateChild(c);
      addStateMap(index, states);

    }

  }

  public int getNumStates() { return state.getNumStates();}

  /**
   * states must hold exactly one value per state; childIndex is not range checked.
   */
  public void addStateMap(int childIndex, int [] states) throws StateException {
    if (states.length != getNumStates())
      throw new StateException("State Map Mismatch");
    for (int i=0; i<states.length; i++)
      stateMap[childIndex][i] = states[i];

  }

  public void print() {
    for (int i=0; i<numChildren; i++) {
      for (int j=0; j<numSlots; j++) {
      }
    }
  }

  public boolean isOptimize() {
    return optimize;
  }

  public void setOptimize(boolean v) {
    optimize = v;
  }
}
