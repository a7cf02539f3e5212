package com.solbevex.core.arch;

/**
 * A DataBeanProperty holding a String in one column.
 */
public class StringProperty extends ScalarDataBeanProperty {

    /**
     * @param name the name used to access this bean property
     * @param columnName the table column name
     * @param accessType the access type of the column (2000 read-only, 2001 read-write)
     */
    public StringProperty(String name, String columnName, int accessType) {
        super(name, columnName, accessType, DataField.STRING);
    }

    public String getJavaObjectName() {
        return "java.lang.String";
    }

    public Class getType() {
        return String.class;
    }

    /**
     * Converts numbers and strings to the property's type; null and a blank string give null.
     */
    public Object convertValueToBeanType(Object value) {
        // Null and values already of the property type come back as they are, with no conversion.
        if (value == null || getType().isInstance(value)) {
            return value;
        }
        if (value instanceof String && ((String) value).trim().length() == 0) {
            return null;
        }
        // Any other object becomes its text form, so an Integer 42 gives "42".
        return value.toString();
    }
}
