/*
 * A callback that hands a servlet a query result message and a parameter table.
 */
package com.solbevex.core.util;

import java.util.Hashtable;

public interface ServletQueryHandler {

	public void parseMessage(QueryResultMessage qrm, Hashtable param);

}
