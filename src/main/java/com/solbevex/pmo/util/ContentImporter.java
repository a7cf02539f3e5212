/*
 * Command-line tool that logs on to the primary server, reads a solution's solution.properties
 * from zip_path, checks that the solution fits the server's version, and then imports every zip
 * archive in the REFERENCE, NONREFERENCE and root folders, writing an HTML install log plus one
 * report per archive. All state lives in static fields. validateArgs fills the connection
 * settings, setPropertyParameters fills the sol* fields, setOldAcceleratorVersion fills the
 * installed and server versions, and checkVersionToInstall compares them. Because each step reads
 * fields set by an earlier one, main must call them in its fixed order. Each failure class ends
 * the process with its own exit code.
 */
package com.solbevex.pmo.util;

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

/*
 *  Solution File Importer:
 *  This tool imports a set of zip repository files into a Solbevex database.
 *  They are read from three directories below zip_path, in this order:
 *  "REFERENCE" (imported as reference data), "NONREFERENCE" and the zip_path root itself.
 *  The root directory also holds "solution.properties", which describes the solution.
 *  The import only proceeds if the Solbevex version matches the solution's core version
 *  and no later version of the solution is already enabled.
 *
 *  java com.solbevex.pmo.util.ContentImporter -username <username> -password <password> -zip_path <zip_path>
 *      [-debug] [-compatible] [-security_key_filename <security_key_filename>] [-check_logon]
 *
 *    -check_logon            ->  Make sure you can connect to the server, then exit
 *    -username               ->  Username used for logon
 *    -password               ->  Password used for logon
 *    -compatible             ->  Only check if the solution is compatible, do not import
 *    -debug                  ->  Print debug statements
 *    -zip_path               ->  Path to the solution files, required unless -check_logon
 *    -security_key_filename  ->  Public key file, optional (default is security/public_key.txt)
 */


public class ContentImporter
{

    /**
     * Joins zipPath, folder names and log paths, and also builds the relative links written into
     * installLog.html.
     */
    private final static String pathSeparator = "/";

    
    /**
     * Read from the zipPath root. Its values feed startLog, the version check and the solID
     * lookup.
     */
    private final static String PROPERTIES_FILE = "solution.properties";
   
    /**
     * Default for solID. It stays 0 if the properties file has no SOLUTION_ID line, and then
     * setOldAcceleratorVersion matches only an installed accelerator whose key is 0.
     */
    private final static int INVALID_ACCELERATOR_ID = 0;
    /**
     * Filled by ToolUtils.parseArgs in main. For debug, compatible and check_logon, only the
     * presence of the key matters.
     */
    private static Hashtable params = new Hashtable();
   
    private final static String PARAM_DEBUG = "debug";
    private final static String PARAM_COMPATIBLE = "compatible";
    private final static String PARAM_USERNAME = "username";
    private final static String PARAM_PASSWORD = "password";
    private final static String PARAM_ZIP_PATH = "zip_path";
    private final static String PARAM_SECURITY_KEY_FILENAME = "security_key_filename";
    private final static String PARAM_CHECK_LOGON = "check_logon";

    private static String url;
    private static String username;
    private static String password;
    /**
     * Used for the logon call. The plain password is what importAllZipsInFolder passes to bundle
     * validation and import.
     */
    private static String encryptedPassword;
    private static String zipPath;

    private static boolean debugMode;
    /**
     * The initial true is always overwritten in validateArgs, so without -compatible the value is
     * false and the imports run.
     */
    private static boolean checkCompatibilityOnly  = true;
    /**
     * Used unless -security_key_filename is given. The key is loaded from this path before any
     * server contact.
     */
    private static String securityKeyFilename = "security/public_key.txt";
    
    private static boolean checkLogon;  

    
    /**
     * Matched against the primary key of each accelerator in the logon packet to find an installed
     * copy of this solution.
     */
    private static int solID = INVALID_ACCELERATOR_ID; 
    private static String solName;
    private static String solShortName;
    private static String solDescription;
    private static String solVersion;
    private static String solCoreVersion;
    private static String solTokenNamePrefix;

    /**
     * Stays "None" when no installed accelerator matches solID, and is printed that way in the
     * console output and the log table.
     */
    private static String oldAccelVersion = "None";
    /**
     * Holds the server version with its last dot-separated part removed, so it is compared with
     * CORE_VERSION at that precision.
     */
    private static String SolbevexVersion;

