package com.melsaro.dashboard.arch.provider;

/**
 * A provider's failure to answer the dashboard. A user error (a bad query, a missing object) is
 * shown to the user as it is; a system error is also logged with its stack by the host. The
 * message may be HTML, in which case the host shows it without escaping.
 */
public class DashboardDataProviderException extends Exception {

    private final boolean systemError;

    /**
     * Neither constructor takes this flag, so an HTML message must be marked with setIsHTML before
     * it is thrown.
     */
    private boolean isHTML = false;

    /**
     * A system error with the given message.
     */
    public DashboardDataProviderException(String message) {
        // With no flag given the error counts as a system error, so the host logs its stack.
        this(message, true);
    }

    /**
     * @param systemError false when the message is meant for the user and no stack is logged
     */
    public DashboardDataProviderException(String message, boolean systemError) {
        super(message);
        this.systemError = systemError;
    }

    public boolean isSystemError() {
        return systemError;
    }

    public boolean isHTML() {
        return isHTML;
    }

    public void setIsHTML(boolean isHTML) {
        this.isHTML = isHTML;
    }
}
