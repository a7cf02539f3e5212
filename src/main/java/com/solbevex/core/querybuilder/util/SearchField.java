/*
 * Describes one searchable column: a display name paired with a hidden name, the column's place in
 * SQL, how its values are compared, and the data for field-level security checks.
 * SearchCondition.buildSearchTerm and addFlsWhereClause read these values to shape the SQL and
 * choose its bind values. Only the hidden name goes into XML, and add and setParent do nothing, so
 * a field has no children or parent link.
 */
package com.solbevex.core.querybuilder.util;

import com.solbevex.core.util.CodeString;

public class SearchField implements QueryBuilderXMLInterface, Cloneable {
    String columnName;

    String visibleName;

    String hiddenName;

    /**
     * Table alias placed before the column name as prefix.column.
     */
    String prefix;

    /**
     * SearchCondition gives 7, 100 and 101 date comparisons, gives 1 and 5 numeric or
     * case-insensitive text comparisons, and gives any other value a plain comparison.
     */
    int componentType;

    /**
     * Nullable. The values 906 and 907 select special FLS subqueries, and 906 also turns on date
     * conversion for header fields.
     */
    Integer sourceParameterSetId;

    /**
     * Compared with HEADER and PARAMETER to choose the FLS subquery and whether date columns are
     * converted.
     */
    String parameterType;

    /**
     * Written into the FLS SQL as a literal for PARAMETER fields.
     */
    int batchNo;

    /**
     * NUMERIC, in any case, makes component types 1 and 5 compare with TO_NUMBER.
     */
    String datamask;

    /**
     * When true, no FLS clause is added.
     */
    boolean visibleToAll;

    /**
     * Bound as the parameter token in header FLS checks, after a few values are remapped.
     */
    String token;

    /**
     * Bound together with parameterValueColName in the set-907 FLS check.
     */
    String parameterTableName;

    String parameterValueColName;
    /**
     * Bound for PARAMETER fields in the detail FLS check.
     */
    String parameterColumnNumber;

    public SearchField() {
    }

    public SearchField(String visible,
                       String hidden) {

        this.hiddenName = hidden;
        this.visibleName = visible;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getVisibleName() {
        return visibleName;
    }

    public void setVisibleName(String visibleName) {
        this.visibleName = visibleName;
    }

    public String getHiddenName() {
        return hiddenName;
    }

    public void setHiddenName(String hidden) {
        this.hiddenName = hidden;
    }

    /**
     * Packs the visible and hidden names into one encoded CodeString; setFieldName splits such a
     * pair back, with the meaning going to visibleName and the code to hiddenName.
     */
    public String getFieldEncodedString() {
        return new CodeString(visibleName, hiddenName).encode();
    }

    public void setFieldName(CodeString fieldName) {
        this.visibleName = fieldName.getMeaning();
        this.hiddenName = fieldName.getCodeAsString();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getComponentType() {
        return componentType;
    }

    public void setComponentType(int type) {
        this.componentType = type;
    }

    public Integer getSourceParameterSetId() {
        return sourceParameterSetId;
    }

    public void setSourceParameterSetId(Integer sourceParameterSetId) {
        this.sourceParameterSetId = sourceParameterSetId;
    }

    public String getParameterType() {
        return parameterType;
    }

    public void setParameterType(String parameterType) {
        this.parameterType = parameterType;
    }

    public int getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(int batchNo) {
        this.batchNo = batchNo;
    }

    public String getDatamask() {
        return datamask;
    }

    public void setDatamask(String datamask) {
        this.datamask = datamask;
    }

    public String getParameterColumnNumber() {
        return parameterColumnNumber;
    }

    public void setParameterColumnNumber(String parameterColumnNumber) {
        this.parameterColumnNumber = parameterColumnNumber;
    }

    public String getParameterTableName() {
        return parameterTableName;
    }

    public void setParameterTableName(String parameterTableName) {
        this.parameterTableName = parameterTableName;
    }

    public String getParameterValueColName() {
        return parameterValueColName;
    }

    public void setParameterValueColName(String parameterValueColName) {
        this.parameterValueColName = parameterValueColName;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isVisibleToAll() {
        return visibleToAll;
    }

    public void setVisibleToAll(boolean visibleToAll) {
        this.visibleToAll = visibleToAll;
    }


    public void add(QueryBuilderXMLInterface n) {
    }

    public void setParent(SearchStatement st) {
    }

    /**
     * Writes only the hidden name, e.g. <FIELD>STATUS</FIELD>.
     */
    public String toXML() {
        StringBuffer sb = new StringBuffer(100);
        sb.append("<FIELD>");
        sb.append(getHiddenName());
        sb.append("</FIELD>");
        return sb.toString();
    }

    /**
     * Every string and the set id are copied with new String or new Integer; null values stay
     * null in the copy.
     */
    public Object clone() {
        Object clone = null;

        try {
            // super.clone already copies componentType, batchNo and visibleToAll by value.
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        ((SearchField) clone).setColumnName(columnName == null ? null : new String(columnName));
        ((SearchField) clone).setDatamask(datamask == null ? null : new String(datamask));
        ((SearchField) clone).setVisibleName(visibleName == null ? null : new String(visibleName));
        ((SearchField) clone).setHiddenName(hiddenName == null ? null : new String(hiddenName));
        ((SearchField) clone).setParameterType(parameterType == null ? null : new String(parameterType));
        ((SearchField) clone).setPrefix(prefix == null ? null : new String(prefix));
        ((SearchField) clone).setSourceParameterSetId(sourceParameterSetId == null ? null : new Integer(sourceParameterSetId.intValue()));
        ((SearchField) clone).setToken(token == null ? null : new String(token));
        ((SearchField) clone).setParameterTableName(parameterTableName == null ? null : new String(parameterTableName));
        ((SearchField) clone).setParameterValueColName(parameterValueColName == null ? null : new String(parameterValueColName));
        ((SearchField) clone).setParameterColumnNumber(parameterColumnNumber == null ? null : new String(parameterColumnNumber));
        return clone;
    }

}
