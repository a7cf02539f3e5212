package com.solbevex.core.server.execution;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CommandOutputPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EnvProperties;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.CharacterSetMapping;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.LogFileWriter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TimeUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CLLocalExecCommand extends BaseCommand implements CommandConstants
{
  volatile Process process = null;
  protected String commandType;
  protected String commandString = null;
  protected boolean returnCommandOutput = false;
  protected Vector commandOutput;

  private Object lock = new Object();
  private boolean notified = false;
  private volatile ProcessListener stdoutProcessListener = null;
  private volatile ProcessListener stderrProcessListener = null;

  private static EnvProperties env = new EnvProperties();
  public static final String SQLPLUS_CALL_TEMPLATE = "[AS.ORACLE_HOME]/bin/[AS.SQLPLUS] [AS.DB_USERNAME]/[AS.DB_PASSWORD]@[AS.DB_CONNECTION_STRING]";

  private static final int SQLPLUS_VERSION_UNDEFINED = -1;
  private static final int SQLPLUS_VERSION_UNKNOWN = 0;
  private static final int SQLPLUS_VERSION_9 = 90000;
  private static final int SQLPLUS_VERSION_90100 = 90100;
  private static final int SQLPLUS_VERSION_90101 = 90101;
  private static final int SQLPLUS_VERSION_90130 = 90130;
  private static final int SQLPLUS_VERSION_90140 = 90140;
  private static final int SQLPLUS_VERSION_92030 = 92030;
  private static final int SQLPLUS_VERSION_92040 = 92040;
  private static final int SQLPLUS_VERSION_92050 = 92050;
  private static final int SQLPLUS_VERSION_101020 = 101020;
  private static final int SQLPLUS_VERSION_101030 = 101030;

  private static final int SQLPLUS_MAX_PARAM_LEN = 239;
  private static final int NUM_OUTPUT_LINES_TO_LOG = 20;

  private static String sqlplusCall = null;
  private static int sqlplusVersion = SQLPLUS_VERSION_UNDEFINED;
  private static String sqlPlusVersionString = "undefined";

  protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions.commands.localExec");

  private static String[] sqlplusVersionsOS = null;

  static
  {
    try
    {
      String commandLineSqlplus = Server.getStringServerProperty("SQLPLUS_CMDLINE_HANDLER");
      if (commandLineSqlplus != null && !commandLineSqlplus.equals(""))
      {
        sqlplusVersionsOS = commandLineSqlplus.split("[,]");
      }
    }
    catch (Exception e)
    {
      // property not available
      sqlplusVersionsOS = null;
    }
  }

  public CLLocalExecCommand()
  {
  }

  private boolean isUsingCommandLinePassing(int sqlplusVersion, String os)
  {
    if (sqlplusVersionsOS != null && os != null)
    {
      boolean val = false;
      String versionOS = sqlplusVersion + ":" + os;

      for (int i = 0; i < sqlplusVersionsOS.length; i++)
      {
        if (versionOS.equalsIgnoreCase(sqlplusVersionsOS[i]))
        {
          val = true;
          break;
        }
      }

      return val;
    }

    return false;
  }

  public void parse(String command, ResultSet rs) throws ParseException
  {
    rawCommand = command;
    commandType = rawCommand.substring(0, command.trim().indexOf(" "));
    if (commandType.equals("ksc_capture_output"))
    {
      returnCommandOutput = true;
      commandOutput = new Vector();
    }
    commandString = rawCommand.substring(command.trim().indexOf(" ") + 1);

    if ((commandString == null) || (commandString.equals("")))
    {
      throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters.");
    }
  }

  public boolean isTimeable()
  {
    return true;
  }

  public void destroy()
  {
    if (process != null)
    {
      try
      {
        process.getOutputStream().close();
      }
      catch (IOException e)
      {
      }

      if (stdoutProcessListener != null)
      {
        stdoutProcessListener.stopThread();
      }

      if (stderrProcessListener != null)
      {
        stderrProcessListener.stopThread();
      }
      closeAllStreams(process);
      process.destroy();
      if (exeLog != null)
      {
        exeLog.println(ResourceUtil.getValue("KNTA_Resources", "PROCESS_DESTROYED_WARNING.TXT"));
      }
    }
  }

  private String[] parseIntoArgs(String cmd)
  {
    CLStringTokenizer st = new CLStringTokenizer(cmd, " \t");
    st.setQuoteChars("'\"");
    st.setMergeDelimiters(true);
    st.setTrimQuotes(true);
    String[] cmdArgs = st.getTokens();

    String serverTypeCode = Server.getStringServerProperty("SERVER_TYPE_CODE");

    // if token is an empty string, then the empty quotes have been removed
    // we need to put the quotes back in otherwise sqlplus does not recognize
    // the command line parameter.
    for (int i = 0; i < cmdArgs.length; i++)
    {
      if (cmdArgs[i] == null || cmdArgs[i].equals(""))
      {
        if (sqlplusVersion == SQLPLUS_VERSION_90101 ||
            sqlplusVersion == SQLPLUS_VERSION_92030 ||
            sqlplusVersion == SQLPLUS_VERSION_92040
            || (sqlplusVersion == SQLPLUS_VERSION_92050 && serverTypeCode.equals("WINDOWS"))
            || (sqlplusVersion == SQLPLUS_VERSION_90140 && serverTypeCode.equals("WINDOWS")))
        {
          cmdArgs[i] = "\"\"";
        }
        else if (sqlplusVersion == SQLPLUS_VERSION_90100
            || (sqlplusVersion == SQLPLUS_VERSION_90130))
        {
          cmdArgs[i] = "";
        }
        else if (sqlplusVersion == SQLPLUS_VERSION_101020
            && serverTypeCode.equals("WINDOWS"))
        {
          cmdArgs[i] = "''";
        }
        else if (sqlPlusVersionString != null && sqlPlusVersionString.startsWith("10"))
        {
          cmdArgs[i] = (serverTypeCode.equals("WINDOWS") ? "\"\"" : "''");
        }
        else
        {
          cmdArgs[i] = (serverTypeCode.equals("WINDOWS") ? "\"\"" : "\u0000");
        }
      }
    }

    return cmdArgs;
  }

  public ExecutionResults execute() throws AppException, SQLException
  {
    int executionBatchID = 0;
    ExecutionResults exeResults = null;
    if (commandExecutionAgent != null)
    {
      executionBatchID = commandExecutionAgent.getExecutionBatchID();
      exeResults = new ExecutionResults(exeContext, executionBatchID);
    }
    else
    {
      exeResults = new ExecutionResults(null, 0);
    }

    if (sqlplusCall == null)
    {
      sqlplusCall = SQLPLUS_CALL_TEMPLATE;
      determineSqlplusVersion();
    }

    process = null;

    if (commandType.equals("ksc_capture_output"))
    {
      printHeader(exeLog, "CL Capture Output");
    }
    else
    {
      printHeader(exeLog, "CL Local Exec");
    }

    if (commandExecutionAgent != null)
    {
      commandString = commandExecutionAgent.parseTextFromMemory(commandString);
    }

    // here we verify the parameter lengths just in case the user may be calling
    // a custom SQL script from a command line and one of the parameters is too long for sqlplus
    boolean alternateCmdParsing = false;

    // commandString will contain passwords -- we won't print passwords to the log

    boolean isSqlPlus = commandString.startsWith(sqlplusCall);

    if (isSqlPlus)
    {
      String[] cmdArgs = parseIntoArgs(commandString.substring(sqlplusCall.length() + 1));
      for (int i = 0; i < cmdArgs.length; i++)
      {
        String s = cmdArgs[i];
        if (s.length() > SQLPLUS_MAX_PARAM_LEN)
        {
          exeResults.setExitCode(1);
          exeLog.eprintln("The maximum parameter length for SqlPlus is " + SQLPLUS_MAX_PARAM_LEN + " characters. Parameter #" + (i + 1) + " exceeds the maximum.");
          return exeResults;
        }
      }
    }

    if (sqlplusVersion >= SQLPLUS_VERSION_9 && isSqlPlus)
    {
      alternateCmdParsing = true;
    }

    if (isUsingCommandLinePassing(sqlplusVersion, Server.getStringServerProperty("SERVER_TYPE_CODE")))
    {
      alternateCmdParsing = false;
    }

    // Must parse first for passwords before hiding passwords
    String decryptedCommandString = PasswordManager.decryptPasswords(commandString);
    exeLog.println(hidePasswords(commandString));

    alternateCmdParsing |= hasArgumentWithSpace(decryptedCommandString) && !isSqlPlus;

    alternateCmdParsing = true;

    try
    {
      env.put("ORACLE_HOME", Server.getStringServerProperty("ORACLE_HOME"));
      env.put("NLS_LANG", CharacterSetMapping.getCharacterMap());
      if (alternateCmdParsing)
      {
        String[] cmdArgs = parseIntoArgs(decryptedCommandString);
        process = Runtime.getRuntime().exec(cmdArgs, env.toEnvArray());
      }
      else
      {
        process = Runtime.getRuntime().exec(decryptedCommandString, env.toEnvArray());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "PROCESS_CREATION_FAILED_ERROR.TXT"));
      String msg = StringUtils.replaceString(e.getMessage(), decryptedCommandString, commandString);
      exeLog.eprintln(msg);
      exeResults.setExceptionFailure(e);
      return exeResults;
    }

    try
    {

      synchronized (lock)
      {
        notified = false;
      }
      stdoutProcessListener = new ProcessListener(this, ProcessListener.STDOUT_TYPE, "ProcessListener - stdout - " + executionBatchID, process.getInputStream(), exeLog, returnCommandOutput, commandOutput);
      stderrProcessListener = new ProcessListener(this, ProcessListener.STDERR_TYPE, "ProcessListener - stderr - " + executionBatchID, process.getErrorStream(), exeLog, false, commandOutput);
      stderrProcessListener.setPriority(4);
      stdoutProcessListener.start();
      stderrProcessListener.start();

      synchronized (lock)
      {
        try
        {
          while (!notified)
          {
            lock.wait();
          }
        }
        catch (InterruptedException e)
        {
        }
      }

      process.waitFor();

      if (stdoutProcessListener.isNotifier)
      {
        try
        {
          //join will return when thread dies.
          //the timeout is in case the thread does not finish
          //and closeAllStreams below still in effect must be called
          stdoutProcessListener.join(5000);

        }
        catch (InterruptedException ie)
        {
          //interrupted exception not handled here, so closeAllStreams below falls thru
        }
      }
      else
      {
        stdoutProcessListener.stopThread();
      }

      if (stderrProcessListener.isNotifier)
      {
        try
        {
          //join will return when thread dies

          //the timeout is in case the thread does not finish
          //and closeAllStreams below still in effect must be called
          stderrProcessListener.join(5000);

        }
        catch (InterruptedException ie)
        {
          //interrupted exception not handled here, so closeAllStreams below falls thru
        }
      }
      else
      {
        stderrProcessListener.stopThread();
      }

      closeAllStreams(process);

      int exitCode = process.exitValue();
      process.destroy();
      process = null;

      if (commandExecutionAgent != null)
        commandExecutionAgent.saveToken("EXEC.EXIT_CODE", Integer.toString(exitCode));

      if (exeLog != null)
      {
        exeLog.println("exit code = " + exitCode);
        if (exitCode != 0)
        {
          exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "ERROR_ON_CMD_EXEC_ERROR.TXT"));
        }
      }

      exeResults.setExitCode(exitCode);
      exeResults.setExecutionOutputPacket(new CommandOutputPacket(commandOutput));

    }
    catch (InterruptedException e)
    {
      exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "INTERRUPTED_PROCESS.TXT"));
      exeLog.eprintln(e);
      exeResults.setExceptionFailure(e);
      this.destroy();
    }

    return exeResults;
  }

  protected boolean hasArgumentWithSpace(String command)
  {
    if (command == null || command.length() < 5)
      return false;
    int firstQuote = -1;
    int secondQuote = -1;
    firstQuote = command.indexOf("'");
    boolean useSingle = true;
    if (firstQuote == -1)
    {
      firstQuote = command.indexOf("\"");
      useSingle = false;
    }
    if (firstQuote == -1)
      return false;
    if (useSingle)
      secondQuote = command.indexOf("'", firstQuote + 1);
    else
      secondQuote = command.indexOf("\"", firstQuote + 1);
    if (secondQuote == -1)
      return false;
    String oneArg = command.substring(firstQuote + 1, secondQuote);
    if (oneArg.indexOf(" ") != -1)
      return true;
    return (hasArgumentWithSpace(command.substring(secondQuote + 1)));
  }

  protected synchronized void wakeUp(ProcessListener processListener)
  {
    processListener.setWillCallback(false);

    if (processListener == stdoutProcessListener)
    {
      // The reason you wait here is that you are expecting stderr may get data after stdout died.
      // It isn't a really good check.  However, if stderr callback, the stderr processListener method
      // will call wakeUp and this method will terminate without notifying.
      for (int i = 0; i < 5; i++)
      {
        TimeUtils.sleep(200); //give object a chance to do a callback.

        if (stderrProcessListener.getWillCallback())
        {
          //return quickly and let stderr object do the callback.
          return;
        }
      }
    }
    else
    {
      for (int i = 0; i < 10; i++)
      {
        if (stdoutProcessListener.getWillCallback())
          return;
        TimeUtils.sleep(200); //give object a chance to do a callback.
      }
    }
    synchronized (lock)
    {
      if (Thread.currentThread() instanceof ProcessListener)
      {
        ((ProcessListener) Thread.currentThread()).isNotifier = true;
      }
      notified = true;
      lock.notify();
    }
  }

  public class ProcessListener extends Thread
  {
    CLLocalExecCommand clLocalExecCommand;
    BufferedReader reader;
    ExecutionLog exeLog;
    boolean returnCommandOutput;
    List output;
    int type;
    volatile boolean isNotifier;
    volatile boolean terminate;
    volatile InputStream inputStream;

    private boolean willCallback;
    private static final int STDOUT_TYPE = 0;
    private static final int STDERR_TYPE = 1;

    public ProcessListener(CLLocalExecCommand clLocalExecCommand, int type, String name, InputStream is, ExecutionLog exeLog, boolean returnCommandOutput, Vector output)
    {
      willCallback = false;
      this.clLocalExecCommand = clLocalExecCommand;
      this.type = type;
      try
      {
        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
      }
      catch (Exception e)
      {
        throw new RuntimeException("cant read utf-8");
      }
      this.exeLog = exeLog;
      this.returnCommandOutput = returnCommandOutput;
      this.output = output;
      isNotifier = false;
      inputStream = is;
      setName(name);
      terminate = false;
    }

    public boolean getWillCallback()
    {
      return willCallback;
    }

    public void setWillCallback(boolean t)
    {
      willCallback = t;
    }

    public void stopThread()
    {
      if (!terminate)
      {
        terminate = true;
        interrupt();
        try
        {
          if (inputStream != null)
          {
            inputStream.close();
          }
        }
        catch (IOException ioe)
        {
        }
      }
    }

    public void run()
    {
      boolean debugHigh = LogManager.getCurrentLoggingLevel(null, getClass(), "com.solbevex.core.executions.commands.localExec").isGreaterOrEqual(LogLevel.DEBUG);
      int numberOfExceptions = 0;
      try
      {
        while (true)
        {
          try
          {
            if (interrupted() || terminate)
              break;

            String line = reader.readLine();
            numberOfExceptions = 0;

            if (line != null)
            {
              willCallback = true;
              if (exeLog != null)
              {
                if (type == STDOUT_TYPE)
                {
                  exeLog.println(line);
                }
                else
                {
                  exeLog.eprintln(line);
                }
              }
              if (returnCommandOutput)
              {
                clLocalExecCommand.commandOutput.add(line);
              }
              if (clLocalExecCommand.commandExecutionAgent != null)
              {
                clLocalExecCommand.commandExecutionAgent.saveToken("EXEC.OUTPUT", line);
              }
            }
            else
            {
              break;
            }
          }
          catch (IOException ioe)
          {
            if (terminate)
              break;

            if (debugHigh)
            {
              exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "ERROR_READING_LOCAL_EXEC_OUTPUT.TXT"));
              exeLog.eprintln(ioe);
            }
            if (numberOfExceptions > 10)
            {
              if (!debugHigh)
              {
                exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "ERROR_READING_LOCAL_EXEC_OUTPUT.TXT"));
                exeLog.eprintln(ioe);
              }
              break;
            }
            //else we are trying to clear the exceptions in cases where the executable did not produce a line.
            TimeUtils.sleep(200);
            numberOfExceptions++;
          }
        }
        clLocalExecCommand.wakeUp(this);
      }
      finally
      {
        Logger.cleanupForThread();
      }
    }
  }

  /**
   * This method determines the version of SQLPlus being used by the installation.
   * If anything fails during the determination, it will set the version to
   * SQLPLUS_VERSION_UNKNOWN and log detailed error info. Subsequent checks with the
   * sqlPlusVersion static will return this value.
   */
  private void determineSqlplusVersion()
  {
    ArrayList outputLines = null;
    Process process = null;
    try
    {
      sqlplusCall = commandExecutionAgent.parseTextFromDB(SQLPLUS_CALL_TEMPLATE);

      // check if the SQLPLUS_VERSION server property is set
      sqlPlusVersionString = Server.getStringServerProperty("SQLPLUS_VERSION");
      if (sqlPlusVersionString != null && sqlPlusVersionString.length() > 0)
      {
        sqlplusVersion = getIntVersion(sqlPlusVersionString);
        return;
      }

      // create temp sql file
      String driverFile = createSqlDriverFile();
      String call = PasswordManager.decryptPasswords(sqlplusCall + " @" + driverFile);

      // run sqlplus
      process = Runtime.getRuntime().exec(call);
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

      // pull out version
      String line;
      outputLines = new ArrayList(NUM_OUTPUT_LINES_TO_LOG);
      while ((line = reader.readLine()) != null)
      {
        outputLines.add(line);
        while (outputLines.size() > NUM_OUTPUT_LINES_TO_LOG)
          outputLines.remove(0);

        if (sqlplusVersion == SQLPLUS_VERSION_UNDEFINED)
        {
          // we are looking for the .d.d.d either version, release, update or a combination thereof
          int dotIndex = line.indexOf(".");
          if (dotIndex > 1)
          {
            int lastIndex = line.indexOf(" ", dotIndex);
            int firstIndex = line.lastIndexOf(" ", dotIndex);
            sqlPlusVersionString = line.substring(firstIndex + 1, lastIndex);
            ServerConfigAgent.setSqlplusVersion(sqlPlusVersionString);
            sqlplusVersion = getIntVersion(sqlPlusVersionString);
          }
        }
      }

      // empty the streams and close them
      process.waitFor();
      closeAllStreams(process);
      process.destroy();
    }
    catch (InterruptedException e)
    {
      if (process != null)
      {
        closeAllStreams(process);
        process.destroy();
        logger.log(LogLevel.ERROR, "sqlplus version check process was destroyed.");
      }
    }
    catch (Exception e)
    {
      logger.log(LogLevel.ERROR, "Could not determine sqlplus version.", e);
    }

    if (sqlplusVersion == SQLPLUS_VERSION_UNDEFINED)
    {
      sqlplusVersion = SQLPLUS_VERSION_UNKNOWN;
      logger.log(LogLevel.ERROR, "Could not determine sqlplus version.");
      if (outputLines != null && outputLines.size() > 0)
      {
        logger.log(LogLevel.ERROR, "Last 20 lines of output:");
        Iterator iter = outputLines.iterator();
        while (iter.hasNext())
        {
          logger.log(LogLevel.ERROR, iter.next());
        }
      }
    }
  }

  private int getIntVersion(String version)
  {
    CLStringTokenizer numbers = new CLStringTokenizer(version, '.');
    StringBuffer tmp = new StringBuffer(5);
    int i = 0;
    while (numbers.hasMoreTokens() && i++ < 5)
    {
      tmp.append(numbers.nextToken());
    }

    while (tmp.length() < 5)
    {
      tmp.append("0");
    }

    return Integer.parseInt(tmp.toString());
  }

  private String createSqlDriverFile() throws Exception
  {
    String filename = "tmp_get_sqlplus_version" + Math.round((float) Math.random() * 100.0F) + ".sql";
    String driverFile = commandExecutionAgent.parseTextFromMemory("[AS.PKG_TRANSFER_PATH]") + filename;
    driverFile = driverFile.substring(driverFile.indexOf("transfers"));
    // we are writing the file to the transfers directory so we can pass a relative path
    // don't do this at home unless you completely trust the DB value for the PKG_TRANSFER_PATH
    LogFileWriter log = new LogFileWriter(driverFile);
    log.write("exit;");
    log.close();
    return driverFile;
  }

  private static void closeAllStreams(Process p)
  {
    try
    {
      p.getOutputStream().close();
    }
    catch (IOException e1)
    {
    }
    try
    {
      p.getInputStream().close();
    }
    catch (IOException e1)
    {
    }
    try
    {
      p.getErrorStream().close();
    }
    catch (IOException e1)
    {
    }
  }
}
