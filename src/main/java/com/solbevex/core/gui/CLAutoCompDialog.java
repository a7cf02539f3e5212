package com.solbevex.core.gui;

import com.solbevex.core.capsule.AutoCompCapsule;
import com.solbevex.core.client.ServerEventListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.packet.AutoCompPacket;
import com.solbevex.core.packet.AutoCompReturnPacket;
import com.solbevex.core.packet.CmdValidationReturnPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.util.AutoCompUtils;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.util.ValidationUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;

public class CLAutoCompDialog extends CLDialog implements ActionListener, DocumentListener, FocusListener, ServerEventListener {

	public static final String SHORT_TYPE_DEFAULT_MAX_ROWS = "500";

	public static final String LONG_TYPE_DEFAULT_MAX_ROWS = "5000";

	public static final int AUTO_COMPLETE_SHORT_TYPE_MAX_ROWS;

	public static final int AUTO_COMPLETE_LONG_TYPE_MAX_ROWS;

	static {

		// this is done to get the value that is in the properties once 
		Integer maxRows = new Integer(SHORT_TYPE_DEFAULT_MAX_ROWS);
		try {
			// Any failure here, whether the property is not a number or the plugin cannot be
			// reached, leaves the default of 500 in place, so class loading never fails on a bad
			// setting.
			maxRows = Integer.parseInt(SessionManager.sysPlugin.getServerProperty("AUTO_COMPLETE_SHORT_TYPE_MAX_ROWS", SHORT_TYPE_DEFAULT_MAX_ROWS));
		} catch (Throwable t) {
			// no-op, value has already been set
		}

		AUTO_COMPLETE_SHORT_TYPE_MAX_ROWS = maxRows.intValue();

		maxRows = new Integer(LONG_TYPE_DEFAULT_MAX_ROWS);
		try {
			// Same fallback as above for the long type, with a default of 5000 rows.
			maxRows = Integer.parseInt(SessionManager.sysPlugin.getServerProperty("AUTO_COMPLETE_LONG_TYPE_MAX_ROWS", LONG_TYPE_DEFAULT_MAX_ROWS));
		} catch (Throwable t) {
			// no-op, value has already been set
		}

		AUTO_COMPLETE_LONG_TYPE_MAX_ROWS = maxRows.intValue();

	}

	public CLAutoCompDialog(Frame parent, String sTitle, CLAutoCompTextField target, Validation v, String cullText, String cullTextPrompt) {
		this(parent, sTitle, target, v, cullText, cullTextPrompt, false);
	}

	public CLAutoCompDialog(Frame parent, String sTitle, CLAutoCompTextField target, Validation v, String cullText, String cullTextPrompt,
			boolean sortableModel) {
		// Modal
		super(parent, sTitle, true);
		useSortableModel = sortableModel;
		targetField = target;
		setTitle(sTitle);
		this.cullTextPrompt = cullTextPrompt;
		initValidation(v);
		init();
	}

	/**
	 * Parameter 0 holds the match mode ("CONTAINS" or starts-with), parameter 1 the list length
	 * code ("SHORT" or "LONG"), and parameter 2 the page size. Each one keeps its default when it
	 * is absent.
	 */
	private void initValidation(Validation v) {
		// These will be null if there is no corresponding validation (ex. JDV)
		validationID = null;
		listLengthCode = "SHORT";
		isShortType = true;
		isContainsValidation = false;
		numResultsPerPage = Validation.DEFAULT_NUM_RESULTS_PER_PAGE;
		isUserAutoComplete = false;

		if (v != null) {
			validationID = v.getValidationId();

			if (v.getParameter(1) != null) {
				listLengthCode = v.getParameter(1).getCodeAsString();
			}
			// isShortType follows listLengthCode. With a null validation it keeps its default of
			// true, matching the default listLengthCode of "SHORT".
			isShortType = "SHORT".equals(listLengthCode);

			if (v.getParameter(0) != null) {
				isContainsValidation = "CONTAINS".equals(v.getParameter(0).getCode());
			}

			if (v.getParameter(2) != null && v.getParameter(2).getCodeAsInteger() != null) {
				numResultsPerPage = v.getParameter(2).getCodeAsInteger().intValue();
			}

			isUserAutoComplete = v.isUserAutocomplete();
		}
	}

	private void init() {
		// This makes the multi-select dialog modal
		setModal(true);

		setVisible(false);

		// Setup the component factory
		componentFactory = SessionManager.getComponentFactory();

		// Initialize the autocompbox
		compName = targetField.getComponentID();
		cullText = "";
		completeText = "";
		// This is a one-row placeholder capsule so the data models have something to wrap before
		// the first query. capsuleLoaded stays false until real data arrives.
		compCapsule = new AutoCompCapsule(new CodeString[][] { { new CodeString("Hello", "") } }, new String[] { "Init" }, compName, cullText, true, 0,
				0); //$NON-NLS-1$

		if (useSortableModel) {
			compDataModel = new AutoCompSortableModel(compCapsule);
		} else {
			compDataModel = new AutoCompDataModel(compCapsule);
		}

		capsuleLoaded = false;

		cLCommonPanel1 = new CLCommonPanel();

		// This panel lists the entries that had no exact match
		missedMatchesPanel = new AutoCompMissedMatchesPanel(this);

		// This panel is where text is entered.
		// Long type validation has the filter panel and the paging panel
		int maxRows;
		// Only "LONG" validations get the filter panel and the paging panel. Everything else is
		// treated as short, and an unknown code is treated as short too.
		if (canContainFilterFields()) {
			textPanel = new AutoCompFilterPanel();
			((AutoCompFilterPanel)textPanel).init(validationID, cullTextPrompt);
			currentTextField = ((AutoCompFilterPanel)textPanel).getCullTextField();
			((AutoCompFilterPanel)textPanel).getFindButton().addActionListener(this);

			pagePanel = new AutoCompPagingPanel();
			((AutoCompPagingPanel)pagePanel).init(this);

			maxRows = AUTO_COMPLETE_LONG_TYPE_MAX_ROWS;

		} else {
			// Short type validation only has the label and one field
			textPanel = new CLPanel();
			textPanel.setLayout(new BorderLayout(0, 0));

			currentLabelName = componentFactory.getLabel();
			currentLabelName.setText(ResourceUtil.getValue("KNTA_Resources", "USER_LABEL.TXT"));
			currentLabelName.setComponentID("Validation");

			textPanel.add("West", currentLabelName); //$NON-NLS-1$

			// The document listener further down is attached only to this short-type field. Long
			// types filter through the Find button instead of on each keystroke.
			currentTextField = new CLAutoCompDialogClosure(this);
			textPanel.add("Center", currentTextField); //$NON-NLS-1$

			maxRows = AUTO_COMPLETE_SHORT_TYPE_MAX_ROWS;
		}

		// The JTable holds the results of the auto complete window
		availableScrollPane = new CLScrollPane();
		availableScrollPane.setOpaque(true);
		availableScrollPane.setDoubleBuffered(true);
		choiceTable = new CLAutoCompDialogClosure2(this);
		// Change the auto-resize off so horizontal scroll can work
		choiceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Cell selection is switched on here and switched off again below. What matters is the
		// final state: whole rows are selected, never columns.
		choiceTable.setCellSelectionEnabled(true);

		if (isMulti()) {
			choiceTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else {
			choiceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		choiceTable.setCellSelectionEnabled(false);
		choiceTable.setRowSelectionAllowed(true);
		choiceTable.setColumnSelectionAllowed(false);

		availableScrollPane.getViewport().add(choiceTable);

		// Document Listener that keeps track of what the user types, etc. It
		// handles changedUpdate, insertUpdate, removeUpdate
		if (!canContainFilterFields()) {
			// The dialog filters as the user types only in short mode. dispose() removes this
			// listener under the same condition, so the two checks must stay in step.
			currentTextField.getDocument().addDocumentListener(this);
		}
		currentTextField.addFocusListener(this);

		// This is the buttom panel with the Ok | Cancel
		cLCommonPanel1.getStandardButton(0).setText(ResourceUtil.getValue("KNTA_Resources", "OK_BUTTON_CAPTION.TXT"));
		cLCommonPanel1.getStandardButton(0).setActionCommand("ok");
		cLCommonPanel1.getStandardButton(0).setDefaultCapable(true);
		// OK is the default button, so pressing Enter in the text field confirms the current
		// selection.
		getRootPane().setDefaultButton(cLCommonPanel1.getStandardButton(0));

		// The middle standard button is not used
		cLCommonPanel1.getStandardButton(1).setEnabled(false);
		cLCommonPanel1.getStandardButton(1).setVisible(false);

		cLCommonPanel1.getStandardButton(2).setText(
				ResourceUtil.getValue("KNTA_Resources", "CANCEL_BUTTON_CAPTION.TXT"));
		cLCommonPanel1.getStandardButton(2).setActionCommand("cancel");
		cLCommonPanel1.getStandardButton(2).setDefaultCapable(false);

		cLCommonPanel1.disableScroll();

		// Sets up the log button available on error
		logButton = componentFactory.getButton();
		logButton.setText(ResourceUtil.getValue("KNTA_Resources", "VIEW_LOG_BUTTON_CAPTION.TXT"));
		logButton.setActionCommand("View_Log");
		logButton.setDefaultCapable(false);
		logButton.setVisible(false);
		cLCommonPanel1.addCustomButton(logButton);

		// Sets up the MULTI-SELECT stuff
		CLPanel dualTablePanel = new CLPanel();
		CLLayout dualTableLayout = new CLLayout(dualTablePanel);

		seqScrollArrows = new CLScrollArrows();
		try {
			// Style 0 gives the up/down pair used to reorder the selected list. Style 3 below
			// gives the left/right pair used to move rows between the tables.
			seqScrollArrows.setButtonStyle(0);
		} catch (IllegalArgumentException c) {
		}
		((CLButton)(seqScrollArrows.getUpArrowButton())).setActionCommand("Up");
		((CLButton)(seqScrollArrows.getDownArrowButton())).setActionCommand("Down");

		choiceArrows = new CLScrollArrows();
		try {
			choiceArrows.setButtonStyle(3);
		} catch (IllegalArgumentException c) {
		}
		((CLButton)(choiceArrows.getRightArrowButton())).setActionCommand("Right");
		((CLButton)(choiceArrows.getLeftArrowButton())).setActionCommand("Left");

		// Create a new vector of chosen values to use with the multi-select
		choices = new Vector();

		// A new data model that uses the existing capsule and watches a vector
		// of chosen items
		choiceModel = new AutoCompMultiModel(compDataModel, choices);

		// Sets up the multi-select where you select details from the
		// AutocompleteTable
		multiList = new CLAutoCompDialogClosure3(this, choiceModel);

		multiList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Change the auto-resize off so horizontal scroll can work
		multiList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// The scroll panes for multi-select
		multiScrollPane = new CLScrollPane(multiList);
		multiScrollPane.setOpaque(true);
		multiScrollPane.setDoubleBuffered(true);

		// Set an initial size
		availableScrollPane.setPreferredSize(STANDARD_DIM);
		multiScrollPane.setPreferredSize(STANDARD_DIM);

		availableScrollPane.setMinimumSize(STANDARD_DIM);
		multiScrollPane.setMinimumSize(STANDARD_DIM);

		if (isMulti()) {
			// Headers for the two tables
			CLLabel availableLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "AVAILABLE_COLON.TXT"));
			CLLabel selectedLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "SELECTED_COLON.TXT"));

