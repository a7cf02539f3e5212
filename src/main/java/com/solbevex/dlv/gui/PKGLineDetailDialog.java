/*
 * Edits one package line in a dialog. The user picks an object type, which loads a parameter panel
 * for that type, picks an application code and fills in user data; Add or OK then turns the line
 * into capsules in the parent frame's lines table. A StateManager over seven states (view only,
 * new, valid object, parameters loaded, edit, edit dirty, copy) switches the save button, object
 * type field, app code box, user data panel and clear button on or off. Edits request a lock
 * through the autolocking listeners, and an edited line's record in the PKGBoss is flagged dirty.
 * The lock is released on cancel unless the dialog is view only. The dialog also exposes its
 * fields as PKGL tokens to the two dynamic panels.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.dp.DPAutoCompTextField;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPFileChooserBox;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.FtpSessionPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLFieldRemovable;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CodeFetcher;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.FirstFocusSetupObject;
import com.solbevex.core.util.GCUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MeaningFetcher;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dlv.client.PKGBoss;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.Hashtable;
import javax.swing.SwingConstants;

public class PKGLineDetailDialog extends CLDialogPane implements  ActionListener,
																											CLAutoLockingListener,
																											CLAutoLocking,
																											CLAutoCompTextListener,
																											TokenValueProvider,
																											CLFieldRemovable
{
	//
	//  state array indices and value
	//
	protected static final int	DIALOG_WIDTH					= 450;
	protected static final int	DIALOG_HEIGHT				= 550;
	/**
	 * State codes. Each is the index of its name in the DefaultState built in setupStateManager,
	 * and the index of its column in every flag array passed to addStateChild there.
	 */
	protected static final int	VIEW_ONLY								= 0;
	protected static final int	NEW									= 1;
	protected static final int	NEW_VALID_OBJECT				= 2;
	protected static final int	NEW_PARAMS_LOADED				= 3;
	protected static final int	EDIT									= 4;
	protected static final int	EDIT_DIRTY							= 5;
	protected static final int	COPY									= 6;
	/**
	 * Supplies the labels, text field, autocomplete field and combo box; it is fetched first in
	 * the constructor, before any of those are created.
	 */
	private ComponentFactory componentFactory;
	//
	// Commands
	//
	public final static String	OK											= "ok";
	/**
	 * Action command strings matched in actionPerformed; registerListeners puts them on the
	 * buttons and the app code combo box.
	 */
	public final static String	ADD										= "add";
	public final static String	CANCEL								= "cancel";
	public final static String	CLEAR										= "clear";
	public final static String	ADD_PARAMETERS						= "add parameters";
	public final static String	CHANGE_OBJECT						= "change object";
	public final static String	CHANGE_APPCODE					= "change appcode";
	//
	// Instance variables
	//
	public boolean								isNew											= false;
	/**
	 * True while a brand new line is being entered. autoCompTextChanged and loadParameterDP
	 * advance through the NEW states only when it is set, and setState uses it to unlock fields on
	 * submitted requests.
	 */
	protected boolean							lineIsNew;
	//first focus
	FirstFocusSetupObject firstFocus;
	//autolocking
	protected CLAutoLockingSupport autoLockingSupport				= new CLAutoLockingSupport(false);
	//for the defaulting of appcode in cbx
	public CodeString							NONE_CODESTRING								= new CodeString(ResourceUtil.getValue("KNTA_Resources","NONE_COMBOBOX_ITEM.TXT"),null);
	//parent
	private PKGDetailInternalFrame	detailFrame;
	//user data dp
	DPContextPacket							userDataContextPacket;
	/**
	 * The user data dynamic panel. It is built in setupUserDataDP, initialised once in
	 * loadUserDataDP, and only added to its tab in dialogMadeVisible if it has visible components.
	 */
	DynamicPanel								userDataDP;
	//parameters dp
	DPContextPacket							paramContextPacket;
	/**
	 * The parameter dynamic panel. It is re-initialised for the chosen object type in
	 * loadParameterDP, and also in clearActionPerformed after a clear.
	 */
	DynamicPanel								paramDP;
	//
	// State related
	//
	protected StateManager					lineStateManager;
	/**
	 * Lookup table read by getComp; only indices 6, 7 and 10 are filled in setupGuiDataLink.
	 */
	protected CLCommonGuiMethods[]	screenComponents;
	//tab indices
	protected static final int		PARAMETERS_TAB								= 0;
	/**
	 * Tab indices follow the order the panels are added to detailTabbedPane in the constructor:
	 * parameters first, then user data.
	 */
	protected static final int		USERDATA_TAB									= 1;
	private String									title													= "";
	/**
	 * Fallback object name and revision columns, used when the object type selection has no code
	 * string at index 2 or 3.
	 */
	protected String								objectNameColumn;
	protected String								objectRevColumn;
	/**
	 * Holds the initially-locked and data-applied flags, and forwards lock releases to the
	 * listener set through setUnlockingListener.
	 */
	CLUnlockingSupport						unlockingSupport 							= new CLUnlockingSupport();
	//gui-related variables
	CLPanel												headerPanel;
	CLPanel												compPanel;
	CLLabel												objectTypeLabel;
	CLAutoCompTextField						objectTypeAutoComp;
	CLLabel												seqLabel;
	CLTextField										seqTextField;
	CLLabel												appCodeLabel;
	CLComboBox										appCodeComboBox;
	CLPanel												detailPanel;
	CLTabbedPane									detailTabbedPane;
	CLPanel												buttonPanel;
	CLPanel												parametersPanel;
	CLPanel												userDataPanel;
	CLButton											clearButton;
	//token data link
	public TokenValueProviderSupport tvpSupport;
	/**
	* set the state initially to NEW.
	* and add the state relations
	*/
	protected void setupStateManager() {
		// Each flag array below has one entry per state, in this name order. For example, the save
		// button's array {0,0,0,1,0,1,1} marks it for NEW_PARAMS_LOADED, EDIT_DIRTY and COPY only.
		DefaultState d = new DefaultState(new String[]{
				"VIEW_ONLY", "NEW", "NEW_VALID_OBJECT", "NEW_PARAMS_LOADED", "EDIT", "EDIT_DIRTY", "COPY"
			});
		lineStateManager = new StateManager(d);

		try {
			// The changer must be attached before the button is registered, so that the state
			// manager routes the button's updates through AddButtonStateChanger.
			getSaveButton().setStateChanger(new AddButtonStateChanger());
			lineStateManager.addStateChild(getSaveButton(), new int[]{0, 0, 0, 1, 0, 1, 1});
			lineStateManager.addStateChild(objectTypeAutoComp, new int[]{0, 1, 1, 1, 0, 0, 1});
			lineStateManager.addStateChild(appCodeComboBox, new int[]{0, 1, 1, 1, 0, 0, 1});
			lineStateManager.addStateChild(userDataDP, new int[]{0, 1, 1, 1, 1, 1, 1});
			lineStateManager.addStateChild(clearButton, new int[]{0, 0, 0, 1, 1, 1, 1});
			// Every child is registered before the first setState, so each one receives the NEW
			// column of its flag array.
			setState(NEW);
		} catch (StateException se) {
			CLOptionPane.showMessageDialog(this, se);
		}
	}

	/**
	 * Drives the save button. It enables the button when the value it receives equals NEW (1), and
	 * chooses the caption from the dialog's own current state rather than from that value.
	 */
	class AddButtonStateChanger implements StateChanger {
		public void setState(int state, StateListener listener) {

			if (state == PKGLineDetailDialog.NEW)
				((CLButton) listener).setEnabled(true);
			else
				((CLButton) listener).setEnabled(false);

			// The dialog's state decides the caption. VIEW_ONLY, EDIT and EDIT_DIRTY show Apply
			// because the line already exists; every other state shows Add.
			int lineState = getState();

			if (((lineState == PKGLineDetailDialog.VIEW_ONLY) || (lineState == PKGLineDetailDialog.EDIT) || (lineState == PKGLineDetailDialog.EDIT_DIRTY)))
				((CLButton) listener).setText(ResourceUtil.getValue("KNTA_Resources","APPLY_BUTTON_CAPTION.TXT"));
			else
				((CLButton) listener).setText(ResourceUtil.getValue("KNTA_Resources","ADD_BUTTON_CAPTION.TXT"));
		}
	}

	/**
	* register the simple listeners
	*/
	protected void registerListeners() {
		// The dialog listens to the object type field so that every text change goes through
		// autoCompTextChanged, which clears or loads the parameters.
		objectTypeAutoComp.addAutoCompTextListener(this);
		clearButton.setActionCommand(CLEAR);
		clearButton.addActionListener(this);
		getSaveButton().setActionCommand(ADD);
		getSaveButton().addActionListener(this);
		getCancelButton().setActionCommand(CANCEL);
		getCancelButton().addActionListener(this);
		getOkButton().setActionCommand(OK);
		getOkButton().addActionListener(this);
		appCodeComboBox.setActionCommand(CHANGE_APPCODE);
		appCodeComboBox.addActionListener(this);		
	}

	/**
	* Setup the component array used to look up the screen components by index
	*/
	protected void setupGuiDataLink() {
		// Sized so indices 0 to 12 are valid for getComp; any slot not assigned below stays null.
		screenComponents = new CLCommonGuiMethods[13];
		screenComponents[7]			= objectTypeAutoComp;
		screenComponents[6]							= seqTextField;
		screenComponents[10]					= appCodeComboBox;
	}
	/**
	* Turn on autolocking for the components.
	*/
	protected void setupAutoLocking() {
		// With autolocking on, these two fields report edits to this dialog as a
		// CLAutoLockingListener.
		objectTypeAutoComp.setAutoLockingEnabled(true);
		objectTypeAutoComp.addAutoLockingListener(this);
		appCodeComboBox.setAutoLockingEnabled(true);
		appCodeComboBox.addAutoLockingListener(this);
	}
	
	/**
	* setup the user data DP context packet, the validation context
	* and register the token value providers
	*
	*/
	protected void setupUserDataDP() {
		//populate the dpcontextpacket
		userDataContextPacket = new DPContextPacket();
		// The user data panel reads the USER_DATA parameter set of the package lines table, and
		// its tokens carry the PKGL prefix that setupTokenDataLink also uses.
		userDataContextPacket.setTableName("KDLV_PACKAGE_LINES");
		userDataContextPacket.setParameterSetType("USER_DATA");
		userDataContextPacket.setEntityTokenPrefix("PKGL");
		//create the DP
		userDataDP = new DynamicPanel();
		//create the validation context to validation the DP from the outer-level context.
		userDataDP.setValidationContextProvider(detailFrame.getPKGHeaderPanel());
		// Points the header's validation context app code at this dialog's combo box, so
		// validations depending on the app code see the value selected here.
		detailFrame.getPKGHeaderPanel().getValidationContextPacket().setContextConnectionAt(ValidationContextPacket.APP_CODE, new CodeFetcher(appCodeComboBox));
		//add token value providers
		userDataDP.addTokenValueProvider(detailFrame.getPKGHeaderPanel());
		userDataDP.addTokenValueProvider(detailFrame.getPKGUserDataPanel());
		userDataDP.addTokenValueProvider(this);
	}

	/**
	 * Kept apart from setupUserDataDP so that the context packet and token providers are in place
	 * before init runs. Autolocking is switched on only after init.
	 */
	protected void loadUserDataDP() {
		//init the DP
		userDataDP.init(SessionManager.aiPlugin, userDataContextPacket);
		//setup the autolocking
		userDataDP.setDPAutoLockingEnabled(true);
		userDataDP.addDPAutoLockingListener(this);
	}

	/**
	* setup the parameter DP.  note: the init method is called in the loadParameterDP() method
	*/
	protected void setupParameterDP() {
		// Same table as the user data panel, but the PARAMETER set, keyed by OBJECT_TYPE_ID.
		// loadParameterDP sets the context value to the chosen type's code before each init.
		paramContextPacket = new DPContextPacket();
		paramContextPacket.setTableName("KDLV_PACKAGE_LINES");
		paramContextPacket.setParameterSetType("PARAMETER");
		paramContextPacket.setContextColumn("OBJECT_TYPE_ID");
		paramContextPacket.setEntityTokenPrefix("PKGL");

		//create the DP
		paramDP = new DynamicPanel();
		//create the validation context to validation the DP from the outer-level context.
		paramDP.setValidationContextProvider(detailFrame.getPKGHeaderPanel());
		detailFrame.getPKGHeaderPanel().getValidationContextPacket().setContextConnectionAt(ValidationContextPacket.APP_CODE, new CodeFetcher(appCodeComboBox));
		//add the token value providers
		paramDP.addTokenValueProvider(detailFrame.getPKGHeaderPanel());
		paramDP.addTokenValueProvider(detailFrame.getPKGUserDataPanel());
		paramDP.addTokenValueProvider(this);
		//user data tokens are also available to the parameters
		paramDP.addTokenValueProvider(userDataDP);
	}

    // BEGIN ActionListener Implementation  //
    //
    public void actionPerformed(ActionEvent event)   {
        // Commands not listed below, such as ADD_PARAMETERS and CHANGE_OBJECT, fall through
        // without any effect.
        String command = event.getActionCommand();            // Get the action command //
        if (command.equals(CANCEL)) {
            cancelActionPerformed();
        }
        else if (command.equals(OK)) {
            okActionPerformed();
        }
        else if (command.equals(ADD)) {
            addActionPerformed();
        }
        else if (command.equals(CLEAR)) {
            clearActionPerformed();
        }
        else if (command.equals(CHANGE_APPCODE)) {//appcode cbx
            // In NEW and NEW_VALID_OBJECT no parameter panel has been loaded yet, and in VIEW_ONLY
            // nothing can be edited, so the FTP session packet is rebuilt only in the other
            // states.
            int currState = getState();
            if ((currState == NEW_VALID_OBJECT) ||
				    (currState == NEW) ||
				    (currState == VIEW_ONLY))
                return;
            setParamDPFTPPacket();
        }
    }
    //
    // END ActionListener Implementation  //

    // BEGIN CLAutoCompTextListener implementation   //
    //
    public void autoCompTextChanged(CLAutoCompTextEvent e)  {
        // Only the object type field is registered for this event; the source check guards against
        // other senders.
        if (e.getSource() == objectTypeAutoComp) {
            // An emptied object type resets the whole line to the new state. A non-empty one loads
            // that type's parameters, even if validation then rejects it inside loadParameterDP.
            String value = objectTypeAutoComp.getData().toString();
            if (value == null || value.trim().equals("")) {
                clearLine();
                try {
	                setNew();
                }catch(LockException le){
                	CLOptionPane.showMessageDialog(this, le);
                }
            } else {
                // Existing lines being edited keep their EDIT state; only a new line passes
                // through NEW_VALID_OBJECT, and loadParameterDP moves it on to NEW_PARAMS_LOADED.
                if (lineIsNew)
                    setState(NEW_VALID_OBJECT);
                loadParameterDP();
            }
        }
    }
    //
    // END CLAutoCompTextListener implementation   //

    // BEGIN Validation methods    //
    public void checkValidatableObjects() throws InvalidDataException {
        // Fields are checked in screen order. The first failure moves focus, or switches tab, to
        // the offending field and rethrows, so later fields are not validated.
        try {
            objectTypeAutoComp.validateData();
        } catch (InvalidDataException e) {
            objectTypeAutoComp.requestFocus();
            throw e;
        }
        try {
        	//the appcode is only validated while the request is not submitted or the line is new
             if (!detailFrame.isSubmitted()|| lineIsNew )
                appCodeComboBox.validateData();
        } catch (InvalidDataException e) {
            appCodeComboBox.requestFocus();
            throw e;
        }
        // Parameter and user data failures also select their tab, because the failing panel may
        // sit on a tab that is not showing.
        try {
            getParameterPanel().validateData();
        } catch (InvalidDataException e) {
            detailTabbedPane.setSelectedIndex(PARAMETERS_TAB);
            paramDP.requestFocus();
            throw e;
        }
        try {
            getUserDataPanel().validateData();
        } catch (InvalidDataException e) {
            detailTabbedPane.setSelectedIndex(USERDATA_TAB);
            userDataDP.requestFocus();
            throw e;
        }
    }

    /**
     * The object name column must have at least 9 characters, because getObjectNameComponent
     * parses the text from index 9 on as a parameter column number.
     */
    public void checkObjectNameColumn(PKGLCapsule c)
        throws AppException {
        String objNameCol = (String) c.getFieldAt(PKGLCapsule.OBJECT_NAME_COLUMN);
        if (objNameCol == null || objNameCol.length() < 9) {
            throw new AppException(
                "KNTA_Messages",
                "INTERNAL_ERROR",
                "Support detail:\n"
                    + " The object type name column was not fetched \n"
                    + "correctly. This is problem is associated with an incorrect seed \n"
                    + "validation (or validation sql header) associated with the object type \n"
                    + "autocomplete in the add line dialog.\n");
        } else
            return;
    }

    /**
     * NEW_PARAMS_LOADED and COPY gather the line as new (true), EDIT_DIRTY as an update (false).
     * In EDIT and VIEW_ONLY the array stays null and the loop is skipped, so nothing reaches the
     * table.
     */
    public void addOrUpdateLine() throws AppException, InvalidDataException {
        PKGLCapsule[] arrayCapsule = null;
        int state = getState();
        // Without an object type, or before its parameters load, there is nothing to save, so this
        // reports NO_OBJECT_OR_PARAMS before any validation runs.
        if (state == NEW || state == NEW_VALID_OBJECT) {
            throw new AppException("KDLV_Messages", "NO_OBJECT_OR_PARAMS");
        } else {
            checkValidatableObjects();

            if (state == NEW_PARAMS_LOADED || state == COPY){
                arrayCapsule = getPKGBoss().gatherLine(this, true);
            }else if (state == EDIT_DIRTY){
                arrayCapsule = getPKGBoss().gatherLine(this, false);
            }

            if (state == NEW_PARAMS_LOADED || state == COPY || state == EDIT_DIRTY) {
                for (int ctr = 0; ctr < arrayCapsule.length; ctr++) {
                	//save the display sequence
	        		arrayCapsule[ctr].setParameterDisplayOrder(paramDP.getVisibleComponentIndices());
                    // A capsule that fails the column check throws before it is marked applied or
                    // added to the table. Capsules earlier in the array have already been added by
                    // then.
                    checkObjectNameColumn(arrayCapsule[ctr]);
                    setDataApplied(true);
                    getLinesPanel().updateTable(arrayCapsule[ctr]);
	                detailFrame.linesChange();
                }
            }
        }
    }

	/**
 * add or update the line and close the dialog
 */
    public void okActionPerformed() {

        // The dialog closes only when addOrUpdateLine returns normally; both kinds of failure
        // leave it open.
        try {
        	//add or update the line
            addOrUpdateLine();

            hideDialogPane();
        } catch (InvalidDataException e) {
            // The field that failed already got focus in checkValidatableObjects, so this just
            // keeps the dialog open.
            return;
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        }
    }

    /**
     * For new or copied lines, the data is applied and the line details area is cleared.
     * Otherwise the dialog goes back to the edit state.
     */
    public void addActionPerformed() {
		// The state is read before saving because addOrUpdateLine does not change it, and the
		// branch below depends on the state the line had when Add was pressed.
		int state = getState();

        try {
        	//add or update the line
            addOrUpdateLine();

			// After adding a new or copied line the dialog resets for another entry. An edited
			// line instead returns to EDIT, which clears the dirty path until the next change.
			if ((state == NEW_PARAMS_LOADED) || (state == COPY)) {
				//clear out the line so new line can be added
				clearLine();

	            try{
		            setNew();
	            }catch(LockException le){
		        	CLOptionPane.showMessageDialog(this, le);
	            }

				// The next sequence number comes from PKGBoss after the add, so it counts the line
				// just added.
				seqTextField.setData(getPKGBoss().getNextLineSeq());
				objectTypeAutoComp.requestFocus();
			} else {
	            setState(EDIT);
			}
        } catch (InvalidDataException e) {
            return;
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        }

    }
	
	/**
	 * the dirty flag is reset on this line and the window closes
	*/
    public void cancelActionPerformed()   {
		// Undoes the dirty flag that requestLock set on this line's record when editing began,
		// found by the sequence in seqTextField.
		if (getState() == EDIT_DIRTY)
			getPKGBoss().getLineAtSeq((Integer)seqTextField.getData()).setDirty(false);
        // fireLockRelease does nothing in VIEW_ONLY, so cancelling a view-only dialog releases no
        // lock.
        fireLockRelease(this);
        hideDialogPane();
    }

    /**
     * A new FTP session packet is built for each call, from the current app code and the header's
     * workflow id, and handed to the parameter panel.
     */
    public void setParamDPFTPPacket() {
        FtpSessionPacket fsp = new FtpSessionPacket();
        fsp.setQueryFromDB(true);
        CodeString appCode = (CodeString) appCodeComboBox.getData();
        // When no app code is selected, or its code is null, the packet is left without an app
        // code.
        if (appCode == null || appCode.getCode() == null) ;
        else
            fsp.setAppCode((String) appCode.getCode());

        ValidationContextPacket vcp = detailFrame.getPKGHeaderPanel().getValidationContextPacket();
        fsp.setWorkflowID(vcp.getFieldAt(ValidationContextPacket.WORKFLOW_ID));

		paramDP.setFtpSessionPacket(fsp);
    }
    /**
    * init the param dp for the selected object type and add it to the parameters panel.
    * the status bar label is set while loading
    */
    public void loadParameterDP() {
        // The object type's display text is wrapped in an array to serve as the argument for the
        // loading and loaded status messages.
        String[] objectType = {objectTypeAutoComp.getData().toString()};
        if (objectTypeIsValid()) {
        	//set the status so user knows that something is happening
        	setStatusbarLabel(ResourceUtil.getMessage("KDLV_Messages","LOADING_PARAMETERS").getMessage(objectType));
            // The selected type's code becomes the context value, so paramDP.init loads the
            // parameter set for that OBJECT_TYPE_ID.
            paramContextPacket.setContextValue(((CodeString) objectTypeAutoComp.getData()).getCode().toString());
            //set the cursor to a waiting/busy cursor
            SessionManager.setBusy(this, true);
            // The finally block resets the busy cursor even if init or the component lookups
            // throw.
            try {
            	//load the dp
                paramDP.init(SessionManager.aiPlugin, paramContextPacket);
		        parametersPanel.add(paramDP, BorderLayout.CENTER);
                setParamDPFTPPacket();
                // The object name component's length limit is switched off, whether it is an
                // autocomplete field or a file chooser; other component kinds are left as they
                // are.
                DPComponent objectTypeNameComp = getObjectNameComponent();
                if (objectTypeNameComp instanceof DPAutoCompTextField) {
                    DPAutoCompTextField acp = (DPAutoCompTextField) objectTypeNameComp;
                    acp.setLengthConstraintEnabled(false);
                } else if (objectTypeNameComp instanceof DPFileChooserBox) {
                    ((DPFileChooserBox) objectTypeNameComp).
                        setLengthConstraintEnabled(false);
                }
                paramDP.setVisible(true);
	            setStatusbarLabel(ResourceUtil.getMessage("KDLV_Messages","PARAMETERS_LOADED").getMessage(objectType));
                //setup the autolocking
                paramDP.setDPAutoLockingEnabled(true);
                paramDP.addDPAutoLockingListener(this);
				//show the parameters tab
				detailTabbedPane.setSelectedIndex(PARAMETERS_TAB);
            } finally {
                SessionManager.setBusy(this, false);
            }
            // Only reached after a successful load; a new line then enables Add via the
            // NEW_PARAMS_LOADED column of the state arrays.
            if (lineIsNew)
                setState(NEW_PARAMS_LOADED);
        } else {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KDLV_Messages","VALID_OBJ_REQUIRED").getMessage());
        }
    }
	
	/**
	 * The lock is requested first, so a line in EDIT becomes EDIT_DIRTY. If the lock fails,
	 * nothing is cleared.
	 */
	public void clearActionPerformed(){
        try{
		    // Clearing empties both panels, then re-runs init on the parameter panel with the same
		    // context packet to rebuild it for the current object type.
		    requestLock(clearButton);
		    paramDP.clear();
            userDataDP.clear();
            paramDP.init(SessionManager.aiPlugin, paramContextPacket);
        }catch(LockException le){
	        CLOptionPane.showMessageDialog(this, le);
        }
	}
	
	/**
	 * Without any app code items the dialog never opens: it shows NO_VALID_APP_CODES_AVAIL,
	 * releases the lock taken by setNew or setCopy, and hides.
	 */
	public void showDialogPane() {
        if (appCodeComboBox.getItemCount() == 0) {
            CLOptionPane.showMessageDialog(this,
                ResourceUtil.getMessage("KDLV_Messages","NO_VALID_APP_CODES_AVAIL"));
			fireLockRelease(this);
            hideDialogPane();
        } else {
            super.showDialogPane(title, DIALOG_WIDTH, DIALOG_HEIGHT);
        }
    }

    /**
     * The combo box reference is dropped before the pane hides; the dialog is created with
     * setReusable(false) in the constructor.
     */
    public void hideDialogPane() {
        appCodeComboBox = null;
        super.hideDialogPane();
    }

    /**
     * An empty user data panel is never added; its tab is disabled instead, looked up by its
     * label.
     */
    public void dialogMadeVisible() {
        if (userDataDP.getVisibleComponentCount() == 0) {
            detailTabbedPane.setEnabledAt(
                detailTabbedPane.indexOfTab(CLGuiConstant.USER_DATA_TAB_LABEL),
                false);
        } else {
            userDataPanel.add("Center", userDataDP);
        }

        // A new line starts at the object type; edited, copied or viewed lines start at the app
        // code.
        if (getState() == NEW) {
            objectTypeAutoComp.requestFocus();
        } else {
            appCodeComboBox.requestFocus();
        }
    }

    public void clearLine() {
		// The listener is detached while the field is emptied, so the change is not passed to
		// autoCompTextChanged, whose empty-value branch calls clearLine and setNew itself.
		objectTypeAutoComp.removeAutoCompTextListener(this);
        objectTypeAutoComp.setData(new CodeString("", ""));
		objectTypeAutoComp.addAutoCompTextListener(this);
        objectTypeAutoComp.requestFocus();
        userDataDP.clear();
        // The parameter panel is hidden and removed rather than cleared; loadParameterDP adds it
        // back after the next object type is chosen.
        paramDP.setVisible(false);
        parametersPanel.remove(paramDP);
    }

    /**
     * This method verifies the object type autocomplete's
     * text value against the valid values in the database.
     * @return boolean
     */
    public boolean objectTypeIsValid() {

        // Uses the full validateData, with whatever GUI handling it has; reValidObjectType below
        // checks the same field through validateDataWithoutGUI.
        try {
            objectTypeAutoComp.validateData();
        } catch (InvalidDataException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the result of validateDataWithoutGUI directly; unlike objectTypeIsValid, no
     * exception is involved.
     */
    public boolean reValidObjectType() {
        boolean valid = false;
        valid = objectTypeAutoComp.validateDataWithoutGUI();
        return valid;
    }

    /**
     * Indices 6, 7 and 10 return the sequence, object type and app code components; other indices
     * up to 12 return null, and anything outside 0 to 12 throws ArrayIndexOutOfBoundsException.
     */
    public CLCommonGuiMethods getComp(int component) {
        return screenComponents[component];
    }

    public DynamicPanel getParameterPanel() {
        return paramDP;
    }

    public DynamicPanel getUserDataPanel() {
        return userDataDP;
    }

    public PKGDetailInternalFrame getDetailFrame() {
        return detailFrame;
    }

    public void setDetailFrame(PKGDetailInternalFrame f) {
        detailFrame = f;
    }

    /**
     * The lines panel and PKGBoss are reached through the detail frame, so setDetailFrame must
     * have run before either is used.
     */
    public PKGLinesPanel getLinesPanel() {
        return (getDetailFrame()).getPKGLinesPanel();
    }

    public PKGBoss getPKGBoss() {
        return (PKGBoss) (getDetailFrame()).getBoss();
    }
	
	public void setObjectNameColumn(String objectNameColumn) {
		this.objectNameColumn = objectNameColumn;
	}
	
	public void setObjectRevisionColumn(String objectRevColumn) {
		this.objectRevColumn = objectRevColumn;
	}
	
	public String getObjectNameColumn() {
		// Reads column 2 of the object type selection, falling back to the stored value when
		// that entry is missing.
		if (objectTypeAutoComp.getCodeStringAt(2) != null)
			return objectTypeAutoComp.getCodeStringAt(2).getCode().toString();
		// Reached only when the selection has no entry at index 2; the stored value may still be
		// null.
		return objectNameColumn;
	}
	/**
	* returns the parameter component holding the object name.
	* the object name column is taken from the object type code string,
	* falling back to the stored object name column
	*/
	public DPComponent getObjectNameComponent() {
		// The column source follows the same choice as getObjectNameColumn: index 2 of the
		// selection first, then the stored field.
		String curObjectNameColumn = null;
		if(objectTypeAutoComp.getCodeStringAt(2) != null){
			curObjectNameColumn = objectTypeAutoComp.getCodeStringAt(2).getCode().toString();
		}else{
			curObjectNameColumn = objectNameColumn;
		}

		if(curObjectNameColumn != null){
			// Everything from index 9 on must be an integer. For example, an 11-character value
			// ending in "12" looks up parameter column 12. A shorter value throws
			// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
			String indexNum = curObjectNameColumn.substring(9);
			return paramDP.getComponentForParamColumnNumber(Integer.parseInt(indexNum));
		}else{
			return null;
		}

	}
	public String getObjectRevisionColumn() {
		// Cached on first use. Once set, here or through setObjectRevisionColumn, later changes of
		// object type do not refresh it.
		if (objectRevColumn == null)
			objectRevColumn = objectTypeAutoComp.getCodeStringAt(3).getCode().toString();
		return objectRevColumn;
	}


	/**
	* set the dialog to be in the "new line" state.
	* also includes calling initInitiallyLocked
	* and setting the caption
	* and the status bar text to "select an object type"
	*/
	public void setNew() throws LockException{
		// The state is set first so the state manager updates the components before the title and
		// status change. initInitiallyLocked then runs before requestLock, which fires a lock
		// request because the state is now NEW.
		setState(NEW);
		this.lineIsNew = true;
		this.title = ResourceUtil.getValue("KNTA_Resources","ADD_LINE_DIALOG_TITLE.TXT");
		setStatusbarLabel(ResourceUtil.getMessage("KDLV_Messages","ENTER_OBJ").getMessage());
        initInitiallyLocked();
        //request the lock for the dialog
        requestLock(this);
	}
	/**
	* set the dialog to be in the "edit" state.
	* also includes calling initInitiallyLocked
	* and setting the caption
	* @param lineIsNew Indicates if a new line is being edited.
	*/
	public void setEdit(boolean lineIsNew) {
		// The flag must be set before setState, since setState reads lineIsNew when it decides
		// whether to re-enable the object type and app code fields.
		this.lineIsNew = lineIsNew;
		setState(EDIT);
		this.title = ResourceUtil.getValue("KDLV_Resources","EDIT_LINE_DIALOG_TITLE.TXT");
		// No lock is requested here; the first edit asks for one through requestLock, which moves
		// EDIT to EDIT_DIRTY.
		initInitiallyLocked();
	}
	/**
	* set in the copy state, enable components for editing.
	* user must hit add to add copied line
	*/
	public void setCopy() throws LockException {
		// COPY enables the save, object type, app code, user data and clear controls. The lock is
		// taken at once, because the copied line counts as a change that still has to be added.
		setState(COPY);
		this.title = ResourceUtil.getValue("KNTA_Resources","ADD_LINE_DIALOG_TITLE.TXT");
        initInitiallyLocked();
        //request the lock for the dialog
        requestLock(this);
	}
	
	/**
	* set the dialog and the parameter dp to view only
	* and set the caption
	*/
	public void setViewOnly() {
		// The parameter panel gets its own state 0 as well, because it is not a child of
		// lineStateManager.
		setState(VIEW_ONLY);
        paramDP.setState(0);

		this.title = ResourceUtil.getValue("KDLV_Resources","VIEW_LINE_DIALOG_TITLE.TXT");
	}

	/**
	 * Checked by fireLockRelease so that a view-only dialog never releases a lock it did not take.
	 */
	public boolean isViewOnly(){
		if(getState() == VIEW_ONLY)
			return true;
		else
			return false;
	}
    /**
     * PKGLineDetailDialog constructor
     */
    public PKGLineDetailDialog(PKGDetailInternalFrame df) throws AppException {
	// The build order matters. detailFrame is set before the app code loop and the DP setup, which
	// read it. Both DPs exist before setupGuiDataLink and setupStateManager. tvpSupport exists
	// before setupTokenDataLink.
	componentFactory = SessionManager.getComponentFactory();
        //set up the dialog frame
        setReusable(false);
        // The layout is the header (object type, sequence, app code) in the north and the
        // parameter and user data tabs in the center.
        setLayout(new BorderLayout(0, 0));
        //
        // Create headerPanel
        //
        headerPanel = new CLPanel();
        headerPanel.setBevelStyle(1);
        headerPanel.setTitle(ResourceUtil.getValue("KDLV_Resources","OBJECT_TYPE_INFORMATION_PANEL_TITLE.TXT"));
        headerPanel.setComponentID("Line Information");
        headerPanel.setLayout(new BorderLayout(0, 0));
        add("North", headerPanel);
        //
        // Create compPanel
        //
        compPanel = new CLPanel();
        compPanel.setComponentID("Line Information");
        GridBagLayout gridBagLayout;
        gridBagLayout = new GridBagLayout();
        compPanel.setLayout(gridBagLayout);
        headerPanel.add("North", compPanel);
        //
        // Create objectTypeLabel
        //
        objectTypeLabel = componentFactory.getLabel();
        objectTypeLabel.setText(ResourceUtil.getValue("KDLV_Resources","OBJECT_TYPE_PROMPT.TXT"));
        objectTypeLabel.setComponentID("Object Type:");
        objectTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        objectTypeLabel.setRequired(true);
        // Labels take weight 1 and their fields weight 10 with gridwidth REMAINDER, so each label
        // and field pair fills one row with the field taking most of the width.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) compPanel.getLayout()).setConstraints(
            objectTypeLabel,
            gbc);
        compPanel.add(objectTypeLabel);
        //
        // Create objectTypeAutoComp
        //
        objectTypeAutoComp = componentFactory.getAutoCompTextField();
        objectTypeAutoComp.setFont(
            new Font(ResourceUtil.getValue("KNTA_Resources","DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.weighty = 10.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) compPanel.getLayout()).setConstraints(
            objectTypeAutoComp,
            gbc);
        compPanel.add(objectTypeAutoComp);
        //
        // Create seqLabel
        //
        seqLabel = componentFactory.getLabel();
        seqLabel.setText(ResourceUtil.getValue("KDLV_Resources","SEQUENCE_PROMPT.TXT"));
        seqLabel.setComponentID("Sequence:");
        seqLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) compPanel.getLayout()).setConstraints(
            seqLabel,
            gbc);
        compPanel.add(seqLabel);
        //
        // Create seqTextField
        //
        seqTextField = componentFactory.getTextField();
        seqTextField.setDataMask(3);
        // The sequence cannot be typed; it is set from PKGBoss in addActionPerformed and read back
        // to find the line record.
        seqTextField.setEditable(false);
        seqTextField.setFont(
            new Font(ResourceUtil.getValue("KNTA_Resources","DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.weightx = 2.0;
        gbc.weighty = 2.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(1, 1, 1, 1);
        ((GridBagLayout) compPanel.getLayout()).setConstraints(
            seqTextField,
            gbc);
        compPanel.add(seqTextField);
        //
        // Create appCodeLabel
        //
        appCodeLabel = componentFactory.getLabel();
        appCodeLabel.setText(ResourceUtil.getValue("KNTA_Resources","APPLICATION_CODE_PROMPT.TXT"));
        appCodeLabel.setComponentID("Application Code:");
        appCodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 0, 2);
        ((GridBagLayout) compPanel.getLayout()).setConstraints(
            appCodeLabel,
            gbc);
        compPanel.add(appCodeLabel);
        //
        // Create appCodeComboBox
        //
        appCodeComboBox = componentFactory.getComboBox();
        appCodeComboBox.setFont(
            new Font(ResourceUtil.getValue("KNTA_Resources","DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.weighty = 10.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(1, 1, 1, 1);
        ((GridBagLayout) compPanel.getLayout()).setConstraints(
            appCodeComboBox,
            gbc);
        compPanel.add(appCodeComboBox);
        //
        // Create detailPanel
        //
        detailPanel = new CLPanel();
        detailPanel.setLayout(new BorderLayout(0, 0));
        add("Center", detailPanel);
        //
        // Create detailTabbedPane
        //
        detailTabbedPane = new CLTabbedPane();
        String[] tempString = new String[2];
        tempString[0] = new String(ResourceUtil.getValue("KNTA_Resources","PARAMETER_TAB_LABEL.TXT"));
        tempString[1] = new String(CLGuiConstant.USER_DATA_TAB_LABEL);
        detailTabbedPane.setTabLabels(tempString);
        detailPanel.add("Center", detailTabbedPane);
        //
        // Create parametersPanel
        //
        parametersPanel = new CLPanel();
        parametersPanel.setLayout(new BorderLayout(5, 5));
        detailTabbedPane.add(parametersPanel);
        //
        // Create userDataPanel
        //
        userDataPanel = new CLPanel();
        userDataPanel.setLayout(new BorderLayout(0, 0));
        // Starts hidden; dialogMadeVisible adds the user data panel to it only if the panel has
        // visible components.
        userDataPanel.setVisible(false);
        detailTabbedPane.add(userDataPanel);
        // Must come before the app code loop below, which reads detailFrame.getPKGLinesPanel().
        setDetailFrame(df);
        
       	clearButton = new CLButton();
		clearButton.setText(ResourceUtil.getValue("KNTA_Resources","CLEAR_BUTTON_CAPTION.TXT"));
		// Clear is added as an extra button next to the dialog's own save, OK and cancel buttons.
		addCustomButton(clearButton);
		disableScroll();
        
		// The initial caption is Add; AddButtonStateChanger later switches it to Apply in the edit
		// and view states.
		getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources","ADD_BUTTON_CAPTION.TXT"));
            
        appCodeComboBox.setComponentID("CrLnDgAppcode");
        appCodeComboBox.setValidationContextProvider(df.getPKGHeaderPanel());
        // The combo box items are loaded from the validation, with the header panel as context,
        // before the loop below inspects them.
        ValidationManager.refresh(appCodeComboBox,null);
        //select the blank appcode entry and make the appcode required
        CodeString[] cs = appCodeComboBox.getComboBoxCodeStringItems();
        // For each item whose meaning and code are both empty, that blank item is selected and
        // allowed while the field stays required. If it is the only item and the lines panel does
        // not have isOpenLine set, construction fails with NO_VALID_APP_CODES_AVAIL instead.
        for(int i =0 ; i< cs.length;i++){
            if((cs[i].getMeaning().equals("") || (cs[i].getMeaning().equals(null)))&&
                       (cs[i].getCode().equals("") || (cs[i].getCode().equals(null)))){
                if(appCodeComboBox.getItemCount() == 1){
		    if((detailFrame.getPKGLinesPanel()).isOpenLine){
			appCodeComboBox.setSelectedIndex(i);
                        appCodeComboBox.setBlankAllowedWhenRequired(true);
                        appCodeComboBox.setRequired(true,"Application Code");
                        appCodeLabel.setCLForeground(6);
		    }else{
		        throw new AppException("KDLV_Messages", "NO_VALID_APP_CODES_AVAIL"); 
		    }
				
                }
                else{
                    appCodeComboBox.setSelectedIndex(i);
		    appCodeComboBox.setBlankAllowedWhenRequired(true);
                    appCodeComboBox.setRequired(true,"Application Code");
                    appCodeLabel.setCLForeground(6);
                }
                
            }
        }
        //Default appCode
        if ( appCodeComboBox.getIndexOf( NONE_CODESTRING ) != -1 ) {
            // When the NONE item exists it overrides the blank selection made above, and is
            // selected without triggering a lock request.
            appCodeComboBox.setSelectedIndexNoLock( appCodeComboBox.getIndexOf( NONE_CODESTRING ) );
        } 
        //
        // Set up objectTypeAutoComp, linked to the object type label
        //
        objectTypeAutoComp.setLabelName(objectTypeLabel);
        objectTypeAutoComp.setPlugin(SessionManager.aiPlugin);
        objectTypeAutoComp.setCompName("CrLnDgObjecttype");
        objectTypeAutoComp.setValidationContextProvider(df.getPKGHeaderPanel());
        //
        // Load user data dp
        //
        setupUserDataDP();
        // The user data DP must be set up and loaded before setupParameterDP, which adds
        // userDataDP as a token provider for the parameter panel.
        loadUserDataDP();
        //
        // Setup parameter dynamic panel
        //
        setupParameterDP();
        //
        // Setup gui data link
        //
        setupGuiDataLink();
        //
        // Register listeners
        //
        registerListeners();
        //
        // Turn on autolocking for components
        //
        setupAutoLocking();
        //
        // Setup state manager
        //
        setupStateManager();
        //token value provider
        tvpSupport = new TokenValueProviderSupport(3);
        // Registers the four PKGL tokens once tvpSupport exists; the labels' texts are already set
        // by this point.
        setupTokenDataLink();

		// lineIsNew is cleared after setupStateManager has already put the dialog in NEW; setNew
		// or setEdit decides the real mode afterwards.
		setStatusbarLabel(ResourceUtil.getMessage("KDLV_Messages","ENTER_OBJ").getMessage());
		//set to false by default 
		lineIsNew = false;
    }
	
	/**
	 * These four methods pass straight through to autoLockingSupport, which is created with
	 * autolocking off.
	 */
	public void setAutoLockingEnabled(boolean f) { autoLockingSupport.setAutoLockingEnabled(f); }

	public  boolean getAutoLockingEnabled() { return autoLockingSupport.getAutoLockingEnabled(); }

	public  void addAutoLockingListener(CLAutoLockingListener l) { autoLockingSupport.addAutoLockingListener(l); }

	public  void removeAutoLockingListener(CLAutoLockingListener l) { autoLockingSupport.removeAutoLockingListener(l); }

	/**
	 * This is the dialog's outgoing lock request, which goes to any listeners added through
	 * addAutoLockingListener.
	 */
	public  void fireLockRequest(Object source) throws LockException {
		if (autoLockingSupport!= null)
			autoLockingSupport.fireLockRequest(source); 
	}
	
	/**
	 * This is the callback for the autolocking fields and panels. In EDIT it fires a lock request,
	 * marks the line dirty in PKGBoss by sequence and moves to EDIT_DIRTY. In NEW or COPY it only
	 * fires the request. In other states it does nothing.
	 */
	public  void requestLock(Object source) throws LockException {       
		int state = getState();
        if (state == PKGLineDetailDialog.EDIT) {
            fireLockRequest(this);
            getPKGBoss().getLineAtSeq((Integer) seqTextField.getData()).setDirty(true);
            setState(EDIT_DIRTY);
        } else if (state == PKGLineDetailDialog.NEW || state == PKGLineDetailDialog.COPY) 
		    fireLockRequest(this);
    }
	
	/**
	 * The state always comes from lineStateManager, so getState works only after setupStateManager
	 * has run.
	 */
	public int getState(){
		return lineStateManager.getState();
	}
	
	public void setState(int state){
		// The state arrays mark the object type and app code off in EDIT and EDIT_DIRTY. The check
		// below re-enables them when the request is not submitted, or when the line is new.
		lineStateManager.setState(state);
		//enable the following components when a line is edited and the request
		//is not submitted or the line is new.
		if (((state == PKGLineDetailDialog.EDIT) ||
                (state == PKGLineDetailDialog.EDIT_DIRTY)) &&
                (!detailFrame.isSubmitted() || lineIsNew)) {
                    appCodeComboBox.setEnabled(true);
                    objectTypeAutoComp.setEnabled(true);
        }
	}
	
    /**
     * The unlocking listener receives the lock releases sent by fireLockRelease, on cancel or when
     * the dialog aborts in showDialogPane.
     */
    public void setUnlockingListener(CLUnlockingListener cul){
		unlockingSupport.setUnlockingListener(cul);
	} 
	public void removeUnlockingListener(){
		unlockingSupport.removeUnlockingListener();
	}
	
	public  void fireLockRelease(Object source){ 
		// A view-only dialog never requested a lock, so no release is sent for it.
		if(!isViewOnly()){
			unlockingSupport.fireLockRelease(source);
		}	
	}
	
	/**
	 * Called by setNew, setEdit and setCopy each time the dialog changes mode.
	 */
	public void initInitiallyLocked(){
		unlockingSupport.initInitiallyLocked();
	} 
	public boolean isInitiallyLocked(){
		return unlockingSupport.isInitiallyLocked();
	}
			
	/**
	 * Set to true by addOrUpdateLine for each capsule it adds to the lines table.
	 */
	public void setDataApplied(boolean b) {
		unlockingSupport.setDataApplied(b); 
	}
	public boolean isDataApplied() {
		return unlockingSupport.isDataApplied();
	}
	
	public void dispose() {
		super.dispose();
		// The dialog is disposed first, and then its fields are cleared through GCUtils.
		GCUtils.removeFields( this );
	}

	/**
	 * The field is nulled only when its current value on this instance is an instance of t; a null
	 * value is left as it is.
	 */
	public void removeFieldByClass(Field f, Class t) throws IllegalArgumentException, IllegalAccessException {
		if ( t.isInstance( f.get( this ))) {
			f.set( this, null );
		}
	}
	
	/**
	 * Sets the given reflected field of this instance to null, whatever its type.
	 */
	public void removeField( Field f ) throws IllegalArgumentException, IllegalAccessException
	{
	  f.set( this, null );
	}
	
	//methods for token data link
    public String getTokenValue(String token) throws InvalidDataException {
        // Token lookups are answered by tvpSupport from the sources registered in
        // setupTokenDataLink; both DPs reach them because this dialog is one of their token
        // providers.
        return tvpSupport.getTokenValue(token);
    }
    public String getPromptForToken(String token) {
        return tvpSupport.getPromptForToken(token);
    }
    public Hashtable getTokenValuePairs() {
        return tvpSupport.getTokenValuePairs();
    }

    protected void setupTokenDataLink() {
	// The tokens use the PKGL prefix the DP context packets use. The object type is exposed as
	// both its meaning and its id, while the sequence and the app code are read with
	// MeaningFetcher.
	tvpSupport.addTokenSource("PKGL.OBJECT_TYPE", new MeaningFetcher(objectTypeAutoComp),objectTypeLabel.getText() );
	tvpSupport.addTokenSource("PKGL.OBJECT_TYPE_ID", new CodeFetcher(objectTypeAutoComp), objectTypeLabel.getText());
	tvpSupport.addTokenSource("PKGL.SEQ", new MeaningFetcher(seqTextField), seqLabel.getText());
	tvpSupport.addTokenSource("PKGL.APP_CODE", new MeaningFetcher(appCodeComboBox), appCodeLabel.getText()); 
    }
}
