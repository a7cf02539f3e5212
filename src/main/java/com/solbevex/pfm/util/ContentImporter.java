/*
 * Installs a solution package from a folder on disk onto a remote server from the command line,
 * then exits with a status code. main parses arguments, logs on, reads solution.properties from
 * the zip path and opens an HTML install log in a new numbered log folder. It then compares the
 * package's versions with the server version and any installed copy, and unless only compatibility
 * is checked, imports every zip archive in turn. The steps share static fields, so their order
 * matters: properties feed the log heading and version checks, and the log must be open before the
 * version check writes to it.
 */
package com.solbevex.pfm.util;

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
 * Program to import a solution's contents into Solbevex.
 * It reads the solution properties from the given zip path, checks that the
 * solution version is compatible with the Solbevex version and the previously
 * installed version, and then imports the zip archives found under the
 * REFERENCE, NONREFERENCE and top level folders of the zip path.
 * With the -compatible option only the compatibility check is done.
 */
public class ContentImporter {
	private static final String pathSeparator = "/";
	private static final String PROPERTIES_FILE = "solution.properties"; 
	private static final int INVALID_ACCELERATOR_ID = 0;
	/**
	 * Replaced in main by the result of ToolUtils.parseArgs, and every getParameter and
	 * containsKey lookup reads from that result.
	 */
	private static Hashtable params = new Hashtable();
	private static final String PARAM_DEBUG = "debug";
	private static final String PARAM_COMPATIBLE = "compatible";
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_PASSWORD = "password";
	private static final String PARAM_ZIP_PATH = "zip_path";
	private static final String PARAM_SECURITY_KEY_FILENAME = "security_key_filename";
	private static final String PARAM_CHECK_LOGON = "check_logon";

	private static String url;
	private static String username;
	private static String password;
	private static String encryptedPassword;
	private static String zipPath;
	private static boolean debugMode;
	/**
	 * validateArgs always reassigns this from the presence of -compatible before it is read, so
	 * this initial true is never used.
	 */
	private static boolean checkCompatibilityOnly = true;
	/**
	 * Relative path, so it resolves against the working directory unless -security_key_filename
	 * overrides it.
	 */
	private static String securityKeyFilename = "security/public_key.txt";
	private static boolean checkLogon;
	
	/**
	 * Stays 0 when solution.properties has no SOLUTION_ID line, and setOldAcceleratorVersion then
	 * matches only an installed accelerator whose key is 0.
	 */
	private static int solID = INVALID_ACCELERATOR_ID;
    private static String solName;
    private static String solShortName;
    private static String solDescription;
    private static String solVersion;
    private static String solCoreVersion;
    private static String solTokenNamePrefix;
    /**
     * Keeps "None" when no installed accelerator has solID, and it is written as-is into the
     * install log table.
     */
    private static String oldAccelVersion = "None";
    private static String SolbevexVersion;
    private static boolean oldAccelEnabled;
    /**
     * When false the downgrade check in checkVersionToInstall is skipped, so a package can be
     * installed over a disabled lower or higher version.
     */
    private static boolean acceleratorWasPreviouslyEnabled;

    private static final String REMOTE_BASE_PLUGIN_NAME = "Base";

	/**
	 * logsDirectory, mainLogFile and mainLog are set only by startLog, so any method writing to
	 * mainLog needs startLog to have run first.
	 */
	private static File mainLogFile;
    private static PrintWriter mainLog;
    private static final String INSTALL_LOG = "installLog.html";
	private static File logsDirectory;
	
	

    
    /**
     * Prints the usage for the ContentImporter
     */
    private static void printUsage() {
        System.out.println("Usage: ");
        System.out.print("  java "); 
        System.out.print("ContentImporter");
        System.out.print(" -" + PARAM_USERNAME + " <" + PARAM_USERNAME + ">");
        System.out.print(" -" + PARAM_PASSWORD + " <" + PARAM_PASSWORD + ">");
        System.out.print(" -" + PARAM_ZIP_PATH + " <" + PARAM_ZIP_PATH + ">");
        System.out.println(" [-" + PARAM_DEBUG + "]");
        System.out.println(" [-" + PARAM_COMPATIBLE + "]");
        System.out.println(" [-" + PARAM_SECURITY_KEY_FILENAME + " <" +  PARAM_SECURITY_KEY_FILENAME + ">]");
        System.out.println(" [-" + PARAM_CHECK_LOGON + "]");
    }

