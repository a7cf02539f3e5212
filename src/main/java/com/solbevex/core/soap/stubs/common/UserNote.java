/*
 * A Note subtype that adds no state: construction, equality and hashing all defer to Note, and it
 * only contributes its own XML type name for Axis bean serialization. The static typeDesc and the
 * two factory methods follow the same pattern as the other beans, with no element descriptions
 * because the class declares no fields.
 */
package com.solbevex.core.soap.stubs.common;

public class UserNote extends com.solbevex.core.soap.stubs.common.Note
{
    public UserNote()
    {
    }

    public UserNote(String addedBy, java.util.Calendar creationDate, String content)
    {
        super(addedBy, creationDate, content);
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // Besides the Note comparison, an instance equals only another UserNote or subclass. A
        // plain Note with the same content is not equal to it, yet keeps the same hash, which the
        // equals/hashCode contract allows.
        if (!(obj instanceof UserNote) || !super.equals(obj))
            return false;
        return true;
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(UserNote.class, true);

    static
    {
        // Only the XML type is set; there are no own fields to describe.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "UserNote"));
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
