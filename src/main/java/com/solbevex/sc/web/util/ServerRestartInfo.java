/*
 * Carries one row of the restart summary built by
 * InterruptedExecutionAdminHelper.getServerRestartDetail: the restart id, its creation date and
 * the number of interrupted executions counted for it.
 */
package com.solbevex.sc.web.util;

import java.sql.Timestamp;

public class ServerRestartInfo{
    private int restartID;
    private Timestamp creationDate;
    /**
     * Counted by a join query, so restarts with no matching execution rows produce no object at
     * all.
     */
    private int executionCount;

    public ServerRestartInfo(int id, Timestamp date, int count) {
        this.restartID = id;
        this.creationDate = date ;
        this.executionCount = count;
    }

    public void setRestartID(int id) {
        this.restartID = id;
    }
    
    public int getRestartID() {
        return this.restartID;
    }
    
    public void setExecutionCount(int count) {
        this.executionCount = count;        
    }

    public int getExecutionCount() {
        return this.executionCount;
    }
    
    public void setCreationDate(Timestamp date) {
        this.creationDate = date;
    }

    public Timestamp getCreationDate() {
        return this.creationDate;
    }
    
    /**
     * Prints all three fields in brackets, for example ServerRestartInfo[RestartID: 7,
     * creationDate: ..., executionCount: 3].
     */
    public String toString()  {
        return (new StringBuffer()).append("ServerRestartInfo[RestartID: ").append(this.restartID)
											.append(", creationDate: ").append(this.creationDate)
											.append(", executionCount: ").append(this.executionCount)
											.append("]").toString();
    }

}
