/*
 * Shows a table of field beans with New, Edit and Remove buttons, and publishes each field's
 * parameter token to a token tree through a custom entity provider. setChildData or setFields
 * installs a collection, rebuilds the table model and regenerates the token node. The button
 * handlers change the collection, fire add or remove events to registered listeners, redraw the
 * table and rebuild tokens. Table selection changes go through valueChanged into a seven-state
 * transition table, and a StateManager uses the current state to set each button and the table.
 * Subclasses supply the table columns and the field type constant that every field dialog
 * receives.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.capsule.TokenCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.ParentEntitySpecifier;
import com.solbevex.core.entity.ParentEntityUser;
import com.solbevex.core.entity.ReturnDataListener;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldSetup;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.AddRemoveFieldListener;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.PartneredComponent;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.TransitionException;
import com.solbevex.core.gui.TransitionManager;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.CustomEntityProvider;
import com.solbevex.core.util.CustomEntityProviderUser;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenHandler;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Subclasses must implement getColumnInfo and getFieldTypeConstant. getColumnInfo is called from
 * this class's constructor through setupTableModel, before any subclass field initializers run, so
 * it cannot rely on subclass instance state.
 */
public abstract class FieldPanel extends CLPanel implements ActionListener,
		ListSelectionListener, StateListener, CLAutoLocking, ViewOnlyListener,
		CLUnlockingParent, ChildEntityManager, ParentEntityUser,
		ReturnDataListener, PartneredComponent, CustomEntityProviderUser,
		TokenHandler {
	/**
	 * One model per panel, created in setupTableModel. setFields and refreshFieldTable rebuild its
	 * rows from fields, and row indices from the table selection are passed straight to getBean
	 * and removeBean.
	 */
	protected BizBeanTableModel fieldTableModel;

	// List of fields used in this panel
	public BizBeanCollection fields = new BizBeanCollection();

	// Counter for returning consecutive negative values as key for each field
	// added to this panel
	protected int field_id = -1;

	/**
	 * The value rowAtPoint returns for a point below the last row; the double-click handler
	 * compares against it.
	 */
	protected static final int INVALID_ROW = -1;

	// Fields for auto-locking support
	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport(
			false);

	// CurrentFieldType
	public int fieldType;

	/**
	 * Set by setLayoutPanel and may stay null, so setChildData and applyReturnData check it before
	 * use.
	 */
	protected FieldLayoutPanel layoutPanel;

	protected StateManager stateManager;

	/**
	 * When set, every dialog from getDialog and getDialogForMulti receives it and starts locked.
	 */
	protected CLUnlockingListener unlockingListener;

	protected CustomEntityProvider customEntityProvider;

	/**
	 * Stays null until setupPropertiesForTokenBoss runs, and while it is null addTokens does
	 * nothing.
	 */
	protected String tokenPrefix;

	protected String entityName;

	protected Integer parentEntityID;

	/**
	 * The node holding the plain field tokens; addTokens removes it before creating the
	 * replacement.
	 */
	protected TokenBoss.CustomEntity entityNode;

	/**
	 * Every node created by addTableTokens, kept so that the next call can remove them all first.
	 */
	protected ArrayList tableEntityNodeArray;

	/**
	 * The document nodes created by addDocumentTokens, removed at the start of its next call; the
	 * child node for each attachment is not stored here.
	 */
	protected ArrayList attachmentEntityNodeArray;

	/**
	 * Stays false unless a subclass changes it. While it is false, valueChanged never takes
	 * SELECT_MLT_FIELD. It is also passed to every field dialog.
	 */
	protected boolean isSecurityEnabled = false;

	//
	// Constants for States
	//
	static public final int NONE_SELECTED = 0;

	/**
	 * State values 0 to 6 index both the DefaultState names and the per-component int arrays in
	 * setupStateManager, so all three must stay in the same order.
	 */
	static public final int SINGLE_SELECT = 1;

	static public final int MLT_SELECT = 2;

	static public final int NO_EDIT = 3;

	static public final int NO_EDIT_SELECT = 4;

	static public final int MLT_SELECT_NO_EDIT = 5;

	static public final int DISABLED = 6;

	/**
	 * Built by addTransitions; valueChanged and removeButtonPressed change the state only through
	 * it.
	 */
	protected TransitionManager transManager;

	//
	// Transitions
	//
	static public final int SELECT_SINGLE_FIELD = 0;

	/**
	 * Transition values 0 to 3 index the names given to the TransitionManager.
	 */
	static public final int SELECT_MLT_FIELD = 1;

	static public final int CLEAR_SELECTION = 2;

	static public final int SELECT_MLT_FIELD_NO_EDIT = 3;

	//
	// Constants for Actions
	//
	static final protected String NEW_ACTION = "New"; //$NON-NLS-1$

	/**
	 * Compared in actionPerformed; addButtons gives each button one of these strings.
	 */
	static final protected String EDIT_ACTION = "Edit"; //$NON-NLS-1$

	static final protected String REMOVE_ACTION = "Remove"; //$NON-NLS-1$

	//
	// Components
	//
	protected CLScrollPane cLScrollPane2;

	/**
	 * Created in setupFieldTable and registered with the state manager, so it must exist before
	 * setupStateManager runs.
	 */
	protected CLTable fieldTable;

	protected CLPanel fieldButtonPanel;

	protected CLButton fieldNewButton;

	protected CLButton fieldEditButton;

	protected CLButton fieldRemoveButton;

	/**
	 * The steps run in dependency order. initLayout creates the table and buttons, and
	 * setupStateManager registers them. setState needs both the state manager and the edit button.
	 * setupTableModel needs the table and the subclass columns. Listeners are attached last, once
	 * the model is installed.
	 */
	public FieldPanel() {
		super();
		initLayout();
		setupStateManager();

		setupTransitionManager();
		// Starts in NONE_SELECTED, which matches the edit and remove buttons that addButtons
		// creates disabled.
		setState(FieldPanel.NONE_SELECTED);

		setupTableModel();

		registerListeners();
	}

	protected void initLayout() {
		setLayout(new BorderLayout(0, 0));
		// This is only the initial size; BorderLayout puts the scroll pane in the centre and the
		// button panel to the south.
		setSize(430, 270);
		cLScrollPane2 = new com.solbevex.core.gui.beans.CLScrollPane();
		cLScrollPane2.setOpaque(true);
		add("Center", cLScrollPane2); //$NON-NLS-1$

		setupFieldTable();
		cLScrollPane2.getViewport().add(fieldTable);
		cLScrollPane2.setComponentID("CmFpTable"); //$NON-NLS-1$
		// The buttons are created here so that setupStateManager, which the constructor calls
		// next, finds all four components.
		addButtons();
	}

	protected void setupFieldTable() {
		fieldTable = new com.solbevex.core.gui.beans.CLTable();
		// A 10x10 preferred viewport leaves the visible size to the scroll pane. With
		// AUTO_RESIZE_OFF, wide columns produce a horizontal scroll bar instead of being squeezed.
		fieldTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
		fieldTable.setAutoscrolls(true);
		fieldTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		fieldTable.setComponentID("CmFpTable"); //$NON-NLS-1$
	}

	protected void addButtons() {
		fieldButtonPanel = new CLPanel();
		fieldButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		this.add("South", fieldButtonPanel); //$NON-NLS-1$

		fieldNewButton = new CLButton();
		fieldNewButton.setText(ResourceUtil.getValue("KNTA_Resources", //$NON-NLS-1$
				"NEW_BUTTON_CAPTION.TXT")); //$NON-NLS-1$
		fieldNewButton.setActionCommand(NEW_ACTION);
		fieldNewButton.setComponentID("CmFpNew"); //$NON-NLS-1$
		fieldNewButton.setOpaque(false);
		fieldButtonPanel.add(fieldNewButton);

		fieldEditButton = new CLButton();
		fieldEditButton.setText(ResourceUtil.getValue("KNTA_Resources", //$NON-NLS-1$
				"EDIT_BUTTON_CAPTION.TXT")); //$NON-NLS-1$
		fieldEditButton.setActionCommand(EDIT_ACTION);
		fieldEditButton.setComponentID("CmFpEdit"); //$NON-NLS-1$
		fieldEditButton.setOpaque(false);
		// Edit and remove start disabled because nothing is selected yet; New stays enabled.
		fieldEditButton.setEnabled(false);
		fieldButtonPanel.add(fieldEditButton);

		fieldRemoveButton = new CLButton();
		fieldRemoveButton.setText(ResourceUtil.getValue("KNTA_Resources", //$NON-NLS-1$
				"REMOVE_BUTTON_CAPTION.TXT")); //$NON-NLS-1$
		fieldRemoveButton.setActionCommand(REMOVE_ACTION);
		fieldRemoveButton.setComponentID("CmFpRemove"); //$NON-NLS-1$
		fieldRemoveButton.setOpaque(false);
		fieldRemoveButton.setEnabled(false);
		fieldButtonPanel.add(fieldRemoveButton);

	}

	protected void registerListeners() {
		fieldNewButton.addActionListener(this);
		fieldRemoveButton.addActionListener(this);
		fieldEditButton.addActionListener(this);

		ListSelectionModel selectionModel = fieldTable.getSelectionModel();
		selectionModel.addListSelectionListener(this);
		// Any set of rows can be selected, so valueChanged and removeButtonPressed must handle
		// counts above one and gaps between the selected rows.
		selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Static nested adapter that holds an explicit reference to the panel.
		MouseAdapter lMouseAction = new FieldMouseAdapter(this);
		fieldTable.addMouseListener(lMouseAction);
	}

	static class FieldMouseAdapter extends MouseAdapter{
		private final FieldPanel fieldPanel;

		FieldMouseAdapter(FieldPanel fieldPanel) {
			this.fieldPanel = fieldPanel;
		}

		public void mouseReleased(MouseEvent e) {
			// double-click handling
			if (e.getSource() == fieldPanel.fieldTable) {
				Point p = e.getPoint();
				// Opens the edit path only for a double-click released over a row while exactly
				// one row is selected. Over the empty area below the last row, rowAtPoint returns
				// INVALID_ROW and nothing happens.
				if (fieldPanel.fieldTable.rowAtPoint(p) != INVALID_ROW && fieldPanel.fieldTable.getSelectedRowCount() == 1 && e.getClickCount() == 2)
					fieldPanel.editButtonPressedWrapper();
			}
		}
	}

	protected void setupStateManager() {

		// The seven state names, in the order of the state constants.
		DefaultState d = new DefaultState(new String[] { "None-Selected", //$NON-NLS-1$
				"Single-Select", //$NON-NLS-1$
				"Multiple-Select", //$NON-NLS-1$
				"No-Edit", //$NON-NLS-1$
				"No-Edit-Select", //$NON-NLS-1$
				"Multiple-Select-No-Edit", //$NON-NLS-1$
				"Disabled" //$NON-NLS-1$
		});
		stateManager = new StateManager(d);
		try {
			// Each array has one entry per state, indexed by the state constants. The edit row
			// {0,1,1,0,1,0,0} is 1 only in SINGLE_SELECT, MLT_SELECT and NO_EDIT_SELECT. The
			// remove row is 1 only in the three selecting states that allow edits or multi-select.
			// The table row is 0 only in DISABLED.
			stateManager.addStateChild(fieldNewButton, new int[] { 1, 1, 1, 0, 0, 1, 0 });
			stateManager.addStateChild(fieldRemoveButton, new int[] { 0, 1, 1, 0, 0, 1, 0 });
			stateManager.addStateChild(fieldEditButton, new int[] { 0, 1, 1, 0, 1, 0, 0 });
			stateManager.addStateChild(fieldTable, new int[] { 1, 1, 1, 1, 1, 1, 0 });
		} catch (com.solbevex.core.gui.StateException c) {
			// A StateException during registration is shown to the user, and construction
			// continues.
			CLOptionPane.showMessageDialog(this, c);
		}
	}

	public StateManager getStateManager() {
		return stateManager;
	}

	protected void setupTransitionManager() {

		// 7 is the number of states; the four names follow the order of the transition constants.
		transManager = new TransitionManager(7,
				new String[] { "Select Single Field", //$NON-NLS-1$
						"Select Multiple Fields", //$NON-NLS-1$
						"Clear Selection", //$NON-NLS-1$
						"Select Multiple Fields No Edit" //$NON-NLS-1$
				});
		addTransitions(transManager);
	}

	protected void addTransitions(TransitionManager transManager) {

		// Grouped by starting state. NONE_SELECTED, SINGLE_SELECT, MLT_SELECT and
		// MLT_SELECT_NO_EDIT all send each transition to the same target, so from these states the
		// result depends only on the transition.
		transManager.addTransition(NONE_SELECTED, CLEAR_SELECTION, NONE_SELECTED);
		transManager.addTransition(NONE_SELECTED, SELECT_SINGLE_FIELD, SINGLE_SELECT);
		transManager.addTransition(NONE_SELECTED, SELECT_MLT_FIELD, MLT_SELECT);
		transManager.addTransition(NONE_SELECTED, SELECT_MLT_FIELD_NO_EDIT, MLT_SELECT_NO_EDIT);

		transManager.addTransition(SINGLE_SELECT, CLEAR_SELECTION, NONE_SELECTED);
		transManager.addTransition(SINGLE_SELECT, SELECT_SINGLE_FIELD, SINGLE_SELECT);
		transManager.addTransition(SINGLE_SELECT, SELECT_MLT_FIELD, MLT_SELECT);
		transManager.addTransition(SINGLE_SELECT, SELECT_MLT_FIELD_NO_EDIT, MLT_SELECT_NO_EDIT);

		transManager.addTransition(MLT_SELECT, CLEAR_SELECTION, NONE_SELECTED);
		transManager.addTransition(MLT_SELECT, SELECT_SINGLE_FIELD, SINGLE_SELECT);
		transManager.addTransition(MLT_SELECT, SELECT_MLT_FIELD, MLT_SELECT);
		transManager.addTransition(MLT_SELECT, SELECT_MLT_FIELD_NO_EDIT, MLT_SELECT_NO_EDIT);

		// No transition leads from NO_EDIT or NO_EDIT_SELECT back to an editable state. A single
		// selection gives NO_EDIT_SELECT, and a multiple selection or clearing gives NO_EDIT. Only
		// a direct setState call leaves this pair.
		transManager.addTransition(NO_EDIT, CLEAR_SELECTION, NO_EDIT);
		transManager.addTransition(NO_EDIT, SELECT_SINGLE_FIELD, NO_EDIT_SELECT);
		transManager.addTransition(NO_EDIT, SELECT_MLT_FIELD, NO_EDIT);
		transManager.addTransition(NO_EDIT, SELECT_MLT_FIELD_NO_EDIT, NO_EDIT);

		transManager.addTransition(NO_EDIT_SELECT, CLEAR_SELECTION, NO_EDIT);
		transManager.addTransition(NO_EDIT_SELECT, SELECT_SINGLE_FIELD, NO_EDIT_SELECT);
		transManager.addTransition(NO_EDIT_SELECT, SELECT_MLT_FIELD, NO_EDIT);
		transManager.addTransition(NO_EDIT_SELECT, SELECT_MLT_FIELD_NO_EDIT, NO_EDIT);

		transManager.addTransition(MLT_SELECT_NO_EDIT, CLEAR_SELECTION, NONE_SELECTED);
		transManager.addTransition(MLT_SELECT_NO_EDIT, SELECT_SINGLE_FIELD, SINGLE_SELECT);
		transManager.addTransition(MLT_SELECT_NO_EDIT, SELECT_MLT_FIELD, MLT_SELECT);
		transManager.addTransition(MLT_SELECT_NO_EDIT, SELECT_MLT_FIELD_NO_EDIT, MLT_SELECT_NO_EDIT);

		// Any selection event leaves DISABLED. For this reason setState clears the table selection
		// before it enters DISABLED.
		transManager.addTransition(DISABLED, SELECT_SINGLE_FIELD, SINGLE_SELECT);
		transManager.addTransition(DISABLED, SELECT_MLT_FIELD, MLT_SELECT);
		transManager.addTransition(DISABLED, CLEAR_SELECTION, NONE_SELECTED);
		transManager.addTransition(DISABLED, SELECT_MLT_FIELD_NO_EDIT, MLT_SELECT_NO_EDIT);
	}

	// assumes one-to-one relationship of layout panel and fieldpanel
	public void setLayoutPanel(FieldLayoutPanel panel) {
		layoutPanel = panel;
	}

	public int getEntityID() {
		return 203;
	}

	/**
	 * Null is treated as an empty collection, so the table and the token node are cleared instead
	 * of keeping old content.
	 */
	public void setChildData(Object obj) {
		if (obj == null)
			obj = new BizBeanCollection();
		BizBeanCollection c = (BizBeanCollection)obj;
		setFields(c);
		// The layout panel gets the same collection object that setFields installed.
		if (layoutPanel != null)
			layoutPanel.setData(c);
	}

	public Object getChildData() {
		// Returns the live collection, so changes the caller makes to it show up in this panel.
		return getFields();
	}

	public void refresh() {
	}

	public void refreshFieldTable() {
		// Rebuilds the model rows from fields, then resizes, re-sorts and redraws. It runs after
		// each change to the collection.
		fieldTableModel.setBeans(fields.iterator());
		fieldTableModel.resize();
		fieldTableModel.refreshSort();
		fieldTableModel.updateTable();
	}

	public void setParentEntitySpecifier(ParentEntitySpecifier pes) {
	}

	static Class fieldClass;

	/**
	 * The Field class is looked up once and cached in the static fieldClass, which all panels
	 * share. classForName turns a missing class into NoClassDefFoundError.
	 */
	protected void setupTableModel() {
		// Setup the table model
		fieldTableModel = new BizBeanTableModel(getColumnInfo(), fieldClass == null ? fieldClass = classForName("com.solbevex.core.field.bean.Field") : fieldClass); //$NON-NLS-1$
		fieldTableModel.resize();
		fieldTable.setModel(fieldTableModel);

		// Rows are selectable and columns are not; only selected row indices are ever read.
		fieldTable.setRowSelectionAllowed(true);
		fieldTable.setColumnSelectionAllowed(false); //don't allow cols to be selected
	}

	abstract public TableModelColumnMap getColumnInfo();

	public CLTable getTable() {
		return fieldTable;
	}

	// Returns an Array of ints with the selected rows
	protected int[] getSelectedTableRows() {
		// JTable returns the indices in ascending order, and removeButtonPressed relies on that to
		// delete from the end.
		return fieldTable.getSelectedRows();
	}

	public void setFields(BizBeanCollection col) {
		// Clearing first drops indices that would point into the old collection. If rows were
		// selected, the resulting selection event moves the state through CLEAR_SELECTION.
		fieldTable.clearSelection();
		fields = col;
		// There is a separate table model for each panel so bean collection
		// parm can be assigned directly
		fieldTableModel.setBeans(col.iterator());
		fieldTableModel.resize();
		fieldTableModel.refreshSort();
		fieldTableModel.updateTable();
		// The token node is rebuilt for the new fields each time the collection is replaced.
		addTokens();
	}

	public BizBeanCollection getFields() {
		return fields;
	}

	// return an integer that is guaranteed to be unique for this
	// instance of the field panel
	protected int getFieldId() {
		// Post-decrement, so the calls return -1, -2, -3 and so on, and no value repeats within
		// one panel.
		return field_id--;
	}

	// add Field f to the fields collection
	public void addField(Field f) {
		// A field that already carries an id keeps it; only a field without one gets the next
		// negative value.
		if (f.getParameterSetFieldId() == null)
			f.setParameterSetFieldId(new Integer(getFieldId()));
		fields.add(f);

		// This class uses event type 1 for additions and 2 for removals.
		AddRemoveFieldEvent evt = new AddRemoveFieldEvent(this, f, 1);
		fireAddRemoveFieldEvent(evt);
		// Redraws the table but does not rebuild token nodes.
		refreshFieldTable();
	}

	/**
	 * The name parameter is never read. The entity name always comes from the resource bundle, and
	 * the token prefix is always "P".
	 */
	public void setupPropertiesForTokenBoss(CustomEntityProvider provider, int entityId, String name) {
		customEntityProvider = provider;
		entityName = ResourceUtil.getValue("KNTA_Resources", "FIELDS_TAB_LABEL.TXT"); //$NON-NLS-1$ //$NON-NLS-2$
		tokenPrefix = "P"; //$NON-NLS-1$
		parentEntityID = new Integer(entityId);
	}

	public void setCustomEntityProvider(CustomEntityProvider provider) {
		// Uses the fixed entity id 24 and an empty name.
		setupPropertiesForTokenBoss(provider, 24, ""); //$NON-NLS-1$
	}

	protected void addTokens() {

		// Nothing happens until setupPropertiesForTokenBoss has set a prefix.
		if (tokenPrefix != null) {

			// An existing entity node is removed first, which flushes its
			// tokens
			if (entityNode != null)
				TokenBoss.removeCustomEntity(customEntityProvider, entityNode);

			// Nothing more to add when there are no fields
			if (fields == null || fields.isEmpty())
				return;

			// Builds parallel arrays in collection order, so tokens[k] and descriptions[k]
			// describe the same field; three fields give two arrays of length 3.
			int i = 0;
			String[] tokens = new String[fields.size()];
			String[] descriptions = new String[fields.size()];

			Iterator itr = fields.iterator();
			while (itr.hasNext()) {
				Field field = (Field)itr.next();
				tokens[i] = field.getParameterToken();
				descriptions[i] = field.getDescription();
				i++;
			}
			// The returned node is kept so that the next call can remove it.
			entityNode = TokenBoss.addCustomEntity(customEntityProvider, parentEntityID, entityName, tokenPrefix, tokens, descriptions);
		}
	}

	// Adds token nodes for attachment fields. Detail attachments hang under a
	// document node of this entity, header attachments under a document node
	// of entity 20; each attachment gets its own child node.
	protected void addDocumentTokens() {
		boolean isTableNode = false;
		boolean isHeaderNode = false;
		ArrayList docFields = null;
		int totalSubTypeCount = 0;

		// Earlier document nodes are removed first, so each call replaces the tree instead of
		// adding to it.
		if (attachmentEntityNodeArray != null) {
			for (int nodeLcv = 0; nodeLcv < attachmentEntityNodeArray.size(); nodeLcv++) {
				TokenBoss.CustomEntity attachmentNode = (TokenBoss.CustomEntity)attachmentEntityNodeArray.get(nodeLcv);
				TokenBoss.removeCustomEntity(customEntityProvider, attachmentNode);
			}
		}
		// Fresh list for the document nodes created in this call.
		attachmentEntityNodeArray = new ArrayList();

		// Collect the attachment fields and note which parent nodes they need
		if (fields != null && !fields.isEmpty()) {

			// Each attachment field is classified by its source parameter set id. Null or 213
			// needs the table document node, 906 needs the header node, and any other value sets
			// neither flag.
			docFields = new ArrayList(fields.size());

			Iterator collectionItr = fields.iterator();
			while (collectionItr.hasNext()) {
				Field fld = (Field)collectionItr.next();
				Validation val = fld.getValidation();

				if (val.isType(Validation.COMP_CODE_FOR_ATTACHMENT)) {

					docFields.add(fld);
					Integer sourceParamSetId = fld.getSourceParameterSetId();

					if (sourceParamSetId != null && sourceParamSetId.intValue() != 213) {
						if (sourceParamSetId.intValue() == 906) {
							isHeaderNode = true;
						}
					} else {
						isTableNode = true;
					}
				}
			}

		}

		// With no attachment fields, no document node is created.
		if (docFields == null || docFields.size() <= 0)
			return;

		try {

			TokenBoss.CustomEntity tableDocNode = null;
			TokenBoss.CustomEntity headerDocNode = null;
			if (isTableNode) {
				// "P.".substring(0, 1) is "P". The node has no tokens of its own and serves only
				// as a parent.
				tableDocNode = TokenBoss.addCustomEntity(customEntityProvider, parentEntityID, ResourceUtil.getValue("KNTA_Resources", "DOCUMENT_OBJECT_NAME.TXT"), "P.".substring(0, "P.".length() - 1), (String[])null, (String[])null);
				attachmentEntityNodeArray.add(tableDocNode);
			}
			if (isHeaderNode) {
				// The header node goes under entity 20 instead of this panel's parent entity.
				headerDocNode = TokenBoss.addCustomEntity(customEntityProvider, new Integer(20), ResourceUtil.getValue("KNTA_Resources", "DOCUMENT_OBJECT_NAME.TXT"), "P.".substring(0, "P.".length() - 1), (String[])null, (String[])null);
				attachmentEntityNodeArray.add(headerDocNode);
			}

			// The list is fetched once, and every attachment node below gets the same tokens. If
			// the list is null, each node gets null arrays.
			List typeTokens = SessionManager.sysPlugin.getTokensFromEntityID(56);

			String tokens[] = null;
			String descriptions[] = null;
			if (typeTokens != null) {

				// Turns each TokenCapsule into its token and description strings, keeping the two
				// arrays index-aligned.
				TokenCapsule typeTokenCaps[] = (TokenCapsule[])typeTokens.toArray(new TokenCapsule[typeTokens.size()]);
				String locTokens[] = new String[typeTokenCaps.length];
				String locDescriptions[] = new String[typeTokenCaps.length];
				int idx = 0;
				for (idx = 0; idx < typeTokenCaps.length; idx++) {
					locTokens[idx] = (typeTokenCaps[idx].getFieldAt(TokenCapsule.TOKEN)).toString();
					locDescriptions[idx] = typeTokenCaps[idx].getFieldAt(TokenCapsule.DESCRIPTION).toString();
				}
				tokens = locTokens;
				descriptions = locDescriptions;
			}

			Integer parentParentEntityID = null;
			// Each attachment field gets a child node named by its prompt and prefixed with its
			// parameter token. The parent document node is chosen by the same source-set rules as
			// in the first loop.
			for (int docIndex = 0; docIndex < docFields.size(); docIndex++) {
				Field docField = (Field)docFields.get(docIndex);
				docField.getValidationId();

				Integer sourceParamSetId = docField.getSourceParameterSetId();
				if (sourceParamSetId != null && sourceParamSetId.intValue() != 213) {
					if (sourceParamSetId.intValue() == 906) {
						parentParentEntityID = headerDocNode.getEntityNode().getEntityID();
					}
				} else {
					parentParentEntityID = tableDocNode.getEntityNode().getEntityID();
				}
				TokenBoss.addCustomEntity(customEntityProvider, parentParentEntityID, docField.getPrompt(), // Entity Name
						docField.getParameterToken(), tokens, descriptions);
			}
		}

		catch (AppException ae) {
			// An AppException or RemoteException stops the remaining nodes and is shown to the
			// user. Document nodes already created stay in attachmentEntityNodeArray, so the next
			// call removes them.
			CLOptionPane.showMessageDialog(this, ae);
		}

		catch (RemoteException re) {
			CLOptionPane.showMessageDialog(this, re);
		}

	}

	// Function analyzes the field token array for Table typed fields.
	// Adds nodes to each Field Entity. This entity is subordinate to the
	// main entity and represents the Field Object as a whole. Table
	// token is achieved by including 'T' in creation of token.
	protected void addTableTokens() {

		// Removes every node the previous call recorded before building new ones.
		if (tableEntityNodeArray != null) {
			for (int nodeLcv = 0; nodeLcv < tableEntityNodeArray.size(); nodeLcv++) {
				TokenBoss.CustomEntity tableNode = (TokenBoss.CustomEntity)tableEntityNodeArray.get(nodeLcv);
				TokenBoss.removeCustomEntity(customEntityProvider, tableNode);
			}
		}

		tableEntityNodeArray = new ArrayList();

		// Collect the table fields and their tokens
		ArrayList tableFields = null;
		ArrayList tableTokens = null;
		int numDisplayTotal = 0;

		// Collects only the fields whose validation is of the table type.
		if (fields != null && !fields.isEmpty()) {

			tableFields = new ArrayList(fields.size());
			tableTokens = new ArrayList(fields.size());

			Iterator fieldItr = fields.iterator();
			while (fieldItr.hasNext()) {
				Field fld = (Field)fieldItr.next();
				Validation val = fld.getValidation();
				if (val.isType(Validation.COMP_CODE_FOR_TABLE)) {
					tableFields.add(fld);
					tableTokens.add(fld.getParameterToken());
				}
			}
		}

		if (tableFields != null && tableFields.size() > 0) {
			// A top-level "T" node under this panel's parent entity; each table field hangs below
			// it.
			String tableParentToken = "T"; //$NON-NLS-1$

			TokenBoss.CustomEntity tableEntityNode = TokenBoss.addCustomEntity(customEntityProvider, parentEntityID,
					ResourceUtil.getValue("KNTA_Resources", "TABLES.TXT"), //$NON-NLS-1$ //$NON-NLS-2$
					tableParentToken, (String[])null, (String[])null);
			tableEntityNodeArray.add(tableEntityNode);

			for (int tableIndex = 0; tableIndex < tableFields.size(); tableIndex++) {
				Field tableField = (Field)tableFields.get(tableIndex);

				Integer validationID = tableField.getValidationId();

				try {
					// Column definitions are loaded for each table field by its validation id. A
					// null or empty result skips that field and creates no nodes for it.
					ParameterSetContext tableContext = SessionManager.sysPlugin.loadTableColumnDefinitions(validationID);
					if (tableContext == null || tableContext.getFields().isEmpty())
						continue;

					BizBeanCollection tableColumns = tableContext.getFields();
					String[] columnTokens = new String[tableColumns.size()];
					String[] columnDescs = new String[tableColumns.size()];
					// account for columns having totals that will be added
					// later
					ArrayList columnTotalTokens = new ArrayList(tableColumns.size() * 2);
					ArrayList columnTotalDescs = new ArrayList(tableColumns.size() * 2);

					// Each column adds its token once, plus a ".TOTAL" token when it displays a
					// total. For columns A and B where only B shows a total, columnTokens is [A,
					// B] and the total list is [A, B, B.TOTAL]. That worst case of two entries per
					// column is why the lists are sized at twice the column count.
					Iterator colItr = tableColumns.iterator();
					int j = 0;
					while (colItr.hasNext()) {
						Field colField = (Field)colItr.next();
						columnTokens[j] = colField.getParameterToken();
						columnDescs[j] = colField.getDescription();
						columnTotalTokens.add(columnTokens[j]);
						columnTotalDescs.add(columnDescs[j]);
						// Modify column tokens with special tokens for totals
						if (colField.isDisplayTotal()) {
							columnTotalTokens.add(columnTokens[j] + ".TOTAL"); //$NON-NLS-1$
							// The description of a total token is this resource message filled in
							// with the column's prompt.
							String totalDescStr = ResourceUtil.getValue("KNTA_Resources", "TOTAL_TOKEN_DESCRIPTION.TXT"); //$NON-NLS-1$ //$NON-NLS-2$
							String totalDescArgs[] = { colField.getPrompt() };
							columnTotalDescs.add(MessageFormatter.formatMessage(totalDescStr, totalDescArgs));
						}
						j++;
					}

					String tablePrompt = tableField.getPrompt();
					String tableToken = tableField.getParameterToken();
					// Each table field adds three nodes: a parent named by the table's prompt
					// under the "T" node, then an entries node and a columns node under that
					// parent.
					Integer tableEntityID = tableEntityNode.getEntityNode().getEntityID();

					TokenBoss.CustomEntity tableParentNode = TokenBoss.addCustomEntity(customEntityProvider, tableEntityID,
							tablePrompt, tableToken, (String[])null, (String[])null);
					tableEntityNodeArray.add(tableParentNode);
					Integer nodeEntityID = tableParentNode.getEntityNode().getEntityID();

					// The entries node carries the plain column tokens under the prefix shown.
					TokenBoss.CustomEntity tableEntryNode = TokenBoss.addCustomEntity(customEntityProvider, nodeEntityID,
							ResourceUtil.getValue("KNTA_Resources", "ENTRIES.TXT"), //$NON-NLS-1$ //$NON-NLS-2$
							"TE=\"1\".P", //$NON-NLS-1$
							columnTokens, columnDescs);
					tableEntityNodeArray.add(tableEntryNode);

					// The columns node carries the list that includes the .TOTAL tokens.
					TokenBoss.CustomEntity tableColumnNode = TokenBoss.addCustomEntity(customEntityProvider, nodeEntityID,
							ResourceUtil.getValue("KNTA_Resources", "COLUMNS.TXT"), "TC.P", //$NON-NLS-1$ //$NON-NLS-2$
							(String[])columnTotalTokens.toArray(new String[columnTotalTokens.size()]),
							(String[])columnTotalDescs.toArray(new String[columnTotalDescs.size()]));
					tableEntityNodeArray.add(tableColumnNode);

				} catch (AppException ae) {
					// Errors are caught for each table field separately, so a failing load is
					// reported and the loop goes on with the next table.
					CLOptionPane.showMessageDialog(this, ae);
				} catch (RemoteException re) {
					CLOptionPane.showMessageDialog(this, re);
				}
			}
		}
	}

	public void purgeTokens() {
		// Removes every custom entity registered under this panel's provider in one call; the node
		// fields kept here are left as they are.
		TokenBoss.purgeCustomEntitiesForProvider(customEntityProvider);
	}

	public void actionPerformed(ActionEvent event) {
		// Dispatches on the command strings set in addButtons; any other command is ignored.
		if (event.getActionCommand().equals(NEW_ACTION)) {
			newButtonPressedWrapper();
		} else if (event.getActionCommand().equals(REMOVE_ACTION)) {
			removeButtonPressed();
		} else if (event.getActionCommand().equals(EDIT_ACTION)) {
			editButtonPressedWrapper();
		}
	}

	protected void newButtonPressedWrapper() {
		// The busy flag is cleared in finally, so an exception from the dialog does not leave the
		// session busy. Tokens are rebuilt only if newButtonPressed returns normally.
		SessionManager.setBusy(true);
		try {
			newButtonPressed();
		} finally {
			SessionManager.setBusy(false);
		}
		addTokens();
	}

	protected void newButtonPressed() {
		// Dialog state 1 with no field; the whole collection goes along with a null field.
		FieldDefinitionDialog fieldDialog = getDialog(1, null);
		fieldDialog.notifyOfField(fields, null);
		fieldDialog.showDialog();
	}

	protected void removeButtonPressed() {
		try {
			// The lock must be obtained before anything changes. A LockException leaves the fields
			// untouched and is shown to the user.
			fireLockRequest(fieldRemoveButton);

			int[] selected = getSelectedTableRows();
			if (selected == null || selected.length < 1)
				return;

			// The first pass only checks. If any field's rules reference the token of a selected
			// field, the message names that token and no field is removed.
			for (int i = selected.length - 1; i >= 0; i--) {
				Field field = (Field)fieldTableModel.getBean(selected[i]);
				String token = field.getParameterToken();
				if (areFieldsDependent(token)) {
					CLOptionPane.showMessageDialog(this, MessageFormatter.formatMessage(ResourceUtil.getValue(
							"KNTA_Resources", "UNABLE_TO_REMOVE_FIELD_DEPENDENT_ON_TOKEN_ERROR.TXT"), //$NON-NLS-1$//$NON-NLS-2$
							new String[] { "" + token })); //$NON-NLS-1$
					return;
				}
			}

			// The second pass removes from the highest row down so lower indices stay valid. With
			// rows 1 and 3 selected, row 3 goes first; removing row 1 first would shift row 3's
			// bean to index 2.
			for (int i = selected.length - 1; i >= 0; i--) {
				Field field = (Field)fieldTableModel.getBean(selected[i]);
				fields.remove(field);
				fieldTableModel.removeBean(selected[i]);
				AddRemoveFieldEvent evt = new AddRemoveFieldEvent(this, field, 2);
				fireAddRemoveFieldEvent(evt);
			}
			getTable().clearSelection();
			// Remove is only enabled in SINGLE_SELECT, MLT_SELECT and MLT_SELECT_NO_EDIT, and
			// CLEAR_SELECTION takes each of these to NONE_SELECTED.
			transManager.doTransition(stateManager, CLEAR_SELECTION);
			refreshFieldTable();
			addTokens();

		} catch (com.solbevex.core.db.LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		} catch (TransitionException t) {
			CLOptionPane.showMessageDialog(this, t);
		}
	}

	public void removeAllFields() {
		// Walks from the end and fires a removal event for each field. The table is rebuilt once
		// at the end; selection, state and token nodes are not changed.
		for (int i = fields.size() - 1; i >= 0; i--) {
			Field field = (Field)fields.get(i);
			fields.remove(field);
			AddRemoveFieldEvent evt = new AddRemoveFieldEvent(this, field, 2);
			fireAddRemoveFieldEvent(evt);

		}
		refreshFieldTable();
	}

	protected void editButtonPressedWrapper() {
		// Tokens are rebuilt after every edit, including an edit started by a double-click.
		editButtonPressed();
		addTokens();
	}

	protected void editButtonPressed() {
		// Expects at least one selected row. The edit button's state entries and the double-click
		// check allow a call only when a row is selected.
		int[] selected = getSelectedTableRows();
		// The two no-edit states open the dialog in state 0; every other state uses state 3.
		if (stateManager.getState() == NO_EDIT || stateManager.getState() == NO_EDIT_SELECT) {
			FieldDefinitionDialog fieldDialog = null;
			if (selected.length > 1) {
				try {
					// A veto means getDialogForMulti has already shown its message, so the method
					// returns quietly.
					fieldDialog = getDialogForMulti(0, selected);
					fieldDialog.showDialog();
				} catch (VetoActionException e) {
					return;
				}
			} else {
				fieldDialog = getDialog(0, (Field)fieldTableModel.getBean(selected[0]));
				fieldDialog.notifyOfField(fields, (Field)fieldTableModel.getBean(selected[0]));
				fieldDialog.showDialog();
			}
		} else {
			FieldDefinitionDialog fieldDialog = null;
			if (selected.length > 1) {
				try {
					fieldDialog = getDialogForMulti(3, selected);
					fieldDialog.showDialog();
					// A multi-field edit only re-sorts and redraws the existing rows, while the
					// single edit below rebuilds them from fields.
					fieldTableModel.refreshSort();
					fieldTableModel.updateTable();
				} catch (VetoActionException e) {
					return;
				}
			} else {
				fieldDialog = getDialog(3, (Field)fieldTableModel.getBean(selected[0]));
				fieldDialog.notifyOfField(fields, (Field)fieldTableModel.getBean(selected[0]));
				fieldDialog.showDialog();
				refreshFieldTable();
			}
		}
	}

	protected FieldDefinitionDialog getDialog(int state, Field field) {
		FieldDefinitionDialog fieldDialog = new FieldDefinitionDialog(this, field, isSecurityEnabled, state,
				getFieldTypeConstant());
		// With an unlocking listener set, the new dialog starts locked.
		if (unlockingListener != null) {
			fieldDialog.setUnlockingListener(unlockingListener);
			fieldDialog.initInitiallyLocked();
		}
		return fieldDialog;
	}


	protected FieldDefinitionDialog getDialogForMulti(int state, int[] selected) throws VetoActionException {
		boolean visibleFlag = true;
		boolean editableFlag = true;
		boolean sameVisibleSecurable = true;
		boolean sameEditableSecurable = true;

		// first confirm that all objects are of the same 'securable' flavor -
		// if so, present multi-selected Add/Edit dialog
		// if all securable, set multiMode on FieldDefinitionDialog, and pass all
		// selected Field objects
		List selectedFields = new ArrayList(selected.length);
		// Compares each selected field's visible and editable security flags with the first
		// field's; a field without a FieldSetup counts as true for both. For example, flags
		// (true,false) followed by (true,true) differ on editable, so the message is shown and
		// VetoActionException is thrown.
		for (int i = 0; i < selected.length; i++) {
			Field f = (Field)fieldTableModel.getBean(selected[i]);
			selectedFields.add(f);
			FieldSetup fs = f.getFieldSetup();
			if (fs != null) {
				boolean vsFlag = fs.getAllowVisibleSecurityFlag();
				boolean esFlag = fs.getAllowEditableSecurityFlag();
				if (i == 0) {
					visibleFlag = vsFlag;
					editableFlag = esFlag;
				} else {
					if (visibleFlag != vsFlag) {
						sameVisibleSecurable = false;
					}
					if (editableFlag != esFlag) {
						sameEditableSecurable = false;
					}
				}
			} else {
				// if fs is ever null, then allowVisibleSecurityFlag and allowEditableSecurityFlag
				// default to true
				if (i == 0) {
					visibleFlag = true;
					editableFlag = true;
				} else {
					if (!visibleFlag) {
						sameVisibleSecurable = false;
					}
					if (!editableFlag) {
						sameEditableSecurable = false;
					}
				}
			}
		}
		if (sameVisibleSecurable && sameEditableSecurable) {
			// All flags agree, so one dialog in multi mode receives the selected fields in
			// selection order.
			FieldDefinitionDialog fieldDialog = new FieldDefinitionDialog(this, selectedFields, isSecurityEnabled, state, getFieldTypeConstant(), true);
			if (unlockingListener != null) {
				fieldDialog.setUnlockingListener(unlockingListener);
				fieldDialog.initInitiallyLocked();
			}
			return fieldDialog;
		} else {
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "SECURITY_CAPABLE_MISMATCH").getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			throw new VetoActionException();
		}
	}


	protected boolean isAllowSecurity(int[] selected) {
		// Returns true as soon as one selected field has no setup or allows either kind of
		// security. It returns false only when every field has a setup with both flags false, or
		// when the array is empty.
		for (int i = 0; i < selected.length; i++) {
			Field field = (Field)fieldTableModel.getBean(selected[i]);
			FieldSetup fs = field.getFieldSetup();
			if (fs == null)
				return true;

			boolean allowVisibleSecurity = Boolean.TRUE.equals(fs.getAllowVisibleSecurityFlag());
			boolean allowEditableSecurity = Boolean.TRUE.equals(fs.getAllowEditableSecurityFlag());
			if (allowVisibleSecurity || allowEditableSecurity)
				return true;
		}
		return false;
	}

	/**
	 * The subclass constant that every field dialog receives.
	 */
	abstract public String getFieldTypeConstant();


	public void setState(int stateValue) {
		// The caption reads View only for NO_EDIT; every other state, NO_EDIT_SELECT included,
		// gets Edit.
		if (stateValue == NO_EDIT) {
			fieldEditButton.setText(ResourceUtil.getValue("KNTA_Resources", "VIEW_BUTTON_CAPTION.TXT")); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			fieldEditButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (stateValue == DISABLED) {
			// The selection is cleared before the state is set, so CLEAR_SELECTION runs from the
			// old state. Clearing afterwards would run it from DISABLED, which the transition
			// table maps to NONE_SELECTED.
			fieldTable.clearSelection();
		}

		stateManager.setState(stateValue);
	}

	public void setAutoLockingEnabled(boolean f) {
		// Locking calls are delegated to autoLockingSupport, which is created with auto-locking
		// off.
		autoLockingSupport.setAutoLockingEnabled(f);
	}

	public boolean getAutoLockingEnabled() {
		return autoLockingSupport.getAutoLockingEnabled();
	}

	public void addAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.addAutoLockingListener(l);
	}

	public void removeAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.removeAutoLockingListener(l);
	}

	public void fireLockRequest(Object source) throws com.solbevex.core.db.LockException {
		autoLockingSupport.fireLockRequest(source);
	}

	public void setUnlockingListener(CLUnlockingListener cul) {
		unlockingListener = cul;
	}

	public void removeUnlockingListener() {
		unlockingListener = null;
	}

	public void setViewOnly(boolean b) {
		// Only true has an effect; false leaves the current state unchanged.
		if (b) {
			setState(FieldPanel.NO_EDIT);
		}
	}

	public boolean isViewOnly() {
		// Four of the seven states count as view-only, DISABLED among them.
		switch (stateManager.getState()) {
		case FieldPanel.NO_EDIT:
		case FieldPanel.NO_EDIT_SELECT:
		case FieldPanel.MLT_SELECT_NO_EDIT:
		case FieldPanel.DISABLED:
			return true;
		default:
			return false;
		}
	}

	public void applyReturnData(Object data) {
		// Applies the save results to the field beans, then resets the layout panel's key.
		applyReturnData(fields, data);
		if (layoutPanel != null) {
			layoutPanel.resetHashTableKey();
		}
	}

	public void handlePostSave(BizBean topLevelBean, DataPacket packet) {
		// After a save, the packet goes through the same path as applyReturnData.
		applyReturnData(packet);
	}

	public static void applyReturnData(BizBeanCollection fields, Object data) {
		// The data must be a DataPacket. An AppException from applying it is caught and dropped,
		// so callers see no failure.
		DataPacket dp = (DataPacket)data;
		try {
			fields.applyReturnPacket(dp);

		} catch (AppException ex) {
		}
	}

	public void updateDependenciesWithToken(String oldToken, String newToken) {
		// Rewrites three rule properties on every field in the collection.
		Iterator iter = fields.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();
			updateDependencyRule(field, "clearRule", oldToken, newToken); //$NON-NLS-1$
			updateDependencyRule(field, "requiredRule", oldToken, newToken); //$NON-NLS-1$
			updateDependencyRule(field, "displayOnlyRule", oldToken, newToken); //$NON-NLS-1$
		}
	}

	protected void updateDependencyRule(Field field, String ruleProperty, String oldToken, String newToken) {
		String rule = (String)field.getProperty(ruleProperty);
		// Only a leading occurrence is replaced: rule "OLDx" with old token "OLD" and new token
		// "NEW" becomes "NEWx", and later occurrences stay as they are.
		if (rule != null && rule.startsWith(oldToken)) {
			String newRule = newToken + rule.substring(oldToken.length());
			field.setProperty(ruleProperty, newRule);
		}
	}

	protected boolean areFieldsDependent(String fieldToken) {
		Iterator iter = fields.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();
			String clearRule = field.getClearRule();
			String dispRule = field.getDisplayOnlyRule();
			String reqRule = field.getRequiredRule();
			// Display-only and required rules count only when they begin with the token, while the
			// clear rule counts when the token appears anywhere in it. Every field is checked,
			// including the one being removed.
			if (dispRule.startsWith(fieldToken) || reqRule.startsWith(fieldToken) || clearRule.indexOf(fieldToken) != -1) {
				return true;
			}
		}
		return false;
	}

	public void valueChanged(ListSelectionEvent event) {
		// only react to events from the table's selection model that carry
		// a valid index
		if (event.getSource() != fieldTable.getSelectionModel() || event.getFirstIndex() < 0)
			return;

		try {
			// Zero rows clear the selection and one row selects a single field. For several rows,
			// editing stays enabled only if security is enabled and isAllowSecurity finds a field
			// that allows it; otherwise the no-edit multi transition runs. With isSecurityEnabled
			// false, selecting rows 0 and 2 from SINGLE_SELECT gives MLT_SELECT_NO_EDIT, where
			// edit is 0 but remove is 1.
			switch (fieldTable.getSelectedRowCount()) {
			case 0:
				transManager.doTransition(stateManager, FieldPanel.CLEAR_SELECTION);
				break;
			case 1:
				transManager.doTransition(stateManager, FieldPanel.SELECT_SINGLE_FIELD);
				break;
			default:
				boolean enableEdit = isAllowSecurity(getSelectedTableRows());
				if (isSecurityEnabled && enableEdit) {
					transManager.doTransition(stateManager, FieldPanel.SELECT_MLT_FIELD);
				} else {
					transManager.doTransition(stateManager, FieldPanel.SELECT_MLT_FIELD_NO_EDIT);
				}
				break;
			}
		} catch (TransitionException t) {
			CLOptionPane.showMessageDialog(this, t);
		}
	}

	public synchronized void addAddRemoveFieldListener(AddRemoveFieldListener lt) {
		// Listeners are stored in the inherited listenerList, keyed by the AddRemoveFieldListener
		// class, which is looked up once and cached in the static field.
		listenerList.add(addRemoveFieldListenerClass == null ? addRemoveFieldListenerClass = classForName("com.solbevex.core.gui.AddRemoveFieldListener") : addRemoveFieldListenerClass, lt); //$NON-NLS-1$
	}

	public synchronized void removeAddRemoveFieldListener(AddRemoveFieldListener lt) {
		listenerList.remove(addRemoveFieldListenerClass == null ? addRemoveFieldListenerClass = classForName("com.solbevex.core.gui.AddRemoveFieldListener") : addRemoveFieldListenerClass, lt); //$NON-NLS-1$
	}

	static Class addRemoveFieldListenerClass;

	protected void fireAddRemoveFieldEvent(AddRemoveFieldEvent e) {
		Object[] listeners = listenerList.getListenerList();
		// The list alternates class and listener, so it is walked backwards in steps of two, and
		// listeners are notified in reverse order of registration.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// Class identity, not subclassing, decides which pairs are notified.
			if (listeners[i] == (addRemoveFieldListenerClass == null ? addRemoveFieldListenerClass = classForName("com.solbevex.core.gui.AddRemoveFieldListener") : addRemoveFieldListenerClass)) {
				((AddRemoveFieldListener)listeners[i + 1]).addRemoveField(e);
			}
		}
	}

	static Class classForName(String className) {
		try {
			// ClassNotFoundException is rethrown as NoClassDefFoundError, which is unchecked, so
			// callers need no try block.
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
