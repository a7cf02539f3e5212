/*
 * Adds a URL to the Reference base type and binds it as an xsd:anyURI element for Apache Axis. The
 * first four constructor values go to the superclass, while equality and hashing add the URL to
 * the superclass result.
 */
package com.solbevex.core.soap.stubs.dm;

public class URLReference extends com.solbevex.core.soap.stubs.dm.Reference
{
    /**
     * The Axis URI class is the Java form of xsd:anyURI, the type declared for this element in the
     * static block.
     */
    private org.apache.axis.types.URI URL;

    public URLReference()
    {
    }

    public URLReference(String name, String description, String addedBy, java.util.Calendar creationDate, org.apache.axis.types.URI URL)
    {
        // name, description, addedBy and creationDate are handed to the Reference constructor;
        // only URL is kept here.
        super(name, description, addedBy, creationDate);
        this.URL = URL;
    }

    public org.apache.axis.types.URI getURL()
    {
        return URL;
    }

    public void setURL(org.apache.axis.types.URI URL)
    {
        this.URL = URL;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof URLReference) || !super.equals(obj))
            return false;
        URLReference other = (URLReference) obj;
        // Null-safe: two null URLs match; otherwise URI.equals decides.
        return (this.URL == null ? other.getURL() == null : this.URL.equals(other.getURL()));
    }

    public int hashCode()
    {
        int _hashCode = super.hashCode();
        // A null URL adds nothing to the superclass hash.
        if (URL != null)
            _hashCode += URL.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(URLReference.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "URLReference"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        // The name URL matches the property defined by getURL and setURL, because JavaBeans naming
        // leaves a name that starts with two capitals unchanged.
        elemField0.setFieldName("URL");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "URL"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyURI"));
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
        // Returns a new serializer each time, and every one shares the static typeDesc.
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
