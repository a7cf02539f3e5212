package com.solbevex.core.arch;

/**
 * A DataBeanProperty holding the text of a CLOB in one column.
 */
public class ClobProperty extends ScalarDataBeanProperty {

    /**
     * @param name the name used to access this bean property
     * @param columnName the table column name
     * @param accessType the access type of the column (2000 read-only, 2001 read-write)
     */
    public ClobProperty(String name, String columnName, int accessType) {
        super(name, columnName, accessType, DataField.CLOB);
    }

    public String getJavaObjectName() {
        return "java.lang.String";
    }

    public Class getType() {
        // convertValueToBeanType tests values against this type, so any String is returned by it
        // unchanged.
        return String.class;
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
        // Anything else, such as a number, becomes its toString() text. For example, an Integer 42
        // becomes the String "42".
        return value.toString();
    }
}
