package com.solbevex.core.util;

/**
 * Immutable holder of a named, typed message text; the text may contain {n} placeholders filled by
 * MessageFormatter.
 */
public class Message {

    /**
     * Constructs a new <code>Message</code> instance with specified
     * message name, message type, and message text.
     * @param messageName The message name.
     * @param messageType The message type.
     * @param message     The message text.
     */
    public Message(String messageName, int messageType, String message) {
        this.messageName = messageName;
        this.messageType = messageType;
        this.message = message;
    }

    /**
     * Returns the message type.
     * @return The message type.
     */
    public int getMessageType() {
        return messageType;
    }

    /**
     * Returns the message name.
     * @return The message name.
     */
    public String getMessageName() {
        return messageName;
    }

    /**
     * Returns the message text.
     * @return The message text.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns formatted message text.
     * @return The message text.
     */
    public String getMessage(String[] args) {
        return MessageFormatter.formatMessage(message, args);
    }

    /**
     * Returns formatted message text.
     * @return The message text.
     */
    public String getMessage(String arg) {
        // Fills only {0}; any higher placeholder gives the format-error text.
        return MessageFormatter.formatMessage(message, new String[] { arg });
    }

    /**
     * Returns the message text.
     * @return The message text.
     * @see com.solbevex.core.util.Message#getMessage()
     */
    public String toString() {
        // Returns the raw template, placeholders not filled.
        return getMessage();
    }

    /** name of the message */
    private String messageName;

    /** message type of the Message */
    private int messageType;

    /** the text of the Message */
    private String message;
}
