/*
 * Holds one operator as a visible label paired with a hidden code, plus a type string.
 * SearchCondition reads the hidden code to choose SQL and the visible label for display. Only the
 * hidden code is written to XML, while getOperator and getOperatorEncodedString pack both into a
 * CodeString.
 */
package com.solbevex.core.querybuilder.util;

import com.solbevex.core.util.CodeString;

// This class represents a search operator with its visible and hidden values
public class SearchOperator implements QueryBuilderXMLInterface, Cloneable {
    String type;

    String visibleValue;

    String hiddenValue;

    public SearchOperator() {
    }

    public SearchOperator(String type, String visibleOp, String hiddenOp, boolean grouping) {
        this.type = type;
        this.hiddenValue = hiddenOp;
        this.visibleValue = visibleOp;
    }

    public CodeString getOperator() {
        return new CodeString(visibleValue, hiddenValue);
    }

    public void setOperator(CodeString operator) {
        this.visibleValue = operator.getMeaning();
        this.hiddenValue = operator.getCodeAsString();
    }

    public String getHiddenValue() {
        return hiddenValue;
    }

    public String getVisibleValue() {
        return visibleValue;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperatorEncodedString() {
        return new CodeString(visibleValue, hiddenValue).encode();
    }

    /**
     * Sets the type to the fixed comparison marker; setTypeLogic below sets the logical one.
     */
    public void setTypeComp(String s) {
        this.type = "COMPARISON_OPERATOR";
    }

    public void setTypeLogic(String s) {
        this.type = "LOGICAL_OPERATOR";
    }

    public void setHiddenValue(String hiddenValue) {
        this.hiddenValue = hiddenValue;
    }

    public void setVisibleValue(String visibleValue) {
        this.visibleValue = visibleValue;
    }

    public void add(QueryBuilderXMLInterface n) {
    }

    public void setParent(SearchStatement st) {
    }

    /**
     * Writes only the hidden code, e.g. <OP>IN</OP>.
     */
    public String toXML() {
        StringBuffer sb = new StringBuffer(100);
        sb.append("<OP>");
        sb.append(getHiddenValue());
        sb.append("</OP>");
        return sb.toString();
    }

    /**
     * Type, hidden value and visible value are copied with new String, so all three must be
     * non-null.
     */
    public Object clone() {
        Object clone = null;

        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        ((SearchOperator) clone).setType(new String(type));
        ((SearchOperator) clone).setHiddenValue(new String(hiddenValue));
        ((SearchOperator) clone).setVisibleValue(new String(visibleValue));
        return clone;
    }
}
