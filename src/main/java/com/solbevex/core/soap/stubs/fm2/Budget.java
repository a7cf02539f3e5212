/*
 * Carries a budget record as a serializable bean that Apache Axis reads and writes through its
 * getters and setters. The record holds scalar attributes, a start and an end Date, two Boolean
 * flags, and two arrays: SimpleField user data and BudgetLine entries. equals and hashCode cover
 * all fifteen fields under the same null rules, which keeps the hashes of equal budgets equal. A
 * static TypeDesc, filled once when the class initializes, names each field's unqualified XML
 * element, sets schema types for the int, string, boolean and dateTime fields, and marks every
 * element nillable. Both serializer factories wrap that one descriptor, and no field is checked
 * against any other, for example startDate against endDate.
 */
package com.solbevex.core.soap.stubs.fm2;

public class Budget implements java.io.Serializable
{
    /**
     * Integer rather than int, so an absent ID stays null instead of becoming 0, and equals treats
     * null and 0 as different values.
     */
    private Integer budgetID;
    private String name;
    private String description;
    private org.apache.axis.types.Token status;
    /**
     * A three-state flag. In equals, null, TRUE and FALSE are all distinct; in hashCode, null adds
     * nothing, TRUE adds 1231 and FALSE adds 1237.
     */
    private Boolean active;
    private org.apache.axis.types.Token associatedWithType;
    private org.apache.axis.types.NormalizedString associatedWithName;
    private String regionName;
    private org.apache.axis.types.Token periodType;
    /**
     * Dates are mutable and kept by reference, so changing one after the budget is placed in a
     * hashed collection changes its hash. Two dates match in equals when their millisecond
     * instants match.
     */
    private java.util.Date startDate;
    private java.util.Date endDate;
    private String actualsRolledUpCode;
    /**
     * Also a three-state Boolean, compared and hashed by the same rules as active.
     */
    private Boolean capexOpexEnabledFlag;
    private com.solbevex.core.soap.stubs.common.SimpleField[] userData;
    /**
     * BudgetLine elements are compared and hashed through their own equals and hashCode.
     */
    private com.solbevex.core.soap.stubs.fm2.BudgetLine[] budgetLine;

    public Budget()
    {
    }

    /**
     * Takes the fifteen values in field order and assigns them exactly as given, with no null
     * check or copy, so the caller's arrays and dates stay shared with this object.
     */
    public Budget(Integer budgetID, String name, String description, org.apache.axis.types.Token status, Boolean active, org.apache.axis.types.Token associatedWithType, org.apache.axis.types.NormalizedString associatedWithName, String regionName, org.apache.axis.types.Token periodType, java.util.Date startDate, java.util.Date endDate, String actualsRolledUpCode, Boolean capexOpexEnabledFlag, com.solbevex.core.soap.stubs.common.SimpleField[] userData, com.solbevex.core.soap.stubs.fm2.BudgetLine[] budgetLine)
    {
        this.budgetID = budgetID;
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
        this.actualsRolledUpCode = actualsRolledUpCode;
        this.capexOpexEnabledFlag = capexOpexEnabledFlag;
        this.userData = userData;
        this.budgetLine = budgetLine;
    }

    public Integer getBudgetID()
    {
        return budgetID;
    }

