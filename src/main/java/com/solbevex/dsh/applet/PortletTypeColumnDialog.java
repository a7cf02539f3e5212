/*
 * Provides the panel, hosted in a CLDialogPane, for adding or editing one display column of a
 * portlet type. The constructor builds the form from the display-column data and layout maps and
 * adds its own tooltip, hyperlink and width widgets. It wires a five-state StateManager, fills the
 * alias dropdowns from the shared column collection and populates the form, all while the loading
 * flag keeps actionPerformed quiet. Save and OK call validateData, then gather, which copies the
 * form into the PortletTypeColumn. updateCollections then adds, updates or removes the matching
 * entry in the default-displayed PortletColumnSet, and the parent panel is refreshed. The
 * remaining character width is worked out from the parent panel's totals, minus the width being
 * entered.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanProvider;
import com.solbevex.core.arch.oji.PropertyValidationException;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.OJIComponentConstructor;
import com.solbevex.core.gui.OJIComponentSet;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dsh.bean.PortletColumn;
import com.solbevex.dsh.bean.PortletColumnSet;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeColumn;
import com.solbevex.dsh.util.PortletClientUtils;
import com.solbevex.dsh.util.PortletTypeConstants;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingConstants;

/**
 * Serves two kinds of parent: a PortletTypeDisplayColumnPanel or a PortletTypeSelectFromPanel.
 * Several methods cast any parent that is not the first kind to the second, so the parent must be
 * one of these two. States 0 and 4 are treated as read-only throughout, 1 as adding a new column,
 * and 2 and 3 as editing an existing one.
 */
