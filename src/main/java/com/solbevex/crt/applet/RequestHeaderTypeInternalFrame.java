/*
 * Frame for editing a request header type that ties the save flow to a field-security progress
 * monitor. init creates the monitor and fills the field panel, and saveEntity parks the frame
 * state while the monitor is busy. asynchSaveFinish then restores that state and reports success
 * unless the frame was closed. The field and layout panels are found by their localized tab
 * labels.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.client.OJIBoss;
import com.solbevex.core.gui.FieldSecurityPreparseParent;
import com.solbevex.core.gui.FieldSecurityProgressMonitor;
import com.solbevex.core.gui.OJIInternalFrame;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestHeaderType;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class RequestHeaderTypeInternalFrame extends OJIInternalFrame implements FieldSecurityPreparseParent
{

    protected FieldSecurityProgressMonitor fieldSecurityPMon;
    private int preSaveState;

    /**
     * Calls the superclass save first; if the monitor is then in progress, the current state is
     * kept in preSaveState and the state is set to 0 until asynchSaveFinish. This needs init to
     * have run, since fieldSecurityPMon is created there.
     */
    protected void saveEntity(ActionEvent e){
        super.saveEntity(e);
        if(fieldSecurityPMon.inProgress() ){
            preSaveState = stateManager.getState();
            stateManager.setState(0);
        }
    }
    
    public void asynchSaveStart(){
	     ; // nothing to do on save start
    }
    
    public void asynchSaveFinish(){
	     if(! isClosed()){
	          stateManager.setState(preSaveState);
              commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_SAVE").getMessage() +
			                                ResourceUtil.getMessage("KNTA_Messages","STATUS_SUCCESS").getMessage() );
          }
    }
    
    //FieldSecurityPreparseParent's non-synch hooks
    public Component getParentComponent(){
        return this;
    }
    
    public void setPreparseMessage(String message) 
    {
        if(!isClosed()){
	         commonPanel.setStatusbarLabel(message) ;
        }
    }
    
    public void init(OJIBoss eib)
    {
        super.init(eib);
        // The boss must be a RequestHeaderTypeBoss and its business object a RequestHeaderType, or
        // these casts throw ClassCastException.
        fieldSecurityPMon = new FieldSecurityProgressMonitor(this, ((RequestHeaderTypeBoss)eib).getFieldSecurityPreparseBoss(), "Saving Request Header Type Fields");
        getFieldPanel().init((RequestHeaderType)eib.getBizObject());
    }

    public void verifyBeforeSave() throws VetoActionException
    {
        if (getLayoutPanel() != null)
            getLayoutPanel().verifyUserInput();
    }

    public RequestHeaderTypeFieldPanel getFieldPanel()
    {
        return (RequestHeaderTypeFieldPanel) componentSet.getComponentByLabel(ResourceUtil.getValue("KCRT_Resources","FIELDS_TAB_NAME.TXT"));
    }

    public RequestHeaderTypeLayoutPanel getLayoutPanel()
    {
        return (RequestHeaderTypeLayoutPanel) componentSet.getComponentByLabel(ResourceUtil.getValue("KCRT_Resources","LAYOUT_TAB_NAME.TXT"));
    }

}
