/*
 * Builds per-period statistics for one program's requests of one type. These are either counts of
 * requests created and closed in each period, or the average days from creation to last update for
 * closed requests. Each public method assembles SQL text from the static fragments below and picks
 * the source view from requestType. It uses the project-level form when the filter has project ids
 * and the program-level form when it does not. Bind values come from HistoricalFilterPacket in a
 * fixed order that must match the placeholders in the chosen fragments. Rows become
 * HistoricalViewCapsule objects returned in a HistoricalViewPacket.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.pmo.capsule.HistoricalViewCapsule;
import com.solbevex.pmo.packet.HistoricalFilterPacket;
import com.solbevex.pmo.packet.HistoricalViewPacket;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class HistoricalViewAgent extends BaseAgent {
    //Program Level Requests
    protected static String SELECT_PROGRAM_ACTIVITY = 
		"SELECT p.period_code, count(distinct pr.request_id) value, p.start_date, p.end_date\n"; 
    
    /**
     * Average age in days per period, since Oracle date subtraction yields days. Example: two
     * closed requests open 3 and 6 days give a sum of 9; divided by 2 requests that is 4.5, which
     * rounds to 5.
     */
    protected static String SELECT_PROGRAM_RESOLUTION = 
		"SELECT p.period_code, ROUND(sum(pr.last_update_date-pr.creation_date)/count(distinct pr.request_id)) value, p.start_date, p.end_date\n";
    
    /**
     * Ends with a comma and a space because the caller appends the request view with alias pr
     * right after it.
     */
    protected static String FROM_CLAUSE =
    	"  FROM KNTA_PERIODS p, ";
    
    /**
     * Binds in order: period type, filter end date, filter start date, program id. The two date
     * tests keep each period that overlaps the filter range: it must start on or before the range
     * end and end after the range start. The (+) marks make pr the optional side, so every
     * selected period appears and an empty one counts 0. The window runs up to, but not including,
     * the day after end_date, so a request created at 15:00 on a period's last day still counts.
     */
    protected static String OPEN_WHERE_CLAUSE =
 		" WHERE  p.period_type = ?" +
		"    AND  p.start_date <= to_date(?, 'YYYY-MM-DD HH24:MI:SS')" +
		"    AND  p.end_date > to_date(?, 'YYYY-MM-DD HH24:MI:SS')" +
		"    AND  pr.program_id (+) = ?" + 
		"    AND  pr.creation_date (+) >= p.start_date" +
		"    AND  pr.creation_date (+) < p.end_date + 1" +
		"  group by p.period_code, p.start_date, p.end_date" +
		"  order by p.start_date ";

    /**
     * Same binds and period tests as the open clause, but it counts only requests whose status
     * starts with CLOSED and buckets them by last_update_date instead of creation_date.
     */
    protected static String CLOSED_WHERE_CLAUSE =
 		" WHERE  p.period_type = ?" +
		"    AND  p.start_date <= to_date(?, 'YYYY-MM-DD HH24:MI:SS')" +
		"    AND  p.end_date > to_date(?, 'YYYY-MM-DD HH24:MI:SS')" +
		"    AND  pr.program_id (+) = ?" + 
		"    AND  pr.status_code (+) like \'CLOSED%\'" +
		"    AND  pr.last_update_date (+) >= p.start_date" +
		"    AND  pr.last_update_date (+) < p.end_date + 1" +
		"  group by p.period_code, p.start_date, p.end_date" +
		"  order by p.start_date ";
    
    //Project Level Requests
    protected static String SELECT_PROJECT_ACTIVITY = 
		"SELECT period_code, max(value) value, start_date, end_date " + 
		"  FROM ( SELECT p.period_code, count(distinct pr.request_id) value, " +
		"p.start_date, p.end_date ";
    
    /**
     * Like the project activity select, this opens an inline view that the project WHERE fragments
     * close. The outer query groups by period again and takes max(value), so each period keeps the
     * larger of its real value and the zero row from the UNION ALL.
     */
    protected static String SELECT_PROJECT_RESOLUTION =         
    	"SELECT period_code, max(value) value, start_date, end_date " +
    	"  FROM ( SELECT p.period_code, ROUND(sum(pr.last_update_date-pr.creation_date)/count(distinct pr.request_id)) value, " +
    	"p.start_date, p.end_date ";
        
    /**
     * Leaves an IN list open: the caller appends the raw project id text, and a project WHERE
     * fragment supplies the closing parenthesis. The IN test has no (+), so a period with no
     * request in those projects drops out of this branch.
     */
    protected static String PARTIAL_PROJECT_WHERE =
    	" WHERE  p.period_type = ?" +
		"    AND  p.start_date <= to_date(?, 'YYYY-MM-DD HH24:MI:SS')" +
		"    AND  p.end_date > to_date(?, 'YYYY-MM-DD HH24:MI:SS')" +
		"    AND  pr.program_id (+) = ?" +
		"    AND  pr.master_project_id IN ( ";
    
    /**
     * After the created-in-period tests, a second SELECT gives every period in range a value of 0,
     * which needs three more binds: period type, end date, start date. Example: a period with 4
     * matching requests yields rows 4 and 0, and max keeps 4; a period with none yields only 0.
     */
    protected static String PROJECT_OPEN_WHERE_CLAUSE = 
		" )" +
		"    AND  pr.creation_date (+)>= p.start_date" +
		"    AND  pr.creation_date (+) < p.end_date + 1" +
		"  group by p.period_code, p.start_date, p.end_date" +
		"  UNION ALL " +
		"SELECT p.period_code, 0 value, p.start_date, p.end_date " +
		"  FROM    KNTA_PERIODS p" +
		"  WHERE   p.period_type = ?" +
		"    AND    p.start_date <= to_date(?, 'YYYY-MM-DD HH24:MI:SS')" +
		"    AND    p.end_date > to_date(?, 'YYYY-MM-DD HH24:MI:SS')" + 
		"   )" +
		"  GROUP BY period_code, start_date, end_date" +
		"  ORDER BY start_date";

    /**
     * Closed-request counterpart of the open project clause. It filters on status like CLOSED% and
     * buckets by last_update_date, with the same zero-filling second SELECT and the same seven
     * binds.
     */
    protected static String PROJECT_CLOSED_WHERE_CLAUSE = 
		" )" +
		"    AND  pr.status_code (+) like \'CLOSED%\'" +
		"    AND  pr.last_update_date (+) >= p.start_date" +
		"    AND  pr.last_update_date (+) < p.end_date + 1" +
		"  group by p.period_code, p.start_date, p.end_date" +
		"  UNION ALL " +
		"SELECT p.period_code, 0 value, p.start_date, p.end_date " +
		"  FROM    KNTA_PERIODS p" +
		"  WHERE   p.period_type = ?" +
		"    AND    p.start_date <= to_date(?, 'YYYY-MM-DD HH24:MI:SS')" +
		"    AND    p.end_date > to_date(?, 'YYYY-MM-DD HH24:MI:SS')" + 
		"   )" +
		"  GROUP BY period_code, start_date, end_date" +
		"  ORDER BY start_date";

    /**
     * Runs two queries over the same view. query counts requests created per period and query2
     * counts requests closed per period; they go into the packet as the open and closed lists.
     * With project ids, both use the project form and seven binds; without them, the program form
     * and four binds. Any request type other than the three named ones reads the issues view.
     */
    public static HistoricalViewPacket loadHistoricalDataActivity(ServerConnectionImpl serverCon, String requestType, HistoricalFilterPacket filters) throws AppException {
        DBSession dbs = null;
        PreparedStatement pstmt = null;

        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            String projIDs = filters.getProjectIDs();
            StringBuffer query =  new StringBuffer();
            StringBuffer query2 =  new StringBuffer();
            List openRequests;
            List closedRequests;
            if (projIDs != null && !projIDs.equals(""))
            {
            	// the ids are put into the SQL text, so only a plain numeric list is allowed
            	if (!projIDs.matches("[0-9,\\s-]*"))
            	{
            		// A list such as "12, 15" passes while "12a" fails here; the
            		// IllegalArgumentException reaches the caller wrapped by the catch below.
            		throw new IllegalArgumentException("Invalid project IDs");
            	}
            	//Project Level Requests
            	query.append(SELECT_PROJECT_ACTIVITY);
            	query2.append(SELECT_PROJECT_ACTIVITY);
            	query.append(FROM_CLAUSE);
            	query2.append(FROM_CLAUSE);
            	if (requestType.equals("SCOPE_CHANGES"))
            	{
            		query.append("KPMO_PROGRAM_SCOPE_CHANGES_V pr\n");
            		query2.append("KPMO_PROGRAM_SCOPE_CHANGES_V pr\n");
            	}
            	else if (requestType.equals("RISKS"))
            	{
            		query.append("KPMO_PROGRAM_RISKS_V pr\n");
            		query2.append("KPMO_PROGRAM_RISKS_V pr\n");
            	}
            	else if (requestType.equals("RESOURCE_REQUESTS"))
            	{
            		query.append("KPMO_PROG_RESOURCE_REQUESTS_V pr\n");
            		query2.append("KPMO_PROG_RESOURCE_REQUESTS_V pr\n");
            	}
            	else //Issues
            	{
            		query.append("KPMO_PROGRAM_ISSUES_V pr\n");
            		query2.append("KPMO_PROGRAM_ISSUES_V pr\n");
            	}
  
                query.append(PARTIAL_PROJECT_WHERE);
                query2.append(PARTIAL_PROJECT_WHERE);
                query.append(projIDs);
                query2.append(projIDs);
                query.append(PROJECT_OPEN_WHERE_CLAUSE);
                query2.append(PROJECT_CLOSED_WHERE_CLAUSE);
                pstmt = queryCon.prepareStatement(query.toString());
                // The binds follow placeholder order: four for the first branch, then period type,
                // end date and start date again for the zero-filling branch.
                openRequests = AgentUtils.runQuery(pstmt, new String[] { filters.getPeriodType(), filters.getEndDate(), filters.getStartDate(), filters.getProgramID().toString(), filters.getPeriodType(),  filters.getEndDate(), filters.getStartDate() }, new HistoricalViewConstructor(true));
                pstmt = queryCon.prepareStatement(query2.toString());
                closedRequests = AgentUtils.runQuery(pstmt, new String[] { filters.getPeriodType(), filters.getEndDate(), filters.getStartDate(), filters.getProgramID().toString(), filters.getPeriodType(),  filters.getEndDate(), filters.getStartDate() }, new HistoricalViewConstructor(true));
            }
            else
            {
            	//Program Level Requests
            	query.append(SELECT_PROGRAM_ACTIVITY);
            	query2.append(SELECT_PROGRAM_ACTIVITY);
            	query.append(FROM_CLAUSE);
            	query2.append(FROM_CLAUSE);
            	if (requestType.equals("SCOPE_CHANGES"))
            	{
            		query.append("KPMO_PROGRAM_SCOPE_CHANGES_V pr\n");
            		query2.append("KPMO_PROGRAM_SCOPE_CHANGES_V pr\n");
            	}
            	else if (requestType.equals("RISKS"))
            	{
            		query.append("KPMO_PROGRAM_RISKS_V pr\n");
            		query2.append("KPMO_PROGRAM_RISKS_V pr\n");
            	}
            	else if (requestType.equals("RESOURCE_REQUESTS"))
            	{
            		query.append("KPMO_PROG_RESOURCE_REQUESTS_V pr\n");
            		query2.append("KPMO_PROG_RESOURCE_REQUESTS_V pr\n");
            	}
            	else //Issues
            	{
            		query.append("KPMO_PROGRAM_ISSUES_V pr\n");
            		query2.append("KPMO_PROGRAM_ISSUES_V pr\n");
            	}
                // The program form needs no inline view or zero branch, because its outer joins
                // already keep every period in range.
                query.append(OPEN_WHERE_CLAUSE);
                query2.append(CLOSED_WHERE_CLAUSE);
                pstmt = queryCon.prepareStatement(query.toString());
                openRequests = AgentUtils.runQuery(pstmt, new String[] { filters.getPeriodType(), filters.getEndDate(), filters.getStartDate(), filters.getProgramID().toString() }, new HistoricalViewConstructor(true));
                pstmt = queryCon.prepareStatement(query2.toString());
                closedRequests = AgentUtils.runQuery(pstmt, new String[] { filters.getPeriodType(), filters.getEndDate(), filters.getStartDate(), filters.getProgramID().toString() }, new HistoricalViewConstructor(true));
            }
    		HistoricalViewPacket hvp = new HistoricalViewPacket();
    		hvp.setOpenRequests(openRequests);
    		hvp.setClosedRequests(closedRequests);
            return hvp;

        } catch(AppException ae) {
            throw ae;
        } catch(Exception e) {
            throw new AppException(e);
        } finally {
            // Releases the session and closes the prepared statement held last, whether the method
            // returned or threw.
            serverCon.releaseDBSession(dbs);
            DBUtils.hardClose(pstmt);
        }
    }
            
    /**
     * Builds a single query: average days from creation to last update for requests whose status
     * starts with CLOSED, bucketed by last update. Both forms reuse the closed WHERE fragments.
     * Only the packet's average resolutions are set; the open and closed lists are left untouched.
     */
    public static HistoricalViewPacket loadHistoricalDataResolution(ServerConnectionImpl serverCon, String requestType, HistoricalFilterPacket filters) throws AppException {
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        
        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            String projIDs = filters.getProjectIDs();
            StringBuffer query = new StringBuffer();
            List averageResolutions;
            if (projIDs != null && !projIDs.equals(""))
            {
            	// the ids are put into the SQL text, so only a plain numeric list is allowed
            	if (!projIDs.matches("[0-9,\\s-]*"))
            	{
            		// Same check as in the activity load; a rejected list reaches the caller
            		// wrapped in an AppException.
            		throw new IllegalArgumentException("Invalid project IDs");
            	}
            	//Project Level Requests
            	query.append(SELECT_PROJECT_RESOLUTION);
            	query.append(FROM_CLAUSE);
            	if (requestType.equals("SCOPE_CHANGES"))
            	{
            		query.append("KPMO_PROGRAM_SCOPE_CHANGES_V pr\n");
            	}
            	else if (requestType.equals("RISKS"))
            	{
            		query.append("KPMO_PROGRAM_RISKS_V pr\n");
            	}
            	else if (requestType.equals("RESOURCE_REQUESTS"))
            	{
            		query.append("KPMO_PROG_RESOURCE_REQUESTS_V pr\n");
            	}
            	else //Issues
            	{
            		query.append("KPMO_PROGRAM_ISSUES_V pr\n");
            	}
                query.append(PARTIAL_PROJECT_WHERE);
                query.append(projIDs);
                // The project form needs the seven binds below because PROJECT_CLOSED_WHERE_CLAUSE
                // carries the zero-filling SELECT, so periods with no closed requests in the
                // listed projects come out as 0 through max.
                query.append(PROJECT_CLOSED_WHERE_CLAUSE);
                pstmt = queryCon.prepareStatement(query.toString());
                averageResolutions = AgentUtils.runQuery(pstmt, new String[] { filters.getPeriodType(), filters.getEndDate(), filters.getStartDate(), filters.getProgramID().toString(), filters.getPeriodType(),  filters.getEndDate(), filters.getStartDate() }, new HistoricalViewConstructor(true));
            }
            else
            {
            	//Program Level Requests
            	query.append(SELECT_PROGRAM_RESOLUTION);
            	query.append(FROM_CLAUSE);
            	if (requestType.equals("SCOPE_CHANGES"))
            	{
            		query.append("KPMO_PROGRAM_SCOPE_CHANGES_V pr\n");
            	}
            	else if (requestType.equals("RISKS"))
            	{
            		query.append("KPMO_PROGRAM_RISKS_V pr\n");
            	}
            	else if (requestType.equals("RESOURCE_REQUESTS"))
            	{
            		query.append("KPMO_PROG_RESOURCE_REQUESTS_V pr\n");
            	}
            	else //Issues
            	{
            		query.append("KPMO_PROGRAM_ISSUES_V pr\n");
            	}
                // The program form binds four values, in order: period type, end date, start date,
                // program id.
                query.append(CLOSED_WHERE_CLAUSE);
                pstmt = queryCon.prepareStatement(query.toString());
                averageResolutions = AgentUtils.runQuery(pstmt, new String[] { filters.getPeriodType(), filters.getEndDate(), filters.getStartDate(), filters.getProgramID().toString() }, new HistoricalViewConstructor(true));
            }
            HistoricalViewPacket hvp = new HistoricalViewPacket();
            hvp.setAverageResolutions(averageResolutions);
            return hvp;

        } catch(AppException ae) {
            throw ae;
        } catch(Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbs);
            DBUtils.hardClose(pstmt);
        }
    }
            
    /**
     * Maps each row to a HistoricalViewCapsule filled from COL_INFO, passing the fullRow flag to
     * setFields; every caller in this class passes true.
     */
    private static class HistoricalViewConstructor implements QueryResultConstructor {
        boolean rowType;

        public HistoricalViewConstructor(boolean fullRow) {
            if(fullRow) {
                rowType = true;
            } else {
                rowType = false;
            }
        }

        public Object create(ResultSet rs) throws SQLException, AppException {
            HistoricalViewCapsule cap = new HistoricalViewCapsule();
            cap.setFields(rs, HistoricalViewCapsule.COL_INFO, rowType);
            return cap;
        }
    }
}
