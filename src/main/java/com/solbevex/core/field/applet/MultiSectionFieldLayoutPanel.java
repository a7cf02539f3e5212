package com.solbevex.core.field.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.ReturnDataListener;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.MovedFieldsEvent;
import com.solbevex.core.gui.MovedFieldsListener;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public abstract class MultiSectionFieldLayoutPanel extends FieldLayoutPanel implements ChildEntityManager, ReturnDataListener
{
	/**
	 *
	 * Insertion index used when a new section should be
	 * placed at the default location.
	 */
	public static final int DEFAULT_INSERTION_LOCATION = -1;


	/**
	 * Font metrics used to wrap the section description text.
	 */
	protected static FontMetrics defaultFontMetrics;
	static
	{
		JLabel lb = new JLabel();
		defaultFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(lb.getFont());
	}

	/**
	 * This is used to determine
	 * if multiple tabs are defined.
	 */
	public static int ONLY_ONE_TAB = 1;

	/**
	 * This is used to determine if
	 * multiple sections or tabs are
	 * defined.  This is the default
	 * State for the State manager for
	 * the layout tab.
	 */
	public static int SEVERAL_TABS = 2;

	/**
	 * This indicates that nothing is selected.
	 * Either the row is not a section OR nothing
	 * is selected in the grid.
	 */
	public static int SELECT_NOT_A_TAB = 3;


	/**
	 * this is the maximum number of tabs
	 */
	protected static int MAX_TAB_NUM = 0;

	/**
	 * This is the maximum number of rows specified.
	 * it is used to allow space for fields to be added
	 * in the first available spot vertically.
	 */
	public static int MAX_ROW_NUM = 500;

	protected static int TAB_COLUMN_LENGTH = 3;

	/**
	 *
	 * This is the maximum length tab names can
	 * be.
	 */
	protected static int MAX_TAB_NAME_LENGTH = 30;

	/**
	 * This "Action Command" is set to the move-to button.
	 */
	public static final String MOVE_TO_ACTION = "Move To";


	/**
	 *
	 * Action command of the preview button
	 */
	public static final String REQ_PREVIEW_ACTION = "Req Preview";


	//This is the State Constat when one fields
	//are slected in a block
	public static int ONE_FIELD_SELECTED = 2;

	//State constant when several fields are selected
	public static int SEVERAL_FIELDS_SELECTED = 3;
	//this value is used to indicate that a field has been selected
	public static int FIELD_SELECTED = 2;

	//This statemanger indicates the special state when 
	//fields that have been selected are those which are on the
	//left side of the view, and can no longer be moved
	//to the left.
	protected StateManager leftButtonStateManager;
	public static int LEFTMOST = 3;

	/**
	 * This state manager indicates the special state when
	 * fields that have been selected are those which are on the
	 * right side of the view, and can no longer be moved to the right
	 */
	protected StateManager rightButtonStateManager;
	public static int RIGHTMOST = 3;

	/**
	 * This manager is used to help determine the state of the up button.
	 * In particular, it indicates fields that have been selected on the
	 * top of the grid
	 */
	protected StateManager upButtonStateManager;
	public static int TOPMOST = 3;

	/**
	 * This manager is used to detect the state of the down button
	 * after a field has been selected on the bottom of the displayed
	 * grid.
	 */
	protected StateManager downButtonStateManager;
	public static int BOTTOMMOST = 3;

	/**
	 * State manager for the move-to button and the destination combo box
	 */
	protected StateManager moveToStateManager;
	public static int TWO_TABS_FIELD_SELECTED = 3;
	public static int ONE_TAB_FIELD_SELECTED = 4;


	protected StateManager sectionReorderManager;
	public static int SELECT_CANNOT_MOVE_UP = 5;
	public static int SELECT_CANNOT_MOVE_DOWN = 6;

	/**
	 *
	 * This variable is used to indicate that we've
	 * successfully moved some fields.  It can
	 * be polled after selecting a firing a move
	 * event to see if a move was successful.
	 */
	protected boolean fieldsMoved = false;

	/**
	 * This variable is used to indicate if a field was successfully added
	 */
	protected boolean successfulAdd = false;

	/**
	 * this is the index of the tab currently viewed
	 */
	protected int currentTab = 0;

	/**
	 * This is the index of the section that was last selected in the section table.
	 */
	protected int previousSelection = 0;

	/**
	 * Scroll Arrows used to order the sections
	 */
	protected CLScrollArrows moveSections;

	   /**
		* This table is used to house the section structure of the layout.
		*/
	protected CLScrollPane sectionScrollPanel;
	   protected CLTable sectionTable;

	   /**
		* This stores the model for the above table.
		*/
	protected SectionTableModel sectionTableModel;

	/**
	 * This is the combobox used to choose the section the selected fields
	 * are moved to
	 */
	protected CLComboBox tabMoveBox;

	/**
	 * This button is located next to the tab move combobox
	 */
	protected CLButton moveButton;

	/**
	 * This is the number of available columns that the layout
	 * can show.
	 */
	protected int tabViewColumn;


	/**
	 *
	 * Preview Button
	 */
     protected CLButton requestPrivewButton;


	/**
	 * Extra room reserved for the parent entity name when sizing the description labels.
	 */
	private final static int MAX_PARENT_ENTITY_NAME_LENGTH = 80;
	   private final static int DESCRIPTION_LINE_LENGTH = 90;

	   /**
		* This is a list of labels that comprise the section header description text.
		*/
	   protected List descriptionLabels;

	/**
	 * The default truncate length for the tabMoveBox
	 */
	protected int TABMOVEBOX_TRUNCATE_LENGTH = 20;

	/**
	 *
	 * This constructor construacts an instance
	 * with the following parameters.
	 */

	public MultiSectionFieldLayoutPanel()
	{
	}
	public MultiSectionFieldLayoutPanel(CLAutoLockingListener pAutoLockingListener, TreeTableFieldPanel pFieldPanel, int pMaxTabSize, int pTabViewColumn, boolean pDisplayTabName)
	{
		super(pAutoLockingListener, pFieldPanel, pMaxTabSize, pTabViewColumn, pDisplayTabName);
		addChangedSectionListener(pFieldPanel);
		addMovedFieldsListener(pFieldPanel);
	}

	public MultiSectionFieldLayoutPanel(
		CLAutoLockingListener pAutoLockingListener,
		ChangedSectionListener pChangedSectionListener,
		MovedFieldsListener pMovedFieldsListener,
		TreeTableFieldPanel pFieldPanel,
		int pMaxTabSize,
		int pTabViewColumn,
		boolean pDisplayTabName)
	{
		this(pAutoLockingListener, pFieldPanel, pMaxTabSize, pTabViewColumn, pDisplayTabName);
		addChangedSectionListener(pChangedSectionListener);
		addMovedFieldsListener(pMovedFieldsListener);
	}

	protected void init()
	{
		ComponentFactory fact = SessionManager.getComponentFactory();

		CLLayout clLayout = new CLLayout(this, 4, 4);
		this.setLayout(clLayout);

		   //initialize the move buttons on the left side of the UI
		   CLPanel sectionArrowPanel = new CLPanel();
		   CLLayout sectionArrowLayout = new CLLayout(sectionArrowPanel);
		   moveSections = new CLScrollArrows();
		   moveSections.setButtonStyle(1);
		   sectionArrowLayout.add(moveSections , 1, 1, 1, 1, 0.0, 0.0);

		   CLPanel sectionPanel = new CLPanel();
		   CLLayout sectionLayout = new CLLayout(sectionPanel);

		   CLLabel sectionNameLabel = fact.getLabel();
		   sectionNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECTIONS_PROMPT.TXT"));
		   sectionLayout.add(sectionNameLabel , 1, 1, 1, 1, 0.0, 0.0);

		   //setup the section table
		   sectionScrollPanel = new CLScrollPane();
		   sectionScrollPanel.setOpaque(true);
		   sectionTable = new CLTable();
		   sectionTable.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
		   sectionTable.setTableHeader(null);
		   sectionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		   // The Class object is looked up once and cached in a static field. Later calls reuse
		   // it.
		   sectionTable.setDefaultRenderer((MultiSectionFieldLayoutPanel.objectClass == null) ? (MultiSectionFieldLayoutPanel.objectClass = MultiSectionFieldLayoutPanel.classForName("java.lang.Object")) : MultiSectionFieldLayoutPanel.objectClass,
				   new SectionTableCellRenderer());
		   sectionScrollPanel.getViewport().add(sectionTable);
		   sectionScrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		   CLPanel sectionButtonPanel = new CLPanel();
		   CLLayout sectionButtonLayout = new CLLayout(sectionButtonPanel);

		   //initialize the buttons for section manipulation (New, Remove, Edit)
		   newTabButton = new CLButton();
		   newTabButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
		   newTabButton.setActionCommand("New");
		   newTabButton.setComponentID("ClBsNew");
		   newTabButton.setMargin(new Insets(0, 0, 0, 0) );

		   editTabButton = new CLButton();
		   editTabButton.setText(ResourceUtil.getValue("KCRT_Resources", "RENAME_BUTTON_CAPTION.TXT"));
		   editTabButton.setActionCommand("Edit");
		   editTabButton.setComponentID("ClBsEdit");
		   editTabButton.setMargin(new Insets(0, 0, 0, 0) );

		   removeTabButton = new CLButton();
		   removeTabButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
		   removeTabButton.setActionCommand("Remove");
		   removeTabButton.setComponentID("ClBsRemove");
		   removeTabButton.setMargin(new Insets(0, 0, 0, 0) );

		   sectionButtonLayout.add(newTabButton, 1, 1, 1, 1, 0.0, 0.0);
		   sectionButtonLayout.add(editTabButton, 2, 1, 1, 1, 0.0, 0.0);
		   sectionButtonLayout.add(removeTabButton, 3, 1, 1, 1, 0.0, 0.0);

		//initialize the Label which displays the tab being worked on
		CLPanel tabPanel = new CLPanel();
		CLLayout tabLayout = new CLLayout(tabPanel);

		CLLabel selectedSectionLabel = fact.getLabel();
		selectedSectionLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SELECTED_SECTION_LAYOUT_PROMPT.TXT"));
		   tabLayout.add(selectedSectionLabel, 1, 1, 1, 1, 0.0, 0.0);

		//initialize the table that will display fields
		CLPanel fieldLayoutPanel = new CLPanel();
		CLLayout fieldScrollLayout = new CLLayout(fieldLayoutPanel);

		   //setup the labels for the section description
		   descriptionLabels = new ArrayList();
		   // One label is made per DESCRIPTION_LINE_LENGTH characters of message plus room for the
		   // parent name. A 100-character message gives 180 characters, which needs 2 labels. With
		   // no message, no labels are made and the layout table takes row 1.
		   int textLeft = (getSectionInheritedDescriptionText() == null) ? 0 : getSectionInheritedDescriptionText().getMessage().length() + MAX_PARENT_ENTITY_NAME_LENGTH;
		   while (textLeft > 0)
		   {
			   CLLabel descriptionLabel = fact.getLabel();
			   descriptionLabels.add(descriptionLabel);
			   fieldScrollLayout.add(descriptionLabel, 1, descriptionLabels.size(), 1, 1, 0.0, 0.0, 110, 119);
			   textLeft -= DESCRIPTION_LINE_LENGTH;
		   }
		   layoutScrollPanel = new CLScrollPane();
		layoutScrollPanel.setComponentID("CmLp");
		layoutScrollPanel.setOpaque(true);
		layoutTable = new CLTable();
		layoutTable.setComponentID("CmLp");
		layoutTable.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
		layoutScrollPanel.getViewport().add(layoutTable);
		   layoutScrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		   // The layout table goes in the row just below the last description label.
		   fieldScrollLayout.add(layoutScrollPanel , 1, descriptionLabels.size() + 1, 1, 1, 10.0, 10.0);

		//build the panel which contains all of the field's information
		CLPanel fieldPanel = new CLPanel();
		CLLayout fieldLayout = new CLLayout(fieldPanel);

		   //the button style may be rejected; the default style is kept then
		   fieldMoveButtons = new CLScrollArrows();
		   // If style 5 is rejected with IllegalArgumentException, the arrows keep their default
		   // style.
		   try
		   {
			   fieldMoveButtons.setButtonStyle(5);
		   }
		   catch (IllegalArgumentException ex) {}
		   fieldMoveButtons.setComponentID("CmLpFieldMove");

		fieldWidthLabel = new CLLabel();
		fieldWidthLabel.setText(ResourceUtil.getValue("KCRT_Resources", "WIDTH_LABEL.TXT"));
		fieldWidthLabel.setComponentID("CmLpFieldWidth");
		gridWidthComboBox = fact.getComboBox();
		gridWidthComboBox.setComponentID("CmLpFieldWidth");

		fieldLineNumberLabel = new CLLabel();
		fieldLineNumberLabel.setText(ResourceUtil.getValue("KCRT_Resources", "HEIGHT_LABEL.TXT"));
		fieldLineNumberLabel.setComponentID("CmLpFieldLineNumber");
		fieldLineNumberTextField = new CLTextField();
		fieldLineNumberTextField.setComponentID("CmLpFieldLineNumber");
		fieldLineNumberTextField.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));

		tabMoveBox = fact.getComboBox();
		tabMoveBox.setComponentID("CmLpTabMoveBox");
		   moveButton = new CLButton();
		   moveButton.setText(ResourceUtil.getValue("KCRT_Resources", "MOVE_TO_ARROW_LABEL.TXT"));
		   moveButton.setComponentID("CmLpMoveTo");
		moveButton.setActionCommand(MOVE_TO_ACTION);
		   moveButton.setMargin(new Insets(0, 0, 0, 0));

		if (hasPreviewButton())
		{
			requestPrivewButton = new CLButton();
			requestPrivewButton.setText(ResourceUtil.getValue("KCRT_Resources", "PREVIEW_BUTTON_CAPTION.TXT"));
			requestPrivewButton.setComponentID("CmLpPreview");
			requestPrivewButton.setActionCommand(REQ_PREVIEW_ACTION);
			requestPrivewButton.setMargin(new Insets(0, 0, 0, 0));
		}

		fieldLayout.add(fieldMoveButtons, 1, 1, 1, 1, 0.0, 0.0);
		fieldLayout.add(fieldWidthLabel, 2, 1, 1, 1, 0.0, 0.0);
		fieldLayout.add(gridWidthComboBox, 3, 1, 1, 1, 0.0, 0.0);
		fieldLayout.add(fieldLineNumberLabel, 4, 1, 1, 1, 0.0, 0.0);
		fieldLayout.add(fieldLineNumberTextField, 5, 1, 1, 1, 0.0, 0.0);
		// With the preview button, the move controls sit at columns 6 and 7 and the preview button
		// at column 8. Without it, a two-column filler pushes them to columns 8 and 9.
		if(hasPreviewButton())
		{
			fieldLayout.add(moveButton, 6, 1, 1, 1, 0.0, 0.0);
			fieldLayout.add(tabMoveBox, 7, 1, 1, 1, 0.0, 0.0);
			fieldLayout.add(requestPrivewButton, 8, 1, 1, 1, 0.0, 0.0, 0, 13);
		}
		else
		{
	     fieldLayout.add(new CLPanel(), 6, 1, 2, 1, 1.0, 0.0);

		fieldLayout.add(moveButton, 8, 1, 1, 1, 0.0, 0.0);
		fieldLayout.add(tabMoveBox, 9, 1, 1, 1, 0.0, 0.0);
		}


		clLayout.add(sectionArrowPanel, 1, 2, 1, 1, 0.0, 0.0);
		   clLayout.add(sectionPanel, 2, 1, 1, 1, 10.0, 0.0);
		   clLayout.add(sectionScrollPanel, 2, 2, 1, 1, 10.0, 10.0);
		   clLayout.add(sectionButtonPanel, 2, 3, 1, 1, 10.0, 0.0);
		   clLayout.add(tabPanel, 3, 1, 4, 1, 10.0, 0.0);
		   clLayout.add(fieldLayoutPanel, 3, 2, 4, 1, 10.0, 10.0);
		   clLayout.add(fieldPanel, 3, 3, 4, 1, 10.0, 0.0);

		fieldLineNumberTextField.setDataMask(3);
	}
	
	public boolean hasPreviewButton()
	{
		return false;
	}

	public abstract boolean allowChange();
	public abstract com.solbevex.core.arch.BizBeanCollection getFields();

	/**
	 *
	 * This performs an action for the fields on the form
	 *
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);

		CLScrollArrows moveButtons = getFieldMoveButtons();
		Object source = e.getSource();

		//this is the correct looking string for actions passed from either button.
		//they have the "Action Command" set to this value.
		if (e.getActionCommand().equals(MOVE_TO_ACTION))
		{
			try
			{
				autoLockingListener.requestLock(this);
				moveToPressed();
			}
			catch (LockException le)
			{
				CLOptionPane.showMessageDialog(this, le);
			}
		}
		else
			if (source == moveButtons.getLeftArrowButton()
				&& leftButtonStateManager.getState() == FIELD_SELECTED)
			performActionMove(3);

		else if (source == moveButtons.getRightArrowButton()
			&& rightButtonStateManager.getState() == FIELD_SELECTED)
			performActionMove(2);

		else if (source == moveButtons.getUpArrowButton()
			&& upButtonStateManager.getState() == FIELD_SELECTED)
			performActionMove(0);

		else	if (source == moveButtons.getDownArrowButton()
			&& downButtonStateManager.getState() == FIELD_SELECTED)
			performActionMove(1);
	}

	/**
	 * Moves the selected cells after acquiring the lock.
	 *
	 * @param moveType 0 = up, 1 = down, 2 = right, 3 = left
	 */
	protected void performActionMove(int moveType)
	{
		try
		{
			autoLockingListener.requestLock(this);
			moveCells(moveType);
		}
		catch (LockException le)
		{
			CLOptionPane.showMessageDialog(this, le);
		}
	}

	 protected void setupAction()
	{
		super.setupAction();
		moveButton.addActionListener(this);
		setupKeyboardAction();

		moveSections.addUpArrowButtonMouseListener(new UpButtonMouseAdapter(this));
		moveSections.addDownArrowButtonMouseListener(new DownButtonMouseAdapter(this));

		if (hasPreviewButton())
		{
			requestPrivewButton.addActionListener(this);
		}
	}

	protected void setupKeyboardAction()
	{
		layoutTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		layoutTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		layoutTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		layoutTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		RequestLayoutKeyListener keyListener = new RequestLayoutKeyListener();
		layoutTable.addKeyListener(keyListener);
		setupButtonKeyListener(keyListener);
	}


	protected void setupScrollButtons()
	{
		((CLButton)fieldMoveButtons.getLeftArrowButton()).addActionListener(this);
		((CLButton)fieldMoveButtons.getRightArrowButton()).addActionListener(this);
		((CLButton)fieldMoveButtons.getUpArrowButton()).addActionListener(this);
		((CLButton)fieldMoveButtons.getDownArrowButton()).addActionListener(this);
	}

	 protected void setupButtonKeyListener(RequestLayoutKeyListener keyListener)
	{
		fieldMoveButtons.getLeftArrowButton().addKeyListener(keyListener);
		fieldMoveButtons.getRightArrowButton().addKeyListener(keyListener);
		fieldMoveButtons.getUpArrowButton().addKeyListener(keyListener);
		fieldMoveButtons.getDownArrowButton().addKeyListener(keyListener);
	}

	/**
	 * This method is used to update all of the drop down
	 * menus that have a list of tabs.
	*/
	protected void updateTabDropDowns()
	{
		// The combo is emptied before refilling, so calling this again never duplicates entries.
		if(tabMoveBox.getItemCount() > 0)
		{
			tabMoveBox.removeAllItems();
		}
		String tabName;
		SectionLayout sl;
		for(int i = 0; i < tableModel.getSectionCount(); i++)
		{
			sl = tableModel.getSectionLayout(i);
			// The viewed section and deleted sections are left out of the combo. getMoveToTabIndex
			// relies on the viewed section being skipped.
			if (i != currentTab && ! sl.isDeleted())
			{
				tabName = sl.getSectionName();
				if(tabName.length() > TABMOVEBOX_TRUNCATE_LENGTH)
				{
					// Longer names are cut so that the shown text is exactly
					// TABMOVEBOX_TRUNCATE_LENGTH characters. With 20, that is 17 characters plus
					// "...".
					tabName = tabName.substring(0, TABMOVEBOX_TRUNCATE_LENGTH-3) + "...";
				}
				tabMoveBox.addItem(tabName);
			}
		}
	}

	/**
	 * This method is used to update section table
	 */
	public void setupSectionTable()
	{
		sectionTableModel = new SectionTableModel((MultiSectionFieldLayoutTableModel)tableModel);
		// The selection listener is detached while the model is replaced. This keeps
		// selectionChanged from running against a half-built model.
		sectionTable.removeCLTableSelectionListener(this);
		sectionTable.setModel(sectionTableModel);
		sectionTable.setRowSelectionAllowed(true);
		sectionTable.addCLTableSelectionListener(this);
	}

	/**
	 * Sets up this panel with the following parameters.
	 *
	 * @param pAutoLockingListener
	 * @param pFieldPanel
	 * @param pMaxTabSize
	 * @param pTabViewColumn
     * @param pDisplayTabName 
     * @param pViewOnly 
	 */
	public void setup(CLAutoLockingListener pAutoLockingListener, FieldPanel pFieldPanel, int pMaxTabSize, int pTabViewColumn, boolean pDisplayTabName, boolean pViewOnly)
	{
		super.setup(pAutoLockingListener, pFieldPanel, pMaxTabSize, pTabViewColumn, pDisplayTabName, pViewOnly);
	}

	/**
	 *
	 * This moves the selected fields to the tab that is
	 * listed on the tabMoveBox.
	 *
	 * @return <code>void</code>
	 */

	protected void moveToPressed()
	{


		int destinationTab = getMoveToTabIndex() ;

		//To begin , we'll get a list of all of the fields that we need to move
		List selected = getSelectedLayoutData();


		//Now, we'll see if there is room for that many fields in the target tab
		if (enoughRoomForMove(destinationTab, selected.size()))
		{
			//we have room, so we can do the move.

			//We'll move each field one at a time.
			Iterator fields = selected.iterator();
			FieldLayoutData field;
			while (fields.hasNext())
			{
				field = (FieldLayoutData) fields.next();

				//We'll remove the field from the table model, and then mark it
				//as not placed.
				tableModel.put(field.getSectionNumber(), field.getRowNumber(), field.getColumnNumber(), null);
				// Row and column -2 mark the field as unplaced, so addFieldToLayout puts it in the
				// next free spot of the new section. The old cell is cleared first so the field is
				// never in two places.
				field.setRowColumn(-2, -2);

				//Now we can change the sectionNumber to the destination, and then
				//add it back, so that it will be placed on the new tab.

				field.setSectionNumber(destinationTab, (SectionLayout)sectionLayouts.get(destinationTab));
						Field f = field.getField();
						addFieldToLayout(f);
			}

			//Now that we've moved them, we can clear the selection, and rebuild the UI
			layoutTable.clearSelection();

			// This local hides the currentTab field. The event reports the section being viewed,
			// not the field's value.
			int currentTab = getViewableTabIndex();
			fireMovedFieldsEvent(new MovedFieldsEvent(this,selected,currentTab, destinationTab));
		tableModel.updateTable();
	}
		else
		{
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KCRT_Messages", "TAB_MOVE_ROWS_EXCEEDED").getMessage());
		}
	}
	/**
	 *
	 * This checks whether the destination tab has room for the
	 * given number of fields.
	 *
	 * @return <code>boolean</code>
	 */

	protected boolean enoughRoomForMove(int destinationTab, int numberOfFields)
	{
		boolean ret = true;
		FieldLayoutData lastCellData = tableModel.getLastCell(destinationTab);
		// A destination with no last cell is treated as empty, and the move is always allowed.
		if (lastCellData != null)
		{
			int columns = tableModel.getMaxTabColumn();
			// This converts the 0-based row to a count of rows in use. A last cell on row 4 gives
			// lastRow 5.
			int lastRow = lastCellData.getRowNumber() + 1; //add one to rownumber since it has a 0-based numbering scheme
			// These are the free columns to the right of the last cell on its row. With 3 columns
			// and a last cell at column 1 of width 1, this is 3 - (1 + 1) = 1.
			int remainingOnLastRow = columns - (lastCellData.getColumnNumber() + lastCellData.getGridWidth());
			int remainingOtherSpots = 0;
			if (lastRow < MAX_ROW_NUM)
			{
				// Every row below the last one used, up to MAX_ROW_NUM, counts as fully free. With
				// 3 columns and lastRow 5, that is 3 * 495 = 1485 spots.
				remainingOtherSpots = columns * (MAX_ROW_NUM - lastRow);
			}
			// Each moved field is counted as one spot, whatever its grid width.
			if (remainingOnLastRow + remainingOtherSpots < numberOfFields)
			{
				ret = false;
			}
		}
		return ret;
	}

	/**
	 *
	 * This method is used to add a field to some other layout tab
	 * when it is moved.  The fields will be added in the next
	 * available space on the form.
	 *
	 * @return <code>boolean</code>
	 */

	public boolean moveFieldToNewSection(SectionField f,String oldSectionName)
	{ 
		boolean successfulAdd=false;
		
		int tabToRemove;
  	  	// SectionField numbers are 1-based, and the table model is 0-based. Row 1, column 1,
  	  	// section 1 become 0, 0, 0.
  	  	int row = f.getRowNumber().intValue() - 1; //subtract one from rownumber since it has a 0-based numbering scheme
		int col = f.getColumnNumber().intValue() - 1;  //subtract one from columnnumber since it has a 0-based numbering scheme
		int tab = f.getSectionSeq().intValue() - 1; //subtract one from tabnumber since it has a 0-based numbering scheme
		
		// Get the index of the old Section Name(source)
		List tabNames= tableModel.getSectionNames(); 
		// This is -1 when no section has that name. The lookup then runs against section -1.
		int oldTab = tabNames.indexOf(oldSectionName);
	
			// check to get  exisiting one to tab
			FieldLayoutData layoutData = tableModel.getLayoutData(row, col,oldTab);
			
			// A section sequence of 0 or less gives tab < 0, and nothing is moved; the method then
			// returns false.
			if (tab >= 0  )
			{
			// Assign the TabToremove 
			if (layoutData != null )
			{
			// The field was found at its old position, so it must later be removed from oldTab
			// once it is placed.
			tabToRemove = oldTab;
			layoutData.setSectionNumber(tab, (SectionLayout)sectionLayouts.get(tab));
			} 
			else  
			{
			//If source and destination are same , then;remove from old position and add to new 
			tabToRemove = -1;// No need to remove
			// The field is not at the old position, so it is looked up in the destination. Nothing
			// needs removing from the old tab.
			layoutData = tableModel.getLayoutData(row, col,tab);
			}
			
			//Add layoutData to the destination and remove from source , Only if layoutData is not null	
			if (layoutData != null)
			{ 
				layoutData.setRowColumn(-2, -2);
				successfulAdd = addFieldToLayout(f);
				
				// The old cell is only cleared once the add has succeeded, so a failed add never
				// loses the field.
				if (successfulAdd)
				{
					if (tabToRemove > -1)
					{
						tableModel.put(tabToRemove, row, col, null);
					}
					layoutTable.clearSelection();
					java.util.Vector selected = new java.util.Vector(1);
					selected.add(layoutData);
					
    				fireMovedFieldsEvent(new MovedFieldsEvent(this,selected,oldTab, tab));
					tableModel.updateTable();
				}
				else
				{
			   	   // Add back the layoutData to old section
			   	    layoutData.setRowColumn(row, col);
					layoutData.setSectionNumber(oldTab, (SectionLayout)sectionLayouts.get(oldTab));
					tableModel.put(tab,row,col, null);
					tableModel.put(oldTab, row, col, layoutData);
				}
			
			}
		  
		  }
		  return successfulAdd;  
	}
	/**
	 *
	 * This moves the selected cells in a vertical or horizontal
	 * direction.
	 *
	 * @param moveType int, 0 = up, 1 = down, 2 = right, 3 = left
	 * @return <code>void</code>
	 */

	public void moveCells(int moveType)
	{
		//The first step is to get the selected rows and columns
		int[] rows = layoutTable.getSelectedRows();
		   int[] cols = layoutTable.getSelectedColumns();

		   int targetColNum;
		   int ix = 0;
		   int iy = 0;
		boolean moveSuccess = false;
		boolean oneMove = false;

		// An empty selection returns before any listener is removed, so the listener never stays
		// detached.
		if (rows == null || cols == null || rows.length == 0 || cols.length == 0) return;

		   //clear the selection so nothing is highlighted
	    layoutTable.removeCLTableSelectionListener(this);
		   layoutTable.clearSelection();

		   //We'll use the moveType constant to see how the array of selected cells
		//must be traversed, and then to adjust the display
		switch (moveType)
		{
			case 1:
			case 0:
				//Moving vertically
				//we'll use a method that will find a block of contiguous fields,
				//and bounce regular field blocks off of section headers.
				moveSuccess = ((MultiSectionFieldLayoutTableModel)tableModel).moveBlockVertically(moveType, rows, cols, layoutTable, getViewableTabIndex());
			break;

			case 2:
				//moving right
			case 3:
				//moving left

				//We'll get the colomn we need to move the selection into
				//the targetColNum variable
				targetColNum = getMaxColAdjacent(cols, rows, moveType);

				//Each row is handled in turn, moving its cells from the rightmost
				//selected column to the leftmost.
				for (iy = 0; iy < rows.length; iy++)
				{
					// Within a row, cells are visited from the rightmost selected column to the
					// leftmost.
					for (ix = cols.length - 1; ix > -1; ix--)
					{
						oneMove = ((MultiSectionFieldLayoutTableModel)tableModel).moveCellHorizontally(
							moveType, rows[iy], cols[ix], cols.length, targetColNum, layoutTable);
						// The move counts as a success if any single cell moved. It stays true
						// once set.
						if (oneMove && moveSuccess == false)
						{
							moveSuccess = true;
						}
					}
				   }
            break;
			default:
		}
		   fieldsMoved= moveSuccess;

		//re-add the listener since we've cleared the selection on
		//the layout table
		layoutTable.addCLTableSelectionListener(this);

		if (fieldsMoved)
		{
			// The selection is read after the move, because the model calls receive layoutTable
			// and may have reselected the moved cells. That selection is restored after
			// updateTable.
			int[] selectedRows = layoutTable.getSelectedRows();
			int[] selectedCols = layoutTable.getSelectedColumns();
			tableModel.updateTable();
			reselectCells(selectedRows, selectedCols);
			checkSelection();
		}
	}
	/**
	 *
	 * This is just used to reselect the cells that were originally displayed.
	 *
	 * @param rows int[]
	 * @param cols int[]
	 * @return <code>void</code>
	 */

	public void reselectCells(int[] rows, int[] cols)
	{
		// This assumes non-empty arrays in ascending order. Only the first and last entries are
		// used, so the selection becomes one rectangle.
		layoutTable.setRowSelectionInterval(rows[0], rows[rows.length - 1]);
		layoutTable.setColumnSelectionInterval(cols[0], cols[cols.length - 1]);
	}
	/**
	 *
	 * This indicates to an external user that fields have
	 * been moved around by the above method.
	 *
	 * @return <code>boolean</code>
	 */

	public boolean haveFieldsMoved()
	{
		return fieldsMoved;
	}

	/**
	 *
	 * This resets the above flag.
	 *
	 *
	 * @return <code>void</code>
	 */

	public void resetFieldsMovedFlag()
	{
		fieldsMoved = false;
	}

	/**
	 *
	 * Returns the largest grid width of the fields found in the columns
	 * next to the selection in the given horizontal direction.
	 *
	 * @return int
	 * @param cols int[]
	 * @param direction int, 2 = right, 3 = left
	 */

	protected int getMaxColAdjacent(int[] cols, int[] rows, int direction)
	{
		//We're going to move the selection over one column the column
		//width of the largest field in the adjacent column.  We'll
		//store the largest one in maxWidth.
		int maxWidth = 0;

		int maxCols = ((MultiSectionFieldLayoutTableModel)tableModel).getMaxTabColumn();

		//We'll go through the selected colums, and check out the columns
		//next to the columns in the selection.  We can ignore all of the
		//columns in the selection, because if there is a field in the selection,
		//that means that that field is the one that is being moved.
		//So if there is a field in the field group already, we don't want it
		//to be the biggest.
		for (int y = 0; y < cols.length; y++)
		{
			int curCol = cols[y];
			// The adjacent column is one to the right for direction 2 and one to the left for
			// direction 3. Any other direction leaves it on the same column, which is then skipped
			// as part of the selection.
			int adjCol = curCol;
			if (direction == 2)
			{
				adjCol++;
			}
			else
					  if (direction == 3)
			{
				adjCol--;
			}
			//check to see if this one is part of the selection
			boolean adjFound = false;
			for (int y2 = 0; y2 < cols.length; y2++)
			{
				if (cols[y2] == adjCol)
				{
					adjFound = true;
				}
			}
			//only adjacent columns outside the selection and inside the grid are considered
			if (!adjFound && adjCol >= 0 && adjCol < maxCols)
			{
				//We'll get all of the possible rows in this selection, and we'll get the
				//width for the field that is in each box, if there is one
				for (int x = 0; x < rows.length; x++)
				{
					FieldLayoutData ld = tableModel.getLayoutDataForCell(rows[x], adjCol);
					if (ld != null)
					{
						int width = ld.getGridWidth();
						if (width > maxWidth)
						{
							maxWidth = width;
						}
					}
				}
		   }
	   }
		// This returns 0 when no field is next to the selection in that direction.
		return maxWidth;
	}

	/**
	 *
	 * This sets up the header renderer and the
	 * cell renderer of the layout table.
	 *
	 *
	 * @return <code>void</code>
	 */

	protected void setupCellRender()
	{
		DefaultTableCellRenderer headerRenderer = new InVisibleHeaderRenderer(this);
		NoSwapLayoutCellRenderer cellRenderer = new NoSwapLayoutCellRenderer(this);
		int columnCount = layoutTable.getColumnModel().getColumnCount();
		TableColumn tableColumn;
		for (int i = 0; i < columnCount; i++)
		{
			tableColumn = layoutTable.getColumnModel().getColumn(i);
			if (!displayTabName)
			{
				tableColumn.setHeaderRenderer(headerRenderer);
			}
			tableColumn.setCellRenderer(cellRenderer);
		}
	}
	/**
	 * Returned data is not used.
	 */
	public void applyReturnData(Object data)
	{
	}
	   /**
	    * This returns the entity ID of the SectionLayout array in the server
	    * tier.
	    *
	    * @return int
	    */
	   public int getEntityID()
	{
	   return 260;
	}

	   /**
	    * This method is used to set the server data.  In this class
	    * it expects to be a SectionLayout Array.  This also sets up
	    * the table model (FieldLayoutTableModel).
	    */
	   public void setChildData(Object obj)
	   {
		   try
		   {
			   sectionLayouts = (BizBeanCollection)obj;
				if (sectionLayouts == null)
				{
					// With no server data, one first section is created locally, so the panel
					// always has at least one section.
					String firstTab = MultiSectionFieldLayoutTableModel.FIRST_TAB_NAME;
					SectionLayout firstSection = SectionLayout.createFirstSection(firstTab, SessionManager.serverCon);
					sectionLayouts = new BizBeanCollection();
					sectionLayouts.add(firstSection);
					tableModel = new MultiSectionFieldLayoutTableModel(sectionLayouts.toList(), this);
				}
				else
				{
					tableModel = new MultiSectionFieldLayoutTableModel(sectionLayouts.toList(), this);
					updateTabDropDowns();
				}
				// The column count must be set before the model is attached, because layout math
				// divides by it.
				tableModel.setMaxTabColumn(tabViewColumn);
				layoutTable.removeCLTableSelectionListener(this);
			   layoutTable.setModel(tableModel);
			   layoutTable.addCLTableSelectionListener(this);
			   setupSectionTable();
				setDefaultStates();
		   }
		   catch (StateException c)
		   {
			   CLOptionPane.showMessageDialog(this, c);
		   }
		   catch (AppException e)
	       {
	           CLOptionPane.showMessageDialog(this, e);
	       }
		   // These run even if state setup threw, so the tables are still filled after an error
		   // dialog.
		   updateTabDropDowns();
		   updateTableHeaderAndCell();
		   loadFields(getFields());
		   int firstSelectableRow = sectionTableModel.getFirstSelectableRow();
		   //select the first selectable row, if there is one
		   if (firstSelectableRow >= 0)
		   {
		   		// Selecting a row fires selectionChanged, which sets currentTab and fills the
		   		// layout.
		   		sectionTable.getSelectionModel().setSelectionInterval(firstSelectableRow, firstSelectableRow);
		   }

	   }

	   public Object getChildData()
	   {
		   //returns an arraylist of sectionLayout
		   return sectionLayouts;
	   }

	/**
	 *
	 * No-op.
	 *
	 * @return <code>void</code>
	 */

	public void refresh()
	{
	}
	   /**
	    * This is used to track the selection in the layout table.  This is only called
	    * when a cell or row selection is made.
	    */
	   public void selectionChanged(ListSelectionEvent e)
	   {
		   //if we are changing the selection in the layout table, check
		   //for the appropriate field properties
		   if (e.getSource().equals(layoutTable.getSelectionModel()))
		   {
			   checkSelection();
		   } //otherwise we are changing the selected section
		   else
		   {
			   //get the selected row in the table
			   int selectedRow = sectionTable.getSelectedRow();

			   //the selected row lies beyond the end of the section table
			   if (sectionTableModel.getRowCount() <= selectedRow)
			   {
				   //step back to the nearest row that holds a section,
				   //without going above the first selectable row
				   while (selectedRow >= 0
					   && selectedRow >= sectionTableModel.getFirstSelectableRow()
					   && (sectionTableModel.getRowCount() <= selectedRow
					   || -1 == sectionTableModel.getSectionIndex(selectedRow)
					   || -2 == sectionTableModel.getSectionIndex(selectedRow)))
				   {
					   selectedRow -= 1;
				   }
				   previousSelection = selectedRow;
				   sectionTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
				   return;
			   }
			   else if (sectionTableModel.isSection(selectedRow))
			   {
				   //only section rows may be selected
				   previousSelection = selectedRow;
			   }
			   else
			   {
				   // A non-section row cannot stay selected, so the previous section row is
				   // selected again. The early return avoids reloading the layout.
				   sectionTable.getSelectionModel().setSelectionInterval(previousSelection, previousSelection);
				   return;
			   }
			   if (getSectionInheritedDescriptionText() != null && isSectionInherited(sectionTableModel.getSectionIndex(selectedRow)))
			   {
				   // The message is wrapped to DESCRIPTION_LINE_LENGTH with the label font. Lines
				   // beyond the number of labels are dropped, and unused labels are blanked.
				   String lines = StringUtils.wrapProperText(getSectionInheritedDescriptionText().getMessage(new String[] {getParentEntityName()}), defaultFontMetrics, DESCRIPTION_LINE_LENGTH);
				   StringTokenizer st = new StringTokenizer(lines, "\n");
				   int i = 0;
				   //populate whatever field lines will fit
				   for (i = 0; i < descriptionLabels.size() && st.hasMoreElements(); i++)
				   {
					   ((CLLabel)descriptionLabels.get(i)).setText((String)st.nextElement());
				   }
				   //put empty strings in the label rest of the description labels
				   for (; i < descriptionLabels.size(); i++)
				   {
					   ((CLLabel)descriptionLabels.get(i)).setText("");
				   }
			   }
			   else
			   {
				   //clear description labels
				   for(int i = 0; i < descriptionLabels.size(); i++)
				   {
					   ((CLLabel)descriptionLabels.get(i)).setText("");
				   }
			   }

			   // currentTab must be updated before the drop-downs are rebuilt, because
			   // updateTabDropDowns leaves that section out.
			   currentTab = getSelectedSection();
			   updateTabDropDowns();
			   updateSectionSelection();
			   layoutTable.clearSelection();
			   tableModel.updateTable();
		   }

	   }

	   /**
	    * This is used to track the selection in the section table.  This is only called when the user
	    * selects a new row in the section table.
	    */
	   protected void updateSectionSelection()
	   {
		   //get the selected section from the selection model
		   if (!allowChange())
		   {
			   return;
		   }
		   int[] selectedSections = sectionTable.getSelectedRows();
		   int numSections = ((MultiSectionFieldLayoutTableModel)tableModel).getSectionCount();

		   if (selectedSections.length == 0)
		   {
			   sectionReorderManager.setState(SELECT_NO_TAB);
			   layoutTabStateManager.setState(SELECT_NOT_A_TAB);
		   }
		   else if(numSections ==1 && selectedSections.length == 1)
		   {
			   sectionReorderManager.setState(SELECT_ONE_TAB_THE_ONLY_ONE);

			   if (!sectionTableModel.isSection(selectedSections[0]))
			   {
				   layoutTabStateManager.setState(SELECT_NOT_A_TAB);
			   }
			   else
			   {
				   //only one tab exists, so we can set this to ONLY_ONE_TAB
				   layoutTabStateManager.setState(ONLY_ONE_TAB);
			   }
		   }
		   else if (selectedSections.length > 1)
		   {
			   sectionReorderManager.setState(SELECT_MULTI_TAB);
			   if (numSections == 1)
			   {
				   layoutTabStateManager.setState(ONLY_ONE_TAB);
			   }
			   else
			   {
				   layoutTabStateManager.setState(SEVERAL_TABS);
			   }
		   }
		   //if the current row is not a section
		   else if (!sectionTableModel.isSection(selectedSections[0]))
		   {
			   sectionReorderManager.setState(SELECT_NO_TAB);

			   layoutTabStateManager.setState(SELECT_NOT_A_TAB);

		   }
		   else //in this case we've selected a row of one
		   {
			   //the first section cannot move up, the last movable one cannot move down
			   if (sectionTableModel.isFirstSection(selectedSections[0]))
			   {
				   sectionReorderManager.setState(SELECT_CANNOT_MOVE_UP);
			   }
			   else if(!sectionTableModel.canMoveDown(selectedSections[0]))
			   {
				   sectionReorderManager.setState(SELECT_CANNOT_MOVE_DOWN);
			   }
			   else
			   {
				   sectionReorderManager.setState(SELECT_ONE_TAB);
			   }

			   layoutTabStateManager.setState(SEVERAL_TABS);
		   }
	   }

	/**
	 *
	 * This returns true if the selected rows form one
	 * contiguous block.
	 *
	 *
	 * @return <code>boolean</code>
	 * @param rows int[]
	 */

	protected boolean isRowSelectionContiguous(int[] rows)
	{
		boolean ret = true;
		if(rows != null && rows.length > 0)
		{
			int initRow = rows[0];
			for (int i = 1; i < rows.length; i++)
			{
				// Rows are contiguous when each entry is exactly one more than the previous one.
				// For example, {3,4,5} is contiguous and {3,5} is not. A null or empty array
				// counts as contiguous.
				if (initRow + i != rows[i])
				{
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 *
	 * Examines the current cell selection, widens it to whole fields and
	 * updates the states of the controls and the width and height inputs.
	 *
	 *
	 * @return <code>void</code>
	 */

	protected void checkSelection()
	{
		// selectFields turns this flag off while it clears the selection. This stops the clear
		// from resetting the control states.
		if (!checkSelectedCells)
		{
			return;
		}
		FieldLayoutData layoutData = null;
		int fieldCount = 0;
		String tabName = null;
		Object object = null;
		int gridwidth = -1;
		int lineNumber = -1;
		int[] rows = layoutTable.getSelectedRows();
		int[] cols = layoutTable.getSelectedColumns();
		boolean allTextArea = true;

		boolean topMost = false;
		boolean leftMost = false;
		boolean rightMost = false;
		boolean bottomMost = false;
		//vertical moves are only possible for a contiguous block of rows
		boolean areRowsContiguous = isRowSelectionContiguous(rows);
		Hashtable uniqueFields = new Hashtable();
		if (rows == null || cols == null)
		{
			return;
		}


		int[] selectedTabs = getSelectedSections();
		if (selectedTabs == null || selectedTabs.length != 1 || selectedTabs[0] == -1)
		{
			return;
		}
		tabName = tableModel.getSectionName(selectedTabs[0]);
		for (int ix = 0; ix < cols.length; ix++)
		{
			for (int iy = 0; iy < rows.length; iy++)
			{

			   int colMod = tableModel.getMaxTabColumn();
			   // Selected columns are folded into one section's column range with the modulo by
			   // the column count.
			   int moddedCol = cols[ix] % colMod;

			   if (moddedCol == colMod - 1)
			   {
				  rightMost = true;
			   }
			   if (moddedCol == 0)
			   {
				  leftMost = true;
			   }

			   if (rows[iy] == 0)
			   {
				 topMost = true;
			   }
			   else if (rows[iy] + 1 == MAX_ROW_NUM || rows[iy] + 1 == tableModel.getRowCount())
			   {
				 bottomMost = true;
			   }
				object = tableModel.getValueAt(rows[iy], moddedCol);
				if (object != null)
				{
					layoutData = tableModel.getLayoutDataForCell(rows[iy], moddedCol);
					//this keeps a list of all of the unique fields that are selected
				uniqueFields.put(layoutData, layoutData);

					   //extend the column selection to cover the whole
					   //grid width of the field

					    int colLeft = tableModel.getCellColumn(layoutData.getSectionNumber(),
					   										layoutData.getColumnNumber()) % colMod;
					   	// The selection is widened to span the whole field. With 4 columns, a
					   	// field at column 1 of width 2 covers columns 1 to 2.
					   	int colRight = (colLeft + layoutData.getGridWidth() - 1) % colMod;

					//set the selection based on the tabular column size
					layoutTable.addColumnSelectionInterval(colLeft, colRight);

					// Any field whose component type is not 5 turns off the line-count input.
					if (layoutData.getComponentType() != 5)
					{
					   allTextArea = false;
					}

					if (fieldCount == 0)
					{
						gridwidth = layoutData.getGridWidth();
						lineNumber = layoutData.getComponentLines();
					}
					else
					{
						if (gridwidth != layoutData.getGridWidth())
						{
							// -1 means the selected fields differ in width, so no single width is
							// shown.
							gridwidth = -1;
						}
						if (lineNumber != layoutData.getComponentLines())
						{
							lineNumber = -1;
						}
					}
							fieldCount++;
		   }
	   }
   }

		if (allowChange())
				{

					//checking the section states
					int tabCount = ((MultiSectionFieldLayoutTableModel)tableModel).getSectionCount();
					if (tabCount == 1)
					{
						layoutTabStateManager.setState(ONLY_ONE_TAB);
					}
					else
					{
						layoutTabStateManager.setState(SEVERAL_TABS);
					}

					//checking the field states
					if (fieldCount == 0)
					{
						layoutCellStateManager.setState(SELECT_NO_FIELD);
						leftButtonStateManager.setState(SELECT_NO_FIELD);
						rightButtonStateManager.setState(SELECT_NO_FIELD);
						upButtonStateManager.setState(SELECT_NO_FIELD);
						downButtonStateManager.setState(SELECT_NO_FIELD);
			   			moveToStateManager.setState(SELECT_NO_FIELD);
						textAreaFieldStateManager.setState(SELECT_NO_TEXTAREA);
					}
					else
					{

						if (uniqueFields.size() == 1 )
						{
							layoutCellStateManager.setState(ONE_FIELD_SELECTED);
						}
						else
						{
							layoutCellStateManager.setState(SEVERAL_FIELDS_SELECTED);
						}
						
						if (leftMost)
						{
							leftButtonStateManager.setState(LEFTMOST);
						}
						else
						{
							leftButtonStateManager.setState(FIELD_SELECTED);
						}
						if (rightMost)
						{
							rightButtonStateManager.setState(RIGHTMOST);
						}
						else
						{
							rightButtonStateManager.setState(FIELD_SELECTED);
						}
						// Up and down moves need a contiguous block of rows, so a gapped selection
						// disables both arrows.
						if (!areRowsContiguous)
						{
							  upButtonStateManager.setState(READ_ONLY);
						}
						else if (topMost)
						{
							upButtonStateManager.setState(TOPMOST);
						}
						else
						{
							upButtonStateManager.setState(FIELD_SELECTED);
						}
	
						if (!areRowsContiguous )
						{
						   downButtonStateManager.setState(READ_ONLY);
						}
						else if (bottomMost)
						{
							downButtonStateManager.setState(BOTTOMMOST);
						}
						else
						{
							downButtonStateManager.setState(FIELD_SELECTED);
						}

						// With one section there is nowhere to move fields. With two, the combo is
						// disabled because only one destination exists, but the button stays
						// enabled.
						if (tabCount == 1)
						{
							moveToStateManager.setState(ONE_TAB_FIELD_SELECTED);
						}
						else if (tabCount == 2)
						{
							moveToStateManager.setState(TWO_TABS_FIELD_SELECTED);
						}
						else
						{
							moveToStateManager.setState(FIELD_SELECTED);
						}

					  if (allTextArea)
					  {
						  textAreaFieldStateManager.setState(SELECT_TEXTAREA);
					  }
					  else
					  {
						  textAreaFieldStateManager.setState(SELECT_TEXTAREA_WITH_OTHER);
					  }

					}
			}
			// The document listener is detached while the line count is filled in. Otherwise the
			// programmatic text would be treated as a user edit.
			removeDocumentListener();
			if (lineNumber != -1 && allTextArea)
			{
				fieldLineNumberTextField.setData(new Integer(lineNumber));
			}
			else
			{
				fieldLineNumberTextField.setText("");
			}
			setupDocumentListener();

			// Auto-locking and the action listener are off while the width combo is set. This
			// keeps the display update from requesting a lock or resizing fields.
			boolean autoLocking = gridWidthComboBox.getAutoLockingEnabled();
			gridWidthComboBox.setAutoLockingEnabled(false);
			gridWidthComboBox.removeActionListener(this);
			selectionWidthUpdate(gridwidth, uniqueFields);
			gridWidthComboBox.addActionListener(this);
			gridWidthComboBox.setAutoLockingEnabled(autoLocking);


	}
	/**
	 *
	 * This is a snippet of the above method that is used to determine
	 * if the gridWidthCombo should be manipulated or not.
	 *
	 * @return <code>void</code>
	 * @param gridwidth int
	 * @param uniqueFields Hashtable
	 */

	protected void selectionWidthUpdate(int gridwidth, Hashtable uniqueFields)
	{
		  if (uniqueFields.size() == 1)
			{
				// Combo index 0 stands for width 1, so width w is at index w - 1. Width 1 or a
				// width beyond the column count selects index 0.
				if (gridwidth > 1 && gridwidth <= tabViewColumns)
				{
					gridWidthComboBox.setSelectedIndex(gridwidth - 1);
			}
			   else
			   {
				   gridWidthComboBox.setSelectedIndex(0);
				}
			}
	}

	public int getViewableTabIndex()
	{
		return getSelectedSection();
	}

	/**
	 * @return will return 0-based index of the move to tab
	 */
	public int getMoveToTabIndex()
	{
		int selection = tabMoveBox.getSelectedIndex();
		// The move-to combo leaves out the section being viewed, so every combo entry at or after
		// that position stands one section further on. For example, with section 2 viewed, combo
		// index 2 maps to section 3, while combo index 1 stays section 1.
		if (selection >= getViewableTabIndex())
		{
			selection++;
		}
		return selection;
	}

	/**
	 * @return will return 0-based index of the viewable tab
	 */
	public int getSelectedSection()
	{
		int[] sections = getSelectedSections();
		if(sections == null)
		{
			return -1;
		}
		return sections[0];
	}

	/**
	 * @return will return array of 0-based indexes of all the viewable tabs
	 */
	public int[] getSelectedSections()
	{
		int[] ret = new int[1];
		int selectedRow = sectionTable.getSelectedRow();
		// The selected row is only turned into a section index once the section model exists.
		if(sectionTableModel == null)
		{
			return null;
		}
		int sectionIndex = sectionTableModel.getSectionIndex(selectedRow);
		// -1 and -2 mark section table rows that are not sections.
		if(sectionIndex == -1 || sectionIndex == -2)
		{
			return null;
		}
		ret[0] = sectionIndex;
		return ret;
	}

	   /**
		* This method will tell if the section is inherited or not.
		* The default implementation returns false. Inheritable implementations of
		* this class may need to override this.
		*/
	   public boolean isSectionInherited(int sectionIndex)
	   {
		   return false;
	   }

	/**
	 *
	 * This returns the parent entity name if the object is a single table inherited entity.
	 * The default implementation returns null.
	 * @return the parent entity name
	 */
	public String getParentEntityName()
	   {
		   return null;
	   }

	   /**
		* This method will retrieve the section inherited description message.
		* The default implementation returns null.  Inheritable implementations of
		* this class may need to override this.
		*/
	   public Message getSectionInheritedDescriptionText()
	   {
		   return null;
	   }

	/**
	 *
	 * This creates a new section in the layout after asking the user
	 * for its name.
	 *
	 * @return <code>void</code>
	 */

	public void createSection() throws AppException
	{
		String newTabName;
		int maxUsedIndex = tableModel.getMaxTabIndex() + 1;

		// maxTabNumber 0 means there is no limit on the number of sections.
		if (maxUsedIndex < maxTabNumber || maxTabNumber == 0)
		{

			// The prompt repeats until the name is non-blank, within MAX_TAB_NAME_LENGTH and
			// unique, or until the user cancels.
			while (true)
			{
				newTabName = null;
				String tempTabName = CLOptionPane.showInputDialog(
						ResourceUtil.getMessage("KNTA_Messages", "ENTER_NEW_FIELD_LAYOUT_TAB_NAME").getMessage(),
						true,MAX_TAB_NAME_LENGTH);

				//If the user cancels the dialog we stop processing.
				if (tempTabName == null)
				{
					return;
				}

				newTabName = tempTabName.trim();

				//We require the tab name to be valid.
				if (newTabName.length() == 0)
				{
					CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "TABNAME_BLANK_NOT_ALLOWED").getMessage());
					continue;
				}
				if (newTabName.length() > MAX_TAB_NAME_LENGTH)
				{
					CLOptionPane.showMessageDialog(this,
							ResourceUtil.getMessage("KCRT_Messages", "TAB_NAME_TOO_LARGE").getMessage());
					continue;
				}
				else if (!isDuplicateTabName(newTabName))
				{
					break;
				}

				CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "DUP_TAB_NAME").getMessage());
			}

			// maxUsedIndex 0 means no section existed before this one.
			if (maxUsedIndex == 0)
			{
				layoutTabStateManager.setState(ONLY_ONE_TAB);
			}
			else
			{
				layoutTabStateManager.setState(SEVERAL_TABS);
			}

			tabNameChanged = true;

			int requestedInsertionIndex;

			// The new section goes right after the selected one, or at the default place when
			// nothing is selected. addSection returns the index actually used, and that index is
			// used from then on.
			if (getSelectedSection() == -1)
			{
				requestedInsertionIndex = DEFAULT_INSERTION_LOCATION;
			}
			else
			{
				requestedInsertionIndex = getSelectedSection() + 1;
			}
			SectionLayout newSection = SectionLayout.createNewSection(newTabName.trim(), SessionManager.serverCon);
			int insertionIndex = SectionLayout.addSection(sectionLayouts, newSection, getShowSectionHeaders(), requestedInsertionIndex, true);
			tableModel.addSection(newSection, insertionIndex);
			fireChangedSectionEvent(new ChangedSectionEvent(this, 1, insertionIndex, newTabName.trim(), newSection));
			sectionTableModel.fireTableDataChanged();
			updateTableHeaderAndCell();
			updateTabDropDowns();
		}
		else
		{
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REACH_MAX_TAB_NUMBER").getMessage());
		}
	}

	public SectionLayout createSection(String newSectionName) throws AppException
	{
		SectionLayout retval = null;
		if (newSectionName != null)
		{
			// Unlike the interactive version, this one does not check the name for being blank,
			// too long or a duplicate.
			newSectionName = newSectionName.trim();
			layoutTabStateManager.setState(SEVERAL_TABS);

			tabNameChanged = true;

			SectionLayout newSection = SectionLayout.createNewSection(newSectionName, SessionManager.serverCon);
			int insertionIndex = SectionLayout.addSection(sectionLayouts, newSection, getShowSectionHeaders(), DEFAULT_INSERTION_LOCATION, true);
			tableModel.addSection(newSection, insertionIndex);
			fireChangedSectionEvent(new ChangedSectionEvent(this, 1, insertionIndex, newSectionName, newSection));
			sectionTableModel.fireTableDataChanged();
			updateTableHeaderAndCell();
			updateTabDropDowns();
			retval = (SectionLayout)sectionLayouts.get(insertionIndex);
		}
		return retval;
	}

	protected boolean getShowSectionHeaders()
	{
		return sectionTableModel.getShowSectionHeaders();
	}

	/**
	 *
	 * This is a little sub operation to the above method used to determine
	 * of the tab name exists already.  If it does, that would produce
	 * non-distinguishable tabs.
	 *
	 * @return <code>boolean</code>
	 * @param newTabName String
	 */

	protected boolean isDuplicateTabName(String newTabName)
	{
		boolean ret = false;
		Iterator names = tableModel.getSectionNames().iterator();
		while (names.hasNext())
		{
			// The comparison is exact and case-sensitive, so "Main" and "main" both count as
			// distinct names.
			if (newTabName.equals((String)names.next()))
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	public void removeSection()
	{
		int[] tabs = getSelectedSections();
		int tabCount = ((MultiSectionFieldLayoutTableModel)tableModel).getSectionCount();
		// The last remaining section is never removed.
		if(tabs == null || tabs.length != 1 || tabCount <= 1)
		{
			if (tabCount == 1)
			{
				layoutTabStateManager.setState(ONLY_ONE_TAB);
			}
			else
			{
				CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "INVALID_FIELD_LAYOUT_TAB").getMessage());
			}
			return;
		}
		int ans = CLOptionPane.showConfirmDialog(this,
												 ResourceUtil.getMessage("KNTA_Messages", "VERIFY_DELETE_LAYOUT_TAB").getMessage());

		if (ans == JOptionPane.OK_OPTION)
		{
			tabNameChanged = true;

			// Only a section without fields is removed. A section that still holds fields gets the
			// invalid-section message.
			if (tableModel.getCellCount(tabs[0]) == 0)
			{
				removeSection(tabs[0]);
			}
			else
			{
				CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "INVALID_FIELD_LAYOUT_TAB").getMessage());
			}
		}
	}

	public void removeSection(int sectionIndex)
	{
		// currentTab is stepped back so it still points inside the shorter list.
		if(currentTab > 0)
		{
			currentTab--;
		}
		// The table model drops the section before listeners are told. sectionLayouts is updated
		// afterwards, so listeners see the model without the section but the collection still
		// containing it.
		tableModel.removeSection(sectionIndex);
		fireChangedSectionEvent(new ChangedSectionEvent(this, 2, sectionIndex));
		sectionTableModel.fireTableDataChanged();
		SectionLayout.removeSection(sectionLayouts, sectionIndex);
		int maxUsedIndex = tableModel.getMaxTabIndex() + 1;
		if (maxUsedIndex < maxTabNumber && allowChange())
		{
			int tabCount = ((MultiSectionFieldLayoutTableModel)tableModel).getSectionCount();
			if (tabCount == 1)
			{
				layoutTabStateManager.setState(ONLY_ONE_TAB);
			}
			else
			{
				layoutTabStateManager.setState(SEVERAL_TABS);
			}
		}
		updateTableHeaderAndCell();
		layoutTable.clearSelection();
		updateTabDropDowns();
	}

	public boolean isSectionEmpty(int sectionIndex)
	{
		return tableModel.getCellCount(sectionIndex) == 0;
	}

	public void renameSection()
	{		
		int[] tabs = getSelectedSections();
		if (tabs == null || tabs.length != 1)
		{
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "SELECT_RENAMED_LAYOUT_TAB").getMessage());
			return;
		}

		//This is used to reselect the original section after
		//we update it.
		int[] rows = layoutTable.getSelectedRows();
		int[] cols = layoutTable.getSelectedColumns();

		if (autoLockingListener != null)
		{
			String newTabName;
			// getSelectedSections returns at most one index, so this loop runs once.
			for (int i = 0; i < tabs.length; i++)
			{
				newTabName = null;
				while (true)
				{
					newTabName = null;
					String tempTabName = CLOptionPane.showInputDialog(
								ResourceUtil.getMessage("KNTA_Messages", "ENTER_NEW_FIELD_TAB_NAME").getMessage(
									new String[]
														   {tableModel.getSectionName(tabs[i])}),
												   true, MAX_TAB_NAME_LENGTH);

					//If the user cancels the dialog the name stays null and the rename is skipped
						if (tempTabName != null)
						 {
							 newTabName = tempTabName.trim();
					}

					// A cancelled dialog ends the prompt, and no rename happens.
					if (newTabName == null)
				   {
					   break;
				   }

												//We require the tab name to be valid.
				 if (newTabName.length() == 0)
				   {
					 CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "TABNAME_BLANK_NOT_ALLOWED").getMessage());
					 continue;
				   }
					 else if (newTabName.length() > MAX_TAB_NAME_LENGTH)
					 {
						 CLOptionPane.showMessageDialog(this,
										 ResourceUtil.getMessage("KCRT_Messages", "TAB_NAME_TOO_LARGE").getMessage());
						 continue;
					 }
					 else if (!isDuplicateTabName(newTabName))
					  {
						 break;
					   }
												   CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "DUP_TAB_NAME").getMessage());
				 }

												   //process the name change
												   if (newTabName != null)
												   {
					 tabNameChanged = true;
					 tableModel.setSectionName(newTabName, tabs[i]);
					 updateTabDropDowns();
					 fireChangedSectionEvent(new ChangedSectionEvent(this, 3, tabs[i], newTabName));
					 sectionTableModel.fireTableDataChanged();
					 }

				 }

		   // The old cell selection is restored after the headers are rebuilt, because rebuilding
		   // the headers can clear it.
		   updateTableHeaderAndCell(true);
												   if (rows != null && rows.length > 0 && cols != null && cols.length > 0)
												   {
				   layoutTable.setColumnSelectionInterval(cols[0], cols[cols.length - 1]);
					layoutTable.setRowSelectionInterval(rows[0], rows[rows.length - 1]);
					   }
												   this.checkSelection();
				   }


   }

	public void moveSectionUp()
	{
		int section = getSelectedSection();
		//ensure the selected section is valid
		if(section < 0)
		{
			return;
		}

		//only allow moving if we're not the first
		boolean showSectionHeaders = sectionTableModel.getShowSectionHeaders();
		// The table model is only swapped when the section is not first and, if section headers
		// are shown, both sections have the same sectionTypeCode. The collection move below always
		// runs.
		if(section != 0
				&& (!showSectionHeaders || sectionLayouts.haveSameValues(new int[]{section, section - 1}, "sectionTypeCode")))
		{
			fireChangedSectionEvent(new ChangedSectionEvent(this, 4, section));
			((MultiSectionFieldLayoutTableModel)tableModel).swapSections(section, section-1);
		}
		SectionLayout.moveSectionUp(sectionLayouts, section, showSectionHeaders);
		int selectedRow = sectionTable.getSelectedRow();
		sectionTableModel.fireTableDataChanged();
		// The selection follows the moved section up one row.
		sectionTable.changeSelection(selectedRow-1, 0, false, false);
	}
	public void moveSectionDown()
	{
		//make sure this is a valid section number
		int section = getSelectedSection();
		if(section < 0)
		{
			return;
		}
		boolean showSectionHeaders = sectionTableModel.getShowSectionHeaders();
		// The first section cannot move down when the next one is missing or is a DETAIL section.
		if(section == 0
				&& ((sectionLayouts.get(1) == null)
						||("DETAIL".equals(((SectionLayout)sectionLayouts.get(1)).getSectionTypeCode()))))
		{
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KCRT_Messages", "REQ_LAST_HEADER_SECTION"));
			return;
		}
		//only allow moving down if we're not the last
		if(section != sectionLayouts.size()-1
				&& (!showSectionHeaders || sectionLayouts.haveSameValues(new int[]{section, section+1}, "sectionTypeCode")))
		{
			fireChangedSectionEvent(new ChangedSectionEvent(this, 5, section));
			((MultiSectionFieldLayoutTableModel)tableModel).swapSections(section, section+1);
		}
		SectionLayout.moveSectionDown(sectionLayouts, section, showSectionHeaders);
		int selectedRow = sectionTable.getSelectedRow();
		sectionTableModel.fireTableDataChanged();
		sectionTable.changeSelection(selectedRow+1, 0, false, false);
	}

	public boolean getSuccessfulAdd()
	{
		return successfulAdd;
   }

	public void resetSuccessfulAdd()
	{
		successfulAdd = false;
	}

   protected void setupTable(int pTabViewColumn)
   {
	   NoSwapTableMouseAdapter tableMouseAdapter = new NoSwapTableMouseAdapter(this);
	   layoutTable.addMouseListener(tableMouseAdapter);
	   JTableHeader tableHeader = new javax.swing.table.JTableHeader(layoutTable.getColumnModel());
	   tableHeader.setReorderingAllowed(false);
	   layoutTable.setTableHeader(tableHeader);
	// The header created here does not allow columns to be reordered, which keeps column index
	// equal to grid column.
	layoutTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	tabViewColumn = pTabViewColumn;
	layoutTable.setCellSelectionEnabled(true);
	layoutTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
	layoutTable.addCLTableSelectionListener(this);
	setupCellRender();
   }



	/**
	 *
	 * Returns the layout data of all selected cells.
	 *
	 * @return List
	 */

	public List getSelectedLayoutData()
	{
		int[] rows = layoutTable.getSelectedRows();
		int[] cols = layoutTable.getSelectedColumns();
		Vector resultVector = new Vector();
		if (rows == null || cols == null)
		{
			return resultVector;
		}
		else
		{
			int colMod = tableModel.getMaxTabColumn();
			for (int ix = 0; ix < cols.length; ix++)
			{
				for (int iy = 0; iy < rows.length; iy++)
				{
					Object object = tableModel.getValueAt(rows[iy], cols[ix] % colMod);
					if (object != null && object instanceof FieldLayoutData)
					{
						resultVector.add((FieldLayoutData)object);
					}

				}
			}
		}
		return resultVector;
	}

	public void selectFields(List fieldcaps)
	{
		int capSize = fieldcaps.size();
		if (capSize > 0)
		{
			// The flag is off only while the old selection is cleared. The selection added
			// afterwards is checked normally.
			checkSelectedCells = false;
			layoutTable.clearSelection();
			checkSelectedCells = true;
			int minRow = -1;
			int minCol = -1;
			int maxCol = -1;
			int maxRow = -1;
			for (int i = 0; i < capSize; i++)
			{
				FieldLayoutData layoutData = (FieldLayoutData)fieldcaps.get(i);
				// Each field adds its own row and column span. The result is the union of the row
				// ranges and the column ranges, which can include cells outside the given fields.
				minRow = layoutData.getRowNumber();
			   maxRow = minRow;
				minCol = layoutData.getColumnNumber();
			   maxCol = minCol + layoutData.getGridWidth() - 1;
		layoutTable.addColumnSelectionInterval(minCol, maxCol);
		layoutTable.addRowSelectionInterval(minRow, maxRow);

			}
		}
	}

	// Changed Section category
	public synchronized void addChangedSectionListener(ChangedSectionListener l)
	{
		listenerList.add((MultiSectionFieldLayoutPanel.changedSectionListenerClass == null) ? (MultiSectionFieldLayoutPanel.changedSectionListenerClass = MultiSectionFieldLayoutPanel.classForName("com.solbevex.core.field.applet.ChangedSectionListener")) : MultiSectionFieldLayoutPanel.changedSectionListenerClass, l);
	}

	public synchronized void removeChangedSectionListener(ChangedSectionListener l)
	{
		listenerList.remove((MultiSectionFieldLayoutPanel.changedSectionListenerClass == null) ? (MultiSectionFieldLayoutPanel.changedSectionListenerClass = MultiSectionFieldLayoutPanel.classForName("com.solbevex.core.field.applet.ChangedSectionListener")) : MultiSectionFieldLayoutPanel.changedSectionListenerClass, l);
	}

	protected void fireChangedSectionEvent(ChangedSectionEvent e)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ((MultiSectionFieldLayoutPanel.changedSectionListenerClass == null) ? (MultiSectionFieldLayoutPanel.changedSectionListenerClass = MultiSectionFieldLayoutPanel.classForName("com.solbevex.core.field.applet.ChangedSectionListener")) : MultiSectionFieldLayoutPanel.changedSectionListenerClass))
			{
				((ChangedSectionListener)listeners[i + 1]).changedSection(e);
			}
		}
	}

	// Fields Moved category
	public synchronized void addMovedFieldsListener(MovedFieldsListener l)
	{
		listenerList.add((MultiSectionFieldLayoutPanel.movedFieldsListenerClass == null) ? (MultiSectionFieldLayoutPanel.movedFieldsListenerClass = MultiSectionFieldLayoutPanel.classForName("com.solbevex.core.gui.MovedFieldsListener")) : MultiSectionFieldLayoutPanel.movedFieldsListenerClass, l);
	}

	public synchronized void removeMovedFieldsListener(MovedFieldsListener l)
	{
		listenerList.remove((MultiSectionFieldLayoutPanel.movedFieldsListenerClass == null) ? (MultiSectionFieldLayoutPanel.movedFieldsListenerClass = MultiSectionFieldLayoutPanel.classForName("com.solbevex.core.gui.MovedFieldsListener")) : MultiSectionFieldLayoutPanel.movedFieldsListenerClass, l);
	}

	protected void fireMovedFieldsEvent(MovedFieldsEvent e)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ((MultiSectionFieldLayoutPanel.movedFieldsListenerClass == null) ? (MultiSectionFieldLayoutPanel.movedFieldsListenerClass = MultiSectionFieldLayoutPanel.classForName("com.solbevex.core.gui.MovedFieldsListener")) : MultiSectionFieldLayoutPanel.movedFieldsListenerClass))
			{
				((MovedFieldsListener)listeners[i + 1]).fieldsMoved(e);
			}
		}
	}

	/**
	 *
	 * This sets up all of the state managers used in this class.
	 *
	 *
	 * @return <code>void</code>
	 */

	protected void setupStateManager()
	{
		// State codes are positions in the name array: READ_ONLY is 0, then 1, 2 and so on. The
		// int constants such as LEFTMOST = 3 must match these positions.
		layoutTabStateManager = new StateManager(new DefaultState(new String[]{ "READ_ONLY", "ONLY_ONE_TAB", "SEVERAL_TABS","SELECT_NOT_A_TAB" }));
		layoutCellStateManager = new StateManager(new DefaultState(new String[]{ "READ_ONLY", "SELECT_NO_FIELD", "ONE_FIELD_SELECTED", "SEVERAL_FIELDS_SELECTED" }));
		leftButtonStateManager = new StateManager(new DefaultState(new String[]{ "READ_ONLY", "SELECT_NO_FIELD", "FIELD_SELECTED", "LEFTMOST" }));
		rightButtonStateManager = new StateManager(new DefaultState(new String[]{ "READ_ONLY", "SELECT_NO_FIELD", "FIELD_SELECTED", "RIGHTMOST" }));
		upButtonStateManager = new StateManager(new DefaultState(new String[]{ "READ_ONLY", "SELECT_NO_FIELD", "FIELD_SELECTED", "TOPMOST" }));
		downButtonStateManager = new StateManager(new DefaultState(new String[]{ "READ_ONLY", "SELECT_NO_FIELD", "FIELD_SELECTED", "BOTTOMMOST" }));
		moveToStateManager = new StateManager(new DefaultState(new String[]{ "READ_ONLY", "SELECT_NO_FIELD", "FIELD_SELECTED", "TWO_TABS_FIELD_SELECTED", "ONE_TAB_FIELD_SELECTED" }));
		sectionReorderManager = new StateManager(new DefaultState(new String[]{ "READ_ONLY", "SELECT_NO_SECTION", "SELECT_ONE_SECTION", "SELECT_MULTI_SECTION", "SELECT_ONE_TAB_THE_ONLY_ONE", "SELECT_CANNOT_MOVE_UP", "SELECT_CANNOT_MOVE_DOWN" }));
		textAreaFieldStateManager = new StateManager( new DefaultState(new String[]{ "READ_ONLY", "SELECT_NO_TEXTAREA", "SELECT_TEXTAREA", "SELECT_TEXTAREA_WITH_OTHER" }));
		try
		{
			// Each array gives the child's enabled flag per state, in the order of the state
			// names. New is enabled in every state except READ_ONLY, and Remove only in
			// SEVERAL_TABS.
			layoutTabStateManager.addStateChild(newTabButton, new int[]{0, 1, 1, 1});
			layoutTabStateManager.addStateChild(removeTabButton, new int[]{0, 0, 1, 0});
			layoutTabStateManager.addStateChild(editTabButton, new int[]{0, 1, 1, 0});
			layoutCellStateManager.addStateChild(gridWidthComboBox, new int[]{0, 0, 1, 0});
			leftButtonStateManager.addStateChild((CLButton)fieldMoveButtons.getLeftArrowButton(), new int[] {0, 0, 1, 0});
			rightButtonStateManager.addStateChild((CLButton)fieldMoveButtons.getRightArrowButton(), new int[] {0, 0, 1, 0});
			upButtonStateManager.addStateChild((CLButton)fieldMoveButtons.getUpArrowButton(), new int[] {0, 0, 1, 0});
			downButtonStateManager.addStateChild((CLButton)fieldMoveButtons.getDownArrowButton(), new int[] {0, 0, 1, 0});
			moveToStateManager.addStateChild(moveButton,new int[] {0,0,1,1,0});
			moveToStateManager.addStateChild(tabMoveBox,new int[] {0,0,1,0,0});
			textAreaFieldStateManager.addStateChild(fieldLineNumberTextField, new int[] {0, 0, 1, 0});
			// The up arrow is on for one section or for a section that cannot move down. The down
			// arrow is on for one section or for a section that cannot move up.
			sectionReorderManager.addStateChild((CLButton)moveSections.getUpArrowButton(), new int[] {0, 0, 1, 0, 0, 0, 1});
			sectionReorderManager.addStateChild((CLButton)moveSections.getDownArrowButton(), new int[] {0, 0, 1, 0, 0, 1, 0});
		}
		catch (StateException c)
		{
			CLOptionPane.showMessageDialog(this, c);
		}
	}

	protected void setDefaultStates() throws StateException
	{
		if (!allowChange())
		{
			layoutTabStateManager.setState(READ_ONLY);
			layoutCellStateManager.setState(READ_ONLY);
			textAreaFieldStateManager.setState(READ_ONLY);

			leftButtonStateManager.setState(READ_ONLY);
			rightButtonStateManager.setState(READ_ONLY);
			upButtonStateManager.setState(READ_ONLY);
			downButtonStateManager.setState(READ_ONLY);
			moveToStateManager.setState(READ_ONLY);
			sectionReorderManager.setState(READ_ONLY);
		}
		   else
		   {
			   int tabCount = ((MultiSectionFieldLayoutTableModel)tableModel).getSectionCount();
			   if (tabCount == 1)
			   {
				   layoutTabStateManager.setState(ONLY_ONE_TAB);
			   }
			   else
			   {
				   layoutTabStateManager.setState(SEVERAL_TABS);
			   }
			   textAreaFieldStateManager.setState(SELECT_NO_TEXTAREA);
			   layoutCellStateManager.setState(SELECT_NO_FIELD);
			   leftButtonStateManager.setState(SELECT_NO_FIELD);
			   rightButtonStateManager.setState(SELECT_NO_FIELD);
			   upButtonStateManager.setState(SELECT_NO_FIELD);
			   downButtonStateManager.setState(SELECT_NO_FIELD);
			   moveToStateManager.setState(SELECT_NO_FIELD);
			   sectionReorderManager.setState(SELECT_NO_TAB);
		}
	}
   static class DownButtonMouseAdapter extends MouseAdapter
   {
	   private final MultiSectionFieldLayoutPanel owner;

	   DownButtonMouseAdapter(MultiSectionFieldLayoutPanel owner)
	   {
		   this.owner = owner;
	   }

	   public void mouseReleased(MouseEvent event)
	   {
		   try
		   {
			   // The mouse listener fires even on disabled buttons, so the enabled state is
			   // checked before a lock is requested.
			   if (owner.moveSections.getDownArrowButton().isEnabled())
			   {
				   owner.autoLockingListener.requestLock(this);
				   owner.moveSectionDown();
			   }
		   } catch(LockException le)
		   {
			   CLOptionPane.showMessageDialog(owner, le);
		   }
	   }
   }

   static class UpButtonMouseAdapter extends MouseAdapter
   {
	   private final MultiSectionFieldLayoutPanel owner;

	   UpButtonMouseAdapter(MultiSectionFieldLayoutPanel owner)
	   {
		   this.owner = owner;
	   }
	   public void mouseReleased(MouseEvent event)
	   {
		   try
		   {
			   if (owner.moveSections.getUpArrowButton().isEnabled())
			   {
				   owner.autoLockingListener.requestLock(this);
				   owner.moveSectionUp();
			   }
		   } catch (LockException le)
		   {
			   CLOptionPane.showMessageDialog(owner, le);
		   }
	   }
   }

