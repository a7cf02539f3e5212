/*
 * A SOAP fault that carries one optional string, message1, which Apache Axis can send and rebuild
 * as a bean. The static block describes message1 as a nillable xsd:string element under the type's
 * XML name. getSerializer and getDeserializer give that typeDesc to the Axis bean serializer and
 * deserializer, and writeDetails serializes this object as the fault detail.
 */
package com.solbevex.core.soap.stubs;

public class CNoSuchEntityException extends org.apache.axis.AxisFault
{
    /**
     * Separate from the message that AxisFault inherits from Throwable; it is null after the
     * no-argument constructor.
     */
    private String message1;

    public CNoSuchEntityException()
    {
    }

    public CNoSuchEntityException(String message1)
    {
        this.message1 = message1;
    }

    public String getMessage1()
    {
        return message1;
    }

    public void setMessage1(String message1)
    {
        this.message1 = message1;
    }

    /**
     * Writes this fault's properties as the detail of the SOAP fault, so that the client's stub can
     * rebuild it from the fault's QName.
     */
    public void writeDetails(javax.xml.namespace.QName qname, org.apache.axis.encoding.SerializationContext context)
        throws java.io.IOException
    {
        // Null means no extra XML attributes on the detail element; its content is written from
        // this bean's properties.
        context.serialize(qname, null, this);
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(CNoSuchEntityException.class, true);

    /**
     * The typeDesc field initializer above has already run, because static initializers run in
     * text order, so typeDesc is non-null here.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CNoSuchEntityException"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("message1");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "message1"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Nillable, so a null message1 may be sent.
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
