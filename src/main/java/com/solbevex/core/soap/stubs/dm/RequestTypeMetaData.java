/*
 * Carries an array of FieldMetaData as a ReadResponse subtype, mapped by Axis to the XML type
 * RequestTypeMetaData. Equality and hashing rest entirely on that array, because ReadResponse
 * contributes only a type check and the constant 1.
 */
package com.solbevex.core.soap.stubs.dm;

public class RequestTypeMetaData extends com.solbevex.core.soap.stubs.dm.ReadResponse
{
    private com.solbevex.core.soap.stubs.dm.FieldMetaData[] field;

    public RequestTypeMetaData()
    {
    }

    /**
     * The array is stored as given, not copied, so the caller and this object share it.
     */
    public RequestTypeMetaData(com.solbevex.core.soap.stubs.dm.FieldMetaData[] field)
    {
        this.field = field;
    }

    public com.solbevex.core.soap.stubs.dm.FieldMetaData[] getField()
    {
        return field;
    }

    public void setField(com.solbevex.core.soap.stubs.dm.FieldMetaData[] field)
    {
        this.field = field;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof RequestTypeMetaData) || !super.equals(obj))
            return false;
        RequestTypeMetaData other = (RequestTypeMetaData) obj;
        // Arrays.equals gives true for two null arrays and false for a null against an empty one.
        // Otherwise it requires equal length and pairwise-equal elements, in order.
        return java.util.Arrays.equals(this.field, other.getField());
    }

    public int hashCode()
    {
        // Starts at 1 from ReadResponse. A null field adds 0 and an empty array adds 1, so those
        // two cases hash to 1 and 2.
        int _hashCode = super.hashCode();
        _hashCode += java.util.Arrays.hashCode(field);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(RequestTypeMetaData.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "RequestTypeMetaData"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("field");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "field"));
        // No XML type is set for this array element; only its name and nillability are described.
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
