/*
 * Abstract base for page controllers that load a portlet, its type's enabled filter fields and a
 * map of chosen filter values, which the lookup helpers read to mark options checked, enabled or
 * defaulted. initialize checks access through subclass hooks, picks the portlet ID from the
 * request or a subclass default, loads the portlet and its type, then fills fieldsHashMap from
 * saved personalization values, from the request parameter packet, or from both layered together,
 * and finally calls afterFilterFieldLoad. Map values are mostly CodeStrings; the helpers compare a
 * CodeString by its code and any other value by toString. noteFilterFieldValue and
 * afterFilterFieldLoad are empty hooks that subclasses can fill in.
 */
package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletPersonalizationValue;
import com.solbevex.dsh.bean.PortletPersonalizationValueSet;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeFilterField;
import com.solbevex.rmi.RemoteException;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * This class is the base class for the page controllers that
 * manage interacting with the various data sources, recieving
 * the parameters for a portlet, initializing filter widget components
 * like drop down menus for navigation flags, and service this information
 * to the requesting jsps.
 *
 */
public abstract class InteractivePageController extends CustomPortletPersonalizeController
{

	/**
	 * Starts false and is reported by didQueryTimeOut.
	 */
	protected boolean didQueryTimeout = false;
	/**
	 * Keyed by filter parameter token, plus "TIMEOUT" and token+"HV" entries; it stays null until
	 * initialize sets it, so the lookup helpers need initialize to have run first.
	 */
	protected HashMap fieldsHashMap = null;


	protected static final boolean DEBUG = false;

	/**
	 * Both are filled on first use by loadClass and shared by all instances.
	 */
	static Class portletClass;
	static Class portletTypeClass;

	public boolean didQueryTimeOut()
	{
		return this.didQueryTimeout;
	}

	/**
	 *  Returns "checked" when the value for the key matches the value we are looking for.
	 */
	public String getChecked(final String key, final String toMatch)
	{
		// Passes isDefault false, so a missing key gives "".
		final Object value = this.fieldsHashMap.get(key);
		return getCheckedWithDefault(value, key, toMatch, false);
	}

	protected String getChecked(final Object value, final String key, final String toMatch)
	{
		return getCheckedWithDefault(value, key, toMatch, false);
	}

	/**
	 *  Returns "checked" when the value for the key matches the value we are looking for,
	 *  or when there is no value and isDefault is set.
	 */
	public String getCheckedWithDefault(final String key, final String toMatch, final boolean isDefault)
	{
		final Object value = this.fieldsHashMap.get(key);
		return getCheckedWithDefault(value, key, toMatch, isDefault);
	}

	protected String getCheckedWithDefault(final Object value, final String key, final String toMatch, final boolean isDefault)
	{
		// Returned when nothing matches, and also when the value is missing and isDefault is
		// false.
		final String st = "";
		if(value == null)
		{
			if(isDefault)
			{
				return "checked";
			}
		}
		else
		{
			// A CodeString is compared by its code, not its meaning: code "3" with meaning
			// "Closed" matches toMatch "3".
			String stringValue = "undefined";
			if(value instanceof CodeString)
			{
				stringValue = ((CodeString)value).getCodeAsString();
			}else{
				stringValue = value.toString();
			}
			// equals is called on toMatch, so toMatch must not be null.
			if(toMatch.equals(stringValue))
			{
				return "checked";
			}
		}
		return st;
	}

	public boolean getEnabled(final String key, final String toMatch)
	{
		return getEnabledWithDefault(key, toMatch, false);
	}

	/**
	 *  Returns whether the value for the key matches the value we are looking for,
	 *  or isDefault when there is no value.
	 */
	public boolean getEnabledWithDefault(final String key, final String toMatch, final boolean isDefault)
	{
		// Uses the same matching rules as getCheckedWithDefault but returns a boolean.
		final Object value = this.fieldsHashMap.get(key);
		if(value == null)
		{
			if(isDefault)
			{
				return true;
			}
		}
		else
		{
			String st = "";
			if(value instanceof CodeString)
			{
				st = ((CodeString)value).getCodeAsString();
			}
			else
			{
				st = value.toString();
			}

			if(toMatch.equals(st))
			{
				return true;
			}
		}
		return false;
	}

	public String getDefault(final String key)
	{
		return getDefault(key, "");
	}

	public String getDefault(final String key, final String defaultString)
	{
		// A missing key gives defaultString; a present value gives its code if it is a CodeString,
		// otherwise its toString.
		final Object value = this.fieldsHashMap.get(key);
		if(value == null)
		{
			return defaultString;
		}

		String st = "";


		if(value instanceof CodeString)
		{
			st = ((CodeString)value).getCodeAsString();
		}
		else
		{
			st = value.toString();
		}


		return st;
	}

