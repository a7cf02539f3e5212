/*
 * Builds and runs a paged search over report submissions. search combines a fixed column list and
 * view with a WHERE clause built from the query capsule's positional parameters. It passes them,
 * with the column count and paging window, to the inherited executeSearchQuery.
 * constructWhereClause appends filters in a fixed order: ID, then report type or license check,
 * creator, repeat flag, date window, status set and view-access rule. It always ends with an ORDER
 * BY, so any filter added after that step would land behind the ordering. Relative date windows
 * read the current time from the database through a short-lived session.
 */
package com.solbevex.rpt.server;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QuerySearchResultPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.SearchResultAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rpt.util.ReportUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * All members are static, so each call depends only on the connection and packet it is given.
 */
public class ReportSearchResultAgent extends SearchResultAgent
{

	///////////////////////////////////////////////////////////////////////////////////////
	//
	// Constants
	//
	///////////////////////////////////////////////////////////////////////////////////////

	public static final int QUERY_REPORT_TYPE = 1;
	/**
	 * Each QUERY_ constant is an index passed to getQueryParameterAt on the capsule, not a value
	 * written into SQL.
	 */
	public static final int QUERY_REPORT_ID = 2;

	public static final int QUERY_CREATED_BY = 3;

	/**
	 * The repeat flag is filtered whenever it is non-null, so even a blank string produces a LIKE
	 * condition.
	 */
	public static final int QUERY_REPEAT_FLAG = 4;

	/**
	 * Each status flag counts as set only for "Y" in any case. Set flags are ORed together, and
	 * with none set every status is allowed.
	 */
	public static final int QUERY_COMPLETED_STATUS_FLAG = 5;
	public static final int QUERY_FAILED_STATUS_FLAG = 6;
	public static final int QUERY_RUNNING_STATUS_FLAG = 7;
	public static final int QUERY_SCHEDULED_STATUS_FLAG = 8;

	public static final int QUERY_REPORTS_RADIO = 9;

	/**
	 * If both the scheduled and the previous radio parameters are non-empty, only the scheduled
	 * branch is used.
	 */
	public static final int QUERY_SCHEDULED_REPORTS_RADIO = 10;
	/**
	 * The number and unit are handed to getPeriodTime. The unit must be one of the *_STR names
	 * below.
	 */
	public static final int QUERY_SCHEDULED_RUN_WITHIN_NUM_PERIOD = 11;
	public static final int QUERY_SCHEDULED_RUN_WITHIN_PERIOD = 12;
	/**
	 * Both bounds are parsed by Timestamp.valueOf, and the upper bound is pushed one day later.
	 */
	public static final int QUERY_SCHEDULED_RUN_BETWEEN_FROM = 13;
	public static final int QUERY_SCHEDULED_RUN_BETWEEN_TO = 14;

	public static final int QUERY_PREVIOUS_REPORTS_RADIO = 15;
	public static final int QUERY_PREVIOUS_RUN_WITHIN_NUM_PERIOD = 16;
	public static final int QUERY_PREVIOUS_RUN_WITHIN_PERIOD = 17;
	public static final int QUERY_PREVIOUS_RUN_BETWEEN_FROM = 18;
	public static final int QUERY_PREVIOUS_RUN_BETWEEN_TO = 19;

	//Sort By Start
	public static final int QUERY_SORT_BY = 20;
	/**
	 * Only the value "Z" gives descending order; any other value leaves the default ascending
	 * order.
	 */
	public static final int QUERY_SORT_ORDER = 21;
	//Sort By End

	public static final int QUERY_SEARCH_USER_ID = 22;
	
	/**
	 * getPeriodTime compares units with equals, so "day" in lower case is not recognised.
	 */
	public static final String HOUR_STR = "HOUR";
	public static final String DAY_STR = "DAY";
	public static final String WEEK_STR = "WEEK";
	public static final String MONTH_STR = "MONTH";
	public static final String YEAR_STR = "YEAR";

