/*
 * Wraps one script line as a BaseCommandStep, with or without continue-on-error and
 * successful-exit-status settings.
 */
package com.solbevex.core.server.execution;

public class CLScriptCommandStep extends BaseCommandStep {
    
    public CLScriptCommandStep(String command, boolean continueOnError, int successfulExitStatus) {
        super(command, continueOnError, successfulExitStatus);
    }

    public CLScriptCommandStep(String command) {
        super(command);
    }
}
