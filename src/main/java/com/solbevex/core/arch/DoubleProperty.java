package com.solbevex.core.arch;

/**
 * A DataBeanProperty holding a Double in one column.
 */
public class DoubleProperty extends ScalarDataBeanProperty {

    /**
     * @param name the name used to access this bean property
     * @param columnName the table column name
     * @param accessType the access type of the column (2000 read-only, 2001 read-write)
     */
    public DoubleProperty(String name, String columnName, int accessType) {
        super(name, columnName, accessType, DataField.DOUBLE);
    }

    public String getJavaObjectName() {
        return "java.lang.Double";
    }

    public Class getType() {
        return Double.class;
    }

    /**
     * Converts numbers and strings to the property's type; null and a blank string give null.
     */
    public Object convertValueToBeanType(Object value) {
        // A Double passes through as the same object, with no copy.
        if (value == null || getType().isInstance(value)) {
            return value;
        }
        if (value instanceof String && ((String) value).trim().length() == 0) {
            return null;
        }
        if (value instanceof Number) {
            return new Double(((Number) value).doubleValue());
        }
        // Any other value goes through its trimmed string form, so " 2.5 " gives 2.5. A
        // non-numeric string throws NumberFormatException.
        return Double.valueOf(value.toString().trim());
    }
}
