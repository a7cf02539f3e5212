/*
 * Extends Value with one string, tokenValue, and describes that string to Apache Axis so its bean
 * serializers can write and read it as an XML Schema string element. equals and hashCode combine
 * Value's own comparison and hash with the string.
 */
package com.solbevex.core.soap.stubs;

public class SingleValue extends com.solbevex.core.soap.stubs.Value
{
    private String tokenValue;

    public SingleValue()
    {
    }

    /**
     * Value's no-argument constructor runs implicitly before the token is stored; null is
     * accepted.
     */
    public SingleValue(String tokenValue)
    {
        this.tokenValue = tokenValue;
    }

    public String getTokenValue()
    {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue)
    {
        this.tokenValue = tokenValue;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // Value's equals must agree before tokenValue is compared; null is rejected by instanceof.
        if (!(obj instanceof SingleValue) || !super.equals(obj))
            return false;
        SingleValue other = (SingleValue) obj;
        // Null-safe: two null tokens match, a null against a value does not.
        return (this.tokenValue == null ? other.getTokenValue() == null : this.tokenValue.equals(other.getTokenValue()));
    }

    public int hashCode()
    {
        // A null tokenValue adds nothing, leaving Value's hash unchanged.
        int _hashCode = super.hashCode();
        if (tokenValue != null)
            _hashCode += tokenValue.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(SingleValue.class, true);

    /**
     * Runs after typeDesc is created above, since static initializers run in textual order.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "SingleValue"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("tokenValue");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "tokenValue"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
        // mechType is not read; each call builds a new serializer around the shared typeDesc.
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