	/**
	 * A request value of "Y" for this parameter makes initialize build filters from the request
	 * packet instead of saved values only.
	 */
	public static final String INTERACTIVE_PAGE_FLAG = "INTERACTIVE_PAGE_FLAG";
	public static final String FROM_INTERACTIVE_PAGE = "FROM_INTERACTIVE_PAGE";
	public static final String PORTLET_MAX_PAGE_FLAG = "PORTLET_MAX_PAGE_FLAG";

	/**
	 * initialize calls this first; when it returns false, throwNoAccessException is called.
	 */
	protected abstract boolean hasAccess(HttpServletRequest httpservletrequest);

	protected abstract void throwNoAccessException() throws AppException;

	/**
	 * Used when PORTLET_ID is absent, blank or the text "null".
	 */
	protected abstract Integer getDefaultPortletID();

	public void initialize(final PageContext pageContext) throws AppException, RemoteException
	{
		final HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		if(!hasAccess(request))
		{
	 		throwNoAccessException();
		}

		// getSession(false) creates no session, so a session must already exist for the plugin and
		// logon lookups.
		final HttpSession session = request.getSession(false);
		final RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		RemoteServerConnection serverCon = plugin.getServerConnection();

		// These inherited fields are set before the early return below, so they refresh on every
		// call; getInteractivePageFilters later reads portletParamPacket.
		this.plugin = plugin;
		this.userID = SessionData.getLogonPacket(session).getUser().getKey();
		this.portletParamPacket = createPortletParameterPacket(request);
		final String portletIDString = request.getParameter("PORTLET_ID");
		Integer portletID = null;



		// Trimmed blank and the literal "null" both fall back to the subclass default; any other
		// text goes to Integer.valueOf, which throws NumberFormatException if it is not numeric.
		if(portletIDString == null || "".equals(portletIDString.trim()) || "null".equals(portletIDString.trim()))
		{
			portletID = getDefaultPortletID();
		} else {
			portletID = Integer.valueOf(portletIDString);
		}

		// When the same portlet is already loaded, the earlier filterFields and fieldsHashMap are
		// kept and afterFilterFieldLoad is not called.
		if(getPortlet() != null && portletID.equals(getPortlet().getPortletId()))
		{
			//The requested portlet is already loaded, no need to reinitialize.
			return;
		}


		this.portletID = portletID;

		this.setPortlet((Portlet)Home.load((portletClass == null) ? (portletClass = loadClass("com.solbevex.dsh.bean.Portlet")) : portletClass, portletID, serverCon));

		// set binding literals flag in literal preparer from the portlet
		final boolean isBindingLiterals = getPortlet().getUseBindVariablesFlag();
		// The bind-variable flag is copied from the portlet before any filter values are built.
		this.literalPreparer.setIsBindingLiterals(isBindingLiterals);

		final Integer portletTypeID = getPortlet().getPortletTypeId();
		final PortletType pt = (PortletType)Home.load((portletTypeClass == null) ? (portletTypeClass = loadClass("com.solbevex.dsh.bean.PortletType")) : portletTypeClass, portletTypeID, plugin.getServerConnection());
		// The type's enabled filters drive both map builders below.
		this.filterFields = pt.getEnabledFilters();
		// With neither getIPFilters nor the "Y" flag, only saved values are used; otherwise
		// USE_IP_DEFAULTS=Y layers request values over saved ones, and in any other case only
		// request values are used.
		if(!getIPFilters(request) && !"Y".equals(request.getParameter("INTERACTIVE_PAGE_FLAG")))
		{
			this.fieldsHashMap = getUserFilters(request, getPortlet(), this.filterFields);
		} else if(useIPPortletForDefaults(request)) {
			this.fieldsHashMap = getInteractivePageFilters(getPortlet(), this.filterFields, getUserFilters(request, getPortlet(), this.filterFields));
		} else {
		this.fieldsHashMap = getInteractivePageFilters(getPortlet(), this.filterFields);
		}


		// Runs only after fieldsHashMap holds the values for the newly loaded portlet.
		afterFilterFieldLoad(pageContext);

	}

	public Integer getPortletID()
	{
		return this.portletID;
	}

	/**
	 * Returns false by default; a subclass that returns true sends initialize down the
	 * request-filter branches.
	 */
	protected boolean getIPFilters(final HttpServletRequest request)
	{
		return false;
	}

