package com.solbevex.core.gui.beans;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;

/**
 * Check box with a third, mixed state, for a value that differs among several edited items.
 * The states are SELECTED (0, checked), NOT_SELECTED (1, unchecked) and MIXED (2, drawn as a
 * grey box). A click moves checked to unchecked to mixed and back to checked; mixed can be left
 * out of the cycle (setEnableMixedStateCycling), and so can unchecked
 * (setEnableOffStateCycling). getData gives "Y" only in the checked state.
 */
public class CLTriStateCheckBox extends CLCheckBox {

    public static final int SELECTED = 0;
    public static final int NOT_SELECTED = 1;
    public static final int MIXED = 2;

    protected int selectedState = NOT_SELECTED;
    protected boolean mixedStateCycling = true;
    protected boolean offStateCycling = true;

    public CLTriStateCheckBox() {
        super();
    }

    public CLTriStateCheckBox(String text) {
        super(text);
    }

    /** Sets the state without asking for a lock. */
    public void setSelectedState(int state) {
        // Any int is stored as given; a value outside 0..2 deselects the box, is never painted as
        // mixed, and the next click moves it to SELECTED.
        selectedState = state;
        boolean b = getAutoLockingEnabled();
        // Auto-locking is off around setSelected so a state set by code asks no listener for a
        // lock.
        setAutoLockingEnabled(false);
        setSelected(state == SELECTED);
        setAutoLockingEnabled(b);
        repaint();
    }

    public int getSelectedState() {
        return selectedState;
    }

    /** With mixed cycling off a click never brings the box back to the mixed state. */
    public void setEnableMixedStateCycling(boolean enable) {
        mixedStateCycling = enable;
    }

    public boolean isMixedStateCyclingEnabled() {
        return mixedStateCycling;
    }

    /** With off cycling off a click never leaves the box unchecked. */
    public void setEnableOffStateCycling(boolean enable) {
        offStateCycling = enable;
    }

    public boolean isOffStateCyclingEnabled() {
        return offStateCycling;
    }

    /** @return the state a click moves to from the current one */
    public int getNextState() {
        switch (selectedState) {
        case SELECTED:
            if (offStateCycling) {
                return NOT_SELECTED;
            }
            // With both cycles off the box stays checked; with only mixed cycling on it goes
            // SELECTED to MIXED and back.
            return mixedStateCycling ? MIXED : SELECTED;
        case NOT_SELECTED:
            return mixedStateCycling ? MIXED : SELECTED;
        default:
            return SELECTED;
        }
    }

    /** Setting the data ("Y" or anything else) leaves the mixed state. */
    public void setData(Object o) {
        super.setData(o);
        selectedState = isSelected() ? SELECTED : NOT_SELECTED;
    }

    /**
     * A click has toggled the selection (the lock, with auto-locking, was granted when the
     * selection changed); the state then moves on to the next one of the cycle and the selection
     * follows it. A refused lock leaves the selection and so the state as they were.
     */
    protected void fireActionPerformed(ActionEvent e) {
        boolean selectedNow = isSelected();
        boolean selectedBefore = (selectedState == SELECTED);
        // Equal values mean the click changed nothing, as after a refused lock, and the state is
        // kept.
        if (selectedNow != selectedBefore) {
            int next = getNextState();
            selectedState = next;
            // From NOT_SELECTED with mixed cycling on, the click selects the box but next is
            // MIXED, so the selection is set back to false. From SELECTED with off cycling on,
            // next is NOT_SELECTED, which already matches.
            if ((next == SELECTED) != selectedNow) {
                boolean b = getAutoLockingEnabled();
                setAutoLockingEnabled(false);
                setSelected(next == SELECTED);
                setAutoLockingEnabled(b);
            }
            repaint();
        }
        // Action listeners hear of every click, whether or not the state moved.
        super.fireActionPerformed(e);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (selectedState == MIXED) {
            // grey box over the check mark area
            Insets in = getInsets();
            int size = 7;
            int x = in.left + 3;
            // The 7-pixel box is centred vertically; a height of 21 gives y = 7.
            int y = (getHeight() - size) / 2;
            Color old = g.getColor();
            g.setColor(isEnabled() ? Color.gray : Color.lightGray);
            g.fillRect(x, y, size, size);
            g.setColor(old);
        }
    }
}
