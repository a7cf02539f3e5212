/*
 * Builds the SQL text for a status panel that shows distribution run groups, their packages and
 * package lines, and the workflow status of each. A static initializer assembles the fixed
 * statements once, when the class loads. Public getters return them, and some add filter
 * conditions taken from a DistPkgStatusFilterInfoPacket. Filter fragments carry a <TABLE_ALIAS>
 * marker that each caller replaces with the alias of the table it filters. Several statements
 * start from the cell statuses base query of PKGStatusPanelAgent and fill its angle-bracket
 * markers. Each statement leaves '?' binds for the caller to supply in textual order, while filter
 * values are inlined as quoted literals with single quotes doubled.
 */
package com.solbevex.wf.util;

import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rm.packet.DistPkgStatusFilterInfoPacket;
import com.solbevex.rm.packet.DistPkgStatusQueryInfoPacket;
import com.solbevex.wf.server.PKGStatusPanelAgent;

/**
 * Builds the SQL statements used by the distribution package status panel.
 */
public class DistPkgStatusPanelQueryBuilder {
	/**
	 * All statement fields below are assigned once in the static block and never reassigned, so
	 * the getters only read them; some hold fragments that are valid SQL only after a method
	 * completes them.
	 */
	private static String RELEASE_CONDITION_CLAUSE;
	private static String SELECT_PLACE_HOLDER_PACKAGES;
	/**
	 * SELECT_TOP_QUERY opens two nested subqueries and SELECT_BOTTON_QUERY closes both, so the
	 * pair forms valid SQL only with a middle query between them.
	 */
	private static String SELECT_TOP_QUERY;
	private static String SELECT_BOTTON_QUERY;
	private static String SELECT_RUN_GROUPS;
	private static String SELECT_RUN_GROUP_SUMMARY_STATUSES;
	private static String SELECT_TOP_LEVEL_PKG_LEVEL_SUB_WF_STEP_IDS;
	private static String SELECT_PACKAGES;
	private static String SELECT_PACKAGE_LINES;
	private static String SELECT_PACKAGE_LINE_IDS;
	private static String SELECT_PACKAGE_LINE_WF_STATUS;
	private static String SELECT_PACKAGE_WF_STATUS;
	private static String SELECT_RUN_GROUP_PACKAGE_LINES_SUMMARY_STATUS;
	private static String SELECT_DATABASE_TIME_STAMP;

	//Resource Names
	static String runGroupLabel = ResourceUtil.getValue("KREL_Resources", "RUN_GROUP_PROMPT.TXT").replace(':', ' ');
	static String packagesLabel = ResourceUtil.getValue("KNTA_Resources", "PACKAGES.TXT");
	static String packageLinesLabel = ResourceUtil.getValue("KNTA_Resources", "PACKAGE_LINES_TAB_LABEL.TXT");

