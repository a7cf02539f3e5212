/*
 * Verifies a workflow on the server through the workflow plugin and presents the result.
 * verifyWorkflow fetches the list of VerifyCapsule rows for the workflow's id and last-updated-by
 * value. When that list is non-empty, it sorts the rows into three lists by error category and
 * opens a VerifyDialog, which calls back into this boss to build one table model per list. The
 * category lists must be filled before the build methods run, because each model wraps its list as
 * it stands at that moment. With no rows, a message dialog is shown instead.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CellDisplayableTableModel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.capsule.VerifyCapsule;

import java.util.ArrayList;
import java.util.List;

/**
 * This boss verifies a workflow and splits the resulting Verify Capsule objects into three lists: workflow, step and
 * transition problems.
 */
public class VerifyBoss extends BaseBoss {

    /**
     * Workflow whose id and last-updater are passed to the server check; it is set once in the
     * constructor.
     */
    private Workflow wf = null;

    /**
     * Constructor
     * 
     * @param wf
     */
    public VerifyBoss(Workflow wf) {
        super();
        this.wf = wf;
    }

    /**
     * Full server result in server order; it is replaced on each verifyWorkflow call and indexed
     * directly by getVerifyCapsule.
     */
    private List storedVerifyCapsule = new ArrayList();
    /**
     * Category buckets filled by splitVerifyCapsules; the getters hand out these same list
     * objects, not copies, and the dialog reads them for row colouring.
     */
    private List workflows = new ArrayList();
    private List steps = new ArrayList();
    private List transitions = new ArrayList();

    /**
     * @return Returns the workflows.
     */
    public List getWorkflowVector() {
        return workflows;
    }

    /**
     * @return Returns the steps.
     */
    public List getStepVector() {
        return steps;
    }

    /**
     * @return Returns the transitions.
     */
    public List getTransitionVector() {
        return transitions;
    }

    /***************************************************************************
     * perform verifying workflow, bring up VerifyDialog to display the verification result.
     * 
     * @exception RemoteException
     */
    public void verifyWorkflow() throws AppException, RemoteException {
        int workflowID = wf.getWorkflowId();
        int lastUpdatedBy = wf.getLastUpdatedBy();
        wf.getWorkflowName();

        // call the workflow plugin to verify the workflow and return the error lines
        storedVerifyCapsule = SessionManager.wfPlugin.verifyWorkflow(workflowID, lastUpdatedBy);

        // An empty result means the check found nothing, so only the no-errors message is shown
        // and the category lists are left untouched.
        if (storedVerifyCapsule.size() > 0) {
            splitVerifyCapsules();
            showVerifylDialog();
        } else {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(),
                    ResourceUtil.getMessage("KWFL_Messages", "NO_ERRORS_IN_WORKFLOW").getMessage());
        }
    }

    /**
     * Sorts each stored capsule by its ERROR_CATEGORY_CODE field: "WORKFLOW", "STEP" or
     * "TRANSITION" go to the matching list, and any other code is put in none of the three, so it
     * shows in no table of the dialog. Rows keep their server order within each list.
     */
    private void splitVerifyCapsules() {

        if (storedVerifyCapsule.size() > 0) {
            int size = storedVerifyCapsule.size();
            for (int i = 0; i < size; i++) {
                VerifyCapsule vCap = (VerifyCapsule) storedVerifyCapsule.get(i);
                String category = (String) vCap.getFieldAt(VerifyCapsule.ERROR_CATEGORY_CODE);

                if (category.equals("WORKFLOW"))
                    workflows.add(vCap);
                else if (category.equals("STEP"))
                    steps.add(vCap);
                else if (category.equals("TRANSITION"))
                    transitions.add(vCap);
            }
        }
    }

    /***************************************************************************
     * return a VerifyCapsule in the collection.
     **************************************************************************/
    public VerifyCapsule getVerifyCapsule(int i) {
        return (VerifyCapsule) storedVerifyCapsule.get(i);
    }

    /***************************************************************************
     * return the whole vector consisting of VerifyCapsule.
     **************************************************************************/
    public List getStoredVerifyCapsules() {
        return storedVerifyCapsule;
    }

    /**
     * Each build method wraps the current category list in a TablePacket under that category's
     * column layout from VerifyCapsule, so row i of the model is element i of the list.
     */
    public CellDisplayableTableModel buildWorkflowTableModel() {
        CellDisplayableTableModel tableModel = new CellDisplayableTableModel();
        tableModel.setColumnInfo(VerifyCapsule.COL_INFO_WORKFLOW);
        tableModel.setTablePacket(new TablePacket(workflows));
        return tableModel;

    }

    public CellDisplayableTableModel buildStepTableModel() {
        CellDisplayableTableModel tableModel = new CellDisplayableTableModel();
        tableModel.setColumnInfo(VerifyCapsule.COL_INFO_STEP);
        tableModel.setTablePacket(new TablePacket(steps));
        return tableModel;
    }

    public CLTableModel buildTransitionTableModel() {
        CellDisplayableTableModel tableModel = new CellDisplayableTableModel();
        tableModel.setColumnInfo(VerifyCapsule.COL_INFO_TRANSITION);
        tableModel.setTablePacket(new TablePacket(transitions));

        return tableModel;
    }

    /***************************************************************************
     * Show the Verify Step Result Dialog
     **************************************************************************/
    public void showVerifylDialog() {
        VerifyDialog dialog = new VerifyDialog();
        dialog.init(this);
        dialog.setVisible(true);
    }
}
