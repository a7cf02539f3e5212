/*
 * Presents the workflow step sources (approvals, conditions, executions and sub workflows) as a
 * Swing TreeModel and tells WorkflowStepSourceListeners about each source object. initFromDB fills
 * six lists from SessionManager.wfPlugin, fires a whole-tree structure change, then sends one
 * event per source object. The notifyAdded, notifyUpdated and notifyRemoved methods apply later
 * changes to the same lists in place, keeping them in name order and firing matching node-inserted
 * or node-removed events. Tree nodes are either the fixed label strings, compared by reference, or
 * the list elements themselves. When the product scope is "RD", the workflows node has two label
 * children that split sub workflows into distribution-level and package-level lists.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.wf.bean.SubWorkflowHandle;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.capsule.ConditionCapsule;
import com.solbevex.wf.capsule.ExecutionCapsule;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Propagates events about the source of workflow steps.
 */

public class WorkflowStepSourceBoss extends BaseBoss implements TreeModel {

    /**
     * Filled by initFromDB and changed afterwards by the notify methods; the tree methods read
     * these lists directly, so every insert or remove must go with the matching tree event.
     */
    protected List approvals, conditions, executions, subWorkflows, packageLevelSubWorkflows, distributionLevelSubWorkflows;
    /**
     * Product scope the lists were loaded for; the notifyAdded methods compare a new object's
     * scope against it.
     */
    protected String prodScopeCode;
    /**
     * Filter code passed to the loader, also turned into an enabled-flag test by
     * decodeEnabledFlag.
     */
    protected String filterCode;

    /**
     * Receivers of WorkflowStepSourceEvents, kept apart from treeModelListeners.
     */
    protected List listeners = new ArrayList();

    /**
     * Calls listeners in registration order and stops early once a listener marks the event
     * vetoed, so later listeners never see that event.
     */
    public void fireWorkflowStepSourceEvent(WorkflowStepSourceEvent e) {

        for (Enumeration iter = new SafeVectorEnumerator(listeners); iter.hasMoreElements();) {
            WorkflowStepSourceListener l = (WorkflowStepSourceListener) iter.nextElement();
            l.notify(e);
            if (e.isVetoed())
                break;
        }
    }

    /**
     * Loads right away; field initialisers such as the listener lists and node labels have already
     * run, so the tree event fired here reaches no one but does not fail.
     */
    public WorkflowStepSourceBoss(String filterCode, String prodScopeCode) {
        initFromDB(filterCode, prodScopeCode);
    }

    /**
     * Registering the same listener twice makes it receive each event twice.
     */
    public void addWorkflowStepSourceListener(WorkflowStepSourceListener l) {
        listeners.add(l);
    }

    public void removeWorkflowStepSourceListener(WorkflowStepSourceListener l) {
        listeners.remove(l);
    }

    /**
     * Quick 'n dirty product scope setter.
     */

    public void setProductScope(String prodScopeCode) {
        // Only stores the value; nothing reloads until refresh is called.
        this.prodScopeCode = prodScopeCode;
    }

    /**
     * Quick 'n dirty filter code setter.
     */

    public void setFilterCode(String filterCode) {
        // Only stores the value; nothing reloads until refresh is called.
        this.filterCode = filterCode;
    }

    /**
     * Reloads from the database, firing events for added objects.
     */

    public void refresh() {
        // Replaces all six lists with what the server returns for the stored filter and scope.
        initFromDB(filterCode, prodScopeCode);
    }

    /**
     * Reloads only when something would change. For example, filter "EDITABLE" with scope "PI" and
     * a call for "PI" does nothing, while a call for "RD" switches scope and reloads.
     */
    public void changeProductScope(String prodScopeCode) {
        if (!filterCode.equals("EDITABLE") || !this.prodScopeCode.equals(prodScopeCode)) {
            this.filterCode = "EDITABLE";
            this.prodScopeCode = prodScopeCode;
            refresh();
        }
    }

