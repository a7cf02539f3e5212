/*
 * Builds a TransitionManager for four states and three actions with a table of four moves, and
 * drives a StateManager through it. doTransition looks up the target for the manager's current
 * state and the given action. setUp sets DISABLED before each test, so every test starts there.
 */
package com.solbevex.core.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class TransitionManagerTest {

    /**
     * These are indices: states 0 to 3 match the four names given to DefaultState, and actions 0
     * to 2 match the three names given to the TransitionManager.
     */
    private static final int DISABLED = 0, EDIT_NEW = 1, EDIT = 2, EDIT_DIRTY = 3;
    private static final int DO_EDIT = 0, DO_APPLY = 1, DO_ADD = 2;

    private TransitionManager tm;
    private StateManager sm;

    @Before
    public void setUp() {
        tm = new TransitionManager(4, new String[] { "Edit", "Edit Apply", "Edit Add" });
        tm.addTransition(DISABLED, DO_EDIT, EDIT_NEW);
        tm.addTransition(EDIT_NEW, DO_ADD, DISABLED);
        tm.addTransition(EDIT, DO_EDIT, EDIT_DIRTY);
        tm.addTransition(EDIT_DIRTY, DO_APPLY, EDIT);
        sm = new StateManager(new DefaultState(new String[] { "Disabled", "Edit new", "Edit", "Edit dirty" }));
        sm.setState(DISABLED);
    }

    @Test
    public void transitionsMoveTheStateManagerAlongTheTable() throws TransitionException {
        tm.doTransition(sm, DO_EDIT);
        assertEquals(EDIT_NEW, sm.getState());
        tm.doTransition(sm, DO_ADD);
        assertEquals(DISABLED, sm.getState());
    }

    @Test
    public void aTransitionNotLeavingTheCurrentStateIsRefusedAndTheStateStays() {
        try {
            // The table has no Apply entry for DISABLED, so doTransition throws
            // TransitionException and the StateManager keeps its current state.
            tm.doTransition(sm, DO_APPLY);
            fail("no Apply from Disabled");
        } catch (TransitionException e) {
            assertEquals(DISABLED, sm.getState());
        }
    }

    @Test
    public void aLaterTransitionForTheSamePairReplacesTheTarget() throws TransitionException {
        tm.addTransition(DISABLED, DO_EDIT, EDIT);
        tm.doTransition(sm, DO_EDIT);
        assertEquals(EDIT, sm.getState());
        // getTargetState returns -1 for a pair with no entry, such as Add from EDIT.
        assertEquals(-1, tm.getTargetState(EDIT, DO_ADD));
    }
}
