package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.WorkbenchBoss;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.Workbench;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringVisibleDisplayRenderer;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.bean.UserBizBeanDescriptor;
import com.solbevex.sc.util.SCUtils;

import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.JComponent;

public class UserWorkbench extends Workbench {
    protected UserQueryPanel userQueryPanel;
    protected WorkbenchBoss boss;
    public static TableModelColumnMap columnMap;
    private DisableStateChanger disableStateChanger;
    private DisableCopyButtonStateChanger disableCopyButtonStateChanger;
    private static int FRAME_LEFT = 5;
    private static int FRAME_BOTTOM = 205;
    private static int FRAME_RIGHT = 670;
    private static int FRAME_TOP = 450;

    /**
     * Defines the column map. This is a static map so its storage is amotized amover the multiple
     * copies of the class, if you ever have one. Also, it is available to the other objects without
     * them having to have an instance of UserWorkbench.
     */
    static {
        // Column order here is the results table order. The index returned for the enabled column
        // is kept so the renderer can be attached to that column only.
        columnMap = new TableModelColumnMap();
        columnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "USERNAME_COLUMN_LABEL.TXT"), "USERNAME");
        columnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "FIRST_NAME_COLUMN_LABEL.TXT"), "FIRST_NAME");
        columnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "LAST_NAME_COLUMN_LABEL.TXT"), "LAST_NAME");
        int enabledColumnIndex = columnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "ENABLED_COLUMN_LABEL.TXT"), "ENABLED_FLAG");
        columnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "EMAIL_ADDRESS_COLUMN_LABEL.TXT"), "EMAIL_ADDRESS");
        columnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "PHONE_NUMBER_COLUMN_HEADER.TXT"), "PHONE_NUMBER");
        columnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "COMPANY_COLUMN_HEADER.TXT"), "COMPANY_NAME");
        columnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "LOGONID.TXT"), "LOGON_IDENTIFIER");
        columnMap.setColumnRenderer(enabledColumnIndex, new StringVisibleDisplayRenderer());
    }

    /**
     * Default constructor, sets up the workbench
     */
    public UserWorkbench() {
        super();
        setDescriptor(UserBizBeanDescriptor.ME);

        disableStateChanger = new DisableStateChanger();
        disableCopyButtonStateChanger = new DisableCopyButtonStateChanger();
        userQueryPanel = new UserQueryPanel();
        boss = new WorkbenchBoss();
        setUpWorkbench(userQueryPanel.screenComponents, userQueryPanel.queryNameComboBox, boss, userQueryPanel);
        setComponentToFocus(userQueryPanel.screenComponents[0]);
        setDeleteButtonLabel(ResourceUtil.getValue("KNTA_Resources", "DISABLE_BUTTON_CAPTION.TXT"));
        enableMaxRows();

    }

    /**
     * Gets the lock value
     */
    public int[] getScreenAccessLock() {
        // The lock value for this screen is the fixed code 1001.
        return new int[] {1001};
    }

    /**
     * Method invoked when QClear button is pressed
     */
    protected void clearQuery() {
        userQueryPanel.clearQuery();
    }

    /**
     * Method invoked when QGo button is pressed
     */
    protected void checkValidatableObjects() throws InvalidDataException {
        userQueryPanel.validateFields();
    }

    /**
     * Method invoked when New Button is pressed
     */
    public void newEntity() throws AppException, RemoteException {

        UserBoss boss = new UserBoss();
        UserDetailInternalFrame userFrame = new UserDetailInternalFrame(this, boss);
        userFrame.loadDefault();
        // These are passed to reshape as x, y, width and height, despite their names: a 670x450
        // frame at (5, 205).
        userFrame.reshape(FRAME_LEFT, FRAME_BOTTOM, FRAME_RIGHT, FRAME_TOP);
        getScreen().addInternalFrame(userFrame);
        // When the desktop already maximises added frames, growing the height by one pixel forces
        // a real resize. Just restoring the frame does not resize it.
        if (userFrame.isMaximum()) {
            // The user is maximized as we add it. We must hack to
            // get the original new frame again. If we just try to
            // restore, it doesn't actually cause the frame sizing
            // to occure.
            Dimension dim = userFrame.getSize();
            userFrame.setSize(dim.width, dim.height + 1);
        }
        userFrame.toFront();
    }

    /**
     * Method invoked when a row in the results table is double clicked
     */
    protected BizBean openEntity(Integer key) throws AppException, RemoteException {
        UserBoss boss = new UserBoss();
        boss.load(key);
        UserDetailInternalFrame userFrame = new UserDetailInternalFrame(this, boss);
        userFrame.reshape(FRAME_LEFT, FRAME_BOTTOM, FRAME_RIGHT, FRAME_TOP);
        getScreen().addInternalFrame(userFrame);
        if (userFrame.isMaximum()) {
            // The user is maximized as we add it. We must hack to
            // get the original new frame again. If we just try to
            // restore, it doesn't actually cause the frame sizing
            // to occure.
            Dimension dim = userFrame.getSize();
            userFrame.setSize(dim.width, dim.height + 1);
        }
        userFrame.toFront();
        return boss.getUser();
    }

    // Methods to support record copying
    /**
     * Method invoked when Copy Button is pressed
     */
    protected BizBean copyEntity(Integer key, String name) throws VetoActionException, AppException, RemoteException {

        boolean includeLogonId = false;
        // The logon id is asked for in the copy dialog only when the server logs users on by
        // LOGON_ID.
        if (SessionManager.getExistingServerSettings().getLogonMethod().equals("LOGON_ID")) {
            includeLogonId = true;
        }

        UserCopyDialog copyDialog = new UserCopyDialog(this, includeLogonId);

        int returnValue = copyDialog.showDialog();

        // Any dialog result other than 1 cancels the copy. The veto exception tells the workbench
        // no entity was created.
        if (returnValue == 1) {
            String logonId = copyDialog.getLogonId();
            if (logonId == null) {
                // If no logon id was entered, the new username is used for it.
                logonId = copyDialog.getUserName(); // just in case
                // (i.e. it should never get null/empty string)
            }
            HashMap info = new HashMap();
            info.put("username", copyDialog.getUserName());
            info.put("password", copyDialog.getEncryptedPassword());
            info.put("logon id", logonId);

            User copiedUser;

            copiedUser = (User) Home.copy(User.class, key, info, SessionManager.serverCon);
            CodeString userCS = new CodeString(copiedUser.getUserName(), copiedUser.getUserId());
            // The copy is registered in USER_NAMES right away so it can be picked without
            // reloading the list.
            ListManager.addListItem("USER_NAMES", userCS);
            return copiedUser;
        } else
            throw new VetoActionException();
    }

    /**
     * Method invoked on startup to get the column map
     */
    protected TableModelColumnMap getColumnMap() {
        return columnMap;
    }

    /**
     * Method invoked when disable button is pressed
     */
    protected void deleteEntity(Integer[] keys, TransactionContext tx) throws AppException, RemoteException {
        // Users are disabled rather than removed. The cached search result is patched to "N" so
        // the rows stay visible without re-running the query.
        Home.delete(User.class, keys, tx, SessionManager.serverCon);
        QueryResult results = boss.getSearchResult();
        for (int i = 0; i < keys.length; i++) {
            results.setValue("ENABLED_FLAG", keys[i], "N");
            updateTable(CLWorkbenchUpdatable.UPDATE_NONE, (BizBean) null);
            CodeString userCS = new CodeString(results.getString("USERNAME", keys[i]), keys[i]);
            // A disabled user is taken out of the shared USER_NAMES list, so pickers elsewhere
            // stop offering it. The name is read from the cached result because the key alone is
            // not enough to build the list item.
            ListManager.removeListItem("USER_NAMES", userCS);
        }
    }

    /**
     * Disabled users stay in the results table, so entities are not removed on delete.
     */
    protected boolean removeEntitesOnDelete() {
        // Returning false keeps disabled users in the results table after the disable action.
        return false;
    }

    /**
     * Method invoked to determine the delete message
     */
    public String getVerifyDeleteMessage(int count) {
        return ResourceUtil.getMessage("KNTA_Messages", "DISABLE_ENTITY").getMessage(
                new String[] {Integer.toString(count), getWorkbenchEntityName()});
    }

    /**
     * Method invoked to determine the delete status message
     */
    public String getDeleteStatusMessage(int deleteCount) {
        return ResourceUtil.getMessage("KNTA_Messages", "DISABLE_STATUS").getMessage(new String[] {deleteCount + "", getWorkbenchEntityName()});
    }

    /**
     * Method invoked to get the primary key value
     */
    public String getPrimaryKeyValue() {
        // "-1" is returned as a fixed value here. It is not read from the current selection.
        return "-1";
    }

    /**
     * Method invoked to get the column info.
     */
    protected ColumnInfo[] getColumnInfo() {
        return null;
    }

    /**
     * Method invoked to get the entity id
     */
    public int getEntityID() {
        // The entity id is the fixed value 8. The same 8 is passed to
        // restrictServiceProviderAccess in the state changers.
        return 8;
    }

    /**
     * Method invoked when the title of the file asociated with the workbench is set
     */
    public void setFileTitle(String title) {
        super.setFileTitle(title);
        setupMenus();
    }

    /**
     * Method invoked when the title of the file asociated with the workbench is set
     */
    private void setupMenus() {
        // Only the results tab (index 1) gets the title-based wording; on the query tab the file
        // menu item keeps its current text.
        if (qrTabbedPane.getSelectedIndex() == 1) {
            getFileMenuItem(FILE_DELETE).setText(
                    MessageFormatter.formatMessage(ResourceUtil.getValue("KSNC_Resources", "DISABLE_USER_MENU_ITEM.TXT"),
                            new String[] {"" + getFileTitle()}));
        }
    }

    /**
     * Method invoked to se if at least one of the selected users are disabled
     */
    protected boolean isSelectDisableUser() {
        int[] indices = resultTable.getSelectedRows();
        QueryResult results = boss.getSearchResult();
        for (int i = 0; i < indices.length; i++) {
            // An index from the table selection is used directly as a result row. This assumes the
            // table rows line up one-to-one with the search result rows.
            if (results.getValue("ENABLED_FLAG", indices[i]).equals("N")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method invoked before the user selects the result tab from the query tab. This allows the
     * screen to do processing when the tab is about to select.
     */
    protected void resultTabTransition() {
        try {
            this.resultTabTM.setOptimize(false);
            // Optimisation is off only while the base transition runs. The finally block turns it
            // back on even if the transition throws.
            super.resultTabTransition();
        } finally {
            this.resultTabTM.setOptimize(true);
        }
    }

    /**
     * Sets up the state changers of the disable and copy buttons and their file menu items.
     */
    protected void setupResultTabStateMachine() {
        super.setupResultTabStateMachine();
        // The changers are recreated and reattached here so the disable and copy buttons, and file
        // menu items 2 and 1, follow these rules instead of the base class defaults.
        this.disableStateChanger = new DisableStateChanger();
        this.disableCopyButtonStateChanger = new DisableCopyButtonStateChanger();
        this.deleteButton.setStateChanger(this.disableStateChanger);
        this.copyButton.setStateChanger(this.disableCopyButtonStateChanger);
        this.getFileMenuItem(FILE_DELETE).setStateChanger(this.disableStateChanger);
        this.getFileMenuItem(FILE_COPY).setStateChanger(this.disableCopyButtonStateChanger);
        this.resultTabStateManager.setOptimize(false);
    }

    class DisableStateChanger implements StateChanger {
        public void setState(int stateValue, StateListener listener) {
            // Optimisation is switched off on every state change so the enablement below is
            // recomputed each time, not reused from a previous state.
            resultTabStateManager.setOptimize(false);
            switch (stateValue) {
                case 0:
                    ((JComponent) listener).setEnabled(false);
                    break;
                case 1:
                    // Disable stays off if any selected user is already disabled, if the screen is
                    // not accessible, or if service-provider access is restricted for the
                    // selection.
                    if (isScreenAccessible() && !isSelectDisableUser() && !SCUtils.restrictServiceProviderAccess(resultTable, boss, 8)) {
                        ((JComponent) listener).setEnabled(true);
                    } else {
                        ((JComponent) listener).setEnabled(false);
                    }
                    break;
            }
        }
    }

    class DisableCopyButtonStateChanger implements StateChanger {
        public void setState(int stateValue, StateListener listener) {
            resultTabStateManager.setOptimize(false);
            switch (stateValue) {
                case 0:
                    ((JComponent) listener).setEnabled(false);
                    break;
                case 1:
                    // Copy has the same checks as disable except the already-disabled test, so
                    // disabled users can still be copied.
                    if (isScreenAccessible() && !SCUtils.restrictServiceProviderAccess(resultTable, boss, 8)) {
                        ((JComponent) listener).setEnabled(true);
                    } else {
                        ((JComponent) listener).setEnabled(false);
                    }
                    break;
            }
        }
    }
}
