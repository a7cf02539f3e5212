/*
 * Command-line tool that logs on to a server, opens a remote extract transaction and then,
 * depending on the action, runs a test, searches the objects of one entity and prints them as a
 * table, or finds one object and writes it into a bundle file. main parses the arguments into the
 * static params table, and validateArgs copies them into static fields. main then logs on, gets
 * the extract from the plugin named "Base" and runs the chosen action; search and printTable print
 * progress and rows. All state lives in static fields, so validateArgs must run before the action
 * checks and the printing helpers, which read action, quiet and delimiter. Failures end the
 * process with exit code 1 for argument and connection problems, 2 for application and
 * authentication errors, and 3 for anything else.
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
import com.solbevex.core.util.StringUtils;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.SolbevexObjectSearchRequest;
import com.solbevex.mig.capsule.SolbevexObjectSearchResult;
import com.solbevex.mig.server.MigratorUtils;
import com.solbevex.mig.server.RemoteExtractTransaction;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * is a tool to create mig bundles via the Mig API on the command line.
 * 
 */
public class MigratorExtract
{
    /**
     * Raw option values keyed by option name without the dash; main replaces this table with the
     * result of ToolUtils.parseArgs, and getParameter casts each value to String.
     */
    private static Hashtable params = new Hashtable();

    private static String url;
    private static String username;
    private static String password;
    /**
     * Sent to logon in place of the plain password. The plain password is still kept, because
     * addSolbevexObject is given the plain value.
     */
    private static String encryptedPassword;
    private static Integer entityId;
    /**
     * After validateArgs this is one of search, bundle or test. The is*Action helpers call
     * action.equals, so they need validateArgs to have assigned it first.
     */
    private static String action; //search, bundle, test
    private static boolean quiet;
    /**
     * Assigned only for the search action; it may be null, which main passes on as the search
     * keywords.
     */
    private static String keyword;
    /**
     * Null selects fixed-width padded columns in printTableValue; any other value prints the cells
     * unpadded, separated by this string.
     */
    private static String delimiter;
    /**
     * Required for bundle unless primaryKeyName is given, in which case it is read but the name
     * lookup is used instead.
     */
    private static Integer primaryKey;
    private static String primaryKeyName = null;
    /**
     * May be null when no -filename is given; main overwrites it with the name that
     * writeContentBundle returns and prints that name.
     */
    private static String filename;
    /**
     * Cleared only by the -uncompressed flag of the bundle action, then passed to
     * writeContentBundle.
     */
    private static boolean compress = true;

    //
    // MIG runtime parameter names
    //
    private static final String PARAM_HELP = "help";
    private static final String PARAM_URL = "url";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_ACTION = "action"; // search, bundle, test

    private static final String ACTION_SEARCH = "search";
    private static final String ACTION_BUNDLE = "bundle";
    private static final String ACTION_TEST = "test";

    public static final String PARAM_ENTITY_ID = "entityId";

    // optional
    private static final String PARAM_QUIET = "quiet";
    private static final String PARAM_DELIMITER = "delimiter";
    private static final String PARAM_KEYWORD = "keyword";
    private static final String PARAM_PRIMARY_KEY = "primaryKey";
    private static final String PARAM_FILENAME = "filename";
    private static final String PARAM_UNCOMPRESSED = "uncompressed";
    private static final String PARAM_UNESCAPE_UNICODE = "unescapeUnicode";
    public static final String PARAM_PRIMARY_KEY_NAME = "primaryKeyName";

    /**
     * Relative path handed to ElGamalPublicKey in validateArgs, so it is resolved from wherever
     * that class looks, not from the url.
     */
    private static final String SECURITY_KEY_FILENAME = "security/public_key.txt";
    private static final String REMOTE_BASE_PLUGIN_NAME = "Base";

    /**
     * Assigned in main right after logon; search, the bundle steps and the final close all go
     * through it.
     */
    private static RemoteExtractTransaction extract;

