/*
 * Shows a table of charge-code capsules for one parent entity and tracks the user's changes until
 * the parent saves. New rows come from a selection dialog through addEntity and addData. Deleting
 * moves saved capsules into a separate list, and every change rebuilds the table model from
 * dataList. At save time getChildData returns the deleted capsules and every dirty capsule, giving
 * new ones negative temporary keys, and applyReturnData later replaces those keys with the saved
 * ones. Each user change first asks any registered auto-locking listener for a lock, and a state
 * of 0 disables the delete action and double-click editing.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.ReturnDataListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.EntityAdditionPanel;
import com.solbevex.core.gui.EntityQueryPanel;
import com.solbevex.core.gui.EntitySelectionDialogPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.tmg.capsule.EntityChargeCodeCapsule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to its own buttons and serves as the addition target of the selection dialog that doNew
 * opens.
 */
public class ChargeCodeListPanel extends CLPanel implements ActionListener,
		ChildEntityManager, StateListener, ReturnDataListener,
		EntityAdditionPanel {

	public static final String CHARGE_CODE_LIST_PANEL = "Charge Code List Panel";

	private CLButton newButton, deleteButton;

	ChargeCodeTable dataTable;

	/**
	 * Holds the capsules shown, in table row order, so a selected row index points straight into
	 * this list.
	 */
	private List dataList;

	private DefaultBoss boss;

	private EntityChargeCodeCapsule eccCap;

	/**
	 * Set by setState; here it is only compared with 0, which blocks double-click editing and
	 * enabling delete.
	 */
	int state = 1;

	/**
	 * Next temporary primary key for a new capsule; it starts at -1 and counts down across calls
	 * to getChildData, so each new capsule gets a distinct negative key.
	 */
	private int tempIDCounter = -1;

	/**
	 * Maps each temporary key from the latest getChildData to its capsule, so applyReturnData can
	 * find the capsule for every key the save reports back.
	 */
	private Hashtable idCapMap;

	/**
	 * Saved capsules the user removed, flagged deleted so the next getChildData sends them;
	 * applyReturnData clears it.
	 */
	private List deletedCapsules;

	private CLAutoLockingListener listener;

	/**
	 * Column labels and field names for the charge-code selection dialog opened by doNew; built
	 * once when the class loads.
	 */
	public static TableModelColumnMap CHARGE_CODE_COLUMN_MAP = new TableModelColumnMap();

	static {
		CHARGE_CODE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KTMG_Resources",
				"CHARGE_CODE_NAME_COLUMN_LABEL.TXT"), "CHARGE_CODE_NAME");
		CHARGE_CODE_COLUMN_MAP.addColumn(ResourceUtil.getValue(
				"KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"),
				"DESCRIPTION");
		CHARGE_CODE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KTMG_Resources",
				"CHARGE_CODE_CATEGORY_LABEL.TXT"), "CHARGE_CODE_CATEGORY");
		CHARGE_CODE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"DEPARTMENT_COLUMN_HEADER.TXT"), "DEPARTMENT");
		CHARGE_CODE_COLUMN_MAP.addColumn(
				ResourceUtil.getValue("KTMG_Resources", "CLIENT_LABEL.TXT"),
				"CLIENT");
		CHARGE_CODE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources",
				"ENABLED_COLUMN_LABEL.TXT"), "ENABLED_FLAG");
	}

	/**
	 * Constructor for ChargeCodeListPanel
	 */
	public ChargeCodeListPanel() {
		super();

	}

	/**
	 * Must run before the panel is used: it creates a prototype of the named capsule class, whose
	 * column indexes and factory methods the rest of the panel relies on, then builds the table,
	 * buttons and listeners. If the class cannot be created, eccCap stays null.
	 */
	public void init(String entityChargeCodeCapsuleClassName) {
		try {
			eccCap = (EntityChargeCodeCapsule) Class.forName(
					entityChargeCodeCapsuleClassName).newInstance();
		} catch (Exception e) {
			eccCap = null;
		}
		// Starting empty lets delete, getChildData and updateTable work before setChildData
		// supplies data.
		deletedCapsules = new ArrayList(0);
		dataList = new ArrayList(0);
		setLayout(new BorderLayout(0, 0));
		CLScrollPane tableScrollPane = new CLScrollPane();
		tableScrollPane.setBounds(0, 0, 20, 40);
		add("Center", tableScrollPane);
		dataTable = new ChargeCodeTable();
		dataTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
		// setupDataTable reads column info from eccCap, so it has to follow the capsule's
		// creation.
		setupDataTable();
		tableScrollPane.getViewport().add(dataTable);
		add("Center", tableScrollPane);
		add("South", setupButtonPanel());
		// resetButtons and setupListeners use the buttons that setupButtonPanel has just created.
		resetButtons();
		setupListeners();
	}

	// /////////////////////////////////////////////////////////////////////////
	// GUI Setup
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * This returns the panel that contains the buttons for a particular
	 * <code>ChargeCodeListPanel</code>.
	 */
	private CLPanel setupButtonPanel() {
		CLPanel buttonPanel = new CLPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		newButton = new CLButton();
		newButton.setText(ResourceUtil.getValue("KNTA_Resources",
				"NEW_BUTTON_CAPTION.TXT"));
		buttonPanel.add(newButton);

		deleteButton = new CLButton();
		deleteButton.setText(ResourceUtil.getValue("KNTA_Resources",
				"DELETE_BUTTON_CAPTION.TXT"));
		buttonPanel.add(deleteButton);

		return buttonPanel;
	}

	protected void setupDataTable() {
		// The model starts with an empty packet; updateTable later swaps in one built from
		// dataList.
		ChargeCodeTableModel tm = new ChargeCodeTableModel(this,
				new TablePacket(), eccCap.getColumnInfo());
		dataTable.setModel(tm);
		// Several rows may be selected, so doDelete can remove them in one action.
		dataTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		dataTable.setCellSelectionEnabled(false);
		dataTable.setRowSelectionAllowed(true);
		dataTable.setColumnSelectionAllowed(false);
	}

	// /////////////////////////////////////////////////////////////////////////
	// Event Handling
	// /////////////////////////////////////////////////////////////////////////

	public void setupListeners() {
		// Add in the action listeners
		newButton.setActionCommand("New");
		deleteButton.setActionCommand("Delete");

		newButton.addActionListener(this);
		deleteButton.addActionListener(this);

		dataTable.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent event) {
				// An edit starts only on a double-click with exactly one row selected and a state
				// other than 0.
				if (event.getClickCount() == 2
						&& dataTable.getSelectedRows().length == 1) {
					try {
						if (state != 0) {
							doEdit();
						}
					} catch (AppException ae) {
					} catch (LockException le) {
					}
				}
			}
		});

		// Listener checks so buttons do not look enabled if there is no
		// selection associated with them
		ListSelectionModel rowSM = dataTable.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//Ignore extra messages.
				if (e.getValueIsAdjusting())
					return;

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// Delete is enabled only when rows are selected and the state is not 0.
				if (lsm.isSelectionEmpty()) {
					deleteButton.setState(0);
				} else {
					if (state != 0) {
						deleteButton.setState(1);
					}
				}
			}
		});
	}

	public void addAutoLockingListener(CLAutoLockingListener l) {
		listener = l;
	}

	/**
	 * Dispatches on the action commands set in setupListeners; lock and application failures are
	 * shown in a message dialog instead of being passed on.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getActionCommand().equals("New")) {
				doNew();
			} else if (event.getActionCommand().equals("Delete")) {
				doDelete();
			}

		} catch (LockException e) {
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
		}

	}

	/**
	 * Requests a lock first, then opens a selection dialog for entity type 76 with this panel as
	 * the target, so the chosen rows return through addEntity.
	 */
	protected void doNew() throws AppException, LockException {
		fireLockRequest();

		EntityQueryPanel queryPanel = ChargeCodeQueryPanel
				.createEntityQueryPanel();
		EntitySelectionDialogPane entitySelDialog = new EntitySelectionDialogPane(
				this, queryPanel, 76,
				CHARGE_CODE_COLUMN_MAP, false);

		entitySelDialog.showDialog();
	}

	/**
	 * Only requests a lock; no edit dialog is opened here.
	 */
	protected void doEdit() throws AppException, LockException {
		fireLockRequest();
	}

	/**
	 * Reads from a copy of dataList because the selected indices refer to rows before any removal.
	 * With rows 1 and 3 selected in [A,B,C,D], removing B from the live list would shift D to
	 * index 2, but the copy still gives D at 3. Only capsules already saved (isUpdate) go to
	 * deletedCapsules; unsaved new ones are simply dropped.
	 */
	protected void doDelete() throws AppException, LockException {
		fireLockRequest();
		List clones = VectorUtils.cloneList(dataList);
		int[] rows = dataTable.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			EntityChargeCodeCapsule cap = (EntityChargeCodeCapsule) clones
					.get(rows[i]);
			if (cap.isUpdate()) {
				cap.setDeleted(true);
				deletedCapsules.add(cap);
			}
			dataList.remove(cap);
		}
		updateTable();
	}

	/**
	 * Skips null, keeps a capsule only if it is flagged new, and refreshes the table for any
	 * non-null argument.
	 */
	public void addData(EntityChargeCodeCapsule rdcap) {
		if (rdcap == null) {
			return;
		}
		if (rdcap.isNew()) {
			dataList.add(rdcap);
		}
		updateTable();
	}

	public void setBoss(DefaultBoss boss) {
		this.boss = boss;
	}

	/**
	 * First stops open cell editing so typed values reach the capsules, then sums the charge
	 * percent of every enabled, non-deleted capsule. The total must lie within 0.0001 of 100: 60 +
	 * 40 passes, while 60 + 39.5 shows the formatted total 99.5 and vetoes. With no enabled rows,
	 * no check is made.
	 */
	public void validatePercentTotals() throws VetoActionException {
		// take care of current open cell editor
		int[] rows = dataTable.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			dataTable.getCellEditor(i, 1).stopCellEditing();
		}
		int count = 0;
		float percentTotal = 0;
		float epsilon = .0001f;
		for (int i = 0; i < dataList.size(); i++) {
			EntityChargeCodeCapsule eccCap = (EntityChargeCodeCapsule) dataList
					.get(i);
			if (!eccCap.isDeleted() && "Y".equals(eccCap.getEnabledFlag())) {
				//Only count those charge codes that are enabled as valid.
				count++;
				percentTotal += ((Float) eccCap.getFieldAt(eccCap
						.getChargePercentColumnIndex())).floatValue();
			}
		}
		if (count > 0
				&& (percentTotal > (100f + epsilon) || percentTotal < (100f - epsilon))) {
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(),
					ResourceUtil.getMessage("KTMG_Messages",
							"INVALID_CHARGE_CODE_PERCENT_TOTAL"),
					new String[] { NumberFormatter.formatNumber(percentTotal) });
			throw new VetoActionException();
		}
	}

	/**
	 * With no listener registered, no lock is requested and the action proceeds.
	 */
	private void fireLockRequest() throws LockException {
		if (listener != null) {
			listener.requestLock(this);
		}

	}

	/**
	 * Clears the selection first because old row indices may not match the rebuilt packet, then
	 * gives the model a new TablePacket over the current dataList.
	 */
	private void updateTable() {
		dataTable.clearSelection();
		((ChargeCodeTableModel) dataTable.getModel())
				.setTablePacket(new TablePacket(dataList));
	}

	private void resetButtons() {
		deleteButton.setState(0);
	}

	/**
	 * Entity type id, the same 76 that doNew passes to the selection dialog.
	 */
	public int getEntityID() {
		return 76;
	}

	/**
	 * Keeps the given list object itself, so later adds and removes change the caller's list;
	 * deletedCapsules is left as it was.
	 */
	public void setChildData(Object obj) {
		dataList = (List) obj;
		resetButtons();
		updateTable();
	}

	/**
	 * Builds the save list with the deleted capsules first, then each dirty capsule from dataList.
	 * A dirty new capsule is stamped with the session user as creator and last updater, gets the
	 * parent's entity id from the boss's capsule, and receives a temporary negative key recorded
	 * in idCapMap. Two new capsules on the first call would get -1 and -2. setBoss must have been
	 * called first.
	 */
	public Object getChildData() {
		int dataSize = dataList.size();
		int deletedSize = deletedCapsules.size();
		List returnData = new ArrayList(dataSize + deletedSize);

		for (int i = 0; i < deletedSize; i++) {
			returnData.add(deletedCapsules.get(i));
		}
		// A fresh map on each call, so applyReturnData can resolve only the keys issued by this
		// call.
		idCapMap = new Hashtable();
		LockableCapsule lcap = (LockableCapsule) boss.getCapsule();
		for (int i = 0; i < dataSize; i++) {

			EntityChargeCodeCapsule cap = ((EntityChargeCodeCapsule) dataList
					.get(i));
			if (cap.isDirty()) {
				if (cap.isNew()) {
					cap.setFieldAt(eccCap.getCreatedByColumnIndex(),
							SessionManager.getUserID());
					cap.setFieldAt(eccCap.getLastUpdatedByColumnIndex(),
							SessionManager.getUserID());
					cap.setFieldAt(eccCap.getEntityIDColumnIndex(), lcap
							.getFieldAt(eccCap
									.getEntityIDColumnIndexOfParent()));
					Integer id = new Integer(tempIDCounter--);
					cap.setFieldAt(eccCap.getPrimaryKeyColumnIndex(), id);
					idCapMap.put(id, cap);
				}
				returnData.add(cap);
			}

		}
		return returnData;
	}

	public void refresh() {
	}

	/**
	 * Expects a Hashtable from temporary key to saved key. Each matching capsule gets its saved
	 * key and is marked saved and clean, so a later delete keeps it in deletedCapsules and a later
	 * getChildData skips it unless it changes again.
	 */
	public void applyReturnData(Object data) {
		deletedCapsules.clear();
		Hashtable newIdMap = (Hashtable) data;
		Enumeration e = newIdMap.keys();
		while (e.hasMoreElements()) {
			Integer tempID = (Integer) e.nextElement();
			Integer newID = (Integer) newIdMap.get(tempID);
			EntityChargeCodeCapsule cap = (EntityChargeCodeCapsule) idCapMap
					.get(tempID);
			cap.setFieldAt(cap.getPrimaryKeyColumnIndex(), newID);
			cap.setUpdate(true);
			cap.setDirty(false);

		}
		idCapMap.clear();
	}

	/**
	 * Passes the state to the new button and the table; delete gets 1 only with a non-zero state
	 * and a selection, otherwise 0.
	 */
	public void setState(int state) {

		this.state = state;
		newButton.setState(state);
		dataTable.setState(state);
		deleteButton.setState(state != 0
				&& !dataTable.getSelectionModel().isSelectionEmpty() ? 1 : 0);

	}

	/**
	 * A utility method to convert the list of
	 * <code>EntityChargeCodeCapsule</code>s into a list of
	 * <code>ChargeCodeCapsule</code>s.
	 * @return A list of ChargeCodeCapsules
	 */
	public List getEntityCapsules() {
		// With no rows, dataList itself is returned instead of a new list.
		int size = dataList.size();
		if (size == 0) {
			return dataList;
		}
		List ccCaps = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			EntityChargeCodeCapsule cap = (EntityChargeCodeCapsule) dataList
					.get(i);
			ccCaps.add(cap.createChargeCodeCapsule());
		}
		return ccCaps;
	}

	/**
	 * Returns the same list as getEntityCapsules.
	 */
	public List getInclusionCapsules() {
		return getEntityCapsules();
	}

	/**
	 * Called by the selection dialog with the chosen result row indexes. The prototype builds a
	 * capsule from each row, and addData keeps it only if it is flagged new. A null rows list adds
	 * nothing, and the method always returns true.
	 */
	public boolean addEntity(QueryResult results, List rows, Component source) {

		if (rows != null && rows.size() >= 0) {
			for (int i = 0; i < rows.size(); i++) {
				int row = ((Integer) rows.get(i)).intValue();
				addData(eccCap.createEntityChargeCodeCapsule(results, row));
			}
		}
		return true;

	}

	/**
	 * Lets collaborators trigger the same lock request; the source argument is not used.
	 */
	public void fireLockRequest(Object source) throws LockException {
		fireLockRequest();
	}

}
