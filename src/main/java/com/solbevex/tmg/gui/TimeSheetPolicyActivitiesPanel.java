/*
 * Shows four check boxes, one each for requests, tasks, packages and miscellaneous items, that
 * mark whether activities are required, and copies them to and from the four matching flags of a
 * TimeSheetPolicy. populateChildData fills the boxes from the policy and gatherChildData writes
 * them back, so the two must stay in step when a box is added. Which boxes can be edited follows
 * setState, which setViewOnly(true) drives with state 0. Once setAutoLockingListener has run,
 * edits in any box raise lock requests that the panel forwards to the listener given there.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.tmg.bean.TimeSheetPolicy;

import java.awt.BorderLayout;

/**
 * The panel registers itself as the auto-locking listener on each box and passes lock requests
 * upward through requestLock, so callers never attach to the boxes directly.
 */
public class TimeSheetPolicyActivitiesPanel extends CLPanel implements ComponentGroupUser, ViewOnlyListener, CLAutoLockingParent, StateListener, CLAutoLockingListener, ChildBizBeanManager {

    protected CLCheckBox reqActivityRequiredCheckBox;
    protected CLCheckBox tskActivityRequiredCheckBox;
    protected CLCheckBox pkgActivityRequiredCheckBox;
    protected CLCheckBox miscActivityRequiredCheckBox;
    protected TimeSheetPolicyInternalFrame parentFrame;
    protected BizBeanPropertyComponentGroup parentEntitySpecifier;
    /**
     * Set by setAutoLockingListener, and requestLock delegates to it, so it must be set before any
     * box asks for a lock.
     */
    protected CLAutoLockingListener autoLockingListener;

    public TimeSheetPolicyActivitiesPanel() {
        setLayout(new BorderLayout(0, 0));
        CLPanel parentPanel = new CLPanel();
        add(parentPanel, "Center");

        parentPanel.setBevelStyle(5);
        CLLayout parentPanelLayout = new CLLayout(parentPanel);

        // The outer layout holds this heading, then the panel of boxes, then an empty filler
        // panel.
        CLLabel requiredActivitiesLabel = new CLLabel(ResourceUtil.getValue("KTMG_Resources", "ACTIVITIES_REQUIRED_POLICY.TXT"));
        parentPanelLayout.add(requiredActivitiesLabel, 1, 1, 1, 1, 0.0, 0.0, 2, 18);

        CLPanel activitiesPanel = new CLPanel();
        activitiesPanel.setLayout(new BorderLayout(0, 0));

        CLLayout activitiesLayout = new CLLayout(activitiesPanel);

        // Each row of the inner grid pairs a box in column 1 with its label in column 2; rows 2 to
        // 5 hold requests, tasks, packages and miscellaneous items in that order.
        reqActivityRequiredCheckBox = new CLCheckBox();
        activitiesLayout.add(reqActivityRequiredCheckBox, 1, 2, 1, 1, 0.0, 0.0, 0, 17);

        CLLabel reqActRequiredTA = new CLLabel(ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_TYPE_REQUESTS_PROMPT.TXT"));
        activitiesLayout.add(reqActRequiredTA, 2, 2, 1, 1, 0.0, 0.0, 2, 17);

        tskActivityRequiredCheckBox = new CLCheckBox();
        activitiesLayout.add(tskActivityRequiredCheckBox, 1, 3, 1, 1, 0.0, 0.0, 0, 17);

        // Unlike the other three labels, which come from KTMG_Resources, the tasks label comes
        // from the KNTA_Resources bundle.
        CLLabel tskActRequiredTA = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "PROJECTS_TASKS.TXT"));
        activitiesLayout.add(tskActRequiredTA, 2, 3, 1, 1, 0.0, 0.0, 2, 17);

        pkgActivityRequiredCheckBox = new CLCheckBox();
        activitiesLayout.add(pkgActivityRequiredCheckBox, 1, 4, 1, 1, 0.0, 0.0, 0, 17);

        CLLabel pkgActRequiredTA = new CLLabel(ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_TYPE_PACKAGES_PROMPT.TXT"));
        activitiesLayout.add(pkgActRequiredTA, 2, 4, 1, 1, 0.0, 0.0, 2, 17);

        miscActivityRequiredCheckBox = new CLCheckBox();
        activitiesLayout.add(miscActivityRequiredCheckBox, 1, 5, 1, 1, 0.0, 0.0, 0, 17);

        CLLabel miscActRequiredTA = new CLLabel(ResourceUtil.getValue("KTMG_Resources", "MISCELLANEOUS_ITEMS.TXT"));
        activitiesLayout.add(miscActRequiredTA, 2, 5, 1, 1, 0.0, 0.0, 2, 17);

        parentPanelLayout.add(activitiesPanel, 1, 2, 1, 1, 1.0, 1.0, 1, 17);
        parentPanelLayout.add(new CLPanel(), 1, 3, 1, 1, 1.0, 1.0, 1, 11);
    }

