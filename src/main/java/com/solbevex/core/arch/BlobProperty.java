package com.solbevex.core.arch;

/**
 * A BeanProperty construct for a blob field (byte[]).
 *
 * @see BeanProperty
 */
public class BlobProperty extends ScalarDataBeanProperty {
	protected Class type;
    /**
     * Create a BlobProperty
     * @param name the name used to access this bean property
     * @param columnName the table column name
     * @param flags flags for this bean property
     */
    public BlobProperty(String name, String columnName, int flags) {
        super(name, columnName, flags, 1006);
        try {
        	// "[B" is the JVM's name for the byte[] class. Loading it by name makes getType report
        	// the same class that getJavaObjectName spells as "byte[]".
        	type = Class.forName("[B");
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Return the java type corresponding to the SQL data type
     * for this bean property.  This is used in composing Java
     * declarations and calls.
     */
    public String getJavaObjectName() {
        return "byte[]";
    }

    public Class getType() {
    	return type;
    }
    
}
