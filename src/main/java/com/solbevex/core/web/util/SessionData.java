package com.solbevex.core.web.util;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.web.bean.AutoCompValuesBean;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.dlv.web.ctrl.PackageDetailController;
import com.solbevex.dsh.bean.Module;
import com.solbevex.dsh.bean.UserPage;
import com.solbevex.ex.packet.UserInfoPacket;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.portlet.PortletSession;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;
import javax.servlet.jsp.PageContext;

/**
 *  <p><code>SessionData</code> manages data for the <code>HttpSession</code>.
 *	 Data is simply stored and retrieved by a key. To prevent overhead of construction
 *	 an instance of SessionData, all methods are static. You can think of this class
 *	 as a wrapper around <code>HttpSession</code> since it simply delegates calls to
 *	 <code>HttpSession</code> with a specific key.
 *
 * @see		com.solbevex.core.util.CodeString
 */

public class SessionData {
	

	// Constants
	private static final String USER_INFO_PACKET = "U_I_P"; // user info packet
	private static final String CURRENT_KEY_ID = "C_K_I"; // current key id
	private static final String COOKIE_NAME_PREFIX = "C_N_P"; // cookie name prefix
	private static final String COOKIE_PATH = "C_P"; // cookie path
	private static final String ACCESS_KEY = "A_K"; // access key for dispatcher
	private static final String REMOTE_BASE_PLUGIN = "R_B_P"; // remote base plugin
	private static final String LOGON_PACKET = "L_P"; // logon packet
	private static final String USER_PAGE = "U_P"; // user page
	private static final String ACTIVE_TAB_SEQ_NUM = "A_T_S_N"; // active tab sequence number
	private static final String MODULE = "MOD"; // module
	private static final String URL_HELPER = "URL_HELPER"; // URL helper
	private static final String USER_REGIONAL_SETTINGS_CAPSULE = "U_R_S_C"; // regional settings capsule for user
		
	// web tier settings
	private static String SESSION_TRACK = "false";
	private static String I18N_ENCODING = "ISO-8859-1";

	/**
	 * The cache size is kept as a String, so callers must parse it themselves.
	 */
	private static String RESOURCE_CACHE_SIZE = "20";
	
	
	/**
	*   Returns the session tracking setting, "true" or "false".
	*
	*/
	public static String getSessionTrack () {
		return SESSION_TRACK;
	}
	
	public static void setSessionTrack (String st) {
		SESSION_TRACK = st;
	}
	
	public static String getI18NEncoding () {
		return I18N_ENCODING;
	}
	
	public static void setI18NEncoding (String st) {
		I18N_ENCODING = st;
	}

	public static String getResourceCacheSize () {
		return RESOURCE_CACHE_SIZE;
	}
	
	public static void setResourceCacheSize (String st) {
		RESOURCE_CACHE_SIZE = st;
	}
	
	
	/**
	*  Returns the time when this session was created.
	*/
	public static long getCreationTime (HttpSession session)
		throws java.lang.IllegalStateException {
		return session.getCreationTime();
	}

	/**
	*  Returns the identifer assigned to this session.
	*/
	public static String getID (HttpSession session) {
		return session.getId();
	}

	/**
	*  Returns the last time the client sent a request associated with this session, as the number of milliseconds 
	*	since midnight January 1, 1970 GMT, and marked by the time the container received the request.
	*/
	public static long getLastAccessedTime (HttpSession session) {
		return session.getLastAccessedTime();
	}

	/**
	*  Returns the maximum time interval, in seconds, that the servlet container will keep this session open 
	*	between client accesses.
	*/
	public static int getMaxInactiveInterval (HttpSession session) {
		return session.getMaxInactiveInterval();
	}

	/**
	*  Returns the session context (deprecated in the Servlet API).
	*/
	public static HttpSessionContext getSessionContext(HttpSession session) {
		return session.getSessionContext();
	}
	

	/**
	*  Returns an Enumeration of String objects containing the names of all the objects bound to this session.
	*/
	public static Enumeration getAttributeNames (HttpSession session) {
		return session.getAttributeNames();
	}

	/**
	*  Invalidates this session then unbinds any objects bound to it.
	*/
	public static void invalidate (HttpSession session) {
		session.invalidate();
	}

	/**
	*  Returns true if the client does not yet know about the session or if the client chooses not to join the session.
	*/
	public static boolean isNew (HttpSession session) {
		return session.isNew();
	}

	/**
	*  Specifies the time, in seconds, between client requests before the servlet container will invalidate this session.
	*/
	public static void setMaxInactiveInterval (HttpSession session, int interval) {
		session.setMaxInactiveInterval(interval);
	}

