package com.solbevex.crt.util;

/**
 * The integration configuration (the mapping of request types to the remote service, its
 * parameters and field mappings) has no entry that a call needs. It is unchecked, since it comes
 * from the configuration file, not from the call.
 */
public class IntegrationConfigurationError extends RuntimeException {

    /**
     * Unchecked, so it passes through call chains that do not declare it.
     */
    public IntegrationConfigurationError(String message) {
        super(message);
    }

    public IntegrationConfigurationError(String message, Throwable cause) {
        super(message, cause);
    }
}
