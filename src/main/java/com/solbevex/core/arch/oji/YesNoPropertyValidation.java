/*
 * Yes/no validation that inherits the no-op checks and only presets the data to "Y" or "N" in
 * prevalidate, based on yesOnLoad, which defaults to true.
 */
package com.solbevex.core.arch.oji;

/**
 * Validates a BizBeanPropertyComponent
 */
public class YesNoPropertyValidation extends NoopPropertyValidation implements PropertyValidation {
    protected boolean yesOnLoad;
    /**
     * Reported by isRequired, but the inherited validate does nothing, so it is not enforced here.
     */
    protected boolean required;

    public YesNoPropertyValidation(boolean yesOnLoad, boolean required) {
        this.yesOnLoad = yesOnLoad;
        this.required = required;
    }

    public YesNoPropertyValidation(boolean yesOnLoad) {
        this(yesOnLoad, false);
    }

    public YesNoPropertyValidation() {
        this(true);
    }

    public boolean isRequired() {
        return required;
    }

    public void prevalidate(BizBeanPropertyComponent v) {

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
