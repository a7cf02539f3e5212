/*
 * Contract for objects offering a single no-argument dispose method.
 */
package com.solbevex.core.util;

public interface CLDisposable {
	public void dispose();

}
