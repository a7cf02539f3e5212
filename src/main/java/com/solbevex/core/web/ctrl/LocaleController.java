package com.solbevex.core.web.ctrl;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ResourceCacheManager;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.web.util.SessionData;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * A helper class for internationalization.
 * 
 */

public class LocaleController {
    /**
     * Bundle and locale lookups log to this category. Missing bundles and keys are logged at ERROR
     * level.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.internationalization");
    private static final String CREATE = "crt";
    private static final String DELIVER = "dlv";
    private static final String DRIVE = "drv";
    private static final String PMO = "pmo";
    private static final String GLOBAL = "core";
    private static final String DEMAND_MANAGEMENT = "dem";
    private static final String RSC = "rsc";
    private static final String CST = "cst";
    private static final String TIME_MANAGEMENT = "tmg";
    private static final String DASHBOARD = "dsh";
    private static final String PFM = "pfm";
    private static final String PPO = "ppo";
    private static final String DMS = "dms";
    private static final String SRC = "src";

    /**
     * Maps a bundle name to the package segment used by getPath. For example, KDEM_Resources
     * resolves to com.solbevex.dem.resources.KDEM_Resources.
     */
    private static Hashtable product_bundle = new Hashtable(); // static initialized in the static section below
    private Locale loc;
    private String locString;
    private String path;
    private String corePath;
    private String bundleName;
    private String fullBundleName;
    private String fullCoreBundleName;
    private String pathPrefix;

    public static final String COREBUNDLENAME = "KEXP_Resources";

    public static final String LOCALECTRL = "localeCtrl";

    public static final String RIGHT_ALIGN = "right";

    public static final String LEFT_ALIGN = "left";

    public LocaleController() {
    }

    static {
        product_bundle.put("KCRX_Resources", CREATE);
        product_bundle.put("KDLX_Resources", DELIVER);
        product_bundle.put("KDRX_Resources", DRIVE);
        product_bundle.put("KEXP_Resources", GLOBAL);
        product_bundle.put("KDEM_Resources", DEMAND_MANAGEMENT);
        product_bundle.put("KPMX_Resources", PMO);
        product_bundle.put("KRSX_Resources", RSC);
        product_bundle.put("KCSX_Resources", CST);
        product_bundle.put("KTMG_Resources", TIME_MANAGEMENT);
        product_bundle.put("KDSX_Resources", DASHBOARD);
        product_bundle.put("KPFX_Resources", PFM);
        product_bundle.put("KPPX_Resources", PPO);
        product_bundle.put("KDMS_Resources", DMS);
        product_bundle.put("SRC_Resources", SRC);
        // VersionResources is listed under the core package like KEXP_Resources, but getPath only
        // special-cases names starting with KEXP. Its path is therefore
        // com.solbevex.core.resources.VersionResources.
        product_bundle.put("VersionResources", GLOBAL);
    }

    /**
     * Get the current locale.
     * 
     * @return current locale object.
     */
    public Locale getLocale() {
        return this.loc;
    }

    /**
     * Get the current locale string.
     * 
     * @return locale string
     */
    public String getLocaleAsString() {
        return this.locString;
    }

