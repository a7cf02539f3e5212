/*
 * Declares a single interface of abstract methods, each taking and returning packet, capsule and
 * collection types drawn from the core, crt, dlv, env, ex, mig, pfm, pmo, rm, rpt, sc and wf
 * packages. It holds no state and no code. Data goes in only as arguments and comes back only as a
 * return value or a declared exception. The type enforces no call order between methods. Every
 * method except test, log and authenticateWorkflowStep declares both RemoteException and
 * AppException. Many signatures use raw List, Map, Hashtable and ArrayList, so the compiler checks
 * no element types.
 */
package com.solbevex.core.server;

import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.ExecutionContextCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.capsule.SavedSearchCapsule;
import com.solbevex.core.capsule.SearchCategoryCapsule;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.capsule.UserSessionCapsule;
import com.solbevex.core.capsule.ValidationProfilesCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.packet.AutoCompPacket;
import com.solbevex.core.packet.AutoCompReturnPacket;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.CLRefRelationshipsPacket;
import com.solbevex.core.packet.CLRefTypesPacket;
import com.solbevex.core.packet.CmdValidationReturnPacket;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.DatePacket;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.FieldFilterPacket;
import com.solbevex.core.packet.FtpSessionPacket;
import com.solbevex.core.packet.FtpSessionReturnPacket;
import com.solbevex.core.packet.FullNotificationsPacket;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QueryReturnPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.RuleSQLPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.web.bean.FileDirChooserValuesBean;
import com.solbevex.crt.capsule.ContactCapsule;
import com.solbevex.crt.capsule.RequestSearchColumnsCapsule;
import com.solbevex.crt.capsule.RequestStatusCapsule;
import com.solbevex.crt.packet.RequestHeaderInfoPacket;
import com.solbevex.crt.packet.RequestHeaderInfoReturnPacket;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dlv.packet.ObjectTypeReturnPacket;
import com.solbevex.dlv.packet.ObjectTypeSavePacket;
import com.solbevex.dlv.packet.PKGCPReturnPacket;
import com.solbevex.dlv.packet.PKGCopyPacket;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.dlv.packet.PKGReturnPacket;
import com.solbevex.dlv.packet.PKGSavePacket;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.capsule.EnvRefreshCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.packet.EnvAppCodeConfigPacket;
import com.solbevex.env.packet.EnvCheckPacket;
import com.solbevex.env.packet.EnvRefreshReturnPacket;
import com.solbevex.env.packet.EnvRefreshSavePacket;
import com.solbevex.env.packet.EnvReturnPacket;
import com.solbevex.env.packet.EnvironmentPacket;
import com.solbevex.env.util.EnvGroupAppTabRootNode;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.mig.server.RemoteExtractTransaction;
import com.solbevex.mig.server.RemoteImportTransaction;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.capsule.ScenarioCapsule;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.capsule.ScenarioContentCapsule;
import com.solbevex.pfm.packet.PFMSkillAnalysisPacket;
import com.solbevex.pfm.packet.RscByCategoryDrillDownPacket;
import com.solbevex.pfm.packet.ScenarioComparisonPacket;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.pfm.packet.ScenarioContentSavePacket;
import com.solbevex.pfm.packet.ScoringKeyPacket;
import com.solbevex.pmo.bean.Program;
import com.solbevex.rm.packet.DistPkgStatusPanelQueryPacket;
import com.solbevex.rm.packet.DistPkgStatusQueryInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rpt.capsule.ReportTypeExpressCapsule;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.capsule.NotificationIntervalCapsule;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.LicenseUsagePacket;
import com.solbevex.sc.packet.NotificationTemplateReturnPacket;
import com.solbevex.sc.packet.NotificationTemplateSavePacket;
import com.solbevex.sc.packet.UserDataPacket;
import com.solbevex.sc.packet.UserDataReturnPacket;
import com.solbevex.sc.packet.ValidationTCPacket;
import com.solbevex.sc.security.ElGamalPrivateKey;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.capsule.ExecutionCapsule;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.capsule.VerifyExecutionPseudoCapsule;
import com.solbevex.wf.packet.ApprovalReturnPacket;
import com.solbevex.wf.packet.ApprovalSavePacket;
import com.solbevex.wf.packet.DistPkgActionPacket;
import com.solbevex.wf.packet.ExecutionReturnPacket;
import com.solbevex.wf.packet.ExecutionSavePacket;
import com.solbevex.wf.packet.GraphicalViewPacket;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Extends RemoteServerPlugin, so an implementing class must also supply whatever that interface
 * declares. RemoteServerPlugin, AppException, AuthenticationException and SimpleEntityNode carry
 * no import, so they resolve to types in this same package. RemoteException is the
 * com.solbevex.rmi type, not java.rmi's. The public abstract modifiers on each method restate what
 * the language already gives every interface method.
 */
