/*
 * Identifies a remote item by a numeric id, a string id, a domain and a project, as a serializable
 * bean that Apache Axis sends as an XML complex type. The numeric id is a primitive that defaults
 * to 0 and is always written. The three strings may be null and are then sent as nil elements. A
 * static descriptor built at class load is shared by getTypeDesc and the serializer factories, and
 * equals and hashCode cover all four fields.
 */
package com.solbevex.core.soap.stubs;

public class RemoteId implements java.io.Serializable
{
    private int numericId;
    private String stringId;
    private String domain;
    private String project;

    /**
     * Leaves numericId at 0 and the strings null until the setters run, which is how the Axis bean
     * deserializer fills it.
     */
    public RemoteId()
    {
    }

    public RemoteId(int numericId, String stringId, String domain, String project)
    {
        this.numericId = numericId;
        this.stringId = stringId;
        this.domain = domain;
        this.project = project;
    }

    public int getNumericId()
    {
        return numericId;
    }

    public void setNumericId(int numericId)
    {
        this.numericId = numericId;
    }

    public String getStringId()
    {
        return stringId;
    }

    public void setStringId(String stringId)
    {
        this.stringId = stringId;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public String getProject()
    {
        return project;
    }

    public void setProject(String project)
    {
        this.project = project;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof RemoteId))
            return false;
        RemoteId other = (RemoteId) obj;
        // The int is compared directly. Each string matches when both are null or both hold equal
        // text, so a null stringId never equals an empty one.
        return this.numericId == other.getNumericId()
            && (this.stringId == null ? other.getStringId() == null : this.stringId.equals(other.getStringId()))
            && (this.domain == null ? other.getDomain() == null : this.domain.equals(other.getDomain()))
            && (this.project == null ? other.getProject() == null : this.project.equals(other.getProject()));
    }

    public int hashCode()
    {
        // Adds numericId's own value and the hash of each non-null string to a base of 1: with
        // numericId 7 and all strings null the result is 1 + 7 = 8.
        int _hashCode = 1;
        _hashCode += Integer.valueOf(numericId).hashCode();
        if (stringId != null)
            _hashCode += stringId.hashCode();
        if (domain != null)
            _hashCode += domain.hashCode();
        if (project != null)
            _hashCode += project.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(RemoteId.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "RemoteId"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("numericId");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "numericId"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        // Non-nillable because numericId is a primitive int with no null state, unlike the three
        // nillable string elements that follow.
        elemField0.setNillable(false);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("stringId");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "stringId"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("domain");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "domain"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("project");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "project"));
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
        // mechType is not consulted; a fresh serializer is created on each call around the one
        // static descriptor.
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
