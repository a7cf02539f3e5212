package com.solbevex.core.util;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.tools.ToolUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Utility class for getting/setting locale
 */

public class LocaleUtil {
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

    private static Locale currentLocale = null;

    private static boolean isMLS = false;

    /**
     * 0 means not a server and greater than 0 means a server; setServerFlag only ever raises it to
     * 1, and nothing here sets it below 0.
     */
    private static int server = 0; // 0 = non server

    public static final String LEFT_TO_RIGHT = "ltr";
    public static final String RIGHT_TO_LEFT = "rtl";
    
    public static String getLanguageCode() {
        return getLocale().getLanguage();
    }

    public static String getLanguageCode(ServerConnectionImpl serverCon) {
        return getLocale(serverCon).getLanguage();
    }

    public static String getCountryCode() {
        return getLocale().getCountry();
    }

    public static String getCountryCode(ServerConnectionImpl serverCon) {
        return getLocale(serverCon).getCountry();
    }

    /**
     * A method to get the locale from the INSTALLATION_LOCALE server parameter,
     * falling back to the default locale.
     */
    public static Locale getLocale() {
        // Resolved once and cached; setLocale(null) makes the next call resolve it again.
        if (currentLocale == null) {

            String errorMessage = null;
            // Always true, since server is never negative, so the else branch below never runs.
            if (server >= 0) {
                String serverConfLocale = null;
                try {
                    serverConfLocale = ToolUtils.getPrimaryServerParameter("INSTALLATION_LOCALE");
                    // "en_US" is split at the first underscore into language "en" and country
                    // "US"; a value with no underscore is a language only.
                    if (serverConfLocale.indexOf("_") != -1) {

                        setLocale(new Locale(serverConfLocale.substring(0, serverConfLocale.indexOf("_")), serverConfLocale
                                .substring(serverConfLocale.indexOf("_") + 1)));
                    }

                    else {
                        setLocale(new Locale(serverConfLocale));
                    }

                }
                catch (NullPointerException npe) {
                    // If the parameter is not available
                    errorMessage = "LOCALEUTIL_READ_SERVERCONF_FAILED";
                }
                catch (SecurityException se) {

                    errorMessage = "LOCALEUTIL_READ_SERVERCONF_FAILED";
                }
                catch (FileNotFoundException fnfe) {
                    // If the configuration file is
                    // not found
                    errorMessage = "LOCALEUTIL_READ_SERVERCONF_FAILED";
                }
                catch (IOException ioe) {

                    errorMessage = "LOCALEUTIL_READ_SERVERCONF_FAILED";
                }
                catch (StringIndexOutOfBoundsException oobe) {
                    // Setting the default first resets ResourceUtil with that locale, so the error
                    // text can be loaded; the locale is then cleared so the fallback below
                    // applies.
                    setLocale(Locale.getDefault()); // on error force default

                    logger.log(LogLevel.ERROR, MessageFormatter.formatMessage(
                            ResourceUtil.getMessage("KNTA_Messages", "INVALID_INSTALLATION_LOCALE").getMessage(),
                            serverConfLocale));
                    setLocale(null);
                }

                // Log error messages relating to incorrect
                // locale
                if (currentLocale == null) {
                    setLocale(Locale.getDefault());
                    if (errorMessage != null) {
                        logger.log(LogLevel.ERROR, ResourceUtil.getMessage("KNTA_Messages", errorMessage).getMessage());
                    }
                    logger.log(LogLevel.ERROR, ResourceUtil.getMessage("KNTA_Messages", "LOCALE_NOT_SET").getMessage());
                }

            }
            else {
                setLocale(Locale.getDefault());
                if (errorMessage != null) {
                    logger.log(LogLevel.ERROR, ResourceUtil.getMessage("KNTA_Messages", errorMessage).getMessage());
                }
                logger.log(LogLevel.ERROR, ResourceUtil.getMessage("KNTA_Messages", "LOCALE_NOT_SET").getMessage());

            }
        }

        return currentLocale;

    }

