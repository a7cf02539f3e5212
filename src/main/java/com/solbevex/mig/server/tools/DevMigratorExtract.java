/*
 * Command-line tool that extracts content from a standalone, in-process server. main parses
 * arguments into the shared params table, validates them into static fields, loads server.conf
 * with many settings overridden, and opens an ExtractTransactionImpl over a fixed admin
 * connection. It then runs one of three actions: test, search, or bundle. Search prints matches as
 * a padded or delimited table. Bundle finds exactly one object, by encoded name or by primary key,
 * adds it to a content bundle and writes the bundle file. Static fields must be set in that order
 * before search, printTable and printTableValue read them, and each failure class ends the process
 * with its own exit code.
 */
package com.solbevex.mig.server.tools;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.packet.ServerSettingsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.tools.ArgException;
import com.solbevex.core.server.tools.ToolUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.SolbevexObjectSearchRequest;
import com.solbevex.mig.capsule.SolbevexObjectSearchResult;
import com.solbevex.mig.server.ExtractTransactionImpl;
import com.solbevex.mig.server.MigratorUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Implements the Development Migrator executable and programmatic interface for
 * extracting content from Development environment.
 */
public class DevMigratorExtract {
	/**
	 * Maps argument names to their values; ToolUtils.parseArgs in main fills it, so getParameter,
	 * validateArgs and initServer only see arguments after parsing.
	 */
	private static Hashtable params = new Hashtable();

	private static String url;

	/**
	 * Required; validateArgs strips one pair of surrounding double quotes, e.g. "dev user" with
	 * its quotes (10 chars) becomes substring(1, 9), dev user.
	 */
	private static String username;

	/**
	 * Plain password from the argument or typed at the prompt; this plain value, not
	 * encryptedPassword, is what main hands to addSolbevexObject when bundling.
	 */
	private static String password;

	/**
	 * Set in validateArgs by PasswordManager.encrypt once the public key from
	 * SECURITY_KEY_FILENAME is installed.
	 */
	private static String encryptedPassword;

	/**
	 * Required for every action; getIntegerParameter throws rather than return null, so after
	 * validation it is never null.
	 */
	private static Integer entityId;

	/**
	 * One of search, bundle or test; the isXxxAction checks call equals on it, so it must be set
	 * before any of them runs.
	 */
	private static String action;

	/**
	 * Hides progress messages and table headers but not table rows; in search mode it also
	 * triggers a retry with keywords cleared when nothing matches.
	 */
	private static boolean quiet;

	/**
	 * Read only for the search action and may stay null, which main passes on as the search
	 * keywords.
	 */
	private static String keyword;

	/**
	 * When null, table columns are padded to computed widths; otherwise each value is written
	 * unpadded and followed by this string, except the last column.
	 */
	private static String delimiter;

	/**
	 * Used only for bundle, and only when primaryKeyName is absent; in that case it is required.
	 */
	private static Integer primaryKey;

	/**
	 * Decoded twice: first by decodeUTF8Bytes in validateArgs, then by
	 * MigratorUtils.decodePrimaryKeyName in main before the lookup.
	 */
	private static String primaryKeyName = null;

	/**
	 * May be null; main replaces it with the name returned by writeContentBundle and prints that.
	 */
	private static String filename;

	/**
	 * Stays true unless the uncompressed flag is present for a bundle action.
	 */
	private static boolean compress = true;

	// Supported parameters
	private static final String PARAM_HELP = "help";

	/**
	 * These names are the keys looked up in params and the option names printed in the usage with
	 * a leading dash.
	 */
	private static final String PARAM_URL = "url";

	private static final String PARAM_USERNAME = "username";

	private static final String PARAM_PASSWORD = "password";

	private static final String PARAM_DBPASSWORD = "dbpassword";

	private static final String PARAM_ITG_HOME = "itg_home";

	private static final String PARAM_ACTION = "action";

	// Supported actions
	private static final String ACTION_SEARCH = "search";

	private static final String ACTION_BUNDLE = "bundle";

	private static final String ACTION_TEST = "test";

	// Supported entity id
	public static final String PARAM_ENTITY_ID = "entityId";

	private static final String PARAM_QUIET = "quiet";

	private static final String PARAM_DELIMITER = "delimiter";

	private static final String PARAM_KEYWORD = "keyword";

	private static final String PARAM_PRIMARY_KEY = "primaryKey";

	private static final String PARAM_FILENAME = "filename";

	private static final String PARAM_UNCOMPRESSED = "uncompressed";

	public static final String PARAM_PRIMARY_KEY_NAME = "primaryKeyName";

