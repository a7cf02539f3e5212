/*
 * Command-line tool that loads a migration bundle into a server and either imports it or only runs
 * a trial. main parses the arguments into params, validateArgs checks them into static fields, and
 * createImportFlags turns those fields into ImportFlags. main then logs on, gets the Base plugin,
 * starts an import transaction, loads the archive and validates it. It imports only for the import
 * action, then writes the report, streams it to stdout and exits with a status code. Every method
 * shares the static fields, so validateArgs must run before createImportFlags and
 * adjustFilenameToFullPath, which read what it sets.
 */
package com.solbevex.mig.server.tools;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.ClientConnection;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.tools.ArgException;
import com.solbevex.core.server.tools.ToolUtils;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.RemoteImportTransaction;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Exit status: 0 when the bundle validated and, for an import, imported; 4 when either step
 * returned false; 1 for usage errors, unreachable servers and other remote errors; 2 for
 * application or authentication errors; 3 for any other exception.
 */
public class MigratorImport {
    
    // Command-line arguments
    private static Hashtable params = new Hashtable();
    private static String    url;
    private static String    username;
    private static String    password;
    /**
     * Encrypted with the public key from SECURITY_KEY_FILENAME and used only for server logon; the
     * plain password is still passed to bundle validation and import.
     */
    private static String    encryptedPassword;
    private static String    action;
    private static String    filename;
    private static String    reportFilename;
    private static String    reportUrl;
    private static String    i18n;
    private static String    refData;
    private static String    flags;

    // argument constants
    private static final String PARAM_HELP      = "help";
    private static final String PARAM_URL       = "url";
    private static final String PARAM_USERNAME  = "username";
    private static final String PARAM_PASSWORD  = "password";
    private static final String PARAM_ACTION    = "action";
    /**
     * action must equal one of these two values exactly; validateArgs rejects anything else,
     * including other letter cases.
     */
    private static final String ACTION_TRIAL    = "trial";
    private static final String ACTION_IMPORT   = "import";
    private static final String PARAM_FILENAME  = "filename";
    private static final String PARAM_REPORT_FILENAME = "report";
    private static final String PARAM_I18N      = "i18n";
    /**
     * Accepted -i18n values; createImportFlags maps each one to an internationalization code.
     */
    private static final String I18N_NO_DIFFERENCES = "none";
    private static final String I18N_LANG_AND_CHARSET_DIFFERENT = "charset";
    private static final String I18N_LOCALIZATION_DIFFERENT = "locale";
    private static final String PARAM_REF_DATA  = "refdata";
    /**
     * Accepted -refdata values; createImportFlags maps them in order to reference data modes 0, 1
     * and 2.
     */
    private static final String REF_DATA_NO_CHANGE = "nochange";
    private static final String REF_DATA_INSTALL = "install";
    private static final String REF_DATA_UPDATE = "update";
    private static final String PARAM_FLAGS = "flags";
    /**
     * Only the exact value "Y" turns on unescaping; any other value, or none, leaves the names as
     * given.
     */
    private static final String PARAM_UNESCAPE_UNICODE = "unescapeUnicode";

    /**
     * Relative path read by the ElGamalPublicKey constructor before the password is encrypted.
     */
    private static final String SECURITY_KEY_FILENAME = "security/public_key.txt";
    /**
     * Name used to pick the plugin out of the logon packet; main casts the result to
     * RemoteBasePlugin.
     */
    private static final String REMOTE_BASE_PLUGIN_NAME = "Base";

    /**
     * Set from plugin.startMigratorImport() in main; every later bundle step and the report go
     * through this one transaction.
     */
    private static RemoteImportTransaction importTxn;
    
    /**
     * main prints the close tag before the streamed report body and the open tag after it, so the
     * body falls outside the preformatted block.
     */
    private static final String PREFORMAT_TAG_OPEN = "<pre>";    
    private static final String PREFORMAT_TAG_CLOSE = "</pre>";
    
