package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.InvalidDataException;

import java.awt.Component;

/**
 * Base for wizard steps: keeps the owning wizard, and subclasses build stepPanel and set
 * firstFocusComponent.
 */
public abstract class AbstractWizardStep
	implements WizardStep
{
	protected WizardDialog wizard;
	protected CLPanel stepPanel;
	protected Component firstFocusComponent;

	/**
	 * AbstractWizardStep
	 * 
	 * @param wizard
	 */
	public AbstractWizardStep(WizardDialog wizard)
	{
		this.wizard = wizard;
	}

	/**
	 * Return the main panel containing the GUI for this step.
	 */
	public CLPanel getStepPanel()
	{
		return stepPanel;
	}

	/**
	 * @see com.solbevex.core.gui.WizardStep#getFirstFocusComponent()
	 */
	public Component getFirstFocusComponent()
	{
		// May be null when the subclass never sets it.
		return firstFocusComponent;
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.WizardStep#prepareStep(int, int, int)
	 */
	public abstract void prepareStep(int oldstep, int step, int direction);

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.WizardStep#completeStep(int, int, int)
	 */
	public abstract void completeStep(int oldstep, int step, int direction)
			throws AppException, InvalidDataException;
}
