/*
 * Contract for writing a value for a token and system ID to a PrintWriter.
 */
package com.solbevex.ex.server.servlet;

import java.io.PrintWriter;

public interface ExpressTokenManageable {

	public void writeValue(PrintWriter out, String token, String systemId) throws Throwable;
}
