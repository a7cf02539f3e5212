/*
 * Wraps one array of references as a response body and maps it to and from XML with Apache Axis
 * bean serializers configured by the static typeDesc; equals and hashCode look at the array's
 * contents rather than its identity.
 */
package com.solbevex.core.soap.stubs;

public class Response implements java.io.Serializable
{
    private com.solbevex.core.soap.stubs.Reference[] references;

    public Response()
    {
    }

    /**
     * Keeps the caller's array itself, not a copy; null is accepted.
     */
    public Response(com.solbevex.core.soap.stubs.Reference[] references)
    {
        this.references = references;
    }

    public com.solbevex.core.soap.stubs.Reference[] getReferences()
    {
        return references;
    }

    public void setReferences(com.solbevex.core.soap.stubs.Reference[] references)
    {
        this.references = references;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // instanceof is false for null, so a null argument returns false here.
        if (!(obj instanceof Response))
            return false;
        Response other = (Response) obj;
        // True when both arrays are null, or when they have the same length and pairwise equal
        // elements.
        return java.util.Arrays.equals(this.references, other.getReferences());
    }

    public int hashCode()
    {
        // Arrays.hashCode gives 0 for a null array and 1 for an empty one, so the result is 1 when
        // references is null and 2 when it is empty.
        int _hashCode = 1;
        _hashCode += java.util.Arrays.hashCode(references);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Response.class, true);

    /**
     * Runs after typeDesc is created above, since static initializers run in textual order.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "Response"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("references");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "references"));
        // No XML type is set for the array; the element may be sent as nil.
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
