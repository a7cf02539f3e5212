/*
 * Builds and drives a workflow dialog in which the user either records an approval decision now or
 * delegates it to another user, for a set of instance steps. The constructor assembles the layout:
 * a header with a combo box and a card panel that swaps between a result area and a delegate-to
 * field, plus a comments area. The inherited init is called afterwards. It loads the combo items
 * from the step's approval method code, adds user name and password rows by authentication type,
 * and sets up the result component. On OK the step authentication runs first, then either a vote
 * event or a delegate event is built into resultCapsule, and the dialog hides only if nothing
 * vetoed.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordField;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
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

import javax.swing.JComponent;

public class WFStatusActionApproval extends WFStatusActionDialog implements ActionListener {

	/**
	 * Runs after construction and fills in the parts that depend on the step being acted on. The
	 * header, card panel and comments area already exist here, and only the combo items, labels
	 * and authentication rows are set.
	 */
	public void init(CellObject[] instanceStepsToActOn, WFStatusPanelBoss boss, String stepName, int stepNum) {
		super.init(instanceStepsToActOn, boss, stepName, stepNum);

		// Sets the combo data to the Now code before the item list below is loaded.
		approveComboBox.setData("Now");

		String approvalMethod = null;
		String approvalMethodCode = null;

		// A non-null uniqueStepID takes precedence over stepNum. doApproveNow and
		// doDelegateApprove repeat this same branch, so they must pick the step the same way.
		if (uniqueStepID == null) {
			approvalMethod = boss.getApprovalMethodForStep(stepNum);
			approvalMethodCode = boss.getApprovalMethodCodeForStep(stepNum);
		} else {
			approvalMethod = boss.getApprovalMethodForUniqueStepID(uniqueStepID);
			approvalMethodCode = boss.getApprovalMethodCodeForUniqueStepID(uniqueStepID);
		}

		// Because the method is concatenated with an empty string, a null approval method renders
		// as the text "null" rather than failing.
		approvalsRequiredLabel.setText(MessageFormatter.formatMessage(ResourceUtil.getValue("KWFL_Resources",
			"DECISION_REQUIRED_METHOD_LABEL.TXT"), new String[] { "" + approvalMethod }));

		// Only the code "ONE" limits the choice to deciding now. Any other code, including null,
		// also offers Delegate.
		if ("ONE".equals(approvalMethodCode))

			approveComboBox.setComboBoxCodeStringItems(new CodeString[] { new CodeString(ResourceUtil.getValue(
				"KWFL_Resources", "DECIDE_NOW_CB_ITEM.TXT"), "Now"), });

		else

			approveComboBox.setComboBoxCodeStringItems(new CodeString[] {
					new CodeString(ResourceUtil.getValue("KWFL_Resources", "DECIDE_NOW_CB_ITEM.TXT"), "Now"),
					new CodeString(ResourceUtil.getValue("KWFL_Resources", "DELEGATE_DECISION_CB_ITEM.TXT"), "Delegate"), });
		// Code 0 means no authentication rows, 1 means a password row only, and 2 means both user
		// name and password rows.
		int authTypeCode = getAuthTypeCode(this, boss);

		// 0: no authentication, 1: password only, 2: user name and password
		if (authTypeCode != 0) {
			// The user name row sits at grid row 1 and the password row at row 2 of the auth
			// panel. For example, code 1 skips this block, so only the password row is added.
			if (authTypeCode == 2) {
				stepAuthLayout.add(stepAuthUsernameLabel, 1, 1, 1, 1, 0, 1.0, 104,
					119, new Insets(7, 0, 7, 0));
				stepAuthLayout.add(stepAuthUsernameField, 2, 1, 1, 1, 100.0, 1.0, 104,
					101);
			}

			if ((authTypeCode == 1)
					|| (authTypeCode == 2)) {
				stepAuthLayout.add(stepAuthPasswordLabel, 1, 2, 1, 1, 0, 1.0, 104,
					119, new Insets(7, 0, 7, 0));
				stepAuthLayout.add(stepAuthPasswordField, 2, 2, 1, 1, 100.0, 1.0, 104,
					101);

			}
			// InitialPanel
			initialPanelLayout.add(stepAuthOuterPanel, 1, 2, 1, 1, 1.0, 1.0, 104,
				119);
		}

		// End of Approval Vote Specific Data

		delegateToAutoCompTF.setText("");

		// Runs after the combo and authentication rows are in place.
		setupResultComponent();
	}

	/**
	 * The field initializers for componentFactory, initialPanel and initialPanelLayout run before
	 * this body, so they are ready to use here.
	 */
	public WFStatusActionApproval() {
		headerPanel = new CLPanel();
		headerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		headerPanel.setBounds(4, 4, 787, 61);

		approveComboBox = componentFactory.getComboBox();
		approveComboBox.setActionCommand(ACTION_SELECT_APPROVAL);
		approveComboBox.setCLBackground(0);
		approveComboBox.setBounds(248, 17, 130, 27);
		headerPanel.add(approveComboBox);

		cardPanel = new CLPanel();
		cardPanel.setBevelStyle(1);
		cardPanel.setLayout(new CardLayout(0, 0));
		cardPanel.setBounds(383, 9, 240, 43);
		headerPanel.add(cardPanel);

		nowPanel = new CLPanel();
		nowPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		nowPanel.setBounds(5, 5, 240, 43);
		cardPanel.add("nowPanel", nowPanel);
		((CardLayout) cardPanel.getLayout()).show(cardPanel, "nowPanel"); // Initial Setting
		// The result label goes in nowPanel, which is later returned through getResultPanel.
		resultLabel = componentFactory.getLabel();
		resultLabel.setText(ResourceUtil.getValue("KNTA_Resources", "RESULT_PROMPT.TXT"));
		resultLabel.setRequired(true);
		resultLabel.setComponentID("CrAaResultlabel");
		resultLabel.setBounds(83, 9, 74, 15);
		nowPanel.add(resultLabel);

		delegatePanel = new CLPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		delegatePanel.setLayout(gridBagLayout);
		// Starts hidden. CardLayout decides visibility once this card is shown.
		delegatePanel.setVisible(false);
		delegatePanel.setBounds(0, 0, 240, 33);
		cardPanel.add("delegatePanel", delegatePanel);

		delegateToLabel = componentFactory.getLabel();
		delegateToLabel.setText(ResourceUtil.getValue("KWFL_Resources", "DELEGATE_TO_PROMPT.TXT"));
		delegateToLabel.setComponentID("CrAaDelegatelabel");
		delegateToLabel.setBounds(0, 0, 20, 15);
		// The label is anchored east with weight 1. The field below takes the rest of the row with
		// weight 10, so most of the extra width goes to the field.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(3, 3, 0, 0);
		((GridBagLayout) delegatePanel.getLayout()).setConstraints(delegateToLabel, gbc);
		delegatePanel.add(delegateToLabel);

		delegateToAutoCompTF = componentFactory.getUserAutoCompTextField();
		delegateToAutoCompTF.setBounds(0, 0, 500, 15);
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 10.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 3, 0, 3);
		((GridBagLayout) delegatePanel.getLayout()).setConstraints(delegateToAutoCompTF, gbc);
		delegatePanel.add(delegateToAutoCompTF);

		placeholderPanel = new CLPanel();
		placeholderPanel.setLayout(new BorderLayout(0, 0));

		bevelLoweredPanel = new CLPanel();
		bevelLoweredPanel.setBevelStyle(3);
		bevelLoweredPanel.setLayout(new BorderLayout(0, 0));

		// The header occupies row 1. Row 2 is filled by init only when authentication is required.
		initialPanelLayout.add(headerPanel, 1, 1, 1, 1, 1.0, 1.0, 104,
			119);

		stepAuthOuterPanel = new CLPanel();
		stepAuthOuterPanel.setLayout(new BorderLayout(0, 0));

		CLLabel authReqLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources",
			"WORKFLOW_STEP_AUTHENTICATION_TYPE.TXT") + ":");
		authReqLabel.setCLFont(2);
		authReqLabel.setRequired(true);
		stepAuthOuterPanel.add(BorderLayout.NORTH, authReqLabel);

		stepAuthRequiredPanel = new CLPanel();
		stepAuthRequiredPanel.setBevelStyle(4);

		stepAuthLayout = new CLLayout(stepAuthRequiredPanel);
		stepAuthLayout.setExpandToFill(true);

		stepAuthOuterPanel.add(BorderLayout.SOUTH, stepAuthRequiredPanel);

		stepAuthUsernameLabel = componentFactory.getLabel();

		// If the server settings call throws RemoteException, logonMethod stays null and the user
		// name wording is used.
		String logonMethod = null;

		try {
			logonMethod = SessionManager.getServerSettings().getLogonMethod();
		} catch (RemoteException e) {
		}

		// Only the exact value "LOGON_ID" switches the label to the logon-id wording.
		boolean logonMethodLogonId = "LOGON_ID".equals(logonMethod);

		String userLabel = "";

		if (logonMethodLogonId) {
			userLabel = ResourceUtil.getValue("KWFL_Resources", "STEP_AUTHENTICATION_LOGON_ID.TXT");
		} else {
			userLabel = ResourceUtil.getValue("KWFL_Resources", "STEP_AUTHENTICATION_USER_NAME.TXT");
		}

		userLabel += ":";

		stepAuthUsernameLabel.setText(userLabel);
		stepAuthUsernameLabel.setRequired(true);
		stepAuthUsernameField = componentFactory.getTextField();
		stepAuthUsernameField.setRequired(true);
		stepAuthUsernameLabel.setLabelFor(stepAuthUsernameField);
		stepAuthPasswordLabel = componentFactory.getLabel();
		stepAuthPasswordLabel.setText(ResourceUtil.getValue("KWFL_Resources", "STEP_AUTHENTICATION_PASSWORD.TXT") + ":");
		stepAuthPasswordLabel.setRequired(true);
		stepAuthPasswordField = new CLPasswordField();
		stepAuthPasswordLabel.setLabelFor(stepAuthPasswordField);

		// The comments block goes in row 3, below the optional authentication row.
		initialPanelLayout.add(bevelLoweredPanel, 1, 3, 1, 1, 1.0, 1.0, 104,
			119);
		// The whole initial panel fills the dialog's centre.
		add(BorderLayout.CENTER, initialPanel);
		approvalsRequiredPanel = new CLPanel();
		approvalsRequiredPanel.setLayout(new BorderLayout(0, 0));
		approvalsRequiredPanel.setBounds(6, 6, 775, 8);
		bevelLoweredPanel.add("North", approvalsRequiredPanel);

		approvalsRequiredLabel = componentFactory.getLabel();
		approvalsRequiredLabel.setComponentID("CrAaapprovalsRequiredLabel");
		approvalsRequiredLabel.setBounds(4, 4, 0, 0);
		approvalsRequiredPanel.add("West", approvalsRequiredLabel);

		commentsPanel = new CLPanel();
		commentsPanel.setLayout(new BorderLayout(0, 0));
		commentsPanel.setBounds(6, 14, 775, 300);
		bevelLoweredPanel.add("Center", commentsPanel);

		commentLabel = componentFactory.getLabel();
		commentLabel.setText(ResourceUtil.getValue("KWFL_Resources", "NOTES_PROMPT.TXT"));
		commentLabel.setComponentID("CrAaCommentlabel");
		commentLabel.setBounds(4, 4, 68, 292);
		commentsPanel.add("West", commentLabel);

		commentsScrollPane = new CLScrollPane();
		commentsScrollPane.setOpaque(true);
		commentsScrollPane.setBounds(72, 4, 699, 292);
		commentsPanel.add("Center", commentsScrollPane);

		commentTextArea = componentFactory.getTextArea();
		commentTextArea.setLineWrap(true);
		commentTextArea.setWrapStyleWord(true);
		commentTextArea.setBounds(0, 0, 20, 40);
		commentsScrollPane.getViewport().add(commentTextArea);

		// The preferred size fixes the comments block at 360 by 200.
		bevelLoweredPanel.setPreferredSize(new Dimension(COMMENT_PANEL_SIZE.x, COMMENT_PANEL_SIZE.y));
		delegateToAutoCompTF.setCompName("CrAaDelegateto");
		delegateToAutoCompTF.setPlugin(SessionManager.wfPlugin);
		delegateToAutoCompTF.setLabelName(delegateToLabel);
		// Combo changes arrive at actionPerformed with ACTION_SELECT_APPROVAL as the command.
		approveComboBox.addActionListener(this);

		// getResultPanel hands out nowPanel.
		resultPanel = nowPanel;
	}

	/**
	 * Appends the action name, formatted through the dash template, to the title built by the
	 * superclass.
	 */
	protected String buildTitle() {
		StringBuffer sb = new StringBuffer(super.buildTitle());
		sb.append(MessageFormatter.formatMessage(
			ResourceUtil.getValue("KWFL_Resources", "DASH_ACTION_NAME_STRING.TXT"), new String[] { getActionName()
					+ "" }));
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

	protected java.awt.Point getPreferredDialogSize() {
		return DIALOG_SIZE;
	}

	protected CLPanel getPlaceholderPanel() {
		return placeholderPanel;
	}

	protected java.awt.Point getInitialPanelSize() {
		return INITIAL_PANEL_SIZE;
	}

	protected java.awt.Point getResultComboboxSize() {
		return RESULT_COMBOBOX_SIZE;
	}

	/**
	 * Handles only the combo's command here and passes every other command to the superclass.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals(ACTION_SELECT_APPROVAL)) {
			ACTION_SELECT_APPROVAL_performed(event);
		} else {
			super.actionPerformed(event);
		}
	}

	/**
	 * A null selection leaves the current card as it is. Any code other than NOW shows the
	 * delegate card.
	 */
	protected void ACTION_SELECT_APPROVAL_performed(ActionEvent ev) {
		CodeString data = (CodeString) approveComboBox.getData();

		if (data != null) {
			String selected = (String) data.getCode();

			if (selected.equals(NOW)) {
				((CardLayout) cardPanel.getLayout()).show(cardPanel, "nowPanel");
			} else {
				((CardLayout) cardPanel.getLayout()).show(cardPanel, "delegatePanel");
			}
		}

	}

	/**
	 * Authentication runs before either event is built, so a failed check stops the action. Either
	 * exception skips setVisible(false), which keeps the dialog open. An AppException is also
	 * shown to the user.
	 */
	protected void ACTION_OK_performed(ActionEvent ev) {
		try {
			authenticateStepSecurityInfo(stepAuthRequiredPanel);
			String selected = (String) ((CodeString) approveComboBox.getData()).getCode();

			if (selected.equals(NOW)) {
				doApproveNow();
			} else {
				doDelegateApprove();
			}

			setVisible(false);
		} catch (VetoCloseException vce) {
			// Nothing to do...field already has focus
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Builds a vote event carrying result, visibleResult, the comments and the approval method
	 * code for the selected step transactions.
	 */
	protected void doApproveNow() throws VetoCloseException {
		try {
			getResultValues(); //result & visibleResult are set.

			String comments = getComments();

			String approvalMethodCode = null;

			if (uniqueStepID == null) {
				approvalMethodCode = boss.getApprovalMethodCodeForStep(stepNum);
			} else {
				approvalMethodCode = boss.getApprovalMethodCodeForUniqueStepID(uniqueStepID);
			}

			// A fresh capsule replaces any earlier one each time this runs.
			resultCapsule = boss.createDefaultEngineEventPseudoCapsule();

			resultCapsule.initApprovalVoteEvent(boss.getStepTransactionsForCellsInString(instanceStepsToActOn),
				workflowStepID, result, visibleResult, comments, approvalMethodCode);
		} catch (InvalidDataException ide) {
			((JComponent) resultComponent).requestFocus();
			throw new VetoCloseException();
		} catch (AppException e) {
			// Other application errors are shown in a message dialog and then also veto the close.
			CLOptionPane.showMessageDialog(this, e);
			throw new VetoCloseException();
		}
	}

	/**
	 * Builds a delegate event carrying the chosen user's ID in place of a result. Only
	 * InvalidDataException is mapped to a veto here.
	 */
	protected void doDelegateApprove() throws VetoCloseException {
		try {
			String user = getDelegate();
			// The delegate's code string is parsed into an Integer user ID.
			Integer userID = new Integer(user);
			String comments = getComments();

			String approvalMethodCode = null;

			if (uniqueStepID == null) {
				approvalMethodCode = boss.getApprovalMethodCodeForStep(stepNum);
			} else {
				approvalMethodCode = boss.getApprovalMethodCodeForUniqueStepID(uniqueStepID);
			}

			resultCapsule = boss.createDefaultEngineEventPseudoCapsule();

			resultCapsule.initApprovalDelegateEvent(boss.getStepTransactionsForCellsInString(instanceStepsToActOn),
				workflowStepID, comments, approvalMethodCode, userID);
		} catch (InvalidDataException ide) {
			// Puts the cursor back in the delegate field so the user can correct the entry.
			delegateToAutoCompTF.requestFocus();
			throw new VetoCloseException();
		}
	}

	/**
	 * Returns the chosen user's code as a string. Blank text, input that fails validateData, and
	 * the current user are all rejected. For example, if the logged-in user ID is 42 and the
	 * chosen user's code is 42, the field is cleared, a message is shown and InvalidDataException
	 * is thrown.
	 */
	protected String getDelegate() throws InvalidDataException {
		String user = delegateToAutoCompTF.getText().trim();

		// Whitespace-only input counts as empty because of the trim above.
		if (user.equals("")) {
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR")
				.getMessage(new String[] { delegateToLabel.getText() }));
			throw new InvalidDataException(delegateToAutoCompTF);
		}

		delegateToAutoCompTF.validateData();
		// The chosen entry's code, not the typed text, is what identifies the delegate.
		user = ((CodeString) delegateToAutoCompTF.getData()).getCode().toString();

		if (user.equals(SessionManager.getUserID().toString())) {
			delegateToAutoCompTF.setText("");
			CLOptionPane.showMessageDialog(this,
				ResourceUtil.getMessage("KWFL_Messages", "WF_INVALID_DELEGATE").getMessage());
			throw new InvalidDataException(delegateToAutoCompTF);
		}

		return user;
	}

	/**
	 * The dialog and initial panel sizes are both 360 by 350.
	 */
	private static final Point DIALOG_SIZE = new Point(360, 350);
	private static final Point RESULT_COMBOBOX_SIZE = new Point(170, 19);
	private static final Point INITIAL_PANEL_SIZE = new Point(360, 350);
	private static final Point COMMENT_PANEL_SIZE = new Point(360, 200);

	private ComponentFactory componentFactory = SessionManager.getComponentFactory();

	/**
	 * This command string is compared in actionPerformed to tell combo events apart from the
	 * superclass's commands.
	 */
	protected static String ACTION_SELECT_APPROVAL = "Select Approve";
	/**
	 * NOW and DELEGATE match the codes given to the combo items in init.
	 */
	protected static final String NOW = "Now";
	protected static final String DELEGATE = "Delegate";
	CLPanel resultPanel;

	CLTextArea commentTextArea;
	CLLabel resultLabel;
	CLPanel headerPanel;
	CLComboBox approveComboBox;
	CLPanel cardPanel;
	CLPanel nowPanel;
	CLPanel delegatePanel;
	CLLabel delegateToLabel;
	UserAutoCompTextField delegateToAutoCompTF;
	CLPanel placeholderPanel;
	CLPanel bevelLoweredPanel;
	CLPanel approvalsRequiredPanel;
	CLLabel approvalsRequiredLabel;
	CLPanel commentsPanel;
	CLLabel commentLabel;
	CLScrollPane commentsScrollPane;

	/**
	 * Created at field initialization so that the constructor can add the header and comments
	 * blocks to it.
	 */
	CLPanel initialPanel = new CLPanel();
	CLLayout initialPanelLayout = new CLLayout(initialPanel);
	/**
	 * Holds the user name and password rows, and is passed to authenticateStepSecurityInfo on OK.
	 */
	CLPanel stepAuthRequiredPanel;
	CLLabel stepAuthUsernameLabel;
	CLTextField stepAuthUsernameField;
	CLPasswordField stepAuthPasswordField;
	CLLabel stepAuthPasswordLabel;
	CLLayout stepAuthLayout;
	CLPanel stepAuthOuterPanel;
	protected int state;
}