	protected boolean useIPPortletForDefaults(final HttpServletRequest request)
	{
		return "Y".equals(request.getParameter("USE_IP_DEFAULTS"));

	}


	public HashMap getFieldsHashMap()
	{
		return this.fieldsHashMap;
	}

	public void setFieldsHashMap(final HashMap map)
	{
		this.fieldsHashMap = map;
	}


	protected void afterFilterFieldLoad(final PageContext pageContext) throws AppException, RemoteException
	{
	}

	/**
	 * Returns a hash map mapping filter field PLSQL parameter tokens to
	 * their chosen filter value.
	 */
	protected HashMap getInteractivePageFilters(final Portlet portlet, final List filterFields) throws AppException
	{
		// Starts from an empty default map sized at twice the field count.
		return getInteractivePageFilters(portlet, filterFields, new HashMap(filterFields.size() * 2));
	}

	protected HashMap getInteractivePageFilters(final Portlet portlet, final List filterFields, final HashMap defaultFieldsHashMap) throws AppException
	{
		final int size = filterFields.size();
		// Copied, so the caller's default map is left unchanged; a request value replaces a saved
		// value under the same key.
		final HashMap fieldsHashMap = new HashMap(defaultFieldsHashMap);

		// Always set to the visualization timeout, which replaces any TIMEOUT taken from saved
		// values.
		fieldsHashMap.put("TIMEOUT", ServerConfigAgent.getVisualizationExecTimeout());

		for(int i = 0; i < size; i++)
		{
			final PortletTypeFilterField filterField = (PortletTypeFilterField)filterFields.get(i);
			final String paramName = filterField.getParameterToken();
			final String prompt = filterField.getPrompt();
			CodeString cs = null;

			// Going by the inline notes, 4 is multi-select, 7 is date-time and 1 is bind; any
			// other type is stored as read.
			final int componentType = filterField.getComponentType().getCodeAsInteger().intValue();

			if(componentType == 4)
			{ //mutli-select
				cs = getCSPackageParameter(this.portletParamPacket, paramName, "HV");
				if(cs != null)
				{
					// The encoded raw value is kept under the token plus "HV", so token P_REGION
					// also gets a P_REGIONHV entry.
					fieldsHashMap.put(new StringBuffer().append(paramName).append("HV").toString(), cs.encode());
					// The meaning and the code are each parsed by MultiUtils and joined again as
					// comma-delimited lists; the constructor takes the meaning first and the code
					// second.
					cs = new CodeString(DBUtils.createCommaDelimitedList(MultiUtils.parse(cs.getMeaning())), DBUtils.createCommaDelimitedList(MultiUtils.parse(cs.getCodeAsString())));
					noteFilterFieldValue(paramName, prompt, cs.getMeaning(), cs);
					fieldsHashMap.put(paramName, cs);
				}
			}
			else if(componentType == 7)
			{ //date-time
				cs = getCSPackageParameter(this.portletParamPacket, paramName, "HV");
				if(cs != null && cs.getCodeAsString() != null && cs.getCodeAsString().trim().length() > 0)
				{
					// Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f] form and throws
					// IllegalArgumentException otherwise.
					final Date cDate = Timestamp.valueOf(cs.getCodeAsString());
					// The raw timestamp text becomes the meaning and the database-formatted time
					// becomes the code; the shown value uses the user's regional settings and time
					// zone.
					cs = new CodeString(cs.getCodeAsString(), DateFormatter.getDBTimeFormat(cDate));
					fieldsHashMap.put(paramName, cs);
					noteFilterFieldValue(paramName, prompt, DateFormatter.formatDateTime(cDate, 2, 4, this.portletParamPacket.getUserRegionalSettings(),this.portletParamPacket.getTimeZone()), cs);
				}
			}
			else if(componentType == 1)
			{ //bind
				cs = getCSPackageParameter(this.portletParamPacket, paramName, "HV");
				if(cs != null)
				{
					fieldsHashMap.put(new StringBuffer().append(paramName).append("HV").toString(), cs.encode());
					// Bind values get a HV entry like multi-select, but the meaning and code are
					// copied without list reformatting.
					cs = new CodeString(cs.getMeaning(), cs.getCodeAsString());
					noteFilterFieldValue(paramName, prompt, cs.getMeaning(), cs);
					fieldsHashMap.put(paramName, cs);
				}
			}
			else
			{
				// Other component types are read without the "HV" suffix and stored unchanged.
				cs = getCSPackageParameter(this.portletParamPacket, paramName, "");
				if(cs != null)
				{
					fieldsHashMap.put(paramName, cs);
					noteFilterFieldValue(paramName, prompt, cs.getMeaning(), cs);
				}
			}
		}

		return fieldsHashMap;
	}

