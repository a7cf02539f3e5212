package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The frame shared by the workbenches (CLWorkbench for capsule entities, Workbench for business
 * beans): a Query tab holding the query panel of the entity with its buttons (List, Clear, New),
 * and a Results tab with the table of what the query found and its buttons (New, Open, Copy,
 * Delete). The result buttons and the file menu follow the selection of the result table through
 * a state machine of four states: no row, one row, several rows while only one window may be
 * open, several rows while many may.
 */
public abstract class BaseWorkbench extends CLInternalFrame implements CLGuiConstant, ListSelectionListener {

    /** The primary key value of every workbench frame: a screen holds one workbench. */
    public static final String WORKBENCH_PRIMARY_KEY_VALUE = "WORKBENCH";

    /** The entry of the query combo box that stands for no stored query. */
    public static final CodeString NONE = new CodeString(ResourceUtil.getValue("KNTA_Resources", "NONE_QUERY.TXT"), new Integer(-1));

    // Result tab states
    public static final int RESULT_NONE_SELECTED = 0;
    public static final int RESULT_SINGLE_SELECTED = 1;
    public static final int RESULT_MULTI_ONE_WINDOW = 2;
    public static final int RESULT_MULTI_MANY_WINDOWS = 3;

    // Result tab transitions
    public static final int SELECT_SINGLE = 0;
    public static final int SELECT_MULTI_ONE_WINDOW = 1;
    public static final int SELECT_MULTI_MANY_WINDOWS = 2;
    public static final int SELECT_NONE = 3;

    /** Every selection event leads to its state, from every state. */
    private static final TransitionManager defaultResultTabTM =
        new TransitionManager(4, new String[] { "Single Line", "Multi Lines 1 allowed", "Multi Lines n allowed", "No line selected" });

    static {
        // Each of the four states gets the same four transitions, so a selection change is
        // accepted from any state. Transition numbers differ from state numbers: SELECT_NONE (3)
        // leads to RESULT_NONE_SELECTED (0).
        for (int from = 0; from < 4; from++) {
            defaultResultTabTM.addTransition(from, SELECT_SINGLE, RESULT_SINGLE_SELECTED);
            defaultResultTabTM.addTransition(from, SELECT_MULTI_ONE_WINDOW, RESULT_MULTI_ONE_WINDOW);
            defaultResultTabTM.addTransition(from, SELECT_MULTI_MANY_WINDOWS, RESULT_MULTI_MANY_WINDOWS);
            defaultResultTabTM.addTransition(from, SELECT_NONE, RESULT_NONE_SELECTED);
        }
    }

    protected int queryEntityID;
    protected int entityID;
    protected boolean canDelete = true;

    protected CLTabbedPane qrTabbedPane;
    protected CLPanel queryTab;
    protected CLPanel resultTab;
    protected CLPanel queryButtonPanel;
    protected CLPanel buttonPanel;
    protected CLLabel queryStatusbar;
    protected CLLabel resultStatusbar;

    protected CLButton listButton;
    protected CLButton clearButton;
    protected CLButton saveQueryButton;
    protected CLButton newEntityButton;
    protected CLButton newButton;
    protected CLButton openButton;
    protected CLButton copyButton;
    protected CLButton deleteButton;

    protected CLLabel maxRowsLabel;
    protected CLTextField maxRowsField;
    protected boolean maxRowsEnabled = false;

    protected CLTable resultTable;

    protected CLCommonGuiMethods[] screenComponents;
    protected CLComboBox queryComboBox;
    /** The query panel on the query tab; its screen sets the panel's default button. */
    public javax.swing.JComponent queryPanel;
    /** Query panels shown on tabs beside the main one (see DefaultWorkbench.addDatePanel). */
    protected Vector tabbedPanels = new Vector();

    protected StateManager resultTabStateManager;
    protected TransitionManager resultTabTM = defaultResultTabTM;
    /** Enables a result tab component for state 1 and disables it for state 0. */
    protected StateChanger asc = new ButtonStateChanger();

