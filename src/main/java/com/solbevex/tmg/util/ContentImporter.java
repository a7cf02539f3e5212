/*
 * Installs a packaged solution from the command line: it logs on to a server, reads the solution's
 * properties from a folder, compares versions, then imports every zip archive in three subfolders
 * and writes an HTML install log. main parses arguments into the static params table, and
 * validateArgs copies them into static fields and encrypts the password. It then logs on, reads
 * the properties, opens the log, checks versions and, unless only compatibility is asked for, runs
 * the imports. All state lives in static fields shared by the methods, so the order of calls in
 * main matters: startLog needs zipPath and the solution name and version, and
 * checkVersionToInstall writes to the log that startLog opens.
 */
package com.solbevex.tmg.util;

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
import com.solbevex.core.util.VectorUtils;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Never instantiated; every member is static and driven by main, which ends the JVM with a
 * distinct exit code for each kind of failure.
 */
public class ContentImporter
{
    /**
     * Used to build every file path and the relative links in the HTML log.
     */
    private static final String pathSeparator = "/";

    /**
     * Read from the root of zipPath by setPropertyParameters().
     */
    private static final String PROPERTIES_FILE = "solution.properties";
    /**
     * solID keeps this value when the properties file has no SOLUTION_ID line, and it is then
     * matched against accelerator primary keys like any other id.
     */
    private static final int INVALID_ACCELERATOR_ID = 0;

    /**
     * Replaced in main by the result of ToolUtils.parseArgs; keys are parameter names without the
     * dash, and flag parameters are tested only by presence with containsKey.
     */
    private static Hashtable params = new Hashtable();

    private static final String PARAM_DEBUG = "debug";
    private static final String PARAM_COMPATIBLE = "compatible";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_ZIP_PATH = "zip_path";
    private static final String PARAM_SECURITY_KEY_FILENAME = "security_key_filename";
    private static final String PARAM_CHECK_LOGON = "check_logon";

    /**
     * encryptedPassword is what logon receives, while the plain password is what
     * deriveAndValidateBundle and importBundle receive.
     */
    private static String url, username, password, encryptedPassword, zipPath;
    private static boolean debugMode;
    /**
     * validateArgs reassigns this from the presence of -compatible, so after argument handling it
     * is true only when that flag was given.
     */
    private static boolean checkCompatibilityOnly = true; // default to true
    /**
     * Relative path used unless -security_key_filename overrides it; the file is loaded as the
     * public key for password encryption.
     */
    private static String securityKeyFilename = "security/public_key.txt";
    private static boolean checkLogon;  
    
    /**
     * Filled from the SOLUTION_ID property and compared with each accelerator's primary key.
     */
    private static int solID = INVALID_ACCELERATOR_ID;
    private static String solName, solShortName, solDescription, solVersion, solCoreVersion, solTokenNamePrefix;
    /**
     * Keeps "None" when no installed accelerator matches solID, and that text then appears in the
     * install log.
     */
    private static String oldAccelVersion = "None";
    /**
     * Holds the server's version with its final dot-separated part removed, so it can be compared
     * with the solution's CORE_VERSION.
     */
    private static String SolbevexVersion;
    private static boolean oldAccelEnabled, acceleratorWasPreviouslyEnabled;
    /**
     * Name passed to getPluginByName to find the plugin that creates import transactions.
     */
    private final static String REMOTE_BASE_PLUGIN_NAME = "Base";

    /**
     * Both refer to installLog.html inside the numbered log directory; mainLog stays open from
     * startLog until endLog.
     */
    private static File mainLogFile;
    private static PrintWriter mainLog;
    private final static String INSTALL_LOG = "installLog.html";

    /**
     * Numbered directory under zipPath that holds the main log and one subdirectory of reports per
     * imported folder.
     */
    private static File logsDirectory;

    /**
     * Printed to standard output after the error message from an ArgException.
     */
    private static void printUsage()
    {
        System.out.println("Usage: ");
        System.out.print("  java ");
        System.out.print("ContentImporter");
        System.out.print(" -" + PARAM_USERNAME + " <username>");
        System.out.print(" -" + PARAM_PASSWORD + " <password>");
        System.out.print(" -" + PARAM_ZIP_PATH + " <" + PARAM_ZIP_PATH + ">");
        System.out.println(" [-" + PARAM_DEBUG + "]");
        System.out.println(" [-" + PARAM_COMPATIBLE + "]");
        System.out.println(" [-" + PARAM_SECURITY_KEY_FILENAME + " <"
                + PARAM_SECURITY_KEY_FILENAME + ">]");
        System.out.println(" [-" + PARAM_CHECK_LOGON + "]");
    }

