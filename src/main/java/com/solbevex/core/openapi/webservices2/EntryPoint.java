/*
 * Logs a user on to the local server for web service calls, either with a password or by username
 * alone through single sign-on. logon encrypts the password with the server's public key and logs
 * on. It then wires the returned connection with its logon packet, plugins, web-user flag and
 * regional settings, and sets the locale, date patterns and the server used by BizBean and Home.
 * getLogonPacketUsingSSI passes the shared instance of this class as the SingleSignOn inside the
 * user info table. Every SingleSignOn method except needReverification throws
 * UnsupportedOperationException.
 */
package com.solbevex.core.openapi.webservices2;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.RemoteServerPlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.sc.security.auth.SingleSignOn;
import com.solbevex.sc.security.auth.Subject;

import java.util.Hashtable;
import java.util.Locale;

public class EntryPoint implements SingleSignOn {

    public static final String USERNAME = "USERNAME";

    /**
     * Single shared instance handed to the server as the SSO implementation; it holds no per-user
     * state.
     */
    private static final EntryPoint entryPointInstance = new EntryPoint();
    
    /**
     * Loopback address reported as the client address for both logon paths.
     */
    private final static String CLIENT_ADDRESS = "127.0.0.1";

    public static LogonPacket logon(String username, String password)
            throws AppException {
        ISIntegrityServerImpl server = Server
                .getServerImpl();
        try {
            // The public key must be set before encrypt runs, because the password is encrypted
            // with it before logonByLogonId receives it.
            PasswordManager.setPublicKey(server.getPublicKey());
            LogonPacket logonPacket = server.logonByLogonId(username,
                    PasswordManager.encrypt(password),CLIENT_ADDRESS);
            RemoteServerConnection serverCon = logonPacket.getServerConnection();
            // The connection is given its own logon packet, and each of its plugins is registered
            // on the packet under the plugin's name.
            serverCon.setLogonPacket(logonPacket);
            RemoteServerPlugin[] plugins = serverCon.getServerPlugins();
            for (int i = 0; i < plugins.length; i++) {
                logonPacket.addPlugin(plugins[i].getPluginName(), plugins[i]);
            }
            ((ServerConnectionImpl) serverCon).setWebUser(true);
            UserRegionalSettingsCapsule userRegionalSettingsCapsule = logonPacket
                    .getUserRegionalSettingsCapsule();
            DateFormatter.setDatePatterns(logonPacket.getDatePatterns());
            // Regional settings are checked against the JVM default locale and the installation
            // locale before being stored on the connection and used to build the locale from the
            // capsule's language and region codes.
            userRegionalSettingsCapsule.validateRegionalSettingsCapsule(Locale
                    .getDefault(), logonPacket.getInstallationLocale());
            serverCon
                    .setUserRegionalSettingsCapsule(userRegionalSettingsCapsule);
            // These are static calls rather than calls on the connection, so their effects are not
            // tied to the returned logon packet.
            LocaleUtil.setLocale(new Locale(
                    (String) userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE),
                    (String) userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE)));
            LocaleUtil.setServerFlag(false);
            LocaleUtil.setMultiLanguage(false);
            BizBean.setServer(server);
            Home.setServer(server);
            return logonPacket;
        } catch (Exception t) {
            throw new AppException(t);
        }
    }

    /**
     * No password is passed; the username and this class's shared instance reach webLogonByLogonId
     * in a table under the keys USERNAME and SINGLE_SIGN_ON. Any exception becomes an
     * AuthenticationException carrying only the original message text.
     */
    public static LogonPacket getLogonPacketUsingSSI(String username)
            throws AuthenticationException {
        try {
            SingleSignOn singleSignOn = entryPointInstance;
            Hashtable userSSOInfo = new Hashtable();
            userSSOInfo.put(EntryPoint.USERNAME, username);
            userSSOInfo.put("SINGLE_SIGN_ON", singleSignOn);
            ISIntegrityServerImpl localSolbevexServer = Server.getServerImpl();
            return localSolbevexServer.webLogonByLogonId(username, null, null,
                    null, CLIENT_ADDRESS, userSSOInfo);

        } catch (Exception e) {
            throw new AuthenticationException(
                    "Failed to retrieve LogonPacket. Error is: "
                            + e.getMessage());
        }
    }

    public boolean needReverification() {
        return false;
    }

    /**
     * Built from the runtime class name, so a subclass's name appears in the exception messages.
     */
    private final String message = this.getClass().getName()
            + " does not implement this method.";

    public boolean init() {
        throw new UnsupportedOperationException(message + " (init)");
    }

    public Subject signedOn(Object dataSource, Hashtable userInfo) throws AppException {
        throw new UnsupportedOperationException(message + " (signedOn)");
    }

    public boolean canLogoutUser() {
        throw new UnsupportedOperationException(message + " (canLogoutUser)");
    }

    public boolean canRedirectToLogon() {
        throw new UnsupportedOperationException(message + " (canRedirectToLogon)");
    }
}
