/*
 * Drives the distribution package status panel. It loads status data from the server through
 * SessionManager.wfPlugin, builds a tree with a synthetic root, then run groups, then packages,
 * then package lines, and merges later replies into the nodes already on screen. It maps table
 * cells to row capsules and unique step IDs through tablesManager, and it sends engine actions:
 * execute, approve, edit and cancel. populateComponents must run first, because it sets the
 * distribution IDs that every packet and event name uses. loadData refreshes statusTabPacket and
 * lastRefreshTimestamp, and applyReturnedQueryPacket then reads them. Cancels that need several
 * engine events wait on the inherited cancelLineQueue, and serverNotify sends them one at a time,
 * one per successful server round-trip.
 */
package com.solbevex.wf.client;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rm.capsule.DistPkgRowCapsule;
import com.solbevex.rm.capsule.PackageCapsule;
import com.solbevex.rm.capsule.PackageLineCapsule;
import com.solbevex.rm.capsule.RunGroupCapsule;
import com.solbevex.rm.gui.DistPkgFixedTreeTableModel;
import com.solbevex.rm.gui.DistPkgTablesManager;
import com.solbevex.rm.packet.DistPkgStatusFolderInfoPacket;
import com.solbevex.rm.packet.DistPkgStatusPanelQueryPacket;
import com.solbevex.rm.packet.DistPkgStatusQueryInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.capsule.ApprovalDetailDisplayCapsule;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.capsule.StepTransactionHistoryCapsule;
import com.solbevex.wf.db.WorkflowConstant;
import com.solbevex.wf.gui.DistPKGStatusPanel;
import com.solbevex.wf.gui.DistPkgApprovalDetailDialog;
import com.solbevex.wf.gui.DistPkgLinePermissionDialog;
import com.solbevex.wf.gui.DistPkgTransactionHistoryDialog;
import com.solbevex.wf.gui.WFGraphicalViewDialog;
import com.solbevex.wf.gui.WFLinePermissionDialog;
import com.solbevex.wf.gui.WFStatusActionApproval;
import com.solbevex.wf.gui.WFStatusActionEdit;
import com.solbevex.wf.gui.WFStatusActionExecute;
import com.solbevex.wf.packet.DistPkgActionPacket;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;
import com.solbevex.wf.packet.WFStatusPanelRefreshPacket;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Builds on WFStatusPanelBoss and uses its statusTab, workflowSource, cancelLineQueue and
 * busy-flag helpers. The line/step-number lookups are replaced by row/column lookups that go
 * through tablesManager.
 */
public class DistPkgStatusPanelBoss extends WFStatusPanelBoss {
    /**
     * Event codes for applyReturnedQueryPacket; each one picks how the latest statusTabPacket is
     * merged into the displayed tree.
     */
    public static final int FOLDER_EXPAND_EVENT = 0;
    public static final int HEADER_EXPAND_EVENT = 1;
    public static final int DETAIL_EXPAND_EVENT = 2;
    public static final int WF_EXPAND_ALL_EVENT = 3;
    public static final int RG_EXPAND_ALL_EVENT = 4;
    public static final int REFRESH_EVENT = 5;
    public static final int FILTER_REFRESH_EVENT = 6;

    /**
     * Localized text that a run group's detail value at index 0 for a top-level subworkflow step
     * must equal before cancel events are built for that step.
     */
    public static final String ACTIVE = ResourceUtil.getValue("KREL_Resources", "ACTIVE_RUN_GROUP.TXT");

    /**
     * Must be set through setTablesManager before any cell, refresh or cancel method runs, because
     * those methods dereference it without a null check.
     */
    protected DistPkgTablesManager tablesManager = null;
    /**
     * The latest server reply from loadData. A failed load leaves the previous reply in place, so
     * the merge methods may read an older packet.
     */
    protected DistPkgStatusPanelQueryPacket statusTabPacket = null;
    /**
     * Set only in populateComponents; until then the server event names and packets carry null.
     */
    private Integer distributionID;
    private Integer distributionWorkflowID;

    /**
     * Server time of the last successful load. It is sent back with each later load and stamped as
     * the entity last update date on every outgoing engine event.
     */
    protected Timestamp lastRefreshTimestamp = null;

    /**
     * Resolved once through classForName the first time a Validation is loaded, then reused.
     */
    static Class validationClass;