    private static boolean oldAccelEnabled = false;
    // Set when this solution is already installed and enabled; only then is the
    // installed version compared against the version to install.
    private static boolean acceleratorWasPreviouslyEnabled = false; 
    
    private static final String REMOTE_BASE_PLUGIN_NAME = "Base";

    /**
     * installLog.html inside logsDirectory. Import failure messages point the user at its path.
     */
    private static File mainLogFile;
    private static PrintWriter mainLog;
    private static final String INSTALL_LOG = "installLog.html";
    /**
     * A fresh log_N directory under zipPath for each run. Each imported folder gets a matching
     * subdirectory for its reports.
     */
    private static File logsDirectory;



    // usage statement
    private static void printUsage()
    {
        // Printed only from main's ArgException handler, after the error message.
        System.out.println("Usage: ");
	System.out.print("  java ");
	System.out.print("ContentImporter");
        System.out.print(" -username <username> -password <password> -zip_path <zip_path>");
        System.out.println(" [-debug]");
        System.out.println(" [-compatible]");
        System.out.println(" [-security_key_filename <security_key_filename>]");
        System.out.println(" [-check_logon]");
    }

    /** 
     * validate arguments
     */
    private static void validateArgs()
        throws ArgException, IOException
    {

        // get the primary server URL
        url = ToolUtils.getPrimaryServerURL();

        // Both are mandatory even with -check_logon, because the logon itself needs them.
        username = getParameter(PARAM_USERNAME, true);
        password = getParameter(PARAM_PASSWORD, true);

        // check_logon is a switch, so only its presence is tested.
        checkLogon = params.containsKey(PARAM_CHECK_LOGON);

        if (!checkLogon)
            {
                // zip_path is only demanded when not just checking logon. In that mode zipPath
                // stays null, which is harmless because main exits right after logon.
                zipPath = getParameter(PARAM_ZIP_PATH, true); //  zip files to import
            }

    	debugMode = params.containsKey(PARAM_DEBUG);
        checkCompatibilityOnly  = params.containsKey(PARAM_COMPATIBLE);
        if (params.containsKey(PARAM_SECURITY_KEY_FILENAME))
            securityKeyFilename = getParameter(PARAM_SECURITY_KEY_FILENAME, true);

        if(debugMode){System.out.println("securityKeyFilename = " + securityKeyFilename);}

        // The public key must be set before encrypt is called. A missing or unreadable key file
        // therefore fails here, before the server is contacted.
        PasswordManager
            .setPublicKey(new ElGamalPublicKey(securityKeyFilename));
        // The encrypted form goes to server.logon, while the plain password is kept for the import
        // calls.
        encryptedPassword = PasswordManager.encrypt(password);

        if(debugMode){
            System.out.println("url = " + url );
            System.out.println("username = " + username );
            System.out.println("zip_path = " + zipPath );
            System.out.println("compatible = " + checkCompatibilityOnly);
            System.out.println("debug = " + debugMode );

            }
    }


    private static String  getParameter(String paramname, boolean mandatory)
        throws ArgException
    {
        String value;
        // An absent parameter yields null. For a mandatory one this becomes an ArgException, which
        // main reports with the usage text and exit code 4.
        if ((value = (String) params.get(paramname)) == null)
        {
            if (mandatory)
            {
                Message msg = ResourceUtil.getMessage("KNTA_Messages", "MISSING_REQUIRED_PARAMETER");
                throw new ArgException(msg.getMessage(paramname));
            }
            else
                 return null;
        }
        
        return value;

    }


    // This method assumes the definition of the properties file is:
    // Key:Value
    // One pair per line, after a leading line that is skipped.

