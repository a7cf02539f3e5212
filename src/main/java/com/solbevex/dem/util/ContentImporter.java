/*
 * Command-line tool that logs on to the primary server, reads a solution's properties file from
 * the zip directory, checks the solution's versions against what is installed, and then imports
 * zip archives through remote import transactions. All state is static and flows one way: main
 * parses arguments into params, validateArgs fills the connection fields, setPropertyParameters
 * fills the sol* fields, and setOldAcceleratorVersion fills the installed-version fields that
 * checkVersionToInstall reads. startLog must run before checkVersionToInstall and
 * importAllZipsInFolder, because both write to mainLog. Folders are imported in a fixed order,
 * REFERENCE, then NONREFERENCE, then the zip directory itself. An archive that fails to validate
 * or import ends the run with exit code 5.
 */
package com.solbevex.dem.util;

import com.solbevex.ac.capsule.AcceleratorCapsule;
import com.solbevex.ac.importer.Accelerator;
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
import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.RemoteImportTransaction;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

/**
 * Imports solution content archives into a Solbevex instance.
 * Arguments:
 * -username -- user running the import
 * -password -- Solbevex account password
 * -zip_path -- the directory path for the zip files
 * plus the optional -debug, -compatible, -security_key_filename and -check_logon
 *
*/

public class ContentImporter {
    
    /**
     * Joins zipPath, sub-folder and file names for both archive paths and log paths.
     */
    private static final String pathSeparator = "/";
    /**
     * Read from the zip_path directory by setPropertyParameters(); its values feed the version
     * checks and the log heading.
     */
    private static final String PROPERTIES_FILE = "solution.properties";
    private static final int INVALID_ACCELERATOR_ID = 0;
    
    /**
     * Maps option names to values and is filled by ToolUtils.parseArgs in main; options without
     * values are tested only by key presence.
     */
    private static Hashtable params = new Hashtable();
    
    //Fields for commandline parameters
    private static final String PARAM_DEBUG = "debug";
    private static final String PARAM_COMPATIBLE = "compatible";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_PASSWORD = "password";
    /**
     * Required unless -check_logon is given, because a logon check exits before the zip directory
     * is read.
     */
    private static final String PARAM_ZIP_PATH = "zip_path";
    private static final String PARAM_SECURITY_KEY_FILENAME = "security_key_filename";
    private static final String PARAM_CHECK_LOGON = "check_logon";

    //Values from commandline parameters
    private static String url;
    private static String username;
    private static String password;
    /**
     * The password encrypted with the public key from securityKeyFilename; only this form is sent
     * to server.logon, while the plain password goes to deriveAndValidateBundle and importBundle.
     */
    private static String encryptedPassword;
    private static String zipPath;
    private static boolean debugMode;
    /**
     * When true, main stops after the version check and imports nothing; validateArgs always
     * replaces this initial value with whether -compatible was given.
     */
    private static boolean checkCompatibilityOnly = true;
    /**
     * Default key file path, relative to the working directory, used unless -security_key_filename
     * is given.
     */
    private static String securityKeyFilename = "security/public_key.txt";
    /**
     * When set, main exits with code 0 right after a successful logon, before any file in zip_path
     * is read.
     */
    private static boolean checkLogon;

    //Properties file values
    private static int solID = 0;
    /**
     * Used only in the heading that startLog writes.
     */
    private static String solName;
    private static String solShortName;
    private static String solDescription;
    private static String solVersion;
    /**
     * Must compare equal to the instance's shortened version for checkVersionToInstall to pass.
     */
    private static String solCoreVersion;
    private static String solTokenNamePrefix;

    /**
     * Stays "None" when no installed accelerator has solID as its key; it is then only logged,
     * since the downgrade check also needs acceleratorWasPreviouslyEnabled.
     */
    private static String oldAccelVersion = "None";
    /**
     * Holds the instance version with its last dot-separated part removed by
     * setOldAcceleratorVersion, for example 9.1.2 becomes 9.1.
     */
    private static String SolbevexVersion;
    private static boolean oldAccelEnabled;
    /**
     * Reset to false by setOldAcceleratorVersion before the scan, so a solution not found among
     * the installed accelerators never triggers the downgrade check.
     */
    private static boolean acceleratorWasPreviouslyEnabled;

