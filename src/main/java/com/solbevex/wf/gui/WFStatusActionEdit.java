/*
 * Builds the dialog for overriding a workflow step's result: a header row holding the required
 * result label and the result component, an optional step authentication panel in the centre, and
 * a notes area at the bottom. The init override runs the base init first, because it sets boss,
 * stepNum and workflowStepID, which setupResultComponent and setupStepAuthComponents then read.
 * Pressing OK checks the step credentials and then calls doEdit, which fills resultCapsule for the
 * base getResult to return. Any failure keeps the dialog open.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordField;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.client.WFStatusPanelBoss;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is the dialog used for the Edit action.
 */

public class WFStatusActionEdit
	extends WFStatusActionDialog
	implements ActionListener
{
	/**
	 * The base setVisible shifts the dialog down by half the unused screen height, so for a 950
	 * pixel screen the 350 height gives (950 - 350) / 2 = 300 pixels.
	 */
	private static final Point DIALOG_SIZE = new Point(320, 350);
	private static final Point INITIAL_PANEL_SIZE = new Point(300, 300);
	private static final Point RESULT_COMBOBOX_SIZE = new Point(170, 19);
	private static final Point COMMENT_PANEL_SIZE = new Point(320, 200);

	/**
	 * Creates a <code>WFStatusActionEdit</code> instance.
	 */
	public WFStatusActionEdit()
	{
		initialPanel.setLayout(new java.awt.BorderLayout());

		headerPanel = new CLPanel();
		headerPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 5));
		headerPanel.setBounds(4, 4, 787, 61);
		resultLabel = componentFactory.getLabel();
		resultLabel.setComponentID("CrAoResultLabel");
		headerPanel.add(resultLabel);
		placeholderPanel = new CLPanel();
		placeholderPanel.setLayout(new BorderLayout(0, 0));

		commentPanel = new CLPanel();
		commentPanel.setBevelStyle(3);
		commentPanel.setLayout(new java.awt.BorderLayout(0, 0));
		commentPanel.setPreferredSize(
			new java.awt.Dimension(COMMENT_PANEL_SIZE.x, COMMENT_PANEL_SIZE.y));

		// North and South are filled here, and Center stays empty until setupStepAuthComponents
		// adds the authentication panel for steps that need it.
		initialPanel.add("North", headerPanel);
		initialPanel.add("South", commentPanel);

		add("Center", initialPanel);

		//setting all the labels
		commentLabel = componentFactory.getLabel();
		commentLabel.setText(ResourceUtil.getValue("KWFL_Resources", "NOTES_PROMPT.TXT"));
		commentLabel.setComponentID("CrAoCommentlabel");
		commentPanel.add("West", commentLabel);

		commentScrollPane = new com.solbevex.core.gui.beans.CLScrollPane();
		commentScrollPane.setOpaque(true);
		commentPanel.add("Center", commentScrollPane);
		commentTextArea = componentFactory.getTextArea();
		commentTextArea.setLineWrap(true);
		commentTextArea.setWrapStyleWord(true);
		commentTextArea.setBackground(new java.awt.Color(0xffffff));
		commentScrollPane.getViewport().add(commentTextArea);
		// setupResultComponent adds the built result component to this header through
		// getResultPanel, beside this label.
		resultLabel.setText(ResourceUtil.getValue("KWFL_Resources", "OVERRIDE_STATUS_LABEL.TXT"));
		resultLabel.setRequired(true);

		/** initialize things we refer to in the current segment */
		resultPanel = headerPanel;

	}

	public void init(
		CellObject[] instanceStepsToActOn,
		WFStatusPanelBoss boss,
		String stepName,
		int stepNum)
	{
		// Sets boss and workflowStepID and removes any earlier result component, so it must come
		// before the two setup calls.
		super.init(instanceStepsToActOn, boss, stepName, stepNum);
		setupResultComponent();
		setupStepAuthComponents();
	}

	/**
	 * Builds new authentication panels on every call; the kind of authentication comes from the
	 * step info that the boss holds for workflowStepID.
	 */
	protected void setupStepAuthComponents()
	{
		//  code for stepseq security
		//
		stepAuthOuterPanel = new CLPanel();
		stepAuthOuterPanel.setLayout(new BorderLayout(0, 0));

		CLLabel authReqLabel =
			new CLLabel(
				ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_AUTHENTICATION_TYPE.TXT")
					+ ":");
		authReqLabel.setCLFont(2);
		authReqLabel.setRequired(true);
		stepAuthOuterPanel.add(BorderLayout.NORTH, authReqLabel);

		// a panel to hold the password components (entry box)
		stepAuthRequiredPanel = new CLPanel();
		stepAuthRequiredPanel.setBevelStyle(4);
		stepAuthLayout = new CLLayout(stepAuthRequiredPanel);
		stepAuthLayout.setExpandToFill(true);
		stepAuthOuterPanel.add(BorderLayout.SOUTH, stepAuthRequiredPanel);

		stepAuthUsernameLabel = componentFactory.getLabel();
        String logonMethod = null;
        try 
        {
            // If the logon method cannot be read, the null value makes the label below fall back
            // to the user name text.
            logonMethod = SessionManager.getServerSettings().getLogonMethod();
        } catch(RemoteException e) {
            logonMethod = null;
        }
		boolean logonMethodLogonId = "LOGON_ID".equals(logonMethod);
		String userLabel = "";
		if(logonMethodLogonId)
		{
			userLabel = ResourceUtil.getValue("KWFL_Resources", "STEP_AUTHENTICATION_LOGON_ID.TXT");
		}
		else
		{
			userLabel = ResourceUtil.getValue("KWFL_Resources", "STEP_AUTHENTICATION_USER_NAME.TXT"); 	
		}
		userLabel += ":";
		stepAuthUsernameLabel.setText(userLabel);
		stepAuthUsernameLabel.setRequired(true);

		stepAuthUsernameField = componentFactory.getTextField();
		stepAuthUsernameField.setRequired(true);
		stepAuthUsernameLabel.setLabelFor(stepAuthUsernameField);

		stepAuthPasswordLabel = componentFactory.getLabel();
		stepAuthPasswordLabel.setText(
			ResourceUtil.getValue("KWFL_Resources", "STEP_AUTHENTICATION_PASSWORD.TXT") + ":");
		stepAuthPasswordLabel.setRequired(true);

		// authenticateStepSecurityInfo finds the fields by their type among the panel's children,
		// so this panel must hold at most one text field and one password field.
		stepAuthPasswordField = new CLPasswordField();
		stepAuthPasswordLabel.setLabelFor(stepAuthPasswordField);

		// 2: username and password, 1: password only, 0: no authentication
		int authTypeCode = getAuthTypeCode(this, boss);
		// With code 0 no field is added and the panel is never shown, so
		// authenticateStepSecurityInfo finds no fields and validateStepAuth accepts at once. Code
		// 1 adds only the password row (row 2), and code 2 adds the user row (row 1) as well.
		if (authTypeCode != 0)
		{
			// add username components if username/password required
			if (authTypeCode == 2)
			{
				stepAuthLayout.add(
					stepAuthUsernameLabel,
					1,
					1,
					1,
					1,
					0.0,
					1.0,
					104,
					119,
					new Insets(6, 0, 6, 0));
				stepAuthLayout.add(
					stepAuthUsernameField,
					2,
					1,
					1,
					1,
					100.0,
					1.0,
					104,
					101);
			}

			if (authTypeCode == 1
				|| authTypeCode == 2)
			{
				// add password components
				stepAuthLayout.add(
					stepAuthPasswordLabel,
					1,
					2,
					1,
					1,
					0.0,
					1.0,
					104,
					119,
					new Insets(6, 0, 6, 0));
				stepAuthLayout.add(
					stepAuthPasswordField,
					2,
					2,
					1,
					1,
					100.0,
					1.0,
					104,
					101);
			}

			initialPanel.add("Center", stepAuthOuterPanel);
		}
		//. End of stepSeq authentication
	}

	protected void ACTION_OK_performed(ActionEvent ev)
	{
		try
		{
			// A wrong user or password throws AppException, which skips doEdit and is shown below
			// while the dialog stays open for another try.
			authenticateStepSecurityInfo(stepAuthRequiredPanel);
			doEdit();
			setVisible(false);
		}
		catch (com.solbevex.core.gui.VetoCloseException e)
		{
			return;
		}
		catch (AppException e)
		{
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	protected void doEdit() throws com.solbevex.core.gui.VetoCloseException
	{
		try
		{
			// Fills the inherited result and visibleResult fields; a blank text result throws
			// InvalidDataException after its own message.
			getResultValues();
			String comments = getComments();
			// After the dialog hides, getResult returns this capsule; Cancel sets it back to null.
			resultCapsule = boss.createDefaultEngineEventPseudoCapsule();
			resultCapsule.initResultOverrideEvent(
				boss.getStepTransactionsForCellsInString(instanceStepsToActOn),
				workflowStepID,
				result,
				visibleResult,
				comments);
		}
		catch (InvalidDataException e)
		{
			((javax.swing.JComponent)resultComponent).requestFocus();
			// Focus returns to the result component so the user can fill in the required value.
			throw new com.solbevex.core.gui.VetoCloseException();
		}
		catch (AppException e)
		{
			CLOptionPane.showMessageDialog(this, e);
			throw new com.solbevex.core.gui.VetoCloseException();
		}
	}

	protected String buildTitle()
	{
		// Adds the step name passed to init after the package, request or distribution part built
		// by the base class.
		StringBuffer sb = new StringBuffer(super.buildTitle());
		sb.append(" - ");
		sb.append(getActionName());
		return sb.toString();
	}

	/**
	 * Refers to headerPanel, so the result component and its label share one flow row.
	 */
	CLPanel resultPanel;
	CLTextArea commentTextArea;
	CLLabel resultLabel;
	CLPanel headerPanel;
	CLPanel placeholderPanel;
	CLPanel commentPanel;
	CLLabel commentLabel;
	com.solbevex.core.gui.beans.CLScrollPane commentScrollPane;
	/**
	 * Created at declaration because the constructor lays it out before anything else assigns it.
	 */
	CLPanel initialPanel = new CLPanel();
	CLPanel stepAuthOuterPanel;
	CLPanel stepAuthRequiredPanel;
	CLLabel stepAuthUsernameLabel;
	CLTextField stepAuthUsernameField;
	CLPasswordField stepAuthPasswordField;
	CLLabel stepAuthPasswordLabel;
	CLLayout stepAuthLayout;

	//==================================================================================================================================
	// Abstract Methods
	//==================================================================================================================================

	protected CLPanel getResultPanel()
	{
		return resultPanel;
	}

	protected CLTextArea getCommentTextArea()
	{
		return commentTextArea;
	}

	protected CLLabel getResultLabel()
	{
		return resultLabel;
	}

	/**
	 *the preferred size of the dialog
	 */
	protected Point getPreferredDialogSize()
	{
		return DIALOG_SIZE;
	}

	protected CLPanel getPlaceholderPanel()
	{
		return placeholderPanel;
	}

	protected Point getInitialPanelSize()
	{
		return INITIAL_PANEL_SIZE;
	}

	protected Point getResultComboboxSize()
	{
		return RESULT_COMBOBOX_SIZE;
	}

	/**
	 * Field initializers run before the constructor body, so the constructor can use this factory
	 * even though it is declared last.
	 */
	private com.solbevex.core.util.ComponentFactory componentFactory =
		SessionManager.getComponentFactory();
}
