/*
 * Plain holder of a session's id, closed flag, connection and commit options.
 */
package com.solbevex.core.server;

public class Session {
    String sessionId;

    boolean isClosed;

    transient RemoteServerConnection rsc;

    boolean lockOnCommit = true;

    boolean commitOnSave = true;
}