	static {

		// One buffer variable is reused, and each statement gets a fresh buffer so no text carries
		// over from the one before.
		StringBuffer sb;

		sb = new StringBuffer();
		// Limits workflow instances to distribution copies of given source packages on one
		// workflow step path; the <PLACE_HOLDER_PACKAGE_IDS> marker is left in for callers, and
		// the trailing '?' binds the step path.
		sb.append(" AND WI.top_instance_source_set_id IN ( ");
		sb.append("\t SELECT ");
		sb.append("\t    kp.package_id ");
		sb.append("\tFROM  kdlv_packages kp ");
		sb.append("\tWHERE kp.source_package_id IN ( <PLACE_HOLDER_PACKAGE_IDS> ) ");
		sb.append("\tAND   kp.dist_workflow_step_id_path = ? ");
		sb.append("\t) ");
		RELEASE_CONDITION_CLAUSE = sb.toString();

		sb = new StringBuffer();
		// Selects the packages of one run group in one distribution that have no distribution step
		// transaction; the binds are run group, then distribution id, and this text replaces the
		// package-id marker for run-group summaries.
		sb.append("SELECT ");
		sb.append("package_id ");
		sb.append("FROM kdlv_packages ");
		sb.append("WHERE run_group = ? ");
		sb.append("AND   distribution_id = ? ");
		sb.append("AND   dist_step_transaction_id IS NULL ");
		SELECT_PLACE_HOLDER_PACKAGES = sb.toString();

		sb = new StringBuffer();
		sb.append("SELECT ");
		// Supplies the status-row column names, with NULL for every column a summary row has no
		// value for, so only step identifier, actable flag, status code and the counted status
		// text carry data.
		sb.append("NULL        USER_IS_APPROVAL_RECIPIENT  , ");
		sb.append("NULL        source_set_id  , ");
		sb.append("NULL        source_line_id  , ");
		sb.append("NULL        workflow_id  , ");
		sb.append("NULL        source_line_id  , ");
		sb.append("NULL        source_line_seq  , ");
		sb.append("NULL        step_sort_order  , ");
		sb.append("NULL        workflow_instance_id  , ");
		sb.append("NULL        workflow_step_id  , ");
		sb.append("UNIQUE_STEP_IDENTIFIER UNIQUE_STEP_IDENTIFIER, ");
		sb.append("NULL        step_transaction_id  , ");
		sb.append("NULL        active_flag  , ");
		sb.append("VISIBLE_USER_STATUS_VALUE  visible_user_status_value  , ");
		// The counted status text is repeated under the error and result column names.
		sb.append("VISIBLE_USER_STATUS_VALUE  visible_error_value  , ");
		sb.append("VISIBLE_USER_STATUS_VALUE  visible_result_value  , ");
		sb.append("STATUS_CODE  status_code  , ");
		sb.append("NULL         user_comment  , ");
		sb.append("NULL         scheduled_date  , ");
		sb.append("NULL         concurrent_request_id  , ");
		sb.append("NULL         result_value  , ");
		sb.append("NULL         delegated_flag  , ");
		sb.append("NULL         LAST_UPDATE_DATE  , ");
		sb.append("NULL         LAST_UPDATED_BY  , ");
		sb.append("NULL         LAST_UPDATED_BY_USERNAME  , ");
		sb.append("NULL         LAST_UPDATED_BY_FULLNAME  , ");
		sb.append("NULL         CANCELLED_FLAG  , ");
		sb.append("NULL         OPEN_FLAG  , ");
		sb.append("NULL         top_instance_source_type_code  , ");
		sb.append("NULL         top_instance_source_set_id  , ");
		sb.append("NULL         top_instance_source_id  , ");
		sb.append("NULL         USER_IS_IN_DYNAMIC_SECURITY, ");
		sb.append("ACTABLE_FLAG ACTABLE_FLAG,  ");
		sb.append("NULL EXECUTION_BATCH_ID, ");
		sb.append("NULL CHILD_REQUEST_ID, ");
		sb.append("NULL CHILD_PACKAGE_ID ");

		
		sb.append("FROM ");
		sb.append(" ( ");
		// Groups the middle query's rows per step, actable flag, status code and status value, and
		// appends the row count in parentheses: three rows with status "Ready" become "Ready (3)".
		sb.append("    SELECT UNIQUE_STEP_IDENTIFIER, ACTABLE_FLAG, STATUS_CODE, VISIBLE_USER_STATUS_VALUE||' ('||count(*)||')' VISIBLE_USER_STATUS_VALUE, count(*) ");
		sb.append("    FROM ");
		sb.append("     (  ");
		SELECT_TOP_QUERY = sb.toString();

		sb = new StringBuffer();
		sb.append(" ) iv ");
		// Rows of the middle query with a null status value are dropped before grouping, so they
		// add to no count.
		sb.append(" WHERE iv.VISIBLE_USER_STATUS_VALUE IS NOT NULL ");
		sb.append("group by UNIQUE_STEP_IDENTIFIER, ACTABLE_FLAG, STATUS_CODE, VISIBLE_USER_STATUS_VALUE ");
		sb.append(") vi2 ");
		SELECT_BOTTON_QUERY = sb.toString();

		sb = new StringBuffer(1000);
		// Lists the run groups of one distribution (one bind: distribution id) as KEY, NAME and
		// DESCRIPTION rows; callers append filters and the ORDER BY.
		sb.append(" SELECT RUN_GROUP KEY, ");
		sb.append(" '" + runGroupLabel + "'||RUN_GROUP                NAME, ");
		// CHR(10) puts the two counts on separate lines: 4 packages and 12 lines give the packages
		// label followed by "(4)", a line break, then the package lines label followed by "(12)".
		sb.append(" '" + packagesLabel + "('||NUMBER_OF_PACKAGES||')'||CHR(10)||' "
				+ packageLinesLabel + "('||NUMBER_OF_PACKAGE_LINES||')' DESCRIPTION, ");
		sb.append(" CREATED_BY \t          CREATED_BY, ");
		sb.append(" CREATION_DATE \t          CREATION_DATE, ");
		sb.append(" LAST_UPDATED_BY \t      LAST_UPDATED_BY, ");
		sb.append(" LAST_UPDATE_DATE         LAST_UPDATE_DATE ");
		sb.append(" FROM KREL_DIST_RUN_GROUPS ");
		sb.append(" WHERE DISTRIBUTION_ID = ? ");
		SELECT_RUN_GROUPS = sb.toString();

		sb = new StringBuffer(1000);
		// Reads the summary status of one run group from the status view, binding distribution id
		// then run group; the view's step path becomes UNIQUE_STEP_IDENTIFIER, and the actable
		// flag is fixed at 'N'.
		sb.append(" SELECT ");
		sb.append(" NULL USER_IS_APPROVAL_RECIPIENT, ");
		sb.append(" NULL SOURCE_SET_ID, ");
		sb.append(" NULL WORKFLOW_ID, ");
		sb.append(" NULL SOURCE_LINE_ID, ");
		sb.append(" NULL SOURCE_LINE_SEQ, ");
		sb.append(" NULL STEP_SORT_ORDER, ");
		sb.append(" NULL WORKFLOW_INSTANCE_ID, ");
		sb.append(" NULL WORKFLOW_STEP_ID, ");
		sb.append(" NULL STEP_TRANSACTION_ID, ");
		sb.append(" NULL ACTIVE_FLAG, ");
		sb.append(" STATUS_MEANING VISIBLE_USER_STATUS_VALUE, ");
		sb.append(" STATUS_MEANING VISIBLE_ERROR_VALUE, ");
		sb.append(" STATUS_MEANING VISIBLE_RESULT_VALUE, ");
		sb.append(" STATUS_CODE STATUS_CODE, ");
		sb.append(" NULL USER_COMMENT, ");
		sb.append(" NULL SCHEDULED_DATE, ");
		sb.append(" NULL CONCURRENT_REQUEST_ID, ");
		sb.append(" NULL RESULT_VALUE, ");
		sb.append(" NULL DELEGATED_FLAG, ");
		sb.append(" LAST_UPDATE_DATE LAST_UPDATE_DATE, ");
		sb.append(" LAST_UPDATED_BY LAST_UPDATED_BY, ");
		sb.append(" NULL LAST_UPDATED_BY_FULLNAME, ");
		sb.append(" NULL LAST_UPDATED_BY_USERNAME, ");
		sb.append(" NULL CANCELLED_FLAG, ");
		sb.append(" NULL OPEN_FLAG, ");
		sb.append(" NULL TOP_INSTANCE_SOURCE_TYPE_CODE, ");
		sb.append(" NULL TOP_INSTANCE_SOURCE_SET_ID, ");
		sb.append(" NULL TOP_INSTANCE_SOURCE_ID, ");
		sb.append(" WORKFLOW_STEP_ID_PATH UNIQUE_STEP_IDENTIFIER, ");
		sb.append(" NULL USER_IS_IN_DYNAMIC_SECURITY, ");
		sb.append(" 'N'  ACTABLE_FLAG, ");
		sb.append(" NULL EXECUTION_BATCH_ID, ");
		sb.append(" NULL CHILD_REQUEST_ID, ");
		sb.append(" NULL CHILD_PACKAGE_ID ");

		sb.append(" FROM KREL_DIST_RUN_GROUP_STATUS_V ");
		sb.append(" WHERE DISTRIBUTION_ID = ? ");
		sb.append(" AND   RUN_GROUP = ? ");
		SELECT_RUN_GROUP_SUMMARY_STATUSES = sb.toString();

		sb = new StringBuffer(1000);
		sb = new StringBuffer(1000);
		// Walks sub-workflow steps as a tree: it starts at the workflow bound by '?' and follows
		// each step of type WORKFLOW into the workflow named by its step_source_id.
		sb.append(" SELECT iv.workflow_step_id, iv.step_name ");
		sb.append(" FROM ( ");
		// lpad indents each step name by two spaces per level, so a step at level 2 is prefixed
		// with four spaces.
		sb.append(" \t\tSELECT lpad(' ', level*2)||step_name step_name, level, workflow_id, workflow_step_id, step_source_id ");
		sb.append(" \t\tFROM kwfl_workflow_steps ");
		sb.append(" \t\tWHERE step_type_code = 'WORKFLOW' ");
		sb.append(" \t\tSTART WITH workflow_id = ? ");
		sb.append(" \t\tCONNECT BY workflow_id = PRIOR step_source_id ");
		sb.append(" \t\tAND PRIOR step_type_code = 'WORKFLOW' ");
		sb.append(" \t  ) iv, ");
		sb.append(" kwfl_workflows kw1, ");
		sb.append(" kwfl_workflows kw2 ");
		// Keeps only those steps whose containing workflow has scope code 'RD' and whose
		// sub-workflow has scope code 'AI'.
		sb.append(" WHERE kw1.product_scope_code = 'RD' ");
		sb.append(" AND   kw1.workflow_id = iv.workflow_id ");
		sb.append(" AND   kw2.product_scope_code = 'AI' ");
		sb.append(" AND   kw2.workflow_id = iv.step_source_id ");
		SELECT_TOP_LEVEL_PKG_LEVEL_SUB_WF_STEP_IDS = sb.toString();

		sb = new StringBuffer(1000);
		// kp1 is the distribution's own package row (no step path), and kp is the source package
		// it was copied from; KEY and the enabled flag come from kp1, and the shown number,
		// description and dates come from kp. The binds are distribution id, then run group.
		sb.append(" SELECT ");
		sb.append(" kp1.package_id\t\t\t\tKEY, ");
		sb.append(" kp.package_number\t\t\tNAME, ");
		sb.append(" kp.description         \tDESCRIPTION, ");
		sb.append(" kp.creation_date\t\t\tCREATION_DATE, ");
		sb.append(" kp.created_by\t\t\t\tCREATED_BY, ");
		sb.append(" kp.last_update_date\t\tLAST_UPDATE_DATE, ");
		sb.append(" kp.last_updated_by\t\t    LAST_UPDATED_BY, ");
		sb.append(" kp.entity_last_update_date ENTITY_LAST_UPDATE_DATE, ");
		sb.append(" kp1.enabled_flag\t\t\tENABLED_FLAG ");
		sb.append(" FROM kdlv_packages kp1, ");
		sb.append("      kdlv_packages kp ");
		sb.append(" WHERE kp1.distribution_id = ? ");
		sb.append(" AND   kp1.run_group =  ? ");
		sb.append(" AND   kp1.dist_workflow_step_id_path IS NULL ");
		sb.append(" AND   kp.package_id = kp1.source_package_id ");
		SELECT_PACKAGES = sb.toString();

		sb = new StringBuffer(1000);
		// Lists the lines of one package (bind: package id), using the sequence as NAME and
		// "object type - object name" as DESCRIPTION.
		sb.append(" SELECT ");
		sb.append(" package_line_id KEY, ");
		sb.append(" seq NAME, ");
		sb.append(" object_type_name||' - '||object_name DESCRIPTION, ");
		sb.append(" creation_date CREATION_DATE, ");
		sb.append(" created_by CREATED_BY, ");
		sb.append(" last_update_date LAST_UPDATE_DATE, ");
		sb.append(" last_updated_by LAST_UPDATED_BY, ");
		sb.append(" enabled_flag ENABLED_FLAG ");
		sb.append(" FROM kdlv_package_lines_v ");
		sb.append(" WHERE package_id = ? ");
		SELECT_PACKAGE_LINES = sb.toString();

		sb = new StringBuffer(200);
		// Same package-id bind as SELECT_PACKAGE_LINES, but it returns only the line ids.
		sb.append(" SELECT ");
		sb.append(" package_line_id ");
		sb.append(" FROM kdlv_package_lines_v ");
		sb.append(" WHERE package_id = ? ");
		SELECT_PACKAGE_LINE_IDS = sb.toString();

		sb = new StringBuffer(1000);
		// Gives one status row per line of the distribution copy of a source package at a step
		// path; the binds are source package id, then step path.
		sb.append("SELECT ");
		sb.append("NULL USER_IS_APPROVAL_RECIPIENT, ");
		sb.append("kp.package_id SOURCE_SET_ID, ");
		sb.append("NULL WORKFLOW_ID,  ");
		sb.append("kpl.package_line_id SOURCE_LINE_ID,  ");
		sb.append("kpl.seq SOURCE_LINE_SEQ,  ");
		sb.append("NULL STEP_SORT_ORDER, ");
		sb.append("kwi.workflow_instance_id WORKFLOW_INSTANCE_ID,  ");
		sb.append("NULL WORKFLOW_STEP_ID,  ");
		sb.append("NULL STEP_TRANSACTION_ID,  ");
		sb.append("NULL ACTIVE_FLAG, ");
		sb.append("kst.VISIBLE_USER_STATUS_VALUE VISIBLE_USER_STATUS_VALUE,  ");
		sb.append("kst.VISIBLE_USER_STATUS_VALUE VISIBLE_ERROR_VALUE,  ");
		sb.append("kst.VISIBLE_USER_STATUS_VALUE VISIBLE_RESULT_VALUE,  ");
		sb.append("kst.USER_STATUS_VALUE STATUS_CODE,  ");
		sb.append("NULL USER_COMMENT,  ");
		sb.append("NULL SCHEDULED_DATE,  ");
		sb.append("NULL CONCURRENT_REQUEST_ID,  ");
		sb.append("NULL RESULT_VALUE,  ");
		sb.append("NULL DELEGATED_FLAG, ");
		sb.append("kwi.LAST_UPDATE_DATE LAST_UPDATE_DATE,  ");
		sb.append("kwi.LAST_UPDATED_BY LAST_UPDATED_BY, ");
		sb.append("NULL LAST_UPDATED_BY_FULLNAME,  ");
		sb.append("NULL LAST_UPDATED_BY_USERNAME,  ");
		sb.append("NULL CANCELLED_FLAG,  ");
		sb.append("NULL OPEN_FLAG,  ");
		sb.append("NULL TOP_INSTANCE_SOURCE_TYPE_CODE,  ");
		sb.append("kp.package_id TOP_INSTANCE_SOURCE_SET_ID,  ");
		sb.append("kpl.package_line_id TOP_INSTANCE_SOURCE_ID,  ");
		sb.append("kp.dist_workflow_step_id_path UNIQUE_STEP_IDENTIFIER,  ");
		sb.append("NULL USER_IS_IN_DYNAMIC_SECURITY,  ");
		sb.append(" 'N'  ACTABLE_FLAG, ");
		sb.append(" kst.EXECUTION_BATCH_ID EXECUTION_BATCH_ID,");
		sb.append(" kst.CHILD_REQUEST_ID CHILD_REQUEST_ID, ");
		sb.append(" kst.CHILD_PACKAGE_ID CHILD_PACKAGE_ID ");
		sb.append(" FROM ");
		sb.append(" KWFL_STEP_TRANSACTIONS kst, ");
		sb.append(" kwfl_workflow_instance_steps kwis, ");
		sb.append(" KWFL_WORKFLOW_INSTANCES kwi, ");
		sb.append(" kdlv_package_lines kpl, ");
		sb.append(" kdlv_packages kp ");
		// The joins go from the copy to its lines, then to each line's workflow instances of
		// source type 'CR', to the instance step on the same path, and on to that step's current
		// transaction; a line missing any link gives no row.
		sb.append(" WHERE kp.source_package_id = ? ");
		sb.append(" AND   kp.dist_workflow_step_id_path = ? ");
		sb.append(" AND   kpl.package_id = kp.package_id ");
		sb.append(" AND   kwi.instance_source_id = kpl.package_line_id ");
		sb.append(" AND   kwi.INSTANCE_SOURCE_TYPE_CODE = 'CR' ");
		sb.append(" AND   kwis.workflow_instance_id = kwi.workflow_instance_id ");
		sb.append(" AND   kwis.WORKFLOW_STEP_ID_PATH = kp.dist_workflow_step_id_path ");
		sb.append(" AND   kst.step_transaction_id = kwis.current_step_transaction_id ");
		SELECT_PACKAGE_LINE_WF_STATUS = sb.toString();

		sb = new StringBuffer();
		// Gives the package-level status of distribution copies, binding source package id, run
		// group and step path in that order.
		sb.append(" SELECT ");
		sb.append(" NULL USER_IS_APPROVAL_RECIPIENT, ");
		sb.append(" NULL SOURCE_SET_ID, ");
		sb.append(" NULL WORKFLOW_ID,  ");
		sb.append(" NULL SOURCE_LINE_ID,  ");
		sb.append(" NULL SOURCE_LINE_SEQ, ");
		sb.append(" NULL STEP_SORT_ORDER, ");
		sb.append(" NULL WORKFLOW_INSTANCE_ID,  ");
		sb.append(" NULL WORKFLOW_STEP_ID,  ");
		sb.append(" NULL STEP_TRANSACTION_ID,  ");
		sb.append(" NULL ACTIVE_FLAG, ");
		// Falls back to distpkg_status_meaning when no lookup row gives a meaning for the
		// package's status code.
		sb.append(" nvl(kl.meaning , distpkg_status_meaning) VISIBLE_USER_STATUS_VALUE,  ");
		sb.append(" nvl(kl.meaning , distpkg_status_meaning) VISIBLE_ERROR_VALUE,  ");
		sb.append(" nvl(kl.meaning , distpkg_status_meaning) VISIBLE_RESULT_VALUE,  ");
		sb.append(" kp.status_code STATUS_CODE,  ");
		sb.append(" NULL USER_COMMENT,  ");
		sb.append(" NULL SCHEDULED_DATE,  ");
		sb.append(" NULL CONCURRENT_REQUEST_ID,  ");
		sb.append(" NULL RESULT_VALUE,  ");
		sb.append(" NULL DELEGATED_FLAG,  ");
		sb.append(" NULL LAST_UPDATE_DATE,  ");
		sb.append(" NULL LAST_UPDATED_BY,  ");
		sb.append(" NULL LAST_UPDATED_BY_FULLNAME,  ");
		sb.append(" NULL LAST_UPDATED_BY_USERNAME,  ");
		sb.append(" NULL CANCELLED_FLAG, ");
		sb.append(" NULL OPEN_FLAG,  ");
		sb.append(" NULL TOP_INSTANCE_SOURCE_TYPE_CODE,  ");
		sb.append(" package_id TOP_INSTANCE_SOURCE_SET_ID,  ");
		sb.append(" NULL TOP_INSTANCE_SOURCE_ID,  ");
		sb.append(" kp.dist_workflow_step_id_path UNIQUE_STEP_IDENTIFIER,  ");
		sb.append(" NULL USER_IS_IN_DYNAMIC_SECURITY,  ");
		sb.append(" 'N'  ACTABLE_FLAG, ");
		sb.append(" NULL EXECUTION_BATCH_ID,");
		sb.append(" NULL CHILD_REQUEST_ID,");
		sb.append(" NULL CHILD_PACKAGE_ID");

		sb.append(" FROM knta_lookups kl, ");
		sb.append(" \t  kdlv_packages kp ");
		sb.append(" where source_package_id = ? ");
		sb.append(" and run_group = ? ");
		sb.append(" and kp.dist_workflow_step_id_path = ? ");
		// The (+) markers make the lookup table outer-joined, so a status code with no matching
		// lookup row still yields a package row.
		sb.append(" AND   kl.lookup_type (+) = 'WF_PARENT_STATUS' ");
		sb.append(" AND   kl.lookup_code (+) = kp.status_code ");
		SELECT_PACKAGE_WF_STATUS = sb.toString();

		sb = new StringBuffer(1000);
		// Per-step counts of line statuses across a run group, binding distribution id, run group
		// and step path; the counted text also fills STATUS_CODE.
		sb.append(" SELECT ");
		sb.append(" NULL USER_IS_APPROVAL_RECIPIENT, ");
		sb.append(" NULL SOURCE_SET_ID, ");
		sb.append(" NULL WORKFLOW_ID, ");
		sb.append(" NULL SOURCE_LINE_ID, ");
		sb.append(" NULL SOURCE_LINE_SEQ, ");
		sb.append(" NULL STEP_SORT_ORDER, ");
		sb.append(" NULL WORKFLOW_INSTANCE_ID, ");
		sb.append(" NULL WORKFLOW_STEP_ID, ");
		sb.append(" NULL STEP_TRANSACTION_ID, ");
		sb.append(" NULL ACTIVE_FLAG, ");
		sb.append(" iv.VISIBLE_USER_STATUS_VALUE VISIBLE_USER_STATUS_VALUE, ");
		sb.append(" iv.VISIBLE_USER_STATUS_VALUE VISIBLE_ERROR_VALUE, ");
		sb.append(" iv.VISIBLE_USER_STATUS_VALUE VISIBLE_RESULT_VALUE, ");
		sb.append(" iv.VISIBLE_USER_STATUS_VALUE STATUS_CODE, ");
		sb.append(" NULL USER_COMMENT, ");
		sb.append(" NULL SCHEDULED_DATE, ");
		sb.append(" NULL CONCURRENT_REQUEST_ID, ");
		sb.append(" NULL RESULT_VALUE, ");
		sb.append(" NULL DELEGATED_FLAG, ");
		sb.append(" NULL LAST_UPDATE_DATE, ");
		sb.append(" NULL LAST_UPDATED_BY, ");
		sb.append(" NULL LAST_UPDATED_BY_FULLNAME, ");
		sb.append(" NULL LAST_UPDATED_BY_USERNAME, ");
		sb.append(" NULL CANCELLED_FLAG, ");
		sb.append(" NULL OPEN_FLAG, ");
		sb.append(" NULL TOP_INSTANCE_SOURCE_TYPE_CODE, ");
		sb.append(" NULL TOP_INSTANCE_SOURCE_SET_ID, ");
		sb.append(" NULL TOP_INSTANCE_SOURCE_ID, ");
		sb.append(" UNIQUE_STEP_IDENTIFIER UNIQUE_STEP_IDENTIFIER, ");
		sb.append(" NULL USER_IS_IN_DYNAMIC_SECURITY, ");
		sb.append(" 'N'  ACTABLE_FLAG, ");
		sb.append(" NULL EXECUTION_BATCH_ID, ");
		sb.append(" NULL CHILD_REQUEST_ID, ");
		sb.append(" NULL CHILD_PACKAGE_ID ");

		// The inner subquery opened here is left unclosed;
		// getSQL_SELECT_RUN_GROUP_PACKAGE_LINES_SUMMARY_STATUS appends the filters, GROUP BY and
		// ") iv" that complete it.
		sb.append(" FROM ( ");
		sb.append("\tSELECT ");
		sb.append(" \tkp.dist_workflow_step_id_path UNIQUE_STEP_IDENTIFIER, ");
		sb.append(" \tkst.VISIBLE_USER_STATUS_VALUE||' ('||COUNT(*)||')' VISIBLE_USER_STATUS_VALUE ");
		sb.append(" \tFROM  KWFL_STEP_TRANSACTIONS kst, ");
		sb.append(" \tkwfl_workflow_instance_steps kwis, ");
		sb.append(" \tKWFL_WORKFLOW_INSTANCES kwi, ");
		sb.append(" \tkdlv_package_lines kpl, ");
		sb.append(" \tkdlv_packages kp ");
		sb.append(" \tWHERE ");
		sb.append(" \tkp.distribution_id = ? ");
		sb.append(" \tAND kp.run_group = ? ");
		sb.append(" \tAND   kp.dist_workflow_step_id_path = ? ");
		sb.append(" \tAND   kpl.package_id = kp.package_id ");
		sb.append(" \tAND   kwi.instance_source_id = kpl.package_line_id ");
		sb.append(" \tAND   kwi.INSTANCE_SOURCE_TYPE_CODE = 'CR' ");
		sb.append(" \tAND   kwis.workflow_instance_id = kwi.workflow_instance_id ");
		sb.append(" \tAND   kwis.WORKFLOW_STEP_ID_PATH = kp.dist_workflow_step_id_path ");
		sb.append(" \tAND   kst.step_transaction_id = kwis.current_step_transaction_id ");
		SELECT_RUN_GROUP_PACKAGE_LINES_SUMMARY_STATUS = sb.toString();

		// Reads the current date and time from the database rather than the application host.
		SELECT_DATABASE_TIME_STAMP = "SELECT CURRENT_DATE FROM sys.dual";
	}