    /**
     * Must run after params is filled; username and password are always required, while zip_path
     * is required only when -check_logon is absent. The public key has to be set before encrypt is
     * called, because the encrypted value is the one sent at logon.
     */
    private static void validateArgs() throws ArgException, IOException
    {
        url = ToolUtils.getPrimaryServerURL();
        username = getParameter(PARAM_USERNAME, true);
        password = getParameter(PARAM_PASSWORD, true);      
        checkLogon = params.containsKey(PARAM_CHECK_LOGON);
        if(!checkLogon) 
            zipPath = getParameter(PARAM_ZIP_PATH, true);
        debugMode = params.containsKey(PARAM_DEBUG);
        checkCompatibilityOnly = params.containsKey(PARAM_COMPATIBLE);

        if (params.containsKey(PARAM_SECURITY_KEY_FILENAME))
        {
            securityKeyFilename = getParameter(
                    PARAM_SECURITY_KEY_FILENAME, true);
        }

        if (debugMode)
        {
            System.out.println("securityKeyFilename = "
                    + securityKeyFilename);
        }

        // Loads the key from securityKeyFilename; an unreadable key file surfaces here before any
        // server contact.
        PasswordManager.setPublicKey(new ElGamalPublicKey(
                securityKeyFilename));
        encryptedPassword = PasswordManager.encrypt(password);

        if (debugMode)
        {
            System.out.println("url = " + url);
            System.out.println("username = " + username);
            System.out.println("zip_path = " + zipPath);
            System.out.println("compatible = " + checkCompatibilityOnly);
            System.out.println("debug = " + debugMode);
        }
    }

    /**
     * Returns the raw string stored under paramName. A missing optional parameter yields null,
     * while a missing required one throws ArgException carrying a localized message that names it;
     * main reports that with the usage text and exit code 4.
     */
    private static String getParameter(final String paramName,
            final boolean required) throws ArgException
    {
        String hashValue;

        if ((hashValue = (String) params.get(paramName)) == null)
        {
            if (required)
            {
                Message m = ResourceUtil.getMessage("KNTA_Messages",
                        "MISSING_REQUIRED_PARAMETER");

                throw new ArgException(m.getMessage(paramName));
            }
            else
            {
                return null;
            }
        }
        else
        {
            return hashValue;
        }
    }
    
    
    /**
     * Reads solution.properties from zipPath, discards the first line and splits each later line
     * at its first colon into a name and value. For example "VERSION:5.0" sets solVersion to
     * "5.0". Neither part is trimmed, so "VERSION: 5.0" stores " 5.0". Lines without a colon are
     * skipped.
     */
    private static void setPropertyParameters() 
    	throws FileNotFoundException, SecurityException, IOException
    {
        String propertyname = null;
        String propertyvalue = null;
        String buffer = null;
        int colonIndex = -1;
          
        File propertyFile = new File(zipPath, PROPERTIES_FILE);        
        InputStream is = new FileInputStream(propertyFile);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        
        // Discarded whatever it contains, so a property on the first line is never applied.
        buffer = br.readLine(); // Eat first line - properties header.
        
        while((buffer=br.readLine()) != null)
        {
        	// Splitting at the first colon lets values contain colons, e.g. "DESCRIPTION:a:b"
        	// gives the value "a:b".
        	colonIndex = buffer.indexOf(':');
        	if(colonIndex < 0)
        		continue;
        	
        	propertyname = buffer.substring(0, colonIndex);
        	propertyvalue = buffer.substring(colonIndex+1);
        	setPropertyParameters(propertyname, propertyvalue);
        }
        if(debugMode)
        {
        	System.out.println("Solution Version: "+solVersion);
        	System.out.println("Core Version: "+solCoreVersion);
        }
    }
    
