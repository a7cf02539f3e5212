package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class overrides the parent methods of the Base Command class. This is
 * taylor made to provide support for ksc_get_QC_Running_TestSet_Status special Command
 * 
 */
public class KSCGetTestSetStatusCommand extends BaseCommand {

	public KSCGetTestSetStatusCommand() {
		super();
	}

	public boolean isTimeable() {
		return false;
	}

	/**
	 * parse the Command; no parameters are read
	 */
	public void parse(String command, ResultSet rs) throws ParseException {
	}

	/**
	 * Always returns failed ExecutionResults for this special command.
	 * 
	 */
	public ExecutionResults execute() throws AppException, SQLException {

		
		// No output packet is attached; the result is always a failure regardless of the command
		// text.
		ExecutionResults exeResults;
		exeResults = new ExecutionResults(exeContext,
				commandExecutionAgent.getExecutionBatchID());
		exeResults.fail();
		return exeResults;
		
	}

	public String toString() {
		return "ksc_get_QC_Running_TestSet_Status  "; //$NON-NLS-1$  
	}
}
