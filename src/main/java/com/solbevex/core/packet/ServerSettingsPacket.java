package com.solbevex.core.packet;

import java.util.TimeZone;

/**
 * Server configuration sent as one packet. clone is shallow, so the TimeZone and authentication
 * mode array are shared with the copy.
 */
public class ServerSettingsPacket extends BasePacket implements Cloneable {

    protected boolean traceOn;

    protected boolean logUserName;

    protected boolean logTimeStamp;

    /**
     * Keeps the existing note: when true, only Manager Mode can bypass execution.
     */
    protected boolean restrictBypassExecutionToManagers; // if true, only Manager Mode can bypass execution

    protected boolean jdbcLoggingEnabled;

    protected boolean dbmsProfilerEnabled;

    protected boolean traceCallStackEnabled;

    protected boolean traceSQLEnabled;

    protected boolean traceExceptionEnabled;

    protected String baseURL;

    protected String basePath;

    protected TimeZone dbTimeZone; // the server db time zone info

    protected String[] authenticationModes;

    // password policy related field
    protected int userPasswordMinLength;

    protected int userPasswordMaxLength;

    protected int userPasswordMinDigits;

    protected int userPasswordMinSpecial;

    protected int defaultPasswordExpDays;

    protected String solbevexServerEnvName;

    protected String autoCompRefreshRate;

    protected boolean closeBrowserOnAppletExit;

    /**
     * Defaults to no group. Whether a group is defined is kept in its own flag, separate from the
     * name and ID.
     */
    protected String serviceProviderSecGroupName = null;

    protected Integer serviceProviderSecGroupID = null;

    protected boolean serviceProviderSecGroupDefined = false;

    // DBMS trace modifier flags, summed into the trace setting value
    private static final int DBMS_TRACE_ALL_CALLS = 1;

    private static final int DBMS_TRACE_ALL_SQL = 32;

    private static final int DBMS_TRACE_ALL_EXCEPTIONS = 4;

    protected String workbenchPresentationKey;

    protected String logonMethod;
    
    protected boolean enableOverviewPageBuilder;

    public ServerSettingsPacket(boolean trace, boolean logUserName, boolean logTimeStamp, String baseURL, String basePath, boolean restrictBypassExecutionToManagers, TimeZone timeZone, boolean closeBrowser, final String wbPresentationKey, boolean enableOverviewPageBuilder) {
        traceOn = trace;
        this.logUserName = logUserName;
        this.logTimeStamp = logTimeStamp;
        this.baseURL = baseURL;
        this.basePath = basePath;
        this.restrictBypassExecutionToManagers = restrictBypassExecutionToManagers;
        dbTimeZone = timeZone;
        closeBrowserOnAppletExit = closeBrowser;
        workbenchPresentationKey = wbPresentationKey;
        this.enableOverviewPageBuilder = enableOverviewPageBuilder;
    }

    /** sets the logon method
     **/
    public void setLogonMethod(String logonMethod) {
        this.logonMethod = logonMethod;
    }

    /** gets the logon method
     **/
    public String getLogonMethod() {
        return logonMethod;
    }

    /** sets authentication modes
     **/
    public void setAuthenticationModes(String[] modes) {
        authenticationModes = modes;
    }

    /** gets authentication modes
     **/
    public String[] getAuthenticationModes() {
        return authenticationModes;
    }

    /** sets the trace mode
     **/
    public void setTraceMode(boolean trace) {
        traceOn = trace;
    }

    /** gets the trace mode
     **/
    public boolean getTraceMode() {
        return traceOn;
    }

    /** set log user name
     **/
    public void setLogUserName(boolean v) {
        logUserName = v;
    }

    /** get log user name
     **/
    public boolean getLogUserName() {
        return logUserName;
    }

    /** set log time stamp
     **/
    public void setLogTimeStamp(boolean v) {
        logTimeStamp = v;
    }

    /** get log time stamp
     **/
    public boolean getLogTimeStamp() {
        return logTimeStamp;
    }

    /** set restrictBypassExecutionToManagers
     **/
    public void setRestrictBypassExecutionToManagers(boolean restrictBypassExecutionToManagers) {
        this.restrictBypassExecutionToManagers = restrictBypassExecutionToManagers;
    }