    /**
     * Names are matched exactly and case-sensitively; unknown names are ignored, and a repeated
     * name overwrites the earlier value.
     */
    private static void setPropertyParameters(String propertyname, String propertyvalue)
    {
        if(propertyname.equals("SOLUTION_ID"))
        {
        	// A non-numeric value throws NumberFormatException, which reaches main's general catch
        	// and exit code 3.
        	solID = (new Integer(propertyvalue)).intValue();
        }
        else if(propertyname.equals("VERSION"))
        {
        	solVersion = propertyvalue;
        }
        else if(propertyname.equals("CORE_VERSION"))
        {
        	solCoreVersion = propertyvalue;        	
        }
        else if(propertyname.equals("SOLUTION_NAME"))
        {
        	solName = propertyvalue;        	
        }
        else if(propertyname.equals("DESCRIPTION"))
        {
        	solDescription = propertyvalue;        	
        }
        else if(propertyname.equals("TOKEN_NAME_PREFIX"))
        {
        	solTokenNamePrefix = propertyvalue;        	
        }        
    } // end setPropertyParameters

    /*
     * Record the version and enabled state of the installed accelerator
     * matching this solution, and the installed Solbevex version.
     */
    private static void setOldAcceleratorVersion(LogonPacket lp, SolbevexInstanceDescriptor solbevexDescriptor)
    {
    	// Reset first so that, when no accelerator matches solID, the downgrade check in
    	// checkVersionToInstall is skipped.
    	acceleratorWasPreviouslyEnabled = false;
    	
        Enumeration accelerators = VectorUtils.getEnumerationFromList
                        (lp.getAccelerators());
        while (accelerators.hasMoreElements())
        {
            AcceleratorCapsule	ac = (AcceleratorCapsule) accelerators.nextElement();
            
            // Every accelerator is scanned without a break, so if several share solID the last
            // one's version and state are kept.
            if(ac.getPrimaryKeyValue() == solID)
            {
            	oldAccelVersion = ac.getVersion();
            	oldAccelEnabled = ac.isEnabled();
            	acceleratorWasPreviouslyEnabled = oldAccelEnabled;
            }
        }
        
        SolbevexVersion = solbevexDescriptor.getSolbevexVersion();
        // Drops the part after the last dot, e.g. "9.1.2" becomes "9.1"; a version with no dot
        // makes substring(0, -1) throw StringIndexOutOfBoundsException.
        int periodIndex = SolbevexVersion.lastIndexOf('.'); // get rid of release number.
        SolbevexVersion = SolbevexVersion.substring(0,periodIndex);

    }
    
    /**
     * Throws when the solution would replace a newer enabled install, or when the server version
     * differs from the solution's core version in either direction, so only an exact match by
     * compareVersions passes. For example server "9.1" with CORE_VERSION "9.2" asks for a server
     * upgrade. These exceptions reach main's general catch and exit code 3. On success it writes a
     * version table to mainLog, so startLog must already have run.
     */
    private static void checkVersionToInstall() throws Exception
    {
    	if(debugMode)
    	{
        	System.out.println("Solution Version to Install = "+solVersion);
        	System.out.println("Check old Solution Compatiblity? "+acceleratorWasPreviouslyEnabled);
        	System.out.println("Solution Version Previously Installed = "+oldAccelVersion);
        	System.out.println("Solbevex Version = "+SolbevexVersion);    		
    	}

        // Refuse to install a solution version older than the one already installed.
    	if(acceleratorWasPreviouslyEnabled && Accelerator.compareVersions(solVersion, oldAccelVersion) < 0)
    	{    		
    		// A previously installed but disabled accelerator never triggers this, because
    		// acceleratorWasPreviouslyEnabled is false then.
    		throw new Exception("Trying to install solution version "+solVersion+
                                " when "+oldAccelVersion+" is already installed.");    		
    	}

        // Checking the Version of the Solution just downloaded to the Solbevex Version.
    	if(Accelerator.compareVersions(SolbevexVersion, solCoreVersion) > 0)
    	{
    		throw new Exception("Please download latest version of the solution "+
                                "compatible with Solbevex version "+SolbevexVersion);
    	}
    	else if(Accelerator.compareVersions(SolbevexVersion, solCoreVersion) < 0)
    	{
    		throw new Exception("Please upgrade Solbevex to version "+
    				solCoreVersion+" in order to install solution version "+solVersion);
    	}
    	
        mainLog.println("<table border='1' cellspacing='2' cellpadding='2'><tr><td><b>Solbevex Version</b></td>");
        mainLog.println("<td>"+SolbevexVersion+"</td></tr>");
        mainLog.println("<tr><td><b>Solution Version to Install</b></td>");    	
        mainLog.println("<td>"+solVersion+"</td></tr>");                    
        mainLog.println("<tr><td><b>Previous Solution Version</b></td>");        
        mainLog.println("<td>"+oldAccelVersion+"</td></tr></table>");

        // If this point is reached, everything is cool.
        System.out.println("Solbevex version is compatible with Solution version.");

    } 
    