	/**
     * Validates command line arguments
     */
    private static void validateArgs() throws ArgException, IOException {
        // The server URL comes from ToolUtils rather than from the command line.
        url = ToolUtils.getPrimaryServerURL();
        username = getParameter(PARAM_USERNAME, true);
        password = getParameter(PARAM_PASSWORD, true);
        // With -check_logon the zip path is not required, because main exits right after logon and
        // before anything reads zipPath.
        checkLogon = params.containsKey(PARAM_CHECK_LOGON);
        if (!checkLogon) {
        	zipPath = getParameter(PARAM_ZIP_PATH, true);
        }
        debugMode = (params.containsKey(PARAM_DEBUG));
        checkCompatibilityOnly = (params.containsKey(PARAM_COMPATIBLE)); 
        
        // Allow for keys other than the default one 
        if (params.containsKey(PARAM_SECURITY_KEY_FILENAME)) {
        	securityKeyFilename = getParameter(PARAM_SECURITY_KEY_FILENAME, true);
        } 
        if (debugMode) {
        	System.out.println("securityKeyFilename = " + securityKeyFilename);
        }
        // The public key must be loaded before encrypt is called; only the encrypted form goes to
        // logon, while the plain password is kept for validating and importing bundles.
        PasswordManager.setPublicKey(new ElGamalPublicKey(securityKeyFilename));
        encryptedPassword = PasswordManager.encrypt(password);
        
        
        // The password is left out of the debug output.
        if (debugMode) {
        	System.out.println("url = " + url);
        	System.out.println("username = " + username);
        	System.out.println("zip_path = " + zipPath);
        	System.out.println("compatible = " + checkCompatibilityOnly);
        	System.out.println("debug = " + debugMode);
        }
    }
    
    /**
     * Returns the raw string stored for the name; a missing optional parameter gives null, while a
     * missing required one throws ArgException with the name placed into a resource message, which
     * main reports with exit code 4.
     */
    private static String getParameter(String parameterName, boolean required) throws ArgException {
        String hashValue;
        if ((hashValue = (String) params.get(parameterName)) == null) {
            if (required) {
            	Message errorMessage =  ResourceUtil.getMessage("KNTA_Messages", "MISSING_REQUIRED_PARAMETER");
                throw new ArgException(errorMessage.getMessage(parameterName));
            }
            return null;
        }
        return hashValue;
    }
    
    /*
     * Reads the solution properties file found in the zip path.
     */
    private static void setPropertyParameters() 
    		throws FileNotFoundException, SecurityException, IOException  {
    	String propertyName = null;
    	String propertyValue = null;
    	String buffer = null;
    	int colonIndex = -1;
    	
    	//  method calls the setPropertyParameters(String, String) below
    	final File propertiesFile = new File(zipPath, PROPERTIES_FILE);

    	// Fails with FileNotFoundException when zipPath has no solution.properties, which main
    	// reports with exit code 3.
    	final InputStream in = new FileInputStream(propertiesFile);
    	final BufferedReader d = new BufferedReader(new InputStreamReader(in));

    	// the first line is skipped
    	buffer = d.readLine();
    	//  read properties file line by line
    	//  and set each property name/value pair
    	while ( (buffer = d.readLine()) != null) {
    		//  split into prop/val pairs 
    		colonIndex = buffer.indexOf(':');
    		// A line without a colon, such as a blank one, is skipped; the value keeps any spaces
    		// after the colon.
    		if (colonIndex < 0)
    			continue;
    		propertyName = buffer.substring(0, colonIndex);
    		propertyValue = buffer.substring(colonIndex+1);
    		// Names are matched exactly and case-sensitively, so a line such as "VERSION : 2.1"
    		// gives the name "VERSION " and is ignored.
    		setPropertyParameters(propertyName, propertyValue);
    	}
    	if (debugMode) {
        	System.out.println("Solution Version: " + solVersion );
        	System.out.println("Core Version: " + solCoreVersion );
    	}
    }

