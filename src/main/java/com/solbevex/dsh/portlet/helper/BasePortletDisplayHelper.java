package com.solbevex.dsh.portlet.helper;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.BaseContainer;
import com.solbevex.core.component.DateFieldComponent;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.handler.EditPortletActionHandler;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.ex.server.EXValidationManager;
import com.solbevex.sc.bean.Validation;
import com.melsaro.dashboard.arch.host.DrillDownUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Base helper for portlet display. The request, response and servlet request are set per render
 * before use; most session lookups go through the portlet request when one is set and fall back to
 * the servlet request otherwise, so at least one must be set.
 */
public abstract class BasePortletDisplayHelper implements PortletDisplayHelper {

    protected PortletRequest portletRequest = null;
    protected PortletResponse portletResponse = null;
    protected PortletDataSet portletDataSet = null;
    protected PortletPreferenceMap preferenceMap = null;

    /**
     * -1 means no timeout has been set.
     */
    protected int timeout = -1;

    protected String portletDefinitionName = null;
    protected String portletTitle = null;

    public static final String SHOW_PREFERENCE_SUMMARY = "showPreferenceSummary";
    public static final String PORTLET_EDITED = "portletEdited";
    public static final String SORT_BY = "SORT_BY";
    public static final String SORT_BY_ORDER = "SORT_BY_ORDER";
    public static final String GROUP_BY = "GROUP_BY";
    public static final String ASCENDING_VALUE = "ASC";
    public static final String DESCENDING_VALUE = "DESC";

    protected HttpServletRequest servletRequest = null;

    public void setPortletDataSet(PortletDataSet portletDataSet) {
        this.portletDataSet = portletDataSet;
    }

    protected PortletDataSet getPortletDataSet() {
        return portletDataSet;
    }

    public void setPortletRequest(PortletRequest request) {
        this.portletRequest = request;
    }

    protected PortletRequest getPortletRequest() {
        return portletRequest;
    }

    public void setPortletResponse(PortletResponse response) {
        this.portletResponse = response;
    }

    protected PortletResponse getPortletResponse() {
        return portletResponse;
    }

    public abstract String[] getPreferenceNames();

    public abstract String[] getNeededDataSourceColumns();

    public int getStartingRow() {
        return 1;
    }

    /**
     * -1 means no upper row bound; subclasses narrow the range.
     */
    public int getEndingRow() {
        return -1;
    }

    public String getGroupByColumn() {
        return getPreferenceHiddenValue(GROUP_BY);
    }

    public String getSortColumn() {
        return getPreferenceHiddenValue(SORT_BY);
    }

    public String getSortOrder() {
        return getPreferenceHiddenValue(SORT_BY_ORDER);
    }

    public boolean isWidePortlet() {
        return "true".equals(getPreferenceHiddenValue("com.melsaro.dashboard.app.portal.isWidePortlet"));
    }

    /**
     * @return true when the window state is not NORMAL and the request is not a multiple drill-down request.
     */
    public boolean isMaximized() {
        // The window state counts as maximized only outside multiple drill-down requests; with no
        // portlet request the drill-down checks are skipped.
        boolean multipleRequest = false;
        if(portletRequest != null) {
          multipleRequest = DrillDownUtils.isMultipleDrillDownRequest(portletRequest) || DrillDownUtils.isOriginalyMultipleDrillDownRequest(portletRequest);
        }
        
        return !WindowState.NORMAL.equals(getWindowState())&& !multipleRequest;
    }

    /**
     * @return an action URL carrying the given action name
     */
    public PortletURL getActionURL(String actionName) {
        // Assumes the response is a RenderResponse; any other response type makes this cast fail.
        PortletURL url = ( (RenderResponse) getPortletResponse()).createActionURL();
        url.setParameter("action", actionName);
        try {
            // The mode is forced to VIEW unless the tree link parameter is present with a value
            // other than "N".
            if (getPortletRequest().getParameter(EditPortletActionHandler.TREE_LINK) == null ||
                getPortletRequest().getParameter(EditPortletActionHandler.TREE_LINK).equals("N")) {
                url.setPortletMode(PortletMode.VIEW);
            }
            return url;
        } catch (PortletModeException pe) {
            // The mode exception is rethrown unchecked so callers need not declare it.
            throw new IllegalStateException(pe.getMessage());
        }

    }

