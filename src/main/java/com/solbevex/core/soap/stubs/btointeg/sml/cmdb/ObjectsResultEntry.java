/*
 * Pairs a pattern node name with an Objects value, and Axis maps the pair to and from the XML type
 * "objects-result-entry". The static TypeDesc names both elements, and the two factory methods
 * bind it to Axis bean serializers. equals and hashCode compare both fields, with null matching
 * only null.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

public class ObjectsResultEntry implements java.io.Serializable
{
    private String patternNodeName;
    private com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects objects;

    /**
     * Required by the bean deserializer, which creates the instance first and then calls the
     * setters.
     */
    public ObjectsResultEntry()
    {
    }

    /**
     * Stores both references as given, with no checks, so either may be null.
     */
    public ObjectsResultEntry(String patternNodeName, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects objects)
    {
        this.patternNodeName = patternNodeName;
        this.objects = objects;
    }

    public String getPatternNodeName()
    {
        return patternNodeName;
    }

    public void setPatternNodeName(String patternNodeName)
    {
        this.patternNodeName = patternNodeName;
    }

    public com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects getObjects()
    {
        return objects;
    }

    public void setObjects(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects objects)
    {
        this.objects = objects;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof ObjectsResultEntry))
            return false;
        ObjectsResultEntry other = (ObjectsResultEntry) obj;
        // Equality of objects depends on how Objects defines equals. Two entries with the same
        // name but different Objects values compare unequal.
        return (this.patternNodeName == null ? other.getPatternNodeName() == null : this.patternNodeName.equals(other.getPatternNodeName()))
            && (this.objects == null ? other.getObjects() == null : this.objects.equals(other.getObjects()));
    }

    /**
     * Starts at 1 and adds the hash of each field that is not null; patternNodeName "a" with
     * objects null gives 1 + 97 = 98.
     */
    public int hashCode()
    {
        int _hashCode = 1;
        if (patternNodeName != null)
            _hashCode += patternNodeName.hashCode();
        if (objects != null)
            _hashCode += objects.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(ObjectsResultEntry.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://cmdb.melsaro.com", "objects-result-entry"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("patternNodeName");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "patternNodeName"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Nillable, so the name may arrive as nil and leave the field null.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("objects");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "objects"));
        // Carries no explicit XML type here.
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
        // mechType plays no part; each call returns a new serializer sharing the one static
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
