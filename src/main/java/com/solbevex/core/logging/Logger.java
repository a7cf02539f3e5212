/*
 * Extends log4j's Logger so that each event it writes carries a user name on the NDC, and names
 * the dotted logger categories the product uses. Every public log overload funnels into the
 * protected five-argument log. That method applies the repository threshold and the effective
 * level, turns a Throwable message into stack-trace text, then pushes the user name, calls
 * forcedLog and pops the name. The static getLogger and getInstance methods route through
 * LogManager, whose LoggerFactory creates instances of this class.
 */
package com.solbevex.core.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Category;
import org.apache.log4j.NDC;
import org.apache.log4j.Priority;

public class Logger extends org.apache.log4j.Logger {
    /**
     * Loads this class through classForName, caches it in loggerClass, and takes its name, giving
     * "com.solbevex.core.logging.Logger". It is passed to forcedLog as the caller class so that
     * log4j's location info skips the frames inside these wrappers and reports the code that
     * called them.
     */
    protected static final String FQCN = (Logger.loggerClass == null ? (Logger.loggerClass = classForName("com.solbevex.core.logging.Logger")) : Logger.loggerClass).getName();
    /**
     * Pushed onto the NDC when a caller gives no user name, so every event logged through log
     * carries some user context.
     */
    protected static final String DEFAULT_LOGGING_USER = "server";

    //create
    public static final String CREATE_LOGGER = "com.solbevex.crt";
    /**
     * Being a dotted child of CREATE_LOGGER, it takes that logger's level in log4j's hierarchy
     * unless it is given a level of its own; the other groups below follow the same pattern.
     */
    public static final String CREATE_REQUEST_LOGGER = "com.solbevex.crt.request";
    public static final String CREATE_REQUEST_TYPE_LOGGER = "com.solbevex.crt.requestType";
    public static final String CREATE_REQUEST_HDR_TYPE_LOGGER = "com.solbevex.crt.requestHeaderType";
    public static final String CREATE_REQUEST_WS_LOGGER = "com.solbevex.crt.webservices";
    public static final String CREATE_EVENT_LOGGER = "com.solbevex.crt.event";
    public static final String CREATE_PORTLET_LOADER_LOGGER = "com.solbevex.crt.portlet.loader";
    public static final String CREATE_REQUEST_UPDATE_LOGGER = "com.solbevex.crt.requestUpdate";

    //drive
    public static final String DRIVE_LOGGER = "com.solbevex.drv";
    public static final String DRIVE_PROJECT_PLAN_LOGGER = "com.solbevex.drv.project";
    /**
     * Three levels deep: a level set on DRIVE_PROJECT_PLAN_LOGGER or on DRIVE_LOGGER reaches it
     * unless a nearer ancestor or the logger itself has one.
     */
    public static final String DRIVE_PROJECT_LOCKING_LOGGER = "com.solbevex.drv.project.locking";
    public static final String DRIVE_PROJECT_SCHEDULING_LOGGER = "com.solbevex.drv.project.scheduling";
    public static final String DRIVE_MSP_SYNCH_LOGGER = "com.solbevex.drv.project.synch";

    //calendar
    public static final String CALENDAR_LOGGER = "com.solbevex.core.cal";
    
    //deliver
    public static final String DELIVER_LOGGER = "com.solbevex.dlv";
    public static final String DELIVER_PACKAGE_LOGGER = "com.solbevex.dlv.package";
    public static final String DELIVER_RELEASE_LOGGER = "com.solbevex.dlv.release";
    public static final String DELIVER_ENV_REFRESH_LOGGER = "com.solbevex.dlv.envRefresh";
    public static final String DELIVER_OBJECT_TYPE_LOGGER = "com.solbevex.dlv.objectType";

    //services
    public static final String SERVICES_LOGGER = "com.solbevex.services";
    public static final String EXCEPTION_ENGINE_LOGGER = "com.solbevex.services.exceptions";
    public static final String NOTIFICATION_SERVICE_LOGGER = "com.solbevex.services.notifications";
    /**
     * Child of NOTIFICATION_SERVICE_LOGGER, which is in turn a child of SERVICES_LOGGER, so the
     * cleanup output follows the notifications level first.
     */
    public static final String NOTIFICATION_CLEANUP_LOGGER = "com.solbevex.services.notifications.cleanup";
    public static final String SERVICES_EXECUTION_ENGINE_LOGGER = "com.solbevex.services.executions";
    public static final String ROLLUP_BREAKDOWN_SERVICE_LOGGER = "com.solbevex.services.rollupbreakdown";
    public static final String TMG_NOTIFICATION_LOGGER = "com.solbevex.services.tmgNotifications";
    public static final String DRV_NOTIFICATION_LOGGER = "com.solbevex.services.drvNotifications";
    public static final String WORK_ITEM_PEND_UPDATE_LOGGER = "com.solbevex.services.workItemPendingUpdates";

    //reports
    public static final String REPORTS_LOGGER = "com.solbevex.rpt.system";
    public static final String REPORTS_TAG_LOGGER = "com.solbevex.rpt.tag";

