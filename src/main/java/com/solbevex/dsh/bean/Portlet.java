/*
 * Holds one dashboard portlet instance and loads its displayed content. The instance sits on a
 * data bean plus four child collections: columns, personalization values, SQL parameters and
 * dynamic filters. Type-level settings such as URLs, flags and timeout are delegated to a
 * PortletType, and page context is delegated to a UserPageTab. Both are transient pointers:
 * prepareForCache drops them and restoreFromCache or restoreParentPointers loads them back, so
 * getters that use them need a restore first. loadContent reads request options and a
 * "portletcontent" cache, and only calls the remote agent when cached content cannot be used. It
 * then stores the fresh result in that cache and applies per-request paging, sorting and
 * post-processing.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.db.BindableLiteral;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.dsh.server.RemotePortletAgent;
import com.solbevex.rmi.RemoteException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class Portlet extends BasePortletBizBean
{
	/**
	 * Shared by every Portlet in the class loader. It is filled once from the agent on the first
	 * getPortletMaxRows call and reused after that.
	 */
	private static Integer portletMaxRows = null;

    private PortletColumnSet columns;
    private PortletPersonalizationValueSet personValues;
    private BizBeanCollection sqlParams;
    private BizBeanCollection dynamicFilters;
    /**
     * Set through setFailed and cleared by applyReturnPacket, so a successful save resets the
     * failure mark.
     */
    private boolean propFailure;
    /**
     * Time of the last change taken from the portlet type. hasDefinitionChangedSince compares
     * against it, and it starts at 0.
     */
    private long lastPropFromPTChange;
    protected Integer copiedFromPortletId;
    /**
     * When non-null, getTimeout returns this instead of the type's timeout. updateTimeout(null)
     * restores the type value.
     */
    private Integer temporaryTimeout;
    /**
     * Starts true and can only be turned off, through setOwnerInaccessible. Nothing here sets it
     * back to true.
     */
    private boolean isOwnerAccessible;
    /**
     * Not serialized. It must be reloaded by restoreParentPointers before any getter that
     * delegates to the type is used.
     */
    private transient PortletType portletType;
    /**
     * Not serialized. It stays null when the tab id is -1, and is otherwise loaded by
     * restoreParentPointers.
     */
    private transient UserPageTab portletTab;

    public Portlet()
    {
        // Each child set is registered with this portlet under the bean property that holds its
        // set id.
        columns = new PortletColumnSet(this, "portletColumnSetId");
        personValues = new PortletPersonalizationValueSet(this, "personalizationValueSetId");
        sqlParams = new BizBeanCollection();
        dynamicFilters = new BizBeanCollection();
        propFailure = false;
        lastPropFromPTChange = 0L;
        copiedFromPortletId = null;
        temporaryTimeout = null;
        isOwnerAccessible = true;
        portletType = null;
        portletTab = null;
    }

    /**
     * Builds a new portlet of the given type on the given tab and seeds its settings and SQL
     * clauses from the type's defaults.
     */
    public Portlet(RemoteServerConnection serverCon, PortletType type, Integer tabId) throws AppException
    {
        this();

        // A new id is taken before anything else, because child beans created later read it
        // through getPortletId.
        setPortletId(BizBean.newId(classForName("com.solbevex.dsh.bean.PortletDataBean"), serverCon));

        // The type and tab id are set before restoreParentPointers. As a result that call finds
        // the type id matching and skips reloading the type; it only loads the tab unless the tab
        // id is -1.
        portletType = type;
        bean.setPortletTypeId(type.getPortletTypeId());
        setUserPageTabId(tabId);
        restoreParentPointers(serverCon);

        // Initialize the attributes based on portlet type
        setColumns(new PortletColumnSet(this, "portletColumnSetId"));
        setPersonValues(new PortletPersonalizationValueSet(this, "personalizationValueSetId"));
        setWidth((Integer)type.getDefaultWidth().getCode());
        setMaxPageMaxRows(type.getDefaultMaxPageMaxRows());
        setParameterSetContextId(type.getParameterSetContextId());
        setPersonalizationValueSetId(type.getDefaultPersonValueSetId());
        setPortletColumnSetId(type.getDefaultLayoutSetId());
        // The personalization-changed flag is pre-set to TRUE only when the type does not require
        // personalization, so no personalization step is pending.
        if(!type.getRequirePersonalizationFlag().booleanValue())
            setPersonValueSetChangedFlag(Boolean.TRUE);
        else
            setPersonValueSetChangedFlag(Boolean.FALSE);
        // The column-set-changed flag is pre-set to TRUE only when the type has no default layout
        // set to inherit.
        if(type.getDefaultLayoutSetId() == null)
            setPortletColSetChangedFlag(Boolean.TRUE);
        else
            setPortletColSetChangedFlag(Boolean.FALSE);
        // All six SQL clauses are copied verbatim from the type's base clauses, so a new portlet
        // starts with the type's query unchanged.
        setSelectClause(type.getBaseSelectClause());
        setFromClause(type.getBaseFromClause());
        setWhereClause(type.getBaseWhereClause());
        setOrderByClause(type.getBaseOrderByClause());
        setGroupByClause(type.getBaseGroupByClause());
        setHavingClause(type.getBaseHavingClause());
    }

    /**
     * Makes a copy for saving as a new portlet: no child collections, a fresh id, and a record of
     * the source id.
     */
    public Portlet(RemoteServerConnection serverCon, Portlet copyMe)
        throws AppException
    {    	
        // The private constructor with alsoChildren false deep-clones the bean but starts all four
        // child collections empty.
        this(copyMe, false);
        setPortletId(BizBean.newId(classForName("com.solbevex.dsh.bean.PortletDataBean"), serverCon));
        // The bean state is reset after cloning, so the copy does not carry the source's state.
        bean.setBeanState(0);
        // The source id is kept until applyReturnPacket clears it after a save.
        setCopiedFromPortletId(copyMe.getPortletId());
        setParameterSetContextId(copyMe.getParameterSetContextId());
        setPersonalizationValueSetId(copyMe.getPersonalizationValueSetId());
        setPortletColumnSetId(copyMe.getPortletColumnSetId());
    }

    /**
     * Wraps an existing data bean, with empty child collections and no loaded type or tab.
     */
    public Portlet(PortletDataBean bean)
    {
        super(bean);
        columns = new PortletColumnSet(this, "portletColumnSetId");
        personValues = new PortletPersonalizationValueSet(this, "personalizationValueSetId");
        sqlParams = new BizBeanCollection();
        dynamicFilters = new BizBeanCollection();
        propFailure = false;
        lastPropFromPTChange = 0L;
        copiedFromPortletId = null;
        temporaryTimeout = null;
        isOwnerAccessible = true;
        portletType = null;
        portletTab = null;
    }

    /**
     * Copies c. The bean is always deep-cloned, and alsoChildren picks between deep-cloned or
     * empty child collections.
     */
    private Portlet(Portlet c, boolean alsoChildren)
    {
        bean = (PortletDataBean)c.bean.deepClone();
        propFailure = c.propFailure;
        lastPropFromPTChange = c.lastPropFromPTChange;
        copiedFromPortletId = c.copiedFromPortletId;
        temporaryTimeout = c.temporaryTimeout;
        isOwnerAccessible = c.isOwnerAccessible;
        // The type and tab pointers are shared with c, not cloned.
        portletType = c.portletType;
        portletTab = c.portletTab;
        if(alsoChildren)
        {
            // Children are set through the setters so that columns and personValues get registered
            // with this new portlet, not with c.
            setSQLParameters((BizBeanCollection)c.sqlParams.deepClone());
            setColumns((PortletColumnSet)c.columns.deepClone());
            setPersonValues((PortletPersonalizationValueSet)c.personValues.deepClone());
            setDynamicFilters((BizBeanCollection)c.dynamicFilters.deepClone());
        } 
        else
        {
            setSQLParameters(new BizBeanCollection());
            setColumns(new PortletColumnSet(this, "portletColumnSetId"));
            setPersonValues(new PortletPersonalizationValueSet(this, "personalizationValueSetId"));
            setDynamicFilters(new BizBeanCollection());
        }
    }

    /**
     * Makes a full copy, children included. prepareForCache and restoreFromCache both work on such
     * copies, so the receiver is left unchanged.
     */
    public Object deepClone()
    {
        return new Portlet(this, true);
    }	
    /**
     * Applies the server's reply after a save. It first clears the copy and failure marks, then
     * updates the bean if the packet holds an entry for it, then passes the packet to each child
     * collection.
     */
    public void applyReturnPacket(DataPacket dataPacket)
        throws AppException
    {
        copiedFromPortletId = null;
        propFailure = false;
        DataBeanReturnPacket returnPacket = dataPacket.getDataBeanPacket(this);
        if(returnPacket != null)
            bean.applyReturnPacket(returnPacket);
        columns.applyReturnPacket(dataPacket);
        personValues.applyReturnPacket(dataPacket);
        sqlParams.applyReturnPacket(dataPacket);
        dynamicFilters.applyReturnPacket(dataPacket);
    }

    public boolean isOwnerAccessible()
    {
        return isOwnerAccessible;
    }

    public void setOwnerInaccessible()
    {
        isOwnerAccessible = false;
    }

    public boolean isFailed()
    {
        return propFailure;
    }

    public boolean hasDefinitionChangedSince(long time)
    {
        // True when the given time is at or before the last change from the type. With the field
        // still 0, only a time of 0 or less gives true; with the field at 5000, a time of 4000
        // gives true and 6000 gives false.
        return time <= lastPropFromPTChange;
    }

    public boolean isStandardPortlet()
    {
        // True only when the type's display-configurable flag is exactly FALSE. A null flag gives
        // false.
        return Boolean.FALSE.equals(getDisplayConfigurableFlag());
    }

    public void setFailed(boolean f)
    {
        propFailure = f;
    }

    public void setDefChange(long propTime)
    {
        lastPropFromPTChange = propTime;
    }

    /**
     * Accepts only the current type id and throws for any other value, because a portlet's type is
     * fixed once created.
     */
    public void setPortletTypeId(Integer ptid)
    {
        if(ptid.intValue() != getPortletTypeId().intValue())
            throw new IllegalArgumentException("PortletTypeId cannot be changed.");
        else
            return;
    }

    /**
     * Throws rather than returning null. Every delegating getter below therefore needs the type
     * loaded first.
     */
    public PortletType getPortletType()
    {
        if(portletType == null)
            throw new IllegalArgumentException("Unexpected: PortletType was not loaded during restoreFromCache()");
        else
            return portletType;
    }

    /**
     * A null tab is accepted only when the tab id is null or -1. Otherwise a missing tab means
     * restore was skipped, and the method throws.
     */
    public UserPageTab getPortletTab()
    {
        if(portletTab == null && getUserPageTabId() != null && getUserPageTabId().intValue() != -1)
            throw new IllegalArgumentException("Unexpected: UserPageTab was not loaded during restoreFromCache()");
        else
            return portletTab;
    }

    /**
     * Strips the transient type and tab pointers from a copy so the cached object does not hold
     * them.
     */
    public BizBean prepareForCache(RemoteServerConnection serverCon) throws AppException
    {
        Portlet copy = (Portlet)deepClone();
        copy.portletType = null;
        copy.portletTab = null;
        return copy;
    }

    /**
     * Reloads the pointers on a copy of the cached object, so the object inside the cache stays
     * stripped.
     */
    public BizBean restoreFromCache(RemoteServerConnection serverCon) throws AppException
    {
        Portlet copy = (Portlet)deepClone();
        copy.restoreParentPointers(serverCon);
        return copy;
    }

    /**
     * Loads the type and tab only when they are missing or point at a different id, so repeated
     * calls reuse what is already held.
     */
    public void restoreParentPointers(RemoteServerConnection serverCon) throws AppException
    {
        if(portletType == null || portletType.getPortletTypeId().intValue() != getPortletTypeId().intValue())
            portletType = (PortletType)Home.load(classForName("com.solbevex.dsh.bean.PortletType"), getPortletTypeId(), serverCon);
        // Expects a non-null tab id. A value of -1 clears the tab pointer instead of loading one.
        if(getUserPageTabId().intValue() == -1)
        {
            portletTab = null;
        } 
        else
        {
            if(portletTab == null || portletTab.getUserPageTabId().intValue() != getUserPageTabId().intValue())
                portletTab = (UserPageTab)Home.load(classForName("com.solbevex.dsh.bean.UserPageTab"), getUserPageTabId(), serverCon);
        }
    }

    /**
     * Swaps in a newer copy of the same type. It rejects null and any type with another id, so it
     * can never change the portlet's type.
     */
    public void updateCachedPortletType(PortletType pt)
    {
        if(pt == null)
            throw new IllegalArgumentException("Cannot have a null portlet type.");
        if(pt.getPortletTypeId().intValue() != getPortletTypeId().intValue())
            throw new IllegalArgumentException("Cannot change the type of a portlet using this method.");
        portletType = pt;
    }

    /**
     * Same rule as for the type: only a tab with the current tab id is accepted.
     */
    public void updateCachedPortletTab(UserPageTab tab)
    {
        if(tab == null)
            throw new IllegalArgumentException("Cannot have a null portlet tab.");
        if(tab.getUserPageTabId().intValue() != getUserPageTabId().intValue())
        {
            throw new IllegalArgumentException("Cannot change the tab of a portlet using this method.");
        } 
        else
        {
            portletTab = tab;
            return;
        }
    }

    public String getPortletTypeName()
    {
        return getPortletType().getPortletTypeName();
    }

    public String getPortletUrl()
    {
        return getPortletType().getPortletUrl();
    }

    public String getPortletMaxUrl()
    {
        return getPortletType().getPortletMaxUrl();
    }

    public String getPortletFilterUrl()
    {
        return getPortletType().getPortletFilterUrl();
    }

    public String getPortletArrangeDataUrl()
    {
        return getPortletType().getPortletArrangeDataUrl();
    }

    public CodeString getProductScopeType()
    {
        return getPortletType().getProductScopeType();
    }

    public Boolean getEditableFlag()
    {
        return getPortletType().getEditableFlag();
    }

    public Boolean getMaximizableFlag()
    {
        return getPortletType().getMaximizableFlag();
    }

    public Boolean getSingleInstanceFlag()
    {
        return getPortletType().getSingleInstanceFlag();
    }

    public Boolean getRequirePersonalizationFlag()
    {
        return getPortletType().getRequirePersonalizationFlag();
    }

    public String getLayoutTypeCode()
    {
        return getPortletType().getLayoutTypeCode();
    }

    public String getClassOfDataCapsule()
    {
        return getPortletType().getClassOfDataCapsule();
    }

    public Timestamp getValidFromDate()
    {
        return getPortletType().getValidFromDate();
    }

    public Boolean getFilterConfigurableFlag()
    {
        return getPortletType().getFilterConfigurableFlag();
    }

    public Boolean getDisplayConfigurableFlag()
    {
        return getPortletType().getDisplayConfigurableFlag();
    }

    /**
     * A temporary timeout set by updateTimeout takes precedence over the type's default.
     */
    public Integer getTimeout()
    {
        if(temporaryTimeout != null)
            return temporaryTimeout;
        else
            return getPortletType().getTimeout();
    }

    public Boolean getLimitResultsFlag()
    {
        return getPortletType().getLimitResultsFlag();
    }

    public Boolean getPageableFlag()
    {
        return getPortletType().getPageableFlag();
    }

    public Boolean getUseBindVariablesFlag()
    {
        return getPortletType().getUseBindVariablesFlag();
    }

    /**
     * The three tab getters need a loaded tab. With tab id -1, getPortletTab returns null here.
     */
    public String getParentTypeCode()
    {
        return getPortletTab().getParentTypeCode();
    }

    public Integer getParentId()
    {
        return getPortletTab().getParentId();
    }

    public Integer getPageId()
    {
        return getPortletTab().getPageId();
    }

    /**
     * A null list is replaced by an empty set, and the set is always registered with this portlet
     * before being kept.
     */
    public void setColumns(PortletColumnSet columnList)
    {
        if(columnList == null)
            columnList = new PortletColumnSet();
        columns = columnList;
        columns.registerParentBean(this, "portletColumnSetId");
    }

    public PortletColumnSet getColumns()
    {
        return columns;
    }

    /**
     * Looks up the column for the entity among this portlet's own columns, and gives null when
     * there are none.
     */
    public String getEntityPrimaryIDColumnName(int entityID)
    {
        if(columns == null)
            return null;
        else
            return getEntityPrimaryIDColumnName(entityID, columns.toList());
    }

    /**
     * Returns the alias of the first column whose hyperlink type is "REQUEST_DETAIL", but only
     * when entityID is 20; any other id gives null. For example, with entityID 20 and columns [a:
     * no link, b: REQUEST_DETAIL with alias "REQ_ID"], the result is "REQ_ID".
     */
    public static String getEntityPrimaryIDColumnName(int entityID, List portletColumns)
    {
        if(portletColumns != null)
        {
            for(int i = 0; i < portletColumns.size(); i++)
            {
                PortletColumn column = (PortletColumn)portletColumns.get(i);
                if(20 == entityID && "REQUEST_DETAIL".equals(column.getHyperlinkTypeCode()))
                    return column.getColumnAlias();
            }

        }
        return null;
    }

    /**
     * Same null-to-empty and registration rule as setColumns, for the personalization values.
     */
    public void setPersonValues(PortletPersonalizationValueSet personValueList)
    {
        if(personValueList == null)
            personValueList = new PortletPersonalizationValueSet();
        personValues = personValueList;
        personValues.registerParentBean(this, "personalizationValueSetId");
    }

    public PortletPersonalizationValueSet getPersonValues()
    {
        return personValues;
    }

    /**
     * Null becomes an empty collection. This collection is not registered with a parent bean,
     * unlike columns and personValues.
     */
    public void setSQLParameters(BizBeanCollection sqlParamList)
    {
        if(sqlParamList == null)
            sqlParamList = new BizBeanCollection();
        sqlParams = sqlParamList;
    }

    public void setDynamicFilters(BizBeanCollection dynamicFilterList)
    {
        if(dynamicFilterList == null)
            dynamicFilterList = new BizBeanCollection();
        dynamicFilters = dynamicFilterList;
    }

    public BizBeanCollection getSQLParameters()
    {
        return sqlParams;
    }

    public BizBeanCollection getDynamicFilters()
    {
        return dynamicFilters;
    }

    /**
     * Returns one bindable literal per SQL parameter, in collection order. Every element must be a
     * PortletSQLParameter.
     */
    public List getBindableLiterals()
    {
        int len = sqlParams.size();
        List rv = new ArrayList(len);
        for(int i = 0; i < len; i++)
            rv.add(((PortletSQLParameter)sqlParams.get(i)).getBindableLiteral());

        return rv;
    }

    /**
     * Creates a SQL parameter that copies this portlet's audit fields and id, and the literal's
     * name, value, sequence and source clause.
     */
    public PortletSQLParameter addSQLParameter(RemoteServerConnection serverCon, BindableLiteral literal)
        throws AppException
    {
        PortletSQLParameter sp = new PortletSQLParameter(serverCon);
        sp.setCreationDate(getCreationDate());
        sp.setCreatedBy(getCreatedBy());
        sp.setLastUpdatedBy(getLastUpdatedBy());
        sp.setLastUpdateDate(getLastUpdateDate());
        sp.setPortletId(getPortletId());
        sp.setParameter(literal.getLiteralName());
        sp.setParameterResolvedValue(literal.getLiteralValue());
        sp.setSeq(new Integer(literal.getSequence()));
        // A parameter is marked unresolved only when its literal came from a token and has no
        // value yet. Every other literal counts as resolved.
        sp.setResolvedFlag(literal.isFromToken() && !literal.isValueAvailable() ? Boolean.FALSE : Boolean.TRUE);
        sp.setSqlClause(literal.getSourceSQLClause());
        sqlParams.add(sp);
        return sp;
    }

    /**
     * Replaces all SQL parameters with those from the preparer, keeping the preparer's order. An
     * empty preparer leaves none.
     */
    public void updateSQLParameters(RemoteServerConnection serverCon, LiteralPreparer preparer)
        throws AppException
    {
        sqlParams.removeAll();
        BindableLiteral literal;
        // The loop's update step adds the literal that was just read in the body, so each literal
        // is added exactly once.
        for(Iterator it = preparer.getBindableLiterals().iterator(); it.hasNext(); addSQLParameter(serverCon, literal))
            literal = (BindableLiteral)it.next();

    }

    /**
     * Builds a column from the type column at the given sequence, gives it this portlet's audit
     * fields, and adds it to the column set.
     */
    public PortletColumn addColumn(RemoteServerConnection serverCon, Integer seq, PortletTypeColumn ptc)
        throws AppException
    {
        PortletColumn pc = new PortletColumn(serverCon, seq, ptc);
        pc.setCreationDate(getCreationDate());
        pc.setCreatedBy(getCreatedBy());
        pc.setLastUpdatedBy(getLastUpdatedBy());
        pc.setLastUpdateDate(getLastUpdateDate());
        columns.add(pc, serverCon);
        return pc;
    }

    /**
     * Adds a personalization value. Only the last-updated-by field comes from userID; the other
     * audit fields are not set here.
     */
    public PortletPersonalizationValue addPersonValue(RemoteServerConnection serverCon, String parameterName, String hiddenValue, String visibleValue, Integer userID)
        throws AppException
    {
        PortletPersonalizationValue pv = new PortletPersonalizationValue(serverCon);
        pv.setLastUpdatedBy(userID);
        pv.setParameterName(parameterName);
        pv.setParameterVisibleValue(visibleValue);
        // A null or empty hidden value falls back to the visible one. For example, hidden "" and
        // visible "East" store "East" for both.
        if(hiddenValue == null || hiddenValue.equals(""))
            pv.setParameterHiddenValue(visibleValue);
        else
            pv.setParameterHiddenValue(hiddenValue);
        personValues.add(pv, serverCon);
        return pv;
    }

    /**
     * Adds a dynamic filter. Creation and update dates come from the portlet, while both user
     * fields come from userID.
     */
    public PortletDynamicFilter addDynamicFilter(RemoteServerConnection serverCon, String dynamicFilterName, String filterFieldToken, String filterFieldPrompt, String filterValueToken, 
    		Integer userID) throws AppException
    {
        PortletDynamicFilter df = new PortletDynamicFilter(serverCon);
        df.setCreationDate(getCreationDate());
        df.setCreatedBy(userID);
        df.setLastUpdatedBy(userID);
        df.setLastUpdateDate(getLastUpdateDate());
        df.setDynamicFilterName(dynamicFilterName);
        df.setFilterFieldToken(filterFieldToken);
        df.setFilterFieldPrompt(filterFieldPrompt);
        df.setFilterValueToken(filterValueToken);
        df.setPortletId(getPortletId());
        dynamicFilters.add(df);
        return df;
    }
 
    public void updateTimeout(Integer tempTimeout)
    {
        temporaryTimeout = tempTimeout;
    }