    /**
     * Unknown names are ignored and a repeated name keeps its last value, so the first line of the
     * file is never read as a property.
     */
    private static void setPropertyParameters(String propertyname, String propertyvalue) {
    	if ( propertyname.equals("SOLUTION_ID") ) {
    		// A value that is not a plain integer, including one with a leading space as in
    		// "SOLUTION_ID: 5", throws NumberFormatException and stops the run with exit code 3.
    		solID = new Integer(propertyvalue).intValue();
    	}
    	else
    		if ( propertyname.equals("VERSION") ) {
    			solVersion = propertyvalue;
    		}
    	else
    		if ( propertyname.equals("CORE_VERSION") ) {
    			solCoreVersion = propertyvalue;
    		}
    	else
    		if ( propertyname.equals("SOLUTION_NAME") ) {
    			solName = propertyvalue;
    		}
    	else
    		if ( propertyname.equals("DESCRIPTION") ) {
    			solDescription = propertyvalue;
    		}
    	else
			if ( propertyname.equals("TOKEN_NAME_PREFIX") ) {
				solTokenNamePrefix = propertyvalue;
			}
    	
    }
  
    /**
     * Needs solID from setPropertyParameters; it scans all installed accelerators, and if several
     * share solID the last one seen sets the old version and enabled state.
     */
    private static void setOldAcceleratorVersion(LogonPacket logonPacket, SolbevexInstanceDescriptor solbevexDescriptor) {
    	// Initialize
    	acceleratorWasPreviouslyEnabled = false;
    	// Get Current version
        final Iterator e = logonPacket.getAccelerators().iterator();

        while (e.hasNext()) {
            final AcceleratorCapsule installedAccelerator = (AcceleratorCapsule) e.next();
            if (installedAccelerator.getPrimaryKeyValue() == solID) {
            	oldAccelVersion = installedAccelerator.getVersion();
            	oldAccelEnabled = installedAccelerator.isEnabled();
            	acceleratorWasPreviouslyEnabled = oldAccelEnabled;
            }
        }
    	// Get Solbevex Version
    	// Strip patch(fix pack) number
        SolbevexVersion = solbevexDescriptor.getSolbevexVersion();
        // Drops the last dot and what follows, so "9.10.2" becomes "9.10"; a version with no dot
        // makes substring throw StringIndexOutOfBoundsException.
        final int periodIndex = SolbevexVersion.lastIndexOf('.');
        SolbevexVersion = SolbevexVersion.substring(0,periodIndex);

    }

    /**
     * Expects setPropertyParameters, setOldAcceleratorVersion and startLog to have run, and throws
     * a plain Exception, giving exit code 3, on any failed check.
     */
    private static void checkVersionToInstall() throws Exception {
    	
    	if (debugMode) {
	    	System.out.println("Solution Version to Install = " + solVersion );
	    	System.out.println("Check old Solution Compatiblity? " + acceleratorWasPreviouslyEnabled );
	    	System.out.println("Solution Version Previously Installed = " + oldAccelVersion );
	    	System.out.println("Solbevex Version = " + SolbevexVersion );
    	}
    	
    	// Check if a lower version is being installed
    	if ( acceleratorWasPreviouslyEnabled && 
    		 Accelerator.compareVersions(solVersion, oldAccelVersion) < 0 ) {
    			// For example, installing "2.0" where "2.1" is installed and enabled fails here,
    			// assuming compareVersions orders them numerically.
    			throw new Exception("Trying to install solution version "+solVersion+" when "+oldAccelVersion+" is already installed.");
    		 }
    	
    	// Check if the solutionCoreVersion is compatible with 
    	// the Solbevex version
    	if ( Accelerator.compareVersions(SolbevexVersion, solCoreVersion) > 0 ) {
    		// The two core-version checks together pass only when compareVersions returns 0, so a
    		// platform version of "9.2" against a core version of "9.1" fails here and "9.0" fails
    		// the next check.
    		throw new Exception("Please download latest version of the solution compatible with Solbevex version "+SolbevexVersion);
    	}
    	
    	// Check if the solutionCoreVersion is compatible with 
    	// the Solbevex version
    	if ( Accelerator.compareVersions(SolbevexVersion, solCoreVersion) < 0 ) {
    		throw new Exception("Please upgrade Solbevex to version "+solCoreVersion+" in order to install solution version "+solVersion);
    		}
    	
		// Reached only when every check passed, so the log records only compatible installs.
		mainLog.println("<table border='1' cellspacing='2' cellpadding='2'><tr><td><b>Solbevex Version</b></td>");
    	mainLog.println("<td>"+SolbevexVersion+"</td></tr>");
		mainLog.println("<tr><td><b>Solution Version to Install</b></td>");
        mainLog.println("<td>"+solVersion+"</td></tr>");
		mainLog.println("<tr><td><b>Previous Solution Version</b></td>");
        mainLog.println("<td>"+oldAccelVersion+"</td></tr></table>");
        

    	System.out.println("Solbevex version is compatible with Solution version.");

    }
    
