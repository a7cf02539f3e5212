/*
 * Holds a table field's settings: whether to show a total, a parent id, a parameter-set field id
 * and a map of free-form attributes. applyFieldInformation copies the total flag and the
 * parameter-set field id from the Field after the parent's handling. The component has type 13 and
 * is never a search field. Its renderer and validator classes are loaded by name on first use and
 * cached in static fields.
 */
package com.solbevex.core.component;

import com.solbevex.core.field.bean.Field;

import java.util.HashMap;

/**
 * Table Component
 */
public class TableComponent extends BaseComponent {

    protected boolean displayTotalFlag = false;

    /**
     * Null means getParentID falls back to the handler's primary key each time it is read.
     */
    protected String parentID = null;

    protected String parameterSetFieldID = null;

    /**
     * Created on the first setAttribute; until then getAttribute returns null for every key.
     * Because HashMap accepts null values, a null result does not tell a missing key from a stored
     * null.
     */
    protected HashMap attributes = null;

    protected String validationID = null;

    public TableComponent() {
        super();
    }

    public TableComponent(String name) {
        super(name);
    }

    public int getType() {
        return 13;
    }

    public void setDisplayTotalFlag(boolean flag) {
        displayTotalFlag = flag;
    }

    public boolean getDisplayTotalFlag() {
        return displayTotalFlag;
    }

    public void setParentID(String id) {
        parentID = id;
    }

    /**
     * Returns the explicit parent id, or else the handler's primary key.
     */
    public String getParentID() {
        // For example, with no explicit id and a handler whose primary key is "42", this returns
        // "42"; with neither, it returns null.
        if (parentID != null)
            return parentID;
        else if (getComponentHandler() != null)
            return getComponentHandler().getPrimaryKey();
        else
            return null;
    }

    public void setParameterSetFieldID(String id) {
        parameterSetFieldID = id;
    }

    public String getParameterSetFieldID() {
        return parameterSetFieldID;
    }

    /**
     * Later puts with an equal key replace the earlier value.
     */
    public void setAttribute(Object pKey, Object value) {
        if (attributes == null)
            attributes = new HashMap();
        attributes.put(pKey, value);
    }

    public Object getAttribute(Object pKey) {
        if (attributes == null)
            return null;
        else
            return attributes.get(pKey);
    }

    public void applyFieldInformation(Field field) {
        super.applyFieldInformation(field);

        setDisplayTotalFlag(field.isDisplayTotal());
        // The field's parameter-set field id must be non-null, because toString is called on it
        // directly.
        setParameterSetFieldID(field.getParameterSetFieldId().toString());
    }

    public boolean isSearchField() {
        return false;
    }

    static Class tableCompJSPRendererClass;

    public String getJSPRendererName() {
        // A missing renderer class throws NoClassDefFoundError on the first call.
        return (tableCompJSPRendererClass == null ? (tableCompJSPRendererClass = classForName("com.solbevex.core.component.renderer.TableCompJSPRenderer"))
                : tableCompJSPRendererClass).getName();
    }

    static Class tableCompJSPValidatorClass;

    /**
     * Filled on first call and reused after that; a missing class throws NoClassDefFoundError.
     */
    public String getJSPValidatorName() {
        return (tableCompJSPValidatorClass == null ? (tableCompJSPValidatorClass = classForName("com.solbevex.core.component.validator.TableCompJSPValidator"))
                : tableCompJSPValidatorClass).getName();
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
