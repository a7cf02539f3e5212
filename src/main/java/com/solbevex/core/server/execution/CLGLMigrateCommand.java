/*
 * Runs the parent concurrent program migration with two additions: parse falls back to the
 * application short name CLGM when none was given, and execute prints its own log header before
 * delegating.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;

import java.sql.ResultSet;

public class CLGLMigrateCommand extends CLConcProgramMigrateCommand implements CommandConstants{
    public void parse(final String command, final ResultSet rs) throws ParseException {
        super.parse(command, rs);
        if (appShortName == null) {
            appShortName = "CLGM";
        }
    }
    
    public ExecutionResults execute() throws AppException {
        printHeader(exeLog, "KSC GL MIGRATE");    
        return super.execute();
    }    
}
