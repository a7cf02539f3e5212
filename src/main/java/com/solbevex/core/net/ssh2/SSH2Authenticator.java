package com.solbevex.core.net.ssh2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Runs the user authentication protocol (RFC 4252) over an SSH2 session whose keys are
 * exchanged: asks for the "ssh-userauth" service, then tries the modules in the order they
 * were added, each only while the server still lists its method, until the server answers
 * SSH_MSG_USERAUTH_SUCCESS. Banners are written to the session's log.
 */
public class SSH2Authenticator {

    static final int SSH_MSG_SERVICE_REQUEST = 5;
    static final int SSH_MSG_SERVICE_ACCEPT = 6;
    static final int SSH_MSG_USERAUTH_REQUEST = 50;
    static final int SSH_MSG_USERAUTH_FAILURE = 51;
    static final int SSH_MSG_USERAUTH_SUCCESS = 52;
    static final int SSH_MSG_USERAUTH_BANNER = 53;

    /**
     * This service is named in each authentication request, to be started once authentication
     * succeeds.
     */
    static final String SERVICE = "ssh-connection";

    private final List names = new ArrayList();
    private final List modules = new ArrayList();

    /**
     * Modules are tried in the order added; a method name and its module share an index.
     */
    public void addModule(String methodName, SSH2AuthModule module) {
        names.add(methodName);
        modules.add(module);
    }

    /**
     * @throws SSH2Exception when the server refuses the service or every method
     */
    public void authenticate(SSH2ShellSession session) throws IOException {
        OutgoingPacket op = new OutgoingPacket(SSH_MSG_SERVICE_REQUEST);
        op.writeASCII("ssh-userauth");
        session.write(op);
        IncomingPacket ip = session.read();
        if (ip.getMessageType() != SSH_MSG_SERVICE_ACCEPT) {
            throw new SSH2Exception("The server refused the user authentication service ("
                    + SSH2Utils.getMessageName(ip.getMessageType()) + ").");
        }

        // This stays null until the first failure, so the first module is always tried. After
        // that, a module runs only if the server's latest name-list includes its method.
        String allowed = null;
        for (int i = 0; i < modules.size(); i++) {
            String name = (String) names.get(i);
            if (allowed != null && !isListed(name, allowed)) continue;
            SSH2AuthModule module = (SSH2AuthModule) modules.get(i);
            session.printToExeLog("Trying " + name + " authentication...");
            module.sendRequest(session, session.getUsername(), SERVICE);
            while (true) {
                ip = session.read();
                int type = ip.getMessageType();
                if (type == SSH_MSG_USERAUTH_SUCCESS) {
                    return;
                } else if (type == SSH_MSG_USERAUTH_BANNER) {
                    session.printToExeLog(ip.readUTF());
                } else if (type == SSH_MSG_USERAUTH_FAILURE) {
                    // This is the name-list of methods that can continue; the partial-success flag
                    // after it is not read.
                    allowed = ip.readASCII();
                    break;
                } else {
                    throw new SSH2Exception("Unexpected message during authentication: "
                            + SSH2Utils.getMessageName(type));
                }
            }
        }
        throw new SSH2Exception("Authentication failed for user " + session.getUsername()
                + (allowed == null ? "" : " (the server allows: " + allowed + ")"));
    }

    /**
     * The list is comma-separated with spaces trimmed, and names must match exactly, including
     * case.
     */
    private static boolean isListed(String name, String nameList) {
        StringTokenizer st = new StringTokenizer(nameList, ",");
        while (st.hasMoreTokens()) {
            if (st.nextToken().trim().equals(name)) return true;
        }
        return false;
    }
}
