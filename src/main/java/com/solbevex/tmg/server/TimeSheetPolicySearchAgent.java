/*
 * Builds and runs the time sheet policy search. search starts from a query on KTMG_POLICIES_V
 * whose columns are expanded from the policy data bean and the search column list.
 * extractParameters then appends one AND filter for each supplied parameter before QueryAgent runs
 * the request. Column 0 is used as the primary key, and POLICY_NAME as the user key.
 */
package com.solbevex.tmg.server;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.tmg.util.TimeSheetPolicyConstants;

import java.util.Map;

public class TimeSheetPolicySearchAgent
{
    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_TMG_TSP_V";

    /**
     * Stored query column mapping built from a single MeaningInfo for PERIOD_TYPE_NAME.
     */
    public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[]
    {
        new MeaningInfo("PERIOD_TYPE_NAME", 2)
    });

	public static QueryResult search(RemoteServerConnection serverCon, SearchPacket packet) throws AppException {
		QueryRequest req = new QueryRequest();

		req.setMaxRows(packet.getMaxRows());
		// The WHERE 1=1 base lets every filter begin with AND, whichever filters are present.
		String sql = SqlUtils.expandColumnsWithAudit(				
				"SELECT * FROM KTMG_POLICIES_V WHERE 1=1 ", 
				timeSheetPolicyDataBeanClass == null ? (timeSheetPolicyDataBeanClass = loadClass("com.solbevex.tmg.bean.TimeSheetPolicyDataBean")) : timeSheetPolicyDataBeanClass, 
				TimeSheetPolicyConstants.getSearchColumns()
		);		
		req.addSQL(sql);
		req.setPrimaryKeyColumn(0);
		req.setUserKeyColumn("POLICY_NAME");

		extractParameters(req, packet.getParameters());
        return QueryAgent.executeQuery(serverCon, req);
	}

	private static void extractParameters(QueryRequest req, Map params)
	{
		String name = (String) params.get("policyName");
		CodeString periodTypeName = (CodeString) params.get("periodTypeName");
		String globalPolicyFlag = (String) params.get("globalPolicyFlag");

		// A blank or whitespace-only name adds no filter.
		if(name != null && !name.trim().equals(""))
			req.addSQL(DBUtils.createIndexedLikeFilter("policy_name", name, true));

		// The period code is parsed as a long before it enters the SQL, so a non-numeric code
		// throws NumberFormatException instead of reaching the query; an empty code adds no
		// filter.
		if(periodTypeName != null && !periodTypeName.getCode().equals(""))
			req.addSQL(" AND period_type_id = " + Long.parseLong(periodTypeName.getCodeAsString().trim()));

		// quotes are doubled so the flag stays inside the SQL string literal
		if(globalPolicyFlag != null)
			req.addSQL(" AND global_policy_flag LIKE '" + globalPolicyFlag.replace("'", "''") + "'");
	}

	/**
	 * Caches the bean class resolved on the first search and reuses it on later searches.
	 */
	static Class timeSheetPolicyDataBeanClass;

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
