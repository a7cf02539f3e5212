/*
 * Provides a query-and-detail workbench for one entity type. The constructor looks up the query
 * data map, builds a query panel and a QueryBoss, and passes both to setUpWorkbench. New and
 * opened entities each get a boss, created by reflection from a configurable class name, which
 * builds an internal frame that is added to the screen. Copies go through a dialog that is also
 * created by reflection. Date query panels are collected in a vector so that clearing the query
 * can reset each one to its defaults.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.DataMapManager;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.entity.LayoutMapManager;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.lang.reflect.Constructor;
import java.util.Vector;

public class DefaultWorkbench extends CLWorkbench {
    /**
     * createBoss loads this class on every call, so a setter change applies to the next boss. The
     * class must be a DefaultBoss with an accessible no-argument constructor.
     */
    protected String bossClassName = "com.solbevex.core.client.DefaultBoss";

    /**
     * This name is passed to boss.init, which uses it to build the detail frame.
     */
    protected String internalFrameClassName = "com.solbevex.core.gui.DefaultInternalFrame";

    /**
     * createCopyDialog looks up a public constructor on this class that takes exactly (DataMap,
     * LockableCapsule).
     */
    protected String copyDialogClassName = "com.solbevex.core.gui.DefaultCopyDialog";

    /**
     * Each frame gets this message when newEntity or openEntity creates it, so setting it later
     * affects only frames made afterwards.
     */
    protected Message warningErrorMessage = null;

    protected DefaultQueryPanel queryPanel;

    /**
     * This is filled from a fresh capsule in the constructor. It stays null if creating that
     * capsule throws AppException, and getColumnInfo then returns null.
     */
    protected ColumnInfo[] colInfo;

    protected QueryBoss queryBoss;

    public String getBossClassName() {
        return this.bossClassName;
    }

    public void setBossClassName(String newName) {
        this.bossClassName = newName;
    }

    /**
     * Sets the warningErrorMessage.
     *
     * @param msg The warningErrorMessage to set
     */
    public void setWarningErrorMessage(Message msg) {
        this.warningErrorMessage = msg;
    }

    public void setInternalFrameClassName(String newName) {
        this.internalFrameClassName = newName;
    }

    public void setCopyDialogClassName(String newName) {
        this.copyDialogClassName = newName;
    }

    @Override
    protected ColumnInfo[] getColumnInfo() {
        return colInfo;
    }

    public int getEntityID() {
        return this.entityID;
    }

    @Override
    public int[] getScreenAccessLock() {
        // The locks come from the detail entity's data map, not from the query entity's map.
        return DataMapManager.getDataMap(entityID).getAccessLocks();
    }

    @Override
    public void newEntity() throws AppException {
        // A separate boss is made for every new entity. The workbench is attached before init,
        // which builds the frame from the entity's data and layout maps.
        DefaultBoss boss = createBoss();

        boss.setWorkbench(this);

        boss.init(DataMapManager.getDataMap(entityID), LayoutMapManager.getLayoutMap(entityID),
                internalFrameClassName);

        DefaultInternalFrame detail = boss.getInternalFrame();
        detail.setWarningErrorMessage(warningErrorMessage);

        getScreen().addInternalFrame(detail);
        // The minimum size of 448 by 376 is set only here; frames for opened entities keep their
        // own.
        detail.setMinimumSize(new Dimension(448, 376));
        detail.toFront();
    }

    @Override
    protected LockableCapsule openEntity(LockableCapsule capsule) throws AppException, RemoteException {

        DefaultInternalFrame detail = null;
        DefaultBoss boss = null;

        boss = createBoss();

        boss.setWorkbench(this);

        // This is the same sequence as newEntity, except that the capsule is passed to init. The
        // method returns the boss's capsule rather than its argument.
        boss.init(DataMapManager.getDataMap(entityID), LayoutMapManager.getLayoutMap(entityID),
                internalFrameClassName, capsule);
        detail = boss.getInternalFrame();
        detail.setWarningErrorMessage(warningErrorMessage);

        getScreen().addInternalFrame(detail);

        detail.toFront();
        return boss.getLockableCapsule();
    }

    @Override
    protected LockableCapsule copyEntity(LockableCapsule capsule) throws RemoteException, AppException,
    VetoActionException {
        DefaultCopyDialog copyDlg = createCopyDialog(capsule);

        // A null copy after the dialog closes means no copy was made. It is reported as a
        // VetoActionException so that the caller stops the copy action.
        copyDlg.setPromptEditCopy(false);
        copyDlg.showCopyDialog();

        if (copyDlg.getCopy() == null) {
            throw new VetoActionException();
        }
        return (LockableCapsule) copyDlg.getCopy();
    }

    @Override
    protected void deleteEntity(LockableCapsule[] lcaps) throws RemoteException, AppException {
        // The entity ID is boxed to an Integer for the plugin call, and all given capsules are
        // deleted in one request.
        SessionManager.sysPlugin.deleteEntities(new Integer(entityID), lcaps);
    }

    protected DefaultCopyDialog createCopyDialog(LockableCapsule capsule) {
        Class clazz = null;
        Constructor constr = null;
        Object[] args = new Object[] {DataMapManager.getDataMap(entityID), capsule};
        DefaultCopyDialog copyDialog = null;
        try {
            clazz = Class.forName(copyDialogClassName);
            // getConstructor needs exactly these parameter types. Any failure, including a missing
            // class, a missing constructor, a failed cast or an exception from the constructor, is
            // printed and rethrown as an IllegalArgumentException naming the class.
            Class[] CONSTRUCTOR_CLASSES = {Class.forName("com.solbevex.core.entity.DataMap"),
                    Class.forName("com.solbevex.core.capsule.LockableCapsule")};
            constr = clazz.getConstructor(CONSTRUCTOR_CLASSES);
            copyDialog = (DefaultCopyDialog) constr.newInstance(args);
            return copyDialog;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
                    "FAILED_TO_DYNAMICALLY_LOAD_CLASS_ERROR.TXT"), new String[] {copyDialogClassName + ""}));
        }
    }

    protected DefaultBoss createBoss() {
        Class clazz = null;
        DefaultBoss boss = null;

        try {
            clazz = Class.forName(bossClassName);
            // Failures are handled the same way as in createCopyDialog: printed, then rethrown as
            // an IllegalArgumentException carrying bossClassName.
            boss = (DefaultBoss) clazz.newInstance();
            return boss;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
                    "FAILED_TO_DYNAMICALLY_LOAD_CLASS_ERROR.TXT"), new String[] {bossClassName + ""}));

        }
    }

    @Override
    public void refresh() {
        // The query panel is refreshed before the superclass refresh runs.
        queryPanel.refresh();
        super.refresh();
    }

    @Override
    protected void clearQuery() {
        this.queryPanel.clearPanel();
        // The vector is filled only by addDatePanel, so each element can be cast to
        // CLDateQueryPanel.
        for (int i = 0; i < datePanelVector.size(); i++) {
            ((CLDateQueryPanel) datePanelVector.get(i)).setDefaults();
        }
    }

    protected DefaultQueryPanel getQueryPanel(DataMap dataMap, int queryEntityID) {
        return new DefaultQueryPanel(dataMap, LayoutMapManager.getLayoutMap(queryEntityID), this);
    }

    @Override
    public void addDatePanel(CLDateQueryPanel dateQueryPanel, LayoutInfo linfo, int panelNumber) {
        // The panel is recorded here so that clearQuery can later reset it.
        datePanelVector.add(dateQueryPanel);
        CLPanel datePanel = new CLPanel();

        datePanel.setBevelStyle(2);
        datePanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "DATES_PANEL_TITLE.TXT"));
        datePanel.setComponentID("Dates");

        datePanel.setLayout(new BorderLayout(0, 0));

        CLLayoutConstraints cls = new CLLayoutConstraints();
        cls.gridx = linfo.getX();
        cls.gridy = linfo.getY();
        cls.gridheight = linfo.getHeight();
        cls.gridwidth = linfo.getWidth();
        cls.fill = 2;
        // A panelNumber of 0 targets the main query panel; any other value N targets tabbedPanels
        // entry N-1, so panelNumber 2 uses tabbedPanels.get(1).
        if (panelNumber == 0) {
            ((CLLayout) queryPanel.getInnerPanel().getLayout()).add(datePanel, cls);

        }
        else {
            ((CLLayout) ((DefaultQueryPanel) tabbedPanels.get(panelNumber - 1)).getInnerPanel().getLayout()).add(
                    datePanel, cls);
        }

        datePanel.add("Center", dateQueryPanel);
        CLCommonGuiMethods[] clgm = {dateQueryPanel, dateQueryPanel.getOnOrFromDateTextField(),
                dateQueryPanel.getToDateTextField(), dateQueryPanel.getPreviousDateNoTextField(),
                dateQueryPanel.getPreviousDateTypeComboBox()};
        // The date panel and its four fields are registered together so they take part in the
        // workbench's component handling.
        dateQueryPanel.setupDateFieldState();
        dateQueryPanel.setAutoLockingEnabled(true);

        // The layout column is shifted down by 9 before registering, so a column of 12 is passed
        // as 3.
        this.addScreenComponents(clgm, linfo.getColumn() - 9);
    }

    public DefaultWorkbench(int queryEntityID, int entityID) {
        // The two-argument constructor allows deletion by default.
        this(queryEntityID, entityID, true);
    }

    public DefaultWorkbench(int queryEntityID, int entityID, boolean canDelete) {
        super(queryEntityID, entityID, canDelete);

        DataMap dataMap = DataMapManager.getDataMap(queryEntityID);
        // Construction stops at once if the query entity has no data map, with the ID in the
        // message.
        if (dataMap == null) {
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
                    "FAILED_TO_FIND_QUERY_DATAMAP_ERROR.TXT"), new String[] {queryEntityID + ""}));
        }
        try {
            // A new capsule is created only to read its column metadata.
            LockableCapsule cap = (LockableCapsule) (DataMapManager.getDataMap(entityID).getNewCapsule());
            colInfo = cap.getColumnInfo();

        }
        catch (AppException ae) {
            // The error is shown, but construction continues with colInfo left null.
            CLOptionPane.showMessageDialog(this, ae);

        }

        this.setComponentID(dataMap.getBaseComponentID());
        queryPanel = getQueryPanel(dataMap, queryEntityID);
        queryBoss = new QueryBoss(SessionManager.sysPlugin);

        // The query prompt combo box is looked up in the panel's component set using the localized
        // QUERY_PROMPT text as its key.
        setUpWorkbench(queryPanel.getScreenComponents(), (CLComboBox) queryPanel.getComponentSet().getComponent(
                ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT")), queryBoss, queryPanel);

    }

    public DefaultQueryPanel getQueryPanel() {
        return queryPanel;
    }

    /**
     * This initializer runs after the superclass constructor and before the rest of the
     * constructor body, so the vector exists before setUpWorkbench is called.
     */
    protected Vector datePanelVector = new Vector(0);
}