    /**
     * Builds the flags for one archive from whether it holds reference data and the entity id of
     * its single top object; the entity ids and flag indexes are passed as they stand. Reference
     * data chooses one flag set per id, with a default set for all other ids, while other archives
     * always get a fixed set.
     */
    private static ImportFlags createImportFlags(boolean refData, int entityId) throws AppException
    {
        ImportFlags importFlags = new ImportFlags();
        importFlags.setInternationalization(0);
        importFlags.setPreviewImport(false);
        if (refData)
        {
            // Reference data: the flags depend on the type of the top entity.
            importFlags.setReferenceDataMode(1);
            if (entityId == 13)
            {
                importFlags.setFlag(4,true);
            }
            else if (entityId == 11)
            {
                importFlags.setFlag(3,true);  
            }                     
            else if (entityId == 39)
            {
                importFlags.setFlag(2,true);
                importFlags.setFlag(11,true);
            }
            else if ( (entityId ==  28) || (entityId == 29) )
            {
                importFlags.setFlag(8,true);
            }            
			else
			{
                importFlags.setFlag(0, true);
                importFlags.setFlag(1, true);
                importFlags.setFlag(5, true);
                importFlags.setFlag(7, true);            
                importFlags.setFlag(6, true);
                importFlags.setFlag(17, true);
                importFlags.setFlag(11, true);
                importFlags.setFlag(10,true);                
			}
        }
        else
        {
            importFlags.setFlag(11, true);
            importFlags.setFlag(10, true);
            importFlags.setFlag(6, true);
            
            // Exact string comparison, so "5.0.1" or " 5.0" takes the else branch.
            if("5.0".equals(solVersion))
            {
                importFlags.setFlag(1,true);
            }
            else
            {
                importFlags.setFlag(1,false);
            }

            importFlags.setFlag(2,false);
            
            // Flag 4 is set explicitly either way, so its value depends only on this entity id.
            if(entityId == 17)
            {
                importFlags.setFlag(4,true);            
            }
            else
            {
                importFlags.setFlag(4,false);            
            }
            
        }
        return  importFlags;
    }
    
