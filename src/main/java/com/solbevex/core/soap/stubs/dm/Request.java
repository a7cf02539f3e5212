/*
 * Bundles an identifier string, a request type string and six arrays of fields, notes and
 * references into one serializable bean that Axis maps to the XML type Request. The arrays are
 * held as given, compared element by element with Arrays.equals and hashed with Arrays.hashCode.
 * Two Requests are therefore equal when their strings match and each array holds equal elements in
 * the same order. The static TypeDesc lists all eight fields as unqualified nillable elements, and
 * only the two strings carry an explicit schema type.
 */
package com.solbevex.core.soap.stubs.dm;

public class Request implements java.io.Serializable
{
    /**
     * A plain string here, unlike the Identifier bean used by RemoteReference.
     */
    private String identifier;
    private String requestType;
    /**
     * SimpleField, like Note below, comes from the common stubs package rather than this dm
     * package.
     */
    private com.solbevex.core.soap.stubs.common.SimpleField[] simpleField;
    private com.solbevex.core.soap.stubs.dm.TableField[] tableField;
    private com.solbevex.core.soap.stubs.common.Note[] note;
    private com.solbevex.core.soap.stubs.dm.RemoteReference[] remoteReference;
    /**
     * Elements are RequestRemoteReference, which extends RemoteReference with relationType and
     * requestTypeName. This array is still kept and compared separately from remoteReference.
     */
    private com.solbevex.core.soap.stubs.dm.RequestRemoteReference[] requestRemoteReference;
    /**
     * Under JavaBeans naming, getURLReference maps to the property URLReference because its first
     * two letters are capitals. That matches the field name registered in the type descriptor.
     */
    private com.solbevex.core.soap.stubs.dm.URLReference[] URLReference;

    public Request()
    {
    }