	///////////////////////////////////////////////////////////////////////////////////////
	//
	// Variables
	//
	///////////////////////////////////////////////////////////////////////////////////////

	private static final int NUM_RESULT_COLUMNS = 10;

	/**
	 * Ten columns, matching NUM_RESULT_COLUMNS. run_date takes scheduled_time and falls back to
	 * creation_date when that is null, so unscheduled runs still sort by date.
	 */
	private static final String QUERY_SELECT_CLAUSE =
		"SELECT report_submission_id,\n"
			+ "       report_type_name,\n"
			+ "       status_meaning,\n"
			+ "       requested_by_full_name,\n"
			+ "       creation_date,\n"
			+ "       status_code,\n"
			+ "       scheduled_time,\n"
			+ "       created_by,\n"
			+ "       report_name,\n"
			+ "       nvl(scheduled_time, creation_date) run_date\n";

	/**
	 * The alias rt is what WHERE_CLAUSE_LICENSE_CHECK refers to.
	 */
	private static final String FROM_CLAUSE =
		" FROM knta_report_submissions_v rt\n";

	/**
	 * Used only when no report type is given. It keeps report types with ID 10000 or more whose
	 * license code is ANY or is backed by a knta_user_products row for the user. Product 8
	 * satisfies every license-specific branch. Each [SYS.USER_ID] placeholder is replaced before
	 * use.
	 */
	private static final String WHERE_CLAUSE_LICENSE_CHECK =
		" AND rt.report_type_id >= 10000\n"
			+ " AND (   rt.require_license_code = 'ANY'\n"
			+ "      OR (    rt.require_license_code = 'USER_ADMIN'\n"
			+ "          AND EXISTS (SELECT 1\n"
			+ "                        FROM knta_user_products\n"
			+ "                       WHERE user_id = [SYS.USER_ID] AND product_id = 7)\n"
			+ "         )\n"
			+ "      OR (    rt.require_license_code = 'CHANGE_MGMT'\n"
			+ "          AND EXISTS (\n"
			+ "                 SELECT 1\n"
			+ "                   FROM knta_user_products\n"
			+ "                  WHERE user_id = [SYS.USER_ID]\n"
			+ "                    AND (product_id = 1 OR product_id = 8))\n"
			+ "         )\n"
			+ "      OR (    rt.require_license_code = 'DEMAND_MGMT'\n"
			+ "          AND EXISTS (\n"
			+ "                 SELECT 1\n"
			+ "                   FROM knta_user_products\n"
			+ "                  WHERE user_id = [SYS.USER_ID]\n"
			+ "                    AND (product_id = 2 OR product_id = 8))\n"
			+ "         )\n"
			+ "      OR (    rt.require_license_code = 'PROJECT_MGMT'\n"
			+ "          AND EXISTS (\n"
			+ "                 SELECT 1\n"
			+ "                   FROM knta_user_products\n"
			+ "                  WHERE user_id = [SYS.USER_ID]\n"
			+ "                    AND (product_id = 3 OR product_id = 8))\n"
			+ "         )\n"
			+ "      OR (    rt.require_license_code = 'TIME_MGMT'\n"
			+ "          AND EXISTS (\n"
			+ "                 SELECT 1\n"
			+ "                   FROM knta_user_products\n"
			+ "                  WHERE user_id = [SYS.USER_ID]\n"
			+ "                    AND (product_id = 5 OR product_id = 8))\n"
			+ "         )\n"
			+ "      OR (    rt.require_license_code = 'PORTFOLIO_MGMT'\n"
			+ "          AND EXISTS (\n"
			+ "                 SELECT 1\n"
			+ "                   FROM knta_user_products\n"
			+ "                  WHERE user_id = [SYS.USER_ID]\n"
			+ "                    AND (product_id = 6 OR product_id = 8))\n"
			+ "         )\n"
			+ "      OR (    rt.require_license_code = 'PROGRAM_MGMT'\n"
			+ "          AND EXISTS (\n"
			+ "                 SELECT 1\n"
			+ "                   FROM knta_user_products\n"
			+ "                  WHERE user_id = [SYS.USER_ID]\n"
			+ "                    AND (product_id = 4 OR product_id = 8))\n"
			+ "         )\n"
			+ "      OR (    rt.require_license_code = 'CONFIG'\n"
			+ "          AND EXISTS (\n"
			+ "                 SELECT 1\n"
			+ "                   FROM knta_user_products\n"
			+ "                  WHERE user_id = [SYS.USER_ID]\n"
			+ "                    AND product_id = 8)\n"
			+ "         )\n"
			+ "     )\n";

