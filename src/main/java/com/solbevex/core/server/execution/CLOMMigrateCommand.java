/*
 * Reuses the parent migration command's parse and execute, adding its own log header and a default
 * application short name.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;

import java.sql.ResultSet;

public class CLOMMigrateCommand extends CLConcProgramMigrateCommand implements CommandConstants
{

  public void parse(String command, ResultSet rs) throws ParseException
  {
    super.parse(command, rs);
    // If the parent parse leaves the name null, it falls back to CLM.
    if (appShortName == null)
    {
      appShortName = "CLM";
    }
  }

  public ExecutionResults execute() throws AppException
  {
    printHeader(exeLog, "KSC OM MIGRATE");
    return super.execute();
  }
}
