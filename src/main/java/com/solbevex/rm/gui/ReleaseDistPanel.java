/*
 * Shows the distributions of one release in a sortable multi-select table, with New, Open, Copy
 * and Delete buttons. A StateManager enables the buttons from the selection count and the
 * view-only flag. Lists come in through setDistCapsules or setChildData and go to the table model
 * as a TablePacket; updateTable brings the table back in step after a save or a copy. The button
 * handlers and a double-click open DistributionInternalFrame windows through a DistributionBoss,
 * copy through DefaultCopyDialog, and delete by locking through SessionManager. The release frame,
 * parent specifier and package panel setters must be called before New is used, because
 * newButtonPressed reads all three.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.LogonManagerConstants;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.DataMapManager;
import com.solbevex.core.entity.LayoutMapManager;
import com.solbevex.core.entity.ParentEntitySpecifier;
import com.solbevex.core.entity.ParentEntityUser;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.DefaultCopyDialog;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.HideablePanel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.rm.capsule.DistributionCapsule;
import com.solbevex.rm.capsule.ReleaseCapsule;
import com.solbevex.rm.client.DistributionBoss;
import com.solbevex.rm.client.ReleaseBoss;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.db.WorkflowConstant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ReleaseDistPanel
    extends CLPanel
    implements ActionListener, ListSelectionListener, StateListener, ViewOnlyListener, ChildEntityManager, CLWorkbenchUpdatable, ParentEntityUser, HideablePanel {

    /**
     * Backing list for the table. The handlers use a selected row number directly as an index into
     * it, and setDistCapsules replaces the reference.
     */
    protected List distCapsules = new Vector();
    /**
     * getDistId hands out -1, then -2, then -3 and so on, because it returns the value and then
     * decrements it.
     */
    private int distId = -1;
    /**
     * JTable.rowAtPoint returns -1 when the point lies outside every row, so this value marks a
     * click below the last row.
     */
    private static final int INVALID_ROW = -1;

    protected StateManager stateManager;
    protected CLUnlockingListener unlockingListener;
    protected ParentEntitySpecifier parentSpecifier;

    //following static final values are used for the state manager
    protected static final int VIEW_ONLY = 0;
    protected static final int VIEW_ONLY_SELECT = 1;
    protected static final int VIEW_ONLY_MULTIPLE = 2;
    protected static final int EDIT_NO_SELECT = 3;
    protected static final int EDIT_SELECT = 4;
    /**
     * Each constant is an index into the state-name array in setupStateManager and into every
     * button's enable array there, so the three must keep the same order.
     */
    protected static final int EDIT_MULTIPLE = 5;

    /**
     * These command strings are set on the buttons and matched again in actionPerformed.
     */
    protected static final String ACTION_NEW = "New";
    protected static final String ACTION_OPEN = "Open";
    protected static final String ACTION_COPY = "Copy";
    protected static final String ACTION_DELETE = "Delete";

    protected CLScrollPane cLScrollPane2;
    protected CLTable distTable;
    protected CLTableModel distTableModel;
    protected CLPanel distButtonPanel;
    protected CLButton distNewButton;
    protected CLButton distOpenButton;
    protected CLButton distCopyButton;
    protected CLButton distDeleteButton;

    /**
     * Package panel whose capsules verifyPackagesLinked counts while the parent release is locked;
     * it is set through setReleasePKGPanel.
     */
    protected ReleasePKGPanel releaseCRPanel;

    protected ReleaseInternalFrame releaseInternalFrame;
    /**
     * Chooses between the view-only and edit state families in valueChanged and
     * setNoSelectedState.
     */
    protected boolean viewOnly;

    /**
     * Constructor for ReleaseDistPanel
     */
    public ReleaseDistPanel() {
        setLayout(new BorderLayout(0, 0));
        setSize(430, 270);

        cLScrollPane2 = new CLScrollPane();
        cLScrollPane2.setOpaque(true);
        add("Center", cLScrollPane2);

        distTable = new CLTable();
        distTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
        distTable.setAutoscrolls(true);
        // With auto-resize off, columns keep their own widths and the table scrolls sideways;
        // updateTable widens columns from capsule data through compareNewColumnDataWidths.
        distTable.setAutoResizeMode(CLTable.AUTO_RESIZE_OFF);
        distTable.setComponentID("ReIfDiTable");
        cLScrollPane2.getViewport().add(distTable);
        cLScrollPane2.setComponentID("ReIfDiTable");

        distButtonPanel = new CLPanel();
        distButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        add("South", distButtonPanel);

        distNewButton = new CLButton();
        distNewButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
        distNewButton.setActionCommand(ACTION_NEW);
        distNewButton.setComponentID("ReIfDiNewDist");
        distButtonPanel.add(distNewButton);

        distOpenButton = new CLButton();
        distOpenButton.setText(ResourceUtil.getValue("KNTA_Resources", "OPEN_BUTTON_CAPTION.TXT"));
        distOpenButton.setActionCommand(ACTION_OPEN);
        distOpenButton.setComponentID("ReIfDiOpenDist");
        // Open, Copy and Delete start disabled, and setState(EDIT_NO_SELECT) below applies the
        // same pattern through the state manager.
        distOpenButton.setEnabled(false);
        distButtonPanel.add(distOpenButton);

        distCopyButton = new CLButton();
        distCopyButton.setText(ResourceUtil.getValue("KNTA_Resources", "COPY_BUTTON_CAPTION.TXT"));
        distCopyButton.setActionCommand(ACTION_COPY);
        distCopyButton.setComponentID("ReIfDiCopyDist");
        distCopyButton.setEnabled(false);
        distButtonPanel.add(distCopyButton);

        distDeleteButton = new CLButton();
        distDeleteButton.setText(ResourceUtil.getValue("KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT"));
        distDeleteButton.setActionCommand(ACTION_DELETE);
        distDeleteButton.setComponentID("ReIfDiDeleteDist");
        distDeleteButton.setEnabled(false);
        distButtonPanel.add(distDeleteButton);

        // Order matters: the state manager needs the buttons to exist, and setState needs
        // stateManager to be non-null. setDistCapsules needs the model created by setupTableModel,
        // so it only works after construction.
        registerListeners();
        setupStateManager();
        setState(EDIT_NO_SELECT);
        setupTableModel();
    }

    protected void registerListeners() {
        distNewButton.addActionListener(this);
        distOpenButton.addActionListener(this);
        distCopyButton.addActionListener(this);
        distDeleteButton.addActionListener(this);

        ListSelectionModel selectionModel = distTable.getSelectionModel();
        selectionModel.addListSelectionListener(this);
        // Multiple intervals allow several rows to be opened or deleted at once; Copy still needs
        // exactly one row.
        selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        EntityMouseAdapter lMouseAction = new EntityMouseAdapter(this);
        distTable.addMouseListener(lMouseAction);
    }

    /**
     * Opens the row's distribution on a double-click, but only when exactly one row is selected
     * and the click lands on a row.
     */
    static class EntityMouseAdapter extends MouseAdapter {
        private final ReleaseDistPanel panel;

        EntityMouseAdapter(ReleaseDistPanel panel) {
            this.panel = panel;
        }

        public void mouseReleased(MouseEvent e) {

            if (e.getSource() == panel.distTable) {
                Point p = e.getPoint();
                // A double-click on empty space below the rows, or with several rows selected,
                // does nothing.
                if (panel.distTable.rowAtPoint(p) != ReleaseDistPanel.INVALID_ROW
                                    && panel.distTable.getSelectedRowCount() == 1
                                    && e.getClickCount() == 2) {
                    panel.openButtonPressed();
                }
            }
        }
    }

    protected void setupStateManager() {
        // The names are in index order 0 to 5, matching VIEW_ONLY through EDIT_MULTIPLE.
        DefaultState d = new DefaultState(new String[] {
            "view-only",
            "view-only-select",
            "view-only-multiple",
            "edit-no-select",
            "edit-select-normal",
            "edit-multiple"});
        stateManager = new StateManager(d);
        try {
            // Each array holds one enable flag per state index. Copy {0,0,0,0,1,0} is on only in
            // EDIT_SELECT (4), so it is never offered for several rows or in view-only. Open is on
            // in every state that has a selection, including view-only.
            this.stateManager.addStateChild(this.distNewButton, new int[] {0, 0, 0, 1, 1, 1});
            this.stateManager.addStateChild(this.distOpenButton, new int[] {0, 1, 1, 0, 1, 1});
            this.stateManager.addStateChild(this.distCopyButton, new int[] {0, 0, 0, 0, 1, 0});
            this.stateManager.addStateChild(this.distDeleteButton, new int[] {0, 0, 0, 0, 1, 1});
        }
        catch (StateException c) {
            // If a StateException occurs, only the buttons added before it are managed.
            CLOptionPane.showMessageDialog(this, c);
        }
    }

    /**
     *  Set to true if you never want to edit this entity's attributes
     *
     *@param  viewOnly
     */
    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
        // Switching modes always drops back to the no-selection state, even while rows stay
        // selected, until the next selection change recomputes it.
        if (viewOnly) {
            setState(VIEW_ONLY);
        } else {
            setState(EDIT_NO_SELECT);
        }
    }

    protected void setupTableModel() {
        // The model is built over the list held at construction time; setDistCapsules later pushes
        // a new TablePacket instead of rebuilding the model.
        distTableModel = new CLTableModel(distCapsules, getColumnInfo());
        distTableModel.enableSort(true);
        distTable.setModel(distTableModel);
        distTable.setRowSelectionAllowed(true);
        distTable.setColumnSelectionAllowed(false);
    }

    public ColumnInfo[] getColumnInfo() {
        return DistributionCapsule.COL_INFO;
    }

    public CLTable getTable() {
        return distTable;
    }

    protected int[] getSelectedTableRows() {
        return distTable.getSelectedRows();
    }

    /**
     * Selection is cleared first so that row numbers from the old list are never applied to the
     * new one. The first capsule, if any, is passed to updateTable so its data can widen columns;
     * a null or empty list passes null and skips that step.
     */
    public void setDistCapsules(List dc) {
        distTable.clearSelection();
        distCapsules = dc;
        TablePacket tablePacket = new TablePacket(distCapsules);
        distTableModel.setTablePacket(tablePacket);
        if (distCapsules != null && distCapsules.size() > 0) {
            updateTable(UPDATE_NONE, (LockableCapsule) distCapsules.get(0));
        } else {
            updateTable(UPDATE_NONE, null);
        }
    }

    public List getDistCapsules() {
        return distCapsules;
    }

    public int getDistId() {
        // Post-decrement: the first call returns -1 and leaves -2 for the next call.
        return distId--;
    }

    public void setParentEntitySpecifier(ParentEntitySpecifier pes) {
        parentSpecifier = pes;
    }

    public int getEntityID() {
        // The same 40 is used for the data and layout maps in openDistribution and
        // createCopyDialog, for deleteEntities, and for getEntityName.
        return 40;
    }
    
    public void setChildData(Object obj) {
        // The object must be a List, or the cast throws ClassCastException.
        setDistCapsules((List)obj);
    }

    public Object getChildData() {
        return getDistCapsules();
    }

    /**
     * Does nothing; the table changes only through setDistCapsules and updateTable.
     */
    public void refresh() {
    }

    /**
     * Commands other than the four constants are ignored, and the boolean from newButtonPressed is
     * discarded here.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(ACTION_NEW)) {
            newButtonPressed();
        } else if (event.getActionCommand().equals(ACTION_OPEN)) {
            openButtonPressed();
        } else if (event.getActionCommand().equals(ACTION_COPY)) {
            copyButtonPressed();
        } else if (event.getActionCommand().equals(ACTION_DELETE)) {
            deleteButtonPressed();
        }
    }

    /**
     * A locked parent release counts the valid capsules currently in the package panel. Otherwise
     * the packages are loaded through ReleaseBoss. Either way, zero packages shows EMPTY_RELEASE
     * and returns false.
     */
    protected boolean verifyPackagesLinked() throws AppException, RemoteException {
        ReleaseCapsule parentCap = (ReleaseCapsule) parentSpecifier.getCapsule();
        if (parentCap.isLocked())
        {
            if (CapsuleUtils.getNumberOfValidCapsules(releaseCRPanel.getEntityCapsules()) == 0)
            {
                
                CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KNTA_Messages", "EMPTY_RELEASE"));               
                return false;
            }
        }
        else 
        {      
            if (((ReleaseBoss)getReleaseInternalFrame().getBoss()).loadReleasePKGs().size()==0)
            {
                CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KNTA_Messages", "EMPTY_RELEASE"));              
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false only when no packages are linked or the new frame comes back null. It returns
     * true in every other case, including when creation stops early or after an exception dialog.
     * createNewDistributionWhenEmpty passes this result on.
     */
    protected boolean newButtonPressed() {
        try
        {
            if (!verifyPackagesLinked())
                return false;
            
            // A non-empty string from setupRunGroups(true) stops creation, yet the method still
            // reports true.
            if (!getReleaseInternalFrame().getPKGPanel().setupRunGroups(true).equals(""))
                return true;
            
            if (getReleaseInternalFrame().hasPendingSaves())
            {
                // Pending release edits are saved before the distribution is created. If
                // saveRelease returns false, nothing opens and true is still returned.
                if (getReleaseInternalFrame().saveRelease())
                {
                    DistributionInternalFrame distIF = openDistribution(null);
                    if (distIF == null)
                        return false;
                    // The new frame is named from getNewDistributionName, which skips names
                    // already in the table.
                    distIF.setDistributionName(getNewDistributionName());
                }
                return true;
            }
            else
            {
                DistributionInternalFrame distIF = openDistribution(null);
                if (distIF != null)
                    distIF.setDistributionName(getNewDistributionName());
                else
                    return false;
            }
            return true;
        }
        catch(AppException ae)
        {
            CLOptionPane.showMessageDialog(this, ae);
        }
        catch(RemoteException re)
        {
            CLOptionPane.showMessageDialog(this, re);
        }
        return true;
    }


    protected void openButtonPressed() {
        int [] selected = getSelectedTableRows();
        if ((selected == null) || (selected.length < 1)) {
            return;
        }
        // Every selected row is opened or brought forward, working from the last selected row to
        // the first.
        for (int i = selected.length - 1; i >= 0; i--) {
            openDistributionWrapper((DistributionCapsule)distCapsules.get(selected[i]));
        }
    }

    protected void copyButtonPressed() {
        int [] selected = getSelectedTableRows();
        // Copy runs only with exactly one selected row, the same rule the Copy enable array
        // enforces.
        if ((selected == null) || (selected.length != 1)) {
            return;
        }
        copyDistributionWrapper((DistributionCapsule)distCapsules.get(selected[0]));
    }

    protected void deleteButtonPressed() {
        int [] selected = getSelectedTableRows();
        if ((selected == null) || (selected.length < 1)) {
            return;
        }
        LockableCapsule[] caps = new LockableCapsule[selected.length];
        // Fills the array at the same positions as the selection, so going in reverse does not
        // change the order.
        for (int i = selected.length - 1; i >= 0; i--) {
            caps[i] = (DistributionCapsule)distCapsules.get(selected[i]);
        }
        deleteDistributions(caps);
    }

    public boolean createNewDistributionWhenEmpty() {
        // Only an empty table triggers the New flow; otherwise true is returned with no prompt.
        if (distCapsules.size() == 0)
            return newButtonPressed();
        return true;
    }

    /**
     * Tries releaseName.N starting from N = count + 1 and raises N until no existing distribution
     * has that user key. Example: release R1 with distributions R1.1 and R1.3 gives count 2, so
     * R1.3 is tried first, clashes, and R1.4 is returned.
     */
    protected String getNewDistributionName() {
        List dists = getDistCapsules();
        int distCount = dists.size() + 1;
        ReleaseCapsule parentCap = (ReleaseCapsule) parentSpecifier.getCapsule();
        String releaseName = parentCap.getUserPrimaryKeyValue();
        String distName = releaseName;
        boolean dupFound = true;
        while (dupFound) {
            distName = releaseName + "." + distCount;
            dupFound = false;
            
            for (int i = 0; i < dists.size(); i++) {
                // Names are compared with each capsule's user primary key, not its internal
                // primary key.
                if (distName.equals(((DistributionCapsule) dists.get(i)).getUserPrimaryKeyValue())) {
                    dupFound = true;
                    break;
                }
            }
            distCount ++;
        }
        return distName;
    }

    /**
     * A distribution already open under the id "DIST"+primary key is de-iconified and shown rather
     * than opened twice. The busy flag is cleared in finally on every path.
     */
    protected void openDistributionWrapper(LockableCapsule lc) {

        CLScreenInternalFrame iframe;
        try {
            SessionManager.setBusy(true);

            iframe = getScreen().getFrameById("DIST" + lc.getPrimaryKeyValue());
            if (iframe == null) {
                openDistribution(lc);
            } else {
                if (iframe.isIcon()) {
                    try {
                        iframe.setIcon(false);
                    }
                    catch (PropertyVetoException e) {
                    }
                }
                iframe.show();
            }

        }
        catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        }
        catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
        }
        finally {
            SessionManager.setBusy(false);
        }
    }

    /**
     * A null capsule starts a new distribution; otherwise the boss loads the given capsule. Both
     * cases build a boss tied to the release's ReleaseBoss, link the release frame, register this
     * panel as the boss's workbench, and add and raise the frame on the releases screen.
     */
    protected DistributionInternalFrame openDistribution(LockableCapsule capsule)
        throws AppException, RemoteException {

        DistributionInternalFrame detail = null;
                
        DistributionBoss boss = new DistributionBoss((ReleaseBoss)getReleaseInternalFrame().getBoss());
        if (capsule == null) {
            boss.init(
                DataMapManager.getDataMap(40),
                LayoutMapManager.getLayoutMap(40),
                "com.solbevex.rm.gui.DistributionInternalFrame");
            detail = (DistributionInternalFrame) boss.getInternalFrame();
        }
        else {
            boss.init(
                DataMapManager.getDataMap(40),
                LayoutMapManager.getLayoutMap(40),
                "com.solbevex.rm.gui.DistributionInternalFrame",
                capsule);
            detail = (DistributionInternalFrame) boss.getInternalFrame();
        }
        detail.setReleaseInternalFrame(getReleaseInternalFrame());
        boss.setWorkbench(this);
        if (capsule == null) {
            // A new record gets its release as a CodeString of the parent's user key and primary
            // key, and gets the new-parent workflow status.
            ReleaseCapsule parentCap = (ReleaseCapsule) parentSpecifier.getCapsule();
            //release id, release status on a new record
            detail.setReleaseID(new CodeString(parentCap.getUserPrimaryKeyValue(), parentCap.getPrimaryKey()));
            detail.setStatus(WorkflowConstant.PARENT_STATUS_NEW);
        }
        getScreen().addInternalFrame(detail);
        detail.toFront();        
        return detail;
    }

    protected LockableCapsule copyDistribution(LockableCapsule capsule)
        throws RemoteException, AppException, VetoActionException {
        DefaultCopyDialog copyDlg = createCopyDialog(capsule);
        // The dialog is told not to prompt for editing, because copyDistributionWrapper asks that
        // question itself after the copy is added.
        copyDlg.setPromptEditCopy(false);
        copyDlg.showCopyDialog();

        // grab results back out of the copyDlg
        if (copyDlg.getCopy() == null) {
            throw new VetoActionException();
        }
        else {
            return (LockableCapsule) copyDlg.getCopy();
        }
    }

    public void copyDistributionWrapper(LockableCapsule lc) {
        LockableCapsule newCap;
        CLScreenInternalFrame openWindow =
            getScreen().getFrameById("DIST" + lc.getPrimaryKeyValue());

        // When the source is open and locked for editing, the user must confirm with
        // NO_LOCAL_DATA_ON_COPY, since the copy does not include that window's local data. Any
        // answer other than Yes cancels the copy.
        if ((openWindow != null) && (openWindow.isLocked())) {
            int verifyNoChanges =
                CLOptionPane.showConfirmDialog(
                    this,
                    ResourceUtil
                        .getMessage("KNTA_Messages", "NO_LOCAL_DATA_ON_COPY")
                        .getMessage(
                        new String[] { getEntityName(), lc.getUserPrimaryKeyValue(), getEntityName()}),
                    ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"),
                    JOptionPane.YES_NO_OPTION);
            if (verifyNoChanges != JOptionPane.YES_OPTION) {
                return;
            }
        }

        try {

            SessionManager.setBusy(true);
            newCap = this.copyDistribution(lc);
            // The copy is added to the list and the table refreshed before the user decides
            // whether to edit it, so it stays in the table either way.
            CapsuleUtils.addCapsule(this.distCapsules, newCap);
            updateTable(UPDATE_NONE, newCap);

            // Busy is turned off while the edit question is open and back on if the user says Yes;
            // the finally block clears it after the return too.
            SessionManager.setBusy(false);

            int editAfterCopy =
                CLOptionPane.showConfirmDialog(
                    this,
                    ResourceUtil
                        .getMessage("KNTA_Messages", "EDIT_COPY")
                        .getMessage(
                        new String[] { getEntityName(), newCap.getUserPrimaryKeyValue()}),
                    ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"),
                    JOptionPane.YES_NO_OPTION);

            if (editAfterCopy == JOptionPane.YES_OPTION) {
                SessionManager.setBusy(true);

                // On SunOS under the Netscape VM, pause and open the copy later on the event thread
                if (System.getProperty("os.name").equals("SunOS")
                    && System.getProperty("java.vendor").indexOf("Netscape") != -1) {
                    try {
                        Thread.currentThread().yield();
                        Thread.currentThread().sleep(1000);
                        Thread.currentThread().yield();
                    }
                    catch (java.lang.InterruptedException ex) {
                    }

                    // Any exception from the deferred open is only printed, never shown to the
                    // user.
                    final LockableCapsule newCap2 = newCap;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                openDistribution(newCap2);
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
                else {
                    openDistribution(newCap);
                }
            }
            return;
        }
        catch (VetoActionException ve) {
        }
        catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        }
        catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
        }
        finally {
            SessionManager.setBusy(false);
        }
    }

    /**
     * Finds the list index of the capsule with the same primary key (the last match wins), removes
     * it, and resets the selection and button state, because removal shifts row numbers.
     */
    private void removeEntityFromTable(LockableCapsule lc) {
        int index = -1;
        for (int i = 0; i < distCapsules.size(); i++) {
            LockableCapsule cap = (LockableCapsule) distCapsules.get(i);
            if (cap.getPrimaryKeyValue().equals(lc.getPrimaryKeyValue())) {
                index = i;
            }
        }
        CapsuleUtils.removeCapsule(distCapsules, index, true);
        getTable().clearSelection();
        setNoSelectedState();

    }

    private void closeWindow(LockableCapsule lc) {
        CLScreenInternalFrame openWindow =
            getScreen().getFrameById("DIST" + lc.getPrimaryKeyValue());
        if (openWindow != null) {
            // The window is brought to the front before closeWindow is called.
            openWindow.toFront();
            openWindow.closeWindow();
        }

    }

    /**
     * Collects every non-deletable user key into one message, each followed by ", ". A single
     * non-deletable capsule blocks the whole batch.
     */
    protected boolean canDelete(
        com.solbevex.core.capsule.LockableCapsule[] lcs) {

        boolean undeletable = false;
        StringBuffer sb =
            new StringBuffer(
                ResourceUtil.getMessage(
                    "KNTA_Messages", "NO_DELETE_TO_SEED_DATA").getMessage(
                    new String[] { getEntityName()}));
        for (int i = 0; i < lcs.length; i++) {
            if (!lcs[i].isDeletable()) {
                undeletable = true;
                sb.append(lcs[i].getUserPrimaryKeyValue());
                sb.append(", ");
            }
        }
        if (undeletable) {
            CLOptionPane.showMessageDialog(this, sb.toString());
            return false;
        }
        return true;
    }

    /**
     * Sorts capsules into edited ones, whose open window holds the lock, and unedited ones, which
     * this method locks. Answering No to any DELETE_WHEN_OPEN prompt aborts everything before
     * locking. One DELETE_ENTITY confirmation then covers the total count.
     */
    protected void deleteDistributions(
        com.solbevex.core.capsule.LockableCapsule[] lcs) {

        if (!canDelete(lcs))
            return;

        // The ones that are not locked in edit mode
        int deleteCount = 0;
        List uneditedCapsules = new Vector(lcs.length);

        // The ones that are locked in edit mode
        List editedCapsules = new Vector(lcs.length);

        // Fill the 2 lists
        for (int i = 0; i < lcs.length; i++){
            LockableCapsule lc = lcs[i];
            CLScreenInternalFrame openWindow = getScreen().getFrameById("DIST" + lc.getPrimaryKeyValue());
            if ((openWindow != null) && (openWindow.isLocked())){
                int cont =
                    CLOptionPane.showConfirmDialog(
                        this,
                        ResourceUtil.getMessage("KNTA_Messages", "DELETE_WHEN_OPEN").getMessage(
                            new String[] { getEntityName(), lc.getUserPrimaryKeyValue()}),
                        ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"),
                        JOptionPane.YES_NO_OPTION);
                    if (cont != JOptionPane.YES_OPTION) {
                        return;
                    }
                    else{
                        // Uses the open window's own capsule in place of the table row's, so the
                        // deletion acts on the instance that holds the lock.
                        lc = openWindow.getLockableCapsule();
                        editedCapsules.add(lc);                        
                    }
          
            }
            // All others are safe
            else{
                uneditedCapsules.add(lc);
            }
        }

        int confirm;
        try {
            // Only unedited capsules are locked here. A LockException jumps to the
            // MUTIPLE_DELETE_ERROR message with nothing deleted.
            if (uneditedCapsules.size() > 0)
                SessionManager.lock(uneditedCapsules);
            confirm =
                CLOptionPane.showConfirmDialog(
                    this,
                    ResourceUtil.getMessage("KNTA_Messages", "DELETE_ENTITY").getMessage(
                        new String[] {
                            Integer.toString(uneditedCapsules.size() + editedCapsules.size()),
                        getEntityName() }),
                    ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"),
                    JOptionPane.YES_NO_OPTION);

            if (confirm != JOptionPane.YES_OPTION) {
                if (uneditedCapsules.size() > 0)
                    SessionManager.unlock(uneditedCapsules);
                return;
            }

            LockableCapsule[] deleteThese = null;
            if (uneditedCapsules != null && uneditedCapsules.size() > 0) {
                deleteThese = new LockableCapsule[uneditedCapsules.size()];
                ((Vector)uneditedCapsules).copyInto(deleteThese);
            }
            if (deleteThese != null && deleteThese.length > 0) {
                for (int i = 0; i < deleteThese.length; i++) {
                    // Capsules are flagged deleted before the server call, and the flags are
                    // cleared again on failure so they do not stay marked.
                    deleteThese[i].setDeleted(true);
                }
                try {
                    SessionManager.setBusy(true);
                    SessionManager.sysPlugin.deleteEntities(
                        new Integer(getEntityID()),
                        deleteThese);
                }
                catch (AppException e) {
                    for (int i = 0; i < deleteThese.length; i++) {
                        deleteThese[i].setDeleted(false);
                    }
                    // On failure the locks are released and the exception is rethrown to the outer
                    // catch, which shows it; no rows are removed.
                    SessionManager.unlock(uneditedCapsules);
                    throw e;
                }
                catch (RemoteException e) {
                    for (int i = 0; i < deleteThese.length; i++) {
                        deleteThese[i].setDeleted(false);
                    }
                    SessionManager.unlock(uneditedCapsules);
                    throw e;
                }
                finally {
                    SessionManager.setBusy(false);
                }
            }

            if (deleteThese != null) {
                for (int i = 0; i < deleteThese.length; i++) {
                    // After the batch succeeds, each capsule's lock flag is cleared, its window is
                    // closed, and its row is removed.
                    deleteThese[i].setLocked(false);
                    closeWindow(deleteThese[i]);
                    removeEntityFromTable(deleteThese[i]);
                }
            }
            if (editedCapsules.size() > 0) {
                for (int i = 0; i < editedCapsules.size(); i++) {
                    LockableCapsule editedCapsule = (LockableCapsule) editedCapsules.get(i);
                    editedCapsule.setDeleted(true);
                    // Edited capsules are deleted one per call. A failure stops the loop and is
                    // shown by the outer catch, while capsules already deleted stay removed from
                    // the table.
                    try {
                        SessionManager.setBusy(true);
                        SessionManager.sysPlugin.deleteEntities(
                            new Integer(getEntityID()),
                            new LockableCapsule[] { editedCapsule });
                    }
                    catch (AppException e) {
                        editedCapsule.setDeleted(false);
                        throw e;
                    }
                    catch (RemoteException e) {
                        editedCapsule.setDeleted(false);
                        throw e;
                    }
                    finally {
                        SessionManager.setBusy(false);
                    }
                    editedCapsule.setLocked(false);
                    closeWindow(editedCapsule);
                    removeEntityFromTable(editedCapsule);
                }
            }

            deleteCount = (uneditedCapsules.size() + editedCapsules.size());


            // UPDATE_NONE with null only refreshes the model and clears the selection.
            updateTable(UPDATE_NONE, null);
        }
        catch (LockException le) {
            CLOptionPane.showMessageDialog(
                this,
                ResourceUtil
                    .getMessage("KNTA_Messages", "MUTIPLE_DELETE_ERROR")
                    .getMessage()
                    + "\n\n"
                    + le);
            return;
        }
        catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        }
        catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
        }
        finally {
            SessionManager.setBusy(false);
        }
    }

    // Helper methods
    protected CLScreen getScreen() {
        // Frames are looked up by "DIST"+primary key on this releases screen from the deliver
        // screen group.
        return SessionManager.getScreenManager().getScreenGroup(
            ResourceUtil.getValue("KNTA_Resources", "DELIVER_SCREEN_GROUP.TXT")).getScreen(
            LogonManagerConstants.RM_RELEASES_SCREEN);
    }

    protected String getEntityName() {
        return com.solbevex.core.db.EntityInfo.getEntityName(getEntityID());
    }

    public void setReleaseInternalFrame(ReleaseInternalFrame releaseInternalFrame) {
        this.releaseInternalFrame = releaseInternalFrame;
    }

    public ReleaseInternalFrame getReleaseInternalFrame() {
        return releaseInternalFrame;
    }


    /*
     *  state related methods
     */
    public void setState(int stateValue) {
        // Sets the button enable pattern for the given state index.
        this.stateManager.setState(stateValue);
    }

    public int getState() {
        return this.stateManager.getState();
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e) {
        // Maps selection count and mode to a state. For example, three rows selected in edit mode
        // gives EDIT_MULTIPLE, which enables New, Open and Delete but not Copy.
        int[] rows = getSelectedTableRows();
        if (rows.length == 0) {
            setNoSelectedState();
        } else {
            if (viewOnly) {
                if (rows.length == 1) {
                    this.stateManager.setState(VIEW_ONLY_SELECT);
                } else {
                    this.stateManager.setState(VIEW_ONLY_MULTIPLE);
                }
            } else {
                if (rows.length == 1) {
                    this.stateManager.setState(EDIT_SELECT);
                } else {
                    this.stateManager.setState(EDIT_MULTIPLE);
                }
            }
        }
    }

    protected void setNoSelectedState() {
        if (viewOnly) {
            this.stateManager.setState(VIEW_ONLY);
        } else {
            this.stateManager.setState(EDIT_NO_SELECT);
        }
    }

    /**
     *  Updates the table after delete, add, refresh or no operation
     *
     *@param  action
     *@param  lc
     */
    public void updateTable(int action, LockableCapsule lc) {
        // UPDATE_SAVE replaces the capsule with the same primary key, searching from the end, or
        // adds it if none matches. UPDATE_NONE only refreshes. Any other action returns without
        // touching the table.
        boolean found = false;
        switch (action) {
            case UPDATE_NONE:
                break;
            case UPDATE_SAVE:
                for (int i = distCapsules.size() - 1; i >= 0; i--) {
                    if (((LockableCapsule) distCapsules.get(i)).getPrimaryKeyValue().equals(
                        lc.getPrimaryKeyValue())) {
                        distCapsules.set(i, lc);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    CapsuleUtils.addCapsule(distCapsules, lc);
                }
                break;
            default:
                return;
        }
        // Only a non-null, non-deleted capsule feeds its column widths to the model, so deleted or
        // absent capsules never widen columns.
        if (lc != null && !lc.isDeleted()) {
            distTableModel.compareNewColumnDataWidths(TablePacket.getColumnWidthFromCapsule(lc));
        }
        distTableModel.updateTable();
        // Clearing the selection fires valueChanged, which puts the buttons back into the
        // no-selection state.
        distTable.clearSelection();
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.entity.ChildEntityManager#deleteEntityFromDetail(com.solbevex.core.capsule.LockableCapsule)
     */
    public void deleteEntityFromDetail(LockableCapsule lc) {
        // A delete started from a distribution window goes through the same checks, prompts and
        // locking as the Delete button.
        deleteDistributions(new LockableCapsule[] {lc});
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.entity.ChildEntityManager#copyEntityFromDetail(com.solbevex.core.capsule.LockableCapsule)
     */
    public void copyEntityFromDetail(LockableCapsule lc) {
        // A copy started from a distribution window goes through the same open-window check and
        // edit prompt as the Copy button.
        copyDistributionWrapper(lc);
    }

    protected DefaultCopyDialog createCopyDialog(LockableCapsule capsule) {
        DefaultCopyDialog dlg = null;
        try {
            // If the dialog cannot be built, the error is shown and null is returned.
            dlg = new DefaultCopyDialog(DataMapManager.getDataMap(40), capsule);
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        }
        return dlg;
    }

    public boolean hidePanel() {
        // The panel is hidden whenever SessionManager.canUserUnlock(1) returns false.
        return !SessionManager.canUserUnlock(1);
    }   
    
    public void setReleasePKGPanel(ReleasePKGPanel rcrp) {
        // Must be set before New is used on a locked release, because verifyPackagesLinked reads
        // this panel.
        releaseCRPanel = rcrp;
    }   
    
}
