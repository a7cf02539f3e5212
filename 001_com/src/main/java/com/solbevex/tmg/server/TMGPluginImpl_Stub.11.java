package com.solbevex.tmg.server;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.capsule.ValidationProfilesCapsule;
import com.solbevex.core.packet.DatePacket;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.dlv.packet.ObjectTypeReturnPacket;
import com.solbevex.dlv.packet.ObjectTypeSavePacket;
import com.solbevex.dlv.packet.PKGCPReturnPacket;
import com.solbevex.dlv.packet.PKGReturnPacket;
import com.solbevex.dlv.packet.PKGSavePacket;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.pfm.capsule.ScenarioCapsule;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.packet.ScoringKeyPacket;
import com.solbevex.rm.packet.DistPkgStatusPanelQueryPacket;
import com.solbevex.rm.packet.DistPkgStatusQueryInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.sc.bean.Lookup;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Client-side proxy for RemoteTMGPlugin: every method packs its arguments into an Object array in
 * declared order and hands them to invoke together with a method key string. The key is the method
 * name, the parameter type descriptors and the return descriptor, so a signature change on the
 * remote side must be mirrored here exactly or the call will not match.
 */
public class TMGPluginImpl_Stub extends RemoteStub implements RemoteTMGPlugin {

	public EnvironmentCapsule copyEnvironment(EnvironmentCapsule newEnvironmentCapsule) throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {newEnvironmentCapsule};
			// In the key, "&0;" stands where the return descriptor would be, so here it repeats
			// the first parameter type, EnvironmentCapsule. The cast on the result relies on the
			// remote side returning that type.
			return (EnvironmentCapsule) invoke("copyEnvironment(Lcom.solbevex.env.capsule.EnvironmentCapsule;)&0;", _params);
		}
		catch (RemoteException _ex) {
			// RemoteException and AppException are declared by the method and pass through
			// unchanged, so callers see the same checked exceptions the server threw.
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			// Unchecked exceptions are rethrown as they are, so a server-side RuntimeException
			// reaches the caller with its own type.
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			// Anything left, whether a checked exception not declared here or an Error, is wrapped
			// in UnexpectedException with the original as cause, because the method's throws
			// clause cannot carry it directly.
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public Integer getStatusID(String statusName) throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {statusName};
			return (Integer) invoke("getStatusID(Ljava.lang.String;)Ljava.lang.Integer;", _params);
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public List getScenarios(Integer scenarioComparisonId) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {scenarioComparisonId};
			return (List) invoke("getScenarios(Ljava.lang.Integer;)Ljava.util.List;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public List getNotificationIntervalCapsules() throws RemoteException, AppException {
		try {
			// Methods with no arguments still pass an empty array, and the key shows "()" for
			// them.
			Object[] _params = new Object[] {};
			return (List) invoke("getNotificationIntervalCapsules()Ljava.util.List;", _params);
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public List loadRefRelationshipsForConversion(List refRelationshipIDs, LogonPacket logonPacket) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {refRelationshipIDs, logonPacket};
			// "&0;" again repeats the first parameter descriptor, java.util.List, as the return
			// type, which matches the List cast.
			return (List) invoke("loadRefRelationshipsForConversion(Ljava.util.List;Lcom.solbevex.core.packet.LogonPacket;)&0;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public void isUserParticipant(LockableCapsule[] lockableCapsules) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {lockableCapsules};
			// The descriptor begins with "[" because the argument is an array of LockableCapsule;
			// the whole array travels as one element of the parameter array. The return type is V,
			// so any result from invoke is discarded.
			invoke("isUserParticipant([Lcom.solbevex.core.capsule.LockableCapsule;)V", _params);
			return;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public TablePacket getObjectTypes(String whereClause) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {whereClause};
			return (TablePacket) invoke("getObjectTypes(Ljava.lang.String;)Lcom.solbevex.core.packet.TablePacket;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public List loadSearchCategories(Integer userRefId) throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {userRefId};
			return (List) invoke("loadSearchCategories(Ljava.lang.Integer;)Ljava.util.List;", _params);
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public Hashtable getRequestHeaderValues(UserInfoPacket userInfoPacket, String requestContext) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {userInfoPacket, requestContext};
			return (Hashtable) invoke("getRequestHeaderValues(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Ljava.util.Hashtable;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public ScoringKeyPacket loadScoringKeys() throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {};
			return (ScoringKeyPacket) invoke("loadScoringKeys()Lcom.solbevex.pfm.packet.ScoringKeyPacket;", _params);
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public Map getFieldGroupMap() throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {};
			return (Map) invoke("getFieldGroupMap()Ljava.util.Map;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public void updateScenarioName(ScenarioComparisonCapsule scenarioComparisonCapsule, ScenarioCapsule scenarioCapsule) throws AppException,
			RemoteException {
		try {
			Object[] _params = new Object[] {scenarioComparisonCapsule, scenarioCapsule};
			invoke("updateScenarioName(Lcom.solbevex.pfm.capsule.ScenarioComparisonCapsule;Lcom.solbevex.pfm.capsule.ScenarioCapsule;)V", _params);
			return;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public DatePacket validateUSDate(String dateString) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {dateString};
			return (DatePacket) invoke("validateUSDate(Ljava.lang.String;)Lcom.solbevex.core.packet.DatePacket;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public CodeString[] getParametersForSpecialCommand(String command) throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {command};
			// The return descriptor starts with "[" because the result is an array of CodeString,
			// which the cast relies on.
			return (CodeString[]) invoke("getParametersForSpecialCommand(Ljava.lang.String;)[Lcom.solbevex.core.util.CodeString;", _params);
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public String getLatestSummaryExecutionForDistribution(Integer distributionId) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {distributionId};
			return (String) invoke("getLatestSummaryExecutionForDistribution(Ljava.lang.Integer;)Ljava.lang.String;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public ObjectTypeReturnPacket saveObjectType(ObjectTypeSavePacket objectTypeSavePacket, boolean autoAdd) throws RemoteException, AppException {
		try {
			// The primitive boolean is boxed so it fits in the Object array, while the key still
			// declares it as Z. Both have to stay in step with the remote signature.
			Object[] _params = new Object[] {objectTypeSavePacket, new Boolean(autoAdd)};
			return (ObjectTypeReturnPacket) invoke("saveObjectType(Lcom.solbevex.dlv.packet.ObjectTypeSavePacket;Z)Lcom.solbevex.dlv.packet.ObjectTypeReturnPacket;", _params);
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public Map loadUserUserDataTokenHash() throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {};
			return (Map) invoke("loadUserUserDataTokenHash()Ljava.util.Map;", _params);
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public void submitWorkflowSource(String xml, Integer taskId, Timestamp currentTimestamp) throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {xml, taskId, currentTimestamp};
			// The Timestamp argument is sent as an object under its java.sql descriptor, in the
			// same position as the parameter list.
			invoke("submitWorkflowSource(Ljava.lang.String;Ljava.lang.Integer;Ljava.sql.Timestamp;)V", _params);
			return;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public PKGCPReturnPacket loadPKGCopyPackageLines(List pkgCPCapsuleList, boolean addMissingVersions) throws AppException, RemoteException {
		try {
			// Same boxing as saveObjectType: the flag is sent as a Boolean and described as Z in
			// the key.
			Object[] _params = new Object[] {pkgCPCapsuleList, new Boolean(addMissingVersions)};
			return (PKGCPReturnPacket) invoke("loadPKGCopyPackageLines(Ljava.util.List;Z)Lcom.solbevex.dlv.packet.PKGCPReturnPacket;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	/**
	 * Only RemoteException is declared here, so there is no AppException branch, and an
	 * AppException coming back from invoke ends up wrapped in UnexpectedException.
	 */
	public String getPluginName() throws RemoteException {
		try {
			Object[] _params = new Object[] {};
			return (String) invoke("getPluginName()Ljava.lang.String;", _params);
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public ReturnPacket saveValidationProfiles(ValidationProfilesCapsule validationProfiles) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {validationProfiles};
			return (ReturnPacket) invoke("saveValidationProfiles(Lcom.solbevex.core.capsule.ValidationProfilesCapsule;)Lcom.solbevex.core.packet.ReturnPacket;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public Timestamp isScenCompStale(Integer scenarioId) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {scenarioId};
			return (Timestamp) invoke("isScenCompStale(Ljava.lang.Integer;)Ljava.sql.Timestamp;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public boolean isSubWorkflowInUse(int workflowId) throws AppException, RemoteException {
		try {
			// The int workflowId is boxed to Integer for the parameter array, and the key keeps
			// the primitive descriptor I.
			Object[] _params = new Object[] {new Integer(workflowId)};
			// The key's return type is primitive Z, but invoke yields an Object; the cast to
			// Boolean auto-unboxes it, so a null result would throw NullPointerException in the
			// caller.
			return (Boolean) invoke("isSubWorkflowInUse(I)Z", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public DistPkgStatusPanelQueryPacket loadData(DistPkgStatusQueryInfoPacket distPkgStatusQueryInfoPacket) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {distPkgStatusQueryInfoPacket};
			return (DistPkgStatusPanelQueryPacket) invoke("loadData(Lcom.solbevex.rm.packet.DistPkgStatusQueryInfoPacket;)Lcom.solbevex.rm.packet.DistPkgStatusPanelQueryPacket;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public GraphDataPacket retrieveTotalResourceGraphInfo(HashMapParameterPacket params) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {params};
			return (GraphDataPacket) invoke("retrieveTotalResourceGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public Float getSumOfActualEffortsFromRequests(String requestWhereClause) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {requestWhereClause};
			return (Float) invoke("getSumOfActualEffortsFromRequests(Ljava.lang.String;)Ljava.lang.Float;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public boolean doesProjectHasActuals(Integer projectRefId) throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {projectRefId};
			// Same Boolean unboxing as isSubWorkflowInUse; a null from invoke surfaces as a
			// NullPointerException, not as false.
			return (Boolean) invoke("doesProjectHasActuals(Ljava.lang.Integer;)Z", _params);
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public PKGReturnPacket savePackage(PKGSavePacket savePacket) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {savePacket};
			return (PKGReturnPacket) invoke("savePackage(Lcom.solbevex.dlv.packet.PKGSavePacket;)Lcom.solbevex.dlv.packet.PKGReturnPacket;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public Lookup getDefaultRequestHeaderTypeLookup() throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {};
			return (Lookup) invoke("getDefaultRequestHeaderTypeLookup()Lcom.solbevex.sc.bean.Lookup;", _params);
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public String getCharSetEncoding() throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {};
			return (String) invoke("getCharSetEncoding()Ljava.lang.String;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public boolean isAcceleratorVersionCurrent(Integer userRefId) throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {userRefId};
			// The Boolean result is unboxed to a primitive boolean, so a null result fails with
			// NullPointerException.
			return (Boolean) invoke("isAcceleratorVersionCurrent(Ljava.lang.Integer;)Z", _params);
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public UserRegionalSettingsCapsule getUserRegionalSettings(Integer userRefId) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {userRefId};
			return (UserRegionalSettingsCapsule) invoke("getUserRegionalSettings(Ljava.lang.Integer;)Lcom.solbevex.core.capsule.UserRegionalSettingsCapsule;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	public String loadWorkflowName(Integer workflowRefId) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {workflowRefId};
			return (String) invoke("loadWorkflowName(Ljava.lang.Integer;)Ljava.lang.String;", _params);
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}
}
