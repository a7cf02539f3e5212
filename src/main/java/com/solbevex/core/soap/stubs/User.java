/*
 * Describes a user by login name, full name and free-text description, and gives Apache Axis the
 * metadata to turn it into an XML element with three string children and back. The field
 * descriptions are built once in the static block and shared by every serializer and deserializer
 * the factory methods create. equals and hashCode use all three strings, treating null as a value
 * of its own.
 */
package com.solbevex.core.soap.stubs;

public class User implements java.io.Serializable
{
    private String userName;
    private String fullName;
    private String description;

    /**
     * The bean deserializer needs this no-argument constructor to create the user before calling
     * the setters.
     */
    public User()
    {
    }

    /**
     * Stores the three strings as given, nulls included; nothing is checked.
     */
    public User(String userName, String fullName, String description)
    {
        this.userName = userName;
        this.fullName = fullName;
        this.description = description;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getFullName()
    {
        return fullName;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // instanceof is false for null, so a null argument returns false here.
        if (!(obj instanceof User))
            return false;
        User other = (User) obj;
        // Each string is compared null-safely, so two nulls match and a null against a value does
        // not; the && chain stops at the first field that differs.
        return (this.userName == null ? other.getUserName() == null : this.userName.equals(other.getUserName()))
            && (this.fullName == null ? other.getFullName() == null : this.fullName.equals(other.getFullName()))
            && (this.description == null ? other.getDescription() == null : this.description.equals(other.getDescription()));
    }

    public int hashCode()
    {
        // Starts at 1 and adds the hash of each non-null string, so a user with all three null
        // hashes to 1 and one whose only set field is userName "a" hashes to 1 + 97 = 98.
        int _hashCode = 1;
        if (userName != null)
            _hashCode += userName.hashCode();
        if (fullName != null)
            _hashCode += fullName.hashCode();
        if (description != null)
            _hashCode += description.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(User.class, true);

    /**
     * Runs after the typeDesc initializer above, because static initializers run in textual order;
     * moving this block above that declaration would leave typeDesc null here.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "User"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("userName");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "userName"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Each of the three strings is described as an XML Schema string that may be sent as nil.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("fullName");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "fullName"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("description");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "description"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
