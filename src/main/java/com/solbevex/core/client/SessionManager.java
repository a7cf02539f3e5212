/*
 * Holds the client's whole session as static state. init stores the applet, server address and
 * credentials; one of three logon methods (logon, workbenchLogon, logonChangePassword) looks up
 * the remote server and trades those values for a LogonPacket. unpackLogonPacket copies the packet
 * into fields, then corePostLogon starts the component factory and preloads the caches. The rest
 * of the client reads that state through static getters for the user, access keys, profiles,
 * accelerators, regional formats and server settings. It also comes here to lock and unlock
 * capsules, open URLs in a browser and mark windows busy; logoff tears the session down and
 * removeReferences clears the fields and remote stubs.
 */
package com.solbevex.core.client;

import com.solbevex.ac.capsule.AcceleratorCapsule;
import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.component.util.ComponentAttributeMap;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLApplet;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreenManagerFrame;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LockPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ServerRegionalSettingsPacket;
import com.solbevex.core.packet.ServerSettingsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.PasswordExpiredException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.RemoteServerPlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLBusyable;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.DPCacheManager;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.FieldFilterCacheManager;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.LicenseException;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SecurityGroupInfo;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.VPCacheManager;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.dms.applet.DMSClientManager;
import com.solbevex.rmi.ClassResolver;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.sc.bean.User;
import com.solbevex.tmg.server.RemoteTMGPlugin;

import java.applet.AppletContext;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.TextAction;

/**
 * Session manager holds user information for duration of a session. Provides access to various common data that is frequently required by the different user interfaces.
 * 
 */

public final class SessionManager implements DBConstants
{
    /**
     * Core logger
     */
    public static Logger logger = LogManager.getLogger("com.solbevex.core.client");
    /**
     * username for logon
     */
    private static String username;
    /**
     * password for logon
     */
    private static String passwd;
    /**
     * rmi location of server
     */
    private static String urls;
    /**
     * url for reaching app server
     */
    private static String url;
    /**
     * client machine address
     */
    private static String clientAddress;
    /**
     * top level frame of entire application
     */
    private static CLScreenManagerFrame screenManager;
    /**
     * applet used to launch application
     */
    private static CLApplet applet;
    /**
     * key (if any) used for autologon
     */
    private static String oneTimeKey;
    /**
     * user object for logged on user
     */
    private static User user;
    /**
     * access key (permissions) for user
     */
    private static AccessKey userKey;
    /**
     * access key (permissions) for site
     */
    private static AccessKey siteKey;
    /**
     * Security groups (of type SecurityGroupInfo) for the logged-on user
     */
    private static List userSecurityGroups;
    /**
     * Is the user in a Service Provider Type security group in context (SPM Specific)
     */
    private static boolean isUserInServiceProviderGroup;
    /**
     * Is the user in a Service Provider Type security group (SPM Specific)
     */
    private static boolean userInServiceProviderSecGroup;
    /**
     * User Profiles Capsule for current user
     */
    private static UserProfilesCapsule userProfilesCapsule;
    /**
     * List of AcceleratorCapsule objects with the information for all accelerators (including user ones)
     */
    private static List acceleratorCapsules;
    /**
     * User Regional Settings Capsule for current user
     */
    private static UserRegionalSettingsCapsule userRegionalSettingsCapsule;
    /**
     * Server Regional Settings Packet containing server's regional settings and server supported locales
     */
    private static ServerRegionalSettingsPacket serverRegionalSettingsPacket;
    /**
     * Server Settings Packet returned by server
     */
    private static ServerSettingsPacket serverSettingsPacket;
    /**
     * Keeps track of client connection
     */
    private static ClientConnection clientCon = null;
    /**
     * Broker manages connections to the server
     */
    private static ObjectBroker broker = null;
    /**
     * System clipboard.
     */
    private static Clipboard clipboard;
    /**
     * Custom toolbar definition
     */
    private static String[][] customToolbarContents;
    /**
     * factory for component creation (threaded)
     */
    private static ComponentFactory componentFactory;
    /**
     * The LogonPacket for the logged-on user
     */
    private static LogonPacket lp;
    /**
     * URL Helper utility class to assist in common URL creational calls
     */
    private static URLHelper urlHelper;
    /**
     * Server representation (remote)
     */
    public static RemoteISIntegrityServer server;
    /**
     * Client connection representation (remote)
     */
    public static RemoteServerConnection serverCon;
    /**
     * Core server plugin representation (remote)
     */
    public static RemoteBasePlugin sysPlugin;
    /**
     * Core Workflow plugin representation (remote)
     */
    public static RemoteBasePlugin wfPlugin;
    /**
     * Core Integration plugin representation (remote)
     */
    public static RemoteBasePlugin aiPlugin;
    /**
     * Core resource plugin representation (remote)
     */
    public static RemoteBasePlugin riPlugin;
    /**
     * Core portfolio plugin representation (remote)
     */
    public static RemoteBasePlugin piPlugin;
    /**
     * TMG Plugin
     */
    public static RemoteTMGPlugin TMGPlugin;
    /**
     * user's locale
     */
    public static Locale userLocale = null;
    /**
     * server's installation locale
     */
    public static Locale installationLocale;
    /**
     * database's time zone
     */
    public static TimeZone tz;
    /**
     * get server info from logonPacket
     */
    private static String serverInfo = null;
    /**
     * Browser codes returned by getAppletBrowserInfo; UNDEFINED is also the result when no browser
     * is detected or the applet context class is not recognised.
     */
    public static final int UNDEFINED = 0;
    public static final int NETSCAPE = 1;
    public static final int INTERNET_EXPLORER = 2;
    public static final int NETSCAPE_PLUGIN = 3;
    public static final int INTERNET_EXPLORER_PLUGIN = 4;
    /**
     * Message template loaded once when the class initialises; workbenchLogon compares license
     * warnings against the part of this text that comes before its {0} placeholder.
     */
    private static String LICENSE_EXPIRATION_WARNING = ResourceUtil.getMessage("KNTA_Messages",
            "LICENSE_EXPIRATION_WARNING").getMessage();
    /**
     * Character position of the {0} placeholder in the template. workbenchLogon keeps the template
     * characters up to this index minus one, so for a template such as "License expires {0}"
     * (placeholder at 16) the compared prefix is the first 15 characters, "License expires",
     * without the trailing space.
     */
    private static int expirationDateIndex = LICENSE_EXPIRATION_WARNING.indexOf("{0}");
    private static String baseURL = "/";
    /**
     * Ensures the token builder is started only once by default
     */
    private static boolean isTokenBuilderOpen = false;
    /**
     * session properties used for application wide property less reliant references sake
     */
    protected static Hashtable sessionProperties = new Hashtable();
    /**
     * Runs once when the class loads, before any logon. Each step tolerates failure so the class
     * still loads: the clipboard stays null when the toolkit fails or runs headless, and an
     * unresolvable host leaves the client address as UNKNOWN.
     */
    static
    {
        // get system Clipboard
        try
        {
            // noinspection CatchMayIgnoreException
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        }
        catch (InternalError ie)
        {
        }
        catch (HeadlessException e)
        {
        }
        // get system IP address
        try
        {
            // The local address is sent with every logon call and also published as a system
            // property under the RMI hostname key, before any broker is created in the logon
            // methods.
            clientAddress = InetAddress.getLocalHost().getHostAddress();
            System.getProperties().put("com.solbevex.rmi.server.hostname", clientAddress);
        }
        catch (UnknownHostException ex)
        {
            // UNKNOWN is the text the server then receives as the client address.
            clientAddress = "UNKNOWN";
            ex.printStackTrace();
        }
        // No component owns the busy state at start; see setBusy(Component, boolean).
        busyOwner = null;
        // On Windows, install our own default typed action for text components
        Keymap map = JTextComponent.getKeymap("default");
        String OS = System.getProperty("os.name");
        // Only on Windows, and only when Swing exposes a shared default keymap, the default typed
        // action is replaced by DefaultKeyTypedAction, which changes how Alt and Ctrl modified
        // keystrokes insert text in every text component using that keymap.
        if (map != null && OS.toLowerCase().startsWith("windows"))
        {
            map.setDefaultAction(new DefaultKeyTypedAction());
        }
    }

    /**
     * Allows for storage of uninterrupted properties that last the life of the application set globally
     * 
     * @param key
     *            - The object to reference the Property by
     * @param value
     *            - The object to value to store
     * @see SessionManager#getSessionProperty(Object)
     */
    public static void putSessionProperty(Object key, Object value)
    {
        // Backed by a Hashtable, so a null key or value throws NullPointerException. Values last
        // until unpackLogonPacket or removeReferences clears the table, so anything stored before
        // logon is gone after logon.
        sessionProperties.put(key, value);
    }

    /**
     * Allows for storage of uninterrupted properties that last the life of the application
     * 
     * @param key
     *            - The object to retrieve the Property by
     * @see SessionManager#putSessionProperty(Object,Object)
     */
    public static Object getSessionProperty(Object key)
    {
        // Returns null for keys never stored, and for keys stored before the last logon or logoff
        // cleared the table.
        return sessionProperties.get(key);
    }

    public static Clipboard getSystemClipboard()
    {
        // May be null when the static initializer could not reach the system clipboard, for
        // example in a headless environment.
        return SessionManager.clipboard;
    }

