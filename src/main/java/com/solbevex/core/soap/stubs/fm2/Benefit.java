/*
 * Holds one benefit record as a serializable bean: text fields, a status and a period type, an
 * active flag, a start date and an end date, and two arrays, one of user data fields and one of
 * benefit lines. A static Axis type description maps each property to an unqualified XML element
 * in a different types namespace from the fm package. Callers fill the bean through the
 * twelve-argument constructor or the setters. equals and hashCode compare every field by value,
 * and the arrays element by element. The static block builds the description once at class load,
 * and the factory methods hand it to Axis bean serializers.
 */
package com.solbevex.core.soap.stubs.fm2;

public class Benefit implements java.io.Serializable
{
    private String name;
    private String description;
    /**
     * Token and NormalizedString are Axis string types for the XML schema token and
     * normalizedString types. status, associatedWithType and periodType use Token, and
     * associatedWithName uses NormalizedString.
     */
    private org.apache.axis.types.Token status;
    /**
     * A Boolean wrapper rather than a primitive, so the flag has three states: true, false or
     * null. A null flag is sent as a nil element.
     */
    private Boolean active;
    private org.apache.axis.types.Token associatedWithType;
    private org.apache.axis.types.NormalizedString associatedWithName;
    private String regionName;
    private org.apache.axis.types.Token periodType;
    /**
     * Both dates are mutable objects kept by reference, so changing one after setting it also
     * changes this bean's equals and hashCode results.
     */
    private java.util.Date startDate;
    private java.util.Date endDate;
    /**
     * Both arrays are stored as passed, without copying, so they stay shared with the caller.
     */
    private com.solbevex.core.soap.stubs.common.SimpleField[] userData;
    private com.solbevex.core.soap.stubs.fm2.BenefitLine[] benefitLine;

    /**
     * Axis creates the bean here and then fills each property through its setter; every field
     * starts as null.
     */
    public Benefit()
    {
    }

