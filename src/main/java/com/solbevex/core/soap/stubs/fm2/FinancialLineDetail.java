/*
 * Holds the figures of one period of a financial line: the period's start date, a planned amount
 * and an actual amount, each possibly null. It is a mutable bean whose equals and hashCode compare
 * the three values. A static type descriptor, filled once at class load, maps the values to XML
 * elements typed as dateTime and decimal for the bean serializer and deserializer built on it.
 * BudgetLine holds arrays of it.
 */
package com.solbevex.core.soap.stubs.fm2;

public class FinancialLineDetail implements java.io.Serializable
{
    private java.util.Date periodStartDate;
    private java.math.BigDecimal planValue;
    private java.math.BigDecimal actualValue;

    public FinancialLineDetail()
    {
    }

    /**
     * The Date is stored by reference, so changing it afterwards changes this object's equals and
     * hashCode. Do not mutate the date of an instance kept in a hash set or used as a map key.
     */
    public FinancialLineDetail(java.util.Date periodStartDate, java.math.BigDecimal planValue, java.math.BigDecimal actualValue)
    {
        this.periodStartDate = periodStartDate;
        this.planValue = planValue;
        this.actualValue = actualValue;
    }

    public java.util.Date getPeriodStartDate()
    {
        return periodStartDate;
    }

    public void setPeriodStartDate(java.util.Date periodStartDate)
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
        if (!(obj instanceof FinancialLineDetail))
            return false;
        FinancialLineDetail other = (FinancialLineDetail) obj;
        // BigDecimal.equals also compares scale: plan values 1.0 and 1.00 are not equal, so two
        // details with the same amounts written at different scales differ. Date.equals compares
        // the millisecond instants.
        return (this.periodStartDate == null ? other.getPeriodStartDate() == null : this.periodStartDate.equals(other.getPeriodStartDate()))
            && (this.planValue == null ? other.getPlanValue() == null : this.planValue.equals(other.getPlanValue()))
            && (this.actualValue == null ? other.getActualValue() == null : this.actualValue.equals(other.getActualValue()));
    }

    public int hashCode()
    {
        // Starts at 1 and adds the hash of each non-null field, so an all-null detail hashes to 1.
        // This stays consistent with equals because BigDecimal's hashCode also depends on scale.
        int _hashCode = 1;
        if (periodStartDate != null)
            _hashCode += periodStartDate.hashCode();
        if (planValue != null)
            _hashCode += planValue.hashCode();
        if (actualValue != null)
            _hashCode += actualValue.hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(FinancialLineDetail.class, true);

    /**
     * Runs at class load, so the descriptor is complete before any serializer or deserializer is
     * built. All three elements are nillable, matching fields that may be null.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/2.0/types", "FinancialLineDetail"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("periodStartDate");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "periodStartDate"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("planValue");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "planValue"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "decimal"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("actualValue");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "actualValue"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "decimal"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        // Returns the shared descriptor, not a copy.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // Each call returns a new BeanSerializer over the shared static descriptor.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // Each call returns a new BeanDeserializer over the same descriptor the serializer uses.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
