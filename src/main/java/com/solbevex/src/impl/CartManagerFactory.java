/*
 * Builds a CartManager for a web session. It takes the session's remote plugin and casts that
 * plugin's server connection to ServerConnectionImpl. It then hands the connection to a new
 * ITGCartManager on every call, with no caching.
 */
package com.solbevex.src.impl;

import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.src.model.CartManager;

import javax.servlet.http.HttpSession;

public class CartManagerFactory
{
  public static CartManager getInstance(HttpSession session) throws Exception
  {
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

    RemoteServerConnection rsc = (ServerConnectionImpl)plugin.getServerConnection();

    return new ITGCartManager(rsc);
  }
}
