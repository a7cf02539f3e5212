package com.solbevex.core.server.execution;

import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;

import java.sql.SQLException;

public class CommandRunner
  implements Runnable
{
  private ExecutionResults executionResults ;
  private Thread          life = null;
  private CommandExecutionAgent commandExecutionAgent ;
  private BaseCommand command ;
  private boolean     timeoutOccurred ;

  public CommandRunner (
      CommandExecutionAgent commandExecutionAgent,
      BaseCommand command )
  {
    this.commandExecutionAgent = commandExecutionAgent ;
    this.command               = command ;
    executionResults = null;
    // Starts true and is cleared only after execute returns or throws a caught exception, so a
    // command still running, or one that died from an Error, reads as timed out.
    timeoutOccurred = true ;
  }

  public boolean getTimeoutOccurred() 
  {
     return timeoutOccurred;
  }
  
  public void start()
  {
    if (life == null) 
    {
        // Give the thread a descriptive name
        
        life = new Thread(
            this, 
            "CommandRunner for " + command.getName() +
            " Batch ID: " + commandExecutionAgent.getExecutionBatchID() 
            );
    }
        // Calling start again on the same runner restarts the same Thread, which throws
        // IllegalThreadStateException.
        life.start();
  }
  public void stop()
  {
      // Does not interrupt the thread; it relies on the command reacting to destroy.
      command.destroy();
  }

  public void run() 
  {

      try {
          
          Exception exception = null ;
          
          try 
          {
              // AppException, SQLException and unchecked exceptions become results; an Error
              // skips stopWaiting and leaves executionResults null.
              executionResults = command.execute(); 
          } 
          catch (AppException e)
          {
             exception = e ;
          } 
          catch (SQLException se)
          {
             exception = se ;
          }
          catch (RuntimeException re)
          {
             exception = re ;
          }

          if (exception != null)
          {
              executionResults = new ExecutionResults(command.getExecutionContext(), 
                      commandExecutionAgent.getExecutionBatchID());
              
              executionResults.setExceptionError(exception) ;
              command.getExecutionLog().eprintln(exception);
          }
          timeoutOccurred = false;
          
          if (commandExecutionAgent.debug) 
          {
              commandExecutionAgent.debugExeLog.println(
                      "Calling CommandExecutionAgent.stopWaiting()"
                      );
          }
          commandExecutionAgent.stopWaiting() ;
          
      } finally {
          // Runs even when an unchecked exception escapes, so the logger's per-thread state is
          // cleared.
          Logger.cleanupForThread();
      }
  }
  
  public ExecutionResults getExecutionResults() 
  {
      return executionResults;
  }




}
