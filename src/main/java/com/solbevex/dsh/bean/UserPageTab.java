/*
 * Wraps a UserPageTabDataBean together with working state used while a dashboard tab is edited:
 * portlet lists per section, portlets queued for deletion or moves, a map from temporary ids to
 * saved ids, and a menu id. The sequence, page, parent id and parent type setters record the
 * current value as a baseline whenever requiresSaving() reports false. applyReturnPacket clears
 * that baseline once a save result is applied. Static methods pass loads, cache flushes and
 * template lookups to the remote agent and turn RemoteException into AppException. The private
 * copy constructor's flag decides whether working state goes with a copy, so deepClone keeps it
 * and prepareForCache drops it.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.packet.TabTemplatePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.dsh.server.RemoteUserPageTabAgent;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * User specific data layouts.
 * 
 */
public class UserPageTab extends BaseUserPageTabBizBean
{
	/** transient结构性属性 */
	private transient List[] portletSections = null;
	private transient boolean portletsLoaded = false;
	/** 需要删除的项 */
	private transient Vector deletedPortlets = null;
	/** 需要移动的项 */
	private transient Vector movedPortlets = null;
	/** id mapping */
	private transient Hashtable idMapping = null;
	/** menuId（结构性属性） */
	private int menuID = -1;
	/** Parent values recorded while the tab had no unsaved changes; cleared once saved. */
	private Integer oldTabSeq = null;
	private Integer oldPageId = null;
	private Integer oldParentId = null;
	private String oldParentTypeCode = null;

	/**
	 * Create a new object.
	 */
	public UserPageTab( RemoteServerConnection serverCon ) throws AppException
	{
		// The data bean class object is looked up once through classForName and kept in the static
		// field, so later constructions reuse it when asking newId for a fresh key. The dashboard
		// update flag on a new tab starts as FALSE.
		setUserPageTabId( newId( userPageTabDataBeanClass == null ? (userPageTabDataBeanClass = classForName("com.solbevex.dsh.bean.UserPageTabDataBean")) : userPageTabDataBeanClass,
				serverCon ) );
		setDashboardUpdateFlag( Boolean.FALSE );
	}

	/**
	 * Wraps an existing data bean.
	 */
	public UserPageTab(UserPageTabDataBean bean)
	{
		super(bean);
	}

	/**
	 * Deep clone.
	 */
	private UserPageTab(UserPageTab c, boolean copyTempData)
	{
		// The data bean is deep cloned so that edits to the copy do not reach the source bean.
		// menuID is copied whether or not working state is copied.
		bean = (UserPageTabDataBean)c.bean.deepClone();
		menuID = c.menuID;

		// When copyTempData is false, the working-state fields and the old parent values keep
		// their declared defaults of null and false.
		if (copyTempData)
		{
			portletsLoaded = c.portletsLoaded;
			// These are shallow copies: the copy gets new containers, but the same Portlet and
			// Integer elements.
			deletedPortlets = (c.deletedPortlets != null) ? (Vector)c.deletedPortlets.clone() : null;
			movedPortlets = (c.movedPortlets != null) ? (Vector)c.movedPortlets.clone() : null;
			idMapping = (c.idMapping != null) ? (Hashtable)c.idMapping.clone() : null;

			// Each non-null section list is rebuilt as a new ArrayList holding the same elements,
			// and null slots stay null. Adding to or removing from a list on the copy therefore
			// leaves the source's lists unchanged.
			portletSections = (c.portletSections != null) ? new List[c.portletSections.length] : null;
			if (portletSections != null)
			{
				for (int i = 0; i < portletSections.length; i++)
				{
					if (c.portletSections[i] != null)
					{
						portletSections[i] = new ArrayList(c.portletSections[i].size());
						for (int j = 0; j < c.portletSections[i].size(); j++)
						{
							portletSections[i]
									.add(c.portletSections[i].get(j));
						}
					}
				}
			}

			oldTabSeq = c.oldTabSeq;
			oldPageId = c.oldPageId;
			oldParentId = c.oldParentId;
			oldParentTypeCode = c.oldParentTypeCode;
		}
	}

	public Object deepClone()
	{
		return new UserPageTab(this, true);
	}

	public void applyReturnPacket(DataPacket packet)
	{
		// If the packet holds no entry for this bean, the data bean is left as it is. The old
		// parent values are cleared in either case, so the next parent change records a fresh
		// baseline.
		DataBeanReturnPacket returnPacket = packet.getDataBeanPacket(this);
		if (returnPacket != null)
			bean.applyReturnPacket(returnPacket);

		oldTabSeq = null;
		oldPageId = null;
		oldParentId = null;
		oldParentTypeCode = null;
	}

