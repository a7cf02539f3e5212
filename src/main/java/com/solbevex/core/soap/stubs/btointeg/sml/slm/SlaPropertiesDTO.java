/*
 * Carries eleven named properties: name, description, customerId, providerId, type,
 * classification, startDate, endDate, timeZoneId, agreementDetails and trackingPeriodTypes. Axis
 * maps them to and from the XML type "SlaPropertiesDTO". The numeric properties use wrapper types
 * so that each can be absent, and the static TypeDesc declares all eleven elements nillable.
 * equals compares every field, with null matching only null, and compares the array element by
 * element. hashCode adds up the field hashes from a base of 1, and the two factory methods bind
 * the shared descriptor to Axis bean serializers.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.slm;

public class SlaPropertiesDTO implements java.io.Serializable
{
    private String name;
    private String description;
    private String customerId;
    private String providerId;
    /**
     * Boxed so the value can be null to match its nillable xsd:int element; this class enforces no
     * range on it.
     */
    private Integer type;
    private Integer classification;
    /**
     * Boxed Long so the value may be absent; this class sets no relation between startDate and
     * endDate.
     */
    private Long startDate;
    private Long endDate;
    private String timeZoneId;
    private String agreementDetails;
    /**
     * The array is stored and returned by reference, so edits to the caller's array change this
     * bean's equality and hash.
     */
    private String[] trackingPeriodTypes;

    /**
     * Leaves all fields null; the bean deserializer relies on it and then calls a setter for each
     * element present.
     */
    public SlaPropertiesDTO()
    {
    }

    /**
     * Assigns each argument as given, with no checks; any of them may be null.
     */
    public SlaPropertiesDTO(String name, String description, String customerId, String providerId, Integer type, Integer classification, Long startDate, Long endDate, String timeZoneId, String agreementDetails, String[] trackingPeriodTypes)
    {
        this.name = name;
        this.description = description;
        this.customerId = customerId;
        this.providerId = providerId;
        this.type = type;
        this.classification = classification;
        this.startDate = startDate;
        this.endDate = endDate;
        this.timeZoneId = timeZoneId;
        this.agreementDetails = agreementDetails;
        this.trackingPeriodTypes = trackingPeriodTypes;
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

    public String getCustomerId()
    {
        return customerId;
    }

    public void setCustomerId(String customerId)
    {
        this.customerId = customerId;
    }

    public String getProviderId()
    {
        return providerId;
    }

    public void setProviderId(String providerId)
    {
        this.providerId = providerId;
    }

    public Integer getType()
    {
        return type;
    }

    /**
     * Accepts null, which is then sent as a nil element.
     */
    public void setType(Integer type)
    {
        this.type = type;
    }

    public Integer getClassification()
    {
        return classification;
    }

    public void setClassification(Integer classification)
    {
        this.classification = classification;
    }

    public Long getStartDate()
    {
        return startDate;
    }

    /**
     * Accepts null, which marks the start value as absent.
     */
    public void setStartDate(Long startDate)
    {
        this.startDate = startDate;
    }

    public Long getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Long endDate)
    {
        this.endDate = endDate;
    }

    public String getTimeZoneId()
    {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId)
    {
        this.timeZoneId = timeZoneId;
    }

    public String getAgreementDetails()
    {
        return agreementDetails;
    }

    public void setAgreementDetails(String agreementDetails)
    {
        this.agreementDetails = agreementDetails;
    }

    public String[] getTrackingPeriodTypes()
    {
        return trackingPeriodTypes;
    }

    /**
     * Stores the caller's array itself; a later change to its elements shows through here.
     */
    public void setTrackingPeriodTypes(String[] trackingPeriodTypes)
    {
        this.trackingPeriodTypes = trackingPeriodTypes;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof SlaPropertiesDTO))
            return false;
        SlaPropertiesDTO other = (SlaPropertiesDTO) obj;
        // Integer and Long are compared with equals, so two distinct Long objects holding the same
        // value match. A null field matches only a null field on the other side.
        return (this.name == null ? other.getName() == null : this.name.equals(other.getName()))
            && (this.description == null ? other.getDescription() == null : this.description.equals(other.getDescription()))
            && (this.customerId == null ? other.getCustomerId() == null : this.customerId.equals(other.getCustomerId()))
            && (this.providerId == null ? other.getProviderId() == null : this.providerId.equals(other.getProviderId()))
            && (this.type == null ? other.getType() == null : this.type.equals(other.getType()))
            && (this.classification == null ? other.getClassification() == null : this.classification.equals(other.getClassification()))
            && (this.startDate == null ? other.getStartDate() == null : this.startDate.equals(other.getStartDate()))
            && (this.endDate == null ? other.getEndDate() == null : this.endDate.equals(other.getEndDate()))
            && (this.timeZoneId == null ? other.getTimeZoneId() == null : this.timeZoneId.equals(other.getTimeZoneId()))
            && (this.agreementDetails == null ? other.getAgreementDetails() == null : this.agreementDetails.equals(other.getAgreementDetails()))
            && java.util.Arrays.equals(this.trackingPeriodTypes, other.getTrackingPeriodTypes());
    }

    /**
     * Starts at 1 and adds the hash of each non-null field. With name "a" and startDate 5L and
     * everything else null, the result is 1 + 97 + 5 = 103. The sum wraps silently on int
     * overflow.
     */
    public int hashCode()
    {
        int _hashCode = 1;
        if (name != null)
            _hashCode += name.hashCode();
        if (description != null)
            _hashCode += description.hashCode();
        if (customerId != null)
            _hashCode += customerId.hashCode();
        if (providerId != null)
            _hashCode += providerId.hashCode();
        if (type != null)
            _hashCode += type.hashCode();
        if (classification != null)
            _hashCode += classification.hashCode();
        if (startDate != null)
            _hashCode += startDate.hashCode();
        if (endDate != null)
            _hashCode += endDate.hashCode();
        if (timeZoneId != null)
            _hashCode += timeZoneId.hashCode();
        if (agreementDetails != null)
            _hashCode += agreementDetails.hashCode();
        // A null array adds 0 and an empty array adds 1, so the hash tells those two cases apart,
        // as equals does.
        _hashCode += java.util.Arrays.hashCode(trackingPeriodTypes);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(SlaPropertiesDTO.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/bac/slm/types", "SlaPropertiesDTO"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("name");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "name"));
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
        elemField2.setFieldName("customerId");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "customerId"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("providerId");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "providerId"));
        elemField3.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField3.setNillable(true);
        typeDesc.addFieldDesc(elemField3);
        org.apache.axis.description.ElementDesc elemField4 = new org.apache.axis.description.ElementDesc();
        elemField4.setFieldName("type");
        elemField4.setXmlName(new javax.xml.namespace.QName("", "type"));
        // Declared as xsd:int to match the Integer field; nillable because the field may be null.
        elemField4.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField4.setNillable(true);
        typeDesc.addFieldDesc(elemField4);
        org.apache.axis.description.ElementDesc elemField5 = new org.apache.axis.description.ElementDesc();
        elemField5.setFieldName("classification");
        elemField5.setXmlName(new javax.xml.namespace.QName("", "classification"));
        elemField5.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField5.setNillable(true);
        typeDesc.addFieldDesc(elemField5);
        org.apache.axis.description.ElementDesc elemField6 = new org.apache.axis.description.ElementDesc();
        elemField6.setFieldName("startDate");
        elemField6.setXmlName(new javax.xml.namespace.QName("", "startDate"));
        // Declared as xsd:long to match the Long field.
        elemField6.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField6.setNillable(true);
        typeDesc.addFieldDesc(elemField6);
        org.apache.axis.description.ElementDesc elemField7 = new org.apache.axis.description.ElementDesc();
        elemField7.setFieldName("endDate");
        elemField7.setXmlName(new javax.xml.namespace.QName("", "endDate"));
        elemField7.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField7.setNillable(true);
        typeDesc.addFieldDesc(elemField7);
        org.apache.axis.description.ElementDesc elemField8 = new org.apache.axis.description.ElementDesc();
        elemField8.setFieldName("timeZoneId");
        elemField8.setXmlName(new javax.xml.namespace.QName("", "timeZoneId"));
        elemField8.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField8.setNillable(true);
        typeDesc.addFieldDesc(elemField8);
        org.apache.axis.description.ElementDesc elemField9 = new org.apache.axis.description.ElementDesc();
        elemField9.setFieldName("agreementDetails");
        elemField9.setXmlName(new javax.xml.namespace.QName("", "agreementDetails"));
        elemField9.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField9.setNillable(true);
        typeDesc.addFieldDesc(elemField9);
        org.apache.axis.description.ElementDesc elemField10 = new org.apache.axis.description.ElementDesc();
        elemField10.setFieldName("trackingPeriodTypes");
        elemField10.setXmlName(new javax.xml.namespace.QName("", "trackingPeriodTypes"));
        // The array element carries no explicit XML type, unlike the ten scalar elements above.
        elemField10.setNillable(true);
        typeDesc.addFieldDesc(elemField10);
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
        // mechType is unused; each call builds a new serializer over the shared typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // The deserializer fills a new instance through the setters, using the element names
        // registered in typeDesc.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
