package com.solbevex.core.arch.oji;

/**
 * This is the standard property validator for check boxes.
 */
public class CheckBoxPropertyValidation extends NoopPropertyValidation implements PropertyValidation {

    /**
     * yesOnLoad sets whether prevalidate checks the box; required is only reported through
     * isRequired.
     */
    protected boolean yesOnLoad, required;

    /**
     * Constructor for the validator.
     *
     * @param yesOnLoad
     * @param required
     */
    public CheckBoxPropertyValidation(boolean yesOnLoad, boolean required) {
        this.yesOnLoad = yesOnLoad;
        this.required = required;
    }

    /**
     * Constructor for a non-required check box.
     */
    public CheckBoxPropertyValidation(boolean yesOnLoad) {
        this(yesOnLoad, false);
    }

    /**
     * Constructor for a non-required check box that is checked on load.
     */
    public CheckBoxPropertyValidation() {
        // The no-argument box is checked on load, not left empty.
        this(true);
    }

    /**
     * @see PropertyValidation#isRequired()
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Prevalidates the given component.  In this case, prevalidation is setting the component
     * to "Y" or "N" according to the yesOnLoad flag.
     *
     * @see PropertyValidation#prevalidate(BizBeanPropertyComponent)
     */
    public void prevalidate(BizBeanPropertyComponent v) {
        // Data is always set to the string "Y" or "N", never a Boolean.
        if(yesOnLoad)
        	v.setData("Y");
        else
        	v.setData("N");
    }

    /**
     * Returns the yesOnLoad flag.
     */
    public boolean getYesOnLoad() {
    	return yesOnLoad;
    }

}