    private static void setPropertyParameters()
        throws FileNotFoundException, SecurityException, IOException
    {
        String propertyname = null;
        String propertyvalue = null;
        String buffer = null;
        int colonindex = -1;

        // solution.properties must sit directly in zip_path. If it is missing,
        // FileNotFoundException reaches main's generic handler and the process exits with code 3.
        File filepath = new File(zipPath, PROPERTIES_FILE);
        InputStream propertyfile = new FileInputStream(filepath);
        BufferedReader buff = new BufferedReader(new InputStreamReader(propertyfile));

        // The first line is discarded whatever it contains, so a Key:Value pair placed there is
        // lost.
        buffer = buff.readLine(); // skip the leading line in the file

        while((buffer = buff.readLine())!= null)
            {
                // Splits at the first colon only, so values may contain colons. For example,
                // "VERSION:7.5:b" gives name VERSION and value "7.5:b". Nothing is trimmed, so
                // "VERSION: 7.5" gives " 7.5".
                colonindex = buffer.indexOf(':');
                if (colonindex < 0)
                    continue; // not a Key:Value line
                propertyname = buffer.substring(0, colonindex);
                propertyvalue = buffer.substring(colonindex + 1 );
                // Lines without a colon are skipped. Keys the overload does not recognise are
                // ignored, and a repeated key keeps its last value.
                setPropertyParameters(propertyname, propertyvalue);
            }

        if (debugMode)
            {
                System.out.println("Solution Version: " + solVersion);
                System.out.println("Core Version: " + solCoreVersion);
            }
    }


    /**
     * Dispatches on the exact, case-sensitive key text and stores the value in the matching static
     * field.
     */
    private static void setPropertyParameters(String propertyname, String propertyvalue)
    {
        if (propertyname.equals("SOLUTION_ID"))
            {
                // A non-numeric value throws NumberFormatException, which main's generic handler
                // turns into exit code 3.
                solID = (new Integer(propertyvalue)).intValue();
            }
        else if (propertyname.equals("VERSION"))
            {
                solVersion = propertyvalue; // Solution Compatibility Version
            }
        else if (propertyname.equals("CORE_VERSION"))
            {
                solCoreVersion = propertyvalue; // The Core version it runs on.
            }
        else if (propertyname.equals("SOLUTION_NAME"))
            {
                solName = propertyvalue;
            }
        else if (propertyname.equals("DESCRIPTION"))
            {
                solDescription = propertyvalue;
            }
        else if (propertyname.equals("TOKEN_NAME_PREFIX"))
            {
                solTokenNamePrefix = propertyvalue;
            }
    }

    // Looks up the installed accelerator with this solution's id
    // to record its version and whether it is enabled,
    // then stores the Solbevex version without its last component.


    private static void setOldAcceleratorVersion(LogonPacket logonpkt, SolbevexInstanceDescriptor kintanadesc)
    {
        // Reset first, so a missing match leaves the version check for older versions switched
        // off.
        acceleratorWasPreviouslyEnabled = false;
        Iterator accelerators = logonpkt.getAccelerators().iterator();
        while (accelerators.hasNext()) {
            AcceleratorCapsule currentAccel = (AcceleratorCapsule) accelerators.next();
            // Every accelerator is visited. If several share solID, the last one's version and
            // enabled state are kept.
            if (currentAccel.getPrimaryKeyValue() == solID)
                {
                    oldAccelVersion = currentAccel.getVersion();
                    oldAccelEnabled = currentAccel.isEnabled();
                    acceleratorWasPreviouslyEnabled =  oldAccelEnabled;
               }
        }
        // Comes from the instance descriptor read in main through a short-lived import
        // transaction.
        SolbevexVersion = kintanadesc.getSolbevexVersion();
        // trim it.
        int lastperiod = SolbevexVersion.lastIndexOf('.');
        // Drops the text from the last period onward. For example, "7.5.2" becomes "7.5", which is
        // then compared with CORE_VERSION.
        SolbevexVersion = SolbevexVersion.substring(0, lastperiod);
        
    }


    // Test that :
    // Solution is not older than an enabled installed version
    // Solbevex Version is the same as the compatible Core Version

