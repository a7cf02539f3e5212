/*
 * Provides the editing screen for a portlet type record, adding a verify button, a timeout row and
 * a user-count label to the generic entity frame. Component listeners send action commands to
 * customActionPerformed, and the name field drives the default title and help panel.
 * setInitialState maps access and entity kind to a state index. populate and postPopulate load the
 * timeout and hide tabs according to the bean's flags. The fields disableComponents,
 * disablePortletWidth, oldWidth and oldPortletName are set during populate and save, and are
 * reapplied or compared by the lock, title and save-check methods.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.client.OJIBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLListeningTFEvent;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.OJIInternalFrame;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeColumn;
import com.solbevex.dsh.bean.PortletTypeFilterField;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Listens to the portlet name field through both its change events and its focus loss, so the
 * default title and the help panel follow the name.
 */
public class PortletTypeInternalFrame extends OJIInternalFrame implements CLListeningTFListener, FocusListener {

	CLButton verifyButton;
	CLLabel numOfUsersLabel;
	/**
	 * Chooses between the shared default timeout and a portlet-specific one; its String data is
	 * compared with TIMEOUT_DEFAULT both in the action handler and in verifyBeforeSave.
	 */
	CLComboBox timeoutDefCB;
    CLLabel timeoutLabel;
    CLLabel secondsLabel;
    /**
     * Holds the timeout in seconds; it is shown disabled with the default value whenever the combo
     * is on the default choice.
     */
    CLTextField timeoutTF;
    CLPanel timeoutPanel;

	/**
	 * Action commands are told apart with equals in customActionPerformed, so each string must
	 * differ from the others.
	 */
	protected String VERIFY_COMMAND = "VERIFY_COMMAND";
	protected String PORTLET_WIDTH_COMMAND = "PORTLET_WIDTH_COMMAND";
	protected String PORTLET_ENABLE_COMMAND = "PORTLET_ENABLE_COMMAND";
    protected String TIMEOUT_COMMAND = "TIMEOUT_COMMAND";
    
	/**
	 * The name last copied into the default title; setDefaultTitle overwrites the title only while
	 * the title still equals this value, so a title typed by hand is kept.
	 */
	String oldPortletName = "";
	/**
	 * True for an enabled type that has users; requestLock, releaseLock and saveEntity read it to
	 * keep the width combo in state 0.
	 */
	protected boolean disablePortletWidth = false;
	/**
	 * Set when postPopulate treats the whole record as read-only (type id 9, seed data, view-only
	 * state, or neither filterable nor displayable); lock changes then put all components back
	 * into state 0.
	 */
	boolean disableComponents = false;
	/**
	 * Width as last loaded or saved; verifyBeforeSave compares the combo against it and restores
	 * it when a width change is refused.
	 */
	CodeString oldWidth;
	
	// Constants for use in verifying and parsing where clause, etc.
	private String ERROR = "Error";
	/**
	 * Delimiters handed to StringUtils.tokenizeBetween in verifyTokens to pull parameter tokens
	 * out of where clauses.
	 */
	private char BEGIN_TOKEN = '[';
	private char END_TOKEN = ']';
	// Cache for default timeout (keep the external lookup once)  
	private Integer DEFAULT_PORTLET_TIMEOUT = null;
	// Additional constants that we use to make portlet timeout works with combobox
    private String TIMEOUT_DEFAULT = "USE_DEFAULT";
    /**
     * populate selects this combo value when the bean carries its own timeout; any value other
     * than TIMEOUT_DEFAULT makes verifyBeforeSave read the text field.
     */
    private String PORTLET_SPECIFIC_TIMEOUT = "PORTLET_SPECIFIC";
    /**
     * Seconds cached by getDefaultTimeout only when the server lookup throws.
     */
    private int DEFAULT_GLOBAL_TIMEOUT = 20;
    
    /**
     * Largest displayed-column width total that verify accepts for a portlet whose width code is
     * 1.
     */
    public static int MAX_NARROW_WIDTH = 45;
    
