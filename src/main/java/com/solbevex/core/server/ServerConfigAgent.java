package com.solbevex.core.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.sc.security.auth.SingleSignOn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Reads the server configuration (server.conf) and holds the properties of the running server.
 *
 * server.conf holds lines "com.solbevex.core.server.NAME=value"; blank lines and lines starting
 * with '#' are skipped. The lines before the first line starting with '@' configure the primary
 * server; each '@' line starts the section of a further server, which begins as a copy of the
 * primary's settings read so far and overrides them with its own lines. Properties are kept under
 * their full prefixed names; the getters take the name with or without the prefix.
 */
public class ServerConfigAgent
{
	///////////////////////////////////////////////////////////////////////////
	/////////////////////        CONSTANTS        /////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	public static final String PROPERTY_PREFIX = "com.solbevex.core.server.";

	public static final String SERVER_CONF_FILENAME = "server.conf";

	/** Name of the property holding the Quality Center web service URL. */
	public static final String QUALITY_CENTER_WEB_SERVICE_URL = "QUALITY_CENTER_WEB_SERVICE_URL";

	/** System property naming the directory that holds server.conf. */
	static final String HOME_SYSTEM_PROPERTY = "com.solbevex.core.server.HOME";

	/** Properties the server cannot run without; configure refuses a server that lacks one. */
	static final String[] REQUIRED_PROPERTIES = { "JDBC_URL", "DB_USERNAME", "DB_PASSWORD", "RMI_URL", "BASE_URL" };

