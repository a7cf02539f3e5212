/*
 * Finds the first connection in the server's connection array whose user ID equals the given one,
 * returning null when none matches or the array is empty.
 */
package com.solbevex.core.btointeg;

import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;

public class BTOUtils {


    public static RemoteServerConnection getRemoteServerConnection(ISIntegrityServerImpl server, Integer userID) {
        RemoteServerConnection serverCon = null;
        ServerConnectionImpl[] serverConnections = server.getServerConnections();
        for (int i = 0; i < serverConnections.length; i++) {
            // Each connection must report a non-null user ID because equals is called on it; a
            // null userID argument simply matches nothing.
            if (serverConnections[i].getUserID().equals(userID)) {
                serverCon = serverConnections[i];
                break;
            }
        }
        return serverCon;
    }


}
