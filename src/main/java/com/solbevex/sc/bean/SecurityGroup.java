/*
 * Client-side business object for a security group. It wraps the group's data bean and keeps child
 * collections of access grants, workflow restrictions, app-code restrictions and resource-group
 * charge-code rules alongside it. The update methods diff caller selections against the current
 * children, removing stale entries and creating new ones tied to this group's id. Server loads and
 * lookups go through a lazily resolved remote agent, and each RemoteException is rethrown as
 * AppException. Instances live in a shared static cache region: prepareForCache strips per-edit
 * state, and the flush methods pass filters that select groups by org unit or by restriction flag.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheFilter;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.server.RemoteSecurityGroupAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SecurityGroup extends BaseSecurityGroupBizBean {
  /**
   * Only the connection constructor creates these collections empty; the data-bean constructor
   * leaves them null, so applyReturnPacket and the update methods need them set first.
   */
  protected BizBeanCollection accessSecurity;
  protected BizBeanCollection sgWfRestrictions;
  protected BizBeanCollection sgAcRestrictions;
  protected BizBeanCollection resGroupCCRules;
  /**
   * Held as Object, but the copy constructor and applyReturnPacket cast it to a List.
   */
  protected Object ownershipObject = null;
  /**
   * Memoized by getReferences. Being transient, it is absent after serialization and is reloaded
   * on the next call.
   */
  protected transient ReferenceListPacket references = null;
  private DMSDocumentSaveGroup docSaveGroup;
  /**
   * Per-edit state; prepareForCache clears it together with orgUnitChanged.
   */
  protected BizBeanCollection modifiedUserSecurity;
  protected boolean orgUnitChanged = false;
  protected int userCount = 0;

  /**
   * Resolved lazily by getCache and shared by every instance.
   */
  protected static Cache cache;
  /**
   * These Class fields are filled on first use through classForName.
   */
  static Class securityGroupDataBeanClass;
  static Class securityGroupClass;

  /** Creates a new instance of SecurityGroup */
  public SecurityGroup() {
  }

  public SecurityGroup(RemoteServerConnection serverCon) throws AppException {
    // Draws a fresh id for the data bean class from the server, then starts every child collection
    // empty; ownershipObject stays null.
    setSecurityGroupId(BizBean.newId(securityGroupDataBeanClass == null ? (securityGroupDataBeanClass = classForName("com.solbevex.sc.bean.SecurityGroupDataBean")) : securityGroupDataBeanClass, serverCon));
    this.accessSecurity = new BizBeanCollection();
    this.sgWfRestrictions = new BizBeanCollection();
    this.sgAcRestrictions = new BizBeanCollection();
    this.resGroupCCRules = new BizBeanCollection();

    setDefaults();
  }

  public SecurityGroup(SecurityGroupDataBean bean) {
    super(bean);
  }

  /** Copy-constructor for deepClone */
  protected SecurityGroup(SecurityGroup sg) {
    // The copy gets the data bean, the four child collections, the ownership list and the user
    // count. Cached references, modified user security, the org-unit flag and the document save
    // group start at their defaults, and null collections stay null.
    this((SecurityGroupDataBean) sg.bean.deepClone());
    if (sg.accessSecurity != null) {
      this.accessSecurity = (BizBeanCollection) sg.accessSecurity.deepClone();
    }
    if (sg.sgWfRestrictions != null) {
      this.sgWfRestrictions = (BizBeanCollection) sg.sgWfRestrictions.deepClone();
    }
    if (sg.sgAcRestrictions != null) {
      this.sgAcRestrictions = (BizBeanCollection) sg.sgAcRestrictions.deepClone();
    }
    if (sg.resGroupCCRules != null) {
      this.resGroupCCRules = (BizBeanCollection) sg.resGroupCCRules.deepClone();
    }
    this.ownershipObject = CloneUtils.deepClone((List) sg.ownershipObject);
    this.userCount = sg.getUserCount();
  }

  /** Set non-user-defined attributes to default values. */
  public void setDefaults() {
    setSecurityGroupName("");
    setDescription("");
    setRestrictWfFlag(Boolean.FALSE);
    setRestrictAppcodeFlag(Boolean.FALSE);
    setEnabledFlag(Boolean.FALSE);
    setUsedByPackagesFlag(Boolean.TRUE);
    setUsedByProjectsFlag(Boolean.TRUE);
    setUsedByRequestsFlag(Boolean.TRUE);
    setUsedByTimeSheetsFlag(Boolean.FALSE);
    setCascadingFlag(Boolean.FALSE);
    setRestrictChargeCodesFlag(Boolean.TRUE);
  }

  /** Apply this return packet to the collection. */
  public void applyReturnPacket(DataPacket packet) throws AppException {
    // Only this bean's own entry in the packet is applied, and only when one exists; each child
    // collection then picks its own entries from the same packet.
    DataBeanReturnPacket dprp = packet.getDataBeanPacket(this);
    if (dprp != null) {
      this.bean.applyReturnPacket(dprp);
    }
    this.accessSecurity.applyReturnPacket(packet);
    this.sgWfRestrictions.applyReturnPacket(packet);
    this.sgAcRestrictions.applyReturnPacket(packet);
    this.resGroupCCRules.applyReturnPacket(packet);
    EntitySecurityAgent.applyReturnData((List) ownershipObject, packet);
  }

  /** Create a deep clone of this BizBean. */
  public Object deepClone() {
    return new SecurityGroup(this);
  }

