/*
 * Prepares the data a page needs to launch the workbench client. The archive list and the
 * installed locales are read from the database once into static fields shared by every instance,
 * and `lock` guards both the load and `flushCache`. `loadData` copies that cache into instance
 * fields, runs `processInfo` to sort the archives into jar and zip lists and build the archive URL
 * and version strings, and creates a single sign-on one-time key when single sign-on is
 * configured. The other methods check workbench access, pass smart URL requests to an already open
 * workbench, and register a one-time key against the session's server connection. The getters for
 * archive data return null until `loadData` has run.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SmartURLPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.ArchiveInfo;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.URLDecoder;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.sc.security.auth.SingleSignOn;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class WorkbenchHtmlController extends WebBaseController {
   protected static Logger logger = LogManager.getLogger("com.solbevex.web");

    /*  Variables */
    public static final int MAX_LOGON_KEY_TRIES = 3;
    
    /**
     * These cached fields are shared by all instances; null means "not loaded yet".
     * `loadFromDatabase` fills them and `flushCache` clears them.
     */
    protected static List cachedArchiveInfo;
    protected static String cachedServerLocales;

    /**
     * Held while the cache is reloaded or flushed, so that only one thread queries the database at
     * a time.
     */
    protected static Object lock = new Object();

    /**
     * Each instance keeps its own copy of the cache, taken in `loadData`, so a later `flushCache`
     * does not null the lists that a page is still rendering.
     */
    protected List archiveInfo;
    
    protected List jarFiles;
    protected List zipFiles;
    protected String serverLocales;
    protected ArchiveInfo rmiInfo;
    /**
     * Holds comma-separated absolute jar URLs. `versionList` holds the matching versions,
     * separated by spaces and in the same order.
     */
    protected String archiveList;
    protected String versionList;

    /**
     * Stays "" when single sign-on is off, becomes null if the plugin fails to register the key,
     * and otherwise holds the encoded key id and key.
     */
    protected String oneTimeKey = "";  
    /**
     * Stays null until `createAndHashOneTimeKey` produces a key, so `getNonSSOOneTimeKey` keeps
     * retrying while it is null.
     */
    protected String nonSSOOneTimeKey = null;

    protected PageContext pageContext;

    /*  Queries to load archive and server locale data */
    public static final String QUERY_ARCHIVES = "select base_filename,archive_type,version,archive_name from   knta_archives where  accelerator_id is null union select arc.base_filename,arc.archive_type,arc.version,arc.archive_name from   knta_archives arc,kacc_accelerators acc where  arc.accelerator_id = acc.accelerator_id";
    public static final String QUERY_LOCALES = "select distinct(iso_lang_code) from   knta_languages where  installed_language_flag = 'Y'";

    /**
     * Builds a string such as "en,de,en" from rows "en" and "de" plus an installation locale of
     * "en", so the installation locale may appear twice. Any failure is wrapped in `AppException`,
     * and the statement is closed in every case.
     */
    public String loadServerLocales(DBSession dbs) throws AppException {
        String supportedLocales = "";
        Statement stmt = null;

        try {
            Connection conn = dbs.getConnection();
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(QUERY_LOCALES);

            while(rs.next()) {
                // A comma follows each code, so the installation locale appended last needs no
                // separator of its own.
                supportedLocales = supportedLocales + rs.getString(1)+",";
            }

            // Append the installation locale.
            supportedLocales = supportedLocales + Server.getStringServerProperty("com.solbevex.core.server.INSTALLATION_LOCALE");
        }
        catch(Exception ex) {
          throw new AppException(ex);
        }
        finally {
            DBUtils.hardClose(stmt);
        }

        return supportedLocales;
    }

    /**
     * Columns are read by position, so the order in the select list of `QUERY_ARCHIVES` must stay
     * base filename, type, version, archive name. The union returns archives that have no
     * accelerator as well as those linked to an existing accelerator.
     */
    protected List loadArchiveInfo(DBSession dbs) throws AppException {
      Statement stmt = null;
      List archives = new Vector();

      try {
         Connection conn = dbs.getConnection();
         stmt = conn.createStatement();
         ResultSet rs = stmt.executeQuery(QUERY_ARCHIVES);

         while (rs.next()) {
            ArchiveInfo info = new ArchiveInfo();
            info.setBaseFilename(rs.getString(1));
            info.setType(rs.getString(2));
            info.setVersion(rs.getString(3));
            info.setArchiveName(rs.getString(4));
            archives.add(info);
         }
      } catch (SQLException ex) {
         throw new AppException(ex);
      } finally {
         DBUtils.hardClose(stmt);
      }

      return archives;
    }

    /**
     * Uses the server behind the session's connection when there is one and falls back to the
     * global server otherwise. Both caches are loaded through one DB session, which is released
     * even when loading fails. If the archive query throws, the locales are not reloaded.
     */
    protected void loadFromDatabase(HttpSession session) throws AppException {
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);

        ISIntegrityServerImpl serverImpl = null;
        if(serverCon != null) {
            serverImpl = serverCon.getServer();
        }
        if(serverImpl == null) {
            serverImpl = Server.getServerImpl();
        }

        DBSession dbs = null;
        try {
            dbs = serverImpl.getNewDBSession();
            cachedArchiveInfo = loadArchiveInfo(dbs);
            cachedServerLocales = loadServerLocales(dbs);
        } finally {
            serverImpl.releaseDBSession(dbs);
        }
    }

    /**
     * If called within a properly initialized session, then creates
     * a one-time login key, registers it through the plugin, and stores it
     * in the class' oneTimeKey member variable.
     * @param session
     */
    protected void createOneTimeKey(HttpSession session) {
        // Without a session, `oneTimeKey` keeps its previous value.
        if(session == null) return;

        Integer userID = null;

        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);
        Integer userId = userInfo.getUserID();

        Integer key = AgentUtils.generateOneTimeKey();

        Integer keyId = null;
        try {
            // On failure, `keyId` stays null, so the encode below is skipped and `oneTimeKey`
            // remains null.
            keyId = plugin.addOneTimeKey(userId, key);
        } catch(Exception e) {
            oneTimeKey = null;
            e.printStackTrace();
        }

        if(key != null && keyId != null) {
            // Packs the database key id and the random key into a single `CodeString`, so that
            // both can be sent as one value.
            oneTimeKey = CodeString.encode(keyId.toString(), key.toString());
        }
    }
    
    /**
     * The next `loadData` in any instance reloads from the database. Instances that have already
     * loaded keep their own copies.
     */
    public static void flushCache() {
      synchronized (lock) {
         cachedArchiveInfo = null;
         cachedServerLocales = null;
      }
    }
    
    public void loadData(PageContext pContext) throws AppException, Exception {
        pageContext = pContext;
        HttpServletRequest req = (HttpServletRequest) pContext.getRequest();
        HttpSession session = req.getSession(false);

        // Load the cached data from the database if it has not been loaded yet.
        archiveInfo = cachedArchiveInfo;
        serverLocales = cachedServerLocales;
        // The check is repeated inside the lock so that threads that waited do not load again. The
        // fields are copied again because another thread may have just filled the cache.
        if(archiveInfo == null || serverLocales == null) {
            synchronized (lock) {
                if(cachedArchiveInfo == null || cachedServerLocales == null)
                    loadFromDatabase(session);
                archiveInfo = cachedArchiveInfo;
                serverLocales = cachedServerLocales;
            }
        }

        // Must follow the cache copy, because `processInfo` iterates `archiveInfo`.
        processInfo(req);

        // A one-time key is only created when single sign-on is configured.
        SingleSignOn singleSignOn = ServerConfigAgent.getSingleSignOn();
        if(singleSignOn != null) {
            createOneTimeKey(session);
        }
   }

   /**
    * Extracts from the request all smart url params, and puts
    * into a string buffer in a fashion similar to a URL.
    * Sample output: "&screen=value&pkid=444&pkname=Name"
    */
   public String extractSmartURLParams(HttpServletRequest req) {
      // Only the first value of each parameter is used, and every pair starts with "&". Example:
      // `screen` set to "a b" with nothing else present gives "&screen=" followed by the
      // URL-encoded "a b". With none of the parameters present, the result is "".
      StringBuffer smartURLParams = new StringBuffer(200);

      String aParam = req.getParameter("screen");
      if(aParam != null) {
         smartURLParams.append("&");
         smartURLParams.append("screen");
         smartURLParams.append("=");
         smartURLParams.append(URLEncoder.encode(aParam));
      }

      aParam = req.getParameter("pkid");
      if(aParam != null) {
         smartURLParams.append("&");
         smartURLParams.append("pkid");
         smartURLParams.append("=");
         smartURLParams.append(URLEncoder.encode(aParam));
      }

      aParam = req.getParameter("pkname");
      if(aParam != null) {
         smartURLParams.append("&");
         smartURLParams.append("pkname");
         smartURLParams.append("=");
         smartURLParams.append(URLEncoder.encode(aParam));
      }

      aParam = req.getParameter("client_ip");
      if(aParam != null) {
         smartURLParams.append("&");
         smartURLParams.append("client_ip");
         smartURLParams.append("=");
         smartURLParams.append(URLEncoder.encode(aParam));
      }

      return smartURLParams.toString();
   }

   /**
    * Returns false as soon as the request, session, user info or access key is missing. Otherwise
    * the key must unlock at least one of the four product codes below and also code 1298.
    */
   public boolean doesUserHaveWorkbenchAccess(HttpServletRequest req) {
      if(req == null) return false;
      
      HttpSession session = req.getSession(false);
      if(session == null) return false;
      
      UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);
      if(userInfo == null) return false;
      
      AccessKey key = userInfo.getAccessKey();
      if(key == null) return false;

      // The user needs at least one of these product licenses
      if(!key.canUnlock(3) &&
         !key.canUnlock(1) &&
         !key.canUnlock(8) &&
         !key.canUnlock(7))
      {
         return false;
      }
      
      // and the workbench function
      if(!key.canUnlock(1298)) {
         return false;
      }
      
      return true;
   }
   
   public String getNoWorkbenchAccessMessage() {
      return ResourceUtil.getMessage("KNTA_Messages", "NO_PERMISSION_FOR_SOLBEVEX").toString();
   }
   
   public boolean didUserClickOpenWBLink(HttpServletRequest req) {
      String fromLink = req.getParameter("FROM_LINK");
      if(fromLink != null && "Y".equals(fromLink)) {
         return true;
      }
      return false;
   }

   /**
    * Returns "Y" if the request was passed on to the user's workbench,
    * otherwise "N".
    */
   public String handleWBOpen(HttpServletRequest req) {
      // Only acts when the session's connection belongs to a workbench user. A smart URL event is
      // fired only if `screen` is present, but the window is brought to the front in either case.
      HttpSession webSession = req.getSession(false);
      ServerConnectionImpl serverCon = SessionData.getServerConnection(webSession);
     
      
      if(serverCon != null && serverCon.isWorkbenchUser()) {
         String screen = req.getParameter("screen");
         String[] pkids = req.getParameterValues("pkid");
         String[] names = req.getParameterValues("pkname");
      
         if(screen != null) {
            SmartURLPacket sup = new SmartURLPacket();
            sup.setScreen(screen);

            if(pkids != null) {
               sup.setIDs(pkids);
            }
         
            if(names != null) {
               String arr[] = new String[names.length];
               for(int ii=0; ii < names.length; ii++) {
                  String name = names[ii];
                  // Names arrive URL-encoded, because `extractSmartURLParams` encodes them, so
                  // they are decoded before being placed in the packet.
                  arr[ii] = URLDecoder.decode(name);
               }
               sup.setNames(arr);
            }

            // The packet records the address of the browser making the request, not any
            // `client_ip` parameter.
            sup.setIP(req.getRemoteAddr());
            serverCon.fireServerEvent("SMART_URL_MESSAGE", sup);
         }

         serverCon.bringWorkbenchWindowToFront();

         return "Y";
      }

      return "N";
   }

   /**
    * Attempts to set the one-time key within the web framework by
    * making calls to the server, and to create a correlation
    * <key, server connection>.
    *
    * If unable to getNonSSOOneTimeKey, returns null.
    * @param pageContext
    */
   public String getNonSSOOneTimeKey(PageContext pageContext) {
      if(nonSSOOneTimeKey == null) {
        createAndHashOneTimeKey(pageContext);
      }
      return nonSSOOneTimeKey;
   }

   public void createAndHashOneTimeKey(PageContext pageContext) {
      // Keeps the first page context seen, so that `getPresentationKey` can reach the request even
      // when `loadData` was never called.
      if(this.pageContext == null) {
         this.pageContext = pageContext;
      }
      if(pageContext == null) return;
      
      HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
      HttpSession session = req.getSession(false);
      if(session == null)
         return;
      
      String newKey = null;
      ServerConnectionImpl serverCon = SessionData.getServerConnection(session);

      if(serverCon != null) {
         ISIntegrityServerImpl serverImpl = serverCon.getServer();

         if(serverImpl != null) {
            
            // Tries up to `MAX_LOGON_KEY_TRIES` random keys and stops at the first one the server
            // accepts for this connection.
            for (int i = 0; i < MAX_LOGON_KEY_TRIES; i++) {
              newKey = AgentUtils.generateOneTimeKey().toString();
              if (serverImpl.setServerConByOneTimeKey(newKey, serverCon))
                 break;
            }
         }
      }

      // Remains null when the session has no connection or server, so a later
      // `getNonSSOOneTimeKey` call will try again.
      nonSSOOneTimeKey = newKey;
   }

   /**
    * The raw message is logged at INFO and is also appended to the localized alert text after a
    * line break.
    */
   public String getErrorAlert(String exceptionMessage) {
      logger.log(LogLevel.INFO, exceptionMessage);
      return ResourceUtil.getMessage("KNTA_Messages", "POPUP_WORKBENCH_ERROR") + "\n" + exceptionMessage;
   }

   /**
    * Falls back to "knta" whenever the page context, request, session or stored key is missing.
    */
   public String getPresentationKey() {
      if(pageContext == null)
         return "knta";

      HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
      if(req == null)
         return "knta";

      HttpSession webSession = req.getSession(false);
      if(webSession == null)
         return "knta";

      String output = SessionData.getWorkbenchPresentationKey(webSession);
      if(output == null)
         return "knta";

      return output;
   }

   /* Methods */


   protected void processInfo(HttpServletRequest req) {
      // Type matching is exact and case-sensitive. If several archives are named "RMI", the last
      // one wins `rmiInfo`.
      jarFiles = new Vector();
      zipFiles = new Vector();

      for (int i = 0; i < archiveInfo.size(); i++) {
         ArchiveInfo info = (ArchiveInfo) archiveInfo.get(i);

         if (info.getType().equals("jar")) {
            jarFiles.add(info);
         }

         if (info.getType().equals("zip")) {
            zipFiles.add(info);
         }

         if (info.getArchiveName().equals("RMI")) {
            rmiInfo = info;
         }
      }

      StringBuffer buf = new StringBuffer(256);
      int counter = 0;
      for (int i = 0; i < jarFiles.size(); i++) {
         ArchiveInfo info = (ArchiveInfo) jarFiles.get(i);
         // Swing and RMI jars are left out of both strings. The separator depends on `counter`
         // rather than `i`, so a skipped first entry leaves no leading comma. Example: jars Swing,
         // B, C give "<dir>B.jar,<dir>C.jar" and "vB vC".
         if (info.getArchiveName().equals("Swing") || info.getArchiveName().equals("RMI")) {
            continue;
         }
         if (counter != 0) {
            buf.append(",");
         }

         // `getSession()` without an argument creates a session if none exists, unlike the
         // `getSession(false)` calls elsewhere in this class.
         buf.append(SessionData.getURLHelper(req.getSession()).getJarFileDirAbsoluteURL());

         buf.append(info.getBaseFilename());
         buf.append(".jar");
         counter++;
      }

      archiveList = buf.toString();

      buf = new StringBuffer(256);
      counter = 0;
      for (int i = 0; i < jarFiles.size(); i++) {
         ArchiveInfo info = (ArchiveInfo) jarFiles.get(i);
         if (info.getArchiveName().equals("Swing") || info.getArchiveName().equals("RMI")) {
            continue;
         }
         if (counter != 0) {
            buf.append(" ");
         }
         buf.append(info.getVersion());
         counter++;
      }

      versionList = buf.toString();
   }

   public List getArchiveInfo() {
      return archiveInfo;
   }

   public List getJarFiles() {
      return jarFiles;
   }

   public List getZipFiles() {
      return zipFiles;
   }

   public String getArchiveList() {
      return archiveList;
   }

   public String getVersionList() {
      return versionList;
   }

   public ArchiveInfo getRmiInfo() {
      return rmiInfo;
   }

   /**
    * Passes straight through to the server configuration, so pages can read properties from the
    * controller bean.
    */
   public String getStringServerProperty(String key) {
      return Server.getStringServerProperty(key);
   }
   
      public String getStringServerProperty(String key, String defaultValue) {
      return Server.getStringServerProperty(key, defaultValue);
   }

   public String getServerLocales() {
      return serverLocales;
   }

   public String getOneTimeKey() {
      return oneTimeKey;
   }

}
