/*
 * Runs one application server node. The constructor sets up the database broker, license and mode
 * checks, caches, execution slot pools, services and cluster multicast, in an order where later
 * steps need the results of earlier ones. Logon methods authenticate through LogonAgent, add a
 * ServerConnectionImpl to the shared serverConnections list and return a filled LogonPacket. That
 * list then drives client events, admin reports, load figures and the session-timeout Vulture
 * thread. Admin start, stop and shutdown calls pass checkAccess first. Cache flushes and messages
 * are applied on this server and, when a multicast agent exists, are also sent to other nodes,
 * whose multicastMessage feeds the same handler.
 */
package com.solbevex.core.server;

import com.solbevex.ac.capsule.AcceleratorCapsule;
import com.solbevex.ac.server.AcceleratorAgent;
import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanSequence;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.cache.CacheReporter;
import com.solbevex.core.cache.InvalidateCacheEvent;
import com.solbevex.core.capsule.LogonAttemptCapsule;
import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.component.util.ComponentAttributeMap;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementInfoProducer;
import com.solbevex.core.db.DBConnectionBroker;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CustomToolbarDefinition;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.net.FtpClient;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.MessagePacket;
import com.solbevex.core.packet.ServerAdminPacket;
import com.solbevex.core.packet.ServerRegionalSettingsPacket;
import com.solbevex.core.packet.SmartURLPacket;
import com.solbevex.core.server.cluster.ClusterMonitor;
import com.solbevex.core.server.cluster.MulticastAgent;
import com.solbevex.core.server.cluster.MulticastEvent;
import com.solbevex.core.server.cluster.MulticastListener;
import com.solbevex.core.server.cluster.Shutdown;
import com.solbevex.core.server.execution.ExecutionDispatcher;
import com.solbevex.core.server.execution.ProcessInterruptedExecutions;
import com.solbevex.core.server.execution.WatchDog;
import com.solbevex.core.server.scheduler.SchedulerThread;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.LicenseException;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.Report;
import com.solbevex.core.util.Reporter;
import com.solbevex.core.util.ResourcePool;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.WorkbenchHtmlController;
import com.solbevex.core.web.util.FormatsWriter;
import com.solbevex.crt.event.RequestLifecycleEventMgr;
import com.solbevex.crt.server.RequestHeaderTypeTokenMapCache;
import com.solbevex.crt.server.RequestTypeTokenParameterMapCache;
import com.solbevex.crt.server.TableEntryCacheManager;
import com.solbevex.dem.server.DemandFieldCacheManager;
import com.solbevex.dms.DMSManager;
import com.solbevex.dsh.server.ITGDashboardDataProvider;
import com.solbevex.env.server.EnvUpdatePasswordAgent;
import com.solbevex.ex.util.EXListCacheManager;
import com.solbevex.pfm.server.ScoringKeyCacheManager;
import com.solbevex.rmi.NotBoundException;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.ServerNotActiveException;
import com.solbevex.rmi.server.RemoteServer;
import com.solbevex.rpt.server.ReportRegistry;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.security.ElGamalPublicKey;
import com.solbevex.sc.security.auth.LoginContext;
import com.solbevex.sc.server.UserDataAgent;
import com.solbevex.sc.server.ValidationIDCacheManager;
import com.solbevex.sc.server.ValidationIDCacheManagerExtension;
import com.solbevex.src.openapi.CatalogWrapper;
import com.solbevex.src.openapi.CategoryWrapper;
import com.solbevex.src.openapi.ServiceItemWrapper;
import com.solbevex.wf.server.DistEngineResultListenerMonitor;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import oracle.jdbc.OracleDriver;

/////////////////////////////////////////////////////////////////////
// ISIntegrityServerImpl class
//
// This class is the server side implementation of the
// presentation and logic layer server. It has methods to provide
// handling and supervision of the client side objects and processes.
//
/////////////////////////////////////////////////////////////////////

public class ISIntegrityServerImpl implements RemoteISIntegrityServer, DatabaseDependent, MulticastListener {

   /**
    * Name of the server property whose value, the JDBC connection URL, the constructor writes to
    * the server log at startup.
    */
   private static final String JDBC_URL_PARAM = "JDBC_URL";

   /**
    * serverLogger and servletLogger are requested under the same category name, so they share one
    * logger configuration; servicesLogger records service start, stop and failure messages under
    * its own category.
    */
   protected static Logger serverLogger = LogManager.getLogger("com.solbevex.core.server");
   protected static Logger servletLogger = LogManager.getLogger("com.solbevex.core.server");
   protected static Logger servicesLogger = LogManager.getLogger("com.solbevex.services");

   /**
    * When true, webLogon also registers each new web connection under the one-time key "7". It
    * starts false.
    */
   private boolean DEBUG = false;

   /**
    * All live client connections. The constructor makes this a synchronized list. The logon
    * methods add to it, removeServerConnection takes from it, and events, reports, load figures
    * and the Vulture read it.
    */
   protected List serverConnections;
   /**
    * Maps upper-cased procedure keys to CallableStatementInfo. Entries go in only through
    * addCallableStatementInfo while loadStoredProcedureCache runs its producers, and
    * getCallableStatementInfo reads them.
    */
   private Hashtable storedProcCache;
   private Locale installationLocale = null;
   private TimeZone dbTimeZone = null;
   private String serverName = null;
   DBConnectionBroker dbConnectionBroker;
   /**
    * Toolbar definition returned by the class named in CUSTOM_TOOLBAR_CLASSNAME. It stays null
    * when that property is absent or loading fails, and it is copied into each logon packet.
    */
   private String[][] customToolbarContents = null;
   /**
    * initServiceController creates this even when it loads no services, so startServices and
    * stopServices can always call it.
    */
   private ServiceController serviceController = null;
   /**
    * Slot pools sized from MAX_EXECUTION_MANAGERS for execution and from
    * MAX_RELEASE_EXECUTION_MANAGERS for distribution. Each pool holds one placeholder token per
    * allowed concurrent manager.
    */
   private ResourcePool execManagerMonitor = null;
   private ResourcePool distManagerMonitor = null;
   private ResourcePool execEnvGroupManagerMonitor = null;
   private ResourcePool distEnvGroupManagerMonitor = null;
   private DistEngineResultListenerMonitor distEngineResultListenerMonitor = null;
   private ExecutionDispatcher execDispatcher = null;
   private ReportRegistry reportRegistry = null;
   /**
    * Threaded services started by startWatchDogServices. stopWatchDogServices and
    * shutdownWatchDogServices remove the entries.
    */
   private List watchDogServices = new ArrayList();
   private SchedulerThread scheduler = null;
   /**
    * When false, logon, webLogon and getLoad treat the server as closed to new clients; existing
    * connections are not touched.
    */
   private boolean acceptingConnections = true;
   /**
    * Non-null from the moment a shutdown is scheduled or requested until it is cancelled;
    * shutdownInProgress reports exactly this.
    */
   private ShutdownService shutdownService = null;
   /**
    * Registered cache managers keyed by their own names. setupCaching builds the table, and
    * incoming FlushCacheEvents look managers up in it by name.
    */
   private Hashtable caches = null;
   /**
    * Created only when RMI_URL_LIST names more than one server. Whether it exists also decides
    * whether the constructor starts services itself.
    */
   private MulticastAgent mcastAgent = null;
   private ClusterMonitor clusterMonitor = null;
   private boolean runningServices = false;

   private ServerRegionalSettingsPacket serverRegionalSettingsPacket;

   /**
    * Static, so every instance shares the date patterns that are read once from the lookup table.
    */
   private static List supportedDatePatterns = null;

   /**
    * Static cache of the component attribute list. It stays null if the database load fails, and
    * the next call then reads it again.
    */
   private static List validationAttributes = null;
   /**
    * Fixed user ids. SERVER_USER owns the server's regional settings, and ADMIN_USER owns the
    * settings used to format admin reports.
    */
   private static Integer SERVER_USER = new Integer(50);
   private static Integer ADMIN_USER = new Integer(1);

   private List acceleratorCapsules;
   
   /**
    * Cleared by dbConnectionLost and set again by dbConnectionRestart. coreLogon and webLogon
    * refuse logons while it is false.
    */
   private boolean isDBConnected = true;

   private Date startTime;

   /**
    * Session-timeout thread, created only when SOLBEVEX_SESSION_TIMEOUT is non-zero.
    */
   private ISIntegrityServerImpl.Vulture vulture = null;
   /**
    * Number of logons currently inside logon(). It is changed under this object's lock, and
    * getLoad adds it to the connection count.
    */
   private int logonsInProgress = 0;
   /**
    * Shared counter used to number MessageDispatcher thread names.
    */
   protected static int messageDispatcherCounter = 0;

   /**
    * Connection object for the internal itg_service user. createITGServiceServerCon builds it, and
    * getITGServiceServerCon returns it, building it again if the earlier attempt failed.
    */
   private ServerConnectionImpl itgServiceServerCon = null;
   private static final String ITG_SERVICE_USERNAME = "itg_service";
   
   private static final Integer ITG_SERVICE_USER_ID = new Integer(2);

   /**
    * Set through setStandalone. When true, initServiceController leaves the service controller
    * empty.
    */
   private static boolean standaloneServer = false;

   /**
    * Maps one-time keys to pending ServerConnectionImpl objects. The first lookup of a key
    * consumes it.
    */
   protected HashMap oneTimeKeys = new HashMap();

///////////////////////////////////////////////////////////////////////////////
// Constructor - preload stored procedure cache.
///////////////////////////////////////////////////////////////////////////////

   /*
    * added support for standalone server
    */
   public static void setStandalone(){
      // Must run before the constructor, because initServiceController reads the flag only once,
      // during construction.
      standaloneServer = true;
   }
   /**
    * Light constructor. When testOnly is true it only fills the stored procedure cache; no broker,
    * caches or services are set up. When testOnly is false, even storedProcCache stays null.
    */
   public ISIntegrityServerImpl(boolean testOnly) throws AppException {
      if(testOnly) loadStoredProcedureCache();
   }

///////////////////////////////////////////////////////////////////////////////
// Constructor - initialize server components.  Do not modify if you are
// unsure of the implications!
///////////////////////////////////////////////////////////////////////////////
   public ISIntegrityServerImpl() throws RemoteException, SQLException, LicenseException, AppException, ServerDeploymentException {
      // setup DB stuff here
      try{
         // Registers the Oracle JDBC driver and sets the login timeout. A failure here is only
         // logged, and construction continues.
         DriverManager.registerDriver(new OracleDriver());
         DriverManager.setLoginTimeout(Server.getIntServerProperty("DB_LOGIN_TIMEOUT"));
      } catch(Exception ex) {
         //failure to setup the driver here really means no login.
         serverLogger.log(LogLevel.ERROR,ex);
      }

      // Cluster mode for the cache manager is taken from the server list: a ';' after the first
      // character means more than one entry, as in "S1!U1;S2!U2".
      boolean isMultiServer = ServerConfigAgent.getServerProperty("SOLBEVEX_SERVER_LIST").indexOf(';')>0;
      CacheManager cm = CacheManager.loadFromFile(ServerConfigAgent.getAbsoluteFilePath("conf/cache.conf"),
                                                  isMultiServer,
                                                  ServerConfigAgent.getServerProperty("MULTICAST_CLUSTER_NAME"));
      CacheManager.setDefault(cm);

      // The start time feeds the start-time and uptime rows of the status report.
      startTime = new Date();

      DMSManager.init(ServerConfigAgent.getAbsoluteFilePath("conf/dms.conf"));

      // Setup a new dbConnectionBroker
      dbConnectionBroker = new DBConnectionBroker(this);
      // The broker must exist before any getNewDBSession call below. The reconnection agent is
      // then given this server, so dbConnectionLost and dbConnectionRestart reach it.
      dbConnectionBroker.init();
      // Setup DB Reconnection Agent
      DBReconnectionAgent.init();
      DBReconnectionAgent.addDependent(this);

      DBSession dbs = null;

      try{
         // Get a new DBSession
         dbs = this.getNewDBSession();

         // Only the primary server checks IS licenses; other nodes skip this check.
         if(Server.getBooleanServerProperty("PRIMARY_SERVER")){
            LicenseManager.checkISLicenses(dbs.getConnection());
         }

         /* Set the server mode from the database */
         ServerConfigAgent.setServerMode(dbs.getConnection());

         // The server mode and the per-server property table are loaded from the database before
         // any later step reads them, such as the DISABLED check. The session is released in
         // finally even if any of these steps throws.
         serverName = ServerConfigAgent.getServerName();
         ServerConfigAgent.loadAppServerPropertiesTable(serverName, dbs.getConnection());

         DatabaseMetaData meta = dbs.getConnection().getMetaData();
         // Database product, driver and JDBC URL are written at ERROR level, the same level used
         // for other startup notices in this class.
         serverLogger.log(LogLevel.ERROR, meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion());
         serverLogger.log(LogLevel.ERROR, meta.getDriverName() + " " + meta.getDriverVersion());
         serverLogger.log(LogLevel.ERROR, Server.getStringServerProperty(JDBC_URL_PARAM));

      } finally {
         releaseDBSession(dbs);
      }

      // Check if the server is running in DISABLED mode
      if(Server.getStringServerProperty("SERVER_MODE").equals("DISABLED")){
         serverLogger.log(LogLevel.ERROR, ResourceUtil.getMessage("KNTA_Messages", "CANNOT_START_DISABLED_SERVER").getMessage());
         throw new ServerDeploymentException(ResourceUtil.getMessage("KNTA_Messages", "CANNOT_START_DISABLED_SERVER").getMessage());
      } else {
         serverLogger.log(LogLevel.INFO, ResourceUtil.getValue("KNTA_Resources", "SERVER_MODE.TXT") + ": " + Server.getStringServerProperty("SERVER_MODE"));
      }

      // Init the list of server connections (this list is used by ISIntegrityServerImpl)
      serverConnections = Collections.synchronizedList(new ArrayList(40));

      // A timeout of 0 disables the Vulture. Any other value starts it with a 60-second sweep
      // interval and the timeout given in minutes.
      int sessionTimeout = Server.getIntServerProperty("SOLBEVEX_SESSION_TIMEOUT");
      if(sessionTimeout != 0){ // Starts Vulture
         vulture = new ISIntegrityServerImpl.Vulture(this, 60, sessionTimeout);// Checks every minute
         vulture.start();
      }

      // Static hooks give Home and BizBean access to this instance.
      Home.setServer(this);
      BizBean.setServer(this);

      // Init the execution engine services
      this.initExecutionEngineServices();

      // create the execution manager monitor.
      createExecutionManagerMonitor();
      createDistManagerMonitor();

      // create the execution dispatcher.
      createExecutionDispatcher();

      // create distribution result listener monitor
      createDistEngineResultListenerMonitor();

      // Date patterns are loaded here and pushed into DateFormatter; later logons reuse the static
      // list.
      supportedDatePatterns = loadDatePatternsFromDB();

      // Stored procedure descriptors must be in place before cleanupSharedLockTable and
      // loadServerRegionalSettingsPacket, because both look entries up by key and fail with
      // Unknown CSI otherwise.
      loadStoredProcedureCache();

      cleanupSharedLockTable();

      // Loading the regional settings also sets the installation locale, which admin reports and
      // logons read later.
      serverRegionalSettingsPacket = this.loadServerRegionalSettingsPacket();

      loadTimeZone();

      loadCustomToolbar();

      loadAcceleratorCache();

      loadFieldGroupData();

      loadAttributeMap();

      createExecutionDirs();

      // start service controller
      createITGServiceServerCon();
      // createITGServiceServerCon runs just above, so getITGServiceServerCon already holds a
      // connection when services are initialised.
      initServiceController();

      initITGQCIntegration();

      // The cache table must exist before setupMulticast registers this server as a listener,
      // because incoming FlushCacheEvents look caches up in it.
      setupCaching();

      setupMulticast();

      // Failures while handling interrupted executions are logged and do not stop startup.
      try {
         processInterruptedExecutions();
      } catch (Exception ex) {
         serverLogger.log(LogLevel.ERROR,"Process interrupted executions caught an exception",ex);
      }
      // Without a cluster agent, services start now. With one, the constructor leaves them
      // stopped, and startServices must be called separately, for example through controlServices.
      if(this.mcastAgent == null ){
          startServices();
      }
   }

   /**
    * Only an RMI_URL_LIST containing a ';' enables clustering; a single URL returns early and
    * leaves mcastAgent and clusterMonitor null. An IOException while opening the multicast channel
    * becomes ServerDeploymentException, which aborts the constructor.
    */
   private void setupMulticast() throws ServerDeploymentException {
      String urlList = Server.getStringServerProperty("RMI_URL_LIST");
      if (urlList.indexOf(';') < 0) {
         return;
      }
      try {
         serverLogger.log(LogLevel.ERROR,"Starting multicast on cluster " + Server.getStringServerProperty("MULTICAST_CLUSTER_NAME"));
         mcastAgent = new MulticastAgent(Server.getStringServerProperty("MULTICAST_CLUSTER_NAME"),
                                         Server.getStringServerProperty("SOLBEVEX_SERVER_NAME"),
                                         Server.getStringServerProperty("MULTICAST_IP"),
                                         Server.getIntServerProperty("MULTICAST_PORT"));
         // Registering this server as a listener routes received messages into multicastMessage.
         // MULTICAST_DEBUG must be exactly "true" to turn debug on.
         mcastAgent.addMulticastListener(this);
         mcastAgent.setDebugEnabled("true".equals(Server.getStringServerProperty("MULTICAST_DEBUG")));
         // The cluster monitor is given this server and the lease length from
         // MULTICAST_LEASE_MILLIS.
         clusterMonitor = new ClusterMonitor(this, Server.getIntServerProperty("MULTICAST_LEASE_MILLIS"));
      } catch (IOException ex) {
         serverLogger.log(LogLevel.ERROR, ex);
         throw new ServerDeploymentException(ex.getMessage());
      }
   }

   /**
     * get the multicast agent
     * @return multicast agent
     */
   public MulticastAgent getMulticastAgent() {
      return this.mcastAgent;
   }

