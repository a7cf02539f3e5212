/*
 * Checked exception that carries only a message string.
 */
package com.solbevex.ex.server.servlet;

public class ExpressInvalidDataException extends Exception {
	public ExpressInvalidDataException(String message) {
		super(message);
	}
}
