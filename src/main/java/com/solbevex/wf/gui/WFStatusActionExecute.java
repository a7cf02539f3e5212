/*
 * Builds and drives a dialog that runs the selected workflow step instances in one of three ways:
 * now, at a scheduled time, or bypassed with a chosen result. The constructor lays out the
 * components. init then picks the default mode from the first selected cell, adds
 * step-authentication fields and fills the mode combo box, so it must run after the constructor.
 * Choosing a combo item flips a card panel. OK authenticates first, then calls one of three
 * do-methods that fill resultCapsule through boss; any validation failure throws
 * VetoCloseException so the dialog stays open. The time field carries the full scheduled
 * timestamp, and date edits are merged into it.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordField;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.client.WFStatusPanelBoss;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JComponent;

/**
 * Selected cells, boss, workflowStepID, resultCapsule, result and visibleResult are inherited from
 * WFStatusActionDialog and are set up by its init.
 */
public class WFStatusActionExecute extends WFStatusActionDialog implements ActionListener {
    /**
     * Preferred dialog size when a parameter panel is shown; getPreferredDialogSize switches
     * between this and the smaller size below.
     */
    private static final Point DIALOG_SIZE_W_PARAMS = new Point(785, 450);

    private static final Point DIALOG_SIZE_WO_PARAMS = new Point(410, 350);

    private static final Point INITIAL_PANEL_SIZE = new Point(375, 375);

    private static final Point COMMENT_PANEL_SIZE = new Point(410, 120);

    private ComponentFactory componentFactory = SessionManager.getComponentFactory();

    /**
     * Action command set on executeComboBox; actionPerformed uses it to tell combo changes apart
     * from events handled by the superclass.
     */
    protected static final String ACTION_SELECT_EXECUTION = "Select Execute";

    /**
     * The three codes below are stored as the CodeString codes of the combo items and compared in
     * ACTION_SELECT_EXECUTION_performed and ACTION_OK_performed.
     */
    protected static final String NOW = "Now";

    protected static final String SCHEDULE = "Schedule";

    protected static final String BYPASS = "Bypass";

    /**
     * Date-only half of the scheduled time; a change here is copied into timeTextField.
     */
    SplitDateTimeField dateTextField;

    /**
     * Time-only display, but its data is the full timestamp that getScheduledTime returns.
     */
    SplitDateTimeField timeTextField;

    CLPanel resultPanel;

    CLTextArea commentTextArea;

    CLLabel resultLabel;

    CLPanel headerPanel;

    CLComboBox executeComboBox;

    CLPanel cardPanel;

    CLPanel nowPanel;

    CLPanel schedulePanel;

    CLLabel dateLabel;

    CLLabel timeLabel;

    CLPanel bypassPanel;

    CLPanel placeholderPanel;
    CLPanel paramHolderPanel;

    CLPanel commentPanel;

    CLLabel commentLabel;
    CLScrollPane cLScrollPane1;

    /**
     * Created at field initialisation, so the constructor can set its GridBagLayout straight away;
     * it holds the header row, the optional authentication row and the comment row.
     */
    CLPanel initialPanel = new CLPanel();

    CLPanel paramHolderTopPanel;
    CLPanel parameterPanel;

    DPContextPacket paramContextPacket;

    /**
     * True while parameterPanel is inside paramHolderPanel; setHasParameters reads the old value
     * before overwriting it, to know whether a panel must be removed.
     */
    protected boolean hasParameters;

    /**
     * Context value the current parameterPanel was built for, or null when none is built; it is
     * also passed to initParameters.
     */
    protected Integer alreadySetupForContextValue;

    /**
     * Set once the schedule fields hold a start time, either the stored scheduled time or the
     * database time, so picking Schedule again does not overwrite the user's edits.
     */
    protected boolean alreadyInitScheduledTimeToCurrent;

    protected Point sizeWithoutParams;

    protected Point sizeWithParams;

    /**
     * Database time used as the lower bound in getScheduledTime; it is read when the schedule
     * fields are seeded, not when OK is pressed.
     */
    protected Timestamp currentDT;

    CLPanel stepAuthOuterPanel;

    CLPanel stepAuthRequiredPanel;

    CLLabel stepAuthUsernameLabel;

    CLTextField stepAuthUsernameField;

