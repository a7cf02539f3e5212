/*
 * A serializable bean that pairs a RemoteId with a HashMap of fields. Apache Axis sees it as two
 * nillable elements, remoteId and fields, with no XML type set for either. equals and hashCode
 * combine both members and treat null as a value of its own. The static typeDesc feeds the bean
 * serializer and deserializer that the factory methods below return.
 */
package com.solbevex.core.soap.stubs;

public class Entity implements java.io.Serializable
{
    private com.solbevex.core.soap.stubs.RemoteId remoteId;
    /**
     * A raw HashMap, so its key and value types are not fixed here. The constructor and setFields
     * store the caller's map as is, so later changes to it show through this Entity.
     */
    private java.util.HashMap fields;

    public Entity()
    {
    }

    public Entity(com.solbevex.core.soap.stubs.RemoteId remoteId, java.util.HashMap fields)
    {
        this.remoteId = remoteId;
        this.fields = fields;
    }

    public com.solbevex.core.soap.stubs.RemoteId getRemoteId()
    {
        return remoteId;
    }

    public void setRemoteId(com.solbevex.core.soap.stubs.RemoteId remoteId)
    {
        this.remoteId = remoteId;
    }

    public java.util.HashMap getFields()
    {
        return fields;
    }

    public void setFields(java.util.HashMap fields)
    {
        this.fields = fields;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Entity))
            return false;
        Entity other = (Entity) obj;
        // Each member matches when both sides are null or when its equals holds. HashMap.equals
        // compares the entries, so maps with the same mappings match whatever their insertion
        // order.
        return (this.remoteId == null ? other.getRemoteId() == null : this.remoteId.equals(other.getRemoteId()))
            && (this.fields == null ? other.getFields() == null : this.fields.equals(other.getFields()));
    }

    public int hashCode()
    {
        // Starts at 1 and adds the hash of each non-null member, for example an Entity with both
        // members null hashes to 1. The sum wraps on int overflow, as int arithmetic does.
        int _hashCode = 1;
        if (remoteId != null)
            _hashCode += remoteId.hashCode();
        if (fields != null)
            _hashCode += fields.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Entity.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "Entity"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("remoteId");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "remoteId"));
        // No setXmlType call for remoteId or fields, so their descriptions give only the element
        // name and that nil is allowed.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("fields");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "fields"));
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