    /**
     * A method to extract the user locale from the user settings for server connection
     */
    public static Locale getLocale(ServerConnectionImpl serverCon) {
        // A null connection falls back to the installation-wide locale.
        if (serverCon == null) return getLocale();
        UserRegionalSettingsCapsule ursc = serverCon.getUserRegionalSettingsCapsule();
        // fields 22 and 23 hold the language and territory codes
        return new Locale((String) ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String) ursc
                .getFieldAt(UserRegionalSettingsCapsule.REGION_CODE));
    }

    /**
     * A method to set the user locale   This should be called whenever the locale changes. The Resource Util clears all cached
     * resources.
     *   @param locale the locale to use.
     */
    public static void setLocale(Locale locale) {

        ResourceUtil.reset();

        currentLocale = locale;
    }

    /**
     * A method to determine if the configuration is set to MLS
     * @return the multi language mode status
     */
    public static boolean isMultiLanguage() {
        return isMLS;
    }

    /**
     * A method to set the multi language mode
     */
    public static void setMultiLanguage(boolean mls) {
        isMLS = mls;
    }

    /**
     * A method to get the server flag
     * @return isserver
     */
    public static boolean isServer() {
        return server > 0;
    }

    /**
     * A method to set server flag
     */
    public static void setServerFlag(boolean serverFlag) {
        // Passing false leaves the flag as it was; once set it cannot be cleared.
        if (serverFlag) {
            server = 1;
        }
    }

    /**
     * gets the installation locale
     *   @return the locale
     */
    public static Locale getInstallationLocale() {
        if (server > 0) {
            return getLocale();
        }
        else {
            return SessionManager.getInstallationLocale();
        }
    }

    /**
     * @param loc the locale can't exist on the JVM but it does not mean we do not support.
     *        This method check it, and return installationLocale if the loc is not supported.
     *        The language part of locale is supported if one of the locale have the same language
     */
    public static Locale getSupportedLocale(Locale loc, Locale installationLocale) {
        Locale[] allLocales = NumberFormat.getAvailableLocales();
        // A locale with only a language is accepted if any available locale shares that language;
        // language plus country needs an exact match.
        if (loc.getCountry().equals("")) {
            for (int i = 0; i < allLocales.length; i++) {
                if (allLocales[i].getLanguage().equals(loc.getLanguage())) return loc;
            }
        }
        else { // language + country support
            for (int i = 0; i < allLocales.length; i++) {
                if (allLocales[i].equals(loc)) return loc;
            }
        }

        return installationLocale;
    }

    /**
     * Splits a locale string of the form language_country into a string array
     * with two elements: language and country.
     *
     * @param localeStr the locale in format produced by locale.toString()
     *
     * @return String[2] with element 0 containing language, and 1 country
     */
    public static String[] splitLocaleString(String localeStr) {
        String[] retVal = { "", "" };
        if (null == localeStr) {
            return retVal;
        }
        int tempIndex = localeStr.indexOf("_");

        // A leading underscore (index 0) matches neither branch, so "_US" gives { "", "" }.
        if (tempIndex < 0) {
            retVal[0] = localeStr;
            retVal[1] = "";
        }
        else if (tempIndex > 0) {
            retVal[0] = localeStr.substring(0, tempIndex);
            retVal[1] = localeStr.substring(tempIndex + 1, localeStr.length());
        }
        return retVal;
    } // splitLocaleString

    /**
     * Combines two parts of the locale to create a locale string
     * Will add an underline(_) if the second part is not null or empty
     *   @return the locale string
     */
    public static String createLocaleString(String[] splitLocaleStr) {
        String retVal = "";
        if (null == splitLocaleStr) {
            return retVal;
        }
        retVal = splitLocaleStr[0];
        // { "en", "" } or { "en", null } gives "en"; { "en", "US" } gives "en_US".
        if (null != splitLocaleStr[1] && splitLocaleStr[1].length() > 0) {
            retVal = retVal + "_" + splitLocaleStr[1];
        }
        return retVal;
    } // createLocaleString

    public static String addLocaleToPath(String path) {
        String lang = LocaleUtil.getLanguageCode();
        // "/help/index.html" with language "fr" becomes "/help/fr/index.html"; with no slash the
        // language goes at the front, as in "fr/index.html".
        int filePos = path.lastIndexOf('/') + 1;
        String l10nURL = path.substring(0, filePos) + lang + "/" + path.substring(filePos);
        return l10nURL;
    }
}
