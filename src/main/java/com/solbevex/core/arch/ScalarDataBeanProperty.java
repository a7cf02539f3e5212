package com.solbevex.core.arch;

import com.solbevex.core.util.ScalarIterator;

import java.util.Iterator;

/**
 * Base for properties backed by at most one data field, whose type decides whether the property
 * can be written.
 */
public abstract class ScalarDataBeanProperty implements DataBeanProperty {
    /**
     * the fieldname of the property
     */
    protected String name;

    /**
     * the data field backing the property, or null if there is none
     */
    protected DataField field = null;

    /**
     * whether the property is writable or not
     */
    protected boolean hasSetter = true;

    /**
     * The base constructor for a scalar data beam property
     * 
     * @param propertyName
     *            the name of the property
     * @param fieldName
     *            the name of the field
     * @param type
     *            the type of the field
     * @param precision
     *            the precision of the field
     */
    protected ScalarDataBeanProperty(String propertyName, String fieldName, int type, int precision) {
        this.name = propertyName;
        // Writability comes from the field type alone, even when fieldName is null and no data
        // field is created.
        this.hasSetter = DataField.isWritable(type);

        // A null fieldName leaves field null, so the property has no backing data field.
        if (fieldName != null)
            this.field = new DataField(this, fieldName, precision, type);
    }

    /**
     * Returns the name of this property
     * 
     * @return the name of this property
     */
    public String getName() {
        return this.name;
    }

    /**
     * Determines whether this property is writable or not
     * 
     * @return whether this property is writable or not
     */
    public boolean isWritable() {
        return this.hasSetter;
    }

    /**
     * Returns an iterator which contains all database fields that this property
     * represents.<br>
     * <br>
     * Every scalar property can have one or zero fields assigned.
     * 
     * @return an iterator which contains all database fields that this property
     *         represents
     */
    public Iterator getDataFields() {
        // A scalar property yields at most one field; with no field the iterator is empty, never
        // null.
        if (this.field != null) {
            return new ScalarIterator(this.field);
        } else {
            return new ScalarIterator();
        }
    }

    /**
     * Returns the single backing field as the key field, which is null when the property has none.
     */
    public DataField getKeyDataField() {
        return this.field;
    }

    /**
     * Converts the given object from the internaly used type to the type need
     * by the bean.
     * 
     * @param value
     *            the object to be converted
     * @return the converted object
     */
    public Object convertValueToBeanType(Object value) {
        return value;
    }
}