    protected String workbenchEntityName;

    public BaseWorkbench() {
        super("", true, false, true, true);
        buildFrame();
    }

    /**
     * this() builds the frame first. canDelete must be set before setUpWorkbenchFrame, because the
     * Delete flags are read only while the state machine is set up. Changing canDelete later
     * leaves the buttons as they were.
     */
    public BaseWorkbench(int queryEntityID, int entityID, boolean canDelete) {
        this();
        this.queryEntityID = queryEntityID;
        this.entityID = entityID;
        this.canDelete = canDelete;
    }

    // ----------------------------------------------------------------------
    //    What the workbench of an entity supplies
    // ----------------------------------------------------------------------

    /** Runs the query of the query tab and shows what it found on the result tab. */
    protected abstract void listEntities();

    /** Opens a detail frame for a new entity. */
    public abstract void newEntity() throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException;

    /** Opens the entities of the selected rows. */
    protected abstract void openSelected();

    /** Copies the entity of the selected row. */
    protected abstract void copySelected();

    /** Deletes the entities of the selected rows, after the user confirms. */
    protected abstract void deleteSelected();

    /** Empties the query panel. */
    protected abstract void clearQuery();

    /** Loads the stored query chosen in the query combo box. */
    protected abstract void loadStoredQuery(int index);

    /** Asks for a name and stores the query of the query tab under it. */
    protected abstract void saveQuery();

    public abstract int[] getScreenAccessLock();

    /**
     * Whether the user may work in this screen: he can unlock at least one of its access locks.
     */
    public boolean isScreenAccessible() {
        // Null locks close the screen to everyone. An empty array does too, since there is no lock
        // to unlock.
        int[] locks = getScreenAccessLock();
        if (locks == null) {
            return false;
        }
        for (int i = 0; i < locks.length; i++) {
            if (SessionManager.canUserUnlock(locks[i])) {
                return true;
            }
        }
        return false;
    }

    public int getEntityID() {
        return entityID;
    }

    public String getPrimaryKeyValue() {
        return WORKBENCH_PRIMARY_KEY_VALUE;
    }

    /** The workbench lists entities; it shows none of its own, so it has nothing to save. */
    public com.solbevex.core.capsule.LockableCapsule getLockableCapsule() {
        return null;
    }

    // ----------------------------------------------------------------------
    //    Frame
    // ----------------------------------------------------------------------

