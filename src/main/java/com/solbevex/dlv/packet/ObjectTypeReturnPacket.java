package com.solbevex.dlv.packet;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.EntityReturnPacket;

/**
 * Result of saving an object type: the header outcome from the superclass plus separate slots for
 * the fields, command and ownership results, each null until its setter runs.
 */
public class ObjectTypeReturnPacket extends EntityReturnPacket {

    protected DataPacket fieldsReturn = null;

    protected CommandReturnPacket[] commandReturnPacketArray = null;

    /**
     * Typed as Object, so callers must know and cast the concrete ownership result they stored
     * here.
     */
    protected Object  ownershipReturnObject  = null;

    /**
     * Constructor for ObjectTypeReturnPacket.
     * @param event
     * @param csr
     * @param primaryKeyHashValue
     */
    public ObjectTypeReturnPacket(String event, CallableStatementResults csr, String primaryKeyHashValue) {
        // Event, statement results and key hash are handled entirely by EntityReturnPacket; the
        // extra result slots start null.
        super(event, csr, primaryKeyHashValue);
    }

    /**
     * Sets the commandReturnPacketArray.
     * @param crpArray The commandReturnPacketArray to set
     */
    public void setCommandsReturnPacketArray(CommandReturnPacket[] crpArray) {
        // Stores the array reference as given; a null array means no command results were set.
        this.commandReturnPacketArray = crpArray;
    }

    /**
     * Returns the commandReturnPacketArray.
     * @return CommandReturnPacket[]
     */
    public CommandReturnPacket[] getCommandsReturnPacketArray() {
        return commandReturnPacketArray;
    }

    /**
     * Method setFieldsReturn.
     * @param fieldsReturn
     */
    public void setFieldsReturn(DataPacket fieldsReturn) {
        this.fieldsReturn = fieldsReturn;
    }

    /**
     * Method getFieldsReturn.
     * @return DataPacket
     */
    public DataPacket getFieldsReturn() {
        return fieldsReturn;
    }

    /**
     * Returns the ownershipReturnObject.
     * @return Object
     */
    public Object getOwnershipReturnObject() {
        return ownershipReturnObject;
    }

    /**
     * Sets the ownershipReturnObject.
     * @param ownershipReturnObject The ownershipReturnObject to set
     */
    public void setOwnershipReturnObject(Object ownershipReturnObject) {
        this.ownershipReturnObject = ownershipReturnObject;
    }

}