    /**
     * Sets up an importer flag based on whether it's for reference data or not.
     * Also accepts an entity type so we can set flags differentially depending
     * on what they deal with.
     */
    private static ImportFlags createImportFlags(boolean refdata, int entityID ) throws AppException {
        // Every bundle gets internationalization 0 and no preview, so imports are always applied
        // rather than only previewed.
        ImportFlags importFlags = new ImportFlags();
        importFlags.setInternationalization(0);
        importFlags.setPreviewImport(false);

        // Reference data sets the reference data mode to 1 and a flag set chosen by the top
        // object's entity ID; for example entity 39 gets flags 2 and 11, while an ID not listed
        // gets the eight flags in the final branch.
        if (refdata) {
            importFlags.setReferenceDataMode(1);

            // At this point, set some flags based on what we're importing.
            if (entityID == 13) {
                importFlags.setFlag(4,true);
            } else if (entityID == 11) {
                importFlags.setFlag(3,true);
            } else if (entityID == 39) {
                importFlags.setFlag(2,true);
                importFlags.setFlag(11,true);
            } else if (entityID == 28 || entityID == 29) {
                importFlags.setFlag(8,true);
            } else {
                importFlags.setFlag(0,true);
                importFlags.setFlag(1,true);
                importFlags.setFlag(5,true);
                importFlags.setFlag(7,true);
                importFlags.setFlag(6,true);
                importFlags.setFlag(17,true);
                importFlags.setFlag(11,true);
                importFlags.setFlag(10,true);
            }
        } else {
            // Non-reference bundles get only flags 11 and 10, whatever their entity ID.
            importFlags.setFlag(11,true);
            importFlags.setFlag(10,true);
        }

        return importFlags;
    }
    
    
    /**
     * Looks for zips in the given folder underneath the zip path.
     * Imports them all into Solbevex with the appropriate flags set depending on whether they contain
     * reference data or not.
     * Program quits on validation or import errors.
     */
    private static void importAllZipsInFolder(final String folderName, boolean refData, RemoteBasePlugin plugin)
            throws AppException, IOException, AuthenticationException, BundleValidationException, Exception {

        boolean validateFatalError = false;
        boolean importSucceeded = true;
        // Passing "." makes the path the zip path itself, so top-level archives are imported and
        // the REFERENCE and NONREFERENCE folders are skipped by the zip filter.
        final String path = zipPath + pathSeparator + folderName;

        File folder = new File(path);

        // A missing folder is skipped silently, with no log section and no error.
        if (debugMode) {
        	System.out.println("importAllZipsInFolder called with:");
        	System.out.println("path = " + path);
        	System.out.println("reference data = " + refData);
        }

        
        // Check if Folder exists
        if (folder.exists()) {
            // Create Log Folder for the whole lot of zip files in this folder
        	final String logsSubDirectoryName = logsDirectory.getPath() + pathSeparator + folderName;
            final File logsSubDirectory = new File(logsSubDirectoryName);
            // For "." this resolves to the log directory itself, so top-level reports sit next to
            // the main log.
            logsSubDirectory.mkdir();

            // Get zip files
        	final String[] listOfFiles = folder.list(new ZipFilter());
            // File.list gives no fixed order, so archives in one folder may import in any order.
            final  int numberOfFiles = listOfFiles.length;
            
            // Log start of install
            final String header = "Installing all zip files in: " + path;
            System.out.println(header);
            mainLog.println("<h2>"+header+"</h2>");
            mainLog.println("<table border='1' cellspacing='2' cellpadding='2'>");
            mainLog.println("<tr><td align='center'><b>Archive Name</b></td>"+
            				"<td align='center'><b>Result</b></td></tr>");

            if (debugMode) {
            	System.out.println("number of files = "+ numberOfFiles);
            	for (int j=0; j< numberOfFiles; j++) {
            		System.out.println("File " + listOfFiles[j]);
            	}
            }
            //  install the files 
            for (int i=0; i < numberOfFiles; i++) {
                System.out.print("Installing " + listOfFiles[i]);
                mainLog.print("<tr><td>"+listOfFiles[i]+"</td>");

                // Each archive gets its own import transaction, closed after its report is
                // written.
                final RemoteImportTransaction importTxn = plugin.startMigratorImport();
                System.out.print(" .");
                importTxn.loadArchive(path + pathSeparator + listOfFiles[i]);
                System.out.print(" .");


                final SolbevexObject[] solbevexObjects = importTxn.getTopObjects();


                // Set the flags appropriately depending on whether the first
                // object in the bundle is reference data or not.
                if (solbevexObjects.length > 1) {
                    // Stops the whole run with exit code 3; a bundle with no top object instead
                    // fails on the index below.
                    Exception ex = new Exception("More than one parent entity in zip file.");
                    throw ex;
                }

                // Flags depend on the folder's reference setting and on the entity ID of the
                // single top object.
                importTxn.setImportFlags(createImportFlags(refData, solbevexObjects[0].getEntityId()));

                System.out.print(" .");
                // Both validation and import take the plain password, not the encrypted one used
                // at logon.
                boolean validated = importTxn.deriveAndValidateBundle(password);
                System.out.print(" .");
                boolean topObjectsExisted = importTxn.topObjectsExisted();

                // A failed validation is tolerated only for non-reference bundles whose top
                // objects already exist; any other failure is marked fatal but handled after the
                // report is written.
                if (!validated) {
                    if (!refData && topObjectsExisted) {
                        System.out.println(" Already exists, not imported.");
                        mainLog.print("<td> Already exists, not imported. ");
                    }
                    else {
                        System.out.println(" Error.");
                        mainLog.print("<td> Error. ");
                        validateFatalError = true;
                    }
                }
                else {
                    // importSucceeded is only changed here, so a bundle skipped as already
                    // existing leaves it true.
                    importSucceeded = importTxn.importBundle(password);
                    if (importSucceeded) {
                        // Existence is asked again after importing, so an import that reports
                        // success can still be logged as not imported.
                        if (!refData && importTxn.topObjectsExisted()) {
                            System.out.println(" Already exists, not imported.");
                            mainLog.print("<td> Already exists, not imported. ");
                        }
                        else {
                            System.out.println(" Complete.");
                            mainLog.println("<td> Complete. ");
                        }
                    }
                    else {
                        System.out.println(" Error.");
                        mainLog.print("<td> Error. ");
                    }
                }

                
                // Write the logs
                final String reportFilename = listOfFiles[i].substring(0, listOfFiles[i].lastIndexOf(".zip")) + ".html";
                // The report name swaps the extension, so "forms.zip" gets "forms.html" in the
                // folder's log subdirectory, and the main log links to it by a relative path.
                importTxn.writeReport(logsSubDirectory + pathSeparator + reportFilename);
                mainLog.println("<a href="+folderName+pathSeparator+reportFilename+
						">View Log.</a></td></tr>");        

                importTxn.close();

                // The error is raised only after the report is written and the transaction closed,
                // so the failing archive's log is kept; earlier archives stay imported.
                if (validateFatalError) {
                    mainLog.println("</table>");
                    BundleValidationException ex = new BundleValidationException(3,
                                                               new Exception("An archive file failed to validate. " +
                                                               "See "+mainLogFile.getPath()));

                    throw ex;
                }
                // Code 3 is passed for both failure kinds, and main maps BundleValidationException
                // to exit code 5 after closing the main log.
                if (!importSucceeded) {
                    mainLog.println("</table>");
                    BundleValidationException ex = new BundleValidationException(3,
                                                               new Exception("An archive file failed to import." +
                                                               " See " + mainLogFile.getPath()));

                    throw ex;
                }
            }
            // Closes the table only when the loop ends normally, since both error paths close it
            // before throwing.
            mainLog.println("</table>");
        }
    }

