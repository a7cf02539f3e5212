/*
 * Adds a relation type and a request type name to RemoteReference, forming the XML type
 * RequestRemoteReference. It is the bottom of the chain Reference, RemoteReference,
 * RequestRemoteReference. Construction, equality and hashing each pass through all three levels,
 * so nine fields decide whether two instances are equal. Its TypeDesc names only the two string
 * fields added here.
 */
package com.solbevex.core.soap.stubs.dm;

public class RequestRemoteReference extends com.solbevex.core.soap.stubs.dm.RemoteReference
{
    private String relationType;
    private String requestTypeName;

    public RequestRemoteReference()
    {
    }

    public RequestRemoteReference(String name, String description, String addedBy, java.util.Calendar creationDate, com.solbevex.core.soap.stubs.dm.Identifier identifier, String status, org.apache.axis.types.URI displayURL, String relationType, String requestTypeName)
    {
        // Passes seven values up the chain. RemoteReference keeps identifier, status and
        // displayURL and hands the first four to Reference.
        super(name, description, addedBy, creationDate, identifier, status, displayURL);
        this.relationType = relationType;
        this.requestTypeName = requestTypeName;
    }

    public String getRelationType()
    {
        return relationType;
    }

    public void setRelationType(String relationType)
    {
        this.relationType = relationType;
    }

    public String getRequestTypeName()
    {
        return requestTypeName;
    }

    public void setRequestTypeName(String requestTypeName)
    {
        this.requestTypeName = requestTypeName;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // super.equals runs RemoteReference's check, which in turn runs Reference's. By the time
        // the local fields are compared, all seven inherited fields already match.
        if (!(obj instanceof RequestRemoteReference) || !super.equals(obj))
            return false;
        RequestRemoteReference other = (RequestRemoteReference) obj;
        return (this.relationType == null ? other.getRelationType() == null : this.relationType.equals(other.getRelationType()))
            && (this.requestTypeName == null ? other.getRequestTypeName() == null : this.requestTypeName.equals(other.getRequestTypeName()));
    }

    public int hashCode()
    {
        // The sum grows through each level: Reference starts at 1 and adds its four fields,
        // RemoteReference adds three, and this adds two. For example, with only relationType "a"
        // set the result is 1 + 97 = 98.
        int _hashCode = super.hashCode();
        if (relationType != null)
            _hashCode += relationType.hashCode();
        if (requestTypeName != null)
            _hashCode += requestTypeName.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(RequestRemoteReference.class, true);

    static
    {
        // Both descriptors are nillable XML Schema string elements in the empty namespace.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "RequestRemoteReference"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("relationType");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "relationType"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("requestTypeName");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "requestTypeName"));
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
        // Uses this class's typeDesc, which lists only relationType and requestTypeName.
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
