/*
 * Checked exception that carries a message and an optional nested cause in its own field, which
 * getDetail returns and toString appends.
 */
package com.solbevex.core.arch;

public class DataBeanLoaderException extends Exception{
	
	private Throwable ex;
	
	public DataBeanLoaderException(String msg) {
		this(msg, null);
	}
	
	public DataBeanLoaderException(String msg, Throwable ex) {
		super(msg);
		this.ex = ex;
	}
	
	public String toString() {
		return super.toString()+", nested: "+ex;
	}
	
	public Throwable getDetail() {
		return ex;
	}
}