	/**
	 * To cache.
	 *
	 * @see BizBean#prepareForCache(RemoteServerConnection)
	 */
	protected BizBean prepareForCache(RemoteServerConnection serverCon)
	{
		// The explicit resets make sure the cached copy carries no working state and no parent
		// baseline, whatever the constructor copies.
		UserPageTab copy = new UserPageTab(this, false);
		copy.portletsLoaded = false;
		copy.deletedPortlets = null;
		copy.movedPortlets = null;
		copy.idMapping = null;
		copy.portletSections = null;
		copy.oldTabSeq = null;
		copy.oldPageId = null;
		copy.oldParentId = null;
		copy.oldParentTypeCode = null;
		return copy;
	}

	/*** Transient fields setter and getter.  */
	public void setPortletSections(List[] portletSections)
	{
		this.portletSections = portletSections;
	}

	public List[] getPortletSections()
	{
		// The array is created on first access with four slots, and every slot starts as null.
		if (portletSections == null)
		{
			portletSections = new List[4];
		}
		return this.portletSections;
	}

	public void setPortletsInSection(List portlets, int section)
	{
		// Sections are numbered from 1, so section 1 is index 0 and section 4 is index 3. This
		// method does not create the array. Call getPortletSections or setPortletSections first,
		// and keep the section within the array's length.
		this.portletSections[section - 1] = portlets;
	}

	public List getPortletsInSection(final int section)
	{
		// Uses the same 1-based indexing and has the same precondition as setPortletsInSection.
		// The result is null for a slot that was never filled.
		return this.portletSections[section - 1];
	}

	public void setPortletsLoaded(boolean portletsLoaded)
	{
		this.portletsLoaded = portletsLoaded;
	}

	public boolean portletsLoaded()
	{
		return this.portletsLoaded;
	}

	public void addPortletToDelete(Portlet portlet)
	{
		// The vector is created on the first add, and the getter returns null until then. Adding
		// the same portlet twice stores it twice.
		if (deletedPortlets == null)
		{
			deletedPortlets = new Vector();
		}
		deletedPortlets.add(portlet);
	}

	public List getPortletsToDelete()
	{
		return this.deletedPortlets;
	}

	public void addMovedPortlet(Portlet portlet)
	{
		if (movedPortlets == null)
		{
			movedPortlets = new Vector();
		}
		movedPortlets.add(portlet);
	}

	public List getMovedPortlets()
	{
		return this.movedPortlets;
	}

	/**
	 * Each Integer id is taken as-is and stored without checks.
	 */
	public void addIDMapping(Integer jsID, Integer realID)
	{
		if (idMapping == null)
		{
			idMapping = new Hashtable();
		}
		// A later mapping for the same jsID replaces the earlier one. Hashtable rejects a null key
		// or value with NullPointerException.
		idMapping.put(jsID, realID);
	}

	public void addIDMapping(Hashtable newMap)
	{
		if (idMapping == null)
		{
			idMapping = new Hashtable();
		}

		Integer key = null;
		Integer value = null;
		// Every entry of newMap is copied, and existing keys are overwritten. Keys and values must
		// be Integer, or the casts fail with ClassCastException.
		Enumeration newKeys = newMap.keys();
		while (newKeys.hasMoreElements())
		{
			key = (Integer)newKeys.nextElement();
			value = (Integer)newMap.get(key);
			idMapping.put(key, value);
		}
	}

	public Integer getMappedID(Integer jsID)
	{
		if (idMapping == null)
		{
			return jsID;
		}
		Integer realID = (Integer)idMapping.get(jsID);
		// An unmapped id passes through unchanged. With the mapping {7 → 120}, 7 returns 120 and
		// 57 returns 57.
		return realID != null ? realID : jsID;
	}

	public void setMenuID(int menuID)
	{
		this.menuID = menuID;
	}

	public int getMenuID()
	{
		return this.menuID;
	}

	// Override methods from bean class.
	public void setTabName(String tabName)
	{
		// The name is trimmed and then written only when it differs from the current one. null
		// clears a non-null name. "  Sales " when the name is already "Sales" makes no setter call
		// at all. A name that trims to "" is still stored.
		if (tabName != null)
		{
			tabName = tabName.trim();
		}

		if (tabName == null && getTabName() != null)
		{
			super.setTabName(null);
		}
		else if (tabName != null && !tabName.equals(getTabName()))
		{
			super.setTabName(tabName);
		}
	}

	/*** Dashboard choose tab temp value setter & getter. */
	public Integer getOldTabSeq()
	{
		return oldTabSeq;
	}

	public Integer getOldPageId()
	{
		return oldPageId;
	}

