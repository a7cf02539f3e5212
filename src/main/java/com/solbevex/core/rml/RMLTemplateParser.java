/*
 * Turns bracket-marked view templates into view definitions and hands each one to a database
 * stored procedure that either assesses it or synchronizes it. processArgs fills the mode,
 * template and view-name fields, either from the command line through main or from a command
 * string through parse. generateViews then picks what to process: one template, the template
 * recorded for a stored view name, or every .rml file in the template directory. For each
 * template, init splits the text into literal segments and RMLToken objects in templateCache and
 * returns the driving context values. generateViewDef resolves that cache once per context into
 * DDL and a ParserReturnPacket, and callDBProc sends the packet to the chosen procedure.
 * templateCache and globalVarCache are instance state rebuilt by every init call, so init must run
 * before generateViewDef for the same template.
 */
package com.solbevex.core.rml;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.ResourceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jdbc.OracleDriver;

/**
 * Runs either as a server command or standalone through main, and executionMode records which.
 * execute relies on the template, view-name and mode fields that parse set earlier through
 * processArgs.
 */
public class RMLTemplateParser extends BaseCommand {

    /**
     * Static, so setting it in main switches on debug output for every instance; debug() checks it
     * before writing anything.
     */
    protected static boolean debug = false;
    /**
     * Values for executionMode: COMMAND_LINE sends log output to standard output and REPORT_TYPE
     * sends it to exeLog. The default 0 matches neither, so log(String) prints nothing until main
     * or execute sets a mode.
     */
    protected static final int COMMAND_LINE = 1;
    protected static final int REPORT_TYPE = 2;
    protected String templateArg;
    protected String viewNameArg;
    protected boolean assess;
    protected boolean synch;
    /**
     * ASSESS_MODE or SYNCH_MODE after processArgs accepts a mode word, and -1 while processArgs
     * runs; callDBProc calls no procedure for -1.
     */
    protected int parseMode;
    /**
     * Volatile, so a call to destroy made on another thread is seen by the directory loop in
     * generateViews, which checks it before each file.
     */
    protected volatile boolean terminate = false;

    protected static Logger logger =
        LogManager.getLogger("com.solbevex.core.server");

    /**
     * Ordered parts of the current template as built by init: String segments, copied into the
     * view text unchanged, and RMLToken objects, resolved again for each driving context.
     */
    protected Vector templateCache;
    /**
     * Template variables by name, recreated empty by every init so values from one template do not
     * carry into the next. In the shown code, generateViewDef writes DRIVING_CONTEXT and
     * getDrivingContextsVector writes DRIVING_CONTEXT_TABLE.
     */
    protected Hashtable globalVarCache;
    protected Connection dbConnection;
    protected int executionMode;

    protected static final String PARSE_MODE_ASSESS = "ASSESS";

    protected static final String PARSE_MODE_SYNCHRONIZE = "SYNCH";

    protected static final int ASSESS_MODE = 1;

    protected static final int SYNCH_MODE = 2;
    protected static final String TEMPLATE_NAME = "TEMPLATE";
    protected static final String VIEW_NAME = "VIEWNAME";
    protected static final String TURN_ON_DEBUG = "DEBUG";

    /**
     * Returns the driving context value in column 1 and the template file name in column 2 for one
     * view name; the caller upper-cases the name before binding it.
     */
    public static final String GET_CTX_VALUE_FROM_VIEW_NAME_SQL =
        " select context_value, template_file_name" +
        "  from krml_get_info_by_viewname_v " + "  where view_name = ? ";
    private static final int CONTEXT_VALUE_INDEX = 1;
    private static final int TEMPLATE_INDEX = 2;

    // states of the template parsing state machine
    protected static final int INITIAL = 0;
    /**
     * INITIAL reads the next tokenizer element and picks a state from it, START_NEW_TOKEN and
     * FINISHED_PARSING_TOKEN handle an opening or closing bracket and return to INITIAL, and EXIT
     * ends the loop.
     */
    protected static final int START_NEW_TOKEN = 1;
    protected static final int FINISHED_PARSING_TOKEN = 2;
    protected static final int EXIT = 3;
    /**
     * Longest prefix of an unclosed token that is quoted in the mismatched-bracket error.
     */
    protected static final int TOKEN_LENGTH_FOR_ERROR = 25;
    /**
     * Each of '[', ']' and space splits the template, and init asks StringTokenizer to return the
     * delimiters as well, so brackets and spaces arrive as their own one-character tokens.
     */
    protected static final String DELIMETER_STRING = "[] ";
    protected static final String GET_DRIVING_CONTEXTS_SQL =
        "SELECT context_value, table_name " + " FROM krml_driving_contexts_v " +
        " WHERE parameter_set_id = ? ";

    @Override
    public boolean isTimeable() {
        return true;
    }

    /**
     * Leaves dbConnection null; execute fetches a connection from a server session before any
     * database work.
     */
    public RMLTemplateParser() {
    }

    /**
     * Builds ParameterSetCache only while its initialized flag is false, then parses the given
     * template file at once; the driving contexts that init returns are dropped here.
     */
    public RMLTemplateParser(String fileName,
                             Connection dbConnection) throws FileNotFoundException,
                                                             IOException,
                                                             SQLException,
                                                             ParseException {
        if (!ParameterSetCache.initialized)
            ParameterSetCache.init(dbConnection);
        this.dbConnection = dbConnection;
        init(fileName);
    }

    /**
     * Stores the connection only; the mode and template fields are filled later by processArgs.
     */
    public RMLTemplateParser(Connection dbConnection) throws SQLException {
        if (!ParameterSetCache.initialized)
            ParameterSetCache.init(dbConnection);
        this.dbConnection = dbConnection;
    }

    @Override
    public void destroy() {
        // Only raises the flag; a template already being processed still finishes, and the
        // directory loop stops before the next file.
        terminate = true;
    }