    /**
     * Stores the arguments first, so a failed load still leaves the new filter and scope in place.
     */
    protected void initFromDB(String filterCode, String prodScopeCode) {

        this.prodScopeCode = prodScopeCode;
        this.filterCode = filterCode;

        try {
            // The returned array is read by position: approvals, conditions, executions, sub
            // workflows, package-level and distribution-level sub workflows.
            List[] sources = SessionManager.wfPlugin.getWorkflowStepSources(filterCode, prodScopeCode);
            approvals = sources[0];
            conditions = sources[1];
            executions = sources[2];
            subWorkflows = sources[3];
            packageLevelSubWorkflows = sources[4];
            distributionLevelSubWorkflows = sources[5];

        } catch (Exception ex) {
            // On any failure all six lists become empty, so the tree methods never meet a null
            // list.
            ex.printStackTrace();
            approvals = new ArrayList();
            conditions = new ArrayList();
            executions = new ArrayList();
            subWorkflows = new ArrayList();
            packageLevelSubWorkflows = new ArrayList();
            distributionLevelSubWorkflows = new ArrayList();
        }

        // Structure change goes out before the per-object events, so tree listeners already see
        // the new lists when the source listeners react.
        fireTreeStructureChanged();

        // One event object is reused for every source, so a listener must not keep it after notify
        // returns.
        MutableWorkflowStepSourceEvent e = new MutableWorkflowStepSourceEvent(this, 2);

        for (int i = 0; i < approvals.size(); i++) {
            e.setObject(approvals.get(i));
            fireWorkflowStepSourceEvent(e);
        }
        for (int i = 0; i < conditions.size(); i++) {
            e.setObject(conditions.get(i));
            fireWorkflowStepSourceEvent(e);
        }
        String command = null;
        // Walks executions backwards so that removing entry i does not shift the entries still to
        // be visited.
        for (int i = executions.size() - 1; i >= 0; i--) {
            e.setObject(executions.get(i));
            command =
                ((CodeString) ((ExecutionCapsule) executions.get(i))
                    .getFieldAt(ExecutionCapsule.WORKFLOW_COMMAND_ID)).getCodeAsString();
            // Command "10" entries are dropped from the list entirely in scope "PI".
            if (command.equals("10") && prodScopeCode.equals("PI")) {
                executions.remove(i);
            } else {
                // In other scopes command "10" entries stay in the list and tree but no source
                // event is sent for them.
                if (!command.equals("10")) {
                    fireWorkflowStepSourceEvent(e);
                }
            }
        }
        for (int i = 0; i < subWorkflows.size(); i++) {
            e.setObject(subWorkflows.get(i));
            fireWorkflowStepSourceEvent(e);
        }
        for (int i = 0; i < packageLevelSubWorkflows.size(); i++) {
            e.setObject(packageLevelSubWorkflows.get(i));
            fireWorkflowStepSourceEvent(e);
        }
        for (int i = 0; i < distributionLevelSubWorkflows.size(); i++) {
            e.setObject(distributionLevelSubWorkflows.get(i));
            fireWorkflowStepSourceEvent(e);
        }
    }

    /**
     * Inserts the capsule in name order and fires a node-inserted event.
     */

    protected void addCapsule(BaseCapsule cap, int nameIndex, List list) {
        // Only the approvals and executions lists are accepted here, matched by reference rather
        // than by content.
        String parentNode =
            (list == approvals) ? approvalsNode : (list == executions) ? executionsNode : null;
        if (parentNode == null) {
            throw new IllegalArgumentException("Cannot add to this type of list.");
        }
        // The field at nameIndex must hold a String; the caller picks the index.
        String name = (String) cap.getFieldAt(nameIndex);
        int i;
        // Finds the first entry whose name sorts after the new one by case-sensitive
        // String.compareTo. With names "Alpha" and "Delta", "Beta" gives i = 1; an equal name goes
        // after its existing matches; an empty list gives i = 0.
        for (i = 0; i < list.size(); i++) {
            BaseCapsule b = (BaseCapsule) list.get(i);
            if (name.compareTo((String) b.getFieldAt(nameIndex)) < 0) {
                break;
            }
        }
        list.add(i, cap);
        // The event path is root then category label, and the index is the position just used, so
        // the tree stays in step with the list.
        this.fireTreeNodesInserted(new Object[] { treeRoot, parentNode }, new int[] { i }, new Object[] { cap });
    }