    /**
     * @return a render URL with the given window state and portlet mode, where these are not null
     */
    public PortletURL getRenderURL(WindowState windowState, PortletMode portletMode) throws WindowStateException, PortletModeException {
        PortletURL url = ( (RenderResponse) getPortletResponse()).createRenderURL();
        if (windowState != null) {
            url.setWindowState(windowState);
        }
        if (portletMode != null) {
            url.setPortletMode(portletMode);
        }

        return url;
    }

    protected PortletPreferenceMap constructPreferenceValues(PortletPreferences preferences) {
    		
        // The map is built with the user's regional settings and time zone, taken from the portlet
        // request's session or else the servlet request's session.
        PortletPreferenceMap preferenceMap = new PortletPreferenceMap(getUserRegionalSettings(), getTimeZone());
        
        Enumeration preferenceNames = preferences == null ? null : preferences.getNames();
        while (preferenceNames != null && preferenceNames.hasMoreElements()) {
            String name = (String) preferenceNames.nextElement();

            //decode codestring
            CodeString codeStringValue = decodeCodeString(WebUtils.deEscapeFromHTML(preferences.getValue(name, null)));
            preferenceMap.put(name, codeStringValue);

        }

        /*
         * The H_APPLICATION value is also stored under H_APPLICATION_CODE.
         */
        String applicationCode =  "H_APPLICATION_CODE";
        String application = "H_APPLICATION";
        
        // H_APPLICATION is copied under H_APPLICATION_CODE only when it has a value.
        CodeString value = preferenceMap.getCodeString(application);
        if(value != null)
        		preferenceMap.put(applicationCode, value);
        	
        return preferenceMap;
    }
    
    
    /**
     * The map is built once and cached in the field; later calls return it even if the request's
     * preferences change, until setPreferenceValues replaces it.
     */
    public PortletPreferenceMap getPreferenceValues() 
    {
    		if(preferenceMap != null)
    			return preferenceMap;
    		
        // With no portlet request, preferences stays null and is passed to
        // constructPreferenceValues as is.
        PortletPreferences preferences = null;
        if (getPortletRequest() != null) 
            preferences = getPortletRequest().getPreferences();

        preferenceMap = constructPreferenceValues(preferences);      
        
        return preferenceMap;
		
    }

    public void setPreferenceValues(PortletPreferenceMap val) {
        preferenceMap = val;
    }

    public CodeString getPreferenceValue(String name) {
        return getPreferenceValues().getCodeString(name);

    }

    public String getDateFieldRangePreferenceValue(String preferenceName) {
        String dateFromName = new StringBuffer().append(preferenceName).append("_FROM").toString();
        String dateToName = new StringBuffer().append(preferenceName).append("_TO").toString();

        // asserts there is no preference for *_FROM and *_TO, therefore it isnt a
        // date range thats preferenced.  Return the preference normally
        if (getPreferenceValue(dateFromName) == null && getPreferenceValue(dateToName) == null)
            return getPreferenceHiddenValue(preferenceName);

        //else add them together

        StringBuffer result = new StringBuffer(50);
        String dateFromValue = getPreferenceHiddenValue(dateFromName);
        if (dateFromValue != null) {
            result.append(dateFromValue);
        }
        String dateToValue = getPreferenceHiddenValue(dateToName);
        if (dateToValue != null && !"".equals(dateToValue.toString())) {
            //There is no date from...but we need to add special
            //handling
            if (dateFromValue == null || "".equals(dateFromValue.toString())) {
                result.append("-1");
            }
            result.append("#@#");
            result.append(dateToValue);
        }
        return result.toString();
    }

    public String getPreferenceVisibleValue(String name) {
        return getPreferenceValues().getMeaning(name);
    }