	/**
	 * Fills the placeholders of the base cell statuses query for distribution package lines.
	 */
	private static String getBasePackageLineStatusesQuery() {

		// Takes a fresh copy of the shared template on each call and fills its markers by text
		// substitution, so the result depends on which markers that template contains.
		String SQL_STMT = PKGStatusPanelAgent.getCellStatusesBaseQuery();

		// Each filled marker begins with a comma because it follows an earlier select item in the
		// template.
		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<UNIQUE_VISIBLE_USER_STATUS_VALUE>", " , ST.VISIBLE_USER_STATUS_VALUE     visible_user_status_value ");
		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<UNIQUE_VISIBLE_RESULT_VALUE>",      " , ST.VISIBLE_RESULT_VALUE          visible_result_value ");
		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<UNIQUE_STATUS_CODE>",                " , ST.STATUS                        status_code");
		// Blank package FROM and WHERE markers mean no package tables are joined at this level;
		// packages are reached through the release condition instead.
		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<PACKAGE_FROM_CLAUSE>",     " ");
		// The inserted clause still holds <PLACE_HOLDER_PACKAGE_IDS>, which each caller must
		// replace, and it adds a step-path bind where the marker sat.
		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<CONDITION_FOR_DLV_RLS>",   RELEASE_CONDITION_CLAUSE);
		// Uses the stored step path when present, or else asks the database utility to compute an
		// identifier from the instance step id.
		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<UNIQUE_STEP_IDENTIFIER_SQL>",   ", NVL(WIS.workflow_step_id_path, KWFL_WORKFLOW_UTIL.get_unique_step_identifier(wis.workflow_instance_step_id, 'N'))       UNIQUE_STEP_IDENTIFIER ");

		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<PACKAGE_WHERE_CLAUSE>", " ");
		// Appended last, so any condition a caller adds later also joins the WHERE with AND; it
		// keeps only instances whose current flag is 'Y'.
		SQL_STMT = new StringBuffer().append(SQL_STMT).append(" AND wi.current_flag || '' = 'Y' ").toString();

		return SQL_STMT;
	}