/*
* restore from cache
*/
  protected BizBean restoreFromCache(RemoteServerConnection serverCon) throws AppException {
    // Cached instances are handed back as they are, with no reload from the server.
    return this;
  }

  /** Get the AccessSecurity collection */
  public BizBeanCollection getAccessSecurity() {
    return this.accessSecurity;
  }

  /** Set the AccessSecurity collection */
  public void setAccessSecurity(BizBeanCollection collection) {
    this.accessSecurity = collection;
  }

  /**
   * Diffs the selected workflow codes against the existing restrictions by code string. Example: a
   * selection {A, B} over restrictions for A and C removes C, leaves A untouched and creates one
   * new restriction for B. An empty list removes every restriction. When codes repeat, the last
   * CodeString seen wins, so at most one restriction is made per code.
   */
  public void updateWfRestrictions(List wfResCSs) throws AppException {
    Map wfResMap = new HashMap();
    Iterator iter = wfResCSs.iterator();
    while (iter.hasNext()) {
      CodeString wfResCS = (CodeString) iter.next();
      wfResMap.put(wfResCS.getCodeAsString(), wfResCS);
    }

    // Each matched code is removed from the map, so only codes with no existing restriction remain
    // for the creation loop below.
    iter = this.sgWfRestrictions.iterator();
    while (iter.hasNext()) {
      SgWfRestriction wfRes = (SgWfRestriction) iter.next();
      if (wfResMap.get(wfRes.getChildValue()) == null) {
        // Shrinking workflow restrictions string
        iter.remove();
      } else {
        wfResMap.remove(wfRes.getChildValue());
      }
    }

    // Lengthening restrict workflow string
    iter = wfResMap.values().iterator();
    while (iter.hasNext()) {
      CodeString wfResCS = (CodeString) iter.next();
      // Each new restriction draws its own id through the session's server connection and is
      // written as an exclusion for this group.
      SgWfRestriction newRes = new SgWfRestriction(SessionManager.serverCon);
      newRes.setRestrictionType("SG_WF");
      // entity ids: 15 = security group, 9 = workflow
      newRes.setParentEntityId(new Integer(15));
      newRes.setChildEntityId(new Integer(9));
      // The parent value is this group's id as a string, so the id must already be set.
      newRes.setParentValue(getSecurityGroupId().toString());
      newRes.setChildValue(wfResCS.getCodeAsString());
      newRes.setExcludeFlag(Boolean.TRUE);
      newRes.setWorkflowName(wfResCS.getMeaning());
      this.sgWfRestrictions.add(newRes);
    }
  }

  /**
   * Same diff as updateWfRestrictions, applied to app codes; no display name is stored, and
   * getAppCodeAsCodeString later rebuilds the meaning from the code itself.
   */
  public void updateAcRestrictions(List acResCSs) throws AppException {
    Map acResMap = new HashMap();
    Iterator iter = acResCSs.iterator();
    while (iter.hasNext()) {
      CodeString acResCS = (CodeString) iter.next();
      acResMap.put(acResCS.getCodeAsString(), acResCS);
    }

    iter = this.sgAcRestrictions.iterator();
    while (iter.hasNext()) {
      SgAcRestriction acRes = (SgAcRestriction) iter.next();
      if (acResMap.get(acRes.getChildValue()) == null) {
        // Shrinking app code restrictions string
        iter.remove();
      } else {
        acResMap.remove(acRes.getChildValue());
      }
    }

    // Lengthening restrict app code string
    iter = acResMap.values().iterator();
    while (iter.hasNext()) {
      CodeString acResCS = (CodeString) iter.next();
      SgAcRestriction newRes = new SgAcRestriction(SessionManager.serverCon);
      newRes.setRestrictionType("SG_APP");
      // entity ids: 15 = security group, 5 = app code
      newRes.setParentEntityId(new Integer(15));
      newRes.setChildEntityId(new Integer(5));
      newRes.setParentValue(getSecurityGroupId().toString());
      newRes.setChildValue(acResCS.getCodeAsString());
      newRes.setExcludeFlag(Boolean.TRUE);
      this.sgAcRestrictions.add(newRes);
    }
  }

  /**
  * Fix ACCESS_SECURITY table
  * Tasks:
  *  1. Remove access grants from the set of access grants which no longer
  *     have a values (BizBeans removed, associated rows deleted).(This also
  *     removes all access grants associated with access groups removed from
  *     the group of access groups.)
  *  2. Get the set of all access grants linked to the set of access groups
  *     selected. (supplied by caller)
  *  3. Update the set of access grants on the group with the set of newly added
  *     access grants.
  *  4. Hook up the access grant to the security group (so when a security
  *     group is re-saved to the database all grants will have the proper
  *     security group id set.
  */
  public void updateAccessSecurity(List linkedAccessGrants) throws AppException {
    // Keyed by access grant id; if two supplied grants share an id, the later one wins.
    Map linkedAGMap = new HashMap();

    Iterator iter = linkedAccessGrants.iterator();
    while (iter.hasNext()) {
      AccessSecurity as = (AccessSecurity) iter.next();
      linkedAGMap.put(as.getAccessGrantId(), as);
    }

    iter = this.accessSecurity.iterator();
    while (iter.hasNext()) {
      AccessSecurity as = (AccessSecurity) iter.next();
      if (linkedAGMap.get(as.getAccessGrantId()) == null) {
        // This access grant is no longer linked to the set of access groups
        iter.remove();
      } else {
        // Access grants are equal, remove from linked map since no changes are
        // necessary to this body of access grants
        linkedAGMap.remove(as.getAccessGrantId());
      }
    }

    // Only grants not already on the group reach this loop. Each is converted with the session
    // connection and stamped with this group's id and name; grants that were kept keep whatever
    // group fields they already had.
    iter = linkedAGMap.values().iterator();
    while (iter.hasNext()) {
      AccessSecurity as = (AccessSecurity) iter.next();
      as.convertToNew(SessionManager.serverCon);

      as.setSecurityGroupId(getSecurityGroupId());
      as.setSecurityGroupName(getSecurityGroupName());
      this.accessSecurity.add(as);
    }
  }

  /**
   * Looks up the remote agent registered for the SecurityGroup class, caching the Class object on
   * first use.
   */
  protected static RemoteSecurityGroupAgent getAgent() throws AppException {
    return (RemoteSecurityGroupAgent) getAgent(securityGroupClass == null ? (securityGroupClass = classForName("com.solbevex.sc.bean.SecurityGroup")) : securityGroupClass);
  }

  public ReferenceListPacket getReferences(RemoteServerConnection rsc) throws AppException {
    try {
      // Fetched at most once per instance; later calls return the stored packet even when a
      // different connection is passed.
      if (this.references == null) {
        this.references = getAgent().loadSecurityGroupReferenceList(rsc, getSecurityGroupId());
      }
      return this.references;
    } catch (RemoteException e) {
      throw new AppException(e);
    }
  }

  /**
   * Get the list of partial users supported by the specified SecurityGroup
   */
  public List getPartialUsers(RemoteServerConnection rsc) throws AppException {
    try {
      // Not cached, so every call goes to the server.
      return getAgent().loadSecurityGroupUsers(rsc, getSecurityGroupId());
    } catch (RemoteException e) {
      throw new AppException(e);
    }
  }

  /**
   * Get list of restricting security group workflows in CodeString form.
   */
  public List getCodeStringListOfWfRestrictions() {
    // One CodeString per restriction, in collection order.
    List l = new ArrayList(this.sgWfRestrictions.size());
    Iterator i = this.sgWfRestrictions.iterator();
    while (i.hasNext()) {
      SgWfRestriction sgWfRes = (SgWfRestriction) i.next();
      l.add(sgWfRes.getWorkflowAsCodeString());
    }
    return l;
  }

  /**
   * Get list of restricting security group app codes in CodeString form.
   */
  public List getCodeStringListOfAcRestrictions() {
    List l = new ArrayList(this.sgAcRestrictions.size());
    Iterator i = this.sgAcRestrictions.iterator();
    while (i.hasNext()) {
      SgAcRestriction sgAcRes = (SgAcRestriction) i.next();
      l.add(sgAcRes.getAppCodeAsCodeString());
    }
    return l;
  }

  /**
   * Get list of all access security available in the system.
   */
  public List getAllAccessSecurity(RemoteServerConnection rsc) throws AppException {
    try {
      return getAgent().loadAllAccessSecurity(rsc);
    } catch (RemoteException re) {
      throw new AppException(re);
    }
  }

  /** Get the Security Group Restrictions collection */
  public BizBeanCollection getSgWfRestrictions() {
    return this.sgWfRestrictions;
  }

  /** Set the Security Group Restrictions collection */
  public void setSgWfRestrictions(BizBeanCollection collection) {
    this.sgWfRestrictions = collection;
  }

  public BizBeanCollection getSgAcRestrictions() {
    return this.sgAcRestrictions;
  }

  /** Set the Security Group Restrictions collection */
  public void setSgAcRestrictions(BizBeanCollection collection) {
    this.sgAcRestrictions = collection;
  }

  public BizBeanCollection getResGroupCCRules() {
    return this.resGroupCCRules;
  }

  public void setResGroupCCRules(BizBeanCollection collection) {
    this.resGroupCCRules = collection;
  }

  public Object getOwnershipObject() {
    return ownershipObject;
  }

  public void setOwnershipObject(Object ownershipObject) {
    this.ownershipObject = ownershipObject;
  }

  public static String[] loadSecurityGroupNameAndDescription(Integer sgId, RemoteServerConnection rsc) throws AppException {
    try {
      return getAgent().loadSecurityGroupNameAndDescription(rsc, sgId);
    } catch (RemoteException e) {
      throw new AppException(e);
    }
  }

 /**
  * Get a SecurityGroup by name.
  * @param rsc - RemoteServerConnection
  * @param name - name of the SecurityGroup we're after
  * @return (found) SecurityGroup
  */
  public static SecurityGroup getSecurityGroupByName(RemoteServerConnection rsc, String name) throws AppException {
    try {
      return getAgent().getSecurityGroupByName(rsc, name);
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

 /**
  * Load the UserSecurity's of the specified SecurityGroup.
  */
  public static BizBeanCollection loadUserSecurity(Integer sgId, RemoteServerConnection rsc) throws AppException {
    try {
      return getAgent().loadUserSecurity(rsc, sgId);
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

  public BizBeanCollection getModifiedUserSecurity() {
    return modifiedUserSecurity;
  }

  public void setModifiedUserSecurity(BizBeanCollection modifiedUserSecurity) {
    this.modifiedUserSecurity = modifiedUserSecurity;
  }

  public boolean isOrgUnitChanged() {
    return orgUnitChanged;
  }

  public void setOrgUnitChanged(boolean orgUnitChanged) {
    this.orgUnitChanged = orgUnitChanged;
  }

  public int getUserCount() {
    return userCount;
  }

  public void setUserCount(int userCount) {
    this.userCount = userCount;
  }

  public void setDocumentSaveGroup(DMSDocumentSaveGroup docSaveGroup) {
    this.docSaveGroup = docSaveGroup;
  }

  public DMSDocumentSaveGroup getDocumentSaveGroup() {
    // When no group has been set, each call returns a new empty group that is not stored, so
    // changes made to it are not kept on this bean.
    if (this.docSaveGroup == null) {
      return new DMSDocumentSaveGroup();
    } else {
      return this.docSaveGroup;
    }
  }

  protected static Cache getCache() throws AppException {
    // The lookup runs only while the static field is null. A missing "securitygroup" region raises
    // AppException naming the region, and the next call tries again.
    if (cache == null) {
      cache = CacheManager.getDefault().getCache("securitygroup");
      if (cache == null) {
        throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "MISSING_CACHE_REGION"), new String[] {"securitygroup"});
      }
    }
    return cache;
  }

  public static void flushByOrgUnit(Integer orgUnitId) throws AppException {
    // The filter selects cached groups whose org-unit code equals orgUnitId.
    getCache().processByFilter(new OrgUnitCacheFilter(orgUnitId));
  }

  public static void flushByNewWorkflow() throws AppException {
    getCache().processByFilter(new NewWorkflowCacheFilter());
  }

  public static void flushByAppcode() throws AppException {
    getCache().processByFilter(new NewAppcodeCacheFilter());
  }

  protected BizBean prepareForCache(RemoteServerConnection serverCon) throws AppException {
    // Cleared before the base class prepares the instance, so a cached group carries no pending
    // user-security changes and no org-unit flag.
    modifiedUserSecurity = null;
    orgUnitChanged = false;
    return super.prepareForCache(serverCon);
  }

  /**
   * A missing class surfaces as NoClassDefFoundError, an Error, rather than as a checked
   * exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Selects groups that restrict app codes; a null item is never selected.
   */
  private static class NewAppcodeCacheFilter implements CacheFilter {
    public boolean processItem(Object obj) {
      SecurityGroup sg = (SecurityGroup) obj;
      if (sg != null && sg.getRestrictAppcodeFlag()) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Selects groups that restrict workflows; a null item is never selected.
   */
  private static class NewWorkflowCacheFilter implements CacheFilter {
    public boolean processItem(Object obj) {
      SecurityGroup sg = (SecurityGroup) obj;
      if (sg != null && sg.getRestrictWfFlag()) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Groups that have no org unit never match.
   */
  private static class OrgUnitCacheFilter implements CacheFilter {
    protected Integer orgUnitId;

    public OrgUnitCacheFilter(Integer orgUnitId) {
      this.orgUnitId = orgUnitId;
    }

    public boolean processItem(Object obj) {
      SecurityGroup sg = (SecurityGroup) obj;
      if (sg != null && sg.getOrgUnit() != null) {
        Integer temp = sg.getOrgUnit().getCodeAsInteger();
        if (orgUnitId.equals(temp)) {
          return true;
        }
      }
      return false;
    }
  }

}