	public Integer getOldParentId()
	{
		return oldParentId;
	}

	public String getOldParentTypeCode()
	{
		return oldParentTypeCode;
	}

	public boolean hasOldParentValues()
	{
		// Returns true when at least one baseline is non-null. A baseline captured from a field
		// that was itself null does not count.
		return (oldTabSeq != null || oldPageId != null || oldParentId != null || oldParentTypeCode != null);
	}

	public void setTabSeq(Integer tabSeq)
	{
		// The previous value must be read before super.setTabSeq replaces it. Once the tab has
		// unsaved changes, further edits keep the baseline from the first one. The other three
		// parent setters follow the same pattern.
		if (!requiresSaving())
		{
			oldTabSeq = getTabSeq();
		}
		super.setTabSeq(tabSeq);
	}

	public void setPageId(Integer pageId)
	{
		if (!requiresSaving())
		{
			oldPageId = getPageId();
		}
		super.setPageId(pageId);
	}

	public void setParentId(Integer parentId)
	{
		if (!requiresSaving())
		{
			oldParentId = getParentId();
		}
		super.setParentId(parentId);
	}

	public void setParentTypeCode(String parentTypeCode)
	{
		if (!requiresSaving())
		{
			oldParentTypeCode = getParentTypeCode();
		}
		super.setParentTypeCode(parentTypeCode);
	}

	/**
	 * This method is used to retrieve a list of UserPageTab objects given a list of primary keys.
	 */
	public static List load(RemoteServerConnection serverCon, List ids) throws AppException
	{
		try
		{
			return getAgent().load(serverCon, ids);
		}
		catch (RemoteException re)
		{
			throw new AppException(re);
		}
	}

	public static List load(RemoteServerConnection serverCon, String parentTypeCode, Integer parentId,
			Integer pageId) throws AppException
	{
		try
		{
			return getAgent().load(serverCon, parentTypeCode, parentId, pageId);
		}
		catch (RemoteException re)
		{
			throw new AppException(re);
		}
	}

	public static void flushListCache() throws AppException
	{
		try
		{
			getAgent().flushListCache();
		}
		catch (RemoteException re)
		{
			throw new AppException(re);
		}
	}

	public static void flushListCache(Integer userPageTabId) throws AppException
	{
		try
		{
			getAgent().flushListCache(userPageTabId);
		}
		catch (RemoteException re)
		{
			throw new AppException(re);
		}
	}

	public static void flushListCache(String parentTypeCode, Integer parentId, Integer pageId)
			throws AppException
	{
		// A single parent id is wrapped in a one-element array.
		flushListCache(parentTypeCode, new Integer[] {parentId}, pageId);
	}

	public static void flushListCache(String parentTypeCode, Integer[] parentIds, Integer pageId)
			throws AppException
	{
		// The UPT caches are not flushed unless the four-argument overload is called with true.
		flushListCache(parentTypeCode, parentIds, pageId, false);
	}

	public static void flushListCache(String parentTypeCode, Integer[] parentIds, Integer pageId,
			boolean alsoFlushUPTs) throws AppException
	{
		try
		{
			getAgent().flushListCache(parentTypeCode, parentIds, pageId, alsoFlushUPTs);
		}
		catch (RemoteException re)
		{
			throw new AppException(re);
		}
	}

	public static List getTabTemplates(RemoteServerConnection serverCon, String presentationKey)
			throws AppException
	{
		try
		{
			return getAgent().getTabTemplates(serverCon, presentationKey);
		}
		catch (RemoteException re)
		{
			throw new AppException(re);
		}
	}

	public static TabTemplatePacket getTabTemplate(RemoteServerConnection serverCon, String presentationKey,
			int templateID) throws AppException
	{
		try
		{
			return getAgent().getTabTemplate(serverCon, presentationKey, templateID);
		}
		catch (RemoteException re)
		{
			throw new AppException(re);
		}
	}

	static RemoteUserPageTabAgent getAgent() throws AppException
	{
		// The agent is looked up by the UserPageTab class, and the class object is cached in a
		// static field the same way as in the constructor.
		return (RemoteUserPageTabAgent)BizBean.getAgent(userPageTabClass == null ? (userPageTabClass = classForName("com.solbevex.dsh.bean.UserPageTab")) : userPageTabClass);
	}

	public boolean isPartOfModule()
	{
		// This is an exact, case-sensitive match, so a null parent type code gives false.
		return "MODULE_ID".equals(getParentTypeCode());
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			// Turns the checked ClassNotFoundException into an Error, so callers such as the
			// constructor and getAgent need not declare it.
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	static Class userPageTabDataBeanClass;
	static Class userPageTabClass;
}
