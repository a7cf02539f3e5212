/*
 * Holds the SQL statements and HTML fragments a diagnostic report is built from, all as public
 * static final strings with no behaviour of their own. Many entries come as a pair or a triple: a
 * _PROMPT label or a _HEADER table row, then the query whose result goes beside or below it. Each
 * _HEADER string has exactly one cell per column its query selects, so changing a select list
 * means changing its header too. SERVER_PARAMS, DLV_WORKFLOWS, CRT_WORKFLOWS and WF_STEP_COUNT
 * each contain one ? placeholder that must be bound before they run; the other queries are
 * complete as written. The SQL is written for Oracle and relies on dual, decode, nvl,
 * months_between, connect by and the user_* dictionary views.
 */
package com.solbevex.core.server.tools;

/** Constants used to create the diagnostic report.
  */
public class DiagnosticConstants
{
    /**
     * Returns one row holding the database's current date as month/day/year, the literal word at,
     * then twelve-hour time and an AM or PM marker. The escaped double quotes mark at as literal
     * text inside the Oracle format mask, and dual supplies the single row.
     */
    public static final String DATE_QUERY = "select to_char(CURRENT_DATE, 'MM/dd/yyyy \"at\" hh:mi:ss AM') from dual";

    /**
     * Label only; SERVER_NAMES returns names rather than a count, one row for each distinct
     * server_name.
     */
    public static final String SERVER_NAMES_PROMPT = "Number of Mercury ITG servers:";
    /**
     * distinct collapses the many key rows each server has in the properties table into one row
     * per server name; with no order by, the order of the names is not fixed.
     */
    public static final String SERVER_NAMES = "select distinct(server_name) " +
                                       "  from knta_app_server_properties";

    /**
     * A bare <tr> with bold cells and no table tag of its own, matching the key and value columns
     * of SERVER_PARAMS.
     */
    public static final String SERVER_PARAMS_HEADER = "<tr><td><b>Key</b></td><td><b>Property</b></td></tr>";
    /**
     * The one placeholder takes a server name, for example a value read through SERVER_NAMES; a
     * name with no rows gives an empty result, and ordering by key keeps the listing in the same
     * order from run to run.
     */
    public static final String SERVER_PARAMS = "select key, value " +
                                        "  from knta_app_server_properties " +
                                        " where server_name = ? " +
                                        " order by key";

    /**
     * Five cells matching DB_PARAMS: the composed name column, the value, then isdefault,
     * ismodified and isadjusted in that order.
     */
    public static final String DB_PARAMS_HEADER = "<tr><td><b>Name</b></td><td><b>Value</b></td><td><b>Def?</b></td><td><b>Mod?</b></td><td><b>Adj?</b></td></tr>";
    /**
     * Builds HTML inside the query: the parameter name in bold, a line break, then its description
     * in parentheses, so a parameter X described as D reads <b>X</b><br>(D). Oracle treats a null
     * operand of || as empty text, so a missing description shows as (). v$parameter is an Oracle
     * dynamic performance view, so the connected user needs access to it.
     */
    public static final String DB_PARAMS = "select '<b>'||name||'</b><br>('||description||')', value, isdefault, ismodified, isadjusted " +
                                    "  from v$parameter " +
                                    " order by name";

    /**
     * Indexes owned by the connected schema whose names begin with any of ten fixed prefixes,
     * sorted by name through order by 1. Each pattern ends in % only, so it matches by prefix, and
     * the comparison is case-sensitive.
     */
    public static final String INDEX_NAMES = "select index_name " +
                                      "  from user_indexes " +
                                      " where index_name like 'KNTA%' " +
                                      "    or index_name like 'KACC%' " +
                                      "    or index_name like 'KCRT%' " +
                                      "    or index_name like 'KDLV%' " +
                                      "    or index_name like 'KDRV%' " +
                                      "    or index_name like 'KENV%' " +
                                      "    or index_name like 'KREL%' " +
                                      "    or index_name like 'KRML%' " +
                                      "    or index_name like 'KVER%' " +
                                      "    or index_name like 'KWFL%' " +
                                      " order by 1";

    /**
     * Shared by INVALID_OBJECTS and NON_KNTA_OBJECTS, both of which select object_type then
     * object_name.
     */
    public static final String OBJECTS_HEADER = "<tr><td><b>Type</b></td><td><b>Object</b></td></tr>";
    /**
     * Objects in the connected schema whose status is INVALID; sorting by type first keeps objects
     * of one type together, and an empty result means nothing in the schema is marked invalid.
     */
    public static final String INVALID_OBJECTS = "select object_type, object_name " +
                                          "  from user_objects " +
                                          " where status = 'INVALID' " +
                                          " order by object_type, object_name";
    /**
     * Keeps tables, triggers and views whose names match none of eighteen prefixes, the ten used
     * by INDEX_NAMES plus eight more. The NOT LIKE tests are joined by AND, so a name survives
     * only when it misses all of them: a table ABC_X is listed, while KNTA_X or CLWF_X is not.
     */
    public static final String NON_KNTA_OBJECTS = "select object_type, object_name " +
                                           "  from user_objects " +
                                           " where object_name not like 'KNTA%' " +
                                           "   and object_name not like 'KACC%' " +
                                           "   and object_name not like 'KCRT%' " +
                                           "   and object_name not like 'KDLV%' " +
                                           "   and object_name not like 'KDRV%' " +
                                           "   and object_name not like 'KENV%' " +
                                           "   and object_name not like 'KREL%' " +
                                           "   and object_name not like 'KRML%' " +
                                           "   and object_name not like 'KVER%' " +
                                           "   and object_name not like 'KWFL%' " +
                                           "   and object_name not like 'CLIS%' " +
                                           "   and object_name not like 'CLAC%' " +
                                           "   and object_name not like 'CLAI%' " +
                                           "   and object_name not like 'CLEI%' " +
                                           "   and object_name not like 'CLPI%' " +
                                           "   and object_name not like 'CLRI%' " +
                                           "   and object_name not like 'CLRM%' " +
                                           "   and object_name not like 'CLWF%' " +
                                           "   and object_type in ('TABLE', 'TRIGGER', 'VIEW') " +
                                           " order by object_type, object_name";

