package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:float' */
public class SchemaFloat implements SchemaType {

    /**
     * the value for this SchemaType
     */
    protected float value;

    /**
     * create with a float value
     * 
     * @param newvalue float value
     */
    public SchemaFloat(float newvalue) {
        this.value = newvalue;
    }

    /**
     * create from a string value; throws NumberFormatException for text that is not a number
     * ("INF", "-INF" and "NaN" are the schema's names of the special values)
     * 
     * @param newvalue string representation of value
     */
    public SchemaFloat(String newvalue) {
        this.value = parse(newvalue);
    }

    private static float parse(String s) {
        String t = s.trim();
        // The text is trimmed first, so " INF " is accepted as well; "NaN" is left to parseFloat,
        // which reads it.
        if (t.equals("INF")) return Float.POSITIVE_INFINITY;
        if (t.equals("-INF")) return Float.NEGATIVE_INFINITY;
        return Float.parseFloat(t);
    }

    public float getValue() {
        return this.value;
    }

    public void setValue(float newvalue) {
        this.value = newvalue;
    }

    public void setValue(String newvalue) {
        this.value = parse(newvalue);
    }

    public int hashCode() {
        // floatToIntBits maps every NaN to one value, so hashing agrees with equals, which counts
        // NaN equal to NaN.
        return Float.floatToIntBits(this.value);
    }

    public boolean equals(Object obj) {
        if (obj instanceof SchemaFloat == false) {
            return false;
        }
        // Unlike ==, Float.compare counts NaN equal to NaN and 0.0 greater than -0.0.
        return Float.compare(this.value, ((SchemaFloat) obj).value) == 0;
    }

    public Object clone() {
        return new SchemaFloat(this.value);
    }

    /**
     * the schema form of the value: INF, -INF, NaN or the decimal number
     */
    public String toString() {
        if (this.value == Float.POSITIVE_INFINITY) return "INF";
        if (this.value == Float.NEGATIVE_INFINITY) return "-INF";
        // Float.toString gives "NaN" and uses exponent form for very large or very small values,
        // e.g. "1.0E10".
        return Float.toString(this.value);
    }

    public String asString() {
        return this.toString();
    }

    public int compareTo(Object obj) {
        // Anything but a SchemaFloat throws ClassCastException.
        return this.compareTo((SchemaFloat) obj);
    }

    public int compareTo(SchemaFloat obj) {
        return Float.compare(this.value, obj.value);
    }
}
