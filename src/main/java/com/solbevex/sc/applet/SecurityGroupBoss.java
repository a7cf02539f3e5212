/*
 * Holds the client-side state behind a security group screen: the loaded SecurityGroup and a
 * separate collection of its user memberships. populateComponents copies both into the frame's
 * panels, and gatherData copies the panels back into the group, handing over the in-memory
 * membership collection as well. save runs gatherData, sends the group to the server, applies the
 * returned packet to the membership collection and then updates the shared name list and the
 * workbench table. load or createNewSecurityGroup must run before the other methods, since most of
 * them read securityGroup and userSecurity without null checks. The add, remove and filter methods
 * work only on the in-memory membership collection.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.BizObjectBoss;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.Workbench;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.sc.bean.SecurityGroup;
import com.solbevex.sc.bean.SecurityGroupBizBeanDescriptor;
import com.solbevex.sc.bean.UserSecurity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.regexp.RE;

/**
 * Boss class for a security group: loads, populates, gathers and saves the
 * security group shown in a {@link SecurityGroupInternalFrame}, and manages
 * the group's user membership list.
 */
public class SecurityGroupBoss extends BizObjectBoss {

  /**
   * Keys passed to getCodeStringListOfUsers: the first two select enabled or disabled members. Any
   * other string, ALL_USERS included, returns every member.
   */
  public static final String DISABLED_USERS = "DISABLED_USERS";
  public static final String ENABLED_USERS = "ENABLED_USERS";
  public static final String ALL_USERS = "ALL_USERS";

  /**
   * Only load sets this, and only to true, so it stays true if the same boss later loads a group
   * that is not seed data.
   */
  private boolean isSeedData = false;

  /**
   * Starts true. populateComponents replaces it with the ownership panel's answer and may then
   * clear it for the service provider group.
   */
  private boolean userHasAccess = true;
  
  /**
   * Recomputed on every load from the group's user count.
   */
  private boolean hasTooManyUsers = false;
  
  private Workbench workbench;

  protected SecurityGroup securityGroup;
  /**
   * Kept apart from the group and null until load or createNewSecurityGroup fills it. gatherData
   * passes it to the group as the modified membership set.
   */
  protected BizBeanCollection userSecurity;

  protected SecurityGroupInternalFrame sgIF;

  public SecurityGroupBoss(Workbench wb) {
    workbench = wb;
  }

  public BizObject getBizObject() {
    return securityGroup;
  }

  public SecurityGroup getSecurityGroup() {
    return securityGroup;
  }

  public SecurityGroupInternalFrame getInternalFrame() {
    return sgIF;
  }

  public void setInternalFrame(SecurityGroupInternalFrame iframe) {
    sgIF = iframe;
  }

  public void setWorkbench(Workbench wb) {
    this.workbench = wb;
  }

  /*
   * Populates the GUI components from the security group.
   */
  public void populateComponents() throws AppException {
    // common business bean population activity
    BizObjectBoss.populateComponents(sgIF.getScreenComponents(), securityGroup);
    // only enabled users are shown initially
    List shownUserList = getCodeStringListOfUsers(ENABLED_USERS);
    // The list panel starts with enabled members only. The same list's size is reported in the
    // status bar at the end of this method.
    sgIF.usersListPanel.populatePanel(shownUserList);
    sgIF.populateMembershipPanel();
    // A new group has no stored userData to show, so the indexed property is only pushed for
    // existing groups.
    if (!securityGroup.isNew() && sgIF.getUserDataDP() != null) {
      sgIF.getUserDataDP().setDPDataWithIndexedProperty(securityGroup, "userData");
    }
    sgIF.getAccessGrantPanel().setAccessGrants(
        securityGroup.getAccessSecurity().toList(),
        securityGroup.getAllAccessSecurity(SessionManager.serverCon)
    );
    sgIF.aiWorkflowsDualList.setData(securityGroup.getCodeStringListOfWfRestrictions());
    sgIF.appcodeDualList.setData(securityGroup.getCodeStringListOfAcRestrictions());

    sgIF.getOwnershipPanel().setChildData(securityGroup.getOwnershipObject());
    // The ownership panel must receive its child data on the line above before it can answer the
    // access question.
    userHasAccess = sgIF.getOwnershipPanel().doesUserHaveAccess();
    boolean changeStatusBarMessage = false;
    // Even a user with ownership access and unlock 1102 is made read-only on the service provider
    // group when they are not a member of that group.
    if (SessionManager.getExistingServerSettings().isServiceProviderSecGroupDefined()){
    	// the service provider group is read-only for users outside that group
    	if (userHasAccess && SessionManager.canUserUnlock(1102) && securityGroup.getSecurityGroupId().intValue() == SessionManager.getExistingServerSettings().getServiceProviderSecGroupID().intValue() && !SessionManager.isUserInServiceProviderGroup())
    		userHasAccess = false;
    	
	    // The read-only status message is chosen whenever access is missing on the service
	    // provider group, whether ownership or the check above removed it.
	    if (!userHasAccess && securityGroup.getSecurityGroupId().intValue() == SessionManager.getExistingServerSettings().getServiceProviderSecGroupID().intValue())
	    	changeStatusBarMessage = true;
    	
    }

    // The charge code rule panel is only filled, and its state set, when site unlock 5 is granted.
    if (SessionManager.canSiteUnlock(5)){
    	sgIF.getResGroupChargeCodeRulePanel().setChildData(securityGroup.getResGroupCCRules());
      sgIF.setStateOfChargeCodeRulesPanel();
    }
    sgIF.setProperState();

    if (changeStatusBarMessage) {
	    	sgIF.setStatusBarMessage(MessageFormatter.formatMessage(
		        ResourceUtil.getMessage("KNTA_Messages", "STATUS_READONLY_SERVICE_PROVIDER"),
		        new String[] {SessionManager.getExistingServerSettings().getServiceProviderSecGroupName()}));
    } else {
	    // display user count
	    int totalUsers = userSecurity.size();
	    int shownUsers = shownUserList.size();
	    sgIF.setStatusBarMessage(MessageFormatter.formatMessage(
		        ResourceUtil.getMessage("KNTA_Messages", "SG_INIT_SHOW_USER"),
		        new String[] {shownUsers + "", totalUsers + ""}));
    }        
  }