    public void setComponentGroup(BizBeanPropertyComponentGroup pes) {
        parentEntitySpecifier = pes;
    }

    /**
     * Only true has an effect: it maps to state 0, which disables all four boxes, while false
     * leaves their current enabled state unchanged.
     */
    public void setViewOnly(boolean viewOnly) {
        if (viewOnly) {
            setState(0);
        }
    }

    /**
     * Stores the parent listener and turns on auto-locking for every box with this panel as its
     * listener, so an edit in a box reaches requestLock and then the stored listener.
     */
    public void setAutoLockingListener(CLAutoLockingListener l) {
        autoLockingListener = l;

        reqActivityRequiredCheckBox.addAutoLockingListener(this);
        reqActivityRequiredCheckBox.setAutoLockingEnabled(true);

        tskActivityRequiredCheckBox.addAutoLockingListener(this);
        tskActivityRequiredCheckBox.setAutoLockingEnabled(true);

        pkgActivityRequiredCheckBox.addAutoLockingListener(this);
        pkgActivityRequiredCheckBox.setAutoLockingEnabled(true);

        miscActivityRequiredCheckBox.addAutoLockingListener(this);
        miscActivityRequiredCheckBox.setAutoLockingEnabled(true);
    }

    /**
     * Undoes setAutoLockingListener box by box; the stored listener field is kept, so a later
     * requestLock would still reach it.
     */
    public void removeAutoLockingListener() {
        reqActivityRequiredCheckBox.removeAutoLockingListener(this);
        reqActivityRequiredCheckBox.setAutoLockingEnabled(false);

        tskActivityRequiredCheckBox.removeAutoLockingListener(this);
        tskActivityRequiredCheckBox.setAutoLockingEnabled(false);

        pkgActivityRequiredCheckBox.removeAutoLockingListener(this);
        pkgActivityRequiredCheckBox.setAutoLockingEnabled(false);

        miscActivityRequiredCheckBox.removeAutoLockingListener(this);
        miscActivityRequiredCheckBox.setAutoLockingEnabled(false);
    }

    /**
     * Disables the check boxes when entering one of the view states (0 or 4).
     */
    public void setState(int stateValue) {
        // Only states 0 and 4 disable the boxes. The edit state (1) enables them again.
        if (stateValue == 0 || stateValue == 4) {
            // Any state other than 0, 1 or 4 matches neither branch and leaves the boxes as they
            // were.
            reqActivityRequiredCheckBox.setEnabled(false);
            tskActivityRequiredCheckBox.setEnabled(false);
            pkgActivityRequiredCheckBox.setEnabled(false);
            miscActivityRequiredCheckBox.setEnabled(false);
        } else if (stateValue == 1) {
            reqActivityRequiredCheckBox.setEnabled(true);
            tskActivityRequiredCheckBox.setEnabled(true);
            pkgActivityRequiredCheckBox.setEnabled(true);
            miscActivityRequiredCheckBox.setEnabled(true);
        }
    }

    /**
     * Called by each box once auto-locking is on; any LockException from the stored listener
     * propagates unchanged to the box.
     */
    public void requestLock(Object source) throws LockException {
        autoLockingListener.requestLock(source);
    }

    // ChildBizBeanManager methods
    public void populateChildData(BizBean parent) {
        // The cast requires the parent to be a TimeSheetPolicy; any other BizBean throws
        // ClassCastException here and in gatherChildData.
        TimeSheetPolicy tsp = (TimeSheetPolicy) parent;

        // Each flag goes straight into its own box, so the order of these four calls does not
        // matter.
        reqActivityRequiredCheckBox.setData(tsp.getReqActivitiesRequiredFlag());
        tskActivityRequiredCheckBox.setData(tsp.getTskActivitiesRequiredFlag());
        pkgActivityRequiredCheckBox.setData(tsp.getPkgActivitiesRequiredFlag());
        miscActivityRequiredCheckBox.setData(tsp.getMiscActivitiesRequiredFlag());
    }

    public void gatherChildData(BizBean parent) {
        TimeSheetPolicy tsp = (TimeSheetPolicy) parent;
        // Reads back what populateChildData loaded, casting each box value to String, the type the
        // policy setters take.
        tsp.setReqActivitiesRequiredFlag((String) reqActivityRequiredCheckBox.getData());
        tsp.setTskActivitiesRequiredFlag((String) tskActivityRequiredCheckBox.getData());
        tsp.setPkgActivitiesRequiredFlag((String) pkgActivityRequiredCheckBox.getData());
        tsp.setMiscActivitiesRequiredFlag((String) miscActivityRequiredCheckBox.getData());
    }

    /* StateListener Methods */
    public void refresh() {
    }
}