	/**
	 * Defaults of the properties that a server.conf may leave out, as name/value pairs. A default
	 * that is a number makes the property numeric: configure refuses a value that is not one.
	 */
	static final String[][] DEFAULTS = {
		{ "SERVER_MODE", "NORMAL" },
		{ "PRIMARY_SERVER", "true" },
		{ "INSTALLATION_LOCALE", "en_US" },
		{ "I18N_ENCODING", "UTF-8" },
		{ "I18N_REPORTS_ENCODING", "UTF-8" },
		{ "I18N_LAYOUT_DIRECTION", "LTR" },
		{ "AUTHENTICATION_MODE", "ITG" },
		{ "USER_PASSWORD_CIPHER", "ElGamal" },
		{ "LOGON_METHOD", "" },
		{ "APP_SERVER", "jboss" },
		{ "ATTACHMENT_DIRNAME", "attachments" },
		{ "KEY_STORE_FILE", "security/keystore" },
		{ "TRANSFER_PATH", "transfers" },
		{ "TEMP_DIR", "tmp" },
		{ "REPORT_DIR", "reports" },
		{ "BASE_LOG_DIR", "logs" },
		{ "PACKAGE_LOG_DIR", "logs" },
		{ "DISTRIBUTION_LOG_DIR", "logs" },
		{ "REPORT_LOG_DIR", "logs" },
		{ "REQUEST_LOG_DIR", "logs" },
		{ "VALIDATION_LOG_DIR", "logs" },
		{ "AUTOCOMPLETE_STATUS_REFRESH_RATE", "1000" },
		{ "REPORTING_STATUS_REFRESH_RATE", "5000" },
		{ "LOAD_FACTOR", "1" },
		{ "SEARCH_TIMEOUT", "0" },
		{ "PORTLET_EXEC_TIMEOUT", "20" },
		{ "PORTLET_MAX_ROWS_RETURNED", "200" },
		{ "VISUALIZATION_EXEC_TIMEOUT", "60" },
		{ "USER_PASSWORD_MIN_LENGTH", "1" },
		{ "USER_PASSWORD_MAX_LENGTH", "16" },
		{ "USER_PASSWORD_MIN_DIGITS", "0" },
		{ "USER_PASSWORD_MIN_SPECIAL", "0" },
		{ "PASSWORD_EXPIRATION_DAYS", "0" },
		{ "PASSWORD_REUSE_RESTRICTION_DAYS", "0" },
		{ "MAX_LOGON_TRIES", "0" },
		{ "SOLBEVEX_SESSION_TIMEOUT", "60" },
		{ "DB_LOGIN_TIMEOUT", "20" },
		{ "MAX_ITG_DB_CONNECTIONS", "60" },
		{ "MAX_STATEMENT_CACHE_SIZE", "50" },
		{ "MAX_DB_CONNECTION_LIFE_TIME", "720" },
		{ "MAX_DB_CONNECTION_IDLE_TIME", "5" },
		{ "MAX_DB_CONNECTION_WAIT_TIME", "30" },
		{ "MAX_EXECUTION_MANAGERS", "15" },
		{ "MAX_RELEASE_EXECUTION_MANAGERS", "5" },
		{ "MAX_WORKER_THREADS", "10" },
		{ "THREAD_POOL_MIN_THREADS", "1" },
		{ "THREAD_POOL_MAX_THREADS", "10" },
		{ "REQUEST_BATCH_UPDATE_THREAD_POOL_MAX", "5" },
		{ "KEEP_ALIVE_INTERVAL", "5" },
		{ "SCHEDULER_INTERVAL", "60" },
		{ "SYNCH_EXEC_INIT_WAIT_TIME", "1000" },
		{ "SYNCH_EXEC_POLL_INTERVAL", "1000" },
		{ "SYNCH_EXEC_MAX_POLL_TRIES", "60" },
		{ "MENU_CACHE_SIZE", "100" },
		{ "RULES_CACHE_SIZE", "1000" },
		{ "RULES_CACHE_TIMEOUT", "300" },
		{ "VALIDATION_VALUE_CACHE_SIZE", "1000" },
		{ "VALIDATION_VALUE_CACHE_TIMEOUT", "300" },
		{ "VALIDATION_CACHE_TIMEOUT", "300" },
		{ "VALIDATION_ID_CACHE_SIZE", "1000" },
		{ "REQUEST_TYPE_CACHE_SIZE", "100" },
		{ "REQUEST_TYPE_CACHE_TIMEOUT", "300" },
		{ "DEMAND_FIELDS_CACHE_SIZE", "100" },
		{ "DEMAND_FIELDS_CACHE_TIMEOUT", "300" },
		{ "SCORING_KEY_CACHE_SIZE", "100" },
		{ "SCORING_KEY_CACHE_TIMEOUT", "300" },
		{ "TABLE_ENTRY_CACHE_SIZE", "1000" },
		{ "TABLE_ENTRY_CACHE_TIMEOUT", "300" },
		{ "APPLET_KEY_CLEANUP_INTERVAL", "60" },
		{ "DAYS_TO_KEEP_APPLET_KEYS", "1" },
		{ "COMMANDS_CLEANUP_INTERVAL", "1440" },
		{ "DAYS_TO_KEEP_COMMANDS_ROWS", "2" },
		{ "INTERFACE_CLEANUP_INTERVAL", "1440" },
		{ "DAYS_TO_KEEP_INTERFACE_ROWS", "14" },
		{ "LOGON_ATTEMPTS_CLEANUP_INTERVAL", "1440" },
		{ "DAYS_TO_KEEP_LOGON_ATTEMPT_ROWS", "7" },
		{ "DEBUG_MESSAGE_CLEANUP_INTERVAL", "60" },
		{ "HOURS_TO_KEEP_DEBUG_MESSAGE_ROWS", "24" },
		{ "NOTIFICATIONS_CLEANUP_INTERVAL", "1440" },
		{ "NOTIFICATIONS_CLEANUP_PERIOD", "30" },
		{ "SHARED_LOCK_CLEANUP_INTERVAL", "60" },
		{ "PENDING_ASSIGNMENTS_CLEANUP_INTERVAL", "60" },
		{ "PENDING_EV_UPDATES_CLEANUP_INTERVAL", "60" },
		{ "PFM_PROJECTED_TOTAL_CALCULATION_INTERVAL", "60" },
		{ "PROGRAM_SUMMARY_CONDITION_INTERVAL", "60" },
		{ "COST_ROLLUP_INTERVAL_MINUTES", "60" },
		{ "EMAIL_NOTIFICATION_CHECK_INTERVAL", "1" },
		{ "DATE_NOTIFICATION_INTERVAL", "1440" },
		{ "TMG_DATE_NOTIFICATION_INTERVAL", "1440" },
		{ "WF_SCHEDULED_TASK_INTERVAL", "60" },
		{ "WF_SCHEDULED_TASK_PRIORITY", "5" },
		{ "WF_TIMEOUT_REAPER_INTERVAL", "60" },
		{ "WF_TIMEOUT_REAPER_ITERATIONS", "100" },
		{ "STATS_CALC_WAKE_UP_TIME", "0" },
		{ "STATS_CALC_DAY_OF_WEEK", "1" },
		{ "STATS_CALC_WEEK_INTERVAL", "1" },
		{ "FLS_PENDING_DENORM_WAKE_UP_TIME", "0" },
		{ "FLS_PENDING_DENORM_DAY_OF_WEEK", "1" },
		{ "FLS_PENDING_DENORM_WEEK_INTERVAL", "1" },
		{ "LDAP_GROUP_RECURSION_LIMIT", "100" },
		{ "MULTICAST_PORT", "46545" },
		{ "MULTICAST_LEASE_MILLIS", "5000" },
		{ "SMTP_PORT", "25" },
		{ "DIST_ENGINE_MONITOR_SLEEP_TIME", "5000" },
	};

