package com.solbevex.env.packet;

import com.solbevex.core.packet.BasePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration file names (.ora, .xml, .env) found in an app code's configuration directory,
 * offered once for the client side and once for the server side.
 */
public class EnvAppCodeConfigPacket extends BasePacket {

    private List clientConfigFiles;

    private List serverConfigFiles;

    public EnvAppCodeConfigPacket(List clientConfigFiles, List serverConfigFiles) {
        // A null list becomes an empty one, so neither getter ever returns null. A given list is
        // kept as it is and not copied.
        this.clientConfigFiles = clientConfigFiles != null ? clientConfigFiles : new ArrayList();
        this.serverConfigFiles = serverConfigFiles != null ? serverConfigFiles : new ArrayList();
    }

    public List getClientConfigFiles() {
        return clientConfigFiles;
    }

    public List getServerConfigFiles() {
        return serverConfigFiles;
    }
}
