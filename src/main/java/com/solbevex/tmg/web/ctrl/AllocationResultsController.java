/*
 * Builds and runs a paged search over work allocations from web request parameters. search reads
 * the server connection from the current session and calls handleQuery to copy request values into
 * numbered QueryCapsule slots. The nested handler's createQuery reads those slots back by position
 * to build Oracle SQL, which SearchResultAgent.executeSearchQuery runs. The handler's create turns
 * a ResultSet row into a 20-element array whose positions match the int index constants. The slot
 * numbers written in handleQuery and read in createQuery must stay in step, as must the SELECT
 * column order and the indices used in create.
 */
package com.solbevex.tmg.web.ctrl;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.SearchResultAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultMessage;
import com.solbevex.core.util.ServerQueryHandler;
import com.solbevex.core.web.ctrl.QuerySearchResultController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.server.EXValidationManager;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.sc.bean.Validation;
import com.solbevex.tmg.server.AllocationAgent;
import com.solbevex.tmg.util.TMGUtils;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Searches for work allocations based on the user's selected search
 * parameters.
 */
public class AllocationResultsController extends QuerySearchResultController {

    public static final String ORIGINAL_BUDGETED_TIME_PRMT = "ORIGINAL_BUDGETED_TIME";

    public static final String CURRENT_BUDGETED_TIME_PRMT = "CURRENT_BUDGETED_TIME";

    public static final String WORK_ITEM_CURRENT_BUDGETED_TIME = "WORK_ITEM_CURRENT_BUDGETED_TIME";

    public static final String WORK_ITEM_TOTALS_TO_DATE = "WORK_ITEM_TOTALS_TO_DATE";

    public static final String STANDARD_DISCOUNT_PRMT = "STANDARD_DISCOUNT";

    public static final String BILLING_DISCOUNT_PRMT = "BILLING_DISCOUNT";

    public static final String DESCRIPTION = "DESCRIPTION";

    public static final String DISPLAY_MODE = "DISPLAY_MODE";

    public static final String DISPLAY_MODE_EDIT = "DISPLAY_MODE_EDIT";

    public static final String DISPLAY_MODE_NON_EDIT = "DISPLAY_MODE_NON_EDIT";

    public static final String WORK_ALLOCATION_ID_NAME = "WORK_ALLOCATION_ID_NAME";

    public static final String NUM_BLANK_LINES = "NUM_BLANK_LINES";

    public static final String WORK_ITEM_ID_PRMT = "WORK_ITEM_ID";

    public static final String WORK_ITEM_SET_PRMT = "WORK_ITEM_SET";

    public static final String WORK_ITEM_TYPE_PRMT = "WORK_ITEM_TYPE";

    public static final String WORK_ITEM_DESCRIPTION_PRMT = "WORK_ITEM_DESCRIPTION";

    public static final String WORK_ALLOCATION_ID_PRMT = "WORK_ALLOCATION_ID";

    public static final String ENTITY_LAST_UPDATE_DATE_PRMT = "ENTITY_LAST_UPDATE_DATE";

    public static final String CLOSE_WORK_ALLOCATION = "CLOSE_WORK_ALLOCATION";

    public static final String RES_ACCESS_FLAG = "RES_ACCESS_FLAG";

    public static final String EDIT_CHECK_BOX = "EDIT_CHECK_BOX";

    public static final String PAGE_TITLE = "PAGE_TITLE";

    /**
     * The three sort codes are compared with the SORT_BY code in createQuery, and each picks a
     * compound order by. Any other code is accepted only if it is a single word, and it is then
     * used as a bare column name.
     */
    public static final String WORK_ITEM_SORT = "WORK_ITEM";

    public static final String WORK_ITEM_SET_SORT = "WORK_ITEM_SET";

    public static final String WORK_ITEM_TYPE_CODE_SORT = "WORK_ITEM_TYPE_CODE";

    /**
     * These indices refers to the SELECT clause of the query made based on the
     * user's selected search parameters. If SELECT clause changes positions are
     * changed or new fields are added then these indices should be changed
     * accordingly. The indices are zero based.
     */
    public static final int WORK_ALLOCATION_ID = 0;

