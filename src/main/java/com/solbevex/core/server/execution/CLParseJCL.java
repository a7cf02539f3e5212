package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.util.CLSed;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Command that rewrites a file by running the sed-style substitutions stored for one environment
 * in kenv_mainframe_params over it.
 */
public class CLParseJCL extends BaseCommand implements CommandConstants {
    protected String infilename;
    protected String outfilename;
    protected String environmentID;

    public boolean isTimeable() {
        return false;
    }

    public void parse(String command, ResultSet rs) throws ParseException {
        rawCommand = command;

        // Tokenize the command string.
        //
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        st.setTrimQuotes(true);
        int count = st.countTokens();

        // There should be 4 tokens - the instruction ("ksc_parse_jcl"), the
        // input filename, the output filename and the environment ID.
        //
        if (count < 4) {
            // Tokens past the fourth are ignored, so a quoted argument is needed for a filename
            // containing spaces.
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters in ksc_parse_jcl.");
        }

        // Grab everyone's favorite tokens.
        //
        st.nextToken();
        infilename = st.nextToken();
        outfilename = st.nextToken();
        environmentID = st.nextToken();
    }

    public ExecutionResults execute() {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        printHeader(exeLog, "KSC Parse JCL");

        // Pick up any token in the file names.
        //
        infilename = parseTokens(infilename);
        outfilename = parseTokens(outfilename);
        // Tokens are resolved before the database lookup, so the environment ID may itself be a
        // token.
        environmentID = parseTokens(environmentID);

        // Read the substitutions from the kenv_mainframe_params table
        //
        String substExpression = null;
        try {
            // A failed lookup ends the command as an exception failure before any file is touched.
            substExpression = getSubstitution(environmentID);
        } catch (Exception e) {
            exeResults.setExceptionFailure(e);
            logError(e.toString());
            return exeResults;
        }

        // Again, pick up the token in the substitution string.
        //
        substExpression = parseTokens(substExpression);
        try {
            // Stored substitution text may hold database-resolved references, so it gets a second
            // pass after the in-memory token pass.
            substExpression = commandExecutionAgent.parseTextFromDB(substExpression);
        } catch (Exception e) {
            exeResults.setExceptionFailure(e);
            logError(e.toString());
            return exeResults;
        }

        // Print the parameters of this function...
        //
        exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "INPUT_FILE_PROMPT.TXT"), new String[] { "" + infilename }));
        exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "OUTPUT_FILE_PROMPT.TXT"), new String[] { "" + outfilename }));
        exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "SUBSTITUTION_LABEL.TXT"), new String[] { "" + substExpression }));
        exeLog.println("");

        // If there are no substitutions to perform, log a warning an return
        // success.  No need to open the input and output files if nothing is
        // going to happen to them.
        if (substExpression.equals("")) {
            exeLog.println(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_SKIPPED_SUBS_BLANK_WARNING.TXT"));
            exeResults.succeed();
            return exeResults;
        }

        // If the pathnames are relative, place them on the local path.  If
        // local path is unassigned, they'll still point to the directory
        // where the server booted.
        //
        String localPath = FileUtils.getLocalPath(getID());
        if (!FileUtils.isPathAbsolute(infilename)) {
            infilename = StringUtils.addEndingFileSeparator(StringUtils.formatPath(localPath)) + infilename;
        }
        if (!FileUtils.isPathAbsolute(outfilename)) {
            outfilename = StringUtils.addEndingFileSeparator(StringUtils.formatPath(localPath)) + outfilename;
        }

        // Call CLSed to do the actual processing.
        //
        CLSed parser = new CLSed();
        try {
            parser.setExecutionLog(exeLog);
            parser.process(infilename, outfilename, substExpression);
            exeResults.succeed();
        } catch (IllegalArgumentException iae) {
            exeResults.error();
            exeLog.eprintln(parser.getErrorMessage());
        }

        return exeResults;
    }

    /**
     * Builds one expression such as "s/A/B/g; s/C/D/" from the rows for envID, in parameter_id
     * order so substitutions run in a stable sequence. Returns "" when there are no rows.
     */
    protected String getSubstitution(String envID) throws Exception {
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        StringBuffer subst = new StringBuffer();
        int count = 0;

        try {
            dbs = server.getNewDBSession();
            Connection conn = dbs.getConnection();

            StringBuffer sb = new StringBuffer();
            sb.append("SELECT expression, substitution, global_flag ");
            sb.append("FROM kenv_mainframe_params ");
            sb.append("WHERE environment_id = ?");
            sb.append(" ORDER BY parameter_id");

            String query = sb.toString();
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, envID);
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                // The separator goes before every rule but the first, so the string never starts
                // or ends with "; ".
                if (count++ > 0) {
                    subst.append("; ");
                }
                subst.append("s/");
                subst.append(rs.getString(1));
                subst.append("/");
                subst.append(rs.getString(2));
                subst.append("/");

                // Only the exact value "Y" adds the global flag; a null global_flag throws here.
                if (rs.getString(3).equals("Y")) {
                    subst.append("g");
                }
            }
            // Closed and nulled on the normal path so the finally block only closes the statement
            // when an exception skipped this.
            pstmt.close();
            pstmt = null;
        } finally {
            DBUtils.hardClose(pstmt);
            // The session is released even when the query fails, which propagates to the caller.
            server.releaseDBSession(dbs);
        }
        return subst.toString();
    }

    protected void logError(String message) {
        exeLog.println(new StringBuffer().append("<font color=red>ERROR: ").append(message).append("</font>").toString());
    }
}
