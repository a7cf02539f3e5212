package com.solbevex.core.gui.beans;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.Message;

/**
 * Thrown by a CLDualListsItemChangingListener to stop an item from moving between the two lists
 * of a CLDualLists. The dual lists show the message; with the default message it adds the item.
 */
public class VetoCLDualListsItemChangingException extends AppException {

    private boolean usingDefaultMessage;

    /** Vetoes with the given message, shown as it is. */
    public VetoCLDualListsItemChangingException(Message message) {
        super(message);
        // A veto made this way never has the refused item appended to its message.
        usingDefaultMessage = false;
    }

    /**
     * Vetoes with the given message; when usingDefaultMessage is set the dual lists append the
     * item that was refused.
     */
    public VetoCLDualListsItemChangingException(Message message, boolean usingDefaultMessage) {
        super(message);
        // When this is false, the dual lists show the message as given.
        this.usingDefaultMessage = usingDefaultMessage;
    }

    public boolean isUsingDefaultMessage() {
        return usingDefaultMessage;
    }
}
