/*
 * Describes a status change request as an ExecuteBody subclass: a source Identifier, a receiver
 * Identifier and the new status string. The three values are plain bean properties, and equals and
 * hashCode fold them onto the superclass result. The static block registers one Axis element
 * description per property, so the bean serializer and deserializer returned here map each
 * property to an unqualified element of the same name.
 */
package com.solbevex.core.soap.stubs.dm;

public class StatusChange extends com.solbevex.core.soap.stubs.dm.ExecuteBody
{
    private com.solbevex.core.soap.stubs.dm.Identifier source;
    private com.solbevex.core.soap.stubs.dm.Identifier receiver;
    private String newStatus;

    public StatusChange()
    {
    }

    public StatusChange(com.solbevex.core.soap.stubs.dm.Identifier source, com.solbevex.core.soap.stubs.dm.Identifier receiver, String newStatus)
    {
        // All three references are stored as given; none of them is checked for null or copied.
        this.source = source;
        this.receiver = receiver;
        this.newStatus = newStatus;
    }

    public com.solbevex.core.soap.stubs.dm.Identifier getSource()
    {
        return source;
    }

    public void setSource(com.solbevex.core.soap.stubs.dm.Identifier source)
    {
        this.source = source;
    }

    public com.solbevex.core.soap.stubs.dm.Identifier getReceiver()
    {
        return receiver;
    }

    public void setReceiver(com.solbevex.core.soap.stubs.dm.Identifier receiver)
    {
        this.receiver = receiver;
    }

    public String getNewStatus()
    {
        return newStatus;
    }

    public void setNewStatus(String newStatus)
    {
        this.newStatus = newStatus;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof StatusChange) || !super.equals(obj))
            return false;
        StatusChange other = (StatusChange) obj;
        // Each property must match in turn, starting with source, and evaluation stops at the
        // first mismatch; null equals only null.
        return (this.source == null ? other.getSource() == null : this.source.equals(other.getSource()))
            && (this.receiver == null ? other.getReceiver() == null : this.receiver.equals(other.getReceiver()))
            && (this.newStatus == null ? other.getNewStatus() == null : this.newStatus.equals(other.getNewStatus()));
    }

    public int hashCode()
    {
        int _hashCode = super.hashCode();
        // The hash is a plain sum, so swapping source and receiver gives the same value: with
        // hashes 10 and 20, both orders add 30, while equals still tells them apart.
        if (source != null)
            _hashCode += source.hashCode();
        if (receiver != null)
            _hashCode += receiver.hashCode();
        if (newStatus != null)
            _hashCode += newStatus.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(StatusChange.class, true);

    /**
     * This block must stay after the typeDesc declaration. Java runs static initializers in text
     * order, and reading typeDesc before it is declared would not compile.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "StatusChange"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("source");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "source"));
        // No XML type is set for the Identifier elements, unlike newStatus below, which is
        // declared as xsd:string.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("receiver");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "receiver"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("newStatus");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "newStatus"));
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
        // Each call builds a new BeanSerializer, but all of them read the one static typeDesc
        // filled above.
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
