package com.solbevex.core.server;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.crt.capsule.RequestStatusCapsule;
import com.solbevex.crt.packet.RequestHeaderInfoPacket;
import com.solbevex.crt.packet.RequestHeaderInfoReturnPacket;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.env.capsule.EnvRefreshCapsule;
import com.solbevex.env.packet.EnvAppCodeConfigPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.UserDataPacket;
import java.sql.Timestamp;
import java.util.List;

/**
 * Client-side stub for RemoteBasePlugin. Every method forwards to invoke() with a signature string
 * and the arguments packed into an Object array, then casts the result back to the declared return
 * type. Each method keeps the same pattern: AppException and RemoteException pass through
 * unchanged, runtime exceptions are rethrown as they are, and any other Throwable is wrapped in
 * UnexpectedException so that only the declared exceptions or unchecked ones reach callers.
 */
public class BasePluginImpl_Stub extends RemoteStub implements RemoteBasePlugin
{
	public CodeString[]	getValidations()	throws AppException, RemoteException
	{
		try
		{
			// The signature string is the method name, the parameter type descriptors in
			// parentheses, then the return descriptor. Array types start with "[" as in the JVM
			// form, but package parts are separated by dots, not slashes. It must stay in step
			// with the Java signature: changing a parameter type or the return type without
			// updating this text sends a different key to invoke().
			return (CodeString[])invoke("getValidations()[Lcom.solbevex.core.util.CodeString;", new Object[]{});
		}
		catch(AppException exception)
		{
			// The catch blocks rethrow the declared exceptions before the Throwable block can see
			// them. Without them, an AppException or RemoteException that is not a
			// RuntimeException would end up wrapped in UnexpectedException.
			throw exception;
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Throwable throwable)
		{
			// Unchecked exceptions, including a ClassCastException from the cast on the result,
			// reach the caller unwrapped. Only checked throwables outside the throws clause are
			// wrapped, keeping the original as the cause.
			if(throwable instanceof RuntimeException)
				throw (RuntimeException)throwable;
			else
				throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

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

	public RulesContextPacket	loadRules(String first, String second, boolean flag)	throws RemoteException, AppException
	{
		try
		{
			// "&0;" repeats the type descriptor of the parameter at index 0. Here it stands for
			// the second String. The boolean is boxed because the argument array can only hold
			// objects, and it is described as "Z".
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
	 * A void method still goes through invoke() for its exceptions. The returned value is ignored.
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

	public List	verifyWorkflow(int i, int j)	throws RemoteException, AppException
	{
		try
		{
			// Each int argument is boxed into an Integer while its descriptor stays "I", so the
			// signature reflects the primitive declaration, not the boxed value sent.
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

	public String	getExecutionHistLogForPackage(Integer firstId, Integer secondId)	throws AppException, RemoteException
	{
		try
		{
			// "&0;" reuses the Integer descriptor of the first parameter for the second one.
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

	public List	getCustomAppCodes(String first, String second, List list)	throws RemoteException, AppException
	{
		try
		{
			// Back-references count parameter positions, not distinct types. String is at 0, the
			// "&0;" repeat is at 1, and List is at 2, so the return descriptor "&2;" means
			// java.util.List. If it counted distinct types, List would be index 1.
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

	public boolean	isWorkflowParameterInUse(int i, int j)	throws AppException, RemoteException
	{
		try
		{
			// The result is cast to Boolean and unboxed. A null result would throw
			// NullPointerException, and that reaches the caller unwrapped through the
			// RuntimeException branch.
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

	public Integer	getSavedSearchIdByName(String name, Integer firstId, Integer secondId)	throws RemoteException, AppException
	{
		try
		{
			// Positions are String at 0, Integer at 1 and "&1;" at 2, so both the third parameter
			// and the "&1;" return type are java.lang.Integer.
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

	public String	getSapTrExecutionLogForPackageLine(Integer firstId, Integer secondId, Integer thirdId)	throws AppException, RemoteException
	{
		try
		{
			// The first Integer descriptor is written out once, and "&0;" repeats it for the
			// second and third ids.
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

	public Integer	getNoCategorySearchCategoryId(Integer id)	throws RemoteException, AppException
	{
		try
		{
			// The return descriptor "&0;" points back to parameter 0, so the result type is
			// java.lang.Integer.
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

	public EnvRefreshCapsule	copyEnvRefresh(EnvRefreshCapsule capsule)	throws AppException, RemoteException
	{
		try
		{
			// The argument and the result share one type, so the return is written as "&0;", the
			// EnvRefreshCapsule descriptor of parameter 0.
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

	public boolean	hasScenarioContent(int i)	throws AppException, RemoteException
	{
		try
		{
			// The result is unboxed the same way as in isWorkflowParameterInUse, so a null result
			// surfaces as NullPointerException, not UnexpectedException.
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

	public Timestamp	getDatabaseTime()	throws RemoteException, AppException
	{
		try
		{
			// With no parameters the descriptor list is "()", and an empty argument array is still
			// passed rather than null.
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
}
