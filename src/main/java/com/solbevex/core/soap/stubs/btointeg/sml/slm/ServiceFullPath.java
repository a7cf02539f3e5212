/*
 * Wraps one string array as the element serviceFullPath of the XML type "ServiceFullPath" in a
 * separate namespace from the cmdb types. equals and hashCode follow the array contents element by
 * element, and the array is kept by reference.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.slm;

public class ServiceFullPath implements java.io.Serializable
{
    /**
     * The field has the same name as the class; the array passed in is stored as is and is not
     * copied.
     */
    private String[] serviceFullPath;

    public ServiceFullPath()
    {
    }

    public ServiceFullPath(String[] serviceFullPath)
    {
        this.serviceFullPath = serviceFullPath;
    }

    public String[] getServiceFullPath()
    {
        return serviceFullPath;
    }

    public void setServiceFullPath(String[] serviceFullPath)
    {
        this.serviceFullPath = serviceFullPath;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof ServiceFullPath))
            return false;
        ServiceFullPath other = (ServiceFullPath) obj;
        // Element-wise and in order; a null array equals only another null array, not an empty
        // one.
        return java.util.Arrays.equals(this.serviceFullPath, other.getServiceFullPath());
    }

    /**
     * For {"a","b"}, Arrays.hashCode gives 31*(31*1 + 97) + 98 = 4066, so the total is 4067; a
     * null array gives 1.
     */
    public int hashCode()
    {
        int _hashCode = 1;
        _hashCode += java.util.Arrays.hashCode(serviceFullPath);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(ServiceFullPath.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/bac/slm/types", "ServiceFullPath"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("serviceFullPath");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "serviceFullPath"));
        // The array element carries no explicit XML type here.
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
        // mechType is ignored; each call returns a new serializer bound to the shared typeDesc.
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
