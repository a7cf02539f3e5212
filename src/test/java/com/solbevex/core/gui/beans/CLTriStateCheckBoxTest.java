package com.solbevex.core.gui.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.db.LockException;

import com.solbevex.core.gui.GuiTestSupport;

import org.junit.Before;
import org.junit.Test;

/**
 * A click moves the box checked (0) -> unchecked (1) -> mixed (2) -> checked; mixed and
 * unchecked can be left out of the cycle, and a refused lock keeps the state.
 */
public class CLTriStateCheckBoxTest {

    @Before
    public void needsResources() {
        GuiTestSupport.assumeResourceBundles();
    }

    @Test
    public void clicksCycleThroughTheThreeStates() {
        CLTriStateCheckBox box = new CLTriStateCheckBox();
        box.setSelectedState(CLTriStateCheckBox.SELECTED);
        box.doClick();
        assertEquals(CLTriStateCheckBox.NOT_SELECTED, box.getSelectedState());
        assertFalse(box.isSelected());
        box.doClick();
        assertEquals(CLTriStateCheckBox.MIXED, box.getSelectedState());
        assertFalse(box.isSelected());
        box.doClick();
        assertEquals(CLTriStateCheckBox.SELECTED, box.getSelectedState());
        assertTrue(box.isSelected());
        assertEquals("Y", box.getData());
    }

    @Test
    public void withoutMixedCyclingTheBoxOnlyToggles() {
        CLTriStateCheckBox box = new CLTriStateCheckBox();
        box.setSelectedState(CLTriStateCheckBox.MIXED);
        box.setEnableMixedStateCycling(false);
        box.doClick();
        assertEquals(CLTriStateCheckBox.SELECTED, box.getSelectedState());
        box.doClick();
        assertEquals(CLTriStateCheckBox.NOT_SELECTED, box.getSelectedState());
        box.doClick();
        assertEquals(CLTriStateCheckBox.SELECTED, box.getSelectedState());
    }

    @Test
    public void withoutOffCyclingACheckedBoxGoesToMixed() {
        CLTriStateCheckBox box = new CLTriStateCheckBox();
        box.setSelectedState(CLTriStateCheckBox.SELECTED);
        box.setEnableOffStateCycling(false);
        box.doClick();
        assertEquals(CLTriStateCheckBox.MIXED, box.getSelectedState());
    }

    @Test
    public void aRefusedLockKeepsTheState() {
        CLTriStateCheckBox box = new CLTriStateCheckBox();
        box.setSelectedState(CLTriStateCheckBox.NOT_SELECTED);
        box.setAutoLockingEnabled(true);
        box.setAutoLockingErrorDialogEnabled(false);
        box.addAutoLockingListener(new CLAutoLockingListener() {
            public void requestLock(Object source) throws LockException {
                throw new LockException("", "locked by someone else");
            }
        });
        box.doClick();
        assertEquals(CLTriStateCheckBox.NOT_SELECTED, box.getSelectedState());
        assertFalse(box.isSelected());
    }
}
