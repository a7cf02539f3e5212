package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:string' */
public class SchemaString implements SchemaType {

    /**
     * the value for this SchemaType; never null (a null given becomes the empty string)
     */
    protected String value;

    /**
     * create with a string value
     * 
     * @param newvalue string value
     */
    public SchemaString(String newvalue) {
        // Null becomes "", so hashCode, equals and compareTo never meet a null value.
        this.value = newvalue == null ? "" : newvalue;
    }

    /**
     * create as a copy of another SchemaString
     * 
     * @param newvalue other SchemaString to copy
     */
    public SchemaString(SchemaString newvalue) {
        // The source value is already non-null, and a String cannot change, so sharing it does not
        // tie the two objects together.
        this.value = newvalue.value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String newvalue) {
        this.value = newvalue == null ? "" : newvalue;
    }

    public int hashCode() {
        return this.value.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj instanceof SchemaString == false) {
            return false;
        }
        return this.value.equals(((SchemaString) obj).value);
    }

    public Object clone() {
        return new SchemaString(this.value);
    }

    public String toString() {
        return this.value;
    }

    public String asString() {
        return this.toString();
    }

    public int compareTo(Object obj) {
        return this.compareTo((SchemaString) obj);
    }

    public int compareTo(SchemaString obj) {
        // Case-sensitive, ordered by UTF-16 code units.
        return this.value.compareTo(obj.value);
    }
}
