/*
 * Holds two arrays, one of ObjectsResultEntry and one of LinksResultEntry, mapped by Axis to and
 * from the XML type "tql-result-map". Both are declared as nillable elements. equals walks both
 * arrays in order and calls each element's equals, so for object entries it compares their names
 * and their Objects values. Both arrays are kept by reference and are never copied here.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

public class TqlResultMap implements java.io.Serializable
{
    private com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ObjectsResultEntry[] objectsResultEntries;
    private com.solbevex.core.soap.stubs.btointeg.sml.cmdb.LinksResultEntry[] linksResultEntries;

    public TqlResultMap()
    {
    }

    /**
     * Stores both arrays as passed; either may be null, and the caller still shares them.
     */
    public TqlResultMap(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ObjectsResultEntry[] objectsResultEntries, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.LinksResultEntry[] linksResultEntries)
    {
        this.objectsResultEntries = objectsResultEntries;
        this.linksResultEntries = linksResultEntries;
    }

    public com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ObjectsResultEntry[] getObjectsResultEntries()
    {
        return objectsResultEntries;
    }

    public void setObjectsResultEntries(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ObjectsResultEntry[] objectsResultEntries)
    {
        this.objectsResultEntries = objectsResultEntries;
    }

    public com.solbevex.core.soap.stubs.btointeg.sml.cmdb.LinksResultEntry[] getLinksResultEntries()
    {
        return linksResultEntries;
    }

    public void setLinksResultEntries(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.LinksResultEntry[] linksResultEntries)
    {
        this.linksResultEntries = linksResultEntries;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof TqlResultMap))
            return false;
        TqlResultMap other = (TqlResultMap) obj;
        // Order matters: the same entries in a different order make the two maps unequal, and a
        // null array equals only a null array.
        return java.util.Arrays.equals(this.objectsResultEntries, other.getObjectsResultEntries())
            && java.util.Arrays.equals(this.linksResultEntries, other.getLinksResultEntries());
    }

    /**
     * Arrays.hashCode gives 0 for null and 1 for an empty array. A map with both arrays null
     * therefore hashes to 1, and one with both arrays empty hashes to 3.
     */
    public int hashCode()
    {
        int _hashCode = 1;
        _hashCode += java.util.Arrays.hashCode(objectsResultEntries);
        _hashCode += java.util.Arrays.hashCode(linksResultEntries);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(TqlResultMap.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://cmdb.melsaro.com", "tql-result-map"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("objectsResultEntries");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "objectsResultEntries"));
        // No XML type is set for either array element here.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("linksResultEntries");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "linksResultEntries"));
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
        // mechType is unused; each call makes a fresh serializer with the shared typeDesc.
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