    CLPasswordField stepAuthPasswordField;

    CLLabel stepAuthPasswordLabel;

    CLLayout stepAuthLayout;

    /**
     * Date text field that keeps the dialog's two schedule fields in step through the outer
     * reference: the date field pushes its day into the time field's timestamp, and the time field
     * takes its day from the date field.
     */
    static class SplitDateTimeField extends CLDateTextField {

        private final WFStatusActionExecute outer;

        SplitDateTimeField(WFStatusActionExecute outer) {
            this.outer = outer;
        }

        @Override
        public void setDateText(Timestamp aTimestamp) {
            // The merge only runs for a parsable date typed into the date field; an invalid entry
            // or a change to the time field leaves the time field untouched.
            super.setDateText(aTimestamp);
            if (isValidDate()) {
                if (equals(outer.dateTextField)) {
                    dateTextField_changed();
                }
            }
        }

        /**
         * The date argument is ignored. For the time field the stored timestamp becomes midnight
         * of the date field's current day, so only the day comes from the date field.
         */
        protected void setDate(Date date) {
            Date correctDay = null;
            try {
                if (equals(outer.timeTextField)) {
                    correctDay = new Date(((Date) outer.dateTextField.getData()).getTime());
                }
            } catch (Exception e) {
                // Any failure reading the date field, including a null value hitting the cast,
                // falls back to today's day.
                correctDay = new Date();
            }
            theTimestamp = new Timestamp(correctDay.getYear(), correctDay.getMonth(), correctDay.getDate(), 0, 0, 0, 0);
        }

        /**
         * Keeps the date field's day and copies hours, minutes and seconds from the time field,
         * then stores the result back in the time field. Example: time field at 14:30:00 and a new
         * day typed in the date field gives that new day at 14:30:00.
         */
        protected void dateTextField_changed() {
            Date time = null;
            try {
                time = new Date(((Date) outer.timeTextField.getData()).getTime());
            } catch (Exception e) {
                // No usable time yet (for example null data), so there is nothing to merge.
                return;
            }
            if (time == null) {
                return;
            }
            Date date = (Date) outer.dateTextField.getData();
            // The hour, minute and second setters act on the object returned by getData, then a
            // new Timestamp is built from it.
            if (date != null) {
                date.setHours(time.getHours());
                date.setMinutes(time.getMinutes());
                date.setSeconds(time.getSeconds());
                outer.timeTextField.setData(new Timestamp(date.getTime()));
            }
        }
    }

    /**
     * Expects a non-empty cell array, because initScheduledTime reads element 0; boss must be set
     * by super.init before the later steps use it.
     */
    public void init(CellObject[] instanceStepsToActOn, WFStatusPanelBoss boss, String stepName, int stepNum) {

        super.init(instanceStepsToActOn, boss, stepName, stepNum);
        // Runs before the combo items exist, so the mode chosen here depends on how CLComboBox
        // treats setData on an empty list.
        initScheduledTime();
        setupResultComponent();
        // Adds the authentication row to initialPanel at grid row 1, between the header and the
        // comment rows placed by the constructor.
        setupStepAuthComponents();

        // Bypass is only offered unless restricted to managers and the user lacks the bypass right for the source type
        if ((SessionManager.getExistingServerSettings().getRestrictBypassExecutionToManagers()
                && ((boss.getWorkflowSource().getWorkflowSourceType().equals("CR") && !SessionManager
                        .canUserUnlock(1025)) || (boss.getWorkflowSource().getWorkflowSourceType().equals(
                        "IR") && !SessionManager.canUserUnlock(1045)) || (boss
                        .getWorkflowSource().getWorkflowSourceType().equals("DIST") && !SessionManager
                        .canUserUnlock(1108))))) {
            // Restricted case: only Now and Schedule are listed. Source types other than CR, IR
            // and DIST never take this branch.
            executeComboBox.setComboBoxCodeStringItems(new CodeString[] {
                    new CodeString(ResourceUtil.getValue("KWFL_Resources", "EXECUTE_NOW_CB_ITEM.TXT"), NOW),
                    new CodeString(ResourceUtil.getValue("KWFL_Resources", "SCHEDULE_EXECUTION_CB_ITEM.TXT"), SCHEDULE) });
        } else {
            // All three modes, including Bypass, are listed.
            executeComboBox.setComboBoxCodeStringItems(new CodeString[] {
                    new CodeString(ResourceUtil.getValue("KWFL_Resources", "EXECUTE_NOW_CB_ITEM.TXT"), NOW),
                    new CodeString(ResourceUtil.getValue("KWFL_Resources", "SCHEDULE_EXECUTION_CB_ITEM.TXT"), SCHEDULE),
                    new CodeString(ResourceUtil.getValue("KWFL_Resources", "BYPASS_EXECUTION_CB_ITEM.TXT"), BYPASS) });
        }
        // Called with a null event to show the card that matches the current combo selection right
        // after the items are set.
        ACTION_SELECT_EXECUTION_performed(null);
    }

