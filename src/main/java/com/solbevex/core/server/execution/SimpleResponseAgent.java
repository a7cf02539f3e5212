package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.net.TelnetClient;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.util.CLStringFilterer;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TimeUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

/**
 * SimpleResponseAgent - handles the ksc_simple_respond command
 *
 */
public class SimpleResponseAgent implements CLStringFilterer, CommandConstants
{
  /**
   * Handles ksc_simple_respond: sends one command over telnet, then answers each expected prompt
   * in order with its paired response.
   */
  public static int INVALID_RESPONSE_ID = -1;
  static final int DELAY = 1500;
  ISIntegrityServerImpl server;
  private boolean debug;

  protected String theCmd;
  protected Vector cmdParams;

  private TelnetClient telnetClient;
  private CLConnectCommand command;
  private CLConnectCommandStep commandStep;

  private CommandExecutionAgent commandExecutionAgent;
  private ExecutionContext exeContext;

  private int logID;

  private ExecutionLog crLog;
  private ExecutionLog debugExeLog;

  /*
   * The following is the format of the ksc_simple_respond command
   *    telent_command [prompt-response-pairs]
   *
   * telnet_command is the command to execute
   * In following <> tags is optional
   *    prompt is the prompt to search for before responding
   *    response is the response to enter when the  prompt is detected
   *    The command to execute first takes one prompt-response pair,
   *    then the next one,... until all the pairs are processed
   *
   *    <-hide> indicates that prompt-response pair are hidden. The prompt
   *            and response must follow immediately
   *
   */
  public SimpleResponseAgent(CommandExecutionAgent commandExecutionAgent,
                             TelnetClient telnetClient, CLConnectCommand command,
                             CLConnectCommandStep commandStep)
  {
    this.telnetClient = telnetClient;
    this.commandExecutionAgent = commandExecutionAgent;
    this.command = command;
    this.commandStep = commandStep;
    this.exeContext = command.getExecutionContext();

    this.server = commandExecutionAgent.getServer();
    this.debugExeLog = commandExecutionAgent.getDebugExeLog();
    this.debug = commandExecutionAgent.getDebug();
  }

  /**
   * Leaves theCmd null when nothing follows the command name; doCommand() then reports the missing
   * command. It writes to crLog, so run() must set crLog first.
   */
  private void parseCommandString()
  {
    String cmd = commandStep.getCommand();
    theCmd = null;

    int startingIndex = "ksc_simple_respond".length();
    if (cmd.length() <= startingIndex)
    {
      // command does not have anything more in it
      return;
    }

    // Find the quote char
    int i = startingIndex;
    char c = cmd.charAt(i);

    while (Character.isSpaceChar(c))
    {
      c = cmd.charAt(++i);
    }
    // A single quote as the first non-space character after the command name makes single quotes
    // group tokens for the whole line; anything else leaves double quotes grouping them.
    char quoteChar = c == '\'' ? c : '"';

    CLStringTokenizer st = new CLStringTokenizer(cmd, ' ', quoteChar);
    st.setTrimQuotes(true);
    st.setMergeDelimiters(true);

    // skip over command string
    st.nextToken();

    if (st.hasMoreTokens())
    {
      // get the command to execute
      theCmd = st.nextToken();
    } else
    {
      return;
    }

    cmdParams = new Vector();
    boolean missingPairs = false;
    while (st.hasMoreTokens())
    {
      ResponseInfo ri = new ResponseInfo();
      String token = st.nextTokenTrimQuotes();

      // "token" below cannot be null, but let's be extra safe to make sure
      // passwords are encrypted
      token = (token == null) ? "" : token;
      if (token.equals("-hide"))
      {
        // -hide needs both a prompt and a response after it. Hidden pairs are flagged so their
        // responses are masked in logs and sent with a delay.
        if (st.countTokens() >= 2)
        {
          ri.setPrompt(st.nextTokenTrimQuotes());
          ri.setResponse(st.nextTokenTrimQuotes());
          ri.setEncrypt(true);
        } else
        {
          missingPairs = true;
        }
      } else
      {
        ri.setPrompt(token);
        if (st.hasMoreTokens())
        {
          ri.setResponse(st.nextTokenTrimQuotes());
          ri.setEncrypt(false);
        } else
        {
          missingPairs = true;
        }
      }
      // Parsing stops at the first unpaired prompt. Pairs read before it are kept and still
      // executed.
      if (missingPairs)
      {
        // If there are less than two tokens to pair then we will not do anymore parsing
        crLog.println(ResourceUtil.getValue("KNTA_Resources", "SINGLE_PROMPT_FOUND_WARNING.TXT"));
        crLog.println(ResourceUtil.getValue("KNTA_Resources", "PROMPTS_AND_RESPONSES_MUST_PAIRED_ERROR.TXT"));
        break;
      }

      cmdParams.add(ri);
    }

    cmdParams.trimToSize();

    if (debug)
    {
      debugExeLog.println("Parameters:");

      for (int k = 0; k < cmdParams.size(); k++)
      {
        ResponseInfo ri = (ResponseInfo) cmdParams.get(k);

        debugExeLog.println("   prompt " + k + ": " + ri.getPrompt());
        // hidden responses stay masked in the debug log
        debugExeLog.println(" response " + k + ": " + (ri.getEncrypt() ? "****" : ri.getResponse()) + "\n");
      }
    }
  }