	/**
	 * Binds a single package id in place of the marker, so the package id and step path binds fall
	 * where <CONDITION_FOR_DLV_RLS> sat in the template; line filters use the RL alias, and the
	 * rows are sorted by line sequence and then step sort order.
	 */
	private static String getPackageLineStatusesQuery(DistPkgStatusQueryInfoPacket queryInfoPacket) {

		String SQL_STMT = StringUtils.replaceString(getBasePackageLineStatusesQuery(), "<PLACE_HOLDER_PACKAGE_IDS>", "?");

		String filterClause = getWhereClauseForPackagesLines(queryInfoPacket.getFilterInfoPacket());
		filterClause = StringUtils.replaceString(filterClause, "<TABLE_ALIAS>", "RL.");
		SQL_STMT = new StringBuffer().append(SQL_STMT).append(filterClause).toString();

		if (queryInfoPacket.getUserEvent() == DistPkgStatusQueryInfoPacket.EVENT_REFRESH) {
			// On a refresh event, only instance steps updated since the last refresh are kept; the
			// comparison is between strings, so the refresh timestamp must use the same yyyy-mm-dd
			// hh24:mi:ss pattern for >= to order correctly.
			SQL_STMT = new StringBuffer().append(SQL_STMT).append(" AND to_char(WIS.last_update_date, 'yyyy-mm-dd hh24:mi:ss') >= '")
										 .append(String.valueOf(queryInfoPacket.getLastRefreshTimestamp()).replace("'", "''"))
										 .append("' ").toString();
		}
		SQL_STMT = new StringBuffer().append(SQL_STMT).append(" ORDER BY RL.seq, WS.sort_order ").toString();

		return SQL_STMT;
	}

