package com.solbevex.core.util;

import com.solbevex.core.gui.beans.CLCommonGuiMethods;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Holds the components of one screen and validates any that have not yet been validated.
 */
public class ValidatableContainerSupport
{
    /** 
     * Components to validate.
     */
    protected Validatable[] validatableObjectArray = null;
    
    /**
     * Kept in a field so the Runnable queued in handleInvalidDataException can reach it later.
     */
    private CLFocusCorrectable focusCorrectableParent;

    public ValidatableContainerSupport()
    {}


    /**
     * Null until one of the set or add methods has been called.
     */
    public Validatable[] getValidatables()
    {
        return validatableObjectArray;
    }


   /**
    * Sets the list of items to be validated.
    * @param validatableObjectArray array of Validatable objects
    */
    public void setValidatableObjectArray(Validatable[] validatableObjectArray)
    {
        this.validatableObjectArray = validatableObjectArray;
    }

    
    /**
     * Adds items to the list of Validatable objects.  Intended to be called
     * from a subclass that calls setValidatableObjectArray() and then calls
     * this method to add additional objects that were not available via the
     * screenComponents array.
     * @param additionalObjects array of objects to append to the current list
     */
    public void addValidatableObjects(Validatable[] additionalObjects)
    {
        // A null array is treated as empty so the first add works; a null additionalObjects
        // throws.
        if (validatableObjectArray == null)
            validatableObjectArray = new Validatable[0];
        Validatable[] newArray = new Validatable[validatableObjectArray.length + additionalObjects.length];
        System.arraycopy(validatableObjectArray, 0, newArray, 0, validatableObjectArray.length);
        System.arraycopy(additionalObjects, 0, newArray, validatableObjectArray.length, additionalObjects.length);
        validatableObjectArray = newArray;
    }


	/**
	 * Replaces the current array; only components that implement Validatable are kept, and each is
	 * switched on first.
	 */
	public void setValidatableObjects(CLCommonGuiMethods[] screenComponents)
	{
		List validatableObjects = new ArrayList();

		for (int i = 0; i < screenComponents.length; i++)
		{
			if (screenComponents[i] instanceof Validatable)
			{
				Validatable vc = (Validatable) screenComponents[i];
				vc.setValidatable(true);

				validatableObjects.add(vc);

			}
		}

		//put the objects in an array
		validatableObjectArray = new Validatable[validatableObjects.size()];
		validatableObjectArray = (Validatable[]) validatableObjects.toArray(validatableObjectArray);
	}

	/**
	 * Same filtering as setValidatableObjects, but appends to the current array instead of
	 * replacing it.
	 */
	public void addValidatableObjects(CLCommonGuiMethods[] screenComponents)
	{
		List validatableObjects = new ArrayList();

		for (int i = 0; i < screenComponents.length; i++)
		{
			if (screenComponents[i] instanceof Validatable)
			{
				Validatable vc = (Validatable) screenComponents[i];
				vc.setValidatable(true);

				validatableObjects.add(vc);

			}
		}

		//put the objects in an array
		Validatable[] va = new Validatable[validatableObjects.size()];
		va = (Validatable[]) validatableObjects.toArray(va);
		addValidatableObjects(va);
	}

    /**
     * Can be overridden to handle any necessary operation once an 
     * Invalid Data Exception occurs.  Moves the focus to the offending component.
     */
	public void handleInvalidDataException(InvalidDataException e)
	{
		//the exception may carry no component
		if(e.getComponent() != null)
		{
			// Focus moves later on the event thread, so it happens after the current event is
			// handled rather than in the middle of it.
			focusCorrectableParent = FocusUtils.findFocusCorrectableParent(e.getComponent()); 
			focusCorrectableParent.setComponentToFocus(e.getComponent());
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					focusCorrectableParent.getComponentToFocus().requestFocus();
				}
			});
		}
	}


	/**
	 * Method to ensure that the validate methods have been run
	 * @throws InvalidDataException if any object fails validation
	 */
	public void checkValidatableObjects()
	throws InvalidDataException
	{
		try
		{
			// Throws NullPointerException if no array has been set. Validation stops at the first
			// failure, so later components are not checked.
			for(int i = 0; i < validatableObjectArray.length; i++)
				if(!validatableObjectArray[i].isDataValidated())
					validatableObjectArray[i].validateData();

			return;			
		}catch(InvalidDataException e)
		{
			handleInvalidDataException(e);
			// Rethrown after focus handling so callers still see the failure.
			throw e;
		}
	}
}
