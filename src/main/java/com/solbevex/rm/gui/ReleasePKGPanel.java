/*
 * Shows the packages attached to a release in an expandable table, where each package row can open
 * into child rows loaded from the server. Packages enter through a selection dialog, a reload
 * through the release boss, or the addEntity chain. That chain can also pull in a package's
 * run-before and run-after packages, and its parent requests into the linked request panel.
 * filterOnServer narrows the rows by combining the local column filter with a server query.
 * refreshPanel calls updateRunColumns on every redraw, so the two run columns stay mirrored and
 * pruned. One shared queryBoss runs every query, with its workbench code set just before each
 * call, and filterOnServer leaves filterUsed, basicQueryValues and queryDetails behind for
 * expandItem to reuse.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.FilterCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.BaseQueryBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.AutoCompValidation;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.DateValidation;
import com.solbevex.core.entity.DropDownValidation;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.entity.TextValidation;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.EntitySelectionDialogPane;
import com.solbevex.core.gui.ExpandableTableUI;
import com.solbevex.core.gui.FilterDialogPane;
import com.solbevex.core.gui.QueryAdvancedPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CellDisplayableTable;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ExpandableTableModel;
import com.solbevex.core.util.HideablePanel;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.dlv.gui.PKGQueryPanel;
import com.solbevex.rm.capsule.ReleaseCapsule;
import com.solbevex.rm.capsule.ReleasePKGCapsule;
import com.solbevex.rm.capsule.ReleasePKGLCapsule;
import com.solbevex.rm.capsule.ReleasePKGQueryCapsule;
import com.solbevex.rm.capsule.ReleaseRequestCapsule;
import com.solbevex.rm.client.ReleaseBoss;
import com.solbevex.rm.util.ReleaseUtils;
import com.solbevex.rmi.RemoteException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.plaf.TableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Package rows are ReleasePKGCapsule objects held by an ExpandableTableModel. Most list access
 * goes through that model's data rather than a separate copy.
 */
public class ReleasePKGPanel extends ReleaseFilterableReferencePanel implements HideablePanel {

	/**
	 * Advanced-query rows from the last filterOnServer call. expandItem passes them with each
	 * child-row query, and they stay an empty list until a filter is run.
	 */
	List				queryDetails	= new Vector();
	/**
	 * Basic filter values indexed by field id; filterOnServer and expandItem read slots 22, 23 and
	 * 24. Stays null until filterOnServer runs, so readers must check filterUsed first.
	 */
	Object[]			basicQueryValues = null;
	/**
	 * Set true by filterOnServer, and nothing in this class clears it. Once set, expandItem adds
	 * the object-type and object-name parameters to every child-row query.
	 */
	boolean				filterUsed		= false;
	// table
	public static TableModelColumnMap RELEASE_PACKAGE_COLUMN_MAP	= new TableModelColumnMap();

	/**
	 * Created in init and reused for every server query in this panel. Each caller sets the
	 * workbench code right before executeQuery because the code persists between calls.
	 */
	protected BaseQueryBoss queryBoss;
	protected ReleaseBoss	releaseBoss;
	/**
	 * Used only for status bar text in refreshButtonPressed, so a reload fails there if this was
	 * never set.
	 */
	protected ReleaseInternalFrame releaseInternalFrame;
	/**
	 * Target for parent requests found while adding packages, and the source of request data for
	 * getMissingEntities. It may be null, which addEntity checks and getMissingEntities does not.
	 */
	protected ReleaseRequestPanel  requestPanel;