    private static void checkVersionToInstall()
        throws Exception
    {
        if (debugMode)
            {
                System.out.println("Solution Version to Install = " + solVersion);
                System.out.println("Check old Solution Compatiblity? " + acceleratorWasPreviouslyEnabled);
                System.out.println("Solution Version Previously Installed = " + oldAccelVersion);
                System.out.println("Solbevex Version = " + SolbevexVersion);
            }

        // is the new version older than what's installed?

        if (acceleratorWasPreviouslyEnabled &&
            (Accelerator.compareVersions(solVersion, oldAccelVersion) < 0 ))  // trigger exception if Error.
            
            throw new Exception("Trying to install solution version " + solVersion + " when " + oldAccelVersion + " is already installed.");


        // is Solbevex version later than solution?
        if (Accelerator.compareVersions(SolbevexVersion, solCoreVersion) > 0) // trigger exception if Error.		
            throw new Exception("Please download latest version of the solution compatible with Solbevex version " + SolbevexVersion);

        // is solution later than Solbevex version?
        if (Accelerator.compareVersions(SolbevexVersion, solCoreVersion) < 0) // trigger exception if Error.
      
            throw new Exception("Please upgrade Solbevex to version " + solCoreVersion + " in order to install solution version " + solVersion);

        // if we get here, then the install can proceed
	mainLog.println("<table border='1' cellspacing='2' cellpadding='2'><tr><td><b>Solbevex Version</b></td>");
	mainLog.println("<td>" + SolbevexVersion + "</td></tr>");
	mainLog.println("<tr><td><b>Solution Version to Install</b></td>");
	mainLog.println("<td>" + solVersion + "</td></tr>");
	mainLog.println("<tr><td><b>Previous Solution Version</b></td>");
	mainLog.println("<td>" + oldAccelVersion + "</td></tr></table>");
        System.out.println("Solbevex version is compatible with Solution version.");
    }

    // Chooses the import flags from the data kind and the entity type of the top object
    private static ImportFlags createImportFlags(boolean refdata, int topentityid)
        throws AppException
    {
        // A new flag set is built for each archive, so settings from one archive never carry over
        // to the next.
        ImportFlags importflags = new ImportFlags();
        // Internationalization is set to 0 and preview is turned off, as the same fixed values for
        // every archive.
        importflags.setInternationalization(0);
        importflags.setPreviewImport(false);
      
        // Only archives from the REFERENCE folder get reference-data mode 1, together with flags
        // chosen by entity type.
        if (refdata)
            {
                importflags.setReferenceDataMode(1);

                // Entity 13 sets flag 4, entity 11 sets flag 3, entity 39 sets flags 2 and 11, and
                // entities 28 and 29 set flag 8. Every other entity gets the broad set in the
                // final branch.
                if (topentityid == 13)
                {
                    importflags.setFlag(4, true);
                }
                else if (topentityid == 11)
                {
                    importflags.setFlag(3, true);
                }
                else if (topentityid == 39)
                {
                    importflags.setFlag(2, true);
                    importflags.setFlag(11, true);
                }
                else if (topentityid == 28 ||
                         topentityid == 29)
                {             
                    importflags.setFlag(8, true);
                }
                else
                {
                    importflags.setFlag(0, true);
                    importflags.setFlag(1, true);
                    importflags
                        .setFlag(5, true);
                    importflags.setFlag(7, true);
                    importflags.setFlag(6, true);
                    importflags.setFlag(17, true);
                    importflags.setFlag(11, true);
                    importflags.setFlag(10, true);
                }
            }
        else
        {
            // Non-reference archives get flags 11 and 10 regardless of entity type.
            importflags.setFlag(11, true);
            importflags.setFlag(10, true);

        }
            
        return importflags;
    }

    // Here is where the files get imported.
    // Imports every zip file in the directory zipPath/subst,
    // if that directory exists, and writes one report per zip file.