    /**
     * assigns fields that represent command line parameters, validates
     * required fields, and encrypts the password with the public key
     * security/public_key.txt.
     * 
     * @throws ArgException
     * @throws IOException
     */
    private static void validateArgs() throws ArgException, IOException
    {
        // Checked before any required parameter, so -help prints usage and exits with code 1 even
        // when username, action or entityId are missing.
        if (getParameter(PARAM_HELP, false) != null)
            printUsageAndExit(1);

        url = getParameter(PARAM_URL, false);
        if (url == null)
        {
            // With no -url, the primary server URL from ToolUtils is used; only when that is also
            // null does the tool stop with a missing-URL error.
            url = ToolUtils.getPrimaryServerURL();
            if (url == null)
            {
                Message errorMessage = ResourceUtil.getMessage("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER");
                throw new ArgException(errorMessage.getMessage(PARAM_URL));
            }
        }

        username = getParameter(PARAM_USERNAME, true);
        // Strips one pair of surrounding double quotes, so the value "jdoe" wrapped in quotes
        // becomes jdoe.
        if (username.startsWith("\"") && username.endsWith("\""))
            username = username.substring(1, username.length() - 1);
        password = getParameter(PARAM_PASSWORD, false);
        // Without -password the user is prompted on standard output and one line is read from
        // standard input.
        if (password == null)
        {
            System.out.print("password: ");
            System.out.flush();

            BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
            password = stdin.readLine();
        }

        // Having obtained the password, set the public key and encrypt it
        PasswordManager.setPublicKey(new ElGamalPublicKey(SECURITY_KEY_FILENAME));
        encryptedPassword = PasswordManager.encrypt(password);

        action = getParameter(PARAM_ACTION, true);
        // action is required, so it is non-null here; anything other than the three exact
        // lowercase names is rejected with MIG_ACTION_INVALID.
        if (!isSearchAction() && !isBundleAction() && !isTestAction())
        {
            Message errorMessage = ResourceUtil.getMessage("KNTA_Messages", "MIG_ACTION_INVALID");
            throw new ArgException(errorMessage.getMessage(action));
        }

        // Required for every action, including test, and parsed as an Integer by
        // getIntegerParameter.
        entityId = getIntegerParameter(PARAM_ENTITY_ID, true);

        // optional
        if (getParameter(PARAM_QUIET, false) != null)
            quiet = true;
        else
            quiet = false;
        delimiter = getParameter(PARAM_DELIMITER, false);
        if (delimiter == null)
            ;// noop

        // ************************* BEGIN SEARCH *************************
        if (isSearchAction())
        {
            keyword = getParameter(PARAM_KEYWORD, false);
        }

        //
        // look to see if primary key ref or name is specified
        //
        //
        primaryKeyName = decodeUTF8Bytes(getParameter(PARAM_PRIMARY_KEY_NAME, false));
        // ************************* BEGIN BUNDLE *************************
        if (isBundleAction())
        {
            // A primary key name makes -primaryKey optional; without a name -primaryKey is
            // required, so bundle with neither one fails here with MISSING_REQUIRED_PARAMETER.
            if (primaryKeyName != null)
            {
                primaryKey = getIntegerParameter(PARAM_PRIMARY_KEY, false);
            }
            else
            {
                primaryKey = getIntegerParameter(PARAM_PRIMARY_KEY, true);
            }
            filename = getParameter(PARAM_FILENAME, false);

            // Like -quiet, -uncompressed works by presence alone.
            if (getParameter(PARAM_UNCOMPRESSED, false) != null)
                compress = false;
            else
                compress = true;
        }

        // ************************* END BUNDLE *************************

        if ("Y".equals(getParameter(PARAM_UNESCAPE_UNICODE, false)))
        {
            primaryKeyName = ToolUtils.unescapeUnicodeChars(primaryKeyName);
            username = ToolUtils.unescapeUnicodeChars(username);
            filename = ToolUtils.unescapeUnicodeChars(filename);
        }
    }

