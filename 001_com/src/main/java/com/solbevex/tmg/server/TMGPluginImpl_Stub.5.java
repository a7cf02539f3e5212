package com.solbevex.tmg.server;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.FtpSessionPacket;
import com.solbevex.core.packet.FtpSessionReturnPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.capsule.RequestSearchColumnsCapsule;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.packet.EnvReturnPacket;
import com.solbevex.env.packet.EnvironmentPacket;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.pfm.packet.PFMSkillAnalysisPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.rpt.capsule.ReportTypeExpressCapsule;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.NotificationTemplateSavePacket;
import com.solbevex.sc.packet.UserDataPacket;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.packet.ApprovalSavePacket;
import java.util.Hashtable;
import java.util.List;

/**
 * Client-side proxy for RemoteTMGPlugin. Each method forwards its arguments to invoke() under a
 * string key naming the remote method. The key is the method name followed by its parameter and
 * return type descriptors, so it must change whenever the interface signature changes. Every
 * method handles failures the same way. AppException and RemoteException reach the caller
 * unchanged, and so does any RuntimeException. Every other Throwable, including Errors and checked
 * exceptions the interface does not declare, is wrapped in UnexpectedException.
 */
public class TMGPluginImpl_Stub extends RemoteStub implements RemoteTMGPlugin {

