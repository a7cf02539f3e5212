package com.solbevex.wf.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordField;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPComponentBuilder;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.util.AuthenticationUtil;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.client.WFStatusPanelBoss;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.swing.SwingUtilities;

/**
 * Base dialog for acting on one or more workflow instance steps. Subclasses supply the panels, and
 * callers read the outcome through getResult(). It is null when the dialog is cancelled or closed
 * without OK completing.
 */
public abstract class WFStatusActionDialog extends com.solbevex.core.gui.CLDialogPane
	implements ActionListener
{

	/*-----------------------------------------------------------------------------------------------------------------
	Methods
	------------------------------------------------------------------------------------------------------------------*/

	/**
	 * Initializes this Dialog for use by a boss.
	 * 
	 */
	public void init(CellObject[] instanceStepsToActOn, WFStatusPanelBoss boss, String stepName, int stepNum)
	{
		// The order matters here. The step fields and boss must be set before initComments and
		// clearResultComponent run, because both of them read instanceStepsToActOn and boss.
		this.instanceStepsToActOn = instanceStepsToActOn;
		this.stepNum = stepNum;
		// workflowStepID is already set when the unique-step-ID overload delegates here. In that
		// case it keeps the ID looked up by uniqueStepID, and no lookup is done by stepNum (which
		// is -1).
		if (workflowStepID == null)
		{
			workflowStepID = boss.getStepID(stepNum);
		}
		this.boss = boss;
		setActionName(stepName);
		initComments();
		clearResultComponent();
	}

	public void init(
		CellObject[] instanceStepsToActOn,
		WFStatusPanelBoss boss,
		String stepName,
		String uniqueStepID)
	{
		// uniqueStepID must be set before delegating. setupResultComponent and getAuthTypeCode
		// choose their lookups by whether it is null.
		this.uniqueStepID = uniqueStepID;
		workflowStepID = boss.getStepID(uniqueStepID);
		// -1 marks that no step number applies. Later lookups go through uniqueStepID instead.
		init(instanceStepsToActOn, boss, stepName, -1);
	}

	/**
	 * Displays this panel and returns a result.
	 *
	 * @return  A <code>EngineEventPseudoCapsule</code> with the results of 
	 * this dialog, or null if the dialog was cancelled.
	 */
	public com.solbevex.wf.capsule.EngineEventPseudoCapsule getResult()
	{
		// This resets the result so a cancelled run returns null. The value returned after
		// setVisible is whatever ACTION_OK_performed or ACTION_CANCEL_performed left in
		// resultCapsule.
		resultCapsule = null;
		setVisible(true);
		return resultCapsule;
	}

	/** Shows or hides the dialog pane. */
	public void setVisible(boolean flag)
	{
		if (flag)
		{
			// Determine where to show the dialog: at the origin of the screen manager's card area, converted
			// into screen coordinates, then shifted down by half of the height not used by the dialog.
			java.awt.Component screen = SessionManager.getScreenManager();
			java.awt.Point centerPos;
			if (screen != null)
			{
				java.awt.Rectangle screenBounds = screen.getBounds();
				centerPos =
					new java.awt.Point(
						SessionManager.getScreenManager().getScreenCardBounds().x,
						SessionManager.getScreenManager().getScreenCardBounds().y);
				SwingUtilities.convertPointToScreen(centerPos, screen);
				// Example: with a screen height of 800 and a preferred dialog height of 350, the
				// dialog starts 225 pixels below the card area's top.
				centerPos.y += (screenBounds.height - getPreferredDialogSize().y) / 2;
			}
			else
			{
				// This fallback applies when no screen manager exists. The dialog then opens at a
				// fixed point of 50,50.
				centerPos = new java.awt.Point(50, 50);
			}
			// Only "IR" sources are placed at the computed point. Every other type uses the pane's
			// default placement.
			if (boss.getWorkflowSource().getWorkflowSourceType().equals("IR"))
			{
				showDialogPane(buildTitle(), 0, 0, centerPos);
			}
			else
			{
				showDialogPane(buildTitle(), 0, 0);
			}
		}
		else
		{
			hideDialogPane();
		}
	}

	/**
	* Return the type of authentication that is needed for the specific stepSequence
	* associated with this WFStatusActionDialog.
	* @param statusActionEdit The edit dialog box containing stepSequence information.
	* @param boss The boss of this WF Action state.
	* @return type of authentication needed for this step in the package's lifecycle.
	*/
	protected static int getAuthTypeCode(WFStatusActionDialog statusActionEdit, WFStatusPanelBoss boss)
	{
		Integer wfStepId = statusActionEdit.workflowStepID;
		StepInfoCapsule stepInfoCapsule = boss.getStepInfoCapsule(wfStepId, statusActionEdit.uniqueStepID);
		// Field index 21 of the step info holds the step's authentication setting. The returned
		// code uses the same scheme as below: 2 means username and password, 1 means password
		// only, 0 means none.
		int authTypeCode = AuthenticationUtil.isAuthRequired((String)stepInfoCapsule.getFieldAt(StepInfoCapsule.STEP_AUTH_TYPE_CODE));
		return authTypeCode;
	}

	/**
	 * This method validates the on-the-fly security input provided to execute this step.
	 * This on-the-fly authentication is done at runtime.
	 * @param stepAuthRequiredPanel CLPanel that contains the necessary fields to enter in the username and password.
	 * @return true if the security info checks out.
	 * @throws AppException
	 */
	protected static boolean authenticateStepSecurityInfo(CLPanel stepAuthRequiredPanel)
		throws AppException
	{
		// The auth mode is inferred from which field types the panel contains, not from the step
		// settings. An empty panel therefore yields code 0 and skips authentication.
		int numComponents = stepAuthRequiredPanel.getComponentCount();
		CLTextField username = null;
		CLPasswordField password = null;

		for (int i = 0; i < numComponents; i++)
		{
			Component child = stepAuthRequiredPanel.getComponent(i);
			if (child instanceof CLTextField)
			{
				username = (CLTextField)child;
			}
			else if (child instanceof CLPasswordField)
			{
				password = (CLPasswordField)child;
			}
		}
		// 2: username and password, 1: password only, 0: no authentication
		int authTypeCode = -1;
		if (username != null && password != null)
		{
			authTypeCode = 2;
		}
		else if (username == null && password != null)
		{
			authTypeCode = 1;
		}
		else
		{
			//This should never happen!
			authTypeCode = 0;
		}
		String passwordVal = null;
		String usernameVal = null;
		switch (authTypeCode)
		{
			case 0 :
				break;
			case 1 :
				passwordVal = (String)password.getData();
				break;
			case 2 :
				usernameVal = (String)username.getData();
				passwordVal = (String)password.getData();
				break;
		}
		boolean validatedStepAuth = validateStepAuth(authTypeCode, usernameVal, passwordVal);
		return validatedStepAuth;
	}

	/**
	 * Validate the provided stepSequence security info based on the authTypeCode. That is, we only care about
	 * username and password if particular authTypeCode is some combination. For example, if authTypeCode is 0 (no auth)
	 * this method will always return true because no authentication is required. If the authTypeCode is 1 (password
	 * only required) the password is checked for the current user.
	 * @param authTypeCode this indicates the type of authentication that is required at step execution runtime.
	 * @param userNameProvided the username that is provided as a method parameter
	 * @param passwordProvided the password that is provided as a method parameter
	 * @return true if auth checks out based on the correct username and password combination.
	 * Will throw appException if invalid user or password
	 * @throws AppException
	 */
	protected static boolean validateStepAuth(int authTypeCode, String userNameProvided, String passwordProvided)
		throws AppException
	{
		// get the logonMethod
		String logonMethod = null; 
		try 
		{
			logonMethod = SessionManager.getServerSettings().getLogonMethod();
		} catch (RemoteException e)
		{
			throw new AppException(e);
		}

		// Any logon method other than "LOGON_ID", including null, compares against the user name.
		boolean logonId = "LOGON_ID".equals(logonMethod);

		// logonUserName will be the user's loginName or Logon Id depending on how the app is set up
		String logonUserName = null;
		User logonUser = SessionManager.getLogonPacket().getUser();
		if (logonId)
		{
			logonUserName = logonUser.getLogonIdentifier();
		}
		else
		{
			logonUserName = logonUser.getUserName();
		}

		// if auth is USER_AND_PASSWORD required, supplied username must be same as current user
		if (authTypeCode == 2
			&& !logonUserName.equals(userNameProvided))
		{
			throw new AppException(
				ResourceUtil.getMessage("KNTA_Messages", "INVALID_USER_OR_PASSWORD"));
		}

		if (authTypeCode == 1
			|| authTypeCode == 2)
		{
			// if PASSWORD only required, then just use current user
			if (authTypeCode == 1)
			{
				// Password-only mode always checks the password against the current user, whatever
				// was passed in.
				userNameProvided = logonUserName;
				// else check the specified user and password
			}

			try 
			{
				// get the client inet address for password authentication
				String clientAddress = InetAddress.getLocalHost().getHostAddress();
	
				// authenticate the workflow step password
				SessionManager.sysPlugin.authenticateWorkflowStep(userNameProvided, passwordProvided,clientAddress);
				return true;
			} catch (AuthenticationException ae)
			{
				// Authentication failures are rewrapped with the resource error text and the
				// server's message. Any other failure, including a local host lookup error, is
				// wrapped as-is.
				throw new AppException(
									   new Message(
                                                   ResourceUtil.getValue("KNTA_Resources", "ERROR.TXT"), 
                                                   10,
                                                   ae.getMessage()
                                                   )
                                       );
			} catch (Exception e)
			{
				throw new AppException(e);
			}
		}
		// This is reached only for codes other than 1 and 2, so no check is performed.
		return true; // assume everything checks out
	}

	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		String action = event.getActionCommand();

		// Any command other than "OK" is treated as Cancel.
		if (action.equals("OK"))
			ACTION_OK_performed(event);
		else
			ACTION_CANCEL_performed(event);
	}

	protected abstract void ACTION_OK_performed(java.awt.event.ActionEvent ev);

	/** Method to be performed when Cancel is clicked.  Override if necessary
	 * @param ev The event associated with this action.
	 */
	protected void ACTION_CANCEL_performed(java.awt.event.ActionEvent ev)
	{
		resultCapsule = null;
		setVisible(false);
	}

	protected Object getResultValues() throws InvalidDataException, AppException
	{
		// A blank text result is rejected before type validation. Throwing InvalidDataException
		// rather than AppException lets the caller return focus to the field.
		if (resultComponent instanceof javax.swing.text.JTextComponent)
		{
			String text = ((javax.swing.text.JTextComponent)resultComponent).getText();
			if (text == null || text.trim().equals(""))
			{
				CLOptionPane.showMessageDialog(
					this,
					ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(
						new String[] { getResultLabel().getText()}));
				//  I have to throw InvalidDataException here as we want to bring back the focus.
				//  It is bad to throw Appexception here, we will not bring focus back.
				throw new InvalidDataException(null);
			}
		}
		if (resultComponent instanceof com.solbevex.core.util.Validatable
			&& ((com.solbevex.core.util.Validatable)resultComponent).isValidatable())
		{
			((com.solbevex.core.util.Validatable)resultComponent).validateData();
		}
		Object data = resultComponent.getDPData();
		// For a code/meaning pair, the code is what gets stored and the meaning is what gets
		// shown. For plain data both values are the same. A null result from getDPData would fail
		// here.
		if (data instanceof CodeString)
		{
			visibleResult = ((CodeString)data).getMeaning();
			result = ((CodeString)data).getCode().toString();
		}
		else
		{
			visibleResult = data.toString();
			result = visibleResult;
		}
		return data;
	}

	protected void initComments()
	{
		// Existing notes are prefilled only for a single step. With several steps the comment
		// starts empty, so no step's note is copied to the others.
		if (instanceStepsToActOn.length == 1)
			getCommentTextArea().setText(
				boss.getStatusCapsuleForCell(instanceStepsToActOn[0]).getUserComment());
		else
			getCommentTextArea().setText("");
	}

	protected String getComments()
	{
		String comments = getCommentTextArea().getText().trim();
		// With several steps, blank comments become null. A single step keeps "" instead.
		if (instanceStepsToActOn.length > 1 && comments.equals(""))
			comments = null;

		return comments;
	}

	protected void clearResultComponent()
	{
		// Values of 0 or more mean a component is installed. Resetting to -1 forces
		// setupResultComponent to rebuild it next time.
		if (alreadySetupResultForValidationID >= 0)
		{ //clear the old component out
			getResultPanel().remove((Component)resultComponent);
			resultComponent = null;
			this.alreadySetupResultForValidationID = -1;
		}
	}

	protected void disableResultComponent()
	{
		if (resultComponent != null)
			resultComponent.setDisplayOnly(true);
	}

	protected void enableResultComponent()
	{
		if (resultComponent != null)
			resultComponent.setDisplayOnly(false);
	}

	protected void setupResultComponent()
	{
		Validation validation = null;
		if (uniqueStepID == null)
			validation = boss.getValidationForStep(stepNum);
		else
			validation = boss.getValidationForUniqueStepID(uniqueStepID);
		int valID = validation.getValidationId();
		// The component is rebuilt only when the validation changes, which keeps it across reuse
		// for the same validation. If building fails, the ID is left unchanged, so the next call
		// tries again.
		if (alreadySetupResultForValidationID != valID)
		{
			try
			{
				if (resultComponent != null)
					getResultPanel().remove((Component)resultComponent);
				resultComponent = DPComponentBuilder.buildDPComponent(validation, false, true);
				resultComponent.setDPSize(15);
				getResultPanel().add((Component)resultComponent);
				alreadySetupResultForValidationID = valID;
			}
			catch (AppException e)
			{
				CLOptionPane.showMessageDialog(this, e);
			}
		}
	}

	/*-----------------------------------------------------------------------------------------------------------------
	 Constructor
	 ------------------------------------------------------------------------------------------------------------------*/

	public WFStatusActionDialog()
	{
		// The Save button is hidden, so only OK and Cancel drive actionPerformed.
		setReusable(false);
		getStandardButton("Save").setVisible(false);
		alreadySetupResultForValidationID = -1;
		getStandardButton("OK").addActionListener(this);
		getStandardButton("Cancel").addActionListener(this);
		disableScroll();
	}

	/**
	* Method to build the packge / request / distribution number part in the Title
	* of the Dialog.  It will return the Dialog title specific to whether it is for package,
	* request or distribution.
	* @return Most of the buffer of the dialog
	*/
	protected String buildTitle()
	{
		StringBuffer sb;
		if (boss.getWorkflowSource().getWorkflowSourceType().equals("IR"))
		{
			sb = new StringBuffer(ResourceUtil.getValue("KNTA_Resources", "REQUEST_NUMBER_STRING.TXT"));
			sb.append(boss.getWorkflowSource().getWorkflowSourceID().toString());
			sb.append(ResourceUtil.getValue("KWFL_Resources", "STEP_NUMBER_STRING.TXT"));
			sb.append(boss.getStepSeq(stepNum));
		}
		else if (boss.getWorkflowSource().getWorkflowSourceType().equals("DIST"))
		{
			sb = new StringBuffer(ResourceUtil.getValue("KWFL_Resources", "DISTRIBUTION_STRING.TXT"));

			sb.append(boss.getWorkflowSource().getWorkflowSourceName());
			sb.append(ResourceUtil.getValue("KWFL_Resources", "STEP_NUMBER_STRING.TXT"));
			sb.append(boss.getStepSeq(stepNum));
		}
		//For a distribution package use the workflow source's name and not the workflow source id.
		else if("DIST_PKG".equals(boss.getWorkflowSource().getWorkflowSourceType())) 
		{
			sb = new StringBuffer(ResourceUtil.getValue("KWFL_Resources", "DISTRIBUTION_STRING.TXT"));
			sb.append(boss.getWorkflowSource().getWorkflowSourceName());
			// Distribution packages show only the name followed by "' ", with no step number.
			sb.append("' ");

        }
		else
		{
			sb = new StringBuffer(ResourceUtil.getValue("KWFL_Resources", "PACKAGE_NUMBER_STRING.TXT"));
			sb.append(boss.getWorkflowSource().getWorkflowSourceID().toString());

			// Example: line sequences {3, 5, 9} give the plural label followed by "3,5,9". An
			// empty array would fail at index 0.
			Integer[] seqsForLines = boss.getLineSeqsForCells(instanceStepsToActOn);
			if (seqsForLines.length > 1)
				sb.append(ResourceUtil.getValue("KWFL_Resources", "LINES_NUMBER_STRING.TXT"));
			else
				sb.append(ResourceUtil.getValue("KWFL_Resources", "LINE_NUMBER_STRING.TXT"));
			sb.append(seqsForLines[0]);
			for (int i = 1; i < seqsForLines.length; i++)
				sb.append("," + seqsForLines[i]);

			sb.append(ResourceUtil.getValue("KWFL_Resources", "STEP_NUMBER_STRING.TXT"));
			sb.append(boss.getStepSeq(stepNum));
		}

		return sb.toString();
	}

	/**
	  Sets ActionName Variable's value
	*/
	protected void setActionName(String actionName)
	{
		this.actionName = actionName;

	}
	/**
	  Get ActionName Variable's value
	*/
	protected String getActionName()
	{
		return actionName;
	}

	/**
	  gets the result panel.
	*/
	protected abstract CLPanel getResultPanel();

	protected abstract CLTextArea getCommentTextArea();

	protected abstract CLLabel getResultLabel();

	/**
	the preferred size of the dialog
	 */
	protected abstract Point getPreferredDialogSize();

	protected abstract CLPanel getPlaceholderPanel();

	protected String uniqueStepID = null;

	// Set in init method.
	protected Integer workflowStepID = null;

	protected int alreadySetupResultForValidationID;
	protected int stepNum;
	protected WFStatusPanelBoss boss;
	protected com.solbevex.wf.capsule.EngineEventPseudoCapsule resultCapsule;
	/**
	 * NON-NLS-1
	 */
	static final String delimiter = ResourceUtil.getValue("KNTA_Resources", "LIST_DELIMITER.TXT"); //NON-NLS-1
	protected String actionName;
	protected CellObject[] instanceStepsToActOn;
	protected int state;
	String result;
	// can be display code of a LOV
	String visibleResult; //result the user wants to be visible.

	DPComponent resultComponent;
}
