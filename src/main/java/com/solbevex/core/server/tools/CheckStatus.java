/*
 * Looks up integrity servers through an ObjectBroker and prints each one's status or a connection
 * error. main first strips an optional -source prefix, then reads an optional name argument. With
 * a name it checks the single URL resolved for that name; without one it checks every URL in the
 * semicolon-separated list from ToolUtils. The exit status is 1 on an unexpected failure and 0
 * otherwise.
 */
package com.solbevex.core.server.tools;

import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.RemoteException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *  Tool to check server state
 */
public class  CheckStatus {
    static String url;
    static String name;
    /**
     * Command text printed by printUsage; a leading -source argument replaces it.
     */
    static String source = "java com.solbevex.core.server.tools.CheckStatus";

    /**
     * Removes a leading "-source value" pair and stores value in source, e.g. {"-source", "x",
     * "a", "b"} becomes {"a", "b"}. Any other array is returned unchanged.
     */
    static String [] stripSource (String [] args) {
        if (args.length >= 2 && args [0].equals ("-source")) {
            source = args [1];
            String [] nargs = new String [args.length - 2];
            System.arraycopy (args, 2, nargs, 0, nargs.length);
            return nargs;
        }
        return args;
    }

    static String validateArgs (String [] args)
    throws ArgException, IOException {
        // Returns the name parameter parsed by ToolUtils, or null when it is absent, which makes
        // main check every server in the list.
        Hashtable params = ToolUtils.parseArgs (args, "+name");
        if (params.get ("name") != null) {
            String name = (String) params.get ("name");
            return name;
        } else {
            return null;
        }
    }

    static void printUsage () {
        System.err.println ("Usage: " + source);
        System.exit (1);
    }

    static void checkServerState (String url, ObjectBroker broker) {
        try {
            System.out.println ("Checking " + url);

            try {
                RemoteISIntegrityServer server = 
                        (RemoteISIntegrityServer) broker.lookup (url);
                System.out.println ("--> " + server.getStatus());
            } catch (RemoteException ex) {
                // Connection failures are recognised by text in the exception message and replaced
                // with a not-running message; other remote errors are printed as they are.
                String message = "Error: " + ex.getMessage();
                if (message.indexOf ("java.net.ConnectException") >= 0 ||
                    message.indexOf ("java.net.Unknown") >= 0 ||
                    message.indexOf ("Connection refused") >= 0) {

                    message = "Server is not running! " +
                            "(Could not connect to " + url +
                            ")";
                }
                System.err.println ("--> " + message);
            } catch (MalformedURLException ex) {
                System.err.println ("--> Error: " +
                        "malformed URL: " + url);
            }

            System.out.println ();
        } catch (Exception ex) {
            // Any other failure ends the whole run with status 1, so servers later in the list are
            // not checked.
            ex.printStackTrace ();
            System.exit (1);
        }
    }

    public static void main (String [] args) {
        try {
            args = stripSource (args);
            name = validateArgs (args);

            ObjectBroker broker = new ObjectBroker ();
            if (name != null) {
                System.out.println ("Server Name provided " + name);
                String url = ToolUtils.getRmiURL (name);
                // A name that resolves to no URL is reported as an invalid server name through the
                // outer catch, which exits with 1.
                if (url == null) {
                    throw new ArgException (
                        ResourceUtil.getMessage ("KNTA_Messages", "INVALID_SERVER_NAME").toString()
                    );
                } else {
                    checkServerState (url, broker);
                }
            } else {
                String list = ToolUtils.getRMIUrlList ();
                // Each URL is checked in turn with the same broker.
                StringTokenizer tokens = new StringTokenizer (list, ";");
                while (tokens.hasMoreTokens()) {
                    String url = tokens.nextToken ();
                    checkServerState (url, broker);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace ();
            System.exit (1);
        }
        System.exit (0);
    }
}