	private static boolean debug = false;

	///////////////////////////////////////////////////////////////////////////////////////
	//
	// Public search method.
	//
	///////////////////////////////////////////////////////////////////////////////////////

	public static QuerySearchResultPacket search(
		ServerConnectionImpl serverCon,
		QueryPacket queryPacket,
		int startIndex,
		int maxRecords)
		throws AppException
	{
		// The select and from parts are constants; only the WHERE part depends on the request.
		String querySelectClause = constructQuerySelectClause();
		String fromClause = constructFromClause();
		String whereClause = constructWhereClause(serverCon, queryPacket);

		QuerySearchResultPacket querySearchResultPacket =
			executeSearchQuery(serverCon, querySelectClause, fromClause, whereClause, NUM_RESULT_COLUMNS, startIndex, maxRecords);
		return querySearchResultPacket;
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//
	// Subroutines to construct the query.
	//
	///////////////////////////////////////////////////////////////////////////////////////

	protected static String constructQuerySelectClause()
	{
		return QUERY_SELECT_CLAUSE;
	}

	protected static String constructFromClause()
	{
		return FROM_CLAUSE;
	}

	/**
	 * Starts from "WHERE 1=1" so each later filter can begin with AND regardless of which filters
	 * are present.
	 */
	protected static String constructWhereClause(ServerConnectionImpl serverCon, QueryPacket queryPacket) throws AppException
	{
		String paramValue = null;
		QueryCapsule queryCapsule = queryPacket.getQueryCapsule();
		String statusValue = null;
		// WHERE clause.
		StringBuffer whereClause = new StringBuffer("WHERE 1=1 ");

		// A null or blank report ID adds no filter.
		paramValue = (String) queryCapsule.getQueryParameterAt(QUERY_REPORT_ID);
		if (paramValue != null && !paramValue.trim().equals(""))
			whereClause.append(DBUtils.createIndexedLikeFilter("REPORT_SUBMISSION_ID", paramValue, true));

		// Read as Object and cast only after the empty check, so a non-String value would fail at
		// the cast.
		Object reportTypeID = queryCapsule.getQueryParameterAt(QUERY_REPORT_TYPE);
		if (reportTypeID != null && !reportTypeID.equals(""))
		{
			paramValue = (String) reportTypeID;
			whereClause.append(DBUtils.createAndCondition("REPORT_TYPE_ID", paramValue, true));
		}
		else
		{
			// No type chosen, so results are limited to report types the caller's licenses allow.
			// The caller's user ID is substituted into the template.
			String licenseStr =
				StringUtils.replaceString(
					WHERE_CLAUSE_LICENSE_CHECK,
					"[SYS.USER_ID]",
					serverCon.getUserID().toString());
			whereClause.append(licenseStr);
		}

		Object createdBy = queryCapsule.getQueryParameterAt(QUERY_CREATED_BY);
		if (createdBy != null && !createdBy.equals(""))
		{
			paramValue = (String) createdBy;
			whereClause.append(DBUtils.createAndCondition("CREATED_BY", paramValue, true));
		}

		//Repeat flag
		String repeatFlag = (String) queryCapsule.getQueryParameterAt(QUERY_REPEAT_FLAG);

		// Only null skips this filter.
		if (repeatFlag != null)
		{
			whereClause.append(DBUtils.createUnindexedLikeFilter("REPEAT_FLAG", repeatFlag.toString(), true));

		}

		// Date conditions are ANDed with the status flags below. For example, the scheduled radio
		// adds STATUS_CODE = 'SCHEDULED', so also ticking only "completed" leaves no matching
		// rows.
		buildWhereClauseForDates(serverCon, whereClause, queryCapsule);

		//Status
		statusValue = (String) queryCapsule.getQueryParameterAt(QUERY_COMPLETED_STATUS_FLAG);
		boolean isCompleted = (statusValue == null) ? false : statusValue.equalsIgnoreCase("Y");
		statusValue = (String) queryCapsule.getQueryParameterAt(QUERY_FAILED_STATUS_FLAG);
		boolean isFailed = (statusValue == null) ? false : statusValue.equalsIgnoreCase("Y");
		statusValue = (String) queryCapsule.getQueryParameterAt(QUERY_RUNNING_STATUS_FLAG);
		boolean isRunning = (statusValue == null) ? false : statusValue.equalsIgnoreCase("Y");
		statusValue = (String) queryCapsule.getQueryParameterAt(QUERY_SCHEDULED_STATUS_FLAG);
		boolean isScheduled = (statusValue == null) ? false : statusValue.equalsIgnoreCase("Y");
		// With no flag set the block is skipped entirely, rather than emitting an empty OR group.
		if (isCompleted || isFailed || isRunning || isScheduled)
		{
			// 0=1 is a false seed, so each chosen flag can be added as "OR ..." and the group
			// matches only the chosen statuses.
			whereClause.append(" AND (0=1");
			if (isCompleted)
				whereClause.append(" OR STATUS_CODE = 'CLOSED_SUCCESS'");
			if (isFailed)
				whereClause.append(" OR STATUS_CODE = 'CLOSED_FAILURE'");
			if (isRunning)
				whereClause.append(" OR STATUS_CODE = 'IN_PROGRESS'");
			if (isScheduled)
				whereClause.append(" OR STATUS_CODE = 'SCHEDULED'");
			whereClause.append(")");
		}

		//Include a check for report view access code
		whereClause.append(" AND ( ");
		whereClause.append(" ( REPORT_VIEW_ACCESS_CODE = 'ALL' )  OR ");
		whereClause.append(" ( REPORT_VIEW_ACCESS_CODE = 'CREATOR_ONLY' AND ( ");
		whereClause.append(" CREATED_BY = ");
		// The user ID is written into the SQL text directly rather than bound.
		whereClause.append(serverCon.getUserID());

		whereClause.append(" OR ");
		whereClause.append(" EXISTS ( ");
		whereClause.append(ReportUtils.getReportManagerQueryForSearch(serverCon.getUserID()));
		whereClause.append(" ) ) ) ");
		whereClause.append(" OR ");

		whereClause.append(" ( REPORT_VIEW_ACCESS_CODE = 'SECURITY_GROUPS' AND ( ");
		whereClause.append(" EXISTS ( ");
		whereClause.append(ReportUtils.getSGQueryForSearch(serverCon.getUserID()));
		whereClause.append(" ) OR ");
		whereClause.append(" EXISTS ( ");
		whereClause.append(ReportUtils.getReportManagerQueryForSearch(serverCon.getUserID()));
		whereClause.append(" ) ) )");
		whereClause.append(" ) ");

		//Sort By
		String sortByVal = (String) queryCapsule.getQueryParameterAt(QUERY_SORT_BY);
		String sortOrder = "";
		// Compared as "Z".equals(param), so a null or non-String parameter is simply not
		// descending.
		if ("Z".equals(queryCapsule.getQueryParameterAt(QUERY_SORT_ORDER)))
		{
			sortOrder = "desc";
		}

		if ((sortByVal != null) && !(sortByVal.trim().equals("")))
		{

			// Known names map to fixed expressions. Text columns are wrapped in UPPER so ordering
			// ignores case.
			if (sortByVal.equals("REPORT_SUBMISSION_ID"))
			{
				whereClause.append(" ORDER BY report_submission_id");
				whereClause.append(" ");
				whereClause.append(sortOrder);
			}
			else if (sortByVal.equals("REPORT_TYPE_NAME"))
			{
				whereClause.append(" ORDER BY UPPER(report_type_name)");
				whereClause.append(" ");
				whereClause.append(sortOrder);
			}
			else if (sortByVal.equals("STATUS_MEANING"))
			{
				whereClause.append(" ORDER BY UPPER(status_meaning)");
				whereClause.append(" ");
				whereClause.append(sortOrder);
			}
			else if (sortByVal.equals("REQUESTED_BY_FULL_NAME"))
			{
				whereClause.append(" ORDER BY UPPER(requested_by_full_name)");
				whereClause.append(" ");
				whereClause.append(sortOrder);
			}
			else if (sortByVal.equals("CREATION_DATE"))
			{
				// When only "scheduled" is ticked, ordering uses scheduled_time. For example,
				// completed plus scheduled uses run_date instead.
				if (isScheduled && !isCompleted && !isFailed && !isRunning)
				{
					whereClause.append(" ORDER BY scheduled_time");
					whereClause.append(" ");
					whereClause.append(sortOrder);
				}
				else
				{
					whereClause.append(" ORDER BY run_date");
					whereClause.append(" ");
					whereClause.append(sortOrder);
				}
			}
			// only plain column names may be placed into the ORDER BY clause
			else if (sortByVal.matches("\\w+"))
			{
				// For example, "report_name" with order "Z" becomes "ORDER BY UPPER(report_name)
				// desc".
				whereClause.append(" ORDER BY UPPER(");
				whereClause.append(sortByVal);
				whereClause.append(") ");
				whereClause.append(sortOrder);
			}
			else
			{
				// Names containing other characters are not written into the SQL. Newest first is
				// used instead, ignoring the requested order.
				whereClause.append(" ORDER BY run_date desc ");
			}
		}
		else
		{
			// With no sort column, results default to newest run_date first.
			whereClause.append(" ORDER BY run_date desc ");
		}
		//Sort By

		return whereClause.toString();
	}

	/**
	 * Appends to the caller's buffer. Scheduled reports are bounded on SCHEDULED_TIME, previous
	 * reports on CREATION_DATE, and with neither radio set nothing is added.
	 */
	private static void buildWhereClauseForDates(
		ServerConnectionImpl serverCon,
		StringBuffer whereBuffer,
		QueryCapsule queryCapsule)
		throws AppException
	{
		// Dates
		Timestamp fromTimestamp = null;
		Timestamp toTimestamp = null;

		if (queryCapsule.getQueryParameterAt(QUERY_SCHEDULED_REPORTS_RADIO) != null
			&& !queryCapsule.getQueryParameterAt(QUERY_SCHEDULED_REPORTS_RADIO).toString().equals(""))
		{
			//check only scheduled reports
			whereBuffer.append(" AND STATUS_CODE = 'SCHEDULED'");
			whereBuffer.append(" AND SCHEDULED_TIME IS NOT NULL ");

			// scheduled reports
			if (queryCapsule.getQueryParameterAt(QUERY_SCHEDULED_RUN_WITHIN_NUM_PERIOD) != null
				&& !queryCapsule.getQueryParameterAt(QUERY_SCHEDULED_RUN_WITHIN_NUM_PERIOD).toString().equals(""))
			{
				// run within
				DBSession dbsession = null;
				Timestamp currentDate = null;
				try
				{
					dbsession = serverCon.getNewDBSession();
					currentDate = getCurrentTimeFromDB(dbsession);
				}
				finally
				{
					// The session is released even if reading the time throws.
					serverCon.releaseDBSession(dbsession);
				}

				long currentTimeMillis = currentDate.getTime();

				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(currentTimeMillis);

				// Integer.decode also accepts "0x" hex and leading-zero octal, so "010" means 8.
				// Non-numeric text throws NumberFormatException.
				int periodNo =
					Integer.decode(queryCapsule.getQueryParameterAt(QUERY_SCHEDULED_RUN_WITHIN_NUM_PERIOD).toString()).intValue();
				String periodUnit = (String) queryCapsule.getQueryParameterAt(QUERY_SCHEDULED_RUN_WITHIN_PERIOD);

				// The lower bound reaches 24 hours back from the database time, not from the start
				// of today.
				fromTimestamp = new Timestamp(currentTimeMillis - 3600 * 24 * 1000);

				// getPeriodTime moves cal forward. For example, at 10:00 with 2 DAY the window
				// runs from yesterday 10:00 to 10:00 two days ahead. An unknown unit returns null
				// and drops the time bound.
				toTimestamp = getPeriodTime(cal, periodUnit, periodNo);
			}
			else if (
				queryCapsule.getQueryParameterAt(QUERY_SCHEDULED_RUN_BETWEEN_FROM) != null
					&& !queryCapsule.getQueryParameterAt(QUERY_SCHEDULED_RUN_BETWEEN_FROM).toString().equals(""))
			{
				// run between
				fromTimestamp = Timestamp.valueOf(queryCapsule.getQueryParameterAt(QUERY_SCHEDULED_RUN_BETWEEN_FROM).toString());
				// The one-day extension makes a date-only upper bound such as "2000-01-05
				// 00:00:00" include that whole day.
				toTimestamp =
					new Timestamp((Timestamp.valueOf(queryCapsule.getQueryParameterAt(QUERY_SCHEDULED_RUN_BETWEEN_TO).toString())).getTime()
							+ 24 * 3600 * 1000);
			}

			// The range is added only when from is strictly before to. Otherwise only the status
			// conditions from this branch apply.
			if (fromTimestamp != null && toTimestamp != null && fromTimestamp.before(toTimestamp))
			{
				whereBuffer.append(
					" AND SCHEDULED_TIME BETWEEN "
						+ DBUtils.createDateStatement(fromTimestamp)
						+ " AND "
						+ DBUtils.createDateStatement(toTimestamp));
			}
		}
		else if (
			queryCapsule.getQueryParameterAt(QUERY_PREVIOUS_REPORTS_RADIO) != null
				&& !queryCapsule.getQueryParameterAt(QUERY_PREVIOUS_REPORTS_RADIO).toString().equals(""))
		{
			//check only previous reports
			whereBuffer.append(" AND (STATUS_CODE = 'CLOSED_FAILURE' OR STATUS_CODE = 'CLOSED_SUCCESS')");

			// previous reports
			if (queryCapsule.getQueryParameterAt(QUERY_PREVIOUS_RUN_WITHIN_NUM_PERIOD) != null
				&& !queryCapsule.getQueryParameterAt(QUERY_PREVIOUS_RUN_WITHIN_NUM_PERIOD).toString().equals(""))
			{
				// run within
				DBSession dbsession = null;
				Timestamp currentDate = null;
				try
				{
					dbsession = serverCon.getNewDBSession();
					currentDate = getCurrentTimeFromDB(dbsession);
				}
				finally
				{
					serverCon.releaseDBSession(dbsession);
				}
				long currentTimeMillis = currentDate.getTime();

				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(currentTimeMillis);

				int periodNo =
					Integer.decode(queryCapsule.getQueryParameterAt(QUERY_PREVIOUS_RUN_WITHIN_NUM_PERIOD).toString()).intValue();
				String periodUnit = (String) queryCapsule.getQueryParameterAt(QUERY_PREVIOUS_RUN_WITHIN_PERIOD);

				// The amount is negated so the window starts in the past. For example, 3 WEEK
				// starts 21 days before now, and the upper bound is one day ahead of now.
				fromTimestamp = getPeriodTime(cal, periodUnit, -periodNo);

				toTimestamp = new Timestamp(currentTimeMillis + 24 * 3600 * 1000);
			}
			else if (
				queryCapsule.getQueryParameterAt(QUERY_PREVIOUS_RUN_BETWEEN_FROM) != null
					&& !queryCapsule.getQueryParameterAt(QUERY_PREVIOUS_RUN_BETWEEN_FROM).toString().equals(""))
			{
				// run between
				fromTimestamp = Timestamp.valueOf(queryCapsule.getQueryParameterAt(QUERY_PREVIOUS_RUN_BETWEEN_FROM).toString());
				toTimestamp =
					new Timestamp((Timestamp.valueOf(queryCapsule.getQueryParameterAt(QUERY_PREVIOUS_RUN_BETWEEN_TO).toString())).getTime()
							+ 24 * 3600 * 1000);
			}

			// As in the scheduled branch, a missing or inverted range adds no date condition.
			if (fromTimestamp != null && toTimestamp != null)
			{
				if (fromTimestamp.before(toTimestamp))
				{
					whereBuffer.append(
						" AND CREATION_DATE BETWEEN "
							+ DBUtils.createDateTimeStatement(fromTimestamp)
							+ " AND "
							+ DBUtils.createDateTimeStatement(toTimestamp));
				}
			}
		}
	}

	/**
	 * Retrieve current time from the server.
	 */
	public static Timestamp getCurrentTimeFromDB(DBSession dbSession) throws AppException
	{
		// Reads CURRENT_DATE from the Oracle DUAL table and returns the first row's value. It
		// returns null if no row comes back. Any SQLException is wrapped in AppException.
		Statement stmt = null;
		try
		{
			stmt = dbSession.getConnection().createStatement();
			ResultSet rs = stmt.executeQuery("select CURRENT_DATE from SYS.DUAL");
			if (rs.next())
			{
				// Returning here still runs the finally block, so hardClose closes the open
				// statement.
				return rs.getTimestamp("CURRENT_DATE");
			}
			stmt.close();
			// Cleared after an explicit close so the finally block does not close it a second
			// time.
			stmt = null;
		}
		catch (SQLException ex)
		{
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
		}

		return null;
	}

	/**
	 * get a date corresponding to the current date + period
	 */
	public static Timestamp getPeriodTime(Calendar cal, String period, int amount)
	{
		// Mutates the Calendar passed in and returns its new time. A null period throws
		// NullPointerException, and an unmatched one returns null.
		if (period.equals(HOUR_STR))
		{

			cal.add(Calendar.HOUR, amount);
			return new Timestamp(cal.getTimeInMillis());
		}
		if (period.equals(DAY_STR))
		{
			cal.add(Calendar.DAY_OF_MONTH, amount);
			return new Timestamp(cal.getTimeInMillis());
		}
		if (period.equals(WEEK_STR))
		{
			// A week is added as seven calendar days.
			cal.add(Calendar.DAY_OF_MONTH, 7 * amount);
			return new Timestamp(cal.getTimeInMillis());
		}
		if (period.equals(MONTH_STR))
		{
			// Calendar clamps the day of month, so January 31 plus one month lands on the last day
			// of February.
			cal.add(Calendar.MONTH, amount);
			return new Timestamp(cal.getTimeInMillis());
		}
		if (period.equals(YEAR_STR))
		{
			cal.add(Calendar.YEAR, amount);
			return new Timestamp(cal.getTimeInMillis());
		}
		else
		{
			return null;
		}
	}
}
