/*
 * Extends EntityReturnPacket with an array of command return packets and an untyped ownership
 * result, both set through setters after construction.
 */
package com.solbevex.wf.packet;

import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.EntityReturnPacket;

/**
 * ExecutionReturnPacket Object
 */

public class ExecutionReturnPacket extends EntityReturnPacket {
    
    /**
     * Null until setCommandsReturnPacketArray runs; the array is stored and returned as is, not
     * copied.
     */
    protected CommandReturnPacket[] commandReturnPacketArray = null;
    protected Object ownershipReturnData;
    
    public ExecutionReturnPacket(String event, CallableStatementResults csr, String primaryKeyHashValue) {
        super(event,csr, primaryKeyHashValue);
    }
    
    public void setCommandsReturnPacketArray(CommandReturnPacket[] crpArray) {
        commandReturnPacketArray = crpArray;
    }
    
    public CommandReturnPacket[] getCommandsReturnPacketArray() {
        return commandReturnPacketArray;
    }
    public void setOwnershipReturnData(Object ownershipReturnData) {
        this.ownershipReturnData = ownershipReturnData;
    }
    public Object getOwnershipReturnData() {
        return this.ownershipReturnData;
    }
}