    /**
     * Gets the requested parameter out of the hashtable of stored parameters.
     * 
     * @param name a static name of a key in parameter hashtable that this
     * fetches the value matching the key.
     * @param required boolean flag that determines if named field need not be
     * null.
     * @throws ArgException
     */
    private static String getParameter(String name, boolean required) throws ArgException
    {
        String hashValue;

        // Returns the stored value, or null when the option is absent and not required. An absent
        // required option raises ArgException with a localized message naming it, and main turns
        // that into the usage text.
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
     * Builds on getParameter: an absent optional value gives null, and a present value must parse
     * as a decimal int.
     */
    private static Integer getIntegerParameter(String name, boolean required) throws ArgException
    {
        String param = getParameter(name, required);
        if (param == null)
            return null;

        try
        {
            // For example "42" gives 42 and "-5" gives -5, while "4x" or an empty string throws
            // NumberFormatException, which becomes an INVALID_PARAMETER ArgException naming the
            // option.
            return new Integer(param);
        }
        catch (NumberFormatException e)
        {
            Message errorMessage = ResourceUtil.getMessage("KNTA_Messages", "INVALID_PARAMETER");
            throw new ArgException(errorMessage.getMessage(name));
        }
    }

    /**
     * Used for ArgException in main: prints a localized error heading and the message, then the
     * full usage, and exits with code 1.
     */
    private static void printUsageAndExit(String errmsg)
    {
        System.err.println(ResourceUtil.getValue("KNTA_Resources", "ERROR.TXT"));
        System.err.println(errmsg);
        printUsageAndExit(1);
    }

    /**
     * Prints the usage to standard error and exits with the given code.
     * 
     * @param exitCode process exit code.
     */
    private static void printUsageAndExit(int exitCode)
    {
        // Writes everything to standard error. Each number line pairs a number with a localized
        // entity name and is shown under -entityId in the usage text.
        System.err.println(ResourceUtil.getValue("KNTA_Resources", "COMMAND_REQUIRED_PARAMETERS.TXT"));
        printUsageParameter(PARAM_USERNAME, "username");
        printUsageParameter(PARAM_ACTION, ACTION_SEARCH + ", " + ACTION_BUNDLE + ", " + ACTION_TEST);
        printUsageParameter(PARAM_ENTITY_ID, "entityId");
        System.err.println("       13 " + ResourceUtil.getValue("KSNC_Resources", "VALIDATION_TITLE.TXT"));
        System.err.println("       11 "
                + ResourceUtil.getValue("KNTA_Resources", "SPECIAL_COMMAND_ENTITY_NAME.TXT"));
        System.err.println("       26 "
                + ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPE_ENTITY_NAME.TXT"));
        System.err.println("       17 "
                + ResourceUtil.getValue("KNTA_Resources", "REPORT_TYPE_ENTITY_NAME.TXT"));
        System.err.println("       9 "
                + ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_ENTITY_NAME.TXT"));
        System.err.println("       4 "
                + ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_ENTITY_NAME.TXT"));
        System.err.println("       58 "
                + ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_GROUP_ENTITY_NAME.TXT"));
        System.err.println("       39 "
                + ResourceUtil.getValue("KNTA_Resources", "REQUEST_HEADER_TYPE_ENTITY_NAME.TXT"));
        System.err.println("       19 "
                + ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_ENTITY_NAME.TXT"));
        System.err.println("       522 "
                + ResourceUtil.getValue("KNTA_Resources", "WORKPLAN_TEMPLATE_ENTITY_NAME.TXT"));
        System.err.println("       61 "
                + ResourceUtil.getValue("KNTA_Resources", "PORTLET_TYPE_ENTITY_NAME.TXT"));
        System.err.println("       37 "
                + ResourceUtil.getValue("KNTA_Resources", "USER_DATA_CONTEXT_ENTITY_NAME.TXT"));
        System.err.println("       509 "
                + ResourceUtil.getValue("KNTA_Resources", "PORTLET_DEFINITION_ENTITY_NAME.TXT"));
        System.err.println("       470 "
                + ResourceUtil.getValue("KNTA_Resources", "MODULE_ENTITY_NAME.TXT"));
        System.err.println("       505 "
                + ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_ENTITY_NAME.TXT"));
        System.err.println("       521 "
                + ResourceUtil.getValue("KNTA_Resources", "PROJECT_TYPE_ENTITY_NAME.TXT"));
        System.err.println();

        System.err.println(ResourceUtil.getValue("KNTA_Resources", "COMMAND_OPTIONAL_PARAMETERS.TXT"));
        printUsageParameter(PARAM_URL, "url");
        printUsageParameter(PARAM_PASSWORD, "password");
        printUsageParameter(PARAM_DELIMITER, "delimiter");
        printUsageParameter(PARAM_QUIET, null);

        System.err.println();
        printUsageParameter(PARAM_KEYWORD, "keyword");

        System.err.println();
        printUsageParameter(PARAM_PRIMARY_KEY, "primaryKey");
        printUsageParameter(PARAM_PRIMARY_KEY_NAME, "primaryKeyName");
        printUsageParameter(PARAM_FILENAME, "filename");
        printUsageParameter(PARAM_UNCOMPRESSED, null);

        // Never returns, so callers such as validateArgs do not continue after help is printed.
        System.exit(exitCode);
    }

    private static boolean isSearchAction()
    {
        return action.equals(ACTION_SEARCH);
    }

    private static boolean isBundleAction()
    {
        return action.equals(ACTION_BUNDLE);
    }

    private static boolean isTestAction()
    {
        return action.equals(ACTION_TEST);
    }

    /**
     * For example ("filename", "filename") prints "  -filename <filename>", while a null value,
     * used for flags such as quiet, prints just "  -quiet".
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

    // ************************* BEGIN MIG-JAVA-API *************************
    public static void main(String[] args)
    {
        try
        {
            // Names with a leading + are the ones validateArgs reads as values. help, quiet and
            // uncompressed carry no + and are only checked for presence.
            String argMap = "help,+username,+action,+entityId,+url,+password,quiet,+keyword," + "+delimiter,+primaryKey,+primaryKeyName,+filename,uncompressed,+unescapeUnicode";

            // general
            SolbevexObject kObject = null;

            // Replaces the empty table, so getParameter and the error handlers below read the
            // parsed options.
            params = ToolUtils.parseArgs(args, argMap);
            validateArgs();

            // init the server and logon
            RemoteISIntegrityServer server = Server.lookupServer(new ObjectBroker(), url);
            // The local host address is sent to logon along with the username and the encrypted
            // password.
            String clientAddress = InetAddress.getLocalHost().getHostAddress();
            LogonPacket logonPacket = server.logon(username, encryptedPassword, clientAddress);

            //
            // create the UserRegionalSettings capsule from the logonPacket
            // and set it on the server connection of the logonPacket
            //
            UserRegionalSettingsCapsule ursc = logonPacket.getUserRegionalSettingsCapsule();
            // The regional settings are checked against the default locale and the installation
            // locale, then set on the server connection before the extract is used.
            ursc.validateRegionalSettingsCapsule(Locale.getDefault(), logonPacket.getInstallationLocale());
            logonPacket.getServerConnection().setUserRegionalSettingsCapsule(ursc);

            // create the client connection and get the 'extract'
            ClientConnection client = new ClientConnection(logonPacket);
            // The "Base" plugin from the logon packet must be a RemoteBasePlugin, since the
            // extract transaction is started through it.
            RemoteBasePlugin plugin = (RemoteBasePlugin) logonPacket.getPluginByName(REMOTE_BASE_PLUGIN_NAME);
            extract = plugin.startMigratorExtract();

            // ************************* BEGIN TEST *************************
            // command validation
            if (isTestAction())
            {
                // test does not exit here. It falls through past the search and bundle branches,
                // which do not apply, and then reaches the common close and exit 0.
                extract.test();
            }

            // global
            SolbevexObjectSearchRequest request = new SolbevexObjectSearchRequest();
            SolbevexObjectSearchResult result = new SolbevexObjectSearchResult();
            List vObj = new ArrayList();

            if (entityId != null)
            {
                request.setEntityId(entityId);
            }

            // ************************* BEGIN SEARCH *************************
            if (isSearchAction())
            {
                request.setSearchKeywords(keyword);
                result = search(request);

                // In quiet mode an empty keyword search is repeated with null keywords. Both
                // searches go through search(), so the rows of each are printed.
                if (quiet && result.getRowCount() == 0)
                {
                    // if quiet, then try again with null keyword
                    request.setSearchKeywords(null);
                    result = search(request);
                }
            }

            // ************************* BEGIN BUNDLE *************************
            if (isBundleAction())
            {
                //
                // look to see if primary key ref or name is specified
                //
                //
                if (primaryKeyName != null)
                {
                    // By name, the object is looked up with the decoded name and the entity id; a
                    // match is shown as a one-row table built from vObj.
                    primaryKeyName = MigratorUtils.decodePrimaryKeyName(primaryKeyName);

                    printStartSearch();
                    kObject = extract.search(primaryKeyName, entityId.intValue());

                    //
                    // see if any object match the primary key name
                    //
                    //
                    if (kObject == null)
                    {
                        // nothing found: close and exit
                        extract.close();
                        // Both connections are closed before throwing, because the AppException
                        // handler in main exits with code 2 without closing anything.
                        client.close();

                        throw new AppException("KNTA_Messages", "MIG_SEARCH_FOUND_NOTHING");
                    }
                    else
                    {
                        // add found solbevexObject to result set
                        vObj.add(kObject);
                        result.setSolbevexObjects(vObj);
                        printTable(result);
                    }
                }
                else
                {
                    // search for record to add to bundle
                    request.setPrimaryKey(primaryKey);
                    // By key, the search request carries the entity id from above plus the primary
                    // key, so at most one row is expected.
                    request.setIncludeReference(2);
                    result = search(request);

                    if (result.getRowCount() == 0)
                    {
                        // nothing found: close and exit
                        extract.close();
                        client.close();

                        throw new AppException("KNTA_Messages", "MIG_SEARCH_FOUND_NOTHING");
                    }
                    else if (result.getRowCount() > 1)
                    {
                        throw new RuntimeException("Search results cannot return more than one element for "
                                + "a unique entity id and primary key pair.");
                    }

                    // The row count is exactly one here, so the first element is the object to
                    // bundle.
                    Iterator e = result.solbevexObjects();
                    if (e.hasNext())
                    {
                        kObject = (SolbevexObject) e.next();
                    }
                }

                // add object to bundle
                if (!quiet)
                {
                    System.out.println();
                    System.out.print(ResourceUtil.getValue("KNTA_Resources", "ADD_TO_BUNDLE.TXT"));
                    System.out.print(" ");
                    // kObject is non-null on both paths that reach this point, since an empty
                    // result has already thrown.
                    System.out.println(kObject.getName());
                }
                // The plain password, not the encrypted one, is passed along with the object being
                // added.
                extract.addSolbevexObject(kObject, password);

                // write bundle
                if (!quiet)
                    System.out.print(ResourceUtil.getValue("KNTA_Resources", "WRITE_BUNDLE.TXT"));
                // The name that comes back may differ from the one requested, and it may be null
                // when none was given; it is the one printed to the user.
                filename = extract.writeContentBundle(filename, compress);
                if (!quiet)
                {
                    System.out.println(filename);
                    System.out.println(ResourceUtil.getValue("KNTA_Resources", "BUNDLE_COMPLETE.TXT"));
                }

                // ************************* END ADD + WRITE *************************
            }
            // Every action ends here on success: extract first, then the client connection, then
            // exit code 0.
            extract.close();
            client.close();

            System.exit(0);
        }
        catch (RemoteException ex)
        {
            String message = ex.getMessage();
            // Connection and unknown-host failures are recognized only by these substrings in the
            // remote message. They print the unreachable message followed by the -url value as
            // given.
            if (message.indexOf("java.net.ConnectException") >= 0 || message.indexOf("java.net.Unknown") >= 0)
            {
                System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
                System.err.print(" ");
                System.err.println(params.get(PARAM_URL));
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
            System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
            System.err.print(" ");
            System.err.println(params.get(PARAM_URL));
            System.exit(1);
        }
        catch (ArgException ex)
        {
            // The message is printed ahead of the full usage, and the process exits with code 1.
            String message = ex.getMessage();

            printUsageAndExit(message);
        }
        catch (AppException ex)
        {
            System.err.println(ex.getMessage());
            System.err.println("Java stack trace:");
            ex.printStackTrace();
            System.exit(2);
        }
        catch (AuthenticationException ex)
        {
            System.err.println(ex.getMessage());
            System.exit(2);
        }
        catch (Exception ex)
        {
            System.err.println(ex);
            System.err.println("Java stack trace:");
            ex.printStackTrace();
            System.exit(3);
        }
    }

    // ************************* END MIG-JAVA-API *************************

    private static SolbevexObjectSearchResult search(SolbevexObjectSearchRequest req) throws RemoteException,
            AppException
    {
        // Prints the searching banner, runs the remote search and prints the result table before
        // returning the result, so every caller output shows its rows.
        printStartSearch();

        SolbevexObjectSearchResult result = extract.search(req);
        printTable(result);
        return result;
    }

    private static void printStartSearch()
    {
        if (!quiet)
        {
            System.out.println();
            System.out.println(ResourceUtil.getValue("KNTA_Resources", "MIG_SEARCHING.TXT"));
        }
    }

    /**
     * Quiet suppresses only the match count and the header row; the data rows are always printed,
     * so quiet output in delimited mode is just the values.
     */
    private static void printTable(SolbevexObjectSearchResult result)
    {
        if (!quiet)
        {
            System.out.print(ResourceUtil.getValue("KNTA_Resources", "MIG_SEARCH_FOUND.TXT"));
            System.out.print(" ");
            System.out.print(result.getRowCount());
            System.out.print(" ");
            if (result.getRowCount() == 1)
            {
                System.out.print(ResourceUtil.getValue("KNTA_Resources", "MIG_SEARCH_MATCH.TXT"));
            }
            else
            {
                System.out.print(ResourceUtil.getValue("KNTA_Resources", "MIG_SEARCH_MATCHES.TXT"));
            }
            System.out.println();

        }

        int widthPrimaryKey = -1, widthEncodedName = -1, widthName = -1, widthEntityName = -1, widthEnabled = -1, widthLastUpdated = -1, widthDescription = -1;

        // get the width of each column
        if (delimiter == null)
        {
            // Each column width starts at its header label length and grows to the longest value.
            // For example, with a label of length 4 and names "Alpha" and "Go", widthName becomes
            // 5, and each cell is padded to 7.
            widthPrimaryKey = ResourceUtil.getValue("KNTA_Resources", "MIG_COL_PRIMARY_KEY.TXT").length();
            widthEncodedName = ResourceUtil.getValue("KNTA_Resources", "MIG_COL_ENCODED_NAME.TXT").length();
            widthName = ResourceUtil.getValue("KNTA_Resources", "MIG_COL_NAME.TXT").length();
            widthEntityName = ResourceUtil.getValue("KNTA_Resources", "MIG_COL_ENTITY_NAME.TXT").length();
            widthEnabled = ResourceUtil.getValue("KNTA_Resources", "ENABLED.TXT").length();
            widthLastUpdated = ResourceUtil.getValue("KNTA_Resources", "MIG_COL_LAST_UPDATE_DATE.TXT").length();
            widthDescription = ResourceUtil.getValue("KNTA_Resources", "MIG_COL_DESCRIPTION.TXT").length();
            for (Iterator e = result.solbevexObjects(); e.hasNext();)
            {
                SolbevexObject solbevexObject = (SolbevexObject) e.next();
                widthPrimaryKey = Math.max(widthPrimaryKey, String.valueOf(solbevexObject.getPrimaryKey()).length());
                widthEncodedName = Math.max(widthEncodedName, MigratorUtils.encodePrimaryKeyName(solbevexObject.getName()).length());
                widthName = Math.max(widthName, solbevexObject.getName().length());
                widthEntityName = Math.max(widthEntityName, solbevexObject.getEntityName().length());
                widthEnabled = Math.max(widthEnabled, String.valueOf(solbevexObject.isEnabled()).length());
                widthLastUpdated = Math.max(widthLastUpdated, solbevexObject.getLastUpdateDate().toString().length());
                // A null description leaves the width at the header length; printTableValue later
                // prints it as a single space.
                if (solbevexObject.getDescription() != null)
                {
                    widthDescription = Math.max(widthDescription, solbevexObject.getDescription().length());
                }
            }
        }

        // print the headers

        if (!quiet)
        {
            printTableValue(ResourceUtil.getValue("KNTA_Resources", "MIG_COL_ENCODED_NAME.TXT"), widthEncodedName);
            printTableValue(ResourceUtil.getValue("KNTA_Resources", "MIG_COL_NAME.TXT"), widthName);
            printTableValue(ResourceUtil.getValue("KNTA_Resources", "MIG_COL_ENTITY_NAME.TXT"), widthEntityName);
            printTableValue(ResourceUtil.getValue("KNTA_Resources", "ENABLED.TXT"), widthEnabled);
            printTableValue(ResourceUtil.getValue("KNTA_Resources", "MIG_COL_LAST_UPDATE_DATE.TXT"), widthLastUpdated);
            printTableValue(ResourceUtil.getValue("KNTA_Resources", "MIG_COL_DESCRIPTION.TXT"), widthDescription);
            // The primary key column is printed last with NO_DELIMITER, so a delimited row such as
            // enc,name,entity,true,date,desc,123 does not end with a trailing delimiter.
            printTableValue(ResourceUtil.getValue("KNTA_Resources", "MIG_COL_PRIMARY_KEY.TXT"), widthPrimaryKey,
                    NO_DELIMITER);
            System.out.println();
        }

        // print the values
        for (Iterator e = result.solbevexObjects(); e.hasNext();)
        {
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
     * Passed as the appendDelimiter argument by the two-argument printTableValue; NO_DELIMITER
     * below is used for the last column.
     */
    private static boolean APPEND_DELIMITER = true;

    private static boolean NO_DELIMITER = false;

    private static void printTableValue(String value, int width)
    {
        printTableValue(value, width, APPEND_DELIMITER);
    }

    /**
     * Null becomes a single space, so a missing value still takes up its cell. Fixed-width cells
     * are right-padded to width + 2, which puts two spaces between columns; delimited cells are
     * written as they are, followed by the delimiter when appendDelimiter is true.
     */
    private static void printTableValue(String value, int width, boolean appendDelimiter)
    {
        if (value == null)
            value = " ";

        if (delimiter == null)
        {
            try
            {
                // The text is written as UTF-8 bytes rather than through the print stream's own
                // encoding; if that fails, the padded string is printed normally.
                System.out.write(StringUtils.rightPad(value, width + 2).getBytes("UTF-8"));
            }
            catch (Exception e)
            {
                System.out.print(StringUtils.rightPad(value, width + 2));
            }
        }
        else
        {
            try
            {
                // The value goes out as UTF-8 bytes, but the delimiter after it is printed through
                // System.out's own encoding.
                System.out.write(value.getBytes("UTF-8"));
            }
            catch (Exception e)
            {
                System.out.print(value);
            }
            if (appendDelimiter)
                System.out.print(delimiter);
        }
    }

    // decodes UTF8 bytes to support 2-byte unicode
    private static String decodeUTF8Bytes(String input)
    {
        if (input == null)
            return null;

        try
        {
            CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
            ByteBuffer byteBuf = ByteBuffer.wrap(input.getBytes());
            CharBuffer charBuf = null;

            charBuf = decoder.decode(byteBuf);
            return charBuf.toString();
        }
        catch (Exception e)
        {
            return input;
        }
    }

}