    /**
     * Name looked up on the logon packet; the plugin it returns starts every import transaction.
     */
    private static final String REMOTE_BASE_PLUGIN_NAME = "Base";
    
    //Log Files
    private static File mainLogFile;
    /**
     * Opened by startLog and closed by endLog; it is null before startLog, so every method that
     * writes to it must run after that call.
     */
    private static PrintWriter mainLog;
    /**
     * Name of the main HTML log inside each log_N directory; failure messages point to this file's
     * path.
     */
    private static final String INSTALL_LOG = "installLog.html";
    private static File logsDirectory; //log directory of the current install run.

    /**
     * Printed only when an ArgException reaches main, before exit code 4.
     */
    private static void printUsage() {
        System.out.println("Usage: ");
        System.out.print("  java ");
        System.out.print("ContentImporter");
        System.out.print(" -" + PARAM_USERNAME + " <username>");
        System.out.print(" -" + PARAM_PASSWORD + " <password>");
        System.out.print(" -" + PARAM_ZIP_PATH + " <" + PARAM_ZIP_PATH + ">");
        System.out.println(" [-" + PARAM_DEBUG + "]");
        System.out.println(" [-" + PARAM_COMPATIBLE + "]");
        System.out.println(" [-" + PARAM_SECURITY_KEY_FILENAME + " <" + PARAM_SECURITY_KEY_FILENAME + ">]");
        System.out.println(" [-" + PARAM_CHECK_LOGON + "]");
    }

    /**
     * Loads the public key and encrypts the password even when -check_logon is given, so the key
     * file must be readable for a logon check too.
     */
    private static void validateArgs() throws ArgException, IOException {
        url = ToolUtils.getPrimaryServerURL();
        username = getParameter(PARAM_USERNAME, true);
        password = getParameter(PARAM_PASSWORD, true);
        // Presence alone counts; the flag takes no value.
        checkLogon = params.containsKey(PARAM_CHECK_LOGON);

        if (!checkLogon) { zipPath = getParameter(PARAM_ZIP_PATH, true); }

        debugMode = params.containsKey(PARAM_DEBUG);
        checkCompatibilityOnly = params.containsKey(PARAM_COMPATIBLE);

        if (params.containsKey(PARAM_SECURITY_KEY_FILENAME)) { securityKeyFilename = getParameter(PARAM_SECURITY_KEY_FILENAME, true); }

        if (debugMode) {
            System.out.println("securityKeyFilename = " + securityKeyFilename);
        }

        // Must come before encrypt, which uses the key set here.
        PasswordManager.setPublicKey(new ElGamalPublicKey(securityKeyFilename));
        encryptedPassword = PasswordManager.encrypt(password);

        if (debugMode) {
            System.out.println("url = " + url);
            System.out.println("username = " + username);
            System.out.println("zip_path = " + zipPath);
            System.out.println("compatible = " + checkCompatibilityOnly);
            System.out.println("debug = " + debugMode);
        }
    }

    /**
     * Returns the value stored under name, or null when absent and not required; a missing
     * required value throws ArgException with a localized message naming the option, which main
     * turns into usage output and exit code 4.
     */
    private static String getParameter(String name, boolean required) throws ArgException {
        String hashValue;
        if ((hashValue = (String) params.get(name)) == null) {
            if (required) {
                Message errorMessage = ResourceUtil.getMessage("KNTA_Messages", "MISSING_REQUIRED_PARAMETER");
                throw new ArgException(errorMessage.getMessage(name));
            }
            return null;
        }
        return hashValue;
    }

    /**
     * Splits each line after the header at its first colon into name and value, for example
     * "VERSION:2.3" sets solVersion to "2.3" and "A:B:C" gives name "A" and value "B:C". Values
     * are not trimmed, so a space after the colon stays in the value.
     */
    private static void setPropertyParameters() throws FileNotFoundException, SecurityException, IOException {
        String propertyName = null;
        String propertyValue = null;
        String buffer = null;
        int colonIndex = -1;

        File propertiesFile = new File(zipPath, PROPERTIES_FILE);
        InputStream inputStream = new FileInputStream(propertiesFile);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        /*first line of property file contains header row
        skip it and start with the next row*/
        buffer = reader.readLine();
        while ((buffer = reader.readLine()) != null) {
            colonIndex = buffer.indexOf(':');
            // Lines without a colon are skipped rather than rejected.
            if (colonIndex < 0)
                continue;
            propertyName = buffer.substring(0, colonIndex);
            propertyValue = buffer.substring(colonIndex + 1);
            setPropertyParameters(propertyName, propertyValue);
        }

        if (debugMode) {
            System.out.println("Solution Version: " + solVersion);
            System.out.println("Core Version: " + solCoreVersion);
        }
    }

