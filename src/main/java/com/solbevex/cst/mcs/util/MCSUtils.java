/*
 * Query helpers that bind one currency id to a SQL statement and collect result columns into
 * lists; both list helpers run through executeQuery.
 */
package com.solbevex.cst.mcs.util;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public final class MCSUtils {
	/**
	 * Reads column 0 as names and column 1 as integer ids row by row and returns them as two
	 * parallel lists; on AppException it returns whatever was collected so far, which is empty if
	 * the query itself failed.
	 */
	public static Object[] getEntityAndIdsFromQuery(Connection c, String sqlStmt, Integer currencyId){
		List entityName = new ArrayList();
		List entityId = new ArrayList();
		try {
		    QueryResult res = executeQuery(c, sqlStmt, new Object[] {currencyId});	    
			for (int i = 0; i < res.getRowCount(); i++) {
			    entityName.add(res.getString(0, i));
				entityId.add(res.getInteger(1, i));
			}
			return new Object[] {entityName,entityId};
		} catch (AppException ae) {
			  return new Object[] {entityName,entityId};
		}	
	}
	
	/**
	 * Reads column 0 as integer ids; an AppException is swallowed, and the ids gathered before it
	 * are returned.
	 */
	public static List getIdsFromQuery(Connection c, String sqlStmt, Integer currencyId){
        List entityId = new ArrayList();
        try {
            QueryResult res = executeQuery(c, sqlStmt, new Object[] {
                currencyId});
            for (int i = 0; i < res.getRowCount(); i++)
                entityId.add(res.getInteger(0, i));

            return entityId;
        } catch (AppException ae) {
        }
        return entityId;
    }

	public static QueryResult executeQuery(Connection c, String sqlStatement, Object[] params) throws AppException {
		QueryRequest req = new QueryRequest();
	    req.setMaxRows(-1);
		req.addSQL(sqlStatement);
		// Parameters are added in array order; a null params array throws NullPointerException
		// here.
		for(int i=0;i<params.length;i++)
			req.addParameter(params[i]);
		return QueryAgent.executeQuery(c, req);
	}
}
