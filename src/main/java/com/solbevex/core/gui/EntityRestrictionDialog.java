/*
 * Lets the user pick several entities in a multi-value auto-complete field and hands them to the
 * owning EntityRestrictionPanel as EntityRestrictionCapsule rows. The constructor takes the label
 * text and component id from the panel, and the field's lock requests are passed back to the
 * panel. Button listeners are attached only while the dialog is shown. OK and Add both turn the
 * field's first three code strings into capsules and merge them into the panel's table. OK then
 * hides the dialog, while Add clears the field and leaves it open.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.EntityRestrictionCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

/**
 * Dialog for picking entities to add to the table of an EntityRestrictionPanel.
 */
public class EntityRestrictionDialog extends CLDialogPane implements ActionListener, CLAutoLockingListener {
	/**
	 * Set to a new Vector by OK and Add, and to null by Cancel and at the start of getResult.
	 */
	private Vector dataVector = null;

	private String autoCompLabel = "";

	private String componentID = "";

	private boolean isTableParentValue = true;

	private EntityRestrictionPanel parentPanel = null;

	private CLCommonPanel commonPanel;

	private CLAutoCompTextField dataAutoCompTF;

	private CLLabel dataLabel;
	protected String VISIBLE_Y = ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT");
	protected String VISIBLE_N = ResourceUtil.getValue("KNTA_Resources", "N_NO.TXT");
	protected boolean lockFlag = true;

	/**
	 * @param parentPanel  the panel whose table receives the selected entities
	 */
	public EntityRestrictionDialog(final EntityRestrictionPanel parentPanel) {
		this.parentPanel = parentPanel;
		// The dialog is its own panel, so layout and standard buttons are addressed through
		// commonPanel.
		commonPanel = this;
		commonPanel.setPreferredSize(new Dimension(ResourceUtil.getValueAsInt("KNTA_Resources", "ENTITY_RES_DIALOG_WIDTH.NUM"),
				ResourceUtil.getValueAsInt("KNTA_Resources", "ENTITY_RES_DIALOG_HEIGHT.NUM")));
		// initLayout reads label text and ids from parentPanel, so it must run after parentPanel
		// is assigned.
		initLayout();
	}

