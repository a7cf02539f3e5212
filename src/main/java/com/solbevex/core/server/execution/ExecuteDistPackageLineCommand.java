package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TimeUtils;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.server.WorkflowEngineAgent;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.StringTokenizer;

////////////////////////////////////////////////////////////////////////////////////////
// Description: Execute Distribution Package Line command.
//              This command executes the next package line for a manual execution step
//              executed by a distribution.  It looks up the step_label passed in,
//              finds the step, then gets the next eligible package line, and starts
//              a step transaction for that line.
////////////////////////////////////////////////////////////////////////////////////////

public class ExecuteDistPackageLineCommand extends
    BaseCommand
    implements
    CommandConstants
{
  // Parameter names
  // ---------------
  protected static final String STEP_LABEL = "STEP_LABEL";
  protected static final String PARAMETER_TOKEN = "PARAMETER_TOKEN";
  protected static final String PARAMETER_TOKEN_DATA_TYPE = "PARAMETER_TOKEN_DATA_TYPE";
  protected static final String PARAMETER_TOKEN_DATE_FORMAT = "PARAMETER_TOKEN_DATE_FORMAT";
  protected static final String DELAY_SECONDS = "DELAY_SECONDS";
  protected static final String DEBUG = "DEBUG";

  // SQL aliases
  // -----------
  protected static final String SORT_COLUMN = "SORT_COLUMN";

  // Parameter values
  // ----------------
  protected static final String DEFAULT_DATE_FORMAT = "YYYY-MM-DD HH24:MI:SS";
  protected static final String DATA_TYPE_NUMBER = "NUMBER";
  protected static final String DATA_TYPE_DATE = "DATE";
  protected static final String DATA_TYPE_TEXT = "TEXT";

  // Miscellaneous values
  // --------------------
  protected static final int FIRST_LINE_DEFAULT_DELAY_SECONDS = 15;
  protected static final int MAX_WF_INST_ERROR_COUNT = 5;
  /**
   * The expression is spliced between two select items in SELECT_NEXT_PKG_LINE, so its trailing
   * comma is part of the SQL. Removing the comma breaks that query. 0.5/(24*60) of a day is 30
   * seconds.
   */
  protected static final String TIMESTAMP_ADJUSTMENT =
      "+ 0.5/(24*60),"; // adds half a minute to the date

  // Attributes
  // ----------
  protected String stepLabel = null;
  protected String parameterToken = null;
  protected String parameterTokenDataType = DATA_TYPE_TEXT;
  protected String parameterTokenDateFormat = DEFAULT_DATE_FORMAT;

  // Derived from above arguments
  // ----------------------------
  protected Integer workflowStepID = null;
  protected Integer objectTypeID = null;
  protected Integer distWorkflowID = null;
  protected String sortColumn = null;

  // To be determined for a given execution
  // --------------------------------------
  protected String nextPackageNumber = null;
  protected Integer nextPackageID = null;
  protected String stepTxnID = null;
  protected Timestamp nextPackageEntityLastUpdateDate = null;
  protected Integer nextPackageLineSeq = null;
  protected String originalPackageNumber = null;

  // Delay if the command is tied to the first line of a Distribution
  // Package.  The delay is intended to allow subworkflow instances to
  // instantiate for other lines before processing is started for
  // this line.
  // -----------------------------------------------------------------
  protected String delaySecondsString = null;
  protected int delaySeconds = 0;
  protected int workflowInstantiationErrorCount = 0;

  // Other attributes
  // ----------------
  protected ExecutionResults exeResults = null;

  // Debug flag
  // ----------
  protected boolean debug = false;
  protected boolean firstLine = false;

  public boolean isTimeable() {
    return true;
  }

  // Flag to terminate execution
  // ---------------------------
  private volatile boolean terminate = false;

  /**
   * Interrupt execution.
   */
  public void destroy() {
    terminate = true;
  }

  /**
   * Parses the command parameters.
   */
  public void parse(
      String command,
      ResultSet rs) throws ParseException, SQLException {
    rawCommand = command;

    // Lines are read until ksc_end_of_parameters. Any line after it is never read.
    while (rs.next()) {
      String line = DBUtils.getNonNullString(rs, "cmd_step");
      String text = line.trim();
      // If the beginning of the line contains a "#", OR is an empty line -- ignore
      // it.
      // -----------------------------------------------------------------------------
      if ((!text.startsWith("#")) && (!text.equals(""))) {
        // Matching is a case-insensitive prefix test, so branch order matters. PARAMETER_TOKEN is
        // a prefix of PARAMETER_TOKEN_DATA_TYPE and PARAMETER_TOKEN_DATE_FORMAT, and the equals
        // check stops "PARAMETER_TOKEN_DATA_TYPE=..." from matching the PARAMETER_TOKEN branch.
        if (parameterMatches(text, "ksc_end_of_parameters")) {
          // After reaching the end of the parameters, check for missing/invalid ones.
          // --------------------------------------------------------------------------
          checkForMissingOrInvalidParams();
          // break out of loop.
          // ------------------
          return;
        } else if (parameterMatches(text, STEP_LABEL)) {
          // Set the step label.
          // -------------------
          stepLabel = getParameterValue(text);
        } else if (parameterMatches(text, DEBUG)) {
          // Any value other than "true", in any case, leaves debug off. A repeated DEBUG line
          // cannot turn debug off again.
          if (getParameterValue(text).equalsIgnoreCase("true")) {
            debug = true;
          }
        } else if (parameterMatchesWithEquals(text, PARAMETER_TOKEN)) {
          // The token is upper-cased before it is compared with psf.parameter_token in
          // setSortColumn.
          parameterToken = getParameterValue(text).toUpperCase();
        } else if (parameterMatchesWithEquals(text, PARAMETER_TOKEN_DATA_TYPE)) {
          parameterTokenDataType = getParameterValue(text).toUpperCase();
        } else if (parameterMatchesWithEquals(text, PARAMETER_TOKEN_DATE_FORMAT)) {
          parameterTokenDateFormat = getParameterValue(text);
        } else if (parameterMatches(text, DELAY_SECONDS)) {
          // Validation of this value is deferred to checkForMissingOrInvalidParams.
          delaySecondsString = getParameterValue(text);

          // Throw an exception if an invalid parameter was found.
          // -----------------------------------------------------
        } else {
          throw new ParseException(
              ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
              ResourceUtil.getValue("KNTA_Resources", "INVALID_PARAMETER_FOUND_PROMPT.TXT")
                  + " " + text);
        }
      }
    }

    // Throw a parse exception since "ksc_end_of_parameters" was never found.
    // ----------------------------------------------------------------------
    throw new ParseException(
        ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
        MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "CMD_NEVER_FOUND_ERROR.TXT"), new String[] {"ksc_end_of_parameters"}));
  }

  /**
   * All problems are collected first, so a single ParseException lists every invalid or missing
   * parameter.
   */
  protected void checkForMissingOrInvalidParams()
      throws ParseException {
    StringBuffer msg = new StringBuffer();

    // Verify required parameters are not null...
    // ------------------------------------------
    if (stepLabel == null) {
      msg.append(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "PARAM_NOT_FOUND_IN_INPUT_PARAMETERS"), new String[] {STEP_LABEL}));
      msg.append("\n");
    }
    if (parameterToken == null) {
      msg.append(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "PARAM_NOT_FOUND_IN_INPUT_PARAMETERS"), new String[] {PARAMETER_TOKEN}));
      msg.append("\n");
    }

    // Verify Parameter Token Data Type is valid: NUMBER, DATE or TEXT
    // -----------------------------------------------------------------
    if (!DATA_TYPE_NUMBER.equals(parameterTokenDataType) &&
        !DATA_TYPE_TEXT.equals(parameterTokenDataType) &&
        !DATA_TYPE_DATE.equals(parameterTokenDataType)) {
      msg.append(ResourceUtil.getMessage("KDLV_Messages", "INVALID_PARAMETER_TOKEN_DATA_TYPE").getMessage());
      msg.append("\n");
    }

    // An empty or absent DELAY_SECONDS leaves delaySeconds at 0, which execute treats as "no delay
    // given".
    if (delaySecondsString != null && delaySecondsString.length() > 0) {
      try {
        delaySeconds = Integer.parseInt(delaySecondsString);
        // Zero and negative values are rejected, so 0 always means the parameter was absent.
        if (delaySeconds <= 0) {
          msg.append(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "INVALID_VALUE_FOR_PARAM"), new String[] {DELAY_SECONDS, delaySecondsString}));
          msg.append("\n");
          msg.append(ResourceUtil.getMessage("KDLV_Messages", "INVALID_DELAY_SECONDS_PARAM"));
          msg.append("\n");
        }
      } catch (NumberFormatException nfe) {
        msg.append(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "INVALID_VALUE_FOR_PARAM"), new String[] {DELAY_SECONDS, delaySecondsString}));
        msg.append("\n");
      }
    }

    // Throw an exception if parameters have errors.
    // ---------------------------------------------
    if (msg.length() > 0) {
      throw new ParseException(
          ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
          msg.toString());
    }
  }

  // Utilities to parse parameters
  // -----------------------------
  protected boolean parameterMatches(
      String search,
      String parameter) {
    return search.regionMatches(true, 0, parameter, 0, parameter.length());
  }

  protected boolean parameterMatchesWithEquals(
      String search,
      String parameter) {
    boolean matches = parameterMatches(search, parameter);
    if (matches) {
      // remove any spaces from the search string
      // ----------------------------------------
      search = StringUtils.replaceString(search, " ", "");

      // check to see if search contains: <parameter>=
      // ---------------------------------------------
      return parameterMatches(search, parameter + "=");
    } else {
      return false;
    }
  }

  /**
   * The value is everything after the first '=', trimmed and with its surrounding double quotes
   * removed. A line with no '=' yields "".
   */
  protected String getParameterValue(String param) {
    int i = param.indexOf("=");
    if (i == -1) {
      // no value
      // --------
      return "";
    }
    return StringUtils.stripDoubleQuotes(param.substring(i + 1).trim());
  }

  protected void printHeader() {
    printHeader(exeLog, "Execute Distribution Package Line");
    exeLog.println("STEP_LABEL=" + stepLabel);
    exeLog.println("PARAMETER_TOKEN=" + parameterToken);
    exeLog.println("PARAMETER_TOKEN_DATA_TYPE=" + parameterTokenDataType);
    // The date format is printed only when it is used.
    if (DATA_TYPE_DATE.equals(parameterTokenDataType)) {
      exeLog.println("PARAMETER_TOKEN_DATE_FORMAT=" + parameterTokenDateFormat);
    }
    if (delaySeconds > 0) {
      exeLog.println(DELAY_SECONDS + "=" + delaySeconds);
    }
    if (debug) {
      exeLog.println(DEBUG + "=true");
    }
    exeLog.println("");
    exeLog.flush();
  }

  /**
   * Execute this command.
   */
  public ExecutionResults execute()
      throws AppException, SQLException {
    DBSession dbSession = null;

    // Print the header to the log file.
    // ---------------------------------
    printHeader();

    // Initialize the Execution Results.
    // ---------------------------------
    exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

    try {
      // Determine if the command is tied to the first line of a distribution
      // package.  By convention, a command is tied to the first line of the
      // distribution package if packageID is set to null.
      if (exeContext.getPackageID() == null) {
        firstLine = true;
        // If a specific delay was not passed in a parameter, then use a default
        // delay for the first line only.
        if (delaySeconds == 0) {
          delaySeconds = FIRST_LINE_DEFAULT_DELAY_SECONDS;
        }

        // Loop until all activities have been instantiated for all distribution
        // package lines.
        // ---------------------------------------------------------------------------
        boolean inProgress;
        // The loop sleeps before each poll, so even a fully instantiated distribution costs at
        // least one delay. terminate is volatile, so destroy() from another thread stops the loop
        // after the current sleep and poll.
        do {
          // Suspend before processing the first line, giving subworkflows a chance to
          // instantiate. The delay is in seconds.
          TimeUtils.sleep(delaySeconds * 1000);
          inProgress = isSubworkflowInstantiationInProgress();
          if (inProgress) {
            // write progression indicator.
            exeLog.println(ResourceUtil.getMessage("KDLV_Messages", "WAITING_FOR_PKG_SUBWF_INIT").getMessage());
          }
        } while (inProgress && !terminate);

        // Quit if an interruption was detected.
        // -------------------------------------
        if (terminate) {
          // An interrupted wait is reported as a timeout, and execute returns before any session
          // is opened.
          exeResults.setTimedOut(true);
          return exeResults;
        }

      } else if (delaySeconds > 0) {
        TimeUtils.sleep(delaySeconds * 1000);
      }

      // Get the dbSession and connection
      // --------------------------------
      dbSession = commandExecutionAgent.getNewDBSession();
      Connection conn = dbSession.getConnection();

      // Determine the objectTypeID.
      // ---------------------------
      setObjectTypeIDDistWorkflowID(conn);

      // Get the workflow step.
      // ----------------------
      setWorkflowStepID(conn);

      // Determine the sort column.
      // --------------------------
      setSortColumn(conn);

      // Get info for the next eligible package line.
      // --------------------------------------------
      if (setNextPackageInfo(conn)) {
        // Process the step transaction for the eligible package line.
        // ----------------------------------------------------------
        processWorkflowTransaction();
      }

    } catch(AppException ae) {
      exeResults.fail();
      exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "CMD_EXEC_ERROR.TXT"));
      exeLog.eprintln(ae.getMessageWithDetails());
      return exeResults;

    } finally {
      // This releases a null session when the first-line wait returned early or threw.
      commandExecutionAgent.releaseDBSession(dbSession);
    }
    exeResults.succeed();
    return exeResults;
  }

  protected void processWorkflowTransaction()
      throws AppException {
    // The event runs as the executing user against the chosen package, using the adjusted last
    // update date read from column 3.
    Integer userID = new Integer(exeContext.getWhoUserID());

    // Create a pseudo engine event and start a step transaction
    // ---------------------------------------------------------
    EngineEventPseudoCapsule engineEvent = new EngineEventPseudoCapsule(userID, "CR", nextPackageID, nextPackageEntityLastUpdateDate);

    // The step transaction found by SELECT_NEXT_PKG_LINE is executed for the resolved manual step.
    engineEvent.initExecutionExecuteEvent(stepTxnID, workflowStepID, null);

    // set the log level of the engine event
    // -------------------------------------
    if (debug) {
      exeLog.println("DEBUG: stepTxnID      = " + stepTxnID);
      exeLog.println("DEBUG: workflowStepID = " + workflowStepID);
      exeLog.println(engineEvent.toString());
      engineEvent.setLogLevel(LogLevel.DEBUG);
    } else {
      engineEvent.setLogLevel(exeContext.getLogLevel());
    }
    // Debug mode forces DEBUG log level on the engine event. Otherwise the event inherits the
    // level of the execution context.
    WorkflowEngineAgent.handleWorkflowEngineEvent(server, engineEvent, 1);

  }

  protected void setSortColumn(Connection conn)
      throws SQLException, AppException {
    Statement stmt = null;
    ResultSet rs = null;
    ParameterizedStatement ps = null;
    try {
      ps = new ParameterizedStatement(conn, SELECT_PARAMETER_COLUMN);
      ps.setInt("object_type_id", objectTypeID.intValue());
      ps.setString("parameter_token", parameterToken);
      rs = ps.executeQuery();
      if (rs.next()) {
        // The query concatenates parameter_set_type with the column number to form the column name
        // on kdlv_package_lines. Only the first row is used.
        sortColumn = SORT_COLUMN_TABLE_ALIAS + "." + rs.getString(1);
      } else {
        if (debug) {
          exeLog.println("DEBUG: No data from: " + SELECT_PARAMETER_COLUMN);
        }
        throw new AppException(ResourceUtil.getMessage("KDLV_Messages", "INVALID_OBJECT_TYPE_PARAMETER_TOKEN"), new String[] {parameterToken});
      }
    } finally {
      DBUtils.hardClose(stmt);
      DBUtils.hardClose(ps);
      DBUtils.hardClose(rs);
    }
  }

  protected void setObjectTypeIDDistWorkflowID(Connection conn)
      throws SQLException, AppException {
    // Skips the lookup once it has succeeded, so retries from isSubworkflowInstantiationInProgress
    // query at most once after success.
    if (objectTypeID != null) return;

    ResultSet rs = null;
    ParameterizedStatement ps = null;
    try {
      ps = new ParameterizedStatement(conn, SELECT_OBJECT_TYPE_ID_DIST_WORKFLOW_ID);
      ps.setInt("distribution_id", exeContext.getDistID().intValue());
      rs = ps.executeQuery();
      if (rs.next()) {
        objectTypeID = new Integer(rs.getInt(1));
        distWorkflowID = new Integer(rs.getInt(2));
        if (debug) {
          exeLog.println("DEBUG: objectTypeID    = " + objectTypeID);
          exeLog.println("DEBUG: distWorkflowID  = " + distWorkflowID);
        }
      } else {
        if (debug) {
          exeLog.println("DEBUG: No data from: " + SELECT_OBJECT_TYPE_ID_DIST_WORKFLOW_ID);
        }
        throw new SQLException("No data from: " + SELECT_OBJECT_TYPE_ID_DIST_WORKFLOW_ID);
      }
    } finally {
      DBUtils.hardClose(ps);
      DBUtils.hardClose(rs);
    }
  }


  private static final String SELECT_PARAMETER_COLUMN =
      " SELECT ps.parameter_set_type || psf.parameter_column_number     FROM knta_parameter_set_fields psf,           knta_parameter_set_contexts psc,         knta_parameter_sets ps             WHERE ps.parameter_set_id = 1              AND ps.parameter_set_id = psc.parameter_set_id     AND psc.context_value = :object_type_id     AND psc.parameter_set_context_id = psf.parameter_set_context_id     AND psf.parameter_token = :parameter_token ";

  /**
   * rownum = 1 takes the object type of an arbitrary line, so all lines of the distribution are
   * assumed to share one object type.
   */
  private static final String SELECT_OBJECT_TYPE_ID_DIST_WORKFLOW_ID =
      " SELECT pl.object_type_id,             d.workflow_id             FROM krel_distributions d,          kdlv_package_lines pl,         kdlv_packages p          WHERE p.distribution_id = :distribution_id       AND p.dist_step_transaction_id IS NOT NULL     AND p.package_id = pl.package_id     AND p.distribution_id = d.distribution_id    AND rownum = 1 ";

  // Columns: 1,2,3,4
  private static final String SELECT_WORKFLOW_STEP_ID =
      " SELECT ws.workflow_step_id, ws.step_type_code, ws.step_source_id, e.processing_type_code    FROM kwfl_executions e,             kwfl_workflow_steps ws   WHERE ws.workflow_id = :workflow_id      AND ws.sort_order = :sort_order        AND DECODE(ws.step_type_code,                     'EXECUTION', ws.step_source_id,                null) = e.execution_id (+) ";

  private static final int COL_WORKFLOW_STEP_ID = 1;
  private static final int COL_STEP_TYPE_CODE = 2;
  private static final int COL_STEP_SOURCE_ID = 3;
  private static final int COL_PROCESSING_TYPE_CODE = 4;

  protected void setWorkflowStepID(Connection conn)
      throws SQLException, AppException {
    // The workflow step id only needs to be set once per execution.
    // ------------------------------------------------------------
    if (workflowStepID != null) return;

    ResultSet rs = null;
    ParameterizedStatement ps = null;
    int currentWorkflowID = distWorkflowID.intValue();
    try {
      String stepType = null;
      String processingTypeCode = null;
      // A step label such as "2.1" means step sort_order 2 of the distribution workflow, which
      // must be a WORKFLOW step, then sort_order 1 inside that subworkflow. Each dot adds one
      // drill-down level.
      StringTokenizer st = new StringTokenizer(stepLabel, ".");
      int sortOrder = 0;
      int maxLevels = st.countTokens();

      // Drill down to determine the step within a subworkflow.
      // For step label 3, just drill down until you find 3
      // For label 2.1, drill down until sort order is 2 and
      // step_type_code = workflow, go to the subworkflow for
      // that step and find step with sort_order 1.
      // If step_type_code isn't workflow for sort order 2, then
      // throw an exception.
      // Search on the top level distribution workflow id.
      // --------------------------------------------------
      for (int level = 1; level <= maxLevels; level++) {
        try {
          // A non-numeric token stops the walk early. workflowStepID then stays null and the
          // exception below is thrown.
          sortOrder = Integer.parseInt(st.nextToken());
        } catch(NumberFormatException nfe) {
          // If not a number, just break
          // ---------------------------
          break;
        }
        ps = new ParameterizedStatement(conn, SELECT_WORKFLOW_STEP_ID);
        ps.setInt("workflow_id", currentWorkflowID);
        ps.setInt("sort_order", sortOrder);
        rs = ps.executeQuery();
        if (rs.next()) {
          stepType = rs.getString(COL_STEP_TYPE_CODE);
          // Only the last token yields the step ID. Earlier tokens must name WORKFLOW steps whose
          // step_source_id is the next workflow to search.
          if (level == maxLevels) {
            // We found the step.
            // ------------------
            workflowStepID = new Integer(rs.getInt(COL_WORKFLOW_STEP_ID));
            processingTypeCode = rs.getString(COL_PROCESSING_TYPE_CODE);
          } else {
            // We have to drill down.
            // ----------------------
            if (!"WORKFLOW".equals(stepType)) {
              // Not a subworkflow step, so this drill down is invalid...
              // --------------------------------------------------------
              break;
            }
            currentWorkflowID = rs.getInt(COL_STEP_SOURCE_ID);
          }
          rs.close();
          ps.close();
        } else {
          // No step found for this level -- most likely the workflow is still being
          // instantiated.
          // -----------------------------------------------------------------------
          break;
        }
      }

      if (debug) {
        exeLog.println("DEBUG: sort_order:         = " + sortOrder);
        exeLog.println("DEBUG: package_id          = " + exeContext.getPackageID());
        exeLog.println("DEBUG: package_line_id     = " + exeContext.getPackageLineID());
        exeLog.println("DEBUG: workflow_id         = " + exeContext.getWorkflowID());
        exeLog.println("DEBUG: workflowStepID      = " + workflowStepID);
        exeLog.println("DEBUG: stepType            = " + stepType);
        exeLog.println("DEBUG: processingTypeCode  = " + processingTypeCode);
      }

      // Any early break leaves workflowStepID null and lands in the else branch, so partial
      // drill-downs are rejected here.
      if (workflowStepID != null && workflowStepID.intValue() != 0) {
        if (!"EXECUTION".equals(stepType) ||
            !"MANUAL".equals(processingTypeCode)) {
          // The ID is cleared before throwing so that a later retry resolves the step again
          // instead of returning early.
          workflowStepID = null;
          throw new AppException(ResourceUtil.getMessage("KDLV_Messages", "STEP_LABEL_NOT_MANUAL_EXECUTION"), new String[] {stepLabel});
        }
      } else {
        // No exact match found for the input step label.
        // May need to wait for instantiation if subworkflows are involved.
        // ----------------------------------------------------------------
        throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_VALUE_FOR_PARAM"), new String[] {stepLabel});
      }
    } finally {
      DBUtils.hardClose(rs);
      DBUtils.hardClose(ps);
    }
  }

  private static final String SELECT_NEXT_PKG_LINE =
      "SELECT p.package_number,         \n" +                      // column 1
      "       p.package_id,             \n" +                      // column 2
      "       p.entity_last_update_date \n" +                      // column 3
      TIMESTAMP_ADJUSTMENT +
      "       pl.seq,                   \n" +                      // column 4
      "       o_p.package_number,       \n" +                      // column 5
      "       st.step_transaction_id    \n" +                      // column 6
      "  FROM kdlv_packages o_p,        \n" +
      "       kdlv_packages s_p,        \n" +
      "       kwfl_workflow_instance_steps wis,       \n" +
      "       kwfl_workflow_instances wi,             \n" +
      "       kwfl_step_transactions st,              \n" +
      "       kdlv_package_lines pl,                  \n" +
      "       kdlv_packages p                         \n" +
      " WHERE p.distribution_id = :distribution_id    \n" +
      "   AND p.dist_step_transaction_id IS NOT NULL  \n" +
      "   AND p.package_id = pl.package_id            \n" +
      "   AND st.top_instance_source_type_code = 'CR' \n" +
      "   AND st.top_instance_source_set_id = p.package_id               \n" +
      "   AND st.top_instance_source_id = pl.package_line_id             \n" +
      "   AND st.workflow_step_id = :workflow_step_id                    \n" +
      "   AND st.status = 'ELIGIBLE'                                     \n" +
      "   AND wi.top_instance_source_type_code = 'CR'                    \n" +
      "   AND wi.top_instance_source_set_id    = p.package_id            \n" +
      "   AND wi.top_instance_source_id        = pl.package_line_id      \n" +
      "   AND wi.current_flag                  = 'Y'                     \n" +
      "   AND wis.workflow_step_id             = st.workflow_step_id     \n" +
      "   AND wis.workflow_instance_id         = wi.workflow_instance_id \n" +
      "   AND wis.active_flag                  = 'Y'                     \n" +
      "   AND wis.current_step_transaction_id  = st.step_transaction_id  \n" +
      "   AND SORT_COLUMN = (                                            \n" +   // SORT_COLUMN TOKEN
      "       SELECT MIN(SORT_COLUMN)                                    \n" +   // SORT_COLUMN TOKEN
      "         FROM kwfl_workflow_instance_steps wis,                   \n" +
      "              kwfl_workflow_instances wi,                         \n" +
      "              kwfl_step_transactions st,                          \n" +
      "              kdlv_package_lines pl,                              \n" +
      "              kdlv_packages p                                     \n" +
      "        WHERE p.distribution_id = :distribution_id                \n" +
      "          AND p.dist_step_transaction_id IS NOT NULL              \n" +
      "          AND p.package_id = pl.package_id                        \n" +
      "          AND st.top_instance_source_type_code = 'CR'             \n" +
      "          AND st.top_instance_source_set_id = p.package_id        \n" +
      "          AND st.top_instance_source_id = pl.package_line_id      \n" +
      "          AND st.workflow_step_id = :workflow_step_id             \n" +
      "          AND st.status = 'ELIGIBLE'                              \n" +
      "          AND wi.top_instance_source_type_code = 'CR'                    \n" +
      "          AND wi.top_instance_source_set_id    = p.package_id            \n" +
      "          AND wi.top_instance_source_id        = pl.package_line_id      \n" +
      "          AND wi.current_flag                  = 'Y'                     \n" +
      "          AND wis.workflow_step_id             = st.workflow_step_id     \n" +
      "          AND wis.workflow_instance_id         = wi.workflow_instance_id \n" +
      "          AND wis.active_flag                  = 'Y'                     \n" +
      "          AND wis.current_step_transaction_id  = st.step_transaction_id) \n" +
      "   AND p.source_package_id = s_p.package_id    \n" +
      "   AND s_p.source_package_id = o_p.package_id  \n" +
      "   AND rownum = 1";                                                        // take top row

  /**
   * Must match the alias of kdlv_package_lines in SELECT_NEXT_PKG_LINE. setSortColumn prefixes the
   * parameter column with it, for example "pl." followed by the column name.
   */
  private static final String SORT_COLUMN_TABLE_ALIAS = "pl";

  protected boolean setNextPackageInfo(Connection conn)
      throws SQLException {
    ResultSet rs = null;
    ParameterizedStatement ps = null;
    // The literal SORT_COLUMN appears twice in the query, once as the outer filter and once inside
    // MIN(), and both are replaced with the same expression, so the outer row always matches the
    // smallest eligible value. The typed expression from getSortColumnExpression makes NUMBER and
    // DATE tokens sort by value rather than as text: "10" sorts after "9" under TO_NUMBER but
    // before it as text.
    String query = StringUtils.replaceString(SELECT_NEXT_PKG_LINE, SORT_COLUMN, getSortColumnExpression());

    if (debug) {
      exeLog.println("DEBUG: " + query);
    }

    try {
      ps = new ParameterizedStatement(conn, query);
      ps.setInt("distribution_id", exeContext.getDistID().intValue());
      ps.setInt("workflow_step_id", workflowStepID.intValue());
      rs = ps.executeQuery();
      if (rs.next()) {
        nextPackageNumber = rs.getString(1);
        nextPackageID = new Integer(rs.getInt(2));
        nextPackageEntityLastUpdateDate = rs.getTimestamp(3);
        nextPackageLineSeq = new Integer(rs.getInt(4));
        originalPackageNumber = rs.getString(5);
        stepTxnID = rs.getString(6);
        exeLog.print("Executing Package Line " + nextPackageLineSeq + " from Package " + nextPackageNumber + ".");
        exeLog.println(" (" + ResourceUtil.getValue("KNTA_Resources", "ORIGINAL_PKG_NUMBER_LABEL.TXT") + " " + originalPackageNumber + ")");
        if (debug) {
          exeLog.println("DEBUG: nextPackageID                   = " + nextPackageID);
          exeLog.println("DEBUG: nextPackageNumber               = " + nextPackageNumber);
          exeLog.println("DEBUG: nextPackageLineSeq              = " + nextPackageLineSeq);
          exeLog.println("DEBUG: originalPackageNumber           = " + originalPackageNumber);
          exeLog.println("DEBUG: nextPackageEntityLastUpdateDate = " + nextPackageEntityLastUpdateDate);
        }
        return true;
      }

      if (debug) {
        exeLog.println("DEBUG: No data from: " + SELECT_NEXT_PKG_LINE);
      }

      // If no data was found, print an information message and return.
      // --------------------------------------------------------------
      exeLog.println(ResourceUtil.getMessage("KDLV_Messages", "NO_PKG_LINES_ELIGIBLE_FOR_SUBMISSION").getMessage());

      // If the command is tied to the first line of a distribution package and no eligible
      // lines have been found, send up an informational message.  This is probably because
      // subworkflow instances have not initialized properly yet.
      // ------------------------------------------------------------------------------------
      if (firstLine) {
        exeLog.println(ResourceUtil.getMessage("KDLV_Messages", "FIRST_DIST_PKG_LINE_NOT_FOUND").getMessage());
      }

      return false;

    } finally {
      DBUtils.hardClose(ps);
      DBUtils.hardClose(rs);
    }
  }

  /**
   * sortColumn is a database-derived column name. Only the date format comes from a parameter.
   */
  private String getSortColumnExpression() {
    String sortColumnExpression = null;
    if (DATA_TYPE_NUMBER.equals(parameterTokenDataType)) {
      sortColumnExpression = "TO_NUMBER(" + sortColumn + ")";
    } else if (DATA_TYPE_DATE.equals(parameterTokenDataType)) {
      // quotes in the format are doubled so it stays a single SQL literal
      sortColumnExpression = "TO_DATE(" + sortColumn + ", '"
          + StringUtils.replaceString(parameterTokenDateFormat, "'", "''") + "')";
    } else {
      // Text search
      // -----------
      sortColumnExpression = sortColumn;
    }
    return sortColumnExpression;
  }

  // Returns a row only when every line of a distribution package has a workflow instance
  // at the given step.
  private static final String SELECT_PKG_LINE_WF_INSTANCE_COUNT =
      " SELECT COUNT(*)                           \n" +
      "   FROM kwfl_workflow_instance_steps wis,  \n" +
      "        kwfl_workflow_instances wi,        \n" +
      "        kwfl_step_transactions st,         \n" +
      "        kdlv_package_lines pl,             \n" +
      "        kdlv_packages p                    \n" +
      "  WHERE p.distribution_id = :distribution_id                         \n" +
      "    AND p.dist_step_transaction_id IS NOT NULL                       \n" +
      "    AND p.package_id = pl.package_id                                 \n" +
      "    AND st.top_instance_source_type_code = 'CR'                      \n" +
      "    AND st.top_instance_source_set_id  = p.package_id                \n" +
      "    AND st.top_instance_source_id      = pl.package_line_id          \n" +
      "    AND st.workflow_step_id  = :workflow_step_id                     \n" +
      "    AND wi.top_instance_source_type_code  = 'CR'                     \n" +
      "    AND wi.top_instance_source_set_id     = p.package_id             \n" +
      "    AND wi.top_instance_source_id         = pl.package_line_id       \n" +
      "    AND wi.current_flag                   = 'Y'                      \n" +
      "    AND wis.workflow_step_id              = st.workflow_step_id      \n" +
      "    AND wis.workflow_instance_id          = wi.workflow_instance_id  \n" +
      "    AND wis.active_flag                   = 'Y'                      \n" +
      "    AND wis.current_step_transaction_id   = st.step_transaction_id   \n" +
      "GROUP BY p.dist_step_transaction_id HAVING COUNT(*) = (                 \n" +
      "     SELECT COUNT(*)                 \n" +
      "       FROM kdlv_package_lines pl2,  \n" +
      "            kdlv_packages p2                                         \n" +
      "      WHERE p2.distribution_id = :distribution_id                    \n" +
      "        AND p2.dist_step_transaction_id = p.dist_step_transaction_id \n" +
      "        AND p2.package_id = pl2.package_id)                          \n";

  protected boolean isSubworkflowInstantiationInProgress()
      throws SQLException, AppException {

    // Defaults to true, so an empty result keeps the caller waiting.
    boolean inProgress = true;
    ResultSet rs = null;
    ParameterizedStatement ps = null;
    DBSession dbSession = null;

    if (debug) {
      exeLog.println("DEBUG: " + SELECT_PKG_LINE_WF_INSTANCE_COUNT);
    }

    try {
      // This uses its own DB session, released in finally, because it runs inside the wait loop
      // before execute opens its main session.
      dbSession = commandExecutionAgent.getNewDBSession();
      Connection conn = dbSession.getConnection();

      // For the case where the object_type_id and/or workflowStepID may be
      // set to null, reexecute setObjectTypeIDDistWorkflowID() and setWorkflowStepID()
      // ------------------------------------------------------------------------------
      if (workflowStepID == null || workflowStepID.intValue() == 0) {
        try {
          setObjectTypeIDDistWorkflowID(conn);
          setWorkflowStepID(conn);
        } catch(AppException ae) {
          // The counter survives across calls and is reset only after a successful resolution. The
          // loop therefore gives up after six consecutive failures (MAX_WF_INST_ERROR_COUNT + 1)
          // and rethrows the last error.
          workflowInstantiationErrorCount++;
          if (workflowInstantiationErrorCount > MAX_WF_INST_ERROR_COUNT) {
            // Too many consecutive attempts failed with errors, just throw the exception.
            // ---------------------------------------------------------------------------
            throw ae;
          } else {
            // Return true, as if subworkflow initialization is still in progress.  This
            // allows the loop calling this method to continue...
            // --------------------------------------------------------------------------
            return true;
          }
        }
        // Reset workflowInstantiationErrorCount to 0.
        workflowInstantiationErrorCount = 0;
      }

      ps = new ParameterizedStatement(conn, SELECT_PKG_LINE_WF_INSTANCE_COUNT);
      ps.setInt("distribution_id", exeContext.getDistID().intValue());
      ps.setInt("workflow_step_id", workflowStepID.intValue());

      rs = ps.executeQuery();
      // Any returned row ends the wait. The count value itself is never read.
      if (rs.next()) {
        inProgress = false;
        if (debug) {
          exeLog.println("DEBUG: Package lines have all been instantiated.");
        }
      } else if (debug) {
        exeLog.println("DEBUG: Not all package lines have been instantiated.");
      }
      return inProgress;

    } finally {
      DBUtils.hardClose(ps);
      DBUtils.hardClose(rs);
      commandExecutionAgent.releaseDBSession(dbSession);
    }
  }

  /**
   * Returns a string representation of the command.
   */
  public String toString() {
    return getClass().getName();
  }

}