	private static String getRunGroupSummaryDetailsQuery(DistPkgStatusFilterInfoPacket filterInfoPacket) {

		// Instead of one bound id, the marker becomes the run-group package subquery, so the binds
		// there are run group, distribution id, then step path.
		String SELECT_MIDDLE_QUERY = StringUtils.replaceString(getBasePackageLineStatusesQuery(), "<PLACE_HOLDER_PACKAGE_IDS>", SELECT_PLACE_HOLDER_PACKAGES);

		String filterClause = getWhereClauseForPackagesLines(filterInfoPacket);
		filterClause = StringUtils.replaceString(filterClause, "<TABLE_ALIAS>", "RL.");
		// The filter joins the middle query before SELECT_BOTTON_QUERY closes it, so filtered-out
		// lines are not counted.
		SELECT_MIDDLE_QUERY = new StringBuffer().append(SELECT_MIDDLE_QUERY).append(filterClause).toString();

		String SELECT_FULL_QUERY = new StringBuffer().append(SELECT_TOP_QUERY).append(SELECT_MIDDLE_QUERY).append(SELECT_BOTTON_QUERY).toString();

		return SELECT_FULL_QUERY;
	}

	/**
	 * Appends the optional run-group filter and sorts by run group; the only bind is distribution
	 * id.
	 */
	public static String getSQL_SELECT_RUN_GROUPS(DistPkgStatusFilterInfoPacket filterInfoPacket) {

		String SELECT_RUN_GROUPS_FULL = SELECT_RUN_GROUPS;
		SELECT_RUN_GROUPS_FULL = new StringBuffer().append(SELECT_RUN_GROUPS_FULL).append(getWhereClauseForRunGroups(filterInfoPacket)).toString();
		SELECT_RUN_GROUPS_FULL = new StringBuffer().append(SELECT_RUN_GROUPS_FULL).append(" ORDER BY RUN_GROUP ").toString();

		return SELECT_RUN_GROUPS_FULL;
	}

