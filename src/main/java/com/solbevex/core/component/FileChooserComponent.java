/*
 * Text-field component for choosing file paths. applyValidation copies the validation id, the
 * alternate server and client base paths and the environment token from the Validation.
 * applyFieldInformation runs the parent's handling and then adds the multi-selection flag. The
 * renderer and validator classes are loaded by name on first use and kept in static fields.
 */
package com.solbevex.core.component;

import com.solbevex.core.field.bean.Field;
import com.solbevex.sc.bean.Validation;

public class FileChooserComponent extends TextFieldComponent {

    /**
     * Starts at 200; only setMaxLength changes it here.
     */
    protected int maxLength = 200; // the text field length

    /**
     * This member determines whether more than one path can be selected at a
     * time
     */
    private boolean isMultiEnabled = false;

    private String serverBasePath = null;

    private String clientBasePath = null;

    private String environment = null;

    public FileChooserComponent() {
        super();
    }

    public FileChooserComponent(String name) {
        super(name);
    }

    /**
     * Returning true makes FilterFieldContainer choose its "WithIcon" width styles for this
     * component.
     */
    public boolean hasIcon() {
        return true;
    }

    public int getType() {
        return 9;
    }

    public void setMaxLength(int length) {
        maxLength = length;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Always false, whatever is set through the parent.
     */
    public boolean isSearchField() {
        return false;
    }

    static Class fileChooserJSPRendererClass;

    public String getJSPRendererName() {
        return (fileChooserJSPRendererClass == null ? (fileChooserJSPRendererClass = classForName("com.solbevex.core.component.renderer.FileChooserJSPRenderer"))
                : fileChooserJSPRendererClass).getName();
    }
    
    /**
     * Filled by the first getJSPValidatorName call; a missing class surfaces as
     * NoClassDefFoundError.
     */
    static Class fileChooserJSPValidatorClass;

    public String getJSPValidatorName() {
        return (fileChooserJSPValidatorClass == null ? (fileChooserJSPValidatorClass = classForName("com.solbevex.core.component.validator.FileChooserJSPValidator"))
                : fileChooserJSPValidatorClass).getName();
    }
    
    /**
     * Does not call super.applyValidation, so only the four values set here are taken from the
     * validation. The validation must not be null.
     */
    public void applyValidation(Validation validation) {
    	this.validationId = validation.getValidationId();
        this.serverBasePath = validation.getAltSvrPath();
        this.clientBasePath = validation.getAltCliPath();
        this.environment = validation.getAltEnvToken();
    }

    public void applyFieldInformation(Field field) {
        super.applyFieldInformation(field);
        // Set after super.applyFieldInformation, so the field's multi flag wins over anything the
        // parent sets.
        this.isMultiEnabled = field.getMultiFlag();
    }

    public void setMultiEnabledFlag(boolean value) {
        this.isMultiEnabled = value;
    }

    public boolean getMultiEnabledFlag() {
        return this.isMultiEnabled;
    }

    public void setServerBasePath(String value)
    {
        this.serverBasePath = value;
    }
    public String getServerBasePath()
    {
    	return this.serverBasePath;
    }
    public void  setClientBasePath(String value)
    {
        this.clientBasePath = value;
    }
    public String getClientBasePath()
    {
    	return this.clientBasePath;
    }
    
    public void  setEnvironment(String value)
    {
        this.environment = value;
    }
    public String getEnvironment()
    {
    	return this.environment;
    }
    
    // Loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class classForName(String className) {
        try
        {
            return Class.forName(className); 
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
