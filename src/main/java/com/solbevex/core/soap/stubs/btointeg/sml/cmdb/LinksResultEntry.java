/*
 * Pairs a pattern node name with a Links value as a JavaBean that Apache Axis maps to an XML
 * complex type. The static TypeDesc built at class load declares a string patternNodeName element
 * and a links element. getSerializer and getDeserializer pass that descriptor to Axis bean
 * handlers, which go through the getters and setters. equals and hashCode compare both fields by
 * value, so the Links type's own equals and hashCode decide how the second field takes part.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

public class LinksResultEntry implements java.io.Serializable
{
    private String patternNodeName;
    /**
     * Held by reference; the entry never copies or changes it.
     */
    private com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Links links;

    public LinksResultEntry()
    {
    }

    /**
     * Either argument may be null, and the Links reference is stored as given, not copied.
     */
    public LinksResultEntry(String patternNodeName, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Links links)
    {
        this.patternNodeName = patternNodeName;
        this.links = links;
    }

    public String getPatternNodeName()
    {
        return patternNodeName;
    }

    public void setPatternNodeName(String patternNodeName)
    {
        this.patternNodeName = patternNodeName;
    }

    public com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Links getLinks()
    {
        return links;
    }

    public void setLinks(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Links links)
    {
        this.links = links;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof LinksResultEntry))
            return false;
        LinksResultEntry other = (LinksResultEntry) obj;
        // The name is compared null-safely with String.equals. The links part goes through
        // Links.equals, so that method's rules decide whether two entries match.
        return (this.patternNodeName == null ? other.getPatternNodeName() == null : this.patternNodeName.equals(other.getPatternNodeName()))
            && (this.links == null ? other.getLinks() == null : this.links.equals(other.getLinks()));
    }

    public int hashCode()
    {
        // With both fields null the hash is 1. Otherwise the hash of each present field is added,
        // and the sum wraps on int overflow. The result is only stable while the referenced Links
        // object keeps the same hash.
        int _hashCode = 1;
        if (patternNodeName != null)
            _hashCode += patternNodeName.hashCode();
        if (links != null)
            _hashCode += links.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(LinksResultEntry.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://cmdb.melsaro.com", "links-result-entry"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("patternNodeName");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "patternNodeName"));
        // Only the name gets an explicit schema string type; the links element is set up without
        // one in this descriptor.
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("links");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "links"));
        // Nillable, so an entry without links can be sent with a nil links element.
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
        // mechType is ignored. Each call builds a new BeanDeserializer over the shared static
        // descriptor.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