    /**
     * Create a new main log.
     */
    private static void startLog() throws Exception {
        // Needs zipPath and the solution properties, because the heading written below uses
        // solName and solVersion.
        logsDirectory = new File(zipPath + pathSeparator + getNextLogDirectoryName());
        logsDirectory.mkdir();
        mainLogFile = new File(logsDirectory, INSTALL_LOG);
        mainLog = new PrintWriter(new FileOutputStream(mainLogFile));
        mainLog.println("<html><header><title>Solution Content Install Log</title></header></body>");
        mainLog.println("<h1>Installing " + solName + " Solution version "+
        				 solVersion + "</h1>");
    }
    
    /**
     * Matches on a case-sensitive ".zip" suffix, so "DATA.ZIP" is not imported.
     */
    private static class ZipFilter implements FilenameFilter {
    	public boolean accept(File dir, String name) {
    		if (name.endsWith(".zip")) {
    			return true;
    		}
    		else return false;
    	}
    }
    
    /**
     * Selects earlier log folders, such as those made by previous runs, so getNextLogDirectoryName
     * can number past them.
     */
    private static class LogsFilter implements FilenameFilter {
    	public boolean accept(File dir, String name) {
    		if (name.startsWith("log_")) {
    			return true;
    		}
    		else return false;
    	}
    }

