/*
 * Runs a standalone, command-line import of a migration bundle. It parses and checks the
 * arguments, turns them into ImportFlags, and boots an in-process server from server.conf with
 * fixed property overrides. It then loads and validates the bundle, imports it only for the import
 * action, and streams the report to standard output. All state sits in static fields that
 * validateArgs fills and that createImportFlags and main read later, so validateArgs must run
 * first. The exit status gives the outcome: 0 on success, 4 when validation or import fails, and
 * 1, 2 or 3 for argument or connection, application and other errors.
 */
package com.solbevex.mig.server.tools;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.packet.ServerSettingsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.RemoteBasePlugin;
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
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportTransactionImpl;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Every field is static and is set during main, so each method reads state left by earlier steps
 * rather than taking it as arguments.
 */
public class DevMigratorImport
{

    /**
     * Starts empty and is replaced in main by the table that ToolUtils.parseArgs returns;
     * getParameter, initServer and the error handlers all read this table.
     */
    private static Hashtable params = new Hashtable();

    private static String url;

    private static String username;

    private static String password;

    /**
     * Filled in validateArgs by encrypting the entered password with the key loaded from
     * SECURITY_KEY_FILENAME.
     */
    private static String encryptedPassword;

    /**
     * Holds the required action value once validateArgs accepts it; isImportAction and
     * isTrialAction dereference it, so they must not run before validateArgs.
     */
    private static String action;

    private static String filename;

    /**
     * Taken from -report or built from the bundle filename in validateArgs; writeReport and
     * openReportBody both receive this same name.
     */
    private static String reportFilename;

    private static String reportUrl;

    private static String i18n;
    
    private static String refData;
    
    /**
     * Required raw flag string, passed unparsed to ImportFlags.setFlags in createImportFlags.
     */
    private static String flags;

    private final static String PARAM_HELP = "help";

    private final static String PARAM_URL = "url";

    private final static String PARAM_USERNAME = "username";

    private final static String PARAM_PASSWORD = "password";

    private final static String PARAM_DBPASSWORD = "dbpassword";
    
    private final static String PARAM_ITG_HOME = "itg_home";

    private final static String PARAM_ACTION = "action";

    private final static String ACTION_TRIAL = "trial";

    private final static String ACTION_IMPORT = "import";

    private final static String PARAM_FILENAME = "filename";

    private final static String PARAM_REPORT_FILENAME = "report";

    private final static String PARAM_I18N = "i18n";

    /**
     * The three i18n values below are the only ones createImportFlags accepts; any other value is
     * rejected as invalid.
     */
    private final static String I18N_NO_DIFFERENCES = "none";

    private final static String I18N_LANG_AND_CHARSET_DIFFERENT = "charset";

    private final static String I18N_LOCALIZATION_DIFFERENT = "locale";
    
    private final static String PARAM_REF_DATA = "refdata";

    /**
     * The three refdata values below are likewise the only ones createImportFlags maps to a
     * reference data mode.
     */
    private final static String REF_DATA_NO_CHANGE = "nochange";

    private final static String REF_DATA_INSTALL = "install";

    private final static String REF_DATA_UPDATE = "update";

    private final static String PARAM_FLAGS = "flags";
    
    /**
     * Key file handed to ElGamalPublicKey before any password is encrypted.
     */
    private final static String SECURITY_KEY_FILENAME = "security/public_key.txt";
    
    private final static String REMOTE_BASE_PLUGIN_NAME = "Base";
    
    /**
     * Created in main and driven in a fixed order: init, setImportFlags, loadArchive,
     * deriveAndValidateBundle, optional importBundle, writeReport, report reading, then close.
     */
    private static ImportTransactionImpl importTxn;
    
    /**
     * begin preformat sequence for reports
     */
    private static final String PREFORMAT_TAG_OPEN = "<pre>";

    /**
     * end preformat sequence for reports
     */
    private static final String PREFORMAT_TAG_CLOSE = "</pre>";