  /*
   * Collects the GUI data into the security group.
   */
  public void gatherData() throws AppException{
    // common business bean gathering activity
    BizObjectBoss.gatherData(sgIF.getScreenComponents(), securityGroup);

    //gather org unit from MembershipPanel
    CodeString orgUnit = sgIF.getMembershipPanel().getOrgUnitAsCodeString();
    // The cascade checkbox only counts when an org unit is chosen. Without one, the org unit is
    // cleared and the flag is forced to FALSE.
    boolean isCascade = sgIF.getMembershipPanel().isCascade();
    if (orgUnit != null) {
      securityGroup.setOrgUnit(orgUnit);
      securityGroup.setCascadingFlag(new Boolean(isCascade));
    } else {
      securityGroup.setOrgUnit((CodeString) null);
      securityGroup.setCascadingFlag(Boolean.FALSE);
    }

    //gather User Data
    if (sgIF.getUserDataDP() != null) {
      // Mirrors populateComponents: userData is only read back when the frame has a user data
      // panel.
      sgIF.getUserDataDP().getDPDataWithIndexedProperty(securityGroup, "userData");
    }

    securityGroup.updateAccessSecurity(
        sgIF.getAccessGrantPanel().getLinkedAccessGrants());
    securityGroup.updateWfRestrictions(
        (List) sgIF.aiWorkflowsDualList.getData());
    securityGroup.updateAcRestrictions(
        (List) sgIF.appcodeDualList.getData());
        
    securityGroup.setResGroupCCRules(sgIF.getResGroupChargeCodeRules());


    securityGroup.setOwnershipObject(sgIF.getOwnershipCapsules());

    // Hands over the in-memory membership collection so the additions and removals made through
    // the boss travel with the group on save.
    securityGroup.setModifiedUserSecurity(userSecurity);

  } // end of gatherData

  //-------------------------------------- Internal State Control ---------------------------------------------

  public boolean userHasAccess() {
    return userHasAccess;
  }

  public boolean isSeedData()  {
    return isSeedData;
  }

  //-------------------------------------- Locking/UnLocking Boss Support -------------------------------------

  public void lock() throws LockException, AppException {
    // New groups and groups that are already locked are skipped. LockException and AppException
    // pass through unchanged, and any other exception is wrapped in an AppException.
    if (securityGroup != null && !securityGroup.isLocked() && !securityGroup.isNew()) {
      try {
        securityGroup.lock(SessionManager.serverCon);
      } catch (LockException ex) {
        throw ex;
      } catch (AppException ex) {
        throw ex;
      } catch (Exception ex) {
        throw new AppException(ex);
      }
    }
  }

  public void unLock() throws AppException {
    if (securityGroup != null && securityGroup.isLocked()) {
      securityGroup.unlock();
    }
  }

  //-------------------------------------- Transaction Boss Support -------------------------------------------
  public void createNewSecurityGroup() throws AppException {
    // Replaces both the group and its membership collection, so the new group starts with no
    // members.
    securityGroup = new SecurityGroup(SessionManager.serverCon);
    userSecurity = new BizBeanCollection();    
  }