    //other Areas
    public static final String DEMAND_MGMT_LOGGER = "com.solbevex.dem";
    public static final String PORTFOLIO_MGMT_LOGGER = "com.solbevex.pfm";
    public static final String PORTFOLIO_OPTIMIZATION_LOGGER = "com.solbevex.ppo";
    public static final String TIME_MGMT_LOGGER = "com.solbevex.tmg";
    public static final String SERVICE_CATALOG_LOGGER = "com.solbevex.src";
    public static final String RESOURCE_MGMT_LOGGER = "com.solbevex.rsc";
    public static final String COSTING_LOGGER = "com.solbevex.cst";

    //release management - development and deployment
    public static final String RELEASE_MGMT_LOGGER = "com.solbevex.rm";
    public static final String ENVIRONMENT_LOGGER = "com.solbevex.env";
    public static final String MIGRATOR_LOGGER = "com.solbevex.mig";

    //workflow common
    public static final String WORKFLOW_LOGGER = "com.solbevex.wf";

    //security and configuration
    public static final String SECURITY_AND_CONFIG_LOGGER = "com.solbevex.sc";
    public static final String SECURITY_GROUP_LOGGER = "com.solbevex.sc.securityGroup";
    public static final String USER_LOGGER = "com.solbevex.sc.user";
    public static final String AUTHENTICATION_LOGGER = "com.solbevex.sc.authentication";
    public static final String LICENSE_LOGGER = "com.solbevex.sc.license";

    //web
    public static final String WEB_LOGGER = "com.solbevex.web";
    public static final String FILTER_LOGGER = "com.solbevex.web.filter";
    public static final String COMPRESSION_FILTER_LOGGER = "com.solbevex.web.filter.compression";
    public static final String DEBUG_FILTER_LOGGER = "com.solbevex.web.filter.debug";
    public static final String PORTLET_LOGGER = "com.solbevex.web.portlets";
    public static final String MENU_LOGGER = "com.solbevex.web.menu";

    //core
    public static final String ATTACHMENTS_LOGGER = "com.solbevex.core.attachments";
    public static final String CACHE_LOGGER = "com.solbevex.core.cache";
    public static final String CLIENT_LOGGER = "com.solbevex.core.client";
    public static final String COMPONENT_LOGGER = "com.solbevex.core.component";
    public static final String CONTACT_LOGGER = "com.solbevex.core.contact";
    public static final String DATABASE_LOGGER = "com.solbevex.core.database";
    public static final String DATABASE_STATISTICS_LOGGER = "com.solbevex.core.database.statistics";
    public static final String DATABASE_RECONNECTION_LOGGER = "com.solbevex.core.database.reconnection";
    public static final String DATABASE_POOL_LOGGER = "com.solbevex.core.database.pool";
    /**
     * The last segment is connectionPoolLog, not pool, so this is a sibling of
     * DATABASE_POOL_LOGGER rather than its child; a level set on the pool logger does not reach
     * it, while one set on DATABASE_LOGGER does.
     */
    public static final String JDBC_LOGGER = "com.solbevex.core.database.connectionPoolLog";
    public static final String EXECUTION_LOGGER = "com.solbevex.core.executions";
    public static final String COMMAND_LOGGER = "com.solbevex.core.executions.commands";
    /**
     * Sits under COMMAND_LOGGER and EXECUTION_LOGGER, so a level set on either one applies here
     * when this logger has none of its own.
     */
    public static final String LOCAL_EXEC_LOGGER = "com.solbevex.core.executions.commands.localExec";
    public static final String CONCURRENT_REQUEST_LOGGER = "com.solbevex.core.executions.concurrentRequest";
    public static final String FIELDS_LOGGER = "com.solbevex.core.fields";
    public static final String AUTOCOMPLETE_LOGGER = "com.solbevex.core.fields.autocomplete";
    public static final String FILE_CHOOSER_LOGGER = "com.solbevex.core.fields.fileChooser";
    public static final String SECTION_STATES_LOGGER = "com.solbevex.core.fields.sectionStates";
    public static final String INTERNATIONALIZATION_LOGGER = "com.solbevex.core.internationalization";
    public static final String GUI_LOGGER = "com.solbevex.core.gui";
    public static final String LDAP_LOGGER = "com.solbevex.core.ldap";
    public static final String LOGGING_LOGGER = "com.solbevex.core.logging";
    public static final String NET_LOGGER = "com.solbevex.core.net";
    public static final String NOTES_LOGGER = "com.solbevex.core.notes";
    public static final String NOTIFICATION_LOGGER = "com.solbevex.core.notifications";
    public static final String REFERENCES_LOGGER = "com.solbevex.core.references";
    public static final String SCHEDULER_LOGGER = "com.solbevex.core.scheduler";
    public static final String SERVER_LOGGER = "com.solbevex.core.server";
    public static final String SERVLET_LOGGER = "com.solbevex.core.server.servlet";
    public static final String DOWNLOAD_SERVLET_LOGGER = "com.solbevex.core.server.servlet.download";
    public static final String REDIRECT_SERVLET_LOGGER = "com.solbevex.core.server.servlet.redirect";
    public static final String VALIDATION_LOGGER = "com.solbevex.core.validations";
    public static final String EXPRESS_LOGGER = "com.solbevex.core.express";
    public static final String OPEN_API_LOGGER = "com.solbevex.core.openapi";
    /**
     * The name places it under SERVER_LOGGER, not under WEB_LOGGER or CREATE_REQUEST_WS_LOGGER, so
     * it follows the server level.
     */
    public static final String CORE_WEBSERVICES_LOGGER = "com.solbevex.core.server.webservices";
    
