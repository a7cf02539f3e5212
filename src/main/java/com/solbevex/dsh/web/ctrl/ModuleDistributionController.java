/*
 * Handles the web steps for building, saving, submitting, copying and deleting a module
 * distribution. The bean being worked on is kept in the instance field moduleDist. The setup
 * methods load or create that bean, clear its child collections, refill them from request
 * parameters, and then call saveModuleDistribution. That method locks a persisted bean, saves it
 * through Home and then unlocks it. The display getters read the same field, so most of them
 * return empty, default or null values until a load, setup or copy method has set it. Server calls
 * go through the RemoteServerConnection stored in the caller's existing session, and bean classes
 * are looked up by name once and cached in static fields.
 */
package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.StaleDataException;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.notif.bean.NotifTxnDetail;
import com.solbevex.core.notif.bean.NotifTxnParent;
import com.solbevex.core.notif.bean.NotifTxnRecipient;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.bean.DistributionError;
import com.solbevex.dsh.bean.DistributionOrgUnit;
import com.solbevex.dsh.bean.DistributionPage;
import com.solbevex.dsh.bean.DistributionPortlet;
import com.solbevex.dsh.bean.DistributionSecurityGrp;
import com.solbevex.dsh.bean.DistributionUser;
import com.solbevex.dsh.bean.ModuleDistribution;
import com.solbevex.dsh.bean.PublishedModuleUser;
import com.solbevex.sc.bean.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * An instance carries one distribution from call to call through moduleDist, so the setup, load
 * and copy methods each replace what the display getters later read. Calls made on the same
 * instance share and overwrite that bean.
 */
public class ModuleDistributionController {
    // data attributes
   ModuleDistribution moduleDist = null;

   /**
    * Runs only the security check: it throws when the session user lacks either required unlock,
    * and otherwise returns with no other effect.
    */
   public void handleRequest(HttpServletRequest request) throws AppException {
      checkSecurity(request);
   }

   /**
    * check whether current user has enough security to distribute module.
    * the current user must be able to unlock both required unlock ids.
    */
   protected void checkSecurity(HttpServletRequest request) throws AppException {
      // An AppException from the check passes through unchanged. Any other exception raised while
      // reading the session or its user info is wrapped in an AppException, so callers only deal
      // with that one type.
      try {
         // getSession(false) never creates a session, so a request without one gives null here.
         HttpSession session = request.getSession(false);
         AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
         if (!accessKey.canUnlock(8)
               || !accessKey.canUnlock(1090)) {
            throw new AppException("KDSH_Messages", "CANNOT_DISTRIBUTE_MODULES");
         }
      }
      catch (AppException ae) {
         throw ae;
      }
      catch (Exception e) {
         throw new AppException(e);
      }
   }

