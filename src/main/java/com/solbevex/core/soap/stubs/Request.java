/*
 * Carries three arrays, fields, notes and references, as one request body and maps it to and from
 * XML with Apache Axis bean serializers driven by the static typeDesc. equals and hashCode treat
 * the arrays by content through java.util.Arrays rather than by identity, so two requests built
 * from separate arrays holding equal elements compare equal and hash alike.
 */
package com.solbevex.core.soap.stubs;

public class Request implements java.io.Serializable
{
    private com.solbevex.core.soap.stubs.Field[] fields;
    private com.solbevex.core.soap.stubs.Note[] notes;
    private com.solbevex.core.soap.stubs.Reference[] references;

    /**
     * The bean deserializer creates the object with this constructor and then sets each array
     * through its setter.
     */
    public Request()
    {
    }

    /**
     * Stores the caller's arrays themselves, not copies, so later changes to those arrays show
     * through this request; null is accepted for each.
     */
    public Request(com.solbevex.core.soap.stubs.Field[] fields, com.solbevex.core.soap.stubs.Note[] notes, com.solbevex.core.soap.stubs.Reference[] references)
    {
        this.fields = fields;
        this.notes = notes;
        this.references = references;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this request
     * as well.
     */
    public com.solbevex.core.soap.stubs.Field[] getFields()
    {
        return fields;
    }

    public void setFields(com.solbevex.core.soap.stubs.Field[] fields)
    {
        this.fields = fields;
    }

    public com.solbevex.core.soap.stubs.Note[] getNotes()
    {
        return notes;
    }

    public void setNotes(com.solbevex.core.soap.stubs.Note[] notes)
    {
        this.notes = notes;
    }

    public com.solbevex.core.soap.stubs.Reference[] getReferences()
    {
        return references;
    }

    public void setReferences(com.solbevex.core.soap.stubs.Reference[] references)
    {
        this.references = references;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // instanceof is false for null, so a null argument returns false here without a separate
        // check.
        if (!(obj instanceof Request))
            return false;
        Request other = (Request) obj;
        // Arrays.equals is true when both arrays are null or when they have the same length and
        // pairwise equal elements, and false when only one is null.
        return java.util.Arrays.equals(this.fields, other.getFields())
            && java.util.Arrays.equals(this.notes, other.getNotes())
            && java.util.Arrays.equals(this.references, other.getReferences());
    }

    public int hashCode()
    {
        // Arrays.hashCode gives 0 for a null array and 1 for an empty one, so a request with three
        // null arrays hashes to 1 while one with three empty arrays hashes to 1 + 1 + 1 + 1 = 4.
        int _hashCode = 1;
        _hashCode += java.util.Arrays.hashCode(fields);
        _hashCode += java.util.Arrays.hashCode(notes);
        _hashCode += java.util.Arrays.hashCode(references);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Request.class, true);

    /**
     * Runs after typeDesc is created above, since static initializers run in textual order.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "Request"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("fields");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "fields"));
        // No XML type is set for any of the three arrays; each may be sent as nil.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("notes");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "notes"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("references");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "references"));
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
        // mechType is not read; every call returns a new serializer sharing the one static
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