	/**
	 * Binds distribution id, then run group.
	 */
	public static String getSQL_SELECT_RUN_GROUP_SUMMARY_STATUSES() {
		return SELECT_RUN_GROUP_SUMMARY_STATUSES;
	}

	/**
	 * Binds the top workflow id where the tree walk starts.
	 */
	public static String getSQL_SELECT_TOP_LEVEL_PKG_LEVEL_SUB_WF_STEP_IDS() {
		return SELECT_TOP_LEVEL_PKG_LEVEL_SUB_WF_STEP_IDS;
	}

	/**
	 * Binds distribution id, then run group; package filters are appended without an ORDER BY.
	 */
	public static String getSQL_SELECT_PACKAGES(DistPkgStatusFilterInfoPacket filterInfoPacket) {

		String SELECT_PACKAGES_FULL = SELECT_PACKAGES;
		String filterClause = getWhereClauseForPackages(filterInfoPacket);
		// the enabled flag belongs to the distribution package (kp1), the rest to the source package (kp)
		filterClause = StringUtils.replaceString(filterClause, "<TABLE_ALIAS>enabled_flag", "kp1.enabled_flag");
		// The enabled flag must be replaced first; if the general replacement ran first, it would
		// turn <TABLE_ALIAS>enabled_flag into kp.enabled_flag.
		filterClause = StringUtils.replaceString(filterClause, "<TABLE_ALIAS>", "kp.");
		SELECT_PACKAGES_FULL = new StringBuffer().append(SELECT_PACKAGES_FULL).append(filterClause).toString();

		return SELECT_PACKAGES_FULL;

	}

