/*
 * Holds the property name, component ID, label, tooltip token and validation for one data-bound
 * component; all are set in the constructor and have no setters.
 */
package com.solbevex.core.arch.oji;

/**
 * Instances of this class define the validation and label for a data-bound GUI component.
 */
public class BizBeanPropertyInfo {

    /**
     * The token defaults to an empty string rather than null, which lets
     * BizBeanPropertyMap.getDataInfoForToken call equals on it.
     */
    public BizBeanPropertyInfo(String property, String id, String label, PropertyValidation validation) {
        this(property, id, label, "", validation);
    }

    public BizBeanPropertyInfo(String property, String componentID, String label, String token, PropertyValidation validation) {
        this.property = property;
        this.id = componentID;
        this.label = label;
        this.token = token;
        this.validation = validation;
    }

    public String getProperty() {
        return property;
    }
    
    public String getComponentID() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Cuts at the last colon when the label ends in ":" or ": ", so "Name:" and "Name: " both give
     * "Name" and "a:b:" gives "a:b"; other labels return unchanged, and a null label throws
     * NullPointerException.
     */
    public String getLabelWithoutColon() {
        if (label.endsWith(":") || label.endsWith(": ")) {
            return label.substring(0, label.lastIndexOf(":"));
        } else {
            return label;
        }
    }

    public PropertyValidation getValidation() {
        return validation;
    }

    public String getToken() {
        return token;
    }

    /** Output friendly form for debugging. */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[BizBeanPropertyInfo:\n");
        sb.append("property: " + this.property + "\n");
        sb.append("id: " + this.id + "\n");
        sb.append("label: " + this.label + "\n");
        sb.append("token: " + this.token + "\n");
        sb.append("validation: " + this.validation + "]\n");
        return sb.toString();
    }

    protected String property;
    protected String id;
    protected String label;
    protected String token;
    protected PropertyValidation validation;

}
