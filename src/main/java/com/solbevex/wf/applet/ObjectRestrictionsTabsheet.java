/*
 * A tab panel that edits a workflow's object-type restrictions: a dual list splitting object type
 * names into restricted and allowed, a checkbox for forcing app code selection, and a checkbox for
 * always restricting object types. The constructor only builds the layout. init binds a
 * WorkflowBoss, makes it the auto-locking listener of the three controls, registers the panel for
 * list updates and loads the workflow's values. apply writes the values back, and close stops list
 * updates. The checkboxes hold flags as "Y"/"N" strings, converted to and from the workflow's
 * Boolean flags. init must run before apply, newItemCreated or setViewOnly can be used, because
 * they dereference boss or rely on its loaded data.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.ListUpdateListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLDualLists;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.bean.Workflow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * This is the panel for adding/removing object types.
 */

public class ObjectRestrictionsTabsheet extends CLPanel implements ListUpdateListener {
    CLPanel appCodePanel;
    CLPanel objectsPanel;
    CLDualLists aiObjectDualList;
    CLPanel linkObjectsPanel;
    CLLabel linkObjectsLabel;
    CLCheckBox linkObjectsCB;
    CLLabel forceAppCodeLabel;
    CLCheckBox forceAppCodeCB;
    WorkflowBoss boss;
    /**
     * Starts true in the constructor and changes only through setViewOnly, which also sets the
     * matching control states.
     */
    boolean viewOnly;

    public ObjectRestrictionsTabsheet() {
        this.setLayout(new BorderLayout(0, 0));

        appCodePanel = new CLPanel();
        objectsPanel = new CLPanel();

        appCodePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        objectsPanel.setLayout(new BorderLayout(0, 0));
        this.add("North", appCodePanel);
        this.add("Center", objectsPanel);

        appCodePanel.setBorder(new TitledBorder(LineBorder.createGrayLineBorder(), ResourceUtil.getValue(
                "KWFL_Resources", "APP_CODE_SETTINGS_PANEL_TITLE.TXT"), TitledBorder.LEFT, TitledBorder.TOP));

        objectsPanel.setBorder(new TitledBorder(LineBorder.createGrayLineBorder(), ResourceUtil.getValue(
                "KWFL_Resources", "OBJECT_TYPE_SETTINGS_PANEL_TITLE.TXT"), TitledBorder.LEFT, TitledBorder.TOP));

        // -----forceAppCodeCB-----
        forceAppCodeLabel = new CLLabel();
        forceAppCodeLabel.setText(ResourceUtil.getValue("KWFL_Resources",
                "FORCE_APP_CODE_SELECTION_LABEL.TXT"));
        // The label and its checkbox share one component ID, and the link-objects pair below does
        // the same.
        forceAppCodeLabel.setComponentID("WfIfObForceappcodecb");

        forceAppCodeCB = new CLCheckBox();
        forceAppCodeCB.setComponentID("WfIfObForceappcodecb");

        appCodePanel.add(forceAppCodeCB);
        appCodePanel.add(forceAppCodeLabel);

        // -----aiObjectDualList-----
        aiObjectDualList = new CLDualLists();
        aiObjectDualList.setReturnDataType(2);
        aiObjectDualList.setComponentID("WfIfObAIObjectsDuallist");
        aiObjectDualList.setSort(3);
        aiObjectDualList.setBounds(26, 46, 514, 683);

        aiObjectDualList.setFirstListLabel(ResourceUtil.getValue("KWFL_Resources",
                "RESTRICTED_DELIVER_OBJECT_TYPES_LABEL.TXT"));
        aiObjectDualList.setSecondListLabel(ResourceUtil.getValue("KWFL_Resources",
                "ALLOWED_DELIVER_OBJECT_TYPES_LABEL.TXT"));
        objectsPanel.add("Center", aiObjectDualList);

        // -----linkObjects-----
        linkObjectsPanel = new CLPanel();
        linkObjectsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        objectsPanel.add("South", linkObjectsPanel);

        linkObjectsLabel = new CLLabel();
        linkObjectsLabel.setText(ResourceUtil.getValue("KWFL_Resources",
                "ALWAYS_RESTRICT_OBJECT_TYPES_LABEL.TXT"));
        linkObjectsLabel.setComponentID("WfIfObLinkObjectsCB");

        linkObjectsCB = new CLCheckBox();
        linkObjectsCB.setComponentID("WfIfObLinkObjectsCB");

        linkObjectsPanel.add(linkObjectsCB);
        linkObjectsPanel.add(linkObjectsLabel);

        viewOnly = true;
    }

