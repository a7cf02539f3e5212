/*
 * A command whose parse ignores its input and whose execute runs nothing, returning results for
 * the current batch that are already marked failed.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;

import java.sql.ResultSet;
import java.sql.SQLException;

public class KSCRunQCTestsetCommand extends BaseCommand {
	public boolean isTimeable() {
		return false;
	}

	public void parse(String command, ResultSet rs) throws ParseException {
	}

	public ExecutionResults execute() throws AppException, SQLException {
		ExecutionResults exeResults = new ExecutionResults(exeContext,commandExecutionAgent.getExecutionBatchID());
		// Every call reports failure, and no work is attempted before it.
		exeResults.fail();
		return exeResults;
	}
	
	public String toString() {
		return "ksc_run_QC_Automated_Testset: " ;
	}
}