    /**
     * Unknown names are ignored and a repeated name keeps its last value. SOLUTION_ID goes through
     * new Integer, so a non-numeric value throws NumberFormatException, which main reports with
     * exit code 3.
     */
    private static void setPropertyParameters(String propertyname, String propertyvalue) {
        if (propertyname.equals("SOLUTION_ID")) {
            solID = (new Integer(propertyvalue)).intValue();
        } else if (propertyname.equals("VERSION")) {
            solVersion = propertyvalue;
        } else if (propertyname.equals("CORE_VERSION")) {
            solCoreVersion = propertyvalue;
        } else if (propertyname.equals("SOLUTION_NAME")) {
            solName = propertyvalue;
        } else if (propertyname.equals("DESCRIPTION")) {
            solDescription = propertyvalue;
        } else if (propertyname.equals("TOKEN_NAME_PREFIX")) {
            solTokenNamePrefix = propertyvalue;
        }
    }

    /**
     * Records the previously installed version and enabled state of this solution, and the
     * instance's Solbevex version. Both are consumed by checkVersionToInstall.
     */
    private static void setOldAcceleratorVersion(LogonPacket logonPacket, SolbevexInstanceDescriptor solbevexDescriptor) {
        // by default treat the solution as not previously enabled.
        acceleratorWasPreviouslyEnabled = false;

        // If more than one installed accelerator has solID as its key, the last one in the
        // iteration wins.
        Iterator acceleratorIterator = logonPacket.getAccelerators().iterator();
        while (acceleratorIterator.hasNext()) {
            AcceleratorCapsule installedAccelerator = (AcceleratorCapsule) acceleratorIterator.next();
            // solID stays 0 when the properties file has no SOLUTION_ID line, so matching is then
            // against key 0.
            if ((installedAccelerator.getPrimaryKeyValue()) == solID) {
                oldAccelVersion = installedAccelerator.getVersion();
                oldAccelEnabled = installedAccelerator.isEnabled();
                acceleratorWasPreviouslyEnabled = oldAccelEnabled;
            }
        }
        SolbevexVersion = solbevexDescriptor.getSolbevexVersion();
        // Cuts from the last period on, so "9.1.2" becomes "9.1" for comparison with CORE_VERSION;
        // a version with no period gives index -1 and substring throws, which main reports with
        // exit code 3.
        int periodIndex = SolbevexVersion.lastIndexOf('.');
        SolbevexVersion = SolbevexVersion.substring(0, periodIndex);
    }

    /*
     * checkVersionToInstall
     *
     * If solution already installed/enabled, make sure we are not trying to install an
     * older version.
     *
     * To install, the Solbevex version must match the solution's core version.
     *
     * If checks fail an exception is thrown, otherwise the versions are written to the log.
     */
    private static void checkVersionToInstall() throws Exception {
        if (debugMode) {
            System.out.println("Solution Version to Install = " + solVersion);
            System.out.println("Check old Solution Compatiblity? " + acceleratorWasPreviouslyEnabled);
            System.out.println("Solution Version Previously Installed = " + oldAccelVersion);
            System.out.println("Solbevex Version = " + SolbevexVersion);
        }

        //Can't install a solution when a newer version is already enabled
        if ((acceleratorWasPreviouslyEnabled) && (Accelerator.compareVersions(solVersion, oldAccelVersion) < 0)) {
            throw new Exception("Trying to install solution version " + solVersion + " when " + oldAccelVersion + " is already installed.");
        }

        //Can't install if Solbevex version is higher than solution requirement
        if (Accelerator.compareVersions(SolbevexVersion, solCoreVersion) > 0) {
            throw new Exception("Please download latest version of the solution compatible with Solbevex version " + SolbevexVersion);
        }
        //Can't install if solution requirement is higher than Solbevex version
        else if (Accelerator.compareVersions(SolbevexVersion, solCoreVersion) < 0) {
            throw new Exception("Please upgrade Solbevex to version " + solCoreVersion + " in order to install solution version " + solVersion);
        }
        // Written only after every check passes, so a failed run's log has the heading but no
        // version table.
        mainLog.println("<table border='1' cellspacing='2' cellpadding='2'><tr><td><b>Solbevex Version</b></td>");
        mainLog.println("<td>" + SolbevexVersion + "</td></tr>");
        mainLog.println("<tr><td><b>Solution Version to Install</b></td>");
        mainLog.println("<td>" + solVersion + "</td></tr>");
        mainLog.println("<tr><td><b>Previous Solution Version</b></td>");
        mainLog.println("<td>" + oldAccelVersion + "</td></tr></table>");

        System.out.println("Solbevex version is compatible with Solution version.");

    } //checkVersionToInstall

