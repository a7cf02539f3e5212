/*
 * Looks up a remote server object by the URL in the first argument through an ObjectBroker, then
 * switches its JDBC and PL/SQL logging using the two remaining arguments.
 */
package com.solbevex.core.server.tools;

import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.rmi.ObjectBroker;

/**
 * Enable/disable jdbc logging.
 */
public class EnableJDBCLogging {

    public static void main(String[] args) {
        if (args.length != 3) {
            System.err.println("Usage: java com.solbevex.core.server.tools.EnableJDBCLogging url [true|false] [true|false]"); // $NON-NLS-1$
            System.err.println("Where url is the url to ITG server"); // $NON-NLS-1$
            System.err.println(" First boolean value indicates whether or not to turn on JDBC logging"); // $NON-NLS-1$
            System.err.println(" Second boolean value indicates whether or not turn on PL/SQL logging"); // $NON-NLS-1$
            System.exit(1);
        }

        try {
            ObjectBroker broker = new ObjectBroker();
            RemoteISIntegrityServer server = (RemoteISIntegrityServer) broker.lookup(args[0]);
            // The JDBC flag is on only for exactly "true", while the PL/SQL flag is on for any
            // value ending in "true", for example "xtrue".
            server.setJDBCLoggingEnabled(args[1].equals("true"), args[2].endsWith("true"));
            broker.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
