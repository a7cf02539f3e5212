package com.solbevex.tmg.server;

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
import com.solbevex.core.server.AppException;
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
 * Client-side stub for RemoteTMGPlugin: every method forwards to RemoteStub.invoke with a method
 * descriptor string and its arguments boxed into an Object array, then casts the returned object
 * back to the declared type. The descriptor must match the server's entry exactly, so renaming a
 * method or changing a parameter or return type here without changing the descriptor breaks the
 * call at run time rather than at compile time.
 */
public class TMGPluginImpl_Stub extends RemoteStub implements RemoteTMGPlugin {

    /**
     * The exception handling below is the same in every method. RemoteException and AppException
     * are rethrown unchanged, and other runtime exceptions pass through as they are. Any remaining
     * checked Throwable is wrapped in UnexpectedException, because the declared throws clause
     * allows only those two checked types.
     */
    public CodeString[] getYearlyPeriodicBreakdownTimeRangeDefaults()
            throws RemoteException, AppException {
        try {
            Object retobj = this
                    .invoke(
                            "getYearlyPeriodicBreakdownTimeRangeDefaults()[Lcom.solbevex.core.util.CodeString;",
                            new Object[] {});
            // The cast is unchecked against the descriptor, so a server that returns a different
            // type surfaces here as a ClassCastException. That exception is a RuntimeException and
            // reaches the caller unwrapped.
            return (CodeString[]) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            // This test must stay ahead of the wrapping line. Without it, unchecked exceptions
            // from invoke would be hidden inside UnexpectedException and callers catching specific
            // runtime types would miss them.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List getTransactionHistory(Integer pageSize, Integer pageNo,
            String sortBy, Boolean fetchAll) throws RemoteException,
            AppException {
        try {
            Object retobj = this
                    .invoke(
                            "getTransactionHistory(Ljava.lang.Integer;&0;Ljava.lang.String;Ljava.lang.Boolean;)Ljava.util.List;",
                            new Object[] { pageSize, pageNo, sortBy, fetchAll });
            return (List) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public ExecutionSavePacket loadExecution(ExecutionCapsule arg)
            throws RemoteException, AppException {
        try {
            Object retobj = this
                    .invoke(
                            "loadExecution(Lcom.solbevex.wf.capsule.ExecutionCapsule;)Lcom.solbevex.wf.packet.ExecutionSavePacket;",
                            new Object[] { arg });
            return (ExecutionSavePacket) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public CodeString[] loadValidationFromValID(Integer valID,
            ValidationContextPacket context) throws AppException,
            RemoteException {
        try {
            Object retobj = this
                    .invoke(
                            "loadValidationFromValID(Ljava.lang.Integer;Lcom.solbevex.core.packet.ValidationContextPacket;)[Lcom.solbevex.core.util.CodeString;",
                            new Object[] { valID, context });
            return (CodeString[]) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public int saveSearchCategoryCapsule(SearchCategoryCapsule category)
            throws RemoteException, AppException {
        try {
            Object retobj = this
                    .invoke(
                            "saveSearchCategoryCapsule(Lcom.solbevex.core.capsule.SearchCategoryCapsule;)I",
                            new Object[] { category });
            // The primitive int comes back boxed as an Integer and is unboxed here. A null result
            // from invoke would throw NullPointerException at this line, which reaches the caller
            // as a RuntimeException.
            return ((Integer) retobj).intValue();
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public Integer getObjectTypeID(String functionName)
            throws RemoteException, AppException {
        try {
            // A null result passes through as null, because the return type is the boxed Integer
            // and no unboxing happens.
            Object retobj = this.invoke(
                    "getObjectTypeID(Ljava.lang.String;)Ljava.lang.Integer;",
                    new Object[] { functionName });
            return (Integer) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public ReferenceListPacket getReferenceListForInterval(Integer tableId)
            throws RemoteException, AppException {
        try {
            Object retobj = this
                    .invoke(
                            "getReferenceListForInterval(Ljava.lang.Integer;)Lcom.solbevex.core.packet.ReferenceListPacket;",
                            new Object[] { tableId });
            return (ReferenceListPacket) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void fireRHTFieldSecurityPreparseEvent(
            FieldSecurityPreparseServerEventProvider param)
            throws RemoteException, AppException {
        try {
            // For a void descriptor ending in "V", the return value of invoke is ignored. Only the
            // exceptions it raises matter to the caller.
            this
                    .invoke(
                            "fireRHTFieldSecurityPreparseEvent(Lcom.solbevex.core.util.FieldSecurityPreparseServerEventProvider;)V",
                            new Object[] { param });
            return;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public QueryResult search(int searchType, SearchPacket localSearchPacket)
            throws AppException, RemoteException {
        try {
            // Primitive arguments are boxed by hand so they fit in the Object array. The "I" in
            // the descriptor tells the receiving side to treat this Integer as the int parameter.
            Object retobj = this
                    .invoke(
                            "search(ILcom.solbevex.core.packet.SearchPacket;)Lcom.solbevex.core.arch.QueryResult;",
                            new Object[] { new Integer(searchType),
                                    localSearchPacket });
            return (QueryResult) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public CodeString[] getResourceExceptionTimeRangeDefaults()
            throws RemoteException, AppException {
        try {
            Object retobj = this
                    .invoke(
                            "getResourceExceptionTimeRangeDefaults()[Lcom.solbevex.core.util.CodeString;",
                            new Object[] {});
            return (CodeString[]) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public CLRefTypesPacket loadRefTypes(LogonPacket populatePacket)
            throws AppException, RemoteException {
        try {
            Object retobj = this
                    .invoke(
                            "loadRefTypes(Lcom.solbevex.core.packet.LogonPacket;)Lcom.solbevex.core.packet.CLRefTypesPacket;",
                            new Object[] { populatePacket });
            return (CLRefTypesPacket) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public ObjectTypeSavePacket loadObjectType(ObjectTypeCapsule arg)
            throws RemoteException, AppException {
        try {
            Object retobj = this
                    .invoke(
                            "loadObjectType(Lcom.solbevex.dlv.capsule.ObjectTypeCapsule;)Lcom.solbevex.dlv.packet.ObjectTypeSavePacket;",
                            new Object[] { arg });
            return (ObjectTypeSavePacket) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public BasePacket retrievePortfolioComparisonDrillDownInfo(
            HashMapParameterPacket paramPkt) throws RemoteException,
            AppException {
        try {
            Object retobj = this
                    .invoke(
                            "retrievePortfolioComparisonDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;",
                            new Object[] { paramPkt });
            return (BasePacket) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public UserDataReturnPacket saveUserData(UserDataPacket userDataPkt,
            boolean logOnUser, boolean skipUserDistributionList)
            throws RemoteException, AppException {
        try {
            Object retobj = this
                    .invoke(
                            "saveUserData(Lcom.solbevex.sc.packet.UserDataPacket;ZZ)Lcom.solbevex.sc.packet.UserDataReturnPacket;",
                            new Object[] { userDataPkt, new Boolean(logOnUser),
                                    new Boolean(skipUserDistributionList) });
            return (UserDataReturnPacket) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public String getExecutionLogForPackageLine(Integer requestID,
            Integer executionID, Integer lineno) throws AppException,
            RemoteException {
        try {
            Object retobj = this
                    .invoke(
                            "getExecutionLogForPackageLine(Ljava.lang.Integer;&0;&0;)Ljava.lang.String;",
                            new Object[] { requestID, executionID, lineno });
            return (String) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public String checkAppCodesDeletable(String codeNames)
            throws RemoteException, AppException {
        try {
            Object retobj = this.invoke(
                    "checkAppCodesDeletable(Ljava.lang.String;)&0;",
                    new Object[] { codeNames });
            return (String) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List loadRmPKGs(Integer correlationID) throws AppException,
            RemoteException {
        try {
            Object retobj = this.invoke(
                    "loadRmPKGs(Ljava.lang.Integer;)Ljava.util.List;",
                    new Object[] { correlationID });
            return (List) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void deleteEntities(Integer objectTypeId, BaseCapsule[] capsules)
            throws AppException, RemoteException {
        try {
            this.invoke(
                    "deleteEntities(Ljava.lang.Integer;[Lcom.solbevex.core.capsule.BaseCapsule;)V",
                    new Object[] { objectTypeId, capsules });
            return;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public String getExecutionLogForRequest(Integer requestID)
            throws AppException, RemoteException {
        try {
            Object retobj = this.invoke(
                    "getExecutionLogForRequest(Ljava.lang.Integer;)Ljava.lang.String;",
                    new Object[] { requestID });
            return (String) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public ValidationTCPacket loadValidationTCPacket(Integer associationId)
            throws AppException, RemoteException {
        try {
            Object retobj = this
                    .invoke(
                            "loadValidationTCPacket(Ljava.lang.Integer;)Lcom.solbevex.sc.packet.ValidationTCPacket;",
                            new Object[] { associationId });
            return (ValidationTCPacket) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public String getExecutionHistLogForDistribution(Integer executionID)
            throws AppException, RemoteException {
        try {
            Object retobj = this
                    .invoke(
                            "getExecutionHistLogForDistribution(Ljava.lang.Integer;)Ljava.lang.String;",
                            new Object[] { executionID });
            return (String) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public RscByCategoryDrillDownPacket retrieveResourceByCategoryDrillDownInfo(
            HashMapParameterPacket paramPkt) throws RemoteException,
            AppException {
        try {
            Object retobj = this
                    .invoke(
                            "retrieveResourceByCategoryDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.pfm.packet.RscByCategoryDrillDownPacket;",
                            new Object[] { paramPkt });
            return (RscByCategoryDrillDownPacket) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public Integer getLastVisitedScenComp() throws RemoteException,
            AppException {
        try {
            Object retobj = this
                    .invoke(
                            "getLastVisitedScenComp()Ljava.lang.Integer;",
                            new Object[] {});
            return (Integer) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public EnvRefreshSavePacket loadExistingEnvRefresh(Integer id)
            throws AppException, RemoteException {
        try {
            Object retobj = this
                    .invoke(
                            "loadExistingEnvRefresh(Ljava.lang.Integer;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;",
                            new Object[] { id });
            return (EnvRefreshSavePacket) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List loadRefRelationships(List appCodes, LogonPacket logonPacket)
            throws AppException, RemoteException {
        try {
            Object retobj = this
                    .invoke(
                            "loadRefRelationships(Ljava.util.List;Lcom.solbevex.core.packet.LogonPacket;)&0;",
                            new Object[] { appCodes, logonPacket });
            return (List) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public GraphDataPacket retrieveTotalBudgetGraphInfo(
            HashMapParameterPacket paramPkt) throws AppException,
            RemoteException {
        try {
            Object retobj = this
                    .invoke(
                            "retrieveTotalBudgetGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;",
                            new Object[] { paramPkt });
            return (GraphDataPacket) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public String envUpdatePassword(PseudoCapsule pseudo, int frequency)
            throws AppException, RemoteException {
        try {
            Object retobj = this
                    .invoke(
                            "envUpdatePassword(Lcom.solbevex.core.capsule.PseudoCapsule;I)Ljava.lang.String;",
                            new Object[] { pseudo, new Integer(frequency) });
            return (String) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void loadProgramCosts(String programId, Program program,
            boolean includeZeroCostCountry) throws AppException,
            RemoteException {
        try {
            this
                    .invoke(
                            "loadProgramCosts(Ljava.lang.String;Lcom.solbevex.pmo.bean.Program;Z)V",
                            new Object[] { programId, program,
                                    new Boolean(includeZeroCostCountry) });
            return;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public String loadContextComponentId(String componentId)
            throws AppException, RemoteException {
        try {
            Object retobj = this
                    .invoke(
                            "loadContextComponentId(Ljava.lang.String;)&0;",
                            new Object[] { componentId });
            return (String) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List getServerSupportedLocales() throws AppException, RemoteException {
        try {
            Object retobj = this.invoke(
                    "getServerSupportedLocales()Ljava.util.List;",
                    new Object[] {});
            return (List) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List getUserQueries(int queryType, Integer userId)
            throws AppException, RemoteException {
        try {
            Object retobj = this
                    .invoke(
                            "getUserQueries(ILjava.lang.Integer;)Ljava.util.List;",
                            new Object[] { new Integer(queryType), userId });
            return (List) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public String getExecutionLogForPackage(Integer requestID,
            Integer executionID) throws AppException, RemoteException {
        try {
            Object retobj = this
                    .invoke(
                            "getExecutionLogForPackage(Ljava.lang.Integer;&0;)Ljava.lang.String;",
                            new Object[] { requestID, executionID });
            return (String) retobj;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }
}
