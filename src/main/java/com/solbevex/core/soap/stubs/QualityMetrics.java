/*
 * Holds two integer counts as a serializable bean and describes them to Apache Axis, so they can
 * travel as an XML complex type with two int elements. The static initializer fills one shared
 * TypeDesc when the class loads. getTypeDesc, getSerializer and getDeserializer all hand that same
 * descriptor to Axis, whose bean serializer reads and writes the values through the getters and
 * setters. Equality and hashing depend on exactly these two fields.
 */
package com.solbevex.core.soap.stubs;

public class QualityMetrics implements java.io.Serializable
{
    private int numOpenDefects;
    private int requirementsCoverage;

    /**
     * Leaves both counts at zero; the Axis bean deserializer creates an instance this way before
     * calling the setters.
     */
    public QualityMetrics()
    {
    }

    public QualityMetrics(int numOpenDefects, int requirementsCoverage)
    {
        this.numOpenDefects = numOpenDefects;
        this.requirementsCoverage = requirementsCoverage;
    }

    public int getNumOpenDefects()
    {
        return numOpenDefects;
    }

    public void setNumOpenDefects(int numOpenDefects)
    {
        this.numOpenDefects = numOpenDefects;
    }

    public int getRequirementsCoverage()
    {
        return requirementsCoverage;
    }

    public void setRequirementsCoverage(int requirementsCoverage)
    {
        this.requirementsCoverage = requirementsCoverage;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof QualityMetrics))
            return false;
        QualityMetrics other = (QualityMetrics) obj;
        return this.numOpenDefects == other.getNumOpenDefects()
            && this.requirementsCoverage == other.getRequirementsCoverage();
    }

    public int hashCode()
    {
        // Adds each field's hash to a base of 1, and an Integer hashes to its own value: 3 open
        // defects and coverage 80 give 1 + 3 + 80 = 84, with large sums wrapping silently in int
        // arithmetic.
        int _hashCode = 1;
        _hashCode += Integer.valueOf(numOpenDefects).hashCode();
        _hashCode += Integer.valueOf(requirementsCoverage).hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(QualityMetrics.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "QualityMetrics"));
        // Each ElementDesc links a bean property, by its field name, to an unqualified XML element
        // of schema type int; it is non-nillable because an int field cannot be null.
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("numOpenDefects");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "numOpenDefects"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField0.setNillable(false);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("requirementsCoverage");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "requirementsCoverage"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField1.setNillable(false);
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
        // The mechanism argument is ignored; each call builds a new serializer around the one
        // shared static descriptor.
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
