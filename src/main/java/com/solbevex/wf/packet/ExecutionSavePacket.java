/*
 * Bundles an ExecutionCapsule, a TablePacket of commands and untyped ownership data for a save;
 * all three are fixed at construction and exposed only through getters.
 */
package com.solbevex.wf.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.wf.capsule.ExecutionCapsule;

/**
 * ExecutionSavePacket Object
 */

public class ExecutionSavePacket extends BasePacket {
    
    /**
     * These two fields have package access, so other classes in this package can reassign them;
     * ownershipData is protected instead.
     */
    ExecutionCapsule executionCapsule;
    TablePacket commandsCapsule;
    protected Object ownershipData;
    
    public ExecutionSavePacket(ExecutionCapsule executionCapsule, TablePacket commandsCapsule, Object ownershipData) {
        this.executionCapsule = executionCapsule;
        this.commandsCapsule = commandsCapsule;
        this.ownershipData = ownershipData;
    }
    
    public ExecutionCapsule getExecutionCapsule(){
        return this.executionCapsule;
    }
    
    public TablePacket getCommandsCapsule(){
        return this.commandsCapsule;
    }
    public Object getOwnershipData(){
        return this.ownershipData;
    }
    
}