	/*
	*  Returns user info packet for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @return the user info packet
	*/
	public static UserInfoPacket getUserInfoPacket (HttpSession session) {
		return (UserInfoPacket)session.getAttribute(USER_INFO_PACKET);
	}
    /**
     * The portlet overloads use APPLICATION_SCOPE so that values are shared with servlets in the
     * same web application under the same key.
     */
    public static UserInfoPacket getUserInfoPacket (PortletSession session) {
        return (UserInfoPacket)session.getAttribute(USER_INFO_PACKET, PortletSession.APPLICATION_SCOPE);
    }
	/*
	*  Sets user info packet for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @param uip the user info packet
	*/
	public static void setUserInfoPacket (HttpSession session, UserInfoPacket uip) {
		session.setAttribute(USER_INFO_PACKET, uip);
	}
    public static void setUserInfoPacket (PortletSession session, UserInfoPacket uip) {
        session.setAttribute(USER_INFO_PACKET, uip, PortletSession.APPLICATION_SCOPE);
    }
	/*
	*  Removes user info packet for the specified user
	*  @param session servlet <code>HttpSession</code>
	*/
	public static void removeUserInfoPacket (HttpSession session) {
		// Setting an attribute to null removes it, as defined by the Servlet API, so this is
		// equivalent to removeAttribute and triggers unbind listeners.
		session.setAttribute(USER_INFO_PACKET, null);
	}

	/*
	*  Returns cookie name prefix for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @return the cookie name prefix
	*/
	public static String getCookieNamePrefix (HttpSession session) {
		return (String) session.getAttribute(COOKIE_NAME_PREFIX);
	}

	/*
	*  Sets cookie name prefix for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @param value the cookie name prefix
	*/
	public static void setCookieNamePrefix (HttpSession session, String value) {
		session.setAttribute(COOKIE_NAME_PREFIX, value);
	}

	/*
	*  Removes cookie name prefix for the specified user
	*  @param session servlet <code>HttpSession</code>
	*/
	public static void removeCookieNamePrefix (HttpSession session) {
		session.setAttribute(COOKIE_NAME_PREFIX, null);
	}

	/*
	*  Returns cookie path for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @return the cookie path
	*/
	public static String getCookiePath (HttpSession session) {
		return (String) session.getAttribute(COOKIE_PATH);
	}

	/*
	*  Sets cookie path for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @param value the cookie path
	*/
	public static void setCookiePath (HttpSession session, String value) {
		session.setAttribute(COOKIE_PATH, value);
	}

	/*
	*  Removes cookie path for the specified user
	*  @param session servlet <code>HttpSession</code>
	*/
	public static void removeCookiePath (HttpSession session) {
		session.setAttribute(COOKIE_PATH, null);
	}


	/*
	*  Returns current key id for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @return the current key id
	*/
	public static String getCurrentKeyID (HttpSession session) {
		return (String) session.getAttribute(CURRENT_KEY_ID);
	}

	/*
	*  Sets current key id for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @param value the current key id
	*/
	public static void setCurrentKeyID (HttpSession session, String value) {
		session.setAttribute(CURRENT_KEY_ID, value);
	}

	/*
	*  Removes current key id for the specified user
	*  @param session servlet <code>HttpSession</code>
	*/
	public static void removeCurrentKeyID (HttpSession session) {
		session.setAttribute(CURRENT_KEY_ID, null);
	}


	/*
	*  Returns the access key
	*  @param session servlet <code>HttpSession</code>
	*  @return the access key
	*/
	public static AccessKey getAccessKey (HttpSession session) {
		return (AccessKey) session.getAttribute(ACCESS_KEY);
	}

	/*
	*  Sets the access key
	*  @param session servlet <code>HttpSession</code>
	*  @param accessKey the access key
	*/
	public static void setAccessKey (HttpSession session, AccessKey accessKey) {
		session.setAttribute(ACCESS_KEY, accessKey);
	}
    public static void setAccessKey (PortletSession session, AccessKey accessKey) {
        session.setAttribute(ACCESS_KEY, accessKey, PortletSession.APPLICATION_SCOPE);
    }
	/*
	*  Removes the access key
	*  @param session servlet <code>HttpSession</code>
	*/
	public static void removeAccessKey (HttpSession session) {
		session.setAttribute(ACCESS_KEY, null);
	}