	// Public key file used to encrypt the password
	private static final String SECURITY_KEY_FILENAME = "security/public_key.txt";

	private static final String REMOTE_BASE_PLUGIN_NAME = "Base";

	/**
	 * Created and initialised in main after server start-up; search and the bundle steps use it,
	 * so search must not run before main sets it.
	 */
	private static ExtractTransactionImpl extract;

	/**
	 * Validate command line arguments.
	 * 
	 * @exception ArgException
	 *                if an invalid argument exists
	 * @exception IOException
	 *                if an invalid input stream exists
	 */
	private static void validateArgs() throws ArgException, IOException {
		// Checked first, so asking for help prints the usage and exits with code 1 before any
		// required parameter is checked.
		if (getParameter(PARAM_HELP, false) != null) {
			printUsageAndExit(1);
		}

		username = getParameter(PARAM_USERNAME, true);
		if (username.startsWith("\"") && username.endsWith("\""))
			username = username.substring(1, username.length() - 1);
		password = getParameter(PARAM_PASSWORD, false);
		// When no password argument is present, the prompt goes to standard output and one line is
		// read from standard input.
		if (password == null) {
			System.out.print("password: ");
			System.out.flush();

			BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
			password = stdin.readLine();
		}
		// The public key has to be installed before encrypt is called on the password.
		PasswordManager.setPublicKey(new ElGamalPublicKey(SECURITY_KEY_FILENAME));
		encryptedPassword = PasswordManager.encrypt(password);

		action = getParameter(PARAM_ACTION, true);

		// Any other value fails with MIG_ACTION_INVALID, including a different letter case such as
		// Search, because the checks use equals.
		if (isSearchAction() || isBundleAction() || isTestAction()) {
			// Do nothing
		} else {
			Message errorMessage = ResourceUtil.getMessage("KNTA_Messages", "MIG_ACTION_INVALID");
			throw new ArgException(errorMessage.getMessage(action));
		}

		// Required even for the test action; a non-integer value fails with INVALID_PARAMETER.
		entityId = getIntegerParameter(PARAM_ENTITY_ID, true);

		// optional parameters (some, though, effect the other
		// arguments such that they may be required.)
		if (getParameter(PARAM_QUIET, false) != null) {
			quiet = true;
		} else {
			quiet = false;
		}
		delimiter = getParameter(PARAM_DELIMITER, false);
		if (delimiter == null) {
		}
		// The keyword is read only when searching; for other actions it keeps its previous value.
		if (isSearchAction()) {
			keyword = getParameter(PARAM_KEYWORD, false);
		}
		// Read for every action but used only by bundle; a null stays null.
		primaryKeyName = decodeUTF8Bytes(getParameter(PARAM_PRIMARY_KEY_NAME, false));
		// Given a name, the primary key becomes optional and main ignores it; without a name, the
		// primary key is required.
		if (isBundleAction()) {
			if (primaryKeyName != null) {
				primaryKey = getIntegerParameter(PARAM_PRIMARY_KEY, false);
			} else {
				primaryKey = getIntegerParameter(PARAM_PRIMARY_KEY, true);
			}
			filename = getParameter(PARAM_FILENAME, false);
			// Presence of the uncompressed flag alone switches bundle writing to uncompressed.
			if (getParameter(PARAM_UNCOMPRESSED, false) != null) {
				compress = false;
			} else {
				compress = true;
			}
		}
	}

	/**
	 * Get an optional parameter. If the parameter is required, then throw an
	 * exception if the parameter does not exist.
	 * 
	 * @param name
	 *            The parameter's name.
	 * @param required
	 *            <code>true</code> if the parameter is required.
	 * @return The parameter's value, or <code>null</code> if the value is not
	 *         required and does not exist.
	 * @exception ArgException
	 *                if a required parameter is missing.
	 */
	private static String getParameter(String name, boolean required) throws ArgException {
		String hashValue;
		// Only a missing key counts as absent; the required flag decides between an ArgException
		// naming the parameter and a null return.
		if ((hashValue = (String) params.get(name)) == null) {
			if (required) {
				Message errorMessage = ResourceUtil.getMessage("KNTA_Messages", "MISSING_REQUIRED_PARAMETER");
				throw new ArgException(errorMessage.getMessage(name));
			} else {
				return null;
			}
		}

		return hashValue;
	}

