/*
 * Describes a link between two ends as a JavaBean that Apache Axis maps to an XML complex type.
 * The type holds a type string, an ID string for each end, and a boolean flag beside each ID. A
 * static TypeDesc filled at class load lists the five elements, with the strings nillable and the
 * flags not. The serializer and deserializer factories hand that descriptor to Axis bean handlers,
 * which use the getters, the setters and the is-prefixed flag readers. equals and hashCode compare
 * all five fields by value, and they tell the ends apart by position.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

public class Link implements java.io.Serializable
{
    private String type;
    private String end1ID;
    private boolean end1IDIsCmdbID;
    private String end2ID;
    private boolean end2IDIsCmdbID;

    public Link()
    {
    }

    /**
     * Takes each end's ID together with its flag, in end1-then-end2 order; the two boolean
     * arguments are easy to swap by mistake.
     */
    public Link(String type, String end1ID, boolean end1IDIsCmdbID, String end2ID, boolean end2IDIsCmdbID)
    {
        this.type = type;
        this.end1ID = end1ID;
        this.end1IDIsCmdbID = end1IDIsCmdbID;
        this.end2ID = end2ID;
        this.end2IDIsCmdbID = end2IDIsCmdbID;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getEnd1ID()
    {
        return end1ID;
    }

    public void setEnd1ID(String end1ID)
    {
        this.end1ID = end1ID;
    }

    /**
     * The is-prefix getter is the JavaBean form for a boolean property. It is how bean
     * introspection finds end1IDIsCmdbID, and renaming it would drop that element from the bean
     * mapping.
     */
    public boolean isEnd1IDIsCmdbID()
    {
        return end1IDIsCmdbID;
    }

    public void setEnd1IDIsCmdbID(boolean end1IDIsCmdbID)
    {
        this.end1IDIsCmdbID = end1IDIsCmdbID;
    }

    public String getEnd2ID()
    {
        return end2ID;
    }

    public void setEnd2ID(String end2ID)
    {
        this.end2ID = end2ID;
    }

    /**
     * Same is-prefix bean rule as for the end1 flag; it lets the serializer find end2IDIsCmdbID.
     */
    public boolean isEnd2IDIsCmdbID()
    {
        return end2IDIsCmdbID;
    }

    public void setEnd2IDIsCmdbID(boolean end2IDIsCmdbID)
    {
        this.end2IDIsCmdbID = end2IDIsCmdbID;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Link))
            return false;
        Link other = (Link) obj;
        // All five fields must match. The strings are compared null-safely and the flags with ==,
        // so a link with its ends swapped is a different link.
        return (this.type == null ? other.getType() == null : this.type.equals(other.getType()))
            && (this.end1ID == null ? other.getEnd1ID() == null : this.end1ID.equals(other.getEnd1ID()))
            && this.end1IDIsCmdbID == other.isEnd1IDIsCmdbID()
            && (this.end2ID == null ? other.getEnd2ID() == null : this.end2ID.equals(other.getEnd2ID()))
            && this.end2IDIsCmdbID == other.isEnd2IDIsCmdbID();
    }

    public int hashCode()
    {
        // Each boolean adds 1231 for true or 1237 for false. With all strings null and both flags
        // false the hash is 1 + 1237 + 1237 = 2475. A link with only end1's flag true and one with
        // only end2's flag true both hash to 2469, though they are not equal.
        int _hashCode = 1;
        if (type != null)
            _hashCode += type.hashCode();
        if (end1ID != null)
            _hashCode += end1ID.hashCode();
        _hashCode += Boolean.valueOf(end1IDIsCmdbID).hashCode();
        if (end2ID != null)
            _hashCode += end2ID.hashCode();
        _hashCode += Boolean.valueOf(end2IDIsCmdbID).hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Link.class, true);

    static
    {
        // Elements follow the order of the addFieldDesc calls below: type, end1ID, its flag,
        // end2ID, its flag.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://cmdb.melsaro.com", "link"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("type");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "type"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("end1ID");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "end1ID"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("end1IDIsCmdbID");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "end1IDIsCmdbID"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        // Not nillable, since a primitive boolean has no null; true or false is always written.
        elemField2.setNillable(false);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("end2ID");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "end2ID"));
        elemField3.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField3.setNillable(true);
        typeDesc.addFieldDesc(elemField3);
        org.apache.axis.description.ElementDesc elemField4 = new org.apache.axis.description.ElementDesc();
        elemField4.setFieldName("end2IDIsCmdbID");
        elemField4.setXmlName(new javax.xml.namespace.QName("", "end2IDIsCmdbID"));
        elemField4.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField4.setNillable(false);
        typeDesc.addFieldDesc(elemField4);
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
        // Builds a fresh BeanDeserializer each call on the shared descriptor, which maps the five
        // elements back through the setters.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