    //document management
    public static final String DOCUMENT_MANAGEMENT_LOGGER = "com.solbevex.dms";

    // Special Ops
    public static final String SPECIAL_OPS_LOGGER = "com.solbevex.sops";
    public static final String SPECIAL_OPS_PORTLET_LOGGER = "com.solbevex.sops.portlets";
    public static final String SPECIAL_OPS_INTEGRATION_LOGGER = "com.solbevex.sops.integration";

    /**
     * These two names are not under com.solbevex, so levels set on the com.solbevex hierarchy do not
     * reach them.
     */
    public static final String SYSTEM_OUT_LOGGER = "SystemOut";
    public static final String SYSTEM_ERR_LOGGER = "SystemErr";
    
    /**
     * Like SystemOut and SystemErr, these two fall outside com.solbevex, so they take levels only
     * from their own ancestors or the root logger.
     */
    public static final String PMO_LOGGER = "com.melsaro.itg.pmo";
    public static final String CORE_COST_LOGGER = "com.melsaro.itg.core.cost";
    
    public static final String QUERY_BUILDER_LOGGER ="com.solbevex.core.querybuilder";
    
    /**
     * Filled in by the FQCN initializer; it is null before then, which is why that initializer
     * checks it before loading the class.
     */
    static Class loggerClass;

    /**
     * Protected, so instances come from LoggerFactory.makeNewLoggerInstance, which LogManager
     * hands to log4j.
     */
    protected Logger(String name) {
        super(name);
    }

    /**
     * The overloads without a caller class pass FQCN, and those without a user name pass null,
     * which the five-argument log replaces with "server".
     */
    public void log(Priority level, Object message) {
        log(FQCN, level, message, null, null);
    }

    public void log(Priority level, Object message, Throwable throwable) {
        log(FQCN, level, message, throwable, null);
    }

    /**
     * Lets a wrapping class pass its own class name so that log4j's location info skips its frames
     * too. This overload and the two above share signatures with log4j Category methods, so calls
     * through log4j's log API also get the user name context.
     */
    public void log(String callerFQCN, Priority level, Object message, Throwable throwable) {
        log(callerFQCN, level, message, throwable, null);
    }

    public void log(Priority level, Object message, String username) {
        log(FQCN, level, message, null, username);
    }

    public void log(Priority level, Object message, Throwable throwable, String username) {
        log(FQCN, level, message, throwable, username);
    }

    protected void log(String callerFQCN, Priority level, Object message, Throwable throwable, String username) {
        // The repository threshold is a global cutoff checked before the per-logger level. For
        // example, with the threshold at WARN, an ERROR event goes on to the level check and an
        // INFO event returns here.
        if (repository.isDisabled(level.toInt())) {
            return;
        }

        // getEffectiveLevel walks up the dotted parents to the first one with a level set. For
        // example, if com.solbevex.drv.project.locking has no level and com.solbevex.drv has WARN,
        // INFO events are dropped and ERROR events are written.
        if (level.isGreaterOrEqual(getEffectiveLevel())) {
            if (username == null)
                username = DEFAULT_LOGGING_USER;
            // A Throwable passed as the message is turned into its printed stack trace, so layouts
            // that print only the message still show the trace; the separate throwable argument is
            // passed on unchanged.
            if (message instanceof java.lang.Throwable) {
                StringWriter stringWriter = new StringWriter();
                ((java.lang.Throwable) message).printStackTrace(new PrintWriter(stringWriter));
                message = stringWriter.toString();
            }
            // The user name sits on top of the thread's NDC only for this one event, so a layout
            // using %x shows it. Popping afterwards restores the stack the caller had before.
            NDC.push(username);
            forcedLog(callerFQCN, level, message, throwable);
            NDC.pop();
        }
    }

    public static void cleanupForThread() {
        // Drops the whole NDC stack held for the calling thread, including entries pushed by other
        // code, not just the user names pushed by log.
        NDC.remove();
    }

    /**
     * These statics hide the log4j methods of the same signatures, so calling them on this class
     * returns a logger from LogManager, either this package's Logger or a SolbevexLoggerDelegate.
     */
    public static Category getInstance(String name) {
        return LogManager.getLogger(name);
    }

    public static org.apache.log4j.Logger getLogger(String name) {
        return LogManager.getLogger(name);
    }

    public static org.apache.log4j.Logger getLogger(String name, org.apache.log4j.spi.LoggerFactory factory) {
        // The given factory is used only when the name is new; a logger the repository already
        // holds is returned whichever factory made it.
        return LogManager.getLogger(name, factory);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error because FQCN's static initializer, which calls this method,
            // cannot throw a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
