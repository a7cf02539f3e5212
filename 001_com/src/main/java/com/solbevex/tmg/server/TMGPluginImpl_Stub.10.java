package com.solbevex.tmg.server;
import com.solbevex.core.capsule.SavedSearchCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.CLRefRelationshipsPacket;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.pfm.packet.ScenarioComparisonPacket;
import com.solbevex.pfm.packet.ScenarioContentSavePacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;
import com.solbevex.sc.security.ElGamalPrivateKey;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import java.util.Hashtable;
import java.util.List;

/**
 * Client-side proxy for RemoteTMGPlugin. Every method packs its arguments into an Object array and
 * passes them to invoke() with a descriptor string naming the remote method. The remote result is
 * then cast back to the declared return type. Every method also keeps the same exception contract.
 */
public class TMGPluginImpl_Stub extends RemoteStub implements RemoteTMGPlugin {

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#loadRefRelationships(int,
     *      com.solbevex.core.packet.LogonPacket, int)
     */
    public CLRefRelationshipsPacket loadRefRelationships(int client_id, LogonPacket logon, int refId)
            throws AppException, RemoteException {
        // Catch order matters. AppException and RemoteException are caught first and rethrown
        // unchanged, so the final Throwable handler never wraps them.
        try {
            Object[] args = new Object[3];
            // args is an Object array, so int parameters are boxed. Their position in the array
            // must follow the parameter order in the descriptor.
            args[0] = new Integer(client_id);
            args[1] = logon;
            args[2] = new Integer(refId);
            // The descriptor has the form name(parameter types)return type. I, Z and V stand for
            // int, boolean and void, and L...; wraps a class name with dots, not slashes. The
            // descriptor must match the remote method's signature exactly. If a parameter is
            // added, reordered or retyped, this string has to change along with the args array.
            return (CLRefRelationshipsPacket) invoke(
                    "loadRefRelationships(ILcom.solbevex.core.packet.LogonPacket;I)Lcom.solbevex.core.packet.CLRefRelationshipsPacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            // A RuntimeException from invoke() passes through as is. Any other checked Throwable
            // is outside this method's throws clause, so it is wrapped in UnexpectedException with
            // its message and cause kept.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getFileList(int,
     *      java.lang.String)
     */
    public TablePacket getFileList(int client_id, String path) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            // client_id is boxed, and path is sent as it is in the second slot.
            args[0] = new Integer(client_id);
            args[1] = path;
            return (TablePacket) invoke("getFileList(ILjava.lang.String;)Lcom.solbevex.core.packet.TablePacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

	public boolean doesProposalHasActuals(Integer proposalSeq)
			throws RemoteException, AppException 
	{
		// This method catches RemoteException before AppException, the reverse of some others.
		// Since the two are handled the same way, the order does not change behaviour.
		try {
            Object[] args = new Object[1];
            args[0] = proposalSeq;
             // The remote boolean comes back as a Boolean and is unboxed here. If invoke()
             // returned null, booleanValue() would throw a NullPointerException, and that would be
             // rethrown as a RuntimeException below.
             return ((Boolean) invoke("doesProposalHasActuals(Ljava.lang.Integer;)Z", args)).booleanValue();
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
	}
	
	public Hashtable preloadValidationProfiles()
    throws AppException, RemoteException
	    {
	        try
	        {
	             // There are no parameters, so an empty array is sent, matching the empty () in
	             // the descriptor.
	             return (Hashtable)invoke("preloadValidationProfiles()Ljava.util.Hashtable;", 
	                new Object[]{});
	        }
	        catch(AppException e)
	        {
	            throw e;
	        }
	        catch(RemoteException e)
	        {
	            throw e;
	        }
	        catch(Throwable e)
	        {
	            if(e instanceof RuntimeException)
	                throw (RuntimeException)e;
	            else
	                throw new UnexpectedException(e.getMessage(), e);
	        }
	        
	    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#fireRTFieldSecurityPreparseEvent(com.solbevex.core.util.FieldSecurityPreparseServerEventProvider)
     */
    public void fireRTFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider provider)
            throws RemoteException, AppException 
	{
       try {
            Object[] args = new Object[1];
            args[0] = provider;
             // This is a void method. invoke()'s result is ignored, and the descriptor ends in V.
             invoke("fireRTFieldSecurityPreparseEvent(Lcom.solbevex.core.util.FieldSecurityPreparseServerEventProvider;)V", args);
			 return ;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
	}

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getGlobalTimeSheetPolicy()
     */
    public CodeString getGlobalTimeSheetPolicy() throws RemoteException, AppException {
        try {
            // There are no parameters, so an empty Object array is passed.
            return (CodeString) invoke("getGlobalTimeSheetPolicy()Lcom.solbevex.core.util.CodeString;", new Object[] {});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getPrivateKey()
     */
    public ElGamalPrivateKey getPrivateKey() throws RemoteException, AppException {
        try {
            // The key object is returned exactly as invoke() delivers it. The cast fails with
            // ClassCastException if the remote side returns another type.
            return (ElGamalPrivateKey) invoke("getPrivateKey()Lcom.solbevex.sc.security.ElGamalPrivateKey;",
                    new Object[] {});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getAllDistributionPKGLs(java.lang.String)
     */
    public List getAllDistributionPKGLs(String distributionKey) throws AppException, RemoteException {
        try {
            Object[] args = new Object[1];
            args[0] = distributionKey;
            // The result is cast to an untyped List, so the element types are not checked here.
            return (List) invoke("getAllDistributionPKGLs(Ljava.lang.String;)Ljava.util.List;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#hasContextSpecificUserData(java.lang.Integer)
     */
    public boolean hasContextSpecificUserData(Integer contextId) throws RemoteException, AppException {
        try {
            Object[] args = new Object[1];
            args[0] = contextId;
            // Same unboxing of the Boolean result as in doesProposalHasActuals. A null result
            // surfaces as a NullPointerException.
            return ((Boolean) invoke("hasContextSpecificUserData(Ljava.lang.Integer;)Z", args)).booleanValue();
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getCurrentPeriodSeq(java.lang.Integer)
     */
    public Integer getCurrentPeriodSeq(Integer id) throws RemoteException, AppException {
        try {
            Object[] args = new Object[1];
            args[0] = id;
            // In this descriptor, &0; stands in place of a repeated class reference. Here the
            // return type repeats java.lang.Integer, the first class named. The same pattern
            // appears in copyNotificationTemplate, cancelEnvRefreshes,
            // getExecutionLogForPackageLine, loadEntity and getWorkflowStepSources. Those
            // descriptors must be edited with this back-reference in mind.
            return (Integer) invoke("getCurrentPeriodSeq(Ljava.lang.Integer;)&0;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#removeUnsavedFiles(java.util.List)
     */
    public int removeUnsavedFiles(List files) throws AppException, RemoteException {
        try {
            Object[] args = new Object[1];
            args[0] = files;
            // The int result arrives boxed as an Integer and is unboxed. A null result would throw
            // a NullPointerException.
            return ((Integer) invoke("removeUnsavedFiles(Ljava.util.List;)I", args)).intValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#loadDPComponents(com.solbevex.core.packet.DPContextPacket)
     */
    public DPParamFieldsPacket loadDPComponents(DPContextPacket context) throws AppException, RemoteException {
        try {
            Object[] args = new Object[1];
            args[0] = context;
            // The single context packet is sent, and the result is cast to DPParamFieldsPacket.
            return (DPParamFieldsPacket) invoke(
                    "loadDPComponents(Lcom.solbevex.core.packet.DPContextPacket;)Lcom.solbevex.core.packet.DPParamFieldsPacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#copyNotificationTemplate(com.solbevex.sc.capsule.NotificationTemplateCapsule)
     */
    public NotificationTemplateCapsule copyNotificationTemplate(NotificationTemplateCapsule template)
            throws RemoteException, AppException {
        try {
            Object[] args = new Object[1];
            args[0] = template;
            return (NotificationTemplateCapsule) invoke(
                    "copyNotificationTemplate(Lcom.solbevex.sc.capsule.NotificationTemplateCapsule;)&0;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getExecutionLogForPackageLine(java.lang.Integer,
     *      java.lang.Integer)
     */
    public String getExecutionLogForPackageLine(Integer packageId, Integer lineId) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = packageId;
            args[1] = lineId;
            // &0; repeats java.lang.Integer for the second parameter, matching the two Integer
            // arguments below.
            return (String) invoke("getExecutionLogForPackageLine(Ljava.lang.Integer;&0;)Ljava.lang.String;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#loadEntity(java.lang.Integer,
     *      java.lang.Integer)
     */
    public DynamicPacket loadEntity(Integer entityTypeId, Integer entityId) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = entityTypeId;
            args[1] = entityId;
            // Both parameters are Integer, so the second is written as &0; rather than a second
            // Ljava.lang.Integer;.
            return (DynamicPacket) invoke("loadEntity(Ljava.lang.Integer;&0;)Lcom.solbevex.core.packet.DynamicPacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#saveScenarioComparison(com.solbevex.pfm.packet.ScenarioComparisonPacket,
     *      com.solbevex.pfm.packet.ScenarioContentSavePacket)
     */
    public void saveScenarioComparison(ScenarioComparisonPacket comparison, ScenarioContentSavePacket content) throws AppException,
            RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = comparison;
            args[1] = content;
            // This is a void remote call whose two packet arguments are sent in descriptor order.
            // The result of invoke() is discarded.
            invoke(
                    "saveScenarioComparison(Lcom.solbevex.pfm.packet.ScenarioComparisonPacket;Lcom.solbevex.pfm.packet.ScenarioContentSavePacket;)V",
                    args);
            return;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getPossibleScreens(java.lang.Integer)
     */
    public CodeString[] getPossibleScreens(Integer id) throws AppException, RemoteException {
        try {
            Object[] args = new Object[1];
            args[0] = id;
            // The result is cast to a CodeString array. The descriptor's leading [ marks an array
            // return.
            return (CodeString[]) invoke("getPossibleScreens(Ljava.lang.Integer;)[Lcom.solbevex.core.util.CodeString;",
                    args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getRelativeTimeRange(int,
     *      int)
     */
    public List getRelativeTimeRange(int start, int end) throws RemoteException, AppException {
        try {
            Object[] args = new Object[2];
            args[0] = new Integer(start);
            args[1] = new Integer(end);
            return (List) invoke("getRelativeTimeRange(II)Ljava.util.List;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#copyScenarioComparison(com.solbevex.pfm.packet.ScenarioComparisonPacket,
     *      com.solbevex.pfm.packet.ScenarioContentSavePacket)
     */
    public void copyScenarioComparison(ScenarioComparisonPacket comparison, ScenarioContentSavePacket content) throws AppException,
            RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = comparison;
            args[1] = content;
            // This matches saveScenarioComparison in argument layout and descriptor shape, and
            // only the method name differs. Keep the two in step when either signature changes.
            invoke("copyScenarioComparison(Lcom.solbevex.pfm.packet.ScenarioComparisonPacket;Lcom.solbevex.pfm.packet.ScenarioContentSavePacket;)V",
                    args);
            return;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#deleteEnvironments(com.solbevex.env.capsule.EnvironmentCapsule[])
     */
    public void deleteEnvironments(EnvironmentCapsule[] environments) throws RemoteException, AppException {
        try {
            Object[] args = new Object[1];
            args[0] = environments;
            // The whole array is sent as one argument, matching the [L...; array descriptor, not
            // spread across args.
            invoke("deleteEnvironments([Lcom.solbevex.env.capsule.EnvironmentCapsule;)V", args);
            return;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#cancelEnvRefreshes(java.util.List)
     */
    public List cancelEnvRefreshes(List refreshes) throws AppException, RemoteException {
        try {
            Object[] args = new Object[1];
            args[0] = refreshes;
            // The return descriptor &0; repeats java.util.List from the parameter, so the result
            // is cast to List.
            return (List) invoke("cancelEnvRefreshes(Ljava.util.List;)&0;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#loadSavedSearch(java.lang.Integer)
     */
    public SavedSearchCapsule loadSavedSearch(Integer searchId) throws RemoteException, AppException {
        try {
            Object[] args = new Object[1];
            args[0] = searchId;
            // The result is cast to SavedSearchCapsule, the return class named in the descriptor.
            return (SavedSearchCapsule) invoke("loadSavedSearch(Ljava.lang.Integer;)Lcom.solbevex.core.capsule.SavedSearchCapsule;",
                    args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#loadPackage(java.lang.Object,
     *      boolean)
     */
    public PKGPacket loadPackage(Object packageKey, boolean flag) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = packageKey;
            // flag is boxed into a Boolean for the Z slot in the descriptor. packageKey is
            // declared as Object, so whatever is passed is sent as it is.
            args[1] = new Boolean(flag);
            return (PKGPacket) invoke("loadPackage(Ljava.lang.Object;Z)Lcom.solbevex.dlv.packet.PKGPacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#loadEnvInfo(java.lang.String,
     *      boolean)
     */
    public List loadEnvInfo(String envName, boolean flag) throws RemoteException, AppException {
        try {
            Object[] args = new Object[2];
            args[0] = envName;
            // The boolean is boxed into a Boolean to occupy the Z position.
            args[1] = new Boolean(flag);
            return (List) invoke("loadEnvInfo(Ljava.lang.String;Z)Ljava.util.List;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getLookups(java.lang.String)
     */
    public CodeString[] getLookups(String lookupType) throws AppException, RemoteException {
        try {
            Object[] args = new Object[1];
            args[0] = lookupType;
            // This returns a CodeString array, marked by the [ prefix on the return descriptor.
            return (CodeString[]) invoke("getLookups(Ljava.lang.String;)[Lcom.solbevex.core.util.CodeString;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getMonthsInRange(int, int)
     */
    public PeriodGroupPairPacket getMonthsInRange(int start, int end) throws RemoteException, AppException {
        try {
            Object[] args = new Object[2];
            // start and end are boxed in that order for the II descriptor, and the result is cast
            // to PeriodGroupPairPacket.
            args[0] = new Integer(start);
            args[1] = new Integer(end);
            return (PeriodGroupPairPacket) invoke(
                    "getMonthsInRange(II)Lcom.solbevex.core.packet.PeriodGroupPairPacket;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getWorkflowStepSources(java.lang.String,
     *      java.lang.String)
     */
    public List[] getWorkflowStepSources(String workflow, String step) throws RemoteException, AppException {

        try {
            Object[] args = new Object[2];
            args[0] = workflow;
            args[1] = step;
            // The second String parameter is written as &0;, and the return is an array of List.
            return (List[]) invoke("getWorkflowStepSources(Ljava.lang.String;&0;)[Ljava.util.List;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getReportTypeList(boolean,
     *      com.solbevex.core.client.AccessKey)
     */
    public List getReportTypeList(boolean flag, AccessKey key) throws RemoteException, AppException {
        try {
            Object[] args = new Object[2];
            // The leading Z in the descriptor makes the boxed flag go first, ahead of the
            // AccessKey.
            args[0] = new Boolean(flag);
            args[1] = key;
            return (List) invoke("getReportTypeList(ZLcom.solbevex.core.client.AccessKey;)Ljava.util.List;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#isValidScenarioComparison(int)
     */
    public boolean isValidScenarioComparison(int comparisonId) throws AppException, RemoteException {
        try {
            Object[] args = new Object[1];
            args[0] = new Integer(comparisonId);
            // The comparison id is boxed into an Integer, and the Boolean result is unboxed.
            return ((Boolean) invoke("isValidScenarioComparison(I)Z", args)).booleanValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getAvailableHosts()
     */
    public List getAvailableHosts() throws RemoteException, AppException {
        try {
            // There are no parameters. The raw List from the server is returned as it is.
            return (List) invoke("getAvailableHosts()Ljava.util.List;", new Object[] {});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#fireWorkflowEngineEvent(com.solbevex.wf.capsule.EngineEventPseudoCapsule)
     */
    public void fireWorkflowEngineEvent(EngineEventPseudoCapsule event) throws RemoteException, AppException {
        try {
            Object[] args = new Object[1];
            args[0] = event;
            // This is a void call. Only exceptions carry information back to the caller.
            invoke("fireWorkflowEngineEvent(Lcom.solbevex.wf.capsule.EngineEventPseudoCapsule;)V", args);
            return;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#loadLineDetail(java.lang.Integer)
     */
    public String loadLineDetail(Integer lineId) throws AppException, RemoteException {
        try {
            Object[] args = new Object[1];
            args[0] = lineId;
            // The single Integer is sent as given, and the result is cast to String.
            return (String) invoke("loadLineDetail(Ljava.lang.Integer;)Ljava.lang.String;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#isEntityRestricted(int,
     *      java.lang.Integer, com.solbevex.core.packet.LogonPacket)
     */
    public boolean isEntityRestricted(int entityType, Integer entityId, LogonPacket logon) throws AppException, RemoteException {
        try {
            Object[] args = new Object[3];
            args[0] = new Integer(entityType);
            args[1] = entityId;
            args[2] = logon;
            return ((Boolean) invoke(
                    "isEntityRestricted(ILjava.lang.Integer;Lcom.solbevex.core.packet.LogonPacket;)Z", args)).booleanValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

}
