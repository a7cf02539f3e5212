/*
 * Reads a patch driver file line by line and records its patch header, its bugs and its copied or
 * linked components, then optionally links the patch to a target environment. parse collects the
 * -file, -base_release, -env and -append values. execute resolves and checks those values before
 * processPatch opens one database connection and walks the file: first the header lines up to the
 * first "begin bug", then bug lines and "begin actions" blocks until "end aru". The patch, bugs,
 * patch-bug links and env-patch link go through table-handler stored procedures, while components
 * and patch-component links are queued as batches. The methods share the connection, the patch
 * capsule, the currentLine cursor, parentBugId and the commit counters, and the patch must be
 * saved or found before any bug or component so that its ID is known.
 */
package com.solbevex.ac.server.execution;

import com.solbevex.ac.capsule.OABugsCapsule;
import com.solbevex.ac.capsule.OAComponentsCapsule;
import com.solbevex.ac.capsule.OAEnvPatchesCapsule;
import com.solbevex.ac.capsule.OAPatchBugsCapsule;
import com.solbevex.ac.capsule.OAPatchComponentsCapsule;
import com.solbevex.ac.capsule.OAPatchesCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.db.Sequence;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * *
 * <p/>
 * This is the main command to analyze an Oracle Applications patch driver file
 * and create a list of bugs and a list of components ( jobs, reports, forms,
 * libs, loads etc ) included in the driver file .
 * <p/>
 * Apart from the patch driver file name another parameter of compatible
 * Oracle Applications version is required to process the patch driver file
 * <p/>
 * If target environment id is included in the parameter , this command will also update
 * KACC_OA_ENV_PATCHES table .
 */
public class OAPatchAnalysisDataLoad extends BaseCommand {

    /**
     * Flag to print debug messages Or NOT
     */
    private static boolean DEBUG = false;

    /**
     * JDBC connection
     */
    private Connection conn;

    /**
     * Driver file for parsing/analyzing
     */
    private String driverFileName;
    /**
     * Release code from -base_release; after token resolution it must be exactly "115" or "110".
     * It is stamped on the patch, every bug and every component, and it is used in the patch and
     * component existence lookups.
     */
    private String baseRelease;

    /**
     * Should we update an existing patch with any missing bugs ?
     */
    private boolean canAppend = false;

    /**
     * Target environment id for recording which patches are applied in target environment
     * Special notes :
     * if targetEnvId is 0 , we don't want to update KACC_OA_ENV_PATCHES table at all
     */
    private int targetEnvId = 0;
    /**
     * Raw -env value, kept as text until execute resolves its tokens and converts it; for example
     * "30012" becomes targetEnvId 30012, while a non-numeric value fails the run.
     */
    private String targetEnvAsParameter;
    /**
     * Raw -append value; after token resolution only the exact string "Y" turns appending on, so
     * "y" and "N" both turn it off, while leaving the parameter out turns it on.
     */
    private String appendFlagAsParameter;


    /**
     * Reader for the patch driver file
     */
    private BufferedReader driverFileBuffer;

    /**
     * Number of individual records saved before committing to database
     */
    private int numOfRowsSaved = 0;

    /**
     * Number of new components we are saving (only include new components )
     */
    private int numNewComponents = 0;

    /**
     * Capsule for the patch being analysed. readPatchHeaderInfo creates it, checkForPatch or
     * savePatch gives it its patch ID, and every bug, patch-bug, component and env-patch save
     * reads that ID, so it must be set before those saves.
     */
    private OAPatchesCapsule patchCap = null;


    /**
     * String containing the generic command executed
     */
    private String origCommand = "";

    /**
     * Patch is merged ? ie it includes more than one bug(patch) .
     */
    private boolean isMerged = false;

    /**
     * Maps a file extension (lookup code) to its component type (meaning) and is filled by
     * loadFileTypes at the start of processPatch; lookups are case-sensitive, so an entry for
     * "pls" does not match "PLS".
     */
    private HashMap fileTypes = new HashMap();
    /**
     * Read cursor shared by processPatch, readPatchHeaderInfo and gatherComponentInfo;
     * readPatchHeaderInfo leaves it on the first "begin bug" line, which processPatch then parses
     * as the first bug.
     */
    private String currentLine;

    /**
     * Overrides the method in the BaseCommand class
     *
     * @return - <code>false</code>
     */
    public boolean isTimeable() {
        return false;
    }