   /**
    * Returns the names and types of the registered cache managers.
    */
   public HashMap getOldCacheNames() {
      // Maps each registered cache manager's name to its type. setupCaching must have run first,
      // because caches is null before then.
      HashMap result = new HashMap(caches.keySet().size());
      for (Iterator iterator = caches.keySet().iterator(); iterator.hasNext();) {
         String key = (String) iterator.next();
         result.put(key, ((BaseCacheManager) caches.get(key)).getType());
      }
      return result;
   }

   /**
    * Sends a full-flush FlushCacheEvent, with no key, for every cache manager of type 7; this
    * clears it here and on other nodes. It then clears the default manager's "validation" cache,
    * which flushMultiServerCache does on this server only.
    */
   public void flushValidationCaches() throws IOException {
     for (Iterator iterator = caches.keySet().iterator(); iterator.hasNext();) {
         String key = (String) iterator.next();
         if (((BaseCacheManager) caches.get(key)).getType().intValue() == 7){
             fireMultiServerEvent(new FlushCacheEvent(key));
         }
      }
     flushMultiServerCache(new InvalidateCacheEvent("validation"));    
   }
   
   /**
    * Builds a fresh table of ten singleton cache managers keyed by their names. A later
    * registration under an equal name replaces the earlier one.
    */
   protected void setupCaching() {
      caches = new Hashtable();
      caches.put(ValidationIDCacheManager.getInstance().getName(), ValidationIDCacheManager.getInstance());
      caches.put(ValidationIDCacheManagerExtension.getInstance().getName(), ValidationIDCacheManagerExtension.getInstance());
      caches.put(RulesCacheManager.getInstance().getName(), RulesCacheManager.getInstance());
      caches.put(EXListCacheManager.getInstance().getName(), EXListCacheManager.getInstance());
      caches.put(RequestTypeTokenParameterMapCache.getInstance().getName(), RequestTypeTokenParameterMapCache.getInstance());
      caches.put(RequestHeaderTypeTokenMapCache.getInstance().getName(), RequestHeaderTypeTokenMapCache.getInstance());
      caches.put(MenuCacheManager.getInstance().getName(), MenuCacheManager.getInstance());
      caches.put(TableEntryCacheManager.getInstance().getName(), TableEntryCacheManager.getInstance());
      caches.put(DemandFieldCacheManager.getInstance().getName(), DemandFieldCacheManager.getInstance());
      caches.put(ScoringKeyCacheManager.getInstance().getName(), ScoringKeyCacheManager.getInstance());
   }

   /**
    * Gives each new connection its own plugin instances: the two standard classes, then the
    * ';'-separated CUSTOM_PLUGINS list. StringTokenizer drops empty tokens, so a missing property
    * or the trailing ';' adds nothing. For example, CUSTOM_PLUGINS "a.P;b.Q" loads four classes. A
    * class that cannot be loaded, created or cast is logged and skipped, and the rest still load.
    */
   private void addServerPlugins(com.solbevex.core.server.ServerConnectionImpl serverConnection){
      String customPlugins = Server.getStringServerProperty("CUSTOM_PLUGINS");

      if (customPlugins == null) { 
        customPlugins = "";
      }

      // add standard plugins
      String pluginList = "com.solbevex.core.server.BasePluginImpl;com.solbevex.tmg.server.TMGPluginImpl;" + customPlugins + ";";

      StringTokenizer st = new StringTokenizer(pluginList, ";");
      String pluginName = null;
      while (st.hasMoreTokens()) {
        try {
          pluginName = st.nextToken();
          Class clazz = Class.forName(pluginName);
          com.solbevex.core.server.RemoteBasePlugin plugin = (com.solbevex.core.server.RemoteBasePlugin)clazz.newInstance();
          serverConnection.addServerPlugin(plugin);
        } catch (Throwable ex) {
          serverLogger.log(LogLevel.ERROR, "Unable to load plugin: " + pluginName, ex);
        }
      }
   }
   /**
    * Guards remote admin calls in two independent steps. First, with REMOTE_ADMIN_REQUIRE_AUTH
    * set, the credentials must give an access key that unlocks grant 1011. Then, if
    * REMOTE_ADMIN_TRUSTED_HOSTS is non-empty, the calling host must match an entry by name or by
    * one of its resolved addresses. Nulls become empty strings so the equals checks never see
    * null.
    */
   private void checkAccess(String username, String encryptedPassword)
      throws AuthenticationException, PasswordExpiredException {
      if (username == null) {
         username = "";
      }
      if (encryptedPassword == null) {
         encryptedPassword = "";
      }
      // Check if authentication is required
      if (Server.getBooleanServerProperty("REMOTE_ADMIN_REQUIRE_AUTH")) {
         // An empty username is refused at once instead of being passed to the logon check.
         if (username.equals("")) {
            throw new AuthenticationException("Error: Username and password required.");
         } else {
            DBSession dbs = null;
            try{
               dbs = this.getNewDBSession();
               AccessKey key = LogonAgent.checkUserAccess(username, encryptedPassword, false, dbs.getConnection());
               if (!key.canUnlock(1011)) {
                  throw new AuthenticationException(ResourceUtil.getMessage("KNTA_Messages", "CANNOT_UNLOCK_ACCESS_GRANT"));
               }			   
            } catch (AuthenticationException ex) {
               throw ex;
            } catch (AppException ex) {
               serverLogger.log(LogLevel.ERROR, ex);
               throw new AuthenticationException(ex.getMessage());
            } finally{
               try{
                  releaseDBSession(dbs);
               } catch (AppException ex1){
                  serverLogger.log(LogLevel.ERROR,ex1);
               }
            }
         }
      }

      String name = null;

      // Each entry, split on ',' or ';', is first compared as text with the caller's host. It is
      // then resolved, so a caller given as an IP address matches a host-name entry. A bad entry
      // only logs at INFO, and the next entry is tried.
      try {
         name = RemoteServer.getClientHost();
         String trustedHosts = Server.getStringServerProperty("REMOTE_ADMIN_TRUSTED_HOSTS");
         if ((trustedHosts != null) && (trustedHosts.length() != 0)) {
            StringTokenizer tokens = new StringTokenizer(trustedHosts, ",;");
            while (tokens.hasMoreTokens()) {
               try {
                  String host = tokens.nextToken();
                  if (host.equals(name)) {
                     return;
                  }

                  InetAddress[] addr = InetAddress.getAllByName(host);
                  for (int i = 0; i < addr.length; i++) {
                     if (name.equals(addr[i].getHostAddress())) {
                        return;
                     }
                  }
               } catch (Exception ex) {
                  serverLogger.log(LogLevel.INFO, ex);
               }
            }
            // Reached only when no entry matched. An empty or missing trusted-host list skips this
            // whole check.
            throw new AuthenticationException("Host '" + name + "' is not trusted.");
         }
      } catch (ServerNotActiveException ex) {
         return;
      }
   }

   /**
    * Only logs when SERVICES_ENABLED is false. Otherwise it marks services as running and starts
    * the service controller, the threaded watch-dog services and the scheduler, in that order.
    */
   public void startServices() {
      if (!isAllServicesEnabled()) {
         servicesLogger.log(LogLevel.ERROR, "All services disabled ...");
         return;
      }

       servicesLogger.log(LogLevel.ERROR, "Starting services...");
      runningServices = true;
      serviceController.start();
      startWatchDogServices();
      startSchedulerThread();
      servicesLogger.log(LogLevel.ERROR, "Services started");
   }

   /**
    * Reverse of startServices. It runs even when services were never started, because the
    * controller always exists after initServiceController.
    */
   public void stopServices() {
      servicesLogger.log(LogLevel.ERROR, "Stopping services...");
      runningServices = false;
      serviceController.stop();
      stopWatchDogServices();
      stopSchedulerThread();
      servicesLogger.log(LogLevel.ERROR, "Services stopped");
   }

   public boolean isRunningServices() {
      return runningServices;
   }

   /**
    * Authenticates, then starts or stops services only when that changes the state. It returns
    * true if it acted, and false when services were already in the requested state.
    */
   public boolean controlServices(String username, String encryptedPassword, boolean start) throws com.solbevex.core.server.AuthenticationException, PasswordExpiredException {
      // Check access
      this.checkAccess(username, encryptedPassword);
      // Start the services
      if (start) {
         servicesLogger.log(LogLevel.INFO, "Server received command to start services");
         if (!isRunningServices()) {
            startServices();
            return true;
         }
      } else {
         servicesLogger.log(LogLevel.INFO, "Server received command to stop services");
         if (isRunningServices()) {
            stopServices();
            return true;
         }
      }
      return false;
   }

   /*
    * This will create a ServerConnectionImpl object for our Java connection
    */
   private void createITGServiceServerCon() {
      try {
         itgServiceServerCon = new ServerConnectionImpl(this, ITG_SERVICE_USERNAME, "localhost");
         itgServiceServerCon.setUserKey(LogonAgent.getUserAccess(itgServiceServerCon));
         itgServiceServerCon.setUserID(ITG_SERVICE_USER_ID);
      } catch (Exception ex) {
         servicesLogger.log(LogLevel.ERROR, "ERROR: Unable to create the ITG Service ServerCon: ", ex);
      }
   }

   /**
    * Builds the service connection on first use if the earlier attempt failed. It can still return
    * null if creation fails again.
    */
   public ServerConnectionImpl getITGServiceServerCon() {
      if (itgServiceServerCon == null) {
         createITGServiceServerCon();
      }
      return itgServiceServerCon;
   }

   private void initITGQCIntegration() {
      RequestLifecycleEventMgr.init();
   }

   /**
    * Creates the controller first so it is never null. Services are loaded only when the server is
    * not standalone, SERVICES_ENABLED is on and SERVER_MODE is NORMAL.
    */
   private void initServiceController() {
      serviceController = new ServiceController();
      if (standaloneServer || !isAllServicesEnabled()) {
         return;
      }
      if (!Server.getStringServerProperty("SERVER_MODE").equals("NORMAL")) {
         return;
      }

      DBSession dbs = null;
      Statement stmt = null;
      ResultSet rs = null;
      try {
         dbs = this.getNewDBSession();

         Connection conn = dbs.getConnection();
         stmt = conn.createStatement();
         // Rows with use_service_controller='Y' are processed in service_id order. For each row,
         // the server property named in service_enabled_parameter decides whether the service
         // runs.
         rs =
            stmt.executeQuery(
               "SELECT service_id, java_class, service_enabled_parameter, service_name, run_in_separate_thread, last_run_date FROM knta_services WHERE use_service_controller='Y' ORDER BY service_id");

         while (rs.next()) {
            Class clazz = Class.forName(rs.getString("JAVA_CLASS"));
            String serviceName = rs.getString("SERVICE_NAME");
            if (Server.getBooleanServerProperty(rs.getString("SERVICE_ENABLED_PARAMETER"))) {
               // An enabled service is created by reflection, given this server and its row
               // values, and scheduled from its last run time. A null LAST_RUN_DATE is passed as
               // -1.
               Service pluggableService = (Service) clazz.newInstance();

               pluggableService.setISIntegrityServerImpl(this);
               pluggableService.setServiceId(rs.getInt("SERVICE_ID"));
               pluggableService.setServiceName(serviceName);
               pluggableService.setRunInSeparateThread(rs.getString("RUN_IN_SEPARATE_THREAD").equals("Y"));
               Timestamp t = rs.getTimestamp("LAST_RUN_DATE");
               if (t == null)
                 pluggableService.initLastRunTime(-1);
               else
                 pluggableService.initLastRunTime(t.getTime());
               // The next run time is computed before init runs and before the controller receives
               // the service.
               pluggableService.computeNextRunTime();
               pluggableService.init();
               serviceController.addService(pluggableService);
               // Services that depend on the database are registered so they are told about
               // connection loss and restart.
               if (pluggableService instanceof DatabaseDependent) {
                  DBReconnectionAgent.addDependent((DatabaseDependent)pluggableService);
               }
               servicesLogger.log(LogLevel.INFO, serviceName + " initialized");
            } else {
               // lets give service a chance to know about this fact so that it can clean up any data it
               // may have stored in the DB.
               try {
                  // A disabled service can clean up through a static
                  // disableService(ISIntegrityServerImpl) method, invoked with a null target. A
                  // missing method is logged at INFO. So is an instance method, which
                  // Method.invoke rejects with NullPointerException when the target is null.
                  Method disableMethod = clazz.getMethod("disableService", (ownClass==null? (ownClass = classForName("com.solbevex.core.server.ISIntegrityServerImpl")):ownClass));
                  disableMethod.invoke(null, new Object[]{this});
               } catch (NoSuchMethodException nsme) {
                  servicesLogger.log(LogLevel.INFO, serviceName + ": no \"disableService\" method found.");
               } catch (NullPointerException npe) {
                  servicesLogger.log(LogLevel.INFO, serviceName + ": \"disableService\" method is not static.");
               } catch (Exception e) {
                  servicesLogger.log(LogLevel.ERROR, "ERROR: Unable to properly disable service " + serviceName, e);
               }
               servicesLogger.log(LogLevel.INFO, serviceName + " *** DISABLED ***");
            }
         }
         stmt.close();
         stmt = null;
      } catch (Exception ex) {
         servicesLogger.log(LogLevel.ERROR, "ERROR: Unable to load pluggable services: ", ex);
      } finally {
         DBUtils.hardClose(rs);
         DBUtils.hardClose(stmt);

         try {
            releaseDBSession(dbs);
         } catch (AppException ex) {
            servicesLogger.log(LogLevel.ERROR, ex);
         }
      }
   }

  /**
   *  Start the Watch Dog services that were read in originally on
   *  server startup.
   */
  protected void startWatchDogServices() {
    // We only want to run the threaded services in NORMAL mode,
    // since the thought is they may have to access the DB...
    if (!Server.getStringServerProperty("SERVER_MODE").equals("NORMAL")) {
      return;
    }
     
    // Only NORMAL mode gets this far. Class names from use_service_controller='N' rows are read,
    // and the session released, before any service is built, so service init never holds this
    // session.
    DBSession dbs = null;
    Statement stmt = null;

    List services = new ArrayList();

    try {
      dbs = this.getNewDBSession();

      Connection conn = dbs.getConnection();
      stmt = conn.createStatement();
      ResultSet rs =
        stmt.executeQuery(
          "SELECT java_class from knta_services where use_service_controller='N'");

      while (rs.next()) {
        services.add(rs.getString(1));
      }

      stmt.close();
      stmt = null;

    } catch (SQLException sqlex) {
      servicesLogger.log(LogLevel.ERROR, "Unable to load threaded services:", sqlex);
    } catch (com.solbevex.core.server.AppException ex) {
      servicesLogger.log(LogLevel.ERROR, "Unable to load threaded services:", ex);
    } finally {

      if (stmt != null) {
        DBUtils.hardClose(stmt);
      }

      try {
        releaseDBSession(dbs);
      } catch (AppException ex) {
        servicesLogger.log(LogLevel.ERROR, ex);
      }
    }

    // Create the list if we don't have one.
    if (watchDogServices == null) {
        watchDogServices = new ArrayList();
    }
    
    // Now, lets loop through our list of services and create and initialize them.
    for (int i = 0; i < services.size(); i ++) {

      com.solbevex.core.server.ThreadedService srvc = null;
      String classname = (String)services.get(i);

      try {

        // Each class is created by reflection. A service whose name is already running is skipped,
        // so calling startServices twice does not start duplicate threads. Disabled services are
        // logged. Enabled ones are initialised with this server, registered for database events
        // when they depend on it, added to watchDogServices and then started.
        Class clazz = Class.forName(classname);
        srvc = (ThreadedService) clazz.newInstance();

        servicesLogger.log(LogLevel.DEBUG, "Starting " + srvc.getName() + "...");

        // Only start if we aren't running.
        if (!isWatchDogRunning(srvc.getName())) {

          // If the service is disabled, just skip it.
          if (!srvc.isEnabled()) {
             servicesLogger.log(LogLevel.INFO, srvc.getName() + " *** DISABLED ***");
          } else { // Go ahead and fire it up
             srvc.init(this);
             if (srvc instanceof DatabaseDependent){
                 DBReconnectionAgent.addDependent((DatabaseDependent)srvc);
             }
             watchDogServices.add(srvc);
             srvc.start();
             servicesLogger.log(LogLevel.DEBUG, srvc.getName() + " started!");
          }
       }

      } catch (Throwable t) {
        // Catching Throwable keeps classes apart: a failure in one service is logged and the loop
        // moves on to the next.
        servicesLogger.log(LogLevel.ERROR, "Could not initialize: " + classname, t);
      } 
    }
  }

  /**
   *  Tests to see if the specified service is running.
   *
   * @param name The name of the service to test.  This should correspond
   *             to the same String returned by ThreadedService.getName() 
   */
  protected boolean isWatchDogRunning(String name) {

    // A service that is in the list but already confirming shutdown counts as not running, so
    // startWatchDogServices may start a fresh instance under the same name.
    com.solbevex.core.server.ThreadedService ts = getWatchDogService(name);

    if (ts == null) {
      return false;
    } else if (ts.verifyShutdown()) {

      servicesLogger.log(LogLevel.DEBUG, name + " already running, but shutting down.");
      return false;
    }

    servicesLogger.log(LogLevel.DEBUG, name + " already running!");
    return true;
  }
  
  /**
   *  Stop all of the threaded services that were
   *  set up in startWatchDogServices().
   */
  protected void stopWatchDogServices() {

    // Use synchronize around the access to the list so that it doesn't get
    // modified while we are trying to access all of the services.
    synchronized (watchDogServices) {
      // Each service is removed from database events before its thread is stopped. The list is
      // emptied afterwards, so a later start finds no running names.
      for (int i = 0; i < watchDogServices.size(); i ++) {
        WatchDog t = (WatchDog)watchDogServices.get(i);
        if (t instanceof DatabaseDependent) {
          DBReconnectionAgent.removeDependent((DatabaseDependent)t);
        }
        t.stopThread();
      }
      watchDogServices.clear();
    }  
  }