/**
 * Convenience overload with no literal preparer.
 */
public PortletContent loadContent(RemoteServerConnection serverCon, Integer userID, String Username, int startingRowNumber, int endingRowNumber, List queryParamValues, boolean isMaxPage, Hashtable requestParams)
        throws AppException
    {
        return loadContent(serverCon, userID, Username, startingRowNumber, endingRowNumber, null, queryParamValues, isMaxPage, requestParams);
    }
	
	
    /**
     * Loads normal, non-drill-down content. The type id, AND condition, parent type and parent ids
     * are all passed as null.
     */
    public PortletContent loadContent(RemoteServerConnection serverCon, Integer userID, String Username, int startingRowNumber, int endingRowNumber, LiteralPreparer preparer, List queryParamValues, boolean isMaxPage, Hashtable requestParams)
        throws AppException
    {
        return loadContent(serverCon, null, userID, Username, startingRowNumber, endingRowNumber, null, preparer, queryParamValues, null, null, requestParams, false, isMaxPage);
    }

       /**
        * Central loader. It decides between cached and fresh content, fetches from the agent when
        * needed, caches the result, then applies paging, sorting and post-processing for this
        * request.
        */
       public PortletContent loadContent(RemoteServerConnection serverCon, Integer portletTypeID, Integer userID, String Username, int startingRowNumber, int endingRowNumber, String appendedAndCondition, 
    		   LiteralPreparer preparer, List queryParamValues, String parentTypeCode, List parentIDs, Hashtable requestParams, boolean isDrillDownPortlet, boolean isMaxPage)
        throws AppException
    {
        PortletContent portletContent = null;
        String sortColumnAlias = null;
        String sortOrder = null;
        Integer userMaxPageRows = null;
        Hashtable userPortletSortSettings = null;
        LogonPacket lp = null;
        boolean useCachedData = false;
        int tmpStartingRowNumber = startingRowNumber;
        int tmpEndingRowNumber = endingRowNumber;
        boolean doFullLoad = false;
        if(requestParams != null)
        {
            // Only the exact string "Y" turns on cache use. A missing request map leaves it off.
            useCachedData = "Y".equals(requestParams.get("USE_CACHED_DATA"));
            userPortletSortSettings = (Hashtable)requestParams.get("USER_PORTLET_SORT_SETTINGS");
            lp = (LogonPacket)requestParams.get("LOGON_PACKET");
        }
       Cache cache = CacheManager.getDefault().getCache("portletcontent");
       // Drill-down content is never read from, or written to, the shared cache.
       if(isDrillDownPortlet)
            useCachedData = false;
       // userMaxPageRows is read from the user profile only when a logon packet was supplied.
       if(lp != null)
            userMaxPageRows = (Integer)lp.getUserProfilesCapsule().getFieldAt(22);    
            // This check runs whether or not a logon packet was given, and fetches any cached
            // content keyed by this portlet's id.
            if(useCachedData)
            {
                try
                {
                    portletContent = (PortletContent)cache.get(getPortletId());
                }
                catch(CacheException ce)
                {
                    throw new AppException(ce);
                }
             }  

        if(userPortletSortSettings != null)
        {
                
                // Sort settings are keyed by the portlet id as a string. A saved setting forces a
                // full load so the whole result can be sorted.
                PortletSortSetting portletSortInfo = (PortletSortSetting)userPortletSortSettings.get(getPortletId().toString());
                if(portletSortInfo != null)
                {
                    sortColumnAlias = portletSortInfo.getSortColumn();
                    sortOrder = portletSortInfo.getSortOrder();
                    doFullLoad = true;
                }
        }
        // A maximized view of a portlet that has a request-detail column also forces a full load.
        if(getEntityPrimaryIDColumnName(20) != null && isMaxPage)
            doFullLoad = true;

        // A full load always starts from row 1. Only the start row is reset here; the condition
        // below runs either way.
        if(doFullLoad)
            tmpStartingRowNumber = 1;
        	// Fetches fresh content when the cache is off, when nothing is cached, or when a full
        	// load is wanted but the cached content is only partial.
        	if(!useCachedData || portletContent == null || !portletContent.isFullyLoaded() && doFullLoad)
        	{
            	boolean isGanttPortlet = false;
            
            	try
            	{
                	if(!isDrillDownPortlet)
                	{
                    	int thisPortletTypeId = getPortletTypeId().intValue();
                    	// Types 123, 125 and 126 are Gantt chart portlets
						if(123 != thisPortletTypeId && 125 != thisPortletTypeId && 126 != thisPortletTypeId)
                   		{
                        	// For non-Gantt types, an open end (-1) or a full load is capped at
                        	// the global maximum row count. Gantt types keep the requested end
                        	// row.
                        	if(tmpEndingRowNumber == -1 || doFullLoad)
                            	tmpEndingRowNumber = getPortletMaxRows();
                    	}
                		else
                   		{
                        	isGanttPortlet = true;
                    	}
                
                    	// The normal fetch passes this portlet and its own id and type id to the
                    	// agent.
                    	portletContent = getAgent().loadPortletContent(serverCon, getPortletId(), getPortletTypeId(), this, userID, Username, 
                    		tmpStartingRowNumber, tmpEndingRowNumber, preparer, queryParamValues, false, null, null, isMaxPage, requestParams);
                	}
                	else
                	{
                    	// The drill-down fetch passes no portlet, only the given type id, AND
                    	// condition, parent type and parent ids. Its end row is capped in the same
                    	// way.
                    	if(tmpEndingRowNumber == -1 || doFullLoad)
                    	{
                        	tmpEndingRowNumber = getPortletMaxRows();
                    	}
                    	portletContent = getAgent().loadPortletContent(serverCon, null, portletTypeID, null, userID, Username, 
                    		tmpStartingRowNumber, tmpEndingRowNumber, null, queryParamValues, true, 
                        	appendedAndCondition, preparer, true, requestParams, parentTypeCode, parentIDs);
                	}
           	 	}
           		catch(RemoteException re)
            	{
                	throw new AppException(re);
            	}
	            portletContent.setPostProcessingRequired(true);
            	// Records whether all rows were fetched, which the check above uses on a later
            	// cache hit.
            	portletContent.setIsfullyLoaded(doFullLoad);
            	int endingRowNum = getPortletMaxRows();
            	if(isGanttPortlet)
            	{ 
                	// For Gantt types, the end row reported by the content replaces the
                	// endingRowNumber argument. That value is also used below when setting the
                	// displayed window.
                	endingRowNumber = portletContent.getEndingRowNumber();
                	if(endingRowNumber > 1)
                    	endingRowNum = endingRowNumber;
            	}
            	// Marks the data as maxed when the total rows reach the limit. For example, a
            	// limit of 500 with 500 rows gives maxed; 499 rows does not.
            	if(portletContent.getTotalRowCount() >= endingRowNum)
                	portletContent.setPortletDataMaxed(true);
            	else
                	portletContent.setPortletDataMaxed(false);
            	try
            	{
                	PortletContent oldPortletContent = null;
                	if(!isDrillDownPortlet)
                	{
                    	// The fresh content is stored and then read back, so this request uses
                    	// what the cache returns.
                    	cache.put(getPortletId(), portletContent);
                    	oldPortletContent = portletContent;
                    	portletContent = (PortletContent)cache.get(getPortletId());
                	}
                	// If the read-back gives null, a deep clone of the fetched content is used
                	// instead. For drill-down nothing was cached, and the fetched content is kept
                	// as is.
                	if(portletContent == null)
                    	portletContent = (PortletContent)oldPortletContent.deepClone();
                	oldPortletContent = null;
            	}
            	catch(CacheException ce)
             	{
                	throw new AppException(ce);
            	}
        }
        // The window and options below are set per request on whichever content was chosen, cached
        // or fresh.
        portletContent.setStartingRowNumber(startingRowNumber);
        portletContent.setContentForMaxPage(isMaxPage);
        // An open-ended maximized request uses the user's page size. For example, start 11 with 25
        // rows per page gives end row 35.
        if(isMaxPage && endingRowNumber == -1 && userMaxPageRows != null)
            portletContent.setEndingRowNumber((startingRowNumber + userMaxPageRows.intValue()) - 1);
        else
            portletContent.setEndingRowNumber(endingRowNumber);
        if(isMaxPage)
            portletContent.setPostProcessingRequired(true);
        if(sortColumnAlias != null)
        {
            portletContent.setSortColumn(sortColumnAlias);
            // Only "A" means ascending. Any other or null order sorts descending.
            if(sortOrder != null && sortOrder.equals("A"))
                portletContent.setSortInAscendingOrder(true);
            else
                portletContent.setSortInAscendingOrder(false);
            portletContent.setPostProcessingRequired(true);
        }
        int portletTypeId = getPortletTypeId().intValue();
        // Post-processing runs for every type except ids 2 and 13.
        if(2 != portletTypeId && 13 != portletTypeId)
            portletContent.doPostProcessing();
        return portletContent;
       
    }
    public Integer getCopiedFromPortletId()
    {
        return copiedFromPortletId;
    }

    public void setCopiedFromPortletId(Integer copiedFromPortletId)
    {
        this.copiedFromPortletId = copiedFromPortletId;
    }

  
    /**
     * Returns null without a remote call when there is no parent type. Otherwise the agent
     * supplies the parent ids.
     */
    public static List loadDrilldownParentIDs(RemoteServerConnection serverCon, Integer portletTypeID, Integer userID, String appendedAndCondition, LiteralPreparer andCondPreparer, String parentTypeCode)
        throws AppException
    {
        try
        {
            if(parentTypeCode == null)
                return null;
            else
                return getAgent().loadDrilldownParentIDs(serverCon, portletTypeID, userID, appendedAndCondition, andCondPreparer, parentTypeCode);
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    /**
     * Always loads as a drill-down and as a maximized view.
     */
    public PortletContent loadDrilldownContent(RemoteServerConnection serverCon, Integer portletTypeID, Integer userID, String Username, int startingRowNumber, int endingRowNumber, String appendedAndCondition, 
    		LiteralPreparer andCondPreparer, List queryParamValues, String parentTypeCode, List parentIDs, Hashtable requestParams)
        throws AppException
    {
        return loadContent(serverCon, portletTypeID, userID, Username, startingRowNumber, endingRowNumber, appendedAndCondition, andCondPreparer, queryParamValues, parentTypeCode, parentIDs, requestParams, true, true);
    }

    /**
     * The static loaders below each call the agent and wrap any RemoteException in an
     * AppException.
     */
    public static List loadPortletsByTab(RemoteServerConnection serverCon, Integer tabId)
        throws AppException
    {
        try
        {
            return getAgent().loadPortletsByTab(serverCon, tabId);
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    public static List loadSingleInstanceTypesUsed(RemoteServerConnection serverCon, String parentType, Integer parentID, Integer pageID)
        throws AppException
    {
        try
        {
            return getAgent().loadSingleInstanceTypesUsed(serverCon, parentType, parentID, pageID);
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    public static void initializePersonalization(RemoteServerConnection serverCon, Integer pageID, Integer userID, Integer roleID)
        throws AppException
    {
        try
        {
            getAgent().initializePersonalization(serverCon, pageID, userID, roleID);
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    public static void flushPortletsForType(RemoteServerConnection serverCon, Integer portletTypeId)
        throws AppException
    {
        try
        {
            getAgent().flushPortletsForType(serverCon, portletTypeId);
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    /**
     * Looks up the remote agent registered for this class.
     */
    static RemotePortletAgent getAgent()
        throws AppException
    {
        return (RemotePortletAgent)BizBean.getAgent(classForName("com.solbevex.dsh.bean.Portlet"));
    }

    /**
     * Appends the portlet title as a query parameter when the type has a help URL. For example,
     * "help?id=x" with title "Sales" becomes "help?id=x&PORTLET_NAME=Sales". No URL gives null.
     */
    public String getHelpURL()
    {
        String url = getPortletType().getHelpURL();
        if(url != null)
            url = (new StringBuffer()).append(url).append("&PORTLET_NAME=").append(getTitle()).toString();
        return url;
    }

    /**
     * Wide only when the type's default width code is the integer 2. A null code gives false.
     */
    public boolean isWidePortlet()
    {
        Integer defaultWidth = getPortletType().getDefaultWidth().getCodeAsInteger();
        if(defaultWidth != null && defaultWidth.intValue() == 2)
            return true;
        else
            return false;
    }

    /**
     * The first call fetches the limit from the agent. Later calls on any portlet reuse the stored
     * value.
     */
    public int getPortletMaxRows()
    	throws AppException
    {
    	try
    	{
	        if(portletMaxRows == null)
	        	portletMaxRows = getAgent().getPortletMaxRows();
	        return portletMaxRows.intValue();
	    }
	    catch(RemoteException re)
	    {
	        throw new AppException(re);
	    }
	}

        /**
         * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no
         * try block.
         */
        static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
