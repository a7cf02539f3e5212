/*
 * Holds a token together with an array of strings and an array of Calendar values, and makes the
 * three serializable both by Java and by Apache Axis. It has no mapped superclass, so equals and
 * hashCode cover only these three fields. The static block describes each field as an unqualified,
 * nillable element for the Axis bean serializers returned by getSerializer and getDeserializer.
 */
package com.solbevex.core.soap.stubs.dm;

public class TableColumn implements java.io.Serializable
{
    private String token;
    private String[] stringValue;
    private java.util.Calendar[] dateValue;

    public TableColumn()
    {
    }

    public TableColumn(String token, String[] stringValue, java.util.Calendar[] dateValue)
    {
        // Arrays are kept by reference, so changing an element afterwards changes this column's
        // equality and hash.
        this.token = token;
        this.stringValue = stringValue;
        this.dateValue = dateValue;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String[] getStringValue()
    {
        return stringValue;
    }

    public void setStringValue(String[] stringValue)
    {
        this.stringValue = stringValue;
    }

    public java.util.Calendar[] getDateValue()
    {
        return dateValue;
    }

    public void setDateValue(java.util.Calendar[] dateValue)
    {
        this.dateValue = dateValue;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // There is no superclass check here because the class extends Object directly; any object
        // that is not a TableColumn, including null, is unequal.
        if (!(obj instanceof TableColumn))
            return false;
        TableColumn other = (TableColumn) obj;
        // Calendar elements are compared with Calendar.equals, which needs the same instant and
        // the same calendar settings, so one moment held in two time zones counts as different.
        return (this.token == null ? other.getToken() == null : this.token.equals(other.getToken()))
            && java.util.Arrays.equals(this.stringValue, other.getStringValue())
            && java.util.Arrays.equals(this.dateValue, other.getDateValue());
    }

    public int hashCode()
    {
        // Starts at 1 rather than at a superclass hash; a column with all three fields null hashes
        // to 1+0+0 = 1.
        int _hashCode = 1;
        if (token != null)
            _hashCode += token.hashCode();
        _hashCode += java.util.Arrays.hashCode(stringValue);
        _hashCode += java.util.Arrays.hashCode(dateValue);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(TableColumn.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "TableColumn"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("token");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "token"));
        // Only token carries an explicit XML type; the two array elements below have none set
        // here.
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("stringValue");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "stringValue"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("dateValue");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "dateValue"));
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
        // Serializer and deserializer both wrap the same static typeDesc, so a change to the
        // element list affects reading and writing alike.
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
