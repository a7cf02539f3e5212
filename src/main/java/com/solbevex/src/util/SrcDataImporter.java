/*
 * Command-line entry point that checks its arguments, reads a user name and password from standard
 * input, looks up the remote integrity server over RMI, and asks it to import a tab-delimited file
 * of catalogs, categories or services. main parses the arguments and prints usage on any mismatch
 * without connecting. setupConn then fills the four instance fields that doImport passes to
 * importSRCData. The error text the server returns is printed, and doImport ends the JVM with exit
 * status 0 whether or not the call threw.
 */
package com.solbevex.src.util;

import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.tools.ArgException;
import com.solbevex.core.server.tools.ToolUtils;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;

/**
 * Command-line tool that starts the service catalog import
 */
public class SrcDataImporter {    
    /**
     * Set by setupConn; fields it did not reach before a failure stay null, and a null server
     * makes doImport's call throw into its catch.
     */
    RemoteISIntegrityServer server;
    String clientAddress;
    String userName;
    /**
     * Assigned only from PasswordManager.encrypt, so the typed password is kept here in encrypted
     * form.
     */
    String encryptedPassword;
    
    private final static String USAGE = "kSrcCatalogImport.sh -f [filename] -t [type] [-close] \n " +
                              "filename: the path to the tab-delimited file\n type: 0 = catalog, 1 = category, 2 = service" +
                              "\n -close option: closes items not found in the tab-delimited file";
    
    public static void main(String[] args) {
        
        // Four arguments are the -f and -t pairs; a fifth may only be -close. Example: "-t 2 -f
        // items.txt -close" gives type 2, filename items.txt and closeItems true.
        if (args.length != 4 && args.length != 5) {
            System.out.println("Usage: " + USAGE);
        } else {
            String filename = null;
            boolean closeItems = false;
            int type = -1;
            try { 
                // The two flags are accepted in either order but only at positions 0 and 2, each
                // followed by its value.
                if (args[0].equals("-f") && args[2].equals("-t")) {
                    filename = args[1];
                    // Any integer is accepted for the type here; only a non-numeric value is
                    // rejected, through the NumberFormatException catch below.
                    type = Integer.parseInt(args[3]);
                } else if (args[0].equals("-t") && args[2].equals("-f")) {
                    type = Integer.parseInt(args[1]);
                    filename = args[3];
                } else {
                    System.out.println("Usage: " + USAGE);
                    return;
                }
                
                if (args.length == 5) {
                    if (args[4].equals("-close")) {
                        closeItems = true;
                    } else {
                        System.out.println("Usage: " + USAGE);
                        return;
                    }               
                }
            } catch(NumberFormatException e) {
                System.out.println("Usage: " + USAGE);
                return;
            }
            
            SrcDataImporter importer = new SrcDataImporter();
            // Must run before doImport because it sets the server handle and credentials; it
            // catches its own errors, so doImport still runs after a failed setup.
            importer.setupConn();
            importer.doImport(filename, type, closeItems);            
        }
    }

    private void doImport(String filename, int type, boolean closeItems) {
        String errors;
        try {
            errors = server.importSRCData(userName, encryptedPassword, clientAddress, filename, type, closeItems);
            System.out.print(errors);
        } catch(Exception e) {
            System.out.println("Error: " + e.getMessage());
        }
        System.exit(0);
    }
    
    private void setupConn() {
        
        try {
            // Load in the security data
            File publicKeyFile = new File("security/public_key.txt");
            // A missing key file ends the JVM with status 1 before any prompt is shown.
            if (!publicKeyFile.exists()) {
                System.err.println("unable to load public key");
                System.exit(1);
            }
            PasswordManager.setPublicKey(new ElGamalPublicKey(publicKeyFile.toString()));
        
            System.out.print("Username: ");
            System.out.flush();
            // Both prompts read from this one reader; at end of input readLine returns null, which
            // is stored as the user name or handed to PasswordManager.encrypt unchanged.
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            userName = in.readLine();
            System.out.print("Password: ");
            System.out.flush();
            encryptedPassword = PasswordManager.encrypt(in.readLine());
            
            // Get a handle to the RMI server
            String url = ToolUtils.getPrimaryServerURL();
            // A null primary server URL becomes an ArgException with a message from KNTA_Messages,
            // which the catch below reports as a connection error.
            if (url == null) {
                throw new ArgException(ResourceUtil.getMessage("KNTA_Messages",
                                                               "RESOLVING_RMI_URL_FAILED").toString());
            }
            
            ObjectBroker broker = new ObjectBroker();
            server = (RemoteISIntegrityServer)broker.lookup(url);
            
            // Get the address of the client
            clientAddress = InetAddress.getLocalHost().getHostAddress();
        } catch(Exception e) {
            e.printStackTrace();
            System.out.println("Error: cannot set up connection");
        }
        
    }   
}
