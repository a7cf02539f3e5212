package com.solbevex.core.server;

import com.solbevex.core.packet.CmdValidationReturnPacket;

import java.util.Hashtable;

/**
 * <p>
 * This agent implements polling semantics. It always returns a retPacket to the UI. 
 * Polling allows the UI to determine a failure has occured if packet returned is null.
 * If a valid retPacket is returned, then the polling should be terminated.
 * </p>
 */
public class AutoCompStatusAgent {

    /**
     * Shared across all callers, keyed by batch id.
     */
    private static Hashtable listeners = new Hashtable(10); 

    public static void addCmdValidationExecutionListener(int batch_id,
                                           CmdValidationExecutionListener exeListener) {

        listeners.put(new Integer(batch_id), exeListener);
    }
    
    /**
     * Throws NullPointerException for an unknown batch id, including one already removed after its
     * packet was returned. A non-null packet is returned only once.
     */
    public static CmdValidationReturnPacket getCmdValidationReturnPacket(
                                           Integer batch_id) {
        CmdValidationReturnPacket retPacket = ((CmdValidationExecutionListener) listeners.get(
                                                                               batch_id)).
                                              getCmdValidationReturnPacket();
        
        // Don't go through the cost of returning the same retPacket twice.
        if (retPacket != null) listeners.remove(batch_id);
        
        return retPacket;
    }



    public static boolean isExecutionComplete(Integer batch_id) {
        return ((CmdValidationExecutionListener) listeners.get(batch_id)).
                isExecutionComplete();
    }

}
