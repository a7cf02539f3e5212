/*
 * Ties the server's lifecycle to the web application's. When the context starts, and
 * ServerStartupInitializer does not report the server as started, selected context init parameters
 * are copied into startup properties. Startup properties are then initialized, the server logger
 * is fetched and the server is started. When the context is destroyed, the server implementation
 * is asked to clean up and the server is then stopped. The static logger is shared by both
 * callbacks, so contextDestroyed fetches it itself if startup never set it.
 */
package com.solbevex.core.web.listener;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerDeploymentException;
import com.solbevex.core.server.ServerStartupInitializer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts the Solbevex server when the web application starts and cleans it up
 * when the web application is destroyed.
 */
public class ServerStartListener implements ServletContextListener {
    protected static Logger         logger = null;
    protected String                serverName = null;

    public void contextInitialized(ServletContextEvent sce) {
        ServerStartupInitializer
                .getProperty(ServerStartupInitializer.SERVER_STARTED);
        // The whole startup is skipped when the server is already running, so a repeated context
        // start adds no properties and starts nothing.
        if (!ServerStartupInitializer.isServerStarted()) {
            // Setup log folder
            ServerStartupInitializer
                    .addProperty(
                            ServerStartupInitializer.SYSTEM_PROP_HOME,
                            sce.getServletContext()
                                    .getInitParameter(
                                            ServerStartupInitializer.BASE_PATH));
            // The property key here is a fixed string, while the value comes from the init
            // parameter named by LOG_DIRECTORY.
            ServerStartupInitializer
                    .addProperty(
                            "com.solbevex.core.logging.LOG_DIRECTORY",
                            sce.getServletContext()
                                    .getInitParameter(
                                            ServerStartupInitializer.LOG_DIRECTORY));

            ServerStartupInitializer
                    .addProperty(
                            "com.solbevex.core.server.SOLBEVEX_SERVER_DIRECTORY",
                            sce.getServletContext()
                                    .getInitParameter(
                                            ServerStartupInitializer.SERVER_DIRECTORY));
            // SERVER_NAME serves both as the init parameter name and as the property key.
            ServerStartupInitializer
                    .addProperty(
                            ServerStartupInitializer.SERVER_NAME,
                            sce.getServletContext()
                                    .getInitParameter(
                                            ServerStartupInitializer.SERVER_NAME));
            // getInitParameter returns null for a parameter that is not configured, and that null
            // is passed on as the property value.
            ServerStartupInitializer
                    .addProperty("RMI_URL", sce.getServletContext()
                            .getInitParameter("RMI_URL"));

            try {
                // Called only after every property above has been recorded.
                ServerStartupInitializer.initializeServerStartupProps();

                logger = LogManager
                        .getLogger("com.solbevex.core.server");
                // The logger is assigned before startServer, so startup errors can be logged.
                ServerStartupInitializer.startServer();
            } catch (ServerDeploymentException sde) {
                logger.log(LogLevel.ERROR,
                        "An error occured while starting the Solbevex server.");
                logger.log(LogLevel.DEBUG, sde);
                // Only ServerDeploymentException is handled here. The failure is logged at ERROR,
                // its details only at DEBUG, and the server is then killed.
                Server.killServer(true);
            }
        }
    }

    public void contextDestroyed(ServletContextEvent sce) {
        // The logger is null when contextInitialized skipped startup, for example because the
        // server was already running.
        if (logger == null) {
            logger = LogManager
                    .getLogger("com.solbevex.core.server");
        }
        logger.log(LogLevel.DEBUG, "Cleaning up the Solbevex server...");
        // Cleanup runs before stopServer.
        Server.getServerImpl().cleanupForShutdown();
        ServerStartupInitializer.stopServer();
    }
};