	///////////////////////////////////////////////////////////////////////////
	/////////////////////        ATTRIBUTES       /////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	/** Directory in which server.conf was last read; relative paths are resolved against it. */
	private static String solbevexHome;

	private static SingleSignOn singleSignOn;

	/**
	 * Tells "not tried yet" apart from "tried and got null".
	 */
	private static boolean singleSignOnLoaded;

	///////////////////////////////////////////////////////////////////////////
	////////////////////////       METHODS        /////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Reads server.conf from the directory named by the com.solbevex.core.server.HOME system
	 * property, or from the working directory.
	 */
	public static List readServerConf() throws IOException, InvalidParameterException
	{
		return readServerConf(null);
	}

	/**
	 * Reads the server.conf of the given directory (null: the HOME system property, then the
	 * working directory) and returns one Properties a server, the primary first. Each server also
	 * gets the list of all servers (SOLBEVEX_SERVER_LIST: name!url pairs separated by ';') and of
	 * all RMI URLs (RMI_URL_LIST) unless its section sets them.
	 */
	public static List readServerConf(String location) throws IOException, InvalidParameterException
	{
		if (location == null)
			location = System.getProperty(HOME_SYSTEM_PROPERTY, ".");
		List servers = new ArrayList();
		parseSections(new File(location, SERVER_CONF_FILENAME), servers, false);
		// Set only after the parse succeeds, so a failed read keeps the previous home.
		// applyDefaults takes BASE_PATH from it, so reading server.conf first makes BASE_PATH
		// default to the directory of server.conf.
		solbevexHome = new File(location).getAbsolutePath();

		StringBuffer serverList = new StringBuffer();
		StringBuffer urlList = new StringBuffer();
		for (int i = 0; i < servers.size(); i++)
		{
			Properties p = (Properties) servers.get(i);
			if (i > 0)
			{
				serverList.append(';');
				urlList.append(';');
			}
			// a server without a name gets the default name that configure gives it
			String name = p.getProperty(PROPERTY_PREFIX + "SOLBEVEX_SERVER_NAME",
					p.getProperty(PROPERTY_PREFIX + "SOLBEVEX_SERVER_DIRECTORY", "server"));
			serverList.append(name).append('!')
					.append(p.getProperty(PROPERTY_PREFIX + "RMI_URL", ""));
			urlList.append(p.getProperty(PROPERTY_PREFIX + "RMI_URL", ""));
		}
		for (int i = 0; i < servers.size(); i++)
		{
			Properties p = (Properties) servers.get(i);
			// A section's own setting wins. Sections copy the primary, so a list set in the
			// primary section reaches every server.
			if (p.getProperty(PROPERTY_PREFIX + "SOLBEVEX_SERVER_LIST") == null)
				p.setProperty(PROPERTY_PREFIX + "SOLBEVEX_SERVER_LIST", serverList.toString());
			if (p.getProperty(PROPERTY_PREFIX + "RMI_URL_LIST") == null)
				p.setProperty(PROPERTY_PREFIX + "RMI_URL_LIST", urlList.toString());
		}
		return servers;
	}

	/**
	 * Parses a configuration file of "name=value" lines into propList, one Properties a section.
	 * Blank lines and lines starting with '#' are skipped. A line starting with '@' starts a new
	 * section that begins as a copy of the first one.
	 *
	 * @param fileName the file; a relative name is resolved against location, or against the
	 *            server's home when location is null
	 * @param propList receives the sections, the first section first
	 * @param addEmptySection whether a file with no setting at all still gives one (empty) section
	 * @param location directory of the file, or null
	 * @throws IOException when the file cannot be read or holds a line that is not a setting
	 */
	public static void parseFile(String fileName, List propList, boolean addEmptySection, String location)
			throws IOException
	{
		File file = new File(fileName);
		if (!file.isAbsolute())
			file = (location != null) ? new File(location, fileName) : new File(getAbsoluteFilePath(fileName));
		try
		{
			parseSections(file, propList, addEmptySection);
		} catch (InvalidParameterException ex)
		{
			// Only the message is kept, because this method may throw only IOException.
			throw new IOException(ex.getMessage());
		}
	}

