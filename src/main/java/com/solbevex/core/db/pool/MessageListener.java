/*
 * Callback invoked with the sender, a message text and an optional argument.
 */
package com.solbevex.core.db.pool;

public interface MessageListener {
   void messageReceived(Object source, String message, Object arg);
}
