/*
 * Holds one field group name as a ReadBody subclass and binds it for Apache Axis. Equality and
 * hashing combine the superclass result with the single fieldGroup string. The static metadata
 * maps that string to an unqualified fieldGroup element of type xsd:string, which the Axis bean
 * serializers created by getSerializer and getDeserializer read from typeDesc.
 */
package com.solbevex.core.soap.stubs.dm;

public class RequestTypesByFieldGroup extends com.solbevex.core.soap.stubs.dm.ReadBody
{
    private String fieldGroup;

    public RequestTypesByFieldGroup()
    {
    }

    public RequestTypesByFieldGroup(String fieldGroup)
    {
        this.fieldGroup = fieldGroup;
    }

    public String getFieldGroup()
    {
        return fieldGroup;
    }

    public void setFieldGroup(String fieldGroup)
    {
        this.fieldGroup = fieldGroup;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // Superclass equality is checked before the cast, so a mismatch there returns false
        // without looking at fieldGroup.
        if (!(obj instanceof RequestTypesByFieldGroup) || !super.equals(obj))
            return false;
        RequestTypesByFieldGroup other = (RequestTypesByFieldGroup) obj;
        // Null-safe comparison: two null groups are equal, but a null group and a non-null group
        // are not.
        return (this.fieldGroup == null ? other.getFieldGroup() == null : this.fieldGroup.equals(other.getFieldGroup()));
    }

    public int hashCode()
    {
        int _hashCode = super.hashCode();
        // A null group adds nothing, so it hashes exactly like the superclass part alone.
        if (fieldGroup != null)
            _hashCode += fieldGroup.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(RequestTypesByFieldGroup.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "RequestTypesByFieldGroup"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("fieldGroup");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "fieldGroup"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Marked nillable, which matches a fieldGroup that may be null in this bean.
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