    /**
     * Label for the single value VERSION returns.
     */
    public static final String VERSION_PROMPT = "Current Mercury ITG version:";
    /**
     * Calls knta_version.get_version, which has to exist in the database for this to succeed;
     * selecting from sys.dual makes the result exactly one row.
     */
    public static final String VERSION = "select knta_version.get_version from sys.dual";
    public static final String VERSION_HISTORY_HEADER = "<tr><td><b>Version</b></td><td><b>Upgrade Date</b></td></tr>";
    /**
     * Sorted by upgrade_date rather than by version text, so upgrades list from oldest to newest;
     * under Oracle's default ascending order a null upgrade_date sorts last.
     */
    public static final String VERSION_HISTORY = "select version_number, upgrade_date " +
                                          "  from knta_version_history " +
                                          " order by upgrade_date";

    /**
     * Gives 0 when the schema has no object named KNTA_PATCHES and a positive count otherwise.
     * PATCH_INFO reads that table directly and raises a database error if it does not exist, so
     * this check has to come before it.
     */
    public static final String PATCH_TABLE_EXISTS = "select count(*) from user_objects where object_name = 'KNTA_PATCHES'";
    /**
     * Three cells matching patch_number, knta_version and patch_date.
     */
    public static final String PATCH_INFO_HEADER = "<tr><td><b>Patch #</b></td><td><b>KNTA Version</b></td><td><b>Date Applied</b></td></tr>";
    /**
     * Lists every row of the patch table in ascending patch_number order.
     */
    public static final String PATCH_INFO = "select patch_number, knta_version, patch_date from knta_patches order by patch_number";

    public static final String ACCEL_INFO_HEADER = "<tr><td><b>Extension</b></td><td><b>Version</b></td></tr>";
    /**
     * nvl turns a null version into a question mark, so an extension whose version was never
     * recorded still shows a readable row: a name with a null version displays as that name and ?.
     */
    public static final String ACCEL_INFO = "select accelerator_name, nvl(version, '?') " +
                                     "  from kacc_accelerators " +
                                     " order by accelerator_name";

    /**
     * No server_name filter is applied, so this returns one row for each properties row holding
     * this key: several when more than one server defines it, none when no server does.
     */
    public static final String ATTACHMENTS_DIR = "select value from knta_app_server_properties where key = 'ATTACHMENT_DIRNAME'";

    public static final String NUM_USERS_DEFINED_PROMPT = "Total Number of Users:";
    /**
     * Counts every row of knta_users, enabled or not, with no filter.
     */
    public static final String NUM_USERS_DEFINED = "select count(*) " +
                                            "  from knta_users";

    public static final String NUM_USERS_ENABLED_PROMPT = "Number of Enabled Users:";
    /**
     * Reads the knta_users_v view and counts rows whose enabled_flag is exactly Y; a null or any
     * other flag value is left out.
     */
    public static final String NUM_USERS_ENABLED = "select count(*) " +
                                            "  from knta_users_v " +
                                            " where enabled_flag = 'Y'";

    public static final String USER_PRODUCTS_HEADER = "<tr><td><b>Product</b></td><td><b># Users</b></td></tr>";
    /**
     * Counts user-product link rows per product name through the join on product_id. A product
     * with no users has no link rows, so it is absent rather than shown with 0, and products
     * sharing a name are merged by the group by.
     */
    public static final String USER_PRODUCTS = "select p.product_name, count(*) " +
                                        "  from knta_user_products up, " +
                                        "       knta_products p " +
                                        " where up.product_id = p.product_id " +
                                        " group by p.product_name " +
                                        " order by 1";

    /**
     * Three cells for LOGON_DAY: the day label, attempts made and attempts failed.
     */
    public static final String LOGON_DAY_HEADER = "<tr><td><b>Day</b></td><td><b># attempted</b></td><td><b># failed</b></td></tr>";
    /**
     * Buckets logon attempts by whole days of age, trunc(CURRENT_DATE - creation_date), keeping
     * ages 0 to 6. decode compares that age turned into text, such as 0 days ago, and maps 0 and 1
     * to today and yesterday; any other age falls to the default, which rebuilds the same text, so
     * an attempt 3.8 days old lands in 3 days ago. The third column adds 1 only where success_flag
     * is N, so 5 attempts with 2 flagged N give 5 and 2. With no order by, the day rows come back
     * in no set order.
     */
    public static final String LOGON_DAY = "select decode(trunc(CURRENT_DATE - creation_date)||' days ago', " +
                                    "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
                                    "              trunc(CURRENT_DATE - creation_date)||' days ago'), " +
                                    "       count(*), " +
                                    "       sum(decode(success_flag, 'N', 1, 0)) " +
                                    "  from knta_logon_attempts " +
                                    " where trunc(CURRENT_DATE - creation_date) < 7 " +
                                    " group by trunc(CURRENT_DATE - creation_date)";

