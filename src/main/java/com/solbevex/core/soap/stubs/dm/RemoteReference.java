/*
 * Adds an Identifier, a status string and a display URI to the shared reference fields, as the XML
 * type RemoteReference. The seven-argument constructor hands its first four values to Reference.
 * equals and hashCode first defer to Reference, so all seven fields decide equality. Its own
 * TypeDesc describes only the three fields added here.
 */
package com.solbevex.core.soap.stubs.dm;

public class RemoteReference extends com.solbevex.core.soap.stubs.dm.Reference
{
    private com.solbevex.core.soap.stubs.dm.Identifier identifier;
    private String status;
    private org.apache.axis.types.URI displayURL;

    public RemoteReference()
    {
    }

    public RemoteReference(String name, String description, String addedBy, java.util.Calendar creationDate, com.solbevex.core.soap.stubs.dm.Identifier identifier, String status, org.apache.axis.types.URI displayURL)
    {
        // The inherited fields are private to Reference, so this constructor sets them through
        // Reference's constructor.
        super(name, description, addedBy, creationDate);
        this.identifier = identifier;
        this.status = status;
        this.displayURL = displayURL;
    }

    public com.solbevex.core.soap.stubs.dm.Identifier getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(com.solbevex.core.soap.stubs.dm.Identifier identifier)
    {
        this.identifier = identifier;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public org.apache.axis.types.URI getDisplayURL()
    {
        return displayURL;
    }

    public void setDisplayURL(org.apache.axis.types.URI displayURL)
    {
        this.displayURL = displayURL;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // Two guards come first: the type check rejects anything that is not a RemoteReference,
        // and super.equals compares name, description, addedBy and creationDate. Only then are the
        // three local fields examined.
        if (!(obj instanceof RemoteReference) || !super.equals(obj))
            return false;
        RemoteReference other = (RemoteReference) obj;
        // The identifier is compared with Identifier.equals, so two distinct Identifier objects
        // with the same server URI and id count as equal.
        return (this.identifier == null ? other.getIdentifier() == null : this.identifier.equals(other.getIdentifier()))
            && (this.status == null ? other.getStatus() == null : this.status.equals(other.getStatus()))
            && (this.displayURL == null ? other.getDisplayURL() == null : this.displayURL.equals(other.getDisplayURL()));
    }

    public int hashCode()
    {
        // Starts from Reference's sum, which already includes its base of 1, then adds each
        // non-null local field's hash. With all seven fields null the result is 1.
        int _hashCode = super.hashCode();
        if (identifier != null)
            _hashCode += identifier.hashCode();
        if (status != null)
            _hashCode += status.hashCode();
        if (displayURL != null)
            _hashCode += displayURL.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(RemoteReference.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "RemoteReference"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("identifier");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "identifier"));
        // No XML schema type is set on this element, unlike the string and anyURI elements below.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("status");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "status"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("displayURL");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "displayURL"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyURI"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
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
        // Returns a new BeanSerializer on each call, built with this class's typeDesc rather than
        // Reference's.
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
