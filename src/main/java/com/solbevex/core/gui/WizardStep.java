package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.InvalidDataException;

import java.awt.Component;

/**
 * One step of a WizardDialog: the panel it shows, and what it does when the wizard enters it
 * (prepareStep) and leaves it (completeStep). direction is WizardDialog.FORWARD or BACKWARD.
 */
public interface WizardStep {

    /** The panel showing the step. */
    public CLPanel getStepPanel();

    /** The component that gets the focus when the step shows (may be null). */
    public Component getFirstFocusComponent();

    /** Called before the step shows, coming from oldstep. */
    public void prepareStep(int oldstep, int step, int direction);

    /**
     * Called when the wizard leaves the step for step.
     *
     * @throws AppException or InvalidDataException to keep the wizard on this step
     */
    public void completeStep(int oldstep, int step, int direction) throws AppException, InvalidDataException;
}
