/*
 * Turns the text output of a command run for a validation into a table of code/meaning cells and
 * returns it to the client. An execution callback reaches handleExecutionResults, which builds a
 * CmdValidationReturnPacket holding either an error message or data from parseExecutionOutput.
 * That method reads the validation's delimiter and column headers from the database, splits each
 * non-blank output line by delimiter or by fixed column widths, then filters rows by the
 * upper-cased cull text. Once the packet is built, executionComplete is set and workbench users
 * are sent a server event carrying it. Calling dispose makes later callbacks get logged and
 * dropped.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.AutoCompCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.CmdValidationReturnPacket;
import com.solbevex.core.packet.CommandOutputPacket;
import com.solbevex.core.server.execution.ExecutionCallback;
import com.solbevex.core.server.execution.ExecutionListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

public class CmdValidationExecutionListener implements ExecutionListener {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.validations");

    /**
     * Set only by dispose; once true, handleExecutionResults returns before touching serverCon and
     * canHandleCallback reports false.
     */
    protected boolean disposed;

    protected ServerConnectionImpl serverCon;

    protected int validationID;

    /**
     * Stored upper-cased, with null stored as an empty string, so the prefix test in applyCullText
     * ignores case because the meaning is upper-cased there too.
     */
    protected String cullText;

    /**
     * Becomes true only after returnPacket has been filled in, so getCmdValidationReturnPacket
     * never exposes a half-built packet.
     */
    protected boolean executionComplete;

    protected CmdValidationReturnPacket returnPacket;

    /**
     * A non-null delimiter switches parsing to token mode; no row or a null column means
     * fixed-width parsing.
     */
    private static final String DATA_DELIMITER_QUERY =
            " SELECT data_delimiter " +
            " FROM   knta_validations " +
            " WHERE  validation_id = ? ";

    /**
     * Rows come back in column_sequence order, so position i in the header, flag and width lists
     * matches the i-th token or column of every output line; only a displayed_flag of exactly "Y"
     * shows a column.
     */
    private static final String COLUMN_HEADER_QUERY =
            " SELECT column_header, displayed_flag, column_width " +
            "   FROM knta_validation_sql_headers cvsh, " +
            "        knta_validations cv " +
            "  WHERE cv.validation_id = ? " +
            "    AND cv.validation_id = cvsh.validation_id " +
            " ORDER BY column_sequence ";

    private static final String YES = "Y";

    public CmdValidationExecutionListener(ServerConnectionImpl serverCon, int validationID, String cullText) {
        this.serverCon = serverCon;
        this.validationID = validationID;
        this.cullText = (cullText == null ? "" : cullText.toUpperCase());
        this.executionComplete = false;
    }

    /**
     * This method should not be called for CmdValidationExecutionListener.
     * We implement this as a part of ExecutionListener interface.
     */
    public void handleExecutionResults(EngineEventPseudoCapsule event, int notifyType) {
        throw new IllegalArgumentException("handleExecutionResults with a EngineEventPseudoCapsule should never be called " +
                                           "for CmdValidationExecutionListener");
    }

    public void handleExecutionResults(ExecutionCallback execCallback, int notifyType) {
        if (disposed) {
            logger.log(LogLevel.ERROR, getClass().getName() + "Received callback after listener was disposed.");
            logger.log(LogLevel.ERROR, getClass().getName() + "Execution callback details: ");
            logger.log(LogLevel.ERROR, getClass().getName() + execCallback);
            return;
        }

        // A new packet is built on every callback, so a later callback replaces the earlier
        // result.
        returnPacket = new CmdValidationReturnPacket();
        // Any non-zero callback type counts as failure and gets the generic failure message with
        // no data.
        if (execCallback.getCallbackType() != 0) {
            returnPacket.setErrorMessage(ResourceUtil.getMessage("KNTA_Messages",
                                                                 "COMMAND_VALIDATION_FAILED").getMessage());
            returnPacket.setBatchID(execCallback.getBatchID());
            logger.log(LogLevel.ERROR, getClass().getName() +
                    ": error or exception thrown while generating a command output packet");
            logger.log(LogLevel.ERROR, ResourceUtil.getMessage("KNTA_Messages",
                                                               "COMMAND_VALIDATION_FAILED").getMessage());
        }
        else {
            BasePacket testPacket = execCallback.getExecutionOutputPacket();
            if (testPacket != null) {
                try {
                    // AppException messages reach the client with their details, while any other
                    // Throwable is replaced by a general parsing message; in both error cases the
                    // batch ID is left unset.
                    AutoCompCapsule data = parseExecutionOutput(execCallback.getExecutionOutputPacket());

                    data.setCullText(cullText);
                    returnPacket.setAutoCompCapsule(data);
                    returnPacket.setBatchID(execCallback.getBatchID());
                }
                catch (AppException e) {
                    // one of our exceptions so just pass to the packet
                    returnPacket.setErrorMessage(e.getMessageWithDetails());
                    logger.log(LogLevel.ERROR, getClass().getName() +
                            ": error or exception thrown while generating a command output packet", e);
                }
                catch (Throwable e) {
                    // one of the kinks we didn't expect; use a general message
                    returnPacket.setErrorMessage(ResourceUtil.getMessage("KNTA_Messages",
                                                                         "ERROR_DURING_CMD_OUTPUT_PARSING").getMessage());
                    logger.log(LogLevel.ERROR, getClass().getName() +
                            ": error or exception thrown while generating a command output packet", e);
                }
            } // end if testPacket != null
            else {
                returnPacket.setErrorMessage(ResourceUtil.getMessage("KNTA_Messages",
                                                                     "NO_DATA_RETURNED_FROM_COMMAND").getMessage());
                returnPacket.setBatchID(execCallback.getBatchID());
                logger.log(LogLevel.ERROR, getClass().getName() +
                        ": error or exception thrown while generating a command output packet");
                logger.log(LogLevel.ERROR, ResourceUtil.getMessage("KNTA_Messages",
                                                                   "NO_DATA_RETURNED_FROM_COMMAND").getMessage());
            }
        } // end else type is success

        // OK, fire the event
        try {
            // The flag is set before the event is fired, so a failure while sending still leaves
            // the packet available to getCmdValidationReturnPacket; non-workbench connections get
            // no event at all.
            executionComplete = true;
            if (serverCon.isWorkbenchUser())
                serverCon.fireServerEvent("CMD_VALIDATION_CALLBACK", returnPacket);
        }
        catch (Throwable e) {
            logger.log(LogLevel.ERROR, getClass().getName() +
                    ": error or exception thrown while generating or sending refresh packet", e);
        }

    }

    public CmdValidationReturnPacket getCmdValidationReturnPacket() {
        if (executionComplete)
            return returnPacket;
        else
            return null;
    }

    public boolean isExecutionComplete() {
        return executionComplete;
    }

    /**
     * Works in three stages: load the delimiter, headers, flags and widths from the database;
     * derive the displayed header array; then parse, cull and pack the lines. SQL and unexpected
     * errors are wrapped in AppException so the caller only has to handle that type.
     */
    protected AutoCompCapsule parseExecutionOutput(CommandOutputPacket packet) throws AppException {

        // build up the headers and displayed flags for looping through the output
        boolean tokenDelimited = false;
        String delimiter = null;
        Vector headers = new Vector(5);
        Vector displayedFlags = new Vector(5);
        Vector colWidths = new Vector(5);
        List lineElements = null;

        PreparedStatement ps = null;
        ResultSet rs = null;
        DBSession dbs = null;
        try {
            // scoped, conn, and ps in this block instead of instance
            dbs = serverCon.getNewDBSession();
            Connection conn = dbs.getConnection();

            // check the delimiter

            ps = conn.prepareStatement(DATA_DELIMITER_QUERY);
            ps.setInt(1, validationID);
            rs = ps.executeQuery();
            if (rs.next()) {
                delimiter = rs.getString(1);
                if (delimiter != null)
                    tokenDelimited = true;
            }
            // The first statement and result set are closed and nulled before the variables are
            // reused, so the finally block only closes the second pair.
            rs.close();
            ps.close();
            rs = null;
            ps = null;

            // now get the headers
            //
            // make sure to get the column widths too!
            ps = conn.prepareCall(COLUMN_HEADER_QUERY);
            ps.setInt(1, validationID);
            rs = ps.executeQuery();
            while (rs.next()) {
                headers.add(rs.getString(1));
                displayedFlags.add(rs.getString(2));
                // Widths are collected only in fixed-width mode; in token mode colWidths stays
                // empty and is never read.
                if (!tokenDelimited)
                    colWidths.add(rs.getString(3));
            }
        }
        catch (SQLException e) {
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(ps);
            DBUtils.hardClose(rs);
            serverCon.releaseDBSession(dbs);
        }

        List displayedHeaders = new Vector();
        String[] headerArray;

        // now get the data
        List dataLines = packet.getOutput();

        try {
            // Only headers whose flag is "Y" are shown; hidden columns are still read by the
            // parsers, because a hidden first column can supply the code of the second.
            for (int i = 0; i < displayedFlags.size(); i++) {
                if (((String)displayedFlags.get(i)).equals(YES))
                    displayedHeaders.add(headers.get(i));
            }

            // need an exception here for obvious misses
            if (displayedHeaders.size() < 1)
                throw new AppException("KNTA_Messages", "NO_DISPLAYED_HDRS_DEFINED");

            headerArray = new String[displayedHeaders.size()];
            headerArray = (String[])displayedHeaders.toArray(headerArray);

            // zero is ok, some commands just don't return anything. Send back 0x0
            if (dataLines == null || dataLines.size() == 0)
                return new AutoCompCapsule(new CodeString[0][0], headerArray);
        }
        catch (AppException ae) {
            throw ae;
        }
        catch (Exception ex) {
            throw new AppException(ex);
        }

        try {
            // parse the lines as token delimited or fixed width
            List allLines = new Vector();
            for (int j = 0; j < dataLines.size(); j++) {
                String oneLine = (String)dataLines.get(j);
                // Lines are trimmed and blank ones skipped, so fixed-width offsets are measured
                // from the first non-space character.
                oneLine = oneLine.trim();
                if (oneLine != null && !oneLine.equals("")) {
                    // parse the line as either fixed or token delimited
                    if (tokenDelimited)
                        lineElements = parseTokenDelimitedLine(oneLine, delimiter, displayedFlags);
                    else
                        lineElements = parseFixedWidthLine(oneLine, colWidths, displayedFlags);
                    allLines.add(lineElements);
                }
            }
            // now pop through checking for cull text matches
            List allLinesAfterCull = applyCullText(allLines);

            // return the data
            if (allLinesAfterCull.size() > 0) {
                // Each element of allLinesAfterCull is a CodeString[] built by applyCullText, and
                // those arrays become the rows.
                CodeString[][] dataArray = new CodeString[allLinesAfterCull.size()][displayedHeaders.size()];
                dataArray = (CodeString[][])allLinesAfterCull.toArray(dataArray);
                return new AutoCompCapsule(dataArray, headerArray);
            }
            else // send a 0x0 object
                return new AutoCompCapsule(new CodeString[0][0], headerArray);
        }
        catch (Exception ex) {
            throw new AppException(ex);
        }

    }

    /**
     * Builds one CodeString per displayed column from the tokenizer's tokens. When the first
     * column is hidden and the second shown, the pair collapses into a single cell: for flags
     * [N,Y,Y] and tokens "10","Open","Alice", the first cell gets meaning "Open" with code "10",
     * and the second gets "Alice" as both.
     */
    private List parseTokenDelimitedLine(String oneLine, String delimiter, List displayedFlags) {
        String code;
        String meaning;
        Vector lineElements = new Vector();
        StringUtils.SolbevexStringTokenizer st = StringUtils.getSolbevexStringTokenizer(oneLine, delimiter);

        int numTokens = st.countTokens();

        // With at least as many tokens as header columns, surplus tokens are ignored.
        if (numTokens >= displayedFlags.size()) {

            for (int k = 0; k < displayedFlags.size(); k++) {
                if (k == 0 && !displayedFlags.get(k).equals(YES) && displayedFlags.get(k + 1).equals(YES)) {
                    // current 'value' field is not to be displayed, next is
                    // so we'll pull the code off of the token here
                    code = (String)st.nextElement();
                    meaning = (String)st.nextElement();
                    k++;
                }
                else {
                    code = meaning = (String)st.nextElement();
                }

                if (((String)displayedFlags.get(k)).equals(YES)) {
                    lineElements.add(new CodeString(meaning, code));
                }
            }
        }
        else {

            // With fewer tokens than columns, only the available tokens are read. For flags
            // [N,Y,Y] and the single token "10", numTokens is raised to 2 so the missing meaning
            // is counted as used; this gives cell ("10","10"), and padding then adds one blank
            // cell for the third column.
            for (int k = 0; k < numTokens; k++) {
                if (k == 0 && !displayedFlags.get(k).equals(YES) && displayedFlags.get(k + 1).equals(YES)) {
                    // current 'value' field is not to be displayed, next is
                    // so we'll pull the code off of the token here
                    code = (String)st.nextElement();
                    if (numTokens > 1)  // if there is a meaning there
                        meaning = (String)st.nextElement();
                    else {
                        meaning = code;
                        numTokens++;
                    }
                    k++;
                }
                else {
                    code = meaning = (String)st.nextElement();
                }

                if (((String)displayedFlags.get(k)).equals(YES)) {
                    lineElements.add(new CodeString(meaning, code));
                }
                // most prob throwing away the code value of this one
                else if (k == 0 && ((String)displayedFlags.get(k + 1)).equals(YES))
                    lineElements.add(new CodeString(meaning, code));
            }
            // pad out the remaining displayed columns with blanks
            for (int k = numTokens; k < displayedFlags.size(); k++)
                if (((String)displayedFlags.get(k)).equals(YES))
                    lineElements.add(new CodeString("", ""));
        }

        return lineElements;
    }

    /**
     * Cuts columns off the front of the line by their widths, trimming each piece; a hidden first
     * column followed by a shown one becomes the code of that second column. Example: flags [N,Y],
     * widths [4,10], line "0042Closed" gives "0042" as code, then only 6 characters remain for
     * width 10, so "Closed" becomes the meaning.
     */
    private List parseFixedWidthLine(String oneLine, List colWidths, List displayedFlags) {
        // we need to parse out each piece of the line
        // by the column width
        String code;
        String meaning;
        int endpoint;
        Vector lineElements = new Vector();

        for (int k = 0; k < displayedFlags.size(); k++) {
            // Widths are stored as strings, so a non-numeric width throws NumberFormatException,
            // which parseExecutionOutput wraps as AppException.
            endpoint = Integer.parseInt(((String)colWidths.get(k)));
            if (oneLine.length() >= endpoint) {
                if (k == 0 && !displayedFlags.get(k).equals(YES) && displayedFlags.get(k + 1).equals(YES)) {
                    // current 'value' field is not to be displayed, next is
                    // so we'll pull the code off of the token here
                    code = oneLine.substring(0, endpoint).trim();
                    oneLine = oneLine.substring(endpoint);
                    k++;
                    endpoint = Integer.parseInt(((String)colWidths.get(k)));
                    if (oneLine.length() >= endpoint) {
                        meaning = oneLine.substring(0, endpoint).trim();
                        oneLine = oneLine.substring(endpoint);
                    }
                    else {
                        meaning = oneLine;
                        oneLine = "";
                    }
                }
                else {
                    code = meaning = oneLine.substring(0, endpoint).trim();
                    oneLine = oneLine.substring(endpoint);
                }
                if (((String)displayedFlags.get(k)).equals(YES)) {
                    lineElements.add(new CodeString(meaning, code));
                }
            }
            else if (oneLine.length() > 0) {
                if (((String)displayedFlags.get(k)).equals(YES)) {
                    lineElements.add(new CodeString(oneLine.trim(), oneLine.trim()));
                }
                // most prob throwing away the code value of this one
                else if (k == 0 && ((String)displayedFlags.get(k + 1)).equals(YES)) {
                    lineElements.add(new CodeString(oneLine.trim(), oneLine.trim()));
                    // Skips the shown second column, which has just been filled from the remaining
                    // text.
                    k++;
                }
                oneLine = "";
            }
            // pad out the remaining displayed columns with blanks
            else if (((String)displayedFlags.get(k)).equals(YES))
                lineElements.add(new CodeString("", ""));
        }

        return lineElements;
    }

    /**
     * Keeps rows whose first cell's meaning starts with the cull text, e.g. cull "OP" keeps "Open"
     * but not "Closed". When nothing matches, every row is returned instead, so a cull text that
     * fits no row never empties a non-empty result. Either way, each row is turned into a
     * CodeString[].
     */
    private List applyCullText(List allLines) {
        // apply cull text
        Vector tmpLines = new Vector(allLines.size());
        for (int i = 0; i < allLines.size(); i++) {
            List lineElements = (List)allLines.get(i);
            CodeString test = (CodeString)lineElements.get(0);
            if (test != null && test.getMeaning().toUpperCase().startsWith(cullText)) {
                CodeString[] lineElementsArray = new CodeString[lineElements.size()];
                tmpLines.add(lineElements.toArray(lineElementsArray));
            }
        }

        // if we have no matches and some data, build the array anyway
        if (tmpLines.size() == 0) {
            for (int i = 0; i < allLines.size(); i++) {
                List lineElements = (List)allLines.get(i);
                CodeString[] lineElementsArray = new CodeString[lineElements.size()];
                tmpLines.add(lineElements.toArray(lineElementsArray));
            }
        }
        return tmpLines;
    }

    /**
     * Dropping serverCon is only safe because the disposed check in handleExecutionResults returns
     * before serverCon is used.
     */
    public void dispose() {
        disposed = true;
        serverCon = null;
    }

    /**
     * Callbacks are accepted until the listener is disposed.
     */
    public boolean canHandleCallback() {
        return !disposed;
    }

}
