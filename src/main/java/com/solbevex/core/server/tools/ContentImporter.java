/*
 * Installs solution content into a Solbevex server from the command line, one solution folder at a
 * time. main parses and checks the options, connects either to a remote server by logon or to an
 * in-process standalone server, then lists every subdirectory of the solution home as a solution.
 * For each solution a fresh instance reads its properties, opens an HTML install log, checks that
 * the server version matches the solution's core version and, unless only compatibility is
 * checked, imports the archives in three passes. Static fields carry the options and the
 * connection shared by all solutions; instance fields hold one solution's properties and its log.
 * Each kind of failure ends the process with its own exit code.
 */
package com.solbevex.core.server.tools;

import com.solbevex.ac.importer.Accelerator;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.ClientConnection;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportTransactionImpl;
import com.solbevex.mig.server.RemoteImportTransaction;
import com.solbevex.mig.server.tools.DevMigratorImport;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**
 * Static methods set up options and the server connection once; instance methods must run per
 * solution in the order main uses, because the log and version fields are filled by earlier calls.
 */
public class ContentImporter {
    private final static String pathSeparator = "/";
    private final static String PROPERTIES_FILE = "solution.properties";

    private final static int INVALID_ACCELERATOR_ID = 0;
    /**
     * Option map from ToolUtils.parseArgs, keyed by option name without the dash; a key's presence
     * alone turns on the flag options.
     */
    private static Hashtable params = new Hashtable();

    private final static String PARAM_DEBUG = "debug";
    private final static String PARAM_COMPATIBLE = "compatible";
    private final static String PARAM_USERNAME = "username";
    private final static String PARAM_PASSWORD = "password";
    private final static String PARAM_SOL_HOME = "sol_home";
    private final static String PARAM_ZIP_PATH = "zip_path";
    private final static String PARAM_ZIP_LOGS = "zip_logs";
    private final static String PARAM_SECURITY_KEY_FILENAME = "security_key_filename";
    private final static String PARAM_CHECK_LOGON = "check_logon";
    private final static String PARAM_STD = "standalone";
    private final static String PARAM_DBPASSWORD = "dbpassword";
    private final static String PARAM_RESOURCE_DIR = "resource_dir";

    private static String url;
    private static String username;
    private static String password;
    private static String encryptedPassword;
    private static String solutionHome;
    private static String zipLogs;
    private static boolean debugMode;
    /**
     * Overwritten in validateArgs, so imports run unless -compatible is given.
     */
    private static boolean checkCompatibilityOnly = true;
    /**
     * Relative path, used unless -security_key_filename is supplied.
     */
    private static String securityKeyFilename = "security/public_key.txt";
    private static boolean checkLogon;
    private static boolean standalone;
    private static String resourceDir;
    private static RemoteBasePlugin plugin = null;
    private static UserRegionalSettingsCapsule ursc = null;

    /**
     * Stays 0 until SOLUTION_ID is read; -1 marks a distribution, which hasProductLicense treats
     * as licensed.
     */
    private int solID = 0;
    private String solName;
    private String solShortName; //No longer used
    private String solDescription;
    private String solVersion;
    private String solCoreVersion;
    private String solTokenNamePrefix;
    private String solFolder;
    /**
     * Only written into the version table of the install log; nothing here changes it.
     */
    private String oldAccelVersion = "None";
    private String SolbevexVersion;
    private boolean oldAccelEnabled; //No longer used
    private boolean acceleratorWasPreviouslyEnabled; //No longer used

    private static final String REMOTE_BASE_PLUGIN_NAME = "Base";

    private File mainLogFile;
    private PrintWriter mainLog;
    private static final String INSTALL_LOG = "installLog.html";
    private static final String LOG_FILE_START = "log_";
    private File logsDirectory;
    /**
     * Static and filled once by setSolutionFolders, then walked by main with a new instance per
     * entry.
     */
    private static ArrayList solutionFolders = new ArrayList(10);
    /**
     * Each solution folder keeps solution.properties, folder.list and the entity folders under
     * this subfolder.
     */
    private static String entitySubPath = "Content";
    private static String licenseFileName = "license.conf";
    private static String licenseFilePath = "conf";
    private static RemoteISIntegrityServer server;
    private static ServerConnectionImpl serverConn;

