/*
 * A serializable bean that pairs a string token with a Value. Apache Axis sees them as a nillable
 * xsd:string element named token and a nillable element named value that has no XML type set.
 * equals and hashCode combine both members and treat null as a value of its own. The static
 * typeDesc feeds the bean serializer and deserializer that the factory methods below return.
 */
package com.solbevex.core.soap.stubs;

public class Field implements java.io.Serializable
{
    private String token;
    /**
     * Declared as Value, so it may hold a subclass such as DateValue, and equality then runs
     * through that subclass's equals.
     */
    private com.solbevex.core.soap.stubs.Value value;

    public Field()
    {
    }

    public Field(String token, com.solbevex.core.soap.stubs.Value value)
    {
        this.token = token;
        this.value = value;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public com.solbevex.core.soap.stubs.Value getValue()
    {
        return value;
    }

    public void setValue(com.solbevex.core.soap.stubs.Value value)
    {
        this.value = value;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Field))
            return false;
        Field other = (Field) obj;
        // Comparing values calls the held object's equals, for example a DateValue here against a
        // plain Value in other fails the instanceof DateValue test in DateValue.equals.
        return (this.token == null ? other.getToken() == null : this.token.equals(other.getToken()))
            && (this.value == null ? other.getValue() == null : this.value.equals(other.getValue()));
    }

    public int hashCode()
    {
        int _hashCode = 1;
        // The hash is 1 plus the hash of each non-null member, so a Field whose token and value
        // are both null hashes to 1.
        if (token != null)
            _hashCode += token.hashCode();
        if (value != null)
            _hashCode += value.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Field.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "Field"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("token");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "token"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("value");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "value"));
        // No setXmlType call for value, so its description gives only the element name and that
        // nil is allowed.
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
