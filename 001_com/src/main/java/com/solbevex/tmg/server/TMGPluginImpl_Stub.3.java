package com.solbevex.tmg.server;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.server.AppException;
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
 * Client-side proxy for RemoteTMGPlugin. Every method packs its arguments into an Object array,
 * calls invoke with a descriptor string naming the remote method, casts the result back, and keeps
 * the same exception contract.
 */
public class TMGPluginImpl_Stub
  extends RemoteStub
  implements RemoteTMGPlugin
{
  public CodeString[] getValidations()
    throws AppException, RemoteException
  {
    Object[] args = new Object[0];
    try
    {
      // The descriptor must match the server method's name and signature exactly; a mismatch fails
      // at call time, not at compile time. "[L...;" marks an array return type, so the result is
      // cast to CodeString[].
      return (CodeString[])invoke("getValidations()[Lcom.solbevex.core.util.CodeString;", args);
    }
    catch (AppException e)
    {
      // AppException and RemoteException are rethrown unchanged so callers see the declared
      // checked exceptions. This file catches them in both orders, so neither type can be a
      // subclass of the other, or one of the orders would not compile.
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      // Unchecked exceptions pass through as they are, so callers get the same runtime failure the
      // invocation raised.
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      // Any other Throwable is a checked exception that this interface does not declare, so it is
      // wrapped to keep the method signature. The original stays attached as the cause.
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
  
  public ParameterSetContext loadTableColumnDefinitions(Integer id)
    throws AppException, RemoteException
  {
    Object[] args = { id };
    try
    {
      // "Ljava.lang.Integer;" uses dots rather than slashes. This is the form invoke is given
      // throughout this stub, so new descriptors must follow it.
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
  
  public RulesContextPacket loadRules(String first, String second, boolean flag)
    throws RemoteException, AppException
  {
    // The args array holds only objects, so the primitive flag is boxed. The descriptor still
    // declares it as "Z", the primitive boolean.
    Object[] args = { first, second, new Boolean(flag) };
    try
    {
      // "&0;" is a back-reference to the type token at zero-based position 0, here String. So the
      // parameters are (String, String, boolean).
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
  
  public void feedBackToOriginalPKGLs(List lines, Integer id, CodeString code)
    throws AppException, RemoteException
  {
    Object[] args = { lines, id, code };
    try
    {
      // The method returns void, so the descriptor ends in "V" and the result of invoke is
      // discarded.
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
  
  public List verifyWorkflow(int first, int second)
    throws RemoteException, AppException
  {
    // Both ints are boxed for transport, and the descriptor "II" records them as primitive ints.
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
  
  public void deleteRequestStatuses(RequestStatusCapsule[] capsules)
    throws RemoteException, AppException
  {
    Object[] args = { capsules };
    try
    {
      // "[L...;" marks the parameter as an array of RequestStatusCapsule, passed as a single
      // element of args. It is not spread across several elements.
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
  
  public String getExecutionHistLogForPackage(Integer first, Integer second)
    throws AppException, RemoteException
  {
    Object[] args = { first, second };
    try
    {
      // "&0;" repeats the first parameter's type, so both parameters are Integer.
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
  
  public List getCustomAppCodes(String first, String second, List list)
    throws RemoteException, AppException
  {
    Object[] args = { first, second, list };
    try
    {
      // Back-references count every parameter position, back-references included. String is at 0,
      // "&0;" at 1 and List at 2, so the return type "&2;" means List.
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
  
  public boolean isWorkflowParameterInUse(int first, int second)
    throws AppException, RemoteException
  {
    Object[] args = { new Integer(first), new Integer(second) };
    try
    {
      // The boxed Boolean is unboxed here. If invoke returned null, this line would throw
      // NullPointerException, which passes through the RuntimeException branch.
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
  
  public Integer getSavedSearchIdByName(String name, Integer first, Integer second)
    throws RemoteException, AppException
  {
    Object[] args = { name, first, second };
    try
    {
      // Positions are String at 0, Integer at 1 and "&1;" at 2. Both the third parameter and the
      // return type "&1;" therefore resolve to Integer.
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
  
  public String[] checkWorkflowInUse(int workflowId)
    throws AppException, RemoteException
  {
    // The int id is boxed for the args array; "I" in the descriptor keeps the remote parameter a
    // primitive int.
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
  
  public String getSapTrExecutionLogForPackageLine(Integer first, Integer second, Integer third)
    throws AppException, RemoteException
  {
    Object[] args = { first, second, third };
    try
    {
      // All three parameters are Integer: "&0;" twice repeats the type at position 0.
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
  
  public Integer getNoCategorySearchCategoryId(Integer id)
    throws RemoteException, AppException
  {
    Object[] args = { id };
    try
    {
      // The return type "&0;" refers back to the Integer parameter, so the result is cast to
      // Integer.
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
  
  public EnvRefreshCapsule copyEnvRefresh(EnvRefreshCapsule capsule)
    throws AppException, RemoteException
  {
    Object[] args = { capsule };
    try
    {
      // The return type "&0;" refers back to the parameter type, so the method returns an
      // EnvRefreshCapsule.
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
  
  public boolean hasScenarioContent(int scenarioId)
    throws AppException, RemoteException
  {
    Object[] args = { new Integer(scenarioId) };
    try
    {
      // Same unboxing as in isWorkflowParameterInUse. A null result becomes a NullPointerException
      // rather than false.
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
  
  public Timestamp getDatabaseTime()
    throws RemoteException, AppException
  {
    // A method with no parameters still passes an empty array, and its descriptor has empty
    // parentheses.
    Object[] args = new Object[0];
    try
    {
      // The Timestamp comes from the remote call's result, not from the local clock.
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
}
