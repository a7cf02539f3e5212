/*
 * Starts and configures the server process and offers static access to its configuration. main
 * runs the steps in a fixed order: it starts the service-shutdown watcher, picks the matching
 * server configuration entry in basicInit, loads the key pair, sets the locale and starts the
 * ObjectBroker. It then builds the default ServerSettingsPacket, checks the license and binds a
 * new ISIntegrityServerImpl in the broker's registry, rethrowing any failure as
 * ServerDeploymentException. The shared static fields serverProperties, broker, isIntServer and
 * defaultServerSettings are filled along that path, so their getters depend on it having run. The
 * typed property getters parse values loaded through ServerConfigAgent, and lookupServer picks a
 * random live peer from a URL list.
 */
package com.solbevex.core.server;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.logging.LogConfigurator;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ServerSettingsPacket;
import com.solbevex.core.packet.SmartURLPacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.HashtableUtils;
import com.solbevex.core.util.LicenseException;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.ppo.optimizer.PortfolioOptimization;
import com.solbevex.rmi.NotBoundException;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.sc.security.ElGamalPrivateKey;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.IOException;
import java.net.BindException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Server {

	/**
	 * System property naming which server configuration entry basicInit should select; getName
	 * reads it.
	 */
	public static final String SERVER_NAME_SYSTEM_PROPERTY = "com.solbevex.core.server.SERVER_NAME";

	/**
	 * System property holding a local port; when set, handleNTServiceConnect watches a socket on
	 * it and stops the server once reading from it fails.
	 */
	public static final String SOCKET_WAIT_SYSTEM_PROPERTY = "com.solbevex.core.server.SOCKET_WAIT_PORT";

	private static final String KNTA_MESSAGES_BUNDLE = "KNTA_Messages";

	private static final String OS_ARCH_SYS_PROPERTY = "os.arch";

	private static final String OS_VERSION_SYS_PROPERTY = "os.version";

	private static final String OS_NAME_SYS_PROPERTY = "os.name";

	private static final String OS_SYSTEM = "OS_SYSTEM";

	private static final String JAVA_VM_VENDOR_SYS_PROPERTY = "java.vm.vendor";

	private static final String JAVA_VM_VERSION_SYS_PROPERTY = "java.vm.version";

	private static final String JAVA_VM_NAME_SYS_PROPERTY = "java.vm.name";

	private static final String JAVA_VM = "JAVA_VM";

	private static final String JAVA_VENDOR_SYS_PROPERTY = "java.vendor";

	private static final String JAVA_VERSION_SYS_PROPERTY = "java.version";

	private static final String JAVA_VERSION = "JAVA_VERSION";

	private static final String SERVER_VERSION_INFO = "SERVER_VERSION_INFO";

	private static final String SERVER_IMPLEMENTATION_PACKAGE_NAME = "SERVER_IMPLEMENTATION_PACKAGE_NAME";

	/**
	 * Filled by basicInit with the configured properties of the selected server entry; main later
	 * merges the command-line properties into it.
	 */
	static Properties serverProperties;

	/**
	 * Set by startObjectBroker; lookup, getBroker and the registry binding in main all go through
	 * it, so they need the broker to have been started.
	 */
	static ObjectBroker broker;

	/**
	 * Stays null until main creates the server object. The shutdown watcher and
	 * fireMultiServerEvent check for null, but openEntityOnClient does not.
	 */
	static ISIntegrityServerImpl isIntServer = null;

	/**
	 * Logger for this class
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	/**
	 * Takes one parameter, the trimmed security group name; main reads the id from the first row
	 * only.
	 */
	private static String SELECT_SG_ID_BY_NAME = "SELECT security_group_id FROM knta_security_groups WHERE security_group_name = ?";

	private static final boolean enableSourcePrefix = false;

	/**
	 * Built and filled in main; callers receive clones from getDefaultServerSettings.
	 */
	private static ServerSettingsPacket defaultServerSettings;

	public static ISIntegrityServerImpl getServerImpl() {
		return isIntServer;
	}

	/**
	 * new Boolean(String) is true only for "true", ignoring case, so a missing property (null) or
	 * any other text gives false.
	 */
	public static boolean getBooleanServerProperty(String key) {
		return new Boolean(ServerConfigAgent.loadServerProperty(key, (String) null)).booleanValue();
	}

	/**
	 * The default is passed as text, so it is used only when the loader falls back to it; a stored
	 * value such as "yes" still gives false.
	 */
	public static boolean getBooleanServerProperty(String key, boolean defaultValue) {
		String defaultValueString = defaultValue ? "true" : "false";
		return new Boolean(ServerConfigAgent.loadServerProperty(key, defaultValueString)).booleanValue();
	}

	/**
	 * Whether this server runs as a cloud deployment (server property CLOUD_DEPLOYMENT, false
	 * when missing); there attachments and reports may be kept in an object store.
	 */
	public static boolean isCloud() {
		return getBooleanServerProperty("CLOUD_DEPLOYMENT");
	}

	/**
	 * Integer.parseInt throws NumberFormatException when the loaded value is null or not a number,
	 * so callers must be sure the key is set.
	 */
	public static int getIntServerProperty(String key) {
		return Integer.parseInt(ServerConfigAgent.loadServerProperty(key, (String) null));
	}

	/**
	 * Unlike getIntServerProperty, a null value gives null instead of an exception; non-numeric
	 * text still throws NumberFormatException.
	 */
	public static Integer getIntegerServerProperty(String key) {
		String prop = ServerConfigAgent.loadServerProperty(key, (String) null);
		return prop == null ? null : new Integer(Integer.parseInt(prop));
	}

	public static String getStringServerProperty(String key) {
		return ServerConfigAgent.loadServerProperty(key, (String) null);
	}

	/**
	 * The default is applied here after loading with a null default, so only a null result is
	 * replaced; an empty string is returned as it is.
	 */
	public static String getStringServerProperty(String key, String defaultValue) {
		String x = ServerConfigAgent.loadServerProperty(key, (String) null);

		if (x == null)
			return defaultValue;
		return x;
	}

	public static long getLongServerProperty(String key) {
		return Long.parseLong(ServerConfigAgent.loadServerProperty(key, (String) null));
	}

	public static Properties getServerProperties() {
		return serverProperties;
	}

	/**
	 * Each caller gets its own clone, so changes made by a caller never reach the shared defaults.
	 * This needs main or setDefaultServerSettings to have set the field first.
	 */
	public static ServerSettingsPacket getDefaultServerSettings() {
		return (ServerSettingsPacket) defaultServerSettings.clone();
	}

	public static void setDefaultServerSettings(ServerSettingsPacket ssp) {
		defaultServerSettings = ssp;
	}

	/**
	 * Plain concatenation, so the separators must come from the property values. For example
	 * "/opt" + "/ppm" + "/itg.war/" gives "/opt/ppm/itg.war/" on a non-jboss app server.
	 */
	public static String getServerArchiveDir() {

		return Server.getStringServerProperty("DEPLOY_BASE_PATH")
				+ Server.getStringServerProperty("SOLBEVEX_SERVER_DIRECTORY")
				+ getWarDirectory();
	}

	private static String getWarDirectory() {
		String appServer = Server.getStringServerProperty("APP_SERVER");
		// A missing APP_SERVER counts like "jboss" (any case) and gives the "/deploy" form; every
		// other value gives "/itg.war/".
		if ((appServer != null) && (!appServer.equalsIgnoreCase("jboss")))
			return "/itg.war/";
		else
			return "/deploy/itg.war/";
	}

	/**
	 * @param args unused; the server name is read from the
	 *            com.solbevex.core.server.SERVER_NAME system property.
	 * @return the configured server name, or null
	 */
	private static String getName(String[] args) {
		return System.getProperty(SERVER_NAME_SYSTEM_PROPERTY);
	}

	private static boolean isPrimaryServer() {
		// Unlike getBooleanServerProperty, only the exact lower-case "true" makes the server
		// primary; "TRUE" counts as secondary.
		String value = ServerConfigAgent.loadServerProperty("PRIMARY_SERVER", (String) null);
		return ((value != null) && value.equals("true"));
	}

	/**
	 * Collects the -Dcom.solbevex.core.server.* arguments as properties.
	 */
	private static Properties getPropertiesFromArgs(String[] args) {
		// Keeps only arguments that start with "-Dcom.solbevex.core.server." and maps them to
		// properties; any other argument is skipped. Example:
		// "-Dcom.solbevex.core.server.PORT=1099" gives key "com.solbevex.core.server.PORT" and value
		// "1099". A matching argument with no '=' throws IllegalArgumentException.
		Properties props = new Properties();
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-Dcom.solbevex.core.server.")) {
				// indexOf finds the first '=', so the value may contain more of them:
				// "-Dcom.solbevex.core.server.X=a=b" gives value "a=b". substring(2, pos) drops
				// the "-D" prefix.
				int pos = args[i].indexOf('=');
				if (pos < 0)
					throw new IllegalArgumentException(args[i]);
				String key = args[i].substring(2, pos);
				String value = args[i].substring(pos + 1);
				props.put(key, value);
			}
		}
		return props;
	}

	public static void loadKeyFiles() throws ServerDeploymentException {
		try {
			// Both key files must exist; if either is missing, startup stops before any key is
			// set.
			if (!FileUtils.fileExists(ServerConfigAgent.getAbsoluteFilePath("security/public_key.txt"))
					|| !FileUtils.fileExists(ServerConfigAgent.getAbsoluteFilePath("security/private_key.txt"))) {
				System.err.println("No public/private keys found. Please generate keys.");
				throw new ServerDeploymentException("No public/private keys found. Please generate keys.");
			}

			// The public key is set before the private key. An IOException from either constructor
			// becomes ServerDeploymentException, which main passes on.
			PasswordManager.setPublicKey(new ElGamalPublicKey(ServerConfigAgent.getAbsoluteFilePath("security/public_key.txt")));
			PasswordManager.setPrivateKey(new ElGamalPrivateKey(ServerConfigAgent.getAbsoluteFilePath("security/private_key.txt")));
		} catch (IOException ex) {
			System.err.println("Error loading public/private key pair.");
			throw new ServerDeploymentException("Error loading public/private key pair.");
		}
	}

	/**
	 * If a socket wait port is configured, starts a thread that connects to
	 * that port on localhost and reads from it. When the connection fails or
	 * is closed (Windows service shutdown), the server is stopped.
	 */
	private static void handleNTServiceConnect(String[] args) {
		String socketWaitPort = System.getProperty(SOCKET_WAIT_SYSTEM_PROPERTY);
		if (socketWaitPort != null) {
			// A non-numeric port throws NumberFormatException here, on the main thread; main
			// catches it in its general handler and turns it into ServerDeploymentException.
			final int port = Integer.parseInt(socketWaitPort);
			Thread t = new Thread() {
				@Override
                public void run() {
					try {
						// The loop blocks in read for as long as the connection lives, so only an
						// exception, such as a refused connect or a reset, leads to the shutdown
						// branch.
						Socket s = new Socket("localhost", port);
						while (true)
							s.getInputStream().read();
					} catch (Exception ex) {
						logger.log(LogLevel.ERROR, "Stopping server due to Windows service shutdown.");
						// isIntServer is still null if startup has not reached the point where the
						// server object is created, so only killServer runs then.
						if (isIntServer != null)
							isIntServer.stop();
						killServer(false);
					}finally{
						Logger.cleanupForThread();
					}
				}
			};
			t.start();
		}
	}

	public static void killServer(final boolean isError) {
		// For an error exit, server and user logging are switched off before the JVM exits.
		if (isError) {
			LogManager.setDefaultServerLoggingLevel(LogLevel.OFF);
			LogManager.setDefaultUserLoggingLevel(LogLevel.OFF);
		}
		(new Thread() {
			@Override
            public void run() {
				try{
					Runtime.getRuntime().exit(isError ? 1 : 0);
				}finally{
					Logger.cleanupForThread();
				}
			}
		}).start();
	}

	/**
	 * @param sup
	 * @throws RemoteException
	 */
	public static boolean openEntityOnClient(SmartURLPacket sup) throws RemoteException {
		// Needs main to have created isIntServer; before that this call fails with
		// NullPointerException.
		return isIntServer.openEntityOnClientAll(sup);
	}

	/**
	 * @param event
	 * @throws IOException
	 */
	public static void fireMultiServerEvent(Object event) throws IOException {
		if (isIntServer != null)
			isIntServer.fireMultiServerEvent(event);
		else
			logger.log(LogLevel.WARN, "The server is null, but fireMultiServerEvent is invoked ");
	}

	public static List getListOfServers(ObjectBroker broker) throws AppException {
		ArrayList servers = new ArrayList();

		getStringServerProperty("SOLBEVEX_SERVER_NAME");
		String serverList = getStringServerProperty("SOLBEVEX_SERVER_LIST");
		StringTokenizer tokens = new StringTokenizer(serverList, ";!");
		while (tokens.hasMoreTokens()) {
			// skip the server name
			tokens.nextToken();
			String url = tokens.nextToken();

			try {
				// Each URL is a single entry here, because ';' already split the list. Unreachable
				// servers are left out without notice, so the result may be empty.
				RemoteISIntegrityServer server = lookupServer(broker, url);

				servers.add(server);
			} catch (AppException e) {
				// No server for URL
			}
		}

		return servers;
	}

	public static RemoteISIntegrityServer lookupServer(ObjectBroker broker, String urlList) throws AppException {
		// The URLs are separated by ';'. Each pass of the loop below removes the URL it tried
		// unless that URL gives a usable server, so the loop ends after at most one try per URL.
		StringTokenizer tokens = new StringTokenizer(urlList, ";");

		List list = new ArrayList();

		while (tokens.hasMoreTokens())
			list.add(tokens.nextToken());

		RemoteISIntegrityServer server = null;
		Random rng = new Random();
		int index = 0;

		while (list.size() > 0) {
			try {
				// A uniformly random start spreads clients over the servers. For example, with
				// three URLs and nextInt giving 7, 7 % 3 = 1 picks the second URL.
				index = Math.abs(rng.nextInt()) % list.size();

				String url = (String) list.get(index);

				server = (RemoteISIntegrityServer) broker.lookup(url);

				// Skip servers that are not accepting connections or shutting down
				if ((!server.isAcceptingConnections()) || (server.shutdownInProgress())) {
					list.remove(index);

					// The stub of a rejected server is finalized and dropped before the next URL
					// is tried.
					if (server instanceof RemoteStub) {
						((RemoteStub) server).finalize();
						server = null;
					}

					continue;
				}

				return server;

			} catch (java.lang.Exception ex) {

				// The server is probably not reachable, try again (but do not
				// use the current).
				list.remove(index);
			}
		}

		throw new AppException("KNTA_Messages", "NO_SERVER_AVAILABLE");
	}

	/**
	 * @param url
	 * @return
	 * @throws MalformedURLException
	 * @throws RemoteException
	 * @throws NotBoundException
	 */
	public static Remote lookup(String url) throws RemoteException, NotBoundException, MalformedURLException {
		// Needs startObjectBroker to have run; broker is null before that.
		return broker.lookup(url);
	}

	public static ObjectBroker getBroker() {
		return broker;
	}

	/**
	 * Main method of Server.
	 */
	public static void main(String[] args) throws ServerDeploymentException {

		Properties cmdLineProps = null;
		try {
			// The watcher starts before any configuration is read, so a service shutdown is
			// noticed even during a slow startup.
			handleNTServiceConnect(args);

			cmdLineProps = getPropertiesFromArgs(args);
			// basicInit must come before the merge and before every property read below, because
			// it creates serverProperties.
			basicInit(getName(args));

			// Load the server's public/private key pair.
			loadKeyFiles();

			// Merge the command line properties into the server properties
			HashtableUtils.merge(cmdLineProps, serverProperties);

			// Set the installation locale
			String serverConfLocale = Server.getStringServerProperty("INSTALLATION_LOCALE");
			// Only the first '_' splits the value: "en_US" gives Locale("en", "US"), "zh_CN_x"
			// gives language "zh" and country "CN_x", and "fr" gives a language-only locale. A
			// missing value throws NullPointerException, which the general handler turns into
			// ServerDeploymentException.
			if (serverConfLocale.indexOf("_") != -1) {
				LocaleUtil.setLocale(new java.util.Locale(serverConfLocale.substring(0, serverConfLocale.indexOf("_")), serverConfLocale.substring(serverConfLocale.indexOf("_") + 1)));
			} else {
				LocaleUtil.setLocale(new java.util.Locale(serverConfLocale));
			}
			LocaleUtil.setServerFlag(true);

			// The broker starts before the settings packet is built, so a port or SSL failure such
			// as BindException aborts startup early.
			startObjectBroker();

			// Initialize serverSettings
			defaultServerSettings = new ServerSettingsPacket(
					Server.getBooleanServerProperty("ENABLE_SQL_TRACE"),
					true,
					true,
					Server.getStringServerProperty("BASE_URL"),
					Server.getStringServerProperty("BASE_PATH"),
					Server.getBooleanServerProperty("RESTRICT_BYPASS_EXECUTION_TO_MANAGERS"),
					TimeZone.getTimeZone(Server.getStringServerProperty("TIME_ZONE")),
					Server.getBooleanServerProperty("CLOSE_BROWSER_ON_APPLET_EXIT"),
					Server.getStringServerProperty("WORKBENCH_PRESENTATION_KEY"),
					Server.getBooleanServerProperty("ENABLE_OVERVIEW_PAGE_BUILDER"));

			defaultServerSettings.setAuthenticationModes(ServerConfigAgent.getAuthenticationModes());

			// Each of these password limits must be set and numeric; otherwise
			// NumberFormatException aborts startup through the general handler.
			defaultServerSettings.setUserPasswordMinLength(getIntServerProperty("USER_PASSWORD_MIN_LENGTH"));
			defaultServerSettings.setUserPasswordMaxLength(getIntServerProperty("USER_PASSWORD_MAX_LENGTH"));
			defaultServerSettings.setUserPasswordMinDigits(getIntServerProperty("USER_PASSWORD_MIN_DIGITS"));
			defaultServerSettings.setUserPasswordMinSpecial(getIntServerProperty("USER_PASSWORD_MIN_SPECIAL"));
			defaultServerSettings.setPasswordExpDays(getIntServerProperty("PASSWORD_EXPIRATION_DAYS"));

			defaultServerSettings.setJDBCLoggingEnabled(Server.getBooleanServerProperty("ENABLE_JDBC_LOGGING"));

			defaultServerSettings.setAutoCompRefreshRate(getStringServerProperty("AUTOCOMPLETE_STATUS_REFRESH_RATE"));
			// Logging is configured from BASE_PATH/conf/logging.conf only if no configuration is
			// in place yet.
			if (!LogConfigurator.isConfigurationComplete()) {
				// specify location of the log configuration file
				String logConfig = getStringServerProperty("BASE_PATH") + "/" + "conf/logging.conf";

				LogConfigurator.configureAndWatch(logConfig, 30000L);
			}			
			//Set logon method and service provider security group id and name.
			defaultServerSettings.setLogonMethod(Server.getStringServerProperty("LOGON_METHOD"));
			// The flag starts false and becomes true only when the query below finds the group, so
			// a blank name, an unknown name or a failed query all leave it false.
			defaultServerSettings.setServiceProviderSecGroupDefined(false);
			String serviceProviderSecGroupName = Server.getStringServerProperty("SERVICE_PROVIDER_SECURITY_GROUP");
			if (serviceProviderSecGroupName != null && serviceProviderSecGroupName.trim().length() > 0) {
				serviceProviderSecGroupName = serviceProviderSecGroupName.trim();
				Connection conn = null;
				try {
					// The connection is opened with the configured database user, password and
					// JDBC URL and closed in finally. Query failures are logged only at DEBUG and
					// do not stop startup.
					conn = DBUtils.createJdbcConnection(ServerConfigAgent.getDBUser(), ServerConfigAgent.getDBPassword(), ServerConfigAgent.getJDBCUrl());
					QueryRequest req = new QueryRequest();
					req.addSQL(SELECT_SG_ID_BY_NAME);
					req.addParameter(serviceProviderSecGroupName);
					QueryResult res = QueryAgent.executeQuery(conn, req);
					if (res.getRowCount() > 0) {
						Integer sgId = res.getInteger(0, 0);
						defaultServerSettings.setServiceProviderSecGroupName(serviceProviderSecGroupName);
						defaultServerSettings.setServiceProviderSecGroupID(sgId);
						defaultServerSettings.setServiceProviderSecGroupDefined(true);
					}
				} catch (Exception e) {
					logger.log(LogLevel.DEBUG, "Exception " + e.getMessage() + " thrown while setting SERVICE_PROVIDER_SECURITY_GROUP:" + serviceProviderSecGroupName);
				} finally {
					if (conn != null)
						conn.close();
				}
			}

			logger.log(LogLevel.ERROR, "HP Project and Portfolio Management v" + ServerVersion.getFullVersion());
			logger.log(LogLevel.INFO, "Server logging started.");
			logger.log(LogLevel.INFO, "Server '" + getStringServerProperty("SOLBEVEX_SERVER_NAME") + "' " + (isPrimaryServer() ? "(primary)" : "(secondary)"));
			ServerConfigAgent.displayServerProperties();

			logger.log(LogLevel.ERROR, MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages",
					"LOCAL_IP_ADDRESS"), getStringServerProperty("LOCAL_IP")));

			try {
				String message = LicenseManager.validateLicenseKey();
				logger.log(LogLevel.ERROR, message);
				// The license check runs before the server object exists; a LicenseException
				// becomes ServerDeploymentException, which the first outer handler catches to
				// close the broker.
				if (LicenseManager.getSiteKey().canUnlock(9)) {
					logger.log(LogLevel.ERROR, "OptQuest Engine Version " + PortfolioOptimization.GetVersion());
				}
			} catch (LicenseException e) {
				logger.log(LogLevel.ERROR, e.getMessage());
				throw new ServerDeploymentException(e.getMessage());
			}

			try {
				logger.log(LogLevel.ERROR, new java.util.Date());
				if (broker == null) {
					logger.log(LogLevel.ERROR, MessageFormatter.formatMessage(ResourceUtil.getMessage(
							KNTA_MESSAGES_BUNDLE, "STARTING_REGISTRY_ON_PORT"), ""
							+ ServerConfigAgent.getRMIRegistryPort()));
					startObjectBroker();
				}
				// The server object is created only after configuration, keys, settings and
				// license have succeeded.
				isIntServer = new ISIntegrityServerImpl();

				printSystemInfo();
				logger.log(LogLevel.DEBUG, getStringServerProperty("RMI_URL"));
				// rebind replaces any object already bound under the registry name, and clients
				// can reach the server only after this call.
				broker.getLocalRegistry().rebind(ServerConfigAgent.getRMIRegistryName(), isIntServer);
				logger.log(LogLevel.ERROR, ResourceUtil.getMessage(KNTA_MESSAGES_BUNDLE, "SERVER_READY"));
				if (!LogConfigurator.isConsoleLoggingEnabled()) {
					// output to console, server is ready, even if console
					// logging is off
					System.out.println(ResourceUtil.getMessage(KNTA_MESSAGES_BUNDLE, "SERVER_READY"));
				}
			} catch (Exception e) {
				// A failure in this block is logged and its database connections are cleaned up,
				// and main then throws ServerDeploymentException.
				if (e instanceof LicenseException)
					logger.log(LogLevel.ERROR, e.getMessage());
				else
					logger.log(LogLevel.ERROR, e);
				logger.log(LogLevel.ERROR, ResourceUtil.getMessage(KNTA_MESSAGES_BUNDLE, "SERVER_STARTUP_FAILED"));
				// If the server object was already created, its database connections are cleaned
				// up before the failure is rethrown.
				if (isIntServer != null){
					isIntServer.getDBConnectionBroker().cleanup();
				}
				throw new ServerDeploymentException(e.getMessage());
			}

		} catch (ServerDeploymentException sde) {
			// A refused start leaves no broker listening (its accept thread would keep the JVM up).
			if (broker != null)
				broker.close();
			// ServerDeploymentException is caught before the general Exception handler so that it
			// is rethrown as it is rather than wrapped again.
			throw sde;
		} catch (InvalidParameterException ex) {

			System.err.println(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages",
					"ERROR_READING_SERVER_CONF"), ex.getMessage()));
			throw new ServerDeploymentException(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages",
					"ERROR_READING_SERVER_CONF"), ex.getMessage()));
		} catch (BindException be) {
			System.err.println(ResourceUtil.getMessage(KNTA_MESSAGES_BUNDLE, "RMI_BINDING_FAILED"));
			throw new ServerDeploymentException((ResourceUtil.getMessage(KNTA_MESSAGES_BUNDLE,
					"RMI_BINDING_FAILED")).getMessage());
		} catch (InternalError ie) {
			System.err.println(ResourceUtil.getMessage(KNTA_MESSAGES_BUNDLE, "SERVER_STARTUP_INTERNAL_ERROR"));
			throw new ServerDeploymentException((ResourceUtil.getMessage(KNTA_MESSAGES_BUNDLE,
					"SERVER_STARTUP_INTERNAL_ERROR")).getMessage());
		} catch (Exception ex) {
			//Any other exception, just print it out.
			ex.printStackTrace();
			// Wrapping keeps only the message text of the original exception; the stack trace
			// appears only through printStackTrace above.
			if (broker != null)
				broker.close();
			throw new ServerDeploymentException(ex.getMessage());
		}
	}

	private static void printSystemInfo() {
		// The version comes from the manifest of the org.jboss package. This line and the Java, VM
		// and OS lines below are logged at ERROR, like the other startup banners in main.
		String version = Package.getPackage("org.jboss").getImplementationVersion();
		logger.log(LogLevel.ERROR, MessageFormatter.formatMessage(ResourceUtil.getMessage(KNTA_MESSAGES_BUNDLE,
				SERVER_VERSION_INFO), version));
		logger.log(LogLevel.ERROR, MessageFormatter.formatMessage(ResourceUtil
				.getMessage(KNTA_MESSAGES_BUNDLE, JAVA_VERSION), new String[] {
				System.getProperty(JAVA_VERSION_SYS_PROPERTY), System.getProperty(JAVA_VENDOR_SYS_PROPERTY) }));
		logger.log(LogLevel.ERROR, MessageFormatter.formatMessage(ResourceUtil
				.getMessage(KNTA_MESSAGES_BUNDLE, JAVA_VM), new String[] {
				System.getProperty(JAVA_VM_NAME_SYS_PROPERTY), System.getProperty(JAVA_VM_VERSION_SYS_PROPERTY),
				System.getProperty(JAVA_VM_VENDOR_SYS_PROPERTY) }));
		logger.log(LogLevel.ERROR, MessageFormatter.formatMessage(ResourceUtil
				.getMessage(KNTA_MESSAGES_BUNDLE, OS_SYSTEM), new String[] {
				System.getProperty(OS_NAME_SYS_PROPERTY), System.getProperty(OS_VERSION_SYS_PROPERTY),
				System.getProperty(OS_ARCH_SYS_PROPERTY) }));

	}

	
	private static void startObjectBroker() throws IOException {
		// Keystore path and passphrase fall back to built-in defaults when unset; they are used
		// only on the SSL path below.
		String keystore = ServerConfigAgent.getServerProperty("KEY_STORE_FILE", "security/keystore");
		String passphrase = ServerConfigAgent.getServerProperty("KEY_STORE_PASSWORD", "passphrase");
		int port = ServerConfigAgent.getRMIRegistryPort();

		// An RMI_URL starting with "rmis:" selects an SSL broker using the keystore; any other
		// scheme gives a plain broker on the same host and port.
		if (ServerConfigAgent.getServerProperty("RMI_URL").startsWith("rmis:")) {
			logger.log(LogLevel.INFO, "Starting RMI over SSL on port " + port);
			broker = new ObjectBroker(ServerConfigAgent.getRMIRegistryHostName(), port, keystore, passphrase);
		} else {
			logger.log(LogLevel.INFO, "Starting RMI on port " + port);
			broker = new ObjectBroker(ServerConfigAgent.getRMIRegistryHostName(), port);
		}		
		// The thread timeout is 30000 ms, that is 30 seconds.
		broker.setThreadTimeout(30000L);
	}
	
	/**
	 * Reads the server configuration and configures the properties of the
	 * server with the given name, or of the first server if none matches.
	 * 
	 * @param name
	 * @throws IOException
	 * @throws InvalidParameterException
	 */
	public static void basicInit(String name) throws IOException, InvalidParameterException {
		String location = System.getProperty("com.solbevex.core.server.HOME");

		// Returns one Properties object per configured server; an empty list makes the get call
		// below throw IndexOutOfBoundsException.
		List plainProps = ServerConfigAgent.readServerConf(location);

		int index = 0;

		// The first entry whose SOLBEVEX_SERVER_NAME equals the name wins, and index stays 0 when
		// nothing matches or the name is null. For example, name "s2" with entries s1, s2 gives
		// index 1.
		if (name != null) {
			// We'll loop through, looking for this name
			for (int i = 0; i < plainProps.size(); i++) {
				Properties p = (Properties) plainProps.get(i);
				if (name.equals(p.getProperty("com.solbevex.core.server.SOLBEVEX_SERVER_NAME"))) {
					index = i;
					break;
				}
			}
		}

		//
		// Now run the configure agent
		//

		serverProperties = ServerConfigAgent.configure((Properties) plainProps.get(index));

	}

	/**
	 * Returns the current date of the database.
	 */
	public static Timestamp getDatabaseTimestamp(Connection conn) throws AppException {

		List timestampVector = new ArrayList();
		final String SELECT_DATABASE_TIME_STAMP = "SELECT CURRENT_DATE FROM sys.dual";

		// Runs the query with no parameters and builds a Timestamp from each row.
		timestampVector = AgentUtils.runPSQuery(conn, SELECT_DATABASE_TIME_STAMP, new String[] {},
				AgentUtils.getTimestampConstructor());
		// Only the first row is used; an empty result throws IndexOutOfBoundsException.
		Timestamp dbTimestamp = (Timestamp) timestampVector.get(0);

		logger.log(LogLevel.DEBUG, "Database Time Stamp :-" + dbTimestamp);

		return dbTimestamp;
	}
}
