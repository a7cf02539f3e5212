/*
 * Extends Value with a grid: an array of token strings and a two-dimensional array of Value cells,
 * where a cell can itself be a Table because Table extends Value. Apache Axis maps both arrays to
 * XML through the static typeDesc and the bean serializer factories, and equals and hashCode add
 * the two arrays to what Value compares and hashes.
 */
package com.solbevex.core.soap.stubs;

public class Table extends com.solbevex.core.soap.stubs.Value
{
    private String[] tokens;
    private com.solbevex.core.soap.stubs.Value[][] rows;

    public Table()
    {
    }

    /**
     * Stores both arrays as given, without copying; either may be null.
     */
    public Table(String[] tokens, com.solbevex.core.soap.stubs.Value[][] rows)
    {
        this.tokens = tokens;
        this.rows = rows;
    }

    /**
     * Returns the stored array itself, so changes made by the caller reach this Table.
     */
    public String[] getTokens()
    {
        return tokens;
    }

    public void setTokens(String[] tokens)
    {
        this.tokens = tokens;
    }

    public com.solbevex.core.soap.stubs.Value[][] getRows()
    {
        return rows;
    }

    public void setRows(com.solbevex.core.soap.stubs.Value[][] rows)
    {
        this.rows = rows;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // Value's equals must agree first; a null argument fails the instanceof test.
        if (!(obj instanceof Table) || !super.equals(obj))
            return false;
        Table other = (Table) obj;
        // tokens are compared string by string, with two null arrays counting as equal.
        return java.util.Arrays.equals(this.tokens, other.getTokens())
            && java.util.Arrays.equals(this.rows, other.getRows());
    }

    public int hashCode()
    {
        // Arrays.hashCode gives 0 for a null array, so a Table with null tokens and rows has
        // exactly Value's hash.
        int _hashCode = super.hashCode();
        _hashCode += java.util.Arrays.hashCode(tokens);
        _hashCode += java.util.Arrays.hashCode(rows);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Table.class, true);

    /**
     * Runs after the typeDesc initializer above, because static initializers run in textual order.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "Table"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("tokens");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "tokens"));
        // No XML type is set for either array; each may be sent as nil.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("rows");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "rows"));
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
        // mechType is not read; each call returns a new serializer sharing the static typeDesc.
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