    /**
     * Always builds both labels and both fields, but only adds those that the authentication type
     * asks for; authenticateStepSecurityInfo later reads them from stepAuthRequiredPanel.
     */
    protected void setupStepAuthComponents() {

        stepAuthOuterPanel = new CLPanel();
        stepAuthOuterPanel.setLayout(new BorderLayout());
        // The required header label sits north and the bevelled field grid south inside the outer
        // panel.
        CLLabel authReqLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_AUTHENTICATION_TYPE.TXT")
                + ":");
        authReqLabel.setCLFont(2);
        authReqLabel.setRequired(true);
        stepAuthOuterPanel.add(BorderLayout.NORTH, authReqLabel);
        stepAuthRequiredPanel = new CLPanel();
        stepAuthRequiredPanel.setBevelStyle(4);
        stepAuthLayout = new CLLayout(stepAuthRequiredPanel);
        stepAuthLayout.setExpandToFill(true);
        stepAuthOuterPanel.add(BorderLayout.SOUTH, stepAuthRequiredPanel);
        stepAuthUsernameLabel = componentFactory.getLabel();
        String logonMethod = null;
        try {
            // A RemoteException is ignored, leaving logonMethod null, which selects the user-name
            // label below.
            logonMethod = SessionManager.getServerSettings().getLogonMethod();
        } catch (RemoteException e) {
        }
        // Get label messages based on the Login Settings.
        boolean logonMethodLogonId = "LOGON_ID".equals(logonMethod);
        String userLabel = "";
        if (logonMethodLogonId) {
            userLabel = ResourceUtil.getValue("KWFL_Resources", "STEP_AUTHENTICATION_LOGON_ID.TXT");
        } else {
            userLabel = ResourceUtil.getValue("KWFL_Resources", "STEP_AUTHENTICATION_USER_NAME.TXT");
        }
        userLabel = userLabel + ":";
        stepAuthUsernameLabel.setText(userLabel);
        stepAuthUsernameLabel.setRequired(true);

        stepAuthUsernameField = componentFactory.getTextField();
        stepAuthUsernameField.setRequired(true);
        stepAuthUsernameLabel.setLabelFor(stepAuthUsernameField);

        stepAuthPasswordLabel = componentFactory.getLabel();
        stepAuthPasswordLabel.setText(ResourceUtil.getValue("KWFL_Resources", "STEP_AUTHENTICATION_PASSWORD.TXT") + ":");
        stepAuthPasswordLabel.setRequired(true);
        // Created directly rather than through componentFactory, unlike the other fields here.
        stepAuthPasswordField = new CLPasswordField();
        stepAuthPasswordLabel.setLabelFor(stepAuthPasswordField);