	/**
	 * Reads the sections of a configuration file; a line that is neither blank, a comment, a
	 * section start nor a "name=value" setting is refused.
	 */
	private static void parseSections(File file, List propList, boolean addEmptySection)
			throws IOException, InvalidParameterException
	{
		// FileReader decodes with the platform's default charset.
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try
		{
			Properties first = new Properties();
			Properties current = first;
			List sections = new ArrayList();
			sections.add(first);
			boolean anySetting = false;
			String line;
			int lineNumber = 0;
			while ((line = reader.readLine()) != null)
			{
				lineNumber++;
				if (line.startsWith("@"))
				{
					// Only an '@' in the first column starts a section, because the check comes
					// before the trim. The rest of that line is ignored. Nothing changes the first
					// section after its first '@', so every further section starts from the
					// complete primary section.
					current = (Properties) first.clone();
					sections.add(current);
					continue;
				}
				// The trim comes after the '@' check, so an indented "@x" line is read as a
				// setting and refused when it has no '='.
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				int index = line.indexOf('=');
				// Refuses a line with no '=' and a line starting with '=', whose name would be
				// empty. An empty value, as in "NAME=", is stored as "".
				if (index <= 0)
					throw new InvalidParameterException(file.getPath() + ", line " + lineNumber + ": " + line);
				// Only the first '=' splits, so "A=b=c" sets A to "b=c". Name and value are
				// trimmed, and a later line for the same name overwrites the earlier one.
				current.setProperty(line.substring(0, index).trim(), line.substring(index + 1).trim());
				anySetting = true;
			}
			// A file holding only blank and comment lines adds nothing unless addEmptySection is
			// set. A file with '@' lines but no settings still adds its sections.
			if (anySetting || addEmptySection || sections.size() > 1)
				propList.addAll(sections);
		} finally
		{
			// Closed even when a refused line throws.
			reader.close();
		}
	}

	/**
	 * Configures one server's properties read from server.conf and makes them the running
	 * server's properties.
	 */
	public static Properties configure(Properties plainProps) throws InvalidParameterException
	{
		return configure(plainProps, true);
	}

	/**
	 * Checks the properties of one server, fills in the defaults and the derived properties and
	 * returns the result; with install set, the result also becomes the running server's
	 * properties. The given properties are not changed.
	 *
	 * @throws InvalidParameterException when a required property is missing, a numeric one is not
	 *             a number, or the RMI URL is not of the form rmi[s]://host:port/name
	 */
	public static Properties configure(Properties plainProps, boolean install) throws InvalidParameterException
	{
		Properties props = new Properties();
		// The copy leaves plainProps unchanged. putAll copies only the entries, not any defaults
		// chained to plainProps.
		props.putAll(plainProps);

		for (int i = 0; i < REQUIRED_PROPERTIES.length; i++)
		{
			String value = props.getProperty(PROPERTY_PREFIX + REQUIRED_PROPERTIES[i]);
			// A value of only blanks counts as missing.
			if (value == null || value.trim().length() == 0)
				throw new InvalidParameterException("Missing parameter " + REQUIRED_PROPERTIES[i]);
		}
		parseRMIUrl(props.getProperty(PROPERTY_PREFIX + "RMI_URL"));

		applyDefaults(props);

		for (int i = 0; i < DEFAULTS.length; i++)
		{
			// A default of "" (LOGON_METHOD) or a word is not a number, so those properties are
			// not checked.
			if (!isNumber(DEFAULTS[i][1]))
				continue;
			// Never null: applyDefaults has set every DEFAULTS name. An empty configured value is
			// kept by setDefault and then refused as not a number.
			String value = props.getProperty(PROPERTY_PREFIX + DEFAULTS[i][0]).trim();
			// Only integers within long range pass; LOAD_FACTOR alone may also be a decimal such
			// as "0.5". Long.parseLong takes a sign, so "-1" passes. A value beyond int range,
			// e.g. 3000000000, passes here, but getIntProperty later logs a warning and returns
			// the default instead.
			if (!isNumber(value) && !(DEFAULTS[i][0].equals("LOAD_FACTOR") && isDecimal(value)))
				throw new InvalidParameterException("Parameter " + DEFAULTS[i][0] + " must be a number: " + value);
			// Stores the trimmed value, so readers see no surrounding blanks.
			props.setProperty(PROPERTY_PREFIX + DEFAULTS[i][0], value);
		}

		// With install false the caller can check a server's configuration without touching the
		// running one. With install true the returned object itself becomes the running server's
		// properties, so later changes to it take effect.
		if (install)
			installProperties(props);
		return props;
	}

