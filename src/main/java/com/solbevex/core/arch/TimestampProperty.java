package com.solbevex.core.arch;

/**
 * A DataBeanProperty holding a Timestamp in one column.
 */
public class TimestampProperty extends ScalarDataBeanProperty {

    /**
     * @param name the name used to access this bean property
     * @param columnName the table column name
     * @param accessType the access type of the column (2000 read-only, 2001 read-write)
     */
    public TimestampProperty(String name, String columnName, int accessType) {
        super(name, columnName, accessType, DataField.TIMESTAMP);
    }

    public String getJavaObjectName() {
        return "java.sql.Timestamp";
    }

    public Class getType() {
        return java.sql.Timestamp.class;
    }

    /**
     * Converts numbers and strings to the property's type; null and a blank string give null.
     */
    public Object convertValueToBeanType(Object value) {
        if (value == null || getType().isInstance(value)) {
            return value;
        }
        // Blank text must stop here because Timestamp.valueOf would reject it.
        if (value instanceof String && ((String) value).trim().length() == 0) {
            return null;
        }
        if (value instanceof java.util.Date) {
            return new java.sql.Timestamp(((java.util.Date) value).getTime());
        }
        // A number counts as epoch milliseconds; longValue drops any fraction, so 1500.9 gives
        // 1500 ms.
        if (value instanceof Number) {
            return new java.sql.Timestamp(((Number) value).longValue());
        }
        // Other text must follow the JDBC form yyyy-mm-dd hh:mm:ss[.f], or valueOf throws
        // IllegalArgumentException.
        return java.sql.Timestamp.valueOf(value.toString().trim());
    }
}
