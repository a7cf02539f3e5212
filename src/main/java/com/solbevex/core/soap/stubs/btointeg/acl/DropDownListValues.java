/*
 * Holds one named list and its values as an Axis bean for SOAP transfer. The accessors read and
 * replace the fields directly without copying the array. Equality and hashing compare the name by
 * value and the array element by element. A static block registers both fields as nillable
 * elements so that Axis's bean serializer and deserializer can map them to XML.
 */
package com.solbevex.core.soap.stubs.btointeg.acl;

public class DropDownListValues implements java.io.Serializable
{
    private String listName;
    private String[] listValues;

    public DropDownListValues()
    {
    }

    public DropDownListValues(String listName, String[] listValues)
    {
        this.listName = listName;
        // The array reference is stored as given, so later changes the caller makes to it show
        // through this object.
        this.listValues = listValues;
    }

    public String getListName()
    {
        return listName;
    }

    public void setListName(String listName)
    {
        this.listName = listName;
    }

    public String[] getListValues()
    {
        return listValues;
    }

    public void setListValues(String[] listValues)
    {
        this.listValues = listValues;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof DropDownListValues))
            return false;
        DropDownListValues other = (DropDownListValues) obj;
        // Arrays.equals compares element by element and treats two null arrays as equal, so lists
        // built from separate but identical arrays still match.
        return (this.listName == null ? other.getListName() == null : this.listName.equals(other.getListName()))
            && java.util.Arrays.equals(this.listValues, other.getListValues());
    }

    public int hashCode()
    {
        int _hashCode = 1;
        if (listName != null)
            _hashCode += listName.hashCode();
        // Arrays.hashCode returns 0 for a null array; for example, a null name with null values
        // hashes to 1 + 0 = 1.
        _hashCode += java.util.Arrays.hashCode(listValues);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(DropDownListValues.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/acl/2.0/types", "DropDownListValues"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("listName");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "listName"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("listValues");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "listValues"));
        // Unlike listName, this element is given no XML type, so only its name and nillability are
        // fixed for the array.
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