	/**
	 * Makes the given properties the running server's, with the defaults of the properties they
	 * leave out; used by the tools that run the server code inside their own process.
	 */
	public static void initServerProperties(Properties props)
	{
		// Unlike configure, this checks neither required nor numeric properties, nor the RMI URL.
		Properties p = new Properties();
		p.putAll(props);
		applyDefaults(p);
		installProperties(p);
	}

	private static void applyDefaults(Properties props)
	{
		for (int i = 0; i < DEFAULTS.length; i++)
			setDefault(props, DEFAULTS[i][0], DEFAULTS[i][1]);

		String home = (solbevexHome != null) ? solbevexHome : new File(".").getAbsolutePath();
		setDefault(props, "BASE_PATH", home);
		// Name defaults to directory, then directory to the now set name. With neither set, both
		// become "server"; with only directory "d", the name is "d".
		setDefault(props, "SOLBEVEX_SERVER_NAME", props.getProperty(PROPERTY_PREFIX + "SOLBEVEX_SERVER_DIRECTORY", "server"));
		setDefault(props, "SOLBEVEX_SERVER_DIRECTORY", props.getProperty(PROPERTY_PREFIX + "SOLBEVEX_SERVER_NAME"));
		setDefault(props, "TIME_ZONE", TimeZone.getDefault().getID());
		String url = props.getProperty(PROPERTY_PREFIX + "RMI_URL");
		setDefault(props, "RMI_URL_LIST", url == null ? "" : url);
		setDefault(props, "SOLBEVEX_SERVER_LIST", props.getProperty(PROPERTY_PREFIX + "SOLBEVEX_SERVER_NAME") + "!" + (url == null ? "" : url));
		if (props.getProperty(PROPERTY_PREFIX + "LOCAL_IP") == null)
		{
			String ip;
			try
			{
				// getLocalHost throws UnknownHostException, an IOException, when the host name
				// does not resolve. The loopback address is used then. The address is fixed once,
				// when the properties are configured.
				ip = InetAddress.getLocalHost().getHostAddress();
			} catch (IOException ex)
			{
				ip = InetAddress.getLoopbackAddress().getHostAddress();
			}
			props.setProperty(PROPERTY_PREFIX + "LOCAL_IP", ip);
		}
	}

	private static void setDefault(Properties props, String name, String value)
	{
		// Only an absent property counts as unset; an empty one is kept. A null value is skipped
		// because Properties, being a Hashtable, refuses null values.
		if (props.getProperty(PROPERTY_PREFIX + name) == null && value != null)
			props.setProperty(PROPERTY_PREFIX + name, value);
	}

	private static boolean isNumber(String s)
	{
		try
		{
			Long.parseLong(s.trim());
			return true;
		} catch (NumberFormatException ex)
		{
			return false;
		}
	}

	private static boolean isDecimal(String s)
	{
		try
		{
			Float.parseFloat(s.trim());
			return true;
		} catch (NumberFormatException ex)
		{
			return false;
		}
	}

	private static synchronized void installProperties(Properties props)
	{
		// getSingleSignOn is synchronized on the same class, so the reset cannot land in the
		// middle of a load. The next call reads SINGLE_SIGN_ON from the new properties.
		Server.serverProperties = props;
		singleSignOn = null;
		singleSignOnLoaded = false;
	}

	/**
	 * Splits an RMI URL "rmi://host:port/name" (or "rmis:" for RMI over SSL) into host, port and
	 * name.
	 */
	static String[] parseRMIUrl(String url) throws InvalidParameterException
	{
		StringTokenizer tokens = new StringTokenizer(url == null ? "" : url.trim(), ":/");
		if (tokens.countTokens() != 4)
			throw new InvalidParameterException("Invalid RMI_URL " + url + ": expected rmi://host:port/name");
		String scheme = tokens.nextToken();
		if (!scheme.equals("rmi") && !scheme.equals("rmis"))
			throw new InvalidParameterException("Invalid RMI_URL " + url + ": expected rmi://host:port/name");
		String host = tokens.nextToken();
		String port = tokens.nextToken();
		String name = tokens.nextToken();
		try
		{
			// Accepts ports 1 to 65535 only. A non-numeric port falls into the
			// NumberFormatException branch and gets the same message.
			int p = Integer.parseInt(port);
			if (p <= 0 || p > 65535)
				throw new InvalidParameterException("Invalid port in RMI_URL " + url);
		} catch (NumberFormatException ex)
		{
			throw new InvalidParameterException("Invalid port in RMI_URL " + url);
		}
		// The port stays a string; getRMIRegistryPort parses it again.
		return new String[] { host, port, name };
	}