	/**
	 * Get an optional integer parameter. If the parameter is required, then
	 * throw an exception if the parameter does not exist.
	 * 
	 * @param name
	 *            The parameter's name.
	 * @param required
	 *            <code>true</code> if the parameter is required.
	 * @return The parameter's value, or <code>null</code> if the value is not
	 *         required and does not exist.
	 * @exception ArgException
	 *                if a required parameter is missing or not an integer.
	 */
	private static Integer getIntegerParameter(String name, boolean required) throws ArgException {
		String param;

		param = getParameter(name, required);
		if (param == null) {
			return null;
		}

		try {
			// Parses a decimal int, e.g. "42" gives 42, while "4.2", " 42" or a value outside the
			// int range throw NumberFormatException and become INVALID_PARAMETER for that name.
			return new Integer(param);
		} catch (NumberFormatException e) {
			Message errorMessage = ResourceUtil.getMessage("KNTA_Messages", "INVALID_PARAMETER");
			throw new ArgException(errorMessage.getMessage(name));
		}
	}

	/**
	 * Print the error message and the usage message, then exit with code 1.
	 * 
	 * @param errmsg
	 *            The error message text to print (if any)
	 */
	private static void printUsageAndExit(String errmsg) {
		// Prints a localized error header and the message, then the full usage; the int overload
		// calls System.exit(1), so this never returns.
		System.err.println(ResourceUtil.getValue("KNTA_Resources", "ERROR.TXT"));
		System.err.println(errmsg);
		printUsageAndExit(1);
	}

	/**
	 * @return <code>true</code> if the requested action is a search.
	 */
	private static boolean isSearchAction() {
		// action is set by validateArgs through a required lookup, so by the time main calls these
		// checks it is non-null.
		return action.equals(ACTION_SEARCH);
	}

	/**
	 * @return <code>true</code> if the requested action is a bundle.
	 */
	private static boolean isBundleAction() {
		return action.equals(ACTION_BUNDLE);
	}

	/**
	 * @return <code>true</code> if the requested action is a test.
	 */
	private static boolean isTestAction() {
		return action.equals(ACTION_TEST);
	}

	/**
	 * Print the usage for a single parameter.
	 * 
	 * @param parameterName
	 *            The parameter name.
	 * @param value
	 *            The parameter's value name, or <code>null</code>.
	 */
	private static void printUsageParameter(String parameterName, String value) {
		// Produces lines such as "  -username <username>", or "  -quiet" when value is null.
		System.err.print("  -" + parameterName);

		if (value != null) {
			System.err.print(" <" + value + ">");
		}

		System.err.println();
	}

