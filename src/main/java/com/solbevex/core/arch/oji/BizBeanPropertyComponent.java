package com.solbevex.core.arch.oji;

/**
 * A BizBeanPropertyComponent is a component whose data is bound to a single property.
 */
public interface BizBeanPropertyComponent {

    /** Get the data for this component. */
    public Object getData();
    /** Set the data for the component */
    public void setData(Object value);
    /** Set the prompt/label for this component */
    public void setPrompt(String prompt);
    /** Get the prompt/label for this component */
    public String getPrompt();
    /** Return true if this component's data is validated. */
    public boolean isDataValidated();
    /** Get the component ID for this component */
    public String getComponentID();

}
