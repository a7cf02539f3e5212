/*
 * Sets up the workflow screen: a New menu, a workflow workbench and a step source frame, and
 * lookups that open a workflow by ID or name. init builds the menu, creates and adds both internal
 * frames, places the step source frame beside the workbench, initialises the token and
 * special-command builders, and focuses the workbench. Opening an entity brings an already-open
 * frame forward, and otherwise the workbench opens it. refreshAll drops the icon cache and two
 * step-status notification packets before the base refresh runs.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.SpecialCommandBuilderBoss;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.NotificationPanel;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLSupporter;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.draw.IconFactory;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class WorkflowScreen extends CLScreen implements SmartURLSupporter {

    private JMenuItem fileNewMI;

    private JMenuItem fileOpenMI;

    private WorkflowWorkbench wfWorkbench;

    private WorkflowStepSourceFrame workflowStepSourceFrame;

    public void init(String name, Icon icon, CLScreenGroup group) {
        super.init(name, icon, group);

        CLMenu m = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
        m.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
        CLMenuItem mi = new CLMenuItem(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_MENU_ITEM.TXT"));
        mi.setMnemonic(ResourceUtil.getValueAsChar("KWFL_Resources", "WORKFLOW_MENU_ITEM_SHORTCUT.TXT"));
        m.add(mi);
        mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
        mi.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "QUERY_MENU_ITEM_SHORTCUT.TXT"));
        // Only the workflow entry of the New menu starts enabled, and the query entry is added
        // disabled.
        mi.setEnabled(false);
        m.add(mi);
        // The whole CLMenu, not a single item, is what getFileNewMenuItem returns.
        fileNewMI = m;
        wfWorkbench = new WorkflowWorkbench();
        wfWorkbench.setFileTitle("");
        wfWorkbench.setTitle(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_WORKBENCH_TITLE.TXT"));
        // The workbench cannot be closed, so it stays available to openEntityByID and to the
        // default-button wiring below.
        wfWorkbench.setClosable(false);
        wfWorkbench.setMaximizable(true);
        wfWorkbench.setIconifiable(true);
        wfWorkbench.setResizable(true);

        // The step source frame is added before the workbench, and both are added before
        // positioning so that their sizes and locations can be read.
        workflowStepSourceFrame = new WorkflowStepSourceFrame();
        //add the step source pane.
        addInternalFrame(workflowStepSourceFrame);
        //add the edit pane.
        addInternalFrame(wfWorkbench);

        // place the step source frame at the right edge of the screen card, level with the workbench
        if (SessionManager.getScreenManager() != null)
            workflowStepSourceFrame.setLocation(SessionManager.getScreenManager().getScreenCardBounds().width - workflowStepSourceFrame.getSize().width,
                    wfWorkbench.getLocation().y);
        else
            workflowStepSourceFrame.setLocation(wfWorkbench.getSize().width, wfWorkbench.getLocation().y);

        // The token builder is initialised with this screen, the value 4 and the workflow plugin
        // from SessionManager.
        TokenBoss.initTokenBuilder(this, 4, SessionManager.wfPlugin);
        SpecialCommandBuilderBoss.initBuilder(this);

        wfWorkbench.toFront();
        // Enter in the query panel presses the workbench's list button. getRootPane is only
        // non-null once the workbench has been added above.
        wfWorkbench.wfQueryPanel.getRootPane().setDefaultButton(wfWorkbench.getListButton());
        FocusUtils.requestFocus(wfWorkbench);
    }

    public WorkflowStepSourceBoss getWorkflowStepSourceBoss() {
        // The cast requires the step source frame's boss to be a WorkflowStepSourceBoss, and a
        // ClassCastException follows otherwise.
        return (WorkflowStepSourceBoss) workflowStepSourceFrame.getBoss();
    }

    public void refreshAll() {
        // Cached icons and the two step-status notification packets are cleared first, so the base
        // refresh reloads them.
        IconFactory.getDefaultIconFactory().clearCache();
        NotificationPanel.clearNotificationTypePacket(DBConstants.DLV_NOTIFICATION_ON_STEP_TXN_STATUS);
        NotificationPanel.clearNotificationTypePacket(DBConstants.CRT_NOTIFICATION_ON_STEP_TXN_STATUS);
        super.refreshAll();
    }

    public JMenuItem getFileNewMenuItem() {
        return (fileNewMI);
    }

    public JMenuItem getFileOpenMenuItem() {
        return (fileOpenMI);
    }

    public WorkflowStepSourceFrame getWorkflowStepSourceFrame() {
        return workflowStepSourceFrame;
    }

    public WorkflowWorkbench getWorkflowWorkbench() {
        return wfWorkbench;
    }

    public void openEntityByID(int id) throws AppException, com.solbevex.rmi.RemoteException {
        // Frames are looked up by the decimal string of the ID, so ID 42 matches frame "42".
        CLScreenInternalFrame frame = getFrameById(Integer.toString(id));
        if (frame != null) { // if the frame is already open, bring it to front
            frame.toFront();
        } else if (wfWorkbench != null) { // otherwise open it in a frame, if workbench given
            // This branch is skipped when wfWorkbench is null, which is only the case before init
            // runs, and then the call does nothing.
            wfWorkbench.openEntity(new Integer(id));
        }
    }

    public void openEntityByName(String name) throws AppException, com.solbevex.rmi.RemoteException {
        // The name is resolved to an ID over the session's server connection, and that ID then
        // goes through the same open-or-focus path.
        openEntityByID(Workflow.getIDFromName(name, SessionManager.serverCon));
    }

    public boolean canOpenEntityByName() {
        return (true);
    }
}
