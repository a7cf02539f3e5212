/*
 * Static helpers that keep server start-up state in JVM system properties.
 * initializeServerStartupProps sets logging properties and configures logging from the home
 * directory, startServer runs Server.main and sets the SERVER_STARTED flag, stopServer clears the
 * flag, and isServerStarted reads it. Logging properties are only set while the flag is not
 * "true", so initialization must come before startServer.
 */
package com.solbevex.core.server;

import com.solbevex.core.logging.LogConfigurator;

public class ServerStartupInitializer
{
    public static String LOG_DIRECTORY = "LOG_DIRECTORY";

    public static String BASE_PATH = "BASE_PATH";

    public static String SERVER_STARTED = "SERVER_STARTED";

    public static String SYSTEM_PROP_LOG_CONFIG = "SYSTEM_PROP_LOG_CONFIG";

    public static String SERVER_NAME = "SERVER_NAME";

    public static String SERVER_DIRECTORY = "SERVER_DIRECTORY";

    public static String SYSTEM_PROP_HOME = "com.solbevex.core.server.HOME";

    public static String SYSTEM_PROP_SERVER_STARTED = "SERVER_STARTED";

    private ServerStartupInitializer()
    {
    }

    public static void addProperty(String key, String value)
    {
        // Null values are skipped because System.setProperty throws NullPointerException on them.
        if(value != null)
        {
            System.setProperty(key, value);
        }
    }

    public static String getProperty(String value)
    {
        return System.getProperty(value);
    }

    public static void initializeServerStartupProps()
    {
        // Runs while the flag is absent or "false" in any case; these values overwrite ones
        // already set, and once the flag is "true" they are left alone.
        if((System.getProperty(SERVER_STARTED) == null) || (System.getProperty(SERVER_STARTED).equalsIgnoreCase("false")))
        {
        	// Logging framework initialization
        	addProperty("log4j.configuratorClass","com.solbevex.core.logging.LogConfigurator");
        	addProperty("log4j.configuration","logging.conf");
        	addProperty("log4j.debug","false");
        	addProperty("com.solbevex.core.logging.ENABLE_LOGGING_LOGS","true");
        	addProperty("com.solbevex.core.logging.APPLICATION_LOCATION","server"); 
        }
        if(getProperty(SYSTEM_PROP_HOME) != null)
        {
                        
        	// For example, a home of /srv gives /srv/conf/logging.conf.
        	String logConfig = getProperty(SYSTEM_PROP_HOME) + "/" + "conf/" + "logging.conf";
			LogConfigurator.configureAndWatch(logConfig,30000L);
        }

    }

    public static boolean isServerStarted()
    {
        String isAlreadyStarted = getProperty(SYSTEM_PROP_SERVER_STARTED);
        return isAlreadyStarted != null && isAlreadyStarted.equalsIgnoreCase("true");
    }

    public static void startServer() throws ServerDeploymentException
    {
        String serverName = System.getProperty(SERVER_NAME);
        String args[] = new String[] {};
        // A plain SERVER_NAME is copied to the qualified property and no arguments are passed;
        // otherwise an already set qualified name becomes "-name <name>".
        if(serverName != null)
        {
            System.setProperty("com.solbevex.core.server.SERVER_NAME", serverName);
        }
        else
        {
            serverName = System.getProperty("com.solbevex.core.server.SERVER_NAME");
            if(serverName != null)
            {
                args = new String[] { "-name", serverName};
            }
        }
        Server.main(args);
        // Reached only if Server.main returns without throwing.
        addProperty(SERVER_STARTED, "true");
    }

    public static void stopServer()
    {
        // Only resets the flag; Server itself is not touched.
        System.setProperty(SERVER_STARTED, "false");
    }

}