  /**
   * Execute the Command
   */
  public boolean run()
  {
    // Starts as failure so an exception before doCommand() returns leaves the run marked failed.
    int completionStatus = 1;

    try
    {
      // crLog must be set before parseCommandString(), which logs pairing warnings to it.
      crLog = telnetClient.getExecutionLog();
      logID = getLogID();

      crLog.println("");
      command.printHeader(crLog, "KSC Simple Respond");

      // grab the parameters
      parseCommandString();

      telnetClient.setFilterer(this);

      completionStatus = doCommand();
    }
    catch (Exception e)
    {
      crLog.eprintln(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "CAUGHT_EXCEPTION_PROMPT.TXT"), new String[]{e + ""}));

      if (exeContext.getLogLevel().isGreaterOrEqual(LogLevel.DEBUG))
      {
        crLog.println(e);
      }
      completionStatus = 1;
    }

    // The filterer is cleared on both the success and failure paths, so later commands on this
    // client are not routed through this agent.
    telnetClient.setFilterer(null);

    Date time = new Date();

    // Print out completion status
    if (completionStatus != 0)
    {
      crLog.println("");
      crLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "SIMPLE_RESPOND_COMMAND_FAILED"), new String[]{time + ""}));
      crLog.println("");
      return false;
    } else
    {
      crLog.println("");
      crLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "SIMPLE_RESPOND_COMMAND_SUCCESS.TXT"), new String[]{time + ""}));
      crLog.println("");
    }
    return true;
  }

  /**
   * Sends the command, answers each prompt with its response and then
   * prepares the session for further command execution.
   *
   */
  private int doCommand() throws Exception
  {
    int i;

    if (theCmd == null || theCmd.equals(""))
    {
      crLog.println(ResourceUtil.getValue("KNTA_Resources", "MUST_SPECIFY_COMMAND_ERROR.TXT"));
      return 1;
    }

    telnetClient.writeln(theCmd);

    for (i = 0; i < cmdParams.size(); i++)
    {
      ResponseInfo ri = (ResponseInfo) cmdParams.get(i);

      // Blocks until the prompt appears before sending its response, so responses are never typed
      // ahead of their prompt.
      telnetClient.waitFor(ri.getPrompt(), true);

      if (ri.getEncrypt())
      {
        telnetClient.writelnWithDelay(ri.getResponse(), 500);
      } else
      {
        telnetClient.writeln(ri.getResponse());
      }

      // Consumes the echoed response so it is not matched as the next prompt. The response is then
      // logged separately, masked if hidden.
      telnetClient.waitFor(ri.getResponse(), false, true, 0);
      if (ri.getEncrypt())
      {
        crLog.println(" ****");
      } else
      {
        crLog.println(" " + ri.getResponse());
      }
    }

    int  availableChars;
    crLog.println(ResourceUtil.getValue("KNTA_Resources", "WAITING_FOR_COMMAND_PROMPT_ERROR.TXT"));
    // Read the rest of output.
    for(;;) {
        availableChars = telnetClient.readAvailable(true, false);
        TimeUtils.sleep(DELAY);
        if (availableChars == telnetClient.readAvailable(true, false))
          break;
    }


    crLog.println(ResourceUtil.getValue("KNTA_Resources", "PREPARE_FURTHER_CMD_EXEC_INFO.TXT"));

    // Returns the shell exit status captured via the echo. 0 means success in run().
    return telnetClient.prepareForCommandExecution("echo KSC_EXIT_STATUS $?", false, 1, debug);

  }

  /**
   * Draws the next value from the log ID sequence on a separate DB session that is always
   * released.
   */
  int getLogID() throws SQLException, AppException
  {
    DBSession dbSession = null;
    Statement statement = null;
    ResultSet rs = null;

    try
    {
      dbSession = commandExecutionAgent.getNewDBSession();
      Connection conn = dbSession.getConnection();

      statement = conn.createStatement();
      rs = statement.executeQuery("SELECT kdlv_log_id_s.nextval from sys.dual");
      rs.next();

      logID = rs.getInt(1);

      // done with the statement, close it
      statement.close();
      // Nulling after close keeps the finally block from closing the same statement again.
      statement = null;
    }
    finally
    {
      DBUtils.hardClose(statement);
      DBUtils.hardClose(rs);
      commandExecutionAgent.releaseDBSession(dbSession);
    }
    return logID;
  }


  /**
   * Passes output through unchanged.
   */
  public String filter(String s)
  {
      return s;
  }
}