    /**
     * Call BEFORE logon
     */
    public static void init(CLApplet applet_, String urls_, String username_, String passwd_)
    {
        // Only stores the values; nothing is contacted until a logon method reads urls, username
        // and passwd.
        SessionManager.applet = applet_;
        SessionManager.urls = urls_;
        SessionManager.username = username_;
        SessionManager.passwd = passwd_;
    }

    /**
     * Initialize web client in preparation for logon
     */
    public static void init(CLApplet applet_, String url_, String username_, String passwd_, String oneTimeKey_)
    {
        // The url_ argument lands in urls, the field logon and logonChangePassword use for the
        // server lookup; the one-time key is sent along with logonByLogonId.
        SessionManager.oneTimeKey = oneTimeKey_;
        SessionManager.init(applet_, url_, username_, passwd_);
    }

    /**
     * Initialize web client workbench in preparation for logon
     */
    public static void init(CLApplet applet_, String url_, String oneTimeKey_)
    {
        // Save the one time key.
        SessionManager.oneTimeKey = oneTimeKey_;
        // Save the applet.
        SessionManager.applet = applet_;
        // Save the applet's URL.
        SessionManager.url = url_;
    }

    /**
     * Holds the value copied from the logon packet; null before logon and after removeReferences.
     */
    public static Locale getInstallationLocale()
    {
        return SessionManager.installationLocale;
    }