    /**
     * Imports each zip directly inside zipPath/foldername with its own transaction, adds one HTML
     * table row per archive and writes a per-archive report into a matching log subdirectory. A
     * folder that does not exist is skipped silently with no log output. The first archive that
     * fails validation fatally or fails to import throws BundleValidationException after its
     * report is written and its transaction closed; archives after it are not processed.
     */
    private static void importAllZipsInFolder(String foldername, boolean refData, 
                RemoteBasePlugin plugin ) throws AppException, IOException,
    			AuthenticationException, BundleValidationException, Exception
    {
        boolean validateFatalError = false;
        boolean importSucceeded = true;
        // With foldername "." this is the root of zipPath itself, so the last call in main lists
        // only zips at the top level.
        String path = zipPath + pathSeparator + foldername;
        File folder = new File(path);

        if(debugMode)
        {
        	System.out.println("importAllZipsInFolder called with:");
        	System.out.println("path = "+path);
        	System.out.println("reference data = "+refData);
        }
        
        if (folder.exists())
        {

        	// For "." this resolves to logsDirectory itself, so root archive reports sit beside
        	// installLog.html.
        	String logsSubDirectoryName = logsDirectory.getPath()+pathSeparator+foldername;
            File logsSubDirectory = new File(logsSubDirectoryName);
            // The result of mkdir is ignored; an existing directory is simply reused.
            logsSubDirectory.mkdir();

            ZipFilter zipFileFilter = new ZipFilter();

            // File.list guarantees no particular order, so archives may be installed in any order.
            String[] listOfFiles = folder.list(zipFileFilter);
            int numberOfFiles = listOfFiles.length;
            RemoteImportTransaction importTxn;
            SolbevexObject[] solbevexObjects;
            boolean validated;
            boolean topObjectsExisted;
            String reportFilename;
            
            String header = ("Installing all zip files in: "+path);
            System.out.println(header);
            
            mainLog.println("<h2>"+header+"</h2>");
            mainLog.println("<table border='1' cellspacing='2' cellpadding='2'>");
            mainLog.println("<tr><td align='center'><b>Archive Name</b></td>"+                            
                            "<td align='center'><b>Result</b></td></tr>");

            if(debugMode)
            {
	            System.out.println("number of files = "+numberOfFiles);
	            
	            for(int j=0; j<numberOfFiles;j++)
	            {
	            	System.out.println("File "+listOfFiles[j]);
	            }
        	
            }
            for (int i = 0; i < numberOfFiles; i++)
            {                

                System.out.print("Installing " + listOfFiles[i]);
                mainLog.print("<tr><td>"+listOfFiles[i]+"</td>");

                // Create a migration transaction.
                importTxn = plugin.startMigratorImport();

                // Load the archive and validate it.
                System.out.print(" .");
                importTxn.loadArchive(path + pathSeparator + listOfFiles[i]);

                System.out.print(" .");
                solbevexObjects = importTxn.getTopObjects();
                // Only more than one top object is rejected here; an empty array makes the index
                // on the next statement throw ArrayIndexOutOfBoundsException, which main reports
                // with exit code 3.
                if (solbevexObjects.length > 1)
                {
                    Exception ex = new Exception(
                                "More than one parent entity in zip file.");
                    throw ex;
                }

                importTxn.setImportFlags(createImportFlags(refData, solbevexObjects[0].getEntityId()));

                System.out.print(" .");
                validated = importTxn.deriveAndValidateBundle(password);
                System.out.print(" .");

                topObjectsExisted = importTxn.topObjectsExisted();

                // A failed validation is fatal for reference data or for new top objects; for
                // non-reference data whose top objects already exist it is logged as skipped and
                // the loop continues.
                if (!validated)
                {

                    if (refData || !topObjectsExisted)
                    {
                    	System.out.println(" Error.");
                        mainLog.print("<td> Error. ");
                        
                        validateFatalError=true;
                    }
                    else
                    {
                    	System.out.println(" Already exists, not imported.");                        
                    	mainLog.print("<td> Already exists, not imported. ");
                    }

                }
                else
                {
                    // importSucceeded changes only in this branch, so a skipped archive keeps the
                    // previous archive's value, which was true or the loop would have ended.
                    importSucceeded = importTxn.importBundle(password);
                    if (importSucceeded)
                    {

                        // Queried again after the import rather than reusing topObjectsExisted, so
                        // the answer reflects the transaction's state after importBundle.
                        if (refData || !importTxn.topObjectsExisted())
                        {
                        	System.out.println(" Complete.");
                            mainLog.println("<td> Complete. ");
                        }
                        else
                        {
                        	System.out.println(" Already exists, not imported.");
                            mainLog.print("<td> Already exists, not imported. ");                        	
                        }
                    }
                    else
                    {
                    	System.out.println(" Error.");
                        mainLog.print("<td> Error. ");                        
                    }

                }

                // Replaces everything from the last ".zip" on, e.g. "users.zip" becomes
                // "users.html".
                reportFilename = listOfFiles[i].substring(0,
                        listOfFiles[i].lastIndexOf(".zip"))
                        + ".html";

                // Concatenating the File uses its path string, giving
                // logsDirectory/foldername/name.html.
                importTxn.writeReport(logsSubDirectory + pathSeparator
                                + reportFilename);

                // The link is relative to installLog.html, which lives in logsDirectory, so it
                // resolves into the per-folder subdirectory.
                mainLog
                        .println("<a href=" + foldername + pathSeparator
                                + reportFilename
                                + ">View Log.</a></td></tr>");

                importTxn.close();
                
                // Checked only after the report is written and the transaction closed, so a
                // failing archive still gets its own report and link.
                if(validateFatalError)
                {
                    mainLog.println("</table>");
                	// Closes the open table first so the log stays well-formed when main calls
                	// endLog from its BundleValidationException catch.
                	BundleValidationException bve =
            						new BundleValidationException(
            								3,
            										new Exception("An archive file failed to validate. See "+
                                                            mainLogFile.getPath()));
                	throw bve;                    	
            	}
                
                if(!importSucceeded)
                {
                    mainLog.println("</table>");
                	BundleValidationException bve =
							new BundleValidationException(
									3,
											new Exception("An archive file failed to import. See "+
                                                            mainLogFile.getPath()));
                	throw bve;                    	
                    
                }
            }
            mainLog.println("</table>");
        }
    }
    
