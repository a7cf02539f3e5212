/*
 * Carries the reply to a create call: a header, a response message and an integer budget ID, held
 * in a serializable bean whose properties map to XML elements through a static Axis type
 * description. The fields are filled by the full constructor or by the setters. equals and
 * hashCode compare all three fields by value. The static block builds the description once, at
 * class load, and the serializer and deserializer factories pass that single shared description to
 * every Axis bean serializer they create. Renaming a getter and setter pair therefore also needs
 * the matching setFieldName call changed.
 */
package com.solbevex.core.soap.stubs.fm;

public class CreateResponse implements java.io.Serializable
{
    private com.solbevex.core.soap.stubs.RequestHeader header;
    private com.solbevex.core.soap.stubs.ResponseMessage responseMessage;
    /**
     * This is a primitive field, so it holds 0 until it is set and can never be null, unlike the
     * two object fields.
     */
    private int budgetID;

    /**
     * Used by Axis when it deserializes a reply: the bean is created empty and then filled through
     * the setters.
     */
    public CreateResponse()
    {
    }

    public CreateResponse(com.solbevex.core.soap.stubs.RequestHeader header, com.solbevex.core.soap.stubs.ResponseMessage responseMessage, int budgetID)
    {
        this.header = header;
        this.responseMessage = responseMessage;
        this.budgetID = budgetID;
    }

    public com.solbevex.core.soap.stubs.RequestHeader getHeader()
    {
        return header;
    }

    public void setHeader(com.solbevex.core.soap.stubs.RequestHeader header)
    {
        this.header = header;
    }

    public com.solbevex.core.soap.stubs.ResponseMessage getResponseMessage()
    {
        return responseMessage;
    }

    public void setResponseMessage(com.solbevex.core.soap.stubs.ResponseMessage responseMessage)
    {
        this.responseMessage = responseMessage;
    }

    public int getBudgetID()
    {
        return budgetID;
    }

    public void setBudgetID(int budgetID)
    {
        this.budgetID = budgetID;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof CreateResponse))
            return false;
        CreateResponse other = (CreateResponse) obj;
        // The object fields are compared null-safely and budgetID is compared with ==. A null
        // argument fails the instanceof check, and a subclass instance can still compare equal.
        return (this.header == null ? other.getHeader() == null : this.header.equals(other.getHeader()))
            && (this.responseMessage == null ? other.getResponseMessage() == null : this.responseMessage.equals(other.getResponseMessage()))
            && this.budgetID == other.getBudgetID();
    }

    public int hashCode()
    {
        int _hashCode = 1;
        if (header != null)
            _hashCode += header.hashCode();
        if (responseMessage != null)
            _hashCode += responseMessage.hashCode();
        // Integer.hashCode returns the value itself. With header and responseMessage null and
        // budgetID 42, the sum is 1 + 42 = 43. Large values may wrap past the int range without
        // error.
        _hashCode += Integer.valueOf(budgetID).hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(CreateResponse.class, true);

    /**
     * Needs the typeDesc initializer above it to have run first. budgetID is typed as an XML
     * schema int and is not nillable, because its primitive field has no null to send. The other
     * two elements may be sent as nil.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/1.0/types", "CreateResponse"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("header");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "header"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("responseMessage");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "responseMessage"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("budgetID");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "budgetID"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField2.setNillable(false);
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
        // The mechanism type is ignored; every call builds a fresh serializer bound to the shared
        // description.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // Reading a reply runs in the opposite direction, through the no-argument constructor and
        // the setters named in the description.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
