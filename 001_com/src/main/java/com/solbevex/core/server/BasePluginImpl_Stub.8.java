package com.solbevex.core.server;
import com.solbevex.rmi.RemoteStub;

/**
 * Client-side proxy for RemoteBasePlugin. Every method packs its arguments into an Object array in
 * parameter order and passes it to invoke() with a signature string naming the remote method.
 * Every method then rethrows the declared exceptions unchanged. Any other non-runtime Throwable is
 * wrapped in UnexpectedException, so callers only have to handle the declared checked types.
 */
public class BasePluginImpl_Stub extends RemoteStub implements RemoteBasePlugin {


	/**
	 * The signature lists the parameter types in JVM descriptor style, but with dots in class
	 * names. "&n;" repeats the type at parameter position n, so "&0;" here means a second
	 * java.lang.Integer.
	 */
	public String getExecutionLogForPackage ( java.lang.Integer executionId, java.lang.Integer executionOrder )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			// The array length and slot order must match the signature string exactly, or the call
			// will not line up with the remote method.
			Object args[] = new Object[2];
		
			args[0] = executionId;

			args[1] = executionOrder;

			// The cast assumes the remote side returns a String or null. Any other type fails here
			// with a ClassCastException, which the RuntimeException branch below rethrows as is.
			return (java.lang.String) invoke("getExecutionLogForPackage(Ljava.lang.Integer;&0;)Ljava.lang.String;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			// Unchecked exceptions pass through unwrapped, so callers see the original type.
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				// This branch also catches Errors and undeclared checked exceptions. The original
				// is kept as the cause, and its message is reused, which may be null.
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public java.util.Hashtable preloadContextComponentIds ( )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			// A method with no parameters still sends an empty array rather than null.
			Object args[] = new Object[0];
		
			return (java.util.Hashtable) invoke("preloadContextComponentIds()Ljava.util.Hashtable;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * This method also declares AuthenticationException, which is caught and rethrown before the
	 * generic Throwable branch. Removing that catch would turn it into an UnexpectedException.
	 */
	public com.solbevex.mig.server.RemoteExtractTransaction startMigratorExtract ( )
				throws com.solbevex.rmi.RemoteException,AuthenticationException,AppException {

		
		try {

			Object args[] = new Object[0];
		
			return (com.solbevex.mig.server.RemoteExtractTransaction) invoke("startMigratorExtract()Lcom.solbevex.mig.server.RemoteExtractTransaction;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AuthenticationException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public com.solbevex.core.packet.EntityReturnPacket saveNotificationInterval ( com.solbevex.sc.capsule.NotificationIntervalCapsule capsule )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = capsule;

			return (com.solbevex.core.packet.EntityReturnPacket) invoke("saveNotificationInterval(Lcom.solbevex.sc.capsule.NotificationIntervalCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * "II" in the signature means two primitive ints. They are boxed into Integer below because
	 * the argument array only holds objects.
	 */
	public java.lang.Integer getPlanPeriodOffset ( int firstId , int secondId )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[2];
		
			// The boxing is only needed for the Object array. The receiving side is expected to
			// unbox it as declared by "I".
			args[0] = new Integer(firstId);

			args[1] = new Integer(secondId);

			return (java.lang.Integer) invoke("getPlanPeriodOffset(II)Ljava.lang.Integer;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public com.solbevex.core.packet.AutoCompReturnPacket loadAutoComp ( com.solbevex.core.packet.AutoCompPacket packet )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = packet;

			return (com.solbevex.core.packet.AutoCompReturnPacket) invoke("loadAutoComp(Lcom.solbevex.core.packet.AutoCompPacket;)Lcom.solbevex.core.packet.AutoCompReturnPacket;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public com.solbevex.env.packet.EnvRefreshSavePacket updateLines ( com.solbevex.env.capsule.EnvRefreshCapsule capsule )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = capsule;

			return (com.solbevex.env.packet.EnvRefreshSavePacket) invoke("updateLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;)Lcom.solbevex.env.packet.EnvRefreshSavePacket;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public com.solbevex.core.packet.NotificationTypePacket getPacketForNotificationType ( java.lang.Integer notificationTypeId )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = notificationTypeId;

			return (com.solbevex.core.packet.NotificationTypePacket) invoke("getPacketForNotificationType(Ljava.lang.Integer;)Lcom.solbevex.core.packet.NotificationTypePacket;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * "&0;" marks the second parameter as the same type as parameter 0, java.lang.Integer.
	 */
	public com.solbevex.core.packet.NotificationQueryPacket getFullPacketForNotificationID ( java.lang.Integer notificationId , java.lang.Integer secondId )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[2];
		
			args[0] = notificationId;

			args[1] = secondId;

			return (com.solbevex.core.packet.NotificationQueryPacket) invoke("getFullPacketForNotificationID(Ljava.lang.Integer;&0;)Lcom.solbevex.core.packet.NotificationQueryPacket;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public java.util.List loadScenCompAccess ( java.lang.Integer scenarioComparisonId )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = scenarioComparisonId;

			return (java.util.List) invoke("loadScenCompAccess(Ljava.lang.Integer;)Ljava.util.List;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * The return type "&1;" refers back to parameter 1, so the result is declared as
	 * java.util.List.
	 */
	public java.util.List getAllAppCodes ( java.lang.String text , java.util.List values )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[2];
		
			args[0] = text;

			args[1] = values;

			return (java.util.List) invoke("getAllAppCodes(Ljava.lang.String;Ljava.util.List;)&1;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public java.util.Hashtable getFieldFilterComponents ( )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[0];
		
			return (java.util.Hashtable) invoke("getFieldFilterComponents()Ljava.util.Hashtable;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * Back-references count every parameter position, primitives included. "I" is position 0 and
	 * the first String is position 1, so each "&1;" is another java.lang.String.
	 */
	public com.solbevex.core.web.bean.FileDirChooserValuesBean getFileList ( int type , java.lang.String first , java.lang.String second , java.lang.String third , java.lang.String fourth )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[5];
		
			args[0] = new Integer(type);

			args[1] = first;

			args[2] = second;

			args[3] = third;

			args[4] = fourth;

			return (com.solbevex.core.web.bean.FileDirChooserValuesBean) invoke("getFileList(ILjava.lang.String;&1;&1;&1;)Lcom.solbevex.core.web.bean.FileDirChooserValuesBean;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * "Z" marks a primitive boolean, which is boxed into a Boolean before it is sent.
	 */
	public java.util.List listScenarioComparison ( java.lang.String name , java.util.ArrayList items , boolean flag )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[3];
		
			args[0] = name;

			args[1] = items;

			args[2] = new Boolean(flag);

			return (java.util.List) invoke("listScenarioComparison(Ljava.lang.String;Ljava.util.ArrayList;Z)Ljava.util.List;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public com.solbevex.env.packet.EnvRefreshSavePacket loadNewEnvRefresh ( )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[0];
		
			return (com.solbevex.env.packet.EnvRefreshSavePacket) invoke("loadNewEnvRefresh()Lcom.solbevex.env.packet.EnvRefreshSavePacket;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public com.solbevex.core.packet.CmdValidationReturnPacket getCmdValidationReturnPacket ( java.lang.Integer validationId )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = validationId;

			return (com.solbevex.core.packet.CmdValidationReturnPacket) invoke("getCmdValidationReturnPacket(Ljava.lang.Integer;)Lcom.solbevex.core.packet.CmdValidationReturnPacket;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * The boolean result comes back boxed.
	 */
	public boolean isStepReachedAndReset ( java.lang.Integer id , java.lang.String stepName )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[2];
		
			args[0] = id;

			args[1] = stepName;

			// The result must be a non-null Boolean. A null or any other type fails here with a
			// runtime exception, which is rethrown unwrapped.
			return ((Boolean) invoke("isStepReachedAndReset(Ljava.lang.Integer;Ljava.lang.String;)Z", args)).booleanValue();

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public java.util.List loadEntitySecurity ( int entityId , int itemId )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[2];
		
			args[0] = new Integer(entityId);

			args[1] = new Integer(itemId);

			return (java.util.List) invoke("loadEntitySecurity(II)Ljava.util.List;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * "V" marks a void return. The invoke() result is ignored, and only the exceptions matter.
	 */
	public void deleteApproval ( com.solbevex.wf.capsule.ApprovalCapsule capsule )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = capsule;

			invoke("deleteApproval(Lcom.solbevex.wf.capsule.ApprovalCapsule;)V", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public java.util.List getEntityHeaders ( java.lang.String entityName )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = entityName;

			return (java.util.List) invoke("getEntityHeaders(Ljava.lang.String;)Ljava.util.List;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * Here position 0 is "Z" and position 1 is String, so "&2;" is java.lang.Integer and the
	 * return "&1;" is java.lang.String. For example, (Z, String, Integer, &2) gives four
	 * parameters whose types are boolean, String, Integer, Integer.
	 */
	public java.lang.String getValidationLogURL ( boolean flag , java.lang.String name , java.lang.Integer firstId , java.lang.Integer secondId )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[4];
		
			args[0] = new Boolean(flag);

			args[1] = name;

			args[2] = firstId;

			args[3] = secondId;

			return (java.lang.String) invoke("getValidationLogURL(ZLjava.lang.String;Ljava.lang.Integer;&2;)&1;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * "&0;" repeats java.lang.Integer for the second, third and fourth parameters.
	 */
	public java.math.BigDecimal getScenarioNPVForRequest ( java.lang.Integer firstId , java.lang.Integer secondId , java.lang.Integer thirdId , java.lang.Integer fourthId )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[4];
		
			args[0] = firstId;

			args[1] = secondId;

			args[2] = thirdId;

			args[3] = fourthId;

			return (java.math.BigDecimal) invoke("getScenarioNPVForRequest(Ljava.lang.Integer;&0;&0;&0;)Ljava.math.BigDecimal;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * The leading "[" in the signature marks an array parameter. The whole array goes into a
	 * single argument slot.
	 */
	public void deleteEnvRefreshes ( com.solbevex.core.capsule.LockableCapsule[] capsules )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			// The array is sent as one element, not spread across the argument slots.
			args[0] = capsules;

			invoke("deleteEnvRefreshes([Lcom.solbevex.core.capsule.LockableCapsule;)V", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public void deleteExecution ( com.solbevex.wf.capsule.ExecutionCapsule capsule )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = capsule;

			invoke("deleteExecution(Lcom.solbevex.wf.capsule.ExecutionCapsule;)V", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public com.solbevex.core.packet.BasePacket retrieveTotalResourceDrillDownInfo ( com.solbevex.core.packet.HashMapParameterPacket packet )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = packet;

			return (com.solbevex.core.packet.BasePacket) invoke("retrieveTotalResourceDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public void updateScoringKeyInfo ( )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[0];
		
			invoke("updateScoringKeyInfo()V", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public com.solbevex.core.packet.FullNotificationsPacket getFullNotificationsForConditionValue ( java.lang.String conditionValue , java.lang.Integer id )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[2];
		
			args[0] = conditionValue;

			args[1] = id;

			return (com.solbevex.core.packet.FullNotificationsPacket) invoke("getFullNotificationsForConditionValue(Ljava.lang.String;Ljava.lang.Integer;)Lcom.solbevex.core.packet.FullNotificationsPacket;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * The result is returned uncast because the declared return type is Object. Callers must check
	 * its type themselves.
	 */
	public java.lang.Object runSingularPSQuery ( java.lang.String first , java.lang.String second , com.solbevex.core.util.QueryResultConstructor constructor )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[3];
		
			args[0] = first;

			args[1] = second;

			args[2] = constructor;

			// "&0;" repeats java.lang.String for the second parameter.
			return invoke("runSingularPSQuery(Ljava.lang.String;&0;Lcom.solbevex.core.util.QueryResultConstructor;)Ljava.lang.Object;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public com.solbevex.env.packet.EnvRefreshReturnPacket saveEnvRefresh ( com.solbevex.env.packet.EnvRefreshSavePacket packet )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = packet;

			return (com.solbevex.env.packet.EnvRefreshReturnPacket) invoke("saveEnvRefresh(Lcom.solbevex.env.packet.EnvRefreshSavePacket;)Lcom.solbevex.env.packet.EnvRefreshReturnPacket;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * The int id is boxed to match "I" in the signature.
	 */
	public java.util.List getTokensFromEntityID ( int entityId )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = new Integer(entityId);

			return (java.util.List) invoke("getTokensFromEntityID(I)Ljava.util.List;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	public java.util.List getTaskNotifications ( int taskId )
				 throws AppException, com.solbevex.rmi.RemoteException {

		
		try {

			Object args[] = new Object[1];
		
			args[0] = new Integer(taskId);

			return (java.util.List) invoke("getTaskNotifications(I)Ljava.util.List;", args);

		} catch (AppException e) {
		
	   		throw e;

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
	/**
	 * "&1;" refers to parameter 1, so the third parameter is also java.lang.String.
	 */
	public com.solbevex.core.arch.QueryResult loadScenarioTimeline ( java.lang.Integer scenarioId , java.lang.String first , java.lang.String second )
				throws com.solbevex.rmi.RemoteException,AppException {

		
		try {

			Object args[] = new Object[3];
		
			args[0] = scenarioId;

			args[1] = first;

			args[2] = second;

			return (com.solbevex.core.arch.QueryResult) invoke("loadScenarioTimeline(Ljava.lang.Integer;Ljava.lang.String;&1;)Lcom.solbevex.core.arch.QueryResult;", args);

		} catch (com.solbevex.rmi.RemoteException e) {
		
	   		throw e;

		} catch (AppException e) {
		
	   		throw e;

		} catch (Throwable e) {
		
			if(e instanceof RuntimeException)	{

				throw (RuntimeException) e;

			} else 	{

				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);

			}

		}

	}

	
}
