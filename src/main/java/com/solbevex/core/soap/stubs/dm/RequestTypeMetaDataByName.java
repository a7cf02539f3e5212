/*
 * Wraps a single string, requestTypeName, as a ReadBody subtype mapped by Axis to the XML type
 * RequestTypeMetaDataByName. Equality and hashing depend on that string alone, since ReadBody adds
 * only a type check and the constant 1.
 */
package com.solbevex.core.soap.stubs.dm;

public class RequestTypeMetaDataByName extends com.solbevex.core.soap.stubs.dm.ReadBody
{
    private String requestTypeName;

    public RequestTypeMetaDataByName()
    {
    }

    public RequestTypeMetaDataByName(String requestTypeName)
    {
        this.requestTypeName = requestTypeName;
    }

    public String getRequestTypeName()
    {
        return requestTypeName;
    }

    public void setRequestTypeName(String requestTypeName)
    {
        this.requestTypeName = requestTypeName;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // super.equals only confirms that obj is a ReadBody, which the first check already
        // ensures, so the string comparison below decides the result.
        if (!(obj instanceof RequestTypeMetaDataByName) || !super.equals(obj))
            return false;
        RequestTypeMetaDataByName other = (RequestTypeMetaDataByName) obj;
        // Null-safe: two null names are equal, but a null and a non-null name are not.
        return (this.requestTypeName == null ? other.getRequestTypeName() == null : this.requestTypeName.equals(other.getRequestTypeName()));
    }

    public int hashCode()
    {
        // With name "a" the result is 1 + 97 = 98. With a null name it stays 1, the value ReadBody
        // itself returns.
        int _hashCode = super.hashCode();
        if (requestTypeName != null)
            _hashCode += requestTypeName.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(RequestTypeMetaDataByName.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "RequestTypeMetaDataByName"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("requestTypeName");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "requestTypeName"));
        // A nillable XML Schema string element, so a null name may appear as a nil element.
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
        // mechType is not read. The serializer is built from the given Java and XML types and this
        // class's typeDesc.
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