    /**
     * Same three columns as LOGON_DAY, with a week label in the first cell.
     */
    public static final String LOGON_WEEK_HEADER = "<tr><td><b>Date Range</b></td><td><b># attempted</b></td><td><b># failed</b></td></tr>";
    /**
     * Groups by the difference between the WW week-of-year numbers of today and of creation_date,
     * not by elapsed days: if today is in week 12, week 12 reads this week, week 11 last week and
     * week 9 3 weeks ago. The 28-day filter works on elapsed days, so when today is the first day
     * of a week, ages 0 to 27 cover five week numbers and five rows can appear.
     */
    public static final String LOGON_WEEK = "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago', " +
                                     "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
                                     "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago'), " +
                                     "       count(*), sum(decode(success_flag, 'N', 1, 0)) " +
                                     "  from knta_logon_attempts " +
                                     " where trunc(CURRENT_DATE - creation_date) < 28 " +
                                     " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW')))";

    public static final String LOGON_MON_HEADER = "<tr><td><b>Date Range</b></td><td><b># attempted</b></td><td><b># failed</b></td></tr>";
    /**
     * months_between returns fractional months, which trunc cuts to whole months, so an attempt
     * 2.7 months old lands in 2 months ago, while 0 and 1 read this month and last month. The < 7
     * filter keeps whole-month ages 0 to 6.
     */
    public static final String LOGON_MON = "select decode(trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago', " +
                                    "              '0 months ago', 'this month', '1 months ago', 'last month', " +
                                    "              trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago'), " +
                                    "       count(*), sum(decode(success_flag, 'N', 1, 0)) " +
                                    "  from knta_logon_attempts " +
                                    " where trunc(months_between(CURRENT_DATE, creation_date), 0) < 7 " +
                                    " group by trunc(months_between(CURRENT_DATE, creation_date), 0)";

    /**
     * One label and one single-row count query per pair; each of the _COUNT_PROMPT and _COUNT
     * pairs that follow is built the same way.
     */
    public static final String REQUESTS_COUNT_PROMPT = "Total number of records in KCRT_REQUESTS:";
    public static final String REQUESTS_COUNT = "select count(*) from kcrt_requests";
    public static final String PACKAGES_COUNT_PROMPT = "Total number of records in KDLV_PACKAGES:";
    /**
     * The distribution_id is null filter leaves out packages linked to a distribution, so this can
     * be lower than the table's raw row count; the same filter recurs in PKG_HOURLY_USAGE,
     * DLV_WF_PKG_COUNT and the package submission queries.
     */
    public static final String PACKAGES_COUNT = "select count(*) from kdlv_packages where distribution_id is null";
    public static final String LINES_COUNT_PROMPT = "Total number of records in KDLV_PACKAGE_LINES:";
    /**
     * LINES_COUNT and DIST_LINES_COUNT split kdlv_package_lines on whether source_package_line_id
     * is null, so the two results always sum to the table's total rows, for example 900 and 100
     * for a table of 1000.
     */
    public static final String LINES_COUNT = "select count(*) from kdlv_package_lines where source_package_line_id is null";
    public static final String DIST_COUNT_PROMPT = "Total number of records in KREL_DISTRIBUTIONS:";
    public static final String DIST_COUNT = "select count(*) from krel_distributions";
    public static final String DIST_LINES_COUNT_PROMPT = "Total number of records in KDLV_PACKAGE_LINES for Release management:";
    public static final String DIST_LINES_COUNT = "select count(*) from kdlv_package_lines where source_package_line_id is not null";
    public static final String PROJECTS_COUNT_PROMPT = "Total number of records in KDRV_PROJECTS:";
    public static final String PROJECTS_COUNT = "select count(*) from kdrv_projects";
    public static final String TRANSACTION_COUNT_PROMPT = "Total number of records in KWFL_STEP_TRANSACTIONS:";
    /**
     * Counts every row of the table with no filter or date window.
     */
    public static final String TRANSACTION_COUNT = "select count(*) from kwfl_step_transactions";
    public static final String TRANS_TRANS_COUNT_PROMPT = "Total number of records in KWFL_TRANSITION_TRANSACTIONS:";
    public static final String TRANS_TRANS_COUNT = "select count(*) from kwfl_transition_transactions";
    public static final String TRANS_HIST_COUNT_PROMPT = "Total number of records in KWFL_STEP_TRANSACTION_HISTORY:";
    public static final String TRANS_HIST_COUNT = "select count(*) from kwfl_step_transaction_history";

    public static final String PRJ_STATE_HIST_COUNT_PROMPT = "Total number of records in KDRV_STATE_CHANGE_HISTORY:";
    /**
     * Counts every state change history row; PRJ_ACTED_ON_DAY, _WEEK and _MON break the recent
     * part of the same table down by age.
     */
    public static final String PRJ_STATE_HIST_COUNT = "select count(*) from kdrv_state_change_history";

