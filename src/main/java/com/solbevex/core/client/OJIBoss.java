package com.solbevex.core.client;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.BizBeanProvider;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.OJIInternalFrame;
import com.solbevex.core.gui.Workbench;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DPCacheManager;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

/**
 * Entity boss for complex entities represented by the OJIInternalFrame
 */
public class OJIBoss extends BaseBoss implements BizBeanProvider {

	/**
	 * The BizObject that populates the frame.
	 */
	protected BizObject bean;

	/**
	 * The Internal Frame gui.
	 */
	protected OJIInternalFrame frame;

	/**
	 * boolean is this object new or conceptually an update
	 */
	protected boolean isNewEntity;

	/**
	 * Information about our parent, if we have one
	 */
	protected Workbench workbench;

	/**
	 * The dataMap contains all the data fields we are concerned about and how to get them.
	 */
	protected BizBeanPropertyMap dataMap;

	/**
	 * The layoutMap tells us how to the fields are laid-out if they were on a data-driven GUI.
	 */
	protected BizBeanLayoutMap layoutMap;

	/**
	 * Initialize the Boss to handle a new biz object.
	 * 
	 * @param dataMap
	 * @param layoutMap
	 * @throws AppException
	 */
	public void init(BizBeanPropertyMap dataMap, BizBeanLayoutMap layoutMap) throws AppException {
		// Uses the current internalFrameClass, which is OJIInternalFrame unless it has been
		// changed.
		this.init(dataMap, layoutMap, this.internalFrameClass);
	}

	/**
	 * Initialize the Boss to handle a new biz object.
	 * 
	 * @param dataMap
	 * @param layoutMap
	 * @param internalFrameClass
	 * @throws AppException
	 */
	public void init(BizBeanPropertyMap dataMap, BizBeanLayoutMap layoutMap, Class internalFrameClass) throws AppException {
		this.dataMap = dataMap;
		this.layoutMap = layoutMap;
		this.internalFrameClass = internalFrameClass;
		// getNewBean may return null, in which case the frame is populated with null.
		this.bean = getNewBean();
		// A new entity skips locking and is saved without needing a lock.
		this.isNewEntity = true;
		this.frame = createInternalFrame();
		this.frame.populate(bean);
	}

	/**
	 * Initialize the Boss using the specified primary key. Performs a query to get the data from the database.
	 * 
	 * @param dataMap
	 * @param layoutMap
	 * @param primaryKey
	 * @throws RemoteException
	 * @throws AppException
	 */
	public void init(BizBeanPropertyMap dataMap, BizBeanLayoutMap layoutMap, Integer primaryKey) throws RemoteException, AppException {
		this.init(dataMap, layoutMap, internalFrameClass, primaryKey);
	}

	/**
	 * Initialize the Boss using the specified primary key. Performs a query to get the data from the database.
	 * 
	 * @param dataMap
	 * @param layoutMap
	 * @param internalFrameClass
	 * @param primaryKey
	 * @throws RemoteException
	 * @throws AppException
	 */
	public void init(BizBeanPropertyMap dataMap, BizBeanLayoutMap layoutMap, Class internalFrameClass, Integer primaryKey) throws RemoteException,
			AppException {
		this.dataMap = dataMap;
		this.layoutMap = layoutMap;
		this.internalFrameClass = internalFrameClass;
		this.isNewEntity = false;
		// Cleared before loading so that loadEntity does not populate the previous frame with the
		// new bean.
		this.frame = null;
		this.bean = loadEntity(primaryKey);

		this.frame = createInternalFrame();
		this.frame.populate(bean);
	}

