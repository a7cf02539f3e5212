package com.solbevex.core.arch;

import com.solbevex.core.util.ScalarIterator;

import java.util.Iterator;

/**
 * A DataBeanProperty that contains a CodeString.
 *
 * @see BeanProperty
 *
 *
 */

public class CodeStringProperty  implements DataBeanProperty {

   /**
     * The name used to access this bean property from code. 
     */
    protected String name;
    
    /**
     * The require fields.
     */
    protected DataField codeField = null;
    protected DataField meaningField = null;
    

    /**
     * Does this bean property hold writeable data?
     */
    protected boolean hasSetter = true;
    
    /**
     * Contains the class used to hold the CodeString value
     */
    private static Class classOfCodeString = null;
    
    /**
     * Create a CodeStringProperty
     * @param name the name used to access this bean property
     * @param codeColumn the table column holding the code
     * @param meaningColumn the table column holding the meaning
     * @param codeType the data type of the code column
     * @param codeFlags flags for the code field
     * @param meaningFlags flags for the meaning field
     */
    public CodeStringProperty(
        String name, String codeColumn, String meaningColumn, int codeType, int codeFlags, int meaningFlags
    ) {
        super();
        this.name = name;
        // The property counts as writable if either the code column or the meaning column is
        // writable.
        this.hasSetter = DataField.isWritable(codeFlags) || DataField.isWritable(meaningFlags);
        // Either column may be null, and only the non-null ones get a DataField. getDataFields and
        // getKeyDataField reflect this.
        if (codeColumn != null) {
        	codeField = new DataField(this, codeColumn, codeType, codeFlags);
        }
        if (meaningColumn != null) {
        	meaningField = new DataField(this, meaningColumn, 1003, meaningFlags);
        }
    }


    /**
     * Return the name of this property.  The name is used to access
     * the property in code.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Return the java type corresponding to the SQL data type
     * for this bean property.  This is used in composing Java
     * declarations and calls.
     */
    public String getJavaObjectName() {
        return "com.solbevex.core.util.CodeString";
    }

    /**
     * Return the java type corresponding to the SQL data type
     * for this bean property.  This is used by the attribute
     * and rule managment code to get the type of a variable.
     * This may or may not be the same as getJavaObjectName,
     * depending on if the attribute/rule objects depend on 
     * the class being loaded by the server.
     */    
    public Class getType() {
    	return getClassOfCodeString();
    }


    /**
     * Return the data field for the code value of the 
     * CodeString object.
     */
    public DataField getCodeDataField() {
    	return codeField;
    }
    

    /**
     * Return the data field for the meaning value of the 
     * CodeString object.
     */
    public DataField getMeaningDataField() {
    	return meaningField;
    }


    /**
     * Returns whether this bean property contains writeable data.
     * If it is writeable, then any modifications of its data within
     * the bean will be copied back to database.  Writeable data
     * must have an associated data field and should have a setter method.
     */
    public boolean isWritable() {
        return hasSetter;
    }

    /**
     * A DataField is used to identify a category of data from a
     * database column.  In the simplest case, the same DataField
     * may be used for both reading and writing a database column.
     * However, it is possible to assign separate reader and writer
     * DataFields to a DataColumn.  This allows the possibility
     * of managing a column with read, write or read/write access.
     *
     * @return the Iterator containing the DataFields associated with
     *   this DataBeanProperty
     */
    public Iterator getDataFields() {
		// Returns code then meaning when both exist, the single field when only one exists, and an
		// empty iterator when neither does.
		if (codeField != null && meaningField == null) {
			return new ScalarIterator(codeField);
		} else if (codeField == null && meaningField != null) {
			return new ScalarIterator(meaningField);
		} else if (codeField != null && meaningField != null) {
			return new ScalarIterator(codeField, meaningField);    		
		} else {
			return new ScalarIterator();
		}
    }

    /**
     * The key DataField is the DataField used to generate keys
     * for the BeanProperty. Keys are very important to managing
     * persisted objects.
     *
     * @return the key DataField
     */
    public DataField getKeyDataField()
    {
    	// Keys come from the code column, so this is null when no code column was given.
    	return codeField;
    }        

    /**
     * Return the Class that corresponds to com.solbevex.core.util.CodeString.
     * This class is used to hold the CodeString's code and meaning values.
     */
    public static Class getClassOfCodeString() {
        // This is a lazy lookup without synchronization; concurrent first calls each resolve the
        // same Class. If loading fails, null is returned and the lookup is retried on the next
        // call.
        if (classOfCodeString == null) {
            try {
                classOfCodeString = Class.forName("com.solbevex.core.util.CodeString");
            } catch (Exception e) {
            }
        }
        return classOfCodeString;
    }
    
    /**
     * Convert an object to the appropriate type for the DataField.
     * @param arg This is usually a String.
     * @return The converted object value
     */    
    public Object convertValueToBeanType(Object arg) {
        // Values pass through unchanged.
        return arg;
    }

 
}