    /**
     * Every argument is stored by reference, so arrays passed in stay shared with the caller, and
     * later edits to them show through this Request.
     */
    public Request(String identifier, String requestType, com.solbevex.core.soap.stubs.common.SimpleField[] simpleField, com.solbevex.core.soap.stubs.dm.TableField[] tableField, com.solbevex.core.soap.stubs.common.Note[] note, com.solbevex.core.soap.stubs.dm.RemoteReference[] remoteReference, com.solbevex.core.soap.stubs.dm.RequestRemoteReference[] requestRemoteReference, com.solbevex.core.soap.stubs.dm.URLReference[] URLReference)
    {
        this.identifier = identifier;
        this.requestType = requestType;
        this.simpleField = simpleField;
        this.tableField = tableField;
        this.note = note;
        this.remoteReference = remoteReference;
        this.requestRemoteReference = requestRemoteReference;
        this.URLReference = URLReference;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public String getRequestType()
    {
        return requestType;
    }

    public void setRequestType(String requestType)
    {
        this.requestType = requestType;
    }

    /**
     * Returns the stored array itself, so writes into it change this Request.
     */
    public com.solbevex.core.soap.stubs.common.SimpleField[] getSimpleField()
    {
        return simpleField;
    }

    public void setSimpleField(com.solbevex.core.soap.stubs.common.SimpleField[] simpleField)
    {
        this.simpleField = simpleField;
    }

    public com.solbevex.core.soap.stubs.dm.TableField[] getTableField()
    {
        return tableField;
    }

    public void setTableField(com.solbevex.core.soap.stubs.dm.TableField[] tableField)
    {
        this.tableField = tableField;
    }

    public com.solbevex.core.soap.stubs.common.Note[] getNote()
    {
        return note;
    }

    public void setNote(com.solbevex.core.soap.stubs.common.Note[] note)
    {
        this.note = note;
    }

    public com.solbevex.core.soap.stubs.dm.RemoteReference[] getRemoteReference()
    {
        return remoteReference;
    }

    public void setRemoteReference(com.solbevex.core.soap.stubs.dm.RemoteReference[] remoteReference)
    {
        this.remoteReference = remoteReference;
    }

    public com.solbevex.core.soap.stubs.dm.RequestRemoteReference[] getRequestRemoteReference()
    {
        return requestRemoteReference;
    }

    public void setRequestRemoteReference(com.solbevex.core.soap.stubs.dm.RequestRemoteReference[] requestRemoteReference)
    {
        this.requestRemoteReference = requestRemoteReference;
    }

    public com.solbevex.core.soap.stubs.dm.URLReference[] getURLReference()
    {
        return URLReference;
    }

    public void setURLReference(com.solbevex.core.soap.stubs.dm.URLReference[] URLReference)
    {
        this.URLReference = URLReference;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Request))
            return false;
        Request other = (Request) obj;
        // The two strings use a null-safe comparison. For the arrays, Arrays.equals treats two
        // nulls as equal but a null and an empty array as different. Otherwise it requires equal
        // length and compares each pair of elements with their equals.
        return (this.identifier == null ? other.getIdentifier() == null : this.identifier.equals(other.getIdentifier()))
            && (this.requestType == null ? other.getRequestType() == null : this.requestType.equals(other.getRequestType()))
            && java.util.Arrays.equals(this.simpleField, other.getSimpleField())
            && java.util.Arrays.equals(this.tableField, other.getTableField())
            && java.util.Arrays.equals(this.note, other.getNote())
            && java.util.Arrays.equals(this.remoteReference, other.getRemoteReference())
            && java.util.Arrays.equals(this.requestRemoteReference, other.getRequestRemoteReference())
            && java.util.Arrays.equals(this.URLReference, other.getURLReference());
    }

    public int hashCode()
    {
        // With every field null the result is 1, since Arrays.hashCode(null) is 0. Setting
        // simpleField to an empty array raises it to 2, because Arrays.hashCode of an empty array
        // is 1. This matches equals, which also tells null and empty apart.
        int _hashCode = 1;
        if (identifier != null)
            _hashCode += identifier.hashCode();
        if (requestType != null)
            _hashCode += requestType.hashCode();
        // Arrays.hashCode combines element hashes in order, so reordering an array's elements
        // usually changes the sum.
        _hashCode += java.util.Arrays.hashCode(simpleField);
        _hashCode += java.util.Arrays.hashCode(tableField);
        _hashCode += java.util.Arrays.hashCode(note);
        _hashCode += java.util.Arrays.hashCode(remoteReference);
        _hashCode += java.util.Arrays.hashCode(requestRemoteReference);
        _hashCode += java.util.Arrays.hashCode(URLReference);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Request.class, true);

    static
    {
        // Runs after typeDesc is created because its initializer appears earlier in the class;
        // otherwise typeDesc would still be null here.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "Request"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("identifier");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "identifier"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("requestType");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "requestType"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("simpleField");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "simpleField"));
        // The six array elements set no XML type on their descriptors; only field and element
        // names and nillability are given.
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("tableField");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "tableField"));
        elemField3.setNillable(true);
        typeDesc.addFieldDesc(elemField3);
        org.apache.axis.description.ElementDesc elemField4 = new org.apache.axis.description.ElementDesc();
        elemField4.setFieldName("note");
        elemField4.setXmlName(new javax.xml.namespace.QName("", "note"));
        elemField4.setNillable(true);
        typeDesc.addFieldDesc(elemField4);
        org.apache.axis.description.ElementDesc elemField5 = new org.apache.axis.description.ElementDesc();
        elemField5.setFieldName("remoteReference");
        elemField5.setXmlName(new javax.xml.namespace.QName("", "remoteReference"));
        elemField5.setNillable(true);
        typeDesc.addFieldDesc(elemField5);
        org.apache.axis.description.ElementDesc elemField6 = new org.apache.axis.description.ElementDesc();
        elemField6.setFieldName("requestRemoteReference");
        elemField6.setXmlName(new javax.xml.namespace.QName("", "requestRemoteReference"));
        elemField6.setNillable(true);
        typeDesc.addFieldDesc(elemField6);
        org.apache.axis.description.ElementDesc elemField7 = new org.apache.axis.description.ElementDesc();
        elemField7.setFieldName("URLReference");
        elemField7.setXmlName(new javax.xml.namespace.QName("", "URLReference"));
        elemField7.setNillable(true);
        typeDesc.addFieldDesc(elemField7);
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
        // mechType is unused. Each call returns a new BeanSerializer for the given Java and XML
        // types, driven by this class's typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // The deserializer uses the same typeDesc, so the element names registered above govern
        // both writing and reading.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
