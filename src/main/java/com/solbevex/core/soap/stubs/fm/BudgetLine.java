/*
 * Describes one budget line, made up of an identifier, three codes, a user-data array and an array
 * of period details, as an Axis-mapped JavaBean. It follows the same pattern as the other stub
 * types: a no-argument or full constructor, getters and setters, and static type metadata through
 * which Axis serializes and deserializes it. equals and hashCode reach through the detail array
 * into each BudgetLineDetail's own equals and hashCode. A line's identity therefore depends on
 * every period's name, date and values.
 */
package com.solbevex.core.soap.stubs.fm;

public class BudgetLine implements java.io.Serializable
{
    private Integer budgetLineID;
    private String typeCode;
    private String expenseTypeCode;
    private String categoryCode;
    private com.solbevex.core.soap.stubs.Field[] userData;
    /**
     * The detail array holds the per-period entries. Changing any of its elements also changes
     * this line's equality and hash.
     */
    private com.solbevex.core.soap.stubs.fm.BudgetLineDetail[] budgetLineDetails;

    public BudgetLine()
    {
    }

    /**
     * The two arrays are kept by reference, so the caller and this object share them.
     */
    public BudgetLine(Integer budgetLineID, String typeCode, String expenseTypeCode, String categoryCode, com.solbevex.core.soap.stubs.Field[] userData, com.solbevex.core.soap.stubs.fm.BudgetLineDetail[] budgetLineDetails)
    {
        this.budgetLineID = budgetLineID;
        this.typeCode = typeCode;
        this.expenseTypeCode = expenseTypeCode;
        this.categoryCode = categoryCode;
        this.userData = userData;
        this.budgetLineDetails = budgetLineDetails;
    }

    public Integer getBudgetLineID()
    {
        return budgetLineID;
    }

    public void setBudgetLineID(Integer budgetLineID)
    {
        this.budgetLineID = budgetLineID;
    }

    public String getTypeCode()
    {
        return typeCode;
    }

    public void setTypeCode(String typeCode)
    {
        this.typeCode = typeCode;
    }

    public String getExpenseTypeCode()
    {
        return expenseTypeCode;
    }

    public void setExpenseTypeCode(String expenseTypeCode)
    {
        this.expenseTypeCode = expenseTypeCode;
    }

    public String getCategoryCode()
    {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode)
    {
        this.categoryCode = categoryCode;
    }

    public com.solbevex.core.soap.stubs.Field[] getUserData()
    {
        return userData;
    }

    public void setUserData(com.solbevex.core.soap.stubs.Field[] userData)
    {
        this.userData = userData;
    }

    public com.solbevex.core.soap.stubs.fm.BudgetLineDetail[] getBudgetLineDetails()
    {
        return budgetLineDetails;
    }

    public void setBudgetLineDetails(com.solbevex.core.soap.stubs.fm.BudgetLineDetail[] budgetLineDetails)
    {
        this.budgetLineDetails = budgetLineDetails;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof BudgetLine))
            return false;
        BudgetLine other = (BudgetLine) obj;
        // Scalar properties are compared null-safely. Arrays.equals then calls Field.equals and
        // BudgetLineDetail.equals element by element, so two lines match only if all their details
        // match pairwise in the same order.
        return (this.budgetLineID == null ? other.getBudgetLineID() == null : this.budgetLineID.equals(other.getBudgetLineID()))
            && (this.typeCode == null ? other.getTypeCode() == null : this.typeCode.equals(other.getTypeCode()))
            && (this.expenseTypeCode == null ? other.getExpenseTypeCode() == null : this.expenseTypeCode.equals(other.getExpenseTypeCode()))
            && (this.categoryCode == null ? other.getCategoryCode() == null : this.categoryCode.equals(other.getCategoryCode()))
            && java.util.Arrays.equals(this.userData, other.getUserData())
            && java.util.Arrays.equals(this.budgetLineDetails, other.getBudgetLineDetails());
    }

    public int hashCode()
    {
        // Sums property hashes starting from 1, skipping null scalars and null arrays. Example:
        // budgetLineID 3 and typeCode "A", with everything else null, give 1 + 3 + 65 = 69.
        int _hashCode = 1;
        if (budgetLineID != null)
            _hashCode += budgetLineID.hashCode();
        if (typeCode != null)
            _hashCode += typeCode.hashCode();
        if (expenseTypeCode != null)
            _hashCode += expenseTypeCode.hashCode();
        if (categoryCode != null)
            _hashCode += categoryCode.hashCode();
        _hashCode += java.util.Arrays.hashCode(userData);
        // The hash is computed from the current detail contents. If a detail's values change while
        // this line sits in a HashSet or serves as a HashMap key, lookups stop finding it.
        _hashCode += java.util.Arrays.hashCode(budgetLineDetails);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(BudgetLine.class, true);

    /**
     * This block must follow the typeDesc field because static initializers run top to bottom.
     */
    static
    {
        // Registers the XML type name that Axis matches to this class.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/1.0/types", "BudgetLine"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("budgetLineID");
        // An empty namespace URI, so every child element is written unqualified.
        elemField0.setXmlName(new javax.xml.namespace.QName("", "budgetLineID"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("typeCode");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "typeCode"));
        elemField1.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("expenseTypeCode");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "expenseTypeCode"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("categoryCode");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "categoryCode"));
        elemField3.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField3.setNillable(true);
        typeDesc.addFieldDesc(elemField3);
        // The two array properties get only a name and nillability. Unlike the scalar ones, no XML
        // type is set for them here.
        org.apache.axis.description.ElementDesc elemField4 = new org.apache.axis.description.ElementDesc();
        elemField4.setFieldName("userData");
        elemField4.setXmlName(new javax.xml.namespace.QName("", "userData"));
        elemField4.setNillable(true);
        typeDesc.addFieldDesc(elemField4);
        org.apache.axis.description.ElementDesc elemField5 = new org.apache.axis.description.ElementDesc();
        elemField5.setFieldName("budgetLineDetails");
        elemField5.setXmlName(new javax.xml.namespace.QName("", "budgetLineDetails"));
        elemField5.setNillable(true);
        typeDesc.addFieldDesc(elemField5);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        // The same mutable static instance is returned to every caller.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // A new serializer is returned on every call, all bound to the shared typeDesc. The
        // mechType argument is not used.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // Mirrors getSerializer: it returns a fresh BeanDeserializer over the shared typeDesc.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
