/*
 * Builds and runs a Swing panel that edits which users and security groups may open a portlet
 * type, or marks the type open to all users. The table shows securityBeans, a collection that
 * populateChildData takes from the bean and gatherChildData writes back. The add buttons turn
 * multi-valued auto-complete picks into security records on the parent PortletType, and the remove
 * button deletes the selected rows. A StateManager with four states enables or disables the
 * checkbox, table, remove button and both fields, and selection, checkbox and view-only changes
 * move it between states. Each edit first requests a lock through the listener given to
 * setAutoLockingListener, so that listener and the component group must be set before editing or
 * loading.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.util.PortletTypeConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;

/**
 * The panel registers itself as the listener for its own checkbox, buttons, fields and table, so
 * every event ends up in one of its own methods.
 */
public class PortletTypeUserAccessPanel extends CLPanel implements ComponentGroupUser, SaveLoadListener,
        CLTableSelectionListener, CLAutoCompTextListener, DocumentListener, ViewOnlyListener, CLAutoLockingParent,
        CLAutoLockingListener, ActionListener, ChildBizBeanManager {
    //Beans
    CLScrollPane tableScrollPane;
    CLTable userAccessTable;

    CLPanel topPanel;
    CLPanel buttonPanel;
    CLPanel removePanel;
    CLPanel addPanel;
    CLLabel allowLabel;
    CLLabel sgLabel;
    CLLabel userLabel;
    CLCheckBox allowCheckBox;
    CLAutoCompTextField sgAC;
    UserAutoCompTextField userAC;
    CLButton removeButton;
    CLButton addSGButton;
    CLButton addUserButton;

    // CONSTANTS
    protected final static String ACTION_ALLOW_CHECKBOX = "Allow";
    protected final static String ACTION_REMOVE_BUTTON = "Remove";
    protected final static String ACTION_ADD_SG_BUTTON = "AddSG";
    protected final static String ACTION_ADD_USER_BUTTON = "AddUser";

    // States
    protected static int USER_ACCESS_STATE_NO_SELECTION = 0;

    /**
     * The state values are positions, both in the name array of setupStateManager and in each
     * child's int array there, so their order must stay in step with both.
     */
    protected static int USER_ACCESS_STATE_SELECTION = 1;

    protected static int USER_ACCESS_STATE_ALLOW_ALL = 2;

    protected static int VIEW_ONLY = 3;

    // Security types
    protected static int SECURITY_TYPE_USER = 0;

    /**
     * These values only choose which DBConstants code addSecurityBean stores, and any value other
     * than the user type is treated as a security group.
     */
    protected static int SECURITY_TYPE_SECURITY_GROUP = 1;

    // Other Instances
    protected BizBeanPropertyComponentGroup parentEntitySpecifier;

    /**
     * Set by setAutoLockingListener, and requestLock calls it directly, so an add or remove before
     * it is set throws a NullPointerException.
     */
    protected CLAutoLockingListener autoLockingListener;

    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport(false);

    protected StateManager stateManager;

    /**
     * Starts empty, so the table built in the constructor has no rows, and populateChildData later
     * swaps in the bean's own collection.
     */
    BizBeanCollection securityBeans = new BizBeanCollection();

    /**
     * The order matters: the components must exist before the state manager registers them, and
     * the model must be installed before setUserAccessTableData casts it.
     */
    public PortletTypeUserAccessPanel() {
        initLayout();
        setupStateManager();
        setupUserAccessTableModel();
        setUserAccessTableData();
        registerListeners();
    }

    protected void initLayout() {
        // Layout Manager
        setLayout(new BorderLayout(0, 0));

        // Table in a scroll pane        
        tableScrollPane = new CLScrollPane();
        tableScrollPane.setBounds(0, 0, 20, 40);
        add("Center", tableScrollPane);

        userAccessTable = new CLTable();
        userAccessTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
        // Multiple-interval row selection lets one Remove click delete several scattered rows.
        userAccessTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        userAccessTable.setCellSelectionEnabled(false);
        userAccessTable.setRowSelectionAllowed(true);
        userAccessTable.setColumnSelectionAllowed(false);
        tableScrollPane.getViewport().add(userAccessTable);

        // Control panels above and below the table
        addControlPanel();
    }

    protected void addControlPanel() {
        //definition
        topPanel = new CLPanel();
        topPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        add("North", topPanel);

        buttonPanel = new CLPanel();
        buttonPanel.setLayout(new BorderLayout(0, 0));
        add("South", buttonPanel);
        removePanel = new CLPanel();
        removePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        buttonPanel.add("North", removePanel);
        // addPanel gets its layout from the CLLayout created below rather than from a layout
        // manager set here.
        addPanel = new CLPanel();

        buttonPanel.add("South", addPanel);
        allowCheckBox = new CLCheckBox();
        allowCheckBox.setActionCommand(ACTION_ALLOW_CHECKBOX);
        topPanel.add(allowCheckBox);
        allowLabel = new CLLabel();
        allowLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ALLOW_ALL_USERS_ACCESS.TXT"));
        topPanel.add(allowLabel);
        removeButton = new CLButton();
        removeButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
        removeButton.setActionCommand(ACTION_REMOVE_BUTTON);
        removeButton.setOpaque(false);
        removePanel.add(removeButton);

        CLLayout layout = new CLLayout(addPanel);

        sgLabel = new CLLabel();
        sgLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_PROMPT.TXT"));
        layout.add(sgLabel, 1, 1, 1.0, 0.0);
        sgAC = new CLAutoCompTextField();
        // Multi mode lets several groups be chosen at once, and addSecurityBean later splits their
        // joined codes and meanings with MultiUtils.parse.
        sgAC.setMulti(true);
        sgAC.setComponentID("PlIfUaSecuritygrouptf");
        sgAC.setLabelName(sgLabel);
        sgAC.setPlugin(SessionManager.sysPlugin);
        sgAC.setCompName(sgAC.getComponentID());
        layout.add(sgAC, 2, 1, 4.0, 0.0);

        addSGButton = new CLButton();
        addSGButton.setText(ResourceUtil.getValue("KNTA_Resources", "ADD_SECURITY_GROUPS_BUTTON_CAPTION.TXT"));
        addSGButton.setActionCommand(ACTION_ADD_SG_BUTTON);
        addSGButton.setOpaque(false);
        // Both add buttons start disabled and are enabled only by autoCompTextChanged once their
        // field is validated. The state manager does not control them.
        addSGButton.setEnabled(false);
        layout.add(addSGButton, 3, 1, 1.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);

        userLabel = new CLLabel();
        userLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USER_PROMPT.TXT"));
        layout.add(userLabel, 1, 2, 1.0, 0.0);
        userAC = new UserAutoCompTextField();
        userAC.setMulti(true);
        userAC.setComponentID("PlIfUaUsernametf");
        userAC.setLabelName(userLabel);
        userAC.setPlugin(SessionManager.sysPlugin);
        userAC.setCompName(userAC.getComponentID());
        layout.add(userAC, 2, 2, 4.0, 0.0);

        addUserButton = new CLButton();
        addUserButton.setText(ResourceUtil.getValue("KNTA_Resources", "ADD_USERS_BUTTON_CAPTION.TXT"));
        addUserButton.setActionCommand(ACTION_ADD_USER_BUTTON);
        addUserButton.setOpaque(false);
        addUserButton.setEnabled(false);
        layout.add(addUserButton, 3, 2, 1.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    }

    protected void setupUserAccessTableModel() {
        TableModelColumnMap tMap = PortletTypeConstants.getPortletTypeSecurityTableMap();
        // The security bean class is loaded by name only on first use and cached in the static
        // field, so later panels reuse the same Class.
        BizBeanTableModel model = new BizBeanTableModel(tMap, portletTypeSecurityClass == null
                ? (portletTypeSecurityClass = classForName("com.solbevex.dsh.bean.PortletTypeSecurity"))
                : portletTypeSecurityClass);
        userAccessTable.setModel(model);
    }

    protected void setUserAccessTableData() {
        BizBeanTableModel model = (BizBeanTableModel) userAccessTable.getModel();
        // Reloads the rows without clearing the selection or changing state. The constructor and
        // the populate and gather steps use it.
        model.setBeans(securityBeans.iterator());
        userAccessTable.colWidthChanged(null);
    }

    /**
     * Clearing the selection before reloading keeps old row indexes from pointing at shifted rows.
     * Returning to NO_SELECTION then disables Remove until the user selects again.
     */
    protected void userAccessTableDataChanged() {
        userAccessTable.clearSelection();
        BizBeanTableModel model = (BizBeanTableModel) userAccessTable.getModel();
        model.setBeans(securityBeans.iterator());
        stateManager.setState(USER_ACCESS_STATE_NO_SELECTION);
    }

    protected void registerListeners() {
        allowCheckBox.addActionListener(this);
        removeButton.addActionListener(this);
        addSGButton.addActionListener(this);
        addUserButton.addActionListener(this);
        sgAC.addAutoCompTextListener(this);
        // The document listeners catch typing after a value was validated, and changedUpdate then
        // disables the matching add button again.
        sgAC.getDocument().addDocumentListener(this);
        userAC.addAutoCompTextListener(this);
        userAC.getDocument().addDocumentListener(this);
        userAccessTable.addCLTableSelectionListener(this);
    }

    protected void setupStateManager() {
        // Names are listed in the order of the state constants 0 to 3.
        DefaultState d = new DefaultState(new String[] {
                "USER_ACCESS_STATE_NO_SELECTION", "USER_ACCESS_STATE_SELECTION",
                "USER_ACCESS_STATE_ALLOW_ALL", "VIEW_ONLY"});
        stateManager = new StateManager(d);
        try {

            //Allow All Users checkbox
            stateManager.addStateChild(allowCheckBox, new int[] { 1, 1, 1, 0 });

            // Security table
            stateManager.addStateChild(userAccessTable, new int[] { 1, 1, 0, 0 });

            // Remove button
            stateManager.addStateChild(removeButton, new int[] { 0, 1, 0, 0 });

            // Security Group AutoComplete
            stateManager.addStateChild(sgAC, new int[] { 1, 1, 0, 0 });

            // User AutoComplete
            stateManager.addStateChild(userAC, new int[] { 1, 1, 0, 0 });
        } catch (StateException e) {
        }
    }

    /**
     * Handle Action Events specific from all other components added to the panel.
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        // Dispatches on the command strings set in addControlPanel, and any other command is
        // ignored.
        if (command.equals(ACTION_ALLOW_CHECKBOX))
            ACTION_ALLOW_CHECKBOX_actionPerformed(e);
        else if (command.equals(ACTION_REMOVE_BUTTON))
            ACTION_REMOVE_BUTTON_actionPerformed(e);
        else if (command.equals(ACTION_ADD_SG_BUTTON))
            ACTION_ADD_SG_BUTTON_actionPerformed(e);
        else if (command.equals(ACTION_ADD_USER_BUTTON))
            ACTION_ADD_USER_BUTTON_actionPerformed(e);
    }

    /**
     * Sets the flags depending on the state of the check box. 
     *   - Unselect all and set state accordingly
     */
    protected void ACTION_ALLOW_CHECKBOX_actionPerformed(ActionEvent e) {
        // Pending field entries and the row selection are dropped before the state changes.
        // ALLOW_ALL then disables the table and both fields by their masks.
        clearAllComponents();
        if (allowCheckBox.isSelected()) //All Users checkbox selected
            stateManager.setState(USER_ACCESS_STATE_ALLOW_ALL);
        else
            stateManager.setState(USER_ACCESS_STATE_NO_SELECTION);
    }

    /**
     * Removes the selected rows from the security list
     * after acquiring the lock.
     */
    protected void ACTION_REMOVE_BUTTON_actionPerformed(ActionEvent e) {
        try {
            // The lock is taken before anything changes. If it fails, the rows stay and the
            // exception is shown.
            requestLock(removeButton);
            // The selected view rows are used as indexes into securityBeans, which relies on the
            // model listing the beans in collection order.
            doDeleteColumns(userAccessTable.getSelectedRows());
        } catch (LockException exp) {
            CLOptionPane.showMessageDialog(this, exp);
        }
    }

    /** Adds the chosen security groups, then clears the field and disables the button
    */
    protected void ACTION_ADD_SG_BUTTON_actionPerformed(ActionEvent e) {
        CodeString data = (CodeString) sgAC.getData();
        
        if (data != null) {
            try {
                // removeButton is passed as the lock source for adds as well as removes.
                requestLock(removeButton);
                addSecurityBean(data, SECURITY_TYPE_SECURITY_GROUP);
                // The table is refreshed before the field is cleared. Clearing the field and
                // disabling the button happen only when the lock succeeds, so after a lock failure
                // the entry stays for another try.
                userAccessTableDataChanged();
                sgAC.setData(null);
                addSGButton.setEnabled(false);

            } catch (LockException exp) {
                CLOptionPane.showMessageDialog(this, exp);
            }
        }
    }

    /**
     * Same flow as the group add, but records are stored with the user security type.
     */
    protected void ACTION_ADD_USER_BUTTON_actionPerformed(ActionEvent e) {
        CodeString data = (CodeString) userAC.getData();
        if (data != null) {

            try {
                requestLock(removeButton);
                addSecurityBean(data, SECURITY_TYPE_USER);
                userAccessTableDataChanged();
                userAC.setData(null);
                addUserButton.setEnabled(false);
            } catch (LockException exp) {
                CLOptionPane.showMessageDialog(this, exp);
            }
        }
    }

    /**
     * Handles the case one click on a line in the Table
     * Depending on the number of lines, the state is updated
     */
    public void selectionChanged(ListSelectionEvent e) {
        // read only : no changes should be made
        if (stateManager.getState() == VIEW_ONLY || stateManager.getState() == USER_ACCESS_STATE_ALLOW_ALL)
            return;

        int rows = userAccessTable.getSelectedRows().length;

        // One or more selected rows moves to SELECTION, the only state that enables Remove.
        if (rows == 0)
            stateManager.setState(USER_ACCESS_STATE_NO_SELECTION);
        else
            stateManager.setState(USER_ACCESS_STATE_SELECTION);
    }

    /**
     * Modify buttons state 
     */
    public void autoCompTextChanged(CLAutoCompTextEvent e) {
        // This only ever enables a button; disabling is left to the document listener methods.
        CLAutoCompTextField source = (CLAutoCompTextField) e.getSource();
        if (source == sgAC) {
            if (sgAC.isValidatedToDB())
                addSGButton.setEnabled(true);
        } else if (source == userAC) {
            if (userAC.isValidatedToDB())
                addUserButton.setEnabled(true);
        }
    }

    public void changedUpdate(DocumentEvent e) {
        // One listener serves both documents, so an edit in either field rechecks both fields.
        if (!sgAC.isValidatedToDB())
            addSGButton.setEnabled(false);

        if (!userAC.isValidatedToDB())
            addUserButton.setEnabled(false);
    }

    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /**
     * Unselect all row in the table and clear all the other components
     */
    protected void clearAllComponents() {
        // Also used before entering VIEW_ONLY, so no half-entered data remains visible.
        userAccessTable.clearSelection();
        userAC.setData(null);
        sgAC.setData(null);
        addSGButton.setEnabled(false);
        addUserButton.setEnabled(false);
    }

    protected void doDeleteColumns(int[] beanIndices) {
        // Beans are collected first and removed afterwards because removing by index would shift
        // later rows. With rows 1 and 3 selected in five, removing index 1 first would move the
        // old row 3 to index 2.
        List removeMe = new ArrayList(beanIndices.length);
        for (int i = 0; i < beanIndices.length; i++) {
            removeMe.add(securityBeans.get(beanIndices[i]));
        }
        Iterator it = removeMe.iterator();
        while (it.hasNext()) {
            securityBeans.remove((BizBean) it.next());
        }

        userAccessTableDataChanged();
    }

    /**
     * set the state to 'no selection' if access has been restricted
     * or to 'allow all' otherwise. Disable locking listener to avoid
     * any locking attempt
     */
    protected void setAllowState() {
        removeAutoLockingListener();
        // A missing bean or a null flag is treated as no restriction
        PortletType pt = (PortletType) parentEntitySpecifier.getBean();
        Boolean flag = pt != null ? pt.getRestrictAccessFlag() : Boolean.FALSE;
        // TRUE means access is restricted, so the box is unchecked and the table is usable. A
        // FALSE flag, a null flag or no bean selects ALLOW_ALL.
        if (Boolean.TRUE.equals(flag)) {
            allowCheckBox.setSelected(false);
            userAccessTable.clearSelection();
            stateManager.setState(USER_ACCESS_STATE_NO_SELECTION);
        } else {
            allowCheckBox.setSelected(true);
            stateManager.setState(USER_ACCESS_STATE_ALLOW_ALL);
        }
        // The stored listener is re-attached here, so this relies on setAutoLockingListener having
        // run before.
        setAutoLockingListener(autoLockingListener);
    }

    protected void addSecurityBean(CodeString cs, int type) {
        PortletType pt = (PortletType) parentEntitySpecifier.getBean();

        String temp1 = cs.getCodeAsString();
        String temp2 = cs.getMeaning();

        // Entry i of codes pairs with entry i of meanings, and each code goes through
        // Integer.valueOf, so a non-numeric code throws NumberFormatException.
        String[] codes = MultiUtils.parse(temp1);
        String[] meanings = MultiUtils.parse(temp2);

        CodeString csType;
        if (type == SECURITY_TYPE_USER)
            csType = DBConstants.PT_SECURITY_TYPE_USER;
        else
            // type == SECURITY_TYPE_SECURITY_GROUP
            csType = DBConstants.PT_SECURITY_TYPE_SECURITY_GROUP;

        try {
            for (int i = 0; i < codes.length; i++) {
                // The type CodeString is cloned for each record rather than shared among them.
                pt.addSecurity(SessionManager.serverCon, (CodeString) csType.clone(), new CodeString(
                        meanings[i], Integer.valueOf(codes[i])));
            }
        } catch (AppException e) {
            // An AppException stops the loop, but records already added remain, and the caller
            // still refreshes the table and clears the field.
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Stores the outer listener for requestLock and makes this panel the checkbox's auto-locking
     * listener, with auto-locking enabled.
     */
    public void setAutoLockingListener(CLAutoLockingListener l) {
        autoLockingListener = l;
        allowCheckBox.addAutoLockingListener(this);
        allowCheckBox.setAutoLockingEnabled(true);
    }

    public void removeAutoLockingListener() {
        allowCheckBox.removeAutoLockingListener(this);
        allowCheckBox.setAutoLockingEnabled(false);
    }

    public void requestLock(Object source) throws LockException {
        autoLockingListener.requestLock(source);
    }

    public void populateChildData(BizBean portletTypeBean) {
        PortletType pt = (PortletType) portletTypeBean;
        // The panel keeps the bean's collection itself, so later adds and removes act on that
        // collection until gatherChildData sets it back.
        securityBeans = pt.getSecurity();
        setUserAccessTableData();
    }

    public void gatherChildData(BizBean portletTypeBean) {
        PortletType pt = (PortletType) portletTypeBean;
        pt.setSecurity(securityBeans);
        setUserAccessTableData();
    }

    public void refresh() {
    }

    //From ComponentGroupUser

    public void setComponentGroup(BizBeanPropertyComponentGroup pes) {
        parentEntitySpecifier = pes;
    }

    //From SaveLoadListener
    public void preSaveProcess() {

        // The checkbox maps inversely to the flag: checked stores FALSE (open to all) and
        // unchecked stores TRUE, matching how setAllowState reads it.
        PortletType pt = (PortletType) parentEntitySpecifier.getBean();
        if (allowCheckBox.isSelected())
            pt.setRestrictAccessFlag(Boolean.FALSE);
        else
            pt.setRestrictAccessFlag(Boolean.TRUE);
    }

    public void postLoadProcess() {
        // After a load, the state is taken from the bean's restrict flag.
        setAllowState();
    }

    public void setViewOnly(boolean viewOnly) {
        // Leaving view-only re-derives the state from the bean flag rather than restoring the
        // state held before view-only.
        if (viewOnly) {
            clearAllComponents();
            stateManager.setState(VIEW_ONLY);
        } else
            setAllowState();
    }

    /**
     * Loads the named class, turning a missing class into a
     * <code>NoClassDefFoundError</code>.
     *
     * @param      className   the fully qualified name of the desired class.
     *
     * @return     the <code>Class</code> object for the class with the
     *             specified name.
     */
    static Class classForName(String className) {
        try {
            // Called only from setupUserAccessTableModel, when the cached class is still null.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Null until the first panel builds its table model, then shared by all instances.
     */
    static Class portletTypeSecurityClass;

}