    /**
     * Parses the command line argument for driver file name, base release and/or target env
     */
    public void parse(String _origCommand, ResultSet rs) throws ParseException {
        // Each flag records whether its key has been seen, so a second occurrence of the same key
        // fails the parse through logDuplicateParameter.
        boolean fileParamFound = false;
        boolean baseReleaseParamFound = false;
        boolean envParamFound = false;
        boolean appendParamFound = false;

        origCommand = _origCommand;
        // Everything before the first space is the command name itself; with no space there are no
        // parameters at all.
        int index = origCommand.indexOf(' ');
        if (index == -1) {
            throw new ParseException(new StringBuffer().append("Improper Usage:\n").append(OAPatchAnalysisDataLoad.USAGE).toString());
        }

        String command = origCommand.substring(index + 1).trim();
        // Splits on spaces but keeps double-quoted values together and strips their quotes, so a
        // path containing spaces arrives as one token; runs of spaces count as one delimiter.
        CLStringTokenizer tokens = new CLStringTokenizer(command, " ", '"');
        tokens.setTrimQuotes(true);
        tokens.setMergeDelimiters(true);
        debug(new StringBuffer().append("Number of Tokens = ").append(tokens.countTokens()).toString());

        int totalTokens = 8;
        int numTokens = tokens.countTokens();
        // Parameters come as key/value pairs, so the count must be even and between 4 and 8: 4
        // covers the two required pairs and 8 adds -env and -append, while 3, 5 or 10 tokens are
        // rejected.
        if (numTokens > totalTokens || numTokens < (totalTokens / 2) || (numTokens % 2 != 0)) {
            throw new ParseException(new StringBuffer().append("Improper Usage:\n").append(OAPatchAnalysisDataLoad.USAGE).toString());
        }

        String tempTkn = "";
        // A token that matches no key is skipped on its own, so an unknown key and then its value
        // are each passed over without error.
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token.equalsIgnoreCase(OAPatchAnalysisDataLoad.DRIVERFILE)) {
                if (! fileParamFound) {
                    fileParamFound = true;
                    // The next token is taken as this key's value; the null check covers a key
                    // with nothing after it.
                    tempTkn = tokens.nextToken();
                    if (null != tempTkn) {
                        driverFileName = tempTkn;
                    } else {
                        logCommand(new StringBuffer().append("Command : ").append(origCommand).toString());
                        writeOAPALog(true, ResourceUtil.getMessage("KNTA_Messages", "AC_OA_INVALID_FILE_PARAM").toString());
                        throw new ParseException("");
                    }
                } else {
                    logDuplicateParameter();
                }
            } else if (token.equalsIgnoreCase(OAPatchAnalysisDataLoad.ENV)) {
                if (! envParamFound) {
                    envParamFound = true;
                    // Stored unresolved and unchecked here; execute validates it after token
                    // substitution.
                    targetEnvAsParameter = tokens.nextToken();
                } else {
                    logDuplicateParameter();
                }
            } else if (token.equalsIgnoreCase(OAPatchAnalysisDataLoad.APPENDFLAG)) {
                if (! appendParamFound) {
                    appendParamFound = true;
                    appendFlagAsParameter = tokens.nextToken();
                } else {
                    logDuplicateParameter();
                }
            } else if (token.equalsIgnoreCase(OAPatchAnalysisDataLoad.BASE_RELEASE)) {
                if (! baseReleaseParamFound) {
                    baseReleaseParamFound = true;
                    tempTkn = tokens.nextToken();
                    if (null != tempTkn) {
                        baseRelease = tempTkn;
                    } else {
                        logCommand(new StringBuffer().append("Command : ").append(origCommand).toString());
                        writeOAPALog(true, ResourceUtil.getMessage("KNTA_Messages", "AC_OA_INVALID_BASE_RELEASE_PARAM").toString());
                        throw new ParseException("");
                    }
                } else {
                    logDuplicateParameter();
                }
            }
        }

        // Both -file and -base_release are mandatory, while -env and -append may be omitted.
        if (!(fileParamFound && baseReleaseParamFound)) {
            logCommand(new StringBuffer().append("Command : ").append(origCommand).toString());
            writeOAPALog(true, ResourceUtil.getMessage("KNTA_Messages", "AC_OA_FILE_BASEREL_NOT_FOUND").toString());
            throw new ParseException("");
        }
    }

    /**
     * Logs the command and the duplicate-parameter message, then always throws, so the parse never
     * continues past a repeated key.
     */
    private void logDuplicateParameter() throws ParseException {
        logCommand(new StringBuffer().append("Command : ").append(origCommand).toString());
        writeOAPALog(true, ResourceUtil.getMessage("KNTA_Messages", "AC_OA_DUPLICATE_PARAM").toString());
        throw new ParseException("");
    }

    /**
     * Show The Generic Command in the KNTA_EXECUTION_LOG entry .
     * Also give a nice heading to the log entry :
     * Oracle Applications Patch Analysis
     */
    private void logCommand(String cmd) {
        writeOAPALog("<table border='0' bordercolor='red' width'100%'><tr><td align='center'><font size=5 color='blue'><b>Oracle Applications Patch Analysis</font></b></td></tr></table><br><br>");
        writeOAPALog(cmd);
    }

    /**
     * Create a formated Patch Header Information for KNTA_EXECUTION_LOG
     */
    private void writePatchHeader(OAPatchesCapsule cap) {
        // processPatch logs this right after the header is parsed and before the existence check,
        // so the header appears even when the run stops because the patch already exists.
        final String spacer = OAPatchAnalysisDataLoad.SPACER5;
        writeOAPALog("<table BORDER=0 CELLSPACING=0 CELLPADDING=0>");
        writeOAPALog(new StringBuffer().append("<tr><td>").append(spacer).append("</td><td align='left'><b>Patch # </td><td>: ").append(cap.getPatchName()).append("</td></tr>").toString());
        writeOAPALog(new StringBuffer().append("<tr><td>").append(spacer).append("</td><td align='left'><b>Platforms </td><td>: ").append(cap.getPlatforms()).append("</td></tr>").toString());
        writeOAPALog(new StringBuffer().append("<tr><td>").append(spacer).append("</td><td align='left'><b>Compatible Release </td><td>: ").append(cap.getOraReleaseNum()).append("</td></tr>").toString());
        writeOAPALog(new StringBuffer().append("<tr><td>").append(spacer).append("</td><td align='left'><b>Base Release </td><td>: ").append(cap.getBaseRelease()).append("</td></tr>").toString());
        writeOAPALog(new StringBuffer().append("<tr><td>").append(spacer).append("</td><td align='left'><b>Multilingual ?  </td><td>: ").append(cap.getMultiLangFlag()).append("</td></tr>").toString());
        writeOAPALog("</table>");
    }

    /**
     * Show information - kind of a heading - about the analyzing process for this particular file
     */
    private void writeHeader() {
        writeOAPALog("<table border='0' bordercolor='red' width'100%'><tr><td align='center'><font size=5 color='blue'><b>Oracle Applications Patch Analysis</font></b></td></tr></table><br><br>");
        writeOAPALog("<table width='100%' BORDER=0 CELLSPACING=0 CELLPADDING=0>");
        writeOAPALog(new StringBuffer().append("<tr><td align='left'><b>Analyzing Driver File </td><td>: ").append(driverFileName).append("</td><td></td></tr>").toString());
        // Written after resolveAndValidateProgramParameters has run, so 0 here means no -env
        // parameter was given.
        writeOAPALog(new StringBuffer().append("<tr><td align='left'><b>Target Environment </td><td>: ").append(targetEnvId).append("</td><td></td></tr>").toString());

        if (canAppend) {
            writeOAPALog("<tr><td align='left'><b>Append </td><td>: Yes</td><td></td></tr>");
        } else {
            writeOAPALog("<tr><td align='left'><b>Append </td><td>: No</td><td></td></tr>");
        }
        writeOAPALog("</table>");
        writeOAPALog("<br>");
    }

    /**
     * The real process is done here ;
     * <p/>
     * resolves any pending tokens and
     * validates the arguments for support and error checks .
     */
    public ExecutionResults execute() {
        // The parameters are resolved and checked before the header is logged and the file is
        // opened, so an unresolved token or a bad release fails before any file or database
        // access.
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        try {
            resolveAndValidateProgramParameters();
            writeHeader();
            driverFileBuffer = new BufferedReader(new FileReader(driverFileName));
            // processPatch catches the errors raised while processing and reports them through its
            // boolean result.
            if (processPatch(driverFileBuffer)) {
                exeResults.succeed();
            } else {
                exeResults.fail();
            }
            // A failure to close the reader is ignored because the outcome has already been
            // decided.
            try {
                driverFileBuffer.close();
            } catch (IOException ioe) {
            }
        } catch (FileNotFoundException fnfe) {
            // Raised by the FileReader constructor when the resolved path cannot be opened; the
            // log message is followed by that path.
            writeOAPALog(true, new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_DRIVER_NOT_FOUND")).append(driverFileName).toString());
            exeResults.fail();
        } catch (AppException ae) {
            writeOAPALog(true, ae.getMessage());
            exeResults.fail();
        }

        return exeResults;
    }


    /**
     * Each value goes through parseTokens from BaseCommand and is then checked by
     * hasUnparsedTokens, so any bracketed token left over fails the run with its own message.
     */
    private void resolveAndValidateProgramParameters() throws AppException {
        driverFileName = parseTokens(driverFileName);
        baseRelease = parseTokens(baseRelease);

        if (hasUnparsedTokens(driverFileName)) {
            logCommand(new StringBuffer().append("Command : ").append(origCommand).toString());
            throw new AppException("KNTA_Messages", "AC_OA_URESOLVED_DRIVER_FILE_TOKENS");
        } else if (hasUnparsedTokens(baseRelease)) {
            logCommand(new StringBuffer().append("Command : ").append(origCommand).toString());
            throw new AppException("KNTA_Messages", "AC_OA_URESOLVED_BASE_RELEASE_TOKENS");
        } else if (! (baseRelease.equals(OAPatchAnalysisDataLoad.ORA_APPS_REL_11i) || baseRelease.equals(OAPatchAnalysisDataLoad.ORA_APPS_REL_11))) {
            logCommand(new StringBuffer().append("Command : ").append(origCommand).toString());
            throw new AppException("KNTA_Messages", "AC_OA_UNSUPPORTED_BASE_RELEASE");
        }

        if (targetEnvAsParameter != null) {
            targetEnvAsParameter = parseTokens(targetEnvAsParameter);
            if (hasUnparsedTokens(targetEnvAsParameter)) {
                logCommand(new StringBuffer().append("Command : ").append(origCommand).toString());
                throw new AppException("KNTA_Messages", "AC_OA_URESOLVED_ENV_TOKENS");
            }

            debug(new StringBuffer().append("targetEnvAsParameter=").append(targetEnvAsParameter).toString());
            try {
                // For example "30012" gives 30012, while "abc" or an empty string raises
                // NumberFormatException, which is reported as an invalid environment.
                targetEnvId = new Integer(targetEnvAsParameter).intValue();
            } catch (NumberFormatException nfe) {
                logCommand(new StringBuffer().append("Command : ").append(origCommand).toString());
                throw new AppException("KNTA_Messages", "AC_OA_INVALID_ENV_PARAM");
            }
        } else {
            // 0 marks "no environment", which makes processPatch skip saveEnvPatches.
            targetEnvId = 0;
        }

        if (appendFlagAsParameter != null) {
            appendFlagAsParameter = parseTokens(appendFlagAsParameter);
            canAppend = appendFlagAsParameter.equals("Y");
        } else {
            // Without -append, an existing patch may be extended.
            canAppend = true;
        }
    }

    /**
     * True only when both a "[" and a "]" occur anywhere in the string, in any order; "[ENV]"
     * gives true and "a[b" gives false.
     */
    private boolean hasUnparsedTokens(String s) {
        return (s.indexOf("[") > - 1) && (s.indexOf("]") > - 1);
    }


    /**
     * This is the real processing of a patch driver file.
     * <p/>
     * 1.  Get the Patch file info and save it
     * 2.  Get the Bug and associated components info
     * 3.  Save the Bug and associated components info
     * 4.  Save the Patch and environment info
     */
    public boolean processPatch(BufferedReader fileReader) throws AppException {
        // haveMoreLines ends the outer scan and haveMoreBugs ends the inner one; both are cleared
        // at end of file or at "end aru", so a run handles at most one patch.
        boolean haveMoreLines = true;
        boolean haveMoreBugs = true;
        // These flags outlive the loop and decide the outcome: the file counts as valid only when
        // a header, the first bug and at least one component were all found.
        boolean patchAlreadyExists = false;
        boolean patchFound = false;
        boolean bugFound = false;
        boolean componentFound = false;
        // Set once the bug table has been opened in the log, so the error path knows to close it.
        boolean closeHTMLTable = false;

        CallableStatement cs = null;
        DBSession db = null;

        try {

            //get direct DB connection
            db = server.getNewDBSession();
            // The connection is kept in a field so that every helper works in this one
            // transaction; the session is handed back through releaseDBSession in the finally
            // block.
            conn = db.getConnection();

            // File types must be loaded before any line is read, because component typing inside
            // the actions blocks depends on them.
            loadFileTypes();

            //Main loop ... iterate over each line
            while (haveMoreLines) {

                //check for beginning of a patch header
                currentLine = readLineTrim(fileReader);
                // End of file before any patch header ends the scan with patchFound false, which
                // later counts as a malformed file.
                if (null == currentLine) {
                    break;
                } else if (currentLine.length() == 0) {
                    debug("<<blank line>>");
                    continue;
                } else {
                    debug(currentLine);
                }
                // Lines before the first "begin aru" are read and ignored; because lines are
                // trimmed, indentation does not matter.
                if (currentLine.startsWith(OAPatchAnalysisDataLoad.START_PATCH)) {
                    //Start Saving Patch Info
                    patchCap = readPatchHeaderInfo(fileReader);
                    // null means the file ended before any "begin bug" line, so there is nothing
                    // to attach bugs to.
                    if (null == patchCap) {
                        haveMoreLines = false;
                        break;
                    } else {
                        patchFound = true;
                    }
                    writePatchHeader(patchCap);

                    //check for Patch existence; unless appending is allowed, stop
                    //after writing a log msg that the patch already exists
                    patchAlreadyExists = checkForPatch(conn, patchCap, baseRelease);
                    // Example: with canAppend false and an existing patch, the loop breaks with
                    // bugFound false. The malformed check below is then skipped because the patch
                    // exists and appending is off, so the run can still link the environment and
                    // succeed.
                    if (patchAlreadyExists) {
                        if (! canAppend) {
                            writeOAPALog(true, ResourceUtil.getMessage("KNTA_Messages", "AC_OA_PATCH_EXISTS").toString());
                            break;
                        }
                    } else {
                        // A new patch is saved here with parent bug -1 so that it gets the patch
                        // ID the patch-bug and patch-component rows refer to; it is saved again at
                        // the end once the parent bug is known.
                        savePatch();
                    }
                    writeOAPALog("<br>");
                    writeOAPALog("<table BORDER=0 CELLSPACING=0 CELLPADDING=0>");
                    closeHTMLTable = true;

                    //Save the first bug info (Could be the parent bug)
                    OABugsCapsule bugCap = gatherBugInfo(currentLine);
                    // Only this first bug sets bugFound, so a malformed first bug line leaves it
                    // false even if later bug lines are saved.
                    if (null != bugCap) {
                        bugFound = true;
                        saveBug(bugCap);
                    }

                    //Get and save bug & component info
                    //All bug and component information will be under the patch information
                    //scope , so we insert the parent bug id ( if it exists ) from the saved bug records
                    //to the saved patch .
                    while (haveMoreBugs) {
                        currentLine = readLineTrim(fileReader);
                        if (null == currentLine) {
                            haveMoreLines = false;
                            haveMoreBugs = false;
                            break;
                        } else if (currentLine.length() == 0) {
                            debug("<<blank line>>");
                            continue;
                        }

                        // A "begin bug" line that does not have exactly four tokens is skipped
                        // without error.
                        if (currentLine.startsWith(OAPatchAnalysisDataLoad.START_BUG)) {
                            bugCap = gatherBugInfo(currentLine);
                            if (null != bugCap) {
                                saveBug(bugCap);
                            }
                        }

                        //Get components
                        if (currentLine.startsWith(OAPatchAnalysisDataLoad.START_ACTIONS)) {
                            // The sequence and both statements are created for each actions block
                            // and closed in the finally below, so every block batches on its own.
                            Sequence componentSeq =
                                    new Sequence("kacc_oa_components_s", 100);

                            ParameterizedStatement componentInsertPS
                                    = new ParameterizedStatement(conn,
                                    INSERT_COMPONENTS_SQL);

                            ParameterizedStatement patchComponentInsertPS
                                    = new ParameterizedStatement(conn,
                                    INSERT_PATCH_COMPONENTS_SQL);

                            // batchSize counts the components queued in this block. For example,
                            // 450 components are flushed at 200 and 400, and the residual 50 are
                            // flushed after the block.
                            int batchSize = 0;
                            try {
                                //Start Saving Actions / Components //
                                while (true) {
                                    currentLine = readLineTrim(fileReader);
                                    if (null == currentLine) {
                                        haveMoreLines = false;
                                        haveMoreBugs = false;
                                        break;
                                    }
                                    // Lines inside the block that are not copy, jcopy, forcecopy
                                    // or link actions give no capsule and are not counted.
                                    if (currentLine.startsWith(OAPatchAnalysisDataLoad.END_ACTIONS)) {
                                        break;
                                    }
                                    OAComponentsCapsule componentCap = gatherComponentInfo(currentLine);
                                    if (null != componentCap) {
                                        componentFound = true;
                                        saveComponent(componentCap,
                                                componentSeq,
                                                componentInsertPS,
                                                patchComponentInsertPS);
                                        if (++ batchSize >= SAVE_LIMIT) {
                                            //execute batches
                                            debug("***** Saving Component Batches *****");
                                            executeAndCommitComponentBatches(
                                                    componentInsertPS,
                                                    patchComponentInsertPS);
                                            batchSize = 0;
                                            // numNewComponents is reset after each flush so that
                                            // the next flush skips the component batch when it
                                            // queued no new component.
                                            numNewComponents = 0;
                                        }
                                    }
                                }
                                // Flushes whatever is left when the block ends or the file runs
                                // out, so no queued row is dropped.
                                if (batchSize > 0) {
                                    debug("***** Saving residual components batch *****");
                                    executeAndCommitComponentBatches(
                                            componentInsertPS,
                                            patchComponentInsertPS);
                                    numNewComponents = 0;
                                }
                            } finally {
                                DBUtils.hardClose(componentInsertPS);
                                DBUtils.hardClose(patchComponentInsertPS);
                            }
                        }

                        //go back to main loop for next patch or end of file
                        if (null != currentLine && currentLine.startsWith(OAPatchAnalysisDataLoad.END_PATCH)) {
                            haveMoreBugs = false;
                            haveMoreLines = false;
                            break;
                        }
                    }
                    writeOAPALog("</table>");
                }
            } //end of while loop to process patch file

            //validate patch
            final boolean validPatch = (patchFound && bugFound && componentFound);
            debug(new StringBuffer().append("validPatch = ").append(validPatch).toString());

            // Patch file content is not valid, and the patch either does not
            // exist yet or may be appended to.
            if (!validPatch && (!patchAlreadyExists || canAppend)) {
                writeOAPALog(true, ResourceUtil.getMessage("KNTA_Messages", "AC_OA_MALFORMED_DRIVER_FILE").toString());
                if (patchFound && ! patchAlreadyExists) {
                    deletePatch();
                } else {
                    conn.commit();
                }
                conn.close();
                return false;
            } else if (! patchAlreadyExists) {
                // A merged patch without a bug named like the patch gets a bug line built from the
                // patch name, which saveBug then records as the parent bug.
                if (parentBugId == - 1 && isMerged) {
                    writeOAPALog(new StringBuffer().append("<br><b>").append(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_PARENT_BUG_CREATED").toString()).append("</b></br>").toString());
                    final OABugsCapsule bugCap = gatherBugInfo(new StringBuffer().append(OAPatchAnalysisDataLoad.START_BUG).append("  ").append(patchCap.getPatchName()).toString());
                    saveBug(bugCap);
                }

                // A patch without a parent bug is not kept: it is deleted, and the exception goes
                // to the catch below.
                if (parentBugId == - 1) {
                    deletePatch();
                    String[] s = {patchCap.getPatchName()};
                    throw new AppException("KNTA_Messages", "AC_OA_NO_PARENT_BUG_FOR_PATCH", s);
                } else {
                    patchCap.setParentBugId(parentBugId);
                    if (patchApplication != null) {
                        patchCap.setParentApplicationName(patchApplication);
                    }
                    patchCap.setDirty(true);
                    savePatch();
                }
            }

            //Save Env-Patches if the target environment is provided. An existing
            //env-patch link is updated.
            if (targetEnvId != 0) {
                debug("Saving Env-Patches");
                saveEnvPatches();
                writeOAPALog(new StringBuffer().append("<br><b>").append(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_ENV_PATCH_SAVED").toString()).append(targetEnvId).append("</b><br>").toString());
            } else {
                writeOAPALog(new StringBuffer().append("<br><b>").append(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_ENV_PATCH_NOT_SAVED").toString()).append("</b><br>").toString());
            }
            // This commit covers the patch update, the env-patch row and any bug rows not yet
            // committed.
            conn.commit();
            writeOAPALog(new StringBuffer().append("<br>").append("<table border='0' width'100%'><tr><td align='left'><font size=3 color='blue'><b>" + "Analysis of Patch # ").append(patchCap.getPatchName()).append(" completed successfully</font></b></td></tr></table>").append("<br><br>").toString());
            return true;
        } catch (Exception e) {
            //rollback
            DBUtils.hardRollback(conn);

            // The rollback above cannot undo rows already committed by component flushes or by
            // saveBug's periodic commits; AppException messages are logged with their details.
            String message = e.toString();
            if (e instanceof AppException) {
                message = ((AppException) e).getMessageWithDetails();
            }
            // Closes the bug table opened earlier so the HTML in the log stays balanced.
            if (closeHTMLTable) {
                writeOAPALog("</table>");
            }
            writeOAPALog(true, new StringBuffer().append("Error : ").append(message).toString());
            // patchFound together with patchAlreadyExists false means this run inserted the patch,
            // so only then is it removed.
            if (! patchAlreadyExists && patchFound) { //If already exists do not delete it !
                try {
                    deletePatch();
                } catch (AppException excep) {
                    writeOAPALog(true, new StringBuffer().append("SQL error : ").append(excep.getMessage()).toString());
                }
            }
            return false;
        } finally {
            DBUtils.hardClose(cs);
            // The session is handed back on every path, success or failure.
            commandExecutionAgent.releaseDBSession(db);
        }
    }


    /**
     * New components must be inserted before the patch-component batch runs, because
     * INSERT_PATCH_COMPONENTS_SQL selects the component row by its ID and inserts nothing when
     * that row is absent. An EXECUTE_FAILED count rolls back and throws; otherwise one commit
     * covers both batches and any bugs saved since the last commit.
     */
    private void executeAndCommitComponentBatches(ParameterizedStatement componentInsertPS, ParameterizedStatement patchComponentInsertPS)
            throws SQLException {
        // Skipped when this flush queued only components that already existed, since then the
        // component batch holds nothing.
        if (numNewComponents > 0) {
            debug(new StringBuffer().append("inserting ").append(numNewComponents).append("new components").toString());
            int[] updateCounts = componentInsertPS.executeBatch();
            for (int i = 0; i < updateCounts.length; i ++) {
                if (updateCounts[i] == Statement.EXECUTE_FAILED) {
                    conn.rollback();
                    throw new BatchUpdateException(updateCounts);
                }
            }
        }

        int[] updateCounts = patchComponentInsertPS.executeBatch();
        for (int i = 0; i < updateCounts.length; i ++) {
            if (updateCounts[i] == Statement.EXECUTE_FAILED) {
                conn.rollback();
                throw new BatchUpdateException(updateCounts);
            }
        }

        conn.commit();
    }

    /**
     * nvl around max in PATCH_EXISTS_SQL makes the query return exactly one row: -1 when no patch
     * matches the name and base release, otherwise the highest matching ID, which is stored on the
     * capsule.
     */
    private static boolean checkForPatch(Connection conn, OAPatchesCapsule patchCap, String baseRelease)
            throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(OAPatchAnalysisDataLoad.PATCH_EXISTS_SQL);
            // field 6 holds the patch name
            ps.setString(1, (String) patchCap.getFieldAt(OAPatchesCapsule.PATCH_NAME));
            ps.setString(2, baseRelease);
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                final int patchID = rs.getInt(1);
                if (patchID == - 1) {
                    return false;
                } else {
                    patchCap.setPatchID(patchID);
                    return true;
                }
            } else {
                // No row at all is unexpected with this query, so it is treated as an internal
                // error.
                throw new SQLException("Internal Error. " + OAPatchAnalysisDataLoad.PATCH_EXISTS_SQL);
            }
        } finally {
            DBUtils.hardClose(ps);
        }
    }

    private void savePatch()
            throws AppException, SQLException {
        CallableStatement cs = null;
        try {
            final CallableStatementInfo csi = OAPatchAnalysisDataLoad.OA_PATCHES_TH_CSI;
            cs = conn.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            csi.setDebug(OAPatchAnalysisDataLoad.DEBUG);
            patchCap.setCallableStatement(csi, cs, LogLevel.ERROR);
            debug("Saving Patch Info");
            debug(csi.toString());
            cs.execute();

            final CallableStatementResults csrs = csi.getCallableStatementResults(cs);

            //any error reported by the table handler fails the save
            if (csrs.getInt("O_MESSAGE_TYPE") != 0) {
                debug(new StringBuffer().append("Error Message Name = ").append(csrs.getString("O_MESSAGE_NAME")).toString());
                debug(new StringBuffer().append("Error Message      = ").append(csrs.getString("O_MESSAGE")).toString());
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", csrs.getString("O_MESSAGE"));
            }

            // Only an insert returns a new P_PATCH_ID; applying it gives patchCap the ID used by
            // later patch-bug, component and env-patch rows.
            if (patchCap.getSaveEvent().equals("INSERT")) {
                patchCap.applyReturnPacket(new ReturnPacket(patchCap.getSaveEvent(), csrs, "P_PATCH_ID"));
            }
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    /**
     * Small helper method to delete a patch
     */
    private void deletePatch()
            throws AppException {
        CallableStatement cs = null;

        try {
            // The flags are set before setCallableStatement binds the capsule, so the bound call
            // reflects the deletion.
            patchCap.setDeleted(true);
            patchCap.setDirty(true);

            final CallableStatementInfo csi = OAPatchAnalysisDataLoad.OA_PATCHES_TH_CSI;
            cs = conn.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            csi.setDebug(true);
            patchCap.setCallableStatement(csi, cs, LogLevel.ERROR);
            debug("Deleting Patch Info");
            debug(csi.toString());
            cs.execute();
            // The commit comes right after execute and before the message type is checked, so the
            // call's effects are committed even when it reports an error.
            conn.commit();

            final CallableStatementResults csrs = csi.getCallableStatementResults(cs);
            debug(new StringBuffer().append("Message Name = ").append(csrs.getString("O_MESSAGE_NAME")).toString());
            debug(new StringBuffer().append("Message = ").append(csrs.getString("O_MESSAGE")).toString());

            if (csrs.getInt("O_MESSAGE_TYPE") != 0) {
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", csrs.getString("O_MESSAGE"));
            }
        } catch (SQLException se) {
            // SQL errors are logged and rethrown as AppException, so callers handle a single
            // exception type.
            writeOAPALog(true, new StringBuffer().append("SQL error : ").append(se.toString()).toString());
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", se.toString());
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    private boolean checkForEnvPatch(OAEnvPatchesCapsule envPatchCap)
            throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            debug("Checking for Env Patch");
            // Same nvl(max) pattern as checkForPatch: -1 means no link between this patch and this
            // environment, otherwise the existing env-patch ID is stored on the capsule.
            ps = conn.prepareStatement(OAPatchAnalysisDataLoad.ENV_PATCH_EXISTS_SQL);
            debug(new StringBuffer().append("Patch ID is: ").append(envPatchCap.getPatchID()).toString());
            debug(new StringBuffer().append("Env ID is  : ").append(envPatchCap.getEnvironmentID()).toString());
            ps.setInt(1, envPatchCap.getPatchID());
            ps.setInt(2, envPatchCap.getEnvironmentID());
            rs = ps.executeQuery();

            if (rs.next()) {
                if (rs.getInt(1) == - 1) {
                    return false;
                } else {
                    debug(new StringBuffer().append("env patch id is: ").append(rs.getInt(1)).toString());
                    envPatchCap.setEnvPatchID(rs.getInt(1));
                    return true;
                }
            } else {
                return false;
            }
        } finally {
            DBUtils.hardClose(ps);
            DBUtils.hardClose(rs);
        }
    }


    /**
     * Save env-patch info; dont't complain about duplicate references
     */
    private void saveEnvPatches()
            throws AppException, SQLException {
        boolean envPatchAlreadyExists = false;

        CallableStatement cs = null;

        try {
            OAEnvPatchesCapsule envPatchCap = new OAEnvPatchesCapsule();
            envPatchCap.setDirty(true);
            // Uses the ID set by checkForPatch for an existing patch or by savePatch for a new
            // one.
            envPatchCap.setPatchId(patchCap.getPatchID());
            envPatchCap.setEnvironmentID(targetEnvId);
            envPatchCap.setLastUpdatedBy(exeContext.getWhoUserID());

            envPatchAlreadyExists = checkForEnvPatch(envPatchCap);
            if (envPatchAlreadyExists) {
                debug("Env Patch already Exists");
                // An existing link is marked for update instead of being inserted again.
                envPatchCap.setUpdate(true);
            }

            final CallableStatementInfo csi = OAPatchAnalysisDataLoad.OA_ENV_PATCHES_TH_CSI;
            cs = conn.prepareCall(csi.getCall());
            csi.registerOutParameters(cs);
            envPatchCap.setCallableStatement(csi, cs, LogLevel.ERROR);

            cs.execute();
            final CallableStatementResults csrs = csi.getCallableStatementResults(cs);

            if (csrs.getInt("O_MESSAGE_TYPE") != 0) {
                debug(new StringBuffer().append("Error Message Name = ").append(csrs.getString("O_MESSAGE_NAME")).toString());
                debug(new StringBuffer().append("Error Message      = ").append(csrs.getString("O_MESSAGE")).toString());

                // A duplicate env-patch report is tolerated; any other error fails the run.
                if (! csrs.getString("O_MESSAGE_NAME").equals("AC_OA_DUP_ENV_PATCH")) {
                    throw new AppException("KNTA_Messages", "INTERNAL_ERROR", csrs.getString("O_MESSAGE"));
                }
            }
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    private void loadFileTypes() throws AppException, SQLException {
        debug("loading file types");
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(OAPatchAnalysisDataLoad.LOAD_FILE_TYPES_SQL);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // A repeated lookup code overwrites the earlier meaning, so the last row returned
                // wins.
                fileTypes.put(rs.getString("lookup_code"), rs.getString("meaning"));
            }

            if (DEBUG) {
                final Set set = fileTypes.keySet();
                final Iterator iter = set.iterator();
                String key;
                String value;
                while (iter.hasNext()) {
                    key = (String) iter.next();
                    value = (String) fileTypes.get(key);
                    debug(new StringBuffer().append("File ext : ").append(key).append(" ; type : ").append(value).toString());
                }
            }
        } finally {
            DBUtils.hardClose(ps);
        }
    }


    /**
     * Get patch header info up to the first bug line.
     */
    private OAPatchesCapsule readPatchHeaderInfo(BufferedReader fileReader)
            throws IOException {

        OAPatchesCapsule cap = new OAPatchesCapsule();
        cap.setDirty(true);
        cap.setBaseRelease(baseRelease);
        cap.setLastUpdatedBy(exeContext.getWhoUserID());
        // -1 marks that no parent bug has been found yet.
        cap.setParentBugId(- 1);
        //currentLine is already at the start of the patch header info
        gatherPatchHeaderInfo(currentLine, cap);

        // Header lines are parsed until the first "begin bug", and that line stays in currentLine
        // for processPatch. Example: "begin aru bug_123456", then "compatible release 11.5.3",
        // then "begin bug fnd 123456" stops the loop.
        while (true) {
            currentLine = readLineTrim(fileReader);
            if (null == currentLine) {
                return null;
            }
            if (currentLine.startsWith(OAPatchAnalysisDataLoad.START_BUG)) {
                break;
            }
            if (currentLine.length() == 0) {
                debug("<<blank line>>");
                continue;
            }
            gatherPatchHeaderInfo(currentLine, cap);
        }
        return cap;
    }

    /**
     * get patch header properties ; and set them on the Patch Capsule
     */
    private void gatherPatchHeaderInfo(String line, OAPatchesCapsule cap) {
        final CLStringTokenizer headerTokens = new CLStringTokenizer(line, " ");
        final List tokens = new ArrayList();
        String key;
        String value;
        headerTokens.setMergeDelimiters(true);
        debug(new StringBuffer().append("Tokencount = ").append(headerTokens.countTokens()).toString());

        // Every non-blank header line needs at least two tokens, and "begin" or "compatible" lines
        // need at least three, because those positions are read whether or not DEBUG is set, the
        // debug text included.
        while (headerTokens.hasMoreTokens()) {
            tokens.add(headerTokens.nextToken());
        }

        if (((String) tokens.get(0)).startsWith("begin")) {
            String patchNumber;
            // Example: "begin aru bug_123456" gives patch name "123456", taken after the first
            // underscore; "begin aru 789" gives "789" and marks the patch merged.
            if (((String) tokens.get(2)).indexOf("bug_") >= 0) {
                // pattern like bug_<number>
                patchNumber = ((String) tokens.get(2)).substring(((String) tokens.get(2)).indexOf("_") + 1);
            } else {
                // Else must be merged pattern like <number>
                patchNumber = (String) tokens.get(2);
                // and isMerged flag is set
                isMerged = true;
                debug("... found merged patch");
            }
            debug(new StringBuffer().append("... patchNumber = ").append(patchNumber).toString());
            cap.setPatchName(patchNumber);
        } else if (((String) tokens.get(0)).startsWith("compatible")) {
            key = (String) tokens.get(1);
            value = (String) tokens.get(2);
            // Example: "compatible release 11.5.3" sets the release, and "compatible
            // requires_translation yes" gives "Y" while any other value gives "N"; other keys are
            // ignored.
            if (key.equals("release")) {
                cap.setOraReleaseNum(value);
            } else if (key.equals("platform")) {
                cap.setPlatforms(value);
            } else if (key.equals("requires_translation")) {
                //multillingual ?
                cap.setMultiLangFlag(value.equals("yes") ? "Y" : "N");
            }
            debug(new StringBuffer().append(tokens.get(1)).append(" ; ").append(tokens.get(2)).toString());
        } else {
            debug(new StringBuffer().append(tokens.get(0)).append(" ; ").append(tokens.get(1)).toString());
        }
    }


    /**
     * Method parse patch driver file for bug related information.
     */
    private OABugsCapsule gatherBugInfo(String line) {
        final CLStringTokenizer bugTokens = new CLStringTokenizer(line, " ");
        final String tokens[] = bugTokens.getTokens();
        // Example: "begin bug fnd 123456" gives application "fnd" and bug name "123456"; the first
        // two tokens are not checked.
        final int size = tokens != null ? tokens.length : 0;
        debug(new StringBuffer().append("BugTokencount = ").append(bugTokens.countTokens()).toString());

        // We expect exactly four space delimited tokens:
        //   "begin", "bug", application, bug name
        if (size != 4) {
            // malformed bug line
            debug(new StringBuffer().append("Current Line = ").append(line).toString());
            debug("Number of tokens is NOT 4 !!");
            return null;
        }
        final OABugsCapsule bugCap = new OABugsCapsule();
        bugCap.setApplicationName(tokens[2]);
        bugCap.setBugName(tokens[3]);
        bugCap.setBaseRelease(baseRelease);
        bugCap.setLastUpdatedBy(exeContext.getWhoUserID());
        bugCap.setBugType(OAPatchAnalysisDataLoad.BUG_TYPE);

        return bugCap;
    }


    /**
     * get component records
     */
    private OAComponentsCapsule gatherComponentInfo(String line) {
        //skip blank lines and skip comment lines
        if (line.length() == 0 || currentLine.startsWith("#")) {
            debug("<<blank or comment line>>");
            return null;
        } else if (line.startsWith("copy") || line.startsWith("jcopy") || line.startsWith("forcecopy") || line.startsWith("link")) {
            final CLStringTokenizer componentTokens = new CLStringTokenizer(line, " ");
            componentTokens.setMergeDelimiters(true);
            final String tokens[] = componentTokens.getTokens();
            final int size = tokens != null ? tokens.length : 0;

            if (size < 1) {
                return null;
            }
            final OAComponentsCapsule componentCap = new OAComponentsCapsule();
            componentCap.setDirty(true);
            componentCap.setLastUpdatedBy(exeContext.getWhoUserID());
            componentCap.setBaseRelease(baseRelease);

            // Columns fill from the left. Example: "copy ar patch/115/sql ARXYZ.pls 115.3" sets
            // action, application, location, name and version. With four tokens the version stays
            // unset, with three the application too, and with two only the action and name are
            // set; tokens past the fifth are ignored.
            if (size >= 5) {
                componentCap.setPatchingAction(tokens[0]);
                componentCap.setApplicationName(tokens[1]);
                componentCap.setStorageLocation(tokens[2]);
                componentCap.setComponentName(tokens[3]);
                componentCap.setVersion(tokens[4]);
            } else if (size == 4) {
                componentCap.setPatchingAction(tokens[0]);
                componentCap.setApplicationName(tokens[1]);
                componentCap.setStorageLocation(tokens[2]);
                componentCap.setComponentName(tokens[3]);
            } else if (size == 3) {
                componentCap.setPatchingAction(tokens[0]);
                componentCap.setStorageLocation(tokens[1]);
                componentCap.setComponentName(tokens[2]);
                debug(new StringBuffer().append("HAS ONLY 3 COMPONENT COLUMNS ").append(line).toString());
            } else if (size == 2) {
                componentCap.setPatchingAction(tokens[0]);
                componentCap.setComponentName(tokens[1]);
            }

            // Typing runs last because it needs the component name and the action set above.
            setComponentTypeAndFileExtension(componentCap);
            return componentCap;
        }
        return null;
    }

    /**
     * extract last suffix from component name of cap's component name
     */
    private void setComponentTypeAndFileExtension(OAComponentsCapsule cap) {
        String compType = OAPatchAnalysisDataLoad.UNKNOWN_TYPE;
        final String compName = cap.getComponentName();
        String fileExtension = "";

        // The extension is the text after the last dot: "ARXYZ.pls" gives "pls", "a.tar.gz" gives
        // "gz", and both "name." and "name" give an empty extension.
        final int extensionPosition = compName.lastIndexOf(".");
        if (extensionPosition > - 1) {
            fileExtension = compName.substring(extensionPosition + 1);
        }
        debug(new StringBuffer().append("compName = ").append(compName).append(" ; ext = ").append(fileExtension).toString());

        // Without an extension, only link actions are typed EXECUTABLE; a copy of "README" stays
        // UNKNOWN.
        if (fileExtension.length() == 0) {
            //no extension !
            if (cap.getPatchingAction().equals("link")) {
                // linked files without extension are executables
                compType = OAPatchAnalysisDataLoad.EXECUTABLE;
            }
        } else {
            //map the extension to its type via the file type lookups
            compType = (String) fileTypes.get(fileExtension);
            // An extension that has no lookup entry falls back to UNKNOWN.
            if (null == compType) {
                compType = OAPatchAnalysisDataLoad.UNKNOWN_TYPE;
            }
        }

        cap.setComponentType(compType);
        cap.setFileExtension(fileExtension);
    }

    private void saveBug(OABugsCapsule bugCap)
            throws AppException, SQLException {
        debug("Saving Bug");

        boolean duplicateFound = false;

        CallableStatement cs = null;

        try {
            final CallableStatementInfo csi = OAPatchAnalysisDataLoad.OA_BUGS_TH_CSI;
            cs = conn.prepareCall(csi.getCall());
            csi.registerOutParameters(cs);
            bugCap.setCallableStatement(csi, cs, LogLevel.ERROR);
            cs.execute();
            final CallableStatementResults csrs = csi.getCallableStatementResults(cs);

            //duplicates are only reported, any other error throws an appex

            if (csrs.getInt("O_MESSAGE_TYPE") != 0) {
                debug(new StringBuffer().append("Error Message Name = ").append(csrs.getString("O_MESSAGE_NAME")).toString());
                debug(new StringBuffer().append("Error Message      = ").append(csrs.getString("O_MESSAGE")).toString());
                // A bug that already exists is reported in the log but is still linked to the
                // patch below.
                if (csrs.getString("O_MESSAGE_NAME").equals("AC_OA_DUP_BUG")) {
                    writeOAPALog(new StringBuffer().append("<tr><td>").append(OAPatchAnalysisDataLoad.SPACER15).append("</td><td align='left'><b>Bug #  ").append(bugCap.getBugName()).append("..........").append("<font color=red>Already exists, NOT Saved<font></b></td></tr>").toString());
                    duplicateFound = true;
                } else {
                    throw new AppException("KNTA_Messages", "INTERNAL_ERROR", csrs.getString("O_MESSAGE"));
                }
            }

            //get the bug ID
            bugCap.applyReturnPacket(new ReturnPacket(bugCap.getSaveEvent(), csrs, "P_BUG_ID"));

            // The ID is applied in both the new and the duplicate case, so savePatchBug gets
            // whatever P_BUG_ID the handler returned.
            debug(new StringBuffer().append("Bug Id =").append(bugCap.getBugID()).toString());

            // The parent bug for a patch will have the same name as the patch name
            if (patchCap.getPatchName().equals(bugCap.getBugName())) {
                // parentBugId stays set for the rest of the run and is written to the patch at the
                // end of processPatch.
                parentBugId = bugCap.getBugID();
                debug(new StringBuffer().append("found Parent Bug; Id = ").append(bugCap.getBugID()).toString());
            }

            if (! duplicateFound) {
                numOfRowsSaved ++;

                // commit after every SAVE_LIMIT newly saved bugs
                if (numOfRowsSaved > OAPatchAnalysisDataLoad.SAVE_LIMIT) {
                    // Because the test is greater-than, the commit happens at the 201st new bug
                    // and the counter restarts at 0; duplicates are not counted.
                    conn.commit();
                    numOfRowsSaved = 0;
                }
                writeOAPALog(new StringBuffer().append("<tr><td>").append(OAPatchAnalysisDataLoad.SPACER15).append("</td><td align='left'><b>Bug #  ").append(bugCap.getBugName()).append("..........").append("Saved<font></b></td></tr>").toString());
            }
            // The patch-bug link is saved for every bug, new or duplicate.
            savePatchBug(bugCap.getBugID());
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    /**
     * Save patch-bug mapping information.
     */
    private void savePatchBug(int bugID)
            throws SQLException, AppException {
        debug("Saving Patch-Bug");
        final OAPatchBugsCapsule patchBugCap = new OAPatchBugsCapsule();
        patchBugCap.setDirty(true);
        // Relies on patchCap already holding its ID from checkForPatch or savePatch.
        patchBugCap.setPatchID(patchCap.getPatchID());
        patchBugCap.setBugID(bugID);
        patchBugCap.setLastUpdatedBy(exeContext.getWhoUserID());

        CallableStatement cs = null;

        try {
            final CallableStatementInfo csi = OAPatchAnalysisDataLoad.OA_PATCH_BUGS_TH_CSI;
            cs = conn.prepareCall(csi.getCall());
            csi.registerOutParameters(cs);
            patchBugCap.setCallableStatement(csi, cs, LogLevel.ERROR);

            cs.execute();
            final CallableStatementResults csrs = csi.getCallableStatementResults(cs);

            // duplicate patch-bug relations are only reported - nothing more..

            if (csrs.getInt("O_MESSAGE_TYPE") != 0) {
                debug(new StringBuffer().append("Error Message Name = ").append(csrs.getString("O_MESSAGE_NAME")).toString());
                debug(new StringBuffer().append("Error Message      = ").append(csrs.getString("O_MESSAGE")).toString());
                final String SQL_ERR_DUP_KEY = "AC_OA_DUP_PATCH_BUG";
                // Only the duplicate-link message is tolerated; because the constant comes first
                // in the comparison, a null message name also fails the run.
                if (! SQL_ERR_DUP_KEY.equals(csrs.getString("O_MESSAGE_NAME"))) {
                    throw new AppException("KNTA_Messages", "INTERNAL_ERROR", csrs.getString("O_MESSAGE"));
                }
            }
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    private void saveComponent(OAComponentsCapsule componentCap,
                               Sequence componentSeq,
                               ParameterizedStatement componentInsertPS,
                               ParameterizedStatement patchComponentInsertPS)
            throws SQLException, AppException {
        boolean componentAlreadyExists = false;

        // 1. PERFORM COMPONENT EXISTENCE CHECK
        debug("Checking Component Existence");
        // checkForComponent sets the ID of a matching component; otherwise a new ID comes from the
        // sequence, the insert is queued, and numNewComponents counts it.
        componentAlreadyExists = checkForComponent(componentCap);
        if (componentAlreadyExists) {
            debug("Component already Exists");
            //reuse component id from previous search
        } else {
            componentCap.setComponentID(componentSeq.nextVal(conn));
            debug("Saving Component");

            componentCap.setParameterizedStatement(componentInsertPS);
            componentInsertPS.addBatch();
            numNewComponents ++;
        }

        // 2. SAVE PATCH COMPONENT - insert only.
        debug("Saving Patch Component");
        // The link row is queued for every component, new or existing; INSERT_PATCH_COMPONENTS_SQL
        // skips it when the patch already has that component.
        final OAPatchComponentsCapsule patchComponentCap = new OAPatchComponentsCapsule();
        patchComponentCap.setPatchID(patchCap.getPatchID());
        patchComponentCap.setComponentID(componentCap.getComponentID());
        patchComponentCap.setLastUpdatedBy(exeContext.getWhoUserID());

        patchComponentCap.setParameterizedStatement(patchComponentInsertPS);
        patchComponentInsertPS.addBatch();
    }

    private boolean checkForComponent(OAComponentsCapsule componentCap)
            throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            debug("Checking for Component");
            ps = conn.prepareStatement(COMPONENT_EXISTS_SQL);

            debug(new StringBuffer().append("Component Name is  : ").append(componentCap.getComponentName()).toString());
            debug(new StringBuffer().append("Component Type is  : ").append(componentCap.getComponentType()).toString());
            debug(new StringBuffer().append("Base Release is    : ").append(componentCap.getBaseRelease()).toString());
            debug(new StringBuffer().append("Version is         : ").append(componentCap.getVersion()).toString());

            ps.setString(1, componentCap.getComponentName());
            ps.setString(2, componentCap.getComponentType());
            ps.setString(3, componentCap.getBaseRelease());
            // A null version is compared as '~' on both sides, so a component without a version
            // matches a stored one without a version.
            ps.setString(4, componentCap.getVersion());
            rs = ps.executeQuery();

            // Same nvl(max) pattern: -1 means no match, otherwise the matching ID is reused for
            // the patch-component link.
            if (rs.next()) {
                if (rs.getInt(1) == - 1) {
                    return false;
                } else {
                    debug(new StringBuffer().append("component id is: ").append(rs.getInt(1)).toString());
                    componentCap.setComponentID(rs.getInt(1));
                    return true;
                }
            } else {
                return false;
            }
        } finally {
            DBUtils.hardClose(ps);
            DBUtils.hardClose(rs);
        }
    }


    /**
     * Reads the next line trimmed; null at end of file
     */
    private static String readLineTrim(BufferedReader fileReader)
            throws IOException {
        // Trimming lets marker tests such as startsWith("begin bug") match indented lines; null is
        // passed through as end of file.
        String line = fileReader.readLine();
        return line == null ? line : line.trim();
    }

    /**
     * Prints a debug message when DEBUG is set
     */
    private static void debug(String s) {
        // DEBUG is static, so it applies to every instance; callers still build the message text
        // when it is off.
        if (OAPatchAnalysisDataLoad.DEBUG) {
            System.out.println(new StringBuffer().append("OAPALoad : ").append(s).toString());
        }
    }

    private void writeOAPALog(String s) {
        writeOAPALog(false, s);
    }

    /**
     * Writes messages to the execution log file
     */
    private void writeOAPALog(boolean errorFormat, String s) {
        // errorFormat selects eprintln on exeLog for error entries; the text, HTML included, is
        // written exactly as given.
        if (errorFormat) {
            exeLog.eprintln(s);
        } else {
            exeLog.println(s);
        }
    }

    /*
     * PRIVATE CONSTANTS
     */

    /**
     * USAGE refers to the usage of this command.
     */
    private static final String USAGE = new StringBuffer().append("Usage: ksc_run_java ").append(OAPatchAnalysisDataLoad.class).append(" {-file <driver file name> -base_release <rel>} [{-env <Target Env Id>}] [{-apppend <Y/N>}] \n").append("Example: java OAPatchAnalysisDataLoad -file N:\\Solbevex\\KntaDev\\test\\123456.drv -base_release 115 -env 30012 -append Y ").toString();

    /**
     * Following are all related to the KACC_OA_PATCHES table
     */


    private static final String PATCH_EXISTS_SQL = "select nvl(max(patch_id), -1) from kacc_oa_patches where patch_name = ? and base_release = ?";

    /**
     * Following are all related to the KACC_OA_ENV_PATCHES table
     */


    private static final String ENV_PATCH_EXISTS_SQL = "select nvl(max(env_patch_id), -1) from kacc_oa_env_patches where patch_id = ? and environment_id = ?";

    /**
     * Following are all related to the KACC_OA_COMPONENTS table
     */


    private static final String COMPONENT_EXISTS_SQL = "select nvl(max(component_id), -1) from kacc_oa_components" + " where component_name = ? and component_type = ?" + "   and base_release = ?" + "   and nvl(version, '~') = nvl( ? , '~') ";


    /**
     * Query for the OA file type lookups.
     */


    private static final String LOAD_FILE_TYPES_SQL = "select lookup_code, meaning from knta_lookups where lookup_type = 'OA File Types'";

    /**
     * Following relate to stored procedure callable statements
     */


    protected static final CallableStatementInfo OA_PATCHES_TH_CSI = new CallableStatementInfo("KACC_OA_PATCHES_TH.PROCESS_ROW");


    /**
     * The table-handler descriptors are shared statics whose parameter lists are filled once in
     * the static block at the end of the class.
     */
    protected static final CallableStatementInfo OA_BUGS_TH_CSI = new CallableStatementInfo("KACC_OA_BUGS_TH.PROCESS_ROW");


    protected static final CallableStatementInfo OA_ENV_PATCHES_TH_CSI = new CallableStatementInfo("KACC_OA_ENV_PATCHES_TH.PROCESS_ROW");

    /**
     * Following are all related to the KACC_OA_PATCH_BUGS table
     */

    protected static final CallableStatementInfo OA_PATCH_BUGS_TH_CSI = new CallableStatementInfo("KACC_OA_PATCH_BUGS_TH.PROCESS_ROW");

    /**
     * Following are all related to the KACC_OA_PATCH_COMPONENTS table
     */



    private static final String INSERT_COMPONENTS_SQL = "INSERT INTO kacc_oa_components (   component_id,       created_by,         creation_date,      last_updated_by,    last_update_date,   component_name,     application_name,   component_type,     version,            base_release,       file_extension,     storage_location,   patching_action,    description,        parameter1,         parameter2        ) SELECT :component_id,              :last_updated_by,           CURRENT_DATE,                    :last_updated_by,           CURRENT_DATE,                    :component_name,            :application_name,          :component_type,            :version,                   :base_release,              :file_extension,            :storage_location,          :patching_action,           :description,               :parameter1,                :parameter2            FROM DUAL                  WHERE NOT EXISTS (            SELECT 1                      FROM kacc_oa_components                           WHERE component_name  = :component_name              AND component_type  = :component_type              AND base_release    = :base_release                AND NVL(version, '~') = NVL(:version,'~')) ";

    /**
     * The select from kacc_oa_components inserts nothing unless the component row with this ID
     * already exists, and NOT EXISTS skips a link the patch already has, so appending the same
     * file again adds no duplicate links.
     */
    private static final String INSERT_PATCH_COMPONENTS_SQL = "INSERT INTO kacc_oa_patch_components (   patch_component_id,   patch_id,             component_id,         created_by,           creation_date,        last_updated_by,      last_update_date    ) SELECT kacc_oa_patch_components_s.nextval,          :patch_id,                    :component_id,                :last_updated_by,             CURRENT_DATE,                      :last_updated_by,             CURRENT_DATE                  FROM kacc_oa_components      WHERE component_id = :component_id      AND NOT EXISTS (              SELECT 1                        FROM kacc_oa_patch_components            WHERE patch_id     = :patch_id              AND component_id = :component_id) ";


    /**
     * Type given to link components without an extension by setComponentTypeAndFileExtension.
     */
    private static final String EXECUTABLE = "EXECUTABLE";
    /**
     * Fallback type used when no lookup matches, or when a component has no extension and is not
     * linked.
     */
    private static final String UNKNOWN_TYPE = "UNKNOWN";


    /**
     * DRIVERFILE and BASE_RELEASE are key parameter in this command.
     */
    private static final String DRIVERFILE = "-file";
    /**
     * parse compares keys case-insensitively, so "-FILE" or "-Base_Release" also match.
     */
    private static final String BASE_RELEASE = "-base_release";
    private static final String ENV = "-env";
    private static final String APPENDFLAG = "-append";

    /**
     * If one of following tokens exists , then we know the beginning or
     * ending of the current action ( patch, bug, components etc).
     */
    private static final String START_PATCH = "begin aru";
    /**
     * Markers are matched with startsWith on trimmed lines, so text may follow a marker; a line
     * such as "begin bugfix" also counts as a bug line.
     */
    private static final String END_PATCH = "end aru";
    private static final String START_BUG = "begin bug";
    private static final String START_ACTIONS = "begin actions";
    private static final String END_ACTIONS = "end actions";

    /**
     * Spacer5 and spacer15 refers to number of white spaces ( &nbsp ) in patch header
     * info .
     * SAVE_LIMIT refers to the number of indivisual KACC_OA_COMPONENTS or KACC_OA_BUGS records to save before a commit .
     */
    private static final String SPACER5 = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
    private static final String SPACER15 = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
    /**
     * Used with >= for component batches, which flush at 200, and with > for bug commits, which
     * happen at 201.
     */
    private static final int SAVE_LIMIT = 200;

    /**
     * Saved patch bug type - hardcoded.
     */
    private static final String BUG_TYPE = "OA_PATCH";

    /**
     * We currently support oracle apps ver 11 and 11i .
     * These strings refer to that .
     */
    private static final String ORA_APPS_REL_11 = "110";
    /**
     * Exact values accepted for -base_release after token resolution.
     */
    private static final String ORA_APPS_REL_11i = "115";

    /**
     * Temp variable to hold the parent bug id that will be used for future usage
     */
    private int parentBugId = - 1;

    /**
     * Parent application name to set on the patch
     */
    private String patchApplication = null;

    static {
        // Runs once at class load, so the shared descriptors are complete before any instance uses
        // them. The names registered here are the ones read back later, such as O_MESSAGE_TYPE,
        // O_MESSAGE_NAME, O_MESSAGE, P_PATCH_ID and P_BUG_ID, and build() follows the last add for
        // each descriptor.
        OA_PATCHES_TH_CSI.add(1, "P_EVENT", 12);
        OA_PATCHES_TH_CSI.add(3, "P_PATCH_ID", 4);
        OA_PATCHES_TH_CSI.add(1, "P_PARENT_BUG_ID", 12);
        OA_PATCHES_TH_CSI.add(1, "P_LAST_UPDATED_BY", 4);
        OA_PATCHES_TH_CSI.add(1, "P_PATCH_NAME", 12);
        OA_PATCHES_TH_CSI.add(1, "P_PARENT_APPLICATION_NAME", 12);
        OA_PATCHES_TH_CSI.add(1, "P_ORA_RELEASE_NUM", 12);
        OA_PATCHES_TH_CSI.add(1, "P_BASE_RELEASE", 12);
        OA_PATCHES_TH_CSI.add(1, "P_MULTI_LANG_FLAG", 12);
        OA_PATCHES_TH_CSI.add(1, "P_PLATFORMS", 12);
        OA_PATCHES_TH_CSI.add(1, "P_DESCRIPTION", 12);
        OA_PATCHES_TH_CSI.add(1, "P_PARAMETER1", 12);
        OA_PATCHES_TH_CSI.add(1, "P_PARAMETER2", 12);
        OA_PATCHES_TH_CSI.add(1, "P_USR_DBG", 4);
        OA_PATCHES_TH_CSI.add(2, "O_LAST_UPDATE_DATE", 93);
        OA_PATCHES_TH_CSI.add(2, "O_MESSAGE_TYPE", 4);
        OA_PATCHES_TH_CSI.add(2, "O_MESSAGE_NAME", 12);
        OA_PATCHES_TH_CSI.add(2, "O_MESSAGE", 12);
        OA_PATCHES_TH_CSI.build();
        // Bug handler parameters; saveBug reads P_BUG_ID back for both new and duplicate bugs.
        OA_BUGS_TH_CSI.add(1, "P_EVENT", 12);
        OA_BUGS_TH_CSI.add(3, "P_BUG_ID", 4);
        OA_BUGS_TH_CSI.add(1, "P_LAST_UPDATED_BY", 4);
        OA_BUGS_TH_CSI.add(1, "P_BUG_NAME", 12);
        OA_BUGS_TH_CSI.add(1, "P_APPLICATION_NAME", 12);
        OA_BUGS_TH_CSI.add(1, "P_BUG_TYPE", 12);
        OA_BUGS_TH_CSI.add(1, "P_BASE_RELEASE", 12);
        OA_BUGS_TH_CSI.add(1, "P_DESCRIPTION", 12);
        OA_BUGS_TH_CSI.add(1, "P_PARAMETER1", 12);
        OA_BUGS_TH_CSI.add(1, "P_PARAMETER2", 12);
        OA_BUGS_TH_CSI.add(1, "P_USR_DBG", 4);
        OA_BUGS_TH_CSI.add(2, "O_LAST_UPDATE_DATE", 93);
        OA_BUGS_TH_CSI.add(2, "O_MESSAGE_TYPE", 4);
        OA_BUGS_TH_CSI.add(2, "O_MESSAGE_NAME", 12);
        OA_BUGS_TH_CSI.add(2, "O_MESSAGE", 12);
        OA_BUGS_TH_CSI.build();
        // Patch-bug handler parameters used by savePatchBug, which tolerates only a duplicate-link
        // message.
        OA_PATCH_BUGS_TH_CSI.add(2, "P_EVENT", 12);
        OA_PATCH_BUGS_TH_CSI.add(3, "P_PATCH_BUG_ID", 4);
        OA_PATCH_BUGS_TH_CSI.add(1, "P_PATCH_ID", 4);
        OA_PATCH_BUGS_TH_CSI.add(1, "P_BUG_ID", 4);
        OA_PATCH_BUGS_TH_CSI.add(1, "P_LAST_UPDATED_BY", 4);
        OA_PATCH_BUGS_TH_CSI.add(1, "P_USR_DBG", 4);
        OA_PATCH_BUGS_TH_CSI.add(2, "O_LAST_UPDATE_DATE", 93);
        OA_PATCH_BUGS_TH_CSI.add(2, "O_MESSAGE_TYPE", 4);
        OA_PATCH_BUGS_TH_CSI.add(2, "O_MESSAGE_NAME", 12);
        OA_PATCH_BUGS_TH_CSI.add(2, "O_MESSAGE", 12);
        OA_PATCH_BUGS_TH_CSI.build();
        // Env-patch handler parameters used by saveEnvPatches, which either inserts a link or
        // updates the one found by checkForEnvPatch.
        OA_ENV_PATCHES_TH_CSI.add(2, "P_EVENT", 12);
        OA_ENV_PATCHES_TH_CSI.add(3, "P_ENV_PATCH_ID", 4);
        OA_ENV_PATCHES_TH_CSI.add(1, "P_ENVIRONMENT_ID", 4);
        OA_ENV_PATCHES_TH_CSI.add(1, "P_PATCH_ID", 4);
        OA_ENV_PATCHES_TH_CSI.add(1, "P_LAST_UPDATED_BY", 4);
        OA_ENV_PATCHES_TH_CSI.add(1, "P_USR_DBG", 4);
        OA_ENV_PATCHES_TH_CSI.add(2, "O_LAST_UPDATE_DATE", 93);
        OA_ENV_PATCHES_TH_CSI.add(2, "O_MESSAGE_TYPE", 4);
        OA_ENV_PATCHES_TH_CSI.add(2, "O_MESSAGE_NAME", 12);
        OA_ENV_PATCHES_TH_CSI.add(2, "O_MESSAGE", 12);
        OA_ENV_PATCHES_TH_CSI.build();
    }
}
