package com.solbevex.core.field.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.AddRemoveFieldListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.PartneredComponent;
import com.solbevex.core.gui.PartneredComponentUser;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * The layout editor of a field panel: a table of sections (tabs) side by side, each
 * tabViewColumns columns wide, whose cells hold the fields of the partnered FieldPanel.
 * Fields are moved with the arrow buttons (or swapped in swap mode), widened with the width
 * combo box and, for text areas, given a number of lines. Sections are added, renamed and
 * removed with the New, Edit and Remove buttons.
 */
public class FieldLayoutPanel extends CLPanel implements ActionListener, CLTableSelectionListener,
		AddRemoveFieldListener, StateListener, ViewOnlyListener, PartneredComponentUser
{
	/** State shared by all state managers of the panel: nothing can be changed. */
	public static final int READ_ONLY = 0;

	/** Field (cell) states. */
	public static final int SELECT_NO_FIELD = 1;
	public static final int SELECT_ONE_FIELD = 2;
	public static final int SELECT_SEVERAL_FIELDS = 3;

	/** Section (tab) states. */
	public static final int SELECT_NO_TAB = 1;
	public static final int SELECT_ONE_TAB = 2;
	public static final int SELECT_MULTI_TAB = 3;
	public static final int SELECT_ONE_TAB_THE_ONLY_ONE = 4;

	/** Text area (line count) states. */
	public static final int SELECT_NO_TEXTAREA = 1;
	public static final int SELECT_TEXTAREA = 2;
	public static final int SELECT_TEXTAREA_WITH_OTHER = 3;

	/** Component type of a multi-line text area: only these fields take a line count. */
	protected static final int TEXT_AREA_COMPONENT_TYPE = 5;

	public static final String SWAP_MODE_ACTION = "Swap Mode";
	public static final String NEW_TAB_ACTION = "New";
	public static final String EDIT_TAB_ACTION = "Edit";
	public static final String REMOVE_TAB_ACTION = "Remove";
	public static final String PREVIEW_ACTION = "Preview";

	protected CLAutoLockingListener autoLockingListener;
	protected FieldPanel fieldPanel;
	protected FieldLayoutTableModel tableModel;
	/** The sections shown, as SectionLayout beans; the table model holds the same list. */
	protected BizBeanCollection sectionLayouts;

	/** Most sections the layout may hold; 0 means no limit. */
	protected int maxTabNumber;
	/** Number of grid columns of each section. */
	protected int tabViewColumns;
	/** Whether the column headers show the section names. */
	protected boolean displayTabName;
	protected boolean viewOnly = false;

	/** Set whenever a section was added, renamed or removed. */
	protected boolean tabNameChanged = false;
	/** Turned off while the selection is changed by the program. */
	protected boolean checkSelectedCells = true;
	protected boolean swapMode = false;
	/** In swap mode, the field picked first, waiting for the field to swap with. */
	protected FieldLayoutData swapCandidate;
	private boolean actionsSetUp = false;

	protected CLScrollPane layoutScrollPanel;
	protected CLTable layoutTable;
	protected CLPanel layoutOptionPanel;
	protected CLPanel layoutCellOptionPanel;
	protected CLPanel layoutCellPanel;
	protected CLPanel layoutCellStatePanel;
	protected CLPanel layoutTabPanel;
	protected CLPanel layoutTabOptionPanel;
	protected CLLabel fieldWidthLabel;
	protected CLComboBox gridWidthComboBox;
	protected CLLabel fieldLineNumberLabel;
	protected CLTextField fieldLineNumberTextField;
	protected CLLabel fieldMoveLabel;
	protected CLScrollArrows fieldMoveButtons;
	protected CLCheckBox swapModeCheckBox;
	protected CLLabel tabNameLabel;
	protected CLTextField tabNameTextField;
	protected CLButton newTabButton;
	protected CLButton editTabButton;
	protected CLButton removeTabButton;
	protected CLButton previewButton;

	protected StateManager layoutTabStateManager;
	protected StateManager layoutCellStateManager;
	protected StateManager textAreaFieldStateManager;

	protected DocumentListener lineNumberDocumentListener;

	private static Icon fieldExtendIcon;

	public FieldLayoutPanel()
	{
		init();
	}

	public FieldLayoutPanel(CLAutoLockingListener pAutoLockingListener, FieldPanel pFieldPanel,
			int pMaxTabSize, int pTabViewColumn, boolean pDisplayTabName)
	{
		this(pAutoLockingListener, pFieldPanel, pMaxTabSize, pTabViewColumn, pDisplayTabName,
				isViewOnly(pFieldPanel));
	}

	/**
	 * Whether the field panel is view only; a panel whose states are not set up yet is not.
	 */
	protected static boolean isViewOnly(FieldPanel pFieldPanel)
	{
		return pFieldPanel != null && pFieldPanel.stateManager != null && pFieldPanel.isViewOnly();
	}

	public FieldLayoutPanel(CLAutoLockingListener pAutoLockingListener, FieldPanel pFieldPanel,
			int pMaxTabSize, int pTabViewColumn, boolean pDisplayTabName, boolean pViewOnly)
	{
		this();
		setup(pAutoLockingListener, pFieldPanel, pMaxTabSize, pTabViewColumn, pDisplayTabName, pViewOnly);
	}

	/**
	 * Builds the components: the layout table on top, the field options (width, lines, move
	 * arrows, swap mode) and the section options (name, New, Edit, Remove) below it.
	 */
	protected void init()
	{
		setLayout(new BorderLayout(0, 0));
		layoutScrollPanel = new CLScrollPane();
		layoutScrollPanel.setComponentID("CmLp");
		layoutScrollPanel.setOpaque(true);
		add("Center", layoutScrollPanel);
		layoutTable = new CLTable();
		layoutTable.setComponentID("CmLp");
		layoutTable.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
		layoutScrollPanel.getViewport().add(layoutTable);
		layoutScrollPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		layoutOptionPanel = new CLPanel();
		layoutOptionPanel.setLayout(new GridLayout(2, 1, 0, 0));
		add("South", layoutOptionPanel);

		layoutCellOptionPanel = new CLPanel();
		layoutCellOptionPanel.setBevelStyle(6);
		layoutCellOptionPanel.setLayout(new BorderLayout(0, 0));
		layoutOptionPanel.add(layoutCellOptionPanel);
		layoutCellPanel = new CLPanel();
		layoutCellPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		layoutCellOptionPanel.add("Center", layoutCellPanel);

		fieldWidthLabel = new CLLabel();
		fieldWidthLabel.setText(ResourceUtil.getValue("KNTA_Resources", "FIELD_WIDTH_LABEL.TXT"));
		fieldWidthLabel.setComponentID("CmLpFieldWidth");
		layoutCellPanel.add(fieldWidthLabel);
		gridWidthComboBox = new CLComboBox();
		gridWidthComboBox.setComponentID("CmLpFieldWidth");
		layoutCellPanel.add(gridWidthComboBox);

		fieldLineNumberLabel = new CLLabel();
		fieldLineNumberLabel.setText(ResourceUtil.getValue("KNTA_Resources", "HEIGHT_LABEL.TXT"));
		fieldLineNumberLabel.setComponentID("CmLpFieldLineNumber");
		layoutCellPanel.add(fieldLineNumberLabel);
		fieldLineNumberTextField = new CLTextField();
		fieldLineNumberTextField.setComponentID("CmLpFieldLineNumber");
		fieldLineNumberTextField.setColumns(3);
		fieldLineNumberTextField.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
		// the count is read as a whole number by lineNumberChanged and verifyUserInput
		layoutCellPanel.add(fieldLineNumberTextField);

		fieldMoveLabel = new CLLabel();
		fieldMoveLabel.setText(ResourceUtil.getValue("KNTA_Resources", "MOVE_FIELD_LABEL.TXT"));
		fieldMoveLabel.setComponentID("CmLpFieldMove");
		layoutCellPanel.add(fieldMoveLabel);
		fieldMoveButtons = new CLScrollArrows();
		try
		{
			fieldMoveButtons.setButtonStyle(5);
		}
		catch (IllegalArgumentException e)
		{
			// the arrows keep their default style
		}
		fieldMoveButtons.setComponentID("CmLpFieldMove");
		layoutCellPanel.add(fieldMoveButtons);

		layoutCellStatePanel = new CLPanel();
		layoutCellStatePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		layoutCellOptionPanel.add("East", layoutCellStatePanel);
		swapModeCheckBox = new CLCheckBox();
		swapModeCheckBox.setText(ResourceUtil.getValue("KNTA_Resources", "SWAP_MODE_LABEL.TXT"));
		swapModeCheckBox.setActionCommand(SWAP_MODE_ACTION);
		swapModeCheckBox.setComponentID("CmLpSwapMode");
		layoutCellStatePanel.add(swapModeCheckBox);
		previewButton = new CLButton();
		previewButton.setText(ResourceUtil.getValue("KNTA_Resources", "PREVIEW_BUTTON_CAPTION.TXT"));
		previewButton.setActionCommand(PREVIEW_ACTION);
		previewButton.setComponentID("CmLpPreview");
		layoutCellStatePanel.add(previewButton);

		layoutTabPanel = new CLPanel();
		layoutTabPanel.setBevelStyle(6);
		layoutTabPanel.setLayout(new BorderLayout(0, 0));
		layoutOptionPanel.add(layoutTabPanel);
		layoutTabOptionPanel = new CLPanel();
		layoutTabOptionPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		layoutTabPanel.add("Center", layoutTabOptionPanel);
		tabNameLabel = new CLLabel();
		tabNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECTION_NAME_PROMPT.TXT"));
		tabNameLabel.setComponentID("CmLpTabName");
		layoutTabOptionPanel.add(tabNameLabel);
		tabNameTextField = new CLTextField();
		tabNameTextField.setComponentID("CmLpTabName");
		tabNameTextField.setColumns(10);
		tabNameTextField.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
		layoutTabOptionPanel.add(tabNameTextField);
		newTabButton = new CLButton();
		newTabButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
		newTabButton.setActionCommand(NEW_TAB_ACTION);
		newTabButton.setComponentID("ClBsNew");
		layoutTabOptionPanel.add(newTabButton);
		editTabButton = new CLButton();
		editTabButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
		editTabButton.setActionCommand(EDIT_TAB_ACTION);
		editTabButton.setComponentID("ClBsEdit");
		layoutTabOptionPanel.add(editTabButton);
		removeTabButton = new CLButton();
		removeTabButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
		removeTabButton.setActionCommand(REMOVE_TAB_ACTION);
		removeTabButton.setComponentID("ClBsRemove");
		layoutTabOptionPanel.add(removeTabButton);
		// swap mode starts off and is enabled with the field controls
		swapModeCheckBox.setState(0);
	}

	/**
	 * Joins the panel to its field panel and builds the layout: maxTabSize sections at most
	 * (0 for no limit), tabViewColumn grid columns in each, the section names shown as column
	 * headers only when displayTabName is set.
	 */
	public void setup(CLAutoLockingListener pAutoLockingListener, FieldPanel pFieldPanel, int pMaxTabSize,
			int pTabViewColumn, boolean pDisplayTabName, boolean pViewOnly)
	{
		if (pAutoLockingListener != null)
		{
			autoLockingListener = pAutoLockingListener;
		}
		else if (autoLockingListener == null && pFieldPanel != null)
		{
			// without a listener of its own the layout locks through its field panel
			autoLockingListener = new FieldPanelLocking(pFieldPanel);
		}
		// A previous field panel stops sending its add and remove events here.
		if (fieldPanel != null && fieldPanel != pFieldPanel)
		{
			fieldPanel.removeAddRemoveFieldListener(this);
		}
		fieldPanel = pFieldPanel;
		maxTabNumber = pMaxTabSize;
		// At least one column is kept. The modulo in getSelectedFieldLayoutData and the width
		// items depend on it.
		tabViewColumns = pTabViewColumn < 1 ? 1 : pTabViewColumn;
		displayTabName = pDisplayTabName;
		viewOnly = pViewOnly;

		// The model and its single default section are made once. A later setup keeps the current
		// sections.
		if (tableModel == null)
		{
			sectionLayouts = new BizBeanCollection();
			sectionLayouts.add(createDefaultSection(FieldLayoutTableModel.FIRST_TAB_NAME, 1));
			tableModel = createTableModel(sectionLayouts.toList());
		}
		tableModel.setMaxTabColumn(tabViewColumns);
		// Removing the listener before setModel keeps the model swap from running checkSelection.
		// It also keeps a single registration when it is added again below.
		layoutTable.removeCLTableSelectionListener(this);
		layoutTable.setModel(tableModel);

		fillGridWidthComboBox();
		// The table, listeners and state managers are set up once. Later calls only re-add the
		// selection listener.
		if (!actionsSetUp)
		{
			actionsSetUp = true;
			setupTable(tabViewColumns);
			setupAction();
			setupStateManager();
		}
		else
		{
			layoutTable.addCLTableSelectionListener(this);
		}
		if (fieldPanel != null)
		{
			// Removing before adding keeps one registration when setup runs again with the same
			// panel.
			fieldPanel.removeAddRemoveFieldListener(this);
			fieldPanel.addAddRemoveFieldListener(this);
			loadFields(fieldPanel.getFields());
		}
		updateTableHeaderAndCell();
		updateStates();
	}

	public void setup(CLAutoLockingListener pAutoLockingListener, FieldPanel pFieldPanel, int pMaxTabSize,
			int pTabViewColumn, boolean pDisplayTabName)
	{
		setup(pAutoLockingListener, pFieldPanel, pMaxTabSize, pTabViewColumn, pDisplayTabName,
				isViewOnly(pFieldPanel));
	}

	/**
	 * A field panel as partner sets the layout up with the panel's sizes so far.
	 */
	public void setPartnerComponent(PartneredComponent comp)
	{
		if (comp instanceof FieldPanel)
		{
			FieldPanel fp = (FieldPanel)comp;
			setup(autoLockingListener, fp, maxTabNumber, tabViewColumns < 1 ? 1 : tabViewColumns,
					displayTabName, isViewOnly(fp));
			fp.setLayoutPanel(this);
		}
	}

	/**
	 * The model of the layout table over the given sections.
	 */
	protected FieldLayoutTableModel createTableModel(List sections)
	{
		// The multi-section panel gets its own model type.
		if (this instanceof MultiSectionFieldLayoutPanel)
		{
			return new MultiSectionFieldLayoutTableModel(sections, (MultiSectionFieldLayoutPanel)this);
		}
		return new FieldLayoutTableModel(sections, tabViewColumns < 1 ? 1 : tabViewColumns);
	}

	/**
	 * A section kept on the client until the layout is saved with its fields.
	 */
	protected SectionLayout createDefaultSection(String name, int seq)
	{
		SectionLayout section = new SectionLayout();
		section.getSection().setSectionName(name);
		section.setSeq(new Integer(seq));
		section.setSectionTypeCode("HEADER");
		return section;
	}

	protected void fillGridWidthComboBox()
	{
		if (gridWidthComboBox == null)
		{
			return;
		}
		gridWidthComboBox.removeActionListener(this);
		if (gridWidthComboBox.getItemCount() > 0)
		{
			gridWidthComboBox.removeAllItems();
		}
		// index i stands for a width of i + 1 columns
		for (int i = 1; i <= tabViewColumns; i++)
		{
			gridWidthComboBox.addItem(String.valueOf(i));
		}
		// The first time, setupAction adds the listener. Adding it here too would register it
		// twice.
		if (actionsSetUp)
		{
			gridWidthComboBox.addActionListener(this);
		}
	}

	/**
	 * Sets the layout table up: cell selection, fixed columns, the listeners and renderers.
	 */
	protected void setupTable(int pTabViewColumn)
	{
		tabViewColumns = pTabViewColumn;
		JTableHeader tableHeader = new JTableHeader(layoutTable.getColumnModel());
		tableHeader.setReorderingAllowed(false);
		layoutTable.setTableHeader(tableHeader);
		layoutTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		layoutTable.setCellSelectionEnabled(true);
		layoutTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
		layoutTable.addCLTableSelectionListener(this);
		layoutTable.addMouseListener(new LayoutTableMouseAdapter(this));
		setupCellRender();
	}

	/**
	 * Puts the header renderer (hidden section names unless displayTabName) and the cell
	 * renderer on every column of the layout table.
	 */
	protected void setupCellRender()
	{
		DefaultTableCellRenderer headerRenderer = new InVisibleHeaderRenderer(this);
		LayoutCellRenderer cellRenderer = new LayoutCellRenderer(this);
		int columnCount = layoutTable.getColumnModel().getColumnCount();
		for (int i = 0; i < columnCount; i++)
		{
			TableColumn tableColumn = layoutTable.getColumnModel().getColumn(i);
			if (!displayTabName)
			{
				tableColumn.setHeaderRenderer(headerRenderer);
			}
			tableColumn.setCellRenderer(cellRenderer);
		}
	}

	protected void setupAction()
	{
		if (gridWidthComboBox != null)
		{
			gridWidthComboBox.addActionListener(this);
		}
		if (swapModeCheckBox != null)
		{
			swapModeCheckBox.addActionListener(this);
		}
		if (newTabButton != null)
		{
			newTabButton.addActionListener(this);
		}
		if (editTabButton != null)
		{
			editTabButton.addActionListener(this);
		}
		if (removeTabButton != null)
		{
			removeTabButton.addActionListener(this);
		}
		if (previewButton != null)
		{
			previewButton.addActionListener(this);
		}
		setupScrollButtons();
		setupDocumentListener();
	}

	/**
	 * The field arrows move the selected fields when released.
	 */
	protected void setupScrollButtons()
	{
		fieldMoveButtons.addLeftArrowButtonMouseListener(new MoveArrowMouseAdapter(this, FieldLayoutTableModel.MOVE_CELL_LEFT));
		fieldMoveButtons.addRightArrowButtonMouseListener(new MoveArrowMouseAdapter(this, FieldLayoutTableModel.MOVE_CELL_RIGHT));
		fieldMoveButtons.addUpArrowButtonMouseListener(new MoveArrowMouseAdapter(this, FieldLayoutTableModel.MOVE_CELL_UP));
		fieldMoveButtons.addDownArrowButtonMouseListener(new MoveArrowMouseAdapter(this, FieldLayoutTableModel.MOVE_CELL_DOWN));
	}

	/**
	 * Listens to the line count field: a count typed there goes to the selected text areas.
	 */
	protected void setupDocumentListener()
	{
		if (fieldLineNumberTextField == null)
		{
			return;
		}
		if (lineNumberDocumentListener == null)
		{
			lineNumberDocumentListener = new LineNumberDocumentListener(this);
		}
		fieldLineNumberTextField.getDocument().removeDocumentListener(lineNumberDocumentListener);
		fieldLineNumberTextField.getDocument().addDocumentListener(lineNumberDocumentListener);
	}

	protected void removeDocumentListener()
	{
		if (fieldLineNumberTextField != null && lineNumberDocumentListener != null)
		{
			fieldLineNumberTextField.getDocument().removeDocumentListener(lineNumberDocumentListener);
		}
	}

	protected void setupStateManager()
	{
		// Each int array gives the enabled flag per state, indexed by the state constants, with
		// READ_ONLY at 0.
		layoutTabStateManager = new StateManager(new DefaultState(new String[]{ "READ_ONLY", "SELECT_NO_TAB", "SELECT_ONE_TAB", "SELECT_MULTI_TAB", "SELECT_ONE_TAB_THE_ONLY_ONE" }));
		layoutCellStateManager = new StateManager(new DefaultState(new String[]{ "READ_ONLY", "SELECT_NO_FIELD", "SELECT_ONE_FIELD", "SELECT_SEVERAL_FIELDS" }));
		textAreaFieldStateManager = new StateManager(new DefaultState(new String[]{ "READ_ONLY", "SELECT_NO_TEXTAREA", "SELECT_TEXTAREA", "SELECT_TEXTAREA_WITH_OTHER" }));
		try
		{
			// New needs only an editable layout; Edit and Remove need one selected section,
			// and Remove also another section to remain
			if (newTabButton != null)
				layoutTabStateManager.addStateChild(newTabButton, new int[]{ 0, 1, 1, 1, 1 });
			if (editTabButton != null)
				layoutTabStateManager.addStateChild(editTabButton, new int[]{ 0, 0, 1, 0, 1 });
			if (removeTabButton != null)
				layoutTabStateManager.addStateChild(removeTabButton, new int[]{ 0, 0, 1, 0, 0 });
			if (tabNameTextField != null)
				layoutTabStateManager.addStateChild(tabNameTextField, new int[]{ 0, 1, 1, 1, 1 });
			// Width takes a single field, the arrows one or several, and swap mode needs only an
			// editable layout.
			if (gridWidthComboBox != null)
				layoutCellStateManager.addStateChild(gridWidthComboBox, new int[]{ 0, 0, 1, 0 });
			layoutCellStateManager.addStateChild(fieldMoveButtons, new int[]{ 0, 0, 1, 1 });
			if (swapModeCheckBox != null)
				layoutCellStateManager.addStateChild(swapModeCheckBox, new int[]{ 0, 1, 1, 1 });
			// The line count takes only a selection made up only of text areas.
			if (fieldLineNumberTextField != null)
				textAreaFieldStateManager.addStateChild(fieldLineNumberTextField, new int[]{ 0, 0, 1, 0 });
		}
		catch (StateException e)
		{
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Everything read only when no change is allowed; otherwise nothing selected yet.
	 */
	protected void setDefaultStates() throws StateException
	{
		if (!allowChange())
		{
			layoutTabStateManager.setState(READ_ONLY);
			layoutCellStateManager.setState(READ_ONLY);
			textAreaFieldStateManager.setState(READ_ONLY);
		}
		else
		{
			layoutTabStateManager.setState(SELECT_NO_TAB);
			layoutCellStateManager.setState(SELECT_NO_FIELD);
			textAreaFieldStateManager.setState(SELECT_NO_TEXTAREA);
		}
	}

	protected void updateStates()
	{
		if (layoutTabStateManager == null)
		{
			return;
		}
		try
		{
			setDefaultStates();
		}
		catch (StateException e)
		{
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * As a state child: READ_ONLY locks the whole layout, any other state makes it editable
	 * (as far as allowChange allows).
	 */
	public void setState(int newState)
	{
		if (layoutTabStateManager == null)
		{
			return;
		}
		if (newState == READ_ONLY)
		{
			layoutTabStateManager.setState(READ_ONLY);
			layoutCellStateManager.setState(READ_ONLY);
			textAreaFieldStateManager.setState(READ_ONLY);
		}
		else
		{
			updateStates();
			checkSelection();
		}
	}

	public void setViewOnly(boolean pViewOnly)
	{
		viewOnly = pViewOnly;
		updateStates();
	}

	public boolean isViewOnly()
	{
		return viewOnly;
	}

	/**
	 * The layout may be changed unless it or its field panel is view only.
	 */
	public boolean allowChange()
	{
		return !viewOnly && !isViewOnly(fieldPanel);
	}

	public BizBeanCollection getFields()
	{
		return fieldPanel == null ? null : fieldPanel.getFields();
	}

	/**
	 * Shows or hides the section options (name, New, Edit, Remove); layouts with a single
	 * section hide them.
	 */
	public void setTabOptionPanelVisible(boolean visible)
	{
		if (layoutTabPanel != null)
		{
			layoutTabPanel.setVisible(visible);
			if (layoutOptionPanel != null && layoutOptionPanel.getLayout() instanceof GridLayout)
			{
				// the grid counts hidden children too: the section options leave it while hidden
				if (!visible && layoutTabPanel.getParent() == layoutOptionPanel)
				{
					layoutOptionPanel.remove(layoutTabPanel);
				}
				else if (visible && layoutTabPanel.getParent() != layoutOptionPanel)
				{
					layoutOptionPanel.add(layoutTabPanel);
				}
				((GridLayout)layoutOptionPanel.getLayout()).setRows(visible ? 2 : 1);
				layoutOptionPanel.revalidate();
			}
		}
		else if (layoutTabOptionPanel != null)
		{
			layoutTabOptionPanel.setVisible(visible);
		}
	}

	// ------------------------------------------------------------------ data

	public void setData(Object data)
	{
		setData(data, false);
	}

	/**
	 * Lays the fields of the collection out. Unless bypassSetSizeCheck is set, a collection
	 * holding exactly the fields already laid out keeps the layout as it is.
	 */
	public void setData(Object data, boolean bypassSetSizeCheck)
	{
		if (tableModel == null)
		{
			return;
		}
		BizBeanCollection fields = (BizBeanCollection)data;
		if (!bypassSetSizeCheck && holdsSameFields(fields))
		{
			tableModel.updateTable();
			return;
		}
		tableModel.clear();
		loadFields(fields);
		updateTableHeaderAndCell();
		tableModel.updateTable();
	}

	private boolean holdsSameFields(BizBeanCollection fields)
	{
		Hashtable table = tableModel.getFieldLayoutfieldHashTable();
		int size = fields == null ? 0 : fields.size();
		if (size != table.size())
		{
			return false;
		}
		for (int i = 0; i < size; i++)
		{
			if (!table.containsKey(getFieldKey((Field)fields.get(i))))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Places every field of the collection that is not laid out yet, and drops the layout
	 * cells of fields no longer in it.
	 */
	public void loadFields(BizBeanCollection fields)
	{
		if (tableModel == null)
		{
			return;
		}
		Hashtable keep = new Hashtable();
		if (fields != null)
		{
			for (int i = 0; i < fields.size(); i++)
			{
				Field f = (Field)fields.get(i);
				keep.put(getFieldKey(f), f);
			}
		}
		// Stale keys are collected first and removed after the enumeration ends, so the table is
		// not changed while it is walked.
		List stale = new ArrayList();
		Enumeration e = tableModel.getFieldLayoutfieldHashTable().keys();
		while (e.hasMoreElements())
		{
			Object key = e.nextElement();
			if (!keep.containsKey(key))
			{
				stale.add(key);
			}
		}
		for (int i = 0; i < stale.size(); i++)
		{
			removeFieldFromLayout(stale.get(i));
		}
		// fields with a position go first, so that unplaced ones do not take their cells
		if (fields != null)
		{
			List unplaced = new ArrayList();
			for (int i = 0; i < fields.size(); i++)
			{
				Field f = (Field)fields.get(i);
				// The bean holds one-based positions, so a missing value or one below 1 means not
				// placed.
				if (f.getRowNumber() == null || f.getColumnNumber() == null
						|| f.getRowNumber().intValue() < 1 || f.getColumnNumber().intValue() < 1)
				{
					unplaced.add(f);
				}
				else
				{
					addFieldToLayout(f);
				}
			}
			for (int i = 0; i < unplaced.size(); i++)
			{
				addFieldToLayout((Field)unplaced.get(i));
			}
		}
		tableModel.updateTable();
	}

	/**
	 * The key of a field in the table model's hash table: its parameter set field id.
	 */
	protected Object getFieldKey(Field f)
	{
		Integer id = f.getParameterSetFieldId();
		// A field without an id is keyed by the bean itself.
		return id == null ? (Object)f : id;
	}

	/**
	 * Places the field: at its own row and column when that cell is free and the field fits
	 * its section, otherwise after the last field of its section. A field already at its
	 * place stays there. Returns whether the field is in the layout.
	 */
	public boolean addFieldToLayout(Field f)
	{
		if (f == null || tableModel == null)
		{
			return false;
		}
		Object key = getFieldKey(f);
		FieldLayoutData layoutData = (FieldLayoutData)tableModel.getFieldLayoutfieldHashTable().get(key);
		if (layoutData == null)
		{
			layoutData = new FieldLayoutData(f);
		}
		int sectionCount = tableModel.getSectionCount();
		// Without any section the field cannot be placed and false is returned.
		if (sectionCount == 0)
		{
			return false;
		}
		int section = layoutData.getSectionNumber();
		// A section out of range falls back to section 0.
		if (section < 0 || section >= sectionCount)
		{
			section = 0;
		}
		int columns = tableModel.getMaxTabColumn();
		// The width is kept between 1 and the section's column count. The setters also write it to
		// the bean.
		if (layoutData.getGridWidth() > columns)
		{
			layoutData.setGridWidth(columns);
		}
		if (layoutData.getGridWidth() < 1)
		{
			layoutData.setGridWidth(1);
		}
		int row = layoutData.getRowNumber();
		int col = layoutData.getColumnNumber();
		// A field already registered at its own cell is only re-keyed. Putting it into the grid
		// again is skipped.
		if (row >= 0 && col >= 0 && tableModel.getLayoutData(row, col, section) == layoutData
				&& section == layoutData.getSectionNumber())
		{
			tableModel.put(key, layoutData);
			return true;
		}
		// The whole width must fit inside the section. With 3 columns, a field at column 2 with
		// width 2 needs 4 > 3 columns and is appended instead.
		if (row >= 0 && col >= 0 && col + layoutData.getGridWidth() <= columns
				&& isAreaFree(section, row, col, layoutData.getGridWidth()))
		{
			layoutData.setTabRowColumn(section, row, col, tableModel.getSectionLayout(section));
			tableModel.put(section, row, col, layoutData);
		}
		else
		{
			// unplaced: -2 keeps appendToTab from clearing a cell the field does not hold
			layoutData.setTabRowColumn(section, -2, -2, tableModel.getSectionLayout(section));
			tableModel.appendToTab(section, layoutData);
		}
		tableModel.put(key, layoutData);
		return true;
	}

	/**
	 * Whether the cells from col to col + width - 1 on the row are free, counting the cells
	 * covered by wider fields to their left.
	 */
	protected boolean isAreaFree(int section, int row, int col, int width)
	{
		int columns = tableModel.getMaxTabColumn();
		for (int c = 0; c < columns; c++)
		{
			FieldLayoutData other = tableModel.getLayoutData(row, c, section);
			// This is an overlap test of two column ranges. A field at column 0 with width 2
			// blocks a request for column 1 with width 1, since 0 < 2 and 0 + 2 > 1.
			if (other != null && c < col + width && c + other.getGridWidth() > col)
			{
				return false;
			}
		}
		return true;
	}

	protected void removeFieldFromLayout(Object key)
	{
		FieldLayoutData layoutData = (FieldLayoutData)tableModel.remove(key);
		// The cell is cleared only while it still holds this field.
		if (layoutData != null && layoutData.getRowNumber() >= 0 && layoutData.getColumnNumber() >= 0
				&& tableModel.getLayoutData(layoutData.getRowNumber(), layoutData.getColumnNumber(),
						layoutData.getSectionNumber()) == layoutData)
		{
			tableModel.put(layoutData.getSectionNumber(), layoutData.getRowNumber(), layoutData.getColumnNumber(), null);
		}
		// A swap candidate that was removed is forgotten.
		if (layoutData == swapCandidate)
		{
			swapCandidate = null;
		}
	}

	/**
	 * Follows the field panel: an added field is placed, a removed one taken out, a renamed
	 * one shown again.
	 */
	public void addRemoveField(AddRemoveFieldEvent e)
	{
		// Events not carrying a Field are ignored.
		if (tableModel == null || !(e.getField() instanceof Field))
		{
			return;
		}
		Field f = (Field)e.getField();
		switch (e.getAction())
		{
			case AddRemoveFieldEvent.ADDED:
				addFieldToLayout(f);
				break;
			case AddRemoveFieldEvent.REMOVED:
				removeFieldFromLayout(getFieldKey(f));
				// The selection may lie on the removed field's cells, so it is cleared.
				layoutTable.clearSelection();
				break;
			default:
				break;
		}
		tableModel.updateTable();
		checkSelection();
	}

	/**
	 * After the fields were saved they carry their real ids; the hash table is keyed again.
	 */
	public void resetHashTableKey()
	{
		if (tableModel != null)
		{
			tableModel.resetHashTableKey();
		}
	}

	public void updateTable()
	{
		if (tableModel != null)
		{
			tableModel.updateTable();
		}
	}

	public void updateTableHeaderAndCell()
	{
		updateTableHeaderAndCell(false);
	}

	/**
	 * Rebuilds the columns after the sections changed and puts the renderers back on them.
	 * With headerOnly set (a section renamed) only the header texts are renewed.
	 */
	public void updateTableHeaderAndCell(boolean headerOnly)
	{
		if (tableModel == null)
		{
			return;
		}
		// The header-only path needs the same column count. Otherwise the columns are rebuilt in
		// full.
		if (headerOnly && layoutTable.getColumnModel().getColumnCount() == tableModel.getColumnCount())
		{
			for (int i = 0; i < layoutTable.getColumnModel().getColumnCount(); i++)
			{
				layoutTable.getColumnModel().getColumn(i).setHeaderValue(tableModel.getColumnName(i));
			}
			if (layoutTable.getTableHeader() != null)
			{
				layoutTable.getTableHeader().repaint();
			}
		}
		else
		{
			// A structure change makes the table build new columns, which drops the renderers.
			// setupCellRender below puts them back.
			tableModel.fireTableStructureChanged();
		}
		setupCellRender();
		layoutTable.revalidate();
		layoutTable.repaint();
	}

	// ------------------------------------------------------------------ actions

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		try
		{
			if (source == gridWidthComboBox)
			{
				requestLock();
				gridWidthChanged();
			}
			else if (source == swapModeCheckBox)
			{
				swapMode = swapModeCheckBox.isSelected();
				// Turning swap mode on makes a single selected field the first pick.
				swapCandidate = swapMode ? getSingleSelectedLayoutData() : null;
			}
			else if (source == previewButton)
			{
				previewButtonPress();
			}
			else if (source == newTabButton)
			{
				requestLock();
				createSection();
			}
			else if (source == editTabButton)
			{
				requestLock();
				renameSection();
			}
			else if (source == removeTabButton)
			{
				requestLock();
				removeSection();
			}
		}
		catch (LockException le)
		{
			CLOptionPane.showMessageDialog(this, le);
		}
		catch (AppException ae)
		{
			CLOptionPane.showMessageDialog(this, ae);
		}
	}

	protected void requestLock() throws LockException
	{
		if (autoLockingListener != null)
		{
			autoLockingListener.requestLock(this);
		}
	}

	/**
	 * Shows the layout as the screen will show it: its sections as tabs when the section names
	 * are shown, a single section without a tab otherwise.
	 */
	public void previewButtonPress()
	{
		new FieldLayoutPreviewDialog(tableModel, maxTabNumber, displayTabName).showDialogPane();
	}

	/**
	 * Gives the selected field the width chosen in the combo box, if the cells it needs are
	 * free; otherwise the combo box goes back to the field's width.
	 */
	protected void gridWidthChanged()
	{
		int index = gridWidthComboBox.getSelectedIndex();
		List selected = getSelectedFieldLayoutData();
		// A width applies only to one selected field. Combo index i means width i + 1.
		if (index < 0 || selected.size() != 1)
		{
			return;
		}
		FieldLayoutData layoutData = (FieldLayoutData)selected.get(0);
		if (tableModel.changeGridWidth(layoutData, index + 1))
		{
			int tableCol = tableModel.getCellColumn(layoutData.getSectionNumber(), layoutData.getColumnNumber());
			tableModel.updateTable();
			// The selection spans the whole width of the field.
			layoutTable.setRowSelectionInterval(layoutData.getRowNumber(), layoutData.getRowNumber());
			layoutTable.setColumnSelectionInterval(tableCol, tableCol + layoutData.getGridWidth() - 1);
		}
		else
		{
			Toolkit.getDefaultToolkit().beep();
			// The listener is off while the combo box is reset, so the reset does not start
			// gridWidthChanged again.
			gridWidthComboBox.removeActionListener(this);
			gridWidthComboBox.setSelectedIndex(layoutData.getGridWidth() - 1);
			gridWidthComboBox.addActionListener(this);
		}
	}

	/**
	 * Moves the selected field one cell (0 up, 1 down, 2 right, 3 left) and keeps it selected.
	 */
	public void moveCells(int moveType)
	{
		int[] rows = layoutTable.getSelectedRows();
		int[] cols = layoutTable.getSelectedColumns();
		if (rows == null || cols == null || rows.length == 0 || cols.length == 0)
		{
			return;
		}
		// The field at the first selected cell is moved. A null result means the move was refused.
		FieldLayoutData moved = tableModel.moveCell(moveType, rows[0], cols[0]);
		if (moved == null)
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		tableModel.updateTable();
		selectLayoutData(moved);
	}

	protected void selectLayoutData(FieldLayoutData layoutData)
	{
		int tableCol = tableModel.getCellColumn(layoutData.getSectionNumber(), layoutData.getColumnNumber());
		// Clearing the selection fires selection events. The flag keeps checkSelection from
		// running on the empty selection in between, and the call at the end runs it once on the
		// final one.
		checkSelectedCells = false;
		layoutTable.clearSelection();
		checkSelectedCells = true;
		layoutTable.setRowSelectionInterval(layoutData.getRowNumber(), layoutData.getRowNumber());
		layoutTable.setColumnSelectionInterval(tableCol, tableCol + layoutData.getGridWidth() - 1);
		checkSelection();
	}

	/**
	 * In swap mode the field picked after another of the same width trades places with it.
	 */
	protected void swapSelection()
	{
		FieldLayoutData selected = getSingleSelectedLayoutData();
		if (selected == null)
		{
			return;
		}
		// The first pick, or the same field picked again, only sets the candidate.
		if (swapCandidate == null || swapCandidate == selected)
		{
			swapCandidate = selected;
			return;
		}
		try
		{
			// The lock is requested only when a swap is about to happen.
			requestLock();
		}
		catch (LockException le)
		{
			CLOptionPane.showMessageDialog(this, le);
			return;
		}
		// When the widths differ, nothing is swapped and the newly picked field becomes the
		// candidate.
		if (swapCandidate.getGridWidth() != selected.getGridWidth())
		{
			Toolkit.getDefaultToolkit().beep();
			swapCandidate = selected;
			return;
		}
		FieldLayoutData first = swapCandidate;
		swapCandidate = null;
		tableModel.swapCells(first, selected);
		tableModel.updateTable();
		// After the swap, the first field is selected at its new place.
		selectLayoutData(first);
	}

	// ------------------------------------------------------------------ sections

	/**
	 * Adds a section named by the section name field (or numbered) after the last one.
	 */
	public void createSection() throws AppException
	{
		int count = tableModel.getSectionCount();
		// A maximum of 0 means no limit. With a maximum of 3 and 3 sections, the new section is
		// refused.
		if (maxTabNumber != 0 && count >= maxTabNumber)
		{
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REACH_MAX_TAB_NUMBER").getMessage());
			return;
		}
		String name = tabNameTextField == null ? "" : tabNameTextField.getText().trim();
		if (name.length() == 0)
		{
			// Without a name the section is numbered, so with 2 sections it is named "3".
			name = String.valueOf(count + 1);
		}
		if (tableModel.getTabIndexByName(name) != -1)
		{
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "DUP_TAB_NAME").getMessage());
			return;
		}
		SectionLayout section = createDefaultSection(name, count + 1);
		// Added sections are DETAIL, while the first default section is HEADER.
		section.setSectionTypeCode("DETAIL");
		// the table model adds the section to the shared list
		tableModel.addSection(section, count);
		tabNameChanged = true;
		updateTableHeaderAndCell();
		checkSelection();
	}

	/**
	 * Gives the selected section the name in the section name field.
	 */
	public void renameSection()
	{
		int section = getSelectedTab();
		String name = tabNameTextField == null ? "" : tabNameTextField.getText().trim();
		if (section < 0 || name.length() == 0)
		{
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "SELECT_RENAMED_LAYOUT_TAB").getMessage());
			return;
		}
		int other = tableModel.getTabIndexByName(name);
		// Keeping the section's own name is allowed.
		if (other != -1 && other != section)
		{
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "DUP_TAB_NAME").getMessage());
			return;
		}
		tableModel.setSectionName(name, section);
		tabNameChanged = true;
		updateTableHeaderAndCell(true);
	}

	/**
	 * Removes the selected section when it holds no field and is not the only one.
	 */
	public void removeSection()
	{
		int section = getSelectedTab();
		// Removal is refused without a selection, for the only section, or when the section holds
		// fields.
		if (section < 0 || tableModel.getSectionCount() <= 1 || tableModel.getCellCount(section) != 0)
		{
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "INVALID_FIELD_LAYOUT_TAB").getMessage());
			return;
		}
		tableModel.removeSection(section);
		tabNameChanged = true;
		// The columns shift after removal, so the selection is cleared.
		layoutTable.clearSelection();
		updateTableHeaderAndCell();
		checkSelection();
	}

	/**
	 * The section of the selected cells, or -1.
	 */
	public int getSelectedTab()
	{
		int[] cols = layoutTable.getSelectedColumns();
		if (cols == null || cols.length == 0 || tableModel == null)
		{
			return -1;
		}
		return tableModel.getSectionNumber(cols[0]);
	}

	public boolean isTabNameChanged()
	{
		return tabNameChanged;
	}

	// ------------------------------------------------------------------ selection

	public void selectionChanged(ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting())
		{
			checkSelection();
		}
	}

	/**
	 * The distinct fields under the selected cells.
	 */
	public List getSelectedFieldLayoutData()
	{
		List result = new ArrayList();
		int[] rows = layoutTable.getSelectedRows();
		int[] cols = layoutTable.getSelectedColumns();
		if (rows == null || cols == null || tableModel == null)
		{
			return result;
		}
		int columns = tableModel.getMaxTabColumn();
		for (int ix = 0; ix < cols.length; ix++)
		{
			int section = tableModel.getSectionNumber(cols[ix]);
			for (int iy = 0; iy < rows.length; iy++)
			{
				// Table columns run on across sections, so the remainder gives the column within
				// the section. With 3 columns per section, table column 4 is column 1 of the
				// section the model reports for it.
				FieldLayoutData layoutData = getFieldAtCell(rows[iy], cols[ix] % columns, section);
				if (layoutData != null && !result.contains(layoutData))
				{
					result.add(layoutData);
				}
			}
		}
		return result;
	}

	/**
	 * The field starting at or covering the cell.
	 */
	protected FieldLayoutData getFieldAtCell(int row, int col, int section)
	{
		for (int c = col; c >= 0; c--)
		{
			FieldLayoutData layoutData = tableModel.getLayoutData(row, c, section);
			if (layoutData != null)
			{
				// The nearest field to the left ends the search. If it does not reach the column,
				// the cell is empty. For example, a field at column 0 with width 2 covers column
				// 1, but for column 2 the test 0 + 2 > 2 fails and null is returned.
				return c + layoutData.getGridWidth() > col ? layoutData : null;
			}
		}
		return null;
	}

	protected FieldLayoutData getSingleSelectedLayoutData()
	{
		List selected = getSelectedFieldLayoutData();
		return selected.size() == 1 ? (FieldLayoutData)selected.get(0) : null;
	}

	/**
	 * Sets the controls after the selection: the states, the width, the line count and the
	 * name of the selected section.
	 */
	protected void checkSelection()
	{
		if (!checkSelectedCells || tableModel == null || layoutTabStateManager == null)
		{
			return;
		}
		List selected = getSelectedFieldLayoutData();
		int section = getSelectedTab();
		// This is true only for a non-empty selection made up only of text areas.
		boolean allTextArea = !selected.isEmpty();
		int lineNumber = -1;
		for (int i = 0; i < selected.size(); i++)
		{
			FieldLayoutData layoutData = (FieldLayoutData)selected.get(i);
			if (layoutData.getComponentType() != TEXT_AREA_COMPONENT_TYPE)
			{
				allTextArea = false;
			}
			if (i == 0)
			{
				lineNumber = layoutData.getComponentLines();
			}
			else if (lineNumber != layoutData.getComponentLines())
			{
				// When the counts differ, the line count field is left blank.
				lineNumber = -1;
			}
		}
		if (allowChange())
		{
			if (section < 0)
			{
				layoutTabStateManager.setState(SELECT_NO_TAB);
			}
			else if (tableModel.getSectionCount() == 1)
			{
				layoutTabStateManager.setState(SELECT_ONE_TAB_THE_ONLY_ONE);
			}
			else if (layoutTable.getSelectedColumnCount() > 0
					&& tableModel.getSectionNumber(layoutTable.getSelectedColumns()[layoutTable.getSelectedColumnCount() - 1]) != section)
			{
				layoutTabStateManager.setState(SELECT_MULTI_TAB);
			}
			else
			{
				layoutTabStateManager.setState(SELECT_ONE_TAB);
			}
			if (selected.isEmpty())
			{
				layoutCellStateManager.setState(SELECT_NO_FIELD);
				textAreaFieldStateManager.setState(SELECT_NO_TEXTAREA);
			}
			else
			{
				layoutCellStateManager.setState(selected.size() == 1 ? SELECT_ONE_FIELD : SELECT_SEVERAL_FIELDS);
				textAreaFieldStateManager.setState(allTextArea ? SELECT_TEXTAREA : SELECT_TEXTAREA_WITH_OTHER);
			}
		}
		if (tabNameTextField != null && section >= 0)
		{
			// The name field shows the selected section's name.
			tabNameTextField.setText(tableModel.getSectionName(section));
		}
		if (fieldLineNumberTextField != null)
		{
			// The listener is detached while the text is set, so that showing a count does not run
			// lineNumberChanged and write it back to the selected fields.
			removeDocumentListener();
			fieldLineNumberTextField.setText(lineNumber != -1 && allTextArea ? String.valueOf(lineNumber) : "");
			setupDocumentListener();
		}
		if (gridWidthComboBox != null && selected.size() == 1)
		{
			int width = ((FieldLayoutData)selected.get(0)).getGridWidth();
			// The listener is detached so that showing the field's width does not run
			// gridWidthChanged. A width outside the items leaves the old selection shown.
			gridWidthComboBox.removeActionListener(this);
			if (width >= 1 && width <= gridWidthComboBox.getItemCount())
			{
				gridWidthComboBox.setSelectedIndex(width - 1);
			}
			gridWidthComboBox.addActionListener(this);
		}
	}

	/**
	 * Gives the selected text areas the line count typed in the line count field; counts below
	 * the minimum are left for verifyUserInput to report.
	 */
	protected void lineNumberChanged()
	{
		String text = fieldLineNumberTextField.getText().trim();
		int lines;
		try
		{
			// Text that is not a number is ignored while typing. verifyUserInput reports it.
			lines = Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			return;
		}
		List selected = getSelectedFieldLayoutData();
		if (selected.isEmpty())
		{
			return;
		}
		try
		{
			requestLock();
		}
		catch (LockException le)
		{
			CLOptionPane.showMessageDialog(this, le);
			return;
		}
		for (Iterator it = selected.iterator(); it.hasNext();)
		{
			FieldLayoutData layoutData = (FieldLayoutData)it.next();
			// Only text areas take the count, and setComponentLines drops counts below the
			// minimum.
			if (layoutData.getComponentType() == TEXT_AREA_COMPONENT_TYPE)
			{
				layoutData.setComponentLines(lines);
			}
		}
	}

	/**
	 * Refuses a line count that is not a number of at least the minimum number of lines.
	 */
	public void verifyUserInput() throws VetoActionException
	{
		// A disabled line count field is not checked.
		if (fieldLineNumberTextField == null || !fieldLineNumberTextField.isEnabled())
		{
			return;
		}
		String text = fieldLineNumberTextField.getText().trim();
		// An empty field is accepted.
		if (text.length() == 0)
		{
			return;
		}
		int lines = -1;
		try
		{
			lines = Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			// reported below
		}
		// Text that is not a number leaves -1, so one message covers both it and a too small
		// count.
		if (lines < FieldLayoutData.MINIMUM_COMPONENT_LINES)
		{
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "RESOURCE_UTIL_NUMBERFORMATEXCEPTION").getMessage(
					new String[]{ "int", fieldLineNumberLabel == null ? "" : fieldLineNumberLabel.getText(), text }));
			fieldLineNumberTextField.requestFocus();
			throw new VetoActionException();
		}
	}

	// ------------------------------------------------------------------ accessors the subclasses use

	public CLAutoLockingListener getAutoLockingListener()
	{
		return autoLockingListener;
	}

	public CLScrollArrows getFieldMoveButtons()
	{
		return fieldMoveButtons;
	}

	public CLScrollPane getLayoutScrollPanel()
	{
		return layoutScrollPanel;
	}

	public CLTable getLayoutTable()
	{
		return layoutTable;
	}

	public FieldLayoutTableModel getTableModel()
	{
		return tableModel;
	}

	/**
	 * The icon drawn in the cells a wide field covers to the right of its first cell.
	 */
	public Icon getFieldExtendIcon()
	{
		// The icon is cached in a static field shared by all panels. A failed load leaves null,
		// and loading is tried again on the next call.
		if (fieldExtendIcon == null)
		{
			String name = ResourceUtil.getValue("KNTA_Resources", "FIELD_EXTEND_ICON.IMG");
			if (name != null && name.length() > 0)
			{
				try
				{
					fieldExtendIcon = IconCreator.createIcon(this, name, "com.solbevex.core.gui.beans.CLDummyClass");
				}
				catch (RuntimeException e)
				{
					fieldExtendIcon = null;
				}
			}
		}
		return fieldExtendIcon;
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Draws a field by its prompt, the cells a wide field covers by the extend icon (or "..."),
	 * fields that are not shown on the screen dimmed.
	 */
	public static class LayoutCellRenderer extends DefaultTableCellRenderer
	{
		private final FieldLayoutPanel owner;

		public LayoutCellRenderer(FieldLayoutPanel owner)
		{
			this.owner = owner;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			setFont(table.getFont());
			if (value == null)
			{
				setIcon(null);
				setText("");
				// Empty cells take the scroll pane's background.
				setBackground(owner.getLayoutScrollPanel().getBackground());
				setBorder(isSelected ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
				return this;
			}
			boolean viewable = true;
			if (value instanceof FieldLayoutData)
			{
				viewable = ((FieldLayoutData)value).isViewable();
				setIcon(null);
				setText(value.toString());
			}
			else
			{
				Icon icon = owner.getFieldExtendIcon();
				setIcon(icon);
				// Without an icon, the covered cell shows the value's text.
				setText(icon == null ? value.toString() : "");
			}
			if (isSelected)
			{
				setForeground(viewable ? table.getSelectionForeground() : table.getSelectionForeground().darker());
				setBackground(table.getSelectionBackground());
			}
			else
			{
				setForeground(viewable ? table.getForeground() : table.getBackground().darker());
				setBackground(table.getBackground());
			}
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			return this;
		}
	}

	/**
	 * A click in the layout table widens the selection to the whole field, and in swap mode
	 * swaps fields.
	 */
	static class LayoutTableMouseAdapter extends MouseAdapter
	{
		private final FieldLayoutPanel owner;

		LayoutTableMouseAdapter(FieldLayoutPanel owner)
		{
			this.owner = owner;
		}

		public void mouseReleased(MouseEvent e)
		{
			// In swap mode every release in the table goes to swapSelection.
			if (owner.swapMode && owner.allowChange())
			{
				owner.swapSelection();
			}
			else
			{
				FieldLayoutData layoutData = owner.getSingleSelectedLayoutData();
				// A single cell clicked inside a wide field widens the selection to the whole
				// field.
				if (layoutData != null && owner.layoutTable.getSelectedColumnCount() == 1
						&& owner.layoutTable.getSelectedRowCount() == 1)
				{
					owner.selectLayoutData(layoutData);
					return;
				}
			}
			owner.checkSelection();
		}
	}

	static class MoveArrowMouseAdapter extends MouseAdapter
	{
		private final FieldLayoutPanel owner;
		private final int moveType;

		MoveArrowMouseAdapter(FieldLayoutPanel owner, int moveType)
		{
			this.owner = owner;
			this.moveType = moveType;
		}

		public void mouseReleased(MouseEvent e)
		{
			// disabled buttons still report the mouse
			if (!((Component)e.getSource()).isEnabled() || !owner.allowChange())
			{
				return;
			}
			try
			{
				owner.requestLock();
				owner.moveCells(moveType);
			}
			catch (LockException le)
			{
				CLOptionPane.showMessageDialog(owner, le);
			}
		}
	}

	/**
	 * Passes the lock requests of the layout to the auto locking listeners of its field panel.
	 */
	static class FieldPanelLocking implements CLAutoLockingListener
	{
		private final FieldPanel fieldPanel;

		FieldPanelLocking(FieldPanel fieldPanel)
		{
			this.fieldPanel = fieldPanel;
		}

		public void requestLock(Object source) throws LockException
		{
			// Lock requests go out as lock requests of the field panel.
			fieldPanel.fireLockRequest(source);
		}
	}

	static class LineNumberDocumentListener implements DocumentListener
	{
		private final FieldLayoutPanel owner;

		LineNumberDocumentListener(FieldLayoutPanel owner)
		{
			this.owner = owner;
		}

		public void insertUpdate(DocumentEvent e)
		{
			// Every insert or removal in the text sends the count on. changedUpdate reports
			// attribute changes only and is ignored.
			owner.lineNumberChanged();
		}

		public void removeUpdate(DocumentEvent e)
		{
			owner.lineNumberChanged();
		}

		public void changedUpdate(DocumentEvent e)
		{
		}
	}
}
