/*
 * Mutable boolean holder that lets code sharing the object change the value.
 */
package com.solbevex.core.util;

public class CLBoolean {
	
	boolean b;
	
	public CLBoolean(boolean bool) {
		this.b = bool;
	}
	
	public void  setBoolean(boolean b) {
		this.b = b;
	}
	
	public boolean booleanValue(){
		return b;
	}

}
