/*
 * Base type for notes exchanged over SOAP, holding who added the note, when, and its text. It is
 * abstract, so only subclasses such as FieldChangeNote are ever built. Its equals and hashCode
 * cover just these three fields, and FieldChangeNote extends both by calling super first. Axis
 * maps the fields through the descriptor built in the static block.
 */
package com.solbevex.core.soap.stubs;

public abstract class Note implements java.io.Serializable
{
    private String addedBy;
    private java.util.Calendar creationDate;
    private String content;

    public Note()
    {
    }

    /**
     * Stores the three values as given, and any of them may be null. Subclass constructors pass
     * their shared note values through here.
     */
    public Note(String addedBy, java.util.Calendar creationDate, String content)
    {
        this.addedBy = addedBy;
        this.creationDate = creationDate;
        this.content = content;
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

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // instanceof Note admits any subclass, so from this side only the three shared fields are
        // compared.
        if (!(obj instanceof Note))
            return false;
        Note other = (Note) obj;
        // Each field matches when both sides are null or both are equal. For creationDate,
        // Calendar.equals also compares calendar settings such as the time zone, so the same
        // instant held in two zones does not match.
        return (this.addedBy == null ? other.getAddedBy() == null : this.addedBy.equals(other.getAddedBy()))
            && (this.creationDate == null ? other.getCreationDate() == null : this.creationDate.equals(other.getCreationDate()))
            && (this.content == null ? other.getContent() == null : this.content.equals(other.getContent()));
    }

    public int hashCode()
    {
        // Starts at 1 and adds the hash of each non-null field, so a note with all three fields
        // null hashes to 1.
        int _hashCode = 1;
        if (addedBy != null)
            _hashCode += addedBy.hashCode();
        if (creationDate != null)
            _hashCode += creationDate.hashCode();
        if (content != null)
            _hashCode += content.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Note.class, true);

    /**
     * Runs once at class load. creationDate is declared as xsd:dateTime to fit the Calendar field,
     * and all three elements are nillable, so a null field is sent as a nil element.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "Note"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("addedBy");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "addedBy"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("creationDate");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "creationDate"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("content");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "content"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
        // mechType is ignored. FieldChangeNote has its own static copy of this method, which is
        // bound to its own descriptor.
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