	/**
	 * The view is the only table, so the alias marker is simply dropped; the result binds package
	 * id and is sorted by sequence.
	 */
	public static String getSQL_SELECT_PACKAGE_LINES(DistPkgStatusFilterInfoPacket filterInfoPacket) {

		String SELECT_PACKAGE_LINES_FULL = SELECT_PACKAGE_LINES;

		String filterClause = getWhereClauseForPackagesLines(filterInfoPacket);
		filterClause = StringUtils.replaceString(filterClause, "<TABLE_ALIAS>", "");

		SELECT_PACKAGE_LINES_FULL = new StringBuffer().append(SELECT_PACKAGE_LINES_FULL).append(filterClause).toString();
		SELECT_PACKAGE_LINES_FULL = new StringBuffer().append(SELECT_PACKAGE_LINES_FULL).append(" ORDER BY seq\t ").toString();

		return SELECT_PACKAGE_LINES_FULL;
	}

	/**
	 * Binds package id.
	 */
	public static String getSQL_SELECT_PACKAGE_LINE_IDS() {
		return SELECT_PACKAGE_LINE_IDS;
	}

	/**
	 * Returns the SQL statement selecting the active, actable step transactions of a distribution
	 * for a given visible status and workflow step path.
	 * @return String (the SQL statement)
	 */
	public static String getSQL_SELECT_STEP_TRANSACTIONS() {

		String SQL_STMT = PKGStatusPanelAgent.getCellStatusesBaseQuery();

		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<UNIQUE_VISIBLE_USER_STATUS_VALUE>", " , ST.VISIBLE_USER_STATUS_VALUE     visible_user_status_value ");
		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<UNIQUE_VISIBLE_RESULT_VALUE>",      " , ST.VISIBLE_RESULT_VALUE          visible_result_value ");
		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<UNIQUE_STATUS_CODE>",                " , ST.STATUS                        status_code");
		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<PACKAGE_FROM_CLAUSE>",     " ");

		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<PACKAGE_WHERE_CLAUSE>", " ");

		// Where the release clause would go, this clause covers every package of one distribution;
		// it has no package-id marker, and its single bind is the distribution id.
		StringBuffer sb = new StringBuffer();
		sb.append(" AND WI.top_instance_source_set_id IN ( ");
		sb.append("\t SELECT ");
		sb.append("\t    kp.package_id ");
		sb.append("\t   FROM kdlv_packages kp ");
		sb.append("\t  WHERE kp.distribution_id = ? ");
		sb.append("\t) ");
		String DIST_CONDITION_CLAUSE = sb.toString();

		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<CONDITION_FOR_DLV_RLS>", DIST_CONDITION_CLAUSE);
		SQL_STMT = StringUtils.replaceString(SQL_STMT, "<UNIQUE_STEP_IDENTIFIER_SQL>", ", NVL(WIS.workflow_step_id_path, KWFL_WORKFLOW_UTIL.get_unique_step_identifier(wis.workflow_instance_step_id, 'N'))       UNIQUE_STEP_IDENTIFIER ");

		sb = new StringBuffer();
		// Three binds follow those of the template and the distribution condition: the visible
		// status value, the step path, and a value passed to the actable check.
		sb.append(" AND ST.VISIBLE_USER_STATUS_VALUE = ? ");
		sb.append(" AND WIS.workflow_step_id_path = ? ");
		sb.append(" AND WIS.ACTIVE_FLAG = 'Y' ");
		sb.append(" AND (select KWFL_workflow_util.GET_ACTABLE_FLAG(WI.top_instance_source_set_id, WI.top_instance_source_id, WS.WORKFLOW_STEP_ID, ? ) from dual) = 'Y' ");
		sb.append(" AND WI.CURRENT_FLAG || '' = 'Y' ");
		SQL_STMT = new StringBuffer().append(SQL_STMT).append(sb.toString()).toString();

		return SQL_STMT;
	}

	/**
	 * Delegates to getPackageLineStatusesQuery; the packet's user event decides whether the
	 * refresh condition is added.
	 */
	public static String getSQL_SELECT_PACKAGE_LINE_STATUSES(DistPkgStatusQueryInfoPacket queryInfoPacket) {
		return getPackageLineStatusesQuery(queryInfoPacket);
	}

	/**
	 * Delegates to getRunGroupSummaryDetailsQuery.
	 */
	public static String getSQL_SELECT_RUN_GROUP_SUMMARY_DETAILS(DistPkgStatusFilterInfoPacket filterInfoPacket) {
		return getRunGroupSummaryDetailsQuery(filterInfoPacket);
	}

	/**
	 * Binds source package id, then step path; line filters use the kpl alias, and the rows are
	 * sorted by line sequence.
	 */
	public static String getSQL_SELECT_PACKAGE_LINE_WF_STATUS(DistPkgStatusFilterInfoPacket filterInfoPacket) {

		StringBuffer sb = new StringBuffer();

		String filterClause = getWhereClauseForPackagesLines(filterInfoPacket);
		filterClause = StringUtils.replaceString(filterClause, "<TABLE_ALIAS>", "kpl.");

		String SELECT_PACKAGE_LINE_WF_STATUS_FULL = new StringBuffer().append(SELECT_PACKAGE_LINE_WF_STATUS).append(filterClause).toString();
		SELECT_PACKAGE_LINE_WF_STATUS_FULL = new StringBuffer().append(SELECT_PACKAGE_LINE_WF_STATUS_FULL).append(" ORDER BY kpl.seq  ").toString();

		return SELECT_PACKAGE_LINE_WF_STATUS_FULL;
	}

	/**
	 * Binds source package id, run group and step path in that order.
	 */
	public static String getSQL_SELECT_PACKAGE_WF_STATUS() {
		return SELECT_PACKAGE_WF_STATUS;
	}