  //-------------------------------------- User Filter Support -------------------------------------------
  /**
   * Returns the users in the given state whose name matches the filter, either
   * from the start of the name or from the start of a later word.
   */
  public List applyFilterOnUserList(String filter, String userState) {
    // Wildcards are converted first. Other characters keep their regular-expression meaning, so a
    // typed dot matches any character.
    filter = convertFilterToRegExpSyntax(filter);
    String regExpSpace = "\\s";
    String regExpSpaceWildCard = ".*" + regExpSpace; // try to find first,last
    // Anchored pattern: each space in the filter becomes any text followed by whitespace. Example:
    // "jo sm" becomes "^jo.*\ssm" and matches "John Smith".
    String firstName = "^" + StringUtils.replaceString(filter, " ", regExpSpaceWildCard);
    // Unanchored pattern: the filter must follow some whitespace. Example: "smi" becomes ".*\ssmi"
    // and matches "John Smith", which the anchored "^smi" misses.
    String lastName = regExpSpaceWildCard + filter;
    RE filterFirst = new RE(firstName);
    RE filterLast = new RE(lastName);
    // Both patterns ignore case, so "SMI" and "smi" select the same users.
    filterFirst.setMatchFlags(RE.MATCH_CASEINDEPENDENT);
    filterLast.setMatchFlags(RE.MATCH_CASEINDEPENDENT);

    List l = getCodeStringListOfUsers(userState);
    List filtered = new ArrayList((l.size()));
    Iterator iter = l.iterator();
    while (iter.hasNext()) {
      CodeString userCS = (CodeString) iter.next();
      String name = userCS.getMeaning();
      if (filterFirst.match(name) || filterLast.match(name)) {
        filtered.add(userCS);
      }
    }
    return filtered;
  }

  /**
   * Trims the filter, then maps "*" and "%" to ".*" and "_" to ".". Example: " J_n% " becomes
   * "J.n.*".
   */
  private String convertFilterToRegExpSyntax(String filter) {
    filter = filter.trim();

    //the normal wildcard character *
    filter = StringUtils.replaceString(filter, "*", ".*");

    //the oracle style wildcard character
    filter = StringUtils.replaceString(filter, "%", ".*");

    //the oracle style single character wildcard
    filter = StringUtils.replaceString(filter, "_", ".");
    return filter;
  }


  public void copy() {
    workbench.copyEntityFromDetail(securityGroup);
  }

  public void delete() {
    workbench.deleteEntityFromDetail(securityGroup);
  }

  public void load(Integer key) throws AppException {
    securityGroup = (SecurityGroup) Home.load(SecurityGroup.class, key, SessionManager.serverCon);

    // check for seed data
    if (SecurityGroupBizBeanDescriptor.ME.isSeedData(securityGroup.getKey())){
      isSeedData = true;
    }
    
    // Reset on each load so a previous large group does not leave the flag set.
    hasTooManyUsers = false;
    
    // Only a count above 50000 skips loading. Such a group gets an empty membership collection and
    // a dialog showing its count, while a count of exactly 50000 still loads.
    if (securityGroup.getUserCount() > 50000)
    	hasTooManyUsers = true;
    
    if (!hasTooManyUsers) {
   		userSecurity = SecurityGroup.loadUserSecurity(securityGroup.getKey(), SessionManager.serverCon);
    } else {
    	userSecurity = new BizBeanCollection();
    	CLOptionPane.showMessageDialog(getInternalFrame(), ResourceUtil.getMessage("KNTA_Messages",
                "TOO_MANY_USERS_IN_SECURITY_GROUP"), new String[] {securityGroup.getUserCount() + ""});    	
    }

  }

