package com.solbevex.core.server;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.capsule.SearchCategoryCapsule;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.CLRefTypesPacket;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.packet.ObjectTypeSavePacket;
import com.solbevex.env.packet.EnvRefreshSavePacket;
import com.solbevex.pfm.packet.RscByCategoryDrillDownPacket;
import com.solbevex.pmo.bean.Program;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.sc.packet.UserDataPacket;
import com.solbevex.sc.packet.UserDataReturnPacket;
import com.solbevex.sc.packet.ValidationTCPacket;
import com.solbevex.wf.capsule.ExecutionCapsule;
import com.solbevex.wf.packet.ExecutionSavePacket;
import java.util.List;

/**
 * Client-side proxy for RemoteBasePlugin. Every method forwards its arguments to invoke() under a
 * signature string and returns the cast result. Each method rethrows RemoteException, AppException
 * and any RuntimeException unchanged, and wraps every other Throwable in UnexpectedException. The
 * signature strings are the only link to the server method, so a changed name or parameter type on
 * either side must be mirrored in the string. Otherwise the call cannot be matched.
 */
public class BasePluginImpl_Stub extends RemoteStub implements RemoteBasePlugin {

    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public CodeString[] getYearlyPeriodicBreakdownTimeRangeDefaults()
            throws RemoteException, AppException {
        try {
            // The signature is the method name, the parameter types in brackets, then the return
            // type. A leading "[" marks an array, so this call returns CodeString[]. An empty
            // Object[] is passed for a method with no parameters, not null.
            return (CodeString[]) invoke("getYearlyPeriodicBreakdownTimeRangeDefaults()[Lcom.solbevex.core.util.CodeString;", new Object[] {});
        } catch (RemoteException remoteexception) {
            // RemoteException and AppException are both declared by the interface, so they pass
            // through unwrapped and callers can tell a transport failure from an application
            // error.
            throw remoteexception;
        } catch(AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            // Unchecked exceptions pass through unchanged, so callers see the same runtime type
            // the call produced. Errors are not RuntimeExceptions, so they fall through to the
            // wrapper below.
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            // Anything else is checked but undeclared, so it must be wrapped to satisfy the throws
            // clause. The original is kept as the cause, and its message is copied so logs still
            // show it.
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }


    /**
     * @throws com.solbevex.rmi.UnexpectedException
     */
    public List getTransactionHistory(Integer transactionId, Integer userId, String trxType, Boolean recursively)
            throws RemoteException, AppException {
        try {
            // "&0;" reuses the first type already written in this string instead of spelling it
            // out again. Here the second parameter, userId, is also an Integer. The Object[] order
            // must match the parameter order in the signature.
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


    public CodeString[] loadValidationFromValID(Integer valID, ValidationContextPacket vcPacket)
            throws AppException, RemoteException {
        try {
            // AppException is caught before RemoteException here, while other methods catch them
            // the other way round. Java rejects a catch of a subclass placed after its superclass,
            // so both orders compiling shows that neither class extends the other. The order
            // therefore has no effect.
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
        try {
            // A primitive int return comes back boxed as an Integer and is unboxed with
            // intValue(). If the call returns null, this line throws NullPointerException. That
            // exception is a RuntimeException, so it reaches the caller as is rather than as
            // UnexpectedException.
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
        try {
            // The return stays boxed as Integer, so a null result passes straight through to the
            // caller.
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
        try {
            // Reads as a query; the call has no side effect on the arguments in this stub.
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
        try {
            // A void method still goes through invoke(). The returned value is ignored, and "V" in
            // the signature marks the void return.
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


    public QueryResult search(int searchType, SearchPacket searchPacket)
            throws AppException, RemoteException {
        try {
            // The primitive searchType is boxed into an Integer before it goes into the Object[],
            // because an Object[] cannot hold an int. "I" in the signature records that the
            // declared type is a primitive int, so the receiving side must unbox it back.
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


    public CLRefTypesPacket loadRefTypes(LogonPacket lp)
            throws AppException, RemoteException {
        try {
            // The LogonPacket is passed through as it is; this stub adds no session or credential
            // data of its own.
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
        try {
            // The result is cast to the declared return type. A result of another type would throw
            // ClassCastException, which passes through as a RuntimeException.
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
        try {
            // The declared return is the base BasePacket type; callers must downcast to any more
            // specific packet themselves.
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
        try {
            // Both boolean flags are boxed into Boolean objects and recorded as "ZZ" in the
            // signature. Their order in the array must stay multipleUpdates and then
            // clearPrimaryFlags, or the values would be swapped on the receiving side.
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


    public String getExecutionLogForPackageLine(Integer pkgInitID, Integer requestID, Integer pkgProcessID)
            throws AppException, RemoteException {
        try {
            // "&0;&0;" stands for the second and third Integer parameters, requestID and
            // pkgProcessID. All three arguments share one type, so only the position in the array
            // tells them apart.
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
        try {
            // The return type "&0;" refers back to String, the first type in this signature, so
            // the method returns a String.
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


    public List loadRmPKGs(Integer rmDefID)
            throws AppException, RemoteException {
        try {
            // The raw List result carries no element type; callers cast the elements themselves.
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


    public void deleteEntities(Integer commID, BaseCapsule[] capsules)
            throws AppException, RemoteException {
        try {
            // The capsule array is sent as a single element of the Object[], not spread into it.
            // The signature marks it as an array with "[".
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


    public String getExecutionLogForRequest(Integer requestID)
            throws AppException, RemoteException {
        try {
            // A null requestID is passed on as it is; this stub performs no argument checks.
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


    public ValidationTCPacket loadValidationTCPacket(Integer valID)
            throws AppException, RemoteException {
        try {
            // valID is sent as an Integer object, so null is a value the call accepts at this
            // level.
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


    public String getExecutionHistLogForDistribution(Integer execOid)
            throws AppException, RemoteException {
        try {
            // The result is a String log, cast directly; a null return passes through.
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
        try {
            // The signature names the concrete packet type from the pfm package, which must match
            // the declared return of the remote method.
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


    public Integer getLastVisitedScenComp()
            throws RemoteException, AppException {
        try {
            // This call takes no arguments, so the signature has empty brackets and the array is
            // empty.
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


    public EnvRefreshSavePacket loadExistingEnvRefresh(Integer capsuleId)
            throws AppException, RemoteException {
        try {
            // capsuleId is an Integer object rather than an int, so the signature uses the object
            // form "Ljava.lang.Integer;".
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


    public List loadRefRelationships(List refs, LogonPacket lp)
            throws AppException, RemoteException {
        try {
            // Here "&0;" as the return type refers back to java.util.List, the first type in this
            // signature, so the result is a List.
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
        try {
            // Parameters travel in a HashMapParameterPacket, so the keys the call expects are not
            // visible in this signature.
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


    public String envUpdatePassword(PseudoCapsule capsule, int action)
            throws AppException, RemoteException {
        try {
            // The action int is boxed and recorded as "I". It follows the capsule in both the
            // signature and the array.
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


    public void loadProgramCosts(String requestID, Program program, boolean byInterval)
            throws AppException, RemoteException {
        try {
            // The result is void, so any data the call produces is not returned through this stub.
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


    public String loadContextComponentId(String contextComponentExternalrefStr)
            throws AppException, RemoteException {
        try {
            // The return type "&0;" again means String, the first type in this signature.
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
        try {
            // The call takes no arguments and returns a raw List.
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


    public List getUserQueries(int groupIdentifiers, Integer groupOwnerID)
            throws AppException, RemoteException {
        try {
            // groupIdentifiers is a primitive and is boxed, while groupOwnerID is already an
            // Integer and is passed as it is. The signature reflects this as "I" followed by
            // "Ljava.lang.Integer;".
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

}
