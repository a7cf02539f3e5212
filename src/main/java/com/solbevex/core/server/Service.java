/*
 * Contract every scheduled service fulfils; ServiceController reads its name, interval, next and
 * last run times and separate-thread flag, and calls runService. NEVER and NOT_APPLICABLE are both
 * -1 and have display texts, which the admin report uses.
 */
package com.solbevex.core.server;

/**
 * All scheduled services must implement this interface.
 * 
 */
public interface Service {
    public static final long NEVER = -1;
    public static final String NEVER_MEANING = "Never";
    public static final long NOT_APPLICABLE = -1;
    public static final String NOT_APPLICABLE_MEANING = "N/A";

    long getIntervalInSeconds();

    boolean isRunInSeparateThread();

    void setRunInSeparateThread(boolean b);

    String getServiceName();

    void setServiceName(String string);

    void setISIntegrityServerImpl(ISIntegrityServerImpl serverImpl);

    int getServiceId();

    void setServiceId(int i);

    void init();

    void computeNextRunTime();

    void initLastRunTime(long lastRunTime);

    void setLastRunTime(long lastRunTime);

    long getLastRunTime();

    long getNextRunTime();

    void setNextRunTime(long nextRunTime);

    /**
     * Does the service's work, either on a ServiceThread or inline on the controller thread.
     */
    void runService();

}
