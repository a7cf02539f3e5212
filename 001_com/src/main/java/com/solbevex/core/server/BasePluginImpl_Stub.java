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

// Remote stub that forwards each call made on RemoteBasePlugin to the server through invoke.
public class BasePluginImpl_Stub extends RemoteStub implements RemoteBasePlugin
{

    /**
     * Kept fixed so that serialized stubs stay compatible as long as the class shape allows.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Takes no arguments, so an empty array is sent rather than null.
     */
    public CodeString[] getPeriodicBreakdownTimeRangeDefaults() throws RemoteException, AppException
    {
        try
        {
            // The key follows the JVM descriptor layout but uses dots instead of slashes. Here
            // "[L...;" marks an array return, which is why the result is cast to CodeString[].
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
            // Errors and other checked Throwables that the interface does not declare are wrapped
            // in UnexpectedException. Runtime exceptions pass through unchanged, so callers see
            // the server-side exception type.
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
     * The Integer goes into the array as-is; a null packageId is sent as null, and the stub does
     * not check it.
     */
    public List getPackageLineIDs(Integer packageId) throws AppException, RemoteException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = packageId;
            // The raw List cast is unchecked. The element type is whatever the server put in the
            // list.
            return (java.util.List) invoke("getPackageLineIDs(Ljava.lang.Integer;)Ljava.util.List;", args);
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
     * The key uses back-references: "&0;" repeats the first type written out in full in the same
     * key. Here that is Integer, for both the second parameter and the return type.
     */
    public Integer addOneTimeKey(Integer userId, Integer capsuleId) throws AppException, RemoteException
    {
        try
        {
            // The argument order in the array must follow the parameter order in the key.
            Object[] args = new Object[2];
            args[0] = userId;
            args[1] = capsuleId;
            // The key is equivalent to addOneTimeKey(Integer, Integer) returning Integer. Changing
            // either type means rewriting the back-references too.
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
     * The String goes across as the second argument; nothing here checks it.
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
     * For a void method the key ends in "V" and the result of invoke is discarded.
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
     * "&1;" refers to the second fully written type in this key, java.lang.String, which is why
     * the result is cast to String.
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

    /**
     * "I" in the key means a primitive int return. The server's value arrives boxed as an Integer
     * and is unboxed here. A null result would throw NullPointerException, and the Throwable catch
     * below rethrows it unchanged as a RuntimeException.
     */
    public int isThisUserDataInUse(UserDataCapsule userDataCapsule) throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = userDataCapsule;
            // A ClassCastException from an unexpected result type is also rethrown unchanged,
            // because it is a RuntimeException.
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
     * The Object argument is sent exactly as passed. "Z" marks a boolean return, which is unboxed
     * from Boolean; a null would fail the same way as in isThisUserDataInUse.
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
     * No arguments, so an empty array is sent.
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
     * This is a void call. The outcome is reported only through an exception, and a normal return
     * means the server raised none.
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
     * Both capsules are passed in parameter order. The key lists the full class name of each, so
     * no back-references are used.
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
     * Only RemoteException is declared. Any AppException raised on the server is therefore not
     * rethrown as itself: it reaches the Throwable catch and, unless it is a RuntimeException, is
     * wrapped in UnexpectedException.
     */
    public void test() throws RemoteException
    {
        try
        {
            // Sends no arguments and ignores the result.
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
     * In this key "&1;" is the second fully written type, BaseCapsule, so the return is cast to
     * BaseCapsule and not narrowed to the type of newentity.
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
     * Primitive ints cannot go into an Object array, so they are boxed first. "II" in the key
     * marks two int parameters, and the server is expected to unbox them in the same order.
     */
    public java.util.List getAbsoluteTimeRange(int startPeriod, int endPeriod)
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[2];
            // new Integer always allocates, unlike Integer.valueOf; the value sent is the same
            // either way.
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
     * "&0;" is the first fully written type, Integer, so associationType is declared as Integer in
     * the key.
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
     * Like test, this declares only RemoteException, so a checked AppException from the server
     * would be wrapped in UnexpectedException.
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
     * Same shape as loadValidDBTimeZones, with the catch order reversed; the behaviour is
     * identical.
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
     * The provider object is sent as an argument, so it must be serializable for invoke to send
     * it; any side effects run on the server's copy, not on this instance.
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
     * This method also declares AuthenticationException. Its catch has to come before the
     * Throwable catch, so that it reaches the caller unwrapped and is not turned into
     * UnexpectedException.
     */
    public RemoteImportTransaction startMigratorImport()
            throws RemoteException, AuthenticationException, AppException
    {
        try
        {
            // The returned RemoteImportTransaction is whatever object invoke hands back; it is
            // only cast here.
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
     * "[L...;" marks an array parameter. The whole array travels as a single element of args, not
     * spread across several elements.
     */
    public void deleteUserData(UserDataCapsule userdatacapsules[])
            throws RemoteException, AppException
    {
        try
        {
            Object[] args = new Object[1];
            // Putting the array in as one element keeps the array length at one, which matches the
            // single parameter in the key.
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
     * Same array-as-one-argument rule as deleteUserData.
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
     * Both ints are boxed in order as in getAbsoluteTimeRange. The boolean result is unboxed, so a
     * null reply would throw NullPointerException.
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
     * Shares its key types with includeLines but takes only the capsule; the two keys differ, so
     * they reach different server methods.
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
                // Wrapping keeps the original Throwable as the cause, so its stack trace is still
                // available from the UnexpectedException.
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
    }
}