    /**
     * Builds the flags for one archive from refData and the entity id of its single top object.
     * Internationalization is 0 and preview is off in every case. With refData, reference-data
     * mode 1 is set and the flag indices depend on the entity id, with 28 and 29 sharing one set
     * and any unlisted id getting the default set; without refData, only flags 10 and 11 are set,
     * whatever the entity.
     */
    private static ImportFlags createImportFlags(boolean refData, int entityId) throws AppException {
        ImportFlags importFlags = new ImportFlags();
        importFlags.setInternationalization(0);
        importFlags.setPreviewImport(false);
        if (refData) {
            importFlags.setReferenceDataMode(1);
            //reference data flags depend on the entity of the top level object
            if(entityId == 13) {
                importFlags.setFlag(4, true);
            }
            else if(entityId == 11) {
                importFlags.setFlag(3, true);
            }
            else if(entityId == 39) {
                importFlags.setFlag(2, true);
                importFlags.setFlag(11, true);
            }
            else if(entityId == 28 || entityId == 29) {
                importFlags.setFlag(8, true);
            }
            else  {
                importFlags.setFlag(0, true);
                importFlags.setFlag(1, true);
                importFlags.setFlag(5, true);
                importFlags.setFlag(7, true);
                importFlags.setFlag(6, true);
                importFlags.setFlag(17, true);
                importFlags.setFlag(11, true);
                importFlags.setFlag(10, true);
            }
        }
        else {   //Not Reference Data
            importFlags.setFlag(11, true);
            importFlags.setFlag(10, true);
        }
        return importFlags;
    }
    
