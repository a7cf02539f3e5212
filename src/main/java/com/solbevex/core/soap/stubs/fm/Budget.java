/*
 * Holds one budget record as a flat bean. It covers identity and naming, status and an active
 * flag, region, currency, a period range, an actuals rolled-up code, a capex/opex flag, user data
 * fields and budget lines. Values enter through the full constructor or the setters and leave
 * through the getters, with no checks or copies. equals and hashCode visit all eighteen properties
 * in declaration order. The static block registers one nillable Axis element per property in that
 * same order, so Apache Axis bean serializers built from the shared typeDesc can write and read
 * each property under its own unqualified name.
 */
package com.solbevex.core.soap.stubs.fm;

public class Budget implements java.io.Serializable
{
    /**
     * Integer instead of int, so a budget without an ID keeps null here; elemField0 declares the
     * element as xsd:int.
     */
    private Integer budgetID;
    private String budgetName;
    private String description;
    private String budgetStatus;
    /**
     * Boolean allows three states. null is distinct from FALSE in equals, and unboxing a null
     * value into a boolean throws NullPointerException.
     */
    private Boolean active;
    private String associatedWithType;
    private String associatedWithName;
    private String regionName;
    private String baseCurrency;
    private String periodType;
    private String startPeriodName;
    /**
     * Start and end dates are Calendar objects held by reference and compared with
     * Calendar.equals, so the same instant in different time zones is unequal.
     */
    private java.util.Calendar startPeriodStartDate;
    private String endPeriodName;
    private java.util.Calendar endPeriodStartDate;
    private String actualsRolledUpCode;
    private Boolean capexOpexEnabledFlag;
    /**
     * This Field is the type from the stubs package, not the common Field that TableField extends.
     */
    private com.solbevex.core.soap.stubs.Field[] userData;
    private com.solbevex.core.soap.stubs.fm.BudgetLine[] budgetLines;

    /**
     * Leaves every field null. Axis bean deserialization uses a no-argument constructor like this
     * one to create the object before filling its properties.
     */
    public Budget()
    {
    }

    /**
     * Parameters follow field order exactly; each is stored as passed, and null is accepted for
     * every one.
     */
    public Budget(Integer budgetID, String budgetName, String description, String budgetStatus, Boolean active, String associatedWithType, String associatedWithName, String regionName, String baseCurrency, String periodType, String startPeriodName, java.util.Calendar startPeriodStartDate, String endPeriodName, java.util.Calendar endPeriodStartDate, String actualsRolledUpCode, Boolean capexOpexEnabledFlag, com.solbevex.core.soap.stubs.Field[] userData, com.solbevex.core.soap.stubs.fm.BudgetLine[] budgetLines)
    {
        this.budgetID = budgetID;
        this.budgetName = budgetName;
        this.description = description;
        this.budgetStatus = budgetStatus;
        this.active = active;
        this.associatedWithType = associatedWithType;
        this.associatedWithName = associatedWithName;
        this.regionName = regionName;
        this.baseCurrency = baseCurrency;
        this.periodType = periodType;
        this.startPeriodName = startPeriodName;
        this.startPeriodStartDate = startPeriodStartDate;
        this.endPeriodName = endPeriodName;
        this.endPeriodStartDate = endPeriodStartDate;
        this.actualsRolledUpCode = actualsRolledUpCode;
        this.capexOpexEnabledFlag = capexOpexEnabledFlag;
        this.userData = userData;
        this.budgetLines = budgetLines;
    }

    public Integer getBudgetID()
    {
        return budgetID;
    }

    /**
     * Any Integer is stored as given, including null or a negative value.
     */
    public void setBudgetID(Integer budgetID)
    {
        this.budgetID = budgetID;
    }

    public String getBudgetName()
    {
        return budgetName;
    }

