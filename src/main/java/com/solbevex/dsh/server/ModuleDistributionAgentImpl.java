/*
 * Works out which active users a module distribution reaches by running one shared SQL union. The
 * result can come back as a count, as a sorted result set, or as beans loaded through a separate
 * adapter. The union gathers users from several sources: users named directly, members of enabled
 * security groups, members of org units and their child units, users of the published module, and
 * users who have the distribution's module on a page tab for PUBLISH and REMOVE_PUBLICATION
 * distributions. Both query methods wrap the same SQL text and bind its seven parameters in one
 * fixed order.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;

public class ModuleDistributionAgentImpl implements RemoteModuleDistributionAgent {
  /**
   * Shared instance for callers; the class keeps no per-instance state, so one object serves every
   * call.
   */
  public static final ModuleDistributionAgentImpl ME = new ModuleDistributionAgentImpl();

  /**
   * Opens a derived table, so the caller must append IMPACTED_USERS_QUERY and then close it with
   * ')'. Counting DISTINCT username makes a user matched by several branches count once: a user
   * who is both named directly and in a security group counts as 1.
   */
  public static final String SELECT_COUNT = "SELECT count(DISTINCT username) user_count FROM (";

  /**
   * There are seven '?' placeholders, in this order: the distribution id for direct users,
   * security groups, org units and published-module users; then the module id and the distribution
   * id for the PUBLISH branch; then the distribution id for the REMOVE_PUBLICATION branch. UNION
   * drops duplicate rows across branches. The org-unit branch uses CONNECT BY to walk from the
   * distribution's units down to their child units, keeping only enabled units. The outer queries
   * select the column aliases by name, so they must stay as they are.
   */
  public static final String IMPACTED_USERS_QUERY = "select u.first_name first_name, u.last_name last_name, u.username username,  u.email_address email_address, u.phone_number phone_number, u.user_id\n" +
	"from knta_users u, kdsh_distribution_users du\n" +
	" where u.user_id = du.user_id\n" +
	"   AND du.module_distribution_id = ?\n" +
	"   AND (u.end_date IS NULL OR u.end_date > CURRENT_DATE)\n" +
	"UNION\n" +
	"select u.first_name first_name, u.last_name last_name, u.username username,  u.email_address email_address, u.phone_number phone_number, u.user_id\n" +
	"from knta_users u, knta_user_security us, knta_security_groups sg, kdsh_dist_security_grps dsg\n" +
	" where us.security_group_id = dsg.security_group_id\n" +
	"   AND u.user_id = us.user_id\n" +
	"   AND dsg.module_distribution_id = ?\n" +
	"   AND dsg.security_group_id = sg.security_group_id\n" +
	"   AND sg.enabled_flag = 'Y'\n" +
	"   AND (u.end_date IS NULL OR u.end_date > CURRENT_DATE)\n" +
	"UNION\n" +
	"select u.first_name first_name, u.last_name last_name, u.username username, u.email_address email_address, u.phone_number phone_number, u.user_id\n" +
	"from knta_users u, krsc_org_unit_members oum\n" +
	" where oum.user_id = u.user_id\n" +
	"   AND (u.end_date IS NULL OR u.end_date > CURRENT_DATE)\n" +
	"   AND oum.org_unit_id IN (\n" +
	"        SELECT DISTINCT ORG_UNIT_ID\n" +
	"          FROM KRSC_ORG_UNITS ou\n" +
	"         WHERE ou.ENABLED_FLAG = 'Y'\n" +
	"         START WITH ou.ORG_UNIT_ID IN (SELECT dou.ORG_UNIT_ID FROM kdsh_dist_org_units dou WHERE dou.module_distribution_id = ?)\n" +
	"         CONNECT BY PRIOR ou.ORG_UNIT_ID = ou.PARENT_ORG_UNIT_ID )\n" +
	"UNION\n" +
	"select u.first_name first_name, u.last_name last_name, u.username username, u.email_address email_address, u.phone_number phone_number, u.user_id\n" +
	"  from knta_users u, knta_user_page_tabs upt, kdsh_published_module_users mu\n" +
	" where mu.module_id = upt.module_id\n" +
	"   AND upt.parent_type_code = 'USER_ID'\n" +
	"   AND upt.parent_id = u.user_id\n" +
	"   AND mu.module_distribution_id = ?\n" +
	"   AND (u.end_date IS NULL OR u.end_date > CURRENT_DATE)\n" +
	"UNION\n" +
	"select u.first_name first_name, u.last_name last_name, u.username username, u.email_address email_address, u.phone_number phone_number, u.user_id\n" +
	"  from knta_users u, knta_user_page_tabs upt, kdsh_modules m, kdsh_module_distributions md\n" +
	" where m.module_id = ?\n" +
	"   AND m.last_published_date < m.last_update_date\n" +
	"   AND m.module_id = md.module_id\n" +
	"   AND md.module_distribution_code = 'PUBLISH'\n" +
	"   AND md.module_distribution_id = ?\n" +
	"   AND upt.module_id = m.module_id\n" +
	"   AND upt.parent_type_code = 'USER_ID'\n" +
	"   AND upt.parent_id = u.user_id\n" +
	"   AND (u.end_date IS NULL OR u.end_date > CURRENT_DATE) \n" +
	"UNION\n" +
	"select u.first_name first_name, u.last_name last_name, u.username username, u.email_address email_address, u.phone_number phone_number, u.user_id\n" +
	"  From knta_users u, kdsh_modules m, knta_user_page_tabs upt, kdsh_module_distributions md\n" +
	" Where md.module_distribution_id = ?\n" +
	"   AND md.module_distribution_code = 'REMOVE_PUBLICATION'\n" +
	"   AND m.module_id = md.module_id\n" +
	"   AND upt.module_id = m.module_id\n" +
	"   AND upt.parent_type_code = 'USER_ID'\n" +
	"   AND u.user_id = upt.parent_id\n" +
	"   AND md.REMOVE_ALL_PUB_USERS_FLAG = 'Y'\n";

	/**
	 * Load the users who will be effected by the given distribution.
	 *
	 * @param serverCon RemoteServerConnection
	 * @param moduleDistID Integer
	 * @throws AppException
	 * @return BizBeanCollection
	 */
	public BizBeanCollection loadDistributionImpactedUsers(RemoteServerConnection serverCon, Integer moduleDistID)
		throws AppException {
		ConnectionHolder connectionHolder = new ConnectionHolder();
		try {
			// Setup sits inside the try so that cleanup still runs if either setup or the load
			// throws.
			connectionHolder.setup(serverCon);
			return DistributionImpactedUserDBAdapter.ME.load(moduleDistID, connectionHolder);
		} finally {
			connectionHolder.cleanup();
		}
	}
	
	/**
	 * Wraps the impacted-users union in a count, which yields one row with one column.
	 */
	public Integer getImpactedUserCount(RemoteServerConnection serverCon, Integer moduleDistID, Integer moduleID)
			throws AppException {
			QueryRequest req = new QueryRequest();
			req.setMaxRows(-1);
			req.addSQL(SELECT_COUNT);
			req.addSQL(IMPACTED_USERS_QUERY);
			req.addSQL(")");
			// Binding order must follow the placeholders in IMPACTED_USERS_QUERY: four
			// distribution ids, then the module id, then two more distribution ids. moduleID only
			// feeds the PUBLISH branch.
			req.addParameter(moduleDistID);
			req.addParameter(moduleDistID);
			req.addParameter(moduleDistID);
			req.addParameter(moduleDistID);
			req.addParameter(moduleID);
			req.addParameter(moduleDistID);
			req.addParameter(moduleDistID);
			QueryResult res = QueryAgent.executeQuery(serverCon, req);
			// Reads the count from the first column of the first row.
			return res.getInteger(0, 0);
	
	}

	/**
	 * Return the list of users that will be impacted by a given distribution. The list is either news for Publication
	 * or Removal of publication.
	 *
	 * @param serverCon RemoteServerConnection
	 * @param moduleDistID Integer
	 * @param moduleID
	 * @throws AppException
	 * @return QueryResult
	 */
	public QueryResult getImpactedUsers(
		RemoteServerConnection serverCon,
		Integer moduleDistID,
		Integer moduleID,
		String sortBy,
		String sortOrder)
		throws AppException {

		QueryRequest qr = new QueryRequest();
		qr.setPrimaryKeyColumn(2);
		qr.setMaxRows(-1);

		// Selecting from the union as a derived table lets the ORDER BY below name its column
		// aliases, such as last_name.
		qr.addSQL("SELECT first_name, last_name, username, email_address, phone_number, user_id FROM (");
		qr.addSQL(IMPACTED_USERS_QUERY);
		
		qr.addSQL(")");
		
		// sortBy is concatenated into the SQL, so only plain column identifiers are accepted
		if(sortBy != null && !sortBy.trim().equals("") && sortBy.trim().matches("[A-Za-z_][A-Za-z0-9_.]*")) {
	        // Sorting ignores case through UPPER. sortBy is appended untrimmed, so ' last_name '
	        // passes the check and produces ORDER BY UPPER( last_name ).
	        qr.addSQL(" ORDER BY UPPER(" + sortBy + ")");
	        // Only the exact value "Z" gives descending order; "z", " Z" or "desc" leave the order
	        // ascending.
	        if(sortOrder != null && !sortOrder.trim().equals("") && "Z".equals(sortOrder)) {
	            qr.addSQL(" desc");
	        }
        } else {
        	// A missing or rejected sortBy, such as 'last_name desc' with its space, falls back to
        	// last_name ascending and ignores sortOrder.
        	qr.addSQL(" ORDER BY last_name");
        }

		// Parameters are bound after the ORDER BY text, which adds no placeholders, so the same
		// seven-value order as in the count query applies.
		qr.addParameter(moduleDistID);
		qr.addParameter(moduleDistID);
		qr.addParameter(moduleDistID);
		qr.addParameter(moduleDistID);
		qr.addParameter(moduleID);
		qr.addParameter(moduleDistID);
		qr.addParameter(moduleDistID);
		return QueryAgent.executeQuery(serverCon, qr);
	}
}