    public Connection getDbConnection() {
        return dbConnection;
    }


    /**
     * Routes a message by executionMode: standard output on the command line, exeLog in report
     * runs, and nowhere for any other mode.
     */
    protected void log(String message) {
        switch (executionMode) {
        case COMMAND_LINE:
            System.out.println(message);
            break;
        case REPORT_TYPE: {
            exeLog.println(message);
            break;
        }
        }

    }

    /**
     * Records the message in the database through logException. If that call fails, the SQL
     * error's message is logged in its place. The stack trace is printed only on the command line.
     */
    protected void log(Throwable e) {
        try {

            logException(e.getMessage());
            if (executionMode == COMMAND_LINE) {
                e.printStackTrace();
            }

        } catch (SQLException sqe) {
            log(sqe.getMessage());
        }

    }

    /**
     * Describes a call to the error-recording procedure with one VARCHAR input, the message; the
     * static block below registers that parameter and builds the call text once per class load.
     */
    protected static CallableStatementInfo csiLogException =
        new CallableStatementInfo("KRML_SYSTEM.RECORD_PROCESS_ERROR");

    static {
        csiLogException.add(1, "ERROR_MSG", Types.VARCHAR);
        csiLogException.build();
    }

    /**
     * Sends message to the error procedure on the current connection and echoes it on the command
     * line; a database failure reaches the caller as SQLException.
     */
    protected void logException(String message) throws SQLException {
        CallableStatement cs = null;

        cs = dbConnection.prepareCall(csiLogException.call);
        csiLogException.registerOutParameters(cs);
        csiLogException.setString(cs, 1, message);
        cs.execute();

        if (executionMode == COMMAND_LINE) {
            System.out.println(message);
        }
    }