    /**
     * Used to put reference to various parts of the logonPacket into the sessionManager
     * 
     * @param logonPacket
     * @return the license warning of the logon packet
     * @throws RemoteException
     */
    private static String unpackLogonPacket(LogonPacket logonPacket) throws RemoteException
    {
        // clear out existing session properties
        SessionManager.sessionProperties.clear();
        // The session properties were just cleared, so keys from an earlier session cannot carry
        // over into this one; the packet itself is kept for getLogonPacket.
        SessionManager.lp = logonPacket;
        SessionManager.serverCon = logonPacket.getServerConnection();
        // All five core plugin fields receive the result of the same lookup by the name Base,
        // while TMGPlugin is looked up by TMG; each cast throws ClassCastException if the packet
        // returns an object of another type.
        SessionManager.sysPlugin = (RemoteBasePlugin) logonPacket.getPluginByName("Base");
        SessionManager.wfPlugin = (RemoteBasePlugin) logonPacket.getPluginByName("Base");
        SessionManager.aiPlugin = (RemoteBasePlugin) logonPacket.getPluginByName("Base");
        SessionManager.riPlugin = (RemoteBasePlugin) logonPacket.getPluginByName("Base");
        SessionManager.piPlugin = (RemoteBasePlugin) logonPacket.getPluginByName("Base");
        SessionManager.TMGPlugin = (RemoteTMGPlugin) logonPacket.getPluginByName("TMG");
        SessionManager.user = logonPacket.getUser();
        SessionManager.userKey = logonPacket.getUserKey();
        SessionManager.siteKey = logonPacket.getSiteKey();
        SessionManager.userSecurityGroups = logonPacket.getUserSecurityGroups();
        // Find out if user is in context of a "service provider" security group
        SessionManager.setUserInServiceProviderGroup(false);
        // The service-provider flag was reset to false just above and is set true if any of the
        // user's groups has the configured service-provider group ID. The loop does not stop at a
        // match, so with group IDs 5, 12 and 40 and a configured ID of 12 the flag ends true after
        // all three are checked.
        if (logonPacket.getServerSettingsPacket().isServiceProviderSecGroupDefined())
        {
            for (int i = 0; i < SessionManager.userSecurityGroups.size(); i++)
            {
                int secGrpID = ((SecurityGroupInfo) SessionManager.userSecurityGroups.get(i)).getID();
                if (secGrpID == logonPacket.getServerSettingsPacket().getServiceProviderSecGroupID().intValue())
                {
                    SessionManager.setUserInServiceProviderGroup(true);
                }
            }
        }
        SessionManager.installationLocale = logonPacket.getInstallationLocale();
        SessionManager.userProfilesCapsule = logonPacket.getUserProfilesCapsule();
        SessionManager.serverRegionalSettingsPacket = logonPacket.getServerRegionalSettingsPacket();
        SessionManager.userRegionalSettingsCapsule = logonPacket.getUserRegionalSettingsCapsule();
        DateFormatter.setDatePatterns(logonPacket.getDatePatterns());
        // The capsule is validated with the JVM default locale and the installation locale, so
        // installationLocale must be assigned above first. The validated capsule is then passed to
        // the server connection, and its language and region codes set the client-wide LocaleUtil
        // locale.
        SessionManager.userRegionalSettingsCapsule.validateRegionalSettingsCapsule(Locale.getDefault(), SessionManager.getInstallationLocale());
        SessionManager.serverCon.setUserRegionalSettingsCapsule(SessionManager.userRegionalSettingsCapsule);
        LocaleUtil.setLocale(new Locale((String) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String) SessionManager.userRegionalSettingsCapsule
                .getFieldAt(UserRegionalSettingsCapsule.REGION_CODE)));
        // LocaleUtil's server and multi-language flags are both cleared for this client session.
        LocaleUtil.setServerFlag(false);
        LocaleUtil.setMultiLanguage(false);
        SessionManager.acceleratorCapsules = logonPacket.getAccelerators();
        SessionManager.serverSettingsPacket = logonPacket.getServerSettingsPacket();
        SessionManager.serverInfo = logonPacket.getServerInfo();
        // When the server reports a database time zone it becomes the JVM default, which changes
        // the zone seen by every TimeZone.getDefault caller in this client; otherwise the client's
        // own default is recorded in tz.
        SessionManager.tz = logonPacket.getServerSettingsPacket().getDatabaseTimeZone();
        if (SessionManager.tz == null)
        {
            SessionManager.tz = TimeZone.getDefault();
        }
        else
        {
            // There is a database TimeZone, set it as the default TimeZone for client so we do not have to translate
            // back and forth between client and database
            TimeZone.setDefault(SessionManager.tz);
        }
        // Create ComponentAttributeMap with the Validation Attributes
        ComponentAttributeMap.createAttributeMap(logonPacket.getValidationAttributes());
        SessionManager.customToolbarContents = logonPacket.getCustomToolbarContents();
        // Store the maximum rows returned for requests and packages
        if (logonPacket.getMaxRequestsReturned() != null)
        {
            // Guarded because Hashtable rejects null values; when the server sends no limit the
            // key is simply absent and getSessionProperty returns null.
            putSessionProperty("maxrows_20", logonPacket.getMaxRequestsReturned());
        }
        if (logonPacket.getMaxPackagesReturned() != null)
        {
            putSessionProperty("maxrows_1", logonPacket.getMaxPackagesReturned());
        }
        // These two puts are not guarded, so the packet must supply non-null values or Hashtable
        // throws NullPointerException and the logon fails.
        putSessionProperty("mainframe_enabled", logonPacket.getMainframeEnabled());
        // Put userPasswordCipher in the session properties for use on the client
        putSessionProperty("user_password_cipher", logonPacket.getUserPasswordCipher());
        // The license warning is the method's result; logon returns it to its caller, and
        // workbenchLogon checks it for the expiration prefix.
        return logonPacket.getLicenseWarning();
    }

    /**
     * Returns a URLHelper instance for use in all classes of this session
     * 
     * @return the shared URLHelper
     */
    public static URLHelper getURLHelper()
    {
        // Created lazily from the server settings base URL, so the first call needs
        // serverSettingsPacket from a completed logon. removeReferences does not reset urlHelper,
        // so the helper built in one session is reused by later ones unless setURLHelper replaces
        // it.
        if (SessionManager.urlHelper == null)
        {
            SessionManager.urlHelper = new URLHelper(SessionManager.serverSettingsPacket.getBaseURL());
        }
        return SessionManager.urlHelper;
    }

    public static void setURLHelper(URLHelper newURLHelper)
    {
        SessionManager.urlHelper = newURLHelper;
    }

    public static void setBaseURL(String newBaseURL)
    {
        SessionManager.baseURL = newBaseURL;
    }

    protected static void corePostLogon() throws IOException, AppException
    {
        // Called only after unpackLogonPacket, since the steps below use the server reference and
        // session state just stored. The component factory thread started here is interrupted
        // again in logoff.
        SessionManager.componentFactory = new ComponentFactory();
        SessionManager.componentFactory.start();
        // BizBean and Home are given the current server reference.
        BizBean.setServer(SessionManager.server);
        // BizBean and Home receive the server before any of the preload calls below run.
        Home.setServer(SessionManager.server);
        // Preload critical (static) Validation Components and cache them
        ValidationManager.preloadCriticalValidations();
        // Make sure the static cache in the DPCacheManager is clear
        DPCacheManager.clearCache();
        // Preload critical (static) Dependent Picklists and cache them
        DPCacheManager.preloadCriticalDPComponents();
        // Preload critical Validation Profiles and add them to the singleton
        VPCacheManager.preloadValidationProfiles();
        // Preload the valideIDs from the cache to the shared cache pool
        FieldFilterCacheManager.getInstance().preloadValidationIDs();
        // TokenBoss is set up last, and its cleanup is the first step of logoff.
        TokenBoss.setup();
    }

    /**
     * Full logon with the credentials given to init. It looks up the server at urls, encrypts the
     * password with the server's public key and logs on, then unpacks the packet, runs
     * corePostLogon and returns the license warning. checkServerTrusted only matters when no
     * broker exists yet, since an existing broker is reused.
     */
    public static String logon(boolean checkServerTrusted) throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException
    {
        // force repaint
        if (SessionManager.applet != null)
        {
            // The content pane is painted synchronously so the applet shows its current state
            // before the blocking remote calls below.
            JComponent c = (JComponent) SessionManager.applet.getContentPane();
            c.paintImmediately(c.getBounds());
        }
        // get server reference
        SessionManager.server = null;
        boolean success = false;
        try
        {
            if (SessionManager.broker == null)
            {
                SessionManager.broker = new ObjectBroker(checkServerTrusted);
            }
            // A new ClassResolver that loads classes with Class.forName is installed on every
            // call, including on a reused broker.
            SessionManager.broker.setClassResolver(new ClassResolver()
            {
                public Class findClass(String name) throws ClassNotFoundException
                {
                    return Class.forName(name);
                }
            });
            SessionManager.clientCon = null;
            SessionManager.server = Server.lookupServer(broker, SessionManager.urls);
            // The public key must be set before encrypt runs, because the password is encrypted
            // for this particular server.
            PasswordManager.setPublicKey(SessionManager.server.getPublicKey());
            LogonPacket logonPacket = SessionManager.server.logonByLogonId(SessionManager.username, PasswordManager.encrypt(SessionManager.passwd),
                    SessionManager.clientAddress, SessionManager.oneTimeKey);
            // The stored username is replaced by the name on the returned user record, so
            // getUserName reports the server's form of the name rather than the text passed to
            // init.
            SessionManager.username = logonPacket.getUser().getUserName();
            // Here clientCon exists before unpackLogonPacket and corePostLogon run, unlike
            // logonChangePassword, which creates it after them.
            SessionManager.clientCon = new ClientConnection(logonPacket);
            // unpack logon packet - store data in SessionManager
            String licenseWarning = unpackLogonPacket(logonPacket);
            // Do post-logon stuff that is "core"
            corePostLogon();
            logonPacket.getServerConnection();
            success = true;
            return licenseWarning;
        }
        catch (RemoteException ex)
        {
            // The known checked exceptions are rethrown unchanged so callers can tell a wrong
            // password, an expired password or a license problem apart; anything else is printed
            // and wrapped in an AppException.
            throw ex;
        } // If the username or password is wrong...
        catch (AuthenticationException ex)
        {
            throw ex;
        } // If the user password is expired...
        catch (PasswordExpiredException ex)
        {
            throw ex;
        }
        catch (LicenseException ex)
        {
            throw ex;
        }
        catch (AppException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new AppException(ex);
        }
        finally
        {
            // On any failure, including exceptions from unpackLogonPacket or corePostLogon, the
            // broker is closed and dropped so the next attempt builds a new one. Fields already
            // filled by a partial unpack are not reset here.
            if (!success)
            {
                if (SessionManager.broker != null)
                {
                    SessionManager.broker.close();
                }
                SessionManager.broker = null;
            }
        }
    }

    public static String logon() throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException
    {
        // Passes false for checkServerTrusted, which only affects a broker created by this call.
        return SessionManager.logon(false);
    }

    /**
     * Logon by one-time key without a username or password. For the usual failure cases it returns
     * a message instead of throwing: the not-connected text, the no-permission text or the
     * workbench-active text. Every exception is wrapped in an AppException.
     */
    public static String workbenchLogon(String rmiURL, String oneTimeKey, boolean rmiCheckServerTrusted) throws RemoteException, AppException
    {
        // force repaint
        if (SessionManager.applet != null)
        {
            JComponent c = (JComponent) SessionManager.applet.getContentPane();
            c.paintImmediately(c.getBounds());
        }
        // get server reference
        SessionManager.server = null;
        boolean success = false;
        try
        {
            if (SessionManager.broker == null)
            {
                SessionManager.broker = new ObjectBroker(rmiCheckServerTrusted);
            }
            SessionManager.broker.setClassResolver(new ClassResolver()
            {
                public Class findClass(String name) throws ClassNotFoundException
                {
                    return Class.forName(name);
                }
            });
            SessionManager.clientCon = null;
            // default message is when we are not connected
            String message = ResourceUtil.getMessage("KNTA_Messages", "WORKBENCH_NOT_CONNECTED").getMessage();
            // A null rmiURL returns the not-connected message; success stays false, so the finally
            // block still closes the broker obtained above.
            if (rmiURL == null)
            {
                return message;
            }
            // reuse the Broker previously established, if there is one
            if (Server.getBroker() == null)
            {
                // When Server already holds a broker, that one is used for the lookup; the broker
                // kept in this class is still the one closed on failure.
                SessionManager.server = Server.lookupServer(SessionManager.broker, rmiURL);
            }
            else
            {
                SessionManager.server = Server.lookupServer(Server.getBroker(), rmiURL);
            }
            // A null lookup result is also reported with the not-connected message rather than
            // thrown.
            if (SessionManager.server == null)
            {
                return message;
            }
            PasswordManager.setPublicKey(SessionManager.server.getPublicKey());
            LogonPacket logonPacket = SessionManager.server.getLogonPacketByOneTimeKey(oneTimeKey);
            // A null packet skips all session setup; the not-connected message is returned and the
            // finally block closes the broker.
            if (logonPacket != null)
            {
                AccessKey key = logonPacket.getUserKey();
                // Java groups this as: key is null, or none of locks 3, 1, 7 and 8 can be
                // unlocked, or lock 1298 cannot be unlocked. Any of these returns the
                // no-permission message before any session state is stored.
                if (key == null || (!key.canUnlock(3) && !key.canUnlock(1) && !key.canUnlock(7) && !key.canUnlock(8) || !key.canUnlock(1298)))
                {
                    return ResourceUtil.getMessage("KNTA_Messages", "NO_PERMISSION_FOR_SOLBEVEX").getMessage();
                }
                SessionManager.username = logonPacket.getUser().getUserName();
                SessionManager.clientCon = new ClientConnection(logonPacket);
                // if we are connected to a server.
                message = unpackLogonPacket(logonPacket);
                // Only an empty warning or one starting with the template prefix yields the
                // workbench-active text. A null or any other warning yields the not-connected
                // text, although the session is still unpacked and corePostLogon still runs.
                if (!"".equals(message)
                        && (message == null || !message.startsWith(LICENSE_EXPIRATION_WARNING.substring(0, SessionManager.expirationDateIndex - 1))))
                {
                    // This is not an expiration warning.
                    message = ResourceUtil.getMessage("KNTA_Messages", "WORKBENCH_NOT_CONNECTED").getMessage();
                }
                else
                {
                    message = ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_ACTIVE.TXT");
                }
                // Do post-logon stuff that is "core"
                corePostLogon();
                logonPacket.getServerConnection();
                success = true;
            }
            return message;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new AppException(ex);
        }
        finally
        {
            if (!success)
            {
                SessionManager.broker.close();
                SessionManager.broker = null;
            }
        }
    }

    public static void setUserRegionalSettings(UserRegionalSettingsCapsule ursc)
    {
        // Replaces only the local copy; unpackLogonPacket is what also hands the capsule to the
        // server connection and LocaleUtil.
        SessionManager.userRegionalSettingsCapsule = ursc;
    }

    public static UserRegionalSettingsCapsule getUserRegionalSettings()
    {
        return SessionManager.userRegionalSettingsCapsule;
    }

    public static Locale getUserLocale()
    {
        // A new Locale is built from the capsule's language and region codes on each call, so the
        // capsule must be loaded by a logon first.
        return new Locale((String) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String) SessionManager.userRegionalSettingsCapsule
                .getFieldAt(UserRegionalSettingsCapsule.REGION_CODE));
    }

    public static UserRegionalSettingsCapsule getServerRegionalSettings()
    {
        // Reads the regional settings packet stored at logon; every server date, time and
        // separator method below goes through this.
        return SessionManager.serverRegionalSettingsPacket.getServerRegionalSettingsCapsule();
    }

    public static java.util.List getServerSupportedLocales()
    {
        return SessionManager.serverRegionalSettingsPacket.getServerLocales();
    }

    /**
     * Tears the session down in a fixed order: token cleanup, optional close page, connection
     * close, component factory stop, applet notification, broker close, DMS shutdown, then
     * removeReferences. The close page comes first because building its URL reads clientCon and
     * the server settings.
     */
    public static void logoff()
    {
        TokenBoss.cleanup();
        // Open app server close page in a new browser?
        if (SessionManager.serverSettingsPacket != null)
        {
            boolean closeBrowserOnAppletExit = SessionManager.serverSettingsPacket.getCloseBrowserOnAppletExit();
            try
            {
                if (closeBrowserOnAppletExit)
                {
                    String builtURL = getAbsoluteURLForPage("/global/html/CloseBrowser.html");
                    showURL(builtURL, "_self");
                }
            }
            catch (Exception e)
            {
                // A failure while building or showing the close page goes to a dialog instead of
                // being thrown, so the remaining logoff steps still run.
                CLOptionPane.showMessageDialog(SessionManager.screenManager, e);
            }
        }
        // Logout!
        if (SessionManager.clientCon != null)
        {
            SessionManager.clientCon.close();
        }
        if (SessionManager.componentFactory != null)
        {
            // The factory thread is interrupted and the reference dropped, so getComponentFactory
            // returns null until the next corePostLogon.
            SessionManager.componentFactory.interrupt();
            SessionManager.componentFactory = null;
        }
        if (SessionManager.applet != null)
        {
            SessionManager.applet.logoffNotify();
        }
        if (SessionManager.broker != null)
        {
            // With the broker closed and nulled, the next logon creates a new one.
            SessionManager.broker.close();
            SessionManager.broker = null;
        }
        // Close down the DMS Client Manager that handles the NCI or DMS window and timeouts
        DMSClientManager.close();
        // Remove static references and reset static class variables
        removeReferences();
    }

    /**
     * Drops session state so a later logon starts from empty fields. Each remote reference that is
     * a RemoteStub has finalize called before its field is nulled; references of other types are
     * only nulled.
     */
    protected static void removeReferences()
    {
        SessionManager.applet = null;
        SessionManager.username = null;
        SessionManager.passwd = null;
        SessionManager.url = null;
        SessionManager.screenManager = null;
        SessionManager.user = null;
        SessionManager.userKey = null;
        SessionManager.siteKey = null;
        SessionManager.userSecurityGroups = null;
        SessionManager.userInServiceProviderSecGroup = false;
        SessionManager.userProfilesCapsule = null;
        SessionManager.acceleratorCapsules = null;
        SessionManager.serverSettingsPacket = null;
        SessionManager.installationLocale = null;
        SessionManager.serverRegionalSettingsPacket = null;
        SessionManager.customToolbarContents = null;
        // Remove the Home and BizBean references to the Server.
        Home.cleanup();
        BizBean.cleanup();
        // Clean up all of the remote stubs.
        if (SessionManager.server != null)
        {
            if (SessionManager.server instanceof RemoteStub)
            {
                ((RemoteStub) SessionManager.server).finalize();
            }
        }
        if (SessionManager.serverCon != null)
        {
            if (SessionManager.serverCon instanceof RemoteStub)
            {
                ((RemoteStub) SessionManager.serverCon).finalize();
            }
        }
        if (SessionManager.sysPlugin != null)
        {
            if (SessionManager.sysPlugin instanceof RemoteStub)
            {
                ((RemoteStub) SessionManager.sysPlugin).finalize();
            }
        }
        if (SessionManager.wfPlugin != null)
        {
            if (SessionManager.wfPlugin instanceof RemoteStub)
            {
                ((RemoteStub) SessionManager.wfPlugin).finalize();
            }
        }
        if (SessionManager.aiPlugin != null)
        {
            if (SessionManager.aiPlugin instanceof RemoteStub)
            {
                ((RemoteStub) SessionManager.aiPlugin).finalize();
            }
        }
        if (SessionManager.riPlugin != null)
        {
            if (SessionManager.riPlugin instanceof RemoteStub)
            {
                ((RemoteStub) SessionManager.riPlugin).finalize();
            }
        }
        if (SessionManager.piPlugin != null)
        {
            if (SessionManager.piPlugin instanceof RemoteStub)
            {
                ((RemoteStub) SessionManager.piPlugin).finalize();
            }
        }
        // The remote fields are nulled only after every stub has been finalized, so from here on
        // their getters and public fields read null.
        SessionManager.server = null;
        SessionManager.serverCon = null;
        SessionManager.sysPlugin = null;
        SessionManager.wfPlugin = null;
        SessionManager.aiPlugin = null;
        SessionManager.riPlugin = null;
        SessionManager.piPlugin = null;
        // Clear the session properties from the global SessionManager
        SessionManager.sessionProperties.clear();
    }

    /**
     * Logs on with the password given to init and passes newPasswd in the same server call, then
     * unpacks the packet and runs corePostLogon like logon does. The old password is encrypted
     * before sending while newPasswd is passed as given.
     */
    public static String logonChangePassword(String newPasswd) throws RemoteException, AuthenticationException, LicenseException, AppException, LockException
    {
        // force repaint
        if (SessionManager.applet != null)
        {
            JComponent c = (JComponent) SessionManager.applet.getContentPane();
            c.paintImmediately(c.getBounds());
        }
        // get server reference
        SessionManager.clientCon = null;
        // The broker is created and its resolver installed before the try block, so only failures
        // from the server lookup onward reach the finally cleanup that closes and drops the
        // broker.
        if (SessionManager.broker == null)
        {
            SessionManager.broker = new ObjectBroker();
        }
        SessionManager.broker.setClassResolver(new ClassResolver()
        {
            public Class findClass(String name) throws ClassNotFoundException
            {
                return Class.forName(name);
            }
        });
        SessionManager.server = null;
        boolean success = false;
        try
        {
            SessionManager.server = Server.lookupServer(SessionManager.broker, SessionManager.urls);
            LogonPacket logonPacket = SessionManager.server.logonChangePassword(SessionManager.username, PasswordManager.encrypt(SessionManager.passwd), newPasswd,
                    SessionManager.clientAddress);
            // clientCon is set only after corePostLogon has run on this path.
            String licenseWarning = unpackLogonPacket(logonPacket);
            // Do post-logon stuff that is "core"
            corePostLogon();
            SessionManager.clientCon = new ClientConnection(logonPacket);
            success = true;
            return licenseWarning;
        }
        catch (RemoteException ex)
        {
            throw ex;
        } // If the username or password is wrong...
        catch (AuthenticationException ex)
        {
            throw ex;
        }
        catch (LicenseException ex)
        {
            throw ex;
        }
        catch (AppException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            // Other exceptions are wrapped without printing a stack trace; a LockException raised
            // in the try block is caught here too and arrives wrapped in an AppException.
            throw new AppException(ex);
        }
        finally
        {
            if (!success)
            {
                SessionManager.broker.close();
                SessionManager.broker = null;
            }
        }
    }

    public static void printServerPlugins() throws RemoteException
    {
        // Requires serverCon from a logon. Writes one INFO line per plugin name the server
        // connection reports, then an empty line.
        RemoteServerPlugin[] plugins = serverCon.getServerPlugins();
        SessionManager.logger.log(LogLevel.INFO, "*** plugins defined:");
        for (int i = 0; i < plugins.length; i++)
        {
            SessionManager.logger.log(LogLevel.INFO, "  " + plugins[i].getPluginName());
        }
        SessionManager.logger.log(LogLevel.INFO, "");
    }

    public static Integer getUserID()
    {
        // Null before logon and after logoff, since removeReferences clears user.
        if (SessionManager.user != null)
        {
            return SessionManager.user.getUserId();
        }
        else
        {
            return null;
        }
    }

    public static String getUserName()
    {
        // Holds the name passed to init until a logon replaces it with the name from the server's
        // user record; null after logoff.
        return SessionManager.username;
    }

    public static String getUserFullName()
    {
        return SessionManager.user.getFullName();
    }

    public static java.util.List getUserSecurityGroups()
    {
        return SessionManager.userSecurityGroups;
    }

    public static boolean canUserUnlock(int accessLockConstant)
    {
        // Requires a completed logon, since userKey is set only by unpackLogonPacket.
        return SessionManager.userKey.canUnlock(accessLockConstant);
    }

    public static boolean canSiteUnlock(int accessLockConstant)
    {
        // Requires a completed logon, since siteKey is set only by unpackLogonPacket.
        return SessionManager.siteKey.canUnlock(accessLockConstant);
    }

    /**
     * Locks a single capsule.
     *
     * @param lcap
     * @return the pool ID assigned by the server
     * @throws RemoteException
     * @throws com.solbevex.core.db.LockException
     * @throws com.solbevex.core.server.AppException
     */
    public static int lock(LockableCapsule lcap) throws RemoteException, LockException, AppException
    {
        // Passes a null pool ID through to serverCon.lock.
        return SessionManager.lock(lcap, null);
    }

    /**
     * Unlock an object if it is locked.
     *
     * @param lcap
     * @throws RemoteException
     */
    public static void unlock(LockableCapsule lcap) throws RemoteException
    {
        // Capsules not marked locked are skipped without a server call, so unlocking the same
        // capsule twice sends only one request.
        if (lcap.isLocked())
        {
            SessionManager.logger.log(LogLevel.DEBUG, "SessionManager: unlocking poolID " + lcap.getPoolID());
            // The local flag is cleared only after the server call returns, so a RemoteException
            // leaves the capsule still marked locked.
            SessionManager.serverCon.unlock(lcap.getPoolID());
            lcap.setLocked(false);
        }
    }

    /**
     * Locks a single capsule in the given pool.
     *
     * @param lcap
     * @param poolId
     * @return the pool ID assigned by the server
     * @throws RemoteException
     * @throws com.solbevex.core.db.LockException
     * @throws com.solbevex.core.server.AppException
     */
    public static int lock(LockableCapsule lcap, Integer poolId) throws RemoteException, LockException, AppException
    {
        // Wraps the capsule in a one-element array so single and group locks share one code path.
        return SessionManager.lock(new LockableCapsule[] { lcap }, poolId);
    }

    /**
     * Unlock a set of objects sharing the pool ID of the first one.
     *
     * @param lcaps
     * @throws RemoteException
     */
    public static void unlock(java.util.List lcaps) throws RemoteException
    {
        // Only the first capsule's pool ID is sent, so every capsule in the list must share it, as
        // after a group lock; the list must not be empty because get(0) is read first. The locked
        // flags of all entries are cleared after the server call succeeds.
        SessionManager.logger.log(LogLevel.DEBUG, "SessionManager: unlocking group poolID " + ((LockableCapsule) lcaps.get(0)).getPoolID());
        SessionManager.serverCon.unlock(((LockableCapsule) lcaps.get(0)).getPoolID());
        for (int i = 0; i < lcaps.size(); i++)
        {
            ((LockableCapsule) lcaps.get(i)).setLocked(false);
        }
    }

    /**
     * Lock a list of objects under one pool ID.
     * 
     * @param lockThese -
     *            A LockableCapsule[]
     * @throws RemoteException
     * @throws com.solbevex.core.db.LockException
     * @throws com.solbevex.core.server.AppException
     */
    public static int lock(LockableCapsule[] lockThese) throws RemoteException, LockException, AppException
    {
        return SessionManager.lock(lockThese, null);
    }

    /**
     * Lock a list of objects under one pool ID.
     * 
     * @param lockThese -
     *            A LockableCapsule[]
     * @param poolId
     * @throws RemoteException
     * @throws com.solbevex.core.db.LockException
     * @throws com.solbevex.core.server.AppException
     */
    public static int lock(LockableCapsule[] lockThese, Integer poolId) throws RemoteException, LockException, AppException
    {
        // create packets array
        LockPacket[] lpackets = new LockPacket[lockThese.length];
        // for every capsule in list...
        for (int i = 0; i < lockThese.length; i++)
        {
            // All capsules go to the server as LockPackets in a single call, which returns one
            // pool ID for the whole group.
            lpackets[i] = new LockPacket(lockThese[i]);
        }
        // get pool ID from server
        int groupPoolID = SessionManager.serverCon.lock(lpackets, poolId);
        // for every capsule in list...
        for (int i = 0; i < lockThese.length; i++)
        {
            // assign pool ID and mark as locked
            lockThese[i].setPoolID(groupPoolID);
            // Capsules change only after the server call succeeds, so a LockException leaves them
            // all untouched. With three capsules and a returned pool ID of 42, all three end with
            // pool ID 42 and locked true.
            lockThese[i].setLocked(true);
        }
        // all done
        SessionManager.logger.log(LogLevel.DEBUG, "SessionManager: locking for group with poolID " + groupPoolID);
        return groupPoolID;
    }

    /**
     * Lock a list of objects under one pool ID.
     * 
     * @param lockThese -
     *            A java.util.List of Lockable Capsules
     * @throws RemoteException
     * @throws com.solbevex.core.db.LockException
     * @throws com.solbevex.core.server.AppException
     */
    public static int lock(java.util.List lockThese) throws RemoteException, LockException, AppException
    {
        // create lockable capsule array and put list elements in it.
        LockableCapsule[] capsuleArray = new LockableCapsule[lockThese.size()];
        // toArray fills the sized array; an element that is not a LockableCapsule raises
        // ArrayStoreException before anything is sent.
        capsuleArray = (LockableCapsule[]) lockThese.toArray(capsuleArray);
        // call normal lock method with capsule array.
        return SessionManager.lock(capsuleArray);
    }

    public static void setUser(User userObj)
    {
        SessionManager.user = userObj;
    }

    public static User getUser()
    {
        return SessionManager.user;
    }

    public static void setUserProfiles(UserProfilesCapsule upc)
    {
        SessionManager.userProfilesCapsule = upc;
    }

    public static UserProfilesCapsule getUserProfiles()
    {
        return SessionManager.userProfilesCapsule;
    }

    public static String getStartUpScreenName()
    {
        // Requires profiles from a logon; unlike the getters below, there is no fallback when
        // userProfilesCapsule is null.
        return SessionManager.userProfilesCapsule.getStartUpScreenName();
    }

    public static int getStartUpScreenID()
    {
        return SessionManager.userProfilesCapsule.getStartUpScreenID();
    }

    public static boolean isSaveOnExit()
    {
        // Before logon or after logoff the profile getters return fixed defaults: save on exit
        // false, bounds 768 by 576 at (10, 10), shortcut bar West and visible, inner windows not
        // reusable, change warnings shown.
        if (SessionManager.userProfilesCapsule == null)
        {
            return false;
        }
        return SessionManager.userProfilesCapsule.isSaveOnExit();
    }

    public static Rectangle getScreenManagerBounds()
    {
        if (SessionManager.userProfilesCapsule == null)
        {
            return new Rectangle(10, 10, 768, 576);
        }
        return SessionManager.userProfilesCapsule.getScreenManagerBounds();
    }

    public static String getShortcutBarPosition()
    {
        if (SessionManager.userProfilesCapsule == null)
        {
            return "West";
        }
        return SessionManager.userProfilesCapsule.getShortcutBarPosition();
    }

    public static boolean isShortcutBarVisible()
    {
        if (SessionManager.userProfilesCapsule == null)
        {
            return true;
        }
        return SessionManager.userProfilesCapsule.isShortcutBarVisible();
    }

    public static boolean isInnerWindowsReusable()
    {
        if (SessionManager.userProfilesCapsule == null)
        {
            return false;
        }
        return SessionManager.userProfilesCapsule.isInnerWindowsReusable();
    }

    public static boolean isShowChangeWarnings()
    {
        if (SessionManager.userProfilesCapsule == null)
        {
            return true;
        }
        return SessionManager.userProfilesCapsule.isShowChangeWarnings();
    }

    public static void setAccelerators(java.util.List acceleratorList)
    {
        SessionManager.acceleratorCapsules = acceleratorList;
    }

    public static java.util.List getAccelerators()
    {
        return SessionManager.acceleratorCapsules;
    }

    /**
     * Return the AcceleratorCapsule for this PK
     */
    public static AcceleratorCapsule getAccelerator(int accelerator)
    {
        AcceleratorCapsule capsule;
        // Linear search returning the first capsule whose primary key equals the argument, or null
        // when none matches; the list must already be loaded by logon or setAccelerators.
        for (int i = 0; i < SessionManager.acceleratorCapsules.size(); i++)
        {
            capsule = (AcceleratorCapsule) SessionManager.acceleratorCapsules.get(i);
            if (accelerator == capsule.getPrimaryKeyValue())
            {
                return capsule;
            }
        }
        return null;
    }

    public static boolean isAcceleratorInstalled(int accelerator)
    {
        AcceleratorCapsule capsule = getAccelerator(accelerator);
        // A missing accelerator and a disabled one both report false.
        if (capsule != null)
        {
            return capsule.isEnabled();
        }
        return false;
    }

    /**
     * Locks the profile capsule, updates its bounds and saves it through the core plugin. On
     * RemoteException or AppException the lock is released before rethrowing; a LockException is
     * not caught and propagates without an unlock, and on success the capsule stays marked locked.
     */
    public static void setScreenManagerBounds(Rectangle r) throws RemoteException, AppException, LockException
    {
        try
        {
            SessionManager.lock(SessionManager.userProfilesCapsule);
            SessionManager.userProfilesCapsule.setScreenManagerBounds(r);
            SessionManager.sysPlugin.saveUserProfiles(SessionManager.userProfilesCapsule);
        }
        catch (RemoteException rex)
        {
            SessionManager.unlock(SessionManager.userProfilesCapsule);
            throw rex;
        }
        catch (AppException aex)
        {
            SessionManager.unlock(SessionManager.userProfilesCapsule);
            throw aex;
        }
    }

    public static void setServerSettings(ServerSettingsPacket ssp) throws RemoteException
    {
        // The server is updated first, and the cached packet is replaced only if that call
        // returns, so a RemoteException leaves the cache as it was.
        SessionManager.serverCon.setServerSettings(ssp);
        SessionManager.serverSettingsPacket = ssp;
    }

    public static ServerSettingsPacket getServerSettings() throws RemoteException
    {
        // Always fetches from the server and overwrites the cache that getExistingServerSettings,
        // showURL and the first getURLHelper call read.
        SessionManager.serverSettingsPacket = SessionManager.serverCon.getServerSettings();
        return SessionManager.serverSettingsPacket;
    }

    public static ServerSettingsPacket getExistingServerSettings()
    {
        return SessionManager.serverSettingsPacket;
    }

    public static void setScreenManager(CLScreenManagerFrame sm)
    {
        SessionManager.screenManager = sm;
    }

    public static CLScreenManagerFrame getScreenManager()
    {
        return SessionManager.screenManager;
    }

    public static String[][] getCustomToolbarContents()
    {
        return SessionManager.customToolbarContents;
    }

    /**
     * Return a constant that shows the browser type and if we are running in a plugin.
     */
    public static int getAppletBrowserInfo()
    {
        int browserInfo = SessionManager.UNDEFINED;
        // Detection needs both the browser system property and an applet context. The context's
        // class name prefix then picks the code: a class under netscape.applet. gives NETSCAPE,
        // and a name matching none of the four prefixes gives UNDEFINED.
        if (System.getProperty("browser") != null && SessionManager.applet.getAppletContext() != null)
        {
            // Figure out what browser this applet is running in.
            String appletContext = SessionManager.applet.getAppletContext().getClass().getName();
            if (appletContext.startsWith("netscape.applet."))
            {
                // We got Netscape.
                browserInfo = SessionManager.NETSCAPE;
            }
            else if (appletContext.startsWith("com.ms.applet."))
            {
                // We got MSIE.
                browserInfo = SessionManager.INTERNET_EXPLORER;
            }
            else if (appletContext.startsWith("sun.plugin.navig.win32.AppletPlugin"))
            {
                // PLUG-IN mode with Netscape - 1.3
                browserInfo = SessionManager.NETSCAPE_PLUGIN;
            }
            else if (appletContext.startsWith("sun.plugin.ocx.ActiveXApplet"))
            {
                // PLUG-IN mode with MSIE - 1.3
                browserInfo = SessionManager.INTERNET_EXPLORER_PLUGIN;
            }
            else
            {
                browserInfo = SessionManager.UNDEFINED;
            }
        }
        return browserInfo;
    }

    /**
     * Opens a new URL in the browser from this Solbevex Client Applet.
     *
     * @param address -
     *            String The URL of the document to be shown
     *
     */
    public static void showURL(String address, String windowName) throws AppException
    {
        // append is true here, so addresses on this server get a one-time key added.
        showURL(address, windowName, true);
    }

    public static void showURL(String address, String windowName, boolean append) throws AppException
    {
        // check for partial URL - if found, add http: prefix
        if (address != null && address.indexOf("://") < 0)
        {
            address = "http://" + address;
        }
        try
        {
            // fix address
            address = fixAddress(address);
            // A key is added only when append is set, the address contains the server base URL and
            // it does not start with the absolute HTML directory URL. Each such call registers a
            // new one-time key with the server for the current user.
            if (append && address.indexOf(SessionManager.getURLHelper().getBaseURL()) >= 0 && !address.startsWith(SessionManager.getURLHelper().getHTMLDirAbsoluteURL()))
            {
                // grant one time use key to user
                Integer appletKey = AgentUtils.generateOneTimeKey();
                Integer keyID = SessionManager.sysPlugin.addOneTimeKey(SessionManager.getUserID(), appletKey);
                // use it
                if (address.indexOf("?") < 0)
                {
                    address += "?KEYID=" + keyID + "&KEY=" + appletKey;
                }
                else
                {
                    address += "&KEYID=" + keyID + "&KEY=" + appletKey;
                }
            }
            URL pageToShow = new URL(address);
            AppletContext appletContext = null;
            boolean isRunningAsApp = false;
            try
            {
                // With no applet at all this call throws NullPointerException, which is taken to
                // mean the client runs as a standalone application.
                appletContext = SessionManager.applet.getAppletContext();
            }
            catch (NullPointerException npe)
            {
                isRunningAsApp = true;
            }
            // Without an applet context, open the page in the user's default browser
            // unless the server setting says the browser is closed on exit
            if (isRunningAsApp || appletContext == null)
            {
                if (!SessionManager.serverSettingsPacket.getCloseBrowserOnAppletExit())
                {
                    // Reached only when the server setting keeps the browser open; otherwise
                    // nothing is opened and the call returns without error. The browser comes from
                    // the user profile, and a null or empty value is reported as
                    // NO_DEFAULT_BROWSER.
                    String defBrowser = SessionManager.userProfilesCapsule.getDefaultBrowser();
                    if (defBrowser == null || defBrowser.length() == 0)
                    {
                        throw new AppException("KNTA_Messages", "NO_DEFAULT_BROWSER");
                    }
                    loadDefaultBrowser(defBrowser, pageToShow.toString());
                }
            }
            else
            {
                // Inside a browser, the applet context opens the page in the named window, such as
                // _self, which logoff passes.
                appletContext.showDocument(pageToShow, windowName);
            }
        }
        catch (AppException e)
        {
            // AppExceptions pass through unchanged; anything else, including a malformed URL,
            // becomes a SHOW_URL_ERROR message carrying the address and the stack trace.
            throw e;
        }
        catch (Exception e)
        {
            throw new AppException(new Message("SHOW_URL_ERROR", 20, "Error opening:\n " + address + "\n" + e.getMessage()
                    + StringUtils.getStackTrace(e)));
        }
    }

    /**
     * Shows the URL in the specified window of the browser.
     */
    public static void showRelativeURL(String relativeURL, String windowName) throws AppException
    {
        // The relative page is resolved against the server base URL and presentation key before
        // showURL adds any one-time key.
        SessionManager.showURL(getAbsoluteURLForPage(relativeURL), windowName);
    }

    /**
     * Used to load the url to the selected Default browser in the User Profile.
     */
    private static void loadDefaultBrowser(String browserFile, String page) throws AppException
    {
        String OS_WIN = "windows";
        String OS_MAC = "mac";
        String OS_APPLE = "apple";
        String OS_UNIX = "unix";
        String BROWSER_NETSCAPE = "netscape";
        String BROWSER_IE = "iexplore";
        String BROWSER_OTHER = "other";
        String osName = System.getProperty("os.name").toLowerCase();
        String OSType;
        String browserType;
        boolean netscapeActiveOnUnix = false;
        // The OS is classified by substring of the lower-cased os.name: containing windows means
        // Windows, mac or apple means Mac, and anything else means Unix. The browser path,
        // ignoring case, is classified as netscape, iexplore or other the same way.
        if (osName.indexOf(OS_WIN) > -1)
        {
            OSType = OS_WIN;
        }
        else if (osName.indexOf(OS_MAC) > -1 || osName.indexOf(OS_APPLE) > -1)
        {
            OSType = OS_MAC;
        }
        else
        {
            OSType = OS_UNIX;
        }
        if (browserFile.toLowerCase().indexOf(BROWSER_NETSCAPE) > -1)
        {
            browserType = BROWSER_NETSCAPE;
        }
        else if (browserFile.toLowerCase().indexOf(BROWSER_IE) > -1)
        {
            browserType = BROWSER_IE;
        }
        else
        {
            browserType = BROWSER_OTHER;
        }
        // Only for Netscape on Unix, a file named lock in ~/.netscape counts as a running
        // instance. The loop stops at the first match, and a missing directory, for which list
        // returns null, counts as not running.
        if (OSType.equals(OS_UNIX) && browserType.equals(BROWSER_NETSCAPE))
        {
            String lockFileDir = System.getProperty("user.home") + "/.netscape";
            File lockDir = new File(lockFileDir);
            String[] fileList = lockDir.list();
            int i = 0;
            while (!netscapeActiveOnUnix && fileList != null && i < fileList.length)
            {
                if (fileList[i++].equals("lock"))
                {
                    netscapeActiveOnUnix = true;
                }
            }
        }
        String browserCommand;
        if (netscapeActiveOnUnix)
        {
            String remoteStart = " -noraise -remote openURL(";
            String remoteEnd = ",new-window)";
            browserCommand = browserFile + remoteStart + page + remoteEnd;
        }
        else
        {
            browserCommand = browserFile + " " + page;
        }
        Process p;
        try
        {
            p = Runtime.getRuntime().exec(browserCommand);
        }
        catch (Exception e)
        {
            String[] messageArgs = { browserFile };
            String mname = ResourceUtil.getMessage("KNTA_Messages", "INVALID_DEFAULT_BROWSER").getMessageName();
            MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "INVALID_DEFAULT_BROWSER"), messageArgs);
            ResourceUtil.getMessage("KNTA_Messages", "INVALID_DEFAULT_BROWSER").getMessageType();
            // A failure to start the process becomes INVALID_DEFAULT_BROWSER with the browser path
            // as its message argument.
            throw new AppException("KNTA_Messages", mname, messageArgs);
        }
        int returnVal;
        try
        {
            // need to read from the input and error streams. if we don't, the
            // process might block on write, and we wouldn't have a chance to see
            // what happened first hand. also, we'd like to show the output on the
            // console.
            InputStream stdin = p.getInputStream();
            if (stdin != null)
            {
                InputStreamReaderThread inReader = new InputStreamReaderThread(stdin);
                inReader.start();
            }
            InputStream stderr = p.getErrorStream();
            if (stderr != null)
            {
                InputStreamReaderThread errReader = new InputStreamReaderThread(stderr);
                errReader.start();
            }
            // exitValue does not wait for the process. A process still running throws
            // IllegalThreadStateException and counts as success, so only one that has already
            // exited with a nonzero code is reported as a launch error.
            returnVal = p.exitValue();
        }
        catch (IllegalThreadStateException e)
        {
            // this is fine. it just means that the process is still running.
            returnVal = 0;
        }
        if (returnVal != 0)
        {
            throw new AppException(new Message("LAUNCH_ERROR", 20, "Cannot launch browser using '" + browserCommand + "'."));
        }
    }

    /**
     * Removes excess double slashes following the scheme separator (://)
     */
    public static String fixAddress(String address)
    {
        int index = address.indexOf("://");
        int startOffset = index == -1 ? 0 : index + 3;
        String fixedSubstring = StringUtils.replaceString(address.substring(startOffset), "//", "/");
        String prefix = address.substring(0, startOffset);
        return prefix + fixedSubstring;
    }

    public static CLApplet getLogonApplet()
    {
        return SessionManager.applet;
    }

    public static String getURL()
    {
        return SessionManager.url;
    }

    /**
     * Component that currently owns the busy state set through setBusy(Component, boolean) or
     * setBusyAndBlock(Component, boolean); the two methods share this owner, and it is null when
     * nobody holds the state.
     */
    private static Component busyOwner;

    public static void setBusyAndBlock(boolean busy)
    {
        // Frame-wide version with no owner tracking; it does nothing until a screen manager has
        // been set.
        CLScreenManagerFrame f = SessionManager.getScreenManager();
        if (f != null)
        {
            f.setBusyAndBlock(busy);
        }
    }

    public static void setBusy(boolean busy)
    {
        CLScreenManagerFrame f = SessionManager.getScreenManager();
        // Frame-wide version with no owner tracking; it does nothing until a screen manager has
        // been set.
        if (f != null)
        {
            f.setBusy(busy);
        }
    }

    /**
     * Marks the busyable container of the component busy; only the component that set busy can clear it
     */
    public static void setBusy(Component c, boolean busy)
    {
        // Only the first component to set busy becomes the owner, and only that same component,
        // compared by identity, can clear it. If A sets busy, later calls from B are ignored, and
        // A's clear resets the owner to null. The owner is recorded even when no CLBusyable
        // encloses the component.
        if (SessionManager.busyOwner == null && busy)
        {
            SessionManager.busyOwner = c;
            CLBusyable b = FocusUtils.findCLBusyable(c);
            if (b != null)
            {
                b.setBusy(true);
            }
        }
        if (SessionManager.busyOwner == c && !busy)
        {
            SessionManager.busyOwner = null;
            CLBusyable b = FocusUtils.findCLBusyable(c);
            if (b != null)
            {
                b.setBusy(false);
            }
        }
    }

    public static void setBusyAndBlock(Component c, boolean busy)
    {
        // Same ownership rules as setBusy(Component, boolean) and the same busyOwner, but input is
        // blocked on the busyable container. The clear path compares only the owner, so it also
        // releases an owner set through the other method.
        if (SessionManager.busyOwner == null && busy)
        {
            SessionManager.busyOwner = c;
            CLBusyable b = FocusUtils.findCLBusyable(c);
            if (b != null)
            {
                b.setBusyAndBlock(true);
            }
        }
        if (SessionManager.busyOwner == c && !busy)
        {
            SessionManager.busyOwner = null;
            CLBusyable b = FocusUtils.findCLBusyable(c);
            if (b != null)
            {
                b.setBusyAndBlock(false);
            }
        }
    }

    public static void setBusyBlockWithDelayUnBlock(Component c)
    {
        setBusyAndBlock(c, true);
        // The unblock is queued on the Swing event thread with invokeLater, so it runs after
        // events already queued and input stays blocked until those are handled. If another
        // component already owns the busy state, both the block and the queued unblock have no
        // effect for c.
        SwingUtilities.invokeLater(new DelayUnBlockHelper(c));
    }

    /**
     * holds onto unBlocker runnable that is invoked so that unblock happens after setblock in each blockCall
     */
    static class DelayUnBlockHelper implements Runnable
    {
        Component comp;

        public DelayUnBlockHelper(Component comp)
        {
            this.comp = comp;
        }

        public void run()
        {
            SessionManager.setBusyAndBlock(this.comp, false);
        }
    }

    public static ClientConnection getClientConnection()
    {
        return SessionManager.clientCon;
    }

    public static void addServerEventListener(String serverEventID, ServerEventListener listener)
    {
        // Registration is skipped without error when there is no client connection, such as before
        // logon or while logonChangePassword has not yet created one; listeners passed then are
        // not kept for later.
        if (SessionManager.clientCon != null)
        {
            SessionManager.clientCon.addServerEventListener(serverEventID, listener);
        }
    }

    public static void removeServerEventListener(String serverEventID, ServerEventListener listener)
    {
        if (SessionManager.clientCon != null)
        {
            SessionManager.clientCon.removeServerEventListener(serverEventID, listener);
        }
    }

    public static void removeServerEventListener(ServerEventListener listener)
    {
        if (SessionManager.clientCon != null)
        {
            SessionManager.clientCon.removeServerEventListener(listener);
        }
    }

    public static void addAsyncJobListener(String serverEventID, AsyncJobListener listener)
    {
        if (SessionManager.clientCon != null)
        {
            SessionManager.clientCon.addAsyncJobListener(serverEventID, listener);
        }
    }

    public static void removeAsyncJobListener(String serverEventID, AsyncJobListener listener)
    {
        if (SessionManager.clientCon != null)
        {
            SessionManager.clientCon.removeAsyncJobListener(serverEventID, listener);
        }
    }

    public static void removeAsyncJobListener(AsyncJobListener listener)
    {
        if (SessionManager.clientCon != null)
        {
            SessionManager.clientCon.removeAsyncJobListener(listener);
        }
    }

    /**
     * set if the token builder is open
     */
    public static void setIsTokenBuilderOpen(boolean b)
    {
        isTokenBuilderOpen = b;
    }

    /**
     * get if token builder is open
     */
    public static boolean isTokenBuilderOpen()
    {
        return isTokenBuilderOpen;
    }

    public static ComponentFactory getComponentFactory()
    {
        return SessionManager.componentFactory;
    }

    /**
     * Returns the server info from the logon packet, or "undefined"
     */
    public static String getServerInfo()
    {
        return SessionManager.serverInfo == null ? "undefined" : SessionManager.serverInfo;
    }

    /**
     * get authentication modes
     */
    public static String[] getAuthenticationModes()
    {
        // Requires server settings from a logon; serverSettingsPacket is null before one and after
        // logoff.
        return SessionManager.serverSettingsPacket.getAuthenticationModes();
    }

    public static LogonPacket getLogonPacket()
    {
        return SessionManager.lp;
    }

    /*************************************************************************
     * * Internationalization Branded Formatter Utilities
     */
    public static String getShortDateFormatForUser()
    {
        // The code from the user's regional settings is refined with the user's date separator by
        // DateFormatter; the server variants below do the same with the server's regional
        // settings.
        String code = ((CodeString) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.SHORT_DATE_FORMAT_CODE)).getCodeAsString();
        return DateFormatter.refineDateFormatCode(code, SessionManager.getDateSeparatorCodeForUser());
    }

    public static String getMediumDateFormatForUser()
    {
        String code = ((CodeString) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.MEDIUM_DATE_FORMAT_CODE)).getCodeAsString();
        return DateFormatter.refineDateFormatCode(code, SessionManager.getDateSeparatorCodeForUser());
    }

    public static String getLongDateFormatForUser()
    {
        String code = ((CodeString) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.LONG_DATE_FORMAT_CODE)).getCodeAsString();
        return DateFormatter.refineDateFormatCode(code, SessionManager.getDateSeparatorCodeForUser());
    }

    public static String getDateFormatForUser(int dateStyle)
    {
        // Style 4 yields an empty pattern, 3 short, 2 medium and 1 long; any other value falls
        // back to long, so 0 or 7 also give the long format.
        if (dateStyle == 4)
        {
            return "";
        }
        else if (dateStyle == 3)
        {
            return SessionManager.getShortDateFormatForUser();
        }
        else if (dateStyle == 2)
        {
            return SessionManager.getMediumDateFormatForUser();
        }
        else if (dateStyle == 1)
        {
            return SessionManager.getLongDateFormatForUser();
        }
        return SessionManager.getLongDateFormatForUser();
    }

    public static char getDateSeparatorCodeForUser()
    {
        // The separator is the first character of the stored code string.
        return ((CodeString) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0);
    }

    public static String getServerShortDateFormat()
    {
        String code = ((CodeString) SessionManager.getServerRegionalSettings().getFieldAt(UserRegionalSettingsCapsule.SHORT_DATE_FORMAT_CODE)).getCodeAsString();
        return DateFormatter.refineDateFormatCode(code, SessionManager.getServerDateSeparatorCode());
    }

    public static String getServerMediumDateFormat()
    {
        String code = ((CodeString) SessionManager.getServerRegionalSettings().getFieldAt(UserRegionalSettingsCapsule.MEDIUM_DATE_FORMAT_CODE)).getCodeAsString();
        return DateFormatter.refineDateFormatCode(code, SessionManager.getServerDateSeparatorCode());
    }

    public static String getServerLongDateFormat()
    {
        String code = ((CodeString) SessionManager.getServerRegionalSettings().getFieldAt(UserRegionalSettingsCapsule.LONG_DATE_FORMAT_CODE)).getCodeAsString();
        return DateFormatter.refineDateFormatCode(code, SessionManager.getServerDateSeparatorCode());
    }

    public static String getServerDateFormat(int dateStyle)
    {
        // Same style mapping as getDateFormatForUser, using the server's patterns.
        if (dateStyle == 4)
        {
            return "";
        }
        else if (dateStyle == 3)
        {
            return SessionManager.getServerShortDateFormat();
        }
        else if (dateStyle == 2)
        {
            return SessionManager.getServerMediumDateFormat();
        }
        else if (dateStyle == 1)
        {
            return SessionManager.getServerLongDateFormat();
        }
        return SessionManager.getServerLongDateFormat();
    }

    public static char getServerDateSeparatorCode()
    {
        return ((CodeString) SessionManager.getServerRegionalSettings().getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0);
    }

    public static String getTimeFormatCodeForUser()
    {
        return DateFormatter.refineTimeFormatCode(((CodeString) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.HOUR_STYLE_FORMAT_CODE)).getCodeAsString(), SessionManager
                .getTimeSeparatorCodeForUser());
    }

    public static String getAmSymbolForUser()
    {
        return ((CodeString) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.AM_SYMBOL)).getCodeAsString();
    }

    public static String getPmSymbolForUser()
    {
        return ((CodeString) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.PM_SYMBOL)).getCodeAsString();
    }

    public static char getTimeSeparatorCodeForUser()
    {
        return ((CodeString) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.TIME_SEPARATOR)).getCodeAsString().charAt(0);
    }

    public static String getTimeFormatForUser(int timeStyle)
    {
        if (timeStyle == 4)
        {
            return "";
        }
        else
        {
            // Style 4 gives an empty pattern; style 3 removes :ss, so a refined "HH:mm:ss" becomes
            // "HH:mm"; every other style keeps the full time pattern.
            String code = DateFormatter.refineTimeFormatCode(SessionManager.getTimeFormatCodeForUser(), SessionManager.getTimeSeparatorCodeForUser());
            if (timeStyle == 3)
            {
                return StringUtils.removeString(code, ":ss");
            }
            return code;
        }
    }

    public static String getDateTimeFormatForUser(int dateStyle, int timeStyle)
    {
        // Date and time are joined with one space, so a short date "dd/MM/yyyy" and a style-3 time
        // "HH:mm" give "dd/MM/yyyy HH:mm", while styles 4 and 4 give a single space.
        return SessionManager.getDateFormatForUser(dateStyle) + " " + SessionManager.getTimeFormatForUser(timeStyle);
    }

    public static String getServerTimeFormatCode()
    {
        return DateFormatter.refineTimeFormatCode(((CodeString) SessionManager.getServerRegionalSettings().getFieldAt(UserRegionalSettingsCapsule.HOUR_STYLE_FORMAT_CODE)).getCodeAsString(), SessionManager
                .getServerTimeSeparatorCode());
    }

    public static String getServerAmSymbol()
    {
        return ((CodeString) SessionManager.getServerRegionalSettings().getFieldAt(UserRegionalSettingsCapsule.AM_SYMBOL)).getCodeAsString();
    }

    public static String getServerPmSymbol()
    {
        return ((CodeString) SessionManager.getServerRegionalSettings().getFieldAt(UserRegionalSettingsCapsule.PM_SYMBOL)).getCodeAsString();
    }

    public static char getServerTimeSeparatorCode()
    {
        return ((CodeString) SessionManager.getServerRegionalSettings().getFieldAt(UserRegionalSettingsCapsule.TIME_SEPARATOR)).getCodeAsString().charAt(0);
    }

    public static String getServerTimeFormat(int timeStyle)
    {
        if (timeStyle == 4)
        {
            return "";
        }
        else
        {
            // Same rules as getTimeFormatForUser, built from the server's hour style code and time
            // separator.
            String code = DateFormatter.refineTimeFormatCode(SessionManager.getServerTimeFormatCode(), SessionManager.getServerTimeSeparatorCode());
            if (timeStyle == 3)
            {
                return StringUtils.removeString(code, ":ss");
            }
            return code;
        }
    }

    public static String getServerDateTimeFormat(int dateStyle, int timeStyle)
    {
        // Same composition as getDateTimeFormatForUser, but from the server's regional settings.
        return SessionManager.getServerDateFormat(dateStyle) + " " + SessionManager.getServerTimeFormat(timeStyle);
    }

    public static String getDecimalSeparatorFormatForUser()
    {
        return ((CodeString) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.DECIMAL_SYMBOL)).getCodeAsString();
    }

    public static String getDigitGroupSeparatorForUser()
    {
        return ((CodeString) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.DIGIT_GROUP_SYMBOL)).getCodeAsString();
    }

    public static Integer getNoDigitsInGroupForUser()
    {
        return (Integer) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.NUM_DIGITS_IN_GROUP);
    }

    public static String getPercentSymbolForUser()
    {
        return ((CodeString) SessionManager.userRegionalSettingsCapsule.getFieldAt(UserRegionalSettingsCapsule.PERCENTAGE_SYMBOL)).getCodeAsString();
    }

    public static ComponentOrientation getComponentOrientation()
    {
        // Right-to-left only when the capsule exists and its caret direction is exactly rtl;
        // before logon, or for any other value, left-to-right is returned.
        if (SessionManager.userRegionalSettingsCapsule != null
                && "rtl".equals(SessionManager.userRegionalSettingsCapsule.getCaretDirection()))
        {
            return ComponentOrientation.RIGHT_TO_LEFT;
        }
        else
        // default
        {
            return ComponentOrientation.LEFT_TO_RIGHT;
        }
    }

    public static ComponentOrientation getDynamicSectionOrientation()
    {
        // Same rule as getComponentOrientation, but driven by the capsule's section direction.
        if (SessionManager.userRegionalSettingsCapsule != null
                && "rtl".equals(SessionManager.userRegionalSettingsCapsule.getSectionDirection()))
        {
            return ComponentOrientation.RIGHT_TO_LEFT;
        }
        else
        // default
        {
            return ComponentOrientation.LEFT_TO_RIGHT;
        }
    }

    public static String getAbsoluteURLForPage(String pageAfterPresentationKey)
    {
        // Combines the shared URLHelper with getPresentationKey, so the result depends on both the
        // server settings and the client connection.
        return SessionManager.getURLHelper().getAbsoluteURLForPage(SessionManager.getPresentationKey(), pageAfterPresentationKey);
    }

    public static String getPresentationKey()
    {
        // First, try for a real Workbench presentation folder
        if (SessionManager.clientCon != null && SessionManager.clientCon.getWorkbenchPresentationKey() != null)
        {
            // Sources are tried in order: the client connection's key, then the server settings
            // key, then the fixed knta. Each source is skipped when it or its key is null.
            return SessionManager.clientCon.getWorkbenchPresentationKey();
        }
        // else try for a server setting presentation folder from default server settings
        else if (SessionManager.serverSettingsPacket != null && SessionManager.serverSettingsPacket.getWorkbenchPresentationKey() != null)
        {
            return SessionManager.serverSettingsPacket.getWorkbenchPresentationKey();
        }
        // use system default KNTA
        return "knta";
    }

    /**
     * Returns the client number of the broker's UID
     * 
     * @return int number
     */
    public static int getBrokerClientNumber()
    {
        // The broker exists only during a logon attempt or an active session; after logoff or a
        // failed logon the field is null.
        return SessionManager.broker.getBrokerUID().getClientNumber();
    }

    /**
     * for resolving default character typing condition.
     */
    static class DefaultKeyTypedAction extends TextAction
    {
        public DefaultKeyTypedAction()
        {
            // Registered under the name default-typed and installed by the static initializer as
            // the default action of the Windows default keymap.
            super("default-typed");
        }

        /**
         * The operation to perform when this action is triggered.
         * 
         * @param e
         *            the action event
         */
        public void actionPerformed(ActionEvent e)
        {
            JTextComponent target = this.getTextComponent(e);
            if (target != null && e != null)
            {
                String content = e.getActionCommand();
                int mod = e.getModifiers();
                // Keystrokes aimed at a non-editable target are ignored.
                if (!target.isEditable())
                {
                    return;
                }
                if (content != null && content.length() > 0)
                {
                    // Text is inserted when Alt is not held, or when Ctrl is held as well, which
                    // is how Windows reports AltGr combinations; a keystroke with Alt alone is not
                    // inserted.
                    if ((mod & ActionEvent.ALT_MASK) == 0 || (mod & ActionEvent.CTRL_MASK) != 0)
                    {
                        char c = content.charAt(0);
                        // Only the first character is checked: control characters below 0x20 and
                        // DEL (0x7F) are dropped, while a printable first character inserts the
                        // whole command string.
                        if (c >= 0x20 && c != 0x7F)
                        {
                            target.replaceSelection(content);
                        }
                    }
                }
            }
        }
    }

    /**
     * Echoes a process stream to standard output.
     */
    static class InputStreamReaderThread extends Thread
    {
        BufferedReader in;

        public InputStreamReaderThread(InputStream in)
        {
            this.in = new BufferedReader(new InputStreamReader(in));
        }

        /**
         * Reads line by line until the stream ends and echoes each line to standard output; a read
         * error prints its stack trace and ends the thread.
         */
        public void run()
        {
            try
            {
                String line;
                while ((line = this.in.readLine()) != null)
                {
                    System.out.println(line);
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public static boolean isUserInServiceProviderGroup()
    {
        // Set by unpackLogonPacket from the user's security groups and the server's configured
        // service-provider group.
        return SessionManager.isUserInServiceProviderGroup;
    }

    public static void setUserInServiceProviderGroup(boolean isUserInServiceProviderGroup)
    {
        SessionManager.isUserInServiceProviderGroup = isUserInServiceProviderGroup;
    }
}
