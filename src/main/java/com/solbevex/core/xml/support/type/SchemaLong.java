package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:long' */
public class SchemaLong implements SchemaType {

    /**
     * the value for this SchemaType
     * 
     */
    protected long value;

    /**
     * create with a long value
     * 
     * @param newvalue long value
     * 
     */
    public SchemaLong(long newvalue) {
        this.value = newvalue;
    }

    /**
     * create from a string value
     * 
     * @param newvalue string representation of value
     * 
     */
    public SchemaLong(String newvalue) {
        // Throws NumberFormatException for null, empty, a trailing "L" or anything beyond the long
        // range.
        this.value = Long.parseLong(newvalue);
    }

    /**
     * return the value represented by this object
     * 
     * @return the value
     * 
     */
    public long getValue() {
        return this.value;
    }

    /**
     * set the value for this object
     * 
     * @param newvalue
     * 
     */
    public void setValue(long newvalue) {
        this.value = newvalue;
    }

    /**
     * set the value for this object
     * 
     * @param newvalue
     * 
     */
    public void setValue(String newvalue) {
        // Same rules as the string constructor; on failure the old value is kept.
        this.value = Long.parseLong(newvalue);
    }

    /**
     * return a hashcode for this object
     * 
     * @return hash code
     */
    public int hashCode() {
        // Keeps only the low 32 bits, so 1 and 4294967297 hash the same; this is still consistent
        // with equals.
        return (int) this.value;
    }

    /**
     * equality test for this object and a given other
     * 
     * @param obj
     * @return boolean equality
     */
    public boolean equals(Object obj) {
        if (obj instanceof SchemaLong == false) {
            return false;
        }
        // Compares only SchemaLong values; a SchemaInt holding the same number is not equal.
        return this.value == ((SchemaLong)obj).value;
    }

    /**
     * return a clone of this object
     * 
     * @return object
     */
    public Object clone() {
        return new SchemaLong(this.value);
    }

    /**
     * return a string form of this object
     * 
     * @return string
     * 
     */
    public String toString() {
        return Long.toString(this.value);
    }

    public String asString() {
        return this.toString();
    }

    /**
     * basic comparison routine. Called from Comparable.compareTo.
     * 
     * @param obj to compare
     * @return -1, 0, or 1
     * @see java.lang.Comparable
     * 
     */
    public int compareTo(Object obj) {
        return this.compareTo((SchemaLong) obj);
    }

    /**
     * comparison routine for passed object. Called from compareTo.
     * 
     * @param obj to compare with
     * @return -1, 0, or 1
     * 
     */
    public int compareTo(SchemaLong obj) {
        // Boxed comparison follows numeric order with no subtraction overflow.
        return new Long(this.value).compareTo(new Long(obj.value));
    }
}
