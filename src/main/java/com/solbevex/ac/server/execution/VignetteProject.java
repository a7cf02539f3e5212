/*
 * Holds one project row for the project path output: its hex key, decimal id, parent key and path.
 * It prints as key, path, key joined by the delimiter, using the decimal id in place of the hex
 * key when printAsDecimal is set.
 */
package com.solbevex.ac.server.execution;

class VignetteProject {
	String parentKey;
	String businessKey;
	String key;
	/**
	 * Keeps the parent as given, because parentKey is overwritten while the path is resolved.
	 */
	String originalParentKey;
	String decimalKey;
	boolean printAsDecimal;
	String delimiter;

	public VignetteProject(String aParentKey, String aBusinessKey, String aKey,
	int aDecimalKey, String aDelimiter, boolean aPrintAsDecimal)
	{
		parentKey = aParentKey;
		businessKey = aBusinessKey;
		key = aKey;
		originalParentKey = parentKey;
		decimalKey = Integer.toString(aDecimalKey);
		delimiter = aDelimiter;
		printAsDecimal = aPrintAsDecimal;
	}

	/**
	 * With delimiter "#@#" and hex keys, this gives for example "/pr/1a#@#>A>B#@#/pr/1a".
	 */
	public String toString()
	{
		if (printAsDecimal) {
			return (new StringBuffer().append(decimalKey).append(delimiter).
						append(businessKey).append(delimiter).append(decimalKey).toString());
		} else {
			return (new StringBuffer().append(key).append(delimiter).
						append(businessKey).append(delimiter).append(key).toString());
		}
	} // end toString

	public String getKey()
	{
		if (printAsDecimal) {
			return decimalKey;
		} else {
			return key;
		}
	} // end getKey
}