    public void setBudgetID(Integer budgetID)
    {
        this.budgetID = budgetID;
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
        // The date is stored as given, and it is not checked against endDate.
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

    public String getActualsRolledUpCode()
    {
        return actualsRolledUpCode;
    }

    public void setActualsRolledUpCode(String actualsRolledUpCode)
    {
        this.actualsRolledUpCode = actualsRolledUpCode;
    }

    public Boolean getCapexOpexEnabledFlag()
    {
        return capexOpexEnabledFlag;
    }

    public void setCapexOpexEnabledFlag(Boolean capexOpexEnabledFlag)
    {
        this.capexOpexEnabledFlag = capexOpexEnabledFlag;
    }

    public com.solbevex.core.soap.stubs.common.SimpleField[] getUserData()
    {
        return userData;
    }

    public void setUserData(com.solbevex.core.soap.stubs.common.SimpleField[] userData)
    {
        this.userData = userData;
    }

    public com.solbevex.core.soap.stubs.fm2.BudgetLine[] getBudgetLine()
    {
        return budgetLine;
    }

    public void setBudgetLine(com.solbevex.core.soap.stubs.fm2.BudgetLine[] budgetLine)
    {
        this.budgetLine = budgetLine;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // instanceof also accepts subclasses, and it returns false for null.
        if (!(obj instanceof Budget))
            return false;
        Budget other = (Budget) obj;
        // The thirteen scalar fields are compared null-safely in declaration order, and the &&
        // chain stops at the first mismatch. The two arrays are compared last with Arrays.equals,
        // under which null matches only null and arrays must have the same length and
        // pairwise-equal elements.
        return (this.budgetID == null ? other.getBudgetID() == null : this.budgetID.equals(other.getBudgetID()))
            && (this.name == null ? other.getName() == null : this.name.equals(other.getName()))
            && (this.description == null ? other.getDescription() == null : this.description.equals(other.getDescription()))
            && (this.status == null ? other.getStatus() == null : this.status.equals(other.getStatus()))
            && (this.active == null ? other.getActive() == null : this.active.equals(other.getActive()))
            && (this.associatedWithType == null ? other.getAssociatedWithType() == null : this.associatedWithType.equals(other.getAssociatedWithType()))
            && (this.associatedWithName == null ? other.getAssociatedWithName() == null : this.associatedWithName.equals(other.getAssociatedWithName()))
            && (this.regionName == null ? other.getRegionName() == null : this.regionName.equals(other.getRegionName()))
            && (this.periodType == null ? other.getPeriodType() == null : this.periodType.equals(other.getPeriodType()))
            && (this.startDate == null ? other.getStartDate() == null : this.startDate.equals(other.getStartDate()))
            && (this.endDate == null ? other.getEndDate() == null : this.endDate.equals(other.getEndDate()))
            && (this.actualsRolledUpCode == null ? other.getActualsRolledUpCode() == null : this.actualsRolledUpCode.equals(other.getActualsRolledUpCode()))
            && (this.capexOpexEnabledFlag == null ? other.getCapexOpexEnabledFlag() == null : this.capexOpexEnabledFlag.equals(other.getCapexOpexEnabledFlag()))
            && java.util.Arrays.equals(this.userData, other.getUserData())
            && java.util.Arrays.equals(this.budgetLine, other.getBudgetLine());
    }

    public int hashCode()
    {
        // Each non-null field adds its hash to a starting value of 1. For example, a budget with
        // budgetID 42, active TRUE and every other field null hashes to 1 + 42 + 1231 = 1274,
        // because the null arrays add 0. Addition ignores order, so swapping the values of name
        // and description leaves the hash unchanged while equals then fails; this is permitted.
        // Overflow wraps silently.
        int _hashCode = 1;
        if (budgetID != null)
            _hashCode += budgetID.hashCode();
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
        if (actualsRolledUpCode != null)
            _hashCode += actualsRolledUpCode.hashCode();
        if (capexOpexEnabledFlag != null)
            _hashCode += capexOpexEnabledFlag.hashCode();
        // Arrays.hashCode folds in the element hashes in order, and it gives 0 for a null array
        // and 1 for an empty one.
        _hashCode += java.util.Arrays.hashCode(userData);
        _hashCode += java.util.Arrays.hashCode(budgetLine);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Budget.class, true);

    /**
     * Runs once during class initialization, before getTypeDesc, getSerializer or getDeserializer
     * can return, so the descriptor is always complete when they use it.
     */
    static
    {
        // Sets the qualified XML type name under which this bean is described.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/2.0/types", "Budget"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        // setFieldName must equal the bean property name, because it ties the element to the
        // getter and setter; renaming a property without updating this string breaks the mapping.
        elemField0.setFieldName("budgetID");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "budgetID"));
        // budgetID maps to xsd:int, and being nillable, a null ID can be sent as nil.
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("name");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "name"));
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
        // status is given no XML type here, unlike the xsd-typed fields; the same holds for
        // associatedWithType, associatedWithName, periodType, userData and budgetLine.
        elemField3.setFieldName("status");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "status"));
        elemField3.setNillable(true);
        typeDesc.addFieldDesc(elemField3);
        org.apache.axis.description.ElementDesc elemField4 = new org.apache.axis.description.ElementDesc();
        elemField4.setFieldName("active");
        elemField4.setXmlName(new javax.xml.namespace.QName("", "active"));
        elemField4.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField4.setNillable(true);
        typeDesc.addFieldDesc(elemField4);
        org.apache.axis.description.ElementDesc elemField5 = new org.apache.axis.description.ElementDesc();
        elemField5.setFieldName("associatedWithType");
        elemField5.setXmlName(new javax.xml.namespace.QName("", "associatedWithType"));
        elemField5.setNillable(true);
        typeDesc.addFieldDesc(elemField5);
        org.apache.axis.description.ElementDesc elemField6 = new org.apache.axis.description.ElementDesc();
        elemField6.setFieldName("associatedWithName");
        elemField6.setXmlName(new javax.xml.namespace.QName("", "associatedWithName"));
        elemField6.setNillable(true);
        typeDesc.addFieldDesc(elemField6);
        org.apache.axis.description.ElementDesc elemField7 = new org.apache.axis.description.ElementDesc();
        elemField7.setFieldName("regionName");
        elemField7.setXmlName(new javax.xml.namespace.QName("", "regionName"));
        elemField7.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField7.setNillable(true);
        typeDesc.addFieldDesc(elemField7);
        org.apache.axis.description.ElementDesc elemField8 = new org.apache.axis.description.ElementDesc();
        elemField8.setFieldName("periodType");
        elemField8.setXmlName(new javax.xml.namespace.QName("", "periodType"));
        elemField8.setNillable(true);
        typeDesc.addFieldDesc(elemField8);
        org.apache.axis.description.ElementDesc elemField9 = new org.apache.axis.description.ElementDesc();
        elemField9.setFieldName("startDate");
        elemField9.setXmlName(new javax.xml.namespace.QName("", "startDate"));
        // startDate and endDate are both declared as xsd:dateTime, so their java.util.Date values
        // are exchanged as dateTime elements.
        elemField9.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField9.setNillable(true);
        typeDesc.addFieldDesc(elemField9);
        org.apache.axis.description.ElementDesc elemField10 = new org.apache.axis.description.ElementDesc();
        elemField10.setFieldName("endDate");
        elemField10.setXmlName(new javax.xml.namespace.QName("", "endDate"));
        elemField10.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField10.setNillable(true);
        typeDesc.addFieldDesc(elemField10);
        org.apache.axis.description.ElementDesc elemField11 = new org.apache.axis.description.ElementDesc();
        elemField11.setFieldName("actualsRolledUpCode");
        elemField11.setXmlName(new javax.xml.namespace.QName("", "actualsRolledUpCode"));
        elemField11.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField11.setNillable(true);
        typeDesc.addFieldDesc(elemField11);
        org.apache.axis.description.ElementDesc elemField12 = new org.apache.axis.description.ElementDesc();
        elemField12.setFieldName("capexOpexEnabledFlag");
        elemField12.setXmlName(new javax.xml.namespace.QName("", "capexOpexEnabledFlag"));
        // capexOpexEnabledFlag, like active, maps to xsd:boolean.
        elemField12.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField12.setNillable(true);
        typeDesc.addFieldDesc(elemField12);
        org.apache.axis.description.ElementDesc elemField13 = new org.apache.axis.description.ElementDesc();
        elemField13.setFieldName("userData");
        elemField13.setXmlName(new javax.xml.namespace.QName("", "userData"));
        elemField13.setNillable(true);
        typeDesc.addFieldDesc(elemField13);
        org.apache.axis.description.ElementDesc elemField14 = new org.apache.axis.description.ElementDesc();
        // budgetLine holds an array of BudgetLine beans, and no XML type is set for it here.
        elemField14.setFieldName("budgetLine");
        elemField14.setXmlName(new javax.xml.namespace.QName("", "budgetLine"));
        elemField14.setNillable(true);
        typeDesc.addFieldDesc(elemField14);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        // This returns the static descriptor itself rather than a copy, so every later serializer
        // shares any change made through it.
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
        // The BeanDeserializer fills a new Budget through the public no-argument constructor and
        // the setters, so both must stay public.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
