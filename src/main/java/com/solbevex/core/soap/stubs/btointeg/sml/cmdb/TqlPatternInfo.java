/*
 * Wraps only a pattern name, mapped by Axis to and from the XML type "tql-pattern-info". equals
 * and hashCode depend on that one string alone.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

public class TqlPatternInfo implements java.io.Serializable
{
    private String patternName;

    /**
     * The bean deserializer uses this constructor before calling setPatternName.
     */
    public TqlPatternInfo()
    {
    }

    public TqlPatternInfo(String patternName)
    {
        this.patternName = patternName;
    }

    public String getPatternName()
    {
        return patternName;
    }

    public void setPatternName(String patternName)
    {
        this.patternName = patternName;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof TqlPatternInfo))
            return false;
        TqlPatternInfo other = (TqlPatternInfo) obj;
        // A null name equals only another instance whose name is null.
        return (this.patternName == null ? other.getPatternName() == null : this.patternName.equals(other.getPatternName()));
    }

    /**
     * A null name yields 1, and "a" yields 1 + 97 = 98.
     */
    public int hashCode()
    {
        int _hashCode = 1;
        if (patternName != null)
            _hashCode += patternName.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(TqlPatternInfo.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://cmdb.melsaro.com", "tql-pattern-info"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("patternName");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "patternName"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Nillable, so the name may be absent on the wire.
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
        // mechType is ignored; each call returns a new serializer over the shared typeDesc.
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