    public void setBudgetName(String budgetName)
    {
        this.budgetName = budgetName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getBudgetStatus()
    {
        return budgetStatus;
    }

    public void setBudgetStatus(String budgetStatus)
    {
        this.budgetStatus = budgetStatus;
    }

    /**
     * Returns the wrapper as stored; callers that unbox it must handle null first.
     */
    public Boolean getActive()
    {
        return active;
    }

    /**
     * Setting null is allowed, and it is kept distinct from FALSE.
     */
    public void setActive(Boolean active)
    {
        this.active = active;
    }

    public String getAssociatedWithType()
    {
        return associatedWithType;
    }

    public void setAssociatedWithType(String associatedWithType)
    {
        this.associatedWithType = associatedWithType;
    }

    public String getAssociatedWithName()
    {
        return associatedWithName;
    }

    public void setAssociatedWithName(String associatedWithName)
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

    /**
     * Stored as a free string; nothing here checks it against a list of currency codes.
     */
    public String getBaseCurrency()
    {
        return baseCurrency;
    }

    public void setBaseCurrency(String baseCurrency)
    {
        this.baseCurrency = baseCurrency;
    }

    public String getPeriodType()
    {
        return periodType;
    }

    public void setPeriodType(String periodType)
    {
        this.periodType = periodType;
    }

    public String getStartPeriodName()
    {
        return startPeriodName;
    }

    public void setStartPeriodName(String startPeriodName)
    {
        this.startPeriodName = startPeriodName;
    }

    /**
     * Returns the stored Calendar itself, so calling set on it changes this budget, its equality
     * and its hash.
     */
    public java.util.Calendar getStartPeriodStartDate()
    {
        return startPeriodStartDate;
    }

    /**
     * Stores the reference, so a Calendar passed to two budgets is shared between them.
     */
    public void setStartPeriodStartDate(java.util.Calendar startPeriodStartDate)
    {
        this.startPeriodStartDate = startPeriodStartDate;
    }

    public String getEndPeriodName()
    {
        return endPeriodName;
    }

    public void setEndPeriodName(String endPeriodName)
    {
        this.endPeriodName = endPeriodName;
    }

    public java.util.Calendar getEndPeriodStartDate()
    {
        return endPeriodStartDate;
    }

    /**
     * Any Calendar or null is stored; nothing here relates it to startPeriodStartDate.
     */
    public void setEndPeriodStartDate(java.util.Calendar endPeriodStartDate)
    {
        this.endPeriodStartDate = endPeriodStartDate;
    }

    public String getActualsRolledUpCode()
    {
        return actualsRolledUpCode;
    }

    public void setActualsRolledUpCode(String actualsRolledUpCode)
    {
        this.actualsRolledUpCode = actualsRolledUpCode;
    }

    /**
     * May be null as well as TRUE or FALSE, just like active.
     */
    public Boolean getCapexOpexEnabledFlag()
    {
        return capexOpexEnabledFlag;
    }

    public void setCapexOpexEnabledFlag(Boolean capexOpexEnabledFlag)
    {
        this.capexOpexEnabledFlag = capexOpexEnabledFlag;
    }

    public com.solbevex.core.soap.stubs.Field[] getUserData()
    {
        return userData;
    }

    public void setUserData(com.solbevex.core.soap.stubs.Field[] userData)
    {
        this.userData = userData;
    }

    /**
     * Returns the stored array, so changes the caller makes to its elements affect this budget.
     */
    public com.solbevex.core.soap.stubs.fm.BudgetLine[] getBudgetLines()
    {
        return budgetLines;
    }

    /**
     * Replaces the whole array; existing lines are not merged with the new ones here.
     */
    public void setBudgetLines(com.solbevex.core.soap.stubs.fm.BudgetLine[] budgetLines)
    {
        this.budgetLines = budgetLines;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // instanceof gives false for null. There is no superclass state to compare, because Budget
        // extends Object directly.
        if (!(obj instanceof Budget))
            return false;
        Budget other = (Budget) obj;
        // Compares each scalar null-safely in declaration order and stops at the first mismatch,
        // then compares the userData and budgetLines arrays element by element with Arrays.equals.
        return (this.budgetID == null ? other.getBudgetID() == null : this.budgetID.equals(other.getBudgetID()))
            && (this.budgetName == null ? other.getBudgetName() == null : this.budgetName.equals(other.getBudgetName()))
            && (this.description == null ? other.getDescription() == null : this.description.equals(other.getDescription()))
            && (this.budgetStatus == null ? other.getBudgetStatus() == null : this.budgetStatus.equals(other.getBudgetStatus()))
            && (this.active == null ? other.getActive() == null : this.active.equals(other.getActive()))
            && (this.associatedWithType == null ? other.getAssociatedWithType() == null : this.associatedWithType.equals(other.getAssociatedWithType()))
            && (this.associatedWithName == null ? other.getAssociatedWithName() == null : this.associatedWithName.equals(other.getAssociatedWithName()))
            && (this.regionName == null ? other.getRegionName() == null : this.regionName.equals(other.getRegionName()))
            && (this.baseCurrency == null ? other.getBaseCurrency() == null : this.baseCurrency.equals(other.getBaseCurrency()))
            && (this.periodType == null ? other.getPeriodType() == null : this.periodType.equals(other.getPeriodType()))
            && (this.startPeriodName == null ? other.getStartPeriodName() == null : this.startPeriodName.equals(other.getStartPeriodName()))
            && (this.startPeriodStartDate == null ? other.getStartPeriodStartDate() == null : this.startPeriodStartDate.equals(other.getStartPeriodStartDate()))
            && (this.endPeriodName == null ? other.getEndPeriodName() == null : this.endPeriodName.equals(other.getEndPeriodName()))
            && (this.endPeriodStartDate == null ? other.getEndPeriodStartDate() == null : this.endPeriodStartDate.equals(other.getEndPeriodStartDate()))
            && (this.actualsRolledUpCode == null ? other.getActualsRolledUpCode() == null : this.actualsRolledUpCode.equals(other.getActualsRolledUpCode()))
            && (this.capexOpexEnabledFlag == null ? other.getCapexOpexEnabledFlag() == null : this.capexOpexEnabledFlag.equals(other.getCapexOpexEnabledFlag()))
            && java.util.Arrays.equals(this.userData, other.getUserData())
            && java.util.Arrays.equals(this.budgetLines, other.getBudgetLines());
    }

    public int hashCode()
    {
        // An additive hash that starts from 1, so different budgets can collide: budgetID 6 with
        // active TRUE gives 1+6+1231 = 1238, the same as a budget with only active FALSE, 1+1237.
        int _hashCode = 1;
        if (budgetID != null)
            _hashCode += budgetID.hashCode();
        if (budgetName != null)
            _hashCode += budgetName.hashCode();
        if (description != null)
            _hashCode += description.hashCode();
        if (budgetStatus != null)
            _hashCode += budgetStatus.hashCode();
        // Boolean.hashCode is 1231 for TRUE and 1237 for FALSE; a null flag adds 0.
        if (active != null)
            _hashCode += active.hashCode();
        if (associatedWithType != null)
            _hashCode += associatedWithType.hashCode();
        if (associatedWithName != null)
            _hashCode += associatedWithName.hashCode();
        if (regionName != null)
            _hashCode += regionName.hashCode();
        if (baseCurrency != null)
            _hashCode += baseCurrency.hashCode();
        if (periodType != null)
            _hashCode += periodType.hashCode();
        if (startPeriodName != null)
            _hashCode += startPeriodName.hashCode();
        // Calendar.hashCode depends on the time value and the calendar settings, so mutating a
        // stored Calendar changes this hash and can leave the budget unfindable in a hash-based
        // set.
        if (startPeriodStartDate != null)
            _hashCode += startPeriodStartDate.hashCode();
        if (endPeriodName != null)
            _hashCode += endPeriodName.hashCode();
        if (endPeriodStartDate != null)
            _hashCode += endPeriodStartDate.hashCode();
        if (actualsRolledUpCode != null)
            _hashCode += actualsRolledUpCode.hashCode();
        if (capexOpexEnabledFlag != null)
            _hashCode += capexOpexEnabledFlag.hashCode();
        // Arrays.hashCode adds 0 for a null array and otherwise combines element hashes with a
        // factor of 31; int overflow wraps silently.
        _hashCode += java.util.Arrays.hashCode(userData);
        _hashCode += java.util.Arrays.hashCode(budgetLines);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(Budget.class, true);

    /**
     * Runs once when the class loads, after the typeDesc field above has been created; each
     * ElementDesc links a Java property name to an unqualified XML element.
     */
    static
    {
        // Budget is bound in the fm 1.0 types namespace, whereas the dm classes here use the dm
        // 2.0 namespace.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/1.0/types", "Budget"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("budgetID");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "budgetID"));
        // xsd:int pairs with the Integer budgetID, and a null ID is covered by the nillable flag.
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("budgetName");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "budgetName"));
        // Each string property is declared as xsd:string, and this is repeated in every
        // ElementDesc that holds a String.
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
        elemField3.setFieldName("budgetStatus");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "budgetStatus"));
        elemField3.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField3.setNillable(true);
        typeDesc.addFieldDesc(elemField3);
        org.apache.axis.description.ElementDesc elemField4 = new org.apache.axis.description.ElementDesc();
        elemField4.setFieldName("active");
        elemField4.setXmlName(new javax.xml.namespace.QName("", "active"));
        // Both Boolean properties, active and capexOpexEnabledFlag, map to xsd:boolean.
        elemField4.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField4.setNillable(true);
        typeDesc.addFieldDesc(elemField4);
        org.apache.axis.description.ElementDesc elemField5 = new org.apache.axis.description.ElementDesc();
        elemField5.setFieldName("associatedWithType");
        elemField5.setXmlName(new javax.xml.namespace.QName("", "associatedWithType"));
        elemField5.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField5.setNillable(true);
        typeDesc.addFieldDesc(elemField5);
        org.apache.axis.description.ElementDesc elemField6 = new org.apache.axis.description.ElementDesc();
        elemField6.setFieldName("associatedWithName");
        elemField6.setXmlName(new javax.xml.namespace.QName("", "associatedWithName"));
        elemField6.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField6.setNillable(true);
        typeDesc.addFieldDesc(elemField6);
        org.apache.axis.description.ElementDesc elemField7 = new org.apache.axis.description.ElementDesc();
        elemField7.setFieldName("regionName");
        elemField7.setXmlName(new javax.xml.namespace.QName("", "regionName"));
        elemField7.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField7.setNillable(true);
        typeDesc.addFieldDesc(elemField7);
        org.apache.axis.description.ElementDesc elemField8 = new org.apache.axis.description.ElementDesc();
        elemField8.setFieldName("baseCurrency");
        elemField8.setXmlName(new javax.xml.namespace.QName("", "baseCurrency"));
        elemField8.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField8.setNillable(true);
        typeDesc.addFieldDesc(elemField8);
        // periodType, startPeriodName and endPeriodName are all plain strings; the period is
        // described only by names and the two period start dates, with no end date field.
        org.apache.axis.description.ElementDesc elemField9 = new org.apache.axis.description.ElementDesc();
        elemField9.setFieldName("periodType");
        elemField9.setXmlName(new javax.xml.namespace.QName("", "periodType"));
        elemField9.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField9.setNillable(true);
        typeDesc.addFieldDesc(elemField9);
        org.apache.axis.description.ElementDesc elemField10 = new org.apache.axis.description.ElementDesc();
        elemField10.setFieldName("startPeriodName");
        elemField10.setXmlName(new javax.xml.namespace.QName("", "startPeriodName"));
        elemField10.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField10.setNillable(true);
        typeDesc.addFieldDesc(elemField10);
        org.apache.axis.description.ElementDesc elemField11 = new org.apache.axis.description.ElementDesc();
        elemField11.setFieldName("startPeriodStartDate");
        elemField11.setXmlName(new javax.xml.namespace.QName("", "startPeriodStartDate"));
        // The two period start dates map to xsd:dateTime, the XML form of their Calendar values.
        elemField11.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField11.setNillable(true);
        typeDesc.addFieldDesc(elemField11);
        org.apache.axis.description.ElementDesc elemField12 = new org.apache.axis.description.ElementDesc();
        elemField12.setFieldName("endPeriodName");
        elemField12.setXmlName(new javax.xml.namespace.QName("", "endPeriodName"));
        elemField12.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField12.setNillable(true);
        typeDesc.addFieldDesc(elemField12);
        org.apache.axis.description.ElementDesc elemField13 = new org.apache.axis.description.ElementDesc();
        elemField13.setFieldName("endPeriodStartDate");
        elemField13.setXmlName(new javax.xml.namespace.QName("", "endPeriodStartDate"));
        elemField13.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField13.setNillable(true);
        typeDesc.addFieldDesc(elemField13);
        // actualsRolledUpCode is a plain string element, and no range of values is enforced here.
        org.apache.axis.description.ElementDesc elemField14 = new org.apache.axis.description.ElementDesc();
        elemField14.setFieldName("actualsRolledUpCode");
        elemField14.setXmlName(new javax.xml.namespace.QName("", "actualsRolledUpCode"));
        elemField14.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField14.setNillable(true);
        typeDesc.addFieldDesc(elemField14);
        // capexOpexEnabledFlag follows the same nillable xsd:boolean pattern as active.
        org.apache.axis.description.ElementDesc elemField15 = new org.apache.axis.description.ElementDesc();
        elemField15.setFieldName("capexOpexEnabledFlag");
        elemField15.setXmlName(new javax.xml.namespace.QName("", "capexOpexEnabledFlag"));
        elemField15.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField15.setNillable(true);
        typeDesc.addFieldDesc(elemField15);
        // userData and budgetLines get no XML type here, unlike the scalar elements above.
        org.apache.axis.description.ElementDesc elemField16 = new org.apache.axis.description.ElementDesc();
        elemField16.setFieldName("userData");
        elemField16.setXmlName(new javax.xml.namespace.QName("", "userData"));
        elemField16.setNillable(true);
        typeDesc.addFieldDesc(elemField16);
        org.apache.axis.description.ElementDesc elemField17 = new org.apache.axis.description.ElementDesc();
        elemField17.setFieldName("budgetLines");
        elemField17.setXmlName(new javax.xml.namespace.QName("", "budgetLines"));
        elemField17.setNillable(true);
        // There are eighteen descriptions in all, one per field, in the same order in which the
        // fields are declared.
        typeDesc.addFieldDesc(elemField17);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        // Returns the shared static instance itself, so any change made to it reaches every later
        // serializer.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // Builds a new BeanSerializer on each call, bound to the caller's Java class and XML type
        // and to this class's typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // The deserializer uses the same typeDesc, so reading maps elements back to the same
        // eighteen properties.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