    /** get restrictBypassExecutionToManagers
     **/
    public boolean getRestrictBypassExecutionToManagers() {
        return restrictBypassExecutionToManagers;
    }

    /** Sets the base URL
     **/
    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    /** Gets the base URL
     **/
    public String getBaseURL() {
        return baseURL;
    }

    /** Sets the base path
     **/
    public void setBasePath(String bp) {
        this.basePath = bp;
    }

    /** Gets the base path
     **/
    public String getBasePath() {
        return basePath;
    }

    /** Gets the database server timezone
     **/
    public TimeZone getDatabaseTimeZone() {
        return dbTimeZone;
    }

    /** Sets the database server timezone
     **/
    public void setDatabaseTimeZone(TimeZone tz) {
        dbTimeZone = tz;
    }

    /** Sets the minimum user password length
     */
    public void setUserPasswordMinLength(int userPasswordMinLength) {
        this.userPasswordMinLength = userPasswordMinLength;
    }

    /** Gets the minimum user password length
     */
    public int getUserPasswordMinLength() {
        return userPasswordMinLength;
    }

    /** Sets the maximum user password length
     */
    public void setUserPasswordMaxLength(int userPasswordMaxLength) {
        this.userPasswordMaxLength = userPasswordMaxLength;
    }

    /** Gets the maximum user password length
     */
    public int getUserPasswordMaxLength() {
        return userPasswordMaxLength;
    }

    /** Sets the minimum number of numeric digits
     */
    public void setUserPasswordMinDigits(int userPasswordMinDigits) {
        this.userPasswordMinDigits = userPasswordMinDigits;
    }

    /** Gets the minimum number of numeric digits
     */
    public int getUserPasswordMinDigits() {
        return userPasswordMinDigits;
    }

    /** Sets the minimum number of non-alphanumeric characters
     */
    public void setUserPasswordMinSpecial(int userPasswordMinSpecial) {
        this.userPasswordMinSpecial = userPasswordMinSpecial;
    }

    /** Gets the minimum number of non-alphanumeric characters
     */
    public int getUserPasswordMinSpecial() {
        return userPasswordMinSpecial;
    }

    /** Sets the default number of days for password expiration
     */
    public void setPasswordExpDays(int userPasswordExpDays) {
        defaultPasswordExpDays = userPasswordExpDays;
    }

    /** Gets the default number of days for password expiration
     */
    public int getPasswordExpDays() {
        return defaultPasswordExpDays;
    }

    /** Set the solbevex server environment name
     **/
    public void setSolbevexServerEnvName(String serverEnvName) {
        this.solbevexServerEnvName = serverEnvName;
    }

    /** Gets the solbevex server environment name
     **/
    public String getSolbevexServerEnvName() {
        return solbevexServerEnvName;
    }

    /** Sets whether the server is enabled for JDBC logging
     **/
    public void setJDBCLoggingEnabled(boolean flag) {
        jdbcLoggingEnabled = flag;
    }

    /** Whether the server is enabled for JDBC logging
     **/
    public boolean isJDBCLoggingEnabled() {
        return jdbcLoggingEnabled;
    }

    /** Whether the server is configured to turn on DBMS logging
     **/
    public boolean isDBMSLoggingEnabled() {
        // Also true when only the profiler is on, even though the profiler adds nothing to
        // getTraceSettingValue.
        return dbmsProfilerEnabled || traceCallStackEnabled || traceSQLEnabled || traceExceptionEnabled;
    }

    /** Set the dbmsProfilerEnabled flag
     **/
    public void setDBMSProfilerEnabled(boolean flag) {
        dbmsProfilerEnabled = flag;
    }

    /** Gets the dbmsProfilerEnabled flag
     **/
    public boolean isDBMSProfilerEnabled() {
        return dbmsProfilerEnabled;
    }

    /** Set the traceCallStackEnabled flag
     **/
    public void setTraceCallStackEnabled(boolean flag) {
        traceCallStackEnabled = flag;
    }

    /** Whether the runtime asks the server to turn on DBMS call stack tracing
     **/
    public boolean isTraceCallStackEnabled() {
        return traceCallStackEnabled;
    }