    /**
     * Replacing a boss detaches the previous one here from the dual list only. Call
     * removeAutoLockingListners first to detach it from both checkboxes as well.
     */
    public void init(WorkflowBoss newBoss) {
        if (boss != null)
            aiObjectDualList.removeAutoLockingListener(boss);

        boss = newBoss;
        aiObjectDualList.setAutoLockingEnabled(true);
        aiObjectDualList.addAutoLockingListener(boss);
        forceAppCodeCB.setAutoLockingEnabled(true);
        forceAppCodeCB.addAutoLockingListener(boss);
        linkObjectsCB.setAutoLockingEnabled(true);
        linkObjectsCB.addAutoLockingListener(boss);

        // Registers for list changes until close is called. The registration drives listUpdated
        // and newItemCreated.
        ListManager.addListUpdateListener(this);

        // Fills the second list with every object type name and leaves the first empty. setData
        // then applies the workflow's stored object info, and apply reads it back as a String.
        aiObjectDualList
                .setListData(new Vector<>(), ListManager.getListOfCodeStrings("OBJECT_TYPE_NAMES", false),
                        1);

        aiObjectDualList.setData(boss.getWorkflow().getWorkflowObjectInfo());

        Boolean restrictObjects = boss.getWorkflow().getRestrictObjectsFlag();
        Boolean forceAppCodes = boss.getWorkflow().getForceAppCodeFlag();
        // A null flag leaves the checkbox at its current value. For example, Boolean.FALSE becomes
        // "N".
        if (forceAppCodes != null)
            forceAppCodeCB.setData(forceAppCodes.booleanValue() ? "Y" : "N");

        if (restrictObjects != null)
            linkObjectsCB.setData(restrictObjects.booleanValue() ? "Y" : "N");
    }

    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
        // 0 = view only, 1 = read/write
        if (viewOnly) {
            forceAppCodeCB.setState(0);
            aiObjectDualList.setState(0);
            linkObjectsCB.setState(0);
            forceAppCodeCB.setState(0);
        } else {
            aiObjectDualList.setState(1);
            linkObjectsCB.setState(1);
            forceAppCodeCB.setState(1);
        }
    }

    /**
     * Each value is copied from the controls into the workflow without validation. The checkbox
     * data goes through DBUtils.parseYN to become the Boolean flags.
     */
    public void apply() {
        boss.getWorkflow().setWorkflowObjectInfo((String) aiObjectDualList.getData());
        boss.getWorkflow().setRestrictObjectsFlag(DBUtils.parseYN((String) linkObjectsCB.getData()));
        boss.getWorkflow().setForceAppCodeFlag(DBUtils.parseYN((String) forceAppCodeCB.getData()));
    }

    /**
     * Only changes to the object type name list refresh the dual list. Other list names are
     * ignored.
     */
    public void listUpdated(String name) {
        if (name.equals("OBJECT_TYPE_NAMES"))
            ListManager.refreshDualListData(aiObjectDualList, name);
    }

    public void newItemCreated(String name, CodeString item) {
        if (name.equals("OBJECT_TYPE_NAMES")) {
            Workflow wf = boss.getWorkflow();
            // This checks the flag stored in the workflow, not the checkbox. A tick that has not
            // yet been applied does not link the new item, and a null or missing workflow links
            // nothing.
            if (wf != null && Boolean.TRUE.equals(wf.getRestrictObjectsFlag())) {
                ListManager.linkItem(aiObjectDualList, item);
            }
        }
    }

    public void close() {
        // Only the list listener is removed. The auto-locking listeners stay on the controls until
        // removeAutoLockingListners is called.
        ListManager.removeListUpdateListener(this);
    }

    public void removeAutoLockingListners(WorkflowBoss oldBoss) {
        // A null boss does nothing. Otherwise it is removed from all three controls that init
        // attached it to.
        if (oldBoss != null) {
            aiObjectDualList.removeAutoLockingListener(oldBoss);
            forceAppCodeCB.removeAutoLockingListener(oldBoss);
            linkObjectsCB.removeAutoLockingListener(oldBoss);
        }
    }

}
