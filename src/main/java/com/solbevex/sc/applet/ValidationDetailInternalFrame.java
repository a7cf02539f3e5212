/*
 * Wraps a validation detail panel in an internal frame that can be closed, saved, copied, deleted,
 * reverted, maximized, resized and iconified. The constructor builds an IFValidationDetailPanel
 * whose save, close and window calls go back to this frame, so panel actions use the frame's own
 * save and close handling. Action events that reach the frame are passed on to the panel. The File
 * menu items are registered with the panel's state manager, so their settings follow the panel's
 * state. The boss supplies the validation used for the title, the key and the business object, and
 * refresh reloads the panel while the session is marked busy.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.DetailInternalFrame;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.Workbench;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Internal frame showing the details of a validation.
 *
 */
public class ValidationDetailInternalFrame extends DetailInternalFrame implements ActionListener
{
    /**
     * Created once in the constructor as an IFValidationDetailPanel; every delegating method here
     * depends on it being set.
     */
    ValidationDetailPanel validationPanel;
    ValidationBoss valBoss;

    /**
     * Events are passed unchanged to the panel, which receives the command strings set on the File
     * menu items in the constructor.
     */
    public void actionPerformed(ActionEvent e) 
    {
        validationPanel.actionPerformed(e);
    }

    /** Creates new form ValidationDetailInternalFrame */
    public ValidationDetailInternalFrame(ValidationBoss vBoss)
    {
        super();
        valBoss = vBoss;
        this.getContentPane().setLayout(new java.awt.BorderLayout());
        validationPanel = new IFValidationDetailPanel(this, vBoss);
        this.getContentPane().add("Center", validationPanel);
        setComponentID("VaIf");
        // This call must come after the panel is created, because the menu items are registered
        // with the panel's state manager.
        addMenuItemsToStateManager();
        setClosable(true);
        // Each File item that is switched on gets a fixed command string, and the action events
        // for that item carry it.
        getFileMenuItem(FILE_CLOSE).setActionCommand("Close");
        setSavable(true);
        getFileMenuItem(FILE_SAVE).setActionCommand("Save");
        setCopyable(true);
        getFileMenuItem(FILE_COPY).setActionCommand("Copy");
        setDeletable(true);
        getFileMenuItem(FILE_DELETE).setActionCommand("Delete");
        setRevertable(true);
        getFileMenuItem(FILE_REVERT).setActionCommand("Revert");
        setMaximizable(true);
        setResizable(true);
        setIconifiable(true);
        // The frame starts at the panel's frame size and also uses that size as its minimum.
        this.setSize(new java.awt.Dimension(validationPanel.getFrameSize().width, validationPanel.getFrameSize().height));
        this.setMinimumSize(new java.awt.Dimension(validationPanel.getFrameSize().width, validationPanel.getFrameSize().height));
        // The title depends on whether the validation is still new; saveValidation sets it again
        // after a save.
        setTitle(valBoss.getValidation().isNew());
    }
    
    /**
     * returns the detail panel represented by this detail frame
     */
    public ValidationDetailPanel getValidationDetail()
    {
        return validationPanel;
    }
     
    protected void addMenuItemsToStateManager()
    {
        // Each array has nine entries, one per state, giving the item's setting in that state;
        // Save and Revert differ only at positions 2 and 3.
        StateManager sm = validationPanel.commonPanelStateManager;
        
        try
        {       
            sm.addStateChild(getFileMenuItem(FILE_SAVE),     new int[]{0, 1, 1, 1, 1, 1, 0, 0, 0});
            sm.addStateChild(getFileMenuItem(FILE_COPY),     new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1});
            sm.addStateChild(getFileMenuItem(FILE_DELETE),     new int[]{0, 0, 0, 0, 1, 1, 1, 1, 0});
            sm.addStateChild(getFileMenuItem(FILE_REVERT),     new int[]{0, 1, 0, 0, 1, 1, 0, 0, 0});
        } 
        catch (StateException e)
        {
        } 
    }
    
     /**
      * Pending saves and data checks are left entirely to the panel.
      */
     public void doPendingSaves() throws VetoCloseException
    {
        validationPanel.doPendingSaves();
    } 
    
     protected void checkValidatableObjects() throws InvalidDataException
    {
        validationPanel.checkValidatableObjects();
    }
    
    /**
     * subclass of ValidationDetailPanel that redirects the save methods to
     * the enclosing internal frame.
     */
    protected static class IFValidationDetailPanel extends ValidationDetailPanel
    {
        /**
         * Holds the enclosing frame, so save and close requests from the panel go through the
         * frame instead of the panel's own handling.
         */
        private final ValidationDetailInternalFrame outerFrame;
        protected IFValidationDetailPanel(ValidationDetailInternalFrame frame, ValidationBoss boss)
        {
            super(boss);
            outerFrame = frame;
        }

        protected void closeInternalFrame()
        {
            outerFrame.closeInternalFrame();   
        }
        
        protected void save() throws VetoCloseException 
        {
            outerFrame.saveInternalFrame();
        }
        
        protected void closeWindow()
        {
            outerFrame.closeWindow();
        }
        
        /**
         * Once the panel's save returns, the title is set again from isNew and an open workbench
         * updates the saved row; a failing save throws before either step.
         */
        protected void saveValidation() throws AppException, com.solbevex.rmi.RemoteException 
        {    
            super.saveValidation();
            outerFrame.setTitle(outerFrame.valBoss.getValidation().isNew());
            Workbench wb = outerFrame.valBoss.getWorkbench();
            if (wb != null)
                wb.updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, outerFrame.getBizObject());
        }
    }
    
    public BizObject getBizObject()
    {
        return valBoss.getValidation();
    }
    
    public int getEntityID()
    {
        return 13;  // BTID for validations
    }
    
    public String getPrimaryKeyValue()
    {
        // With no validation loaded, the key text is "-1".
        if (valBoss.getValidation() != null)
            return valBoss.getValidation().getKey().toString();
        else
            return "-1";
    }
    
    public BaseBoss getBoss()
    {
        return valBoss;
    }
    
    public void refresh()
    {
        // The busy flag is cleared in finally, so it is reset even when the reload throws an
        // exception not caught here.
        try
        {
            SessionManager.setBusy(true);
            // The data link is set up again before the reload, then the status bar shows the
            // refresh action followed by success or failure.
            validationPanel.setupGuiDataLink();
            validationPanel.reload();
            //reinitiate status bar msg
            validationPanel.validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage() 
                                + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
        }
        catch (RemoteException ce)
        {
            // Remote and application failures both produce the same failed message.
            validationPanel.validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage() 
                                + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        }
        catch (AppException ce1)
        {
            validationPanel.validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage() 
                                + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        }
        finally
        {
            SessionManager.setBusy(false);
        }
    }
    
    public ValidationDetailPanel getDetailPanel()
    {
        return validationPanel;
    }
}
