/*
 * Holds a list of strings as a Value, which Axis sends as one nillable element named values.
 * Comparison and hashing go by the array's contents rather than its identity, after the parent's
 * checks.
 */
package com.solbevex.core.soap.stubs;

public class MultipleValues extends com.solbevex.core.soap.stubs.Value
{
    private String[] values;

    public MultipleValues()
    {
    }

    /**
     * values may be null, which is sent as a nil element.
     */
    public MultipleValues(String[] values)
    {
        this.values = values;
    }

    public String[] getValues()
    {
        return values;
    }

    public void setValues(String[] values)
    {
        this.values = values;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // Objects that are not a MultipleValues fail at once; the parent's equals must also pass
        // before the arrays are compared.
        if (!(obj instanceof MultipleValues) || !super.equals(obj))
            return false;
        MultipleValues other = (MultipleValues) obj;
        // Arrays.equals matches two null arrays, or two arrays of the same length whose elements
        // are equal pair by pair, with null elements matching only null.
        return java.util.Arrays.equals(this.values, other.getValues());
    }

    public int hashCode()
    {
        int _hashCode = super.hashCode();
        // Arrays.hashCode gives 0 for a null array, so a null values adds nothing to the parent's
        // hash. ["a","b"] and ["b","a"] give different results because the element order counts.
        _hashCode += java.util.Arrays.hashCode(values);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(MultipleValues.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "MultipleValues"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("values");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "values"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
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
