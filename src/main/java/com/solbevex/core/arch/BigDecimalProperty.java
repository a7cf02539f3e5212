package com.solbevex.core.arch;

/**
 * A DataBeanProperty holding a BigDecimal in one column.
 */
public class BigDecimalProperty extends ScalarDataBeanProperty {

    /**
     * @param name the name used to access this bean property
     * @param columnName the table column name
     * @param accessType the access type of the column (2000 read-only, 2001 read-write)
     */
    public BigDecimalProperty(String name, String columnName, int accessType) {
        super(name, columnName, accessType, DataField.BIG_DECIMAL);
    }

    public String getJavaObjectName() {
        return "java.math.BigDecimal";
    }

    public Class getType() {
        return java.math.BigDecimal.class;
    }

    /**
     * Converts numbers and strings to the property's type; null and a blank string give null.
     */
    public Object convertValueToBeanType(Object value) {
        // A value that is already a BigDecimal is returned as is, not copied.
        if (value == null || getType().isInstance(value)) {
            return value;
        }
        if (value instanceof String && ((String) value).trim().length() == 0) {
            return null;
        }
        // Going through toString keeps the decimal form. A Double 0.1 becomes 0.1, not the long
        // binary expansion that new BigDecimal(double) gives.
        if (value instanceof Number) {
            return new java.math.BigDecimal(value.toString());
        }
        // Other values are trimmed and parsed. Text that is not a number throws
        // NumberFormatException.
        return new java.math.BigDecimal(value.toString().trim());
    }
}
