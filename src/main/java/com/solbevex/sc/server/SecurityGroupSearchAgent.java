/*
 * Builds and runs a security-group search. At class load, a static initializer fills a fetch
 * profile and expands it into a reusable SELECT prefix. The search method appends WHERE conditions
 * from the packet's parameters to that prefix, then applies the row limit, the ordering and the
 * key columns, and runs the request through QueryAgent. The stored-query map and view name are
 * public static values built alongside it.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.FetchProfile;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.sc.bean.SecurityGroupDataBeanDescriptor;

import java.util.Map;

public class SecurityGroupSearchAgent {

	private static FetchProfile fetchProfile = null;
	/**
	 * Built once at class load by buildQueryMap from two name and number pairs.
	 */
	public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[] {
      new MeaningInfo("INCLUDES_USERNAME", 4),
      new MeaningInfo("INCLUDES_ACCESS_GRANT_NAME", 5),
	});
	
	public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES_IS_SG_V";
	/**
	 * Blank final, assigned exactly once by the static block below.
	 */
	public static final String SELECT_SG_PARTIAL;
	
	static {
		fetchProfile = new FetchProfile();
		fetchProfile.addProperty("securityGroupId");
		fetchProfile.addProperty("lastUpdateDate");
		fetchProfile.addProperty("lastUpdatedBy");
		fetchProfile.addProperty("entityLastUpdateDate");		
		fetchProfile.addProperty("securityGroupName");
		fetchProfile.addProperty("description");
		fetchProfile.addProperty("enabledFlag");
        fetchProfile.addProperty("");
        // Combines the base select with the descriptor and the profile filled in just above, so
        // the profile must be complete first.
        SELECT_SG_PARTIAL = SqlUtils.expandColumns("select * from knta_security_groups_v\n", SecurityGroupDataBeanDescriptor.ME, fetchProfile);
	}
	
	public static QueryResult search(RemoteServerConnection serverCon, SearchPacket packet) throws AppException { 
		QueryRequest req = new QueryRequest();
		Map params = packet.getParameters();
		StringBuffer sb = new StringBuffer(512);
		sb.append(SELECT_SG_PARTIAL);
		// Always-true condition, so the WHERE clause stays valid when no filter below adds
		// anything.
		sb.append("WHERE 1=1 ");
		SqlUtils.createIndexedLikeFilter(sb, params.get("securityGroupName"), "SECURITY_GROUP_NAME");
		SqlUtils.createIndexedLikeFilter(sb, params.get("description"), "DESCRIPTION");
		SqlUtils.executeQueryHelper(sb, params.get("enabledFlag"), "ENABLED_FLAG = '", "' ");
		SqlUtils.executeQueryHelper(sb, params.get("user"), "EXISTS (SELECT 1 FROM knta_user_security us WHERE us.security_group_id = knta_security_groups_v.security_group_id AND us.user_id = ", ")");
		SqlUtils.executeQueryHelper(sb, params.get("accessGrant"), "EXISTS (SELECT 1 FROM knta_access_security as_ WHERE as_.security_group_id = knta_security_groups_v.security_group_id AND as_.access_grant_id = ", ")");
		// A maxRows of 0 leaves the request's own default limit in place.
		if (packet.getMaxRows() != 0) {
			req.setMaxRows(packet.getMaxRows());
		}
		// Appended after every filter so that ORDER BY ends the statement.
		sb.append(" ORDER BY security_group_name");
		
		req.addSQL(sb.toString());
		// Marks SECURITY_GROUP_ID as the key column and SECURITY_GROUP_NAME as the user key column
		// for the result.
		req.setPrimaryKeyColumn("SECURITY_GROUP_ID");
		req.setUserKeyColumn("SECURITY_GROUP_NAME");
		return QueryAgent.executeQuery(serverCon, req);
	}
}
