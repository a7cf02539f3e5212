/*
 * Answers autocomplete and validation-list requests by finding a validation's SQL, resolving its
 * tokens and running it against the database. load reads the validation type code through the
 * component's profile or the validation id, then sends command-type validations to
 * CmdValidationAgent. Every other type goes through loadNonCommandData, which substitutes cull
 * text and filter-field tokens and passes the SQL in chunks of at most 3000 characters to the
 * RETRIEVE_VALIDATION_B_SQL stored procedure along with the caller's context. The reassembled SQL
 * then runs as a plain or bound query, and gatherResults pages or caps the rows. The rows are
 * matched by position against stored column headers and returned as a CodeString grid inside an
 * AutoCompCapsule. loadValidationCodeStrings uses the same procedure to fetch whole code lists,
 * which preloadCriticalValidations builds for a fixed set of components.
 */
package com.solbevex.core.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.AutoCompCapsule;
import com.solbevex.core.db.BindableLiteral;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.AutoCompPacket;
import com.solbevex.core.packet.AutoCompReturnPacket;
import com.solbevex.core.packet.CmdValidationPacket;
import com.solbevex.core.packet.PreloadedValidationPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.FieldFilterUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.LookupCodeString;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TokenParserException;
import com.solbevex.core.util.TokenParserSupport;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.web.ctrl.AutoCompController;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.bean.ValidationFilterField;
import com.solbevex.sc.util.ValidationUtils;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AutoCompAgent extends BaseAgent
{
    /**
     * Shared by every static method here; it is named after the autocomplete logging category
     * rather than the class, and that name also selects the per-user log level passed to the
     * stored procedure.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.fields.autocomplete");
    /**
     * Mirror the 1 and 0 that gatherResults stores in the last slot of its result array, which
     * loadNonCommandData turns into the capsule's rows-exceeded boolean.
     */
    public static final int MAX_ROWS_EXCEEDED = 1;
    public static final int MAX_ROWS_NOT_EXCEEDED = 0;
    /**
     * Keys for the CallableStatementInfo lookup; the code below passes the literal text of
     * RETRIEVE_VALIDATION_BINDABLE_SQL, so that procedure does the token resolution in both the
     * autocomplete and the full-list paths.
     */
    static final String RETRIEVE_VALIDATION_SQL = "KNTA_VALIDATION.RETRIEVE_VALIDATION_SQL";
    static final String RETRIEVE_VALIDATION_BINDABLE_SQL = "KNTA_VALIDATION.RETRIEVE_VALIDATION_B_SQL";
    /**
     * The same query text is written out inline in load, so an edit here has to be repeated there;
     * the same holds for the profile variant and for the header query used in loadNonCommandData.
     */
    static final String RETRIEVE_VAL_TYPE_CODE_WITH_ID_SQL =
    " SELECT v.validation_type_code " + " FROM   knta_validations v " +
    " WHERE  validation_id = ? ";
    static final String RETRIEVE_VAL_TYPE_CODE_WITH_NAME_SQL =
    " SELECT v.validation_type_code " + " FROM   knta_validations v," + "         knta_validation_profiles cvp " +
    " WHERE  cvp.component_name = ? " + " AND    cvp.validation_id = v.validation_id ";
    static final String RETRIEVE_COL_HEADER_WITH_ID_SQL =
    " SELECT   COLUMN_HEADER, DISPLAYED_FLAG " + " FROM     knta_validation_sql_headers " + " WHERE    validation_id = ? " +
    " ORDER BY column_sequence ";
    /**
     * Marker that loadNonCommandData writes over each "]" when the cull text contains both square
     * brackets, so user text cannot look like bracketed token syntax such as [CULL_TEXT] while the
     * SQL is resolved; the real text is put back before the query runs.
     */
    private static final String RIGHT_BRACKET_REPLACE = "!#%&(@$^*)";
    /**
     * Parameter positions of the retrieve-validation stored procedure; RetrieveValPreparer.prepare
     * binds the same numbers as literals and results are read back by the matching names, so a
     * change to the procedure signature needs both places updated.
     */
    static final int P_DEBUG_LEVEL = 1;
    static final int P_COMPONENT_NAME = 2;
    static final int P_VALIDATION_SQL = 3;
    static final int P_VALIDATION_ID = 4;
    static final int P_SOURCE_ENVIRONMENT_ID = 9;
    static final int P_DEST_ENVIRONMENT_ID = 10;
    static final int P_ENVIRONMENT_ID = 11;
    static final int P_APP_CODE = 12;
    static final int P_PACKAGE_ID = 13;
    static final int P_PACKAGE_LINE_ID = 14;
    static final int P_WORKFLOW_ID = 15;
    static final int P_WORKFLOW_STEP_ID = 16;
    static final int P_ACTION_ID = 17;
    static final int P_PROJECT_ID = 18;
    static final int P_USER_ID = 19;
    static final int P_SECURITY_GROUP_ID = 20;
    static final int P_REQUEST_ID = 21;
    static final int P_REQUEST_DETAIL_ID = 22;
    static final int P_DISTRIBUTION_ID = 23;
    static final int P_RELEASE_ID = 24;
    static final int P_SERVER_NAME = 25;
    static final int P_TASK_ID = 26;
    static final int P_TOKEN_NAMES = 27;
    static final int P_TOKEN_VALUES = 28;
    static final int P_USE_BIND_VARIABLES_FLAG = 29;
    /**
     * Inclusive range of context positions that RetrieveValPreparer binds to null when it has no
     * context packet.
     */
    static final int FIRST_CONTEXT_CS_INDEX = 9;
    static final int LAST_CONTEXT_CS_INDEX = 22;
    /**
     * Component names loaded by preloadCriticalValidations, in this order, each through its
     * component profile.
     */
    static final String[] criticalComponents = { "IsWbQyDepartment", "IsWbQyPriority", "IsHpDept", "IsHpPriority", "CrWbQyStatusCode", "CrWbQyPriorityCode", "CrWbQyTypeCode", "CrDtHrPriorityCode", "CrDtHrTypeCode" };
    /**
     * Largest chunk, in characters, of SQL handed to the stored procedure in one call;
     * getAggregatedCallableStatementResult uses the number 3000 directly and splits at SEPARATOR.
     */
    protected static final int STRING_LIMIT = 3000;
    protected static final String SEPARATOR = "\n";
    /**
     * Driver error code treated like AgentUtils.TIMEOUT_ERROR by
     * handleSQLExceptionFromValidationSQL, which checks the number 12155 directly.
     */
    static final int TIMEOUT_BREAK_ERROR = 12155;
    /**
     * Carries no component filter; getValidationSQL appends the component-name condition with one
     * bind parameter.
     */
    public static final String VAL_SQL_FROM_COMP_NAME = "SELECT v.validation_sql FROM knta_validations v,      knta_validation_profiles vp WHERE v.validation_id = vp.validation_id ";
    /**
     * Filled by classForName on first use and reused afterwards.
     */
    static Class autoCompAgentClass;
    static Class validationClass;

    /**
     * Called before validation SQL is run: DBUtils.isSelectStatement decides, and a rejection
     * raises AppException with the localized INTERNAL_ERROR text plus a detail string naming the
     * component and validation id.
     */
    public static void checkIsSelectStatement(String sql, String compName, int validationID) throws AppException
    {
        if(!DBUtils.isSelectStatement(sql))
        {
            throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR"), (new StringBuffer()).append("Validation sql is not a SELECT statement.  Component is ").append(compName).append(" with validation id ").append(validationID).toString());
        } else
        {
            return;
        }
    }

    /**
     * Always throws, so a caller's return statement after calling it is never reached. Timeouts
     * (AgentUtils.TIMEOUT_ERROR or 12155) are logged with the SQL and reported as
     * AUTO_COMPLETE_QUERY_TIMEOUT; any other error becomes INVALID_VALIDATION_SQL with the driver
     * message, the component or id, and the SQL in the detail.
     */
    static void handleSQLExceptionFromValidationSQL(SQLException e, String sql, String compName)
    throws AppException
    {
        if(e.getErrorCode() == AgentUtils.TIMEOUT_ERROR || e.getErrorCode() == 12155)
        {
            logger.log(LogLevel.ERROR, (new StringBuffer()).append("AUTOCOMP ").append(compName).append("Timed out sql: ").append(sql).toString());
            throw new AppException("KNTA_Messages", "AUTO_COMPLETE_QUERY_TIMEOUT");
        } else
        {
            throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_VALIDATION_SQL"), (new StringBuffer()).append("sql exception:\n").append(e.getMessage()).append("\n").append("\ncomponent or validation id: ").append(compName).append("\n").append("\nValidation SQL:\n").append(sql).toString());
        }
    }

    /**
     * Entry point for one autocomplete request. With getUseProfile true, the type code is found
     * through the component's validation profile; otherwise it is found through the packet's
     * validation id, which must then be non-null. Only the first matching row is read. The
     * DBSession opened here stays held until the delegated load returns, because the finally block
     * runs after it; the delegates open sessions of their own.
     */
    public static AutoCompReturnPacket load(ServerConnectionImpl serverCon, AutoCompPacket acPacket)
    throws AppException
    {
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rs = null;
        String compName = acPacket.getComponentName();
        Integer origValidationID = acPacket.getValidationID();
        boolean useProfile = acPacket.getUseProfile();
        DBSession dbs = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            java.sql.Connection conn = dbs.getConnection();
            if(useProfile)
            {
                pstmt = conn.prepareStatement(" SELECT v.validation_type_code " + " FROM   knta_validations v," + "         knta_validation_profiles cvp " + " WHERE  cvp.component_name = ? " + " AND    cvp.validation_id = v.validation_id ");
                pstmt.setString(1, compName);
            } else
            {
                pstmt = conn.prepareStatement(" SELECT v.validation_type_code " + " FROM   knta_validations v " + " WHERE  validation_id = ? " );
                pstmt.setInt(1, origValidationID.intValue());
            }
            rs = pstmt.executeQuery();
            String validationTypeCode = null;
            // No row means the component or id has no validation, reported with a message key that
            // names whichever lookup was used.
            if(rs.next())
            {
                validationTypeCode = rs.getString(1);
            } else
            {
                if(useProfile)
                {
                    String args[] = {
                        compName
                    };
                    throw new AppException("KNTA_Messages", "VAL_CODE_NOT_FOUND_FOR_COMPONENT", args);
                }
                String args[] = {
                    origValidationID.toString()
                };
                throw new AppException("KNTA_Messages", "VAL_CODE_NOT_FOUND_FOR_VAL_ID", args);
            }
            // Only COMMAND_DELIM and COMMAND_FIXED_WIDTH run commands; every other code, including
            // L and SQL, is loaded by query and passed along for the header fallback.
            if(validationTypeCode.equals("COMMAND_DELIM") || validationTypeCode.equals("COMMAND_FIXED_WIDTH"))
            {
                return loadCommandData(serverCon, acPacket);
            } else
            {
                return loadNonCommandData(serverCon, acPacket, validationTypeCode);
            }
        }catch(SQLException e)
        {
            // JDBC failures are wrapped, while AppExceptions from the delegates pass through
            // unchanged.
            throw new AppException(e);
        }catch(AppException appEx)
        {
            throw appEx;
        }finally
        {
            // Statement resources close before the session goes back; a failure to release is only
            // logged, so it cannot replace an exception already in flight.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(pstmt);
            try
            {
                serverCon.releaseDBSession(dbs);
            }catch(AppException ex)
            {
                logger.log(LogLevel.ERROR, ex);
            }
        }
    }

    /**
     * Command validations produce no rows here: the commands run under CmdValidationAgent with the
     * id, component and cull text, and the reply carries a null capsule, the true flag and the
     * batch id of that run.
     */
    private static AutoCompReturnPacket loadCommandData(ServerConnectionImpl serverCon, AutoCompPacket acPacket)
    throws AppException
    {
        int batchId = CmdValidationAgent.executeValidationCommands(serverCon, new CmdValidationPacket(acPacket.getValidationID().intValue(), acPacket.getComponentName(), acPacket.getCullText()), acPacket.getValidationContextPacket());
        AutoCompReturnPacket returnPacket = new AutoCompReturnPacket(null, true);
        returnPacket.setExecutionBatchId(batchId);
        return returnPacket;
    }

    /**
     * Builds the result grid for query-backed validations in a fixed order. Cull text is resolved
     * first, then filter tokens, which may consume the CULL_TEXT token source registered first.
     * The stored procedure then resolves context tokens, after which come bound-literal
     * resolution, a SELECT check, execution with paging, header matching and conversion to
     * CodeStrings. A failure in any step propagates as AppException after resources and the
     * session are released.
     */
    private static AutoCompReturnPacket loadNonCommandData(ServerConnectionImpl serverCon, AutoCompPacket acPacket, String validationTypeCode)
    throws AppException
    {
        boolean isSQLPreLoaded = false;
        String sql = acPacket.getSql();
        // SQL sent with the packet takes precedence over the stored validation SQL; an empty
        // string counts as not sent.
        if(sql != null && !sql.equals("")) isSQLPreLoaded = true;
        LiteralPreparer lp = acPacket.getLiteralPreparer();
        // Without a preparer from the packet, literals start unbound; the stored procedure's bind
        // flag overrides this later.
        if(lp == null) lp = new LiteralPreparer(false);
        boolean bindableFlag = lp.getIsBindingLiterals();
        acPacket.getValidationContextPacket();
        String compName = acPacket.getComponentName();
        String cullText = acPacket.getCullText();
        boolean useProfile = acPacket.getUseProfile();
        Integer origValidationID = acPacket.getValidationID();
        int rowLimiterSwitch = acPacket.getRowLimiterSwitch();
        int startingRow = acPacket.getStartingRow();
        int maxRows = acPacket.getMaxRows();
        // Loaded even for preloaded SQL, because its filter fields and parameter 1 are read later.
        Validation v = loadValidation(serverCon, origValidationID, compName, useProfile);
        if(!isSQLPreLoaded) sql = v.getValidationSql();
        // Collects the token sources (CULL_TEXT and the P./VP. filter tokens) that the parser
        // inside replaceSpecialFilterToken reads when preparing non-preloaded SQL.
        TokenValueProviderSupport tvp = new TokenValueProviderSupport(20);
        String fakeCullText = null;
        // Only "]" is rewritten, and only when both brackets occur: "a[b]" becomes "a[b" followed
        // by the marker, while "a]" is left alone.
        if(cullText != null && cullText.indexOf("]") != -1 && cullText.indexOf("[") != -1) fakeCullText = StringUtils.replaceString(cullText, "]", "!#%&(@$^*)");
        // Cull text has to be handled first, because in bind mode it registers CULL_TEXT in tvp,
        // which the prepareSQL call inside replaceSpecialFilterToken needs.
        sql = replaceCullText(sql, fakeCullText == null ? cullText : fakeCullText, tvp, lp, isSQLPreLoaded, bindableFlag);
        sql = replaceSpecialFilterToken(v, sql, lp, acPacket, isSQLPreLoaded, tvp);
        // Receives the resolved SQL of each chunk in order; its initial capacity is the unresolved
        // length.
        StringBuffer results = new StringBuffer(sql.length());
        java.sql.ResultSet rs = null;
        DBSession dbs = null;
        java.sql.PreparedStatement pstmt = null;
        String username = serverCon.getUsername();
        boolean isResultOrdered = false;
        try {
            dbs = serverCon.getNewDBSession();
            StringBuffer tokenNamesBuff = new StringBuffer();
            StringBuffer tokenValuesBuff = new StringBuffer();
            // Resolved SQL and tokens from every chunk are appended to the buffers, but only the
            // last chunk's results object comes back; an error on an earlier chunk was already
            // thrown inside retrieveValidationSQL.
            CallableStatementResults csr = getAggregatedCallableStatementResult(serverCon, dbs, acPacket, sql, results, tokenNamesBuff, tokenValuesBuff);
            // A non-zero message type fails the request unless it is
            // VALIDATION_TOKEN_PARSE_FAILURE on a field-filter validation; those tokens are
            // resolved later by FieldFilterUtils.resolveTokens.
            if((csr == null || csr.getInt("O_MESSAGE_TYPE") != 0) && (!csr.getString("O_MESSAGE_NAME").equals("VALIDATION_TOKEN_PARSE_FAILURE") || !FieldFilterUtils.isFieldFilterValidation(serverCon, new Integer(csr.getInt("P_VALIDATION_ID")))))
            {
                throw new AppException(csr, csr.getString("P_VALIDATION_SQL"));
            }
            // Taken from the procedure rather than the packet, so it is known even when the lookup
            // was by component name; the header query uses it.
            int validationID = csr.getInt("P_VALIDATION_ID");
            String validationString = results.toString();
            // Binding follows the flag the procedure returns, not the preparer the packet sent.
            bindableFlag = "Y".equals(csr.getString("P_USE_BIND_VARIABLES_FLAG"));
            lp.setIsBindingLiterals(bindableFlag);
            // Holds the token values the procedure returned for binding; it is filled and used
            // only when binding.
            TokenValueProviderSupport tp = new TokenValueProviderSupport(2);
            if(bindableFlag)
            {

                String tokenNames = tokenNamesBuff.toString();
                String tokenValues = tokenValuesBuff.toString();
                // Names and values arrive as parallel lists, each entry terminated by "#;#", and
                // each name loses its first and last character. Example: names "[A]#;#[B]#;#" and
                // values "1#;#2#;#" yield A=1 and then B=2.
                if(tokenNames != null && !tokenNames.equals("") && tokenValues != null && !tokenValues.equals(""))
                {
                    String tokenName = "";
                    String tokenValue = "";
                    int nameLength = tokenNames.length();
                    int posName = 0;
                    while((posName = tokenNames.indexOf("#;#")) != -1) 
                    {
                        tokenName = tokenNames.substring(1, posName - 1);
                        int posValue = tokenValues.indexOf("#;#");
                        tokenValue = tokenValues.substring(0, posValue);
                        if(posName + 1 >= nameLength)
                        break;
                        tokenNames = tokenNames.substring(posName + 3);
                        tokenValues = tokenValues.substring(posValue + 3);
                        tp.addTokenSource(tokenName, new SimpleFetcher(tokenValue), "");
                    }
                }
            }
            if(validationString == null) throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR"), (new StringBuffer()).append("validation sql is null for component ").append(compName).append(" with validation id=").append(validationID).toString());
            // Puts the user's real cull text back. Bound queries get it as the CULL_TEXT literal
            // value, while unbound ones have the marker form replaced in the SQL text, run through
            // StringUtils.parseQuotes as in the first substitution.
            if(fakeCullText != null)
            if(bindableFlag) lp.replaceLiteralValue("CULL_TEXT", cullText);else
            validationString = StringUtils.replaceString(validationString, fakeCullText, StringUtils.parseQuotes(cullText));
            String newSQLString = validationString.toString();
            // Each returned token with a non-null value is handed to lp.resolveToken, in Hashtable
            // key enumeration order. Any quoted '?' left afterwards becomes a bare JDBC parameter
            // marker.
            if(bindableFlag)
            {
                TokenParserSupport tokenParser = new TokenParserSupport();
                tokenParser.addTokenValueProvider(tp);
                java.util.Hashtable table = tp.getTokenValuePairs();
                java.util.Enumeration e = table.keys();
                for(; e.hasMoreElements();)
                {
                    String name = (String)e.nextElement();
                    String value = (String)table.get(name);
                    if(value != null)
                    newSQLString = lp.resolveToken(newSQLString, name, value);
                }

                newSQLString = StringUtils.replaceString(newSQLString, "'?'", "?");
            }
            checkIsSelectStatement(newSQLString, compName, validationID);
            // Field-filter validations get their remaining tokens resolved here, after the SELECT
            // check.
            if(FieldFilterUtils.isFieldFilterValidation(serverCon, new Integer(validationID)))
            newSQLString = FieldFilterUtils.resolveTokens(newSQLString);
            java.util.List list = new ArrayList();
            // A case-insensitive text match, so "order by" anywhere in the SQL, including a
            // subquery, counts; it later decides whether the capsule is unsorted.
            isResultOrdered = newSQLString.toLowerCase().indexOf("order by") >= 0;
            java.sql.Connection conn = dbs.getConnection();
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("AUTOCOMP ").append(compName).append("[").append(validationID).append("] sql: ").append(newSQLString).toString());
            int[] resultNumbers;
            // Both paths return [column count, starting row used, total rows seen, 1 if rows were
            // cut off else 0]; bound literals are passed in the order the preparer holds them.
            if(!bindableFlag) resultNumbers = runQuery(conn, compName, newSQLString, list, rowLimiterSwitch, startingRow, maxRows);else
            resultNumbers = runPreparedQuery(conn, compName, newSQLString, list, rowLimiterSwitch, startingRow, maxRows, lp.getLiterals());
            int cols = resultNumbers[0];
            // The row count is logged only for results of 400 rows or more.
            if(list != null && list.size() >= 400) logger.log(LogLevel.DEBUG, (new StringBuffer()).append("AUTOCOMP ").append(compName).append("[").append(validationID).append("] loaded by ").append(username).append(" has ").append(cols).append(" columns ").append(list.size()).append(" rows.").toString());
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("Found ").append(cols).append(" columns").toString(), username);
            String[][] data = new String[list.size()][cols];
            data = (String[][])list.toArray(data);
            // Header rows are ordered by column_sequence and matched to result columns purely by
            // position.
            pstmt = conn.prepareStatement(" SELECT   COLUMN_HEADER, DISPLAYED_FLAG " + " FROM     knta_validation_sql_headers " + " WHERE    validation_id = ? " + " ORDER BY column_sequence ");
            pstmt.setInt(1, validationID);
            rs = pstmt.executeQuery();
            list = new ArrayList();
            // Columns default to visible, so columns past the last header row are shown.
            boolean visibleArray[] = new boolean[cols];
            for(int i = 0; i < visibleArray.length; i++)
            visibleArray[i] = true;
            int location = 0;
            int visibleHeaders = 0;
            // Each header row claims the next column: flag N hides it without adding a header, and
            // anything else adds the header text. Example: 3 columns with headers
            // (ID,N),(Name,Y),(Desc,Y) give visibility [false,true,true], headers [Name,Desc],
            // visibleHeaders 2 and location 3.
            while(rs.next()) 
            {
                {
                    // Header rows beyond the column count are ignored.
                    if(location == cols)
                    {
                        logger.log(LogLevel.DEBUG, (new StringBuffer()).append("More sql headers then columns returned from sql for ").append(compName).toString(), username);
                        break;
                    }
                    if(rs.getString(2).equals("N"))
                    {
                        visibleArray[location] = false;
                    } else
                    {
                        if(location == 0)
                        logger.log(LogLevel.DEBUG, (new StringBuffer()).append(compName).append("has bad seed data, first sql header not hidden").toString(), username);
                        list.add(rs.getString(1));
                        visibleHeaders++;
                        visibleArray[location] = true;
                    }
                    location++;
                    continue;
                }
            }
            if(location < cols)
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("More columns returned from sql than sql headers found for ").append(compName).toString(), username);
            // With no header rows, defaults are supplied. For types L and SQL with 2 or 3 columns,
            // column 0 is hidden, column 1 gets the localized VALUE_SQL_HEADER.TXT title, and a
            // third column is hidden too; location moves past all of them so none count as extra
            // visible columns.
            if(location == 0)
            {
                logger.log(LogLevel.DEBUG, (new StringBuffer()).append("No sql headers found for ").append(compName).toString(), username);
                if(validationTypeCode != null && (validationTypeCode.equals("L") || validationTypeCode.equals("SQL")) && (cols == 3 || cols == 2))
                {
                    list.add(ResourceUtil.getValue("KNTA_Resources", "VALUE_SQL_HEADER.TXT", serverCon));
                    visibleArray[0] = false;
                    visibleArray[1] = true;
                    if(cols == 3) visibleArray[2] = false;
                    visibleHeaders = 1;
                    if(cols == 3) location += 3;else
                    location += 2;
                } else
                {
                    // Other shapes get a hidden first column and a visible second column titled
                    // Column0; the text Hidden also enters the header list.
                    if(cols > 0)
                    {
                        list.add("Hidden");
                        visibleArray[0] = false;
                        location++;
                    }
                    if(cols > 1)
                    {
                        list.add("Column0");
                        visibleArray[1] = true;
                        visibleHeaders = 1;
                        location++;
                    }
                }
            }
            // Closed and nulled now so the finally block does not close them again.
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
            logger.log(LogLevel.DEBUG, (new StringBuffer()).append("Found ").append(visibleHeaders).append(" Visible Headers").toString(), username);
            // The slot count is the number of visible headers plus every column beyond the last
            // header row. Example: 5 columns and 3 header rows with 2 visible give 2 + 5 - 3 = 4
            // slots; the list fills two and the loop below writes Empty into the other two.
            String[] headers = new String[visibleHeaders + cols - location];
            // When the list holds more titles than slots, only the first ones are kept.
            if(list.size() > headers.length)
            for(int i = 0; i < headers.length; i++)
            headers[i] = list.get(i).toString();
            else
            headers = (String[])list.toArray(headers);
            for(int i = list.size(); i < headers.length; i++)
            headers[i] = "Empty";
            CodeString codeStringData[][] = (CodeString[][])null;
            // Each visible column becomes one CodeString whose display text is that column; its
            // code is the column before it if that one is hidden, or empty otherwise. Example: row
            // ["10","Open","Yes"] with visibility [false,true,true] gives ("Open","10") and
            // ("Yes",""). Column 0 is expected to be hidden, since a visible column reads the flag
            // of the one before it.
            if(data.length != 0)
            {
                codeStringData = new CodeString[data.length][headers.length];
                if(codeStringData.length != 0 && codeStringData[0].length != 0)
                {
                    for(int i = 0; i < data.length; i++)
                    {
                        int k = 0;
                        for(int j = 0; j < data[0].length; j++)
                        if(visibleArray[j])
                        if(!visibleArray[j - 1])
                        {
                            codeStringData[i][k] = new CodeString(data[i][j], data[i][j - 1]);
                            k++;
                        } else
                        {
                            codeStringData[i][k] = new CodeString(data[i][j], "");
                            k++;
                        }

                    }

                }
            } else
            codeStringData = new CodeString[0][0];
            // The echo given to the capsule is the cull text cut at its first %: "ab%" gives "ab"
            // and "%" gives "", and null stays null.
            String s;
            if(cullText != null && cullText.indexOf("%") != -1) s = cullText.substring(0, cullText.indexOf("%"));else
            s = cullText;
            // The last three values carry the paging result from gatherResults into the capsule.
            AutoCompCapsule returnCapsule = new AutoCompCapsule(LocaleUtil.getLocale(serverCon), codeStringData, headers, compName, s, useProfile, resultNumbers[1], resultNumbers[2], resultNumbers[3] == 1);
            // unsort is called when the SQL orders its own rows or parameter 1 has code LONG; if
            // parameter 1 is null, it is never called.
            if(v.getParameter(1) != null && (isResultOrdered || "LONG".equals(v.getParameter(1).getCodeAsString())))
            returnCapsule.unsort();
            return new AutoCompReturnPacket(returnCapsule, false);
        }catch(SQLException e)
        {
            throw new AppException(e);
        }catch(AppException appEx)
        {
            throw appEx;
        }finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(pstmt);
            try
            {
                serverCon.releaseDBSession(dbs);
            }catch(AppException ex)
            {
                logger.log(LogLevel.ERROR, ex);
            }
        }
    }

    /**
     * Sends one SQL chunk with the request context to the stored procedure, after writing the
     * current user id into that context packet, creating one when absent. It never returns null. A
     * JDBC error is logged and turned into an INTERNAL_ERROR AppException after cleanup. A
     * procedure error is thrown unless it is the tolerated token-parse failure on a field-filter
     * validation.
     */
    private static CallableStatementResults retrieveValidationSQL(ServerConnectionImpl serverCon, DBSession dbs, String sql, AutoCompPacket acPacket)
    throws AppException
    {
        CallableStatement cs = null;
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rs = null;
        try
        {
            try
            {
                logger.log(LogLevel.DEBUG, (new StringBuffer()).append("-- autocomp Debug$ retrieveValidationSQL: SQL to validate in DB ").append(sql).toString());
                ValidationContextPacket cp = acPacket.getValidationContextPacket();
                String compName = acPacket.getComponentName();
                Integer origValidationID = acPacket.getValidationID();
                boolean useProfile = acPacket.getUseProfile();
                java.sql.Connection conn = dbs.getConnection();
                logger.log(LogLevel.DEBUG, "-- autocomp Debug$ retrieve_validation_b_sql package");
                CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_VALIDATION.RETRIEVE_VALIDATION_B_SQL");
                cs = conn.prepareCall(csi.call);
                csi.registerOutParameters(cs);
                if(cp == null) cp = new ValidationContextPacket();
                cp.setFieldAt(ValidationContextPacket.USER_ID, serverCon.getUserID().toString());
                RetrieveValPreparer rvPreparer = new RetrieveValPreparer(sql, cp, compName, useProfile, origValidationID);
                // The procedure's debug level follows this user's logging level for the
                // autocomplete category.
                LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), autoCompAgentClass == null ? (autoCompAgentClass = classForName("com.solbevex.core.server.AutoCompAgent")) : autoCompAgentClass, logger.getName());
                rvPreparer.prepare(csi, cs, logLevel);
                cs.execute();
                CallableStatementResults csr = csi.getCallableStatementResults(cs);
                // Closed and nulled as soon as the results are read, so the finally block skips
                // it.
                cs.close();
                cs = null;
                if(csr.getInt("O_MESSAGE_TYPE") != 0 && (!csr.getString("O_MESSAGE_NAME").equals("VALIDATION_TOKEN_PARSE_FAILURE") || !FieldFilterUtils.isFieldFilterValidation(serverCon, new Integer(csr.getInt("P_VALIDATION_ID")))))
                {
                    logger.log(LogLevel.ERROR, csr.getString("P_VALIDATION_SQL"));
                    throw new AppException(csr, csr.getString("P_VALIDATION_SQL"));
                } else
                {
                    return csr;
                }
            }catch(SQLException e)
            {
                logger.log(LogLevel.ERROR, e);
            }
        }finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(cs);
        }
        logger.log(LogLevel.ERROR, "-- autocomp Debug$ retrieveValidationSQL: CallableStatementResults is null");
        throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR"), "retrieveValidationSQL: CallableStatementResults is null");
    }

    /**
     * Splits source at newlines into pieces of at most 3000 characters and resolves each with a
     * separate procedure call, appending the resolved SQL, token names and token values to the
     * buffers in order. Example: 5000 characters made of five 1000-character lines go out as a
     * 3000-character piece and then a 2000-character one. A single line longer than 3000 is sent
     * whole. Once the remainder has no newline beyond its first character, splitting stops. Only
     * the last call's results are returned.
     */
    private static CallableStatementResults getAggregatedCallableStatementResult(ServerConnectionImpl serverCon, DBSession dbs, AutoCompPacket acPacket, String source, StringBuffer results, StringBuffer tokenNames, StringBuffer tokenValues)
    throws AppException
    {
        StringBuffer part = new StringBuffer(3000);
        CallableStatementResults csr = null;
        while(source.length() + part.length() > 3000) 
        {
            int nIndex = source.indexOf("\n");
            if(nIndex > 0)
            {
                // The pending piece is flushed before a line that would push it past 3000.
                if(part.length() + nIndex + "\n".length() > 3000)
                {
                    csr = retrieveValidationSQL(serverCon, dbs, part.toString(), acPacket);
                    if(csr != null)
                    {
                        results.append(csr.getString("P_VALIDATION_SQL") != null ? csr.getString("P_VALIDATION_SQL") : "");
                        tokenNames.append(csr.getString("P_TOKEN_NAMES") != null ? csr.getString("P_TOKEN_NAMES") : "");
                        tokenValues.append(csr.getString("P_TOKEN_VALUES") != null ? csr.getString("P_TOKEN_VALUES") : "");
                    }
                    part = new StringBuffer(3000);
                }
                // Whole lines, newline included, move from the source to the pending piece.
                part.append(source.substring(0, nIndex + "\n".length()));
                source = source.substring(nIndex + "\n".length());
                continue;
            }
            // With no usable newline, the pending piece is flushed if it and the remainder would
            // not fit together, and splitting stops.
            if(part.length() + source.length() > 3000)
            {
                csr = retrieveValidationSQL(serverCon, dbs, part.toString(), acPacket);
                if(csr != null)
                {
                    results.append(csr.getString("P_VALIDATION_SQL") != null ? csr.getString("P_VALIDATION_SQL") : "");
                    tokenNames.append(csr.getString("P_TOKEN_NAMES") != null ? csr.getString("P_TOKEN_NAMES") : "");
                    tokenValues.append(csr.getString("P_TOKEN_VALUES") != null ? csr.getString("P_TOKEN_VALUES") : "");
                }
                part = new StringBuffer(3000);
            }
            break;
        }

        // The final call sends whatever is pending plus the remainder; for SQL of 3000 characters
        // or fewer this is the only call.
        csr = retrieveValidationSQL(serverCon, dbs, part.append(source).toString(), acPacket);
        if(csr != null)
        {
            results.append(csr.getString("P_VALIDATION_SQL") != null ? csr.getString("P_VALIDATION_SQL") : "");
            tokenNames.append(csr.getString("P_TOKEN_NAMES") != null ? csr.getString("P_TOKEN_NAMES") : "");
            tokenValues.append(csr.getString("P_TOKEN_VALUES") != null ? csr.getString("P_TOKEN_VALUES") : "");
        }
        return csr;
    }

    /**
     * Substitutes the user's cull text in one of four ways. Unbound SQL, preloaded or not, has ?
     * replaced with the parseQuotes form of the text. Unpreloaded bound SQL has its quoted
     * placeholders rewritten to [CULL_TEXT] expressions, so '%?%' becomes '%'||[CULL_TEXT]||'%',
     * and CULL_TEXT is registered in tvp. Preloaded bound SQL is left as is; only a CULL_TEXT
     * literal still holding RESOLVE_LATER receives the text. Null or blank text becomes the empty
     * string first.
     */
    private static String replaceCullText(String validationString, String cullText, TokenValueProviderSupport tvp, LiteralPreparer lp, boolean isSQLPreLoaded, boolean bindableFlag)
    {
        String newSQLString = validationString;
        if(cullText == null || cullText.trim().equals("")) cullText = "";
        if(!isSQLPreLoaded)
        {
            if(!bindableFlag)
            {
                newSQLString = StringUtils.replaceString(validationString, "?", StringUtils.parseQuotes(cullText));
            } else
            {
                validationString = StringUtils.replaceString(validationString, "'%?%'", "'%'||[CULL_TEXT]||'%'");
                validationString = StringUtils.replaceString(validationString, "'?%'", "[CULL_TEXT]||'%'");
                newSQLString = StringUtils.replaceString(validationString, "'?'", "[CULL_TEXT]");
                tvp.addTokenSource("CULL_TEXT", new SimpleFetcher(cullText), "");
            }
        } else
        if(!bindableFlag)
        {
            newSQLString = StringUtils.replaceString(validationString, "?", StringUtils.parseQuotes(cullText));
        } else
        if("RESOLVE_LATER".equals(lp.getLiteralValue("CULL_TEXT")))
        lp.replaceLiteralValue("CULL_TEXT", cullText);
        return newSQLString;
    }

    /**
     * Found by component name through its profile when useProfile is set, and otherwise through
     * Home.load by validation id.
     */
    private static Validation loadValidation(ServerConnectionImpl serverCon, Integer origValidationID, String compName, boolean useProfile)
    throws AppException
    {
        Validation v = null;
        if(useProfile)
        {
            v = Validation.getValidationByComponentName(serverCon, compName);
        } else
        {
            v = (Validation)Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, origValidationID, serverCon);
        }
        return v;
    }

    /**
     * Applies filter-field values from the packet. Only filter fields whose parameter token is a
     * key in the filter map take part. ValidationUtils.replaceFilterFieldToken rewrites the SQL
     * for them, told by isFilterExist whether any real filter value exists. Each such field
     * registers P.<token> with its code and VP.<token> with its meaning in the shared tvp.
     * Unpreloaded SQL is then prepared by the preparer with a parser reading tvp, while preloaded
     * SQL is changed only when a filter exists.
     */
    private static String replaceSpecialFilterToken(Validation v, String validationSql, LiteralPreparer lp, AutoCompPacket acPacket, boolean isSQLPreLoaded, TokenValueProviderSupport tvp)
    throws AppException
    {
        String sql = validationSql;
        Map filterMap = acPacket.getFilterFieldMap();
        BizBeanCollection filteredFields = new BizBeanCollection();
        for(java.util.Iterator fieldIterator = v.getFilterFields().iterator(); fieldIterator.hasNext();)
        {
            ValidationFilterField vff = (ValidationFilterField)fieldIterator.next();
            if(filterMap != null && filterMap.containsKey(vff.getParameterToken()))
            filteredFields.add(vff);
        }

        boolean needToReplaceFilter = isFilterExist(acPacket);
        sql = ValidationUtils.replaceFilterFieldToken(sql, filteredFields, needToReplaceFilter);
        try
        {
            // The parser reads tvp itself, so it sees the sources added below as well as the
            // CULL_TEXT source added earlier.
            TokenParserSupport filterTokenParser = new TokenParserSupport();
            filterTokenParser.addTokenValueProvider(tvp);
            for(java.util.Iterator tokenFieldIterator = filteredFields.iterator(); tokenFieldIterator.hasNext();)
            {
                ValidationFilterField vff = (ValidationFilterField)tokenFieldIterator.next();
                CodeString value = getFieldValue(filterMap, vff);
                String paramToken = vff.getParameterToken();
                tvp.addTokenSource((new StringBuffer()).append("P.").append(paramToken).toString(), new SimpleFetcher(value.getCodeAsString()), paramToken);
                tvp.addTokenSource((new StringBuffer()).append("VP.").append(paramToken).toString(), new SimpleFetcher(value.getMeaning()), paramToken);
            }

            if(!isSQLPreLoaded)
            sql = lp.prepareSQL(sql, filterTokenParser);else
            if(needToReplaceFilter)
            {
                // For preloaded SQL, the filter clause is prepared by its own preparer. Its
                // literals then replace the FILTER_FIELD_SQL placeholder literal in place, keeping
                // bind order aligned with the SQL. Example: literals [A, FILTER_FIELD_SQL, B] and
                // filter literals [F1, F2] become [A, F1, F2, B].
                LiteralPreparer filterPreparer = new LiteralPreparer(lp.getIsBindingLiterals());
                String filterClause = ValidationUtils.generateFilterClause(filteredFields);
                filterClause = filterPreparer.prepareSQL(filterClause, filterTokenParser);
                java.util.List origLiterals = lp.getBindableLiterals();
                java.util.List newList = new ArrayList();
                for(java.util.ListIterator li = origLiterals.listIterator(); li.hasNext();)
                {
                    BindableLiteral bl = (BindableLiteral)li.next();
                    if("FILTER_FIELD_SQL".equals(bl.getLiteralName()))
                    newList.addAll(filterPreparer.getBindableLiterals());else
                    newList.add(bl);
                }

                // The old list is removed and the spliced list added, and resequence then
                // renumbers the literals.
                lp.removeBindableLiterals(origLiterals);
                lp.addBindableLiterals(newList);
                lp.resequence();
                Iterator filterFieldIterator = filteredFields.iterator();
                while(filterFieldIterator.hasNext()) 
                {
                    ValidationFilterField vff = (ValidationFilterField)filterFieldIterator.next();
                    CodeString value = getFieldValue(filterMap, vff);
                    // Unbound SQL gets quote-processed text, while bound SQL passes the raw values
                    // to resolveToken.
                    if(!lp.getIsBindingLiterals())
                    {
                        sql = lp.resolveToken(sql, (new StringBuffer()).append("P.").append(vff.getParameterToken()).toString(), StringUtils.parseQuotes(value.getCodeAsString()));
                        sql = lp.resolveToken(sql, (new StringBuffer()).append("VP.").append(vff.getParameterToken()).toString(), StringUtils.parseQuotes(value.getMeaning()));
                    } else
                    {
                        sql = lp.resolveToken(sql, (new StringBuffer()).append("P.").append(vff.getParameterToken()).toString(), value.getCodeAsString());
                        sql = lp.resolveToken(sql, (new StringBuffer()).append("VP.").append(vff.getParameterToken()).toString(), value.getMeaning());
                    }
                }
            }
            return sql;
        }catch(TokenParserException tpe)
        {
            // Parser errors and data errors are both wrapped as AppException.
            throw new AppException(tpe);
        }catch(InvalidDataException ide)
        {
            throw new AppException(ide);
        }
    }

    /**
     * True only if some key other than CULL_TEXT (compared ignoring case) maps to a non-null,
     * non-empty CodeString. A null or empty map gives false, as does a map holding only CULL_TEXT.
     */
    private static boolean isFilterExist(AutoCompPacket acPacket)
    {
        if(acPacket.getFilterFieldMap() == null || acPacket.getFilterFieldMap().size() == 0)
        return false;
        Map filterFieldMap = acPacket.getFilterFieldMap();
        Iterator iterator = filterFieldMap.keySet().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            String key = (String)iterator.next();
            if(!key.equalsIgnoreCase("CULL_TEXT"))
            {
                CodeString cs = (CodeString)filterFieldMap.get(key);
                if(cs == null || cs.isEmpty())
                continue;
                return true;
            }
        } while(true);
        return false;
    }

    /**
     * Returns the packet's value for the field, except for component type code 7. That code is
     * parsed with Timestamp.valueOf, so it must be in JDBC timestamp escape form yyyy-mm-dd
     * hh:mm:ss, and DateFormatter.getDBTimeFormat then reformats it into both the code and the
     * meaning.
     */
    private static CodeString getFieldValue(Map filterMap, ValidationFilterField vff)
    {
        CodeString value = (CodeString)filterMap.get(vff.getParameterToken());
        String paramValue = null;
        String visibleParamValue = null;
        if(vff.getComponentType().getCodeAsInteger().intValue() == 7)
        {
            java.util.Date cDate = Timestamp.valueOf(value.getCodeAsString());
            paramValue = DateFormatter.getDBTimeFormat(cDate);
            visibleParamValue = paramValue;
            value = new CodeString(visibleParamValue, paramValue);
        }
        return value;
    }

    /**
     * Runs unbound SQL as a plain statement with the autocomplete query timeout. With row
     * limiting, the result set is scroll-insensitive and read-only, which the absolute and last
     * positioning in gatherResults requires. SQL errors go through
     * handleSQLExceptionFromValidationSQL, which always throws.
     */
    private static int[] runQuery(java.sql.Connection conn, String compName, String queryString, java.util.List results, int rowLimiterSwitch, int startingRow, int maxRows)
    throws AppException
    {
        java.sql.ResultSet rs = null;
        int resultNumbers[] = (int[])null;
        java.sql.Statement stmt = null;
        try
        {
            if(rowLimiterSwitch == 0)
            stmt = conn.createStatement();else
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setQueryTimeout(AutoCompController.AUTO_COMPLETE_QUERY_TIMEOUT);
            rs = stmt.executeQuery(queryString);
            resultNumbers = gatherResults(rs, results, rowLimiterSwitch, startingRow, maxRows, queryString, compName);
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;
        }catch(SQLException e)
        {
            handleSQLExceptionFromValidationSQL(e, queryString, compName);
            return resultNumbers;
        }
        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
        }
        return resultNumbers;
    }

    /**
     * Binds each literal with setString at positions 1 to n in list order, so the list must match
     * the order of the ? markers in the SQL. Row limiting picks a scrollable result set, as in
     * runQuery.
     */
    private static int[] runPreparedQuery(java.sql.Connection conn, String compName, String queryString, java.util.List results, int rowLimiterSwitch, int startingRow, int maxRows, java.util.List literalList)
    throws AppException
    {
        int resultNumbers[] = (int[])null;
        java.sql.ResultSet rs = null;
        java.sql.PreparedStatement pstmt = null;
        logger.log(LogLevel.DEBUG, (new StringBuffer()).append("-- AutoComp Debug$ Agent.runPreparedQuery - sql is ").append(queryString).toString());
        logger.log(LogLevel.DEBUG, (new StringBuffer()).append("-- AutoComp Debug$ Agent.runPreparedQuery - literalList is ").append(literalList).toString());
        try
        {
            if(rowLimiterSwitch == 0)
            pstmt = conn.prepareStatement(queryString);else
            pstmt = conn.prepareStatement(queryString, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            if(literalList != null)
            {
                for(int x = 0; x < literalList.size(); x++)
                pstmt.setString(x + 1, (String)literalList.get(x));

            }
            rs = pstmt.executeQuery();
            resultNumbers = gatherResults(rs, results, rowLimiterSwitch, startingRow, maxRows, queryString, compName);
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
        }catch(SQLException e)
        {
            handleSQLExceptionFromValidationSQL(e, queryString, compName);
            return resultNumbers;
        }
        finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(pstmt);
        }
        return resultNumbers;
    }

    /**
     * Reads rows into results as String arrays and returns [columns, starting row, total rows,
     * exceeded flag]. Switch 0 reads from the top, stops at maxRows and marks exceeded when
     * another row exists; its total stays 0. Switch 1 counts rows up to
     * AUTO_COMPLETE_LONG_TYPE_MAX_ROWS, steps startingRow back by maxRows until it fits, then
     * reads up to maxRows rows or the cap. Example: 45 rows, maxRows 20 and startingRow 61 give
     * 41, so rows 41 to 45 are read.
     */
    private static int[] gatherResults(java.sql.ResultSet rs, java.util.List results, int rowLimiterSwitch, int startingRow, int maxRows, String queryString, String compName)
    throws AppException
    {
        int returnValue[] = new int[4];
        try
        {
            java.sql.ResultSetMetaData rsmd = rs.getMetaData();
            int cols = rsmd.getColumnCount();
            int actualTotalRows = 0;
            int rowCount = 0;
            boolean maxRowsExceeded = false;
            if(rowLimiterSwitch == 1)
            {
                // If the row one past the cap exists, the total is reported as the cap and the
                // cursor steps back onto the cap row.
                if(rs.absolute(AutoCompController.AUTO_COMPLETE_LONG_TYPE_MAX_ROWS + 1))
                {
                    maxRowsExceeded = true;
                    actualTotalRows = AutoCompController.AUTO_COMPLETE_LONG_TYPE_MAX_ROWS;
                    rs.relative(-1);
                } else
                {
                    rs.last();
                    actualTotalRows = rs.getRow();
                }
                // Negative totals are clamped to zero.
                if(actualTotalRows < 0) actualTotalRows = 0;
                for(; startingRow > actualTotalRows; startingRow = Math.max(0, startingRow - maxRows));
                // Places the cursor just before startingRow so the next call to next() lands on
                // it; row 1 uses beforeFirst.
                if(startingRow > 0 && startingRow <= actualTotalRows)
                if(startingRow - 1 == 0) rs.beforeFirst();else
                rs.absolute(startingRow - 1);
            }
            while(rs.next())
            {
                if(rowLimiterSwitch == 0 && rowCount >= maxRows)
                {
                    maxRowsExceeded = true;
                    break;
                }
                String s[] = new String[cols];
                for(int i = 1; i <= cols; i++)
                {
                    // Columns whose name ends in _FLAG hold Y__FLAG or N__FLAG for Y and N; any
                    // other value, null included, leaves the slot null rather than empty. Other
                    // columns map null to the empty string.
                    if(rsmd.getColumnName(i).endsWith("_FLAG"))
                    {
                        if("Y".equals(rs.getString(i)))
                        s[i - 1] = "Y__FLAG";else
                        if("N".equals(rs.getString(i)))
                        s[i - 1] = "N__FLAG";
                        continue;
                    }
                    if(rs.getString(i) == null)
                    s[i - 1] = new String("");else
                    s[i - 1] = rs.getString(i);
                }
                results.add(s);
                rowCount++;
                // In limited mode, reading also stops once the cap row has been read, even partway
                // through a page.
                if(rowLimiterSwitch == 1 && (rowCount >= maxRows || rs.getRow() >= AutoCompController.AUTO_COMPLETE_LONG_TYPE_MAX_ROWS))
                break;
            }
            returnValue[0] = cols;
            returnValue[1] = startingRow;
            returnValue[2] = actualTotalRows;
            returnValue[3] = maxRowsExceeded ? 1 : 0;
        }catch(SQLException e)
        {
            handleSQLExceptionFromValidationSQL(e, queryString, compName);
            return returnValue;
        }
        finally
        {
            // The result set is closed here as well; the callers' later close() is a no-op on a
            // closed JDBC result set.
            DBUtils.hardClose(rs);
        }
        return returnValue;
    }

    /**
     * Full code list for a component, found through its validation profile.
     */
    public static CodeString[] loadValidationFromCompName(ServerConnectionImpl serverCon, String compName, ValidationContextPacket vcp)
    throws AppException
    {
        return loadValidationCodeStrings(serverCon, compName, true, vcp, null);
    }

    /**
     * Full code list for a validation id.
     */
    public static CodeString[] loadValidationFromValID(ServerConnectionImpl serverCon, Integer valID, ValidationContextPacket vcp)
    throws AppException
    {
        return loadValidationCodeStrings(serverCon, null, false, vcp, valID);
    }

    /**
     * Fetches a whole validation list. The stored procedure is called once with null SQL and
     * returns the validation's stored SQL resolved for the given context, and its validation type
     * picks the row mapping. Type L reads MEANING, LOOKUP_CODE and, if selected, DEFAULT_FLAG by
     * name. Any other type takes column 1 as the code and column 2 as the display text. No paging
     * or row cap applies, and the procedure's debug level is fixed at INFO.
     */
    private static CodeString[] loadValidationCodeStrings(ServerConnectionImpl serverCon, String compName, boolean useProfile, ValidationContextPacket vcp, Integer origValidationID)
    throws AppException
    {
        CallableStatement cs = null;
        java.sql.ResultSet rs = null;
        java.sql.Statement stmt = null;
        DBSession dbs = null;
        String username = serverCon.getUsername();
        try
        {
            dbs = serverCon.getNewDBSession();
            java.sql.Connection conn = dbs.getConnection();
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_VALIDATION.RETRIEVE_VALIDATION_B_SQL");
            cs = conn.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            if(vcp == null) vcp = new ValidationContextPacket();
            vcp.setFieldAt(ValidationContextPacket.USER_ID, serverCon.getUserID().toString());
            Integer intValID = null;
            if(origValidationID != null) intValID = origValidationID;
            RetrieveValPreparer rvPreparer = new RetrieveValPreparer(null, vcp, compName, useProfile, intValID);
            LogLevel logLevel = LogLevel.INFO;
            rvPreparer.prepare(csi, cs, logLevel);
            cs.execute();
            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            cs.close();
            cs = null;
            // Unlike the autocomplete path, any non-zero message type is an error here.
            if(csr.getInt("O_MESSAGE_TYPE") != 0) throw new AppException(csr, csr.getString("P_VALIDATION_SQL"));
            String validationString = csr.getString("P_VALIDATION_SQL");
            String validationType = csr.getString("O_VALIDATION_TYPE");
            if(validationString == null) throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR"), (new StringBuffer()).append("validation sql is null for validation ").append(compName).toString());
            // Lookups by name have no id, so -1 appears in the error message.
            int validationID = intValID == null ? -1 : intValID.intValue();
            checkIsSelectStatement(validationString, compName, validationID);
            stmt = conn.createStatement();
            java.util.List list = new ArrayList();
            try
            {
                rs = stmt.executeQuery(validationString);
                while(rs.next()) 
                    if(validationType != null && validationType.equals("L"))
                    {
                        LookupCodeString lcs = null;
                        try
                        {
                            // A missing MEANING or LOOKUP_CODE column aborts the load with
                            // LOOKUP_SQL_ERROR, while a missing DEFAULT_FLAG column is only logged
                            // and setDefault is not called.
                            lcs = new LookupCodeString(rs.getString("MEANING"), rs.getString("LOOKUP_CODE"));
                            try
                            {
                                if("Y".equals(rs.getString("DEFAULT_FLAG"))) lcs.setDefault(true);
                            }catch(SQLException s)
                            {
                                logger.log(LogLevel.DEBUG, (new StringBuffer()).append("Lookup component or validation id =").append(compName).append(" does not select default_flag. Defaults ").append("will not work for this component").toString(), username);
                            }
                        }catch(SQLException s)
                        {
                            throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "LOOKUP_SQL_ERROR"), (new StringBuffer()).append("lookups must select meaning, lookup_code and default_flag\n\nsql exception:\n").append(s.getMessage()).append("\n").append("\ncomponent or validation id: ").append(compName).append("\n").append("\nValidation SQL:\n").append(validationString).toString());
                        }
                        list.add(lcs);
                    } else
                    {
                        // Column 1 is the code and column 2 the display text, the reverse of the
                        // constructor's argument order.
                        list.add(new CodeString(rs.getString(2), rs.getString(1)));
                    }
            }catch(SQLException e)
            {
                handleSQLExceptionFromValidationSQL(e, validationString, compName);
            }
            CodeString csArray[] = new CodeString[list.size()];
            csArray = (CodeString[])list.toArray(csArray);
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;
            return csArray;
        }catch(SQLException e)
        {
            throw new AppException(e);
        }catch(AppException appEx)
        {
            throw appEx;
        }finally
        {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(cs);
            try
            {
                serverCon.releaseDBSession(dbs);
            }catch(AppException ex)
            {
                logger.log(LogLevel.ERROR, ex);
            }
        }
    }

    /**
     * Builds one PreloadedValidationPacket per entry in criticalComponents, in order, each loaded
     * through its profile with no context; one failing component aborts the whole preload.
     */
    public static List preloadCriticalValidations(ServerConnectionImpl serverCon)
    throws AppException
    {
        java.util.List returnList = new ArrayList();
        for(int i = 0; i < criticalComponents.length; i++)
        {
            String componentName = criticalComponents[i];
            PreloadedValidationPacket pvp = new PreloadedValidationPacket(componentName, loadValidationCodeStrings(serverCon, componentName, true, null, null));
            returnList.add(pvp);
        }

        return returnList;
    }

    /**
     * Reads the stored SQL for a component without resolving tokens, through
     * AgentUtils.runSingularPSQuery with the name bound to the single parameter and
     * vSQLConstructor building the value.
     */
    public static String getValidationSQL(ServerConnectionImpl serverCon, String componentName)
    throws AppException
    {
        String query = VAL_SQL_FROM_COMP_NAME + "\nAND vp.component_name = ?";
        DBSession dbs = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            java.sql.Connection conn = dbs.getConnection();
            return (String)AgentUtils.runSingularPSQuery(conn, query, componentName, new vSQLConstructor());
        }
        finally
        {
            try
            {
                serverCon.releaseDBSession(dbs);
            }catch(AppException ex)
            {
                logger.log(LogLevel.ERROR, ex);
            }
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so the lazy Class caches can be
     * filled inside expressions.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }catch(ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }





    /**
     * Maps a result row to its first column as a String.
     */
    public static class vSQLConstructor implements QueryResultConstructor {

        public Object create(java.sql.ResultSet rs) throws AppException, SQLException {

            return rs.getString(1);

        }

    }


    /**
     * Carries the arguments for one call of the retrieve-validation procedure and binds them when
     * the statement is prepared.
     */
    public static class RetrieveValPreparer
    implements CallableStatementPreparer
    {

        /**
         * Null when a full list is requested.
         */
        String sql;
        ValidationContextPacket cp;
        String compName;
        boolean useProfile;
        /**
         * A null id is bound as -1.
         */
        Integer validationID;
        boolean useBind = false;

        public RetrieveValPreparer(String sql, ValidationContextPacket cp, String compName, boolean useProfile, Integer validationID)
        {
            super();
            this.sql = sql;
            this.cp = cp;
            this.compName = compName;
            this.useProfile = useProfile;
            this.validationID = validationID;
        }

        public RetrieveValPreparer(String sql, ValidationContextPacket cp, String compName, boolean useProfile, Integer validationID, boolean useBindFlag)
        {
            super();
            this.sql = sql;
            this.cp = cp;
            this.compName = compName;
            this.useProfile = useProfile;
            this.validationID = validationID;
            useBind = useBindFlag;
        }

        /**
         * Converts the LogLevel to the database's numeric debug level.
         */
        public void prepare(CallableStatementInfo csi, CallableStatement cs, LogLevel userDebug)
        throws AppException, SQLException
        {
            prepare(csi, cs, userDebug.getDBLogLevel());
        }

        /**
         * Binds position 1 to the debug level, 2 to the component name, 3 to the SQL, 4 to the id
         * or -1 and 25 to the server name, then the context fields at their positions. Positions
         * 27 to 29, named P_TOKEN_NAMES, P_TOKEN_VALUES and P_USE_BIND_VARIABLES_FLAG, go in as
         * empty strings; results are read back under those names.
         */
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
        throws SQLException, AppException
        {
            csi.setInt(cs, 1, userDebug);
            csi.setString(cs, 2, compName);
            csi.setString(cs, 3, sql);
            csi.setInt(cs, 4, validationID == null ? -1 : validationID.intValue());
            csi.setString(cs, 25, ServerConfigAgent.getServerName());
            if(cp != null)
            {
                csi.setInt(cs, 9, cp.getFieldAt(ValidationContextPacket.SOURCE_ENVIRONMENT_ID));
                csi.setInt(cs, 10, cp.getFieldAt(ValidationContextPacket.DEST_ENVIRONMENT_ID));
                csi.setInt(cs, 11, cp.getFieldAt(ValidationContextPacket.ENVIRONMENT_ID));
                csi.setString(cs, 12, cp.getFieldAt(ValidationContextPacket.APP_CODE));
                csi.setInt(cs, 13, cp.getFieldAt(ValidationContextPacket.PACKAGE_ID));
                csi.setInt(cs, 14, cp.getFieldAt(ValidationContextPacket.PACKAGE_LINE_ID));
                csi.setInt(cs, 15, cp.getFieldAt(ValidationContextPacket.WORKFLOW_ID));
                csi.setInt(cs, 16, cp.getFieldAt(ValidationContextPacket.WORKFLOW_STEP_ID));
                csi.setInt(cs, 17, cp.getFieldAt(ValidationContextPacket.ACTION_ID));
                csi.setInt(cs, 18, cp.getFieldAt(ValidationContextPacket.PROJECT_ID));
                csi.setInt(cs, 19, cp.getFieldAt(ValidationContextPacket.USER_ID));
                csi.setInt(cs, 20, cp.getFieldAt(ValidationContextPacket.SECURITY_GROUP_ID));
                csi.setInt(cs, 21, cp.getFieldAt(ValidationContextPacket.REQUEST_ID));
                csi.setInt(cs, 22, cp.getFieldAt(ValidationContextPacket.REQUEST_DETAIL_ID));
                csi.setInt(cs, 23, cp.getFieldAt(ValidationContextPacket.DISTRIBUTION_ID));
                csi.setInt(cs, 24, cp.getFieldAt(ValidationContextPacket.RELEASE_ID));
                csi.setInt(cs, 26, cp.getFieldAt(ValidationContextPacket.TASK_ID));
                csi.setString(cs, 27, "");
                csi.setString(cs, 28, "");
                csi.setString(cs, 29, "");
            } else
            {
                // Without a context packet, positions 9 through 22 are bound as null.
                for(int i = 9; i <= 22; i++)
                csi.setNull(cs, i);

            }
        }
    }
}
