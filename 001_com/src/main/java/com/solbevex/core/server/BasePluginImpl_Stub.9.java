package com.solbevex.core.server;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.bean.FileDirChooserValuesBean;
import com.solbevex.crt.packet.RequestHeaderInfoPacket;
import com.solbevex.env.packet.EnvCheckPacket;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.packet.LicenseUsagePacket;
import com.solbevex.wf.capsule.VerifyExecutionPseudoCapsule;
import com.solbevex.wf.packet.ApprovalReturnPacket;
import com.solbevex.wf.packet.ApprovalSavePacket;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

// Client-side stub: each method forwards its arguments to the remote plugin, keyed by method signature.
public class BasePluginImpl_Stub extends RemoteStub implements RemoteBasePlugin {

    /**
     * Each stub method follows the same pattern: pack the arguments in declared order, invoke by
     * signature key, then rethrow the declared exceptions as they are.
     */
    public void executeEnvCheckCommands(EnvCheckPacket packet, int value) throws RemoteException, AppException {
        try {
            Object args[] = new Object[2];
            args[0] = packet;
            args[1] = new Integer(value);
            // The key must match the server's method signature character for character, or the
            // call will not resolve. The int goes across boxed as an Integer, matching the "I" in
            // the key.
            this.invoke("executeEnvCheckCommands(Lcom.solbevex.env.packet.EnvCheckPacket;I)V", args);
            return;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            // Unchecked exceptions pass through unchanged. Only checked throwables that this
            // method does not declare are wrapped, so callers never see an undeclared checked
            // exception.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            // The original throwable is kept as the cause, so the server-side stack trace stays
            // reachable from the wrapper.
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public CodeString preLoadValidationSqlCS(String value) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = value;
            // The result is cast to the declared return type. If the server returns another type,
            // a ClassCastException is thrown, and because it is a RuntimeException it passes
            // through the handler below unchanged.
            return (CodeString) this.invoke(
                    "preLoadValidationSqlCS(Ljava.lang.String;)Lcom.solbevex.core.util.CodeString;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public ApprovalReturnPacket saveApproval(ApprovalSavePacket packet) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = packet;
            return (ApprovalReturnPacket) this.invoke(
                    "saveApproval(Lcom.solbevex.wf.packet.ApprovalSavePacket;)Lcom.solbevex.wf.packet.ApprovalReturnPacket;",
                    args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public boolean areEnvironmentsEnabled(Integer id) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = id;
            // The remote result is unboxed. A null reply from the server would throw a
            // NullPointerException here, and that also passes through as a RuntimeException.
            return ((Boolean) this.invoke("areEnvironmentsEnabled(Ljava.lang.Integer;)Z", args)).booleanValue();
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public GraphDataPacket retrieveCostBenefitGraphInfo(HashMapParameterPacket packet) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = packet;
            return (GraphDataPacket) this
                    .invoke(
                            "retrieveCostBenefitGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;",
                            args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public RequestHeaderInfoPacket getRequestHeaderInfo() throws RemoteException, AppException {
        try {
            // A no-argument call still sends an empty array, not null.
            Object args[] = new Object[0];
            return (RequestHeaderInfoPacket) this
                    .invoke("getRequestHeaderInfo()Lcom.solbevex.crt.packet.RequestHeaderInfoPacket;", args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void deleteQuery(QueryCapsule capsule) throws LockException, AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = capsule;
            this.invoke("deleteQuery(Lcom.solbevex.core.capsule.QueryCapsule;)V", args);
            return;
        }
        catch (LockException e) {
            // LockException is caught separately so it reaches the caller under its own type. This
            // is the only method here that declares it.
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List loadSavedSearches(Integer firstId, Integer secondId) throws RemoteException, AppException {
        try {
            Object args[] = new Object[2];
            args[0] = firstId;
            args[1] = secondId;
            // "&0;" in a key repeats the type of parameter 0. Here it makes the second parameter
            // java.lang.Integer, so the full list reads (Integer, Integer).
            return (List) this.invoke("loadSavedSearches(Ljava.lang.Integer;&0;)Ljava.util.List;", args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public boolean hasValidReference(Integer firstId, Integer secondId, Integer thirdId) throws AppException,
            RemoteException {
        try {
            Object args[] = new Object[3];
            args[0] = firstId;
            args[1] = secondId;
            args[2] = thirdId;
            // Both "&0;" entries refer back to parameter 0, so all three parameters are
            // java.lang.Integer.
            return ((Boolean) this.invoke("hasValidReference(Ljava.lang.Integer;&0;&0;)Z", args)).booleanValue();
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Only RemoteException is declared here. Any other checked exception raised on the server,
     * including an AppException, arrives wrapped in UnexpectedException.
     */
    public void init(ServerConnectionImpl connection) throws RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = connection;
            this.invoke("init(Lcom.solbevex.core.server.ServerConnectionImpl;)V", args);
            return;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public String getValidationSQL(String value) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = value;
            // A back-reference can also stand for the return type. "&0;" makes the result
            // java.lang.String, the same type as parameter 0.
            return (String) this.invoke("getValidationSQL(Ljava.lang.String;)&0;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public GraphDataPacket retrievePortfolioMapGraphInfo(HashMapParameterPacket packet) throws RemoteException,
            AppException {
        try {
            Object args[] = new Object[1];
            args[0] = packet;
            return (GraphDataPacket) this
                    .invoke(
                            "retrievePortfolioMapGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;",
                            args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void saveSearchFilterCapsules(List capsules) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = capsules;
            this.invoke("saveSearchFilterCapsules(Ljava.util.List;)V", args);
            return;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List getValidationListFromID(UserInfoPacket userInfo, int id, boolean flag) throws AppException,
            RemoteException {
        try {
            Object args[] = new Object[3];
            args[0] = userInfo;
            args[1] = new Integer(id);
            // The boolean is boxed to match the "Z" in the key. The order of the boxed values must
            // follow the parameter order in the signature.
            args[2] = new Boolean(flag);
            return (List) this.invoke(
                    "getValidationListFromID(Lcom.solbevex.ex.packet.UserInfoPacket;IZ)Ljava.util.List;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public LicenseUsagePacket loadLicenseUsage() throws RemoteException, AppException {
        try {
            Object args[] = new Object[0];
            return (LicenseUsagePacket) this.invoke("loadLicenseUsage()Lcom.solbevex.sc.packet.LicenseUsagePacket;",
                    args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public SimpleEntityNode[] getSimpleEntityNodesFromGroupID(int groupId) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = new Integer(groupId);
            // The key ends in "[L...;", the array form of the type, so the reply is cast to
            // SimpleEntityNode[] rather than to a single node.
            return (SimpleEntityNode[]) this.invoke("getSimpleEntityNodesFromGroupID(I)[Lcom.solbevex.core.server.SimpleEntityNode;",
                    args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List loadReferences(Integer firstId, Integer secondId) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = firstId;
            args[1] = secondId;
            return (List) this.invoke("loadReferences(Ljava.lang.Integer;&0;)Ljava.util.List;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public int isRequestSubTypeInUse(String subType) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = subType;
            // The int result comes back boxed as an Integer and is unboxed here. A null reply
            // would fail with a NullPointerException.
            return ((Integer) this.invoke("isRequestSubTypeInUse(Ljava.lang.String;)I", args)).intValue();
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public ApprovalSavePacket copyApproval(Integer id, String name) throws RemoteException, AppException {
        try {
            Object args[] = new Object[2];
            args[0] = id;
            args[1] = name;
            return (ApprovalSavePacket) this
                    .invoke(
                            "copyApproval(Ljava.lang.Integer;Ljava.lang.String;)Lcom.solbevex.wf.packet.ApprovalSavePacket;",
                            args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public Validation getValidationFromComponentName(UserInfoPacket userInfo, String componentName) throws AppException,
            RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = userInfo;
            args[1] = componentName;
            return (Validation) this.invoke(
                    "getValidationFromComponentName(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Lcom.solbevex.sc.bean.Validation;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public Serializable runExtension(String name, Properties properties) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = name;
            args[1] = properties;
            // The result is typed only as Serializable, so callers must cast it to whatever the
            // named extension returns.
            return (Serializable) this.invoke("runExtension(Ljava.lang.String;Ljava.util.Properties;)Ljava.io.Serializable;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public boolean doesFileExistOnServer(String first, String second) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = first;
            args[1] = second;
            // "&0;" makes the second parameter java.lang.String, the same type as the first.
            return ((Boolean) this.invoke("doesFileExistOnServer(Ljava.lang.String;&0;)Z", args)).booleanValue();
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public WFStatusPanelQueryPacket getAllCellInfo(String value, boolean flag, Integer firstId, Integer secondId,
            Integer thirdId) throws RemoteException, AppException {
        try {
            Object args[] = new Object[5];
            args[0] = value;
            args[1] = new Boolean(flag);
            args[2] = firstId;
            args[3] = secondId;
            args[4] = thirdId;
            // In this key "&2;" refers to parameter 2, the first Integer, not to parameter 0. The
            // signature therefore reads (String, boolean, Integer, Integer, Integer). Reordering
            // the parameters would change which index the back-reference must name.
            return (WFStatusPanelQueryPacket) this.invoke("getAllCellInfo(Ljava.lang.String;ZLjava.lang.Integer;&2;&2;)Lcom.solbevex.wf.packet.WFStatusPanelQueryPacket;", args);
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public boolean isValidScenario(int firstId, int secondId) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = new Integer(firstId);
            args[1] = new Integer(secondId);
            // Both ints are boxed in order, matching the "II" in the key.
            return ((Boolean) this.invoke("isValidScenario(II)Z", args)).booleanValue();
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void closeDistribution(Integer ids[]) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = ids;
            // The array is sent as a single argument. Its element type, shown as
            // "[Ljava.lang.Integer;", is part of the key.
            this.invoke("closeDistribution([Ljava.lang.Integer;)V", args);
            return;
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public String getRelationshipDescriptionByID(Integer id) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = id;
            return (String) this.invoke("getRelationshipDescriptionByID(Ljava.lang.Integer;)Ljava.lang.String;",
                    args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void verifyExecution(VerifyExecutionPseudoCapsule capsule) throws RemoteException, AppException {
        try {
            Object args[] = new Object[1];
            args[0] = capsule;
            // The call returns nothing. A successful invoke simply falls through to return.
            this.invoke(
                    "verifyExecution(Lcom.solbevex.wf.capsule.VerifyExecutionPseudoCapsule;)V",
                    args);
            return;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public FileDirChooserValuesBean getDirectoryList(int value, String first, String second, String third, String fourth) throws AppException, RemoteException {
        try {
            Object args[] = new Object[5];
            args[0] = new Integer(value);
            args[1] = first;
            args[2] = second;
            args[3] = third;
            args[4] = fourth;
            // Each "&1;" refers to parameter 1, the first String. Parameter 0 is the primitive
            // int, so the list reads (int, String, String, String, String).
            return (FileDirChooserValuesBean) this.invoke("getDirectoryList(ILjava.lang.String;&1;&1;&1;)Lcom.solbevex.core.web.bean.FileDirChooserValuesBean;", args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void updatePFMConfiguration(String name, PFMConfigCapsule capsule) throws RemoteException, AppException {
        try {
            Object args[] = new Object[2];
            args[0] = name;
            args[1] = capsule;
            this.invoke("updatePFMConfiguration(Ljava.lang.String;Lcom.solbevex.pfm.capsule.PFMConfigCapsule;)V", args);
            return;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void deletePackage(LockableCapsule capsules[]) throws AppException, RemoteException {
        try {
            Object args[] = new Object[1];
            args[0] = capsules;
            // The whole capsule array goes as one element of the argument array, not spread over
            // several elements.
            this.invoke("deletePackage([Lcom.solbevex.core.capsule.LockableCapsule;)V", args);
            return;
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List getNotificationsForConditionValue(String conditionValue, Integer id) throws AppException, RemoteException {
        try {
            Object args[] = new Object[2];
            args[0] = conditionValue;
            args[1] = id;
            return (List) this.invoke("getNotificationsForConditionValue(Ljava.lang.String;Ljava.lang.Integer;)Ljava.util.List;",
                    args);
        }
        catch (AppException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void saveUserLicenses(String first, String second, Integer id, String third) throws RemoteException, AppException {
        try {
            Object args[] = new Object[4];
            args[0] = first;
            args[1] = second;
            args[2] = id;
            args[3] = third;
            // The two "&0;" entries point back to parameter 0, java.lang.String, so the third
            // parameter is an Integer and the fourth is a String again.
            this.invoke("saveUserLicenses(Ljava.lang.String;&0;Ljava.lang.Integer;&0;)V", args);
            return;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AppException e) {
            throw e;
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new UnexpectedException(e.getMessage(), e);
        }
    }
}
