package com.solbevex.core.entity;

/**
 * A validatable is a GUI field with data to validate.
 */
public interface DataValidatable {

    /**
     * Get's the data for the component.
     * 
     * @return Object
     */
    public Object getData();

    /**
     * Sets the data for the component.
     * 
     * @param data
     *            The data to set
     */
    public void setData(Object data);

    /**
     * @param prompt the prompt to set
     */
    public void setPrompt(String prompt);

    /**
     * @return prompt
     */
    public String getPrompt();

    /**
     * @return true if the data is okay
     */
    public boolean isDataValidated();

    /**
     * Returns the ID of this component.
     */
    public String getComponentID();
    
}
