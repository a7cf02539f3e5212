/*
 * Installs an extension's content archives into a server from the command line. main parses
 * arguments into static fields, logs on over RMI, reads the extension's properties file from the
 * zip directory, opens an HTML install log, and checks the extension version against the installed
 * one and the server's. Unless only compatibility is checked, it then imports each zip archive in
 * the REFERENCE, NONREFERENCE and top-level folders, one import transaction per archive, stopping
 * at the first failure. All state lives in static fields, so the steps depend on main's order, and
 * each failure class ends with its own exit code.
 */
package com.solbevex.ac.importer;

import com.solbevex.ac.capsule.AcceleratorCapsule;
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
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public class Accelerator {
    /**
     * Used to build every path string here: zip folders, log subdirectories, report files and the
     * relative links written into the main log.
     */
    static final private String pathSeparator = "/";
    
    static private final String PROPERTIES_FILE = "accl.properties"; // file specific to accelerators containing info on accelerator being installed
    /**
     * Sentinel kept in accelID until the properties file supplies ACCELERATOR_ID;
     * setOldAcceleratorVersion compares installed keys against whatever accelID holds.
     */
    static private final int INVALID_ACCELERATOR_ID = 0;
    
    
    // Command Line Parameters
    private static Hashtable params = new Hashtable();
    /**
     * Names given a "+" in main's argMap are the ones read as values through getParameter; debug,
     * compatible and check_logon are only tested for presence with containsKey.
     */
    private static final String PARAM_DEBUG = "debug"; 
    private static final String PARAM_COMPATIBLE = "compatible"; 
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_ZIP_PATH = "zip_path"; // path to directory containing zip files
    private static final String PARAM_ZIP_LOGS = "zip_logs"; // path to logs of directory containing zip files, logs get written here
    private static final String PARAM_SECURITY_KEY_FILENAME = "security_key_filename";
    /**
     * check_logon stops main right after a successful logon, which is why validateArgs then does
     * not require zip_path or zip_logs.
     */
    private static final String PARAM_CHECK_LOGON = "check_logon"; 

    // For Backwards Compatibility with ContentImporter.
    // Will ignore this value.
    private static final String PARAM_FOR_COMPATIBILITY_WITH_CONTENTIMPORTER = "resource_dir";

    /**
     * Filled by validateArgs from ToolUtils and the parsed arguments; main and the import methods
     * only read them afterwards.
     */
    private static String urls;
    private static String username;
    private static String password;
    /**
     * Output of PasswordManager.encrypt and what logon sends, while the plain password is what
     * each import transaction receives.
     */
    private static String encryptedPassword;
    private static String zipPath;
    private static String zipLogs;
    private static boolean debugMode;
    /**
     * The initial true never takes effect: validateArgs always overwrites it with whether
     * -compatible was given.
     */
    private static boolean checkCompatibilityOnly = true;
    /**
     * Default path, resolved against the working directory, used unless -security_key_filename is
     * given.
     */
    private static String securityKeyFilename = "security/public_key.txt";
    private static boolean checkLogon;

    
    // Accelerator specific parameters
    private static int accelID = INVALID_ACCELERATOR_ID;
    /**
     * Filled from accl.properties by the two-argument setPropertyParameters; each stays null when
     * the file lacks the matching name.
     */
    private static String accelName;
    private static String accelShortName;
    private static String accelDescription;
    private static String accelVersion;
    private static String accelCoreVersion;
    private static String accelTokenNamePrefix;    
    /**
     * Stays "None" when no installed extension matches accelID; it is then only written to the
     * log, because the downgrade check runs only after an enabled match.
     */
    private static String oldAccelVersion = "None";
    
    // Solbevex status of current instance parameters
    private static String SolbevexVersion;
    /**
     * Set from the matching installed extension; acceleratorWasPreviouslyEnabled is reset to false
     * on each call, so no match means no downgrade check.
     */
    private static boolean oldAccelEnabled;
    private static boolean acceleratorWasPreviouslyEnabled;
    
    /**
     * Name looked up in the logon packet to get the plugin that opens import transactions.
     */
    private static final String REMOTE_BASE_PLUGIN_NAME = "Base";
    
    // global logs
    private static File mainLogFile;
    /**
     * Opened by startLog and closed by endLog; checkVersionToInstall and importAllZipsInFolder
     * append HTML to it between those calls, so startLog must have run first.
     */
    private static PrintWriter mainLog;
    private static final String INSTALL_LOG = "installLog.html";
    /**
     * The log_<n> directory for this run; per-folder report subdirectories are created inside it.
     */
    private static File logsDirectory;
    
    /**
     * Printed after an argument error, just before main exits with code 4.
     */
    private static void printUsage() {
        System.out.println("Usage: ");
        System.out.print("  java ");
        System.out.print("Accelerator");
        System.out.print(" -username <username> -password <password> -zip_path <zip_path>");        
        System.out.println(" [-debug]");
        System.out.println(" [-compatible]");
        System.out.println(" [-security_key_filename <security_key_filename>]");
        System.out.println(" [-check_logon]");
    }
    
    // Validates that proper parameters were passed in to get start.
    private static void validateArgs() throws ArgException, IOException {
        // A missing required parameter throws ArgException here, before any connection is tried;
        // the public key must also be set before encrypt runs at the end.
        urls = ToolUtils.getRMIUrlList();
        username = getParameter(PARAM_USERNAME, true);
        password = getParameter(PARAM_PASSWORD, true);
        // With check_logon, zipPath and zipLogs stay null; main exits after logon before anything
        // reads them.
        checkLogon = params.containsKey( PARAM_CHECK_LOGON );
        if (!checkLogon) {
            zipPath = getParameter(PARAM_ZIP_PATH,true);
            zipLogs = getParameter(PARAM_ZIP_LOGS,true);
        
        }
        debugMode = params.containsKey(PARAM_DEBUG);
        checkCompatibilityOnly = params.containsKey(PARAM_COMPATIBLE);
        
        // See if security Key was included otherwise use default.
        if (params.containsKey(PARAM_SECURITY_KEY_FILENAME)) {
            securityKeyFilename = getParameter(PARAM_SECURITY_KEY_FILENAME, true);            
        }
        if (debugMode) System.out.println("securityKeyFilename = " + securityKeyFilename);
        // The key installed here is the one PasswordManager.encrypt uses below, so this call must
        // stay before the encryption.
        PasswordManager.setPublicKey(new ElGamalPublicKey( securityKeyFilename ));
        
        
        // Encrypt the password for use when logging in.
        encryptedPassword = PasswordManager.encrypt(password);
        // print debug info
        if (debugMode) {
            System.out.println("urls = " + urls);
            System.out.println("username = " + username);
            System.out.println("zip_path = " + zipPath);
            System.out.println("zip_logs = " + zipLogs);
            System.out.println("compatible = " + checkCompatibilityOnly);
            System.out.println("debug = " + debugMode);
        }
    }
    
    /**
     * Returns the raw string stored for name; a required name that is absent throws ArgException
     * with a localized message naming it, which main turns into usage output and exit code 4,
     * while an absent optional one yields null.
     */
    static private String getParameter( String name, boolean required ) throws ArgException {
        String value;
        if ( (value = (String)params.get( name )) == null ) {
            if ( required ) {
                Message errorMessage = ResourceUtil.getMessage( "KNTA_Messages", "MISSING_REQUIRED_PARAMETER" );
                throw new ArgException( errorMessage.getMessage( name ) );
            }
            else {
                return null; // Optional parameter not found.
            }
        }
        else {
            return value; // Parameter found.
        }
    }
    
    
    // read file accl.properties in the zip path for parameters specific to the accelerator
    // (the first line is skipped, the rest are NAME:VALUE lines)
    private static void setPropertyParameters() throws FileNotFoundException, SecurityException, IOException {
        String propertyName  = null;
        String propertyValue = null;
        String buffer = null;
        int colonIndex = -1;
        // The file must sit directly in zipPath; if it is missing, FileInputStream throws
        // FileNotFoundException, which reaches main's generic handler and exits with code 3.
        File propertiesFile = new File(zipPath, PROPERTIES_FILE);
        InputStream in = new FileInputStream( propertiesFile );
        BufferedReader reader = new BufferedReader( new InputStreamReader(in) );
        // The first line is read and discarded, so a NAME:VALUE pair placed there is never
        // applied.
        buffer = reader.readLine();
        while ( (buffer = reader.readLine()) != null ) {
            colonIndex = buffer.indexOf(':');
            // A line without a colon, such as a blank one, is skipped; the value may itself
            // contain colons.
            if (colonIndex < 0)
                continue;
            // Splits at the first colon with no trimming: "VERSION:7.5.2" gives name VERSION and
            // value "7.5.2", "DESCRIPTION:a:b" gives "a:b", and "VERSION: 7.5" keeps the leading
            // space in the value.
            propertyName = buffer.substring(0,colonIndex);
            propertyValue = buffer.substring(colonIndex+1);
            // Later lines with the same name overwrite earlier ones.
            setPropertyParameters(propertyName, propertyValue);
        }
        if (debugMode) {
            System.out.println("Extension Version: " + accelVersion);
            System.out.println("Core Version: " + accelCoreVersion);
        }    
    }
    
 
    // Sets the accelerator parameter named by one line of the Properties File.
    private static void setPropertyParameters(String propertyname, String propertyvalue) {
        // first determine what name of the property read in from the properties file and then use
        // the value of the property
        if (propertyname.equals("ACCELERATOR_ID")) {
            // A value that is not a plain integer throws NumberFormatException, ending the run
            // with exit code 3 before the log is opened.
            accelID = new Integer(propertyvalue).intValue();
        } else if (propertyname.equals("VERSION")) {
            accelVersion = propertyvalue;
        } else if (propertyname.equals("CORE_VERSION")) {
            accelCoreVersion = propertyvalue;
        } else if (propertyname.equals("ACCELERATOR_NAME")) {
            accelName = propertyvalue;
        } else if (propertyname.equals("DESCRIPTION")) {
            accelDescription = propertyvalue;   
        } else if (propertyname.equals("TOKEN_NAME_PREFIX")) {
            // Names matching no branch are ignored.
            accelTokenNamePrefix = propertyvalue;        
        }
    }
    
    /**
     * Scans every installed extension in the logon packet for one whose primary key equals
     * accelID; if several match the last one wins, and if none does, oldAccelVersion keeps its
     * value and the downgrade check is switched off.
     */
    private static void setOldAcceleratorVersion(LogonPacket logonPacket, SolbevexInstanceDescriptor solbevexDescriptor) 
    {
        acceleratorWasPreviouslyEnabled = false;
        Iterator iterator = logonPacket.getAccelerators().iterator();
        while (iterator.hasNext()){
            AcceleratorCapsule installedAccelerator = (AcceleratorCapsule)iterator.next();
            if (installedAccelerator.getPrimaryKeyValue() == accelID) {
                oldAccelVersion = installedAccelerator.getVersion();
                oldAccelEnabled = installedAccelerator.isEnabled();
                acceleratorWasPreviouslyEnabled = oldAccelEnabled;
            }
        }
        SolbevexVersion = solbevexDescriptor.getSolbevexVersion();
        // remove the last sub-version component
        int periodIndex = SolbevexVersion.lastIndexOf('.');
        SolbevexVersion = SolbevexVersion.substring(0,periodIndex);
    }
        
    // Compares dotted versions part by part, numerically where both parts are digits.
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                c = new BigInteger(x).compareTo(new BigInteger(y));
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    private static void checkVersionToInstall() throws Exception {
    	if (debugMode) {
    		System.out.println("Extension Version to Install = " + accelVersion);
    		System.out.println("Check old Extension Compatiblity? " + acceleratorWasPreviouslyEnabled);
    		System.out.println("Extension Version Previously Installed = " + oldAccelVersion);
            System.out.println("Mercury ITG Version = " + SolbevexVersion);
    	}
    	// only check for downgrade if accelerator status is enabled
    	if (acceleratorWasPreviouslyEnabled && compareVersions(accelVersion, oldAccelVersion) < 0) {
            throw new Exception("Trying to install Extension version " + accelVersion + " when " + oldAccelVersion + " is already installed.");				
    	} else if (compareVersions(SolbevexVersion, accelCoreVersion) > 0) {
            throw new Exception("Please download latest version of the Extension compatible with the Mercury ITG version " + SolbevexVersion);
        } else if (compareVersions(SolbevexVersion, accelCoreVersion) < 0) {
            throw new Exception("Please upgrade Mercury ITG to version " + accelCoreVersion + " in order to install Extension version " + accelVersion);
        }
        // Reached only when every check passed, so the version table appears only for compatible
        // installs; a thrown Exception goes to main's generic handler with exit code 3.
        mainLog.println("<table border='1' cellspacing='2' cellpadding='2'><tr><td><b>Mercury ITG Version</b></td>");
        mainLog.println("<td>" + SolbevexVersion + "</td></tr>");
        mainLog.println("<tr><td><b>Extension Version to Install</b></td>");    
        mainLog.println("<td>" + accelVersion + "</td></tr>");   
        mainLog.println("<tr><td><b>Previous Extension Version</b></td>");    
        mainLog.println("<td>" + oldAccelVersion + "</td></tr></table>");   
        System.out.println("Mercury ITG version is compatible with Extension version.");   	
    }
    
    // reference data mode = 1 is reference data import mode
    private static ImportFlags createImportFlags(boolean refData, int entityId) throws AppException {
        ImportFlags importFlags = new ImportFlags();
        importFlags.setInternationalization(0);
        importFlags.setPreviewImport(false);
        if (refData) {

            // In reference mode the entity id selects exactly one branch; ids 28 and 29 share one,
            // and any id not listed gets the largest set, which includes flags 10 and 11.
            importFlags.setReferenceDataMode(1);

            if (entityId == 13) {
                importFlags.setFlag(4,true);
            } else if (entityId == 11) {
                importFlags.setFlag(3,true);
            } else if (entityId == 39) {
                importFlags.setFlag(2,true);
                importFlags.setFlag(11,true);
            } else if (entityId == 28 || entityId == 29) {
                importFlags.setFlag(8,true);
            } else if (entityId == 505) {
                importFlags.setFlag(16,true);
            } else if (entityId == 509) {
                importFlags.setFlag(14,true);
            } else {
                importFlags.setFlag(0,true);
                importFlags.setFlag(1,true);
                importFlags.setFlag(5,true);
                importFlags.setFlag(18,true);
                importFlags.setFlag(7,true);
                importFlags.setFlag(6,true);
                importFlags.setFlag(12,true);
                importFlags.setFlag(17,true);
                importFlags.setFlag(11,true);
                importFlags.setFlag(10,true);
            }
        } else {
            // Non-reference archives get only flags 10 and 11, whatever their entity id.
            importFlags.setFlag(11,true);
            importFlags.setFlag(10,true);
        }
        return importFlags;
    }
    
    
    /* Import only the zip files in a folder specified.  Use a path that is '.' if want to import all zip files in the zipPath.
     */
    private static void importAllZipsInFolder( String subPath, boolean refData, RemoteBasePlugin plugin ) 
    	throws AppException, IOException, AuthenticationException, BundleValidationException, Exception
    {
        // initialize variables
        boolean validateFatalError = false;
        // Either outcome ends the loop with a BundleValidationException once that archive's report
        // is written, so later archives are never attempted.
        boolean importSucceeded = true;
        File logsSubDirectory;
        // A subPath of "." makes the log subdirectory below equal to the run's log directory, so
        // top-level reports sit beside the main log.
        String path = zipPath + pathSeparator + subPath;
        File folder = new File( path );
        
        if ( debugMode ) {
            System.out.println( "importAllZipsInFolder called with:");            
            System.out.println( "path = " + path  );
            System.out.println( "reference data = " + refData );
        }
        
        // A missing folder is skipped silently: nothing is logged for it and no table is written.
        if ( folder.exists() ) {
            
            // make a sub-directory to store logs for this set of zip files.
            String logsSubDirectoryName = logsDirectory.getPath() + pathSeparator + subPath;
            logsSubDirectory = new File( logsSubDirectoryName );
            // mkdir's result is ignored; for "." or an existing directory it creates nothing.
            logsSubDirectory.mkdir();
                            
            // get all zip folders in the directory.                        
            String[] listOfFiles = folder.list( new ZipFilter() );
            
            int numberOfFiles = listOfFiles.length;
            String header = "Installing all zip files in: " + path;
            System.out.println( header );

            // print table headers
            mainLog.println( "<h2>" + header + "</h2>" );
            mainLog.println( "<table border='1' cellspacing='2' cellpadding='2'>" );
            mainLog.println( "<tr><td align='center'><b>Archive Name</b></td><td align='center'><b>Result</b></td></tr>" );
            
            // import all zips files
            if (debugMode) {
                System.out.println("number of files = " + numberOfFiles);
                for (int j = 0; j < numberOfFiles; j++) {                    
                    System.out.println("File " + listOfFiles[j]);
                }
            }
            // Each archive gets its own import transaction, opened here and closed after its
            // report is written.
            for (int i = 0; i < numberOfFiles; i++) 
            {
                System.out.print(  "Installing " + listOfFiles[i] );
                mainLog.print( "<tr><td>" + listOfFiles[i] + "</td>" );
                RemoteImportTransaction importTxn = plugin.startMigratorImport();
                System.out.print( " ." );
                importTxn.loadArchive( path + pathSeparator + listOfFiles[i] );
                System.out.print( " ." );
                SolbevexObject solbevexObjects[] = importTxn.getTopObjects();
                // The single top object's entity id chooses the import flags, so more than one
                // throws a plain Exception, ending with exit code 3.
                if ( solbevexObjects.length > 1 ) {
                    // each archive must hold a single top-level entity
                    Exception ex = new Exception("More than one parent entity in zip file.");
                    throw ex;
                }
                // Flags must be set after loadArchive and getTopObjects and before
                // deriveAndValidateBundle, since they need the top object's entity id.
                importTxn.setImportFlags( createImportFlags( refData, solbevexObjects[0].getEntityId()  ) );
                System.out.print( " ." );
                // The plain password, not the encrypted one, goes to validation and import.
                boolean validated = importTxn.deriveAndValidateBundle( password );
                System.out.print( " ." );
                boolean topObjectsExisted = importTxn.topObjectsExisted();
                // A failed validation is tolerated only for non-reference data whose top object
                // already exists; that archive is logged as skipped and the loop continues, while
                // any other failure sets validateFatalError.
                if ( !validated ) {
                    if ( !refData && topObjectsExisted ) {
                        System.out.println( " Already exists, not imported." );
                        mainLog.print( "<td> Already exists, not imported. " );
                    } else {
                        System.out.println(" Error.");
                        mainLog.print( "<td> Error. " );
                        validateFatalError = true;
                    }               
                } 
                else { // it is validated
                    // The existence check is asked again after import, so a non-reference archive
                    // whose object existed is logged as not imported even when importBundle
                    // returned true.
                    importSucceeded = importTxn.importBundle( password ); // import the bundle
                    if (importSucceeded) {                        
                        if ( !refData && importTxn.topObjectsExisted() ) {
                            System.out.println( " Already exists, not imported." );
                            mainLog.print( "<td> Already exists, not imported. " );
                        } else {
                            System.out.println( " Complete." );
                            mainLog.println( "<td> Complete. " );
                        }
                    } else {
                        System.out.println( " Error." );
                        mainLog.print( "<td> Error. " );
                    }
                }
                // The report takes the archive's base name: "setup.zip" becomes "setup.html",
                // written into the folder's log subdirectory.
                String reportFilename = listOfFiles[i].substring(0,listOfFiles[i].lastIndexOf(".zip")) + ".html";
                importTxn.writeReport( logsSubDirectory + pathSeparator + reportFilename );
                // The link is relative to the main log, which sits in the directory holding each
                // subdirectory, e.g. "REFERENCE/setup.html".
                mainLog.println( "<a href=" + subPath + pathSeparator + reportFilename + ">View Log.</a></td></tr>");
                importTxn.close();
                // The table is closed before throwing so the partial log stays readable; main's
                // BundleValidationException handler then calls endLog and exits with code 5.
                if ( validateFatalError ) {
                    mainLog.println("</table>" );
                    BundleValidationException ex = new BundleValidationException(  3,
                            new Exception("An archive file failed to validate. See " + mainLogFile.getPath() ));
                    throw ex;			        
                }
                if ( !importSucceeded ) {
                    mainLog.println("</table>" );
                    BundleValidationException ex = new BundleValidationException(  3,
                            new Exception("An archive file failed to import. See " + mainLogFile.getPath() ));
                    throw ex;			        
                }            
            }
            // Reached only when every archive in the folder was skipped as existing or imported
            // successfully.
            mainLog.println("</table>" );
        }
    }
    

    // Inner Class
    // Used in File.list to only return zip files.
    private static class ZipFilter implements FilenameFilter
    {
        /**
         * Case-sensitive: "pack.zip" is accepted, "PACK.ZIP" is not.
         */
        public boolean accept(File dir, String name)
        {
            if (name.endsWith(".zip"))
                return true;
            return false;
        }

    }

    // Inner Class
    // Used in File.list to only return logs folders.
    private static class LogsFilter implements FilenameFilter
    {
        public boolean accept(File dir, String name)
        {
            // Matches any entry starting with "log_", file or directory; getNextLogDirectoryName
            // parses the text after the last underscore as a number.
            if (name.startsWith("log_"))
                return true;
            return false;
        }

    }
    
    /**
     * Must run after setPropertyParameters, since the heading uses accelName and accelVersion;
     * each run gets a new log_<n> directory, so earlier logs are kept.
     */
    private static void startLog() throws Exception{
        logsDirectory = new File( zipLogs + pathSeparator + getNextLogDirectoryName() );
        logsDirectory.mkdir();
        mainLogFile = new File( logsDirectory, INSTALL_LOG );
        // FileOutputStream replaces any existing file of this name in the directory.
        mainLog = new PrintWriter( new FileOutputStream( mainLogFile ));
        mainLog.println( "<html><header><title>Extension Content Install Log</title></header></body>");
        mainLog.println( "<h1>Installing " + accelName + " Extension version " + accelVersion + "</h1>");
    }
    
    /**
     * Example: with log_1 and log_3 present the result is log_4; with none it is log_1. A matching
     * name whose suffix is not an integer, such as "log_old", throws NumberFormatException.
     */
    private static String getNextLogDirectoryName(){    
        // Create log directory where logs will be written.
        // Log stored in log_<n> where n=largest log number found +1.         
        int nextLogNumber = 1;
        File folder = new File( zipLogs );
        // zipLogs must be an existing directory; File.list returns null otherwise, and reading its
        // length then throws.
        String[] listOfDirectories = folder.list( new LogsFilter() );
        if ( debugMode ) System.out.println( "Number of log directories = " + listOfDirectories.length );
        for ( int i = 0; i < listOfDirectories.length; i++ )
        {
            int indexOf_ = listOfDirectories[i].lastIndexOf("_");
            int logNumber = new Integer(listOfDirectories[i].substring(indexOf_+1)).intValue();
            if ( logNumber >= nextLogNumber ) {
                nextLogNumber  = logNumber + 1;
            }
            if ( debugMode ) {
                System.out.println( "logNumber = " + logNumber );
                System.out.println( "nextLogNumber = " + nextLogNumber );
            }
        }
        return "log_" + nextLogNumber;
    }

    private static void endLog() throws Exception
    {
        mainLog.println( "</body></html>");    	
        // The PrintWriter has no autoflush, so closing it is what writes buffered output to the
        // file.
        mainLog.close();
        if (debugMode) System.out.println("Closing Main Log.");        
    }
	
    /**
     * Each stage throws out to one of the catches below, which pick the exit code: 1 for an
     * unreachable server, 4 for bad arguments, 2 for application or authentication errors, 5 for
     * an archive that failed validation or import, 3 for anything else, and 0 on completion.
     */
    public static void main(String[] args) {
        try {
            String argMap = "+" + PARAM_USERNAME + "," +
            "+" + PARAM_PASSWORD + "," +
            "+" + PARAM_ZIP_PATH + "," +
            "+" + PARAM_ZIP_LOGS + "," +
            PARAM_DEBUG + "," +
            PARAM_COMPATIBLE + "," +
            "+" + PARAM_SECURITY_KEY_FILENAME + "," +
            PARAM_CHECK_LOGON + "," +
            "+" + PARAM_FOR_COMPATIBILITY_WITH_CONTENTIMPORTER; // This will prevent errors if somebody passes this in on the command line.

            // resource_dir is accepted so older command lines still parse; its value is never
            // read.
            params = ToolUtils.parseArgs(args, argMap);
            validateArgs();
            ObjectBroker broker = new ObjectBroker();

            // get server URL and server manager proxy
            RemoteISIntegrityServer server = Server.lookupServer( broker, urls );                    
            if (debugMode) System.out.println("Server = " + server);
            
            // get client address
            String clientAddress = InetAddress.getLocalHost().getHostAddress();
            if (debugMode) System.out.println("Client Address = " + clientAddress);
            // Logon sends the encrypted password together with the local host address.
            LogonPacket logonPacket = server.logon( username, encryptedPassword, clientAddress );
            // check_logon only proves the credentials: exit 0 happens before the properties file
            // is read or any log directory is created.
            if ( checkLogon ) { 
                System.exit(0);
            }
            setPropertyParameters();
            startLog();

            // Validate the user's regional settings against the installation locale.
            UserRegionalSettingsCapsule userRegionalSettingsCapsule = logonPacket.getUserRegionalSettingsCapsule();
            userRegionalSettingsCapsule.validateRegionalSettingsCapsule(Locale.getDefault(), logonPacket.getInstallationLocale());
            
            // Sets Regional settings so that the correct decimal seperator used.
            logonPacket.getServerConnection().setUserRegionalSettingsCapsule(
                    userRegionalSettingsCapsule);

            ClientConnection client = new ClientConnection(logonPacket);
            if (debugMode) System.out.println("Client Connection = " + client);
            RemoteBasePlugin plugin =
            (RemoteBasePlugin)logonPacket.getPluginByName(REMOTE_BASE_PLUGIN_NAME);
            // need to get the version number from the RemoteImportTransaction class
            RemoteImportTransaction importTxn = plugin.startMigratorImport();
            SolbevexInstanceDescriptor solbevexDescriptor = importTxn.getSolbevexInstanceDescriptor();
            if (debugMode) System.out.println("Import Transaction = " + importTxn);    
            importTxn.close();
            // Reads the logon packet's installed-extension list and the descriptor's version, and
            // must precede checkVersionToInstall, which uses the fields it sets.
            setOldAcceleratorVersion(logonPacket, solbevexDescriptor);
            checkVersionToInstall();

            // With -compatible the run ends after the version check, leaving a log with only the
            // version table; otherwise folders run REFERENCE, then NONREFERENCE, then the zip
            // directory itself, and an exception in one stops the rest.
            if (!checkCompatibilityOnly) {
                // Reference data zip files.
                importAllZipsInFolder( "REFERENCE", true, plugin );

                // Non-reference data zip files.
                importAllZipsInFolder( "NONREFERENCE", false, plugin );
                
                // In addition to these folders there may be other zip files in this folder.
                importAllZipsInFolder( ".", false, plugin );

                // Generate Reports for the personalization information that was imported.
                server.getServerAdminReports( userRegionalSettingsCapsule, 16 );
            }

            // close logs
            endLog();   
            client.close();
        }
        catch (RemoteException ex) {
            String message = ex.getMessage();
            // Connection refusals and unknown-host errors arrive only as text in the remote
            // exception's message, so they are matched by substring and reported with the server
            // URL list; other remote errors print their message and stack trace.
            if (    (message.indexOf("java.net.ConnectException") >= 0) ||
                    (message.indexOf("java.net.Unknown") >= 0)                 ) {
                System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
                System.err.print(" ");
                System.err.println(urls);        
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
            System.err.println(urls);
            System.exit(1);
        }
        catch (ArgException ex) {
            String message = ex.getMessage();
            System.err.println(message);
            if (debugMode) System.out.println("message");
            printUsage();
            System.err.println("You might be trying to install an incompatible Extension Version.");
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
        catch (BundleValidationException ex) {
            System.err.println(ex);
            // The log is closed on a best-effort basis so the failing archive's row and the closed
            // table reach the file; any error while closing is ignored.
            try {endLog();} catch (Exception exp){};
            System.exit(5);
        }
        catch (Exception ex) { 
            System.err.println(ex); 
            System.err.println(); 
            System.err.println("Java stack trace:"); 
            ex.printStackTrace(); 
            System.exit(3);
        }
        System.exit(0);
    }
}