    /**
     * Needs zipPath, solName and solVersion already set. Each run gets a fresh numbered directory,
     * so earlier install logs are left in place.
     */
    private static void startLog() throws Exception
    {
        
        // Create logs sub-directory to hold the individual logs.        
        logsDirectory = new File(zipPath+pathSeparator+getNextLogDirectoryName());
        logsDirectory.mkdir();

        // Create main log file with links to individual logs.
        mainLogFile = new File(logsDirectory, INSTALL_LOG);
        mainLog = new PrintWriter(new FileOutputStream(mainLogFile));
        mainLog.println("<html><header><title>Solution Content Install Log</title></header><body>");
        mainLog.println("<h1>Installing "+solName+" Solution version "+solVersion+"</h1>");
    }

    /**
     * Scans zipPath for entries starting with "log_" and returns one more than the highest number
     * after the last underscore; "log_1" and "log_3" give "log_4", and no matches give "log_1". An
     * entry such as "log_old" makes the Integer parse throw, and files match as well as
     * directories.
     */
    private static String getNextLogDirectoryName()
    {
        int nextLogNumber = 1;
        int logNumber;
        int indexOf_;
        String dirName;
        String[] listOfDirectories;

        File folder = new File(zipPath);

        LogsFilter logDirFilter = new LogsFilter();

        listOfDirectories = folder.list(logDirFilter);

        if (debugMode)
        {
            System.out.println("Number of log directories = "
                    + listOfDirectories.length);
        }

        for (int i = 0; i < listOfDirectories.length; i++)
        {
            indexOf_ = listOfDirectories[i].lastIndexOf("_");
            logNumber = (new Integer(listOfDirectories[i]
                    .substring(indexOf_ + 1))).intValue();
            if (logNumber >= nextLogNumber)
                nextLogNumber = logNumber + 1;

            if (debugMode)
            {
                System.out.println("logNumber = " + logNumber);
                System.out.println("nextLogNumber = " + nextLogNumber);
            }
        }

        dirName = "log_" + nextLogNumber;

        return dirName;
    }

    /**
     * Finishes and closes the HTML file; called after a normal run and, best effort, after a
     * BundleValidationException.
     */
    private static void endLog() throws Exception
    {
        mainLog.println("</body></html>");
        mainLog.close();

        if (debugMode)
        {
            System.out.println("Closing Main Log.");
        }
    }