    /**
     * Keep this text in step with the option list built in main.
     */
    private static void printUsage() {
        System.out.println("Usage: ");
        // If you add options here, be sure to update the code at the
        // label "parseCommands" below.
        System.out.print("  java ");
        System.out.print("ContentImporter");
        System.out.print(" -username <username> -password <password> -sol_home");
        System.out.print("<solution_home>");
        System.out.println(" -resource_dir <directory where " +
                "ContentImporterResources.properties resides>");
        System.out.println(" [-debug]");
        System.out.println(" [-compatible]");
        System.out.println(" [-security_key_filename <security_key_filename>]");
        System.out.println(" [-check_logon]");
        System.out.println(" [-standalone]");
        System.out.println(" [-dbpassword <dbpassword> - could be used with " +
                "[-standalone] option ONLY]");
    }

    /**
     * Fills the static option fields from params and throws ArgException when a required option is
     * absent. Username, password and resource_dir are always required; sol_home and zip_logs only
     * when -check_logon is absent.
     */
    private static void validateArgs() throws ArgException, IOException {
        url = ToolUtils.getPrimaryServerURL();
        username = getParameter(PARAM_USERNAME, true);
        password = getParameter(PARAM_PASSWORD, true);
        checkLogon = params.containsKey(PARAM_CHECK_LOGON);
        // zip_path is copied over sol_home, so when both are given zip_path wins.
        if (params.containsKey(PARAM_ZIP_PATH)) {
            params.put(PARAM_SOL_HOME, getParameter(PARAM_ZIP_PATH, false));
        }
        // A logon check stops right after logon in createServer, so it needs no solution or log
        // folders.
        if (!checkLogon) {
            solutionHome = getParameter(PARAM_SOL_HOME, true);
            zipLogs = getParameter(PARAM_ZIP_LOGS, true);
        }
        debugMode = params.containsKey(PARAM_DEBUG);
        checkCompatibilityOnly = params.containsKey(PARAM_COMPATIBLE);

        if (params.containsKey(PARAM_SECURITY_KEY_FILENAME)) {
            securityKeyFilename = getParameter(PARAM_SECURITY_KEY_FILENAME,
                    true);
        }
        standalone = params.containsKey(PARAM_STD);
        if (debugMode) {
            System.out.println("securityKeyFilename = "+securityKeyFilename);
        }
        // The public key must be set before encrypt, since the encrypted password is what
        // createServer sends at logon.
        PasswordManager.setPublicKey(new ElGamalPublicKey(securityKeyFilename));
        encryptedPassword = PasswordManager.encrypt(password);
        resourceDir = getParameter(PARAM_RESOURCE_DIR, true);
        if (debugMode) {
            System.out.println("url = " + url);
            System.out.println("username = " + username);
            System.out.println("sol_home = " + solutionHome);
            System.out.println("zip_logs = " + zipLogs);
            System.out.println("compatible = " + checkCompatibilityOnly);
            System.out.println("resource_dir = " + resourceDir);
            System.out.println("debug = " + debugMode);
        }
    }

    /**
     * Returns the raw string for name, or null when it is absent and not required. A missing
     * required option becomes an ArgException whose text comes from the localized
     * MISSING_REQUIRED_PARAMETER message.
     */
    private static String getParameter(String name,
            boolean required) throws ArgException {
        String hashValue;
        if ((hashValue = (String) params.get(name)) == null) {
            if (required) {
                Message errorMessage = ResourceUtil.getMessage(
                        "KNTA_Messages", "MISSING_REQUIRED_PARAMETER");
                throw new ArgException(errorMessage.getMessage(name));
            } else {
                return null;
            }
        }
        return hashValue;
    }

    /**
     * Reads Content/solution.properties under the given folder and stores each recognised setting
     * in this instance. It also records the folder in solFolder, which importAllZipsInFolder
     * builds every path from, so it must run first.
     */
    private void setPropertyParameters(String solutionFolder) throws FileNotFoundException, SecurityException, IOException {
        String propertyName = null;
        String propertyValue = null;
        String buffer = null;
        int colonIndex = -1;
        solFolder = solutionFolder;
        File propertiesFile = new File(solutionFolder+pathSeparator+entitySubPath, PROPERTIES_FILE);
        InputStream in = new FileInputStream(propertiesFile);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        // The first line is read and discarded, so settings are taken from the second line onward.
        buffer = reader.readLine();
        while ((buffer = reader.readLine()) != null) {
            // Splits at the first colon only and does not trim: "VERSION:9.1" gives name VERSION
            // and value 9.1, while "DESCRIPTION:a:b" keeps "a:b" as the value. Lines with no colon
            // are skipped.
            colonIndex = buffer.indexOf(':');
            if (colonIndex < 0)
                continue;
            propertyName = buffer.substring(0, colonIndex);
            propertyValue = buffer.substring(colonIndex+1);
            setPropertyParameters(propertyName, propertyValue);
        }
        if (debugMode) {
            System.out.println("Solution Version: "+solVersion);
            System.out.println("Core Version: "+solCoreVersion);
        }
    }