	/**
	 * Print the applications usage message and exit with the given code.
	 * 
	 * @param exitCode
	 *            The process exit code.
	 */
	private static void printUsageAndExit(int exitCode) {
		// The entity ids under entityId are printed as fixed numbers beside localized labels taken
		// from resource bundles.
		System.err.println(ResourceUtil.getValue("KNTA_Resources", "COMMAND_REQUIRED_PARAMETERS.TXT"));
		printUsageParameter(PARAM_USERNAME, "username");
		printUsageParameter(PARAM_ACTION, "search, bundle, test");
		printUsageParameter(PARAM_ENTITY_ID, "entityId");
		System.err.println("       13 " + ResourceUtil.getValue("KSNC_Resources", "VALIDATION_TITLE.TXT"));
		System.err.println("       11 " + ResourceUtil.getValue("KNTA_Resources", "SPECIAL_COMMAND_ENTITY_NAME.TXT"));
		System.err.println("       26 " + ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPE_ENTITY_NAME.TXT"));
		System.err.println("       17 " + ResourceUtil.getValue("KNTA_Resources", "REPORT_TYPE_ENTITY_NAME.TXT"));
		System.err.println("       9 " + ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_ENTITY_NAME.TXT"));
		System.err.println("       4 " + ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_ENTITY_NAME.TXT"));
		System.err.println("       58 " + ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_GROUP_ENTITY_NAME.TXT"));
		System.err.println("       39 " + ResourceUtil.getValue("KNTA_Resources", "REQUEST_HEADER_TYPE_ENTITY_NAME.TXT"));
		System.err.println("       19 " + ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_ENTITY_NAME.TXT"));
		System.err.println("       522 " + ResourceUtil.getValue("KNTA_Resources", "WORKPLAN_TEMPLATE_ENTITY_NAME.TXT"));
		System.err.println("       61 " + ResourceUtil.getValue("KNTA_Resources", "PORTLET_TYPE_ENTITY_NAME.TXT"));
		System.err.println("       37 " + ResourceUtil.getValue("KNTA_Resources", "USER_DATA_CONTEXT_ENTITY_NAME.TXT"));
		System.err.println("       509 " + ResourceUtil.getValue("KNTA_Resources", "PORTLET_DEFINITION_ENTITY_NAME.TXT"));
		System.err.println("       470 " + ResourceUtil.getValue("KNTA_Resources", "MODULE_ENTITY_NAME.TXT"));
		System.err.println("       505 " + ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_ENTITY_NAME.TXT"));
		System.err.println("       521 " + ResourceUtil.getValue("KNTA_Resources", "PROJECT_TYPE_ENTITY_NAME.TXT"));
		System.err.println();
		// Blank lines split the optional parameters into a general group, the keyword option used
		// by search, and the options used by bundle.
		System.err.println(ResourceUtil.getValue("KNTA_Resources", "COMMAND_OPTIONAL_PARAMETERS.TXT"));
		printUsageParameter(PARAM_URL, "url");
		printUsageParameter(PARAM_PASSWORD, "password");
		printUsageParameter(PARAM_DBPASSWORD, "dbpassword");
		printUsageParameter(PARAM_ITG_HOME, "itg_home");
		printUsageParameter(PARAM_DELIMITER, "delimiter");
		printUsageParameter(PARAM_QUIET, null);
		System.err.println();
		printUsageParameter(PARAM_KEYWORD, "keyword");
		System.err.println();
		printUsageParameter(PARAM_PRIMARY_KEY, "primaryKey");
		printUsageParameter(PARAM_PRIMARY_KEY_NAME, "primaryKeyName");
		printUsageParameter(PARAM_FILENAME, "filename");
		printUsageParameter(PARAM_UNCOMPRESSED, null);
		// Ends the JVM, so nothing after a call to this method runs.
		System.exit(exitCode);
	}

	/**
	 * Initializes the server
	 * 
	 */
	public static void initServer() {
		// Any exception here is printed and swallowed, so main goes on to create the server even
		// when the configuration file could not be read.
		try {

			Properties properties = new Properties();

			// Without itg_home the relative name is resolved against the working directory; with
			// it, e.g. /opt/app gets a separator appended before server.conf, while /opt/app/ is
			// used as is.
			String fileName = "server.conf";
			if (params.containsKey(PARAM_ITG_HOME)) {
				// get the configuration directory
				fileName = (String) params.get(PARAM_ITG_HOME);
				char lastChar = fileName.charAt(fileName.length() - 1);
				if (lastChar != '/' && lastChar != '\\') {
					fileName = fileName + File.separator;
				}
				fileName = fileName + "server.conf";
			}

			File file = new File(fileName);

			// The file is loaded first, so each setProperty below replaces the file's value for
			// that key.
			properties.load(new FileInputStream(file));
			// A dbpassword argument replaces the database password from the file.
			if (params.containsKey(PARAM_DBPASSWORD)) {
				properties.setProperty("com.solbevex.core.server.DB_PASSWORD", (String) params.get(PARAM_DBPASSWORD));
			}
			// These overrides clear the server list and the RMI URL list, set zero execution
			// managers and zero cache sizes, and point the log, report, transfer and temp
			// directories at the relative path tmp.
			properties.setProperty("com.solbevex.core.server.SOLBEVEX_SERVER_LIST", "");
			properties.setProperty("com.solbevex.core.server.SOLBEVEX_SESSION_TIMEOUT", "1000");
			properties.setProperty("com.solbevex.core.server.DB_LOGIN_TIMEOUT", "1000");
			properties.setProperty("com.solbevex.core.server.MAX_ITG_DB_CONNECTIONS", "10000");
			properties.setProperty("com.solbevex.core.server.MAX_STATEMENT_CACHE_SIZE", "10000");
			properties.setProperty("com.solbevex.core.server.MAX_DB_CONNECTION_LIFE_TIME", "1000");
			properties.setProperty("com.solbevex.core.server.MAX_DB_CONNECTION_IDLE_TIME", "1000");
			properties.setProperty("com.solbevex.core.server.MAX_DB_CONNECTION_WAIT_TIME", "1000");
			properties.setProperty("com.solbevex.core.server.MAX_EXECUTION_MANAGERS", "0");
			properties.setProperty("com.solbevex.core.server.MAX_RELEASE_EXECUTION_MANAGERS", "0");
			// The value is a semicolon-separated list of creator class names.
			properties
					.setProperty(
							"com.solbevex.core.server.CSI_CREATORS",
							"com.solbevex.core.db.CSICreator;com.solbevex.crt.db.CSICreator;com.solbevex.cst.db.CSICreator;com.solbevex.dem.db.CSICreator;com.solbevex.dlv.db.CSICreator;com.solbevex.rm.db.CSICreator;com.solbevex.rsc.db.CSICreator;com.solbevex.tmg.db.CSICreator;com.solbevex.wf.db.CSICreator;com.solbevex.env.db.CSICreator");
			properties.setProperty("com.solbevex.core.server.PACKAGE_LOG_DIR", "tmp");
			properties.setProperty("com.solbevex.core.server.DISTRIBUTION_LOG_DIR", "tmp");
			properties.setProperty("com.solbevex.core.server.REPORT_LOG_DIR", "tmp");
			properties.setProperty("com.solbevex.core.server.REPORT_DIR", "tmp");
			properties.setProperty("com.solbevex.core.server.TRANSFER_PATH", "tmp");
			properties.setProperty("com.solbevex.core.server.TEMP_DIR", "tmp");
			properties.setProperty("com.solbevex.core.server.VALIDATION_ID_CACHE_SIZE", "0");
			properties.setProperty("com.solbevex.core.server.RULES_CACHE_SIZE", "0");
			properties.setProperty("com.solbevex.core.server.VALIDATION_VALUE_CACHE_SIZE", "0");
			properties.setProperty("com.solbevex.core.server.REQUEST_TYPE_CACHE_SIZE", "0");
			properties.setProperty("com.solbevex.core.server.DEMAND_FIELDS_CACHE_SIZE", "0");
			properties.setProperty("com.solbevex.core.server.SCORING_KEY_CACHE_SIZE", "0");
			properties.setProperty("com.solbevex.core.server.RMI_URL_LIST", "");
			properties.setProperty("com.solbevex.core.server.SERVER_MODE", "NORMAL");
			properties.setProperty("DIST_ENGINE_MONITOR_SLEEP_TIME", "0");
			properties.setProperty("com.solbevex.core.server.STATS_CALC_WAKE_UP_TIME", "0");
			properties.setProperty("com.solbevex.core.server.STATS_CALC_DAY_OF_WEEK", "0");
			properties.setProperty("com.solbevex.core.server.STATS_CALC_WEEK_INTERVAL", "0");
			properties.setProperty("com.solbevex.core.server.FAIL_EXECUTIONS_ON_STARTUP", "false");

			// All properties must be set before this call, which receives the finished set.
			ServerConfigAgent.initServerProperties(properties);

			ServerSettingsPacket serverSettingPacket = new ServerSettingsPacket(true, true, true, "", "", true, null,
					true, "", true);

			Server.setDefaultServerSettings(serverSettingPacket);

		} catch (Exception e) {
			e.printStackTrace();
		}

	} // initServer

	/**
	 * Exit codes: 0 on success, 1 for usage errors, unreachable server or bad URL, 2 for
	 * AppException (including no object found), and 3 for any other exception.
	 */
	public static void main(String[] args) {
		// In argMap, the names without a + prefix (help, quiet and uncompressed) are the ones the
		// usage shows without a value, and validateArgs only tests them for presence.
		try {
			// Denote supported parameters.
			String argMap = PARAM_HELP + "," + "+" + PARAM_USERNAME + "," + "+" + PARAM_ACTION + "," + "+" + PARAM_ENTITY_ID + "," + "+" + PARAM_URL + "," + "+" + PARAM_PASSWORD + "," + "+"
					+ PARAM_DBPASSWORD + "," + "+" + PARAM_ITG_HOME + "," + PARAM_QUIET + "," + "+" + PARAM_KEYWORD + "," + "+" + PARAM_DELIMITER + "," + "+" + PARAM_PRIMARY_KEY + "," + "+"
					+ PARAM_PRIMARY_KEY_NAME + "," + "+" + PARAM_FILENAME + "," + PARAM_UNCOMPRESSED;
			SolbevexObjectSearchResult result = null;
			SolbevexObject kObject = null;
			// Process parameters.
			params = ToolUtils.parseArgs(args, argMap);
			// Validate parameters.
			validateArgs();
			// initialize the server
			initServer();
			// Standalone mode is set before the server object is constructed.
			ISIntegrityServerImpl.setStandalone();
			ISIntegrityServerImpl serverImpl = new ISIntegrityServerImpl();
			// The connection uses the fixed login admin, an empty second argument and user ID 1,
			// all independent of the command-line arguments.
			ServerConnectionImpl serverConn = new ServerConnectionImpl(serverImpl, "admin", "");
			serverConn.setUserID(new Integer(1));

			// set the default regional settings (separators, language, country)
			UserRegionalSettingsCapsule userRegionalSettingsCapsule = new UserRegionalSettingsCapsule();
			userRegionalSettingsCapsule.setDefaults(new Integer(1), new Integer(1));
			userRegionalSettingsCapsule.setFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE, new CodeString(":", ":"));
			userRegionalSettingsCapsule.setFieldAt(UserRegionalSettingsCapsule.TIME_SEPARATOR, new CodeString(":", ":"));
			// Language and region come from the installation locale, not from any argument.
			userRegionalSettingsCapsule.setFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE, LocaleUtil.getInstallationLocale().getLanguage());
			userRegionalSettingsCapsule.setFieldAt(UserRegionalSettingsCapsule.REGION_CODE, LocaleUtil.getInstallationLocale().getCountry());

			serverConn.setUserRegionalSettingsCapsule(userRegionalSettingsCapsule);

			extract = new ExtractTransactionImpl();
			// init must come before test or search, since both go through this transaction.
			extract.init(serverConn);

			// After a test, neither the search branch nor the bundle branch matches, so only close
			// and exit(0) follow.
			if (isTestAction())
				extract.test();

			SolbevexObjectSearchRequest request = new SolbevexObjectSearchRequest();
			result = new SolbevexObjectSearchResult();
			List vObj = new ArrayList();

			// validateArgs requires entityId, so every request here is filtered by entity.
			if (entityId != null) {
				request.setEntityId(entityId);
			}

			if (isSearchAction()) {
				// Perform the searches.
				request.setSearchKeywords(keyword);
				result = search(request);
				// In quiet mode, a keyword search with zero rows is run again with keywords set to
				// null, and the second result replaces the first.
				if (quiet && result.getRowCount() == 0) {
					request.setSearchKeywords(null);
					result = search(request);
				}
			}

			if (isBundleAction()) {
				// Name path: the name is decoded, looked up within entityId, and the single object
				// is wrapped in the result only for printing.
				if (primaryKeyName != null) {
					primaryKeyName = MigratorUtils.decodePrimaryKeyName(primaryKeyName);
					printStartSearch();
					kObject = extract.search(primaryKeyName, entityId.intValue());

					// The transaction is closed before throwing; main's AppException handler then
					// exits with code 2.
					if (kObject == null) {
						extract.close();
						throw new AppException("KNTA_Messages", "MIG_SEARCH_FOUND_NOTHING");
					}

					vObj.add(kObject);
					result.setSolbevexObjects(vObj);
					printTable(result);
				} else {
					request.setPrimaryKey(primaryKey);
					// we're doing a bundle - need to perform the deep search -
					// only for a single object
					request.setIncludeReference(2);
					// A primary key within one entity is expected to match at most one row. Zero
					// rows close the transaction and exit with code 2; more than one row throws
					// RuntimeException, which reaches the generic handler and exits with code 3.
					result = search(request);

					if (result.getRowCount() == 0) {
						extract.close();
						throw new AppException("KNTA_Messages", "MIG_SEARCH_FOUND_NOTHING");
					} else if (result.getRowCount() > 1) {
						throw new RuntimeException("Search results cannot return more than one element for a unique entity id and primary key pair.");
					}

					// Exactly one row is left, so the first element of the iterator is the object
					// to bundle.
					Iterator e = result.solbevexObjects();
					if (e.hasNext()) {
						kObject = (SolbevexObject) e.next();
					}
				}

				if (!quiet) {
					System.out.println();
					System.out.print(ResourceUtil.getValue("KNTA_Resources", "ADD_TO_BUNDLE.TXT"));
					System.out.print(" ");
					System.out.println(kObject.getName());
				}

				// The plain password typed or passed on the command line is given here.
				extract.addSolbevexObject(kObject, password);

				if (!quiet) {
					System.out.print(ResourceUtil.getValue("KNTA_Resources", "WRITE_BUNDLE.TXT"));
				}

				// The returned name replaces filename, so the path printed below is the one
				// writeContentBundle reports, including when no filename was given.
				filename = extract.writeContentBundle(filename, compress);

				if (!quiet) {
					System.out.println(filename);
					System.out.println(ResourceUtil.getValue("KNTA_Resources", "BUNDLE_COMPLETE.TXT"));
				}
			}

			extract.close();

			System.exit(0);
		} catch (RemoteException ex) {
			String message = ex.getMessage();
			if (message.indexOf("java.net.ConnectException") >= 0 || message.indexOf("java.net.Unknown") >= 0) {
				System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
				System.err.print(" ");
				System.err.println(params.get(PARAM_URL));
			} else {
				System.err.println(message);
				System.err.println("Java stack trace:");
				ex.printStackTrace();
			}
			System.exit(1);
		} catch (MalformedURLException ex) {
			System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
			System.err.print(" ");
			System.err.println(params.get(PARAM_URL));
			System.exit(1);
		} catch (ArgException ex) {
			// Argument errors print the message with the usage and exit with code 1.
			String message = ex.getMessage();
			printUsageAndExit(message);
		} catch (AppException ex) {
			System.err.println(ex.getMessage());
			System.err.println("Java stack trace:");
			ex.printStackTrace();
			System.exit(2);
		} catch (Exception ex) {
			System.err.println(ex);
			System.err.println("Java stack trace:");
			ex.printStackTrace();
			System.exit(3);
		}
	}

	/**
	 * Execute the keyword search and report on the results.
	 * 
	 * @param request
	 *            The search request.
	 * @return The search result.
	 * @throws RemoteException
	 * @throws AppException
	 */
	private static SolbevexObjectSearchResult search(SolbevexObjectSearchRequest request) throws RemoteException, AppException {

		// Progress text respects quiet, but printTable still writes result rows in quiet mode.
		printStartSearch();
		SolbevexObjectSearchResult result = extract.search(request);
		printTable(result);
		return result;
	}

	/**
	 * Display an informative message before starting the search
	 */
	private static void printStartSearch() {

		if (!quiet) {
			System.out.println();
			System.out.println(ResourceUtil.getValue("KNTA_Resources", "MIG_SEARCHING.TXT"));
		}
	}

	/**
	 * Display the search results in a readable table.
	 * 
	 * @param result
	 *            The search result to display.
	 */
	private static void printTable(SolbevexObjectSearchResult result) {

		// A count of exactly 1 uses the singular label; 0 or 2 and above use the plural label.
		if (!quiet) {
			// Print summary message.
			System.out.print(ResourceUtil.getValue("KNTA_Resources", "MIG_SEARCH_FOUND.TXT"));
			System.out.print(" ");
			System.out.print(result.getRowCount());
			System.out.print(" ");
			if (result.getRowCount() == 1) {
				System.out.print(ResourceUtil.getValue("KNTA_Resources", "MIG_SEARCH_MATCH.TXT"));
			} else {
				System.out.print(ResourceUtil.getValue("KNTA_Resources", "MIG_SEARCH_MATCHES.TXT"));
			}
			System.out.println();
		}

		// The columns we're going to display. They need to match
		// the solbevex object fields).
		int widthPrimaryKey = -1;
		// Widths stay -1 in delimited mode, where printTableValue ignores them.
		int widthEncodedName = -1;
		int widthName = -1;
		int widthEntityName = -1;
		int widthEnabled = -1;
		int widthLastUpdated = -1;
		int widthDescription = -1;

		// Each width starts at its header length and grows to the longest value in that column,
		// e.g. a header of length 4 and names of lengths 2 and 6 give 6; lengths count chars, not
		// display columns.
		if (delimiter == null) {
			// Init column widths to largest value of header.
			widthPrimaryKey = ResourceUtil.getValue("KNTA_Resources", "MIG_COL_PRIMARY_KEY.TXT").length();
			widthEncodedName = ResourceUtil.getValue("KNTA_Resources", "MIG_COL_ENCODED_NAME.TXT").length();
			widthName = ResourceUtil.getValue("KNTA_Resources", "MIG_COL_NAME.TXT").length();
			widthEntityName = ResourceUtil.getValue("KNTA_Resources", "MIG_COL_ENTITY_NAME.TXT").length();
			widthEnabled = ResourceUtil.getValue("KNTA_Resources", "ENABLED.TXT").length();
			widthLastUpdated = ResourceUtil.getValue("KNTA_Resources", "MIG_COL_LAST_UPDATE_DATE.TXT").length();
			widthDescription = ResourceUtil.getValue("KNTA_Resources", "MIG_COL_DESCRIPTION.TXT").length();

			for (Iterator e = result.solbevexObjects(); e.hasNext();) {
				SolbevexObject solbevexObject = (SolbevexObject) e.next();
				widthPrimaryKey = Math.max(widthPrimaryKey, String.valueOf(solbevexObject.getPrimaryKey()).length());
				widthEncodedName = Math.max(widthEncodedName, MigratorUtils.encodePrimaryKeyName(solbevexObject.getName()).length());
				widthName = Math.max(widthName, solbevexObject.getName().length());
				widthEntityName = Math.max(widthEntityName, solbevexObject.getEntityName().length());
				widthEnabled = Math.max(widthEnabled, String.valueOf(solbevexObject.isEnabled()).length());
				widthLastUpdated = Math.max(widthLastUpdated, solbevexObject.getLastUpdateDate().toString().length());
				// A null description leaves the width unchanged, and printTableValue prints it as
				// a single space.
				if (solbevexObject.getDescription() != null) {
					widthDescription = Math.max(widthDescription, solbevexObject.getDescription().length());
				}
			}
		}

		// Headers follow the same column order as the rows below, with the primary key last.
		if (!quiet) {
			// Print headers.
			printTableValue(ResourceUtil.getValue("KNTA_Resources", "MIG_COL_ENCODED_NAME.TXT"), widthEncodedName);
			printTableValue(ResourceUtil.getValue("KNTA_Resources", "MIG_COL_NAME.TXT"), widthName);
			printTableValue(ResourceUtil.getValue("KNTA_Resources", "MIG_COL_ENTITY_NAME.TXT"), widthEntityName);
			printTableValue(ResourceUtil.getValue("KNTA_Resources", "ENABLED.TXT"), widthEnabled);
			printTableValue(ResourceUtil.getValue("KNTA_Resources", "MIG_COL_LAST_UPDATE_DATE.TXT"), widthLastUpdated);
			printTableValue(ResourceUtil.getValue("KNTA_Resources", "MIG_COL_DESCRIPTION.TXT"), widthDescription);
			// The primary key column is last and passes NO_DELIMITER, so delimited lines do not
			// end with the delimiter.
			printTableValue(ResourceUtil.getValue("KNTA_Resources", "MIG_COL_PRIMARY_KEY.TXT"), widthPrimaryKey, NO_DELIMITER);
			System.out.println();
		}

		// Print one row per search result.
		for (Iterator e = result.solbevexObjects(); e.hasNext();) {
			SolbevexObject kObject = (SolbevexObject) e.next();
			printTableValue(MigratorUtils.encodePrimaryKeyName(kObject.getName()), widthEncodedName);
			printTableValue(kObject.getName(), widthName);
			printTableValue(kObject.getEntityName(), widthEntityName);
			printTableValue(String.valueOf(kObject.isEnabled()), widthEnabled);
			printTableValue(kObject.getLastUpdateDate().toString(), widthLastUpdated);
			printTableValue(kObject.getDescription(), widthDescription);
			printTableValue(String.valueOf(kObject.getPrimaryKey()), widthPrimaryKey, NO_DELIMITER);
			System.out.println();
		}
	}

	/**
	 * Named boolean values for the appendDelimiter argument of printTableValue.
	 */
	private static boolean APPEND_DELIMITER = true;

	private static boolean NO_DELIMITER = false;

	/**
	 * Pad the right of a table value field and append a delimiter.
	 * 
	 * @param value
	 * @param width
	 */
	private static void printTableValue(String value, int width) {
		printTableValue(value, width, APPEND_DELIMITER);
	}

	/**
	 * Pad the right of a table value field.
	 * 
	 * @param value
	 * @param width
	 */
	private static void printTableValue(String value, int width, boolean appendDelimiter) {
		// A null value becomes one space, so a missing description still fills its field.
		if (value == null)
			value = " ";

		if (delimiter == null) {
			try {
				// rightPad receives width + 2, e.g. 7 for a column width of 5. The string is
				// written as UTF-8 bytes instead of going through print's platform encoding, and
				// print is used only if writing the bytes fails.
				System.out.write(StringUtils.rightPad(value, width + 2).getBytes("UTF-8"));
			} catch (Exception e) {
				System.out.print(StringUtils.rightPad(value, width + 2));
			}
		} else {
			try {
				// In delimited mode the value is written unpadded as UTF-8 bytes, then followed by
				// the delimiter unless this is the last column.
				System.out.write(value.getBytes("UTF-8"));
			} catch (Exception e) {
				System.out.print(value);
			}
			if (appendDelimiter) {
				System.out.print(delimiter);
			}
		}
	}

	/**
	 * Re-decode the platform-encoded bytes of the input as UTF-8; returns the
	 * input unchanged if decoding fails.
	 */
	private static String decodeUTF8Bytes(String input) {
		// getBytes uses the platform default charset, and a decoder from newDecoder throws on
		// malformed input, so the original string comes back then. For example, on a Latin-1
		// platform the two chars that are bytes C3 A9 decode to é, while on a UTF-8 platform the
		// round trip returns an equal string.
		if (input == null)
			return null;
		try {
			Charset charset = Charset.forName("UTF-8");
			CharsetDecoder decoder = charset.newDecoder();
			ByteBuffer byteBuf = ByteBuffer.wrap(input.getBytes());
			CharBuffer charBuf = null;
			charBuf = decoder.decode(byteBuf);
			return charBuf.toString();

		} catch (Exception e) {
			return input;
		}
	}
} // DevMigratorExtract
