package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.BaseContainer;
import com.solbevex.core.component.DateFieldComponent;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.packet.PortletParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletDynamicFilter;
import com.solbevex.dsh.bean.PortletPersonalizationValue;
import com.solbevex.dsh.bean.PortletPersonalizationValueSet;
import com.solbevex.dsh.bean.PortletQuery;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.ex.packet.UserInfoPacket;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * This class acts as a bean that contains portlet personalization information.
 * It interfaces between the UI and the backend related to portlet information.
 */
public abstract class PortletPersonalizationController extends WebBaseController {

	// Constants for retrieving information from the client request.
	public static final String MAX_ROWS = "MAX_ROWS";
	public static final String MAX_PAGE_MAX_ROWS = "MAX_PAGE_MAX_ROWS";
	public static final String TITLE = "TITLE";
	public static final String PORTLET_CAP = "PORTLET_CAP";
	public static final String ENTITY_LAST_UPDATE_DATE = "ENTITY_LAST_UPDATE_DATE";
	public static final String REDIRECT_URL = "REDIRECT_URL";
	public static final String RESET = "RESET";
	public static final String CLASSPATH = "CLASSPATH";
	public static final String CTRL_CLASS = "CTRL_CLASS";

	// Define the SQL logic for a given portlet.
	protected StringBuffer whereClause = null;
	protected StringBuffer groupByClause = null;
	protected StringBuffer orderByClause = null;

	// Define the information related to a portlet.
	protected Portlet portlet = null;
	protected PortletQuery portletQuery = null;
	protected List personalizedPortletColumns = null;
	protected PortletPersonalizationValueSet personalizationValues = null;
	protected Hashtable pvTable = null;
	protected Hashtable dynamicFilterFieldTable = null;

	// additional fields for the template portlets
	protected String title = ""; // the title of the portlet
	protected String maxRows = ""; // the max rows of the portlet
	protected String maxPageMaxRows = ""; // the page max rows of the portlet
	protected Integer portletTypeID = null;
	protected Integer portletID = null;
	protected Integer userID = null;

	// The portlet's width - 1 means narrow.
	private int portletWidth;


	// Backend reference and user key, set on save.
	protected RemoteBasePlugin plugin = null;
	protected AccessKey userKey = null;

	// Defines the packet that stores all the personalization info.
	protected PortletParameterPacket portletParamPacket = null;

	// Indicates whether the controller will (re)load the portlet info before
	// modifying it.
	protected boolean loadPortletOnSave = true;

	/**
	 * Each save replaces this preparer's binding setting with the portlet's own flag before any
	 * clause is built.
	 */
	protected LiteralPreparer literalPreparer = new LiteralPreparer(false);

    protected boolean livePropagationFailed = false;

	/**
	 * This is a hook that allows subclasses to provide additional information
	 * related to the portlet query.
	 * @param plugin Defines the reference to the backend.
	 * @param pt the Protlet Type to load. (passed to save time)
	 * @return A PortletQuery bean containing query information.
	 */
	protected PortletQuery loadPortletQueryInfo(RemoteBasePlugin plugin, PortletType pt) throws AppException {
		return pt.getQueryFragment();
	}
	/**
	 * This method gives subclasses a hook to provide functionality that needs
	 * to be called before the query is personalized.  It is called after the
	 * portlet has been retrieved, but before the query has been modified.
	 */
	protected void initializePersonalization() throws AppException {
	}

