/*
 * Axis fault that carries an array of ErrorMessage and a string, message1, as bean properties. The
 * static typeDesc maps both to unqualified, nillable elements. getSerializer and getDeserializer
 * hand that typeDesc to bean serializers, so writeDetails can put the object itself into a SOAP
 * fault's detail and a receiver can rebuild it from those elements.
 */
package com.solbevex.core.soap.stubs;

/**
 * Fault of the first services API: the list of errors of one call and their text.
 */
public class ProcessingError extends org.apache.axis.AxisFault
{
    private com.solbevex.core.soap.stubs.ErrorMessage[] errorMessage;
    /**
     * Kept apart from the Throwable message: neither constructor passes anything to the AxisFault
     * superclass, so message1 never becomes the fault string.
     */
    private String message1;

    public ProcessingError()
    {
    }

    /**
     * Stores the given array reference as is; either argument may be null, matching the nillable
     * elements below.
     */
    public ProcessingError(com.solbevex.core.soap.stubs.ErrorMessage[] errorMessage, String message1)
    {
        this.errorMessage = errorMessage;
        this.message1 = message1;
    }

    public com.solbevex.core.soap.stubs.ErrorMessage[] getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(com.solbevex.core.soap.stubs.ErrorMessage[] errorMessage)
    {
        this.errorMessage = errorMessage;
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
        // No extra attributes are passed; the serializer registered for this class writes the
        // elements that typeDesc describes.
        context.serialize(qname, null, this);
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(ProcessingError.class, true);

    /**
     * Runs at class load, so typeDesc is complete before any serializer reads it; only message1
     * gets an explicit xsd:string type.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "ProcessingError"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("errorMessage");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "errorMessage"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("message1");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "message1"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
        // mechType is ignored; a new serializer bound to this class's typeDesc is built on each
        // call, and getDeserializer does the same for reading.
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
