package com.solbevex.tmg.server;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.ValidationProfilesCapsule;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QueryReturnPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.RuleSQLPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.capsule.ContactCapsule;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.env.packet.EnvironmentPacket;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.packet.ExecutionReturnPacket;
import com.solbevex.wf.packet.ExecutionSavePacket;
import com.solbevex.wf.packet.GraphicalViewPacket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class TMGPluginImpl_Stub
    extends RemoteStub
    implements RemoteTMGPlugin
{
    /**
     * Boxed Integer argument is passed as-is, so a null argument is sent as null rather than
     * failing here.
     */
    public String getReleaseIsRequiredFlag(Integer remoteInput1)
        throws RemoteException, AppException
    {
        String remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            // The signature must match the method as the server side knows it. Changing the name
            // or any type letter makes the call address a different method.
            remoteOutput = (String) invoke(
                    "getReleaseIsRequiredFlag(Ljava.lang.Integer;)Ljava.lang.String;",input);
            return remoteOutput;
        } catch (RemoteException remote) {
            throw remote;
        } catch (AppException appEx) {
            throw appEx;
        } catch (Throwable remoteThrowable) {
            // Unchecked exceptions pass through unwrapped, so callers can still catch specific
            // runtime types such as NullPointerException.
            if (remoteThrowable instanceof RuntimeException ) {
                throw (RuntimeException)remoteThrowable;
            } else {
                // Everything else, such as Errors or undeclared checked exceptions, is wrapped.
                // The message and cause are kept for diagnosis.
                throw new UnexpectedException(
                    remoteThrowable.getMessage(), remoteThrowable);
            }
        }
    }

    /**
     * The array argument is sent as a single element of the input array, not spread out. Its
     * signature entry therefore starts with "[".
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
     * The return type "&0;" refers back to Ljava.util.List, the first type in the signature. So
     * the result is declared as a List.
     */
    public List loadReferencesById(List remoteInput1)
        throws AppException, RemoteException
    {
        List remoteOutput;
        try {
            Object[] input = { remoteInput1 };
            // The cast to List is unchecked against element types. A result of another class fails
            // here with ClassCastException, which the catch below rethrows unchanged.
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
     * With no arguments, an empty input array is still passed, so invoke always receives a
     * non-null array.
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
     * The ArrayList parameter is declared as ArrayList in the signature, not List. Widening the
     * Java parameter type alone would leave the signature pointing at the ArrayList form.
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
     * Results come back as a raw Hashtable. Key and value types are not checked on this side.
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
     * The primitive boolean is boxed before being placed in the Object array. The signature
     * records it as Z so the primitive form is selected.
     */
    public GraphicalViewPacket getGraphicalViewInfo(
            Integer remoteInput1,
            boolean remoteInput2)
        throws AppException, RemoteException
    {
        GraphicalViewPacket remoteOutput;
        try {
            // new Boolean creates a fresh box on each call. Only the value matters for the
            // signature, so the box itself carries no meaning.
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
     * A String array travels as one argument, written as "[Ljava.lang.String;". A null array is
     * passed as a single null element.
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
     * Takes no arguments, and the result type is fixed by the signature string rather than by
     * anything the caller supplies.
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
     * The second argument is written as "&0;" because Integer already appeared as the first
     * distinct type. It therefore means Ljava.lang.Integer; again. Reordering the parameters would
     * require renumbering these references.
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
     * The second parameter "&0;" repeats Ljava.lang.String, so both arguments are Strings.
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
     * A boolean return is marked Z in the signature. invoke yields a Boolean, which is unboxed
     * below. A null result would throw NullPointerException on unboxing, and that exception is
     * rethrown as a RuntimeException.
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
            // The Boolean cast and the unboxing sit inside the try, so their failures go through
            // the same exception mapping as transport failures.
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
     * Query execution and saving share the same QueryPacket argument type but differ in signature
     * name and return type.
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
     * No-argument loader; the returned PKGPacket comes solely from the remote side.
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
     * The return is declared as Object, so callers must cast themselves. The cast here never
     * fails.
     */
    public Object getWorkflowStepCapsule(
            String remoteInput1,
            Integer remoteInput2)
        throws RemoteException, AppException
    {
        Object remoteOutput;
        try {
            Object[] input = { remoteInput1, remoteInput2 };
            remoteOutput = (Object) invoke(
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

    /**
     * Same Boolean unboxing as canUpdateReference: a null reply surfaces as NullPointerException.
     */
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
     * The returned List is passed through unchecked; element types are whatever the remote side
     * placed in it.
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
     * The ObjectTypeCapsule array is sent whole as one argument. The outcome of the deletion is
     * reported through the returned ReturnPacket.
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
     * Void method: the result of invoke is discarded, and V in the signature marks the absence of
     * a return value.
     */
    public void deleteSavedAttachment(String remoteInput1)
        throws RemoteException, AppException
    {
        try {
            Object[] input = { remoteInput1 };
            // Any value returned by invoke is ignored. Only exceptions reach the caller.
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
     * The result is declared as the base type BasePacket. Callers needing a specific packet
     * subclass must cast it themselves.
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

}
