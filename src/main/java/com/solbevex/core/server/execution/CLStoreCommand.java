/*
 * Handles the ksc_store command. parse splits text such as "ksc_store MOD.NAME = hidden, visible
 * -dateFormat fmt" into a token name, optional prefix and modifier qualifiers, hidden and visible
 * values and a date format, and keeps them in fields. execute expands both values against the
 * agent's memory and writes them through updateDatabase, retrying while the row is locked. It then
 * saves the values under several derived token names. parse must run before execute, and
 * updateDatabase may overwrite tokenPrefix, which execute reads afterwards.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TimeUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

/**
 * This class is the command handler for "ksc_store".
 *
 */
public class CLStoreCommand extends BaseCommand {

    /**
     * Upper bound on extra attempts after a row-locked reply; counting the first call,
     * updateDatabase runs at most 11 times per execute.
     */
    public static final int MAX_RETRIES = 10;

    protected String tokenName;
    protected String newHiddenValue;
    protected String newVisibleValue;
    protected String dateFormat = null;
    protected String type = "BOTH";
    /**
     * Reset to zero at the start of each execute and compared against MAX_RETRIES in the retry
     * loop.
     */
    protected int retries;
    /**
     * Set by parse when the token name splits into two or three dot-separated parts; it selects
     * the qualified branches in execute and updateDatabase.
     */
    protected boolean isQualified = false;
    /**
     * First part of a three-part name, otherwise null; updateDatabase replaces a null or empty
     * value with the context's parameter prefix, or with REQ for the REQ modifier.
     */
    protected String tokenPrefix = null;
    protected String tokenModifier = null;
    protected String shortTokenName = null;

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions.commands");

    /**
     * @see com.solbevex.core.server.execution.BaseCommand#isTimeable()
     */
    public boolean isTimeable() {
        return false;
    }

    /**
     * @see com.solbevex.core.server.execution.BaseCommand#parse(java.lang.String, java.sql.ResultSet)
     */
    public void parse(String command, ResultSet rs) throws ParseException {
        rawCommand = command;
        // Only the first '=' separates the name from the values, so later '=' characters stay
        // inside the values.
        int equalsPosition = command.indexOf("=");
        if (equalsPosition == -1) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters.");
        }
        // truncate at the equal sign and parse out the token name
        CLStringTokenizer st = new CLStringTokenizer(command.substring(0, equalsPosition), ' ');
        // The first token is the command word and is discarded, so "ksc_store NAME=x" yields the
        // token name "NAME".
        st.nextToken();
        tokenName = st.nextToken();

        // A dot at position 0 does not count, so ".X" stays unqualified.
        if (tokenName.indexOf(".") > 0) {

            // parsing out the tokenName and it's given modifiers
            StringTokenizer tokenizer = new StringTokenizer(tokenName, ".");

            int numParts = tokenizer.countTokens();
            // Two parts mean MODIFIER.NAME and three mean PREFIX.MODIFIER.NAME; any other count,
            // such as four parts, leaves isQualified false. StringTokenizer skips empty parts, so
            // "A..B" counts as two.
            switch (numParts) {
                case 2:
                    tokenModifier = tokenizer.nextToken();
                    shortTokenName = tokenizer.nextToken();
                    isQualified = true;
                    break;
                case 3:
                    tokenPrefix = tokenizer.nextToken();
                    tokenModifier = tokenizer.nextToken();
                    shortTokenName = tokenizer.nextToken();
                    isQualified = true;
                    break;
                default:
                    break;
            }
        }

        // Values are split on spaces and commas with runs of delimiters merged, and double quotes
        // group text and are stripped, so "a b", c yields two tokens.
        st = new CLStringTokenizer(command.substring(equalsPosition + 1).trim(), " ,", '"');
        st.setTrimQuotes(true);
        st.setMergeDelimiters(true);

        int numTokens = st.countTokens();

