/*
 * Contract for loading a field by its id string over a remote server connection.
 */
package com.solbevex.core.querybuilder.server;

import com.solbevex.core.server.RemoteServerConnection;

public interface QueryBuilder {
	public com.solbevex.core.field.bean.Field loadField(String fieldId,RemoteServerConnection serverCon);

}