        // Code 2 adds the user-name row and the password row, code 1 adds the password row only,
        // and 0 adds nothing. Any other non-zero code still adds the outer panel, but with no
        // fields.
        int authTypeCode = getAuthTypeCode(this, boss);
        // 0 means no authentication, so no components are added
        if (authTypeCode != 0) {
            if (authTypeCode == 2) {
                // User-name label in column 1 and field in column 2 of row 1; the field has weight
                // 100, so it takes the spare width.
                stepAuthLayout.add(stepAuthUsernameLabel, 1, 1, 1, 1, 0.0D, 1.0D, 104,
                        119, new Insets(6, 0, 6, 0));
                stepAuthLayout.add(stepAuthUsernameField, 2, 1, 1, 1, 100D, 1.0D, 104,
                        101);
            }
            if (authTypeCode == 1 || authTypeCode == 2) {
                // Password row at grid row 2, directly below the optional user-name row.
                stepAuthLayout.add(stepAuthPasswordLabel, 1, 2, 1, 1, 0.0D, 1.0D, 104, 119,
                        new Insets(6, 0, 6, 0));
                stepAuthLayout.add(stepAuthPasswordField, 2, 2, 1, 1, 100D, 1.0D, 104,
                        101);
            }
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.weightx = 1;
            gbc.weighty = 1;
            gbc.gridx = 0;
            // Row 1 of initialPanel is left free by the constructor, which moves the comment panel
            // to row 2.
            gbc.gridy = 1;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) initialPanel.getLayout()).setConstraints(stepAuthOuterPanel, gbc);
            initialPanel.add(stepAuthOuterPanel);
        }
    }

    /**
     * Shows or hides the parameter area and rebuilds parameterPanel only when contextValue differs
     * from the one it was last built for. Example: (true, 5) builds a panel; (true, 5) again
     * changes nothing; (true, 6) removes it and builds a new one; (false, any) removes it and
     * clears the key, so a later (true, 5) rebuilds.
     */
    public void setHasParameters(boolean hasParameters, Integer contextValue) throws AppException, RemoteException {
        if (hasParameters) {
            paramHolderPanel.setVisible(true);
            paramHolderTopPanel.setVisible(true);
            // contextValue must be non-null on this path, because a changed key is turned into a
            // string just below.
            if (alreadySetupForContextValue == null || !alreadySetupForContextValue.equals(contextValue)) {
                if (this.hasParameters) { // the earlier panel is still in the placeholder
                    paramHolderPanel.remove(parameterPanel);
                }
                // For context value 6 the RELEASE_CODE parameter is marked required when boss
                // reports the flag Y for this step.
                if (contextValue.toString().equals("6")) {
                    // The flag must be non-null, since it is compared with required.equals.
                    String required = boss.getReleaseIsRequiredFlag(workflowStepID);
                    parameterPanel = new WFStatusActionParam(contextValue, boss);
                    if (required.equals("Y")) {
                        ((WFStatusActionParam) parameterPanel).paramDP.setParameterRequired("RELEASE_CODE", true); // required
                    }
                } else {
                    parameterPanel = new WFStatusActionParam(contextValue, boss);
                }
                // The new panel is added to paramHolderPanel, replacing any earlier one.
                { // add the panel to the placeholder panel
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.weightx = 1;
                    gbc.weighty = 10;
                    gbc.gridx = 1;
                    // Grid row 2 inside paramHolderPanel, spanning the rest of the row and filling
                    // both ways.
                    gbc.gridy = 2;
                    gbc.anchor = GridBagConstraints.CENTER;
                    gbc.fill = GridBagConstraints.BOTH;
                    gbc.gridwidth = GridBagConstraints.REMAINDER;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    ((GridBagLayout) paramHolderPanel.getLayout()).setConstraints(parameterPanel, gbc);
                    paramHolderPanel.add(parameterPanel);
                }
                // Stored only after the panel is added, so a failure while building leaves the old
                // key.
                alreadySetupForContextValue = contextValue;
            }
        } else {
            if (this.hasParameters) { // if it was true...
                paramHolderPanel.remove(parameterPanel);
                // Clearing the key forces the next true call to build a fresh panel, even for the
                // same context value.
                alreadySetupForContextValue = null;
            }
            paramHolderPanel.setVisible(false);
            paramHolderTopPanel.setVisible(false);
        }
        // Written last because the branches above rely on the previous value.
        this.hasParameters = hasParameters;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Any other command, the dialog's buttons included, is passed to WFStatusActionDialog.
        if (event.getActionCommand().equals(ACTION_SELECT_EXECUTION)) {
            ACTION_SELECT_EXECUTION_performed(event);
        } else {
            super.actionPerformed(event);
        }
    }

    protected void ACTION_SELECT_EXECUTION_performed(ActionEvent ev) {
        // A null selection leaves the current card showing.
        CodeString data = (CodeString) executeComboBox.getData();
        if (data != null) {
            String selected = (String) data.getCode();
            if (selected.equals(NOW)) {
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, "nowPanel");
            } else if (selected.equals(SCHEDULE)) {
                // Seeds the schedule fields from the database time the first time Schedule is
                // picked, before the card becomes visible.
                initScheduledTimeToCurrent();
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, "schedulePanel");
            } else {// here would mean BYPASS is chosen
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, "bypassPanel");
                // Any code other than NOW or SCHEDULE lands here; the result component is set up
                // again each time this card is shown.
                setupResultComponent();
            }
        }
    }

    /**
     * The order matters: the step credentials are checked before any capsule is built, and the
     * dialog hides only if the chosen do-method returns normally.
     */
    protected void ACTION_OK_performed(ActionEvent ev) {
        try {
            authenticateStepSecurityInfo(stepAuthRequiredPanel);
            String selected = (String) ((CodeString) executeComboBox.getData()).getCode();
            if (selected.equals(NOW)) {
                doExecuteNow();
            } else if (selected.equals(SCHEDULE)) {
                doScheduleExecute();
            } else { // here would mean BYPASS is chosen
                doBypassExecute();
            }

            this.setVisible(false);
        } catch (VetoCloseException e) {
        } catch (AppException e) {
            // An AppException, from authentication or a do-method, is shown and the dialog stays
            // open.
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Fills resultCapsule with an immediate execute event for the step transactions of all
     * selected cells, plus the parameters when a parameter panel is shown.
     */
    protected void doExecuteNow() throws VetoCloseException {

        try {
            // Refuses to run when boss reports the step's data as not enabled; the user sees the
            // message and the dialog stays open.
            if (!boss.areStepDataEnabled(this.workflowStepID)) {
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_DISABLED_ENVIRONMENTS").getMessage());
                throw new VetoCloseException();
            }
            String comments = getComments();
            resultCapsule = boss.createDefaultEngineEventPseudoCapsule();
            resultCapsule.initExecutionExecuteEvent(boss.getStepTransactionsForCellsInString(instanceStepsToActOn), workflowStepID,
                    comments);
            if (hasParameters) {
                // Uses the context value the parameter panel was built for, keeping the parameters
                // and their context in step.
                resultCapsule.initParameters(alreadySetupForContextValue, getParameters());
            }
        } catch (InvalidDataException e) {
            // Input errors are silent here; the focus stays in the dialog.
            throw new VetoCloseException(); // don't need to pop an error message
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
            throw new VetoCloseException();
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
            throw new VetoCloseException();
        }
    }

    /**
     * Like doExecuteNow, but the event also carries the scheduled timestamp and the workflow
     * source priority.
     */
    protected void doScheduleExecute() throws VetoCloseException {

        try {
            if (!boss.areStepDataEnabled(this.workflowStepID)) {
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_DISABLED_ENVIRONMENTS").getMessage());
                throw new VetoCloseException();
            }
            // Read before the comments. When the time is not later than currentDT,
            // getScheduledTime has already shown its own message, so the catch below stays silent.
            Timestamp scheduledTime = getScheduledTime();
            String comments = getComments();
            resultCapsule = boss.createDefaultEngineEventPseudoCapsule();
            resultCapsule.initExecutionScheduleEvent(boss.getStepTransactionsForCellsInString(instanceStepsToActOn), workflowStepID,
                    comments, scheduledTime, boss.getWorkflowSource().getWorkflowSourcePriority());
            if (hasParameters) {

                resultCapsule.initParameters(alreadySetupForContextValue, getParameters());
            }
        } catch (InvalidDataException e) {
            throw new VetoCloseException(); // don't need to pop an error message
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
            throw new VetoCloseException();
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
            throw new VetoCloseException();
        }
    }

    /**
     * Builds a result-override event from the chosen result. There is no step-data-enabled check
     * and no RemoteException handling on this path.
     */
    protected void doBypassExecute() throws VetoCloseException {

        try {
            // Fills the inherited result and visibleResult fields from the result component, or
            // throws InvalidDataException.
            getResultValues();
            String comments = getComments();
            resultCapsule = boss.createDefaultEngineEventPseudoCapsule();
            resultCapsule.initResultOverrideEvent(boss.getStepTransactionsForCellsInString(instanceStepsToActOn), workflowStepID,
                    result, visibleResult, comments);
        } catch (InvalidDataException e) {
            ((JComponent) resultComponent).requestFocus();
            throw new VetoCloseException(); // don't need to pop an error message
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
            throw new VetoCloseException();
        }
    }

    /**
     * The first selected cell decides the default. A step that is already SCHEDULED opens on
     * schedule with its stored time. Anything else opens on now and allows the time to be seeded
     * later. In the SCHEDULED case currentDT is read from the database and the stored time is kept.
     */
    protected void initScheduledTime() {
        InstanceStepStatusCapsule statusCapsule = boss.getStatusCapsuleForCell(instanceStepsToActOn[0]);// use the first
        // cell for default
        // init scheduled
        // time
        if ("SCHEDULED".equals(statusCapsule.getStatus())) {
            // already scheduled.
            Timestamp t = statusCapsule.getScheduledDateTime();
            // Both fields get the same timestamp: the date field shows its day and the time field
            // keeps the full value.
            dateTextField.setData(t);
            timeTextField.setData(t);
            try {
                // If this call fails, the flag stays false, so picking Schedule later reseeds both
                // fields with the current database time and replaces the stored time.
                currentDT = SessionManager.wfPlugin.getDatabaseTime();
                alreadyInitScheduledTimeToCurrent = true; // keep the stored scheduled time
            } catch (AppException e) {
                CLOptionPane.showMessageDialog(this, e);
            } catch (RemoteException e) {
                CLOptionPane.showMessageDialog(this, e);
            }
            // Defaults the combo to Schedule, so init's refresh shows the schedule card.
            executeComboBox.setData(SCHEDULE); // set default display setting to be scheduled
        } else {
            alreadyInitScheduledTimeToCurrent = false;
            executeComboBox.setData(NOW); // set default display setting to be performed to be executed immediately
        }
    }

    /**
     * Runs on every Schedule selection but does its work once, as the flag guards it; a failed
     * database call leaves the flag false, so the next selection tries again.
     */
    protected void initScheduledTimeToCurrent() {
        if (!alreadyInitScheduledTimeToCurrent) {
            try {
                // Re-selects Schedule in the combo before the time is looked up.
                executeComboBox.setData(SCHEDULE); // set default display setting to be scheduled
                // find the time now.
                currentDT = SessionManager.wfPlugin.getDatabaseTime();
                // Sets the date before the time, so the time field ends with the full current
                // timestamp even if the date field's merge runs.
                dateTextField.setData(currentDT);
                timeTextField.setData(currentDT);
                alreadyInitScheduledTimeToCurrent = true; // time has been set, don't reset it again
            } catch (AppException e) {
                CLOptionPane.showMessageDialog(this, e);
            } catch (RemoteException e) {
                CLOptionPane.showMessageDialog(this, e);
            }
        }
    }

    /**
     * Both fields must pass their own validation (both are required) before the time is compared.
     */
    protected Timestamp getScheduledTime() throws InvalidDataException {
        try {
            dateTextField.validateData();
            timeTextField.validateData();
        } catch (InvalidDataException e) {
            // Rethrown unchanged; the field validation is expected to report its own problem.
            throw e;
        }
        try {
            Timestamp finalTime = (Timestamp) timeTextField.getData();
            // Strictly later than currentDT, which was captured when the fields were seeded.
            // Example: with currentDT at 10:00:00, a chosen 10:00:00 is rejected and 10:00:01 is
            // accepted.
            if (!finalTime.after(currentDT)) {
                // invalid time selected
                throw new InvalidDataException(null);
            }
            return finalTime;
        } catch (InvalidDataException e) {
            // The message is shown here and the same exception is rethrown to the do-method, which
            // vetoes without another message.
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_SCHEDULED_DATE_MUST_BE_AFTER_SYS_DATE").getMessage());
            throw e;
        }
    }

    protected CodeString[] getParameters() throws InvalidDataException {
        // Only a parameterPanel that is a WFStatusExecutionParam yields parameters; in every other
        // case, null included, the result is null.
        if (parameterPanel != null && parameterPanel instanceof WFStatusExecutionParam) {
            return ((WFStatusExecutionParam) parameterPanel).getParameters();
        } else {
            return null;
        }
    }

    // Layout initializer
    public WFStatusActionExecute() {

        // initialPanel rows: header at 0, authentication at 1 (added by init) and comments at 2.
        GridBagLayout gridBag = new GridBagLayout();
        initialPanel.setLayout(gridBag);

        paramHolderTopPanel = new CLPanel();
        gridBag = new GridBagLayout();
        paramHolderTopPanel.setLayout(gridBag);

        // Top part with select execution combo box
        headerPanel = new CLPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        headerPanel.setLayout(gridBagLayout);
        headerPanel.setBounds(0, 0, 20, 40);

        // Sits left in the header row with no fill; the card panel takes the remaining width.
        executeComboBox = componentFactory.getComboBox();
        executeComboBox.setActionCommand(ACTION_SELECT_EXECUTION);
        executeComboBox.setCLBackground(0);
        executeComboBox.setBounds(0, 0, 130, 40);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) headerPanel.getLayout()).setConstraints(executeComboBox, gbc);
        headerPanel.add(executeComboBox);

        cardPanel = new CLPanel();
        cardPanel.setBevelStyle(1);
        // The card names added below must match the names shown in
        // ACTION_SELECT_EXECUTION_performed.
        cardPanel.setLayout(new CardLayout(0, 0));
        cardPanel.setBounds(0, 0, 280, 55);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) headerPanel.getLayout()).setConstraints(cardPanel, gbc);
        headerPanel.add(cardPanel);

        // Empty card: running now needs no extra input.
        nowPanel = new CLPanel();
        nowPanel.setCLBackground(3);
        nowPanel.setVisible(true);
        nowPanel.setBounds(0, 0, 280, 55);
        cardPanel.add("nowPanel", nowPanel);
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, "nowPanel");

        schedulePanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        schedulePanel.setLayout(gridBagLayout);
        schedulePanel.setVisible(false);
        schedulePanel.setBounds(0, 0, 280, 55);
        cardPanel.add("schedulePanel", schedulePanel);

        dateLabel = componentFactory.getLabel();
        dateLabel.setComponentID("CrAeDatelabel");
        dateLabel.setBounds(0, 0, 20, 40);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) schedulePanel.getLayout()).setConstraints(dateLabel, gbc);
        schedulePanel.add(dateLabel);

        // Each field gets this dialog as its outer reference, so the merge logic can find the
        // other field.
        dateTextField = new SplitDateTimeField(this);
        dateTextField.setBounds(0, 0, 120, 40);
        gbc = new GridBagConstraints();
        // REMAINDER ends the grid row, so the time label and field start a second row under the
        // date.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) schedulePanel.getLayout()).setConstraints(dateTextField, gbc);
        schedulePanel.add(dateTextField);

        timeLabel = componentFactory.getLabel();
        timeLabel.setComponentID("CrAeTimelabel");
        timeLabel.setBounds(0, 0, 20, 40);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) schedulePanel.getLayout()).setConstraints(timeLabel, gbc);
        schedulePanel.add(timeLabel);

        timeTextField = new SplitDateTimeField(this);
        timeTextField.setBounds(0, 0, 120, 40);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) schedulePanel.getLayout()).setConstraints(timeTextField, gbc);
        schedulePanel.add(timeTextField);

        // Bypass card; resultPanel is set to it at the end, so getResultPanel returns this card.
        bypassPanel = new CLPanel();
        bypassPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        bypassPanel.setVisible(false);
        bypassPanel.setBounds(0, 0, 280, 55);
        cardPanel.add("bypassPanel", bypassPanel);

        resultLabel = componentFactory.getLabel();
        resultLabel.setComponentID("CrAeResultlabel");
        resultLabel.setBounds(0, 0, 20, 40);
        bypassPanel.add(resultLabel);

        // Panel to place parameters inside of
        placeholderPanel = new CLPanel();
        placeholderPanel.setLayout(new BorderLayout());

        // Receives parameterPanel at grid row 2 in setHasParameters.
        paramHolderPanel = new CLPanel();
        paramHolderPanel.setLayout(new GridBagLayout());
        paramHolderPanel.setBevelStyle(3);

        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) initialPanel.getLayout()).setConstraints(headerPanel, gbc);
        initialPanel.add(headerPanel);

        commentPanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        commentPanel.setLayout(gridBagLayout);
        commentPanel.setBounds(0, 0, 20, 40);
        commentPanel.setBevelStyle(3);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        // These constraints are replaced at the later setConstraints call for commentPanel, which
        // moves it to row 2 with horizontal fill.
        gbc.weighty = 10;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) initialPanel.getLayout()).setConstraints(commentPanel, gbc);
        // Fixes the comment area at 410 by 120 preferred size.
        commentPanel.setPreferredSize(new Dimension(COMMENT_PANEL_SIZE.x, COMMENT_PANEL_SIZE.y));
        commentLabel = componentFactory.getLabel();
        commentLabel.setText(ResourceUtil.getValue("KWFL_Resources", "NOTES_PROMPT.TXT"));
        commentLabel.setComponentID("CrAeCommentlabel");
        commentLabel.setBounds(0, 0, 20, 40);
        gbc = new GridBagConstraints();
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) commentPanel.getLayout()).setConstraints(commentLabel, gbc);
        commentPanel.add(commentLabel);
        cLScrollPane1 = new CLScrollPane();
        cLScrollPane1.setOpaque(true);
        cLScrollPane1.setBounds(0, 0, 20, 40);
        gbc = new GridBagConstraints();
        // The scroll pane ends the row and takes the remaining space beside the label.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 10;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) commentPanel.getLayout()).setConstraints(cLScrollPane1, gbc);
        commentPanel.add(cLScrollPane1);
        commentTextArea = componentFactory.getTextArea();
        // Wraps at word boundaries, so long notes grow vertically inside the scroll pane.
        commentTextArea.setLineWrap(true);
        commentTextArea.setWrapStyleWord(true);
        commentTextArea.setBounds(0, 0, 20, 40);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 10;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) commentPanel.getLayout()).setConstraints(commentTextArea, gbc);
        // The text area is placed in the scroll pane's viewport, not directly in commentPanel.
        cLScrollPane1.getViewport().add(commentTextArea);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 0;
        // Final position of the comment row: row 2, leaving row 1 for the authentication panel.
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(5, 0, 5, 0);
        ((GridBagLayout) initialPanel.getLayout()).setConstraints(commentPanel, gbc);
        initialPanel.add(commentPanel);
        // Added with the constraint name Center; the parameter area is added below with South.
        add("Center", initialPanel);

        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 10;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) paramHolderTopPanel.getLayout()).setConstraints(paramHolderPanel, gbc);
        paramHolderTopPanel.add(paramHolderPanel);
        add("South", paramHolderTopPanel);

        // Starting state: no parameter panel and no context key, matching an empty
        // paramHolderPanel.
        hasParameters = false;
        alreadySetupForContextValue = null;

        // The date field shows only the date, and the time field shows only the time.
        dateTextField.setShowTime(false);
        timeTextField.setShowTime(true);
        timeTextField.setShowDate(false);
        dateLabel.setText(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_DATE_PROMPT.TXT"));
        timeLabel.setText(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_TIME_PROMPT.TXT"));
        resultLabel.setText(ResourceUtil.getValue("KWFL_Resources", "EXECUTION_RESULT_PROMPT.TXT"));
        dateTextField.setRequired(true);
        timeTextField.setRequired(true);
        dateTextField.setDateFormat(1);
        timeTextField.setTimeFormat(1);
        // Registered after every card and field exists, because the handler touches them.
        executeComboBox.addActionListener(this);
        // Alias of bypassPanel returned by getResultPanel.
        resultPanel = bypassPanel;

    }

    protected String buildTitle() {
        // Appends the formatted action name to the title built by the superclass.
        StringBuffer sb = new StringBuffer(super.buildTitle());
        sb.append(MessageFormatter.formatMessage(ResourceUtil.getValue("KWFL_Resources", "DASH_ACTION_NAME_STRING.TXT"),
                new String[] { "" + getActionName() }));
        return sb.toString();
    }

    protected CLPanel getResultPanel() {
        return resultPanel;
    }

    protected CLTextArea getCommentTextArea() {
        return commentTextArea;
    }

    protected CLLabel getResultLabel() {
        return resultLabel;
    }

    protected Point getPreferredDialogSize() {
        // Example: with a parameter panel shown the preferred size is 785 by 450, otherwise 410 by
        // 350.
        return hasParameters ? DIALOG_SIZE_W_PARAMS : DIALOG_SIZE_WO_PARAMS;
    }

    protected CLPanel getPlaceholderPanel() {
        return placeholderPanel;
    }

    protected Point getInitialPanelSize() {
        // Always 375 by 375, whichever mode is chosen.
        return INITIAL_PANEL_SIZE;
    }

}
