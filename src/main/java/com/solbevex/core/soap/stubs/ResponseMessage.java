/*
 * Pairs an integer code with a text message and lets Apache Axis write and read it as an XML
 * element with an int child and a string child, as the static typeDesc describes. equals and
 * hashCode use both values, so two messages match only when code and text both match.
 */
package com.solbevex.core.soap.stubs;

public class ResponseMessage implements java.io.Serializable
{
    private int code;
    private String message;

    /**
     * Leaves code at 0 and message null until the deserializer calls the setters.
     */
    public ResponseMessage()
    {
    }

    public ResponseMessage(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // instanceof is false for null, so a null argument returns false here.
        if (!(obj instanceof ResponseMessage))
            return false;
        ResponseMessage other = (ResponseMessage) obj;
        // The int is compared with ==, the message null-safely, so two null messages count as
        // equal.
        return this.code == other.getCode()
            && (this.message == null ? other.getMessage() == null : this.message.equals(other.getMessage()));
    }

    public int hashCode()
    {
        int _hashCode = 1;
        // Integer.valueOf(code).hashCode() is code itself, so code 5 with a null message hashes to
        // 1 + 5 = 6; int addition wraps on overflow without error.
        _hashCode += Integer.valueOf(code).hashCode();
        if (message != null)
            _hashCode += message.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(ResponseMessage.class, true);

    /**
     * Runs after the typeDesc initializer above, because static initializers run in textual order.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "ResponseMessage"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("code");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "code"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        // code is not nillable since a Java int cannot hold null, while message, a String, may be
        // sent as nil.
        elemField0.setNillable(false);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("message");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "message"));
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