    public boolean isPreferenceCodeYes(String key) {
        return getPreferenceValues().isCodeYes(key);
    }

    public boolean isPreferenceCodeNo(String key) {
        return getPreferenceValues().isCodeNo(key);

    }

    public String getPreferenceHiddenValue(String name) {
        return getPreferenceValues().getCode(name);
    }

    /**
     * This takes a brace encoded value and returns a complete CodeString object.
     * Null is returned for a null or empty value.
     *
     * @param encodedValues brace encoded code/meaning pairs
     * @return CodeString object defining user selection
     */
    public static CodeString decodeCodeString(String encodedValues) {

        String[] decodedStrings = parseBraceString(encodedValues);
        if (decodedStrings != null && decodedStrings.length != 0) {
            String code = "";
            String meaning = "";

            for (int i = 0; i < decodedStrings.length; i++) {
                if (i != 0) //we need to add in deliminators
                {
                    code = new StringBuffer().append(code).append("#@#").toString();
                    meaning = new StringBuffer().append(meaning).append("#@#").toString();
                }

                //even numbered index is the code, odd is the meaning

                //with an odd number of values the last one is used for both code and meaning
                //EX: [value1][meaning1][value2] would give
                //      code = value1#@#value2
                //      meaning = meaning1#@#value2
                code = new StringBuffer().append(code).append(decodedStrings[i]).toString();
                // This advances i to the meaning slot, so the loop's own increment moves to the
                // next code.
                if (++i < decodedStrings.length)
                    meaning = new StringBuffer().append(meaning).append(decodedStrings[i]).toString();
                else
                    //no meaning left, so use the current value again
                    meaning = new StringBuffer().append(meaning).append(decodedStrings[i - 1]).toString();
            }
            return new CodeString(meaning, code);
        }
        return null;
    }

    /**
     * Takes a brace encoded string and returns the individual portions
     * @param braceString Any brace encoded string
     * @return array of braced values, or the entire braceString twice if not encoded inside braces
     */
    public static String[] parseBraceString(String braceString) {
        if (braceString == null || braceString.length() == 0)
            return new String[0];

        List rv = new ArrayList();
        int len = braceString.length();
        boolean in = false;
        StringBuffer current = new StringBuffer(20);

        for (int i = 0; i < len; i++) {
            char c = braceString.charAt(i);
            if (in) {
                if (c == '[') {
                    // A lone trailing "[" inside braces reads past the end, which throws
                    // StringIndexOutOfBoundsException.
                    char c2 = braceString.charAt(++i);
                    if (c2 == '[' || c2 == ']') {
                        current.append(c2);
                    } else {
                        throw new RuntimeException("Malformed brace string found: " + braceString);
                    }
                } else if (c == ']') {
                    rv.add(current.toString());
                    in = false;
                } else {
                    current.append(c);
                }
            } else {
                // Any character outside braces, even after earlier braced groups, makes the whole
                // input count as one plain value. Text left unclosed at the end is dropped.
                if (c == '[') {
                    current = new StringBuffer(20);
                    in = true;
                } else {
                    // A plain string is used as both the code and the meaning
                    return new String[] { braceString, braceString };
                }
            }
        }
        // An input such as "[]" yields one empty element.
        return (String[]) rv.toArray(new String[rv.size()]);

    }

    /**
     * Takes a CodeString and converts into the correct brace string notation
     * @param value CodeString to encode
     *@return the brace string
     */
    public static String createBraceString(CodeString value) {
        if (value == null)
            return null;

        String[] stringArray = new String[2];
        stringArray[0] = value.getCode() == null ? "" : WebUtils.escapeForHTML(value.getCode().toString());
        stringArray[1] = value.getMeaning() == null ? "" : WebUtils.escapeForHTML(value.getMeaning());
        if (stringArray[0].length() == 0 && stringArray[1].length() == 0)
            return null;

        return createBraceString(stringArray);
    }