    /**
     * Reads params in a fixed order and throws ArgException for missing or invalid values, which
     * main turns into an error message plus usage and exit code 1.
     */
    private static void validateArgs() throws ArgException, IOException {
        
        // Get the -help parameter
        if (getParameter(PARAM_HELP, false) != null) {
            // Checked first, so -help prints usage and exits 0 even when required parameters are
            // missing.
            printUsageAndExit(0);
        }
        
        // Get the -url parameter
        url = getParameter(PARAM_URL,false);
        if (url == null) {
            // With no -url, the primary server URL from ToolUtils is used; only when that is also
            // null does the URL count as missing.
            url = ToolUtils.getPrimaryServerURL();
            if (url == null) {
                Message errorMessage = ResourceUtil.getMessage("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER");
                throw new ArgException(errorMessage.getMessage(PARAM_URL));
            }
        }
        // Get the -username parameter
        username = getParameter(PARAM_USERNAME, true);
        // Strips one pair of surrounding quotes, e.g. "\"admin\"" becomes "admin"; a name quoted
        // on one side only is kept as is.
        if (username.startsWith("\"") && username.endsWith("\"")) {
            username = username.substring(1, username.length() - 1);
        }

        // Get the -password parameter
        // Prompt for the password if necessary
        password = getParameter(PARAM_PASSWORD, false);
        // With no -password, prompts on stdout and reads one line from stdin.
        if (password == null) {
            System.out.print("password: ");
            System.out.flush();
            BufferedReader stdin = new BufferedReader(
                    new InputStreamReader(System.in));
            password = stdin.readLine();
        }
        // The public key must be set before encrypt is called.
        PasswordManager.setPublicKey(new ElGamalPublicKey(SECURITY_KEY_FILENAME));
        encryptedPassword = PasswordManager.encrypt(password);
        
        // Get the -action parameter.
        action = getParameter(PARAM_ACTION, true);
        // isImportAction and isTrialAction compare against action, so this check must follow its
        // assignment.
        if (!isImportAction() && !isTrialAction()) {
            Message errorMessage = ResourceUtil.getMessage("KNTA_Messages", "MIG_ACTION_INVALID");
            throw new ArgException(errorMessage.getMessage(action));
        }
        
        // Get the -filename parameter.
        filename = getParameter(PARAM_FILENAME, true);

        // Get the -report parameter
        // If not provided, derive from the transfer file name.
        reportFilename = getParameter(PARAM_REPORT_FILENAME, false);
        // Example: "bundle.zip" gives "bundle.html" and "bundle" gives "bundle.html"; lastDot > 0
        // means a name starting with its only dot, like ".zip", gets ".html" appended instead.
        if (reportFilename == null) {
            int lastDot = filename.lastIndexOf('.');
            if (lastDot > 0) {
                reportFilename = filename.substring(0, lastDot) + ".html";
            } else {
                reportFilename = filename + ".html";
            }
        }
        
        // Get the -i18n parameter
        i18n = getParameter(PARAM_I18N, false);
        
        // Get the -refData parameter
        refData = getParameter(PARAM_REF_DATA, false);
        
        // Get the encoded flags
        flags = getParameter(PARAM_FLAGS, true);
        
        // Unescape any unicode references
        if ("Y".equals(getParameter(PARAM_UNESCAPE_UNICODE, false))) {
            reportFilename = ToolUtils.unescapeUnicodeChars (reportFilename );
            username       = ToolUtils.unescapeUnicodeChars (username       );
            filename      =  ToolUtils.unescapeUnicodeChars (filename       );
        }
        
    }
    /**
     * Rewrites the static filename and returns it; it needs the Base plugin, so it can only run
     * after logon.
     */
    private static String adjustFilenameToFullPath(RemoteBasePlugin plugin) throws RemoteException, AppException {
        if (filename.startsWith("transfers/") && plugin != null) {
            String transferPath = plugin.getServerProperty("TRANSFER_PATH", ""); 
            // 10 is the length of "transfers/": with TRANSFER_PATH "/data/t/", "transfers/b.zip"
            // becomes "/data/t/b.zip"; with an empty property the prefix is just dropped, giving
            // "b.zip".
            filename = transferPath + filename.substring(10,filename.length());
        }
        return filename;
    }
    /**
     * Returns the raw value or null; an empty string counts as present, and a missing required
     * name throws ArgException with the parameter name.
     */
    private static String getParameter(String name, boolean required) throws ArgException {
        String hashValue;
        
        if ((hashValue = (String) params.get(name)) == null) {
            if (required) {
                Message errorMessage = ResourceUtil.getMessage("KNTA_Messages", 
                                                               "MISSING_REQUIRED_PARAMETER");
                throw new ArgException(errorMessage.getMessage(name));
            }
            return null;
        }
        return hashValue;
    }
    
