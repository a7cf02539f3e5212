/*
 * Represents one request type as a business bean wrapped around a RequestTypeDataBean, together
 * with its fields, section layouts, statuses, commands, rules, notifications, security, help and
 * workflow restrictions. Collections such as status dependencies, sub-types, commands, rules and
 * securities are fetched lazily from the remote request-type agent the first time a getter taking
 * a RemoteServerConnection finds them null. After a save, applyReturnPacket merges the server's
 * returned DataPacket into the header bean and then into each loaded sub-collection.
 * prepareForCache and restoreFromCache drop derived and lazily loaded state so it is rebuilt or
 * fetched again. Static methods forward to the agent and wrap RemoteException in AppException.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.CommandsBoss;
import com.solbevex.core.client.RulesBoss;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.help.bean.Help;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.EntityRestrictionProvider;
import com.solbevex.core.web.util.WebConstants;
import com.solbevex.crt.applet.RequestTypeNotificationTabBoss;
import com.solbevex.crt.applet.RequestTypeStatusBoss;
import com.solbevex.crt.applet.RequestTypeStatusDependenceBoss;
import com.solbevex.crt.applet.RequestTypeSubTypeBoss;
import com.solbevex.crt.packet.RequestTypeSubInfoPacket;
import com.solbevex.crt.server.RemoteRequestTypeAgent;
import com.solbevex.rmi.RemoteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RequestType extends BaseRequestTypeBizBean implements EntityRestrictionProvider, Cloneable {
  /**
   * Restriction types this provider supports, returned as this same shared static Vector by
   * getListOfRestrictionTypes; it holds only type 0, the workflow restriction that
   * getEntityRestrictionsVector and setEntityRestrictionVector act on.
   */
  private static final Vector availableRestrictionTypes = new Vector(1);

  static {
    // 0 = restriction based on workflow
    availableRestrictionTypes.add(new Integer(0));
  }

  protected BizBeanCollection fields;
  protected BizBeanCollection requestTypeAndRequestHeaderTypeFields;
  protected BizBeanCollection sectionLayouts;
  protected List requestTypeStatuses;
  protected List statusDependencies;
  protected TablePacket commands;
  protected List subTypes;
  protected RulesContextPacket rulesContextPacket;
  protected List fieldGroupRulesContextPackets;
  protected List notifications;
  protected List ownership;
  protected String rulesJS;
  protected List workflowRestrictions;
  protected BizBeanCollection requestTypeSecurities;
  protected List selectedDisplayColumns;
  protected BizBeanCollection helpBeans;
  /**
   * The four help maps below are replaced by createHelpHashMaps and are keyed by the Integer code
   * of the help entity.
   */
  protected HashMap fieldIdToHelpHash = new HashMap();
  protected HashMap sectionIdToHelpHash = new HashMap();
  protected Help requestTypeHelp;
  protected HashMap fieldIdToHelpURLHash = new HashMap();
  protected HashMap sectionIdToHelpURLHash = new HashMap();
  protected String requestTypeHelpURL;
  protected HashMap fieldToSectionHash = new HashMap();
  /**
   * Section groupings built by organizeSections and nulled by prepareForCache, so they are null
   * until organizeSections runs again.
   */
  protected Map headerSectionMap;
  protected Map detailSectionMap;
  protected List sortedHeaderSections;
  protected List sortedDetailSections;
  protected List sortedSections;
  /**
   * Pending notification changes; applyReturnPacket hands them to RequestTypeNotificationTabBoss
   * and then sets them to null.
   */
  protected Hashtable notificationSavePackets;
  protected CodeString defaultWorkflow;

  /**
   * Stays -1 until the matching setter is called.
   */
  protected int pfmEntityType = -1;
  protected int pmoEntityType = -1;

  /**
   * Starts from a fresh data bean with the request type, parameter set context and header set
   * context ids all set to -1 and both the include-all-workflows and show-field-help flags set to
   * true.
   */
  public RequestType() {
    bean = new RequestTypeDataBean();
    setRequestTypeId(new Integer(-1));
    setParameterSetContextId(new Integer(-1));
    setHeaderSetContextId(new Integer(-1));
    setIncludeAllWorkflowsFlag(Boolean.TRUE);
    setShowFieldHelpFlag(Boolean.TRUE);

    // Make sure that the rulesContextPacket holds an empty
    // rules vector, to simplify the logic in the client
    ArrayList rv = new ArrayList(5);
    // Because this field is non-null from the start, getRulesContextPacket(rsc) returns this empty
    // packet and does not ask the server for one.
    setRulesContextPacket(new RulesContextPacket(rv));
  }

  /**
   * Only the data bean is set here; every collection field stays null until it is set or lazily
   * loaded.
   */
  public RequestType(RequestTypeDataBean bean) {
    super(bean);
  }

  // We don't support deepClone() on RequestTypes
  public Object deepClone() {
    // Always throws; restoreFromCache uses clone() instead.
    throw new IllegalArgumentException("deepClone not supported for RequestTypes");
  }

  /**
   * Merges the server's save result into this bean: the header data bean first, then each
   * sub-collection by its key in the packet. fields, requestTypeAndRequestHeaderTypeFields,
   * sectionLayouts and the lists passed to the boss classes must already be set, since several are
   * used with no null check. It ends by clearing the pending notification packets and the cached
   * rules JavaScript.
   */
  public void applyReturnPacket(DataPacket p) throws com.solbevex.core.server.AppException {
    // Set the ParameterSetContextId before applying the return packet.
    Integer newPSCId = (Integer) p.getObject("ParameterSetContextId");
    // A packet without a ParameterSetContextId leaves the current id in place.
    if (newPSCId != null) {
      setParameterSetContextId(newPSCId);
    }

    // First apply the return packet to the contained bean
    // (handles the leaf fields.) Then take care of the other
    // subviews.
    bean.applyReturnPacket((DataBeanReturnPacket) p.getObject("header"));

    // Commands are merged only when they were loaded and the packet carries results; the merged
    // result replaces the TablePacket, built from the current result vector.
    if (commands != null && p.getObject("commands") != null) {
      commands = CommandsBoss.applyReturnPacket((CommandReturnPacket[]) p.getObject("commands"), commands.getResultVector());
    }

    // Apply return data to the rulesContextPacket
    if (rulesContextPacket != null) {

      Boolean newRHTBool = (Boolean) p.getObject("NewRHT");
      // A missing NewRHT entry counts as false.
      boolean newRHT = newRHTBool != null && newRHTBool.booleanValue();

      RulesBoss.applyReturnRulesVector(rulesContextPacket, (List) p.getObject("RulesReturnVector"), newRHT);
    }

    fields.applyReturnPacket(p);
    // Filter out the bad beans from the combined field collection.
    requestTypeAndRequestHeaderTypeFields.removeAllBadBeans();
    sectionLayouts.applyReturnPacket(p);

    RequestTypeStatusBoss.applyRequestTypeReturnPacket(requestTypeStatuses, p);

    RequestTypeSubTypeBoss.applyReturnData(subTypes, p);

    RequestTypeStatusDependenceBoss.applyReturnData(statusDependencies, p);

    // Securities are merged only when they were loaded and are non-empty; their data sits in a
    // nested packet under the requestTypeSecurity key.
    if (requestTypeSecurities != null && requestTypeSecurities.size() > 0) {
      DataPacket requestTypeSecurityDataPacket = (DataPacket) p.getObject("requestTypeSecurity");
      requestTypeSecurities.applyReturnPacket(requestTypeSecurityDataPacket);
    }

    if (helpBeans != null) {
      helpBeans.applyReturnPacket(p);
      // Help maps are rebuilt from the updated help beans; this needs the combined fields and
      // section layouts to be non-null.
      createHelpHashMaps();
    }

    RequestTypeNotificationTabBoss.applyReturnPacket(notifications, notificationSavePackets, p);
    // Cleared so a later apply does not hand the same notification changes over again.
    notificationSavePackets = null;

    EntitySecurityAgent.applyReturnData(ownership, p);

    // If the requesttype rules changed in the server-side, we need to
    // recreate them when we send them back over to the client.
    rulesJS = null;
  }

  /**
   * Only clears workflow restrictions, so the next getWorkflowRestrictions(rsc) fetches them
   * again; until then getEntityRestrictionsVector(0) returns null.
   */
  public void clientApplyReturnPacket(DataPacket p) {
    // reset so that workflow restrictions are loaded again from the server
    workflowRestrictions = null;    
  }

  /**
   * Drops the section groupings so they are not kept in the cache; they come back only when
   * organizeSections runs again. The cached object is this instance.
   */
  protected BizBean prepareForCache(RemoteServerConnection rsc) throws AppException {
    headerSectionMap = null;
    detailSectionMap = null;
    sortedHeaderSections = null;
    sortedDetailSections = null;
    sortedSections = null;
    return this;
  }

  /**
   * Hands out a clone rather than the cached instance, with its lazily loaded members and rules
   * JavaScript set to null on the copy only, so each restored copy fetches them again through its
   * own getters while the cached object keeps its values.
   */
  protected BizBean restoreFromCache(RemoteServerConnection rsc) throws AppException {
    try {
      RequestType copy = (RequestType) clone();
      copy.statusDependencies = null;
      copy.subTypes = null;
      copy.commands = null;
      copy.rulesContextPacket = null;
      copy.workflowRestrictions = null;
      copy.requestTypeSecurities = null;

      copy.rulesJS = null;

      // The combined field collection gets its own cache restore with the caller's connection.
      copy.requestTypeAndRequestHeaderTypeFields.restoreFromCache(rsc);
      return copy;
    } catch (CloneNotSupportedException ex) {
      // A CloneNotSupportedException is rethrown wrapped in AppException.
      throw new AppException(ex);
    }
  }

  /**
   * Calls each lazy getter once so these members are loaded; a getter whose member is already
   * non-null does no fetch.
   */
  public void prepareAfterSave(RemoteServerConnection rsc) throws AppException {
    // force lazy loading
    getStatusDependencies(rsc);
    getSubTypes(rsc);
    getCommands(rsc);
    getRulesContextPacket(rsc);
    getRequestTypeSecurities(rsc);
  }

  // -------------------------------------------------------------------------
  //
  // Standard get/setter methods
  //
  // -------------------------------------------------------------------------

  public BizBeanCollection getRequestTypeFields() {
    return fields;
  }

  public void setRequestTypeFields(BizBeanCollection fields) {
    this.fields = fields;
  }

  public BizBeanCollection getRequestTypeAndRequestHeaderTypeFields() {
    return requestTypeAndRequestHeaderTypeFields;
  }

  public void setRequestTypeAndRequestHeaderTypeFields(BizBeanCollection fields) {
    requestTypeAndRequestHeaderTypeFields = fields;
  }

  public BizBeanCollection getSectionLayouts() {
    return sectionLayouts;
  }

  public void setSectionLayouts(BizBeanCollection sectionLayouts) {
    this.sectionLayouts = sectionLayouts;
  }

  public List getRequestTypeStatuses() {
    return requestTypeStatuses;
  }

  public void setRequestTypeStatuses(List statuses) {
    requestTypeStatuses = statuses;
  }

  public void setStatusDependencies(List v) {
    this.statusDependencies = v;
  }

  /**
   * Returns the field as it is, with no loading, so it may be null.
   */
  public List getStatusDependenciesRawData() {
    return this.statusDependencies;
  }

  /**
   * Fetches from the agent by request type id only while the field is null, then returns the
   * stored list on later calls; if the agent returns null the next call fetches again. A
   * RemoteException becomes an AppException and leaves the field unchanged.
   */
  public List getStatusDependencies(RemoteServerConnection rsc) throws AppException {
    if (this.statusDependencies == null) {
      try {
        statusDependencies = getAgent().getStatusDependencies(rsc, getRequestTypeId());
      } catch (RemoteException ex) {
        throw new AppException(ex);
      }
    }
    return this.statusDependencies;
  }

  public List getSubTypesRawData() {
    return subTypes;
  }

  /**
   * Same lazy fetch-once rule as getStatusDependencies.
   */
  public List getSubTypes(RemoteServerConnection rsc) throws AppException {
    if (subTypes == null) {
      try {
        subTypes = getAgent().getSubTypes(rsc, getRequestTypeId());
      } catch (RemoteException ex) {
        throw new AppException(ex);
      }
    }
    return subTypes;
  }

  public void setSubTypes(List subTypes) {
    this.subTypes = subTypes;
  }

  public TablePacket getCommandsRawData() {
    return commands;
  }

  /**
   * Same lazy fetch-once rule; applyReturnPacket merges into this packet only after it has been
   * loaded.
   */
  public TablePacket getCommands(RemoteServerConnection rsc) throws AppException {
    if (commands == null) {
      try {
        commands = getAgent().getCommands(rsc, getRequestTypeId());
      } catch (RemoteException ex) {
        throw new AppException(ex);
      }
    }
    return commands;
  }

  public void setCommands(TablePacket tp) {
    this.commands = tp;
  }

  public void setRulesContextPacket(RulesContextPacket rcp) {
    this.rulesContextPacket = rcp;
  }

  public RulesContextPacket getRulesContextPacketRawData() {
    return this.rulesContextPacket;
  }

  /**
   * Lazy fetch-once; a bean built with the default constructor already holds an empty packet, so
   * no fetch happens for it.
   */
  public RulesContextPacket getRulesContextPacket(RemoteServerConnection rsc) throws AppException {
    if (rulesContextPacket == null) {
      try {
        rulesContextPacket = getAgent().getRulesContextPacket(rsc, getRequestTypeId());
      } catch (RemoteException ex) {
        throw new AppException(ex);
      }
    }
    return rulesContextPacket;
  }

  public void setFieldGroupRulesContextPackets(List fieldGroupRulesContextPackets) {
    this.fieldGroupRulesContextPackets = fieldGroupRulesContextPackets;
  }

  public List getFieldGroupRulesContextPackets() {
    return fieldGroupRulesContextPackets;
  }

  public void setOwnership(List object) {
    ownership = object;
  }

  public List getOwnership() {
    return ownership;
  }

  public CodeString getDefaultWorkflow() {
    return defaultWorkflow;
  }

  public void setDefaultWorkflow(CodeString defaultWorkflow) {
    this.defaultWorkflow = defaultWorkflow;
  }

  public String getRulesJavaScriptRawData() {
    return rulesJS;
  }

  public void setRulesJavaScript(String rulesJS) {
    this.rulesJS = rulesJS;
  }

  /**
   * Built by the agent from the rules context packet, loaded first if needed, and the field group
   * packets. The result is kept until applyReturnPacket or restoreFromCache sets it back to null.
   */
  public String getRulesJavaScript(RemoteServerConnection rsc) throws AppException {
    if (rulesJS == null) {
      try {
        rulesJS =
            getAgent().getRulesJS(rsc, getRequestTypeId(), getRulesContextPacket(rsc), fieldGroupRulesContextPackets);
      } catch (RemoteException ex) {
        throw new AppException(ex);
      }
    }
    return rulesJS;
  }
  
  public void setNotificationSavePackets(Hashtable notificationsToSave) {
    this.notificationSavePackets = notificationsToSave;
  }
  
  public Hashtable getNotificationSavePackets() {
    return this.notificationSavePackets;
  }
  
  public void setNotifications(List notifications) {
    this.notifications = notifications;
  }

  public List getNotifications() {
    return this.notifications;
  }

  /**
   * Same lazy fetch-once rule; clientApplyReturnPacket and restoreFromCache reset the field so the
   * next call fetches again.
   */
  public List getWorkflowRestrictions(RemoteServerConnection rsc) throws AppException {

    // Set the restrictions beforehand where possible, otherwise they are
    // queried from the server whenever they are missing.
    if (workflowRestrictions == null) {
      try {
        workflowRestrictions = getAgent().getWorkflowRestrictions(rsc, getRequestTypeId());
      } catch (RemoteException ex) {
        throw new AppException(ex);
      }
    }
    return workflowRestrictions;
  }

  // EntityRestrictionProvider methods
  public List getEntityRestrictionsVector(int restrictionType) {
    // Type 0 returns the stored field directly, which is null if it was never loaded or set; any
    // other type gets a new empty Vector each call.
    switch (restrictionType) {
    case 0:
      return workflowRestrictions;
    default:
      return new Vector();
    }
  }

  public void setEntityRestrictionVector(List v, int restrictionType) {
    // Any restriction type other than 0 is ignored.
    switch (restrictionType) {
    case 0:
      workflowRestrictions = v;
    }
  }

  public BizBeanCollection getRequestTypeSecurities() {
    return requestTypeSecurities;
  }

  /**
   * Same lazy fetch-once rule; the no-argument overload above returns the field without loading.
   */
  public BizBeanCollection getRequestTypeSecurities(RemoteServerConnection rsc) throws AppException {
    if (requestTypeSecurities == null) {
      try {
        requestTypeSecurities = getAgent().getRequestTypeSecurities(rsc, getRequestTypeId());
      } catch (RemoteException ex) {
        throw new AppException(ex);
      }
    }
    return requestTypeSecurities;
  }

  public void setRequestTypeSecurities(BizBeanCollection requestTypeSecurities) {
    this.requestTypeSecurities = requestTypeSecurities;
  }


  public void setSelectedDisplayColumns(List data) {
    this.selectedDisplayColumns = data;
  }

  /**
   * Never returns null: when nothing was set, a new empty list is returned but not stored, so
   * changes to it are not kept.
   */
  public List getSelectedDisplayColumns() {
    if (this.selectedDisplayColumns == null) {
      return new ArrayList();
    }
    return this.selectedDisplayColumns;
  }

  /**
   * Unlike most proxies here, this one and getAllDisplayableColumns wrap any Exception, not only
   * RemoteException.
   */
  public static List getSelectedDisplayColumns(RemoteServerConnection rsc
      , Integer userId
      , String requestHeaderTypeId
      , String requestTypeId
      , List allColumns) throws AppException {
    try {
      return getAgent().getSelectedDisplayColumns(rsc
          , userId
          , requestHeaderTypeId
          , requestTypeId
          , allColumns);
    } catch (Exception e) {
      throw new AppException(e);
    }
  }

  public static List getAllDisplayableColumns(RemoteServerConnection rsc
      , String requestHeaderTypeId
      , String requestTypeId
      , Integer userDataContextId) throws AppException {
    try {
      return getAgent().getAllDisplayableColumns(rsc, requestHeaderTypeId, requestTypeId, userDataContextId);
    } catch (Exception e) {
      throw new AppException(e);
    }
  }

  // -------------------------------------------------------------------------
  //
  // entityRestrictionProvider methods
  //
  // -------------------------------------------------------------------------

  public String getEntityId() {
    // For a bean built with the default constructor this yields "-1"; it throws if the request
    // type id is null.
    return getRequestTypeId().toString();
  }

  public String getEntityName() {
    return getRequestTypeName();
  }

  public List getListOfRestrictionTypes() {
    return availableRestrictionTypes;
  }

  // -------------------------------------------------------------------------
  //
  // Agent access method
  //
  // -------------------------------------------------------------------------

  static Class requestTypeClass;

  /**
   * Loads this class's Class object on the first call, stores it in requestTypeClass and reuses it
   * after that; the inherited getAgent(Class) resolves the remote agent from it.
   */
  protected static RemoteRequestTypeAgent getAgent() throws AppException {
    return (RemoteRequestTypeAgent) getAgent(requestTypeClass == null ? (requestTypeClass =
        loadClass("com.solbevex.crt.bean.RequestType")) : requestTypeClass);
  }

  public int getInUseCount(RemoteServerConnection rsc) throws AppException {
    try {
      return getAgent().getInUseCount(rsc, getRequestTypeId());
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

  // -------------------------------------------------------------------------
  //
  // Agent proxy methods
  //
  // -------------------------------------------------------------------------

  /**
   * Returns those of the given request types that are accessible to the user
   */
  public static List getAccessibleRequestTypeToUser(RemoteServerConnection rsc, List requestTypeNames) throws AppException {
    try {
      return getAgent().getAccessibleRequestTypeToUser(rsc, requestTypeNames);
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

  public static List getAvailableRequestStatuses(RemoteServerConnection rsc) throws AppException {
    try {
      return getAgent().getAvailableRequestStatuses(rsc);
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

  public static RequestTypeSubInfoPacket getRequestTypeSubInfo(RemoteServerConnection rsc, Integer requestTypeId)
      throws AppException {
    try {
      return getAgent().getRequestTypeSubInfo(rsc, requestTypeId);
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

  /**
   * Read the recent request types the user have used to create requests with
   */
  public static List getMostRecentRequestTypesForUser(RemoteServerConnection rsc, Integer userID, String parentWfID,
      String parentWfStepTxID) throws AppException {
    try {
      return getAgent().getMostRecentRequestTypesForUser(rsc, userID, parentWfID, parentWfStepTxID);
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

  /**
   * Defines whether a RequestType is available for users to create requests with
   *
   * @return true if the user has "create request" permissions on the request type else false
   */
  public static boolean isRequestTypeAccessibleToUser(RemoteServerConnection rsc, Integer requestTypeId) throws AppException {
    try {
      return getAgent().isRequestTypeAccessibleToUser(rsc, requestTypeId);
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

  /**
   * Gets a list of available request type categories
   */
  public static List getRequestTypeCategories(RemoteServerConnection rsc) throws AppException {
    try {
      return getAgent().getRequestTypeCategories(rsc);
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

  /**
   * Gets a list of request types grouped by category
   */
  public static List getRequestTypesByCategory(RemoteServerConnection rsc, Integer userID, String filterStr, String parentWfID,
      String parentWfStepTxID, boolean onlyPFMProjectRTs) throws AppException {
    try {
      return getAgent().getRequestTypesByCategory(rsc, userID, filterStr, parentWfID, parentWfStepTxID, onlyPFMProjectRTs);
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

  // Return the requestTypeID related to requestID
  public static Integer getRequestTypeID(RemoteServerConnection rsc, Integer requestID) throws AppException {
    try {
      return getAgent().getRequestTypeID(rsc, requestID);
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

  // Return the requestTypeID related to requestTypeName
  public static Integer getRequestTypeID(RemoteServerConnection rsc, String requestTypeName) throws AppException {
    try {
      return getAgent().getRequestTypeID(rsc, requestTypeName);
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

  // Return the requestTypeName related to requestTypeID
  public static String getRequestTypeName(RemoteServerConnection rsc, Integer requestTypeID) throws AppException {
    try {
      return getAgent().getRequestTypeName(rsc, requestTypeID);
    } catch (RemoteException ex) {
      throw new AppException(ex);
    }
  }

  /**
   * Agent call to fetch the request type security defaults
   */
  public static List loadSecurityDataDefaults(RemoteServerConnection rsc) throws AppException {
    try {
      List defaults = getAgent().loadRequestTypeSecurityDefaults(rsc);
      return defaults;
    } catch (RemoteException re) {
      throw new AppException(re);
    }
  }

  /**
   * Gets the fields for a set of single related request types (if more than one request type is issued, only those fields which
   * intersect across all request types are returned)
   * 
   * @return a BizBeanCollection of !! CLONED !! fields
   */
  public static BizBeanCollection getIntersectingFields(List comparedRequestTypeList) {
    // An empty list gives null; a null list throws.
    if (comparedRequestTypeList.size() < 1) {
      return null;
    }

    // add inital set of fields
    BizBeanCollection currentFields =
        (BizBeanCollection) ((RequestType) comparedRequestTypeList.get(0)).getRequestTypeAndRequestHeaderTypeFields()
            .clone();

    if (comparedRequestTypeList.size() < 2) {
      return currentFields;
    }

    // NOTE: fieldIndex ~must~ be modified whenever currentFields.removeFromCollection is called
    for (int rtIndex = 1; rtIndex < comparedRequestTypeList.size(); rtIndex++) {
      // The compared type's combined fields, keyed by parameterToken, so each current field is
      // looked up by its token.
      Map comparedRequestFieldsMap =
          ((RequestType) comparedRequestTypeList.get(rtIndex)).getRequestTypeAndRequestHeaderTypeFields().toMap(
              "parameterToken");

      // harmonize both lists of fields *in size and content*
      for (int fieldIndex = 0; fieldIndex < currentFields.size(); fieldIndex++) {
        Field fieldFromCurrentRequestType = (Field) currentFields.get(fieldIndex);
        Field fieldFromComparedRequestType =
            (Field) comparedRequestFieldsMap.get(fieldFromCurrentRequestType.getParameterToken());

        if (!fieldFromCurrentRequestType.intersects(fieldFromComparedRequestType)) {
          // Removing at fieldIndex shifts later fields down by one, and the post-decrement makes
          // the loop's increment revisit the same index; with 3 fields and index 1 removed, the
          // index goes to 0 and then 1, which now holds the former third field.
          currentFields.removeFromCollection(fieldIndex--);
        }
      }
    }

    // return what we collected
    return currentFields;
  }

  /**
   * Puts this type first, so the result is a clone of this type's fields cut down to those that
   * intersect the compared type's.
   */
  public BizBeanCollection getIntersectingFields(RequestType comparedRequestType) {
    List requestTypeList = new ArrayList();

    requestTypeList.add(this);
    requestTypeList.add(comparedRequestType);
    return (getIntersectingFields(requestTypeList));
  }

  // -------------------------------------------------------------------------
  // Help Methods
  // -------------------------------------------------------------------------

  public void setHelp(BizBeanCollection helpBizBeans) {
    helpBeans = helpBizBeans;
  }

  public BizBeanCollection getHelp() {
    return helpBeans;
  }

  public HashMap getFieldIdToHelpHash() {
    return fieldIdToHelpHash;
  }

  public HashMap getFieldIdToHelpURLHash() {
    return fieldIdToHelpURLHash;
  }

  public HashMap getSectionIdToHelpHash() {
    return sectionIdToHelpHash;
  }

  public HashMap getSectionIdToHelpURLHash() {
    return sectionIdToHelpURLHash;
  }

  public Help getRequestTypeHelp() {
    return requestTypeHelp;
  }

  public void setRequestTypeHelp(Help h) {
    requestTypeHelp = h;
  }

  public String getRequestTypeHelpURL() {
    return requestTypeHelpURL;
  }

  public void setRequestTypeHelpURL(String url) {
    requestTypeHelpURL = url;
  }

  // Generate the request type specific help URL.
  private StringBuffer buildRequestHelpURL(String subURL, boolean wrapInJavascript) {
    // Builds REQUEST_HELP_URL?REQUEST_TYPE_ID=<id> and appends subURL when it is non-empty; for id
    // 42 and "&FIELD_ID=7" that gives REQUEST_HELP_URL?REQUEST_TYPE_ID=42&FIELD_ID=7. When
    // wrapInJavascript is true the URL is prefixed with the JavaScript help call and closed with
    // "')".
    StringBuffer helpRequestURL = new StringBuffer();
    if (wrapInJavascript) {
      helpRequestURL.append(WebConstants.JAVASCRIPT_DP_HELP_CALL);
    }
    helpRequestURL.append(WebConstants.REQUEST_HELP_URL);
    helpRequestURL.append("?");
    helpRequestURL.append("REQUEST_TYPE_ID");
    helpRequestURL.append("=");
    helpRequestURL.append(getEntityId());
    if (subURL != null && !subURL.equals("")) {
      helpRequestURL.append(subURL);
    }
    if (wrapInJavascript) {
      helpRequestURL.append("')");
    }
    return helpRequestURL;
  }

  /**
   * Replaces the four help maps with new ones sized by the field and section counts, then fills
   * them from helpBeans. When there are no help beans the maps stay empty, but requestTypeHelp and
   * requestTypeHelpURL keep whatever they held before.
   */
  public void createHelpHashMaps() {
    int fieldNum = requestTypeAndRequestHeaderTypeFields.size();
    int sectionNum = sectionLayouts.size();

    fieldIdToHelpHash = new HashMap(fieldNum);
    fieldIdToHelpURLHash = new HashMap(fieldNum);
    sectionIdToHelpHash = new HashMap(sectionNum);
    sectionIdToHelpURLHash = new HashMap(sectionNum);

    if (helpBeans == null || helpBeans.size() == 0) { // Request type may not always have help.
      return;
    }

    // Iterate through the help collection and create maps between
    // the fieldId and help and the section Id and help.
    int numHelp = helpBeans.size();
    // Built once outside the loop and reused for the request-type-level help entry.
    StringBuffer helpURL = buildRequestHelpURL("", true);
    Help h;

    for (int i = 0; i < numHelp; i++) {
      h = (Help) helpBeans.get(i);
      // Entity id 25 is field help and 90 is section help; any other id is request type help, and
      // if several are present the last one in the collection wins.
      if (h.getEntityId().equals(new Integer(25))) {
        // Field help
        Integer fieldID = (Integer) h.getEntity().getCode();
        StringBuffer fieldHelpURL = new StringBuffer("&");
        fieldHelpURL.append("FIELD_ID");
        fieldHelpURL.append("=");
        fieldHelpURL.append(fieldID);
        // Field help URLs are stored as plain URLs, while section help URLs below are wrapped in
        // the JavaScript call.
        fieldHelpURL = buildRequestHelpURL(fieldHelpURL.toString(), false);
        fieldIdToHelpHash.put(fieldID, h);
        fieldIdToHelpURLHash.put(fieldID, fieldHelpURL.toString());
      } else if (h.getEntityId().equals(new Integer(90))) {
        // Section help
        Integer sectionID = (Integer) h.getEntity().getCode();
        StringBuffer sectionHelpURL = new StringBuffer("&");
        sectionHelpURL.append("SECTION_ID");
        sectionHelpURL.append("=");
        sectionHelpURL.append(sectionID);
        sectionHelpURL = buildRequestHelpURL(sectionHelpURL.toString(), true);
        sectionIdToHelpHash.put(sectionID, h);
        sectionIdToHelpURLHash.put(sectionID, sectionHelpURL.toString());
      } else { // Request type help
        requestTypeHelp = h;
        requestTypeHelpURL = helpURL.toString();
      }
    }

  }

  public boolean canUserCreateRequest(RemoteServerConnection rsc, Integer userId) throws AppException {
    return RequestType.canUserCreateRequest(rsc, userId, this.getRequestTypeId());
  }

  public static boolean canUserCreateRequest(RemoteServerConnection rsc, Integer userId, Integer requestTypeId)
      throws AppException {
    try {
      return getAgent().canUserCreateRequest(rsc, userId, requestTypeId);
    } catch (RemoteException re) {
      throw new AppException(re);
    }
  }

  public static boolean canUserViewRequest(RemoteServerConnection rsc, Integer userId, Integer requestTypeId)
      throws AppException {
    try {
      return getAgent().canUserViewRequestType(rsc, userId, requestTypeId);
    } catch (RemoteException re) {
      throw new AppException(re);
    }
  }

  /**
   * Groups the combined fields into sections by each field's section sequence, splitting header
   * sections from all other (detail) sections, then emits them in ascending sequence into the
   * sorted lists and into maps keyed by section id. Each field must be a SectionField with a
   * section layout and a non-null sequence.
   */
  public void organizeSections() {
    getSectionLayouts().iterator();
    Iterator fieldsIterator = getRequestTypeAndRequestHeaderTypeFields().iterator();
    HashMap headerMap = new HashMap();
    HashMap detailMap = new HashMap();
    headerSectionMap = new HashMap();
    detailSectionMap = new HashMap();
    // Both maxima start at 1, so the loops below always cover at least sequence 1.
    int maxHeaderSeq = 1;
    int maxDetailSeq = 1;

    while (fieldsIterator.hasNext()) {
      SectionField field = (SectionField) fieldsIterator.next();
      String sectionType = field.getSectionLayout().getSectionTypeCode();
      Integer seq = field.getSectionSeq();
      Map sectionMap;

      if ("HEADER".equals(sectionType)) {
        sectionMap = headerMap;
        maxHeaderSeq = Math.max(maxHeaderSeq, seq.intValue());
      } else {
        sectionMap = detailMap;
        maxDetailSeq = Math.max(maxDetailSeq, seq.intValue());
      }

      // The first field seen with a given sequence creates the section using that field's layout;
      // later fields with the same sequence join it whatever their own layout is.
      SectionData section = (SectionData) sectionMap.get(seq);

      if (section != null) {
        section.addField(field);
      } else {
        section = new SectionData();
        section.setSectionPacket(field.getSectionLayout());
        section.addField(field);
        sectionMap.put(seq, section);
      }
    }

    sortedHeaderSections = new ArrayList(headerMap.size());
    sortedDetailSections = new ArrayList(detailMap.size());
    sortedSections = new ArrayList(headerMap.size() + detailMap.size());

    // Header sections go out in ascending sequence, and sortedSections gets every header section
    // before any detail section.
    for (int i = 1; i <= maxHeaderSeq; i++) {
      SectionData section = (SectionData) headerMap.get(new Integer(i));

      if (section != null) {
        sortedHeaderSections.add(section);
        sortedSections.add(section);
        headerSectionMap.put(section.getSection().getSectionId(), section);
      }
    }

    // The detail scan runs only from maxHeaderSeq + 1 to maxDetailSeq; with header sequences 1 and
    // 2 and detail sequences 3 and 5, it visits 3 to 5 and collects 3 and 5.
    for (int i = maxHeaderSeq + 1; i <= maxDetailSeq; i++) {
      SectionData section = (SectionData) detailMap.get(new Integer(i));

      if (section != null) {
        sortedDetailSections.add(section);
        sortedSections.add(section);
        detailSectionMap.put(section.getSection().getSectionId(), section);
      }
    }
  }

  public List getsortedHeaderSections() {
    return this.sortedHeaderSections;
  }

  public List getSortedDetailSections() {
    return this.sortedDetailSections;
  }
  
  public List getSortedSections() {
    return this.sortedSections;
  }

  public Map getHeaderSectionMap() {
    return this.headerSectionMap;
  }

  public Map getDetailSectionMap() {
    return this.detailSectionMap;
  }

  public void sortSectionLayouts() {
    // Reorders the section layout collection in place with the standard SectionLayout comparator.
    sectionLayouts.sort(SectionLayout.getStandardComparator());
  }

  public void setPFMEntityType(int type) {
    pfmEntityType = type;
  }

  public int getPFMEntityType() {
    return pfmEntityType;
  }

  // Utility Sub-Class
  public class SectionData implements Serializable {
    protected SectionLayout sectionLayout;
    protected List fields = new ArrayList();

    public void setSectionPacket(SectionLayout sl) {
      sectionLayout = sl;
    }

    public SectionLayout getSection() {
      return sectionLayout;
    }

    public void addField(SectionField field) {
      fields.add(field);
    }

    public List getFields() {
      return fields;
    }

    public String toString() {
      return sectionLayout.getSection().getSectionName();
    }
  }

  public void setPMOEntityType(int type) {
    pmoEntityType = type;
  }

  public int getPMOEntityType() {
    return pmoEntityType;
  }

  /**
   * Linear search over the request type fields only, not the combined collection, comparing int
   * values; returns the first match or null. A null argument throws.
   */
  public Field getField(Integer parameterSetFieldID) {
    BizBeanCollection bc = getRequestTypeFields();
    Field field = null;
    for (int j = 0; j < bc.size(); j++) {
      field = (Field) bc.get(j);
      Integer fieldID = field.getParameterSetFieldId();
      if (parameterSetFieldID.intValue() == fieldID.intValue()) {
        return field;
      }
    }

    // no field with that id
    return null;
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so getAgent needs no catch
   * for it.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
