/*
 * Edits which request statuses are linked to a request type and which linked status is the initial
 * one. It uses a two-list picker whose second list holds the linked statuses, plus a combo box
 * rebuilt from that second list. Status data comes from a status boss owned by the workbench's
 * status list dialog, read either from its stored copy or from the server. The panel listens to
 * that dialog's table model so that renames and removals there are folded back into both lists.
 * Every link, unlink or rename is reported to registered add/remove-status listeners with an
 * action code (1 added, 2 removed, 3 renamed). setData or setupDefaultData fill the lists, and
 * verifyUserInput checks the linked list against fresh server data and vetoes on any mismatch.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLDualLists;
import com.solbevex.core.gui.beans.CLDualListsItemChangedEvent;
import com.solbevex.core.gui.beans.CLDualListsItemChangedListener;
import com.solbevex.core.gui.beans.CLDualListsItemChangingEvent;
import com.solbevex.core.gui.beans.CLDualListsItemChangingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.VetoCLDualListsItemChangingException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.capsule.RequestStatusCapsule;
import com.solbevex.crt.capsule.RequestTypeStatusCapsule;
import com.solbevex.crt.client.RequestStatusBoss;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Listens to its own dual lists, both before and after each move, and to the status dialog's table
 * model, so the combo box and the add/remove-status listeners stay in step with the linked list.
 */
