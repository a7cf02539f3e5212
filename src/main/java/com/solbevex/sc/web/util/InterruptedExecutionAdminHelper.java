/*
 * Lists the executions interrupted by one server restart, sorts them by entity into four maps, and
 * separately summarizes recent restarts that interrupted anything. The caller sets the restart id,
 * and getQueryParams binds it into all four branches of the union query.
 * InterruptedExecutionInfoConstructor maps its rows into ExecutionInfo objects. Once that list
 * reaches processQueryResultList, it is stored and each entry is given one user record per
 * launching user id. createListsByEntity reads the stored list, so it depends on
 * processQueryResultList having run. getServerRestartDetail needs no prior state and queries
 * restart summaries directly.
 */
package com.solbevex.sc.web.util;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Both row mappers below call newExecutionInfo, so a subclass overriding it gets its own subtype
 * for user and execution objects alike.
 */
public class InterruptedExecutionAdminHelper extends ExecutionAdminHelper {

    /**
     * Bound into every branch of the query; it stays 0 until setServerRestartID is called, so a
     * query run before that asks for restart id 0.
     */
    private int serverRestartID;

    public void setServerRestartID(int wantedServerRestartID) {
        this.serverRestartID = wantedServerRestartID;
    }

    /**
     * Each of the four union branches filters one entity_id value, joins its matching tables and
     * aliases its columns to the same names so one mapper reads them all. business_key is the
     * request number, package number, release name, or for report submissions the key itself as
     * text. The distribution branch uses the release id as hyperlink_id instead of its own key.
     * UNION drops identical rows across the branches.
     */
    public String INTERRUPTED_EXECUTION_QUERY =
    " select interrupted_execution_id,                                  server_restart_id,                                         entity_id,                                                 entity_primary_key_id,                                     entity_primary_key_id hyperlink_id,                        r.request_number business_key,                             launched_by_user_id,                                       launched_date,                                             request_type_name additional_information              from knta_interrupted_executions ie,                            kcrt_requests r,                                           kcrt_request_types rt                                where entity_id = 20 and         r.request_id = entity_primary_key_id          and          r.request_type_id = rt.request_type_id                     and server_restart_id = ?                            union                                                     select interrupted_execution_id,                                  server_restart_id,                                         entity_id,                                                 entity_primary_key_id,                                     entity_primary_key_id hyperlink_id,                        p.package_number business_key,                             launched_by_user_id,                                       launched_date,                                             workflow_name additional_information                  from knta_interrupted_executions ie,                            kdlv_packages p,                                           kwfl_workflows w                                     where entity_id = 1 and         p.package_id = entity_primary_key_id          and          p.workflow_id = w.workflow_id                              and server_restart_id = ?                            union                                                     select interrupted_execution_id,                                  server_restart_id,                                         entity_id,                                                 entity_primary_key_id,                                     r.release_id hyperlink_id,                                 r.release_name business_key,                               launched_by_user_id,                                       launched_date,                                             d.distribution_name additional_information            from knta_interrupted_executions ie,                            krel_distributions d,                                      kwfl_workflows w,                                          krel_releases_v r                                    where entity_id = 40 and         d.distribution_id = entity_primary_key_id     and          r.release_id = d.release_id                   and          d.workflow_id = w.workflow_id                              and server_restart_id = ?                            union                                                     select interrupted_execution_id,                                  server_restart_id,                                         entity_id,                                                 entity_primary_key_id,                                     entity_primary_key_id hyperlink_id,                        to_char(entity_primary_key_id) business_key,               launched_by_user_id,                                       launched_date,                                             report_type_name additional_information               from knta_interrupted_executions ie,                            knta_report_submissions r,                                 knta_report_types rt                                 where entity_id = 24 and         r.report_submission_id = entity_primary_key_id          and          r.report_type_id = rt.report_type_id                     and server_restart_id = ?                        ";

    /**
     * Returns one user's id, full name aliased as USERNAME, phone and email;
     * processQueryResultList runs it once per launching user id.
     */
    String USER_INFO_QUERY =
    "     select                                                        u.user_id ,                                                 u.full_name username,                                      u.phone_number,                                            u.email_address                                         from knta_users u                                         where user_id = ?                                      ";

    /**
     * Null until processQueryResultList stores a batch; getTotal counts null as 0 entries, while
     * createListsByEntity needs it set.
     */
    protected List interruptedExeList;

    protected String getQuery() {
        return INTERRUPTED_EXECUTION_QUERY;
    }

    public int getTotal() {
        if (this.interruptedExeList != null) {
            return this.interruptedExeList.size();
        } else {
            return 0;
        }
    }

    // One restart id for each branch of the union query
    protected String[] getQueryParams() {
        // Example: restart id 57 becomes "57" and fills all four placeholders.
        String ri = (new Integer(this.serverRestartID)).toString();
        return new String[] { ri, ri, ri, ri };
    }

	/**
	 * Replaces all four inherited maps with new empty ones, so entries from an earlier call are
	 * dropped. getTreeMap chooses the map from the entity id, and entries are keyed by entity
	 * primary key, so two entries with the same key in one map leave only the later one. The list
	 * is iterated without a null check, so processQueryResultList must have stored it first.
	 */
	protected void createListsByEntity() throws AppException {
        reports = new TreeMap();
        packages = new TreeMap();
        distributions = new TreeMap();
        requests = new TreeMap();
        

        Iterator intExeIterator = this.interruptedExeList.iterator();
        while (intExeIterator.hasNext()) {
            ExecutionInfo ei = (ExecutionInfo) intExeIterator.next();
            Integer key = new Integer(ei.getEntityPrimaryKeyID());
			getTreeMap(ei.getEntityID()).put(key, ei);
        }
    }   
	

