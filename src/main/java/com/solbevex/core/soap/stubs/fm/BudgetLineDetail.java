/*
 * Holds one period of a budget line: its name, its start date, and a plan amount and an actual
 * amount. It is an Axis-mapped JavaBean with null-safe equals and hashCode over all four
 * properties. Axis converts it to and from XML through the static TypeDesc that maps the date to
 * xsd:dateTime and the amounts to xsd:decimal.
 */
package com.solbevex.core.soap.stubs.fm;

public class BudgetLineDetail implements java.io.Serializable
{
    private String periodName;
    /**
     * Calendar is mutable and is stored by reference. Changing the passed object later alters this
     * detail's date, equality and hash.
     */
    private java.util.Calendar periodStartDate;
    /**
     * BigDecimal keeps the scale it arrives with. The equals and hashCode below depend on that
     * scale.
     */
    private java.math.BigDecimal planValue;
    private java.math.BigDecimal actualValue;

    public BudgetLineDetail()
    {
    }

    public BudgetLineDetail(String periodName, java.util.Calendar periodStartDate, java.math.BigDecimal planValue, java.math.BigDecimal actualValue)
    {
        this.periodName = periodName;
        this.periodStartDate = periodStartDate;
        this.planValue = planValue;
        this.actualValue = actualValue;
    }

    public String getPeriodName()
    {
        return periodName;
    }

    public void setPeriodName(String periodName)
    {
        this.periodName = periodName;
    }

    public java.util.Calendar getPeriodStartDate()
    {
        return periodStartDate;
    }

    public void setPeriodStartDate(java.util.Calendar periodStartDate)
    {
        this.periodStartDate = periodStartDate;
    }

    public java.math.BigDecimal getPlanValue()
    {
        return planValue;
    }

    public void setPlanValue(java.math.BigDecimal planValue)
    {
        this.planValue = planValue;
    }

    public java.math.BigDecimal getActualValue()
    {
        return actualValue;
    }

    public void setActualValue(java.math.BigDecimal actualValue)
    {
        this.actualValue = actualValue;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof BudgetLineDetail))
            return false;
        BudgetLineDetail other = (BudgetLineDetail) obj;
        // BigDecimal.equals is scale-sensitive, so a plan value of 10.0 does not equal 10.00.
        // Calendar.equals compares the instant and also settings such as the time zone, so the
        // same moment in two zones counts as different.
        return (this.periodName == null ? other.getPeriodName() == null : this.periodName.equals(other.getPeriodName()))
            && (this.periodStartDate == null ? other.getPeriodStartDate() == null : this.periodStartDate.equals(other.getPeriodStartDate()))
            && (this.planValue == null ? other.getPlanValue() == null : this.planValue.equals(other.getPlanValue()))
            && (this.actualValue == null ? other.getActualValue() == null : this.actualValue.equals(other.getActualValue()));
    }

    public int hashCode()
    {
        // Starts at 1 and adds each non-null property's hash, so an all-null detail hashes to 1.
        // BigDecimal.hashCode also depends on scale, which keeps this sum consistent with equals
        // for values like 10.0 and 10.00.
        int _hashCode = 1;
        if (periodName != null)
            _hashCode += periodName.hashCode();
        if (periodStartDate != null)
            _hashCode += periodStartDate.hashCode();
        if (planValue != null)
            _hashCode += planValue.hashCode();
        if (actualValue != null)
            _hashCode += actualValue.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(BudgetLineDetail.class, true);

    /**
     * This block has to come after the typeDesc declaration so that typeDesc is already built when
     * the block runs.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/1.0/types", "BudgetLineDetail"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("periodName");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "periodName"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("periodStartDate");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "periodStartDate"));
        // The xsd:dateTime type pairs with the Calendar property.
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("planValue");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "planValue"));
        // xsd:decimal maps to BigDecimal. Scale can differ after a round trip, and that affects
        // equals.
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "decimal"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("actualValue");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "actualValue"));
        elemField3.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "decimal"));
        elemField3.setNillable(true);
        typeDesc.addFieldDesc(elemField3);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        // This is the shared static metadata object, not a copy.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // Builds a new serializer on every call, always over the shared typeDesc. mechType is not
        // consulted.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // Builds a new deserializer over the same shared typeDesc, ignoring mechType.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
