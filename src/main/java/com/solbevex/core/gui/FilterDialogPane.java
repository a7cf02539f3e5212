/*
 * Lets the user filter the rows of a Filterable table panel, either on the client or by handing
 * off to the parent's server query. The constructors pull the table, header map and source
 * capsules from the parent, and init builds the basic criteria components from the data and layout
 * maps, adding an advanced-query tab when the parent supports one. Apply and OK validate the
 * criteria first. With an advanced query they call filterOnServer; otherwise filter() restores all
 * previously filtered capsules and tests each filterable capsule against every criterion, removing
 * it at the first mismatch. It then recolours the column headers, publishes the filtered-by labels
 * and refreshes the table model, while the parent's filter button stays disabled as long as the
 * dialog is shown.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.FilterCapsule;
import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.entity.ValidationException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeFetcher;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.Filterable;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.TokenValueProviderSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Implements the auto-locking and unlocking listener interfaces so the advanced panel can register
 * this pane; the lock methods do nothing and isLocked always returns true, so that panel is never
 * blocked.
 */
public class FilterDialogPane extends CLDialogPane implements ActionListener, CLAutoLockingListener,
		CLUnlockingListener {
	protected QueryBoss queryBoss;

	protected CLComboBox queryNameComboBox;

	protected Filterable filterableParent;

	protected ComponentSet componentSet;

	/**
	 * Null until init runs; indexed through the parent's filter panel indexes, so field position i
	 * reads element getFilterPanelIndexes()[i].
	 */
	protected CLCommonGuiMethods[] screenComponents;

	/**
	 * Maps a field index (Integer) to a table column index (Integer); enableColumnFilteredColor
	 * unboxes the result, so every header field needs an entry.
	 */
	protected Hashtable headerMap;

	protected QueryAdvancedPanel queryAdvancedPanel;

	protected BasicQueryPanel contentPanel;

	protected CLTabbedPane queryTabs;

	/**
	 * Set false by the parent each time the dialog is opened, and true by OK and Cancel.
	 */
	protected boolean isClosed;

	/**
	 * Re-read from the parent at the start of every filter() run, so a list replaced by the parent
	 * is picked up.
	 */
	protected List sourceCapsules;

	protected CLTable table;

	protected CLButton clearButton;

	/**
	 * Set only by the three-argument constructor; the token provider and the filtered-by labels
	 * read it through this field.
	 */
	private DataMap dataMap = null;

	private LayoutMap layoutMap = null;

	// Backup of the original header color
	protected Color oldColor;

	/**
	 * Passed to Color as a single packed RGB integer; used as the header foreground for columns
	 * with an active criterion.
	 */
	public static final int LIGHT_GREEN = 250;

	protected static final Color LIGHT_GREEN_COLOR = new Color(LIGHT_GREEN);

	/**
	 * Builds buttons and listeners but no criteria components, since init is only called by the
	 * three-argument constructor; starts non-modal, and the parent switches it to modal before
	 * showing it.
	 */
	public FilterDialogPane(Filterable parent) {
		screenComponents = null;
		this.filterableParent = parent;
		this.table = parent.getTable();
		// Captured before any header renderer is installed, so columns without a criterion and
		// resetColor can return to it.
		oldColor = table.getTableHeader().getForeground();
		headerMap = parent.getHeaderMap();
		sourceCapsules = parent.getSourceCapsules();
		setQueryBoss(new QueryBoss(SessionManager.sysPlugin));
		setupButtons();
		disableScroll();
		registerListeners();

		setModal(false);
	}

	/**
	 * The fields must be assigned before init, because BasicQueryPanel.setUpTokenValueProvider
	 * reads dialogPane.dataMap rather than init's parameters.
	 */
	public FilterDialogPane(Filterable parent, DataMap dataMap, LayoutMap layoutMap) {
		this(parent);
		this.dataMap = dataMap;
		this.layoutMap = layoutMap;
		this.filterableParent = parent;
		init(dataMap, layoutMap);
	}

	/**
	 * Additional fields are appended to the maps passed in, so dataMap indexes used later include
	 * them.
	 */
	protected void init(DataMap dataMap, LayoutMap layoutMap) {
		contentPanel = new BasicQueryPanel(this);
		if (filterableParent.hasMoreBasicQueryFields()) {
			DataInfo dInfo[] = filterableParent.getAdditionalDataInfo();
			LayoutInfo lInfo[] = filterableParent.getAdditionalLayoutInfo();
			dataMap.addInfo(dInfo);
			layoutMap.addInfo(lInfo);
		}
		componentSet = ComponentConstructor.construct(dataMap, layoutMap, this, this, contentPanel);
		contentPanel.setBorder(CLGuiConstant.ETCHED_BORDER_L);
		componentSet.setup();
		screenComponents = componentSet.getScreenComponents();
		// Must follow the assignment of screenComponents, because the token sources wrap entries
		// from that array.
		if (filterableParent.needTokenMapping()) {
			contentPanel.setUpTokenValueProvider();
		}
		if (filterableParent.hasAdvancedQuery()) {
			queryTabs = new CLTabbedPane();
			// The parent must also be a ChildEntityManager whenever hasAdvancedQuery is true, or
			// this cast throws ClassCastException.
			queryAdvancedPanel = new QueryAdvancedPanel(filterableParent.getEntityNameQueried(),
																									((ChildEntityManager) filterableParent)
																											.getEntityID(),
																									getQueryBoss(),
																									filterableParent.getFieldSelectorComponentId(),
																									contentPanel, false);
			queryAdvancedPanel.setAutoLockingEnabled(true);
			queryAdvancedPanel.addAutoLockingListener(this);
			queryAdvancedPanel.setUnlockingListener(this);
			queryTabs.add(filterableParent.getEntityNameQueried(), contentPanel);
			queryTabs.add(ResourceUtil.getValue("KNTA_Resources", "ADVANCED_QUERY_TAB_LABEL.TXT"), queryAdvancedPanel);
			add("Center", queryTabs);
		} else {
			add("Center", contentPanel);
		}
		// Always passes the list to CapsuleUtils, unlike the protected assignSequenceNumber
		// method, which only does so when the first capsule's number is -1.
		CapsuleUtils.assignSequenceNumber(sourceCapsules);
	}

	/**
	 * With tabs, puts v at the current basic tab's position (or at 0 if it has none) and makes it
	 * the content panel; if v already is the content panel, only the tab title changes. For
	 * example, the first showDialogPane passes getContentPanel(), so the tab titled with the
	 * entity name in init is retitled with the basic-query label. Without tabs, the centre
	 * component is swapped only when pluginCLPanel was already set.
	 */
	public void setPluginPanel(BasicQueryPanel v) {
		int contentPanelTabIndex = 0;

		if (filterableParent.hasAdvancedQuery() && queryTabs != null) {
			contentPanelTabIndex = queryTabs.indexOfComponent(contentPanel);
			if (v != contentPanel) {
				if (contentPanelTabIndex >= 0) {
					queryTabs.remove(contentPanel);
				}
				if (contentPanelTabIndex >= 0) {
					queryTabs.insertTab(ResourceUtil.getValue("KNTA_Resources", "BASIC_QUERY_TAB_LABEL.TXT"), null, v,
																																																			null,
																																																			contentPanelTabIndex);
				} else {
					queryTabs.insertTab(ResourceUtil.getValue("KNTA_Resources", "BASIC_QUERY_TAB_LABEL.TXT"), null, v,
																																																			null,
																																																			0);
				}
				queryTabs.setSelectedIndex(0);
				queryTabs.updateUI();
				contentPanel = v;
			} else {
				if (contentPanelTabIndex >= 0) {
					queryTabs.setTitleAt(contentPanelTabIndex,
																							ResourceUtil.getValue("KNTA_Resources", "BASIC_QUERY_TAB_LABEL.TXT"));
				}
			}

		} else {
			if (pluginCLPanel != null) {
				remove(pluginCLPanel);
				add("Center", v);
			}
		}
		pluginCLPanel = v;
	}

	/**
	 * tvp stays null until setUpTokenValueProvider runs, so the three token methods need
	 * needTokenMapping to have been true during init.
	 */
	private static class BasicQueryPanel extends CLPanel implements TokenValueProvider {
		public TokenValueProviderSupport tvp;
		private final FilterDialogPane dialogPane;

		private BasicQueryPanel(FilterDialogPane dialogPane) {
			super();
			this.dialogPane = dialogPane;
		}

		/**
		 * Pairs data entry i with the screen component at getFilterPanelIndexes()[i], so that
		 * array needs at least as many entries as the data map, including any appended fields.
		 */
		public void setUpTokenValueProvider() {
			tvp = new TokenValueProviderSupport(dialogPane.dataMap.getDataInfo().length);
			for (int i = 0; i < dialogPane.dataMap.getDataInfo().length; i++) {
				tvp.addTokenSource(dialogPane.dataMap.getDataInfo()[i].getToken(), new MultiCodeFetcher(dialogPane,
																																								dialogPane.screenComponents[dialogPane.filterableParent
																																										.getFilterPanelIndexes()[i]]),
																					dialogPane.dataMap.getDataInfo()[i].getLabel());
			}
		}

		public String getTokenValue(String token) throws InvalidDataException {
			return tvp.getTokenValue(token);
		}

		public String getPromptForToken(String token) {
			return tvp.getPromptForToken(token);
		}

		public Hashtable getTokenValuePairs() {
			return tvp.getTokenValuePairs();
		}
	}

	private static class MultiCodeFetcher extends CodeFetcher {
		private final FilterDialogPane dialogPane;

		public MultiCodeFetcher(FilterDialogPane dialogPane, CLCommonGuiMethods component) {
			super(component);
			this.dialogPane = dialogPane;
		}

		/**
		 * An empty entry becomes the two-character literal '' so that a token still expands to
		 * something; any other value, null included, goes through MultiUtils.parseToCommaSep.
		 */
		public String getValue() {
			if (super.getValue() != null && super.getValue().length() == 0) {
				return "''";
			}
			return MultiUtils.parseToCommaSep(super.getValue());
		}
	}

	/**
	 * Creates clearButton, which registerListeners then uses, so the constructor must call this
	 * first.
	 */
	protected void setupButtons() {
		getOkButton().setText(ResourceUtil.getValue("KNTA_Resources", "OK_BUTTON_CAPTION.TXT"));
		getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
		getCancelButton().setText(ResourceUtil.getValue("KNTA_Resources", "CANCEL_BUTTON_CAPTION.TXT"));

		clearButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "CLEAR_BUTTON_CAPTION.TXT"));
		addCustomComponent(clearButton);
	}

	/**
	 * Each action command set here is matched by a branch in actionPerformed.
	 */
	protected void registerListeners() {
		getOkButton().setActionCommand("OK");
		getOkButton().addActionListener(this);
		getSaveButton().setActionCommand("Apply");
		getSaveButton().addActionListener(this);
		getCancelButton().setActionCommand("Cancel");
		getCancelButton().addActionListener(this);
		clearButton.setActionCommand("clearQuery");
		clearButton.addActionListener(this);
	}

	public void requestLock(Object o) {
		// do nothing its needed only for QueryAdvancedPanel
	}

	public boolean isLocked() {
		// returning true since its needed only by QueryAdvancedPanel
		return true;
	}

	public void releaseLock(Object o) {
		// do nothing its needed only for QueryAdvancedPanel
	}

	public BasicQueryPanel getContentPanel() {
		return this.contentPanel;
	}

	public void setContentPanel(BasicQueryPanel panel) {
		contentPanel = panel;
	}

	public void setTabbedPane(CLTabbedPane tp) {
		queryTabs = tp;
	}

	public CLTabbedPane getTabbedPane() {
		return queryTabs;
	}

	/**
	 * Numbers the capsules only when the list is non-empty, its first element is non-null and that
	 * element's sequence number is still -1.
	 */
	protected void assignSequenceNumber() {
		if ((sourceCapsules.size() > 0) && (sourceCapsules.get(0) != null)) {
			if (((FilterCapsule) sourceCapsules.get(0)).getSeqNo() == -1) {
				CapsuleUtils.assignSequenceNumber(sourceCapsules);
			}
		}
	}

	/**
	 * Clears the criteria components only; the table stays as it is until the user applies again.
	 */
	protected void resetFilterCriteria() {
		int fields[] = filterableParent.getFilterPanelIndexes();
		for (int fieldIndex = 0; fieldIndex < fields.length; fieldIndex++) {
			CLCommonGuiMethods component = getFilterComponent(fieldIndex);
			component.setData(null);
		}
		if (filterableParent.hasAdvancedQuery()) {
			queryAdvancedPanel.clearAllWithoutLock();
		}
	}

	protected void filterCapsule(FilterCapsule capsule) {
		CapsuleUtils.filterCapsule(sourceCapsules, capsule);
	}

	/**
	 * Hands every capsule flagged as filtered back to CapsuleUtils.restoreFilteredCapsule, so a
	 * new filter run starts from the full set.
	 */
	protected void resetFilteredCapsules() {
		SafeVectorEnumerator e = new SafeVectorEnumerator(sourceCapsules);
		while (e.hasMoreElements()) {
			FilterCapsule cap = (FilterCapsule) e.nextElement();
			if (cap.isFiltered()) {
				CapsuleUtils.restoreFilteredCapsule(sourceCapsules, cap);
			}
		}
	}

	public void resetSourceCapsuleVector() {
		sourceCapsules = filterableParent.getSourceCapsules();
		resetFilteredCapsules();
	}

	protected CLCommonGuiMethods getFilterComponent(int fieldIndex) {
		return screenComponents[filterableParent.getFilterPanelIndexes()[fieldIndex]];
	}

	protected void preFilter() {
	}

	public void postFilter() {
	}

	/*
	 * Filter functions
	 */
	public void filter() {
		// Resetting first keeps the criteria of earlier runs from stacking on top of the new ones.
		resetSourceCapsuleVector();
		preFilter();
		SafeVectorEnumerator e = new SafeVectorEnumerator(sourceCapsules);
		int columns[] = filterableParent.getFilterHeader();
		boolean hasFilterableCapsule = false;
		while (e.hasMoreElements()) {
			FilterCapsule capsule = (FilterCapsule) e.nextElement();
			if (capsule.isFilterable()) {
				// The loop has an empty body: its condition calls matchCriteria field by field and
				// stops at the first false. For columns {4,2}, if field 0 matches and field 1
				// fails, the capsule has already been removed when the loop ends.
				for (int fieldIndex = 0; (fieldIndex < columns.length)
						&& matchCriteria(capsule, fieldIndex, columns[fieldIndex]); fieldIndex++) {
				}
				// Set for any filterable capsule, whether it matched or not, so headers are
				// recoloured whenever at least one capsule is filterable.
				hasFilterableCapsule = true;
			}
		}
		if (hasFilterableCapsule) {
			enableColumnFilteredColor();
		} else {
			resetColor();
		}
		postFilter();
		filterableParent.setFilteredByList(getFilteredItemLabels());
		filterableParent.updateTableModel();
		filterableParent.getTable().getTableHeader().updateUI();
	}

	/**
	 * A field is ignored when its data is null or empty text, or when it is a combo box whose code
	 * is "ALL" or whose data equals DBConstants.BLANK_CS. The null check short-circuits before the
	 * CodeString cast.
	 */
	protected boolean canIgnoreField(int fieldIndex, Object fieldData) {
		return (fieldData == null) || ("".equals(fieldData.toString()))
				|| ((getFilterComponent(fieldIndex) instanceof CLComboBox)
						&& ("ALL".equals(((CodeString) getFilterComponent(fieldIndex).getData()).getCodeAsString()) || (DBConstants.BLANK_CS
								.equals(fieldData))));
	}

	/**
	 * Labels are looked up by field position in the data map, not by panel index, so the data map
	 * order must follow the filter panel order.
	 */
	private List getFilteredItemLabels() {
		Vector v = new Vector();
		int fields[] = filterableParent.getFilterPanelIndexes();
		for (int fieldIndex = 0; fieldIndex < fields.length; fieldIndex++) {
			CLCommonGuiMethods component = getFilterComponent(fieldIndex);
			Object fieldData = component.getData();
			if (!canIgnoreField(fieldIndex, fieldData)) {
				v.add(dataMap.getDataInfo()[fieldIndex].getLabelWithoutColon());
			}
		}
		if (filteredByAdvanced()) {
			v.add(ResourceUtil.getValue("KNTA_Resources", "ADVANCED_QUERY_TAB_LABEL.TXT"));
		}
		return v;
	}

	private boolean filteredByAdvanced() {
		return filterableParent.hasAdvancedQuery() && ((List) getQueryAdvancedPanel().getQueryData()).size() > 0;
	}

	/**
	 * The array is sized to all screen components, and slots outside the filter panel indexes stay
	 * null. For example, with 5 components and indexes {1,3}, only values[1] and values[3] are
	 * set.
	 */
	public Object[] getQueryData() {
		int size = filterableParent.getFilterPanelIndexes().length;
		Object values[] = new Object[screenComponents.length];
		for (int i = 0; i < size; i++) {
			values[filterableParent.getFilterPanelIndexes()[i]] = getFilterComponent(i).getData();
		}
		return values;
	}

	/**
	 * A capsule with no value in a constrained column is removed. Dates act as a lower bound: only
	 * capsule timestamps earlier than the entered one are removed, so equal ones stay. Other
	 * values need a case-sensitive substring match, so the entry "pen" keeps "Open".
	 */
	protected boolean matchCriteria(FilterCapsule capsule, int fieldIndex, int columnIndex) {
		CLCommonGuiMethods component = getFilterComponent(fieldIndex);
		Object fieldData = component.getData();
		if (canIgnoreField(fieldIndex, fieldData)) {
			return true;
		}
		Object capsuleData = capsule.getFieldAt(columnIndex);
		if (capsuleData == null) {
			filterCapsule(capsule);
			return false;
		} else {
			if (component instanceof CLDateTextField) {
				if (((Timestamp) capsuleData).before((Timestamp) fieldData)) {
					filterCapsule(capsule);
					return false;
				}
			} else {
				if (capsuleData.toString().indexOf(fieldData.toString()) == -1) {
					filterCapsule(capsule);
					return false;
				}
			}
		}
		return true;
	}

	/*
	 * Header Color for Filter functions
	 */
	public void enableColumnFilteredColor() {
		// Walks the filter header but reads components through the panel indexes, so the two
		// arrays must be the same length. The key is rebuilt as an Integer of the same number for
		// the header map lookup.
		int fields[] = filterableParent.getFilterHeader();
		for (int fieldIndex = 0; fieldIndex < fields.length; fieldIndex++) {
			CLCommonGuiMethods component = getFilterComponent(fieldIndex);
			Object fieldData = component.getData();
			int columnIndex = ((Integer) headerMap.get(Integer.valueOf(String.valueOf(fields[fieldIndex]))))
					.intValue();
			if (canIgnoreField(fieldIndex, fieldData)) {
				table.getColumnModel().getColumn(columnIndex).setHeaderRenderer(new FilterHeaderRenderer(this, oldColor));
			} else {
				table.getColumnModel().getColumn(columnIndex).setHeaderRenderer(
																																						new FilterHeaderRenderer(this,
																																																				LIGHT_GREEN_COLOR));
			}
		}
	}

	// Reset column color (foreground color) to the old color
	public void resetColor() {
		// Changes only the header's foreground; renderers already installed by
		// enableColumnFilteredColor stay on their columns.
		table.getTableHeader().setForeground(oldColor);
	}

	// Implement ActionListener
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if ("Apply".equals(command)) {
			actionApply();
		} else if ("OK".equals(command)) {
			actionOk();
		} else if ("Cancel".equals(command) || "Close".equals(command)) {
			closeCancel();
		} else if ("clearQuery".equals(command)) {
			resetFilterCriteria();
		}
	}

	protected void validateCriteria() throws ValidationException, VetoActionException {
		if (componentSet != null) {
			componentSet.validate();
		}
	}

	/**
	 * Validation and veto failures return quietly and leave the current filter untouched. With an
	 * advanced query, the local filter() is not run here.
	 */
	protected void actionApply() {
		try {
			validateCriteria();
			if (filterableParent.hasAdvancedQuery()) {
				filterableParent.filterOnServer();
			} else {
				this.filter();
			}
		} catch (ValidationException e) {
			return;
		} catch (VetoActionException e) {
			return;
		}

	}

	/**
	 * actionApply returns normally even after a validation failure, so the dialog is hidden and
	 * marked closed in either case.
	 */
	protected void actionOk() {
		actionApply();
		this.hideDialogPane();
		setClosedByUser(true);
	}

	/**
	 * Leaves the criteria and the current filtering as they are; only the button state and the
	 * closed flag change.
	 */
	protected void closeCancel() {
		filterableParent.enableFilterButton(true);
		setClosedByUser(true);
		this.hideDialogPane();
	}

	public void setClosedByUser(boolean value) {
		isClosed = value;
	}

	public boolean isClosedByUser() {
		return isClosed;
	}

	/**
	 * Uses the layout map's size when one was given; the parent's filter button stays disabled
	 * until the dialog is hidden or cancelled.
	 */
	public void showDialogPane(String label) {
		setPluginPanel(getContentPanel());
		super.setDialogTitle(label);
		if (layoutMap != null) {
			super.showDialogPane(layoutMap.getWidth(), layoutMap.getHeight());
		} else {
			super.showDialogPane();
		}
		filterableParent.enableFilterButton(false);
	}

	public void hideDialogPane() {
		super.hideDialogPane();
		// Deferred with invokeLater so the button is re-enabled only after the current event has
		// finished processing.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				filterableParent.enableFilterButton(true);
			}
		});
	}

	public void showDialogPane(String label, int width, int height, Point point) {
		setPluginPanel(getContentPanel());
		super.showDialogPane(label, width, height, point);
		filterableParent.enableFilterButton(false);
	}

	/**
	 * One JButton instance is reused for every header cell of its column, painted in the fixed
	 * colour it was created with; a new renderer is installed for each column on every
	 * recolouring.
	 */
	static class FilterHeaderRenderer extends JButton implements TableCellRenderer {
		protected Color color;
		private final FilterDialogPane dialogPane;

		public FilterHeaderRenderer(FilterDialogPane dialogPane, Color color) {
			super("");
			this.dialogPane = dialogPane;
			this.color = color;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
																																	int row, int column) {
			table.getTableHeader();
			setText(value.toString());
			setForeground(color);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			return this;
		}
	}

	public void setQueryBoss(QueryBoss qb) {
		queryBoss = qb;
	}

	public QueryBoss getQueryBoss() {
		return queryBoss;
	}

	public QueryAdvancedPanel getQueryAdvancedPanel() {
		return queryAdvancedPanel;
	}

	public ComponentSet getComponentSet() {
		return componentSet;
	}
}
