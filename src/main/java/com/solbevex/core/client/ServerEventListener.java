/*
 * Callback for a client that receives events from the server.
 */
package com.solbevex.core.client;

import com.solbevex.core.server.ServerEvent;

public interface ServerEventListener {
  public void serverNotify(ServerEvent e);
}