	protected HashMap getUserFilters(final HttpServletRequest request, final Portlet portlet, final List filterFields) throws AppException, RemoteException
	{
		final HttpSession session = request.getSession(false);
		SessionData.getRemoteBasePlugin(session);

		portlet.getPersonalizationValueSetId();
		final Integer timeout = portlet.getTimeout();

		PortletPersonalizationValueSet p13ns = null;

		// RESET=true takes the portlet type's default values instead of the user's saved ones.
		if("true".equals(request.getParameter("RESET")))
		{ // optional reset
			p13ns = portlet.getPortletType().getDefaultPersonValues();
		}
		else
		{
			p13ns =  portlet.getPersonValues();
		}

		// An empty or missing set returns an empty map with no TIMEOUT entry and makes no
		// noteFilterFieldValue calls.
		if(p13ns == null || p13ns.size() == 0)
		{
			return new HashMap();
		}
		else
		{
			String paramName = null;
			String paramValue = null;
			String paramVisibleValue = null;
			int size = p13ns.size();
			final HashMap fieldsHashMap = new HashMap(size);

			// The portlet's own timeout wins; when it is null the server's portlet timeout is
			// used.
			if(timeout == null)
			{
				fieldsHashMap.put("TIMEOUT", ServerConfigAgent.getPortletExecTimeout());
			}
			else
			{
				fieldsHashMap.put("TIMEOUT", timeout);
			}

			//first use saved personalization values
			for(final Iterator iter = p13ns.iterator(); iter.hasNext(); )
			{
				final PortletPersonalizationValue p13n = (PortletPersonalizationValue)iter.next();
				paramName = p13n.getParameterName();
				paramValue = p13n.getParameterHiddenValue();
				paramVisibleValue = p13n.getParameterVisibleValue();

				// Each saved value becomes CodeString(visible, hidden) under its parameter name; a
				// later value with the same name overwrites an earlier one.
				fieldsHashMap.put(paramName, new CodeString(paramVisibleValue, paramValue));

			}
			size = filterFields.size();
			PortletTypeFilterField filterField = null;
			for(int i = 0; i < size; i++)
			{
				filterField = (PortletTypeFilterField)filterFields.get(i);
				paramName = filterField.getParameterToken();
				final String prompt = filterField.getPrompt();

				final int componentType = filterField.getComponentType().getCodeAsInteger().intValue();
				// The cast expects every value stored under a filter token to be a CodeString; a
				// token with no saved value gets null and is skipped.
				CodeString cs = (CodeString)fieldsHashMap.get(paramName);

				// Builds the same HV entry and list normalization as getInteractivePageFilters,
				// but noteFilterFieldValue receives the original, unnormalized CodeString.
				if(componentType == 4 && cs != null)
				{ //mutli-select
					fieldsHashMap.put(new StringBuffer().append(paramName).append("HV").toString(), cs.encode());
					final CodeString fieldValue = cs;
					paramValue = DBUtils.createCommaDelimitedList(MultiUtils.parse(cs.getCodeAsString()));
					paramVisibleValue = DBUtils.createCommaDelimitedList(MultiUtils.parse(cs.getMeaning()));
					cs = new CodeString(paramVisibleValue, paramValue);
					fieldsHashMap.put(paramName, cs);
					noteFilterFieldValue(paramName, prompt, paramVisibleValue, fieldValue);
				}
				else if(cs != null)
				{
					if(componentType == 7 && cs.getCodeAsString() != null && cs.getCodeAsString().trim().length() > 0)
					{
						// Unlike the request path, the date is formatted through the session here,
						// and the stored CodeString is left unchanged.
						final Date cDate = Timestamp.valueOf(cs.getCodeAsString());
						noteFilterFieldValue(paramName, prompt, DateFormatter.formatDateTime(session, cDate, 2, 4), cs);
					}
					else
					{
						noteFilterFieldValue(paramName, prompt, cs.getMeaning(), cs);
					}
				}

			}

			return fieldsHashMap;
		}
	}

	/**
	 * Called for each filter field that has a value, with its token, prompt, shown text and stored
	 * value.
	 */
	protected void noteFilterFieldValue(final String fieldName, final String fieldPrompt, final String visibleValue, final CodeString fieldValue)
	{
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the inline class
	 * lookups in initialize need no try block.
	 */
	static Class loadClass(final String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(final ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
