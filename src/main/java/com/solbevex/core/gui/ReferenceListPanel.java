package com.solbevex.core.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.ParentEntitySpecifier;
import com.solbevex.core.entity.ParentEntityUser;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.UsedByProvider;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * Panel for displaying a list of references to an entity
 */
public class ReferenceListPanel extends CLPanel implements ParentEntityUser, javax.swing.event.ChangeListener, com.solbevex.core.entity.ChildEntityManager, ComponentGroupUser, ChildBizBeanManager {

	protected ReferenceListPacket referenceList;
	protected CLScrollPane scrollPane;
	protected CLPanel contentPanel;
	protected int numRows;
	protected ParentEntitySpecifier parentSpecifier;
	protected BizBeanPropertyComponentGroup propertyComponentGroup;
	protected boolean initialized = false;
	protected CLTabbedPane tabPane;

	/**
	 * Constructor for the class
	 */
	public ReferenceListPanel() {
		super(new BorderLayout());
	}

	/**
	 * Initializes the class with the given reference list
	 */
	public void init(ReferenceListPacket referenceList) {
		this.referenceList = referenceList;
		// Set before building so that a later tab change does not fetch the list again; refresh()
		// clears it to force a reload.
		initialized = true;

		buildPanel();
	}

	/**
	 * Sets the initialized flag to the specified value
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * Creates the panel that houses the fields
	 */
	protected void buildPanel() {

		// Create the panel to hold the UI components
		contentPanel = new CLPanel(new GridBagLayout());
		// Rows start at 1 after the header increment; each build helper bumps numRows before
		// adding its row.
		LayoutConstructor layout = new LayoutConstructor(contentPanel);
		numRows = 0;

		// Inform the user if the list of references is larger than the
		// max number of rows to fetch from the database
		if (referenceList.hasOverflowed()) {
			// Shown before the rows are built, but the dialog itself runs later on the AWT thread,
			// so the panel is built first.
			showOverflowWarning();
		}

		// Put header fields in first
		buildHeaderFields(layout);

		// Add in the references last
		Iterator references = referenceList.getReferenceList();
		while (references.hasNext()) {
			// Each item is one row, and its array index becomes the column, so an item with more
			// than three entries runs past the header columns.
			String[] referenceItem = (String[]) references.next();
			buildReferenceItemFields(referenceItem, layout);
		}

		// Add in a filler in the last row so that all the components
		// are pushed up
		addSpacer(layout);

		// Lay out the panel
		scrollPane = new CLScrollPane(contentPanel);
		// Clears any earlier scroll pane so repeated init calls replace the content rather than
		// stacking it.
		removeAll();
		add(scrollPane, BorderLayout.CENTER);

		// Needed because components were added after the panel may already be showing.
		validate();
	}

