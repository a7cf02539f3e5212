package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLAbstractSortingTableModel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Panel that can be used to display and maintain a list of 
 * @see com.solbevex.core.util.CodeString objects in a single column.
 */
public class SingleColumnTablePanel extends CLPanel implements ActionListener, StateListener {
	protected CLScrollPane tableScrollPane;
	protected CLTable dataTable;
	private CLPanel buttonPanel;

	private CLButton newButton;
	private CLButton deleteButton;
	private int state = 1;

	// Variables
	protected String componentId;
	protected String autoCompLabel;
	protected boolean currentlyEditing = false;
	protected List data = new ArrayList();

	protected CLAutoLockingListener autoLockingListener;
	protected List dataChangedListeners = new LinkedList();
	protected CLAbstractSortingTableModel dataTableModel;
	protected String columnName = "Data";

	/**
	 * Creates a new panel.
	 * @param componentId the Id used to get the autoComplete object for "uncommitted"
	 * changes
	 * @param autoCompLabel the "label" property to set for the autoComplete object.
	 */
	public SingleColumnTablePanel(String componentId, String autoCompLabel) {
		this.componentId = componentId;
		this.autoCompLabel = autoCompLabel;

		// Layout setup
		this.setLayout(new BorderLayout(0, 0));

		tableScrollPane = new CLScrollPane();
		tableScrollPane.setBounds(0, 0, 20, 40);
		add("Center", tableScrollPane);

		dataTable = new CLTable();
		dataTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
		setupTableModel();

		tableScrollPane.getViewport().add(dataTable);

		buttonPanel = new CLPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		add("South", buttonPanel);

		newButton = new CLButton();
		newButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
		buttonPanel.add(newButton);

		deleteButton = new CLButton();
		deleteButton.setText(ResourceUtil.getValue("KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT"));
		buttonPanel.add(deleteButton);

		newButton.setActionCommand("New");
		deleteButton.setActionCommand("Delete");

		newButton.addActionListener(this);
		deleteButton.addActionListener(this);

		ListSelectionModel rowSM = dataTable.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//Ignore extra messages.
				if (e.getValueIsAdjusting()) {
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				if (lsm.isSelectionEmpty()) {
					deleteButton.setState(0);
				} else if (state != 0) {
					deleteButton.setState(1);
				}
			}
		});

		// The panel starts with no selection and the delete button off.
		resetPanel();
	}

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

	protected void doNew() throws AppException, LockException {
		// Check for locks first
		if (autoLockingListener != null) {
			// The lock is requested before the dialog opens, so a refused lock never shows the
			// dialog.
			autoLockingListener.requestLock(this);
		}

		// Launch the dialog
		CLAutoCompTextField ac = createAutoCompForDialog();
		SingleColumnTableDataDialog dialog = new SingleColumnTableDataDialog(ac, autoCompLabel, this);
		dialog.init();

		// Add data returned
		addToData(dialog.getResult());
	}

	protected void doDelete() throws AppException, LockException {
		// Check for locks first
		if (autoLockingListener != null) {
			// The lock is requested before anything is removed. A listener that refuses throws
			// LockException, which aborts the delete and is shown as a dialog by actionPerformed.
			autoLockingListener.requestLock(this);
		}

		// delete the selected rows.
		int[] rows = dataTable.getSelectedRows();
		List deletedObjs = null;
		// With no row selected, deletedObjs stays null and listeners still get a removal event
		// (type 1) carrying a null list.
		if (rows.length > 0) {
			deletedObjs = new ArrayList(rows.length);
		}
		// Walk the selection from last to first, because each remove shifts later rows up. With
		// rows 1 and 3 selected, removing 3 first leaves row 1 still pointing at the same entry.
		// The removed entries therefore reach listeners in reverse selection order.
		for (int i = rows.length - 1; i >= 0; i--) {
			deletedObjs.add(data.get(rows[i]));
			data.remove(rows[i]);
		}

		resetPanel();
		dataTableModel.fireTableDataChanged();
		// Type 1 marks removed entries; addToData fires type 0 for added ones.
		fireDataChanged(1, deletedObjs);
	}

	/**
	 * Populate the data used by the panel.
	 * @param data A List object containing the data to display in the panel.
	 * The list should contain @see com.solbevex.core.util.CodeStrings.
	 */
	public void populatePanel(List data) {
		resetPanel();
		// The list is refilled in place rather than replaced, because the table model reads this
		// same list object.
		this.data.clear();
		this.data.addAll(data);
		dataTableModel.fireTableDataChanged();
	}

	/**
	 * Get the data displayed by this panel, as a List object containing
	 * @see com.solbevex.core.util.CodeStrings.
	 * @return a List containing the data in this panel.
	 */
	public Object getData() {
		// Returns the live list, so changes made through it show in the table.
		return data;
	}

	/**
	 * Add to the data used in the panel.
	 * @param newData A List object containing the @see com.solbevex.core.util.CodeStrings
	 * to add to the panel.
	 * Entries that are already in the panel are skipped.
	 * @return the entries that were actually added.
	 */
	public List addToData(List newData) {
		List addedData = new LinkedList();
		// A null list changes nothing, fires no event and returns an empty list.
		if (newData != null) {
			for (Iterator i = newData.iterator(); i.hasNext();) {
				CodeString cs = (CodeString)i.next();
				// Uses List.contains, so CodeString equality decides duplicates. Repeats inside
				// newData are also skipped, because each accepted entry joins data before the next
				// check.
				if (!isDuplicate(cs)) {
					addedData.add(cs);
					data.add(cs);
				}
			}
			resetPanel();
			if (!addedData.isEmpty()) {
				dataTableModel.fireTableRowsInserted(data.size() - addedData.size(), data.size() - 1);
			}
			// Listeners receive only the entries actually added, which may be an empty list.
			fireDataChanged(0, addedData);
		}
		return addedData;
	}

	/**
	 * Builds the table model that is used for the dataTable
	 */
	protected void setupTableModel() {
		dataTableModel = new SingleColumnTableModel(this);
		dataTable.setModel(dataTableModel);
	}

	/**
	 * Sets the name to use for the header name for the data column - the default name is simply
	 * "Data"
	 * @param newName The name to use for the column header.
	 */
	public void setColumnName(String newName) {
		// Column 0 always exists because the model reports exactly one column.
		TableColumn column = dataTable.getColumnModel().getColumn(0);
		column.setHeaderValue(newName);
		// Also kept in the field because the model's getColumnName returns it when the header is
		// rebuilt.
		columnName = newName;
	}

	/**
	 * Returns true if the data is already in the panel
	 * @param cs The CodeString to check
	 * @return true if the CodeString already exists in the list.
	 */
	protected boolean isDuplicate(CodeString cs) {
		return data.contains(cs);
	}

	/**
	* Set the panel back to its default state.
	*/
	protected void resetPanel() {
		// Delete is switched off regardless of panel state; it comes back on only through
		// selection or setState(1).
		deleteButton.setState(0);
		dataTable.clearSelection();
		// We don't actually want to change the state of 'new' - this is done via
		// setState by the owner.
	}

	/**
	* Add a lock listener to this component.
	* In the event that the lock cannot be obtained, this listener
	* should throw a LockException, to prevent the component that fired the request from
	* performing its intended action.
	*/
	public void addAutoLockingListener(CLAutoLockingListener l) {
		autoLockingListener = l;
	}

	public void setState(int state) {
		this.state = state;
		// Values other than 0 and 1 are stored but change no component.
		if (state == 0) {
			newButton.setState(0);
			deleteButton.setState(0);
			dataTable.setState(0);
		} else if (state == 1) {
			newButton.setState(1);
			dataTable.setState(1);
			// In state 1, delete is enabled whenever there is any data, even with nothing
			// selected.
			if (data.size() > 0) {
				deleteButton.setState(1);
			} else {
				deleteButton.setState(0);
			}
		}
	}
	
	protected void fireDataChanged(int type, List data) {
		fireSingleColumnTableDataChangedEvent(new SingleColumnTableDataChangedEvent(this, type, data));
	}

	protected void fireSingleColumnTableDataChangedEvent(SingleColumnTableDataChangedEvent evt) {
		for (Iterator i = dataChangedListeners.iterator(); i.hasNext();) {
			SingleColumnTableDataChangedListener listener = (SingleColumnTableDataChangedListener)i.next();
			listener.dataChanged(evt);
		}
	}

	public void addDataChangedListener(SingleColumnTableDataChangedListener l) {
		dataChangedListeners.add(l);
	}

	public void removeDataChangedListener(SingleColumnTableDataChangedListener l) {
		dataChangedListeners.remove(l);
	}

	/**
	 * Used to sort CodeStrings by their meaning
	 */
	protected class CodeStringComparator implements Comparator {
		private int order;
		public CodeStringComparator(boolean ascend) {
			// The sign flips every comparison, so false sorts descending.
			order = ascend ? 1 : -1;
		}
		public int compare(Object o1, Object o2) {
			CodeString cs1 = (CodeString)o1;
			CodeString cs2 = (CodeString)o2;
			// Compares by meaning only, so entries with equal meanings keep no defined relative
			// order beyond what the sort preserves.
			return order * cs1.getMeaning().compareTo(cs2.getMeaning());
		}
	}

	/**
	 * Used to get a CLAutoCompTextField to display in the dialog that allows adding to the list.
	 * Child classes can override this to get a different autocomplete component.
	 */
	protected CLAutoCompTextField createAutoCompForDialog() {
		CLAutoCompTextField ac = new CLAutoCompTextField();
		ac.setComponentID(componentId);
		// Multi mode lets the dialog return several entries at once.
		ac.setMulti(true);
		return ac;
	}
}
