/*
 * Controller behind an environment detail frame. The no-argument constructor opens a blank
 * environment with frame state 0, the capsule constructor opens an existing one with state 2, and
 * both then call loadData. For a non-zero state, loadData fetches an EnvironmentPacket from the
 * remote plugin and spreads it into the capsule, app-code list, mainframe, ownership, access and
 * plug-tab instance fields. populateComponents pushes those fields into the frame's panels, and
 * save collects them back, sends the packet, applies each returned part, and updates the
 * ListManager lists and the workbench table.
 */
package com.solbevex.env.client;

import com.solbevex.ac.capsule.PlugTabCapsule;
import com.solbevex.ac.capsule.PlugTabInstanceCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.gui.EnvMainframePanel;
import com.solbevex.env.gui.EnvironmentDetailInternalFrame;
import com.solbevex.env.packet.EnvReturnPacket;
import com.solbevex.env.packet.EnvironmentPacket;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EnvironmentBoss extends BaseBoss 
{
    /**
     * Taken from SessionManager.aiPlugin and used for hosts, loading, saving and accelerator
     * queries.
     */
    private RemoteBasePlugin plugin;
    private EnvironmentDetailInternalFrame envDetailFrame;
    private EnvironmentCapsule envCapsule;
    /**
     * Untyped lists: save casts app-code elements to EnvAppCodeCapsule and plug-tab elements to
     * PlugTabInstanceCapsule.
     */
    private List appCodeCapsules;
    private List plugTabInstanceCapsules;
    private EnvironmentPacket envPacket;
    private CLWorkbenchUpdatable workbenchUpdatable;
    /**
     * The mainframe, ownership and access data are passed between packet and panels without being
     * inspected here, and stay null for a new environment.
     */
    private Object mainframeData;
    private Object ownerData;
    private Object accessData;
    private List hosts;
    
    
    /**
     * @throws RemoteException
     * @throws AppException
     */
    public EnvironmentBoss() throws RemoteException, AppException {
        plugin = SessionManager.aiPlugin;
        envCapsule = new EnvironmentCapsule();
        appCodeCapsules = new ArrayList();
        plugTabInstanceCapsules = new ArrayList();
        envDetailFrame = new EnvironmentDetailInternalFrame(this);
        // State 0 makes loadData build the packet locally and makes populateComponents skip
        // loading user data.
        envDetailFrame.setState(0);
        // userHasGrant is set from the same permission check that doesUserHaveAccess performs.
        if (SessionManager.canUserUnlock(1022))
            this.userHasGrant = true;
        loadData(); 
    }
    
    /**
     * @param capsule
     * @throws RemoteException
     * @throws AppException
     */
    public EnvironmentBoss(EnvironmentCapsule capsule) throws RemoteException, AppException {
        plugin = SessionManager.aiPlugin;
        this.envCapsule = capsule;
        envDetailFrame = new EnvironmentDetailInternalFrame(this);
        // A non-zero state makes loadData fetch the environment from the server by the given
        // capsule's primary key.
        envDetailFrame.setState(2);
        
        if (SessionManager.canUserUnlock(1022)) {
            this.userHasGrant = true;
            // isSeeded is set only for users with the grant; without it the field stays false even
            // for a seeded capsule, although isCapsuleSeedData still reports the capsule's own
            // flag.
            if(isCapsuleSeedData())
                isSeeded = true;
        }
        loadData();
    }
    
    /**
     * @throws RemoteException
     * @throws AppException
     */
    public void loadData() throws RemoteException, AppException {
        this.hosts = plugin.getAvailableHosts();
        // The DB panel is first adjusted with the fixed value ORACLE on every load; for an
        // existing environment setupDatabaseScreenComp is then called with the stored server type.
        this.envDetailFrame.adjustDBPanel("ORACLE");
        if (envDetailFrame.getStateManager().getState() == 0 ) {
            // The packet wraps the blank capsule and the two empty lists made in the constructor.
            envPacket = new EnvironmentPacket(envCapsule, appCodeCapsules, plugTabInstanceCapsules);
        } else {
            envPacket = plugin.getEnvironment(envCapsule.getPrimaryKeyValue());
            // From here on the server's capsule replaces the one given to the constructor, which
            // was used only for its primary key and the seed check.
            this.envCapsule = envPacket.getEnvCap();
            appCodeCapsules = envPacket.getAppCodeVector();
            mainframeData = envPacket.getMainframeObject();
            ownerData = envPacket.getOwnershipCapsules();
            accessData = envPacket.getAccessCapsules();
            plugTabInstanceCapsules = envPacket.getPlugTabInstanceVector();
            
            // This is used to populate the correct panels on the
            // DatabaseServerInstance Tab.
            String serverType = ((CodeString)this.envCapsule.getFieldAt(EnvironmentCapsule.DATABASE_TYPE/*ENVIRONMENT_CON.SERVER_TYPE_CODE*/)).getCodeAsString();
            this.envDetailFrame.setupDatabaseScreenComp(serverType);
        }
        
        /* Populate the defaults on the Accelerators tab */
        CodeString defaultAccl = (CodeString)this.envCapsule.getFieldAt(EnvironmentCapsule.DEFAULT_ACCELERATOR_ID);
        
        this.envDetailFrame.getAcceleratorDataTab().loadDefaultAccelerator(defaultAccl);
        
        
    }
    
    public boolean userHasAccess() {
        return userHasAccess;
    }

    public boolean isSeeded() {
        return isSeeded;
    }

    public boolean userHasGrant() {
        return userHasGrant;
    }
    
    private boolean isSeeded = false;
    private boolean userHasGrant = false;
    /**
     * Starts true and is changed only by populateComponents, from the ownership panel.
     */
    private boolean userHasAccess = true;
    
    
    /**
     * Populate the components in the EnvironmentDetailInternalFrame All of the
     * data from the EnvironmentCapsule is applied to the controls Also,
     * EntitySecurityPanel are populated with their corresponding data
     */
    public void populateComponents() 
    {
        // Capsule fields go to the screen components before the child panels are filled.
        populateComponents(envDetailFrame.getScreenComponents(), envCapsule.getCapsuleFields());        
        // Set the vector of data in the AppCodesPanel
        this.envDetailFrame.getAppCodesPanel().setAppCodeVector(this.appCodeCapsules );
        
        EnvMainframePanel mfPanel = this.envDetailFrame.getMainframePanel();
        
        // The mainframe panel may be absent, in which case its data is neither shown here nor
        // gathered in save.
        if ( mfPanel != null ) {
            mfPanel.setChildData (this.mainframeData);
        }
        
        this.envDetailFrame.getOwnershipPanel().setChildData (this.ownerData);
        this.envDetailFrame.getAccessPanel().setChildData(this.accessData);
        this.envDetailFrame.getAcceleratorDataTab().populatePlugTabInstanceCapsules(this.plugTabInstanceCapsules);
        
        envDetailFrame.setupUserDataDP();
        
        // User data is loaded only for an existing environment that has a user-data panel.
        if (this.envDetailFrame.getStateManager().getState() != 0
                && this.envDetailFrame.getUserDataDP() != null) {
            this.envDetailFrame.getUserDataDP().setDPData(this.envCapsule.getUserData());
        }
        // The enablement handlers run after all data is in place, and userHasAccess is read from
        // the ownership panel before setProperState.
        this.envDetailFrame.actionServerEnabledChanged();
        this.envDetailFrame.actionClientEnabledChanged();
        this.envDetailFrame.actionDatabaseEnabledChanged();
        this.userHasAccess = this.envDetailFrame.getOwnershipPanel().doesUserHaveAccess();
        this.envDetailFrame.setProperState();
    }
    
    public EnvironmentDetailInternalFrame getDetailFrame() {
        return envDetailFrame;
    }

    public EnvironmentCapsule getEnvCap() {
        return this.envCapsule;
    }

    /**
     * @return Returns the hosts.
     */
    public List getHosts() {
        return hosts;
    }

    /**
     * @param wb The workbenchUpdatable to set.
     */
    public void setWorkbenchUpdatable(CLWorkbenchUpdatable wb) {this.workbenchUpdatable = wb;}
    
    /**
     * Copy the entity
     */
    public void copy()
    {
      workbenchUpdatable.copyEntityFromDetail(this.envCapsule);
    }

    /**
     * Delete the entity shown in this detail
     */
    public void delete()
    {
      workbenchUpdatable.deleteEntityFromDetail(this.envCapsule);
    }
    
    /**
     * @throws RemoteException
     * @throws LockException
     * @throws AppException
     */
    public void lock() throws RemoteException, LockException, AppException {
        // Locks only a present, unlocked capsule; unlock checks only the lock state and returns
        // true in every case.
        if(this.envCapsule != null)
            if(!this.envCapsule.isLocked()) 
            	SessionManager.lock(this.envCapsule);
    }
    
    public boolean unlock() throws  RemoteException
    {
        if(this.envCapsule.isLocked())
            SessionManager.unlock(this.envCapsule);
        return true;
    }

    public boolean isCapsuleLocked() {return this.envCapsule.isLocked();}
    
    public boolean isCapsuleEditable(){
        // Editable only when the capsule is not seeded and the permission check passes;
        // doesUserHaveAccess queries SessionManager again instead of reading the userHasAccess
        // field.
        if(this.isCapsuleSeedData() || !doesUserHaveAccess()){
            return false;
        } else {
            return true;
        }
    }

    public boolean isCapsuleSeedData() {
        if(this.envCapsule != null)
           return this.envCapsule.isSeeded(); 
        else return false;
    }

    public boolean doesUserHaveAccess() {
        return SessionManager.canUserUnlock(1022);
    }
    
    /**
     * Saves the EnvironmentPacket to the database
     * 
     * @return true if the EnvironmentCapsule was successfully saved, false otherwise
     */
    public boolean save()
    {
      // Stays false when any caught exception ends the save early, so the return value tells
      // callers whether the save went through.
      boolean saveSuccessfulFlag = false;
      
      try 
      {
          // Screen fields, user data and the default accelerator are gathered only when the
          // capsule is dirty; otherwise the capsule is sent as it is.
          if (envCapsule.isDirty())
          {
              // Stamped before gatherData so the field array passed to it already holds the user.
              envCapsule.setFieldAt(EnvironmentCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
              envCapsule.setCapsuleFields(gatherData(envDetailFrame.getScreenComponents(), envCapsule.getCapsuleFields()));
              if (envDetailFrame.getUserDataDP() != null)
              {
                // May throw InvalidDataException, which the catch below turns into focus on the
                // offending component and a switch to the user-data tab; nothing is sent.
                envDetailFrame.getUserDataDP().validateData();
                envCapsule.setUserData(envDetailFrame.getUserDataDP().getDPData());
              }
              /* Get the default accelerator */
              envCapsule.setFieldAt(EnvironmentCapsule.DEFAULT_ACCELERATOR_ID, this.envDetailFrame.getAcceleratorDataTab().gatherDefaultAccelerator());
          }
          envPacket.setEnvCap(envCapsule);
          
          Integer userID = SessionManager.getUserID();
          Integer envID = (Integer)this.envCapsule.getFieldAt(EnvironmentCapsule.ENVIRONMENT_ID);
          
          /* Set the app code vector into the packet */
          this.appCodeCapsules = envDetailFrame.getAppCodesPanel().getDirtyCapsuleVectorToSave();
          
          /* Loop through the App Code Vector and update the user id and the 
           * environment ID 
           * */
          for (int i=0;i<appCodeCapsules.size();i++) {
              ((EnvAppCodeCapsule)appCodeCapsules.get(i)).setFieldAt(/*EnvAppCodeCapsule.USER_ID*/EnvAppCodeCapsule.LAST_UPDATED_BY, userID);
              ((EnvAppCodeCapsule)appCodeCapsules.get(i)).setFieldAt(/*EnvAppCodeCapsule.ENV_ID*/EnvAppCodeCapsule.ENVIRONMENT_ID, envID);
          }
          
          envPacket.setAppCodeVector(appCodeCapsules);
          
          /* Loop through the PlugTabInstance Vector and update the 
           * user id and the environment ID 
           * */ 
          this.plugTabInstanceCapsules = this.envDetailFrame.getAcceleratorDataTab().gatherData();
          
          for (int i=0;i<this.plugTabInstanceCapsules.size();i++) {
              PlugTabInstanceCapsule ptic = (PlugTabInstanceCapsule) plugTabInstanceCapsules.get(i);
              ptic.setFieldAt ( PlugTabInstanceCapsule.LAST_UPDATED_BY, userID ); /* USER_ID */
              ptic.setFieldAt ( PlugTabInstanceCapsule.PARENT_ID, envID ); /* ENV_ID */
          }
          
          envPacket.setplugTabInstances ( this.plugTabInstanceCapsules );
          
          EntitySecurityPanel ownerPanel = envDetailFrame.getOwnershipPanel();
          envPacket.setOwnershipCapsules ( ownerPanel.getChildData() );           
          EntitySecurityPanel accessPanel = envDetailFrame.getAccessPanel();
          envPacket.setAccessCapsules( accessPanel.getChildData() );
          
          EnvMainframePanel mfPanel = envDetailFrame.getMainframePanel();
          if ( mfPanel != null ) {
              envPacket.setMainframeObject( mfPanel.getChildData());
          }
          
          // No server call is made when the capsule is clean and both lists are empty; ownership,
          // access and mainframe data are not part of this test, so the method returns true
          // without sending them.
          if (!envCapsule.isDirty() && this.appCodeCapsules.size() <= 0 
                  && this.plugTabInstanceCapsules.size() <= 0)
            saveSuccessfulFlag = true;
          else
          {
            EnvReturnPacket erp = plugin.saveEnvironment(envPacket);
            
            EntityReturnPacket envStuff = erp.getEnvStuff();
            
            List appCodeReturnPacket = erp.getAppCodeReturnPacket();
            
            List plugTabInstanceReturnPacket = erp.getplugTabInstanceReturnPacket();
            
            Object mainframeReturnObject = erp.getMainframeReturnObject();
            
            Object ownerReturnObject = erp.getOwnershipReturnObject();
            Object accessReturnObject = erp.getAccessReturnObject();
            saveSuccessfulFlag = true;
            
            // The capsule set into the packet before sending is the one updated from the return
            // packet.
            EnvironmentCapsule returnedCap = envPacket.getEnvCap();
            boolean isEnvInsert = "INSERT".equals(returnedCap.getSaveEvent());
            returnedCap.applyReturnPacket(envStuff);
            
            //Create a CodeString Object for the ListManager and notify list manager
            CodeString envCS = new CodeString((String)returnedCap.getFieldAt(EnvironmentCapsule.ENVIRONMENT_NAME), (Integer)returnedCap.getFieldAt(EnvironmentCapsule.ENVIRONMENT_ID));
            // The save event must be read before applyReturnPacket; an INSERT adds the name to the
            // shared list, and field 36 then decides whether it stays listed.
            if (isEnvInsert)
            {
                ListManager.newItemCreated("ENVIRONMENT_NAMES", envCS);
            }
            // Worked case: an environment inserted with ENABLED_FLAG "N" is first announced by
            // newItemCreated and then removed by removeListItem.
            if (returnedCap.getFieldAt(EnvironmentCapsule.ENABLED_FLAG).equals("Y"))
                ListManager.updateListItem("ENVIRONMENT_NAMES", envCS);
            else
                ListManager.removeListItem("ENVIRONMENT_NAMES", envCS);
                
            
            // Deleted capsules are dropped before app codes are paired by index with
            // appCodeReturnPacket, so the return list must hold one entry per remaining capsule in
            // the same order.
            CapsuleUtils.removeDeletedCapsules(appCodeCapsules);
            boolean isInsert =false;
            for (int i = 0; i < appCodeCapsules.size(); i++)
            {
              EnvAppCodeCapsule acCap = (EnvAppCodeCapsule)appCodeCapsules.get(i);
              
              // The save event is read before applyReturnPacket, as for the environment capsule;
              // only inserted app codes are announced, with the code as both the name and the
              // value of the CodeString.
              isInsert = ((acCap).getSaveEvent().equals("INSERT"));
              
              acCap.applyReturnPacket((ReturnPacket)appCodeReturnPacket.get(i));
              if(isInsert){
                CodeString acCS = new CodeString((String)acCap.getFieldAt(EnvAppCodeCapsule.APP_CODE), 
                        (String)acCap.getFieldAt(EnvAppCodeCapsule.APP_CODE));
                 ListManager.newItemCreated("DELIVER_APPCODES", acCS);                
              }
                
            }
            
            // Plug-tab instances are paired by index with their return packets, with no
            // deleted-capsule filtering.
            for (int i = 0; i < plugTabInstanceCapsules.size(); i++)
            {
              PlugTabInstanceCapsule ptiCap = (PlugTabInstanceCapsule)plugTabInstanceCapsules.get(i);
              ptiCap.applyReturnPacket((ReturnPacket)plugTabInstanceReturnPacket.get(i));
            }
            
            // Requires setWorkbenchUpdatable to have been called before a save that reaches the
            // server.
            this.workbenchUpdatable.updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, envPacket.getEnvCap());
            //Send notification and update it
            ListManager.getListOfCodeStrings("DELIVER_APPCODES", true);
            
            // Set the save event and changes back to false
            envDetailFrame.getAppCodesPanel().saveSuccessful(true);
            
            if ( mfPanel != null ) {
                mfPanel.applyReturnData(mainframeReturnObject);    
            }
            ownerPanel.applyReturnData(ownerReturnObject);
            accessPanel.applyReturnData(accessReturnObject);            
          }
      }
      catch (InvalidDataException idEx)
      {
          // The exception carries the component that failed validation; the flag stays false.
          idEx.getComponent().requestFocus();
          envDetailFrame.changeTabToUserData();
      }
      catch (AppException appEx)
      {
          // Application and remote errors are shown in a dialog over the frame, and save returns
          // false.
          CLOptionPane.showMessageDialog(envDetailFrame, appEx);
      }
      catch (RemoteException remoteEx)
      {
          CLOptionPane.showMessageDialog(envDetailFrame, remoteEx);      
      }
      return saveSuccessfulFlag;
    }
    
    /* Code added to support the Environment Accelerator feature. */
    
    /**
     * Get the PlugTabCapsule(s) associated with Accelerators, keyed by accelerator name
     */
     public Hashtable getEnvAcclPlugTabCapsules() throws RemoteException, AppException {
        // Entries are keyed by the accelerator's meaning, so two capsules with the same meaning
        // leave only the later one in the table.
        Hashtable ht = new Hashtable();
        List envAcclPlugTabCapsules = plugin.getEnvAcclPlugTabCapsules();
        
        for (int i=0;i<envAcclPlugTabCapsules.size();i++) {
            PlugTabCapsule ptc = (PlugTabCapsule) envAcclPlugTabCapsules.get(i);
            CodeString cs = (CodeString) ptc.getFieldAt ( /*PlugTabCapsule ( ACCLERATOR ) */PlugTabCapsule.ACCELERATOR_ID );
            String acclName = cs.getMeaning();
            ht.put(acclName, ptc );
        }
        
        return ht;
     }
     
     /**
      * Checks to see if an Accelerator is current.
      */
     public boolean isAcceleratorVersionCurrent(Integer acceleratorId) throws RemoteException, AppException {
         // Passes the ID straight to the remote plugin and returns its answer unchanged.
         boolean isDefaultAcclCurrent = plugin.isAcceleratorVersionCurrent(acceleratorId);
         return isDefaultAcclCurrent;         
     }
}
