/*
 * A test command that ignores its parse input and, when executed, returns six fixed "number;name"
 * strings in a command output packet. It tags the results with the agent's execution batch ID,
 * writes one line to the execution log and reports success.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.packet.CommandOutputPacket;
import com.solbevex.core.server.AppException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 *  This class is to test the server-side methods to be executed in instantCommand mode
 */
public class testSpecialCommand extends BaseCommand {
  /**
   * Parsing does nothing, so neither the command text nor the result set affects what execute
   * returns.
   */
  public void parse(String command, ResultSet rs) throws ParseException {
  }
  
  public ExecutionResults execute() throws AppException, SQLException {
    List ls = new ArrayList();
    
    ls.add("1;string1");
    ls.add("2;domain2");
    ls.add("3;domain3");
    ls.add("4;domain4");
    ls.add("5;domain5");
    ls.add("6;domain6");
    
    CommandOutputPacket cop = new CommandOutputPacket(ls);
    
    ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID(), cop);
    
    exeLog.println(commandExecutionAgent.parseTextFromMemory("succesfully connected to the QC server returns the available QC domains"));
    
    exeResults.succeed();
    return exeResults;
  }
  
  public boolean isTimeable() {
    return false;
  }
}
