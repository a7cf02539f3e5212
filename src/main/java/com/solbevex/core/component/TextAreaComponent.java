/*
 * Multi-line text component, type 5. It holds a maximum length, a line count, decimal places, a
 * number-format flag and the JSP column and row sizes. applyFieldInformation takes the line count
 * from the Field. applyValidation sets the maximum length and, for a NUMERIC data mask, the
 * decimal places, each after the parent's handling. The renderer and validator classes are loaded
 * by name on first use and cached.
 */
package com.solbevex.core.component;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.sc.bean.Validation;

import java.util.Hashtable;

/**
 * Text Area component
 */
public class TextAreaComponent extends BaseComponent {

    /**
     * Used only to record line counts that cannot be parsed.
     */
    protected Logger logger = LogManager.getLogger("com.solbevex.core.fields");

    /**
     * 80 until a validation supplies a length.
     */
    protected int maxLength = 80;

    /**
     * 5 until the field supplies a parseable count.
     */
    protected int componentLines = 5;

    /**
     * Stays -1 unless a NUMERIC validation supplies a count.
     */
    protected int decimalPlaces = -1;

    protected boolean numberFormattable = false;

    /**
     * Default of 15 columns; changed only through setJspCols and not derived from maxLength.
     */
    protected int jspCols = 15;

    /**
     * Default of 5 rows; changed only through setJspRows and not linked to componentLines.
     */
    protected int jspRows = 5;

    public TextAreaComponent() {
        super();
    }

    public TextAreaComponent(String name) {
        super(name);
    }

    public int getType() {
        return 5;
    }

    public void setMaxLength(int length) {
        maxLength = length;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setComponentLines(int lines) {
        componentLines = lines;
    }

    public int getComponentLines() {
        return componentLines;
    }

    public void setDecimalPlaces(int places) {
        decimalPlaces = places;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void applyFieldInformation(Field field) {
        super.applyFieldInformation(field);

        // A field with no line count leaves the line count as it was; a non-numeric count is
        // logged and the line count stays as it was.
        Object compLines = field.getComponentLines();
        // Any type is read through toString: Integer 8 and String "8" both give 8 lines, while
        // "eight" is logged.
        String compLineStr = compLines == null ? null : compLines.toString();
        if (compLineStr != null)
            try {
                setComponentLines(Integer.parseInt(compLineStr));
            } catch (NumberFormatException nfe) {
                logger.log(LogLevel.ERROR, nfe);
            }
    }

    public void applyValidation(Validation validation) {
        super.applyValidation(validation);
        // With a null validation, the parent still runs and the length and decimal places stay as
        // they were.
        if (validation != null) {
            setMaxLength(validation.getMaxLength());
            // For a non-null validation, the data mask must be non-null. The length is copied for
            // every mask, but decimal places only for NUMERIC.
            if ("NUMERIC".equals(validation.getDataMask().getCodeAsString())) {
                setDecimalPlaces(validation.getDecimalPlaces());
            }
        }
    }

    public void setNumberFormattable(boolean flag) {
        numberFormattable = flag;
    }

    public boolean getNumberFormattable() {
        return numberFormattable;
    }

    static Class textAreaJSPRendererClass;

    public String getJSPRendererName() {
        return (textAreaJSPRendererClass == null ? (textAreaJSPRendererClass = classForName("com.solbevex.core.component.renderer.TextAreaJSPRenderer"))
                : textAreaJSPRendererClass).getName();
    }

    static Class textAreaJSPValidatorClass;

    public String getJSPValidatorName() {
        return (textAreaJSPValidatorClass == null ? (textAreaJSPValidatorClass = classForName("com.solbevex.core.component.validator.TextAreaJSPValidator"))
                : textAreaJSPValidatorClass).getName();
    }

    public int getJspCols() {
        return jspCols;
    }

    public void setJspCols(int jspCols) {
        this.jspCols = jspCols;
    }

    public int getJspRows() {
        return jspRows;
    }

    public void setJspRows(int jspRows) {
        this.jspRows = jspRows;
    }

    /**
     * Ignores the table and always marks the component reachable.
     */
    public void setIsReachable(Hashtable reachableFields) {
        setReachableFlag(true);
    }
    
    // Loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class classForName(String className) {
        // A missing class name becomes NoClassDefFoundError, an unchecked error, so callers need
        // no catch.
        try
        {
            return Class.forName(className); 
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