    public static final String ENTITY_REST_COUNT_PROMPT = "Total number of records in KNTA_ENTITY_RESTRICTIONS:";
    public static final String ENTITY_REST_COUNT = "select count(*) from knta_entity_restrictions";

    public static final String NOTIF_TXN_DETAIL_COUNT_PROMPT = "Total number of records in KNTA_NOTIF_TXN_DETAILS:";
    public static final String NOTIF_TXN_DETAIL_COUNT = "select count(*) from knta_notif_txn_details";

    public static final String NOTIF_TXN_COL_COUNT_PROMPT = "Total number of records in KNTA_NOTIF_TXN_COLUMNS:";
    public static final String NOTIF_TXN_COL_COUNT = "select count(*) from knta_notif_txn_columns";

    public static final String REQ_HOURLY_USAGE_HEADER = "<tr><td><b>Hour</b></td><td><b># Reqs Created</b></td></tr>";
    /**
     * to_char with HH24 yields a two-digit hour from 00 to 23, so sorting that text by order by 1
     * also gives numeric hour order. Hours in which no request was ever created produce no row
     * rather than a zero, and the whole table is counted, not a recent window.
     */
    public static final String REQ_HOURLY_USAGE = "select to_char(creation_date, 'HH24'), count(*) " +
                                           "  from kcrt_requests " +
                                           " group by to_char(creation_date, 'HH24') " +
                                           " order by 1";

    public static final String PKG_HOURLY_USAGE_HEADER = "<tr><td><b>Hour</b></td><td><b># Pkgs Created</b></td></tr>";
    /**
     * Same hourly bucketing for packages, with the distribution_id filter of PACKAGES_COUNT, so
     * distribution-linked packages are not counted.
     */
    public static final String PKG_HOURLY_USAGE = "select to_char(creation_date, 'HH24'), count(*) " +
                                           "  from kdlv_packages " +
                                           " where distribution_id is null " +
                                           " group by to_char(creation_date, 'HH24') " +
                                           " order by 1";

    public static final String PRJ_HOURLY_USAGE_HEADER = "<tr><td><b>Hour</b></td><td><b># Tasks Created</b></td></tr>";
    /**
     * Hourly bucketing over every row of kdrv_projects, which its header calls tasks.
     */
    public static final String PRJ_HOURLY_USAGE = "select to_char(creation_date, 'HH24'), count(*) " +
                                           "  from kdrv_projects " +
                                           " group by to_char(creation_date, 'HH24') " +
                                           " order by 1";

    public static final String DLV_WORKFLOWS_PROMPT = "Number of enabled CM Workflows:";
    public static final String DLV_SUBWF_PROMPT = "Number of enabled CM Sub-Workflows:";
    /**
     * The placeholder is compared with sub_workflow_flag, so binding different flag values lets
     * this one statement answer both prompts above. Only enabled workflows with scope code AI are
     * counted.
     */
    public static final String DLV_WORKFLOWS = "select count(*) " +
                                        "  from kwfl_workflows " +
                                        " where product_scope_code = 'AI' " +
                                        "   and enabled_flag = 'Y' " +
                                        "   and sub_workflow_flag = ?";

    public static final String DLV_WF_PKG_COUNT_HEADER = "<tr><td><b>Workflow</b></td><td><b># Packages</b></td></tr>";
    /**
     * The inner join on workflow_id drops packages whose workflow_id matches no workflow; order by
     * 2 desc puts the workflow with the most packages first, and workflows sharing a name merge
     * into one row.
     */
    public static final String DLV_WF_PKG_COUNT = "select w.workflow_name, count(*) " +
                                           "  from kdlv_packages p, " +
                                           "       kwfl_workflows w " +
                                           " where p.workflow_id = w.workflow_id " +
                                           "   and p.distribution_id is null " +
                                           " group by w.workflow_name " +
                                           " order by 2 desc";

    public static final String DLV_WF_DIST_COUNT_HEADER = "<tr><td><b>Workflow</b></td><td><b># Distributions</b></td></tr>";
    /**
     * Same pattern as DLV_WF_PKG_COUNT, counting distributions per workflow name, busiest first,
     * with no distribution_id filter.
     */
    public static final String DLV_WF_DIST_COUNT = "select w.workflow_name, count(*) " +
                                            "  from krel_distributions d, " +
                                            "       kwfl_workflows w " +
                                            " where d.workflow_id = w.workflow_id " +
                                            " group by w.workflow_name " +
                                            " order by 2 desc";

    public static final String CRT_WORKFLOWS_PROMPT = "Number of enabled DM Workflows:";
    public static final String CRT_SUBWF_PROMPT = "Number of enabled DM Sub-Workflows:";
    /**
     * Mirrors DLV_WORKFLOWS with scope code RI instead of AI; the placeholder again takes the
     * sub_workflow_flag value.
     */
    public static final String CRT_WORKFLOWS = "select count(*) " +
                                        "  from kwfl_workflows " +
                                        " where product_scope_code = 'RI' " +
                                        "   and enabled_flag = 'Y' " +
                                        "   and sub_workflow_flag = ?";

    public static final String CRT_WF_REQ_COUNT_HEADER = "<tr><td><b>Workflow</b></td><td><b># Requests</b></td></tr>";
    /**
     * Request counts per workflow name, highest first; requests whose workflow_id matches no
     * workflow are not counted.
     */
    public static final String CRT_WF_REQ_COUNT = "select w.workflow_name, count(*) " +
                                           "  from kcrt_requests r, " +
                                           "       kwfl_workflows w " +
                                           " where r.workflow_id = w.workflow_id " +
                                           " group by w.workflow_name " +
                                           " order by 2 desc";

