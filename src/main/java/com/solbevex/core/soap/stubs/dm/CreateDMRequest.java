/*
 * Create-operation body carrying an array of Request beans, passed to DmPT.create as its
 * CreateBody argument. The array is kept by reference. Equality and hashing add an
 * element-by-element view of the array to the base class results, which are true and 1.
 */
package com.solbevex.core.soap.stubs.dm;

public class CreateDMRequest extends com.solbevex.core.soap.stubs.dm.CreateBody
{
    /**
     * May be null or empty; equals and hashCode tell these two cases apart.
     */
    private com.solbevex.core.soap.stubs.dm.Request[] request;

    public CreateDMRequest()
    {
    }

    public CreateDMRequest(com.solbevex.core.soap.stubs.dm.Request[] request)
    {
        this.request = request;
    }

    public com.solbevex.core.soap.stubs.dm.Request[] getRequest()
    {
        return request;
    }

    public void setRequest(com.solbevex.core.soap.stubs.dm.Request[] request)
    {
        this.request = request;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof CreateDMRequest) || !super.equals(obj))
            return false;
        CreateDMRequest other = (CreateDMRequest) obj;
        // Each Request's equals is called pairwise in order, so the same requests in another order
        // are unequal; two null arrays are equal, a null and an empty array are not.
        return java.util.Arrays.equals(this.request, other.getRequest());
    }

    public int hashCode()
    {
        int _hashCode = super.hashCode();
        // Worked example: the base hash is 1, so a null array gives 1 + 0 = 1 and an empty array
        // gives 1 + 1 = 2.
        _hashCode += java.util.Arrays.hashCode(request);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(CreateDMRequest.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "CreateDMRequest"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("request");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "request"));
        // Nillable, so a null array may be written as a nil element.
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