	/**
	 * Gets a new instance of the BizBean specified by the dataMap.
	 * 
	 * @return BizBean - a newly allocated BizBean.
	 */
	public BizObject getNewBean() throws AppException {
		BizBean bean;
		try {
			// Any instantiation failure, or a bean that is not a BizObject, yields null rather
			// than an exception.
			bean = (BizBean) dataMap.getBeanClass().newInstance();
			if (!(bean instanceof BizObject)) {
				return null;
			}
			return (BizObject) bean;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * createInternalFrame.
	 * 
	 * @return OJIInternalFrame
	 */
	public OJIInternalFrame createInternalFrame() {
		try {
			// The class needs an accessible no-argument constructor; any failure is rethrown as
			// IllegalArgumentException naming the class.
			OJIInternalFrame internalFrame = (OJIInternalFrame) internalFrameClass.newInstance();
			internalFrame.init(this);
			return internalFrame;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
					"FAILED_TO_DYNAMICALLY_LOAD_CLASS_ERROR.TXT"), new String[] { internalFrameClass.getName() }));
		}
	}

	/**
	 * Load the BizObject being handled by this boss.
	 * 
	 * @param primaryKey
	 * @return the newly loaded BizObject
	 * @throws AppException
	 * @throws RemoteException
	 */
	public BizObject loadEntity(Integer primaryKey) throws AppException, RemoteException {
		Class beanClass = dataMap.getBeanClass();
		BizObject b = Home.load(beanClass, primaryKey, SessionManager.serverCon);
		updateObjectBeforeDisplay(b);
		// On reload the existing frame is repopulated; during init the frame is null here.
		if (frame != null)
			frame.populate(b);
		return b;
	}

	/**
	 * Saves the BizObject being handled by this boss.
	 * 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public void saveEntity() throws AppException, RemoteException {
		// Set the BizObject values from the GUI
		frame.gather();

		// Save the object
		DataPacket packet = Home.save(bean, SessionManager.serverCon);

		// Post-save steps are handed the packet returned by the server.
		postSaveProcess(packet);
	}

	/**
	 * postSaveProcess.
	 */
	protected void postSaveProcess(DataPacket packet) throws AppException, RemoteException {
		frame.postSaveProcess(packet);
	}

	/**
	 * Set the parent workbench information.
	 * 
	 * @param wb
	 */
	public void setWorkbench(Workbench wb) {
		workbench = wb;
	}

	/**
	 * Gets the Workbench associated with this boss.
	 * 
	 * @return Workbench
	 */
	public Workbench getWorkbench() {
		return workbench;
	}

	/**
	 * Return the internal frame.
	 * 
	 * @return OJIInternalFrame
	 */
	public OJIInternalFrame getInternalFrame() {
		return frame;
	}

	/**
	 * getUserPrimaryKey.
	 * 
	 * @return String
	 */
	public String getUserPrimaryKey() {
		Object uk = bean.getUserKey();
		// Non-string keys are converted with toString; a null key stays null.
		if ((uk != null) && !(uk instanceof String)) {
			return uk.toString();
		}
		else {
			return (String) uk;
		}
	}

	/**
	 * Reload the entity using its key.
	 */
	public void reloadEntity() {
		try {
			// Existing entities are reloaded by key and their workbench row is updated; new ones
			// are left to refreshNewEntity.
			if (!isNewEntity()) {
				bean = loadEntity(bean.getKey());
				updateTable();
			}
			else {
				refreshNewEntity();
			}
		}
		catch (AppException e) {
			CLOptionPane.showMessageDialog(frame, e);
		}
		catch (RemoteException e) {
			CLOptionPane.showMessageDialog(frame, e);
		}

	}

	/**
	 * Do any re-loading nessessary for a new entity.
	 * 
	 * @throws AppException
	 */
	protected void refreshNewEntity() throws AppException {
	}

	/**
	 * Default save button.
	 */
	public void defaultSaveEntity() throws AppException, RemoteException {
		// Existing entities may be saved only while this client holds their lock.
		if (isNewEntity || getBizObject().isLocked()) {
			saveEntity();
			isNewEntity = false;

			// Cached data packets and validation IDs are cleared after a save so later lookups see
			// the saved entity.
			DPCacheManager.clearCache();
			ValidationManager.clearValidationIDCache();
			updateTable();
		}
		else {
			CLOptionPane.showMessageDialog(frame, new AppException("KNTA_Messages", "INTERNAL_ERROR", ResourceUtil.getValue("KNTA_Resources",
					"SAVE_UNLOCKED_ENTITY_ERROR.TXT")));
		}
	}

	/**
	 * Update the corresponding table
	 */
	public void updateTable() {
		// Only the workbench table refresh and the bean are passed on; with no workbench this
		// throws a NullPointerException.
		getWorkbench().updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, getBizObject());
	}

	/**
	 * Copy the entity from frame.
	 */
	public void copyEntity() {
		getWorkbench().copyEntityFromDetail(getBizObject());
	}

	/**
	 * Delete the entity from frame.
	 */
	public void deleteEntity() {
		getWorkbench().deleteEntityFromDetail(getBizObject());
	}

	/**
	 * Lock the Biz Object.
	 */
	public void lockEntity() throws LockException, AppException, RemoteException {
		// New entities are never locked, and an already held lock is not requested again.
		if (!isNewEntity && !getBizObject().isLocked()) {
			getBizObject().lock(SessionManager.serverCon);
		}
	}

	/**
	 * Unlock the Biz-Object.
	 */
	public void unlockEntity() throws AppException, RemoteException {
		if (!isNewEntity && getBizObject().isLocked()) {
			getBizObject().unlock();
		}
	}

	/**
	 * Returns BizObject being handled by this boss.
	 * 
	 * @return BizObject
	 */
	public BizObject getBizObject() {
		return bean;
	}

	/**
	 * Gets the bean associated with the BizBeanProvider. This should contain the object that is to be passed to the
	 * GUI.
	 * 
	 * @return BizBean
	 */
	public BizBean getBean() {
		return bean;
	}

	/**
	 * Gives boss subclasses a hook to do something to the object before we display it (e.g. default fields, etc)
	 */
	protected void updateObjectBeforeDisplay(BizObject bean) throws AppException, RemoteException {
	}

	/**
	 * isNewEntity.
	 * 
	 * @return boolean
	 */
	public boolean isNewEntity() {
		return isNewEntity;
	}

	/**
	 * Return true if the user can edit the current object. Checks if the bean is user-editable and if the user has
	 * access rights to it.
	 * 
	 * @return boolean
	 */
	public boolean isEditable() {
		return !isBeanSeedData() && doesUserHaveAccess();
	}

	/**
	 * Returns true if the bean associated with this boss a seed-data bean. Otherwise returns false;
	 * 
	 * @return
	 */
	public boolean isBeanSeedData() {
		// If there is a bean, see if it is seed data
		BizObject b = getBizObject();
		if (b != null) {
			// Get the workbench & see if this bean is seed data.
			Workbench wb = this.getWorkbench();
			// Needs a workbench; a bean with no workbench set throws a NullPointerException here.
			BizBeanDescriptor des = wb.getDescriptor();
			Integer pk = b.getPrimaryKey();
			return des.isSeedData(pk);
		}
		return false;
	}

	/**
	 * Returns true if the user has access privileges to the object associated with this boss.
	 * 
	 * @return
	 */
	public boolean doesUserHaveAccess() {
		// Get the access locks
		int[] accessLocks = this.getDataMap().getAccessLocks();
		// A null lock list means there is no access restriction.
		if (accessLocks == null) {
			return true;
		}
		for (int i = 0; i < accessLocks.length; i++) {
			// Entries of -1 are skipped; unlocking any one of the remaining locks grants access.
			if (accessLocks[i] != -1 && SessionManager.canUserUnlock(accessLocks[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This is the dataMap that controls how data gets to and from the Biz Object. It controls which methods are called
	 * when populating and retrieving the Business Object.
	 * 
	 * @return BizBeanPropertyMap
	 */
	public BizBeanPropertyMap getDataMap() {
		return this.dataMap;
	}

	/**
	 * This is the layoutMap that determines how the GUI gets built.
	 * 
	 * @return BizBeanLayoutMap
	 */
	public BizBeanLayoutMap getLayoutMap() {
		return layoutMap;
	}

	/**
	 * internalFrameClass.
	 */
	protected Class internalFrameClass = OJIInternalFrame.class;
}