	protected void initLayout() {
		autoCompLabel = parentPanel.getDialogAutoCompLabel();
		componentID = parentPanel.getDialogComponentId();
		// Set common panel layout
		final CLLayout layout = new CLLayout(commonPanel);
		final ComponentFactory factory = SessionManager.getComponentFactory();
		// Set label pane
		dataLabel = factory.getLabel();
		dataLabel.setComponentID(componentID);
		dataLabel.setText(autoCompLabel);		
		dataLabel.setRequired(true);
		dataLabel.getWidth();	
		layout.add(dataLabel, dataLabel.getWidth());
		// Set AutoCompleteTextPane
		dataAutoCompTF = factory.getAutoCompTextField();
		dataAutoCompTF.setComponentID(dataLabel.getComponentID());
		// Multi mode lets the field hold several values; gatherData splits them with
		// MultiUtils.parseWithNull.
		dataAutoCompTF.setMulti(true);
		layout.add(dataAutoCompTF, 2, 1, 3, 1, 2.0, 2.0, 2, 10);
		// Only the caption changes; the button's command stays "Save", which actionPerformed
		// routes to ACTION_ADD_performed.
		commonPanel.getStandardButton("Save").setLabel(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
		// Set label for error message
		dataAutoCompTF.setLabelName(dataLabel);
		dataAutoCompTF.setPlugin(SessionManager.sysPlugin);
		dataAutoCompTF.setCompName(dataAutoCompTF.getComponentID());
		// Lock requests from the field reach requestLock below, which forwards them to the panel.
		dataAutoCompTF.addAutoLockingListener(this);
		dataAutoCompTF.setAutoLockingEnabled(true);
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		if (event.getActionCommand().equals("OK")) {
			ACTION_OK_performed(event);
		} else if (event.getActionCommand().equals("Cancel")) {
			ACTION_CANCEL_performed(event);
		} else if (event.getActionCommand().equals("Save")) {
			ACTION_ADD_performed(event);
		}
	}

	protected void ACTION_OK_performed(final ActionEvent event) {
		try {
			dataVector = new Vector();
			// A validation failure throws before any row is added; the empty catch leaves the
			// dialog open with its input intact.
			gatherData(dataVector);
			parentPanel.addRowsToTable(dataVector);
			setVisible(false);
		} catch (final InvalidDataException e) {
		}
	}

	protected void ACTION_CANCEL_performed(final ActionEvent event) {
		// lockFlag comes from isParentFrameLocked when the dialog was shown; only when it is false
		// does Cancel ask the panel to release the lock.
		if (lockFlag == false) {
			parentPanel.releaseLock(this);
		}
		dataVector = null;
		setVisible(false);
	}

	protected void ACTION_ADD_performed(final ActionEvent event) {
		// After an Add, a later Cancel in the same showing does not call releaseLock.
		lockFlag = true;
		try {
			dataVector = new Vector();
			gatherData(dataVector);
			parentPanel.addRowsToTable(dataVector);
			init();
		} catch (final InvalidDataException e) {
		}
	}

	public void init() {
		dataAutoCompTF.setData(null);
	}

	public List getResult() {
		dataVector = null;
		setVisible(true);
		// Returns dataVector as it stands once setVisible(true) returns: null unless OK or Add has
		// run by then.
		return dataVector;
	}

	protected void gatherData(final List dataVector) throws InvalidDataException {
		// Marks the field required under the label's text, so validateData can throw
		// InvalidDataException when nothing is chosen.
		dataAutoCompTF.setRequired(true, dataLabel.getText());
		dataAutoCompTF.validateData();

		final int NUM_CS_COUNT = 3;
		Vector autoCompData = dataAutoCompTF.codeVector;
		CodeString data = null;
		// With fewer than three code strings nothing is added and no exception is thrown, so the
		// result is empty.
		if (autoCompData.size() >= NUM_CS_COUNT) {
			/*
			 * The first three CodeString objects hold the entity ids and names, the entity descriptions and the
			 * enabled flags. Any further elements are ignored here.
			 */

			String convertedString=((CodeString) autoCompData.get(2)).getMeaning();
      // replace Y__FLAG and N__FLAG with the localized yes/no text
      convertedString = StringUtils.replaceString(convertedString, "Y__FLAG", VISIBLE_Y);
				convertedString = StringUtils.replaceString(convertedString, "N__FLAG", VISIBLE_N);
          // The same first CodeString supplies ids from its code and names from its meaning,
          // parsed in parallel.
          String[] entityIds = MultiUtils.parseWithNull(((CodeString) autoCompData.get(0)).getCodeAsString());
      
      String[] entityNames = MultiUtils.parseWithNull(((CodeString) autoCompData.get(0)).getMeaning());
			String[] descriptions = MultiUtils.parseWithNull(((CodeString) autoCompData.get(1)).getMeaning());
			String[] enabledFlags = MultiUtils.parseWithNull(convertedString);
			
			// The loop runs over entityIds and indexes the other three arrays in step, so each
			// must have at least as many entries. For example, two ids give two capsules, each
			// taking the name, description and flag at the same index.
			for (int i = 0; i < entityIds.length; i++) {
				EntityRestrictionCapsule entityResCap = new EntityRestrictionCapsule();
				setEntityId(entityResCap, entityIds[i]);
				entityResCap.setFieldAt(EntityRestrictionCapsule.ENTITY_NAME, entityNames[i]);
				entityResCap.setFieldAt(EntityRestrictionCapsule.DESCRIPTION, descriptions[i]);
				entityResCap.setFieldAt(EntityRestrictionCapsule.ENABLED_FLAG, enabledFlags[i]);
				CapsuleUtils.addCapsule(dataVector, entityResCap);
			}
		}
	}

	protected void setEntityId(final EntityRestrictionCapsule cap, final String entityId) {
		// The panel decides whether the id fills PARENT_VALUE or CHILD_VALUE.
		if (parentPanel.getDialogIsTableParentValue()) {
			cap.setFieldAt(EntityRestrictionCapsule.PARENT_VALUE, entityId);
		} else {
			cap.setFieldAt(EntityRestrictionCapsule.CHILD_VALUE, entityId);
		}
	}

	public void setVisible(boolean visible) {
		// Hiding removes the listeners again, so button events reach actionPerformed only while
		// the dialog is shown.
		addActionListeners(visible);
		if (visible) {
			lockFlag = parentPanel.isParentFrameLocked();
			showDialogPane(parentPanel.getDialogTitle(), 0, 0);
		} else {
			hideDialogPane();
			// Clearing the field on hide means the next showing starts empty.
			init();
		}
	}	

	protected void addActionListeners(final boolean add) {
		if (add) {
			commonPanel.getStandardButton("OK").addActionListener(this);
			commonPanel.getStandardButton("Cancel").addActionListener(this);
			commonPanel.getStandardButton("Save").addActionListener(this);
		} else {
			commonPanel.getStandardButton("OK").removeActionListener(this);
			commonPanel.getStandardButton("Cancel").removeActionListener(this);
			commonPanel.getStandardButton("Save").removeActionListener(this);
		}
	}

	public void requestLock(Object source) throws LockException {
		// The panel fires its own lock request with itself as the source, whatever source is
		// passed here.
		parentPanel.requestLock(source);
	}

}
