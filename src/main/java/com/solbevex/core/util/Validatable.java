package com.solbevex.core.util;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * =================================================================
 * Validatable 
 * =================================================================
 */
public interface Validatable
{
     
    /**
     * Returns whether this component is validatable or not.
     */
    public boolean isValidatable();

    /**
     * Set whether this component is validatable or not.
     */
    public void setValidatable(boolean flag);
    
    /**
     * Associates the specified validation method to this component
     */
    public void setValidateMethod(ValidateMethod meth);

    /**
     * Returns the component being validated.
     */
    public Component getComponent();
    
    /**
     * The component set here is the one validateData works on.
     */
    public void setComponent(Component c);

    /**
     * Sets the text to use as the label for error messages for this item.
     */
    public void setLabelText(String label);
    
    /**
     * Gets the text to use as the label for error messages for this item.
     */
    public String getLabelText();

    /**
     * Validate invokes the validation method for the component
     */
    public void validateData() throws InvalidDataException;

    /**
     * Flag affirming/stating that the component's validation
     * method has been invoked or has not.
     */
    public void setDataValidated(boolean isValidated);
    
    /**
     * Returns boolean setting flag showing whether component's data
	 * has been validated.
     */
    public boolean isDataValidated();                
    
    /**
     * Validation method will be called upon tab-out.
     */
    public void setValidateOnTab(boolean trueIsOn);
    
    /**
     * True if validation runs when tabbing out of the component.
     */
    public boolean isValidatedOnTab();
    
    
    /**
     * Sets whether the validation method is called upon lose-focus.
     */
    public void setValidateOnFocusLost(boolean trueIsOn);
    
    
    /**
     * True if validation runs when the component loses focus.
     */
    public boolean isValidatedOnFocusLost();
    
	/**
	 * This method is called by the DO and also be a UI when
     * the TabbedPane is about to toss a change in selected index
     * through it's <i>event queue</i>.  This method when called
     * will wait until an explcit call to <code>releaseControl()</code>
     * before returning to the caller who invoked <code>getControl()</code>
     * to begin with.
	 *
	 * @param awte the AWTEvent that showed up at the awtEventQueue
	 * 
	 * @param dObj this is the DObject that generated the event
     *
     * @throws <CODE>QueueAgainException</CODE> if the event should be
     * re-queued later.
    */
    public void getControl(AWTEvent awte, Component dObj) throws QueueAgainException;
    
    
    /**
     * Releases control of the <i>awtEventQueue</i> that was gotten by UI/DO by
	 * an explicit call to <code>Validatable.getControl(AWTEvent, Component)</code>
     */
    public void releaseControl();
    
}
