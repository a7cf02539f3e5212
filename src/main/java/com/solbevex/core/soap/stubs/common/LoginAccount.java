/*
 * Credentials made of a username and a password, stored as given and compared null-safely. It is
 * the concrete Credentials form a RequestHeader can carry, and Apache Axis maps it to the XML type
 * LoginAccount through the metadata in its static block.
 */
package com.solbevex.core.soap.stubs.common;

public class LoginAccount extends com.solbevex.core.soap.stubs.common.Credentials
{
    private String username;
    private String password;

    public LoginAccount()
    {
    }

    public LoginAccount(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // super.equals accepts any Credentials, so the result rests on the instanceof check and
        // the two field comparisons below.
        if (!(obj instanceof LoginAccount) || !super.equals(obj))
            return false;
        LoginAccount other = (LoginAccount) obj;
        // Both fields must match null-safely; for example, two accounts with the same username and
        // null passwords are equal.
        return (this.username == null ? other.getUsername() == null : this.username.equals(other.getUsername()))
            && (this.password == null ? other.getPassword() == null : this.password.equals(other.getPassword()));
    }

    public int hashCode()
    {
        // Credentials.hashCode is always 1, so an account with both fields null hashes to 1;
        // otherwise the String hashes of the non-null fields are added.
        int _hashCode = super.hashCode();
        if (username != null)
            _hashCode += username.hashCode();
        if (password != null)
            _hashCode += password.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(LoginAccount.class, true);

    static
    {
        // The TypeDesc is built with the true flag, letting Axis search parent classes for
        // metadata, while only the two fields declared here are listed below.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "LoginAccount"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("username");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "username"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("password");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "password"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Both strings are nillable, so a null username or password may be sent as nil.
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
        // Axis reaches these static hooks to bind a bean serializer to this class's typeDesc.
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
