/*
 * Forwards RemoteTMGPlugin calls through the invoke method inherited from RemoteStub. Each method
 * packs its arguments into an Object array, boxing int and boolean values as Integer and Boolean,
 * and passes that array with a string naming the remote method and its descriptor. The returned
 * object is cast to the declared type, or unboxed for int and boolean results, and void methods
 * ignore it. Declared checked exceptions and RuntimeExceptions are rethrown unchanged; any other
 * Throwable, an Error included, is wrapped in UnexpectedException with its message. No method
 * keeps state between calls, so nothing in this class requires calls in a particular order.
 */
package com.solbevex.tmg.server;

import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.ExecutionContextCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.capsule.SavedSearchCapsule;
import com.solbevex.core.capsule.SearchCategoryCapsule;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.capsule.UserSessionCapsule;
import com.solbevex.core.capsule.ValidationProfilesCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.CLRefRelationshipsPacket;
import com.solbevex.core.packet.CLRefTypesPacket;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.DatePacket;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.FieldFilterPacket;
import com.solbevex.core.packet.FtpSessionPacket;
import com.solbevex.core.packet.FtpSessionReturnPacket;
import com.solbevex.core.packet.FullNotificationsPacket;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QueryReturnPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.RuleSQLPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.crt.capsule.ContactCapsule;
import com.solbevex.crt.capsule.RequestSearchColumnsCapsule;
import com.solbevex.crt.capsule.RequestStatusCapsule;
import com.solbevex.crt.packet.RequestHeaderInfoPacket;
import com.solbevex.crt.packet.RequestHeaderInfoReturnPacket;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dlv.packet.ObjectTypeReturnPacket;
import com.solbevex.dlv.packet.ObjectTypeSavePacket;
import com.solbevex.dlv.packet.PKGCPReturnPacket;
import com.solbevex.dlv.packet.PKGCopyPacket;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.dlv.packet.PKGReturnPacket;
import com.solbevex.dlv.packet.PKGSavePacket;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.capsule.EnvRefreshCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.packet.EnvAppCodeConfigPacket;
import com.solbevex.env.packet.EnvRefreshSavePacket;
import com.solbevex.env.packet.EnvReturnPacket;
import com.solbevex.env.packet.EnvironmentPacket;
import com.solbevex.env.util.EnvGroupAppTabRootNode;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.mig.server.RemoteImportTransaction;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.capsule.ScenarioCapsule;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.capsule.ScenarioContentCapsule;
import com.solbevex.pfm.packet.PFMSkillAnalysisPacket;
import com.solbevex.pfm.packet.RscByCategoryDrillDownPacket;
import com.solbevex.pfm.packet.ScenarioComparisonPacket;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.pfm.packet.ScenarioContentSavePacket;
import com.solbevex.pfm.packet.ScoringKeyPacket;
import com.solbevex.pmo.bean.Program;
import com.solbevex.rm.packet.DistPkgStatusPanelQueryPacket;
import com.solbevex.rm.packet.DistPkgStatusQueryInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.rpt.capsule.ReportTypeExpressCapsule;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.capsule.NotificationIntervalCapsule;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.NotificationTemplateReturnPacket;
import com.solbevex.sc.packet.NotificationTemplateSavePacket;
import com.solbevex.sc.packet.UserDataPacket;
import com.solbevex.sc.packet.UserDataReturnPacket;
import com.solbevex.sc.packet.ValidationTCPacket;
import com.solbevex.sc.security.ElGamalPrivateKey;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.capsule.ExecutionCapsule;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.packet.ApprovalSavePacket;
import com.solbevex.wf.packet.DistPkgActionPacket;
import com.solbevex.wf.packet.ExecutionReturnPacket;
import com.solbevex.wf.packet.ExecutionSavePacket;
import com.solbevex.wf.packet.GraphicalViewPacket;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TMGPluginImpl_Stub
	extends RemoteStub
	implements RemoteTMGPlugin
{
	/**
	 * Java serialization compares this value with the one recorded in a serialized stream; keeping
	 * it at 1L lets stubs written earlier still be read, while changing it makes reading them fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Takes no arguments, so it sends an empty array and casts the reply to CodeString[]; the
	 * leading [ in the return descriptor marks that array. RemoteException is caught before
	 * AppException, and since both are rethrown unchanged, a caller sees the same exception
	 * whichever handler takes it.
	 */
	public  CodeString [] getPeriodicBreakdownTimeRangeDefaults()
		throws  RemoteException, AppException
	{try {
			// An empty Object array still goes to invoke, because the signature string, not the
			// array length, names the zero-argument method.
			Object _result_ = invoke("getPeriodicBreakdownTimeRangeDefaults()[Lcom.solbevex.core.util.CodeString;", new Object[]{});
			// Casting a null reply yields null, so an absent result reaches the caller as null; a
			// reply of another type raises ClassCastException here, inside the try, and the
			// handler below rethrows it as a RuntimeException.
			return ( CodeString [] ) _result_;
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable throwable) {
			// Only throwables that are neither RemoteException nor AppException arrive here;
			// unchecked ones keep their own type, so a caller can still catch, for example,
			// IllegalArgumentException or ClassCastException directly.
			if (throwable instanceof RuntimeException)
			{
				throw (RuntimeException) throwable; 
			}
			// What remains, such as an Error or a checked exception the method does not declare,
			// is wrapped; the constructor receives the original's message, which may be null, and
			// the original Throwable itself.
			throw new UnexpectedException(throwable.getMessage(), throwable); 
		}
	}
	/**
	 * Sends the packageId unchanged, null included, and returns the reply as a raw List with no
	 * element checks. AppException is handled first here and RemoteException second; both are
	 * rethrown as they are, so the order changes nothing a caller can see.
	 */
	public List getPackageLineIDs(java.lang.Integer packageId)
		throws AppException, RemoteException
	{try {
			// The single Integer parameter is written out in full as Ljava.lang.Integer; because
			// no earlier descriptor exists for an &N; token to reuse.
			Object _result_ = invoke("getPackageLineIDs(Ljava.lang.Integer;)Ljava.util.List;", new Object[]{packageId});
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
	/**
	 * Puts the RequestStatusCapsule in a one-element array and casts the reply to
	 * EntityReturnPacket; a reply of any other type fails that cast inside the try, and the
	 * ClassCastException leaves through the RuntimeException test unchanged.
	 */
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
	/**
	 * Both parameters and the result share one descriptor: Ljava.lang.Integer; is written once and
	 * &0; stands for it twice, once for timeoutMins and once for the return. For example, userId 7
	 * and timeoutMins 30 travel as the array {7, 30}, and the reply is cast back to Integer, so a
	 * null reply returns null rather than failing.
	 */
	public java.lang.Integer addOneTimeKey(java.lang.Integer userId, java.lang.Integer timeoutMins)
		throws AppException, RemoteException
	{try {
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
	/**
	 * Sends the refresh capsule first and the selectedLinesIds string second, the same order as
	 * the two descriptors; the string is passed as given, with no splitting or checking here, and
	 * the reply is cast to EnvRefreshSavePacket.
	 */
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
	/**
	 * Void call: the value invoke returns is not read and the explicit return ends the method, so
	 * a caller learns of a problem only through an exception. The errors list travels as the
	 * second array element like any other argument.
	 */
	public void validateRelationship(LogonPacket logonPacket,List errors)
		throws AppException, RemoteException
	{try {
			invoke("validateRelationship(Lcom.solbevex.core.packet.LogonPacket;Ljava.util.List;)V", new Object[]{logonPacket,errors});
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
	/**
	 * The return token &1; points at the second descriptor, Ljava.lang.String;, matching the
	 * declared String result; the ExecutionContextCapsule descriptor holds position 0. A null
	 * token string is sent as null.
	 */
	public String resolveToken(ExecutionContextCapsule contextCapsule,java.lang.String token)
		throws AppException, RemoteException
	{try {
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
	/**
	 * Sends one HashMapParameterPacket and casts the reply to GraphDataPacket; several other
	 * retrieve methods below take the same packet type and are told apart only by the method name
	 * inside their signature strings.
	 */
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
	/**
	 * The preview parameter is typed Object, so its descriptor is Ljava.lang.Object; and any
	 * value, null included, is passed through. The Z result comes back as a Boolean and is unboxed
	 * with booleanValue, so a null reply fails with NullPointerException.
	 */
	public boolean setLayoutPreviewPacket(java.lang.String layout,java.lang.Object preview)
		throws AppException, RemoteException
	{try {
			Object _result_ = invoke("setLayoutPreviewPacket(Ljava.lang.String;Ljava.lang.Object;)Z", new Object[]{layout,preview});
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
	/**
	 * No arguments; the reply is cast to a raw List, so the element types are whatever the reply
	 * holds and are not checked here. A null reply is returned as null.
	 */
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
	/**
	 * Void call sending one LockableCapsule; success is signalled only by returning normally, and
	 * failure only by one of the exceptions handled below.
	 */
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
	/**
	 * Same shape as saveRequestStatus: one capsule out, an EntityReturnPacket back, with
	 * RemoteException checked before AppException; a null capsule is forwarded without a check.
	 */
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
	/**
	 * Void call with two arguments, the comparison capsule first and the content capsule second,
	 * matching the order of the two descriptors in the string; neither is checked for null before
	 * sending.
	 */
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
	/**
	 * Sends the parameter packet and casts the reply to ScenarioComparisonPacket; a null reply
	 * passes through as null and a reply of another type raises ClassCastException.
	 */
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
	/**
	 * Takes a NotificationTemplateSavePacket and returns a NotificationTemplateReturnPacket; the
	 * two types differ, so both are written out in full in the descriptor with no &N; reuse.
	 */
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
	/**
	 * Declares only RemoteException, so there is no second checked handler: any checked throwable
	 * other than RemoteException that comes out of invoke is wrapped in UnexpectedException
	 * instead of being thrown as it is.
	 */
	public void test()
		throws RemoteException
	{try {
			// Empty argument array with a V return descriptor; the string alone identifies this
			// zero-argument void method.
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
	/**
	 * Returns the reply typed as BaseCapsule; &1; in the return position repeats the second
	 * descriptor, the BaseCapsule of the filter parameter, while the Integer id keeps position 0.
	 */
	public com.solbevex.core.capsule.BaseCapsule copyEntity(java.lang.Integer id,BaseCapsule filterCapsule)
		throws AppException, RemoteException
	{try {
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
	/**
	 * Passes the Integer type id, null allowed, and casts the reply to FieldFilterPacket; no local
	 * validation happens before the call.
	 */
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
	/**
	 * The two int parameters are boxed with new Integer because the argument array holds only
	 * objects, while the II descriptor still records them as primitives. For example, startHours 8
	 * and endHours 17 go out as Integer 8 and Integer 17, and the reply is cast to a raw List.
	 */
	public  List getAbsoluteTimeRange(int startHours,int endHours)
		throws  RemoteException, AppException
	{try {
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
	/**
	 * Both ids are Integer, so the second parameter is written as &0; after the first
	 * Ljava.lang.Integer;, and the reply is cast to RequestSearchColumnsCapsule.
	 */
	public  RequestSearchColumnsCapsule loadRequestSearchColumns(java.lang.Integer capsuleTypeId,java.lang.Integer userId)
		throws  RemoteException, AppException
	{try {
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
	/**
	 * Like test, declares only RemoteException, so checked failures other than that are wrapped;
	 * the string goes out unchanged, null included, and nothing comes back.
	 */
	public void log(java.lang.String str)
		throws RemoteException
	{try {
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
	/**
	 * No arguments; returns the reply cast to a raw List, with AppException checked before
	 * RemoteException.
	 */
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
	/**
	 * Void call forwarding the event provider object as the single argument; the method returns
	 * nothing and reports problems only through exceptions.
	 */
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
	/**
	 * Sends the user info packet and the validation name in that order and returns the reply as a
	 * Validation bean, or null if the reply is null.
	 */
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
	/**
	 * Passes the execution id, null allowed, and casts the reply to ExecutionCapsule;
	 * deleteExecution and loadExecution later take the same capsule type.
	 */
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
	/**
	 * Void call taking a raw List and the user id; the descriptor writes both types in full
	 * because neither repeats.
	 */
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
	/**
	 * Adds AuthenticationException to the usual two, caught between RemoteException and
	 * AppException and rethrown unchanged; the reply is cast to RemoteImportTransaction.
	 */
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
	/**
	 * The UserDataCapsule array is one element of the outer Object array, not spread across it,
	 * because it sits inside an explicit array initializer; the [L prefix in the descriptor marks
	 * that single array parameter.
	 */
	public  void deleteUserData(com.solbevex.sc.capsule.UserDataCapsule[] userdata)
		throws  RemoteException, AppException
	{try {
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
	/**
	 * Same single-array-argument form as deleteUserData, here for NotificationTemplateCapsule[];
	 * an empty or null array is forwarded as it is.
	 */
	public  void deleteNotificationTemplates(NotificationTemplateCapsule[] templates)
		throws  RemoteException, AppException
	{try {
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
	/**
	 * Boxes both hours as Integer for the II descriptor and unboxes the Z reply; a null reply
	 * makes booleanValue throw NullPointerException, which leaves as a RuntimeException.
	 */
	public  boolean isValidTimeRange(int startHours,int endHours)
		throws  RemoteException, AppException
	{try {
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
	/**
	 * One EnvRefreshCapsule out and an EnvRefreshSavePacket back; the fully qualified cast names
	 * the same class as the import.
	 */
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

    /**
     * Builds the argument array by index instead of an initializer, with the same result.
     * RuntimeException has its own handler here instead of an instanceof test, and it sits before
     * the Throwable handler, so only throwables that are neither runtime nor one of the two
     * declared types get wrapped.
     */
    public void fireDistWorkflowEngineEvent(EngineEventPseudoCapsule eventPseudoCapsule, Integer integer) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            // The array length and element order follow the descriptor's two parameters: the
            // capsule at index 0 and the Integer at index 1.
            Object[] _varargs = new Object[2];
            _varargs[0] = eventPseudoCapsule;
            _varargs[1] = integer;
            invoke("fireDistWorkflowEngineEvent(Lcom.solbevex.wf.capsule.EngineEventPseudoCapsule;Ljava.lang.Integer;)V", _varargs);
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            // Only Errors and checked throwables other than AppException and RemoteException reach
            // this wrap.
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Declares and catches plain Exception, so every exception from invoke, checked or unchecked,
     * is rethrown unchanged; only Errors and other throwables outside Exception reach the second
     * handler and get wrapped. The three strings share one descriptor, written once and reused as
     * &0; twice.
     */
    public void authenticateWorkflowStep(String str1, String str2, String str3) throws Exception
    {
        try
        {
            // The three strings go into indexes 0 to 2 in parameter order; any of them may be
            // null.
            Object[] _varargs = new Object[3];
            _varargs[0] = str1;
            _varargs[1] = str2;
            _varargs[2] = str3;
            invoke("authenticateWorkflowStep(Ljava.lang.String;&0;&0;)V", _varargs);
        }
        catch (Exception ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            // Because the first handler already takes every Exception, a RuntimeException never
            // gets here, and what arrives is wrapped below.
            if (ex instanceof RuntimeException)
            {
                throw (RuntimeException) ex;
            }
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Boxes the int into the array, then casts the reply to Boolean and unboxes it in one
     * expression, so a null reply fails with NullPointerException there.
     */
    public boolean isUserInScenCompAccess(int i) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = new Integer(i);
            return ((Boolean) invoke("isUserInScenCompAccess(I)Z", _varargs)).booleanValue();
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Sends a single String, null allowed, and returns the reply cast to Integer; a null reply
     * comes back as null because nothing unboxes it.
     */
    public Integer getPackageID(String str) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = str;
            return (Integer) invoke("getPackageID(Ljava.lang.String;)Ljava.lang.Integer;", _varargs);
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * The reply is cast to Object[], matching the [Ljava.lang.Object; return descriptor; callers
     * get the raw array with no checks on its length or elements.
     */
    public Object[] getProjectCumulativeCostInfo(Integer integer) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = integer;
            return (Object[]) invoke("getProjectCumulativeCostInfo(Ljava.lang.Integer;)[Ljava.lang.Object;", _varargs);
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Takes and returns a raw List; the return token &0; repeats the List parameter descriptor.
     */
    public List closeEnvRefreshes(List list) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = list;
            return (List) invoke("closeEnvRefreshes(Ljava.util.List;)&0;", _varargs);
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * One of two getValidationSQL overloads; this one sends an Integer, and its
     * Ljava.lang.Integer; descriptor is what separates it from the String version further down.
     */
    public String getValidationSQL(Integer integer) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = integer;
            return (String) invoke("getValidationSQL(Ljava.lang.Integer;)Ljava.lang.String;", _varargs);
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Two strings in and a String out, all sharing one descriptor: the second parameter and the
     * return are both written as &0;. RemoteException is caught before AppException in this
     * method.
     */
    public String getServerProperty(String str1, String str2) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[2];
            _varargs[0] = str1;
            _varargs[1] = str2;
            return (String) invoke("getServerProperty(Ljava.lang.String;&0;)&0;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Three-argument overload of getScenarioContent: the Integer first, then two String arrays,
     * the second written as &1; because it repeats the [Ljava.lang.String; descriptor at position
     * 1. Each array travels as one element of the outer Object array.
     */
    public ScenarioContentPacket getScenarioContent(Integer integer, String[] strArray, String[] strArray2) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[3];
            _varargs[0] = integer;
            _varargs[1] = strArray;
            _varargs[2] = strArray2;
            return (ScenarioContentPacket) invoke("getScenarioContent(Ljava.lang.Integer;[Ljava.lang.String;&1;)Lcom.solbevex.pfm.packet.ScenarioContentPacket;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Sends one String and returns the reply as a raw List; a null string and a null reply both
     * pass through unchanged.
     */
    public List loadListFromName(String str) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = str;
            return (List) invoke("loadListFromName(Ljava.lang.String;)Ljava.util.List;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Sends an Integer and a String in that order and casts the reply to EnvGroupAppTabRootNode.
     */
    public EnvGroupAppTabRootNode loadEnvGroupAppCodeInfo(Integer integer, String str) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[2];
            _varargs[0] = integer;
            _varargs[1] = str;
            return (EnvGroupAppTabRootNode) invoke("loadEnvGroupAppCodeInfo(Ljava.lang.Integer;Ljava.lang.String;)Lcom.solbevex.env.util.EnvGroupAppTabRootNode;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Declares an int result but casts the reply to Integer, so Java unboxes it on return; a null
     * reply throws NullPointerException at that point, inside the try, and the RuntimeException
     * handler passes it on.
     */
    public int getPFMEntityType(int entityId) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = new Integer(entityId);
            return (Integer) invoke("getPFMEntityType(I)I", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * The first parameter is named LogonPacket, the same as its type; inside the method that name
     * means the parameter. It is sent at index 0 and the list at index 1.
     */
    public ReferenceMessagePacket getNewReferenceCapsule(LogonPacket LogonPacket, List list) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[2];
            _varargs[0] = LogonPacket;
            _varargs[1] = list;
            return (ReferenceMessagePacket) invoke("getNewReferenceCapsule(Lcom.solbevex.core.packet.LogonPacket;Ljava.util.List;)Lcom.solbevex.core.packet.ReferenceMessagePacket;", _varargs);
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Sends the DataBeanDescriptor and the property string, then casts the Z reply to Boolean and
     * unboxes it inline.
     */
    public boolean isUserIdPropertyUnique(DataBeanDescriptor dataBeanDescriptor1, String str) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[2];
            _varargs[0] = dataBeanDescriptor1;
            _varargs[1] = str;
            return ((Boolean) invoke("isUserIdPropertyUnique(Lcom.solbevex.core.arch.DataBeanDescriptor;Ljava.lang.String;)Z", _varargs)).booleanValue();
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Four arguments: two Integers, the second written as &0;, then startingYear and totalYears
     * boxed for the II part of the descriptor, in that order.
     */
    public PeriodGroupPairPacket loadPeriodGroupPairs(Integer integer, Integer integer1, int startingYear, int totalYears) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[4];
            _varargs[0] = integer;
            _varargs[1] = integer1;
            _varargs[2] = new Integer(startingYear);
            _varargs[3] = new Integer(totalYears);
            return (PeriodGroupPairPacket) invoke("loadPeriodGroupPairs(Ljava.lang.Integer;&0;II)Lcom.solbevex.core.packet.PeriodGroupPairPacket;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * No arguments, sent as a zero-length array, with the reply cast to a single CodeString rather
     * than an array.
     */
    public CodeString loadSystemRegionCS() throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[0];
            return (CodeString) invoke("loadSystemRegionCS()Lcom.solbevex.core.util.CodeString;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Integer id in and the Z reply unboxed; the id is forwarded without a null check, while a
     * null reply fails at booleanValue.
     */
    public boolean isFieldFilterValidation(Integer integer) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = integer;
            return ((Boolean) invoke("isFieldFilterValidation(Ljava.lang.Integer;)Z", _varargs)).booleanValue();
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Another call that maps a HashMapParameterPacket to a GraphDataPacket, told apart from the
     * others only by the method name in its signature string.
     */
    public GraphDataPacket retrievePortfolioComparisonGraphInfo(HashMapParameterPacket hashMapParameterPacket) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = hashMapParameterPacket;
            return (GraphDataPacket) invoke("retrievePortfolioComparisonGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Boxes the benefit id and unboxes the Boolean reply inline; a null reply raises
     * NullPointerException.
     */
    public boolean isBenefitInUse(int benefitId) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = new Integer(benefitId);
            return ((Boolean) invoke("isBenefitInUse(I)Z", _varargs)).booleanValue();
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Same form as isBenefitInUse with the charge code id, but with AppException caught before
     * RemoteException; both are rethrown unchanged either way.
     */
    public boolean isChargeCodeInUse(int chargeCodeId) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = new Integer(chargeCodeId);
            return ((Boolean) invoke("isChargeCodeInUse(I)Z", _varargs)).booleanValue();
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Sends the string argument and returns the reply as a raw List without inspecting its
     * elements; AppException is caught first.
     */
    public List getReleasePKGsWithoutLines(String str) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = str;
            return (List) invoke("getReleasePKGsWithoutLines(Ljava.lang.String;)Ljava.util.List;", _varargs);
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * The boolean flag is boxed with new Boolean and written as Z after the two Integers, the
     * second of which repeats as &0;. getFullPacketForNotificationID takes the same two Integers
     * without the flag.
     */
    public NotificationQueryPacket getPartialPacketForNotificationID(Integer integer, Integer integer1, boolean flag) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[3];
            _varargs[0] = integer;
            _varargs[1] = integer1;
            _varargs[2] = new Boolean(flag);
            return (NotificationQueryPacket) invoke("getPartialPacketForNotificationID(Ljava.lang.Integer;&0;Z)Lcom.solbevex.core.packet.NotificationQueryPacket;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Single-Integer overload of getExecutionLogForPackage; the two-Integer version further down
     * has an extra &0; in its descriptor, and that is what routes each call.
     */
    public String getExecutionLogForPackage(Integer integer) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = integer;
            return (String) invoke("getExecutionLogForPackage(Ljava.lang.Integer;)Ljava.lang.String;", _varargs);
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Capsule in, capsule of the same type out: the return is written as &0;, repeating the
     * ObjectTypeCapsule descriptor.
     */
    public ObjectTypeCapsule copyObjectType(ObjectTypeCapsule capsule) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = capsule;
            return (ObjectTypeCapsule) invoke("copyObjectType(Lcom.solbevex.dlv.capsule.ObjectTypeCapsule;)&0;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Sends a PKGCopyPacket and casts the reply to PKGHCapsule, the same type loadPKGHCapsule
     * returns.
     */
    public PKGHCapsule copyPackage(PKGCopyPacket packet) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = packet;
            return (PKGHCapsule) invoke("copyPackage(Lcom.solbevex.dlv.packet.PKGCopyPacket;)Lcom.solbevex.dlv.capsule.PKGHCapsule;", _varargs);
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Sends one String and returns a raw List, with RemoteException caught first.
     */
    public List loadEnvGroupEnvs(String str) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = str;
            return (List) invoke("loadEnvGroupEnvs(Ljava.lang.String;)Ljava.util.List;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Void call with one UserSessionCapsule; the value invoke returns is not read.
     */
    public void saveUserSession(UserSessionCapsule userSessionCapsule) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = userSessionCapsule;
            invoke("saveUserSession(Lcom.solbevex.core.capsule.UserSessionCapsule;)V", _varargs);
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns the Integer reply for the given string as an object, so null comes back as null with
     * no unboxing.
     */
    public Integer getReportTypeId(String str) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = str;
            return (Integer) invoke("getReportTypeId(Ljava.lang.String;)Ljava.lang.Integer;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Same argument pair as includeLines, an EnvRefreshCapsule then a String, and the same
     * EnvRefreshSavePacket result; only the method name in the string differs.
     */
    public EnvRefreshSavePacket addLines(EnvRefreshCapsule envRefreshCapsule, String str) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[2];
            _varargs[0] = envRefreshCapsule;
            _varargs[1] = str;
            return (EnvRefreshSavePacket) invoke("addLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;Ljava.lang.String;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;", _varargs);
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Integer then String in, ReferenceListPacket out; both arguments are forwarded without
     * checks.
     */
    public ReferenceListPacket getReferenceList(Integer integer, String str) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[2];
            _varargs[0] = integer;
            _varargs[1] = str;
            return (ReferenceListPacket) invoke("getReferenceList(Ljava.lang.Integer;Ljava.lang.String;)Lcom.solbevex.core.packet.ReferenceListPacket;", _varargs);
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Sends one String and casts the reply to TablePacket.
     */
    public TablePacket getUserAccessGrants(String str) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = str;
            return (TablePacket) invoke("getUserAccessGrants(Ljava.lang.String;)Lcom.solbevex.core.packet.TablePacket;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * Single-Integer overload of getScenarioContent; its descriptor ends after the Integer, which
     * separates it from the three-argument form.
     */
    public ScenarioContentPacket getScenarioContent(Integer integer) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = integer;
            return (ScenarioContentPacket) invoke("getScenarioContent(Ljava.lang.Integer;)Lcom.solbevex.pfm.packet.ScenarioContentPacket;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * String in, Integer out; the Integer is returned as an object, so a null reply survives.
     */
    public Integer getUserID(String str) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = str;
            return (Integer) invoke("getUserID(Ljava.lang.String;)Ljava.lang.Integer;", _varargs);
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (com.solbevex.core.server.AppException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }
  /**
   * The empty argument array is created before the try, so only invoke and the cast fall under the
   * handlers; the reply is cast to CodeString[].
   */
  public CodeString[] getValidations()
    throws AppException, RemoteException
  {
    Object[] args = new Object[0];
    try
    {
      // The cast runs inside the try, so a reply that is not a CodeString[] raises
      // ClassCastException and is rethrown below as a RuntimeException.
      return (CodeString[])invoke("getValidations()[Lcom.solbevex.core.util.CodeString;", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      // A RuntimeException is rethrown unchanged; anything else left over, Errors included, is
      // wrapped below.
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Wraps the id with an array initializer before the try and casts the reply to
   * ParameterSetContext.
   */
  public ParameterSetContext loadTableColumnDefinitions(Integer id)
    throws AppException, RemoteException
  {
    Object[] args = { id };
    try
    {
      return (ParameterSetContext)invoke("loadTableColumnDefinitions(Ljava.lang.Integer;)Lcom.solbevex.core.field.bean.ParameterSetContext;", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * The two strings share a descriptor, the second written as &0;, and the flag is boxed as a
   * Boolean for the Z slot.
   */
  public RulesContextPacket loadRules(String first, String second, boolean flag)
    throws RemoteException, AppException
  {
    Object[] args = { first, second, new Boolean(flag) };
    try
    {
      return (RulesContextPacket)invoke("loadRules(Ljava.lang.String;&0;Z)Lcom.solbevex.core.packet.RulesContextPacket;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Sends the app code string and casts the reply to EnvAppCodeConfigPacket.
   */
  public EnvAppCodeConfigPacket getAppCodeConfigFiles(String appCode)
    throws RemoteException, AppException
  {
    Object[] args = { appCode };
    try
    {
      return (EnvAppCodeConfigPacket)invoke("getAppCodeConfigFiles(Ljava.lang.String;)Lcom.solbevex.env.packet.EnvAppCodeConfigPacket;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Void call with a list, an Integer and a CodeString, each written in full because no type
   * repeats in the descriptor.
   */
  public void feedBackToOriginalPKGLs(List lines, Integer id, CodeString code)
    throws AppException, RemoteException
  {
    Object[] args = { lines, id, code };
    try
    {
      invoke("feedBackToOriginalPKGLs(Ljava.util.List;Ljava.lang.Integer;Lcom.solbevex.core.util.CodeString;)V", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Boxes both ints for the II descriptor and returns the reply as a raw List.
   */
  public List verifyWorkflow(int first, int second)
    throws RemoteException, AppException
  {
    Object[] args = { new Integer(first), new Integer(second) };
    try
    {
      return (List)invoke("verifyWorkflow(II)Ljava.util.List;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * The capsule array is one element of the initializer, matching the single [L parameter; the
   * method returns nothing.
   */
  public void deleteRequestStatuses(RequestStatusCapsule[] capsules)
    throws RemoteException, AppException
  {
    Object[] args = { capsules };
    try
    {
      invoke("deleteRequestStatuses([Lcom.solbevex.crt.capsule.RequestStatusCapsule;)V", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Two-Integer overload of getExecutionHistLogForPackage; the one-Integer form appears later, and
   * the &0; here is what separates them.
   */
  public String getExecutionHistLogForPackage(Integer first, Integer second)
    throws AppException, RemoteException
  {
    Object[] args = { first, second };
    try
    {
      return (String)invoke("getExecutionHistLogForPackage(Ljava.lang.Integer;&0;)Ljava.lang.String;", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Void call with one raw List, forwarded as given.
   */
  public void saveScenCompAccess(List accessList)
    throws AppException, RemoteException
  {
    Object[] args = { accessList };
    try
    {
      invoke("saveScenCompAccess(Ljava.util.List;)V", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Integer id in, PKGLCapsule out; a null reply is returned as null.
   */
  public PKGLCapsule loadFullLine(Integer id)
    throws AppException, RemoteException
  {
    Object[] args = { id };
    try
    {
      return (PKGLCapsule)invoke("loadFullLine(Ljava.lang.Integer;)Lcom.solbevex.dlv.capsule.PKGLCapsule;", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Two strings, the second as &0;, and a raw List back.
   */
  public List getAppCodeDirs(String first, String second)
    throws RemoteException, AppException
  {
    Object[] args = { first, second };
    try
    {
      return (List)invoke("getAppCodeDirs(Ljava.lang.String;&0;)Ljava.util.List;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Sends a UserDataCapsule and casts the reply to UserDataPacket; copyUserData further down goes
   * the other way, packet in and capsule out.
   */
  public UserDataPacket loadUserData(UserDataCapsule capsule)
    throws RemoteException, AppException
  {
    Object[] args = { capsule };
    try
    {
      return (UserDataPacket)invoke("loadUserData(Lcom.solbevex.sc.capsule.UserDataCapsule;)Lcom.solbevex.sc.packet.UserDataPacket;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Two strings and a List in, List out. The return token &2; lines up with the third parameter
   * slot, the List, when the &0; slot for the second string is counted; the string holds only two
   * distinct descriptors, so a count of distinct types alone would not reach index 2.
   */
  public List getCustomAppCodes(String first, String second, List list)
    throws RemoteException, AppException
  {
    Object[] args = { first, second, list };
    try
    {
      return (List)invoke("getCustomAppCodes(Ljava.lang.String;&0;Ljava.util.List;)&2;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Integer id plus a boolean boxed for Z; loadObjectTypeCapsuleByName takes a String where this
   * takes the Integer.
   */
  public ObjectTypeCapsule loadObjectTypeCapsule(Integer id, boolean flag)
    throws RemoteException, AppException
  {
    Object[] args = { id, new Boolean(flag) };
    try
    {
      return (ObjectTypeCapsule)invoke("loadObjectTypeCapsule(Ljava.lang.Integer;Z)Lcom.solbevex.dlv.capsule.ObjectTypeCapsule;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Sends the header info packet and returns the reply cast to RequestHeaderInfoReturnPacket.
   */
  public RequestHeaderInfoReturnPacket saveRequestHeaderInfo(RequestHeaderInfoPacket packet)
    throws RemoteException, AppException
  {
    Object[] args = { packet };
    try
    {
      return (RequestHeaderInfoReturnPacket)invoke("saveRequestHeaderInfo(Lcom.solbevex.crt.packet.RequestHeaderInfoPacket;)Lcom.solbevex.crt.packet.RequestHeaderInfoReturnPacket;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Boxes both ints for II and returns a raw List.
   */
  public List loadPeriods(int first, int second)
    throws RemoteException, AppException
  {
    Object[] args = { new Integer(first), new Integer(second) };
    try
    {
      return (List)invoke("loadPeriods(II)Ljava.util.List;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Boxes two ints and unboxes the Boolean reply; AppException is caught first in this method.
   */
  public boolean isWorkflowParameterInUse(int first, int second)
    throws AppException, RemoteException
  {
    Object[] args = { new Integer(first), new Integer(second) };
    try
    {
      return ((Boolean)invoke("isWorkflowParameterInUse(II)Z", args)).booleanValue();
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Integer and String in, raw List out.
   */
  public List loadResultColumns(Integer id, String name)
    throws RemoteException, AppException
  {
    Object[] args = { id, name };
    try
    {
      return (List)invoke("loadResultColumns(Ljava.lang.Integer;Ljava.lang.String;)Ljava.util.List;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Parameter packet in, reply typed only as BasePacket, so callers need their own cast to reach
   * any subtype.
   */
  public BasePacket retrieveBudgetSummaryDrillDownInfo(HashMapParameterPacket packet)
    throws RemoteException, AppException
  {
    Object[] args = { packet };
    try
    {
      return (BasePacket)invoke("retrieveBudgetSummaryDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Integer id in, PKGHCapsule out; copyPackage returns the same type from a PKGCopyPacket.
   */
  public PKGHCapsule loadPKGHCapsule(Integer id)
    throws AppException, RemoteException
  {
    Object[] args = { id };
    try
    {
      return (PKGHCapsule)invoke("loadPKGHCapsule(Ljava.lang.Integer;)Lcom.solbevex.dlv.capsule.PKGHCapsule;", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * String, Integer, Integer in and Integer out: the second Integer and the return both appear as
   * &1;, since Ljava.lang.Integer; is the descriptor at position 1 after the String.
   */
  public Integer getSavedSearchIdByName(String name, Integer first, Integer second)
    throws RemoteException, AppException
  {
    Object[] args = { name, first, second };
    try
    {
      return (Integer)invoke("getSavedSearchIdByName(Ljava.lang.String;Ljava.lang.Integer;&1;)&1;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Boxes the workflow id and casts the reply to String[]; an empty or null array passes through
   * unchanged.
   */
  public String[] checkWorkflowInUse(int workflowId)
    throws AppException, RemoteException
  {
    Object[] args = { new Integer(workflowId) };
    try
    {
      return (String[])invoke("checkWorkflowInUse(I)[Ljava.lang.String;", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Integer in, raw List out.
   */
  public List getHeaderTypeFieldGroups(Integer id)
    throws AppException, RemoteException
  {
    Object[] args = { id };
    try
    {
      return (List)invoke("getHeaderTypeFieldGroups(Ljava.lang.Integer;)Ljava.util.List;", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Boxes the int value and returns the String reply.
   */
  public String getTokenPrefix(int value)
    throws AppException, RemoteException
  {
    Object[] args = { new Integer(value) };
    try
    {
      return (String)invoke("getTokenPrefix(I)Ljava.lang.String;", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Sends the regional settings capsule and casts to EntityReturnPacket; getUserRegionalSettings
   * at the end of the class reads the same capsule type back.
   */
  public EntityReturnPacket saveUserRegionalSettings(UserRegionalSettingsCapsule capsule)
    throws AppException, RemoteException
  {
    Object[] args = { capsule };
    try
    {
      return (EntityReturnPacket)invoke("saveUserRegionalSettings(Lcom.solbevex.core.capsule.UserRegionalSettingsCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Integer in, UserProfilesCapsule out; saveUserProfiles sends that capsule type the other way.
   */
  public UserProfilesCapsule getUserProfiles(Integer id)
    throws AppException, RemoteException
  {
    Object[] args = { id };
    try
    {
      return (UserProfilesCapsule)invoke("getUserProfiles(Ljava.lang.Integer;)Lcom.solbevex.core.capsule.UserProfilesCapsule;", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Three Integers sharing one descriptor, written once and then as &0; twice; the reply is cast
   * to String.
   */
  public String getSapTrExecutionLogForPackageLine(Integer first, Integer second, Integer third)
    throws AppException, RemoteException
  {
    Object[] args = { first, second, third };
    try
    {
      return (String)invoke("getSapTrExecutionLogForPackageLine(Ljava.lang.Integer;&0;&0;)Ljava.lang.String;", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Void call with two strings, the second as &0;; returning normally is the only success signal,
   * and any failure reaches the caller as one of the exceptions below.
   */
  public void checkUserAccess(String first, String second)
    throws AppException, RemoteException
  {
    Object[] args = { first, second };
    try
    {
      invoke("checkUserAccess(Ljava.lang.String;&0;)V", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Integer in and Integer out, the return written as &0;.
   */
  public Integer getNoCategorySearchCategoryId(Integer id)
    throws RemoteException, AppException
  {
    Object[] args = { id };
    try
    {
      return (Integer)invoke("getNoCategorySearchCategoryId(Ljava.lang.Integer;)&0;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Capsule in and the same type out via &0;, like copyObjectType.
   */
  public EnvRefreshCapsule copyEnvRefresh(EnvRefreshCapsule capsule)
    throws AppException, RemoteException
  {
    Object[] args = { capsule };
    try
    {
      return (EnvRefreshCapsule)invoke("copyEnvRefresh(Lcom.solbevex.env.capsule.EnvRefreshCapsule;)&0;", args);
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Void call forwarding one FieldSecurityPreparseServerEventProvider;
   * fireUDFieldSecurityPreparseEvent, fireRHTFieldSecurityPreparseEvent and
   * fireRTFieldSecurityPreparseEvent take the same argument type and differ only by name.
   */
  public void fireContactFieldSecurityPreparseEvent(FieldSecurityPreparseServerEventProvider provider)
    throws RemoteException, AppException
  {
    Object[] args = { provider };
    try
    {
      invoke("fireContactFieldSecurityPreparseEvent(Lcom.solbevex.core.util.FieldSecurityPreparseServerEventProvider;)V", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * Boxes the scenario id and unboxes the Boolean reply inline.
   */
  public boolean hasScenarioContent(int scenarioId)
    throws AppException, RemoteException
  {
    Object[] args = { new Integer(scenarioId) };
    try
    {
      return ((Boolean)invoke("hasScenarioContent(I)Z", args)).booleanValue();
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  /**
   * No arguments; the reply is cast to java.sql.Timestamp, null passing through.
   */
  public Timestamp getDatabaseTime()
    throws RemoteException, AppException
  {
    Object[] args = new Object[0];
    try
    {
      return (Timestamp)invoke("getDatabaseTime()Ljava.sql.Timestamp;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
    /**
     * Assigns the cast reply to a local before returning it, with the same effect as returning it
     * directly.
     */
    public String getReleaseIsRequiredFlag(Integer remoteInput1)
        throws RemoteException, AppException
    {
        String remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            // The cast to String happens before the assignment, still inside the try, so a wrong
            // reply type is caught below.
            remoteOutput = (String) invoke(
                    "getReleaseIsRequiredFlag(Ljava.lang.Integer;)Ljava.lang.String;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            // The else branch wraps only what is neither runtime nor one of the two declared
            // exceptions.
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Three arguments, a StepInfoCapsule array, an Integer and a String, with the array as one
     * element; the reply is cast to Hashtable.
     */
    public Hashtable getLinePermission(
            StepInfoCapsule[] remoteInput1,
            Integer remoteInput2,
            String remoteInput3)
        throws AppException, RemoteException
    {
        Hashtable remoteOutput;
        try {
            Object[] input = { remoteInput1, remoteInput2, remoteInput3 };
            remoteOutput = (Hashtable) invoke(
                    "getLinePermission([Lcom.solbevex.wf.capsule.StepInfoCapsule;Ljava.lang.Integer;Ljava.lang.String;)Ljava.util.Hashtable;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Raw List in, raw List out, the return written as &0;.
     */
    public List loadReferencesById(List remoteInput1)
        throws AppException, RemoteException
    {
        List remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (List) invoke(
                    "loadReferencesById(Ljava.util.List;)&0;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Empty initializer for the no-argument call; the reply is cast to java.util.Calendar.
     */
    public Calendar getServerDateAndTime()
        throws RemoteException, AppException
    {
        Calendar remoteOutput;
        try {
            Object[] input = { };
            remoteOutput = (Calendar) invoke(
                    "getServerDateAndTime()Ljava.util.Calendar;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * The third parameter is declared ArrayList, so the descriptor names java.util.ArrayList
     * rather than List, and a caller holding another List type has to copy it into an ArrayList
     * first.
     */
    public String parseSecurityTokens(
            StepInfoCapsule remoteInput1,
            InstanceStepStatusCapsule remoteInput2,
            ArrayList remoteInput3)
        throws RemoteException, AppException
    {
        String remoteOutput;
        try {
            Object[] input = { remoteInput1, remoteInput2, remoteInput3 };
            remoteOutput = (String) invoke(
                    "parseSecurityTokens(Lcom.solbevex.wf.capsule.StepInfoCapsule;Lcom.solbevex.wf.capsule.InstanceStepStatusCapsule;Ljava.util.ArrayList;)Ljava.lang.String;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Integer in, ReferenceListPacket out; the later methods for execution, notification template
     * and interval have the same shape.
     */
    public ReferenceListPacket getReferenceListForApproval(Integer remoteInput1)
        throws RemoteException, AppException
    {
        ReferenceListPacket remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (ReferenceListPacket) invoke(
                    "getReferenceListForApproval(Ljava.lang.Integer;)Lcom.solbevex.core.packet.ReferenceListPacket;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * RuleSQLPacket in, Hashtable out.
     */
    public Hashtable processResults(RuleSQLPacket remoteInput1)
        throws RemoteException, AppException
    {
        Hashtable remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (Hashtable) invoke(
                    "processResults(Lcom.solbevex.core.packet.RuleSQLPacket;)Ljava.util.Hashtable;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Integer in, ValidationProfilesCapsule out; saveValidationProfiles near the end sends that
     * capsule back.
     */
    public ValidationProfilesCapsule getValidationProfiles(Integer remoteInput1)
        throws AppException, RemoteException
    {
        ValidationProfilesCapsule remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (ValidationProfilesCapsule) invoke(
                    "getValidationProfiles(Ljava.lang.Integer;)Lcom.solbevex.core.capsule.ValidationProfilesCapsule;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * ExecutionSavePacket in, ExecutionReturnPacket out.
     */
    public ExecutionReturnPacket saveExecution(ExecutionSavePacket remoteInput1)
        throws RemoteException, AppException
    {
        ExecutionReturnPacket remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (ExecutionReturnPacket) invoke(
                    "saveExecution(Lcom.solbevex.wf.packet.ExecutionSavePacket;)Lcom.solbevex.wf.packet.ExecutionReturnPacket;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Integer plus a boolean boxed with new Boolean; the reply is cast to GraphicalViewPacket.
     */
    public GraphicalViewPacket getGraphicalViewInfo(
            Integer remoteInput1,
            boolean remoteInput2)
        throws AppException, RemoteException
    {
        GraphicalViewPacket remoteOutput;
        try {
            Object[] input = { remoteInput1, new Boolean(remoteInput2) };
            remoteOutput = (GraphicalViewPacket) invoke(
                    "getGraphicalViewInfo(Ljava.lang.Integer;Z)Lcom.solbevex.wf.packet.GraphicalViewPacket;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * String in, EnvironmentPacket out; getEnvironmentFullAppCodes has the same types under
     * another name.
     */
    public EnvironmentPacket getEnvironment(String remoteInput1)
        throws RemoteException, AppException
    {
        EnvironmentPacket remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (EnvironmentPacket) invoke(
                    "getEnvironment(Ljava.lang.String;)Lcom.solbevex.env.packet.EnvironmentPacket;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * The String array is passed as one element; the reply is a raw List.
     */
    public List getNewUserAccess(String[] remoteInput1)
        throws AppException, RemoteException
    {
        List remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (List) invoke(
                    "getNewUserAccess([Ljava.lang.String;)Ljava.util.List;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * No arguments; casts the reply to SecuredFieldsPacket.
     */
    public SecuredFieldsPacket loadUserUDFieldSecurity()
        throws AppException, RemoteException
    {
        SecuredFieldsPacket remoteOutput;
        try {
            Object[] input = { };
            remoteOutput = (SecuredFieldsPacket) invoke(
                    "loadUserUDFieldSecurity()Lcom.solbevex.core.packet.SecuredFieldsPacket;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * UserInfoPacket and String in; the reply is cast to PanelContainer.
     */
    public PanelContainer getRequestHeader(
            UserInfoPacket remoteInput1,
            String remoteInput2)
        throws AppException, RemoteException
    {
        PanelContainer remoteOutput;
        try {
            Object[] input = { remoteInput1, remoteInput2 };
            remoteOutput = (PanelContainer) invoke(
                    "getRequestHeader(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Lcom.solbevex.core.component.PanelContainer;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Two Integers, the second as &0;, then a String written in full because it has not appeared
     * yet.
     */
    public List getApprovalDetail(
            Integer remoteInput1,
            Integer remoteInput2,
            String remoteInput3)
        throws AppException, RemoteException
    {
        List remoteOutput;
        try {
            Object[] input = { remoteInput1, remoteInput2, remoteInput3 };
            remoteOutput = (List) invoke(
                    "getApprovalDetail(Ljava.lang.Integer;&0;Ljava.lang.String;)Ljava.util.List;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Integer in, raw List out.
     */
    public List loadSavedSearchFilters(Integer remoteInput1)
        throws RemoteException, AppException
    {
        List remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (List) invoke(
                    "loadSavedSearchFilters(Ljava.lang.Integer;)Ljava.util.List;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Boxes the int and returns the String reply.
     */
    public String getScenarioContentName(int remoteInput1)
        throws AppException, RemoteException
    {
        String remoteOutput;
        try {
            Object[] input = { new Integer(remoteInput1) };
            remoteOutput = (String) invoke(
                    "getScenarioContentName(I)Ljava.lang.String;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Two strings in, the second as &0;; the reply is cast to ArrayList, the concrete class, so a
     * reply that is another List implementation fails with ClassCastException.
     */
    public ArrayList loadTableEntries(
            String remoteInput1,
            String remoteInput2)
        throws AppException, RemoteException
    {
        ArrayList remoteOutput;
        try {
            Object[] input = { remoteInput1, remoteInput2 };
            remoteOutput = (ArrayList) invoke(
                    "loadTableEntries(Ljava.lang.String;&0;)Ljava.util.ArrayList;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Three different types in, LogonPacket, BasePacket and CLReferenceCapsule, each written in
     * full; the Z reply is unboxed inside the parenthesised cast.
     */
    public boolean canUpdateReference(
            LogonPacket remoteInput1,
            BasePacket remoteInput2,
            CLReferenceCapsule remoteInput3)
        throws AppException, RemoteException
    {
        boolean remoteOutput;
        try {
            Object[] input = { remoteInput1, remoteInput2, remoteInput3 };
            remoteOutput = ((Boolean) invoke(
                    "canUpdateReference(Lcom.solbevex.core.packet.LogonPacket;Lcom.solbevex.core.packet.BasePacket;Lcom.solbevex.core.capsule.CLReferenceCapsule;)Z",input)).booleanValue();
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * QueryPacket in, TablePacket out; saveQuery below takes the same packet type but returns a
     * QueryReturnPacket.
     */
    public TablePacket executeQuery(QueryPacket remoteInput1)
        throws AppException, RemoteException
    {
        TablePacket remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (TablePacket) invoke(
                    "executeQuery(Lcom.solbevex.core.packet.QueryPacket;)Lcom.solbevex.core.packet.TablePacket;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Integer in, ContactCapsule out; saveContactCapsule near the top sends that capsule type.
     */
    public ContactCapsule getContactCapsuleByID(Integer remoteInput1)
        throws RemoteException, AppException
    {
        ContactCapsule remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (ContactCapsule) invoke(
                    "getContactCapsuleByID(Ljava.lang.Integer;)Lcom.solbevex.crt.capsule.ContactCapsule;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Integer in, raw List out.
     */
    public List loadRmRequests(Integer remoteInput1)
        throws AppException, RemoteException
    {
        List remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (List) invoke(
                    "loadRmRequests(Ljava.lang.Integer;)Ljava.util.List;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * QueryPacket in, QueryReturnPacket out.
     */
    public QueryReturnPacket saveQuery(QueryPacket remoteInput1)
        throws AppException, RemoteException
    {
        QueryReturnPacket remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (QueryReturnPacket) invoke(
                    "saveQuery(Lcom.solbevex.core.packet.QueryPacket;)Lcom.solbevex.core.packet.QueryReturnPacket;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * No arguments; casts the reply to PKGPacket, the same type loadPackage returns.
     */
    public PKGPacket loadNewPKG()
        throws RemoteException, AppException
    {
        PKGPacket remoteOutput;
        try {
            Object[] input = { };
            remoteOutput = (PKGPacket) invoke(
                    "loadNewPKG()Lcom.solbevex.dlv.packet.PKGPacket;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Returns the reply with no cast because the declared type is Object, so no ClassCastException
     * can arise here and checking the type is left to the caller.
     */
    public Object getWorkflowStepCapsule(
            String remoteInput1,
            Integer remoteInput2)
        throws RemoteException, AppException
    {
        Object remoteOutput;
        try {
            Object[] input = { remoteInput1, remoteInput2 };
            remoteOutput = invoke(
                    "getWorkflowStepCapsule(Ljava.lang.String;Ljava.lang.Integer;)Ljava.lang.Object;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    public boolean doesContextSensitiveHelpFileExist(String remoteInput1)
        throws AppException, RemoteException
    {
        boolean remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = ((Boolean) invoke(
                    "doesContextSensitiveHelpFileExist(Ljava.lang.String;)Z",input)).booleanValue();
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * The return type "&1;" refers to the second distinct type,
     * Lcom.solbevex.core.packet.DynamicPacket;. Index 0 is Integer, so the result is a
     * DynamicPacket.
     */
    public DynamicPacket saveEntity(
            Integer remoteInput1,
            DynamicPacket remoteInput2)
        throws AppException, RemoteException
    {
        // Keeps the reply in a local typed DynamicPacket, so the cast happens before the return,
        // inside the try.
        DynamicPacket remoteOutput;
        try {
            Object[] input = { remoteInput1, remoteInput2 };
            remoteOutput = (DynamicPacket) invoke(
                    "saveEntity(Ljava.lang.Integer;Lcom.solbevex.core.packet.DynamicPacket;)&1;",input);
            return remoteOutput;
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remote) {
            throw remote;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * No arguments; returns the reply as a raw List.
     */
    public List getAvailableRequestStatusCapsules()
        throws RemoteException, AppException
    {
        List remoteOutput;
        try {
            Object[] input = { };
            remoteOutput = (List) invoke(
                    "getAvailableRequestStatusCapsules()Ljava.util.List;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * The ObjectTypeCapsule array is one element; this is the only delete method in the class that
     * returns a value, a ReturnPacket.
     */
    public ReturnPacket deleteObjectTypes(ObjectTypeCapsule[] remoteInput1)
        throws RemoteException, AppException
    {
        ReturnPacket remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (ReturnPacket) invoke(
                    "deleteObjectTypes([Lcom.solbevex.dlv.capsule.ObjectTypeCapsule;)Lcom.solbevex.core.packet.ReturnPacket;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * The id parameter is a String, written as Ljava.lang.String;; getEnvironmentCapsuleByName
     * takes the same type under a different name.
     */
    public EnvironmentCapsule getEnvironmentCapsuleByID(String remoteInput1)
        throws RemoteException, AppException
    {
        EnvironmentCapsule remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (EnvironmentCapsule) invoke(
                    "getEnvironmentCapsuleByID(Ljava.lang.String;)Lcom.solbevex.env.capsule.EnvironmentCapsule;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Void call with one String; the value invoke returns is not assigned.
     */
    public void deleteSavedAttachment(String remoteInput1)
        throws RemoteException, AppException
    {
        try {
            Object[] input = { remoteInput1 };
            invoke(
                "deleteSavedAttachment(Ljava.lang.String;)V",input);
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Parameter packet in, BasePacket out.
     */
    public BasePacket retrieveCostBenefitDrillDownInfo(HashMapParameterPacket remoteInput1)
        throws RemoteException, AppException
    {
        BasePacket remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            remoteOutput = (BasePacket) invoke(
                    "retrieveCostBenefitDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * Returns the cast reply straight from the return statement, so the cast still runs inside the
     * try.
     */
    public EntityReturnPacket saveUserProfiles(UserProfilesCapsule userprofilescapsule)
        throws AppException, RemoteException {
        try {
            return (EntityReturnPacket) invoke("saveUserProfiles(Lcom.solbevex.core.capsule.UserProfilesCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;", new Object[] {userprofilescapsule});
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            // Unchecked throwables go out as they are and the else wraps the rest.
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Same argument and result types as getEnvironment.
     */
    public EnvironmentPacket getEnvironmentFullAppCodes(String environmentName)
        throws RemoteException, AppException {
        try {
            return (EnvironmentPacket) invoke("getEnvironmentFullAppCodes(Ljava.lang.String;)Lcom.solbevex.env.packet.EnvironmentPacket;", new Object[] {environmentName});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Void call with one Hashtable.
     */
    public void saveDistPkgEnableFlags(Hashtable hashtable) throws AppException, RemoteException {
        try {
            invoke("saveDistPkgEnableFlags(Ljava.util.Hashtable;)V", new Object[] {hashtable});
            return;
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Void call with one LockableCapsule; nothing in this method ties it to an earlier lockCapsule
     * call, so pairing them is up to the caller.
     */
    public void unlockCapsule(LockableCapsule lockablecapsule) throws AppException, RemoteException {
        try {
            invoke("unlockCapsule(Lcom.solbevex.core.capsule.LockableCapsule;)V", new Object[] {lockablecapsule});
            return;
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * String in, String out via &0;.
     */
    public String loadContextColumn(String columnName) throws AppException, RemoteException {
        try {
            return (String) invoke("loadContextColumn(Ljava.lang.String;)&0;", new Object[] {columnName});
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Parameter packet in, PFMSkillAnalysisPacket out; retrievePFMSkillRequirement has the same
     * types.
     */
    public PFMSkillAnalysisPacket retrievePFMSkillAvailability(HashMapParameterPacket hashmapparameterpacket) throws RemoteException, AppException {
        try {
            return (PFMSkillAnalysisPacket) invoke("retrievePFMSkillAvailability(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.pfm.packet.PFMSkillAnalysisPacket;", new Object[] {hashmapparameterpacket});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    public QueryPacket loadQueryParameters(int queryId, String name) throws AppException, RemoteException {
        try {
            return (QueryPacket) invoke("loadQueryParameters(ILjava.lang.String;)Lcom.solbevex.core.packet.QueryPacket;", new Object[] {new Integer(queryId), name});
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * No arguments; returns the reply as a Hashtable.
     */
    public Hashtable getFieldFilterValidationIDs() throws RemoteException, AppException {
        try {
            return (Hashtable) invoke("getFieldFilterValidationIDs()Ljava.util.Hashtable;", new Object[0]);
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Sends a String, an AccessKey and a boxed int in that order, matching the descriptor ending
     * in I.
     */
    public ReportTypeExpressCapsule reportCheckSecurity(String name, AccessKey accesskey, int id) throws RemoteException, AppException {
        try {
            return (ReportTypeExpressCapsule) invoke("reportCheckSecurity(Ljava.lang.String;Lcom.solbevex.core.client.AccessKey;I)Lcom.solbevex.rpt.capsule.ReportTypeExpressCapsule;", new Object[] {name, accesskey, new Integer(id)});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Holds the reply in a local Object before casting to Boolean and unboxing; a null reply
     * throws NullPointerException there.
     */
    public boolean scenCompHasContent(Integer id) throws AppException, RemoteException {
        try {
            Object obj = invoke("scenCompHasContent(Ljava.lang.Integer;)Z", new Object[] {id});
            return ((Boolean) obj).booleanValue();
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Capsule in, Integer out; the Integer is not unboxed, so null is a possible result.
     */
    public Integer saveRequestSearchColumns(RequestSearchColumnsCapsule requestsearchcolumnscapsule) throws RemoteException, AppException {
        try {
            return (Integer) invoke("saveRequestSearchColumns(Lcom.solbevex.crt.capsule.RequestSearchColumnsCapsule;)Ljava.lang.Integer;", new Object[] {requestsearchcolumnscapsule});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * String in, DynamicPacket out.
     */
    public DynamicPacket loadUserLicense(String userName) throws RemoteException, AppException {
        try {
            return (DynamicPacket) invoke("loadUserLicense(Ljava.lang.String;)Lcom.solbevex.core.packet.DynamicPacket;", new Object[] {userName});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Boxes both ints across the two lines of the initializer and unboxes the Boolean reply.
     */
    public boolean isWorkflowStepInUse(int workflowId, int stepId)
        throws AppException, RemoteException {
        try {
            Object obj = invoke("isWorkflowStepInUse(II)Z", new Object[] {new Integer(workflowId),
                            new Integer(stepId)});
            return ((Boolean) obj).booleanValue();
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * No arguments and an int result: the reply is cast to Integer and intValue unwraps it, so
     * null fails with NullPointerException.
     */
    public int getEnvCheckBatchID() throws RemoteException, AppException {
        try {
            Object obj = invoke("getEnvCheckBatchID()I", new Object[0]);
            return ((Integer) obj).intValue();
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * String in, raw List out, with AppException caught first.
     */
    public List getAllReleasePKGLs(String name) throws AppException, RemoteException {
        try {
            return (List) invoke("getAllReleasePKGLs(Ljava.lang.String;)Ljava.util.List;", new Object[] {name});
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * No arguments; returns a raw List.
     */
    public List preloadCriticalDPComponents()
        throws AppException, RemoteException {
        try {
            return (List) invoke("preloadCriticalDPComponents()Ljava.util.List;", new Object[0]);
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * FtpSessionPacket in, FtpSessionReturnPacket out; releaseFtpSession further down takes a
     * plain int.
     */
    public FtpSessionReturnPacket getFtpSession(FtpSessionPacket ftpsessionpacket)
        throws AppException, RemoteException {
        try {
            return (FtpSessionReturnPacket) invoke("getFtpSession(Lcom.solbevex.core.packet.FtpSessionPacket;)Lcom.solbevex.core.packet.FtpSessionReturnPacket;", new Object[] {ftpsessionpacket});
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Void call with one raw List.
     */
    public void saveResultColumnCapsules(List list) throws RemoteException, AppException {
        try {
            invoke("saveResultColumnCapsules(Ljava.util.List;)V", new Object[] {list});
            return;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Parameter packet in, BasePacket out.
     */
    public BasePacket retrieveTotalBudgetDrillDownInfo(HashMapParameterPacket hashmapparameterpacket) throws RemoteException, AppException {
        try {
            return (BasePacket) invoke("retrieveTotalBudgetDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;", new Object[] {hashmapparameterpacket});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * EnvironmentPacket in, EnvReturnPacket out.
     */
    public EnvReturnPacket saveEnvironment(EnvironmentPacket environmentpacket)
        throws RemoteException, AppException {
        try {
            return (EnvReturnPacket) invoke("saveEnvironment(Lcom.solbevex.env.packet.EnvironmentPacket;)Lcom.solbevex.env.packet.EnvReturnPacket;", new Object[] {environmentpacket});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Two-argument overload of getValidationListFromID; the later three-argument form adds a Z to
     * the descriptor, and the int is boxed the same way in both.
     */
    public List getValidationListFromID(UserInfoPacket userinfopacket,
            int validationId)
        throws AppException, RemoteException {
        try {
            return (List) invoke("getValidationListFromID(Lcom.solbevex.ex.packet.UserInfoPacket;I)Ljava.util.List;", new Object[] {userinfopacket,
                            new Integer(validationId)});
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Capsule in, NotificationTemplateSavePacket out, the same packet type that
     * saveNotificationTemplate sends.
     */
    public NotificationTemplateSavePacket loadNotificationTemplate(NotificationTemplateCapsule notificationtemplatecapsule) throws RemoteException, AppException {
        try {
            return (NotificationTemplateSavePacket) invoke("loadNotificationTemplate(Lcom.solbevex.sc.capsule.NotificationTemplateCapsule;)Lcom.solbevex.sc.packet.NotificationTemplateSavePacket;", new Object[] {notificationtemplatecapsule});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * ApprovalCapsule in, ApprovalSavePacket out; saveApproval later takes that packet type.
     */
    public ApprovalSavePacket loadApproval(ApprovalCapsule approvalcapsule)
        throws RemoteException, AppException {
        try {
            return (ApprovalSavePacket) invoke("loadApproval(Lcom.solbevex.wf.capsule.ApprovalCapsule;)Lcom.solbevex.wf.packet.ApprovalSavePacket;", new Object[] {approvalcapsule});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * String in, DynamicPacket out.
     */
    public DynamicPacket lockPartialUsers(String userNames)
        throws RemoteException, AppException {
        try {
            return (DynamicPacket) invoke("lockPartialUsers(Ljava.lang.String;)Lcom.solbevex.core.packet.DynamicPacket;", new Object[] {userNames});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Same types as retrievePFMSkillAvailability under another name.
     */
    public PFMSkillAnalysisPacket retrievePFMSkillRequirement(HashMapParameterPacket hashmapparameterpacket)
        throws RemoteException, AppException {
        try {
            return (PFMSkillAnalysisPacket) invoke("retrievePFMSkillRequirement(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.pfm.packet.PFMSkillAnalysisPacket;", new Object[] {hashmapparameterpacket});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Boxes the type id and returns the String reply.
     */
    public String getPFMEntityTypeName(int entityTypeId)
        throws RemoteException, AppException {
        try {
            return (String) invoke("getPFMEntityTypeName(I)Ljava.lang.String;", new Object[] {new Integer(entityTypeId)});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Integer in, EnvAppCodeCapsule out.
     */
    public EnvAppCodeCapsule getAppCode(Integer appCodeId)
        throws RemoteException, AppException {
        try {
            return (EnvAppCodeCapsule) invoke("getAppCode(Ljava.lang.Integer;)Lcom.solbevex.env.capsule.EnvAppCodeCapsule;", new Object[] {appCodeId});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * String in, EnvironmentCapsule out.
     */
    public EnvironmentCapsule getEnvironmentCapsuleByName(String environmentName)
        throws RemoteException, AppException {
        try {
            return (EnvironmentCapsule) invoke("getEnvironmentCapsuleByName(Ljava.lang.String;)Lcom.solbevex.env.capsule.EnvironmentCapsule;", new Object[] {environmentName});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * Integer in, raw List out.
     */
    public List getRunGroups(Integer id)
        throws AppException, RemoteException {
        try {
            return (List) invoke("getRunGroups(Ljava.lang.Integer;)Ljava.util.List;", new Object[] {id});
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * One-Integer overload of getExecutionHistLogForPackage; its descriptor has no &0;.
     */
    public String getExecutionHistLogForPackage(Integer packageId)
        throws AppException, RemoteException {
        try {
            return (String) invoke("getExecutionHistLogForPackage(Ljava.lang.Integer;)Ljava.lang.String;", new Object[] {packageId});
        } catch (AppException apperror) {
            throw apperror;
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * The String array goes as one element; the reply is a raw List.
     */
    public List hasExternalProjectTask(String[] values)
        throws RemoteException, AppException {
        try {
            return (List) invoke("hasExternalProjectTask([Ljava.lang.String;)Ljava.util.List;", new Object[] {values});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    /**
     * UserDataPacket in, UserDataCapsule out.
     */
    public UserDataCapsule copyUserData(UserDataPacket userdatapacket)
        throws RemoteException, AppException {
        try {
            return (UserDataCapsule) invoke("copyUserData(Lcom.solbevex.sc.packet.UserDataPacket;)Lcom.solbevex.sc.capsule.UserDataCapsule;", new Object[] {userdatapacket});
        } catch (RemoteException remoteerror) {
            throw remoteerror;
        } catch (AppException apperror) {
            throw apperror;
        } catch (Throwable remotethrowable) {
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

	/**
	 * No arguments; a zero-length array goes to invoke and the reply is cast to Lookup.
	 */
	public Lookup getDefaultWorkFlowLookup() throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("getDefaultWorkFlowLookup()Lcom.solbevex.sc.bean.Lookup;",new java.lang.Object[0]);
			return (com.solbevex.sc.bean.Lookup)object_return;
		}catch (RemoteException remoteexception) {
			throw remoteexception;
		}catch (AppException appexception) {
			throw appexception;
		} catch (Throwable throwable) {
			   // Runtime throwables rethrow unchanged and anything else is wrapped.
			   if (throwable instanceof java.lang.RuntimeException)
					 throw (java.lang.RuntimeException)throwable;
			   else
					 throw new UnexpectedException(throwable.getMessage(), throwable);
		}
    }

	/**
	 * The only graph call here that takes a String after the parameter packet; both are written in
	 * full in the descriptor.
	 */
	public GraphDataPacket retrieveBudgetByCategoryGraphInfo(HashMapParameterPacket packet, String string) throws RemoteException, AppException {
		try {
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

	/**
	 * No arguments; raw List out.
	 */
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

	/**
	 * Void call with one Integer; no value is returned to the caller.
	 */
	public void deleteScenarioComparison(Integer integer) throws AppException, RemoteException {
		try {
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

	/**
	 * The NotificationIntervalCapsule array goes as one element; void.
	 */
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

	/**
	 * Two-argument overload of getDirectoryList: boxes the int first and returns a TablePacket,
	 * unlike the five-argument form, which returns FileDirChooserValuesBean.
	 */
	public TablePacket getDirectoryList(int i, String string) throws AppException, RemoteException {
		try {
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

	/**
	 * Integer and String in, ExecutionSavePacket out, the same type loadExecution returns.
	 */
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

	/**
	 * No arguments; unboxes the Boolean reply, so null fails with NullPointerException.
	 */
	public boolean isSystemCostCapEnabled() throws AppException, RemoteException {
		try {
			java.lang.Object object_return = invoke("isSystemCostCapEnabled()Z",new java.lang.Object[0]);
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

	/**
	 * Integer in, raw List out.
	 */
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

	/**
	 * String plus a boolean boxed as java.lang.Boolean for Z; ObjectTypeCapsule out.
	 */
	public ObjectTypeCapsule loadObjectTypeCapsuleByName(String string, boolean z) throws RemoteException, AppException {
		try {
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

	/**
	 * No arguments; raw List out.
	 */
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

	/**
	 * Single parameter packet, GraphDataPacket out.
	 */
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

	/**
	 * UserInfoPacket and String in, raw List out.
	 */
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
	 * Sends the query string together with a QueryResultConstructor object as ordinary arguments;
	 * the reply is a raw List.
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

	/**
	 * String and ValidationContextPacket in, CodeString[] out.
	 */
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
	 * Declares only RemoteException, so any other checked throwable from invoke is wrapped; the
	 * reply is cast to RemoteServerConnection.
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

	/**
	 * Void call with one Integer.
	 */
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

	/**
	 * Void call forwarding a DistPkgActionPacket.
	 */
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

	/**
	 * Capsule in, int out via intValue; a null reply fails with NullPointerException.
	 */
	public int saveSavedSearch(SavedSearchCapsule savedsearchcapsule) throws RemoteException, AppException {
		try {
			java.lang.Object object_return = invoke("saveSavedSearch(Lcom.solbevex.core.capsule.SavedSearchCapsule;)I",new java.lang.Object[] {savedsearchcapsule});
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

	/**
	 * No arguments; casts the reply to PFMConfigCapsule, the type updatePFMConfiguration sends.
	 */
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

	/**
	 * No arguments; raw List out.
	 */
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

	/**
	 * Boxes the flag as java.lang.Boolean for the Z descriptor; raw List out.
	 */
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

	/**
	 * Two raw Lists, the second written as &0;; void.
	 */
	public void saveScoringKeys(List arraylist, List arraylist1) throws RemoteException, AppException {
		try {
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

	/**
	 * Integer in, ReferenceListPacket out.
	 */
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

	/**
	 * Integer plus a boxed boolean, ScenarioComparisonPacket out.
	 */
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

	/**
	 * Void call with a boxed int.
	 */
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

	/**
	 * Boxes the int and unboxes the Boolean reply.
	 */
	public boolean isBudgetInUse(int i) throws RemoteException, AppException {
		try {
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

	/**
	 * Integer in, ReferenceListPacket out.
	 */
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
	 * LockException gets its own handler, first in the chain, and is rethrown unchanged like the
	 * other two declared types; the reply stays an Integer, so null is possible.
	 */
	public Integer lockAllUsers(String string) throws LockException, RemoteException, AppException {
		try {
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

	/**
	 * Parameter packet in, BasePacket out.
	 */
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

	/**
	 * Four arguments: two Strings, a SearchFieldPacket and a third String; both repeated Strings
	 * are written as &0;, including the one after the packet.
	 */
	public SearchClausePacket buildSearchClause(String string, String string1, SearchFieldPacket searchfieldpacket, String string2) throws AppException, RemoteException {
		try {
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

	/**
	 * Same argument and result types as includeLines and addLines.
	 */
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

	/**
	 * Boxes the int, FullNotificationsPacket out.
	 */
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

    /**
     * Calls invoke through an explicit this, which behaves the same as an unqualified call; the
     * reply is cast to CodeString[].
     */
    public CodeString[] getYearlyPeriodicBreakdownTimeRangeDefaults()
            throws RemoteException, AppException {
        try {
            Object retobj = this
                    .invoke(
                            "getYearlyPeriodicBreakdownTimeRangeDefaults()[Lcom.solbevex.core.util.CodeString;",
                            new Object[] {});
            return (CodeString[]) retobj;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            // Runtime throwables leave unchanged; the following statement only runs for the rest.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            // Reached for Errors and undeclared checked throwables.
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * All four parameters are objects, the Boolean included, so each travels as given and null is
     * allowed in any slot; the second Integer is written as &0;.
     */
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

    /**
     * ExecutionCapsule in, ExecutionSavePacket out.
     */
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

    /**
     * Integer and ValidationContextPacket in, CodeString[] out; loadValidationFromCompName takes a
     * String in place of the Integer.
     */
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

    /**
     * Capsule in, int out via intValue.
     */
    public int saveSearchCategoryCapsule(SearchCategoryCapsule category)
            throws RemoteException, AppException {
        try {
            Object retobj = this
                    .invoke(
                            "saveSearchCategoryCapsule(Lcom.solbevex.core.capsule.SearchCategoryCapsule;)I",
                            new Object[] { category });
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

    /**
     * String in, Integer out, null possible.
     */
    public Integer getObjectTypeID(String functionName)
            throws RemoteException, AppException {
        try {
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

    /**
     * Integer in, ReferenceListPacket out.
     */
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

    /**
     * Void call forwarding the provider object.
     */
    public void fireRHTFieldSecurityPreparseEvent(
            FieldSecurityPreparseServerEventProvider param)
            throws RemoteException, AppException {
        try {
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

    /**
     * The int search type is boxed first and the SearchPacket follows; the reply is cast to
     * QueryResult.
     */
    public QueryResult search(int searchType, SearchPacket localSearchPacket)
            throws AppException, RemoteException {
        try {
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

    /**
     * No arguments; CodeString[] out.
     */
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

    /**
     * LogonPacket in, CLRefTypesPacket out.
     */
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

    /**
     * ObjectTypeCapsule in, ObjectTypeSavePacket out; saveObjectType takes that packet back.
     */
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

    /**
     * Parameter packet in, BasePacket out.
     */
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

    /**
     * Two booleans after the packet, each boxed as java.lang.Boolean, giving ZZ in the descriptor;
     * logOnUser comes before skipUserDistributionList.
     */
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

    /**
     * Three-Integer overload of getExecutionLogForPackageLine; the two-Integer form later has one
     * &0; fewer.
     */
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

    /**
     * String in, String out via &0;.
     */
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

    /**
     * Integer in, raw List out.
     */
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

    /**
     * Integer then a BaseCapsule array as one element; void.
     */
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

    /**
     * Integer in, String out.
     */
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

    /**
     * Integer in, ValidationTCPacket out.
     */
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

    /**
     * Integer in, String out.
     */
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

    /**
     * Parameter packet in, RscByCategoryDrillDownPacket out; the only drill-down call here whose
     * result type is not BasePacket.
     */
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

    /**
     * No arguments; Integer out, null possible.
     */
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

    /**
     * Integer in, EnvRefreshSavePacket out; loadNewEnvRefresh takes no arguments and returns the
     * same type.
     */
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

    /**
     * Raw List then LogonPacket, returning a raw List written as &0;; the int-based
     * loadRefRelationships overload later returns CLRefRelationshipsPacket.
     */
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

    /**
     * Parameter packet in, GraphDataPacket out.
     */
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

    /**
     * PseudoCapsule plus a boxed int, String out.
     */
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

    /**
     * Void call sending a String, a Program bean and a boxed boolean in that order.
     */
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

    /**
     * String in, String out via &0;.
     */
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

    /**
     * No arguments; raw List out.
     */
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

    /**
     * Boxed int then Integer; raw List out.
     */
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

    /**
     * Two-Integer overload of getExecutionLogForPackage.
     */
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
    /**
     * Fully qualified throws and cast types here name the same classes as the imports; the
     * no-argument call returns a Hashtable.
     */
    public java.util.Hashtable preloadContextComponentIds() throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (java.util.Hashtable)invoke("preloadContextComponentIds()Ljava.util.Hashtable;", new Object[]{});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            // Unchecked throwables are rethrown on this line; only the rest reach the wrap below.
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Adds AuthenticationException between the usual two, like startMigratorImport; the reply is
     * cast to RemoteExtractTransaction.
     */
    public com.solbevex.mig.server.RemoteExtractTransaction startMigratorExtract() throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AuthenticationException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.mig.server.RemoteExtractTransaction)invoke("startMigratorExtract()Lcom.solbevex.mig.server.RemoteExtractTransaction;", new Object[]{});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AuthenticationException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Capsule in, EntityReturnPacket out.
     */
    public com.solbevex.core.packet.EntityReturnPacket saveNotificationInterval(com.solbevex.sc.capsule.NotificationIntervalCapsule capsule) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.packet.EntityReturnPacket)invoke("saveNotificationInterval(Lcom.solbevex.sc.capsule.NotificationIntervalCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;", new Object[]{capsule});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Boxes both ints; returns an Integer rather than an int, so null passes through.
     */
    public java.lang.Integer getPlanPeriodOffset(int startPeriodId,int periodId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (java.lang.Integer)invoke("getPlanPeriodOffset(II)Ljava.lang.Integer;", new Object[]{new java.lang.Integer(startPeriodId),new java.lang.Integer(periodId)});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * AutoCompPacket in, AutoCompReturnPacket out.
     */
    public com.solbevex.core.packet.AutoCompReturnPacket loadAutoComp(com.solbevex.core.packet.AutoCompPacket packet) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (com.solbevex.core.packet.AutoCompReturnPacket)invoke("loadAutoComp(Lcom.solbevex.core.packet.AutoCompPacket;)Lcom.solbevex.core.packet.AutoCompReturnPacket;", new Object[]{packet});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * EnvRefreshCapsule in, EnvRefreshSavePacket out, the same result type as includeLines,
     * addLines and excludeLines.
     */
    public com.solbevex.env.packet.EnvRefreshSavePacket updateLines(com.solbevex.env.capsule.EnvRefreshCapsule capsule) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (com.solbevex.env.packet.EnvRefreshSavePacket)invoke("updateLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;", new Object[]{capsule});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Integer in, NotificationTypePacket out.
     */
    public com.solbevex.core.packet.NotificationTypePacket getPacketForNotificationType(java.lang.Integer notificationTypeId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.packet.NotificationTypePacket)invoke("getPacketForNotificationType(Ljava.lang.Integer;)Lcom.solbevex.core.packet.NotificationTypePacket;", new Object[]{notificationTypeId});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Two Integers, the second as &0;; unlike getPartialPacketForNotificationID there is no
     * boolean flag.
     */
    public com.solbevex.core.packet.NotificationQueryPacket getFullPacketForNotificationID(java.lang.Integer notificationId,java.lang.Integer contextId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.packet.NotificationQueryPacket)invoke("getFullPacketForNotificationID(Ljava.lang.Integer;&0;)Lcom.solbevex.core.packet.NotificationQueryPacket;", new Object[]{notificationId,contextId});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Integer in, raw List out; saveScenCompAccess sends a List the other way.
     */
    public java.util.List loadScenCompAccess(java.lang.Integer scenarioComparisonId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (java.util.List)invoke("loadScenCompAccess(Ljava.lang.Integer;)Ljava.util.List;", new Object[]{scenarioComparisonId});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * String and List in, List out: the return token &1; repeats the List descriptor at position
     * 1.
     */
    public java.util.List getAllAppCodes(String name,java.util.List values) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (java.util.List)invoke("getAllAppCodes(Ljava.lang.String;Ljava.util.List;)&1;", new Object[]{name,values});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * No arguments; Hashtable out.
     */
    public java.util.Hashtable getFieldFilterComponents() throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (java.util.Hashtable)invoke("getFieldFilterComponents()Ljava.util.Hashtable;", new Object[]{});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Five-argument getFileList: the int is boxed first, then four Strings, the last three written
     * as &1; after the first Ljava.lang.String;; the two-argument getFileList at the end returns a
     * TablePacket instead.
     */
    public com.solbevex.core.web.bean.FileDirChooserValuesBean getFileList(int type,String directory,String pattern,String environmentName,String serverName) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (com.solbevex.core.web.bean.FileDirChooserValuesBean)invoke("getFileList(ILjava.lang.String;&1;&1;&1;)Lcom.solbevex.core.web.bean.FileDirChooserValuesBean;", new Object[]{new java.lang.Integer(type),directory,pattern,environmentName,serverName});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * String, ArrayList and a boxed boolean; the ArrayList descriptor is written in full since it
     * is the declared type.
     */
    public java.util.List listScenarioComparison(String filter,java.util.ArrayList scenarioIds,boolean flag) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (java.util.List)invoke("listScenarioComparison(Ljava.lang.String;Ljava.util.ArrayList;Z)Ljava.util.List;", new Object[]{filter,scenarioIds,new java.lang.Boolean(flag)});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * No arguments; EnvRefreshSavePacket out.
     */
    public com.solbevex.env.packet.EnvRefreshSavePacket loadNewEnvRefresh() throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (com.solbevex.env.packet.EnvRefreshSavePacket)invoke("loadNewEnvRefresh()Lcom.solbevex.env.packet.EnvRefreshSavePacket;", new Object[]{});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Integer in, CmdValidationReturnPacket out.
     */
    public com.solbevex.core.packet.CmdValidationReturnPacket getCmdValidationReturnPacket(java.lang.Integer validationId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.packet.CmdValidationReturnPacket)invoke("getCmdValidationReturnPacket(Ljava.lang.Integer;)Lcom.solbevex.core.packet.CmdValidationReturnPacket;", new Object[]{validationId});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Integer and String in; the Z reply is unboxed inline.
     */
    public boolean isStepReachedAndReset(java.lang.Integer requestId,String stepName) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return ((Boolean)invoke("isStepReachedAndReset(Ljava.lang.Integer;Ljava.lang.String;)Z", new Object[]{requestId,stepName})).booleanValue();
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Boxes both ints; raw List out.
     */
    public java.util.List loadEntitySecurity(int entityId,int primaryKey) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (java.util.List)invoke("loadEntitySecurity(II)Ljava.util.List;", new Object[]{new java.lang.Integer(entityId),new java.lang.Integer(primaryKey)});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Void call with one ApprovalCapsule.
     */
    public void deleteApproval(com.solbevex.wf.capsule.ApprovalCapsule capsule) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            invoke("deleteApproval(Lcom.solbevex.wf.capsule.ApprovalCapsule;)V", new Object[]{capsule});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * String in, raw List out.
     */
    public java.util.List getEntityHeaders(String entityName) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (java.util.List)invoke("getEntityHeaders(Ljava.lang.String;)Ljava.util.List;", new Object[]{entityName});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Worked descriptor: Z for the boxed flag at position 0, Ljava.lang.String; at 1,
     * Ljava.lang.Integer; at 2, then &2; for secondId and &1; for the String result. The array
     * carries the same order, flag first.
     */
    public String getValidationLogURL(boolean flag,String name,java.lang.Integer firstId,java.lang.Integer secondId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (String)invoke("getValidationLogURL(ZLjava.lang.String;Ljava.lang.Integer;&2;)&1;", new Object[]{new java.lang.Boolean(flag),name,firstId,secondId});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Four Integers, three written as &0;; the reply is cast to java.math.BigDecimal.
     */
    public java.math.BigDecimal getScenarioNPVForRequest(java.lang.Integer requestId,java.lang.Integer scenarioId,java.lang.Integer startPeriodId,java.lang.Integer endPeriodId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (java.math.BigDecimal)invoke("getScenarioNPVForRequest(Ljava.lang.Integer;&0;&0;&0;)Ljava.math.BigDecimal;", new Object[]{requestId,scenarioId,startPeriodId,endPeriodId});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * LockableCapsule array as one element; void.
     */
    public void deleteEnvRefreshes(com.solbevex.core.capsule.LockableCapsule[] capsules) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            invoke("deleteEnvRefreshes([Lcom.solbevex.core.capsule.LockableCapsule;)V", new Object[]{capsules});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Void call with one ExecutionCapsule.
     */
    public void deleteExecution(com.solbevex.wf.capsule.ExecutionCapsule capsule) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            invoke("deleteExecution(Lcom.solbevex.wf.capsule.ExecutionCapsule;)V", new Object[]{capsule});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Parameter packet in, BasePacket out.
     */
    public com.solbevex.core.packet.BasePacket retrieveTotalResourceDrillDownInfo(com.solbevex.core.packet.HashMapParameterPacket packet) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.packet.BasePacket)invoke("retrieveTotalResourceDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;", new Object[]{packet});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * No arguments and void: the empty initializer and the V descriptor are all it sends.
     */
    public void updateScoringKeyInfo() throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            invoke("updateScoringKeyInfo()V", new Object[]{});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * String and Integer in, FullNotificationsPacket out; getNotificationsForConditionValue takes
     * the same pair and returns a List.
     */
    public com.solbevex.core.packet.FullNotificationsPacket getFullNotificationsForConditionValue(String conditionValue,java.lang.Integer entityId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.packet.FullNotificationsPacket)invoke("getFullNotificationsForConditionValue(Ljava.lang.String;Ljava.lang.Integer;)Lcom.solbevex.core.packet.FullNotificationsPacket;", new Object[]{conditionValue,entityId});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Returns the reply directly with no cast because the declared type is Object; the two
     * Strings, the second as &0;, and the constructor object go out in order.
     */
    public Object runSingularPSQuery(String query,String key,com.solbevex.core.util.QueryResultConstructor constructor) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return invoke("runSingularPSQuery(Ljava.lang.String;&0;Lcom.solbevex.core.util.QueryResultConstructor;)Ljava.lang.Object;", new Object[]{query,key,constructor});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * EnvRefreshSavePacket in, EnvRefreshReturnPacket out.
     */
    public com.solbevex.env.packet.EnvRefreshReturnPacket saveEnvRefresh(com.solbevex.env.packet.EnvRefreshSavePacket packet) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (com.solbevex.env.packet.EnvRefreshReturnPacket)invoke("saveEnvRefresh(Lcom.solbevex.env.packet.EnvRefreshSavePacket;)Lcom.solbevex.env.packet.EnvRefreshReturnPacket;", new Object[]{packet});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Boxes the int; raw List out.
     */
    public java.util.List getTokensFromEntityID(int entityId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (java.util.List)invoke("getTokensFromEntityID(I)Ljava.util.List;", new Object[]{new java.lang.Integer(entityId)});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Boxes the int; raw List out; getFullTaskNotifications takes the same int but returns a
     * FullNotificationsPacket.
     */
    public java.util.List getTaskNotifications(int taskId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            return (java.util.List)invoke("getTaskNotifications(I)Ljava.util.List;", new Object[]{new java.lang.Integer(taskId)});
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Integer then two Strings, the second as &1;; the reply is cast to QueryResult. The start and
     * end values travel as strings, with no parsing here.
     */
    public com.solbevex.core.arch.QueryResult loadScenarioTimeline(java.lang.Integer scenarioId,String startDate,String endDate) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.arch.QueryResult)invoke("loadScenarioTimeline(Ljava.lang.Integer;Ljava.lang.String;&1;)Lcom.solbevex.core.arch.QueryResult;", new Object[]{scenarioId,startDate,endDate});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
    /**
     * Packet plus a boxed int; void.
     */
    public void executeEnvCheckCommands(com.solbevex.env.packet.EnvCheckPacket packet,int commandType) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            invoke("executeEnvCheckCommands(Lcom.solbevex.env.packet.EnvCheckPacket;I)V", new Object[]{packet,new java.lang.Integer(commandType)});
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException)e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

	/**
	 * String in, CodeString out.
	 */
	public com.solbevex.core.util.CodeString preLoadValidationSqlCS(String validationName) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			// The one-element array is filled by index inside the try.
			Object[] args = new Object[1];
			args[0] = validationName;
			return (com.solbevex.core.util.CodeString) invoke("preLoadValidationSqlCS(Ljava.lang.String;)Lcom.solbevex.core.util.CodeString;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			// Runtime throwables are rethrown; the else branch wraps the rest.
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * ApprovalSavePacket in, ApprovalReturnPacket out.
	 */
	public com.solbevex.wf.packet.ApprovalReturnPacket saveApproval(com.solbevex.wf.packet.ApprovalSavePacket approval) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = approval;
			return (com.solbevex.wf.packet.ApprovalReturnPacket) invoke("saveApproval(Lcom.solbevex.wf.packet.ApprovalSavePacket;)Lcom.solbevex.wf.packet.ApprovalReturnPacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Integer in, Z reply unboxed.
	 */
	public boolean areEnvironmentsEnabled(Integer entityId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = entityId;
			return ((Boolean) invoke("areEnvironmentsEnabled(Ljava.lang.Integer;)Z", args)).booleanValue();
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Parameter packet in, GraphDataPacket out.
	 */
	public com.solbevex.core.packet.GraphDataPacket retrieveCostBenefitGraphInfo(com.solbevex.core.packet.HashMapParameterPacket parameters) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = parameters;
			return (com.solbevex.core.packet.GraphDataPacket) invoke("retrieveCostBenefitGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Zero-length array; casts the reply to RequestHeaderInfoPacket.
	 */
	public com.solbevex.crt.packet.RequestHeaderInfoPacket getRequestHeaderInfo() throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[0];
			return (com.solbevex.crt.packet.RequestHeaderInfoPacket) invoke("getRequestHeaderInfo()Lcom.solbevex.crt.packet.RequestHeaderInfoPacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * LockException is caught first and rethrown unchanged, ahead of AppException and
	 * RemoteException; the method returns nothing.
	 */
	public void deleteQuery(com.solbevex.core.capsule.QueryCapsule query) throws com.solbevex.core.db.LockException, com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = query;
			invoke("deleteQuery(Lcom.solbevex.core.capsule.QueryCapsule;)V", args);
			return;
		} catch (com.solbevex.core.db.LockException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Two Integers, the second as &0;; raw List out.
	 */
	public List loadSavedSearches(Integer firstId, Integer secondId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[2];
			args[0] = firstId;
			args[1] = secondId;
			return (List) invoke("loadSavedSearches(Ljava.lang.Integer;&0;)Ljava.util.List;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Three Integers, two written as &0;; the Z reply is unboxed.
	 */
	public boolean hasValidReference(Integer firstId, Integer secondId, Integer thirdId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[3];
			args[0] = firstId;
			args[1] = secondId;
			args[2] = thirdId;
			return ((Boolean) invoke("hasValidReference(Ljava.lang.Integer;&0;&0;)Z", args)).booleanValue();
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Declares only RemoteException, so any other checked throwable from invoke is wrapped; the
	 * connection object is sent as the single argument.
	 */
	public void init(com.solbevex.core.server.ServerConnectionImpl connection) throws com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = connection;
			invoke("init(Lcom.solbevex.core.server.ServerConnectionImpl;)V", args);
			return;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * String overload of getValidationSQL, returning the String written as &0;.
	 */
	public String getValidationSQL(String validationName) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = validationName;
			return (String) invoke("getValidationSQL(Ljava.lang.String;)&0;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Parameter packet in, GraphDataPacket out.
	 */
	public com.solbevex.core.packet.GraphDataPacket retrievePortfolioMapGraphInfo(com.solbevex.core.packet.HashMapParameterPacket parameters) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = parameters;
			return (com.solbevex.core.packet.GraphDataPacket) invoke("retrievePortfolioMapGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Void call with a raw List.
	 */
	public void saveSearchFilterCapsules(List filterCapsules) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = filterCapsules;
			invoke("saveSearchFilterCapsules(Ljava.util.List;)V", args);
			return;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Three-argument overload of getValidationListFromID: the int is boxed as Integer and the
	 * boolean as Boolean, giving IZ in the descriptor.
	 */
	public List getValidationListFromID(com.solbevex.ex.packet.UserInfoPacket userInfo, int validationId, boolean flag) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[3];
			args[0] = userInfo;
			args[1] = new Integer(validationId);
			args[2] = new Boolean(flag);
			return (List) invoke("getValidationListFromID(Lcom.solbevex.ex.packet.UserInfoPacket;IZ)Ljava.util.List;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * No arguments; LicenseUsagePacket out.
	 */
	public com.solbevex.sc.packet.LicenseUsagePacket loadLicenseUsage() throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[0];
			return (com.solbevex.sc.packet.LicenseUsagePacket) invoke("loadLicenseUsage()Lcom.solbevex.sc.packet.LicenseUsagePacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Boxed int in; the reply is cast to SimpleEntityNode[].
	 */
	public com.solbevex.core.server.SimpleEntityNode[] getSimpleEntityNodesFromGroupID(int groupId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = new Integer(groupId);
			return (com.solbevex.core.server.SimpleEntityNode[]) invoke("getSimpleEntityNodesFromGroupID(I)[Lcom.solbevex.core.server.SimpleEntityNode;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Two Integers in, raw List out; loadReferencesById takes a List instead.
	 */
	public List loadReferences(Integer firstId, Integer secondId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = firstId;
			args[1] = secondId;
			return (List) invoke("loadReferences(Ljava.lang.Integer;&0;)Ljava.util.List;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * String in, int out via intValue.
	 */
	public int isRequestSubTypeInUse(String subType) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = subType;
			return ((Integer) invoke("isRequestSubTypeInUse(Ljava.lang.String;)I", args)).intValue();
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Integer and String in, ApprovalSavePacket out, the same argument pair as copyExecution.
	 */
	public com.solbevex.wf.packet.ApprovalSavePacket copyApproval(Integer approvalId, String name) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[2];
			args[0] = approvalId;
			args[1] = name;
			return (com.solbevex.wf.packet.ApprovalSavePacket) invoke("copyApproval(Ljava.lang.Integer;Ljava.lang.String;)Lcom.solbevex.wf.packet.ApprovalSavePacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * UserInfoPacket and String in, Validation out; getValidationFromName has the same types.
	 */
	public com.solbevex.sc.bean.Validation getValidationFromComponentName(com.solbevex.ex.packet.UserInfoPacket userInfo, String componentName) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = userInfo;
			args[1] = componentName;
			return (com.solbevex.sc.bean.Validation) invoke("getValidationFromComponentName(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Lcom.solbevex.sc.bean.Validation;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * String plus a java.util.Properties object; the reply is cast only to Serializable, so
	 * callers narrow it themselves.
	 */
	public Serializable runExtension(String extensionName, Properties properties) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = extensionName;
			args[1] = properties;
			return (Serializable) invoke("runExtension(Ljava.lang.String;Ljava.util.Properties;)Ljava.io.Serializable;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Two strings, the second as &0;; the Z reply is unboxed.
	 */
	public boolean doesFileExistOnServer(String path, String fileName) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = path;
			args[1] = fileName;
			return ((Boolean) invoke("doesFileExistOnServer(Ljava.lang.String;&0;)Z", args)).booleanValue();
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * String, boxed boolean, then three Integers: the first written in full at position 2 and the
	 * others as &2;.
	 */
	public com.solbevex.wf.packet.WFStatusPanelQueryPacket getAllCellInfo(String key, boolean flag, Integer firstId, Integer secondId, Integer thirdId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[5];
			args[0] = key;
			args[1] = new Boolean(flag);
			args[2] = firstId;
			args[3] = secondId;
			args[4] = thirdId;
			return (com.solbevex.wf.packet.WFStatusPanelQueryPacket) invoke("getAllCellInfo(Ljava.lang.String;ZLjava.lang.Integer;&2;&2;)Lcom.solbevex.wf.packet.WFStatusPanelQueryPacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Boxes two ints; the Z reply is unboxed.
	 */
	public boolean isValidScenario(int firstId, int secondId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = new Integer(firstId);
			args[1] = new Integer(secondId);
			return ((Boolean) invoke("isValidScenario(II)Z", args)).booleanValue();
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * The Integer array travels as one element, described as [Ljava.lang.Integer;.
	 */
	public void closeDistribution(Integer[] distributionIds) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = distributionIds;
			invoke("closeDistribution([Ljava.lang.Integer;)V", args);
			return;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Integer in, String out.
	 */
	public String getRelationshipDescriptionByID(Integer relationshipId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = relationshipId;
			return (String) invoke("getRelationshipDescriptionByID(Ljava.lang.Integer;)Ljava.lang.String;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Void call with one VerifyExecutionPseudoCapsule.
	 */
	public void verifyExecution(com.solbevex.wf.capsule.VerifyExecutionPseudoCapsule capsule) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = capsule;
			invoke("verifyExecution(Lcom.solbevex.wf.capsule.VerifyExecutionPseudoCapsule;)V", args);
			return;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Five-argument getDirectoryList: a boxed int and four Strings, three as &1;, returning
	 * FileDirChooserValuesBean like the five-argument getFileList.
	 */
	public com.solbevex.core.web.bean.FileDirChooserValuesBean getDirectoryList(int id, String firstValue, String secondValue, String thirdValue, String fourthValue) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[5];
			args[0] = new Integer(id);
			args[1] = firstValue;
			args[2] = secondValue;
			args[3] = thirdValue;
			args[4] = fourthValue;
			return (com.solbevex.core.web.bean.FileDirChooserValuesBean) invoke("getDirectoryList(ILjava.lang.String;&1;&1;&1;)Lcom.solbevex.core.web.bean.FileDirChooserValuesBean;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * String and PFMConfigCapsule; void.
	 */
	public void updatePFMConfiguration(String name, com.solbevex.pfm.capsule.PFMConfigCapsule config) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[2];
			args[0] = name;
			args[1] = config;
			invoke("updatePFMConfiguration(Ljava.lang.String;Lcom.solbevex.pfm.capsule.PFMConfigCapsule;)V", args);
			return;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * LockableCapsule array as one element, the same parameter type as deleteEnvRefreshes.
	 */
	public void deletePackage(com.solbevex.core.capsule.LockableCapsule[] packages) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = packages;
			invoke("deletePackage([Lcom.solbevex.core.capsule.LockableCapsule;)V", args);
			return;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * String and Integer in, raw List out.
	 */
	public List getNotificationsForConditionValue(String conditionValue, Integer id) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = conditionValue;
			args[1] = id;
			return (List) invoke("getNotificationsForConditionValue(Ljava.lang.String;Ljava.lang.Integer;)Ljava.util.List;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * String, String as &0;, an Integer written in full, then another String as &0;: the repeat
	 * points back to the String at position 0 even after the Integer intervenes.
	 */
	public void saveUserLicenses(String firstValue, String secondValue, Integer id, String thirdValue) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[4];
			args[0] = firstValue;
			args[1] = secondValue;
			args[2] = id;
			args[3] = thirdValue;
			invoke("saveUserLicenses(Ljava.lang.String;&0;Ljava.lang.Integer;&0;)V", args);
			return;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Integer, LockableCapsule and String, each written in full; void.
	 */
	public void overridePendingReferences(Integer id, com.solbevex.core.capsule.LockableCapsule capsule, String value) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[3];
			args[0] = id;
			args[1] = capsule;
			args[2] = value;
			invoke("overridePendingReferences(Ljava.lang.Integer;Lcom.solbevex.core.capsule.LockableCapsule;Ljava.lang.String;)V", args);
			return;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

    /**
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#loadRefRelationships(int,
     *      com.solbevex.core.packet.LogonPacket, int)
     */
    public CLRefRelationshipsPacket loadRefRelationships(int client_id, LogonPacket logon, int refId)
            throws AppException, RemoteException {
        // This overload boxes two ints around the LogonPacket, so the descriptor reads I,
        // LogonPacket, I, and the result is a CLRefRelationshipsPacket instead of the List the
        // other form returns.
        try {
            Object[] args = new Object[3];
            args[0] = new Integer(client_id);
            args[1] = logon;
            args[2] = new Integer(refId);
            return (CLRefRelationshipsPacket) invoke(
                    "loadRefRelationships(ILcom.solbevex.core.packet.LogonPacket;I)Lcom.solbevex.core.packet.CLRefRelationshipsPacket;", args);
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
     * @see com.solbevex.tmg.server.RemoteTMGPlugin#getFileList(int,
     *      java.lang.String)
     */
    public TablePacket getFileList(int client_id, String path) throws AppException, RemoteException {
        // Two-argument getFileList: boxed int then String, TablePacket out.
        try {
            Object[] args = new Object[2];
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

	/**
	 * Integer in, Z reply unboxed; a null reply fails with NullPointerException.
	 */
	public boolean doesProposalHasActuals(Integer proposalSeq)
			throws RemoteException, AppException 
	{
		try {
            Object[] args = new Object[1];
            args[0] = proposalSeq;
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
	
	/**
	 * No arguments; Hashtable out.
	 */
	public Hashtable preloadValidationProfiles()
    throws AppException, RemoteException
	    {
	        try
	        {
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
       // Void call forwarding the provider object.
       try {
            Object[] args = new Object[1];
            args[0] = provider;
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
        // No arguments; a single CodeString comes back.
        try {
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
        // No arguments; the reply is cast to ElGamalPrivateKey and handed to the caller as it is.
        try {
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
        // String in, raw List out.
        try {
            Object[] args = new Object[1];
            args[0] = distributionKey;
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
        // Integer in, Z reply unboxed.
        try {
            Object[] args = new Object[1];
            args[0] = contextId;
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
        // Integer in, Integer out via &0;.
        try {
            Object[] args = new Object[1];
            args[0] = id;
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
        // Raw List in, int out via intValue.
        try {
            Object[] args = new Object[1];
            args[0] = files;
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
        // DPContextPacket in, DPParamFieldsPacket out.
        try {
            Object[] args = new Object[1];
            args[0] = context;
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
        // Template capsule in, the same type out via &0;.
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
        // Two-Integer overload of getExecutionLogForPackageLine.
        try {
            Object[] args = new Object[2];
            args[0] = packageId;
            args[1] = lineId;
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
        // Two Integers, the second as &0;; DynamicPacket out, the type saveEntity takes and
        // returns.
        try {
            Object[] args = new Object[2];
            args[0] = entityTypeId;
            args[1] = entityId;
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
        // Comparison packet then content packet; void.
        try {
            Object[] args = new Object[2];
            args[0] = comparison;
            args[1] = content;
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
        // Integer in, CodeString[] out.
        try {
            Object[] args = new Object[1];
            args[0] = id;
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
        // Same II-to-List shape as getAbsoluteTimeRange under a different name.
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
        // Same parameter types and order as saveScenarioComparison; only the method name in the
        // string differs.
        try {
            Object[] args = new Object[2];
            args[0] = comparison;
            args[1] = content;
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
        // EnvironmentCapsule array as one element; void.
        try {
            Object[] args = new Object[1];
            args[0] = environments;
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
        // Raw List in and out via &0;, like closeEnvRefreshes.
        try {
            Object[] args = new Object[1];
            args[0] = refreshes;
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
        // Integer in, SavedSearchCapsule out.
        try {
            Object[] args = new Object[1];
            args[0] = searchId;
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
        // The key is typed Object, so the descriptor is Ljava.lang.Object; and any value goes
        // through; the boolean is boxed for Z.
        try {
            Object[] args = new Object[2];
            args[0] = packageKey;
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
        // String and a boxed boolean; raw List out.
        try {
            Object[] args = new Object[2];
            args[0] = envName;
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
        // String in, CodeString[] out.
        try {
            Object[] args = new Object[1];
            args[0] = lookupType;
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
        // Two boxed ints; PeriodGroupPairPacket out, the type loadPeriodGroupPairs also returns.
        try {
            Object[] args = new Object[2];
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

        // Two Strings, the second as &0;; the reply is cast to List[], an array of raw Lists.
        try {
            Object[] args = new Object[2];
            args[0] = workflow;
            args[1] = step;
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
        // Boxed boolean first, then the AccessKey; raw List out.
        try {
            Object[] args = new Object[2];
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
        // Boxed int, Z reply unboxed.
        try {
            Object[] args = new Object[1];
            args[0] = new Integer(comparisonId);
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
        // No arguments; raw List out.
        try {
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
        // One EngineEventPseudoCapsule; fireDistWorkflowEngineEvent sends the same capsule type
        // plus an Integer.
        try {
            Object[] args = new Object[1];
            args[0] = event;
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
        // Integer in, String out.
        try {
            Object[] args = new Object[1];
            args[0] = lineId;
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
        // Boxed int, Integer, then LogonPacket; the Z reply is unboxed after the cast.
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

	/**
	 * Capsule in, the same type out via &0;.
	 */
	public EnvironmentCapsule copyEnvironment(EnvironmentCapsule newEnvironmentCapsule) throws RemoteException, AppException {
		try {
			// The initializer builds the one-element array inside the try.
			Object[] _params = new Object[] {newEnvironmentCapsule};
			return (EnvironmentCapsule) invoke("copyEnvironment(Lcom.solbevex.env.capsule.EnvironmentCapsule;)&0;", _params);
		}
		catch (RemoteException _ex) {
			throw _ex;
		}
		catch (AppException _ex) {
			throw _ex;
		}
		catch (Throwable _ex) {
			// Runtime throwables rethrow here; the next statement wraps everything else.
			if (_ex instanceof RuntimeException) {
				throw (RuntimeException) _ex;
			}
			throw new UnexpectedException(_ex.getMessage(), _ex);
		}
	}

	/**
	 * String in, Integer out.
	 */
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

	/**
	 * Integer in, raw List out.
	 */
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

	/**
	 * No arguments; raw List out.
	 */
	public List getNotificationIntervalCapsules() throws RemoteException, AppException {
		try {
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

	/**
	 * Raw List and LogonPacket in; the return &0; repeats the List descriptor.
	 */
	public List loadRefRelationshipsForConversion(List refRelationshipIDs, LogonPacket logonPacket) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {refRelationshipIDs, logonPacket};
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

	/**
	 * Void, though it takes an array of capsules: the value invoke returns is dropped, so the
	 * outcome reaches the caller only as a normal return or an exception.
	 */
	public void isUserParticipant(LockableCapsule[] lockableCapsules) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {lockableCapsules};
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

	/**
	 * Sends the whereClause string unchanged; TablePacket out.
	 */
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

	/**
	 * Integer in, raw List out.
	 */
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

	/**
	 * UserInfoPacket and String in, Hashtable out.
	 */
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

	/**
	 * No arguments; ScoringKeyPacket out.
	 */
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

	/**
	 * No arguments; raw Map out.
	 */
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

	/**
	 * Comparison capsule then scenario capsule; void.
	 */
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

	/**
	 * String in, DatePacket out; the string is sent as given, with no parsing here.
	 */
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

	/**
	 * String in, CodeString[] out.
	 */
	public CodeString[] getParametersForSpecialCommand(String command) throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {command};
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

	/**
	 * Integer in, String out.
	 */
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

	/**
	 * Save packet and boxed boolean; ObjectTypeReturnPacket out.
	 */
	public ObjectTypeReturnPacket saveObjectType(ObjectTypeSavePacket objectTypeSavePacket, boolean autoAdd) throws RemoteException, AppException {
		try {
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

	/**
	 * No arguments; raw Map out.
	 */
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

	/**
	 * String, Integer and java.sql.Timestamp in that order; void.
	 */
	public void submitWorkflowSource(String xml, Integer taskId, Timestamp currentTimestamp) throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {xml, taskId, currentTimestamp};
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

	/**
	 * Raw List and boxed boolean; PKGCPReturnPacket out.
	 */
	public PKGCPReturnPacket loadPKGCopyPackageLines(List pkgCPCapsuleList, boolean addMissingVersions) throws AppException, RemoteException {
		try {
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
	 * Declares only RemoteException; no arguments, String out.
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

	/**
	 * Capsule in, ReturnPacket out.
	 */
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

	/**
	 * Integer in; returns a Timestamp rather than a boolean, and a null reply passes through.
	 */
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

	/**
	 * Declares a boolean result but casts to Boolean, so Java unboxes it on return; a null reply
	 * throws NullPointerException, which the handler below rethrows.
	 */
	public boolean isSubWorkflowInUse(int workflowId) throws AppException, RemoteException {
		try {
			Object[] _params = new Object[] {new Integer(workflowId)};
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

	/**
	 * DistPkgStatusQueryInfoPacket in, DistPkgStatusPanelQueryPacket out.
	 */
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

	/**
	 * Parameter packet in, GraphDataPacket out.
	 */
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

	/**
	 * String in, Float out; the Float is not unboxed, so null passes through.
	 */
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

	/**
	 * Integer in; the Boolean is unboxed implicitly on return, so null raises
	 * NullPointerException.
	 */
	public boolean doesProjectHasActuals(Integer projectRefId) throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {projectRefId};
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

	/**
	 * PKGSavePacket in, PKGReturnPacket out.
	 */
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

	/**
	 * No arguments; Lookup out.
	 */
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

	/**
	 * No arguments; String out.
	 */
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

	/**
	 * Integer in; implicit unboxing of the Boolean on return.
	 */
	public boolean isAcceleratorVersionCurrent(Integer userRefId) throws RemoteException, AppException {
		try {
			Object[] _params = new Object[] {userRefId};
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

	/**
	 * Integer in, UserRegionalSettingsCapsule out.
	 */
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

	/**
	 * Integer in, String out.
	 */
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
