/*
 * A base query handler whose methods return empty or null values by default. Subclasses override
 * them to build SQL query text and clauses and to fill the ID cache.
 */
package com.solbevex.core.util;

import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;

public abstract class ServerQueryHandler implements QueryResultConstructor {

	protected QueryResultMessage qrm = null;

	public ServerQueryHandler() {
	}

	public String createQuery(ServerConnectionImpl serverCon, QueryPacket qp) throws AppException {
		// Returns an empty string rather than null, unlike the clause getters below.
		return "";
	}

	public String createIdQuery(ServerConnectionImpl serverCon, QueryPacket qp) throws AppException {
		return "";
	}

	public String getPrimaryKeyAlias() throws AppException {
		return null;
	}

	public String getSelectClause() throws AppException {
		return null;
	}

	public String getFromClause() throws AppException {
		return null;
	}

	public String getWhereClause() throws AppException {
		return null;
	}

	public void generateIDCache(int startIndex, int endIndex, int entityIDIndex, int startPosition, int totalResult) {
	}

	public QueryResultMessage getMessage() {
		// This stays null until a subclass assigns qrm.
		return qrm;
	}
}