public class PortletTypeColumnDialog 
    extends CLCommonPanel 
    implements CLAutoLockingListener, ActionListener, BizBeanProvider, CLUnlocking, com.solbevex.core.gui.CLListeningTFListener, java.awt.event.FocusListener {

    /**
     * Save-button captions chosen by setupButtons from the initial state: ADD for a new column,
     * APPLY otherwise.
     */
    protected static final String APPLY = ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT");
    protected static final String ADD = ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT");

    /**
     * Last prompt text that the maximized prompt was kept in step with; setMaxPrompt copies a new
     * prompt across only while the maximized prompt still equals this value.
     */
    String oldPrompt = "";
    /**
     * Last character width copied into the truncate length ("max chars displayed"); null means no
     * such link is being tracked, and setMaxCharsDisplayed then copies only into an empty truncate
     * length.
     */
    Integer oldColWidth = null;

    protected CLUnlockingListener unlistener;
    protected CLAutoLockingListener listener;
    /**
     * True while the form is filled from code (constructor, remainingAddColumnCalls).
     * actionPerformed returns at once, and getAvailableWidth uses the bean's stored width instead
     * of the field.
     */
    protected boolean loading;

    protected OJIComponentSet componentSet;
    /**
     * The column being edited; null for a new column until addColumn picks the bean whose alias
     * was chosen.
     */
    protected PortletTypeColumn column;
    /**
     * Every column of the portlet type; feeds the dropdowns and alias table, and gather clears the
     * default-order flag on all but the saved one.
     */
    protected BizBeanCollection columns;
    /**
     * Columns shown by default; updateCollections adds, updates or removes entries here, and
     * getAvailableWidth sums their widths for the select-from case.
     */
    protected PortletColumnSet defaultDisplayedColumns;
    /**
     * Shared counter array: updateCollections pre-increments sequence[0] to number each new
     * PortletColumn, and the caller holding the same array sees the bumped value.
     */
    protected int[] sequence;

    protected boolean validationError = false;
    protected StateManager stateManager;
    /**
     * Delegate behind every CLUnlocking method of this class.
     */
    CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();
    public static final int NO_ID = -1;
    /**
     * Parent panel; decides available-width math, save-button visibility, cancel behaviour and
     * whether the parent is refreshed after a save.
     */
    protected CLPanel columnPanel;

    /**
     * ACTION COMMANDS go here
     */
    protected String ACTION_VIEW_FULL_QUERY = "View Full Query";

    /**
     * PANES go here
     */
    public CLDialogPane dialogPane = new CLDialogPane(false);

    /**
     * COMPONENTS go here
     */
    protected com.solbevex.core.gui.beans.CLLabel availableWidthLabel;
    /**
     * Built in setupGUI rather than taken from the component set, and placed in the "Available
     * Width Value" placeholder panel; setAvailableWidth rewrites its text.
     */
    protected com.solbevex.core.gui.beans.CLLabel availableWidthValue;
    protected com.solbevex.core.gui.beans.CLPanel availableWidthPanel;
    protected com.solbevex.core.gui.beans.CLLabel aliasLabel;
    protected com.solbevex.core.gui.beans.CLComboBox aliasCB;
    protected com.solbevex.core.gui.beans.CLLabel defaultOrderByLabel;
    protected com.solbevex.core.gui.beans.CLYesNoBG defaultOrderByYN;
    protected com.solbevex.core.gui.beans.CLLabel tooltipsLabel;
    protected com.solbevex.core.gui.beans.CLYesNoBG tooltipsYN;
    protected com.solbevex.core.gui.beans.CLLabel tooltipsColumnLabel;
    protected com.solbevex.core.gui.beans.CLComboBox tooltipsColumnCB;
    protected com.solbevex.core.gui.beans.CLPanel tooltipsPanel;
    protected com.solbevex.core.gui.beans.CLPanel hyperlinkPanel;
    protected com.solbevex.core.gui.beans.CLPanel entityPanel;
    protected com.solbevex.core.gui.beans.CLLabel hyperlinkLabel;
    protected com.solbevex.core.gui.beans.CLLabel hyperlinkTypeLabel;
    protected com.solbevex.core.gui.beans.CLLabel entityIDLabel;
    protected com.solbevex.core.gui.beans.CLLabel customLinkLabel;
    protected com.solbevex.core.gui.beans.CLYesNoBG hyperlinkYN;
    protected com.solbevex.core.gui.beans.CLComboBox hyperlinkCB;
    protected com.solbevex.core.gui.beans.CLComboBox entityIDCB;
    protected com.solbevex.core.gui.beans.CLTextField customLinkTF;
    /**
     * Groups the three display-type radio buttons so that just one is selected; the choice drives
     * updateFlags, updateCollections and getAvailableWidth.
     */
    protected com.solbevex.core.gui.beans.CLCheckboxGroup displayTypeGroup;
    protected com.solbevex.core.gui.beans.CLRadioButton displayable;
    protected com.solbevex.core.gui.beans.CLRadioButton defaultDisplayed;
    protected com.solbevex.core.gui.beans.CLRadioButton requiredDisplayed;
    /**
     * The "Hyperlink" placeholder from the layout, filled with the hyperlink and entity sub-panels
     * stacked in a two-row grid.
     */
    protected com.solbevex.core.gui.beans.CLPanel newPanel;
    protected com.solbevex.core.gui.beans.CLButton viewFullQueryButton; 

    /**
     * COMPONENT EVENTS go here
     */
    public static final String ALIAS_CB_CHANGED = "Alias_Changed";
    /**
     * Action commands set in registerListeners and compared in actionPerformed; only their
     * equality matters, not their text.
     */
    public static final String TOOLTIP_YN_CHANGED = "Tooltip_Changed";
    public static final String HYPERLINK_YN_CHANGED = "Hyperlink_YN_Changed";
    public static final String HYPERLINK_CB_CHANGED = "Hyperlink_CB_Changed";
    public static final String USER_SORT_BY_CHANGED = "User_Sort_By_Changed";
    public static final String DEFAULT_YN_CHANGED = "Defualt_YN_Changed";

    /**
     * OTHER GLOBAL data goes here
     */
    protected Hashtable aliasToColumnHash;
    /**
     * Computed once in the constructor; when true, choosing Yes for default order-by shows a
     * warning.
     */
    protected boolean defaultOrderByExists;
    /**
     * When set, showDialog runs the cancel path instead of showing the dialog.
     */
    protected boolean isCancel = false;
    /**
     * Alias to preselect for a PortletTypeSelectFromPanel parent; setDefaults puts it into the
     * alias combo.
     */
    protected String columnAlias = null;
    /**
     * Cached by getLayoutMap so that setupGUI and any later call share one map.
     */
    protected BizBeanLayoutMap layoutMap = null;

    /**
     * Fixed dialog height passed to showDialogPane; the width comes from a resource value.
     */
    public static final int HEIGHT = 580;
    /**
     * Pixel widths that gather sets for summary and percentage-bar columns instead of deriving
     * them from the character width.
     */
    public static final int SUMMARY_PIXEL_WIDTH = 12;
    public static final int PERCENTAGE_PIXEL_WIDTH = 165;
    /**
     * Column-type code that setDefaults gives a new column; setMaxCharsDisplayed treats it like
     * VARCHAR or blank.
     */
    public static final String NONE_TEXT = "None";
    
    /**
     * Starting character width for a new column, reduced by setDefaults when less width is
     * available.
     */
    public static final int DEFAULT_CHAR_WIDTH = 10;
    
    /**
     * Placeholder text put into the custom-link field when the CUSTOM hyperlink type is chosen.
     */
    public static final String ENTITY_ID_TOKEN = "[DSH.PRT.ENTITY_ID]";

    /**
     * New-column form: no bean and initial state 1, with an alias to preselect for a select-from
     * parent.
     */
    public PortletTypeColumnDialog(CLPanel panel, BizBeanCollection portletTypeColumns, PortletColumnSet portletColumns, int[] sequence, String columnAlias) {
        this(panel, null, portletTypeColumns, portletColumns, sequence, 1, columnAlias);
    }
    
    /**
     * Edit form for an existing column with no preselected alias.
     */
    public PortletTypeColumnDialog(CLPanel panel, PortletTypeColumn column, BizBeanCollection columns, PortletColumnSet portletColumns, int[] sequence, int state) {
    	this(panel, column, columns, portletColumns, sequence, state, null);
    }

    /**
     * Step order matters. The component set must exist before the state manager wraps it. The
     * state must be set before setupDropdowns reads it. Combos and the alias table must be filled
     * before populate selects values and calls setAliasFields. Listeners are registered before
     * populate, but loading keeps them from reacting.
     */
    public PortletTypeColumnDialog(CLPanel panel, PortletTypeColumn column, BizBeanCollection columns, PortletColumnSet portletColumns, int[] sequence, int state, String columnAlias) {
        this.column = column;
        this.columns = columns;
        this.defaultDisplayedColumns = portletColumns;
        this.sequence=sequence;
        this.columnPanel=panel;
        this.columnAlias = columnAlias;
        // Keeps actionPerformed inert, and makes getAvailableWidth use the stored width while the
        // form is built.
        setLoading(true);
        setupGUI();
        setupStateManager();
        setState(state);
        dialogPane.setPluginPanel(this);
        dialogPane.setAlternatePanel(this);
        getOkButton().setDefaultCapable(true);
        dialogPane.setDefaultButton(getOkButton());
        setupButtons(state);
        setupDropdowns();
        setupAliasHashtable();
        // Snapshot taken before populate; it does not change while the dialog stays open.
        this.defaultOrderByExists = defaultOrderByExists();
        registerListeners();
        // A null column takes the setDefaults path; a bean fills the form from its values.
        populate(column);
        // Seeds the prompt and width links from the loaded values, so later edits keep the
        // maximized prompt and truncate length in step while they still match.
        if (column != null) {
        	setOldPrompt();
        	oldColWidth = column.getCharacterWidth();
        }
        // Read-only states keep every dependent control as the state left it; only editable states
        // get the enable/required rules.
        if (state != 0 && state != 4) { 
            setupFields();
        }
        setLoading(false);

    }

    /**
     * Plain setter of the flag that mutes actionPerformed and changes getAvailableWidth.
     */
    public void setLoading(boolean b) {

        this.loading = b;

    }

    /**
     * Builds the map-driven components, then adds the widgets the maps lack (available width,
     * tooltips, hyperlink, entity link and the query button) into placeholder panels found by
     * label. Called from the constructor after column, columns and columnPanel are set, because
     * getAvailableWidth runs here.
     */
    protected void setupGUI() {
        // The component set reports to this panel as layout owner and as listener; unlistener is
        // still unassigned here.
        this.componentSet = OJIComponentConstructor.construct(getDataMap(),getLayoutMap(),this,unlistener,this,this);
        componentSet.setup();
        aliasLabel = (CLLabel)componentSet.getComponentByLabel("Alias Label");
        aliasCB = (com.solbevex.core.gui.beans.CLComboBox)componentSet.getComponentByLabel("Alias Field");
        // Auto-locking makes an edit in this combo call this dialog's requestLock, which moves a
        // clean form to dirty and asks the parent for its lock.
        aliasCB.setAutoLockingEnabled(true);
        aliasCB.addAutoLockingListener(this);
        aliasLabel.setData(ResourceUtil.getValue("KNTA_Resources","COLUMN_ALIAS_PROMPT.TXT"));
        aliasLabel.setLabelFor(aliasCB);
        aliasLabel.setRequired(true);
        // The required-field message uses the label text with its colons removed.
        aliasCB.setRequired(true, StringUtils.removeString(aliasLabel.getText(), ":"));

        setupDisplayTypeGroup();
        
        availableWidthLabel = (CLLabel)componentSet.getComponentByLabel("Available Width Label");
        availableWidthPanel = (CLPanel)componentSet.getComponentByLabel("Available Width Value");
        // First width figure, computed while loading is still true, so an existing column's stored
        // width is used.
        availableWidthValue = new com.solbevex.core.gui.beans.CLLabel(getAvailableWidth().toString());
        availableWidthValue.setHorizontalAlignment(SwingConstants.LEFT);
        
        availableWidthLabel.setData(ResourceUtil.getValue("KNTA_Resources","AVAILABLE_WIDTH_LABEL.TXT"));
        availableWidthPanel.setLayout(new java.awt.GridBagLayout());
        LayoutConstructor availableWidthLayout = new LayoutConstructor(availableWidthPanel);
        availableWidthLayout.add(availableWidthValue,0,1,1,1.0,0.0,119,110);
        
        defaultOrderByLabel = (CLLabel)componentSet.getComponentByLabel("Default Order By Label");
        defaultOrderByLabel.setData(ResourceUtil.getValue("KNTA_Resources","DEFAULT_SORT_BY_PROMPT.TXT"));
        defaultOrderByYN = (CLYesNoBG)componentSet.getComponentByLabel("Default Order By Flag");

        tooltipsLabel = new com.solbevex.core.gui.beans.CLLabel(ResourceUtil.getValue("KNTA_Resources","TOOL_TIPS_PROMPT.TXT"));
        tooltipsYN = new com.solbevex.core.gui.beans.CLYesNoBG();
        tooltipsYN.setAutoLockingEnabled(true);
        tooltipsYN.addAutoLockingListener(this);
        tooltipsColumnLabel = new com.solbevex.core.gui.beans.CLLabel(ResourceUtil.getValue("KNTA_Resources","TOOL_TIPS_COLUMN_PROMPT.TXT"));
        tooltipsColumnCB = new com.solbevex.core.gui.beans.CLComboBox();
        tooltipsColumnCB.setAutoLockingEnabled(true);
        tooltipsColumnCB.addAutoLockingListener(this);
        // The layout map supplies only an empty "Tooltips" panel; its contents are laid out here
        // by hand.
        tooltipsPanel = (CLPanel)componentSet.getComponentByLabel("Tooltips");
        tooltipsPanel.setLayout(new java.awt.GridBagLayout());
        tooltipsPanel.setBevelStyle(5);
        tooltipsLabel.setLabelFor(tooltipsYN);
        LayoutConstructor tooltipsLayout = new LayoutConstructor(tooltipsPanel);
        tooltipsLayout.add(tooltipsLabel,0,1,1,0.0,0.0,101,110);
        tooltipsLayout.add(tooltipsYN,1,1,3,1.0,0.0,119,104);
        tooltipsLayout.add(tooltipsColumnLabel,0,2,1,0.0,0.0,101,110);
        tooltipsLayout.add(tooltipsColumnCB,1,2,3,1.0,0.0,119,104);
        
        hyperlinkPanel = new com.solbevex.core.gui.beans.CLPanel();
        entityPanel = new com.solbevex.core.gui.beans.CLPanel();
        hyperlinkLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources","HYPERLINK_PROMPT.TXT"));
        hyperlinkTypeLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources","HYPERLINK_TYPE_PROMPT.TXT"));
        entityIDLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources","ENTITY_ID_COLUMN_PROMPT.TXT"));
        customLinkLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources","CUSTOM_HYPERLINK_PROMPT.TXT"));
        hyperlinkYN = new com.solbevex.core.gui.beans.CLYesNoBG();
        hyperlinkYN.setAutoLockingEnabled(true);
        hyperlinkYN.addAutoLockingListener(this);
        hyperlinkCB = new com.solbevex.core.gui.beans.CLComboBox();
        hyperlinkCB.setAutoLockingEnabled(true);
        hyperlinkCB.addAutoLockingListener(this);
        entityIDCB = new com.solbevex.core.gui.beans.CLComboBox();
        entityIDCB.setAutoLockingEnabled(true);
        entityIDCB.addAutoLockingListener(this);
        customLinkTF = new com.solbevex.core.gui.beans.CLTextField();
        customLinkTF.setAutoLockingEnabled(true);
        customLinkTF.addAutoLockingListener(this);
        hyperlinkPanel.setLayout(new java.awt.GridBagLayout());
        hyperlinkPanel.setBevelStyle(5);
        entityPanel.setLayout(new java.awt.GridBagLayout());
        entityPanel.setBevelStyle(5);
        hyperlinkLabel.setLabelFor(hyperlinkYN);
        hyperlinkTypeLabel.setLabelFor(hyperlinkCB);
        entityIDLabel.setLabelFor(entityIDCB);
        customLinkLabel.setLabelFor(customLinkTF);
        // Gives the hyperlink-type combo an ID so ValidationManager can load its settings and
        // list; it stays optional because the hyperlink flag decides whether a type is needed.
        hyperlinkCB.setComponentID("ClDfDgHyperlinkType");
        hyperlinkCB.setRequired(false);
        com.solbevex.core.client.ValidationManager.load(hyperlinkCB);
        LayoutConstructor hyperlinkLayout = new LayoutConstructor(hyperlinkPanel);
        LayoutConstructor entityLayout = new LayoutConstructor(entityPanel);
        hyperlinkLayout.add(hyperlinkLabel,0,1,1,0.0,0.0,101,110);
        hyperlinkLayout.add(hyperlinkYN,1,1,3,1.0,0.0,119,104);
        hyperlinkLayout.add(hyperlinkTypeLabel,0,2,1,0.0,0.0,101,110);
        hyperlinkLayout.add(hyperlinkCB,1,2,3,1.0,0.0,119,104);
        entityLayout.add(entityIDLabel,0,1,1,0.0,0.0,101,110);
        entityLayout.add(entityIDCB,1,1,3,1.0,0.0,119,104);
        entityLayout.add(customLinkLabel,0,2,1,0.0,0.0,101,110);
        entityLayout.add(customLinkTF,1,2,3,1.0,0.0,119,104);
        newPanel = (com.solbevex.core.gui.beans.CLPanel)componentSet.getComponentByLabel("Hyperlink");
        newPanel.setLayout(new java.awt.GridLayout(2,1));
        newPanel.add(hyperlinkPanel);
        newPanel.add(entityPanel);
        
        // Not part of the maps; added straight onto this panel, and its action command routes
        // clicks to viewFullQueryButtonPressed.
        viewFullQueryButton = new com.solbevex.core.gui.beans.CLButton(ResourceUtil.getValue("KNTA_Resources","VIEW_FULL_QUERY_BUTTON_CAPTION.TXT")); 
        viewFullQueryButton.setCustomizeArea(true);
        viewFullQueryButton.setActionCommand(ACTION_VIEW_FULL_QUERY);
        this.add(viewFullQueryButton);
    }

    /** Creates the display type radiogroup */
    protected void setupDisplayTypeGroup() {
        displayTypeGroup = new com.solbevex.core.gui.beans.CLCheckboxGroup();
        displayable = (com.solbevex.core.gui.beans.CLRadioButton)componentSet.getComponentByLabel("Column Displayable");
        displayable.setText(ResourceUtil.getValue("KNTA_Resources", "AVAILABLE_FOR_DISPLAY.TXT"));
        defaultDisplayed = (com.solbevex.core.gui.beans.CLRadioButton)componentSet.getComponentByLabel("Column Default Display");
        defaultDisplayed.setText(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_BY_DEFAULT.TXT"));
        requiredDisplayed = (com.solbevex.core.gui.beans.CLRadioButton)componentSet.getComponentByLabel("Column Required Display");
        requiredDisplayed.setText(ResourceUtil.getValue("KNTA_Resources", "REQUIRED_DEFAULT_DISPLAY.TXT"));
        com.solbevex.core.gui.beans.CLLabel displayTypePrompt = (com.solbevex.core.gui.beans.CLLabel)componentSet.getComponentByLabel("Column Display Prompt");
        displayTypePrompt.setText(ResourceUtil.getValue("KNTA_Resources", "COLUMN_DISPLAY_TYPE_PROMPT.TXT"));

        displayable.setEnabled(false);
        defaultDisplayed.setEnabled(false);
        requiredDisplayed.setEnabled(false);
        
        displayTypeGroup.add(displayable);
        displayTypeGroup.add(defaultDisplayed);
        displayTypeGroup.add(requiredDisplayed);

        // Default choice; populateDisplayType overrides it for an existing column.
        defaultDisplayed.setData("Y");
    }

    /**
     * Five named states; each int array gives the child one value per state, in the order of the
     * names. The status bar is driven through a changer bound to this panel.
     */
    protected void setupStateManager() {

        DefaultState d = new DefaultState(new String[] {"View Only","Edit New","Edit Dirty","Edit Clean", "Seeded data"});
        this.stateManager = new StateManager(d);
        StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(getStatusBarPanel());

        try {
            stateManager.addStateChild(getSaveButton(), new int[] {0, 1, 1, 0, 0});
            stateManager.addStateChild(componentSet, new int[] {0,1,2,3,4});
            stateManager.addStateChild(statusBarStateChanger,new int[] {1,0,0,0,2});
        } catch (StateException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Caption by initial state: 0, 3 and 4 give Apply, 1 gives Add, and 2 keeps the default text.
     * A select-from parent hides Save entirely, leaving OK and Cancel.
     */
    protected void setupButtons(int state) {

        switch (state) {
            case 0:
            case 4:
                getSaveButton().setText(APPLY);
                break;
            case 1:
                getSaveButton().setText(ADD);
                break;
            case 3:
                getSaveButton().setText(APPLY);
                break;
            default:
                break;
        }
        if (columnPanel instanceof PortletTypeSelectFromPanel){
            getSaveButton().setEnabled(false);
            getSaveButton().hide();
        }
    }

    /**
     * Two lists are built. The alias combo gets only columns not yet flagged displayable, plus the
     * edited column's own alias. The tooltip and entity-ID combos get every alias. Both lists
     * start with BLANK. For example, if A is displayable, B and C are not, and A is being edited,
     * the alias combo shows blank, B, C, A, while the others show blank, A, B, C.
     */
    protected void setupDropdowns() {
        Vector items = new Vector();
        Vector aliases = new Vector();
        Iterator it = this.columns.iterator();

        while (it.hasNext()) {
            PortletTypeColumn col = (PortletTypeColumn)it.next();

            if (!col.getDisplayableFlag()) {
                CodeString newAliasCS = new CodeString(col.getColumnAlias(), col.getColumnAlias());
                aliases.add(newAliasCS);
            }

            CodeString cs2 = new CodeString(col.getColumnAlias(), col.getColumnAlias());
            items.add(cs2);
        }

        // The edited column is already displayable and so was skipped above; adding it back lets
        // its own alias stay selectable.
        if (column != null) {
            CodeString temp = new CodeString(column.getColumnAlias(), column.getColumnAlias());
            aliases.add(temp);
        }

        CodeString[] csArray = new CodeString[aliases.size() + 1];
        CodeString[] csArray2 = new CodeString[items.size() + 1];
        csArray[0] = CLComboBox.BLANK;
        csArray2[0] = CLComboBox.BLANK;

        for (int j = 0; j < aliases.size(); j++) {
            csArray[j + 1] = (CodeString)aliases.get(j);

        }

        for (int k = 0; k < items.size(); k++)
            csArray2[k + 1] = (CodeString)items.get(k);
        aliasCB.setComboBoxCodeStringItems(csArray);
        // In add mode with a single alias left, Save is disabled, because it adds and then resets
        // the form for another add; OK remains to add that last column and close.
        if (aliases.size() == 1 && this.stateManager.getState()==1)
            getSaveButton().setEnabled(false);

        tooltipsColumnCB.setComboBoxCodeStringItems(csArray2);
        entityIDCB.setComboBoxCodeStringItems(csArray2);
        // Return type 1 makes these combos hand back plain code strings, which other methods cast
        // to String; the column-type combo is set to 0 and yields a CodeString, as gather and
        // setMaxCharsDisplayed expect.
        aliasCB.setReturnType(1);
        tooltipsColumnCB.setReturnType(1);
        entityIDCB.setReturnType(1);
        hyperlinkCB.setReturnType(1);
        ((com.solbevex.core.gui.beans.CLComboBox)componentSet.getComponentByProperty("columnType")).setReturnType(0);

    }

    /**
     * Maps each alias to a two-item list [database column, column-type code] for setAliasFields.
     * The blank alias maps to ["", "None"], so clearing the alias clears the database column and
     * sets the type to None.
     */
    protected void setupAliasHashtable() {

        aliasToColumnHash = new Hashtable();

        Vector temp = new Vector(2);
        temp.add("");
        temp.add("None");
        aliasToColumnHash.put("", temp);

        Iterator it = this.columns.iterator();

        while (it.hasNext()) {
            PortletTypeColumn col = (PortletTypeColumn)it.next();
            Vector columnData = new Vector(2);
            columnData.add(col.getDbColumn());
            columnData.add(col.getColumnType().getCodeAsString());
            aliasToColumnHash.put(col.getColumnAlias(), columnData);
        }

    }

    /**
     * Checks if another portlet column has already been set to order by default.
     */
    protected boolean defaultOrderByExists() {
        Iterator it = this.columns.iterator();
        while (it.hasNext()) {
            PortletTypeColumn col = (PortletTypeColumn)it.next();
            if (!col.equals(this.column) && col.getDefaultOrderByFlag()  )
                return true;
        }
        return false;

    }

    /**
     * Registers the Listeners for the Action Events for the buttons and other things.
     */
    protected void registerListeners() {

        getSaveButton().addActionListener(this);
        getOkButton().addActionListener(this);
        getCancelButton().addActionListener(this);
        viewFullQueryButton.addActionListener(this);
        aliasCB.setActionCommand(ALIAS_CB_CHANGED);
        aliasCB.addActionListener(this);
        tooltipsYN.setActionCommand(TOOLTIP_YN_CHANGED);
        tooltipsYN.addActionListener(this);
        hyperlinkYN.setActionCommand(HYPERLINK_YN_CHANGED);
        hyperlinkYN.addActionListener(this);
        hyperlinkCB.setActionCommand(HYPERLINK_CB_CHANGED);
        hyperlinkCB.addActionListener(this);
        ((CLYesNoBG)componentSet.getComponentByProperty("allowUserSortByFlag")).setActionCommand(USER_SORT_BY_CHANGED);
        ((CLYesNoBG)componentSet.getComponentByProperty("allowUserSortByFlag")).addActionListener(this);
        defaultOrderByYN.setActionCommand(DEFAULT_YN_CHANGED);
        defaultOrderByYN.addActionListener(this);
        ((CLListeningTextField)componentSet.getComponentByProperty("prompt")).addCLListeningTFListener(this);
        ((CLListeningTextField)componentSet.getComponentByProperty("prompt")).addFocusListener(this);
        ((CLListeningTextField)componentSet.getComponentByProperty("characterWidth")).addCLListeningTFListener(this);
        ((CLListeningTextField)componentSet.getComponentByProperty("characterWidth")).addFocusListener(this);
        
        // The radio buttons get no custom command; actionPerformed recognises them by source.
        displayable.addActionListener(this);
        defaultDisplayed.addActionListener(this);
        requiredDisplayed.addActionListener(this);
    }

    /**
     * Shows the dialog, locking first when a new column is being added.
     */
    public void showDialog() {
        if (isCancel){
        	cancelButtonPressed();
        	return;
        }
            if (stateManager.getState() == 1) {
                try {
                    requestLock(this);
                } catch (LockException le) {
                    CLOptionPane.showMessageDialog(this, le);
                    return;
                }
            }
            int fddWidth =  com.solbevex.core.util.ResourceUtil.getValueAsInt("KNTA_Resources", "FIELD_DEF_DIALOG_WIDTH.NUM");
            int fddHeight =  HEIGHT;
            dialogPane.showDialogPane(getDialogTitle(), fddWidth, fddHeight);
    }

    /**
     * Property map that drives which bean properties the component set binds.
     */
    protected com.solbevex.core.arch.oji.BizBeanPropertyMap getDataMap() {
        return PortletTypeConstants.getDisplayColumnDataMap();
    }

    /**
     * For an existing column, disables fields that make no sense for its type: summary columns
     * lose prompt, maximized prompt, truncate length and width; percentage bars lose truncate
     * length and width; dates and numbers lose truncate length. Each case edits a clone, not the
     * map returned by getDisplayColumnLayoutMap. A new column gets the base map, and
     * setAliasFields enables or disables these fields later.
     */
    protected com.solbevex.core.arch.oji.BizBeanLayoutMap getLayoutMap() {
        if (layoutMap != null){
        	return layoutMap;
        }
 
        layoutMap = PortletTypeConstants.getDisplayColumnLayoutMap();

        if (column != null){
            String colType = column.getColumnType().getCodeAsString();
            if (colType.equals("SUMMARY_CONDITION_EXCEPTION")){
                layoutMap = (BizBeanLayoutMap)layoutMap.clone();
                layoutMap.getPropertyInfo("prompt").setEnabled(false);
                layoutMap.getPropertyInfo("maximizedPrompt").setEnabled(false);
                layoutMap.getPropertyInfo("truncateLength").setEnabled(false);
                layoutMap.getPropertyInfo("characterWidth").setEnabled(false);
            } else if (colType.equals("PERCENTAGE_BAR")){
                layoutMap = (BizBeanLayoutMap)layoutMap.clone();
                layoutMap.getPropertyInfo("truncateLength").setEnabled(false);
                layoutMap.getPropertyInfo("characterWidth").setEnabled(false);
            } else if (colType.equals("DATE") || colType.equals("NUMBER")){
                layoutMap = (BizBeanLayoutMap)layoutMap.clone();
                layoutMap.getPropertyInfo("truncateLength").setEnabled(false);
            }
        }

        return layoutMap;
    }

    /**
     * Lock this instance.  This will grab the lock on the parent if necessary.
     * @throws LockException
     */
    public void requestLock(Object source) throws LockException {
        if (columnPanel instanceof PortletTypeDisplayColumnPanel) {
            ((PortletTypeDisplayColumnPanel)columnPanel).fireLockRequest(source);
        }
         
        if (stateManager.getState() == 3){
            setState(2);
        }
        if (componentSet.getState() == 3){
            componentSet.setState(2);
        }
    }

    /**
     * The bean returned is the one held in column; it is null for a new entry until an alias is
     * added.
     */
    public com.solbevex.core.arch.BizBean getBean() {
        return this.column;
    }

    /** This method returns a dynamic dialog title */
    public String getDialogTitle() {

        if (column!= null) {
            String prompt =  ((CLListeningTextField)componentSet.getComponentByProperty("prompt")).getText();
            if (prompt.equals("Summary Condition/Exception"))
                return ResourceUtil.getValue("KNTA_Resources","DISPLAYED_COLUMN_TITLE.TXT") + " "+ column.getColumnAlias();
            else
                return ResourceUtil.getValue("KNTA_Resources","DISPLAYED_COLUMN_TITLE.TXT") + " "+ column.getPrompt();
            } else {
                return ResourceUtil.getValue("KNTA_Resources", "NEW_COLUMN_DIALOG_TITLE.TXT");
            }

    }

    /**
     * The state manager covers only the save button, the component set and the status bar, so in
     * read-only states 0 and 4 the hand-made widgets are set to state 0 here as well.
     */
    public void setState(int state) {
        stateManager.setState(state);
        componentSet.setState(state);

        if ((state == 0) || (state == 4)) {
            componentSet.setViewOnly(true);
            tooltipsYN.setState(0);
            tooltipsColumnCB.setState(0);
            hyperlinkYN.setState(0);
            hyperlinkCB.setState(0);
            entityIDCB.setState(0);
            customLinkTF.setState(0);
            aliasCB.setState(0);
            defaultOrderByYN.setState(0);
        }
    }

    public OJIComponentSet getComponentSet() {
        return this.componentSet;
    }

    /**
     * Status messages go to this panel itself, which is also what the StatusBarStateChanger was
     * bound to.
     */
    public CLCommonPanel getStatusBarPanel() {
        return (CLCommonPanel) this;
    }

    /**
     * A null column triggers setDefaults. Otherwise map-bound fields come from
     * componentSet.populate, the alias is selected and setAliasFields fills the fields that depend
     * on it. The flags and link fields are then set by hand.
     */
    public void populate(PortletTypeColumn ptCol) {

        if (ptCol == null) {
            setDefaults();
        } else {

            componentSet.populate(ptCol);
            aliasCB.setData(ptCol.getColumnAlias());
            setAliasFields();
            defaultOrderByYN.setData(DBUtils.getYN(ptCol.getDefaultOrderByFlag()));
            tooltipsYN.setData(DBUtils.getYN(ptCol.getToolTipFlag()));

            // If the stored tooltip column is null or no longer in the list, the combo is blanked
            // and an editable form is marked dirty (state 2), so the dropped value counts as an
            // unsaved change.
            String tooltipColumn = ptCol.getToolTipColumn();
            CodeString tooltipCS = new CodeString(tooltipColumn, tooltipColumn);
            if (tooltipColumn != null && tooltipsColumnCB.getIndexOf(tooltipCS) != -1)
                tooltipsColumnCB.setData(tooltipColumn);
            else {
                tooltipsColumnCB.setData(CLComboBox.BLANK);
                if (stateManager.getState() != 0 && stateManager.getState() != 4)
                    setState(2);
            }

            // Yes/no groups take "Y"/"N" strings, hence the DBUtils conversion from the bean's
            // booleans.
            hyperlinkYN.setData(DBUtils.getYN(ptCol.getHyperlinkFlag()));
            hyperlinkCB.setData(ptCol.getHyperlinkTypeCode());

            // Same fallback as the tooltip column: a missing entity-ID column is blanked and an
            // editable form becomes dirty.
            String entityColumn = ptCol.getHyperlinkEntityIdColumn();
            CodeString entityCS = new CodeString(entityColumn, entityColumn);
            if (entityColumn != null && entityIDCB.getIndexOf(entityCS) != -1)
                entityIDCB.setData(entityColumn);
            else {
                entityIDCB.setData(CLComboBox.BLANK);
                if (stateManager.getState() != 0 && stateManager.getState() != 4)
                    setState(2);
            }

            customLinkTF.setData(ptCol.getCustomHyperlink());

            // Picks the display-type radio button last, after the flags it depends on are loaded.
            populateDisplayType(ptCol);
            
        }
        CLListeningTextField colWidth = (CLListeningTextField)componentSet.getComponentByProperty("characterWidth");
        
    }

    /**
     * Populates the "Display Type" component based on flags in the specified PortletTypeColumn.
     */
    protected void populateDisplayType(PortletTypeColumn ptCol) {
        if (ptCol == null)
            return;

        if (ptCol.getMandatoryFlag())
            requiredDisplayed.setData("Y");
        else if (ptCol.getDisplayableFlag() && PortletClientUtils.isDefaultDisplayedColumn(ptCol, defaultDisplayedColumns))
            defaultDisplayed.setData("Y");
        else
            displayable.setData("Y");
    }
    
    /**
     * Writes the form into the bean and makes it the current column. The hand-made widgets are
     * copied first; componentSet.gather then writes the map-bound properties.
     */
    public void gather(PortletTypeColumn ptCol) {

        this.column = ptCol;

        ptCol.setColumnAlias(aliasCB.getData().toString());
        ptCol.setDefaultOrderByFlag(DBUtils.parseYN(defaultOrderByYN.getData().toString()));
        ptCol.setToolTipFlag(DBUtils.parseYN(tooltipsYN.getData().toString()));
        ptCol.setToolTipColumn(tooltipsColumnCB.getData().toString());
        ptCol.setHyperlinkFlag(DBUtils.parseYN(hyperlinkYN.getData().toString()));
        ptCol.setHyperlinkTypeCode(hyperlinkCB.getData().toString());
        ptCol.setHyperlinkEntityIdColumn(entityIDCB.getData().toString());
        ptCol.setCustomHyperlink(customLinkTF.getData().toString());

        // auto-sync the characterWidth and pixelWidth fields
        Integer charWidth = 
            (Integer)((com.solbevex.core.gui.beans.CLTextField)componentSet.getComponentByProperty("characterWidth")).getData();

        // The column-type combo was set to return a CodeString, so the code is read from it.
        String colTypeCode = ((CodeString)((com.solbevex.core.gui.beans.CLComboBox)componentSet.getComponentByProperty("columnType"))
            .getData()).getCodeAsString();
        
        // Pixel width is fixed at 12 for summary columns and 165 for percentage bars; otherwise it
        // is eight pixels per character, so a width of 10 gives 80. A null width leaves the old
        // pixel width.
        if (colTypeCode.equals("SUMMARY_CONDITION_EXCEPTION")){
            ptCol.setPixelWidth (new Integer(SUMMARY_PIXEL_WIDTH));
        }
        else if (colTypeCode.equals("PERCENTAGE_BAR")){
            ptCol.setPixelWidth (new Integer(PERCENTAGE_PIXEL_WIDTH));
        }
        else if (charWidth != null){
            ptCol.setPixelWidth (new Integer(charWidth.intValue() * 8));
        }

        // set truncate flag to false if max char displayed is empty or 0
        Integer maxChars = 
        	(Integer)((com.solbevex.core.gui.beans.CLTextField)componentSet.getComponentByProperty("truncateLength")).getData();
        
        // Truncation is on only for a positive or negative non-zero limit; empty or 0 switches it
        // off.
        if (maxChars != null && maxChars.intValue() != 0){
            ptCol.setTruncateFlag(Boolean.TRUE);
        }
        else{
        	ptCol.setTruncateFlag(Boolean.FALSE);
        }

        // Setting default order-by on this column clears it on every other column, keeping at most
        // one default sort column.
        String defaultOrderBy = defaultOrderByYN.getData().toString();
        if ("Y".equals(defaultOrderBy)) {
             Iterator it = this.columns.iterator();
             while (it.hasNext()) {
                 PortletTypeColumn tempCol = (PortletTypeColumn)it.next();
                 if (!tempCol.equals(ptCol)) tempCol.setDefaultOrderByFlag(Boolean.FALSE);
             }
        }
        componentSet.gather(ptCol);
    }

    /**
     * Unlocking listener handling is delegated to CLUnlockingSupport.
     */
    public void setUnlockingListener(CLUnlockingListener l) {
        unlockingSupport.setUnlockingListener(l);
    }

   public void removeUnlockingListener() {
        unlockingSupport.removeUnlockingListener();
    }

   /**
    * Release the lock on the column.
    */
   public synchronized void fireLockRelease(Object source) {
        
        if ((this.stateManager.getState() != 0) &&
             (this.stateManager.getState() != 4))
            // Do not release lock if state is view only or seeded data
        {
            unlockingSupport.fireLockRelease(source);
        }
    }

    /**
     * Locked-state and data-applied bookkeeping lives in CLUnlockingSupport; these methods only
     * pass through.
     */
    public void initInitiallyLocked() {
        unlockingSupport.initInitiallyLocked();
    }

    public boolean isInitiallyLocked() {
        return unlockingSupport.isInitiallyLocked();
    }

    public void setDataApplied(boolean b) {
        unlockingSupport.setDataApplied(b);
    }

    public boolean isDataApplied() {
        return unlockingSupport.isDataApplied();
    }

    /**
     * Central handler for buttons, combos and radio buttons. Nothing runs while loading, so values
     * set from code cannot trigger cascades.
     */
    public void actionPerformed(ActionEvent event) {

        if (loading) {
            		return;
        }
        
        // Switching display type changes whether this column's width is subtracted, so the
        // available-width label is refreshed first.
        if (event.getSource() == displayable || event.getSource() == defaultDisplayed || event.getSource() == requiredDisplayed)
            setAvailableWidth();

        // Button commands are compared by their literal text; the other branches use the constants
        // set in registerListeners.
        if (event.getActionCommand().equals("OK"))
            okButtonPressed();
        else if (event.getActionCommand().equals("Save")) {
            try{
                saveButtonPressed();
            }catch(VetoActionException e){
                // Do nothing here, already handled everything.
            }
        }else if (event.getActionCommand().equals("Cancel"))
            cancelButtonPressed();
        else if (event.getActionCommand().equals(ACTION_VIEW_FULL_QUERY))
            viewFullQueryButtonPressed();
        else if (event.getActionCommand().equals(ALIAS_CB_CHANGED)) {
            // A new alias brings a new database column and type, so the dependent fields are
            // refilled.
            setAliasFields();
            CLListeningTextField colWidth = (CLListeningTextField)componentSet.getComponentByProperty("characterWidth");
        } else if (event.getActionCommand().equals(TOOLTIP_YN_CHANGED)) {
            // Yes enables the tooltip-column combo and marks it required; No clears it and makes
            // it optional, matching what validateData checks.
            if ("Y".equals(tooltipsYN.getData().toString())){
                tooltipsColumnCB.setEnabled(true);
                tooltipsColumnLabel.setRequired(true);
            }else {
                tooltipsColumnCB.setData("");
                tooltipsColumnCB.setEnabled(false);
                tooltipsColumnLabel.setRequired(false);
            }
        }else if (event.getActionCommand().equals(HYPERLINK_YN_CHANGED)) {
            if ("Y".equals(hyperlinkYN.getData().toString())){
                hyperlinkCB.setEnabled(true);
                hyperlinkTypeLabel.setRequired(true);
            }
            else {
                hyperlinkCB.setData("");
                hyperlinkCB.setEnabled(false);
                hyperlinkTypeLabel.setRequired(false);
            }
        } else if (event.getActionCommand().equals(HYPERLINK_CB_CHANGED)) {
            // Hyperlink type rules: blank clears and disables the entity ID and custom link;
            // CUSTOM needs both and seeds the link with the entity-ID token; any other type needs
            // only the entity ID.
            String tempCode = (String)hyperlinkCB.getData();
            if (tempCode == null || tempCode.equals("") ){
                customLinkTF.setData("");
                entityIDCB.setData("");
                customLinkTF.setEnabled(false);
                entityIDCB.setEnabled(false);
                customLinkLabel.setRequired(false);
                entityIDLabel.setRequired(false);
            } else if (tempCode.equals("CUSTOM")) {
                    customLinkTF.setEnabled(true);
                    customLinkTF.setData(ENTITY_ID_TOKEN);
                    entityIDCB.setEnabled(true);
                    customLinkLabel.setRequired(true);
                    entityIDLabel.setRequired(true);
            } else {
                    customLinkTF.setData("");
                    customLinkTF.setEnabled(false);
                    entityIDCB.setEnabled(true);
                    customLinkLabel.setRequired(false);
                    entityIDLabel.setRequired(true);
            }
        } else if (event.getActionCommand().equals(USER_SORT_BY_CHANGED)) {
            String allowedSort = ((CLYesNoBG)componentSet.getComponentByProperty("allowUserSortByFlag")).getData().toString();
            // Default ordering is allowed only when user sorting is allowed, so No forces default
            // order-by to "N" and locks it.
            if ("N".equals(allowedSort)){
                defaultOrderByYN.setData("N");
                defaultOrderByYN.setEnabled(false);
            } else {
                defaultOrderByYN.setEnabled(true);
            }
        } else if (event.getActionCommand().equals(DEFAULT_YN_CHANGED)) {
            String defaultYNFlag = defaultOrderByYN.getData().toString();
            // Only warns; the save still goes ahead, and gather then clears the flag on the other
            // column.
            if ("Y".equals(defaultYNFlag) && defaultOrderByExists)
                CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources","DEFAULT_ORDER_BY_EXISTS.TXT"));
        }

    }

    /**
     * Fills in and enables the fields that depend on the selected alias and its column type.
     */
    public void setAliasFields() {

        if ((stateManager.getState() != 0) && stateManager.getState() != 4) {

            String colAlias = (String)aliasCB.getData();

            List colData = (List)aliasToColumnHash.get(colAlias);

            ((com.solbevex.core.gui.beans.CLTextField)componentSet.getComponentByProperty("dbColumn")).setData(colData.get(0).toString());

            String colType = colData.get(1).toString();
            ((com.solbevex.core.gui.beans.CLComboBox)componentSet.getComponentByProperty("columnType")).setData(colType);
            
            com.solbevex.core.gui.beans.CLTextField prompt = (com.solbevex.core.gui.beans.CLTextField)componentSet.getComponentByProperty("prompt");
            com.solbevex.core.gui.beans.CLTextField maxPrompt = (com.solbevex.core.gui.beans.CLTextField)componentSet.getComponentByProperty("maximizedPrompt");
            com.solbevex.core.gui.beans.CLTextField maxChars = (com.solbevex.core.gui.beans.CLTextField)componentSet.getComponentByProperty("truncateLength");
            CLListeningTextField colWidth = (CLListeningTextField)componentSet.getComponentByProperty("characterWidth");

            // temporarily remove listeners while the fields are updated
            tooltipsYN.removeActionListener(this);
            hyperlinkYN.removeActionListener(this);
            colWidth.removeListeningTFListener(this);
            colWidth.removeFocusListener(this);

            // Summary columns get a fixed placeholder prompt, width 1, no truncation, and tooltips
            // and hyperlinks forced off and locked. Their listeners stay detached.
            if (colType.equals("SUMMARY_CONDITION_EXCEPTION")){
            	prompt.setData("Summary Condition/Exception");
            	maxPrompt.setData("Summary Condition/Exception");
            	prompt.setEnabled(false);
            	maxPrompt.setEnabled(false);
            	
            	colWidth.setData(new Integer(1));
            	colWidth.setEnabled(false);
            	maxChars.setData(null);
            	maxChars.setEnabled(false);
                oldColWidth = null;
            	             	
                tooltipsYN.setData("N");
                tooltipsYN.setEnabled(false);
                tooltipsColumnCB.setData("");
                tooltipsColumnCB.setEnabled(false);

                hyperlinkYN.setData("N");
                hyperlinkYN.setEnabled(false);
                hyperlinkCB.setData(CLComboBox.BLANK);
                hyperlinkCB.setEnabled(false);
                entityIDCB.setData(CLComboBox.BLANK);
                entityIDCB.setEnabled(false);
                customLinkTF.setData("");
                customLinkTF.setEnabled(false);
              
            } else if (colType.equals("PERCENTAGE_BAR")){
            	prompt.setEnabled(true);
            	maxPrompt.setEnabled(true);
            	
            	// Clears a placeholder left over from a summary column. Resetting oldPrompt to ""
            	// lets setMaxPrompt copy the next prompt, because the cleared maximized prompt ""
            	// then matches it.
            	if (prompt.getText() != null){
                	if(prompt.getText().equals("Summary Condition/Exception")) {
                		prompt.setData("");
                		oldPrompt = "";
                	}
            	}

            	if (maxPrompt.getText() != null){
                	if(maxPrompt.getText().equals("Summary Condition/Exception")){
                		maxPrompt.setData("");
                	}
            	}
            	
            	colWidth.setData(new Integer(20));
            	colWidth.setEnabled(false);
            	maxChars.setData(null);
            	maxChars.setEnabled(false);
                oldColWidth = null;

                tooltipsYN.setData("N");
                tooltipsYN.setEnabled(false);
                tooltipsColumnCB.setData("");
                tooltipsColumnCB.setEnabled(false);

                hyperlinkYN.setData("N");
                hyperlinkYN.setEnabled(false);
                hyperlinkCB.setData(CLComboBox.BLANK);
                hyperlinkCB.setEnabled(false);
                entityIDCB.setData(CLComboBox.BLANK);
                entityIDCB.setEnabled(false);
                customLinkTF.setData("");
                customLinkTF.setEnabled(false);
                
            } else if (colType.equals("DATE") || colType.equals("NUMBER")){
            	prompt.setEnabled(true);
            	maxPrompt.setEnabled(true);

            	if (prompt.getText() != null){
                	if(prompt.getText().equals("Summary Condition/Exception")) {
                		prompt.setData("");
                		oldPrompt = "";
                	}
            	}

            	if (maxPrompt.getText() != null){
                	if(maxPrompt.getText().equals("Summary Condition/Exception")){
                		maxPrompt.setData("");
                	}
            	}
            	
            	colWidth.setEnabled(true);
            	maxChars.setData(null);
            	maxChars.setEnabled(false);
                oldColWidth = null;
            	
            	colWidth.addCLListeningTFListener(this);
                colWidth.addFocusListener(this);
            	
                tooltipsYN.setEnabled(true);
                tooltipsYN.addActionListener(this);

                hyperlinkYN.setEnabled(true);
                hyperlinkYN.addActionListener(this);
                
            } else {
            	prompt.setEnabled(true);
            	maxPrompt.setEnabled(true);

            	if (prompt.getText() != null){
                	if(prompt.getText().equals("Summary Condition/Exception")) {
                		prompt.setData("");
                		oldPrompt = "";
                	}
            	}

            	if (maxPrompt.getText() != null){
                	if(maxPrompt.getText().equals("Summary Condition/Exception")){
                		maxPrompt.setData("");
                	}
            	}
            	
            	colWidth.setEnabled(true);
            	
            	// Truncate length follows the width while linked. It is copied when both are
            	// empty, or when it still equals the last copied width. For example, truncate 10
            	// and oldColWidth 10 take the current width, but a user-set truncate of 12 is
            	// kept.
            	if (maxChars.getData()==null && oldColWidth==null) {
            		maxChars.setData(colWidth.getData());
                    oldColWidth = (Integer) colWidth.getData();
            	} else if ( (maxChars.getData() != null) && 
                        (oldColWidth != null) && ((Integer) maxChars.getData()).equals(oldColWidth) ) {	
            		maxChars.setData(colWidth.getData());
                    oldColWidth = (Integer) colWidth.getData();	
            	}
            	
            	maxChars.setEnabled(true);
            	colWidth.setEnabled(true);
            	
            	colWidth.addCLListeningTFListener(this);
                colWidth.addFocusListener(this);
            	
                tooltipsYN.setEnabled(true);
                tooltipsYN.addActionListener(this);

                hyperlinkYN.setEnabled(true);
                hyperlinkYN.addActionListener(this);
                
            }
        }
    }

    /**
     * Unsaved states 1 (new) and 2 (dirty) are saved first; a clean form closes without saving. A
     * veto leaves the dialog open with a failed status.
     */
    public void okButtonPressed() {
        boolean successfulAdd = true;

        try {    	        	
        
            if (this.stateManager.getState() == 1 ||
            		this.stateManager.getState() == 2)
                successfulAdd = saveButtonPressed();

            if (successfulAdd) {
                setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage() +
                                ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
                dialogPane.hideDialogPane();
            }

        } catch (VetoActionException e) {
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage() +
                            ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        }
    }

    /**
     * Validates, then either adds (state 1) and resets the form for the next add, or applies and
     * marks the form clean (state 3). On a veto the failure status is shown and the exception is
     * rethrown to the caller.
     */
    public boolean saveButtonPressed() throws VetoActionException {

        boolean successfulAdd = true;

        try {
            validateData();

            switch (stateManager.getState()) {
                case 1:
                    addColumn();
                    setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_ADD").getMessage() +
                                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
                    remainingAddColumnCalls();
                    break;

                default:
                    successfulAdd = saveColumn();
                    setState(3);
                    setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage() +
                                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
                    break;
            }

            // Marks data as applied for the unlocking support and refreshes the title, since the
            // prompt may have changed.
            setDataApplied(true);
            dialogPane.setDialogTitle(getDialogTitle());
        } catch (VetoActionException e) {
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() +
                            ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
            throw e;
        }

        return successfulAdd;
    }

    /**
     * With a select-from parent, the column whose alias is selected is removed from the shared
     * column collection. Other parents release the lock instead. Either way the status text is
     * cleared and the dialog hidden.
     */
    protected final void cancelButtonPressed() {

        if (columnPanel instanceof PortletTypeSelectFromPanel) {
            String aliasValue = aliasCB.getData().toString();
            Iterator it = columns.iterator();

            while (it.hasNext()) {
                PortletTypeColumn ptCol = (PortletTypeColumn)it.next();
                if (ptCol.getColumnAlias().equals(aliasValue)) {
                    column = ptCol;
                    break;
                }
            }

            if (column != null) {
                columns.remove(column);
            }
        } else {
            this.fireLockRelease(this);
        } 
        dialogPane.setStatusbarLabel("");
        dialogPane.hideDialogPane();

    }

    /** This method is responsible for spawning the "view full query" dialog */
    protected void viewFullQueryButtonPressed() {
        PortletType pt = null;
        BizBeanCollection filterFields = null;
        if (columnPanel instanceof PortletTypeDisplayColumnPanel) {
            pt = ((PortletTypeDisplayColumnPanel)columnPanel).getPortletType();
            filterFields = ((PortletTypeDisplayColumnPanel)columnPanel).getFilterFields();
        } else {
            pt = ((PortletTypeSelectFromPanel)columnPanel).getPortletType();
            filterFields = ((PortletTypeSelectFromPanel)columnPanel).getFilterFields();
        }
            PortletTypeViewFullQueryDialog dlg = new PortletTypeViewFullQueryDialog();
        dlg.init(filterFields, pt);
    }
    
    /**
     * Adds the portlet type column to the display column collection.
     */
    public void addColumn() {
        String aliasValue = aliasCB.getData().toString();
        Iterator it = this.columns.iterator();
        while (it.hasNext()) {
            PortletTypeColumn ptCol = (PortletTypeColumn)it.next();
            if (ptCol.getColumnAlias().equals(aliasValue)) {
                column = ptCol;
                break;
            }
        }

        column.setLastUpdatedBy(com.solbevex.core.client.SessionManager.getUserID());

        gather(column);
        updateCollections(column);
        if (columnPanel instanceof PortletTypeDisplayColumnPanel) {
            ((PortletTypeDisplayColumnPanel)columnPanel).update();
        }
    }
    
    /**
     * Updates the portlet type column's flags and adds or updates the corresponding default-display column.
     */
    protected void updateCollections(PortletTypeColumn ptCol) {
        PortletColumn newPC = null;
        updateFlags(this.column);
        
        if (displayable.isSelected()) {
            PortletClientUtils.removeFromDefaultDisplayedColumn(ptCol, defaultDisplayedColumns);
        }
        else {
            PortletColumn pCol = PortletClientUtils.getDefaultDisplayedColumn(ptCol, defaultDisplayedColumns);
            if (pCol == null) {
                try {
                    newPC = new PortletColumn(SessionManager.serverCon, new Integer(++sequence[0]), ptCol);
                    defaultDisplayedColumns.add(newPC, SessionManager.serverCon);
                } catch (AppException e) {
                    CLOptionPane.showMessageDialog(this, e);
                }
            }
            else {
                pCol.updateColumnForTypeColumn(ptCol);
            }
        }
    }
    
    /**
     * Updates the portlet type column's displayable and mandatory flags, based on the selected radio button
     * in the "Display Type" group.
     */
    protected void updateFlags(PortletTypeColumn ptCol) {
        if (displayable.isSelected() || defaultDisplayed.isSelected()) {
            ptCol.setMandatoryFlag(Boolean.FALSE);
            ptCol.setDisplayableFlag(Boolean.TRUE);
        }
        else {
            ptCol.setMandatoryFlag(Boolean.TRUE);
            ptCol.setDisplayableFlag(Boolean.TRUE);
        }
    }
    
    /**
     * This method is where the remaining clean-up after Add happens. We null out
     * the current field definition, set the defaults and load the column combo box.
     */
    protected void remainingAddColumnCalls() {
        // The width is zeroed before repopulating, so setDefaults does not subtract the column
        // just added a second time. With column null and loading set, getAvailableWidth reads the
        // field (0) instead.
        column = null;
        ((com.solbevex.core.gui.beans.CLTextField)componentSet.getComponentByProperty("characterWidth")).setData(new Integer(0));
        setLoading(true);
        populate(column);
        // Rebuilding the dropdowns drops the just-added alias, which is now flagged displayable.
        setupDropdowns();
        setupFields();
        // The empty prompt becomes oldPrompt, so typing the next prompt also fills the maximized
        // prompt.
        setOldPrompt();
        ((Component)componentSet.getComponentByProperty("prompt")).requestFocus();
        setLoading(false);
    }

    /**
     * Always reports success; the parent is refreshed only when the form was dirty (state 2).
     */
    protected boolean saveColumn() {
        gather(column);
        updateCollections(column);
        if (columnPanel instanceof PortletTypeDisplayColumnPanel && this.stateManager.getState()==2) {
            ((PortletTypeDisplayColumnPanel)columnPanel).update();
        }
        return true;
    }

    /**
     * Records the current prompt field as the value setMaxPrompt compares the maximized prompt
     * against.
     */
    public void setOldPrompt() {
    	oldPrompt = this.getPrompt();
    }
    
    /**
     * Convenience method for getting the prompt.
     */
    public String getPrompt() {
    	String prompt = (String)componentSet.getComponentByProperty("prompt").getData();
    	return prompt;
    }
    
    /**
     * CLListeningTFListener method.
     */
    public void listeningTFChanged(com.solbevex.core.gui.CLListeningTFEvent e) {
        com.solbevex.core.gui.beans.CLListeningTextField prompt = (com.solbevex.core.gui.beans.CLListeningTextField)componentSet.getComponentByProperty("prompt");
        com.solbevex.core.gui.beans.CLListeningTextField colWidth = (com.solbevex.core.gui.beans.CLListeningTextField)componentSet.getComponentByProperty("characterWidth");
        
        if (e.getSource().equals(prompt)) {
            setMaxPrompt(prompt);
        } else if (e.getSource().equals(colWidth)) {
            setMaxCharsDisplayed(colWidth);
        }
    }

	/**
	 * FocusListener interface.
	 */
   public void focusGained(java.awt.event.FocusEvent e) {
	    return;
	}
   
   /**
    * Temporary focus losses, such as to another window, are ignored. Leaving the width field also
    * refreshes the available-width label, which is not updated on each keystroke.
    */
   public void focusLost(java.awt.event.FocusEvent e) {
       com.solbevex.core.gui.beans.CLListeningTextField prompt = (com.solbevex.core.gui.beans.CLListeningTextField)componentSet.getComponentByProperty("prompt");
       com.solbevex.core.gui.beans.CLListeningTextField colWidth = (com.solbevex.core.gui.beans.CLListeningTextField)componentSet.getComponentByProperty("characterWidth");

       if (!e.isTemporary() && e.getSource().equals(prompt)) {
           setMaxPrompt(prompt);
       } else if (!e.isTemporary() && e.getSource().equals(colWidth)) {
           setMaxCharsDisplayed(colWidth);
           setAvailableWidth();
       }
   }

   /**
    * Recomputes the remaining width and shows it as text.
    */
   protected void setAvailableWidth() {
       int width = getAvailableWidth().intValue();
       availableWidthValue.setData(width + "");
   }

	/**
	 * Sets the maximized prompt based on changes to the prompt if maximized prompt
	 * was the same as the prompt before the prompt changed.
	 */
	protected void setMaxPrompt(com.solbevex.core.gui.beans.CLListeningTextField prompt) {
		com.solbevex.core.gui.beans.CLTextField maxPrompt = (com.solbevex.core.gui.beans.CLTextField)componentSet.getComponentByProperty("maximizedPrompt");

		if (prompt.getData() != null && (!prompt.getData().toString().equals("")) && 
			(maxPrompt.getData()!=null) && maxPrompt.getData().toString().equals(oldPrompt)) {
			maxPrompt.setData(prompt.getData());
			oldPrompt = prompt.getData().toString();
		}
		
	}

	/**
	 * Sets the max chars displayed based on changes to the col width if max chars
	 * displayed is the same as the col width before the change.
	 */
	protected void setMaxCharsDisplayed(com.solbevex.core.gui.beans.CLListeningTextField colWidth) {
		com.solbevex.core.gui.beans.CLComboBox colType = (com.solbevex.core.gui.beans.CLComboBox)componentSet.getComponentByProperty("columnType");
		CodeString colTypeCodestring = (CodeString)colType.getData();
		com.solbevex.core.gui.beans.CLTextField maxCharsDisplayed = (com.solbevex.core.gui.beans.CLTextField)componentSet.getComponentByProperty("truncateLength");

		String colTypeCode = null;
		
		if (colTypeCodestring != null){
			colTypeCode = colTypeCodestring.getCodeAsString();
		}
		
		if (colWidth.getData() != null  && 
			(!colWidth.getData().toString().equals("")) && 
			(colTypeCode == null || colTypeCode.equals("") || colTypeCode.equals(NONE_TEXT) || colTypeCode.equals("VARCHAR"))) {
			
			if (maxCharsDisplayed.getData()==null && oldColWidth == null) {
				maxCharsDisplayed.setData(colWidth.getData());
                oldColWidth = (Integer) colWidth.getData();
			} else if ( (maxCharsDisplayed.getData() != null) && 
                    (oldColWidth != null) && maxCharsDisplayed.getData().equals(oldColWidth) ) {	
				maxCharsDisplayed.setData(colWidth.getData());
                oldColWidth = (Integer) colWidth.getData();	
			}
		} 		
	}

    /**
     * Sets the default values for a new column.
     */
    protected void setDefaults() {
        componentSet.setParentEntityField("prompt","");
        componentSet.setParentEntityField("maximizedPrompt","");
        aliasCB.setData(CLComboBox.BLANK);
        componentSet.setParentEntityField("dbColumn","");
        componentSet.setParentEntityField("columnType", "None");
        componentSet.setParentEntityField("allowUserSortByFlag", "Y");
        defaultOrderByYN.setData("N");
        componentSet.setParentEntityField("description","");

        //active defaults
        tooltipsYN.setData("N");
        tooltipsColumnCB.setData(CLComboBox.BLANK);
        hyperlinkYN.setData("N");
        hyperlinkCB.setData(CLComboBox.BLANK);
        entityIDCB.setData(CLComboBox.BLANK);
        customLinkTF.setData("");
       
        // For example, with only 6 characters left, width and truncate length become 6; otherwise
        // both become 10. The link is set, so later width edits carry into the truncate length.
        if (getAvailableWidth().intValue() < DEFAULT_CHAR_WIDTH){
            Integer availWidth = getAvailableWidth();
        	componentSet.getComponentByProperty("characterWidth").setData(availWidth);
        	componentSet.getComponentByProperty("truncateLength").setData(availWidth);
        	oldColWidth = availWidth;
        } else{    
        	componentSet.getComponentByProperty("characterWidth").setData(new Integer(DEFAULT_CHAR_WIDTH));
        	componentSet.getComponentByProperty("truncateLength").setData(new Integer(DEFAULT_CHAR_WIDTH));
        	oldColWidth = new Integer(DEFAULT_CHAR_WIDTH);
        }
        
        // Recomputed after the width is set, so the label already subtracts the new column's
        // width. For example, a parent with maximum 80 and current 60 gets width 10 and shows 10.
        availableWidthValue.setData(getAvailableWidth().toString());       
        
        ((com.solbevex.core.gui.beans.CLTextField)componentSet.getComponentByProperty("truncateLength")).setEnabled(true);

        // A select-from parent comes with its alias chosen, so the dependent fields are filled
        // right away.
        if (columnPanel instanceof PortletTypeSelectFromPanel) {
            aliasCB.setData(columnAlias);
            setAliasFields();
        }
        
        defaultDisplayed.setData("Y");
    }

    /**
     * Setup for the fields.
     */
    protected void setupFields(){

        // Existing columns (states 2 and 3) and select-from parents keep their alias fixed. The
        // combo's listener is detached, so no alias-change events arrive.
        if (this.stateManager.getState() == 3 || this.stateManager.getState() == 2
        					|| columnPanel instanceof PortletTypeSelectFromPanel) {
            aliasCB.setEnabled(false);
            aliasCB.removeActionListener(this);
        }
        ((com.solbevex.core.gui.beans.CLTextField)componentSet.getComponentByProperty("dbColumn")).setEnabled(false);
        ((com.solbevex.core.gui.beans.CLComboBox)componentSet.getComponentByProperty("columnType")).setEnabled(false);

        // The same enable/required rules as the tooltip, hyperlink and hyperlink-type branches of
        // actionPerformed, applied here to the loaded values.
        tooltipsColumnCB.setEnabled("Y".equals(tooltipsYN.getData().toString()));
        tooltipsColumnLabel.setRequired("Y".equals(tooltipsYN.getData().toString()));
        hyperlinkCB.setEnabled("Y".equals(hyperlinkYN.getData().toString()));
        hyperlinkTypeLabel.setRequired("Y".equals(hyperlinkYN.getData().toString()));

        if (hyperlinkCB.getData() == null || hyperlinkCB.getData().toString().equals("")) {
            entityIDCB.setEnabled(false);
            entityIDLabel.setRequired(false);
            customLinkTF.setEnabled(false);
            customLinkLabel.setRequired(false);
        } else if (hyperlinkCB.getData().toString().equals("CUSTOM")) {
            entityIDCB.setEnabled(true);
            entityIDLabel.setRequired(true);
            customLinkTF.setEnabled(true);
            customLinkLabel.setRequired(true);
        } else {
            entityIDCB.setEnabled(true);
            entityIDLabel.setRequired(true);
            customLinkTF.setEnabled(false);
            customLinkLabel.setRequired(false);
        }

        // Default order-by is editable only when user sorting is allowed.
        String allowedSort = ((CLYesNoBG)componentSet.getComponentByProperty("allowUserSortByFlag")).getData().toString();
        defaultOrderByYN.setEnabled("Y".equals(allowedSort));
        
        // The display type becomes selectable only here, never in read-only states.
        displayable.setEnabled(true);
        defaultDisplayed.setEnabled(true);
        requiredDisplayed.setEnabled(true);
        
    }

    /**
     * Gets the remaining available column width to be displayed.
     * This method requires character width
     */
    public Integer getAvailableWidth() {
    
    	// if new data, width = 0
        int editWidth = 0;
        int oldWidth = 0;

        if(column != null && column.getCharacterWidth() != null && 
            PortletClientUtils.isDefaultDisplayedColumn(column, this.defaultDisplayedColumns)){
            oldWidth = column.getCharacterWidth().intValue();
        }
        
        Integer charWidth = (Integer)((com.solbevex.core.gui.beans.CLTextField)componentSet.getComponentByProperty("characterWidth")).getData();
        // While loading, the field may not yet hold the bean's value, so the stored width is used,
        // and only when the column is in the default set.
        if (loading && column != null && column.getCharacterWidth() != null){
        	if (PortletClientUtils.isDefaultDisplayedColumn(column, this.defaultDisplayedColumns)) 
        	    editWidth = column.getCharacterWidth().intValue();
            
        } else if (charWidth != null && !displayable.isSelected()){
            editWidth = charWidth.intValue();
        }
       
        // The display-column parent supplies both its maximum and its current total width.
        if (columnPanel instanceof PortletTypeDisplayColumnPanel) {
            // Different calculations depending on Panel Type
            int maxWidth = ((PortletTypeDisplayColumnPanel)columnPanel).getMaxCharWidth();
            int currentWidth = ((PortletTypeDisplayColumnPanel)columnPanel).getCurrentWidth();

            return new Integer(maxWidth - currentWidth + oldWidth - editWidth);
        }

        // Column Panel is 'For Selecting from to move into the Displayable Column Panel'
        PortletType pt = ((PortletTypeSelectFromPanel)columnPanel).getPortletType();
        Integer defaultWidth = pt.getDefaultWidth().getCodeAsInteger();
        // total width is 38 by default, 80 when the default width code is 2
        int totalWidth = 38;
        // Any other default-width code, or none, keeps the total at 38.
        if (defaultWidth != null && defaultWidth.intValue() == 2)
            totalWidth = 80;

        int currWidth = 0;
        // Columns with no width are skipped rather than counted as 0 failures.
        Iterator it = defaultDisplayedColumns.iterator();
        while (it.hasNext()) {
            PortletColumn pCol = (PortletColumn)it.next();
            if (pCol.getCharacterWidth() != null)
                currWidth += pCol.getCharacterWidth().intValue();
        }
        return new Integer(totalWidth - currWidth + oldWidth - editWidth);
        
    }


    /**
     * Validates the entered data.
     *
     * @exception VetoActionException if the data is not valid
     */
    public void validateData() throws VetoActionException {

        Integer colWidth = (Integer)((CLListeningTextField)componentSet.getComponentByProperty("characterWidth")).getData();
        if (colWidth != null){
            if (colWidth.intValue() <= 0){
                CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources","COLUMN_WIDTH_NON_ZERO.TXT"));
                throw new VetoActionException();
            }
            if (getAvailableWidth().intValue() < 0){
                CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources","EXCEEDED_AVAILABLE_WIDTH.TXT"));
                throw new VetoActionException();
            }
        }

        // A Yes tooltip needs a column, and a Yes hyperlink needs a type. CUSTOM also needs the
        // link text and an entity ID; other types need only the entity ID.
        if (tooltipsYN.getData().equals("Y")){
            if (tooltipsColumnCB.getData() == null || tooltipsColumnCB.getData().toString().equals(""))	{
                CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources","NO_TOOLTIP_COLUMN.TXT"));
                throw new VetoActionException();
            }
        }

        if (hyperlinkYN.getData().equals("Y")){
            if (hyperlinkCB.getData() == null || hyperlinkCB.getData().toString().equals(""))	{
                CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources","NO_HYPERLINK_TYPE.TXT"));
                throw new VetoActionException();
            } else if (hyperlinkCB.getData().equals("CUSTOM")) {
                if (customLinkTF.getData() == null || customLinkTF.getData().toString().equals(""))	{
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources","NO_CUSTOM_HYPERLINK.TXT"));
                    throw new VetoActionException();
                }
                if (entityIDCB.getData() == null || entityIDCB.getData().toString().equals(""))	{
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources","NO_ENTITY_ID_COLUMN.TXT"));
                    throw new VetoActionException();
                }
            } else {
                if (entityIDCB.getData() == null || entityIDCB.getData().toString().equals(""))	{
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources","NO_ENTITY_ID_COLUMN.TXT"));
                    throw new VetoActionException();
                }
            }
        }
        // A PropertyValidationException always vetoes. An InvalidDataException vetoes, after
        // focusing the component it names, only when the alias combo reports its data as not
        // validated; otherwise it is absorbed and validation passes.
        try {
            componentSet.validate();
            aliasCB.validateData();
        } catch(PropertyValidationException ex){
            throw new VetoActionException();
        } catch (InvalidDataException ide) {
            if (!aliasCB.isDataValidated()) {
                if(ide.getComponent() != null) {
                    ide.getComponent().requestFocus();
                }
                throw new VetoActionException();
            }
        }
    }
}
