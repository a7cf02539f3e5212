/*
 * Holds one budget line as a mutable bean that a SOAP stack turns to and from XML: an ID, three
 * tokens (type, expense type, category), an array of user fields and an array of
 * FinancialLineDetail values. Callers fill it with the full constructor or the setters and read it
 * with the getters. equals and hashCode compare field by field, arrays by content. A static type
 * descriptor, filled once when the class loads, maps each field to its XML element and is handed
 * to every bean serializer and deserializer built here.
 */
package com.solbevex.core.soap.stubs.fm2;

public class BudgetLine implements java.io.Serializable
{
    private Integer budgetLineID;
    private org.apache.axis.types.Token type;
    private org.apache.axis.types.Token expenseType;
    private org.apache.axis.types.Token category;
    /**
     * Both arrays are held by reference: the constructor and setters store the caller's array.
     * Later changes to its elements show through the getters and change equals and hashCode.
     */
    private com.solbevex.core.soap.stubs.common.SimpleField[] userData;
    private com.solbevex.core.soap.stubs.fm2.FinancialLineDetail[] budgetLineDetail;

    public BudgetLine()
    {
    }

    /**
     * Any argument may be null. A null field matches only null in equals and adds nothing to
     * hashCode.
     */
    public BudgetLine(Integer budgetLineID, org.apache.axis.types.Token type, org.apache.axis.types.Token expenseType, org.apache.axis.types.Token category, com.solbevex.core.soap.stubs.common.SimpleField[] userData, com.solbevex.core.soap.stubs.fm2.FinancialLineDetail[] budgetLineDetail)
    {
        this.budgetLineID = budgetLineID;
        this.type = type;
        this.expenseType = expenseType;
        this.category = category;
        this.userData = userData;
        this.budgetLineDetail = budgetLineDetail;
    }

    public Integer getBudgetLineID()
    {
        return budgetLineID;
    }

    public void setBudgetLineID(Integer budgetLineID)
    {
        this.budgetLineID = budgetLineID;
    }

    public org.apache.axis.types.Token getType()
    {
        return type;
    }

    public void setType(org.apache.axis.types.Token type)
    {
        this.type = type;
    }

    public org.apache.axis.types.Token getExpenseType()
    {
        return expenseType;
    }

    public void setExpenseType(org.apache.axis.types.Token expenseType)
    {
        this.expenseType = expenseType;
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

    public com.solbevex.core.soap.stubs.fm2.FinancialLineDetail[] getBudgetLineDetail()
    {
        return budgetLineDetail;
    }

    public void setBudgetLineDetail(com.solbevex.core.soap.stubs.fm2.FinancialLineDetail[] budgetLineDetail)
    {
        this.budgetLineDetail = budgetLineDetail;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof BudgetLine))
            return false;
        BudgetLine other = (BudgetLine) obj;
        // A null field equals only a null field; otherwise the field's own equals decides. The
        // other object's values are read through its getters, so a subclass that overrides them
        // takes part. Arrays.equals is true for two null arrays and false for one null array;
        // otherwise it compares lengths, then elements pairwise with equals.
        return (this.budgetLineID == null ? other.getBudgetLineID() == null : this.budgetLineID.equals(other.getBudgetLineID()))
            && (this.type == null ? other.getType() == null : this.type.equals(other.getType()))
            && (this.expenseType == null ? other.getExpenseType() == null : this.expenseType.equals(other.getExpenseType()))
            && (this.category == null ? other.getCategory() == null : this.category.equals(other.getCategory()))
            && java.util.Arrays.equals(this.userData, other.getUserData())
            && java.util.Arrays.equals(this.budgetLineDetail, other.getBudgetLineDetail());
    }

    public int hashCode()
    {
        // Starts at 1 and adds each field's hash, skipping null scalars. Arrays.hashCode gives 0
        // for a null array and otherwise hashes the elements, which matches the content comparison
        // in equals. A BudgetLine with every field null hashes to 1, and an overflowing sum wraps
        // around.
        int _hashCode = 1;
        if (budgetLineID != null)
            _hashCode += budgetLineID.hashCode();
        if (type != null)
            _hashCode += type.hashCode();
        if (expenseType != null)
            _hashCode += expenseType.hashCode();
        if (category != null)
            _hashCode += category.hashCode();
        _hashCode += java.util.Arrays.hashCode(userData);
        _hashCode += java.util.Arrays.hashCode(budgetLineDetail);
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(BudgetLine.class, true);

    /**
     * Runs once at class load, before any call of getTypeDesc, getSerializer or getDeserializer,
     * so each of them sees all six field descriptions. Only budgetLineID is given a schema type
     * (xsd:int); the other five elements carry only a name. Every element is nillable, matching
     * fields that may be null.
     */
    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/fm/2.0/types", "BudgetLine"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("budgetLineID");
        elemField0.setXmlName(new javax.xml.namespace.QName("", "budgetLineID"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("type");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "type"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("expenseType");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "expenseType"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("category");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "category"));
        elemField3.setNillable(true);
        typeDesc.addFieldDesc(elemField3);
        org.apache.axis.description.ElementDesc elemField4 = new org.apache.axis.description.ElementDesc();
        elemField4.setFieldName("userData");
        elemField4.setXmlName(new javax.xml.namespace.QName("", "userData"));
        elemField4.setNillable(true);
        typeDesc.addFieldDesc(elemField4);
        org.apache.axis.description.ElementDesc elemField5 = new org.apache.axis.description.ElementDesc();
        elemField5.setFieldName("budgetLineDetail");
        elemField5.setXmlName(new javax.xml.namespace.QName("", "budgetLineDetail"));
        elemField5.setNillable(true);
        typeDesc.addFieldDesc(elemField5);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc()
    {
        // Returns the shared descriptor itself, so anything a caller adds to it affects every
        // serializer and deserializer built afterwards.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // Each call returns a new BeanSerializer for the given Java and XML types, all sharing the
        // one static descriptor.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        // Each call returns a new BeanDeserializer over the same static descriptor, so reading
        // uses the same field-to-element mapping as writing.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
