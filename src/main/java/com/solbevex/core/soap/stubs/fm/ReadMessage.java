/*
 * Carries one read request, made of a header and a set of budget filters, as a serializable bean
 * whose properties map to XML elements through a static Axis type description. Callers fill the
 * fields through the constructor or the setters. equals and hashCode compare those fields by
 * value. The static block builds the description once at class load, and the factory methods hand
 * that shared description to the Axis bean serializer and deserializer.
 */
package com.solbevex.core.soap.stubs.fm;

public class ReadMessage implements java.io.Serializable
{
    private com.solbevex.core.soap.stubs.RequestHeader header;
    private com.solbevex.core.soap.stubs.fm.BudgetFilters budgetFilters;

    /**
     * Needed by Axis, which creates an empty bean and fills it through setters while
     * deserializing; both fields start as null.
     */
    public ReadMessage()
    {
    }

    public ReadMessage(com.solbevex.core.soap.stubs.RequestHeader header, com.solbevex.core.soap.stubs.fm.BudgetFilters budgetFilters)
    {
        this.header = header;
        this.budgetFilters = budgetFilters;
    }

    public com.solbevex.core.soap.stubs.RequestHeader getHeader()
    {
        return header;
    }

    public void setHeader(com.solbevex.core.soap.stubs.RequestHeader header)
    {
        this.header = header;
    }

    public com.solbevex.core.soap.stubs.fm.BudgetFilters getBudgetFilters()
    {
        return budgetFilters;
    }

    public void setBudgetFilters(com.solbevex.core.soap.stubs.fm.BudgetFilters budgetFilters)
    {
        this.budgetFilters = budgetFilters;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof ReadMessage))
            return false;
        ReadMessage other = (ReadMessage) obj;
        // Each field is compared null-safely: two nulls match, and otherwise the field's equals
        // decides. A null argument fails instanceof and yields false.
        return (this.header == null ? other.getHeader() == null : this.header.equals(other.getHeader()))
            && (this.budgetFilters == null ? other.getBudgetFilters() == null : this.budgetFilters.equals(other.getBudgetFilters()));
    }

    public int hashCode()
    {
        // Begins at 1 and adds each non-null field's hash; with no filters and no header it
        // returns 1. The int sum wraps silently if it overflows.
        int _hashCode = 1;
        if (header != null)
            _hashCode += header.hashCode();
        if (budgetFilters != null)
            _hashCode += budgetFilters.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(ReadMessage.class, true);

    /**
     * Must follow the typeDesc initializer, which runs first in text order. budgetFilters, like
     * header, is an unqualified and nillable element, so an absent filter set is sent as nil.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/1.0/types", "ReadMessage"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("header");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "header"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("budgetFilters");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "budgetFilters"));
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
        // mechType is unused; each call returns a new serializer over the same static description.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // Builds the bean on read through the no-argument constructor and the two setters named in
        // the description.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