    /**
     * Validates input arguments
     * 
     * Checks the set of required arguments. If the password hasn't been
     * passed in, prompt for it directly.
     * 
     * @exception ArgException if there is a validation problem
     * @exception IOException if the password cannot be read
     */
    private static void validateArgs() throws ArgException, IOException
    {
        // If help is requested, print the usage and exit
        if (getParameter(PARAM_HELP, false) != null)
            printUsageAndExit(0);

        // Help is checked first, so "-help" alone prints usage and exits 0 before any required
        // parameter is demanded; a missing username throws ArgException here.
        username = getParameter(PARAM_USERNAME, true);
     // for some shells we need to trim quotes
        if (username.startsWith("\"") && username.endsWith("\""))
        {
            // The quotes are stripped only when the value both starts and ends with one, so
            // "\"admin\"" becomes admin while "\"admin" is kept as given.
            username = username.substring(1,username.length()-1);
        }
        // The password is optional on the command line; when absent, one line is read from
        // standard input after a prompt.
        password = getParameter(PARAM_PASSWORD, false);
        if (password == null) {
            System.out.print("password: ");
            System.out.flush();
            BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
            password = stdin.readLine();
        }

        // The public key must be installed before encrypt is called, because PasswordManager is
        // given no key anywhere else in this class.
        PasswordManager.setPublicKey(new ElGamalPublicKey(SECURITY_KEY_FILENAME));
        encryptedPassword = PasswordManager.encrypt(password);

        // The action is required and must be exactly "import" or "trial" (case-sensitive equals);
        // anything else raises ArgException with the rejected value in its message.
        action = getParameter(PARAM_ACTION, true);
        if (!(isImportAction() || isTrialAction()))
        {
            Message errorMessage = ResourceUtil.getMessage("KNTA_Messages", "MIG_ACTION_INVALID");
            throw new ArgException(errorMessage.getMessage(action));
        }

        filename = getParameter(PARAM_FILENAME, true);

        // An explicit -report value is used as given and skips the derivation below.
        reportFilename = getParameter(PARAM_REPORT_FILENAME, false);
        if (reportFilename == null)
        {
            // we need to make the report filename
            int lastDot = filename.lastIndexOf('.');
            // Requiring lastDot > 0 keeps a leading dot in the name: "bundle.zip" gives
            // "bundle.html", while ".bundle" and "bundle" give ".bundle.html" and "bundle.html".
            if (lastDot > 0)
            {
                reportFilename = filename.substring(0, lastDot) + ".html";
            }
            else
            {
                reportFilename = filename + ".html";
            }
        }

        // i18n and refdata may be absent and are only checked in createImportFlags, but flags is
        // required and fails here if missing.
        i18n = getParameter(PARAM_I18N, false);
        refData = getParameter(PARAM_REF_DATA, false);
        flags = getParameter(PARAM_FLAGS, true);
    }

    
    /**
     * If the file name is prefixed with "transfers/", replaces that prefix
     * with the server's transfer path.
     * 
     * @param plugin plugin used to read the server property
     * @exception RemoteException if the server call fails
     * @exception AppException if the server property cannot be read
     */
    private static String adjustFilenameToFullPath(RemoteBasePlugin plugin) throws RemoteException, AppException
    {
        // if the file name starts with "transfers", we grab the real transfer_path and move things along
        if (filename.startsWith("transfers/") && plugin != null)
        {
            // The 10 characters dropped below are exactly "transfers/", so "transfers/a.zip" with
            // a TRANSFER_PATH of "/data/" becomes "/data/a.zip"; the result is also stored back
            // into the static filename.
            String transferPath = plugin.getServerProperty("TRANSFER_PATH", "");
            // append transferpath to file name (remember to exclude "transfers" from the path
            filename = transferPath + filename.substring(10, filename.length());
        }
        
        return filename;
    }
    

    /**
     * Retrieves a parameter value.
     * 
     * @param name the parameter name
     * @param required if true, then this method throws an exception if the
     *            parameter is not found.
     * @return the parameter value
     * @exception ArgException error. This exception has already been internationalized.
     */
    private static String getParameter(String name, boolean required) throws ArgException
    {
        // A Hashtable cannot hold null values, so a null result here means the parameter was not
        // supplied at all.
        String hashValue;
        if ((hashValue = (String) params.get(name)) == null)
        {
            if (required)
            {
                Message errorMessage = ResourceUtil.getMessage("KNTA_Messages", "MISSING_REQUIRED_PARAMETER");
                throw new ArgException(errorMessage.getMessage(name));
            }
            return null;
        }
        return hashValue;
    }

