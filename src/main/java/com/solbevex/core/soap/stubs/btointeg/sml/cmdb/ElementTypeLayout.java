/*
 * Wraps an array of string keys as a JavaBean that Apache Axis carries as an XML complex type with
 * a single keys element. The static TypeDesc built at class load describes that element. The
 * serializer and deserializer factories pass it to Axis bean handlers. equals and hashCode look at
 * the array contents, not the array reference.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

public class ElementTypeLayout implements java.io.Serializable
{
    private String[] keys;

    public ElementTypeLayout()
    {
    }

    /**
     * Keeps the caller's array itself, so later writes to that array change this object and its
     * hash.
     */
    public ElementTypeLayout(String[] keys)
    {
        this.keys = keys;
    }

    public String[] getKeys()
    {
        return keys;
    }

    public void setKeys(String[] keys)
    {
        this.keys = keys;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof ElementTypeLayout))
            return false;
        ElementTypeLayout other = (ElementTypeLayout) obj;
        // Arrays.equals compares the lengths and then each entry with equals. Two null arrays
        // match, but a null array and an empty one do not.
        return java.util.Arrays.equals(this.keys, other.getKeys());
    }

    public int hashCode()
    {
        int _hashCode = 1;
        // Arrays.hashCode gives 0 for null and 1 for an empty array, so null keys hash to 1 and an
        // empty array to 2. For keys {"a"} it gives 31 + 97 = 128, and the result is 129.
        _hashCode += java.util.Arrays.hashCode(keys);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(ElementTypeLayout.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://cmdb.melsaro.com", "element-type-layout"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("keys");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "keys"));
        // Nillable, so a null array can travel as a nil keys element.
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
