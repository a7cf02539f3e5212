package com.solbevex.tmg.server;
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
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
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

/**
 * Client-side proxy for RemoteTMGPlugin. Every method packs its arguments into an Object array,
 * hands them to invoke() with a text signature, and casts the reply back to the declared return
 * type. Methods differ only in signature, arguments and cast, so a change to the interface must be
 * mirrored here in all three places.
 */
public class TMGPluginImpl_Stub extends RemoteStub implements RemoteTMGPlugin {

	public Lookup getDefaultWorkFlowLookup() throws RemoteException, AppException {
		try {
			// The signature string holds the method name, the parameter types in JVM descriptor
			// style with dots instead of slashes, and the return type. An empty Object array
			// stands for a call with no arguments. If a parameter or return type changes, this
			// text must change with it.
			java.lang.Object object_return = invoke("getDefaultWorkFlowLookup()Lcom.solbevex.sc.bean.Lookup;",new java.lang.Object[0]);
			return (com.solbevex.sc.bean.Lookup)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   // Both declared exception types are caught above this point, so they pass through
			   // unchanged. Any other RuntimeException, such as a ClassCastException from a reply
			   // of the wrong type, is rethrown as it is. Only checked throwables that are not
			   // declared get wrapped in UnexpectedException, with the original kept as the cause.
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public GraphDataPacket retrieveBudgetByCategoryGraphInfo(HashMapParameterPacket packet, String string) throws RemoteException, AppException {
		try {
			// The arguments go into the array in parameter order, matching the order of the types
			// in the signature.
			java.lang.Object object_return = invoke("retrieveBudgetByCategoryGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;Ljava.lang.String;)Lcom.solbevex.core.packet.GraphDataPacket;",new java.lang.Object[] {packet,string});
			return (com.solbevex.core.packet.GraphDataPacket)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public List getRequestStatusCapsules() throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("getRequestStatusCapsules()Ljava.util.List;",new java.lang.Object[0]);
			return (java.util.List)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public void deleteScenarioComparison(Integer integer) throws AppException, RemoteException {
		try {
			// There is nothing to return, so the reply of invoke() is assigned but never read.
			java.lang.Object object_return = invoke("deleteScenarioComparison(Ljava.lang.Integer;)V",new java.lang.Object[] {integer});
		}catch (AppException appexception) {
			throw appexception;
		} catch (RemoteException remoteexception) {
			throw remoteexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public void deleteNotificationIntervals(NotificationIntervalCapsule[] paramArray) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("deleteNotificationIntervals([Lcom.solbevex.sc.capsule.NotificationIntervalCapsule;)V",new java.lang.Object[] {paramArray});
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public TablePacket getDirectoryList(int i, String string) throws AppException, RemoteException {
		try {
			// Primitive arguments travel boxed. Here the int is wrapped in an Integer, while the
			// signature still names it as I.
			java.lang.Object object_return = invoke("getDirectoryList(ILjava.lang.String;)Lcom.solbevex.core.packet.TablePacket;",new java.lang.Object[] {new java.lang.Integer(i),string});
			return (com.solbevex.core.packet.TablePacket)object_return;
		}catch (AppException appexception) {
			throw appexception;
		} catch (RemoteException remoteexception) {
			throw remoteexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public ExecutionSavePacket copyExecution(Integer integer, String string) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("copyExecution(Ljava.lang.Integer;Ljava.lang.String;)Lcom.solbevex.wf.packet.ExecutionSavePacket;",new java.lang.Object[] {integer,string});
			return (com.solbevex.wf.packet.ExecutionSavePacket)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public boolean isSystemCostCapEnabled() throws AppException, RemoteException {
		try {
			java.lang.Object object_return = invoke("isSystemCostCapEnabled()Z",new java.lang.Object[0]);
			// The boolean reply is unboxed. A null reply makes this throw NullPointerException,
			// and the Throwable branch rethrows that unchanged as a RuntimeException.
			return ((Boolean)object_return).booleanValue();
		}catch (AppException appexception) {
			throw appexception;
		} catch (RemoteException remoteexception) {
			throw remoteexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public List  getNotificationColumnsForID(Integer integer) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("getNotificationColumnsForID(Ljava.lang.Integer;)Ljava.util.List;",new java.lang.Object[] {integer});
			return (java.util.List)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public ObjectTypeCapsule loadObjectTypeCapsuleByName(String string, boolean z) throws RemoteException, AppException {
		try {
			// The boolean flag travels as a Boolean, and the signature still writes it as Z.
			java.lang.Object object_return = invoke("loadObjectTypeCapsuleByName(Ljava.lang.String;Z)Lcom.solbevex.dlv.capsule.ObjectTypeCapsule;",new java.lang.Object[] {string,new java.lang.Boolean(z)});
			return (com.solbevex.dlv.capsule.ObjectTypeCapsule)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public List  getEnvAcclPlugTabCapsules() throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("getEnvAcclPlugTabCapsules()Ljava.util.List;",new java.lang.Object[0]);
			return (java.util.List)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public GraphDataPacket retrieveResourceByCategoryGraphInfo(HashMapParameterPacket packet) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("retrieveResourceByCategoryGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;",new java.lang.Object[] {packet});
			return (com.solbevex.core.packet.GraphDataPacket)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public List getValidationListFromComponentName(UserInfoPacket packet, String string) throws AppException, RemoteException {
		try {
			java.lang.Object object_return = invoke("getValidationListFromComponentName(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Ljava.util.List;",new java.lang.Object[] {packet,string});
			return (java.util.List)object_return;
		}catch (AppException appexception) {
			throw appexception;
		} catch (RemoteException remoteexception) {
			throw remoteexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	/**
	 * The QueryResultConstructor is passed as an argument object like any other value, not as a
	 * callback held on this side.
	 */
	public List runPSQuery(String string, QueryResultConstructor queryresultconstructor) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("runPSQuery(Ljava.lang.String;Lcom.solbevex.core.util.QueryResultConstructor;)Ljava.util.List;",new java.lang.Object[] {string,queryresultconstructor});
			return (java.util.List)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public CodeString[] loadValidationFromCompName(String string, ValidationContextPacket validationcontextpacket) throws AppException, RemoteException {
		try {
			java.lang.Object object_return = invoke("loadValidationFromCompName(Ljava.lang.String;Lcom.solbevex.core.packet.ValidationContextPacket;)[Lcom.solbevex.core.util.CodeString;",new java.lang.Object[] {string,validationcontextpacket});
			return (com.solbevex.core.util.CodeString[])object_return;
		}catch (AppException appexception) {
			throw appexception;
		} catch (RemoteException remoteexception) {
			throw remoteexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	/**
	 * Only RemoteException is declared here. Any other checked throwable from invoke() is wrapped
	 * in UnexpectedException by the last branch.
	 */
	public RemoteServerConnection getServerConnection() throws RemoteException {
		try {
			java.lang.Object object_return = invoke("getServerConnection()Lcom.solbevex.core.server.RemoteServerConnection;",new java.lang.Object[0]);
			return (com.solbevex.core.server.RemoteServerConnection)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public void unLockUsers(Integer integer) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("unLockUsers(Ljava.lang.Integer;)V",new java.lang.Object[] {integer});
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public void fireActionEvent(DistPkgActionPacket packet) throws AppException, RemoteException {
		try {
			java.lang.Object object_return = invoke("fireActionEvent(Lcom.solbevex.wf.packet.DistPkgActionPacket;)V",new java.lang.Object[] {packet});
		}catch (AppException appexception) {
			throw appexception;
		} catch (RemoteException remoteexception) {
			throw remoteexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public int saveSavedSearch(SavedSearchCapsule savedsearchcapsule) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("saveSavedSearch(Lcom.solbevex.core.capsule.SavedSearchCapsule;)I",new java.lang.Object[] {savedsearchcapsule});
			// The int reply must arrive as an Integer. A null reply ends in NullPointerException,
			// and a different type ends in ClassCastException, both rethrown unchanged.
			return ((Integer)object_return).intValue();
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public PFMConfigCapsule loadPFMConfiguration() throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("loadPFMConfiguration()Lcom.solbevex.pfm.capsule.PFMConfigCapsule;",new java.lang.Object[0]);
			return (com.solbevex.pfm.capsule.PFMConfigCapsule)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public List getAvailableNotificationIntervalCapsules() throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("getAvailableNotificationIntervalCapsules()Ljava.util.List;",new java.lang.Object[0]);
			return (java.util.List)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public List getRecentReportTypeList(boolean flag) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("getRecentReportTypeList(Z)Ljava.util.List;",new java.lang.Object[] {new java.lang.Boolean(flag)});
			return (java.util.List)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public void saveScoringKeys(List arraylist, List arraylist1) throws RemoteException, AppException {
		try {
			// The second List parameter is written as &0; instead of repeating Ljava.util.List;.
			// The same form marks the repeated String parameters in buildSearchClause.
			java.lang.Object object_return = invoke("saveScoringKeys(Ljava.util.List;&0;)V",new java.lang.Object[] {arraylist,arraylist1});
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public ReferenceListPacket getReferenceListForExecution(Integer integer) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("getReferenceListForExecution(Ljava.lang.Integer;)Lcom.solbevex.core.packet.ReferenceListPacket;",new java.lang.Object[] {integer});
			return (com.solbevex.core.packet.ReferenceListPacket)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public ScenarioComparisonPacket loadScenarioComparison(Integer integer, boolean flag) throws AppException, RemoteException {
		try {
			java.lang.Object object_return = invoke("loadScenarioComparison(Ljava.lang.Integer;Z)Lcom.solbevex.pfm.packet.ScenarioComparisonPacket;",new java.lang.Object[] {integer,new java.lang.Boolean(flag)});
			return (com.solbevex.pfm.packet.ScenarioComparisonPacket)object_return;
		}catch (AppException appexception) {
			throw appexception;
		} catch (RemoteException remoteexception) {
			throw remoteexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public void releaseFtpSession(int i) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("releaseFtpSession(I)V",new java.lang.Object[] {new java.lang.Integer(i)});
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public boolean isBudgetInUse(int i) throws RemoteException, AppException {
		try {
			// The budget id goes out as an Integer, and the Boolean reply is unboxed. A null reply
			// ends in NullPointerException rather than false.
			java.lang.Object object_return = invoke("isBudgetInUse(I)Z",new java.lang.Object[] {new java.lang.Integer(i)});
			return ((Boolean)object_return).booleanValue();
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public ReferenceListPacket getReferenceListForNotificationTemplate(Integer integer) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("getReferenceListForNotificationTemplate(Ljava.lang.Integer;)Lcom.solbevex.core.packet.ReferenceListPacket;",new java.lang.Object[] {integer});
			return (com.solbevex.core.packet.ReferenceListPacket)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	/**
	 * LockException is declared in addition to the usual two, and it is caught first so that it
	 * reaches the caller as itself.
	 */
	public Integer lockAllUsers(String string) throws LockException, RemoteException, AppException {
		try {
			// The result is returned as an Integer object, not unboxed, so a null reply reaches
			// the caller as null.
			java.lang.Object object_return = invoke("lockAllUsers(Ljava.lang.String;)Ljava.lang.Integer;",new java.lang.Object[] {string});
			return (java.lang.Integer)object_return;
		}catch (LockException lockexception) {
			throw lockexception;
		} catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public BasePacket retrieveBudgetByCategoryDrillDownInfo(HashMapParameterPacket packet) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("retrieveBudgetByCategoryDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;",new java.lang.Object[] {packet});
			return (com.solbevex.core.packet.BasePacket)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public SearchClausePacket buildSearchClause(String string, String string1, SearchFieldPacket searchfieldpacket, String string2) throws AppException, RemoteException {
		try {
			// The second and fourth String parameters appear as &0; in the signature, so only the
			// first String type is spelled out. Four arguments are passed in declaration order.
			java.lang.Object object_return = invoke("buildSearchClause(Ljava.lang.String;&0;Lcom.solbevex.core.packet.SearchFieldPacket;&0;)Lcom.solbevex.core.packet.SearchClausePacket;",new java.lang.Object[] {string,string1,searchfieldpacket,string2});
			return (com.solbevex.core.packet.SearchClausePacket)object_return;
		}catch (AppException appexception) {
			throw appexception;
		} catch (RemoteException remoteexception) {
			throw remoteexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public EnvRefreshSavePacket excludeLines(EnvRefreshCapsule envrefreshcapsule, String string) throws AppException, RemoteException {
		try {
			java.lang.Object object_return = invoke("excludeLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;Ljava.lang.String;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;",new java.lang.Object[] {envrefreshcapsule,string});
			return (com.solbevex.env.packet.EnvRefreshSavePacket)object_return;
		}catch (AppException appexception) {
			throw appexception;
		} catch (RemoteException remoteexception) {
			throw remoteexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	public FullNotificationsPacket getFullTaskNotifications(int i) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("getFullTaskNotifications(I)Lcom.solbevex.core.packet.FullNotificationsPacket;",new java.lang.Object[] {new java.lang.Integer(i)});
			return (com.solbevex.core.packet.FullNotificationsPacket)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

}
