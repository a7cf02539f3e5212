/*
 * Shows a scrollable dialog with one checkbox per field group, ticked when that group is enabled
 * for the given requestHeaderTypeID. The constructor merges the loaded and already-dirty
 * header-type capsules into one list per field group, adding disabled dummies where none exist.
 * setupGUI draws a row for each list entry, with its checkbox at the same index. On OK,
 * updateCapsules compares each checkbox with its capsule, flags added or removed groups as dirty,
 * edits the caller's dirtyCaps list in place and collects the changes, which showFieldsGroupDialog
 * returns, or null after Cancel.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;

public class FieldGroupsDialog extends CLDialogPane implements ActionListener {

	protected static final String SPACER = " ";
	protected static final String FIELD_GROUPS_DESC = ResourceUtil.getValue("KCRT_Resources", "FIELD_GROUPS_DESC.TXT");
	protected static final int DESCRIPTION_WRAP_LENGTH = 80;
	protected static final int FIELD_GROUP_WRAP_LENGTH = 60;

	public static String DESCRIPTION_HEADER = ResourceUtil.getValue("KDRV_Resources", "DESCRIPTION_PANEL_TITLE.TXT");
	public static String ENABLED_HEADER = ResourceUtil.getValue("KNTA_Resources", "RPT_ENABLED.TXT");

	/**
	 * One checkbox per entry of capListWithDummies, at the same index; updateCapsules pairs them
	 * by position.
	 */
	private java.util.List checkboxes = null;
	private Integer requestHeaderTypeID;
	/**
	 * One capsule per field group in fieldGroupMap, in name order, built once in the constructor.
	 */
	private java.util.List capListWithDummies = null;
	private java.util.Map fieldGroupMap;
	/**
	 * The caller's own list, not a copy, so additions and removals made in updateCapsules are seen
	 * by the caller.
	 */
	private java.util.List dirtyCaps;
	/**
	 * Capsules whose enabled state the user changed; stays null until OK, and is reset to null by
	 * Cancel.
	 */
	private java.util.List changedCaps;
	private com.solbevex.core.gui.OJIInternalFrame parentFrame;

	/**
	 * Constructor
	 *  
	 */
	public FieldGroupsDialog(Integer requestHeaderTypeID, java.util.Map fieldGroupMap, java.util.List headerTypeFieldGroupCaps, java.util.List dirtyCaps, com.solbevex.core.gui.OJIInternalFrame parentFrame) {
		// fieldGroupMap and requestHeaderTypeID must be set before createListWithDummies runs,
		// because it reads both; parentFrame must be set before setupGUI, which registers it on
		// every checkbox.
		this.requestHeaderTypeID = requestHeaderTypeID;
		this.fieldGroupMap = fieldGroupMap;
		this.capListWithDummies = this.createListWithDummies(headerTypeFieldGroupCaps, dirtyCaps);
		this.dirtyCaps = dirtyCaps;
		this.parentFrame = parentFrame;

		this.setupGUI();
		// Only OK and Cancel are used; both are routed to actionPerformed.
		this.getSaveButton().setVisible(false);
		this.getOkButton().addActionListener(this);
		this.getCancelButton().addActionListener(this);
	}

	protected void setupGUI() {
		this.setDialogTitle(ResourceUtil.getValue("KCRT_Resources", "FIELD_GROUPS.TXT"));

		ComponentFactory factory = SessionManager.getComponentFactory();

		this.setLayout(new BorderLayout(0, 0));

		CLPanel loweredPanel = new CLPanel();

		CLScrollPane scrollPane = new CLScrollPane(loweredPanel);
		scrollPane.setBorder(CLGuiConstant.BEVEL_BORDER_L);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// A 1x1 preferred size keeps the scroll pane from asking for room for every row, so the
		// dialog size from correctDialogSize governs and scroll bars appear as needed.
		scrollPane.setPreferredSize(new Dimension(1, 1));

		this.add(BorderLayout.CENTER, scrollPane);

		com.solbevex.core.util.CLLayout outer = new com.solbevex.core.util.CLLayout(loweredPanel);

		CLPanel descPanel = new CLPanel();
		CLPanel contentPanel = new CLPanel();

		CLLabel spacerLabel = factory.getLabel();
		spacerLabel.setText(SPACER);

		outer.add(spacerLabel, 1, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.HORIZONTAL, java.awt.GridBagConstraints.WEST);
		outer.add(descPanel, 2, 1, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.HORIZONTAL, java.awt.GridBagConstraints.WEST);
		outer.add(contentPanel, 2, 2, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.HORIZONTAL, java.awt.GridBagConstraints.WEST);

		com.solbevex.core.util.CLLayout descPanelLayout = new com.solbevex.core.util.CLLayout(descPanel);
		com.solbevex.core.util.CLLayout contentPanelLayout = new com.solbevex.core.util.CLLayout(contentPanel);

		CLTextArea descriptionTextArea = factory.getTextArea();
		descriptionTextArea.setLineWrap(true);
		descriptionTextArea.setWrapStyleWord(true);
		descriptionTextArea.setEditable(false);
		descriptionTextArea.setEnabled(false);
		descriptionTextArea.setBackground(getBackground());
		descriptionTextArea.setBorder(null);
		descriptionTextArea.setText(FIELD_GROUPS_DESC);

		descPanelLayout.add(descriptionTextArea, 1, 1, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.HORIZONTAL, java.awt.GridBagConstraints.NORTH);
		descPanelLayout.add(new CLLabel(SPACER), 1, 2, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.HORIZONTAL, java.awt.GridBagConstraints.WEST);

		CLLabel curLabel = factory.getLabel();
		curLabel.setText(ENABLED_HEADER);
		contentPanelLayout.add(curLabel, 1, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.VERTICAL, java.awt.GridBagConstraints.WEST, new java.awt.Insets(0, 10, 0, 10));

		curLabel = factory.getLabel();
		curLabel.setText(DESCRIPTION_HEADER);
		contentPanelLayout.add(curLabel, 2, 1, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.HORIZONTAL, java.awt.GridBagConstraints.WEST);

		JSeparator hrule = new JSeparator();
		// Row 1 holds the column headers and row 2 this separator, so capsule rows start at row 3.
		contentPanelLayout.add(hrule, 1, 2, 4, 1, 1.0, 0.0, java.awt.GridBagConstraints.BOTH, java.awt.GridBagConstraints.CENTER);

		// Built in the same order as capListWithDummies so index i of each list refers to the same
		// field group.
		this.checkboxes = new ArrayList(capListWithDummies.size());

		int i = 0;
		for (java.util.ListIterator li = capListWithDummies.listIterator(); li.hasNext();) {

			com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule cap = (com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule) li.next();

			// The box starts ticked exactly when the capsule is enabled, which is the baseline
			// updateCapsules compares against.
			CLCheckBox fgCheckBox = new CLCheckBox("", cap.isEnabled());
			fgCheckBox.setAutoLockingEnabled(true);
			fgCheckBox.addAutoLockingListener(this.parentFrame);
			this.checkboxes.add(fgCheckBox);

			// Row 3 + i: for example, the third capsule (i = 2) goes in row 5, with its label
			// beside it in column 2.
			contentPanelLayout.add((CLCheckBox) this.checkboxes.get(i), 1, 3 + i, 0.0, 0.0, java.awt.GridBagConstraints.VERTICAL, java.awt.GridBagConstraints.CENTER);

			curLabel = factory.getLabel();

			// field 6 of the header type capsule is the field group id
			com.solbevex.core.capsule.FieldGroupCapsule fgCap = (com.solbevex.core.capsule.FieldGroupCapsule) this.fieldGroupMap.get(cap.getFieldAt(com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule.FIELD_GROUP_ID));

			// label and description of the field group
			String text = fgCap.getFieldAt(com.solbevex.core.capsule.FieldGroupCapsule.FIELD_GROUP_NAME) + ":  " + fgCap.getFieldAt(com.solbevex.core.capsule.FieldGroupCapsule.DESCRIPTION);
			// Relies on fieldGroupMap being keyed by each capsule's own field group ID; the text
			// reads as name, colon, two spaces, then the description.
			curLabel.setText(text);
			contentPanelLayout.add(curLabel, 2, 3 + i, 1.0, 0.0, java.awt.GridBagConstraints.HORIZONTAL, java.awt.GridBagConstraints.WEST);
			i++;
		}
	}

	/**
	 * Sets the size of this panel. This can be overridden by extenders
	 *  
	 */
	protected void correctDialogSize() {
		// Fixed size of 600 by 380; the rows scroll within it.
		this.setDialogSize(600, 380);
	}

	/**
	 * @param headerTypeFieldGroupCaps
	 * @param dirtyCaps
	 * @return one capsule per field group, sorted by label
	 */
	public java.util.List createListWithDummies(java.util.List headerTypeFieldGroupCaps, java.util.List dirtyCaps) {

		//place the caps in a map for quick lookup
		java.util.Map capMap = new java.util.HashMap();
		// Indexes the loaded capsules by field group ID; if two share an ID, the later one
		// replaces the earlier.
		for (java.util.ListIterator li = headerTypeFieldGroupCaps.listIterator(); li.hasNext();) {
			com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule cap = (com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule) li.next();
			capMap.put(cap.getFieldAt(com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule.FIELD_GROUP_ID), cap);
		}

		//create map for dirty caps
		java.util.Map dirtyMap = new java.util.HashMap();
		// Dirty capsules are indexed the same way, so an unsaved change for a group can take
		// precedence over the loaded capsule.
		for (java.util.ListIterator li = dirtyCaps.listIterator(); li.hasNext();) {
			com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule cap = (com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule) li.next();
			dirtyMap.put(cap.getFieldAt(com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule.FIELD_GROUP_ID), cap);
		}

		// The key set is used only to size the result list.
		java.util.Set keys = this.fieldGroupMap.keySet();

		Vector fgCaps = new Vector();
		for (Iterator i2 = this.fieldGroupMap.values().iterator(); i2.hasNext();) {
			fgCaps.add(i2.next());
		}
		// Orders field groups by name through FieldGroupCapsuleComparer, which fixes the display
		// and checkbox order.
		com.solbevex.core.util.CLSortMethods.sort(fgCaps, new FieldGroupCapsuleComparer());

		// Exactly one entry per field group in fieldGroupMap; loaded capsules whose group is not
		// in the map are left out.
		java.util.List dummyList = new java.util.ArrayList(keys.size());
		for (int in = 0; in < fgCaps.size(); in++) {
			Integer fieldGroupID = (Integer) ((com.solbevex.core.capsule.FieldGroupCapsule) fgCaps.elementAt(in)).getFieldAt(com.solbevex.core.capsule.FieldGroupCapsule.FIELD_GROUP_ID);
			com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule cap = (com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule) capMap.get(fieldGroupID);
			com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule dirtyCap = (com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule) dirtyMap.get(fieldGroupID);

			// For example, with groups 10 and 20, a loaded capsule for 20 and no dirty ones, group
			// 10 gets a new disabled dummy and group 20's capsule is marked enabled.
			if (dirtyCap != null) {
				//if the fieldgroup has been changed, show the dirty cap
				cap = dirtyCap;
			} else if (cap == null) {
				//no capsule exists for this field group, so add a disabled dummy
				cap = new com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule();
				// A dummy starts disabled with update off, and carries the group and header type
				// IDs so it can be saved later if the user ticks it.
				cap.setEnabled(false);
				cap.setUpdate(false);
				cap.setFieldAt(com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule.FIELD_GROUP_ID, fieldGroupID);
				cap.setFieldAt(com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule.REQUEST_HEADER_TYPE_ID, this.requestHeaderTypeID);
			} else {
				// This marks the caller's own capsule object enabled and for update; it is not
				// copied.
				cap.setEnabled(true);
				cap.setUpdate(true);
			}

			// A dirty capsule is added as it stands, so its current enabled flag decides whether
			// its box starts ticked.
			dummyList.add(cap);
		}

		return dummyList;
	}

	/**
	 * Applies the checkbox states to the capsules; only boxes whose state differs from their
	 * capsule's enabled flag count as changes.
	 */
	public void updateCapsules() {
		this.changedCaps = new ArrayList();

		// Walks both lists by index, relying on setupGUI having made one checkbox per capsule in
		// the same order.
		for (int i = 0; i < this.capListWithDummies.size(); i++) {
			com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule cap = (com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule) this.capListWithDummies.get(i);
			CLCheckBox cb = (CLCheckBox) this.checkboxes.get(i);
			//option turned on
			if (cb.isSelected() && !cap.isEnabled()) {
				if (cap.isDirty()) {
					// This clears the dirty and deleted flags as well as the capsule's place in
					// the list.
					cap.setDirty(false);
					cap.setDeleted(false);
					this.dirtyCaps.remove(cap);
				} else {
					cap.setDirty(true);
					this.dirtyCaps.add(cap);
				}
				this.changedCaps.add(cap);
			}
			//option turned off
			else if (!cb.isSelected() && cap.isEnabled()) {
				if (cap.isDirty()) {
					this.dirtyCaps.remove(cap);
				} else {
					// For example, a loaded, non-dirty capsule the user unticks is marked dirty
					// and deleted, appended to dirtyCaps and recorded in changedCaps.
					cap.setDirty(true);
					cap.setDeleted(true);
					this.dirtyCaps.add(cap);
				}
				this.changedCaps.add(cap);
			}
			// Storing the box state makes the capsule match what the user sees, so running this
			// again finds no further change.
			cap.setEnabled(cb.isSelected());
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Matches the action command strings exactly; any other command does nothing.
		if (cmd.equals("OK")) {
			this.doOK();
		} else if (cmd.equals("Cancel")) {
			this.doCancel();
		}
	}

	/**
	 * Returns whatever changedCaps holds once showDialogPane returns: the list built on OK, or
	 * null after Cancel or if neither ran.
	 */
	public java.util.List showFieldsGroupDialog() {
		super.showDialogPane();
		return this.changedCaps;
	}

	public void doOK() {
		// Capsules are updated before the dialog is hidden, so changedCaps is ready when
		// showFieldsGroupDialog reads it.
		this.updateCapsules();
		this.hideDialogPane();
	}

	public void doCancel() {
		// Null tells the caller nothing changed; capsules and dirtyCaps keep the state the
		// constructor left them in.
		this.changedCaps = null;
		this.hideDialogPane();
	}

	/**
	 * Orders field group capsules by their FIELD_GROUP_NAME field.
	 */
	public static class FieldGroupCapsuleComparer implements java.util.Comparator {
		public int compare(Object obj1, Object obj2) {
			String label1 = (String) ((com.solbevex.core.capsule.FieldGroupCapsule) obj1).getFieldAt(com.solbevex.core.capsule.FieldGroupCapsule.FIELD_GROUP_NAME);
			String label2 = (String) ((com.solbevex.core.capsule.FieldGroupCapsule) obj2).getFieldAt(com.solbevex.core.capsule.FieldGroupCapsule.FIELD_GROUP_NAME);

			// Plain String.compareTo, so it is case-sensitive, with "Zeta" sorting before "alpha",
			// and a null name throws NullPointerException.
			return label1.compareTo(label2);
		}

	}

}
