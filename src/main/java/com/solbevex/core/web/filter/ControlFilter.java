package com.solbevex.core.web.filter;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.field.bean.UserSectionStateCollection;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ServerRegionalSettingsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.ResourceCacheManager;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.ServerDeploymentException;
import com.solbevex.core.server.ServerStartupInitializer;
import com.solbevex.core.util.LogonHandler;
import com.solbevex.core.util.PathToObjectMap;
import com.solbevex.core.util.StringToClassMapReader;
import com.solbevex.core.util.URLDecoder;
import com.solbevex.core.web.servlet.AllAccessURLSecurity;
import com.solbevex.core.web.servlet.Authenticator;
import com.solbevex.core.web.servlet.LogonCookie;
import com.solbevex.core.web.servlet.URLSecurity;
import com.solbevex.core.web.servlet.URLSecurityException;
import com.solbevex.core.web.util.AddressLink;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.security.auth.SingleSignOn;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet filter that starts the server if needed, logs the user on for pages that require it,
 * checks URL security against the map from the web security file, and turns failures into a
 * redirect, a forward to the logon page or the error page.
 */
public class ControlFilter extends BaseFilter {

    private static final String FILTER_NAME = "CONTROL_FILTER";

    // the logger
    protected static Logger logger = null;

    // the servlet key for the preload server regional settings
    public static final String SERVER_REGIONAL_SETTINGS_CAPSULE = "SERVER_REGIONAL_SETTINGS_CAPSULE";

    // the servlet key for the preload server supported locales
    public static final String SERVER_SUPPORTED_LOCALES = "SERVER_SUPPORTED_LOCALES";

    // the servlet key for the resource bundle cache
    public static final String RESOURCE_BUNDLE_CACHE = "RESOURCE_BUNDLE_CACHE";

    // the path to the no access page
    public static final String NO_ACCESS_PAGE = "/global/NoAccess.jsp";

    // the path to the error page
    public static final String ERROR_PAGE = "/global/Error.jsp";

    /**
     * Like ERROR_PAGE, a request path containing this stops the error handling from forwarding
     * again.
     */
    public static final String LOGON_ERROR_PAGE = "/global/LogonError.jsp";

    // the state set when no error should be shown
    public static final String NO_ERROR = "NO_ERROR";

    /**
     * Value stored under NO_ERROR so the logon page shows no error state.
     */
    public static final String NO_ERROR_YES = "Y";

    // the name of the server property that indicates when to do web session
    // tracking
    public static final String WEB_SESSION_TRACKING = "WEB_SESSION_TRACKING";

    // the name of the server property that indicates whether to require
    // authentication for reports
    public static final String AUTHENTICATE_REPORTS = "AUTHENTICATE_REPORTS";

    // the name of the server property that indicates the current server
    // locale encoding
    public static final String I18N_ENCODING = "I18N_ENCODING";

    public static final String INSTALLATION_CURRENCY = "INSTALLATION_CURRENCY";

    // the name of the server property that indicates the resource cache size
    public static final String RESOURCE_CACHE_SIZE = "RESOURCE_CACHE_SIZE";

    // the property that defines if using login cookie
    public static final String ENABLE_LOGIN_COOKIE = "ENABLE_LOGIN_COOKIE";

    // the property that defines how long the login cookie can be alive
    public static final String LOGIN_COOKIE_MAX_AGE = "LOGIN_COOKIE_MAX_AGE";

    // the name of the server property that gets the web security configuration
    // filename
    public static final String WEB_SECURITY_CONFIG = "WEB_SECURITY_CONFIG";

    // the name of the server property that indicates the solbevex name
    public static final String SOLBEVEX_SERVER_NAME = "SOLBEVEX_SERVER_NAME";

    // the default file name used for the web security config
    public static final String DEFAULT_WSC_FILENAME = "conf/websecurity.conf";

    /**
     * Request attribute marking that logon and security checks already ran for this request.
     */
    protected static final String PAGE_STATUS = "PAGE_STATUS";

    /**
     * Request attributes survive forwards and includes, so this value stops the checks from
     * running again on the same request.
     */
    protected static final String PROCESSED = "PROCESSED";

    // austin property, control enable/disable austin interation
    public static final String ENABLE_AUSTIN = "ENABLE_AUSTIN";

    // the servlet filter configuration
    protected FilterConfig config;

    // store local solbevex server object
    protected RemoteISIntegrityServer localSolbevexServer = null;

    // security path-to-object map
    protected PathToObjectMap securityMap = null;