	/*
	*  Returns the remote base plugin (i.e. server connection)
	*  @param session servlet <code>HttpSession</code>
	*  @return the remote base plugin
	*/
	public static RemoteBasePlugin getRemoteBasePlugin (HttpSession session) {
		return (RemoteBasePlugin) session.getAttribute(REMOTE_BASE_PLUGIN);
	}
    public static RemoteBasePlugin getRemoteBasePlugin (PortletSession session) {
        return (RemoteBasePlugin) session.getAttribute(REMOTE_BASE_PLUGIN, PortletSession.APPLICATION_SCOPE);
    }
	/*
	*  Sets the remote base plugin
	*  @param session servlet <code>HttpSession</code>
	*  @param remoteBase the remote base plugin
	*/
	public static void setRemoteBasePlugin (HttpSession session, RemoteBasePlugin remoteBase) {
		session.setAttribute(REMOTE_BASE_PLUGIN, remoteBase);
	}
    public static void setRemoteBasePlugin (PortletSession session, RemoteBasePlugin remoteBase) {
        session.setAttribute(REMOTE_BASE_PLUGIN, remoteBase, PortletSession.APPLICATION_SCOPE);
    }
	/*
	*  Removes the remote base plugin
	*  @param session servlet <code>HttpSession</code>
	*/
	public static void removeRemoteBasePlugin (HttpSession session) {
		session.setAttribute(REMOTE_BASE_PLUGIN, null);
	}


	/*
	*	Gets timezone for the database settings
	*  	@param session the client's <code>HttpSession</code>
	*   @return timezone for the database settings
	*/
	public static TimeZone getTimeZone (HttpSession session) {
		// Requires a logon packet in the session; if it is missing this throws
		// NullPointerException rather than returning null.
		return getLogonPacket(session).getServerSettingsPacket().getDatabaseTimeZone();
	}
    public static TimeZone getTimeZone (PortletSession session) {
        return getLogonPacket(session).getServerSettingsPacket().getDatabaseTimeZone();
    }
	/*
	*  Returns current logon packet for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @return the logon packet
	*/
	public static LogonPacket getLogonPacket (HttpSession session) {
		return (LogonPacket) session.getAttribute(LOGON_PACKET);
	}
    public static LogonPacket getLogonPacket (PortletSession session) {
        return (LogonPacket) session.getAttribute(LOGON_PACKET, PortletSession.APPLICATION_SCOPE);
    }
	/*
	*  Sets logon packet for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @param packet the logon packet
	*/
	public static void setLogonPacket (HttpSession session, LogonPacket packet) {
		session.setAttribute(LOGON_PACKET, packet);
	}
    public static void setLogonPacket (PortletSession session, LogonPacket packet) {
        session.setAttribute(LOGON_PACKET, packet, PortletSession.APPLICATION_SCOPE);
    }
	/*
	*  Removes logon packet for the specified user
	*  @param session servlet <code>HttpSession</code>
	*/
	public static void removeLogonPacket (HttpSession session) {
		session.setAttribute(LOGON_PACKET, null);
	}


	/*
	*  Returns user page for the specified user which contains the header and all tabs
	*  @param session servlet <code>HttpSession</code>
	*  @param pageID page to get
	*  @return the user page
	*/
	public static UserPage getUserPage (HttpSession session, Integer pageID) {
		// The key is the prefix followed by the page id as a String; for example, pageID 7 gives
		// "U_P7". A null id gives "U_Pnull", which is a valid key of its own.
		return (UserPage) session.getAttribute(USER_PAGE + pageID);
	}

	/*
	*  Sets user page for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @param userPage user page which contains the header and all tabs
	*  @param pageID page who was modify
	*/
	public static void setUserPage (HttpSession session, UserPage userPage, Integer pageID) {
		session.setAttribute(USER_PAGE + pageID, userPage);
	}

	/*
	*  Removes user page for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @param pageID page that was deleted
	*/
	public static void removeUserPage (HttpSession session, Integer pageID) {
		session.setAttribute(USER_PAGE + pageID, null);
	}

	/*
	*  Returns active tab sequence number for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @param pageID get the active tab for this page
	*  @return the active tab sequence number
	*/
	public static Integer getActiveTabSeq (HttpSession session, Integer pageID) {
		return (Integer) session.getAttribute(ACTIVE_TAB_SEQ_NUM + pageID);
	}

	/* 
	 *  Sets active tab sequence number for the specified user
	 *  @param session servlet <code>HttpSession</code>
	 *  @param tab active tab sequence number
	 *  @param pageID set the active tab for this page
	 */
	public static void setActiveTabSeq (
		HttpSession session,
		Integer tab,
		Integer pageID) {
		// Uses the same key scheme as the user page; for example, pageID 7 gives "A_T_S_N7".
		session.setAttribute(ACTIVE_TAB_SEQ_NUM + pageID, tab);
	}

	/*
	*  Removes active tab sequence number for the specified user
	*  @param session servlet <code>HttpSession</code>
	*  @param pageID remove active tab for this page
	*/
	public static void removeActiveTabSeq (HttpSession session, Integer pageID) {
		session.setAttribute(ACTIVE_TAB_SEQ_NUM + pageID, null);
	}


	/*
	*  Returns module
	*  @param session servlet <code>HttpSession</code>
	*  @return the module
	*/
	public static Module getModule (HttpSession session, Integer moduleID) {
		return (Module) session.getAttribute(MODULE + moduleID);
	}

