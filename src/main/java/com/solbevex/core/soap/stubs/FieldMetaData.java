/*
 * Describes one field as it is exchanged over SOAP: a token, prompt, description, type name, list
 * name and a required flag. Axis fills instances through the no-argument constructor and setters
 * and reads them through the getters. The element list built in the static block maps each
 * property to an unqualified XML element. equals and hashCode cover all six properties, so two
 * instances match only when every one of them agrees.
 */
package com.solbevex.core.soap.stubs;

public class FieldMetaData implements java.io.Serializable
{
    private String token;
    private String prompt;
    private String description;
    private String fieldType;
    private String listName;
    private boolean required;

    public FieldMetaData()
    {
    }

    /**
     * Keeps the arguments as given. The five strings may be null; required is a primitive, so it
     * always has a value, and the no-argument form leaves it false.
     */
    public FieldMetaData(String token, String prompt, String description, String fieldType, String listName, boolean required)
    {
        this.token = token;
        this.prompt = prompt;
        this.description = description;
        this.fieldType = fieldType;
        this.listName = listName;
        this.required = required;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getPrompt()
    {
        return prompt;
    }

    public void setPrompt(String prompt)
    {
        this.prompt = prompt;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getFieldType()
    {
        return fieldType;
    }

    public void setFieldType(String fieldType)
    {
        this.fieldType = fieldType;
    }

    public String getListName()
    {
        return listName;
    }

    public void setListName(String listName)
    {
        this.listName = listName;
    }

    public boolean isRequired()
    {
        return required;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // Any object that is not a FieldMetaData is unequal, null included, since instanceof is
        // false for null.
        if (!(obj instanceof FieldMetaData))
            return false;
        FieldMetaData other = (FieldMetaData) obj;
        // Each string matches when both sides are null or both are equal. The required flags must
        // be identical.
        return (this.token == null ? other.getToken() == null : this.token.equals(other.getToken()))
            && (this.prompt == null ? other.getPrompt() == null : this.prompt.equals(other.getPrompt()))
            && (this.description == null ? other.getDescription() == null : this.description.equals(other.getDescription()))
            && (this.fieldType == null ? other.getFieldType() == null : this.fieldType.equals(other.getFieldType()))
            && (this.listName == null ? other.getListName() == null : this.listName.equals(other.getListName()))
            && this.required == other.isRequired();
    }

    public int hashCode()
    {
        // Starts at 1, adds the hash of each non-null string, then adds the flag's Boolean hash,
        // which is 1231 for true and 1237 for false. With every string null and required true the
        // result is 1 + 1231 = 1232. With required false it is 1 + 1237 = 1238.
        int _hashCode = 1;
        if (token != null)
            _hashCode += token.hashCode();
        if (prompt != null)
            _hashCode += prompt.hashCode();
        if (description != null)
            _hashCode += description.hashCode();
        if (fieldType != null)
            _hashCode += fieldType.hashCode();
        if (listName != null)
            _hashCode += listName.hashCode();
        _hashCode += Boolean.valueOf(required).hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(FieldMetaData.class, true);

    /**
     * Runs once at class load and describes all six properties in declaration order. The five
     * strings are nillable xsd:string elements in the empty namespace, so a null string is sent as
     * a nil element.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "FieldMetaData"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("token");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "token"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("prompt");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "prompt"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("description");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "description"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("fieldType");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "fieldType"));
        elemField3.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField3.setNillable(true);
        typeDesc.addFieldDesc(elemField3);
        org.apache.axis.description.ElementDesc elemField4 = new org.apache.axis.description.ElementDesc();
        elemField4.setFieldName("listName");
        elemField4.setXmlName(new javax.xml.namespace.QName("", "listName"));
        elemField4.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField4.setNillable(true);
        typeDesc.addFieldDesc(elemField4);
        org.apache.axis.description.ElementDesc elemField5 = new org.apache.axis.description.ElementDesc();
        elemField5.setFieldName("required");
        elemField5.setXmlName(new javax.xml.namespace.QName("", "required"));
        elemField5.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        // required is a primitive boolean, so it can never be null, and its element is declared
        // not nillable.
        elemField5.setNillable(false);
        typeDesc.addFieldDesc(elemField5);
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
        // mechType is ignored. A new bean serializer is built on each call around the one shared
        // descriptor.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // Axis rebuilds instances with this deserializer through the no-argument constructor and
        // the setters that the descriptor names. mechType is ignored here as well.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
