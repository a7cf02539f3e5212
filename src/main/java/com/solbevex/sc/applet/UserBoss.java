package com.solbevex.sc.applet;

import com.solbevex.ac.capsule.PlugTabCapsule;
import com.solbevex.ac.capsule.PlugTabInstanceCapsule;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.BizObjectBoss;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.CrossTablePacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.packet.ServerSettingsPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.SecurityGroup;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.bean.UserBizBeanDescriptor;
import com.solbevex.sc.capsule.OrgSecurityGroupCapsule;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class UserBoss extends BizObjectBoss
{
   // Stores whether a change has been made to any data within the GUI components
   private boolean isUserChanged = true;

   // Stores the instance we are editing
   private User user = null;

   // Stores the user's table content so we know what was deleted
   private List userProducts = null;

   // Stores the list of available accelerators
   private Hashtable plugTabCapsules = new Hashtable();
   private Hashtable plugTabInstanceCapsules = new Hashtable();

   private SecuredFieldsPacket securedFields = null;

   // These lists contain the data gathered from the panels for saving
   private List saveUserProducts = null;
   private List savePlugTabInstanceCapsules = null;


   private boolean userHasAccess = true;
   private boolean isSeedData = false;
   private List ownership = null;

   // Contains the available lists
   private static List availableProducts = new ArrayList();
   private static List availableSecurityGroups = new ArrayList();

   //This is the handle to the frame to set the enabled status of the tabs.
   private UserDetailInternalFrame userFrame = null;
   private boolean isInServiceProviderSecGroup = false;

   public void setUserInternalFrame(UserDetailInternalFrame userFrame)
   {
      this.userFrame = userFrame;
   }

   public UserDetailInternalFrame getUserInternalFrame()
   {
      return userFrame;
   }


   public UserBoss() throws AppException, RemoteException
   {
      loadAvailableProductGroupInfo();
   }

   /**
    * Provides a way to set/unset the user data dirty.
    */
   public void setUserDirty(boolean dirty)
   {
      isUserChanged = dirty;
   }

   /**
    * Provides a way to get the user data dirty flag.
    */
   public boolean getUserDirtyFlag()
   {
      return isUserChanged;
   }

   /**
    * Returns the user we are editing.
    */

   public User getUser()
   {
      return user;
   }

   /**
    * Returns the products that the organization owns
    */
   public List getAvailableProducts()
   {
      return availableProducts;
   }

   /**
    * Access check
    */
   public boolean userHasAccess()
   {
      return userHasAccess;
   }

   /**
    * is seed data
    */
   public boolean isSeedData()
   {
      return isSeedData;
   }

   /**
    * Returns the instance we are editing
    */
   public BizObject getBizObject()
   {
      return user;
   }

   /******** FUNCTIONS FOR MANAGING THE PlugTab OBJECTS ***********/
   /**
    * Fills the hashtable with the possible PlugTabs for this granularity
    */
   public int loadPlugTabCapsules() throws RemoteException, AppException
   {
      // Loads from the server only while the cache is empty. Later calls return the cached count.
      if (plugTabCapsules == null || plugTabCapsules.size() == 0)
      {
         plugTabCapsules = new Hashtable();
         List v = User.getUserAcclPlugTabCapsules(SessionManager.serverCon);
         for (int i = 0; i < v.size(); i++)
         {
            PlugTabCapsule ptc = (PlugTabCapsule) v.get(i);
            CodeString cs = (CodeString) ptc.getFieldAt(PlugTabCapsule.ACCELERATOR_ID);
            String acclName = cs.getMeaning();
            // Keyed by the accelerator name. If two capsules share a name, the later one replaces
            // the earlier.
            plugTabCapsules.put(acclName, ptc);
         }
      }
      return plugTabCapsules.size();
   }

   /**
    * Identify the object by acclName
    */
   public PlugTabCapsule getPlugTabCapsuleForAccl(String acclName)
   {
      return (PlugTabCapsule) plugTabCapsules.get(acclName);
   }

   /**
    * Checks to see if we have an entry for the object
    */
   public boolean isAcceleratorAvailable(String acclName)
   {
      if (plugTabCapsules.get(acclName) == null)
      {
         return false;
      }
      else
      {
         return true;
      }
   }

   /**
    * Identify the objectId by acclName
    */
   public Integer getAcclIdByName(String acclName)
   {
      PlugTabCapsule ptc = (PlugTabCapsule) plugTabCapsules.get(acclName);

      if (ptc == null)
      {
         return null;
      }
      CodeString cs = (CodeString) ptc.getFieldAt(PlugTabCapsule.ACCELERATOR_ID);
      return (Integer) cs.getCode();
   }

   /**
    * Returns the sorted list of accelerator names
    */
   public List getSortedAcclNames()
   {
      List v = new ArrayList();
      Enumeration elements = plugTabCapsules.elements();
      while (elements.hasMoreElements())
      {
         PlugTabCapsule ptc = (PlugTabCapsule) elements.nextElement();
         CodeString cs = (CodeString) ptc.getFieldAt(PlugTabCapsule.ACCELERATOR_ID);
         v.add(cs.getMeaning());
      }

      // sort the names
      CLSortMethods.sort(v);
      return v;
   }

   /**
    * Action based on a newly loaded plugtabinstance list
    */
   private void createPlugTabInstanceCapsuleHashtable(List plugTabInstanceCapsuleList) throws AppException, RemoteException
   {
      // make sure we have a list of the possible first
      int numTabs = loadPlugTabCapsules();

      // iterate through the list to ensure we have the capsules 
      // needed to populate the components
      if (numTabs > 0)
      {
         // create the hashtable
         plugTabInstanceCapsules = new Hashtable(numTabs);
         for (int i = 0; i < plugTabInstanceCapsuleList.size(); i++)
         {
            PlugTabInstanceCapsule c = (PlugTabInstanceCapsule) plugTabInstanceCapsuleList.get(i);
            CodeString cs = (CodeString) c.getFieldAt(PlugTabInstanceCapsule.ACCELERATOR_ID);
            String acclName = cs.getMeaning();
            plugTabInstanceCapsules.put(acclName, c);
         }
      }
   }

   /**
    * Returns the hashtable of capsules to the GUI components
    */
   public Hashtable getPlugTabInstanceCapsules()
   {
      return plugTabInstanceCapsules;
   }

   /**
    * Loads the capsule object associated with an accl name.
    */
   public PlugTabInstanceCapsule getPlugTabInstanceCapsuleForAccl(String acclName) throws AppException, RemoteException
   {
      // make sure we have a list of the possible first
      loadPlugTabCapsules();

      PlugTabInstanceCapsule ptic = (PlugTabInstanceCapsule) plugTabInstanceCapsules.get(acclName);

      // The point here, we will always return SOMETHING
      if (ptic == null)
      {
         ptic = new PlugTabInstanceCapsule();
         PlugTabCapsule ptc = getPlugTabCapsuleForAccl(acclName);
         // set values needed for the default
         ptic.setFieldAt(PlugTabInstanceCapsule.ACCELERATOR_ID, (CodeString) ptc.getFieldAt(PlugTabCapsule.ACCELERATOR_ID));
         ptic.setFieldAt(PlugTabInstanceCapsule.PLUG_TAB_ID, (Integer) ptc.getFieldAt(PlugTabCapsule.PLUG_TAB_ID));
         ptic.setFieldAt(PlugTabInstanceCapsule.PARENT_ENTITY_ID, new Integer(8));
         ptic.setFieldAt(PlugTabInstanceCapsule.ENABLED_FLAG, "Y");

         // add to the hash so the next check will be faster
         plugTabInstanceCapsules.put(acclName, ptic);
      }
      return ptic;
   }

   // Returns the default password expiration days from the server settings
   public int getDefaultPasswordExpDays()
   {
      ServerSettingsPacket serverSettings = SessionManager.getExistingServerSettings();
      return serverSettings.getPasswordExpDays();
   }

   public void setupDefaultFieldSecurity(DynamicPanel userdataComponents) throws AppException, RemoteException
   {
      securedFields = SessionManager.sysPlugin.loadUserUDFieldSecurity();
      boolean hasVisibleFields = userdataComponents.setDPFieldSecurity(securedFields);
      getUserInternalFrame().setUserDataTabEnabled(hasVisibleFields);
   }

   /***********************************************************
    * ACTIONS BASED ON COMPONENTS
    ***********************************************************/
   public final void loadAvailableProductGroupInfo() throws AppException, RemoteException
   {
      // cache the available lists
      if (availableProducts.size() == 0)
      {
         availableProducts = User.getAvailableProducts(SessionManager.serverCon);
      }
      availableSecurityGroups = ListManager.getListOfCodeStrings("SECURITY_GROUP_NAMES", false);
   }

   public void load(Integer key) throws AppException, RemoteException
   {
      user = (User) Home.load(com.solbevex.sc.bean.User.class, key, SessionManager.serverCon);
      userProducts = user.getUserProducts().getAsQuery();
      securedFields = user.getSecuredFields(SessionManager.serverCon);

      //load plugtab instances used by accelerators component
      createPlugTabInstanceCapsuleHashtable(user.getPlugTabInstanceList());

      // reset our cache vars
      isUserChanged = false;
      // isSeedData is only ever set to true, never reset, once a seed user has been loaded in this
      // object.
      if (UserBizBeanDescriptor.ME.isSeedData(user.getKey()))
      {
         isSeedData = true;
      }
   }

   public String save() throws AppException, RemoteException
   {
      // Stays empty unless the server returns a "product" entry. Callers get an empty string when
      // there is nothing to report.
      String message = "";
      // Compares the products as loaded with the products picked in the panels. The packet is
      // marked dirty only when these differ, so unchanged product lists are not rewritten.
      CrossTablePacket productPacket = new CrossTablePacket(userProducts, saveUserProducts);
      productPacket.setDirty(productPacket.isChanged());
      user.setUserProducts(productPacket);

      user.setSavePlugTabInstances(savePlugTabInstanceCapsules);
      user.setOwnership((List) getUserInternalFrame().getOwnershipPanel().getChildData());

      if (userFrame.getUserDataPanel() != null)
         user.setDocumentSaveGroup(userFrame.getUserDataPanel().getDocumentSaveGroup());

      DataPacket returnPacket = Home.save(user, SessionManager.serverCon);
      getUserInternalFrame().getOwnershipPanel().applyReturnData(returnPacket.getObject("ownership"));

      // reset the filter data lists to make sure we have what's saved locally
      // apply return data
      if (returnPacket.getObject("product") != null)
      {
         message = ResourceUtil.getMessage("KNTA_Messages", "USER_GROUP_UPDATED").getMessage();
         userProducts = (List) returnPacket.getObject("product");
         getUserInternalFrame().populateLicensePanels(userProducts);
      }
      else
      {
         // With no product data in the reply, the local baseline becomes a copy of what was just
         // sent. The next save then compares against it and not the stale load.
         userProducts = VectorUtils.cloneList(saveUserProducts);
      }

      // update the nth item in the plugtab instance capsule array
      // this way, we don't have to load the accelerator list again
      for (int i = 0; i < savePlugTabInstanceCapsules.size(); i++)
      {
         PlugTabInstanceCapsule ptiCap = (PlugTabInstanceCapsule) savePlugTabInstanceCapsules.get(i);
         // update the capsule
         ptiCap.applyReturnPacket((ReturnPacket) ((List) returnPacket.getObject("plugtab")).get(i));
         CodeString cs = (CodeString) ptiCap.getFieldAt(PlugTabInstanceCapsule.ACCELERATOR_ID);
         plugTabInstanceCapsules.put(cs.getMeaning(), ptiCap);
      }

      // clear the objects used to track data for the tables
      saveUserProducts = null;

      // update the list manager item
      CodeString userCS = new CodeString(user.getUserName(), user.getUserId());
      // Disabled users are dropped from the cached USER_NAMES list. Enabled ones are added or
      // refreshed there.
      if (user.getEnabledFlag())
      {
         ListManager.updateListItem("USER_NAMES", userCS);
      }
      else
      {
         ListManager.removeListItem("USER_NAMES", userCS);
      }

      // Reload the secured fields from the server after saving
      securedFields = user.getSecuredFields(SessionManager.serverCon);
      // update the user data tab as the field security might have changed
      if (getUserInternalFrame().getUserDataPanel() != null)
      {
         boolean hasVisibleFields = getUserInternalFrame().getUserDataPanel().resetDPFieldSecurity(securedFields);
         getUserInternalFrame().setUserDataTabEnabled(hasVisibleFields);
      }
      return message;
   }

   /**
   * Locks our biz object so no one else can edit it.
   */
   public void lock() throws RemoteException, LockException, AppException
   {
      // Does nothing for a user not yet loaded or created. LockException and AppException pass
      // through unchanged, and any other exception is wrapped in an AppException.
      if (user != null)
      {
         try
         {
            user.lock(SessionManager.serverCon);
         }
         catch (LockException ex)
         {
            throw ex;
         }
         catch (AppException ex)
         {
            throw ex;
         }
         catch (Exception ex)
         {
            throw new AppException(ex);
         }
      }
   }

   /**
       * Unlocks our biz object so others can edit it.
       */
   public void unLock() throws RemoteException, LockException, AppException
   {
      if (user != null)
      {
         user.unlock();
      }
   }

   /**
    * Takes our loaded biz object and updates our GUI components for the user
    */
   public void populateGUIComponents(
      Map userComponents,
      DynamicPanel userdataComponents,
      UserAcceleratorDataTab userAcceleratorDataTab,
      LargeResultSetPanel largeResultSetPanel,
      OrgSecurityGroupPanel orgSecurityGroupPanel,
      EntitySecurityPanel ownershipPanel)
   {
         // Parse the string and add the security group
         String[] sgIds = MultiUtils.parse(user.getUserSecurityInfo(), ",");
         List noOrgSG = new ArrayList();
         List orgSG = new ArrayList();
         // Empty entries from the parsed id string are skipped. A non-numeric entry throws
         // NumberFormatException, which is not caught here.
         for (int i = 0; i < sgIds.length; i++)
         {
            if ((sgIds[i] != null) && (!"".equals(sgIds[i])))
            {
            try
            {
               Integer sgId = Integer.valueOf(sgIds[i]);
               SecurityGroup sg = (SecurityGroup) Home.load(SecurityGroup.class, sgId, SessionManager.serverCon);
               // The flag is only ever set to true here, never cleared, so it stays true even
               // after later loads.
               if (SessionManager
                  .getExistingServerSettings()
                  .isServiceProviderSecGroupDefined()
                  && sg.getSecurityGroupId().intValue()
                     == SessionManager
                        .getExistingServerSettings()
                        .getServiceProviderSecGroupID()
                        .intValue())
               {
                  setInServiceProviderSecGroup(true);
               }
               // Disabled groups are left off both panels, so saving rewrites the security info
               // without them. Groups with no org unit go to the plain list and the rest to the
               // org list.
               if (sg.getEnabledFlag())
               {
                  if (sg.getOrgUnit().getCodeAsInteger() == null)
                  {
                     CodeString codeString = new CodeString(sg.getSecurityGroupName(), sg.getSecurityGroupId());
                     noOrgSG.add(codeString);
                  }
                  else
                  {
                     OrgSecurityGroupCapsule orgSecCap =
                        new OrgSecurityGroupCapsule(
                           sg.getSecurityGroupId(),
                           sg.getSecurityGroupName(),
                           sg.getOrgUnit().getCodeAsInteger(),
                           sg.getOrgUnit().getMeaning());
                     orgSG.add(orgSecCap);
                  }
               }
            }
            // security groups that fail to load are ignored
            catch (AppException ee)
            {
            }
            }
         }
         largeResultSetPanel.populatePanel(noOrgSG);
         orgSecurityGroupPanel.populatePanel(orgSG);

      // load the user's default accl
      CodeString defaultAccl = user.getDefaultAccelerator();
      userAcceleratorDataTab.loadDefaultAccelerator(defaultAccl);

      //load the accelerators table
      userAcceleratorDataTab.populateComponents();

      // Load our persistent data into the GUI components.
      populateComponents(userComponents, user);

      // Populate the license panels
      getUserInternalFrame().populateLicensePanels(userProducts);

      userdataComponents.setDPDataWithIndexedProperty(user, "userData");
      boolean hasVisibleFields = userdataComponents.setDPFieldSecurity(securedFields);
      getUserInternalFrame().setUserDataTabEnabled(hasVisibleFields);

      // Current owner
      ownershipPanel.setChildData(user.getOwnership());

      // see if we have access
      userHasAccess = ownershipPanel.doesUserHaveAccess();

      /**
       * If a service provider security group is defined and the edited user is in it,
       * a current user outside that group loses access
      **/
      if (SessionManager.getExistingServerSettings().isServiceProviderSecGroupDefined()
         && userHasAccess
         && SessionManager.canUserUnlock(1102)
         && isInServiceProviderSecGroup()
         && !SessionManager.isUserInServiceProviderGroup())
      {
         userHasAccess = false;
      }
   }

   /**
    * Returns null when no user is loaded or when the lookup throws any exception.
    */
   protected Timestamp getLastLogonDate()
   {
      if (user == null)
      {
         return null;
      }
      try
      {
         return user.getLastLogonDate(SessionManager.serverCon);
      }
      catch (Exception ex)
      {
         return null;
      }
   }

   /**
    * Takes the data from the GUI components and puts it into our biz object so we can save
    */
   public void gatherGUIData(
      Map userComponents,
      List productCodeStrings,
      DynamicPanel userdataComponents,
      UserAcceleratorDataTab userAcceleratorDataTab,
      LargeResultSetPanel largeResultSetPanel,
      OrgSecurityGroupPanel orgSecurityGroupPanel,
      EntitySecurityPanel ownershipPanel)
      throws InvalidDataException, AppException, NumberFormatException
   {
      // Validate the data
      userdataComponents.validateData();

      // Here we create or edit according to whether or not we were loaded from scratch
      if (user == null)
      {
         user = new User(SessionManager.serverCon);
      }

      // Put form values into bizbean and capsules
      gatherData(userComponents, user);

      userdataComponents.getDPDataWithIndexedProperty(user, "userData");

      // If no login identifier is specified, use the Name
      if (user.getLogonIdentifier() == null || user.getLogonIdentifier().toString().trim().equals(""))
         user.setLogonIdentifier(user.getUserName());

      // Handle the default accelerator data
      user.setDefaultAccelerator(userAcceleratorDataTab.gatherDefaultAccelerator());

      // Keep the picked products for the cross table packet built on save
      saveUserProducts = productCodeStrings;

      setSecurityGroupIDs(user, largeResultSetPanel, orgSecurityGroupPanel);

      // Get the list of plugtab instances from the component
      savePlugTabInstanceCapsules = userAcceleratorDataTab.gatherData();

      // update the capsule with the required values
      for (int i = 0; i < savePlugTabInstanceCapsules.size(); i++)
      {
         PlugTabInstanceCapsule ptic =
            (PlugTabInstanceCapsule) savePlugTabInstanceCapsules.get(i);
         ptic.setFieldAt(PlugTabInstanceCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
         ptic.setFieldAt(PlugTabInstanceCapsule.PARENT_ID, user.getUserId());
      }
   }

   private void setSecurityGroupIDs(
      User user,
      LargeResultSetPanel largeResultSetPanel,
      OrgSecurityGroupPanel orgSecurityGroupPanel)
   {
      StringBuffer securityGroups = new StringBuffer(12);

      List sg = largeResultSetPanel.getLargeResultSet();

      List org = orgSecurityGroupPanel.getOrgSecurityGroupList();

      int sgSize = sg.size();
      int orgSize = org.size();
      ListIterator li;
      int i = 0;
      // Builds a comma list of security group ids, plain groups first, then org groups. A comma
      // follows the last plain id only when org ids come next, so the list never ends with a
      // comma. For example, plain 3 and 7 with org 12 give "3,7,12", and plain 3 alone gives "3".
      for (li = sg.listIterator(); li.hasNext() && i < sgSize; i++)
      {
         securityGroups.append(((CodeString) li.next()).getCodeAsString());
         if ((i + 1 != sgSize) || (orgSize > 0))
         {
            securityGroups.append(",");
         }
      }

      for (i = 0, li = org.listIterator(); li.hasNext() && i < orgSize; i++)
      {
         securityGroups.append(((OrgSecurityGroupCapsule) li.next()).getFieldAt(OrgSecurityGroupCapsule.SECURITY_GROUP_ID));
         if ((i + 1 != orgSize))
         {
            securityGroups.append(",");
         }
      }
      user.setUserSecurityInfo(securityGroups.toString());
   }

   public void populateAccessGrantsData(
      LargeResultSetPanel securityGroupPanel,
      OrgSecurityGroupPanel orgSecurityGroupPanel,
      UserAccessGrantsPanel userAgPanel)
      throws RemoteException, AppException
   {
      // Builds a parenthesized id list for getUserAccessGrants. Plain groups 3 and 7 with org
      // group 12 give "(3, 7, 12)". The empty case is handled apart below, so "()" is never sent.
      StringBuffer secGroupIds = new StringBuffer("(");
      String sgId;
      OrgSecurityGroupCapsule orgSecGroupCap;

      List secGroupCaps = securityGroupPanel.getLargeResultSet();

      List orgSecGroupCaps = orgSecurityGroupPanel.getOrgSecurityGroupList();

      // No picked security groups.
      if ((secGroupCaps == null || secGroupCaps.size() == 0)
         && (orgSecGroupCaps == null || orgSecGroupCaps.size() == 0))
      {
         userAgPanel.setData(new TablePacket());
      }
      else
      {
         if (secGroupCaps != null)
         {
            for (int i = 0; i < secGroupCaps.size(); i++)
            {
               if (i > 0)
               {
                  secGroupIds.append(", ");
               }
               sgId = ((CodeString) secGroupCaps.get(i)).getCodeAsString();
               secGroupIds.append(sgId);
            }
         }

         if (orgSecGroupCaps != null)
         {
            for (int i = 0; i < orgSecGroupCaps.size(); i++)
            {
               // A length above 1 means plain ids were already written after "(", so the first org
               // id also needs a separator.
               if ((secGroupIds.length() > 1) || (i > 0))
               {
                  secGroupIds.append(", ");
               }
               orgSecGroupCap = (OrgSecurityGroupCapsule) orgSecGroupCaps.get(i);
               sgId = orgSecGroupCap.getFieldAt(OrgSecurityGroupCapsule.SECURITY_GROUP_ID).toString();
               secGroupIds.append(sgId);
            }
         }
         secGroupIds.append(")");
         TablePacket agTp = SessionManager.sysPlugin.getUserAccessGrants(secGroupIds.toString());

         userAgPanel.setData(agTp);
      }
   }
   /**
    * @return - true if user is in service provider security group,
    * false otherwise.
    */
   public boolean isInServiceProviderSecGroup()
   {
      return isInServiceProviderSecGroup;
   }

   /**
    * @param isInServiceProviderSecGroup  - True if user is in the service provider security group,
    * false otherwise.
    */
   public void setInServiceProviderSecGroup(boolean isInServiceProviderSecGroup)
   {
      this.isInServiceProviderSecGroup = isInServiceProviderSecGroup;
   }
}