	/*
	*  Sets module
	*  @param session servlet <code>HttpSession</code>
	*  @param module module to set 
	*/
	public static void setModule (HttpSession session, Module module, Integer moduleID) {
		session.setAttribute(MODULE + moduleID, module);
	}

	/*
	*  Removes module 
	*  @param session servlet <code>HttpSession</code>
	*  @param moduleID module id to remove
	*/
	public static void removeModule (HttpSession session, Integer moduleID) {
		// A null id is ignored here, whereas getModule and setModule would use the key "MODnull".
		if (moduleID != null) {
			session.setAttribute(MODULE + moduleID, null);
		}
	}


	/*
	*  Returns UserID associated with the specified session
	*  @param session servlet <code>HttpSession</code>
	*  @return the userid
	*/
	public static Integer getUserID (HttpSession session) {
		// Throws NullPointerException when no logon packet is stored, for example before logon or
		// after removeLogonPacket.
		return getLogonPacket(session).getUser().getUserId();
	}
    public static Integer getUserID (PortletSession session) {
        return getLogonPacket(session).getUser().getUserId();
    }
	/*
	*  Returns user's name associated with the specified session
	*  @param session servlet <code>HttpSession</code>
	*  @return the user's full name (first name and last name)
	*/
	public static String getUserFullName (HttpSession session) {
		// Looks up the logon packet twice. A null first or last name is appended as the text
		// "null", so a user with no first name gives "null Smith".
		return new StringBuffer()
			.append(getLogonPacket(session).getUser().getFirstName())
			.append(" ")
			.append(getLogonPacket(session).getUser().getLastName())
			.toString();
	}


	/*
	*	Gets user's first name
	*	@param session the client's <code>HttpSession</code>
	*	@return the user's first name.
	*/
	public static String getUserFirstName (HttpSession session) {
		return getLogonPacket(session).getUser().getFirstName();
	}
	
	/*
	*	Gets user's last name
	*	@param session the client's <code>HttpSession</code>
	*	@return the user's last name.
	*/
	public static String getUserLastName (HttpSession session) {
		return getLogonPacket(session).getUser().getLastName();
	}
	

