/*
 * Extends the common Field type with an array of TableColumn objects and binds that array for
 * Apache Axis. The token goes to the superclass constructor, while equality and hashing add the
 * column array to the superclass result.
 */
package com.solbevex.core.soap.stubs.dm;

public class TableField extends com.solbevex.core.soap.stubs.common.Field
{
    private com.solbevex.core.soap.stubs.dm.TableColumn[] column;

    public TableField()
    {
    }

    public TableField(String token, com.solbevex.core.soap.stubs.dm.TableColumn[] column)
    {
        // Java requires this superclass call to come first; token is stored by the superclass, not
        // by a field here.
        super(token);
        this.column = column;
    }

    public com.solbevex.core.soap.stubs.dm.TableColumn[] getColumn()
    {
        return column;
    }

    public void setColumn(com.solbevex.core.soap.stubs.dm.TableColumn[] column)
    {
        this.column = column;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof TableField) || !super.equals(obj))
            return false;
        TableField other = (TableField) obj;
        // Arrays.equals calls TableColumn.equals on each pair, so columns must match by content
        // and in the same order; a reordered array is unequal.
        return java.util.Arrays.equals(this.column, other.getColumn());
    }

    public int hashCode()
    {
        int _hashCode = super.hashCode();
        // Uses TableColumn.hashCode for each element: one all-null column hashes to 1, so the
        // array {column} adds 31*1+1 = 32.
        _hashCode += java.util.Arrays.hashCode(column);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(TableField.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "TableField"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("column");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "column"));
        // The column element is nillable and has no XML type set here.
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
