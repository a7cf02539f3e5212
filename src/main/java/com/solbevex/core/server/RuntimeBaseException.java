package com.solbevex.core.server;

import com.solbevex.core.util.Message;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * RuntimeBaseException acts as the base for all of our RuntimeExceptions.
 * The primary function of adding this is so that we can extract the messagename
 * out for bug logging.
 *
 */

abstract public class RuntimeBaseException extends RuntimeException {

    int messageType; // Error/info message type
    String messageName;
    String detailMessage; // For passing back more info to the client than
                          // the primary message

    public RuntimeBaseException(Message msg) {
        // Delegates with a null detail message, so getMessageWithDetails and printStackTrace fall
        // back to plain RuntimeException behaviour.
        this(msg.getMessageType(), msg.getMessageName(), msg.getMessage());
    }

    public RuntimeBaseException(Message msg, String detailMessage) {
        this(msg.getMessageType(), msg.getMessageName(), msg.getMessage(),
             detailMessage);
    }

    public RuntimeBaseException(Message msg, String[] args) {
        // The args are substituted into the message text here; the message name stays the
        // unformatted key used for bug logging.
        this(msg.getMessageType(), msg.getMessageName(), msg.getMessage(args));
    }

    public RuntimeBaseException(Message msg, String[] args, String detailMessage) {
        this(msg.getMessageType(), msg.getMessageName(), msg.getMessage(args),
             detailMessage);
    }

    public RuntimeBaseException(int messageType, String messageName,
                                String message) {
        this(messageType, messageName, message, null);
    }

    public RuntimeBaseException(int messageType, String messageName,
                                String message, String detailMessage) {
        super(message);
        this.messageType = messageType;
        this.messageName = messageName;
        this.detailMessage = detailMessage;
    }

    /**
     * Leaves messageType at 0 and messageName and detailMessage at null; callers of the getters
     * must allow for that.
     */
    protected RuntimeBaseException(String message) {
        super(message);
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessageName() {
        return messageName;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    /**
     * Convenience method for logging and writing to the client this composite
     * exception.
     *
     * @return the message, followed by the detail message if there is one.
     */
    public String getMessageWithDetails() {
        if (detailMessage != null) {
            // The message and detail are joined by a single space, e.g. "Save failed" and "row
            // locked" give "Save failed row locked".
            return new StringBuffer().append(getMessage()).append(" ").append(detailMessage).toString();
        } else {
            return getMessage();
        }
    }

    public void printStackTrace() {
        printStackTrace(System.err);
    }

    public void printStackTrace(PrintStream ps) {
        // With a detail message present, the stack trace is printed only when messageType is 20;
        // any other type prints just the message and detail lines.
        if (detailMessage != null) {
            ps.println(this);
            ps.println("nested detail:" + detailMessage);
            if (messageType == 20) {
                ps.println("\n\n");
                super.printStackTrace(ps);
            }
        } else super.printStackTrace(ps);
    }

    /**
     * Must stay in step with the PrintStream overload so both output paths print the same thing.
     */
    public void printStackTrace(PrintWriter pw) {
        if (detailMessage != null) {
            pw.println(this);
            pw.println("nested detail:" + detailMessage);
            if (messageType == 20) {
                pw.println("\n\n");
                super.printStackTrace(pw);
            }
        } else super.printStackTrace(pw);
    }

    /**
     * Returns only the message, without the exception class name.
     *
     * @return The message.
     */
    public String toString() {
        // Overridden so that println(this) above prints the message without the class name prefix.
        return getMessage();
    }


}
