package com.solbevex.core.util;

/**
 * Basic class for returning an object when getValue is called. The object could
 * be of any class type, but is fetched as a string. Setting the value of the
 * object is possible so that this class may be used in place of any other
 * object value holders.
 * */
public class SimpleFetcher implements ValueFetcher {

	/**
	 * Any object. getValue exposes it through toString.
	 */
	protected Object valueSource;

	public SimpleFetcher(Object value) {
		setValueSource(value);
	}

	public void setValueSource(Object source) {
		valueSource = source;
	}

	public String getValue() {
		// A null source gives null, not the string "null".
		return valueSource == null ? null : valueSource.toString();
	}

	public Object getSource() {
		return valueSource;
	}
}
