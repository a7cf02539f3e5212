/*
 * Adapts ExecutionLog so that debug mode stays off and the debug button and script hooks emit
 * nothing. Every constructor ignores its arguments and calls the no-argument parent constructor.
 */
package com.solbevex.env.util;

import com.solbevex.core.server.BaseException;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.StringUtils;

import java.io.PrintWriter;

public class EnvCheckExecutionLog extends ExecutionLog {

	public EnvCheckExecutionLog(String filename, boolean append) {
		super();
	}

	public EnvCheckExecutionLog(PrintWriter out) {
		super();
	}

	public EnvCheckExecutionLog() {
		super();
	}

	public void startDebugging() {
		inDebugMode = false;
	}

	public void stopDebugging() {
		inDebugMode = false;
	}

	public void insertDebugButton() {
	}


	public void setUpDebugStyleAndJavaScript() {
	}


	/**
	 * Prefers a BaseException's detailed message and prints it on its own line. It then prints the
	 * stack trace with HTML filtering forced on, and afterwards restores the filterHtml setting.
	 */
	public void print(Throwable t) {
		String message = t.getMessage();
		if (t instanceof BaseException) {
			message = ((BaseException) t).getMessageWithDetails();
		}
		// A throwable without a message, such as a NullPointerException, is named by its class.
		if (message == null) {
			message = t.toString();
		}
		if (message != null) {
			println(message);
			htmlFilterWriter.setFilter(true);
			print(StringUtils.getStackTrace(t));
			htmlFilterWriter.setFilter(filterHtml);
		}
	}

}
