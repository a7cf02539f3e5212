/*
 * Holds two ElementTypeLayout values, one for objects and one for links, as a JavaBean that Apache
 * Axis maps to and from an XML complex type. A static TypeDesc is filled once when the class
 * loads. It names the XML type and the two child elements. getSerializer and getDeserializer hand
 * that same descriptor to Axis bean handlers, which reach the fields through the getters and
 * setters. equals and hashCode work by value and delegate to ElementTypeLayout, so two layouts
 * whose key arrays have equal contents match.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

public class DataLayout implements java.io.Serializable
{
    private com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ElementTypeLayout objectsTypeLayout;
    private com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ElementTypeLayout linksTypeLayout;

    public DataLayout()
    {
    }

    /**
     * Stores the given references as they are, without copying. Either may be null, and later
     * changes to a passed ElementTypeLayout show through this object.
     */
    public DataLayout(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ElementTypeLayout objectsTypeLayout, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ElementTypeLayout linksTypeLayout)
    {
        this.objectsTypeLayout = objectsTypeLayout;
        this.linksTypeLayout = linksTypeLayout;
    }

    public com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ElementTypeLayout getObjectsTypeLayout()
    {
        return objectsTypeLayout;
    }

    public void setObjectsTypeLayout(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ElementTypeLayout objectsTypeLayout)
    {
        this.objectsTypeLayout = objectsTypeLayout;
    }

    public com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ElementTypeLayout getLinksTypeLayout()
    {
        return linksTypeLayout;
    }

    public void setLinksTypeLayout(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ElementTypeLayout linksTypeLayout)
    {
        this.linksTypeLayout = linksTypeLayout;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof DataLayout))
            return false;
        DataLayout other = (DataLayout) obj;
        // Each field counts as equal when both sides are null, or when equals on this side returns
        // true. ElementTypeLayout.equals compares its key arrays entry by entry.
        return (this.objectsTypeLayout == null ? other.getObjectsTypeLayout() == null : this.objectsTypeLayout.equals(other.getObjectsTypeLayout()))
            && (this.linksTypeLayout == null ? other.getLinksTypeLayout() == null : this.linksTypeLayout.equals(other.getLinksTypeLayout()));
    }

    public int hashCode()
    {
        // Starts at 1 and adds the hash of each non-null field, so a layout with both fields null
        // hashes to 1. Addition ignores order, so swapping the two layouts gives the same hash
        // even though equals is then false. Sums past the int range wrap around.
        int _hashCode = 1;
        if (objectsTypeLayout != null)
            _hashCode += objectsTypeLayout.hashCode();
        if (linksTypeLayout != null)
            _hashCode += linksTypeLayout.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(DataLayout.class, true);

    static
    {
        // The static typeDesc field is created first because it comes earlier in the class text.
        // This block then names the XML type in the service namespace. The order of the
        // addFieldDesc calls sets the order of the child elements.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://cmdb.melsaro.com", "data-layout"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("objectsTypeLayout");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "objectsTypeLayout"));
        // Nillable lets a null layout travel as a nil element rather than be left out.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("linksTypeLayout");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "linksTypeLayout"));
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
        // mechType is not used. Every call builds a new BeanSerializer around the one shared
        // static descriptor, so a change to typeDesc affects writing and reading alike.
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
