package com.solbevex.tmg.client;

import com.solbevex.core.client.OJIBoss;

/**
 * This is the controller for the TimeSheetPolicy Work Bench.
 */
public class TimeSheetPolicyWorkbenchBoss extends OJIBoss {
  
    /**
     * Initializes a new instance of the TimeSheetPolicyWorkbenchBoss class.
     */
    public TimeSheetPolicyWorkbenchBoss() {
    }

}