    /**
     * A duplicate of method addCapsule for SubWorkflowHandle only
     */
    protected void addWorkflow(SubWorkflowHandle wf, List list) {
        // Approvals and executions are rejected; subWorkflows and distributionLevelSubWorkflows
        // get their own labels, and any other list falls through to the package-level label.
        String parentNode =
            (list == approvals) ? null : (list == executions) ? null : (list == subWorkflows) ? subWorkflowsNode
                : (list == distributionLevelSubWorkflows) ? distributionLevelSubWorkflowsNode
                    : packageLevelSubWorkflowsNode;
        if (parentNode == null) {
            throw new IllegalArgumentException("Cannot add to this type of list.");
        }
        // Same name-ordered insertion as addCapsule, keyed on the workflow name.
        String name = wf.getWorkflowName();
        int i;
        for (i = 0; i < list.size(); i++) {
            SubWorkflowHandle cwf = (SubWorkflowHandle) list.get(i);
            if (name.compareTo(cwf.getWorkflowName()) < 0) {
                break;
            }
        }
        list.add(i, wf);
        // Level nodes sit under the workflows node, so their path has three elements; the plain
        // workflows list has a two-element path.
        this.fireTreeNodesInserted((parentNode == subWorkflowsNode) ? new Object[] { treeRoot, parentNode }
            : new Object[] { treeRoot, subWorkflowsNode, parentNode }, new int[] { i }, new Object[] { wf });
    }

    /**
     * Matches by equals through indexOf; an object not in the list is ignored and fires nothing.
     */
    private void removeObject(BaseCapsule o, List list) {
        String parentNode =
            (list == approvals) ? approvalsNode : (list == executions) ? executionsNode
                : (list == subWorkflows) ? subWorkflowsNode : (list == distributionLevelSubWorkflows) ? distributionLevelSubWorkflowsNode
                    : packageLevelSubWorkflowsNode;
        int index = list.indexOf(o);
        if (index >= 0) {
            list.remove(index);
            this.fireTreeNodesRemoved(new Object[] { treeRoot, parentNode }, new int[] { index }, new Object[] { o });
        }
    }

    /**
     * Finds the handle by workflow id rather than equality, because updates and removals arrive
     * with an id or a new Workflow object.
     */
    private void removeSubWorkflow(Integer wfID, List list) {
        String parentNode =
            (list == subWorkflows) ? subWorkflowsNode : (list == distributionLevelSubWorkflows) ? distributionLevelSubWorkflowsNode
                : packageLevelSubWorkflowsNode;
        int index;
        for (index = 0; index < list.size(); index++) {
            SubWorkflowHandle swh = (SubWorkflowHandle) list.get(index);
            if (swh.getWorkflowId().equals(wfID))
                break;
        }

        // Index equals the list size when no id matched, in which case nothing is removed or
        // fired.
        if (index < list.size()) {
            SubWorkflowHandle wf = (SubWorkflowHandle) list.get(index);
            list.remove(index);
            this.fireTreeNodesRemoved((parentNode == subWorkflowsNode) ? new Object[] { treeRoot, parentNode }
                : new Object[] { treeRoot, subWorkflowsNode, parentNode }, new int[] { index }, new Object[] { wf });
        }
    }

    /**
     * Finds the source capsule/object for a step.
     */