	/**
	 * The filter must come before the GROUP BY because it adds WHERE conditions; a name filter,
	 * for example, gives "... AND kpl.object_name = 'X' GROUP BY ... ) iv", which closes the inner
	 * subquery.
	 */
	public static String getSQL_SELECT_RUN_GROUP_PACKAGE_LINES_SUMMARY_STATUS(DistPkgStatusFilterInfoPacket filterInfoPacket) {

		String filterClause = getWhereClauseForPackagesLines(filterInfoPacket);
		filterClause = StringUtils.replaceString(filterClause, "<TABLE_ALIAS>", "kpl.");

		String SELECT_RUN_GROUP_PACKAGE_LINES_SUMMARY_STATUS_FULL = new StringBuffer().append(SELECT_RUN_GROUP_PACKAGE_LINES_SUMMARY_STATUS).append(filterClause).toString();
		SELECT_RUN_GROUP_PACKAGE_LINES_SUMMARY_STATUS_FULL = new StringBuffer().append(SELECT_RUN_GROUP_PACKAGE_LINES_SUMMARY_STATUS_FULL)
				.append(" \tGROUP BY kp.dist_workflow_step_id_path, kst.VISIBLE_USER_STATUS_VALUE ").append("  ) iv ").toString();

		return SELECT_RUN_GROUP_PACKAGE_LINES_SUMMARY_STATUS_FULL;
	}

	/**
	 * Takes no binds.
	 */
	public static String getSQL_SELECT_DATABASE_TIME_STAMP() {
		return SELECT_DATABASE_TIME_STAMP;
	}

	private static String getWhereClauseForRunGroups(DistPkgStatusFilterInfoPacket filterInfoPacket) {
		// A single space is returned when there is no filter, so callers can always append the
		// result.
		String whereClause = " ";
		if (filterInfoPacket != null && filterInfoPacket.getRunGroup() != null) {
			whereClause = new StringBuffer().append(" AND run_group = '")
					.append(String.valueOf(filterInfoPacket.getRunGroup().getCodeAsString()).replace("'", "''")).append("' ").toString();
		}
		return whereClause;
	}

	/**
	 * Each set filter adds its own AND condition, and an unset field adds nothing.
	 */
	private static String getWhereClauseForPackages(DistPkgStatusFilterInfoPacket filterInfoPacket) {
		String whereClause = " ";
		if (filterInfoPacket != null && filterInfoPacket.getPackageNo() != null) {
			whereClause = new StringBuffer().append(whereClause).append(" AND <TABLE_ALIAS>package_number = '")
					.append(String.valueOf(filterInfoPacket.getPackageNo()).replace("'", "''")).append("' ").toString();
		}

		if (filterInfoPacket != null && filterInfoPacket.getDescription() != null) {
			// Prefix match: the description value gets a trailing %, so "Fix" matches any
			// description that starts with "Fix".
			whereClause = new StringBuffer().append(whereClause).append(" AND <TABLE_ALIAS>description like '")
					.append(String.valueOf(filterInfoPacket.getDescription()).replace("'", "''")).append("%' ").toString();
		}

		// Only the codes Y and N add a condition; any other code leaves the enabled state
		// unfiltered.
		if (filterInfoPacket != null && filterInfoPacket.getEnabled() != null
				&& (filterInfoPacket.getEnabled().getCodeAsString().equals("Y") || filterInfoPacket.getEnabled().getCodeAsString().equals("N"))) {
			whereClause = new StringBuffer().append(whereClause).append(" AND <TABLE_ALIAS>enabled_flag = '").append(filterInfoPacket.getEnabled().getCodeAsString()).append("' ")
					.toString();
		}

		return whereClause;
	}

	private static String getWhereClauseForPackagesLines(DistPkgStatusFilterInfoPacket filterInfoPacket) {
		String whereClause = " ";
		// An object type with a null or empty code is ignored; otherwise its code goes through
		// MultiUtils.parseToCommaSep and toQuotedList to build an IN list.
		if (filterInfoPacket != null && filterInfoPacket.getObjectType() != null && filterInfoPacket.getObjectType().getCodeAsString() != null
				&& filterInfoPacket.getObjectType().getCodeAsString().length() > 0) {
			whereClause = new StringBuffer().append(" AND <TABLE_ALIAS>object_type_id IN (")
					.append(toQuotedList(String.valueOf(MultiUtils.parseToCommaSep(filterInfoPacket.getObjectType().getCodeAsString()))))
					.append(")").toString();
		}

		// Exact match on object name, with quotes doubled.
		if (filterInfoPacket != null && filterInfoPacket.getObjectName() != null) {
			whereClause = new StringBuffer().append(whereClause).append(" AND <TABLE_ALIAS>object_name = '")
					.append(String.valueOf(filterInfoPacket.getObjectName()).replace("'", "''")).append("' ").toString();
		}

		// Same Y/N rule as the package enabled filter.
		if (filterInfoPacket != null && filterInfoPacket.getEnabled() != null
				&& (filterInfoPacket.getEnabled().getCodeAsString().equals("Y") || filterInfoPacket.getEnabled().getCodeAsString().equals("N"))) {
			whereClause = new StringBuffer().append(whereClause).append(" AND <TABLE_ALIAS>enabled_flag = '").append(filterInfoPacket.getEnabled().getCodeAsString()).append("' ")
					.toString();
		}

		return whereClause;
	}

	/**
	 * Splits on commas, trims each item, removes one pair of enclosing quotes if the item is
	 * longer than one character, doubles inner quotes and re-wraps the item; "a, 'b',c'd" gives
	 * 'a','b','c''d'.
	 */
	private static String toQuotedList(String commaSep) {
		StringBuffer sb = new StringBuffer();
		// An empty string splits into one empty item, so the result is '' rather than an empty
		// list.
		String[] items = commaSep.split(",");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			// A lone quote character has length 1 and is not unwrapped, so it comes out as four
			// quote characters.
			if (item.length() > 1 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1);
			}
			if (i > 0) {
				sb.append(",");
			}
			sb.append("'").append(item.replace("'", "''")).append("'");
		}
		return sb.toString();
	}

}