public class RequestTypeStatusPanel extends CLPanel implements CLDualListsItemChangedListener, TableModelListener,
        CLDualListsItemChangingListener {

    private RequestTypeInternalFrame parentFrame;
    /**
     * Shared dialog whose table model this panel listens to and whose refresh is used when the
     * linked statuses no longer match the stored or server data.
     */
    private RequestStatusListDialog issueStatusListDialog;
    /**
     * Boss of the dialog above, and the only source of status capsules for this panel.
     */
    private RequestStatusBoss requestStatusBoss;
    CLDualLists statusCLDualLists;
    CLPanel statusButtonPanel;
    CLPanel statusListButtonPanel;
    CLButton statusListButton;
    CLPanel initStatusPanel;
    CLLabel initStatusLabel;
    CLComboBox initStatusComboBox;
    CLPanel hiddenStatusListButtonPanel;
    CLPanel emptyPanel;
    /**
     * Second copy of the status list button, shown as a card in the east panel; only
     * statusListButton gets the SymAction listener below.
     */
    CLButton hiddenStatusListButton;

    /**
     * Lays out the dual lists in the centre and a south bar holding the status list button, the
     * initial status label and combo, and a card panel; it then wires the panel to the frame and
     * the workbench.
     */
    public RequestTypeStatusPanel(RequestTypeInternalFrame frame) {
        super();
        setBevelStyle(0);
        setLayout(new BorderLayout(0, 0));
        setSize(543, 327);
        statusCLDualLists = new CLDualLists();
        statusCLDualLists.setComponentID("ItIfStStatusCLDualLists");
        statusCLDualLists.setBounds(0, 0, 543, 284);
        add("Center", statusCLDualLists);
        statusButtonPanel = new CLPanel();
        statusButtonPanel.setLayout(new BorderLayout(0, 0));
        statusButtonPanel.setBounds(0, 284, 543, 43);
        add("South", statusButtonPanel);
        statusListButtonPanel = new CLPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        statusListButtonPanel.setLayout(gridBagLayout);
        statusListButtonPanel.setBounds(4, 4, 129, 41);
        statusButtonPanel.add("West", statusListButtonPanel);
        statusListButton = new CLButton();
        statusListButton.setText(ResourceUtil.getValue("KCRT_Resources", "REQUEST_STATUS_BUTTON_CAPTION.TXT"));
        statusListButton.setActionCommand("OpenStatusList");
        statusListButton.setComponentID("ItIfStStatusListButton");
        statusListButton.setOpaque(false);
        statusListButton.setBounds(8, 8, 113, 25);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout) statusListButtonPanel.getLayout()).setConstraints(statusListButton, gbc);
        statusListButtonPanel.add(statusListButton);
        initStatusPanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        initStatusPanel.setLayout(gridBagLayout);
        initStatusPanel.setBounds(4, 4, 414, 35);
        statusButtonPanel.add("Center", initStatusPanel);
        initStatusLabel = new CLLabel();
        initStatusLabel.setText(ResourceUtil.getValue("KCRT_Resources", "INITIAL_REQUEST_STATUS_BUTTON_CAPTION.TXT"));
        initStatusLabel.setComponentID("ItIfStInitStatus");
        initStatusLabel.setBounds(104, 10, 70, 15);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 5);
        ((GridBagLayout) initStatusPanel.getLayout()).setConstraints(initStatusLabel, gbc);
        initStatusPanel.add(initStatusLabel);
        initStatusComboBox = new CLComboBox();
        initStatusComboBox.setComponentID("ItIfStInitStatus");
        initStatusComboBox.setBounds(179, 4, 130, 27);
        initStatusComboBox.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) initStatusPanel.getLayout()).setConstraints(initStatusComboBox, gbc);
        initStatusPanel.add(initStatusComboBox);
        hiddenStatusListButtonPanel = new CLPanel();
        // Card layout so only one of emptyPanel or hiddenStatusListButton is visible at a time in
        // the east slot.
        hiddenStatusListButtonPanel.setLayout(new CardLayout(0, 0));
        hiddenStatusListButtonPanel.setBounds(418, 4, 121, 35);
        statusButtonPanel.add("East", hiddenStatusListButtonPanel);
        emptyPanel = new CLPanel();
        emptyPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        emptyPanel.setBounds(4, 4, 18, 27);
        hiddenStatusListButtonPanel.add("card1", emptyPanel);
        hiddenStatusListButton = new CLButton();
        hiddenStatusListButton.setText(ResourceUtil.getValue("KCRT_Resources", "REQUEST_STATUS_BUTTON_CAPTION.TXT"));
        hiddenStatusListButton.setActionCommand("OpenStatusList");
        hiddenStatusListButton.setComponentID("ItIfStStatusListButton");
        hiddenStatusListButton.setOpaque(false);
        hiddenStatusListButton.setBounds(4, 4, 113, 27);
        hiddenStatusListButtonPanel.add("card3", hiddenStatusListButton);
        parentFrame = frame;
        // Registers a status sub-boss under slot 1 of the parent frame before any data is loaded.
        parentFrame.setSubBoss(1, new RequestTypeStatusBoss());
        issueStatusListDialog = parentFrame.getWorkbench().getRequestStatusListDialog();
        // Both the dialog and its boss must be set here, because addTableListener and every
        // data-loading method dereference them.
        requestStatusBoss = issueStatusListDialog.getRequestStatusBoss();

        // Listening starts at construction, so any table change in the dialog rebuilds the lists
        // even before setData has run.
        addTableListener();
        setupStatusList();
        // Needs parentFrame set above, since the frame is registered as the auto-locking listener
        // of both the lists and the combo.
        setupAutoLocking();
        SymAction lSymAction = new SymAction();
        statusListButton.addActionListener(lSymAction);
    }

    public CLComboBox getInitStatusComboBox() {
        return initStatusComboBox;
    }

    public Object getData() {
        // Returns the live second-list data, i.e. the linked statuses; verifyUserInput iterates
        // this same list.
        return statusCLDualLists.getSecondListData();
    }

    /**
     * Expects bossInfo to be a List of RequestTypeStatusCapsule. It shows the enabled statuses
     * from the stored copy as available and bossInfo as linked, rebuilds the initial-status combo,
     * then refreshes the dialog if any linked status is missing from the stored data.
     */
    public void setData(Object bossInfo) {
        List allStatusData = new Vector(10);
        List bossData = (List) bossInfo;
        boolean loadDataFromCaching = true;

        try {
            allStatusData = getAvailableRequestTypeStatusCapsules(loadDataFromCaching);
        } catch (AppException ae) {
            // On a load failure the error is shown and allStatusData stays the empty Vector, so
            // only the linked list gets filled.
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ae);
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), re);
        }
        statusCLDualLists.setListData(allStatusData, bossData, 2);
        setupInitStatusComboBoxList();

        try {
            // Unfiltered stored list, so a status that is linked but disabled still counts as
            // found and does not trigger a refresh.
            List cachingData = getRequestStatusCapsules(loadDataFromCaching);
            boolean found;
            for (Iterator e = bossData.iterator(); e.hasNext();) {
                found = false;
                RequestTypeStatusCapsule itscap = (RequestTypeStatusCapsule) e.next();
                for (Iterator e1 = cachingData.iterator(); e1.hasNext();) {
                    RequestStatusCapsule iscap = (RequestStatusCapsule) e1.next();
                    // Matching is by STATUS_ID string only; a linked status whose name differs
                    // still counts as found here, while verifyUserInput also compares names.
                    if (itscap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID).toString()
                            .equals(iscap.getFieldAt(RequestStatusCapsule.STATUS_ID).toString())) {
                        found = true;
                        break;
                    };
                }
                if (!found) {
                    // One missing status is enough to refresh; the break stops the outer loop, so
                    // the refresh happens at most once per call.
                    issueStatusListDialog.refresh();
                    break;
                }

            }

        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ae);
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), re);
        }
    }

    /**
     * Wraps each status capsule in a RequestTypeStatusCapsule. From the stored copy, statuses
     * whose ENABLED_FLAG is not "Y" are skipped; the server path keeps all of them.
     */
    private List getAvailableRequestTypeStatusCapsules(boolean fromLocalCaching) throws AppException, RemoteException {
        Vector allStatusData = new Vector(10);
        List serverData = null;
        if (fromLocalCaching) {
            serverData = requestStatusBoss.getStoredRequestStatusCapsules();
        } else {
            serverData = requestStatusBoss.getAvailableServerRequestStatusCapsules();
        }
        for (Iterator e = serverData.iterator(); e.hasNext();) {
            RequestStatusCapsule iscap = (RequestStatusCapsule) e.next();
            // Example: stored statuses with flags Y, N, Y give two capsules; the same three from
            // the server give three.
            if (fromLocalCaching
                    && !iscap.getFieldAt(RequestStatusCapsule.ENABLED_FLAG).toString()
                            .equals("Y")) {
                continue;
            }
            allStatusData.add(new RequestTypeStatusCapsule(iscap));
        }
        return allStatusData;
    }

    /**
     * Chooses between the boss's stored copy and a server fetch, with no filtering; it is the
     * lookup used by the consistency checks.
     */
    private List getRequestStatusCapsules(boolean fromLocalCaching) throws AppException, RemoteException {
        if (fromLocalCaching) {
            return requestStatusBoss.getStoredRequestStatusCapsules();
        } else {
            return requestStatusBoss.getServerRequestStatusCapsules();
        }
    }

    /**
     * Vetoes when nothing is linked. Otherwise it re-reads statuses from the server, bypassing the
     * stored copy, and requires every linked status to match one by both ID and name. On the first
     * mismatch it shows a message, refreshes the dialog and vetoes.
     */
    public void verifyUserInput() throws VetoActionException {
        if (statusCLDualLists.getSecondListData().size() == 0) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ResourceUtil.getMessage("KCRT_Messages",
                    "EMPTY_REQUEST_TYPE_STATUS").getMessage());
            throw new VetoActionException();
        }

        try {
            boolean fromLocalCaching = false;
            List serverData = getRequestStatusCapsules(fromLocalCaching);
            for (Iterator e = ((List) getData()).iterator(); e.hasNext();) {
                RequestTypeStatusCapsule itscap = (RequestTypeStatusCapsule) e.next();
                boolean found = false;
                for (Iterator e1 = serverData.iterator(); e1.hasNext();) {
                    RequestStatusCapsule iscap = (RequestStatusCapsule) e1.next();
                    // A status renamed on the server after it was linked fails this check even
                    // though its ID still matches.
                    if (itscap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID).toString()
                            .equals(iscap.getFieldAt(RequestStatusCapsule.STATUS_ID).toString())
                            && itscap.getFieldAt(RequestTypeStatusCapsule.STATUS_NAME).toString().equals(
                                    iscap.getFieldAt(RequestStatusCapsule.STATUS_NAME).toString())) {
                        found = true;
                        break;
                    };
                }
                if (!found) {
                    CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ResourceUtil.getMessage(
                            "KCRT_Messages", "REQUEST_TYPE_STATUSES_CHANGED").getMessage());
                    issueStatusListDialog.refresh();
                    throw new VetoActionException();
                }
            }
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ae);
            throw new VetoActionException();
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), re);
            throw new VetoActionException();
        }
    }

    private void showRequestStatusListDialog() {
        // Width comes from the dialog layout's preferred size computed against this panel, while
        // the height is fixed at 300.
        Dimension dim = issueStatusListDialog.getLayout().preferredLayoutSize(this);
        issueStatusListDialog.showDialogPane(ResourceUtil.getValue("KCRT_Resources", "REQUEST_STATUS_LIST_TITLE.TXT"),
                dim.width, 300);
    }

    /**
     * Rebuilds both lists from the stored copy whenever the dialog's table changes. Linked
     * statuses whose ID is gone are dropped and reported as removed (2); renamed ones take the new
     * name and are reported with 3. The available list is reset to all enabled statuses, and the
     * user's initial status is kept when it survives.
     */
    public void tableChanged(TableModelEvent te) {
        boolean loadDataFromCaching = true;
        Vector allStatusData = new Vector(10);
        Vector issueStatusData = new Vector(10);
        List bossData = statusCLDualLists.getSecondListData();
        List serverData = requestStatusBoss.getStoredRequestStatusCapsules();
        boolean found = false;
        // Captured before the combo is rebuilt below, because setupInitStatusComboBoxList resets
        // the selection to status 14 or the first item.
        CodeString currentSelection = (CodeString) initStatusComboBox.getData();

        // Example: linked IDs 5 and 7, stored data has 5 renamed to "Open2" and no 7; the result
        // is linked [5 "Open2"], with events 3 for 5 and 2 for 7, and a selection on 7 is cleared.
        for (Iterator e = bossData.iterator(); e.hasNext();) {
            RequestTypeStatusCapsule istcap = (RequestTypeStatusCapsule) e.next();
            found = false;
            for (Iterator e1 = serverData.iterator(); e1.hasNext();) {
                RequestStatusCapsule iscap = (RequestStatusCapsule) e1.next();
                if (!istcap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID).toString().equals(
                        iscap.getFieldAt(RequestStatusCapsule.STATUS_ID).toString())) {
                    continue;
                }
                found = true;
                // the status was renamed: take over the new name
                if (!istcap.getFieldAt(RequestTypeStatusCapsule.STATUS_NAME).toString().equals(
                        iscap.getFieldAt(RequestStatusCapsule.STATUS_NAME).toString())) {
                    istcap.setFieldAt(RequestTypeStatusCapsule.STATUS_NAME, iscap
                            .getFieldAt(RequestStatusCapsule.STATUS_NAME));
                    fireAddRemoveStatusEvent(new AddRemoveStatusEvent(this, istcap,
                            3));
                    if (currentSelection != null
                            && currentSelection.getCodeAsString().equals(
                                    istcap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID).toString())) {
                        // Keeps the same code but takes the new name, so setData below finds the
                        // renamed combo item.
                        currentSelection = new CodeString(
                                iscap.getFieldAt(RequestStatusCapsule.STATUS_NAME).toString(), currentSelection
                                        .getCode());
                    }
                }
                // Stops at the first ID match; later stored entries with the same ID are ignored.
                break;
            }
            if (found) {
                issueStatusData.add(istcap);
            } else {
                if (currentSelection != null
                        && currentSelection.getCodeAsString().equals(
                                istcap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID).toString())) {
                    // The selected initial status vanished, so nothing is restored and the rebuilt
                    // combo keeps its default choice.
                    currentSelection = null;
                }

                fireAddRemoveStatusEvent(new AddRemoveStatusEvent(this, istcap, 2));
            }
        }

        for (Iterator e = serverData.iterator(); e.hasNext();) {
            RequestStatusCapsule iscap = (RequestStatusCapsule) e.next();
            if (iscap.getFieldAt(RequestStatusCapsule.ENABLED_FLAG).toString().equals("Y")) {
                allStatusData.add(new RequestTypeStatusCapsule(iscap));
            }
        }

        // The available list is filled without removing already-linked statuses; how duplicates
        // across the two lists are handled is left to the dual lists component.
        statusCLDualLists.setListData(allStatusData, issueStatusData, 2);
        setupInitStatusComboBoxList();
        if (currentSelection != null) {
            initStatusComboBox.setData(currentSelection);
        }
    }

    /**
     * Counterpart of addTableListener; without it this panel keeps receiving the dialog's table
     * events through the shared model.
     */
    public void removeTableListener() {
        issueStatusListDialog.getStatusListTableModel().removeTableModelListener(this);
    }

    public void addTableListener() {
        issueStatusListDialog.getStatusListTableModel().addTableModelListener(this);
    }

    /**
     * Called before an item moves; only removals from the linked (second) list are checked, and
     * adding or moving out of the first list always passes.
     */
    public void cLDualListsItemChanging(CLDualListsItemChangingEvent event)
            throws VetoCLDualListsItemChangingException {
        RequestTypeStatusCapsule itstcap = (RequestTypeStatusCapsule) event.getChangingItem();
        if (event.isFromFirstList() || event.isAdding())
            return;

        // can't remove canceled status
        if (itstcap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID).toString().equals("4")) {
            // The message is built with the item's toString as its argument, and the Message is
            // given an empty first argument and 10.
            throw new VetoCLDualListsItemChangingException(new Message("", 10, ResourceUtil.getMessage("KCRT_Messages",
                    "UNLINK_CANCEL_REQUEST_STATUS").getMessage(new String[] { itstcap.toString() })));
        }

        // can't remove initial status if current request type is selected
        if (((RequestTypeBoss) parentFrame.getBoss()).getRequestType() != null
                && initStatusComboBox.getItemCount() > 0) {
            // Assumes the combo has a selected CodeString whenever it has items;
            // setupInitStatusComboBoxList and the removal path below keep one selected.
            CodeString currentSelection = (CodeString) initStatusComboBox.getData();
            if (currentSelection.getCodeAsString().equals(itstcap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID).toString())) {
                throw new VetoCLDualListsItemChangingException(new Message("", 10, ResourceUtil.getMessage(
                        "KCRT_Messages", "UNLINK_INITIAL_REQUEST_TYPE_STATUS").getMessage(
                        new String[] { itstcap.toString() })));
            }
        }
    }

    /**
     * Called after an item moved. It updates the initial-status combo for moves into or out of the
     * linked list, then forwards the change as action 1 (added) or 2 (removed).
     */
    public void cLDualListsItemChanged(CLDualListsItemChangedEvent event) {
        if (event.getSource() == statusCLDualLists && !event.isFromFirstList()) {
            int action;
            if (event.isAdded()) {
                action = 1;
            } else {
                action = 2;
            }

            try {
                RequestTypeStatusCapsule itstcap = (RequestTypeStatusCapsule) event.getChangedItem();
                if (event.isAdded()) {
                    // A newly linked status is appended as a (name, ID) item without changing the
                    // current selection.
                    initStatusComboBox.addItem(new CodeString(itstcap
                            .getFieldAt(RequestTypeStatusCapsule.STATUS_NAME).toString(),
                            itstcap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID)));
                } else {
                    CodeString currentSelection = (CodeString) initStatusComboBox.getData();
                    if (currentSelection.getCodeAsString().equals(
                            itstcap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID).toString())) {
                        // Removing the selected initial status moves the selection to the first
                        // remaining item; if none remain, the combo is left empty.
                        initStatusComboBox.removeItem(currentSelection);
                        if (initStatusComboBox.getItemCount() > 0) {
                            initStatusComboBox.setData(initStatusComboBox.getItemAt(0));
                        }
                    } else {
                        // Removal relies on a fresh CodeString with the same name and ID matching
                        // the stored item.
                        initStatusComboBox.removeItem(new CodeString(itstcap.getFieldAt(
                                RequestTypeStatusCapsule.STATUS_NAME).toString(),
                                itstcap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID)));
                    }
                }
                fireAddRemoveStatusEvent(new AddRemoveStatusEvent(this, itstcap, action));
            } catch (ClassCastException e) {
                CLOptionPane.showMessageDialog(this, "class cast exception",
                        "func: cLDualListsItemChanged, file: StatusTab.java ");
            }

        }
    }

    /**
     * Lazily resolved listener type, shared by all instances and used as the key for the
     * add/remove-status listeners in listenerList.
     */
    static Class addRemoveStatusListenerClass = null;

    public synchronized void addAddRemoveStatusListener(AddRemoveStatusListener lt) {
        // The ternary resolves and caches the class on first use, so register, unregister and fire
        // all use the same key object.
        listenerList.add(addRemoveStatusListenerClass == null ? (addRemoveStatusListenerClass = classForName("com.solbevex.crt.applet.AddRemoveStatusListener"))
                : addRemoveStatusListenerClass, lt);
    }

    public synchronized void removeAddRemoveStatusListener(AddRemoveStatusListener lt) {
        listenerList.remove(addRemoveStatusListenerClass == null ? (addRemoveStatusListenerClass = classForName("com.solbevex.crt.applet.AddRemoveStatusListener"))
                : addRemoveStatusListenerClass, lt);
    }

    /**
     * Reads listenerList as (class, listener) pairs and walks from the end, so the most recently
     * added matching listener is notified first; entries under other classes are skipped.
     */
    protected void fireAddRemoveStatusEvent(AddRemoveStatusEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Compared by reference, which works because every path stores and looks up the same
            // cached Class object.
            if (listeners[i] == (addRemoveStatusListenerClass == null ? (addRemoveStatusListenerClass = classForName("com.solbevex.crt.applet.AddRemoveStatusListener"))
                    : addRemoveStatusListenerClass)) {
                ((AddRemoveStatusListener) listeners[i + 1]).addRemoveStatus(e);
            }
        }
    }

    /**
     * Gives the lists their labels and settings, and registers this panel for both the
     * before-change veto and the after-change notifications.
     */
    private void setupStatusList() {
        statusCLDualLists.setSort(3);
        statusCLDualLists.setFirstListLabel(ResourceUtil
                .getValue("KCRT_Resources", "AVAILABLE_REQUEST_STATUSES_LABEL.TXT"));
        statusCLDualLists.setSecondListLabel(ResourceUtil.getValue("KCRT_Resources",
                "LINKED_REQUEST_STATUSES_LABEL.TXT"));
        statusCLDualLists.setBaseList(2);
        statusCLDualLists.addCLDualListsItemChangedListener(this);
        statusCLDualLists.addCLDualListsItemChangingListener(this);
    }

    /**
     * Passes 1 to both the dual lists and the combo when editable, and 0 when view-only.
     */
    public void setViewOnly(boolean viewOnly) {
        if (!viewOnly) {
            statusCLDualLists.setState(1);
            initStatusComboBox.setState(1);
        } else {
            statusCLDualLists.setState(0);
            initStatusComboBox.setState(0);
        }
    }

    /**
     * Edits in the lists or combo report to the parent frame through auto-locking.
     */
    private void setupAutoLocking() {
        statusCLDualLists.addAutoLockingListener(parentFrame);
        statusCLDualLists.setAutoLockingEnabled(true);
        initStatusComboBox.addAutoLockingListener(parentFrame);
        initStatusComboBox.setAutoLockingEnabled(true);
    }

    /**
     * Initial link set for a new request type: every enabled stored status with AUTO_LINK_FLAG "Y"
     * is linked and announced with action 1, and the rest become available. Errors propagate to
     * the caller instead of being shown here.
     */
    public void setupDefaultData() throws AppException, RemoteException {
        Vector issueStatusData = new Vector(10);
        Vector allStatusData = new Vector(10);
        boolean loadFromCaching = true;
        List serverData = getAvailableRequestTypeStatusCapsules(loadFromCaching);
        for (Iterator iter = serverData.iterator(); iter.hasNext();) {
            RequestTypeStatusCapsule istcap = (RequestTypeStatusCapsule) iter.next();
            // Example: enabled statuses A(Y), B(N), C(Y) give linked [A, C] with two add events,
            // and available [B].
            if (istcap.getFieldAt(RequestTypeStatusCapsule.AUTO_LINK_FLAG).toString().equals("Y")) {
                issueStatusData.add(istcap);
                fireAddRemoveStatusEvent(new AddRemoveStatusEvent(this, istcap, 1));
            } else
                allStatusData.add(istcap);
        }
        statusCLDualLists.setListData(allStatusData, issueStatusData, 2);
        setupInitStatusComboBoxList();
    }

    /**
     * Rebuilds the combo from the linked list as (name, ID) items and selects the item for status
     * 14 if it is linked, otherwise the first. With nothing linked, the combo is just emptied.
     */
    public void setupInitStatusComboBoxList() {
        if (initStatusComboBox.getModel().getSize() > 0) {
            initStatusComboBox.removeAllItems();
        }

        int defaultIdx = 0;
        List linkedStatus = statusCLDualLists.getSecondListData();
        if (linkedStatus.size() > 0) {
            CodeString[] initStatusList = new CodeString[linkedStatus.size()];

            for (int i = 0; i < linkedStatus.size(); i++) {
                RequestTypeStatusCapsule itscap = (RequestTypeStatusCapsule) linkedStatus.get(i);
                // Assumes STATUS_ID holds an Integer; any other type fails this cast.
                Integer statusID = (Integer) itscap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID);
                initStatusList[i] = new CodeString(itscap.getFieldAt(RequestTypeStatusCapsule.STATUS_NAME)
                        .toString(), statusID);
                // status 14 is preselected when linked
                if (statusID.intValue() == 14) {
                    // If several linked entries carry ID 14, the last one wins because later
                    // matches overwrite defaultIdx.
                    defaultIdx = i;
                }
            }

            initStatusComboBox.setComboBoxCodeStringItems(initStatusList);
            initStatusComboBox.setData(initStatusComboBox.getItemAt(defaultIdx));
        }
    }

    /**
     * Routes clicks from statusListButton to the status list dialog; other sources are ignored.
     */
    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == statusListButton)
                showRequestStatusListDialog();
        }
    }

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the listener-class
     * lookups above can run inside expressions without try blocks.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
