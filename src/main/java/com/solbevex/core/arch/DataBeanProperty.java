package com.solbevex.core.arch;

import java.util.Iterator;

/**
 * One property of a data bean, as a DataBeanDescriptor declares it: its name, its Java type and
 * the DataFields (table columns) that hold it.
 */
public interface DataBeanProperty {

    /**
     * The name used to access the property in code.
     */
    public String getName();

    /**
     * The Java type of the property as written in declarations of the generated bean.
     */
    public String getJavaObjectName();

    /**
     * The class of the property's values.
     */
    public Class getType();

    /**
     * Whether changes of the property are written back to the database.
     */
    public boolean isWritable();

    /**
     * The DataFields of the property.
     */
    public Iterator getDataFields();

    /**
     * The DataField used when the property is the bean's key.
     */
    public DataField getKeyDataField();

    /**
     * Converts a value given for the property to the property's type.
     */
    public Object convertValueToBeanType(Object value);
}
