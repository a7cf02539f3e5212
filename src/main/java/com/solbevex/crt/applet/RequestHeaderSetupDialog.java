/*
 * Shows and saves two defaults, a workflow and a request header type, each held on the server as a
 * Lookup and read and written through SessionManager.riPlugin. The constructor builds the labelled
 * fields, loads the stored lookups, fills the fields from them, then wires the buttons,
 * auto-locking and the state manager. Users who pass canUserUnlock start in READY_EDIT. A
 * requestLock call locks the workflow lookup and moves to READY_SAVE. Save and OK validate both
 * fields, write them back and return to READY_EDIT. Cancel, and OK after a save, release the lock
 * and hide the dialog. The two Lookup fields are shared state: loadData fills them and
 * saveRequestInfo reuses them, so the server's return data lands on the same objects.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.packet.RequestHeaderInfoPacket;
import com.solbevex.crt.packet.RequestHeaderInfoReturnPacket;
import com.solbevex.crt.server.RequestHeaderFieldAgent;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Lookup;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The dialog listens to its own buttons and to lock requests from both fields, so every user
 * action comes back into this one object.
 */
public class RequestHeaderSetupDialog extends CLDialogPane
    implements CLAutoLockingListener, ActionListener
{
    /**
     * Built in the constructor before setupStateManager, which registers it as a state child.
     */
    private StatusBarStateChanger statusBarStateChanger = null;
    protected final static int DIALOG_WIDTH = 385;
    protected final static int DIALOG_HEIGHT = 180;
    CLPanel statusPanel; 
    CLLabel workflowNameLabel;
    CLAutoCompTextField workflowNameAutoCompTextField; 
    CLLabel requestHeaderTypeNameLabel;
    CLAutoCompTextField requestHeaderTypeNameAutoCompTextField;
    /**
     * Stored workflow default as read from the server. It is null when loading failed or nothing
     * is stored yet, and saveRequestInfo then creates it. It is the only lookup this dialog locks
     * and unlocks.
     */
    private Lookup defaultworkflowLookup;
    /**
     * Stored request header type default, with the same lifecycle as defaultworkflowLookup, but
     * this dialog never locks it.
     */
    protected Lookup defaultRHTLookup;
    private CLButton okButton;
    private CLButton cancelButton;
    private CLButton saveButton;
    /**
     * Created last in the constructor; requestLock and saveRequestInfo both read its state.
     */
    protected StateManager stateManager;
    /**
     * Values passed to setState; saving only happens in READY_SAVE.
     */
    private static final int BROWSE = 0;
    private static final int READY_EDIT = 1;
    private static final int READY_SAVE = 2;
    private static final int NUM_STATES = 4;
    protected static final int COL_COUNT = 3;

    protected static final int TRANSACTION_COLUMN = 0;
    protected static final int NOTES_COLUMN = 1;
    protected static final int RI_EXPRESS_COLUMN = 2;
 
    public RequestHeaderSetupDialog()
    {
        super();
        setComponentID("IsEdDg");
        BorderLayout b = new BorderLayout(5,5);
        setLayout(b);
        statusPanel = new CLPanel();
        statusPanel.setComponentID("statusPanel");
        CLLayout clLayout = new CLLayout(statusPanel); 
        add("Center", statusPanel);

        workflowNameLabel = new CLLabel();
        workflowNameLabel.setText(ResourceUtil.getValue("KCRT_Resources","DEFAULT_WORKFLOW.TXT")); 
        workflowNameLabel.setComponentID("IsHdCfDgWorkflowLabel");
        workflowNameAutoCompTextField = new CLAutoCompTextField();
        workflowNameAutoCompTextField.setComponentID("IsHdCgDgWorkflowAutoCompTextField");
        requestHeaderTypeNameLabel = new CLLabel();
        requestHeaderTypeNameLabel.setText(ResourceUtil.getValue("KCRT_Resources","DEFAULT_RHT.TXT"));
        requestHeaderTypeNameLabel.setComponentID("IsHdCfDgHeaderTypeLabel");
        requestHeaderTypeNameAutoCompTextField = new CLAutoCompTextField();
        requestHeaderTypeNameAutoCompTextField.setComponentID("IsHdCgDgHeaderTypeAutoCompTextField");
        // Each label shares a row with its field: workflow on row 1, header type on row 2.
        clLayout.add(workflowNameLabel, 1, 1, 1, 1, 1.0, 1.0);
        clLayout.add(workflowNameAutoCompTextField, 2, 1, 2, 1, 10.0, 1.0);
        clLayout.add(requestHeaderTypeNameLabel, 1, 2, 1, 1, 1.0, 1.0);
        clLayout.add(requestHeaderTypeNameAutoCompTextField, 2, 2, 2, 1, 10.0, 1.0);
        
        statusBarStateChanger = new StatusBarStateChanger(this);
        
        workflowNameLabel.setRequired(true);
        requestHeaderTypeNameLabel.setRequired(true);  
        setDialogTitle(ResourceUtil.getValue("KCRT_Resources","REQUEST_HEADER_SETUP_TITLE.TXT"));

        // Order matters here: loadData fills the fields, setupButtons must set saveButton before
        // setupStateManager registers it, and setupStateManager picks the start state last.
        loadData();
        setupButtons();
        setupAutoLocking();
        setupStateManager();
        
    }
        
    public void showDialogPane()
    {
        super.showDialogPane(DIALOG_WIDTH, DIALOG_HEIGHT);
    }
    
    protected void loadData()
    {
        // Both lookups are cleared first, so a failed server call leaves them null and the fields
        // are then shown empty.
        defaultworkflowLookup = null;
        defaultRHTLookup = null;
        try
        {
            RequestHeaderInfoPacket infoPacket = SessionManager.riPlugin.getRequestHeaderInfo();
            defaultworkflowLookup = infoPacket.getDefaultWorkflow();
            defaultRHTLookup = infoPacket.getDefaultRHT();
        } 
        catch (AppException ae)
        {
            // Errors are shown but not rethrown, so the dialog still opens with whatever was
            // loaded.
            CLOptionPane.showMessageDialog(this, ae);
        } 
        catch (RemoteException re)
        {
            CLOptionPane.showMessageDialog(this, re);					
        }
        // Runs after both success and failure, filling each field from its lookup or blanking it.
        setupAutoCompTextField(); 
    }
    
    /**
     * The source argument is not used, and only the workflow lookup is locked. If lock throws,
     * setState is skipped, so the dialog stays in READY_EDIT and the error is rethrown as a
     * LockException.
     */
    public void requestLock(Object source)
        throws LockException
    {
        int state = stateManager.getState();
        // In BROWSE nothing is locked and the state stays where it is. With no stored workflow
        // lookup yet, there is nothing to lock, but the dialog still moves to READY_SAVE.
        if (state == READY_EDIT)
        {
            try
            {
               if (defaultworkflowLookup != null)
               {
                   defaultworkflowLookup.lock(SessionManager.serverCon);
               }
               setState(READY_SAVE);              
            } 
            catch (AppException ae)
            {
                throw new LockException(ae);
            }            
        }
    }
           
    /**
     * Matches the source by identity against the three buttons stored by setupButtons; any other
     * source is ignored.
     */
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();
          if (object == cancelButton) {
            cancelButton_actionPerformed(event);           
          }
          else if (object == saveButton) {
            saveButton_actionPerformed(event);
          }         
          else if (object == okButton) {
            okButton_actionPerformed(event);
          }
        }
    
    /**
     * Does nothing outside READY_SAVE, so Save then reports success and OK just closes. In
     * READY_SAVE it validates both fields in turn, copies each into its lookup and sends both in
     * one packet. Any failure shows a message and ends in a VetoActionException, which the button
     * handlers catch to report failure and keep the dialog open.
     */
    protected void saveRequestInfo()
        throws VetoActionException
    {
        if (stateManager.getState() == READY_SAVE)
        {
           //Validate the Workflow Field.
           try
           {
               // validateData runs only when the field is not yet validated. If it throws and the
               // field is still unvalidated, the entry is replaced by an empty CodeString and
               // marked validated, so the next attempt skips validateData.
               if (!workflowNameAutoCompTextField.isDataValidated()) 
               {
                   workflowNameAutoCompTextField.validateData();
               }
            } catch (InvalidDataException e)
            {
                if (!workflowNameAutoCompTextField.isDataValidated())
                { 
                    workflowNameAutoCompTextField.setData(new CodeString());
                    workflowNameAutoCompTextField.setDataValidated(true);
                    if (e.getComponent() != null)
                    { 
                       e.getComponent().requestFocus(); 
                    } 
                    throw new VetoActionException();
                } 
            }              
        
                // Rejects an entry whose text or underlying data is blank, naming the field in the
                // required-field message by its label text.
                if (workflowNameAutoCompTextField.getText().trim().equals("") ||
                    workflowNameAutoCompTextField.getData().toString().trim().equals(""))
                {
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(
                    new String[] { workflowNameLabel.getText().trim() }));
                    workflowNameAutoCompTextField.requestFocus();
                throw new VetoActionException();
                } 
            
           //Validate the RequestHeaderType Field.
           try
           {
               // Same handling as for the workflow field; a workflow failure vetoes before this
               // field is checked.
               if (!requestHeaderTypeNameAutoCompTextField.isDataValidated()) 
               {
                   requestHeaderTypeNameAutoCompTextField.validateData();
               }
            } catch (InvalidDataException e)
            {
                if (!requestHeaderTypeNameAutoCompTextField.isDataValidated())
                { 
                    requestHeaderTypeNameAutoCompTextField.setData(new CodeString());
                    requestHeaderTypeNameAutoCompTextField.setDataValidated(true);
                    if (e.getComponent() != null)
                    { 
                       e.getComponent().requestFocus(); 
                    } 
                    throw new VetoActionException();
                } 
            }              
        
                if (requestHeaderTypeNameAutoCompTextField.getText().trim().equals("") ||
                    requestHeaderTypeNameAutoCompTextField.getData().toString().trim().equals(""))
                {
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(
                    new String[] { requestHeaderTypeNameLabel.getText().trim() }));
                    requestHeaderTypeNameAutoCompTextField.requestFocus();
                throw new VetoActionException();
                } 
            
            RequestHeaderInfoPacket infopacket = new RequestHeaderInfoPacket();
            CodeString workflowData = (CodeString) workflowNameAutoCompTextField.getData();
            // With no stored default yet, a new lookup of the workflow default type with sequence
            // 0 is created and kept, so later saves update this same object.
            if (defaultworkflowLookup == null)
            {
                defaultworkflowLookup = new Lookup();
                defaultworkflowLookup.setDefaults();
                defaultworkflowLookup.setLookupType(RequestHeaderFieldAgent.DEFAULT_WORKFLOW_NAME_LOOKUP_TYPE);
                defaultworkflowLookup.setSeq(new Integer(0));
            }
            // The code is stored as a string, which setupAutoCompTextField turns back into a
            // number with Integer.decode.
            defaultworkflowLookup.setLookupCode(workflowData.getCodeAsString());
            defaultworkflowLookup.setMeaning(workflowData.getMeaning());
            infopacket.setDefaultWorkflow(defaultworkflowLookup);

            CodeString rhtData = (CodeString) requestHeaderTypeNameAutoCompTextField.getData();
            if (defaultRHTLookup == null)
            {
                defaultRHTLookup = new Lookup();
                defaultRHTLookup.setDefaults();
                defaultRHTLookup.setLookupType(RequestHeaderFieldAgent.DEFAULT_RHT_NAME_LOOKUP_TYPE );
                defaultRHTLookup.setSeq(new Integer(0));
            }
            defaultRHTLookup.setLookupCode(rhtData.getCodeAsString());
            defaultRHTLookup.setMeaning(rhtData.getMeaning());
            infopacket.setDefaultRHT(defaultRHTLookup);
            try { 
                // Both defaults are saved in one call, and applyReturnPacket then updates each
                // kept lookup from the matching part of the server's answer.
                RequestHeaderInfoReturnPacket infoReturnPacket = SessionManager.riPlugin.saveRequestHeaderInfo(infopacket);
                if (defaultworkflowLookup != null)
                {
                   defaultworkflowLookup.applyReturnPacket(infoReturnPacket.getDefaultWorkflowReturn());
                }
                if (defaultRHTLookup != null)
                {
                   defaultRHTLookup.applyReturnPacket(infoReturnPacket.getDefaultRHTReturn());
                }
                // Returning to READY_EDIT means the next edit has to go through requestLock again.
                setState(READY_EDIT);
            }            
            catch(AppException ae) { 
                // Server errors are shown and turned into a veto, so the state stays READY_SAVE.
                CLOptionPane.showMessageDialog(this, ae);
                throw new VetoActionException();
            }
            catch(RemoteException re) {
                CLOptionPane.showMessageDialog(this, re);
                throw new VetoActionException();
            }
        }
    }  
    
     
    /**
     * Only the status bar reports the outcome; the dialog stays open either way.
     */
    void saveButton_actionPerformed (java.awt.event.ActionEvent event) {
        try {
            saveRequestInfo();
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
        } 
        catch(VetoActionException ve) { 
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        }    
    }
     
    /**
     * Closes through the cancel path only after a successful save, which also releases the
     * workflow lock. A veto keeps the dialog open and shows a failed status.
     */
    void okButton_actionPerformed (java.awt.event.ActionEvent event) {
        try  {
            saveRequestInfo();
            cancelButton_actionPerformed(event);
        } catch (VetoActionException ve) {
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        }
    }
         
    /**
     * Releases the workflow lock if one is held. An unlock error is shown, but the dialog is still
     * hidden.
     */
    void cancelButton_actionPerformed (java.awt.event.ActionEvent event) {
        if (defaultworkflowLookup != null && defaultworkflowLookup.isLocked())
        {
            try {        
                defaultworkflowLookup.unlock();                
            }
            catch(AppException re) {
                CLOptionPane.showMessageDialog(this, re);
            }
        }
        hideDialogPane();
    }
     
    /**
     * The buttons come from the parent dialog. This object listens to all three, and
     * actionPerformed tells them apart.
     */
    protected void  setupButtons() { 
        okButton = getOkButton();
        saveButton = getSaveButton();
        cancelButton = getCancelButton();
        okButton.addActionListener(this); 
        saveButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }
  
   /**
    * The save button and the status bar changer are registered as children before the first
    * setState in this method. Users who pass canUserUnlock start in READY_EDIT; for all others,
    * both fields are put in BROWSE along with the dialog.
    */
   private void setupStateManager() 
   {
        DefaultState d = new DefaultState(new String[] {"Browse", "Ready to Edit", "Ready to Save"});
        stateManager = new StateManager(d);
        try
        {
            stateManager.addStateChild(saveButton, new int[] {BROWSE,0,READY_EDIT});
            stateManager.addStateChild(statusBarStateChanger, new int[] { READY_EDIT, 0, 0 });

            if (SessionManager.canUserUnlock(1042))
            {
                setState(READY_EDIT);
            }
            else
            {
                workflowNameAutoCompTextField.setState(BROWSE);
                requestHeaderTypeNameAutoCompTextField.setState(BROWSE);
                setState(BROWSE);
            }
        }
        catch (StateException c)
        {
            CLOptionPane.showMessageDialog(this, c);
        }
  }
     
    /**
     * Fills each field from its lookup. With no lookup the field is empty. With an empty lookup
     * code, only the meaning is shown as text. Otherwise the code is parsed with Integer.decode
     * and set as CodeString data; for example, "42" and "0x2A" both give 42. A code that is not a
     * number shows an error and blanks the field.
     */
    private void setupAutoCompTextField()
   {
      Integer lookup_code = null;
      
      //Default Request Workflow field
      workflowNameAutoCompTextField.setCompName("IsWbQyWorkflow");
      workflowNameAutoCompTextField.setPlugin(SessionManager.riPlugin);
      workflowNameAutoCompTextField.setLabelName(workflowNameLabel);
      if (defaultworkflowLookup == null)
      {
          workflowNameAutoCompTextField.setText("");
          
      }
      else
      {
          try
          {
              if (defaultworkflowLookup.getLookupCode().equals(""))
              {
                 workflowNameAutoCompTextField.setText(defaultworkflowLookup.getMeaning());
              }
              else
              {
                 lookup_code =  Integer.decode(defaultworkflowLookup.getLookupCode());
                 workflowNameAutoCompTextField.setData(new CodeString(defaultworkflowLookup.getMeaning(), lookup_code));
              }
          }
          catch (NumberFormatException ne)
          {
            CLOptionPane.showMessageDialog(this, 
                      new AppException(
                          "KNTA_Messages", "INTERNAL_ERROR", ResourceUtil.getValue("KCRT_Resources","INVALID_REQUEST_DEF_WORKFLOW.TXT")));
            workflowNameAutoCompTextField.setText("");
          }
      }
      
      lookup_code = null;
      //Default RequestHeaderType field.
      requestHeaderTypeNameAutoCompTextField.setCompName("IsHpIssueHeaderType");
      requestHeaderTypeNameAutoCompTextField.setPlugin(SessionManager.riPlugin);
      requestHeaderTypeNameAutoCompTextField.setLabelName(requestHeaderTypeNameLabel);
      if (defaultRHTLookup == null)
      {
          requestHeaderTypeNameAutoCompTextField.setText("");
      }
      else
      {
          try
          {
              if (defaultRHTLookup.getLookupCode().equals(""))
              {
                 requestHeaderTypeNameAutoCompTextField.setText(defaultRHTLookup.getMeaning());
              }
              else
              {
                 lookup_code =  Integer.decode(defaultRHTLookup.getLookupCode());
                 requestHeaderTypeNameAutoCompTextField.setData(new CodeString(defaultRHTLookup.getMeaning(), lookup_code));
              }
          }
          catch (NumberFormatException ne)
          {
            CLOptionPane.showMessageDialog(this, 
                      new AppException(
                          "KNTA_Messages", "INTERNAL_ERROR", ResourceUtil.getValue("KCRT_Resources","INVALID_DEFAULT_REQUEST_HEADER_TYPE.TXT")));
            requestHeaderTypeNameAutoCompTextField.setText("");
          }
      }
   }

    
    /**
     * Registers this dialog as the auto-locking listener of both fields, which is how requestLock
     * is reached.
     */
    protected void setupAutoLocking() {
       workflowNameAutoCompTextField.setAutoLockingEnabled(true);
       workflowNameAutoCompTextField.addAutoLockingListener(this); 
       requestHeaderTypeNameAutoCompTextField.setAutoLockingEnabled(true);
       requestHeaderTypeNameAutoCompTextField.addAutoLockingListener(this); 
       
    }
    
    /**
     * All state changes go through here to stateManager.
     */
    private void setState(int state)
    {
        stateManager.setState(state);
    }
}