    /**
     * Maps one property name to its field; names it does not match are ignored.
     */
    private void setPropertyParameters(String propertyname,
            String propertyvalue) {
        if (propertyname.equals("SOLUTION_ID"))  {
            // A non-numeric value throws NumberFormatException, which main reports as a general
            // error with exit code 3.
            solID  = new Integer(propertyvalue).intValue();
        } else if (propertyname.equals("VERSION")) {
            solVersion = propertyvalue;
        } else if (propertyname.equals("CORE_VERSION"))  {
            solCoreVersion = propertyvalue;
        } else if (propertyname.equals("SOLUTION_NAME"))  {
            solName = propertyvalue;
        } else if (propertyname.equals("DISTRIBUTION_NAME"))  {
            // Order in the file matters: a SOLUTION_ID line after this one replaces the -1 with
            // its own number.
            solName = propertyvalue;
            solID = -1;//this is to differentiate the accellerators from the distributions
        } else if (propertyname.equals("DESCRIPTION"))  {
            solDescription = propertyvalue;
        } else if (propertyname.equals("TOKEN_NAME_PREFIX"))  {
            solTokenNamePrefix  = propertyvalue;
        }
    }

    /**
     * Keeps the server version up to its last period, so "9.1.2" becomes "9.1", the form compared
     * with CORE_VERSION. A version with no period makes substring throw.
     */
    private void setSolbevexVersion(SolbevexInstanceDescriptor solbevexDescriptor) {
        SolbevexVersion = solbevexDescriptor.getSolbevexVersion();
        int periodIndex = SolbevexVersion.lastIndexOf('.');
        SolbevexVersion = SolbevexVersion.substring(0,periodIndex);
    }

    /**
     * Only an exact match between the trimmed server version and the solution's core version
     * passes. A positive comparison asks for a newer solution, a negative one for a newer server,
     * and either case throws before anything is imported. Needs startLog first, since the match is
     * written to mainLog.
     */
    private void checkVersionToInstall() throws Exception {
        if (debugMode) {
            System.out.println("Solution Version to Install = "+solVersion);
            System.out.println("Solbevex Version = "+SolbevexVersion);
        }
        if (Accelerator.compareVersions(SolbevexVersion, solCoreVersion) > 0) {
            throw new Exception("Please download latest version of the " +
                    "solution compatible with Solbevex version "+
                    SolbevexVersion);
        }else if (Accelerator.compareVersions(SolbevexVersion, solCoreVersion) < 0) {
            throw new Exception("Please upgrade Solbevex to version " +
                    solCoreVersion +
                    " in order to install solution version " +
                    solVersion);
        }
        //If here, Solbevex Version is same as CoreVersion.
        mainLog.println("<table border='1' cellspacing='2' " +
                "cellpadding='2'><tr><td><b>Solbevex Version</b></td>");
        // This version table is written only after the check has passed.
        mainLog.println("<td>"+SolbevexVersion+"</td></tr>");
        mainLog.println("<tr><td><b>Solution Version to Install</b></td>");
        mainLog.println("<td>" + solVersion + "</td></tr>");
        mainLog.println("<tr><td><b>Previous Solution Version</b></td>");
        mainLog.println("<td>" + oldAccelVersion + "</td></tr></table>");
        System.out.println("Solbevex version is compatible with Solution " +
                "version.");
    }

    /**
     * Builds the flags for one archive from whether it is reference data and the entity id of its
     * top object. Preview and internationalization are always switched off; each listed entity id
     * in reference mode sets its own flag indices.
     */
    private static ImportFlags createImportFlags(boolean refData,
            int entityId) throws AppException {
        ImportFlags importFlags = new ImportFlags();
        importFlags.setInternationalization(0);
        importFlags.setPreviewImport(false);
        // Reference mode also sets the reference data mode to 1; archives not in reference mode
        // leave it unset.
        if (refData) {
            importFlags.
            setReferenceDataMode(1);
            if (entityId == 13) {
                 importFlags.setFlag(4, true);
            } else if (entityId == 11) {
                importFlags.setFlag(3,true);
            } else if (entityId == 39) {
                importFlags.setFlag(2,true);
                importFlags.setFlag(11,
                        true);
            } else if (entityId == 28 ||
                    entityId == 29) {
                importFlags.setFlag(8, true);
            } else {
                // Any other entity id in reference mode gets this fallback set of eight flags.
                importFlags.setFlag(0, true);
                importFlags.setFlag(1,
                        true);
                importFlags.setFlag(5,
                        true);
                importFlags.setFlag(7,
                        true);
                importFlags.setFlag(6,
                        true);
                importFlags.setFlag(17, true);
                importFlags.setFlag(11,
                        true);
                importFlags.setFlag(10, true);
            }
        } else {
            // Archives not in reference mode get the same two flags whatever their entity id.
            importFlags.setFlag(11, true);
            importFlags.setFlag(10, true);
        }
        return importFlags;
    }

