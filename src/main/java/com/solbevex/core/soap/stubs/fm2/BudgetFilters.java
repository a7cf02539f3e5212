/*
 * Holds seven optional values as a serializable Apache Axis bean: an ID, a name, an array of
 * status tokens, an active flag, an associated type and name, and an array of Field user-data
 * entries. equals and hashCode read the same seven fields under the same null and array rules, so
 * equal instances always hash alike. A static TypeDesc, built once at class initialization, maps
 * each field to an unqualified, nillable XML element. The serializer and deserializer factories
 * both wrap that shared descriptor.
 */
package com.solbevex.core.soap.stubs.fm2;

public class BudgetFilters implements java.io.Serializable
{
    /**
     * Integer keeps an unset ID as null, distinct from 0 in both equals and hashCode.
     */
    private Integer budgetID;
    private org.apache.axis.types.NormalizedString budgetName;
    /**
     * An array of tokens, unlike the single status in Budget. Arrays.equals compares it position
     * by position, so {A, B} and {B, A} are not equal.
     */
    private org.apache.axis.types.Token[] budgetStatuses;
    /**
     * A three-state Boolean: null adds nothing to the hash, TRUE adds 1231 and FALSE adds 1237.
     */
    private Boolean active;
    private org.apache.axis.types.Token associatedWithType;
    private org.apache.axis.types.NormalizedString associatedWithName;
    /**
     * Typed as common Field, whereas Budget's userData uses SimpleField.
     */
    private com.solbevex.core.soap.stubs.common.Field[] budgetUserData;

    public BudgetFilters()
    {
    }

    /**
     * Values are assigned as given, with no null check or copy, so the caller's arrays stay
     * shared.
     */
    public BudgetFilters(Integer budgetID, org.apache.axis.types.NormalizedString budgetName, org.apache.axis.types.Token[] budgetStatuses, Boolean active, org.apache.axis.types.Token associatedWithType, org.apache.axis.types.NormalizedString associatedWithName, com.solbevex.core.soap.stubs.common.Field[] budgetUserData)
    {
        this.budgetID = budgetID;
        this.budgetName = budgetName;
        this.budgetStatuses = budgetStatuses;
        this.active = active;
        this.associatedWithType = associatedWithType;
        this.associatedWithName = associatedWithName;
        this.budgetUserData = budgetUserData;
    }

    public Integer getBudgetID()
    {
        return budgetID;
    }

    public void setBudgetID(Integer budgetID)
    {
        this.budgetID = budgetID;
    }

    public org.apache.axis.types.NormalizedString getBudgetName()
    {
        return budgetName;
    }

    public void setBudgetName(org.apache.axis.types.NormalizedString budgetName)
    {
        this.budgetName = budgetName;
    }

    public org.apache.axis.types.Token[] getBudgetStatuses()
    {
        return budgetStatuses;
    }

    public void setBudgetStatuses(org.apache.axis.types.Token[] budgetStatuses)
    {
        this.budgetStatuses = budgetStatuses;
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

    public com.solbevex.core.soap.stubs.common.Field[] getBudgetUserData()
    {
        return budgetUserData;
    }

    public void setBudgetUserData(com.solbevex.core.soap.stubs.common.Field[] budgetUserData)
    {
        this.budgetUserData = budgetUserData;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // instanceof accepts subclasses and returns false for null.
        if (!(obj instanceof BudgetFilters))
            return false;
        BudgetFilters other = (BudgetFilters) obj;
        // Scalars are compared null-safely and arrays with Arrays.equals, so a null array never
        // equals an empty one and element order matters. The chain stops at the first mismatch.
        return (this.budgetID == null ? other.getBudgetID() == null : this.budgetID.equals(other.getBudgetID()))
            && (this.budgetName == null ? other.getBudgetName() == null : this.budgetName.equals(other.getBudgetName()))
            && java.util.Arrays.equals(this.budgetStatuses, other.getBudgetStatuses())
            && (this.active == null ? other.getActive() == null : this.active.equals(other.getActive()))
            && (this.associatedWithType == null ? other.getAssociatedWithType() == null : this.associatedWithType.equals(other.getAssociatedWithType()))
            && (this.associatedWithName == null ? other.getAssociatedWithName() == null : this.associatedWithName.equals(other.getAssociatedWithName()))
            && java.util.Arrays.equals(this.budgetUserData, other.getBudgetUserData());
    }

    public int hashCode()
    {
        // Starts at 1 and adds each non-null scalar's hash and each array's Arrays.hashCode. For
        // example, budgetID 7, an empty budgetStatuses array and active FALSE, with everything
        // else null, gives 1 + 7 + 1 + 1237 = 1246. Overflow wraps silently.
        int _hashCode = 1;
        if (budgetID != null)
            _hashCode += budgetID.hashCode();
        if (budgetName != null)
            _hashCode += budgetName.hashCode();
        // Arrays.hashCode depends on element order, which is consistent with equals.
        _hashCode += java.util.Arrays.hashCode(budgetStatuses);
        if (active != null)
            _hashCode += active.hashCode();
        if (associatedWithType != null)
            _hashCode += associatedWithType.hashCode();
        if (associatedWithName != null)
            _hashCode += associatedWithName.hashCode();
        _hashCode += java.util.Arrays.hashCode(budgetUserData);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(BudgetFilters.class, true);

    /**
     * Runs once during class initialization, so the descriptor is complete before any of the
     * static accessors below can return it.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/2.0/types", "BudgetFilters"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("budgetID");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "budgetID"));
        // budgetID maps to xsd:int, and being nillable, it can be sent as nil when null.
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("budgetName");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "budgetName"));
        // budgetName is a NormalizedString with no XML type set here, unlike Budget's String name,
        // which is mapped to xsd:string.
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("budgetStatuses");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "budgetStatuses"));
        // Carries the whole status array, and no XML type is set for it.
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("active");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "active"));
        // active maps to xsd:boolean.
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
        elemField6.setFieldName("budgetUserData");
        elemField6.setXmlName(new javax.xml.namespace.QName("", "budgetUserData"));
        elemField6.setNillable(true);
        typeDesc.addFieldDesc(elemField6);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        // This returns the shared static descriptor itself rather than a copy.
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
        // The BeanDeserializer fills a new BudgetFilters through the public no-argument
        // constructor and the setters.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
