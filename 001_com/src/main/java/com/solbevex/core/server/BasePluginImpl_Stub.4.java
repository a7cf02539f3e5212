package com.solbevex.core.server;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.ValidationProfilesCapsule;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QueryReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.crt.capsule.ContactCapsule;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.packet.EnvironmentPacket;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.packet.ExecutionReturnPacket;
import com.solbevex.wf.packet.ExecutionSavePacket;
import com.solbevex.wf.packet.GraphicalViewPacket;
import java.util.ArrayList;
import java.util.List;

/*
 * Remote stub for RemoteBasePlugin. Each method forwards its call through invoke,
 * rethrows RemoteException, AppException and runtime exceptions, and wraps any
 * other failure in an UnexpectedException.
 */
public class BasePluginImpl_Stub extends RemoteStub implements RemoteBasePlugin {

    public String getReleaseIsRequiredFlag(Integer pId) throws RemoteException, AppException {
        try {
            // Each array slot follows the order of the parameter types in the signature string.
            // Reordering the assignments without reordering the signature mismatches the arguments
            // on the server.
            Object args[] = new Object[1];
            args[0] = pId;
            // The string names the remote method by its name, parameter types and return type, so
            // it has to match the server side exactly. Renaming the method or changing a parameter
            // type here without changing the string sends the call to a different or missing
            // target.
            return (String) invoke("getReleaseIsRequiredFlag(Ljava.lang.Integer;)Ljava.lang.String;", args);
        } catch (RemoteException e) {
            // RemoteException and AppException are rethrown unchanged before the Throwable catch
            // below, so callers see the declared exceptions and not an UnexpectedException
            // wrapper. These clauses must stay ahead of the Throwable clause.
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            // Unchecked exceptions, including a ClassCastException from the cast on the result,
            // pass through unwrapped. Only checked exceptions that this method does not declare
            // end up in UnexpectedException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                // The original exception is kept as the cause, so its stack trace survives the
                // wrapping.
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public java.util.Hashtable getLinePermission(StepInfoCapsule[] pStepInfos, java.lang.Integer pID, String pEntityType)
            throws com.solbevex.core.server.AppException, RemoteException {
        try {
            // Three slots for three parameters. The array length must equal the number of types
            // listed in the signature.
            Object args[] = new Object[3];
            args[0] = pStepInfos;
            args[1] = pID;
            args[2] = pEntityType;
            // The array is sent as a single argument in slot 0, not spread across slots. The
            // signature marks it with a leading "[".
            return (java.util.Hashtable) invoke(
                    "getLinePermission([Lcom.solbevex.wf.capsule.StepInfoCapsule;Ljava.lang.Integer;Ljava.lang.String;)Ljava.util.Hashtable;",
                    args);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public List loadReferencesById(List pReferenceIDs) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pReferenceIDs;
            // "&0;" in the signature stands for the type that comes first in the same string. Here
            // that is java.util.List, so the return type is written as a reference rather than
            // spelled out again. The same shorthand appears wherever a type repeats.
            return (java.util.List) invoke("loadReferencesById(Ljava.util.List;)&0;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public java.util.Calendar getServerDateAndTime() throws RemoteException, AppException {
        try {
            Object args[] = new Object[0];
            // A method with no parameters still passes an empty array rather than null, and the
            // signature has an empty "()" to match.
            return (java.util.Calendar) invoke("getServerDateAndTime()Ljava.util.Calendar;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public String parseSecurityTokens(com.solbevex.wf.capsule.StepInfoCapsule pStepInfoCapsule,
            com.solbevex.wf.capsule.InstanceStepStatusCapsule pInstanceStepStatusCapsule, java.util.ArrayList pLoginNames)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            // The arguments are passed through without null checks. Any rejection of a null
            // capsule or list comes back from the server as an AppException or a runtime
            // exception.
            Object args[] = new Object[3];
            args[0] = pStepInfoCapsule;
            args[1] = pInstanceStepStatusCapsule;
            args[2] = pLoginNames;
            return (String) invoke(
                    "parseSecurityTokens(Lcom.solbevex.wf.capsule.StepInfoCapsule;Lcom.solbevex.wf.capsule.InstanceStepStatusCapsule;Ljava.util.ArrayList;)Ljava.lang.String;",
                    args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public com.solbevex.core.packet.ReferenceListPacket getReferenceListForApproval(java.lang.Integer pApprovalId)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pApprovalId;
            return (com.solbevex.core.packet.ReferenceListPacket) invoke(
                    "getReferenceListForApproval(Ljava.lang.Integer;)Lcom.solbevex.core.packet.ReferenceListPacket;",
                    args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public java.util.Hashtable processResults(com.solbevex.core.packet.RuleSQLPacket pRuleSQLPacket)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pRuleSQLPacket;
            // The result is cast to the declared type. If the server returns something else, the
            // ClassCastException is rethrown as a runtime exception by the handler below.
            return (java.util.Hashtable) invoke("processResults(Lcom.solbevex.core.packet.RuleSQLPacket;)Ljava.util.Hashtable;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public ValidationProfilesCapsule getValidationProfiles(Integer pTypeCode) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pTypeCode;
            return (com.solbevex.core.capsule.ValidationProfilesCapsule) invoke(
                    "getValidationProfiles(Ljava.lang.Integer;)Lcom.solbevex.core.capsule.ValidationProfilesCapsule;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public ExecutionReturnPacket saveExecution(ExecutionSavePacket pEP)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pEP;
            return (com.solbevex.wf.packet.ExecutionReturnPacket) invoke(
                    "saveExecution(Lcom.solbevex.wf.packet.ExecutionSavePacket;)Lcom.solbevex.wf.packet.ExecutionReturnPacket;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public GraphicalViewPacket getGraphicalViewInfo(Integer pApprovalID, boolean pIncludeHeader) throws AppException, RemoteException {
        try {
            // The slot count includes the primitive flag, which is boxed before it is stored.
            Object args[] = new Object[2];
            args[0] = pApprovalID;
            // The primitive is boxed so it fits in the Object array, while the signature keeps the
            // primitive code "Z". Changing the parameter to Boolean would need the signature to
            // change to the object form as well.
            args[1] = new Boolean(pIncludeHeader);
            return (com.solbevex.wf.packet.GraphicalViewPacket) invoke(
                    "getGraphicalViewInfo(Ljava.lang.Integer;Z)Lcom.solbevex.wf.packet.GraphicalViewPacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public EnvironmentPacket getEnvironment(String pEnvID)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pEnvID;
            return (com.solbevex.env.packet.EnvironmentPacket) invoke(
                    "getEnvironment(Ljava.lang.String;)Lcom.solbevex.env.packet.EnvironmentPacket;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public List getNewUserAccess(String[] pModuleNames) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pModuleNames;
            return (java.util.List) invoke("getNewUserAccess([Ljava.lang.String;)Ljava.util.List;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public SecuredFieldsPacket loadUserUDFieldSecurity() throws AppException, RemoteException {
        try {
            Object args[] = new Object[0];
            return (com.solbevex.core.packet.SecuredFieldsPacket) invoke(
                    "loadUserUDFieldSecurity()Lcom.solbevex.core.packet.SecuredFieldsPacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * Both arguments travel by reference into the invoke call. No validation happens on this side
     * of the call.
     */
    public PanelContainer getRequestHeader(UserInfoPacket pUserPacket, String pEntityName) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = pUserPacket;
            args[1] = pEntityName;
            return (com.solbevex.core.component.PanelContainer) invoke(
                    "getRequestHeader(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Lcom.solbevex.core.component.PanelContainer;",
                    args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public List getApprovalDetail(Integer pApprovalId, Integer pApproverId, String pContentType) throws AppException,
            RemoteException {
        try {
            Object args[] = new Object[3];
            args[0] = pApprovalId;
            args[1] = pApproverId;
            args[2] = pContentType;
            // "&0;" repeats the first type, java.lang.Integer, for the second parameter
            // pApproverId. If a new first parameter of a different type were inserted, this
            // reference would point to the wrong type.
            return (java.util.List) invoke("getApprovalDetail(Ljava.lang.Integer;&0;Ljava.lang.String;)Ljava.util.List;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public List loadSavedSearchFilters(java.lang.Integer pTypeCode)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pTypeCode;
            return (java.util.List) invoke("loadSavedSearchFilters(Ljava.lang.Integer;)Ljava.util.List;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public String getScenarioContentName(int pRequestID) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            // The int is boxed for transport, and the signature records it as the primitive "I"
            // rather than as java.lang.Integer.
            args[0] = new Integer(pRequestID);
            return (String) invoke("getScenarioContentName(I)Ljava.lang.String;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public ArrayList loadTableEntries(String pEntryName, String pFilter) throws AppException, RemoteException {
        try {
            // Two String parameters share one type, so the signature names it once and refers back
            // to it for the second.
            Object args[] = new Object[2];
            args[0] = pEntryName;
            args[1] = pFilter;
            // "&0;" stands for java.lang.String, the type of the first parameter, and it is used
            // here for pFilter.
            return (java.util.ArrayList) invoke("loadTableEntries(Ljava.lang.String;&0;)Ljava.util.ArrayList;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * The three packets are sent in declaration order, and the answer depends entirely on the
     * server's reply.
     */
    public boolean canUpdateReference(LogonPacket pLogonPacket, BasePacket pIdentifiableEntityPacket,
            CLReferenceCapsule pCLReferenceCapsule) throws AppException, RemoteException {
        try {
            Object args[] = new Object[3];
            args[0] = pLogonPacket;
            args[1] = pIdentifiableEntityPacket;
            args[2] = pCLReferenceCapsule;
            // A boolean result comes back as a java.lang.Boolean and is unboxed here. A null
            // result throws a NullPointerException inside the try block, which the handler below
            // rethrows unchanged as a runtime exception.
            return ((java.lang.Boolean) invoke(
                    "canUpdateReference(Lcom.solbevex.core.packet.LogonPacket;Lcom.solbevex.core.packet.BasePacket;Lcom.solbevex.core.capsule.CLReferenceCapsule;)Z",
                    args)).booleanValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public TablePacket executeQuery(QueryPacket pQuery) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pQuery;
            return (com.solbevex.core.packet.TablePacket) invoke(
                    "executeQuery(Lcom.solbevex.core.packet.QueryPacket;)Lcom.solbevex.core.packet.TablePacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public ContactCapsule getContactCapsuleByID(java.lang.Integer pContactID)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pContactID;
            return (com.solbevex.crt.capsule.ContactCapsule) invoke(
                    "getContactCapsuleByID(Ljava.lang.Integer;)Lcom.solbevex.crt.capsule.ContactCapsule;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public List loadRmRequests(Integer pRsrcId) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pRsrcId;
            return (java.util.List) invoke("loadRmRequests(Ljava.lang.Integer;)Ljava.util.List;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public QueryReturnPacket saveQuery(QueryPacket pQuery) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pQuery;
            return (com.solbevex.core.packet.QueryReturnPacket) invoke(
                    "saveQuery(Lcom.solbevex.core.packet.QueryPacket;)Lcom.solbevex.core.packet.QueryReturnPacket;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public PKGPacket loadNewPKG() throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[0];
            return (com.solbevex.dlv.packet.PKGPacket) invoke("loadNewPKG()Lcom.solbevex.dlv.packet.PKGPacket;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public java.lang.Object getWorkflowStepCapsule(String pInstanceStepID, java.lang.Integer pSource)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[2];
            args[0] = pInstanceStepID;
            args[1] = pSource;
            // The declared return type is Object, so callers must cast the result to the actual
            // step capsule type themselves. The cast here never fails except on a null-free type
            // mismatch, which cannot happen for Object.
            return (java.lang.Object) invoke(
                    "getWorkflowStepCapsule(Ljava.lang.String;Ljava.lang.Integer;)Ljava.lang.Object;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public boolean doesContextSensitiveHelpFileExist(String pCSHelpURL) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = pCSHelpURL;
            // The signature ends in "Z", so the server returns a boolean that arrives boxed. A
            // null result fails when it is unboxed, in the same way as in canUpdateReference.
            return ((java.lang.Boolean) invoke("doesContextSensitiveHelpFileExist(Ljava.lang.String;)Z", args)).booleanValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * pPacket is both an argument and the source of the return type, and the result is cast back
     * to DynamicPacket.
     */
    public DynamicPacket saveEntity(Integer pCallerId, DynamicPacket pPacket) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = pCallerId;
            args[1] = pPacket;
            // "&1;" refers to the second type in the string,
            // com.solbevex.core.packet.DynamicPacket, so the method returns the same packet type it
            // receives.
            return (com.solbevex.core.packet.DynamicPacket) invoke(
                    "saveEntity(Ljava.lang.Integer;Lcom.solbevex.core.packet.DynamicPacket;)&1;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public List getAvailableRequestStatusCapsules() throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[0];
            return (java.util.List) invoke("getAvailableRequestStatusCapsules()Ljava.util.List;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public ReturnPacket deleteObjectTypes(ObjectTypeCapsule[] pObjectTypeCapsules)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pObjectTypeCapsules;
            // Like the other array parameters, the whole ObjectTypeCapsule array travels as one
            // argument. An empty array is passed on as-is and not rejected here.
            return (com.solbevex.core.packet.ReturnPacket) invoke(
                    "deleteObjectTypes([Lcom.solbevex.dlv.capsule.ObjectTypeCapsule;)Lcom.solbevex.core.packet.ReturnPacket;",
                    args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public EnvironmentCapsule getEnvironmentCapsuleByID(String pEnvID)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pEnvID;
            return (com.solbevex.env.capsule.EnvironmentCapsule) invoke(
                    "getEnvironmentCapsuleByID(Ljava.lang.String;)Lcom.solbevex.env.capsule.EnvironmentCapsule;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    /**
     * The file location string is forwarded unchanged. Nothing here checks whether it is empty or
     * null.
     */
    public void deleteSavedAttachment(String pFileLocation)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pFileLocation;
            // The return type is "V", so whatever invoke returns is ignored. Only exceptions tell
            // the caller that the delete did not happen.
            invoke("deleteSavedAttachment(Ljava.lang.String;)V", args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public BasePacket retrieveCostBenefitDrillDownInfo(HashMapParameterPacket pParameterPacket)
            throws RemoteException, com.solbevex.core.server.AppException {
        try {
            Object args[] = new Object[1];
            args[0] = pParameterPacket;
            return (com.solbevex.core.packet.BasePacket) invoke(
                    "retrieveCostBenefitDrillDownInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.BasePacket;",
                    args);
        } catch (RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }
}
