/*
 * Holds a key k and a single string value v, mapped by Axis to and from the XML type "str-prop".
 * The static TypeDesc declares both as nillable xsd:string elements, and the factories give that
 * descriptor to Axis bean serializers. equals and hashCode compare both strings, with null
 * matching only null.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

public class StrProp implements java.io.Serializable
{
    private String k;
    private String v;

    /**
     * Needed by the bean deserializer to create an empty instance before it sets k and v.
     */
    public StrProp()
    {
    }

    public StrProp(String k, String v)
    {
        this.k = k;
        this.v = v;
    }

    public String getK()
    {
        return k;
    }

    public void setK(String k)
    {
        this.k = k;
    }

    public String getV()
    {
        return v;
    }

    public void setV(String v)
    {
        this.v = v;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof StrProp))
            return false;
        StrProp other = (StrProp) obj;
        // The comparison is by field, so k="a", v="b" does not equal k="b", v="a", even though
        // both hash the same.
        return (this.k == null ? other.getK() == null : this.k.equals(other.getK()))
            && (this.v == null ? other.getV() == null : this.v.equals(other.getV()));
    }

    /**
     * The hash is an order-blind sum. k "a" and v "b" give 1 + 97 + 98 = 196, the same as the
     * swapped pair, and a null field adds nothing.
     */
    public int hashCode()
    {
        int _hashCode = 1;
        if (k != null)
            _hashCode += k.hashCode();
        if (v != null)
            _hashCode += v.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(StrProp.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://cmdb.melsaro.com", "str-prop"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("k");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "k"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("v");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "v"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Nillable, so v may be sent as nil and is then read back as null.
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
        // Ignores mechType; a new serializer is made on each call around the shared typeDesc.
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