    public static final int WORK_ITEM_TYPE_CODE = 1;

    public static final int WORK_ITEM_SET = 2;

    public static final int WORK_ITEM = 3;

    public static final int WORK_ITEM_DESCRIPTION = 4;

    public static final int ORIGINAL_BUDGETED_TIME = 5;

    public static final int CURRENT_BUDGETED_TIME = 6;

    public static final int ACTUALS_TO_DATE = 7;

    public static final int STANDARD_DISCOUNT = 8;

    public static final int BILLING_DISCOUNT = 9;

    public static final int WORK_ITEM_ID = 10;

    public static final int WORK_ITEM_TYPE = 11;

    public static final int ENTITY_LAST_UPDATE_DATE = 12;

    public static final int STATUS_CODE = 13;

    /**
     * Holds 'Y' when the close-check view, outer-joined on allocation id and the current user id,
     * has a matching row. Otherwise it holds 'N'.
     */
    public static final int CLOSE_DELETE_ACCESS_FLAG = 14;

    public static final int IN_USE_FLAG = 15;

    public static final int LAST_UPDATED_BY = 16;

    public static final int WORK_ITEM_SET_ID = 17;

    /**
     * Unlike the 'Y'/'N' string flags in the other slots, create stores a Boolean at this index.
     */
    public static final int HAS_NOTES = 18;

    public static final int RESTRICT_RES_ACCESS_FLAG = 19;

    /**
     * this should be altered if the no of fields added to SELECT clause of the
     * query
     */
    public static final int NUM_RESULT_COLUMNS = 20;

    /**
     * Searches the results for the list of Work_allocations. This method calls
     * SearchResultAgent.executeSearchQuery to get the searchResults based on
     * the query created by the query handler.
     */
    public void search(HttpServletRequest req) throws AppException, Exception {
        // Called before the query runs. startIndex and maxRecords, which are passed to
        // executeSearchQuery below, are inherited fields.
        setPagingParameters(req);

        // getSession(false) never creates a session, so the search relies on a session that
        // already exists.
        RemoteBasePlugin plugin  = SessionData.getRemoteBasePlugin(req.getSession(false));
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        QueryPacket qp = handleQuery(req);

        // The argument 20 equals NUM_RESULT_COLUMNS. It sizes each row array so that create can
        // fill indices 0 to 19.
        AllocationSearchServerQueryHandler sqh = new AllocationSearchServerQueryHandler(20);
        String query = sqh.createQuery(serverCon, qp);
        // The result is stored in the inherited searchResultPacket field rather than returned.
        searchResultPacket = SearchResultAgent.executeSearchQuery(serverCon, query, sqh, startIndex, maxRecords);
    }