    /**
     * Arguments follow the field order. Several neighbouring parameters share the type String or
     * Token, so swapped arguments still compile and silently land in the wrong field.
     */
    public Benefit(String name, String description, org.apache.axis.types.Token status, Boolean active, org.apache.axis.types.Token associatedWithType, org.apache.axis.types.NormalizedString associatedWithName, String regionName, org.apache.axis.types.Token periodType, java.util.Date startDate, java.util.Date endDate, com.solbevex.core.soap.stubs.common.SimpleField[] userData, com.solbevex.core.soap.stubs.fm2.BenefitLine[] benefitLine)
    {
        this.name = name;
        this.description = description;
        this.status = status;
        this.active = active;
        this.associatedWithType = associatedWithType;
        this.associatedWithName = associatedWithName;
        this.regionName = regionName;
        this.periodType = periodType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.userData = userData;
        this.benefitLine = benefitLine;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public org.apache.axis.types.Token getStatus()
    {
        return status;
    }

    public void setStatus(org.apache.axis.types.Token status)
    {
        this.status = status;
    }

    public Boolean getActive()
    {
        return active;
    }

    public void setActive(Boolean active)
    {
        this.active = active;
    }

    public org.apache.axis.types.Token getAssociatedWithType()
    {
        return associatedWithType;
    }

    public void setAssociatedWithType(org.apache.axis.types.Token associatedWithType)
    {
        this.associatedWithType = associatedWithType;
    }

    public org.apache.axis.types.NormalizedString getAssociatedWithName()
    {
        return associatedWithName;
    }

    public void setAssociatedWithName(org.apache.axis.types.NormalizedString associatedWithName)
    {
        this.associatedWithName = associatedWithName;
    }

    public String getRegionName()
    {
        return regionName;
    }

    public void setRegionName(String regionName)
    {
        this.regionName = regionName;
    }

    public org.apache.axis.types.Token getPeriodType()
    {
        return periodType;
    }

    public void setPeriodType(org.apache.axis.types.Token periodType)
    {
        this.periodType = periodType;
    }

    public java.util.Date getStartDate()
    {
        return startDate;
    }

    public void setStartDate(java.util.Date startDate)
    {
        this.startDate = startDate;
    }

    public java.util.Date getEndDate()
    {
        return endDate;
    }

    public void setEndDate(java.util.Date endDate)
    {
        this.endDate = endDate;
    }

    public com.solbevex.core.soap.stubs.common.SimpleField[] getUserData()
    {
        return userData;
    }

    public void setUserData(com.solbevex.core.soap.stubs.common.SimpleField[] userData)
    {
        this.userData = userData;
    }

    public com.solbevex.core.soap.stubs.fm2.BenefitLine[] getBenefitLine()
    {
        return benefitLine;
    }

    public void setBenefitLine(com.solbevex.core.soap.stubs.fm2.BenefitLine[] benefitLine)
    {
        this.benefitLine = benefitLine;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Benefit))
            return false;
        Benefit other = (Benefit) obj;
        // The conditions are joined with &&, so the chain returns false at the first field that
        // differs. Each object field is compared null-safely, and the two arrays are compared by
        // length and then element by element. A null argument fails instanceof.
        return (this.name == null ? other.getName() == null : this.name.equals(other.getName()))
            && (this.description == null ? other.getDescription() == null : this.description.equals(other.getDescription()))
            && (this.status == null ? other.getStatus() == null : this.status.equals(other.getStatus()))
            && (this.active == null ? other.getActive() == null : this.active.equals(other.getActive()))
            && (this.associatedWithType == null ? other.getAssociatedWithType() == null : this.associatedWithType.equals(other.getAssociatedWithType()))
            && (this.associatedWithName == null ? other.getAssociatedWithName() == null : this.associatedWithName.equals(other.getAssociatedWithName()))
            && (this.regionName == null ? other.getRegionName() == null : this.regionName.equals(other.getRegionName()))
            && (this.periodType == null ? other.getPeriodType() == null : this.periodType.equals(other.getPeriodType()))
            && (this.startDate == null ? other.getStartDate() == null : this.startDate.equals(other.getStartDate()))
            && (this.endDate == null ? other.getEndDate() == null : this.endDate.equals(other.getEndDate()))
            && java.util.Arrays.equals(this.userData, other.getUserData())
            && java.util.Arrays.equals(this.benefitLine, other.getBenefitLine());
    }

    public int hashCode()
    {
        // The hash starts at 1 and adds the hash of each non-null field, so equal beans give equal
        // sums. Overflow wraps without error.
        int _hashCode = 1;
        if (name != null)
            _hashCode += name.hashCode();
        if (description != null)
            _hashCode += description.hashCode();
        if (status != null)
            _hashCode += status.hashCode();
        if (active != null)
            _hashCode += active.hashCode();
        if (associatedWithType != null)
            _hashCode += associatedWithType.hashCode();
        if (associatedWithName != null)
            _hashCode += associatedWithName.hashCode();
        if (regionName != null)
            _hashCode += regionName.hashCode();
        if (periodType != null)
            _hashCode += periodType.hashCode();
        if (startDate != null)
            _hashCode += startDate.hashCode();
        if (endDate != null)
            _hashCode += endDate.hashCode();
        // Arrays.hashCode adds 0 for a null array and 1 for an empty one. A bean with every field
        // null hashes to 1, and the same bean with both arrays empty hashes to 3.
        _hashCode += java.util.Arrays.hashCode(userData);
        _hashCode += java.util.Arrays.hashCode(benefitLine);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Benefit.class, true);

    /**
     * Relies on the typeDesc initializer above, which runs first in text order. Every one of the
     * twelve descriptors is nillable, so any null field is sent as a nil element rather than
     * causing an error.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/2.0/types", "Benefit"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("name");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "name"));
        // The String fields name, description and regionName declare the schema string type
        // explicitly. status, associatedWithType, associatedWithName, periodType and the two
        // arrays set no XML type here.
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("description");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "description"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("status");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "status"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("active");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "active"));
        // Typed as schema boolean. It is also nillable, which fits the Boolean wrapper that can
        // hold null.
        elemField3.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField3.setNillable(true);
        typeDesc.addFieldDesc(elemField3);
        org.apache.axis.description.ElementDesc elemField4 = new org.apache.axis.description.ElementDesc();
        elemField4.setFieldName("associatedWithType");
        elemField4.setXmlName(new javax.xml.namespace.QName("", "associatedWithType"));
        elemField4.setNillable(true);
        typeDesc.addFieldDesc(elemField4);
        org.apache.axis.description.ElementDesc elemField5 = new org.apache.axis.description.ElementDesc();
        elemField5.setFieldName("associatedWithName");
        elemField5.setXmlName(new javax.xml.namespace.QName("", "associatedWithName"));
        elemField5.setNillable(true);
        typeDesc.addFieldDesc(elemField5);
        org.apache.axis.description.ElementDesc elemField6 = new org.apache.axis.description.ElementDesc();
        elemField6.setFieldName("regionName");
        elemField6.setXmlName(new javax.xml.namespace.QName("", "regionName"));
        elemField6.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField6.setNillable(true);
        typeDesc.addFieldDesc(elemField6);
        org.apache.axis.description.ElementDesc elemField7 = new org.apache.axis.description.ElementDesc();
        elemField7.setFieldName("periodType");
        elemField7.setXmlName(new javax.xml.namespace.QName("", "periodType"));
        elemField7.setNillable(true);
        typeDesc.addFieldDesc(elemField7);
        org.apache.axis.description.ElementDesc elemField8 = new org.apache.axis.description.ElementDesc();
        elemField8.setFieldName("startDate");
        elemField8.setXmlName(new javax.xml.namespace.QName("", "startDate"));
        // Both java.util.Date fields are declared as schema dateTime elements.
        elemField8.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField8.setNillable(true);
        typeDesc.addFieldDesc(elemField8);
        org.apache.axis.description.ElementDesc elemField9 = new org.apache.axis.description.ElementDesc();
        elemField9.setFieldName("endDate");
        elemField9.setXmlName(new javax.xml.namespace.QName("", "endDate"));
        elemField9.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField9.setNillable(true);
        typeDesc.addFieldDesc(elemField9);
        org.apache.axis.description.ElementDesc elemField10 = new org.apache.axis.description.ElementDesc();
        elemField10.setFieldName("userData");
        elemField10.setXmlName(new javax.xml.namespace.QName("", "userData"));
        // One descriptor covers the whole userData array, as the next descriptor does for
        // benefitLine.
        elemField10.setNillable(true);
        typeDesc.addFieldDesc(elemField10);
        org.apache.axis.description.ElementDesc elemField11 = new org.apache.axis.description.ElementDesc();
        elemField11.setFieldName("benefitLine");
        elemField11.setXmlName(new javax.xml.namespace.QName("", "benefitLine"));
        elemField11.setNillable(true);
        typeDesc.addFieldDesc(elemField11);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        // Every caller receives the same static instance that the static block filled.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // mechType is not used; each call creates a new serializer over the shared description.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // On read, Axis rebuilds the bean through the no-argument constructor and the setters
        // named in the description.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