    /**
     * The DLV and CRT step-count headers are identical text, and both go with WF_STEP_COUNT.
     */
    public static final String DLV_WF_STEP_COUNT_HEADER = "<tr><td><b>Workflow</b></td><td><b># Steps</b></td></tr>";
    public static final String CRT_WF_STEP_COUNT_HEADER = "<tr><td><b>Workflow</b></td><td><b># Steps</b></td></tr>";
    /**
     * Counts steps per enabled top-level workflow in the scope bound to the placeholder; AI and RI
     * are the scope codes used above. The subquery starts at the workflow's own steps and, through
     * connect by, follows each step of type WORKFLOW to the steps of the workflow named by its
     * step_source_id, to any depth. A workflow with 5 steps, one pointing to a sub-workflow of 3
     * steps, therefore counts 8, and count distinct counts each step id once per workflow name.
     */
    public static final String WF_STEP_COUNT = "select w.workflow_name, count(distinct ws.workflow_step_id) " +
                                        "  from kwfl_workflow_steps ws, " +
                                        "       kwfl_workflows w " +
                                        " where w.product_scope_code = ? " +
                                        "   and w.enabled_flag = 'Y' " +
                                        "   and w.sub_workflow_flag = 'N' " +
                                        "   and ws.workflow_id in (select workflow_id " +
                                        "                          from kwfl_workflow_steps " +
                                        "                         start with workflow_id = w.workflow_id " +
                                        "                       connect by workflow_id = prior step_source_id " +
                                        "                           and prior step_type_code = 'WORKFLOW') " +
                                        " group by w.workflow_name " +
                                        " order by 2 desc";

    /**
     * Three cells matching REQ_TYPE_INFO: type name, distinct requests and field count.
     */
    public static final String REQ_TYPE_INFO_HEADER = "<tr><td><b>Request Type</b></td><td><b># Requests</b></td><td><b># RT Fields</b></td></tr>";
    /**
     * The inline view z counts fields per context value within parameter set 213, reading each
     * context_value through to_number as a request type id. Every join is inner, so a request type
     * appears only when it has at least one request and at least one counted field. A type with 40
     * requests and 12 fields gives one row of name, 40, 12, and order by 2 desc lists the type
     * with most requests first.
     */
    public static final String REQ_TYPE_INFO = "select rt.request_type_name, count(distinct r.request_id), z.num_fields " +
                                        "  from (select to_number(psc.context_value) request_type_id, " +
                                        "                count(psf.parameter_set_field_id) num_fields " +
                                        "           from knta_parameter_set_fields psf, " +
                                        "                knta_parameter_set_contexts psc " +
                                        "          where psc.parameter_set_id = 213 " +
                                        "            and psf.parameter_set_context_id = psc.parameter_set_context_id " +
                                        "          group by psc.context_value) z, " +
                                        "       kcrt_request_types rt, " +
                                        "       kcrt_requests r " +
                                        " where rt.request_type_id = r.request_type_id " +
                                        "   and z.request_type_id = rt.request_type_id " +
                                        " group by rt.request_type_name, z.num_fields " +
                                        " order by 2 desc";

    public static final String REQ_SUBMITTED_DAY_HEADER = "<tr><td><b>Day</b></td><td><b># Reqs submitted</b></td></tr>";
    /**
     * Measures a request's age from release_date, not creation_date, and keeps only requests that
     * have one; labels follow the today, yesterday, N days ago scheme over ages 0 to 6.
     */
    public static final String REQ_SUBMITTED_DAY = "select decode(trunc(CURRENT_DATE - release_date)||' days ago', " +
                                            "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
                                            "              trunc(CURRENT_DATE - release_date)||' days ago'), " +
                                            "       count(*) " +
                                            "  from kcrt_requests " +
                                            " where release_date is not null " +
                                            "   and trunc(CURRENT_DATE - release_date) < 7 " +
                                            " group by trunc(CURRENT_DATE - release_date)";

    public static final String REQ_SUBMITTED_WEEK_HEADER = "<tr><td><b>Date Range</b></td><td><b># Reqs submitted</b></td></tr>";
    /**
     * Week-number buckets of release_date over the last 28 days, labelled this week, last week or
     * N weeks ago.
     */
    public static final String REQ_SUBMITTED_WEEK = "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW'))) || ' weeks ago', " +
                                             "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
                                             "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW'))) || ' weeks ago'), " +
                                             "       count(*) " +
                                             "  from kcrt_requests " +
                                             " where release_date is not null " +
                                             "   and trunc(CURRENT_DATE - release_date) < 28 " +
                                             " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW')))";

    public static final String REQ_SUBMITTED_MON_HEADER = "<tr><td><b>Date Range</b></td><td><b># Reqs submitted</b></td></tr>";
    /**
     * Whole-month buckets of release_date, kept to ages 0 through 6 months.
     */
    public static final String REQ_SUBMITTED_MON = "select decode(trunc(months_between(CURRENT_DATE, release_date), 0) || ' months ago', " +
                                            "                    '0 months ago', 'this month', '1 months ago', 'last month', " +
                                            "                    trunc(months_between(CURRENT_DATE, release_date), 0) || ' months ago'), " +
                                            "       count(*) " +
                                            "  from kcrt_requests " +
                                            " where release_date is not null " +
                                            "   and trunc(months_between(CURRENT_DATE, release_date), 0) < 7 " +
                                            " group by trunc(months_between(CURRENT_DATE, release_date), 0)";