    /**
     * Slots are filled as follows: 1 item type, 2 item set, 3 item, 4 charge code, 5 and 6 the
     * creation date range, 7 the actual/budget percentage, 9 include-closed, 10 and 11 the sort
     * column and direction, 12 allocation ids and 13 restricted-to user. createQuery does not read
     * slot 8.
     */
    public QueryPacket handleQuery(HttpServletRequest req) throws AppException, RemoteException {
        QueryCapsule qc = new QueryCapsule();
        String pValue = null;
        qc.setFieldAt(QueryCapsule.QUERY_PARAMETER1, getCSPackageParameter(req, AllocationSearchController.WORK_ITEM_TYPE, "HV"));
        qc.setFieldAt(QueryCapsule.QUERY_PARAMETER2, getCSPackageParameter(req, AllocationSearchController.WORK_ITEM_SET, "HV"));
        qc.setFieldAt(QueryCapsule.QUERY_PARAMETER3, getCSPackageParameter(req, AllocationSearchController.WORK_ITEM, "HV"));
        qc.setFieldAt(QueryCapsule.QUERY_PARAMETER13, getCSPackageParameter(req, AllocationSearchController.RESTRICTED_TO, "HV"));
        qc.setFieldAt(QueryCapsule.QUERY_PARAMETER4, getCSPackageParameter(req, AllocationSearchController.CHARGE_CODE, "HV"));
        qc.setFieldAt(QueryCapsule.QUERY_PARAMETER5, getTimestampParameter(req, AllocationSearchController.CREATION_DATE_FROM));
        qc.setFieldAt(QueryCapsule.QUERY_PARAMETER6, getTimestampParameter(req, AllocationSearchController.CREATION_DATE_TO));
        qc.setFieldAt(QueryCapsule.QUERY_PARAMETER7, getIntegerParameter(req, AllocationSearchController.ACTUAL_DIV_BUDGET));
        qc.setFieldAt(QueryCapsule.QUERY_PARAMETER9, getStringPackageParameter(req, AllocationSearchController.INCLUDE_CLOSED));
        qc.setFieldAt(QueryCapsule.QUERY_PARAMETER10, getCSPackageParameter(req, AllocationSearchController.SORT_BY, "HV"));
        qc.setFieldAt(QueryCapsule.QUERY_PARAMETER11, getStringPackageParameter(req, AllocationSearchController.SORT_DIRECTION));

        // retain the allocation ids, if there is a null in the request attribute value, get it from the parameters
        String allocationIDList = (String) req.getAttribute(AllocationSearchController.ALLOCATION_IDS);
        // A non-blank request attribute wins over the request parameter. A null, empty or
        // whitespace-only attribute falls back to the parameter.
        if ((allocationIDList == null) || allocationIDList.trim().equals(""))
            allocationIDList = getStringPackageParameter(req, AllocationSearchController.ALLOCATION_IDS);

        qc.setFieldAt(QueryCapsule.QUERY_PARAMETER12, allocationIDList);

        // The query packet carries the capsule with an empty list.
        QueryPacket returnPacket = new QueryPacket(qc, new ArrayList(0));
        return returnPacket;
    }