    /**
     * Constructor.
     */
    public DistPkgStatusPanelBoss(WorkflowSource workflowSource, DistPKGStatusPanel st) {
        // Only passes the source and panel up; distributionID and distributionWorkflowID stay null
        // until populateComponents runs.
        super(workflowSource, st);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Populating Methods
    ///////////////////////////////////////////////////////////////////////////////
    public void populateComponents() {
        // Set the distribution id and distribution workflow id
        distributionID = ((DistPKGStatusPanel) statusTab).getInternalFrame().getWorkflowSourceID();
        // Both IDs come from the panel's internal frame, so the panel must already be attached to
        // it.
        distributionWorkflowID = ((DistPKGStatusPanel) statusTab).getInternalFrame().getWorkflowID();

        // send a packet with distribution Id and workflow ID and initial load
        // True
        DistPkgStatusQueryInfoPacket infoPacket = new DistPkgStatusQueryInfoPacket();
        // Marks the packet as the initial load, as opposed to the refresh packets built by
        // gatherQueryPacketForRefresh.
        infoPacket.setInitialLoad();
        infoPacket.setDistributionID(getDistributionID());
        infoPacket.setDistWorkflowID(getDistributionWorkflowID());
        // loadData sets the IDs again and adds the timestamp and the current filter, so only the
        // load mode set above matters here.
        loadData(infoPacket);

        // Stays null only when this first load failed, and then no table model is built.
        if (statusTabPacket != null) {
            setStatusTableModel(statusTabPacket, statusTabPacket.getWorkflowStepInfoCapsules());
        }
    }

    public void setTablesManager(DistPkgTablesManager tablesManager) {
        this.tablesManager = tablesManager;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Listener handling methods
    ///////////////////////////////////////////////////////////////////////////////
    protected void fireWorkflowEngineEvent(EngineEventPseudoCapsule ec) {
        throw new IllegalArgumentException("deprecated method called: fireWorkflowEngineEvent(EngineEventPseudoCapsule ec)");
    }

    /**
     * Uses "DIST_PKG", the same source type that setupServerEventListener registers for step
     * actions.
     */
    protected void fireWorkflowEngineEvent(DistPkgActionPacket actionPacket) {
        fireWorkflowEngineEvent(actionPacket, "DIST_PKG");
    }

    /**
     * Marks the engine busy, registers a listener for this source type's refresh event, stamps
     * every event capsule and then sends the packet. On a send error the busy flag is cleared
     * here, because otherwise only serverNotify clears it.
     */
    protected void fireWorkflowEngineEvent(DistPkgActionPacket actionPacket, String eventSourceType) {
        try {
            setWorkflowEngineBusy(true);
            // The listener is registered before the packet is sent, so the completion event for
            // this distribution has a registered receiver when it arrives.
            addServerEventListener(eventSourceType);
            updatePseudoCapsuleEntityLastUpdateDate(actionPacket);
            SessionManager.wfPlugin.fireActionEvent(actionPacket);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
            setWorkflowEngineBusy(false);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
            setWorkflowEngineBusy(false);
        }
    }

    /**
     * Receives the refresh event registered in addServerEventListener and moves all handling onto
     * the Swing event thread, since it rebuilds table contents. On success it reloads, then takes
     * one queued cancel item; that item fires another event, whose notification takes the next
     * one. The busy flag is cleared only when the queue is empty or the engine reports failure.
     */
    public void serverNotify(final ServerEvent serverEvent) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The event argument is expected to be a WFStatusPanelRefreshPacket; any other
                // type throws ClassCastException.
                WFStatusPanelRefreshPacket refreshPacket = (WFStatusPanelRefreshPacket) serverEvent.getArg();
                if (refreshPacket.engineEventSucceeded()) {
                    handleSuccessfulRefresh();
                    // The queue is drained one item per successful round-trip, so the engine works
                    // on a single cancel at a time.
                    if (!DistPkgStatusPanelBoss.this.cancelLineQueue.empty()) {
                        Object cancelObject = DistPkgStatusPanelBoss.this.cancelLineQueue.pop();
                        // A PackageCapsule or PackageLineCapsule is expanded into new cancel
                        // actions, and these may push more items onto the queue.
                        if (cancelObject instanceof PackageCapsule) {
                            DistPkgStatusPanelBoss.this.cancelPackage((PackageCapsule) cancelObject);
                        } else if (cancelObject instanceof PackageLineCapsule) {
                            DistPkgStatusPanelBoss.this.cancelPackageLine((PackageLineCapsule) cancelObject);
                        } else if (cancelObject instanceof DistPkgActionPacket) {
                            // Action packets queued by cancelPackage or cancelPackageLine are sent
                            // with source type "DIST", which matches the listener they first
                            // registered.
                            DistPkgStatusPanelBoss.this.fireWorkflowEngineEvent((DistPkgActionPacket) cancelObject, "DIST");
                        }
                    } else {
                        setWorkflowEngineBusy(false);
                    }
                } else {
                    // On engine failure the queue is left untouched and only the failure handling
                    // and the busy flag run.
                    refreshPacket.handleFailure();
                    setWorkflowEngineBusy(false);
                }
            }
        });
    }

    protected void setupServerEventListener() {
        // Set up server event listener
        addServerEventListener("DIST_PKG");
    }

    public void addServerEventListener() {
        setupServerEventListener();
    }

    /**
     * The event name combines the source type with the distribution ID, so "DIST_PKG" and "DIST"
     * are separate registrations per distribution.
     */
    protected void addServerEventListener(String sourceType) {
        SessionManager.addServerEventListener(WFStatusPanelRefreshPacket.getEventName(sourceType, getDistributionID()), this);
    }

    /**
     * Builds a refresh packet from the current open and expanded tree state, loads it, and merges
     * it with copying (REFRESH_EVENT). Only then does it redraw, because the merge needs the new
     * statusTabPacket before the display reads it.
     */
    public void handleSuccessfulRefresh() {
        loadData(gatherQueryPacketForRefresh());
        applyReturnedQueryPacket(REFRESH_EVENT, null);
        tablesManager.updateTablesDisplay();
        tablesManager.updateScrollableDisplayedHeader();
    }

    /**
     * Every event capsule in the packet gets the same lastRefreshTimestamp, overwriting any date
     * set when the capsule was built.
     */
    private void updatePseudoCapsuleEntityLastUpdateDate(DistPkgActionPacket actionPacket) {
        for (int i = 0; i < actionPacket.getEventCapsules().size(); i++) {
            EngineEventPseudoCapsule ec = (EngineEventPseudoCapsule) actionPacket.getEventCapsules().get(i);
            ec.setFieldAt(EngineEventPseudoCapsule.ENTITY_LAST_UPDATE_DATE, lastRefreshTimestamp);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Event Handling Helper Methods - Protected
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Return a default {@link EngineEventPseudoCapsule}
     * 
     * @return
     */
    public EngineEventPseudoCapsule createDefaultEngineEventPseudoCapsule() {
        // Same default capsule with no package ID and no last update date.
        return createDefaultEngineEventPseudoCapsule(null, null);
    }

    /**
     * Return a default {@link EngineEventPseudoCapsule}.
     * 
     * @param packageID
     *            - specific package ID
     * @param entityLastUpdateDate
     *            - specific Last Updated Date
     * @return a default {@link EngineEventPseudoCapsule}.
     */
    public EngineEventPseudoCapsule createDefaultEngineEventPseudoCapsule(Integer packageID, Timestamp entityLastUpdateDate) {
        // Builds the capsule from the superclass user ID, the fixed code "CR" as it stands, and
        // the given package ID and date, either of which may be null.
        return new EngineEventPseudoCapsule(getUserID(), "CR", packageID, entityLastUpdateDate);
    }

    ////////////////////////////////////////////////////////////////////
    // Step Execution Related Methods
    ////////////////////////////////////////////////////////////////////

    protected void doStepExecution(CellObject[] cellsToActOn) throws AppException, RemoteException {
        // The step ID and action name come only from the first cell, so all selected cells are
        // treated as one step; an empty array throws ArrayIndexOutOfBoundsException.
        String uniqueStepID = getUniqueStepIDFromCell(cellsToActOn[0]);

        WFStatusActionExecute ed = getExecutionDialog();
        ed.init(cellsToActOn, this, getActionName(cellsToActOn[0]), uniqueStepID);
        // The execution dialog is told there are no parameters, so it collects none.
        ed.setHasParameters(false, null);
        EngineEventPseudoCapsule ec = ed.getResult();
        // A null result submits nothing and leaves the status bar unchanged.
        if (ec != null) {
            workflowSource.setStatusBarText(ResourceUtil.getMessage("KWFL_Messages", "WF_WORKFLOW_ENGINE_BUSY").getMessage(
                    new String[] { getActionName(cellsToActOn[0]) }));
            // submitAction decides whether one summary event or per-package events are sent for
            // the selected cells.
            submitAction(cellsToActOn, ec, uniqueStepID);
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Step Approval Related Methods
    ////////////////////////////////////////////////////////////////////

    protected void doStepApproval(CellObject[] cellsToActOn) {
        // Same flow as execution without the parameter setup: the first cell's step and action
        // name drive the approval dialog, and a non-null result is submitted.
        String uniqueStepID = getUniqueStepIDFromCell(cellsToActOn[0]);
        WFStatusActionApproval ad = getApprovalDialog();
        ad.init(cellsToActOn, this, getActionName(cellsToActOn[0]), uniqueStepID);
        EngineEventPseudoCapsule ec = ad.getResult();
        if (ec != null) {
            workflowSource.setStatusBarText(ResourceUtil.getMessage("KWFL_Messages", "WF_WORKFLOW_ENGINE_BUSY").getMessage(
                    new String[] { getActionName(cellsToActOn[0]) }));
            submitAction(cellsToActOn, ec, uniqueStepID);
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Step Edit Related Methods
    ////////////////////////////////////////////////////////////////////

    public void doStepEdit(CellObject[] cellsToActOn) {
        // Edit follows the same pattern: the dialog result, when non-null, is submitted for all
        // selected cells under the first cell's step.
        String uniqueStepID = getUniqueStepIDFromCell(cellsToActOn[0]);

        WFStatusActionEdit ed = getEditDialog();
        ed.init(cellsToActOn, this, getActionName(cellsToActOn[0]), uniqueStepID);
        EngineEventPseudoCapsule ec = ed.getResult();
        if (ec != null) {
            workflowSource.setStatusBarText(ResourceUtil.getMessage("KWFL_Messages", "WF_WORKFLOW_ENGINE_BUSY").getMessage(
                    new String[] { getActionName(cellsToActOn[0]) }));
            submitAction(cellsToActOn, ec, uniqueStepID);
        }
    }

    // Cancel Packages and Lines
    public int cancelLines(List lineCaps, List linesToBeDisabled) {
        // An empty selection returns -1 before any dialog. If confirmDisable returns -1 (nothing
        // would be cancelled) or NO, that value goes back and linesToBeDisabled is not filled.
        if (lineCaps.size() == 0) {
            return -1;
        }
        int result = confirmDisable(lineCaps);
        if (result == -1 || result == JOptionPane.NO_OPTION) {
            return result;
        }
            
        // After a YES each capsule is split. Those whose disable would cancel running work are
        // queued for cancellation and greyed out; the rest are appended to the caller's
        // linesToBeDisabled. Example: [A in progress, B complete] queues A, adds B to the caller's
        // list and returns YES_OPTION.
        List linesToBeCanceled = new ArrayList();
        for (int i = 0; i < lineCaps.size(); i++) {
            DistPkgRowCapsule cap = (DistPkgRowCapsule) lineCaps.get(i);
            if (disableWillCauseCancel(cap)) {
                cancelLineQueue.push(cap);
                linesToBeCanceled.add(cap);
            } else {
                linesToBeDisabled.add(cap);
            }
        }
        ((DistPKGStatusPanel)statusTab).setEnableFlags(linesToBeCanceled, false, false);

        // The workflow source is marked busy only when something is waiting to be cancelled.
        if (!cancelLineQueue.empty()) {
            workflowSource.setWorkflowBusy(true);
        }

        new DistPkgStatusPanelBossClosure2(this);

        // YES_OPTION is returned right away; the cancels themselves finish later through
        // serverNotify.
        return JOptionPane.YES_OPTION;
    }


    /**
     * Takes only one queued item and starts its cancel; serverNotify takes the rest after each
     * successful engine event. The return value is "Success" whether or not anything was queued.
     */
    final Object doCancelLines() {
        if (!cancelLineQueue.empty()) {
            Object firstCap = cancelLineQueue.pop();
            if (firstCap instanceof PackageCapsule) {
                cancelPackage((PackageCapsule) firstCap);
            } else if (firstCap instanceof PackageLineCapsule) {
                cancelPackageLine((PackageLineCapsule) firstCap);
            }            
        }
        return "Success";
    }

    
    /**
     * Shows at most one warning, at the first capsule whose disable would cause a cancel, and that
     * answer covers the whole list. Returns YES or NO, with a closed dialog falling to NO through
     * the default branch, or -1 when no capsule would cause a cancel.
     */
    public int confirmDisable(List lineCaps) {
        for (int i = 0; i < lineCaps.size(); i++) {
            DistPkgRowCapsule cap = (DistPkgRowCapsule) lineCaps.get(i);
            if (disableWillCauseCancel(cap)) {
                int answer = CLOptionPane.showConfirmDialog(statusTab, ResourceUtil.getMessage("KWFL_Messages", "DISABLING_LINES_IN_ACTIVE_PKG_SUBWF_CAUSING_CANCEL").getMessage(), ResourceUtil.getValue("KNTA_Resources",
                        "WARNING_TITLE.TXT"), JOptionPane.YES_NO_OPTION);

                switch (answer) {
                case JOptionPane.YES_OPTION:
                    return JOptionPane.YES_OPTION;
                case JOptionPane.NO_OPTION:
                default:
                    return JOptionPane.NO_OPTION;
                }
            }
        }
        return -1;

    }

    /**
     * For a package, true when any of its statuses carries the in-progress parent status code. For
     * a line, true when any status is neither "COMPLETE" nor "CANCELLED"; for example {COMPLETE,
     * ELIGIBLE} gives true. A capsule with no statuses gives false, and any other capsule type
     * throws.
     */
    public boolean disableWillCauseCancel(DistPkgRowCapsule cap) {
        if (cap instanceof PackageCapsule) {
            Enumeration e = ((PackageCapsule) cap).getStatuses().elements();
            while (e.hasMoreElements()) {
                InstanceStepStatusCapsule statusCap = (InstanceStepStatusCapsule) e.nextElement();
                String statusCode = statusCap.getStatus();
                if (WorkflowConstant.PARENT_STATUS_IN_PROGRESS.getCode().equals(statusCode)) {
                    return true;
                }
            }
        } else if (cap instanceof PackageLineCapsule) {
            Enumeration e = ((PackageLineCapsule) cap).getStatuses().elements();
            while (e.hasMoreElements()) {
                InstanceStepStatusCapsule statusCap = (InstanceStepStatusCapsule) e.nextElement();
                String statusCode = statusCap.getStatus();
                if (!"COMPLETE".equals(statusCode) && !"CANCELLED".equals(statusCode)) {
                    return true;
                }
            }
        } else {
            throw new IllegalArgumentException("Invalid capsule passed to disablewillCauseCancel");
        }
        return false;
    }

    /**
     * Looks at the capsule's parent run group and returns true when its detail value at index 0
     * equals ACTIVE for at least one top-level subworkflow step.
     */
    public boolean isRunGroupActive(DistPkgRowCapsule cap) {
        DistPkgRowCapsule rgCap = cap.getParentRunGroup();
        List packageLevelSubworkflows = tablesManager.gatherAllTopLevelSubworkflowSteps();
        for (Iterator e = packageLevelSubworkflows.iterator(); e.hasNext();) {
            String pkgLevelSubwfUniqueStepID = (String) e.next();
            if (ACTIVE.equals(rgCap.getDetailValueAt(pkgLevelSubwfUniqueStepID, 0)))
                return true;
        }
        return false;
    }

    /**
     * The server save and the panel refresh share one busy window. finally clears the busy state
     * even on error, and on error the refresh is skipped because the exception jumps past it.
     */
    public void saveEnableFlags(Hashtable savedHash) {
        try {
            SessionManager.setBusy(statusTab, true);
            SessionManager.wfPlugin.saveDistPkgEnableFlags(savedHash);
            ((DistPKGStatusPanel) statusTab).refreshStatus(null);
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(statusTab, re);
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(statusTab, ae);
        } finally {
            SessionManager.setBusy(statusTab, false);
        }
    }

    /**
     * Cancel a package.
     * 
     * @param packageCap
     *            the package to cancel
     */
    public void cancelPackage(PackageCapsule packageCap) {
        
        // Builds one cancel action for each package line under each top-level subworkflow step
        // where the package has an instance and its run group is ACTIVE. The first action is sent
        // now and the others go onto cancelLineQueue. Example: the package is active under one
        // step and that instance has three lines, so three actions are built, one is sent and two
        // are queued.
        List packageLevelSubworkflows = tablesManager.gatherAllTopLevelSubworkflowSteps();
        // Iterate thru the list of packages and build success vector
        // containing only those whose
        // rungroups are Active.
        Iterator e = packageLevelSubworkflows.iterator();
        List pendingCancels = new ArrayList();
        while (e.hasNext()) {
            String pkgLevelSubwfUniqueStepID = (String) e.next();
            Integer instancePackageID = null;
            List instancePackageLineIDs = null;
            try {
                // A null key means the package has no instance under this subworkflow step, so the
                // step is skipped before any server call.
                instancePackageID = packageCap.getKey(pkgLevelSubwfUniqueStepID);
                if (instancePackageID == null)
                    continue;
                // The server supplies the line IDs of this instance package; each becomes the
                // target of a separate cancel event.
                instancePackageLineIDs = SessionManager.wfPlugin.getPackageLineIDs(instancePackageID);
            } catch (RemoteException re) {
                CLOptionPane.showMessageDialog(statusTab, re);
            } catch (AppException ae) {
                CLOptionPane.showMessageDialog(statusTab, ae);
            }
            for (Iterator packageLinesEnum = instancePackageLineIDs.iterator(); packageLinesEnum.hasNext();) {
                Integer instancePackageLineID = (Integer) packageLinesEnum.next();
                // The ACTIVE check depends only on the step, not the line, so it gives the same
                // answer for every line of this instance.
                if (ACTIVE.equals(packageCap.getParent().getDetailValueAt(pkgLevelSubwfUniqueStepID, 0))) {
                    // Each event is stamped with the package instance ID and the last refresh time
                    // as its entity last update date.
                    EngineEventPseudoCapsule ec = createDefaultEngineEventPseudoCapsule(instancePackageID, lastRefreshTimestamp);
                    ec.initInstanceSetCancelEvent(instancePackageLineID);
                    workflowSource.setStatusBarText(ResourceUtil.getMessage("KWFL_Messages", "WF_WORKFLOW_ENGINE_CANCELLING").getMessage());
                    List eventCapsule = new ArrayList(1);
                    eventCapsule.add(ec);
                    // Not a summary action and no deselected steps: one line cancel for this
                    // subworkflow step.
                    DistPkgActionPacket action = new DistPkgActionPacket(false, pkgLevelSubwfUniqueStepID, eventCapsule, null, getDistributionID());
                    pendingCancels.add(action);
                }
            }
        }
        
        // Starts at index 1 because index 0 is sent directly below.
        for (int i = 1; i < pendingCancels.size(); i++) {
            cancelLineQueue.push(pendingCancels.get(i));
        }

        DistPkgActionPacket firstEvent = null;
        if (pendingCancels != null && pendingCancels.size() > 0) {
            firstEvent = (DistPkgActionPacket) pendingCancels.get(0);
        }
        // When nothing qualified, the busy flag is cleared here, since no server event will arrive
        // to clear it.
        if (firstEvent != null) {
            fireWorkflowEngineEvent(firstEvent, "DIST");
        } else {
            setWorkflowEngineBusy(false);
        }
    }

    /**
     * Cancel a package line.
     * 
     * @param packageLineCap
     *            the package line to cancel
     */
    public void cancelPackageLine(PackageLineCapsule packageLineCap) {
        // Same queue-and-fire pattern as cancelPackage, but for one line. For every top-level
        // subworkflow step whose grandparent run group is ACTIVE, it builds one event with the
        // parent package's instance ID and the line's own instance key.
        List packageLevelSubworkflows = tablesManager.gatherAllTopLevelSubworkflowSteps();
        // Iterate thru the list of packages and build success vector
        // containing only those whose rungroups are Active.
        Iterator e = packageLevelSubworkflows.iterator();
        List pendingCancels = new ArrayList();
        while (e.hasNext()) {
            String pkgLevelSubwfUniqueStepID = (String) e.next();
            // The line's parent is its package and the package's parent is the run group whose
            // detail value is checked.
            if (ACTIVE.equals(packageLineCap.getParent().getParent().getDetailValueAt(pkgLevelSubwfUniqueStepID, 0))) {
                EngineEventPseudoCapsule ec = createDefaultEngineEventPseudoCapsule(((PackageCapsule) packageLineCap.getParent()).getKey(pkgLevelSubwfUniqueStepID),
                        lastRefreshTimestamp);
                ec.initInstanceSetCancelEvent(packageLineCap.getKey(pkgLevelSubwfUniqueStepID));
                workflowSource.setStatusBarText(ResourceUtil.getMessage("KWFL_Messages", "WF_WORKFLOW_ENGINE_CANCELLING").getMessage());
                List eventCapsule = new ArrayList(1);
                eventCapsule.add(ec);
                DistPkgActionPacket action = new DistPkgActionPacket(false, pkgLevelSubwfUniqueStepID, eventCapsule, null, getDistributionID());
                pendingCancels.add(action);
            }
        }

        // As in cancelPackage, the first action is fired here and the rest are drained by
        // serverNotify.
        for (int i = 1; i < pendingCancels.size(); i++) {
            cancelLineQueue.push(pendingCancels.get(i));
        }

        DistPkgActionPacket firstEvent = null;
        if (pendingCancels != null && pendingCancels.size() > 0) {
            firstEvent = (DistPkgActionPacket) pendingCancels.get(0);
        }
        if (firstEvent != null) {
            fireWorkflowEngineEvent(firstEvent, "DIST");
        } else {
            setWorkflowEngineBusy(false);
        }
    }

    /**
     * Two modes. If any selected cell is a run-group summary status cell, the template event is
     * sent once, together with the step transactions of deselected cells and the chosen summary
     * status. Otherwise createEventCapsules makes one event per package from the selected line
     * cells.
     */
    private void submitAction(CellObject[] cellsToActOn, EngineEventPseudoCapsule ec, String uniqueStepID) {
        // We gather the List of Engine Event capsules to apply.
        boolean isSummaryStatusSelected = isCellMappedToLineSummaryStatus(cellsToActOn);
        List engineEvents = null;
        List deselectedSteps = null;
        String selectedSummaryStatus = null;
        if (isSummaryStatusSelected) {
            engineEvents = new ArrayList(1);
            engineEvents.add(ec);
            // Deselected cells matter only in summary mode, where they tell which step
            // transactions are excluded from the summary action.
            List deselected = tablesManager.getScrollableTable().getDeselectedCells();
            CellObject[] deselectedArr = new CellObject[deselected.size()];
            deselectedArr = (CellObject[]) deselected.toArray(deselectedArr);
            deselectedSteps = getStepTransactionsForCells(deselectedArr);
            selectedSummaryStatus = tablesManager.getScrollableTable().getSelectedSummaryStatus();
        } else {
            engineEvents = createEventCapsules(cellsToActOn, ec);
        }
        // deselectedSteps and selectedSummaryStatus stay null in per-cell mode.
        DistPkgActionPacket action = new DistPkgActionPacket(isSummaryStatusSelected, uniqueStepID, engineEvents, deselectedSteps, getDistributionID());
        action.setSelectedSummaryStatus(selectedSummaryStatus);
        // Goes through the "DIST_PKG" overload, so serverNotify handles completion.
        fireWorkflowEngineEvent(action);
    }

    /**
     * Show Approval Detail dialog.
     * 
     * @param cell
     *            the selected cell
     */
    public void showApprovalDetailDialog(CellObject cell) {
        DistPkgApprovalDetailDialog dialog = new DistPkgApprovalDetailDialog();
        // The package ID comes from the line's status at this step or at its parent subworkflow
        // step, and the line sequence is the line row's numeric name.
        dialog.init(getPackageIDFromPackageLineCell(cell), getLineSeqForCell(cell).intValue(), this, getActionName(cell), cell);
        dialog.setVisible(true);
    }

    /**
     * Show Line Permission dialog.
     * 
     * @param cell
     *            the selected cell
     */
    public void showLinePermissionDialog(CellObject cell) {
        Integer packageID = getPackageIDFromPackageLineCell(cell);
        // A line cell with no status at this step or its parent subworkflow has no instance, so a
        // message is shown instead of the dialog.
        if (packageID == null) {
            CLOptionPane.showMessageDialog(tablesManager.getDistPkgStatusPanel(), ResourceUtil.getMessage("KWFL_Messages", "WF_RM_NO_WORKFLOW_INSTANCE"));
            return;
        }
        DistPkgLinePermissionDialog dialog = new DistPkgLinePermissionDialog();
        dialog.init(packageID, getLineSeqForCell(cell).intValue(), this, cell);
        dialog.setVisible(true);
    }

    /**
     * Show Transaction History dialog.
     * 
     * @param cell
     *            the selected cell
     */
    public void showTransactionHistoryDialog(CellObject cell) {
        Integer packageID = getPackageIDFromPackageLineCell(cell);
        // Without a package instance there is no history to show, and the dialog is not opened.
        if (packageID == null) {
            CLOptionPane.showMessageDialog(tablesManager.getDistPkgStatusPanel(), ResourceUtil.getMessage("KWFL_Messages", "WF_RM_NO_TRANSACTION_HIST_FOR_PKGL"));
            return;
        }
        DistPkgTransactionHistoryDialog dialog = new DistPkgTransactionHistoryDialog();
        dialog.init(packageID, getLineSeqForCell(cell).intValue(), this, cell);
        dialog.setVisible(true);
    }

    /**
     * Show Graphical View Dialog
     */
    public void showGraphicalViewDialog(CellObject cell) {
        // Only package line rows open the graphical view; run group and package rows do nothing.
        DistPkgRowCapsule rowCapsule = tablesManager.getDistPkgNodeInfo(cell.getRow(), cell.getColumn()).getDistPkgCap();

        if (rowCapsule instanceof PackageLineCapsule) {
            String uniqueStepID = getUniqueStepIDFromCell(cell);
            // Uses the step's own status, or the parent subworkflow step's status when the line
            // has none at this step.
            String statusCapStepID = getUniqueStepIDWithStatusCapsule(rowCapsule, uniqueStepID);
            if (statusCapStepID == null) {
                CLOptionPane.showMessageDialog(tablesManager.getDistPkgStatusPanel(), ResourceUtil.getMessage("KWFL_Messages", "WF_RM_NO_WORKFLOW_INSTANCE"));
                return;
            }
            InstanceStepStatusCapsule issc = rowCapsule.getStatusCapsuleAt(statusCapStepID, 0);
            // The dialog shows the subworkflow instance that holds this line's status.
            Integer subWorkflowInstanceID = issc.getWorkflowInstanceID();
            WFGraphicalViewDialog dialog = getGraphicalViewDialog();
            dialog.init(getLineSeqForCell(cell).intValue(), this, getLineIDFromCell(cell), false, subWorkflowInstanceID);
            StringBuffer title = new StringBuffer(dialog.buildTitle()); 
            // Title example: package key 12 and line name "3" give the dialog title, " - ", the
            // package text, "12", the line text, "3", and the closing text.
            title.append(" - ").append(ResourceUtil.getValue("KWFL_Resources", "PACKAGE_NUMBER_STRING.TXT")).append(rowCapsule.getParent().getKey().toString());
            title.append(ResourceUtil.getValue("KWFL_Resources", "LINE_NUMBER_STRING.TXT")).append(rowCapsule.getName());
            title.append(ResourceUtil.getValue("KWFL_Resources", "QUOTE_GRAPHICAL_VIEW_STRING.TXT"));
            dialog.showDialogPane(title.toString(), WFGraphicalViewDialog.DIALOG_WIDTH, WFGraphicalViewDialog.DIALOG_HEIGHT);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Table Model Builders - Approval Detail, Line Permission, History, SubWF
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Build the Approval Detail table model for line ID and step.
     * 
     * @param line
     * @param step
     * @return the model
     */
    public CLTableModel buildApprovalDetailTableModel(Integer line, int step) {
        return null;
    }

    public CLTableModel buildApprovalDetailTableModel(CellObject cell) {
        // The columns come from the approval detail capsule and the rows from
        // buildApprovalDetailTableLines.
        CLTableModel adTableModel = new CLTableModel();
        adTableModel.setColumnInfo(ApprovalDetailDisplayCapsule.COL_INFO);
        adTableModel.setTablePacket(buildApprovalDetailTableLines(cell));
        return adTableModel;
    }

    ////////////////////////////////////////////////////////////////////
    // Step Approval Detail Related Methods
    ////////////////////////////////////////////////////////////////////
    protected TablePacket buildApprovalDetailTableLines(Integer lineID, int step) {
        return null;
    }

    /**
     * Summary status cells keep the empty list, and a failed server call shows an error and also
     * keeps it, so a table packet is always returned.
     */
    protected TablePacket buildApprovalDetailTableLines(CellObject cell) {
        List adcs = new ArrayList();
        try {
            if (!isCellMappedToLineSummaryStatus(cell)) {
                Integer stepTransactionID = getStepTransactionForCell(cell);
                InstanceStepStatusCapsule statusCap = getStatusCapsuleForCell(cell);
                // Approval detail is fetched by the cell's step transaction and the top instance
                // source set and type from its status capsule.
                adcs = SessionManager.wfPlugin.getApprovalDetail(stepTransactionID, statusCap.getTopInstanceSourceSetID(), statusCap.getTopInstanceSourceTypeCode());
            }
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        }
        return new TablePacket(createApprovalDetailDisplayCapsules(adcs));
    }

    /**
     * Build the Line Permission lists.
     * 
     * @param lineID
     * @return array of List
     */
    public List[] buildLinePermissionLists(Integer lineID) {
        return null;
    }

    /**
     * Build the Line Permission lists.
     * 
     * @param cell
     * @return array of List
     */
    public List[] buildLinePermissionLists(CellObject cell) {
        // Returns one list per step, in tablesManager step order, plus a final list of step
        // labels. A step with no users gets a list holding only USER_NONE. Example: two steps,
        // users only on the first, gives [[users], [NONE], ["L1: S1: WF", "L2: S2: WF"]].
        InstanceStepStatusCapsule statusCap = getStatusCapsuleForCell(cell);

        List stepInfo = tablesManager.getStepInfo();
        StepInfoCapsule[] stepInfoArr = new StepInfoCapsule[stepInfo.size()];
        stepInfoArr = (StepInfoCapsule[]) stepInfo.toArray(stepInfoArr);
        Hashtable users = null;
        try {
            // Users are fetched for all known steps at once and come back keyed by step ID.
            users = SessionManager.wfPlugin.getLinePermission(stepInfoArr, statusCap.getTopInstanceSourceID(), statusCap.getTopInstanceSourceTypeCode());
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        }

        // convert into format list[] needed for Line Perms Dialog
        List tempPermList = new ArrayList();
        for (int i = 0; i < stepInfo.size(); i++) {
            List v = (List) users.get(stepInfoArr[i].getStepID());
            if (v != null) {
                tempPermList.add(v);
            } else {
                List none = new ArrayList();
                none.add(WFLinePermissionDialog.USER_NONE);
                tempPermList.add(none);
            }
        }

        // One extra slot is reserved at the end for the step label strings that the dialog shows.
        List[] permissionLists = new ArrayList[tempPermList.size() + 1];
        for (int i = 0; i < tempPermList.size(); i++) {
            permissionLists[i] = (List) tempPermList.get(i);
        }

        permissionLists[permissionLists.length - 1] = new ArrayList();
        for (int i = 0; i < stepInfo.size(); i++) {
            // Each label reads "step label: step name: workflow name".
            permissionLists[permissionLists.length - 1].add(new StringBuffer().append(stepInfoArr[i].getStepLabel()).append(": ").append(stepInfoArr[i].getStepName()).append(": ").append(
                    stepInfoArr[i].getWorkflowName()).toString());
        }
        return permissionLists;
    }

    ////////////////////////////////////////////////////////////////////
    // Step Transaction History Related Methods
    ////////////////////////////////////////////////////////////////////
    /**
     * Build the Transaction History table model for line ID.
     * 
     * @param lineID
     * @param showResetTXs
     * @return the model
     */
    public CLTableModel buildTransactionHistoryTableModel(Integer lineID, Boolean showResetTXs) {
        return null;
    }

    public CLTableModel buildTransactionHistoryTableModel(CellObject cell, Boolean showResetTXs) {
        // The columns come from the history capsule. Rows are fetched by the status capsule's top
        // instance set, source and type, with showResetTXs passed through, and a failed call
        // leaves an empty table.
        CLTableModel tableModel = new CLTableModel();
        tableModel.setColumnInfo(StepTransactionHistoryCapsule.COL_INFO);
        List data = new ArrayList();
        InstanceStepStatusCapsule statusCap = getStatusCapsuleForCell(cell);
        try {
            data = SessionManager.wfPlugin.getTransactionHistory(statusCap.getTopInstanceSourceSetID(), statusCap.getTopInstanceSourceID(), statusCap.getTopInstanceSourceTypeCode(),
                    showResetTXs);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        }
        tableModel.setTablePacket(new TablePacket(data));
        return tableModel;
    }

    ////////////////////////////////////////////////////////////////////
    // Authorization Checking Methods
    ////////////////////////////////////////////////////////////////////
    /**
     * Determine whether an User can cancel source line identified by line passed in.
     * 
     * @param sourceLineOrder
     * @return whether the user can cancel the workflow
     */
    protected boolean canUserCancelSourceLine(int sourceLineOrder) {
        throw new IllegalArgumentException("deprecated method called: canUserCancelSourceLine");
    }

    /**
     * Determine whether the user can act on any one active step of the source line order.
     * 
     * @param sourceLineOrder
     * @return whether the user is authorized.
     */
    protected boolean canUserActOnAnyActiveStepOfLine(int sourceLineOrder) {
        throw new IllegalArgumentException("deprecated method called: canUserActOnAnyActiveStepOfLine");
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Getter Methods - Action Name, isCell
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Get the action name.
     * 
     * @param cell
     * @return the action name
     */
    public String getActionName(CellObject cell) {
        // The action name is the step name of the cell's column, so the row plays no part.
        return getActionName(cell.getColumn());
    }

    private String getActionName(int column) {
        return tablesManager.getStepNameForColumn(column);
    }

    /**
     * Get the action button label.
     * 
     * @param cell
     * @return the action button label
     */
    public String getActionButtonLabel(CellObject cell) {
        return getActionButtonLabel(cell.getColumn());
    }

    /**
     * Taken from tablesManager for the column only.
     */
    public String getActionButtonLabel(int column) {
        return tablesManager.getActionButtonLabelForColumn(column);
    }

    public Integer getLineSeqForCell(CellObject cell) {
        // Column -1 asks for the row's capsule regardless of column.
        DistPkgRowCapsule cap = tablesManager.getDistPkgNodeInfo(cell.getRow(), -1).getDistPkgCap();
        if (cap instanceof PackageLineCapsule) {
            // Line capsules are named by their sequence number, which is parsed here; all other
            // rows give -1.
            return new Integer(cap.getName());
        }
        return new Integer(-1);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Enable methods for action- Enable
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * 
     * Return Step_Transaction IDs for cells.
     * 
     */
    public String getStepTransactionsForCellsInString(CellObject[] cells) {
        // Joins the step transaction IDs with commas; for example [101, 205, 307] gives
        // "101,205,307" and an empty list gives "". The inner loop uses up the iterator, so the
        // outer loop runs only once.
        List stepTransactions = getStepTransactionsForCells(cells);
        StringBuffer sb = new StringBuffer();

        for (Iterator e = stepTransactions.iterator(); e.hasNext();) {
            Integer stepTx = (Integer) e.next();
            sb.append(stepTx.toString());

            while (e.hasNext()) {
                stepTx = (Integer) e.next();
                sb.append(new StringBuffer().append(",").append(stepTx.toString()).toString());
            }
        }
        return sb.toString();
    }

    /**
     * Determine if the cell is enabled
     * 
     * @param cell
     * @return (boolean) whether the cell contains an enabled status
     */
    public boolean isCellEnabled(CellObject cell) {
        // Only line-type cells can be enabled, which includes run-group summary rows; a missing
        // status capsule counts as disabled, otherwise the capsule decides.
        if (!isCellMappedToPackageLine(cell)) {
            return false;
        }
        InstanceStepStatusCapsule statusCap = getStatusCapsuleForCell(cell);
        if (statusCap == null) {
            return false;
        }
        return statusCap.isActable();
    }

    /**
     * Determine if the cell requires action from the user.
     * 
     * @param cell
     * @return (boolean) whether the cell contains a status requiring user action
     */
    public boolean isCellRequiringAction(CellObject cell) {
        // Any enabled cell is treated as one that requires action.
        return isCellEnabled(cell);
    }

    public boolean isLineStepRequiringAction(Integer line, int step) {
        throw new IllegalArgumentException("deprecated method called: isLineStepRequiringAction");
    }

    /**
     * Determine if the user is authorized to act on the cell.
     * 
     * @param cell
     * @return (boolean) whether the user is authorized
     */
    public boolean isUserAuthorizedForCell(CellObject cell) {
        throw new IllegalArgumentException("deprecated method called: isUserAuthorizedForCell");
    }

    /**
     * Return whether the cell status is ELIGIBLE.
     * 
     * @param cell
     * @return
     */
    public boolean isCellEligible(CellObject cell) {
        // Null status (non-line cell or no capsule) never equals "ELIGIBLE".
        return "ELIGIBLE".equals(getStatusForCell(cell));
    }

    /**
     * Return whether the cell status is SCHEDULED.
     * 
     * @param cell
     * @return
     */
    public boolean isCellScheduled(CellObject cell) {
        // Same lookup, checked against "SCHEDULED".
        return "SCHEDULED".equals(getStatusForCell(cell));
    }

    /**
     * Return the Concurrent Request ID for a step.
     * 
     * @param cell
     * @return
     */
    public Integer getConcurrentRequestIDForCell(CellObject cell) {
        if (!isCellMappedToPackageLine(cell)) {
            return null;
        }
        InstanceStepStatusCapsule statusCap = getStatusCapsuleForCell(cell);
        // Null for non-line cells and for cells with no status capsule.
        return (statusCap == null) ? null : statusCap.getConcurrentRequestID();
    }

    /**
     * Return the status code of the cell.
     * 
     * @param cell
     * @return
     */
    public String getStatusForCell(CellObject cell) {
        // Returns null instead of throwing for cells that have no line status, so the status
        // comparisons above simply give false.
        if (!isCellMappedToPackageLine(cell)) {
            return null;
        }
        InstanceStepStatusCapsule statusCap = getStatusCapsuleForCell(cell);
        if (statusCap == null) {
            return null;
        }
        return statusCap.getStatus();
    }

    /**
     * Return the URL for the execution log of the workflow source.
     */
    public String getExecutionLogForWorkflowSource() {
        throw new IllegalArgumentException("deprecated method called: getExecutionLogForWorkflowSource");
    }

    /**
     * Return the URL for the execution log of the workflow source.
     * 
     * @param cell
     */
    public String getExecutionLogForWorkflowSource(CellObject cell) {
        // Returns a URL only when the source is submitted and the cell is on a package row with a
        // status at its step or parent subworkflow step. Otherwise, or after a shown server error,
        // it returns null.
        String url = null;
        try {
            if (workflowSource.isWorkflowSourceSubmitted()) {
                Integer packageID = getPackageIDFromPackageCell(cell);
                if (packageID != null) {
                    url = SessionManager.wfPlugin.getExecutionLogForPackage(packageID, getDistributionID());
                }
            }
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        }
        return url;
    }

    /**
     * Returns the URL for the execution history log of a workflow source.
     */
    public String getExecutionHistLogForWorkflowSource() {
        throw new IllegalArgumentException("deprecated method called: getExecutionLogForWorkflowSource");
    }


    /**
     * Returns the URL for the execution history log of a workflow source.
     */
    public String getExecutionHistLogForWorkflowSource(CellObject cell) {
        // Same resolution as the package execution log, asking the server for the history log
        // instead.
        String url = null;
        try {
            if (workflowSource.isWorkflowSourceSubmitted()) {
                Integer packageID = getPackageIDFromPackageCell(cell);
                if (packageID != null) {
                    url = SessionManager.wfPlugin.getExecutionHistLogForPackage(packageID, getDistributionID());
                }
            }
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        }
        return url;
    }

    /**
     * Return the URL for the execution log of the source line.
     * 
     * @param cell
     */
    public String getExecutionLogForSourceLineID(CellObject cell) {
        // For line rows, the instance package ID and line key are taken at the step that actually
        // holds a status, which may be the parent subworkflow step. Other rows, or an unsubmitted
        // source, give null.
        String url = null;
        try {
            if (workflowSource.isWorkflowSourceSubmitted()) {
                DistPkgRowCapsule rowCapsule = getRowCapsuleMappedToCell(cell);
                if (rowCapsule instanceof PackageLineCapsule) {
                    String uniqueStepID = getUniqueStepIDFromCell(cell);
                    String statusCapStepID = getUniqueStepIDWithStatusCapsule(rowCapsule, uniqueStepID);
                    if (statusCapStepID != null) {
                        url = SessionManager.wfPlugin.getExecutionLogForPackageLine(((PackageLineCapsule) rowCapsule).getInstancePackageID(statusCapStepID), 
                                ((PackageLineCapsule) rowCapsule).getKey(statusCapStepID), getDistributionID());
                    }                    
                }
            }
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        }
        return url;
    }

    /**
     * Return the URL for the sap trnsaction execution log of the source line.
     * 
     * 
     */
    public String getSapTrExecutionLogForSourceLineID(CellObject cell) {
        // Same resolution as the line execution log, asking the server for a different per-line
        // log URL.
        String url = null;
        try {
            if (workflowSource.isWorkflowSourceSubmitted()) {
                DistPkgRowCapsule rowCapsule = getRowCapsuleMappedToCell(cell);
                if (rowCapsule instanceof PackageLineCapsule) {
                    String uniqueStepID = getUniqueStepIDFromCell(cell);
                    String statusCapStepID = getUniqueStepIDWithStatusCapsule(rowCapsule, uniqueStepID);
                    if (statusCapStepID != null) {
                        url = SessionManager.wfPlugin.getSapTrExecutionLogForPackageLine(((PackageLineCapsule) rowCapsule).getInstancePackageID(statusCapStepID), 
                                ((PackageLineCapsule) rowCapsule).getKey(statusCapStepID), getDistributionID());
                    }
                }
            }
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        }
        return url;
    }

    /**
     * Return the URL for the information URL of the step.
     * 
     * @param cell
     */
    public String getInformationURL(CellObject cell) {
        // Looked up by the unique step ID of the cell's column.
        return tablesManager.getStepInformationURLForUID(getUniqueStepIDFromCell(cell));
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Getter Methods - Steps
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Return whether the cell points to step information.
     * 
     * @param cell
     * @return
     */
    public boolean isCellStep(CellObject cell) {
        // Every cell counts as a step cell in this panel.
        return true;
    }

    /**
     * Return whether the step represented by a cell is an execution node.
     * 
     * @param cell
     * @return
     */
    public boolean isCellExecution(CellObject cell) {
        // Only line-type cells qualify, and then only when the column's step type is "EXECUTION".
        if (!isCellMappedToPackageLine(cell)) {
            return false;
        }
        String uniqueStepID = getUniqueStepIDFromCell(cell);
        return "EXECUTION".equals(getStepTypeForUID(uniqueStepID));
    }

    /**
     * Return whether the step represented by a cell is an approval node.
     * 
     * @param cell
     * @return
     */
    public boolean isCellApproval(CellObject cell) {
        // Same rule with step type "APPROVAL".
        if (!isCellMappedToPackageLine(cell)) {
            return false;
        }
        String uniqueStepID = getUniqueStepIDFromCell(cell);
        return "APPROVAL".equals(getStepTypeForUID(uniqueStepID));
    }

    /**
     * Return whether the step represented by a cell is an workflow node.
     * 
     * @param cell
     * @return
     */
    public boolean isCellWorkflow(CellObject cell) {
        // Same rule with step type "WORKFLOW".
        if (!isCellMappedToPackageLine(cell)) {
            return false;
        }
        String uniqueStepID = getUniqueStepIDFromCell(cell);
        return "WORKFLOW".equals(getStepTypeForUID(uniqueStepID));
    }

    /**
     * Return the {@link InstanceStepStatusCapsule} of the specified cell.
     * 
     * @param cell
     * @return the status capsule
     */
    public InstanceStepStatusCapsule getStatusCapsuleForCell(CellObject cell) {
        // Uses the cell's exact step with no subworkflow fallback, so this can return null where
        // the log lookups would still find a status.
        String uniqueStepID = getUniqueStepIDFromCell(cell);
        int scrollableRow = cell.getRow();
        return tablesManager.getStatusCapsuleForScrollableRowStep(scrollableRow, uniqueStepID);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // DataService Methods
    ///////////////////////////////////////////////////////////////////////////////
    public WFStatusPanelQueryPacket getStatusTabPacket() {
        return null;
    }

    /**
     * Whatever mode the caller set, the IDs, the last refresh time and the panel's current filter
     * are always filled in here. The global busy state brackets the server call even when it
     * fails.
     */
    public void loadData(DistPkgStatusQueryInfoPacket infoPacket) {
        try {
            SessionManager.setBusy(true);
            infoPacket.setDistributionID(getDistributionID());
            infoPacket.setDistWorkflowID(getDistributionWorkflowID());
            infoPacket.setLastRefreshTimestamp(lastRefreshTimestamp);
            infoPacket.setFilterInfoPacket(((DistPKGStatusPanel)statusTab).getFilterPacket());
            // On a server error this assignment is skipped and statusTabPacket keeps the previous
            // reply.
            statusTabPacket = SessionManager.wfPlugin.loadData(infoPacket);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        } finally {
            SessionManager.setBusy(false);
        }
        // The timestamp advances only when the reply carries one, so a reply without it keeps the
        // older value for the next events.
        if (statusTabPacket != null && statusTabPacket.getLastRefreshTimestamp() != null)
            lastRefreshTimestamp = statusTabPacket.getLastRefreshTimestamp();
    }

    public DistPkgStatusPanelQueryPacket getStatusQueryPacket() {
        return statusTabPacket;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Getter Methods - Lines
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Return the person who updated the line/step for the line information.
     * 
     * @param lineID
     * @param step
     * @return
     */
    public String getUpdatedByForLineStep(Integer lineID, int step) {
        return null;
    }

    /**
     * Return the time the line/step status was last updated.
     * 
     * @param lineID
     * @param step
     * @return
     */
    public Object getLastUpdatedDateTimeForLineStep(Integer lineID, int step) {
        return null;
    }

    /**
     * Return the status that should be shown for the Line/Step.
     * 
     * @param lineID
     * @param step
     * @return
     */
    public String getStatusToShowForLineStep(Integer lineID, int step) {
        return null;
    }

    /**
     * Return whether the user is authorized for the Line, Step.
     * 
     * @param line
     * @param step
     * @return
     */
    public boolean isUserAuthorizedForLineStep(Integer line, int step) {
        return false;
    }

    /**
     * For a line, true when its status at any top-level subworkflow step has the cancelled flag
     * "Y". For a package, true when any status equals the parent cancelled code. Any other capsule
     * type throws IllegalArgumentException.
     */
    public boolean isLineCancelled(DistPkgRowCapsule rowCap) {

        if (rowCap instanceof PackageLineCapsule) {
            for (Iterator packageLevelSubwfs = tablesManager.gatherAllTopLevelSubworkflowSteps().iterator(); packageLevelSubwfs.hasNext();) {
                String uniqueStepID = (String) packageLevelSubwfs.next();
                InstanceStepStatusCapsule statusCap = rowCap.getStatusCapsuleAt(uniqueStepID, 0);
                if (statusCap != null && "Y".equals(statusCap.getFieldAt(InstanceStepStatusCapsule.CANCELLED_FLAG))) {
                    return true;
                }
            }
        } else if (rowCap instanceof PackageCapsule) {
            for (Enumeration e = ((PackageCapsule) rowCap).getStatuses().elements(); e.hasMoreElements();) {
                InstanceStepStatusCapsule statusCap = (InstanceStepStatusCapsule) e.nextElement();
                String status = statusCap.getStatus();
                if (WorkflowConstant.PARENT_STATUS_CANCELLED.getCode().equals(status)) {
                    return true;
                }
            }
        } else {
            throw new IllegalArgumentException("invalid capsule passed to isLineCancelled");
        }

        return false;
    }

    /**
     * Return the cancelled status to show for the Line.
     * 
     * @param lineID
     * @return
     */
    public boolean isLineCancelled(Integer lineID) {
        return false;
    }

    /**
     * Return whether a line step is active.
     * 
     * @param line
     * @param step
     * @return
     */
    protected boolean isLineStepActive(Integer line, int step) {
        return false;
    }

    /**
     * Return the status capsule for the LineStep.
     * 
     * @param line
     * @param step
     * @return
     */
    protected InstanceStepStatusCapsule getStatusCapsuleForLineStep(Integer line, int step) {
        return null;
    }

    /**
     * Return the status of the step on the line.
     * 
     * @param line
     * @param step
     * @return
     */
    protected String getStatusForLineStep(Integer line, int step) {
        return null;
    }

    /**
     * Return the user comment for a line step.
     * 
     * @param line
     * @param step
     * @return
     */
    protected String getUserCommentForLineStep(Integer line, int step) {
        return null;
    }

    /**
     * Return the Step Transaction ID for a line step.
     * 
     * @param line
     * @param step
     * @return
     */
    protected Integer getStepTransactionIDForLineStep(Integer line, int step) {
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Getter Methods - Workflow Steps
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Return the step type for a step.
     * 
     * @param step
     * @return
     */
    protected String getStepType(int step) {
        // The visible step index is turned into a unique step ID first, and the type is read for
        // that ID.
        return tablesManager.getStepTypeForUID(getUniqueStepID(step));
    }

    /**
     * Return the Step Sequence for the step.
     * 
     * @param step
     * @return
     */
    public Integer getStepSeq(int step) {
        return (Integer) tablesManager.getStepFieldAtForUID(getUniqueStepID(step), 3);
    }

    /**
     * Return the Step Label for the step.
     * 
     * @param step
     * @return
     */
    public String getStepLabel(int step) {
        throw new IllegalArgumentException("deprecated method called: getStepID(int step)");
    }

    public String getStepLabel(String uniqueStepID) {
        return (String) tablesManager.getStepFieldAtForUID(uniqueStepID, 15);
    }

    /**
     * Return the Step ID for the step.
     * 
     * @param step
     * @return
     */
    public Integer getStepID(int step) {
        // Goes from the visible step index to the unique step ID to the step ID.
        return getStepID(tablesManager.getUniqueStepID(step));
    }

    public Integer getStepID(String uniqueStepID) {
        return tablesManager.getStepIDForUniqueStepID(uniqueStepID);
    }

    public String getUniqueStepID(int step) {
        return tablesManager.getUniqueStepID(step);
    }

    /**
     * Return the Step Name for the step.
     * 
     * @param step
     * @return
     */
    public String getStepName(int step) {
        return tablesManager.getStepNameForUID(getUniqueStepID(step));
    }

    /**
     * Return the number of workflow steps.
     * 
     * @return
     */
    public int getNumberOfWorkflowSteps() {

        return tablesManager.getNumberOfWorkflowSteps();
    }

    /**
     * Return whether the step is immediate.
     * 
     * @param step
     * @return
     */
    protected boolean isStepImmediate(int step) {
        // A step counts as immediate when its step info says so or when its type is "CONDITION".
        return tablesManager.getStepInfoForUID(getUniqueStepID(step)).isStepImmediate()
                || "CONDITION".equals(getStepType(step));
    }

    protected boolean doesStepHaveEnvironments(Integer workflowStepID) {
        // Looked up by workflow step ID rather than unique step ID.
        return tablesManager.getStepInfoForStepID(workflowStepID).doesStepHaveEnvironments();
    }

    /**
     * Return the ID for the step. (will be the template step if has no instance step)
     * 
     * @param step
     * @return
     */
    public Integer getIDForStep(int step) {
        throw new IllegalArgumentException("deprecated method called: getIDForStep(int step)");
    }

    /**
     * Returns the unique step identifier for the specified visible step number.
     * 
     * @param step
     * @return
     */
    public String getUniqueStepIdentifierForStep(int step) {
        return tablesManager.getUniqueStepID(step);
    }

    /**
     * Return the visible step number for the specified unique step identifier.
     * 
     * @param uniqueStepIdentifier
     * @return
     */
    public Integer getStepForUniqueStepIdentifier(String uniqueStepIdentifier) {
        return null;
    }

    /**
     * Returns the sequencing for the specified visible step number.
     * 
     * @param step
     * @return
     */
    public Integer getSeqForStep(int step) {
        return null;
    }

    /**
     * Return the Validation for the step. (may vary per instance of step)
     * 
     * @param step
     * @return
     */
    public Validation getValidationForStep(int step) {
        return null;
    }

    /**
     * Return the StepInfoCapsule for the unique step ID.
     * 
     * @param wfStepId
     * @param uniqueWFStepId
     * @return
     */

    public StepInfoCapsule getStepInfoCapsule(Integer wfStepId, String uniqueWFStepId) {
        // The lookup uses only the unique step ID.
        StepInfoCapsule stepInfo = tablesManager.getStepInfoForUID(uniqueWFStepId);
        return stepInfo;
    }

    /**
     * Return the Validation for the unique step ID, loaded from the server.
     * 
     * @param uniqueStepID
     * @return
     */
    public Validation getValidationForUniqueStepID(String uniqueStepID) {
        // Returns null for an unknown step. Otherwise it loads the Validation through Home.load
        // using the step's result validation ID, stores it back on the step info and returns it.
        // On AppException it shows the error and returns the validation the step info held before.
        StepInfoCapsule stepInfo = tablesManager.getStepInfoForUID(uniqueStepID);
        if (stepInfo == null) {
            return null;
        }
        Validation val = stepInfo.getValidation();

        try {
            Integer valID = (Integer) stepInfo.getFieldAt(StepInfoCapsule.RESULT_VALIDATION_ID);
            // The class literal is resolved lazily and cached in validationClass, so Class.forName
            // runs only on the first load.
            val = (Validation)Home.load(validationClass != null ? validationClass : (validationClass = classForName("com.solbevex.sc.bean.Validation")), valID, SessionManager.serverCon);
            stepInfo.setValidation(val);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(statusTab, e);
        }
        return val;
    }

    /**
     * Return the Approval Method code for the step.
     * 
     * @param step
     * @return
     */
    public String getApprovalMethodCodeForStep(int step) {
        throw new IllegalArgumentException("deprecated method called: getApprovalMethodCodeForStep(int step)");
    }

    /**
     * Return the Approval Method code for the step. (may vary per instance of step)
     * 
     * @param uniqueStepID
     * @return
     */
    public String getApprovalMethodCodeForUniqueStepID(String uniqueStepID) {
        // Null for an unknown step, otherwise the step's approvals-required code.
        StepInfoCapsule stepInfo = tablesManager.getStepInfoForUID(uniqueStepID);
        if (stepInfo == null) {
            return null;
        }
        return (String) stepInfo.getFieldAt(StepInfoCapsule.APPROVALS_REQUIRED_CODE);
    }

    /**
     * Return the Approval Method Name for the step. (may vary per instance of
     * step)
     * 
     * @param step
     * @return
     */

    public String getApprovalMethodForStep(int step) {
        throw new IllegalArgumentException("deprecated method called: getApprovalMethodForStep(int step)");
    }

    /**
     * Return the Approval Method Name for the step. (may vary per instance of step)
     * 
     * @param uniqueStepID
     * @return
     */
    public String getApprovalMethodForUniqueStepID(String uniqueStepID) {
        // Null for an unknown step, otherwise the step's approvals-required value.
        StepInfoCapsule stepInfo = tablesManager.getStepInfoForUID(uniqueStepID);
        if (stepInfo == null) {
            return null;
        }
        return (String) stepInfo.getFieldAt(StepInfoCapsule.APPROVALS_REQUIRED);
    }

    public Integer getContextValueForStep(int step) {
        return new Integer(-1);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Additional Methods
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Get the line ID where cell points to.
     * 
     * @param cell
     * @return
     */
    public Integer getLineIDFromCell(CellObject cell) {
        // Non-line rows give null; a line row gives its key at the cell's exact step, with no
        // fallback to the parent subworkflow step.
        DistPkgRowCapsule rowCapsule = getRowCapsuleMappedToCell(cell);
        if (!(rowCapsule instanceof PackageLineCapsule)) {
            return null;
        }

        String uniqueStepID = getUniqueStepIDFromCell(cell);
        return ((PackageLineCapsule)rowCapsule).getKey(uniqueStepID);
    }

    public int getLineFromCell(CellObject cell) {
        Thread.dumpStack();
        throw new IllegalArgumentException("deprecated method called: getLineFromCell");
    }

    public int getStepFromCell(CellObject cell) {
        throw new IllegalArgumentException("deprecated method called: getStepFromCell");
    }

    protected void updateStepsDisplayed() {
    }

    /**
     * Gets a list of currently visible steps.
     * 
     * @return
     */
    public List getCurrentSteps() {
        return null;
    }

    /**
     * Returns the visible steps.
     * 
     * @return
     */
    public int[] getVisibleSteps() {
        return null;
    }

    /**
     * Get all existing steps.
     * 
     * @return the table index of each possible visible step.
     */
    public int[] getAllPossibleVisibleSteps() {
        return null;
    }

    /**
     * Collapses subworkflow steps.
     * 
     * @param step
     * @param allSteps
     */
    public void collapseSubWorkflowSteps(Integer step, boolean allSteps) {
        throw new IllegalArgumentException("deprecated method called: collapseSubWorkflowSteps");
    }

    /**
     * Expands sub-workflow steps.
     * 
     * @param step
     * @param allSteps
     */
    public void expandSubWorkflowSteps(Integer step, boolean allSteps) {
        throw new IllegalArgumentException("deprecated method called: collapseSubWorkflowSteps");
    }

    /**
     * Determine whether the current user has edit access. This determines
     * whether the user can edit the workflow source/workflow.
     * 
     * @return (boolean) <code>true</code> if the user has edit access; <code>false</code>, if not.
     */
    protected boolean isUserWithEditAccess() {
        // Edit access is granted when SessionManager reports that the user can unlock either of
        // the two codes.
        return SessionManager.canUserUnlock(1021) || SessionManager.canUserUnlock(1025);
    }

    protected boolean parseSecurityTokens(Integer line, int step) {
        throw new IllegalArgumentException("deprecated method called: parseSecurityTokens");
    }

    public void expandCollapsePopulateComponents() {
        throw new IllegalArgumentException("deprecated method called: expandCollapsePopulateComponents");
    }

    /**
     * Decided by the row alone: true only when the row's capsule is a package.
     */
    public boolean isCellMappedToPackage(CellObject cell) {
        int scrollableRow = cell.getRow();
        DistPkgRowCapsule cap = tablesManager.getDistPkgNodeInfo(scrollableRow, -1).getDistPkgCap();
        return cap instanceof PackageCapsule;
    }

    /**
     * True for package line rows and for run-group rows at relative row 2 or more, which are the
     * summary status rows. For example, relative rows 0 and 1 give false and row 2 gives true.
     */
    public boolean isCellMappedToPackageLine(CellObject cell) {
        int scrollableRow = cell.getRow();
        DistPkgRowCapsule cap = tablesManager.getDistPkgNodeInfo(scrollableRow, -1).getDistPkgCap();
        if (cap instanceof RunGroupCapsule) {
            int relativeRow = tablesManager.getDistPkgNodeInfo(scrollableRow, -1).getRelativeRow();
            return relativeRow >= 2;
        } else if (cap instanceof PackageLineCapsule) {
            return true;
        }
        return false;
    }

    /**
     * Only run-group rows at relative row 2 or more count as summary status cells; line rows do
     * not.
     */
    public boolean isCellMappedToLineSummaryStatus(CellObject cell) {
        int scrollableRow = cell.getRow();
        DistPkgRowCapsule cap = tablesManager.getDistPkgNodeInfo(scrollableRow, -1).getDistPkgCap();
        if (cap instanceof RunGroupCapsule) {
            int relativeRow = tablesManager.getDistPkgNodeInfo(scrollableRow, -1).getRelativeRow();
            if (relativeRow >= 2)
                return true;
        }
        return false;
    }

    /**
     * True as soon as any one selected cell is a summary status cell.
     */
    private boolean isCellMappedToLineSummaryStatus(CellObject[] cells) {
        for (int i = 0; i < cells.length; i++) {
            if (isCellMappedToLineSummaryStatus(cells[i])) {
                return true;
            }
        }
        return false;
    }

    private Integer getStepTransactionForCell(CellObject cell) {

        // Null when the cell has no status capsule at its exact step.
        InstanceStepStatusCapsule selectedCap = getStatusCapsuleForCell(cell);
        if (selectedCap != null)
            return selectedCap.getStepTransactionID();
        else
            return null;

    }

    /**
     * When a summary cell is among the cells, an empty list is returned so no per-cell
     * transactions are sent. Otherwise cells without a transaction are skipped, so the list can be
     * shorter than the input.
     */
    private List getStepTransactionsForCells(CellObject[] cells) {
        if (isCellMappedToLineSummaryStatus(cells)) {
            return new ArrayList(1);
        }
        List v = new ArrayList(cells.length);
        for (int i = 0; i < cells.length; i++) {
            Integer stepTx = getStepTransactionForCell(cells[i]);
            if (stepTx != null) v.add(stepTx);
        }
        return v;
    }

    private DistPkgRowCapsule getRowCapsuleMappedToCell(CellObject cell) {
        int scrollableRow = cell.getRow();
        // Column -1 gives the row's capsule regardless of the cell's column.
        return tablesManager.getDistPkgNodeInfo(scrollableRow, -1).getDistPkgCap();
    }

    /**
     * Returns the step ID if the row has a status there. Otherwise it returns the parent
     * subworkflow step ID if the row has a status at that step, and null if neither applies.
     * Example: a line with no status at an inner step but one at its subworkflow step resolves to
     * the subworkflow step.
     */
    private String getUniqueStepIDWithStatusCapsule(DistPkgRowCapsule cap, String uniqueStepID) {
        if (cap.hasStatusCapsuleAt(uniqueStepID, 0))
            return uniqueStepID;
        String parentSubworkflowStepID = tablesManager.gatherSubworkflowUniqueStepID(uniqueStepID);
        if (parentSubworkflowStepID != null && cap.hasStatusCapsuleAt(parentSubworkflowStepID, 0))
            return parentSubworkflowStepID;
        return null;
    }

    private Integer getPackageIDFromPackageCell(CellObject cell) {
        DistPkgRowCapsule cap = getRowCapsuleMappedToCell(cell);
        // Only package rows yield a package ID, namely the package's key at the resolved step.
        if (cap instanceof PackageCapsule) {
            String uniqueStepID = getUniqueStepIDFromCell(cell);
            String statusCapStepID = getUniqueStepIDWithStatusCapsule(cap, uniqueStepID);
            if (statusCapStepID == null) {
                return null;
            }
            return ((PackageCapsule)cap).getKey(statusCapStepID);
        }
        return null;
    }

    private Integer getPackageIDFromPackageLineCell(CellObject cell) {
        DistPkgRowCapsule cap = getRowCapsuleMappedToCell(cell);
        // For line rows the package ID is the instance package recorded on the line at the
        // resolved step.
        if (cap instanceof PackageLineCapsule) {
            String uniqueStepID = getUniqueStepIDFromCell(cell);
            String statusCapStepID = getUniqueStepIDWithStatusCapsule(cap, uniqueStepID);
            if (statusCapStepID == null) {
                return null;
            }
            return ((PackageLineCapsule)cap).getInstancePackageID(statusCapStepID);
        }
        return null;
    }

    private Integer getDistributionID() {
        return distributionID;
    }

    private Integer getDistributionWorkflowID() {
        return distributionWorkflowID;
    }

    /**
     * Groups the selected line cells by instance package ID, making one clone of the template
     * event per package and joining the step transaction IDs into a comma list. Example: lines in
     * package 10 with transactions 501 and 502 and in package 11 with 601 give two events,
     * "501,502" and "601". Non-line cells are skipped.
     */
    private List createEventCapsules(CellObject[] cells, EngineEventPseudoCapsule ec) {
        Hashtable packageIDToEventCapMap = new Hashtable();
        List engineEvents = new ArrayList();
        for (int i = 0; i < cells.length; i++) {
            DistPkgRowCapsule rowCap = getRowCapsuleMappedToCell(cells[i]);
            if (rowCap instanceof PackageLineCapsule){
                String uniqueStepID = getUniqueStepIDFromCell(cells[i]);
                Integer packageID = ((PackageLineCapsule) rowCap).getInstancePackageID(uniqueStepID);
                Timestamp packageELUD = lastRefreshTimestamp;

                // Uses the cell's exact step, so the line must have a status capsule there for
                // this call to succeed.
                String stepTransaction = rowCap.getStatusCapsuleAt(uniqueStepID, 0).getStepTransactionID().toString();
                EngineEventPseudoCapsule ecClone = (EngineEventPseudoCapsule) packageIDToEventCapMap.get(packageID);

                // one event capsule per package; further step transactions are appended to it
                if (ecClone == null) {
                    // Each package gets its own clone, so the template ec is never changed and
                    // packages do not share fields.
                    ecClone = (EngineEventPseudoCapsule) ec.clone();
                    ecClone.setFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID, packageID);
                    ecClone.setFieldAt(EngineEventPseudoCapsule.ENTITY_LAST_UPDATE_DATE, packageELUD);
                    ecClone.setFieldAt(EngineEventPseudoCapsule.STEP_TXN_GROUP_IN_LIST, stepTransaction);
                    packageIDToEventCapMap.put(packageID, ecClone);
                    // Events are listed in the order each package first appears among the selected
                    // cells.
                    engineEvents.add(ecClone);
                } else
                    ecClone.setFieldAt(EngineEventPseudoCapsule.STEP_TXN_GROUP_IN_LIST,
                            new StringBuffer().append(ecClone.getFieldAt(EngineEventPseudoCapsule.STEP_TXN_GROUP_IN_LIST)).append(",").append(stepTransaction).toString());
            }

        }

        return engineEvents;
    }

    protected String getStepTypeForUID(String uniqueStepID){
        return tablesManager.getStepTypeForUID(uniqueStepID);
    }

    private String getUniqueStepIDFromCell(CellObject cell) {
        // The column index is wrapped as an Integer because tablesManager looks step IDs up by
        // that key.
        return tablesManager.getUniqueStepIDForColumn(new Integer(cell.getColumn()));
    }

    /**
     * Wraps the reply's run groups under a synthetic root capsule, which the tree model needs as
     * its single root.
     */
    private RunGroupCapsule createRunGroupTree(DistPkgStatusPanelQueryPacket queryPacket) {

        RunGroupCapsule dummyRoot = new RunGroupCapsule();
        dummyRoot.setName("Root");
        dummyRoot.setDescription("Should not be shown");
        for (Iterator e = queryPacket.getRunGroupCapsules().iterator(); e.hasNext();) {
            RunGroupCapsule runGroup = (RunGroupCapsule) e.next();
            dummyRoot.addChild(runGroup);
        }
        return dummyRoot;
    }

    /**
     * The panel receives the synthetic root and the step headers to build its tree table.
     */
    public void setStatusTableModel(DistPkgStatusPanelQueryPacket queryPacket, List stepInfoHeaders) {
        RunGroupCapsule dummyRoot = createRunGroupTree(queryPacket);
        ((DistPKGStatusPanel)statusTab).setStatusTableModel(dummyRoot, stepInfoHeaders);
    }

    /**
     * dirtyNodes means the expanded nodes for a folder expand, the visible run groups for a header
     * expand, and one run group for a detail expand. Refresh and filter refresh ignore it. The
     * expand-all events do nothing, and any other code throws IllegalArgumentException.
     */
    public void applyReturnedQueryPacket(int event, List dirtyNodes) {
        switch (event) {
        case FOLDER_EXPAND_EVENT:
            applyOpenFolderReturnedQueryPacket(dirtyNodes);
            return;

        case HEADER_EXPAND_EVENT:
            applyExpandHeaderReturnedQueryPacket(dirtyNodes);
            return;

        case DETAIL_EXPAND_EVENT:
            RunGroupCapsule rgCap = null;
            // A null or empty list passes a null run group on to the detail merge.
            if (dirtyNodes != null && dirtyNodes.size() > 0)
                rgCap = (RunGroupCapsule) dirtyNodes.get(0);
            applyDetailExpandReturnedQueryPacket(rgCap);
            return;
        case WF_EXPAND_ALL_EVENT:
        case RG_EXPAND_ALL_EVENT:
            return;

        case REFRESH_EVENT:
            applyRefreshReturnedQueryPacket();
            return;

        case FILTER_REFRESH_EVENT:
            applyRefreshFilterReturnedQueryPacket();
            return;
            
        default:
            throw new IllegalArgumentException("Invalid Type of Event");
        }
    }

    /**
     * Merges the children returned for an opened folder into the expanded
     * nodes.
     * 
     * @param expandedNodes
     */
    private void applyOpenFolderReturnedQueryPacket(List expandedNodes) {
        // Two cases. If the expanded nodes are run groups, each gets the reply's children for the
        // same key, but only if it has none yet. Otherwise the first node is a package: the
        // reply's single run group and package supply its lines, and their statuses are merged in.
        Hashtable returnedRGHash = new Hashtable();
        Object firstNode = null;
        if (expandedNodes == null || expandedNodes.size() == 0) {
            firstNode = null;
        } else {
            firstNode = expandedNodes.get(0);
        }
        if (firstNode instanceof RunGroupCapsule) {
            List returnedRGCap = statusTabPacket.getRunGroupCapsules();
            
            for (Iterator e = returnedRGCap.iterator(); e.hasNext();) {
                DistPkgRowCapsule rgCap = (DistPkgRowCapsule) e.next();
                // The reply's run groups are indexed by key so that each expanded node finds its
                // counterpart.
                returnedRGHash.put(rgCap.getKey(), rgCap);
            }
            
            for (int i = 0; i < expandedNodes.size(); i++) {
                DistPkgRowCapsule expandedNode = (DistPkgRowCapsule) expandedNodes.get(i);
                DistPkgRowCapsule returnedRG = (DistPkgRowCapsule) returnedRGHash.get(expandedNode.getKey());
                List returnedChildren = returnedRG.getChildren();
                // Children already on the node are kept, so reopening a folder does not replace
                // loaded lines.
                if (expandedNode.getChildren() == null) {
                    expandedNode.setChildren(returnedChildren, true);
                }                
            }
            return;
        }
        // In the package case the reply is read as one run group containing one package, the one
        // that was expanded.
        List rgCaps = statusTabPacket.getRunGroupCapsules(); // should be the
        // same as expandedNode
        // rungroup
        RunGroupCapsule rgCap = null;
        if (rgCaps != null && rgCaps.size() > 0) {
            rgCap = (RunGroupCapsule) rgCaps.get(0);
        }

        PackageCapsule pkgCap = null;
        if (rgCap != null && rgCap.getChildren() != null && rgCap.getChildren().size() > 0) {
            pkgCap = (PackageCapsule) rgCap.getChildren().get(0);
        }
        List returnedChildren = pkgCap.getChildren(); // expand Package
        DistPkgRowCapsule expandedNode = null;
        if (expandedNodes != null && expandedNodes.size() > 0)
            expandedNode = (DistPkgRowCapsule) expandedNodes.get(0);
        if (expandedNode.getChildren() == null) {
            expandedNode.setChildren(returnedChildren, true);
            // Enable flags are pushed to the new lines only when the panel holds saved enable or
            // disable entries.
            if (((DistPKGStatusPanel)statusTab).getEnabledDisabledHash().size() > 0) {
                expandedNode.setEnabledFlagForChildren(returnedChildren);
            }
        }
        // Statuses are merged even when the package already had children, so existing lines pick
        // up fresh statuses.
        mergeStatusForPackageLines((PackageCapsule) expandedNode, pkgCap, false);
    }

    /**
     * The first run group in the reply must have the expanded run group's key; otherwise a
     * RuntimeException is thrown. Each step's detail list from the reply is then added to the
     * expanded node.
     */
    private void applyDetailExpandReturnedQueryPacket(RunGroupCapsule expandedDetail) {
        List rgCaps = statusTabPacket.getRunGroupCapsules();
        RunGroupCapsule rgCap = null;
        if (rgCaps != null && rgCaps.size() > 0) {
            rgCap = (RunGroupCapsule) rgCaps.get(0);
        }
        if (!rgCap.getKey().equals(expandedDetail.getKey())) {
            throw new RuntimeException("RunGroup ID is not the same");
        }
        Hashtable returnedDetailStatuses = rgCap.getRunGroupSummaryDetails();
        Enumeration keys = returnedDetailStatuses.keys();
        while (keys.hasMoreElements()) {
            Object uniqueStepID = keys.nextElement();
            expandedDetail.addRunGroupSummaryDetails(uniqueStepID.toString(), (List) returnedDetailStatuses.get(uniqueStepID));
        }
    }

    private void applyExpandHeaderReturnedQueryPacket(List visibleRGNodes) {
        applyExpandHeaderReturnedQueryPacket(visibleRGNodes, false);
    }

    /**
     * Indexes the visible run groups by key and merges each returned run group into the one with
     * the same key. copyCapsules is true only for a full refresh.
     */
    private void applyExpandHeaderReturnedQueryPacket(List visibleRGNodes, boolean copyCapsules) {
        Hashtable currentRGHash = new Hashtable(visibleRGNodes.size());
        for (int i = 0; i < visibleRGNodes.size(); i++) {
            RunGroupCapsule rgCap = (RunGroupCapsule) visibleRGNodes.get(i);
            currentRGHash.put(rgCap.getKey(), rgCap);
        }
        List returnedRGCapsules = statusTabPacket.getRunGroupCapsules();
        for (int j = 0; j < returnedRGCapsules.size(); j++) {
            RunGroupCapsule returnedRGCap = (RunGroupCapsule) returnedRGCapsules.get(j);
            mergeStatusForRunGroup((RunGroupCapsule) currentRGHash.get(returnedRGCap.getKey()), returnedRGCap, copyCapsules);
        }
    }

    private void applyRefreshReturnedQueryPacket() {
        // Column headers are refreshed before the merge so that new step columns exist when
        // statuses are added.
        tablesManager.refreshColumnHeader(statusTabPacket.getWorkflowStepInfoCapsules());
        RunGroupCapsule root = (RunGroupCapsule) tablesManager.getFixedTree().getModel().getRoot();
        applyExpandHeaderReturnedQueryPacket(root.getChildren(), true);
    }

    /**
     * Unlike a refresh, this replaces the root's run groups outright with the filtered reply. It
     * resets the row backgrounds of every run group, package and line, attaches each line's
     * returned statuses, and then fires a root change so the tree redraws.
     */
    private void applyRefreshFilterReturnedQueryPacket() {
        RunGroupCapsule root = (RunGroupCapsule) tablesManager.getFixedTree().getModel().getRoot();
        // replace with the run group capsules returned by the filter refresh,
        // then merge the package line statuses into them
        root.setChildren(statusTabPacket.getRunGroupCapsules());
        for (Iterator newRunGroups = root.getChildren().iterator(); newRunGroups.hasNext();) {
            RunGroupCapsule newRGCap = (RunGroupCapsule) newRunGroups.next();
            newRGCap.setCapsuleRowBackground();
            
            List pkgCapsules = newRGCap.getChildren();
            if (pkgCapsules == null) {
                continue;
            }
            for (int i = 0; i < pkgCapsules.size(); i++) {
                PackageCapsule pkgCap = (PackageCapsule) pkgCapsules.get(i);
                pkgCap.setCapsuleRowBackground();
                Hashtable pkgLinesStatusHash = pkgCap.getPkgLinesStatusHash();
                List packageLines = pkgCap.getChildren();
                // Packages with no loaded lines or no line status table keep only their background
                // reset.
                if (packageLines == null || pkgLinesStatusHash == null) {
                    continue;
                }
                for (int j = 0; j < packageLines.size(); j++) {
                    PackageLineCapsule pkgLineCap = (PackageLineCapsule) packageLines.get(j);
                    pkgLineCap.setCapsuleRowBackground();
                    // The status table is keyed by the line sequence as an Integer, so a line
                    // named "3" is looked up with 3.
                    Hashtable newStatuses = (Hashtable) pkgLinesStatusHash.get(new Integer(pkgLineCap.getName()));
                    if (newStatuses == null) {
                        continue;
                    }
                    for (Enumeration keys = newStatuses.keys(); keys.hasMoreElements();) {
                        Object key = keys.nextElement();
                        String uniqueStepID = key.toString();
                        pkgLineCap.addStatus(uniqueStepID, (InstanceStepStatusCapsule) newStatuses.get(uniqueStepID));
                    }
                }
            }
        }
        ((DistPkgFixedTreeTableModel) tablesManager.getFixedTree().getModel()).fireRootChanged(root);
    }

    /**
     * Optionally copies the returned run group's fields onto the displayed one. It then adds the
     * summary statuses per step, replaces the detail lists when the reply has any, and merges each
     * returned package into the displayed package with the same key. The merge stops when either
     * side has no loaded packages.
     */
    private void mergeStatusForRunGroup(RunGroupCapsule currentRGCap, RunGroupCapsule newRGCap, boolean copyCapsules) {
        if (copyCapsules) {
            newRGCap.copyInto(currentRGCap);
        }
        if (newRGCap.getRunGroupSummaryStatuses().size() != 0) {
            Hashtable summaryStatuses = newRGCap.getRunGroupSummaryStatuses();
            Enumeration e = summaryStatuses.keys();
            while (e.hasMoreElements()) {
                String uniqueStepID = e.nextElement().toString();
                currentRGCap.addRunGroupSummaryStatuses(uniqueStepID, (InstanceStepStatusCapsule) summaryStatuses.get(uniqueStepID));
            }
        }
        if (newRGCap.getRunGroupSummaryDetails().size() != 0) {
            Hashtable detailStatuses = currentRGCap.getRunGroupSummaryDetails();
            // Existing details are cleared first, so steps absent from the reply do not keep stale
            // detail lists.
            detailStatuses.clear();
            detailStatuses = newRGCap.getRunGroupSummaryDetails();
            Enumeration keys = detailStatuses.keys();
            while (keys.hasMoreElements()) {
                String uniqueStepID = keys.nextElement().toString();
                currentRGCap.addRunGroupSummaryDetails(uniqueStepID, (List) detailStatuses.get(uniqueStepID));
            }
        }
        List pkgCapsules = currentRGCap.getChildren();
        if (pkgCapsules == null) {
            return;
        }
        List newPkgCapsules = newRGCap.getChildren();
        if (newPkgCapsules == null) {
            return;
        }
        // Displayed packages are indexed by key so that each returned package finds its on-screen
        // node.
        Hashtable currentPkgHash = new Hashtable(pkgCapsules.size());
        for (int i = 0; i < pkgCapsules.size(); i++) {
            currentPkgHash.put(((PackageCapsule) pkgCapsules.get(i)).getKey(), pkgCapsules.get(i));
        }
        for (int j = 0; j < newPkgCapsules.size(); j++) {
            PackageCapsule returnedPkgCapsule = (PackageCapsule) newPkgCapsules.get(j);
            PackageCapsule currentPkgCapsule = (PackageCapsule) currentPkgHash.get(returnedPkgCapsule.getKey());
            Hashtable returnedPkgStatuses = returnedPkgCapsule.getStatuses();
            if (returnedPkgStatuses != null) {
                for (Enumeration e = returnedPkgStatuses.keys(); e.hasMoreElements();) {
                    String uniqueStepID = (String) e.nextElement();
                    // Package-level statuses from the reply are added onto the displayed package
                    // step by step.
                    currentPkgCapsule.addStatus(uniqueStepID, (InstanceStepStatusCapsule) returnedPkgStatuses.get(uniqueStepID));
                }
            }
            mergeStatusForPackageLines(currentPkgCapsule, returnedPkgCapsule, copyCapsules);
        }
    }

    /**
     * Optionally copies the returned package's fields, then adds each line's returned statuses
     * onto the displayed line with the same sequence. Returns early when the reply has no line
     * statuses, and lines not on screen are skipped.
     */
    private void mergeStatusForPackageLines(PackageCapsule currentPkgCap, PackageCapsule newPkgCap, boolean copyCapsules) {
        if (copyCapsules) {
            newPkgCap.copyInto(currentPkgCap);
        }
        Hashtable pkgLinesStatusHash = newPkgCap.getPkgLinesStatusHash();
        if (pkgLinesStatusHash == null || pkgLinesStatusHash.size() == 0) {
            return;
        }
        List currentChildren = currentPkgCap.getChildren();

        Hashtable currentPkgLineHash = new Hashtable(currentChildren.size());
        for (int i = 0; i < currentChildren.size(); i++) {
            PackageLineCapsule pkgLineCap = (PackageLineCapsule) currentChildren.get(i);
            // Displayed lines are keyed by name, which is a string, and the reply keys are matched
            // through toString to this form.
            currentPkgLineHash.put(pkgLineCap.getName(), pkgLineCap);
        }

        for (Enumeration e = pkgLinesStatusHash.keys(); e.hasMoreElements();) {
            Object pkgSeq = e.nextElement();
            PackageLineCapsule currentPkgLineCap = (PackageLineCapsule) currentPkgLineHash.get(pkgSeq.toString());
            Hashtable newStatuses = (Hashtable) pkgLinesStatusHash.get(pkgSeq);
            Enumeration keys = newStatuses.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                String uniqueStepID = key.toString();
                if (currentPkgLineCap == null) {
                    continue;
                }
                currentPkgLineCap.addStatus(uniqueStepID, (InstanceStepStatusCapsule) newStatuses.get(uniqueStepID));
            }
        }
    }

    /**
     * Gather query packet for refresh
     * FolderInfoPacket
     * RunGroupSummaryDetailsHash ( run group seq, step uniquestep id list)
     * PackageSubworkflow - list of subworkflow unique step ids.
     * 
     * @return
     */
    public DistPkgStatusQueryInfoPacket gatherQueryPacketForRefresh() {
        // Describes the current tree state for the server. All top-level subworkflow steps are
        // always sent; open subworkflow steps, expanded run groups and the keys of open run groups
        // and packages are set only when non-empty. IDs, timestamp and filter are added later by
        // loadData.
        DistPkgStatusFolderInfoPacket folderInfo = new DistPkgStatusFolderInfoPacket();

        folderInfo.setInitialPkgSubWorkflows(tablesManager.gatherAllTopLevelSubworkflowSteps());
        // set the unique steps
        List openSubworkflowSteps = tablesManager.gatherOpenTopLevelSubworkflowSteps();
        if (openSubworkflowSteps.size() > 0) {
            folderInfo.setPkgSubWorkflows(openSubworkflowSteps);
        }

        List expandedRunGroups = tablesManager.gatherExpandedRunGroups();
        if (expandedRunGroups.size() > 0) {
            folderInfo.setRunGroupSummaryDetails(expandedRunGroups);
        }
        List openRunGroups = new ArrayList();
        List openPackages = new ArrayList();
        List openNodes = tablesManager.gatherOpenNodes();
        for (Iterator e = openNodes.iterator(); e.hasNext();) {
            DistPkgRowCapsule rowCapsule = (DistPkgRowCapsule) e.next();
            // Open nodes are split by type: run group keys and package keys go into separate
            // lists, and other node types are ignored.
            if (rowCapsule instanceof RunGroupCapsule)
                openRunGroups.add(rowCapsule.getKey());
            else if (rowCapsule instanceof PackageCapsule)
                openPackages.add(rowCapsule.getKey());
        }

        if (openRunGroups.size() > 0) {
            folderInfo.setOpenRunGroups(openRunGroups);
        }

        if (openPackages.size() > 0) {
            folderInfo.setOpenPackages(openPackages);
        }

        DistPkgStatusQueryInfoPacket queryPacket = new DistPkgStatusQueryInfoPacket();
        // Marks the packet as a refresh rather than an initial load.
        queryPacket.setForRefresh();
        queryPacket.setFolderInfo(folderInfo);

        return queryPacket;
    }

    /**
     * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError with the
     * same message, so callers need no checked-exception handling.
     */
    static Class classForName(String s) {
        Class class1;
        try {
            class1 = Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return class1;
    }

}