	/*
	*  Returns the user's regional settings capsule
	*  @param session servlet <code>HttpSession</code>
	*  @return user's regional settings capsule
	*/
	public static UserRegionalSettingsCapsule getUserRegionalSettingsCapsule (HttpSession session) {
		return (UserRegionalSettingsCapsule) session.getAttribute(USER_REGIONAL_SETTINGS_CAPSULE);
	}
    public static UserRegionalSettingsCapsule getUserRegionalSettingsCapsule (PortletSession session) {
        return (UserRegionalSettingsCapsule) session.getAttribute(USER_REGIONAL_SETTINGS_CAPSULE, PortletSession.APPLICATION_SCOPE);
    }
	/*
	*  Sets user's regional settings capsule
	*  @param session servlet <code>HttpSession</code>
	*  @param ursc user's regional settings capsule
	*/
	public static void setUserRegionalSettingsCapsule (HttpSession session, UserRegionalSettingsCapsule ursc) {
		session.setAttribute(USER_REGIONAL_SETTINGS_CAPSULE, ursc);
	}
    public static void setUserRegionalSettingsCapsule (PortletSession session, UserRegionalSettingsCapsule ursc) {
        session.setAttribute(USER_REGIONAL_SETTINGS_CAPSULE, ursc, PortletSession.APPLICATION_SCOPE);
    }
	/*
	*  Gets user's locale based upon language & region
	*  @param session servlet <code>HttpSession</code>
	*  @return user's locale
	*/
	public static Locale getUserLocale (HttpSession session) {
		// Fields 22 and 23 hold the language and region codes, the same ones returned by
		// getUserLanguageCode and getUserRegionCode. This throws NullPointerException if no
		// regional settings capsule is stored in the session.
		return new Locale(
				(String) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE),
				(String) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.REGION_CODE));
	}
    /**
     * Reads the same field indexes as the HttpSession variant, but from the application-scoped
     * portlet attribute.
     */
    public static Locale getUserLocale (PortletSession session) {
        return new Locale(
                (String) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE),
                (String) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.REGION_CODE));
    }

	/*
	*  Gets user's short date format
	*  @param session servlet <code>HttpSession</code>
	*  @return user's short date time format pattern
	*/
	public static String getUserShortDateFormat (HttpSession session) {
		// Fields 8 through 19 hold CodeString values whose code is returned as a String; fields 17
		// and 20 through 23 are read directly. Changing the capsule's field order would break
		// every getter in this group without any compile error.
		return ((CodeString) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.SHORT_DATE_FORMAT_CODE)).getCode().toString();
	}

	/*
	*  Gets user's medium date format
	*  @param session servlet <code>HttpSession</code>
	*  @return user's medium date time format pattern
	*/
	public static String getUserMediumDateFormat (HttpSession session) {
		return ((CodeString) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.MEDIUM_DATE_FORMAT_CODE)).getCode().toString();
	}

	/*
	*  Gets user's long date format
	*  @param session servlet <code>HttpSession</code>
	*  @return user's long date time format pattern
	*/
	public static String getUserLongDateFormat (HttpSession session) {
		return ((CodeString) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.LONG_DATE_FORMAT_CODE)).getCode().toString();
	}

	/*
	*  Gets user's date format separator
	*  @param session servlet <code>HttpSession</code>
	*  @return user's date format separator
	*/
	public static String getUserDateSeparatorFormat (HttpSession session) {
		return ((CodeString) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCode().toString();
	}

	/*
	*  Gets user's hour style format
	*  @param session servlet <code>HttpSession</code>
	*  @return user's hour style format
	*/
	public static String getUserHourStyleFormat (HttpSession session) {
		return ((CodeString) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.HOUR_STYLE_FORMAT_CODE)).getCode().toString();
	}

	/*
	*  Gets user's ante meridiem symbol
	*  @param session servlet <code>HttpSession</code>
	*  @return user's ante meridiem symbol
	*/
	public static String getUserAmSymbol (HttpSession session) {
		return ((CodeString) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.AM_SYMBOL)).getCode().toString();
	}

	/*
	*  Gets user's post meridiem symbol
	*  @param session servlet <code>HttpSession</code>
	*  @return user's post meridiem symbol
	*/
	public static String getUserPmSymbol (HttpSession session) {
		return ((CodeString) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.PM_SYMBOL)).getCode().toString();
	}

	/*
	*  Gets user's time separator
	*  @param session servlet <code>HttpSession</code>
	*  @return user's time separator
	*/
	public static String getUserTimeSeparatorFormat (HttpSession session) {
		return ((CodeString) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.TIME_SEPARATOR)).getCode().toString();
	}
	
	/*
	*  Gets user's decimal symbol
	*  @param session servlet <code>HttpSession</code>
	*  @return user's decimal symbol
	*/
	public static String getUserDecimalSymbol (HttpSession session) {
		return ((CodeString) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.DECIMAL_SYMBOL)).getCode().toString();
	}

	/*
	*  Gets user's digits in group
	*  @param session servlet <code>HttpSession</code>
	*  @return user's digits in group
	*/
	public static Integer getUserDigitsInGroup (HttpSession session) {
		return (Integer) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.NUM_DIGITS_IN_GROUP);
	}

	/*
	*  Gets user's digit group symbol
	*  @param session servlet <code>HttpSession</code>
	*  @return user's digit group symbol
	*/
	public static String getUserDigitGroupSymbol (HttpSession session) {
		return ((CodeString) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.DIGIT_GROUP_SYMBOL)).getCode().toString();
	}

	/*
	*  Gets user's percentage symbol
	*  @param session servlet <code>HttpSession</code>
	*  @return user's percentage symbol
	*/
	public static String getUserPercentageSymbol (HttpSession session) {
		return ((CodeString) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.PERCENTAGE_SYMBOL)).getCode().toString();
	}

	/*
	*  Gets user's language format code
	*  @param session servlet <code>HttpSession</code>
	*  @return user's language format code
	*/
	public static String getUserLanguageFormatCode (HttpSession session) {
		return (String) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_FORMAT_CODE);
	}

	/*
	*  Gets user's region format code
	*  @param session servlet <code>HttpSession</code>
	*  @return user's region format code
	*/
	public static String getUserRegionFormatCode (HttpSession session) {
		return (String) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.REGION_FORMAT_CODE);
	}

	/*
	*  Gets user's language code
	*  @param session servlet <code>HttpSession</code>
	*  @return user's language code
	*/
	public static String getUserLanguageCode (HttpSession session) {
		return (String) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE);
	}

	/*
	*  Gets user's region code
	*  @param session servlet <code>HttpSession</code>
	*  @return user's region code
	*/
	public static String getUserRegionCode (HttpSession session) {
		return (String) getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.REGION_CODE);
	}


	/*
	*  Returns the server's regional settings capsule
	*  @param pageContext servlet <code>JSPpageContext</code>
	*  @return server's regional settings capsule
	*/
	public static UserRegionalSettingsCapsule getServerRegionalSettingsCapsule (PageContext pageContext) {
		return (UserRegionalSettingsCapsule) pageContext.getServletContext().
                getAttribute("SERVER_REGIONAL_SETTINGS_CAPSULE");
	}

	/*
	*  Returns the server's supported locales
	*  @param pageContext servlet <code>JSPpageContext</code>
	*  @return server's supported locales
	*/
	public static List getServerSupportedLocales(PageContext pageContext) {
		return (List) pageContext.getServletContext().
                getAttribute("SERVER_SUPPORTED_LOCALES");
	}
		
	/*
	*  Gets server's decimal symbol
	*  @param session servlet <code>PageContext</code>
	*  @return server's decimal symbol
	*/
	public static String getServerDecimalSymbol (PageContext pageContext) {
		// Reads the same field indexes as the user getters, from the capsule stored in the servlet
		// context under "SERVER_REGIONAL_SETTINGS_CAPSULE". It throws NullPointerException if that
		// context attribute was never set.
		return ((CodeString) getServerRegionalSettingsCapsule(pageContext).getFieldAt(UserRegionalSettingsCapsule.DECIMAL_SYMBOL)).getCode().toString();
	}

	/*
	*  Gets server's digits in group
	*  @param session servlet <code>PageContext</code>
	*  @return server's digits in group
	*/
	public static Integer getServerDigitsInGroup (PageContext pageContext) {
		return (Integer) getServerRegionalSettingsCapsule(pageContext).getFieldAt(UserRegionalSettingsCapsule.NUM_DIGITS_IN_GROUP);
	}

	/*
	*  Gets server's digit group symbol
	*  @param session servlet <code>PageContext</code>
	*  @return server's digit group symbol
	*/
	public static String getServerDigitGroupSymbol (PageContext pageContext) {
		return ((CodeString) getServerRegionalSettingsCapsule(pageContext).getFieldAt(UserRegionalSettingsCapsule.DIGIT_GROUP_SYMBOL)).getCode().toString();
	}

	/*
	*  Returns the locale controller for the request.
	*  @param session servlet <code>PageContext</code>
	*  @return locale controller for request
	*/
	public static LocaleController getLocaleController(PageContext pageContext) {
		return (LocaleController) pageContext.getAttribute("localeCtrl");
	}
	
	/*
	*	Returns true if the server's logon method is LOGON_ID.
	*/
	public static boolean checkLogonMethod () {
		
		// Throws NullPointerException if the LOGON_METHOD property is not set, and the comparison
		// is case sensitive.
		if (Server.getStringServerProperty("LOGON_METHOD")
				.equals("LOGON_ID"))
			return true;
		else 
			return false;
	}

	/*
	*  Sets the current navigation path, keyed by the session id.
	*/
	public static void setNavigationPath (HttpSession session, NavigationPath navPath) {
		
		StringBuffer sb = new StringBuffer();
		// The key includes the session id, for example "NAV_PATH_" followed by that id, so the
		// setter and the getter must build it the same way.
		sb.append("NAV_PATH_").append(session.getId());
		
		session.setAttribute(sb.toString(), navPath);	
	}
	
	
	/*
	*  Gets the current navigation path, keyed by the session id.
	*/
	public static NavigationPath getNavigationPath (HttpSession session) {
		
		StringBuffer sb = new StringBuffer();
		sb.append("NAV_PATH_").append(session.getId());
		
		return (NavigationPath) session.getAttribute(sb.toString());
	}
	
	
	public static void setMenuMaxBufferSize (HttpSession session, Integer bufferLength) {
		
		session.setAttribute("MENU_MAX_BUFFER_SIZE", bufferLength);
	}
	
	public static Integer getMenuMaxBufferSize (HttpSession session) {
		
		return (Integer) session.getAttribute("MENU_MAX_BUFFER_SIZE");
	}
	
	/*
	* 	Sets a Server Connection Cleanup Listener to clean up the sever session when it becomes unbounded
	*/
	public static void setServerConnectionCleanupListener(HttpSession session, RemoteServerConnection sc) {
		// Replacing an existing listener unbinds the old one, which then releases that
		// connection's locks and closes its web side.
		session.setAttribute("ServerConnectionCleanup", new ServerCleanupListener(sc));
	}

    public static void setServerConnectionCleanupListener(PortletSession session, RemoteServerConnection sc) {
        session.setAttribute("ServerConnectionCleanup", new ServerCleanupListener(sc), PortletSession.APPLICATION_SCOPE);
    }
	
	public static void setLogonPageRefreshCheckUsername(HttpSession session, String username) {
		
		session.setAttribute("LOGON_PAGE_REFRESH_CHECK_USERNAME", username);
	}
	
	public static String getLogonPageRefreshCheckUsername(HttpSession session) {
		
		return (String) session.getAttribute("LOGON_PAGE_REFRESH_CHECK_USERNAME");
	}
	
	/*
	*  The password is kept encrypted in the session.
	*/
	public static void setLogonPageRefreshCheckPassword(HttpSession session, String password) {
		
		// Only the encrypted form is kept in the session; the getter decrypts it on every read.
		// The PasswordManager methods must therefore remain inverse to each other.
		session.setAttribute("LOGON_PAGE_REFRESH_CHECK_PASSWORD", PasswordManager.encrypt(password));
	}
	
	public static String getLogonPageRefreshCheckPassword(HttpSession session) {
		
		return PasswordManager.decrypt((String) session.getAttribute("LOGON_PAGE_REFRESH_CHECK_PASSWORD"));
	}	
	
	public static void setServerConnection(HttpSession session, ServerConnectionImpl serverCon) {
		
		session.setAttribute("SERVER_CONNECTION", serverCon);
	}
    public static void setServerConnection(PortletSession session, ServerConnectionImpl serverCon) {
        
        session.setAttribute("SERVER_CONNECTION", serverCon, PortletSession.APPLICATION_SCOPE);
    }
	
	public static ServerConnectionImpl getServerConnection(HttpSession session) {
		
		return (ServerConnectionImpl) session.getAttribute("SERVER_CONNECTION");
	}	
    public static ServerConnectionImpl getServerConnection(PortletSession session) {
        
        return (ServerConnectionImpl) session.getAttribute("SERVER_CONNECTION", PortletSession.APPLICATION_SCOPE);
    }
	
	public static void setInitialMenuState(HttpSession session, String states) {
		
		session.setAttribute("INIT_MENU_STATE", states);
	}
	
	public static String getInitialMenuState(HttpSession session) {
		
		return (String) session.getAttribute("INIT_MENU_STATE");
	}
	
	public static void setCurrentTimeManagementResource(HttpSession session, CodeString resource) {
		
		session.setAttribute("RESOURCE_CS", resource);
	}
	
	public static CodeString getCurrentTimeManagementResource(HttpSession session) {
		
		return (CodeString) session.getAttribute("RESOURCE_CS");
	}
	
	
	public static void setPackageCacheData(HttpSession session, PackageDetailController.PackageData packageData) {
			
		session.setAttribute("PACKAGE_CACHE_DATA", packageData);
	}
	
	public static PackageDetailController.PackageData getPackageCacheData(HttpSession session) {
		
		return (PackageDetailController.PackageData) session.getAttribute("PACKAGE_CACHE_DATA");
	}
	
	public static void setAutoCompSelectedValues(HttpSession session, AutoCompValuesBean beanToSave) {
		
		session.setAttribute("AUTOCOMP_SELECTED_VALUES", beanToSave);
	}
	
	public static AutoCompValuesBean getAutoCompSelectedValues(HttpSession session) {
		
		return (AutoCompValuesBean) session.getAttribute("AUTOCOMP_SELECTED_VALUES");
	}
	
	public static void removeAutoCompSelectedValues(HttpSession session) {
		
		// These auto-complete remove methods call removeAttribute, while the older remove methods
		// above set the value to null. Both have the same effect.
		session.removeAttribute("AUTOCOMP_SELECTED_VALUES");
	}

	public static void setAutoCompAvailableValues(HttpSession session, AutoCompValuesBean beanToSave) {
		
		session.setAttribute("AUTOCOMP_AVAIL_VALUES", beanToSave);
	}
	
	public static AutoCompValuesBean getAutoCompAvailableValues(HttpSession session) {
		
		return (AutoCompValuesBean) session.getAttribute("AUTOCOMP_AVAIL_VALUES");
	}
	
	public static void removeAutoCompAvailableValues(HttpSession session) {
		
		session.removeAttribute("AUTOCOMP_AVAIL_VALUES");
	}

	public static void setAutoCompMissedCullStrings(HttpSession session, List listToSave) {
		
		session.setAttribute("AUTOCOMP_MISSED_CULL_STR", listToSave);
	}
	
	public static List getAutoCompMissedCullStrings(HttpSession session) {
		
		return (List) session.getAttribute("AUTOCOMP_MISSED_CULL_STR");
	}
	
	public static void removeAutoCompMissedCullStrings(HttpSession session) {
		
		session.removeAttribute("AUTOCOMP_MISSED_CULL_STR");
	}

	public static void setAutoCompMissedCullUID(HttpSession session, String AcUid) {
		
		session.setAttribute("AUTOCOMP_MISSED_CULL_UID", AcUid);
	}
	
	public static String getAutoCompMissedCullUID(HttpSession session) {
		
		return (String) session.getAttribute("AUTOCOMP_MISSED_CULL_UID");
	}
	
	public static void removeAutoCompMissedCullUID(HttpSession session) {
		
		session.removeAttribute("AUTOCOMP_MISSED_CULL_UID");
	}

	public static void setWorkbenchPresentationKey(HttpSession session, String workbenchPresentationKey) {

		session.setAttribute("WORKBENCH_PRESENTATION_KEY", workbenchPresentationKey);
	}

	public static String getWorkbenchPresentationKey(HttpSession session) {

		return (String) session.getAttribute("WORKBENCH_PRESENTATION_KEY");
	}

	public static void setURLHelper(HttpSession session, WebURLHelper helper) {
		session.setAttribute(URL_HELPER, helper);
	}
    /**
     * Shares the URL_HELPER key with the HttpSession overload, but stores a URLHelper in
     * application scope.
     */
    public static void setURLHelper(PortletSession session, URLHelper helper) {
        session.setAttribute(URL_HELPER, helper, PortletSession.APPLICATION_SCOPE);
    }
	/**
	 * Creates and stores a helper only when the key is empty; an existing value is kept even if it
	 * is not a WebURLHelper, in which case the getURLHelper call below hands back a throwaway
	 * instance. Calling req.getSession() creates a session if the request has none.
	 */
	public static WebURLHelper lazyInitURLHelper(HttpServletRequest req) {
		if ((req.getSession().getAttribute(URL_HELPER) == null)) {
			WebURLHelper helper = new WebURLHelper(req);
			setURLHelper(req.getSession(), helper);
		}
		return getURLHelper(req.getSession());
	}
	/**
	 * Returns the stored value as is, or null when none is set. It throws ClassCastException if
	 * the key holds a URLHelper that is not a WebURLHelper.
	 */
	public static WebURLHelper getURLHelperNonDestructive(HttpSession session) {
		return (WebURLHelper) session.getAttribute(URL_HELPER);
	}
	/**
	 * Never returns null. When the attribute is missing or holds a different type, such as a
	 * URLHelper stored through the portlet overload under the same key, a fresh WebURLHelper is
	 * returned but not stored, so changes made to it are lost after this call.
	 */
	public static WebURLHelper getURLHelper(HttpSession session) {
		if (session.getAttribute(URL_HELPER) instanceof WebURLHelper) {
			return (WebURLHelper) session.getAttribute(URL_HELPER);
		} else {
			return new WebURLHelper();
		}
	}
	/**
	 * A null session is accepted and, like a missing attribute, yields a new unstored URLHelper.
	 */
	public static URLHelper getURLHelper(PortletSession session) {
		if (session != null && session.getAttribute(URL_HELPER, PortletSession.APPLICATION_SCOPE) != null) {
			return (URLHelper) session.getAttribute(URL_HELPER, PortletSession.APPLICATION_SCOPE);
		} else {
			return new URLHelper();
		}
	}

	/**
	 *  Stores a PrevNextIDCache in the session under the given name.
	 */
	public static void setReqIDCache(HttpSession session, String cacheName, PrevNextIDCache cache) {
		// The caller's cacheName is used as the session key without a prefix, so it can overwrite
		// any other attribute that has the same name.
		session.setAttribute(cacheName, cache);
	}

	/**
	 *  Returns the PrevNextIDCache stored in the session under the given name.
	 * @return PrevNextIDCache
	 */
	public static PrevNextIDCache getReqIDCache(HttpSession session, String cacheName) {
		return (PrevNextIDCache)session.getAttribute(cacheName);
	}
	
	/**
	 * Releases the user's PM auto locks through reflection; any failure, including a
	 * missing LockManager class, is ignored.
	 */
	public static void cleanupPMLocks(Long userID) {
		try {
			Class lockManager = Class.forName("com.melsaro.itg.pm.locking.LockManager");
			Class[] params = new Class[]{Long.class};
			Object[] args = new Object[]{userID};
			Method cleanupLockMethod = lockManager.getMethod("cleanupAutoLock",params);
			cleanupLockMethod.invoke(lockManager,args);
		} catch ( Exception e ) {
			
		}
	}
	
	/**
	 * Inner class used to cleanup the server connection when the session attribute is unbound
	 */
	private static class ServerCleanupListener implements HttpSessionBindingListener, Serializable {
		
		RemoteServerConnection sc;
		
		public ServerCleanupListener (RemoteServerConnection sc) {
			this.sc = sc;
		}
		
		public void valueBound(HttpSessionBindingEvent e) {}
	
		/**
		 * Runs on every unbind of this listener, including session invalidation, timeout and
		 * replacement by a new setAttribute under the same name. Locks are released whenever a
		 * connection is held, while closing the web side is further limited to the listener's own
		 * attribute name.
		 */
		public void valueUnbound(HttpSessionBindingEvent e) {
			// PM lock cleanup
			if (sc != null) {
				// Assumes the held connection is a ServerConnectionImpl; any other
				// RemoteServerConnection would throw ClassCastException here, before the close
				// step runs. A null user id is passed on as a null Long rather than skipped.
				Integer userID = ((ServerConnectionImpl)sc).getUserID();
				cleanupPMLocks(userID != null ? new Long((long)userID.intValue()) : null);
			}
			// Only close the web side of the connection when this listener's own attribute is unbound
			if (e.getName().equals("ServerConnectionCleanup")) {
				try {
					sc.closeWebSide();
				} catch (Throwable t) {
				}
			}
		}	
	}
}