  /*
   * Returns the watch dog service with the given name if it is running.
   */
  public ThreadedService getWatchDogService(String name) {
    if (watchDogServices == null) {
      return null;
    }

    // Linear search by getName(). The first match wins, so with duplicate names the earliest entry
    // is returned.
    for (int i = 0; i < watchDogServices.size(); i ++) {
      com.solbevex.core.server.ThreadedService srvc =
        (com.solbevex.core.server.ThreadedService)watchDogServices.get(i);
      
      if (srvc.getName().equals(name)) { 
        return srvc;
      }
    }
    
    return null;
  }
  
  protected void shutdownWatchDogServices() {
    // Polls the services in rounds. Each round notifies every remaining service, stops and removes
    // those that confirm shutdown, and sleeps one second if any remain. After more than 100 rounds
    // it gives up, so the wait is about 100 seconds at most, and the names still listed are logged
    // as unconfirmed.
    int numTries = 0;

    while (watchDogServices.size() > 0) {
      SafeVectorEnumerator e = new SafeVectorEnumerator(watchDogServices);
      while (e.hasMoreElements()) {
        com.solbevex.core.server.ThreadedService srvc =
          (com.solbevex.core.server.ThreadedService)e.nextElement();
        srvc.shutdownNotify();
        if (srvc.verifyShutdown()) {
           servicesLogger.log(LogLevel.INFO, "Shutting down " + srvc.getName());
           try{
             srvc.stopThread();
           }catch (Exception ignore){}
           // Only services that confirmed shutdown leave the list; the others are asked again in
           // the next round.
           watchDogServices.remove(srvc);
        } else {
           servicesLogger.log(LogLevel.INFO, "Shutdown is waiting for " + srvc.getName());
        }
      }
      if (watchDogServices.size() > 0) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ignore) {
        }
      }
      // Wait for 100 seconds max.
      if (++numTries > 100) {
        break;
      }
    }

    for (int i = 0; i < watchDogServices.size(); i ++) {
       com.solbevex.core.server.ThreadedService srvc =
          (com.solbevex.core.server.ThreadedService)watchDogServices.get(i);
       servicesLogger.log(LogLevel.ERROR, "Unable to verify the shutdown of the following service: " + srvc.getName());
    }

  }

   /**
    * Starts a new scheduler only when TURN_ON_SCHEDULER is set and the mode is NORMAL. The worker
    * count comes from MAX_WORKER_THREADS and the interval from SCHEDULER_INTERVAL. The scheduler
    * is registered for database events.
    */
   private void startSchedulerThread() {
      if (Server.getBooleanServerProperty("TURN_ON_SCHEDULER")) {
         if (Server.getStringServerProperty("SERVER_MODE").equals("NORMAL")) {
            scheduler = new SchedulerThread(Server.getIntServerProperty("MAX_WORKER_THREADS"), Server.getIntServerProperty("SCHEDULER_INTERVAL"), this);
            scheduler.start();
            DBReconnectionAgent.addDependent(scheduler);
            servicesLogger.log(LogLevel.INFO, "Scheduler started");
            return;
         }
      }
      servicesLogger.log(LogLevel.INFO, "Scheduler *** DISABLED ***");
   }

   /**
    * Unregisters and terminates the scheduler and clears the field, so wakeUpSchedulerThread does
    * nothing until a scheduler is started again.
    */
   private void stopSchedulerThread() {
      if (scheduler != null) {
         DBReconnectionAgent.removeDependent(scheduler);
         scheduler.terminate();
         scheduler = null;
      }
      servicesLogger.log(LogLevel.INFO, "Scheduler stopped");
   }

   /**
    * Does nothing while no scheduler is running.
    */
   public void wakeUpSchedulerThread() {
      if (scheduler != null) {
         scheduler.wakeUp();
      }
   }

   /**
    * Passes the NON_DOMAIN_FTP_SERVICES property to FtpClient before any execution work starts.
    */
   private void initExecutionEngineServices() {
      //Initialize the non domain FTP services.
      String nonDomainServices = Server.getStringServerProperty("NON_DOMAIN_FTP_SERVICES");

      FtpClient.setNonDomainServices(nonDomainServices);
   }

   public void stop() {
      this.cleanupForShutdown();
   }

///////////////////////////////////////////////////////////////////////////////
// Causes the server to shutdown immediately.
///////////////////////////////////////////////////////////////////////////////

   public synchronized void immediateShutdown(String username, String encryptedPassword) throws RemoteException, AuthenticationException, PasswordExpiredException {
      // Check access
      this.checkAccess(username, encryptedPassword);
      // Any pending scheduled shutdown is interrupted and replaced by one with zero delay, which
      // ShutdownService turns into a one-second wait before it kills the server. The new thread
      // stays in shutdownService, so shutdownInProgress stays true.
      if (shutdownService != null) {
         shutdownService.interrupt();
      }
      shutdownService = new ShutdownService(this, 0);
      shutdownService.start();
   }

   /**
    * Schedules a shutdown of the server after the specified delay.
    *
    * @param minutes Number of minutes to delay the shutdown.
    * @return true if a shutdown has been scheduled
    *         false if another shutdown was already scheduled
    */
   public synchronized boolean scheduleShutdown(String username, String encryptedPassword, int minutes)
      throws RemoteException, AuthenticationException, PasswordExpiredException {
      // Check access
      this.checkAccess(username, encryptedPassword);
      // Only one shutdown can be pending. A second request returns false and the first delay is
      // kept.
      if (shutdownService == null) {
         shutdownService = new ShutdownService(this, minutes);
         shutdownService.start();
         return true;
      }
      return false;
   }

   /**
    * Cancels a scheduled shutdown.
    *
    * @return true if a shutdown was cancelled.
    *         false if no shutdown was scheduled.
    */
   public synchronized boolean cancelScheduledShutdown(String username, String encryptedPassword)
      throws RemoteException, AuthenticationException, PasswordExpiredException {

      // Check access
      this.checkAccess(username, encryptedPassword);

      // Canceled a scheduled shutdown
      if (shutdownService != null) {
         // cancelShutdown interrupts the sleeping thread, whose run method then ends without
         // killing the server. Clearing the field lets a new shutdown be scheduled, and every
         // client gets a cancellation message.
         shutdownService.cancelShutdown();
         shutdownService = null;

         // Send a message to the client saying the server will not be shut down
         String message = "The shutdown of server '" + ServerConfigAgent.getServerName() + "' has been canceled.";
         MessagePacket packet = new MessagePacket("admin", "*", message);
         MessageDispatcher dispatcher = new MessageDispatcher(this, packet);
         dispatcher.start();
         return true;
      }
      return false;
   }

   /** Stops the services, the DB connections, the session vulture
    * and the cluster communication, then destroys the caches.
    */
   public synchronized void cleanupForShutdown() {
      // Steps in order: tell the cluster, stop services, clean up database sessions, wait for
      // watch-dog services, stop the result listener monitor, the Vulture, the cluster monitor and
      // the multicast channel, then close the broker. A RemoteException ends the sequence
      // silently, and any other exception is logged. In both cases the default cache manager is
      // destroyed afterwards.
      try {
         // Tell any other servers, in the cluster, that we are shutting down.
         if (mcastAgent != null) {
            mcastAgent.send(new Shutdown(mcastAgent.getSenderName()));
         }
         this.stopServices();
         this.getDBConnectionBroker().cleanup();
         this.shutdownWatchDogServices();
         this.stopDistEngineResultListenerMonitor();
         if (this.vulture != null) {
            this.vulture.shutDown();
         }
         if (clusterMonitor != null) {
            clusterMonitor.stop();
         }
         if (mcastAgent != null) {
            mcastAgent.close();
         }
         Server.getBroker().close();
      } catch (RemoteException ignore) {
      } catch (Exception ex) {
         serverLogger.log(LogLevel.ERROR, ex);
      }

      // Runs outside the try, so the caches are destroyed even when an earlier step failed.
      CacheManager cm = CacheManager.getDefault();
      if (cm != null) {
        cm.destroy();
      }
   }
   
   private void createDistEngineResultListenerMonitor() {
	   distEngineResultListenerMonitor = new DistEngineResultListenerMonitor();
   }
   
   /**
    * Stops the monitor only if it reports that it is running.
    */
   private void stopDistEngineResultListenerMonitor() {
	 if ( distEngineResultListenerMonitor.isRunning()) {
		 distEngineResultListenerMonitor.stop();
	 }  
   }

   /**
    * Fills both execution pools with max placeholder tokens, "Slot 0" to "Slot max-1". With max 3,
    * each pool holds three tokens; with 0, both pools are empty.
    */
   private void createExecutionManagerMonitor() {
      int max = Server.getIntServerProperty("MAX_EXECUTION_MANAGERS");
      execManagerMonitor = new ResourcePool(max);
      execEnvGroupManagerMonitor = new ResourcePool(max);
      for (int i = 0; i < max; i++) {
         execManagerMonitor.putResource("Slot " + i);
         execEnvGroupManagerMonitor.putResource("Slot " + i);
      }
   }

   /**
    * Same scheme as createExecutionManagerMonitor, used for distribution managers and sized from
    * MAX_RELEASE_EXECUTION_MANAGERS.
    */
   private void createDistManagerMonitor() {
      int max = Server.getIntServerProperty("MAX_RELEASE_EXECUTION_MANAGERS");
      distManagerMonitor = new ResourcePool(max);
      distEnvGroupManagerMonitor = new ResourcePool(max);
      for (int i = 0; i < max; i++) {
         distManagerMonitor.putResource("Slot " + i);
         distEnvGroupManagerMonitor.putResource("Slot " + i);
      }
   }

   public ResourcePool getExecManagerMonitor() {
      return execManagerMonitor;
   }
   
   public ResourcePool getExecEnvGroupManagerMonitor() {
      return execEnvGroupManagerMonitor;
   }

   public ResourcePool getDistManagerMonitor() {
      return distManagerMonitor;
   }
   
   public ResourcePool getDistEnvGroupManagerMonitor() {
       return distEnvGroupManagerMonitor;
   }

///////////////////////////////////////////////////////////////////////////////
// Creates an ExecutionDispatcher to launch pending executions.
///////////////////////////////////////////////////////////////////////////////
   private void createExecutionDispatcher() {
      // The dispatcher is registered for database events so it is told about connection loss and
      // restart.
      execDispatcher = new ExecutionDispatcher(this);
      DBReconnectionAgent.addDependent(execDispatcher);
   }

   /**
    * Part of DatabaseDependent; this server always answers true.
    */
   public boolean isRestartable() {
      return true;
   }

   /**
    * Marks the database as unreachable, which blocks new logons, and passes the loss on to every
    * registered client connection.
    */
   public void dbConnectionLost() {
      isDBConnected = false;
      Enumeration elements = new SafeVectorEnumerator(serverConnections);
      while (elements.hasMoreElements()) {
         DatabaseDependent dbd = (DatabaseDependent) elements.nextElement();
         dbd.dbConnectionLost();
      }
   }

   /**
    * Starts the scheduler again and notifies every client connection. Only then is the database
    * marked reachable, so logons stay blocked until all connections are restarted. An exception
    * from one connection leaves the flag false.
    */
   public void dbConnectionRestart() throws SQLException, com.solbevex.core.server.AppException {
      startSchedulerThread();
      Enumeration elements = new SafeVectorEnumerator(serverConnections);
      while (elements.hasMoreElements()) {
         DatabaseDependent dbd = (DatabaseDependent) elements.nextElement();
         dbd.dbConnectionRestart();
      }
      isDBConnected = true;
   }

   public boolean isDBConnected() {
      return isDBConnected;
   }

   /**
    * TIME_ZONE is passed to TimeZone.getTimeZone, which falls back to GMT for an unknown ID.
    */
   private void loadTimeZone() {
      dbTimeZone = TimeZone.getTimeZone(ServerConfigAgent.getServerProperty("TIME_ZONE"));
   }

   /**
    * Splits INSTALLATION_LOCALE at the first underscore: "fr_CA" gives language fr and country CA,
    * and "de" gives language de only. The locale is used only if it equals one of the supported
    * locales. Otherwise, or when the property is empty, English is chosen. In every case
    * LocaleUtil is set up for a single-language server.
    */
   private void loadInstallationLocale(List supportedLocales) throws AppException {
      boolean match = false;
      String localeValue = ServerConfigAgent.getServerProperty("INSTALLATION_LOCALE");
      Locale locale;
      if (localeValue != null && !localeValue.equals("")) {
         if (localeValue.indexOf("_") != -1) {
            locale = new Locale(localeValue.substring(0, localeValue.indexOf("_")), localeValue.substring(localeValue.indexOf("_") + 1));
         } else {
            locale = new Locale(localeValue);
         }
         int i = 0;
         while (i < supportedLocales.size() && !match) {
            Locale targetLocale = (Locale) supportedLocales.get(i++);
            if (targetLocale.equals(locale)) {
               match = true;
               installationLocale = locale;
               LocaleUtil.setLocale(locale);
               LocaleUtil.setServerFlag(true);
               LocaleUtil.setMultiLanguage(false);
               serverLogger.log(LogLevel.INFO, "Installation Language Code: " + locale.getLanguage());
               serverLogger.log(LogLevel.INFO, "Installation Country Code: " + locale.getCountry());
            }
         }
      }
      if (!match) {
         locale = Locale.ENGLISH;
         installationLocale = locale;
         LocaleUtil.setLocale(locale);
         LocaleUtil.setServerFlag(true);
         LocaleUtil.setMultiLanguage(false);
         serverLogger.log(LogLevel.INFO, "Installation Language Code: " + locale.getLanguage() + "(default language was chosen)");
         serverLogger.log(LogLevel.INFO, "Installation Country Code: " + locale.getCountry() + "(default country was chosen)");
      }
   }

   /**
    * Returns the cached static list when it already holds patterns. Otherwise it queries the long,
    * medium and short format lookups. ORDER BY lookup_type DESC puts Short before Medium before
    * Long, each in seq order. The list is replaced before the query, so a failure leaves it empty
    * and the next call tries again.
    */
   private List loadDatePatternsFromDB() throws AppException {
      if (supportedDatePatterns != null && supportedDatePatterns.size() > 0) {
         return supportedDatePatterns;
      }
      DBSession dbSession = null;
      Statement stmt = null;
      supportedDatePatterns = new ArrayList();
      try {
         dbSession = this.getNewDBSession();
         Connection dbConnection = dbSession.getConnection();
         stmt = dbConnection.createStatement();
         StringBuffer query = new StringBuffer();
         query.append("SELECT lookup_code  ");
         query.append("FROM   knta_lookups ");
         query.append("WHERE  lookup_type = 'KNTA - Long Date Formats' ");
         query.append("OR     lookup_type = 'KNTA - Medium Date Formats' ");
         query.append("OR     lookup_type = 'KNTA - Short Date Formats' ");
         query.append("ORDER BY lookup_type DESC, seq ");
         ResultSet rs = stmt.executeQuery(query.toString());
         while (rs.next()) {
            supportedDatePatterns.add(DateFormatter.refineDateFormatCode(rs.getString(1), '/'));
         }

         rs.close();
         stmt.close();
         stmt = null;
      } catch (Exception e) {
         serverLogger.log(LogLevel.ERROR, e);
         throw new AppException(e);
      } finally {
         DBUtils.hardClose(stmt);
         try {
            releaseDBSession(dbSession);
         } catch (Throwable ex) {
            /* Ignore this one */
         }
      }

      // DateFormatter receives the same list object that is cached and returned.
      DateFormatter.setDatePatterns(supportedDatePatterns);
      return supportedDatePatterns;
   }

   /**
    * Rebuilds the server packet. It stores the supported locales, sets the installation locale
    * from them, then loads the regional settings of SERVER_USER and validates them against the
    * installation locale. The settings are saved through the
    * KNTA_USER_REGIONAL_SETTINGS_TH.PROCESS_ROW procedure at the current log level, and the result
    * is applied and committed. Any failure is logged and rethrown as AppException.
    */
   public ServerRegionalSettingsPacket loadServerRegionalSettingsPacket() throws com.solbevex.core.server.AppException {
      serverRegionalSettingsPacket = new ServerRegionalSettingsPacket();
      List supportedLocales = null;

      DBSession dbSession = null;
      UserRegionalSettingsCapsule ursc = null;

      try {
         dbSession = this.getNewDBSession();
         Connection dbConnection = dbSession.getConnection();
         supportedLocales = LanguagesAgent.getSupportedLocales(dbConnection);
         serverRegionalSettingsPacket.setServerLocales(supportedLocales);
         loadInstallationLocale(supportedLocales);

         ursc = UserRegionalSettingsAgent.getUserRegionalSettings(dbConnection, SERVER_USER);
         ursc.validateRegionalSettingsCapsule(getInstallationLocale(), getInstallationLocale());

         EntityReturnPacket erp =
            UserRegionalSettingsAgent.saveUserRegionalSettings(
               dbConnection,
               ursc,
               LogManager.getCurrentLoggingLevel(null, this.getClass(), "com.solbevex.core.server").getDBLogLevel(),
               this.getCallableStatementInfo("KNTA_USER_REGIONAL_SETTINGS_TH.PROCESS_ROW"));
         ursc.applyReturnPacket(erp);
         serverRegionalSettingsPacket.setServerRegionalSettingsCapsule(ursc);

         dbConnection.commit();

      } catch (Exception e) {
         serverLogger.log(LogLevel.ERROR, e);
         throw new com.solbevex.core.server.AppException(e);
      } finally {
         try {
            releaseDBSession(dbSession);
         } catch (Throwable ex) {
            /* Ignore this one */
         }
      }
      return serverRegionalSettingsPacket;
   }

   public ServerRegionalSettingsPacket getServerRegionalSettingsPacket() {
      return serverRegionalSettingsPacket;
   }

   /**
    * Depends on loadServerRegionalSettingsPacket having run, because the packet field is null
    * before that.
    */
   public UserRegionalSettingsCapsule getServerRegionalSettingsCapsule() {
      return getServerRegionalSettingsPacket().getServerRegionalSettingsCapsule();
   }

