/*
 * Maps a fixed set of list names to SQL queries that each return code and meaning columns, and
 * hands the chosen query to AgentUtils.loadCodeStrings with the caller's server connection. Only
 * the environment list depends on the caller: its query has one parameter, filled with the
 * connection's user ID before loading. Any other name fails with an AppException.
 */
package com.solbevex.core.server;

import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.StringUtils;

import java.util.List;

/** 
 * Loads named code/meaning lists. The SQL for each list is kept
 * at the top of this agent as protected static final Strings.
 */
public class ListManagerAgent extends BaseAgent {
	
	

	protected static final String SELECT_SECURITY_GROUPS =
		  "SELECT security_group_id code, security_group_name meaning\n"
		+ "FROM knta_security_groups\n"
		+ "WHERE enabled_flag = 'Y'\n"
		+ "ORDER BY UPPER(security_group_name)\n";

	protected static final String SELECT_USERS =
		  "SELECT user_id code, username meaning\n"
		+ "FROM knta_users_v\n"
		+ "WHERE enabled_flag = 'Y'\n"
		+ "ORDER BY UPPER(username)\n";

	protected static final String SELECT_DLV_WORKFLOWS =
		  "SELECT workflow_id code, workflow_name meaning\n"
		+ "FROM kwfl_workflows\n"
		+ "WHERE product_scope_code in ('AI','RD')\n"
		+ "AND workflow_id > 0 \n"
		+ "AND enabled_flag = 'Y'\n"
		+ "AND sub_workflow_flag = 'N'\n"
		+ "ORDER BY UPPER(workflow_name)\n";

	/**
	 * Grouping by app_code yields each enabled code once, and max(app_code) within a group is the
	 * code itself, so code and meaning are equal.
	 */
	protected static final String SELECT_APPCODES =
		  "SELECT app_code code, max(app_code) meaning\n"
		+ "FROM kenv_env_apps\n"
		+ "WHERE enabled_flag = 'Y'\n"
		+ "GROUP BY app_code\n"
		+ "ORDER BY UPPER(app_code)\n";
		
	protected static final String SELECT_OBJECT_TYPES =
		  "SELECT object_type_id code, object_type_name meaning\n"
		+ "FROM kdlv_object_types\n"
		+ "WHERE enabled_flag = 'Y'\n"
		+ "ORDER BY UPPER(object_type_name)\n";
		
	/**
	 * Union of two sets. The first holds enabled environments with no enabled USE row in
	 * knta_entity_security for entity 4. The second holds enabled environments for which the user
	 * bound to the single ? has an enabled USE entry for entity 4. The union drops duplicates, and
	 * the outer select orders the merged rows by name, ignoring case.
	 */
	protected static final String SELECT_ENVIRONMENTS =
"select code, meaning from ( " +
"select distinct (e.environment_id) code, e.environment_name meaning " +
"from kenv_environments e where 1=1 and e.enabled_flag = 'Y'" +
" and " +
" e.environment_id not in " +
"  (select es.entity_value " +
"  from knta_entity_security es " +
"  where es.enabled_flag = 'Y' " +
"  and es.entity_id = 4 " +
"  and es.access_type_code= 'USE') " +
		
"union " +
		
"select environment_id code, environment_name meaning " +
"from kenv_environments e, "+
"  knta_entity_user_v esv " +
"where e.enabled_flag = 'Y' " +
"and esv.enabled_flag = 'Y' " +
"and esv.access_type_code = 'USE' " +
"and esv.user_id = ? " +
"and esv.entity_id = 4" +
" and esv.entity_value = e.environment_id " +
") order by upper(meaning)";
		
	protected static final String SELECT_REQUEST_TYPES =
		  "SELECT request_type_id code, request_type_name meaning\n"
		+ "FROM kcrt_request_types\n"
		+ "WHERE enabled_flag = 'Y'\n"
		+ "ORDER BY UPPER(request_type_name)\n";

	public static List loadListByName(
		ServerConnectionImpl serverCon,
		String name)
		throws AppException {

		// Names are compared with equals, so matching is case-sensitive, and a null name throws
		// NullPointerException here.
		if (name.equals("SECURITY_GROUP_NAMES")) {
			String loadListSQL = SELECT_SECURITY_GROUPS;
			return AgentUtils.loadCodeStrings(
				serverCon,
				30,
				true,
				loadListSQL);
		} else if (name.equals("USER_NAMES")) {
			String loadListSQL = SELECT_USERS;
			return AgentUtils.loadCodeStrings(
				serverCon,
				30,
				true,
				loadListSQL);
		} else if (name.equals("DELIVER_WORKFLOW_NAMES")) {
			String loadListSQL = SELECT_DLV_WORKFLOWS;
			return AgentUtils.loadCodeStrings(
				serverCon,
				30,
				true,
				loadListSQL);
		} else if (name.equals("DELIVER_APPCODES")) {
			String loadListSQL = SELECT_APPCODES;
			// The only list passed false as the third argument; every other branch passes true.
			return AgentUtils.loadCodeStrings(
				serverCon,
				30,
				false,
				loadListSQL);
		}  else if (name.equals("OBJECT_TYPE_NAMES")) {
			String loadListSQL = SELECT_OBJECT_TYPES;
			return AgentUtils.loadCodeStrings(
				serverCon,
				30,
				true,
				loadListSQL);
		}  else if (name.equals("REQUEST_TYPE_NAMES")) {
			String loadListSQL = SELECT_REQUEST_TYPES;
			return AgentUtils.loadCodeStrings(
				serverCon,
				30,
				true,
				loadListSQL);
		}else if (name.equals("ENVIRONMENT_NAMES")) {
			// The user ID is converted to a string and supplied as the value for the query's one
			// parameter before the SQL is run.
			String loadListSQL = StringUtils.fillParams(SELECT_ENVIRONMENTS, new String[] {serverCon.getUserID().toString()});
			return AgentUtils.loadCodeStrings(
				serverCon,
				30,
				true,
				loadListSQL);
		} else {
			// Reached for any name not matched above; 20 is passed as the first argument, and the
			// message includes the rejected name.
			throw new AppException(
				20,
				"Invalid ListManager list type: " + name);
		}

	}
}