    /** Set the traceSQLEnabled flag
     **/
    public void setTraceSQLEnabled(boolean flag) {
        traceSQLEnabled = flag;
    }

    /** Whether the runtime asks the server to turn on DBMS SQL tracing
     **/
    public boolean isTraceSQLEnabled() {
        return traceSQLEnabled;
    }

    /** Set the traceExceptionEnabled flag
     **/
    public void setTraceExceptionEnabled(boolean flag) {
        traceExceptionEnabled = flag;
    }

    /** Whether the runtime asks the server to turn on DBMS exception tracing
     **/
    public boolean isTraceExceptionEnabled() {
        return traceExceptionEnabled;
    }

    /** Gets the trace setting value in the server to turn on DBMS tracing
     **/
    public int getTraceSettingValue() {
        int traceSettingValue = 0;
        if (traceCallStackEnabled) {
            traceSettingValue += DBMS_TRACE_ALL_CALLS;
        }
        if (traceSQLEnabled) {
            traceSettingValue += DBMS_TRACE_ALL_SQL;
        }
        if (traceExceptionEnabled) {
            traceSettingValue += DBMS_TRACE_ALL_EXCEPTIONS;
        }

        return traceSettingValue;
    }

    /**
     * Method setAutoCompRefreshRate.
     * @param refreshRate
     */
    public void setAutoCompRefreshRate(String refreshRate) {
        this.autoCompRefreshRate = refreshRate;
    }

    /**
     * Method getAutoCompRefreshRate.
     * @return String
     */
    public String getAutoCompRefreshRate() {
        return autoCompRefreshRate;
    }

    public void setCloseBrowserOnAppletExit(boolean closeBrowser) {
        closeBrowserOnAppletExit = closeBrowser;
    }

    public boolean getCloseBrowserOnAppletExit() {
        return closeBrowserOnAppletExit;
    }

    /**
     * Method setWorkbenchPresentationKey
     * @param wbPresentationKey
     */
    public void setWorkbenchPresentationKey(final String wbPresentationKey) {
        this.workbenchPresentationKey = wbPresentationKey;
    }

    /**
     * Method getWorkbenchPresentationKey
     * @return String
     */
    public String getWorkbenchPresentationKey() {
        return this.workbenchPresentationKey;
    }
    
    public boolean isEnableOverviewPageBuilder() {
    	return enableOverviewPageBuilder;
    }
    
    public void setEnableOverviewPageBuilder(final boolean enableOverviewPageBuilder) {
    	this.enableOverviewPageBuilder = enableOverviewPageBuilder;
    }

    /**
     * The class implements Cloneable, so the catch is not expected to run; if it did, callers
     * would receive null.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    /**
     * Gets the serviceProviderSecGroupName
     * @return Returns a String
     */
    public String getServiceProviderSecGroupName() {
        return serviceProviderSecGroupName;
    }

    /**
     * Sets the serviceProviderSecGroupName
     * @param secGroup The serviceProviderSecGroupName to set
     */
    public void setServiceProviderSecGroupName(String secGroup) {
        this.serviceProviderSecGroupName = secGroup;
    }

    /**
     * Gets the serviceProviderSecGroupID
     * @return Returns a Integer
     */
    public Integer getServiceProviderSecGroupID() {
        return serviceProviderSecGroupID;
    }

    /**
     * Sets the serviceProviderSecGroupID
     * @param serviceProviderSecGroupID The serviceProviderSecGroupID to set
     */
    public void setServiceProviderSecGroupID(Integer serviceProviderSecGroupID) {
        this.serviceProviderSecGroupID = serviceProviderSecGroupID;
    }

    /**
     * Gets the serviceProviderSecGroupDefined
     * @return Returns a boolean
     */
    public boolean isServiceProviderSecGroupDefined() {
        return serviceProviderSecGroupDefined;
    }

    /**
     * Sets the serviceProviderSecGroupDefined
     * @param serviceProviderSecGroupDefined The serviceProviderSecGroupDefined to set
     */
    public void setServiceProviderSecGroupDefined(boolean serviceProviderSecGroupDefined) {
        this.serviceProviderSecGroupDefined = serviceProviderSecGroupDefined;
    }

}
