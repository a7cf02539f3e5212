/*
 * A serializable user message holding a sender, a recipients string and a message body, with
 * sender and body required by the constructor.
 */
package com.solbevex.core.packet;

import java.io.Serializable;

/**
 * Simple class that encapsulates a user message.
 * 
 */
public class MessagePacket implements Serializable {
    private String sender;
    private String recipients;
    private String message;

    public MessagePacket(String sender, String recipients, String message) {
        if (sender == null) {
            throw new IllegalArgumentException("sender == null");
        }

        if (message == null) {
            throw new IllegalArgumentException("message == null");
        }

        this.sender = sender;
        this.message = message;
        // Recipients are not checked, so getRecipients may return null.
        this.recipients = recipients;
    }

    public String getSender() {
        return sender;
    }

    public String getRecipients() {
        return recipients;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        // Recipients are left out; sender "ops" with message "hi" gives "Message from: ops" and
        // "hi" on two lines.
        return "Message from: " + sender + "\n" + message;
    }
}