    /**
     * Only reads the arguments and reports them to exeLog; no template is touched until execute.
     * Any failure, including a bad mode word, is wrapped in ParseException.
     */
    @SuppressWarnings("unchecked")
    public void parse(String command, ResultSet rs) throws ParseException,
                                                           SQLException {

        try {
            // Pull argumnents from command
            processArgs(command);

            exeLog.println("Template: " + templateArg + "<BR>");
            exeLog.println("Parse Mode: " + parseMode + "<BR>");
            exeLog.println("View Name: " + viewNameArg + "<BR>");
            exeLog.println("Argument Parse Successful... <BR>");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public ExecutionResults execute() {
        // Report mode, so every log call during this run writes to exeLog.
        executionMode = REPORT_TYPE;
        ExecutionResults r = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        DBSession session = null;

        try {
            exeLog.println("Starting Parsing Analyzing... <BR>");
            // The connection belongs to this session for the whole run and is handed back in
            // finally.
            session = server.getNewDBSession();
            dbConnection = session.getConnection();

            if (!ParameterSetCache.initialized)
                ParameterSetCache.init(dbConnection);
            // Failures in the template and view-name branches are logged inside generateViews and
            // not rethrown, so they still reach succeed. Only exceptions that propagate, such as a
            // missing template directory, land in the catch below.
            generateViews();

            exeLog.println("Generaing View Definitions...  <BR>");
            r.succeed();
            exeLog.println("Process Successful...  <BR>");

        } catch (Exception ex) {
            r.setExceptionError(ex);
            exeLog.println("Exception: " + ex.getMessage() + " <BR>");

        } finally {
            // Releases the session whether generation succeeded or failed; an error while
            // releasing is ignored so it cannot replace the result already built.
            try {
                if (session != null) {
                    server.releaseDBSession(session);
                    session = null;
                }
            } catch (Exception ignore) {
            }
        }

        return r;
    }

    /**
     * Standalone entry point. With no arguments it prints the usage text and exits with status 0.
     * Otherwise it connects, reads the arguments and generates views, printing any Throwable
     * instead of rethrowing it.
     */
    public static void main(String[] args) {
        try {
            if (args.length == 0) {
                System.out.println(usage());
                System.exit(0);
            }

            // Registers the Oracle JDBC driver, then opens a connection whose URL, user and
            // password come from system properties, each with a built-in default.
            DriverManager.registerDriver(new OracleDriver());
            Connection dbConnection =
                DriverManager.getConnection(System.getProperty("com.solbevex.core.rml.RMLTemplateParser.url", "jdbc:oracle:thin:@localhost:1529:dev"),
                                            System.getProperty("com.solbevex.core.rml.RMLTemplateParser.user", "DB_USER"), System.getProperty("com.solbevex.core.rml.RMLTemplateParser.password", "DB_PASSWORD"));
            String arguments = null;
            RMLTemplateParser rmlParser = new RMLTemplateParser(dbConnection);
            rmlParser.executionMode = COMMAND_LINE;
            // arguments starts as null, so the joined string begins with the word null.
            // processArgs discards the first token, which leaves args[0] as the parse mode, e.g.
            // "null assess template=a.rml ".
            for (int i = 0; i < args.length; i++) {
                arguments =
                        arguments + " " + args[i] + " "; //for now, use spaces to verify command line
            }

            System.out.println("Arguments: " + arguments);
            rmlParser.processArgs(arguments);
            // Only the last argument switches debug on, compared case-insensitively. processArgs
            // ignores a trailing DEBUG token because it contains neither TEMPLATE nor VIEWNAME.
            if (args[args.length - 1].toUpperCase().equals(TURN_ON_DEBUG)) {
                System.out.println("debug on");
                debug = true;
            } else {
                debug = false;
            }

            System.out.println("templateArg: " + rmlParser.templateArg);
            System.out.println("viewNameArg: " + rmlParser.viewNameArg);
            System.out.println("parseMode: " + rmlParser.parseMode);
            rmlParser.generateViews();
        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    /**
     * Resets the mode, template and view fields, then reads a command string whose first token is
     * skipped. The second token must be ASSESS or SYNCH in any case, otherwise ParseException with
     * the usage text. Each later token fills templateArg or viewNameArg.
     */
    protected void processArgs(String arguments) throws ParseException {
        String parseModeArg = null;
        templateArg = null;
        viewNameArg = null;
        parseMode = -1;
        // Splits on spaces only. nextToken below throws NoSuchElementException if the string has
        // no token at all.
        StringTokenizer tokens = new StringTokenizer(arguments, " ");

        // skip first token, since we already know whats its value is
        tokens.nextToken();
        String arg = null;

        // next token is (assess) or (synchronize)
        if (tokens.hasMoreTokens()) {
            parseModeArg = tokens.nextToken();

            // Case-insensitive match, e.g. "Synch" selects SYNCH_MODE; any other word leaves both
            // flags false and is rejected.
            assess = parseModeArg.toUpperCase().equals(PARSE_MODE_ASSESS);
            synch = parseModeArg.toUpperCase().equals(PARSE_MODE_SYNCHRONIZE);
            if ((assess == false) && (synch == false)) {
                throw new ParseException(usage());
            } else {

                if (assess) {
                    parseMode = ASSESS_MODE;
                } else {
                    parseMode = SYNCH_MODE;
                }
            }

            while (tokens.hasMoreElements()) {
                arg = tokens.nextToken();

                // Matches the key anywhere in the upper-cased token and keeps the text after the
                // first '=', e.g. "template=sales.rml" gives "sales.rml". Without '=', indexOf
                // returns -1 and the whole token is kept. TEMPLATE is checked first, and a later
                // token overwrites an earlier one.
                if (arg.toUpperCase().indexOf(TEMPLATE_NAME) != -1) {
                    templateArg = arg.substring(arg.indexOf("=") + 1);
                } else if (arg.toUpperCase().indexOf(VIEW_NAME) != -1) {
                    viewNameArg = arg.substring(arg.indexOf("=") + 1);
                }
            }

        } else {

            throw new ParseException(usage());
        }

    }

    public static String usage() {
        return "usage: java RMLTemplateParser [assess|synchronize] [viewname=VIEWNAME] [template=TEMPLATE]";
    }

    /**
     * Resolves name against the canonical template directory and throws FileNotFoundException when
     * the canonical result lies outside it. For example, "../x.rml" fails the startsWith check,
     * while "sales.rml" passes.
     */
    private static String templatePath(String name) throws IOException {
        File base = new File("./rml/templates/").getCanonicalFile();
        File file = new File(base, name).getCanonicalFile();
        if (!file.toPath().startsWith(base.toPath())) {
            throw new FileNotFoundException(ResourceUtil.getMessage("KNTA_Messages",
                                                                    "RML_TEMPLATE_NOT_FOUND").toString() +
                                            name);
        }
        // Returns the relative path, not the canonical one, so init opens the file relative to the
        // working directory.
        return "./rml/templates/" + name;
    }

    /**
     * Chooses what to process from the argument fields. Giving both a view name and a template is
     * an error, a template alone processes that file, and a view name alone processes the template
     * stored for that view. With neither, every .rml file in the template directory is processed.
     */
    public void generateViews() throws IOException, ParseException,
                                       SQLException, FileNotFoundException {
        List drivingContexts = null;
        String template = null;

        //If the user provided both a view name and a template name
        //Report that he must choose one and return without generating a view
        if (((viewNameArg != null) && (!viewNameArg.equals(""))) &&
            ((templateArg != null) && (!templateArg.equals("")))) {
            // Thrown before any file is read or any query is run.
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages",
                                                             "EITHER_VIEW_OR_TEMPLATE_ERR"));
        }

        //if a template is provided, use this template file
        //we are done.
        if (((viewNameArg == null) || (viewNameArg.equals(""))) &&
            ((templateArg != null) && (!templateArg.equals("")))) {
            try {
                // Fails here with FileNotFoundException for a name outside the template directory;
                // the catch below logs it and returns.
                template = templatePath(templateArg);
                drivingContexts = init(template);

                //if the template requires driving context but no driving context values were
                //found, log it and stop
                if ((globalVarCache.containsKey("DRIVING_PARAMETER_SET")) &&
                    (drivingContexts == null)) {
                    // A template that names a driving parameter set but has no context rows is
                    // recorded as an error and generates nothing.
                    debug("RMLTemplateParser.java - driving context not found...");
                    logException(ResourceUtil.getMessage("KNTA_Messages",
                                                         "ML_NO_DRIVING_CTX_FOUND_FOR_TEMPLATE").toString() +
                                 templateArg);
                    return;
                }
                //Continue to regular processing only if the template has a valid driving viewname value
                generateViews(drivingContexts, template);
            } catch (Exception e) {
                log(e);
                return;
            }
        }
        //if a view name is provided, get the corresponding template file and
        //use only that file to generate views.  At the end we will be done, we do
        //not need to generate views for the entire template directory
        else if ((viewNameArg != null) && (!viewNameArg.equals(""))) {
            // The view row supplies both the template file and the single driving context, so the
            // contexts that init returns are not used in this branch.
            ResultSet rs = null;
            PreparedStatement pstmt = null;
            String drivingContext;
            try {
                pstmt =
                        dbConnection.prepareStatement(GET_CTX_VALUE_FROM_VIEW_NAME_SQL);
                pstmt.setString(1, viewNameArg.toUpperCase());
                rs = pstmt.executeQuery();
                drivingContext = null;

                if (rs.next()) {
                    templateArg = rs.getString(TEMPLATE_INDEX);
                    drivingContext = rs.getString(CONTEXT_VALUE_INDEX);

                    drivingContexts = new Vector();
                    drivingContexts.add(drivingContext);

                    template = templatePath(templateArg);
                    init(template);
                    // templateArg is passed instead of the full path; generateViews keeps only the
                    // part after the last '/', which is the same for both forms.
                    generateViews(drivingContexts, templateArg);
                } else {
                    // No row for the view name is reported through the catch below, which logs it
                    // and returns normally.
                    throw new ParseException(ResourceUtil.getMessage("KNTA_Messages",
                                                                     "VIEW_NAME_NOT_FOUND") +
                                             viewNameArg);
                }
            } catch (Exception e) {
                log(e);
            } finally {
                try {
                    rs.close();
                    pstmt.close();
                } catch (SQLException ignore) {
                }
            }

        }
        //If a template or view name is not given to the parser, generate view
        //defs for the whole directory of template files
        else {

            // Relative to the working directory, like templatePath; a missing directory is the one
            // error in this method that reaches the caller.
            File templateDirectory = new File("./rml/templates/");
            if (!templateDirectory.exists()) {
                throw new FileNotFoundException(ResourceUtil.getMessage("KNTA_Messages",
                                                                        "TEMPLATE_DIR_NOT_FOUND").toString());
            }

            String[] files = templateDirectory.list();
            // Checked before each file, so destroy stops the run between templates. The order of
            // files follows File.list, which sets no particular order.
            for (int i = 0; (i < files.length) && !terminate; i++) {
                debug("processing file: " + "./rml/templates/" + files[i]);
                template = "./rml/templates/" + files[i];
                // Text after the last dot, compared case-insensitively below, e.g. "sales.RML"
                // gives "RML". A name with no dot yields the whole name, which matches only if the
                // name is "rml".
                String extension =
                    files[i].substring(files[i].lastIndexOf('.') + 1);
                if (extension.toUpperCase().equals("RML")) {
                    try {
                        drivingContexts = init(template);
                        //if the template requires driving context but no driving context values were
                        //found, continue to the next template file
                        if ((globalVarCache.containsKey("DRIVING_PARAMETER_SET")) &&
                            (drivingContexts == null)) {
                            //Log the file
                            logException(ResourceUtil.getMessage("KNTA_Messages",
                                                                 "ML_NO_DRIVING_CTX_FOUND_FOR_TEMPLATE").toString() +
                                         files[i]);
                        } //Continue to regular processing only if the template has a valid driving viewname value
                        else {
                            generateViews(drivingContexts, template);
                        }
                    } catch (ParseException pe) {
                        // Wraps the parse error with the file name so the log shows which template
                        // failed. Processing continues with the next file.
                        log(new ParseException(ResourceUtil.getMessage("KNTA_Messages",
                                                                       "PARSE_ERR_TEMPLATE") + files[i] +
                                               "\n\t" + pe.getMessage()));
                    } catch (Exception e) {
                        log(e);
                    }
                }
            }
        }


    }

    /**
     * Builds and submits one view per driving context value, with a fresh ParserReturnPacket each
     * time. A null list means the template has no driving contexts, so one view is built with a
     * null context.
     */
    public void generateViews(List drivingContexts,
                              String template) throws SQLException,
                                                      ParseException {

        ParserReturnPacket returnPacket = null;
        String ddlStatement = null;
        // Keeps only the file name, e.g. "./rml/templates/sales.rml" gives "sales.rml", which is
        // sent to the procedure as the template name.
        String truncNameOfTemplate =
            template.substring(template.lastIndexOf("/") + 1);

        if (drivingContexts != null) {
            int drivingCtxsCount = drivingContexts.size();
            for (int j = 0; j < drivingCtxsCount; j++) {

                returnPacket = new ParserReturnPacket(truncNameOfTemplate);
                debug("\n\n\n===================================================================================================");
                debug("===================================================================================================");
                debug("===================================================================================================");

                debug("RMLTemplateParser.generateViews: Generating view for Driving Context Value: " +
                      drivingContexts.get(j));

                // Runs against the same templateCache for every context; only DRIVING_CONTEXT in
                // globalVarCache changes between iterations.
                ddlStatement =
                        generateViewDef((String)drivingContexts.get(j), returnPacket);


                debug(returnPacket.toString());

                debug(ddlStatement);

                returnPacket.setDDLStatement(ddlStatement);


                // A rejection from the procedure throws ParseException and skips the remaining
                // contexts of this template.
                callDBProc(returnPacket);
                ddlStatement = null;

            }
        } else {
            returnPacket = new ParserReturnPacket(truncNameOfTemplate);
            ddlStatement = generateViewDef(null, returnPacket);
            debug(ddlStatement);

            returnPacket.setDDLStatement(ddlStatement);


            //Do database stuff
            callDBProc(returnPacket);

        }
    }

    /**
     * Dispatches on parseMode. Any value other than ASSESS_MODE or SYNCH_MODE, such as -1, sends
     * nothing.
     */
    public void callDBProc(ParserReturnPacket returnPacket) throws SQLException,
                                                                   ParseException {

        switch (parseMode) {
        case ASSESS_MODE:
            callDBProcAssess(returnPacket);
            break;
        case SYNCH_MODE:
            callDBProcSynchronize(returnPacket);
            break;
        }
    }

    /**
     * Six inputs and the O_TEMPLATE_VALIDATION output, registered in this order. The positions
     * used by setString and setInt in callDBProcAssess follow the order of the input parameters
     * here.
     */
    protected static CallableStatementInfo csiAssess =
        new CallableStatementInfo("KRML_SYSTEM.ASSESS");

    static {
        csiAssess.add(1, "P_TEMPLATE_FILE_NAME", Types.VARCHAR);
        csiAssess.add(1, "P_VIEW_NAME", Types.VARCHAR);
        csiAssess.add(1, "P_VIEW_PREFIX", Types.VARCHAR);
        csiAssess.add(1, "P_DEPENDENT_SET_CONTEXT_IDS", Types.VARCHAR);
        csiAssess.add(1, "P_DRIVING_SET_CONTEXT_ID", Types.INTEGER);
        //no "P_DDL_STATEMENT" parameter unless synchronize is used
        csiAssess.add(1, "P_VIEW_DESCRIPTION", Types.VARCHAR);
        csiAssess.add(2, "O_TEMPLATE_VALIDATION", Types.VARCHAR);
        csiAssess.build();
    }

    /**
     * Logs the packet, then sends its template name, view name, prefix, dependent ids, driving id
     * and description to the assess procedure. The DDL text is not sent in this mode.
     */
    public void callDBProcAssess(ParserReturnPacket returnPacket) throws SQLException,
                                                                         ParseException {
        log(returnPacket.toString());

        CallableStatement cs = null;
        CallableStatementResults csr = null;

        try {

            cs = dbConnection.prepareCall(csiAssess.call);
            csiAssess.registerOutParameters(cs);
            csiAssess.setString(cs, 1, returnPacket.getTemplateName());
            csiAssess.setString(cs, 2, returnPacket.getViewName());
            csiAssess.setString(cs, 3, returnPacket.getViewPrefix());
            csiAssess.setString(cs, 4, returnPacket.getDependentSetCtxIds());
            csiAssess.setInt(cs, 5, returnPacket.getDrivingSetCtxId());
            csiAssess.setString(cs, 6, returnPacket.getViewDescription());
            cs.execute();

            // An O_TEMPLATE_VALIDATION value of N means the procedure rejected the template, which
            // is reported as ParseException with an empty message; any other value returns
            // normally.
            csr = csiAssess.getCallableStatementResults(cs);
            //Throw Exception only if any error occur
            if (!(csr.getString("O_TEMPLATE_VALIDATION").equals("N"))) {
                return;
            } else

                throw new ParseException("");
        }
        finally {
            // Closes the statement on success and on failure; an error while closing is ignored so
            // it cannot hide the original exception.
            try {
                cs.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Same parameters as csiAssess, plus P_DDL_STATEMENT at input position 6, which moves the
     * description to position 7.
     */
    protected static CallableStatementInfo csiSynch =
        new CallableStatementInfo("KRML_SYSTEM.SYNCHRONIZE");

    static {
        csiSynch.add(1, "P_TEMPLATE_FILE_NAME", Types.VARCHAR);
        csiSynch.add(1, "P_VIEW_NAME", Types.VARCHAR);
        csiSynch.add(1, "P_VIEW_PREFIX", Types.VARCHAR);
        csiSynch.add(1, "P_DEPENDENT_SET_CONTEXT_IDS", Types.VARCHAR);
        csiSynch.add(1, "P_DRIVING_SET_CONTEXT_ID", Types.INTEGER);
        //only synchronize takes the "P_DDL_STATEMENT" parameter
        csiSynch.add(1, "P_DDL_STATEMENT", Types.VARCHAR);
        csiSynch.add(1, "P_VIEW_DESCRIPTION", Types.VARCHAR);
        csiSynch.add(2, "O_TEMPLATE_VALIDATION", Types.VARCHAR);
        csiSynch.build();
    }

    public void callDBProcSynchronize(ParserReturnPacket returnPacket) throws SQLException,
                                                                              ParseException {

        CallableStatement cs = null;
        CallableStatementResults csr = null;

        try {
            cs = dbConnection.prepareCall(csiSynch.call);
            csiSynch.registerOutParameters(cs);
            csiSynch.setString(cs, 1, returnPacket.getTemplateName());
            csiSynch.setString(cs, 2, returnPacket.getViewName());
            csiSynch.setString(cs, 3, returnPacket.getViewPrefix());
            csiSynch.setString(cs, 4, returnPacket.getDependentSetCtxIds());
            csiSynch.setInt(cs, 5, returnPacket.getDrivingSetCtxId());
            // The generated view text, set on the packet by generateViews just before this call.
            csiSynch.setString(cs, 6, returnPacket.getDDLStatement());
            csiSynch.setString(cs, 7, returnPacket.getViewDescription());
            cs.execute();

            // Same validation rule as in assess: N raises ParseException, and any other value
            // returns.
            csr = csiSynch.getCallableStatementResults(cs);
            //Throw Exception only if any error occur
            if (!(csr.getString("O_TEMPLATE_VALIDATION").equals("N"))) {
                return;
            } else

                throw new ParseException("");
        } finally {
            try {
                cs.close();
            } catch (Exception ignore) {
            }
        }
    }

    public Hashtable getGlobalVarCache() {
        return globalVarCache;
    }


    /**
     * Static, so it reads the shared debug flag. Messages are written at ERROR level so they
     * appear whatever the logger threshold is, and empty messages are skipped.
     */
    protected static void debug(String message) {
        if (debug && !"".equals(message)) {
            logger.log(LogLevel.ERROR, message);
        }
    }

    /**
     * Reads the whole file, splits it into literal segments and bracketed tokens in templateCache,
     * and returns the driving context values for the template. globalVarCache is reset first, and
     * templateCache is rebuilt, so any earlier template's state is replaced.
     */
    @SuppressWarnings("unchecked")
    public List init(String fileName) throws FileNotFoundException,
                                             IOException, SQLException,
                                             ParseException {
        globalVarCache = new Hashtable();
        StringBuffer templateBuffer = new StringBuffer();
        FileReader inReader = null;
        try {
            inReader = new FileReader(fileName);
        } catch (FileNotFoundException fnf) {
            throw new FileNotFoundException(ResourceUtil.getMessage("KNTA_Messages",
                                                                    "RML_TEMPLATE_NOT_FOUND").toString() +
                                            fileName);
        }

        // Appends only the count read each time, so a short final read adds no stale characters
        // from the previous pass.
        char[] buffer = new char[1028];
        int count = -1;
        while ((count = inReader.read(buffer)) != -1) {
            templateBuffer.append(buffer, 0, count);
        }
        ;

        inReader.close();
        templateCache = new Vector();
        boolean currentlyParsingToken = false;
        // Walks the tokenizer one element at a time. RMLTokenStack counts open brackets, rmlToken
        // collects text inside the outermost pair, and templateSegmentBuffer collects text outside
        // any brackets.
        int fsm_state = INITIAL;
        StringBuffer rmlToken = null;
        String token = null;
        Stack RMLTokenStack = new Stack();
        boolean finishFlag = false;
        RMLToken RMLTokenObject = null;
        String tempSegment = null;

        // For "SELECT [A] FROM t" the elements are "SELECT", " ", "[", "A", "]", " ", "FROM", " ",
        // "t". templateCache then holds "SELECT ", then the result for A, then " FROM t".
        StringTokenizer tokenizer =
            new StringTokenizer(templateBuffer.toString(), DELIMETER_STRING,
                                true);
        StringBuffer templateSegmentBuffer = new StringBuffer();

        do {

            switch (fsm_state) {

            case INITIAL:
                if (tokenizer.hasMoreElements()) {
                    token = tokenizer.nextElement().toString();

                } else {
                    //this is the end state
                    fsm_state = EXIT;
                    break;
                }

                if (token.equals("[")) {
                    fsm_state = START_NEW_TOKEN;
                } else if (token.equals("]")) {
                    fsm_state = FINISHED_PARSING_TOKEN;
                } else {
                    // Text inside brackets goes to the token and text outside goes to the current
                    // segment, spaces included, so literal spacing is kept.
                    if (currentlyParsingToken) {
                        rmlToken.append(token);

                    } else {

                        templateSegmentBuffer.append(token);
                    }
                }
                break;
            case START_NEW_TOKEN:
                // Only the outermost '[' starts a token: the pending literal text is saved to the
                // cache first, and the segment buffer is null until the token closes.
                if (RMLTokenStack.empty()) {
                    currentlyParsingToken = true;
                    rmlToken = new StringBuffer();
                    templateCache.add(templateSegmentBuffer.toString());
                    templateSegmentBuffer = null;
                } else {
                    // A nested '[' stays part of the outer token's text, e.g. "[X [Y] Z]" reaches
                    // handleRMLToken as "X [Y] Z".
                    rmlToken.append(token);
                }
                RMLTokenStack.push(token);
                fsm_state = INITIAL;
                break;
            case FINISHED_PARSING_TOKEN:
                // A ']' with no open '[' makes Stack.pop throw EmptyStackException.
                RMLTokenStack.pop();
                if (RMLTokenStack.empty()) {
                    debug("RMLTemplateParser.init: handling RMLToken '" +
                          rmlToken.toString() + "'");
                    // Called only when the outermost bracket closes. A null result adds nothing to
                    // the cache.
                    RMLTokenObject =
                            RMLToken.handleRMLToken(rmlToken.toString(), this);
                    currentlyParsingToken = false;
                    rmlToken = null;
                    if (RMLTokenObject != null) {
                        // literal token
                        if (RMLTokenObject.tokenType == 1) {
                            // Literal tokens are stored as plain text with a trailing space, so
                            // the third loop of generateViewDef copies them unchanged.
                            templateCache.add(RMLTokenObject.tokenValue +
                                              " "); //add a space for between printed tokens
                        } else {
                            templateCache.add(RMLTokenObject);

                        }
                    }
                } else {
                    rmlToken.append(token);
                }
                // Starts a fresh literal segment after every ']', including nested ones; no text
                // reaches it while a token is still open.
                templateSegmentBuffer = new StringBuffer();

                fsm_state = INITIAL;
                break;
            case EXIT:
                finishFlag = true;
                // The buffer is null when the file ends inside an open token; that case is
                // reported by the bracket check below.
                if (templateSegmentBuffer != null) {
                    tempSegment = templateSegmentBuffer.toString();
                    if (!tempSegment.equals("")) {
                        templateCache.add(tempSegment);
                    }
                }
                break;
            default:
                break;
            }
        } while (!finishFlag);

        // An unclosed '[' is reported with at most 25 characters of the token text, e.g. a
        // 40-character token shows its first 25 and a 10-character token shows all 10.
        if (!RMLTokenStack.empty()) {
            String unfinishedTokenString = rmlToken.toString();
            int truncLength = 0;
            int tempLength = unfinishedTokenString.length();
            if (tempLength > 0) {
                if (tempLength < TOKEN_LENGTH_FOR_ERROR) {
                    truncLength = tempLength;
                } else {
                    truncLength = TOKEN_LENGTH_FOR_ERROR;
                }
            }
            throw new ParseException("Parser Error: Mismatched [] starting with Token " +
                                     unfinishedTokenString.substring(0,
                                                                     truncLength) +
                                     "...");
        }

        debug("***************************************************************************");
        debug("RMLTemplateParser.init: Template " + fileName + " resulted in " +
              templateCache.size() + " segments.");
        for (int i = 0; i < templateCache.size(); i++) {
            debug("RMLTemplateParser.init: Element " + i + ":\n" +
                  templateCache.get(i) +
                  "\n****************************************");
        }
        // Looked up after parsing, because the driving parameter set name is read from
        // globalVarCache.
        return getDrivingContextsVector();
    }

    /**
     * Returns every context_value row for the template's DRIVING_PARAMETER_SET, compared
     * upper-cased. It returns null, never an empty list, when the variable is absent or no rows
     * match.
     */
    public List getDrivingContextsVector() throws SQLException,
                                                  ParseException {
        Vector drivingContexts = null;
        String drivingCtxTable = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String drivingParameterSet =
            (String)globalVarCache.get("DRIVING_PARAMETER_SET");

        String sql =
            "SELECT context_value, table_name " + " FROM krml_driving_contexts_v " +
            " WHERE parameter_set_id = ? ";

        if (drivingParameterSet != null) {
            try {

                pstmt = dbConnection.prepareStatement(sql);
                pstmt.setString(1, drivingParameterSet.toUpperCase());
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    if (drivingContexts == null) {
                        drivingContexts = new Vector();
                    }
                    String val = rs.getString(1); // value of context_value
                    // The table name is taken from the first row only and stored upper-cased as
                    // DRIVING_CONTEXT_TABLE for the template's tokens.
                    if (drivingCtxTable == null) {
                        drivingCtxTable =
                                rs.getString(2); // value of table_name
                    }
                    drivingContexts.add(val);
                }

            } finally {
                try {
                    pstmt.close();
                    rs.close();
                } catch (Exception ignore) {
                }
            }
        }
        if (drivingCtxTable != null) {
            globalVarCache.put("DRIVING_CONTEXT_TABLE",
                               drivingCtxTable.toUpperCase());
        }
        ;
        return drivingContexts;
    }

    /**
     * Builds the DDL text for one driving context in three passes over a copy of templateCache.
     * The passes resolve combined tokens, expand multi-value tokens into repeated elements, then
     * concatenate the text. It also fills the packet's description, dependent ids, driving id and
     * view name or prefix from globalVarCache.
     */
    public String generateViewDef(String drivingContext,
                                  ParserReturnPacket returnPacket) throws ParseException,
                                                                          SQLException {

        StringBuffer viewDef = new StringBuffer();

        debug("RMLTemplateParser.generateViewDef: Generating def for driving context: " +
              drivingContext);

        //set the value of the driving context variable
        if (drivingContext != null) {

            // Tokens resolved below read the current context from this key; it keeps the last
            // value when drivingContext is null.
            globalVarCache.put("DRIVING_CONTEXT",
                               String.valueOf(drivingContext));

        }
        // Vector.clone is shallow: inserts and removes in the second loop leave templateCache
        // intact for the next context, but the token objects are the same ones.
        List localTemplateCache = (List)templateCache.clone();
        int templateCacheLength = localTemplateCache.size();

        Object templateSegment = null;

        boolean removeTrailingComma = false;
        String tempTemplateSegment = null;

        debug("RMLTemplateParser.generateViewDef: " + templateCacheLength +
              " template segments for first loop.\n");

        for (int i = 0; i < templateCacheLength; i++) {

            // Every RMLDPToken gets keepTailComma set, and because of the shallow copy the flag
            // stays on the objects in templateCache.
            templateSegment = localTemplateCache.get(i);

            //set flag to keep the comma
            if (templateSegment instanceof RMLDPToken) {
                ((RMLDPToken)templateSegment).keepTailComma = true;
            }

            // Combined value tokens are resolved here only for their effect on returnPacket and
            // the variables; the returned value is used only in the debug message.
            if (templateSegment instanceof RMLToken) {

                // combined value token
                if (((RMLToken)templateSegment).tokenType == 4) {
                    debug("RMLTemplateParser.generateViewDef: (first loop) calling RMLToken.resolveToken for segment\n" +
                          templateSegment + "\n******************************");

                    debug("RMLTemplateParser.generateViewDef: ...result was: " +
                          ((RMLToken)templateSegment).resolveToken(returnPacket));

                }
            }
        }
        debug("RMLTemplateParser.generateViewDef: post first loop, driving context = " +
              globalVarCache.get("DRIVING_CONTEXT"));


        //Evaluate Multi-Value variables
        debug("RMLTemplateParser.generateViewDef: " + templateCacheLength +
              " template segments for second loop.\n");
        // Each multi-value token becomes one element per value of its list variable, each followed
        // by the divider, and the original token is then removed.
        for (int i = 0; i < templateCacheLength; i++) {

            templateSegment = localTemplateCache.get(i);

            if (templateSegment instanceof RMLToken) {
                // multi-value expandable token
                if (((RMLToken)templateSegment).tokenType == 5) {
                    List multiValue =
                        (List)globalVarCache.get(((RMLToken)templateSegment).multiValueVar);

                    debug("RMLTemplateParser.generateViewDef: handling MULTI_VALUE_EXPANDABLE_TOKEN in second loop, templateSegment:\n" +
                          templateSegment);

                    debug("RMLTemplateParser.generateViewDef: multiValue Vector has " +
                          (multiValue == null ? 0 : multiValue.size()) + " elements");

                    // With no list the token is left in place and resolved like any other token in
                    // the third loop.
                    if (multiValue == null) {
                        System.out.println("No value provided for multi-value variable " +
                                           ((RMLToken)templateSegment).multiValueVar);


                        debug("RMLTemplateParser.generateViewDef: No value provided for multi-value variable " +
                              ((RMLToken)templateSegment).multiValueVar);

                    } else {
                        String tokenString = null;

                        // Each value replaces every "[VAR]" in a fresh copy of tokenValue. For
                        // variable X, "A.[X]" and value "c1" give "A.c1"; the skipped length is
                        // the name's length plus 2 for the brackets.
                        int tempIndex = 0;

                        //add one more element dynamically for each value in the multiValue Vector
                        for (int j = 0; j < multiValue.size(); j++) {

                            //start again from the original token for every value
                            tokenString = ((RMLToken)templateSegment).tokenValue;

                            //replace every occurrence of the multi-value variable in the token
                            while ((tempIndex =
                                    tokenString.indexOf("[" + ((RMLToken)templateSegment).multiValueVar +
                                                        "]")) != -1) {

                                //grab the substring up until the position
                                tokenString =
                                        tokenString.substring(0, tempIndex) +
                                        (String)multiValue.get(j) +
                                        tokenString.substring(tempIndex +
                                                              ((RMLToken)templateSegment).multiValueVar.length() +
                                                              2);
                            }

                            debug("RMLTemplateParser.generateViewDef: token string for value '" +
                                  multiValue.get(j) + "':\n" + tokenString);

                            //handle having more than one multi-value variables in this token
                            if (tokenString.startsWith("[") &&
                                tokenString.endsWith("]")) {
                                //strip off brackets
                                tokenString =
                                        tokenString.substring(1, tokenString.length() -
                                                              1);
                                //generate a new token
                                debug("RMLTemplateParser.generateViewDef: adding an element to localTemplateCache");
                                // Value j goes to i+2j+1 and its divider to i+2j+2. With i=3 and
                                // values a and b, slots 4 to 7 hold a, divider, b, divider, and
                                // removing slot 3 shifts them to 3 through 6.
                                localTemplateCache.add(i + j * 2 + 1,
                                                       RMLToken.handleRMLToken(tokenString,
                                                                               this));
                            } else {
                                //or the adjusted token string as a literal
                                debug("RMLTemplateParser.generateViewDef: adding an element to localTemplateCache");
                                localTemplateCache.add(i + j * 2 + 1,
                                                       tokenString);
                            }
                            //up the index to track the correct number of elements in the cache
                            templateCacheLength++;

                            // The divider is padded with a space on each side, and one also
                            // follows the last value.
                            localTemplateCache.add(i + j * 2 + 2, " " +
                                                                  ((RMLToken)templateSegment).multiValueDivider +
                                                                  " "); //adding a space before and after
                            templateCacheLength++;
                        }
                        //remove the original MULTI_VALUE_EXPANDABLE_TOKEN element from the cached segments
                        //no need to resolve this token any further
                        debug("RMLTemplateParser.generateViewDef: removing an element from localTemplateCache");
                        localTemplateCache.remove(i);
                        templateCacheLength--;
                    }
                }
            }
        }

        debug("RMLTemplateParser.generateViewDef: post second loop, driving context = " +
              globalVarCache.get("DRIVING_CONTEXT"));

        debug("RMLTemplateParser.generateViewDef: " + templateCacheLength +
              " template segments for third loop.\n");
        // Concatenates the expanded list: String elements are appended as they are, and token
        // elements are resolved against returnPacket for this context.
        for (int i = 0; i < templateCacheLength; i++) {
            templateSegment = localTemplateCache.get(i);
            if (templateSegment instanceof String) {
                if (removeTrailingComma) {
                    tempTemplateSegment = viewDef.toString();
                    tempTemplateSegment = tempTemplateSegment.trim();
                    if (tempTemplateSegment.endsWith(",")) {
                        ;
                    }
                    removeTrailingComma = false;
                }

                viewDef.append(templateSegment);
            } else {
                debug("RMLTemplateParser.generateViewDef: (third loop) calling RMLToken.resolveToken for segment\n" +
                      templateSegment + "\n******************************");
                String resolvedValue =
                    ((RMLToken)templateSegment).resolveToken(returnPacket);

                // Any warning that resolving left on the packet is passed to log.
                String warning = returnPacket.getWarning();
                if (warning != null) {
                    log(warning);
                }
                //set a flag to remove trailing commas if NULL is returned for the value of a DPToken
                if (resolvedValue != null) {
                    // A null result adds nothing to the text. For an RMLDPToken it also raises
                    // removeTrailingComma, which is cleared again at the next String segment.
                    viewDef.append(resolvedValue);
                } else if (templateSegment instanceof RMLDPToken) {
                    if (resolvedValue == null) {
                        removeTrailingComma = true;
                    }
                }
            }
        }

        //set a description
        String description =
            (String)globalVarCache.get("VIEW_DESCRIPTION");
        debug("RMLTemplateParser.generateViewDef: found a description of " +
              description);
        // Null when the template sets no VIEW_DESCRIPTION.
        returnPacket.setViewDescription(description);

        //set dependent parameter set context ids
        if (globalVarCache.get("DEPENDENT_CONTEXT") != null) {
            String dependentContext =
                (String)globalVarCache.get("DEPENDENT_CONTEXT");
            debug("RMLTemplateParser.generateViewDef: found a dependent context of " +
                  dependentContext);
            // Appended, not set, so ids already added while tokens were resolved stay in the
            // packet.
            returnPacket.appendDependentSetCtxIds(dependentContext);
        }

        //set driving parameter set context id if it was not previously set
        //by a batch definition token
        Object drivingParameterSet =
            globalVarCache.get("DRIVING_PARAMETER_SET");
        // Runs only when a driving parameter set is named and the packet has no driving id yet.
        // The id is looked up from the set name and this context, which is null when there are no
        // contexts, then stored as the driving id and also appended to the dependent ids.
        if ((drivingParameterSet != null) &&
            (!(returnPacket.getDrivingSetCtxId() != null))) {
            int pscid =
                RMLDPToken.getParameterSetCtxId(dbConnection, drivingParameterSet.toString(),
                                                drivingContext);
            debug("RMLTemplateParser.generateViewDef: no batch fields, setting pscid: " +
                  pscid);
            returnPacket.setDrivingSetCtxId(Integer.toString(pscid));
            returnPacket.appendDependentSetCtxIds(Integer.toString(pscid));
        }

        //set view name or view prefix
        if (globalVarCache.containsKey("VIEW_NAME_PREFIX")) {
            // A prefix takes precedence: when VIEW_NAME_PREFIX is present, VIEW_NAME is not copied
            // into the packet.
            returnPacket.setViewPrefix((String)globalVarCache.get("VIEW_NAME_PREFIX"));
        } else {
            returnPacket.setViewName((String)globalVarCache.get("VIEW_NAME"));
        }

        String viewDefString = viewDef.toString();
        debug("RMLTemplateParser.generateViewDef: view definition is\n" +
              viewDefString);

        // The returned text is only the view definition; generateViews stores it on the packet as
        // the DDL statement.
        return viewDefString;

    }

}
