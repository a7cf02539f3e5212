package com.solbevex.core.server;

import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * The BaseException class is the base class for all exceptions that are
 * thrown from business operations. It supports message lookup, basically
 * providing a wrapper around Message.
 *
 */
public abstract class BaseException extends Exception {
    /**
     * A value of 20 marks an internal error; the constructors and printStackTrace treat it
     * specially.
     */
    int messageType;
    String messageName;
    String detailMessage;
    /**
     * These two fields are transient, so a cause is lost when the exception is serialized.
     */
    transient Exception theException;
    transient Throwable theThrowable;

    /**
     * This signature is provided so that a Java runtime exception may be
     * wrapped in a BaseException and thrown to the client.
     */
    public BaseException(Exception ex) {
        // The user sees the generic INTERNAL_ERROR text, while the original message and stack
        // trace go into the detail message.
        this(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR"),
             ex.getMessage() + "\n" + StringUtils.getStackTrace(ex));
        theException = ex;
    }

    /**
     * This signature is provided so that a Java runtime exception may be
     * wrapped in a BaseException and thrown to the client.
     */
    public BaseException(Throwable th) {
        this(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR"),
             th.getMessage() + "\n" + StringUtils.getStackTrace(th));
        theThrowable = th;
    }

    /**
     * This signature is provided so that arguments may be provided to be
     * substituted into the message.
     */
    public BaseException(Message msg, String[] args, Throwable th) {
        this(msg, args);
        theThrowable = th;
    }

    /**
     * This signature is provided so that a single message with no
     * arguments to substitute may be constructed as an exception.
     */
    public BaseException(Message msg) {
        this(msg.getMessageType(), msg.getMessageName(), msg.getMessage(), null);
    }

    /**
     * This signature is provided so that a single message with no
     * arguments to substitute may be constructed as an exception.
     * The detail message is specified as a parameter as well.
     */
    public BaseException(Message msg, String detailMessage) {
        this(msg.getMessageType(), msg.getMessageName(), msg.getMessage(), detailMessage);
    }

    /**
     * This signature is provided so that arguments may be provided to be
     * substituted into the message.
     */
    public BaseException(Message msg, String[] args) {
        this(msg.getMessageType(), msg.getMessageName(), msg.getMessage(args), null);
    }

    /**
     * This signature is provided so that arguments may be provided to be
     * substituted into the message.
     * The detail message is specified as a parameter as well.
     */
    public BaseException(Message msg, String[] args, String detailMessage) {
        this(msg.getMessageType(), msg.getMessageName(), msg.getMessage(args), detailMessage);
    }

    /**
     * Used when I am not using the Message class
     */
    public BaseException(CallableStatementResults csr) {
        this(csr, null);
    }

    /**
     * Used when I am not using the Message class
     */
    public BaseException(CallableStatementResults csr, String detail) {
        // Type 20 shows the generic internal error text, and the database message moves into the
        // detail; other types show O_MESSAGE directly.
        super((csr.getInt("O_MESSAGE_TYPE") == 20 ?
                ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR").getMessage() :
                csr.getString("O_MESSAGE")));

        int mt = csr.getInt("O_MESSAGE_TYPE");
        if (mt == 20) {
            messageType = mt;
            messageName = csr.getString("O_MESSAGE_NAME");
            // With no detail the database message is wrapped as DB_PACKAGE_ERROR; otherwise both
            // are combined through MESSAGE_IS_CLAUSE.
            detailMessage = (detail == null ?
                             MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "DB_PACKAGE_ERROR"),
                                                            new String[]{csr.getString("O_MESSAGE")}) :
                             MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "MESSAGE_IS_CLAUSE"),
                                                            new String[]{csr.getString("O_MESSAGE"), detail}));
        } else {
            messageType = mt;
            messageName = csr.getString("O_MESSAGE_NAME");
            detailMessage = detail;
        }
    }

    /**
     * This signature is provided so that information from Message may be
     * used to construct the exception.
     */
    public BaseException(int messageType, String messageName, String message) {
        this(messageType, messageName, message, null);
    }

    /**
     * This signature is provided so that information from Message may be
     * used to construct the exception.
     * The detail message is specified as a parameter as well.
     */
    public BaseException(int messageType, String messageName, String message, String detailMessage) {
        super(message);
        this.messageType = messageType;
        this.messageName = messageName;
        this.detailMessage = detailMessage;
    }

    /**
     * This signature is provided so that a basic exception may be
     * constructed from a single string
     */
    protected BaseException(String message) {
        // messageType stays 0 and messageName and detailMessage stay null.
        super(message);
    }

    /**
     * Returns the message type
     */
    public int getMessageType() {
        return messageType;
    }

    /**
     * Returns the message name
     */
    public String getMessageName() {
        return messageName;
    }

    /**
     * Returns the exception that caused this one, if it was wrapped
     * through the Exception constructor.
     */
    public Exception getException() {
        // Only set by the Exception constructor; a Throwable cause shows up only through getCause.
        return theException;
    }

    /**
     * Returns the detail message of this exception or null if none has been
     * provided.
     */
    public String getDetailMessage() {
        return detailMessage;
    }

    /**
     * Returns the message combined with the detail message, if
     * detailMessage is not null; otherwise just the message.
     */
    public String getMessageWithDetails() {
        if (detailMessage != null) {
            // The detail follows the message after one space.
            return getMessage() + " " + detailMessage;
        } else {
            return getMessage();
        }
    }

    /**
     * Overridden to print the detail message, if any.
     */
    public void printStackTrace() {
        printStackTrace(System.err);
    }

    /**
     * Overridden to print the detail message, if any; the stack trace
     * follows it only for message type 20.
     */
    public void printStackTrace(PrintStream ps) {
        // With a detail message, the stack trace is printed only for type 20, so other types show
        // only the message and the detail.
        if (detailMessage != null) {
            ps.println(this);
            ps.println("nested detail:" + detailMessage);
            if (messageType == 20) {
                ps.println("\n\n");
                super.printStackTrace(ps);
            }
        } else {
            super.printStackTrace(ps);
        }
    }

    /**
     * Overridden to print the detail message, if any; the stack trace
     * follows it only for message type 20.
     */
    public void printStackTrace(PrintWriter pw) {
        if (detailMessage != null) {
            pw.println(this);
            pw.println("nested detail:" + detailMessage);
            if (messageType == 20) {
                pw.println("\n\n");
                super.printStackTrace(pw);
            }
        } else {
            super.printStackTrace(pw);
        }
    }

    /**
     * Overridden since toString was printing the class name, which really
     * isn't what the message is going to say and isn't what we want the user
     * to see
     */
    public String toString() {
        return getMessage();
    }

    /**
     * Returns the wrapped exception or throwable, if any.
     */
    public Throwable getCause() {
        // The constructors set at most one of these, so theException wins only when both are set
        // by hand.
        if (theException != null) {
            return theException;
        } else if (theThrowable != null) {
            return theThrowable;
        } else {
            return super.getCause();
        }
    }

}
