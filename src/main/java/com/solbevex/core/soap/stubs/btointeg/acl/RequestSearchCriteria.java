/*
 * Carries the criteria of a request search as an Axis bean: a request type, an array of search
 * fields, a sort field with its direction, and three boolean flags. Values enter through the
 * all-fields constructor or the setters and are stored without copying. Equals and hashCode cover
 * all six fields, comparing the strings by value and the array element by element. A static block
 * describes each field as an unqualified XML element, with the strings and the array nillable and
 * the booleans required, and the factory methods hand that description to Axis's bean serializer
 * and deserializer.
 */
package com.solbevex.core.soap.stubs.btointeg.acl;

public class RequestSearchCriteria implements java.io.Serializable
{
    private String requestType;
    private com.solbevex.core.soap.stubs.common.SimpleField[] searchFields;
    private String sortingField;
    /**
     * The three flags are primitives, so an instance made with the no-argument constructor starts
     * with all of them false, and none of them can ever hold null.
     */
    private boolean sortAscending;
    private boolean includeClosedRequests;
    private boolean onlyEligibleRequests;

    public RequestSearchCriteria()
    {
    }

    /**
     * Arguments map by position, and the three booleans share a type, so swapping two of them
     * still compiles and silently changes the criteria.
     */
    public RequestSearchCriteria(String requestType, com.solbevex.core.soap.stubs.common.SimpleField[] searchFields, String sortingField, boolean sortAscending, boolean includeClosedRequests, boolean onlyEligibleRequests)
    {
        this.requestType = requestType;
        // The array is kept by reference; changing its elements afterwards changes both this
        // criteria object and its hash.
        this.searchFields = searchFields;
        this.sortingField = sortingField;
        this.sortAscending = sortAscending;
        this.includeClosedRequests = includeClosedRequests;
        this.onlyEligibleRequests = onlyEligibleRequests;
    }

    public String getRequestType()
    {
        return requestType;
    }

    public void setRequestType(String requestType)
    {
        this.requestType = requestType;
    }

    public com.solbevex.core.soap.stubs.common.SimpleField[] getSearchFields()
    {
        return searchFields;
    }

    public void setSearchFields(com.solbevex.core.soap.stubs.common.SimpleField[] searchFields)
    {
        this.searchFields = searchFields;
    }

    public String getSortingField()
    {
        return sortingField;
    }

    public void setSortingField(String sortingField)
    {
        this.sortingField = sortingField;
    }

    public boolean isSortAscending()
    {
        return sortAscending;
    }

    public void setSortAscending(boolean sortAscending)
    {
        this.sortAscending = sortAscending;
    }

    public boolean isIncludeClosedRequests()
    {
        return includeClosedRequests;
    }

    public void setIncludeClosedRequests(boolean includeClosedRequests)
    {
        this.includeClosedRequests = includeClosedRequests;
    }

    public boolean isOnlyEligibleRequests()
    {
        return onlyEligibleRequests;
    }

    public void setOnlyEligibleRequests(boolean onlyEligibleRequests)
    {
        this.onlyEligibleRequests = onlyEligibleRequests;
    }

    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        // The test uses instanceof rather than an exact class match, so an instance of a subclass
        // can be equal to an instance of this class.
        if (!(obj instanceof RequestSearchCriteria))
            return false;
        RequestSearchCriteria other = (RequestSearchCriteria) obj;
        // Arrays.equals calls SimpleField.equals on each pair of elements, so order matters: the
        // same fields in a different order do not match.
        return (this.requestType == null ? other.getRequestType() == null : this.requestType.equals(other.getRequestType()))
            && java.util.Arrays.equals(this.searchFields, other.getSearchFields())
            && (this.sortingField == null ? other.getSortingField() == null : this.sortingField.equals(other.getSortingField()))
            && this.sortAscending == other.isSortAscending()
            && this.includeClosedRequests == other.isIncludeClosedRequests()
            && this.onlyEligibleRequests == other.isOnlyEligibleRequests();
    }

    public int hashCode()
    {
        int _hashCode = 1;
        if (requestType != null)
            _hashCode += requestType.hashCode();
        // A null array adds 0; element order affects the result, since Arrays.hashCode folds the
        // elements as 31 * h + element hash.
        _hashCode += java.util.Arrays.hashCode(searchFields);
        if (sortingField != null)
            _hashCode += sortingField.hashCode();
        // Boolean.hashCode gives 1231 for true and 1237 for false; for example, with null strings,
        // a null array and all three flags true, the hash is 1 + 3 * 1231 = 3694.
        _hashCode += Boolean.valueOf(sortAscending).hashCode();
        _hashCode += Boolean.valueOf(includeClosedRequests).hashCode();
        _hashCode += Boolean.valueOf(onlyEligibleRequests).hashCode();
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(RequestSearchCriteria.class, true);

    static
    {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.melsaro.com/itg/acl/2.0/types", "RequestSearchCriteria"));
        org.apache.axis.description.ElementDesc elemField0 = new org.apache.axis.description.ElementDesc();
        elemField0.setFieldName("requestType");
        // Element names use the empty namespace, so they are written unqualified inside the
        // enclosing struct.
        elemField0.setXmlName(new javax.xml.namespace.QName("", "requestType"));
        elemField0.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField0.setNillable(true);
        typeDesc.addFieldDesc(elemField0);
        org.apache.axis.description.ElementDesc elemField1 = new org.apache.axis.description.ElementDesc();
        elemField1.setFieldName("searchFields");
        elemField1.setXmlName(new javax.xml.namespace.QName("", "searchFields"));
        elemField1.setNillable(true);
        typeDesc.addFieldDesc(elemField1);
        org.apache.axis.description.ElementDesc elemField2 = new org.apache.axis.description.ElementDesc();
        elemField2.setFieldName("sortingField");
        elemField2.setXmlName(new javax.xml.namespace.QName("", "sortingField"));
        elemField2.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField2.setNillable(true);
        typeDesc.addFieldDesc(elemField2);
        org.apache.axis.description.ElementDesc elemField3 = new org.apache.axis.description.ElementDesc();
        elemField3.setFieldName("sortAscending");
        elemField3.setXmlName(new javax.xml.namespace.QName("", "sortAscending"));
        elemField3.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        // The boolean elements are not nillable, matching primitive fields that have no null state
        // to send.
        elemField3.setNillable(false);
        typeDesc.addFieldDesc(elemField3);
        org.apache.axis.description.ElementDesc elemField4 = new org.apache.axis.description.ElementDesc();
        elemField4.setFieldName("includeClosedRequests");
        elemField4.setXmlName(new javax.xml.namespace.QName("", "includeClosedRequests"));
        elemField4.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField4.setNillable(false);
        typeDesc.addFieldDesc(elemField4);
        org.apache.axis.description.ElementDesc elemField5 = new org.apache.axis.description.ElementDesc();
        elemField5.setFieldName("onlyEligibleRequests");
        elemField5.setXmlName(new javax.xml.namespace.QName("", "onlyEligibleRequests"));
        elemField5.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField5.setNillable(false);
        typeDesc.addFieldDesc(elemField5);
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
        // The mechType argument is ignored; each call returns a new serializer bound to the shared
        // static typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType)
    {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