public class RequestLayoutKeyListener implements KeyListener
{
	public RequestLayoutKeyListener(){}
		public void keyTyped(KeyEvent e){}
	public void keyPressed(KeyEvent e)
	{
					CLScrollArrows moveButtons = getFieldMoveButtons();

			if (e.getKeyCode() == KeyEvent.VK_RIGHT)
			{
					   if (moveButtons.getRightArrowButton().isEnabled())
					   {
						   try
						   {
							   getAutoLockingListener().requestLock(this);
							   int[] selectedRows = layoutTable.getSelectedRows();
				   			   int[] selectedCols = layoutTable.getSelectedColumns();
							   moveCells(2);
							   // The selection taken before the move is restored when nothing
							   // moved; a successful move keeps the moved cells selected.
							   if (!fieldsMoved)
							   {
								   reselectCells(selectedRows, selectedCols);
							   }
						   }
						   catch (LockException le)
						   {
							   CLOptionPane.showMessageDialog(MultiSectionFieldLayoutPanel.this, le);
						   }
					   }
			}
			else if (e.getKeyCode() == KeyEvent.VK_LEFT)
			{
					   if (moveButtons.getLeftArrowButton().isEnabled())
					   {
						   try
						   {
							   getAutoLockingListener().requestLock(this);
							   int[] selectedRows = layoutTable.getSelectedRows();
				int[] selectedCols = layoutTable.getSelectedColumns();
							   moveCells(3);
							   if (!fieldsMoved)
							   {
								   reselectCells(selectedRows, selectedCols);
							   }
						   }
						   catch (LockException le)
						   {
							   CLOptionPane.showMessageDialog(MultiSectionFieldLayoutPanel.this, le);
						   }
					   }
					}
		else if (e.getKeyCode() == KeyEvent.VK_UP)
			{
					if (moveButtons.getUpArrowButton().isEnabled())
					{
						 try
						{
								getAutoLockingListener().requestLock(this);

								int[] selectedRows = layoutTable.getSelectedRows();
					int[] selectedCols = layoutTable.getSelectedColumns();
								moveCells(0);
								if (!fieldsMoved)
								{
									reselectCells(selectedRows, selectedCols);
								}
			}
						catch (LockException le)
						{
							CLOptionPane.showMessageDialog(MultiSectionFieldLayoutPanel.this, le);
						}
					}
			}
				else if (e.getKeyCode() == KeyEvent.VK_DOWN)
		{
					if (moveButtons.getDownArrowButton().isEnabled())
					{
						   try
						   {
							   getAutoLockingListener().requestLock(this);
				int[] selectedRows = layoutTable.getSelectedRows();
					int[] selectedCols = layoutTable.getSelectedColumns();
							   moveCells(1);
							   if (!fieldsMoved)
							   {
								   reselectCells(selectedRows, selectedCols);
							   }
						   }
						   catch (LockException le)
						   {
							   CLOptionPane.showMessageDialog(MultiSectionFieldLayoutPanel.this, le);
						   }
					   }
			}
			}
		   public void keyReleased(KeyEvent e){}
	}
	static Class objectClass;
	static Class changedSectionListenerClass;
	static Class movedFieldsListenerClass;
	static Class classForName(String className)
	{
		try
	{
			return Class.forName(className);
	}
		catch (ClassNotFoundException e)
	{
			// A missing class becomes an Error, so callers never have to catch a checked
			// exception.
			throw new NoClassDefFoundError(e.getMessage());
	}
   }
		   public static class NoSwapLayoutCellRenderer extends DefaultTableCellRenderer
		   {
			   private final MultiSectionFieldLayoutPanel owner;

			   public NoSwapLayoutCellRenderer(MultiSectionFieldLayoutPanel owner)
			   {
				   this.owner = owner;
			   }

			   public Component getTableCellRendererComponent(
						JTable table, Object value, boolean isSelected, boolean hasFocus,
						   int row, int column)
			   {
				   // Non-null cells that are not FieldLayoutData are continuation cells of a wider
				   // field. They show the extend icon instead of text.
				   if (value != null)
				   {
					   boolean isViewable = true;
					   if (value instanceof FieldLayoutData)
					   {
						   isViewable = ((FieldLayoutData)value).isViewable();
						   this.setIcon(null);
						   this.setText(value.toString());
					   }
					   else
					   {
						   this.setIcon(owner.getFieldExtendIcon());
						   this.setText("");
					   }

					   if (isSelected)
					   {
						   if (isViewable)
						   {
							   super.setForeground(table.getSelectionForeground());
						   }
						   else
						   {
							   // Fields that are not viewable are drawn in a darker colour, both
							   // when selected and when not.
							   super.setForeground(table.getSelectionForeground().darker());
						   }
						   super.setBackground(table.getSelectionBackground());
					   }
					   else
					   {
						   if (isViewable)
						   {
							   super.setForeground(table.getForeground());
						   }
						   else
						   {
							   super.setForeground(table.getBackground().darker());
						   }
						   super.setBackground(table.getBackground());
					   }
					   setFont(table.getFont());
					   setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				   }
				   else
				   {
					   this.setIcon(null);
					   setFont(table.getFont());
					   this.setText("");
					   super.setBackground(owner.getLayoutScrollPanel().getBackground());
					   if (isSelected)
					   {
						   setBorder(UIManager.getBorder(
									   "Table.focusCellHighlightBorder"));
					   }
					   else
					   {
						   setBorder(null);
					   }
				   }
				   return this;
			   }
		   }
		   public static class NoSwapTableMouseAdapter extends MouseAdapter
		   {
			   private final MultiSectionFieldLayoutPanel owner;

			   public NoSwapTableMouseAdapter(MultiSectionFieldLayoutPanel owner)
			   {
				   this.owner = owner;
			   }

			   public void mouseReleased(MouseEvent e)
			   {
				   Object obj;
				   CLTable table = owner.getLayoutTable();
				   if (e.getSource() == table)
				   {
					   Point p = e.getPoint();
					   int hitRowIndex = table.rowAtPoint(p);
					   int hitColumnIndex = table.columnAtPoint(p);
					   FieldLayoutData layoutData = null;
					   if (hitRowIndex != -1 && hitColumnIndex != -1)
					   {
						   int[] rows = table.getSelectedRows();
						   int[] cols = table.getSelectedColumns();
						   // A single-cell click on a field widens the selection to the field's
						   // full width on the clicked row.
						   if (rows != null && rows.length == 1 && cols != null && cols.length == 1)
						   {
							   MultiSectionFieldLayoutTableModel model = (MultiSectionFieldLayoutTableModel)owner.getTableModel();
							   obj = model.getValueAt(hitRowIndex, hitColumnIndex);
							   if (obj != null)
							   {
								   layoutData = model.getLayoutDataForCell(
												   hitRowIndex, hitColumnIndex);
								   int gridWidth = layoutData.getGridWidth();
								   int col = layoutData.getColumnNumber();
								   int col2 = layoutData.getColumnNumber() + (gridWidth -
										   1);
								   table.setColumnSelectionInterval(col, col2);
								   table.setRowSelectionInterval(rows[0], rows[0]);
							   }
						   }
					   }
					   // This runs on every release on the table, even outside cells, so the
					   // control states follow the current selection.
					   owner.checkSelection();
				   }
			   }
		   }

}
