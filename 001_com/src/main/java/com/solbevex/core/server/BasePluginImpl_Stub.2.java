package com.solbevex.core.server;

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
 * Remote call stubs that forward each method invocation to the server by its
 * signature.
 */
public class BasePluginImpl_Stub extends RemoteStub
    implements RemoteBasePlugin {

  /**
   * Fetches one page of period/group pairs from the server. The two int counts are boxed so they
   * can travel in the Object argument array, and the server receives them in declaration order.
   */
  public PeriodGroupPairPacket loadPeriodGroupPairs(Integer currentPeriodID,
                                                    Integer selectedGroupID,
                                                    int totalCount, int pageSize)
      throws RemoteException, AppException {

    try {


      // Slot order must follow the parameter order in the signature string below. The server
      // matches arguments by position, not by name.
      Object _args[] = new Object[4];
      _args[0] = currentPeriodID;
      _args[1] = selectedGroupID;
      _args[2] = new Integer(totalCount);
      _args[3] = new Integer(pageSize);

      // In this signature "&0;" repeats the first type named earlier in the string, here
      // java.lang.Integer. So it reads as (Integer, Integer, int, int). The string must match the
      // remote method exactly, so any change to it or to the argument list has to be made on both
      // sides.
      Object _result =

          invoke("loadPeriodGroupPairs(Ljava.lang.Integer;&0;II)Lcom.solbevex.core.packet.PeriodGroupPairPacket;",
                 _args);


      return (PeriodGroupPairPacket) _result;

    } catch (RemoteException ex) {
      // RemoteException and AppException are rethrown unchanged so callers see the declared
      // checked types, and they are caught before the Throwable branch.
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      // Any other unchecked failure passes through as is. This includes a ClassCastException from
      // the cast above when the server returns an unexpected type.
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        // The remaining checked exceptions and Errors are not declared by this method, so they are
        // wrapped to satisfy the throws clause. The original stays available as the cause.
        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Takes no arguments, but invoke still receives an empty array rather than null.
   */
  public CodeString loadSystemRegionCS() throws RemoteException, AppException {

    try {


      Object _args[] = new Object[0];

      Object _result =

          invoke("loadSystemRegionCS()Lcom.solbevex.core.util.CodeString;", _args);


      return (CodeString) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Forwards the whole parameter packet as the single argument and returns the server's graph
   * packet. A null result is returned as null.
   */
  public GraphDataPacket retrievePortfolioComparisonGraphInfo(HashMapParameterPacket packet)
      throws RemoteException, AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = packet;

      Object _result =

          invoke("retrievePortfolioComparisonGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;",
                 _args);


      return (GraphDataPacket) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Returns a primitive, so the server result is unboxed.
   */
  public boolean isUserIdPropertyUnique(DataBeanDescriptor dbd,
                                        String uniqueValue) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[2];
      _args[0] = dbd;
      _args[1] = uniqueValue;

      Object _result =

          invoke("isUserIdPropertyUnique(Lcom.solbevex.core.arch.DataBeanDescriptor;Ljava.lang.String;)Z",
                 _args);


      // If the server result is null, unboxing throws NullPointerException. That exception is a
      // RuntimeException, so it propagates unwrapped through the handler below.
      return ((Boolean) _result).booleanValue();

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * A null Integer from the server is handed to the caller unchanged. No default is applied here.
   */
  public Integer getPackageID(String artifactName) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = artifactName;

      Object _result =

          invoke("getPackageID(Ljava.lang.String;)Ljava.lang.Integer;", _args);


      return (Integer) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * This overload is told apart from the three-argument getScenarioContent only by its signature
   * string, so the two strings must stay distinct.
   */
  public ScenarioContentPacket getScenarioContent(Integer scenarioID) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = scenarioID;

      Object _result =

          invoke("getScenarioContent(Ljava.lang.Integer;)Lcom.solbevex.pfm.packet.ScenarioContentPacket;",
                 _args);


      return (ScenarioContentPacket) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  public Integer getReportTypeId(String reportTypeName) throws RemoteException,
      AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = reportTypeName;

      Object _result =

          invoke("getReportTypeId(Ljava.lang.String;)Ljava.lang.Integer;", _args);


      return (Integer) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The int argument is boxed on the way out and the Boolean reply is unboxed on the way back. A
   * null reply throws NullPointerException.
   */
  public boolean isUserInScenCompAccess(int scenComAccId) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = new Integer(scenComAccId);

      Object _result =

          invoke("isUserInScenCompAccess(I)Z", _args);


      // Unboxing fails with NullPointerException if the server returns null.
      return ((Boolean) _result).booleanValue();

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  public boolean isFieldFilterValidation(Integer filterID) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = filterID;

      Object _result =

          invoke("isFieldFilterValidation(Ljava.lang.Integer;)Z", _args);


      return ((Boolean) _result).booleanValue();

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * A void remote call, so the invoke result is discarded. Failures still surface through the same
   * exception handling.
   */
  public void saveUserSession(UserSessionCapsule userSessionCap) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = userSessionCap;


      invoke("saveUserSession(Lcom.solbevex.core.capsule.UserSessionCapsule;)V",
             _args);


    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The signature is split across two literals joined with "+". The joined text must still equal
   * the full remote signature with no added spaces.
   */
  public EnvRefreshSavePacket addLines(EnvRefreshCapsule envRefreshCap,
                                       String appCode) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[2];
      _args[0] = envRefreshCap;
      _args[1] = appCode;

      Object _result =

          invoke("addLines(Lcom.solbevex.env.capsule.EnvRefreshCapsule;Ljava.lang.String;)" +
                 "Lcom.solbevex.env.packet.EnvRefreshSavePacket;", _args);


      return (EnvRefreshSavePacket) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Sends both the parent id and the type code, in that order. Either may be null, since neither
   * is checked here.
   */
  public ReferenceListPacket getReferenceList(Integer parentID,
                                              String parentTypeCode) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[2];
      _args[0] = parentID;
      _args[1] = parentTypeCode;

      Object _result =

          invoke("getReferenceList(Ljava.lang.Integer;Ljava.lang.String;)Lcom.solbevex.core.packet.ReferenceListPacket;",
                 _args);


      return (ReferenceListPacket) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Returns the server's table as is. No copying or filtering happens on this side.
   */
  public TablePacket getUserAccessGrants(String loginName) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = loginName;

      Object _result =

          invoke("getUserAccessGrants(Ljava.lang.String;)Lcom.solbevex.core.packet.TablePacket;",
                 _args);


      return (TablePacket) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  public Integer getUserID(String loginName) throws RemoteException,
      AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = loginName;

      Object _result =

          invoke("getUserID(Ljava.lang.String;)Ljava.lang.Integer;", _args);


      return (Integer) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The list is passed as a raw java.util.List. Its elements must therefore be serializable by the
   * remote layer for the call to succeed.
   */
  public ReferenceMessagePacket getNewReferenceCapsule(LogonPacket logonPacket,
                                                       List capsuleList) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[2];
      _args[0] = logonPacket;
      _args[1] = capsuleList;

      Object _result =

          invoke("getNewReferenceCapsule(Lcom.solbevex.core.packet.LogonPacket;Ljava.util.List;)Lcom.solbevex.core.packet.ReferenceMessagePacket;",
                 _args);


      return (ReferenceMessagePacket) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Two arguments, an Integer then a String, matching the order in the signature.
   */
  public EnvGroupAppTabRootNode loadEnvGroupAppCodeInfo(Integer envGroupID,
      String appCode) throws RemoteException, AppException {

    try {


      Object _args[] = new Object[2];
      _args[0] = envGroupID;
      _args[1] = appCode;

      Object _result =

          invoke("loadEnvGroupAppCodeInfo(Ljava.lang.Integer;Ljava.lang.String;)Lcom.solbevex.env.util.EnvGroupAppTabRootNode;",
                 _args);


      return (EnvGroupAppTabRootNode) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * In this signature "&1;" repeats the second type named, the String array. So the method reads
   * as (Integer, String[], String[]).
   */
  public ScenarioContentPacket getScenarioContent(Integer keyFieldID,
                                                  String[] sortColumns,
                                                  String[] sortOrders) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[3];
      _args[0] = keyFieldID;
      _args[1] = sortColumns;
      _args[2] = sortOrders;

      // This signature and the one-argument overload must both be kept exact, otherwise a call
      // resolves to the wrong server method or to none.
      Object _result =

          invoke("getScenarioContent(Ljava.lang.Integer;[Ljava.lang.String;&1;)Lcom.solbevex.pfm.packet.ScenarioContentPacket;",
                 _args);


      return (ScenarioContentPacket) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Here "&0;" stands for java.lang.String, both for the second parameter and for the return type.
   * Whether the default value is applied is decided on the server side.
   */
  public String getServerProperty(String propertyName,
                                  String defaultPropertyValue) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[2];
      _args[0] = propertyName;
      _args[1] = defaultPropertyValue;

      // The return type is written as "&0;", a back-reference to String, rather than spelled out.
      Object _result =

          invoke("getServerProperty(Ljava.lang.String;&0;)&0;", _args);


      return (String) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  public String getValidationSQL(Integer validationID) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = validationID;

      Object _result =

          invoke("getValidationSQL(Ljava.lang.Integer;)Ljava.lang.String;",
                 _args);


      return (String) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Both the argument and the result are primitive ints. A null reply from the server causes a
   * NullPointerException when unboxed.
   */
  public int getPFMEntityType(int entityID) throws RemoteException,
      AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = new Integer(entityID);

      Object _result =

          invoke("getPFMEntityType(I)I", _args);


      return ((Integer) _result).intValue();

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The element layout of the returned array is decided by the server. This stub only casts it to
   * Object[].
   */
  public Object[] getProjectCumulativeCostInfo(Integer projID) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = projID;

      Object _result =

          invoke("getProjectCumulativeCostInfo(Ljava.lang.Integer;)[Ljava.lang.Object;",
                 _args);


      return (Object[]) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The return type "&0;" repeats java.util.List from the parameter.
   */
  public List closeEnvRefreshes(List envRefreshes) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = envRefreshes;

      Object _result =

          invoke("closeEnvRefreshes(Ljava.util.List;)&0;", _args);


      return (List) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The benefit id is boxed and the Boolean reply unboxed. A null reply throws
   * NullPointerException.
   */
  public boolean isBenefitInUse(int benefitID) throws RemoteException,
      AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = new Integer(benefitID);

      Object _result =

          invoke("isBenefitInUse(I)Z", _args);


      return ((Boolean) _result).booleanValue();

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The charge code id is boxed and the Boolean reply unboxed, with the same null-reply behaviour
   * as the method above.
   */
  public boolean isChargeCodeInUse(int chargeCodeID) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = new Integer(chargeCodeID);

      Object _result =

          invoke("isChargeCodeInUse(I)Z", _args);


      return ((Boolean) _result).booleanValue();

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  public List getReleasePKGsWithoutLines(String releaseName) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = releaseName;

      Object _result =

          invoke("getReleasePKGsWithoutLines(Ljava.lang.String;)Ljava.util.List;",
                 _args);


      return (List) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * The boolean flag is boxed as a Boolean. The second parameter is written as "&0;", meaning
   * java.lang.Integer, and the primitive is written as "Z".
   */
  public NotificationQueryPacket getPartialPacketForNotificationID(Integer notificationID,
      Integer notificationObjectType, boolean isScheduler) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[3];
      _args[0] = notificationID;
      _args[1] = notificationObjectType;
      _args[2] = new Boolean(isScheduler);

      Object _result =

          invoke("getPartialPacketForNotificationID(Ljava.lang.Integer;&0;Z)Lcom.solbevex.core.packet.NotificationQueryPacket;",
                 _args);


      return (NotificationQueryPacket) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  public String getExecutionLogForPackage(Integer pkghID) throws AppException,
      RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = pkghID;

      Object _result =

          invoke("getExecutionLogForPackage(Ljava.lang.Integer;)Ljava.lang.String;",
                 _args);


      return (String) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * "&0;" makes the return type the same ObjectTypeCapsule as the argument. The copy is whatever
   * object the server sends back.
   */
  public ObjectTypeCapsule copyObjectType(ObjectTypeCapsule objectTypeCapsule) throws
      RemoteException, AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = objectTypeCapsule;

      Object _result =

          invoke("copyObjectType(Lcom.solbevex.dlv.capsule.ObjectTypeCapsule;)&0;",
                 _args);


      return (ObjectTypeCapsule) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Takes a copy packet and returns the server-built package capsule.
   */
  public PKGHCapsule copyPackage(PKGCopyPacket pkgCopyPacket) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[1];
      _args[0] = pkgCopyPacket;

      Object _result =

          invoke("copyPackage(Lcom.solbevex.dlv.packet.PKGCopyPacket;)Lcom.solbevex.dlv.capsule.PKGHCapsule;",
                 _args);


      return (PKGHCapsule) _result;

    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  public List loadEnvGroupEnvs(String envGroupName) throws RemoteException,
      AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = envGroupName;

      Object _result =

          invoke("loadEnvGroupEnvs(Ljava.lang.String;)Ljava.util.List;", _args);


      return (List) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Declared as throwing Exception, so every exception from the call is rethrown unchanged by the
   * first handler. Only Errors reach the Throwable branch and get wrapped.
   */
  public void authenticateWorkflowStep(String jobStepID, String username,
                                       String password) throws Exception {

    try {


      Object _args[] = new Object[3];
      _args[0] = jobStepID;
      _args[1] = username;
      _args[2] = password;


      // Both credential arguments are written as "&0;", meaning java.lang.String, so the signature
      // reads as (String, String, String).
      invoke("authenticateWorkflowStep(Ljava.lang.String;&0;&0;)V", _args);


    } catch (Exception ex) {
      // Catching Exception first lets checked and unchecked exceptions pass through as they are.
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * A void call that forwards the event capsule together with the connection id.
   */
  public void fireDistWorkflowEngineEvent(EngineEventPseudoCapsule engeinePseudoCapsule,
                                          Integer connectionID) throws
      AppException, RemoteException {

    try {


      Object _args[] = new Object[2];
      _args[0] = engeinePseudoCapsule;
      _args[1] = connectionID;


      invoke("fireDistWorkflowEngineEvent(Lcom.solbevex.wf.capsule.EngineEventPseudoCapsule;Ljava.lang.Integer;)V",
             _args);


    } catch (AppException ex) {
      throw(ex);

    } catch (RemoteException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }


  /**
   * Returns the server's list, or null if the server sends null.
   */
  public List loadListFromName(String listName) throws RemoteException,
      AppException {

    try {


      Object _args[] = new Object[1];
      _args[0] = listName;

      Object _result =

          invoke("loadListFromName(Ljava.lang.String;)Ljava.util.List;", _args);


      return (List) _result;

    } catch (RemoteException ex) {
      throw(ex);

    } catch (AppException ex) {
      throw(ex);

    } catch (Throwable ex) {
      if (ex instanceof RuntimeException) {
        throw(RuntimeException) ex;
      } else {

        throw new UnexpectedException(ex.getMessage(), ex);
      }
    }


  }

}
