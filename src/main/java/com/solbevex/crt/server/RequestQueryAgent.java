/*
 * Builds and runs the request search for a workbench list. search asks getQueryWhereClause for a
 * two-element list, holding the WHERE text and then its bind values, and appends it to a select
 * over kcrt_requests_v that the static block builds once. It then adds the ordering and row limit
 * and hands the request to QueryAgent. getQueryWhereClause reads every filter from the packet's
 * parameter map and appends each SQL fragment together with its bind values, so the order of the
 * '?' marks always matches the order of the values in params. The clause templates are plain
 * strings whose tokens are filled in by text replacement.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.FetchProfile;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.CLDateQueryFlagHelper;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.crt.bean.RequestDataBeanDescriptor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class RequestQueryAgent
{
	/**
	 * Used only at debug level, for the finished WHERE text and for failures while parsing date
	 * filters, both tagged with the user name.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.request");

	/**
	 * Compared with CLDateQueryFlagHelper.getQueryDateType to choose the column: 0 filters on
	 * creation_date and 1 on entity_last_update_date; any other type adds no date filter.
	 */
	public static final int QUERY_CREATED_DATE_RADIO_BUTTON 	= 0;
	public static final int QUERY_MODIFIED_DATE_RADIO_BUTTON 	= 1;	

	/**
	 * Character positions in the "custom" parameter string: a 'Y' at index 0 keeps closed and
	 * cancelled requests, and a 'Y' at index 1 switches the user check from participant to
	 * eligibility.
	 */
	public static final int QCC_CLOSE_REQUESTS 					= 0;
	public static final int QCC_ONLY_ELIBILE_REQUESTS 			= 1;

	/**
	 * Not final because it is assigned in the static block below, before any search can run.
	 */
	protected static String SELECT_FOR_WORKBENCH;

	/**
	 * Tokens that the get*WhereClause helpers replace by plain text substitution, so any SQL text
	 * can be put in their place, usually "?" or a view name.
	 */
	protected final static String REQUEST_PREFIX_TOKEN = "&REQUEST_PREFIX";
	protected final static String USER_ID_TOKEN = "&USER_ID";

	protected final static String PROJECT_TOKEN = "&PROJECT_ID";
	
	static
	{
		// The property list passed with the request bean descriptor to
		// SqlUtils.expandColumnsWithAudit, which shapes the column list of the workbench select.
		FetchProfile fp = new FetchProfile();
		fp.addProperty("requestId");
		fp.addProperty("requestType");
		fp.addProperty("status");
        fp.addProperty("priority");
		fp.addProperty("description");
		fp.addProperty("createdBy");
		fp.addProperty("project");
		fp.addProperty("application");
		fp.addProperty("assignedToGroup");		
		fp.addProperty("assignedTo");
		fp.addProperty("releasedFlag");
		fp.addProperty("company");
		fp.addProperty("creationDate");
		fp.addProperty("entityLastUpdateDate");
		
		SELECT_FOR_WORKBENCH = SqlUtils.expandColumnsWithAudit("select distinct * from kcrt_requests_v\n", RequestDataBeanDescriptor.ME, fp);
	}
	
	/**
	 * Expects index 0 of the list to be the WHERE text and index 1 the Object[] of binds in
	 * placeholder order, as getQueryWhereClause returns them with batching on.
	 */
	public static QueryResult search(ServerConnectionImpl serverCon, SearchPacket packet)
		throws AppException
	{
		List whereClause = getQueryWhereClause(serverCon, packet);		
		Object[] params = (Object[]) whereClause.get(1);
		
		QueryRequest req = new QueryRequest();
		req.addSQL(SELECT_FOR_WORKBENCH);
		req.addSQL((String) whereClause.get(0));
		// SIGN(REQUEST_ID - 9999) is -1 only for ids below 9999, which DECODE maps to 1; all
		// others get 0. Ids of 9999 or more therefore sort first, and each group runs by id
		// descending, e.g. 12000, 9999, 500, 20.
		req.addSQL(" ORDER BY DECODE(SIGN(REQUEST_ID - 9999),-1,1,0), REQUEST_ID DESC");
		req.setParameters(params);
		req.setMaxRows(packet.getMaxRows());
		req.setPrimaryKeyColumn("REQUEST_ID");
		req.setUserKeyColumn("REQUEST_ID");
		
		return QueryAgent.executeQuery(serverCon, req);
	}
	
	
	/**
	 * Both arguments are spliced in as raw SQL text. The search passes "TO_CHAR(?)" for the list,
	 * so exactly one bind value must follow, and the view name as prefix.
	 */
	public static String getLinkedProjectsAndTasksWhereClause(String projectTaskInClause, String requestPrefix)
	{
			
		StringBuffer whereClause = new StringBuffer(StringUtils.replaceString(
							StringUtils.replaceString(LINKED_PROJECT_WHERE_CLAUSE, "&PROJECT_ID", projectTaskInClause),
							"&REQUEST_PREFIX", requestPrefix
					));
		
		return whereClause.toString();
	}	
	
	/**
	 * Keeps only IN_PROGRESS requests for which the eligibility view has a row with this request
	 * as parent, the given user, and source type 'IR'.
	 */
	protected static final String WHERE_FOR_ELIGIBLE_REQUESTS =
			" and " + REQUEST_PREFIX_TOKEN + ".STATUS_CODE = 'IN_PROGRESS'  " +
			"and EXISTS(select /*+ no_push_subq NO_UNNEST */ parent_id from knta_eligibility_check_v where " +
			"parent_id = " + REQUEST_PREFIX_TOKEN + ".request_id and user_id = " + USER_ID_TOKEN + " " +
			"and instance_source_type_code = 'IR') ";	

	
	/**
	 * Keeps requests for which the participant check view has a row for the given user; the tokens
	 * are written literally here rather than through the token constants.
	 */
	protected static final String PARTICIPANT_WHERE_CLAUSE =
		" AND exists(SELECT pcv.REQUEST_ID FROM KCRT_PARTICIPANT_CHECK_V pcv WHERE pcv.request_id = &REQUEST_PREFIX.request_id and pcv.user_id = &USER_ID) ";


	/**
	 * Keeps requests that appear as source_id in knta_references with parameter1 in the supplied
	 * list, restricted to the fixed target type and source entity codes.
	 */
	protected static final String LINKED_PROJECT_WHERE_CLAUSE =
		" AND EXISTS " +
		"   (SELECT source_id " +
		"    FROM knta_references " +
		"    WHERE target_type_code IN ('6', '59') " +
		"    AND   parameter1 in (" + PROJECT_TOKEN + ") " +
		"    AND   source_entity_id = 20" +
		"    AND   source_id  = " + REQUEST_PREFIX_TOKEN + ".request_id " + 
		"   ) ";	
	

	/**
	 * Each *_SEARCH_CLAUSE has two placeholders: the column value first, then the user id for the
	 * field security view, matched by parameter token and request header type. Some tokens differ
	 * from the column, e.g. PROJECT_CODE is checked under REQUEST_GROUP_CODE.
	 */
	protected static final String DEPARTMENT_SEARCH_CLAUSE = 
		"DEPARTMENT_CODE = ? AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v fsf  WHERE fsf.parameter_token= 'DEPARTMENT_CODE' AND fsf.context_value = request_header_type_id  And fsf.user_id = ?  And fsf.request_id = request_id) ";

	protected static final String APPLICATION_SEARCH_CLAUSE = 
		"APPLICATION_CODE = ? AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v fsf  WHERE fsf.parameter_token= 'APPLICATION_CODE' AND fsf.context_value = request_header_type_id  And fsf.user_id = ?  And fsf.request_id = request_id) ";

	protected static final String PRIORITY_SEARCH_CLAUSE = 
		"PRIORITY_CODE = ? AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v fsf  WHERE fsf.parameter_token= 'PRIORITY_CODE' AND fsf.context_value = request_header_type_id  And fsf.user_id = ?  And fsf.request_id = request_id) ";

	protected static final String ASSIGNED_USER_SEARCH_CLAUSE = 
		"ASSIGNED_TO_USER_ID = ? AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v fsf  WHERE fsf.parameter_token= 'ASSIGNED_TO_USER_ID' AND fsf.context_value = request_header_type_id  And fsf.user_id = ?  And fsf.request_id = request_id) ";

	protected static final String PROJECT_SEARCH_CLAUSE = 
		"PROJECT_CODE = ? AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v fsf  WHERE fsf.parameter_token= 'REQUEST_GROUP_CODE' AND fsf.context_value = request_header_type_id  And fsf.user_id = ?  And fsf.request_id = request_id) ";

	protected static final String CONTACT_SEARCH_CLAUSE = 
		"CONTACT_NAME_ID = ? AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v fsf  WHERE fsf.parameter_token= 'CONTACT_NAME' AND fsf.context_value = request_header_type_id  And fsf.user_id = ?  And fsf.request_id = request_id) ";

	protected static final String ASSIGNED_GROUP_SEARCH_CLAUSE = 
		"ASSIGNED_TO_GROUP_ID = ? AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v fsf  WHERE fsf.parameter_token= 'ASSIGNED_TO_GROUP_ID' AND fsf.context_value = request_header_type_id  And fsf.user_id = ?  And fsf.request_id = request_id) ";

	protected static final String SUBTYPE_SEARCH_CLAUSE = 
		"REQUEST_SUBTYPE_ID = ? AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v fsf  WHERE fsf.parameter_token= 'REQUEST_SUB_TYPE_ID' AND fsf.context_value = request_header_type_id  And fsf.user_id = ?  And fsf.request_id = request_id) ";

	protected static final String COMPANY_SEARCH_CLAUSE = 
		"COMPANY = ? AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v fsf  WHERE fsf.parameter_token= 'COMPANY' AND fsf.context_value = request_header_type_id  And fsf.user_id = ?  And fsf.request_id = request_id) ";
			
	/**
	 * Lists of up to five ids use a fixed five-placeholder IN list padded with -100, so the SQL
	 * text stays the same; longer lists get one placeholder per id.
	 */
	protected static final int MAX_ELEMENTS_IN_PREPAREDSTATEMENT =5;	

	/**
	 * Adds nothing when the entry is missing, empty or "%", so "%" acts as "no filter". Otherwise
	 * it appends " AND " plus the clause and one bind; for the listed field-security names it then
	 * adds userId as a second bind, so those clauses must carry exactly two placeholders.
	 */
	public static void addQueryParam(StringBuffer whereClause, List params, Map searchParams, String paramName, String stringToAdd, Integer userId)
	{
		boolean added = false;
		Object parameter = searchParams.get(paramName);
		
		if (parameter == null)
			return;

		if (parameter instanceof CodeString)
		{
			// For a CodeString the code is bound as returned, and "%" is compared without
			// trimming.
			Object code = ((CodeString) parameter).getCode();
			if (!code.toString().equals("") && !code.toString().equals("%"))
			{
				whereClause.append(new StringBuffer()
					.append(" AND ")
					.append(stringToAdd)
					.toString()); 
				params.add(code);
				added = true;
			}
		}
		else
		{
			// Non-CodeString values are trimmed before the "%" test, so " % " also means no
			// filter.
			if (!parameter.toString().equals("") && !parameter.toString().trim().equals("%"))
			{
				whereClause.append(new StringBuffer()
					.append(" AND ")
					.append(stringToAdd)
					.toString());
												
				// String values are passed through StringUtils.parseQuotes before binding; other
				// types are bound unchanged.
				if (parameter instanceof String)
					params.add(StringUtils.parseQuotes(parameter.toString()));
				else
					params.add(parameter);
				added = true;
			}
		}
		
		// these clauses carry a second placeholder for the field security check
		if ( (added) &&
			   (paramName.equals("department") ||
			    paramName.equals("module") ||
			    paramName.equals("priority") ||
			    paramName.equals("assignedTo") ||
			    paramName.equals("project") ||
			    paramName.equals("contact") ||
			    paramName.equals("assignedToGroup") ||
			    paramName.equals("requestSubtype") ||
			    paramName.equals("company")) )
		{
			params.add(userId);
		}
	}

	/**
	 * Same contract as addQueryParam, except a CodeString is bound through getCodeAsInteger. When
	 * that returns null the filter is skipped instead of binding a value.
	 */
	public static void addIntegerQueryParam(StringBuffer whereClause, List params, Map searchParams, String paramName, String stringToAdd, Integer userId)
	{
		boolean added = false;
		Object parameter = searchParams.get(paramName);
		
		if (parameter == null)
			return;

		if (parameter instanceof CodeString)
		{
			Object code = ((CodeString) parameter).getCodeAsInteger();
			if (code != null && !code.toString().equals("") && !code.toString().equals("%"))
			{
				whereClause.append(new StringBuffer()
					.append(" AND ")
					.append(stringToAdd)
					.toString()); 
				params.add(code);
				added = true;
			}
		}
		else
		{
			if (!parameter.toString().equals("") && !parameter.toString().trim().equals("%"))
			{
				whereClause.append(new StringBuffer()
					.append(" AND ")
					.append(stringToAdd)
					.toString());
												
				if (parameter instanceof String)
					params.add(StringUtils.parseQuotes(parameter.toString()));
				else
					params.add(parameter);
				added = true;
			}
		}
		
		if ( (added) &&
			   (paramName.equals("department") ||
			    paramName.equals("module") ||
			    paramName.equals("priority") ||
			    paramName.equals("assignedTo") ||
			    paramName.equals("project") ||
			    paramName.equals("contact") ||
			    paramName.equals("assignedToGroup") ||
			    paramName.equals("requestSubtype") ||
			    paramName.equals("company")) )
		{
			params.add(userId);
		}
	}
	
	/**
	 * For single-placeholder clauses; userId is null, so no second bind is added unless paramName
	 * is one of the field-security names.
	 */
	public static void addQueryParam(StringBuffer whereClause, List params, Map searchParams, String paramName, String stringToAdd)
	{
		addQueryParam(whereClause, params, searchParams, paramName, stringToAdd, null);
	}
	public static void addIntegerQueryParam(StringBuffer whereClause, List params, Map searchParams, String paramName, String stringToAdd)
	{
		addIntegerQueryParam(whereClause, params, searchParams, paramName, stringToAdd, null);
	}
	
	/**
	 * Batch filtering on by default, which the search path relies on.
	 */
	static public List getQueryWhereClause(ServerConnectionImpl serverCon, SearchPacket packet) throws AppException
	{
		return getQueryWhereClause(serverCon,packet,true);
	}
	
	/**
	 * Returns [WHERE text, Object[] binds]. With useBatches only rows whose BATCH_NUMBER is 1 or
	 * null are kept.
	 */
	static public List getQueryWhereClause(ServerConnectionImpl serverCon, SearchPacket packet, boolean useBatches)
		throws AppException
	{
		String username = serverCon.getUsername();
		
		ArrayList params = new ArrayList();
		Map searchParams = packet.getParameters();
		Integer userId = serverCon.getUserID();
		
		// "1=1" lets every later filter begin with " AND " whatever is present.
		StringBuffer whereClause = new StringBuffer("WHERE 1=1 ");
		if (useBatches)
			whereClause.append(" AND (BATCH_NUMBER = 1 or BATCH_NUMBER is NULL) ");
		
		// Prefix match on the request number: "12" binds "12%" and matches 12, 120 or 1234. Only
		// an exactly empty string is skipped.
		Object queryData = searchParams.get("requestId");
		if (queryData != null)
		{
			String tmp = queryData.toString();
			if (!tmp.equals(""))
			{
				whereClause.append(" AND REQUEST_NUMBER LIKE ? ");
				params.add(tmp+"%");
			}
		}
		
		queryData = searchParams.get("requestType");
		if (queryData != null)
		{
			// The value must be a CodeString whose code is a multi-value string split by
			// MultiUtils.parse. Each element goes through Integer.valueOf, so a non-numeric
			// element raises NumberFormatException, which is not caught here.
			String tmp = ((CodeString) queryData).getCode().toString();
			if (!tmp.equals(""))
			{
				String [] element = MultiUtils.parse(((CodeString) queryData).getCode().toString());
				if (element.length <= MAX_ELEMENTS_IN_PREPAREDSTATEMENT)
				{
					// E.g. two type ids a and b bind [a, b, -100, -100, -100]. An empty parse
					// result binds five -100 values.
					whereClause.append(" AND REQUEST_TYPE_ID IN ( ?,?,?,?,? ) ");
					// unused placeholders get an id that matches nothing
					for (int i = 0; i < MAX_ELEMENTS_IN_PREPAREDSTATEMENT; i++)
					{
						if (i < element.length)
							params.add(Integer.valueOf(element[i]));
						else
							params.add(new Integer(-100));
					}
				}
				else
				{
					// Seven ids produce "( ?,?,?,?,?,?,?," and the trailing comma is then
					// overwritten with ')'.
					whereClause.append(" AND REQUEST_TYPE_ID IN ( ");
					for (int i = 0; i < element.length; i++)
					{
						whereClause.append("?,");
						params.add(Integer.valueOf(element[i]));
					}
					whereClause.setCharAt(whereClause.length() -1, ')');
				}
			}
		}
		queryData = searchParams.get("linkedProjectTask");
		if (queryData != null)
		{		
			// The project id is bound once as a number inside TO_CHAR(?), and the clause refers to
			// the main view by name.
			Integer project_id = ((CodeString) queryData).getCodeAsInteger();
			if (project_id != null)
			{
				whereClause.append(RequestQueryAgent.getLinkedProjectsAndTasksWhereClause("TO_CHAR(?)", "kcrt_requests_v"));
				params.add(project_id);
			}
		}
		
		// do the prevent where clauses
        Object preventRequestQueryData = searchParams.get("preventRequests");
        Object preventTaskQueryData    = searchParams.get("preventTasks");
        Object preventPackageQueryData = searchParams.get("preventPackages");
		
        // Each flag is set only by a value whose text is exactly "Y".
        boolean preventRequests = ((preventRequestQueryData != null) && ("Y".equals(preventRequestQueryData.toString())));
        boolean preventTasks    = ((preventTaskQueryData    != null) && ("Y".equals(preventTaskQueryData.toString())));
        boolean preventPackages = ((preventPackageQueryData != null) && ("Y".equals(preventPackageQueryData.toString())));
        
        // Collects the blocking EXISTS tests joined by OR. " AND (" is opened when any flag is
        // set, and doneWithFirstExist is true exactly then, so the closing paren always balances.
        // Tasks plus packages give " AND (EXISTS(tasks) OR EXISTS(pkgs)) ". No binds are added.
        StringBuffer whereClauseUnit = new StringBuffer(600);
        boolean doneWithFirstExist = false;
        if (preventRequests || preventTasks || preventPackages)
        {
        	whereClauseUnit.append(" AND (");
        }
        if (preventRequests)
        {
        	// These subqueries refer to the view kcrt_requests_v of the main select.
        	whereClauseUnit.append("EXISTS (SELECT 'Y' FROM kcrt_reqs_blocking_reqs_v rbr ");
        	whereClauseUnit.append("        WHERE rbr.request_id = kcrt_requests_v.request_id) ");
        	doneWithFirstExist = true;
        }
        if (preventTasks)
        {
        	if (doneWithFirstExist)
        	{
        		whereClauseUnit.append("OR ");
        	}
        	whereClauseUnit.append("EXISTS (SELECT 'Y' FROM kcrt_reqs_blocking_tasks_v rtr ");
           	whereClauseUnit.append("        WHERE rtr.request_id = kcrt_requests_v.request_id)");
           	doneWithFirstExist = true;
        }
        if (preventPackages)
        {
        	if (doneWithFirstExist)
        	{
        		whereClauseUnit.append("OR ");
        	}
        	whereClauseUnit.append("EXISTS (SELECT 'Y' FROM kcrt_reqs_blocking_pkgs_v rpr ");
           	whereClauseUnit.append("        WHERE rpr.request_id = kcrt_requests_v.request_id) ");
           	doneWithFirstExist = true;
        }
        if (doneWithFirstExist)
        {
        	whereClause.append(whereClauseUnit.toString());
        	whereClause.append(") ");
        }
		
		// Each call below appends its clause and binds together, so their order here fixes the
		// order of binds only for their own placeholders.
		addIntegerQueryParam(whereClause, params, searchParams, "createdBy", "CREATED_BY = ?");		
		
		// Same scheme as requestType, applied to STATUS_ID.
		queryData = searchParams.get("status");
		if (queryData != null)
		{
			String tmp = ((CodeString) queryData).getCode().toString();
			if (!tmp.equals(""))
			{
				String [] element = MultiUtils.parse(((CodeString) queryData).getCode().toString());
				if (element.length <= MAX_ELEMENTS_IN_PREPAREDSTATEMENT)
				{
					whereClause.append(" AND STATUS_ID IN ( ?,?,?,?,? ) ");
					for (int i = 0; i < MAX_ELEMENTS_IN_PREPAREDSTATEMENT; i++)
					{
						if (i < element.length)
							params.add(Integer.valueOf(element[i]));
						else
							params.add(new Integer(-100));
					}
				}
				else
				{
					whereClause.append(" AND STATUS_ID IN ( ");
					for (int i = 0; i < element.length; i++)
					{
						whereClause.append("?,");
						params.add(Integer.valueOf(element[i]));
					}
					whereClause.setCharAt(whereClause.length() -1, ')');
				}
			}
		}
		
		addIntegerQueryParam(whereClause, params, searchParams, "workflow", "WORKFLOW_ID = ?");
		addQueryParam(whereClause, params, searchParams, "department", DEPARTMENT_SEARCH_CLAUSE, userId);
		addQueryParam(whereClause, params, searchParams, "module", APPLICATION_SEARCH_CLAUSE, userId);
		addQueryParam(whereClause, params, searchParams, "priority", PRIORITY_SEARCH_CLAUSE, userId);
		addIntegerQueryParam( whereClause , params , searchParams , "assignedTo", ASSIGNED_USER_SEARCH_CLAUSE, userId);
		addQueryParam(whereClause, params, searchParams, "project", PROJECT_SEARCH_CLAUSE, userId);
		addQueryParam(whereClause, params, searchParams, "contact", CONTACT_SEARCH_CLAUSE, userId);
		addIntegerQueryParam(whereClause, params, searchParams, "assignedToGroup",  ASSIGNED_GROUP_SEARCH_CLAUSE, userId);
		addIntegerQueryParam(whereClause, params, searchParams, "requestSubtype", SUBTYPE_SEARCH_CLAUSE, userId);
		// The keyword match clause has a single placeholder and no field security check, so no
		// user id follows it.
		addQueryParam(whereClause, params, searchParams, "search", "KCRT_SEARCH.Is_Keyword_Match(REQUEST_ID, ?) = 'T' ");
		addQueryParam(whereClause, params, searchParams, "company", COMPANY_SEARCH_CLAUSE, userId);

		// A missing or empty "date" entry means no date filter. Integer.decode also accepts hex or
		// octal forms, and any other text becomes an AppException.
		if (searchParams.get("date") == null || searchParams.get("date").toString().equals(""))
			;
		else
		{
			int query_date_flag = 0;
			try
			{
				query_date_flag = Integer.decode(searchParams.get("date").toString()).intValue();
			}
			catch (NumberFormatException ne)
			{
				throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Invalid creation date query data");
			}
				
			if (CLDateQueryFlagHelper.isQueryTheDate(query_date_flag))
			{
			Timestamp fromTimestamp = null;
			Timestamp toTimestamp = null;			
			
			try
			{				
				if ((CLDateQueryFlagHelper.isQueryTheDateOn(query_date_flag)) ||
						(CLDateQueryFlagHelper.isQueryTheDateInPeriod(query_date_flag)))
				{					
					// fromDate and toDate must use Timestamp.valueOf's "yyyy-mm-dd hh:mm:ss" form.
					// The upper bound is pushed one day (86,400,000 ms) past the end date, so a
					// single-day query covers day D up to D+1.
					fromTimestamp = Timestamp.valueOf(searchParams.get("fromDate").toString());
					if (CLDateQueryFlagHelper.isQueryTheDateInPeriod(query_date_flag))
						toTimestamp = new Timestamp((Timestamp.valueOf(searchParams.get("toDate").toString())).getTime() + 86400000L);
					else
						toTimestamp = new Timestamp(fromTimestamp.getTime() + 86400000L);					
				}
				else	//previous n days/units
				{										
					// Counts back periodNo times periodUnit days from now and ends one day after
					// now; e.g. periodNo 3 and periodUnit 7 start 21 days back. previousUnits must
					// be a CodeString.
					long currentTimeMillis = System.currentTimeMillis();
					int periodNo = Integer.decode(searchParams.get("previousDays").toString()).intValue();
					int periodUnit = Integer.decode((((CodeString) (searchParams.get("previousUnits"))).getCode()).toString()).intValue();
					
					toTimestamp = new Timestamp(currentTimeMillis + 86400000L);
					fromTimestamp = new Timestamp(currentTimeMillis - (periodNo*periodUnit*86400000L));				}			
			
				// If the range is empty or reversed, no date filter is added and no error is
				// raised.
				if (fromTimestamp.before(toTimestamp))
				{
					if (CLDateQueryFlagHelper.getQueryDateType(query_date_flag) == QUERY_CREATED_DATE_RADIO_BUTTON)
					{
						// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f", and the first
						// space-separated token is the date alone, matching the 'YYYY-MM-DD' mask.
						whereClause.append(" AND creation_date BETWEEN TO_DATE((?), 'YYYY-MM-DD') AND TO_DATE((?), 'YYYY-MM-DD')");
						params.add(new StringTokenizer((fromTimestamp.toString()), " ").nextToken());
						params.add(new StringTokenizer((toTimestamp.toString()), " ").nextToken());
					}
					else if (CLDateQueryFlagHelper.getQueryDateType(query_date_flag) == QUERY_MODIFIED_DATE_RADIO_BUTTON)
					{
						whereClause.append(" AND entity_last_update_date BETWEEN TO_DATE((?), 'YYYY-MM-DD') AND TO_DATE((?), 'YYYY-MM-DD')");
						params.add(new StringTokenizer((fromTimestamp.toString()), " ").nextToken());
						params.add(new StringTokenizer((toTimestamp.toString()), " ").nextToken());
					}
				}
			}
			catch (Throwable ta)
			{
				// Any failure in the date block, such as a missing entry, a bad format or a wrong
				// type, is logged, printed and rethrown as the same AppException used for a bad
				// flag.
				logger.log(LogLevel.DEBUG, ta, username);
				ta.printStackTrace();
				throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Invalid creation date query data");
			}
			}
		}
				
		// Unless the first character of "custom" is 'Y', statuses starting with CLOSED or CANCEL
		// are excluded.
		if ((searchParams.get("custom") == null) || (searchParams.get("custom").toString().charAt(0) != 'Y'))
			whereClause.append(" AND ( STATUS_CODE NOT LIKE 'CLOSED%' AND STATUS_CODE NOT LIKE 'CANCEL%' )");
				
		// A 'Y' at index 1 selects the eligibility clause, otherwise the participant clause.
		// Either way exactly one userId bind is added. E.g. "NY" excludes closed requests and
		// requires eligibility.
		if (	(searchParams.get("custom") != null) && 
					(searchParams.get("custom").toString().length() > 1) &&
					(searchParams.get("custom").toString().charAt(QCC_ONLY_ELIBILE_REQUESTS) == 'Y') )
		{
			whereClause.append(RequestQueryAgent.getEligibleWhereClause("?", "kcrt_requests_v"));	
			params.add(userId);
		}
		else
		{
			whereClause.append(RequestQueryAgent.getParticipantWhereClause("?", "kcrt_requests_v"));
			params.add(userId);
		}
		// Appends the advanced conditions built from the "*details*" list and the request type
		// code, or "" when the type is absent. Only SQL text is added here, no bind values.
		whereClause.append(StoredQueryAgent.AdvancedConditionBuilder(serverCon, (List) searchParams.get("*details*"), searchParams.get("requestType") == null ? "" : ((CodeString) searchParams.get("requestType")).getCode().toString()));
		
		// Copies the binds in the order they were added, which must match the placeholder order in
		// the text.
		Object[] paramsArray = new Object[params.size()];
		for (int i = 0; i < params.size(); i++)
		{
			paramsArray[i] = params.get(i);
		}
		
		// Logs the SQL text only, not the bind values.
		logger.log(LogLevel.DEBUG, whereClause, username);
		
		ArrayList result = new ArrayList();
		result.add(whereClause.toString());
		result.add(paramsArray);
		
		return result;
	}
	
	/**
	 * userId is SQL text, not a value; with "?" the caller must add the matching bind itself, as
	 * getQueryWhereClause does.
	 */
	public static String getEligibleWhereClause(String userId, String requestPrefix)
	{
		
		StringBuffer whereClause = new StringBuffer(StringUtils.replaceString(
							StringUtils.replaceString(WHERE_FOR_ELIGIBLE_REQUESTS, "&USER_ID", userId),
							"&REQUEST_PREFIX", requestPrefix
					));
		
		return whereClause.toString();
	}	
	
	/**
	 * Same contract as getEligibleWhereClause: pass "?" and add the user id as the next bind.
	 */
	public static String getParticipantWhereClause(String userId, String requestPrefix)
	{
		StringBuffer whereClause = new StringBuffer(StringUtils.replaceString(
				StringUtils.replaceString(PARTICIPANT_WHERE_CLAUSE, "&USER_ID", userId),
				"&REQUEST_PREFIX", requestPrefix));
		
		return whereClause.toString();
	}
}
