/*
 * Builds a DMIntegrationManager for a web session from two session values: the remote plugin's
 * server connection, cast to ServerConnectionImpl, and the session's LogonPacket. Each call
 * returns a new ITGDMIntegrationManager, and nothing is kept between calls.
 */
package com.solbevex.src.impl;

import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.src.model.DMIntegrationManager;

import javax.servlet.http.HttpSession;

public class DMIntegrationManagerFactory
{
    public static DMIntegrationManager getInstance(HttpSession session) throws Exception
    {
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        RemoteServerConnection rsc = (ServerConnectionImpl)plugin.getServerConnection();
        
        LogonPacket logon = SessionData.getLogonPacket(session);

        return new ITGDMIntegrationManager(logon,rsc);
    }
}