	/**
	 * Shows the user a message informing them that the list of references to this entity is too large to fetch
	 * whole, so only the first rows would be shown
	 */
	protected void showOverflowWarning() {
		// Prompt the user asynchronously - this method might be called in a thread
		// that's not the AWT thread, and that would mess up showMessageDialog
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Both message arguments are the same fixed row count; the packet does not report
				// it.
				CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ResourceUtil.getMessage("KNTA_Messages", "REFERENCE_LIST_OVERFLOW"), new String[] { String.valueOf(200), String.valueOf(200) });
			}
		});
	}

	/**
	 * Builds the UI for the header fields
	 */
	protected void buildHeaderFields(LayoutConstructor layout) {
		numRows++;
		layout.add(buildHeader(ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT"), true), 0, numRows, 1, 1.0, 0.0, 119, 110);
		layout.add(buildHeader(ResourceUtil.getValue("KNTA_Resources", "REFERRING_ENTITY_HEADER_LABEL.TXT"), true), 1, numRows, 1, 1.0, 0.0, 119, 110);
		layout.add(buildHeader(ResourceUtil.getValue("KNTA_Resources", "DETAILS_HEADER_LABEL.TXT"), true), 2, numRows, 1, 1.0, 0.0, 119, 110);
	}

	/**
	 * Builds the UI for the fields in the reference list
	 */
	protected void buildReferenceItemFields(String[] referenceItem, LayoutConstructor layout) {
		numRows++;
		for (int i = 0; i < referenceItem.length; i++) {
			layout.add(buildData(referenceItem[i]), i, numRows, 1, 1.0, 0.0, 119, 110);
		}
	}

	protected void addSpacer(LayoutConstructor layout) {
		numRows++;
		// Width 0 and a vertical weight of 1.0 let this empty label take the leftover height, so
		// the real rows stay at the top.
		layout.add(buildData(" "), 0, numRows, 0, 1.0, 1.0, 119, 110);
	}

	/**
	 * Builds text for the header fields
	 */
	protected CLLabel buildHeader(String headerText) {
		return buildHeader(headerText, false);
	}

	/**
	 * Builds text for the header fields
	 */
	protected CLLabel buildHeader(String headerText, boolean doUnderline) {
		CLLabel text = new CLLabel(headerText);
		text.setForeground(CLGuiConstant.COLOR_BLUE);
		if (doUnderline) {
			text.setBorder(new CLUnderlineBorder(CLGuiConstant.COLOR_BLUE));
		}
		return text;
	}

	/**
	 * Builds text for reference item fields
	 */
	protected CLLabel buildData(String dataText) {
		CLLabel text = new CLLabel(dataText);
		return text;
	}

	/**
	 * Sets the specifier to the entity whose references are being shown
	 */
	public void setParentEntitySpecifier(ParentEntitySpecifier pes) {
		parentSpecifier = pes;
	}

	/**
	 * Loads the references of the selected entity when this tab is chosen
	 */
	public void stateChanged(javax.swing.event.ChangeEvent e) {
		if (e.getSource() instanceof CLTabbedPane) {
			// Kept so that refresh() can later check whether this panel is the selected tab.
			tabPane = (CLTabbedPane) e.getSource();
			loadReferences();
		}
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.arch.oji.ComponentGroupUser#setComponentGroup(com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup)
	 */
	public void setComponentGroup(BizBeanPropertyComponentGroup pcg) {
		propertyComponentGroup = pcg;
	}

	/**
	 * when the tab is selected, gather the references of the selected entity & load them.
	 */
	protected void loadReferences() {
		// Loads only once per init, and only while this panel is the selected tab; changes on
		// other tabs do nothing.
		if (!initialized && tabPane != null && tabPane.getSelectedComponent() == this) {
			SessionManager.setBusy(true);
			try {
				// Extract the parent entity details from the specifier that was
				// set into this class using setParentEntitySpecifier
				String name = null;
				if (parentSpecifier != null) {
					DataMap map = parentSpecifier.getParentEntityDataMap();
					// A null user key means the parent is not saved yet, so an empty packet is
					// shown rather than querying.
					name = (String) parentSpecifier.getParentEntityField(map.getUserPrimaryKeyColumnName());
					if (null == name) {
						init(new ReferenceListPacket());
					} else {
						// The specifier takes precedence over the component group when both are
						// set.
						init(SessionManager.sysPlugin.getReferenceList(new Integer(map.getEntityID()), name));
					}
				} else if (propertyComponentGroup != null) {
					BizBean obj = propertyComponentGroup.getBean();
					if (obj.getUserKey() == null) {
						init(new ReferenceListPacket());
					} else {
						// The bean must implement UsedByProvider, or this cast throws and the
						// error goes to the dialog below.
						UsedByProvider ubp = (UsedByProvider) obj;
						init(ubp.getUsedByList(SessionManager.serverCon));
					}
				} else {
					init(new ReferenceListPacket());
				}
			} catch (Exception ex) {
				// On failure init is never called, so initialized stays false and the next tab
				// selection retries.
				CLOptionPane.showMessageDialog(this, ex);
			} finally {
				// Runs on every path so the busy state is always cleared.
				SessionManager.setBusy(false);
			}
		}
	}

	public int getEntityID() {
		return -1;
	}

	public void setChildData(Object obj) {
	}

	public Object getChildData() {
		return null;
	}

	public void refresh() {
		// Clearing the flag alone does nothing unless this tab is currently selected; otherwise
		// the reload waits for the next selection.
		initialized = false;
		loadReferences();
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.arch.oji.ChildBizBeanManager#populateChildData(com.solbevex.core.arch.BizBean)
	 */
	public void populateChildData(BizBean topLevelBean) {
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.arch.oji.ChildBizBeanManager#gatherChildData(com.solbevex.core.arch.BizBean)
	 */
	public void gatherChildData(BizBean topLevelBean) {
	}
}
