package com.solbevex.tmg.server;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.ExecutionContextCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.FieldFilterPacket;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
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
import com.solbevex.sc.packet.NotificationTemplateReturnPacket;
import com.solbevex.sc.packet.NotificationTemplateSavePacket;
import com.solbevex.wf.capsule.ExecutionCapsule;
import java.util.List;

/**
 * Client-side stub for RemoteTMGPlugin: each method packs its arguments into an Object array and
 * sends them through invoke() with a string key naming the method, its parameter types and its
 * return type. The key must match the server's key for that method exactly, so renaming a method
 * or changing a parameter type here without changing the server breaks the call.
 */
public class TMGPluginImpl_Stub
	extends RemoteStub
	implements RemoteTMGPlugin
{
	/**
	 * Stubs are serialized to the client, so this version number must match on both sides or
	 * deserialization of the stub fails.
	 */
	private static final long serialVersionUID = 1L;

	public  CodeString [] getPeriodicBreakdownTimeRangeDefaults()
		throws  RemoteException, AppException
	{try {
			// An empty argument array, not null, is passed for a no-argument method, so the
			// argument count always matches the key's empty "()".
			Object _result_ = invoke("getPeriodicBreakdownTimeRangeDefaults()[Lcom.solbevex.core.util.CodeString;", new Object[]{});
			// The cast relies on the server returning the type named in the key. A mismatched
			// result surfaces as ClassCastException, which the RuntimeException branch rethrows as
			// is.
			return ( CodeString [] ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				// Runtime exceptions from invoke() are rethrown unchanged so callers see the
				// server's own unchecked failure type. Only checked throwables that the method
				// does not declare get wrapped.
				throw (RuntimeException) throwable; 
			}
			// Any other checked exception, or an Error, is wrapped so the method stays within its
			// declared throws clause; the original is kept as the cause. Every method below ends
			// with this same fallback.
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public List getPackageLineIDs(java.lang.Integer packageId)
		throws AppException, RemoteException
	{try {
			Object _result_ = invoke("getPackageLineIDs(Ljava.lang.Integer;)Ljava.util.List;", new Object[]{packageId});
			// A raw List is returned; element types are not checked here, so a wrong element type
			// only fails later when the caller reads it.
			return (java.util.List) _result_;
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  EntityReturnPacket saveRequestStatus(RequestStatusCapsule requestStatusCapsule)
		throws  RemoteException, AppException
	{try {
			Object _result_ = invoke("saveRequestStatus(Lcom.solbevex.crt.capsule.RequestStatusCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;", new Object[]{requestStatusCapsule});
			return ( EntityReturnPacket ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public java.lang.Integer addOneTimeKey(java.lang.Integer userId, java.lang.Integer timeoutMins)
		throws AppException, RemoteException
	{try {
			// In this key "&0;" stands for the first type string written earlier in the same key,
			// here Ljava.lang.Integer;, so the key reads as two Integer parameters and an Integer
			// return. If the first type is changed, every "&0;" changes meaning with it.
			Object _result_ = invoke("addOneTimeKey(Ljava.lang.Integer;&0;)&0;", new Object[]{userId,timeoutMins});
			return (java.lang.Integer) _result_;
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public EnvRefreshSavePacket includeLines(EnvRefreshCapsule envRefreshCapsule,java.lang.String selectedLinesIds)
		throws AppException, RemoteException
	{try {
			Object _result_ = invoke("includeLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;Ljava.lang.String;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;", new Object[]{envRefreshCapsule,selectedLinesIds});
			return (com.solbevex.env.packet.EnvRefreshSavePacket) _result_;
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public void validateRelationship(LogonPacket logonPacket,List errors)
		throws AppException, RemoteException
	{try {
			// The errors list is sent to the server as an argument. Whether entries the server
			// adds come back to this caller depends on how invoke() passes arguments, and this
			// stub does not copy anything back.
			invoke("validateRelationship(Lcom.solbevex.core.packet.LogonPacket;Ljava.util.List;)V", new Object[]{logonPacket,errors});
			// For void methods the result of invoke() is discarded; the key's "V" tells the server
			// no return value is expected.
			return;
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public String resolveToken(ExecutionContextCapsule contextCapsule,java.lang.String token)
		throws AppException, RemoteException
	{try {
			// "&1;" refers back to the second type written in the key, java.lang.String, which
			// makes the return type String. Reordering the parameters shifts which type "&1;"
			// points at.
			Object _result_ = invoke("resolveToken(Lcom.solbevex.core.capsule.ExecutionContextCapsule;Ljava.lang.String;)&1;", new Object[]{contextCapsule,token});
			return (java.lang.String) _result_;
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  GraphDataPacket retrieveBudgetSummaryGraphInfo(HashMapParameterPacket hashMapParameterPacket)
		throws  RemoteException, AppException
	{try {
			Object _result_ = invoke("retrieveBudgetSummaryGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;", new Object[]{hashMapParameterPacket});
			return ( GraphDataPacket ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  int isThisUserDataInUse(com.solbevex.sc.capsule.UserDataCapsule userdata)
		throws  RemoteException, AppException
	{try {
			Object _result_ = invoke("isThisUserDataInUse(Lcom.solbevex.sc.capsule.UserDataCapsule;)I", new Object[]{userdata});
			// The key's return code "I" is a primitive int, which arrives as an Integer object. A
			// null result would throw NullPointerException on unboxing rather than an
			// UnexpectedException.
			return ((Integer) _result_).intValue();
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public boolean setLayoutPreviewPacket(java.lang.String layout,java.lang.Object preview)
		throws AppException, RemoteException
	{try {
			Object _result_ = invoke("setLayoutPreviewPacket(Ljava.lang.String;Ljava.lang.Object;)Z", new Object[]{layout,preview});
			// The primitive boolean arrives boxed as a Boolean. A null result fails on unboxing
			// with NullPointerException.
			return ((Boolean) _result_).booleanValue();
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  List loadValidDBTimeZones()
		throws  RemoteException, AppException
	{try {
			Object _result_ = invoke("loadValidDBTimeZones()Ljava.util.List;", new Object[]{});
			return ( List ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public void lockCapsule(LockableCapsule capsule)
		throws AppException, RemoteException
	{try {
			invoke("lockCapsule(Lcom.solbevex.core.capsule.LockableCapsule;)V", new Object[]{capsule});
			return;
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  EntityReturnPacket saveContactCapsule(ContactCapsule capsule)
		throws  RemoteException, AppException
	{try {
			Object _result_ = invoke("saveContactCapsule(Lcom.solbevex.crt.capsule.ContactCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;", new Object[]{capsule});
			return ( EntityReturnPacket ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  void updateScenarioContentFromGantt(ScenarioComparisonCapsule scenario,ScenarioContentCapsule contentCapsule)
		throws  RemoteException, AppException
	{try {
			invoke("updateScenarioContentFromGantt(Lcom.solbevex.pfm.capsule.ScenarioComparisonCapsule;Lcom.solbevex.pfm.capsule.ScenarioContentCapsule;)V", new Object[]{scenario,contentCapsule});
			return;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  ScenarioComparisonPacket saveNewScenarioComparison(HashMapParameterPacket hashMapParameterPacket)
		throws  RemoteException, AppException
	{try {
			Object _result_ = invoke("saveNewScenarioComparison(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.pfm.packet.ScenarioComparisonPacket;", new Object[]{hashMapParameterPacket});
			return ( ScenarioComparisonPacket ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  NotificationTemplateReturnPacket saveNotificationTemplate(NotificationTemplateSavePacket template)
		throws  RemoteException, AppException
	{try {
			Object _result_ = invoke("saveNotificationTemplate(Lcom.solbevex.sc.packet.NotificationTemplateSavePacket;)Lcom.solbevex.sc.packet.NotificationTemplateReturnPacket;", new Object[]{template});
			return ( NotificationTemplateReturnPacket ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public void test()
		throws RemoteException
	{try {
			// test() declares only RemoteException, so an AppException from the server falls into
			// the Throwable branch and reaches the caller wrapped in UnexpectedException.
			invoke("test()V", new Object[]{});
			return;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public com.solbevex.core.capsule.BaseCapsule copyEntity(java.lang.Integer id,BaseCapsule filterCapsule)
		throws AppException, RemoteException
	{try {
			// Here "&1;" resolves to the second written type, BaseCapsule, matching the declared
			// return type; the Integer id is "&0;".
			Object _result_ = invoke("copyEntity(Ljava.lang.Integer;Lcom.solbevex.core.capsule.BaseCapsule;)&1;", new Object[]{id,filterCapsule});
			return (com.solbevex.core.capsule.BaseCapsule) _result_;
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  FieldFilterPacket getFieldFilters(java.lang.Integer fieldFilterTypeId)
		throws  RemoteException, AppException
	{try {
			Object _result_ = invoke("getFieldFilters(Ljava.lang.Integer;)Lcom.solbevex.core.packet.FieldFilterPacket;", new Object[]{fieldFilterTypeId});
			return ( FieldFilterPacket ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  List getAbsoluteTimeRange(int startHours,int endHours)
		throws  RemoteException, AppException
	{try {
			// Primitive ints cannot go into an Object array, so they are boxed here, while the key
			// still names them as primitive I. The server has to unbox them back to int to match
			// the signature "(II)".
			Object _result_ = invoke("getAbsoluteTimeRange(II)Ljava.util.List;", new Object[]{new Integer(startHours),new Integer(endHours)});
			return ( List ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  RequestSearchColumnsCapsule loadRequestSearchColumns(java.lang.Integer capsuleTypeId,java.lang.Integer userId)
		throws  RemoteException, AppException
	{try {
			// "&0;" repeats Ljava.lang.Integer; so this key describes two Integer parameters,
			// capsuleTypeId and userId.
			Object _result_ = invoke("loadRequestSearchColumns(Ljava.lang.Integer;&0;)Lcom.solbevex.crt.capsule.RequestSearchColumnsCapsule;", new Object[]{capsuleTypeId,userId});
			return ( RequestSearchColumnsCapsule ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public void log(java.lang.String str)
		throws RemoteException
	{try {
			// Like test(), log declares no AppException, so any checked application error comes
			// back wrapped in UnexpectedException.
			invoke("log(Ljava.lang.String;)V", new Object[]{str});
			return;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public List preloadCriticalValidations()
		throws AppException, RemoteException
	{try {
			Object _result_ = invoke("preloadCriticalValidations()Ljava.util.List;", new Object[]{});
			return (java.util.List) _result_;
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  void fireUDFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider eventProvider)
		throws  RemoteException, AppException
	{try {
			invoke("fireUDFieldSecurityPreparseEvent(Lcom.solbevex.core.util.FieldSecurityPreparseServerEventProvider;)V", new Object[]{eventProvider});
			return;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public Validation getValidationFromName(UserInfoPacket userInfoPacket,java.lang.String validationName)
		throws AppException, RemoteException
	{try {
			Object _result_ = invoke("getValidationFromName(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Lcom.solbevex.sc.bean.Validation;", new Object[]{userInfoPacket,validationName});
			return (com.solbevex.sc.bean.Validation) _result_;
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  ExecutionCapsule getExecutionByID(java.lang.Integer executionId)
		throws  RemoteException, AppException
	{try {
			Object _result_ = invoke("getExecutionByID(Ljava.lang.Integer;)Lcom.solbevex.wf.capsule.ExecutionCapsule;", new Object[]{executionId});
			return ( ExecutionCapsule ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public void cancelDistributions(List distributions,java.lang.Integer userId)
		throws AppException, RemoteException
	{try {
			invoke("cancelDistributions(Ljava.util.List;Ljava.lang.Integer;)V", new Object[]{distributions,userId});
			return;
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  RemoteImportTransaction startMigratorImport()
		throws  RemoteException, AuthenticationException, AppException
	{try {
			Object _result_ = invoke("startMigratorImport()Lcom.solbevex.mig.server.RemoteImportTransaction;", new Object[]{});
			return ( RemoteImportTransaction ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthenticationException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  void deleteUserData(com.solbevex.sc.capsule.UserDataCapsule[] userdata)
		throws  RemoteException, AppException
	{try {
			// The whole array goes in as one element of the argument array, matching the key's
			// single array parameter "[L...;". Spreading it into separate elements would break the
			// argument count.
			invoke("deleteUserData([Lcom.solbevex.sc.capsule.UserDataCapsule;)V", new Object[]{userdata});
			return;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  void deleteNotificationTemplates(NotificationTemplateCapsule[] templates)
		throws  RemoteException, AppException
	{try {
			// Same as deleteUserData: the array is wrapped as a single argument.
			invoke("deleteNotificationTemplates([Lcom.solbevex.sc.capsule.NotificationTemplateCapsule;)V", new Object[]{templates});
			return;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public  boolean isValidTimeRange(int startHours,int endHours)
		throws  RemoteException, AppException
	{try {
			// Same boxing as getAbsoluteTimeRange: the key says "(II)", the values travel as
			// Integer objects.
			Object _result_ = invoke("isValidTimeRange(II)Z", new Object[]{new Integer(startHours),new Integer(endHours)});
			return ((Boolean) _result_).booleanValue();
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	public EnvRefreshSavePacket calculateLines(EnvRefreshCapsule capsule)
		throws AppException, RemoteException
	{try {
			Object _result_ = invoke("calculateLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;", new Object[]{capsule});
			return (com.solbevex.env.packet.EnvRefreshSavePacket) _result_;
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable throwable) {
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
}
