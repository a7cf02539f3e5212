/*
 * Carries an array of request type name strings as a ReadResponse subclass and describes that
 * array to Apache Axis for SOAP binding. The static block runs once at class load and fills
 * typeDesc. getSerializer and getDeserializer then build Axis bean (de)serializers around that
 * shared description, so the requestTypeName property is sent and read as the unqualified
 * requestTypeName element.
 */
package com.solbevex.core.soap.stubs.dm;

public class RequestTypeNames extends com.solbevex.core.soap.stubs.dm.ReadResponse
{
    private String[] requestTypeName;

    public RequestTypeNames()
    {
    }

    public RequestTypeNames(String[] requestTypeName)
    {
        // Stores the caller's array reference without copying it, so later edits to that array
        // change this object and its hash.
        this.requestTypeName = requestTypeName;
    }

    public String[] getRequestTypeName()
    {
        return requestTypeName;
    }

    public void setRequestTypeName(String[] requestTypeName)
    {
        this.requestTypeName = requestTypeName;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // Returns false for null, for unrelated types and whenever the superclass state differs;
        // only after that are the arrays compared.
        if (!(obj instanceof RequestTypeNames) || !super.equals(obj))
            return false;
        RequestTypeNames other = (RequestTypeNames) obj;
        // Arrays.equals compares element by element, so two separate {"a","b"} arrays match, and
        // two null arrays also match.
        return java.util.Arrays.equals(this.requestTypeName, other.getRequestTypeName());
    }

    public int hashCode()
    {
        int _hashCode = super.hashCode();
        // Arrays.hashCode adds 0 for a null array; for {"a"} it adds 31*1+97 = 128 to the
        // superclass hash.
        _hashCode += java.util.Arrays.hashCode(requestTypeName);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(RequestTypeNames.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "RequestTypeNames"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("requestTypeName");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "requestTypeName"));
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
