/*
 * Holds one search value as a visible label and a hidden code, converts it to and from a
 * CodeString, writes it as a <VALUE> XML element and copies it. It is a leaf of the query tree, so
 * add and setParent do nothing.
 */
package com.solbevex.core.querybuilder.util;

import com.solbevex.core.util.CodeString;

public class SearchValue implements QueryBuilderXMLInterface, Cloneable {
	String visibleValue;
	String hiddenValue;

	public SearchValue() {
	}
	
	public SearchValue(String visible, String hidden) {
		this.visibleValue = visible;
		this.hiddenValue = hidden;
	}

	public String getHiddenValue() {
		return hiddenValue;
	}

	public void setHiddenValue(String hiddenValue) {
		this.hiddenValue = hiddenValue;
	}

	public String getVisibleValue() {
		return visibleValue;
	}

	public void setVisibleValue(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	/**
	 * Each call builds a fresh CodeString from the pair and returns its encoded form; setValueName
	 * works the other way, taking the meaning as the visible value and the code as the hidden one.
	 */
	public String getValueEncodedCS() {
		CodeString cs = new CodeString(visibleValue, hiddenValue);
		return cs.encode();
	}

	public void setValueName(CodeString valueName) {
		visibleValue = valueName.getMeaning();
		hiddenValue = valueName.getCodeAsString();
	}

	// QueryBuilderXMLInterface Implementation
	public void add(QueryBuilderXMLInterface node) {
		return;
	}
	
	public void setParent(SearchStatement parent) { // Empty method
	}
	
	public String toXML() {
		StringBuffer sb = new StringBuffer(100); // 初始化容积设为100

		sb.append("<VALUE>");
		// Non-blank text is wrapped in CDATA, while blank text is written as it is and a null
		// value is concatenated as the literal text "null".
		if (getHiddenValue() != null && getHiddenValue().trim().length() > 0) {
			sb.append("<HIDDEN><![CDATA[" + getHiddenValue() + "]]></HIDDEN>");
		} else {
			sb.append("<HIDDEN>" + getHiddenValue() + "</HIDDEN>");
		}
		if (getVisibleValue() != null && getVisibleValue().trim().length() > 0) {
			sb.append("<VISIBLE><![CDATA[" + getVisibleValue() + "]]></VISIBLE>");
		} else {
			sb.append("<VISIBLE>" + getVisibleValue() + "</VISIBLE>");
		}
		sb.append("</VALUE>");

		return sb.toString();
	}

	public Object clone() {
		Object clone = null;

		try {
			// After super.clone, both strings are replaced with copies, and null stays null.
			clone = super.clone();
		} catch (CloneNotSupportedException e) {
			// This should never actually occur。这里执行不到catch块
		}

		((SearchValue) clone).setHiddenValue(hiddenValue == null ? null : new String(hiddenValue));
		((SearchValue) clone).setVisibleValue(visibleValue == null ? null : new String(visibleValue));

		return clone;
	}
}