	static {
		// static table model
		RELEASE_PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "PACKAGE_NUMBER_COLUMN_LABEL.TXT"),    "PACKAGE_NUMBER");
		RELEASE_PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"),       "DESCRIPTION");
		RELEASE_PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_COLUMN_LABEL.TXT"),          "WORKFLOW_NAME");
		RELEASE_PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KREL_Resources", "PROJECT_COLUMN_LABEL.TXT"),            "PROJECT_NAME");
		RELEASE_PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "PACKAGE_STATUS_COLUMN_LABEL.TXT"),    "STATUS_MEANING");
		RELEASE_PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "PRIORITY_COLUMN_LABEL.TXT"),           "PRIORITY_MEANING");
		RELEASE_PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_GROUP_COLUMN_LABEL.TXT"),    "ASSIGNED_GROUP_NAME");
		RELEASE_PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_USER_COLUMN_LABEL.TXT"), 	   "ASSIGNED_TO_FULL_NAME");
		RELEASE_PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "CREATED_BY_COLUMN_LABEL.TXT"), 		   "CREATED_BY_FULL_NAME");
	}

	/**
	 * Field ids shown in the filter header. They match the eight ids in setupDataMap and the keys
	 * of getHeaderMap.
	 */
	public final static int FILTER_HEADER[] = {16, 17, 18,
			19, 20, 9,
			3, 1};

	/**
	 * Field ids for the filter panel: the eight header fields plus 23, 24 and 22 from
	 * getAdditionalDataInfo.
	 */
	public final static int	FILTER_PANEL[]	= {16, 17, 18,
			19, 20, 9,
			3, 1, 23,
			24, 22};

	protected CLButton		enableButton;
	protected CLButton		dependencyButton;
	protected CLButton		refreshButton;

	/**
	 * The data and layout maps are assigned only after super.doSetup returns, then the entity name
	 * shown in query messages is set.
	 */
	public ReleasePKGPanel() {
		super();
		super.doSetup();
		setupDataMap();
		setupLayoutMap();
		setEntityNameQueried(ResourceUtil.getValue("KREL_Resources", "PACKAGES_AND_PACKAGE_LINES.TXT"));
	}

	/**
	 * Builds the table and the three extra buttons, all disabled until the state manager turns
	 * them on, and creates queryBoss. Every method that queries the server depends on this having
	 * run.
	 */
	protected void init() {
		super.init();

		entityTable = new CellDisplayableTable();

		// A tiny preferred viewport lets the scroll pane decide the visible size. With auto-resize
		// off, columns keep their widths and the pane scrolls horizontally.
		entityTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
		entityTable.setAutoscrolls(true);
		entityTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		entityTable.setComponentID("ReIfCrTable");
		tableScrollPane.getViewport().add(entityTable);

		// Each button's action command is one of the ACTION_ constants that actionPerformed
		// compares against.
		enableButton = new CLButton();
		enableButton.setText(ResourceUtil.getValue("KREL_Resources", "ENABLE_OR_DISABLE_BUTTON_CAPTION.TXT"));
		enableButton.setActionCommand(ACTION_ENABLE);
		enableButton.setComponentID("ClBsEnable");
		enableButton.setEnabled(false);
		leftButtonPanel.add(enableButton);

		dependencyButton = new CLButton();
		dependencyButton.setText(ResourceUtil.getValue("KREL_Resources", "DEPENDENCIES_BUTTON_CAPTION.TXT"));
		dependencyButton.setActionCommand(ACTION_DEPENDENCY);
		dependencyButton.setComponentID("ReIfCrDependencies");
		dependencyButton.setEnabled(false);
		leftButtonPanel.add(dependencyButton);

		refreshButton = new CLButton();
		refreshButton.setText(ResourceUtil.getValue("KNTA_Resources", "REFRESH_BUTTON_CAPTION.TXT"));
		refreshButton.setActionCommand(ACTION_REFRESH);
		refreshButton.setComponentID("ReIfCrRefresh");
		refreshButton.setEnabled(false);
		leftButtonPanel.add(refreshButton);
		
		// The one query boss for the panel; see the field comment for why the workbench code is
		// reset per call.
		queryBoss = new BaseQueryBoss(SessionManager.sysPlugin);

	}

	/**
	 * Defines the eight filter fields as id, component id, prompt and validation. Text fields cap
	 * at 40 characters, description at 200, and status and added-by use auto-complete.
	 */
	protected void setupDataMap() {
		DataInfo[] dataInfo = { new DataInfo(16, "RmCrFilterCRID", ResourceUtil.getValue("KREL_Resources", "PACKAGE_ID_PROMPT.TXT"),
				new TextValidation(40)),
				new DataInfo(17, "RmCrFilterDescription", ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextValidation(
						200)),
				new DataInfo(18, "RmCrFilterRunBefore", ResourceUtil.getValue("KREL_Resources", "RUN_BEFORE_PROMPT.TXT"), new TextValidation(40)),
				new DataInfo(19, "RmCrFilterRunAfter", ResourceUtil.getValue("KREL_Resources", "RUN_AFTER_PROMPT.TXT"), new TextValidation(40)),
				new DataInfo(20, "RmCrFilterStatus", ResourceUtil.getValue("KNTA_Resources", "STATUS_PROMPT.TXT"), new AutoCompValidation()),
				new DataInfo(9, "RmCrFilterOrigin", ResourceUtil.getValue("KREL_Resources", "ORIGIN_PROMPT.TXT"), new TextValidation(40)),
				new DataInfo(3, "RmCrFilterAddedOn", ResourceUtil.getValue("KREL_Resources", "ADDED_AFTER_PROMPT.TXT"), new DateValidation()),
				new DataInfo(1, "RmCrFilterAddedBy", ResourceUtil.getValue("KNTA_Resources", "ADDED_BY_PROMPT.TXT"), new AutoCompValidation(false, false, true, true)) };

		// Column count comes from ReleasePKGCapsule.COL_INFO, so the data map stays in step with
		// getColumnInfo; REFERENCE_ID is the key field applyReturnData later rewrites.
		dataMap = new DataMap(220, "ReleaseCR", "", dataInfo, ReleasePKGCapsule.COL_INFO.length, -1, "REFERENCE_ID", null,
				"com.solbevex.rm.capsule.ReleasePKGCapsule");
	}

	/**
	 * Places each filter field in column 1 on its own row, 1 through 8, in FILTER_HEADER order.
	 * getAdditionalLayoutInfo continues on rows 9 to 11.
	 */
	protected void setupLayoutMap() {
		LayoutInfo[] layoutInfo = { new LayoutInfo(16, 1, 1, 2), new LayoutInfo(17, 1, 2, 2),
				new LayoutInfo(18, 1, 3, 2), new LayoutInfo(19, 1, 4, 2),
				new LayoutInfo(20, 1, 5, 2), new LayoutInfo(9, 1, 6, 2),
				new LayoutInfo(3, 1, 7, 2), new LayoutInfo(1, 1, 8, 2) };
		layoutMap = new LayoutMap(220, layoutInfo, 400, 300, false);
	}

	/**
	 * Applies the dialog's column filter locally first, then asks the server which of the
	 * remaining packages match the object criteria, and filters out the rest. Finally it filters
	 * out any whose enabled flag differs from the chosen value, and redraws.
	 */
	public void filterOnServer() {// check filtering w/ the server to see if there are appropriate packages
		filterUsed = true;
		FilterDialogPane dfp = getFilterDialog();
		// Slots 23 and 24 hold CodeStrings whose codes are parsed into query parameters 16 and 17.
		// Slot 22 holds the enabled-flag choice compared further down.
		basicQueryValues = dfp.getQueryData();
		QueryAdvancedPanel qap = dfp.getQueryAdvancedPanel();
		queryDetails = (List) qap.getQueryData();
		QueryCapsule qc = new QueryCapsule();
		qc.setQueryParameterAt(16, MultiUtils.parse((String) ((CodeString) basicQueryValues[23]).getCode()));
		qc.setQueryParameterAt(17, MultiUtils.parse((String) ((CodeString) basicQueryValues[24]).getCode()));
		// The local column filter runs before the id list is built, so only rows still visible are
		// sent to the server.
		getFilterDialog().filter();
		
		// Collects ids only from capsules the local filter left unfiltered.
		List listOfPackages = new Vector(100);
			Enumeration e = new SafeVectorEnumerator(getSourceCapsules());
			while (e.hasMoreElements()) {
				FilterCapsule fc = (FilterCapsule) e.nextElement();
				ReleasePKGCapsule rpc = (ReleasePKGCapsule)fc;
				if (!fc.isFiltered()){
					listOfPackages.add(rpc.getPackageID());
				}
				}
			// If the local filter hid everything, no server query runs, and the header color and
			// postFilter step are left untouched.
			if (listOfPackages.size()>0){
				// Parameter 50 carries the surviving package ids joined by commas, for example
				// "101,102,105".
				qc.setQueryParameterAt(50, StringUtils.getStringFromVector(listOfPackages,","));
				QueryPacket qp = new QueryPacket(qc, queryDetails);
				queryBoss.setWorkbenchCode(235);
				List capsNotToFilter = null;
				try {
					queryBoss.executeQuery(qp);
					capsNotToFilter = queryBoss.getTablePacket().getResultVector();
					// Sized to the result count so lookups by package id are direct. Values are
					// unused; only the keys matter.
					Hashtable ht = new Hashtable(capsNotToFilter.size() + 1);				
					// make a hashtable of pkg ids to not filter
					Iterator e1 = capsNotToFilter.iterator();
					while (e1.hasNext()) {
						Integer pn = ((ReleasePKGQueryCapsule) e1.next()).getPackageID();
						ht.put(pn, pn);
					}
					// compare released capsule to not filtered hashtable
					boolean fFiltered = false;
					// This pass walks every source capsule again, including ones the local filter
					// already hid, and may filter the same capsule twice.
					SafeVectorEnumerator e2 = new SafeVectorEnumerator(getSourceCapsules());
					while (e2.hasMoreElements()) {
						ReleasePKGCapsule rpc = (ReleasePKGCapsule)e2.nextElement();
						Integer pn = rpc.getPackageID();
						// A package missing from the server result is filtered. With survivors
						// 101, 102 and 105 and a result of 101 and 105, package 102 is hidden.
						if (!ht.containsKey(pn)) {
							CapsuleUtils.filterCapsule(getSourceCapsules(), rpc);
							fFiltered = true;
						}
						//handle the any enabled selection
						String enabledFlag = rpc.getEnabledFlagString();
						// The enabled flag must equal the chosen code unless the choice is "ALL",
						// which keeps every flag value.
						String queryEnabledFlag = ((CodeString) basicQueryValues[22]).getCode().toString();
						if(!enabledFlag.equals(queryEnabledFlag) && !queryEnabledFlag.equals("ALL")){
							CapsuleUtils.filterCapsule(getSourceCapsules(), rpc);
							fFiltered = true;
						}
					}
					// Colors the filter header when this pass hid anything; otherwise the color is
					// reset.
					if (fFiltered)
						dfp.enableColumnFilteredColor();
					else
						dfp.resetColor();
					dfp.postFilter();
					updateTableModel();
					getTable().getTableHeader().updateUI();
				} catch (Exception e1) {
					CLOptionPane.showMessageDialog(this, e1);
				}
			}
	}

	public boolean hasMoreBasicQueryFields() {
		return true;
	}

	/**
	 * The three extra filter fields: object type, object name and enabled flag. Their ids 23, 24
	 * and 22 are the basicQueryValues slots read in filterOnServer and expandItem.
	 */
	public DataInfo[] getAdditionalDataInfo() {
		DataInfo[] dataInfo = { new DataInfo(23, "CrWbQyObjectTypeId",  ResourceUtil.getValue("KDLV_Resources", "OBJECT_TYPE_PROMPT.TXT"),
				"OBJECT_TYPE", new AutoCompValidation(false, true)),
				new DataInfo(24, "CrWbQyObjectName", ResourceUtil.getValue("KREL_Resources", "OBJECT_NAME_PROMPT.TXT"),
						"OBJECT_NAME", new AutoCompValidation(false, true)),
				new DataInfo(22, "RmCrQyFilterEnabledFlag", ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"),
								"ENABLED_FLAG", new DropDownValidation()) 
				};
		return dataInfo;
	}

	/**
	 * Places the extra fields on rows 9 to 11, below the eight basic rows.
	 */
	public LayoutInfo[] getAdditionalLayoutInfo() {
		LayoutInfo[] layoutInfo = { new LayoutInfo(23, 1, 9, 2), new LayoutInfo(24, 1, 10, 2),
				new LayoutInfo(22, 1, 11, 2) };
		return layoutInfo;
	}

	public String getFieldSelectorComponentId() {
		return "RmCrQyPrompt";
	}

	public CLPanel getQueryComboBoxContainer() {
		return queryComboBoxContainer;
	}

	public boolean hasAdvancedQuery() {
		return true;
	}

	public TokenValueProvider getTokenValueProvider() {
		return null;
	}

	protected void registerListeners() {
		super.registerListeners();
		enableButton.addActionListener(this);
		dependencyButton.addActionListener(this);
		refreshButton.addActionListener(this);
	}

	/**
	 * Each array has one entry per panel state. Enable and dependency are on only in the last two
	 * of the six states, and refresh in all six. A StateException is shown to the user rather than
	 * thrown.
	 */
	protected void setupStateManager() {
		super.setupStateManager();
		try {
			stateManager.addStateChild(enableButton, new int[]{0, 0, 0, 0, 1, 1});
			stateManager.addStateChild(dependencyButton, new int[]{0, 0, 0, 0, 1, 1});
			stateManager.addStateChild(refreshButton, new int[]{1, 1, 1, 1, 1, 1});
		} catch (StateException c) {
			CLOptionPane.showMessageDialog(this, c);
		}
	}

	/**
	 * After the normal selection handling, refresh is forced off when there is no release boss or
	 * the release is new, overriding the state manager.
	 */
	public void valueChanged(ListSelectionEvent event) {
		super.valueChanged(event);
		if (getBoss() == null || getBoss().isNewEntity() == true) {
			refreshButton.setState(0);
		}
	}

	/**
	 * Wraps entityCapsules in an ExpandableTableModel with parent and child column sets, enables
	 * sorting and multi-row selection, and makes display index 1 italic using the font of cell
	 * 0,0. It then installs the expandable UI over this model before the first update.
	 */
	protected void setupTableModel() {
		TablePacket tablePacket = new TablePacket(entityCapsules);
		entityTableModel = new ExpandableTableModel(tablePacket, getColumnInfo());
		((ExpandableTableModel) entityTableModel).setChildColumnInfo(getChildColumnInfo());
		entityTableModel.enableSort(true);
		entityTable.setModel(entityTableModel);
		entityTable.setRowSelectionAllowed(true);
		entityTable.setColumnSelectionAllowed(false);
		entityTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		((CellDisplayableTable) entityTable).setFontAtDisplayIndex(1, new Font(((CellDisplayableTable) entityTable).getFontAt(0, 0).getName(), Font.ITALIC, ((CellDisplayableTable) entityTable)
				.getFontAt(0, 0).getSize()));

		// The UI needs both the table and the expandable model, so it is installed after the model
		// is set.
		TableUI entityUI = new ExpandableTableUI();
		entityTable.setUI(entityUI);
		((ExpandableTableUI) entityUI).installUI((CellDisplayableTable) entityTable, (ExpandableTableModel) entityTableModel);

		// Expand column 0 is configured only after this update, which fills the column model.
		entityTableModel.updateTable();
		// Set up renderer/editor
		TableColumn expandColumn = entityTable.getColumnModel().getColumn(0);
		// Column 0 holds the expand icon. The editor starts on a single click and the renderer
		// draws the icon on a white background.
		expandColumn.setCellEditor(new ExpandEditor(this, new CLLabel()));
		expandColumn.setCellRenderer(new ExpandButtonRenderer(this));
	}

	/**
	 * Parent rows use the package columns and expanded child rows use the package-line columns
	 * from getChildColumnInfo.
	 */
	public ColumnInfo[] getColumnInfo() {
		return ReleasePKGCapsule.COL_INFO;
	}

	public ColumnInfo[] getChildColumnInfo() {
		return ReleasePKGLCapsule.COL_INFO;
	}

	public int[] getFilterHeader() {
		return FILTER_HEADER;
	}

	public int[] getFilterPanelIndexes() {
		return FILTER_PANEL;
	}

	

	/**
	 * Maps filter field id to header position, 16 to 1 through 1 to 8. This is the same order as
	 * FILTER_HEADER and the layout rows, so a new field must be added in all three places.
	 */
	public Hashtable getHeaderMap() {
		Hashtable headerMap = new Hashtable();
		headerMap.put(new Integer(16), new Integer(1));
		headerMap.put(new Integer(17), new Integer(2));
		headerMap.put(new Integer(18), new Integer(3));
		headerMap.put(new Integer(19), new Integer(4));
		headerMap.put(new Integer(20), new Integer(5));
		headerMap.put(new Integer(9), new Integer(6));
		headerMap.put(new Integer(3), new Integer(7));
		headerMap.put(new Integer(1), new Integer(8));
		return headerMap;
	}

	/**
	 * The returned indexes are used directly against getTableCapsules, so callers treat them as
	 * positions in the model's parent item list.
	 */
	protected int[] getSelectedTableRows() {
		return ((ExpandableTableModel) entityTableModel).convertRowsToParents(entityTable.getSelectedRows());
	}

	/**
	 * Returns the model's live list, so changes through it show after the next updateTable.
	 */
	public List getTableCapsules() {
		return ((ExpandableTableModel) entityTableModel).getData();
	}

	/**
	 * Same live list as getTableCapsules. The dependency checks and run-group methods read
	 * packages through this.
	 */
	public List getEntityCapsules() {
		return ((ExpandableTableModel) entityTableModel).getData();
	}
	
	public void setReleaseRequestPanel(ReleaseRequestPanel rip) {		
		this.requestPanel = rip;		
	}
	
	public ReleaseRequestPanel getReleaseRequestPanel() {
		return this.requestPanel;
	}

	public void setBoss(ReleaseBoss boss) {
		releaseBoss = boss;
	}

	public ReleaseBoss getBoss() {
		return releaseBoss;
	}
	
	public void setReleaseInternalFrame(ReleaseInternalFrame rif) {
			releaseInternalFrame = rif;
	}

	public ReleaseInternalFrame getReleaseInternalFrame() {
		return releaseInternalFrame;
	}	
	

	/**
	 * Add entity from query panel
	 */
	public boolean addEntity(QueryResult results, List rows, java.awt.Component source) {
		// A fresh add from the query panel starts without a standing yes-to-all answer. Picking
		// more than one row switches the relations prompt to its multi-entity form.
		yesToAll = false;
		multipleEntitiesPassed = rows.size() > 1;
		return super.addEntity(results, rows, source);
	}
	
	/**
	 * Add entity from query panel
	 * 
	 * return t/f added entity
	 */	
	public boolean addEntity(QueryResult results, List rows, boolean addRelations, boolean yesToAll){
		// Unlike the other list overload, this keeps the caller's yesToAll answer and passes no
		// source component.
		this.yesToAll = yesToAll;
		multipleEntitiesPassed = rows.size() > 1;
		return super.addEntity(results, rows, null);
	}

	/**
	 * Reloads the chosen package by its primary key with workbench code 227. If exactly one
	 * capsule comes back, it is added with relations; more than one result returns false without
	 * adding. Errors are shown in a dialog and also return false.
	 */
	public boolean addEntity(QueryResult results, int row, java.awt.Component source) {
		String crID = results.getPrimaryKey(row).toString();
		boolean result = false;
		try {
			QueryCapsule qc = new QueryCapsule();
			qc.setQueryParameterAt(1, crID);
			queryBoss.setWorkbenchCode(227);
			queryBoss.executeQuery(new QueryPacket(qc, new Vector(0)));
			List caps = queryBoss.getTablePacket().getResultVector();
			if (caps.size() > 1) {
				result = false;
			}
			else {
				result = addEntity((BaseCapsule)caps.get(0), true);
			}
		} catch (AppException ae) {
			CLOptionPane.showMessageDialog(this, ae);
		} catch (RemoteException re) {
			CLOptionPane.showMessageDialog(this, re);
		}
		return result;
	}
	
	/**
	 * Add entity from query panel, keeping an earlier yesToAll answer
	 * 
	 * return t/f added entity
	 */
	public boolean addEntity(BaseCapsule c, boolean addRelations, boolean yesToAll, boolean multipleEntitiesPassed){
		// A yes-to-all answer already given stays set; the incoming flag can turn it on but never
		// off.
		if(!this.yesToAll){
			//if not set, then this.yesToAll needs to be set
			this.yesToAll = yesToAll;
		}
		this.multipleEntitiesPassed = multipleEntitiesPassed;
		return addEntity(c, addRelations);
	}

	/**
	 * Rejects a package whose number matches any non-deleted row and returns false. Otherwise it
	 * adds a converted capsule and, when addRelations is true, may add its run-before and
	 * run-after packages and its parent requests. Returns true once the package itself is added,
	 * whatever happens to the relations.
	 */
	public boolean addEntity(BaseCapsule c, boolean addRelations) {
		ReleasePKGQueryCapsule rcrqCap = ((ReleasePKGQueryCapsule) c);
		ReleasePKGCapsule rcrCap = new ReleasePKGCapsule(rcrqCap);
		for (int i = 0; i < entityCapsules.size(); i++) {
			ReleasePKGCapsule cap = (ReleasePKGCapsule) entityCapsules.get(i);
			// For example, adding package number 1005 while a live row already has 1005 returns
			// false. A deleted 1005 row does not block the add.
			if (cap.getFieldAt(ReleasePKGCapsule.PACKAGE_NUMBER).equals(rcrCap.getFieldAt(ReleasePKGCapsule.PACKAGE_NUMBER)) && cap.isDeleted() == false) {
				return false;
			}
		}
		
		// This is a temporary reference id. After a save, applyReturnData looks it up in the
		// returned table and replaces it with the stored id.
		rcrCap.setFieldAt(ReleasePKGCapsule.REFERENCE_ID, new Integer(getReferenceId()));
		
		ReleaseCapsule parentCap = (ReleaseCapsule) parentSpecifier.getCapsule();		
		
		((ExpandableTableModel) entityTableModel).addItem(rcrCap);
		// Redraws and re-syncs the run columns before any prompt, so the new row is visible while
		// the user answers.
		refreshPanel();
		//If addRelations==true, then we want run before and run after added
		String runBeforePKGs = ((CodeString)rcrqCap.getFieldAt(ReleasePKGQueryCapsule.RUN_BEFORE_ID)).getCodeAsString();
		String runAfterPKGs = ((CodeString)rcrqCap.getFieldAt(ReleasePKGQueryCapsule.RUN_AFTER_ID)).getCodeAsString();
		String parentRequests = (String)rcrqCap.getFieldAt(ReleasePKGQueryCapsule.PARENT_REQUEST_ID);	

		if (addRelations == true) {
			// The user is asked only when the package has at least one run-before, run-after or
			// parent request entry.
			if(!runBeforePKGs.trim().equals("") || !runAfterPKGs.trim().equals("") || !parentRequests.trim().equals("")){
				int verifyAddRelations = -1;
				if(yesToAll==false){
					// The dialog option type is 2 for a multi-entity add and 0 otherwise. An
					// answer of 3 sets yesToAll, so later packages in the same batch skip the
					// prompt.
					int typeOfDialog = 0;
					if(multipleEntitiesPassed){
						typeOfDialog = 2;
					}else{
						typeOfDialog = 0;
					}
					verifyAddRelations = CLOptionPane.showConfirmDialog(
							this, 
							ResourceUtil.getMessage("KNTA_Messages", "RELEASE_ADD_PKG_RELATIONS").getMessage(new String[]{(String)rcrCap.getFieldAt(ReleasePKGCapsule.PACKAGE_NUMBER)}),
							ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"), 
							typeOfDialog);
					if(verifyAddRelations==3){
						//rather than pass back 'yesToAll' and 'confirmToAddRelations' via a hashtable, and having a mess of parameters
						this.yesToAll=true;
					}
				}
				// Relations are added on answer 0, or without asking once yesToAll is set.
				if(verifyAddRelations==0 || this.yesToAll==true){
					// Get a single list of all the run before and run after packages for this package and then add them to the panel
					String allDep = runBeforePKGs;
					if(!runBeforePKGs.trim().equals("") && !runAfterPKGs.trim().equals("")){
						allDep += ",";
					}
					allDep += runAfterPKGs;
					if (!allDep.trim().equals("")) {
						try {
							QueryCapsule qc = new QueryCapsule();
							qc.setQueryParameterAt(1, allDep);
							queryBoss.setWorkbenchCode(227);
							queryBoss.executeQuery(new QueryPacket(qc, new Vector(0)));
							List caps = queryBoss.getTablePacket().getResultVector();
							// Related packages are added with addRelations false, so only one
							// level is followed, and already listed packages are rejected by the
							// duplicate check.
							for (int i = 0; i < caps.size(); i++) {// recursion
								addEntity((BaseCapsule) caps.get(i), false);
							}
						} catch (AppException ae) {
							CLOptionPane.showMessageDialog(this, ae);
						} catch (RemoteException re) {
							CLOptionPane.showMessageDialog(this, re);
						}
					}
					// Parent requests are fetched with workbench code 234 and go to the request
					// panel only if one is linked. The current yesToAll is passed along so one
					// answer covers both panels.
					if (!parentRequests.trim().equals("")) { // add issues
						if (getReleaseRequestPanel() != null){
							try {
								QueryCapsule qc = new QueryCapsule();
								qc.setQueryParameterAt(1, parentRequests);
								queryBoss.setWorkbenchCode(234);
								queryBoss.executeQuery(new QueryPacket(qc, new Vector(0)));
								List caps = queryBoss.getTablePacket().getResultVector();
								boolean multipleIssues = caps.size() > 1;
								for (int i = 0; i < caps.size(); i++) {// recursion
									getReleaseRequestPanel().addEntity((BaseCapsule) caps.get(i), false, yesToAll, multipleIssues);
								}
							} catch (AppException ae) {
								CLOptionPane.showMessageDialog(this, ae);
							} catch (RemoteException re) {
								CLOptionPane.showMessageDialog(this, re);
							}

						}
					}
				}
			}
		}
		return true;
	}
	

	/**
	 * With true, returns the enabled packages that no request lists as a child. With false,
	 * returns the requests that name at least one child not among the enabled packages. Results
	 * are newline-separated primary keys in Hashtable order, or an empty string when none are
	 * found.
	 */
	public String getMissingEntities(boolean checkForMissingIssues) { //packages vs. requests
		List issueCaps = getReleaseRequestPanel().getEntityCapsules();
		List entityCaps = getEntityCapsules();
		Hashtable requestChildHash = new Hashtable();
		Hashtable enabledPKGHash = new Hashtable();
		for(int i = 0; i < entityCaps.size(); i++){
			ReleasePKGCapsule cap = (ReleasePKGCapsule)entityCaps.get(i);	
			// Disabled packages are left out, so they count as absent in both checks.
			if(cap.getEnabledFlag()){	//Add only enabled packages to check	
				String cr = cap.getPrimaryKeyString();	
				enabledPKGHash.put(cr, cr);
			}
		}
		for(int i = 0; i < issueCaps.size(); i++){
			ReleaseRequestCapsule cap = (ReleaseRequestCapsule)issueCaps.get(i);
			String request = cap.getPrimaryKeyString();
			// Each request maps to the list parsed from the meaning of its child-package field,
			// which is compared with package primary key strings.
			List children = ReleaseUtils.getSubList(((CodeString)cap.getFieldAt(ReleaseRequestCapsule.CHILD_PKGS)).getMeaning());
			requestChildHash.put(request, children);
		}			
		// --- Missing Issues Check	
		if(checkForMissingIssues){
			// Drops every enabled package named as a child of any request; whatever is left has no
			// request.
			enabledPKGHash = removeSubVectorsFromAll(enabledPKGHash, requestChildHash, false);
			if(enabledPKGHash.size() > 0){
				StringBuffer sb = new StringBuffer();
				for (Enumeration keys = enabledPKGHash.keys(); keys.hasMoreElements();) {
					sb.append(((String)keys.nextElement())+"\n");
				}
				return sb.toString();
			}
		// --- Missing Packages Check
		}else{
			// Removes from each request's list the children that are enabled here, and drops a
			// request once its list empties. A request that started with an empty list is never
			// dropped, so it is reported too.
			requestChildHash = removeFromSubVector(requestChildHash, enabledPKGHash, false, true);
			if(requestChildHash.size() > 0){
				StringBuffer sb = new StringBuffer();
				for (Enumeration keys = requestChildHash.keys(); keys.hasMoreElements();) {
					sb.append(((String)keys.nextElement())+"\n");
				}
				return sb.toString();
			}
		}
		return new String();
	}
	

	/**
	 * For each enabled package, collects the meanings of its run-after and run-before entries,
	 * then removes those that are themselves enabled packages in this panel. The leftovers, one
	 * per line, are dependencies not present and enabled; a name can repeat if several packages
	 * need it.
	 */
	public String getMissingDependencies(){
		List entityCaps = getEntityCapsules();
		Hashtable enabledPKGHash = new Hashtable();		
		for(int i = 0; i < entityCaps.size(); i++){
			ReleasePKGCapsule cap = (ReleasePKGCapsule)entityCaps.get(i);	
			if(cap.getEnabledFlag()){//Add only enabled packages to check and associated sub packages	
				String cr = cap.getPrimaryKeyString();	
				String allDeps = ((CodeString)cap.getFieldAt(ReleasePKGCapsule.RUN_AFTER_ID)).getMeaning();
				// Adds the comma only when run-after is non-empty, so an empty run-after does not
				// leave a leading comma.
				if(!allDeps.trim().equals("")){
					allDeps+=",";
				}
				allDeps+=((CodeString)cap.getFieldAt(ReleasePKGCapsule.RUN_BEFORE_ID)).getMeaning();
				List deps = ReleaseUtils.getSubList(allDeps);
				enabledPKGHash.put(cr, deps);
			}
		}
		// Passing the same table as both arguments removes every dependency that is also an
		// enabled package's key. Keys with emptied lists stay, but they add nothing to the output.
		enabledPKGHash = removeFromSubVector(enabledPKGHash, enabledPKGHash, false, false);
		if(enabledPKGHash.size()>0){
			StringBuffer sb = new StringBuffer();
			boolean missingDepsFound = false;
			for (Enumeration keys = enabledPKGHash.keys(); keys.hasMoreElements();) {
				String cr = (String) keys.nextElement();
				List deps = (List)enabledPKGHash.get(cr);
				for(int i=0; i<deps.size(); i++){
					sb.append(((String)deps.get(i))+"\n");				
					missingDepsFound = true;
				}
			}		
			// Keys can remain with empty lists, so this flag decides between the list and an empty
			// string.
			if(missingDepsFound)
				return sb.toString();
		}
		return new String();
	}
	

	
	/**
	 * For each key, removes list entries that are keys of itemsToRemove, or with
	 * removeItemsNotInList that are not. It can also drop a key whose list becomes empty. The
	 * lists and table are changed in place, and the same table is returned.
	 */
	protected Hashtable removeFromSubVector(Hashtable allItems, Hashtable itemsToRemove, boolean removeItemsNotInList, boolean alsoRemoveFromList) {
		for (Enumeration keys = allItems.keys(); keys.hasMoreElements();) {
			String number = (String) keys.nextElement();
			List subVector = (List)allItems.get(number);
			// Walks each list backwards so removing entry i does not shift the entries still to be
			// visited.
			for(int i=subVector.size()-1; i>=0; i--){
				if((!itemsToRemove.containsKey(((String)subVector.get(i)))) && removeItemsNotInList ||
						(itemsToRemove.containsKey(((String)subVector.get(i)))) && !removeItemsNotInList){
					subVector.remove(i);
					if(subVector.size()==0 && alsoRemoveFromList){
						allItems.remove(number);
					}
				}
			}
		}
		return allItems;
	}


	/**
	 * Removes from allItems every key named in any of the lists held in itemsToRemove, when
	 * removeItemsNotInList is false. The table is changed in place and returned.
	 */
	protected Hashtable removeSubVectorsFromAll(Hashtable allItems, Hashtable itemsToRemove, boolean removeItemsNotInList) {
		for (Enumeration keys = itemsToRemove.keys(); keys.hasMoreElements();) {
			String number = (String) keys.nextElement();
			List subVector = (List)itemsToRemove.get(number);
			for(int i=0; i<subVector.size(); i++){
				number = (String)subVector.get(i);
				if((!allItems.containsKey(number)) && removeItemsNotInList ||
						(allItems.containsKey(number)) && !removeItemsNotInList){
					allItems.remove(number);
				}
			}
		}
		return allItems;
	}
	
	
	

	// ----------------------- dependency analysis and fill of run after
	public String setupRunGroups(boolean showErrorDialog) {
		// ReleaseUtils.setupRunGroups yields the packages left over by the run-group analysis. An
		// empty result returns "" at once. Otherwise the leftovers are listed, optionally shown
		// with the circular-dependency message, and all run groups are reset before the list is
		// returned.
		List entityCaps = getEntityCapsules();
		Hashtable enabledPKGHash = ReleaseUtils.setupRunGroups(entityCaps);
		if(enabledPKGHash!=null&&enabledPKGHash.size()<=0){
			return "";
		}
		String pkgList = ReleaseUtils.getPackageList(enabledPKGHash);
		if(showErrorDialog)
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "CIRCULAR_DEPENDENCY_FOUND"), new String[]{pkgList});
		resetAllRunGroups();
		return pkgList;
	}//setupRunGroups
	
	
	public void resetAllRunGroups(){
		List items = getEntityCapsules();
		ReleaseUtils.resetAllRunGroups(items);
	}
	
	
	/**
	 * Runs both directions: run-before mirrored into run-after, then run-after into run-before,
	 * using the field ids 18 and 19 from setupDataMap.
	 */
	public void updateRunColumns(){
		updateRunColumn(18, 19);
		updateRunColumn(19, 18);
	}

	
	/**
	 * First pass: if package A lists B in runColumn, B gets A added in revRunColumn when missing.
	 * Second pass: codes that point to no package in the valid list are removed from runColumn
	 * along with their meanings. For example, A with id 5 and number 1005 listing "7" in
	 * run-before gives package 7 the run-after entry code "5" with meaning "1005".
	 */
	public void updateRunColumn(int runColumn, int revRunColumn){
		//Add the reverse relationships in the appropriate column
		List entityCapsules = CapsuleUtils.getValidCapsules(getEntityCapsules(), true);
		Hashtable allItems = new Hashtable();
		for (int i = 0; i < entityCapsules.size(); i++) {
			ReleasePKGCapsule cap = (ReleasePKGCapsule) entityCapsules.get(i);
			allItems.put(cap.getFieldAt(ReleasePKGCapsule.PACKAGE_ID).toString(), cap);
		}
		for (int i = 0; i < entityCapsules.size(); i++) {
			ReleasePKGCapsule	cap				= ((ReleasePKGCapsule) entityCapsules.get(i));
			CodeString			dependencies	= (CodeString) cap.getFieldAt(runColumn);
			List				codes			= ReleaseUtils.getSubList(dependencies.getCodeAsString());
			for (int j = codes.size() - 1; j >= 0; j--) {
				String code = (String) codes.get(j);
				ReleasePKGCapsule revCap = (ReleasePKGCapsule) allItems.get(code);
				if (revCap != null) {
					List revCodes = ReleaseUtils.getSubList(((CodeString) revCap.getFieldAt(revRunColumn)).getCodeAsString());
					String pkgID = cap.getFieldAt(ReleasePKGCapsule.PACKAGE_ID).toString();
					if (!revCodes.contains(pkgID)) {
						List revMeanings = ReleaseUtils.getSubList(((CodeString) revCap.getFieldAt(revRunColumn)).getMeaning());
						revCodes.add(pkgID);
						revMeanings.add(cap.getFieldAt(ReleasePKGCapsule.PACKAGE_NUMBER).toString());
						// Codes and meanings are parallel comma-separated lists, so each id and
						// its package number are added at the same position.
						revCap.setFieldAt(revRunColumn, new CodeString(StringUtils.getStringFromVector(revMeanings, ","), StringUtils.getStringFromVector(revCodes, ",")));
					}

				}
			}
		}
		//Remove bad codes and descriptions in appropriate column
		for (int i = 0; i < entityCapsules.size(); i++) {
			ReleasePKGCapsule	cap			= ((ReleasePKGCapsule) entityCapsules.get(i));
			CodeString			dependencies = (CodeString) cap.getFieldAt(runColumn);
			List				codes		= ReleaseUtils.getSubList(dependencies.getCodeAsString());
			List				meanings	= ReleaseUtils.getSubList(dependencies.getMeaning());
			for (int j = codes.size() - 1; j >= 0; j--) {
				String code = (String) codes.get(j);
				if (allItems.get(code) == null) {
					// Removes the code and meaning at the same index so the two lists stay
					// aligned.
					codes.remove(j);
					meanings.remove(j);
				}
			}
			cap.setFieldAt(runColumn, new CodeString(StringUtils.getStringFromVector(meanings, ","), StringUtils.getStringFromVector(codes, ",")));
		}
	}
		
	
	/**
	 * Same entity id used for the data map and layout map.
	 */
	public int getEntityID() {
		return 220;
	}

	/**
	 * Runs after a save, when the table maps each temporary REFERENCE_ID to its stored id. Each
	 * new dirty row gets the stored id, and gets the creation date and original source from the
	 * release when those are blank, then is marked as an update. Every surviving row is marked
	 * clean, deleted rows are dropped, and the panel is redrawn.
	 */
	public void applyReturnData(Object data) {
		Hashtable resultHash = (Hashtable) data;
		if (resultHash != null) {
			for (int i = 0; i < entityCapsules.size(); i++) {
				ReleasePKGCapsule cap = (ReleasePKGCapsule) entityCapsules.get(i);
				if (!cap.isDeleted()) {
					if (cap.isDirty() && !cap.isUpdate()) {
						// A temporary id missing from the table sets the reference id to null.
						Integer newID = (Integer) resultHash.get(cap.getFieldAt(ReleasePKGCapsule.REFERENCE_ID));
						cap.setFieldAt(ReleasePKGCapsule.REFERENCE_ID, newID);
						ReleaseCapsule parentCap = (ReleaseCapsule) parentSpecifier.getCapsule();
						if ((cap.getFieldAt(ReleasePKGCapsule.CREATION_DATE)==null)||(cap.getFieldAt(ReleasePKGCapsule.CREATION_DATE).toString().trim().equals("")))
							cap.setFieldAt(ReleasePKGCapsule.CREATION_DATE, parentCap.getEntityLastUpdateDate());
						if ((cap.getFieldAt(ReleasePKGCapsule.ORIGINAL_SOURCE_ID)==null)||(cap.getFieldAt(ReleasePKGCapsule.ORIGINAL_SOURCE_ID).toString().trim().equals("")))
							cap.setFieldAt(ReleasePKGCapsule.ORIGINAL_SOURCE_ID, new CodeString(parentCap.getUserPrimaryKeyValue(), parentCap.getPrimaryKey()));
						cap.setUpdate(true);
					}
					cap.setDirty(false);
				}
			}
		}
		CapsuleUtils.removeDeletedCapsules(entityCapsules);
		refreshPanel();
	}

	/**
	 * Handles the three commands from this panel's buttons and passes every other command to the
	 * superclass.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals(ACTION_ENABLE)) {
			enableButtonPressed();
		}else if (event.getActionCommand().equals(ACTION_DEPENDENCY)) {
			dependencyButtonPressed();
		}else if (event.getActionCommand().equals(ACTION_REFRESH)) {
			refreshButtonPressed();
		}
		else {
			super.actionPerformed(event);
		}        
	}

	/**
	 * Opens a package query panel in a selection dialog, with the static column map as the result
	 * columns.
	 */
	protected void addButtonPressed() {
		PKGQueryPanel queryPanel = new PKGQueryPanel(PKGQueryPanel.CR_DP);
		EntitySelectionDialogPane entitySelDialog = new EntitySelectionDialogPane(this, queryPanel, 221, RELEASE_PACKAGE_COLUMN_MAP, false);
		entitySelDialog.showDialog();
	}

	protected void removeButtonPressed() {
		try {
			// The lock is requested before anything changes; a LockException shows a dialog and
			// removes nothing.
			fireLockRequest(entityRemoveButton);
			int[] selected = getSelectedTableRows();
			if (selected == null || selected.length < 1) {
				return;
			}
			BaseCapsule capsule = null;
			List tableCapsules = getTableCapsules();
			// Removes from the highest selected index down so that the lower indexes still point
			// at the right items after each removal.
			for (int i = (selected.length - 1); i >= 0; i--) {
				capsule = (BaseCapsule) tableCapsules.get(selected[i]);
				((ExpandableTableModel) entityTableModel).removeItem(capsule);
			}
			getTable().clearSelection();
			setNoSelectedState();
			refreshPanel();
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}
	
	/**
	 * Collapses the rows, reloads the packages from the release boss and redraws them. It then
	 * reapplies the server filter through refresh and reports success or failure in the status
	 * bar. The busy flag is cleared in finally on every path.
	 */
	protected void refreshButtonPressed()	{
		try {
			SessionManager.setBusy(true);
			collapseAll();		
			List crls = releaseBoss.loadReleasePKGs();
			this.setEntityCapsules(crls);
			refreshPanel();
			//refilter
			refresh();			
			getReleaseInternalFrame().setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
		}catch(AppException ae) {
			getReleaseInternalFrame().setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
			CLOptionPane.showMessageDialog(this, ae);			
		} catch (RemoteException re) {
			getReleaseInternalFrame().setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
			CLOptionPane.showMessageDialog(this, re);
		} finally {
			SessionManager.setBusy(false);
		}        
	}
	
	protected void filterButtonPressed() {
		// Rows are collapsed first so the filter works on parent rows only.
		collapseAll();
		super.filterButtonPressed();
	}

	/**
	 * Rebuilds the table packet from the model data before redrawing, which filterOnServer needs
	 * after it hides capsules.
	 */
	public void updateTableModel() {
		((ExpandableTableModel) entityTableModel).updateTablePacket();
		entityTableModel.updateTable();		
	}
	
	/**
	 * Toggles the enabled flag of each selected package after taking the lock. Each toggle is
	 * independent, so mixed selections flip both ways.
	 */
	protected void enableButtonPressed() {
		try {
			fireLockRequest(enableButton);
			int[] selected = getSelectedTableRows();
			if (selected == null || selected.length < 1) {
				return;
			}
			ReleasePKGCapsule capsule = null;
			List tableCapsules = getTableCapsules();
			for (int i = (selected.length - 1); i >= 0; i--) {
				capsule = (ReleasePKGCapsule) tableCapsules.get(selected[i]);				
				capsule.toggleEnabledFlag();				
			}
			refreshPanel();
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * The busy flag is cleared in finally even if the dependency dialog throws.
	 */
	protected void dependencyButtonPressed() {
		try {
			SessionManager.setBusy(true);
			ReleasePKGDepDialogPane depDialog = new ReleasePKGDepDialogPane(this);
			depDialog.showDialog();
		} finally {
			SessionManager.setBusy(false);
		}        
	}

	/**
	 * Collapses every row and clears the selection, since selected view rows would no longer match
	 * once child rows vanish.
	 */
	protected void collapseAll() {
		((ExpandableTableModel) entityTableModel).collapseAllItems();
		getTable().clearSelection();
		setNoSelectedState();
		refreshPanel();
	}

	/**
	 * Opens the reference of each selected package. The first error stops the loop and is shown.
	 */
	protected void openButtonPressed() {
		int[] selected = getSelectedTableRows();
		if (selected == null || selected.length < 1) {
			return;
		}
		try {
			for (int i = (selected.length - 1); i >= 0; i--) {
				ReleasePKGCapsule capsule = (ReleasePKGCapsule) getTableCapsules().get(selected[i]);
				CLReferencesUtils.openReference(capsule.getReferenceCapsule(), 38);
			}
		} catch (RemoteException re) {
			CLOptionPane.showMessageDialog(this, re);
		} catch (AppException ae) {
			CLOptionPane.showMessageDialog(this, ae);
		} catch (VetoActionException vae) {
			CLOptionPane.showMessageDialog(this, vae);
		}
	}

	/**
	 * Clicking an expanded row collapses it. Clicking a collapsed row loads its child rows with
	 * workbench code 236, using the package id, the participant user and any saved filter values,
	 * and expands only if at least one valid line came back. The table is redrawn in every case.
	 */
	public void expandItem(int row) {
		ReleasePKGCapsule cap = (ReleasePKGCapsule) ((ExpandableTableModel) entityTableModel).getItemAt(row);
		if (cap != null) {
			if (((ExpandableTableModel) entityTableModel).isItemExpanded(cap)) {
				((ExpandableTableModel) entityTableModel).setItemExpanded(false, cap);
			} else {
				try {
					QueryCapsule qc = new QueryCapsule();
					qc.setQueryParameterAt(1, (Integer) cap.getFieldAt(ReleasePKGCapsule.PACKAGE_ID));
					qc.setQueryParameterAt(2, new Integer(cap.getParticipantUserId()));
					//check to see if the filter was used and use additional values if they exist
					if(filterUsed){
						qc.setQueryParameterAt(16, MultiUtils.parse((String) ((CodeString) basicQueryValues[23]).getCode()));
				    	qc.setQueryParameterAt(17, MultiUtils.parse((String) ((CodeString) basicQueryValues[24]).getCode()));
					}
					queryBoss.setWorkbenchCode(236);
					queryBoss.executeQuery(new QueryPacket(qc, queryDetails));
					TablePacket tp = queryBoss.getTablePacket();
					// The child packet is stored on the capsule even when it has no valid lines,
					// so the row stays collapsed but keeps the result.
					cap.setSubPacket(tp);
					int numLines = CapsuleUtils.getNumberOfValidCapsules(cap.getSubPacket().getResultVector());
					if (numLines > 0)
						((ExpandableTableModel) entityTableModel).setItemExpanded(true, cap);
				} catch (AppException ae) {
					CLOptionPane.showMessageDialog(this, ae);
				} catch (RemoteException re) {
					CLOptionPane.showMessageDialog(this, re);
				}
			}
		}
		entityTableModel.updateTable();
	}

	/**
	 * Every redraw first re-syncs both run columns, so edits elsewhere show up here mirrored and
	 * pruned.
	 */
	public void refreshPanel() {
		updateRunColumns();
		entityTableModel.updateTable();
	}

	/**
	 * Hidden unless the user holds both unlock rights 1 and 1298.
	 */
	public boolean hidePanel() {
		return !(SessionManager.canUserUnlock(1) && SessionManager.canUserUnlock(1298));
	}
	
	/**
	 * Does nothing until the filter dialog exists; after that, each refresh reruns the full server
	 * filter.
	 */
	public void refresh() {
		if(filterDialogPane != null) {
			filterOnServer();
		}		
	}

	public static final String ACTION_ENABLE 			= "Enable";
	public static final String ACTION_DEPENDENCY 		= "Dependency";
	public static final String ACTION_REFRESH 			= "Refresh";

	/**
	 * Persists across addEntity calls so one yes-to-all answer covers the rest of a batch. Reset
	 * by the three-argument list overload of addEntity.
	 */
	protected boolean yesToAll 								= false;
	/**
	 * Chooses the multi-entity form of the relations prompt in addEntity.
	 */
	protected boolean multipleEntitiesPassed 				= false;
	CLPanel				queryComboBoxContainer;






	/**
	 * Edits the expand column with a label instead of the checkbox passed to the superclass. A
	 * single click starts editing, and the mouse listener attached to the label handles the click.
	 */
	static class ExpandEditor extends DefaultCellEditor {

		int currentRow;
		final ReleasePKGPanel panel;

		public ExpandEditor(ReleasePKGPanel panel, CLLabel label) {
			super(new JCheckBox());
			this.panel = panel;
			currentRow = 0;
			editorComponent = label;
			setClickCountToStart(1);

			label.addMouseListener(new ReleasePKGPanelClosure(this, panel));

		}

		protected void fireEditingStopped() {
			super.fireEditingStopped();
		}

		/**
		 * Editing yields no value, so clicking the expand icon changes no cell data.
		 */
		public Object getCellEditorValue() {
			return null;
		}

		/**
		 * Shows the icon and records the row only for icon values. Null or Integer values set
		 * currentRow to -1 to mark the cell as not expandable.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			if ((value != null) && !(value instanceof Integer)) {
				((CLLabel) editorComponent).setText("");
				((CLLabel) editorComponent).setIcon((ImageIcon) value);
				currentRow = row;
			} else
				currentRow = -1;
			
			return editorComponent;
		}

	}

	/**
	 * Draws the expand icon with no text in column 0.
	 */
	static class ExpandButtonRenderer extends CLLabel implements TableCellRenderer {

		private boolean			isSelected;
		private boolean			hasFocus;
		private final ReleasePKGPanel	panel;

		public ExpandButtonRenderer(ReleasePKGPanel panel) {
			super();
			this.panel = panel;
		}

		public Component getTableCellRendererComponent(JTable table, Object icon, boolean isSelected, boolean hasFocus, int row, int column) {
			this.isSelected = isSelected;
			this.hasFocus = hasFocus;

			setText("");
			setIcon((ImageIcon) icon);

			return this;
		}

		/**
		 * Fills the cell white before the label paints, so the icon sits on white whether or not
		 * the row is selected.
		 */
		public void paint(Graphics g) {
			g.setColor(Color.white);
			g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
			super.paint(g);
		}
	}

}
