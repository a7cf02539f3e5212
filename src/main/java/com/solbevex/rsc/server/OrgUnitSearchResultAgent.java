/*
 * Builds and runs a paged search over org units. search assembles a fixed 13-column SELECT, a FROM
 * over the krsc_org_units_v view, and a WHERE clause built from the query packet. It then hands
 * all three to the inherited executeSearchQuery along with startIndex and maxRecords. Filter
 * values are read from the packet's QueryCapsule by the index constants declared here and cast to
 * String. The WHERE clause adds conditions for supplied filters, an EXISTS membership subquery
 * when a user is given, and an optional ORDER BY.
 */
package com.solbevex.rsc.server;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QuerySearchResultPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.SearchResultAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;

/**
 * Search result fetcher for org units.
 */
public class OrgUnitSearchResultAgent extends SearchResultAgent {

	/**
	 * Parameter indexes read from the QueryCapsule; each value read is cast to String by
	 * constructWhereClause.
	 */
	public static final int QUERY_ORG_UNIT_NAME           = 1;
	public static final int QUERY_MANAGER                 = 2;
	public static final int QUERY_DEPARTMENT              = 3;
	public static final int QUERY_LOCATION                = 4;
	public static final int QUERY_CONTAINS_USER           = 5;
	public static final int QUERY_TYPE                    = 6;
	public static final int QUERY_ENABLED_FLAG            = 7;
	public static final int QUERY_SHOW_PRIMARY_ORG_UNITS  = 8;
	public static final int QUERY_SORT_BY				  = 9;
	public static final int QUERY_SORT_ORDER			  = 10;


	
	
	/**
	 * Must equal the number of aliased columns in QUERY_SELECT_CLAUSE, which are ORG_UNIT_ID
	 * through ENABLED_FLAG, 13 in all.
	 */
	private static final int NUM_RESULT_COLUMNS = 13;

	private static final String QUERY_SELECT_CLAUSE =
		  "SELECT kouv.org_unit_id ORG_UNIT_ID,        kouv.org_unit_name ORG_UNIT_NAME,        kouv.department_meaning DEPARTMENT,        "
		+ "kouv.manager_id MANAGER_ID,        kouv.manager_username MANAGER_USERNAME,        kouv.manager_last_name MANAGER_LAST_NAME,        "
		+ "kouv.manager_first_name MANAGER_FIRST_NAME,        kouv.manager_email_address MANAGER_EMAIL_ADDRESS,        kouv.manager_phone_number MANAGER_PHONE_NUMBER,        "
		+ "kouv.location_meaning LOCATION,        kouv.category_meaning CATEGORY,        kouv.total_direct_member TOTAL_DIRECT_MEMBER,        kouv.enabled_meaning ENABLED_FLAG ";

	private static final String FROM_CLAUSE =
		  "FROM krsc_org_units_v kouv ";

	/**
	 * Every generated clause starts with this condition, so each later filter is appended after it
	 * rather than opening the clause.
	 */
	private static final String WHERE_CLAUSE =
		"WHERE kouv.org_unit_id > 10000 ";
		
	/**
	 * The subquery ties membership rows to the outer view row by org_unit_id; the END constant
	 * closes the parenthesis after the user condition.
	 */
	private static final String ORG_UNIT_MEMBERS_WHERE_CLAUSE_START =
		" AND EXISTS ( "
		+ "SELECT 1 from krsc_org_unit_members koum "
			+ "WHERE kouv.org_unit_id = koum.org_unit_id(+) ";
	
	private static final String ORG_UNIT_MEMBERS_WHERE_CLAUSE_END = " ) ";

	private static boolean debug = true;

	public static QuerySearchResultPacket search(
		ServerConnectionImpl serverCon,
		QueryPacket queryPacket,
		int startIndex,
		int maxRecords)
		throws AppException {



		String querySelectClause = constructQuerySelectClause(queryPacket);
		String fromClause = constructFromClause(queryPacket);
		String whereClause = constructWhereClause(queryPacket);

		QuerySearchResultPacket querySearchResultPacket =
				executeSearchQuery(
						serverCon, 
						querySelectClause, 
						fromClause, 
						whereClause, 
						NUM_RESULT_COLUMNS, 
						startIndex, 
						maxRecords);

		return querySearchResultPacket;
	
	}

	/**
	 * Ignores the packet and always returns the fixed select list; constructFromClause does the
	 * same for the FROM text.
	 */
	protected static String constructQuerySelectClause(QueryPacket queryPacket) {
		return QUERY_SELECT_CLAUSE;
	} 


	protected static String constructFromClause(QueryPacket queryPacket) {
		return FROM_CLAUSE;
	}
	