public interface RemoteBasePlugin
  extends RemoteServerPlugin
{
  /**
   * Returns a Calendar, which carries a time zone along with the instant. getDatabaseTime returns
   * a java.sql.Timestamp instead, so the two results come back in different types and are compared
   * by converting, for example through getTimeInMillis and getTime.
   */
  public abstract Calendar getServerDateAndTime()
    throws RemoteException, AppException;

  public abstract Timestamp getDatabaseTime()
    throws RemoteException, AppException;

  /**
   * Both arguments are Strings, so the compiler cannot catch them being passed in swapped order;
   * their meaning is fixed only by position.
   */
  public abstract String getServerProperty(String inString1, String inString2)
    throws RemoteException, AppException;

  /**
   * The first argument is a primitive int and cannot be null, while the Integer second argument
   * can. A null Integer variable passed to any int parameter in this interface fails with
   * NullPointerException at the caller during unboxing. The raw List result gives no element type,
   * so each element needs a cast.
   */
  public abstract List getUserQueries(int inInt, Integer inInteger)
    throws AppException, RemoteException;

  /**
   * Takes the same QueryPacket type that loadQueryParameters returns and executeQuery accepts, so
   * one packet fits all three calls without conversion.
   */
  public abstract QueryReturnPacket saveQuery(QueryPacket inQueryPacket)
    throws AppException, RemoteException;

  /**
   * Declares LockException besides RemoteException and AppException, so a caller must catch or
   * declare all three. deleteQuery and lockAllUsers are the only methods here that list
   * LockException.
   */
  public abstract void deleteQuery(QueryCapsule inQueryCapsule)
    throws LockException, AppException, RemoteException;

  /**
   * Returns a QueryPacket rather than a result table; executeQuery is the method that accepts a
   * QueryPacket and returns a TablePacket.
   */
  public abstract QueryPacket loadQueryParameters(int inInt, String inString)
    throws AppException, RemoteException;

  public abstract TablePacket executeQuery(QueryPacket inQueryPacket)
    throws AppException, RemoteException;

  /**
   * Returns a single CodeString, whereas getLookups and the two loadValidationFrom methods return
   * CodeString arrays.
   */
  public abstract CodeString preLoadValidationSqlCS(String inString)
    throws AppException, RemoteException;

  /**
   * Returns QueryResult from com.solbevex.core.arch, not the TablePacket that executeQuery
   * returns, so the two result shapes are not interchangeable at the call site.
   */
  public abstract QueryResult search(int inInt, SearchPacket inSearchPacket)
    throws AppException, RemoteException;

  public abstract DatePacket validateUSDate(String inString)
    throws AppException, RemoteException;

  public abstract CodeString[] getLookups(String inString)
    throws AppException, RemoteException;

  public abstract AutoCompReturnPacket loadAutoComp(AutoCompPacket inAutoCompPacket)
    throws AppException, RemoteException;

  /**
   * loadValidationFromCompName and loadValidationFromValID differ by name as well as by key type.
   * A null key therefore still selects one method without a cast, unlike the two getValidationSQL
   * overloads.
   */
  public abstract CodeString[] loadValidationFromCompName(String inString, ValidationContextPacket inValidationContextPacket)
    throws AppException, RemoteException;

  public abstract CodeString[] loadValidationFromValID(Integer inInteger, ValidationContextPacket inValidationContextPacket)
    throws AppException, RemoteException;

  /**
   * Overloaded with getValidationSQL(Integer). The call getValidationSQL(null) does not compile,
   * because String and Integer both fit and neither is more specific. The caller must cast, as in
   * getValidationSQL((String) null).
   */
  public abstract String getValidationSQL(String inString)
    throws AppException, RemoteException;

  /**
   * The boolean comes first and the String second. The two Integer arguments sit side by side, so
   * swapping them compiles without error.
   */
  public abstract String getValidationLogURL(boolean inBoolean, String inString, Integer inInteger1, Integer inInteger2)
    throws AppException, RemoteException;

  public abstract DPParamFieldsPacket loadDPComponents(DPContextPacket inDPContextPacket)
    throws AppException, RemoteException;

  public abstract FtpSessionReturnPacket getFtpSession(FtpSessionPacket inFtpSessionPacket)
    throws AppException, RemoteException;

  /**
   * Overloaded by arity. This two-argument form returns a TablePacket, while the form taking an
   * int and four Strings returns a FileDirChooserValuesBean, so the argument count decides which
   * result type the caller receives.
   */
  public abstract TablePacket getDirectoryList(int inInt, String inString)
    throws AppException, RemoteException;

  /**
   * Mirrors getDirectoryList in shape: the int and String form returns a TablePacket, and the int
   * plus four Strings form returns a FileDirChooserValuesBean.
   */
  public abstract TablePacket getFileList(int inInt, String inString)
    throws AppException, RemoteException;

  /**
   * Takes a primitive int, the same type as the first argument of getDirectoryList and
   * getFileList. It returns nothing, so failure is reported through its declared exceptions rather
   * than a value.
   */
  public abstract void releaseFtpSession(int inInt)
    throws RemoteException, AppException;

  /**
   * The four String arguments are positional only, so a caller who reorders them still compiles.
   */
  public abstract FileDirChooserValuesBean getDirectoryList(int inInt, String inString1, String inString2, String inString3, String inString4)
    throws AppException, RemoteException;

  public abstract FileDirChooserValuesBean getFileList(int inInt, String inString1, String inString2, String inString3, String inString4)
    throws AppException, RemoteException;

  public abstract void deleteSavedAttachment(String inString)
    throws RemoteException, AppException;

  /**
   * SimpleEntityNode has no import, so it is the type of that name in this package. The result is
   * an array rather than a List.
   */
  public abstract SimpleEntityNode[] getSimpleEntityNodesFromGroupID(int inInt)
    throws AppException, RemoteException;

  public abstract List getTokensFromEntityID(int inInt)
    throws AppException, RemoteException;

  public abstract String resolveToken(ExecutionContextCapsule inExecutionContextCapsule, String inString)
    throws AppException, RemoteException;

  public abstract CLRefTypesPacket loadRefTypes(LogonPacket inLogonPacket)
    throws AppException, RemoteException;

  /**
   * Overloaded with the List and LogonPacket form. This one takes two ints around the LogonPacket
   * and returns a typed CLRefRelationshipsPacket, while the other returns a raw List. The argument
   * count alone selects between them.
   */
  public abstract CLRefRelationshipsPacket loadRefRelationships(int inInt1, LogonPacket inLogonPacket, int inInt2)
    throws AppException, RemoteException;

  public abstract List loadRefRelationships(List inList, LogonPacket inLogonPacket)
    throws AppException, RemoteException;

  /**
   * Has the same parameter types and raw List result as the List overload of loadRefRelationships,
   * so only the method name separates the two calls.
   */
  public abstract List loadRefRelationshipsForConversion(List inList, LogonPacket inLogonPacket)
    throws AppException, RemoteException;

  /**
   * Takes the general BasePacket type, so any packet subclass compiles as the second argument.
   */
  public abstract boolean canUpdateReference(LogonPacket inLogonPacket, BasePacket inBasePacket, CLReferenceCapsule inCLReferenceCapsule)
    throws AppException, RemoteException;

  /**
   * Returns a ReferenceMessagePacket, not a CLReferenceCapsule, despite the name. The raw List
   * argument gives no element type.
   */
  public abstract ReferenceMessagePacket getNewReferenceCapsule(LogonPacket inLogonPacket, List inList)
    throws AppException, RemoteException;

  public abstract String getRelationshipDescriptionByID(Integer inInteger)
    throws AppException, RemoteException;

  /**
   * Mixes a primitive int, an Integer and a LogonPacket; of the two numbers only the Integer may
   * be null at the language level.
   */
  public abstract boolean isEntityRestricted(int inInt, Integer inInteger, LogonPacket inLogonPacket)
    throws AppException, RemoteException;

  /**
   * Returns a primitive int, so the result is never null.
   */
  public abstract int removeUnsavedFiles(List inList)
    throws AppException, RemoteException;

  /**
   * loadReferences takes two Integers while loadReferencesById takes a raw List; both return a raw
   * List.
   */
  public abstract List loadReferences(Integer inInteger1, Integer inInteger2)
    throws AppException, RemoteException;

  public abstract List loadReferencesById(List inList)
    throws AppException, RemoteException;

  /**
   * Returns void, so the outcome is only a normal return or a thrown exception.
   */
  public abstract void validateRelationship(LogonPacket inLogonPacket, List inList)
    throws AppException, RemoteException;

  /**
   * Returns Object[], so each slot must be cast by position, and the compiler checks neither the
   * length nor the element types.
   */
  public abstract Object[] getProjectCumulativeCostInfo(Integer inInteger)
    throws AppException, RemoteException;

  public abstract CodeString loadSystemRegionCS()
    throws RemoteException, AppException;

  public abstract PKGPacket loadNewPKG()
    throws RemoteException, AppException;

  /**
   * The first parameter is Object, so any reference compiles there. An int argument, as in
   * loadPackage(5, true), is autoboxed to Integer before the call.
   */
  public abstract PKGPacket loadPackage(Object inObject, boolean inBoolean)
    throws AppException, RemoteException;

  public abstract PKGLCapsule loadFullLine(Integer inInteger)
    throws AppException, RemoteException;

  public abstract PKGCPReturnPacket loadPKGCopyPackageLines(List inList, boolean inBoolean)
    throws AppException, RemoteException;

  /**
   * Returns a PKGHCapsule, the same type loadPKGHCapsule returns for an Integer.
   */
  public abstract PKGHCapsule copyPackage(PKGCopyPacket inPKGCopyPacket)
    throws AppException, RemoteException;

  public abstract TablePacket getObjectTypes(String inString)
    throws AppException, RemoteException;

  /**
   * Takes a PKGSavePacket and returns a PKGReturnPacket. loadNewPKG and loadPackage return
   * PKGPacket, so this save takes a different declared type from what those loads return.
   */
  public abstract PKGReturnPacket savePackage(PKGSavePacket inPKGSavePacket)
    throws AppException, RemoteException;

  /**
   * Takes an array of LockableCapsule, so several items go in one call, and returns void.
   */
  public abstract void deletePackage(LockableCapsule[] inLockableCapsuleArray)
    throws AppException, RemoteException;

  /**
   * Returns void despite the is prefix. A caller learns the outcome only from whether the call
   * returns normally or throws.
   */
  public abstract void isUserParticipant(LockableCapsule[] inLockableCapsuleArray)
    throws AppException, RemoteException;

  /**
   * Returns a boxed Integer. Assigning the result straight to an int throws NullPointerException
   * if null comes back.
   */
  public abstract Integer getPackageID(String inString)
    throws AppException, RemoteException;

  public abstract PKGHCapsule loadPKGHCapsule(Integer inInteger)
    throws AppException, RemoteException;

  /**
   * getEnvironment and getEnvironmentFullAppCodes share the String parameter and the
   * EnvironmentPacket result, so only the name chooses between them.
   */
  public abstract EnvironmentPacket getEnvironment(String inString)
    throws RemoteException, AppException;

  public abstract EnvironmentPacket getEnvironmentFullAppCodes(String inString)
    throws RemoteException, AppException;

  public abstract EnvReturnPacket saveEnvironment(EnvironmentPacket inEnvironmentPacket)
    throws RemoteException, AppException;

  public abstract void deleteEnvironments(EnvironmentCapsule[] inEnvironmentCapsuleArray)
    throws RemoteException, AppException;

  /**
   * Returns an EnvironmentCapsule, while copyApproval and copyExecution return save packets, so
   * copy results differ in type across this interface.
   */
  public abstract EnvironmentCapsule copyEnvironment(EnvironmentCapsule inEnvironmentCapsule)
    throws RemoteException, AppException;

  public abstract List getAvailableHosts()
    throws RemoteException, AppException;

  public abstract EnvAppCodeCapsule getAppCode(Integer inInteger)
    throws RemoteException, AppException;

  public abstract String checkAppCodesDeletable(String inString)
    throws RemoteException, AppException;

  /**
   * Returns a primitive int, the same type executeEnvCheckCommands takes as its second argument.
   */
  public abstract int getEnvCheckBatchID()
    throws RemoteException, AppException;

  public abstract void executeEnvCheckCommands(EnvCheckPacket inEnvCheckPacket, int inInt)
    throws RemoteException, AppException;

  /**
   * Both Strings come before the raw List; getAllAppCodes has the same shape minus the second
   * String.
   */
  public abstract List getCustomAppCodes(String inString1, String inString2, List inList)
    throws RemoteException, AppException;

  public abstract List getAllAppCodes(String inString, List inList)
    throws RemoteException, AppException;

  public abstract EnvAppCodeConfigPacket getAppCodeConfigFiles(String inString)
    throws RemoteException, AppException;

  public abstract List getAppCodeDirs(String inString1, String inString2)
    throws RemoteException, AppException;

  public abstract List getEnvAcclPlugTabCapsules()
    throws RemoteException, AppException;

  /**
   * Takes its key as a String rather than an Integer. getEnvironmentCapsuleByName has the
   * identical signature, so calling one in place of the other is not caught at compile time.
   */
  public abstract EnvironmentCapsule getEnvironmentCapsuleByID(String inString)
    throws RemoteException, AppException;

  public abstract EnvironmentCapsule getEnvironmentCapsuleByName(String inString)
    throws RemoteException, AppException;

  public abstract boolean isAcceleratorVersionCurrent(Integer inInteger)
    throws RemoteException, AppException;

  public abstract List loadEnvGroupEnvs(String inString)
    throws RemoteException, AppException;

  public abstract EnvGroupAppTabRootNode loadEnvGroupAppCodeInfo(Integer inInteger, String inString)
    throws RemoteException, AppException;

  public abstract List loadEnvInfo(String inString, boolean inBoolean)
    throws RemoteException, AppException;

  /**
   * The boolean after the save packet is positional. loadObjectType returns the
   * ObjectTypeSavePacket type this method accepts, and this method returns an
   * ObjectTypeReturnPacket.
   */
  public abstract ObjectTypeReturnPacket saveObjectType(ObjectTypeSavePacket inObjectTypeSavePacket, boolean inBoolean)
    throws RemoteException, AppException;

  public abstract ObjectTypeSavePacket loadObjectType(ObjectTypeCapsule inObjectTypeCapsule)
    throws RemoteException, AppException;

  /**
   * loadObjectTypeCapsule and loadObjectTypeCapsuleByName use different names for their Integer
   * and String keys, so a null first argument needs no cast.
   */
  public abstract ObjectTypeCapsule loadObjectTypeCapsule(Integer inInteger, boolean inBoolean)
    throws RemoteException, AppException;

  public abstract ObjectTypeCapsule loadObjectTypeCapsuleByName(String inString, boolean inBoolean)
    throws RemoteException, AppException;

  /**
   * Returns a ReturnPacket, unlike deleteEnvironments and deleteRequestStatuses, which return
   * void.
   */
  public abstract ReturnPacket deleteObjectTypes(ObjectTypeCapsule[] inObjectTypeCapsuleArray)
    throws RemoteException, AppException;

  public abstract ObjectTypeCapsule copyObjectType(ObjectTypeCapsule inObjectTypeCapsule)
    throws RemoteException, AppException;

  public abstract Integer getObjectTypeID(String inString)
    throws RemoteException, AppException;

  /**
   * Returns an int rather than a boolean despite the is prefix; isThisUserDataInUse does the same.
   */
  public abstract int isRequestSubTypeInUse(String inString)
    throws RemoteException, AppException;

  public abstract List getRequestStatusCapsules()
    throws RemoteException, AppException;

  public abstract List getAvailableRequestStatusCapsules()
    throws RemoteException, AppException;

  /**
   * Returns an EntityReturnPacket, the same result type as saveContactCapsule,
   * saveUserRegionalSettings, saveUserProfiles and saveNotificationInterval.
   */
  public abstract EntityReturnPacket saveRequestStatus(RequestStatusCapsule inRequestStatusCapsule)
    throws RemoteException, AppException;

  public abstract void deleteRequestStatuses(RequestStatusCapsule[] inRequestStatusCapsuleArray)
    throws RemoteException, AppException;

  public abstract Integer getStatusID(String inString)
    throws RemoteException, AppException;

  /**
   * Returns the RequestHeaderInfoPacket type that saveRequestHeaderInfo accepts.
   */
  public abstract RequestHeaderInfoPacket getRequestHeaderInfo()
    throws RemoteException, AppException;

  public abstract RequestHeaderInfoReturnPacket saveRequestHeaderInfo(RequestHeaderInfoPacket inRequestHeaderInfoPacket)
    throws RemoteException, AppException;

  public abstract Lookup getDefaultWorkFlowLookup()
    throws RemoteException, AppException;

  public abstract Lookup getDefaultRequestHeaderTypeLookup()
    throws RemoteException, AppException;

  public abstract Integer getUserID(String inString)
    throws RemoteException, AppException;

  public abstract ContactCapsule getContactCapsuleByID(Integer inInteger)
    throws RemoteException, AppException;

  public abstract EntityReturnPacket saveContactCapsule(ContactCapsule inContactCapsule)
    throws RemoteException, AppException;

  public abstract ExecutionCapsule getExecutionByID(Integer inInteger)
    throws RemoteException, AppException;

  public abstract GraphicalViewPacket getGraphicalViewInfo(Integer inInteger, boolean inBoolean)
    throws AppException, RemoteException;

  public abstract boolean isChargeCodeInUse(int inInt)
    throws AppException, RemoteException;

  /**
   * Takes two ints side by side, so a swapped call compiles; the result is a raw List.
   */
  public abstract List verifyWorkflow(int inInt1, int inInt2)
    throws RemoteException, AppException;

  public abstract ApprovalSavePacket loadApproval(ApprovalCapsule inApprovalCapsule)
    throws RemoteException, AppException;

  public abstract ApprovalReturnPacket saveApproval(ApprovalSavePacket inApprovalSavePacket)
    throws RemoteException, AppException;

  public abstract void deleteApproval(ApprovalCapsule inApprovalCapsule)
    throws RemoteException, AppException;

  /**
   * Returns an ApprovalSavePacket, the type loadApproval returns and saveApproval accepts, rather
   * than a capsule.
   */
  public abstract ApprovalSavePacket copyApproval(Integer inInteger, String inString)
    throws RemoteException, AppException;

  public abstract ReferenceListPacket getReferenceListForApproval(Integer inInteger)
    throws RemoteException, AppException;

  /**
   * Returns the ExecutionSavePacket type that saveExecution accepts and copyExecution also
   * returns.
   */
  public abstract ExecutionSavePacket loadExecution(ExecutionCapsule inExecutionCapsule)
    throws RemoteException, AppException;

  public abstract ExecutionReturnPacket saveExecution(ExecutionSavePacket inExecutionSavePacket)
    throws RemoteException, AppException;

  public abstract void deleteExecution(ExecutionCapsule inExecutionCapsule)
    throws RemoteException, AppException;

  public abstract ExecutionSavePacket copyExecution(Integer inInteger, String inString)
    throws RemoteException, AppException;

  /**
   * Returns void, so the only signals are a normal return or a thrown exception.
   */
  public abstract void verifyExecution(VerifyExecutionPseudoCapsule inVerifyExecutionPseudoCapsule)
    throws RemoteException, AppException;

  public abstract ReferenceListPacket getReferenceListForExecution(Integer inInteger)
    throws RemoteException, AppException;

  /**
   * Returns an array of raw Lists, so the signature fixes neither the array length nor the element
   * types.
   */
  public abstract List[] getWorkflowStepSources(String inString1, String inString2)
    throws RemoteException, AppException;

  /**
   * Returns Object, so the caller casts to whatever type it expects.
   */
  public abstract Object getWorkflowStepCapsule(String inString, Integer inInteger)
    throws RemoteException, AppException;

  /**
   * Returns a String array rather than a boolean, unlike isSubWorkflowInUse and the other in-use
   * checks that follow.
   */
  public abstract String[] checkWorkflowInUse(int inInt)
    throws AppException, RemoteException;

  public abstract boolean isSubWorkflowInUse(int inInt)
    throws AppException, RemoteException;

  public abstract boolean isWorkflowStepInUse(int inInt1, int inInt2)
    throws AppException, RemoteException;

  public abstract boolean isWorkflowParameterInUse(int inInt1, int inInt2)
    throws AppException, RemoteException;

  public abstract boolean areEnvironmentsEnabled(Integer inInteger)
    throws RemoteException, AppException;

  /**
   * Takes five arguments, with three Integers in a row after a String and a boolean; swapping any
   * two of the Integers compiles without warning.
   */
  public abstract WFStatusPanelQueryPacket getAllCellInfo(String inString1, boolean inBoolean, Integer inInteger1, Integer inInteger2, Integer inInteger3)
    throws RemoteException, AppException;

  public abstract List getApprovalDetail(Integer inInteger1, Integer inInteger2, String inString)
    throws AppException, RemoteException;

  /**
   * Returns a Hashtable, which cannot hold a null key or a null value, because Hashtable.put
   * throws NullPointerException for either. The same holds for every Hashtable this interface
   * returns or accepts.
   */
  public abstract Hashtable getLinePermission(StepInfoCapsule[] inStepInfoCapsuleArray, Integer inInteger, String inString)
    throws AppException, RemoteException;

  /**
   * The last parameter is a boxed Boolean, so it admits TRUE, FALSE and null; a literal true is
   * autoboxed to Boolean.TRUE.
   */
  public abstract List getTransactionHistory(Integer inInteger1, Integer inInteger2, String inString, Boolean inBoolean)
    throws RemoteException, AppException;

  /**
   * The third parameter is a concrete ArrayList, not List. A list from Arrays.asList or List.of
   * does not compile there without copying, for example into new ArrayList(list).
   */
  public abstract String parseSecurityTokens(StepInfoCapsule inStepInfoCapsule, InstanceStepStatusCapsule inInstanceStepStatusCapsule, ArrayList inArrayList)
    throws RemoteException, AppException;

  public abstract void fireWorkflowEngineEvent(EngineEventPseudoCapsule inEngineEventPseudoCapsule)
    throws RemoteException, AppException;

  public abstract void submitWorkflowSource(String inString, Integer inInteger, Timestamp inTimestamp)
    throws RemoteException, AppException;

  public abstract boolean isStepReachedAndReset(Integer inInteger, String inString)
    throws RemoteException, AppException;

  /**
   * Overloaded with a two-Integer form, and the argument count decides which one runs. An int
   * argument is autoboxed, so getExecutionLogForPackage(7) binds to this one-Integer form.
   */
  public abstract String getExecutionLogForPackage(Integer inInteger)
    throws AppException, RemoteException;

  public abstract String getExecutionLogForPackage(Integer inInteger1, Integer inInteger2)
    throws AppException, RemoteException;

  /**
   * Follows the same one- and two-Integer overloading as getExecutionLogForPackage.
   */
  public abstract String getExecutionHistLogForPackage(Integer inInteger)
    throws AppException, RemoteException;

  public abstract String getExecutionHistLogForPackage(Integer inInteger1, Integer inInteger2)
    throws AppException, RemoteException;

  /**
   * Comes in two- and three-Integer forms. getSapTrExecutionLogForPackageLine has the same
   * three-Integer shape under a different name.
   */
  public abstract String getExecutionLogForPackageLine(Integer inInteger1, Integer inInteger2)
    throws AppException, RemoteException;

  public abstract String getExecutionLogForPackageLine(Integer inInteger1, Integer inInteger2, Integer inInteger3)
    throws AppException, RemoteException;

  public abstract String getExecutionLogForRequest(Integer inInteger)
    throws AppException, RemoteException;

  public abstract String getSapTrExecutionLogForPackageLine(Integer inInteger1, Integer inInteger2, Integer inInteger3)
    throws AppException, RemoteException;

  public abstract String getLatestSummaryExecutionForDistribution(Integer inInteger)
    throws AppException, RemoteException;

  public abstract String getExecutionHistLogForDistribution(Integer inInteger)
    throws AppException, RemoteException;

  /**
   * Declares only RemoteException and takes and returns nothing.
   */
  public abstract void test()
    throws RemoteException;

  /**
   * Like test, declares only RemoteException, so callers need not handle AppException here.
   */
  public abstract void log(String inString)
    throws RemoteException;

  public abstract LicenseUsagePacket loadLicenseUsage()
    throws RemoteException, AppException;

  /**
   * Returns the Map interface, so unlike the Hashtable results, its handling of null depends on
   * the map class an implementation picks.
   */
  public abstract Map loadUserUserDataTokenHash()
    throws RemoteException, AppException;

  public abstract DynamicPacket loadUserLicense(String inString)
    throws RemoteException, AppException;

  /**
   * Returns an Integer, the type unLockUsers accepts, and declares LockException. lockPartialUsers
   * returns a DynamicPacket and does not list LockException.
   */
  public abstract Integer lockAllUsers(String inString)
    throws LockException, RemoteException, AppException;

  public abstract DynamicPacket lockPartialUsers(String inString)
    throws RemoteException, AppException;

  public abstract void unLockUsers(Integer inInteger)
    throws RemoteException, AppException;

  /**
   * Takes three Strings with an Integer between the second and third, and the compiler does not
   * check the String positions against each other.
   */
  public abstract void saveUserLicenses(String inString1, String inString2, Integer inInteger, String inString3)
    throws RemoteException, AppException;

  public abstract TablePacket getUserAccessGrants(String inString)
    throws RemoteException, AppException;

  public abstract List loadListFromName(String inString)
    throws RemoteException, AppException;

  public abstract UserRegionalSettingsCapsule getUserRegionalSettings(Integer inInteger)
    throws AppException, RemoteException;

  public abstract EntityReturnPacket saveUserRegionalSettings(UserRegionalSettingsCapsule inUserRegionalSettingsCapsule)
    throws AppException, RemoteException;

  public abstract List getServerSupportedLocales()
    throws AppException, RemoteException;

  public abstract UserProfilesCapsule getUserProfiles(Integer inInteger)
    throws AppException, RemoteException;

  public abstract EntityReturnPacket saveUserProfiles(UserProfilesCapsule inUserProfilesCapsule)
    throws AppException, RemoteException;

  public abstract CodeString[] getPossibleScreens(Integer inInteger)
    throws AppException, RemoteException;

  public abstract ValidationProfilesCapsule getValidationProfiles(Integer inInteger)
    throws AppException, RemoteException;

  /**
   * Returns a plain ReturnPacket, while saveUserRegionalSettings and saveUserProfiles return
   * EntityReturnPacket.
   */
  public abstract ReturnPacket saveValidationProfiles(ValidationProfilesCapsule inValidationProfilesCapsule)
    throws AppException, RemoteException;

  public abstract CodeString[] getValidations()
    throws AppException, RemoteException;

  /**
   * The overload chosen whenever the argument's static type is Integer or int; an int is boxed, so
   * getValidationSQL(42) lands here.
   */
  public abstract String getValidationSQL(Integer inInteger)
    throws AppException, RemoteException;

  public abstract List getEntityHeaders(String inString)
    throws AppException, RemoteException;

  /**
   * Takes an Integer and a String, where getReferenceListForApproval,
   * getReferenceListForExecution, getReferenceListForNotificationTemplate and
   * getReferenceListForInterval take only an Integer.
   */
  public abstract ReferenceListPacket getReferenceList(Integer inInteger, String inString)
    throws AppException, RemoteException;

  /**
   * Returns a DynamicPacket, which is also the type saveEntity takes and returns. The two Integer
   * arguments are positional.
   */
  public abstract DynamicPacket loadEntity(Integer inInteger1, Integer inInteger2)
    throws AppException, RemoteException;

  /**
   * The Integer comes first in saveEntity, deleteEntities and copyEntity alike.
   */
  public abstract DynamicPacket saveEntity(Integer inInteger, DynamicPacket inDynamicPacket)
    throws AppException, RemoteException;

  public abstract void deleteEntities(Integer inInteger, BaseCapsule[] inBaseCapsuleArray)
    throws AppException, RemoteException;

  /**
   * Returns the general BaseCapsule type, so the caller casts to a specific capsule class.
   */
  public abstract BaseCapsule copyEntity(Integer inInteger, BaseCapsule inBaseCapsule)
    throws AppException, RemoteException;

  public abstract CodeString[] getParametersForSpecialCommand(String inString)
    throws RemoteException, AppException;

  /**
   * Takes two booleans in a row after the packet, so swapping them compiles.
   */
  public abstract UserDataReturnPacket saveUserData(UserDataPacket inUserDataPacket, boolean inBoolean1, boolean inBoolean2)
    throws RemoteException, AppException;

  public abstract UserDataPacket loadUserData(UserDataCapsule inUserDataCapsule)
    throws RemoteException, AppException;

  public abstract void deleteUserData(UserDataCapsule[] inUserDataCapsuleArray)
    throws RemoteException, AppException;

  public abstract UserDataCapsule copyUserData(UserDataPacket inUserDataPacket)
    throws RemoteException, AppException;

  public abstract int isThisUserDataInUse(UserDataCapsule inUserDataCapsule)
    throws RemoteException, AppException;

  public abstract boolean hasContextSpecificUserData(Integer inInteger)
    throws RemoteException, AppException;

  public abstract Integer getReportTypeId(String inString)
    throws RemoteException, AppException;

  public abstract String getTokenPrefix(int inInt)
    throws AppException, RemoteException;

  /**
   * Accepts the NotificationTemplateSavePacket type that loadNotificationTemplate returns.
   */
  public abstract NotificationTemplateReturnPacket saveNotificationTemplate(NotificationTemplateSavePacket inNotificationTemplateSavePacket)
    throws RemoteException, AppException;

  public abstract NotificationTemplateSavePacket loadNotificationTemplate(NotificationTemplateCapsule inNotificationTemplateCapsule)
    throws RemoteException, AppException;

  public abstract NotificationTemplateCapsule copyNotificationTemplate(NotificationTemplateCapsule inNotificationTemplateCapsule)
    throws RemoteException, AppException;

  public abstract void deleteNotificationTemplates(NotificationTemplateCapsule[] inNotificationTemplateCapsuleArray)
    throws RemoteException, AppException;

  public abstract ReferenceListPacket getReferenceListForNotificationTemplate(Integer inInteger)
    throws RemoteException, AppException;

  public abstract List getAvailableNotificationIntervalCapsules()
    throws RemoteException, AppException;

  public abstract List getNotificationIntervalCapsules()
    throws RemoteException, AppException;

  public abstract EntityReturnPacket saveNotificationInterval(NotificationIntervalCapsule inNotificationIntervalCapsule)
    throws RemoteException, AppException;

  public abstract void deleteNotificationIntervals(NotificationIntervalCapsule[] inNotificationIntervalCapsuleArray)
    throws RemoteException, AppException;

  public abstract ReferenceListPacket getReferenceListForInterval(Integer inInteger)
    throws RemoteException, AppException;

  /**
   * Has the same parameters as getFullNotificationsForConditionValue but returns a raw List
   * instead of a FullNotificationsPacket. getTaskNotifications and getFullTaskNotifications follow
   * the same pairing for an int.
   */
  public abstract List getNotificationsForConditionValue(String inString, Integer inInteger)
    throws AppException, RemoteException;

  public abstract List getTaskNotifications(int inInt)
    throws AppException, RemoteException;

  public abstract NotificationTypePacket getPacketForNotificationType(Integer inInteger)
    throws RemoteException, AppException;

  public abstract List getNotificationColumnsForID(Integer inInteger)
    throws RemoteException, AppException;

  /**
   * Shares the NotificationQueryPacket result with getFullPacketForNotificationID but adds a
   * boolean after the two Integers.
   */
  public abstract NotificationQueryPacket getPartialPacketForNotificationID(Integer inInteger1, Integer inInteger2, boolean inBoolean)
    throws RemoteException, AppException;

  public abstract NotificationQueryPacket getFullPacketForNotificationID(Integer inInteger1, Integer inInteger2)
    throws RemoteException, AppException;

  public abstract FullNotificationsPacket getFullNotificationsForConditionValue(String inString, Integer inInteger)
    throws RemoteException, AppException;

  public abstract FullNotificationsPacket getFullTaskNotifications(int inInt)
    throws RemoteException, AppException;

  public abstract List preloadCriticalValidations()
    throws AppException, RemoteException;

  public abstract List preloadCriticalDPComponents()
    throws AppException, RemoteException;

  public abstract Hashtable preloadContextComponentIds()
    throws AppException, RemoteException;

  public abstract String loadContextComponentId(String inString)
    throws AppException, RemoteException;

  public abstract String loadContextColumn(String inString)
    throws AppException, RemoteException;

  public abstract Hashtable preloadValidationProfiles()
    throws AppException, RemoteException;

  public abstract boolean doesFileExistOnServer(String inString1, String inString2)
    throws AppException, RemoteException;

  public abstract boolean doesContextSensitiveHelpFileExist(String inString)
    throws AppException, RemoteException;

  /**
   * Takes the general PseudoCapsule type and a primitive int, and returns a String.
   */
  public abstract String envUpdatePassword(PseudoCapsule inPseudoCapsule, int inInt)
    throws AppException, RemoteException;

  /**
   * loadNewEnvRefresh takes nothing and loadExistingEnvRefresh takes an Integer. Both return the
   * EnvRefreshSavePacket type that saveEnvRefresh accepts.
   */
  public abstract EnvRefreshSavePacket loadNewEnvRefresh()
    throws AppException, RemoteException;

  public abstract EnvRefreshSavePacket loadExistingEnvRefresh(Integer inInteger)
    throws AppException, RemoteException;

  public abstract void deleteEnvRefreshes(LockableCapsule[] inLockableCapsuleArray)
    throws AppException, RemoteException;

  public abstract EnvRefreshCapsule copyEnvRefresh(EnvRefreshCapsule inEnvRefreshCapsule)
    throws AppException, RemoteException;

  public abstract EnvRefreshReturnPacket saveEnvRefresh(EnvRefreshSavePacket inEnvRefreshSavePacket)
    throws AppException, RemoteException;

  /**
   * calculateLines and updateLines take only the capsule, while addLines, excludeLines and
   * includeLines add a String. All five return EnvRefreshSavePacket.
   */
  public abstract EnvRefreshSavePacket calculateLines(EnvRefreshCapsule inEnvRefreshCapsule)
    throws AppException, RemoteException;

  public abstract EnvRefreshSavePacket addLines(EnvRefreshCapsule inEnvRefreshCapsule, String inString)
    throws AppException, RemoteException;

  public abstract EnvRefreshSavePacket excludeLines(EnvRefreshCapsule inEnvRefreshCapsule, String inString)
    throws AppException, RemoteException;

  public abstract EnvRefreshSavePacket includeLines(EnvRefreshCapsule inEnvRefreshCapsule, String inString)
    throws AppException, RemoteException;

  public abstract String loadLineDetail(Integer inInteger)
    throws AppException, RemoteException;

  public abstract EnvRefreshSavePacket updateLines(EnvRefreshCapsule inEnvRefreshCapsule)
    throws AppException, RemoteException;

  /**
   * cancelEnvRefreshes and closeEnvRefreshes take and return raw Lists, so no element type is
   * fixed on either side.
   */
  public abstract List cancelEnvRefreshes(List inList)
    throws AppException, RemoteException;

  public abstract List closeEnvRefreshes(List inList)
    throws AppException, RemoteException;

  public abstract String loadWorkflowName(Integer inInteger)
    throws AppException, RemoteException;

  /**
   * Takes three Integers in a row, all fixed only by position.
   */
  public abstract boolean hasValidReference(Integer inInteger1, Integer inInteger2, Integer inInteger3)
    throws AppException, RemoteException;

  /**
   * Returns Serializable, so whatever comes back must implement java.io.Serializable. The
   * Properties argument extends Hashtable and so cannot hold null keys or values.
   */
  public abstract Serializable runExtension(String inString, Properties inProperties)
    throws AppException, RemoteException;

  public abstract void feedBackToOriginalPKGLs(List inList, Integer inInteger, CodeString inCodeString)
    throws AppException, RemoteException;

  public abstract void cancelDistributions(List inList, Integer inInteger)
    throws AppException, RemoteException;

  public abstract List getAllReleasePKGLs(String inString)
    throws AppException, RemoteException;

  public abstract List getAllDistributionPKGLs(String inString)
    throws AppException, RemoteException;

  public abstract List getReleasePKGsWithoutLines(String inString)
    throws AppException, RemoteException;

  public abstract List loadRmPKGs(Integer inInteger)
    throws AppException, RemoteException;

  public abstract List loadRmRequests(Integer inInteger)
    throws AppException, RemoteException;

  /**
   * Takes two Integers and returns an Integer; the two arguments share a type and are fixed only
   * by position.
   */
  public abstract Integer addOneTimeKey(Integer inInteger1, Integer inInteger2)
    throws AppException, RemoteException;

  public abstract void fireActionEvent(DistPkgActionPacket inDistPkgActionPacket)
    throws AppException, RemoteException;

  /**
   * The extra Integer distinguishes it from fireWorkflowEngineEvent, which takes the same
   * EngineEventPseudoCapsule type alone.
   */
  public abstract void fireDistWorkflowEngineEvent(EngineEventPseudoCapsule inEngineEventPseudoCapsule, Integer inInteger)
    throws AppException, RemoteException;

  /**
   * Takes an Integer array, whose elements may be null at the language level, unlike those of an
   * int array.
   */
  public abstract void closeDistribution(Integer[] inIntegerArray)
    throws AppException, RemoteException;

  /**
   * The Hashtable argument cannot contain null keys or values, since Hashtable rejects them when
   * it is filled.
   */
  public abstract void saveDistPkgEnableFlags(Hashtable inHashtable)
    throws AppException, RemoteException;

  /**
   * Returns void. Nothing in the interface links this call to unlockCapsule, which takes the same
   * LockableCapsule type.
   */
  public abstract void lockCapsule(LockableCapsule inLockableCapsule)
    throws AppException, RemoteException;

  public abstract void unlockCapsule(LockableCapsule inLockableCapsule)
    throws AppException, RemoteException;

  public abstract void saveUserSession(UserSessionCapsule inUserSessionCapsule)
    throws AppException, RemoteException;

  public abstract CmdValidationReturnPacket getCmdValidationReturnPacket(Integer inInteger)
    throws RemoteException, AppException;

  /**
   * getValidationFromName and getValidationFromComponentName share the UserInfoPacket and String
   * parameters and the Validation result, so only the name picks between them.
   */
  public abstract Validation getValidationFromName(UserInfoPacket inUserInfoPacket, String inString)
    throws AppException, RemoteException;

  public abstract Validation getValidationFromComponentName(UserInfoPacket inUserInfoPacket, String inString)
    throws AppException, RemoteException;

  /**
   * Overloaded with a form that adds a trailing boolean. The argument count selects the overload,
   * and both return a raw List.
   */
  public abstract List getValidationListFromID(UserInfoPacket inUserInfoPacket, int inInt)
    throws AppException, RemoteException;

  public abstract List getValidationListFromID(UserInfoPacket inUserInfoPacket, int inInt, boolean inBoolean)
    throws AppException, RemoteException;

  public abstract PanelContainer getRequestHeader(UserInfoPacket inUserInfoPacket, String inString)
    throws AppException, RemoteException;

  public abstract Hashtable getRequestHeaderValues(UserInfoPacket inUserInfoPacket, String inString)
    throws AppException, RemoteException;

  public abstract List getValidationListFromComponentName(UserInfoPacket inUserInfoPacket, String inString)
    throws AppException, RemoteException;

  /**
   * Returns Object for two Strings and a QueryResultConstructor, while runPSQuery returns a raw
   * List for one String and the same constructor type.
   */
  public abstract Object runSingularPSQuery(String inString1, String inString2, QueryResultConstructor inQueryResultConstructor)
    throws RemoteException, AppException;

  public abstract List runPSQuery(String inString, QueryResultConstructor inQueryResultConstructor)
    throws RemoteException, AppException;

  /**
   * Declares AuthenticationException, as does startMigratorImport; they are the only two methods
   * here that list it.
   */
  public abstract RemoteExtractTransaction startMigratorExtract()
    throws RemoteException, AuthenticationException, AppException;

  public abstract RemoteImportTransaction startMigratorImport()
    throws RemoteException, AuthenticationException, AppException;

  /**
   * Takes an AccessKey along with its boolean, while getRecentReportTypeList takes the boolean
   * alone.
   */
  public abstract List getReportTypeList(boolean inBoolean, AccessKey inAccessKey)
    throws RemoteException, AppException;

  public abstract List getRecentReportTypeList(boolean inBoolean)
    throws RemoteException, AppException;

  public abstract ReportTypeExpressCapsule reportCheckSecurity(String inString, AccessKey inAccessKey, int inInt)
    throws RemoteException, AppException;

  public abstract Hashtable processResults(RuleSQLPacket inRuleSQLPacket)
    throws RemoteException, AppException;

  public abstract RulesContextPacket loadRules(String inString1, String inString2, boolean inBoolean)
    throws RemoteException, AppException;

  public abstract List loadEntitySecurity(int inInt1, int inInt2)
    throws RemoteException, AppException;

  public abstract void overridePendingReferences(Integer inInteger, LockableCapsule inLockableCapsule, String inString)
    throws RemoteException, AppException;

  public abstract FieldFilterPacket getFieldFilters(Integer inInteger)
    throws RemoteException, AppException;

  public abstract Hashtable getFieldFilterValidationIDs()
    throws RemoteException, AppException;

  public abstract Hashtable getFieldFilterComponents()
    throws RemoteException, AppException;

  public abstract boolean isFieldFilterValidation(Integer inInteger)
    throws RemoteException, AppException;

  public abstract List hasExternalProjectTask(String[] inStringArray)
    throws RemoteException, AppException;

  /**
   * Returns the RequestSearchColumnsCapsule type that saveRequestSearchColumns accepts, and that
   * save gives back an Integer.
   */
  public abstract RequestSearchColumnsCapsule loadRequestSearchColumns(Integer inInteger1, Integer inInteger2)
    throws RemoteException, AppException;

  public abstract Integer saveRequestSearchColumns(RequestSearchColumnsCapsule inRequestSearchColumnsCapsule)
    throws RemoteException, AppException;

  public abstract void saveResultColumnCapsules(List inList)
    throws RemoteException, AppException;

  public abstract List loadResultColumns(Integer inInteger, String inString)
    throws RemoteException, AppException;

  public abstract SavedSearchCapsule loadSavedSearch(Integer inInteger)
    throws RemoteException, AppException;

  public abstract List loadSavedSearches(Integer inInteger1, Integer inInteger2)
    throws RemoteException, AppException;

  public abstract List loadSavedSearchFilters(Integer inInteger)
    throws RemoteException, AppException;

  public abstract List loadSearchCategories(Integer inInteger)
    throws RemoteException, AppException;

  /**
   * saveSearchCategoryCapsule and saveSavedSearch return a primitive int, while
   * saveRequestSearchColumns returns a boxed Integer that can be null.
   */
  public abstract int saveSearchCategoryCapsule(SearchCategoryCapsule inSearchCategoryCapsule)
    throws RemoteException, AppException;

  public abstract int saveSavedSearch(SavedSearchCapsule inSavedSearchCapsule)
    throws RemoteException, AppException;

  public abstract void saveSearchFilterCapsules(List inList)
    throws RemoteException, AppException;

  public abstract Integer getNoCategorySearchCategoryId(Integer inInteger)
    throws RemoteException, AppException;

  /**
   * Takes a String followed by two Integers; the two Integers are fixed only by position.
   */
  public abstract Integer getSavedSearchIdByName(String inString, Integer inInteger1, Integer inInteger2)
    throws RemoteException, AppException;

  /**
   * Returns a String rather than a boolean, despite the Flag in its name.
   */
  public abstract String getReleaseIsRequiredFlag(Integer inInteger)
    throws RemoteException, AppException;

  public abstract DistPkgStatusPanelQueryPacket loadData(DistPkgStatusQueryInfoPacket inDistPkgStatusQueryInfoPacket)
    throws AppException, RemoteException;

  public abstract List getRunGroups(Integer inInteger)
    throws AppException, RemoteException;

  public abstract List getPackageLineIDs(Integer inInteger)
    throws AppException, RemoteException;

  /**
   * Four fire methods share this one parameter type, FieldSecurityPreparseServerEventProvider, and
   * a void result, so only the method name selects among them.
   */
  public abstract void fireRTFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider inFieldSecurityPreparseServerEventProvider)
    throws RemoteException, AppException;

  public abstract void fireRHTFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider inFieldSecurityPreparseServerEventProvider)
    throws RemoteException, AppException;

  public abstract void fireUDFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider inFieldSecurityPreparseServerEventProvider)
    throws RemoteException, AppException;

  public abstract void fireContactFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider inFieldSecurityPreparseServerEventProvider)
    throws RemoteException, AppException;

  /**
   * Returns a boxed Float. A float keeps about seven significant decimal digits; a value near
   * 1234567.8 is held only in steps of 0.125, since floats between 1048576 and 2097152 are spaced
   * 2 to the power minus 3 apart.
   */
  public abstract Float getSumOfActualEffortsFromRequests(String inString)
    throws AppException, RemoteException;

  /**
   * Returns a concrete ArrayList rather than the List interface used elsewhere.
   */
  public abstract ArrayList loadTableEntries(String inString1, String inString2)
    throws AppException, RemoteException;

  public abstract ParameterSetContext loadTableColumnDefinitions(Integer inInteger)
    throws AppException, RemoteException;

  public abstract ValidationTCPacket loadValidationTCPacket(Integer inInteger)
    throws AppException, RemoteException;

  public abstract CodeString[] getPeriodicBreakdownTimeRangeDefaults()
    throws RemoteException, AppException;

  public abstract Integer getCurrentPeriodSeq(Integer inInteger)
    throws RemoteException, AppException;

  public abstract CodeString[] getResourceExceptionTimeRangeDefaults()
    throws RemoteException, AppException;

  /**
   * getRelativeTimeRange, getAbsoluteTimeRange, loadPeriods and isValidTimeRange all take two ints
   * in the same positions, so arguments swapped at a call site still compile.
   */
  public abstract List getRelativeTimeRange(int inInt1, int inInt2)
    throws RemoteException, AppException;

  public abstract List getAbsoluteTimeRange(int inInt1, int inInt2)
    throws RemoteException, AppException;

  public abstract CodeString[] getYearlyPeriodicBreakdownTimeRangeDefaults()
    throws RemoteException, AppException;

  public abstract List loadPeriods(int inInt1, int inInt2)
    throws RemoteException, AppException;

  /**
   * Takes two Integers, which may be null at the language level, then two ints, which may not.
   * getMonthsInRange returns the same PeriodGroupPairPacket type from just two ints.
   */
  public abstract PeriodGroupPairPacket loadPeriodGroupPairs(Integer inInteger1, Integer inInteger2, int inInt1, int inInt2)
    throws RemoteException, AppException;

  public abstract boolean isValidTimeRange(int inInt1, int inInt2)
    throws RemoteException, AppException;

  public abstract Map getFieldGroupMap()
    throws AppException, RemoteException;

  public abstract List getHeaderTypeFieldGroups(Integer inInteger)
    throws AppException, RemoteException;

  /**
   * Returns void, so the result is carried only by a normal return versus a thrown exception.
   */
  public abstract void checkUserAccess(String inString1, String inString2)
    throws AppException, RemoteException;

  public abstract void loadProgramCosts(String inString1, Program inProgram, boolean inBoolean)
    throws AppException, RemoteException;

  public abstract boolean isSystemCostCapEnabled()
    throws AppException, RemoteException;

  public abstract SecuredFieldsPacket loadUserUDFieldSecurity()
    throws AppException, RemoteException;

  public abstract String getCharSetEncoding()
    throws AppException, RemoteException;

  /**
   * The second parameter is Object, so any reference compiles there; the boolean result is the
   * only value that comes back.
   */
  public abstract boolean setLayoutPreviewPacket(String inString, Object inObject)
    throws AppException, RemoteException;

  /**
   * Takes three Strings and a SearchFieldPacket, with the packet in the third position; the
   * compiler does not check the String positions against each other.
   */
  public abstract SearchClausePacket buildSearchClause(String inString1, String inString2, SearchFieldPacket inSearchFieldPacket, String inString3)
    throws AppException, RemoteException;

  public abstract ScoringKeyPacket loadScoringKeys()
    throws RemoteException, AppException;

  /**
   * Takes two raw Lists side by side, so swapping them compiles and no element type is checked.
   */
  public abstract void saveScoringKeys(List inList1, List inList2)
    throws RemoteException, AppException;

  public abstract void updateScoringKeyInfo()
    throws RemoteException, AppException;

  /**
   * Returns the PFMConfigCapsule type that updatePFMConfiguration accepts after its String
   * argument.
   */
  public abstract PFMConfigCapsule loadPFMConfiguration()
    throws RemoteException, AppException;

  public abstract void deleteScenarioComparison(Integer inInteger)
    throws AppException, RemoteException;

  /**
   * saveScenarioComparison and copyScenarioComparison have identical parameter lists and both
   * return void, so only the name decides which runs.
   */
  public abstract void saveScenarioComparison(ScenarioComparisonPacket inScenarioComparisonPacket, ScenarioContentSavePacket inScenarioContentSavePacket)
    throws AppException, RemoteException;

  public abstract void copyScenarioComparison(ScenarioComparisonPacket inScenarioComparisonPacket, ScenarioContentSavePacket inScenarioContentSavePacket)
    throws AppException, RemoteException;

  /**
   * The second parameter is a concrete ArrayList, so a plain List must be copied into one before
   * the call.
   */
  public abstract List listScenarioComparison(String inString1, ArrayList inArrayList, boolean inBoolean)
    throws AppException, RemoteException;

  /**
   * Returns a Timestamp, not a boolean, despite the is prefix.
   */
  public abstract Timestamp isScenCompStale(Integer inInteger)
    throws AppException, RemoteException;

  public abstract List getScenarios(Integer inInteger)
    throws AppException, RemoteException;

  public abstract List loadScenCompAccess(Integer inInteger)
    throws AppException, RemoteException;

  public abstract void saveScenCompAccess(List inList)
    throws AppException, RemoteException;

  public abstract List getNewUserAccess(String[] inStringArray)
    throws AppException, RemoteException;

  public abstract boolean isUserInScenCompAccess(int inInt)
    throws AppException, RemoteException;

  public abstract boolean isValidScenarioComparison(int inInt)
    throws AppException, RemoteException;

  public abstract boolean isValidScenario(int inInt1, int inInt2)
    throws AppException, RemoteException;

  public abstract Integer getLastVisitedScenComp()
    throws RemoteException, AppException;

  public abstract void updatePFMConfiguration(String inString, PFMConfigCapsule inPFMConfigCapsule)
    throws RemoteException, AppException;

  public abstract ScenarioComparisonPacket loadScenarioComparison(Integer inInteger, boolean inBoolean)
    throws AppException, RemoteException;

  /**
   * Overloaded with a form that adds two String arrays. Arity picks the overload, and a call with
   * the single Integer binds here.
   */
  public abstract ScenarioContentPacket getScenarioContent(Integer inInteger)
    throws RemoteException, AppException;

  public abstract boolean hasScenarioContent(int inInt)
    throws AppException, RemoteException;

  /**
   * Takes two ints and returns a boxed Integer, so unboxing a null result throws
   * NullPointerException.
   */
  public abstract Integer getPlanPeriodOffset(int inInt1, int inInt2)
    throws AppException, RemoteException;

  public abstract String getScenarioContentName(int inInt)
    throws AppException, RemoteException;

  public abstract void updateScenarioName(ScenarioComparisonCapsule inScenarioComparisonCapsule, ScenarioCapsule inScenarioCapsule)
    throws AppException, RemoteException;

  public abstract boolean scenCompHasContent(Integer inInteger)
    throws AppException, RemoteException;

  /**
   * Each retrieve method named for graph info takes a HashMapParameterPacket and returns a
   * GraphDataPacket; retrieveBudgetByCategoryGraphInfo alone adds a String.
   */
  public abstract GraphDataPacket retrieveCostBenefitGraphInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  /**
   * The drill-down methods return the general BasePacket, except
   * retrieveResourceByCategoryDrillDownInfo, which returns RscByCategoryDrillDownPacket. Callers
   * of the BasePacket forms cast to a subclass to use its members.
   */
  public abstract BasePacket retrieveCostBenefitDrillDownInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  public abstract GraphDataPacket retrieveTotalResourceGraphInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws AppException, RemoteException;

  public abstract BasePacket retrieveTotalResourceDrillDownInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  public abstract GraphDataPacket retrieveTotalBudgetGraphInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws AppException, RemoteException;

  public abstract BasePacket retrieveTotalBudgetDrillDownInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  public abstract RscByCategoryDrillDownPacket retrieveResourceByCategoryDrillDownInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  public abstract GraphDataPacket retrieveResourceByCategoryGraphInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  public abstract GraphDataPacket retrievePortfolioComparisonGraphInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  public abstract BasePacket retrievePortfolioComparisonDrillDownInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  public abstract ScenarioContentPacket getScenarioContent(Integer inInteger, String[] inStringArray1, String[] inStringArray2)
    throws RemoteException, AppException;

  public abstract GraphDataPacket retrievePortfolioMapGraphInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  public abstract GraphDataPacket retrieveBudgetByCategoryGraphInfo(HashMapParameterPacket inHashMapParameterPacket, String inString)
    throws RemoteException, AppException;

  public abstract BasePacket retrieveBudgetByCategoryDrillDownInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  public abstract GraphDataPacket retrieveBudgetSummaryGraphInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  public abstract BasePacket retrieveBudgetSummaryDrillDownInfo(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  /**
   * Returns a ScenarioComparisonPacket, the same type loadScenarioComparison returns and
   * saveScenarioComparison takes first.
   */
  public abstract ScenarioComparisonPacket saveNewScenarioComparison(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  /**
   * Maps an int to an int, while getPFMEntityTypeName maps the same kind of int to a String.
   */
  public abstract int getPFMEntityType(int inInt)
    throws RemoteException, AppException;

  public abstract String getPFMEntityTypeName(int inInt)
    throws RemoteException, AppException;

  public abstract boolean isBudgetInUse(int inInt)
    throws RemoteException, AppException;

  public abstract boolean isBenefitInUse(int inInt)
    throws RemoteException, AppException;

  /**
   * Takes four Integers in a row, all fixed only by position. The BigDecimal result is compared by
   * value with compareTo, because equals also compares scale: 2.0 and 2.00 are unequal under
   * equals, but compareTo returns 0.
   */
  public abstract BigDecimal getScenarioNPVForRequest(Integer inInteger1, Integer inInteger2, Integer inInteger3, Integer inInteger4)
    throws RemoteException, AppException;

  public abstract void updateScenarioContentFromGantt(ScenarioComparisonCapsule inScenarioComparisonCapsule, ScenarioContentCapsule inScenarioContentCapsule)
    throws RemoteException, AppException;

  /**
   * Returns the same QueryResult type that search returns.
   */
  public abstract QueryResult loadScenarioTimeline(Integer inInteger, String inString1, String inString2)
    throws RemoteException, AppException;

  public abstract boolean doesProjectHasActuals(Integer inInteger)
    throws RemoteException, AppException;

  public abstract boolean doesProposalHasActuals(Integer inInteger)
    throws RemoteException, AppException;

  /**
   * Shares its parameter and result types with retrievePFMSkillRequirement.
   */
  public abstract PFMSkillAnalysisPacket retrievePFMSkillAvailability(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  public abstract PFMSkillAnalysisPacket retrievePFMSkillRequirement(HashMapParameterPacket inHashMapParameterPacket)
    throws RemoteException, AppException;

  /**
   * Takes no arguments and returns an ElGamalPrivateKey from com.solbevex.sc.security.
   */
  public abstract ElGamalPrivateKey getPrivateKey()
    throws RemoteException, AppException;

  /**
   * Declares plain Exception instead of RemoteException and AppException, so a caller must catch
   * or declare Exception. A catch of Exception at the call site also catches any RuntimeException.
   * Its three String arguments are positional only.
   */
  public abstract void authenticateWorkflowStep(String inString1, String inString2, String inString3)
    throws Exception;

  public abstract boolean isUserIdPropertyUnique(DataBeanDescriptor inDataBeanDescriptor, String inString)
    throws RemoteException, AppException;

  public abstract List loadValidDBTimeZones()
    throws RemoteException, AppException;

  /**
   * Takes two ints and returns the same PeriodGroupPairPacket type as loadPeriodGroupPairs.
   */
  public abstract PeriodGroupPairPacket getMonthsInRange(int inInt1, int inInt2)
    throws RemoteException, AppException;
}
