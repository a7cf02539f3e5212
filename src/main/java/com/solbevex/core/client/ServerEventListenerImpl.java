/*
 * Adapts a local ServerEventListener to the remote listener type by forwarding each notification
 * to it.
 */
package com.solbevex.core.client;

import com.solbevex.core.server.ServerEvent;

public class ServerEventListenerImpl implements RemoteServerEventListener {

  ServerEventListener target = null;
  public ServerEventListenerImpl(ServerEventListener target) {
    this.target = target;
  }

  public void serverNotify(ServerEvent e) {target.serverNotify(e);}

}
