package com.solbevex.core.gui;

import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.Filterable;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenValueProvider;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Icon;

/**
 * This class extends the <code>EntityReferencePanel</code> to include a filtering mechanism. The filter can be either
 * through a dialogPane which have queries on the server or it can be filtered at the client.
 */
public abstract class FilterableReferencePanel extends EntityReferencePanel implements Filterable {
	protected CLButton filterButton;

	protected DataMap dataMap;

	protected LayoutMap layoutMap;

	protected FilterDialogPane filterDialogPane = null;

	protected Point filterLocation = null;

	public String getEntityNameQueried() {
		return entityNameQueried;
	}

	public void setEntityNameQueried(String name) {
		this.entityNameQueried = name;
	}

	protected CLTabbedPane tabPanel = null;

	protected Icon hasRowsIcon = null;

	protected Icon noRowsIcon = null;

	protected Icon curIcon = null;

	protected String entityNameQueried;

	/**
	 * The Open button starts disabled, and its listener is left to the superclass registration.
	 */
	protected void setupRightButtonPanel() {
		filterButton = new CLButton();
		filterButton.setText(ResourceUtil.getValue("KNTA_Resources", "FILTER_BUTTON_CAPTION.TXT"));
		filterButton.setActionCommand("Filter");
		filterButton.setComponentID("ClBsFilter");
		filterButton.setOpaque(false);
		rightButtonPanel.add(filterButton);
		entityOpenButton = new CLButton();
		entityOpenButton.setText(ResourceUtil.getValue("KNTA_Resources", "OPEN_REFERENCE_BUTTON_CAPTION.TXT"));
		entityOpenButton.setActionCommand("Open");
		entityOpenButton.setComponentID("ClBsOpenEntity");
		entityOpenButton.setOpaque(false);
		entityOpenButton.setEnabled(false);
		rightButtonPanel.add(entityOpenButton);
	}

	protected void registerListeners() {
		filterButton.addActionListener(this);
		super.registerListeners();
	}

	protected void setupDataMap() {
	}

	protected void setupLayoutMap() {
	}

	/**
	 * Implementers of this interface must implement it so that this returns the indexes of the fields which are printed
	 * on the table view. For example, if the table has to be filtered by displayed columns, then this function might
	 * return {4,2,3,1,5...} etc.
	 */
	public abstract int[] getFilterHeader();

	/**
	 * Implementers of this interface must implement it so that this returns the indexes of the fields for the filter
	 * sceen. If all fields on the header are queryable, then this and getFilterHeader both will return the same
	 * indexes..{1,2,3,4,5..}.
	 **/

	public int[] getFilterPanelIndexes() {
		return getFilterHeader();
	}

	/**
	 * returns hash map to assist printable column to be filtered
	 **/

	public abstract Hashtable getHeaderMap();

	public void setTabbedPane(CLTabbedPane pane) {
		tabPanel = pane;
	}

	/*--------------------------------------------
	 * The modules which extend this component and want to implement iconification need to set in the icon which needs to
	 * be set at the tabPanel when the table has rows and when it does not have rows.
	 * ---------------------------------------------
	 */
	public void setIcon(Icon hasRowsIcon, Icon noRowsIcon) {
		this.hasRowsIcon = hasRowsIcon;
		this.noRowsIcon = noRowsIcon;
	}

	public void updateTableModel() {
		entityTableModel.updateTable();
		updateIcon();
	}

	/**
	 * Icons change only when tabPanel and hasRowsIcon are set and this panel is a tab of tabPanel.
	 * curIcon stops setIconAt being called again when the state has not changed.
	 */
	protected void updateIcon() {
		if (tabPanel == null || hasRowsIcon == null) {
			return;
		}
		int index = tabPanel.indexOfComponent(this);
		if (index < 0) {
			return;
		}

		if (entityTable.getRowCount() > 0) {
			if (curIcon != hasRowsIcon) {
				tabPanel.setIconAt(index, hasRowsIcon);
				curIcon = hasRowsIcon;
			}
		} else {
			if (curIcon != noRowsIcon) {
				tabPanel.setIconAt(index, noRowsIcon);
				curIcon = noRowsIcon;
			}
		}
	}

	/**
	 * The dialog reads this same list again on each filter pass, through getSourceCapsules.
	 */
	public void setEntityCapsules(List ec) {
		super.setEntityCapsules(ec);
		updateIcon();
	}

	public List getSourceCapsules() {
		return this.entityCapsules;
	}

	public void ensureReadyForFilter() {
	}

	public CLTable getTable() {
		return entityTable;
	}

	public FilterDialogPane getFilterDialog() {
		return filterDialogPane;
	}

	public void enableFilterButton(boolean enabled) {
		filterButton.setEnabled(enabled);
	}

	/**
	 * getLocationOnScreen throws IllegalComponentStateException if the dialog is not showing, so
	 * call this only while it is visible.
	 */
	public void saveOldLocation() {
		if (filterDialogPane != null) {
			filterLocation = filterDialogPane.getCLDialog().getLocationOnScreen();
		}
	}

	public Point getSavedLocation() {
		return filterLocation;
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equals("Filter")) {
			filterButtonPressed();
		} else {
			super.actionPerformed(ae);
		}
	}

	protected void createFilterDialog() {
		filterDialogPane = new FilterDialogPane(this, dataMap, layoutMap);
	}

	/**
	 * The dialog is built once and then reused, so criteria persist between openings. It is made
	 * modal here, although its constructor sets it non-modal. The closed flag is reset after show
	 * returns.
	 */
	protected void filterButtonPressed() {
		if (filterDialogPane == null)
			createFilterDialog();
		filterDialogPane.setModal(true);
		filterDialogPane.showDialogPane(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
																																																												"FILTER_DIALOG_TITLE.TXT"),
											new String[] { EntityInfo.getEntityName(getEntityID()) + "" }));
		enableFilterButton(false);
		// Initialize the flag
		filterDialogPane.setClosedByUser(false);
	}

	/**
	 * Filter on the server
	 *
	 */
	public abstract void filterOnServer();

	/**
	 * Implementers are to implement this to declaratively decide whether to have more fields in the basic query panel
	 * Note: if true is being returned then the implementors are supposed to provide additional data and layout
	 * information...
	 *
	 */
	public abstract boolean hasMoreBasicQueryFields();

	public abstract DataInfo[] getAdditionalDataInfo();

	public abstract LayoutInfo[] getAdditionalLayoutInfo();

	/**
	 * When true, dataMap must be supplied before the dialog is created, because token setup reads
	 * it.
	 */
	public boolean needTokenMapping() {
		return true;
	}

	public abstract String getFieldSelectorComponentId();

	public abstract CLPanel getQueryComboBoxContainer();

	public abstract boolean hasAdvancedQuery();

	public abstract TokenValueProvider getTokenValueProvider();

}
