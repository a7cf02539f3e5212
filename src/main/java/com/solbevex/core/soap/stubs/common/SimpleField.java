/*
 * Holds a field value as an array of strings, a calendar date, or both, on top of whatever the
 * Field superclass carries, and describes itself to Axis so it can be written and read as an
 * encoded SOAP struct. The static typeDesc is built once when the class loads. Every serializer
 * and deserializer that the two factory methods create then shares it, so instances carry only
 * data while the XML mapping lives in the class.
 */
package com.solbevex.core.soap.stubs.common;

public class SimpleField extends com.solbevex.core.soap.stubs.common.Field
{
    /**
     * Kept by reference: the constructor and setStringValue(String[]) store the caller's array
     * itself, so writes through either reference are seen by both, and the indexed accessors read
     * and write inside that same array.
     */
    private String[] stringValue;
    private java.util.Calendar dateValue;

    public SimpleField()
    {
    }

    /**
     * Passes token to the Field constructor; either value may be null, and equals and hashCode
     * both accept nulls.
     */
    public SimpleField(String token, String[] stringValue, java.util.Calendar dateValue)
    {
        super(token);
        this.stringValue = stringValue;
        this.dateValue = dateValue;
    }

    public String[] getStringValue()
    {
        return stringValue;
    }

    public void setStringValue(String[] stringValue)
    {
        this.stringValue = stringValue;
    }

    /**
     * Requires a non-null array and 0 <= i < length, or Java throws NullPointerException or
     * ArrayIndexOutOfBoundsException; nothing here grows the array.
     */
    public String getStringValue(int i)
    {
        return this.stringValue[i];
    }

    /**
     * Writes into the existing array, so it needs the same non-null array and index range as the
     * getter above.
     */
    public void setStringValue(int i, String _value)
    {
        this.stringValue[i] = _value;
    }

    public java.util.Calendar getDateValue()
    {
        return dateValue;
    }

    public void setDateValue(java.util.Calendar dateValue)
    {
        this.dateValue = dateValue;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // The Field comparison runs before the arrays and dates are looked at, so inherited state
        // must match too.
        if (!(obj instanceof SimpleField) || !super.equals(obj))
            return false;
        SimpleField other = (SimpleField) obj;
        // Arrays.equals compares element by element in order and treats two null arrays as equal;
        // the dates must both be null or pass Calendar.equals, which also compares calendar
        // settings such as the time zone, not only the instant.
        return java.util.Arrays.equals(this.stringValue, other.getStringValue())
            && (this.dateValue == null ? other.getDateValue() == null : this.dateValue.equals(other.getDateValue()));
    }

    public int hashCode()
    {
        int _hashCode = super.hashCode();
        // Arrays.hashCode gives 0 for a null array and 1 for an empty one; with superclass hash h
        // and a null date, a null array hashes to h and an empty array to h + 1.
        _hashCode += java.util.Arrays.hashCode(stringValue);
        if (dateValue != null)
            _hashCode += dateValue.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(SimpleField.class, true);

    /**
     * Static initializers run in textual order, so typeDesc must be declared above this block or
     * it would still be null here. Both elements get unqualified names and are nillable; only
     * dateValue is pinned to xsd:dateTime.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "SimpleField"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("stringValue");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "stringValue"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("dateValue");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "dateValue"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // mechType is not used; each call returns a new serializer bound to the shared typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