    /**
     * Exit codes: 0 for success or a logon-only check, 1 for an unreachable server, 2 for
     * application or authentication errors, 3 for other exceptions, 4 for argument errors and 5
     * for a failed archive validation or import.
     */
    public static void main(String[] args)
    {
        try
        {

            // Lists the accepted parameter names, comma-separated, in the form ToolUtils.parseArgs
            // takes.
            String argMap = "+" + PARAM_USERNAME + ",+" + PARAM_PASSWORD
                    + ",+" + PARAM_ZIP_PATH + "," + PARAM_DEBUG + ","
                    + PARAM_COMPATIBLE + ",+"
                    + PARAM_SECURITY_KEY_FILENAME + ","+ PARAM_CHECK_LOGON;

            params = ToolUtils.parseArgs(args, argMap);
            validateArgs();

            // Connect to and logon to ISC.
            RemoteISIntegrityServer server = Server.lookupServer(
                    new ObjectBroker(), url);

            if (debugMode)
                System.out.println("Server = " + server);
     
            // The local host address is sent with the logon request.
            String clientAddress = InetAddress.getLocalHost().getHostAddress();

            if (debugMode)
            {
            	System.out.println("Client Address = " + clientAddress);
            }
                      
            LogonPacket lp = server.logon(username, encryptedPassword,
                    clientAddress);
            
            //if user only selected to check logon information then immediately exit
            if(checkLogon)
                System.exit(0);
                
            setPropertyParameters();
            
            startLog();
                        
            // The regional settings are validated against the default locale and the installation
            // locale, then set on the server connection before any transaction is started.
            UserRegionalSettingsCapsule urs = lp.getUserRegionalSettingsCapsule();
            // Validate the user regional settings by setting locale to default
            urs.validateRegionalSettingsCapsule(Locale.getDefault(),
            		lp.getInstallationLocale());

            // Set the Regional Settings
            lp.getServerConnection().setUserRegionalSettingsCapsule(urs);

            // Create a client connection object for the Logon Packet.
            ClientConnection client = new ClientConnection(lp);
            if (debugMode)
                System.out.println("Client Connection = " + client);
            

            // Locate the Base plug-in and create an import transaction.
            RemoteBasePlugin plugin = (RemoteBasePlugin) lp.getPluginByName
                        (REMOTE_BASE_PLUGIN_NAME);
            // This transaction is used only to get the instance descriptor and is closed at once;
            // each archive later gets its own transaction.
            RemoteImportTransaction importTxn = plugin.startMigratorImport();
            SolbevexInstanceDescriptor solbevexDescriptor = importTxn.getSolbevexInstanceDescriptor();

            if (debugMode)
                System.out.println("Import Transaction = " + importTxn);

            importTxn.close();
            
            setOldAcceleratorVersion(lp, solbevexDescriptor);
            
            // Compare Solbevex Version w/ solution version to install.
            checkVersionToInstall();                      
            
            // Reference data is imported first, then NONREFERENCE, then zips at the top of
            // zipPath; a throw from any folder skips the rest.
            if(!checkCompatibilityOnly) 
            {
                importAllZipsInFolder("REFERENCE", true, plugin );
                importAllZipsInFolder("NONREFERENCE", false, plugin);
                importAllZipsInFolder(".", false, plugin);
                
                // Request the server administration reports.
                server.getServerAdminReports(urs, 16);
            }                              

            endLog();
            
            client.close();

            System.exit(0);
        }
        catch (RemoteException r)
        {
            String msg = r.getMessage();

            // Connection failures are recognized only by these substrings in the message; any
            // other remote error prints its stack trace, and both paths exit with 1.
            if (msg.indexOf("java.net.ConnectException") >= 0
                    || msg.indexOf("java.net.Unknown") >= 0)
            {
                System.err.println(ResourceUtil
                        .getValue("KNTA_Resources",
                                "SERVER_MGR_UNREACHABLE.TXT"));
                System.err.print(" ");
                System.err.println(url);
            }
            else
            {
                System.err.println(msg);
                System.err.println("Java stack trace:");
                r.printStackTrace();
            }

            System.exit(1);
        }
        catch (MalformedURLException m)
        {
            System.err.println(ResourceUtil.getValue("KNTA_Resources",
                    "SERVER_MGR_UNREACHABLE.TXT"));
            System.err.print(" ");
            System.err.println(url);
            System.exit(1);
        }
        catch (ArgException argEx)
        {
            String msg = argEx.getMessage();

            System.err.println(msg);
            printUsage();
            System.err.println("You might be trying to install an incompatible Solution Version.");            
	    	// Printed after the usage text for every argument error, including a missing
	    	// parameter.
	    	System.exit(4);
        }
        catch (AppException appEx)
        {

            System.err.println(appEx.getMessage());
            System.err.println();
            System.err.println("Java stack trace:");
            appEx.printStackTrace();
            System.exit(2);
        }
        catch (AuthenticationException au)
        {
            System.err.println(au.getMessage());
            System.exit(2);
        }
        catch(BundleValidationException bve)
        {
            System.err.println(bve);
            // Any failure while closing the log is ignored so that exit code 5 is still reached.
            try
            {
            	endLog();
            } 
            catch(Exception exp)
            {
            	
            }
        	System.exit(5);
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
     * Accepts names ending in ".zip", case-sensitively, so "A.ZIP" is not installed.
     */
    private static class ZipFilter implements FilenameFilter
    {
        public boolean accept(File dir, String name)
        {
            if (name.endsWith(".zip"))
            {
                return true;
            }

            return false;

        }
    }

    /**
     * Matches any entry whose name starts with "log_", whether a file or a directory.
     */
    private static class LogsFilter implements FilenameFilter
    {
        public boolean accept(File dir, String name)
        {
            if (name.startsWith("log_"))
            {
                return true;
            }

            return false;
        }
    }

}
