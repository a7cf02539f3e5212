/*
 * Holds the keys that pick one parameter-set context: the table, context column and value, section
 * id and parameter set type, plus an entity token prefix. The constructors and setters fill these
 * fields, and getCacheKey joins all but the prefix into one string that serves as the object's
 * identity through the Cacheable interface.
 */
package com.solbevex.core.packet;

import com.solbevex.core.util.Cacheable;

public class DPContextPacket extends BasePacket implements Cacheable {
    public DPContextPacket() {
    }

    /**
     * Sets all six fields. The sectionId argument replaces the field's default of 0, so passing
     * null leaves sectionId null rather than 0.
     */
    public DPContextPacket(String tableName_,
                           String parameterSetType_,
                           String contextColumn_,
                           String contextValue_,
                           Integer sectionId_,
                           String entityTokenPrefix_) {

        tableName = tableName_;
        parameterSetType = parameterSetType_;
        contextColumn = contextColumn_;
        contextValue = contextValue_;
        sectionId = sectionId_;
        entityTokenPrefix = entityTokenPrefix_;
    }

    public static Integer QUERY_ALL_TABS = new Integer(-2);

    /**
     * The two values offered for parameterSetType, which is the last part of the cache key.
     */
    public static final String PARAM_SET_TYPE_PARAMETER = "PARAMETER";

    public static final String PARAM_SET_TYPE_USER_DATA = "USER_DATA";

    private String tableName;
    private String parameterSetType;
    private String contextColumn;
    private String contextValue;
    /**
     * Only the no-argument constructor keeps this default, because the other constructor always
     * assigns the field.
     */
    private Integer sectionId = new Integer(0);
    private String entityTokenPrefix;

    /**
     * Appends sectionId, tableName, contextColumn, contextValue and parameterSetType with no
     * separator. For example, 0, "T", "C", "V" and "PARAMETER" give "0TCVPARAMETER". A null field
     * is appended as the text "null". entityTokenPrefix is left out, so packets that differ only
     * in that field share a key.
     */
    public String getCacheKey() {
        return new StringBuffer().append(sectionId)
                       .append(tableName)
                       .append(contextColumn)
                       .append(contextValue)
                       .append(parameterSetType)
                       .toString();
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String t) {
        tableName = t;
    }

    public String getContextColumn() {
        return contextColumn;
    }

    public void setContextColumn(String c) {
        contextColumn = c;
    }

    public String getParameterSetType() {
        return parameterSetType;
    }

    public void setParameterSetType(String p) {
        parameterSetType = p;
    }

    public String getContextValue() {
        return contextValue;
    }

    public void setContextValue(String c) {
        contextValue = c;
    }

    public Integer getSectionId() {
        return sectionId;
    }

    public void setSectionId(Integer t) {
        sectionId = t;
    }

    public String getEntityTokenPrefix() {
        return entityTokenPrefix;
    }

    public void setEntityTokenPrefix(String entityTokenPrefix) {
        this.entityTokenPrefix = entityTokenPrefix;
    }

    /**
     * Prints one field per line after a header, with sectionId shown under the label "tabNumber".
     */
    public String toString() {

        StringBuffer ret = new StringBuffer("DPContextPacket:");

        ret.append(new StringBuffer().append("\ntableName: ").append(tableName)
                           .toString());
        ret.append(new StringBuffer().append("\nparameterSetType: ")
                           .append(parameterSetType)
                           .toString());
        ret.append(new StringBuffer().append("\ncontextColumn: ")
                           .append(contextColumn)
                           .toString());
        ret.append(new StringBuffer().append("\ncontextValue: ")
                           .append(contextValue)
                           .toString());
        ret.append(new StringBuffer().append("\ntabNumber: ").append(sectionId)
                           .toString());
        ret.append(new StringBuffer().append("\nentityTokenPrefix: ")
                           .append(entityTokenPrefix)
                           .toString());
        return ret.toString();
    }
}