        newHiddenValue = st.nextToken();
        // A null first token becomes the empty string, so execute and the stored procedure never
        // receive a null hidden value.
        newHiddenValue = newHiddenValue == null ? "" : newHiddenValue;
        String nextArg = null;
        // Token count selects the form: one token sets the hidden value and the visible value
        // copies it; two tokens give hidden then visible; three give hidden, -dateFormat, format;
        // four give hidden, visible, -dateFormat, format; five give hidden, visible, a skipped
        // token, then a bundle and key for a resource lookup. Any other count fails.
        switch (numTokens) {
            case 0:
            case 1:
                newVisibleValue = newHiddenValue;
                break;
            case 2:
                newVisibleValue = st.nextToken();
                newVisibleValue = newVisibleValue == null ? "" : newVisibleValue;
                break;
            case 3:
                newVisibleValue = newHiddenValue;
                nextArg = st.nextToken();
                if (!"-dateFormat".equals(nextArg)) { throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
                    "Invalid argument to ksc_store: Expecting -dateFormat in place of " + nextArg); }
                dateFormat = st.nextToken();
                break;
            case 4:
                newVisibleValue = st.nextToken();
                newVisibleValue = newVisibleValue == null ? "" : newVisibleValue;
                nextArg = st.nextToken();
                if (!"-dateFormat".equals(nextArg)) { throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
                    "Invalid argument to ksc_store: Expecting -dateFormat in place of " + nextArg); }
                dateFormat = st.nextToken();
                break;
            case 5:
                newVisibleValue = st.nextToken();

                // get next token and discard, it is a delimiter
                String bundle = st.nextToken();

                // get bundle name and key, then get message
                bundle = st.nextToken();
                String key = st.nextToken();
                String visibleValue = ResourceUtil.getValue(bundle, key);
                newVisibleValue = visibleValue == "" ? newVisibleValue : visibleValue;
                break;
            default:
                throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters.");
        }
    }

    /**
     * @see com.solbevex.core.server.execution.BaseCommand#execute()
     */
    public ExecutionResults execute() throws AppException {
        // Bound to the context and batch ID; every path through the method returns this object.
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

        try {
            printHeader(exeLog, "KSC Store");

            // Equal values are expanded once and the result is copied to both; different values
            // are expanded separately.
            if (newHiddenValue.equals(newVisibleValue)) {
                newHiddenValue = commandExecutionAgent.parseTextFromMemory(newHiddenValue);
                newVisibleValue = newHiddenValue;
            } else {
                newHiddenValue = commandExecutionAgent.parseTextFromMemory(newHiddenValue);
                newVisibleValue = commandExecutionAgent.parseTextFromMemory(newVisibleValue);
            }

            exeLog.println(tokenName + "=\"" + newHiddenValue + "\", \"" + newVisibleValue + "\"");
            if (dateFormat != null) {
                exeLog.println("dateFormat=\"" + dateFormat + "\"");
            }

            // The raw token name is saved with the hidden value before the database call, so it is
            // set even when the update later fails.
            commandExecutionAgent.saveToken(tokenName, newHiddenValue);
            commandExecutionAgent.saveToken(tokenName, newHiddenValue);

            CallableStatementResults csr;
            int messageType;
            String message = null;

            retries = 0;
            while (true) {
                csr = updateDatabase();
                messageType = csr.getInt("O_MESSAGE_TYPE");
                message = csr.getString("O_MESSAGE");
                String messageName = csr.getString("O_MESSAGE_NAME");
                // Only a PARAM_TOKEN_ROW_LOCKED reply with a non-zero type is retried. The wait is
                // 5000 ms plus up to 10000 ms; for example, a random value of 0.3 gives 8000 ms.
                if (messageType == 0 || !"PARAM_TOKEN_ROW_LOCKED".equals(messageName) || retries >= MAX_RETRIES)
                    break;
                //sleep for 10 seconds (+-5 seconds) to avoid contention
                TimeUtils.sleep(Math.round(5000 + (float) (Math.random() * 10 * 1000)));
                retries++;
            }

            // Any type other than 0 or 30 fails the step; type 30 continues and is only reported.
            if (messageType != 0 && messageType != 30) {
                exeLog.eprintln("ERROR while setting token.");
                exeLog.eprintln(csr.getString("O_MESSAGE"));
                exeResults.fail();
                return exeResults;
            }

            if (messageType == 30) {
                exeLog.println("\nWarning: " + message);
            }

            // translate token into the new scheme of tokens
            String hiddenToken = "";
            String visibleToken = "";
            // Both modifier spellings map to the same pair: "VREQ" with name X gives hidden
            // "REQ.X" and visible "VREQ.X", and "REQ" with name X gives the same two names.
            if (isQualified) {
                if (tokenModifier.startsWith("V")) {
                    hiddenToken = tokenModifier.substring(1) + "." + shortTokenName;
                    visibleToken = tokenModifier + "." + shortTokenName;
                } else {
                    hiddenToken = tokenModifier + "." + shortTokenName;
                    visibleToken = "V" + tokenModifier + "." + shortTokenName;
                }

                //	save the token for later export
                commandExecutionAgent.saveToken(hiddenToken, newHiddenValue);
                commandExecutionAgent.saveToken(visibleToken, newVisibleValue);

                // updateDatabase has already replaced an empty prefix with the parameter prefix or
                // REQ, so the else branch is reached only when that replacement was itself null or
                // empty.
                if (tokenPrefix != null && !tokenPrefix.equals("")) {
                    commandExecutionAgent.saveToken(tokenPrefix + "." + hiddenToken, newHiddenValue);
                    commandExecutionAgent.saveToken(tokenPrefix + "." + visibleToken, newVisibleValue);
                } else {

                    commandExecutionAgent.saveToken(exeContext.getParameterPrefix() + "." + hiddenToken, newHiddenValue);
                    commandExecutionAgent.saveToken(exeContext.getParameterPrefix() + "." + visibleToken, newVisibleValue);
                }
            } else {
                // save the hidden and visible forms of the token, with and without the parameter prefix
                hiddenToken = "P." + tokenName;
                visibleToken = "VP." + tokenName;

                // For NAME under prefix PKGL, this branch saves P.NAME, VP.NAME, PKGL.P.NAME and
                // PKGL.VP.NAME, and also PKG.PKGL.P.NAME and PKG.PKGL.VP.NAME.
                commandExecutionAgent.saveToken(hiddenToken, newHiddenValue);
                commandExecutionAgent.saveToken(visibleToken, newVisibleValue);

                commandExecutionAgent.saveToken(exeContext.getParameterPrefix() + "." + hiddenToken, newHiddenValue);
                commandExecutionAgent.saveToken(exeContext.getParameterPrefix() + "." + visibleToken, newVisibleValue);

                // for the PKGL prefix, also save the token names under PKG.PKGL
                if ("PKGL".equals(exeContext.getParameterPrefix())) {
                    commandExecutionAgent.saveToken("PKG." + exeContext.getParameterPrefix() + "." + hiddenToken, newHiddenValue);
                    commandExecutionAgent.saveToken("PKG." + exeContext.getParameterPrefix() + "." + visibleToken, newVisibleValue);
                }
            }

            exeResults.succeed();
        } catch (AppException ae) {
            // AppException and SQLException are recorded on the results and logged instead of
            // propagating, so the results are still returned.
            exeResults.setExceptionError(ae);
            exeLog.eprintln(ae);
        } catch (SQLException se) {
            exeResults.setExceptionError(se);
            exeLog.eprintln(se);
        }
        return exeResults;
    }

    /**
     * call stored procedure to store the token value in the database
     *
     * @return CallableStatementResults  and the calling loop will handle the return.
     * @throws SQLException
     * @throws AppException
     */
    protected CallableStatementResults updateDatabase() throws SQLException, AppException {
        // Each call takes a fresh session and releases it in finally, so every retry runs on its
        // own connection and commit.
        DBSession dbSession = null;
        CallableStatement cs = null;
        try {
            dbSession = commandExecutionAgent.getNewDBSession();
            Connection conn = dbSession.getConnection();

            // The boolean is true when the context log level is DEBUG or higher.
            CallableStatementInfo csi =
                server.getCallableStatementInfo("KNTA_EXECUTION.SET_PARAMETER_TOKEN",
                    exeContext.getLogLevel().isGreaterOrEqual(LogLevel.DEBUG));

            cs = conn.prepareCall(csi.getCall());
            csi.registerOutParameters(cs);
            // Positions: 1 prefix, 2 modifier, 3 prefix primary ID, 4 short name, 5 hidden value,
            // 6 visible value, 7 null, 8 date format, 9 user ID, 10 log level.
            if (isQualified) {
                if (tokenPrefix != null && !tokenPrefix.equals("")) {
                    csi.setString(cs, 1, tokenPrefix);
                    csi.setInt(cs, 3, exeContext.getParameterPrefixPrimaryID(tokenPrefix));
                } else {
                    // The field itself is overwritten, so execute's later saves see this prefix;
                    // for REQ the prefix becomes REQ, while position 3 still takes the context's
                    // own prefix ID.
                    tokenPrefix = exeContext.getParameterPrefix();
                    if (tokenModifier.equals("REQ")) {
                        tokenPrefix = tokenModifier;
                    }
                    csi.setString(cs, 1, tokenPrefix);
                    csi.setInt(cs, 3, exeContext.getParameterPrefixPrimaryID());
                }
                csi.setString(cs, 2, tokenModifier);
                csi.setString(cs, 4, shortTokenName);
            } else {
                // Unqualified names send a null modifier and the whole token name at position 4.
                csi.setString(cs, 1, exeContext.getParameterPrefix());
                csi.setString(cs, 2, (String) null);
                csi.setInt(cs, 3, exeContext.getParameterPrefixPrimaryID());
                csi.setString(cs, 4, tokenName);
            }
            csi.setString(cs, 5, newHiddenValue);
            csi.setString(cs, 6, newVisibleValue);
            csi.setString(cs, 7, (String) null);
            csi.setString(cs, 8, dateFormat);
            csi.setInt(cs, 9, exeContext.getWhoUserID());
            csi.setInt(cs, 10, exeContext.getLogLevel());

            cs.execute();
            CallableStatementResults csr = csi.getCallableStatementResults(cs);

            if (debug && debugExeLog != null) {
                debugExeLog.println(csi.toString());
                debugExeLog.println(csr.toString());

                logger.log(LogLevel.ERROR, csi.toString());
                logger.log(LogLevel.ERROR, csr.toString());
            }
            cs.close();
            cs = null;
            // commit on success and also when the message type is a warning
            if (csr.getInt("O_MESSAGE_TYPE") == 0 || csr.getInt("O_MESSAGE_TYPE") == 30) {
                // Other message types are never committed before the session is released.
                conn.commit();
            }
            return csr;
        } finally {
            // Runs on both success and exception, so the statement is closed and the session
            // returned even when execute or commit throws.
            DBUtils.hardClose(cs);
            commandExecutionAgent.releaseDBSession(dbSession);
        }
    }

}
