/*
 * Abstract bean that carries a name, a description, an adder and a creation time, mapped by Axis
 * to the XML type Reference. Subclasses such as RemoteReference pass these four values up through
 * the four-argument constructor. They also chain their equals and hashCode to this class, so these
 * fields count toward their equality. The TypeDesc lists only these four fields, with the time as
 * an XML Schema dateTime.
 */
package com.solbevex.core.soap.stubs.dm;

public abstract class Reference implements java.io.Serializable
{
    private String name;
    private String description;
    private String addedBy;
    private java.util.Calendar creationDate;

    public Reference()
    {
    }

    /**
     * Stores the arguments as given. The Calendar is kept by reference, so changing that Calendar
     * later also changes this object.
     */
    public Reference(String name, String description, String addedBy, java.util.Calendar creationDate)
    {
        this.name = name;
        this.description = description;
        this.addedBy = addedBy;
        this.creationDate = creationDate;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getAddedBy()
    {
        return addedBy;
    }

    public void setAddedBy(String addedBy)
    {
        this.addedBy = addedBy;
    }

    public java.util.Calendar getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(java.util.Calendar creationDate)
    {
        this.creationDate = creationDate;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // The instanceof test admits any subclass instance, so subclasses run their own type check
        // before calling here.
        if (!(obj instanceof Reference))
            return false;
        Reference other = (Reference) obj;
        // All four fields are compared null-safely. creationDate uses Calendar.equals, which
        // compares both the time value and the calendar's parameters.
        return (this.name == null ? other.getName() == null : this.name.equals(other.getName()))
            && (this.description == null ? other.getDescription() == null : this.description.equals(other.getDescription()))
            && (this.addedBy == null ? other.getAddedBy() == null : this.addedBy.equals(other.getAddedBy()))
            && (this.creationDate == null ? other.getCreationDate() == null : this.creationDate.equals(other.getCreationDate()));
    }

    public int hashCode()
    {
        // Adds the hash of each non-null field to 1. For example, a Reference with only name "a"
        // set hashes to 1 + 97 = 98.
        int _hashCode = 1;
        if (name != null)
            _hashCode += name.hashCode();
        if (description != null)
            _hashCode += description.hashCode();
        if (addedBy != null)
            _hashCode += addedBy.hashCode();
        if (creationDate != null)
            _hashCode += creationDate.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Reference.class, true);

    static
    {
        // Field entries are added in the order name, description, addedBy, creationDate. Each is
        // an unqualified element (empty namespace) and nillable.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "Reference"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("name");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "name"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("description");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "description"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("addedBy");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "addedBy"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("creationDate");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "creationDate"));
        elemField3.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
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
        // mechType is not consulted. Each call returns a new BeanSerializer for the requested Java
        // and XML types, using this class's own typeDesc.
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