    /**
     * Imports every zip file found directly in zipPath/subPath, if that folder exists.
     * Subfolders are not searched.
     *
     * @param subPath folder relative to zipPath; "." imports the zip files in zipPath itself.
     *
     * @param refData - true if the zip files contain reference data.
     *
     * @param plugin used to start an import transaction for each zip file.
     *
     * An HTML report for each zip file is written to the subdirectory subPath of
     * logsDirectory, named after the zip file with '.zip' replaced by '.html'.
     * A BundleValidationException is thrown when a zip file fails to validate or import.
     */
    private static void importAllZipsInFolder(String subPath, boolean refData, RemoteBasePlugin plugin) throws AppException, IOException, AuthenticationException, BundleValidationException, Exception {
    	boolean validateFatalError = false; //Set to true when validate has a Fatal or Error .
    	boolean importSucceeded = true; //Used for False in case an exception is not thrown.
        // With subPath "." this is zipPath/., which names zipPath itself.
        String path = zipPath + pathSeparator + subPath; 
        File folder = new File(path);
        RemoteImportTransaction importTxn = null;
        SolbevexObject[] solbevexObjects;
        if (debugMode) {
            System.out.println("importAllZipsInFolder called with:");
            System.out.println("path = " + path);
            System.out.println("reference data = " + refData);
        }

        // A missing folder is skipped without a log table, so REFERENCE and NONREFERENCE are
        // optional.
        if (folder.exists()) {
            //Create log directory for this subdirectory.
            String logsSubDirectoryName = logsDirectory.getPath() + pathSeparator + subPath;
            File logsSubDirectory = new File(logsSubDirectoryName);
            // The mkdir result is not checked; for "." the path is logsDirectory itself, which
            // already exists.
            logsSubDirectory.mkdir();

            // Only names ending in ".zip", in the order File.list returns them, which the JDK does
            // not promise to be sorted.
            String[] listOfFiles = folder.list(new ZipFilter());
            int numberOfFiles = listOfFiles.length;
            String header = "Installing all zip files in: " + path;
            System.out.println(header);
            mainLog.println("<h2>" + header + "</h2>");
            mainLog.println("<table border='1' cellspacing='2' cellpadding='2'>");
            mainLog.println("<tr><td align='center'><b>Archive Name</b></td><td align='center'><b>Result</b></td></tr>");

            if (debugMode) {
                System.out.println("number of files = " + numberOfFiles);
                for (int j = 0; j < numberOfFiles; j++) {
                    System.out.println("File " + listOfFiles[j]);
                }
            }

            for (int i = 0; i < numberOfFiles; i++) {
                // Load the bundle into an ImportTransaction.
                System.out.print("Installing " + listOfFiles[i]);
                mainLog.print("<tr><td>" +listOfFiles[i] + "</td>");
                // Each archive gets its own transaction, closed after its report is written.
                importTxn = plugin.startMigratorImport();
                System.out.print(" .");               
                importTxn.loadArchive(path + pathSeparator + listOfFiles[i]);

                System.out.print(" .");

                // set importFlags.  Assume only 1 top level node
                solbevexObjects = importTxn.getTopObjects();
                // An archive with zero top objects passes this check and then fails at index 0
                // with ArrayIndexOutOfBoundsException, giving exit code 3.
                if (solbevexObjects.length > 1) {
                    Exception ex = new Exception("More than one parent entity in zip file.");
                    // A plain Exception, so main exits with code 3 without calling endLog.
                    throw ex;
                }

                importTxn.setImportFlags(createImportFlags(refData, solbevexObjects[0].getEntityId()));

                //  deriveAndValidateBundle
                System.out.print(" .");
                // Validation and import both get the plain password, not the encrypted one used
                // for logon.
                boolean validated = importTxn.deriveAndValidateBundle(password);

                System.out.print(" .");
                boolean topObjectsExisted = importTxn.topObjectsExisted();

                if(!validated) {
                	// For non-reference data, a validation failure on top objects that already
                	// exist is logged as skipped and the run goes on; any other failure sets
                	// validateFatalError, which throws after the report is written.
                	if(refData || !topObjectsExisted) {
                		System.out.println(" Error.");
                		mainLog.print("<td> Error. ");
                		validateFatalError = true;
                	}
                	else { //Non Reference Data and Data Already exists
                		System.out.println(" Already exists, not imported.");
                		mainLog.print("<td> Already exists, not imported. ");
                	}
                }
                else {
	                //  importBundle
	                importSucceeded = importTxn.importBundle(password);
	
	
	                if (importSucceeded) {
	                	// topObjectsExisted is asked again after the import instead of reusing the
	                	// value read before it.
	                	if(refData || !importTxn.topObjectsExisted()) {
	                		System.out.println(" Complete.");
	                		mainLog.println("<td> Complete. ");
	                	}
	                	else {
	                		System.out.println(" Already exists, not imported.");
	                		mainLog.print("<td> Already exists, not imported. ");
	                	}
	                }
	                else {
	                	System.out.println(" Error.");
	                	mainLog.print("<td> Error. ");
	                }
                }
                
                //write log.
                String reportFilename = listOfFiles[i].substring(0,listOfFiles[i].lastIndexOf(".zip")) + ".html";
            	importTxn.writeReport(logsSubDirectory +  pathSeparator + reportFilename);
                mainLog.println("<a href=" + subPath + pathSeparator + reportFilename +">View Log.</a></td></tr>");
                // Closed before either exception below is thrown, so a failing archive still gets
                // its report and its transaction ends.
                importTxn.close();
                if(validateFatalError) { //Close table and throw exception.
                	mainLog.println("</table>");
                    // Code 3 wraps a message naming the main log; main catches this, closes the
                    // log and exits with code 5.
                    BundleValidationException ex = new BundleValidationException(3,
                    		new Exception("An archive file failed to validate. See " + mainLogFile.getPath()));
                   	throw ex;
                }
                if (!importSucceeded) {
                	mainLog.println("</table>");
                    //Let's throw an exception for failed import.
                    BundleValidationException ex = new BundleValidationException(3,
                    		new Exception("An archive file failed to import. See " + mainLogFile.getPath()));
                   	throw ex;
                }

            } //for
            // Reached only when every archive in the folder passed, since a failure throws inside
            // the loop.
            mainLog.println("</table>");
        } //if(folder.exists())        
    } //importAllZipsInFolder()

