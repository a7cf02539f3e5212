/*
 * Validation for a yes/no field that, on load, sets the data to "Y" or "N" according to yesOnLoad,
 * which is true unless given. It inherits from NonValidation, so isValidatable stays false and
 * validate does nothing; the required flag, false by default, is only reported by isRequired.
 */
package com.solbevex.core.entity;

public class YesNoValidation extends NonValidation implements Validation
{
    //===========================================================================
    //CONSTRUCTORS

    public YesNoValidation(boolean yesOnLoad, boolean required)
    {
        this.yesOnLoad = yesOnLoad;
		this.required = required;
    }
    
    public YesNoValidation(boolean yesOnLoad)
    {
        this(yesOnLoad, false);
    }
    
    public YesNoValidation()
    {
        this(true);        
    }

	//===========================================================================
	//METHODS
	
	public boolean isRequired() {
		return required;
	}

    public void prevalidate(DataValidatable v)
    {
        if (yesOnLoad)
            v.setData("Y");
        else
            v.setData("N");
    }

	//===========================================================================
	//ACCESSORS

    public boolean getYesOnLoad()
    {
        return yesOnLoad;
    }

    //===========================================================================
    //INSTANCE VARIABLES

    protected boolean yesOnLoad;
    /**
     * This class keeps its own required field, since NonValidation has none.
     */
    protected boolean required;
}
