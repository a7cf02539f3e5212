package com.solbevex.core.db;

import com.solbevex.core.server.BaseException;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * LockException
 * If the call stored procedures returns error info when locking, these variables would hold
 * that data.  That allows the store procedures maintainer to specify whether the lock is unavailable
 * the or entity no longer exists.
 */
public class LockException extends BaseException {

    //-------------------------------------------------------------------------
    // MEMBERS
    //-------------------------------------------------------------------------
    protected ArrayList messageNames = new ArrayList();
    /**
     * Both lists are filled only through the add and set methods; the constructors leave them
     * empty.
     */
    protected ArrayList messages = new ArrayList();


    //-------------------------------------------------------------------------
    // CONSTRUCTORS & FINALIZERS
    //-------------------------------------------------------------------------
    public LockException(Message msg) {
        super(msg);
    }


    /**
     * Creates a new <code>LockException</code> instance.
     *
     * @param messageName The resource key associated with the message
     * @param message     The resource message associated with the key
     */
    public LockException(String messageName, String message) {
        super(10, messageName, message);
    }


    public LockException(CallableStatementResults csr) {
        super(csr);
    }


    //  We must change the BaseException to a more generic message here.  We can't know just as of yet
    //  why or how this could not be locked.
    public LockException(BaseException baseEx) {
        // Keeps the class name and message of the wrapped exception as arguments of a generic lock
        // message, with its detail message.
        super(
                ResourceUtil.getMessage("KNTA_Messages", "LOCK_OTHER_ERROR"),
                new String[] {
                        baseEx.getClass().getName(),
                        baseEx.getMessage()},
                baseEx.getDetailMessage());
    }


    /**
     * The remote exception's stack trace becomes the detail message.
     */
    public LockException(RemoteException remoteEx) {
        super(
                ResourceUtil.getMessage("KNTA_Messages", "LOCK_OTHER_ERROR"),
                new String[] {
                        remoteEx.getClass().getName(),
                        remoteEx.getMessage()},
                StringUtils.getStackTrace(remoteEx));
    }


    //-------------------------------------------------------------------------
    // PROPERTIES
    //-------------------------------------------------------------------------
    public void addMessageName(String messageName) {
        messageNames.add(messageName);
    }


    public void setMessageNames(List messageNames) {
        // Copies the list, so later changes to the argument do not affect this exception.
        this.messageNames = new ArrayList(messageNames);
    }


    public List getMessageNames() {
        // Returns the live list, so callers' changes show up here.
        return messageNames;
    }


    public void addMessage(String message) {
        messages.add(message);
    }


    public void setMessages(List messages) {
        this.messages = new ArrayList(messages);
    }


    public List getMessages() {
        return messages;
    }
}