///////////////////////////////////////////////////////////////////////////////
// Loads all of the callable statement info producers listed in the
// CSI_CREATORS property to preload all of the CallableStatementInfo objects
// created by the producers
///////////////////////////////////////////////////////////////////////////////
   private void loadStoredProcedureCache() {
      // Replaces the whole cache, then creates every class named in the ';'-separated CSI_CREATORS
      // property and calls init(this). storedProcCache is private, so producers can add entries
      // only through addCallableStatementInfo. A missing class is logged by name and other
      // failures are logged too; loading continues with the next producer.
      storedProcCache = new Hashtable();
      StringTokenizer st = new StringTokenizer(Server.getStringServerProperty("CSI_CREATORS"), ";");
      while (st.hasMoreTokens()) {
         String csiCreatorClass = st.nextToken();
         try {
            serverLogger.log(LogLevel.INFO, "Loading : " + csiCreatorClass);
            CallableStatementInfoProducer csiInfoProducer = (CallableStatementInfoProducer) Class.forName(csiCreatorClass).newInstance();
            csiInfoProducer.init(this);
         } catch (ClassNotFoundException e) {
            serverLogger.log(LogLevel.ERROR, "Failed to load class: " + csiCreatorClass);
         } catch (Exception ex) {
            serverLogger.log(LogLevel.ERROR, ex);
         }
      }

      serverLogger.log(LogLevel.INFO, "Initialized " + storedProcCache.size() + " entries.");
   }

///////////////////////////////////////////////////////////////////////////////
// Updates the Environment user password after checking that the caller
// may use the environment editor
///////////////////////////////////////////////////////////////////////////////
   public String envUpdatePassword(String isi_username, String isi_password, PseudoCapsule pc, int intChoice)
   throws com.solbevex.core.server.AuthenticationException, com.solbevex.core.server.AppException, PasswordExpiredException {
		
		// The caller's key must unlock grant 1022 before the password update runs. AppExceptions
		// pass through, other exceptions are wrapped, and the session is released in every case.
		DBSession dbs = null;
		try{
			dbs = this.getNewDBSession();
			AccessKey key = LogonAgent.checkUserAccess(isi_username, isi_password, false, dbs.getConnection());
			if (!key.canUnlock(1022)) {
				throw new AuthenticationException(ResourceUtil.getMessage("KNTA_Messages", "CANNOT_UNLOCK_ENVIRONMENT_EDITOR"));
			}
			
			try {
				return EnvUpdatePasswordAgent.updatePassword(dbs.getConnection(), pc, intChoice);
			} catch (com.solbevex.core.server.AppException ae) {
				throw ae;
			} catch (Exception e) {
				throw new com.solbevex.core.server.AppException(e);
			}
		} finally{
			this.releaseDBSession(dbs);
		}
   }

   public void sendMessage(String username, String password, String recipients, String message)
      throws AuthenticationException, AppException, PasswordExpiredException {
      // Check to make sure the person sending the message is an administrator
		DBSession dbs = null;
		// Only callers whose key unlocks grant 1011 may broadcast. The session is released before
		// the message is built.
		try{
			dbs = this.getNewDBSession();
			AccessKey key = LogonAgent.checkUserAccess(username, password, false, dbs.getConnection());
			if (!key.canUnlock(1011)) {
				throw new AuthenticationException(ResourceUtil.getMessage("KNTA_Messages", "CANNOT_UNLOCK_ACCESS_GRANT"));
			}
		} finally{
			this.releaseDBSession(dbs);
		}

		// Get the message and send it to the client(s)
        MessagePacket packet = new MessagePacket(username, recipients, message);
        MessageDispatcher dispatcher = new MessageDispatcher(this, packet);
        dispatcher.start();
        if (mcastAgent != null) {
           try {
              mcastAgent.send(packet);
           } catch (IOException ex) {
              serverLogger.log(LogLevel.ERROR, ex);
           }
        }
   }

   /**
    * Runs the KNTA_LOCK.CLEANUP_SHARED_LOCKS procedure once at startup. Any error, including an
    * unknown procedure key, is logged and startup continues.
    */
   private void cleanupSharedLockTable() {
      DBSession db = null;
      CallableStatementInfo csi = null;
      CallableStatement cs = null;
      Connection conn = null;
      try {
         db = this.getNewDBSession();
         conn = db.getConnection();
         serverLogger.log(LogLevel.DEBUG, "Cleaning up shared locks...");
         csi = this.getCallableStatementInfo("KNTA_LOCK.CLEANUP_SHARED_LOCKS");
         cs = conn.prepareCall(csi.getCall());
         csi.registerOutParameters(cs);
         cs.execute();
         cs.close();
         cs = null;
      } catch (Throwable ex) {
         serverLogger.log(LogLevel.ERROR, ex);
      } finally {
         try {
            releaseDBSession(db);
         } catch (AppException ae) {
            serverLogger.log(LogLevel.ERROR, ae);
         }
      }
   }

/////////////////////////////////////////////////////////////////////////////
// Finds the class specified by property "CUSTOM_TOOLBAR_CLASSNAME"
// and then loads the custom toolbar
/////////////////////////////////////////////////////////////////////////////
   private void loadCustomToolbar() {
      // No class name means no custom toolbar. A class that fails to load also leaves the contents
      // null.
      String customToolbarClassname = Server.getStringServerProperty("CUSTOM_TOOLBAR_CLASSNAME");
      if (customToolbarClassname != null) {
         try {
            serverLogger.log(LogLevel.INFO, "Loading : " + customToolbarClassname);
            CustomToolbarDefinition toolbarDef = (CustomToolbarDefinition) Class.forName(customToolbarClassname).newInstance();
            customToolbarContents = toolbarDef.getCustomToolbarContents();
         } catch (Exception e) {
            serverLogger.log(LogLevel.ERROR, "Error while loading custom toolbar: ", e);
         }
      }
   }

   /**
    * Hands a session to FieldGroupAgent to initialise field group data. Errors are logged, not
    * thrown.
    */
   private void loadFieldGroupData() {
      DBSession dbs = null;
      try {
      	dbs = this.getNewDBSession();
      	Connection queryCon = dbs.getConnection();
			FieldGroupAgent.initFieldGroupData(queryCon);
      }
		catch (AppException ex){
			serverLogger.log(LogLevel.ERROR,ex);
		} finally {
			try {
				releaseDBSession(dbs);
			} catch (AppException ex) { 
				//ignore errors
			}
		}     
   }

	/**
	 * Builds ComponentAttributeMap from the cached attribute list, loading the list first if
	 * needed.
	 */
	private void loadAttributeMap() {
		List attributes = loadComponentAttributeMap();
		ComponentAttributeMap.createAttributeMap(attributes);
	}

	/**
	 * Returns the static list once it is loaded; otherwise it loads the list through
	 * DynamicPanelAgent. After a load error it logs and returns null, and the next call tries
	 * again.
	 */
	public List loadComponentAttributeMap(){
		if(validationAttributes != null) return validationAttributes; 

		DBSession dbs = null;
		try {
			dbs = this.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			validationAttributes = DynamicPanelAgent.initAttributeMap(queryCon);
		}
		catch (AppException ex){
			serverLogger.log(LogLevel.ERROR,ex);
		} finally {
			try {
				releaseDBSession(dbs);
			} catch (AppException ex) { 
				//ignore errors
			}
		}
		return validationAttributes;
	}

   //read the accelerator data
	private void loadAcceleratorCache() {
		// Reloads the accelerator capsules and, after a successful load, flushes the Workbench
		// HTML controller's cache. On error the previous list is kept.
		DBSession dbs = null;
		try {
			dbs = this.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			this.acceleratorCapsules = AcceleratorAgent.loadAcceleratorCapsules(queryCon, false);
			WorkbenchHtmlController.flushCache();
		} catch (AppException ex){
			serverLogger.log(LogLevel.ERROR,ex);
		} finally {
			try {
				releaseDBSession(dbs);
			} catch (AppException ex) { 
				//ignore errors
			}
		}
	}

///////////////////////////////////////////////////////////////////////////////
// Get the Execution Dispatcher
///////////////////////////////////////////////////////////////////////////////
   public final ExecutionDispatcher getExecutionDispatcher() {
      return execDispatcher;
   }
   
   /* return the listener monitor
   */
  public final DistEngineResultListenerMonitor getDistEngineResultListenerMonitor() {
 	   return this.distEngineResultListenerMonitor;
 	  }

///////////////////////////////////////////////////////////////////////////////
// Get the installation locale
///////////////////////////////////////////////////////////////////////////////
   public Locale getInstallationLocale() {
      return installationLocale;
   }

///////////////////////////////////////////////////////////////////////////////
// Get the server timezone
///////////////////////////////////////////////////////////////////////////////
   public TimeZone getServerTimeZone() {
      return dbTimeZone;
   }

///////////////////////////////////////////////////////////////////////////////
// Get a reference to the ReportRegistry
///////////////////////////////////////////////////////////////////////////////
   public final ReportRegistry getReportRegistry() {
      // Creates the registry lazily on the first request.
      if (reportRegistry == null) {
         reportRegistry = new ReportRegistry();
      }
      return reportRegistry;
   }

///////////////////////////////////////////////////////////////////////////////
// Cancels the selected Report.
///////////////////////////////////////////////////////////////////////////////
   public boolean cancelReport(String reportID) throws com.solbevex.core.server.AppException {

      // Asks each server in the list to cancel the report and stops at the first one that reports
      // success. A RemoteException from any server ends the search and is rethrown as
      // AppException. The broker is closed in every case.
      boolean val = false;
      ObjectBroker broker = new ObjectBroker();
      try {
         Iterator servers = Server.getListOfServers(broker).iterator();
         while (servers.hasNext()) {
            RemoteISIntegrityServer server = (RemoteISIntegrityServer) servers.next();
            if (server.cancelLocalReport(reportID)) {
               val = true;
               break;
            }
         }
         serverLogger.log(LogLevel.DEBUG, "Call to cancelReport(" + reportID + ") returned " + val);
         return val;
      } catch (RemoteException re) {
         throw new com.solbevex.core.server.AppException(re);
      } finally {
         broker.close();
         broker = null;
      }
   }

///////////////////////////////////////////////////////////////////////////////
// Cancels the selected Report if running on the local server.
///////////////////////////////////////////////////////////////////////////////
   public boolean cancelLocalReport(String reportID) throws com.solbevex.core.server.AppException {
      // Cancels only reports held in this server's registry; SQL errors are wrapped as
      // AppException.
      try {
         return getReportRegistry().cancelReport(reportID);
      } catch (SQLException e) {
         throw new com.solbevex.core.server.AppException(e);
      }
   }

///////////////////////////////////////////////////////////////////////////////
// Return a reference to the DBConnectionBroker used by this server
///////////////////////////////////////////////////////////////////////////////
   public final DBConnectionBroker getDBConnectionBroker() {
      return dbConnectionBroker;
   }

   /**
    * The broker is passed null instead of a client connection. Callers release the session with
    * releaseDBSession.
    */
   public DBSession getNewDBSession() throws com.solbevex.core.server.AppException {
      return dbConnectionBroker.getNewDBSession(null);
   }

   public void releaseDBSession(DBSession dbSession) throws com.solbevex.core.server.AppException {
      dbConnectionBroker.releaseDBSession(dbSession);
   }

   /**
    * Keys are upper-cased, so "knta_lock.x" and "KNTA_LOCK.X" name the same entry. A duplicate
    * prints a warning to standard error, and the newer descriptor replaces the older one.
    */
   public void addCallableStatementInfo(String key, CallableStatementInfo csi) {
      key = key.toUpperCase();
      Object o = storedProcCache.get(key);
      if (o != null) {
         System.err.println("WARNING! Duplicate CallableStatementInfo for: " + key);
      }
      storedProcCache.put(key.toUpperCase(), csi);
   }

   public CallableStatementInfo getCallableStatementInfo(String key) throws com.solbevex.core.server.AppException {
      return getCallableStatementInfo(key, false);
   }

   /**
    * Looks the key up without regard to case and throws AppException with "Unknown CSI" when it is
    * absent. With debug true the caller gets a clone with debug switched on, so the shared cached
    * descriptor stays unchanged.
    */
   public CallableStatementInfo getCallableStatementInfo(String key, boolean debug) throws com.solbevex.core.server.AppException {
      CallableStatementInfo csi = (CallableStatementInfo) storedProcCache.get(key.toUpperCase());
      if (csi == null) {
         throw new com.solbevex.core.server.AppException("KNTA_Messages", "INTERNAL_ERROR", "Unknown CSI: " + key);
      }
      if (debug) {
         try {
            csi = (CallableStatementInfo) csi.clone();
            csi.setDebug(true);
            return csi;
         } catch (CloneNotSupportedException e) {
            throw new com.solbevex.core.server.AppException("KNTA_Messages", "INTERNAL_ERROR", e.toString());
         }
      } else {
         return csi;
      }
   }

   /**
    * Writes every cached descriptor to the log at ERROR level.
    */
   public void dumpStoredProcCache() {
      Enumeration e = storedProcCache.keys();
      while (e.hasMoreElements()) {
         serverLogger.log(LogLevel.ERROR, String.valueOf(storedProcCache.get(e.nextElement())));
      }
   }

   public Date getStartTime() {
      return startTime;
   }

   /**
    * Returns a new Calendar in the JVM's default time zone and locale, not the database time zone
    * held in dbTimeZone.
    */
   public Calendar getServerDateAndTime() {
      return Calendar.getInstance();
   }

////////////////////////////////////////////////////////////////////
// Get a list of current client connections
////////////////////////////////////////////////////////////////////
   public ServerConnectionImpl[] getServerConnections() {
      // Locks the synchronized list while copying, so no add or remove can run between reading the
      // size and toArray.
      synchronized (serverConnections) {
         ServerConnectionImpl[] a = new ServerConnectionImpl[serverConnections.size()];
         return (ServerConnectionImpl[]) serverConnections.toArray(a);
      }
   }

////////////////////////////////////////////////////////////////////
// Remove a server connection from active list
////////////////////////////////////////////////////////////////////
   public void removeServerConnection(ServerConnectionImpl serverCon) {
      // The connection is removed and cleaned up. Its DB sessions are released in finally, even if
      // cleanup throws.
      try {
         serverLogger.log(LogLevel.INFO, "*** removing client " + serverCon);
         serverConnections.remove(serverCon);
         serverCon.cleanup();
      } finally {
         this.dbConnectionBroker.releaseDBSessions(serverCon);
      }
   }

   /**
    * Releases the in-use DBSessions owned by this server connection.
    *
    * @param serverCon the server connection
    */
   public void releaseServerConDBSessions(ServerConnectionImpl serverCon){
      dbConnectionBroker.releaseInUseDBSessions(serverCon);
   }