    /**
     * Returns a unique log dir string - like 'log_20'
     */
    private static String getNextLogDirectoryName() {
    	// Takes the highest numeric suffix plus one, so log_3 and log_7 give log_8 and no log
    	// folders give log_1; a name like "log_old" throws NumberFormatException.
    	int nextLogNumber = 1;
    	File folder = new File(zipPath);
    	String[] listOfDirectories = folder.list(new LogsFilter());
    	if (debugMode) {
    		System.out.println("Number of log directories = " + listOfDirectories.length);
    	}
    	for (int i=0; i<listOfDirectories.length; i++) {
    		int logNumber;
    		int indexOf_ = listOfDirectories[i].lastIndexOf("_");
    		logNumber = new Integer(listOfDirectories[i].substring(indexOf_+1)).intValue();
    		if (logNumber >= nextLogNumber) {
    			nextLogNumber = logNumber + 1;
    		}	
        	if (debugMode) {
        		System.out.println("logNumber = " + logNumber);
        		System.out.println("nextLogNumber = " + nextLogNumber);
        	}
    	}
    	// The name is relative to zipPath, where startLog creates it.
    	return new String("log_" + nextLogNumber);
    }
    
    /**
     * Writes to and closes the main log.
     */
    private static void endLog() throws Exception {
        // Also called from the BundleValidationException handler so the partial log still ends
        // properly.
        mainLog.println("</body></html>");
        mainLog.close();
        if (debugMode) {
        	System.out.println("Closing Main Log.");
        }
    }
    
    
    /**
     * Exit codes are 0 for success, 1 for an unreachable or failing server call, 2 for application
     * or authentication errors, 3 for other errors, 4 for bad arguments and 5 for a bundle that
     * failed to validate or import.
     */
    public static void main(String[] args) {

    	try {
    		// Set Parameter List for Command Line
            String argMap = "+"+PARAM_USERNAME+",+"+PARAM_PASSWORD+
            				",+"+PARAM_ZIP_PATH+","+PARAM_DEBUG+
            				","+PARAM_COMPATIBLE+",+"+
            				PARAM_SECURITY_KEY_FILENAME+","+
            				PARAM_CHECK_LOGON;
           
            
            // Parse command line
            params = ToolUtils.parseArgs(args, argMap);
            // Must precede the server lookup, since it sets url and the encrypted password used at
            // logon.
            validateArgs();
            
            // Look up the server
            final RemoteISIntegrityServer server = Server.lookupServer(new ObjectBroker(), url);
            if (debugMode) {
            	System.out.println("Server = "+ server);
            }

            
            // Perform Log On
            final String clientAddress = InetAddress.getLocalHost().getHostAddress();
            if (debugMode) {
            	System.out.println("Client Address = "+ clientAddress);
            }
            // Logon happens before the zip path is read, so bad credentials fail before any log
            // folder is created.
            final LogonPacket logonPacket = server.logon(username, encryptedPassword, clientAddress);

            // if -check_logon , this is the end of the game
            if (checkLogon) {
            	// Exits before the log is opened or properties are read, so nothing is written to
            	// disk.
            	System.exit(0);
            }
            
            // Set Properties Parameters
            setPropertyParameters();

            // Must follow setPropertyParameters, whose name and version appear in the log heading.
            startLog();

            // The regional settings are checked against the default and installation locales and
            // attached to the server connection before the client connection and plugin are used.
            final UserRegionalSettingsCapsule ursc = logonPacket.getUserRegionalSettingsCapsule();
            ursc.validateRegionalSettingsCapsule(Locale.getDefault(), logonPacket.getInstallationLocale());
            logonPacket.getServerConnection().setUserRegionalSettingsCapsule(ursc);
            final ClientConnection client = new ClientConnection(logonPacket);
            if (debugMode) {
            	System.out.println("Client Connection = "+ client);
            }
            
            // Create Plugin and Import Transaction
            final RemoteBasePlugin plugin = (RemoteBasePlugin) logonPacket.getPluginByName(REMOTE_BASE_PLUGIN_NAME);
            // This transaction is opened only to read the instance descriptor holding the server
            // version and is closed before any archive is loaded.
            RemoteImportTransaction importTxn = plugin.startMigratorImport();
            final SolbevexInstanceDescriptor solbevexDescriptor = importTxn.getSolbevexInstanceDescriptor();
            if (debugMode) {
            	System.out.println("Import Transaction = "+ importTxn);
            }
            importTxn.close();
            
            // Set OldAccelerator Version if any
            setOldAcceleratorVersion(logonPacket, solbevexDescriptor);
            
            // Check Versions
            checkVersionToInstall();
            
            
            if (!checkCompatibilityOnly) {

	            // Import New Solution
	            importAllZipsInFolder("REFERENCE", true,plugin);
	            // Reference data goes in first, then non-reference folders and then top-level
	            // archives, and any failure stops the later folders.
	            importAllZipsInFolder("NONREFERENCE", false, plugin);
	            importAllZipsInFolder(".", false, plugin);

	            // The code is passed only after all three folders imported without error.
	            final int SERVER_MGR_INSTALL_ACCELERATOR_CODE = 16;
	            server.getServerAdminReports(ursc, SERVER_MGR_INSTALL_ACCELERATOR_CODE);
            }

            // Close Client
            endLog();
            // Closes the log before the client, and System.exit then ends the process even if
            // other threads remain.
            client.close();
        	System.exit(0);

        } catch (RemoteException ex) { 
            String message = ex.getMessage();
            // Connection and unknown-host failures get the resource's unreachable message with the
            // URL; other remote errors print their message and stack trace.
            if ((message.indexOf("java.net.ConnectException") >= 0) || (message.indexOf("java.net.Unknown") >= 0) ) {
                System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
                System.err.print(" ");
                System.err.println(url);
            }
            else {
                System.err.println(message);
                System.err.println("Java stack trace:");
                ex.printStackTrace();
            }
            System.exit(1);
        } catch (MalformedURLException ex) { 
            System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
            System.err.print(" ");
            System.err.println(url);
            System.exit(1);
        } catch (ArgException ex) {
        	String message = ex.getMessage();
            System.err.println(message);
            printUsage();
            System.err.println("You might be trying to install an incompatible Solution Version.");
            // The usage text is printed for every argument error, including a missing required
            // parameter.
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
            // Any error while closing the log is ignored so the exit code stays 5.
            try {
            	endLog();
            } catch (Exception exp) {}
        	System.exit(5);
        } catch (Exception ex) {
            System.err.println(ex);
            System.err.println();
            System.err.println("Java stack trace:");
            ex.printStackTrace();
            // Covers the version-check and archive-count exceptions as well as file and number
            // errors.
            System.exit(3);
        }
    }
}
