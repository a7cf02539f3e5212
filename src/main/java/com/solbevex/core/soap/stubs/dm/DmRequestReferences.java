/*
 * Concrete create result holding an array of Reference beans; the stub's create method returns it
 * typed as CreateResponse, so callers downcast to reach the array. The array is kept by reference.
 * Equality and hashing add an element-by-element view of it to the base results of true and 1.
 */
package com.solbevex.core.soap.stubs.dm;

public class DmRequestReferences extends com.solbevex.core.soap.stubs.dm.CreateResponse
{
    /**
     * May be null or empty; equals and hashCode treat the two differently.
     */
    private com.solbevex.core.soap.stubs.dm.Reference[] reference;

    public DmRequestReferences()
    {
    }

    public DmRequestReferences(com.solbevex.core.soap.stubs.dm.Reference[] reference)
    {
        this.reference = reference;
    }

    public com.solbevex.core.soap.stubs.dm.Reference[] getReference()
    {
        return reference;
    }

    public void setReference(com.solbevex.core.soap.stubs.dm.Reference[] reference)
    {
        this.reference = reference;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof DmRequestReferences) || !super.equals(obj))
            return false;
        DmRequestReferences other = (DmRequestReferences) obj;
        // Each Reference's equals is called pairwise in order; two null arrays are equal, a null
        // and an empty array are not.
        return java.util.Arrays.equals(this.reference, other.getReference());
    }

    public int hashCode()
    {
        int _hashCode = super.hashCode();
        // Worked example: 1 from the base plus 0 for a null array gives 1; an empty array gives 1
        // + 1 = 2.
        _hashCode += java.util.Arrays.hashCode(reference);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(DmRequestReferences.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "DmRequestReferences"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("reference");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "reference"));
        // Nillable, so a reply may carry the reference element as nil, which decodes to a null
        // array.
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
