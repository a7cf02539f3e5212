/*
 * Holds one running report's execution entry together with the process id, session id and
 * cancelled flag that ReportAdminHelper copies from the report registry. toString appends the two
 * ids tab-separated after the base text.
 */
package com.solbevex.sc.web.util;

public class ReportExecutionInfo extends ExecutionInfo {
    
    /**
     * Stays 0 unless the registry supplies both a session and a process id.
     */
    private int processID;
    private int sessionID;
    private boolean cancelled = false;
    
    public int getProcessID() {
        return this.processID;
    }
    
    public int getSessionID() {
        return this.sessionID;
    }
    
    public boolean isCancelled() {
        return this.cancelled;
    }
    
    public void setProcessID(int id) {
        this.processID = id;
    }
    
    public void setSessionID(int id) {
        this.sessionID = id;
    }
    
    public void setCancelled(boolean b) {
        this.cancelled = b;
    }
    
    public String toString() {
        return (new StringBuffer()).append(super.toString()).append("\t").append(processID).append("\t").append(sessionID).toString();
    }
}
