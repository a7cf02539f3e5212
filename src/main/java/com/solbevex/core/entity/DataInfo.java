package com.solbevex.core.entity;

/**
 * A DataInfo object stores information about a capsule ans a GUI component it was entered from.
 */
public class DataInfo {

    protected int column;
    protected String id;
    protected String label;
    protected String token;
    protected Validation validation;

    /**
     * Constructor for DataInfo.
     * @param column the index of this data's capsule knows itself by, 
     * see BaseCapsule.setCachedData(int column, Object data).
     * @param componentID the base component id for the GUI component 
     * @param label the display label this object should use for messages
     * @param token the token used to refer to this data in n:tabs
     * @param validation describes how this data should be validated
     */
    public DataInfo(int column, String componentID, String label, String token, Validation validation) {
        this.column = column;
        this.id = componentID;
        this.label = label;
        this.token = token;
        this.validation = validation;
    }

    /**
     * Constructor for DataInfo with an empty token.
     * @param column the index of this data's capsule knows itself by, 
     * see BaseCapsule.setCachedData(int column, Object data).
     * @param id the base component id for the GUI component
     * @param label the display label this object should use for messages
     * @param validation describes how this data should be validated
     */
    public DataInfo(int column, String id, String label, Validation validation) {
        // The token is "" and not null, so DataMap.getDataInfoForToken can call equals on it
        // without a check.
        this(column, id, label, "", validation); 
    }

    /**
     * Returns the column.
     * @return int
     */
    public int getColumn() {
        return column;
    }

    /**
     * Returns the base componentID.
     * @return String
     */
    public String getComponentID() {
        return id;
    }

    /**
     * Returns the label.
     * @return String
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get's the label, minus any trailing colons.
     * @return String
     */
    public String getLabelWithoutColon() {
        // Cuts at the last colon. For example, "Name: " gives "Name" and "Name:" gives "Name". A
        // colon followed by more text is left alone.
        if (label.endsWith(":") || label.endsWith(": ")) {
            return label.substring(0, label.lastIndexOf(":"));    
        }
        return label;
    }

    /**
     * Returns the validation.
     * @return Validation
     */
    public Validation getValidation() {
        return validation;
    }

    /**
     * Returns the token.
     * @return String
     */
    public String getToken() {
        return token;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[DataInfo:\n");
        sb.append("column: " + column + "\n");
        sb.append("id: " + id + "\n");
        sb.append("label: " + label + "\n");
        sb.append("token: " + token + "\n");
        sb.append("validation: " + validation + "]\n");
        return sb.toString();
    }

}
