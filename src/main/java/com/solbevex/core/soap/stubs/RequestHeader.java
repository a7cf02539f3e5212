/*
 * Groups credentials, an origin, a transaction name and an audit note into one header object that
 * Apache Axis turns into XML and back. The static block fills typeDesc with four element
 * descriptions, the three strings typed as XML Schema string, and the serializer and deserializer
 * factories pass that descriptor to Axis bean serializers, which move data through the getters and
 * setters. equals compares all four fields null-safely and hashCode adds their hashes, so equal
 * headers always hash alike.
 */
package com.solbevex.core.soap.stubs;

public class RequestHeader implements java.io.Serializable
{
    private com.solbevex.core.soap.stubs.Credentials credentials;
    private String origin;
    private String transactionName;
    private String auditNote;

    /**
     * The bean deserializer needs this no-argument constructor to create the header before calling
     * the setters.
     */
    public RequestHeader()
    {
    }

    /**
     * Stores all four values as given, nulls included; nothing is checked.
     */
    public RequestHeader(com.solbevex.core.soap.stubs.Credentials credentials, String origin, String transactionName, String auditNote)
    {
        this.credentials = credentials;
        this.origin = origin;
        this.transactionName = transactionName;
        this.auditNote = auditNote;
    }

    public com.solbevex.core.soap.stubs.Credentials getCredentials()
    {
        return credentials;
    }

    public void setCredentials(com.solbevex.core.soap.stubs.Credentials credentials)
    {
        this.credentials = credentials;
    }

    public String getOrigin()
    {
        return origin;
    }

    public void setOrigin(String origin)
    {
        this.origin = origin;
    }

    public String getTransactionName()
    {
        return transactionName;
    }

    public void setTransactionName(String transactionName)
    {
        this.transactionName = transactionName;
    }

    public String getAuditNote()
    {
        return auditNote;
    }

    public void setAuditNote(String auditNote)
    {
        this.auditNote = auditNote;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // instanceof is false for null, so a null argument returns false here.
        if (!(obj instanceof RequestHeader))
            return false;
        RequestHeader other = (RequestHeader) obj;
        // Each field is compared null-safely, two nulls matching and a null against a value not;
        // the && chain stops at the first difference, in the order credentials, origin,
        // transactionName, auditNote.
        return (this.credentials == null ? other.getCredentials() == null : this.credentials.equals(other.getCredentials()))
            && (this.origin == null ? other.getOrigin() == null : this.origin.equals(other.getOrigin()))
            && (this.transactionName == null ? other.getTransactionName() == null : this.transactionName.equals(other.getTransactionName()))
            && (this.auditNote == null ? other.getAuditNote() == null : this.auditNote.equals(other.getAuditNote()));
    }

    public int hashCode()
    {
        // Starts at 1 and adds the hash of each non-null field, so a header with all four fields
        // null hashes to 1; int addition wraps on overflow without error.
        int _hashCode = 1;
        if (credentials != null)
            _hashCode += credentials.hashCode();
        if (origin != null)
            _hashCode += origin.hashCode();
        if (transactionName != null)
            _hashCode += transactionName.hashCode();
        if (auditNote != null)
            _hashCode += auditNote.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(RequestHeader.class, true);

    /**
     * Runs after the typeDesc initializer above, because static initializers run in textual order;
     * moving this block above that declaration would leave typeDesc null here.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "RequestHeader"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("credentials");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "credentials"));
        // No XML type is set for credentials, unlike the three string fields that follow.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("origin");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "origin"));
        // origin, transactionName and auditNote are each described as an XML Schema string that
        // may be nil.
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("transactionName");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "transactionName"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("auditNote");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "auditNote"));
        elemField3.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField3.setNillable(true);
        typeDesc.addFieldDesc(elemField3);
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
        // mechType is not read; each call builds a new serializer around the shared static
        // typeDesc.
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
