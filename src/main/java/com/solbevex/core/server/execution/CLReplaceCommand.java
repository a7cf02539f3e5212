package com.solbevex.core.server.execution;

import com.solbevex.core.util.CLSed;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.sql.ResultSet;

/**
 * Command that applies one sed-style substitution expression, given inline, to an input file and
 * writes the result to an output file.
 */
public class CLReplaceCommand extends BaseCommand implements CommandConstants {
    protected String infilename;
    protected String outfilename;
    protected String substExpression;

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

        // There should be 4 tokens - the instruction ("ksc_replace"), the
        // input filename, the output filename and the substitution expression.
        //
        if (count < 4) {
            // Fewer than four tokens leaves no substitution expression to apply.
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters.");
        }

        // Grab everyone's favorite tokens.
        //
        st.nextToken();
        infilename = st.nextToken();
        outfilename = st.nextToken();
        substExpression = st.nextToken();

        // The substitution parameter may contain spaces, so the remaining
        // tokens are joined back onto it.
        //
        while (st.hasMoreTokens()) {
            // Quotes were trimmed and runs of spaces collapse to one, so the rejoined expression
            // may differ from the text as typed.
            substExpression += " " + st.nextToken();
        }
    }

    public ExecutionResults execute() {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        printHeader(exeLog, "KSC Replace");
        CLSed parser = new CLSed();

        // Pick up any token in the file names.
        //
        infilename = parseTokens(infilename);
        // Unlike ksc_parse_jcl, an empty substitution is not skipped here; it is passed straight
        // to the parser.
        outfilename = parseTokens(outfilename);

        // Again, pick up the token in the substitution string.
        //
        substExpression = parseTokens(substExpression);

        // Print the parameters of this function...
        //
        exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "INPUT_FILE_PROMPT.TXT"), new String[] { "" + infilename }));
        exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "OUTPUT_FILE.TXT"), new String[] { "" + outfilename }));
        exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "SUBSTITUTION_LABEL.TXT"), new String[] { "" + substExpression }));
        exeLog.println("");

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
        try {
            parser.process(infilename, outfilename, substExpression);
            exeResults.succeed();
        } catch (IllegalArgumentException iae) {
            exeResults.error();
            exeLog.eprintln(parser.getErrorMessage());
        }
        return exeResults;
    }
}