    private void buildFrame() {
        setFrameReusable(false);
        qrTabbedPane = new CLTabbedPane();

        queryTab = new CLPanel(new BorderLayout(2, 2));
        queryButtonPanel = new CLPanel(new FlowLayout(FlowLayout.RIGHT));
        listButton = createButton("LIST_BUTTON_CAPTION.TXT", "List", ACTION_LIST_QUERY);
        clearButton = createButton("CLEAR_BUTTON_CAPTION.TXT", "Clear", ACTION_CLEAR_QUERY);
        saveQueryButton = createButton("SAVE_QUERY_BUTTON_CAPTION.TXT", "Save Query", ACTION_SAVE_QUERY);
        newEntityButton = createButton("NEW_BUTTON_CAPTION.TXT", "New", ACTION_NEW_ENTITY);
        maxRowsLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "MAX_ROWS_PROMPT.TXT"));
        maxRowsField = new CLTextField(5);
        // Hidden until enableMaxRows. While hidden, getMaxRows returns -1 whatever the field
        // holds.
        maxRowsLabel.setVisible(false);
        maxRowsField.setVisible(false);
        queryButtonPanel.add(maxRowsLabel);
        queryButtonPanel.add(maxRowsField);
        queryButtonPanel.add(listButton);
        queryButtonPanel.add(clearButton);
        queryButtonPanel.add(saveQueryButton);
        queryButtonPanel.add(newEntityButton);
        queryStatusbar = new CLLabel(" ");
        CLPanel querySouth = new CLPanel(new BorderLayout());
        querySouth.add(queryButtonPanel, BorderLayout.CENTER);
        querySouth.add(queryStatusbar, BorderLayout.SOUTH);
        queryTab.add(querySouth, BorderLayout.SOUTH);

        resultTab = new CLPanel(new BorderLayout(2, 2));
        resultTable = new CLTable();
        // Several selected rows are what lead to the two multi-row states.
        resultTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        resultTable.getSelectionModel().addListSelectionListener(this);
        resultTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // a double click opens the row
                if (e.getClickCount() == 2 && resultTable.getSelectedRowCount() == 1) {
                    openSelected();
                }
            }
        });
        CLScrollPane resultScroll = new CLScrollPane();
        resultScroll.getViewport().add(resultTable);
        resultTab.add(resultScroll, BorderLayout.CENTER);
        buttonPanel = new CLPanel(new FlowLayout(FlowLayout.RIGHT));
        // Both New buttons share ACTION_NEW_ENTITY, so both reach newEntity and both are enabled
        // in every state.
        newButton = createButton("NEW_BUTTON_CAPTION.TXT", "New", ACTION_NEW_ENTITY);
        openButton = createButton("OPEN_BUTTON_CAPTION.TXT", "Open", ACTION_OPEN_ENTITY);
        copyButton = createButton("COPY_BUTTON_CAPTION.TXT", "Copy", ACTION_COPY_ENTITY);
        deleteButton = createButton("DELETE_BUTTON_CAPTION.TXT", "Delete", ACTION_DELETE_ENTITY);
        buttonPanel.add(newButton);
        buttonPanel.add(openButton);
        buttonPanel.add(copyButton);
        buttonPanel.add(deleteButton);
        resultStatusbar = new CLLabel(" ");
        CLPanel resultSouth = new CLPanel(new BorderLayout());
        resultSouth.add(buttonPanel, BorderLayout.CENTER);
        resultSouth.add(resultStatusbar, BorderLayout.SOUTH);
        resultTab.add(resultSouth, BorderLayout.SOUTH);

        // The query tab is added first, so it is the one shown when the frame opens.
        qrTabbedPane.addTab(text("QUERY_TAB_TITLE.TXT", "Query"), queryTab);
        qrTabbedPane.addTab(text("RESULTS_TAB_TITLE.TXT", "Results"), resultTab);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(qrTabbedPane, BorderLayout.CENTER);
        setPreferredSize(new Dimension(640, 420));
        setSize(640, 420);
    }

    /** The resource text of the key, or the fallback when the resources do not have it. */
    protected static String text(String key, String fallback) {
        String s = ResourceUtil.getValue("KNTA_Resources", key);
        // An empty resource text counts as missing, so the fallback is used.
        return (s == null || s.length() == 0) ? fallback : s;
    }

    protected CLButton createButton(String key, String fallback, String command) {
        CLButton b = new CLButton(text(key, fallback));
        b.setActionCommand(command);
        // Every button reports to this frame; actionPerformed tells them apart by action command.
        b.addActionListener(this);
        return b;
    }

    /**
     * Puts the query panel of the entity on the query tab and gets the workbench going.
     *
     * @param components the query fields, whose values make the query parameters (in order)
     * @param queryCombo the combo box of the stored queries (may be null)
     * @param panel the query panel
     */
    protected void setUpWorkbenchFrame(CLCommonGuiMethods[] components, CLComboBox queryCombo, Component panel) {
        this.screenComponents = components;
        this.queryComboBox = queryCombo;
        // A panel that is not a JComponent still goes on the tab, but queryPanel is then null.
        this.queryPanel = panel instanceof javax.swing.JComponent ? (javax.swing.JComponent)panel : null;
        CLScrollPane queryScroll = new CLScrollPane();
        queryScroll.getViewport().add(panel);
        queryTab.add(queryScroll, BorderLayout.CENTER);
        if (queryCombo != null) {
            queryCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int index = queryComboBox.getSelectedIndex();
                    Object item = queryComboBox.getSelectedItem();
                    // Index -1 means nothing is selected. Picking NONE loads nothing and leaves
                    // the query panel as it is.
                    if (index >= 0 && item instanceof CodeString && !NONE.equals(item)) {
                        loadStoredQuery(storedQueryIndex(index));
                    }
                }
            });
        }
        // Order matters: resultTabTransition returns early until the state manager exists. The
        // transition right after it puts the buttons in line with any selection the table already
        // holds.
        setupResultTabStateMachine();
        resultTabTransition();
    }

    /** The combo box lists NONE first when it holds it; stored queries follow in order. */
    protected int storedQueryIndex(int comboIndex) {
        // Maps a combo index to a stored query index. With NONE at index 0, combo index 3 gives
        // stored query 2. With NONE absent or elsewhere, the index is used unchanged.
        return (queryComboBox != null && queryComboBox.getIndexOf(NONE) == 0) ? comboIndex - 1 : comboIndex;
    }

    // ----------------------------------------------------------------------
    //    Buttons and labels
    // ----------------------------------------------------------------------

    public CLPanel getButtonPanel() {
        return buttonPanel;
    }

    public CLButton getListButton() {
        return listButton;
    }

    public void setNewButtonLabel(String bundle, String key) {
        newButton.setText(ResourceUtil.getValue(bundle, key));
    }

    public void setNewEntityButtonLabel(String bundle, String key) {
        newEntityButton.setText(ResourceUtil.getValue(bundle, key));
    }

    public void setDeleteButtonLabel(String label) {
        deleteButton.setText(label);
    }

    /** Shows the field that limits the number of rows a query returns. */
    public void enableMaxRows() {
        maxRowsEnabled = true;
        maxRowsLabel.setVisible(true);
        maxRowsField.setVisible(true);
    }

    /** @return the row limit typed in (a positive number), or -1 when there is none */
    protected int getMaxRows() {
        // While the field is hidden, any text in it is ignored.
        if (!maxRowsEnabled) {
            return -1;
        }
        try {
            // Surrounding blanks are ignored: " 50 " gives 50, while "0", "-3" or "abc" give -1,
            // the same as an empty field.
            int max = Integer.parseInt(maxRowsField.getText().trim());
            return max > 0 ? max : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setResultStatusbar(String text) {
        // Null or empty text shows as a single space, the text the label starts with.
        resultStatusbar.setText(text == null || text.length() == 0 ? " " : text);
    }

    public void setQueryStatusbar(String text) {
        queryStatusbar.setText(text == null || text.length() == 0 ? " " : text);
    }

    public String getResultStatusbarText() {
        return resultStatusbar.getText();
    }

    /** The name of the entity the workbench lists, as messages show it. */
    public String getWorkbenchEntityName() {
        // Looked up once and kept, so a later change of entityID does not change the name.
        if (workbenchEntityName == null) {
            workbenchEntityName = com.solbevex.core.db.EntityInfo.getEntityName(getEntityID());
        }
        return workbenchEntityName;
    }

    /**
     * The message takes the count first and the entity name second.
     */
    public String getDeleteStatusMessage(int count) {
        return ResourceUtil.getMessage("KNTA_Messages", "ENTITIES_DELETED").getMessage(
            new String[] { Integer.toString(count), getWorkbenchEntityName() });
    }

    public String getVerifyDeleteMessage(int count) {
        return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_DELETE_ENTITIES").getMessage(
            new String[] { Integer.toString(count), getWorkbenchEntityName() });
    }

    public String getDeleteErrorMessage() {
        return ResourceUtil.getMessage("KNTA_Messages", "DELETE_ENTITIES_FAILED").getMessage(
            new String[] { getWorkbenchEntityName() });
    }

    // ----------------------------------------------------------------------
    //    Actions
    // ----------------------------------------------------------------------

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (ACTION_LIST_QUERY.equals(cmd)) {
            listEntities();
        } else if (ACTION_CLEAR_QUERY.equals(cmd)) {
            clearQuery();
            // Only a combo box that holds NONE is reset to it.
            if (queryComboBox != null && queryComboBox.getIndexOf(NONE) >= 0) {
                queryComboBox.setData(NONE);
            }
        } else if (ACTION_SAVE_QUERY.equals(cmd)) {
            saveQuery();
        } else if (ACTION_NEW_ENTITY.equals(cmd)) {
            try {
                newEntity();
            } catch (Exception ex) {
                CLOptionPane.showMessageDialog(this, ex);
            }
        } else if (ACTION_OPEN_ENTITY.equals(cmd) || fileMenuItemCmd[FILE_OPEN].equals(cmd)) {
            openSelected();
        } else if (ACTION_COPY_ENTITY.equals(cmd) || fileMenuItemCmd[FILE_COPY].equals(cmd)) {
            copySelected();
        } else if (ACTION_DELETE_ENTITY.equals(cmd) || fileMenuItemCmd[FILE_DELETE].equals(cmd)) {
            deleteSelected();
        } else {
            super.actionPerformed(e);
        }
    }

    /** Shows the result tab, where the rows of a query are. */
    protected void showResults() {
        qrTabbedPane.setSelectedComponent(resultTab);
    }

    // ----------------------------------------------------------------------
    //    Result tab state machine
    // ----------------------------------------------------------------------

    /**
     * Which result-tab states enable the component: one flag (1 enabled, 0 disabled) for each
     * state. Subclasses change the flags for their own buttons.
     */
    protected int[] getResultTabCompStates(AbstractButton comp) {
        // The flags are indexed by state: no row, one row, several rows with one window, several
        // rows with many. Open {0,1,0,1} works on one row, or on several only when each may get
        // its own window. Copy needs exactly one row.
        String cmd = comp.getActionCommand();
        if (ACTION_NEW_ENTITY.equals(cmd)) {
            return new int[] { 1, 1, 1, 1 };
        }
        if (ACTION_OPEN_ENTITY.equals(cmd) || comp == getFileMenuItem(FILE_OPEN)) {
            return new int[] { 0, 1, 0, 1 };
        }
        if (ACTION_COPY_ENTITY.equals(cmd) || comp == getFileMenuItem(FILE_COPY)) {
            return new int[] { 0, 1, 0, 0 };
        }
        if (ACTION_DELETE_ENTITY.equals(cmd) || comp == getFileMenuItem(FILE_DELETE)) {
            // Without delete rights, Delete stays disabled in every state.
            return canDelete ? new int[] { 0, 1, 1, 1 } : new int[] { 0, 0, 0, 0 };
        }
        // The workbench has nothing to save, so Revert and Save stay disabled.
        if (comp == getFileMenuItem(FILE_REVERT) || comp == getFileMenuItem(FILE_SAVE)) {
            return new int[] { 0, 0, 0, 0 };
        }
        // Any other component gets an empty array. setupResultTabStateMachine leaves it out of the
        // machine, so its enabled state is never touched.
        return new int[0];
    }

    /** Ties the result buttons and the file menu items to the result tab states. */
    protected void setupResultTabStateMachine() {
        // State names follow the order of the RESULT_ constants, 0 to 3.
        DefaultState d = new DefaultState(new String[] { "NORMAL", "SINGLE_LN", "MULTI_LN_1_ALLOWED", "MULTI_LN_N_ALLOWED" });
        resultTabStateManager = new StateManager(d);
        // The query tab's New button is tied to the machine too; it is enabled in every state.
        AbstractButton[] comps = new AbstractButton[] { newButton, newEntityButton, openButton, copyButton, deleteButton,
                                                        getFileMenuItem(FILE_OPEN), getFileMenuItem(FILE_COPY),
                                                        getFileMenuItem(FILE_DELETE), getFileMenuItem(FILE_REVERT),
                                                        getFileMenuItem(FILE_SAVE) };
        try {
            for (int i = 0; i < comps.length; i++) {
                // A null file menu item fails the instanceof test and is skipped, as is any
                // component that is not a StateListener.
                if (comps[i] instanceof StateListener) {
                    int[] states = getResultTabCompStates(comps[i]);
                    // Only a component with a flag for each of the four states is tied in.
                    if (states.length == d.getNumStates()) {
                        if (comps[i] instanceof CLButton) {
                            ((CLButton)comps[i]).setStateChanger(asc);
                        } else if (comps[i] instanceof CLMenuItem) {
                            ((CLMenuItem)comps[i]).setStateChanger(asc);
                        }
                        resultTabStateManager.addStateChild((StateListener)comps[i], states);
                    }
                }
            }
            // Starting with no row selected disables Open, Copy and Delete until a row is picked.
            resultTabStateManager.setState(RESULT_NONE_SELECTED);
        } catch (StateException ex) {
            CLOptionPane.showMessageDialog(this, ex);
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Only the settled selection of a drag or shift-click is acted on, so each finished change
        // of selection causes one transition.
        if (!e.getValueIsAdjusting()) {
            resultTabTransition();
        }
    }

    /** Moves the result tab to the state of the selection of the result table. */
    protected void resultTabTransition() {
        // Selection events that arrive before setUpWorkbenchFrame are ignored.
        if (resultTabStateManager == null) {
            return;
        }
        int rows = resultTable.getSelectedRowCount();
        try {
            if (rows == 0) {
                resultTabTM.doTransition(resultTabStateManager, SELECT_NONE);
            } else if (rows == 1) {
                resultTabTM.doTransition(resultTabStateManager, SELECT_SINGLE);
            } else if (SessionManager.isInnerWindowsReusable()) {
                resultTabTM.doTransition(resultTabStateManager, SELECT_MULTI_ONE_WINDOW);
            } else {
                resultTabTM.doTransition(resultTabStateManager, SELECT_MULTI_MANY_WINDOWS);
            }
        } catch (TransitionException ex) {
            CLOptionPane.showMessageDialog(this, ex);
        }
        // The menu names are set even when the transition failed.
        setResultTabMenuName();
    }

    /** Names the file menu items after the selected row (or plainly with no single row). */
    protected void setResultTabMenuName() {
        if (resultTable.getSelectedRowCount() == 1) {
            // With one row selected, getSelectedRow returns that row.
            updateFileMenus(getRowTitle(resultTable.getSelectedRow()));
        } else {
            updateFileMenus(null);
        }
    }

    /** @return the name of the entity of the row, as the file menu items show it */
    protected String getRowTitle(int row) {
        // A table without columns gives no title, the same as when no single row is selected.
        if (resultTable.getColumnCount() == 0) {
            return null;
        }
        Object value = resultTable.getValueAt(row, 0);
        return value == null ? null : value.toString();
    }

    /** Enables a component for state 1, disables it for state 0. */
    static class ButtonStateChanger implements StateChanger {
        public void setState(int stateValue, StateListener listener) {
            if (listener instanceof Component) {
                ((Component)listener).setEnabled(stateValue == 1);
            }
        }
    }

    /**
     * The menu item of the file menu's New item that creates an entity of this workbench, if the
     * screen has one.
     */
    protected JMenuItem getScreenNewMenuItem() {
        // Only a New item that is a submenu counts, and only its first entry is used. An empty
        // submenu gives null.
        if (getScreen() == null || !(getScreen().getFileNewMenuItem() instanceof JMenu)) {
            return null;
        }
        JMenu m = (JMenu)getScreen().getFileNewMenuItem();
        return m.getItemCount() > 0 ? m.getItem(0) : null;
    }
}
