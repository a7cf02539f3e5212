package com.solbevex.core.arch;

/**
 * A DataBeanProperty holding a Float in one column.
 */
public class FloatProperty extends ScalarDataBeanProperty {

    /**
     * @param name the name used to access this bean property
     * @param columnName the table column name
     * @param accessType the access type of the column (2000 read-only, 2001 read-write)
     */
    public FloatProperty(String name, String columnName, int accessType) {
        super(name, columnName, accessType, DataField.FLOAT);
    }

    public String getJavaObjectName() {
        return "java.lang.Float";
    }

    public Class getType() {
        return Float.class;
    }

    /**
     * Converts numbers and strings to the property's type; null and a blank string give null.
     */
    public Object convertValueToBeanType(Object value) {
        // A Float passes through as the same object, with no copy.
        if (value == null || getType().isInstance(value)) {
            return value;
        }
        if (value instanceof String && ((String) value).trim().length() == 0) {
            return null;
        }
        if (value instanceof Number) {
            // Other numbers are narrowed to float, so a Double 0.1 becomes the nearest float
            // value.
            return new Float(((Number) value).floatValue());
        }
        // Any other value goes through its trimmed string form, so " 2.5 " gives 2.5. A
        // non-numeric string throws NumberFormatException.
        return Float.valueOf(value.toString().trim());
    }
}