	private static String[] rmiUrlParts()
	{
		try
		{
			return parseRMIUrl(getServerProperty("RMI_URL"));
		} catch (InvalidParameterException ex)
		{
			// Unchecked, since configure has validated RMI_URL. When no configuration is loaded,
			// the property is null, so parsing "" finds no tokens and this throws.
			throw new IllegalStateException(ex.getMessage());
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//////////////////////      PROPERTY ACCESS       /////////////////////////
	///////////////////////////////////////////////////////////////////////////

	private static String fullName(String key)
	{
		// "X" and "com.solbevex.core.server.X" name the same property.
		return key.startsWith(PROPERTY_PREFIX) ? key : PROPERTY_PREFIX + key;
	}

	/**
	 * Returns the running server's property of the given name (with or without the
	 * "com.solbevex.core.server." prefix), or defaultValue when it is not set or no configuration
	 * has been loaded.
	 */
	public static String loadServerProperty(String key, String defaultValue)
	{
		// Read once, so one lookup uses a single properties object even if another thread installs
		// a new one meanwhile.
		Properties props = Server.serverProperties;
		if (props == null || key == null)
			return defaultValue;
		String value = props.getProperty(fullName(key));
		return (value == null) ? defaultValue : value;
	}

	public static String getServerProperty(String key)
	{
		return loadServerProperty(key, null);
	}

	public static String getServerProperty(String key, String defaultValue)
	{
		return loadServerProperty(key, defaultValue);
	}

	private static int getIntProperty(String key, int defaultValue)
	{
		String value = getServerProperty(key);
		if (value == null)
			return defaultValue;
		try
		{
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException ex)
		{
			logger.log(LogLevel.WARN, "Server property " + key + " is not a number: " + value);
			return defaultValue;
		}
	}

	/**
	 * Returns 0 for a name not in DEFAULTS.
	 */
	private static int defaultInt(String key)
	{
		for (int i = 0; i < DEFAULTS.length; i++)
			if (DEFAULTS[i][0].equals(key))
				return Integer.parseInt(DEFAULTS[i][1]);
		return 0;
	}

	/**
	 * Returns the names of the running server's properties: [0] those under the server prefix,
	 * [1] the others (custom properties). The lists are new, so callers may change them.
	 */
	public static List[] getServerPropertyNames()
	{
		List serverNames = new ArrayList();
		List customNames = new ArrayList();
		Properties props = Server.serverProperties;
		if (props != null)
		{
			for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
			{
				String name = (String) e.nextElement();
				if (name.startsWith(PROPERTY_PREFIX))
					serverNames.add(name);
				else
					customNames.add(name);
			}
		}
		Collections.sort(serverNames);
		Collections.sort(customNames);
		return new List[] { serverNames, customNames };
	}

	/**
	 * Logs every server property, sorted by name; the values of passwords and secrets are masked.
	 */
	public static void displayServerProperties()
	{
		List[] names = getServerPropertyNames();
		Properties props = Server.serverProperties;
		// With no configuration both lists are empty, so the null props is never read.
		for (int l = 0; l < names.length; l++)
		{
			for (Iterator it = names[l].iterator(); it.hasNext();)
			{
				String name = (String) it.next();
				String upper = name.toUpperCase();
				// PASSWORD must end the name: DB_PASSWORD is masked, PASSWORD_EXPIRATION_DAYS is
				// not.
				boolean secret = upper.endsWith("PASSWORD") || upper.indexOf("SECRET") >= 0;
				logger.log(LogLevel.INFO, name + " = " + (secret ? "********" : props.getProperty(name)));
			}
		}
	}

	/**
	 * Resolves a path relative to the server's home (BASE_PATH, or the directory of server.conf
	 * before a configuration is loaded); an absolute path is returned unchanged.
	 */
	public static String getAbsoluteFilePath(String path)
	{
		if (new File(path).isAbsolute())
			return path;
		String base = getSolbevexHomeDirectory();
		// Example: base "/opt/x" and "logs" give "/opt/x/logs". A base ending in a separator gets
		// none added.
		if (base.endsWith("/") || base.endsWith(File.separator))
			return base + path;
		return base + "/" + path;
	}

	public static String getSolbevexHomeDirectory()
	{
		String base = getServerProperty("BASE_PATH");
		if (base == null)
			base = (solbevexHome != null) ? solbevexHome : System.getProperty(HOME_SYSTEM_PROPERTY, ".");
		return base;
	}

	/**
	 * The server's name: SOLBEVEX_SERVER_NAME of the running configuration, or, before one is
	 * loaded, the com.solbevex.core.server.SERVER_NAME system property.
	 */
	public static String getServerName()
	{
		String name = getServerProperty("SOLBEVEX_SERVER_NAME");
		return (name != null) ? name : System.getProperty(Server.SERVER_NAME_SYSTEM_PROPERTY);
	}

	public static String getServerURL()
	{
		return getServerProperty("RMI_URL");
	}

	public static String getBaseURL()
	{
		return getServerProperty("BASE_URL");
	}

	public static String getDBUser()
	{
		return getServerProperty("DB_USERNAME");
	}

	public static String getDBPassword()
	{
		return getServerProperty("DB_PASSWORD");
	}

	public static String getJDBCUrl()
	{
		return getServerProperty("JDBC_URL");
	}

	public static String getRMIRegistryHostName()
	{
		return rmiUrlParts()[0];
	}

	public static int getRMIRegistryPort()
	{
		// Cannot fail on a URL that parseRMIUrl accepted.
		return Integer.parseInt(rmiUrlParts()[1]);
	}

	public static String getRMIRegistryName()
	{
		return rmiUrlParts()[2];
	}

	public static String getCharSetEncoding()
	{
		return getServerProperty("I18N_ENCODING", "UTF-8");
	}

	public static String getAttachmentDirectory()
	{
		return getAbsoluteFilePath(getServerProperty("ATTACHMENT_DIRNAME", "attachments"));
	}

	public static String getUserPasswordCipher()
	{
		return getServerProperty("USER_PASSWORD_CIPHER", "ElGamal");
	}

	public static String getCustomServerInfo()
	{
		return getServerProperty("CUSTOM_SERVER_INFO");
	}

	public static float getLoadFactor()
	{
		String value = getServerProperty("LOAD_FACTOR");
		try
		{
			// 1 when the property is missing or not a number.
			return (value == null) ? 1f : Float.parseFloat(value.trim());
		} catch (NumberFormatException ex)
		{
			return 1f;
		}
	}

	/** Query timeout of searches in seconds; 0 means none. */
	public static int getSearchTimeout()
	{
		return getIntProperty("SEARCH_TIMEOUT", defaultInt("SEARCH_TIMEOUT"));
	}

	/** Query timeout of portlets in seconds. */
	public static int getPortletExecTimeout()
	{
		return getIntProperty("PORTLET_EXEC_TIMEOUT", defaultInt("PORTLET_EXEC_TIMEOUT"));
	}

	public static int getPortletMaxRowsReturned()
	{
		return getIntProperty("PORTLET_MAX_ROWS_RETURNED", defaultInt("PORTLET_MAX_ROWS_RETURNED"));
	}

	public static Integer getVisualizationExecTimeout()
	{
		return new Integer(getIntProperty("VISUALIZATION_EXEC_TIMEOUT", defaultInt("VISUALIZATION_EXEC_TIMEOUT")));
	}

	/**
	 * The enabled authentication modes (AUTHENTICATION_MODE, separated by ',' or ';'), upper case.
	 */
	public static String[] getAuthenticationModes()
	{
		// A space also separates modes, so "ldap, itg" gives LDAP and ITG. An empty setting gives
		// no modes, and then no mode is enabled.
		StringTokenizer tokens = new StringTokenizer(getServerProperty("AUTHENTICATION_MODE", "ITG"), ",; ");
		List modes = new ArrayList();
		while (tokens.hasMoreTokens())
			modes.add(tokens.nextToken().toUpperCase());
		return (String[]) modes.toArray(new String[modes.size()]);
	}

	public static boolean isAuthModeEnabled(String mode)
	{
		if (mode == null)
			return false;
		String[] modes = getAuthenticationModes();
		for (int i = 0; i < modes.length; i++)
			if (modes[i].equalsIgnoreCase(mode.trim()))
				return true;
		return false;
	}

	/**
	 * The LDAP servers to try in turn (LDAP_URL, separated by spaces, ',' or ';'); empty when none.
	 */
	public static List getLDAPURLs()
	{
		List urls = new ArrayList();
		String value = getServerProperty("LDAP_URL");
		if (value != null)
		{
			StringTokenizer tokens = new StringTokenizer(value, " ,;");
			while (tokens.hasMoreTokens())
				urls.add(tokens.nextToken());
		}
		return urls;
	}

	/**
	 * The single sign-on of this server: an instance of the class named by SINGLE_SIGN_ON, made and
	 * initialized on first use; null when none is configured or it fails to initialize.
	 */
	public static synchronized SingleSignOn getSingleSignOn()
	{
		if (!singleSignOnLoaded)
		{
			// Set before the attempt, so a failure or a missing class is not retried and null is
			// returned until the next install.
			singleSignOnLoaded = true;
			String className = getServerProperty(SingleSignOn.SINGLE_SIGN_ON);
			if (className != null && className.trim().length() > 0)
			{
				try
				{
					// Needs a public no-argument constructor. The class is loaded by this class's
					// loader.
					SingleSignOn sso = (SingleSignOn) Class.forName(className.trim()).newInstance();
					if (sso.init())
						singleSignOn = sso;
					else
						logger.log(LogLevel.ERROR, "Single sign-on " + className + " failed to initialize.");
				} catch (Exception ex)
				{
					logger.log(LogLevel.ERROR, "Cannot load single sign-on " + className + ": " + ex);
				}
			}
		}
		return singleSignOn;
	}

	/**
	 * Records the SQL*Plus version found on this server (SQLPLUS_VERSION).
	 */
	public static synchronized void setSqlplusVersion(String version)
	{
		Properties props = Server.serverProperties;
		// Changes the installed properties in place, so every later reader sees the version.
		if (props != null && version != null)
			props.setProperty(PROPERTY_PREFIX + "SQLPLUS_VERSION", version);
	}

	private static void setServerMode(String mode)
	{
		Properties props = Server.serverProperties;
		if (props != null && mode != null)
			props.setProperty(PROPERTY_PREFIX + "SERVER_MODE", mode);
	}

	static final String SELECT_SERVER_MODE = "SELECT value FROM knta_app_server_properties WHERE server_name = ? AND key = ?";

	static final String DELETE_APP_SERVER_PROPERTIES = "DELETE FROM knta_app_server_properties WHERE server_name = ?";

	static final String INSERT_APP_SERVER_PROPERTY = "INSERT INTO knta_app_server_properties (server_name, key, value) VALUES (?, ?, ?)";

	/**
	 * Sets SERVER_MODE from the mode stored for this server in the database (NORMAL, RESTRICTED or
	 * DISABLED); the configured mode stays when none is stored.
	 */
	public static void setServerMode(Connection conn) throws SQLException
	{
		PreparedStatement ps = conn.prepareStatement(SELECT_SERVER_MODE);
		try
		{
			ps.setString(1, getServerName());
			ps.setString(2, "SERVER_MODE");
			ResultSet rs = ps.executeQuery();
			if (rs.next())
			{
				String mode = rs.getString(1);
				// Any other stored value is ignored and the configured mode stays.
				if ("NORMAL".equals(mode) || "RESTRICTED".equals(mode) || "DISABLED".equals(mode))
					setServerMode(mode);
			}
			rs.close();
		} finally
		{
			ps.close();
		}
	}

	/**
	 * Writes this server's properties (names without the prefix) to KNTA_APP_SERVER_PROPERTIES,
	 * replacing the rows stored for the server before.
	 */
	public static void loadAppServerPropertiesTable(String serverName, Connection conn) throws SQLException
	{
		Properties props = Server.serverProperties;
		if (props == null)
			return;
		PreparedStatement delete = conn.prepareStatement(DELETE_APP_SERVER_PROPERTIES);
		PreparedStatement insert = conn.prepareStatement(INSERT_APP_SERVER_PROPERTY);
		try
		{
			delete.setString(1, serverName);
			delete.executeUpdate();
			// Only names under the prefix are written; custom properties are not stored.
			List names = getServerPropertyNames()[0];
			for (int i = 0; i < names.size(); i++)
			{
				String name = (String) names.get(i);
				insert.setString(1, serverName);
				// "com.solbevex.core.server.RMI_URL" is stored as "RMI_URL".
				insert.setString(2, name.substring(PROPERTY_PREFIX.length()));
				insert.setString(3, props.getProperty(name));
				insert.executeUpdate();
			}
			// Without auto-commit, the delete and all inserts are committed together. When a
			// statement fails, nothing is committed here and the caller's connection is left as it
			// is.
			if (!conn.getAutoCommit())
				conn.commit();
		} finally
		{
			delete.close();
			insert.close();
		}
	}
}