    /**
     * Takes an array of values and converts into the correct brace string notation
     * @param values String[]
     * @return the brace string
     */
    public static String createBraceString(String[] values) {
        // A null array throws NullPointerException. A null or empty element becomes "[]", which
        // decodes back as an empty string.
        int len = values.length;
        StringBuffer text = new StringBuffer(len * 100);
        for (int i = 0; i < len; i++) {
            text.append('[');
            text.append(escapeForBraceString(values[i]));
            text.append(']');
        }
        return text.toString();
    }

    /**
     * Escapes any bracing in this raw string
     * @param raw any string
     * @return string with brace string escaping
     */
    public static String escapeForBraceString(String raw) {
        if (raw == null || raw.length() == 0)
            return "";

        int len = raw.length();
        StringBuffer rv = new StringBuffer(len + 10);
        for (int i = 0; i < len; i++) {
            char c = raw.charAt(i);
            // Each bracket gets a "[" in front. For example, "a]b" becomes "a[]b", the form
            // parseBraceString reverses.
            if (c == '[' || c == ']') {
                rv.append('[');
            }
            rv.append(c);

        }
        return rv.toString();
    }


    /**
     * Obtains the window state from the portlet request, or else from the servlet request's
     * windowState parameter.
     *
     * @return the window state, MAXIMIZED when none is given.
     */
    protected WindowState getWindowState() {
      // Reads the servlet request's windowState parameter only when no portlet request is set, and
      // defaults to MAXIMIZED.
      if (getPortletRequest() != null) {
        return getPortletRequest().getWindowState();
      }
      else if(getServletRequest().getParameter("windowState") != null) {
        return new WindowState(getServletRequest().getParameter("windowState"));
      }
      else {
        return WindowState.MAXIMIZED;
      }
    }

    /**
     * @return true if the window state is the drill-down window state
     */
    protected boolean isDrillDown() {
      if(getPortletRequest() != null) {
        return DrillDownUtils.DRILL_DOWN_WINDOW_STATE.equals(getWindowState());
      }
      else {
        // Without a portlet request, the state is compared by name, since it was rebuilt from a
        // request parameter.
        return DrillDownUtils.DRILL_DOWN_WINDOW_STATE.toString().equals(getWindowState().toString());
      }
    }

    /**
     * @return true if the line edit jsp needs to be shown before a view can be generated
     */
    public boolean portletRequiresEdit() {
        // Editing is needed only for subclasses that demand it, until the PORTLET_EDITED
        // preference is Y.
        if (requiresEditBeforeFirstView() && !isPreferenceCodeYes(PORTLET_EDITED)) {
            return true;
        }
        return false;
    }

    /**
     * Indicates whether the portlet requires an edit before it can be displayed.
     * @return true if the portlet needs to see the edit screen prior to being displayed.
     */
    protected boolean requiresEditBeforeFirstView() {
        return false;
    }