   /**
    * Content step of the setup. With an id it reloads that stored distribution so edits apply to
    * it; with null it starts a new bean. Either way the bean becomes moduleDist, gets its module,
    * type, pages and portlets from the request, and is saved.
    */
   public void saveContentSetup(HttpServletRequest request, Integer modDistID) throws AppException {
      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);
      try {
         // create a new module distribution bean
         if (modDistID != null) {
            // load the existing module distribution
            moduleDist = (ModuleDistribution) Home.load(moduleDistributionClass ==
                    null ? moduleDistributionClass = lookupClass("com.solbevex.dsh.bean.ModuleDistribution") :
                    moduleDistributionClass, modDistID, serverCon);
            // A null from Home.load means the id matches no stored distribution. The id is passed
            // as the message argument.
            if (moduleDist == null) {
               // distribution was deleted
               throw new AppException("KDSH_Messages", "INVALID_MODULE_DISTRIBUTION",
                  new String[] { modDistID.toString() }, "");
            }
         }
         else {
            // new distribution
            moduleDist = new ModuleDistribution(serverCon);
         }

         // process content parameters
         processContentParameters(request, serverCon);

         // save module distribution
         saveModuleDistribution(serverCon);
      }
      catch (AppException ae) {
         throw ae;
      }
      catch (Exception e) {
         throw new AppException(e);
      }
   }

   /**
    * User and notification step. Unlike the content step, a null id is accepted only when
    * DISTRIBUTION_TYPE is REMOVE_PUBLICATION. Example: a null id with PUBLISH throws
    * INVALID_MODULE_DISTRIBUTION with the argument text null, while a null id with
    * REMOVE_PUBLICATION builds a fresh bean and goes on.
    */
   public void saveUserSetup(HttpServletRequest request, Integer modDistID) throws AppException {
      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);
      // Read before the try because the branch for a new distribution needs the type to decide
      // whether a missing id is allowed.
      String distType = request.getParameter("DISTRIBUTION_TYPE");
      try {
         // create a new module distribution bean
         if (modDistID != null) {
            // load the existing module distribution
            moduleDist = (ModuleDistribution) Home.load(moduleDistributionClass ==
                  null ? moduleDistributionClass = lookupClass("com.solbevex.dsh.bean.ModuleDistribution") :
                  moduleDistributionClass, modDistID, serverCon);
            if (moduleDist == null) {
               // distribution was deleted
               throw new AppException("KDSH_Messages", "INVALID_MODULE_DISTRIBUTION",
                  new String[] { modDistID.toString() }, "");
            }
         }
         else {
            if (!"REMOVE_PUBLICATION".equals(distType)) {
               throw new AppException("KDSH_Messages", "INVALID_MODULE_DISTRIBUTION",
                         new String[] { "null" }, "");
            }
            // new distribution
            moduleDist = new ModuleDistribution(serverCon);   
         }

         // process user parameters
         processUserParameters(request, serverCon);

         // process notification parameters
         processNotificationParameters(request, serverCon);

         // save module distribution
         saveModuleDistribution(serverCon);
      }
      catch (AppException ae) {
         throw ae;
      }
      catch (Exception e) {
         throw new AppException(e);
      }
   }

   /**
    * Copies the module and distribution type into moduleDist and rebuilds its page or portlet
    * children. Only DISTRIBUTE_PAGE adds pages and only DISTRIBUTE_PORTLET adds portlets; any
    * other type leaves both lists empty after the clears below.
    */
   private void processContentParameters(HttpServletRequest request, RemoteServerConnection serverCon)
         throws AppException {
      // required parameter
      CodeString moduleCS = WebBaseController.getCSPackageParameter(request, "MODULE_NAME", "HV");

      // The code part gives the module id and the meaning part gives its display name, both taken
      // from the one parameter.
      moduleDist.setModuleId(moduleCS.getCodeAsInteger());
      moduleDist.setModuleName(moduleCS.getMeaning());

      String distType = request.getParameter("DISTRIBUTION_TYPE");
      moduleDist.setModuleDistributionCode(distType);

      // remove existing pages and portlets
      // when moving between dist types, we lose what isn't relevant
      moduleDist.getDistPages().removeAll();
      moduleDist.getDistPortlets().removeAll();

      // remove any published module user entries which may be lying around
      if (!distType.equals("PUBLISH")) {
         moduleDist.getPublishedModuleUsers().removeAll();
      }

      if (distType.equals("DISTRIBUTE_PAGE")) {
         // The page list is also used without a null check, so a DISTRIBUTE_PAGE request must
         // include DISTRIBUTE_PAGES.
         CodeString pageCS = WebBaseController.getCSPackageParameter(request, "DISTRIBUTE_PAGES", "HV");

         // add pages to module distribution
         Integer[] pages = pageCS.getCodesAsIntegers();
         // Codes and meanings are indexed together, so entry i pairs page id pages[i] with name
         // pageNames[i]. For example, the second code and the second meaning form one page, and
         // the two arrays must be the same length.
         String[] pageNames = pageCS.getMeanings(true);

         for (int i = 0; i < pages.length; i++) {
            // Each page is attached under this distribution's own id as the parent key.
            moduleDist.addDistPage(moduleDist.getModuleDistributionId(),
                  pages[i], pageNames[i], serverCon);
         }
      }
      if (distType.equals("DISTRIBUTE_PORTLET")) {
         // As with pages, the portlet list must be present for this type because it is used
         // without a null check.
         CodeString portletCS = WebBaseController.getCSPackageParameter(request, "DISTRIBUTE_PORTLETS", "HV");

         // add portlets to module distribution
         Integer[] portlets = portletCS.getCodesAsIntegers();
         String[] portletTitles = portletCS.getMeanings(true);

         // process front page parameters
         String frontPageFlag = request.getParameter("FIRST_PAGE");
         String newPageName = "";
         if ("N".equals(frontPageFlag)) {
            newPageName = request.getParameter("NEW_PAGE_NAME");
         }

         // The same front-page flag and page name are stored on every portlet. getFrontPageFlag
         // and getNewPageName later read them back from the first portlet only.
         for (int i = 0; i < portlets.length; i++) {
            moduleDist.addDistPortlet(moduleDist.getModuleDistributionId(),
               portlets[i], portletTitles[i], frontPageFlag, newPageName, serverCon);
         }
      }
   }

   /**
    * Rebuilds the audience of moduleDist. Users, security groups, org units and published module
    * entries are all cleared first. They are re-added from the request only when
    * REMOVE_ALL_PUB_USERS is missing, empty or N.
    */
   private void processUserParameters(HttpServletRequest request, RemoteServerConnection serverCon) throws
         AppException {
      String distType = request.getParameter("DISTRIBUTION_TYPE");
      // The module and code are set here because saveUserSetup's new removal bean never passes
      // through processContentParameters.
      if ("REMOVE_PUBLICATION".equals(distType)) {
         moduleDist.setModuleDistributionCode(distType);
         CodeString moduleCS = WebBaseController.getCSPackageParameter(request, "MODULE_NAME", "HV");
         moduleDist.setModuleId(moduleCS.getCodeAsInteger());
         moduleDist.setModuleName(moduleCS.getMeaning());
      }

      // remove existing users, security groups, org units and
      // published module user entries.
      moduleDist.getDistUsers().removeAll();
      moduleDist.getDistSecurityGroups().removeAll();
      moduleDist.getDistOrgUnits().removeAll();
      // Published module entries are cleared even for PUBLISH; the block further down re-adds them
      // from PUBLISHED_MODULES.
      moduleDist.getPublishedModuleUsers().removeAll();

      // process 'remove all published user' flag
      String removeAllPubFlag = request.getParameter("REMOVE_ALL_PUB_USERS");
      // Any flag value other than missing, empty or N, for example Y, skips all four lists. The
      // distribution is then left with no users, groups, org units or published modules.
      if (removeAllPubFlag == null || "".equals(removeAllPubFlag)
          || "N".equals(removeAllPubFlag)) {
         // list of users that should get the module
         CodeString userCS = WebBaseController.getCSPackageParameter(request, "USERS", "HV");
         // Each list is optional: when the CodeString is null, nothing of that kind is added.
         if (userCS != null) {
            Integer[] users = userCS.getCodesAsIntegers();
            String[] userNames = userCS.getMeanings(true);

            // add users to module distribution
            for (int i = 0; i < users.length; i++) {
               moduleDist.addDistUser(moduleDist.getModuleDistributionId(),
                     users[i], userNames[i], serverCon);
            }
         }

         // security groups
         CodeString secGroupCS = WebBaseController.getCSPackageParameter(request, "SEC_GROUPS", "HV");
         if (secGroupCS != null) {
            Integer[] secGroups = secGroupCS.getCodesAsIntegers();
            String[] secGroupNames = secGroupCS.getMeanings(true);

            // add security groups to module distribution
            for (int i = 0; i < secGroups.length; i++) {
               moduleDist.addDistSecurityGrp(moduleDist.getModuleDistributionId(),
                     secGroups[i], secGroupNames[i], serverCon);
            }
         }

         // org units
         CodeString orgUnitCS = WebBaseController.getCSPackageParameter(request, "ORG_UNITS", "HV");
         if (orgUnitCS != null) {
            Integer[] orgUnits = orgUnitCS.getCodesAsIntegers();
            String[] orgUnitNames = orgUnitCS.getMeanings(true);

            // add organization units to module distribution
            for (int i = 0; i < orgUnits.length; i++) {
               moduleDist.addDistOrgUnit(moduleDist.getModuleDistributionId(),
                     orgUnits[i], orgUnitNames[i], serverCon);
            }
         }

         // published modules
         if (distType.equals("PUBLISH")) {
            CodeString pubModuleCS = WebBaseController.getCSPackageParameter(request, "PUBLISHED_MODULES", "HV");
            if (pubModuleCS != null) {
               Integer[] pubModules = pubModuleCS.getCodesAsIntegers();
               String[] moduleNames = pubModuleCS.getMeanings(true);

               // add published modules to module distribution
               for (int i = 0; i < pubModules.length; i++) {
                  moduleDist.addPublishedModuleUser(moduleDist.getModuleDistributionId(),
                        pubModules[i], moduleNames[i], serverCon);
               }
            }
         }
      }

      // For a removal the flag is stored as given, or N when it is missing or empty. This gives
      // isUserSetup and finalizeModuleDistribution a defined value. Example: flag Y skips the
      // lists above and stores Y, so finalize later asks for all published users to be removed.
      if (distType.equals("REMOVE_PUBLICATION")) {
         if (removeAllPubFlag != null && !"".equals(removeAllPubFlag)) {
            moduleDist.setRemoveAllPubUsersFlag(removeAllPubFlag);
         } else {
            moduleDist.setRemoveAllPubUsersFlag("N");
         }
      }
   }

   /**
    * Replaces the distribution's notification with at most one parent. When SEND_NOTIFICATION is
    * Y, it creates a parent with sender, reply-to, subject and message, adds details with source
    * keys 1 and 2, and attaches the CC and BCC recipients to the key-1 detail. Otherwise it only
    * sets the notify flag to N, so the old notification is removed.
    */
   private void processNotificationParameters(HttpServletRequest request, RemoteServerConnection serverCon)
         throws AppException {
      // remove existing notification entries
      moduleDist.getNotifTxnParents().removeAll();

      // Only the exact value Y turns notification on; any other value, or a missing parameter,
      // takes the else branch.
      if (request.getParameter("SEND_NOTIFICATION") != null &&
          "Y".equals(request.getParameter("SEND_NOTIFICATION"))) {
         moduleDist.setNotifyUsersFlag("Y");

         // The BCC flag is always written as Y or N, never left unset, once notification is on.
         if (request.getParameter("SEND_AS_BCC") != null &&
             "Y".equals(request.getParameter("SEND_AS_BCC"))) {
            moduleDist.setNotifyToAsBCCFlag("Y");
         } else {
            moduleDist.setNotifyToAsBCCFlag("N");
         }

         // from user
         User fromUser = null;
         // The sender is optional. A missing parameter, or a CodeString without a code, leaves
         // fromUser null and the parent is built without a sender.
         CodeString fromCS = WebBaseController.getCSPackageParameter(request,
               "NOTIF_FROM", "HV");
         if (fromCS != null) {
            Integer fromID = fromCS.getCodeAsInteger();
            if (fromID != null) {
               fromUser = (User)Home.load((userClass == null ?
                     userClass = lookupClass("com.solbevex.sc.bean.User") :
                     userClass), fromID, serverCon);
            }
         }

         // reply to user
         User replyToUser = null;
         // Reply-to follows the same optional rule as the sender and loads its own User by id.
         CodeString replyToCS = WebBaseController.getCSPackageParameter
               (request, "NOTIF_REPLY_TO", "HV");
         if (replyToCS != null) {
            Integer replyToID = replyToCS.getCodeAsInteger();
            if (replyToID != null) {
               replyToUser = (User)Home.load((userClass == null ?
                     userClass = lookupClass("com.solbevex.sc.bean.User") :
                     userClass), replyToID, serverCon);
            }
         }

         // subject
         String subject = request.getParameter("NOTIF_SUBJECT");
         // message
         String message = request.getParameter("NOTIF_MESSAGE");

         // add new notification to distribution
         moduleDist.addNotifTxnParent(moduleDist.getModuleDistributionId(),
             fromUser, replyToUser, subject, message, serverCon);
         // Index 0 is the parent just added, because the collection was emptied at the top of this
         // method.
         NotifTxnParent ntp = (NotifTxnParent) moduleDist.getNotifTxnParents().get(0);

         // notification details: user (1) and org unit (2)
         ntp.addNotifTxnDetail(ntp.getNotifTxnParentId(),
               1, serverCon);
         ntp.addNotifTxnDetail(ntp.getNotifTxnParentId(),
               2, serverCon);

         // get the user notification
         NotifTxnDetail ntd = (NotifTxnDetail) ntp.getDetails().get(0);
         // The code does not rely on detail order: if the first entry's source key is not 1, it
         // takes the second, so CC and BCC recipients land on the key-1 detail.
         if (ntd.getSourceKeyId().intValue() != 1) {
            // was actually the org unit, so swap it
            ntd = (NotifTxnDetail) ntp.getDetails().get(1);
         }

         // cc users
         CodeString ccCS = WebBaseController.getCSPackageParameter(request, "NOTIF_CC", "HV");
         if (ccCS != null) {
            Integer[] ccUserIds = ccCS.getCodesAsIntegers();
            String[] ccNames = ccCS.getMeanings(true);

            // add CC's to notification recipients
            for (int i = 0; i < ccUserIds.length; i++) {
               // Each CC id is loaded as a User and tagged with the code CC. BCC below does the
               // same with the code BCC on the same detail.
               User ccUser = (User)Home.load((userClass == null ?
                     userClass = lookupClass("com.solbevex.sc.bean.User") :
                     userClass), ccUserIds[i], serverCon);
               // The detail id links the recipient to the key-1 detail chosen above.
               ntd.addNotifTxnRecipient(ntd.getNotifTxnDetailId(), ccUser, "CC", serverCon);
            }
         }

         // bcc users
         CodeString bccCS = WebBaseController.getCSPackageParameter(request, "NOTIF_BCC", "HV");
         if (bccCS != null) {
            Integer[] bccUserIds = bccCS.getCodesAsIntegers();
            String[] bccNames = bccCS.getMeanings(true);

            // add BCC's to notification recipients
            for (int i = 0; i < bccUserIds.length; i++) {
               User bccUser = (User)Home.load((userClass == null ?
                     userClass = lookupClass("com.solbevex.sc.bean.User") :
                     userClass), bccUserIds[i], serverCon);
               ntd.addNotifTxnRecipient(ntd.getNotifTxnDetailId(), bccUser, "BCC", serverCon);
            }
         }
      }
      else {
         moduleDist.setNotifyUsersFlag("N");
      }
   }

   /**
    * Plain load: no refresh of impacted users and no save.
    */
   public ModuleDistribution loadModuleDistribution(HttpServletRequest request,
        Integer moduleDistID) throws AppException {
      return loadModuleDistribution(request, moduleDistID, false);
   }

   /**
    * Loads moduleDistID into moduleDist and returns it. In preview mode it first recomputes the
    * impacted users through the bean and then saves, but only when isClean() returns true.
    */
   public ModuleDistribution loadModuleDistribution(HttpServletRequest request, Integer moduleDistID, boolean isPreview)
         throws AppException {
      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);
      try {
         // This replaces moduleDist, so later display getters and saves work on the loaded bean.
         moduleDist = (ModuleDistribution) Home.load(moduleDistributionClass
               == null ? moduleDistributionClass = lookupClass("com.solbevex.dsh.bean.ModuleDistribution") :
               moduleDistributionClass, moduleDistID, serverCon);

         // if we are in the preview page, update the list of impacted users.
         if (isPreview) {
            moduleDist.setDistributionImpactedUsers(
                  moduleDist.getDistributionImpactedUsers(serverCon));
            // When isClean() is false, the refreshed impacted-user list stays on the in-memory
            // bean and is not saved here.
            if (moduleDist.isClean()) {
               saveModuleDistribution(serverCon);
            }
         }
      }
      catch (AppException a) {
         throw a;
      }
      catch (Exception e) {
         throw new AppException(e);
      }

      return moduleDist;
   }

   /**
    * Works on a local bean, so moduleDist is not touched. The delete is issued only when the
    * loaded bean's getDataBean() is non-null; otherwise the call returns without deleting.
    */
   public void deleteModuleDistribution(HttpServletRequest request, Integer moduleDistID)
         throws AppException {
      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);
      try {
         ModuleDistribution md = (ModuleDistribution)Home.load(
               moduleDistributionClass == null ? moduleDistributionClass =
               lookupClass("com.solbevex.dsh.bean.ModuleDistribution") :
               moduleDistributionClass, moduleDistID, serverCon);

         if (md.getDataBean() != null) {
            Home.delete(moduleDistributionClass == null ? moduleDistributionClass =
                    lookupClass("com.solbevex.dsh.bean.ModuleDistribution") :
                    moduleDistributionClass, md, serverCon);
         }
      }
      catch (AppException a) {
         throw a;
      }
      catch (Exception e) {
         throw new AppException(e);
      }
   }

   /**
    * Saves moduleDist, so callers must set that field first. The finally block calls unlock
    * whether or not the save succeeds, and it does so for new beans that were never locked as
    * well.
    */
   public void saveModuleDistribution(RemoteServerConnection serverCon) throws AppException {
      try {
         try {
            // do lock and save
            if (moduleDist.isPersisted()) {
               // Only a bean that is already persisted is locked; a new bean goes straight to
               // Home.save.
               moduleDist.lock(serverCon);
            }
            Home.save(moduleDist, serverCon);
         }
         finally {
            // release lock
            moduleDist.unlock();
         }
      }
      catch (AppException a) {
         throw a;
      }
      catch (Exception e) {
         throw new AppException(e);
      }
   }

   /**
    * Submits a stored distribution. It reloads it, appends one impacted-user record per row from
    * ModuleSearchResultController.getImpactedUsers, moves status NEW to SUBMITTED and saves. Any
    * other status is kept, but the new impacted users are still saved.
    */
   public void finalizeModuleDistribution(HttpServletRequest request, Integer moduleDistID)
        throws AppException {
      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);
      try {
         // This call also sets moduleDist to the loaded bean, which is what saveModuleDistribution
         // below writes.
         ModuleDistribution md = loadModuleDistribution(request, moduleDistID);
         if (md == null) {
            // distribution was deleted
            throw new AppException("KDSH_Messages", "INVALID_MODULE_DISTRIBUTION",
               new String[] { moduleDistID.toString() }, "");
         }
         // get list of users impacted by the distribution
         boolean removeAll = "Y".equals(md.getRemoveAllPubUsersFlag());
         boolean isRemove = "REMOVE_PUBLICATION".equals(md.getModuleDistributionCode());
         QueryResult impactedUsers = ModuleSearchResultController.getImpactedUsers(
              request, removeAll, isRemove, md.getModuleId());
         // add them as results
         int rowCount = impactedUsers.getRowCount();
         // Columns are read by position with hard casts. A change in the query's column order or
         // types makes this loop throw ClassCastException, which is wrapped below.
         for (int i = 0; i < rowCount; i++) {
            // fields: first name, last name, username, email address, phone number and user id
            String firstName = (String)impactedUsers.getValue(0, i);
            String lastName = (String)impactedUsers.getValue(1, i);
            String username = (String)impactedUsers.getValue(2, i);
            String emailAddress = (String)impactedUsers.getValue(3, i);
            String phoneNumber = (String)impactedUsers.getValue(4, i);
            Integer userID = (Integer)impactedUsers.getValue(5, i); 
            // add an impacted user for each row
            md.addDistributionImpactedUser(md.getModuleDistributionId(), firstName, lastName,
               username, emailAddress, phoneNumber, userID, serverCon);
         }
         // and update the status if necessary
         if (md.getStatusCode().equals("NEW")) {
            md.setStatusCode("SUBMITTED");
         }
         saveModuleDistribution(serverCon);
      }
      catch (AppException ae) {
         // Only an AppException wrapping a StaleDataException is dropped, and the method then
         // returns normally. Every other AppException is rethrown.
         if (ae.getException() instanceof StaleDataException) {
            // stale data on save is ignored
         }
         else {
            // some other kind of problem...rethrow
            throw ae;
         }
      }
      catch (Exception e) {
         throw new AppException(e);
      }
   }

   /**
    * Builds a new distribution from moduleDistID for redistribution, saves it and returns its id.
    * Pages and portlets are copied as they are. The new users are the users named in the
    * original's distribution errors. Each notification parent is copied with only its key-1 detail
    * and that detail's recipients.
    */
   public Integer copyModDistForRedistribution(HttpServletRequest request, Integer moduleDistID)
        throws AppException {
      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);
      try {
         // load existing module distribution
         ModuleDistribution md = loadModuleDistribution(request, moduleDistID);

         // create new module distribution based on the old one
         ModuleDistribution newMD = new ModuleDistribution(serverCon, md);

         // add pages from original to new MD
         BizBeanCollection bbc = md.getDistPages();
         // The loops below add the original's children to newMD one at a time, keyed by newMD's
         // id.
         Iterator it = bbc.iterator();
         while (it.hasNext()) {
            DistributionPage dp = (DistributionPage) it.next();
            newMD.addDistPage(newMD.getModuleDistributionId(),
                  dp.getUserPageTabId(), dp.getTabName(), serverCon);
         }

         // portlets
         bbc = md.getDistPortlets();
         Iterator it1 = bbc.iterator();
         while (it1.hasNext()) {
            DistributionPortlet dp = (DistributionPortlet) it1.next();
            newMD.addDistPortlet(newMD.getModuleDistributionId(),
               dp.getPortletId(), dp.getTitle(),
               dp.getFrontPageFlag(), dp.getNewPageName(), serverCon);
         }

         // users that had distribution errors become the new distribution's users
         bbc = md.getDistErrors();
         Iterator it2 = bbc.iterator();
         while (it2.hasNext()) {
            DistributionError de = (DistributionError) it2.next();
            // One user entry is added per error row, so a user with two errors is added twice. The
            // id and name come from the freshly loaded User.
            User user = (User)Home.load((userClass == null ? userClass =
                  lookupClass("com.solbevex.sc.bean.User") : userClass),
                  de.getUserId(), serverCon);
            newMD.addDistUser(newMD.getModuleDistributionId(), user.getUserId(),
                  user.getUserName(), serverCon);
         }

         // notifications
         bbc = md.getNotifTxnParents();
         List notifTxnDetails = new ArrayList();
         Iterator it3 = bbc.iterator();
         while (it3.hasNext()) {
            NotifTxnParent ntp = (NotifTxnParent)it3.next();
            // from user is optional
            Integer fromUserID = ntp.getFromUserId();
            User fromUser = null;
            if (fromUserID != null) {
               // Sender and reply-to are loaded only when the original parent has their ids;
               // otherwise null is passed on, as in processNotificationParameters.
               fromUser = (User) Home.load((userClass == null ? userClass =
                     lookupClass("com.solbevex.sc.bean.User") : userClass),
                     fromUserID, serverCon);
            }
            // reply to user is also optional
            Integer replyToUserID = ntp.getReplyToUserId();
            User replyToUser = null;
            if (replyToUserID != null) {
               replyToUser = (User) Home.load((userClass == null ? userClass =
                     lookupClass("com.solbevex.sc.bean.User") : userClass),
                     replyToUserID, serverCon);
            }
            newMD.addNotifTxnParent(newMD.getModuleDistributionId(),
                fromUser, replyToUser, ntp.getSubject(), ntp.getParentText(), serverCon);
            // get(0) is the first parent of newMD, which is the one just added when the original
            // has a single parent.
            NotifTxnParent newNTP = (NotifTxnParent) newMD.getNotifTxnParents().get(0);

            // notification details
            BizBeanCollection notifTxnDetails1 = ntp.getDetails();
            Iterator details = notifTxnDetails1.iterator();
            while (details.hasNext()) {
               NotifTxnDetail ntd = (NotifTxnDetail)details.next();
               Integer sourceKey = ntd.getSourceKeyId();
               // Details with a null source key or a key other than 1, such as the org unit detail
               // with key 2, are not copied.
               if (sourceKey != null &&
                   sourceKey.intValue() == 1) {
                  // only the user notification detail is copied
                  newNTP.addNotifTxnDetail(newNTP.getNotifTxnParentId(),
                      1, serverCon);
                  // The new parent has no details before this branch, so index 0 is the detail
                  // just added.
                  NotifTxnDetail newNTD = (NotifTxnDetail) newNTP.getDetails().get(0);

                  // add all notification recipients to be notified with it
                  BizBeanCollection notifTxnRecips = ntd.getRecipients();
                  Iterator recipients = notifTxnRecips.iterator();
                  while (recipients.hasNext()) {
                     NotifTxnRecipient ntr = (NotifTxnRecipient) recipients.next();
                     User recipUser = (User)Home.load((userClass == null ? userClass =
                           lookupClass("com.solbevex.sc.bean.User") : userClass),
                           ntr.getUserID(), serverCon);

                     // Each recipient keeps its original type code, CC or BCC, and is reloaded as
                     // a User by id.
                     newNTD.addNotifTxnRecipient(newNTD.getNotifTxnDetailId(),
                           recipUser, ntr.getDistributionTypeCode(), serverCon);
                  }
               }
            }
         }

         // moduleDist must point at the copy, because saveModuleDistribution saves that field.
         moduleDist = newMD;
         saveModuleDistribution(serverCon);
         return newMD.getModuleDistributionId();
      }
      catch (AppException a) {
         throw a;
      }
      catch (Exception e) {
         throw new AppException(e);
      }
   }

   /**
    * Returns null until a load, setup or copy method has set the field.
    */
   public ModuleDistribution getModuleDistribution() {
      return moduleDist;
   }

   /**
    * Turns one part of moduleDist back into a CodeString for the form field named fieldName,
    * pairing display names with ids in the same order. Returns null when moduleDist is null or the
    * name is not handled. For a handled name with no entries, the CodeString is built from empty
    * lists.
    */
   public CodeString getACValue(HttpServletRequest request, String fieldName) throws AppException {
      if (moduleDist == null)
         return null;

      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);

      BizBeanCollection bbc = null;
      List codes = new ArrayList();
      List meanings = new ArrayList();

      if (fieldName.equals("DISTRIBUTE_PAGES")) {
         bbc = moduleDist.getDistPages();
         Iterator it = bbc.iterator();
         while (it.hasNext()) {
            DistributionPage dp = (DistributionPage) it.next();
            meanings.add(dp.getTabName());
            codes.add(dp.getUserPageTabId());
         }

         // Meanings and codes are built in step, so position i in both delimited strings refers to
         // the same page. The other list fields follow the same pattern.
         return new CodeString(MultiUtils.createDelimitedString(meanings),
                               MultiUtils.createDelimitedString(codes));
      }

      if (fieldName.equals("DISTRIBUTE_PORTLETS")) {
         bbc = moduleDist.getDistPortlets();
         Iterator it = bbc.iterator();
         while (it.hasNext()) {
            DistributionPortlet dp = (DistributionPortlet) it.next();
            meanings.add(dp.getTitle());
            codes.add(dp.getPortletId());
         }

         return new CodeString(MultiUtils.createDelimitedString(meanings),
                               MultiUtils.createDelimitedString(codes));
      }

      if (fieldName.equals("USERS")) {
         bbc = moduleDist.getDistUsers();
         Iterator it = bbc.iterator();
         while (it.hasNext()) {
            DistributionUser du = (DistributionUser) it.next();
            meanings.add(du.getUsername());
            codes.add(du.getUserId());
         }

         return new CodeString(MultiUtils.createDelimitedString(meanings),
                               MultiUtils.createDelimitedString(codes));
      }

      if (fieldName.equals("SEC_GROUPS")) {
         bbc = moduleDist.getDistSecurityGroups();
         Iterator it = bbc.iterator();
         while (it.hasNext()) {
            DistributionSecurityGrp dsg = (DistributionSecurityGrp) it.next();
            meanings.add(dsg.getSecurityGroupName());
            codes.add(dsg.getSecurityGroupId());
         }

         return new CodeString(MultiUtils.createDelimitedString(meanings),
                               MultiUtils.createDelimitedString(codes));
      }

      if (fieldName.equals("ORG_UNITS")) {
         bbc = moduleDist.getDistOrgUnits();
         Iterator it = bbc.iterator();
         while (it.hasNext()) {
            DistributionOrgUnit dou = (DistributionOrgUnit) it.next();
            meanings.add(dou.getOrgUnitName());
            codes.add(dou.getOrgUnitId());
         }

         return new CodeString(MultiUtils.createDelimitedString(meanings),
                               MultiUtils.createDelimitedString(codes));
      }

      if (fieldName.equals("PUBLISHED_MODULES")) {
         bbc = moduleDist.getPublishedModuleUsers();
         Iterator it = bbc.iterator();
         while (it.hasNext()) {
            PublishedModuleUser pmu = (PublishedModuleUser) it.next();
            meanings.add(pmu.getModuleName());
            codes.add(pmu.getModuleId());
         }

         return new CodeString(MultiUtils.createDelimitedString(meanings),
                               MultiUtils.createDelimitedString(codes));
      }

      // Notification fields read only the first parent. A missing parent, sender id or User yields
      // an empty CodeString rather than null.
      if (fieldName.equals("NOTIF_FROM")) {
         // from is optional
         bbc = moduleDist.getNotifTxnParents();
         NotifTxnParent ntp = null;

         if (bbc != null && bbc.size() > 0) {
            ntp = (NotifTxnParent) moduleDist.getNotifTxnParents().get(0);
         }

         if (ntp != null) {
            Integer fromUserID = ntp.getFromUserId();
            if (fromUserID != null) {
               User fromUser = (User)Home.load((userClass == null ? userClass =
                     lookupClass("com.solbevex.sc.bean.User") : userClass),
                     fromUserID, serverCon);

               // A sender whose User does not load is left out of both lists, which keeps codes
               // and meanings aligned.
               if (fromUser != null) {
                  meanings.add(fromUser.getFullName());
                  codes.add(fromUserID);
               }
            }
         }

         return new CodeString(MultiUtils.createDelimitedString(meanings),
                               MultiUtils.createDelimitedString(codes));
      }

      if (fieldName.equals("NOTIF_REPLY_TO")) {
         // reply to is optional
         bbc = moduleDist.getNotifTxnParents();
         NotifTxnParent ntp = null;

         if (bbc != null && bbc.size() > 0) {
            ntp = (NotifTxnParent) moduleDist.getNotifTxnParents().get(0);
         }

         if (ntp != null) {
            Integer replyToUserID = ntp.getReplyToUserId();
            if (replyToUserID != null) {
               User replyToUser = (User)Home.load((userClass == null ? userClass =
                     lookupClass("com.solbevex.sc.bean.User") : userClass),
                     replyToUserID, serverCon);

               if (replyToUser != null) {
                  meanings.add(replyToUser.getFullName());
                  codes.add(replyToUserID);
               }
            }
         }

         return new CodeString(MultiUtils.createDelimitedString(meanings),
                               MultiUtils.createDelimitedString(codes));
      }

      if (fieldName.equals("NOTIF_CC")) {
         // cc is optional
         bbc = moduleDist.getNotifTxnParents();
         NotifTxnParent ntp = null;

         if (bbc != null && bbc.size() > 0) {
            ntp = (NotifTxnParent) moduleDist.getNotifTxnParents().get(0);
         }

         if (ntp != null) {
            bbc = ntp.getDetails();
            NotifTxnDetail ntd = null;

            // Picks the user detail as processNotificationParameters does. It stays on index 0
            // when that detail's key is null or when only one detail exists.
            if (bbc != null && bbc.size() > 0) {
               // first notification detail type

               ntd = (NotifTxnDetail) ntp.getDetails().get(0);
               Integer sourceKey = ntd.getSourceKeyId();
               if (sourceKey != null &&
                   sourceKey.intValue() != 1 &&
                   bbc.size() > 1) {
                  // was actually the org unit, so swap it
                  ntd = (NotifTxnDetail) ntp.getDetails().get(1);
               }
            }

            if (ntd != null) {
               // get the cc recipients
               bbc = ntd.getCCRecipients();
               NotifTxnRecipient ntr = null;
               Iterator it = bbc.iterator();

               while (it.hasNext()) {
                  ntr = (NotifTxnRecipient) it.next();
                  String recType = ntr.getDistributionTypeCode();
                  Integer userId = ntr.getUserID();
                  User user = (User)Home.load((userClass == null ? userClass =
                        lookupClass("com.solbevex.sc.bean.User") : userClass),
                        userId, serverCon);
                  // Recipients whose User does not load are skipped in both lists, so each name
                  // still sits at the same position as its id.
                  if (user != null) {
                     meanings.add(user.getFullName());
                     codes.add(userId);
                  }
               }
            }
         }

         return new CodeString(MultiUtils.createDelimitedString(meanings),
                               MultiUtils.createDelimitedString(codes));
      }

      if (fieldName.equals("NOTIF_BCC")) {
         // bcc is optional
         bbc = moduleDist.getNotifTxnParents();
         NotifTxnParent ntp = null;

         if (bbc != null && bbc.size() > 0) {
            ntp = (NotifTxnParent) moduleDist.getNotifTxnParents().get(0);
         }

         if (ntp != null) {
            bbc = ntp.getDetails();
            NotifTxnDetail ntd = null;

            if (bbc != null && bbc.size() > 0) {
               // first notification detail type

               ntd = (NotifTxnDetail) ntp.getDetails().get(0);
               // The BCC branch uses the same detail choice as CC; only the recipient set it reads
               // differs.
               Integer sourceKey = ntd.getSourceKeyId();
               if (sourceKey != null &&
                   sourceKey.intValue() != 1 &&
                   bbc.size() > 1) {
                  // was actually the org unit, so swap it
                  ntd = (NotifTxnDetail) ntp.getDetails().get(1);
               }
            }

            if (ntd != null) {
               // get the bcc recipients
               bbc = ntd.getBCCRecipients();
               NotifTxnRecipient ntr = null;
               Iterator it = bbc.iterator();

               while (it.hasNext()) {
                  ntr = (NotifTxnRecipient) it.next();
                  String recType = ntr.getDistributionTypeCode();
                  Integer userId = ntr.getUserID();
                  User user = (User)Home.load((userClass == null ? userClass =
                        lookupClass("com.solbevex.sc.bean.User") : userClass),
                        userId, serverCon);
                  if (user != null) {
                     meanings.add(user.getFullName());
                     codes.add(userId);
                  }
               }
            }
         }

         return new CodeString(MultiUtils.createDelimitedString(meanings),
                               MultiUtils.createDelimitedString(codes));
      }

      return null;
   }

   /**
    * Returns the default Y when there is no distribution or no portlet. Otherwise it returns the
    * first portlet's flag, which processContentParameters wrote the same on every portlet.
    */
   public String getFrontPageFlag() {
      if (moduleDist == null)
         return "Y";

      BizBeanCollection bbc = moduleDist.getDistPortlets();
      if (bbc == null || bbc.size() == 0)
         return "Y";

      DistributionPortlet dp = (DistributionPortlet) bbc.get(0);
      return dp.getFrontPageFlag();
   }

   /**
    * Returns an empty string when there is no portlet; otherwise the first portlet's new page
    * name, which is empty unless the flag was N.
    */
   public String getNewPageName() {
      if (moduleDist == null)
         return "";

      BizBeanCollection bbc = moduleDist.getDistPortlets();
      if (bbc == null || bbc.size() == 0)
         return "";

      DistributionPortlet dp = (DistributionPortlet) bbc.get(0);
      return dp.getNewPageName();
   }

   /**
    * Returns the first parent's subject, or an empty string when there is no distribution or no
    * notification.
    */
   public String getNotifSubject() {
      if (moduleDist == null)
         return "";

      BizBeanCollection bbc = moduleDist.getNotifTxnParents();
      if (bbc == null || bbc.size() == 0)
         return "";

      NotifTxnParent ntp = (NotifTxnParent) bbc.get(0);
      return ntp.getSubject();
   }

   public String getNotifMessage() {
      if (moduleDist == null)
         return "";

      BizBeanCollection bbc = moduleDist.getNotifTxnParents();
      if (bbc == null || bbc.size() == 0)
         return "";

      NotifTxnParent ntp = (NotifTxnParent) bbc.get(0);
      return ntp.getParentText();
   }

   /**
    * Same lookup as getNotifMessage, but the text is passed through WebUtils.formatForHTML for
    * display in a page.
    */
   public String getNotifMessageForHTML() {
      if (moduleDist == null)
         return "";

      BizBeanCollection bbc = moduleDist.getNotifTxnParents();
      if (bbc == null || bbc.size() == 0)
         return "";

      NotifTxnParent ntp = (NotifTxnParent) bbc.get(0);
      return WebUtils.formatForHTML(ntp.getParentText());
   }

   /**
    * Loads the sender's User to return the full name. Returns an empty string when there is no
    * distribution, no parent or no sender id.
    */
   public String getNotifFromName(HttpServletRequest request) throws AppException {
      if (moduleDist == null)
         return "";

      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);

      BizBeanCollection bbc = moduleDist.getNotifTxnParents();
      if (bbc == null || bbc.size() == 0)
         return "";

      NotifTxnParent ntp = (NotifTxnParent) bbc.get(0);
      if (ntp.getFromUserId() == null)
         return "";

      User user = (User)Home.load((userClass == null ? userClass =
            lookupClass("com.solbevex.sc.bean.User") : userClass),
            ntp.getFromUserId(), serverCon);

      return user.getFullName();
   }

   /**
    * Same lookup as getNotifFromName, using the reply-to id instead.
    */
   public String getNotifReplyToName(HttpServletRequest request) throws AppException {
      if (moduleDist == null)
         return "";

      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);

      BizBeanCollection bbc = moduleDist.getNotifTxnParents();
      if (bbc == null || bbc.size() == 0)
         return "";

      NotifTxnParent ntp = (NotifTxnParent) bbc.get(0);
      if (ntp.getReplyToUserId() == null)
         return "";

      User user = (User)Home.load((userClass == null ? userClass =
            lookupClass("com.solbevex.sc.bean.User") : userClass),
            ntp.getReplyToUserId(), serverCon);

      return user.getFullName();
   }

   /**
    * Reads the recipients of the first detail of the first parent and keeps only those with type
    * code CC. It returns their full names joined by a comma and a space. Example: CC users with
    * full names A and B give "A, B". Returns an empty string when any level is missing or empty.
    */
   public String getNotifCCUserList(HttpServletRequest request) throws AppException {
      if (moduleDist == null)
         return "";

      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);

      BizBeanCollection bbc = moduleDist.getNotifTxnParents();
      if (bbc == null || bbc.size() == 0)
         return "";

      NotifTxnParent ntp = (NotifTxnParent) bbc.get(0);
      bbc = ntp.getDetails();
      if (bbc == null || bbc.size() == 0)
         return "";

      NotifTxnDetail ntd = (NotifTxnDetail) bbc.get(0);
      bbc = ntd.getRecipients();
      if (bbc == null || bbc.size() == 0)
         return "";

      NotifTxnRecipient ntr = null;
      List userNames = new ArrayList();
      Iterator it = bbc.iterator();

      while (it.hasNext()) {
         ntr = (NotifTxnRecipient) it.next();
         if (ntr.getDistributionTypeCode().equals("CC")) {
            User user = (User)Home.load((userClass == null ? userClass =
                  lookupClass("com.solbevex.sc.bean.User") : userClass),
                  ntr.getUserID(), serverCon);
            userNames.add(user.getFullName());
         }
      }

      // return comma delimited list of user names
      return MultiUtils.swapTokens(MultiUtils.createCommaDelimitedString(userNames),
                                  ",", ", ");
   }

   /**
    * Same walk as getNotifCCUserList, but only recipients with code BCC are kept.
    */
   public String getNotifBCCUserList(HttpServletRequest request) throws AppException {
      if (moduleDist == null)
         return "";

      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);

      BizBeanCollection bbc = moduleDist.getNotifTxnParents();
      if (bbc == null || bbc.size() == 0)
         return "";

      NotifTxnParent ntp = (NotifTxnParent) bbc.get(0);
      bbc = ntp.getDetails();
      if (bbc == null || bbc.size() == 0)
         return "";

      NotifTxnDetail ntd = (NotifTxnDetail) bbc.get(0);
      bbc = ntd.getRecipients();
      if (bbc == null || bbc.size() == 0)
         return "";

      NotifTxnRecipient ntr = null;
      List userNames = new ArrayList();
      Iterator it = bbc.iterator();

      while (it.hasNext()) {
         ntr = (NotifTxnRecipient) it.next();
         if (ntr.getDistributionTypeCode().equals("BCC")) {
            User user = (User)Home.load((userClass == null ? userClass =
                  lookupClass("com.solbevex.sc.bean.User") : userClass),
                  ntr.getUserID(), serverCon);
            userNames.add(user.getFullName());
         }
      }

      // return comma delimited list of user names
      return MultiUtils.swapTokens(MultiUtils.createCommaDelimitedString(userNames),
                                  ",", ", ");
   }

   /**
    * True when any of the four audience lists is non-empty or the remove-all flag is Y; false when
    * there is no distribution. A removal with flag Y therefore counts as set up even with empty
    * lists.
    */
   public boolean isUserSetup(HttpServletRequest request) throws AppException {
      if (moduleDist == null) {
         return false;
      }
      if (moduleDist.getDistUsers().size() > 0) {
         return true;
      }
      if (moduleDist.getDistOrgUnits().size() > 0) {
         return true;
      }
      if (moduleDist.getDistSecurityGroups().size() > 0) {
         return true;
      }
      if (moduleDist.getPublishedModuleUsers().size() > 0) {
         return true;
      }
      if ("Y".equals(moduleDist.getRemoveAllPubUsersFlag())) {
         return true;
      }
      return false;
   }

   /**
    * Unlike most getters, this dereferences moduleDist without a null check, so a distribution
    * must be loaded first. getPortletNames has the same precondition.
    */
   public List getUserPageTabIds() {
      List upts = new ArrayList();
      BizBeanCollection bbc = moduleDist.getDistPages();
      Iterator it = bbc.iterator();

      while (it.hasNext()) {
         DistributionPage dp = (DistributionPage) it.next();
         upts.add(dp.getUserPageTabId());
      }
      return upts;
   }

   public List getPortletNames() {
      List portlets = new ArrayList();
      BizBeanCollection bbc = moduleDist.getDistPortlets();
      Iterator it = bbc.iterator();

      while (it.hasNext()) {
         DistributionPortlet dp = (DistributionPortlet) it.next();
         portlets.add(dp.getTitle());
      }

      return portlets;
   }

   /**
    * Loads the logged-in user through Home by the id in the logon packet. A null or empty email
    * address counts as having none.
    */
   public boolean curUserHasEmail(HttpServletRequest request) throws AppException {
      // check whether the current user has an email address
      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);
      LogonPacket logonPacket = SessionData.getLogonPacket(session);
      Integer userID = logonPacket.getUser().getUserId();
      User user = (User) Home.load((userClass == null ? userClass =
            lookupClass("com.solbevex.sc.bean.User") : userClass),
            userID, serverCon);

      if (user.getEmailAddress() == null ||
          "".equals(user.getEmailAddress())) {
         return false;
      }
      return true;
   }

   /**
    * Builds a one-entry CodeString from the current user's full name and id, the same shape
    * getACValue returns for NOTIF_FROM.
    */
   public CodeString getCurUserCodeString(HttpServletRequest request) throws AppException {
      // full name and id of the current user
      HttpSession session = request.getSession(false);
      RemoteServerConnection serverCon = SessionData.getServerConnection(session);
      LogonPacket logonPacket = SessionData.getLogonPacket(session);
      Integer userID = logonPacket.getUser().getUserId();
      User user = (User) Home.load((userClass == null ? userClass =
            lookupClass("com.solbevex.sc.bean.User") : userClass), userID, serverCon);

      return new CodeString(user.getFullName(), userID);
   }

    /**
     * Lazily filled caches for the Class objects passed to Home.load, save and delete. They are
     * static, so all instances share them.
     */
    static Class moduleDistributionClass;
    static Class userClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * lookup can sit inside the ternary expressions without a throws clause.
     */
    static Class lookupClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