    private static void importAllZipsInFolder(String subst, boolean refdata, RemoteBasePlugin basePlugin)
        throws AppException, IOException, AuthenticationException, BundleValidationException, Exception
    {
        boolean validateFatalError = false;
        boolean importSucceeded = true;
        
        // For the "." folder this yields zipPath/., which is the zip_path root itself.
        String path = zipPath + pathSeparator + subst;
        File dir = new File(path);

        if (debugMode)
            {
                System.out.println("importAllZipsInFolder called with:");
                System.out.println("path = "+path);
                System.out.println("reference data = " + refdata);
            }  

        // A missing folder is skipped silently and adds no table to the install log.
        if (dir.exists())
        {
            // Mirrors the source folder inside the log directory. For "." this is the log
            // directory itself, so that folder's reports sit beside installLog.html.
            String logdirectorypath = logsDirectory.getPath() + pathSeparator + subst;
            File logdirectory = new File(logdirectorypath);
            logdirectory.mkdir();

            // Takes only names ending in ".zip". File.list gives no guaranteed order, so archives
            // within a folder may be imported in any order.
            String[] children = dir.list(new ZipFilter());
            int number_of_files = children.length;

            String header = "Installing all zip files in: " + path;
            System.out.println(header);
            mainLog.println("<h2>" + header + "</h2>");
            mainLog.println("<table border='1' cellspacing='2' cellpadding='2'>");
            mainLog.println("<tr><td align='center'><b>Archive Name</b></td><td align='center'><b>Result</b></td></tr>");
            if (debugMode)
                {
                    System.out.println("number of files = " + number_of_files);
                    for (int i= 0; i < number_of_files; i++)
                        {
                            // Get filename of file or directory
                            System.out.println("File " + children[i]);
                        }
                }

            for (int i = 0; i < number_of_files; i++)
            {
		// read the file
                System.out.print("Installing " + children[i]);
		mainLog.print("<tr><td>" + children[i] + "</td>");

		// create a new import transaction
		RemoteImportTransaction importTxn = basePlugin.startMigratorImport();
                System.out.print(" .");
		// read in the bundle
		importTxn.loadArchive(path + "/" + children[i]);
                System.out.print(" .");
		SolbevexObject[] topLevelObjects = importTxn.getTopObjects();
                // More than one top object aborts the run with a plain Exception, which main
                // reports with exit code 3.
                if (topLevelObjects.length > 1)
                    {
                        // There's a problem if more than one parent
                        Exception e = new Exception("More than one parent entity in zip file.");
                        throw e;
                    }

                // Flags depend on the entity id of the single top object, so the same folder can
                // mix flag sets.
                importTxn.setImportFlags(createImportFlags(refdata, topLevelObjects[0].getEntityId()));
                System.out.print(" .");
		boolean valid_success = importTxn.deriveAndValidateBundle(password);
                System.out.print(" .");
                
                boolean topObjectsExisted = importTxn.topObjectsExisted();
                // In a non-reference folder, a failed validation whose top objects already exist
                // is logged as "already exists" and is not fatal. Any other validation failure
                // marks the run fatal.
                if (!valid_success) 
                    {
                        if (!refdata && topObjectsExisted)
                            {
                                System.out.println(" Already exists, not imported.");
                                mainLog.print("<td>" + 
                                              " Already exists, not imported. ");
                            }
                        else
                            {
 				System.out.println(" Error.");
				mainLog.print("<td>" + " Error. ");
				validateFatalError = true;
                           }
                    }
                else
                    {
                        // import the bundle
                        importSucceeded = importTxn.importBundle(password);
                        if (importSucceeded)
                            {
                                // Even a successful import is reported as "already exists" when
                                // its top objects were present before, except for reference data.
                                if (!refdata && importTxn.topObjectsExisted())
                                    {
                                        System.out.println(" Already exists, not imported.");
                                        mainLog.print("<td>" + " Already exists, not imported. ");
                                    }
                                else
                                    {
                                        System.out.println(" Complete.");
                                        mainLog.println("<td>" + " Complete. ");
                                    }
                            }
                        else
                            {
				System.out.println(" Error.");
				mainLog.print("<td>" + " Error. ");
                            }
                    } // end else

                
                // write the report
                String reportFilename = children[i].substring(0,children[i].lastIndexOf(".zip")) + ".html";
                // The report is written before the failure checks, so the archive that stops the
                // run still has its own report.
                importTxn.writeReport(logdirectory + pathSeparator + reportFilename);
		mainLog.println("<a href=" + subst + pathSeparator + reportFilename +
                                ">View Log.</a></td></tr>");
                
                // close the transaction
                importTxn.close();

		// The first failing archive stops the run: later archives and folders are skipped. main
		// catches the exception, finishes the log and exits with code 5.
		if (validateFatalError)
		    {
			mainLog.println("</table>");
			// throw an exception
			BundleValidationException bve =
                            new BundleValidationException(3,
                                                          new Exception("An archive file failed to validate. " +
                                                                        "See " +
                                                                        mainLogFile.getPath()));
			throw bve;
		    }

		if (! importSucceeded)
		    {
			mainLog.println("</table>");
			// throw an exception
			BundleValidationException bve =
                            new BundleValidationException(3,
                                                          new Exception("An archive file failed to import. " +
                                                                        "See " +
                                                                        mainLogFile.getPath()));
			throw bve;
		    }
	    }
	    // Closes the table after every archive in the folder has been handled.
	    mainLog.println("</table>");
	}
    }


