/*
 * Groups the data sent to both model update operations: a set of CMDB objects, a set of links, and
 * a further set of referenced objects. Any of the three fields may be null. Equality, hashing and
 * the Axis type metadata treat each field the same way, as an optional nested struct inside the
 * data-container type.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

public class DataContainer implements java.io.Serializable
{
    private com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects cmdbObjects;
    private com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Links cmdbLinks;
    private com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects referencedObjects;

    public DataContainer()
    {
    }

    public DataContainer(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects cmdbObjects, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Links cmdbLinks, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects referencedObjects)
    {
        this.cmdbObjects = cmdbObjects;
        this.cmdbLinks = cmdbLinks;
        this.referencedObjects = referencedObjects;
    }

    public com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects getCmdbObjects()
    {
        return cmdbObjects;
    }

    public void setCmdbObjects(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects cmdbObjects)
    {
        this.cmdbObjects = cmdbObjects;
    }

    public com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Links getCmdbLinks()
    {
        return cmdbLinks;
    }

    public void setCmdbLinks(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Links cmdbLinks)
    {
        this.cmdbLinks = cmdbLinks;
    }

    public com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects getReferencedObjects()
    {
        return referencedObjects;
    }

    public void setReferencedObjects(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects referencedObjects)
    {
        this.referencedObjects = referencedObjects;
    }

    /**
     * Equal only when each of the three fields matches its counterpart, with a null field matching
     * only a null field; the comparison delegates to the equals methods of Objects and Links.
     */
    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof DataContainer))
            return false;
        DataContainer other = (DataContainer) obj;
        return (this.cmdbObjects == null ? other.getCmdbObjects() == null : this.cmdbObjects.equals(other.getCmdbObjects()))
            && (this.cmdbLinks == null ? other.getCmdbLinks() == null : this.cmdbLinks.equals(other.getCmdbLinks()))
            && (this.referencedObjects == null ? other.getReferencedObjects() == null : this.referencedObjects.equals(other.getReferencedObjects()));
    }

    /**
     * Sums 1 and the hashes of the non-null fields, so a container with every field null hashes to
     * 1. Because addition ignores order, a container with objects A as cmdbObjects and B as
     * referencedObjects hashes the same as one with the two swapped, although equals tells them
     * apart.
     */
    public int hashCode()
    {
        int _hashCode = 1;
        if (cmdbObjects != null)
            _hashCode += cmdbObjects.hashCode();
        if (cmdbLinks != null)
            _hashCode += cmdbLinks.hashCode();
        if (referencedObjects != null)
            _hashCode += referencedObjects.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(DataContainer.class, true);

    static
    {
        // Unlike ByteProp's fields, no element here names an XML type; the nested Objects and
        // Links values rely on the objects and links mappings that the stub registers for those
        // classes.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://cmdb.melsaro.com", "data-container"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("cmdbObjects");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "cmdbObjects"));
        // Each field is nillable, which matches the null cases that equals and hashCode handle.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("cmdbLinks");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "cmdbLinks"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("referencedObjects");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "referencedObjects"));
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
        // As in the other beans, mechType is unused and each call returns a new serializer over
        // the shared typeDesc.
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
