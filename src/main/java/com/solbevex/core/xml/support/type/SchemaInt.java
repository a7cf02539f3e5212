package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:int' */
public class SchemaInt implements SchemaType {

    /**
     * the value for this SchemaType
     * 
     */
    protected int value;

    /**
     * create with an int value
     * 
     * @param newvalue int value
     * 
     */
    public SchemaInt(int newvalue) {
        // Copies the primitive value; there is no SchemaInt copy constructor, so use clone().
        this.value = newvalue;
    }

    /**
     * create from a string value
     * 
     * @param newvalue string representation of value
     * 
     */
    public SchemaInt(String newvalue) {
        // Throws NumberFormatException for null, empty, surrounding spaces or anything beyond the
        // int range, such as "2147483648".
        this.value = Integer.parseInt(newvalue);
    }

    /**
     * return the value represented by this object
     * 
     * @return the value
     * 
     */
    public int getValue() {
        return this.value;
    }

    /**
     * set the value for this object
     * 
     * @param newvalue
     * 
     */
    public void setValue(int newvalue) {
        this.value = newvalue;
    }

    /**
     * set the value for this object
     * 
     * @param newvalue
     * 
     */
    public void setValue(String newvalue) {
        // Same rules as the string constructor; on failure the old value is kept, since the
        // assignment never runs.
        this.value = Integer.parseInt(newvalue);
    }

    /**
     * return a hashcode for this object
     * 
     * @return hash code
     */
    public int hashCode() {
        // The value itself is its own hash, so equal values always hash alike.
        return this.value;
    }

    /**
     * equality test for this object and a given other
     * 
     * @param obj
     * @return boolean equality
     */
    public boolean equals(Object obj) {
        if (obj instanceof SchemaInt == false) {
            return false;
        }
        // Null and other SchemaType classes, including SchemaLong with the same number, are never
        // equal.
        return this.value == ((SchemaInt)obj).value;
    }

    /**
     * return a clone of this object
     * 
     * @return object
     */
    public Object clone() {
        return new SchemaInt(this.value);
    }

    /**
     * return a string form of this object
     * 
     * @return string
     * 
     */
    public String toString() {
        return Integer.toString(this.value);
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
        return this.compareTo((SchemaInt) obj);
    }

    /**
     * comparison routine for passed object. Called from compareTo.
     * 
     * @param obj to compare with
     * @return -1, 0, or 1
     * 
     */
    public int compareTo(SchemaInt obj) {
        // Boxing avoids the overflow that subtracting ints could cause, so the result follows
        // numeric order.
        return new Integer(this.value).compareTo(new Integer(obj.value));
    }
}
