/*
 * Contract for objects that carry a token name and a separate visible token name.
 */
package com.solbevex.ex.util;

public interface EXTokenSupport
{
	public void setTokenName(String tokenName);
	
	public void setVisibleTokenName(String visibleTokenName);
	
	public String getTokenName();
	
	public String getVisibleTokenName();
}
