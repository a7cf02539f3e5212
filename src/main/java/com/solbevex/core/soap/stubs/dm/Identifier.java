/*
 * Holds a server URI and a string id as a serializable bean that Apache Axis maps to and from an
 * XML type named Identifier. Equality and hashing cover both fields and treat null as a value. A
 * static TypeDesc, built once when the class loads, tells the bean serializer and deserializer
 * which XML element and schema type each field uses.
 */
package com.solbevex.core.soap.stubs.dm;

public class Identifier implements java.io.Serializable
{
    private org.apache.axis.types.URI serverURL;
    private String id;

    public Identifier()
    {
    }

    public Identifier(org.apache.axis.types.URI serverURL, String id)
    {
        this.serverURL = serverURL;
        this.id = id;
    }

    public org.apache.axis.types.URI getServerURL()
    {
        return serverURL;
    }

    public void setServerURL(org.apache.axis.types.URI serverURL)
    {
        this.serverURL = serverURL;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Identifier))
            return false;
        Identifier other = (Identifier) obj;
        // Each field is compared null-safely: two nulls match, but a null and a non-null never do.
        // The other object's values are read through its getters.
        return (this.serverURL == null ? other.getServerURL() == null : this.serverURL.equals(other.getServerURL()))
            && (this.id == null ? other.getId() == null : this.id.equals(other.getId()));
    }

    public int hashCode()
    {
        // Adds the hash of each non-null field to a base of 1, so an Identifier with both fields
        // null hashes to 1. This stays consistent with equals, because equal fields give equal
        // sums.
        int _hashCode = 1;
        if (serverURL != null)
            _hashCode += serverURL.hashCode();
        if (id != null)
            _hashCode += id.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Identifier.class, true);

    static
    {
        // Runs after the typeDesc initializer above because that initializer appears earlier in
        // the class. Both elements are nillable, so a null field may be written as a nil element.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "Identifier"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("serverURL");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "serverURL"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyURI"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("id");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "id"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