    /**
     * Prints an error header and the message, then the full usage list, and exits with code 1.
     */
    private static void printUsageAndExit(String errmsg)
    {
        System.err.println(ResourceUtil.getValue("KNTA_Resources", "ERROR.TXT"));
        System.err.println(errmsg);
        // The int literal selects the int overload, which ends in System.exit, so control never
        // returns here.
        printUsageAndExit(1); // does not return
    }

    private static boolean isImportAction() {
        return action.equals(ACTION_IMPORT);
    }
    
    private static boolean isTrialAction() {
        return action.equals(ACTION_TRIAL);
    }

    /**
     * Prints a usage line such as "  -action <import, trial>", or just "  -help"-style when value
     * is null.
     */
    private static void printUsageParameter(String parameterName, String value)
    {
        System.err.print("  -" + parameterName);
        if (value != null) {
            System.err.print(" <" + value + ">");
        }
        System.err.println();
    }

    /**
     * Prints required parameters with their allowed values and descriptions, then optional ones,
     * to stderr, and exits with exitCode.
     */
    private static void printUsageAndExit(int exitCode) 
    {
        
        System.err.println(ResourceUtil.getValue("KNTA_Resources", "COMMAND_REQUIRED_PARAMETERS.TXT"));
        printUsageParameter(PARAM_USERNAME, "username");
        printUsageParameter(PARAM_ACTION, ACTION_IMPORT + ", " + ACTION_TRIAL);
        printUsageParameter(PARAM_FILENAME,"filename");
        printUsageParameter(PARAM_I18N, I18N_NO_DIFFERENCES + ", " + I18N_LANG_AND_CHARSET_DIFFERENT + ", " + I18N_LOCALIZATION_DIFFERENT);
        System.err.println("       " + I18N_NO_DIFFERENCES + ": " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_I18N_NO_DIFF.TXT"));
        System.err.println("       " + I18N_LANG_AND_CHARSET_DIFFERENT + ": " +  ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_I18N_CHARSET_DIFF.TXT"));
        System.err.println("       " + I18N_LOCALIZATION_DIFFERENT + ": " +  ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_I18N_LOCALE_DIFF.TXT"));
        printUsageParameter(PARAM_REF_DATA, REF_DATA_NO_CHANGE + ", " + REF_DATA_INSTALL + ", " + REF_DATA_UPDATE);
        System.err.println("       " + REF_DATA_NO_CHANGE + ": " +  ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REF_DATA_NO_CHANGE.TXT"));
        System.err.println("       " + REF_DATA_INSTALL + ": " +  ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REF_DATA_INSTALL.TXT"));
        System.err.println("       " + REF_DATA_UPDATE + ": " +  ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REF_DATA_UPDATE.TXT"));
        printUsageParameter(PARAM_FLAGS, "flags");
        // These numbered lines only describe the flags; the code here does not parse the flags
        // string.
        System.err.println("       Flag 1: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPE_ENTITY_NAME.TXT"));
        System.err.println("       Flag 2: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KCRT_Resources", "REQUEST_TYPE_MENU_ITEM.TXT"));
        System.err.println("       Flag 3: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KCRT_Resources", "REQUEST_HEADER_TYPE_LABEL.TXT"));
        System.err.println("       Flag 4: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "SPECIAL_COMMAND_ENTITY_NAME.TXT"));
        System.err.println("       Flag 5: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KSNC_Resources", "VALIDATION_TITLE.TXT"));
        System.err.println("       Flag 6: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "WORKFLOW.TXT"));
        System.err.println("       Flag 7: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "REPORT_TYPE_ENTITY_NAME.TXT"));            
        System.err.println("       Flag 8: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "WORKPLAN_TEMPLATE_ENTITY_NAME.TXT"));
        System.err.println("       Flag 9: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_SOURCES_TITLE.TXT"));
        System.err.println("       Flag 10: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_ADD.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_ENTITY_NAME.TXT"));            
        System.err.println("       Flag 11: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_ADD.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_ENTITY_NAME.TXT"));                        
        System.err.println("       Flag 12: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_ADD.TXT") + " " + ResourceUtil.getValue("KCRT_Resources", "REQUEST_STATUS_TAB_LABEL.TXT"));                                    
        System.err.println("       Flag 13: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "PORTLET_ENTITY_NAME.TXT"));
        System.err.println("       Flag 14: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "USER_DATA_CONTEXT_ENTITY_NAME.TXT"));
        System.err.println("       Flag 15: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "PORTLET_DEFINITION_ENTITY_NAME.TXT"));
        System.err.println("       Flag 16: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "MODULE_ENTITY_NAME.TXT"));
        System.err.println("       Flag 17: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_ENTITY_NAME.TXT"));
        System.err.println("       Flag 18: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KNTA_Resources", "PROJECT_TYPE_ENTITY_NAME.TXT"));
        System.err.println("       Flag 19: " + ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT") + " " + ResourceUtil.getValue("KWFL_Resources", "SUB_WORKFLOW_TITLE.TXT"));         
        System.err.println();
        System.err.println(ResourceUtil.getValue("KNTA_Resources", "COMMAND_OPTIONAL_PARAMETERS.TXT"));
        printUsageParameter(PARAM_URL, "url");
        printUsageParameter(PARAM_PASSWORD, "password");
        printUsageParameter(PARAM_REPORT_FILENAME, PARAM_REPORT_FILENAME);
        System.exit(exitCode);
    }
    
    /**
     * Wraps any AppException for a bad -i18n or -refdata value in an ArgException, so main prints
     * usage rather than a stack trace.
     */
    private static ImportFlags createImportFlags() throws ArgException {
        try {
            ImportFlags importFlags = new ImportFlags();
            // A trial run sets preview mode; validation and the report still run for it.
            importFlags.setPreviewImport(isTrialAction());
            // When -i18n or -refdata is absent, its setter is not called and ImportFlags keeps its
            // own default.
            if (i18n != null) {
                if (i18n.equals(I18N_NO_DIFFERENCES)) {
                    // Mapping: none gives 2, charset gives 0, locale gives 1, so the codes do not
                    // follow the order of the usage list.
                    importFlags.setInternationalization(2);
                } else if (i18n.equals(I18N_LANG_AND_CHARSET_DIFFERENT)) {
                    importFlags.setInternationalization(0);
                } else if (i18n.equals(I18N_LOCALIZATION_DIFFERENT)) {
                    importFlags.setInternationalization(1);
                } else {
                    throw new AppException("KNTA_Messages", "MIG_I18N_INVALID", new String[] { i18n });
                }
            }
            if (refData != null) {
                if (refData.equals(REF_DATA_NO_CHANGE)) {
                    importFlags.setReferenceDataMode(0);
                } else if (refData.equals(REF_DATA_INSTALL)) {
                    importFlags.setReferenceDataMode(1);
                } else if (refData.equals(REF_DATA_UPDATE)) {
                    importFlags.setReferenceDataMode(2);
                } else {
                    throw new AppException("KNTA_Messages", "MIG_REF_DATA_INVALID", new String[] { refData });
                }
            }
            // Applied last, after both optional modes.
            importFlags.setFlags(flags);
            return importFlags;
        } catch (AppException ae) {
            throw new ArgException(ae.getMessage());
        }
    }
    
    public static void main(String[] args)
    {
        try {

            // Get command line arguments
            String argMap =
            PARAM_HELP + "," +
            "+" + PARAM_USERNAME + "," +
            "+" + PARAM_ACTION + "," +
            "+" + PARAM_URL + "," +
            "+" + PARAM_PASSWORD + "," +
            "+" + PARAM_FILENAME + "," +
            "+" + PARAM_REPORT_FILENAME + "," +
            "+" + PARAM_I18N + "," +
            "+" + PARAM_REF_DATA + "," +
            "+" + PARAM_FLAGS + "," +
            "+" + PARAM_UNESCAPE_UNICODE;
            params = ToolUtils.parseArgs(args, argMap);
            
            validateArgs();
            
            // Flags are built before contacting the server, so bad -i18n or -refdata values fail
            // without a logon.
            ImportFlags importFlags = createImportFlags();

            // Lookup server and logon to server
            RemoteISIntegrityServer server =
                Server.lookupServer(new ObjectBroker(), url);
            // The local host address is sent with the logon along with the encrypted password.
            String clientAddress = InetAddress.getLocalHost().getHostAddress();
            LogonPacket logonPacket = server.logon(username, encryptedPassword, clientAddress);
            UserRegionalSettingsCapsule ursc = logonPacket.getUserRegionalSettingsCapsule();
            // The regional settings are checked against the JVM default locale and the
            // installation locale, then stored on the server connection before ClientConnection is
            // built from the packet.
            ursc.validateRegionalSettingsCapsule(Locale.getDefault(), logonPacket.getInstallationLocale());
            logonPacket.getServerConnection().setUserRegionalSettingsCapsule(ursc);
            ClientConnection client = new ClientConnection(logonPacket);

            // Lookup Base plugin and load archive
            RemoteBasePlugin plugin = (RemoteBasePlugin) logonPacket.getPluginByName(REMOTE_BASE_PLUGIN_NAME);
            // The transfers/ prefix must be resolved before loadArchive uses the name.
            filename = adjustFilenameToFullPath(plugin);
            importTxn = plugin.startMigratorImport();
            importTxn.setImportFlags(importFlags);
            System.out.print(ResourceUtil.getValue("KNTA_Resources", "LOAD_BUNDLE.TXT"));
            System.out.print(" ");
            System.out.println(filename);
            // Loads the archive named by the resolved filename on the server side.
            importTxn.loadArchive(filename);   

            // Validate the bundle
            System.out.println(ResourceUtil.getValue("KNTA_Resources", "VALIDATE_BUNDLE.TXT"));
            // Prints a failure line when validation fails but keeps going, so a report is still
            // written and the exit code becomes 4.
            boolean validated = importTxn.deriveAndValidateBundle(password);
            if (!validated) {
                System.out.println(ResourceUtil.getValue("KNTA_Resources", "VALIDATE_BUNDLE_FAILED.TXT"));
            }
            
            // Import the bundle if not in trial mode
            boolean imported = true;
            if (validated && isImportAction()) {
                System.out.println(ResourceUtil.getValue("KNTA_Resources", "IMPORT_BUNDLE.TXT"));
                imported = importTxn.importBundle(password);                
            }

            System.out.println(ResourceUtil.getValue("KNTA_Resources", "WRITE_BUNDLE_REPORT.TXT"));
            // writeReport and openReportBody both take reportFilename; the returned URL is kept in
            // reportUrl.
            reportUrl = importTxn.writeReport(reportFilename);   

            System.out.println(PREFORMAT_TAG_CLOSE);
            String reportBodyPacket = importTxn.openReportBody(reportFilename);
            // Streams the report in chunks; fetchMoreReportBody returns null once the body is
            // exhausted, which ends the loop.
            while (reportBodyPacket != null) {
                System.out.print(reportBodyPacket);
                reportBodyPacket = importTxn.fetchMoreReportBody();
            }
            System.out.println(PREFORMAT_TAG_OPEN);
            
            System.out.println(ResourceUtil.getValue("KNTA_Resources", "IMPORT_BUNDLE_COMPLETE.TXT"));
           
            // The transaction is closed before the client connection that carries it.
            importTxn.close();
            client.close();
            
            // Exit 4 covers both a failed validation and an import that returned false.
            if (validated && imported) {
                System.exit(0);
            } else {
                System.exit(4);
            }
        } catch (com.solbevex.rmi.RemoteException ex) {
            String message = ex.getMessage();
            if (message.indexOf("java.net.ConnectException") >= 0
               || message.indexOf("java.net.Unknown") >= 0 ) {
                System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
                System.err.print(" ");
                // Prints the -url value from params, which is null when the default primary server
                // URL was used.
                System.err.println(params.get("url"));
            } else {
                System.err.println(message);                
                System.err.println("Java stack trace:");
                ex.printStackTrace();
            }
            System.exit(1);
        }   
        catch (MalformedURLException ex) {
            System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
            System.err.print(" ");
            System.err.println(params.get("url"));
            System.exit(1);
        }
        catch (ArgException ex) {
            String message = ex.getMessage();
            printUsageAndExit(message);
        }   
        catch (AppException ex) {
            System.err.println(ex.getMessage());
            System.err.println();
            System.err.println("Java stack trace:");
            ex.printStackTrace();
            System.exit(2);
        }    
        catch (AuthenticationException ex) {
            System.err.println(ex.getMessage());
            System.exit(2);
        }
        catch (Exception ex) {
            System.err.println(ex);           
            System.err.println();
            System.err.println("Java stack trace:");
            ex.printStackTrace();
            System.exit(3);
        }
    }
}
