/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.common;

public class DfException extends Exception {
    private final String messageId;

    public DfException(String messageId, String message) {
        super(messageId + ": " + message);
        this.messageId = messageId;
    }

    /** The server message id, e.g. DM_QUERY_E_SYNTAX. */
    public String getMessageId() {
        return messageId;
    }
}