	/**
	 * Builds the verify button and the one-row timeout panel and places that panel in the common
	 * panel layout. It also starts the default title at a 30-character limit, the same limit the
	 * width handler applies for width code 1.
	 */
	protected void constructGui() {
		verifyButton = new CLButton();
		verifyButton.setLabel(ResourceUtil.getValue("KNTA_Resources", "VERIFY_BUTTON_CAPTION.TXT"));
		verifyButton.setActionCommand(VERIFY_COMMAND);
		verifyButton.setComponentID("PlIfVerifyButton");

        // Configure timeout
        timeoutPanel = new CLPanel();  // wrapper panel
        timeoutPanel.setBorder(CLGuiConstant.ETCHED_BORDER_L);
        timeoutPanel.setComponentID("Timeout");
        timeoutPanel.setLayout(new GridBagLayout());

	    // The four timeout widgets go into a single row at grid columns 0 to 3 of the wrapper
	    // panel.
	    LayoutConstructor timeoutLayout = new LayoutConstructor(timeoutPanel);
				
	    timeoutLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "PORTLET_TIMEOUT_PROMPT.TXT"));
        timeoutLabel.setComponentID("PtIfTimeout");

        timeoutDefCB = new CLComboBox();
        // The combo reuses the label's component ID, so the combo and the label share one ID.
        timeoutDefCB.setComponentID(timeoutLabel.getComponentID());
        timeoutDefCB.setActionCommand(TIMEOUT_COMMAND);
        timeoutDefCB.addActionListener(this);
        // Edits to the combo and the text field are reported to this frame as their auto-locking
        // listener.
        timeoutDefCB.setAutoLockingEnabled(true);
        timeoutDefCB.addAutoLockingListener(this);
        ValidationManager.load(timeoutDefCB);
        timeoutDefCB.setReturnType(1);
        timeoutLabel.setLabelFor(timeoutDefCB);

        // the actual textfield used to set timeout
        timeoutTF = new CLTextField();
        timeoutTF.setAutoLockingEnabled(true);
        timeoutTF.addAutoLockingListener(this);
        timeoutTF.setDataMask(3);
        timeoutTF.setComponentID("PtIfTimeoutTF");
        timeoutLabel.setLabelFor(timeoutTF);
        
        secondsLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources","SECONDS.TXT"));  
        secondsLabel.setComponentID("PtIfTimeoutSeconds");
        // layout this stuff in wrapper panel.
        timeoutLayout.add(timeoutLabel, 0,1, 0, 0,
				101, 110);

        timeoutLayout.add(timeoutDefCB, 1, 1, 0,0,
				119, 110);

        timeoutLayout.add(timeoutTF, 2, 1, 0, 0,
				119, 110);

        timeoutLayout.add(secondsLabel,3,1, 0,0,
				119, 110);

        // Add timeout panel at the bottom (under current common panel and buttons)
		((CLLayout)commonPanel.getLayout()).add(timeoutPanel, 3, 5, 2, 2, 0, 0, 1, 10);
        
		// Set PortletType defaultTitle field length constraint to 30
		CLTextField defaultTitleTf = (CLTextField) componentSet.getComponentByProperty("defaultTitle");
		// The limit is raised to 60 by customActionPerformed when a width other than code 1 is
		// selected.
		defaultTitleTf.setLengthConstraint(30);

        // Set minimum size of entity screen
        setMinimumSize(new Dimension(650,520));
	}

	/**
	 * Adds the verify button to the common panel. Only a new record gets the user-count label and
	 * default values here; for an existing record postPopulate adds the label once the count has
	 * been fetched.
	 */
	protected void setupGui(){
		
		// Add verify button to panel
		commonPanel.addCustomButton(verifyButton);
		
		// Add number of users to panel
		numOfUsersLabel = new CLLabel();
		if (((OJIBoss) getBoss()).isNewEntity()) {
			// A new record cannot have users yet, so the count is formatted as "0" without asking
			// the server.
			String numOfUsers = MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "CURRENTLY_USED_BY_PROMPT.TXT"), "0");
			numOfUsersLabel.setData(numOfUsers);
			((CLLayout) commonPanel.getLayout()).add(numOfUsersLabel, 1, 6, 2, 1, 0, 10);
			setDefaultValues();
		}
	}

	/**
	 * Gives a new record the width the combo currently shows and a disabled default timeout.
	 */
	protected void setDefaultValues(){
		PortletType pt = getPT();
		// if new one, we need to set default value for width of portlet
		
		oldWidth = (CodeString) componentSet.getComponentByProperty("defaultWidth").getData();
		pt.setDefaultWidth(oldWidth);
        
        // prepare defaults for timeout component
        timeoutTF.setData(getDefaultTimeout());
        timeoutTF.setEnabled(false);
        
	}

    /**
     * Gives the width combo and the enabled flag their own action commands so that
     * customActionPerformed can tell them apart. The name field gets both change and focus
     * listeners.
     */
    protected void setupListeners(){
		CLListeningTextField nameComp = (CLListeningTextField) componentSet.getComponentByProperty("portletTypeName");
		CLComboBox widthComp = (CLComboBox) componentSet.getComponentByProperty("defaultWidth");
		CLYesNoBG enabledComp = (CLYesNoBG) componentSet.getComponentByProperty("enabledFlag");
		
		nameComp.addCLListeningTFListener(this);
		nameComp.addFocusListener(this);
		verifyButton.addActionListener(this);

		widthComp.addActionListener(this);
		widthComp.setActionCommand(PORTLET_WIDTH_COMMAND);
		enabledComp.addActionListener(this);
		enabledComp.setActionCommand(PORTLET_ENABLE_COMMAND);
	}

	/**
	 * Branches on the action command: a verify that shows its result dialog, a width change,
	 * switching an in-use type to disabled, or a switch of timeout mode. Any other command is
	 * ignored.
	 */
	public void customActionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		
		if (command.equals(VERIFY_COMMAND))
			verify(true);

		else if (command.equals(PORTLET_WIDTH_COMMAND)){
			CLTabbedPane tabPane = (CLTabbedPane) componentSet.getComponentByLabel("TAB_PANE");
			
			CLTextField defaultTitleTf = (CLTextField) componentSet.getComponentByProperty("defaultTitle");
			
			// The displayed-columns tab may have been removed by postPopulate; a missing tab
			// (index -1) skips the whole width update, including the title limit.
			int i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
					"DISPLAYED_COLUMNS_TAB_LABEL.TXT"));
			if (i >= 0) {
				PortletTypeDisplayColumnPanel panel = (PortletTypeDisplayColumnPanel) tabPane
						.getComponentAt(i);
				if (panel != null) {
					// Width code 1 is handled as narrow. For example, choosing code 1 while the
					// title has 42 characters sets the limit to 30 and cuts the title to its first
					// 30 characters; any other code sets 60 and leaves the title as it is.
					Integer narrowWidthCode = new Integer(1);
					CodeString defaultWidth = (CodeString) componentSet
							.getComponentByProperty("defaultWidth").getData();
					// A null selection falls back to the bean's stored width. Otherwise the
					// selection is written into the bean at once, so verify sees it before any
					// save.
					if (defaultWidth == null) {
						// some error condition
						defaultWidth = getPT().getDefaultWidth();
					}else{
                        //Save user's selection on currently displayed dialog (not in db).
                        getPT().setDefaultWidth(defaultWidth);    
					}
					if (defaultWidth.getCode().equals(
							narrowWidthCode.toString())) {
						panel.setMaxCharWidth(true);
						// set portlet title maxlength to 30
						defaultTitleTf.setLengthConstraint(30);
						String old_title = (String) defaultTitleTf.getData();
						if (old_title != null && old_title.length() > 30) {
							// Auto-locking is switched off around the programmatic trim so that
							// cutting the title does not by itself lock the record.
							defaultTitleTf.setAutoLockingEnabled(false);
							defaultTitleTf.setData(old_title.substring(0, 30));
							defaultTitleTf.setAutoLockingEnabled(true);
						}
					} else {
						panel.setMaxCharWidth(false);
						// set portlet title maxlength to 60
						defaultTitleTf.setLengthConstraint(60);
					}
					// update space
					panel.updateCurrentPortletWidth();
				}
			}
		}
        else if (command.equals(PORTLET_ENABLE_COMMAND) 
        		  && componentSet.getComponentByProperty("enabledFlag").getData().toString().equals("N") 
        		  && getNumberOfCurrentUsers() > 0) 
        {
			// Reached only when the enabled flag was set to N and the type has at least one user;
			// the short-circuit means the user count is fetched only in that case. A dialog result
			// of 1 puts the flag back to Y with this frame detached as lock listener during the
			// reset. Any other result marks the bean invalid.
			if (CLOptionPane.showConfirmDialog(this,
					ResourceUtil.getMessage("KNTA_Messages", "DISABLE_PORTLET_WARNING"),
					ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"),
					0) == 1) {
				CLYesNoBG enabledBG = (CLYesNoBG) componentSet.getComponentByProperty("enabledFlag");
				enabledBG.removeAutoLockingListener(this);
				enabledBG.setData("Y");
				enabledBG.addAutoLockingListener(this);
				return;
			}
			else
				getPT().setPortletInvalid(true);
		}
        else if (command.equals(TIMEOUT_COMMAND))
        {
            // The combo data is cast to String, so a selection must exist. Choosing the default
            // shows the default value read-only, and choosing a specific timeout enables and
            // clears the field for new input.
            if (((String) timeoutDefCB.getData()).equals(TIMEOUT_DEFAULT))          
            {
                timeoutTF.setData(getDefaultTimeout());
                timeoutTF.setEnabled(false);
            }
            else
	        {
                // Clear textbox for new user data
                timeoutTF.setEnabled(true);
                timeoutTF.setData(null);
            }
        }
	}

	/**
	 * Each int array lists the child's state for VIEW_ONLY, EDIT_NEW, EDIT_DIRTY, EDIT_CLEAN and
	 * SEEDED_DATA in that order. For example, Save gets 1 only in EDIT_NEW and EDIT_DIRTY, and
	 * Revert only in EDIT_DIRTY.
	 */
	protected void setupStateManager() {
		StatusBarStateChanger sbc = new StatusBarStateChanger(commonPanel, EntityInfo.getEntityName(getEntityID()));
		DefaultState d = new DefaultState(new String[] { "VIEW_ONLY", "EDIT_NEW", "EDIT_DIRTY", "EDIT_CLEAN", "SEEDED_DATA", });
		stateManager = new StateManager(d);
		try {
			stateManager.addStateChild(sbc, new int[] { 1, 0, 0, 0, 0 });
			stateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int[] { 0, 1, 1, 0, 0 });
			stateManager.addStateChild(getFileMenuItem(FILE_COPY), new int[] { 0, 0, 1, 1, 0 });
			stateManager.addStateChild(getFileMenuItem(FILE_DELETE), new int[] { 0, 0, 1, 1, 0 });
			stateManager.addStateChild(getFileMenuItem(FILE_REVERT), new int[] { 0, 0, 1, 0, 0 });
			stateManager.addStateChild(commonPanel.getSaveButton(), new int[] { 0, 1, 1, 0, 0 });
			stateManager.addStateChild(componentSet, new int[] { 0, 1, 1, 1, 0 });
			stateManager.addStateChild(verifyButton, new int[] { 0, 1, 1, 1, 0 });

			// Further children are registered before setInitialState, so they receive the starting
			// state as well.
			setupOtherStateChildren();
			setInitialState();
		}
		catch (StateException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Picks the state index by index into the DefaultState names. New records get 1 (EDIT_NEW),
	 * seed data and other editable records get 3 (EDIT_CLEAN), and users without access or edit
	 * rights get 0 (VIEW_ONLY). The timeout widgets are enabled or disabled to match.
	 */
	protected void setInitialState() {
		
		if (boss.doesUserHaveAccess() && componentSet.canUserEdit()) {
			if (boss.isNewEntity()) {
				stateManager.setState(1);
				componentSet.setViewOnly(false);
				// Enable timeout component
				timeoutDefCB.setEnabled(true);

				// check the Customized Filters Tab
				CLTabbedPane tabPane = (CLTabbedPane) componentSet
						.getComponentByLabel("TAB_PANE");
				int i = tabPane.indexOfTab(ResourceUtil.getValue(
						"KNTA_Resources", "CUSTOMIZE_FILTERS_TAB_LABEL.TXT"));
				// A new record drops the customize-filters tab, after first marking its panel
				// unused.
				if (i > -1) {
					((PortletTypeCustomizeFiltersPanel)
							tabPane.getComponentAt(i)).setIsUsed(false);
					tabPane.removeTabAt(i);

				}
			}
			else if (boss.isBeanSeedData()) {
				stateManager.setState(3);
				componentSet.setViewOnly(true);
                // Disable timeout component
                timeoutTF.setEnabled(false);
                timeoutDefCB.setEnabled(false);
				// User access and help content stay editable for seed data
				CLTabbedPane tabPane = (CLTabbedPane) componentSet.getComponentByLabel("TAB_PANE");
				int i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "USER_ACCESS_TAB_LABEL.TXT"));
				// Seed data stays view-only except for the user access and help content tabs; the
				// help panel is also told that this is a system portlet.
				if (i > -1) {
					((ViewOnlyListener)tabPane.getComponentAt(i)).setViewOnly(false);
				}
				i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "HELP_CONTENT_TAB_LABEL.TXT"));
				if (i > -1) {
					((ViewOnlyListener)tabPane.getComponentAt(i)).setViewOnly(false);
					((PortletTypeHelpPanel) tabPane.getComponentAt(i)).setIsSystemPortlet(true);
				}
                boolean isMyTasks = false;
				// Type id 9 keeps its customize-filters tab marked as used and editable. getPT is
				// checked for null here, but its id must be non-null for intValue.
				if (getPT()!= null && getPT().getPortletTypeId().intValue() == 9) {
					isMyTasks = true;
				}
				if (isMyTasks) {
					tabPane = (CLTabbedPane) componentSet.getComponentByLabel("TAB_PANE");
					i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "CUSTOMIZE_FILTERS_TAB_LABEL.TXT"));
					if (i > -1) {
						((PortletTypeCustomizeFiltersPanel) tabPane.getComponentAt(i)).setIsUsed(true);
						((ViewOnlyListener)tabPane.getComponentAt(i)).setViewOnly(false);
					}
				}
				
			}
			else {
				stateManager.setState(3);
				componentSet.setViewOnly(false);
				// Enable timeout component
				timeoutDefCB.setEnabled(true);
			}
		}
		else {
			// The text field is disabled here as well, because populate may enable it later only
			// when the state is not 0.
			stateManager.setState(0);
			componentSet.setViewOnly(true);
			// User doesn't have access, no timeout change is allowed
			timeoutTF.setEnabled(false);
			timeoutDefCB.setEnabled(false);
		}
	}

	/**
	 * Runs the base populate and then shows either the bean's own timeout or the default. It reads
	 * stateManager, so the state manager must already exist, and it then calls postPopulate.
	 */
	public void populate(BizObject bean) {
		super.populate(bean);
		// Set timeout, based on what we got from bean
		PortletType pt = (PortletType)bean;
		// Portlet timeout is not null when set(this is an actual override)
		Integer timeout = pt.getTimeout();
		// A null timeout means there is no override: the default is shown disabled and the combo
		// selection is left unchanged.
		if (timeout == null) {
			timeoutTF.setData(getDefaultTimeout());
			timeoutTF.setEnabled(false);			
		}
		else {
			// Use setData (populate) on textfield
			timeoutTF.setData(timeout);
			
			// Text field stays disabled in view-only state.
			// Change dropdown selection with the listener turned off so the handler isn't triggered
			if(stateManager.getState() != 0){
			  timeoutTF.setEnabled(true);
			}
			
			// The listener is detached while PORTLET_SPECIFIC is selected so that the
			// TIMEOUT_COMMAND branch does not run and clear the value just loaded.
			this.timeoutDefCB.removeActionListener(this);
			this.timeoutDefCB.setData(this.PORTLET_SPECIFIC_TIMEOUT);
			this.timeoutDefCB.addActionListener(this);
		}
		
		postPopulate();
	}
    
    protected void actionAfterReload() throws AppException {
    }

	/**
	 * Refreshes the user count and decides what remains usable. Type id 9 loses most tabs and
	 * everything is disabled. Other types lose the customize-filters tab, may get a locked width
	 * or a fully locked screen, and drop filter or display tabs according to the bean's
	 * configurable flags. Ends by recording the title and width baselines.
	 */
	private void postPopulate() {

		boolean filterable = true;
		// add number of users to panel
        int numOfUsers = getNumberOfCurrentUsers();
		String numOfUsersText = MessageFormatter.formatMessage(
				ResourceUtil.getValue("KNTA_Resources",
				"CURRENTLY_USED_BY_PROMPT.TXT"), "" + numOfUsers);
		numOfUsersLabel.setData(numOfUsersText);
		
		//If user has more than one person using it, set instantialted to true
        if (numOfUsers > 0)  
            getPT().setInstantiated(true);
        
		((CLLayout) commonPanel.getLayout()).add(numOfUsersLabel, 1, 6, 2, 1,
				0, 10);

		Integer portletTypeID = getPT().getPortletTypeId();
		boolean isMyTasks = false;
		// getPortletTypeId must be non-null here, because its intValue is read without a check.
		if (portletTypeID.intValue() == 9) {
			isMyTasks = true;
		}
		// if system portlet, then disable everything.
		if (isMyTasks) {
			disableComponents = true;
			// Setting disableComponents lets requestLock, releaseLock and saveEntity put these
			// components back into state 0 after the state manager changes them.
			componentSet.setState(0);
			verifyButton.setState(0);
			CLTabbedPane tabPane = (CLTabbedPane) componentSet
					.getComponentByLabel("TAB_PANE");
			int i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
					"FILTER_FIELDS_TAB_LABEL.TXT"));
			if (i > -1) {
				((PortletTypeFilterFieldPanel) tabPane.getComponentAt(i))
						.setIsUsed(false);
				tabPane.removeTabAt(i);
			}
			i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
					"FILTER_LAYOUT_TAB_LABEL.TXT"));
			if (i > -1)
				tabPane.removeTabAt(i);
			i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
					"DISPLAYED_COLUMNS_TAB_LABEL.TXT"));
			if (i > -1)
				tabPane.removeTabAt(i);
			i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
					"DATA_SOURCE_TAB_LABEL.TXT"));
			if (i > -1)
				tabPane.removeTabAt(i);
			i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
					"PORTLET_URL_TAB_LABEL.TXT"));
			if (i > -1)
				tabPane.removeTabAt(i);
			i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
					"OWNERSHIP_TAB_LABEL.TXT"));
			if (i > -1)
				tabPane.removeTabAt(i);
		}
		else { 
			// check the Customized Filters Tab
			CLTabbedPane tabPane = (CLTabbedPane) componentSet
					.getComponentByLabel("TAB_PANE");
			int i = tabPane.indexOfTab(ResourceUtil.getValue(
					"KNTA_Resources", "CUSTOMIZE_FILTERS_TAB_LABEL.TXT"));
			if (i > -1) {
				((PortletTypeCustomizeFiltersPanel)
						tabPane.getComponentAt(i)).setIsUsed(false);
				tabPane.removeTabAt(i);
			}

			// Seed data or view only: disable everything. Otherwise lock the
			// default width if the enabled portlet has users
			if (boss.isBeanSeedData() || stateManager.getState() == 0) {
				disableComponents = true;
				componentSet.setState(0);
				verifyButton.setState(0);
			}
			else {
				// An enabled type with users cannot change its width, so the combo is locked.
				// verifyBeforeSave applies the same rule in case the width changes anyway.
				if (getPT().getEnabledFlag() && numOfUsers > 0) {
					disablePortletWidth = true;
					((CLComboBox) componentSet
							.getComponentByProperty("defaultWidth")).setState(0);
				}
				else {
					((CLComboBox) componentSet
							.getComponentByProperty("defaultWidth")).setState(1);
					disablePortletWidth = false;
				}
			}
			// if portletType is set to non-filterable, remove the filter tabs
			if (!getPT().getFilterConfigurableFlag()) {
				// Remove the Filter Fields and Filter Layout tabs
				filterable = false;
				i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
						"FILTER_FIELDS_TAB_LABEL.TXT"));
				if (i > -1)
					tabPane.removeTabAt(i);
				i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
						"FILTER_LAYOUT_TAB_LABEL.TXT"));
				if (i > -1)
					tabPane.removeTabAt(i);
			}
			// if portlet type is not displayable, remove the displayed columns tab;
			// if it is not filterable either, remove the remaining tabs too
			if (!getPT().getDisplayConfigurableFlag()) {
				i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
						"DISPLAYED_COLUMNS_TAB_LABEL.TXT"));
				if (i > -1)
					tabPane.removeTabAt(i);
				// A type that is neither filterable nor displayable also loses its data source,
				// URL and ownership tabs, and the whole screen is handled like a system portlet,
				// with the matching status bar message.
				if (!filterable) {
					i = tabPane.indexOfTab(ResourceUtil.getValue(
							"KNTA_Resources", "DATA_SOURCE_TAB_LABEL.TXT"));
					if (i > -1)
						tabPane.removeTabAt(i);
					i = tabPane.indexOfTab(ResourceUtil.getValue(
							"KNTA_Resources", "PORTLET_URL_TAB_LABEL.TXT"));
					if (i > -1)
						tabPane.removeTabAt(i);
					i = tabPane.indexOfTab(ResourceUtil.getValue(
							"KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"));
					if (i > -1)
						tabPane.removeTabAt(i);
					verifyButton.setState(0);
					disableComponents = true;
					commonPanel.setStatusbarLabel(ResourceUtil.getMessage(
							"KNTA_Messages", "SYSTEM_PORTLET_STATUS_BAR")
							.getMessage());
				}
			}
		}
		// Baseline for setDefaultTitle, so the title keeps following the name until the user edits
		// the title.
		oldPortletName = getPT().getPortletTypeName();
		// Get PortletType default width after populate (needed if disabling portlet)
		oldWidth = (CodeString) componentSet.getComponentByProperty("defaultWidth").getData();
	}

	/**
	 * Acts only from EDIT_CLEAN (3): runs verifyBeforeLock, locks on the server and moves to
	 * EDIT_DIRTY (2); in any other state it does nothing. AppException and RemoteException are
	 * wrapped in LockException, so a failed server lock leaves the state unchanged.
	 */
	public void requestLock(Object source) throws LockException {
		try {
			if (stateManager.getState() == 3) {
				verifyBeforeLock();
				boss.lockEntity();

				// Set state to edit dirty
				stateManager.setState(2);

				// disable filter info components
				if(disableComponents){
					// The state table gives componentSet and verifyButton 1 in EDIT_DIRTY, so the
					// read-only or width restrictions are applied again after the state change.
					componentSet.setState(0);
					verifyButton.setState(0);
					commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages","SYSTEM_PORTLET_STATUS_BAR").getMessage());
				}else{
					if(disablePortletWidth)
						((CLComboBox) componentSet.getComponentByProperty("defaultWidth")).setState(0);
					else
						((CLComboBox) componentSet.getComponentByProperty("defaultWidth")).setState(1);	
				}
			}
		}
		catch (AppException e) {
			throw new LockException(e);
		}
		catch (RemoteException e) {
			throw new LockException(e);
		}
	}

	/**
	 * After the base release, clears the invalid mark that the enable handler may have set, and
	 * reapplies the same restrictions as requestLock.
	 */
	public void releaseLock(Object source) {
		super.releaseLock(source);

		// Defensive code: to prevent entity from doing invalid stuff
		getPT().setPortletInvalid(false);
		
		// disable components after releasing lock.
		if(disableComponents){
			componentSet.setState(0);
			verifyButton.setState(0);
			commonPanel.setStatusbarLabel(ResourceUtil.getMessage(
							"KNTA_Messages", "SYSTEM_PORTLET_STATUS_BAR")
							.getMessage());
		}
		else{
			if(disablePortletWidth)
				((CLComboBox) componentSet.getComponentByProperty("defaultWidth")).setState(0);
			else
				((CLComboBox) componentSet.getComponentByProperty("defaultWidth")).setState(1);
		}
	}

	/**
	 * Writes the timeout into the bean first. For enabled types that are filterable or
	 * displayable, it then undoes a refused width change and runs verify without the success
	 * dialog. Any veto stops before super.verifyBeforeSave runs.
	 */
	public void verifyBeforeSave() throws VetoActionException {
	    // Timeout management needs to ensure that 
	    // invalid input is not set
	    String val = (String)timeoutDefCB.getData();
	    PortletType pt = getPT();	    
	    if (val.equals(this.TIMEOUT_DEFAULT))
	    {
	        pt.setTimeout(null);
	    }
	    else
	    {
	        // A cleared field yields null, which is stored just like choosing the default. A value
	        // of 0 is refused with a message and vetoes the save.
	        Integer temp = (Integer)timeoutTF.getData();	     
	        // always disallow 0, user should use the default timeout instead.
	        if (temp != null && ((temp).intValue() == 0) )
	        {
	            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), 
	                    ResourceUtil.getMessage("KNTA_Messages", "PORTLET_TIMEOUT_VALUE_ZERO_NOT_ALLOWED").getMessage());
	            throw new VetoActionException();
	        } 
	        else
	        {
	            pt.setTimeout(temp);
	        }       
	    } 
		// The enabled flag's data must be non-null, because equals is called on it directly.
		if ((getPT().getFilterConfigurableFlag() || getPT()
				.getDisplayConfigurableFlag())
				&& componentSet.getComponentByProperty("enabledFlag").getData()
						.equals("Y")) {
			// Portlet width cannot change if active
			if (!componentSet.getComponentByProperty("defaultWidth").getData()
					.equals(oldWidth)
					&& getNumberOfCurrentUsers() > 0) {
				// A refused width change does not veto the save: the message is shown, oldWidth is
				// put back into the combo, and saving continues with the old width.
				CLOptionPane
						.showMessageDialog(this, ResourceUtil.getMessage(
								"KNTA_Messages", "PORTLET_WIDTH_CHANGE_ERROR"));
				// do not change portlet type width
				componentSet.getComponentByProperty("defaultWidth").setData(
						oldWidth);
			}

			// verify(false) shows the error dialog itself when problems exist, so only the veto is
			// raised here.
			if (!verify(false)) {
				throw new VetoActionException();
			}
		}
		super.verifyBeforeSave();
	}

	/**
	 * Keeps the bean marked invalid while the base save runs and clears the mark afterwards. It
	 * then refreshes the user count, the width lock and oldWidth from the saved data, and enables
	 * the help preview.
	 */
	protected void saveEntity(ActionEvent ev) {
		// Defensive code: to prevent entity from doing invalid stuff
		getPT().setPortletInvalid(true);
		
		// Marking the bean invalid before the base save and clearing it after brackets the base
		// save.
		super.saveEntity(ev);
		
		// Defensive code: after saving
		getPT().setPortletInvalid(false);
		// update current number of users
        int numOfUsers = getNumberOfCurrentUsers();
		String numOfUsersText = MessageFormatter.formatMessage(
				ResourceUtil.getValue("KNTA_Resources",
				"CURRENTLY_USED_BY_PROMPT.TXT"), "" + numOfUsers);
		numOfUsersLabel.setData(numOfUsersText);
        if (numOfUsers > 0)  
            getPT().setInstantiated(true);
        
		((CLLayout) commonPanel.getLayout()).add(numOfUsersLabel, 1, 6, 2, 1,
				0, 10);
		if (disableComponents) {
			componentSet.setState(0);
			verifyButton.setState(0);
		} else {
			//Update whether portlet width needs to be disabled
			if (getPT().getEnabledFlag() && numOfUsers > 0) {
				((CLComboBox) componentSet
						.getComponentByProperty("defaultWidth")).setState(0);
				disablePortletWidth = true;
			} else {
				((CLComboBox) componentSet
						.getComponentByProperty("defaultWidth")).setState(1);
				disablePortletWidth = false;
			}
		}

		oldWidth = (CodeString) componentSet
				.getComponentByProperty("defaultWidth").getData();

		CLTabbedPane tabPane = (CLTabbedPane) componentSet
				.getComponentByLabel("TAB_PANE");
		// The help content tab must be present, because the index from indexOfTab goes straight
		// into getComponentAt.
		PortletTypeHelpPanel hp = (PortletTypeHelpPanel) tabPane
				.getComponentAt(tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
						"HELP_CONTENT_TAB_LABEL.TXT")));
		// after the portlet is saved, we can make preview 
		hp.enablePreviewButton(true);
	}

	/**
	 * Collects errors into three lists. Portlet errors cover the from, where and select clauses
	 * and the narrow width. Column errors cover no default displayed column and missing hyperlink
	 * or tooltip targets. Filter errors cover unknown tokens. Any error shows all three lists in a
	 * PortletTypeVerifyDialog and returns false. Otherwise it returns true, showing a success
	 * message only when openDialog is set.
	 */
	protected boolean verify(boolean openDialog) {
		Vector portletMsgs = new Vector();
		Vector columnMsgs = new Vector();
		Vector filterMsgs = new Vector();
		CLTabbedPane tabPane = (CLTabbedPane) componentSet
				.getComponentByLabel("TAB_PANE");
		int displayTabIndex = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
				"DISPLAYED_COLUMNS_TAB_LABEL.TXT"));
		int filterTabIndex = tabPane
				.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
                "FILTER_FIELDS_TAB_LABEL.TXT"));
		// The total stays -1 when the columns tab is gone, so the narrow-width check can never
		// fail in that case.
		int currentColumnWidth = -1;
		BizBeanCollection ptCols = null;
		PortletTypeDisplayColumnPanel ptdPanel = null;

		if (displayTabIndex >= 0) {
			ptdPanel = (PortletTypeDisplayColumnPanel) tabPane.getComponentAt(displayTabIndex);
			ptCols = ptdPanel.getPortletTypeColumns();
			currentColumnWidth = ptdPanel.getCurrentWidth();
		}

		BizBeanCollection filters = null;
		if (filterTabIndex >= 0) {
			filters = ((PortletTypeFilterFieldPanel) tabPane
					.getComponentAt(filterTabIndex)).getFields();
		}

		PortletTypeVerifyDialog.PortletVerifyMessage vmsg;
		PortletType pt = getPT();
		if (pt != null) {
			String temp = pt.getBaseFromClause();
			if (temp == null || temp.equals("")) {
				vmsg = new PortletTypeVerifyDialog.PortletVerifyMessage(
						ERROR,
						null,
						null,
						ResourceUtil.getMessage("KNTA_Messages",
								"VERIFY_FROM_CLAUSE_REQUIRED").getMessage());
				portletMsgs.add(vmsg);
			}
			temp = pt.getBaseWhereClause();
			if (temp == null || temp.equals("")) {
				vmsg = new PortletTypeVerifyDialog.PortletVerifyMessage(
						ERROR,
						null,
						null,
						ResourceUtil.getMessage("KNTA_Messages",
								"VERIFY_WHERE_CLAUSE_REQUIRED").getMessage());
				portletMsgs.add(vmsg);
			}
			temp = pt.getBaseSelectClause();
			if (temp != null) {
				// For example, a select clause of "SELECT " becomes empty after the keyword is
				// removed and the text is trimmed, and is reported as empty.
				temp = StringUtils.removeString(temp, "SELECT");
				temp = temp.trim();
			}
			if (temp == null || temp.equals("")) {
				vmsg = new PortletTypeVerifyDialog.PortletVerifyMessage(
						ERROR,
						null,
						null,
						ResourceUtil.getMessage("KNTA_Messages",
								"PORTLET_VERIFY_SELECT_CLAUSE_EMPTY").getMessage());
				portletMsgs.add(vmsg);
			}
			// The bean's width must be non-null here; the width handler keeps it in step with the
			// combo before saving.
			Integer portletWidth = getPT().getDefaultWidth()
					.getCodeAsInteger();
			// check if portlet width is narrow and
            // whether display column length is greater than MAX_NARROW_WIDTH
			if (portletWidth.intValue() == 1)
            { // narrow portlet
                // With MAX_NARROW_WIDTH at 45, a column width total of 46 adds an error while 45
                // passes.
                if (currentColumnWidth > MAX_NARROW_WIDTH) {
					vmsg = new PortletTypeVerifyDialog.PortletVerifyMessage(
							ERROR,
							null,
							null,
							ResourceUtil.getMessage("KNTA_Messages",
									"PORTLET_COLUMN_WIDTH_TOO_LARGE")
									.getMessage());
					portletMsgs.add(vmsg);
				}
			}
		}
		if((ptdPanel != null) && (! ptdPanel.hasAnyDefaultDisplayedColumn() )){
			vmsg = new PortletTypeVerifyDialog.PortletVerifyMessage(
					ERROR,
					null,
					null,
					ResourceUtil.getMessage("KNTA_Messages",
							"PORTLET_VERIFY_NO_DISPLAYED_COLUMNS").getMessage());
			columnMsgs.add(vmsg);
		}
		// verify hyperlink and tooltip columns
		boolean hFound = false;
		boolean tFound = false;
		boolean hNeeded = false;
		boolean tNeeded = false;
		// Only non-deleted, displayable columns that name a hyperlink entity id column or a
		// tooltip column are checked. For each one, the whole collection is searched by alias, and
		// that inner search does not skip deleted or non-displayable columns. The flags are reset
		// for each column, so a miss is reported against that column's alias alone.
		if (ptCols != null) {		
			for (Iterator it = ptCols.iterator(); it.hasNext();) {
			   PortletTypeColumn ptc = (PortletTypeColumn) it.next();
			   if (ptc.isDeleted()) continue;
			   if (!ptc.getDisplayableFlag()) continue;
			   String temp = ptc.getHyperlinkEntityIdColumn();
			   String toolTipColumn = ptc.getToolTipColumn();
			   hFound = false;
			   tFound = false;
			   hNeeded = false;
			   tNeeded = false;
			   if (temp == null || temp.equals("")) {
			       hFound = true;
			   }
			   else {
			       hNeeded = true;
			   }
			   if (toolTipColumn == null || toolTipColumn.equals("")) {
				   tFound = true;
			   }
			   else {
				   tNeeded = true;
			   }
			   if (!hNeeded && !tNeeded) continue;
			   for (Iterator jt = ptCols.iterator(); jt.hasNext();) {
				   PortletTypeColumn cc = (PortletTypeColumn) jt.next();
				   if (hNeeded && !hFound) {
					   // check if the column is there
					   if (cc.getColumnAlias().equals(temp)) {
						   hFound = true;
					   }
				   }
				   if (tNeeded && !tFound) {
					   // check if the column is there
					   if (cc.getColumnAlias().equals(toolTipColumn)) {
						   tFound = true;
					   }
				   }
				   if (hFound && tFound) break;
			   }
			   if (!hFound) {
				   vmsg = new PortletTypeVerifyDialog.PortletVerifyMessage(
						   ERROR,
						   ptc.getColumnAlias(),
						   null,
						   ResourceUtil.getMessage("KNTA_Messages",
									 "PORTLET_VERIFY_HYPERLINK_COLUMN_NOT_FOUND").getMessage(new String[] { temp }));
				   columnMsgs.add(vmsg);
			   }
			   if (!tFound) {
				   vmsg = new PortletTypeVerifyDialog.PortletVerifyMessage(
						   ERROR,
						   ptc.getColumnAlias(),
						   null,
						   ResourceUtil.getMessage("KNTA_Messages",
						   			"PORTLET_VERIFY_TOOLTIP_COLUMN_NOT_FOUND").getMessage(new String[] { toolTipColumn }));
				   columnMsgs.add(vmsg);
			   }
			}
		}
		// verify the where clause on the filters
		if (filters != null) {
			// Each filter's where clause is checked against the full filter list, so one filter
			// may use another filter's parameter token.
			for (int i = 0; i < filters.size(); i++) {
				PortletTypeFilterField f = (PortletTypeFilterField) filters.get(i);
				String temp = f.getWhereClause();
				// This assumes filters is not null inside verifyTokens. The base where clause
				// below calls it only when the filter tab is present.
				verifyTokens(temp, filterMsgs, false, filters, f);
			}
		}
		
		// The base where clause is checked only when the filter tab exists, and its unknown tokens
		// are reported as portlet-level errors.
		String temp = pt.getBaseWhereClause();
		if (temp != null && !temp.equals("") && filters != null) {
			verifyTokens(pt.getBaseWhereClause(), portletMsgs, true, filters, null);
		}
		
		// if there were errors in the verify call, display the errors in a
		// portletVerifyDialog
		if (!portletMsgs.isEmpty() || !columnMsgs.isEmpty()
				|| !filterMsgs.isEmpty()) {
			PortletTypeVerifyDialog dlg = new PortletTypeVerifyDialog();
			dlg.init(portletMsgs, columnMsgs, filterMsgs);
			dlg.setVisible(true);
			return false;
		}
		else if (openDialog) {
			CLOptionPane.showMessageDialog(
					SessionManager.getScreenManager(), ResourceUtil.getMessage(
					"KNTA_Messages", "PORTLET_VERIFY_NO_ERRORS").getMessage());
		}
		return true;
	}
	
	/**
	 * Takes the text between [ and ] as tokens and checks each against the filters' parameter
	 * tokens. Matched tokens add nothing. Unmatched ones go into errorMsgs, as where-clause errors
	 * when where is true or as filter errors labelled with f's prompt otherwise.
	 */
	private void verifyTokens(String whereClause, List errorMsgs, boolean where,
			BizBeanCollection filters, PortletTypeFilterField f) {
		
	    boolean tokenFound = false;
	    PortletTypeVerifyDialog.PortletVerifyMessage vmsg;
	    // ^[] process begin / end tag
		String[] tokens = StringUtils.tokenizeBetween(BEGIN_TOKEN,
				END_TOKEN, whereClause);
		if (tokens.length != 0) {
			for (int j = 0; j < tokens.length; j++) {
				String temp = tokens[j];
				// SYS.USER_ID is always accepted without any filter defining it.
				if (temp.equals("SYS.USER_ID")) {
				    continue;
				}
				// process temp / strip off the .TO_STRING
				if (temp.endsWith(".TO_STRING")) {
					temp = StringUtils.removeString(temp, ".TO_STRING");
				}
				// Only the last piece after splitting on "." is compared. For example,
				// [P.DEPT.TO_STRING] loses its .TO_STRING suffix and is matched as DEPT.
				List parsedToken = StringUtils.getVectorFromString(temp, ".");
				temp = (String) parsedToken.get(parsedToken.size() - 1);
				tokenFound = false;
				for (int k = 0; k < filters.size(); k++) {
					PortletTypeFilterField c = (PortletTypeFilterField) filters.get(k);
					if (c.getParameterToken().equals(temp)) {
						tokenFound = true;
						break;
					}
				}
				if (!tokenFound) {
				    if (where) {
				        vmsg = new PortletTypeVerifyDialog.PortletVerifyMessage(
							ERROR,
							null,
							null,
							ResourceUtil.getMessage("KNTA_Messages",
									"PORTLET_VERIFY_INVALID_WHERE_CLAUSE_TOKEN").getMessage(new String[] { temp }));
				    }
				    else {
				        vmsg = new PortletTypeVerifyDialog.PortletVerifyMessage(
							ERROR,
							null,
							f.getPrompt(),
							ResourceUtil.getMessage("KNTA_Messages",
									"PORTLET_VERIFY_INVALID_FILTER_FIELD_TOKEN").getMessage(new String[] { temp }));
				    }
					errorMsgs.add(vmsg);
				}
			}
		}
	}

	/**
	 * Every change to the name field refreshes the default title through setDefaultTitle.
	 */
	public void listeningTFChanged(CLListeningTFEvent e) {
		CLListeningTextField portletNameTf = (CLListeningTextField) componentSet
				.getComponentByProperty("portletTypeName");
		if (e.getSource().equals(portletNameTf)) {
			setDefaultTitle(portletNameTf);
		}
	}

	public void focusGained(FocusEvent e) {
	}

	/**
	 * On a permanent focus loss from the name field, it also refreshes the default title and
	 * passes the name to the help panel, or getShortTitle when the name is empty.
	 */
	public void focusLost(FocusEvent e) {
		if (componentSet != null) {
			CLListeningTextField portletNameTf = (CLListeningTextField) componentSet
					.getComponentByProperty("portletTypeName");
			// Temporary focus losses, such as the window losing activation, are ignored.
			if (e.isTemporary() == false && e.getSource().equals(portletNameTf)) {
				setDefaultTitle(portletNameTf);

				String title = portletNameTf.getText();
				if (title.equals(""))
					title = getShortTitle();
				CLTabbedPane tabPane = (CLTabbedPane) componentSet
						.getComponentByLabel("TAB_PANE");
				PortletTypeHelpPanel helpTab = (PortletTypeHelpPanel) tabPane
						.getComponentAt(tabPane
								.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
										"HELP_CONTENT_TAB_LABEL.TXT")));
				if (helpTab != null)
					helpTab.setPortletTypeName(title);
			}
		}
	}

	/**
	 * Copies the name into the default title only when the title is null, blank or still equal to
	 * the last copied name, cut to the title's length limit. For example, with a limit of 30, a
	 * 45-character name gives its first 30 characters, while a 12-character name is copied whole.
	 */
	protected void setDefaultTitle(CLListeningTextField portletNameTf) {
		CLTextField defaultTitleTf = (CLTextField) componentSet
				.getComponentByProperty("defaultTitle");

		if (defaultTitleTf.getData() == null
				|| defaultTitleTf.getData().toString().trim().equals("")
				|| defaultTitleTf.getData().toString().equals(oldPortletName)) {
			defaultTitleTf.setAutoLockingEnabled(false);
			// The name field's data must be non-null here, because substring and toString are
			// called on it.
			String temp_title = (String) portletNameTf.getData();
			int length = defaultTitleTf.getLengthConstraint();
			defaultTitleTf.setData(temp_title.substring(0,
                    length > temp_title.length() ? temp_title.length() : length));
			defaultTitleTf.setAutoLockingEnabled(true);
			oldPortletName = portletNameTf.getData().toString();
		}
	}

    /**
     * New records return 0 without a server call. A failed lookup shows the error message and also
     * returns 0, so callers treat the type as unused.
     */
    public int getNumberOfCurrentUsers() {
		if (!boss.isNewEntity()) {
			try {
				return getPT().getNumberOfUsers(SessionManager.serverCon);
			}
			catch (Exception ex) {
				CLOptionPane.showMessageDialog(this, ex
						.getMessage());
			}
		}
		return 0;
	}
	
	/**
	 * Returns the cached default portlet timeout, falling back to the
	 * global default if the lookup fails.
	 */
	public Integer getDefaultTimeout()
	{
	    // The server lookup runs only while nothing is cached. After a failure the fallback of 20
	    // is cached as well, so the error dialog appears at most once for each frame.
	    try
        {
	        if (DEFAULT_PORTLET_TIMEOUT == null)
	        {
	           DEFAULT_PORTLET_TIMEOUT = new Integer(PortletType.getDefaultTimeout());   
	        }
	        return DEFAULT_PORTLET_TIMEOUT;
    	}
    	catch (Exception ex)
        {
                CLOptionPane.showMessageDialog(this, ex.getMessage());
                DEFAULT_PORTLET_TIMEOUT = new Integer(this.DEFAULT_GLOBAL_TIMEOUT);
                // Since unknown if there is a valid timeout or not, set to default.
                return DEFAULT_PORTLET_TIMEOUT;
        }	
	}
	
	/**
	 * Every PortletType access in this frame goes through this cast of the frame's business
	 * object.
	 */
	private PortletType getPT() {
		return (PortletType) this.getBizObject();
	}
}
