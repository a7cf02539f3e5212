/*
 * Maps output parameter names to CallableOutResult values with case-insensitive lookup, since put
 * and every getter uppercase the name before touching the Hashtable.
 */
package com.solbevex.core.db;

import com.solbevex.core.util.StringUtils;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Class CallableStatementResults is a wrapper class for a Hashtable
 *  which holds the returned values from the output of a CallableStatement,
 *  through JDBC
 */
public class CallableStatementResults {

	private Hashtable results;

	public CallableStatementResults() {
		results = new Hashtable();
	}

	public void put(String name, CallableOutResult cor) {
		results.put(name.toUpperCase(), cor);

	}

	public CallableOutResult get(String name) {
		return (CallableOutResult) results.get(name.toUpperCase());
	}

	/**
	 * A missing name leaves cor null, and this throws NullPointerException. A non-INTEGER result
	 * is parsed from its text, so a VARCHAR "42" returns 42.
	 */
	public int getInt(String name) {
		CallableOutResult cor = (CallableOutResult) results.get(name.toUpperCase());
		if (cor.getSqlType() != java.sql.Types.INTEGER) {
			return Integer.parseInt(cor.getValue().toString());
		}
		return ((Integer) (cor.getValue())).intValue();
	}

	public String getString(String name) {
		CallableOutResult cor = (CallableOutResult) results.get(name.toUpperCase());
		if (cor == null || cor.getValue() == null) {
			return null;
		}
		return cor.getValue().toString();
	}

	/**
	 * Unlike getInt, a missing name returns null here. The cast assumes the stored value is a
	 * Timestamp.
	 */
	public Timestamp getTimestamp(String name) {
		CallableOutResult cor = (CallableOutResult) results.get(name.toUpperCase());
		return (cor == null ? null : (Timestamp) cor.getValue());
	}

	/**
	 * The first pass finds the longest key so the second can pad every key to that width. Line
	 * order follows Hashtable enumeration, which is unspecified.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(results.size() * 40);
		Enumeration e;
		String key;
		CallableOutResult cor;

		int maxLength = 0;

		e = results.keys();
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			if (key.length() > maxLength)
				maxLength = key.length();
		}

		e = results.keys();
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			cor = (CallableOutResult) results.get(key);
			sb.append(StringUtils.rightPad(key, maxLength) + ": " + cor.toString() + '\n');
		}
		return sb.toString();
	}
}