			CLPanel selectedTopPanel = new CLPanel();
			CLLayout selectedTopLayout = new CLLayout(selectedTopPanel);

			// Place Components
			selectedTopLayout.add(selectedLabel, 1, 1, 1, 1, 1.0, 1.0, 110, 119);
			selectedTopLayout.add(seqScrollArrows, 2, 1, 1, 1, 1.0, 1.0, 110, 101);

			dualTableLayout.add(availableLabel, 1, 1, 2, 1, 1.0, 1.0, 110, 119);
			dualTableLayout.add(selectedTopPanel, 3, 1, 1, 1, 1.0, 1.0, 104, 101);
			dualTableLayout.add(availableScrollPane, 1, 2, 1, 1, 100.0, 100.0, 98);
			dualTableLayout.add(choiceArrows, 2, 2, 1, 1, 1.0, 1.0, 110);
			dualTableLayout.add(multiScrollPane, 3, 2, 1, 1, 100.0, 100.0, 98);
		} else {
			dualTableLayout.add(availableScrollPane, 1, 1, 1.0, 1.0);
		}

		// This is the final area onto the getContentPane
		CLLayout autoCompLayout = new CLLayout(getContentPane());

		int currentRow = 1;
		// Add all of the panels to the getContentPane
		autoCompLayout.add(missedMatchesPanel, 1, currentRow++, 1, 1, 1.0, 1.0, 104, 229, new Insets(1, 5, 1, 5));
		if (canContainFilterFields()) {
			autoCompLayout.add(textPanel, 1, currentRow++, 1, 1, 1.0, 1.0, 110, 119, new Insets(5, 5, 5, 5));
			autoCompLayout.add(new JSeparator(), 1, currentRow++, 1, 1, 1.0, 1.0, 104, 119, new Insets(1, 1, 1, 1));
			autoCompLayout.add(pagePanel, 1, currentRow++, 1, 1, 1.0, 1.0, 110, 119, new Insets(5, 5, 5, 5));
			autoCompLayout.add(new JSeparator(), 1, currentRow++, 1, 1, 1.0, 1.0, 104, 119, new Insets(1, 1, 1, 1));
		} else {
			autoCompLayout.add(textPanel, 1, currentRow++, 1, 1, 1.0, 1.0, 104, 119, new Insets(5, 5, 5, 5));
		}
		autoCompLayout.add(dualTablePanel, 1, currentRow++, 1, 1, 1.0, 10.0, 98, 119, new Insets(5, 5, 0, 5));
		autoCompLayout.add(cLCommonPanel1, 1, currentRow++, 1, 1, 1.0, 1.0, 104, 101, new Insets(0, 0, 0, 5));

		// The over-limit message states the limit that applies to this dialog type: the long
		// maximum for LONG validations and the short maximum otherwise.
		String shortExceeded = MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "AUTO_COMP_SHORT_TYPE_MAX_ROWS.TXT"),
				Integer.toString(maxRows));

		shortExceededText = CLMultiLineLabel.getInstance(shortExceeded);
		shortExceededText.setVisible(false);
		autoCompLayout.add(shortExceededText, 1, currentRow++, 1, 1, 1.0, 1.0, 104, 101, new Insets(5, 5, 0, 5));

		// cLCommonPanel1 is added a second time, one row lower, so the button panel ends up below
		// the over-limit message.
		autoCompLayout.add(cLCommonPanel1, 1, currentRow++, 1, 1, 1.0, 1.0, 104, 101, new Insets(0, 0, 0, 5));

		currentTextField.setRequestFocusEnabled(true);
		choiceTable.setRequestFocusEnabled(true);

		cLCommonPanel1.getStandardButton(0).setNextFocusableComponent(
				cLCommonPanel1.getStandardButton(2));

		// Setup the Button manager
		setupStateManager();
		
		//Registers listeners
		registerListeners();

		// Size yourself
		pack();
	}
	
	public void populateCullTextValueInComponents(String cullText) {
		// User fields in long mode split the text into their own filter fields. In every other
		// case the whole text goes into the single field.
		if (canContainFilterFields() && isUserAutoComplete) {
			((AutoCompFilterPanel)textPanel).initUserFields(cullText);
		} else {
			currentTextField.setText(cullText);
		}
	}
	
	private void registerListeners() {
		
		aSymWindow = new SymWindow(this);
		
		// Add Listeners to the supporting Window
		addWindowListener(aSymWindow);

		// Sets up the log button available on error
		logButton.addActionListener(this);

		// Window manipulation code
		cLCommonPanel1.getStandardButton(0).addActionListener(this);
		cLCommonPanel1.getStandardButton(2).addActionListener(this);

		// Deal with all of the multi-select buttons
		((CLButton)(seqScrollArrows.getUpArrowButton())).addActionListener(this);
		((CLButton)(seqScrollArrows.getDownArrowButton())).addActionListener(this);
		((CLButton)(choiceArrows.getRightArrowButton())).addActionListener(this);
		((CLButton)(choiceArrows.getLeftArrowButton())).addActionListener(this);
		
		//Listener for double click on item (instead of using OK)
		lMouseAction = new ACDialogMouseAdapter(this);
		choiceTable.addMouseListener(lMouseAction);
		multiList.addMouseListener(lMouseAction);

		// Turns on mouse event delivery to the dialog itself. The double-click handling works
		// through the listeners added to the two tables.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);

		TableSelectionListener tsl = new TableSelectionListener();
		multiList.addCLTableSelectionListener(tsl);
		choiceTable.addCLTableSelectionListener(tsl);

		// Clears the selection of the other table when one table gains focus
		acdf = new ACDialogFocusAdapter(this);
		choiceTable.addFocusListener(acdf);
		multiList.addFocusListener(acdf);

	}

	/**
	 * Sets up the state managers that enable the arrow buttons for the multi
	 * and no-multi modes. The up, down and left arrows depend on the selection
	 * in the multi list, the right arrow on the selection in the choice table.
	 */
	public void setupStateManager() {
		// State Manager code
		DefaultState d = new DefaultState(new String[] { "No-Multi", // NO_MULTI_SELECT
				"Multi-no selection", // MULTI_NO_SELECT;
				"Multi-top selected", // MULTI_TOP_SELECTED;
				"Multi-bottom selected", // MULTI_BOTTOM_SELECTED;
				"Multi-selection", // MULTI_INTERIOR_SELECTED;
				"Multi-single" // MULTI-SINGLE
		});

		// Each child array gives the enabled flag (1) per state, in the order of the state names
		// above. Up is enabled only when the selection is not at the top, Down only when it is not
		// at the bottom, and Left whenever any row of the multi list is selected.
		stateManager = new StateManager(d);
		try {
			stateManager.addStateChild((CLButton)(seqScrollArrows.getUpArrowButton()), new int[] { 0, // NO_MULTI_SELECTED
					0, // MULTI_NO_SELECTED
					0, // MULTI_TOP_SELECTED
					1, // MULTI_BOTTOM_SELECTED
					1, // MULTI_INTERIOR_SELECTED
					0 // MULTI_SINGLE
			});
			stateManager.addStateChild((CLButton)(seqScrollArrows.getDownArrowButton()), new int[] { 0, // NO_MULTI_SELECTED
					0, // MULTI_NO_SELECTED
					1, // MULTI_TOP_SELECTED
					0, // MULTI_BOTTOM_SELECTED
					1, // MULTI_INTERIOR_SELECTED
					0 // MULTI_SINGLE
			});
			stateManager.addStateChild((CLButton)(choiceArrows.getLeftArrowButton()), new int[] { 0, // NO_MULTI_SELECTED
					0, // MULTI_NO_SELECTED
					1, // MULTI_TOP_SELECTED
					1, // MULTI_BOTTOM_SELECTED
					1, // MULTI_INTERIOR_SELECTED
					1 // MULTI_SINGLE
			});
		} catch (StateException c) {
		} // This should never be thrown

		// Set up the Acomplete table
		DefaultState acd = new DefaultState(new String[] { "No Selection", // NO_SELECTION
				"Selection" // SELECTION
		});

		acStateManager = new StateManager(acd);
		try {
			acStateManager.addStateChild((CLButton)(choiceArrows.getRightArrowButton()), new int[] { 0, // NO_SELECTION
					1 // SELECTION
			});
		} catch (StateException c) {
		} // This should never be thrown

		// Set initial states
		acStateManager.setState(SELECTION);
		if (isMulti()) {
			stateManager.setState(MULTI_NO_SELECT);
		} else {
			stateManager.setState(NO_MULTI);
		}
	}

	/**
	 * Once the peer exists, grows the dialog by its insets and shifts the
	 * components of the content pane by the insets. This is done only once.
	 */
	public void addNotify() {
		// The size has to be read before super.addNotify(), because the insets are only known once
		// the peer exists. The dialog then grows by the insets rather than losing that space to
		// them.
		Dimension d = getSize();
		super.addNotify();
		// The flag keeps a second addNotify (for example after a dispose and re-show) from growing
		// the dialog and shifting its components again.
		if (fComponentsAdjusted)
			return;
		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
		Component[] components = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	/**
	 * Centers the auto complete dialog above its parent window.
	 */
	public void centerAboveParent() {
		Rectangle bounds = getParent().getBounds();
		Rectangle abounds = getBounds();
		// Centers the dialog over its parent. For example, a parent at x=100 with width 800 and a
		// dialog 400 wide puts the dialog at x = 100 + (800 - 400) / 2 = 300. The dialog is placed
		// up or left of the parent when it is the larger of the two.
		setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
	}

	// Changes the label next to the text box
	public void setLabelName(String label) {
		// Set the label name
		if (!canContainFilterFields() && !isUserAutoComplete) {

			if (!isContainsValidation) {
				currentLabelName.setText(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "STARTS_WITH_PROMPT.TXT"), new String[] { ""
						+ StringUtils.stripEndPunctuation(label) }));
			} else {

				currentLabelName.setText(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "CONTAINS_PROMPT.TXT"), new String[] { ""
						+ StringUtils.stripEndPunctuation(label) }));
			}
		}
	}

	public String getLabelName() {
		return currentLabelName.getText();
	}

	public void setCompCapsule(AutoCompCapsule c) {
		compCapsule = c;
	}

	public void setCullText(String s) {
		setCullText(s, true);
	}

	public void setCullText(String s, boolean populateValueInComponents) {
		// Everything from the first '%' onward is dropped, so "ab%c" becomes "ab". completeText
		// still keeps the full string.
		if (s.indexOf("%") != -1) //$NON-NLS-1$
		{
			cullText = s.substring(0, s.indexOf("%")); //$NON-NLS-1$
		} else {
			cullText = s;
		}
		if (populateValueInComponents) {
			populateCullTextValueInComponents(cullText);
		}
	}

	public String getCullText() {
		return cullText;
	}

	public void setCompleteText(String s) {
		setCompleteText(s, true);
	}

	public void setCompleteText(String s, boolean populateValueInComponents) {
		// completeText is trimmed before the cull text is derived from it. Callers must not pass
		// null.
		completeText = s.trim();
		setCullText(completeText, populateValueInComponents);
	}

	public String getCompleteText() {
		return completeText;
	}

	public void setCompName(String s) {
		compName = s;
	}

	public void setValidationID(Integer s) {
		validationID = s;
	}

	public void setPlugin(RemoteBasePlugin plugin) {
		this.plugin = plugin;
	}

	public void setValidationSQL(String sql) {
		validationSQL = sql;
	}

	public void setValidationContextPacket(ValidationContextPacket vcp) {
		contextPacket = vcp;
	}

	public void setCapsuleLoaded(boolean capsuleLoaded) {
		this.capsuleLoaded = capsuleLoaded;
	}

	// Alternates the column widths by one on each update
	int inc = 0;

	/**
	 * Button panel with the OK and Cancel buttons
	 */
	CLCommonPanel cLCommonPanel1;

	/**
	 * Holds the filter fields for long type validations, or the label and the
	 * text field otherwise
	 */
	CLPanel textPanel;

	/**
	 * Holds the entries that had no exact match during an auto complete
	 */
	AutoCompMissedMatchesPanel missedMatchesPanel;

	/**
	 * Paging panel for long type validations
	 */
	CLPanel pagePanel;

	/**
	 * A short dialog always fetches every row starting at row 1. A long dialog fetches only the
	 * first page.
	 */
	public int executeQuery() {
		if (!canContainFilterFields()) {
			return executeQuery(true, 1);
		} else {
			return executeQuery(false, 1);
		}
	}

	public int executeQuery(int startingRow) {
		// Short types ignore startingRow and always refetch all rows, so paging has no effect on
		// them.
		if (isShortType) {
			return executeQuery(true, 1);
		} else {
			return executeQuery(false, startingRow);
		}
	}

	/*
	 * The boolean parameter here is to indicate whether to execute the query as
	 * a short or not. If true, it will execute the sql as a short query
	 */
	protected int executeQuery(boolean fullRequest, int startingRow) {

		// Check for invalid data and bail if necessary (User types included)
		Map filterFieldMap = null;
		// Invalid filter input stops the query before any server call and reports NO_MATCHES (0).
		try {
			filterFieldMap = getFilterFieldMap();
		} catch (InvalidDataException ide) {
			// Return 0, no value
			return 0;
		}

		// When you have more than one subelement and it is not already on the
		// list of choices to choose from
		// and when a capsule hasn't finished loading yet.
		if (this.completeText.indexOf(';') != -1 && !isVisible() && !commandValidatedFlag && targetField.isMulti()) {
			return loadMultipleCapsules(fullRequest, startingRow, filterFieldMap);
		}

		// loadCapsule replaces compCapsule. When the server answers asynchronously, compCapsule
		// stays null until serverNotify supplies the data.
		boolean waitForAsyncReturn = loadCapsule(validationSQL, contextPacket, compName, this.completeText, targetField.isUsingProfile(), validationID,
				fullRequest, startingRow, filterFieldMap);

		// Unless waiting for the asynchronous return, run the rest of the updateAfterQuery stuff
		if (!waitForAsyncReturn)
			return updateAfterQuery();
		else
			cLCommonPanel1.setStatusbarLabel(ResourceUtil.getValue("KNTA_Resources", "AUTOCOMP_LOADING_MESSAGE.TXT"));

		// We'll do the updateAfterQuery later once validation returns
		return WAIT_FOR_ASYNC_RETURN;
	}

	/**
	 * This path runs without a server call. It matches the field's cached rows against the text
	 * the user typed.
	 */
	public int queryFromMemory() {
		List validCodeStrings = targetField.getValidCodeStrings();
		String[] passheader = targetField.getValidationHeader();

		compCapsule = new AutoCompCapsule(getMatchedCs(validCodeStrings), passheader, compName, cullText, targetField.isUsingProfile());
		capsuleLoaded = true;

		return updateAfterQuery();

	}

	private CodeString[][] getMatchedCs(List list) {
		Vector v = VectorUtils.convertListToVector(list);
		Vector v1 = new Vector();

		for (int i = 0; i < v.size(); i++) {
			// The match runs on column 0's meaning, ignoring case: starts-with or contains,
			// depending on the validation mode.
			if ((!isContainsValidation && ((CodeString[])v.get(i))[0].getMeaning().toUpperCase().startsWith(currentTextField.getText().toUpperCase()))
					|| (isContainsValidation && ((CodeString[])v.get(i))[0].getMeaning().toUpperCase().indexOf(currentTextField.getText().toUpperCase()) != -1)) {
				v1.add(v.get(i));
			}
		}

		CodeString[][] returnCS;

		if (v.size() == 0) {
			returnCS = new CodeString[0][0];
		} else if (v1.size() == 0) {
			// The column count is taken from the first row, so every row is expected to have the
			// same width.
			returnCS = new CodeString[v.size()][((CodeString[])v.get(0)).length];
			v.copyInto(returnCS);
		} else {
			returnCS = new CodeString[v1.size()][((CodeString[])v1.get(0)).length];
			v1.copyInto(returnCS);
		}

		return returnCS;
	}

	public void performRefresh(int startingRow) {
		performRefresh(false, startingRow);
	}

	public void performRefresh(boolean isCompleteTextSet) {
		performRefresh(isCompleteTextSet, 1);
	}

	public void performRefresh() {
		performRefresh(false, 1);
	}

	/**
	 * When isCompleteTextSet is true the caller has already set completeText and cullText, so the
	 * field text is not read here.
	 */
	public void performRefresh(boolean isCompleteTextSet, int startingRow) {
		if (!isCompleteTextSet) {
			completeText = currentTextField.getText();
			setCullText(currentTextField.getText(), false);
		}
		// Avoid null pointer exceptions on a null cull text
		if (cullText == null) {
			cullText = "";
		}

		// Backup the previous data that had been gathered
		refreshPrevChoicesVector();

		// Listen for the asynchronous validation callback
		SessionManager.addServerEventListener("CMD_VALIDATION_CALLBACK", this);
		targetField.setBusy(true);
		refreshUnderway = true;

		int waitVal;

		if (targetField.validateFromDB()) {
			waitVal = executeQuery(startingRow);
		} else {
			waitVal = queryFromMemory();
		}

		// On a synchronous result the listener and busy state are cleared here. Otherwise
		// serverNotify clears them when the callback arrives.
		if (waitVal != WAIT_FOR_ASYNC_RETURN) {
			SessionManager.removeServerEventListener("CMD_VALIDATION_CALLBACK", this);
			targetField.setBusy(false);
			refreshUnderway = false;
		}
	}

	public AutoCompCapsule checkIfExists(String code) {
		if (choices != null)
			for (int i = 0; i < choices.size(); i++) {
				AutoCompCapsule capsule = (AutoCompCapsule)choices.get(i);
				// Compares the code at row 0, column 0 of each chosen capsule. A null code
				// argument throws.
				if (code.equals(capsule.getCode(0, 0)))
					return capsule;
			}
		return null;
	}

	private void refreshPrevChoicesVector() {

		// Only row 0 of each chosen capsule is kept, and it is merged through addPrevChoices, so
		// duplicate codes collapse into one entry.
		prevChoices = new Vector(choices.size());

		for (int i = 0; i < choices.size(); i++) {
			AutoCompCapsule capsule = (AutoCompCapsule)choices.get(i);
			addPrevChoices(capsule.getRowAt(0));
		}
	}

	/**
	 * Maps each row's column-0 code to the full row. A later row with the same code overwrites the
	 * earlier one.
	 */
	private Hashtable hashAutoCompCapsule(AutoCompCapsule cap) {
		Hashtable h = new Hashtable();
		for (int i = 0; i < compCapsule.getRowCount(); i++) {
			h.put(cap.getCode(i, 0), cap.getRowAt(i));
		}
		return h;
	}

	private void copyPreviouslySelectedValuesIntoChoices() {

		if (isMulti() && prevChoices != null) {
			String[] headers = compCapsule.getHeaders();
			Hashtable compCapsuleHash = hashAutoCompCapsule(compCapsule);

			for (int i = 0; i < prevChoices.size(); i++) {
				CodeString[] cs = (CodeString[])prevChoices.get(i);
				// In multi-edit mode, a "..." entry stands for a mixed value and is not restored
				// as a choice.
				if (!(targetField.isMultiEditMode() && cs[0].getMeaning().equals("...")))
					if (cs.length != headers.length) {
						CodeString[] fullRow = (CodeString[])compCapsuleHash.get(cs[0].getCodeAsString());
						if (fullRow != null) {
							choices.add(new AutoCompCapsule(fullRow, headers));
						} else {
							CodeString[] halfEmptyRow = new CodeString[headers.length];
							halfEmptyRow[0] = cs[0];
							for (int j = 1; j < headers.length; j++) {
								halfEmptyRow[j] = DBConstants.BLANK_CS;
							}
							choices.add(new AutoCompCapsule(halfEmptyRow, headers));
						}
					} else {
						choices.add(new AutoCompCapsule(cs, headers)); //we've saved the whole row
					}
			}
		}
	}

	public int updateAfterQuery() {
		// Store it in our table wrapper class

		compDataModel.setCapsule(compCapsule, prevChoices);

		// pack() is called only when the visibility of the over-limit message actually changes, so
		// the dialog is not resized on every query.
		if (shortExceededText.isVisible() != compCapsule.getMaxRowsExceeded()) {
			shortExceededText.setVisible(compCapsule.getMaxRowsExceeded());
			pack();
		}

		// Give the capsule to the multi data model
		((AutoCompMultiModel)multiList.getModel()).setCapsule(compCapsule);
		((AutoCompMultiModel)multiList.getModel()).capsuleChanged();

		// If this is a refresh, we should keep the previous choices
		choices = ((AutoCompMultiModel)multiList.getModel()).getChoices();
		// This must run after choices is replaced by the model's list, or the restored rows would
		// be added to the old list.
		copyPreviouslySelectedValuesIntoChoices();

		// Now that we have chosen values, update the compDataModel
		choiceTable.setModel(compDataModel);

		// Update the picking of options select bar with the current range/total
		// values
		if (canContainFilterFields()) {
			// Update the paging panel
			((AutoCompPagingPanel)pagePanel).refreshData(compCapsule.getActualStartingRow(), numResultsPerPage, compCapsule.getRowCount(), compCapsule
					.getTotalRows());

			pack();
		}

		// Code for the column resizing
		TableColumn column = null;

		if (isMulti()) {
			// Column 0 of the multi list is a fixed 32 pixels wide. Its data columns are therefore
			// shifted by one (i + 1) below.
			multiList.getColumnModel().getColumn(0).setPreferredWidth(32);
		}

		int charWidth = AVE_CHAR_WIDTH;
		int totalWidth = 0;

		for (int i = 0; i < choiceTable.getColumnCount(); i++) {

			column = choiceTable.getColumnModel().getColumn(i);
			int maxWidth = compDataModel.getColumnName(i).length();

			// Width is estimated from the header length and at most the first 20 rows. Every cell
			// is assumed to be a String.
			for (int j = 0; j < ROWS_TO_CALCULATE && j < choiceTable.getRowCount(); j++) {
				int stringWidth = ((String)compDataModel.getValueAt(j, i)).length();
				if (stringWidth > maxWidth) {
					maxWidth = stringWidth;
				}
			}

			// This assumes 8 pixels per character, clamped to 80..160. A 30-character value gives
			// 240, which is capped at 160. A 3-character header gives 24, which is raised to 80.
			int columnWidth = maxWidth * charWidth;
			if (columnWidth > 160) {
				columnWidth = 160;
			} else if (columnWidth < 80) {
				columnWidth = 80;
			}

			totalWidth += columnWidth;

			if (i == choiceTable.getColumnCount() - 1) {
				Rectangle rv = getBounds();

				// The last column takes up any space left, so the columns fill the dialog width.
				// For example, widths 100+100 in a 300-wide dialog give the last column 300 - 100
				// = 200.
				if (totalWidth <= rv.width) {
					columnWidth = rv.width - (totalWidth - columnWidth);
					totalWidth = rv.width;
				}
			}

			column.setPreferredWidth(columnWidth + (inc % 2));

			if (isMulti()) {
				// Because of operator precedence, 32 / columnCount is computed first (integer
				// division) and then subtracted. With 3 columns this subtracts 10.
				multiList.getColumnModel().getColumn(i + 1).setPreferredWidth((columnWidth + (inc % 2) - 32 / choiceTable.getColumnCount()));
			}
		}
		// Alternate the widths by one on the next update
		inc++;

		// Auto select the first element in the choiceTable
		if (compDataModel.getRowCount() > 0) {
			// The first row is selected before and after updateTable, since updating the table can
			// clear the selection.
			choiceTable.setRowSelectionInterval(0, 0);
		}

		compDataModel.updateTable();

		// Auto select the first element in the choiceTable
		if (compDataModel.getRowCount() > 0) {
			choiceTable.setRowSelectionInterval(0, 0);
		}

		// The return values are NO_MATCHES = 0, ONE_MATCH = 1 and MANY_MATCHES = 2.
		// WAIT_FOR_ASYNC_RETURN (-999) is returned from executeQuery instead.
		switch (compDataModel.getRowCount()) {
		case 0: // No matches
			cLCommonPanel1.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "ACTF_SHORTEN_AND_REFRESH")
					.getMessage(new String[] { completeText }));
			return NO_MATCHES;
		case 1: // Only one match
			// Code to return off the first value
			// Check if the dialog is visible
			// If it is visible then the code should be executed in the dialog
			// and not here
			if (!dialogVisible) {
				updateTargetField();
			}
			return ONE_MATCH;
		default:
			// Get the index of the row where the exact match on first column
			// exist
			int rowOfExactMatch = AutoCompUtils.checkIfOnlyOneExactMatchExists(compCapsule, completeText);
			// If no exact match exists, return MANY_MATCHES.
			if (rowOfExactMatch == -1) {
				Integer rowCount = new Integer(compCapsule.getRowCount());
				cLCommonPanel1.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "ACTF_CHOICES_RETURNED").getMessage(
						new String[] { rowCount.toString() }));
				return MANY_MATCHES;
			}
			// an exact match exists. Set selection and return ONE_MATCH.
			else {
				choiceTable.setRowSelectionInterval(rowOfExactMatch, rowOfExactMatch);
				// If the dialog is not visible then call update field
				// If the dialog is visible it will be called by the click or
				// enter
				if (!dialogVisible) {
					updateTargetField();
				}

				return ONE_MATCH;

			}
		}
	}

	public boolean loadCapsule(String sql, ValidationContextPacket contextPacket, String compName, String cullText, boolean isUsingProfile,
			Integer validationID, boolean returnAllRows, int startingRow, Map filterFieldMap) {

		String newCullText = null;
		boolean waitForAsyncReturn = false;

		try

		{
			// Parse value for user's first and last name if this is a user field
			// Only parse while the dialog is not showing
			if (isUserAutoComplete && !this.isVisible()) {
				Map userFieldMap = ValidationUtils.parseUserCullText(cullText);

				cullText = (String)userFieldMap.get("CULL_TEXT");
				String firstName = (String)userFieldMap.get("FIRST_NAME");
				String lastName = (String)userFieldMap.get("LAST_NAME");

				// Add first and last name to filter switch fields map
				filterFieldMap.put("FIRST_NAME", new CodeString(firstName, firstName));
				filterFieldMap.put("LAST_NAME", new CodeString(lastName, lastName));

			}

			AutoCompPacket packet =
					new AutoCompPacket(sql, contextPacket, compName, cullText, isUsingProfile, validationID, 0, startingRow,
							returnAllRows ? AUTO_COMPLETE_SHORT_TYPE_MAX_ROWS : numResultsPerPage, filterFieldMap);

			LiteralPreparer lp = getLiteralPreparer();
			packet.setLiteralPreparer(lp);

			if (returnAllRows) {
				// Switch 0 goes with a full request and switch 1 with a paged one. The packet is
				// built with the matching row count above.
				packet.setRowLimiterSwitch(0);
			} else {
				packet.setRowLimiterSwitch(1);
			}

			AutoCompReturnPacket returnPacket = plugin.loadAutoComp(packet);
			waitForAsyncReturn = returnPacket.getWaitForAsynchronousReturn();
			if (!waitForAsyncReturn) {
				compCapsule = returnPacket.getAutoCompCapsule();
			} else {
				compCapsule = null;
			}

		} catch (RemoteException re) {
			// The error is shown from a SwingUtilities.invokeLater Runnable

			Runnable doError = new Runnable() {
				public void run() {
					// The error dialog is shown later on the event thread, so this method returns
					// and leaves the empty-capsule fallback in place.
					CLOptionPane.showMessageDialog(null, re);
				}
			};

			javax.swing.SwingUtilities.invokeLater(doError);

			compCapsule = null;
		} catch (AppException ae) {

			Runnable doAppError = new Runnable() {
				public void run() {
					CLOptionPane.showMessageDialog(null, ae);
				}
			};

			javax.swing.SwingUtilities.invokeLater(doAppError);

			compCapsule = null;
		} finally {
			// When no asynchronous reply is pending, compCapsule is never left null. A failure
			// gives an empty capsule with no rows and no headers.
			if (compCapsule == null && !waitForAsyncReturn) {
				// Just use an empty capsule
				compCapsule = new AutoCompCapsule(new CodeString[0][0], new String[0], compName, cullText, isUsingProfile);
			}
		}

		capsuleLoaded = !waitForAsyncReturn;

		return waitForAsyncReturn;

	}

	private int loadMultipleCapsules(boolean fullRequest, int startingRow, Map filterFieldMap) {

		boolean moreThanOneRowsHaveBeenReturned = false;
		int rowIndexOfExactMatch = -1;

		AutoCompCapsule cachedCapsule = null;
		Hashtable myPrevChoicesHash = new Hashtable();

		// For example, "a;b;c" is queried as "a", "b" and "c" in turn. Entries with exactly one
		// exact match are saved as previous choices. The first entry without one becomes
		// completeText and its result is shown. In multi mode, every entry without an exact match
		// gets a button on the missed-matches panel.
		List subCullText = AutoCompUtils.parseOutSubCullTexts(getCompleteText());

		// Loop over each element in subCullText.
		// The first element without an exact match becomes the completeText.
		for (int i = 0; i < subCullText.size(); i++) {

			// Each call replaces compCapsule, so the result for a non-matching entry has to be
			// cached right away.
			loadCapsule(validationSQL, contextPacket, compName, (String)subCullText.get(i), targetField.isUsingProfile(), validationID, fullRequest,
					startingRow, filterFieldMap);

			rowIndexOfExactMatch = AutoCompUtils.checkIfOnlyOneExactMatchExists(compCapsule, (String)subCullText.get(i));

			// If the returned rows contain an exact match for the cull text,
			// add that row to the previous choices
			if (rowIndexOfExactMatch >= 0) {

				myPrevChoicesHash.put(compCapsule.getCode(rowIndexOfExactMatch, 0), compCapsule.getRowAt(rowIndexOfExactMatch));

			} else if (!moreThanOneRowsHaveBeenReturned) {
				moreThanOneRowsHaveBeenReturned = true;
				cachedCapsule = compCapsule;
				setCompleteText((String)subCullText.get(i));

				if (isMulti())
					missedMatchesPanel.addButton((String)subCullText.get(i));

			} else if (moreThanOneRowsHaveBeenReturned && isMulti()) {
				missedMatchesPanel.addButton((String)subCullText.get(i));
			}
		}

		if (isMulti()) {
			missedMatchesPanel.displayPanel();
			pack();
		}

		addPrevChoices(myPrevChoicesHash);

		// Without a cached capsule, set completeText as the last sub cull text
		if (cachedCapsule != null) {
			// When every entry matched exactly, the last entry's result stays shown and
			// completeText is set to that entry.
			compCapsule = cachedCapsule;
		} else
			setCompleteText((String)subCullText.get(subCullText.size() - 1));

		return updateAfterQuery();

	}

	/**
	 * Removes the listeners added by this dialog before disposing it.
	 */
	public void dispose() {
		//Removes listeners
		if (!canContainFilterFields())
			currentTextField.getDocument().removeDocumentListener(this);
		// This reverses what registerListeners and init attached. Listeners not removed here stay
		// attached to their components.
		currentTextField.removeFocusListener(this);
		choiceTable.removeMouseListener(lMouseAction);
		lMouseAction = null;
		
		removeWindowListener(aSymWindow);
		aSymWindow = null;
		choiceTable.removeFocusListener(acdf);
		multiList.removeFocusListener(acdf);
		
		super.dispose();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("ok")) {
			updateTargetField();
			CLAutoCompDialog_Hide();
		} else if (e.getActionCommand().equals("cancel")) {
			CLAutoCompDialog_WindowClosing();
		} else if (e.getActionCommand().equals("FIND")) {
			performRefresh();
		}
		// For the arrows that move things up and down
		else if (e.getActionCommand().equals("Up")) {
			// Both models are moved with the same indexes, so the visible list and the
			// hidden-choice state stay aligned.
			multiListSelection = multiList.getSelectedRows();
			((AutoCompMultiModel)multiList.getModel()).moveUp(multiListSelection);
			compDataModel.moveUp(multiListSelection);

			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The selection is restored after the models have moved, shifted by one row to
					// follow the moved rows. The Up arrow is enabled only when the top row is not
					// selected, so row - 1 stays at 0 or above.
					multiList.setRowSelectionInterval(multiListSelection[0] - 1, multiListSelection[multiListSelection.length - 1] - 1);
				}
			});
		} else if (e.getActionCommand().equals("Down")) // NOTRANS
		{
			multiListSelection = multiList.getSelectedRows();
			((AutoCompMultiModel)multiList.getModel()).moveDown(multiListSelection);
			compDataModel.moveDown(multiListSelection);

			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					multiList.setRowSelectionInterval(multiListSelection[0] + 1, multiListSelection[multiListSelection.length - 1] + 1);
				}
			});
		} else if (e.getActionCommand().equals("Left")) // NOTRANS
		{
			removeFromMultiList();
			multiList.clearSelection();
		} else if (e.getActionCommand().equals("Right")) // NOTRANS
		{
			addToList();
			choiceTable.clearSelection();
		} else if (e.getActionCommand().equals("View_Log")) // NOTRANS
		{
			showLogURL();
		}
	}

	static class ACDialogMouseAdapter extends MouseAdapter {

		private final CLAutoCompDialog dialog;

		ACDialogMouseAdapter(CLAutoCompDialog dialog) {
			this.dialog = dialog;
		}

		public void mouseReleased(MouseEvent e) {
			if (e.getSource() == dialog.choiceTable) {
				Point p = e.getPoint();

				// Double click on a row
				if (dialog.choiceTable.rowAtPoint(p) != -1 && e.getClickCount() == 2) {
					if (dialog.isMulti()) {
						dialog.addToList();
					}

					else {
						// Update the target field and hide the dialog
						dialog.updateTargetField();
						dialog.CLAutoCompDialog_Hide();
					}
				}
			} else if (e.getSource() == dialog.multiList) {
				if (dialog.isMulti()) {
					Point p = e.getPoint();

					if (dialog.multiList.rowAtPoint(p) != -1 && e.getClickCount() == 2) {

						dialog.removeFromMultiList();
					}
				}
			}
		}
	}

	static class ACDialogFocusAdapter extends FocusAdapter {
		private final CLAutoCompDialog dialog;

		ACDialogFocusAdapter(CLAutoCompDialog dialog) {
			this.dialog = dialog;
		}

		public void focusGained(FocusEvent e) {
			CLTable cltable = null;

			Object object = e.getSource();
			// Only one table keeps a selection at a time. In single mode focus on the multi list
			// leaves the choice table untouched.
			if (object instanceof CLTable) {
				cltable = (CLTable)object;
				if (cltable == dialog.choiceTable) {
					dialog.multiList.clearSelection();
				} else {
					// If in multi-mode, then you can clear the selection of the
					// other table
					if (dialog.isMulti()) {
						dialog.choiceTable.clearSelection();
					}
				}
			}
		}
	}

	/**
	 * Updates the target text field with an exact match
	 */
	public void updateTargetField() {

		try {
			// When the lock cannot be obtained, the field goes back to its last validated value
			// and nothing from the dialog is applied.
			targetField.fireLockRequest(targetField);
		} catch (LockException e) {
			targetField.revertValidatedToDB();
			return;
		}

		// Get the selected rows in the choiceTable
		if (choiceTable != null && compDataModel != null && (!isMulti() || choiceTable.getSelectedRowCount() > 0 || choices.size() > 0)) {

			// Now update the value of the target field
			int[] selections = choiceTable.getSelectedRows();

			boolean rowsSelected = true;
			if (compDataModel.getColumnCount() > 0) {

				// codeVector gets one joined CodeString per column. Chosen items in the multi list
				// take priority over the choice-table selection.
				targetField.codeVector.removeAllElements();

				int i;
				for (i = 0; i < compDataModel.getColumnCount(); i++) {

					// This is only used for multi select stuff
					if (isMulti() && choices.size() > 0) {
						targetField.codeVector.add(i, createCodeStringFromChoicesAtColumn(i));
					} else if (choiceTable.getSelectedRowCount() > 0) {
						targetField.codeVector.add(i, createCodeStringFromChoicesTableAtColumn(i));
					} else {
						rowsSelected = false;
					}
				}
			}

			// This is only used for multi select stuff
			if (isMulti() && choices.size() > 0) {
				targetField.setData(createCodeStringFromChoicesAtColumn(0));
			} else if (choiceTable.getSelectedRowCount() > 0) {
				targetField.setData(createCodeStringFromChoicesTableAtColumn(0));
			} else {
				rowsSelected = false;
			}

			// Validate the field
			targetField.setValidatedToDB(true);

			if (!rowsSelected) {
				targetField.setData(DBConstants.BLANK_CS);
				targetField.setValidatedToDB(false);
			}
		} else {
			targetField.setData(DBConstants.BLANK_CS);
			targetField.setValidatedToDB(false);
		}
	}

	protected List getPrevChoices() {
		return prevChoices;
	}

	public void setPrevChoices(String[] prevChoicesCode, String[] prevChoicesMeaning) {

		prevChoices = new Vector();
		for (int i = 0; i < prevChoicesCode.length; i++) {
			// Entries with an empty code are skipped. The "..." check looks only at the first
			// meaning, so in multi-edit mode a leading "..." skips every entry.
			if (!(targetField.isMultiEditMode() && prevChoicesMeaning[0].equals("...")) && !"".equals(prevChoicesCode[i])) {

				CodeString[] cs = new CodeString[1];
				// Each saved choice is a single-column row.
				// copyPreviouslySelectedValuesIntoChoices widens it once the full data is known.
				cs[0] = new CodeString(prevChoicesMeaning[i], prevChoicesCode[i]);
				prevChoices.add(cs);
			}
		}
	}

	public void setPrevChoices(List prevChoices) {
		this.prevChoices = prevChoices;
	}

	/**
	 * Record the data as previously selected to appear as selected in the
	 * choices list next time the auto completed is used.
	 */

	protected void addPrevChoices(CodeString[] row) {
		if (prevChoices == null)
			prevChoices = new Vector();
		// check for codestring already selected
		for (int i = 0; i < prevChoices.size(); i++) {
			CodeString[] csArray = (CodeString[])prevChoices.get(i);
			// Entries with the same code are stored only once. The stored row is replaced only
			// when the new row has more columns, so a full row is never swapped for a partial one.
			if (csArray[0].getCode().equals(row[0].getCode())) {

				// replace the CodeString only if the new row has more columns

				if (row.length > csArray.length)
					prevChoices.set(i, row);

				return; // no need to add
			}
		}
		prevChoices.add(row);
	}

	protected void addPrevChoices(Hashtable prevChoices) {
		if (this.prevChoices == null)
			this.prevChoices = new Vector();
		Enumeration e = prevChoices.elements();
		while (e.hasMoreElements())
			addPrevChoices((CodeString[])e.nextElement());
	}

	/**
	 * Joins the values at the column of all chosen rows in the multi select
	 * 
	 * @param column -
	 *            The column that is being checked
	 * @return CodeString that corresponds to the values in the multi select
	 *         chooser
	 */
	private CodeString createCodeStringFromChoicesAtColumn(int column) {
		StringBuffer code = new StringBuffer();
		StringBuffer meaning = new StringBuffer();

		for (int i = 0; i < choices.size(); i++) {
			AutoCompCapsule capsule = (AutoCompCapsule)choices.get(i);

			CodeString current = capsule.getCodeStringAt(0, column);
			code.append(current.getCode().toString());
			meaning.append(current.getMeaning().toString());

			if (i != choices.size() - 1) {
				// Values are joined with "#@#". For example, codes A and B become "A#@#B", and
				// meanings are joined the same way in the same order.
				code.append("#@#");
				meaning.append("#@#");
			}
		}

		return new CodeString(meaning.toString(), code.toString());
	}

	/**
	 * Joins the values at the column of the rows selected in the choice table
	 * 
	 * @param column -
	 *            Column being used to choose from
	 */
	private CodeString createCodeStringFromChoicesTableAtColumn(int column) {
		StringBuffer code = new StringBuffer();
		StringBuffer meaning = new StringBuffer();
		int[] selections = choiceTable.getSelectedRows();

		for (int i = 0; i < selections.length; i++) {
			CodeString current = compDataModel.getCodeString(selections[i], column);

			code.append(current.getCode().toString());
			meaning.append(current.getMeaning().toString());

			if (i != selections.length - 1) {
				code.append("#@#");
				meaning.append("#@#");
			}
		}

		return new CodeString(meaning.toString(), code.toString());
	}

	public void setVisible(boolean visible) {
		// If a command has been selected in the dialog and succesfully
		// validated, the dialog should be packed
		if (visible && commandValidatedFlag) {
			pack();
		}

		dialogVisible = visible;
		// Hide the log button along with the dialog
		if (!visible)
			setLogButtonVisible(false);
		super.setVisible(visible);
	}

	class TableSelectionListener implements CLTableSelectionListener {
		public void selectionChanged(ListSelectionEvent event) {
			if (isMulti()) {
				multiListActionPerformed();
			}
			acListActionPerformed();
		}
	}

	public void acListActionPerformed() {
		if (choiceTable.getSelectedRowCount() > 0) {
			acStateManager.setState(SELECTION);
		} else {
			acStateManager.setState(NO_SELECTION);
		}
	}

	public void multiListActionPerformed() {
		int rowCount = multiList.getRowCount();

		if (rowCount > 0 && multiList.getSelectedRowCount() > 0) {
			// If there is not at least one selected then don't do anything!
			int[] selectedRows = multiList.getSelectedRows();

			// If and only if at the top then the top is selected
			if (selectedRows[0] == 0) {
				// If the bottom is selected as well
				if (selectedRows[selectedRows.length - 1] == rowCount - 1) {
					stateManager.setState(MULTI_SINGLE);
				} else {
					stateManager.setState(MULTI_TOP);
				}
			} else if (selectedRows[selectedRows.length - 1] == rowCount - 1) {
				stateManager.setState(MULTI_BOTTOM);
			} else {
				stateManager.setState(MULTI_SELECT);
			}
		} else {
			stateManager.setState(MULTI_NO_SELECT);
		}
	}

	public boolean isMulti() {
		return targetField.isMulti();
	}

	public void setCommandValidatedFlag(boolean flag) {
		commandValidatedFlag = flag;
	}

	/**
	 * The purpose of this method, is to convert the selections stored in
	 * 'selectedRows', which are the result of a getsSelectedRows() call on the
	 * AutoCompDataModel, back to the global index values.
	 */
	public int[] getVisibleSelectionsFromDataModel(int[] selectedRows) {
		List visibleIndexes = compDataModel.getListOfVisibleAbsoluteIndexes();
		int actualStartRow = compDataModel.getCapsule().getActualStartingRow();
		int[] tmp = new int[selectedRows.length];
		for (int i = 0; i < selectedRows.length; i++) {
			// This converts a table row into a 1-based position within the current page. For
			// example, visible indexes [5, 7, 9], an actual start of 5 and selection [1] give 7 -
			// 5 + 1 = 3.
			tmp[i] = ((Integer)visibleIndexes.get(selectedRows[i])).intValue() - actualStartRow + 1;
		}

		return tmp;
	}

	public void addToList() {
		// If the choiceTable and the copDataModel have not been setup, 
		// then this should return
		if (choiceTable == null || compDataModel == null) {
			return;
		}

		// The array that keeps track of the selection
		int[] selections = choiceTable.getSelectedRows();
		// In contains mode or while filtered, table rows are passed through unchanged. Otherwise
		// they are mapped through the visible-index list first.
		int[] absoluteSelections = isContainsValidation || compDataModel.isFiltered() ? selections : getVisibleSelectionsFromDataModel(selections);

		// Check if there is a selection in the choiceTable and 
		// if there is at least one row in the compDataModel
		if (choiceTable.getSelectedRowCount() > 0 && compDataModel.getRowCount() > 0) {
			// Loop through the selections
			for (int i = 0; i < selections.length; i++) {

				// Add the choice to the underlying data model
				((AutoCompMultiModel)multiList.getModel()).addChoice(absoluteSelections[i]);

				// Hide the chosen row in the choice table
				compDataModel.addToHiddenChoices(selections[i]);
			}

			// Update the arrow states for the multi list selection
			multiListActionPerformed();

			// resets the count o the rows based on the new information
			compDataModel.setupVisibleChoices();
			compDataModel.fireTableDataChanged();
		}
	}

	public void removeFromMultiList() {
		// Get the list of indexes that possess the selection
		int[] selections = multiList.getSelectedRows();

		((AutoCompMultiModel)multiList.getModel()).removeFromList(selections);
		compDataModel.removeFromHiddenChoices(selections);

		// Make sure to keep the multiList table selected if possible
		if (multiList.getRowCount() > 0 && selections != null && selections.length > 0) {
			// When the removed rows were at the end, the selection moves to the new last row so
			// the arrows stay usable.
			if (selections[0] < 0 || selections[0] >= multiList.getRowCount()) {
				selections[0] = multiList.getRowCount() - 1;
			}

			multiList.setRowSelectionInterval(selections[0], selections[0]);
		}

		// Run the multiListActionPerformed
		multiListActionPerformed();

		// resets the count o the rows based on the new information
		compDataModel.setupVisibleChoices();
		compDataModel.fireTableDataChanged();
	}

	// Shows or hides the View Log button, widening or narrowing the dialog by
	// the button width
	public void setLogButtonVisible(boolean visible) {
		Dimension d = getSize();

		// The flag keeps the dialog from being widened or narrowed twice. The width changes by a
		// fixed 100 pixels.
		if (visible && !logButtonVisible) {
			setSize(d.width + 100, d.height);
			logButton.setVisible(true);
			logButtonVisible = true;
			validate();
		} else if (!visible && logButtonVisible) {
			setSize(d.width - 100, d.height);
			logButtonVisible = false;
			logButton.setVisible(false);
		}

	}

	/**
	 * Sets the batch ID used to look up the validation log.
	 */

	public void setBatchID(Integer batchID) {
		this.batchID = batchID;
	}

	public void checkAndPerformFullRefresh() {
		// When the typed text no longer contains the cull text the data was loaded with, local
		// filtering cannot help, so the query is run again from scratch. For example, the data was
		// loaded for "ab" and the user now types "x".
		if (currentTextField.getText().toUpperCase().indexOf(compDataModel.getOriginalCullText().toUpperCase()) == -1) {
			// The field is disabled while the synchronous refresh runs. Both texts are cleared
			// first, so the server is asked with an empty cull text.
			currentTextField.setEnabled(false);
			completeText = "";
			cullText = "";

			performRefresh(true);

			currentTextField.setEnabled(true);
		}

	}

	public void changedUpdate(DocumentEvent e) {

		// Before the first capsule has loaded, keystrokes do not filter the table.
		if (capsuleLoaded) {
			checkAndPerformFullRefresh();
			compDataModel.setCullText(currentTextField.getText().toUpperCase(), isContainsValidation);
		}

		if (choiceTable.getRowCount() > 0) {
			choiceTable.setRowSelectionInterval(0, 0);
		}

		// Sets it correctly
		choiceTable.valueChanged(new ListSelectionEvent(choiceTable, 0, 0, false));
	}

	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	static class SymWindow extends WindowAdapter {

		private final CLAutoCompDialog dialog;

		SymWindow(CLAutoCompDialog dialog) {
			this.dialog = dialog;
		}

		public void windowClosing(WindowEvent event) {
			dialog.CLAutoCompDialog_WindowClosing();
		}

		public void windowActivated(WindowEvent event) {
			dialog.currentTextField.requestFocus();
		}
	}

	void CLAutoCompDialog_WindowClosing() {
		// With cleanIconClick set, closing restores the last validated value. Otherwise the field
		// is marked as not validated.
		if (cleanIconClick)
			targetField.revertValidatedToDB();
		else
			targetField.revertToNotValidated();

		CLAutoCompDialog_Hide();
	}

	public void setCleanIconClick(boolean b) {
		cleanIconClick = b;
	}

	void CLAutoCompDialog_Hide() {
		// capsuleLoaded is reset so that typing after reopening does not filter stale data.
		capsuleLoaded = false;
		CLAutoCompTextField.releasePress();

		javax.swing.SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				// Focus goes back to the field after the dialog has hidden, not while it is still
				// closing.
				targetField.requestFocus();
			}
		});
		setVisible(false);
	}

	public void focusGained(FocusEvent e) {
		// Moves the caret to the end of the text without selecting anything.
		currentTextField.setSelectionEnd(currentTextField.getDocument().getLength());
		currentTextField.setSelectionStart(currentTextField.getDocument().getLength());
	}

	public void focusLost(FocusEvent e) {
	}

	public void serverNotify(ServerEvent serverEvent) {

		// The listener is removed first, so each registration handles exactly one callback.
		SessionManager.removeServerEventListener("CMD_VALIDATION_CALLBACK", this);

		final CmdValidationReturnPacket packet = (CmdValidationReturnPacket)serverEvent.getArg();
		final AutoCompCapsule data = packet.getAutoCompCapsule();
		Integer bID = packet.getBatchID();
		if (bID != null) {
			setBatchID(packet.getBatchID());
		}

		if (data != null) {

			setCompCapsule(data);
			setCapsuleLoaded(true);
			updateAfterQuery();
			setBatchID(packet.getBatchID());

			targetField.setBusy(false);

			if (isShortType) {
				compDataModel.setCullText(currentTextField.getText().toUpperCase(), isContainsValidation);
			}

			// This path handles a callback that arrives outside a user refresh. With zero or
			// several rows the dialog opens over the field. With exactly one row, a synthetic TAB
			// press lets the field move on as though the value had been accepted.
			if (!refreshUnderway && compCapsule.getRowCount() != 1) {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Place the dialog in the center
						setSize(targetField.getDialogDimension());
						centerAboveParent();
						setLogButtonVisible(true);
						currentTextField.requestFocus();
						setVisible(true);

						// Since the dialog is modal, setVisible(true) blocks until the user closes
						// it, and dispose runs after that.
						dispose();
					}
				});
			} else if (!refreshUnderway && compCapsule.getRowCount() == 1) {

				CLAutoCompTextField.releasePress();
				targetField.processKeyEvent(new KeyEvent(this, java.awt.event.KeyEvent.KEY_PRESSED, 0L, 0, java.awt.event.KeyEvent.VK_TAB));
				dispose();
			}
			refreshUnderway = false;

		} else {

			// Set to not busy on any error as well
			targetField.setBusy(false);
			refreshUnderway = false;

			if (packet.getErrorMessage() != null) {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Option 0 is the first button, which opens the validation log.
						if (CLOptionPane.showConfirmDialog(null, packet.getErrorMessage() + VIEW_LOG, ResourceUtil.getValue("KNTA_Resources",
								"SELECT_AN_OPTION_DIALOG_TITLE.TXT"), 0) == 0) {
							showLogURL();
						}
					}
				});

				CLAutoCompTextField.releasePress();
				dispose();
			} else {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (CLOptionPane.showConfirmDialog(null, ResourceUtil
								.getMessage("KNTA_Messages", "CMD_DID_NOT_RETURN_OUTPUT")
								+ VIEW_LOG, ResourceUtil.getValue("KNTA_Resources", "SELECT_AN_OPTION_DIALOG_TITLE.TXT"), 0) == 0) {
							showLogURL();
						}
					}
				});

				CLAutoCompTextField.releasePress();
				dispose();
			}
		}
	}

	public void printReturnedData(AutoCompCapsule data) {

		String[] headers = data.getHeaders();
		int i = 0;
		int column = 0;
		for (i = 0; i < headers.length; i++) {
		}
		for (column = 0; column < data.getColumnCount(); column++) {
		}
		for (i = 0; i < data.getRowCount(); i++) {

			for (int j = 0; j < data.getColumnCount(); j++) {
			}
		}

	}

	public void showLogURL() {
		String url = null;

		try {
			url = plugin.getValidationLogURL(targetField.isUsingProfile(), compName, validationID, batchID);
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
		} catch (RemoteException e) {
			CLOptionPane.showMessageDialog(this, e);
		}

		// Both a null URL and an empty URL show the "no log available" message.
		if (url != null && !url.equals("")) {
			try {
				SessionManager.showURL(url, VAL_LOGS);
			} catch (AppException e) {
				CLOptionPane.showMessageDialog(this, e);
			}
		} else {
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "NO_VAL_LOG_AVAILABLE").getMessage());
		}
	}

	public void setLiteralPreparer(LiteralPreparer lp) {
		literalPreparer = lp;
	}

	public LiteralPreparer getLiteralPreparer() {
		return literalPreparer;
	}

	/**
	 * Only the exact code "LONG" turns on filter fields and paging.
	 */
	public boolean canContainFilterFields() {
		return "LONG".equals(listLengthCode);
	}

	public Map getFilterFieldMap() throws InvalidDataException {
		Map filterFieldMap = null;
		// Short types always get an empty, writable map, so loadCapsule can add the user name
		// fields to it.
		if (canContainFilterFields())
			filterFieldMap = ((AutoCompFilterPanel)textPanel).gatherFilterFields();
		else
			filterFieldMap = new HashMap();

		return filterFieldMap;
	}

	// Variables declaration
	int availableListCursor = 0;

	int selectedListCursor = 0;

	// Label next to the text field
	CLLabel currentLabelName;

	// Text field the cull text is typed into
	CLTextField currentTextField;

	CLScrollPane availableScrollPane;

	CLScrollPane multiScrollPane;

	CLTable choiceTable;

	// Window listener
	SymWindow aSymWindow;

	// Double click listener for the tables
	ACDialogMouseAdapter lMouseAction;

	// Focus listener for the tables
	private ACDialogFocusAdapter acdf;

	// The initial dimensions the dialog is to open
	private static final int STANDARD_DIM_WIDTH = ResourceUtil.getValueAsInt("KNTA_Resources", "AC_DIALOG_WIDTH.NUM");

	private static final int STANDARD_DIM_HEIGHT = ResourceUtil.getValueAsInt("KNTA_Resources", "AC_DIALOG_HEIGHT.NUM");

	public static final Dimension STANDARD_DIM = new Dimension(STANDARD_DIM_WIDTH, STANDARD_DIM_HEIGHT);

	public static final int MULTI_WIDTH = ResourceUtil.getValueAsInt("KNTA_Resources", "AC_MULTI_DIALOG_WIDTH.NUM");

	// Used in calculating the column width
	private static final int AVE_CHAR_WIDTH = 8;

	private static final int ROWS_TO_CALCULATE = 20;

	// This tells you which individual arrows are needed and which are not
	private StateManager stateManager;

	private StateManager acStateManager;

	// Holds the items that have already been selected
	public CLTable multiList;

	// Formatting variables
	public CLPanel bottomPanel;

	public CLPanel topPanel;

	// Multi-Select stuff
	public CLScrollArrows seqScrollArrows;

	public CLScrollArrows choiceArrows;

	// This holds all of the selected objects from the full list
	public List choices;

	public CLScrollPane choicesScrollPane;

	// This is the data model underlieing the multiList that is selected above
	public AutoCompMultiModel choiceModel;

	// Button for viewing log file
	public CLButton logButton;

	// Informs the user that the rows returned have exceeded the maximum
	private CLTextArea shortExceededText;

	private static final int INVALID_ROW = -1;

	// The States of the MULTI Access for CLAutoCompDialog
	static final int NO_MULTI = 0;

	static final int MULTI_NO_SELECT = 1;

	static final int MULTI_TOP = 2;

	static final int MULTI_BOTTOM = 3;

	static final int MULTI_SELECT = 4;

	static final int MULTI_SINGLE = 5;

	// The States of the Autocomplete Dialog table, this just allowes the right arror button to turn on and off
	static final int NO_SELECTION = 0;

	static final int SELECTION = 1;

	public boolean capsuleLoaded;

	// Return values for executequery
	public static final int MANY_MATCHES = 2;

	public static final int ONE_MATCH = 1;

	public static final int NO_MATCHES = 0;

	/**
	 * This is a sentinel value outside the match codes 0..2, meaning the result will come later
	 * through serverNotify.
	 */
	public static final int WAIT_FOR_ASYNC_RETURN = -999;

	private boolean commandValidatedFlag = false;

	// Global variable to store selection values
	public int selection = INVALID_ROW;

	// Gets sub-components of this adjusted (i.e. added to panel)
	boolean fComponentsAdjusted = false;

	private String cullTextPrompt;

	private String cullText;

	private String completeText;

	// contains the capsule currently in the autocomplete warning message
	private AutoCompCapsule compCapsuleInWarning;

	private String compName;

	private Integer validationID;

	public CLAutoCompTextField targetField;

	// Used to determine if we should use the long auto-complete
	private String listLengthCode;

	// Used to determine if we should use short or long auto-complete
	private boolean isShortType;

	// Used to determine if we should user startswith behavior or contains behavior to filter our data
	private boolean isContainsValidation;

	// Number of results per page for long type
	private int numResultsPerPage;

	// Is this a User field (can do first/last parsing)
	private boolean isUserAutoComplete;

	public AutoCompDataModel compDataModel;

	public AutoCompCapsule compCapsule;

	private RemoteBasePlugin plugin;

	protected String validationSQL;

	protected ValidationContextPacket contextPacket;

	protected static final String VAL_LOGS = "VAL_LOGS";

	protected static final String VIEW_LOG = ResourceUtil.getValue("KNTA_Resources", "VIEW_LOG_INQUIRY_STRING.TXT");

	protected boolean logButtonVisible = false;

	// Batch ID in a CmdValidtion reutrn Packet
	protected Integer batchID;

	// Set while a refresh started by performRefresh is underway
	protected boolean refreshUnderway = false;

	ComponentFactory componentFactory;

	private boolean dialogVisible = false;

	// Store the previous choices
	private List prevChoices = null;

	private boolean cleanIconClick = false;

	// Literal preparer passed with the auto complete packet
	protected LiteralPreparer literalPreparer = null;

	// Rows selected in the multi list when moving them up or down
	private int[] multiListSelection;

	// support for ordering the values
	private boolean useSortableModel;
}