	protected static String constructWhereClause(QueryPacket queryPacket) {

		// 300 only sets the starting capacity; a longer clause grows the buffer.
		StringBuffer whereClause = new StringBuffer(300);

		whereClause.append(WHERE_CLAUSE);

		String pValue = null;
		QueryCapsule qc = queryPacket.getQueryCapsule();

		// The name filter is added only when the value is non-null and not blank after trimming.
		pValue = (String) qc.getQueryParameterAt(QUERY_ORG_UNIT_NAME);
		if(pValue!=null && !pValue.trim().equals(""))
			whereClause.append( DBUtils.createIndexedLikeFilter("kouv.org_unit_name", pValue, true));

		// Manager, department, location and type are passed to createAndCondition even when null
		// or blank, so whether they add anything is left to that helper.
		pValue = (String) qc.getQueryParameterAt(QUERY_MANAGER);
		whereClause.append( DBUtils.createAndCondition("kouv.manager_id", pValue, false));

		pValue = (String) qc.getQueryParameterAt(QUERY_DEPARTMENT);
		whereClause.append( DBUtils.createAndCondition("kouv.department_code", pValue, true));

		pValue = (String) qc.getQueryParameterAt(QUERY_LOCATION);
		whereClause.append( DBUtils.createAndCondition("kouv.location_code", pValue, true));

		pValue = (String) qc.getQueryParameterAt(QUERY_TYPE); 
		whereClause.append( DBUtils.createAndCondition("kouv.category_code", pValue, true));
		
		pValue = (String) qc.getQueryParameterAt(QUERY_CONTAINS_USER); 
		// A non-blank user wraps the koum.user_id condition between the EXISTS start and the
		// closing parenthesis.
		if(pValue != null && !pValue.trim().equals("")) {
			whereClause.append(ORG_UNIT_MEMBERS_WHERE_CLAUSE_START);
			whereClause.append( DBUtils.createAndCondition("koum.user_id", pValue, false));
			whereClause.append(ORG_UNIT_MEMBERS_WHERE_CLAUSE_END);
		}
		
		pValue = (String) qc.getQueryParameterAt(QUERY_ENABLED_FLAG); 
		// Only exactly Y or N filters on enabled_flag; any other value, including lower case,
		// leaves enabled and disabled units in the result.
		if(pValue!=null && (pValue.equals("Y") || pValue.equals("N")))
		whereClause.append( DBUtils.createAndCondition("kouv.enabled_flag", pValue, true));

		
		pValue = (String) qc.getQueryParameterAt(QUERY_SHOW_PRIMARY_ORG_UNITS); 
		// Only Y adds a primary_flag condition; N or null shows all org units rather than only
		// non-primary ones.
		if("Y".equals(pValue))
		whereClause.append( DBUtils.createAndCondition("kouv.primary_flag", pValue, true));
		
		String sortByVal = (String) qc.getQueryParameterAt(QUERY_SORT_BY);
		String sortOrder = "";
		// Z selects descending; any other value leaves sortOrder empty, giving the database's
		// default ascending order.
		if ("Z".equals(qc.getQueryParameterAt(QUERY_SORT_ORDER))) {
			sortOrder = "desc";
		}

		// The ORDER BY is appended to the WHERE text, so it has to come after every filter.
		if(sortByVal!=null && !sortByVal.trim().equals("")) {
		
			// The four named keys sort on the upper-cased meaning columns, so order ignores case;
			// for example, DEPARTMENT with Z gives " ORDER BY upper(kouv.department_meaning)
			// desc".
			if(sortByVal.equals("MANAGER")) {
				whereClause.append(" ORDER BY upper(kouv.manager_username)");
				whereClause.append(" ");
				whereClause.append(sortOrder);
			} else if(sortByVal.equals("DEPARTMENT")) {
				whereClause.append(" ORDER BY upper(kouv.department_meaning)");
				whereClause.append(" ");
				whereClause.append(sortOrder);
			} else if(sortByVal.equals("LOCATION")) {
				whereClause.append(" ORDER BY upper(kouv.location_meaning)");
				whereClause.append(" ");
				whereClause.append(sortOrder);
			} else if(sortByVal.equals("TYPE")) {
				whereClause.append(" ORDER BY upper(kouv.category_meaning)");
				whereClause.append(" ");
				whereClause.append(sortOrder);
			}
			// only plain column names may be spliced into the ORDER BY clause
			else if(sortByVal.matches("[A-Za-z0-9_]+")) {
				// For example, ORG_UNIT_NAME gives " ORDER BY upper(kouv.ORG_UNIT_NAME) ". A key
				// containing any other character adds no ORDER BY at all.
				whereClause.append(" ORDER BY upper(kouv.");
				whereClause.append(sortByVal);
				whereClause.append(") ");
				whereClause.append(sortOrder);
			}
		}

		return whereClause.toString();

	}
	
}
