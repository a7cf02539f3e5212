/*
 * Holds a record made of two Token values and two arrays, one of SimpleField and one of
 * FinancialLineDetail, as a serializable bean that Apache Axis reads and writes through its
 * getters and setters. equals and hashCode read the same four fields under the same null rules, so
 * two lines that are equal always hash alike. A static TypeDesc, filled once when the class
 * initializes, maps each field to an unqualified, nillable XML element. The serializer and
 * deserializer factories at the end both wrap that one shared descriptor.
 */
package com.solbevex.core.soap.stubs.fm2;

public class BenefitLine implements java.io.Serializable
{
    private org.apache.axis.types.Token type;
    private org.apache.axis.types.Token category;
    /**
     * Arrays are stored and returned by reference, here and in the setters, so a caller that edits
     * an element after handing the array over also changes this object's equality and hash.
     */
    private com.solbevex.core.soap.stubs.common.SimpleField[] userData;
    private com.solbevex.core.soap.stubs.fm2.FinancialLineDetail[] benefitLineDetail;

    public BenefitLine()
    {
    }

    /**
     * No argument is checked or copied, and any of the four may be null.
     */
    public BenefitLine(org.apache.axis.types.Token type, org.apache.axis.types.Token category, com.solbevex.core.soap.stubs.common.SimpleField[] userData, com.solbevex.core.soap.stubs.fm2.FinancialLineDetail[] benefitLineDetail)
    {
        this.type = type;
        this.category = category;
        this.userData = userData;
        this.benefitLineDetail = benefitLineDetail;
    }

    public org.apache.axis.types.Token getType()
    {
        return type;
    }

    public void setType(org.apache.axis.types.Token type)
    {
        this.type = type;
    }

    public org.apache.axis.types.Token getCategory()
    {
        return category;
    }

    public void setCategory(org.apache.axis.types.Token category)
    {
        this.category = category;
    }

    public com.solbevex.core.soap.stubs.common.SimpleField[] getUserData()
    {
        return userData;
    }

    public void setUserData(com.solbevex.core.soap.stubs.common.SimpleField[] userData)
    {
        this.userData = userData;
    }

    public com.solbevex.core.soap.stubs.fm2.FinancialLineDetail[] getBenefitLineDetail()
    {
        return benefitLineDetail;
    }

    public void setBenefitLineDetail(com.solbevex.core.soap.stubs.fm2.FinancialLineDetail[] benefitLineDetail)
    {
        this.benefitLineDetail = benefitLineDetail;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // instanceof also accepts subclasses, and it rejects null because null is never an
        // instance of anything.
        if (!(obj instanceof BenefitLine))
            return false;
        BenefitLine other = (BenefitLine) obj;
        // Tokens are compared null-safely, so two nulls match and a null never matches a non-null.
        // Arrays.equals matches two nulls, or two arrays of the same length whose elements are
        // pairwise equal, so a null array never equals an empty one.
        return (this.type == null ? other.getType() == null : this.type.equals(other.getType()))
            && (this.category == null ? other.getCategory() == null : this.category.equals(other.getCategory()))
            && java.util.Arrays.equals(this.userData, other.getUserData())
            && java.util.Arrays.equals(this.benefitLineDetail, other.getBenefitLineDetail());
    }

    public int hashCode()
    {
        // The sum starts at 1 and adds the hash of each non-null token, so a line with every field
        // null hashes to 1. Arrays.hashCode gives 0 for null but 1 for an empty array, so a line
        // whose only value is an empty userData array hashes to 2. This agrees with equals, which
        // also keeps null and empty apart. Overflow wraps silently.
        int _hashCode = 1;
        if (type != null)
            _hashCode += type.hashCode();
        if (category != null)
            _hashCode += category.hashCode();
        _hashCode += java.util.Arrays.hashCode(userData);
        _hashCode += java.util.Arrays.hashCode(benefitLineDetail);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(BenefitLine.class, true);

    static
    {
        // The descriptor is static, so every instance and every serializer built below shares it.
        // Element names use an empty namespace, which makes them unqualified in the XML, and none
        // of the four elements is given an XML type here.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/2.0/types", "BenefitLine"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("type");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "type"));
        // Nillable lets a null field be sent as an explicit nil element.
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("category");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "category"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("userData");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "userData"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("benefitLineDetail");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "benefitLineDetail"));
        elemField3.setNillable(true);
        typeDesc.addFieldDesc(elemField3);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        // This returns the shared static descriptor itself, so anything changed through it affects
        // every serializer and deserializer built later.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // mechType is ignored, and each call builds a new BeanSerializer over the shared
        // descriptor.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // The BeanDeserializer fills a new BenefitLine through the public no-argument constructor
        // and the setters, so both must stay public.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