    /**
     * Creates zipPath/log_N with a new N each run, so earlier logs are kept, and opens
     * installLog.html in it. solName and solVersion must already be read, or the heading shows
     * null.
     */
    private static void startLog() throws Exception {
    	//Create log directory and files and open output streams.
    	logsDirectory = new File(zipPath + pathSeparator + getNextLogDirectoryName());
    	logsDirectory.mkdir();
    	mainLogFile = new File(logsDirectory, INSTALL_LOG);
    	mainLog = new PrintWriter(new FileOutputStream(mainLogFile));
    	
    	mainLog.println("<html><header><title>Solution Content Install Log</title></header></body>");
		mainLog.println("<h1>Installing " + solName + " Solution version " + solVersion + "</h1>");

    }
    
    /*
    	Log directories have a name which ends in a number. Here we get the next available
    	number.
    */
    private static String getNextLogDirectoryName() {
    	// Starts at 1, so the first run uses log_1.
    	int nextLogNumber = 1;
		File folder = new File(zipPath);
    	// Every entry whose name starts with log_, plain files included.
    	String[] listOfDirectories = folder.list(new LogsFilter());
        int logNumber;
        int indexOf_;
        if (debugMode) {
            System.out.println("Number of log directories = " + listOfDirectories.length);
        }
    	for(int i = 0; i < listOfDirectories.length; i++) {
    		 indexOf_ = listOfDirectories[i].lastIndexOf("_");
    		 // Parses the text after the last underscore, for example "log_7" gives 7 and moves
    		 // nextLogNumber to 8; a name such as "log_old" throws NumberFormatException, ending
    		 // main with exit code 3.
    		 logNumber = (new Integer(listOfDirectories[i].substring(indexOf_+1))).intValue();
    		 if(logNumber >= nextLogNumber) {
    			 nextLogNumber = logNumber + 1;
    		 }
             if (debugMode) {
                System.out.println("logNumber = " + logNumber);
                System.out.println("nextLogNumber = " + nextLogNumber);
             }
    	}
    	
    	// With log_2 and log_5 present the result is log_6; gaps are not reused.
    	return "log_" + nextLogNumber;
    }
    
    
    /**
     * Also called from the BundleValidationException handler, so a failed import still leaves the
     * HTML document closed.
     */
    private static void endLog() throws Exception {
    	mainLog.println("</body></html>");
    	mainLog.close();
        if (debugMode) {
           System.out.println("Closing Main Log.");
        }
    }


