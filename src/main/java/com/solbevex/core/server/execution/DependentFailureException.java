package com.solbevex.core.server.execution;

import com.solbevex.core.server.BaseException;

/**
 * Exception thrown on failure of the dependent command.
 */
public class DependentFailureException extends BaseException {

	protected ExecutionResults exeResults;

	public DependentFailureException(Exception ex) {
		super(ex);
	}

	/**
	 * Carries the dependent command's results; the message is left empty.
	 */
	public DependentFailureException(ExecutionResults exeResults) {
		super("");
		this.exeResults = exeResults;	
	}
	
	public DependentFailureException(String msg) {
		super(msg);
	}
	
	/**
	 * Returns the exeResults.
	 * @return ExecutionResults
	 */
	public ExecutionResults getExeResults() {
		return exeResults;
	}
}