    public Object getSourceObject(WorkflowStep ws) {
        // Checks the loaded lists first and asks the server only on a miss.
        String stepTypeCode = ws.getStepTypeCode();
        Integer stepSourceId = ws.getStepSourceId();

        if (stepTypeCode.equals("APPROVAL")) {
            for (int i = 0; i < approvals.size(); i++) {
                // Primary keys are compared as strings, so source id 42 matches key "42".
                if (((ApprovalCapsule) approvals.get(i)).getPrimaryKeyValue().equals(stepSourceId.toString())) {
                    return approvals.get(i);
                }
            }
        } else if (stepTypeCode.equals("EXECUTION")) {
            for (int i = 0; i < executions.size(); i++) {
                if (((ExecutionCapsule) executions.get(i)).getPrimaryKeyValue().equals(stepSourceId.toString())) {
                    return executions.get(i);
                }
            }
        } else if (stepTypeCode.equals("WORKFLOW")) {
            // Searches all three sub workflow lists.
            SubWorkflowHandle h = findSubWorkflowHandle(stepSourceId);
            if (h != null) {
                return h;
            }
        }

        // Not in the loaded lists, so load it from the server

        try {
            // Other type codes, and ids missing from the lists, are loaded straight from the
            // server; a failure is printed and gives null.
            Object ret = SessionManager.wfPlugin.getWorkflowStepCapsule(stepTypeCode, stepSourceId);
            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Maps a filter code to the enabled flag value to match ("%" matches any).
     */

    protected String decodeEnabledFlag(String filterCode) {
        // "EDITABLE" and any unknown code map to "Y", the same as asking for enabled entries only.
        if (filterCode.equals("DISABLED")) {
            return "N";
        } else if (filterCode.equals("ALL")) {
            return "%";
        } else {
            return "Y";
        }
    }

    /**
     * Added only when the approval's scope is "ALL" or the current scope, and its enabled flag
     * passes the current filter.
     */
    public void notifyAdded(ApprovalCapsule cap) {
        String approvalProdScopeCode = (String) cap.getFieldAt(ApprovalCapsule.PRODUCT_SCOPE_CODE);
        String approvalEnabledFlag = (String) cap.getFieldAt(ApprovalCapsule.ENABLED_FLAG);
        String enabledFlag = decodeEnabledFlag(filterCode);

        // Show this approval if it's the selected product scope and not other criteria are necessary
        if (approvalProdScopeCode.equals("ALL") || approvalProdScopeCode.equals(prodScopeCode)) {
            // With filter "ALL" the flag becomes "%", so enabled and disabled approvals are both
            // added; with "DISABLED" only "N" passes.
            if (approvalEnabledFlag.equals(enabledFlag) || enabledFlag.equals("%")) {
                addCapsule(cap, 6, approvals);
            }
        }
    }

    /**
     * Same scope and enabled-flag test as for approvals; entries that fail it are not added and
     * fire no tree event.
     */
    public void notifyAdded(ExecutionCapsule cap) {
        String enabledFlag = decodeEnabledFlag(filterCode);
        String execProdScopeCode = (String) cap.getFieldAt(ExecutionCapsule.PRODUCT_SCOPE_CODE);
        String execEnabledFlag = (String) cap.getFieldAt(ExecutionCapsule.ENABLED_FLAG);

        // Show this execution if it's the selected product scope
        // and not other criteria are necessary
        if (execProdScopeCode.equals("ALL") || execProdScopeCode.equals(prodScopeCode)) {
            if (execEnabledFlag.equals(enabledFlag) || enabledFlag.equals("%")) {
                addCapsule(cap, 6, executions);
            }
        }
    }

    /**
     * Wraps the Workflow in a new handle, so the list holds the handle, not the Workflow itself.
     */
    public void notifyAdded(Workflow wf) {
        notifyAdded(new SubWorkflowHandle(wf));
    }

    /**
     * The Boolean enabled flag is turned into "Y" or "N" so it can be compared with
     * decodeEnabledFlag's result.
     */
    public void notifyAdded(SubWorkflowHandle wf) {
        String enabledFlag = decodeEnabledFlag(filterCode);
        String subWorkProdScopeCode = wf.getProductScopeCode();
        String subWorkEnabledFlag = (wf.getEnabledFlag().booleanValue()) ? "Y" : "N";

        // Show this sub workflow if it's the selected product scope
        // and not other criteria are necessary
        if (subWorkProdScopeCode.equals("ALL") || subWorkProdScopeCode.equals(prodScopeCode)) {
            if (subWorkEnabledFlag.equals(enabledFlag) || enabledFlag.equals("%")) {
                // In scope "RD", an "AI" workflow marked for release distribution goes to the
                // package-level list and an "RD" workflow to the distribution-level list;
                // everything else goes to the plain list.
                if (prodScopeCode.equals("RD") && wf.getUseInReleaseDistFlag() && wf.getProductScopeCode().equals("AI")) {
                    addWorkflow(wf, packageLevelSubWorkflows);
                } else if (prodScopeCode.equals("RD") && wf.getProductScopeCode().equals("RD")) {
                    addWorkflow(wf, distributionLevelSubWorkflows);
                } else {
                    addWorkflow(wf, subWorkflows);
                }
            }
        }
    }

    /**
     * Removal is by equality with oldCap, and newCap is re-added only if it passes the current
     * filter; the source event is sent either way.
     */
    public void notifyUpdated(ApprovalCapsule oldCap, ApprovalCapsule newCap) {
        removeObject(oldCap, approvals);
        notifyAdded(newCap);
        WorkflowStepSourceEvent e = new WorkflowStepSourceEvent(this, 2, newCap);
        fireWorkflowStepSourceEvent(e);
    }

    /**
     * Same remove-then-add sequence as for approvals.
     */
    public void notifyUpdated(ExecutionCapsule oldCap, ExecutionCapsule newCap) {
        removeObject(oldCap, executions);
        notifyAdded(newCap);
        WorkflowStepSourceEvent e = new WorkflowStepSourceEvent(this, 2, newCap);
        fireWorkflowStepSourceEvent(e);
    }

    public void notifyUpdated(Workflow oldWf, Workflow newWf) {
        // Removes the old entry from the plain list and both level lists before the new one is
        // added.
        removeSubWorkflow(oldWf.getWorkflowId(), subWorkflows);
        removeSubWorkflow(oldWf.getWorkflowId(), packageLevelSubWorkflows);
        removeSubWorkflow(oldWf.getWorkflowId(), distributionLevelSubWorkflows);
        // A new handle is built, so the updated entry is a different object from the one removed.
        SubWorkflowHandle newSub = new SubWorkflowHandle(newWf);
        notifyAdded(newSub);
        WorkflowStepSourceEvent e = new WorkflowStepSourceEvent(this, 2, newSub);
        fireWorkflowStepSourceEvent(e);
    }

    /**
     * Sends no source event; only tree listeners are told.
     */
    public void notifyRemoved(ApprovalCapsule cap) {
        removeObject(cap, approvals);
    }

    public void notifyRemoved(ExecutionCapsule cap) {
        removeObject(cap, executions);
    }

    /**
     * The id is removed from all three lists because a handle may sit in any of them.
     */
    public void notifyRemoved(Integer wfID) {
        removeSubWorkflow(wfID, subWorkflows);
        removeSubWorkflow(wfID, packageLevelSubWorkflows);
        removeSubWorkflow(wfID, distributionLevelSubWorkflows);
    }

    /**
     * TreeModel support: the node labels and our own listener list.
     */
    protected String treeRoot =
        ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_SOURCES_TREE_ROOT_LABEL.TXT");
    /**
     * Every label is matched by reference (==) in the tree methods, so these exact String
     * instances must be the ones handed out as nodes.
     */
    protected String approvalsNode = ResourceUtil.getValue("KWFL_Resources", "DECISIONS_NODE_LABEL.TXT");
    protected String conditionsNode = ResourceUtil.getValue("KWFL_Resources", "CONDITIONS_NODE_LABEL.TXT");
    protected String executionsNode = ResourceUtil.getValue("KWFL_Resources", "EXECUTIONS_NODE_LABEL.TXT");
    protected String subWorkflowsNode = ResourceUtil.getValue("KWFL_Resources", "WORKFLOWS_NODE_LABEL.TXT");
    protected String distributionLevelSubWorkflowsNode =
        ResourceUtil.getValue("KWFL_Resources", "DISTRIBUTION_LEVEL_WORKFLOWS_NODE_LABEL.TXT");
    protected String packageLevelSubWorkflowsNode =
        ResourceUtil.getValue("KWFL_Resources", "PACKAGE_LEVEL_WORKFLOWS_NODE_LABEL.TXT");
    /**
     * Receivers of Swing tree events, kept apart from the step source listeners.
     */
    protected List treeModelListeners = new ArrayList();

    public void addTreeModelListener(TreeModelListener l) {
        this.treeModelListeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        this.treeModelListeners.remove(l);
    }

    /**
     * The root always has four labels at indices 0 to 3; out-of-range indices and unknown parents
     * return null.
     */
    public Object getChild(Object parent, int index) {
        if (parent == treeRoot) {
            if (index == 0) {
                return approvalsNode;
            } else if (index == 1) {
                return conditionsNode;
            } else if (index == 2) {
                return executionsNode;
            } else if (index == 3) {
                return subWorkflowsNode;
            }
        } else if (parent == approvalsNode) {
            if (index >= 0 && index < approvals.size()) {
                return approvals.get(index);
            }
        } else if (parent == conditionsNode) {
            if (index >= 0 && index < conditions.size()) {
                return conditions.get(index);
            }
        } else if (parent == executionsNode) {
            if (index >= 0 && index < executions.size()) {
                return executions.get(index);
            }
        } else if (parent == subWorkflowsNode && prodScopeCode.equals("RD")) {
            // In scope "RD" the workflows node lists the distribution-level label first and the
            // package-level label second.
            if (index == 0) {
                return distributionLevelSubWorkflowsNode;
            } else if (index == 1) {
                return packageLevelSubWorkflowsNode;
            }
        } else {
            if (parent == subWorkflowsNode && index >= 0 && index < subWorkflows.size()) {
                return subWorkflows.get(index);
            }
            if (parent == distributionLevelSubWorkflowsNode && index >= 0
                && index < distributionLevelSubWorkflows.size()) {
                return distributionLevelSubWorkflows.get(index);
            }
            if (parent == packageLevelSubWorkflowsNode && index >= 0 && index < packageLevelSubWorkflows.size()) {
                return packageLevelSubWorkflows.get(index);
            }
        }
        return null;
    }

    /**
     * Counts match getChild: four under the root, two under the workflows node in scope "RD", and
     * list sizes for the other labels.
     */
    public int getChildCount(Object parent) {
        if (parent == treeRoot) {
            return 4;
        } else if (parent == approvalsNode) {
            return approvals.size();
        } else if (parent == conditionsNode) {
            return conditions.size();
        } else if (parent == executionsNode) {
            return executions.size();
        } else if (parent == subWorkflowsNode && prodScopeCode.equals("RD")) {
            return 2;
        } else if (parent == subWorkflowsNode) {
            return subWorkflows.size();
        } else if (parent == packageLevelSubWorkflowsNode) {
            return packageLevelSubWorkflows.size();
        } else if (parent == distributionLevelSubWorkflowsNode) {
            return distributionLevelSubWorkflows.size();
        } else {
            return 0;
        }
    }

    /**
     * Gives -1 for an unknown parent or a child not found, as TreeModel expects.
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (parent == treeRoot) {
            if (child == approvalsNode) {
                return 0;
            } else if (child == conditionsNode) {
                return 1;
            } else if (child == executionsNode) {
                return 2;
            } else if (child == subWorkflowsNode) {
                return 3;
            }
        } else if (parent == approvalsNode) {
            return approvals.indexOf(child);
        } else if (parent == conditionsNode) {
            return conditions.indexOf(child);
        } else if (parent == executionsNode) {
            return executions.indexOf(child);
        } else if (parent == subWorkflowsNode && child == distributionLevelSubWorkflowsNode) {
            // Positions 0 and 1 mirror the order getChild uses in scope "RD".
            return 0;
        } else if (parent == subWorkflowsNode && child == packageLevelSubWorkflowsNode) {
            return 1;
        } else if (parent == subWorkflowsNode) {
            return subWorkflows.indexOf(child);
        } else if (parent == distributionLevelSubWorkflowsNode) {
            return distributionLevelSubWorkflows.indexOf(child);
        } else if (parent == packageLevelSubWorkflowsNode) {
            return packageLevelSubWorkflows.indexOf(child);
        }
        return -1;
    }

    public Object getRoot() {
        return treeRoot;
    }

    /**
     * Anything other than the seven label strings, meaning every list element, is treated as a
     * leaf.
     */
    public boolean isLeaf(Object node) {
        return !(node == treeRoot || node == approvalsNode || node == conditionsNode || node == executionsNode
            || node == subWorkflowsNode || node == distributionLevelSubWorkflowsNode || node == packageLevelSubWorkflowsNode);
    }

    /**
     * Nodes cannot be edited through the tree; edits arrive through the notify methods.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        return;
    }

    /**
     * Pass tree changes on to the TreeModelListeners.
     */

    public void fireTreeStructureChanged() {
        // Each listener gets a fresh event rooted at the root label, telling it to rebuild the
        // whole tree.
        for (Enumeration iter = new SafeVectorEnumerator(treeModelListeners); iter.hasMoreElements();) {
            TreeModelListener l = (TreeModelListener) iter.nextElement();
            l.treeStructureChanged(new TreeModelEvent(this, new Object[] { treeRoot }));
        }
    }

    public void fireTreeNodesInserted(Object[] path, int[] childIndices, Object[] children) {
        for (Enumeration iter = new SafeVectorEnumerator(treeModelListeners); iter.hasMoreElements();) {
            TreeModelListener l = (TreeModelListener) iter.nextElement();
            l.treeNodesInserted(new TreeModelEvent(this, path, childIndices, children));
        }
    }

    public void fireTreeNodesRemoved(Object[] path, int[] childIndices, Object[] children) {
        for (Enumeration iter = new SafeVectorEnumerator(treeModelListeners); iter.hasMoreElements();) {
            TreeModelListener l = (TreeModelListener) iter.nextElement();
            l.treeNodesRemoved(new TreeModelEvent(this, path, childIndices, children));
        }
    }

    /**
     * Works out the category label from the object's class; objects of any other type are ignored.
     */
    public void fireTreeNodeChanged(Object o) {
        Object parent = null;
        if (o instanceof ApprovalCapsule) {
            parent = approvalsNode;
        } else if (o instanceof ExecutionCapsule) {
            parent = executionsNode;
        } else if (o instanceof ConditionCapsule) {
            parent = conditionsNode;
        } else if (o instanceof SubWorkflowHandle) {
            SubWorkflowHandle wf = (SubWorkflowHandle) o;
            // Uses the same scope tests as notifyAdded(SubWorkflowHandle) so the event names the
            // label the handle was filed under.
            if (prodScopeCode.equals("RD") && wf.getProductScopeCode().equals("RD")) {
                parent = distributionLevelSubWorkflowsNode;
            } else if (prodScopeCode.equals("RD") && wf.getProductScopeCode().equals("AI") && wf.getUseInReleaseDistFlag()) {
                parent = packageLevelSubWorkflowsNode;
            } else {
                parent = subWorkflowsNode;
            }
        }
        if (parent == null) {
            return;
        }
        // The path is always three elements: root, label and the node itself.
        Object[] path = new Object[] { treeRoot, parent, o };
        for (Enumeration iter = new SafeVectorEnumerator(treeModelListeners); iter.hasMoreElements();) {
            TreeModelListener l = (TreeModelListener) iter.nextElement();
            l.treeNodesChanged(new TreeModelEvent(this, path));
        }
    }

    /**
     * Searches the plain, package-level and distribution-level lists in that order and returns the
     * first handle whose id equals the key, or null.
     */
    public SubWorkflowHandle findSubWorkflowHandle(Integer key) {
        for (int i = 0; i < subWorkflows.size(); i++) {
            if (((SubWorkflowHandle) subWorkflows.get(i)).getWorkflowId().equals(key)) {
                return (SubWorkflowHandle) subWorkflows.get(i);
            }
        }
        for (int i = 0; i < packageLevelSubWorkflows.size(); i++) {
            if (((SubWorkflowHandle) packageLevelSubWorkflows.get(i)).getWorkflowId().equals(key)) {
                return (SubWorkflowHandle) packageLevelSubWorkflows.get(i);
            }
        }
        for (int i = 0; i < distributionLevelSubWorkflows.size(); i++) {
            if (((SubWorkflowHandle) distributionLevelSubWorkflows.get(i)).getWorkflowId().equals(key)) {
                return (SubWorkflowHandle) distributionLevelSubWorkflows.get(i);
            }
        }
        return null;

    }

    /**
     * A handle loaded from the server is returned but not added to any list, so it stays out of
     * the tree.
     */
    public SubWorkflowHandle findOrCreateSubWorkflowHandle(Integer key) throws AppException {
        SubWorkflowHandle h = findSubWorkflowHandle(key);
        if (h == null) { // not found, so we must load

            // Looks up the Workflow class once, caches it in workflowClass, and reuses it on later
            // calls.
            Workflow wf =
                (Workflow) Home.load(workflowClass == null ? workflowClass =
                    classForName("com.solbevex.wf.bean.Workflow") : workflowClass, key,
                    SessionManager.serverCon);
            h = new SubWorkflowHandle(wf);

        }
        return h;
    }

    /**
     * Results follow the order of keys; an AppException for any key ends the call with no partial
     * array.
     */
    public SubWorkflowHandle[] findSubWorkflowHandles(Integer[] keys) throws AppException {
        SubWorkflowHandle[] handles = new SubWorkflowHandle[keys.length];

        for (int i = 0; i < keys.length; i++) {
            handles[i] = findOrCreateSubWorkflowHandle(keys[i]);
        }
        return handles;
    }

    /**
     * Lazily filled by findOrCreateSubWorkflowHandle.
     */
    static Class workflowClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so callers
     * need no catch clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Lets initFromDB send one event object for many sources by swapping the carried object
     * between calls.
     */
    protected static class MutableWorkflowStepSourceEvent extends WorkflowStepSourceEvent {

        public MutableWorkflowStepSourceEvent(Object source, int type) {
            super(source, type, null);
        }

        /**
         * Writes the obj field inherited from WorkflowStepSourceEvent.
         */
        public void setObject(Object obj) {
            this.obj = obj;
        }
    }
}
