/*
 * Holds one report parameter, identified either by name or by position, together with its value
 * and data type, all kept as strings apart from the index.
 */
package com.solbevex.rpt.web.util;

public class ParamValueInfo {
	/**
	 * -1 means no position was given. The name-based constructor leaves it at -1, and the
	 * index-based constructor leaves paramName null.
	 */
	int paramIndex = -1;
	
	String paramName;
	
	String paramValue;
	
	String dataType;
	
	public ParamValueInfo() {
	}
	
	public ParamValueInfo(String parameterName, String parameterValue, String dataType2) {
		paramName = parameterName;
		paramValue = parameterValue;
		dataType = dataType2;
	}
	
	public ParamValueInfo(int parameterIndex, String parameterValue, String dataType2) {
		paramIndex = parameterIndex;
		paramValue = parameterValue;
		dataType = dataType2;
	}
	
	public void setParamName(String paramName) {
		this.paramName = paramName;
	}
	
	public String getParamName() {
		return paramName;
	}
	
	public void setParamIndex(int paramIndex) {
		this.paramIndex = paramIndex;
	}
	
	public int getParamIndex() {
		return paramIndex;
	}
	
	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
	
	public String getParamValue() {
		return paramValue;
	}
	
	public void setDataType(String dataType2) {
		dataType = dataType2;
	}
	
	public String getDataType() {
		return dataType;
	}
	/**
	 * Prints name, value and type in brackets without the index, so an entry built by index prints
	 * as, for example, [null,10,NUMBER].
	 */
	public String toString(){
		StringBuffer b=new StringBuffer();
		b.append("[").append(paramName).append(",").
		append(paramValue).append(",").append(dataType).append("]");
		return b.toString();
	}
}
