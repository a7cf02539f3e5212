package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.BizObjectBoss;
import com.solbevex.core.client.FieldSecurityPreparseBoss;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DPCacheManager;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.RequestTypeBizBeanDescriptor;
import com.solbevex.crt.bean.RequestTypeDataBean;
import com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule;
import com.solbevex.crt.packet.RTSecurityPreparsePacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Lookup;

import java.util.List;

/**
 * @see com.solbevex.crt.applet.RequestTypeInternalFrame
 */
public class RequestTypeBoss extends BizObjectBoss implements
		RequestTypeBossManageable
{

	// sub bosses array
	protected RequestTypeBossManageable[] tabBosses;

	// main request type data
	protected RequestType requestType = null;

	protected Lookup defaultRequestHeaderType = null;

	protected RequestHeaderType currentRHT = null;

	protected RequestHeaderType previousRHT = null;

	public static final boolean FIRE_BOTH_RHT_UPDATES = true;

	public static final boolean FIRE_ONLY_DEFAULTS_RHT_UPDATE = false;

	protected FieldSecurityPreparseBoss fieldSecurityPreparseBoss;

	private boolean userHasAccess = true;

	private boolean isSeedData = false;

	/*
	 * Constructor
	 */
	public RequestTypeBoss()
	{
		// The sub boss slots start empty; tabs register their bosses through setSubBoss.
		super();
		initSubBossArray();
		fieldSecurityPreparseBoss = new RTFieldSecurityPreparseBoss();
	}

	/**
	 * load a particular request type
	 * 
	 * @param key
	 *            - request type id
	 */
	public void load(Integer key)
			throws com.solbevex.core.server.AppException
	{
		// The class object is loaded once by name and kept in a static field for later loads.
		requestType = (RequestType) Home.load(requestTypeClass == null ? requestTypeClass = loadClass("com.solbevex.crt.bean.RequestType") : requestTypeClass, key, SessionManager.serverCon);
		// sort section layouts
		requestType.sortSectionLayouts();
	}

	/**
	 * reload the request type
	 */
	public void reload()
			throws com.solbevex.core.server.AppException
	{
		load(requestType.getKey());
	}

	/**
	 * initialise the sub boss array.
	 */
	private void initSubBossArray()
	{
		tabBosses = new RequestTypeBossManageable[TOTAL_TAB_BOSS_COUNT];
		for (int i = 0; i < TOTAL_TAB_BOSS_COUNT; i++)
		{
			tabBosses[i] = null;
		}
	}

	/**
	 * method to set this tab's boss ala MVC
	 */
	public void setSubBoss(int subBossIndex, RequestTypeBossManageable subBoss)
	{
		// The index must be below TOTAL_TAB_BOSS_COUNT or the array access throws.
		tabBosses[subBossIndex] = subBoss;
	}

	/**
	 * method to get this sub boss
	 */
	public RequestTypeBossManageable getSubBoss(int subBossIndex)
	{
		return tabBosses[subBossIndex];
	}

	/**
	 * returns the request type beanobject associated with this request type
	 * boss.
	 * 
	 * @return RequestType bean associated with this request type boss
	 */
	public RequestType getRequestType()
	{
		return requestType;
	}

	/**
	 * Get the biz object that this boss is providing the data for and is
	 * responsible for over all.
	 */
	public BizObject getBizObject()
	{
		return (BizObject) requestType;
	}

	/**
	 * @see com.solbevex.core.client.BizObjectBoss#canUserEdit()
	 */
	public boolean canUserEdit()
	{
		// not allowed without access or if seed data
		if (!userHasAccess)
		{
			return false;
		}

		// Seed data is read-only even for users with access; with no request type yet, editing is
		// allowed.
		if ((requestType != null)
				&& RequestTypeBizBeanDescriptor.ME.isSeedData(requestType
						.getKey()))
				return false;
		else
			return true;

	}

	/**
	 * if User Has access to Copy The RQT
	 *
	 * @see com.solbevex.core.client.BizObjectBoss#canUserCopy()
	 */
	public boolean canUserCopy()
	{
		// only users who may unlock request types can copy them
		if (!SessionManager.canUserUnlock(1042))
		{
			return false;
		}
		return true;

	}

	/**
	 * @return the inUse count of this Request Type
	 */
	public int getInUseCount()
			throws AppException
	{
		// A locked request type reports 0 without querying the server.
		if (requestType != null && !requestType.isLocked())
			return requestType.getInUseCount(SessionManager.serverCon);
		else
			return 0;
	}

	/**
	 * This method is invoked when the associated tab is selected/populated
	 */
	public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe,
			int tabIndex)
			throws AppException, RemoteException
	{

		// the layout tab needs the fields tab populated first; the status
		// dependence tab needs both the fields and the status tabs.

		if (tabIndex == LAYOUT_TAB_INDEX)
		{
			tabBosses[FIELDS_TAB_INDEX]
					.displayRequestTypeSubInfo(iframe);
		}
		else if (tabIndex == STATUS_DEPEND_TAB_INDEX)
		{
			tabBosses[FIELDS_TAB_INDEX]
					.displayRequestTypeSubInfo(iframe);
			tabBosses[STATUS_TAB_INDEX]
					.displayRequestTypeSubInfo(iframe);
		}

		/*
		 * delegate the call for proper tab
		 */
		if (tabIndex > -1 && tabIndex < tabBosses.length
				&& tabBosses[tabIndex] != null)
		{
			tabBosses[tabIndex].displayRequestTypeSubInfo(iframe);
		}
	}

	/**
	 * save the request type
	 * 
	 * @param frame
	 *            - main frame for request type.
	 * @exception com.solbevex.core.server.AppException
	 */
	public void save(RequestTypeInternalFrame frame)
			throws com.solbevex.core.server.AppException, RemoteException
	{
		boolean saveNewRequestType = false;
		if (requestType == null)
		{
			requestType = new RequestType();
			saveNewRequestType = true;
		}

		gatherRequestType(frame, requestType);

		// handle user access for new request type;
		// this must be done before sub bosses are gathered.
		if (saveNewRequestType)
		{
			// A new request type always gets a user access boss, even if that tab was never
			// opened, so its data is gathered with the rest.
			if (tabBosses[USER_ACCESS_TAB_INDEX] == null)
			{
				setSubBoss(USER_ACCESS_TAB_INDEX,
						new RequestTypeUserAccessBoss());
			}
		}
		/*
		 * set display columns for the new request types...
		 */
		if (saveNewRequestType)
		{
			// Index 3 is DISPLAY_COLUMNS_TAB_INDEX; as with user access, a new request type always
			// gets a display columns boss whether or not the tab was shown.
			if (tabBosses[3] == null)
			{
				setSubBoss(3, new RequestTypeDisplayColumnsBoss());
			}
		}

		// Sub bosses run in array index order; empty slots are tabs never created and are skipped.
		for (int i = 0; i < tabBosses.length; i++)
		{
			if (tabBosses[i] != null)
			{
				tabBosses[i].gatherRequestType(frame, requestType);
			}
		}

		// get the ownership info for the request type;
		requestType.setOwnership((List) (frame.getOwnershipPanelTab()
				.getChildData()));

		// set entity types to unknown (-1) so that only linked field
		// groups of the header type set them.
		List linkedFieldGroups = SessionManager.sysPlugin.getHeaderTypeFieldGroups(
				requestType.getRequestHeaderType().getCodeAsInteger());
		// clear existing mappings
		requestType.setPFMEntityType(-1);
		// Both entity types are reset first, so a header type with no matching linked field group
		// saves as -1 rather than keeping a stale value.
		requestType.setPMOEntityType(-1);
		// A null list leaves both entity types at -1.
		if (linkedFieldGroups != null)
			for (int i = 0; i < linkedFieldGroups.size(); i++)
			{
				// Each group is checked against both sets; if several match one set, the last
				// match in list order wins.
				HeaderTypesFieldGroupCapsule htfg = (HeaderTypesFieldGroupCapsule) linkedFieldGroups
						.get(i);
				int fgID = ((Integer) htfg
						.getFieldAt(HeaderTypesFieldGroupCapsule.FIELD_GROUP_ID))
						.intValue();
				if (fgID == 6
						|| fgID == 5
						|| fgID == 7)
				{
					requestType.setPMOEntityType(fgID);
				}
				if (fgID == 11
						|| fgID == 12
						|| fgID == 13)
				{
					requestType.setPFMEntityType(fgID);
				}
			}
		// The returned packet carries the server's view of the saved bean plus per-tab return
		// data, ownership and an optional preparse packet.
		DataPacket packet = Home.save(requestType, SessionManager.serverCon);

		// Apply packet to refresh in memory bean.
		requestType.clientApplyReturnPacket(packet);

		// The code string is built after the return packet is applied, so a new request type
		// carries its server-assigned id.
		CodeString rqtCS = new CodeString(requestType.getRequestTypeName(),
				requestType.getRequestTypeId());
		// A new item is first announced and then updated or removed by the enabled flag, so a
		// disabled new request type is added and removed again.
		if (saveNewRequestType)
		{
			ListManager.newItemCreated("REQUEST_TYPE_NAMES", rqtCS);
		}
		if (requestType.getEnabledFlag())
		{
			ListManager.updateListItem("REQUEST_TYPE_NAMES", rqtCS);
		}
		else
		{
			ListManager.removeListItem("REQUEST_TYPE_NAMES", rqtCS);
		}

		// sync the saved ownership entries back into the ownership panel tab
		frame.getOwnershipPanelTab()
				.applyReturnData(packet.getObject("ownership"));

		// Return data is applied to the sub bosses only after the main bean and ownership tab are
		// refreshed.
		for (int i = 0; i < tabBosses.length; i++)
		{
			if (tabBosses[i] != null)
			{
				tabBosses[i].applyRequestTypeReturnPacket(frame, packet);
			}
		}

		// reset the validation cache group ID
		ValidationManager.clearValidationIDCache();

		// clear the dpcache manager
		DPCacheManager.clearCache();

		// start field security preparse if the server returned a packet
		RTSecurityPreparsePacket fspPacket = (RTSecurityPreparsePacket) packet
				.getObject("RTSecurityPreparsePacket");
		// Preparse runs only when the server included a packet; it is given the refreshed bean,
		// not the one sent.
		if (fspPacket != null)
		{
			fspPacket.setRequestType(requestType);
			fieldSecurityPreparseBoss.startPreparse(fspPacket);
		}
	}

	/**
	 * returns the request type packet for saving into the Preview Database Save
	 * stuff seen here is sort of from the save() above but need not save
	 * requirement is simply this
	 */
	public RequestType getRequestPreviewPacket(RequestTypeInternalFrame frame)
			throws AppException
	{

		// checking for previewRt for null value
		RequestType previewRt;
		if (requestType == null)
		{
			// With no loaded request type a blank bean is used; it stays the preview's alone.
			previewRt = new RequestType();
		}
		else
		{
			// Otherwise a deep clone is built, so the preview leaves the loaded request type
			// unchanged.
			previewRt = new RequestType((RequestTypeDataBean) requestType
					.getDataBean().deepClone());
		}

		// gather up requestType data with layout changes included
		// ..using gatherRequestType since it also handles layout
		gatherRequestType(frame, previewRt);

		// set up the special tab data
		previewRt.setRequestTypeAndRequestHeaderTypeFields(frame.getFieldTab()
				.getFields());

		for (int i = 0; i < tabBosses.length; i++)
		{
			if (tabBosses[i] != null)
			{
				tabBosses[i].gatherRequestType(frame, previewRt);
			}
		}
		return previewRt;
	}

	/**
	 * save the preview packet to the database
	 * 
	 * @param rt
	 *            - request type with the altered layout
	 * @return boolean value indicating success
	 */
	public boolean setRequestPreviewPacket(RequestType rt)
			throws AppException, RemoteException
	{
		// Only stores the layout preview under a fixed key; nothing is saved to the request type.
		return SessionManager.riPlugin
				.setLayoutPreviewPacket("REQUEST_TYPE_PREVIEW_PACKET", rt);
	}

	/**
	 * load the data into the RequestTypeInternalFrame.
	 * 
	 * @param frame
	 *            - RequestTypeInternalFrame
	 * @exception com.solbevex.core.server.AppException
	 */
	public void loadData(RequestTypeInternalFrame frame)
			throws com.solbevex.core.server.AppException, RemoteException
	{

		// With no request type loaded, the frame, access flag and seed flag are left as they are.
		if (requestType != null)
		{
			// Header fields are populated before the tabs, so the current request header type is
			// queried before the tab bosses run.
			populateFromRequestType(frame, requestType);

			// populate tabs from request type object
			for (int i = 0; i < tabBosses.length; i++)
			{
				if (tabBosses[i] != null)
				{
					tabBosses[i].populateFromRequestType(frame, requestType);
				}
			}

			frame.getOwnershipPanelTab().setChildData(requestType.getOwnership());
			// Access is taken from the ownership data just set; canUserEdit depends on it.
			userHasAccess = frame.getOwnershipPanelTab().doesUserHaveAccess();

			// isSeedData is only ever set to true here, never cleared by a later load.
			if (RequestTypeBizBeanDescriptor.ME.isSeedData(requestType.getKey()))
				isSeedData = true;

			// Called last so the frame state reflects access and seed status.
			frame.setProperState();
		}
	}

	/**
	 * lock the requesttype object
	 * 
	 * @exception com.solbevex.core.server.AppException
	 */
	public void lock()
			throws com.solbevex.core.db.LockException,
			com.solbevex.core.server.AppException, RemoteException
	{
		try
		{
			// An already locked request type is not locked again.
			if (requestType != null && !requestType.isLocked())
			{
				requestType.lock(SessionManager.serverCon);
			}

			// take a shared lock on the current RHT as well

			RequestHeaderType rht = getCurrentRequestHeaderType();
			if (rht != null && !rht.isLocked())
			{
				// The header type gets only a shared lock, so other request types using it can
				// still lock it shared.
				rht.lockShared(SessionManager.serverCon);
			}

		}
		catch (com.solbevex.core.db.LockException le)
		{
			// unlock on failure before rethrowing
			unLock();
			throw le;
		}
	}

	/**
	 * unlocks the locked requesttype object
	 * 
	 * @exception com.solbevex.core.server.AppException
	 */
	public void unLock()
			throws com.solbevex.core.server.AppException, RemoteException
	{
		if (requestType != null)
		{
			// Called even if lock() never ran or failed partway.
			requestType.unlock();
		}

		RequestHeaderType rht = getCurrentRequestHeaderType();
		if (rht != null)
		{
			rht.unlock();
		}
	}

	/**
	 * populate the components from the request type object
	 * 
	 * @param frame
	 *            - the request type frame
	 * @param loadObject
	 *            - the RequestType object
	 */
	public void populateFromRequestType(RequestTypeInternalFrame frame,
			RequestType loadObject)
	{
		if (loadObject != null)
		{
			CLAutoCompTextField ihtAC = frame.getRequestHeaderTypeAC();

			// detach the listener while populating
			ihtAC.removeAutoCompTextListener(frame);
			populateComponents(frame.getScreenComponents(), loadObject);

			try
			{
				// A failed query is shown to the user rather than thrown, so the listener is
				// always reattached.
				queryCurrentRequestHeaderTypeInfo(ihtAC.getCodeString()
						.getCodeAsInteger());
			}
			catch (Exception e)
			{
				CLOptionPane.showMessageDialog(frame, e);
			}

			ihtAC.addAutoCompTextListener(frame);
		}
	}

	/**
	 * do the data gather.
	 * 
	 * @param frame
	 *            - the request type frame
	 * @param saveObject
	 *            - request type bean object.
	 */
	public void gatherRequestType(RequestTypeInternalFrame frame,
			RequestType saveObject)
	{

		// Fills saveObject itself: save passes requestType, the preview passes its own copy.
		saveObject.setLastUpdatedBy(SessionManager.getUserID());
		gatherData(frame.getScreenComponents(), saveObject);
		saveObject.setMaxBatchNumberUsed(new Integer(
				frame.getMaxBatchesUsed()));
	}

	/**
	 * Default do-nothing methods
	 */
	public void applyRequestTypeReturnPacket(RequestTypeInternalFrame frame,
			DataPacket returnPacket)
	{
		// do nothing.
	}

	public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe)
	{
		// do nothing..
	}

	/*
	 * returns the default request header type lookup, cached after the first
	 * query.
	 */
	public Lookup getDefaultRequestHeaderType()
			throws AppException, RemoteException
	{
		// Cached after the first successful query; a null result is queried again next time.
		if (defaultRequestHeaderType != null)
		{
			return defaultRequestHeaderType;
		}
		else
		{
			defaultRequestHeaderType = SessionManager.riPlugin
					.getDefaultRequestHeaderTypeLookup();

			return defaultRequestHeaderType;
		}
	}

	/*
	 * Querying the Current Request Header Type Info sets the requestHeaderType
	 * data membr to the requestHeaderType corresponding to the passed in
	 * request header type id.
	 */
	public void queryCurrentRequestHeaderTypeInfo(Integer requestHeaderTypeId)
			throws AppException, RemoteException
	{
		if (requestHeaderTypeId == null)
		{
			// A null id falls back to header type id 9.
			requestHeaderTypeId = new Integer(9);
		}
		// The first load does not set previousRHT.
		if (currentRHT == null)
		{
			currentRHT = (RequestHeaderType) Home
					.load(
							requestHeaderTypeClass == null ? requestHeaderTypeClass = loadClass("com.solbevex.crt.bean.RequestHeaderType")
									: requestHeaderTypeClass,
							requestHeaderTypeId, SessionManager.serverCon);
		}
		else
		{
			// On a change the old header type is kept as previousRHT, so both are available to the
			// status dependence tab.
			if (requestHeaderTypeId != (currentRHT.getRequestHeaderTypeId()))
			{
				// remember the previous Request Header Type
				previousRHT = currentRHT;

				currentRHT = (RequestHeaderType) Home
						.load(
								requestHeaderTypeClass == null ? requestHeaderTypeClass = loadClass("com.solbevex.crt.bean.RequestHeaderType")
										: requestHeaderTypeClass,
								requestHeaderTypeId, SessionManager.serverCon);
			}
		}
	}

	/**
	 * @return the current RequestHeaderType
	 */
	public RequestHeaderType getCurrentRequestHeaderType()
	{
		return currentRHT;
	}

	/**
	 * @return the previous Request Header Type
	 */
	public RequestHeaderType getPreviousRequestHeaderType()
	{
		return previousRHT;
	}

	/**
	 * Sets the current RequestHeaderType bean in boss
	 */
	public void setCurrentRequestHeaderType(RequestHeaderType rht)
	{
		currentRHT = rht;
	}

	/**
	 * Sets the previous Request Header Type bean in boss
	 */
	public void setPreviousRequestHeaderType(RequestHeaderType rht)
	{
		previousRHT = rht;
	}

	/**
	 * Method to fire Change RHT event. POSSIBILITIES -- The event would be,
	 * either the Default + RequestHeader Type being changed or just the Default
	 * being changed.
	 */
	public void fireChangeRHTEvent(RequestTypeInternalFrame frame, boolean both)
	{
		// Only the status dependence boss reacts, and only when both is true; if that tab was
		// never created the exception is shown in a dialog.
		if (tabBosses != null)
		{
			try
			{
				// Send RHT change notification only if needed.
				if (both)
				{
					((RequestTypeStatusDependenceBoss) tabBosses[STATUS_DEPEND_TAB_INDEX])
							.handleRHTChange();
				}
			}
			catch (NullPointerException npe)
			{
				CLOptionPane.showMessageDialog(frame, npe);
			}
		}
	}

	/**
	 * returns flag indicating if the current user has access to modify the
	 * request type.
	 */
	public boolean userHasAccess()
	{
		return userHasAccess;
	}

	/**
	 * @return - whether seed data...
	 */
	public boolean isSeedData()
	{
		return isSeedData;
	}

	public FieldSecurityPreparseBoss getFieldSecurityPreparseBoss()
	{
		return fieldSecurityPreparseBoss;
	}

	static Class requestTypeClass;

	static Class requestHeaderTypeClass;

	/**
	 * A missing class becomes an error rather than a checked exception, since these names are
	 * fixed.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException e)
		{
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
