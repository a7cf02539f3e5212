/*
 * Abstract base type with no fields, registered with Axis under the XML type ReadResponse. Every
 * instance equals every other and hashes to 1, so subclasses such as RequestTypeMetaData get their
 * equality from their own fields after calling up here.
 */
package com.solbevex.core.soap.stubs.dm;

public abstract class ReadResponse implements java.io.Serializable
{
    public ReadResponse()
    {
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof ReadResponse))
            return false;
        return true;
    }

    public int hashCode()
    {
        // The constant 1 is the starting value that subclass hashCode methods add their field
        // hashes to.
        return 1;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(ReadResponse.class, true);

    static
    {
        // The type description gets no field entries because this class declares no fields.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "ReadResponse"));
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
