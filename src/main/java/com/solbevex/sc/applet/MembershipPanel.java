/*
 * Builds a titled panel where the user chooses whether a security group's members are given
 * directly or come from an org unit, and whether org-unit membership cascades. populatePanel
 * copies the group held by boss into the controls, with this panel's listeners detached while it
 * does so. User clicks go through actionPerformed to handlers that ask the registered auto-locking
 * listener for a lock before changing control states. The org-unit controls and the users panel
 * are switched to opposite states. The getters expose the org unit only while org-unit mode is
 * selected and the field holds validated, non-empty text.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.SecurityGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MembershipPanel extends CLPanel
	implements ActionListener, CLAutoCompTextListener, CLAutoLockingListener, DocumentListener
{
	/**
	 * The sub-components placed here are created by initComponents, so it must run before the
	 * first add. The panel is one column of five rows; only the last row, the filler, has weight
	 * 1.0, so it takes all spare space and the rows above stay packed at the top.
	 */
	public MembershipPanel(String componentId, SecurityGroupBoss boss, SecurityGroupUserPanel usersLRSPanel)
	{
		this.componentId = componentId;
		this.boss = boss;
		this.usersPanel = usersLRSPanel;
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		setBevelStyle(1);
		setBorder(new TitledBorder(LineBorder.createBlackLineBorder(),
			ResourceUtil.getValue("KNTA_Resources","KNTA_MEMBERSHIP_LABEL.TXT")));
		initComponents();
		setLayout(gridBag);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0,3,0,0);
		gridBag.setConstraints(membersLabel,constraints);
		add(membersLabel);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0,0,0,35);
		gridBag.setConstraints(memberTypePanel,constraints);
		add(memberTypePanel);

		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(20,30,0,0);
		gridBag.setConstraints(orgUnitPanel,constraints);
		add(orgUnitPanel);

		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,13,0,0);
		gridBag.setConstraints(cascadeSelectionPanel,constraints);
		add(cascadeSelectionPanel);

		// Weights of 1.0 on the filler alone mean resizing the panel grows this row, not the
		// option rows.
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(0,0,0,0);
		gridBag.setConstraints(fillerPanel,constraints);
		add(fillerPanel);
	}

	/**
	 * A single GridBagLayout instance serves all three sub-panels, which works because it stores
	 * constraints per component. The gbc object is reused, so any field a block does not reset
	 * keeps the value from the block before it.
	 */
	private void initComponents()
	{
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		membersLabel = SessionManager.getComponentFactory().getLabel();
		membersLabel.setText(ResourceUtil.getValue("KNTA_Resources","KNTA_MEMBERS_ARE_LABEL.TXT"));
		membersLabel.setCLFont(2);

		orgUnitLabel = SessionManager.getComponentFactory().getLabel();
		orgUnitLabel.setText(ResourceUtil.getValue("KNTA_Resources","KNTA_ORG_UNIT_LABEL.TXT"));

		orgUnitTF = SessionManager.getComponentFactory().getAutoCompTextField();
		orgUnitTF.setComponentID("SGIfBpDpOrgUnitTF");
		orgUnitTF.setCompName("SGIfBpDpOrgUnitTF");
		orgUnitTF.setPlugin(SessionManager.sysPlugin);
		orgUnitTF.setLabelName(orgUnitLabel);
		orgUnitTF.setLengthConstraint(40);
		orgUnitLabel.setLabelFor(orgUnitTF);

		viewButton = SessionManager.getComponentFactory().getButton();
		viewButton.setText(ResourceUtil.getValue("KNTA_Resources","VIEW_BUTTON_CAPTION.TXT"));
		viewButton.setActionCommand("ViewOrgUnit");

		orgUnitPanel = new CLPanel();
		orgUnitPanel.setLayout(gridBag);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0,0,0,0);
		gridBag.setConstraints(orgUnitLabel,gbc);
		orgUnitPanel.add(orgUnitLabel);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0,2,0,0);
		gbc.weightx = 1.0;
		gridBag.setConstraints(orgUnitTF,gbc);
		orgUnitPanel.add(orgUnitTF);

		// Only weightx is reset here, so fill stays HORIZONTAL from the text-field block and the
		// view button is laid out with it.
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0,3,0,3);
		gbc.weightx = 0.0;
		gridBag.setConstraints(viewButton,gbc);
		orgUnitPanel.add(viewButton);

		// The direct-members and non-cascade buttons start selected, and each CLCheckboxGroup
		// keeps its two buttons exclusive, so the defaults are direct members and no cascade.
		directMembersButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources","KNTA_SPECIFIED_DIRECTLY.TXT"), true);
		label1 = SessionManager.getComponentFactory().getLabel();
		label1.setText(ResourceUtil.getValue("KNTA_Resources","KNTA_DIRECT_MEMBERS_DESC.TXT"));
		orgAsscMembersButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources","KNTA_ORG_UNIT_SELECTION.TXT"));
		label2 = SessionManager.getComponentFactory().getLabel();
		label2.setText(ResourceUtil.getValue("KNTA_Resources","ORG_UNIT_SELECTION_DESC.TXT"));
		// These command strings are compared literally in actionPerformed, including the spelling
		// "SpecifiedDirecly", so a change on one side must be made on the other.
		directMembersButton.setActionCommand("SpecifiedDirecly");
		orgAsscMembersButton.setActionCommand("OrgUnitAssoc");
		memberTypeGroup = new CLCheckboxGroup();
		memberTypeGroup.add(directMembersButton);
		memberTypeGroup.add(orgAsscMembersButton);




		memberTypePanel = new CLPanel();
		memberTypePanel.setLayout(gridBag);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,0,0,0);
		gridBag.setConstraints(directMembersButton,gbc);
		memberTypePanel.add(directMembersButton);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,18,0,0);
		gridBag.setConstraints(label1,gbc);
		memberTypePanel.add(label1);

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,0,0,0);
		gridBag.setConstraints(orgAsscMembersButton,gbc);
		memberTypePanel.add(orgAsscMembersButton);

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,18,0,0);
		gridBag.setConstraints(label2,gbc);
		memberTypePanel.add(label2);


		nonCascadeButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources","DIRECT_MEMBERS_ONLY.TXT"), true);
		label3 = SessionManager.getComponentFactory().getLabel();
		label3.setText(ResourceUtil.getValue("KNTA_Resources","NON_CASCADE_DESC.TXT"));
		cascadeButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources","CASCADING_LABEL.TXT"));

		label4 = SessionManager.getComponentFactory().getLabel();
		label4.setText(ResourceUtil.getValue("KNTA_Resources","CASCADE_DESC.TXT"));
		nonCascadeButton.setActionCommand("NonCascadeMembers");
		cascadeButton.setActionCommand("CascadeMembers");
		cascadeSelectionGroup = new CLCheckboxGroup();
		cascadeSelectionGroup.add(nonCascadeButton);
		cascadeSelectionGroup.add(cascadeButton);

		cascadeSelectionPanel = new CLPanel();
		cascadeSelectionPanel.setLayout(gridBag);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0,5,0,0);
		gridBag.setConstraints(nonCascadeButton,gbc);
		cascadeSelectionPanel.add(nonCascadeButton);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0,23,0,0);
		gridBag.setConstraints(label3,gbc);
		cascadeSelectionPanel.add(label3);

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0,5,0,0);
		gridBag.setConstraints(cascadeButton,gbc);
		cascadeSelectionPanel.add(cascadeButton);

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0,23,0,0);
		gridBag.setConstraints(label4,gbc);
		cascadeSelectionPanel.add(label4);

		fillerPanel = new CLPanel();

		// The org-unit field, its label, the view button and the cascade controls get the same
		// states and required flags that setDirectMemberSelectionSate sets, matching the
		// preselected direct-members button.
		orgUnitTF.setState(0);
		orgUnitLabel.setState(0);
		orgUnitTF.setRequired(false);
		orgUnitLabel.setRequired(false);
		viewButton.setState(0);
		cascadeButton.setState(0);
        nonCascadeButton.setState(0);
        label3.setState(0);
        label4.setState(0);


		// Starting with the flag false lets the first switch to org-unit mode show the
		// confirmation prompt in doSelectOrgUnitAssoc.
		setDialogShown(false);
		// Listeners are attached last, so none of the setup above calls this panel's handlers.
		setupListener();
	}

	/**
	 * Besides the event listeners, this enables auto-locking on the org-unit field and registers
	 * this panel with it. removeListener detaches the auto-complete, document and action listeners
	 * added here.
	 */
	protected void setupListener()
	{
		orgUnitTF.addAutoCompTextListener(this);
		orgUnitTF.getDocument().addDocumentListener(this);
		orgUnitTF.addAutoLockingListener(this);
		orgUnitTF.setAutoLockingEnabled(true);
		viewButton.addActionListener(this);
		directMembersButton.addActionListener(this);
		orgAsscMembersButton.addActionListener(this);
		nonCascadeButton.addActionListener(this);
		cascadeButton.addActionListener(this);
	}

	protected void removeListener()
	{
		orgUnitTF.removeAutoCompTextListener(this);
		orgUnitTF.getDocument().removeDocumentListener(this);
		viewButton.removeActionListener(this);
		directMembersButton.removeActionListener(this);
		orgAsscMembersButton.removeActionListener(this);
		nonCascadeButton.removeActionListener(this);
		cascadeButton.removeActionListener(this);
	}

	/**
	 * Listeners are detached first so that setData and the setSelected calls below do not reach
	 * this panel's handlers, which would reset validation, request locks or show the prompt.
	 */
	public void populatePanel()
	{
		removeListener();
		SecurityGroup sg = boss.getSecurityGroup();
		CodeString orgUnit = sg.getOrgUnit();
		orgUnitTF.setData(orgUnit);
		// A missing org unit, a missing code, or a negative code (for example -1) all count as
		// direct membership. That branch only selects the button and does not change any control
		// states.
		if (orgUnit == null || orgUnit.getCodeAsInteger() == null ||
            orgUnit.getCodeAsInteger().intValue() < 0)
		{
			directMembersButton.setSelected(true);
		}
		else
		{
			orgAsscMembersButton.setSelected(true);
			// Org-unit mode turns the cascade controls to state 1 before the stored cascading flag
			// picks one of them.
			setOrgUnitSelectionState();
			if (sg.getCascadingFlag())
            {
                cascadeButton.setSelected(true);
            }
			else
            {
                nonCascadeButton.setSelected(true);
            }
		}

		setupListener();
	}

	/**
	 * The two cascade commands only request a lock, because the choice is read later through
	 * isCascade. A LockException or AppException from any handler is shown in a message dialog,
	 * and the handler stops at the point where it was thrown.
	 */
	public void actionPerformed(ActionEvent event)
	{
	    try
        {
    		if (event.getActionCommand().equals("SpecifiedDirecly"))
    			doSelectSpecifiedDirectly();
    		else if (event.getActionCommand().equals("OrgUnitAssoc"))
    			doSelectOrgUnitAssoc();
    		else if (event.getActionCommand().equals("ViewOrgUnit"))
    			doView();
    		else if (event.getActionCommand().equals("CascadeMembers"))
    		{
	    		if (listener != null)
	    			listener.requestLock(this);
	        }
    		else if (event.getActionCommand().equals("NonCascadeMembers"))
    		{
    		    if (listener != null)
    				listener.requestLock(this);
			}
        }
	    catch (LockException e)
        {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        }
        catch (AppException e)
        {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        }
	}

	/**
	 * The view button follows the field's database-validated flag, so it is in state 1 only after
	 * the auto-complete has matched the text.
	 */
	public void autoCompTextChanged(CLAutoCompTextEvent e)
	{
		if (orgUnitTF.isValidatedToDB())
        {
            viewButton.setState(1);
        }
		else
        {
            viewButton.setState(0);
        }
	}

	/**
	 * Every edit clears the validated flag and sets the view button to state 0. For example,
	 * typing one character after choosing an org unit from the list turns View off until the
	 * auto-complete validates again. insertUpdate and removeUpdate delegate here.
	 */
	public void changedUpdate(DocumentEvent e)
	{
		orgUnitTF.setValidatedToDB(false);
		viewButton.setState(0);
	}

	public void insertUpdate(DocumentEvent e)
	{
		changedUpdate(e);
	}

	public void removeUpdate(DocumentEvent e)
	{
		changedUpdate(e);
	}

	/**
	 * Lock requests from the org-unit field are forwarded with this panel, not the original
	 * source, so the upstream listener sees the panel as the requester. A LockException is shown
	 * to the user and not propagated.
	 */
	public void requestLock(Object source)
	{
	    try
        {
		if (listener != null)
			listener.requestLock(this);
        }
	    catch (LockException e)
        {
          CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        }
	}

	/**
	 * Only one listener is kept, and each call replaces the previous one. While it is null, every
	 * lock request in this panel is skipped.
	 */
	public void addAutoLockingListener(CLAutoLockingListener l)
	{
		listener = l;
	}

	/**
	 * Only 0 and 1 are acted on; any other value changes nothing. The users panel, membersLabel,
	 * label1 and label2 are not touched here.
	 */
	public void setState(int state)
	{
        if (state == 0)
		{
			directMembersButton.setState(0);
			orgAsscMembersButton.setState(0);
			orgUnitTF.setState(0);
			orgUnitLabel.setState(0);
			viewButton.setState(0);
			cascadeButton.setState(0);
			nonCascadeButton.setState(0);
			label3.setState(0);
			label4.setState(0);
		}
		else if (state == 1)
		{
			directMembersButton.setState(1);
			orgAsscMembersButton.setState(1);
			orgUnitTF.setState(1);
			orgUnitLabel.setState(1);
			viewButton.setState(1);
			cascadeButton.setState(1);
			nonCascadeButton.setState(1);
			label3.setState(1);
			label4.setState(1);
		}
    }

	/**
	 * The lock is requested before the state change, so a thrown LockException leaves the controls
	 * as they were.
	 */
	protected void doSelectSpecifiedDirectly() throws AppException, LockException
	{
		if (listener != null)
			listener.requestLock(this);
		setDirectMemberSelectionSate();
	}

	/**
	 * The flag is set before the dialog opens, so the prompt appears at most once per panel even
	 * if the user answers No. populatePanel does not reset the flag. On No, the direct button is
	 * selected again without a lock request or any state change.
	 */
	protected void doSelectOrgUnitAssoc() throws AppException, LockException
	{
		if (SessionManager.getUserProfiles().isShowChangeWarnings() && isDialogShown() == false)
		{
			setDialogShown(true);
			if (CLOptionPane.showConfirmDialog(this,
				ResourceUtil.getMessage("KNTA_Messages","SG_ORG_UNIT_ASSOC_MEMBERS").getMessage(),
				ResourceUtil.getValue("KNTA_Resources","QUESTION_DIALOG_TITLE.TXT"),
				JOptionPane.YES_NO_OPTION)
				== JOptionPane.NO_OPTION)
			{
				directMembersButton.setSelected(true);
				return;
			}
		}
		if (listener != null)
			listener.requestLock(this);
		setOrgUnitSelectionState();
	}

	/**
	 * The page URL is built from the field's code. For example, code 42 gives
	 * "rsc/OrgUnitDetail.jsp?ORG_UNIT_ID=42&VIEW_ONLY=Y". Any exception, including one while
	 * reading the code, is shown in a dialog instead of propagating.
	 */
	protected void doView()
	{
		try
		{

			String orgUnitId = orgUnitTF.getCodeString().getCodeAsString();
			SessionManager.showRelativeURL(
				new StringBuffer()
				.append("rsc/OrgUnitDetail.jsp?ORG_UNIT_ID=")
				.append(orgUnitId)
				.append("&VIEW_ONLY=Y")
				.toString(), ResourceUtil.getValue("KRSC_Resources", "VIEW_ORG_MODEL_TITLE.TXT"));

		}
		catch (Exception e)
		{
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
		}
	}

	/**
	 * Direct mode sets the org-unit field to not required, which is the opposite of
	 * setOrgUnitSelectionState. The users panel is switched to state 1 only when boss does not
	 * report too many users; otherwise its state is left unchanged.
	 */
	protected void setDirectMemberSelectionSate()
	{
	    orgUnitTF.setState(0);
	    orgUnitLabel.setState(0);
	    orgUnitTF.setRequired(false);
	    orgUnitLabel.setRequired(false);
	    orgUnitTF.setValidatable(true);
	    viewButton.setState(0);
	    cascadeButton.setState(0);
        nonCascadeButton.setState(0);
        label3.setState(0);
        label4.setState(0);
        if (!boss.hasTooManyUsers()) usersPanel.setState(1);
	}

	/**
	 * The label text is passed as the field's required-field name. View is set to state 1 only
	 * when the field holds non-empty text that isDataValidated accepts, and the users panel always
	 * goes to state 0 here.
	 */
	protected void setOrgUnitSelectionState()
	{
	    orgUnitLabel.setState(1);
	    orgUnitTF.setState(1);
	    orgUnitTF.setRequired(true, orgUnitLabel.getText());
	    orgUnitLabel.setRequired(true);
	    orgUnitTF.setValidatable(true);
	    if ((!orgUnitTF.getText().equals("")) && orgUnitTF.isDataValidated())
        {
            viewButton.setState(1);
        }
	    else
        {
            viewButton.setState(0);
        }
	    cascadeButton.setState(1);
	    nonCascadeButton.setState(1);
	    label3.setState(1);
	    label4.setState(1);
	    usersPanel.setState(0);
	}

    public boolean isMemberSelectionDirect()
    {
        return directMembersButton.isSelected();
    }

    public boolean isCascade()
    {
        return cascadeButton.isSelected();
    }

    /**
     * This getter and the two after it share one guard: org-unit mode, non-empty text and
     * validated data. Direct mode, an empty field or unvalidated text makes them return null, so
     * callers must handle null.
     */
    public String getSelectedOrgUnitName()
    {
        if ((!isMemberSelectionDirect()) && (!orgUnitTF.getText().equals("")) &&
            orgUnitTF.isDataValidated())
        {
            return orgUnitTF.getText();
        }
        else
        {
            return null;
        }
    }
	
    public Integer getSelectedOrgUnitID()
    {
        if ((!isMemberSelectionDirect()) && (!orgUnitTF.getText().equals("")) &&
            orgUnitTF.isDataValidated())
        {
            return orgUnitTF.getCodeString().getCodeAsInteger();
        }
        else
        {
            return null;
        }
    }
	
	public CodeString getOrgUnitAsCodeString()
	{
        if ((!isMemberSelectionDirect()) && 
			(!orgUnitTF.getText().equals("")) &&
            orgUnitTF.isDataValidated())
        {
            return orgUnitTF.getCodeString();
        }
        else
        {
            return null;
        }
	}

	/**
	 * The confirmation prompt in doSelectOrgUnitAssoc reads this flag, and setting it back to
	 * false lets the prompt appear again.
	 */
	public void setDialogShown(boolean flag)
	{
		dialogShown = flag;
	}

	public boolean isDialogShown()
	{
		return dialogShown;
	}

	protected boolean dialogShown = false;
	protected String componentId;
	protected CLLabel membersLabel;
	protected CLLabel orgUnitLabel;
	protected CLPanel orgUnitPanel;
	protected CLRadioButton directMembersButton;
	protected CLRadioButton orgAsscMembersButton;
	protected CLCheckboxGroup memberTypeGroup;
	protected CLPanel memberTypePanel;
	protected CLRadioButton nonCascadeButton;
	protected CLRadioButton cascadeButton;
	protected CLCheckboxGroup cascadeSelectionGroup;
	protected CLPanel cascadeSelectionPanel;
	protected CLButton viewButton;
	protected CLAutoCompTextField orgUnitTF;
	protected CLPanel fillerPanel;
	protected CLLabel label1;
	protected CLLabel label2;
	protected CLLabel label3;
	protected CLLabel label4;
	/**
	 * This is set only by addAutoLockingListener, and every lock request in the panel is skipped
	 * while it is null.
	 */
	protected CLAutoLockingListener listener;
	/**
	 * boss supplies the SecurityGroup read by populatePanel and the too-many-users check.
	 * usersPanel is switched to the opposite state of the org-unit controls.
	 */
	protected SecurityGroupBoss boss;
	protected SecurityGroupUserPanel usersPanel;
}
