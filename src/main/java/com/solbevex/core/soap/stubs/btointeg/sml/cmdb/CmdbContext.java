/*
 * Carries a caller application name and a numeric customer ID as a SOAP bean mapped to the
 * cmdb-context struct. Every operation of the CmdbOpenApi port takes it as its first argument.
 * Equality and hashing cover both fields, and one static TypeDesc, filled when the class loads,
 * feeds the serializer and deserializer factory methods.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

public class CmdbContext implements java.io.Serializable
{
    private String callerApplication;
    private int customerID;

    public CmdbContext()
    {
    }

    public CmdbContext(String callerApplication, int customerID)
    {
        this.callerApplication = callerApplication;
        this.customerID = customerID;
    }

    public String getCallerApplication()
    {
        return callerApplication;
    }

    public void setCallerApplication(String callerApplication)
    {
        this.callerApplication = callerApplication;
    }

    public int getCustomerID()
    {
        return customerID;
    }

    public void setCustomerID(int customerID)
    {
        this.customerID = customerID;
    }

    /**
     * Equal when callerApplication is null on both sides or equal by String.equals, and the
     * customer IDs match; null or another type gives false.
     */
    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof CmdbContext))
            return false;
        CmdbContext other = (CmdbContext) obj;
        return (this.callerApplication == null ? other.getCallerApplication() == null : this.callerApplication.equals(other.getCallerApplication()))
            && this.customerID == other.getCustomerID();
    }

    /**
     * Starts at 1, adds the name's hash when the name is set, then adds the ID's Integer hash,
     * which is the int itself; a null name with customerID 42 gives 43. The int sum wraps silently
     * for large hashes.
     */
    public int hashCode()
    {
        int _hashCode = 1;
        if (callerApplication != null)
            _hashCode += callerApplication.hashCode();
        _hashCode += Integer.valueOf(customerID).hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(CmdbContext.class, true);

    static
    {
        // callerApplication is a nillable xsd:string, while customerID is a non-nillable xsd:int
        // because the primitive field always holds a value, 0 when it was never set.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://cmdb.melsaro.com", "cmdb-context"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("callerApplication");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "callerApplication"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("customerID");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "customerID"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField1.setNillable(false);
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
        // mechType is ignored; each call returns a new serializer that shares the one typeDesc.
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