    /**
     * The descriptor names UserProfilesCapsule and EntityReturnPacket. The arguments travel as a
     * one-element Object array in declared parameter order.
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
            // The earlier catches already took the declared checked exceptions. A RuntimeException
            // is rethrown as is, so callers still see its concrete type. Anything else is wrapped,
            // keeping its message and cause, so the method only throws what its signature allows.
            if (remotethrowable instanceof RuntimeException)
                throw (RuntimeException) remotethrowable;
            else
                throw new UnexpectedException(remotethrowable.getMessage(), remotethrowable);
        }
    }

    public EnvironmentPacket getEnvironmentFullAppCodes(String environmentName)
        throws RemoteException, AppException {
        try {
            // The catch order here is RemoteException first, then AppException. The order has no
            // effect on behaviour as long as neither type extends the other. If one ever becomes a
            // subclass of the other, the subclass catch must come first or the code will not
            // compile.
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
     * Returns nothing. The trailing V in the key marks a void remote method, and whatever invoke
     * returns is discarded.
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
     * Sends the capsule to be unlocked and returns nothing. Any failure surfaces only as one of
     * the exceptions described on the class.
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

    public String loadContextColumn(String columnName) throws AppException, RemoteException {
        try {
            // Whatever invoke returns is cast straight to String. A value of any other type fails
            // here with a ClassCastException, which the generic handler rethrows unchanged because
            // it is a RuntimeException.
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

    public Hashtable getFieldFilterValidationIDs() throws RemoteException, AppException {
        try {
            // A method with no parameters still passes an empty array rather than null. Its key
            // has empty parentheses.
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

    public ReportTypeExpressCapsule reportCheckSecurity(String name, AccessKey accesskey, int id) throws RemoteException, AppException {
        try {
            // The arguments are a String, an AccessKey and an int, boxed in that order. Their
            // positions must match the descriptor order String, AccessKey, I.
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
     * Unlike the int parameters elsewhere, this id is already an Integer. It is passed without
     * boxing and may be null, and the descriptor uses the Integer type accordingly.
     */
    public boolean scenCompHasContent(Integer id) throws AppException, RemoteException {
        try {
            // A boolean result comes back as a Boolean object and is unboxed on the next line. If
            // invoke returns null, the unboxing throws a NullPointerException, which reaches the
            // caller as a RuntimeException.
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
     * Returns the Integer as delivered, so a null result stays null. The primitive-returning
     * methods cannot do that.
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

    public boolean isWorkflowStepInUse(int workflowId, int stepId)
        throws AppException, RemoteException {
        try {
            // Both ints are boxed, workflowId first and stepId second. This matches the II
            // descriptor. Swapping them would still compile, but the two values would reach the
            // remote method in each other's places.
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

    public int getEnvCheckBatchID() throws RemoteException, AppException {
        try {
            // An int result arrives as an Integer and is unboxed. A null result throws a
            // NullPointerException, just as the boolean methods do.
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
     * The List is returned exactly as invoke delivers it, with an unchecked raw type. Its element
     * type is not checked here.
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

    public List preloadCriticalDPComponents()
        throws AppException, RemoteException {
        try {
            // Takes no parameters and returns a raw List, passed through unchanged.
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

    public FtpSessionReturnPacket getFtpSession(FtpSessionPacket ftpsessionpacket)
        throws AppException, RemoteException {
        try {
            // Carries the FtpSessionPacket request and returns the FtpSessionReturnPacket reply.
            // No extra handling is done on the client side.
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

    public void saveResultColumnCapsules(List list) throws RemoteException, AppException {
        try {
            // The whole list goes as one argument. An empty or null list is forwarded without any
            // check here.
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

    public BasePacket retrieveTotalBudgetDrillDownInfo(HashMapParameterPacket hashmapparameterpacket) throws RemoteException, AppException {
        try {
            // The declared return type is the general BasePacket. Callers that need a more
            // specific packet must cast the result themselves.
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

    public EnvReturnPacket saveEnvironment(EnvironmentPacket environmentpacket)
        throws RemoteException, AppException {
        try {
            // Takes the EnvironmentPacket to save and returns the EnvReturnPacket produced by the
            // save.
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

    public List getValidationListFromID(UserInfoPacket userinfopacket,
            int validationId)
        throws AppException, RemoteException {
        try {
            // The packet comes first, then the boxed validationId. This matches the descriptor
            // order UserInfoPacket, I.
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

    public NotificationTemplateSavePacket loadNotificationTemplate(NotificationTemplateCapsule notificationtemplatecapsule) throws RemoteException, AppException {
        try {
            // Passes the template capsule and returns the packet produced by the load.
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

    public ApprovalSavePacket loadApproval(ApprovalCapsule approvalcapsule)
        throws RemoteException, AppException {
        try {
            // Passes the approval capsule and returns the ApprovalSavePacket produced by the load.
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

    public DynamicPacket lockPartialUsers(String userNames)
        throws RemoteException, AppException {
        try {
            // userNames is sent as a single String. Any splitting of several names is left to the
            // receiving side.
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

    public PFMSkillAnalysisPacket retrievePFMSkillRequirement(HashMapParameterPacket hashmapparameterpacket)
        throws RemoteException, AppException {
        try {
            // Uses the same parameter packet type as retrievePFMSkillAvailability but a different
            // key. The two calls differ only in the remote method they select.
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

    public EnvAppCodeCapsule getAppCode(Integer appCodeId)
        throws RemoteException, AppException {
        try {
            // appCodeId is already an Integer and is passed as is, so a null id is forwarded.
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

    public EnvironmentCapsule getEnvironmentCapsuleByName(String environmentName)
        throws RemoteException, AppException {
        try {
            // The environment is looked up by name, and the result is cast to EnvironmentCapsule.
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

    public List getRunGroups(Integer id)
        throws AppException, RemoteException {
        try {
            // The Integer id is passed without boxing, and the result is a raw List.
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

    public String getExecutionHistLogForPackage(Integer packageId)
        throws AppException, RemoteException {
        try {
            // Returns the String result. A null result passes through unchanged.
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

    public List hasExternalProjectTask(String[] values)
        throws RemoteException, AppException {
        try {
            // The String array is wrapped as one element of the argument array, not spread across
            // it. That matches the single [Ljava.lang.String; parameter in the descriptor.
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

    public UserDataCapsule copyUserData(UserDataPacket userdatapacket)
        throws RemoteException, AppException {
        try {
            // Sends the UserDataPacket and returns the UserDataCapsule delivered by invoke.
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

}