    /**
     * Exit codes: 0 for success or a logon check, 1 for an unreachable server or remote error, 2
     * for application or authentication errors, 3 for any other exception, 4 for bad arguments, 5
     * for an archive that failed to validate or import.
     */
    public static void main(String[] args) {
        try {
            // Options prefixed with + here are the ones this class reads values for; the rest are
            // tested only for presence.
            String argMap = "+" + PARAM_USERNAME + ",+" + PARAM_PASSWORD + ",+" + PARAM_ZIP_PATH + "," + PARAM_DEBUG + "," + PARAM_COMPATIBLE + ",+" + PARAM_SECURITY_KEY_FILENAME + "," + PARAM_CHECK_LOGON;
            
            params = ToolUtils.parseArgs(args, argMap);
            
            validateArgs();
            RemoteISIntegrityServer server = Server.lookupServer(new ObjectBroker(), url);
            if (debugMode) {
                System.out.println("Server = " + server);
            }

            String clientAddress = InetAddress.getLocalHost().getHostAddress();
            if (debugMode) {
                System.out.println("Client Address = " + clientAddress);
            }

            // Logon happens before the properties file is read, so -check_logon needs only valid
            // credentials and a readable key file.
            LogonPacket logonPacket = server.logon(username, encryptedPassword, clientAddress);
            if (checkLogon) { System.exit(0); }
            
            setPropertyParameters();
            startLog(); //Based on zip file path and solution properties.
            
            // Regional settings are checked against the local default locale and the installation
            // locale, then set on the server connection before the client connection is built.
            UserRegionalSettingsCapsule ursc = logonPacket.getUserRegionalSettingsCapsule();
            ursc.validateRegionalSettingsCapsule(Locale.getDefault(),
                                                 logonPacket.getInstallationLocale());
            logonPacket.getServerConnection().setUserRegionalSettingsCapsule(ursc);

            ClientConnection client = new ClientConnection(logonPacket);
            if (debugMode) {
                System.out.println("Client Connection = " + client);
            }
            RemoteBasePlugin plugin = (RemoteBasePlugin) logonPacket.getPluginByName(REMOTE_BASE_PLUGIN_NAME);

            // getSolbevexInstanceDescriptor & setOldAcceleratorVersion
            RemoteImportTransaction importTxn = plugin.startMigratorImport();
            SolbevexInstanceDescriptor solbevexDescriptor = importTxn.getSolbevexInstanceDescriptor();
            
            if (debugMode) {
                System.out.println("Import Transaction = " + importTxn);
            }
            importTxn.close();
            
            // Must follow setPropertyParameters, because matching uses solID.
            setOldAcceleratorVersion(logonPacket, solbevexDescriptor);
            // Runs even with -compatible, so a compatibility-only run still checks versions and
            // writes the version table.
            checkVersionToInstall();

            if (!checkCompatibilityOnly) {
                // Reference data is installed first.
                // Install zips in REFERENCE directory (note parameter 2 = true). 
                // zipPath is added to the path parameter.
                importAllZipsInFolder("REFERENCE",true,plugin);
                // Installs zips in NONREFERENCE directory with refData set to false
                importAllZipsInFolder("NONREFERENCE",false,plugin);
                // Installs zips in the zip_path directory itself last
                importAllZipsInFolder(".",false,plugin);

                // Requested only after all three folders imported without an exception.
                server.getServerAdminReports(ursc, 16);

            }
            
            endLog(); //Close log file out streams.
            
            client.close();
            System.exit(0);
        } //try
        catch (RemoteException ex) {
            String message = ex.getMessage();

            // Connection-refused and unknown-host text inside the remote message is reported as an
            // unreachable server with its URL; any other remote error prints the message and stack
            // trace.
            if ((message.indexOf("java.net.ConnectException") >= 0) || (message.indexOf("java.net.Unknown") >= 0)) {
                System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
                System.err.print(" ");
                System.err.println(url);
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
            System.err.println(url);
            System.exit(1);
        }
        catch (ArgException ex) {
            String message = ex.getMessage();
            System.err.println(message);
            printUsage();
            System.err.println("You might be trying to install an incompatible Solution Version.");
            System.exit(4);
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
        catch (BundleValidationException ex) { //thrown by importAllZipsInFolder()
            System.err.println(ex);
            // A failure while closing the log is ignored, so exit code 5 is still returned.
            try {
                endLog();
            } catch(Exception exp){
                //Do nothing
            }
            System.exit(5);
        }
        catch (Exception ex) {
            System.err.println(ex);
            System.err.println();
            System.err.println("Java stack trace:");
            ex.printStackTrace();
            System.exit(3);
        }

    } //main

    /**
     * The match is case-sensitive, so a name ending ".ZIP" is not imported.
     */
    private static class ZipFilter implements FilenameFilter {

        public boolean accept(File dir, String name) {
            if (name.endsWith(".zip")) {
                return true;
            } else {
                return false;
            }
        } //accept
    } //class ZipFilter

    /**
     * Each match must end in a number after its last underscore, or getNextLogDirectoryName
     * throws.
     */
    private static class LogsFilter implements FilenameFilter { //for log_N directories.

        public boolean accept(File dir, String name) {
            if (name.startsWith("log_")) {
                return true;
            } else {
                return false;
            }
        } //accept
    } //class LogsFilter
} //ContentImporter
