package com.solbevex.tmg.server;

import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.capsule.UserSessionCapsule;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.PeriodGroupPairPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.packet.PKGCopyPacket;
import com.solbevex.env.capsule.EnvRefreshCapsule;
import com.solbevex.env.packet.EnvRefreshSavePacket;
import com.solbevex.env.util.EnvGroupAppTabRootNode;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import java.util.List;

/**
 * Remote proxy methods that forward each call through the inherited invoke method.
 */
public class TMGPluginImpl_Stub extends RemoteStub implements RemoteTMGPlugin {

    public void fireDistWorkflowEngineEvent(EngineEventPseudoCapsule eventPseudoCapsule, Integer integer) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[2];
            _varargs[0] = eventPseudoCapsule;
            _varargs[1] = integer;
            // A void remote method still goes through invoke, and its return value is ignored. The
            // descriptor ends in "V" to match.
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
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    /**
     * This method declares plain Exception, so every checked exception and every RuntimeException
     * leaves through the first catch unchanged.
     */
    public void authenticateWorkflowStep(String str1, String str2, String str3) throws Exception
    {
        try
        {
            Object[] _varargs = new Object[3];
            _varargs[0] = str1;
            _varargs[1] = str2;
            _varargs[2] = str3;
            // Both later String parameters are written as "&0;", the first type named in this
            // descriptor.
            invoke("authenticateWorkflowStep(Ljava.lang.String;&0;&0;)V", _varargs);
        }
        catch (Exception ex)
        {
            throw ex;
        }
        catch (Throwable ex)
        {
            if (ex instanceof RuntimeException)
            {
                throw (RuntimeException) ex;
            }
            throw new UnexpectedException(ex.getMessage(), ex);
        }
    }

    public boolean isUserInScenCompAccess(int i) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            // A primitive int cannot go into the Object array, so it is boxed as an Integer. The
            // descriptor still says "I", so the server receives a primitive int.
            _varargs[0] = new Integer(i);
            // The result is cast to Boolean and unboxed. If invoke returns null, booleanValue
            // throws a NullPointerException, which the RuntimeException branch passes on to the
            // caller.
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

    public Integer getPackageID(String str) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = str;
            // A wrapper Integer return may be null, and it is passed to the caller without a
            // check.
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

    public Object[] getProjectCumulativeCostInfo(Integer integer) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = integer;
            // The array comes back as Object[]. Its element types are whatever the server puts in
            // it, and none are checked here.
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

    public List closeEnvRefreshes(List list) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = list;
            // "&0;" refers back to java.util.List, so the call returns the same raw List type that
            // it takes.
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

    public String getServerProperty(String str1, String str2) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[2];
            _varargs[0] = str1;
            _varargs[1] = str2;
            // The descriptor repeats an earlier type as "&N;", counting distinct types from zero.
            // Here "&0;" is java.lang.String for both the second parameter and the return type.
            // Editing the first type changes what every "&0;" means.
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

    public ScenarioContentPacket getScenarioContent(Integer integer, String[] strArray, String[] strArray2) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[3];
            _varargs[0] = integer;
            _varargs[1] = strArray;
            _varargs[2] = strArray2;
            // "&1;" is the second distinct type in this descriptor, [Ljava.lang.String;, so both
            // array parameters are String arrays. Inserting a new type before it would shift the
            // index.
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

    public EnvGroupAppTabRootNode loadEnvGroupAppCodeInfo(Integer integer, String str) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[2];
            _varargs[0] = integer;
            _varargs[1] = str;
            // An Integer followed by a String, matching the two array slots in order.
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

    public int getPFMEntityType(int entityId) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = new Integer(entityId);
            // The result is cast to Integer and then unboxed to int by the return. A null result
            // from invoke ends in a NullPointerException, not a default of zero.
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

    public ReferenceMessagePacket getNewReferenceCapsule(LogonPacket LogonPacket, List list) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[2];
            // The parameter is named after its type. Both still refer to the LogonPacket placed at
            // index 0.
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

    public boolean isUserIdPropertyUnique(DataBeanDescriptor dataBeanDescriptor1, String str) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[2];
            _varargs[0] = dataBeanDescriptor1;
            _varargs[1] = str;
            // The first parameter is a DataBeanDescriptor and the second a String, in that order
            // in both the array and the descriptor.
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

    public PeriodGroupPairPacket loadPeriodGroupPairs(Integer integer, Integer integer1, int startingYear, int totalYears) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[4];
            _varargs[0] = integer;
            _varargs[1] = integer1;
            _varargs[2] = new Integer(startingYear);
            _varargs[3] = new Integer(totalYears);
            // Here "&0;" is the second Integer, and the two ints are boxed in order. For example,
            // startingYear 2 and totalYears 3 arrive as Integer 2 at index 2 and Integer 3 at
            // index 3. Swapping them would silently exchange the two values on the server.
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

    public CodeString loadSystemRegionCS() throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            // A zero-length array is still passed, because invoke always takes an argument array
            // even when the method has no parameters.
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

    public boolean isBenefitInUse(int benefitId) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = new Integer(benefitId);
            // The int id is boxed. A null Boolean result fails on unboxing, as in
            // isUserInScenCompAccess.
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

    public boolean isChargeCodeInUse(int chargeCodeId) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = new Integer(chargeCodeId);
            // This follows the same boxing and unboxing rule as isBenefitInUse.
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

    public NotificationQueryPacket getPartialPacketForNotificationID(Integer integer, Integer integer1, boolean flag) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[3];
            _varargs[0] = integer;
            _varargs[1] = integer1;
            // The boolean flag is boxed as a Boolean to match the "Z" at the end of the parameter
            // list in the descriptor.
            _varargs[2] = new Boolean(flag);
            // The two Integers share one type, so the second one is written "&0;".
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

    public ObjectTypeCapsule copyObjectType(ObjectTypeCapsule capsule) throws RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = capsule;
            // The return type is written "&0;", the same ObjectTypeCapsule type as the parameter.
            // The server's answer is a separate object received over the call, not the capsule
            // passed in.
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

    public void saveUserSession(UserSessionCapsule userSessionCapsule) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[1];
            _varargs[0] = userSessionCapsule;
            // This is a void call, so any outcome other than normal return reaches the caller as
            // one of the exceptions above.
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

    public EnvRefreshSavePacket addLines(EnvRefreshCapsule envRefreshCapsule, String str) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[2];
            _varargs[0] = envRefreshCapsule;
            _varargs[1] = str;
            // The capsule goes at index 0 and the String at index 1, matching the descriptor
            // order.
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

    public ReferenceListPacket getReferenceList(Integer integer, String str) throws com.solbevex.core.server.AppException, RemoteException
    {
        try
        {
            Object[] _varargs = new Object[2];
            _varargs[0] = integer;
            _varargs[1] = str;
            // The Integer and the String are written out in full here, not as back-references,
            // because they are different types.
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
     * This overload of getScenarioContent differs from the three-argument one only by its
     * descriptor, which lists a single Integer. Both descriptors must stay distinct so invoke can
     * tell them apart.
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
}
