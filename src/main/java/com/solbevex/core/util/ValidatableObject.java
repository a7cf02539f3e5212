package com.solbevex.core.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Provides a default implementation of Validatable that validates through a
 * ValidateMethod and marks its data as not validated when the text of the
 * bound component changes.
 *
 */
public class ValidatableObject 
implements Validatable, FocusListener, DocumentListener 
{

	/**
	 * Whether a ValidatableObject can validate upon focus lost; currently it cannot.
	 */
	public final static boolean CAN_VALIDATE_ON_FOCUS_LOST = false;


    /**
     * Default constructor
     */
    public ValidatableObject() 
    { this(null, null, false, false); }


    /**
     * Constructor
     */
    public ValidatableObject(Component component) 
    { this(component, null, false, false); }
    
    
    /**
     * Constructor - binds no component.
     *
     * @param meth the meth to bind to validate() calls for this control
     */
    public ValidatableObject(ValidateMethod meth)
    { this(null, meth, false, false); }


	/**
	 * Constructor; validates on tab when both component and meth are given.
     *
     * @param component the component whose data is validated
     *
     * @param meth validation method
	 */
	public ValidatableObject(Component component, ValidateMethod meth)
    { this(component, meth, component != null && meth != null, false); }


	/**
	 * Constructor 
     *
     * @param component the component whose data is validated
     *
     * @param meth validation method
	 */
	public ValidatableObject(Component component, ValidateMethod meth, boolean validateOnTab)
    { this(component, meth, validateOnTab, false); }


	/**
	 * Constructor - a ValidatableObject does *NOT* attach a FocusListener.
	 * validateOnFocusLost is ignored when validateOnTab is set.
	 * */
	public ValidatableObject(Component component, ValidateMethod meth, boolean validateOnTab, boolean validateOnFocusLost)
	{
        // All constructors end up here.
        this.component   = component;
        method  = meth;
        validated = false;
        this.validateOnTab = validateOnTab;
        // Tab validation takes priority; focus-lost validation is only kept when tab validation is
        // off.
        this.validateOnFocusLost = validateOnTab ? false : validateOnFocusLost;
        isSelfInvalidating = false;

        if(component != null)
        {
            // Only a JTextComponent actually gets a listener; other components pass through
            // without one.
            addDocumentListener();
            if(component instanceof JTextComponent && validateOnTab)
                isSelfInvalidating = true;
        }
    }


    ////////////////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////
    
    /**
	 * Runs the validation method if there is one and the data has not been
	 * validated yet.  On failure the offending component gets the focus.
	 */
	public void validateData() throws InvalidDataException 
	{
        try 
        {  
			if (method != null && !isDataValidated()) 
			{
                // The listener is detached while validating, so text changed by the validate
                // method does not mark the data invalid again.
                removeDocumentListener();
				method.validate(this);
                addDocumentListener();

                // Only self-invalidating objects remember success; other objects run their
                // validate method again on every call.
                if(isSelfInvalidating)
                    setDataValidated(true);
            }
        } catch(InvalidDataException e) 
		{
			if (e.getComponent() != null) 
            {
				FocusUtils.setSelectedTab(e.getComponent());
				e.getComponent().requestFocus();
			}
            // The listener is attached again on every exit path so later edits still invalidate
            // the data.
            addDocumentListener();
			throw e;
		} catch (IllegalArgumentException e)
        { 
            // IllegalArgumentException is swallowed, and the data stays unvalidated.
            addDocumentListener(); 
        }
    }


    public void setLabelText(String label)
    { this.label = label; }


    public String getLabelText()
	{ 
		// Never returns null, so the label can go straight into error messages.
		if (label == null)
        	return "";
		else
			return label; 
	}


    public Component getComponent() 
    { return component; }


    public void setComponent(Component component) 
    { 
        // The listeners are removed from the old component before it is replaced, so it stops
        // invalidating this object.
        if(this.component != null)
        {
            this.component.removeFocusListener(this);
            removeDocumentListener();
        }
        this.component = component; 

        // Same rule as the constructor: only a JTextComponent that validates on tab is
        // self-invalidating.
        isSelfInvalidating = false;
        if(component != null)
        {
            addDocumentListener();
            if(component instanceof JTextComponent)
            {
                if(!validateOnTab)
                {
                    if(validateOnFocusLost)
                        ;
                }
                else
                    isSelfInvalidating = true;
            }
        }
    }


    public void setValidateOnTab(boolean flag)
    { 
        validateOnTab = flag; 
        // isSelfInvalidating is recomputed each time to follow the new flag.
        if(flag && getComponent() != null && getComponent() instanceof JTextComponent)
            isSelfInvalidating = true;
        else
            isSelfInvalidating = false;
    }


    public boolean isValidatedOnTab()
    { return validateOnTab; }


    /**
     * Ignored; a ValidatableObject does not validate on focus lost.
     * @param val whether or not items should be validated on focus lost
     */
	public void setValidateOnFocusLost(boolean val)
	{
	}


	/**
	 * Returns the flag indicating whether or not this ValidatableObject should be validated when
	 * focus is lost; always false.
	 */
	public boolean isValidatedOnFocusLost()
	{ return false; }


	/** Flag that marks an instance has been validated */
    public void setDataValidated(boolean validated)
    { this.validated = validated; }

    
    /**
     * @return true if instance has been validated, false if not.
     */
    public boolean isDataValidated()
    { return (validated); }

    
    /**
     * Returns a flag indicating whether the ValidatableObject is valid for being validated or not.
     */
    public boolean isValidatable()
    { return true; }


    /**
     * Sets the validation (on/off) state; ignored here
     */
    public void setValidatable(boolean flag)
    {}

    
    /**
     * Binds a validation method instance to this object
     */
    public void setValidateMethod(ValidateMethod meth)
    { method = meth; }
    
    
    /**
     * Returns the validation method instance bound to this object
     */
    public ValidateMethod getValidateMethod()
    { return method; }
    
    
    ////////////////////////////////////////////////////////////////
    // MEMBER VARIABLES
    ////////////////////
    
    /**
     * The component bound to this object.  May be null.
     */
	protected Component component = null;
    
	
    /**
     * Flag that the validation method for this object has been run without error.
     * Set to true after validation only for self invalidating components, and
     * reset to false when the component's document changes.
     */
    protected boolean validated;
    
	
    /** Member variable to hold the meth */
    protected ValidateMethod method; 
    
    
    /** The label for this VO -- used in error messages returned by InvalidDataExceptions */
    private String label;


    /** Flag indicating whether or not a ValidatableObject should be validated when Tabing out of the Component */
    protected boolean validateOnTab;


    /** Flag indicating whether or not a ValidatableObject should be validated when losing focus */
    protected boolean validateOnFocusLost;


    /** 
     * default to *NOT* be true.  This only gets set true if the Component bound to us is 
     * derived from JTextComponent, and Tab out validation is selected.
     */
    protected boolean isSelfInvalidating;


    /////////////////////////////////////
    private BusyFlag busyFlag = new BusyFlag();
	/**
	 * Unused by the methods shown here.
	 */
	private BusyFlag preemptiveBusyFlag = new BusyFlag();
    /////////////////////////////////////
    
    
     /**
     * Does nothing here.
     *
     * @param awte the AWTEvent that showed up at the awtEventQueue
     * 
     * @param dObj this is the DObject that generated the event
     */
    public void getControl(AWTEvent awte, Component dObj) throws QueueAgainException
    { return; }


    /** Does nothing here.
     */
    public void releaseControl() {}

    /**
     * Interface method, does nothing here.
     */
    public void focusLost(FocusEvent fe) {}
    
    
    /**
     * Interface method, does nothing here.
     */
    public void focusGained(FocusEvent fe) {}
    
    
    /**
     * Returns false here 
     */
    public boolean isManagingFocus()
    { return false; }
    
    
    /**
     * Tracks whether the listener is attached, so repeated adds and removes can never attach it
     * twice or detach it when absent.
     */
    boolean documentListenerAdded = false;
    public synchronized void removeDocumentListener()
    {
        if(documentListenerAdded && getComponent() != null && getComponent() instanceof JTextComponent)
        {
            ((JTextComponent)getComponent()).getDocument().removeDocumentListener(this);
            documentListenerAdded = false;
        }
    }
    
    public synchronized void addDocumentListener()
    {
        if(!documentListenerAdded && getComponent() != null && getComponent() instanceof JTextComponent)
        {
            ((JTextComponent)getComponent()).getDocument().addDocumentListener(this);
            documentListenerAdded = true;
        }
    }
    
    
    /** 
     * Attached to the document's addDocumentListener() method to watch for changes
     * to the component's document.  Invalidates data if the component is dirtied:
     * the component itself if it is Validatable, otherwise this object.
     */
    public void changedUpdate(DocumentEvent de) 
    { 
        // Dirtying a component that is itself Validatable resets that component's flag, not this
        // object's.
        if(getComponent() instanceof Validatable)
            ((Validatable)getComponent()).setDataValidated(false);
        else
            setDataValidated(false);
    }


    /** Attached to the document's addDocumentListener() method to watch for changes
     * to the component's document.  Invalidates data if the component is dirtied.
     */
    public void removeUpdate(DocumentEvent de)
    { changedUpdate(de); }


    /** Attached to the document's addDocumentListener() method to watch for changes
     * to the component's document.  Invalidates data if the component is dirtied.
     */
    public void insertUpdate(DocumentEvent de) 
    { changedUpdate(de); }
}
