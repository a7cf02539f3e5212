/*
 * Records a note about one field's change: the field's prompt and its old and new values, on top
 * of the author, date and content that Note holds. Axis builds instances through the no-argument
 * constructor and setters, guided by the static type descriptor, and reads them back through the
 * getters. equals and hashCode call Note first, so two change notes match only when the inherited
 * note data and all three change fields agree.
 */
package com.solbevex.core.soap.stubs;

public class FieldChangeNote extends com.solbevex.core.soap.stubs.Note
{
    private String fieldPrompt;
    private String oldValue;
    private String newValue;

    public FieldChangeNote()
    {
    }

    /**
     * Passes the three shared note values up to Note and keeps the rest as given. Any argument may
     * be null, since every element is declared nillable.
     */
    public FieldChangeNote(String addedBy, java.util.Calendar creationDate, String content, String fieldPrompt, String oldValue, String newValue)
    {
        super(addedBy, creationDate, content);
        this.fieldPrompt = fieldPrompt;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getFieldPrompt()
    {
        return fieldPrompt;
    }

    public void setFieldPrompt(String fieldPrompt)
    {
        this.fieldPrompt = fieldPrompt;
    }

    public String getOldValue()
    {
        return oldValue;
    }

    public void setOldValue(String oldValue)
    {
        this.oldValue = oldValue;
    }

    public String getNewValue()
    {
        return newValue;
    }

    public void setNewValue(String newValue)
    {
        this.newValue = newValue;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // The instanceof test keeps a plain Note from matching a change note. super.equals then
        // compares the inherited author, date and content.
        if (!(obj instanceof FieldChangeNote) || !super.equals(obj))
            return false;
        FieldChangeNote other = (FieldChangeNote) obj;
        // Each field matches when both sides are null or both strings are equal. A null on one
        // side only makes the notes unequal.
        return (this.fieldPrompt == null ? other.getFieldPrompt() == null : this.fieldPrompt.equals(other.getFieldPrompt()))
            && (this.oldValue == null ? other.getOldValue() == null : this.oldValue.equals(other.getOldValue()))
            && (this.newValue == null ? other.getNewValue() == null : this.newValue.equals(other.getNewValue()));
    }

    public int hashCode()
    {
        // Starts from Note's hash and adds the hash of each non-null field, so null fields add
        // nothing. Addition ignores order, so old value "a" with new value "b" hashes the same as
        // the swapped pair, though equals tells the two apart.
        int _hashCode = super.hashCode();
        if (fieldPrompt != null)
            _hashCode += fieldPrompt.hashCode();
        if (oldValue != null)
            _hashCode += oldValue.hashCode();
        if (newValue != null)
            _hashCode += newValue.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(FieldChangeNote.class, true);

    /**
     * Runs once at class load and lists only this type's three elements. Passing true to the
     * TypeDesc lets Axis search parent descriptors, so the Note fields come from Note's own
     * descriptor. Each element sits in the empty namespace and is nillable, so a null string is
     * sent as a nil element.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "FieldChangeNote"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("fieldPrompt");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "fieldPrompt"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("oldValue");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "oldValue"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("newValue");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "newValue"));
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
        // mechType is not used. Each call makes a fresh bean serializer bound to the shared static
        // descriptor.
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
