/*
 * Holds one record with an identifier, a flag about that identifier, a type string and a Props
 * value, as a JavaBean that Apache Axis turns into and out of the XML type "object". The static
 * TypeDesc is built once when the class loads and lists the four XML elements. getSerializer and
 * getDeserializer hand that same descriptor to the Axis bean serializer and deserializer. equals
 * and hashCode use all four fields, with null matching only null. In this package the bare name
 * Object means this class, so any use of the root class must be written as java.lang.Object.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

public class Object implements java.io.Serializable
{
    private String ID;
    /**
     * A primitive, so it is false until set and cannot be absent on the wire, unlike the other
     * three fields.
     */
    private boolean isCmdbID;
    private String type;
    private com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Props props;

    /**
     * Leaves every field null or false; the Axis bean deserializer needs this constructor to
     * create the instance before it fills it through the setters.
     */
    public Object()
    {
    }

    public Object(String ID, boolean isCmdbID, String type, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Props props)
    {
        this.ID = ID;
        this.isCmdbID = isCmdbID;
        this.type = type;
        this.props = props;
    }

    public String getID()
    {
        return ID;
    }

    public void setID(String ID)
    {
        this.ID = ID;
    }

    /**
     * The doubled prefix makes JavaBeans introspection see a property named isCmdbID, which
     * matches the field name registered below; renaming the getter or setter breaks that pairing.
     */
    public boolean isIsCmdbID()
    {
        return isCmdbID;
    }

    public void setIsCmdbID(boolean isCmdbID)
    {
        this.isCmdbID = isCmdbID;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Props getProps()
    {
        return props;
    }

    public void setProps(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Props props)
    {
        this.props = props;
    }

    /**
     * The parameter must be written as java.lang.Object, because the bare name means this class;
     * with the bare name this method would overload equals instead of overriding it.
     */
    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // Also returns false for null, since instanceof is false for null.
        if (!(obj instanceof Object))
            return false;
        Object other = (Object) obj;
        // Equality of props is left to Props.equals, so these records compare only as deeply as
        // that type defines.
        return (this.ID == null ? other.getID() == null : this.ID.equals(other.getID()))
            && this.isCmdbID == other.isIsCmdbID()
            && (this.type == null ? other.getType() == null : this.type.equals(other.getType()))
            && (this.props == null ? other.getProps() == null : this.props.equals(other.getProps()));
    }

    /**
     * Adds each field's hash to a base of 1, and null fields add nothing. For example, ID "a",
     * isCmdbID true and type and props null give 1 + 97 + 1231 = 1329. Sums that pass the int
     * range wrap silently.
     */
    public int hashCode()
    {
        int _hashCode = 1;
        if (ID != null)
            _hashCode += ID.hashCode();
        _hashCode += Boolean.valueOf(isCmdbID).hashCode();
        if (type != null)
            _hashCode += type.hashCode();
        if (props != null)
            _hashCode += props.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Object.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://cmdb.melsaro.com", "object"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("ID");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "ID"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("isCmdbID");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "isCmdbID"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        // Not nillable because the primitive field has no null to carry.
        elemField1.setNillable(false);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("type");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "type"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        // No XML type is set for props, unlike the three simple-typed elements above.
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("props");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "props"));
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
        // mechType is ignored; each call builds a new serializer around the shared typeDesc.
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