    protected Authenticator authen = null;

    protected String solbevexServerName = null;

    // a flag for authenticating report run
    protected boolean authenticateReports;

    private static final String EXCLUDE_PATH = "exclude-path";

    /**
     * StringTokenizer treats each character here as a delimiter, so "|" and "||" both split, and
     * empty tokens are skipped: "/a||/b" gives "/a" and "/b".
     */
    private static final String EXCLUDE_PATH_SEPARATOR = "||";

    /**
     * Comes from the filter init parameter; null or empty means no path bypasses this filter.
     */
    private String excludePath;

    /**
     * Set only at the end of a successful init, so it holds the last instance whose init
     * completed.
     */
    private static ControlFilter me = null;

    /**
     * @return the instance of ControlFilter
     */
    public static ControlFilter getControlFilter() {
        // Returns null until an init has finished without a ServerDeploymentException.
        return me;
    }

    /**
     * Initialize the Servlet Filter
     * 
     * @param config
     *            the filter configuration
     * @exception ServletException
     */
    public void init(FilterConfig config) throws ServletException {
        try {
            this.config = config;

            // If the server hasn't been started yet, start it.
            if (!ServerStartupInitializer.isServerStarted()) {
                ServerStartupInitializer.addProperty(ServerStartupInitializer.SYSTEM_PROP_HOME, config.getInitParameter(ServerStartupInitializer.BASE_PATH));
                ServerStartupInitializer.addProperty("com.solbevex.core.logging.LOG_DIRECTORY", config.getInitParameter(ServerStartupInitializer.LOG_DIRECTORY));
                ServerStartupInitializer.addProperty("com.solbevex.core.server.SOLBEVEX_SERVER_DIRECTORY", config.getInitParameter(ServerStartupInitializer.SERVER_DIRECTORY));
                ServerStartupInitializer.addProperty(ServerStartupInitializer.SERVER_NAME, config.getInitParameter(ServerStartupInitializer.SERVER_NAME));
                ServerStartupInitializer.initializeServerStartupProps();
                ServerStartupInitializer.addProperty("RMI_URL", config.getInitParameter("RMI_URL"));
                logger = LogManager.getLogger("com.solbevex.core.server.servlet");
                ServerStartupInitializer.startServer();
            }
            // The server may already have been started elsewhere, in which case the branch above
            // never set the logger.
            if (ControlFilter.logger == null) {
                ControlFilter.logger = LogManager.getLogger("com.solbevex.core.server.servlet");
            }
            // The solbevex server must be up before this code can run.
            setSolbevexServer();
            setupContext();
            setupApplicationSession();
            loadSecurityMap(ServerConfigAgent.getAbsoluteFilePath("conf/websecurity.conf"));
            // Boolean.valueOf is true only for "true" in any case, so a missing or misspelled
            // property disables the logon cookie.
            if (!Boolean.valueOf(ServerConfigAgent.getServerProperty(ENABLE_LOGIN_COOKIE))) {
                LogonCookie.setEnabled(false);
            }
            // Login cookie, max age
            String lcMaxAge = ServerConfigAgent.getServerProperty(LOGIN_COOKIE_MAX_AGE);
            // A blank or non-numeric value leaves the LogonCookie maximum age as it was.
            if (lcMaxAge != null && !lcMaxAge.equals("")) {
                try {
                    LogonCookie.setMaxCookieAge(Integer.parseInt(lcMaxAge));
                } catch (NumberFormatException e) {
                    // keep the current maximum age
                }
            }
            excludePath = config.getInitParameter(EXCLUDE_PATH);
            // A missing property gives false, so reports need no logon by default.
            authenticateReports = Boolean.valueOf(ServerConfigAgent.getServerProperty(AUTHENTICATE_REPORTS)).booleanValue();
            me = this;
        } catch (ServerDeploymentException sde) {
            logger.log(LogLevel.ERROR, "Previous errors prevent the Solbevex server from being started.");
            logger.log(LogLevel.DEBUG, sde);
            // The exception is not rethrown, so init returns normally and the container keeps the
            // filter.
            com.solbevex.core.server.Server.killServer(true);
        }

    }

    /**
     * Clean up resources
     */
    public void destroy() {
        logger.log(LogLevel.DEBUG, "Destroying ControlFilter");
    }