    public static final String REQ_ACTED_ON_DAY_HEADER = "<tr><td><b>Day</b></td><td><b># Reqs acted on</b></td></tr>";
    /**
     * Counts distinct top_instance_source_set_id rather than rows, so four step transactions on
     * the same source set in one day count once for that day. Only source type IR is included, and
     * status != 'ELIGIBLE' drops eligible rows and also any row whose status is null, since a
     * comparison with null is never true.
     */
    public static final String REQ_ACTED_ON_DAY = "select decode(trunc(CURRENT_DATE - creation_date)||' days ago', " +
                                           "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
                                           "              trunc(CURRENT_DATE - creation_date)||' days ago'), " +
                                           "       count(distinct(top_instance_source_set_id)) " +
                                           "  from kwfl_step_transactions " +
                                           " where trunc(CURRENT_DATE - creation_date) < 7 " +
                                           "   and top_instance_source_type_code = 'IR' " +
                                           "   and status != 'ELIGIBLE' " +
                                           " group by trunc(CURRENT_DATE - creation_date)";

    public static final String REQ_ACTED_ON_WEEK_HEADER = "<tr><td><b>Date Range</b></td><td><b># Reqs acted on</b></td></tr>";
    /**
     * A source set acted on in two different weeks counts once in each week's row, so the rows can
     * sum to more than the number of distinct source sets.
     */
    public static final String REQ_ACTED_ON_WEEK = "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago', " +
                                            "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
                                            "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago'), " +
                                            "       count(distinct(top_instance_source_set_id)) " +
                                            "  from kwfl_step_transactions " +
                                            " where trunc(CURRENT_DATE - creation_date) < 28 " +
                                            "   and top_instance_source_type_code = 'IR' " +
                                            "   and status != 'ELIGIBLE' " +
                                            " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW')))";

    public static final String REQ_ACTED_ON_MON_HEADER = "<tr><td><b>Date Range</b></td><td><b># Reqs acted on</b></td></tr>";
    /**
     * Whole-month buckets 0 to 6 with the same IR and status filters and distinct counting as the
     * day and week versions.
     */
    public static final String REQ_ACTED_ON_MON = "select decode(trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago', " +
                                           "              '0 months ago', 'this month', '1 months ago', 'last month', " +
                                           "              trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago'), " +
                                           "       count(distinct(top_instance_source_set_id)) " +
                                           "  from kwfl_step_transactions " +
                                           " where trunc(months_between(CURRENT_DATE, creation_date), 0) < 7 " +
                                           "   and top_instance_source_type_code = 'IR' " +
                                           "   and status != 'ELIGIBLE' " +
                                           " group by trunc(months_between(CURRENT_DATE, creation_date), 0)";

    public static final String OBJ_TYPE_INFO_HEADER = "<tr><td><b>Object Type</b></td><td><b># PKG Lines</b></td><td><b># OT Commands</b></td></tr>";
    /**
     * z counts command steps per command parent_id where parent_entity_id is 26, read as an object
     * type id; the outer query counts distinct package lines per object type. Object types without
     * package lines or without command steps drop out through the inner joins, and the type with
     * most lines comes first.
     */
    public static final String OBJ_TYPE_INFO = "select ot.object_type_name, count(distinct pl.package_line_id), z.num_commands " +
                                        "  from (select c.parent_id object_type_id, " +
                                        "                count(cs.command_step_id) num_commands " +
                                        "           from knta_command_steps cs, " +
                                        "                knta_commands c " +
                                        "          where c.parent_entity_id = 26 " +
                                        "           and cs.command_id = c.command_id " +
                                        "          group by c.parent_id) z, " +
                                        "       kdlv_package_lines pl, " +
                                        "       kdlv_object_types ot " +
                                        " where pl.object_type_id = ot.object_type_id " +
                                        "   and z.object_type_id = ot.object_type_id " +
                                        " group by ot.object_type_name, z.num_commands " +
                                        " order by 2 desc";

    public static final String PKG_SUBMITTED_DAY_HEADER = "<tr><td><b>Day</b></td><td><b># Pkgs submitted</b></td></tr>";
    /**
     * Package submissions by day of release_date, with both the release_date and the
     * distribution_id filters, over ages 0 to 6.
     */
    public static final String PKG_SUBMITTED_DAY = "select decode(trunc(CURRENT_DATE - release_date)||' days ago', " +
                                            "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
                                            "              trunc(CURRENT_DATE - release_date)||' days ago'), " +
                                            "       count(*) " +
                                            "  from kdlv_packages " +
                                            " where release_date is not null " +
                                            "   and distribution_id is null " +
                                            "   and trunc(CURRENT_DATE - release_date) < 7 " +
                                            " group by trunc(CURRENT_DATE - release_date)";

