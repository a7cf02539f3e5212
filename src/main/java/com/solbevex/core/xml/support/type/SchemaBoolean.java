package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:boolean' */
public class SchemaBoolean implements SchemaType {
	/**
	 * the value for this SchemaType
	 * 
	 */
	protected boolean value;

	/**
	 * create as a clone of another SchemaType
	 * 
	 * @param newvalue other SchemaType to clone
	 * 
	 */
	public SchemaBoolean(SchemaBoolean newvalue) {
		// Copies only the primitive value, so the new object shares no state with the source.
		this.value = newvalue.value;
	}

	/**
	 * create with a boolean value
	 * 
	 * @param newvalue boolean value
	 * 
	 */
	public SchemaBoolean(boolean newvalue) {
		this.value = newvalue;
	}

	/**
	 * create from a string value
	 * 
	 * @param newvalue string representation of value
	 * 
	 */
	public SchemaBoolean(String newvalue) {
		// Only "true" in any letter case or exactly "1" gives true; null, empty, "0", " true" and
		// anything else give false and never throw.
		this.value =
			((newvalue != null)
				&& (newvalue.equalsIgnoreCase("true") || newvalue.equals("1")));
	}

	/**
	 * return the value represented by this object
	 * 
	 * @return the value
	 * 
	 */
	public boolean getValue() {
		return this.value;
	}

	/**
	 * set the value for this object
	 * 
	 * @param newvalue
	 * 
	 */
	public void setValue(boolean newvalue) {
		this.value = newvalue;
	}

	/**
	 * set the value for this object
	 * 
	 * @param newvalue
	 * 
	 */
	public void setValue(String newvalue) {
		// Same parsing rule as the string constructor: null or unrecognised text silently becomes
		// false.
		this.value =
			((newvalue != null)
				&& (newvalue.equalsIgnoreCase("true") || newvalue.equals("1")));
	}

	/**
	 * return a hashcode for this object
	 * 
	 * @return hash code
	 */
	public int hashCode() {
		// A fixed pair of distinct primes per state, matching the values Boolean.hashCode uses, so
		// equal objects hash alike.
		return this.value ? 1231 : 1237;
	}

	/**
	 * equality test for this object and a given other
	 * 
	 * @param obj
	 * @return boolean equality
	 */
	public boolean equals(Object obj) {
		// ---- this cast is guaranteed to succeed ----//
		if (obj instanceof SchemaBoolean == false) {
			// Null and other SchemaType classes are never equal; subclasses of SchemaBoolean can
			// still compare equal by value.
			return false;
		}
		return this.value == ((SchemaBoolean) obj).value;
	}

	/**
	 * return a clone of this object
	 * 
	 * @return object
	 */
	public Object clone() {
		return new SchemaBoolean(this.value);
	}

	/**
	 * return a string form of this object
	 * 
	 * @return string
	 * 
	 */
	public String toString() {
		return this.value ? "true" : "false";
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
		return this.compareTo((SchemaBoolean) obj);
	}

	/**
	 * comparison routine for passed object. Called from compareTo.
	 * 
	 * @param obj to compare with
	 * @return -1, 0, or 1
	 * 
	 */
	public int compareTo(SchemaBoolean obj) {
		// Orders false before true; a null argument throws NullPointerException and a
		// non-SchemaBoolean passed through compareTo(Object) throws ClassCastException.
		if (this.value == obj.value) {
			return 0;
		} else if (this.value == false) {
			return -1;
		}
		return 1;
	}
}