    private static void startLog()
        throws Exception
    {
        // startLog writes solName and solVersion into the heading, so main reads the properties
        // file before calling it.
        logsDirectory = new File (zipPath + pathSeparator + getNextLogDirectoryName());
        logsDirectory.mkdir();

        mainLogFile = new File (logsDirectory, INSTALL_LOG);
	// Opened once per run and shared by every folder import and by the version check.
	mainLog = new PrintWriter(new FileOutputStream(mainLogFile));

	mainLog.println("<html><header><title>Solution Content Install Log</title></header></body>");
	mainLog.println("<h1>Installing " + solName + " Solution version " + solVersion + "</h1>");

    }


    // Log directories will be named sequentially:
    // log_1, log_2, log_3, etc.
    // Search the zip_path directory for existing logs
    // if none, start at 1, else continue after the highest number:

    private static String getNextLogDirectoryName()
        {
            // Existing names set the next number. For example, log_1 and log_3 give log_4, and no
            // logs at all give log_1.
            int nextLogNumber = 1;
            File dir = new File(zipPath);
            // LogsFilter accepts any entry starting with "log_", whether it is a file or a
            // directory.
            String[] children = dir.list(new LogsFilter());
            if (debugMode)
                System.out.println("Number of log directories = " + children.length);

            for (int i = 0; i < children.length; i++)
                {
                    int logNumber, indexOf_;
                    indexOf_ = children[i].lastIndexOf("_");
                    // Parses the text after the last underscore. A name such as "log_old" throws
                    // NumberFormatException, which ends the run with exit code 3.
                    logNumber = (new Integer(children[i].substring(indexOf_ + 1))).intValue();
                    if (logNumber >= nextLogNumber)
                        nextLogNumber = (logNumber + 1);
                    if (debugMode)
                        {
                            System.out.println("logNumber = " + logNumber);
                            System.out.println("nextLogNumber = " + nextLogNumber);
                        }
                }
            return "log_" + nextLogNumber;
        }

    /**
     * Called on the success path and from the BundleValidationException handler, so the HTML is
     * closed off in both cases.
     */
    private static void endLog()
        throws Exception
    {
	// this effectively closes the file
	mainLog.println("</body></html>");
	mainLog.close();
	if (debugMode) System.out.println("Closing Main Log.");
    }


