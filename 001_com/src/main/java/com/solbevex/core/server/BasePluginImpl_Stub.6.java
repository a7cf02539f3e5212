package com.solbevex.core.server;

import com.solbevex.core.capsule.SavedSearchCapsule;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.FullNotificationsPacket;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.env.capsule.EnvRefreshCapsule;
import com.solbevex.env.packet.EnvRefreshSavePacket;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.packet.ScenarioComparisonPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.capsule.NotificationIntervalCapsule;
import com.solbevex.wf.packet.DistPkgActionPacket;
import com.solbevex.wf.packet.ExecutionSavePacket;
import java.util.List;

// Client-side stubs that forward plugin service calls to the server through the inherited
// invoke mechanism and rethrow failures.
public class BasePluginImpl_Stub extends RemoteStub implements RemoteBasePlugin {

    /**
     * Method <code>getDefaultWorkFlowLookup</code>.
     *
     * @return a <code>Lookup</code> value
     *
     * @throws RemoteException if an error occurs
     * @throws AppException if an error occurs
     */

    public Lookup getDefaultWorkFlowLookup() throws RemoteException, AppException {
        // Every stub follows the same pattern. It sends the method key and an argument array
        // through the inherited invoke, then casts the reply to the declared return type. The
        // argument order must follow the key's parameter order.
        try {
            return (Lookup) invoke("getDefaultWorkFlowLookup()Lcom.solbevex.sc.bean.Lookup;",
                    new Object[]{});
        } catch (RemoteException e) {
            // Declared checked exceptions are rethrown as they are, so the caller gets the exact
            // type the server raised. Catching them before Throwable keeps them from being
            // wrapped.
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            // Unchecked exceptions, including ClassCastException from the reply cast, are passed
            // on unwrapped. This keeps their type visible to the caller.
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            // invoke declares Throwable, so any checked exception not listed in this method's
            // throws clause has to be wrapped. Otherwise the method would not compile against the
            // interface signature. The original cause is kept for diagnosis.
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
        try {
            // Both parameters are passed in declared order. methodName travels as a plain argument
            // like any other and does not change which remote method this key selects.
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
        try {
            // The reply list is returned raw and unchecked. The element types are whatever the
            // server puts in it, so callers must cast each element themselves.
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
        try {
            // For a void method the reply is ignored, and only the exceptions matter. The "V" at
            // the end of the key marks the missing return value.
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
        try {
            // The array travels as a single element of the argument array, not spread out as
            // separate arguments. The key's leading "[" marks the array type.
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
        try {
            // A primitive int cannot go into an Object array, so it is boxed before sending. The
            // "I" in the key tells the far side to unbox it back to int.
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
        try {
            // The Boolean result is unboxed to the primitive return type, so a null reply would
            // throw a NullPointerException here. That passes through the RuntimeException branch
            // below unchanged.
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
        try {
            // The boolean is boxed as a Boolean to fit the argument array; the "Z" in the key
            // records the primitive parameter type.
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
        try {
            // Array return types cast directly, and the key spells the array with a leading "[".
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
        try {
            // This call uses super.invoke explicitly, although the other stubs call invoke
            // unqualified. Because the interface method declares only RemoteException, there is no
            // AppException branch here, and any other checked failure ends up wrapped in
            // UnexpectedException.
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
        try {
            // The reply arrives boxed, so it is cast to Integer and then unwrapped with
            // intValue(). A null reply fails with a NullPointerException before the caller ever
            // sees an int.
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
        try {
            // applyUserRights is boxed as a Boolean to match the "Z" in the key.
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
        try {
            // The key string must match the server's method key exactly, so renaming a parameter
            // type here without changing the key breaks the call. "&0;" in this key stands where
            // the second List would be spelled out; it is the same form the key for
            // buildSearchClause uses for its repeated String.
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
        try {
            // The Integer id goes across as is and may be null, while reload is boxed from its
            // primitive. This matches the "Ljava.lang.Integer;Z" pair in the key.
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
        try {
            // The int key is boxed, just as in getDirectoryList, so that it fits the argument
            // array.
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
        try {
            // Unboxing works as in isSystemCostCapEnabled: a null reply becomes a
            // NullPointerException, and a reply of another type becomes a ClassCastException. Both
            // leave as runtime exceptions, not wrapped.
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
        try {
            // LockException is caught and rethrown on its own so callers can tell a lock conflict
            // apart from other failures. Do not move this branch below a catch of a supertype, or
            // the compiler rejects it as unreachable.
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
        try {
            // The declared return type is the base packet, so callers may need to downcast the
            // result to a more specific packet type.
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
        try {
            // Both "&0;" entries here take the place of Ljava.lang.String; and repeat the first
            // parameter type. The argument array still carries all four values in declared order:
            // column, operator, sfp, term.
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
        try {
            // problemPk is boxed to Integer for transport, and the reply is cast to
            // FullNotificationsPacket. An unexpected reply type surfaces as a ClassCastException
            // through the runtime branch.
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

}