    /**
     * This method returns Work Allocation Ids for specified number of Work
     * Allocations.
     */
    public static int[] getBlankWorkAllocationIds(HttpServletRequest request, int numRows) throws AppException {
        // Fetches numRows new allocation ids through the session's server connection. Failures
        // other than AppException are wrapped, so callers handle a single exception type.
        try {
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            return AllocationAgent.getNewWorkAllocationIds(serverCon, numRows);
        } catch (AppException e) {
            // Rethrown as is, because otherwise the generic Exception clause below would wrap an
            // AppException inside another one.
            throw e;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * This class creates the search query for the work_allocations and execute
     * the created query on the result set to create the query result message,
     * which in turn gives the search results.
     */
    public static class AllocationSearchServerQueryHandler extends ServerQueryHandler {

        /**
         * Column order must match the index constants, from work_allocation_id at 0 to
         * restrict_res_access_flag at 19. The statement stops after FROM, and createQuery appends
         * the WHERE and ORDER BY. View c is outer-joined, so allocations without a close-check row
         * still appear, with flag 'N'.
         */
        private static final String SELECT_ALLOCATIONS

            = "SELECT a.work_allocation_id, \n" + " work_item_type_code, \n" + " work_item_set ,\n"
                    + " work_item, \n" + " description, \n" + " original_budgeted_time, \n"
                    + " current_budgeted_time, \n" + " actuals_to_date, \n" + " standard_discount, \n"
                    + " billing_discount, \n" + " work_item_id, \n" + " work_item_type, \n"
                    + " a.entity_last_update_date, \n" + " status_code, \n"
                    + " DECODE(c.user_id, NULL,'N','Y') close_delete_access_flag, \n"
                    + " NVL(ktmg_utils.IS_WORK_ALLOCATION_IN_USE(work_item_id, work_item_type_code),'N') in_use_flag, \n"
                    + " a.last_updated_by, \n" + " work_item_set_id, \n" + " ktmg_utils.has_Notes(71, a.work_allocation_id), \n"
                    + " a.restrict_res_access_flag  FROM ktmg_work_allocations_v a, \n"
                    + " ktmg_allocation_close_check_v c \n ";

        /**
         * The default of 1 is always replaced by the constructor argument.
         */
        protected int numResultColumns = 1;


        // pass the number of columns the query will return as parameter to the
        // constructor
        public AllocationSearchServerQueryHandler(int numResultColumns) {
            this.numResultColumns = numResultColumns;
            // qrm is an inherited field created once per handler. Every create call on this
            // handler appends to the same message.
            qrm = new QueryResultMessage(numResultColumns);
        } // End of constructor


        /**
         * The WHERE clause starts with 1=1 so that each optional filter can be appended with a
         * leading AND. Filters are added only when their slot holds a usable value. Any failure,
         * including the IllegalArgumentException from input checks, leaves as an AppException.
         */
        public String createQuery(ServerConnectionImpl serverCon, QueryPacket qp) throws AppException {
            try {
                QueryCapsule qc = qp.getQueryCapsule();
                CodeString pValue = null;

                StringBuffer where = new StringBuffer(200);

                where.append(" WHERE 1=1 ");

                // The user id is taken from the connection, not from the request. It limits the
                // outer-joined close-check rows to the current user.
                Integer userId = serverCon.getUserID();
                where.append(" AND c.work_allocation_id (+) = a.work_allocation_id ");
                where.append(" AND c.user_id (+) = " + userId.intValue());

                String allocationIdList = null;
                allocationIdList = (String) qc.getQueryParameterAt(12);
                // The id list is spliced into the SQL directly, so only digits, commas and
                // whitespace are allowed. For example, "12, 15" passes, while "12) OR (1=1"
                // throws.
                if (allocationIdList != null && !allocationIdList.trim().equals("")) {
                    // only a comma separated list of ids may be put into the SQL
                    if (!allocationIdList.matches("[\\d,\\s]*")) {
                        throw new IllegalArgumentException("Invalid allocation id list: " + allocationIdList);
                    }
                    where.append(" AND a.work_allocation_id IN (").append(allocationIdList).append(") \n");
                }

                /**
                 * "a" is an alias for ktmg_work_allocations_v.
                 */
                pValue = (CodeString) qc.getQueryParameterAt(1);
                // The type code is written as a quoted literal, and embedded single quotes are
                // doubled. For example, a'b becomes 'a''b'.
                if (TMGUtils.isValidCodeStringQueryParameter(pValue)) {
                    String typeCode = pValue.getCodeAsString();
                    if (typeCode != null) {
                        typeCode = typeCode.replaceAll("'", "''");
                    }
                    where.append(" AND a.work_item_type_code = '").append( typeCode ).append("'\n");
                }

                // The item set and item filters compare numeric ids. numericLiteral rejects
                // anything that is not digits.
                pValue = (CodeString) qc.getQueryParameterAt(2);
                if (TMGUtils.isValidCodeStringQueryParameter(pValue)) {
                    where.append(" AND a.work_item_set_id = ").append( numericLiteral(pValue.getCodeAsString()) );
                }

                pValue = (CodeString) qc.getQueryParameterAt(3);
                if (TMGUtils.isValidCodeStringQueryParameter(pValue)) {
                    where.append(" AND a.work_item_id = ").append( numericLiteral(pValue.getCodeAsString()) );
                }

                /**
                 * Find Work Allocations that are linked to the given charge code.
                 */
                pValue = (CodeString) qc.getQueryParameterAt(4);
                // Keeps allocations that have a link row for the chosen charge code in
                // ktmg_work_alloc_charge_codes.
                if (TMGUtils.isValidCodeStringQueryParameter(pValue)) {
                    where.append(" AND a.work_allocation_id IN ( ");
                    where.append("   SELECT work_allocation_id ");
                    where.append("   FROM   ktmg_work_alloc_charge_codes ");
                    where.append("   WHERE  charge_code_id = ");
                    where.append(numericLiteral(pValue.getCodeAsString()));
                    where.append(") ");
                }

                Timestamp dateFrom = null;
                Timestamp dateTo   = null;

                dateFrom = (Timestamp) qc.getQueryParameterAt(5);
                dateTo   = (Timestamp) qc.getQueryParameterAt(6);

                // trunc on both sides compares calendar days. A from value of 15:30 on a given day
                // still matches rows created earlier that day, and both bounds are inclusive.
                if (dateFrom != null) {
                    where.append(" AND trunc(a.creation_date) >= trunc(" ).append( DBUtils.createDateStatement( dateFrom ) ).append(")");
                }

                if (dateTo != null) {
                    where.append(" AND trunc(a.creation_date) <= trunc(" ).append( DBUtils.createDateStatement( dateTo ) ).append(")");
                }

                Integer actualDivBudgetOver = null;
                actualDivBudgetOver = (Integer) qc.getQueryParameterAt(7);
                // The percentage is actuals divided by the current budget, times 100, compared
                // with the threshold. For example, actuals 15 against budget 10 gives 150, which
                // passes a threshold of 120. With a zero budget, both DECODEs yield 1, so 100 >
                // 100 is false and such rows are always excluded.
                if (actualDivBudgetOver != null) {
                    where.append(" AND ( DECODE(current_budgeted_time,0,1,actuals_to_date) / (DECODE(current_budgeted_time,0,1,current_budgeted_time)) )  * 100 > DECODE(current_budgeted_time, 0,100," )
                         .append( actualDivBudgetOver.intValue() ).append(")");
                }

                String param = (String) qc.getQueryParameterAt(9);
                // Only an exact "N" hides closed allocations. A null or any other value includes
                // them. NOT LIKE without wildcards acts as a plain inequality.
                if ("N".equals(param)) {
                    where.append(" AND status_code NOT LIKE 'CLOSED' ");
                }

                pValue = (CodeString) qc.getQueryParameterAt(13);
                // The restricted-to value is appended through getCodeAsInteger, so a number is
                // spliced into the EXISTS subquery. It keeps allocations the view lists for that
                // user.
                if (TMGUtils.isValidCodeStringQueryParameter(pValue)) {
                    where.append("AND EXISTS ( \n");
                    where.append("SELECT 1 \n");
                    where.append("FROM ktmg_work_alloc_access_check_v waac \n");
                    where.append("WHERE waac.work_allocation_id = a.work_allocation_id \n");
                    where.append("AND waac.user_id = ").append( pValue.getCodeAsInteger() ).append(" ) ");
                }

                // logic to create the order by String
                CodeString sortBy = (CodeString) qc.getQueryParameterAt(10);
                String     sortOrder   = (String)     qc.getQueryParameterAt(11);
                String     sOrder = "";
                String     sortByCode  = null;

                // "A", in any case, gives ascending with an empty suffix. Every other value, such
                // as "Z", appends desc. A null direction also leaves the suffix empty.
                if (sortOrder != null) {
                    sOrder = (sortOrder.toUpperCase().equals("A")) ? (""): (" desc ");
                }

                // The direction applies only to the first key, and the rest act as tie-breakers.
                // For example, WORK_ITEM_SET with direction Z yields "WORK_ITEM_SET  desc ,
                // WORK_ITEM_TYPE, WORK_ITEM".
                if (sortBy != null) {
                    sortByCode = sortBy.getCodeAsString();

                    if (WORK_ITEM_TYPE_CODE_SORT.equals(sortByCode)) {
                        sortByCode = "WORK_ITEM_TYPE_CODE " + sOrder + ", WORK_ITEM_SET, WORK_ITEM";
                    } else if (WORK_ITEM_SET_SORT.equals(sortByCode)) {
                        sortByCode = "WORK_ITEM_SET " + sOrder + ", WORK_ITEM_TYPE, WORK_ITEM";
                    } else if (WORK_ITEM_SORT.equals(sortByCode)) {
                        sortByCode = "WORK_ITEM " + sOrder + ", WORK_ITEM_TYPE, WORK_ITEM_SET";
                    } else {
                        // only a plain column name may be put into the SQL
                        if (sortByCode != null && !sortByCode.matches("\\w+")) {
                            throw new IllegalArgumentException("Invalid sort column: " + sortByCode);
                        }
                        sortByCode = sortByCode + " " + sOrder + ", WORK_ITEM_TYPE, WORK_ITEM_SET, WORK_ITEM";
                    }
                }

                String order = "order by " + sortByCode;

                // The final SQL is the SELECT, then the WHERE, then the order by, joined by
                // newlines.
                String query = new StringBuffer()

                    .append(SELECT_ALLOCATIONS).append("\n")
                    .append(where.toString()).append("\n")
                    .append(order == null ? "" : order).toString();

                return query;

            } catch (Exception e) {
                // Wraps every failure, including the IllegalArgumentException thrown for bad list,
                // sort or numeric input.
                throw new AppException(e);
            }
        }

        // Accepts only a plain number, so request values cannot alter the SQL
        private static String numericLiteral(String value) {
            // The check is made on the trimmed value, which must be digits only. For example, "42"
            // passes and "42 OR 1=1" throws. The value is returned unchanged.
            if (value != null && !value.trim().matches("\\d+")) {
                throw new IllegalArgumentException("Invalid numeric parameter: " + value);
            }
            return value;
        }


        /**
         * JDBC columns are 1-based, so array index i reads column i + 1. The five money and time
         * columns go through getFloat so that SQL NULL stays null. Each call returns the same qrm,
         * which grows by one row.
         */
        public Object create(ResultSet rs) throws SQLException, AppException {
            Object[] columns = new Object[numResultColumns];
            // getInt gives 0 for SQL NULL. A missing id, last-updated-by or set id therefore
            // appears as 0, not null.
            columns[0] = new Integer(rs.getInt(1));
            columns[1] = rs.getString(2);
            columns[11] = rs.getString(12);
            columns[2] = rs.getString(3);
            columns[3] = rs.getString(4);
            columns[10] = rs.getString(11);
            columns[4] = rs.getString(5);
            columns[5] = getFloat(rs, 6);
            columns[6] = getFloat(rs, 7);
            columns[7] = getFloat(rs, 8);
            columns[8] = getFloat(rs, 9);
            columns[9] = getFloat(rs, 10);

            // work allocation last update date
            columns[12] = rs.getTimestamp(13);

            // work allocation status code
            columns[13] = rs.getString(14);

            // work allocation close/delete access flag
            columns[14] = rs.getString(15);

            // work allocation in use flag
            columns[15] = rs.getString(16);

            // work allocation last updated by
            columns[16] = new Integer(rs.getInt(17));

            // work item set id
            columns[17] = new Integer(rs.getInt(18));

            // A has_Notes result of 'Y' gives TRUE, and any other value, including NULL, gives
            // FALSE.
            columns[18] = new Boolean( "Y".equals(rs.getString(19)));

            // work allocation restrict resource access flag
            columns[19] = rs.getString(20);

            // The row is appended to the message shared by all calls on this handler.
            qrm.addObject(columns);
            return qrm;
        }

        /**
         * Work around for fixing JDBC problem : If a float column contains a
         * NULL value, getFloat method returns zero (0) instead of null.
         */
        private static Float getFloat(ResultSet rs, int column) throws SQLException {
            // wasNull is consulted only when the value is 0, because a NULL column is read as 0. A
            // non-zero value is always real data.
            float value = rs.getFloat(column);
            if (value == 0 && rs.wasNull())
                return null;
            else
                return new Float(value);
        }

    }

    /**
     * This methods finds and returns a validation id by component name.
     */
    public static Integer getWorkItemValidationId(HttpServletRequest req, String componentName) throws Exception {
        // Looks up the Validation registered for componentName over the session connection and
        // returns its id.
        RemoteBasePlugin plugin  = SessionData.getRemoteBasePlugin(req.getSession(false));
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        Validation val = EXValidationManager.getValidationFromComponentName(serverCon, componentName);
        return val.getValidationId();
    }

    public static String getValidationSQLTokens(HttpServletRequest req, String componentName) throws Exception {
        RemoteBasePlugin plugin  = SessionData.getRemoteBasePlugin(req.getSession(false));
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        Validation val = EXValidationManager.getValidationFromComponentName(serverCon, componentName);
        // Extracts the SQL tokens from the validation's SQL, then passes them through
        // replaceSQLString before returning them.
        String sqlTokens = ExpressUtils.replaceSQLString(ExpressUtils.extractSQLTokens(val.getValidationSql()));
        return sqlTokens;
    }

}
