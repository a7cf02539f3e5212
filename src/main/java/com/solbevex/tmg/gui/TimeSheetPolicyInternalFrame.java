/*
 * Hosts the time sheet policy editor: it finds the policy, min/max hours and notification tabs by
 * their resource titles, gives each panel a back reference, and then serves as the hub those
 * panels call to enable tabs, switch the min/max view or read sibling settings. Choosing a period
 * type looks up its duration code, derives the min/max calculation type on the policy and, outside
 * percent mode, shows the matching min/max panel. Before saving, verifyBeforeSave vetoes a policy
 * that does not require time sheets yet still has an on-date time sheet notification. constructGui
 * must run before any method that uses tabPane or the stored tab indexes.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.client.OJIBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.CLMultiLineLabel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.OJIInternalFrame;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.tmg.bean.TimeSheetPolicy;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

public class TimeSheetPolicyInternalFrame extends OJIInternalFrame {
    /**
     * Action command that links the period type combo to customActionPerformed; setupListeners
     * sets it on the combo.
     */
    private static final String ACTION_SELECT_PERIOD_TYPE = "SelectPeriodType";

    protected CLTabbedPane tabPane;
    /**
     * Tab positions are found once in constructGui and reused to fetch panels and to enable or
     * disable tabs.
     */
    protected int minMaxHoursTabIndex;
    protected int notificationTabIndex;

    protected TimeSheetPolicy timeSheetPolicy;
    protected CLTextArea globalPolicyTA;
    protected CLComboBox periodTypeCB;
    /**
     * Duration code of the last period type looked up in customActionPerformed, returned by
     * getPeriodTypeDurationCode; null until a lookup succeeds.
     */
    protected String periodTypeDurationCode;

    /**
     * True while the min/max tab shows its percent panel; changed only through setPercentMode.
     */
    private boolean percentMode = false;

    public void init(OJIBoss boss) {
        // Read before super.init(boss), so the field is already set if that call reaches setupGui,
        // which reads it.
        timeSheetPolicy = (TimeSheetPolicy) boss.getBizObject();
        super.init(boss);

        setMinimumSize(new Dimension(650, 520));
        setSize(new Dimension(650, 520));
    }

    protected void constructGui() {
        CLLayout layout = (CLLayout) commonPanel.getLayout();

        globalPolicyTA = CLMultiLineLabel.getInstance();
        // Sizes the label to the global-policy text plus five columns, exactly the room for the "
        // (" and " ) " that setupGui wraps around it.
        globalPolicyTA.setColumns(ResourceUtil.getValue("KTMG_Resources", "GLOBAL_TIME_SHEET_POLICY_LABEL.TXT").length() + 5);
        globalPolicyTA.setRows(1);
        globalPolicyTA.setFocusTraversible(false);
        layout.add(globalPolicyTA, 5, 1, 2, 1, 0.5D, 0.0D, 0, 17);

        periodTypeCB = ((CLComboBox) componentSet.getComponentByProperty("periodTypeId"));

        tabPane = (CLTabbedPane) componentSet.getComponentByLabel("TSP_TAB_PANE");

        // Tabs are found by their localized titles, so these resource keys must match the titles
        // the tab pane was built with.
        minMaxHoursTabIndex = tabPane.indexOfTab(ResourceUtil.getValue("KTMG_Resources", "MIN_MAX_HOURS_LABEL.TXT"));
        TimeSheetPolicyMinMaxHoursPanel minMaxPanel = (TimeSheetPolicyMinMaxHoursPanel) tabPane.getComponentAt(minMaxHoursTabIndex);
        minMaxPanel.setParentFrame(this);

        TimeSheetPolicyPanel policyPanel = (TimeSheetPolicyPanel) tabPane.getComponentAt(tabPane.indexOfTab(ResourceUtil.getValue("KTMG_Resources", "TIME_SHEET_POLICY_LABEL.TXT")));
        policyPanel.setParentFrame(this);

        notificationTabIndex = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "NOTIFICATIONS_LABEL.TXT"));
        TimeSheetPolicyNotificationPanel notificationPanel = (TimeSheetPolicyNotificationPanel) tabPane.getComponentAt(notificationTabIndex);
        notificationPanel.setParentFrame(this);
    }

    protected void setupGui() {
        if (timeSheetPolicy != null) {
            // The label stays empty unless the flag is exactly "Y"; a null policy also leaves it
            // empty.
            if ("Y".equals(timeSheetPolicy.getGlobalPolicyFlag())) {
                globalPolicyTA.setText(" (" + ResourceUtil.getValue("KTMG_Resources", "GLOBAL_TIME_SHEET_POLICY_LABEL.TXT") + " ) ");
            }
        }
    }

    public void customActionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(ACTION_SELECT_PERIOD_TYPE)) {
            // With no selection there is nothing to derive, so the method returns without touching
            // the policy.
            CodeString periodTypeCS = (CodeString) periodTypeCB.getData();
            if (periodTypeCS == null) {
                return;
            }
            try {
                periodTypeDurationCode = timeSheetPolicy.getPeriodTypeDurationCode(SessionManager.serverCon, periodTypeCS.getCodeAsInteger());
                // monthly and semi-monthly periods compute min/max hours by work days
                String minMaxCalcTypeCode;
                // For example, a duration code of "MONTHLY" gives "WORKDAY", while "WEEKLY" or a
                // null code gives "FIXED".
                if ("MONTHLY".equals(periodTypeDurationCode) || "SEMI_MONTHLY".equals(periodTypeDurationCode)) {
                    minMaxCalcTypeCode = "WORKDAY";
                } else {
                    minMaxCalcTypeCode = "FIXED";
                }

                // The policy is written only when the derived type differs from the stored one.
                if (!minMaxCalcTypeCode.equals(timeSheetPolicy.getMinMaxHoursCalcTypeCode())) {
                    timeSheetPolicy.setMinMaxHoursCalcTypeCode(minMaxCalcTypeCode);
                }
                // In percent mode the policy code still changes, but the visible panel stays on
                // the percent view.
                if (!isPercentMode()) {
                    ((TimeSheetPolicyMinMaxHoursPanel) tabPane.getComponent(minMaxHoursTabIndex)).showWeeklyOrMonthlyMinMaxPanel(minMaxCalcTypeCode);
                }
            } catch (Exception e) {
                // Any failure, including the server lookup, is shown to the user; if the lookup
                // itself failed, the cached duration code keeps its previous value.
                CLOptionPane.showMessageDialog(this, e);
            }
        }
    }

    public String getPeriodTypeDurationCode() {
        return periodTypeDurationCode;
    }


    /**
     * Records the mode first, so later period type changes see it, then switches the min/max panel
     * view.
     */
    public void enableMinMaxHoursPercentTab(boolean enabled) {
        setPercentMode(enabled);
        TimeSheetPolicyMinMaxHoursPanel minMaxPanel = (TimeSheetPolicyMinMaxHoursPanel) tabPane.getComponentAt(minMaxHoursTabIndex);
        minMaxPanel.showPercentMinMaxPanel(enabled);
    }

    public void enableDailyFields(boolean enabled) {
        TimeSheetPolicyMinMaxHoursPanel minMaxPanel = (TimeSheetPolicyMinMaxHoursPanel) tabPane.getComponentAt(minMaxHoursTabIndex);
        minMaxPanel.enableDailyFields(enabled);
    }

    /**
     * Disabling the tab also clears the panel's values; enabling it leaves whatever values the
     * panel had.
     */
    public void enableMinMaxHoursTab(boolean enabled) {
        tabPane.setEnabledAt(minMaxHoursTabIndex, enabled);
        if (!enabled) {
            TimeSheetPolicyMinMaxHoursPanel minMaxPanel = (TimeSheetPolicyMinMaxHoursPanel) tabPane.getComponentAt(minMaxHoursTabIndex);
            minMaxPanel.clearValues();
        }
    }

    public boolean isTimeSheetRequired() {
        // Reads the policy tab's check box directly, so the result reflects the screen, not the
        // saved policy.
        TimeSheetPolicyPanel policyPanel = (TimeSheetPolicyPanel) tabPane.getComponentAt(tabPane.indexOfTab(ResourceUtil.getValue("KTMG_Resources", "TIME_SHEET_POLICY_LABEL.TXT")));
        return policyPanel.timeSheetsRequiredCheckBox.isSelected();
    }

    public boolean isMinMaxHoursTabEnabled() {
        return tabPane.isEnabledAt(minMaxHoursTabIndex);
    }

    protected void setupListeners() {
        periodTypeCB.setActionCommand(ACTION_SELECT_PERIOD_TYPE);
        periodTypeCB.addActionListener(this);
    }

    /**
     * Registers every tab that implements StateListener with the state manager, all with the same
     * five-entry state array; other tabs are skipped.
     */
    public void setupOtherStateChildren() throws StateException {
        int tabCount = tabPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            Component tab = tabPane.getComponentAt(i);
            if (tab instanceof StateListener) {
                stateManager.addStateChild((StateListener) tab, new int[]{0, 1, 1, 1, 0});
            }
        }
    }

    public void gather() {
        // Stores the combo's display meaning as periodTypeName before gathering the rest of the
        // components into the same business object.
        CodeString periodType = (CodeString) periodTypeCB.getData();
        boss.getBizObject().setProperty("periodTypeName", periodType.getMeaning());
        componentSet.gather(boss.getBizObject());
    }

    public boolean isMultipleTimeSheetsCheckboxSelected() {
        TimeSheetPolicyPanel policyPanel = (TimeSheetPolicyPanel) tabPane.getComponentAt(tabPane.indexOfTab(ResourceUtil.getValue("KTMG_Resources", "TIME_SHEET_POLICY_LABEL.TXT")));
        return policyPanel.isMultipleTimeSheetsCheckboxSelected();
    }

    public void verifyBeforeSave() throws VetoActionException {
        // When time sheets are required, the check is skipped entirely.
        if (!isTimeSheetRequired()) {
            TimeSheetPolicy timeSheetPolicy = (TimeSheetPolicy) getBizObject();
            TimeSheetPolicyNotificationPanel notificationPanel = (TimeSheetPolicyNotificationPanel) tabPane.getComponentAt(notificationTabIndex);
            List notifications = notificationPanel.getNotifications();
            for (Iterator iter = notifications.iterator(); iter.hasNext();) {
                NotificationCapsule notifCap = (NotificationCapsule) iter.next();
                // Deleted entries are ignored, and the first live on-date notification shows the
                // message and vetoes the save, so an empty list passes.
                if (!notifCap.isDeleted()) {
                    if (notifCap.getNotificationTypeID().equals(DBConstants.TIME_SHEET_NOTIFICATION_ON_DATE)) {
                        CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KTMG_Resources", "TIME_SHEET_NOTIFICATION_CANNOT_BE_SENT_INFO.TXT"));
                        throw new VetoActionException();
                    }
                }
            }
        }
    }

    public boolean isPercentMode() {
        return percentMode;
    }

    public void setPercentMode(boolean percentMode) {
        this.percentMode = percentMode;
    }

    /**
     * Package-private, so callers outside this package cannot switch to the min/max tab.
     */
    void selectMinMaxHoursTab() {
        tabPane.setSelectedIndex(minMaxHoursTabIndex);
    }

}
