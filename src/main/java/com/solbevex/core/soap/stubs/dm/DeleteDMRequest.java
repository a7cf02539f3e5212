/*
 * Delete-operation body carrying an array of Identifier beans, passed to DmPT.delete as its
 * DeleteBody argument. The array is stored by reference, so a caller who changes it after
 * construction changes the request. Equality and hashing add an element-by-element view of the
 * array to the base results of true and 1.
 */
package com.solbevex.core.soap.stubs.dm;

public class DeleteDMRequest extends com.solbevex.core.soap.stubs.dm.DeleteBody
{
    /**
     * May be null or empty; equals and hashCode distinguish the two.
     */
    private com.solbevex.core.soap.stubs.dm.Identifier[] identifier;

    public DeleteDMRequest()
    {
    }

    public DeleteDMRequest(com.solbevex.core.soap.stubs.dm.Identifier[] identifier)
    {
        this.identifier = identifier;
    }

    public com.solbevex.core.soap.stubs.dm.Identifier[] getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(com.solbevex.core.soap.stubs.dm.Identifier[] identifier)
    {
        this.identifier = identifier;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof DeleteDMRequest) || !super.equals(obj))
            return false;
        DeleteDMRequest other = (DeleteDMRequest) obj;
        // Each Identifier's equals is called pairwise in order, so a reordered array is unequal;
        // two null arrays are equal, a null and an empty one are not.
        return java.util.Arrays.equals(this.identifier, other.getIdentifier());
    }

    public int hashCode()
    {
        int _hashCode = super.hashCode();
        // Worked example: the base hash 1 plus Arrays.hashCode gives 1 for a null array and 2 for
        // an empty one.
        _hashCode += java.util.Arrays.hashCode(identifier);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(DeleteDMRequest.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "DeleteDMRequest"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("identifier");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "identifier"));
        // Nillable, so a null identifier array may be sent as a nil element; the element name is
        // unqualified.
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
