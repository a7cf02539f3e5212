package com.solbevex.core.arch;

/**
 * A DataBeanProperty holding an Integer in one column.
 */
public class NumberProperty extends ScalarDataBeanProperty {

    /**
     * @param name the name used to access this bean property
     * @param columnName the table column name
     * @param accessType the access type of the column (2000 read-only, 2001 read-write)
     */
    public NumberProperty(String name, String columnName, int accessType) {
        super(name, columnName, accessType, DataField.NUMBER);
    }

    public String getJavaObjectName() {
        return "java.lang.Integer";
    }

    public Class getType() {
        return Integer.class;
    }

    /**
     * Converts numbers and strings to the property's type; null and a blank string give null.
     */
    public Object convertValueToBeanType(Object value) {
        if (value == null || getType().isInstance(value)) {
            return value;
        }
        if (value instanceof String && ((String) value).trim().length() == 0) {
            return null;
        }
        if (value instanceof Number) {
            // Other Number types are narrowed with intValue, so a Double 12.7 becomes 12.
            return new Integer(((Number) value).intValue());
        }
        // Remaining values are parsed from their trimmed text, so "12.7" gives 12 and text that is
        // not a number throws NumberFormatException.
        return new Integer(new java.math.BigDecimal(value.toString().trim()).intValue());
    }
}
