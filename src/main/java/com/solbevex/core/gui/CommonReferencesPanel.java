package com.solbevex.core.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.FilterCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.RefRelationshipCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.CLReferencesBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.packet.CLRefTypesPacket;
import com.solbevex.core.packet.ReferenceInfoPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.HideableFilter;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ReferenceGuiUtils;
import com.solbevex.core.util.ReferenceObserver;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SpawnInitiator;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.dlv.client.PKGBoss;
import com.solbevex.dlv.gui.PKGDetailInternalFrame;
import com.solbevex.dms.applet.DocumentAppletController;
import com.solbevex.dms.applet.DocumentModel;
import com.solbevex.dms.applet.ReferenceDocumentModelListener;
import com.solbevex.dms.applet.ReferenceDocumentModelListenerNew;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Reference panel for one parent entity: keeps the reference capsules, shows them in the table,
 * locks referenced entities when references are added or removed and tells every registered
 * ReferenceObserver about setup, add, remove, populate and gather events.
 */
public class CommonReferencesPanel extends EntityReferencePanel implements
		CLAutoLocking, CLUnlockingParent, CLAutoLockingListener,
		ReferenceAdditionParent, ViewOnlyListener, StateListener,
		ActionListener, ItemListener, HideableFilter, ComponentListener,
		ParentTabPaneUser {

	public static final String UPDATE_REF = "Select Reference Type";
	public static final String ADD_REF = "Add Reference";
	public static final String REM_REF = "Remove Reference";
	public static final String SETUP_REF = "Setup Reference";

	public static final String ON_POPULATE = "Populate Data";
	public static final String ON_GATHER = "Gather Data";

	public static final int FILTER_DIALOG_WIDTH = ResourceUtil.getValueAsInt(
			"KNTA_Resources", "FILTER_DIALOG_WIDTH.NUM");
	public static final int FILTER_DIALOG_HEIGHT = ResourceUtil
			.getValueAsInt("KNTA_Resources",
					"FILTER_DIALOG_HEIGHT.NUM");

	// shared by all the ref panels
	public static Icon REFERENCE_ICON = IconCreator.createIcon(null,
			ResourceUtil.getValue("KNTA_Resources", "TAB_INDICATOR_ON.IMG"));
	public static Icon NO_REFERENCE_ICON = IconCreator.createIcon(null,
			ResourceUtil.getValue("KNTA_Resources", "TAB_INDICATOR_OFF.IMG"));

	/**
	 * Shared by every panel in the process and only ever decremented, so temporary reference ids
	 * stay negative and never repeat, for example -1, -2, -3 across all panels.
	 */
	private static int tempID = -1;

	protected CLReferencesBoss refBoss = null;
	protected CLComboBox refTypeCombo;
	protected CLButton filterButton;
	protected CLPanel labelPanel = null;
	protected List refTypes = null;

	protected Object returnChildData = null;
	protected CLTabbedPane parentTabPane;

	// the frame that contains the tab in which this panel resides.
	protected CLInternalFrame sourceFrame;

	protected int parentEntityID = -1;
	protected Integer parentInstanceID = new Integer(-1);

	protected BaseBoss entityBoss = null;

	private boolean canUserEdit = true;

	protected FilterDialogPane filterDialogPane = null;
	protected Point filterLocation = null;

	protected Vector referenceObserver = new Vector();
	protected SpawnInitiator referenceSpawner;
	private boolean needSwitchBackToTarget;

	/**
	 * Entity id reported by getEntityID() and used in the filter dialog title; it stays 226 unless
	 * setPanelEntityID() is called.
	 */
	protected int panelEntityID = 226;
	protected Hashtable tokenValueHash; // w/ tokens as keys
	// whether this entity was already dirty before any lock action on
	// itself was performed
	protected boolean isDirtyAlready = false;
	// flag for storing current dirty state of capsules
	protected boolean isDirtyNow = false;

	protected boolean blockableFlag = false;

	protected CLDialogPane referenceDialog = null;
	static Class dateClass;

	/**
	 * 
	 * @param sourceEntityID
	 *            entity id of the parent entity
	 * @param observer
	 *            ReferenceObserver notified of reference changes
	 */
	public CommonReferencesPanel(Integer sourceEntityID,
			ReferenceObserver observer) {
		// No tab pane is attached here, so setIcon() has nothing to update until
		// setParentTabPane() is called.
		this(null, sourceEntityID, observer);
	}

	public CommonReferencesPanel(CLInternalFrame sourceFrame,
			CLTabbedPane tab, Integer sourceEntityID) {
		// sourceFrame must not be null because its boss is read straight away; the frame is stored
		// only after the delegated constructor has run doSetup().
		this(tab, sourceEntityID, ReferenceObserver.NULL_REF_OBSERVER);
		setEntityBoss(sourceFrame.getBoss());
		this.sourceFrame = sourceFrame;
	}

	/**
	 * 
	 * @param tab
	 *            parentTabPane to connect to
	 * @param sourceEntityID
	 *            entity id of the parent entity
	 * @param observer
	 *            ReferenceObserver notified of reference changes
	 */
	public CommonReferencesPanel(CLTabbedPane tab, Integer sourceEntityID,
			ReferenceObserver observer) {
		// The parent entity id has to be set before setupLabelPanel() and doSetup(), because both
		// read it, for the label text and for filtering the reference type combo.
		parentEntityID = sourceEntityID.intValue();
		setupLabelPanel();
		setParentTabPane(tab);

		// do the set-up
		doSetup();

		this.referenceObserver.addElement(observer);

		// The observer is registered before this call so that it receives the setup event.
		notifyReferenceObserver(this.SETUP_REF, null);
	}

	protected CLTable createEntityTable() {
		CLReferencesTable newEntityTable = new CLReferencesTable();
		newEntityTable.setPanel(this);
		// left-align the renderer used for date columns
		((DefaultTableCellRenderer) newEntityTable
				.getDefaultRenderer((dateClass != null) ? dateClass
						: (dateClass = classForName("java.util.Date"))))
				.setHorizontalAlignment(SwingConstants.LEFT);
		return newEntityTable;
	}

	protected void setupLabelPanel() {
		String entityName = EntityInfo.getEntityName(parentEntityID);
		labelPanel = new CLPanel();
		labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		CLLabel activeRefLabel1 = componentFactory.getLabel();
		activeRefLabel1.setText(ResourceUtil.getValue("KNTA_Resources",
				"ACTIVE_CONTROL_REF_LABEL1.TXT"));
		labelPanel.add(activeRefLabel1);

		CLLabel activeRefLabel2 = componentFactory.getLabel();
		activeRefLabel2.setText(ResourceUtil.getValue("KNTA_Resources",
				"ACTIVE_CONTROL_REF_LABEL2.TXT"));
		activeRefLabel2.setCLFont(2);
		labelPanel.add(activeRefLabel2);

		CLLabel activeRefLabel3 = componentFactory.getLabel();

		activeRefLabel3
				.setText(MessageFormatter.formatMessage(ResourceUtil.getValue(
						"KNTA_Resources", "ACTIVE_CONTROL_REF_LABEL3.TXT"),
						entityName));
		labelPanel.add(activeRefLabel3);
		// The label panel goes above the entity buttons and names the parent entity type.
		super.entityButtonPanel.add(BorderLayout.NORTH, labelPanel);
	}

	@Override
	protected void setupLeftButtonPanel() {
		CLLabel newRefLabel = componentFactory.getLabel();
		newRefLabel.setText(ResourceUtil.getValue("KNTA_Resources",
				"NEW_REFERENCE_LABEL_CAPTION.TXT"));
		newRefLabel.setComponentID("ClBsNewRef");
		leftButtonPanel.add(newRefLabel);

		refTypeCombo = componentFactory.getComboBox();
		refTypeCombo.setComponentID("refTypeComponent");
		leftButtonPanel.add(refTypeCombo);
		refTypeCombo.setActionCommand(UPDATE_REF);
		super.setupLeftButtonPanel();
	}

	@Override
	protected void setupRightButtonPanel() {
		filterButton = componentFactory.getButton();
		filterButton.setText(ResourceUtil.getValue("KNTA_Resources",
				"FILTER_BUTTON_CAPTION.TXT"));
		filterButton.setActionCommand("Filter");
		filterButton.setComponentID("ClBsFilter");
		super.rightButtonPanel.add(filterButton);
		// The filter button is created but kept hidden.
		filterButton.setVisible(false);
		super.setupRightButtonPanel();
	}

	/**
	 * Sets up the panel, creates the references boss and fills the reference
	 * type combo.
	 */
	@Override
	protected void doSetup() {
		super.doSetup();
		// The references boss must exist before populateRefTypeCombo(), which loads the reference
		// types through it.
		this.refBoss = new CLReferencesBoss(this);
		populateRefTypeCombo(parentEntityID);
	}

	@Override
	protected void registerListeners() {
		super.registerListeners();
		this.refTypeCombo.addActionListener(this);
		this.refTypeCombo.addItemListener(this);
	}

	protected CLTableModel createTableModel() {
		return new CLReferencesTableModel(this, new TablePacket(entityCapsules),
				CLReferenceCapsule.COL_INFO);
	}

	public void resetNewTargetReferenceDialog() {
		this.referenceSpawner = null;
	}

	public void setReferenceSpawnInitiator(SpawnInitiator spawner) {
		this.referenceSpawner = spawner;
	}

	public CLButton getFilterButton() {
		return filterButton;
	}

	public FilterDialogPane getFilterDialog() {
		return filterDialogPane;
	}

	public void setFilterDialog(FilterDialogPane filterDialogPane) {
		this.filterDialogPane = filterDialogPane;
	}

	public void saveOldLocation() {
		if (filterDialogPane != null) {
			// Remembers the dialog's screen position so that showFilter() can reopen it in the
			// same place.
			filterLocation = filterDialogPane.getCLDialog()
					.getLocationOnScreen();
		}
	}

	public Point getSavedLocation() {
		return filterLocation;
	}

	public int getParentEntityID() {
		return parentEntityID;
	}

	public CLInternalFrame getSourceFrame() {
		return sourceFrame;
	}

	public void showFilter() {
		// nothing to do if there is no filter dialog, it is already showing
		// or the user closed it
		if ((getFilterDialog() == null) || getFilterDialog().isShowing()
				|| getFilterDialog().isClosedByUser()) {
			return;
		}
		// The dialog is shown later on the event thread; the title is built when the runnable
		// runs, so it uses the entity id current at that moment.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getFilterDialog().showDialogPane(
						MessageFormatter.formatMessage(ResourceUtil.getValue(
								"KNTA_Resources",
								"FILTER_DIALOG_TITLE.TXT"), EntityInfo
								.getEntityName(getEntityID())),
						FILTER_DIALOG_WIDTH, FILTER_DIALOG_HEIGHT,
						getSavedLocation());
			}
		});
	}

	public void hideFilter() {
		if ((getFilterDialog() != null) && getFilterDialog().isShowing()) {
			// The location is saved right away, before the dialog is hidden on the event thread
			// later.
			saveOldLocation();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getFilterDialog().hideDialogPane();
				}
			});
		}
	}

	public void componentResized(ComponentEvent event) {
	}

	public void componentMoved(ComponentEvent event) {
	}

	public void componentShown(ComponentEvent event) {
		showFilter();
	}

	public void componentHidden(ComponentEvent event) {
		hideFilter();
	}

	public BaseBoss getEntityBoss() {
		return this.entityBoss;
	}

	public void setEntityBoss(BaseBoss boss) {
		this.entityBoss = boss;
	}

	public void setParentTabPane(CLTabbedPane parentTabPane) {
		this.parentTabPane = parentTabPane;
		setIcon();
	}

	/**
	 * Moves every loaded reference to the new parent instance id without changing each capsule's
	 * dirty flag, so this alone never marks the panel as changed. A null id is stored but capsules
	 * are left as they are.
	 */
	public void setParentInstanceID(Integer id) {
		parentInstanceID = id;
		List references = this.getEntityCapsules();
		if ((references != null) && (parentInstanceID != null)) {
			// Loops from the end to the start; the order does not matter, since no capsule is
			// removed.
			for (int i = references.size() - 1; i >= 0; i--) {
				CLReferenceCapsule curRef = (CLReferenceCapsule) references
						.get(i);
				// modify the instance id only if it's different
				if (!parentInstanceID.equals(curRef
						.getFieldAt(CLReferenceCapsule.SOURCE_ID))) {
					boolean isDirty = curRef.isDirty();
					curRef.setFieldAt(CLReferenceCapsule.SOURCE_ID,
							parentInstanceID);
					curRef.setDirty(isDirty);
				}
			}
		}
	}

	/**
	 * Return the currently active parent instance id for this reference panel.
	 * The parent specifier's capsule key takes precedence, then a positive
	 * parent instance id set via setParentInstanceID(), then this panel's own
	 * instance id.
	 * 
	 * @return Integer for the currently active parent instance id for this
	 *         reference panel.
	 */
	public Integer getParentInstanceID() {
		// 1. parent spec takes first priority
		if (parentSpecifier != null) {
			// A parent specifier whose capsule has no primary key yet returns null even when
			// another id is available; a key that is not numeric throws NumberFormatException.
			String primaryKey = ((LockableCapsule) parentSpecifier
					.getCapsule()).getPrimaryKeyValue();
			return primaryKey == null ? null : Integer.valueOf(primaryKey);
		}
		// 2. next comes the parent instance id set on this reference panel
		if ((parentInstanceID != null) && parentInstanceID.intValue() > 0) {
			return parentInstanceID;
		}
		// 3. finally use its own native instance id
		if (instanceId != null) {
			return instanceId;
		}
		return null;
	}

	public void addReferenceObserver(ReferenceObserver observer) {
		this.referenceObserver.addElement(observer);
	}

	public void clearCapsules() {
		// Drops the capsule list without touching the table model; call applyCapsules() or
		// updateTableModel() to show the change.
		this.entityCapsules = new Vector();
	}

	public void setRefTypesVector(List v) {
		this.refTypes = v;
	}

	public List getRefTypesVector() {
		return this.refTypes;
	}

	/**
	 * this method takes the CLReferenceCapsules in it's entityCapsules variable
	 * and adds them into the CLTableModel that is displayed as the base table
	 */
	public void applyCapsules() {
		this.entityTableModel
				.setTablePacket(new TablePacket(this.entityCapsules));
	}

	/**
	 * Adds a new reference. It returns quietly on null, and also when the reference points back to
	 * the parent instance itself, or when a referenced entity of type 20, 59 or 1 needs a lock and
	 * cannot be locked; in that last case the dirty flag is reset.
	 */
	public void addCapsule(CLReferenceCapsule cap) {
		if (cap == null) {
			return; // nothing to add
		}
		CLReferencesUtils.setTargetActiveFlag(cap);
		// Setting the panel dirty before the lock attempt lets a failed lock undo it through
		// setDirtyNow(false), which for parent entity 1 may release the package lock.
		setDirtyNow(true);
		if (getParentInstanceID() != null) {
			// do nothing if the added reference points back to the parent
			// entity instance, otherwise set the instance ids of this
			// reference to the parent instance id
			if ((cap.getTargetEntityID() == parentEntityID)
					&& getParentInstanceID().equals(cap.getTargetID())) {
				return;
			}
			// Fields 7 and 8 both take the parent instance id, so the reference is tied to the
			// current parent.
			cap.setFieldAt(CLReferenceCapsule.SOURCE_ID,
					getParentInstanceID());
			cap.setFieldAt(CLReferenceCapsule.ORIGINAL_SOURCE_ID,
					getParentInstanceID());
		}
		// try to lock referenced requests, tasks and packages
		int refType = cap.getTargetEntityID();
		if (((refType == 20)
				|| (refType == 59) || (refType == 1))
				&& shouldLockReferencedEntity(cap, null)) {
			if (!lockReferencedEntity(cap)) {
				if (isDirtyNow()) {
					setDirtyNow(false);
				}
				return;
			}
		}
		// set the relationship description for mode codes other than 55 and 56
		int targetTypeCode = Integer.parseInt(cap.getFieldAt(
				CLReferenceCapsule.TARGET_TYPE_CODE).toString());
		if ((targetTypeCode != 55)
				&& (targetTypeCode != 56)) {
			// If the lookup fails, the error is shown but the capsule is still added, without a
			// relationship description.
			try {
				String desc = refBoss.getRelationshipDescriptionByID(
						((CodeString) cap
								.getFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID))
								.getCodeAsInteger());
				desc = CLReferencesUtils.getRelationshipDescription(desc, cap);
				cap.setFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_DESCRIPTION,
						desc);
			} catch (AppException ae) {
				CLOptionPane.showMessageDialog(this, ae);
			} catch (RemoteException re) {
				CLOptionPane.showMessageDialog(this, re);
			}
		}
		// for unsaved changes detection
		setDirtyAlready(true);
		CapsuleUtils.addCapsule(this.entityCapsules, cap);
		this.entityTable.clearSelection();
		notifyReferenceObserver(this.ADD_REF, cap);
	}

	public void addExistingCapsule(CLReferenceCapsule cap) {
		if (cap == null) {
			return; // nothing to add
		}
		// Loaded references go in without locking, dirty flags or observer notification.
		CapsuleUtils.addExistingCapsule(this.entityCapsules, cap);
	}

	/**
	 * Returns this panel as the auto locking listener.
	 */
	public CLAutoLockingListener getAutoLockingListener() {
		return this;
	}

	/**
	 * @param source
	 *            object the request came from.
	 */
	public void requestLock(Object source) throws LockException {
		fireLockRequest(source);
	}

	protected List getFilteredRefTypes(CLRefTypesPacket packet) {
		return packet.getRefTypeVector();
	}

	protected void populateRefTypeCombo(int parentEntityID) {
		// Reference types are loaded from the server only once; after that the cached list is
		// reused. If the server returns an empty packet, the list stays null and the combo stays
		// empty.
		if (this.getRefTypesVector() == null) {
			try {
				CLRefTypesPacket packet = refBoss.loadRefTypes();
				if (packet.size() > 0) {
					this.setRefTypesVector(getFilteredRefTypes(packet));
				}
			} catch (RemoteException e) {
				CLOptionPane.showMessageDialog(this, e);
			} catch (AppException e) {
				CLOptionPane.showMessageDialog(this, e);
			}
		}
		// Items are appended without clearing the combo first, so calling this twice lists each
		// type twice.
		if (this.getRefTypesVector() != null) {
			for (int i = 0; i < this.getRefTypesVector().size(); i++) {
				CodeString cs = (CodeString) this.getRefTypesVector().get(i);
				String code = cs.getCodeAsString();
				// EXISTING_PROGRAM is not offered when the parent entity is 38
				if ("EXISTING_PROGRAM".equals(code)
						&& (parentEntityID == 38)) {
					continue;
				}
				this.refTypeCombo.addItem(this.getRefTypesVector().get(i));
			}
		}
	}

	private List removeRelationshipFromVector(List relationships, Integer relId) {
		for (int i = 0; i < relationships.size(); i++) {
			RefRelationshipCapsule rrc = (RefRelationshipCapsule) relationships
					.get(i);
			CodeString relationship = (CodeString) rrc
					.getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID);
			if (relationship.getCodeAsInteger().equals(relId)) {
				relationships.remove(i);
			}
		}
		return relationships;
	}

	/**
	 * Fills the given CLComboBoxCellEditor with the relationships available
	 * for the capsule in the given row.
	 * 
	 */
	public void populateRefRelCombo(CLComboBoxCellEditor editor, int row) {
		// safeguard if there are no capsules
		if ((this.entityCapsules == null) || (this.entityCapsules.size() == 0)) {
			return;
		}
		CLReferenceCapsule selCapsule = (CLReferenceCapsule) this.entityCapsules
				.get(row);
		List refRelationships = selCapsule.getAvailableRelationships();
		CodeString relationshipType = (CodeString) this.refTypeCombo.getData();
		int sourceEntityId = this.parentEntityID;
		int targetEntityId = selCapsule.getTargetEntityID();

		// The item listener is taken off while the items are rebuilt, so the rebuild does not fire
		// itemStateChanged() for every item added.
		editor.removeItemListener(this);
		editor.removeAllItems();
		for (int i = 0; i < refRelationships.size(); i++) {
			RefRelationshipCapsule rrc = (RefRelationshipCapsule) refRelationships
					.get(i);
			editor.addItem(rrc.getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID));
		}
		editor.addItemListener(this);
	}

	public void updateReferenceRelationship(CLReferenceCapsule refCap,
			CodeString newRel) {
		// Matches references by the id in field 0, which is negative for references not yet saved,
		// and updates only the first match, in column 6.
		for (int i = 0; i < this.entityCapsules.size(); i++) {
			CLReferenceCapsule selCapsule = (CLReferenceCapsule) this.entityCapsules
					.get(i);
			if (selCapsule.getFieldAt(CLReferenceCapsule.REFERENCE_ID).equals(refCap.getFieldAt(CLReferenceCapsule.REFERENCE_ID))) {
				// set new relationship value
				entityTableModel.setValueAt(newRel, i,
						6);
				break;
			}
		}
	}

	/**
	 * Invoked when an item has been selected or deselected; stops any table
	 * editing in progress.
	 * 
	 * @param e
	 *            ItemEvent
	 */
	public void itemStateChanged(ItemEvent e) {
		stopReferenceTableEditing();
	}

	/**
	 * Add autolocking listeners which will be notified of lock requests and
	 * responses.
	 * 
	 * @param l
	 *            CLAutoLockingListener to be notified of locking request
	 *            events.
	 */
	public void addAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.addAutoLockingListener(l);
		// Adding any listener turns on auto-locking for the table; removing one does not turn it
		// off.
		entityTable.setAutoLockingEnabled(true);
		entityTable.addAutoLockingListener(l);
	}

	/**
	 * Remove a LockingListener from the autoLockListeners collection.
	 */
	public void removeAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.removeAutoLockingListener(l);
		entityTable.removeAutoLockingListener(l);
	}

	public boolean shouldLockReferencedEntity(CLReferenceCapsule cap,
			CodeString newRefRelID) {
		return CLReferencesUtils.shouldLockReferencedEntity(cap, newRefRelID);
	}

	public boolean lockReferencedEntity(LockableCapsule cap) {
		return CLReferencesUtils.lockReferencedEntity(cap, entityBoss, this);
	}

	public Hashtable getTokenValueHash() {
		return tokenValueHash;
	}

	public void setTokenValueHash(Hashtable tokenValueHash) {
		this.tokenValueHash = tokenValueHash;
	}

	public void unLockReferencedEntities(List caps) {
		// A null or empty list does nothing.
		if ((caps == null) || (caps.size() == 0)) {
			return;
		}
		for (int i = 0; i < caps.size(); i++) {
			unLockReferencedEntity((LockableCapsule) caps.get(i));
		}
	}

	public void unLockReferencedEntity(LockableCapsule cap) {
		try {
			// Only locked capsules are unlocked; a failed unlock shows an error and does not stop
			// the caller's loop.
			if (cap.isLocked()) {
				SessionManager.unlock(cap);
			}
		} catch (RemoteException re) {
			CLOptionPane.showMessageDialog(this, re);
		}
	}

	/**
	 * Updates the tab icon later on the event thread, depending on whether
	 * there are valid references.
	 */
	protected void setIcon() {
		// Runs later on the event thread; it does nothing when there is no tab pane or when this
		// panel is no longer one of its tabs.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (parentTabPane != null) {
					int index = parentTabPane
							.indexOfComponent(CommonReferencesPanel.this);
					// this panel may no longer be part of the parent
					if (index < 0) {
						return;
					}
					// The tab shows the "on" icon when at least one valid capsule is in the table
					// model, and the "off" icon otherwise.
					if (CapsuleUtils.getNumberOfValidCapsules(entityTableModel
							.getData()) != 0) {
						parentTabPane.setIconAt(index, REFERENCE_ICON);
					} else {
						parentTabPane.setIconAt(index, NO_REFERENCE_ICON);
					}
				}
			}
		});
	}

	/**
	 * @return a List of the Reference capsules of this panel.
	 */
	public List getAllReferences() {
		return this.getEntityCapsules();
	}

	/**
	 * Inform the reference panel object of the returned child data.
	 */
	public void setReturnChildData(Object returnChildData) {
		this.returnChildData = returnChildData;
	}

	protected List resolveSetEntityCapsules(List entityCapsules) {
		return entityCapsules;
	}

	public void setEntityCapsules(List entityCapsules) {
		// Subclasses can replace the list here; observers see the resolved list before the base
		// class stores it.
		entityCapsules = resolveSetEntityCapsules(entityCapsules);
		this.notifyReferenceObserver(this.ON_POPULATE, entityCapsules);

		super.setEntityCapsules(entityCapsules);
	}

	protected List resolveReturnChildData(List entityCapsules) {
		return entityCapsules;
	}

	public Object getChildData() {
		List returnCapsules = resolveReturnChildData(this.entityCapsules);
		this.notifyReferenceObserver(this.ON_GATHER, returnCapsules);
		// Child data set through setReturnChildData() wins over the capsules, but observers are
		// always told about the gather.
		return (this.returnChildData == null) ? returnCapsules
				: this.returnChildData;
	}

	public CLReferencesBoss getBoss() {
		return this.refBoss;
	}

	public CLReferencesBoss getReferencesBoss() {
		return this.getBoss();
	}

	public void setBoss(CLReferencesBoss boss) {
		this.refBoss = boss;
	}

	/**
	 * The id is returned first and then decremented; it is synchronized because tempID is static
	 * and shared by all panels.
	 */
	public synchronized int getTempID() {
		return tempID--;
	}

	protected void removeButtonPressed() {
		int[] selectedRows = entityTable.getSelectedRows();
		if ((selectedRows == null) || (selectedRows.length <= 0)) {
			return;
		}
		List selectedCaps = new ArrayList(selectedRows.length);
		// Capsules are collected in reverse selection order, bottom row first.
		for (int i = selectedRows.length - 1; i >= 0; i--) {
			selectedCaps.add(entityCapsules.get(selectedRows[i]));
		}

		removeCapsules(selectedCaps);
	}

	/**
	 * Removes references. New ones (negative id) are dropped from the list outright. Saved ones
	 * are replaced by a clone that removeCapsule() then processes, after any needed lock on the
	 * referenced entity. A failed lock stops the whole removal without notifying observers, and
	 * earlier items in the loop stay removed.
	 */
	public void removeCapsules(List capsToRemoveList) {
		if ((capsToRemoveList == null) || (capsToRemoveList.size() == 0)) {
			return;
		}
		try {
			setDirtyAlreadyByLock();
			// for saving the state
			boolean orgIsDirtyAlready = isDirtyAlready();
			fireLockRequest(this);
			setDirtyAlready(orgIsDirtyAlready);
			// mark the panel dirty; reset below if a referenced entity
			// cannot be locked
			setDirtyNow(true);

			CLReferenceCapsule[] capsToRemove = (CLReferenceCapsule[]) capsToRemoveList
					.toArray(new CLReferenceCapsule[0]);

			// This vector will be used for firing notification to any observers
			// of what was
			// removed from the Reference.
			Vector removedCapsules = new Vector(capsToRemove.length);
			CLReferenceCapsule cap = null;
			int capIndex = 0;

			for (int i = (capsToRemove.length - 1); i >= 0; i--) {
				FilterCapsule removedCapsule = (FilterCapsule) capsToRemove[i]
						.cloneCapsule();
				removedCapsules.addElement(removedCapsule);

				for (int j = 0; j < this.entityCapsules.size(); j++) {
					cap = (CLReferenceCapsule) this.entityCapsules.get(j);
					if (capsToRemove[i].getFieldAt(CLReferenceCapsule.REFERENCE_ID).equals(cap.getFieldAt(CLReferenceCapsule.REFERENCE_ID))) {
						this.entityCapsules.set(j, removedCapsule);
						capIndex = j;
						break;

					}
				}

				// for recently added association
				if (((Integer) capsToRemove[i].getFieldAt(CLReferenceCapsule.REFERENCE_ID)).intValue() < 0) {
					this.entityCapsules.remove(capIndex);
				} else {

					int refType = capsToRemove[i].getTargetEntityID();
					// if not already locked, set the entity to be locked
					if (!capsToRemove[i].isLocked()
							&& ((refType == 20)
									|| (refType == 59) || (refType == 1))
							&& shouldLockReferencedEntity(capsToRemove[i], null)) {
						if (!lockReferencedEntity(capsToRemove[i])) {
							if (isDirtyNow()) {
								setDirtyNow(false);
							}
							return;
						}
					}

					// for unsaved changes detection
					setDirtyAlready(true);

					CapsuleUtils.removeCapsule(this.entityCapsules,
							removedCapsule);
				}
			}
			notifyReferenceObserver(this.REM_REF, removedCapsules);
			this.entityTable.clearSelection();

			// for 0 rows refreshing.
			updateTableModel();
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	protected void openButtonPressed() {
		try {
			final Component busyComponent = this;
			// Set this component busy while opening the references
			SessionManager.setBusyAndBlock(busyComponent, true);

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					SessionManager.setBusyAndBlock(busyComponent, false);
				}
			});
			fireLockRequest(this);

			CLReferencesUtils.openReference(entityTable, entityCapsules,
					parentEntityID);
		} catch (RemoteException re) {
			CLOptionPane.showMessageDialog(this, re);
		} catch (AppException ae) {
			CLOptionPane.showMessageDialog(this, ae);
		} catch (VetoActionException ve) {
		} catch (LockException le) {
			CLOptionPane.showMessageDialog(this, le);
		}
	}

	void selRefTypeActionPerformed() {
	}

	/**
	 * Returns false and shows a message while a spawned new reference target is still unsaved; it
	 * also records whether handleScreenSwitch() should bring that target frame to the front.
	 */
	public boolean isNewReferenceTargetSaved() {
		if (referenceSpawner != null) {
			String message = MessageFormatter.formatMessage(
					ResourceUtil.getMessage(
							"KNTA_Messages",
							"UNSAVED_NEW_REFERENCE"), referenceSpawner.getRefTargetFrameTitle());

			CLOptionPane.showMessageDialog(this, message);
			needSwitchBackToTarget = true;
			return false;
		}
		needSwitchBackToTarget = false;
		return true;
	}

	/**
	 * Opens the dialog that matches the chosen reference type: new request, new package,
	 * attachment, or search/selection for the rest. If the capsule count grew by the time it
	 * returns, a lock is requested for the panel.
	 */
	protected void addButtonPressed() {
		try {
			int numRefCaps = 0;
			// record the dirty state before any lock is taken
			setDirtyAlreadyByLock();

			if (entityCapsules != null) {
				numRefCaps = entityCapsules.size();
			}

			CodeString relationshipType = (CodeString) this.refTypeCombo
					.getData();
			int sourceEntityId = this.parentEntityID;
			int targetEntityId = CLReferencesUtils
					.decodeReferencedEntityId(relationshipType
							.getCodeAsString());
			final RelationshipComponents relComponents = new RelationshipComponents(
					sourceEntityId, targetEntityId, getParentInstanceID(),
					getBackground());

			List refRelationships = refBoss
					.loadRefRelationships(sourceEntityId, Integer
							.toString(targetEntityId)).getRefRelVector();
			// The boss's relationship list is copied, so the dialog gets its own list to change.
			List refCopy = new Vector(refRelationships.size());
			for (int i = 0; i < refRelationships.size(); i++) {
				refCopy.add(refRelationships.get(i));
			}
			relComponents.setRelationships(refCopy);
			relComponents.addAutoLockingListener(getAutoLockingListener());
			if ("NEW_REQUEST"
					.equals(relationshipType.getCodeAsString())) {
				CLReferenceNewRequestDialog newRequestDialog = new CLReferenceNewRequestDialog(
						new StringBuffer()
								.append(ResourceUtil.getValue("KNTA_Resources",
										"NEW_REFERENCE_LABEL_CAPTION.TXT"))
								.append(" - ")
								.append(relationshipType.getMeaning())
								.toString(), getAutoLockingListener());
				referenceDialog = newRequestDialog;
				newRequestDialog.setReferencePanel(this, unlockingListener);
				newRequestDialog.setRelationshipComponents(relComponents);
				newRequestDialog.setupGui();
				// this call should be made after the referencePanel has been
				// set on the referenceDialog.
				newRequestDialog.showDialogPane();
			}
			else if ("NEW_PACKAGE"
					.equals(relationshipType.getCodeAsString())) {
				CLReferenceNewPackageDialog newPackageDialog = new CLReferenceNewPackageDialog();
				referenceDialog = newPackageDialog;
				newPackageDialog.setDialogTitle(new StringBuffer()
						.append(ResourceUtil.getValue("KNTA_Resources",
								"NEW_REFERENCE_LABEL_CAPTION.TXT"))
						.append(" - ").append(relationshipType.getMeaning())
						.toString());
				newPackageDialog.setReferenceParent(
						this,
						getAutoLockingListener(),
						unlockingListener);
				newPackageDialog
						.setRelationshipComponents(relComponents);
				newPackageDialog.setupGui();
				// this call should be made after the referencePanel has been
				// set on the referenceDialog.
				newPackageDialog
						.showDialogPane(CLReferencesDialog.DIALOG_WIDTH,
								CLReferencesDialog.DIALOG_HEIGHT);
			}
			else if ("ATTACHMENT"
					.equals(relationshipType.getCodeAsString())) {
				DocumentModel model = new DocumentModel();
				model.setReference(true);
				ReferenceDocumentModelListener listener = new ReferenceDocumentModelListenerNew(
						model, this, relComponents);
				model.addDocumentModelListener(listener);
				DocumentAppletController controller = new DocumentAppletController(
						model);
				// this call should be made after document model listener
				// has been set on the DocumentModel.
				controller.openDocument(this);
			} else {
				CLReferencesDialog selectionDialog = new CLReferencesDialog();
				referenceDialog = selectionDialog;
				selectionDialog
						.setReferenceParent(
								this,
								getAutoLockingListener(),
								unlockingListener);
				selectionDialog.setRelationshipComponents(relComponents);
				selectionDialog.setupGui();
				selectionDialog.setDialogTitle(new StringBuffer()
						.append(ResourceUtil.getValue("KNTA_Resources",
								"NEW_REFERENCE_LABEL_CAPTION.TXT"))
						.append(" - ").append(relationshipType.getMeaning())
						.toString());
				// this call should be made after the referencePanel has been
				// set on the referenceDialog.
				if (relationshipType.getCodeAsString().equals("URL")
						|| relationshipType.getCodeAsString().equals(
								"ATTACHMENT")) {
					selectionDialog
							.showDialogPane(
									CLReferencesDialog.ATTACH_URL_DIALOG_WIDTH,
									CLReferencesDialog.ATTACH_URL_DIALOG_HEIGHT);
				} else {
					selectionDialog
							.showDialogPane(CLReferencesDialog.DIALOG_WIDTH,
									CLReferencesDialog.DIALOG_HEIGHT);
				}
			}

			// request a lock if references were added
			if ((entityCapsules != null)
					&& (entityCapsules.size() > numRefCaps)) {
				// for saving the state
				boolean orgIsDirtyAlready = isDirtyAlready;
				fireLockRequest(this);
				setDirtyAlready(orgIsDirtyAlready);
			}
		} catch (RemoteException e) {
			CLOptionPane.showMessageDialog(this, e);
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
		} catch (LockException e) {
		}
	}

	public void closeSelectionDialog() {
		// Close the reference add dialog
		if ((referenceDialog != null) && referenceDialog.isShowing()) {
			referenceDialog.hideDialogPane();
		}
	}

	/**
	 * This method can be used to switch to advanced search after the current
	 * selection dialog has been closed.
	 */
	public void switchToAdvancedSearchDialog(CLReferencesDialog refDialog) {
		int sourceEntityId = refDialog.getSourceEntityId();
		int targetEntityId = refDialog.getTargetEntityId();
		RelationshipComponents components = refDialog
				.getRelationshipComponents();
		// The selection dialog is cancelled before the search opens; only targets 20 and 1 have a
		// search, so for other targets the dialog just closes.
		refDialog.cancelButtonActionPerformed();
		// switch to advanced search.
		if (targetEntityId == 20) {
			ReferenceGuiUtils.showRequestSearchDialog(sourceEntityId,
					components, this);
		} else if (targetEntityId == 1) {
			ReferenceGuiUtils.showPackageSearchDialog(sourceEntityId,
					components, this);
		}

	}

	public void actionPerformed(ActionEvent event) {
		stopReferenceTableEditing();

		// Ignore requests if a new reference has not been saved
		// But still execute requests if user has chosen to cancel a
		// new reference.
		String command = event.getActionCommand();
		// While a spawned new reference target is unsaved, every command except Cancel is
		// redirected to that frame instead of being run.
		if (!"Cancel".equals(command) && !isNewReferenceTargetSaved()) {
			handleScreenSwitch();
		} else if ("Add".equals(command)) {
			// selection dialog - follow parent approach
			super.actionPerformed(event);
		} else if (command.equals(UPDATE_REF)) {
			selRefTypeActionPerformed();
			// handle entity level's buttons - add, remove, etc.
		} else {
			super.actionPerformed(event);
		}
	}

	public void handleScreenSwitch() {
		if (needSwitchBackToTarget && (referenceSpawner != null)) {
			referenceSpawner.switchToTargetFrame();
		}

	}

	/**
	 * The panel is taken off the reference URL supporter first, so it no longer receives that
	 * supporter's events after its source frame has closed.
	 */
	public void notifySpawnedRefForParentClosed() {
		// notify the SmartURL GUI supporter to remove the panel to avoid
		// repeatitive event notification to the same panel and hence repeatitive
		// population of the smart URL components 
		SessionManager.getScreenManager().getReferenceSmartURLSupporter()
				.removeReferenceSource(this);
		if (referenceSpawner != null) {
			referenceSpawner.setRefSourceFrameClosed(true);
		}
	}

	public void notifyReferenceObserver(String event, Object obj) {
		// An observer is called only for event names it knows; unknown events are ignored. The
		// casts expect a capsule for add and update, and a List for the others.
		for (int i = 0; i < referenceObserver.size(); i++) {
			if (this.ADD_REF.equals(event)) {
				((ReferenceObserver) (this.referenceObserver.get(i)))
						.onAddReference(this, (CLReferenceCapsule) obj);
			} else if (this.REM_REF.equals(event)) {
				((ReferenceObserver) (this.referenceObserver.get(i)))
						.onRemoveReference(this, (List) obj);
			} else if (this.UPDATE_REF.equals(event)) {
				((ReferenceObserver) (this.referenceObserver.get(i)))
						.onUpdateReference(this, (CLReferenceCapsule) obj);
			} else if (this.SETUP_REF.equals(event)) {
				((ReferenceObserver) (this.referenceObserver.get(i)))
						.onReferenceSetupGUI(this);
			} else if (this.ON_POPULATE.equals(event)) {
				((ReferenceObserver) (this.referenceObserver.get(i)))
						.onPopulateData(this, (List) obj);
			} else if (this.ON_GATHER.equals(event)) {
				((ReferenceObserver) (this.referenceObserver.get(i)))
						.onGatherData(this, (List) obj);
			}
		}
	}

	/**
	 * Sets the blockable flag.
	 * 
	 * @param bFlag
	 *            boolean
	 */
	public void checkRefresh(boolean bFlag) {
		if (this.blockableFlag != bFlag) {
			this.blockableFlag = bFlag;
		}
	}

	public void refresh(Integer entityID, Integer sourceID) {
		List references = new Vector(10);
		try {
			// If loading fails, references stays an empty vector and nothing is displayed.
			references = refBoss.loadReferences(entityID, sourceID);
			refBoss.displayReferences(references);
		} catch (RemoteException e) {
			CLOptionPane.showMessageDialog(this, new AppException(e));
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * @return CLTable entityTable member of class;
	 */
	public CLTable getTable() {
		return this.entityTable;
	}

	/**
	 * Updates the table model and refreshes the tab icon.
	 */
	@Override
	public void updateTableModel() {
		super.updateTableModel();
		setIcon();
	}

	public ColumnInfo[] getColumnInfo() {
		return CLReferenceCapsule.COL_INFO;
	}

	/**
	 * Turns selected search rows into new references. It returns true for no rows, and false when
	 * the source is not a selection dialog with relationship components, when the primary key is
	 * not REQUEST_ID, PACKAGE_ID or PROJECT_ID, or when the server call fails.
	 */
	public boolean addEntity(QueryResult result, List rows, Component source) {
		if ((rows == null) || (rows.size() == 0)) {
			return true;
		}

		if (!((source instanceof EntitySelectionDialogPane) && (((EntitySelectionDialogPane) source)
				.getRelationshipComponents() != null))) {
			return false;
		}
		RelationshipComponents relComponents = ((EntitySelectionDialogPane) source)
				.getRelationshipComponents();
		// Get target name column which is selected from the search to
		// construct reference name field
		String targetNameColumn = "";
		Integer parameterSetContext = null;
		String primaryKeyName = result.getPrimaryKeyColumnName();
		if (primaryKeyName.equals("REQUEST_ID")) {
			targetNameColumn = "REQUEST_ID";
			parameterSetContext = DBConstants.PARAMETER_SET_CONTEXT_ID_FOR_REQUEST;
		} else if (primaryKeyName.equals("PACKAGE_ID")) {
			targetNameColumn = "PACKAGE_NUMBER";
			parameterSetContext = DBConstants.PARAMETER_SET_CONTEXT_ID_FOR_PACKAGE;
		} else if (primaryKeyName.equals("PROJECT_ID")) {
			targetNameColumn = "PROJECT_NAME";
			// Project rows serve both targets; target 59 gets the task context and other targets
			// get the project context.
			parameterSetContext = (relComponents.getTargetEntityId() == 59) ? DBConstants.PARAMETER_SET_CONTEXT_ID_FOR_TASK
					: DBConstants.PARAMETER_SET_CONTEXT_ID_FOR_PROJECT;
		} else {
			// other primary keys are not handled
			return false;
		}

		Integer sourceEntityId = new Integer(relComponents.getSourceEntityId());
		Integer targetEntityId = new Integer(relComponents.getTargetEntityId());
		String behaviorCode = relComponents.getSelectedBehaviorCode();
		CodeString refRelationshipID = null;
		String relationshipName = null;
		CodeString relationship = relComponents.getSelectedRelationship();
		if (relationship != null) {
			refRelationshipID = relationship;
			relationshipName = relationship.getMeaning();
		}

		Vector referenceInfos = new Vector(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			int row = ((Integer) rows.get(i)).intValue();
			ReferenceInfoPacket infoPacket = new ReferenceInfoPacket(null,
					sourceEntityId, targetEntityId, (Integer) result
							.getPrimaryKey(row), refRelationshipID, null,
					result.getString(targetNameColumn, row), SessionManager
							.getUserID(), behaviorCode);
			infoPacket.setRelationshipName(relationshipName);
			referenceInfos.addElement(infoPacket);
		}
		List newCapsules = null;
		try {
			ReferenceMessagePacket rmPacket = getBoss().getNewReferenceCapsule(
					referenceInfos);
			StringBuffer generalMessage = CLReferencesUtils
					.getReferenceSaveMessage(rmPacket);
			newCapsules = rmPacket.getValidRefs();

			// Server messages about references it rejected are shown, but the valid references are
			// still added.
			if (!generalMessage.toString().trim().equals("")) {
				CLOptionPane.showMessageDialog(source, generalMessage
						.toString());
			}
		} catch (Exception e) {
			CLOptionPane.showMessageDialog(source, e);
			return false;
		}
		// name of the target entity type, stored on each new capsule
		String targetName = CLReferencesUtils.decodeReferencedEntityName(
				relComponents.getTargetEntityId());
		// Assign temp Ids to reference added to allow for multiple reference
		// add to co-exist
		for (int i = 0; i < newCapsules.size(); i++) {
			CLReferenceCapsule newCapsule = (CLReferenceCapsule) newCapsules
					.get(i);
			// context info for attachment (parameterSetContext)
			newCapsule.setFieldAt(
					CLReferenceCapsule.PARAMETER_SET_CONTEXT_ID,
					parameterSetContext);
			// Each new capsule gets a unique negative id so that several unsaved references can
			// exist together, and removal can tell them from saved ones.
			newCapsule.setFieldAt(CLReferenceCapsule.REFERENCE_ID, new Integer(
					getTempID()));
			newCapsule.setFieldAt(CLReferenceCapsule.TARGET_ENTITY_NAME, targetName);
			// addCapsule() can still skip a capsule that points back to the parent, or whose
			// referenced entity cannot be locked.
			addCapsule(newCapsule);
		}
		// Update Table and Icon
		updateTableModel();
		return true;
	}

	public boolean addEntity(QueryResult result, int row, Component source) {
		List rows = new ArrayList(1);
		rows.add(new Integer(row));
		return addEntity(result, rows, source);
	}

	public void setPanelEntityID(int entityID) {
		this.panelEntityID = entityID;
	}

	public int getEntityID() {
		return panelEntityID;
	}

	public void applyReturnData(Object data) {
	}

	public void handlePostSave(BizBean topLevelBean, DataPacket packet) {
	}

	/**
	 * When editing a reference table, this method stops the editing.
	 * @return boolean to indicate whether to proceed with action. We want to
	 *         proceed if the table is not in edit mode or if the edit mode is
	 *         successfully terminated.
	 */
	public boolean stopReferenceTableEditing() {
		// if editing table, stop editing
		if (entityTable.isEditing()) {
			// Returns false when the editor refuses to stop, for example on a value that is not
			// valid; callers that ignore the result go on anyway.
			if (!entityTable.getCellEditor().stopCellEditing()) {
				// stopCellEditing didn't work...don't perform this action
				return false;
			}
		}
		return true;
	}


	/**
	 * Adds a state child that enables the remove button only when all
	 * selected references can be updated.
	 */
	protected void setupCustomStateChildren(StateManager stateManager) {
		stateManager.addStateChild(new StateListener() {
			public void setState(int state) {
				// clear a stale selection when there are no capsules left
				if (getEntityCapsules().isEmpty()
						&& (getTable().getSelectedRowCount() > 0)) {
					getTable().clearSelection();
				}
				int[] rowArray = getTable().getSelectedRows();
				boolean enableRemoveButtion = !viewOnly
						&& (rowArray != null) && (rowArray.length > 0);
				// The remove button is enabled only if every selected row can be updated; the loop
				// stops at the first row that cannot.
				for (int i = 0; enableRemoveButtion && (i < rowArray.length); i++) {
					enableRemoveButtion = canUpdateReference(rowArray[i]);
				}
				entityRemoveButton.setEnabled(enableRemoveButtion);
			}
		});
		// disable state manager optimization for this screen
		stateManager.setOptimize(false);
	}

	public boolean canUpdateReference(int row) {
		// Return true if there is no source packet for parent entities
		// 20 and 1
		Object sourcePacket = null;

		// Parent entity 1 requires the entity boss to be a PKGBoss, or the cast fails.
		if (parentEntityID == 1) {
			sourcePacket = ((PKGBoss) entityBoss).getPKGPacket();
		} else if (parentEntityID == 38) {
			sourcePacket = null;
		}
		// When there is no source packet, parents 20 and 1 always allow updates; other parents go
		// on to the full check.
		if ((sourcePacket == null)
				&& ((parentEntityID == 20) || (parentEntityID == 1))) {
			return true;
		}
		CLReferenceCapsule refCap = (CLReferenceCapsule) entityCapsules
				.get(row);
		boolean enableButton = false;
		try {
			enableButton = !viewOnly
					&& CLReferencesUtils.canUpdateReference(
							(RemoteServerConnection) null, SessionManager
									.getLogonPacket(), sourcePacket, refCap);
		} catch (AppException ex) {
			// If the permission check fails, editing is allowed rather than blocked.
			enableButton = true;
		}
		return enableButton;
	}

	public boolean isEntityRestricted(int row) {
		boolean isAttached;
		CLReferenceCapsule rCap;
		try {
			if (entityCapsules != null) {
				if (entityCapsules.size() > 0) {
					rCap = (CLReferenceCapsule) entityCapsules.get(row);
					// The row is assumed to be in range; an index that is not valid shows an error
					// and returns false.
					isAttached = rCap.isTargetRestricted();
				} else {
					isAttached = false;
				}
			} else {
				isAttached = false;
			}
		} catch (Exception e) {
			CLOptionPane.showMessageDialog(this, e);
			return false;
		}
		return isAttached;
	}

	// get/set for isDirtyAlready/isDirtyNow flags, used for unsaved changes
	// detection

	/**
	 * @return Returns the isDirtyAlready.
	 */
	public boolean isDirtyAlready() {
		return isDirtyAlready;
	}

	/**
	 * @param dirty
	 *            The isDirtyAlready to set.
	 */
	public void setDirtyAlready(boolean dirty) {
		this.isDirtyAlready = dirty;
	}

	/**
	 * Takes isDirtyAlready from the source frame's dirty state before the
	 * lock, for parent entities 20 and 1.
	 */
	public void setDirtyAlreadyByLock() {
		if ((sourceFrame != null)
				&& ((parentEntityID == 20) || (parentEntityID == 1))) {
			// Only a source frame for parent entity 20 or 1 supplies this; otherwise the current
			// value is kept.
			this.isDirtyAlready = sourceFrame.wasDirtyBeforeLock();
		}
	}

	/**
	 * @return Returns the isDirtyNow.
	 */
	public boolean isDirtyNow() {
		return isDirtyNow;
	}

	/**
	 * @param dirty
	 *            The isDirtyNow to set.
	 */
	public void setDirtyNow(boolean dirty) {
		// release the package lock when this panel was not dirty before and
		// is being reset to not dirty
		if ((parentEntityID == 1) && !isDirtyAlready()
				&& !dirty && sourceFrame != null) {
			((PKGDetailInternalFrame) sourceFrame).releaseLock(this);
		}
		this.isDirtyNow = dirty;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, so a class that is missing at run time
			// fails at once.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