    public static void main (String args[])
    {
        try
        {

            // store the cmd line args in the parameter hash table
            String allValidParams = "+" + PARAM_USERNAME + ",+" + PARAM_PASSWORD + ",+" + PARAM_ZIP_PATH + ","
                + PARAM_DEBUG + "," + PARAM_COMPATIBLE + ",+" + PARAM_SECURITY_KEY_FILENAME + "," + PARAM_CHECK_LOGON;
            
            params = ToolUtils.parseArgs(args, allValidParams);

            // validate the arguments and set-up properties
            validateArgs();

            ObjectBroker objectBroker = new ObjectBroker();
            // Get the primary server
            RemoteISIntegrityServer server = Server.lookupServer(objectBroker, url);
            if(debugMode){System.out.println("Server = " + server);}
            // The local host address is sent along with the credentials at logon.
            String clientAddr = InetAddress.getLocalHost().getHostAddress();
            if(debugMode){System.out.println("Client Address = " + clientAddr);}
            LogonPacket logonPacket = server.logon(username, encryptedPassword, clientAddr);
            // If the param is set just log on and exit
            if (checkLogon)
            {
                // Exits after a successful logon, before reading the properties file or creating
                // any log directory.
                System.exit(0);
            }
	    
	    
            // Set PMO Properties from Properties file.
            setPropertyParameters();

            startLog();

            // reg settings
            UserRegionalSettingsCapsule ursc = logonPacket.getUserRegionalSettingsCapsule();
            // The user's regional settings are checked against the local default locale and the
            // installation locale, then installed on the server connection.
            ursc.validateRegionalSettingsCapsule(Locale.getDefault(), logonPacket
                    .getInstallationLocale());
            logonPacket.getServerConnection().setUserRegionalSettingsCapsule(
                    ursc);

            ClientConnection client = new ClientConnection(logonPacket);
            if(debugMode){System.out.println("Client Connection = " + client);}

            // The Base plugin supplies the import transaction for the descriptor and one for each
            // archive.
            RemoteBasePlugin basePlugin = (RemoteBasePlugin) logonPacket.getPluginByName(REMOTE_BASE_PLUGIN_NAME);

            // create a new import transaction to read the Solbevex instance descriptor
            RemoteImportTransaction importTxn = basePlugin.startMigratorImport();
	    SolbevexInstanceDescriptor SolbevexDesc = importTxn.getSolbevexInstanceDescriptor();
            if(debugMode){System.out.println("Import Transaction = " + importTxn);}
            importTxn.close();

	    setOldAcceleratorVersion(logonPacket, SolbevexDesc);
            checkVersionToInstall();
	    // With -compatible the run stops after the version check, but the log with the version
	    // table is still written.
	    if (!checkCompatibilityOnly)
	    {
                // Reference data is imported first, then the NONREFERENCE folder, then the root
                // folder.
                importAllZipsInFolder("REFERENCE", true, basePlugin);
                importAllZipsInFolder("NONREFERENCE", false, basePlugin);
                importAllZipsInFolder(".", false, basePlugin);
		
		server.getServerAdminReports(ursc, 16);

	    }
            // Closes the log only on this path and the bundle-failure path. Other errors exit
            // without finishing it.
            endLog();
            client.close();
            System.exit(0);
        }
	
	catch (RemoteException re)
        {
            // Messages mentioning a connection refusal or an unknown host get the short
            // "unreachable" text. Any other remote error prints its message and stack trace.
            String msg = re.getMessage();
            if (((msg.indexOf("java.net.ConnectException") < 0) &&
                 (msg.indexOf("java.net.Unknown") < 0)))
            {
		
                System.err.println(msg);
                System.err.println("Java stack trace:");
                re.printStackTrace();
            }
            else
            {
                System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
                System.err.print(" ");
                System.err.println(url);
            }
            // Exit codes in use: 0 success, 1 server unreachable, 2 application or authentication
            // error, 3 other errors, 4 bad arguments, 5 an archive failing validation or import.
            System.exit(1);
        }
	
        catch (MalformedURLException mue)
        {
            System.err.println(ResourceUtil.getValue("KNTA_Resources", "SERVER_MGR_UNREACHABLE.TXT"));
            System.err.print(" ");
            System.err.println(url);
            System.exit(1);
        }
	
        catch (ArgException ae)
        {
            String msg = ae.getMessage();
            System.err.println(msg);
            printUsage();
	    // Printed for every argument error, after the usage text.
	    System.err.println("You might be trying to install an incompatible Solution Version.");
            System.exit(4);
        }
	
        catch (AppException ae)
        {
            System.err.println(ae.getMessage());
            System.err.println();
            System.err.println("Java stack trace:");
            ae.printStackTrace();
            System.exit(2);
        }
	
        catch (AuthenticationException ae)
        {
            System.err.println(ae.getMessage());
            System.exit(2);
        }

        catch (BundleValidationException bve)
        {
	    System.err.println(bve);
	    // Errors while closing the log are ignored, so the exit code stays 5.
	    try        { endLog(); }
            catch (Exception exp) { }
	    System.exit (5);
        }
	
	catch (Exception ex)
        {
            System.err.println(ex);
            System.err.println();
            System.err.println("Java stack trace:");
            ex.printStackTrace();
            System.exit(3);
        }
    }


    /**
     * The check is case-sensitive, so an archive named "DATA.ZIP" is not imported.
     */
    private static class ZipFilter
        implements FilenameFilter 
    {
        public boolean accept(File dir, String name) 
        {
            if (name.endsWith(".zip"))
                return true;
            else
                return false;
        }
    }

    /**
     * Used by getNextLogDirectoryName to find earlier run directories, so any entry starting with
     * "log_" is parsed for its number.
     */
    private static class LogsFilter
        implements FilenameFilter 
    {
        public boolean accept(File dir, String name) 
        {
            if (name.startsWith("log_"))
                return true;
            else
                return false;
        }
    }




}
