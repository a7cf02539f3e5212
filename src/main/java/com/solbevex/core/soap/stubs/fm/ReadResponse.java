/*
 * Carries the reply to a read call: a header, a response message and an array of budgets, held in
 * a serializable bean mapped to XML elements through a static Axis type description. Fields are
 * set through the constructor or the setters. equals and hashCode compare the object fields by
 * value and the array element by element. The static block builds the description once at class
 * load, and both factory methods give that shared description to the Axis bean serializers they
 * return.
 */
package com.solbevex.core.soap.stubs.fm;

public class ReadResponse implements java.io.Serializable
{
    private com.solbevex.core.soap.stubs.RequestHeader header;
    private com.solbevex.core.soap.stubs.ResponseMessage responseMessage;
    /**
     * Stored by reference in the constructor and in the setter, without copying, so later changes
     * to the caller's array also change the results of equals and hashCode.
     */
    private com.solbevex.core.soap.stubs.fm.Budget[] budget;

    /**
     * Axis creates the reply through this constructor and then fills it with setters; the array
     * starts as null.
     */
    public ReadResponse()
    {
    }

    public ReadResponse(com.solbevex.core.soap.stubs.RequestHeader header, com.solbevex.core.soap.stubs.ResponseMessage responseMessage, com.solbevex.core.soap.stubs.fm.Budget[] budget)
    {
        this.header = header;
        this.responseMessage = responseMessage;
        this.budget = budget;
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

    public com.solbevex.core.soap.stubs.fm.Budget[] getBudget()
    {
        return budget;
    }

    public void setBudget(com.solbevex.core.soap.stubs.fm.Budget[] budget)
    {
        this.budget = budget;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof ReadResponse))
            return false;
        ReadResponse other = (ReadResponse) obj;
        // Arrays.equals compares the lengths and then each element with equals. Two null arrays
        // match, but a null array never matches an empty one.
        return (this.header == null ? other.getHeader() == null : this.header.equals(other.getHeader()))
            && (this.responseMessage == null ? other.getResponseMessage() == null : this.responseMessage.equals(other.getResponseMessage()))
            && java.util.Arrays.equals(this.budget, other.getBudget());
    }

    public int hashCode()
    {
        int _hashCode = 1;
        if (header != null)
            _hashCode += header.hashCode();
        if (responseMessage != null)
            _hashCode += responseMessage.hashCode();
        // Arrays.hashCode gives 0 for null and 1 for an empty array. With header and
        // responseMessage null, the total is therefore 1 when there is no array and 2 when the
        // array is empty.
        _hashCode += java.util.Arrays.hashCode(budget);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(ReadResponse.class, true);

    /**
     * Depends on the typeDesc field above being initialized first. All three elements are
     * unqualified and nillable, so a null budget array is sent as a nil element.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/1.0/types", "ReadResponse"));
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
        elemField2.setFieldName("budget");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "budget"));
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
        // The mechanism type is not consulted; each call returns a fresh serializer sharing the
        // static description.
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