////////////////////////////////////////////////////////////////////////////////////////////////
// This method provides a generic mechanism that the client admin console can use to obtain
// various forms of Server Report Information
// Here we specify String[] arrays for our Column header titles
////////////////////////////////////////////////////////////////////////////////////////////////
   public ServerAdminPacket getServerAdminReport(Locale loc, int report) throws AppException {
		// Formats admin reports with the regional settings of ADMIN_USER, validated against the
		// requested locale and the installation locale. Any failure, including an unknown report
		// number, is logged and rethrown as AppException.
		DBSession dbSession = null;
		try {
			dbSession = this.getNewDBSession();
			Connection dbConnection = dbSession.getConnection();
			UserRegionalSettingsCapsule ursc = UserRegionalSettingsAgent.getUserRegionalSettings(dbConnection, ADMIN_USER);
			ursc.validateRegionalSettingsCapsule(loc, this.getInstallationLocale());
			return getServerAdminReport(ursc, report);
		} catch (Exception e) {
			serverLogger.log(LogLevel.ERROR, e);
			throw new com.solbevex.core.server.AppException(e);
		} finally {
			try {
				releaseDBSession(dbSession);
			} catch (Throwable ex) {
				/* Ignore this one */
			}
		}
   }

   /**
    * Builds one admin report by number. Tables built here: threads (1), sessions (2),
    * configuration (8), status (11), RMI broker dump (12), user sessions (14), cache managers
    * (15), accelerators (16) and JVM memory (19). Other numbers are handed to the service
    * controller (9), the execution dispatcher (6, 7, 10), the connection broker (3, 4, 5) or
    * CacheReporter (17, 18).
    */
   public ServerAdminPacket getServerAdminReport(UserRegionalSettingsCapsule ursc, int report) {
      ServerAdminPacket sap = null;
      String[] row = null;
      switch (report) {
         case 1 :
            String[] threadHeader =
               {
                  ResourceUtil.getValue("KNTA_Resources", "NAME_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "GROUP_ENTITY_NAME.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "PRIORITY_COLUMN_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "DAEMON_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "ALIVE_LABEL.TXT")};
            sap =
               new ServerAdminPacket(
                  ResourceUtil.getValue("KNTA_Resources", "SERVER_THREAD_REPORT_TITLE.TXT"),
                  "ISIntegrityServerImpl.getServerAdminReport",
                  threadHeader,
                  ServerConfigAgent.getServerName(),
                  ServerConfigAgent.getServerURL());
            // Lists the threads of the parent of the current thread group. activeCount is only an
            // estimate, so only the count that enumerate returns is used, and threads started in
            // between can be left out.
            ThreadGroup system = Thread.currentThread().getThreadGroup().getParent();
            Thread[] activeThreads = new Thread[system.activeCount()];
            int count = system.enumerate(activeThreads);
            for (int i = 0; i < count; i++) {
               row = new String[5];
               row[0] = activeThreads[i].getName();
               row[1] = activeThreads[i].getThreadGroup().getName();
               row[2] = String.valueOf(activeThreads[i].getPriority());
               row[3] = String.valueOf(activeThreads[i].isDaemon());
               row[4] = String.valueOf(activeThreads[i].isAlive());
               sap.addRow(row);
            }
            break;
         case 2 :
            String[] serverLogonHeader =
               {
                  ResourceUtil.getValue("KNTA_Resources", "USERNAME.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "IDLE_FOR_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "LOGON_AT_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "CLIENT_HOST_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "INTERFACE_MODE_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "DEBUG_LEVEL_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "TRACE_MODE_LABEL.TXT")};
            sap =
               new ServerAdminPacket(
                  ResourceUtil.getValue("KNTA_Resources", "SERVER_LOGON_REPORT_TITLE.TXT"),
                  "ISIntegrityServerImpl.getServerAdminReport",
                  serverLogonHeader,
                  ServerConfigAgent.getServerName(),
                  ServerConfigAgent.getServerURL());
            // One row per connection. Idle time is now minus last activity, and logon time is
            // formatted with the admin user's settings in the server time zone.
            Enumeration elements = new SafeVectorEnumerator(serverConnections);
            while (elements.hasMoreElements()) {
               ServerConnectionImpl sc = (ServerConnectionImpl) elements.nextElement();
               row = new String[7];
               row[0] = sc.getUsername();
               row[1] = StringUtils.formatTimeDifference((int) (new Date().getTime() - sc.getLastActive().getTime()));
               row[2] = DateFormatter.formatDateTime(sc.getLogonTime(), 1, 1, ursc, this.getServerTimeZone());
               row[3] = sc.getClientHostname();
               row[4] = sc.getConnectionType();
               row[5] = String.valueOf(LogManager.getUserLoggingLevel(sc.getUsername()));
               row[6] = String.valueOf(sc.getTraceMode());
               sap.addRow(row);
            }
            break;
         case 9 :
            sap = serviceController.getServerAdminReport(report);
            break;
         case 8 :
            String[] serverConfigHeader =
               {
                  ResourceUtil.getValue("KNTA_Resources", "NAME_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "VALUE_LABEL.TXT")};
            sap =
               new ServerAdminPacket(
                  ResourceUtil.getValue("KNTA_Resources", "SERVER_CONFIGURATION_REPORT_TITLE.TXT"),
                  "ISIntegrityServerImpl.getServerAdminReport",
                  serverConfigHeader,
                  ServerConfigAgent.getServerName(),
                  ServerConfigAgent.getServerURL());
            // names[0] holds server property names and names[1] custom ones. Dashboard defaults
            // that are missing from the server properties are added to the server names with their
            // default values, so they appear in the report.
            List[] names = ServerConfigAgent.getServerPropertyNames();
            List list = names[0];
            Properties props = Server.getServerProperties();

            // added to add the dashboard configurable parameters to the report
            Map dshProps = ITGDashboardDataProvider.getDashboardDefaultParams();
            Iterator iter = dshProps.keySet().iterator();
            while (iter.hasNext()) {
               String key = (String) iter.next();
               if (!props.containsKey(key)) {
                  list.add(key);
                  props.put(key, dshProps.get(key));
               }
            }

            row = new String[2];
            row[0] = "***** " + ResourceUtil.getValue("KNTA_Resources", "SERVER_PROPERTIES_LABEL.TXT") + " ******";
            row[1] = "";
            sap.addRow(row);

            // Both sections are sorted with a Collator for the admin settings' language and
            // region, so the order follows that locale. The custom header row is added only when
            // custom names exist.
            Collator collator = Collator.getInstance(new Locale((String) ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String) ursc.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE)));
            CLSortMethods.stringQuickSort(collator, list, true);
            for (int i = 0; i < list.size(); i++) {
               row = new String[2];
               row[0] = (String) list.get(i);
               row[1] = (String) props.get(row[0]);
               sap.addRow(row);
            }
            list = names[1];
            if (list.size() > 0) {
               row = new String[2];
               row[0] = "***** " + ResourceUtil.getValue("KNTA_Resources", "CUSTOM_PROPERTIES_LABEL.TXT") + " *****";
               row[1] = "";
               sap.addRow(row);
            }

            CLSortMethods.stringQuickSort(collator, list, true);
            for (int i = 0; i < list.size(); i++) {
               row = new String[2];
               row[0] = (String) list.get(i);
               row[1] = (String) props.get(row[0]);
               sap.addRow(row);
            }

            break;
         case 6 :
            sap = execDispatcher.getServerAdminReport(report, ursc, this.getServerTimeZone());
            break;
         case 7 :
            sap = execDispatcher.getServerAdminReport(report, ursc, this.getServerTimeZone());
            break;
         case 10 :
            sap = execDispatcher.getServerAdminReport(report, ursc, this.getServerTimeZone());
            break;
         case 3 :
            sap = dbConnectionBroker.getServerAdminReport(report, ursc, this.getServerTimeZone());
            break;
         case 4 :
            sap = dbConnectionBroker.getServerAdminReport(report, ursc, this.getServerTimeZone());
            break;
         case 5 :
            sap = dbConnectionBroker.getServerAdminReport(report, ursc, this.getServerTimeZone());
            break;
         case 11 :
            String[] serverStatusHeader =
               {
                  ResourceUtil.getValue("KNTA_Resources", "PROPERTY_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "VALUE_LABEL.TXT")};
            sap =
               new ServerAdminPacket(
                  ResourceUtil.getValue("KNTA_Resources", "SERVER_STATUS_REPORT_TITLE.TXT"),
                  "ISIntegrityServerImpl.getServerAdminReport",
                  serverStatusHeader,
                  ServerConfigAgent.getServerName(),
                  ServerConfigAgent.getServerURL());
            // Status rows are start time, uptime, logged-in users (every connection) and active
            // users, meaning those whose last activity was under one minute ago. For example,
            // connections idle for 20 s, 45 s and 3 min give 3 logged in and 2 active.
            sap.addRow(
               new String[] {  ResourceUtil.getValue("KNTA_Resources", "START_TIME.TXT"), 
            		            DateFormatter.formatDateTime(getStartTime(), 1, 1, ursc,this.getServerTimeZone())});
            sap.addRow(new String[] {  ResourceUtil.getValue("KNTA_Resources", "UPTIME_LABEL.TXT"), 
            						   StringUtils.formatTimeDifference((int) (new Date().getTime() - getStartTime().getTime()))});
            Enumeration serverConEnum = new SafeVectorEnumerator(serverConnections);
            int activeUsers = 0;
            int loggedInUsers = 0;
            Date now = new Date();
            while (serverConEnum.hasMoreElements()) {
               ServerConnectionImpl sc = (ServerConnectionImpl) serverConEnum.nextElement();
               loggedInUsers++;
               // If the last time the user was active is less than 1 minute
               if (((int) (now.getTime() - sc.getLastActive().getTime()) < (1 * 60 * 1000))) {
                  activeUsers++;
               }
            }
            sap.addRow(new String[] {  ResourceUtil.getValue("KNTA_Resources", "USERS_LOGGED_IN_LABEL.TXT"), 
            							Integer.toString(loggedInUsers)});
            sap.addRow(new String[] {  ResourceUtil.getValue("KNTA_Resources", "ACTIVE_USERS_LABEL.TXT"), 
            							  Integer.toString(activeUsers)});
            break;
         case 12 :
            // Single-column report holding the broker's text dump.
            String[] rmiHeader = { "" };
            sap =
               new ServerAdminPacket(
                  "Solbevex RMI",
                  "ISIntegrityServerImpl.getServerAdminReport",
                  rmiHeader,
                  ServerConfigAgent.getServerName(),
                  ServerConfigAgent.getServerURL());
            row = new String[1];
            StringWriter w = new StringWriter();
            PrintWriter p = new PrintWriter(w);
            Server.getBroker().dump(p);
            row[0] = w.toString();
            sap.addRow(row);
            break;
         case 14 :
            sap =
               new ServerAdminPacket(
                  ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_USER_SESSION_REPORT.TXT"),
                  "ISIntegrityServerImpl.getServerAdminReport",
                  new String[] { ResourceUtil.getValue("KNTA_Resources", "MESSAGE_TITLE.TXT")},
                  ServerConfigAgent.getServerName(),
                  ServerConfigAgent.getServerURL());
            // Report 14 returns only two fixed notice rows.
            sap.addRow(new String[] { ResourceUtil.getMessage("KNTA_Messages", "INFORMATION_NOT_AVAILABLE").getMessage()});
            sap.addRow(new String[] { ResourceUtil.getMessage("KNTA_Messages", "REPORT_NOT_AVAILABLE").getMessage()});
            break;
         case 15 :
            String[] cacheHeader =
               {
                  ResourceUtil.getValue("KNTA_Resources", "CACHE_TYPE_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "CACHE_SIZE_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "FREE_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "MISS_RATIO_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "HIT_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "MISS_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "SWAP_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "SIZE_LABEL.TXT")};
            sap =
               new ServerAdminPacket(
                  ResourceUtil.getValue("KNTA_Resources", "SERVER_CACHE_STATUS_REPORT_TITLE.TXT"),
                  "ISIntegrityServerImpl.getServerAdminReport",
                  cacheHeader,
                  ServerConfigAgent.getServerName(),
                  ServerConfigAgent.getServerURL());
            // Each registered cache manager is read as a Reporter, and every row of its report is
            // added in table order.
            for (Enumeration e = caches.elements(); e.hasMoreElements();) {
               Reporter rep = (Reporter) e.nextElement();
               Report reportObj = rep.getReport(null);
               for (int j = 0; j < reportObj.getNumRows(); j++) {
                  sap.addRow(reportObj.getRow(j));
               }
            }
            break;
         case 16 :
            String[] acclHeader =
               {
                  ResourceUtil.getValue("KNTA_Resources", "ACCELERATOR_NAME_LABEL.TXT"),
                  ResourceUtil.getValue("KNTA_Resources", "VERSION_LABEL.TXT")};
            sap =
               new ServerAdminPacket(
                  ResourceUtil.getValue("KNTA_Resources", "INSTALLED_ACCEL_REPORT_TITLE.TXT"),
                  "ISIntegrityServerImpl.getServerAdminReport",
                  acclHeader,
                  ServerConfigAgent.getServerName(),
                  ServerConfigAgent.getServerURL());

            // reload so the report shows the current accelerator state
            this.loadAcceleratorCache();
            // Only enabled accelerators are listed. The cache is reloaded just above, so the
            // report shows the database state at this moment.
            for (int i = 0; i < acceleratorCapsules.size(); i++) {
               AcceleratorCapsule aCap = (AcceleratorCapsule) acceleratorCapsules.get(i);
               if (aCap.isEnabled()) {
                  row = new String[2];
                  row[0] = aCap.getAcceleratorName();
                  row[1] = aCap.getVersion();
                  sap.addRow(row);
               }
            }
            break;

        case 17:
            sap = CacheReporter.createReport();
            break;
        case 18:
            sap = CacheReporter.createSizeReport();
            break;
        case 19:
            sap = this.createJVMMemoryReport();
            break;
        default :
            // An unknown report number throws IllegalArgumentException with
            // INFORMATION_NOT_AVAILABLE formatted with that number.
            throw new java.lang.IllegalArgumentException(
               MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "INFORMATION_NOT_AVAILABLE"), report + ""));
      }
      return sap;
   }

   /**
    * Gets one or more server admin reports from all running servers
    *
    * @param ursc UserRegionalSettingsCapsule
    * @param report The type of report to retrieve
    * @return An array of ServerAdminPackets
    * @throws com.solbevex.core.server.AppException
    */
   public ServerAdminPacket[] getServerAdminReports(UserRegionalSettingsCapsule ursc, int report) throws AppException {
      // SOLBEVEX_SERVER_LIST holds name!url pairs separated by ';', as in "S1!U1;S2!U2". Both
      // characters are delimiters, so tokens alternate name and url, and an odd count makes the
      // second nextToken throw. The entry with this server's name is built locally. Others are
      // looked up remotely, and an unreachable server gives a placeholder packet marked
      // unavailable instead of an exception.
      String myName = Server.getStringServerProperty("SOLBEVEX_SERVER_NAME");
      String serverList = Server.getStringServerProperty("SOLBEVEX_SERVER_LIST");

      List reports = new ArrayList();

      StringTokenizer tokens = new StringTokenizer(serverList, ";!");
      while (tokens.hasMoreTokens()) {
         String name = tokens.nextToken();
         String url = tokens.nextToken();

         if (name.equals(myName)) {
            reports.add(this.getServerAdminReport(ursc, report));
         } else {
            try {
               RemoteISIntegrityServer server = (RemoteISIntegrityServer) Server.lookup(url);
               ServerAdminPacket p = server.getServerAdminReport(ursc, report);
               reports.add(p);
            } catch (RemoteException ex) {
               reports.add(new ServerAdminPacket(ServerAdminPacket.getReportName(report), "Server is unavailable", "ISIntegrityServerImpl.getServerAdminReports()", name, url));
            } catch (NotBoundException ex) {
               reports.add(new ServerAdminPacket(ServerAdminPacket.getReportName(report), "Server is unavailable", "ISIntegrityServerImpl.getServerAdminReports()", name, url));
            } catch (MalformedURLException ex) {
               reports.add(new ServerAdminPacket(ServerAdminPacket.getReportName(report), "Server is unavailable", "ISIntegrityServerImpl.getServerAdminReports()", name, url));
            }
         }
      }
      ServerAdminPacket[] array = new ServerAdminPacket[reports.size()];
      return (ServerAdminPacket[]) reports.toArray(array);
   }

    /**
     * This will handle multicast server events.
     */
    public void multicastMessage(MulticastEvent event) {
        // Entry point for messages received from other cluster nodes; they go to the same handler
        // that local flushes use.
        handleMultiServerEvent(event.getMessage());
    }

   /**
    * Applies a cluster message on this server. A ServerEvent is fired to all clients, and a
    * MessagePacket is dispatched on a new thread. A FlushCacheEvent either clears the server
    * number format or acts on the named cache manager. Other message types are ignored, and any
    * exception is logged with the message text.
    */
   private void handleMultiServerEvent(Object message) {
      try {
         if (message instanceof ServerEvent) {
            final ServerEvent se = (ServerEvent) message;
            fireServerEvent(se.getID(), se.getArg());
         } else if (message instanceof MessagePacket) {
            MessagePacket packet = (MessagePacket) message;
            MessageDispatcher dispatcher = new MessageDispatcher(this, packet);
            dispatcher.start();
         } else if (message instanceof FlushCacheEvent) {
            final FlushCacheEvent e = (FlushCacheEvent) message;
            if ("SERVER_NUMBER_FORMAT_CACHE".equals(e.getCacheName())) {
               FormatsWriter.clearServerNumberFormat();
            } else {
               BaseCacheManager cache = (BaseCacheManager) caches.get(e.getCacheName());
               if (cache == null) {
                  serverLogger.log(LogLevel.ERROR, "cannot find cache specified: " + e.getCacheName());
               } else {
                  // With a key and partial info, only that part of the cache area is updated. With
                  // a key alone, the whole area for that key is updated. With no key, the cache is
                  // flushed completely.
                  if (e.getKey() != null) {
                     if (e.getPartialInfo() != null) {
                        cache.updatePartialCacheArea(e.getKey(), e.getPartialInfo());
                     } else {
                        cache.updateCacheArea(e.getKey());
                     }
                  } else {
                     cache.flush();
                  }
               }
            }
         }
      } catch (Exception e) {
         serverLogger.log(LogLevel.ERROR, "error while handling cache event " + message.toString());
         serverLogger.log(LogLevel.ERROR, e);
      }
   }

   ///////////////////////////////////////////////////////////////////////////////
   // Send a server event to all connected clients
   ///////////////////////////////////////////////////////////////////////////////
   public void fireServerEvent(String serverEventID, Object arg) {
      // Fires the event to every connection currently in the list.
      Enumeration iter = new SafeVectorEnumerator(serverConnections); 
      while (iter.hasMoreElements()) {
         ServerConnectionImpl con = (ServerConnectionImpl) iter.nextElement();
         con.fireServerEvent(serverEventID, arg);
      }
   }
   ///////////////////////////////////////////////////////////////////////////////
   // Send a server event to all connections by the provided userID
   ///////////////////////////////////////////////////////////////////////////////
   public void fireServerEventByUser(Integer userID, String serverEventID, Object arg) {
	   // Fires only to connections logged in as userID. Connections whose user id is still null,
	   // such as ones that have not finished logon, are skipped.
	   Enumeration iter = new SafeVectorEnumerator(serverConnections);
	   while(iter.hasMoreElements()){
		   ServerConnectionImpl con = (ServerConnectionImpl)iter.nextElement();
		   Integer conUserID = con.getUserID();
		   if (conUserID != null && conUserID.equals(userID)) {
			   con.fireServerEvent(serverEventID,arg);
		   }
	   }
   }

///////////////////////////////////////////////////////////////////////////////
// Send a server event to the listed recipients, or to all connected clients
// if no recipients are given
///////////////////////////////////////////////////////////////////////////////
   public void fireServerEvent(String serverEventID, Object arg, Hashtable recipients) {
	  // A null recipients table means broadcast. Otherwise only connections whose username is a
	  // key in the table receive the event.
	  Enumeration iter = new SafeVectorEnumerator(serverConnections);
      while (iter.hasMoreElements()) {
         ServerConnectionImpl con = (ServerConnectionImpl) iter.nextElement();
         if (recipients == null || recipients.get(con.getUsername()) != null) {
            con.fireServerEvent(serverEventID, arg, true);
         }
      }
   }

    /**
     * Handles both multicast and server events
     */
    public void fireMultiServerEvent(Object event) throws IOException {
      // Applies the event here first, then multicasts it when clustering is on. An IOException
      // from sending reaches the caller after the local change has already happened.
      handleMultiServerEvent(event);
      if (mcastAgent != null) {
         mcastAgent.send(event);
      }
    }

    /**
     * Invalidates a cache on this server
     */
    public void flushMultiServerCache(Object event) throws IOException {
        // TODO: do something with the exception.
        try {
          // Only InvalidateCacheEvent is handled: every entry of the named cache in the default
          // CacheManager is removed, on this server only. Errors, including an unknown cache name,
          // are printed and not rethrown.
          if(event instanceof InvalidateCacheEvent){
            InvalidateCacheEvent e = (InvalidateCacheEvent) event;
            Cache cache = CacheManager.getDefault().getCache(e.getCacheName());
            cache.removeAll();
          }
        }
        catch(Exception e) {
          e.printStackTrace();
        }
   }

   public void resetServerCacheCounters() {         
     // Clears the statistics of every cache in the default manager without removing any entries.
     for(Iterator it = CacheManager.getDefault().iterateCaches(); it.hasNext();) {
       Map.Entry e = (Map.Entry) it.next();
       ((Cache) e.getValue()).clearStats();
     }
   }

   /**
    * Runs the garbage collector on this server and returns the time
    * and the used, free and total memory.
    */
   public long[] forceGC() {
      // Returns time in milliseconds, then used, free and total bytes, where used is total minus
      // free, measured after the collection request.
      System.gc();
      long now = System.currentTimeMillis();
      long free = Runtime.getRuntime().freeMemory();
      long total = Runtime.getRuntime().totalMemory();
      long used = total - free;
      return new long[]{now, used, free, total};
   }

   /**
    * Create all of the directories used by the execution engine.
    */
   private void createExecutionDirs() {

      // Creates each execution-engine directory named in the server properties; the constructor
      // calls this once.
      FileUtils.createDirectory(Server.getStringServerProperty("PACKAGE_LOG_DIR"));
      FileUtils.createDirectory(Server.getStringServerProperty("DISTRIBUTION_LOG_DIR"));
      FileUtils.createDirectory(Server.getStringServerProperty("REPORT_LOG_DIR"));
      FileUtils.createDirectory(Server.getStringServerProperty("REPORT_DIR"));
      FileUtils.createDirectory(Server.getStringServerProperty("TRANSFER_PATH"));
      FileUtils.createDirectory(Server.getStringServerProperty("TEMP_DIR"));
   }

    /**
     * Finds a Workbench connection whose client host equals the packet's IP and fires a
     * SMART_URL_MESSAGE to it. Returns false when no such connection exists on this server.
     */
    public boolean openEntityOnClient(SmartURLPacket sup) {
        ServerConnectionImpl sc = getServerConByIP(sup.getIP());
        if (sc == null) {
            return false;
        }
        sc.fireServerEvent("SMART_URL_MESSAGE", sup);
        return true;
    }

    /**
     * Tries this server first, then every other URL in RMI_URL_LIST except the one equal to
     * RMI_URL, and stops at the first server that handles the packet. Lookup and remote errors are
     * ignored, so one unreachable server does not stop the search. Remote stubs are finalized
     * after each try.
     */
    public boolean openEntityOnClientAll(SmartURLPacket sup) {
        if (openEntityOnClient(sup)) {
            return true;
        }
        String list = Server.getStringServerProperty("RMI_URL_LIST");
        String myUrl = Server.getStringServerProperty("RMI_URL");

        StringTokenizer tokens = new StringTokenizer(list, ";");
        while (tokens.hasMoreTokens()) {
            String url = tokens.nextToken();
            if (!url.equals(myUrl)) {
                RemoteISIntegrityServer server = null;
                try {
                    server = (RemoteISIntegrityServer) Server.lookup(url);
                    if (server.openEntityOnClient(sup)) {
                        return true;
                    }
                } catch (Exception ignore) {
                } finally {
                    if (server != null && (server instanceof RemoteStub))
                      ((RemoteStub)server).finalize();
                }
            }
        }
        return false;
    }

    /**
     * Returns the first connection whose client host string equals ip and that is marked as a
     * Workbench user, so web-only connections never match.
     */
    protected ServerConnectionImpl getServerConByIP(String ip) {
        Enumeration elements = new SafeVectorEnumerator(serverConnections);
        while (elements.hasMoreElements()) {
            ServerConnectionImpl sc = (ServerConnectionImpl) elements.nextElement();
            String _ip = sc.getClientHostname();
            if (_ip.equals(ip) && sc.isWorkbenchUser()) {
                return sc;
            }
        }
        return null;
    }

   /**
    * Load is logons in progress plus open connections, times the configured load factor; with 3
    * pending logons, 17 connections and factor 1.0 it is 20.0. -1 means no new clients are taken,
    * because connections are refused or a shutdown is pending.
    */
   public float getLoad() throws RemoteException {
      if (acceptingConnections && !shutdownInProgress()) {
         return (logonsInProgress + serverConnections.size()) * ServerConfigAgent.getLoadFactor();
      } else {
         return -1;
      }
   }

   /**
    * Unlike getLoad, the reported load counts only open connections. The text checks for a pending
    * shutdown before checking connection refusal.
    */
   public String getStatus() throws RemoteException {
      float actualLoad = serverConnections.size() * ServerConfigAgent.getLoadFactor();
      if (shutdownInProgress()) {
         return "running, but shutdown in progress (load: " + actualLoad + ", mode: " + Server.getStringServerProperty("SERVER_MODE") + ")";
      } else if (isAcceptingConnections()) {
         return "running (load: " + actualLoad + ", mode: " + Server.getStringServerProperty("SERVER_MODE") + ")";
      } else {
         return "running, but not accepting new connections (load: " + actualLoad + ", mode: " + Server.getStringServerProperty("SERVER_MODE") + ")";
      }
   }

   public boolean shutdownInProgress() {
      return (shutdownService != null);
   }

   public boolean isAcceptingConnections() throws RemoteException {
      return acceptingConnections;
   }

   /**
    * Only controls new logons; existing sessions continue.
    */
   public void setAcceptingConnections(boolean accept) throws RemoteException {
      acceptingConnections = accept;
   }

   /**
    * Specifies a String providing more details about the server
    */
   public String getServerInfo() {
      // A configured custom info string takes priority. Otherwise the server name and RMI URL are
      // combined, as in "S1 (U1)".
      String serverInfo = ServerConfigAgent.getCustomServerInfo();
      if (serverInfo != null) {
         return serverInfo;
      }
      return Server.getStringServerProperty("SOLBEVEX_SERVER_NAME") + " (" + Server.getStringServerProperty("RMI_URL") + ")";
   }

   public ElGamalPublicKey getPublicKey() throws RemoteException {
      return PasswordManager.getPublicKey();
   }

   public void setJDBCLoggingEnabled(boolean jdbcEnabled, boolean dbmsEnabled) {
      dbConnectionBroker.setJDBCLoggingEnabled(jdbcEnabled, dbmsEnabled);
   }

   public boolean isJDBCLoggingEnabled() {
      return dbConnectionBroker.isJDBCLoggingEnabled();
   }

   /**
    * Removes and returns the connection, so each one-time key works once; an unknown key gives
    * null.
    */
   protected RemoteServerConnection getServerConByOneTimeKey(String oneTimeKey) {
      RemoteServerConnection con = null;
      Map synchMap = Collections.synchronizedMap(oneTimeKeys);
      synchronized (synchMap) {
         con = (RemoteServerConnection) synchMap.remove(oneTimeKey);
      }
      return con;
   }

   /**
    * Never overwrites: returns false if the key is already pending, and true after storing it.
    */
   public boolean setServerConByOneTimeKey(String oneTimeKey, ServerConnectionImpl con) {
      Map synchMap = Collections.synchronizedMap(oneTimeKeys);
      synchronized (synchMap) {
         if (synchMap.containsKey(oneTimeKey)) {
            return false;
         }
         synchMap.put(oneTimeKey, con);
         return true;
      }
   }

   /*
    * Record failed logon attempts to KNTA_USER_LOGON_ATTEMPT table
    */ 
   private void recordLogonFailure(String username, String clientAddress, String failureMessage) {
     // Failure records carry no user id, only the failure message name. Errors while saving are
     // ignored, so they never hide the logon error.
     LogonAttemptCapsule logcap = new LogonAttemptCapsule(null,username,clientAddress,false, failureMessage);
     try {
		  LogonAttemptAgent.saveLogonAttempt(this, logcap);
	  } catch (AppException ignore) {
	  }
   }

   /*
    * Record successful logon attempts to KNTA_USER_LOGON_ATTEMPT table
    */ 
   private void recordLogonSuccess(User user, String username, String clientAddress) throws AppException {
     // Unlike a failure record, an error while saving the success record reaches the caller.
     LogonAttemptCapsule logcap = new LogonAttemptCapsule(user.getUserId(),username,clientAddress,true,null);
	  LogonAttemptAgent.saveLogonAttempt(this, logcap);
   }

   /**
    * Shorthand for a logon without a one-time key.
    */
   private LogonPacket coreLogon(String username, String passwd, boolean ignorePasswordExpiration, String newPasswd, String clientAddress)
      throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException, LockException {
      return coreLogon(username, passwd, ignorePasswordExpiration, newPasswd, clientAddress, null); 
   }

   /**
    * Shared logon path for Workbench clients. It refuses at once when the database is marked
    * unreachable.
    */
   private LogonPacket coreLogon(String username, String passwd, boolean ignorePasswordExpiration, String newPasswd, String clientAddress, String oneTimeKey)
      throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException, LockException {

      if (!isDBConnected()) {
         throw new AppException("KNTA_Messages", "DB_UNREACHABLE");
      }

      // A new password must differ from the current one.
      if (newPasswd != null) {
         // When changing the password, both values are decrypted with ElGamal and compared. An
         // unchanged password fails with NEW_PASSWORD_REQUIRED before any database work.
         String p1 = PasswordManager.decrypt(passwd, "ElGamal");
         String p2 = PasswordManager.decrypt(newPasswd, "ElGamal");
         if (p1.equals(p2)) {
            throw new AppException("KNTA_Messages", "NEW_PASSWORD_REQUIRED");
         }
      }

      DBSession dbs = null;
      try {
         dbs = this.getNewDBSession();
         Connection conn = dbs.getConnection();

         // The session is needed only for validation and is released straight after, so the rest
         // of logon does not hold it. Setting dbs to null stops the finally block from releasing
         // the same session again.
         LogonPacket logonPacket = LogonAgent.validateLogonAttempt(username, passwd, ignorePasswordExpiration, conn, oneTimeKey, clientAddress);
         releaseDBSession(dbs);
         dbs = null;
         ServerConnectionImpl sc = null;
         // With a one-time key, the username comes from the validated packet, and the pending
         // connection stored under that key is reused, which consumes the key. If no connection is
         // pending, a new one is created and added to the list.
         if (oneTimeKey != null && oneTimeKey.length() > 0) {
            username = logonPacket.getLogonName();
            sc = (ServerConnectionImpl) getServerConByOneTimeKey(oneTimeKey);
         }
         if (sc == null) {
            sc = new ServerConnectionImpl(this, username, clientAddress);
            serverLogger.log(LogLevel.INFO, "*** adding client " + sc);
            serverConnections.add(sc);
         }
         // Every connection that reaches this point is flagged as a Workbench user, which
         // getServerConByIP checks for smart URLs.
         sc.setWorkbenchUser(true);
         addServerPlugins(sc);
         logonPacket.setServerConnection(sc);
         RemoteServerPlugin[] plugins = sc.getServerPlugins();
         for(int i=0; i< plugins.length; i++) {
            logonPacket.addPlugin(plugins[i].getPluginName(), plugins[i]);
         }
         // Server-wide settings are copied into the packet before completeLogon runs.
         logonPacket.setMaxRequestsReturned(Server.getIntegerServerProperty("DEFAULT_MAX_ISSUES"));
         logonPacket.setMaxPackagesReturned(Server.getIntegerServerProperty("DEFAULT_MAX_REQUESTS"));
         logonPacket.setInstallationLocale(this.getInstallationLocale());
         logonPacket.setCustomToolbarContents(customToolbarContents);
         logonPacket.setAccelerators(this.acceleratorCapsules);
         logonPacket.setServerSettingsPacket(Server.getDefaultServerSettings());
         logonPacket.setKeepAliveInterval(Server.getIntServerProperty("KEEP_ALIVE_INTERVAL"));
         logonPacket.setServerInfo(getServerInfo());
         logonPacket.setMainframeEnabled(Server.getBooleanServerProperty("MAINFRAME_JOB_WATCH_DOG_ENABLED"));
         // Date patterns come from the static cache, which queries the database only while it is
         // still empty.
         logonPacket.setDatePatterns(loadDatePatternsFromDB());
         logonPacket.setServerRegionalSettingsPacket(getServerRegionalSettingsPacket());
         logonPacket.setUserPasswordCipher(ServerConfigAgent.getUserPasswordCipher());
         // completeLogon runs before the user id is read from the packet. A requested password
         // change is applied only after that, once the expired password has been accepted.
         LogonAgent.completeLogon(username, logonPacket);
         sc.setUserID(logonPacket.getUser().getUserId());
         if (newPasswd != null) {
            // this means that that the user just successfully logged in with the expired password,
            // and is logging in again with a new password. we only update the password after re-login.
            LogonAgent.changePassword(logonPacket, newPasswd);
         }
         logonPacket.setValidationAttributes(loadComponentAttributeMap());

         // Log Successful logon
         this.recordLogonSuccess(logonPacket.getUser(),username,clientAddress);
         return logonPacket;
      } catch (AuthenticationException ex) {
         // Log failed logon attempt here
         this.recordLogonFailure(username, clientAddress, ex.getMessageName());
         // Each failure type is recorded under its own message name and then rethrown unchanged; a
         // RemoteException is recorded under INTERNAL_ERROR.
         throw ex;
      } catch (PasswordExpiredException ex) {
         // Log failed logon attempt here
         this.recordLogonFailure(username, clientAddress, ex.getMessageName());
         throw ex;
      } catch (LicenseException ex) {
         // Log failed logon attempt here
         this.recordLogonFailure(username, clientAddress, ex.getMessageName());
         throw ex;
      } catch (LockException ex) {
         // Log failed logon attempt here
         this.recordLogonFailure(username, clientAddress, ex.getMessageName());
         throw ex;
      }catch (AppException ex) {
         // Log failed logon attempt here
         this.recordLogonFailure(username, clientAddress, ex.getMessageName());
         throw ex;
      } catch (RemoteException ex) {
         // Log failed logon attempt here
         this.recordLogonFailure(username, clientAddress,ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR").getMessageName());
         throw ex;
      } finally {
         // Release DBSession
         releaseDBSession(dbs);
      }
   }

   /**
    * Completes a packet taken from a pending connection with the license site key and expiry
    * warning, limits, toolbar, accelerators, keep-alive, regional settings and cipher. An expiry
    * LicenseException is ignored. The login context sent by the client is cleared, and
    * UserDataAgent's user and site keys are set from this packet.
    */
   protected LogonPacket finishLogonPacketSetting(LogonPacket logonPacket) {
      logonPacket.setSiteKey(LicenseManager.getSiteKey());
      try {
         logonPacket.setLicenseWarning(LicenseManager.checkCoreExpirationDate());
      } catch (LicenseException ex) {
         /* Ignore */
      }
      logonPacket.setMaxRequestsReturned(Server.getIntegerServerProperty("DEFAULT_MAX_ISSUES"));
      logonPacket.setMaxPackagesReturned(Server.getIntegerServerProperty("DEFAULT_MAX_REQUESTS"));
      logonPacket.setCustomToolbarContents(customToolbarContents);
      logonPacket.setAccelerators(this.acceleratorCapsules);
      logonPacket.setKeepAliveInterval(Server.getIntServerProperty("KEEP_ALIVE_INTERVAL"));
      logonPacket.setMainframeEnabled(Server.getBooleanServerProperty("MAINFRAME_JOB_WATCH_DOG_ENABLED"));
      logonPacket.setServerRegionalSettingsPacket(getServerRegionalSettingsPacket());
      logonPacket.setUserPasswordCipher(ServerConfigAgent.getUserPasswordCipher());
      logonPacket.setSiteKey(LicenseManager.getSiteKey());
      logonPacket.setLoginContext(null); //this is done here to clear the login context received from the client.

      //sets the user key, site key for the static useragent methods
      UserDataAgent.setUserKey(logonPacket.getUserKey());
      UserDataAgent.setSiteKey(LicenseManager.getSiteKey());

      return logonPacket;
   }

///////////////////////////////////////////////////////////////////////////////////////
// Logs a user onto the server and returns a LogonPacket
///////////////////////////////////////////////////////////////////////////////////////

   /**
    * Logs on a client to the server.
    * Check to see if password is expired & we need to reset it.
    * @param username     Username of this user
    * @param passwd       Old password that is used for verifiication
    * @param newPasswd    New password that is used in real time to reset.
    */
   public LogonPacket logonChangePassword(String username, String passwd, String newPasswd, String clientAddress)
      throws RemoteException, AuthenticationException, LicenseException, AppException, LockException {
      // Resolves the user name first, then releases that session before coreLogon so it is not
      // held during logon. The logon ignores password expiry, so the new password can be set. A
      // PasswordExpiredException is wrapped as AppException.
      LogonPacket lp = null;

		DBSession dbs = null;
		try {
			dbs = this.getNewDBSession();
			Connection conn = dbs.getConnection();
			username = LogonAgent.getUserToValidate(username, conn);
		
	        // Releases the DB Sessions we currently have out so they don't get locked
			this.releaseDBSession(dbs);
			dbs = null;
			
			lp = coreLogon(username, passwd, true, newPasswd, clientAddress);
		} catch (PasswordExpiredException shouldntHappen) {
			throw new AppException(shouldntHappen);
		} finally {
			this.releaseDBSession(dbs);
		}
        return lp;
   }
   
   /**
    * Logs on a client to the server to check for ldap username.
    *
    * @param username      Username of this user
    * @param passwd        Password of this user
    * @param clientAddress Internet address of this client
    */
   public LogonPacket logonByLogonId(String username, String passwd, String clientAddress)
      throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException {
      return logonByLogonId(username, passwd, clientAddress, null);
   }
   
   /**
    * Logs on a client to the server to check for ldap username.
    *
    * @param username      Username of this user
    * @param passwd        Password of this user
    * @param clientAddress Internet address of this client
    * @param oneTimeKey    Key provided by Workbench Browser to help log-on user into Workbench through new Window for HTML.
    */
   public LogonPacket logonByLogonId(String username, String passwd, String clientAddress, String oneTimeKey)
       throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException {


      // With a one-time key, the name is used as given; otherwise it is first resolved through
      // LogonAgent.getUserToValidate. Unlike logonChangePassword, the session used to resolve the
      // name stays open until the finally block, across the whole logon.
      DBSession dbs = null;
      try {
    	  if(oneTimeKey !=null && oneTimeKey.length()!=0)
    		  return logon(username,passwd,clientAddress,oneTimeKey);
    	  
          dbs = this.getNewDBSession();
          Connection conn = dbs.getConnection();
          username = LogonAgent.getUserToValidate(username, conn);
          return logon(username,passwd,clientAddress,oneTimeKey);  
      } catch (AuthenticationException ex) {
         throw ex;
      } catch (AppException ex) {
         throw ex;
      } finally {
         releaseDBSession(dbs);
      }
   }

   
   /**
    * Logs on a client to the server.
    *
    * @param username      Username of this user
    * @param passwd        Password of this user
    * @param clientAddress Internet address of this client
    */
   public LogonPacket logon(String username, String passwd, String clientAddress)
      throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException {
      return logon(username, passwd, clientAddress, null);
   }
   
   /**
    * Logs on a client to the server.
    *
    * @param username      Username of this user
    * @param passwd        Password of this user
    * @param clientAddress Internet address of this client
    * @param oneTimeKey    Key provided by Workbench Browser to help log-on user into Workbench through new Window for HTML.
    */
   public LogonPacket logon(String username, String passwd, String clientAddress, String oneTimeKey)
      throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException {
      // The pending-logon counter is raised before the acceptance check and lowered in finally, so
      // getLoad counts this logon until it ends, whether it succeeds or fails. A LockException is
      // wrapped as AppException.
      LogonPacket lp = null;
      try {
         synchronized (this) {
            logonsInProgress++;
         }
         if (!acceptingConnections || shutdownInProgress()) {
            throw new AppException(40, "Server is currently not accepting connections");
         }
         lp = coreLogon(username, passwd, false, null, clientAddress, oneTimeKey);
      } catch (LockException ex) {
         throw new AppException(ex);
      } finally {
         synchronized (this) {
            logonsInProgress--;
         }
      }
      return lp;
   }

   /**
    * Logs on a client to the server to check for ldap username.
    *
    * @param id            Username of this user
    * @param password      Password of this user
    * @param clientAddress Internet address of this client
    * @param key           Key of Applet user
    * @param prevUser      Previous user logged in via Applet ( -1 if administrator access)
    */
   public LogonPacket webLogonByLogonId(String id, String password, String key, String prevUser, String clientAddress)
       throws RemoteException, AuthenticationException, AppException {
       return webLogonByLogonId(id, password, key, prevUser, clientAddress, null);
   }

   /**
    * Logs on a client to the server to check for ldap username.
    *
    * @param id            Username of this user
    * @param password      Password of this user
    * @param clientAddress Internet address of this client
    * @param userInfo      A userInfoMap will be created from this Hashtable
    * @param key           Key of Applet user
    * @param prevUser      Previous user logged in via Applet ( -1 if administrator access)
    */
   public LogonPacket webLogonByLogonId(String id, String password, String key, String prevUser, String clientAddress, Hashtable userInfo) 
      throws RemoteException, AuthenticationException, AppException {

      // Without an applet key, the id is resolved to a user name and the session released before
      // webLogon runs with userInfo. With a key, the id goes to webLogon unchanged and userInfo is
      // dropped.
      DBSession dbs = null;
      try {
         if (key == null || key.length() == 0) {
            dbs = this.getNewDBSession();
            Connection conn = dbs.getConnection();
            id = LogonAgent.getUserToValidate(id, conn);
            releaseDBSession(dbs);
            dbs=null;
            return webLogon(id, password, key, prevUser, clientAddress, userInfo);
         } else {
            return webLogon(id, password, key, prevUser, clientAddress);
         }
      } catch (AuthenticationException ex) {
         throw ex;
      } catch (AppException ex) {
         throw ex;
      } finally {
         releaseDBSession(dbs);
      }
   }

   /**
    * Logs on a web based client to the server. This method is called when the server is
    * being interfaced with something other than an Applet (ie- Java Applications or MSIE)
    * <br>
    * <b>NOTE: This method does not stop a user from logging on twice</b>
    *
    * @param id            Username of this user
    * @param password      Password of this user
    * @param clientAddress Internet address of this client
    * @param key           Key of Applet user
    * @param prevUser      Previous user logged in via Applet ( -1 if administrator access)
    */
   public LogonPacket webLogon(String id, String password, String key, String prevUser, String clientAddress) 
      throws RemoteException, AuthenticationException, AppException {
      return webLogon(id, password, key, prevUser, clientAddress, null);
   }

   /**
    * Logs on a web based client to the server. This method is called when the server is
    * being interfaced with something other than an Applet (ie- Java Applications or MSIE)
    * <br>
    * <b>NOTE: This method does not stop a user from logging on twice</b>
    *
    * @param id            Username of this user
    * @param password      Password of this user
    * @param clientAddress Internet address of this client
    * @param userInfo      A userInfoMap will be created from this Hashtable
    * @param key           Key of Applet user
    * @param prevUser      Previous user logged in via Applet ( -1 if administrator access)
    */
   public LogonPacket webLogon(String id, String password, String key, String prevUser, String clientAddress, Hashtable userInfo) 
      throws RemoteException, AuthenticationException, AppException {
      
      // Web logon is refused with code 40 when connections are closed or a shutdown is pending,
      // and with DB_UNREACHABLE when the database is marked lost.
      if (acceptingConnections && !shutdownInProgress()) {

        if(!isDBConnected())
             throw new AppException("KNTA_Messages", "DB_UNREACHABLE");

        DBSession dbs = null;
        String username = null;
        try {
          LogonPacket logonPacket = null;
          AccessKey userAccessKey = null;
          LoginContext[] loginContext = new LoginContext[1]; 

          dbs = this.getNewDBSession();
          Connection conn = dbs.getConnection();

          // perform logon
          int[] userID = null;
          // The connection is created before authentication but added to serverConnections only
          // after every check passes.
          ServerConnectionImpl sc = new ServerConnectionImpl(this, "WebLogon", clientAddress);
          // Applet-key path: a null password with a key makes id and key parse as integers, so a
          // non-numeric value throws NumberFormatException, and they are exchanged for a username
          // and user id. An unknown key fails. When the user is the same as prevUser, the method
          // returns null and no new logon happens.
          if (password == null && key != null) {
            userID = new int[1];
            username = LogonAgent.useOneTimeKey(sc, new Integer(id), new Integer(key), userID);
            if (username == null) {
               username = "AppletKey:" + key;
               throw new AuthenticationException("Invalid Applet Key");
            }
            if (username.equals(prevUser)) {
               return null;
            }
            userAccessKey = LogonAgent.getUserAccess(new Integer(userID[0]), conn);
          } else {
            // Password path: credentials, the optional userInfo and the client address are
            // checked, and the user id and login context come back through the one-element arrays.
            username = id;
            userID = new int[1];
            userAccessKey = LogonAgent.checkUserAccess(username, password, true, conn, userInfo, loginContext, clientAddress, userID);
          }

          //only allow login if the SERVER_MODE is not RESTRICTED
          // or if the SERVER_MODE is RESTRICTED and UNLOCK_SYSTEM_ACCESS grant is true.
          if ("RESTRICTED".equals(Server.getStringServerProperty("SERVER_MODE")))
            if (!userAccessKey.canUnlock(1018))
              throw new AuthenticationException(ResourceUtil.getMessage("KNTA_Messages", "NO_PERMISSION_RESTRICTED_MODE"));

          if (DEBUG) {
            setServerConByOneTimeKey("7", sc);
          }

          // Reaching this point means authentication passed, including the RESTRICTED-mode rule
          // that only keys unlocking grant 1018 may log on.
          logonPacket = new LogonPacket();
          logonPacket.setUserKey(userAccessKey);
          sc.setUserName(username);
          sc.setWebUser(true);
          this.serverConnections.add(sc);
          addServerPlugins(sc);
          logonPacket.setServerConnection(sc);
          RemoteServerPlugin[] plugins = sc.getServerPlugins();
          for(int i=0; i< plugins.length; i++) {
             logonPacket.addPlugin(plugins[i].getPluginName(), plugins[i]);
          }
          logonPacket.setServerInfo(getServerInfo());
          logonPacket.setInstallationLocale(this.getInstallationLocale());
          logonPacket.setDatePatterns(loadDatePatternsFromDB());
          logonPacket.setServerSettingsPacket(com.solbevex.core.server.Server.getDefaultServerSettings());
          logonPacket.setLoginContext(loginContext[0]);
          // Get all security groups the user belongs to
          List securityGroups = LogonAgent.getUserSecurityGroups(username, userID, conn);
          logonPacket.setUserSecurityGroups(securityGroups);
          releaseDBSession(dbs);
          dbs = null;
          LogonAgent.completeLogon(username, logonPacket);
          logonPacket.setPreviousLogonTime(LogonAgent.getPreviousLogonTime(logonPacket.getUser().getUserId(), logonPacket));
          sc.setUserID(logonPacket.getUser().getUserId());

		  this.recordLogonSuccess(logonPacket.getUser(),username,clientAddress);//Log Successful logon

          logonPacket.setValidationAttributes(loadComponentAttributeMap());

          // The user's cached menu is flushed so this web logon sees current menu data.
          UserMenuCacheManager.flushUserMenu(logonPacket.getUser().getUserId());
            
          return logonPacket;

        } catch (AuthenticationException ex) {
			// A failed web logon is recorded under the username known so far; for a bad applet key
			// that is "AppletKey:" followed by the key.
			this.recordLogonFailure(username, clientAddress, ex.getMessageName());//Log failed logon attempt here
			throw ex;
        } catch (PasswordExpiredException ex) {
			// An expired password is recorded and then wrapped as AppException, since this method
			// does not declare PasswordExpiredException.
			this.recordLogonFailure(username, clientAddress, ex.getMessageName());
			throw new AppException(ex);
        } catch (AppException ex) {
			this.recordLogonFailure(username, clientAddress, ex.getMessageName());
			throw ex;
        } catch (RemoteException ex){
			this.recordLogonFailure(username, clientAddress,ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR").getMessageName());
			throw ex;
		} finally {
			// Release DBSession
			releaseDBSession(dbs);
        }
      } else {
         throw new AppException(40, "Server is currently not accepting connections");
      }
   }
	
   public String getServerName(){return serverName;}
   
   /**
    * Return a logonpacket for the given oneTimeKey.
    * This is used with the 'local' Workbench Browser when the user opens
    * a dialog or deletegates as the ONLY way to obtain this packet is to
    * use the oneTimeKey.
    *
    * @param oneTimeKey The key that the Workbench browser passed with the loadurl command.
    */
   public LogonPacket getLogonPacketByOneTimeKey(String oneTimeKey) {
      // Consumes the one-time key. Returns null when no connection is pending or the connection
      // has no packet yet; otherwise the packet is completed and the connection marked as a
      // Workbench user.
      ServerConnectionImpl con = (ServerConnectionImpl) getServerConByOneTimeKey(oneTimeKey);
      if(con == null) return null;
      LogonPacket logonPacket = con.getLogonPacket();
      if(logonPacket == null) return null;
      this.finishLogonPacketSetting(logonPacket);
      con.setWorkbenchUser(true);
      return logonPacket;
   }
    
   /**
    * Reads the public static field ME of the named class by reflection. Any reflection failure is
    * logged and wrapped as AppException.
    */
   public Remote getRemoteSingleton(String classname)
      throws com.solbevex.core.server.AppException {
      try {
         Class klass = Class.forName(classname);
         return (Remote) klass.getDeclaredField("ME").get(null);
      } catch (Exception ex) {
         serverLogger.log(LogLevel.ERROR, "Unable to load singleton for " + classname);
         throw new com.solbevex.core.server.AppException(ex);
      }
   }

    public RemoteDBAdapter getDBAdapter(String classname)
    throws com.solbevex.core.server.AppException {
    return (RemoteDBAdapter) getRemoteSingleton(classname);
    }


    public RemoteAgent getAgent(String classname)
            throws com.solbevex.core.server.AppException {
        return (RemoteAgent) getRemoteSingleton(classname);
    }


   /**
    * Reads the class's static ME descriptor and draws the next key from its sequence, using a
    * connection opened by ConnectionHolder. The holder is cleaned up in every case.
    */
   public Integer getNewId(String classname) throws com.solbevex.core.server.AppException {
      ConnectionHolder c = new ConnectionHolder();
      try {
     c.setup();
    
         Class klass = Class.forName(classname);
         DataBeanDescriptor des = (DataBeanDescriptor) klass.getDeclaredField("ME").get(null);
         return DataBeanSequence.nextKey(des, c.con);
      } catch (com.solbevex.core.server.AppException ae) {
         throw ae;
      } catch (Exception e) {
         throw new com.solbevex.core.server.AppException(e);
      } finally {
         c.cleanup();
      }
   }
   
   /**
    * Same as getNewId(String), except that the holder takes its connection through the given
    * server connection.
    */
   public Integer getNewId(String classname, RemoteServerConnection serverCon) throws com.solbevex.core.server.AppException {
   	  ConnectionHolder c = new ConnectionHolder();
      try {
     	c.setup(serverCon);
    
         Class klass = Class.forName(classname);
         DataBeanDescriptor des = (DataBeanDescriptor) klass.getDeclaredField("ME").get(null);
         return DataBeanSequence.nextKey(des, c.con);
      } catch (com.solbevex.core.server.AppException ae) {
         throw ae;
      } catch (Exception e) {
         throw new com.solbevex.core.server.AppException(e);
      } finally {
         c.cleanup();
      }
   }
   
   /**
    * Returns a list of executions that are currently running on the server.
    */
	public List getRunningExecutions() {
		return getExecutionDispatcher().getRunningExecutions();
   }

   /**
    * Returns a list of executions that are currently waiting to be run on the server.
    */
   public List getWaitingExecutions() {
      return getExecutionDispatcher().getWaitingExecutions();
   }
   
   /**
    * Runs only in NORMAL mode, and only when FAIL_EXECUTIONS_ON_STARTUP is exactly "true".
    */
   private void processInterruptedExecutions() throws com.solbevex.core.server.AppException {
      if(!(Server.getStringServerProperty("SERVER_MODE").equals("NORMAL")))
         return;
         
      if(ServerConfigAgent.getServerProperty("FAIL_EXECUTIONS_ON_STARTUP").equals("true")) {
         ProcessInterruptedExecutions pie = new ProcessInterruptedExecutions(this);
         pie.process();
      }
   }

	/**
	 * Maps cache name to title for every cache in the default CacheManager. A name seen twice
	 * keeps the last title.
	 */
	public HashMap getCacheNames() {
		CacheManager cm = CacheManager.getDefault();
		Iterator it = cm.iterateCaches();
		HashMap cacheNames = new HashMap();
		while(it.hasNext()){
			Map.Entry e = (Map.Entry)it.next();
			Cache c = (Cache)e.getValue();
			String cacheName = c.getName();
			String cacheTitle = c.getTitle();
			cacheNames.put(cacheName,cacheTitle);
		}
		return cacheNames;
	}
	
    /**
     * The report text divides byte counts by 1000, so 2,048,000 bytes of used memory prints as
     * 2048 KB.
     */
    private ServerAdminPacket createJVMMemoryReport(){
		StringBuffer rpt = new StringBuffer(16);

		Runtime r = Runtime.getRuntime();
		long now = System.currentTimeMillis();
		long free = r.freeMemory();
		long total = r.totalMemory();
		long used = total - free;

		rpt.append("        ").append(ResourceUtil.getValue("KNTA_Resources","TIME_PROMPT.TXT"));
		rpt.append(" ").append(new Date(now)).append("\n\n");

		rpt.append(" Used Memory: ").append(used/1000).append(" KB\n");
		rpt.append(" Free Memory: ").append(free/1000).append(" KB\n");
		rpt.append("Total Memory: ").append(total/1000).append(" KB\n");

		return new ServerAdminPacket("JVM Memory","ISIntegrityServerImpl.createJVMMemoryReport",rpt.toString());
	}

// Method added for SRC OpenAPI
	public String importSRCData(String userName, String encryptedPassword, String clientAddress, String filename, int type, boolean closeItems) 
	 throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException {
		// Logs on through the normal logon path, so the import runs as that user and adds a
		// connection; the user's regional settings are then attached to that connection.
		LogonPacket lp = logon(userName,encryptedPassword,clientAddress);
		OpenAPIContext context = new OpenAPIContext(lp);
		ServerConnectionImpl serverCon = (ServerConnectionImpl)lp.getServerConnection();
		// attach the user's regional settings to the server connection
		UserRegionalSettingsCapsule ursc = UserRegionalSettingsAgent.getUserRegionalSettings(serverCon , lp.getUser().getUserId());
		serverCon.setUserRegionalSettingsCapsule(ursc);
		
		HashMap columnToTokenMap = new HashMap();
		// The file is tab-delimited. Its first line is the header that maps column index to field
		// token and finds the user-key column for the type.
		String delimiter = "\t";
		StringBuffer log = new StringBuffer();
		
		try {
			BufferedReader in = new BufferedReader(new FileReader(filename));
         int userKeyIndex = setupTokenIndexMap(delimiter, columnToTokenMap, in.readLine(), type);
			
			String line;

			// With closeItems set, every existing item of this type is set to CLOSED before any
			// row is read.
			if (closeItems){
				closeItems(type, serverCon);
			}

			line = in.readLine();
			while (line != null) {
				// Each row gets a fresh ErrorCollector, so errors do not carry over between rows.
				// Splitting with limit -1 keeps trailing empty fields, so column positions match
				// the header. Rows with an empty key are skipped.
				context.setErrorCollector(new ErrorCollector());
				String[] tokens = line.split(delimiter, -1);
				String userKey = tokens[userKeyIndex];
				if(userKey != null && !userKey.equals("")){
					switch(type){
						case 0:
							CatalogWrapper catalogWrapper = new CatalogWrapper(context);
							try {
								// A catalog found by its user key is updated; otherwise a new one
								// is created.
								Integer catalogId = catalogWrapper.getIDForUserKey(userKey);
								if(catalogId == null){
									catalogWrapper.initNew();		
								} else {
									catalogWrapper.initExisting(catalogId);
								}
								for(int i=0; i<tokens.length; i++){
									String token = (String)columnToTokenMap.get(new Integer(i));
									if(token != null && !token.equals("")){
										// A quoted value that contains a comma, such as "x, y"
										// with its quotes, is applied without the outer quotes. A
										// quoted value with no comma keeps them.
										if(tokens[i].indexOf(",") != -1 && tokens[i].startsWith("\"") && tokens[i].endsWith("\"")){
											tokens[i] = tokens[i].substring(1, tokens[i].length() - 1);
										}
										catalogWrapper.applyField(token, tokens[i], true);
									}
								}

								// The catalog is saved only if applying the fields raised no
								// errors; otherwise each error message is added to the returned
								// log. An AppException adds only the failing key to the log.
								List errorList = catalogWrapper.getErrorCollector().getErrors();
								if(errorList.isEmpty()){
									catalogWrapper.save();
									log.append("\nCatalog " + userKey + " inserted successfully.");
								} else {
									log.append("\nError inserting catalog " + userKey + ": ");
									Iterator i = errorList.iterator();
									while(i.hasNext()){
										OpenAPIException message = (OpenAPIException)i.next();
										log.append("\n  " + message.getMessage());
									}
								}
							
							} catch(AppException e) {
								log.append("\nError inserting catalog " + userKey + ": ");
								e.printStackTrace();
							}
							break;
						case 1:
							CategoryWrapper categoryWrapper = new CategoryWrapper(context);
							try {
								Integer categoryId = categoryWrapper.getIDForUserKey(userKey);
								if(categoryId == null){
									categoryWrapper.initNew();
									// New categories are tagged with source EXCEL_IMPORT; existing
									// ones keep their source.
									categoryWrapper.setSource("EXCEL_IMPORT");
								} else {
									categoryWrapper.initExisting(categoryId);
								}
								
								for(int i=0; i<tokens.length; i++){
									String token = (String)columnToTokenMap.get(new Integer(i));
									if(token != null && !token.equals("")){
										if(tokens[i].indexOf(",") != -1 && tokens[i].startsWith("\"") && tokens[i].endsWith("\"")){
											tokens[i] = tokens[i].substring(1, tokens[i].length() - 1);
										}
										categoryWrapper.applyField(token, tokens[i], true);
									}
								}

								List errorList = categoryWrapper.getErrorCollector().getErrors();
								if(errorList.isEmpty()){
									categoryWrapper.save();
									log.append("\nCategory " + userKey + " inserted successfully.");
								} else {
									log.append("\nError inserting category " + userKey + ": ");
									Iterator i = errorList.iterator();
									while(i.hasNext()){
										OpenAPIException message = (OpenAPIException)i.next();
										log.append("\n  " + message.getMessage());
									}
								}
							
							} catch(AppException e) {
								log.append("\nError inserting category " + userKey + ": ");
								e.printStackTrace();
							}
							break;                                             
						case 2:
							ServiceItemWrapper serviceItemWrapper = new ServiceItemWrapper(context);
							try {
										Integer serviceItemId = serviceItemWrapper.getIDForUserKey(userKey);
										if(serviceItemId == null){
											serviceItemWrapper.initNew();
											// New service items get source type EXCEL_IMPORT;
											// existing ones keep theirs.
											serviceItemWrapper.setSourceTypeCode("EXCEL_IMPORT");		
										} else { 
											serviceItemWrapper.initExisting(serviceItemId);
										}

										for(int i=0; i<tokens.length; i++){
											String token = (String)columnToTokenMap.get(new Integer(i));
											if(token != null && !token.equals("")){
												if(tokens[i].indexOf(",") != -1 && tokens[i].startsWith("\"") && tokens[i].endsWith("\"")){
													tokens[i] = tokens[i].substring(1, tokens[i].length() - 1);
												}
												serviceItemWrapper.applyField(token, tokens[i], true);
											}
										}

										List errorList = serviceItemWrapper.getErrorCollector().getErrors();
										if(errorList.isEmpty()){
												serviceItemWrapper.save();
												log.append("\nService Item " + userKey + " inserted successfully.");
										} else {
											log.append("\nError inserting Service Item " + userKey + ": ");
											Iterator i = errorList.iterator();
											while(i.hasNext()){
												OpenAPIException message = (OpenAPIException)i.next();
												log.append("\n  " + message.getMessage());
											}
										}
							} catch(AppException e) {
								log.append("\nError inserting Service Item " + userKey + ": ");
								e.printStackTrace();
							}
							break;
					}
				}
				line = in.readLine();
			}
		} catch(FileNotFoundException e) {
			// A missing or unreadable file ends the import with an error line. Results of rows
			// already processed stay in the returned log.
			log.append("\nError: File not found");
		} catch(IOException e) {
			log.append("\nError: IO Exception trying to read the file");
		}
		return log.toString();
	}
	
	/**
	 * Sets state CLOSED on every row of the catalog, category or service item table, chosen by
	 * type, and commits on a session taken from the given connection. Errors are swallowed, so the
	 * import continues.
	 */
	private void closeItems(int type, ServerConnectionImpl serverCon){
		DBSession dbs = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			dbs = serverCon.getNewDBSession();
			Connection dbCon = dbs.getConnection();
			String sql = null;
			switch(type){
				case 0:
										sql = "update itg_service_catalogs set state = 'CLOSED' where 1=1";
										break;
				case 1:
										sql = "update itg_service_categories set state = 'CLOSED' where 1=1";
										break;
				case 2:
										sql = "update itg_service_items set state = 'CLOSED' where 1=1";
										break;
			}
			pstmt = dbCon.prepareStatement(sql);
			pstmt.executeUpdate();
			dbCon.commit();
		
		} catch (Exception e) {
			// TODO: handle exception db error, this is non terminal
		} finally{
			DBUtils.hardClose(pstmt);
			DBUtils.hardClose(rs);
			try {
				serverCon.releaseDBSession(dbs);
			} catch (AppException ae){
				//TODO: handle exception db error, this is non terminal
			}
		}
	}
	
	/**
	 * Maps each non-empty header cell's index to its name and returns the user-key column:
	 * CATALOG_NAME for type 0, CATEGORY_ID for 1, ITEM_ID for 2. For header
	 * "CATALOG_NAME<tab>DESCRIPTION" with type 0, it maps 0 and 1 and returns 0. If the key column
	 * is absent it returns 0, and a repeated key header makes the last one win.
	 */
	private int setupTokenIndexMap(String delimiter, HashMap columnToTokenMap, String line, int type){
      int userKeyIndex = 0;
      String[] tokens = line.split(delimiter, -1);

      for(int i=0; i<tokens.length; i++){
         if(!tokens[i].equals("")){
            columnToTokenMap.put(new Integer(i), tokens[i]);
         }
         if ( (type == 0 && tokens[i].equals("CATALOG_NAME")) ||
            (type == 1 && tokens[i].equals("CATEGORY_ID"))  ||
            (type == 2 && tokens[i].equals("ITEM_ID"))
            ){
               userKeyIndex = i;
         }
      }
      return userKeyIndex;
	}

   /**
    * SERVICES_ENABLED counts as true when it is not set.
    */
   public boolean isAllServicesEnabled() {
       return Server.getBooleanServerProperty("SERVICES_ENABLED", true);
   }
   
   

// *** inner classes
///////////////////////////////////////////////////////////////////////////////
// This inner class propagates Messages to the connected clients
///////////////////////////////////////////////////////////////////////////////
   static class MessageDispatcher extends Thread {
      private MessagePacket packet;
      private Hashtable recipientList;
      private final ISIntegrityServerImpl server;
      
      /**
       * Thread names are numbered from the shared counter, as in MessageDispatcher-1. Recipients
       * of "*" or null leave recipientList null, which means all clients. Otherwise the
       * comma-separated names become table keys, so "ann,bob" reaches only connections of those
       * two users.
       */
      public MessageDispatcher(ISIntegrityServerImpl server,MessagePacket packet) {
         super("MessageDispatcher-" + (++messageDispatcherCounter));
         this.server = server;         
         this.packet = packet;
         String recipients = packet.getRecipients();

         if (recipients != null && !recipients.equals("*")) {
            this.recipientList = new Hashtable();

            StringTokenizer tokens = new StringTokenizer(recipients, ",");
            while (tokens.hasMoreTokens()) {
               String user = tokens.nextToken();
               recipientList.put(user, user);
            }
         }
      }

      /**
       * Sends the message to the recipients, or to all clients
       * when no recipients are listed.
       */
      public void run() {
         // The logger's per-thread state is cleaned up even if firing throws.
         try {
            server.fireServerEvent("MESSENGER_MESSAGE", packet, recipientList);
         } finally {
            Logger.cleanupForThread();
         }
      }
   } // end of MessageDispatcher

///////////////////////////////////////////////////////////////////////////////
// ShutdownService - when scheduleShutdown is called, this will be started and
// send out warning messages before stopping the server.  On cancelShutdown,
// it'll be interrupted.
///////////////////////////////////////////////////////////////////////////////
   static class ShutdownService extends Thread {
      /**
       * Delay in minutes, given at construction.
       */
      private int delay; // in minutes
      private final ISIntegrityServerImpl server;
      
      public ShutdownService(ISIntegrityServerImpl server, int delayInMinutes) {
         this.server = server;
         this.delay = delayInMinutes;
      }

      /**
       * Delays of 5 minutes or more get an extra warning two minutes before the end.
       */
      boolean sendTwoMinuteWarning() {
         return (this.delay >= 5);
      }

      /**
       * Announces the delay, sleeps, optionally warns again at two minutes, then kills the server.
       * For 10 minutes: warn 10, sleep 8, warn 2, sleep 2. For 3: warn 3, sleep 3. A delay of 0
       * still waits one second. An interrupt during either sleep ends the thread without killing
       * the server.
       */
      public void run() {
         try {
            serverLogger.log(LogLevel.ERROR, "Shutting down server in " + this.delay + " minute" + ((this.delay == 1) ? "." : "s."));
            this.sendWarning(this.delay);

            int naptime = (this.sendTwoMinuteWarning() ? (this.delay - 2) : this.delay);
            sleep(Math.max(naptime * 60000, 1000));

            // Send out a message to all clients
            if (this.sendTwoMinuteWarning()) {
               this.sendWarning(2);
               sleep(2 * 60000);
            }

            // Stop the server
            Server.killServer(false);

         } catch (java.lang.InterruptedException ex) {
         } finally {
            Logger.cleanupForThread();
         }
      }

      /**
       * Sends out a warning message to all of the clients connected to the server
       */
      public void sendWarning(int minutes) {
         // Formats SERVER_SHUT_DOWN_LOG_OFF with the server name and the minutes, and sends it to
         // all clients on a new dispatcher thread.
         StringBuffer message = new StringBuffer();
         String text =
            MessageFormatter.formatMessage(
               ResourceUtil.getMessage("KNTA_Messages", "SERVER_SHUT_DOWN_LOG_OFF"),
               new String[] { ServerConfigAgent.getServerName(), String.valueOf(minutes)});
         message.append(text);
         MessagePacket packet = new MessagePacket("admin", "*", message.toString());
         MessageDispatcher dispatcher = new MessageDispatcher(this.server, packet);
         dispatcher.start();
      }

      /**
       * Logs the cancellation, then interrupts this thread so its sleep ends.
       */
      public void cancelShutdown() {
          serverLogger.log(LogLevel.ERROR, "Scheduled shutdown has been cancelled.");
         interrupt();
      }
   } // End of ShutdownService

   /**
    * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError. ownClass
    * caches the result for initServiceController.
    */
   static Class classForName(String className) {
      try {
            return Class.forName(className);
      } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
      }
   }
   static Class ownClass;

///////////////////////////////////////////////////////////////////////////////
   static class Vulture extends Thread {

      /**
       * Sweep interval and timeout in milliseconds. A timeout of 0 minutes becomes Long.MAX_VALUE,
       * and a negative one stays negative, which the sweep treats as no timeout.
       */
      long intervalInMillis;
      long sessionTimeoutInMillis;
      boolean shuttingDown;
      private final ISIntegrityServerImpl server;
      
      /**
       * With the arguments the server passes, 60 seconds and 30 minutes give 60,000 ms and
       * 1,800,000 ms. As a daemon, this thread does not keep the JVM running.
       */
      public Vulture(ISIntegrityServerImpl server, long intervalInSeconds, long sessionTimeoutInMinutes) {
         super("Vulture");
         this.server = server;
         shuttingDown = false;
         intervalInMillis = intervalInSeconds * 1000;
         if (sessionTimeoutInMinutes == 0)
            sessionTimeoutInMillis = Long.MAX_VALUE;
         else
            sessionTimeoutInMillis = sessionTimeoutInMinutes * 60000;
         setDaemon(true);
      }

      public String toString() {
         return this.getClass().getName() + "[interval=" + intervalInMillis + "]";
      }

      /**
       * Sleeps first, so the first sweep comes one interval after start, and each sweep checks
       * every connection. An InterruptedException, as sent by shutDown, ends the loop. Any other
       * Throwable is logged, and the next sweep still runs.
       */
      public void run() {
         try {
            while (!shuttingDown && !interrupted()) {
               try {
                  sleep(intervalInMillis);
                  
                  Date currentDate = new Date();
                  serverLogger.log(LogLevel.DEBUG, "Session vulture is checking all connections to see if they should be timed out");
                  Enumeration iter = new SafeVectorEnumerator(server.serverConnections);
   
                  // get the current date time in milliseconds since the epoch
                  long currentTime = System.currentTimeMillis();
   
                  while (iter.hasMoreElements()) {
                    ServerConnectionImpl con = (ServerConnectionImpl) iter.nextElement();
   
                    serverLogger.log(LogLevel.DEBUG, "-- Checking if session has timed out on " + con.getClientHostname());
   
                    ///////////// See if the session timed out on the workbench side /////////                                  
                    String uName = con.getUsername();
                    if (sessionTimeoutInMillis <= 0) {
                         // Then no session timeout -- so just continue till the next block of wbench or web sessions.  
                    } else {
                         // Workbench idle time comes from the connection's last activity. Web idle
                         // time stays Long.MAX_VALUE unless a web session exists, so without one
                         // only Workbench idleness decides.
                         long workbenchTimeInactive = currentTime - con.getLastActive().getTime();
                         long webTimeInactive = Long.MAX_VALUE;
                         try {
                              // If there is a Web session and it isn't null
                              if (con.isWebUser() && con.getWebSession() != null) {
                                  webTimeInactive = (currentTime - con.getWebSession().getLastAccessedTime());
                              }
                         } catch(IllegalStateException ise){
                            // The session must be invalid in this case....
                            serverLogger.log(LogLevel.DEBUG,"---- Session was already invalidated for user: " + uName + " Client: " + con.getClientHostname());
                            // An already-invalidated web session throws IllegalStateException. The
                            // connection's session reference is then cleared, and web idle time
                            // stays Long.MAX_VALUE.
                            if(con.getWebSession() != null)
                               con.setWebSession(null);                                
                         }
                         
                         serverLogger.log(LogLevel.DEBUG,"---- Workbench inactive for " + workbenchTimeInactive + " milliseconds");
                         // Both idle times must reach the timeout. With a 30-minute timeout, 40
                         // minutes of Workbench idleness and 5 minutes of web idleness keep the
                         // session open.
                         serverLogger.log(LogLevel.DEBUG,"---- Web inactive for " + webTimeInactive + " milliseconds");
                         
                         // Neither session is active so check if they timed out
   
                         if ((workbenchTimeInactive >= sessionTimeoutInMillis) &&                                                                
                               (webTimeInactive >= sessionTimeoutInMillis) 
                           ) {
                                // Timeout the workbench client
                                timeoutClient(con);
                                if(!con.getTimedOut()){
                               String logMessage =  "---- Vulture Inactivity Timeout: " +
                                   "Username = " + uName + " Client Host = " + con.getClientHostname() +
                                   " Alive For = " +
                                   (StringUtils.formatTimeDifference((int) (currentDate.getTime() - con.getLogonTime().getTime())));
   
                               serverLogger.log(LogLevel.DEBUG,logMessage);
                                }
                         } 
                  
                    }
                    serverLogger.log(LogLevel.DEBUG, "-- Done checking");
                  }
                  serverLogger.log(LogLevel.DEBUG, "Done");
                  iter = null;
                  
               } catch (InterruptedException ex) {
                  serverLogger.log(LogLevel.ERROR, "Vulture has been interrupted, exiting");
                  break;
               } catch (Throwable tr) {
                  serverLogger.log(LogLevel.ERROR, "Vulture caught an exception", tr);
               }
            }
         } finally {
            Logger.cleanupForThread();
         }
      }

      /**
        * Notifies the user that they are being timed out, then puts the user into a
        * temporary blocking state.  The next time that the user performs an action the
        * action is canceled and the user's session is closed.
        */
      private void timeoutClient(ServerConnectionImpl con) throws RemoteException {
         // Timeout happens in two stages. The first sweep that finds the connection idle sends
         // TIMEOUT_MESSAGE, marks it timed out and invalidates its web session. A later sweep that
         // still finds it idle closes the connection.
         if (!con.getTimedOut()) {
            String message =
               ResourceUtil.getMessage("KNTA_Messages", "INACTIVITY_TIMEOUT").getMessage();
            String itgserver = ResourceUtil.getValue("KNTA_Resources", "ITG_SERVER.TXT");
            MessagePacket packet = new MessagePacket(itgserver, "*", message);
            con.fireServerEvent("TIMEOUT_MESSAGE", packet);
            con.setTimedOut(true);

            //Also Invalidate the web session
            try {
              // An IllegalStateException from invalidate clears the stored session reference
              // instead of failing the sweep.
              if(con.getWebSession() != null) con.getWebSession().invalidate();
            } catch(IllegalStateException ise) {
              // Ignore this one since it probably means our session is already invalid.
              serverLogger.log(LogLevel.DEBUG,"---- Session is invalid for user: " + con.getUsername() + " Client: " + con.getClientHostname());
              if(con.getWebSession() != null)
                  con.setWebSession(null);
            }
         } else {
            con.close();
         }
      }

      /**
       * Sets the flag and interrupts the sleep, so the run loop exits without waiting for the next
       * interval.
       */
      public void shutDown() {
         shuttingDown = true;
         interrupt();
      }
   } // End of Vulture

}