    /**
     * @return true if  a preference summary is to be displayed
     */
    public boolean getDisplayPreferenceSummary() {
        if (isPreferenceCodeYes(SHOW_PREFERENCE_SUMMARY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return String containing a summary of the portlet's preferences; null by default
     */
    public String getPreferenceSummary(PageContext pageContext) throws AppException {
        return null;
    }

    /**
     * @param prefName
     * @return the encoded value of the named preference, or an empty string if it is not set
     */
    public String getEncodedPreferenceValue(String prefName) {
        String result = "";
        CodeString preference = getPreferenceValue(prefName);
        if (preference != null) {
            result = preference.encode();
        }
        return result;
    }

    /**
     * Sets the servlet request used when no portlet request is present.
     */
    public void setServletRequest(HttpServletRequest servletRequest) {
        this.servletRequest = servletRequest;
    }

    /**
     * If the portletRequest does not exist in the current state the servletRequest is used
     */
    protected HttpServletRequest getServletRequest() {
        return servletRequest;
    }

    protected Integer getUserId() {
      if(getPortletRequest() != null) {
        return SessionData.getUserID(getPortletRequest().getPortletSession());
      }
      return SessionData.getUserID(getServletRequest().getSession());
    }

    protected TimeZone getTimeZone() {
      if(getPortletRequest() != null) {
        return SessionData.getTimeZone(getPortletRequest().getPortletSession());
      }
      return SessionData.getTimeZone(getServletRequest().getSession());
    }

    protected UserRegionalSettingsCapsule getUserRegionalSettings() {
      if(getPortletRequest() != null) {
        return SessionData.getUserRegionalSettingsCapsule(getPortletRequest().getPortletSession());
      }
      return SessionData.getUserRegionalSettingsCapsule(getServletRequest().getSession());
    }

    protected Locale getUserLocale() {
      if(getPortletRequest() != null) {
        return SessionData.getUserLocale(getPortletRequest().getPortletSession());
      }
      return SessionData.getUserLocale(getServletRequest().getSession());
    }

    protected UserProfilesCapsule getUserProfilesCapsule() {
      // Returns null when the session has no logon packet.
      LogonPacket lp = null;
      if(getPortletRequest() != null) {
          lp = SessionData.getLogonPacket(getPortletRequest().getPortletSession());
      } else {
          lp = SessionData.getLogonPacket(getServletRequest().getSession());
      }
      if(lp != null) {
          return lp.getUserProfilesCapsule();
      }
      return null;
    }

    protected UserInfoPacket getUserInfoPacket() {
      if(getPortletRequest() != null) {
        return SessionData.getUserInfoPacket(getPortletRequest().getPortletSession());
      }
      return SessionData.getUserInfoPacket(getServletRequest().getSession());
    }

    protected RemoteServerConnection getServerConnection() {
      if(getPortletRequest() != null) {
        return SessionData.getServerConnection(getPortletRequest().getPortletSession());
      }
      return SessionData.getServerConnection(getServletRequest().getSession());
    }

    public URLHelper getURLHelper() {
      if(getPortletRequest() != null) {
        return SessionData.getURLHelper(getPortletRequest().getPortletSession());
      }
      return SessionData.getURLHelper(getServletRequest().getSession());
    }

    /**
     * Sets the timeout for this portlet
     * @param timeout the timeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * gets the timeout for this portlet.
     * @return the timeout, -1 if none was set
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Sets the name of the portlet that is being displayed.
     *
     * @param portletDefinitionName
     */
    public void setPortletDefinitionName(String portletDefinitionName) {
        this.portletDefinitionName = portletDefinitionName;
    }

    public String getPortletDefinitionName() {
        return this.portletDefinitionName;
    }

    /**
     * Sets the title of the portlet that is being displayed.
     *
     * @param portletTitle
     */
    public void setPortletTitle(String portletTitle) {
        this.portletTitle = portletTitle;
    }

    public String getPortletTitle() {
        return this.portletTitle;
    }

    /**
     * Populates the components of a container with the preference values of the same name
     * when the portlet is loaded for edit time.
     *
     * For date fields, the value is built from the *_FROM and *_TO preferences when present; For regular fields,
     * the value can only be set if it is stored in a codestring.
     *
     * @param container The page container.
     */
    public void repopulateComponents(BaseContainer container) {
        Iterator iter = container.getChildrenIterator();
        while (iter.hasNext()) {
            BaseComponent component = (BaseComponent) iter.next();
            if (component == null)
                continue;

            if (component.isContainer())
                //Repopulate all fields in the container
                repopulateComponents((BaseContainer) component);
            else {
                if (component instanceof DateFieldComponent) {
                    String dateFromValue = getPreferenceHiddenValue(new StringBuffer().append(component.getName()).append("_FROM").
                                                                    toString());
                    String dateToValue = getPreferenceHiddenValue(new StringBuffer().append(component.getName()).append("_TO").toString());

                    if (dateFromValue == null && dateToValue == null) {
                        //fall through to the "normal" cases below.
                    } else {
                        // Obtain the value and set the date range field correctly.
                        StringBuffer dateRange = new StringBuffer();
                        if (dateFromValue != null)
                            dateRange.append(dateFromValue);
                        if (dateToValue != null) {
                            if (dateFromValue == null || "".equals(dateFromValue))
                                dateRange.append("-1");
                            dateRange.append("#@#");
                            dateRange.append(dateToValue);
                        }
                        component.setValue(dateRange.toString());
                        continue;
                    }
                }

                CodeString value = getPreferenceValue(component.getName());

                if (value != null) {
                    component.setValue(value);
                }

            }

        }
    }

    public static void main(String[] args) {
        //Test decoding CodeString objects
        CodeString codeString;

        codeString = BasePortletDisplayHelper.decodeCodeString("[code1][meaning1][code2][meaning2]");
        System.err.println("TEST 1: INPUT   = [code1][meaning1][code2][meaning2]");
        System.err.println("        MEANING = " + codeString.getMeaning());
        System.err.println("        CODE    = " + codeString.getCode());

        codeString = BasePortletDisplayHelper.decodeCodeString("[code1]");
        System.err.println("TEST 2: INPUT   = [code1]");
        System.err.println("        MEANING = " + codeString.getMeaning());
        System.err.println("        CODE    = " + codeString.getCode());

        codeString = BasePortletDisplayHelper.decodeCodeString("[code1#@#code2][meaning1#@#meaning2]");
        System.err.println("TEST 3: INPUT   = [code1#@#code2][meaning1#@#meaning2]");
        System.err.println("        MEANING = " + codeString.getMeaning());
        System.err.println("        CODE    = " + codeString.getCode());

        codeString = BasePortletDisplayHelper.decodeCodeString("[code1#@#code2]");
        System.err.println("TEST 4: INPUT   = [code1#@#code2]");
        System.err.println("        MEANING = " + codeString.getMeaning());
        System.err.println("        CODE    = " + codeString.getCode());

    }

	/**
	 * Every request parameter is copied into the cached preference map, overwriting values of the
	 * same name. It needs a portlet request.
	 */
	public void setPreferencesFromRequest() 
	{
		for(Iterator e = portletRequest.getParameterMap().keySet().iterator(); e.hasNext();)
		{
			String tokenName = (String)e.next();
			CodeString value = EditPortletActionHandler.getParameter(portletRequest, tokenName);
			getPreferenceValues().put(tokenName, value);
		}
	}
	
    /*
     * Returns the preference name / preference label pairs for the fields displayed
     * on the edit portlet screen. Empty by default.
     */
    public Map getPreferenceLabels(PortletPreferences preferences) throws PortletException 
    {
    		return new HashMap(0);
    }
    
    public CodeString getResolvedPreferenceValue(String prefName, HashMap preferenceTokenValues, List missingValues) throws PortletException
    {
    		/* Check if there is a validation on preferenceName that can have token-substituted results */
    		CodeString codeStringValue = getPreferenceValue(prefName);
    		// Resolution applies only to set preferences whose mapped component has a SQL
    		// validation; otherwise null tells the caller to leave the preference unchanged.
    		if(codeStringValue == null){ return null; }
    		
		ServerConnectionImpl serverCon = SessionData.getServerConnection(getPortletRequest().getPortletSession());
		Integer preferenceValidationId = getPreferenceValidationId(serverCon, prefName);
		if(preferenceValidationId == null){ return null; }
		
		try 
		{ 
			Validation val = (Validation) Home.load(Validation.class, preferenceValidationId, serverCon);
			if(!val.isValidationSQL()) { return null; }
		} 
		catch(AppException e) { throw new PortletException(e); }
		
		// The current meanings are re-resolved against the validation, with the given token
		// values. Values that can't be resolved are added to missingValues.
		return EXValidationManager.getAutoCompEncodedValue(serverCon, preferenceValidationId.intValue(), codeStringValue.getMeanings(false), preferenceTokenValues, missingValues);
    }
    
    public String resolvePreferenceValues(PortletPreferences preferences) throws PortletException
    {
    		// An already cached map takes precedence over the preferences passed in.
    		if(preferenceMap == null) { preferenceMap = constructPreferenceValues(preferences); }
    		
    		HashMap preferenceTokenValues = getPreferenceTokenValues();
    		
    		StringBuffer report = new StringBuffer();
    		Enumeration names = preferences.getNames();
    		while(names.hasMoreElements())
    		{
    			String prefName = (String)names.nextElement();    			
    			List missingValues = new ArrayList();
    			CodeString resolvedCodeStringValue = getResolvedPreferenceValue(prefName, preferenceTokenValues, missingValues);
    			
    			/* If validation/resolution does not apply to this preference then continue to the next preference */
    			if(resolvedCodeStringValue == null) { continue; }
    			
    			/* Encode the code string and set this resolved value as the preference */
    			String resolvedValue = createBraceString(resolvedCodeStringValue);
    			// Only resolved preferences are rewritten. The caller must store the preferences
    			// to persist them.
    			preferences.setValue(prefName, resolvedValue);
    			
    			/* Add the missing values to the report */
    			for(int i = 0; i < missingValues.size(); i++)
    			{
    				// Each message is formatted with the missing value first and the preference
    				// name second.
    				String args[] = { (String)missingValues.get(i), prefName };
    				report.append(MessageFormatter.formatMessage(ResourceUtil.getValue("KDSH_Resources", "OMITTING_PREF_VALUE.TXT"), args));
    			}
    		}    		
    		return report.toString();
    }
    
    public Integer getPreferenceValidationId(ServerConnectionImpl serverCon, String preferenceName) throws PortletException
    {
    		/* Check if this preference is mapped to a component that has a validation */
    		String preferenceComponentName = getPreferenceComponentName(preferenceName);
    		if(preferenceComponentName == null) { return null; }
    		try { return EXValidationManager.getValidationIDFromComponentName(serverCon, preferenceComponentName); }
    		catch(AppException e) { throw new PortletException(e); }
    }
    
    /**
     * Returns null by default, so no preference maps to a component and none is resolved.
     */
    public String getPreferenceComponentName(String preferenceName) { return null; }
    
    protected static Integer getDynamicFieldValidationId(List componentList, String fieldName) 
    {
        for(Iterator iterator = componentList.iterator(); iterator.hasNext(); ) 
        {
            BaseComponent component = (BaseComponent) iterator.next();
            // Returns the first component whose name matches.
            if(fieldName.equals(component.getName())) { return component.getValidationId(); }
        }
        return null;
    }
    
    public static Integer getContainerFieldValidationId(BaseContainer container, String fieldName) 
    {
        if(container == null){ return null; }
        
        // Visible children are searched before hidden fields.
        Integer validationId = getDynamicFieldValidationId(container.getChildren(), fieldName);
        if(validationId != null){ return validationId; }
        return getDynamicFieldValidationId(container.getHiddenFields(), fieldName);
    }
    
    /**
     * Returns null by default; resolvePreferenceValues passes this on as the token values.
     */
    public HashMap getPreferenceTokenValues() throws PortletException { return null; }
    
    public void addPreferenceTokenValue(HashMap tokenValues, String preferenceName, String hiddenToken, String visibleToken) throws PortletException
    {
		// Resolves without token values. An unresolvable preference puts null under both tokens,
		// and multi-values become comma separated.
		CodeString preferenceValue = getResolvedPreferenceValue(preferenceName, null, null);
		tokenValues.put(hiddenToken, preferenceValue == null ? null : MultiUtils.parseToCommaSep(preferenceValue.getCode().toString()));
		tokenValues.put(visibleToken, preferenceValue == null ? null : MultiUtils.parseToCommaSep(preferenceValue.getMeaning()));
    }
    
	public boolean hasCostAccessGrant() 
	{
		/* Get the access keys */
		AccessKey accessKey = getUserInfoPacket().getAccessKey();
		// The grant is held if the user's access key unlocks either of the two keys.
		return accessKey.canUnlock(1121) || accessKey.canUnlock(1122);
	}
}