    public String getSolutionName() {
        return solName;
    }

    /**
     * Imports every .zip under Content/<entity folder>/<subPath> for each entity folder of this
     * solution, with subPath "." meaning the entity folder itself. Each archive gets its own
     * import transaction, its own flags and an HTML report under logsDirectory, plus a row in the
     * main log. The first archive that fails validation or import stops the whole run with a
     * BundleValidationException carrying code 3. main calls it three times, and the PFM workflow
     * second pass lives only inside one call.
     */
    private void importAllZipsInFolder(String subPath,
            boolean refData,
            RemoteBasePlugin plugin) throws AppException, IOException,
    AuthenticationException,
    BundleValidationException,
    Exception {
        boolean validateFatalError=false;
        boolean importSucceeded=true;
        boolean reimportPFMProposalWorkflow = false;
        boolean reimportPFMProjectWorkflow = false;
        // Folder order starts as File.list returns it, which has no guaranteed order.
        String[] entityFolders = new File(solFolder+pathSeparator+
                entitySubPath).list();
        //Put entityFolders into an ArrayList so that it can be reordered
        ArrayList entityList = new ArrayList(Arrays.asList(entityFolders));

        //Remove the "solution.properties" File from the list.
        entityList.remove(PROPERTIES_FILE);

        //Remove the "log_" folders from the list.
        for (int pos = 0; pos < entityList.size(); pos++) {
            // Log folders from earlier runs share Content only when logs were written there;
            // dropping them keeps their report files from being imported as content.
            if (((String) entityList.get(pos)).startsWith(LOG_FILE_START)) {
                entityList.remove(pos);
                pos--;//since items after move down, we need to decrement pos
                //or else we'll skip an element
            }
        }
        //Move Workflows to the front of the import order.
        //Need to remove first...
        if (entityList.contains("Workflows")) {
            entityList.remove("Workflows");
            entityList.add(0,"Workflows");
        }
        /*
            Now check to see if folder.list overrides which folders we will
            look in for zip files.
         */
        File folderList = new File(solFolder+pathSeparator+entitySubPath+
                pathSeparator+"folder.list");
        // When folder.list exists it replaces the whole list, including the Workflows reordering,
        // with one folder name per line in file order. A read failure ends the process with exit
        // code 1.
        if (folderList.exists()) {
            if (debugMode) {
                System.out.println("Using "+folderList.toString());
            }
            //Read in the folder.list file and create an ArrayList
            //of the folders
            try {
                BufferedReader reader = new BufferedReader(new FileReader(folderList));
                String line = new String();
                int entityCount=0;
                entityList = new ArrayList();
                while ((line = reader.readLine()) != null) {
                    if (debugMode) {
                        System.out.println("Adding Folder = "+line);
                    }
                    entityList.add(entityCount,line);
                    entityCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(1);
            }
        }
        //At this point, entityList is ordered the way we want it for importing into.

        for (int k = 0; k < entityList.size(); k++) {
            // For example solFolder "/sol/A", entity "Workflows" and subPath "REFERENCE" give
            // "/sol/A/Content/Workflows/REFERENCE".
            String path = solFolder+pathSeparator+
                    entitySubPath+pathSeparator+entityList.get(k)+
                    pathSeparator+subPath;
            File folder = new File(path);
            if (debugMode) {
                System.out.println("importAllZipsInFolder called with:");
                System.out.println("path = "+path);
                System.out.println("reference data = "+refData);
            }
            // Entity folders with no such subfolder are skipped silently, with no log section.
            if (folder.exists()) {
                String logsSubDirectoryName = logsDirectory.getPath()+pathSeparator+
                        entityList.get(k);
                // With subPath "." the report folder is just the entity name, so "." never appears
                // in log paths.
                if (!subPath.equals(".")) {
                    logsSubDirectoryName = logsSubDirectoryName+pathSeparator+subPath;
                }
                File logsSubDirectory = new File(logsSubDirectoryName);
                logsSubDirectory.mkdirs();
                // Only names ending in .zip are imported; the list comes from File.list, so
                // archive order is not guaranteed either.
                String[] listOfFiles = folder.list(new ZipFilter());
                int numberOfFiles = listOfFiles.length;
                String header = "Installing all zip files in: "+path;
                System.out.println(header);
                mainLog.println("<h2>"+header+"</h2>");
                mainLog.println("<table border='1' cellspacing='2' cellpadding='2'>");
                mainLog.println("<tr><td align='center'><b>Archive Name</b></td><td " +
                        "align='center'><b>Result</b></td></tr>");
                if (debugMode) {
                    System.out.println("number of files = "+numberOfFiles);
                    for(int j=0;j<numberOfFiles;j++){
                        System.out.println("File "+listOfFiles[j]);
                    }
                }
                for (int i=0; i<numberOfFiles; i++) {
                    System.out.print("  Installing "+ listOfFiles[i]);
                    mainLog.print("<tr><td>"+listOfFiles[i]+"</td>");
                    RemoteImportTransaction importTxn;
                    // The plugin parameter hides the static field; main passes the static one,
                    // which is null in standalone mode, so the transaction then comes from
                    // getRemoteImportTransaction.
                    if (plugin == null) {
                        importTxn = getRemoteImportTransaction();
                    } else {
                        importTxn = plugin.
                                startMigratorImport();
                    }

                    System.out.print(" .");
                    importTxn.loadArchive(path+pathSeparator+listOfFiles[i]);
                    System.out.print(" .");
                    SolbevexObject[] solbevexObjects = importTxn.getTopObjects();
                    //Each archive must hold exactly one top-level entity
                    if( solbevexObjects.length > 1 ) {
                        Exception ex = new Exception("More than one parent entity in zip file.");
                        throw ex;
                    }

                    // The entity id of the single top object picks the flags, and id 9 also drives
                    // the PFM workflow handling below.
                    int entityId = solbevexObjects[0].getEntityId();
                    ImportFlags importFlags = createImportFlags(refData,entityId);
                    //On the repeated pass over a PFM proposal or project
                    //workflow, set flag 5.
                    Properties props = new Properties();
                    // The properties file is reloaded for each archive; its pfm_proposal and
                    // pfm_project values are the workflow names matched below.
                    props.load(new FileInputStream(resourceDir+pathSeparator+
                            "ContentImporterResources.properties"));
                    if (debugMode) {
                        System.out.println("\n ======\n Proposal value:: " + props.getProperty("pfm_proposal")+"\n==========\n");
                    }
                    // Flag 5 is added only when a named PFM workflow comes round a second time,
                    // that is after the first pass below has set its reimport flag.
                    if (entityId == 9 &&
                            (( solbevexObjects[0].getName().equals(props.getProperty("pfm_proposal")) &&
                                    reimportPFMProposalWorkflow) ||
                                    ((solbevexObjects[0].getName().equals(props.getProperty("pfm_project"))) &&
                                            reimportPFMProjectWorkflow)) ) {
                        importFlags.setFlag(5, true);
                    }
                    importTxn.setImportFlags(importFlags);
                    System.out.print(" .");
                    boolean validated = importTxn.deriveAndValidateBundle(password);
                    System.out.print(" .");
                    boolean topObjectsExisted = importTxn.topObjectsExisted();
                    //A newly created PFM workflow is queued for a second pass
                    //by visiting the Workflows folder again.
                    if (entityId == 9 &&
                            ! topObjectsExisted) {

                        // A PFM workflow that did not exist before this import is queued once
                        // more. Appending Workflows to entityList works because the outer loop
                        // reads its size on every pass, so the folder is visited again at the end.
                        // If the proposal is new first, Workflows is appended and its flag set; if
                        // the project is then new as well, the proposal flag is already set, so
                        // nothing more is appended, and both get flag 5 on that one extra visit.
                        if (solbevexObjects[0].getName().equals(
                                props.getProperty("pfm_proposal")) &&
                                ! reimportPFMProposalWorkflow) {
                            if (! reimportPFMProjectWorkflow) {
                                entityList.add(entityList.size(), "Workflows");
                            }
                            reimportPFMProposalWorkflow = true;
                        } else if (solbevexObjects[0].getName().equals(
                                props.getProperty("pfm_project")) &&
                                ! reimportPFMProjectWorkflow) {
                            if (! reimportPFMProposalWorkflow) {
                                entityList.add(entityList.size(), "Workflows");
                            }
                            reimportPFMProjectWorkflow = true;
                        }
                    }
                    // A failed validation is fatal for reference data and for new objects. Content
                    // that already exists and is not reference data is only reported as skipped.
                    if ( ! validated ) {
                        if (refData || !topObjectsExisted) {
                            System.out.println(" Error.");
                            mainLog.print("<td> Error. ");
                            validateFatalError=true;
                        } else {
                            System.out.println(" Already exists, not imported.");
                            mainLog.print("<td> Already exists, not imported. ");
                        }
                    } else {//Validated
                        // The same password as the command line is passed again for validation and
                        // import.
                        importSucceeded = importTxn.importBundle(password);

                        if( importSucceeded ) {
                            // topObjectsExisted is asked again after import; content that already
                            // existed and is not reference data is reported as not imported, even
                            // though importBundle returned true.
                            if (!refData && importTxn.topObjectsExisted()) {
                                System.out.println(" Already exists, not imported.");
                                mainLog.print("<td> Already exists, not imported. ");
                            } else {
                                System.out.println(" Complete.");
                                mainLog.println("<td> Complete. ");
                            }
                        } else {
                            System.out.println(" Error.");
                            mainLog.print("<td> Error. ");
                        }
                    }
                    // The report takes the archive name with .html in place of .zip: "Users.zip"
                    // gives "Users.html".
                    String reportFilename =
                        listOfFiles[i].substring(0,listOfFiles[i].lastIndexOf(".zip"))+
                        ".html";
                    importTxn.writeReport(logsSubDirectory+pathSeparator+reportFilename);
                    // The link is relative to logsDirectory, where installLog.html sits next to
                    // the entity report folders.
                    mainLog.println("<a href="+entityList.get(k)+pathSeparator+subPath+
                                    pathSeparator+reportFilename+">View Log.</a></td></tr>");
                    importTxn.close();

                    // The report is written and the transaction closed before either failure is
                    // thrown, so the failing archive still has its log; the table is closed so
                    // endLog in main can finish the page.
                    if(validateFatalError) {
                        mainLog.println("</table>");
                        BundleValidationException ex =new BundleValidationException(
                        		3,
                        		new Exception("An archive file failed to validate. See "+
                                    mainLogFile.getPath()));
                        throw ex;
                    }
                    if( ! importSucceeded ) {
                        mainLog.println("</table>");
                        BundleValidationException ex =new BundleValidationException(
                        		3,
                        		new Exception("An archive file failed to import. See "+
                                    mainLogFile.getPath()));
                        throw ex;
                    }
                }
                mainLog.println("</table>");
            }
        }
    }

    /**
     * Opens a new numbered log folder under zip_logs and starts installLog.html there. It must
     * follow setPropertyParameters, because the heading uses solName and solVersion, and come
     * before the version check and the imports, which both write to mainLog.
     */
    private void startLog() throws Exception {
        logsDirectory = new File(zipLogs+pathSeparator+getNextLogDirectoryName());
        logsDirectory.mkdirs();
        mainLogFile = new File(logsDirectory, INSTALL_LOG);
        mainLog = new PrintWriter(new FileOutputStream(mainLogFile));
        mainLog.println("<html><header><title>Solution Content Install Log</title></header></body>");
        mainLog.println("<h1>Installing " + solName +
                " Solution version " + solVersion + "</h1>");
    }

    /**
     * Scans zip_logs for names starting with log_ and returns one past the highest number after
     * the last underscore. For example log_1 and log_3 give log_4, and an empty or missing folder
     * gives log_1. A name whose suffix is not a number makes this throw.
     */
    private static String getNextLogDirectoryName() {
        int nextLogNumber = 1;
        File folder = new File(zipLogs);
        String[] listOfDirectories = folder.list(new LogsFilter());
        //The logs directory may not exist yet; it is created by startLog
        if (listOfDirectories == null) {
            listOfDirectories = new String[0];
        }
        if (debugMode) {
            System.out.println("Number of log directories = "+
                    listOfDirectories.length);
        }
        for (int i=0; i<listOfDirectories.length; i++) {
            int logNumber;
            int indexOf_ = listOfDirectories[i].lastIndexOf("_");
            logNumber = new Integer(listOfDirectories[i].substring(indexOf_+1)).
            intValue();
            if (logNumber >= nextLogNumber) {
                nextLogNumber = logNumber+1;
            }
            if (debugMode) {
                System.out.println("logNumber = "+logNumber);
                System.out.println("nextLogNumber = "+nextLogNumber);
            }
        }
        return LOG_FILE_START+nextLogNumber;
    }

    /**
     * Closes the page and the writer; main also calls it on a BundleValidationException so a
     * partial log is still readable.
     */
    private void endLog() throws Exception {
        mainLog.println("</body></html>");
        mainLog.close();
        if (debugMode) {
            System.out.println("Closing Main Log.");
        }
    }

    /**
     * Adds every direct subdirectory of sol_home as a solution folder; plain files are ignored and
     * the order is that of File.listFiles.
     */
    private static void setSolutionFolders() throws Exception {
        File folder = new File(solutionHome);
        File[] listOfFolders = folder.listFiles();
        for (int i=0; i<listOfFolders.length; i++) {
            if (listOfFolders[i].isDirectory()) {
                if (debugMode) {
                    System.out.println("Adding Solution Folder = "+
                            listOfFolders[i]);
                }
                solutionFolders.add(listOfFolders[i].toString());
            }
        }
    }

    /**
     * Distributions, with solID -1, pass without a check. Other solutions are checked against
     * conf/license.conf for their id and the RMI host taken from the server URL.
     */
    private boolean hasProductLicense() throws Exception {
        if(solID == -1){
           return true;
        }
        else {
           String hostname = ToolUtils.extractRMIHost(url);
           return LicenseManager.isSiteLicensedForProduct(licenseFileName,
                   licenseFilePath, solID, hostname);
        }
    }

    /**
     * The choice between an in-process server and a remote logon rests only on -standalone.
     */
    private static void initServer() throws Exception {
        if (standalone) {
            createServerSTD();
        } else {
            createServer();
        }
    }

    /**
     * Builds an in-process server and a connection for user id 1, with regional settings filled in
     * here instead of coming from a logon: colon separators plus the language and country of the
     * installation locale. The settings object is kept in ursc for the admin reports call in main.
     */
    private static void createServerSTD() throws Exception {
        DevMigratorImport.initServer(params);
        ISIntegrityServerImpl.setStandalone();
        server = new ISIntegrityServerImpl();
        serverConn = new ServerConnectionImpl( (ISIntegrityServerImpl)server,
                                                                      "admin", "");
        serverConn.setUserID(new Integer(1));
        ursc = new UserRegionalSettingsCapsule();
        ursc.setDefaults(new Integer(1),
                new Integer(1));
        ursc.setFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE,
                new CodeString(":",":"));
        ursc.setFieldAt(UserRegionalSettingsCapsule.TIME_SEPARATOR,
                new CodeString(":",":"));
        ursc.setFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE,
                LocaleUtil.getInstallationLocale().getLanguage());
        ursc.setFieldAt(UserRegionalSettingsCapsule.REGION_CODE,
                LocaleUtil.getInstallationLocale().getCountry());
        serverConn.setUserRegionalSettingsCapsule(ursc);
    }

    /**
     * Looks up the remote server at url and logs on with the encrypted password and this host's
     * address. The logon packet supplies the regional settings, the client connection and the Base
     * plugin, which later hands out import transactions.
     */
    private static void createServer() throws Exception {
        server = Server.lookupServer(new ObjectBroker(), url);
        if (debugMode) {
            System.out.println("Server = "+server);
        }
        String clientAddress = InetAddress.getLocalHost().getHostAddress();
        if (debugMode) {
            System.out.println("Client Address = "+clientAddress);
        }
        LogonPacket logonPacket = server.logon(username,
                encryptedPassword,
                clientAddress);
        // -check_logon ends the run with exit code 0 once logon has succeeded; a failed logon
        // throws first.
        if ( checkLogon ) {
            System.exit(0);
        }
        ursc = logonPacket.getUserRegionalSettingsCapsule();
        // The settings are checked against this JVM's default locale and the server's installation
        // locale before being put on the server connection.
        ursc.validateRegionalSettingsCapsule(Locale.getDefault(),
                logonPacket.getInstallationLocale());
        logonPacket.getServerConnection().
                setUserRegionalSettingsCapsule(ursc);
        new ClientConnection(logonPacket);
        plugin = (RemoteBasePlugin) logonPacket.
        getPluginByName(REMOTE_BASE_PLUGIN_NAME);
    }

    /**
     * Standalone mode builds a local transaction bound to serverConn; otherwise it asks the Base
     * plugin, so initServer must have run first.
     */
    private static RemoteImportTransaction getRemoteImportTransaction() throws Exception {
        if (standalone) {
            ImportTransactionImpl importTxn = new ImportTransactionImpl();
            importTxn.init( serverConn );
            return importTxn;
        } else {
            return plugin.startMigratorImport();
        }
    }

    /**
     * Runs the whole install and always ends with System.exit. Exit codes: 0 success or a passed
     * logon check, 1 unreachable server or a folder.list read error, 2 application or
     * authentication error, 3 any other error, 4 bad arguments, 5 an archive that failed to
     * validate or import.
     */
    public static void main(String[] args) {
        ContentImporter importerInstance=null;

        try {
            //parseCommands
            String argMap = "+" + PARAM_USERNAME + ",+" +
            PARAM_PASSWORD + ",+" +
            PARAM_SOL_HOME + ",+" +
            PARAM_DBPASSWORD + ",+" +
            PARAM_ZIP_PATH + ",+" +
            PARAM_ZIP_LOGS + "," +
            PARAM_DEBUG + "," +
            PARAM_STD + "," +
            PARAM_COMPATIBLE + ",+" +
            PARAM_SECURITY_KEY_FILENAME+"," +
            PARAM_CHECK_LOGON+",+"+
            PARAM_RESOURCE_DIR;

            // For every option listed in printUsage, the names given a plus in argMap are exactly
            // those shown there taking a value.
            params = ToolUtils.parseArgs(args, argMap);

            validateArgs();

            initServer();

            setSolutionFolders();

            // An exception for one solution leaves the loop, so solutions after it are not
            // installed.
            for (int i = 0; i<solutionFolders.size(); i++) {
                // A fresh instance per folder, so properties, solID and the log of one solution
                // never carry over to the next.
                importerInstance = new ContentImporter();

                importerInstance.setPropertyParameters((String)solutionFolders.get(i));

                importerInstance.startLog();

                System.out.println("Importing content for: "+
                        importerInstance.getSolutionName()+
                        " ...");

                importerInstance.hasProductLicense();

                // A short transaction just to read the server descriptor; it is closed before the
                // version check.
                RemoteImportTransaction importTxn = getRemoteImportTransaction();
                SolbevexInstanceDescriptor solbevexDescriptor = importTxn.getSolbevexInstanceDescriptor();
                if (debugMode) {
                    System.out.println("Import Transaction = "+importTxn);
                }
                importTxn.close();

                importerInstance.setSolbevexVersion(solbevexDescriptor);
                importerInstance.checkVersionToInstall();

                // Pass order: reference data first, then NONREFERENCE, then archives lying
                // directly in each entity folder.
                if (!checkCompatibilityOnly) {
                    importerInstance.importAllZipsInFolder("REFERENCE", true, plugin);
                    importerInstance.importAllZipsInFolder("NONREFERENCE", false, plugin);
                    importerInstance.importAllZipsInFolder(".",false,plugin);
                    // Runs after all three passes for this solution have succeeded.
                    server.getServerAdminReports(ursc,16);
                }
                importerInstance.endLog();
                System.out.println("Content for "+
                        importerInstance.getSolutionName()+
                        " imported.");

                System.out.println();
            }
            System.exit(0);
        } catch (RemoteException ex) {
            String message = ex.getMessage();
            // Connection and unknown-host failures get the short unreachable-server message with
            // the URL; any other remote error prints its message and stack trace.
            if (((message.indexOf("java.net.ConnectException")) < 0 &&
                    (message.indexOf("java.net.Unknown")) < 0)) {
                System.err.println(message);
                System.err.println("Java stack trace:");
                ex.printStackTrace();
            } else {
                System.err.println(ResourceUtil.getValue("KNTA_Resources",
                        "SERVER_MGR_UNREACHABLE.TXT"));
                System.err.print(" ");
                System.err.println(url);
            }
            System.exit(1);
        } catch (MalformedURLException ex) {
            System.err.println(ResourceUtil.getValue("KNTA_Resources",
                    "SERVER_MGR_UNREACHABLE.TXT"));
            System.err.print(" ");
            System.err.println(url);
            System.exit(1);
        } catch (ArgException ex) {
            // An argument error also prints the usage text before exiting with code 4.
            String message = ex.getMessage();
            System.err.println(message);
            printUsage();
            System.err.println("You might be trying to install an incompatible Solution Version.");
            System.exit(4);
        } catch (AppException ex) {
            System.err.println(ex.getMessage());
            System.err.println();
            System.err.println("Java stack trace:");
            ex.printStackTrace();
            System.exit(2);
        } catch (AuthenticationException ex) {
            System.err.println(ex.getMessage());
            System.exit(2);
        } catch (BundleValidationException ex) {
            System.err.println(ex);
            try {
                // importerInstance is null when the failure came before the first solution was set
                // up.
                if( importerInstance != null ) {
                    importerInstance.endLog();
                }
            } catch(Exception exp) {}
            System.exit(5);
        } catch (Exception ex) {
            System.err.println(ex);
            System.err.println();
            System.err.println("Java stack trace:");
            ex.printStackTrace();
            System.exit(3);
        }
    }

    /**
     * Accepts names ending in .zip; directories with such names pass too.
     */
    private static class ZipFilter
            implements FilenameFilter {
        public boolean accept(File dir, String name) {
            if (name.endsWith(".zip")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Accepts any name starting with log_, file or folder, for numbering and for excluding log
     * folders from import.
     */
    private static class LogsFilter
            implements FilenameFilter {
        public boolean accept(File dir, String name) {
            if (name.startsWith(LOG_FILE_START)) {
                return true;
            }
            return false;
        }
    }
}