    /**
     * Prints the command usage with an error message
     * @param errmsg error message
     */
    private static void printUsageAndExit(String errmsg)
    {
        // Prints the error header and message, then delegates to the int overload with code 1,
        // which exits, so this method never returns normally.
        System.err.println(ResourceUtil.getValue("KNTA_Resources", "ERROR.TXT"));
        System.err.println(errmsg);
        printUsageAndExit(1);
    }

    /**
     * Returns true if an import action requested
     * @return true if an import action requested
     */
    private static boolean isImportAction()
    {
        return action.equals(ACTION_IMPORT);
    }

    /**
     * Returns true if a trial run action requested
     * @return true if a trial run action requested
     */
    private static boolean isTrialAction()
    {
        return action.equals(ACTION_TRIAL);
    }

    /**
     * Prints one usage line such as "  -action <import, trial>", or just "  -name" when no value
     * hint is given.
     */
    private static void printUsageParameter(String parameterName, String value)
    {
        System.err.print("  -" + parameterName);
        if (value != null)
        {
            System.err.print(" <" + value + ">");
        }
        System.err.println();
    }

    /**
     * Prints the command usage
     *  
     */
    private static void printUsageAndExit(int exitCode)
    {

        // Required parameters are listed first, then optional ones; the exit code is 0 for an
        // explicit help request and 1 when reached through an error.
        System.err.println(ResourceUtil.getValue("KNTA_Resources", "COMMAND_REQUIRED_PARAMETERS.TXT"));
        printUsageParameter(PARAM_USERNAME, "username");
        printUsageParameter(PARAM_ACTION, ACTION_IMPORT + ", " + ACTION_TRIAL);
        printUsageParameter(PARAM_FILENAME, "filename");
        printUsageParameter(PARAM_I18N, I18N_NO_DIFFERENCES + ", " + I18N_LANG_AND_CHARSET_DIFFERENT + ", " + I18N_LOCALIZATION_DIFFERENT);
        System.err.println("       " + I18N_NO_DIFFERENCES + ": "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_I18N_NO_DIFF.TXT"));
        System.err.println("       " + I18N_LANG_AND_CHARSET_DIFFERENT + ": "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_I18N_CHARSET_DIFF.TXT"));
        System.err.println("       " + I18N_LOCALIZATION_DIFFERENT + ": "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_I18N_LOCALE_DIFF.TXT"));
        printUsageParameter(PARAM_REF_DATA, REF_DATA_NO_CHANGE + ", " + REF_DATA_INSTALL + ", " + REF_DATA_UPDATE);
        System.err.println("       " + REF_DATA_NO_CHANGE + ": "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REF_DATA_NO_CHANGE.TXT"));
        System.err.println("       " + REF_DATA_INSTALL + ": "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REF_DATA_INSTALL.TXT"));
        System.err.println("       " + REF_DATA_UPDATE + ": "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REF_DATA_UPDATE.TXT"));
        printUsageParameter(PARAM_FLAGS, "flags");
        // Each numbered flag line pairs a replace or add label with an entity name, all taken from
        // resource bundles so the text follows the installed locale.
        System.err.println("       Flag 1: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPE_ENTITY_NAME.TXT"));
        System.err.println("       Flag 2: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KCRT_Resources", "REQUEST_TYPE_MENU_ITEM.TXT"));
        System.err.println("       Flag 3: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KCRT_Resources", "REQUEST_HEADER_TYPE_LABEL.TXT"));
        System.err.println("       Flag 4: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "SPECIAL_COMMAND_ENTITY_NAME.TXT"));
        System.err.println("       Flag 5: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KSNC_Resources", "VALIDATION_TITLE.TXT"));
        System.err.println("       Flag 6: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "WORKFLOW.TXT"));
        System.err.println("       Flag 7: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "REPORT_TYPE_ENTITY_NAME.TXT"));
        System.err.println("       Flag 8: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "WORKPLAN_TEMPLATE_ENTITY_NAME.TXT"));
        System.err.println("       Flag 9: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_SOURCES_TITLE.TXT"));
        System.err.println("       Flag 10: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_ADD.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_ENTITY_NAME.TXT"));
        System.err.println("       Flag 11: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_ADD.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_ENTITY_NAME.TXT"));
        System.err.println("       Flag 12: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_ADD.TXT") + " " + ResourceUtil.getValue("KCRT_Resources", "REQUEST_STATUS_TAB_LABEL.TXT"));
        System.err.println("       Flag 13: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "PORTLET_ENTITY_NAME.TXT"));
        System.err.println("       Flag 14: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "USER_DATA_CONTEXT_ENTITY_NAME.TXT"));
        System.err.println("       Flag 15: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "PORTLET_DEFINITION_ENTITY_NAME.TXT"));
        System.err.println("       Flag 16: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "MODULE_ENTITY_NAME.TXT"));
        System.err.println("       Flag 17: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_ENTITY_NAME.TXT"));
        System.err.println("       Flag 18: "
                + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "PROJECT_TYPE_ENTITY_NAME.TXT"));
        System.err.println();
        System.err.println(ResourceUtil.getValue("KNTA_Resources", "COMMAND_OPTIONAL_PARAMETERS.TXT"));
        printUsageParameter(PARAM_URL, "url");
        printUsageParameter(PARAM_PASSWORD, "password");
        printUsageParameter(PARAM_DBPASSWORD, "dbpassword");
        printUsageParameter(PARAM_ITG_HOME, "itg_home");
        printUsageParameter(PARAM_REPORT_FILENAME, "report");

        // Terminates the JVM, so callers such as validateArgs continue only when help was not
        // requested.
        System.exit(exitCode);
    }

	/**
	 * @return com.solbevex.mig.server.ImportFlags
	 */
	private static ImportFlags createImportFlags() throws ArgException {
	    // Reads the static action, i18n, refData and flags fields, so validateArgs must have run
	    // first.
	    try {
			ImportFlags importFlags = new ImportFlags();	
			// A trial action marks the import as a preview; an import action sets it to false.
			importFlags.setPreviewImport(isTrialAction());
			// When i18n is absent, no internationalization value is set, and ImportFlags keeps
			// whatever default it has.
			if (i18n != null)		  	
			{
				// Maps the text to a code: "none" sets 2, "charset" sets 0 and "locale" sets 1.
				if (i18n.equals(I18N_NO_DIFFERENCES))
				{
					importFlags
							.setInternationalization(2);
				}
				else if (i18n.equals(I18N_LANG_AND_CHARSET_DIFFERENT))
				{
					importFlags
							.setInternationalization(0);
				}
				else if (i18n.equals(I18N_LOCALIZATION_DIFFERENT))
				{
					importFlags
							.setInternationalization(1);
				}
				else
				{
					// Thrown inside this try and caught at its end, where it becomes an
					// ArgException, so an unknown value leads main to print usage and exit 1.
					throw new AppException(
							"KNTA_Messages",
							"MIG_I18N_INVALID",
							new String[] { i18n });
				}
			}		
	
			if (refData != null)		  	
			{
				// Maps the text to a mode: "nochange" sets 0, "install" sets 1 and "update" sets
				// 2; an unmatched value is rejected the same way as i18n.
				if (refData.equals(REF_DATA_NO_CHANGE))
				{
					importFlags.setReferenceDataMode(0);
				}
				else if (refData.equals(REF_DATA_INSTALL))
				{
					importFlags.setReferenceDataMode(1);
				}
				else if (refData.equals(REF_DATA_UPDATE))
				{
					importFlags.setReferenceDataMode(2);
				}
				else
				{
					throw new AppException(
							"KNTA_Messages",
							"MIG_REF_DATA_INVALID",
							new String[] { refData });
				}
			}
			
			importFlags.setFlags(flags);
			
			return importFlags;	
	    }
	    catch (AppException ae) { throw new ArgException(ae.getMessage()); 	}
	}

    /**
     * Builds the server configuration that ISIntegrityServerImpl uses when main runs it in
     * standalone mode; params must already be parsed.
     */
    public static void initServer(Hashtable params)
    {
        try
        {
            // load server.conf and override settings for standalone use
            Properties properties = new Properties();
            // Without -itg_home, server.conf is resolved against the current working directory.
            String fileName = "server.conf";
            if (params.containsKey(PARAM_ITG_HOME))
            {
                fileName = (String) params.get(PARAM_ITG_HOME);
                // A separator is added only when missing, so "/opt/home" and "/opt/home/" both
                // resolve to "/opt/home/server.conf".
                char lastChar = fileName.charAt(fileName.length() - 1);
                if (lastChar != '/' && lastChar != '\\')
                    fileName = fileName + File.separator;
                fileName = fileName + "server.conf";
            }
            File file = new File(fileName);
            properties.load(new FileInputStream(file));

            // append dbpassword
            if (params.containsKey(PARAM_DBPASSWORD))
            {
                // A -dbpassword value replaces the database password read from server.conf.
                properties.setProperty("com.solbevex.core.server.DB_PASSWORD", (String) params.get(PARAM_DBPASSWORD));
            }

            // These fixed values are set after the file is loaded, so they replace whatever
            // server.conf holds for the same keys.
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
            // Lists the CSICreator classes as one semicolon-separated value.
            properties
                    .setProperty(
                            "com.solbevex.core.server.CSI_CREATORS",
                            "com.solbevex.core.db.CSICreator;com.solbevex.crt.db.CSICreator;com.solbevex.cst.db.CSICreator;com.solbevex.dem.db.CSICreator;com.solbevex.dlv.db.CSICreator;com.solbevex.rm.db.CSICreator;com.solbevex.rsc.db.CSICreator;com.solbevex.tmg.db.CSICreator;com.solbevex.wf.db.CSICreator;com.solbevex.env.db.CSICreator");
            // All log, report, transfer and temp directories point at the relative path "tmp",
            // which resolves against the working directory.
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

            // Properties are handed to ServerConfigAgent before the default server settings are
            // set.
            ServerConfigAgent.initServerProperties(properties);
            ServerSettingsPacket serverSettingPacket = new ServerSettingsPacket(true, true, true, "", "", true, null,
                    true, "", true);
            Server.setDefaultServerSettings(serverSettingPacket);
        }
        catch (Exception e)
        {
            // Any failure, such as a missing server.conf, is only printed; main still goes on and
            // later steps fail on the incomplete setup instead.
            e.printStackTrace();
        }
    }

    public static void main(String[] args)
    {

        try
        {
            // Lists every accepted parameter name for ToolUtils.parseArgs; a new parameter must be
            // added here as well as read through getParameter.
            String argMap = PARAM_HELP + ",+" + PARAM_USERNAME + ",+" + PARAM_ACTION + ",+" + PARAM_URL + ",+"
                    + PARAM_PASSWORD + ",+" + PARAM_DBPASSWORD + ",+" + PARAM_ITG_HOME + ",+" + PARAM_FILENAME + ",+"
                    + PARAM_I18N + ",+" + PARAM_REF_DATA + ",+" + PARAM_REPORT_FILENAME + ",+" + PARAM_FLAGS;
            params = ToolUtils.parseArgs(args, argMap);
            
			// Validation and flag building run before initServer, so bad arguments print usage and
			// exit before any configuration is loaded.
			validateArgs();

			ImportFlags importFlags = createImportFlags();
			
			// initServer reads the parsed table for itg_home and dbpassword, which validateArgs
			// does not check.
			initServer(params);
			// Standalone mode is set before the server object is created.
			ISIntegrityServerImpl.setStandalone();
			ISIntegrityServerImpl serverImpl = new ISIntegrityServerImpl();
			// The connection is opened as "admin" with user ID 1, not as the username from the
			// command line, which is only validated here.
			ServerConnectionImpl serverConn = new ServerConnectionImpl(serverImpl, "admin", "");
			serverConn.setUserID(new Integer(1));

			UserRegionalSettingsCapsule userRegionalSettingsCapsule = new UserRegionalSettingsCapsule();
			userRegionalSettingsCapsule.setDefaults(new Integer(1), new Integer(1));
			// Both separators are set to ":", and language and region come from the installation
			// locale rather than from the user.
			userRegionalSettingsCapsule.setFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE, new CodeString(":",":"));
			userRegionalSettingsCapsule.setFieldAt(UserRegionalSettingsCapsule.TIME_SEPARATOR, new CodeString(":",":"));
			userRegionalSettingsCapsule.setFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE, LocaleUtil.getInstallationLocale().getLanguage());
			userRegionalSettingsCapsule.setFieldAt(UserRegionalSettingsCapsule.REGION_CODE, LocaleUtil.getInstallationLocale().getCountry());

			serverConn.setUserRegionalSettingsCapsule(userRegionalSettingsCapsule);			
			
			// The transaction must be initialized with the connection before flags are set and the
			// archive is loaded.
			importTxn = new ImportTransactionImpl();
	    	importTxn.init(serverConn);
	    	importTxn.setImportFlags(importFlags);
	    	
			System.out.print(ResourceUtil.getValue("KNTA_Resources", "LOAD_BUNDLE.TXT"));
			System.out.print(" ");
			System.out.println(filename);
			// Loads the bundle from the filename given on the command line.
			importTxn.loadArchive(filename);
			
			
			System.out.println(ResourceUtil.getValue("KNTA_Resources", "VALIDATE_BUNDLE.TXT"));
			// The plain password, not encryptedPassword, is what validation and import receive.
			boolean validated = importTxn.deriveAndValidateBundle(password);		
			
			if (!validated)
			{
				System.out.println(ResourceUtil.getValue("KNTA_Resources", "VALIDATE_BUNDLE_FAILED.TXT"));
			}
			
			// Starts true so that a trial run, which never calls importBundle, still counts as
			// imported when validation succeeds.
			boolean imported = true;
			// Import runs only for the import action and only after validation succeeds; the
			// report below is written in every case.
			if (validated && isImportAction())
			{
				System.out.println(ResourceUtil.getValue("KNTA_Resources", "IMPORT_BUNDLE.TXT"));
				imported = importTxn.importBundle(password);
			}
				
			// generate report
	        System.out.println(ResourceUtil.getValue("KNTA_Resources", "WRITE_BUNDLE_REPORT.TXT"));
	        // write the report to the filesystem
	        reportUrl = importTxn.writeReport(reportFilename);
	        
	        System.out.println(PREFORMAT_TAG_CLOSE);
	        // open the report for reading
	        String reportBodyPacket = importTxn.openReportBody(reportFilename);
	        // read packet by packet
	        while (reportBodyPacket != null) 
	        {
		        // openReportBody returns the first chunk and fetchMoreReportBody returns each next
		        // one until null; chunks are printed with no added line breaks.
		        System.out.print(reportBodyPacket);
		        reportBodyPacket = importTxn.fetchMoreReportBody();
	        }
	        System.out.println(PREFORMAT_TAG_OPEN);
	        
			System.out.println(ResourceUtil.getValue("KNTA_Resources", "IMPORT_BUNDLE_COMPLETE.TXT"));
			// The transaction is closed only on this path; an exception above jumps straight to a
			// handler.
			importTxn.close();
			
			// Trial with good validation exits 0; failed validation or a failed import exits 4.
			if (validated && imported)
			{
				System.exit(0);
			}
			else
			{
				System.exit(4);
			}
        }
        catch (RemoteException ex)
        {
            String message = ex.getMessage();
            // Connection problems are recognized only by these class-name substrings in the
            // message; other remote errors print the message and stack trace.
            if (message.indexOf("java.net.ConnectException") >= 0 || message.indexOf("java.net.Unknown") >= 0)
            {
                System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
                System.err.print(" ");
                // Prints the -url value, or "null" when it was not given.
                System.err.println(params.get("url"));
            }
            else
            {
                System.err.println(message);
                System.err.println("Java stack trace:");
                ex.printStackTrace();
            }
            System.exit(1);
        }
        catch (MalformedURLException ex)
        {
            // Handled like an unreachable server, with exit code 1.
            System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
            System.err.print(" ");
            System.err.println(params.get("url"));
            System.exit(1);
        }
        catch (ArgException ex)
        {
            String message = ex.getMessage();
            // Argument errors print the message and full usage, then exit with code 1.
            printUsageAndExit(message);
        }
        catch (AppException ex)
        {
            System.err.println(ex.getMessage());
            System.err.println();
            System.err.println("Java stack trace:");
            ex.printStackTrace();
            // Application errors exit with code 2, which keeps them distinct from argument errors
            // at 1.
            System.exit(2);
        }
        catch (Exception ex)
        {
            // Fatal error - print stack trace and exit
            System.err.println(ex);
            System.err.println();
            System.err.println("Java stack trace:");
            ex.printStackTrace();
            // Any other failure exits with code 3 after printing the exception and its stack
            // trace.
            System.exit(3);
        }
    }
}
