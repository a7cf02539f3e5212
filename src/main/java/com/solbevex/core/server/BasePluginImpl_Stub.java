/*
 * Packs each RemoteBasePlugin call into an Object array and hands it, together with a signature
 * string, to the inherited invoke. Int and boolean arguments are boxed on the way in. The Object
 * that invoke returns is cast to the declared return type, or unboxed for int and boolean results.
 * In every signature, L...; spells a class, [ marks an array, I, Z and V stand for int, boolean
 * and void, and &n; repeats the type at zero-based parameter position n. Failures follow one rule
 * throughout: declared checked types are rethrown unchanged, RuntimeExceptions pass through, and
 * any other Throwable, Errors included, becomes an UnexpectedException with the original as cause.
 * The stub keeps no per-call state and enforces no order between related calls such as lockCapsule
 * and unlockCapsule or getFtpSession and releaseFtpSession.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.ExecutionContextCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.FieldFilterPacket;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.crt.capsule.ContactCapsule;
import com.solbevex.crt.capsule.RequestSearchColumnsCapsule;
import com.solbevex.crt.capsule.RequestStatusCapsule;
import com.solbevex.env.capsule.EnvRefreshCapsule;
import com.solbevex.env.packet.EnvRefreshSavePacket;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.mig.server.RemoteImportTransaction;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.capsule.ScenarioContentCapsule;
import com.solbevex.pfm.packet.ScenarioComparisonPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.NotificationTemplateReturnPacket;
import com.solbevex.sc.packet.NotificationTemplateSavePacket;
import com.solbevex.wf.capsule.ExecutionCapsule;
import java.util.List;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.capsule.UserSessionCapsule;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.packet.PKGCopyPacket;
import com.solbevex.env.util.EnvGroupAppTabRootNode;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.crt.packet.RequestHeaderInfoPacket;
import com.solbevex.crt.packet.RequestHeaderInfoReturnPacket;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.env.packet.EnvAppCodeConfigPacket;
import com.solbevex.sc.packet.UserDataPacket;
import java.sql.Timestamp;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.ValidationProfilesCapsule;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QueryReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.packet.EnvironmentPacket;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.packet.ExecutionReturnPacket;
import com.solbevex.wf.packet.ExecutionSavePacket;
import com.solbevex.wf.packet.GraphicalViewPacket;
import java.util.ArrayList;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.FtpSessionPacket;
import com.solbevex.core.packet.FtpSessionReturnPacket;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.packet.EnvReturnPacket;
import com.solbevex.pfm.packet.PFMSkillAnalysisPacket;
import com.solbevex.rpt.capsule.ReportTypeExpressCapsule;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.packet.ApprovalSavePacket;
import java.util.Hashtable;
import com.solbevex.core.capsule.SavedSearchCapsule;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.FullNotificationsPacket;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.capsule.NotificationIntervalCapsule;
import com.solbevex.wf.packet.DistPkgActionPacket;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.capsule.SearchCategoryCapsule;
import com.solbevex.core.packet.CLRefTypesPacket;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.dlv.packet.ObjectTypeSavePacket;
import com.solbevex.pfm.packet.RscByCategoryDrillDownPacket;
import com.solbevex.pmo.bean.Program;
import com.solbevex.sc.packet.UserDataReturnPacket;
import com.solbevex.sc.packet.ValidationTCPacket;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.web.bean.FileDirChooserValuesBean;
import com.solbevex.env.packet.EnvCheckPacket;
import com.solbevex.sc.packet.LicenseUsagePacket;
import com.solbevex.wf.capsule.VerifyExecutionPseudoCapsule;
import com.solbevex.wf.packet.ApprovalReturnPacket;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;
import java.io.Serializable;
import java.util.Properties;
import com.solbevex.core.packet.CLRefRelationshipsPacket;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.pfm.packet.ScenarioContentSavePacket;
import com.solbevex.sc.security.ElGamalPrivateKey;

// Remote stub that forwards each call made on RemoteBasePlugin to the server through invoke.
public class BasePluginImpl_Stub extends RemoteStub implements RemoteBasePlugin
{

    /**
     * Fixes the serialization version at 1, so Java serialization does not compute an id from the
     * class shape. Without it, adding or removing any of the many methods below would change the
     * id, and instances written before the change could not be read after it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Takes no parameters, so invoke receives an empty array. The trailing
     * [Lcom.solbevex.core.util.CodeString; in the signature marks an array result. The cast on the
     * next line accepts only a CodeString array or null; anything else raises a ClassCastException
     * inside the try.
     */
    public CodeString[] getPeriodicBreakdownTimeRangeDefaults() throws RemoteException, AppException
    {
        try
        {
            return (CodeString[]) invoke("getPeriodicBreakdownTimeRangeDefaults()[Lcom.solbevex.core.util.CodeString;",
                                         new Object[0]);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            // Reached by any throwable that is neither RemoteException nor AppException. A
            // RuntimeException, including a ClassCastException from the cast above, is rethrown as
            // is. An Error or an undeclared checked exception is wrapped in UnexpectedException
            // with its message and the original as cause, so callers see only the declared checked
            // types or unchecked ones.
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * The Integer argument fills slot 0 exactly as passed, null included; the stub performs no
     * check of its own. The result is cast to java.util.List, the same List named at the end of
     * the signature, so a reply of another type fails the cast instead of reaching the caller.
     */
    public List getPackageLineIDs(Integer packageId) throws AppException, RemoteException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = packageId;
            return (java.util.List) invoke("getPackageLineIDs(Ljava.lang.Integer;)Ljava.util.List;", args);
        }
        catch (AppException appexception)
        {
            // AppException is caught before RemoteException here, but after it in the method
            // above. Both orders appear throughout this class, and the compiler rejects a catch
            // clause already covered by an earlier one. So neither type extends the other, and the
            // order never changes which clause runs.
            throw appexception;
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * The capsule goes into slot 0 unexamined, and the EntityReturnPacket from invoke is returned
     * as is. The stub reads nothing from either object, so it applies no validation of its own to
     * the capsule or the reply.
     */
    public EntityReturnPacket saveRequestStatus(RequestStatusCapsule requestStatusCapsule)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = requestStatusCapsule;
            return (EntityReturnPacket) invoke("saveRequestStatus(Lcom.solbevex.crt.capsule.RequestStatusCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;",
                                               args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * The signature (Ljava.lang.Integer;&0;)&0; uses back-references: &0; repeats the type at
     * parameter position 0. It therefore reads as two Integer parameters and an Integer result,
     * matching userId, capsuleId and the declared return type.
     */
    public Integer addOneTimeKey(Integer userId, Integer capsuleId) throws AppException, RemoteException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = userId;
            args[1] = capsuleId;
            return (Integer) invoke("addOneTimeKey(Ljava.lang.Integer;&0;)&0;", args);
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Slot 0 takes the capsule and slot 1 the string s, the same order as the parameter types in
     * the signature. Swapping the two assignments would pair each value with the other's declared
     * type.
     */
    public EnvRefreshSavePacket includeLines(EnvRefreshCapsule envRefreshCapsule, String s)
            throws AppException, RemoteException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = envRefreshCapsule;
            args[1] = s;
            return (EnvRefreshSavePacket) invoke("includeLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;Ljava.lang.String;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;",
                                                 args);
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Void call: the signature ends in V and whatever invoke returns is discarded. The only
     * outcomes a caller can observe are a normal return or one of the exceptions rethrown below.
     */
    public void validateRelationship(LogonPacket logonPacket, List list) throws AppException, RemoteException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = logonPacket;
            args[1] = list;
            invoke("validateRelationship(Lcom.solbevex.core.packet.LogonPacket;Ljava.util.List;)V", args);
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Here &1; points at parameter position 1, Ljava.lang.String;, so the signature declares a
     * String result, which is what the cast expects. A non-String reply raises ClassCastException,
     * which leaves through the RuntimeException branch.
     */
    public String resolveToken(ExecutionContextCapsule executioncontextcapsule, String s)
            throws AppException, RemoteException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = executioncontextcapsule;
            args[1] = s;
            return (String) invoke("resolveToken(Lcom.solbevex.core.capsule.ExecutionContextCapsule;Ljava.lang.String;)&1;",
                                   args);
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Sends a single HashMapParameterPacket and casts the answer to GraphDataPacket. The same
     * parameter type feeds the other retrieve...GraphInfo and retrieve...DrillDownInfo methods in
     * this class; the method name inside each signature is all that separates them.
     */
    public GraphDataPacket retrieveBudgetSummaryGraphInfo(HashMapParameterPacket hashMapParameterPacket)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = hashMapParameterPacket;
            return (GraphDataPacket) invoke("retrieveBudgetSummaryGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;",
                                            args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    public int isThisUserDataInUse(UserDataCapsule userDataCapsule) throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = userDataCapsule;
            return ((Integer) invoke("isThisUserDataInUse(Lcom.solbevex.sc.capsule.UserDataCapsule;)I", args)).intValue();
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * obj is declared Object and the signature spells Ljava.lang.Object;, so any value, null
     * included, is accepted without a type check. The Z result is unboxed through Boolean, so a
     * null or non-Boolean reply surfaces as NullPointerException or ClassCastException.
     */
    public boolean setLayoutPreviewPacket(String s, Object obj) throws AppException, RemoteException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = s;
            args[1] = obj;
            return ((Boolean) invoke("setLayoutPreviewPacket(Ljava.lang.String;Ljava.lang.Object;)Z", args)).booleanValue();
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Takes nothing and returns the List from invoke without copying or inspecting it. An empty or
     * null list reaches the caller exactly as received.
     */
    public List loadValidDBTimeZones() throws RemoteException, AppException
    {
        try
        {
            return (java.util.List) invoke("loadValidDBTimeZones()Ljava.util.List;", new Object[0]);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Void call with one LockableCapsule. The stub keeps no record of what was locked.
     * unlockCapsule further down is an independent call with the same parameter type, and pairing
     * the two is left entirely to the caller.
     */
    public void lockCapsule(LockableCapsule lockablecapsule) throws AppException, RemoteException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = lockablecapsule;
            invoke("lockCapsule(Lcom.solbevex.core.capsule.LockableCapsule;)V", args);
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Same shape as saveRequestStatus: one capsule in, the EntityReturnPacket from invoke out,
     * with RemoteException checked before AppException. No field of the capsule is read before it
     * is placed in slot 0.
     */
    public EntityReturnPacket saveContactCapsule(ContactCapsule contactcapsule)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = contactcapsule;
            return (EntityReturnPacket) invoke("saveContactCapsule(Lcom.solbevex.crt.capsule.ContactCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;",
                                               args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Two capsule arguments in declaration order: slot 0 the ScenarioComparisonCapsule, slot 1 the
     * ScenarioContentCapsule. The void result leaves exceptions as the only failure signal a
     * caller receives.
     */
    public void updateScenarioContentFromGantt(ScenarioComparisonCapsule scenariocomparisoncapsule, ScenarioContentCapsule scenarioContentCapsule)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = scenariocomparisoncapsule;
            args[1] = scenarioContentCapsule;
            invoke("updateScenarioContentFromGantt(Lcom.solbevex.pfm.capsule.ScenarioComparisonCapsule;Lcom.solbevex.pfm.capsule.ScenarioContentCapsule;)V",
                   args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * The HashMapParameterPacket goes out alone and the reply is cast to ScenarioComparisonPacket.
     * loadScenarioComparison returns this same packet type, and saveScenarioComparison and
     * copyScenarioComparison take it as their first argument.
     */
    public ScenarioComparisonPacket saveNewScenarioComparison(HashMapParameterPacket hashMapParameterPacket)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = hashMapParameterPacket;
            return (ScenarioComparisonPacket) invoke("saveNewScenarioComparison(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.pfm.packet.ScenarioComparisonPacket;",
                                                     args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Passes the save packet in slot 0 and casts the reply to NotificationTemplateReturnPacket.
     * loadNotificationTemplate further down returns the save packet type this method accepts, so
     * the two can be chained by a caller.
     */
    public NotificationTemplateReturnPacket saveNotificationTemplate(NotificationTemplateSavePacket notificationTemplateSavePacket)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = notificationTemplateSavePacket;
            return (NotificationTemplateReturnPacket) invoke("saveNotificationTemplate(Lcom.solbevex.sc.packet.NotificationTemplateSavePacket;)Lcom.solbevex.sc.packet.NotificationTemplateReturnPacket;",
                                                             args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Declares only RemoteException, so there is no AppException clause here. An AppException
     * raised by invoke would reach the Throwable clause and, unless it is a RuntimeException, be
     * wrapped in UnexpectedException.
     */
    public void test() throws RemoteException
    {
        try
        {
            invoke("test()V", new Object[0]);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * The return type &1; points at parameter position 1, so the signature declares a BaseCapsule
     * result, the same declared type as newentity. entityOpid fills slot 0 and newentity slot 1;
     * callers needing a subclass must cast the result again.
     */
    public BaseCapsule copyEntity(Integer entityOpid, BaseCapsule newentity)
            throws AppException, RemoteException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = entityOpid;
            args[1] = newentity;
            return (BaseCapsule) invoke("copyEntity(Ljava.lang.Integer;Lcom.solbevex.core.capsule.BaseCapsule;)&1;", args);
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * A single Integer id in, FieldFilterPacket out. isFieldFilterValidation,
     * getFieldFilterValidationIDs and getFieldFilterComponents further down are separate calls
     * with their own signatures and result types.
     */
    public FieldFilterPacket getFieldFilters(Integer id)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = id;
            return (FieldFilterPacket) invoke("getFieldFilters(Ljava.lang.Integer;)Lcom.solbevex.core.packet.FieldFilterPacket;",
                                              args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Both int periods are boxed with new Integer because the argument array holds only objects;
     * II in the signature records that the declared parameters are primitive. With startPeriod 3
     * and endPeriod 7 the array is {Integer 3, Integer 7}. getRelativeTimeRange near the end has
     * the identical shape.
     */
    public java.util.List getAbsoluteTimeRange(int startPeriod, int endPeriod)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = new Integer(startPeriod);
            args[1] = new Integer(endPeriod);
            return (java.util.List) invoke("getAbsoluteTimeRange(II)Ljava.util.List;", args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * The signature (Ljava.lang.Integer;&0;) means two Integer parameters: id takes slot 0 and
     * associationType slot 1. Either may be null, since nothing is unboxed on the way out.
     */
    public RequestSearchColumnsCapsule loadRequestSearchColumns(Integer id, Integer associationType)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = id;
            args[1] = associationType;
            return (RequestSearchColumnsCapsule) invoke("loadRequestSearchColumns(Ljava.lang.Integer;&0;)Lcom.solbevex.crt.capsule.RequestSearchColumnsCapsule;",
                                                        args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Only RemoteException is declared. The string s goes into slot 0, nothing is returned, and an
     * AppException would be wrapped like any other checked throwable.
     */
    public void log(String s) throws RemoteException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = s;
            invoke("log(Ljava.lang.String;)V", args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * No arguments. The returned List is cast only as a whole, so its elements carry no checked
     * type and are not examined by the stub.
     */
    public List preloadCriticalValidations() throws AppException, RemoteException
    {
        try
        {
            return (java.util.List) invoke("preloadCriticalValidations()Ljava.util.List;", new Object[0]);
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Void, with the provider object itself in slot 0. fireContactFieldSecurityPreparseEvent,
     * fireRHTFieldSecurityPreparseEvent and fireRTFieldSecurityPreparseEvent take the same
     * provider type and differ only in the method name within the signature.
     */
    public void fireUDFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider fieldSecurityPreparseServerEventProvider)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = fieldSecurityPreparseServerEventProvider;
            invoke("fireUDFieldSecurityPreparseEvent(Lcom.solbevex.core.util.FieldSecurityPreparseServerEventProvider;)V",
                   args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * UserInfoPacket in slot 0 and the string s in slot 1; the reply is cast to Validation. A null
     * reply passes the cast and is returned as null, not turned into an exception.
     */
    public Validation getValidationFromName(UserInfoPacket userinfopacket, String s)
            throws AppException, RemoteException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = userinfopacket;
            args[1] = s;
            return (Validation) invoke("getValidationFromName(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Lcom.solbevex.sc.bean.Validation;",
                                       args);
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * A single Integer in, ExecutionCapsule out. loadExecution, copyExecution, saveExecution and
     * deleteExecution are separate calls that take or return related execution types.
     */
    public ExecutionCapsule getExecutionByID(Integer id)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = id;
            return (ExecutionCapsule) invoke("getExecutionByID(Ljava.lang.Integer;)Lcom.solbevex.wf.capsule.ExecutionCapsule;",
                                             args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * The List goes to slot 0 and messageID to slot 1, matching the signature order
     * Ljava.util.List; then Ljava.lang.Integer;. The call is void, so a caller learns nothing
     * beyond normal return or an exception.
     */
    public void cancelDistributions(List list, Integer messageID)
            throws AppException, RemoteException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = list;
            args[1] = messageID;
            invoke("cancelDistributions(Ljava.util.List;Ljava.lang.Integer;)V", args);
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Declares three checked types, so three pass-through clauses precede the Throwable clause.
     * AuthenticationException is caught after RemoteException, which compiles only if it does not
     * extend RemoteException, and it is rethrown as itself.
     */
    public RemoteImportTransaction startMigratorImport()
            throws RemoteException, AuthenticationException, AppException
    {
        try
        {
            return (RemoteImportTransaction) invoke("startMigratorImport()Lcom.solbevex.mig.server.RemoteImportTransaction;",
                                                    new Object[0]);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AuthenticationException authenticationexception)
        {
            throw authenticationexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * The whole UserDataCapsule array occupies slot 0. It is not spread into separate arguments,
     * matching the single [Lcom.solbevex.sc.capsule.UserDataCapsule; parameter in the signature.
     * An empty or null array is passed on unchanged.
     */
    public void deleteUserData(UserDataCapsule userdatacapsules[])
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = userdatacapsules;
            invoke("deleteUserData([Lcom.solbevex.sc.capsule.UserDataCapsule;)V", args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Like deleteUserData: the template array stays one argument in slot 0, and the void result
     * leaves exceptions as the only report of failure.
     */
    public void deleteNotificationTemplates(NotificationTemplateCapsule notificationtemplatecapsules[])
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = notificationtemplatecapsules;
            invoke("deleteNotificationTemplates([Lcom.solbevex.sc.capsule.NotificationTemplateCapsule;)V", args);
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Boxes both ints and unboxes the Z result. For startPeriod 5 and endPeriod 2 the stub sends
     * {5, 2} unchecked; whether that range is valid is decided by the reply from invoke, not by
     * any comparison here.
     */
    public boolean isValidTimeRange(int startPeriod, int endPeriod)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = new Integer(startPeriod);
            args[1] = new Integer(endPeriod);
            return ((Boolean) invoke("isValidTimeRange(II)Z", args)).booleanValue();
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Sends the EnvRefreshCapsule alone and casts the reply to EnvRefreshSavePacket. includeLines,
     * addLines and excludeLines add a String argument, while updateLines, like this method, takes
     * the capsule alone.
     */
    public EnvRefreshSavePacket calculateLines(EnvRefreshCapsule envRefreshCapsule)
            throws AppException, RemoteException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = envRefreshCapsule;
            return (EnvRefreshSavePacket) invoke("calculateLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;",
                                                 args);
        }
        catch (AppException appexception)
        {
            throw appexception;
        }
        catch (RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch (Throwable throwable)
        {
            if (throwable instanceof RuntimeException)
            {
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }

  /**
   * Mixes object and primitive parameters: the two Integers go in unchanged, while totalCount and
   * pageSize are boxed. With totalCount 120 and pageSize 25 the array is {currentPeriodID,
   * selectedGroupID, 120, 25}, matching (Ljava.lang.Integer;&0;II).
   */
  public PeriodGroupPairPacket loadPeriodGroupPairs(Integer currentPeriodID,
                                                    Integer selectedGroupID,
                                                    int totalCount, int pageSize)
      throws RemoteException, AppException {

    try {


      Object _args[] = new Object[4];
      _args[0] = currentPeriodID;
      _args[1] = selectedGroupID;
      _args[2] = new Integer(totalCount);
      _args[3] = new Integer(pageSize);

      // The reply is held as a plain Object and cast only on return. A reply of the wrong type
      // therefore fails inside the try and leaves as ClassCastException through the
      // RuntimeException branch.
      Object _result =

          invoke("loadPeriodGroupPairs(Ljava.lang.Integer;&0;II)Lcom.solbevex.core.packet.PeriodGroupPairPacket;",
                 _args);


      return (PeriodGroupPairPacket) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Empty argument array. The single CodeString returned here differs from the CodeString arrays
   * of the TimeRangeDefaults methods; the signature's Lcom.solbevex.core.util.CodeString; with no
   * leading [ encodes that difference.
   */
  public CodeString loadSystemRegionCS() throws RemoteException, AppException {

    try {


      Object _args[] = new Object[0];

      Object _result =

          invoke("loadSystemRegionCS()Lcom.solbevex.core.util.CodeString;", _args);


      return (CodeString) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Same parameter and result types as retrieveBudgetSummaryGraphInfo. Only the method name inside
   * the signature separates the two calls, so a typo in that name would still compile.
   */
  public GraphDataPacket retrievePortfolioComparisonGraphInfo(HashMapParameterPacket packet)
      throws RemoteException, AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = packet;

      Object _result =

          invoke("retrievePortfolioComparisonGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;",
                 _args);


      return (GraphDataPacket) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Two arguments: the DataBeanDescriptor in slot 0 and uniqueValue in slot 1. The Z reply is
   * unboxed at the end, so a null reply raises NullPointerException during unboxing.
   */
  public boolean isUserIdPropertyUnique(DataBeanDescriptor dbd,
                                        String uniqueValue) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[2];
      _args[0] = dbd;
      _args[1] = uniqueValue;

      Object _result =

          invoke("isUserIdPropertyUnique(Lcom.solbevex.core.arch.DataBeanDescriptor;Ljava.lang.String;)Z",
                 _args);


      return ((Boolean) _result).booleanValue();

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * String in, Integer out. The Integer is not unboxed, so a null reply is returned to the caller
   * as null instead of failing here.
   */
  public Integer getPackageID(String artifactName) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = artifactName;

      Object _result =

          invoke("getPackageID(Ljava.lang.String;)Ljava.lang.Integer;", _args);


      return (Integer) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * One of two getScenarioContent overloads. This one's signature lists a single Integer; the
   * other lists an Integer and two String arrays. The full signature string, not the method name,
   * tells them apart.
   */
  public ScenarioContentPacket getScenarioContent(Integer scenarioID) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = scenarioID;

      Object _result =

          invoke("getScenarioContent(Ljava.lang.Integer;)Lcom.solbevex.pfm.packet.ScenarioContentPacket;",
                 _args);


      return (ScenarioContentPacket) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Mirrors getPackageID and getUserID: a String in, an Integer out with no unboxing. A null reply
   * survives to the caller.
   */
  public Integer getReportTypeId(String reportTypeName) throws RemoteException,
      AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = reportTypeName;

      Object _result =

          invoke("getReportTypeId(Ljava.lang.String;)Ljava.lang.Integer;", _args);


      return (Integer) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The int parameter is boxed for the array and the boolean reply unboxed. (I)Z in the signature
   * records both primitive types; a null reply throws NullPointerException inside the try.
   */
  public boolean isUserInScenCompAccess(int scenComAccId) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = new Integer(scenComAccId);

      Object _result =

          invoke("isUserInScenCompAccess(I)Z", _args);


      return ((Boolean) _result).booleanValue();

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * filterID travels as is and the Z reply is unboxed. The method therefore cannot return null; a
   * missing reply becomes NullPointerException instead.
   */
  public boolean isFieldFilterValidation(Integer filterID) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = filterID;

      Object _result =

          invoke("isFieldFilterValidation(Ljava.lang.Integer;)Z", _args);


      return ((Boolean) _result).booleanValue();

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Void. The only work before invoke is building the one-slot array, so failure reaches the
   * caller solely as an AppException, a RemoteException or a runtime exception.
   */
  public void saveUserSession(UserSessionCapsule userSessionCap) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = userSessionCap;


      invoke("saveUserSession(Lcom.solbevex.core.capsule.UserSessionCapsule;)V",
             _args);


    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Slot 0 holds the capsule and slot 1 appCode. The result type is the same EnvRefreshSavePacket
   * used by includeLines and excludeLines.
   */
  public EnvRefreshSavePacket addLines(EnvRefreshCapsule envRefreshCap,
                                       String appCode) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[2];
      _args[0] = envRefreshCap;
      _args[1] = appCode;

      // The signature is split into two literals joined with +. The compiler folds constant
      // concatenation, so invoke gets one string with the return type directly after the closing
      // parenthesis, exactly as in the other methods.
      Object _result =

          invoke("addLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;Ljava.lang.String;)" +
                 "Lcom.solbevex.env.packet.EnvRefreshSavePacket;", _args);


      return (EnvRefreshSavePacket) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * parentID goes in slot 0 and parentTypeCode in slot 1. getReferenceListForApproval,
   * ForExecution, ForNotificationTemplate and ForInterval return the same ReferenceListPacket but
   * from a single Integer instead.
   */
  public ReferenceListPacket getReferenceList(Integer parentID,
                                              String parentTypeCode) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[2];
      _args[0] = parentID;
      _args[1] = parentTypeCode;

      Object _result =

          invoke("getReferenceList(Ljava.lang.Integer;Ljava.lang.String;)Lcom.solbevex.core.packet.ReferenceListPacket;",
                 _args);


      return (ReferenceListPacket) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * One login name in, TablePacket out. executeQuery, getObjectTypes, getDirectoryList(int,
   * String) and getFileList(int, String) also return TablePacket from different argument sets.
   */
  public TablePacket getUserAccessGrants(String loginName) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = loginName;

      Object _result =

          invoke("getUserAccessGrants(Ljava.lang.String;)Lcom.solbevex.core.packet.TablePacket;",
                 _args);


      return (TablePacket) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The login name fills slot 0. The Integer reply is returned without unboxing, so null is a
   * possible result.
   */
  public Integer getUserID(String loginName) throws RemoteException,
      AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = loginName;

      Object _result =

          invoke("getUserID(Ljava.lang.String;)Ljava.lang.Integer;", _args);


      return (Integer) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The LogonPacket goes first and the capsule List second; the reply is cast to
   * ReferenceMessagePacket. validateRelationship takes the same two argument types but returns
   * nothing.
   */
  public ReferenceMessagePacket getNewReferenceCapsule(LogonPacket logonPacket,
                                                       List capsuleList) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[2];
      _args[0] = logonPacket;
      _args[1] = capsuleList;

      Object _result =

          invoke("getNewReferenceCapsule(Lcom.solbevex.core.packet.LogonPacket;Ljava.util.List;)Lcom.solbevex.core.packet.ReferenceMessagePacket;",
                 _args);


      return (ReferenceMessagePacket) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Integer and String arguments, in that order, with the reply cast to EnvGroupAppTabRootNode.
   * The stub passes appCode through with no trimming or case change.
   */
  public EnvGroupAppTabRootNode loadEnvGroupAppCodeInfo(Integer envGroupID,
      String appCode) throws RemoteException, AppException {

    try {


      Object _args[] = new Object[2];
      _args[0] = envGroupID;
      _args[1] = appCode;

      Object _result =

          invoke("loadEnvGroupAppCodeInfo(Ljava.lang.Integer;Ljava.lang.String;)Lcom.solbevex.env.util.EnvGroupAppTabRootNode;",
                 _args);


      return (EnvGroupAppTabRootNode) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * In (Ljava.lang.Integer;[Ljava.lang.String;&1;), &1; repeats position 1, the String array, so
   * sortColumns and sortOrders are both declared String[]. Each array fills one slot as given.
   */
  public ScenarioContentPacket getScenarioContent(Integer keyFieldID,
                                                  String[] sortColumns,
                                                  String[] sortOrders) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[3];
      _args[0] = keyFieldID;
      _args[1] = sortColumns;
      _args[2] = sortOrders;

      Object _result =

          invoke("getScenarioContent(Ljava.lang.Integer;[Ljava.lang.String;&1;)Lcom.solbevex.pfm.packet.ScenarioContentPacket;",
                 _args);


      return (ScenarioContentPacket) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * (Ljava.lang.String;&0;)&0; declares two String parameters and a String result. The default
   * value is sent along rather than applied here, so if invoke returns null the caller gets null,
   * not defaultPropertyValue.
   */
  public String getServerProperty(String propertyName,
                                  String defaultPropertyValue) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[2];
      _args[0] = propertyName;
      _args[1] = defaultPropertyValue;

      Object _result =

          invoke("getServerProperty(Ljava.lang.String;&0;)&0;", _args);


      return (String) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * One of two getValidationSQL overloads: this one sends an Integer, the other near the end sends
   * a String. Their signatures differ in both the parameter spelling and the result spelling,
   * Ljava.lang.String; versus &0;.
   */
  public String getValidationSQL(Integer validationID) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = validationID;

      Object _result =

          invoke("getValidationSQL(Ljava.lang.Integer;)Ljava.lang.String;",
                 _args);


      return (String) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  public int getPFMEntityType(int entityID) throws RemoteException,
      AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = new Integer(entityID);

      Object _result =

          invoke("getPFMEntityType(I)I", _args);


      return ((Integer) _result).intValue();

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The Object array result is passed through as the cast yields it. The stub does not check its
   * length or element types, so callers must index it according to whatever invoke returns.
   */
  public Object[] getProjectCumulativeCostInfo(Integer projID) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = projID;

      Object _result =

          invoke("getProjectCumulativeCostInfo(Ljava.lang.Integer;)[Ljava.lang.Object;",
                 _args);


      return (Object[]) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The return type &0; repeats the List parameter, so the signature promises a List for a List.
   * cancelEnvRefreshes near the end has the identical shape under another name.
   */
  public List closeEnvRefreshes(List envRefreshes) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = envRefreshes;

      Object _result =

          invoke("closeEnvRefreshes(Ljava.util.List;)&0;", _args);


      return (List) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * benefitID is boxed with new Integer, and the boolean reply is unboxed with booleanValue. A
   * null reply throws instead of yielding false.
   */
  public boolean isBenefitInUse(int benefitID) throws RemoteException,
      AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = new Integer(benefitID);

      Object _result =

          invoke("isBenefitInUse(I)Z", _args);


      return ((Boolean) _result).booleanValue();

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Same pattern as isBenefitInUse, but with AppException caught first, which here changes
   * nothing.
   */
  public boolean isChargeCodeInUse(int chargeCodeID) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = new Integer(chargeCodeID);

      Object _result =

          invoke("isChargeCodeInUse(I)Z", _args);


      return ((Boolean) _result).booleanValue();

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * A single release name string goes in slot 0 and a List comes back. getAllReleasePKGLs below
   * also takes one String, but under a different method name in its signature.
   */
  public List getReleasePKGsWithoutLines(String releaseName) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = releaseName;

      Object _result =

          invoke("getReleasePKGsWithoutLines(Ljava.lang.String;)Ljava.util.List;",
                 _args);


      return (List) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * isScheduler is boxed with new Boolean to fit the Object array; the trailing Z before the
   * closing parenthesis records the primitive parameter. getFullPacketForNotificationID takes two
   * Integers instead and returns the same packet type.
   */
  public NotificationQueryPacket getPartialPacketForNotificationID(Integer notificationID,
      Integer notificationObjectType, boolean isScheduler) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[3];
      _args[0] = notificationID;
      _args[1] = notificationObjectType;
      _args[2] = new Boolean(isScheduler);

      Object _result =

          invoke("getPartialPacketForNotificationID(Ljava.lang.Integer;&0;Z)Lcom.solbevex.core.packet.NotificationQueryPacket;",
                 _args);


      return (NotificationQueryPacket) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Overload with one Integer. The two-Integer getExecutionLogForPackage further down uses
   * (Ljava.lang.Integer;&0;), so the signature string keeps the two calls apart.
   */
  public String getExecutionLogForPackage(Integer pkghID) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = pkghID;

      Object _result =

          invoke("getExecutionLogForPackage(Ljava.lang.Integer;)Ljava.lang.String;",
                 _args);


      return (String) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * &0; as the return type repeats the ObjectTypeCapsule parameter, so the result is declared with
   * the same class as the argument.
   */
  public ObjectTypeCapsule copyObjectType(ObjectTypeCapsule objectTypeCapsule) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = objectTypeCapsule;

      Object _result =

          invoke("copyObjectType(Lcom.solbevex.dlv.capsule.ObjectTypeCapsule;)&0;",
                 _args);


      return (ObjectTypeCapsule) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * PKGCopyPacket in, PKGHCapsule out. Argument and result types differ here, unlike
   * copyObjectType and copyEnvRefresh, whose signatures reuse the parameter type through &0;.
   */
  public PKGHCapsule copyPackage(PKGCopyPacket pkgCopyPacket) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = pkgCopyPacket;

      Object _result =

          invoke("copyPackage(Lcom.solbevex.dlv.packet.PKGCopyPacket;)Lcom.solbevex.dlv.capsule.PKGHCapsule;",
                 _args);


      return (PKGHCapsule) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * envGroupName goes in slot 0. The List reply is not checked element by element.
   */
  public List loadEnvGroupEnvs(String envGroupName) throws RemoteException,
      AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = envGroupName;

      Object _result =

          invoke("loadEnvGroupEnvs(Ljava.lang.String;)Ljava.util.List;", _args);


      return (List) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Declares throws Exception, so the first clause catches and rethrows every Exception, checked
   * or unchecked, as itself. The following clause sees only Throwables that are not Exceptions,
   * such as Errors, and wraps them. The three Strings fill slots 0 to 2, matching
   * (Ljava.lang.String;&0;&0;).
   */
  public void authenticateWorkflowStep(String jobStepID, String username,
                                       String password) throws Exception {

    try {


      Object _args[] = new Object[3];
      _args[0] = jobStepID;
      _args[1] = username;
      _args[2] = password;


      invoke("authenticateWorkflowStep(Ljava.lang.String;&0;&0;)V", _args);


    } catch (Exception ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The event capsule goes in slot 0 and connectionID in slot 1. fireWorkflowEngineEvent further
   * down sends the same capsule type without the Integer.
   */
  public void fireDistWorkflowEngineEvent(EngineEventPseudoCapsule engeinePseudoCapsule,
                                          Integer connectionID) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[2];
      _args[0] = engeinePseudoCapsule;
      _args[1] = connectionID;


      invoke("fireDistWorkflowEngineEvent(Lcom.solbevex.wf.capsule.EngineEventPseudoCapsule;Ljava.lang.Integer;)V",
             _args);


    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * One String in, List out. An empty name is sent like any other value.
   */
  public List loadListFromName(String listName) throws RemoteException,
      AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = listName;

      Object _result =

          invoke("loadListFromName(Ljava.lang.String;)Ljava.util.List;", _args);


      return (List) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }
	/**
	 * new Object[]{} builds the same empty array that new Object[0] builds elsewhere. The reply is
	 * cast to a CodeString array.
	 */
	public CodeString[]	getValidations()	throws AppException, RemoteException
	{
		try
		{
			return (CodeString[])invoke("getValidations()[Lcom.solbevex.core.util.CodeString;", new Object[]{});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * The one-element argument array is built inline around id, and the reply is cast to
	 * ParameterSetContext.
	 */
	public ParameterSetContext	loadTableColumnDefinitions(Integer id)	throws AppException, RemoteException
	{
		try
		{
			return (ParameterSetContext)invoke("loadTableColumnDefinitions(Ljava.lang.Integer;)Lcom.solbevex.core.field.bean.ParameterSetContext;", new Object[]{id});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * (Ljava.lang.String;&0;Z) means String, String, boolean: first and second fill slots 0 and 1,
	 * and flag is boxed into slot 2.
	 */
	public RulesContextPacket	loadRules(String first, String second, boolean flag)	throws RemoteException, AppException
	{
		try
		{
			return (RulesContextPacket)invoke("loadRules(Ljava.lang.String;&0;Z)Lcom.solbevex.core.packet.RulesContextPacket;", new Object[]{first, second, new Boolean(flag)});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * appCode in, EnvAppCodeConfigPacket out. The string is passed exactly as the caller supplied
	 * it.
	 */
	public EnvAppCodeConfigPacket	getAppCodeConfigFiles(String appCode)	throws RemoteException, AppException
	{
		try
		{
			return (EnvAppCodeConfigPacket)invoke("getAppCodeConfigFiles(Ljava.lang.String;)Lcom.solbevex.env.packet.EnvAppCodeConfigPacket;", new Object[]{appCode});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Three object arguments, List, Integer and CodeString, passed in that order without null
	 * checks. The call returns nothing.
	 */
	public void	feedBackToOriginalPKGLs(List list, Integer id, CodeString code)	throws AppException, RemoteException
	{
		try
		{
			invoke("feedBackToOriginalPKGLs(Ljava.util.List;Ljava.lang.Integer;Lcom.solbevex.core.util.CodeString;)V", new Object[]{list, id, code});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * i and j are boxed into slots 0 and 1 in that order. Both share the type I, so swapping them
	 * would still match the signature and go undetected.
	 */
	public List	verifyWorkflow(int i, int j)	throws RemoteException, AppException
	{
		try
		{
			return (List)invoke("verifyWorkflow(II)Ljava.util.List;", new Object[]{new Integer(i), new Integer(j)});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * new Object[]{capsules} wraps the array as a single element. Passing capsules directly as the
	 * argument array would spread its elements into separate arguments instead, since a
	 * RequestStatusCapsule array is itself an Object array.
	 */
	public void	deleteRequestStatuses(RequestStatusCapsule[] capsules)	throws RemoteException, AppException
	{
		try
		{
			invoke("deleteRequestStatuses([Lcom.solbevex.crt.capsule.RequestStatusCapsule;)V", new Object[]{capsules});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Two-Integer overload. The one-Integer getExecutionHistLogForPackage further down has a
	 * single parameter in its signature, so the two are separate calls.
	 */
	public String	getExecutionHistLogForPackage(Integer firstId, Integer secondId)	throws AppException, RemoteException
	{
		try
		{
			return (String)invoke("getExecutionHistLogForPackage(Ljava.lang.Integer;&0;)Ljava.lang.String;", new Object[]{firstId, secondId});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * The List fills slot 0 and nothing is returned. loadScenCompAccess near the end returns a
	 * List from an Integer.
	 */
	public void	saveScenCompAccess(List list)	throws AppException, RemoteException
	{
		try
		{
			invoke("saveScenCompAccess(Ljava.util.List;)V", new Object[]{list});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * lineId in, PKGLCapsule out. loadLineDetail near the end takes the same Integer but returns a
	 * String.
	 */
	public PKGLCapsule	loadFullLine(Integer lineId)	throws AppException, RemoteException
	{
		try
		{
			return (PKGLCapsule)invoke("loadFullLine(Ljava.lang.Integer;)Lcom.solbevex.dlv.capsule.PKGLCapsule;", new Object[]{lineId});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * (Ljava.lang.String;&0;) declares two String parameters. first fills slot 0 and second slot
	 * 1; the order matters because the types are identical.
	 */
	public List	getAppCodeDirs(String first, String second)	throws RemoteException, AppException
	{
		try
		{
			return (List)invoke("getAppCodeDirs(Ljava.lang.String;&0;)Ljava.util.List;", new Object[]{first, second});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * The capsule goes in slot 0 and the reply is cast to UserDataPacket. copyUserData takes this
	 * packet type and returns a UserDataCapsule, the reverse pairing.
	 */
	public UserDataPacket	loadUserData(UserDataCapsule capsule)	throws RemoteException, AppException
	{
		try
		{
			return (UserDataPacket)invoke("loadUserData(Lcom.solbevex.sc.capsule.UserDataCapsule;)Lcom.solbevex.sc.packet.UserDataPacket;", new Object[]{capsule});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Positions count back-references too: String at 0, &0; at 1, List at 2. The result &2; is
	 * therefore a List, not a String, which matches the declared List return.
	 */
	public List	getCustomAppCodes(String first, String second, List list)	throws RemoteException, AppException
	{
		try
		{
			return (List)invoke("getCustomAppCodes(Ljava.lang.String;&0;Ljava.util.List;)&2;", new Object[]{first, second, list});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * flag is boxed into slot 1 after the Integer id. loadObjectTypeCapsuleByName takes a String
	 * and a boolean instead and returns the same capsule type.
	 */
	public ObjectTypeCapsule	loadObjectTypeCapsule(Integer id, boolean flag)	throws RemoteException, AppException
	{
		try
		{
			return (ObjectTypeCapsule)invoke("loadObjectTypeCapsule(Ljava.lang.Integer;Z)Lcom.solbevex.dlv.capsule.ObjectTypeCapsule;", new Object[]{id, new Boolean(flag)});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * RequestHeaderInfoPacket in, RequestHeaderInfoReturnPacket out. getRequestHeaderInfo takes no
	 * arguments and returns the input type of this method.
	 */
	public RequestHeaderInfoReturnPacket	saveRequestHeaderInfo(RequestHeaderInfoPacket packet)	throws RemoteException, AppException
	{
		try
		{
			return (RequestHeaderInfoReturnPacket)invoke("saveRequestHeaderInfo(Lcom.solbevex.crt.packet.RequestHeaderInfoPacket;)Lcom.solbevex.crt.packet.RequestHeaderInfoReturnPacket;", new Object[]{packet});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * i and j are boxed into slots 0 and 1, and the List reply is cast without checking its
	 * elements.
	 */
	public List	loadPeriods(int i, int j)	throws RemoteException, AppException
	{
		try
		{
			return (List)invoke("loadPeriods(II)Ljava.util.List;", new Object[]{new Integer(i), new Integer(j)});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Two ints boxed, boolean unboxed. A null reply throws NullPointerException rather than
	 * reading as false.
	 */
	public boolean	isWorkflowParameterInUse(int i, int j)	throws AppException, RemoteException
	{
		try
		{
			return ((Boolean)invoke("isWorkflowParameterInUse(II)Z", new Object[]{new Integer(i), new Integer(j)})).booleanValue();
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * id goes in slot 0 and name in slot 1. saveResultColumnCapsules is a separate void call
	 * taking a List.
	 */
	public List	loadResultColumns(Integer id, String name)	throws RemoteException, AppException
	{
		try
		{
			return (List)invoke("loadResultColumns(Ljava.lang.Integer;Ljava.lang.String;)Ljava.util.List;", new Object[]{id, name});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * The declared result is the general BasePacket, so the cast accepts any BasePacket subtype.
	 * Callers needing a specific packet must cast again.
	 */
	public BasePacket	retrieveBudgetSummaryDrillDownInfo(HashMapParameterPacket packet)	throws RemoteException, AppException
	{
		try
		{
			return (BasePacket)invoke("retrieveBudgetSummaryDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;", new Object[]{packet});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Integer id in, PKGHCapsule out, with the same catch order as loadFullLine above.
	 */
	public PKGHCapsule	loadPKGHCapsule(Integer id)	throws AppException, RemoteException
	{
		try
		{
			return (PKGHCapsule)invoke("loadPKGHCapsule(Ljava.lang.Integer;)Lcom.solbevex.dlv.capsule.PKGHCapsule;", new Object[]{id});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * &1; repeats position 1, Ljava.lang.Integer;, so firstId and secondId are both Integer and
	 * the result is Integer too. name goes in slot 0.
	 */
	public Integer	getSavedSearchIdByName(String name, Integer firstId, Integer secondId)	throws RemoteException, AppException
	{
		try
		{
			return (Integer)invoke("getSavedSearchIdByName(Ljava.lang.String;Ljava.lang.Integer;&1;)&1;", new Object[]{name, firstId, secondId});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * The int is boxed. The String array reply may be null or empty exactly as returned.
	 */
	public String[]	checkWorkflowInUse(int i)	throws AppException, RemoteException
	{
		try
		{
			return (String[])invoke("checkWorkflowInUse(I)[Ljava.lang.String;", new Object[]{new Integer(i)});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * headerTypeId fills slot 0, and the List reply is returned without inspection.
	 */
	public List	getHeaderTypeFieldGroups(Integer headerTypeId)	throws AppException, RemoteException
	{
		try
		{
			return (List)invoke("getHeaderTypeFieldGroups(Ljava.lang.Integer;)Ljava.util.List;", new Object[]{headerTypeId});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * The int is boxed into slot 0, and the reply is cast to String.
	 */
	public String	getTokenPrefix(int i)	throws AppException, RemoteException
	{
		try
		{
			return (String)invoke("getTokenPrefix(I)Ljava.lang.String;", new Object[]{new Integer(i)});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * The capsule goes in and an EntityReturnPacket comes out. getUserRegionalSettings near the
	 * end returns the capsule type accepted here.
	 */
	public EntityReturnPacket	saveUserRegionalSettings(UserRegionalSettingsCapsule capsule)	throws AppException, RemoteException
	{
		try
		{
			return (EntityReturnPacket)invoke("saveUserRegionalSettings(Lcom.solbevex.core.capsule.UserRegionalSettingsCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;", new Object[]{capsule});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * userId in, UserProfilesCapsule out. saveUserProfiles takes this capsule type back and
	 * returns an EntityReturnPacket.
	 */
	public UserProfilesCapsule	getUserProfiles(Integer userId)	throws AppException, RemoteException
	{
		try
		{
			return (UserProfilesCapsule)invoke("getUserProfiles(Ljava.lang.Integer;)Lcom.solbevex.core.capsule.UserProfilesCapsule;", new Object[]{userId});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * (Ljava.lang.Integer;&0;&0;) declares three Integer parameters, filled from firstId, secondId
	 * and thirdId in that order.
	 */
	public String	getSapTrExecutionLogForPackageLine(Integer firstId, Integer secondId, Integer thirdId)	throws AppException, RemoteException
	{
		try
		{
			return (String)invoke("getSapTrExecutionLogForPackageLine(Ljava.lang.Integer;&0;&0;)Ljava.lang.String;", new Object[]{firstId, secondId, thirdId});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Two Strings in, nothing returned. A normal return means invoke raised nothing; any other
	 * outcome reaches the caller only as an exception.
	 */
	public void	checkUserAccess(String first, String second)	throws AppException, RemoteException
	{
		try
		{
			invoke("checkUserAccess(Ljava.lang.String;&0;)V", new Object[]{first, second});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * &0; as the return type makes the result an Integer like the argument. It is not unboxed, so
	 * null can be returned.
	 */
	public Integer	getNoCategorySearchCategoryId(Integer id)	throws RemoteException, AppException
	{
		try
		{
			return (Integer)invoke("getNoCategorySearchCategoryId(Ljava.lang.Integer;)&0;", new Object[]{id});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * EnvRefreshCapsule in and, through &0;, the same type out.
	 */
	public EnvRefreshCapsule	copyEnvRefresh(EnvRefreshCapsule capsule)	throws AppException, RemoteException
	{
		try
		{
			return (EnvRefreshCapsule)invoke("copyEnvRefresh(Lcom.solbevex.env.capsule.EnvRefreshCapsule;)&0;", new Object[]{capsule});
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * The provider fills slot 0 and the call is void. Its siblings for other entity kinds differ
	 * only in the method name.
	 */
	public void	fireContactFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider provider)	throws RemoteException, AppException
	{
		try
		{
			invoke("fireContactFieldSecurityPreparseEvent(Lcom.solbevex.core.util.FieldSecurityPreparseServerEventProvider;)V", new Object[]{provider});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * The int is boxed and the boolean unboxed. A null reply becomes NullPointerException.
	 */
	public boolean	hasScenarioContent(int i)	throws AppException, RemoteException
	{
		try
		{
			return ((Boolean)invoke("hasScenarioContent(I)Z", new Object[]{new Integer(i)})).booleanValue();
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Empty argument array. The Timestamp reply is returned as received and may be null;
	 * getServerDateAndTime returns a Calendar instead.
	 */
	public Timestamp	getDatabaseTime()	throws RemoteException, AppException
	{
		try
		{
			return (Timestamp)invoke("getDatabaseTime()Ljava.sql.Timestamp;", new Object[]{});
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(AppException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

    /**
     * pId goes into slot 0, and the String reply is cast and returned.
     */
    public String getReleaseIsRequiredFlag(Integer pId) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pId;
            return (String) invoke("getReleaseIsRequiredFlag(Ljava.lang.Integer;)Ljava.lang.String;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * The throws clause spells com.solbevex.core.server.AppException in full. That is the same
     * class the unqualified AppException names elsewhere, since this stub sits in that package and
     * imports no other AppException. Three slots hold the StepInfoCapsule array, pID and
     * pEntityType.
     */
    public java.util.Hashtable getLinePermission(StepInfoCapsule[] pStepInfos, java.lang.Integer pID, String pEntityType)
            throws com.solbevex.core.server.AppException, RemoteException {
        try {
            Object args[] = new Object[3];
            args[0] = pStepInfos;
            args[1] = pID;
            args[2] = pEntityType;
            return (java.util.Hashtable) invoke(
                    "getLinePermission([Lcom.solbevex.wf.capsule.StepInfoCapsule;Ljava.lang.Integer;Ljava.lang.String;)Ljava.util.Hashtable;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * List in and, through &0;, List out.
     */
    public List loadReferencesById(List pReferenceIDs) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pReferenceIDs;
            return (java.util.List) invoke("loadReferencesById(Ljava.util.List;)&0;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * A zero-length array goes out, and the reply is cast to java.util.Calendar.
     */
    public java.util.Calendar getServerDateAndTime() throws RemoteException, AppException {
        try {
            Object args[] = new Object[0];
            return (java.util.Calendar) invoke("getServerDateAndTime()Ljava.util.Calendar;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * The third parameter is declared ArrayList, not List, and the signature spells
     * Ljava.util.ArrayList;. A caller holding only a List cannot pass it without a cast.
     */
    public String parseSecurityTokens(com.solbevex.wf.capsule.StepInfoCapsule pStepInfoCapsule,
            com.solbevex.wf.capsule.InstanceStepStatusCapsule pInstanceStepStatusCapsule, java.util.ArrayList pLoginNames)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[3];
            args[0] = pStepInfoCapsule;
            args[1] = pInstanceStepStatusCapsule;
            args[2] = pLoginNames;
            return (String) invoke(
                    "parseSecurityTokens(Lcom.solbevex.wf.capsule.StepInfoCapsule;Lcom.solbevex.wf.capsule.InstanceStepStatusCapsule;Ljava.util.ArrayList;)Ljava.lang.String;",
                    args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * pApprovalId in, ReferenceListPacket out.
     */
    public com.solbevex.core.packet.ReferenceListPacket getReferenceListForApproval(java.lang.Integer pApprovalId)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pApprovalId;
            return (com.solbevex.core.packet.ReferenceListPacket) invoke(
                    "getReferenceListForApproval(Ljava.lang.Integer;)Lcom.solbevex.core.packet.ReferenceListPacket;",
                    args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * RuleSQLPacket is named fully qualified because it is not imported. The Hashtable reply is
     * raw, so its keys and values carry no static type.
     */
    public java.util.Hashtable processResults(com.solbevex.core.packet.RuleSQLPacket pRuleSQLPacket)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pRuleSQLPacket;
            return (java.util.Hashtable) invoke("processResults(Lcom.solbevex.core.packet.RuleSQLPacket;)Ljava.util.Hashtable;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * pTypeCode fills slot 0. saveValidationProfiles near the end takes the capsule type returned
     * here.
     */
    public ValidationProfilesCapsule getValidationProfiles(Integer pTypeCode) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pTypeCode;
            return (com.solbevex.core.capsule.ValidationProfilesCapsule) invoke(
                    "getValidationProfiles(Ljava.lang.Integer;)Lcom.solbevex.core.capsule.ValidationProfilesCapsule;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * ExecutionSavePacket in, ExecutionReturnPacket out. loadExecution and copyExecution return
     * the save packet type accepted here.
     */
    public ExecutionReturnPacket saveExecution(ExecutionSavePacket pEP)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pEP;
            return (com.solbevex.wf.packet.ExecutionReturnPacket) invoke(
                    "saveExecution(Lcom.solbevex.wf.packet.ExecutionSavePacket;)Lcom.solbevex.wf.packet.ExecutionReturnPacket;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * pIncludeHeader is boxed with new Boolean into slot 1, after the Integer approval id.
     */
    public GraphicalViewPacket getGraphicalViewInfo(Integer pApprovalID, boolean pIncludeHeader) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = pApprovalID;
            args[1] = new Boolean(pIncludeHeader);
            return (com.solbevex.wf.packet.GraphicalViewPacket) invoke(
                    "getGraphicalViewInfo(Ljava.lang.Integer;Z)Lcom.solbevex.wf.packet.GraphicalViewPacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * A String id fills slot 0. getEnvironmentCapsuleByID takes the same String but returns
     * EnvironmentCapsule.
     */
    public EnvironmentPacket getEnvironment(String pEnvID)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pEnvID;
            return (com.solbevex.env.packet.EnvironmentPacket) invoke(
                    "getEnvironment(Ljava.lang.String;)Lcom.solbevex.env.packet.EnvironmentPacket;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * The String array fills slot 0 whole, and a List comes back.
     */
    public List getNewUserAccess(String[] pModuleNames) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pModuleNames;
            return (java.util.List) invoke("getNewUserAccess([Ljava.lang.String;)Ljava.util.List;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * Empty array, with the reply cast to SecuredFieldsPacket.
     */
    public SecuredFieldsPacket loadUserUDFieldSecurity() throws AppException, RemoteException {
        try {
            Object args[] = new Object[0];
            return (com.solbevex.core.packet.SecuredFieldsPacket) invoke(
                    "loadUserUDFieldSecurity()Lcom.solbevex.core.packet.SecuredFieldsPacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * Two slots, the user packet then the entity name. The reply is cast to PanelContainer.
     */
    public PanelContainer getRequestHeader(UserInfoPacket pUserPacket, String pEntityName) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = pUserPacket;
            args[1] = pEntityName;
            return (com.solbevex.core.component.PanelContainer) invoke(
                    "getRequestHeader(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Lcom.solbevex.core.component.PanelContainer;",
                    args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * (Ljava.lang.Integer;&0;Ljava.lang.String;) means Integer, Integer, String, matching
     * pApprovalId, pApproverId and pContentType in order.
     */
    public List getApprovalDetail(Integer pApprovalId, Integer pApproverId, String pContentType) throws AppException,
            RemoteException {
        try {
            Object args[] = new Object[3];
            args[0] = pApprovalId;
            args[1] = pApproverId;
            args[2] = pContentType;
            return (java.util.List) invoke("getApprovalDetail(Ljava.lang.Integer;&0;Ljava.lang.String;)Ljava.util.List;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * pTypeCode in, List out. saveSearchFilterCapsules is the separate void call taking a List.
     */
    public List loadSavedSearchFilters(java.lang.Integer pTypeCode)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pTypeCode;
            return (java.util.List) invoke("loadSavedSearchFilters(Ljava.lang.Integer;)Ljava.util.List;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * pRequestID is boxed, and the reply is cast to String.
     */
    public String getScenarioContentName(int pRequestID) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = new Integer(pRequestID);
            return (String) invoke("getScenarioContentName(I)Ljava.lang.String;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * Two Strings in and an ArrayList out. The cast is to ArrayList, so a reply that is some other
     * List implementation fails the cast.
     */
    public ArrayList loadTableEntries(String pEntryName, String pFilter) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = pEntryName;
            args[1] = pFilter;
            return (java.util.ArrayList) invoke("loadTableEntries(Ljava.lang.String;&0;)Ljava.util.ArrayList;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * Three objects in declaration order, then a Z reply that is unboxed. A null reply becomes
     * NullPointerException.
     */
    public boolean canUpdateReference(LogonPacket pLogonPacket, BasePacket pIdentifiableEntityPacket,
            CLReferenceCapsule pCLReferenceCapsule) throws AppException, RemoteException {
        try {
            Object args[] = new Object[3];
            args[0] = pLogonPacket;
            args[1] = pIdentifiableEntityPacket;
            args[2] = pCLReferenceCapsule;
            return ((java.lang.Boolean) invoke(
                    "canUpdateReference(Lcom.solbevex.core.packet.LogonPacket;Lcom.solbevex.core.packet.BasePacket;Lcom.solbevex.core.capsule.CLReferenceCapsule;)Z",
                    args)).booleanValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * QueryPacket in, TablePacket out. saveQuery takes the same packet and returns
     * QueryReturnPacket.
     */
    public TablePacket executeQuery(QueryPacket pQuery) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pQuery;
            return (com.solbevex.core.packet.TablePacket) invoke(
                    "executeQuery(Lcom.solbevex.core.packet.QueryPacket;)Lcom.solbevex.core.packet.TablePacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * pContactID in, ContactCapsule out.
     */
    public ContactCapsule getContactCapsuleByID(java.lang.Integer pContactID)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pContactID;
            return (com.solbevex.crt.capsule.ContactCapsule) invoke(
                    "getContactCapsuleByID(Ljava.lang.Integer;)Lcom.solbevex.crt.capsule.ContactCapsule;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * pRsrcId in, List out, with AppException caught first.
     */
    public List loadRmRequests(Integer pRsrcId) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pRsrcId;
            return (java.util.List) invoke("loadRmRequests(Ljava.lang.Integer;)Ljava.util.List;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * Takes the same QueryPacket as executeQuery. The two differ only in the method name and the
     * result type in the signature.
     */
    public QueryReturnPacket saveQuery(QueryPacket pQuery) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pQuery;
            return (com.solbevex.core.packet.QueryReturnPacket) invoke(
                    "saveQuery(Lcom.solbevex.core.packet.QueryPacket;)Lcom.solbevex.core.packet.QueryReturnPacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * Empty array, PKGPacket reply. loadPackage near the end returns the same type from a name and
     * a flag.
     */
    public PKGPacket loadNewPKG() throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[0];
            return (com.solbevex.dlv.packet.PKGPacket) invoke("loadNewPKG()Lcom.solbevex.dlv.packet.PKGPacket;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the Object from invoke directly with no cast, so no ClassCastException can arise
     * here. The caller must test the type itself.
     */
    public java.lang.Object getWorkflowStepCapsule(String pInstanceStepID, java.lang.Integer pSource)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[2];
            args[0] = pInstanceStepID;
            args[1] = pSource;
            return invoke(
                    "getWorkflowStepCapsule(Ljava.lang.String;Ljava.lang.Integer;)Ljava.lang.Object;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * pCSHelpURL fills slot 0, and the boolean reply is unboxed.
     */
    public boolean doesContextSensitiveHelpFileExist(String pCSHelpURL) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pCSHelpURL;
            return ((java.lang.Boolean) invoke("doesContextSensitiveHelpFileExist(Ljava.lang.String;)Z", args)).booleanValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * pCallerId fills slot 0 and the packet slot 1. The reply is cast back to DynamicPacket.
     */
    public DynamicPacket saveEntity(Integer pCallerId, DynamicPacket pPacket) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = pCallerId;
            args[1] = pPacket;
            // "&1;" refers to the second type in the string,
            // com.solbevex.core.packet.DynamicPacket, so the method returns the same packet type it
            // receives.
            return (com.solbevex.core.packet.DynamicPacket) invoke(
                    "saveEntity(Ljava.lang.Integer;Lcom.solbevex.core.packet.DynamicPacket;)&1;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * Empty array. getRequestStatusCapsules further down has its own signature, so the two names
     * are separate calls.
     */
    public List getAvailableRequestStatusCapsules() throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[0];
            return (java.util.List) invoke("getAvailableRequestStatusCapsules()Ljava.util.List;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * Unlike the void delete methods here, this one returns a ReturnPacket. The array is sent as a
     * single argument.
     */
    public ReturnPacket deleteObjectTypes(ObjectTypeCapsule[] pObjectTypeCapsules)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pObjectTypeCapsules;
            return (com.solbevex.core.packet.ReturnPacket) invoke(
                    "deleteObjectTypes([Lcom.solbevex.dlv.capsule.ObjectTypeCapsule;)Lcom.solbevex.core.packet.ReturnPacket;",
                    args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * A String id goes in and the reply is cast to EnvironmentCapsule.
     */
    public EnvironmentCapsule getEnvironmentCapsuleByID(String pEnvID)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pEnvID;
            return (com.solbevex.env.capsule.EnvironmentCapsule) invoke(
                    "getEnvironmentCapsuleByID(Ljava.lang.String;)Lcom.solbevex.env.capsule.EnvironmentCapsule;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * pFileLocation fills slot 0. The call is void.
     */
    public void deleteSavedAttachment(String pFileLocation)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pFileLocation;
            invoke("deleteSavedAttachment(Ljava.lang.String;)V", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * HashMapParameterPacket in, BasePacket out.
     */
    public BasePacket retrieveCostBenefitDrillDownInfo(HashMapParameterPacket pParameterPacket)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pParameterPacket;
            return (com.solbevex.core.packet.BasePacket) invoke(
                    "retrieveCostBenefitDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;",
                    args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }
    /**
     * The reply is held in result and cast on the next line, inside the try, so a wrong type still
     * leaves as ClassCastException.
     */
    public EntityReturnPacket saveUserProfiles(UserProfilesCapsule cap) throws AppException, RemoteException {
        try {
            Object result = invoke("saveUserProfiles(Lcom.solbevex.core.capsule.UserProfilesCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;", new Object[] { cap });
            return (EntityReturnPacket) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * asset_number is passed as the single String argument, and the reply is cast to
     * EnvironmentPacket.
     */
    public EnvironmentPacket getEnvironmentFullAppCodes(String asset_number) throws RemoteException, AppException {
        try {
            Object result = invoke("getEnvironmentFullAppCodes(Ljava.lang.String;)Lcom.solbevex.env.packet.EnvironmentPacket;", new Object[] { asset_number });
            return (EnvironmentPacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * The raw Hashtable is sent whole in slot 0; the stub does not look at its entries. Nothing is
     * returned.
     */
    public void saveDistPkgEnableFlags(Hashtable packageidVersionForDistEnableHT) throws AppException, RemoteException {
        try {
            invoke("saveDistPkgEnableFlags(Ljava.util.Hashtable;)V", new Object[] { packageidVersionForDistEnableHT });
            return;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * The counterpart in name to lockCapsule. The stub keeps no lock state, so a call without a
     * prior lockCapsule goes to invoke like any other call.
     */
    public void unlockCapsule(LockableCapsule cap) throws AppException, RemoteException {
        try {
            invoke("unlockCapsule(Lcom.solbevex.core.capsule.LockableCapsule;)V", new Object[] { cap });
            return;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * The &0; return repeats String, so one String goes in and one comes out.
     */
    public String loadContextColumn(String context_naming_key_str) throws AppException, RemoteException {
        try {
            Object result = invoke("loadContextColumn(Ljava.lang.String;)&0;", new Object[] { context_naming_key_str });
            return (String) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * packet in, PFMSkillAnalysisPacket out. retrievePFMSkillRequirement has the same shape under
     * another name.
     */
    public PFMSkillAnalysisPacket retrievePFMSkillAvailability(HashMapParameterPacket packet) throws RemoteException, AppException {
        try {
            Object result = invoke("retrievePFMSkillAvailability(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.pfm.packet.PFMSkillAnalysisPacket;", new Object[] { packet });
            return (PFMSkillAnalysisPacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public QueryPacket loadQueryParameters(int query_id, String keyword_tag) throws AppException, RemoteException {
        try {
            Object result = invoke("loadQueryParameters(ILjava.lang.String;)Lcom.solbevex.core.packet.QueryPacket;", new Object[] { new Integer(query_id), keyword_tag });
            return (QueryPacket) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * Empty array, raw Hashtable reply.
     */
    public Hashtable getFieldFilterValidationIDs() throws RemoteException, AppException {
        try {
            Object result = invoke("getFieldFilterValidationIDs()Ljava.util.Hashtable;", new Object[] {});
            return (Hashtable) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * SECURITY_SIMPLE is an ordinary int parameter despite its constant-style name. It is boxed
     * into slot 2 after the report name and key.
     */
    public ReportTypeExpressCapsule reportCheckSecurity(String reportnameStr, AccessKey key, int SECURITY_SIMPLE) throws RemoteException, AppException {
        try {
            Object result = invoke("reportCheckSecurity(Ljava.lang.String;Lcom.solbevex.core.client.AccessKey;I)Lcom.solbevex.rpt.capsule.ReportTypeExpressCapsule;", new Object[] {reportnameStr, key, new Integer(SECURITY_SIMPLE) });
            return (ReportTypeExpressCapsule) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * Relies on auto-unboxing: the Boolean cast result is converted to boolean on return. A null
     * reply throws NullPointerException inside the try and leaves through the RuntimeException
     * branch.
     */
    public boolean scenCompHasContent(Integer compID) throws AppException, RemoteException {
        try {
            Object result = invoke("scenCompHasContent(Ljava.lang.Integer;)Z", new Object[] { compID });
            return (Boolean) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * The capsule goes in, and the Integer reply is returned without unboxing.
     */
    public Integer saveRequestSearchColumns(RequestSearchColumnsCapsule requestsearchcolumnscapsule) throws RemoteException, AppException {
        try {
            Object result = invoke("saveRequestSearchColumns(Lcom.solbevex.crt.capsule.RequestSearchColumnsCapsule;)Ljava.lang.Integer;", new Object[] {requestsearchcolumnscapsule });
            return (Integer) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * The licenseNames string goes in, and the reply is cast to DynamicPacket.
     */
    public DynamicPacket loadUserLicense(String licenseNames) throws RemoteException, AppException {
        try {
            Object result = invoke("loadUserLicense(Ljava.lang.String;)Lcom.solbevex.core.packet.DynamicPacket;", new Object[] { licenseNames });
            return (DynamicPacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * Two ints boxed, with an auto-unboxed Boolean result as in scenCompHasContent. eo_Id fills
     * slot 0 and step_Id slot 1.
     */
    public boolean isWorkflowStepInUse(int eo_Id, int step_Id) throws AppException, RemoteException {
        try {
            Object result = invoke("isWorkflowStepInUse(II)Z", new Object[] { new Integer(eo_Id), new Integer(step_Id) });
            return (Boolean) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * Empty array. The Integer reply is unboxed to int, so null becomes NullPointerException.
     */
    public int getEnvCheckBatchID() throws RemoteException, AppException {
        try {
            Object result = invoke("getEnvCheckBatchID()I", new Object[] {});
            return ((Integer) result).intValue();
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * appCodeCommaString passes as one String; the stub does not split it.
     */
    public List getAllReleasePKGLs(String appCodeCommaString) throws AppException, RemoteException {
        try {
            Object result = invoke("getAllReleasePKGLs(Ljava.lang.String;)Ljava.util.List;", new Object[] { appCodeCommaString });
            return (List) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * Empty array, List reply.
     */
    public List preloadCriticalDPComponents() throws AppException, RemoteException {
        try {
            Object result = invoke("preloadCriticalDPComponents()Ljava.util.List;", new Object[] {});
            return (List) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * FtpSessionPacket in, FtpSessionReturnPacket out. releaseFtpSession takes an int, and the
     * stub does not link the two calls.
     */
    public FtpSessionReturnPacket getFtpSession(FtpSessionPacket ftpSessionPacket) throws AppException, RemoteException {
        try {
            Object result = invoke("getFtpSession(Lcom.solbevex.core.packet.FtpSessionPacket;)Lcom.solbevex.core.packet.FtpSessionReturnPacket;", new Object[] { ftpSessionPacket });
            return (FtpSessionReturnPacket) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * The List fills slot 0. The call is void.
     */
    public void saveResultColumnCapsules(List rccList) throws RemoteException, AppException {
        try {
            invoke("saveResultColumnCapsules(Ljava.util.List;)V", new Object[] { rccList });
            return;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * packet in, BasePacket out, so callers needing a specific packet must cast again.
     */
    public BasePacket retrieveTotalBudgetDrillDownInfo(HashMapParameterPacket packet) throws RemoteException, AppException {
        try {
            Object result = invoke("retrieveTotalBudgetDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;", new Object[] { packet });
            return (BasePacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * EnvironmentPacket in, EnvReturnPacket out.
     */
    public EnvReturnPacket saveEnvironment(EnvironmentPacket environmentPacket) throws RemoteException, AppException {
        try {
            Object result = invoke("saveEnvironment(Lcom.solbevex.env.packet.EnvironmentPacket;)Lcom.solbevex.env.packet.EnvReturnPacket;", new Object[] { environmentPacket });
            return (EnvReturnPacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * Two-argument overload; the three-argument getValidationListFromID adds a boolean. The
     * signatures (Lcom.solbevex.ex.packet.UserInfoPacket;I) and
     * (Lcom.solbevex.ex.packet.UserInfoPacket;IZ) keep them apart. validation_id is boxed.
     */
    public List getValidationListFromID(UserInfoPacket p, int validation_id) throws AppException, RemoteException {
        try {
            Object result = invoke("getValidationListFromID(Lcom.solbevex.ex.packet.UserInfoPacket;I)Ljava.util.List;", new Object[] {p, new Integer(validation_id) });
            return (List) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * The capsule goes in, and the reply is the NotificationTemplateSavePacket type that
     * saveNotificationTemplate accepts.
     */
    public NotificationTemplateSavePacket loadNotificationTemplate(NotificationTemplateCapsule cap) throws RemoteException, AppException {
        try {
            Object result = invoke("loadNotificationTemplate(Lcom.solbevex.sc.capsule.NotificationTemplateCapsule;)Lcom.solbevex.sc.packet.NotificationTemplateSavePacket;", new Object[] { cap });
            return (NotificationTemplateSavePacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * ApprovalCapsule in, ApprovalSavePacket out. saveApproval and copyApproval also work with
     * ApprovalSavePacket.
     */
    public ApprovalSavePacket loadApproval(ApprovalCapsule approvalCapsule) throws RemoteException, AppException {
        try {
            Object result = invoke("loadApproval(Lcom.solbevex.wf.capsule.ApprovalCapsule;)Lcom.solbevex.wf.packet.ApprovalSavePacket;", new Object[] { approvalCapsule });
            return (ApprovalSavePacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * The userNames string goes in, and the reply is cast to DynamicPacket.
     */
    public DynamicPacket lockPartialUsers(String userNames) throws RemoteException, AppException {
        try {
            Object result = invoke("lockPartialUsers(Ljava.lang.String;)Lcom.solbevex.core.packet.DynamicPacket;", new Object[] { userNames });
            return (DynamicPacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * Same argument and result types as retrievePFMSkillAvailability. Only the method name in the
     * signature differs.
     */
    public PFMSkillAnalysisPacket retrievePFMSkillRequirement(HashMapParameterPacket packet) throws RemoteException, AppException {
        try {
            Object result = invoke("retrievePFMSkillRequirement(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.pfm.packet.PFMSkillAnalysisPacket;", new Object[] { packet });
            return (PFMSkillAnalysisPacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * The int is boxed, and the reply is cast to String.
     */
    public String getPFMEntityTypeName(int entity_type) throws RemoteException, AppException {
        try {
            Object result = invoke("getPFMEntityTypeName(I)Ljava.lang.String;", new Object[] { new Integer(entity_type) });
            return (String) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * Integer id in, EnvAppCodeCapsule out.
     */
    public EnvAppCodeCapsule getAppCode(Integer id) throws RemoteException, AppException {
        try {
            Object result = invoke("getAppCode(Ljava.lang.Integer;)Lcom.solbevex.env.capsule.EnvAppCodeCapsule;", new Object[] { id });
            return (EnvAppCodeCapsule) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * appCodeName goes in as a String, and the reply is cast to EnvironmentCapsule.
     * getEnvironmentCapsuleByID also takes a String, under a different method name.
     */
    public EnvironmentCapsule getEnvironmentCapsuleByName(String appCodeName) throws RemoteException, AppException {
        try {
            Object result = invoke("getEnvironmentCapsuleByName(Ljava.lang.String;)Lcom.solbevex.env.capsule.EnvironmentCapsule;", new Object[] { appCodeName });
            return (EnvironmentCapsule) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * packageID in, List out.
     */
    public List getRunGroups(Integer packageID) throws AppException, RemoteException {
        try {
            Object result = invoke("getRunGroups(Ljava.lang.Integer;)Ljava.util.List;", new Object[] { packageID });
            return (List) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * Single-Integer overload. Its signature has one parameter, so it does not collide with the
     * two-Integer version.
     */
    public String getExecutionHistLogForPackage(Integer executionHistID) throws AppException, RemoteException {
        try {
            Object result = invoke("getExecutionHistLogForPackage(Ljava.lang.Integer;)Ljava.lang.String;", new Object[] { executionHistID });
            return (String) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * The String array goes as one argument, and a List comes back.
     */
    public List hasExternalProjectTask(String[] taskIDs) throws RemoteException, AppException {
        try {
            Object result = invoke("hasExternalProjectTask([Ljava.lang.String;)Ljava.util.List;", new Object[] { taskIDs });
            return (List) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * UserDataPacket in, UserDataCapsule out.
     */
    public UserDataCapsule copyUserData(UserDataPacket userDataPacket) throws RemoteException, AppException {
        try {
            Object result = invoke("copyUserData(Lcom.solbevex.sc.packet.UserDataPacket;)Lcom.solbevex.sc.capsule.UserDataCapsule;", new Object[] {userDataPacket });
            return (UserDataCapsule) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    /**
     * Method <code>getDefaultWorkFlowLookup</code>.
     *
     * @return a <code>Lookup</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public Lookup getDefaultWorkFlowLookup() throws RemoteException, AppException {
        // Empty argument array; the reply is cast to Lookup and may be null.
        // getDefaultRequestHeaderTypeLookup near the end has the same shape.
        try {
            return (Lookup) invoke("getDefaultWorkFlowLookup()Lcom.solbevex.sc.bean.Lookup;",
                    new Object[]{});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>retrieveBudgetByCategoryGraphInfo</code>.
     *
     * @param budgetByCategoryParamPacket a <code>HashMapParameterPacket</code> value
     * @param methodName a <code>String</code> value
     *
     * @return a <code>GraphDataPacket</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public GraphDataPacket retrieveBudgetByCategoryGraphInfo(HashMapParameterPacket budgetByCategoryParamPacket, String methodName) throws RemoteException, AppException {
        // Two slots built inline, the parameter packet then methodName. That String is sent as
        // data and does not change which signature invoke receives.
        try {
            return (GraphDataPacket) invoke("retrieveBudgetByCategoryGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;Ljava.lang.String;)Lcom.solbevex.core.packet.GraphDataPacket;",
                    new Object[]{budgetByCategoryParamPacket, methodName});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>getRequestStatusCapsules</code>.
     *
     * @return a <code>List</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public List getRequestStatusCapsules() throws RemoteException, AppException {
        // Empty array, List reply. This is a separate call from getAvailableRequestStatusCapsules
        // because the method name in the signature differs.
        try {
            return (List) invoke("getRequestStatusCapsules()Ljava.util.List;",
                    new Object[]{});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>deleteScenarioComparison</code>.
     *
     * @param id an <code>Integer</code> value
     *
     * @throws AppException if an error occurs
     * @throws RemoteException if an error occurs
     */

    public void deleteScenarioComparison(Integer id) throws AppException, RemoteException {
        // id is wrapped inline in a one-element array. The call is void.
        try {
            invoke("deleteScenarioComparison(Ljava.lang.Integer;)V",
                    new Object[]{id});
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>deleteNotificationIntervals</code>.
     *
     * @param capsules a <code>NotificationIntervalCapsule[]</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public void deleteNotificationIntervals(NotificationIntervalCapsule[] capsules) throws RemoteException, AppException {
        // The interval array is one element of the argument array, not spread into separate
        // arguments.
        try {
            invoke("deleteNotificationIntervals([Lcom.solbevex.sc.capsule.NotificationIntervalCapsule;)V",
                    new Object[]{capsules});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>getDirectoryList</code>.
     *
     * @param id an <code>int</code> value
     * @param tmpDir a <code>String</code> value
     *
     * @return a <code>TablePacket</code> value
     *
     * @throws AppException if an error occurs
     * @throws RemoteException if an error occurs
     */

    public TablePacket getDirectoryList(int id, String tmpDir) throws AppException, RemoteException {
        // id is boxed before tmpDir. The five-argument getDirectoryList further down returns
        // FileDirChooserValuesBean, and its signature differs from (ILjava.lang.String;).
        try {
            return (TablePacket) invoke("getDirectoryList(ILjava.lang.String;)Lcom.solbevex.core.packet.TablePacket;",
                    new Object[]{new Integer(id), tmpDir});
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>copyExecution</code>.
     *
     * @param id an <code>Integer</code> value
     * @param name a <code>String</code> value
     *
     * @return an <code>ExecutionSavePacket</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public ExecutionSavePacket copyExecution(Integer id, String name) throws RemoteException, AppException {
        // id and name go in that order, and the reply is cast to ExecutionSavePacket.
        try {
            return (ExecutionSavePacket) invoke("copyExecution(Ljava.lang.Integer;Ljava.lang.String;)Lcom.solbevex.wf.packet.ExecutionSavePacket;",
                    new Object[]{id, name});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>isSystemCostCapEnabled</code>.
     *
     * @return a <code>boolean</code> value
     *
     * @throws AppException if an error occurs
     * @throws RemoteException if an error occurs
     */

    public boolean isSystemCostCapEnabled() throws AppException, RemoteException {
        // Auto-unboxes the Boolean reply, so null throws NullPointerException.
        try {
            return (Boolean) invoke("isSystemCostCapEnabled()Z",
                    new Object[]{});
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>getNotificationColumnsForID</code>.
     *
     * @param oTypeId an <code>Integer</code> value
     *
     * @return a <code>List</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public List getNotificationColumnsForID(Integer oTypeId) throws RemoteException, AppException {
        // oTypeId in, List out.
        try {
            return (List) invoke("getNotificationColumnsForID(Ljava.lang.Integer;)Ljava.util.List;",
                    new Object[]{oTypeId});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>loadObjectTypeCapsuleByName</code>.
     *
     * @param name a <code>String</code> value
     * @param required a <code>boolean</code> value
     *
     * @return an <code>ObjectTypeCapsule</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public ObjectTypeCapsule loadObjectTypeCapsuleByName(String name, boolean required) throws RemoteException, AppException {
        // required is boxed into slot 1 after the name.
        try {
            return (ObjectTypeCapsule) invoke("loadObjectTypeCapsuleByName(Ljava.lang.String;Z)Lcom.solbevex.dlv.capsule.ObjectTypeCapsule;",
                    new Object[]{name, new Boolean(required)});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>getEnvAcclPlugTabCapsules</code>.
     *
     * @return a <code>List</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public List getEnvAcclPlugTabCapsules() throws RemoteException, AppException {
        // Empty array, List reply.
        try {
            return (List) invoke("getEnvAcclPlugTabCapsules()Ljava.util.List;",
                    new Object[]{});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>retrieveResourceByCategoryGraphInfo</code>.
     *
     * @param resourceByCategoryParamPacket a <code>HashMapParameterPacket</code> value
     *
     * @return a <code>GraphDataPacket</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public GraphDataPacket retrieveResourceByCategoryGraphInfo(HashMapParameterPacket resourceByCategoryParamPacket) throws RemoteException, AppException {
        // The packet goes in, and the reply is cast to GraphDataPacket.
        try {
            return (GraphDataPacket) invoke("retrieveResourceByCategoryGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;",
                    new Object[]{resourceByCategoryParamPacket});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>getValidationListFromComponentName</code>.
     *
     * @param userInfo an <code>UserInfoPacket</code> value
     * @param componentName a <code>String</code> value
     *
     * @return a <code>List</code> value
     *
     * @throws AppException if an error occurs
     * @throws RemoteException if an error occurs
     */

    public List getValidationListFromComponentName(UserInfoPacket userInfo, String componentName) throws AppException, RemoteException {
        // userInfo then componentName, with a List reply. getValidationFromComponentName takes the
        // same pair and returns one Validation.
        try {
            return (List) invoke("getValidationListFromComponentName(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Ljava.util.List;",
                    new Object[]{userInfo, componentName});
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>runPSQuery</code>.
     *
     * @param psQuery a <code>String</code> value
     * @param resConstructor a <code>QueryResultConstructor</code> value
     *
     * @return a <code>List</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public List runPSQuery(String psQuery, QueryResultConstructor resConstructor) throws RemoteException, AppException {
        // psQuery and resConstructor go in that order; the QueryResultConstructor is passed as an
        // argument value. runSingularPSQuery adds a second String and returns a bare Object.
        try {
            return (List) invoke("runPSQuery(Ljava.lang.String;Lcom.solbevex.core.util.QueryResultConstructor;)Ljava.util.List;",
                    new Object[]{psQuery, resConstructor});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>loadValidationFromCompName</code>.
     *
     * @param componentName a <code>String</code> value
     * @param context a <code>ValidationContextPacket</code> value
     *
     * @return a <code>CodeString[]</code> value
     *
     * @throws AppException if an error occurs
     * @throws RemoteException if an error occurs
     */

    public CodeString[] loadValidationFromCompName(String componentName, ValidationContextPacket context) throws AppException, RemoteException {
        // componentName then context, with a CodeString array reply. loadValidationFromValID sends
        // an Integer in place of the name.
        try {
            return (CodeString[]) invoke("loadValidationFromCompName(Ljava.lang.String;Lcom.solbevex.core.packet.ValidationContextPacket;)[Lcom.solbevex.core.util.CodeString;",
                    new Object[]{componentName, context});
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>getServerConnection</code>.
     *
     * @return a <code>RemoteServerConnection</code> value
     *
     * @throws RemoteException if an error occurs
     */

    public RemoteServerConnection getServerConnection() throws RemoteException {
        // Calls super.invoke, the implementation inherited from RemoteStub, where the other
        // methods call invoke or this.invoke. Only RemoteException is declared, so an AppException
        // would be wrapped unless it is a RuntimeException.
        try {
            return (RemoteServerConnection) super.invoke("getServerConnection()Lcom.solbevex.core.server.RemoteServerConnection;", new Object[]{});
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>unLockUsers</code>.
     *
     * @param lockId an <code>Integer</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public void unLockUsers(Integer lockId) throws RemoteException, AppException {
        // lockId goes in and nothing is returned. lockAllUsers returns an Integer and this method
        // takes one; the stub itself keeps no link between them.
        try {
            invoke("unLockUsers(Ljava.lang.Integer;)V",
                    new Object[]{lockId});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>fireActionEvent</code>.
     *
     * @param packet a <code>DistPkgActionPacket</code> value
     *
     * @throws AppException if an error occurs
     * @throws RemoteException if an error occurs
     */

    public void fireActionEvent(DistPkgActionPacket packet) throws AppException, RemoteException {
        // DistPkgActionPacket in. The call is void.
        try {
            invoke("fireActionEvent(Lcom.solbevex.wf.packet.DistPkgActionPacket;)V",
                    new Object[]{packet});
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>saveSavedSearch</code>.
     *
     * @param capsule a <code>SavedSearchCapsule</code> value
     *
     * @return an <code>int</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public int saveSavedSearch(SavedSearchCapsule capsule) throws RemoteException, AppException {
        // The capsule goes in, and the Integer reply is unboxed with intValue.
        try {
            return ((Integer) invoke("saveSavedSearch(Lcom.solbevex.core.capsule.SavedSearchCapsule;)I",
                            new Object[]{capsule})).intValue();
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException)e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>loadPFMConfiguration</code>.
     *
     * @return a <code>PFMConfigCapsule</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public PFMConfigCapsule loadPFMConfiguration() throws RemoteException, AppException {
        // Empty array, PFMConfigCapsule reply. updatePFMConfiguration sends the same capsule type
        // together with a String.
        try {
            return (PFMConfigCapsule) invoke("loadPFMConfiguration()Lcom.solbevex.pfm.capsule.PFMConfigCapsule;",
                    new Object[]{});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>getAvailableNotificationIntervalCapsules</code>.
     *
     * @return a <code>List</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public List getAvailableNotificationIntervalCapsules() throws RemoteException, AppException {
        // Empty array, List reply.
        try {
            return (List) invoke("getAvailableNotificationIntervalCapsules()Ljava.util.List;",
                    new Object[]{});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>getRecentReportTypeList</code>.
     *
     * @param applyUserRights a <code>boolean</code> value
     *
     * @return a <code>List</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public List getRecentReportTypeList(boolean applyUserRights) throws RemoteException, AppException {
        // applyUserRights is boxed with new Boolean, as the (Z) signature records.
        try {
            return (List) invoke("getRecentReportTypeList(Z)Ljava.util.List;",
                    new Object[]{new Boolean(applyUserRights)});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>saveScoringKeys</code>.
     *
     * @param serviceNames a <code>List</code> value
     * @param viewNames a <code>List</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public void saveScoringKeys(List serviceNames, List viewNames) throws RemoteException, AppException {
        // (Ljava.util.List;&0;) declares two List parameters, serviceNames in slot 0 and viewNames
        // in slot 1. The order matters because both share one type.
        try {
            invoke("saveScoringKeys(Ljava.util.List;&0;)V",
                    new Object[]{serviceNames, viewNames});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>getReferenceListForExecution</code>.
     *
     * @param executionId an <code>Integer</code> value
     *
     * @return a <code>ReferenceListPacket</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public ReferenceListPacket getReferenceListForExecution(Integer executionId) throws RemoteException, AppException {
        // executionId in, ReferenceListPacket out.
        try {
            return (ReferenceListPacket) invoke("getReferenceListForExecution(Ljava.lang.Integer;)Lcom.solbevex.core.packet.ReferenceListPacket;",
                    new Object[]{executionId});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>loadScenarioComparison</code>.
     *
     * @param id an <code>Integer</code> value
     * @param reload a <code>boolean</code> value
     *
     * @return a <code>ScenarioComparisonPacket</code> value
     *
     * @throws AppException if an error occurs
     * @throws RemoteException if an error occurs
     */

    public ScenarioComparisonPacket loadScenarioComparison(Integer id, boolean reload) throws AppException, RemoteException {
        // id goes first, then reload boxed into slot 1.
        try {
            return (ScenarioComparisonPacket) invoke("loadScenarioComparison(Ljava.lang.Integer;Z)Lcom.solbevex.pfm.packet.ScenarioComparisonPacket;",
                    new Object[]{id, new Boolean(reload)});
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>releaseFtpSession</code>.
     *
     * @param temporaryPrimaryKey an <code>int</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public void releaseFtpSession(int temporaryPrimaryKey) throws RemoteException, AppException {
        // temporaryPrimaryKey is boxed. The call is void, and getFtpSession is the separate call
        // that hands out session data.
        try {
            invoke("releaseFtpSession(I)V",
                    new Object[]{new Integer(temporaryPrimaryKey)});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>isBudgetInUse</code>.
     *
     * @param budgetId an <code>int</code> value
     *
     * @return a <code>boolean</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public boolean isBudgetInUse(int budgetId) throws RemoteException, AppException {
        // budgetId is boxed, and the Boolean reply is auto-unboxed.
        try {
            return (Boolean) invoke("isBudgetInUse(I)Z",
                    new Object[]{new Integer(budgetId)});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>getReferenceListForNotificationTemplate</code>.
     *
     * @param templateId an <code>Integer</code> value
     *
     * @return a <code>ReferenceListPacket</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public ReferenceListPacket getReferenceListForNotificationTemplate(Integer templateId) throws RemoteException, AppException {
        // templateId in, ReferenceListPacket out.
        try {
            return (ReferenceListPacket) invoke("getReferenceListForNotificationTemplate(Ljava.lang.Integer;)Lcom.solbevex.core.packet.ReferenceListPacket;",
                    new Object[]{templateId});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>lockAllUsers</code>.
     *
     * @param userName a <code>String</code> value
     *
     * @return an <code>Integer</code> value
     *
     * @throws LockException if an error occurs
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public Integer lockAllUsers(String userName) throws LockException, RemoteException, AppException {
        // LockException is caught first, before RemoteException and AppException, so it is
        // rethrown as itself. Placing it after a clause for one of its supertypes would not
        // compile.
        try {
            return (Integer) invoke("lockAllUsers(Ljava.lang.String;)Ljava.lang.Integer;",
                    new Object[]{userName});
        } catch (LockException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>retrieveBudgetByCategoryDrillDownInfo</code>.
     *
     * @param budgetByCategoryParamPacket a <code>HashMapParameterPacket</code> value
     *
     * @return a <code>BasePacket</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public BasePacket retrieveBudgetByCategoryDrillDownInfo(HashMapParameterPacket budgetByCategoryParamPacket) throws RemoteException, AppException {
        // The packet goes in, and the reply is cast to BasePacket.
        try {
            return (BasePacket) invoke("retrieveBudgetByCategoryDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;",
                    new Object[]{budgetByCategoryParamPacket});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>buildSearchClause</code>.
     *
     * @param column a <code>String</code> value
     * @param operator a <code>String</code> value
     * @param sfp a <code>SearchFieldPacket</code> value
     * @param term a <code>String</code> value
     *
     * @return a <code>SearchClausePacket</code> value
     *
     * @throws AppException if an error occurs
     * @throws RemoteException if an error occurs
     */

    public SearchClausePacket buildSearchClause(String column, String operator, SearchFieldPacket sfp, String term) throws AppException, RemoteException {
        // The signature reads String, String, SearchFieldPacket, String, filled by column,
        // operator, sfp and term in slots 0 to 3.
        try {
            return (SearchClausePacket) invoke("buildSearchClause(Ljava.lang.String;&0;Lcom.solbevex.core.packet.SearchFieldPacket;&0;)Lcom.solbevex.core.packet.SearchClausePacket;",
                    new Object[]{column, operator, sfp, term});
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>excludeLines</code>.
     *
     * @param set an <code>EnvRefreshCapsule</code> value
     * @param listOfAClauses a <code>String</code> value
     *
     * @return an <code>EnvRefreshSavePacket</code> value
     *
     * @throws AppException if an error occurs
     * @throws RemoteException if an error occurs
     */

    public EnvRefreshSavePacket excludeLines(EnvRefreshCapsule set, String listOfAClauses) throws AppException, RemoteException {
        // set and listOfAClauses go in that order, the same shape as includeLines and addLines.
        try {
            return (EnvRefreshSavePacket) invoke("excludeLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;Ljava.lang.String;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;",
                    new Object[]{set, listOfAClauses});
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Method <code>getFullTaskNotifications</code>.
     *
     * @param problemPk an <code>int</code> value
     *
     * @return a <code>FullNotificationsPacket</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public FullNotificationsPacket getFullTaskNotifications(int problemPk) throws RemoteException, AppException {
        // problemPk is boxed, and the reply is cast to FullNotificationsPacket.
        try {
            return (FullNotificationsPacket) invoke("getFullTaskNotifications(I)Lcom.solbevex.core.packet.FullNotificationsPacket;",
                    new Object[]{new Integer(problemPk)});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public CodeString[] getYearlyPeriodicBreakdownTimeRangeDefaults()
            throws RemoteException, AppException {
        // Empty array, CodeString array reply. Same shape as getPeriodicBreakdownTimeRangeDefaults
        // and getResourceExceptionTimeRangeDefaults.
        try {
            return (CodeString[]) invoke("getYearlyPeriodicBreakdownTimeRangeDefaults()[Lcom.solbevex.core.util.CodeString;", new Object[] {});
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch(AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public List getTransactionHistory(Integer transactionId, Integer userId, String trxType, Boolean recursively)
            throws RemoteException, AppException {
        // recursively is a Boolean object, not a boolean, so it is sent as is and may be null. The
        // primitive flags elsewhere are boxed instead.
        try {
            return (List) invoke("getTransactionHistory(Ljava.lang.Integer;&0;Ljava.lang.String;Ljava.lang.Boolean;)Ljava.util.List;", new Object[] {transactionId, userId, trxType, recursively});
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public ExecutionSavePacket loadExecution(ExecutionCapsule capsule)
            throws RemoteException, AppException {
        // The capsule goes in, and the reply is cast to ExecutionSavePacket.
        try {
            return (ExecutionSavePacket) invoke("loadExecution(Lcom.solbevex.wf.capsule.ExecutionCapsule;)Lcom.solbevex.wf.packet.ExecutionSavePacket;", new Object[] {capsule});
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * valID then vcPacket, with a CodeString array reply.
     */
    public CodeString[] loadValidationFromValID(Integer valID, ValidationContextPacket vcPacket)
            throws AppException, RemoteException {
        try {
            return (CodeString[]) invoke("loadValidationFromValID(Ljava.lang.Integer;Lcom.solbevex.core.packet.ValidationContextPacket;)[Lcom.solbevex.core.util.CodeString;", new Object[] {valID, vcPacket});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public int saveSearchCategoryCapsule(SearchCategoryCapsule capsule)
            throws RemoteException, AppException {
        // The capsule goes in, and the Integer reply is unboxed to int, so null becomes
        // NullPointerException.
        try {
            return ((Integer) invoke("saveSearchCategoryCapsule(Lcom.solbevex.core.capsule.SearchCategoryCapsule;)I", new Object[] {capsule})).intValue();
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public Integer getObjectTypeID(String objTypeName)
            throws RemoteException, AppException {
        // objTypeName goes in, and the Integer reply is not unboxed.
        try {
            return (Integer) invoke("getObjectTypeID(Ljava.lang.String;)Ljava.lang.Integer;", new Object[] {objTypeName});
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public ReferenceListPacket getReferenceListForInterval(Integer subSurveyID)
            throws RemoteException, AppException {
        // subSurveyID in, ReferenceListPacket out.
        try {
            return (ReferenceListPacket) invoke("getReferenceListForInterval(Ljava.lang.Integer;)Lcom.solbevex.core.packet.ReferenceListPacket;", new Object[] {subSurveyID});
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public void fireRHTFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider serverEventProvider)
            throws RemoteException, AppException {
        // Void, with the provider in slot 0.
        try {
            invoke("fireRHTFieldSecurityPreparseEvent(Lcom.solbevex.core.util.FieldSecurityPreparseServerEventProvider;)V", new Object[] {serverEventProvider});
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * In (ILcom.solbevex.core.packet.SearchPacket;), the int searchType is boxed into slot 0 and
     * the packet follows. The reply is cast to QueryResult.
     */
    public QueryResult search(int searchType, SearchPacket searchPacket)
            throws AppException, RemoteException {
        try {
            return (QueryResult) invoke("search(ILcom.solbevex.core.packet.SearchPacket;)Lcom.solbevex.core.arch.QueryResult;", new Object[] {new Integer(searchType), searchPacket});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public CodeString[] getResourceExceptionTimeRangeDefaults()
            throws RemoteException, AppException {
        // Empty array, CodeString array reply.
        try {
            return (CodeString[]) invoke("getResourceExceptionTimeRangeDefaults()[Lcom.solbevex.core.util.CodeString;", new Object[] {});
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * LogonPacket in, CLRefTypesPacket out.
     */
    public CLRefTypesPacket loadRefTypes(LogonPacket lp)
            throws AppException, RemoteException {
        try {
            return (CLRefTypesPacket) invoke("loadRefTypes(Lcom.solbevex.core.packet.LogonPacket;)Lcom.solbevex.core.packet.CLRefTypesPacket;", new Object[] {lp});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public ObjectTypeSavePacket loadObjectType(ObjectTypeCapsule objTypeCapsule)
            throws RemoteException, AppException {
        // ObjectTypeCapsule in, ObjectTypeSavePacket out, the type that saveObjectType accepts.
        try {
            return (ObjectTypeSavePacket) invoke("loadObjectType(Lcom.solbevex.dlv.capsule.ObjectTypeCapsule;)Lcom.solbevex.dlv.packet.ObjectTypeSavePacket;", new Object[] {objTypeCapsule});
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public BasePacket retrievePortfolioComparisonDrillDownInfo(HashMapParameterPacket params)
            throws RemoteException, AppException {
        // params goes in, and the reply is cast to BasePacket.
        try {
            return (BasePacket) invoke("retrievePortfolioComparisonDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;", new Object[] {params});
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public UserDataReturnPacket saveUserData(UserDataPacket ud, boolean multipleUpdates, boolean clearPrimaryFlags)
            throws RemoteException, AppException {
        // Two booleans are boxed into slots 1 and 2 after the packet, multipleUpdates then
        // clearPrimaryFlags. ZZ in the signature keeps that order, so swapping the assignments
        // would swap their meanings undetected.
        try {
            return (UserDataReturnPacket) invoke("saveUserData(Lcom.solbevex.sc.packet.UserDataPacket;ZZ)Lcom.solbevex.sc.packet.UserDataReturnPacket;", new Object[] {ud, new Boolean(multipleUpdates), new Boolean(clearPrimaryFlags)});
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * Three-Integer overload. The two-Integer getExecutionLogForPackageLine at the end uses
     * (Ljava.lang.Integer;&0;) and is a separate call.
     */
    public String getExecutionLogForPackageLine(Integer pkgInitID, Integer requestID, Integer pkgProcessID)
            throws AppException, RemoteException {
        try {
            return (String) invoke("getExecutionLogForPackageLine(Ljava.lang.Integer;&0;&0;)Ljava.lang.String;", new Object[] {pkgInitID, requestID, pkgProcessID});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public String checkAppCodesDeletable(String code)
            throws RemoteException, AppException {
        // code goes in, and the &0; return makes the result a String.
        try {
            return (String) invoke("checkAppCodesDeletable(Ljava.lang.String;)&0;", new Object[] {code});
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * rmDefID in, List out.
     */
    public List loadRmPKGs(Integer rmDefID)
            throws AppException, RemoteException {
        try {
            return (List) invoke("loadRmPKGs(Ljava.lang.Integer;)Ljava.util.List;", new Object[] {rmDefID});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * commID fills slot 0 and the BaseCapsule array sits as a single element in slot 1. The call
     * is void.
     */
    public void deleteEntities(Integer commID, BaseCapsule[] capsules)
            throws AppException, RemoteException {
        try {
            invoke("deleteEntities(Ljava.lang.Integer;[Lcom.solbevex.core.capsule.BaseCapsule;)V", new Object[] {commID, capsules});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * requestID in, String reply.
     */
    public String getExecutionLogForRequest(Integer requestID)
            throws AppException, RemoteException {
        try {
            return (String) invoke("getExecutionLogForRequest(Ljava.lang.Integer;)Ljava.lang.String;", new Object[] {requestID});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * valID in, ValidationTCPacket reply.
     */
    public ValidationTCPacket loadValidationTCPacket(Integer valID)
            throws AppException, RemoteException {
        try {
            return (ValidationTCPacket) invoke("loadValidationTCPacket(Ljava.lang.Integer;)Lcom.solbevex.sc.packet.ValidationTCPacket;", new Object[] {valID});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * execOid in, String reply.
     */
    public String getExecutionHistLogForDistribution(Integer execOid)
            throws AppException, RemoteException {
        try {
            return (String) invoke("getExecutionHistLogForDistribution(Ljava.lang.Integer;)Ljava.lang.String;", new Object[] {execOid});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public RscByCategoryDrillDownPacket retrieveResourceByCategoryDrillDownInfo(HashMapParameterPacket params)
            throws RemoteException, AppException {
        // params goes in, and the reply is cast to RscByCategoryDrillDownPacket, a narrower type
        // than the BasePacket the other drill-down calls return.
        try {
            return (RscByCategoryDrillDownPacket) invoke("retrieveResourceByCategoryDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.pfm.packet.RscByCategoryDrillDownPacket;", new Object[] {params});
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * Empty array. The Integer reply is not unboxed.
     */
    public Integer getLastVisitedScenComp()
            throws RemoteException, AppException {
        try {
            return (Integer) invoke("getLastVisitedScenComp()Ljava.lang.Integer;", new Object[] {});
        } catch (RemoteException ex) {
            throw ex;
        } catch (AppException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * capsuleId in, EnvRefreshSavePacket out. loadNewEnvRefresh returns the same type from no
     * arguments.
     */
    public EnvRefreshSavePacket loadExistingEnvRefresh(Integer capsuleId)
            throws AppException, RemoteException {
        try {
            return (EnvRefreshSavePacket) invoke("loadExistingEnvRefresh(Ljava.lang.Integer;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;", new Object[] {capsuleId});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * refs then lp, with &0; giving a List result. The other loadRefRelationships overload takes
     * (int, LogonPacket, int) and returns a packet.
     */
    public List loadRefRelationships(List refs, LogonPacket lp)
            throws AppException, RemoteException {
        try {
            return (List) invoke("loadRefRelationships(Ljava.util.List;Lcom.solbevex.core.packet.LogonPacket;)&0;", new Object[] {refs, lp});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public GraphDataPacket retrieveTotalBudgetGraphInfo(HashMapParameterPacket params)
            throws AppException, RemoteException {
        // params goes in, and the reply is cast to GraphDataPacket.
        try {
            return (GraphDataPacket) invoke("retrieveTotalBudgetGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;", new Object[] {params});
        } catch (AppException appexception) {
            throw appexception;
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * capsule goes first, then action boxed into slot 1. The reply is a String.
     */
    public String envUpdatePassword(PseudoCapsule capsule, int action)
            throws AppException, RemoteException {
        try {
            return (String) invoke("envUpdatePassword(Lcom.solbevex.core.capsule.PseudoCapsule;I)Ljava.lang.String;", new Object[] {capsule, new Integer(action)});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * requestID is a String here, program an object and byInterval boxed. The call is void.
     */
    public void loadProgramCosts(String requestID, Program program, boolean byInterval)
            throws AppException, RemoteException {
        try {
            invoke("loadProgramCosts(Ljava.lang.String;Lcom.solbevex.pmo.bean.Program;Z)V", new Object[] {requestID, program, new Boolean(byInterval)});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * &0; makes this String in, String out.
     */
    public String loadContextComponentId(String contextComponentExternalrefStr)
            throws AppException, RemoteException {
        try {
            return (String) invoke("loadContextComponentId(Ljava.lang.String;)&0;", new Object[] {contextComponentExternalrefStr});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public List getServerSupportedLocales()
            throws AppException, RemoteException {
        // Empty array, List reply.
        try {
            return (List) invoke("getServerSupportedLocales()Ljava.util.List;", new Object[] {});
        } catch (AppException appexception) {
            throw appexception;
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * groupIdentifiers is boxed ahead of groupOwnerID.
     */
    public List getUserQueries(int groupIdentifiers, Integer groupOwnerID)
            throws AppException, RemoteException {
        try {
            return (List) invoke("getUserQueries(ILjava.lang.Integer;)Ljava.util.List;", new Object[] {new Integer(groupIdentifiers), groupOwnerID});
        } catch (AppException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


	/**
	 * Two-Integer overload of getExecutionLogForPackage. (Ljava.lang.Integer;&0;) distinguishes it
	 * from the one-Integer version near the top.
	 */
	public String getExecutionLogForPackage ( java.lang.Integer executionId, java.lang.Integer executionOrder )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[2];
		
			args[0] = executionId;

			args[1] = executionOrder;

			return (java.lang.String) invoke("getExecutionLogForPackage(Ljava.lang.Integer;&0;)Ljava.lang.String;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * Empty array, Hashtable reply.
	 */
	public java.util.Hashtable preloadContextComponentIds ( )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[0];
		
			return (java.util.Hashtable) invoke("preloadContextComponentIds()Ljava.util.Hashtable;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * RemoteException, AuthenticationException and AppException are caught in that order, as in
	 * startMigratorImport. Returns the RemoteExtractTransaction cast from invoke.
	 */
	public com.solbevex.mig.server.RemoteExtractTransaction startMigratorExtract ( )
				throws com.solbevex.rmi.RemoteException,AuthenticationException,AppException {

		
		try {

			Object args[] = new Object[0];
		
			return (com.solbevex.mig.server.RemoteExtractTransaction) invoke("startMigratorExtract()Lcom.solbevex.mig.server.RemoteExtractTransaction;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AuthenticationException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * The capsule goes in, and an EntityReturnPacket comes out.
	 */
	public com.solbevex.core.packet.EntityReturnPacket saveNotificationInterval ( com.solbevex.sc.capsule.NotificationIntervalCapsule capsule )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = capsule;

			return (com.solbevex.core.packet.EntityReturnPacket) invoke("saveNotificationInterval(Lcom.solbevex.sc.capsule.NotificationIntervalCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * Two ints are boxed; the Integer reply is not unboxed.
	 */
	public java.lang.Integer getPlanPeriodOffset ( int firstId , int secondId )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[2];
		
			args[0] = new Integer(firstId);

			args[1] = new Integer(secondId);

			return (java.lang.Integer) invoke("getPlanPeriodOffset(II)Ljava.lang.Integer;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * AutoCompPacket in, AutoCompReturnPacket out.
	 */
	public com.solbevex.core.packet.AutoCompReturnPacket loadAutoComp ( com.solbevex.core.packet.AutoCompPacket packet )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = packet;

			return (com.solbevex.core.packet.AutoCompReturnPacket) invoke("loadAutoComp(Lcom.solbevex.core.packet.AutoCompPacket;)Lcom.solbevex.core.packet.AutoCompReturnPacket;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * The capsule goes alone, and the reply is cast to EnvRefreshSavePacket.
	 */
	public com.solbevex.env.packet.EnvRefreshSavePacket updateLines ( com.solbevex.env.capsule.EnvRefreshCapsule capsule )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = capsule;

			return (com.solbevex.env.packet.EnvRefreshSavePacket) invoke("updateLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * notificationTypeId in, NotificationTypePacket out.
	 */
	public com.solbevex.core.packet.NotificationTypePacket getPacketForNotificationType ( java.lang.Integer notificationTypeId )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = notificationTypeId;

			return (com.solbevex.core.packet.NotificationTypePacket) invoke("getPacketForNotificationType(Ljava.lang.Integer;)Lcom.solbevex.core.packet.NotificationTypePacket;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * Two Integers through &0;, with a NotificationQueryPacket reply, the type
	 * getPartialPacketForNotificationID also returns.
	 */
	public com.solbevex.core.packet.NotificationQueryPacket getFullPacketForNotificationID ( java.lang.Integer notificationId , java.lang.Integer secondId )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[2];
		
			args[0] = notificationId;

			args[1] = secondId;

			return (com.solbevex.core.packet.NotificationQueryPacket) invoke("getFullPacketForNotificationID(Ljava.lang.Integer;&0;)Lcom.solbevex.core.packet.NotificationQueryPacket;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * scenarioComparisonId in, List out.
	 */
	public java.util.List loadScenCompAccess ( java.lang.Integer scenarioComparisonId )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = scenarioComparisonId;

			return (java.util.List) invoke("loadScenCompAccess(Ljava.lang.Integer;)Ljava.util.List;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * In (Ljava.lang.String;Ljava.util.List;)&1;, &1; points at the List parameter, so the result
	 * is a List.
	 */
	public java.util.List getAllAppCodes ( java.lang.String text , java.util.List values )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[2];
		
			args[0] = text;

			args[1] = values;

			return (java.util.List) invoke("getAllAppCodes(Ljava.lang.String;Ljava.util.List;)&1;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * Empty array, Hashtable reply.
	 */
	public java.util.Hashtable getFieldFilterComponents ( )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[0];
		
			return (java.util.Hashtable) invoke("getFieldFilterComponents()Ljava.util.Hashtable;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * (ILjava.lang.String;&1;&1;&1;): type is boxed into slot 0, then four Strings fill slots 1 to
	 * 4, with &1; repeating the first String.
	 */
	public com.solbevex.core.web.bean.FileDirChooserValuesBean getFileList ( int type , java.lang.String first , java.lang.String second , java.lang.String third , java.lang.String fourth )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[5];
		
			args[0] = new Integer(type);

			args[1] = first;

			args[2] = second;

			args[3] = third;

			args[4] = fourth;

			return (com.solbevex.core.web.bean.FileDirChooserValuesBean) invoke("getFileList(ILjava.lang.String;&1;&1;&1;)Lcom.solbevex.core.web.bean.FileDirChooserValuesBean;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * name, the items ArrayList and flag boxed, in that order. The signature spells ArrayList, not
	 * List.
	 */
	public java.util.List listScenarioComparison ( java.lang.String name , java.util.ArrayList items , boolean flag )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[3];
		
			args[0] = name;

			args[1] = items;

			args[2] = new Boolean(flag);

			return (java.util.List) invoke("listScenarioComparison(Ljava.lang.String;Ljava.util.ArrayList;Z)Ljava.util.List;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * Empty array, EnvRefreshSavePacket reply.
	 */
	public com.solbevex.env.packet.EnvRefreshSavePacket loadNewEnvRefresh ( )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[0];
		
			return (com.solbevex.env.packet.EnvRefreshSavePacket) invoke("loadNewEnvRefresh()Lcom.solbevex.env.packet.EnvRefreshSavePacket;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * validationId in, CmdValidationReturnPacket out.
	 */
	public com.solbevex.core.packet.CmdValidationReturnPacket getCmdValidationReturnPacket ( java.lang.Integer validationId )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = validationId;

			return (com.solbevex.core.packet.CmdValidationReturnPacket) invoke("getCmdValidationReturnPacket(Ljava.lang.Integer;)Lcom.solbevex.core.packet.CmdValidationReturnPacket;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * id and stepName go in, and the boolean reply is unboxed.
	 */
	public boolean isStepReachedAndReset ( java.lang.Integer id , java.lang.String stepName )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[2];
		
			args[0] = id;

			args[1] = stepName;

			return ((Boolean) invoke("isStepReachedAndReset(Ljava.lang.Integer;Ljava.lang.String;)Z", args)).booleanValue();

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * entityId and itemId are boxed into slots 0 and 1.
	 */
	public java.util.List loadEntitySecurity ( int entityId , int itemId )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[2];
		
			args[0] = new Integer(entityId);

			args[1] = new Integer(itemId);

			return (java.util.List) invoke("loadEntitySecurity(II)Ljava.util.List;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * Void, with the capsule in slot 0.
	 */
	public void deleteApproval ( com.solbevex.wf.capsule.ApprovalCapsule capsule )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = capsule;

			invoke("deleteApproval(Lcom.solbevex.wf.capsule.ApprovalCapsule;)V", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * entityName in, List out.
	 */
	public java.util.List getEntityHeaders ( java.lang.String entityName )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = entityName;

			return (java.util.List) invoke("getEntityHeaders(Ljava.lang.String;)Ljava.util.List;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * In (ZLjava.lang.String;Ljava.lang.Integer;&2;)&1;, flag is position 0, so &2; is the Integer
	 * and &1; the String result. The boolean is boxed first and the rest follow in declaration
	 * order.
	 */
	public java.lang.String getValidationLogURL ( boolean flag , java.lang.String name , java.lang.Integer firstId , java.lang.Integer secondId )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[4];
		
			args[0] = new Boolean(flag);

			args[1] = name;

			args[2] = firstId;

			args[3] = secondId;

			return (java.lang.String) invoke("getValidationLogURL(ZLjava.lang.String;Ljava.lang.Integer;&2;)&1;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * Four Integers, with &0; used three times. The reply is cast to BigDecimal.
	 */
	public java.math.BigDecimal getScenarioNPVForRequest ( java.lang.Integer firstId , java.lang.Integer secondId , java.lang.Integer thirdId , java.lang.Integer fourthId )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[4];
		
			args[0] = firstId;

			args[1] = secondId;

			args[2] = thirdId;

			args[3] = fourthId;

			return (java.math.BigDecimal) invoke("getScenarioNPVForRequest(Ljava.lang.Integer;&0;&0;&0;)Ljava.math.BigDecimal;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * The LockableCapsule array fills one slot, and the call is void. deletePackage takes the same
	 * array type.
	 */
	public void deleteEnvRefreshes ( com.solbevex.core.capsule.LockableCapsule[] capsules )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = capsules;

			invoke("deleteEnvRefreshes([Lcom.solbevex.core.capsule.LockableCapsule;)V", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * Void, with the capsule in slot 0.
	 */
	public void deleteExecution ( com.solbevex.wf.capsule.ExecutionCapsule capsule )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = capsule;

			invoke("deleteExecution(Lcom.solbevex.wf.capsule.ExecutionCapsule;)V", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * The packet goes in, and the reply is cast to BasePacket.
	 */
	public com.solbevex.core.packet.BasePacket retrieveTotalResourceDrillDownInfo ( com.solbevex.core.packet.HashMapParameterPacket packet )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = packet;

			return (com.solbevex.core.packet.BasePacket) invoke("retrieveTotalResourceDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * Empty array. The call is void.
	 */
	public void updateScoringKeyInfo ( )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[0];
		
			invoke("updateScoringKeyInfo()V", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * conditionValue and id go in, and the reply is cast to FullNotificationsPacket.
	 * getNotificationsForConditionValue takes the same two and returns a List.
	 */
	public com.solbevex.core.packet.FullNotificationsPacket getFullNotificationsForConditionValue ( java.lang.String conditionValue , java.lang.Integer id )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[2];
		
			args[0] = conditionValue;

			args[1] = id;

			return (com.solbevex.core.packet.FullNotificationsPacket) invoke("getFullNotificationsForConditionValue(Ljava.lang.String;Ljava.lang.Integer;)Lcom.solbevex.core.packet.FullNotificationsPacket;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * The constructor object is the third argument. The result from invoke is returned uncast, as
	 * an Object.
	 */
	public java.lang.Object runSingularPSQuery ( java.lang.String first , java.lang.String second , com.solbevex.core.util.QueryResultConstructor constructor )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[3];
		
			args[0] = first;

			args[1] = second;

			args[2] = constructor;

			return invoke("runSingularPSQuery(Ljava.lang.String;&0;Lcom.solbevex.core.util.QueryResultConstructor;)Ljava.lang.Object;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * EnvRefreshSavePacket in, EnvRefreshReturnPacket out.
	 */
	public com.solbevex.env.packet.EnvRefreshReturnPacket saveEnvRefresh ( com.solbevex.env.packet.EnvRefreshSavePacket packet )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = packet;

			return (com.solbevex.env.packet.EnvRefreshReturnPacket) invoke("saveEnvRefresh(Lcom.solbevex.env.packet.EnvRefreshSavePacket;)Lcom.solbevex.env.packet.EnvRefreshReturnPacket;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * entityId is boxed, and a List comes back.
	 */
	public java.util.List getTokensFromEntityID ( int entityId )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = new Integer(entityId);

			return (java.util.List) invoke("getTokensFromEntityID(I)Ljava.util.List;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * taskId is boxed, and a List comes back. getFullTaskNotifications returns a packet instead.
	 */
	public java.util.List getTaskNotifications ( int taskId )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = new Integer(taskId);

			return (java.util.List) invoke("getTaskNotifications(I)Ljava.util.List;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * Integer then two Strings through &1;. The reply is cast to QueryResult.
	 */
	public com.solbevex.core.arch.QueryResult loadScenarioTimeline ( java.lang.Integer scenarioId , java.lang.String first , java.lang.String second )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[3];
		
			args[0] = scenarioId;

			args[1] = first;

			args[2] = second;

			return (com.solbevex.core.arch.QueryResult) invoke("loadScenarioTimeline(Ljava.lang.Integer;Ljava.lang.String;&1;)Lcom.solbevex.core.arch.QueryResult;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

    /**
     * packet goes in slot 0 and value is boxed into slot 1. this.invoke reaches the same method as
     * the unqualified invoke.
     */
    public void executeEnvCheckCommands(EnvCheckPacket packet, int value) throws RemoteException, AppException {
        try {
            Object args[] = new Object[2];
            args[0] = packet;
            args[1] = new Integer(value);
            this.invoke("executeEnvCheckCommands(Lcom.solbevex.env.packet.EnvCheckPacket;I)V", args);
            return;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * value goes in, and the reply is cast to CodeString.
     */
    public CodeString preLoadValidationSqlCS(String value) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = value;
            return (CodeString) this.invoke(
                    "preLoadValidationSqlCS(Ljava.lang.String;)Lcom.solbevex.core.util.CodeString;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * ApprovalSavePacket in, ApprovalReturnPacket out.
     */
    public ApprovalReturnPacket saveApproval(ApprovalSavePacket packet) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = packet;
            return (ApprovalReturnPacket) this.invoke(
                    "saveApproval(Lcom.solbevex.wf.packet.ApprovalSavePacket;)Lcom.solbevex.wf.packet.ApprovalReturnPacket;",
                    args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * id goes in, and the boolean reply is unboxed.
     */
    public boolean areEnvironmentsEnabled(Integer id) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = id;
            return ((Boolean) this.invoke("areEnvironmentsEnabled(Ljava.lang.Integer;)Z", args)).booleanValue();
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The packet goes in, and the reply is cast to GraphDataPacket.
     */
    public GraphDataPacket retrieveCostBenefitGraphInfo(HashMapParameterPacket packet) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = packet;
            return (GraphDataPacket) this
                    .invoke(
                            "retrieveCostBenefitGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;",
                            args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Empty array, with the reply cast to RequestHeaderInfoPacket.
     */
    public RequestHeaderInfoPacket getRequestHeaderInfo() throws RemoteException, AppException {
        try {
            Object args[] = new Object[0];
            return (RequestHeaderInfoPacket) this
                    .invoke("getRequestHeaderInfo()Lcom.solbevex.crt.packet.RequestHeaderInfoPacket;", args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * LockException comes first, then AppException and RemoteException, so all three are rethrown
     * as themselves.
     */
    public void deleteQuery(QueryCapsule capsule) throws LockException, AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = capsule;
            this.invoke("deleteQuery(Lcom.solbevex.core.capsule.QueryCapsule;)V", args);
            return;
        }
        catch (LockException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Two Integers go into slots 0 and 1 in order, and a List comes back.
     */
    public List loadSavedSearches(Integer firstId, Integer secondId) throws RemoteException, AppException {
        try {
            Object args[] = new Object[2];
            args[0] = firstId;
            args[1] = secondId;
            return (List) this.invoke("loadSavedSearches(Ljava.lang.Integer;&0;)Ljava.util.List;", args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Three Integers go in, and the boolean reply is unboxed.
     */
    public boolean hasValidReference(Integer firstId, Integer secondId, Integer thirdId) throws AppException,
            RemoteException {
        try {
            Object args[] = new Object[3];
            args[0] = firstId;
            args[1] = secondId;
            args[2] = thirdId;
            return ((Boolean) this.invoke("hasValidReference(Ljava.lang.Integer;&0;&0;)Z", args)).booleanValue();
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Declares only RemoteException and sends the ServerConnectionImpl in slot 0. An AppException
     * would be wrapped like any other checked throwable.
     */
    public void init(ServerConnectionImpl connection) throws RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = connection;
            this.invoke("init(Lcom.solbevex.core.server.ServerConnectionImpl;)V", args);
            return;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * String overload of getValidationSQL. The &0; return means String in, String out.
     */
    public String getValidationSQL(String value) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = value;
            return (String) this.invoke("getValidationSQL(Ljava.lang.String;)&0;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The packet goes in, and the reply is cast to GraphDataPacket.
     */
    public GraphDataPacket retrievePortfolioMapGraphInfo(HashMapParameterPacket packet) throws RemoteException,
            AppException {
        try {
            Object args[] = new Object[1];
            args[0] = packet;
            return (GraphDataPacket) this
                    .invoke(
                            "retrievePortfolioMapGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;",
                            args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The List fills slot 0. The call is void.
     */
    public void saveSearchFilterCapsules(List capsules) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = capsules;
            this.invoke("saveSearchFilterCapsules(Ljava.util.List;)V", args);
            return;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Three-argument overload: id is boxed into slot 1 and flag into slot 2, matching IZ in the
     * signature.
     */
    public List getValidationListFromID(UserInfoPacket userInfo, int id, boolean flag) throws AppException,
            RemoteException {
        try {
            Object args[] = new Object[3];
            args[0] = userInfo;
            args[1] = new Integer(id);
            args[2] = new Boolean(flag);
            return (List) this.invoke(
                    "getValidationListFromID(Lcom.solbevex.ex.packet.UserInfoPacket;IZ)Ljava.util.List;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Empty array, LicenseUsagePacket reply.
     */
    public LicenseUsagePacket loadLicenseUsage() throws RemoteException, AppException {
        try {
            Object args[] = new Object[0];
            return (LicenseUsagePacket) this.invoke("loadLicenseUsage()Lcom.solbevex.sc.packet.LicenseUsagePacket;",
                    args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * groupId is boxed, and the reply is cast to a SimpleEntityNode array. That class needs no
     * import because it shares this package.
     */
    public SimpleEntityNode[] getSimpleEntityNodesFromGroupID(int groupId) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = new Integer(groupId);
            return (SimpleEntityNode[]) this.invoke("getSimpleEntityNodesFromGroupID(I)[Lcom.solbevex.core.server.SimpleEntityNode;",
                    args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Two Integers go into slots 0 and 1, and a List comes back.
     */
    public List loadReferences(Integer firstId, Integer secondId) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = firstId;
            args[1] = secondId;
            return (List) this.invoke("loadReferences(Ljava.lang.Integer;&0;)Ljava.util.List;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * subType goes in, and the Integer reply is unboxed to int.
     */
    public int isRequestSubTypeInUse(String subType) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = subType;
            return ((Integer) this.invoke("isRequestSubTypeInUse(Ljava.lang.String;)I", args)).intValue();
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * id then name go in, and the reply is cast to ApprovalSavePacket.
     */
    public ApprovalSavePacket copyApproval(Integer id, String name) throws RemoteException, AppException {
        try {
            Object args[] = new Object[2];
            args[0] = id;
            args[1] = name;
            return (ApprovalSavePacket) this
                    .invoke(
                            "copyApproval(Ljava.lang.Integer;Ljava.lang.String;)Lcom.solbevex.wf.packet.ApprovalSavePacket;",
                            args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * userInfo then componentName go in, and the reply is cast to Validation.
     */
    public Validation getValidationFromComponentName(UserInfoPacket userInfo, String componentName) throws AppException,
            RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = userInfo;
            args[1] = componentName;
            return (Validation) this.invoke(
                    "getValidationFromComponentName(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Lcom.solbevex.sc.bean.Validation;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * name and the Properties object go in, and the reply is cast to Serializable.
     */
    public Serializable runExtension(String name, Properties properties) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = name;
            args[1] = properties;
            return (Serializable) this.invoke("runExtension(Ljava.lang.String;Ljava.util.Properties;)Ljava.io.Serializable;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Two Strings go in, and the boolean reply is unboxed.
     */
    public boolean doesFileExistOnServer(String first, String second) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = first;
            args[1] = second;
            return ((Boolean) this.invoke("doesFileExistOnServer(Ljava.lang.String;&0;)Z", args)).booleanValue();
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Order is String, boolean boxed, then three Integers. Z holds position 1, so &2; refers to
     * the Integer at position 2.
     */
    public WFStatusPanelQueryPacket getAllCellInfo(String value, boolean flag, Integer firstId, Integer secondId,
            Integer thirdId) throws RemoteException, AppException {
        try {
            Object args[] = new Object[5];
            args[0] = value;
            args[1] = new Boolean(flag);
            args[2] = firstId;
            args[3] = secondId;
            args[4] = thirdId;
            return (WFStatusPanelQueryPacket) this.invoke("getAllCellInfo(Ljava.lang.String;ZLjava.lang.Integer;&2;&2;)Lcom.solbevex.wf.packet.WFStatusPanelQueryPacket;", args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Two ints are boxed, and a boolean comes back.
     */
    public boolean isValidScenario(int firstId, int secondId) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = new Integer(firstId);
            args[1] = new Integer(secondId);
            return ((Boolean) this.invoke("isValidScenario(II)Z", args)).booleanValue();
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The Integer array fills one slot. The call is void.
     */
    public void closeDistribution(Integer ids[]) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = ids;
            this.invoke("closeDistribution([Ljava.lang.Integer;)V", args);
            return;
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * id goes in, and a String comes back.
     */
    public String getRelationshipDescriptionByID(Integer id) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = id;
            return (String) this.invoke("getRelationshipDescriptionByID(Ljava.lang.Integer;)Ljava.lang.String;",
                    args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The capsule fills slot 0. The call is void.
     */
    public void verifyExecution(VerifyExecutionPseudoCapsule capsule) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = capsule;
            this.invoke(
                    "verifyExecution(Lcom.solbevex.wf.capsule.VerifyExecutionPseudoCapsule;)V",
                    args);
            return;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Five-argument overload with the same parameter spelling as the five-argument getFileList,
     * (ILjava.lang.String;&1;&1;&1;). Only the method name differs.
     */
    public FileDirChooserValuesBean getDirectoryList(int value, String first, String second, String third, String fourth) throws AppException, RemoteException {
        try {
            Object args[] = new Object[5];
            args[0] = new Integer(value);
            args[1] = first;
            args[2] = second;
            args[3] = third;
            args[4] = fourth;
            return (FileDirChooserValuesBean) this.invoke("getDirectoryList(ILjava.lang.String;&1;&1;&1;)Lcom.solbevex.core.web.bean.FileDirChooserValuesBean;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * name and capsule go in that order. The call is void.
     */
    public void updatePFMConfiguration(String name, PFMConfigCapsule capsule) throws RemoteException, AppException {
        try {
            Object args[] = new Object[2];
            args[0] = name;
            args[1] = capsule;
            this.invoke("updatePFMConfiguration(Ljava.lang.String;Lcom.solbevex.pfm.capsule.PFMConfigCapsule;)V", args);
            return;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The LockableCapsule array fills one slot. The call is void.
     */
    public void deletePackage(LockableCapsule capsules[]) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = capsules;
            this.invoke("deletePackage([Lcom.solbevex.core.capsule.LockableCapsule;)V", args);
            return;
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * conditionValue and id go in, and a List comes back.
     */
    public List getNotificationsForConditionValue(String conditionValue, Integer id) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = conditionValue;
            args[1] = id;
            return (List) this.invoke("getNotificationsForConditionValue(Ljava.lang.String;Ljava.lang.Integer;)Ljava.util.List;",
                    args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * (Ljava.lang.String;&0;Ljava.lang.Integer;&0;) reads String, String, Integer, String, filled
     * by first, second, id and third.
     */
    public void saveUserLicenses(String first, String second, Integer id, String third) throws RemoteException, AppException {
        try {
            Object args[] = new Object[4];
            args[0] = first;
            args[1] = second;
            args[2] = id;
            args[3] = third;
            this.invoke("saveUserLicenses(Ljava.lang.String;&0;Ljava.lang.Integer;&0;)V", args);
            return;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * targetRefId, sourceCapsule and logMsg go in that order. The call is void.
     */
    public void overridePendingReferences(Integer targetRefId,
                                          LockableCapsule sourceCapsule,
                                          String logMsg)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[3];
            arguments[0] = targetRefId;
            arguments[1] = sourceCapsule;
            arguments[2] = logMsg;
            invoke("overridePendingReferences(Ljava.lang.Integer;Lcom.solbevex.core.capsule.LockableCapsule;Ljava.lang.String;)V",
                   arguments);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Three-argument overload of loadRefRelationships: objectType and direction are boxed on
     * either side of logonPkt, and the reply is cast to CLRefRelationshipsPacket.
     */
    public CLRefRelationshipsPacket loadRefRelationships(int objectType, LogonPacket logonPkt, int direction)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[3];
            arguments[0] = new Integer(objectType);
            arguments[1] = logonPkt;
            arguments[2] = new Integer(direction);
            Object _ret = invoke("loadRefRelationships(ILcom.solbevex.core.packet.LogonPacket;I)Lcom.solbevex.core.packet.CLRefRelationshipsPacket;",
                                 arguments);
            return (CLRefRelationshipsPacket)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * entityId is boxed ahead of fileType, and the reply is cast to TablePacket. A separate call
     * from the five-argument getFileList.
     */
    public TablePacket getFileList(int entityId, String fileType)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = new Integer(entityId);
            arguments[1] = fileType;
            Object _ret = invoke("getFileList(ILjava.lang.String;)Lcom.solbevex.core.packet.TablePacket;",
                                 arguments);
            return (TablePacket)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * proposalId goes in, and the boolean reply is unboxed.
     */
    public boolean doesProposalHasActuals(Integer proposalId)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = proposalId;
            Object _ret = invoke("doesProposalHasActuals(Ljava.lang.Integer;)Z",
                                 arguments);
            return ((Boolean)_ret).booleanValue();
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Empty array, Hashtable reply.
     */
    public Hashtable preloadValidationProfiles()
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[0];
            Object _ret = invoke("preloadValidationProfiles()Ljava.util.Hashtable;",
                                 arguments);
            return (Hashtable)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Void, with the provider in slot 0.
     */
    public void fireRTFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider eventProvider)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = eventProvider;
            invoke("fireRTFieldSecurityPreparseEvent(Lcom.solbevex.core.util.FieldSecurityPreparseServerEventProvider;)V",
                   arguments);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Empty array, with the reply cast to ElGamalPrivateKey.
     */
    public ElGamalPrivateKey getPrivateKey()
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[0];
            Object _ret = invoke("getPrivateKey()Lcom.solbevex.sc.security.ElGamalPrivateKey;",
                                 arguments);
            return (ElGamalPrivateKey)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * A String goes in, and a List comes back.
     */
    public List getAllDistributionPKGLs(String configFileNameWithoutPath)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = configFileNameWithoutPath;
            Object _ret = invoke("getAllDistributionPKGLs(Ljava.lang.String;)Ljava.util.List;",
                                 arguments);
            return (List)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * contextId goes in, and the boolean reply is unboxed.
     */
    public boolean hasContextSpecificUserData(Integer contextId)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = contextId;
            Object _ret = invoke("hasContextSpecificUserData(Ljava.lang.Integer;)Z",
                                 arguments);
            return ((Boolean)_ret).booleanValue();
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * calId goes in, and the &0; return makes the result an Integer.
     */
    public Integer getCurrentPeriodSeq(Integer calId)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = calId;
            Object _ret = invoke("getCurrentPeriodSeq(Ljava.lang.Integer;)&0;",
                                 arguments);
            return (Integer)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The List goes in, and the Integer reply is unboxed to int.
     */
    public int removeUnsavedFiles(List limitedObjs)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = limitedObjs;
            Object _ret = invoke("removeUnsavedFiles(Ljava.util.List;)I",
                                 arguments);
            return ((Integer)_ret).intValue();
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * DPContextPacket in, DPParamFieldsPacket out.
     */
    public DPParamFieldsPacket loadDPComponents(DPContextPacket dpContextPkt)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = dpContextPkt;
            Object _ret = invoke("loadDPComponents(Lcom.solbevex.core.packet.DPContextPacket;)Lcom.solbevex.core.packet.DPParamFieldsPacket;",
                                 arguments);
            return (DPParamFieldsPacket)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The &0; return gives back a NotificationTemplateCapsule, the same type as the argument.
     */
    public NotificationTemplateCapsule copyNotificationTemplate(NotificationTemplateCapsule template)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = template;
            Object _ret = invoke("copyNotificationTemplate(Lcom.solbevex.sc.capsule.NotificationTemplateCapsule;)&0;",
                                 arguments);
            return (NotificationTemplateCapsule)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Two-Integer overload of getExecutionLogForPackageLine, kept apart from the three-Integer
     * version by its signature.
     */
    public String getExecutionLogForPackageLine(Integer classType,
                                                Integer pklTxnId)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = classType;
            arguments[1] = pklTxnId;
            Object _ret = invoke("getExecutionLogForPackageLine(Ljava.lang.Integer;&0;)Ljava.lang.String;",
                                 arguments);
            return (String)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Two Integers go in, and the reply is cast to DynamicPacket.
     */
    public DynamicPacket loadEntity(Integer entityTypeId,
                                    Integer entityRefId)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = entityTypeId;
            arguments[1] = entityRefId;
            Object _ret = invoke("loadEntity(Ljava.lang.Integer;&0;)Lcom.solbevex.core.packet.DynamicPacket;",
                                 arguments);
            return (DynamicPacket)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Two packets go in. The call is void, and copyScenarioComparison has the same parameters.
     */
    public void saveScenarioComparison(ScenarioComparisonPacket scenarioComparisonPkt,
                                       ScenarioContentSavePacket scenarioContentPkt)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = scenarioComparisonPkt;
            arguments[1] = scenarioContentPkt;
            invoke("saveScenarioComparison(Lcom.solbevex.pfm.packet.ScenarioComparisonPacket;Lcom.solbevex.pfm.packet.ScenarioContentSavePacket;)V",
                   arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * releaseId goes in, and the reply is cast to a CodeString array.
     */
    public CodeString[] getPossibleScreens(Integer releaseId)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = releaseId;
            Object _ret = invoke("getPossibleScreens(Ljava.lang.Integer;)[Lcom.solbevex.core.util.CodeString;",
                                 arguments);
            return (CodeString[])_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Two ints are boxed, and a List comes back, the same shape as getAbsoluteTimeRange.
     */
    public List getRelativeTimeRange(int startPeriod,
                                     int endPeriod)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = new Integer(startPeriod);
            arguments[1] = new Integer(endPeriod);
            Object _ret = invoke("getRelativeTimeRange(II)Ljava.util.List;",
                                 arguments);
            return (List)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Takes the same parameter types as saveScenarioComparison. Only the method name differs.
     */
    public void copyScenarioComparison(ScenarioComparisonPacket scenarioComparisonPkt,
                                       ScenarioContentSavePacket scenarioContentPkt)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = scenarioComparisonPkt;
            arguments[1] = scenarioContentPkt;
            invoke("copyScenarioComparison(Lcom.solbevex.pfm.packet.ScenarioComparisonPacket;Lcom.solbevex.pfm.packet.ScenarioContentSavePacket;)V",
                   arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The EnvironmentCapsule array fills one slot. The call is void.
     */
    public void deleteEnvironments(EnvironmentCapsule[] environments)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = environments;
            invoke("deleteEnvironments([Lcom.solbevex.env.capsule.EnvironmentCapsule;)V",
                   arguments);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The List goes in, and the &0; return gives back a List.
     */
    public List cancelEnvRefreshes(List refreshIds)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = refreshIds;
            Object _ret = invoke("cancelEnvRefreshes(Ljava.util.List;)&0;",
                                 arguments);
            return (List)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * savedSearchId goes in, and the reply is cast to SavedSearchCapsule.
     */
    public SavedSearchCapsule loadSavedSearch(Integer savedSearchId)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = savedSearchId;
            Object _ret = invoke("loadSavedSearch(Ljava.lang.Integer;)Lcom.solbevex.core.capsule.SavedSearchCapsule;",
                                 arguments);
            return (SavedSearchCapsule)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * pkgName is declared Object, so any value is accepted; includeLines is boxed into slot 1.
     */
    public PKGPacket loadPackage(Object pkgName,
                                 boolean includeLines)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = pkgName;
            arguments[1] = new Boolean(includeLines);
            Object _ret = invoke("loadPackage(Ljava.lang.Object;Z)Lcom.solbevex.dlv.packet.PKGPacket;",
                                 arguments);
            return (PKGPacket)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * objName goes in with local boxed, and a List comes back.
     */
    public List loadEnvInfo(String objName,
                            boolean local)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = objName;
            arguments[1] = new Boolean(local);
            Object _ret = invoke("loadEnvInfo(Ljava.lang.String;Z)Ljava.util.List;",
                                 arguments);
            return (List)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * sClass goes in, and the reply is cast to a CodeString array.
     */
    public CodeString[] getLookups(String sClass)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = sClass;
            Object _ret = invoke("getLookups(Ljava.lang.String;)[Lcom.solbevex.core.util.CodeString;",
                                 arguments);
            return (CodeString[])_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Two ints are boxed, and the reply is cast to PeriodGroupPairPacket.
     */
    public PeriodGroupPairPacket getMonthsInRange(int startPeriod,
                                                  int endPeriod)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = new Integer(startPeriod);
            arguments[1] = new Integer(endPeriod);
            Object _ret = invoke("getMonthsInRange(II)Lcom.solbevex.core.packet.PeriodGroupPairPacket;",
                                 arguments);
            return (PeriodGroupPairPacket)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Returns an array of raw Lists, [Ljava.util.List;, with nothing checked.
     */
    public List[] getWorkflowStepSources(String registryName,
                                         String appletName)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = registryName;
            arguments[1] = appletName;
            Object _ret = invoke("getWorkflowStepSources(Ljava.lang.String;&0;)[Ljava.util.List;",
                                 arguments);
            return (List[])_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * workListsOnly is boxed into slot 0 before key.
     */
    public List getReportTypeList(boolean workListsOnly,
                                  AccessKey key)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[2];
            arguments[0] = new Boolean(workListsOnly);
            arguments[1] = key;
            Object _ret = invoke("getReportTypeList(ZLcom.solbevex.core.client.AccessKey;)Ljava.util.List;",
                                 arguments);
            return (List)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The int is boxed, and the boolean reply is unboxed.
     */
    public boolean isValidScenarioComparison(int scenarioComparisonId)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = new Integer(scenarioComparisonId);
            Object _ret = invoke("isValidScenarioComparison(I)Z",
                                 arguments);
            return ((Boolean)_ret).booleanValue();
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Empty array, List reply.
     */
    public List getAvailableHosts()
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[0];
            Object _ret = invoke("getAvailableHosts()Ljava.util.List;",
                                 arguments);
            return (List)_ret;
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The capsule fills slot 0. The call is void.
     */
    public void fireWorkflowEngineEvent(EngineEventPseudoCapsule capsule)
        throws RemoteException,
        com.solbevex.core.server.AppException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = capsule;
            invoke("fireWorkflowEngineEvent(Lcom.solbevex.wf.capsule.EngineEventPseudoCapsule;)V",
                   arguments);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * lineId goes in, and a String comes back.
     */
    public String loadLineDetail(Integer lineId)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[1];
            arguments[0] = lineId;
            Object _ret = invoke("loadLineDetail(Ljava.lang.Integer;)Ljava.lang.String;",
                                 arguments);
            return (String)_ret;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * objectType is boxed, then objectId and logonPkt follow. The boolean reply is unboxed.
     */
    public boolean isEntityRestricted(int objectType,
                                      Integer objectId,
                                      LogonPacket logonPkt)
        throws com.solbevex.core.server.AppException,
        RemoteException {
        try {
            Object arguments[] = new Object[3];
            arguments[0] = new Integer(objectType);
            arguments[1] = objectId;
            arguments[2] = logonPkt;
            Object _ret = invoke("isEntityRestricted(ILjava.lang.Integer;Lcom.solbevex.core.packet.LogonPacket;)Z",
                                 arguments);
            return ((Boolean)_ret).booleanValue();
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }
  /**
   * The &0; return gives back an EnvironmentCapsule, the same type as the argument.
   */
  public com.solbevex.env.capsule.EnvironmentCapsule copyEnvironment(com.solbevex.env.capsule.EnvironmentCapsule source)
    throws RemoteException, AppException
  {
    try {
      return (com.solbevex.env.capsule.EnvironmentCapsule) invoke("copyEnvironment(Lcom.solbevex.env.capsule.EnvironmentCapsule;)&0;", new Object [] {source});
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * statusName goes in, and an Integer comes back.
   */
  public java.lang.Integer getStatusID(java.lang.String statusName)
    throws RemoteException, AppException
  {
    try {
      return (java.lang.Integer) invoke("getStatusID(Ljava.lang.String;)Ljava.lang.Integer;", new Object [] {statusName});
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * scenarioCompId goes in, and a List comes back.
   */
  public java.util.List getScenarios(java.lang.Integer scenarioCompId)
    throws AppException, RemoteException
  {
    try {
      return (java.util.List) invoke("getScenarios(Ljava.lang.Integer;)Ljava.util.List;", new Object [] {scenarioCompId});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Empty array, List reply.
   */
  public java.util.List getNotificationIntervalCapsules()
    throws RemoteException, AppException
  {
    try {
      return (java.util.List) invoke("getNotificationIntervalCapsules()Ljava.util.List;", new Object [0]);
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * The &0; return gives back a List, the same type as the first argument.
   */
  public java.util.List loadRefRelationshipsForConversion(java.util.List capsules, com.solbevex.core.packet.LogonPacket logon)
    throws AppException, RemoteException
  {
    try {
      return (java.util.List) invoke("loadRefRelationshipsForConversion(Ljava.util.List;Lcom.solbevex.core.packet.LogonPacket;)&0;", new Object [] {capsules, logon});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Void, with a LockableCapsule array as the one argument. The caller learns nothing from it
   * beyond a normal return or an exception.
   */
  public void isUserParticipant(com.solbevex.core.capsule.LockableCapsule [] capsules)
    throws AppException, RemoteException
  {
    try {
      invoke("isUserParticipant([Lcom.solbevex.core.capsule.LockableCapsule;)V", new Object [] {capsules});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * wherePart goes in, and the reply is cast to TablePacket.
   */
  public com.solbevex.core.packet.TablePacket getObjectTypes(java.lang.String wherePart)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.core.packet.TablePacket) invoke("getObjectTypes(Ljava.lang.String;)Lcom.solbevex.core.packet.TablePacket;", new Object [] {wherePart});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * searchID goes in, and a List comes back.
   */
  public java.util.List loadSearchCategories(java.lang.Integer searchID)
    throws RemoteException, AppException
  {
    try {
      return (java.util.List) invoke("loadSearchCategories(Ljava.lang.Integer;)Ljava.util.List;", new Object [] {searchID});
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * user and wherePart go in, and the reply is cast to Hashtable.
   */
  public java.util.Hashtable getRequestHeaderValues(com.solbevex.ex.packet.UserInfoPacket user, java.lang.String wherePart)
    throws AppException, RemoteException
  {
    try {
      return (java.util.Hashtable) invoke("getRequestHeaderValues(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Ljava.util.Hashtable;", new Object [] {user, wherePart});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Empty array, ScoringKeyPacket reply.
   */
  public com.solbevex.pfm.packet.ScoringKeyPacket loadScoringKeys()
    throws RemoteException, AppException
  {
    try {
      return (com.solbevex.pfm.packet.ScoringKeyPacket) invoke("loadScoringKeys()Lcom.solbevex.pfm.packet.ScoringKeyPacket;", new Object [0]);
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Empty array, with the reply cast to Map.
   */
  public java.util.Map getFieldGroupMap()
    throws AppException, RemoteException
  {
    try {
      return (java.util.Map) invoke("getFieldGroupMap()Ljava.util.Map;", new Object [0]);
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Two capsules go in that order. The call is void.
   */
  public void updateScenarioName(com.solbevex.pfm.capsule.ScenarioComparisonCapsule capsule_scenarioComp, com.solbevex.pfm.capsule.ScenarioCapsule capsule_user)
    throws AppException, RemoteException
  {
    try {
      invoke("updateScenarioName(Lcom.solbevex.pfm.capsule.ScenarioComparisonCapsule;Lcom.solbevex.pfm.capsule.ScenarioCapsule;)V", new Object [] {capsule_scenarioComp, capsule_user});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * str goes in, and the reply is cast to DatePacket.
   */
  public com.solbevex.core.packet.DatePacket validateUSDate(java.lang.String str)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.core.packet.DatePacket) invoke("validateUSDate(Ljava.lang.String;)Lcom.solbevex.core.packet.DatePacket;", new Object [] {str});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * A String goes in, and the reply is cast to a CodeString array.
   */
  public com.solbevex.core.util.CodeString [] getParametersForSpecialCommand(java.lang.String eventEmailToValueString)
    throws RemoteException, AppException
  {
    try {
      return (com.solbevex.core.util.CodeString []) invoke("getParametersForSpecialCommand(Ljava.lang.String;)[Lcom.solbevex.core.util.CodeString;", new Object [] {eventEmailToValueString});
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * distributionId goes in, and a String comes back.
   */
  public java.lang.String getLatestSummaryExecutionForDistribution(java.lang.Integer distributionId)
    throws AppException, RemoteException
  {
    try {
      return (java.lang.String) invoke("getLatestSummaryExecutionForDistribution(Ljava.lang.Integer;)Ljava.lang.String;", new Object [] {distributionId});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * savePacket goes in with flag boxed into slot 1, and the reply is cast to
   * ObjectTypeReturnPacket.
   */
  public com.solbevex.dlv.packet.ObjectTypeReturnPacket saveObjectType(com.solbevex.dlv.packet.ObjectTypeSavePacket savePacket, boolean flag)
    throws RemoteException, AppException
  {
    try {
      return (com.solbevex.dlv.packet.ObjectTypeReturnPacket) invoke("saveObjectType(Lcom.solbevex.dlv.packet.ObjectTypeSavePacket;Z)Lcom.solbevex.dlv.packet.ObjectTypeReturnPacket;", new Object [] {savePacket, new Boolean(flag)});
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Empty array, with the reply cast to Map.
   */
  public java.util.Map loadUserUserDataTokenHash()
    throws RemoteException, AppException
  {
    try {
      return (java.util.Map) invoke("loadUserUserDataTokenHash()Ljava.util.Map;", new Object [0]);
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * source, id and timestamp go in that order. The call is void.
   */
  public void submitWorkflowSource(java.lang.String source, java.lang.Integer id, java.sql.Timestamp timestamp)
    throws RemoteException, AppException
  {
    try {
      invoke("submitWorkflowSource(Ljava.lang.String;Ljava.lang.Integer;Ljava.sql.Timestamp;)V", new Object [] {source, id, timestamp});
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * packageLines goes in with flag boxed, and the reply is cast to PKGCPReturnPacket.
   */
  public com.solbevex.dlv.packet.PKGCPReturnPacket loadPKGCopyPackageLines(java.util.List packageLines, boolean flag)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.dlv.packet.PKGCPReturnPacket) invoke("loadPKGCopyPackageLines(Ljava.util.List;Z)Lcom.solbevex.dlv.packet.PKGCPReturnPacket;", new Object [] {packageLines, new Boolean(flag)});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Declares only RemoteException. Empty array, String reply.
   */
  public java.lang.String getPluginName()
    throws RemoteException
  {
    try {
      return (java.lang.String) invoke("getPluginName()Ljava.lang.String;", new Object [0]);
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * The profiles capsule goes in, and the reply is cast to ReturnPacket.
   */
  public com.solbevex.core.packet.ReturnPacket saveValidationProfiles(com.solbevex.core.capsule.ValidationProfilesCapsule profiles)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.core.packet.ReturnPacket) invoke("saveValidationProfiles(Lcom.solbevex.core.capsule.ValidationProfilesCapsule;)Lcom.solbevex.core.packet.ReturnPacket;", new Object [] {profiles});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Returns a Timestamp, not a boolean. A null reply passes the cast unchanged.
   */
  public java.sql.Timestamp isScenCompStale(java.lang.Integer scenarioCompId)
    throws AppException, RemoteException
  {
    try {
      return (java.sql.Timestamp) invoke("isScenCompStale(Ljava.lang.Integer;)Ljava.sql.Timestamp;", new Object [] {scenarioCompId});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * The int is boxed, and the boolean reply is unboxed.
   */
  public boolean isSubWorkflowInUse(int workflowId)
    throws AppException, RemoteException
  {
    try {
      return ((Boolean) invoke("isSubWorkflowInUse(I)Z", new Object [] {new Integer(workflowId)})).booleanValue();
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * DistPkgStatusQueryInfoPacket in, DistPkgStatusPanelQueryPacket out.
   */
  public com.solbevex.rm.packet.DistPkgStatusPanelQueryPacket loadData(com.solbevex.rm.packet.DistPkgStatusQueryInfoPacket queryInfo)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.rm.packet.DistPkgStatusPanelQueryPacket) invoke("loadData(Lcom.solbevex.rm.packet.DistPkgStatusQueryInfoPacket;)Lcom.solbevex.rm.packet.DistPkgStatusPanelQueryPacket;", new Object [] {queryInfo});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * The parameter packet goes in, and the reply is cast to GraphDataPacket.
   */
  public com.solbevex.core.packet.GraphDataPacket retrieveTotalResourceGraphInfo(com.solbevex.core.packet.HashMapParameterPacket parameters)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.core.packet.GraphDataPacket) invoke("retrieveTotalResourceGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;", new Object [] {parameters});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * A String goes in, and the Float reply is not unboxed.
   */
  public java.lang.Float getSumOfActualEffortsFromRequests(java.lang.String requestIds)
    throws AppException, RemoteException
  {
    try {
      return (java.lang.Float) invoke("getSumOfActualEffortsFromRequests(Ljava.lang.String;)Ljava.lang.Float;", new Object [] {requestIds});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * projectId goes in, and the boolean reply is unboxed, as in doesProposalHasActuals.
   */
  public boolean doesProjectHasActuals(java.lang.Integer projectId)
    throws RemoteException, AppException
  {
    try {
      return ((Boolean) invoke("doesProjectHasActuals(Ljava.lang.Integer;)Z", new Object [] {projectId})).booleanValue();
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * PKGSavePacket in, PKGReturnPacket out.
   */
  public com.solbevex.dlv.packet.PKGReturnPacket savePackage(com.solbevex.dlv.packet.PKGSavePacket savePacket)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.dlv.packet.PKGReturnPacket) invoke("savePackage(Lcom.solbevex.dlv.packet.PKGSavePacket;)Lcom.solbevex.dlv.packet.PKGReturnPacket;", new Object [] {savePacket});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Empty array, with the reply cast to Lookup.
   */
  public com.solbevex.sc.bean.Lookup getDefaultRequestHeaderTypeLookup()
    throws RemoteException, AppException
  {
    try {
      return (com.solbevex.sc.bean.Lookup) invoke("getDefaultRequestHeaderTypeLookup()Lcom.solbevex.sc.bean.Lookup;", new Object [0]);
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Empty array, String reply.
   */
  public java.lang.String getCharSetEncoding()
    throws AppException, RemoteException
  {
    try {
      return (java.lang.String) invoke("getCharSetEncoding()Ljava.lang.String;", new Object [0]);
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * acceleratorId goes in, and the boolean reply is unboxed.
   */
  public boolean isAcceleratorVersionCurrent(java.lang.Integer acceleratorId)
    throws RemoteException, AppException
  {
    try {
      return ((Boolean) invoke("isAcceleratorVersionCurrent(Ljava.lang.Integer;)Z", new Object [] {acceleratorId})).booleanValue();
    } catch (RemoteException ex) {
      throw ex;
    } catch (AppException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * userId goes in, and the reply is cast to UserRegionalSettingsCapsule.
   */
  public com.solbevex.core.capsule.UserRegionalSettingsCapsule getUserRegionalSettings(java.lang.Integer userId)
    throws AppException, RemoteException
  {
    try {
      return (com.solbevex.core.capsule.UserRegionalSettingsCapsule) invoke("getUserRegionalSettings(Ljava.lang.Integer;)Lcom.solbevex.core.capsule.UserRegionalSettingsCapsule;", new Object [] {userId});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * workflowId goes in, and a String comes back.
   */
  public java.lang.String loadWorkflowName(java.lang.Integer workflowId)
    throws AppException, RemoteException
  {
    try {
      return (java.lang.String) invoke("loadWorkflowName(Ljava.lang.Integer;)Ljava.lang.String;", new Object [] {workflowId});
    } catch (AppException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }
  }
}
