/*
 * Logs a command's text with passwords masked and reports success without running anything; parse
 * only keeps the raw text.
 */
package com.solbevex.core.server.execution;

import java.sql.ResultSet;

public class CLNoOpCommand extends BaseCommand
{

  public void parse(String command, ResultSet rs)
  {
    rawCommand = command;
  }

  public ExecutionResults execute()
  {
    printHeader(exeLog, "KSC No Op");
    exeLog.println(hidePasswords(rawCommand));
    // commandExecutionAgent must be set before execute runs, since its batch ID is read here.
    ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
    exeResults.succeed();
    return exeResults;
  }

  public boolean isTimeable()
  {
    return false;
  }

}