    /**
     * Returns at most 50 restart summaries, newest first, or an empty list if none match. The
     * inner join keeps only restarts that have rows in the interrupted executions table. The sort
     * sits inside the subquery so that the outer rownum limit keeps the 50 latest rather than any
     * 50 rows.
     */
    public ArrayList getServerRestartDetail() throws AppException {
        ArrayList restartList = new ArrayList();
        DBSession dbs = null;
        try {
            dbs = Server.getServerImpl().getNewDBSession();
            Connection conn = dbs.getConnection();
            StringBuffer stmtString = new StringBuffer(200);
            stmtString.append(" select * from( ");
            stmtString.append("    select rst.server_restart_id, rst.creation_date, count(it.interrupted_execution_id ) ");
            stmtString.append("      from knta_server_restarts rst, knta_interrupted_executions it ");
            stmtString.append("     where rst.server_restart_id = it.server_restart_id ");
            stmtString.append("     group by rst.server_restart_id, rst.creation_date ");
            stmtString.append("  order by rst.creation_date desc ) ");
            stmtString.append("  where rownum <= 50 ");

            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(stmtString.toString());
            while (rs.next()) {
                // Columns by position: restart id, creation date, execution count.
                ServerRestartInfo restartInfo = new ServerRestartInfo(rs.getInt(1), rs.getTimestamp(2), rs.getInt(3));
                restartList.add(restartInfo);
            }
            return restartList;
        } catch (SQLException slqe) {
            throw new AppException(slqe);
        } finally {
            if (dbs != null)
                Server.getServerImpl().releaseDBSession(dbs);
        }
    }

    /**
     * Stores the batch as the current list, then looks up every user id that each entry's
     * getUserIdsList returns and adds the resulting user record to that entry. Each lookup opens
     * and releases its own session, so three entries with two user ids each cost six sessions and
     * six queries. A user shared by several entries is fetched again for each one.
     */
    protected void processQueryResultList(List batchList) throws AppException {
        this.interruptedExeList = batchList;
        Iterator i = this.interruptedExeList.iterator();
        while (i.hasNext()) {
            ExecutionInfo ei = (ExecutionInfo) i.next();
            Iterator users = ei.getUserIdsList().iterator();
            while (users.hasNext()) {
                String userID = (String) users.next();
                DBSession dbs = null;
                try {
                    dbs = Server.getServerImpl().getNewDBSession();
                    Object userInfo = null;
                    // UserInfoConstructor builds the row into an ExecutionInfo, which is why the
                    // result is cast to that type before addUser.
                    userInfo = AgentUtils.runSingularPSQuery(dbs.getConnection(), USER_INFO_QUERY, userID, new UserInfoConstructor());
                    ei.addUser((ExecutionInfo) userInfo);
                } finally {
                    if (dbs != null)
                        Server.getServerImpl().releaseDBSession(dbs);
                }
            }
        }
    }

    protected class UserInfoConstructor implements QueryResultConstructor {

        /**
         * Carries one user in the launched-by fields of a fresh ExecutionInfo; the column labels
         * are the aliases of USER_INFO_QUERY, so renaming an alias there breaks these reads.
         */
        public Object create(ResultSet rs) throws SQLException, AppException {
            ExecutionInfo exeInfo = newExecutionInfo();

            exeInfo.setLaunchedByID(rs.getInt("USER_ID"));
            exeInfo.setLaunchedByEmailAddress(rs.getString("EMAIL_ADDRESS"));
            exeInfo.setLaunchedByPhoneNumber(rs.getString("PHONE_NUMBER"));
            exeInfo.setLaunchedByUsername(rs.getString("USERNAME"));

            return exeInfo;
        }

    }

    /**
     * Supplies the mapper whose column names are the aliases of INTERRUPTED_EXECUTION_QUERY,
     * matching what getQuery returns.
     */
    protected QueryResultConstructor newExecutionInfoConstructor() {
        return new InterruptedExecutionInfoConstructor();
    }

    protected class InterruptedExecutionInfoConstructor implements QueryResultConstructor {

        /**
         * Maps one union row; every branch aliases the columns read here, so any new branch must
         * use the same aliases.
         */
        public Object create(ResultSet rs) throws SQLException, AppException {
            ExecutionInfo exeInfo = newExecutionInfo();

            exeInfo.setEntityID(rs.getInt("ENTITY_ID"));
            exeInfo.setEntityPrimaryKeyID(rs.getInt("ENTITY_PRIMARY_KEY_ID"));
            exeInfo.setEntitySpecificInformation(rs.getString("ADDITIONAL_INFORMATION"));
            exeInfo.setLaunchTimestamp(rs.getTimestamp("LAUNCHED_DATE"));
            exeInfo.setServerRestartID(rs.getInt("SERVER_RESTART_ID"));
            // The launching user id is read as text; processQueryResultList later takes the ids
            // back from getUserIdsList as strings for USER_INFO_QUERY.
            exeInfo.setUserIdsList(rs.getString("LAUNCHED_BY_USER_ID"));
            exeInfo.setHyperlinkID(rs.getInt("HYPERLINK_ID"));
            exeInfo.setEntityPrimaryBusinessKey(rs.getString("BUSINESS_KEY")); 
            return exeInfo;
        }
    }

}