    public static final String PKG_SUBMITTED_WEEK_HEADER = "<tr><td><b>Date Range</b></td><td><b># Pkgs submitted</b></td></tr>";
    /**
     * Week-number buckets of package release_date over the last 28 days, again without
     * distribution-linked packages.
     */
    public static final String PKG_SUBMITTED_WEEK = "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW'))) || ' weeks ago', " +
                                             "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
                                             "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW'))) || ' weeks ago'), " +
                                             "       count(*) " +
                                             "  from kdlv_packages " +
                                             " where release_date is not null " +
                                             "   and distribution_id is null " +
                                             "   and trunc(CURRENT_DATE - release_date) < 28 " +
                                             " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW')))";

    public static final String PKG_SUBMITTED_MON_HEADER = "<tr><td><b>Date Range</b></td><td><b># Pkgs submitted</b></td></tr>";
    /**
     * Whole-month buckets 0 to 6 of package release_date with the same two filters.
     */
    public static final String PKG_SUBMITTED_MON = "select decode(trunc(months_between(CURRENT_DATE, release_date), 0) || ' months ago', " +
                                            "              '0 months ago', 'this month', '1 months ago', 'last month', " +
                                            "              trunc(months_between(CURRENT_DATE, release_date), 0) || ' months ago'), " +
                                            "       count(*) " +
                                            "  from kdlv_packages " +
                                            " where release_date is not null " +
                                            "   and distribution_id is null " +
                                            "   and trunc(months_between(CURRENT_DATE, release_date), 0) < 7 " +
                                            " group by trunc(months_between(CURRENT_DATE, release_date), 0)";

    public static final String PKG_ACTED_ON_DAY_HEADER = "<tr><td><b>Day</b></td><td><b># Pkgs acted on</b></td></tr>";
    /**
     * Same shape as REQ_ACTED_ON_DAY but restricted to source type code CR, again counting each
     * top-level source set once per day.
     */
    public static final String PKG_ACTED_ON_DAY = "select decode(trunc(CURRENT_DATE - creation_date)||' days ago', " +
                                           "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
                                           "              trunc(CURRENT_DATE - creation_date)||' days ago'), " +
                                           "       count(distinct(top_instance_source_set_id)) " +
                                           "  from kwfl_step_transactions " +
                                           " where trunc(CURRENT_DATE - creation_date) < 7 " +
                                           "   and top_instance_source_type_code = 'CR' " +
                                           "   and status != 'ELIGIBLE' " +
                                           " group by trunc(CURRENT_DATE - creation_date)";

    public static final String PKG_ACTED_ON_WEEK_HEADER = "<tr><td><b>Date Range</b></td><td><b># Pkgs acted on</b></td></tr>";
    /**
     * Week buckets over 28 days for type CR; one source set can appear in several week rows.
     */
    public static final String PKG_ACTED_ON_WEEK = "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago', " +
                                            "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
                                            "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago'), " +
                                            "       count(distinct(top_instance_source_set_id)) " +
                                            "  from kwfl_step_transactions " +
                                            " where trunc(CURRENT_DATE - creation_date) < 28 " +
                                            "   and top_instance_source_type_code = 'CR' " +
                                            "   and status != 'ELIGIBLE' " +
                                            " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW')))";

    public static final String PKG_ACTED_ON_MON_HEADER = "<tr><td><b>Date Range</b></td><td><b># Pkgs acted on</b></td></tr>";
    /**
     * Whole-month buckets 0 to 6 for type CR with the same distinct counting and status filter.
     */
    public static final String PKG_ACTED_ON_MON = "select decode(trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago', " +
                                           "              '0 months ago', 'this month', '1 months ago', 'last month', " +
                                           "              trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago'), " +
                                           "       count(distinct(top_instance_source_set_id)) " +
                                           "  from kwfl_step_transactions " +
                                           " where trunc(months_between(CURRENT_DATE, creation_date), 0) < 7 " +
                                           "   and top_instance_source_type_code = 'CR' " +
                                           "   and status != 'ELIGIBLE' " +
                                           " group by trunc(months_between(CURRENT_DATE, creation_date), 0)";

    public static final String PRJ_INFO_HEADER = "<tr><td><b>Master Project</b></td><td><b># Tasks</b></td></tr>";
    /**
     * Self-join: each task row links to its master through master_project_id, and
     * count(tasks.project_id) counts tasks per master name. Masters with no tasks do not appear,
     * masters sharing a name merge, and the master with most tasks comes first.
     */
    public static final String PRJ_INFO = "select master.project_name, count(tasks.project_id) " +
                                   "  from kdrv_projects master, " +
                                   "       kdrv_projects tasks " +
                                   " where master.project_id = tasks.master_project_id " +
                                   " group by master.project_name " +
                                   " order by 2 desc";

    public static final String PRJ_ACTED_ON_DAY_HEADER = "<tr><td><b>Day</b></td><td><b># Tasks acted on</b></td></tr>";
    /**
     * Counts state change history rows by day of age; unlike the request and package acted-on
     * queries there is no distinct, so three changes to one task on the same day count 3.
     */
    public static final String PRJ_ACTED_ON_DAY = "select decode(trunc(CURRENT_DATE - creation_date)||' days ago', " +
                                           "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
                                           "              trunc(CURRENT_DATE - creation_date)||' days ago'), " +
                                           "       count(*) " +
                                           "  from kdrv_state_change_history " +
                                           " where trunc(CURRENT_DATE - creation_date) < 7 " +
                                           " group by trunc(CURRENT_DATE - creation_date)";

