package com.solbevex.core.arch;

/**
 * A DataBeanProperty holding a Boolean in one column.
 */
public class BooleanProperty extends ScalarDataBeanProperty {

    /**
     * @param name the name used to access this bean property
     * @param columnName the table column name
     * @param accessType the access type of the column (2000 read-only, 2001 read-write)
     */
    public BooleanProperty(String name, String columnName, int accessType) {
        super(name, columnName, accessType, DataField.BOOLEAN);
    }

    public String getJavaObjectName() {
        return "java.lang.Boolean";
    }

    public Class getType() {
        return Boolean.class;
    }

    /**
     * Converts numbers and strings to the property's type; null and a blank string give null.
     */
    public Object convertValueToBeanType(Object value) {
        // A Boolean is returned as is, with no copy or conversion.
        if (value == null || getType().isInstance(value)) {
            return value;
        }
        if (value instanceof String && ((String) value).trim().length() == 0) {
            return null;
        }
        // Any other value that is not "Y" or "true", ignoring case, gives FALSE. The number 1
        // becomes "1" and so FALSE, and " yes " also gives FALSE.
        String s = value.toString().trim();
        // flags are stored as Y and N
        return ("Y".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s)) ? Boolean.TRUE : Boolean.FALSE;
    }
}
