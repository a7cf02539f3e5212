/*
 * A Value subclass that holds one Calendar, which Apache Axis sends as a nillable xsd:dateTime
 * element named date. equals and hashCode extend Value's own versions with the date. The static
 * block describes the date field for the bean serializer and deserializer that the factory methods
 * below return.
 */
package com.solbevex.core.soap.stubs;

public class DateValue extends com.solbevex.core.soap.stubs.Value
{
    /**
     * Held as given; the constructor and setDate keep the caller's Calendar, so changes made to it
     * later show through here.
     */
    private java.util.Calendar date;

    public DateValue()
    {
    }

    public DateValue(java.util.Calendar date)
    {
        this.date = date;
    }

    public java.util.Calendar getDate()
    {
        return date;
    }

    public void setDate(java.util.Calendar date)
    {
        this.date = date;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // super.equals must also hold, so two DateValues with equal dates are still unequal when
        // Value's equals rejects them.
        if (!(obj instanceof DateValue) || !super.equals(obj))
            return false;
        DateValue other = (DateValue) obj;
        // Calendar.equals also compares the time zone and other calendar settings, not only the
        // instant, so the same moment given in two zones is unequal.
        return (this.date == null ? other.getDate() == null : this.date.equals(other.getDate()));
    }

    public int hashCode()
    {
        // Starting from Value's hash matches equals, which also requires super.equals; a null date
        // adds nothing.
        int _hashCode = super.hashCode();
        if (date != null)
            _hashCode += date.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(DateValue.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "DateValue"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("date");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "date"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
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