  /**
   * Saves the security group; the frame is refreshed when the org unit or
   * cascading flag changed.
   */
  public void save() throws AppException {
    boolean orgUnitChanged = false;
    // The old org unit and cascade flag are read before gatherData, which overwrites both on the
    // group.
    Integer oldOrgUnit = securityGroup.getOrgUnit()==null?
        null:securityGroup.getOrgUnit().getCodeAsInteger();
    Boolean oldCascadeFlag = securityGroup.getCascadingFlag();
    gatherData();
    if (oldOrgUnit != null) {
      if (securityGroup.getOrgUnit() == null ||
          !oldOrgUnit.equals(securityGroup.getOrgUnit().getCode())) {
        orgUnitChanged = true;
      }
    } else if (securityGroup.getOrgUnit() != null &&
               securityGroup.getOrgUnit().getCode() != null) {
      orgUnitChanged = true;
    }

    // A change in the cascading flag alone also counts as an org unit change and triggers the
    // refresh below.
    if (!oldCascadeFlag.equals(securityGroup.getCascadingFlag())) {
      orgUnitChanged = true;
    }
    securityGroup.setOrgUnitChanged(orgUnitChanged);

    // Read before Home.save, because it decides whether the saved group is announced as a new item
    // in the name list.
    boolean isNew = securityGroup.isNew();
    if (sgIF.getUserDataDP() != null)
      securityGroup.setDocumentSaveGroup(sgIF.getUserDataDP().getDocumentSaveGroup());

    // The packet returned by the save is applied to the local membership collection after the
    // group's modified-membership reference has been cleared.
    DataPacket rp = Home.save( securityGroup, SessionManager.serverCon );
    securityGroup.setModifiedUserSecurity(null);
    userSecurity.applyReturnPacket(rp);

    CodeString sgCS = new CodeString(
        securityGroup.getSecurityGroupName(), securityGroup.getSecurityGroupId());
    // A new group is first added to the shared name list. It then stays there if it is enabled, or
    // is removed again if it is disabled.
    if (isNew) {
      ListManager.newItemCreated("SECURITY_GROUP_NAMES", sgCS);
    }
    if (securityGroup.getEnabledFlag()) { //enabled
      ListManager.updateListItem("SECURITY_GROUP_NAMES", sgCS);
    } else { // disabled
      ListManager.removeListItem("SECURITY_GROUP_NAMES", sgCS);
    }
    workbench.updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, securityGroup);
    if (orgUnitChanged) {
      // The frame is only refreshed when the org unit or cascading flag changed.
      sgIF.refresh();
    }
  }

  public ReferenceListPacket getReferenceList() throws AppException {
    if (securityGroup != null) {
        // Returns null when no group has been loaded or created.
        return securityGroup.getReferences(SessionManager.serverCon);
    } else {
      return null;
    }
  }

  //-------------------------------------- User Stub Panel Support --------------------------------------

  public BizBeanCollection getUserSecurity() {
    return userSecurity;
  }

  public boolean containsUser(Integer userId) {
    // Linear scan that compares user ids with equals, so a null userId argument would throw.
    Iterator iter = userSecurity.iterator();
    while (iter.hasNext()) {
      UserSecurity us = (UserSecurity) iter.next();
      if (userId.equals(us.getUserId())) {
        return true;
      }
   }
   return false;
  }

  /**
   * Returns the users of the group as code strings; ENABLED_USERS or
   * DISABLED_USERS restrict the list, any other state returns all users.
   */
  public List getCodeStringListOfUsers(String userState) {
    // Capacity is sized for all members. A null enabledFlag means no filtering.
    List l = new ArrayList(userSecurity.size());
    Boolean enabledFlag = null;
    if (ENABLED_USERS.equals(userState)){
      enabledFlag = Boolean.TRUE;
    }else if (DISABLED_USERS.equals(userState)) {
      enabledFlag = Boolean.FALSE;
    }

    for(Iterator i = userSecurity.iterator(); i.hasNext(); ){
      UserSecurity userSg = (UserSecurity) i.next();
      // enabledFlag.equals is used, so a member whose enabled flag is null appears only in the
      // unfiltered list.
      if (enabledFlag != null && !enabledFlag.equals(userSg.getUserEnabledFlag())){
        continue;
      }
  		l.add(userSg.getUserAsCodeString());
    }
  	return l;
  }

  public void addCodeStringListOfUsers(List data,RemoteServerConnection rsc) throws AppException {
    for ( Iterator i = data.iterator(); i.hasNext(); ) {
      CodeString user = (com.solbevex.core.util.CodeString) i.next();
      // Each code string becomes a new UserSecurity whose group id and name are copied from the
      // current group. Entries are appended without checking containsUser.
      UserSecurity us = new UserSecurity(rsc);
      us.setUserId(user.getCodeAsInteger());
      us.setUserFullName(user.getMeaning());
      us.setSecurityGroupId(securityGroup.getSecurityGroupId());
      us.setSecurityGroupName(securityGroup.getSecurityGroupName());
      userSecurity.add(us);
    }
  }

  public void removeCodeStringListOfUsers(List data) {
    // Ids are collected into a set first, so the membership collection is scanned only once and
    // repeated ids in the input are harmless.
    Set removedIds = new HashSet();
    for ( Iterator i = data.iterator(); i.hasNext(); ) {
      CodeString user = (com.solbevex.core.util.CodeString) i.next();
      Integer userId = user.getCodeAsInteger();
      removedIds.add(userId);
    }
    Iterator iter = userSecurity.iterator();
    while (iter.hasNext()) {
      UserSecurity us = (UserSecurity) iter.next();
      if (removedIds.contains(us.getUserId())) {
        // Removing through the iterator allows entries to be dropped while the collection is being
        // traversed.
        iter.remove();
      }
    }
  }  

  /**
   * 
   * @return true if the group had more than 50000 users when loaded, in which
   * case its users were not loaded.
   */
  public boolean hasTooManyUsers() {
	return hasTooManyUsers;
  }
  
}
