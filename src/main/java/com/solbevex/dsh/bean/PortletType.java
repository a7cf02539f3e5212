/*
 * Business bean for a portlet type. It wraps a PortletTypeDataBean held by the base class and owns
 * its child data: columns, security entries, filters, page links, query fragments, entity
 * security, a default column layout, a default personalization value set, optional help and
 * web-service info. The server-connection constructor gets a new id and fills defaults for a
 * custom SQL portlet. Before saving, prepareForSave rebuilds the default personalization values
 * from the filters and sorts the filters. After a save, applyReturnPacket passes the server's
 * results to the data bean and then to each child. The static helpers call the
 * RemotePortletTypeAgent and rethrow its RemoteException as AppException.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.capsule.EntitySecurityCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.help.bean.Help;
import com.solbevex.core.help.bean.HelpDataBean;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.WebConstants;
import com.solbevex.dsh.server.RemotePortletTypeAgent;
import com.solbevex.dsh.web.ctrl.PortletPersonalizationController;
import com.solbevex.rmi.RemoteException;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PortletType
    extends BasePortletTypeBizBean
{
	private BizBeanCollection columns = new BizBeanCollection();
	private BizBeanCollection security = new BizBeanCollection();
	/**
	 * Created with this bean as parent under the property name defaultLayoutSetId;
	 * setDefaultLayout registers any replacement the same way.
	 */
	private PortletColumnSet defaultLayout = new PortletColumnSet(this, "defaultLayoutSetId");
	private PortletPersonalizationValueSet defaultPersonValues = new PortletPersonalizationValueSet(this, "defaultPersonValueSetId");
	private List entitySecurity = new ArrayList();
	private List queryFragments = new ArrayList(0);
	private BizBeanCollection filters = new BizBeanCollection();
	/**
	 * Held on this wrapper, not in the data bean; its setter calls the data bean's afterChange
	 * when the value flips.
	 */
	private boolean invalidFlag = false;
	private boolean instantiatedFlag = false;
	private BizBeanCollection pageLinks = new BizBeanCollection();
	private Help help;
	/**
	 * May hold several entries, but getWSInfo returns only the first one.
	 */
	private BizBeanCollection WSInfo = new BizBeanCollection();
	
	public static final int MAX_SYSTEM_PORTLET_TYPE_ID = 10000;

	public PortletType()
	{
	}

	/**
	 * Builds a new, disabled custom portlet type: a fresh id from the server, a table layout over
	 * the CUSTOM data capsule, SQL source, 5 default rows, empty base clauses, custom JSP URLs,
	 * and one page link to page 1 carrying the new id.
	 */
	public PortletType(RemoteServerConnection serverCon)
			throws com.solbevex.core.server.AppException
	{
		this();

		// The data bean class is resolved on first use and cached in a static field, so later
		// calls skip Class.forName.
		setPortletTypeId(newId(portletTypeDataBeanClass == null ? portletTypeDataBeanClass = classForName("com.solbevex.dsh.bean.PortletTypeDataBean") : portletTypeDataBeanClass, serverCon));

		// Setup defaults
		setDefaultLayout(new PortletColumnSet(this, "defaultLayoutSetId"));
		setEnabledFlag(Boolean.FALSE);
		setEditableFlag(Boolean.TRUE);
		setMaximizableFlag(Boolean.TRUE);
		setSingleInstanceFlag(Boolean.FALSE);
		setDisplayConfigurableFlag(Boolean.TRUE);
		setFilterConfigurableFlag(Boolean.TRUE);
		setRestrictAccessFlag(Boolean.FALSE);
		setFilterableFlag(Boolean.TRUE);
		setRequirePersonalizationFlag(Boolean.FALSE);
		setLayoutTypeCode("TABLE");
		setClassOfDataCapsule("CUSTOM");
		setDefaultMaxRows(new Integer(5));
		setUseBindVariablesFlag(Boolean.FALSE);
		setDataSourceTypeCode("SQL");
		setBaseSelectClause("");
		setBaseFromClause("");
		setBaseWhereClause("");
		setBaseOrderByClause("");
		setBaseGroupByClause("");
		setBaseHavingClause("");
		setPortletUrl("../global/portlet/CustomPortlet.jsp");
		setPortletMaxUrl("../global/portlet/CustomPortletMax.jsp");
		setPortletFilterUrl("../global/portlet/CustomPortletFilterByContent.jsp");
		setPortletArrangeDataUrl("../global/portlet/CustomPortletArrangeDataContent.jsp");
		setParamJspUrl(null);
		setControllerClass("com.solbevex.dsh.web.ctrl.CustomPortletPersonalizeController");
		setDrillDownSelectClause(null);
		setLimitResultsFlag(Boolean.TRUE);
		setPageableFlag(Boolean.TRUE);
		setDefaultMaxPageMaxRows(null);

		// Add a default link to page 1
		pageLinks.add(new PortletPagePortletType(serverCon, new Integer(1), getPortletTypeId()));
	}

	/**
	 * Wraps an existing data bean, such as one loaded from the server; the child collections keep
	 * their empty initial values.
	 */
	public PortletType(PortletTypeDataBean bean)
	{
		super(bean);
	}

	// Private deep clone constructor for use by deepClone()
	private PortletType(PortletType c)
	{
		super();
		// Each child is deep-cloned so that editing the copy leaves the source bean unchanged.
		this.bean = (PortletTypeDataBean) c.bean.deepClone();
		this.columns = (BizBeanCollection) c.columns.deepClone();
		this.security = (BizBeanCollection) c.security.deepClone();
		this.pageLinks = (BizBeanCollection) c.pageLinks.deepClone();
		this.entitySecurity = CloneUtils.deepClone(c.entitySecurity);
		this.filters = (BizBeanCollection) c.filters.deepClone();
		this.queryFragments = CloneUtils.deepClone(c.queryFragments);
		this.invalidFlag = c.invalidFlag;
		this.instantiatedFlag = c.instantiatedFlag;
		// Help is optional and is copied only when present.
		if(c.help != null)
			this.help = (Help) c.help.deepClone();
		// Layout and value set go through the setters so the clones are registered with the new
		// bean as parent, not the source.
		setDefaultLayout( (com.solbevex.dsh.bean.PortletColumnSet) c.defaultLayout.deepClone() );
		setDefaultPersonValues( (com.solbevex.dsh.bean.PortletPersonalizationValueSet) c.defaultPersonValues.deepClone() );
		this.WSInfo =  (BizBeanCollection)c.WSInfo.deepClone();		
	}

	public Object deepClone()
	{
		return new PortletType(this);
	}
	
	/**
	 * Asks the agent for the user count of this type's id.
	 */
	public int getNumberOfUsers(RemoteServerConnection serverCon) throws AppException {
		int rv = 0;
		try {
			rv = getAgent().getNumberOfUsers(serverCon, getPortletTypeId());
		} catch (RemoteException re) {
			throw new AppException(re);
		}
		return rv;
	}
	
	/**
	 * Static because the default timeout does not depend on any one portlet type.
	 */
	public static int getDefaultTimeout() throws AppException {
		int rv = 0;
		try {
			rv = getAgent().getDefaultTimeout();
		} catch (RemoteException re) {
			throw new AppException(re);
		}
		return rv;
	}
	
	/**
	 * A null argument becomes an empty collection, so getColumns and applyReturnPacket need no
	 * null check; the setters for security, filters, query fragments, entity security and page
	 * links do the same.
	 */
	public void setColumns(BizBeanCollection columnList)
	{
		if (columnList == null)
			columnList = new BizBeanCollection();
		this.columns = columnList;
	}

	public void setSecurity(BizBeanCollection securityList)
	{
		if (securityList == null)
			securityList = new BizBeanCollection();
		this.security = securityList;
	}

	/**
	 * A null argument gets a fresh empty set; either way the set is re-registered with this bean
	 * under defaultLayoutSetId.
	 */
	public void setDefaultLayout(PortletColumnSet columnLayoutList)
	{
		if (columnLayoutList == null)
			columnLayoutList = new PortletColumnSet();
		this.defaultLayout = columnLayoutList;
		this.defaultLayout.registerParentBean(this, "defaultLayoutSetId");
	}

	public void setDefaultPersonValues(PortletPersonalizationValueSet personValueList)
	{
		if (personValueList == null)
			personValueList = new PortletPersonalizationValueSet();
		this.defaultPersonValues = personValueList;
		this.defaultPersonValues.registerParentBean(this, "defaultPersonValueSetId");
	}

	public void setFilters(BizBeanCollection filters)
	{
		if (filters == null)
			filters = new BizBeanCollection();
		this.filters = filters;
	}

	public void setQueryFragments(List queryFragmentList)
	{
		if (queryFragmentList == null)
			queryFragmentList = new ArrayList(0);
		this.queryFragments = queryFragmentList;
	}

	public void setEntitySecurity(List entitySecurityList)
	{
		if (entitySecurityList == null)
			entitySecurityList = new ArrayList();
		this.entitySecurity = entitySecurityList;
	}

	public void setPageLinks(BizBeanCollection pageLinkList)
	{
		if (pageLinkList == null)
			pageLinkList = new BizBeanCollection();
		this.pageLinks = pageLinkList;
	}

	public BizBeanCollection getColumns()
	{
		return this.columns;
	}

	public BizBeanCollection getSecurity()
	{
		return this.security;
	}

	public PortletColumnSet getDefaultLayout()
	{
		return this.defaultLayout;
	}

	public PortletPersonalizationValueSet getDefaultPersonValues()
	{
		return this.defaultPersonValues;
	}

	public BizBeanCollection getFilters()
	{
		return this.filters;
	}

	public BizBeanCollection getPageLinks()
	{
		return this.pageLinks;
	}

	/**
	 * Returns a new list of the filters whose isEnabled is true, in collection order; every
	 * element is cast to PortletTypeFilterField.
	 */
	public List getEnabledFilters()
	{
		List rv = new ArrayList(filters.size());

		for (java.util.Iterator it = filters.iterator(); it.hasNext();)
		{
			PortletTypeFilterField f = (PortletTypeFilterField) it.next();
			if (f.isEnabled())
				rv.add(f);
		}

		return rv;
	}

	/**
	 * Only the first fragment is returned; null when there are none.
	 */
	public PortletQuery getQueryFragment()
	{
		if (queryFragments.isEmpty())
			return null;

		return (PortletQuery) queryFragments.get(0);
	}

	/**
	 * Scans from last to first, so the most recently added match wins.
	 */
	public PortletQuery getQueryFragmentWithParameter(String pName, String pVal)
	{
		for (int i = queryFragments.size() - 1; i >= 0; i--)
		{
			PortletQuery qf = (PortletQuery) queryFragments.get(i);
			String qpn = qf.getParameterName();
			String qpv = qf.getParameterValue();
			// With all four strings non-null the match uses equals; if any is null, == is used
			// instead, so for example a fragment with a null name and value matches a null pName
			// and pVal.
			if (qpn != null && pName != null && qpv != null && pVal != null)
			{
				if (qpn.equals(pName) && qpv.equals(pVal))
					return qf;
			}
			else
			{
				if (qpn == pName && qpv == pVal)
					return qf;
			}
		}

		return null;
	}

	public List getEntitySecurity()
	{
		return this.entitySecurity;
	}

	public boolean isPortletInvalid()
	{
		return this.invalidFlag;
	}

	/**
	 * afterChange is triggered only on a real change, so setting the same value twice does not
	 * mark the bean changed.
	 */
	public void setPortletInvalid(boolean invalid)
	{
		if (invalid != this.invalidFlag)
		{
			this.invalidFlag = invalid;
			getDataBean().afterChange();
		}
	}

	public boolean isInstantiated()
	{
		return this.instantiatedFlag;
	}

	public void setInstantiated(boolean instantiated)
	{
		if (instantiated != this.instantiatedFlag)
		{
			this.instantiatedFlag = instantiated;
			getDataBean().afterChange();
		}
	}

	/**
	 * Applies the server's response to a save: the data bean's own entry first, then the context
	 * id, each child collection, entity security and help.
	 */
	public void applyReturnPacket(DataPacket v)
			throws com.solbevex.core.server.AppException
	{
		String vkey = DataPacket.makeKey(this);
		DataBeanReturnPacket mp = v.getDataBeanPacket(this);

		if (mp != null)
		{
			// A type flagged in the packet as formerly invalid gets its valid-from date reset to
			// the return timestamp.
			Boolean b = (Boolean) v.getObject(vkey + "-wasInvalid");
			if (b != null && b.booleanValue())
			{
				bean.setValidFromDate(mp.getTimestamp());
			}

			// A bean saved for the first time has no valid-from date, so it takes the timestamp as
			// well.
			if (bean.getValidFromDate() == null)
			{
				bean.setValidFromDate(mp.getTimestamp());
			}

			bean.applyReturnPacket(mp);
		}
		// Read even when the packet has no entry for the data bean.
		Integer parameterSetContextId = (Integer) v.getObject(vkey
				+ "-parameterSetContextId");
		if (parameterSetContextId != null)
		{
			bean
					.setParameterSetContextId(parameterSetContextId);
		}

		// Each child collection takes its own entries from the same packet.
		this.filters.applyReturnPacket(v);
		this.defaultPersonValues.applyReturnPacket(v);
		this.defaultLayout.applyReturnPacket(v);
		this.columns.applyReturnPacket(v);
		this.security.applyReturnPacket(v);
		this.pageLinks.applyReturnPacket(v);

		EntitySecurityCapsule.applyReturnDataToList(
				this.entitySecurity, v.getObject(vkey + "-entitySecurity"));

		// Help deleted in this save is dropped from the bean instead of being updated.
		if (this.help != null)
		{
			if (this.help.isDeleted())
			{
				this.help = null;
			}
			else
			{
				this.help.applyReturnPacket(v);
			}
		}
		this.WSInfo.applyReturnPacket(v);
	}

	/**
	 * Cache hooks that hand back this bean unchanged, in both directions.
	 */
	protected BizBean prepareForCache(RemoteServerConnection serverCon)
	{		
		return this;
	}

	protected BizBean restoreFromCache(RemoteServerConnection serverCon)
	{		
		return this;
	}

	/**
	 * Runs before a save: when the filters need saving, the default personalization values are
	 * rebuilt from them, except for value set 9, and the filters are sorted by sequence.
	 */
	protected void prepareForSave(RemoteServerConnection serverCon)
			throws AppException
	{
		boolean savePersonalizationValues = false;

		if (this.filters.requiresSaving())
		{
			savePersonalizationValues = true;
		}
		
		// Personalization values of value set 9 are never rebuilt here
		if (getDefaultPersonValueSetId() != null
				&& getDefaultPersonValueSetId().intValue() == 9)
			savePersonalizationValues = false;
		
		if (savePersonalizationValues)
		{
			// Clearing the set before adding keeps defaults from removed or changed filters from
			// remaining.
			this.defaultPersonValues.removeAll();
			
			Iterator i = this.filters.iterator();
			
			while (i.hasNext())
			{
				PortletTypeFilterField filter = (PortletTypeFilterField) i.next();
				// Filters with no visible default add nothing here.
				addDefaultPersonValue(serverCon, filter);
			}
		}

		// Make sure the filters are sorted before we store them
		this.filters.sortByProperty("sequence", true);
	}

	/**
	 * Creates a column with a server-generated id, links it to this type's id and appends it to
	 * the columns.
	 */
	public PortletTypeColumn addColumn(RemoteServerConnection serverCon)
			throws com.solbevex.core.server.AppException
	{
		PortletTypeColumn ptCol = new PortletTypeColumn();
		ptCol.setPortletTypeColumnId(newId(portletTypeColumnDataBeanClass == null ? portletTypeColumnDataBeanClass = classForName("com.solbevex.dsh.bean.PortletTypeColumnDataBean") : portletTypeColumnDataBeanClass, serverCon));
		ptCol.setPortletTypeId(getPortletTypeId());
		this.columns.add(ptCol);

		return ptCol;
	}

	/**
	 * Returns null and adds nothing when the filter's visible default is null or ""; otherwise
	 * both the visible and the hidden value are set to that same string, e.g. default "OPEN"
	 * becomes visible "OPEN" and hidden "OPEN".
	 */
	public PortletPersonalizationValue addDefaultPersonValue(RemoteServerConnection serverCon, PortletTypeFilterField filter)
			throws com.solbevex.core.server.AppException
	{
		String defaultValue = filter.getVisibleDefaultConstValue();
		if (defaultValue == null || defaultValue.equals(""))
			return null;

		PortletPersonalizationValue pv = new PortletPersonalizationValue(serverCon);
		pv.setParameterName(filter.getParameterToken());
		pv.setParameterVisibleValue(defaultValue);
		pv.setParameterHiddenValue(defaultValue);
		this.defaultPersonValues.add(pv, serverCon);

		return pv;
	}

	/**
	 * Returns null when an equal entry already exists. Only the user and security-group types are
	 * accepted; any other type throws IllegalArgumentException, after the new id has already been
	 * requested.
	 */
	public PortletTypeSecurity addSecurity(RemoteServerConnection serverCon, CodeString securityType, CodeString securityTarget)
			throws com.solbevex.core.server.AppException
	{
		// Nothing to add if an equal security entry already exists
		for (java.util.Iterator it = this.security.iterator(); it.hasNext();)
		{
			PortletTypeSecurity ptSec = (PortletTypeSecurity) it.next();
			if (ptSec.isSameSecurity(securityType, securityTarget))
				return null;
		}

		PortletTypeSecurity ptSec = new PortletTypeSecurity();

		ptSec.setPortletTypeSecurityId(newId(portletTypeSecurityDataBeanClass == null ? portletTypeSecurityDataBeanClass = classForName("com.solbevex.dsh.bean.PortletTypeSecurityDataBean") : portletTypeSecurityDataBeanClass, serverCon));
		ptSec.setPortletTypeId(getPortletTypeId());

		ptSec.setSecurityType(securityType);

		if (securityType.equals(DBConstants.PT_SECURITY_TYPE_USER))
			ptSec.setUser(securityTarget);
		else if (securityType.equals(DBConstants.PT_SECURITY_TYPE_SECURITY_GROUP))
			ptSec.setSecurityGroup(securityTarget);
		else
			throw new IllegalArgumentException("Illegal PortletTypeSecurity type.");

		this.security.add(ptSec);

		return ptSec;
	}

	/**
	 * Returns the columns users may sort by, ordered by prompt.
	 */
	public List getOrderByColumns()
	{
		List rv = new ArrayList(this.columns.size());
		for (java.util.Iterator it = this.columns.iterator(); it.hasNext();)
		{

			PortletTypeColumn c = (PortletTypeColumn) it.next();

			if (c.getAllowUserSortByFlag())
			{
				rv.add(c);
			}
		}

		Collections.sort(rv, new Comparator()
		{
			// Collator.getInstance uses the default locale, so prompts such as "apple" and
			// "Banana" are ordered alphabetically, not by character code.
			private Collator collator = Collator.getInstance();

			public int compare(Object o1, Object o2)
			{
				PortletTypeColumn c1 = (PortletTypeColumn) o1;
				PortletTypeColumn c2 = (PortletTypeColumn) o2;
				return collator.compare(c1.getPrompt(), c2.getPrompt());
			}
		}

		);
		return rv;
	}

	
	/**
	 * Loads the portlet types on the given page through the agent.
	 */
	public static List loadByPage(RemoteServerConnection serverCon, Integer pageID) throws AppException {
		List rv = null;
		try {
			rv = getAgent().loadPortletTypes(serverCon, pageID);
		} catch (RemoteException re) {
			throw new AppException(re);
		}
		return rv;
	}

	
	/**
	 * Passes every search and restriction argument to the agent unchanged.
	 */
	public static List loadByPage(RemoteServerConnection serverCon, String searchString, 
												  String portletCategory, String allAvailable,
												  String siPortletTypes, Integer userID, Integer pageID,
												  boolean ignoreRestrictions) throws AppException {
		List rv = null;
		try {
			rv = getAgent().loadPortletTypes(serverCon, searchString,
															  portletCategory, allAvailable, siPortletTypes,
															  userID, pageID, ignoreRestrictions);
		} catch (RemoteException re) {
			throw new AppException(re);
		}
		return rv;
	}
	
	/**
	 * Fetches the portlet type categories available to the user on a page.
	 */
	public static List getCategoriesForUser(RemoteServerConnection serverCon, int userID, 
														boolean allPortletTypesAvailable, 
														List singleInstancePortletTypesUsed, int pageID, 
														boolean ignoreRestrictions) throws AppException {
		List rv = null;
		try {
			rv = getAgent().getPortletTypeCategoriesForUser(serverCon, userID, 
															  allPortletTypesAvailable, 
															  singleInstancePortletTypesUsed, pageID,  
															  ignoreRestrictions);
		} catch (RemoteException re) {
			throw new AppException(re);
		}
		return rv;
	}

	/**
	 * Keeps the order of the columns collection; ids must hold the same type as
	 * getPortletTypeColumnId, since it is checked with contains.
	 */
	public List getSelectedColumns(Set ids)
	{
		List rv = new ArrayList();

		for (java.util.Iterator it = this.columns.iterator(); it.hasNext();)
		{
			PortletTypeColumn ptc = (PortletTypeColumn) it.next();
			if (ids.contains(ptc.getPortletTypeColumnId()))
			{
				rv.add(ptc);
			}
		}
		return rv;
	}

	/**
	 * Builds the controller by reflection through its no-argument constructor; an empty class name
	 * or any failure to load, create or cast returns null.
	 */
	public PortletPersonalizationController constructController()
	{
		String classpath = getControllerClass();
		if (classpath == null || classpath.equals(""))
			return null;

		try
		{
			Class c = Class.forName(classpath);
			return (PortletPersonalizationController) c.newInstance();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Gets a fresh column set id from the agent.
	 */
	static Integer newPortletColumnSetId(RemoteServerConnection serverCon) throws AppException {
		Integer rv = null;
		try {
			rv = getAgent().newPortletColumnSetId(serverCon);
		} catch (RemoteException re) {
			throw new AppException(re);
		}
		return rv;
	}
	
	/**
	 * Gets a fresh personalization value set id from the agent.
	 */
	static Integer newPersonValueSetId(RemoteServerConnection serverCon) throws AppException {
		Integer rv = null;
		try {
			rv = getAgent().newPersonValueSetId(serverCon);
		} catch (RemoteException re) {
			throw new AppException(re);
		}
		return rv;
	}
	
	/**
	 * Looks up the agent registered for the PortletType class.
	 */
	static RemotePortletTypeAgent getAgent() throws AppException {
		return (RemotePortletTypeAgent)BizBean.getAgent(portletTypeClass == null ? portletTypeClass = classForName("com.solbevex.dsh.bean.PortletType") : portletTypeClass);
	}
	
	/**
	 * is the portlet type fully configurable and backed by the custom data capsule
	 */
	public boolean isCustomPortlet() 	{
		boolean rValue = false;
		// A type built by the server-connection constructor meets all three conditions by default.
		if (	getFilterConfigurableFlag().booleanValue() && 
					getDisplayConfigurableFlag().booleanValue() && 			
					"CUSTOM".equals(getClassOfDataCapsule())) {
						rValue = true;
		}
		return rValue;
	}
	/**
	 * does this portlet support dynamic filters 
	 */	
	public boolean supportsDynamicFilters() {
		boolean rValue = false;
		// Only portlet types 2 and 13 and custom portlets support dynamic filters
		if ((getPortletTypeId().intValue() == 2 ) ||
				(getPortletTypeId().intValue() == 13) ||
				isCustomPortlet()   ) {
						rValue = true;
		}
		return rValue;
	}
	
	/**
	 * returns the message code used for validating dynamic filters, -1 if they are not supported
	 */		
	public int getDynamicFilterValidationID() {
		int rValue = -1;
		// The id check comes first, so a custom type whose id is 13 still gets 2420 rather than
		// 2421.
		if ((getPortletTypeId().intValue() == 2 ) ||
			    (getPortletTypeId().intValue() == 13)) 	{
			rValue = 2420;
		} else if (isCustomPortlet()) {
			rValue = 2421;
		}											
		return rValue;
	}
	
	public Help getHelp() {
		return this.help;
	}
	
	public void setHelp(Help h) {
		this.help = h;
	}
	
	/**
	 * Reads help without a null check, so setHelp must be called first.
	 */
	public void setHelpContents(String h) {
		((HelpDataBean)help.getDataBean()).setHelpContents(h);
	}
	
	public String getHelpContents() {
		if (help == null)
			return null;
		else
			return ((HelpDataBean)help.getDataBean()).getHelpContents();
	}
	
	/**
	 * Null unless help exists with contents; with primary key 42 it is PORTLET_HELP_URL followed
	 * by ?PORTLET_TYPE_ID=42.
	 */
	public String getHelpURL() {
		String helpURL = null;
		if (help != null && help.getHelpContents() != null) 
			helpURL = WebConstants.PORTLET_HELP_URL + "?" + "PORTLET_TYPE_ID" + "=" + getPrimaryKey().toString();
			
		return helpURL;
	}
	/**
	 * Unlike the other collection setters, a null argument is stored as given.
	 */
	public void setWSInfoCollection(BizBeanCollection WSInfo)
	{
		this.WSInfo = WSInfo;
	}
	public BizBeanCollection getWSInfoCollection()
	{
		return this.WSInfo;
	}
	/**
	 * Returns the first entry, or null when the collection is empty.
	 */
	public PortletTypeWSInfo getWSInfo() {
		if (this.WSInfo.isEmpty()) 
			return null;
		else
			return ((PortletTypeWSInfo)this.WSInfo.get(0));
	}
    // Classes resolved on first use for id generation and agent lookup
    private static Class portletTypeDataBeanClass;
    private static Class portletTypeColumnDataBeanClass;
    private static Class portletTypeSecurityDataBeanClass;
    private static Class portletTypeClass;

	/**
	 * Rethrows ClassNotFoundException as NoClassDefFoundError, which is unchecked, so the lookup
	 * can be used inline in the id and agent expressions.
	 */
	static private Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
