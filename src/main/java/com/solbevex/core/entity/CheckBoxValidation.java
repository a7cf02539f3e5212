package com.solbevex.core.entity;

/**
 * A validation on a check box.
 */
public class CheckBoxValidation extends NonValidation implements Validation {

    /**
     * Decides only the preset value. prevalidate writes "Y" or "N" and never null.
     */
    protected boolean yesOnLoad;
    protected boolean required;

    /**
     * Constructor for CheckBoxValidation.
     * @param yesOnLoad if Y on load
     */
    public CheckBoxValidation(boolean yesOnLoad, boolean required) {
        this.yesOnLoad = yesOnLoad;
        this.required = required;
    }

    /**
     * Constructor for CheckBoxValidation.
     * @param yesOnLoad if Y on load
     */
    public CheckBoxValidation(boolean yesOnLoad) {
        this(yesOnLoad, false);
    }

    /**
     * Constructor for CheckBoxValidation. Defaults to Y on load.
     */
    public CheckBoxValidation() {
        this(true);
    }
    
    /**
     * @return true, if validate if this component is required, false otherwise
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * sets data of this component to "Y" if yesOnLoad, otherwise to "N"
     */
    public void prevalidate(DataValidatable v) {
        if (yesOnLoad) {
            v.setData("Y");
        } else {
            v.setData("N");
        }
    }

    public boolean getYesOnLoad() {
        return yesOnLoad;
    }

}
