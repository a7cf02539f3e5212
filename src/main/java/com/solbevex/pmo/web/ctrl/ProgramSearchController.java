/*
 * Runs the program search page. search checks license and privileges, reads paging and
 * document-search settings, and turns request parameters into a QueryCapsule. The nested handler
 * then builds SQL against kpmo_programs_v and turns each row into an object array. The capsule's
 * numbered slots are the shared contract: populateQueryWhereParameters fills 1–10 and 13–19,
 * handleQuery puts sort field and order in 11 and 12, and ProgramSearchAgent.getQueryWhereClause
 * reads them back into a where clause. When a document search is active, handleDocumentQuery
 * builds a DMS query over the same handler and the SQL gains a ninth, key column. The static
 * createWhereClause overloads expose the parameter-to-where-clause path without running a search.
 */
package com.solbevex.pmo.web.ctrl;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.ParameterPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.SearchResultAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.QueryResultMessage;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ServerQueryHandler;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.entityhelpers.DMSEntityBasedQuery;
import com.solbevex.dms.entityhelpers.DMSEntityBasedQueryFLSFilter;
import com.solbevex.pmo.server.ProgramSearchAgent;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ProgramSearchController extends com.solbevex.core.web.ctrl.QuerySearchResultController {

	/**
	 * Base column count for each result row; the handler adds one more when a document search is
	 * active.
	 */
	protected static final int NUM_RESULT_COLUMN = 8;

	// CONSTANTS
	public static final String PROGRAM_ID = "PROGRAM_ID";
	public static final String RELATIVE_PRIORITY_FROM = "RELATIVE_PRIORITY_FROM";
	public static final String RELATIVE_PRIORITY_TO = "RELATIVE_PRIORITY_TO";
	public static final String CONTAINS_PROJECTS = "CONTAINS_PROJECTS";
	public static final String BUSINESS_OBJECTIVES = "BUSINESS_OBJECTIVES";
	public static final String CREATED_BY = "CREATED_BY";
	public static final String CREATED_FROM = "CREATED_FROM";
	public static final String CREATED_TO = "CREATED_TO";
	public static final String COST_VARIANCE_GT = "COST_VARIANCE_GT";
	public static final String SCHED_VARIANCE_GT = "SCHED_VARIANCE_GT";
	public static final String CPI_LT = "CPI_LT";
	public static final String SPI_LT = "SPI_LT";
	public static final String BUDGET_GT = "BUDGET_GT";
	public static final String BUDGET_ACTUALS_GT = "BUDGET_ACTUALS_GT";
	public static final String BASELINE_COST_GT = "BASELINE_COST_GT";

	// Result column indexes
	public static final int RESULT_COLUMN_PROGRAM_ID = 0;
	public static final int RESULT_COLUMN_PROGRAM_NAME = 1;
	public static final int RESULT_COLUMN_RELATIVE_PRIORITY = 2;
	public static final int RESULT_COLUMN_PROGRAM_MANAGER_FULLNAME = 3;
	public static final int RESULT_COLUMN_PROGRAM_MANAGER_EMAIL = 4;
	public static final int RESULT_COLUMN_PROGRAM_MANAGER_PHONE = 5;
	public static final int RESULT_COLUMN_PROGRAM_STATE = 6;
	public static final int RESULT_COLUMN_DESCRIPTION = 7;
	/**
	 * Filled only when a document search adds the ninth column; otherwise rows stop at index 7.
	 */
	public static final int RESULT_COLUMN_DOCUMENT_MATCH = 8;

	public ProgramSearchController() {
	}

	/**
	 * The license test needs both the site key and the connection's user key to unlock 4. The
	 * privilege test then needs any one of 1106, 1105 or 1107.
	 */
	public void checkSecurity(HttpServletRequest req) throws AppException {
		HttpSession session = req.getSession(false);
		com.solbevex.core.client.AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = null;
		try {
			serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		} catch (Exception e) {
			throw new AppException(e);
		}

		if (!com.solbevex.core.util.LicenseManager.getSiteKey().canUnlock(4)
				|| !serverCon.getUserKey().canUnlock(4)) {
			throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
		}

		/* Check the privileges once we are inside */
		if (!accessKey.canUnlock(1106) && !accessKey.canUnlock(1105) && !accessKey.canUnlock(1107)) {
			throw new AppException("KPMO_Messages", "PERMISSION_DENIED_UPDATE_INDICATORS");
		}
	}

	public void search(HttpServletRequest req) throws AppException, Exception {
		try {
			// Security and paging come first, and document-search parameters are set before the
			// handler is built, because hasDocumentSearch() decides the handler's column count and
			// select clause.
			checkSecurity(req);
			setPagingParameters(req);

			RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(req.getSession(false));
			ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

			setDocumentSearchParameters(req);

			QueryPacket qp = handleQuery(req);
			ProgramSearchServerQueryHandler sqh = new ProgramSearchServerQueryHandler(
					serverCon, NUM_RESULT_COLUMN, qp, hasDocumentSearch());
			String query = sqh.createQuery(serverCon, qp);
	
			DMSEntityBasedQuery dmsQuery = handleDocumentQuery(serverCon, sqh, qp);
			// A null DMS query means no document search, so the plain SQL search runs; otherwise
			// the same SQL is combined with the document query and its FLS filter.
			if (dmsQuery == null)
				searchResultPacket = SearchResultAgent.executeSearchQuery(serverCon, query, sqh, startIndex, maxRecords);
			else
				searchResultPacket = SearchResultAgent.executeSearchQuery(serverCon, query, null, sqh, dmsQuery, startIndex, maxRecords, -1, -1);
		}
		catch (AppException e) {
			// AppExceptions from any step, including the security check and parameter validation,
			// go to the inherited handler rather than propagating; other exceptions propagate.
			handleSearchAppException(e);
		}
	}

	/**
	 * Fills the where-clause slots, then slot 11 with the sort field and slot 12 with the sort
	 * direction. Both handleDocumentQuery and createQuery read these two slots.
	 */
	public QueryPacket handleQuery(HttpServletRequest req) throws AppException {
		QueryCapsule qc = new QueryCapsule();

		HttpSession session = req.getSession(false);
		UserRegionalSettingsCapsule usrc = SessionData.getUserRegionalSettingsCapsule(session);
		TimeZone tz = SessionData.getTimeZone(session);

		populateQueryWhereParameters(new HashMapParameterPacket(req), qc, usrc, tz);

		qc.setQueryParameterAt(11, getCSPackageParameter(req, "SORT_BY", "HV"));
		String value = null;
		value = req.getParameter("SORT_ORDER");
		// A missing or blank SORT_ORDER is stored as "", which createQuery treats as no direction,
		// leaving ascending order.
		if ((value != null) && (value.trim().length() > 0))
			qc.setQueryParameterAt(12, value);
		else
			qc.setQueryParameterAt(12, "");

		return new QueryPacket(qc, new ArrayList(0), (String[]) null);
	}

	/**
	 * Builds the parameter packet and regional settings from the request and session, and never
	 * adds the user clause.
	 */
	public static StringBuffer createWhereClause(HttpServletRequest request,
			Integer userID, LiteralPreparer preparer) throws AppException {
		HttpSession session = request.getSession(false);
		UserRegionalSettingsCapsule usrc = SessionData.getUserRegionalSettingsCapsule(session);
		TimeZone tz = SessionData.getTimeZone(session);

		return createWhereClause(new HashMapParameterPacket(request), userID, preparer, usrc, tz, false);
	}

	/**
	 * Same slot filling as a search, but only the where clause is returned. bAddUserClause is
	 * passed straight to the agent.
	 */
	public static StringBuffer createWhereClause(
			ParameterPacket paramPacket, Integer userID,
			LiteralPreparer preparer, UserRegionalSettingsCapsule regionalSettings,
			TimeZone tz, boolean bAddUserClause) throws AppException {
		
		QueryCapsule qc = new QueryCapsule();

		populateQueryWhereParameters(paramPacket, qc, regionalSettings, tz);

		StringBuffer where = ProgramSearchAgent.getQueryWhereClause(qc, userID, preparer, bAddUserClause);
		return where;
	}

	public static StringBuffer createWhereClause(
			ParameterPacket paramPacket, Integer userID,
			LiteralPreparer preparer, UserRegionalSettingsCapsule regionalSettings,
			TimeZone tz) throws AppException {
		return createWhereClause(paramPacket, userID, preparer,
				regionalSettings, tz, false);
	}

	/**
	 * Slot layout: 1 program ids, 2–3 priority range, 4 manager, 5 state, 6 contained projects, 7
	 * business objectives, 8 creator, 9–10 creation date range, 13–19 numeric thresholds. Slots 11
	 * and 12 are left for sorting.
	 */
	private static void populateQueryWhereParameters(ParameterPacket paramPacket, QueryCapsule qc, UserRegionalSettingsCapsule regionalSettings, TimeZone tz)
			throws AppException {
		qc.setQueryParameterAt(1, getCSPackageParameter(paramPacket, PROGRAM_ID, "HV"));

		String priorityFrom = getStringPackageParameter(paramPacket, RELATIVE_PRIORITY_FROM);
		qc.setQueryParameterAt(2, priorityFrom);
		String priorityTo = getStringPackageParameter(paramPacket, RELATIVE_PRIORITY_TO);
		qc.setQueryParameterAt(3, priorityTo);

		// The priority range is compared only when both ends are non-empty. For example, from 5
		// and to 3 throws INVALID_FROM_TO_PRIORITY_RANGE, while 3 to 3 passes.
		if ((priorityFrom != null) && !priorityFrom.equals("") && (priorityTo != null) && !priorityTo.equals(""))
		{
			if (Integer.parseInt(priorityFrom) > Integer.parseInt(priorityTo)) {
				throw new AppException(ResourceUtil.getMessage("KPMO_Messages",
					"INVALID_FROM_TO_PRIORITY_RANGE"));
			}
		}

		qc.setQueryParameterAt(4, getCSPackageParameter(paramPacket, "PROGRAM_MANAGER", "HV"));
		qc.setQueryParameterAt(5, getCSPackageParameter(paramPacket, "PROGRAM_STATE", "HV"));
		qc.setQueryParameterAt(6, getCSPackageParameter(paramPacket, CONTAINS_PROJECTS, "HV"));
		qc.setQueryParameterAt(7, getCSPackageParameter(paramPacket, BUSINESS_OBJECTIVES, "HV"));
		
		qc.setQueryParameterAt(8, getCSPackageParameter(paramPacket, CREATED_BY, "HV"));
		
		Timestamp creationDateFrom = getTimestampParameter(paramPacket, CREATED_FROM, regionalSettings, tz);
		qc.setQueryParameterAt(9, creationDateFrom);
		Timestamp creationDateTo = getTimestampParameter(paramPacket, CREATED_TO, regionalSettings, tz);
		qc.setQueryParameterAt(10, creationDateTo);
		
		// Dates are converted with the user's regional settings and time zone before the check.
		// Equal dates pass, and a range with a missing end is not compared.
		if (creationDateFrom != null
				&& creationDateTo != null
				&& creationDateFrom.after(creationDateTo)) {
			throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_FROM_TO_DATE_RANGE"));
		}
		
		// Each threshold is parsed with the user's regional number settings and stored in its own
		// slot, 13 through 19, in this order.
		Number costVarGT = getNumberParameter(paramPacket, COST_VARIANCE_GT, regionalSettings);
		qc.setQueryParameterAt(13, costVarGT);

		Number schedVarGT = getNumberParameter(paramPacket, SCHED_VARIANCE_GT, regionalSettings);
		qc.setQueryParameterAt(14, schedVarGT);
		
		Number cpiLT = getNumberParameter(paramPacket, CPI_LT, regionalSettings);
		qc.setQueryParameterAt(15, cpiLT);
		
		Number spiLT = getNumberParameter(paramPacket, SPI_LT, regionalSettings);
		qc.setQueryParameterAt(16, spiLT);

		Number budgetGT = getNumberParameter(paramPacket, BUDGET_GT, regionalSettings);
		qc.setQueryParameterAt(17, budgetGT);
		
		Number budgetActualsGT = getNumberParameter(paramPacket, BUDGET_ACTUALS_GT, regionalSettings);
		qc.setQueryParameterAt(18, budgetActualsGT);
		
		Number baselineCostGT = getNumberParameter(paramPacket, BASELINE_COST_GT, regionalSettings);
		qc.setQueryParameterAt(19, baselineCostGT);

	}

	/* Attachment support */
	private static final String KPMO_ATTACHMENT_FIELD_FLS_VIEW = "kpmo_visible_attach_fields_v";

  /**
   * Returns null unless a document search is active. The sort settings are read before that check,
   * so slots 11 and 12 must already be filled by handleQuery.
   */
  public DMSEntityBasedQuery handleDocumentQuery(ServerConnectionImpl serverCon, ServerQueryHandler sqh, QueryPacket qp)
  	throws AppException
  {
	  DMSEntityBasedQuery docQuery = null;

    String sortBy = ((CodeString)qp.getQueryCapsule().getQueryParameterAt(11)).getCodeAsString();
    String sortDir = (String)qp.getQueryCapsule().getQueryParameterAt(12);

	if (hasDocumentSearch())
	{
		try
		{
		    docQuery = new DMSEntityBasedQuery();
		    docQuery.setSearchString(getDocumentSearchString());
		    docQuery.setFileNameString(getDocumentFileNameString());
		    docQuery.setEntityId(new Integer(67));
		    // Tells the document query to place its match value after the eight program columns,
		    // matching RESULT_COLUMN_DOCUMENT_MATCH.
		    docQuery.setResultColumn(NUM_RESULT_COLUMN/*8*/);

			if ("DOCUMENT_RELEVANCE".equals(sortBy))
			{
				// With relevance sorting, any direction other than "Z" sorts ascending. For
				// example, "Z" gives a descending relevance sort and "" an ascending one.
				docQuery.setSortedByRelevance(true);
				docQuery.setAscendingSort(!"Z".equals(sortDir));
			}
			else
				docQuery.setSortedByRelevance(false);

			DMSEntityBasedQueryFLSFilter filter = new DMSEntityBasedQueryFLSFilter(KPMO_ATTACHMENT_FIELD_FLS_VIEW);
			// The filter receives this search's handler, tying document results to the same
			// program query.
			filter.setQueryHandler(sqh, null);
			docQuery.setFlsFilter(filter);
		}
		catch (DMSConnectionException e)
		{
			throw new AppException(e);
		}
	}
	  
	return docQuery;
  }

  	/**
  	 * Builds the program search SQL from a QueryPacket and converts result rows into object arrays
  	 * collected in the inherited qrm.
  	 */
  	public static class ProgramSearchServerQueryHandler extends com.solbevex.core.util.ServerQueryHandler
  	{
  		private boolean hasDocumentSearch = false;
  		private com.solbevex.core.server.ServerConnectionImpl serverCon;
  		private com.solbevex.core.packet.QueryPacket queryPacket;

		/**
		 * Set by the constructor to 8, or 9 with a document search; create sizes each row array
		 * from it.
		 */
		protected int numResultColumns = 1;

		private static final String SELECT_CLAUSE =
			"SELECT p.program_id,\n" +
			"p.program_name,\n" + 
			" p.relative_priority,\n" + 
			" p.program_manager_full_name,\n" + 
			" p.program_manager_email_address,\n" + 
			" p.program_manager_phone_number,\n" + 
			" p.program_state_meaning,\n" + 
			" p.description \n" +
			" FROM kpmo_programs_v p";
		/**
		 * Same columns plus program_id again, aliased primary_key, as the ninth column used with
		 * document searches.
		 */
		private static final String SELECT_CLAUSE_WITH_DOC_QUERY =
			"SELECT p.program_id,\n" +
			"p.program_name,\n" + 
			" p.relative_priority,\n" + 
			" p.program_manager_full_name,\n" + 
			" p.program_manager_email_address,\n" + 
			" p.program_manager_phone_number,\n" + 
			" p.program_state_meaning,\n" + 
			" p.description,\n" +
		   " p.program_id primary_key \n" +
		   "FROM kpmo_programs_v p";
		private static final String SELECT_CLAUSE_ID_ONLY = "SELECT p.program_id\n" + "FROM kpmo_programs_v p";

		public ProgramSearchServerQueryHandler(ServerConnectionImpl serverCon, int numResultColumns, QueryPacket qp, boolean hasDocSearch)
		{
			// For example, 8 base columns with a document search gives 9, so create can store rs
			// column 9 at index 8.
			this.numResultColumns = numResultColumns + (hasDocSearch?1:0);
			qrm = new QueryResultMessage(numResultColumns);
			hasDocumentSearch = hasDocSearch;
			this.queryPacket = qp;
			this.serverCon = serverCon;
		}

		/**
		 * Starts from "order by program_id". A sort code is used only when it is not
		 * DOCUMENT_RELEVANCE and looks like an identifier: letters, digits, underscores and dots,
		 * with no leading digit. "program_name" gives "order by program_name", while "1x" or "a b"
		 * keeps the default.
		 */
		public String createQuery(ServerConnectionImpl serverCon, QueryPacket qp) throws AppException
		{

			QueryCapsule qc = qp.getQueryCapsule();
 			String order = "order by program_id";
 			StringBuffer where = ProgramSearchAgent.getQueryWhereClause(qc, serverCon.getUserID(), LiteralPreparer.NB_PREPARER);

			// Sort by #1
			com.solbevex.core.util.CodeString sortBy = (com.solbevex.core.util.CodeString) qc.getQueryParameterAt(11);
			// Sort #1 order
			String sortOrder = (String) qc.getQueryParameterAt(12);
			if (sortBy != null && !"DOCUMENT_RELEVANCE".equals(sortBy.getCodeAsString())
					&& sortBy.getCode().toString().matches("[A-Za-z_][A-Za-z0-9_.]*"))
			{
				order = "order by " + sortBy.getCode().toString();
			}

			// Any non-blank direction other than "A" appends desc. For example, program_name with
			// "Z" gives "order by program_name desc", and "" adds nothing.
			if (sortOrder != null && (sortOrder.trim().length()> 0))
                if (!"A".equals(sortOrder))
                    order = order + " desc";
			
			// Finish building the query
			String query = (hasDocumentSearch? SELECT_CLAUSE_WITH_DOC_QUERY : SELECT_CLAUSE) + "\n" + where.toString() + "\n" + order;

			return query;
		}

  		/**
  		 * These fragments describe an id-only query over the same view. getWhereClause rebuilds
  		 * its filter from the packet and connection kept at construction.
  		 */
  		public String getFromClause() throws AppException { return "FROM kpmo_programs_v p ";}
  		public String getPrimaryKeyAlias() throws AppException { return "p.program_id ";}
  		public String getSelectClause() throws AppException { return "SELECT p.program_id ";}
  		public String getWhereClause() throws AppException
  		{
  			com.solbevex.core.capsule.QueryCapsule qc = queryPacket.getQueryCapsule();
  			return ProgramSearchAgent.getQueryWhereClause(qc, serverCon.getUserID(), LiteralPreparer.NB_PREPARER).toString();
  		}

	      /**
	       * Called once per row; it appends the row to the shared qrm and returns that same
	       * accumulating object each time. Columns 1–7 are read as strings and the description as
	       * an object.
	       */
	      public Object create(ResultSet rs) throws SQLException, AppException
	      {
	        try
	        {
	          Object columns[] = new Object[numResultColumns];

	          columns[0] = rs.getString(1);
	          columns[1] = rs.getString(2);
	          columns[2] = rs.getString(3);
	          columns[3] = rs.getString(4);
	          columns[4] = rs.getString(5);
	          columns[5] = rs.getString(6);
	          columns[6] = rs.getString(7);
	          columns[7] = rs.getObject(8);
	          // Document match column, present only with a document search
	          if (hasDocumentSearch)
	        	  columns[8] =  rs.getObject(9);

	          qrm.addObject(columns);
	        }
	        catch(SQLException e)
	        {
	          throw new AppException(e);
	        }
	            return qrm;
	      }
  	}
}