	/**
	 * Turns an HTTPServletRequest into a PortletParameterPacket containing the PP2.0
	 * data.
	 */
	public PortletParameterPacket createPortletParameterPacket(HttpServletRequest request) {
		PortletParameterPacket ppPacket = new PortletParameterPacket();
		// getSession() creates a session when none exists, unlike the getSession(false) calls
		// elsewhere in this class.
		ppPacket.setSession(request.getSession());
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
			String parameterName = (String) e.nextElement();
			String[] parameterValues = request.getParameterValues(parameterName);
			// A parameter sent several times has each of its values passed to setParameter in
			// request order.
			for (int i = 0; (parameterValues != null) && (i < parameterValues.length); i++)
				ppPacket.setParameter(parameterName, parameterValues[i]);
		}
		return ppPacket;
	}

	/**
	 * Turns a portlet's personalization values, dynamic filters and common fields
	 * into a PortletParameterPacket.
	 */
	public PortletParameterPacket createPortletParameterPacket(ServerConnectionImpl serverCon, Portlet portlet) throws AppException {
		try {
			// Collect the personalization values.
			PortletParameterPacket ppPacket = new PortletParameterPacket();
			ppPacket.setServerConnection(serverCon);
			// Personalization values go in first, because the common fields below depend on what
			// is already in the packet.
			for (Iterator valueIterator = portlet.getPersonValues().iterator(); valueIterator.hasNext();) {
				PortletPersonalizationValue pv = (PortletPersonalizationValue) valueIterator.next();
				String key = pv.getParameterName();
				String hidden = pv.getParameterHiddenValue();
				String visible = pv.getParameterVisibleValue();
				ppPacket.setParameter(key, visible);
				// The hidden value travels under the name plus "HV", encoded with its visible
				// value. The readers in this class look it up through getCSPackageParameter with
				// the same "HV" suffix.
				if (hidden != null)
					ppPacket.setParameter(key + "HV", CodeString.encode(hidden, visible));
			}

			// Collect the dynamic filter fields
			for (Iterator filterIterator = portlet.getDynamicFilters().iterator(); filterIterator.hasNext();) {
				PortletDynamicFilter pdf = (PortletDynamicFilter) filterIterator.next();
				String key = pdf.getDynamicFilterName();
				String hidden = pdf.getFilterFieldToken();
				String visible = pdf.getFilterFieldPrompt();
				// Dynamic filters have no separate HV entry. Token and prompt are encoded together
				// under the filter name.
				ppPacket.setParameter(key, CodeString.encode(hidden, visible));
			}

			// Collect the common fields
			ppPacket.setParameter(TITLE, portlet.getTitle());
			// Filled from the portlet only when no personalization value of that name was put in
			// above. A stored value named MAX_ROWS or MAX_PAGE_MAX_ROWS therefore wins.
			if ((portlet.getMaxRows() != null) && (ppPacket.getParameter(MAX_ROWS) == null))
				ppPacket.setParameter(MAX_ROWS, portlet.getMaxRows());
			if ((portlet.getMaxPageMaxRows() != null) && (ppPacket.getParameter(MAX_PAGE_MAX_ROWS) == null))
				ppPacket.setParameter(MAX_PAGE_MAX_ROWS, portlet.getMaxPageMaxRows());
			return ppPacket;
		} catch (RuntimeException e) {
			throw new AppException(e);
		}
	}

	/**
	 * Sets the flag indicating whether the controller will load the portlet 
	 * information before modifying it. Set to true by default.
	 */
	public void setLoadPortletOnSave(boolean loadPortlet) {
		loadPortletOnSave = loadPortlet;
	}

	/**
	 * This is the method that should be called to save a portlet bean
	 * and make all the changes to it that modify its filter and
	 * personalization settings.
	 */
	public final void savePortletPersonalization(PageContext pageContext) throws AppException {
		// Takes the user from the session and the portlet ID from the request before delegating to
		// the shared save.
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpSession session = request.getSession(false);
		plugin = SessionData.getRemoteBasePlugin(session);
		UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);
		userKey = userInfo.getAccessKey();
		setRequestParameters(request);
		portletParamPacket = createPortletParameterPacket(request);
		// This date is what the save compares against the stored last-update date to detect a
		// concurrent change.
		String lastUpdateDate = portletParamPacket.getParameter("ENTITY_LAST_UPDATE_DATE").trim();
		savePortletPersonalization(plugin, lastUpdateDate, portletParamPacket);
	}

	/**
	 * Saves the portlet personalization from the parameters of the given request.
	 */
	public void savePortletPersonalization(RemoteBasePlugin plugin, UserInfoPacket userInfo, Integer userID, Integer portletID, String lastUpdateDate, HttpServletRequest request)
		throws AppException {
		PortletParameterPacket portletParamPacket = createPortletParameterPacket(request);
		savePortletPersonalization(plugin, userInfo, userID, portletID, lastUpdateDate, portletParamPacket);
	}

	/**
	 * See also method savePortletPersonalization(). It has the same functionality, but takes different
	 * parameters, so a portlet save can be done without a request object being present.
	 */
	public void savePortletPersonalization(RemoteBasePlugin plugin, UserInfoPacket userInfo, Integer userID, Integer portletID, String lastUpdateDate, PortletParameterPacket portletParamPacket)
		throws AppException {

		// Initialize the properties in this class
		this.userKey = userInfo.getAccessKey();
		// Stored in fields because updatePortlet, the hooks and addPersonalizationValue read them
		// from there.
		this.userID = userID;
		this.portletID = portletID;
		this.plugin = plugin;
		this.portletParamPacket = portletParamPacket;

		savePortletPersonalization(plugin, lastUpdateDate, portletParamPacket);
	}

	/**
	 * See also method savePortletPersonalization(). It has the same functionality, but takes different
	 * parameters, so a portlet save can be done without a request object being present.
	 */
	public void savePortletPersonalization(RemoteBasePlugin plugin, AccessKey userKey, Integer userID, Integer portletID, String lastUpdateDate, PortletParameterPacket ppPacket) throws AppException {
		// Initialize the properties in this class
		this.portletParamPacket = ppPacket;
		this.userKey = userKey;
		this.userID = userID;
		this.portletID = portletID;
		this.plugin = plugin;

		savePortletPersonalization(plugin, lastUpdateDate, portletParamPacket);
	}

	/**
	 * Hook that allows a subclass to handle a live propagation error in a custom way.
	 */
	protected void handlePropagationError(RemoteServerConnection serverCon) throws AppException {}

	/**
	 * This method is called after the handlePropagationError call; when it returns false,
     * the save is skipped after a live propagation problem occurred.
	 */
	protected boolean continuePropagationAfterFailure() {return true;}

	/**
	 * This method handles saving the portlet together with its personalization values
     * and dynamic filters.
	 */
	public void savePortletPersonalization(RemoteBasePlugin plugin, String lastUpdateDate, PortletParameterPacket ppPacket) throws AppException {

		// The steps below read portletID, userID, userKey and the packet from fields, so they must
		// be set first by another overload, the page-context entry point or loadPortletInfo.
		try {
			// Retrieves the session information.
			this.plugin = plugin;
			// With loadPortletOnSave false, a portlet already held from setPortlet or
			// loadPortletInfo is saved as is. A fresh load happens only when none is held.
			RemoteServerConnection serverCon = plugin.getServerConnection();

			// Retrieve the portlet bean from the database.
			if (loadPortletOnSave || portlet == null)
				portlet = (Portlet) Home.load(Portlet.class, portletID, serverCon);

			// verify that the BeanInfo of this Portlet is the same as in  the session. 
			if (!lastUpdateDate.equals(portlet.getEntityLastUpdateDate().toString().trim())) {
				throw new AppException("KEXP_Messages", "AUDIT_INFO_NOT_MATCHED");
			}

			// verify that the user has access to this portlet.
			String parentType = portlet.getParentTypeCode();
			Integer parentID = portlet.getParentId();

			// ROLE_ID portlets are always rejected. Otherwise a portlet whose parent ID equals
			// userID passes, and one with another parent ID passes only as a MODULE_ID portlet
			// whose key unlocks 1089.
			if ((parentType.equals("ROLE_ID") || !parentID.equals(userID))
				&& (!parentType.equals("MODULE_ID") ||
					!userKey.canUnlock(1089)))
				throw new AppException("KEXP_Messages", "INVALID_PORTLET");

            // When the flag is set the hook runs first. A false from
            // continuePropagationAfterFailure ends the save before the portlet is changed, and the
            // finally block still unlocks it.
            if (livePropagationFailed)
            {
                handlePropagationError(serverCon);
                if (continuePropagationAfterFailure()== false)
                    return;
            }
			// Initialize the literal preparer and call customize subclasses.
			literalPreparer.setIsBindingLiterals(portlet.getUseBindVariablesFlag());
			initializePersonalization();

			// Load the template portlet query information and apply the personalized portlet query changes on the portlet
			portletQuery = loadPortletQueryInfo(plugin, portlet.getPortletType());
			// When updatePortlet's condition holds, the stored clauses are replaced by ones built
			// from the template query and the packet.
			updatePortlet(portlet, portletQuery);

			// Save the portlet personalization values.
			personalizationValues = portlet.getPersonValues();
			updatePersonalizationValues(serverCon, portlet);

			// Save the personalized columns.
			personalizedPortletColumns = portlet.getColumns().toList();
			updatePersonalizedColumns(serverCon, portlet);

			// flag the portlet's personalization values as changed
			portlet.setPersonValueSetChangedFlag(Boolean.TRUE);

			// verify that we are not violating field constraints
			for (int i = 0; i < personalizationValues.size(); i++) {
				// Checked after the subclass has updated the values, so added ones are covered
				// too. A hidden or visible value over 2000 characters stops the save before the
				// lock and Home.save.
				PortletPersonalizationValue pv = (PortletPersonalizationValue) personalizationValues.get(i);
				if ((pv.getParameterHiddenValue() != null && pv.getParameterHiddenValue().length() > 2000) || pv.getParameterVisibleValue().length() > 2000)
					throw new AppException("KNTA_Messages", "PERSONALIZATION_VALUE_TOO_LONG");
			}
			// Save the portlet dynamic filters.
			portlet.updateSQLParameters(serverCon, literalPreparer);
			updateDynamicFilters(serverCon, portlet);
			// Save the portlet.
			portlet.lock(serverCon);
			// The portlet is locked just before this save. The finally block unlocks it on every
			// exit, including the early return and any exception.
			Home.save(portlet, serverCon);
		} catch (AppException e) {
			// AppException passes through unchanged so its message key reaches the caller;
			// anything else is wrapped.
			throw e;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			portlet.unlock();
		}
	}

	/**
	 *  This method takes the portlet query and uses it 
	 *  to make updates to the portlet's SQL fields.
	 */
	protected void updatePortlet(Portlet portlet, PortletQuery pQuery) throws AppException {

		// A missing TITLE clears the title to an empty string, while a missing MAX_ROWS or
		// MAX_PAGE_MAX_ROWS keeps the stored value. A non-numeric row count throws
		// NumberFormatException, which the save wraps in AppException.
		String title = portletParamPacket.getParameter(TITLE);
		if (title == null)
			title = new String("");

		Integer maxRows = null;
		String value = portletParamPacket.getParameter(MAX_ROWS);
		if (value != null)
			maxRows = new Integer(value);

		Integer maxPageMaxRows = null;
		String maxPageMaxRowsValue = portletParamPacket.getParameter(MAX_PAGE_MAX_ROWS);
		if (maxPageMaxRowsValue != null)
			maxPageMaxRows = new Integer(maxPageMaxRowsValue);

		portlet.setTitle(title);
		if (maxRows != null)
			portlet.setMaxRows(maxRows);
		if (maxPageMaxRows != null)
			portlet.setMaxPageMaxRows(maxPageMaxRows);

		Boolean filterConfigurable = portlet.getFilterConfigurableFlag();
		Boolean displayConfigurable = portlet.getDisplayConfigurableFlag();

		// We need the SQL if the filter is configurable.
		// Even when the user has not made changes to the filter, we have to reset SQL with the saved Dynamic filter values
		if (pQuery != null || filterConfigurable || displayConfigurable) {
			// Retrieve the select clause.
			literalPreparer.setCurrentSQLClause("SELECT");
			// Each construct call follows setting its clause name on the preparer, so the preparer
			// knows which clause is being built. Keep each pair together and in this order.
			String selectClauseContent = constructSelectClause(pQuery);

			// Retrieve the from clause.
			literalPreparer.setCurrentSQLClause("FROM");
			String fromClauseContent = constructFromClause(pQuery);

			// Retrieve the where clause content from the request.
			literalPreparer.setCurrentSQLClause("WHERE");
			String whereClauseContent = constructWhereClause();

			// Retrieve the group by clause content from the request.
			literalPreparer.setCurrentSQLClause("GROUP_BY");
			String groupByClauseContent = constructGroupByClause(pQuery);

			// Retrieve the having clause content from the request.
			literalPreparer.setCurrentSQLClause("HAVING");
			String havingClauseContent = constructHavingClause(pQuery);

			// Retrieve the order by content from the request.
			literalPreparer.setCurrentSQLClause("ORDER_BY");
			String orderByClauseContent = constructOrderByClause(pQuery);

			/* Set the portlet query. The having clause is only set when it is not null. */
			portlet.setSelectClause(selectClauseContent);
			portlet.setFromClause(fromClauseContent);
			portlet.setWhereClause(whereClauseContent);
			portlet.setGroupByClause(groupByClauseContent);
			// A null having clause leaves whatever having clause the portlet already stored.
			if (havingClauseContent != null)
				portlet.setHavingClause(havingClauseContent);
			portlet.setOrderByClause(orderByClauseContent);
		}
	}

	/**
	 * Initializes the portlet information from the 
	 * request and sets this in this objects instance 
	 * variables.
	 */
	public void loadPortletInfo(PageContext pageContext) throws AppException {

		try {
			// Retrieves the session information.
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			HttpSession session = request.getSession(false);
			RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
			AccessKey userKey = SessionData.getUserInfoPacket(session).getAccessKey();
			portletParamPacket = createPortletParameterPacket(request);

			//get the userID, portletID and portlet
			setRequestParameters(request);
			portlet = (Portlet) Home.load(Portlet.class, portletID, plugin.getServerConnection());
			// A missing portlet and one owned by neither a user nor a module both give
			// INVALID_PORTLET. Whether this user may change it is checked only on save.
			if (portlet == null)
				throw new AppException("KEXP_Messages", "INVALID_PORTLET");
			// verify that the portlet belongs to a user or a module
			if (!portlet.getParentTypeCode().equals("USER_ID")
					&& !portlet.getParentTypeCode().equals("MODULE_ID"))
				throw new AppException("KEXP_Messages", "INVALID_PORTLET");

			// Get the portlet type id.
			portletTypeID = portlet.getPortletTypeId();
			// With RESET=true the row counts and values come from the portlet type's defaults, but
			// the title stays the portlet's own; nothing is saved here.
			if ("true".equals(portletParamPacket.getParameter(RESET))) {
				PortletType portletType = portlet.getPortletType();
				maxRows = portletType.getDefaultMaxRows().toString();
				if (portletType.getDefaultMaxPageMaxRows() != null)
					maxPageMaxRows = portletType.getDefaultMaxPageMaxRows().toString();
				personalizationValues = portletType.getDefaultPersonValues();
			} else {
				personalizationValues = portlet.getPersonValues();
				// Null row counts on the portlet leave the fields at their previous values,
				// initially empty strings.
				if (portlet.getMaxRows() != null)
					maxRows = portlet.getMaxRows().toString();
				if (portlet.getMaxPageMaxRows() != null)
					maxPageMaxRows = portlet.getMaxPageMaxRows().toString();
			}

			title = portlet.getTitle();
			portletWidth = portlet.getWidth();

			//put portlet personalization values in a hash for easier access
			extractPersonValueContent(personalizationValues);
			extractDynamicFilterContent(portlet.getDynamicFilters());
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	/**
	 * Purpose      : Convenience getter of the Personalization values
	 * as a non-man list. 
	 */
	public List getPersonalizationValues() {
		return personalizationValues.toList();
	}

	/**
	 * Purpose      : Getter of the Personalization Value Set.
	 */
	public PortletPersonalizationValueSet getPersonalizationValueSet() {
		return personalizationValues;
	}

	/**
	 * Purpose      : Get all the personalization content.
	 */
	public void extractPersonValueContent(PortletPersonalizationValueSet psnValues) {
		// The table is replaced, not merged. A null set leaves it empty, so the getters return
		// empty strings.
		pvTable = new Hashtable();
		if (psnValues == null)
			return;

		// Put each value in the personalization table.
		for (Iterator e = psnValues.iterator(); e.hasNext();) {
			PortletPersonalizationValue pv = (PortletPersonalizationValue) e.next();
			String visibleValue = pv.getParameterVisibleValue();
			String hiddenValue = pv.getParameterHiddenValue();
			pvTable.put(pv.getParameterName(), new CodeString(visibleValue, hiddenValue));
		}
	}

	/**
	 * Put the dyanmic filter fields in a hash
	 */
	public void extractDynamicFilterContent(BizBeanCollection dynamicFilters) {
		// Same rule as the personalization table: replaced on each call and empty for a null
		// collection.
		dynamicFilterFieldTable = new Hashtable();
		if (dynamicFilters == null)
			return;

		// Put each value in the dynamic filter table.
		for (Iterator e = dynamicFilters.iterator(); e.hasNext();) {
			PortletDynamicFilter df = (PortletDynamicFilter) e.next();
			String visibleValue = df.getFilterFieldPrompt();
			String hiddenValue = df.getFilterFieldToken();
			dynamicFilterFieldTable.put(df.getDynamicFilterName(), new CodeString(visibleValue, hiddenValue));
		}
	}

	/**
	 * Returns the value of a dynamic filter based on a filter name
	 *
	 */
	public Object getDynamicFilterPrompt(String dynamicFilterName) {
		// Falls back to an empty string so the JSP never receives null.
		Object result = "";
		if (dynamicFilterFieldTable != null) {
			Object value = dynamicFilterFieldTable.get(dynamicFilterName);
			if (value != null)
				result = value;
		}
		return result;
	}

	/**
	 * Get all the personalization content from the PP object.
	 */
	public void setPersonValueTable() {
		pvTable = new Hashtable();
		CodeString cs = null;
		String visibleValue = null;
		String hiddenValue = null;
		// Rebuilds the table from the submitted packet rather than the stored values. A name is
		// kept only when getCSPackageParameter returns a value for it.
		if ((portletParamPacket != null) && (portletParamPacket.getParameterNames() != null)) {
			for (Iterator e = portletParamPacket.getParameterNames().iterator(); e.hasNext();) {
				String tokenName = (String) e.next();
				cs = getCSPackageParameter(portletParamPacket, tokenName, "HV");
				if (cs != null) {
					visibleValue = cs.getMeaning();
					hiddenValue = cs.getCodeAsString();
					pvTable.put(tokenName, new CodeString(visibleValue, hiddenValue));
				}
			}
		}
	}

	/**
	 * This method returns the visible value of a personalization value
	 * based on a parameter. It is used to display a personalization value
	 * on the JSP.
	 */
	public String getPersonalizationVisibleValue(String parameter) {
		String result = "";

		// If the value is present in the table, return its value.
		if (pvTable != null) {
			CodeString value = (CodeString) pvTable.get(parameter);
			if (value != null)
				result = value.getMeaning();
		}
		return result;
	}

	public String getPersonalizationHiddenValue(String parameter) {
		String result = "";

		// If the value is present in the table, return its value.
		if (pvTable != null) {
			CodeString value = (CodeString) pvTable.get(parameter);
			if (value != null && value.getCode() != null)
				result = value.getCode().toString();
		}
		return result;
	}

	/**
	 * This method returns the object value of a personalization value
	 * based on a parameter. It is used to display a personalization value
	 * on the JSP.
	 */
	public Object getPersonalizationValue(String parameter) {
		Object result = "";

		// If the value is present in the table, return its value.
		if (pvTable != null) {
			Object value = pvTable.get(parameter);
			if (value != null)
				result = value;
		}
		return result;
	}
	/**
	 * Reads the hidden value of the date field (or date range) instead of the visible one.
	 * It also returns the CodeString wrapped values as strings.
	 */
	public String getDateFieldRangePersonValue(String parameter) {
		String dateFromName = parameter + "_FROM";
		String dateToName = parameter + "_TO";

		if (pvTable == null)
			return "";

		// Without _FROM or _TO entries the plain value is used, its code part for a CodeString.
		// With them, from "5" and to "9" give "5#@#9", a missing or empty from with to "9" gives
		// "-1#@#9", and from "5" alone gives "5".
		if (pvTable.get(dateFromName) == null && pvTable.get(dateToName) == null) {
			Object value = getPersonalizationValue(parameter);
			if (value instanceof CodeString)
				return ((CodeString) value).getCodeAsString();
			
			return value.toString();
		}
		
		StringBuffer result = new StringBuffer("");
		Object dateFromValue = pvTable.get(dateFromName);
		if (dateFromValue != null) {
			if (dateFromValue instanceof CodeString) {
				result.append(((CodeString) dateFromValue).getCodeAsString());
				} else {
					result.append(dateFromValue.toString());
			}
		}
		Object dateToValue = pvTable.get(dateToName);
		// An empty _TO value adds nothing here, whereas repopulateComponents still appends the
		// separator for it.
		if (dateToValue != null && !"".equals(dateToValue.toString())) {
			if (dateFromValue == null || "".equals(dateFromValue.toString()))
				result.append("-1"); // Append -1 to indicate 'all dates in the past'.
			
			result.append("#@#");
			if (dateToValue instanceof CodeString) {
				result.append(((CodeString) dateToValue).getCodeAsString());
				} else {
					result.append(dateToValue.toString());
			}
		}
		return result.toString();
	}

	/**
	 * This method returns the encoded value of a personalization value
	 * based on a parameter. It is used to display a personalization value
	 * on the JSP.
	 */
	public String getEncodedPersonalizationValue(String parameter) {
		String result = "";

		// If the value is present in the table, return its value.
		if (pvTable != null) {
			Object value = pvTable.get(parameter);
			if (value != null) {
				if (value instanceof CodeString)
					result = ((CodeString) value).encode();
				else
					result = value.toString();
			}
		}
		return result;
	}

	/**
	 * This method returns true or false depending on if the value from the personalization
	 * value table matches the given value.
	 */
	public boolean isChecked(String parameter, String comparedValue) {
		// Retrieve the corresponding input value from the user.
		boolean result = false;
		String value = getPersonalizationVisibleValue(parameter);
		if (value.equals(comparedValue))
			result = true;
		return result;
	}

	public void setPortlet(Portlet portlet) {
		this.portlet = portlet;
	}

	public Portlet getPortlet() {
		return portlet;
	}

	public LiteralPreparer getLiteralPreparer() {
		return literalPreparer;
	}
	public void setLiteralPreparer(LiteralPreparer literalPreparer) {
		this.literalPreparer = literalPreparer;
	}

	// retrieve the title (name) of the portlet
	public String getTitle() {
		return title;
	}

    public int getMaxPortletTitleLength() {
        // Narrow portlets (width 1) allow 30 title characters, and every other width allows 60.
        if (portletWidth == 1) {
            return 30;
        } else {
            return 60;
        }
    }


	/**
	 * Gets the maximum number of rows for a portlet result over a single page.
	 */
	public String getMaxRows() {
		return maxRows;
	}

	/*
	 * Gets the page max rows value.
	 */
	public String getMaxPageMaxRows() {
		return maxPageMaxRows;
	}

	/** portlet type id of this portlet */
	public String getPortletTypeID() {
		return portletTypeID.toString();
	}

	public String getHeaderText(PageContext pageContext) {
		String portletTypeName = portlet.getPortletTypeName();

		String msg = LocaleController.getValue(pageContext, "EDIT_PREFERENCES.TXT", "KEXP_Resources");

		return MessageFormatter.formatMessage(msg, portletTypeName);
	}

	public String getFilterByJspPath() {
		return portlet.getPortletFilterUrl();
	}

	public String getArrangeDataJspPath() {
		return portlet.getPortletArrangeDataUrl();
	}

	/**
	 *  This inserts a new parameter to be used in the SQL condition.
	 */
	public static StringBuffer appendAndCondition(StringBuffer buffer, String parameter, String value) {
		return appendAndCondition(buffer, parameter, value, false);
	}

	/**
	 *  This inserts a new parameter to be used in the SQL condition.
	 */
	public static StringBuffer appendAndCondition(StringBuffer buffer, String parameter, String value, boolean isString) {
		// Verify if value is empty.
		if (value != null && !value.trim().equals("")) {
			// String values are escaped for SQL. Any other value may hold only digits, '.', '-',
			// whitespace, '#' and '@', else IllegalArgumentException is thrown. The parameter name
			// is appended as given.
			if (isString)
				value = DBUtils.escapeForSQL(value);
			else if (!value.matches("[0-9.\\-\\s#@]*"))
				throw new IllegalArgumentException("Invalid numeric value for " + parameter);
			// The parameter value can be multiple, so we need to parse the value for multiples.
			// Multiples have been joined by "#@#" tokens.
			if (value.indexOf("#@#") != -1) {
				// A value joined with #@# becomes an IN list built by MultiUtils, quoted for
				// strings.
				if (isString)
					value = MultiUtils.parseToCommaSepSingleQuotes(value);
				else
					value = MultiUtils.parseToCommaSep(value);
				buffer.append(" AND " + parameter + " IN (" + value + ")");
			} else {
				// For example ("A.ID", "3") appends " AND A.ID=3", and as a string " AND
				// A.ID='3'".
				if (isString)
					buffer.append(" AND " + parameter + "='" + value + "'");
				else
					buffer.append(" AND " + parameter + "=" + value);
			}
		}
		// Appended even for a null or blank value, so each call adds exactly one line whether or
		// not it added a condition.
		buffer.append("\n");
		return buffer;
	}

	/**
	 * Add a personalization value to the list of values owned
	 * by this portlet. This is a convenience method for 
	 * the updatePersonalizationValues method.
	 *
	 * @param p The portlet to add the personalization value to.
	 * @param parameterName The name of the parameter whose value is to be changed.
	 */
	public PortletPersonalizationValue addPersonalizationValue(RemoteServerConnection serverCon, Portlet p, String parameterName) throws AppException {

		// Reads the parameter and its HV companion from the packet. The new value is recorded
		// under the userID field.
		CodeString cs = getCSPackageParameter(portletParamPacket, parameterName, "HV");
		String visibleValue = cs.getMeaning();
		String hiddenValue = cs.getCodeAsString();
		return p.addPersonValue(serverCon, parameterName, hiddenValue, visibleValue, userID);
	}

	/**
	 * Make changes to the columns of the portlet. 
	 * Can be overriden as needed.
	 */
	protected void updatePersonalizedColumns(RemoteServerConnection serverCon, Portlet portlet) throws AppException {}

	/**
	 * Make changes to the personalization values of the portlet as requested
	 * on the portlet's JSP.
	 */
	protected abstract void updatePersonalizationValues(RemoteServerConnection serverCon, Portlet portlet) throws AppException;

	/**
	 * Make changes to the dynamic search fields of the portlet.
	 */
	protected void updateDynamicFilters(RemoteServerConnection serverCon, Portlet portlet) throws AppException {
		// All filters are dropped and rebuilt from the packet, so a filter absent from the request
		// is removed.
		String dfFilterfieldToken = "";
		String dfFilterFieldPrompt = "";
		String dfFilterfieldValueToken = "";
		// Remove old dynamic filters from this portlet.
		portlet.getDynamicFilters().removeAll();

		// Loops through the two dynamic filter fields of the portlet. 
		for (int i = 1; i <= 2; i++) {
			dfFilterfieldToken = "";
			dfFilterFieldPrompt = "";
			dfFilterfieldValueToken = "";

			CodeString v = getCSPackageParameter(portletParamPacket, "DYNAMIC_FILTER" + i, "HV");
			if (v != null) {
				dfFilterfieldToken = v.getCodeAsString();
				dfFilterFieldPrompt = v.getMeaning();
			}

			// The value token is always [SYS.USER_ID], so only a non-empty field token decides
			// whether DYNAMIC_FILTER1 or DYNAMIC_FILTER2 is added.
			dfFilterfieldValueToken = "[SYS.USER_ID]";
			// Set the parameters for the dynamic filter field.
			if (dfFilterfieldValueToken != null && !"".equals(dfFilterfieldValueToken) && dfFilterfieldToken != null && !"".equals(dfFilterfieldToken)) {
				portlet.addDynamicFilter(serverCon, "DYNAMIC_FILTER" + i, dfFilterfieldToken, dfFilterFieldPrompt, dfFilterfieldValueToken, userID);
			}
		}
	}

	/**
	 * Construct the SQL WhereClause of the portlet as requested on
	 * the portlet's JSP.
	 * @return The SQL WhereClause of the portlet based on the personalization values.
	 */
	protected abstract String constructWhereClause() throws AppException;

	/**
	 * Construct the SQL OrderByClause of the portlet as requested on
	 * the portlet's JSP.
	 * @param pQuery The portlet query bean.
	 * @return The SQL OrderByClause of the portlet based on the personalization values.
	 */
	protected abstract String constructOrderByClause(PortletQuery pQuery) throws AppException;

	/**
	 * Constructs the GroupBy clause for a portlet.
	 * @param pQuery The portlet query information.
	 * @return The group by clause for the portlet
	 */
	protected abstract String constructGroupByClause(PortletQuery pQuery) throws AppException;

	/**
	 * Constructs the Having clause for a portlet.
	 * This can be overriden if a portlet requires a having clause.
	 * @param portletQuery The portlet query information.
	 * @return The having clause if the portlet.
	 */
	protected String constructHavingClause(PortletQuery portletQuery) throws AppException {
		return null;
	}

	/**
	 * Constructs the select clause for the portlet. By default, only
	 * the portlet query is used. This clause can be overriden for
	 * portlets that build the select clause based on their current state.
	 */
	protected String constructSelectClause(PortletQuery portletQuery) throws AppException {
		return portletQuery.getSelectClause();
	}

	/**
	 * Constructs the from clause for the portlet. By default, only
	 * the portlet query is used. This clause can be overriden for
	 * portlets that build the from clause based on their current state.
	 */
	protected String constructFromClause(PortletQuery portletQuery) throws AppException {
		return portletQuery.getFromClause();
	}

	// Initializes the user id and portlet id from the request.
	private void setRequestParameters(HttpServletRequest req) throws AppException {
		HttpSession session = req.getSession(false);
		// The user ID comes from the logon packet, never from the request. Only the portlet ID is
		// read from request parameters.
		userID = SessionData.getLogonPacket(session).getUser().getUserId();
		// A non-numeric PORTLET_ID throws NumberFormatException. A missing PORTLET_ID or user ID
		// gives REQUEST_PARAMETER_NOT_FOUND.
		portletID = req.getParameter("PORTLET_ID") == null ? null : new Integer(req.getParameter("PORTLET_ID"));
		if (portletID == null || userID == null)
			throw new AppException("KEXP_Messages", "REQUEST_PARAMETER_NOT_FOUND");
	}

	/**
	 * Repopulates the user's previous choices into the components.
	 * @param container The portlet's JSP that is flattened.
	 */
	public void repopulateComponents(BaseContainer container) {
		// Walks nested containers recursively. Components with no stored value keep whatever value
		// they already had.
		String name = null;
		CodeString value = null;

		// Retrieve the all of the children of this container.
		for (Iterator iter = container.getChildrenIterator(); iter.hasNext();) {
			BaseComponent component = (BaseComponent) iter.next();
			if (component == null)
				continue;

			// Handle sub containers.
			if (component.isContainer()) {
				repopulateComponents((BaseContainer) component);
				continue;
			}

			// Handle the date field differently
			if (component instanceof DateFieldComponent) {
				String dateFromName = component.getName() + "_FROM";
				String dateToName = component.getName() + "_TO";
				String dateFromValue = null;
				String dateToValue = null;
				if (pvTable.get(dateFromName) != null) {
					if (pvTable.get(dateFromName) instanceof CodeString)
						dateFromValue = ((CodeString) pvTable.get(dateFromName)).getCodeAsString();
					else
						dateFromValue = pvTable.get(dateFromName).toString();
				}
				if (pvTable.get(dateToName) != null) {
					if (pvTable.get(dateToName) instanceof CodeString)
						dateToValue = ((CodeString) pvTable.get(dateToName)).getCodeAsString();
					else
						dateToValue = pvTable.get(dateToName).toString();
				}
				// check if we have a date range or just a single date value
				if (dateFromValue != null || dateToValue != null) {
					StringBuffer dateRange = new StringBuffer();
					if (dateFromValue != null)
						dateRange.append(dateFromValue);
					if (dateToValue != null) {
						// Same encoding as getDateFieldRangePersonValue: a missing or empty start
						// becomes -1, and the two ends are joined by #@#.
						if (dateFromValue == null || "".equals(dateFromValue))
							dateRange.append("-1"); // Append -1 to indicate 'all dates in the past'.
						dateRange.append("#@#");
						dateRange.append(dateToValue);
					}
					component.setValue(dateRange.toString());
				} else {
					name = component.getName();
					value = (CodeString) pvTable.get(name);
					if (value != null) {
						component.setValue(value);
					}
				}
			} else {
				// Retrieve it from the table.
				name = component.getName();
				// Both table builders in this class store CodeString values, and this cast depends
				// on that.
				value = (CodeString) pvTable.get(name);
				if (value == null)
					continue;
				component.setValue(value);
			}
		}
	}

	/**
	 * Constructs an extra string that is appended before return the SQL query of this portlet.
	 * This method can be used to add an extra condition to the WhereClause field of the portlet.
	 * @param plugin Defines the reference to the backend.
	 * @param pt the portlet Protlet Type
	 * @param select the SQL query (without the WHERE clause)
	 * @param and an extra string that is appended before return the SQL query
	 * @param ppPacket Defines the parameter packet which may be used to get PP20 values for this portlet.
	 * @return The extra clause; null by default.
	 */
	public String constructAppendClause(RemoteBasePlugin plugin, PortletType pt, String select, String and, PortletParameterPacket ppPacket) throws AppException {
		return null;
	}

	/**
	 * Retrieve the URL that will be used to launch the help window when HELP is clicked 
	 */
	public String getHelpURL() {
		return portlet.getHelpURL();
	} // getHelpURL()
} // class
