package com.solbevex.core.server;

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

// Client-side stub: each method forwards its call to the remote plugin by method signature
// and rethrows application, remote and runtime failures as they are.
public class BasePluginImpl_Stub extends RemoteStub implements RemoteBasePlugin {
    public EntityReturnPacket saveUserProfiles(UserProfilesCapsule cap) throws AppException, RemoteException {
        try {
            // The signature string is the only thing that selects the server method. Its parameter
            // and return types must match the remote declaration exactly, so renaming or retyping
            // a parameter here without editing the string breaks the call at run time, not at
            // compile time.
            Object result = invoke("saveUserProfiles(Lcom.solbevex.core.capsule.UserProfilesCapsule;)Lcom.solbevex.core.packet.EntityReturnPacket;", new Object[] { cap });
            // If the server returns some other type, this cast throws ClassCastException inside
            // the try. The Throwable handler then rethrows it as a RuntimeException, so it reaches
            // the caller unwrapped.
            return (EntityReturnPacket) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public EnvironmentPacket getEnvironmentFullAppCodes(String asset_number) throws RemoteException, AppException {
        try {
            Object result = invoke("getEnvironmentFullAppCodes(Ljava.lang.String;)Lcom.solbevex.env.packet.EnvironmentPacket;", new Object[] { asset_number });
            return (EnvironmentPacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public void saveDistPkgEnableFlags(Hashtable packageidVersionForDistEnableHT) throws AppException, RemoteException {
        try {
            // The void signature ends in "V" and any value invoke returns is ignored. Only the
            // exceptions carry information back.
            invoke("saveDistPkgEnableFlags(Ljava.util.Hashtable;)V", new Object[] { packageidVersionForDistEnableHT });
            return;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public void unlockCapsule(LockableCapsule cap) throws AppException, RemoteException {
        try {
            invoke("unlockCapsule(Lcom.solbevex.core.capsule.LockableCapsule;)V", new Object[] { cap });
            return;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public String loadContextColumn(String context_naming_key_str) throws AppException, RemoteException {
        try {
            // This string must stay identical to the key the remote side registers for this
            // method. It is passed through as is and never checked here.
            Object result = invoke("loadContextColumn(Ljava.lang.String;)&0;", new Object[] { context_naming_key_str });
            return (String) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public PFMSkillAnalysisPacket retrievePFMSkillAvailability(HashMapParameterPacket packet) throws RemoteException, AppException {
        try {
            Object result = invoke("retrievePFMSkillAvailability(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.pfm.packet.PFMSkillAnalysisPacket;", new Object[] { packet });
            return (PFMSkillAnalysisPacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public QueryPacket loadQueryParameters(int query_id, String keyword_tag) throws AppException, RemoteException {
        try {
            // The int parameter is boxed to Integer because invoke takes an Object array. The "I"
            // in the signature string is what tells the server the primitive type.
            Object result = invoke("loadQueryParameters(ILjava.lang.String;)Lcom.solbevex.core.packet.QueryPacket;", new Object[] { new Integer(query_id), keyword_tag });
            return (QueryPacket) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public Hashtable getFieldFilterValidationIDs() throws RemoteException, AppException {
        try {
            // A method with no parameters still passes an empty array, not null. This keeps the
            // argument list in step with the empty "()" in the signature.
            Object result = invoke("getFieldFilterValidationIDs()Ljava.util.Hashtable;", new Object[] {});
            return (Hashtable) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public ReportTypeExpressCapsule reportCheckSecurity(String reportnameStr, AccessKey key, int SECURITY_SIMPLE) throws RemoteException, AppException {
        try {
            // The array order must follow the signature order: name, key, then the boxed int.
            // invoke matches the arguments by position only.
            Object result = invoke("reportCheckSecurity(Ljava.lang.String;Lcom.solbevex.core.client.AccessKey;I)Lcom.solbevex.rpt.capsule.ReportTypeExpressCapsule;", new Object[] {reportnameStr, key, new Integer(SECURITY_SIMPLE) });
            return (ReportTypeExpressCapsule) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public boolean scenCompHasContent(Integer compID) throws AppException, RemoteException {
        try {
            // A null compID is sent as is. Any check on it happens remotely.
            Object result = invoke("scenCompHasContent(Ljava.lang.Integer;)Z", new Object[] { compID });
            // The cast auto-unboxes the reply, so a null result from the server throws
            // NullPointerException here instead of returning false. That exception is a
            // RuntimeException and the handler below rethrows it unchanged.
            return (Boolean) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public Integer saveRequestSearchColumns(RequestSearchColumnsCapsule requestsearchcolumnscapsule) throws RemoteException, AppException {
        try {
            Object result = invoke("saveRequestSearchColumns(Lcom.solbevex.crt.capsule.RequestSearchColumnsCapsule;)Ljava.lang.Integer;", new Object[] {requestsearchcolumnscapsule });
            return (Integer) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public DynamicPacket loadUserLicense(String licenseNames) throws RemoteException, AppException {
        try {
            Object result = invoke("loadUserLicense(Ljava.lang.String;)Lcom.solbevex.core.packet.DynamicPacket;", new Object[] { licenseNames });
            return (DynamicPacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public boolean isWorkflowStepInUse(int eo_Id, int step_Id) throws AppException, RemoteException {
        try {
            // Both ints are boxed in the order the "II" signature lists them. Swapping them
            // silently queries the wrong ids, because the server cannot detect it.
            Object result = invoke("isWorkflowStepInUse(II)Z", new Object[] { new Integer(eo_Id), new Integer(step_Id) });
            // A null reply unboxes to a NullPointerException, as in scenCompHasContent. Callers
            // cannot tell a missing answer from a false one without catching it.
            return (Boolean) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public int getEnvCheckBatchID() throws RemoteException, AppException {
        try {
            Object result = invoke("getEnvCheckBatchID()I", new Object[] {});
            // intValue() on a null reply throws NullPointerException. The method has no fallback
            // value such as zero.
            return ((Integer) result).intValue();
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public List getAllReleasePKGLs(String appCodeCommaString) throws AppException, RemoteException {
        try {
            // The list comes back as a raw List. Its element type is not checked on this side, so
            // wrong elements only fail where the caller reads them.
            Object result = invoke("getAllReleasePKGLs(Ljava.lang.String;)Ljava.util.List;", new Object[] { appCodeCommaString });
            return (List) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public List preloadCriticalDPComponents() throws AppException, RemoteException {
        try {
            Object result = invoke("preloadCriticalDPComponents()Ljava.util.List;", new Object[] {});
            return (List) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public FtpSessionReturnPacket getFtpSession(FtpSessionPacket ftpSessionPacket) throws AppException, RemoteException {
        try {
            // The returned session packet is whatever the server sends. No field of it is checked
            // on the client.
            Object result = invoke("getFtpSession(Lcom.solbevex.core.packet.FtpSessionPacket;)Lcom.solbevex.core.packet.FtpSessionReturnPacket;", new Object[] { ftpSessionPacket });
            return (FtpSessionReturnPacket) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public void saveResultColumnCapsules(List rccList) throws RemoteException, AppException {
        try {
            // The list is sent whole in one call. A failure surfaces as one exception for the
            // batch, not per element.
            invoke("saveResultColumnCapsules(Ljava.util.List;)V", new Object[] { rccList });
            return;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public BasePacket retrieveTotalBudgetDrillDownInfo(HashMapParameterPacket packet) throws RemoteException, AppException {
        try {
            Object result = invoke("retrieveTotalBudgetDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;", new Object[] { packet });
            return (BasePacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public EnvReturnPacket saveEnvironment(EnvironmentPacket environmentPacket) throws RemoteException, AppException {
        try {
            // The return type differs from the argument type. The signature string must name both,
            // or the server lookup fails.
            Object result = invoke("saveEnvironment(Lcom.solbevex.env.packet.EnvironmentPacket;)Lcom.solbevex.env.packet.EnvReturnPacket;", new Object[] { environmentPacket });
            return (EnvReturnPacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public List getValidationListFromID(UserInfoPacket p, int validation_id) throws AppException, RemoteException {
        try {
            // The packet comes first and the boxed validation id second, matching the parameter
            // order in the signature.
            Object result = invoke("getValidationListFromID(Lcom.solbevex.ex.packet.UserInfoPacket;I)Ljava.util.List;", new Object[] {p, new Integer(validation_id) });
            return (List) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public NotificationTemplateSavePacket loadNotificationTemplate(NotificationTemplateCapsule cap) throws RemoteException, AppException {
        try {
            Object result = invoke("loadNotificationTemplate(Lcom.solbevex.sc.capsule.NotificationTemplateCapsule;)Lcom.solbevex.sc.packet.NotificationTemplateSavePacket;", new Object[] { cap });
            return (NotificationTemplateSavePacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public ApprovalSavePacket loadApproval(ApprovalCapsule approvalCapsule) throws RemoteException, AppException {
        try {
            Object result = invoke("loadApproval(Lcom.solbevex.wf.capsule.ApprovalCapsule;)Lcom.solbevex.wf.packet.ApprovalSavePacket;", new Object[] { approvalCapsule });
            return (ApprovalSavePacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public DynamicPacket lockPartialUsers(String userNames) throws RemoteException, AppException {
        try {
            // The user names travel as a single String. Any splitting or format rules belong to
            // the remote side.
            Object result = invoke("lockPartialUsers(Ljava.lang.String;)Lcom.solbevex.core.packet.DynamicPacket;", new Object[] { userNames });
            return (DynamicPacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public PFMSkillAnalysisPacket retrievePFMSkillRequirement(HashMapParameterPacket packet) throws RemoteException, AppException {
        try {
            Object result = invoke("retrievePFMSkillRequirement(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.pfm.packet.PFMSkillAnalysisPacket;", new Object[] { packet });
            return (PFMSkillAnalysisPacket) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public String getPFMEntityTypeName(int entity_type) throws RemoteException, AppException {
        try {
            Object result = invoke("getPFMEntityTypeName(I)Ljava.lang.String;", new Object[] { new Integer(entity_type) });
            return (String) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public EnvAppCodeCapsule getAppCode(Integer id) throws RemoteException, AppException {
        try {
            // A boxed Integer is passed without conversion, so null reaches the server as null. In
            // the int-taking methods such as getPFMEntityTypeName, a null cannot reach the server
            // at all.
            Object result = invoke("getAppCode(Ljava.lang.Integer;)Lcom.solbevex.env.capsule.EnvAppCodeCapsule;", new Object[] { id });
            return (EnvAppCodeCapsule) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public EnvironmentCapsule getEnvironmentCapsuleByName(String appCodeName) throws RemoteException, AppException {
        try {
            Object result = invoke("getEnvironmentCapsuleByName(Ljava.lang.String;)Lcom.solbevex.env.capsule.EnvironmentCapsule;", new Object[] { appCodeName });
            return (EnvironmentCapsule) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public List getRunGroups(Integer packageID) throws AppException, RemoteException {
        try {
            Object result = invoke("getRunGroups(Ljava.lang.Integer;)Ljava.util.List;", new Object[] { packageID });
            return (List) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public String getExecutionHistLogForPackage(Integer executionHistID) throws AppException, RemoteException {
        try {
            Object result = invoke("getExecutionHistLogForPackage(Ljava.lang.Integer;)Ljava.lang.String;", new Object[] { executionHistID });
            return (String) result;
        } catch (AppException r) {
            throw r;
        } catch (RemoteException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public List hasExternalProjectTask(String[] taskIDs) throws RemoteException, AppException {
        try {
            // The array goes over as one element of the Object array. It must not be spread into
            // the argument list, or the single "[Ljava.lang.String;" parameter would no longer
            // line up.
            Object result = invoke("hasExternalProjectTask([Ljava.lang.String;)Ljava.util.List;", new Object[] { taskIDs });
            return (List) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }

    public UserDataCapsule copyUserData(UserDataPacket userDataPacket) throws RemoteException, AppException {
        try {
            Object result = invoke("copyUserData(Lcom.solbevex.sc.packet.UserDataPacket;)Lcom.solbevex.sc.capsule.UserDataCapsule;", new Object[] {userDataPacket });
            return (UserDataCapsule) result;
        } catch (RemoteException r) {
            throw r;
        } catch (AppException r) {
            throw r;
        } catch (Throwable r) {
            if (r instanceof RuntimeException) {
                throw (RuntimeException) r;
            }
            throw new UnexpectedException(r.getMessage(), r);
        }
    }
}