    public static final String PRJ_ACTED_ON_WEEK_HEADER = "<tr><td><b>Date Range</b></td><td><b># Tasks acted on</b></td></tr>";
    /**
     * Week-number buckets of state changes over 28 days, counting every row.
     */
    public static final String PRJ_ACTED_ON_WEEK = "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago', " +
                                            "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
                                            "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago'), " +
                                            "       count(*) " +
                                            "  from kdrv_state_change_history " +
                                            " where trunc(CURRENT_DATE - creation_date) < 28 " +
                                            " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW')))";

    public static final String PRJ_ACTED_ON_MON_HEADER = "<tr><td><b>Date Range</b></td><td><b># Tasks acted on</b></td></tr>";
    /**
     * Whole-month buckets 0 to 6 of state changes, counting every row.
     */
    public static final String PRJ_ACTED_ON_MON = "select decode(trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago', " +
                                           "                    '0 months ago', 'this month', '1 months ago', 'last month', " +
                                           "                    trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago'), " +
                                           "       count(*) " +
                                           "  from kdrv_state_change_history " +
                                           " where trunc(months_between(CURRENT_DATE, creation_date), 0) < 7 " +
                                           " group by trunc(months_between(CURRENT_DATE, creation_date), 0)";

    public static final String EXCEPTIONS_DAY_HEADER = "<tr><td><b>Day</b></td><td><b># exceptions</b></td></tr>";
    /**
     * Exception rows per day of age, keeping ages 0 to 6.
     */
    public static final String EXCEPTIONS_DAY = "select decode(trunc(CURRENT_DATE - creation_date)||' days ago', " +
                                         "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
                                         "              trunc(CURRENT_DATE - creation_date)||' days ago'), " +
                                         "       count(*) " +
                                         "  from knta_exceptions " +
                                         " where trunc(CURRENT_DATE - creation_date) < 7 " +
                                         " group by trunc(CURRENT_DATE - creation_date)";

    public static final String EXCEPTIONS_WEEK_HEADER = "<tr><td><b>Date Range</b></td><td><b># exceptions</b></td></tr>";
    /**
     * Week-number buckets of exceptions over the last 28 elapsed days.
     */
    public static final String EXCEPTIONS_WEEK = "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago', " +
                                          "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
                                          "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago'), " +
                                          "       count(*) " +
                                          "  from knta_exceptions " +
                                          " where trunc(CURRENT_DATE - creation_date) < 28 " +
                                          " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW')))";

    public static final String EXCEPTIONS_MON_HEADER = "<tr><td><b>Date Range</b></td><td><b># exceptions</b></td></tr>";
    /**
     * Whole-month buckets of exceptions; this filter keeps ages up to 27 months where the other
     * monthly queries stop at 6, so up to 28 month rows can appear.
     */
    public static final String EXCEPTIONS_MON = "select decode(trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago', " +
                                         "                    '0 months ago', 'this month', '1 months ago', 'last month', " +
                                         "                    trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago'), " +
                                         "       count(*) " +
                                         "  from knta_exceptions " +
                                         " where trunc(months_between(CURRENT_DATE, creation_date), 0) < 28 " +
                                         " group by trunc(months_between(CURRENT_DATE, creation_date), 0)";

    public static final String REP_SUBMITTED_DAY_HEADER = "<tr><td><b>Day</b></td><td><b># Reports submitted</b></td></tr>";
    /**
     * Report submissions by day of release_date; submissions without a release_date are skipped by
     * the explicit null test.
     */
    public static final String REP_SUBMITTED_DAY = "select decode(trunc(CURRENT_DATE - release_date)||' days ago', " +
                                            "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
                                            "              trunc(CURRENT_DATE - release_date)||' days ago'), " +
                                            "       count(*) " +
                                            "  from knta_report_submissions " +
                                            " where release_date is not null " +
                                            "   and trunc(CURRENT_DATE - release_date) < 7 " +
                                            " group by trunc(CURRENT_DATE - release_date)";

    public static final String REP_SUBMITTED_WEEK_HEADER = "<tr><td><b>Date Range</b></td><td><b># Reports submitted</b></td></tr>";
    /**
     * Week-number buckets of report release_date over the last 28 days.
     */
    public static final String REP_SUBMITTED_WEEK = "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW'))) || ' weeks ago', " +
                                             "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
                                             "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW'))) || ' weeks ago'), " +
                                             "       count(*) " +
                                             "  from knta_report_submissions " +
                                             " where release_date is not null " +
                                             "   and trunc(CURRENT_DATE - release_date) < 28 " +
                                             " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW')))";

    public static final String REP_SUBMITTED_MON_HEADER = "<tr><td><b>Date Range</b></td><td><b># Reports submitted</b></td></tr>";
    /**
     * Whole-month buckets 0 to 6 of report release_date, counting every matching submission row.
     */
    public static final String REP_SUBMITTED_MON = "select decode(trunc(months_between(CURRENT_DATE, release_date), 0) || ' months ago', " +
                                            "              '0 months ago', 'this month', '1 months ago', 'last month', " +
                                            "              trunc(months_between(CURRENT_DATE, release_date), 0) || ' months ago'), " +
                                            "       count(*) " +
                                            "  from knta_report_submissions " +
                                            " where release_date is not null " +
                                            "   and trunc(months_between(CURRENT_DATE, release_date), 0) < 7 " +
                                            " group by trunc(months_between(CURRENT_DATE, release_date), 0)";

}