    /**
     * Fill the servlet context with the server configuration information
     * 
     * @exception ServerDeploymentException
     */
    protected void setupContext() throws ServerDeploymentException {
        // pull the server regional settings and supported locales
        ServerRegionalSettingsPacket ursp = null;

        try {
            // Any failure here becomes a ServerDeploymentException, which ends init through its
            // catch block.
            ursp = localSolbevexServer.getServerRegionalSettingsPacket();
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "configuration error, can not access the solbevex server.", e);
            throw new ServerDeploymentException("Configuration Error, can not access the Solbevex server.");
        }

        // get the regional settings and supported locales
        UserRegionalSettingsCapsule usc = ursp.getServerRegionalSettingsCapsule();
        List supportedLocales = ursp.getServerLocales();

        // Build the servlet context.
        ServletContext servletContext = config.getServletContext();
        // Set once at init and shared by every request through the servlet context.
        servletContext.setAttribute("SolbevexServerName", solbevexServerName);
        servletContext.setAttribute(SERVER_REGIONAL_SETTINGS_CAPSULE, usc);
        servletContext.setAttribute(SERVER_SUPPORTED_LOCALES, supportedLocales);
        servletContext.setAttribute(RESOURCE_BUNDLE_CACHE, new ResourceCacheManager());
    }

    /**
     * fill the user session with Session Tracking information
     * 
     */
    protected void setupApplicationSession() {
        // configure the session data class to handle servlet sessions
        // properly
        SessionData.setSessionTrack(ServerConfigAgent.getServerProperty(WEB_SESSION_TRACKING));

        SessionData.setI18NEncoding(ServerConfigAgent.getServerProperty(I18N_ENCODING));

        // configure the resource bundle cache size
        SessionData.setResourceCacheSize(ServerConfigAgent.getServerProperty(RESOURCE_CACHE_SIZE));
    }

    /**
     * grab the solbevex server so we don't have to worry about it from here on in
     * 
     * @exception ServerDeploymentException
     */
    protected void setSolbevexServer() throws ServerDeploymentException {
        // Keeps the first server found if this is called again.
        if (localSolbevexServer != null) {
            return;
        }
        try {
            localSolbevexServer = (RemoteISIntegrityServer) Server.getBroker().getLocalRegistry().lookup("SolbevexServer");
            this.solbevexServerName = Server.getStringServerProperty("SOLBEVEX_SERVER_NAME");
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "Configuration Error, can not access the Solbevex server.");
            logger.log(LogLevel.DEBUG, e);
            throw new ServerDeploymentException("Configuration Error, can not access the Solbevex server.");
        }
    }

    /**
     * load the url security map from the config file
     * 
     * @exception ServerDeploymentException
     */
    protected void loadSecurityMap(String filename) throws ServerDeploymentException {
        // The map is loaded once; later calls keep the existing map and authenticator.
        if (securityMap != null) {
            return;
        }
        Properties classMap = new Properties();
        try {
            classMap.load(new FileInputStream(new File(filename)));
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, new StringBuffer().append("Unable to load security file ").append(filename).toString(), e);
            throw new ServerDeploymentException(new StringBuffer().append("Unable to load security file ").append(filename).toString());
        }
        StringToClassMapReader reader = new StringToClassMapReader(classMap);
        securityMap = new PathToObjectMap();
        Object tempClass = null;
        // An entry whose class cannot be instantiated is logged and skipped; the other entries are
        // still mapped.
        while (reader.nextPair()) {
            tempClass = reader.getClassObject();
            if (tempClass == null) {
                logger.log(LogLevel.ERROR, new StringBuffer().append("Unable to create an instance of ").append(reader.getClassName()).append(".").toString());
                logger.log(LogLevel.ERROR, new StringBuffer().append("Ignoring mapping for ").append(reader.getString()).append(".").toString());
            } else {
                securityMap.setObject(reader.getString(), tempClass);
                logger.log(LogLevel.DEBUG, new StringBuffer().append("Mapped: ").append(reader.getString()).append(" to ").append(reader.getClassName()).toString());
            }
        }
        // checkSecurity compares lookups with the base object, so a root entry is always present,
        // and it allows all access when the file defines none.
        if (securityMap.getBaseObject() == null) {
            securityMap.setObject("/", new AllAccessURLSecurity());
        }
        if (authen == null) {
            authen = Authenticator.getInstance();
        }
    }

    /**
     * Process a new logon id.
     * 
     * @exception RemoteException
     * @exception AppException
     * @exception AuthenticationException
     */
    public LogonPacket getLogonPacket(String id, String passwd, String key, String prevUser, String localHostName) throws RemoteException, AppException, AuthenticationException {
        return localSolbevexServer.webLogonByLogonId(id, passwd, key, prevUser, localHostName);
    }

    /**
     * Process a new logon id and save user information sent in.
     * 
     * @exception RemoteException
     * @exception AppException
     * @exception AuthenticationException
     */
    public LogonPacket getLogonPacket(String id, String passwd, String key, String prevUser, String localHostName, Hashtable userInfo) throws RemoteException, AppException, AuthenticationException {
        return localSolbevexServer.webLogonByLogonId(id, passwd, key, prevUser, localHostName, userInfo);
    }

    /**
     * verify that the user can access this url
     * 
     * @param request
     *            the user request
     * @param path
     *            the servlet path
     * @exception URLSecurityException
     */
    public void checkSecurity(HttpServletRequest request, String path) throws URLSecurityException {
        // An empty path is checked as the root path.
        if (path == null || "".equals(path)) {
            path = "/";
        }
        // Get the error checking object
        URLSecurity urlChecker = (URLSecurity) securityMap.getObject(path);

        // A hit on the base object means nothing more specific matched, so the lookup is retried
        // without the presentation prefix: "/web/knta/global/X.jsp" is tried as "/global/X.jsp".
        if (urlChecker == securityMap.getBaseObject()) {
            urlChecker = (URLSecurity) securityMap.getObject(getPresFreePath(path));
        }

        // Verify user permissions
        urlChecker.verifySecurity(request);
    }

    /**
     * determine if this is a request for an authenticated page or not
     * 
     * @param req
     *            The user request
     * @param path
     *            the servlet path
     * @return true if user must be logged in to use this page
     */
    public boolean isAnAuthenticatedRequest(HttpServletRequest req, String path) {

        // if null just return false, it's an internal redirect
        if (path == null) {
            return false;
        }

        // if it's a path to a image, css, js, xml, class or properties and not a logon jsp
        if ((path.startsWith("/web") || path.startsWith("/images/") || path.startsWith("/css/") || path.startsWith("/js/")) && (path.endsWith(".gif") || path.endsWith(".css") || path.endsWith(".js") || path.endsWith(".xml") || path.endsWith(".properties")
                || path.endsWith(".class") || path.endsWith(AddressLink.getLogonPage()) || path.endsWith("Logout.jsp") || path.endsWith(NO_ACCESS_PAGE) || path.endsWith("CloseBrowser.html"))) {
            return false;
        }

        // if a path to a download servlet
        if (path.startsWith("/download")) {
            return false;
        }

        // Under /servlet only these four suffixes require logon; every other servlet path is open.
        if (path.startsWith("/servlet")) {
            // if it's the attachment servlet, we want kinta to do security
            // checking
            if (path.endsWith("AttachmentDownload")) {
                return true;
            }
            if (path.endsWith("Document")) {
                return true;
            }
            // if it's a reports servlet
            if (path.endsWith("GraphicalDownload")) {
                return true;
            }
            // if it's a JSP reports servlet
            if (path.endsWith("RunJspReport")) {
                return true;
            }
            return false;
        }

        // no logon for the Microsoft Project support query
        if (path.startsWith("/workplan/QueryMicrosoftProjectSupport.do")) {
            return false;
        }
        
     // don't start work for all our Extended JSP errors
        if (path.endsWith("Error.jsp")) {
            return false;
        }
        
     // nor for the debug pages
        if (path.endsWith("Debug.jsp")) {
            return false;
        }

        // don't start work for all our images, html or pdfs.
        if (path.startsWith("/html") || path.startsWith("/icons") || path.startsWith("/pdf")) {
            return false;
        }

        // don't logon for reports if it's set up that way
        if (path.startsWith("/reports")) {
            // Report paths need logon only when AUTHENTICATE_REPORTS is true.
            if (!this.authenticateReports) {
                return false;
            }
        }

        // and anything else
        return true;
    }

    /**
     * return the path sans presenation
     * 
     * @param path
     *            with or without presentation
     * @return path sans presentation
     */
    public String getPresFreePath(String path) {
        // "/web/knta/global/X.jsp" gives "/global/X.jsp"; "/web/knta" gives "/"; a path not
        // starting with "/web/", even "/web", is returned unchanged.
        if (path.startsWith("/web/")) {
            int presEndIndex = path.indexOf('/', "/web/".length());
            if (presEndIndex != -1) {
                return path.substring(presEndIndex);
            } else {
                return "/";
            }
        }
        return path;
    }

    /**
     * return the key to define which path map to use
     * 
     * @param path
     *            with or without presentation
     * @return key to represent which the presentation layer
     */
    public String getPresentationKeyPath(String path) {
        // "/web/knta/global/X.jsp" and "/web/knta" both give "/web/knta"; any path not starting
        // with "/web/" gives the default "/web/knta".
        if (path.startsWith("/web/")) {
            int presEndIndex = path.indexOf('/', "/web/".length());
            if (presEndIndex != -1) {
                return path.substring(0, presEndIndex);
            } else {
                return path;
            }
        }
        return "/web/knta";
    }

    /**
     * strips off the servlet filename
     */
    public String getPath(String path) {
        // "/a/b/c.jsp" gives "/a/b"; a path whose only slash is the first character, or with no
        // slash, is returned unchanged. The path must not be null.
        int i = path.lastIndexOf("/");
        if (i > 0) {
            path = path.substring(0, i);
        }
        return path;
    }

    private void forwardToChangePasswordPage(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        // The original query goes after the REDIRECT_URL value and neither is encoded: URI
        // "/x/y.jsp" with query "a=1" gives ".../ExpirePass.jsp?REDIRECT_URL=/x/y.jsp?a=1".
        String queryString = req.getQueryString() != null ? "?" + req.getQueryString() : "";
        String url = "/web/knta/global/ExpirePass.jsp";
        if (req.getParameter("REDIRECT_URL") != null) {
            url = url + "?REDIRECT_URL=" + req.getParameter("REDIRECT_URL")+queryString;
        } else {
            url = url + "?REDIRECT_URL=" + req.getRequestURI()+queryString;
        }
        doForwardURL(url, req, res);
    }

    /**
     * Logs the user on when needed, checks the url security and passes the
     * request on.
     * 
     * @param request
     *            the user request
     * @param response
     *            the response
     * @param chain
     *            the filter chain
     */
    protected void applyFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException, IOException {
        // Assumes an HTTP request and response.
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        HttpSession session = null;

        // Get the path of this servlet
        String path = req.getServletPath();

        try {

            // handle default request in contextPath
            if (path == null || "".equals(path) || "/".equals(path)) {
                String contextPath = req.getContextPath();
                // If the URI does not start with the context path, a null path stays null and goes
                // through the checks below.
                if (req.getRequestURI().startsWith(contextPath)) {
                    path = req.getRequestURI().substring(contextPath.length());
                }
                if ("".equals(path)) {
                    res.sendRedirect(".//itg/dashboard/app/portal/PageView.jsp");
                    return;
                } else if ("/".equals(path)) {
                    res.sendRedirect(".//dashboard/app/portal/PageView.jsp");
                    return;
                }
            }

            // Excluded paths skip URL helper setup, logon, security, cookie processing and the
            // change password check.
            if (isPathExcluded(excludePath, path)) {
                chain.doFilter(req, res);
                return;
            }

            // create the URL helper for the application
            SessionData.lazyInitURLHelper(req);

            // The PROCESSED check must stay before the logon so a forward to the error or logon
            // page does not authenticate again.
            if (!PROCESSED.equals(req.getAttribute(PAGE_STATUS)) && isAnAuthenticatedRequest(req, path)) {

                // if the logon is required
                if (authen.checkLogonRequired(req)) {
                    // Log in
                    // This may throw a login exception
                    authen.logon(req, res, this);
                    // Binds the connection created by the logon to the web session before the
                    // expiry check reads user info from it.
                    setWebSession(req);

                    SingleSignOn singleSignOn = ServerConfigAgent.getSingleSignOn();
                    // if password expired
                    // single sign on will be handle by their own agent
                    if (singleSignOn == null && checkIfPasswordExpired(req, res)) {
                        session = req.getSession();
                        // mark the session expired.
                        session.setAttribute("CHANGE_PASSWORD", "Y");
                        // forward to change password page
                        forwardToChangePasswordPage(req, res);
                        return;
                    }
                }

                // Make sure we don't do this again if we do forwards or includes
                req.setAttribute(PAGE_STATUS, PROCESSED);

                // Get and verify that we can access this path
                checkSecurity(req, path);
            }

            // process the user section state when there is main section or subsection cookies
            if (path != null) {
                // The age is 60 * 60 * 24 * 7 = 604800 seconds, one week; these static files also
                // skip cookie processing.
                if (path.endsWith(".gif") || path.endsWith(".js") || path.endsWith(".css")) { // skip process for the image loading
                    res.setHeader("Cache-Control", "public, max-age=" + 60 * 60 * 24 * 7 + ", s-maxage=" + 60 * 60 * 24 * 7);
                } else {
                    processUserSectionStateCookies(req, res); // put this line in an if so don't need to check again
                }
            } else {
                processUserSectionStateCookies(req, res); // put this line in an if so don't need to check again
            }

            // check to see if the change password flag is set
            session = req.getSession();
            // Once CHANGE_PASSWORD is in the session, every later request except .gif, .js and
            // .css is sent to the change password page unless it carries NO_CHECK.
            if (session.getAttribute("CHANGE_PASSWORD") != null && req.getParameter("NO_CHECK") == null) {
                if (path == null || (!path.endsWith(".gif") && !path.endsWith(".js") && !path.endsWith(".css"))) {
                    forwardToChangePasswordPage(req, res);
                    return;
                }
            }

            // Null for a user who is not logged on; doAustinLogon still runs and gets null.
            UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);
            if (userInfo != null) {
                req.setAttribute("com.melsaro.dashboard.userid", userInfo.getUserID().toString());
            }

            String enableAustin = ServerConfigAgent.getServerProperty(ENABLE_AUSTIN);
            // A missing property enables the integration; only a value other than "true" disables
            // it.
            if (enableAustin == null || Boolean.valueOf(enableAustin).booleanValue()) {
                doAustinLogon(req, session, userInfo);
            }

            // pass the request on
            chain.doFilter(req, res);
        } catch (AuthenticationException e) {
            // forward to the no access page when the logon page can't be used
            req.setAttribute("AUTHENTICATION_EXCEPTION", e);
            String presentationDir = WebUtils.getPresentationDir(req, "knta");
            // When the logon page cannot be used, the browser is redirected to the no access page
            // instead of a server side forward.
            if (!authen.canRedirectToLogon()) {
                res.sendRedirect(SessionData.getURLHelper(req.getSession()).getAbsoluteURLForPage(presentationDir, NO_ACCESS_PAGE));

            } else {

                // if it's a regular request, don't set any error state
                if (path.indexOf("/itg/dashboard/app/portal/PageView.jsp") > 0) {
                    String pageType = req.getParameter("PAGE_TYPE");
                    if (!("LOGON_PAGE".equals(pageType))) {
                        req.setAttribute(NO_ERROR, NO_ERROR_YES);
                    }
                }
                // grab the presentation key path from the request path
                String presKey = getPresentationKeyPath(path);

                doForwardToLogonPage(AddressLink.getLogonJSPPath(), req, res);
            }
        } catch (URLSecurityException e) {
            // report the denied path as not found
            res.setContentType("text/html");
            // A security denial is answered with status 404, not 403.
            res.setStatus(404);

            req.setAttribute("javax.servlet.jsp.jspException", e);

            // if we're already trying to display an error page, just jump out so we don't go into an infinite error state
            if (path.indexOf(ERROR_PAGE) != -1 || path.indexOf(LOGON_ERROR_PAGE) != -1) {
                return;
            }

            // grab the presentation key path from the request path
            String presKey = getPresentationKeyPath(path);

            doForwardURL("/web/knta/global/Error.jsp", req, res);
        } catch (SocketException se) {
            logger.log(LogLevel.DEBUG, "The client broke their web connection", se);
        } catch (EOFException eofe) {
            logger.log(LogLevel.DEBUG, "The client broke their web connection", eofe);
        } catch (IOException ioe) {
            logger.log(LogLevel.DEBUG, "The client broke their web connection", ioe);
        } catch (Exception e) {
            // Failures on SaveMenuState.jsp end the request silently, without logging or an error
            // page.
            if (path.indexOf("SaveMenuState.jsp") != -1) { // pass through the SaveMenuState action
                return;
            }

            logger.log(LogLevel.ERROR, e);

            req.setAttribute("javax.servlet.jsp.jspException", e);

            // if we're already trying to display an error page, just jump out so we don't go into an infinite error state
            if (path.indexOf(ERROR_PAGE) != -1 || path.indexOf(LOGON_ERROR_PAGE) != -1) {
                return;
            }

            // grab the presentation key path from the request path
            String presKey = getPresentationKeyPath(path);

            doForwardURL("/web/knta/global/Error.jsp", req, res);
        }

    }

    /**
     * @return the name of the filter.
     */
    protected String getFilterName() {
        return FILTER_NAME;
    }

    // added for austin
    public void doAustinLogon(HttpServletRequest request, HttpSession session, UserInfoPacket userInfo) {
        Class theClass = null;
        String className = "com.melsaro.itg.util.integration.PMLogonHandler";
        // try to load the class using the current thread's context class
        // loader first.
        // if failed to get, try to load it using the current loader
        try {
            // Tries the thread context class loader first, then the loader of this class; a class
            // found in neither only gets a warning.
            theClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            try {
                theClass = Class.forName(className);
            } catch (Exception e2) {
                logger.log(LogLevel.WARN, "cannot load PM Logon Handler, make sure the Austin mode is off");
                return;
            }
        }
        try {
            // The class must implement LogonHandler and have a public no-argument constructor;
            // otherwise the error is logged.
            LogonHandler logonHandler = (LogonHandler) theClass.newInstance();
            logonHandler.doLogon(request, session, userInfo);
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "cannot execute PM Logon");
            e.printStackTrace();
        }
    }

    /**
     * process the user view state cookies -- expand/collapse images and sub section states
     * 
     * @param request
     *            user request
     * @param response
     *            httpserver response
     * @exception AppException
     */
    protected void processUserSectionStateCookies(HttpServletRequest request, HttpServletResponse response) throws AppException {
        // Get the user logon packet and server connection object
        HttpSession session = request.getSession();
        Cookie[] cookies = request.getCookies();

        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);

        try {
            // if we have cookies to process
            if (plugin != null && userInfo != null && cookies != null) {
                ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
                int userId = userInfo.getUserID().intValue();
                int i;

                // Three passes: old subsection cookies, old main section cookies, then current
                // section cookies. Each matching cookie is saved to the server, then sent back
                // with max age 0 so the browser drops it.
                for (i = 0; i < cookies.length; i++) {
                    if (UserSectionStateCollection.isOldSubsectionStateCookie(cookies[i].getName())) {
                        // save the stuff to the server
                        UserSectionStateCollection.saveOldSubsectionStateCookie(serverCon, userId, cookies[i].getName(), URLDecoder.decode(cookies[i].getValue()));

                        // and remove the cookie
                        cookies[i].setMaxAge(0);
                        response.addCookie(cookies[i]);
                    }
                }

                for (i = 0; i < cookies.length; i++) {
                    if (UserSectionStateCollection.isOldMainSectionStateCookie(cookies[i].getName())) {
                        // save the stuff to the server
                        UserSectionStateCollection.saveOldMainSectionStateCookie(serverCon, userId, URLDecoder.decode(cookies[i].getValue()));

                        // and remove the cookie
                        cookies[i].setMaxAge(0);
                        response.addCookie(cookies[i]);
                    }
                }

                for (i = 0; i < cookies.length; i++) {
                    if (UserSectionStateCollection.isSectionStateCookie(cookies[i].getName())) {
                        //save the stuff to the server
                        UserSectionStateCollection.saveSectionStateCookie(serverCon, userId, URLDecoder.decode(cookies[i].getValue()));

                        // and remove the cookie
                        cookies[i].setMaxAge(0);
                        response.addCookie(cookies[i]);
                    }
                }
            }
        } catch (RemoteException e) {
            logger.log(LogLevel.DEBUG, e);
        }
    }

    /**
     * Method to forward a URL
     * 
     */
    protected void doForwardURL(String url, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Set the request path
        // This is the URL that will appear in the JSP servlet.
        // The JSP file can then read this and use it in its action tag
        // to "go back" to the requested page (this object.)
        request.setAttribute("REQUEST_PATH", getFullURL(request));

        // Get a request dispatcher
        RequestDispatcher rd = request.getRequestDispatcher(url);
        rd.forward(request, response); // That's it!
    }

    protected void doForwardToLogonPage(String url, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        String loadPageUrl = request.getParameter("LOAD_PAGE_URL");
        // LOAD_PAGE_URL takes priority over the request URI, except when it is a "navigateTo,"
        // command.
        if (loadPageUrl == null || loadPageUrl.startsWith("navigateTo,")) { // some times the
            // LOAD_PAGE_URL is a navigateTo command(in DJHTML), we need
            // to get the real request URI, otherwise will cause a
            // re-directing.
            loadPageUrl = request.getRequestURI();
        }
        boolean isComLib = "true".equals(request.getParameter("comLib"));
        boolean isDialog = "true".equals(request.getParameter("dialog"));
        boolean isAjaxAnywhere = false;
        // AjaxAnywhere is checked by reflection; if the library is missing or the call fails, the
        // request counts as not ajax.
        if (!(isComLib || isDialog)) {
            try {
                Class c = Class.forName("org.ajaxanywhere.AAUtils");
                Method m = c.getDeclaredMethod("isAjaxRequest", ServletRequest.class);
                Object o = m.invoke(null, request);
                if (o != null) {
                    isAjaxAnywhere = ((Boolean) o).booleanValue();
                }
            } catch (Throwable t) {
                // ignore
            }
        }

        if (isComLib || isDialog || isAjaxAnywhere) {
            // A URL without a query gets "?&REQUEST_PATH=...", as in
            // "/logon.jsp?&REQUEST_PATH=%2Fa%2Fb.jsp"; one with a query gets "&REQUEST_PATH=..."
            // appended.
            if (url.indexOf('?') < 0) {
                url = url + "?";
            }
            url = url + "&REQUEST_PATH=" + URLEncoder.encode(loadPageUrl, "UTF-8");
            request.setAttribute("URL", url);
            // The logon URL travels in the URL attribute, and the request is forwarded to an
            // action that redirects the client.
            url = isAjaxAnywhere ? "/core/RedirectClientAjaxAnywhere.do" : "/core/RedirectClient.do";
        } else {
            request.setAttribute("REQUEST_PATH", loadPageUrl);
        }
        // Get a request dispatcher
        RequestDispatcher rd = request.getRequestDispatcher(url);
        rd.forward(request, response); // That's it!
    }

    /**
     * Requires a UserInfoPacket in the session, which holds once the logon has succeeded.
     */
    protected boolean checkIfPasswordExpired(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
        boolean isPwdExpired = false;
        UserInfoPacket userInfo = SessionData.getUserInfoPacket(req.getSession());
        if (!userInfo.isPasswordExpired()) {
            isPwdExpired = false;
        } else {
            isPwdExpired = true;
        }
        return isPwdExpired;
    }

    /**
     * Return full URI
     * 
     * @return The full URI
     */
    public String getFullURL(HttpServletRequest req) {
        String uri = req.getRequestURI();
        String query = req.getQueryString();

        // URI "/a/b.jsp" with query "x=1" gives "/a/b.jsp?x=1"; a null or empty query gives the
        // URI alone.
        if (query == null || query.length() == 0) {
            return uri;
        }

        // The capacity is exact: the URI, the query and one character for "?".
        StringBuffer url = new StringBuffer(uri.length() + query.length() + 1);
        url.append(uri);
        url.append("?");
        url.append(query);
        return url.toString();
    }

    /**
     * Bind the user's server connection to the web session.
     * 
     * @param req
     *            the user request
     */
    protected void setWebSession(HttpServletRequest req) {
        if (req == null) {
            return;
        }

        // getSession(false) does not create a session; with none there is nothing to bind.
        HttpSession webSession = req.getSession(false);
        if (webSession == null) {
            return;
        }

        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(webSession);
        try {
            // The session must hold a plugin whose connection is a ServerConnectionImpl; a
            // different connection type is only logged at DEBUG and nothing is bound.
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            ServerConnectionImpl oldServerCon = SessionData.getServerConnection(webSession);
            // The same connection is already bound, so the session is left as it is.
            if (serverCon.equals(oldServerCon)) {
                return;
            }
            if (oldServerCon != null) {
                // The previous connection is closed on the web side before the new one replaces it
                // in the session.
                oldServerCon.closeWebSide();
                oldServerCon = null;
            }
            String presentationKey = WebUtils.getPresentationDir(req, "knta");
            SessionData.setWorkbenchPresentationKey(webSession, presentationKey);

            serverCon.setWebSession(webSession);
            SessionData.setServerConnection(webSession, serverCon);
            // hand the session's logon packet to the server connection
            LogonPacket logonPacket = SessionData.getLogonPacket(webSession);
            serverCon.setLogonPacket(logonPacket);
        } catch (RemoteException e) {
            logger.log(LogLevel.DEBUG, e);

        } catch (ClassCastException cce) {
            logger.log(LogLevel.DEBUG, cce);
        }
    }

    /**
     * Prefix match: an entry "/rest" also excludes "/restore". Blanks around each entry are
     * trimmed.
     */
    private boolean isPathExcluded(String excludePath, String path) {
        if (excludePath == null || excludePath.length() == 0) {
            return false;
        }
        StringTokenizer token = new StringTokenizer(excludePath, EXCLUDE_PATH_SEPARATOR);
        while (token.hasMoreTokens()) {
            String aExcludePath = token.nextToken();
            if (aExcludePath != null) {
                aExcludePath = aExcludePath.trim();
            }
            if (path.startsWith(aExcludePath)) {
                return true;
            }
        }
        return false;
    }

}
