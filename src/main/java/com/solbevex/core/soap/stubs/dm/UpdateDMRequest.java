/*
 * Pairs an Identifier with a Request as an UpdateBody subclass and binds both for Apache Axis.
 * UpdateBody's equals accepts any UpdateBody and its hashCode is always 1, so equality and hashing
 * here depend only on identifier and request. The static block describes each of the two as an
 * unqualified, nillable element for the bean serializer and deserializer.
 */
package com.solbevex.core.soap.stubs.dm;

public class UpdateDMRequest extends com.solbevex.core.soap.stubs.dm.UpdateBody
{
    private com.solbevex.core.soap.stubs.dm.Identifier identifier;
    private com.solbevex.core.soap.stubs.dm.Request request;

    public UpdateDMRequest()
    {
    }

    public UpdateDMRequest(com.solbevex.core.soap.stubs.dm.Identifier identifier, com.solbevex.core.soap.stubs.dm.Request request)
    {
        // Both references are stored as given, with no copies or null checks.
        this.identifier = identifier;
        this.request = request;
    }

    public com.solbevex.core.soap.stubs.dm.Identifier getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(com.solbevex.core.soap.stubs.dm.Identifier identifier)
    {
        this.identifier = identifier;
    }

    public com.solbevex.core.soap.stubs.dm.Request getRequest()
    {
        return request;
    }

    public void setRequest(com.solbevex.core.soap.stubs.dm.Request request)
    {
        this.request = request;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // super.equals is true for any UpdateBody, so this check only repeats the type test.
        if (!(obj instanceof UpdateDMRequest) || !super.equals(obj))
            return false;
        UpdateDMRequest other = (UpdateDMRequest) obj;
        // identifier is compared first, and request only if identifier matched; each comparison
        // treats two nulls as equal.
        return (this.identifier == null ? other.getIdentifier() == null : this.identifier.equals(other.getIdentifier()))
            && (this.request == null ? other.getRequest() == null : this.request.equals(other.getRequest()));
    }

    public int hashCode()
    {
        // super.hashCode is 1, so a request with both fields null hashes to 1, and one with an
        // identifier hash of 7 and a null request hashes to 8.
        int _hashCode = super.hashCode();
        if (identifier != null)
            _hashCode += identifier.hashCode();
        if (request != null)
            _hashCode += request.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(UpdateDMRequest.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "UpdateDMRequest"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("identifier");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "identifier"));
        // Neither element gets an XML type here; both only allow nil.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("request");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "request"));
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
        // Builds a new BeanSerializer on each call; all of them read the same static typeDesc.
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