    /**
     * This method is used to check if the client browser's Language settings are available in the LOV. If
     * yes, then it returns the browser's Locale. If not, it constructs a Locale using the user's
     * language/country settings. If these are not defined, it uses the 0th element of the LOV
     * 
     * @param pageContext
     *            The current pageContext
     * @param ucap
     *            Capsule containing user information
     * @return Locale Returns a Locale Object containing the default locale for the logged-in user
     */
    public static Locale getLocale(PageContext pageContext, UserRegionalSettingsCapsule ucap) {
        List supportedLocales = (List) pageContext.getServletContext().getAttribute(
                "SERVER_SUPPORTED_LOCALES");
        Locale reqLocale = pageContext.getRequest().getLocale();
        Locale logonLocale = null;

        // Only the language is compared, so the browser locale is returned as it is, including a
        // country the list may not contain.
        for (int i = 0; i < supportedLocales.size(); i++) {
            if (((Locale) supportedLocales.get(i)).getLanguage().equals(reqLocale.getLanguage())) {
                logonLocale = reqLocale;
                break;
            }
        }
        if (logonLocale == null) {
            // Fields 22 and 23 of the capsule are read as the user's language and region codes.
            String lang = (String) ucap.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE);
            String region = (String) ucap.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE);
            if (lang == null || "".equals(lang)) {
                // Element 0 of the supported list is the fallback, so the list must not be empty.
                // Language and region fall back independently of each other.
                lang = ((Locale) supportedLocales.get(0)).getLanguage();
            }
            if (region == null || "".equals(region)) {
                region = ((Locale) supportedLocales.get(0)).getCountry();
            }
            return new Locale(lang, region);
        }
        return logonLocale;
    }

    /**
     * Set a new locale.
     * 
     * @param loc
     *            The current locale instance.
     */
    public void setLocale(Locale loc) {
        if (loc != null) {
            this.loc = loc;
            // This gives a suffix in the form "_en_US". It is appended to bundle paths, so
            // setLocale must be called before getValue, or "null" is appended.
            locString = '_' + loc.toString();
        }
    }

    /**
     * Set a new bundle name. Note that this has to be set before you pick values from the bundle.
     * 
     * @param bundleName
     *            Name of the bundle
     */
    public void setBundleName(String bundleName) {
        // Changing the name clears the cached path. The next getValue then computes the path again
        // instead of reusing the old bundle's path.
        if (this.bundleName != null) {
            if (!bundleName.equals(this.bundleName)) {
                resetBundleName();
            }
        }
        this.bundleName = bundleName;
    }

    /**
     * Get bundle name.
     * 
     * @return Name of the resource bundle
     */
    public String getBundleName() {
        return this.bundleName;
    }

    /**
     * Reset the bundle name.
     */
    private void resetBundleName() {
        this.bundleName = null;
        this.path = null;
        this.pathPrefix = null;
    }

    /**
     * Returns the value corresponding to the key <code>key</code>.
     * 
     * @param keyValue
     *            The key for which a value needs to be picked up.
     * @param pageContext
     *            The current pageContext
     * @return String with the local equivalent for the key
     */
    public String getValue(String keyValue, PageContext pageContext) {
        logger.log(LogLevel.DEBUG, "#0 - LocaleController.getValue(String, PageContext)");
        return getValue(keyValue, getBundleName(), pageContext);
    }

    /**
     * Returns the value corresponding to the key in the bundle <code>bundleName</code>. The bundle is cached inside the
     * ServletContext
     * 
     * @param keyValue
     *            The key for which a value needs to be picked up.
     * @param bundleName
     *            Name of the resource bundle to use. The bundle corresponding to this name is searched in the right
     *            product package. If the key cannot be found there, the core bundle is searched.
     * @param pageContext
     *            The current pageContext
     * @return String with the value corresponding to the key
     */
    public String getValue(String keyValue, String bundleName, PageContext pageContext) {
        logger.log(LogLevel.DEBUG, "#1 - LocaleController.getValue(String, String, PageContext)");
        String returnString = "";
        java.util.ResourceBundle resBundle = null;
        ServletContext servletContext = pageContext.getServletContext();
        ResourceCacheManager resourceBundleCache = (ResourceCacheManager) servletContext
                .getAttribute("RESOURCE_BUNDLE_CACHE");
        if (resourceBundleCache == null) {
            resourceBundleCache = new ResourceCacheManager();
            servletContext.setAttribute("RESOURCE_BUNDLE_CACHE", resourceBundleCache);
        }
        try {
            // The prefix and core path are computed once per instance. corePath is not cleared by
            // resetBundleName, and a later setLocale does not refresh fullCoreBundleName.
            if (pathPrefix == null) {
                pathPrefix = "com.solbevex.";
            }
            if (this.corePath == null) {
                this.corePath = getPath(pathPrefix, pageContext, COREBUNDLENAME);
                this.fullCoreBundleName = this.corePath + this.locString;
            }

            String pathTemp;
            String bundleTemp;
            // This is a reference comparison, not equals. Only the same String object as the
            // stored name uses the cached path; an equal but separate string always goes through
            // the else branch and is computed again.
            if (bundleName == this.bundleName) {
                if (this.path == null) {
                    this.path = getPath(pathPrefix, pageContext, bundleName);
                    this.fullBundleName = this.path + this.locString;
                }
                pathTemp = path;
                bundleTemp = fullBundleName;
            } else {
                pathTemp = getPath(pathPrefix, pageContext, bundleName);
                bundleTemp = pathTemp + this.locString;
            }

            // Any name starting with KEXP reads the core bundle, whatever its full name.
            if (bundleName.startsWith("KEXP")) {
                logger.log(LogLevel.DEBUG, "fullCoreBundleName=" + fullCoreBundleName + ", corePath=" + corePath
                        + ", locString=" + locString);
                resBundle = (java.util.ResourceBundle) resourceBundleCache.retrieveData(fullCoreBundleName, corePath,
                        locString, this.getLocale());
            } else {
                logger.log(LogLevel.DEBUG, "bundleTemp=" + bundleTemp + ", pathTemp=" + pathTemp + ", locString="
                        + locString);
                resBundle = (ResourceBundle) resourceBundleCache.retrieveData(bundleTemp, pathTemp, locString, this
                        .getLocale());
            }
            returnString = resBundle.getString(keyValue);
        } catch (MissingResourceException me) {
            //get the value of the property from the core resource bundle if it fails to retrieve
            if ((me.getKey()).equals("")) {
                logger.log(LogLevel.ERROR, "Bundle " + bundleName + " not found. " + me.toString());
                throw me;
            }
            try {
                resBundle = (ResourceBundle) resourceBundleCache.retrieveData(fullCoreBundleName, corePath, locString,
                        this.getLocale());
                returnString = resBundle.getString(keyValue);
            } catch (MissingResourceException mecore) {
                if ((mecore.getKey()).equals("")) {
                    logger.log(LogLevel.ERROR, "Bundle " + bundleName + " not found. " + mecore.toString());
                    throw mecore;
                }
                logger.log(LogLevel.ERROR, "Key " + keyValue + " not found in the Resource bundle " + bundleName + ". "
                        + mecore.toString());
                // A key missing from both the named bundle and the core bundle gives "" here. The
                // static overload returns " " instead.
                returnString = "";
            }
        }
        return returnString;
    }

    /**
     * Gets the value from the bundlename passed in, using the locale of the user in the session.
     * 
     * @param pageContext
     *            The current Page Context of the page where getValue is used.
     * @param keyValue
     *            The key whose value is to be got.
     * @param bundleName
     *            Bundlename from which keyValue is got.
     */
    public static String getValue(PageContext pageContext, String keyValue, String bundleName) {
        logger.log(LogLevel.DEBUG, "#2 - LocaleController.getValue(PageContext, String, String)");
        String returnString = "";
        ResourceBundle resBundle = null;
        ServletContext servletContext = pageContext.getServletContext();
        ResourceCacheManager rbc = (ResourceCacheManager) servletContext
                .getAttribute("RESOURCE_BUNDLE_CACHE");
        if (rbc == null) {
            rbc = new ResourceCacheManager();
            servletContext.setAttribute("RESOURCE_BUNDLE_CACHE", rbc);
        }
        // The locale comes from the session user's language and region on every call. It does not
        // use any instance state, so this overload works without setLocale.
        Locale locale = new Locale(SessionData.getUserLanguageCode(pageContext.getSession()), SessionData
                .getUserRegionCode(pageContext.getSession()));
        String localeString = '_' + locale.toString();
        try {

            String bundleNameWithoutLocale = getPath(null, pageContext, bundleName);
            resBundle = (java.util.ResourceBundle) rbc.retrieveData(bundleNameWithoutLocale, localeString, locale);
            returnString = resBundle.getString(keyValue);
        } catch (MissingResourceException me) {
            //get the value of the property from the core resource bundle if it fails to retrieve
            if ((me.getKey()).equals("")) {
                logger.log(LogLevel.ERROR, "Bundle " + bundleName + " not found. " + me.toString());
                throw me;
            }
            try {
                resBundle = (java.util.ResourceBundle) rbc.retrieveData(getPath(null, pageContext, COREBUNDLENAME),
                        localeString, locale);
                returnString = resBundle.getString(keyValue);
            } catch (MissingResourceException mecore) {
                if ((mecore.getKey()).equals("")) {
                    logger.log(LogLevel.ERROR, "Bundle " + bundleName + " not found. " + mecore.toString());
                    throw mecore;
                }
                logger.log(LogLevel.ERROR, "Key " + keyValue + " not found in the Resource bundle " + bundleName + ". "
                        + mecore.toString());
                // This returns a single space rather than "", unlike the instance overload.
                returnString = " ";
            }
        }
        return returnString;
    }

    /**
     * Get the complete path of the bundle from the name.
     * 
     * @param pathPrefix
     *            The prefix to be used to derive the path for the bundle
     * @param pageContext
     *            PageContext object in which information used in this call are stored.
     * @param bundleName
     *            The name of the bundle
     * @return The Bundle name proper
     */
    public static String getPath(String pathPrefix, PageContext pageContext, String bundleName) {
        // A null prefix means com.solbevex.
        if (pathPrefix == null) {
            pathPrefix = "com.solbevex.";
        }
        StringBuffer buf = new StringBuffer(pathPrefix.length() + bundleName.length() + 16);
        buf.append(pathPrefix);
        if (bundleName.startsWith("KEXP")) {
            buf.append("core.resources.KEXP_Resources");
        } else {
            // A name that is not in product_bundle and does not start with KEXP produces the
            // segment "null". For example, com.solbevex.null.resources.Foo.
            String prodKey = (String) product_bundle.get(bundleName);
            buf.append(prodKey);
            buf.append(".resources.");
            buf.append(bundleName);
        }
        return buf.toString();
    }

    /**
     * Retrieves the Layout Direction for the User. This is in the order: request > user > server.
     * 
     * @param request
     *            The Servlet Request object.
     * @return <code>String</code> eithre "ltr" or "rtl".
     */
    public static String getLayoutDirection(HttpServletRequest request) {
        String requestDirection = request.getParameter("I18N_LAYOUT_DIRECTION");
        // Only the exact values ltr or rtl in the request are used. Any other value falls through
        // to the user setting, then the server property, then ltr.
        if ("ltr".equals(requestDirection) || "rtl".equals(requestDirection)) {
            return requestDirection;
        }
        if (SessionData.getUserRegionalSettingsCapsule(request.getSession()) != null) {
            return SessionData.getUserRegionalSettingsCapsule(request.getSession()).getLayoutDirection();
        }
        if (ServerConfigAgent.getServerProperty("I18N_LAYOUT_DIRECTION") != null) {
            return ServerConfigAgent.getServerProperty("I18N_LAYOUT_DIRECTION");
        }
        return "ltr";
    }

    /**
     * Returns True if Layout Direction is left-to-right otherwise returns false.
     * 
     * @param request
     *            The Servlet Request object.
     * @return <code>boolean</code>.
     */
    public static boolean isLayoutDirectionLTR(HttpServletRequest request) {
        if ("ltr".equals(getLayoutDirection(request))) {
            return true;
        }
        return false;
    }

    /**
     * Helper function used to return the name of the CSS file for different layout directions.
     * 
     * @param originalFileName
     *            The default name of the CSS file
     * @param request
     *            The servlet request from which to derive layout direction
     * @return the file name after taking the layout direction in to account.
     */
    public static String getCSSFileName(String originalFileName, HttpServletRequest request) {
        if (isLayoutDirectionLTR(request)) {
            return originalFileName;
        }

        // Only the first ".css" is replaced. For example, main.css becomes main_rtl.css. A name
        // without .css is returned unchanged even in RTL.
        int index = originalFileName.indexOf(".css");
        if (index != -1) {
            return new StringBuffer().append(originalFileName.substring(0, index)).append("_rtl.css").toString();
        }

        return originalFileName;
    }

    /**
     * Helper function used to return the path of a GIF image for different layout directions.
     * 
     * @param imageName
     *            The default path of the image
     * @param request
     *            The servlet request from which to derive layout direction
     * @return the image path after taking the layout direction in to account.
     */
    public static String getImagePath(String imageName, HttpServletRequest request) {
        if (isLayoutDirectionLTR(request)) {
            return imageName;
        }

        // The same rule as for CSS: a.gif becomes a_rtl.gif. Names without .gif are not changed.
        int index = imageName.indexOf(".gif");
        if (index != -1) {
            return new StringBuffer().append(imageName.substring(0, index)).append("_rtl.gif").toString();
        }

        return imageName;
    }

    /**
     * Returns the align String that can be dropped directly into an HTML/JSP file. Returns 'left' or 'right' based on
     * locale direction.
     * 
     * @param request
     *            the servlet request
     * @param isRightAlignOnLTR
     *            <code>boolean</code> that decides Whether to align right or left in LTR mode.
     * @return "right" if the text should be aligned to the right for the current layout direction, otherwise "left".
     */
    public static String getAlignString(HttpServletRequest request, boolean isRightAlignOnLTR) {
        boolean returnRight = false;

        returnRight = isLayoutDirectionLTR(request);

        // This is an XNOR of the two flags. With LTR, the result follows isRightAlignOnLTR; with
        // RTL, it is the opposite. For example, RTL with isRightAlignOnLTR=false gives right.
        returnRight = (isRightAlignOnLTR && returnRight) || (!isRightAlignOnLTR && !returnRight);

        if (returnRight) {
            return RIGHT_ALIGN;
        }
        return LEFT_ALIGN;
    }

    /**
     * Return the Section Direction.
     * 
     * @param request
     *            The servlet request object.
     * @return <code>String</code>
     */
    public static String getSectionDirection(HttpServletRequest request) {
        if (SessionData.getUserRegionalSettingsCapsule(request.getSession()) != null) {
            return SessionData.getUserRegionalSettingsCapsule(request.getSession()).getSectionDirection();
        }
        return "ltr";
    }

    /**
     * Return the Currency Caret Direction.
     * 
     * @param request
     *            The servlet request object.
     * @return <code>String</code>
     */
    public static String getCaretDirection(HttpServletRequest request) {
        if (SessionData.getUserRegionalSettingsCapsule(request.getSession()) != null) {
            return SessionData.getUserRegionalSettingsCapsule(request.getSession()).getCaretDirection();
        }
        return "ltr";
    }

    /**
     * Method to return a string representation of a java.util.Date formatted as specified by dateStyle
     * 
     * @param currDate
     *            The java.util.Date to be formatted
     * @param pageContext
     *            The current pageContext
     * @param dateStyle
     *            An integer corresponding to the date format to be used. Refer to java.text.DateFormat for information
     * @return A string representing the date in the format specified
     */
    public String getDate(Date currDate, PageContext pageContext, int dateStyle) {
        // The time style is fixed at 4 here, while the other overloads take it as an argument.
        return DateFormatter.formatDateTime(pageContext, currDate, dateStyle, 4);
    }

    /**
     * Method to return a string representation of a java.sql.Timestamp formatted as specified by dateStyle
     * 
     * @param currDate
     *            The java.sql.Timestamp to be formatted
     * @param pageContext
     *            The current pageContext
     * @param dateStyle
     *            An integer corresponding to the date format to be used. Refer to java.text.DateFormat for information
     * @param timeStyle
     *            An integer corresponding to the time format to be used. Refer to java.text.DateFormat for information
     * @return A string representing the date in the format specified
     */
    public String getDate(Timestamp currDate, PageContext pageContext, int dateStyle, int timeStyle) {
        return DateFormatter.formatDateTime(pageContext, currDate, dateStyle, timeStyle);
    }

    /**
     * Method to return a string representation of todays date formatted as specified by dateStyle and timeStyle
     * 
     * @param pageContext
     *            The current pageContext
     * @param dateStyle
     *            An integer corresponding to the date format to be used. Refer to java.text.DateFormat for information
     * @param timeStyle
     *            An integer corresponding to the time format to be used. Refer to java.text.DateFormat for information
     * @return A string representing the date in the format specified
     */
    public String getDate(PageContext pageContext, int dateStyle, int timeStyle) {
        return DateFormatter.formatDateTime(pageContext, new java.util.Date(), dateStyle, timeStyle);
    }

}
